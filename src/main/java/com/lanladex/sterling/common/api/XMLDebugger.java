/*
 * Logs the input document as an XML string at warn level, after a line naming the configured
 * SERVICE_NAME, and returns the document unchanged. setProperties has to supply that name first.
 */
package com.lanladex.sterling.common.api;

import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Properties;

import org.w3c.dom.Document;

public class  XMLDebugger extends HDBaseCustomAPI{
	
	private static YFCLogCategory  mLogger = YFCLogCategory.instance(XMLDebugger.class);

	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	Properties props;
	
	public Document XMLPrint(YFSEnvironment env, Document inDoc) throws Exception {	
		
		// Nothing is logged when no properties were set or SERVICE_NAME is empty.
		if(!YFCCommon.isVoid(props))
		{
			String serviceName = props.getProperty("SERVICE_NAME");	
			if(!YFCCommon.isStringVoid(serviceName))
			{
				mLogger.warn("In service" + serviceName);
				mLogger.warn(XMLUtil.getXMLString(inDoc));
			}
		}
		return inDoc;					
	}
	
	public void setProperties(Properties props){
		this.props = props;
	}	
	

}
