package com.lanladex.sterling.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * ##############################################################
 * ################## Package :com.lanladex.sterling.util Class Name
 * :HDUpdateEnvforInventoryUE Description: This class contains methods
 * used to set extn flag in the yfs env object
 * ##############################################################
 * ################### Methods :1.
 * addExtnInvokExternalAvailCheckinEnv (YFSEnvironment
 * environment, Document inDoc)- This method set extn flag
 * 
 * ##############################################################
 * ###################
 */

public class HDUpdateEnvforInventoryUE extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
	.instance(HDUpdateEnvforInventoryUE.class);
	
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();


	/**
	 * This method sets extn flag "ExtnInvokExternalAvailabilityCheck" in the
	 * envionrment object.
	 * 
	 * @param environment
	 * @param inDoc
	 * @return
	 */

	public Document addExtnInvokExternalAvailCheckinEnv(
			YFSEnvironment environment, Document inDoc) {
		environment.setTxnObject("ExtnInvokExternalAvailabilityCheck", "Y");
		return inDoc;
	}

	private void debug (String aMsg){
		if (mIsDebugEnabled){
		mLogger.debug(aMsg);
		}
	}

}
