package com.lanladex.sterling.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Properties;

import org.w3c.dom.Document;

/**
 * ############################################################################ Package: com.lanladex.sterling.util Class:
 * HDTraceStartAPI.java
 * 
 * Category: Common
 * 
 * Class : implements YIFCustomApi 
 * 
 * 
 * ############################################################################ Methods:
 * 
 * public Document addTrace (YFSEnvironment aEnvironment, Document aInputDoc) throws Exception: Adds trace to the given Document and returns
 * the new Document
 * 
 * @param YFSEnvironment
 *            : Sterling fully qualified POJO containing all of the request sent to the sterling application server
 * 
 * @param Document
 *            : Input document
 * 
 * @return Document : Document after adding trace
 * 
 * ############################################################################
 */

public final class HDTraceStartAPI extends HDBaseCustomAPI {
	
	/**
	 * Properties thats loaded through CommonCode or property file
	 */
	private Properties mProperties;
	
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDTraceStartAPI.class);
	
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	
	/**
	 * public Document addTrace (YFSEnvironment aEnvironment, Document aInputDoc) throws Exception:
	 * <p>
	 * Adds trace to the given Document and returns the new Document
	 * 
	 * @param YFSEnvironment
	 *            : Sterling fully qualified POJO containing all of the request sent to the sterling application server
	 * 
	 * @param Document
	 *            : Input document
	 * 
	 * @return Document : Document after adding trace
	 */
	public Document addTrace(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("Entering addTrace method - Start");
		String serviceName = mProperties.getProperty("SERVICE_NAME");
		YFCDocument msgSeqDoc = YFCDocument.createDocument("MessageSeq");

		if ((null != serviceName) && (!serviceName.isEmpty())) {
			long timeInMillis = (System.currentTimeMillis());
			String msgSeqId = serviceName + "_" + new Long(timeInMillis).toString();
			YFCElement inputEle = (YFCDocument.getDocumentFor(aInputDoc)).getDocumentElement();
			YFCElement msgSeqEle = msgSeqDoc.getDocumentElement();
			msgSeqEle.setAttribute("MsgSeqId", msgSeqId);
			aEnvironment.setTxnObject("MsgSeqId", msgSeqDoc.getDocument());
			msgSeqEle.importNode(inputEle);
		} else {
			msgSeqDoc.getDocumentElement().importNode((YFCDocument.getDocumentFor(aInputDoc)).getDocumentElement());
		}
		debug("Entering addTrace method - End");
		return msgSeqDoc.getDocument();
	}
	
	/**
	 * 
	 *  This method gets the properties defined in property file to the mProperties object
	 * 
	 * @param Properties : service name defined in the property file to be used in the code
	 * @return void
	 */

	@Override
	public void setProperties(Properties properties) {
		if (properties != null) {
			mProperties = properties;
		}
	}
	
	private void debug (String aMsg){
		if (mIsDebugEnabled){
		mLogger.debug(aMsg);
		}
	}
}
