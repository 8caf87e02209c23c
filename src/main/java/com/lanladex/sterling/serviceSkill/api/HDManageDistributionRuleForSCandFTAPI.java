/*
 * Saves one distribution rule twice through manageDistributionRule: the input with ItemGroupCode
 * PROD, then a clone with ItemGroupCode DS. The PROD call goes first, so the clone copies the
 * input as it stands after that call.
 */
package com.lanladex.sterling.serviceSkill.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Manages the PROD distribution rule and its DS counterpart.
 */
public class HDManageDistributionRuleForSCandFTAPI extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger= YFCLogCategory.instance(HDManageDistributionRuleForSCandFTAPI.class);

	public static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	private  void  debug(String  aMsg){
		if(mIsDebugEnabled)
			mLogger.debug(aMsg);
	}

	/**
	 * Saves the distribution rule for PROD and a DEL_-prefixed copy for DS, and returns the input.
	 */
	public Document  manageDistributionRuleForSCandFT(YFSEnvironment aEnvironment,Document aInputDoc) throws Exception{
		debug("Entering manageDistributionRuleForSCandFT method - Start");

		YFCDocument  inputDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement inputEle = inputDoc.getDocumentElement();
		inputEle.setAttribute("ItemGroupCode", "PROD");
		CommonUtil.invokeAPI(aEnvironment, "manageDistributionRule", aInputDoc);

		// Cloning keeps the DS changes off aInputDoc, which is returned to the caller.
		Document distRuleDS = CommonUtil.cloneDocument(aInputDoc);
		Element distRuleDSEle = distRuleDS.getDocumentElement();
		distRuleDSEle.setAttribute("ItemGroupCode", "DS");
		// The id is read from the input, so DG_GOLD_EXPRESS becomes DEL_DG_GOLD_EXPRESS for the DS
		// rule.
		distRuleDSEle.setAttribute("DistributionRuleId", "DEL_" + inputEle.getAttribute("DistributionRuleId"));
		CommonUtil.invokeAPI(aEnvironment, "manageDistributionRule", distRuleDS);

		debug("finish manageDistributionRuleForSCandFT()");
		return  aInputDoc;
	}
}
