/*
 * Fetches a document stored in the environment's context under the key named by the
 * hd.getdoc.env.key property and returns it as a DOM Document. setProperties must supply that
 * property before getDocumentFromEnv runs, and the input document is never read.
 */
package com.lanladex.sterling.common.api;

import com.lanladex.sterling.util.CommonUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Properties;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class GetDocumentFromEnvAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(GetDocumentFromEnvAPI.class);

	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	private Properties props;

	private static Logger logger = Logger.getLogger(GetDocumentFromEnvAPI.class.getName());
	
	public Document getDocumentFromEnv(YFSEnvironment env, Document inDoc) throws Exception {
		String docid =props.getProperty("hd.getdoc.env.key");
		Object obj = CommonUtil.getContextObject(env, docid);		
		Document doc = null;
		// A YFCDocument found under the key is unwrapped to its DOM document; any other object
		// type, or no object at all, gives a null result.
		if(obj instanceof Document){
			doc = (Document) obj;			
		}
		else if(obj instanceof YFCDocument){
			doc = ((YFCDocument) obj).getDocument();	
		}
		return doc;		
	}
	
	public void setProperties(Properties props){
		this.props = props;
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
