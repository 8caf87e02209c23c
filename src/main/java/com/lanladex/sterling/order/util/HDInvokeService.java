package com.lanladex.sterling.order.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * The <code>HDInvokeService</code> class provides the ability to
 * invoke the service named by the Service_Name property.
 * 
 */


public class HDInvokeService extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDInvokeService.class);

	/**
	 * Captured once at class load, so later changes to the log level are not seen.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();


	/**
	 * Invokes the service named by the Service_Name property with the
	 * input Document and returns the service's output Document.
	 * 
	 * @param aEnvironment
	 * @param docIn
	 * @return The output Document of the invoked service
	 * @throws Exception
	 */
	public Document invokeService(YFSEnvironment aEnvironment, Document docIn) throws Exception {

		debug("Entering invokeService method");

		// The property value is passed as it is; nothing here checks that Service_Name is set.
		String strService = getProperties().getProperty("Service_Name");

		//Invoke the service and get the output Document
		Document docOut = CommonUtil.invokeService(aEnvironment,strService,docIn);
		
		debug("Coming out of invokeService method");
		
		// Returns the invoked service's output, not docIn.
		return docOut;
	}



	private void debug(String aMsg){
		if(mIsDebugEnabled){
			mLogger.debug(aMsg);
		}
	}

}
