package com.lanladex.sterling.sourcing.api;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * Runs the HDFindInventory service for a possible-schedule request and returns its output
 * unchanged.
 */
public class HDGetPossibleScheduleWrapperAPI {
	private static YFCLogCategory mLogger = YFCLogCategory
	.instance(HDGetPossibleScheduleWrapperAPI.class);

	/**
	 * This is to set the debug flag.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	
	public Document getPossibleSchedule(YFSEnvironment aEnvironment, Document aInputDoc)throws Exception{
		debug("Input to HDGetPossibleScheduleWrapperAPI : "+XMLUtil.getXMLString(aInputDoc));
		// Set on the transaction before the service runs so that HDFindInventory can read it. It
		// is not cleared afterwards.
		aEnvironment.setTxnObject("ExtnIsResourceCall", "Y");
		Document outDoc = CommonUtil.invokeService(aEnvironment, "HDFindInventory", aInputDoc);
		debug("Output of HDGetPossibleScheduleWrapperAPI : "+XMLUtil.getXMLString(outDoc));
		return outDoc;
	}
	
	/**
	 * This is the generic debug method that checks to see if the debug flag is
	 * on, before outputting to the log.
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}

}
