/*
 * A dynamic condition that allows another attempt at a work order while its retry count is within
 * a configured limit. It compares ExtnNumberOfRetries on the input's Extn element with the
 * CodeValue of the first CommonCode returned by getCommonCodeList for code type DEL_WO_RETRIES. It
 * returns true only when the count is at or below that value; any exception inside the try block
 * is printed and gives false.
 */
package com.lanladex.sterling.workorder.condition;

import com.lanladex.sterling.pick.api.HDHandleMultiplePickNotifications;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDCheckDelWORetriesCnd implements YCPDynamicConditionEx {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDCheckDelWORetriesCnd.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public boolean evaluateCondition(YFSEnvironment aEnvironment,
			String cndName, Map aMapData, Document aInputDoc) {

		debug("---- evaluateCondition method Starts ---- ");

		debug("Input to HDCheckDelWORetriesCnd Class: " + aInputDoc);

		Element eleWorkOrder = aInputDoc.getDocumentElement();
		
		Element elleExtn = XMLUtil.getChildElement(eleWorkOrder, "Extn");
		String strNoOfRetries = elleExtn.getAttribute("ExtnNumberOfRetries");

		HDHandleMultiplePickNotifications commomCode = new HDHandleMultiplePickNotifications();

		try {

			// The getCommonCodeList input is built by the helper for code type DEL_WO_RETRIES;
			// only the first CommonCode in the output is used.
			Document docIngetCommonCodeList = commomCode
					.getInputForCommonCode("DEL_WO_RETRIES");
			Document docOutGetCommonCodeList = CommonUtil.invokeAPI(aEnvironment, "getCommonCodeList", docIngetCommonCodeList);

			if (docOutGetCommonCodeList != null) {
				Element eleOutGetCommonCodeList = docOutGetCommonCodeList.getDocumentElement();
				Element eleOutCommonCode = XMLUtil.getChildElement(eleOutGetCommonCodeList, "CommonCode");
				String strCodeValue = eleOutCommonCode.getAttribute("CodeValue");

				// Example: with 2 retries and a CodeValue of 3 the result is true; with 4 retries
				// it is false. A non-numeric value raises NumberFormatException, which the catch
				// turns into false.
				if (Integer.parseInt(strNoOfRetries) <= Integer.parseInt(strCodeValue)) {

					// Returning here skips the closing debug message, so that message shows up
					// only on the false paths.
					return true;
				}
  			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		debug("---- evaluateCondition method Ends ---- ");
		return false;
	}

	public void setProperties(Map aMapData) {

	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
