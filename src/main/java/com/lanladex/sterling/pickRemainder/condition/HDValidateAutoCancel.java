package com.lanladex.sterling.pickRemainder.condition;

import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.pick.api.HDHandleMultiplePickNotifications;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDValidateAutoCancel implements YCPDynamicConditionEx {
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDValidateAutoCancel.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/* This method will validate if the orderline type is 
	 * BOPIS_WEB -> Check the common code value of AUTO_CANC_BOPIS_WEB. If N not possible to do auto cancellation
	 * BOPIS_S2S -> Check the common code value of AUTO_CANC_BOPIS_S2S. If N not possible to do auto cancellation
	 * BOSS -> Check the common code value of AUTO_REFUND_BOSS. If N not possible to do auto cancellation
	 * returns true if need to make an auto cancellation
	 * returns false if need not to make an auto cancellation
	*/
	
	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName, Map aMapData,
			Document docPickReminder) {
		debug("Entering HDValidateAutoCancel Class");
		debug("Input to validateAutoCancel Class"  + docPickReminder);
		
		String strAutoCancelFlag = null;
		// Auto cancellation is the default; only a common code value of exactly "N" turns it off.
		boolean bReturnValue = true;
		String strExtnOrderLineType = null;
		Element eleOrderLine = null;
		
		
		try {
			// Only the first OrderLine matched is examined, so the line type of that line decides
			// for the whole order.
			eleOrderLine = (Element) XPathUtil.getXpathNode(docPickReminder, "//Order/OrderLines/OrderLine");
			Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
			strExtnOrderLineType = eleOrderLineExtn.getAttribute("ExtnOrderLineType");
			
			// When the line carries no ExtnOrderLineType, the type is derived from the line
			// through HDTransactionUtil.
			if(null == strExtnOrderLineType || strExtnOrderLineType.length() == 0){
				YFCElement eleYFCOrderLine = (YFCElement)YFCDocument.getNodeFor(eleOrderLine);
				
				HDTransactionUtil transactionUtil = new HDTransactionUtil();
				strExtnOrderLineType = transactionUtil.getLineTypeForOrderLine(aEnvironment,eleYFCOrderLine);
			
			}
			
		} catch (Exception e2) {
			// Failures here are printed and swallowed; the line type may stay null, which leads to
			// a true result.
			e2.printStackTrace();
		}
		
		String strCodeType = null;
		
		// With no line type known, no lookup is made and the method returns true.
		if(null != strExtnOrderLineType && strExtnOrderLineType.length()>0){
			if(strExtnOrderLineType.equals("BOPIS_WEB")){
				strCodeType = "AUTO_CANC_BOPIS_WEB";
			}else if(strExtnOrderLineType.equals("BOPIS_S2S")){
				strCodeType = "AUTO_CANC_BOPIS_S2S";
			}else if(strExtnOrderLineType.equals("BOSS")){
				strCodeType = "AUTO_REFUND_BOSS";
			}
			// Create input document for getCommonCodeList API
			HDHandleMultiplePickNotifications getInput = new HDHandleMultiplePickNotifications();
			
			Document docInGetCommonCodeListApi = null;
			try {
				docInGetCommonCodeListApi = getInput.getInputForCommonCode(strCodeType);
				debug("Input to getCommonCodeList API : "
						+ XMLUtil.getXMLString(docInGetCommonCodeListApi));
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			/*
			 * Retrieve the auto cancel flag from the common code
			 */
			Document docOutGetCommonCodeListApi = null;
			// A line type other than BOPIS_WEB, BOPIS_S2S or BOSS leaves the code type null, so no
			// lookup runs and the result stays true.
			if (null != strCodeType) {
				try {
					if (null != strCodeType && strCodeType.length() > 0) {
						docOutGetCommonCodeListApi = CommonUtil.invokeAPI(
								aEnvironment, "getCommonCodeList",
								docInGetCommonCodeListApi);
					}
					debug("Output of getCommonCodeList API : "
							+ XMLUtil.getXMLString(docInGetCommonCodeListApi));
				} catch (Exception e) {
		
					e.printStackTrace();
				}
			}
			// An empty common code list leaves the flag null, which keeps the result true.
			if (docOutGetCommonCodeListApi != null
					&& docOutGetCommonCodeListApi.getDocumentElement()
							.hasChildNodes()) {
				Element eleOutGetCommonCodeListApi = docOutGetCommonCodeListApi
						.getDocumentElement();
				Element eleOutCommonCode = XMLUtil.getChildElement(
						eleOutGetCommonCodeListApi, "CommonCode");
				// Only the first CommonCode child is read; the comparison below is case-sensitive,
				// so "n" does not disable.
				strAutoCancelFlag = eleOutCommonCode.getAttribute("CodeValue");
			}
			// A code value of N disables the auto cancellation
			if ("N".equals(strAutoCancelFlag)) {
				bReturnValue = false;
			}
		}
		debug("Returned boolean value : " + bReturnValue);
		return bReturnValue;
	}
	 
	/*****************************************************
	 *  This method is used to log the debug messages.
	 * 
	 * @param aMsg
	 *            of type String
	 * 
	 * 
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
	public void setProperties(Map arg0) {
		
	}

	
}
