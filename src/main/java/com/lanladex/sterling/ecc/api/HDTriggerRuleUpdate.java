/*
 * Copies each TriggerRule's Enabled value into the ECC_TRIGGERS common codes of organization HDUS
 * and sends all the updates in one multiApi call. Each TriggerRule becomes one manageCommonCode
 * entry, with TriggerConditionId as CodeValue and Enabled as CodeShortDescription.
 */
package com.lanladex.sterling.ecc.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDTriggerRuleUpdate extends HDBaseCustomAPI {
	
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDTriggerRuleUpdate.class);
	
	private  static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	public void updateTriggerRule(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		debug("Input to updateTriggerRule method " + aInputDoc);
		Element inputEle = aInputDoc.getDocumentElement();
		// getElementsByTagName searches all descendants of the root, not only its direct children.
		NodeList triggerList = inputEle.getElementsByTagName("TriggerRule");
		Document docInManageCommonCodeMultiApi = XMLUtil.createDocument("MultiApi");
		Element eleInManageCommonCodeMultiApi = docInManageCommonCodeMultiApi.getDocumentElement();
		Element eleTriggerRule = null;
		// For example, two TriggerRule elements, C1 with Enabled Y and C2 with Enabled N, produce
		// two API children in the same MultiApi document.
		for (int i=0; i< triggerList.getLength(); i++) {
		eleTriggerRule = (Element) triggerList.item(i);
		String codeValue = eleTriggerRule.getAttribute("TriggerConditionId");
		String codeShortDesc = eleTriggerRule.getAttribute("Enabled");
		
		Element eleInManageCommonCodeAPI = XMLUtil.createChild(eleInManageCommonCodeMultiApi, "API");
		eleInManageCommonCodeAPI.setAttribute("Name", "manageCommonCode");		
		Element eleInManageCommonCodeInput = XMLUtil.createChild(eleInManageCommonCodeAPI, "Input");
		Element eleInManageCommonCode = XMLUtil.createChild(eleInManageCommonCodeInput, "CommonCode");
		eleInManageCommonCode.setAttribute("Action", "Manage");
		eleInManageCommonCode.setAttribute("CodeType", "ECC_TRIGGERS");
		eleInManageCommonCode.setAttribute("CodeValue", codeValue);
		eleInManageCommonCode.setAttribute("CodeShortDescription", codeShortDesc);
		eleInManageCommonCode.setAttribute("OrganizationCode", "HDUS");
		}
		// Sent once after the loop, even when no TriggerRule was found; in that case the MultiApi
		// element has no children.
		CommonUtil.invokeAPI(aEnvironment, "multiApi", docInManageCommonCodeMultiApi);
	}
	
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
