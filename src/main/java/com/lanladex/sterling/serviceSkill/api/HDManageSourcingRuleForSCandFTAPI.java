package com.lanladex.sterling.serviceSkill.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Manages the PROD sourcing rule and its DS counterpart.
 */
public class HDManageSourcingRuleForSCandFTAPI extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger= YFCLogCategory.instance(HDManageSourcingRuleForSCandFTAPI.class);

	public static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	private  void  debug(String  aMsg){
		if(mIsDebugEnabled)
			mLogger.debug(aMsg);
	}

	/**
	 * Saves the sourcing rule for PROD and a DEL_-prefixed copy for DS, and returns the input.
	 */
	public Document  manageSourcingRuleForSCandFT(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{
		debug("Entering manageSourcingRuleForSCandFT method - Start");

		YFCDocument inputDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement inputEle = inputDoc.getDocumentElement();
		String operation = inputEle.getAttribute("Operation");

		//Starts : To add Radius in the Input Document based on the Common Code.
		String orgCode = aInputDoc.getDocumentElement().getAttribute("OrganizationCode");
		// Only the first MAX_SVC_RADIUS value is used, in miles. With none configured, the
		// template is left as sent.
		ArrayList<String> codeList =HDSourcingUtil.getCommonCodes(aEnvironment,orgCode,"MAX_SVC_RADIUS",null);
		if(codeList!=null && codeList.size()>0 && codeList.get(0)!=null){
			// When a radius is configured, the input must hold this AdditionalData path.
			Element additionalData=(Element)(XPathUtil.getNode(aInputDoc, "/SourcingRuleHeader/SourcingRuleDetails/SourcingRuleDetail/SourcingTemplate/AdditionalData"));
			additionalData.setAttribute("Radius", codeList.get(0));
			additionalData.setAttribute("RadiusUOM", "MILE");
		}
		//Ends : To add Radius in the Input Document based on the Common Code.

		inputEle.setAttribute("ItemGroupCode", "PROD");
		
		Document outDoc = CommonUtil.invokeAPI(aEnvironment, "manageSourcingRule", aInputDoc);

		// Repeat for the DS rule set
		inputEle.setAttribute("ItemGroupCode", "DS");
		
		Element sourcingRuleDetail=(Element)(XPathUtil.getXpathNodeList(aInputDoc, "/SourcingRuleHeader/SourcingRuleDetails/SourcingRuleDetail")).item(0);
		String distributionRuleId = sourcingRuleDetail.getAttribute("DistributionRuleId");
		// E.g. DG_INST_SHIP becomes DEL_DG_INST_SHIP, the id given to the DS copy of the
		// distribution rule. Other details keep their PROD ids.
		sourcingRuleDetail.setAttribute("DistributionRuleId", "DEL_"+distributionRuleId);
		CommonUtil.invokeAPI(aEnvironment, "manageSourcingRule", aInputDoc);

		// As managesourcingrule is not returning operation attribute, adding the same here.
		if(null!=operation && operation.equals("Delete")){

			Element outDocEle = outDoc.getDocumentElement();
			outDocEle.setAttribute("Operation", operation);
		}else{
			Element outDocEle = outDoc.getDocumentElement();
			outDocEle.setAttribute("Operation", "");
		}

		debug("finish manageSourcingRuleForSCandFT()");
		// The returned input now holds the DS group code and the DEL_ id.
		return  aInputDoc;
	}
}
