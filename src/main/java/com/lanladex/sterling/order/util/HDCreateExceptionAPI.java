/*
 * Prepares an input document for the platform's createException API and returns that API's output.
 * Using the configured properties, it drops the InboxReferencesList child unless ExceptionType is
 * listed, cuts an overlong DetailDescription, and then invokes createException with the changed
 * document. setProperties must run first for the filter to apply, because without properties the
 * list is always dropped.
 */
package com.lanladex.sterling.order.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDCreateExceptionAPI extends HDBaseCustomAPI {
	
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDCreateExceptionAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	Properties props;
	@Override
	public void setProperties(Properties props) {
		// Keeps the reference as passed; property keys are never read, only their comma-separated
		// values.
		this.props = props;
	}
	
	public Document createException(YFSEnvironment env, Document aInputDoc) throws Exception{
		
		Element eleInputDoc = aInputDoc.getDocumentElement();
		String strExceptionType = eleInputDoc.getAttribute("ExceptionType");
		String strDetailDescription = eleInputDoc.getAttribute("DetailDescription");
		Element yeleInboxRefernces = XMLUtil.getChildElement(eleInputDoc, "InboxReferencesList");
      
		// Each property value is a comma-separated list of exception types. InboxReferencesList is
		// kept only when one listed type equals ExceptionType. An empty ExceptionType keeps it.
		if(!YFCCommon.isVoid(yeleInboxRefernces)){
			if(!YFCCommon.isVoid(props)){
				int argsSize = props.size();
				Set<Object> argsSet = null;
				Iterator<Object> argsIter = null;
				String propNameStr = null;
				String exceptionTypesStr = null;
				boolean isListed = YFCCommon.isStringVoid(strExceptionType);

				argsSet = props.keySet();
				if (argsSet != null) {
					argsIter = argsSet.iterator();
					while (argsIter.hasNext()) {
						propNameStr = (String) argsIter.next();
						exceptionTypesStr = (String) props.get(propNameStr);
						// Matching is exact and case-sensitive after trimming each entry: with
						// value "A, B", ExceptionType "B" keeps the list and "b" drops it. The
						// entries of every property are checked, not only the first one.
						String[] exceptionTypes = exceptionTypesStr.split(",");         
						int exceptionTypeCount = exceptionTypes.length;
						if(!YFCCommon.isStringVoid(strExceptionType)){
							for(int j=0;j<exceptionTypeCount;j++){
								String listedExceptionType = exceptionTypes[j].trim();
								if(!YFCCommon.isVoid(listedExceptionType) && listedExceptionType.equals(strExceptionType)){
									isListed = true;
								}
							}
						}
											
					}
				}
				if(!isListed){
					// The caller's document is changed in place, so the removal also shows in
					// aInputDoc after return.
					XMLUtil.removeChild(eleInputDoc, yeleInboxRefernces);
				}
				
			}else{

				XMLUtil.removeChild(eleInputDoc, yeleInboxRefernces);				
			}
		}
		
		// Only text longer than 4000 characters is cut, to its first 3999 characters: a
		// 4500-character text ends up 3999 long, while exactly 4000 passes unchanged.
		if(!YFCCommon.isStringVoid(strDetailDescription) && strDetailDescription.length()> 4000 ){
			strDetailDescription = strDetailDescription.substring(0, 3999);
			eleInputDoc.setAttribute("DetailDescription", strDetailDescription);
		}
		
		//call the OOB API
		Document inboxOutDoc = CommonUtil.invokeAPI(env, "createException", aInputDoc);
	
		
		return inboxOutDoc;
		
	}
	
	
	private void debug(String aMsg)
	{
		if (mIsDebugEnabled)
		{
			mLogger.debug(aMsg);
		}
	}
}
