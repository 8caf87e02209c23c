/*
 * Drives a named service over repeated parts of a document. The XPath and the service name are
 * read from the properties on every call, so setProperties must supply LOOP_BINDING_XPATH and
 * LOOP_SERVICE_NAME first. Calls run one after another in document order, and an exception from
 * any call ends the loop.
 */
package com.lanladex.sterling.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Invokes a configured service once for each element matched by a
 * configured XPath, and returns the input document unchanged.
 */

public class LooperAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(LooperAPI.class);
	
	private Properties mProperties;
	
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	@Override
	public void setProperties(Properties properties) {
		// A null argument is ignored, so properties set earlier stay in force.
		if (null != properties) {
			mProperties = properties;
		}
	}

	public Document loop(YFSEnvironment env, Document inDoc) throws Exception {
		debug("Entering LooperAPI->loop()");
		debug("Input Document \n"+XMLUtil.getXMLString(inDoc));
		
		String loopBindingXpath = mProperties.getProperty("LOOP_BINDING_XPATH");
		String loopServiceName = mProperties.getProperty("LOOP_SERVICE_NAME");
		
		debug("LoopBinding XPATH:"+loopBindingXpath);
		debug("LoopService Name:"+loopServiceName);
		
		NodeList nList = XPathUtil.getNodeList(inDoc, loopBindingXpath);
		int nCount = nList.getLength();
		debug("Found ("+nCount+") loop lines");
		
		if (nCount > 0) {
			for(int i=0; i < nCount; i++) {
				// Each match must be an element, since the cast fails for attribute or text
				// matches.
				Element node = (Element) nList.item(i);
				// Create a Document out of the matched element
				Document serviceInDoc = XMLUtil.createDocument(node);
				debug("Input to Loop Service\n"+XMLUtil.getXMLString(serviceInDoc));
				// Invoke the service; its response is only logged
				Document serviceRespDoc = CommonUtil.invokeService(env, loopServiceName, serviceInDoc);
				debug("Response from Loop Service\n"+XMLUtil.getXMLString(serviceRespDoc));
			}
		}
		debug("Returning Response \n"+XMLUtil.getXMLString(inDoc));
		debug("Leaving LooperAPI->loop()");
		// Any changes the services make to their own input copies do not reach this document.
		return inDoc;
	}
	
	private void debug(String aMsg) {
		if(mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
