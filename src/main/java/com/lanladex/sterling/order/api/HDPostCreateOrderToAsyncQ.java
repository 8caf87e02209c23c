/*
 * Forwards the input document to the HDPostToCreateOrderAsyncQ service and returns that same input
 * to the caller.
 */
package com.lanladex.sterling.order.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class HDPostCreateOrderToAsyncQ extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDPostCreateOrderToAsyncQ.class);
	
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * The service's output is discarded, so the caller always gets back the document it passed in.
	 * Any exception from the service propagates.
	 */
	public Document postOrderCreateToAsyncQ(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		debug("Enetering Method checkNumOfOrderLinesBeforePost");
        debug("Input to checkNumOfOrderLinesBeforePost" +  XMLUtil.getXMLString(aInputDoc));
        CommonUtil.invokeService(aEnvironment, "HDPostToCreateOrderAsyncQ", aInputDoc);
        return aInputDoc;
	}
	
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
