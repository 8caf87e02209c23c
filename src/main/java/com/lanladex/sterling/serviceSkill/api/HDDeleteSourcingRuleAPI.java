/*
 * Builds a SourcingRuleHeader delete request from an incoming DistributionRule document and calls
 * deleteSourcingRule twice with it, first for item group PROD and then for DS. The
 * DistributionRuleId decides the classification and fulfillment pair: DG_SC_<sc> gives fulfillment
 * DEL with that classification, DG_FT_<ft> gives that fulfillment with an empty classification,
 * and any other id is read as DG_<sc>_<ft>. The organization comes from the rule's OwnerKey, and
 * the input document is returned without being changed.
 */
package com.lanladex.sterling.serviceSkill.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Delete Sourcing Rule when Delete the Distribution Rule.
 */
public class HDDeleteSourcingRuleAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger= YFCLogCategory.instance(HDDeleteSourcingRuleAPI.class);

	public static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	private  void  debug(String  aMsg){
		if(mIsDebugEnabled)
			mLogger.debug(aMsg);
	}

	/**
	 * Deletes the PROD and DS sourcing rules matching the input distribution rule and returns the input.
	 */
	public Document  manageDeleteSourcingRule(YFSEnvironment aEnvironment,Document aInputDoc) throws Exception{

		debug("Entering manageDeleteSourcingRule method - Start");
		debug("manageDeleteSourcingRule Input Doc :"+XMLUtil.getXMLString(aInputDoc));

		YFCDocument  inputDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement inputEle = inputDoc.getDocumentElement();

		String distRuleId = inputEle.getAttribute("DistributionRuleId");
		debug("distRuleId :" +distRuleId);

		Document deleteSRInputDoc = XMLUtil.createDocument("SourcingRuleHeader");
		// set attributes to deleteSourcingRule input 
		Element rootEle = deleteSRInputDoc.getDocumentElement();
		// Checked with startsWith, so the prefix must open the id; for example DG_SC_GOLD yields
		// classification GOLD with fulfillment DEL.
		if(distRuleId.startsWith("DG_SC_")){
			rootEle.setAttribute("FulfillmentType", "DEL");
			rootEle.setAttribute("OrderSourcingClassification", distRuleId.split("DG_SC_")[1]);
		} else if(distRuleId.startsWith("DG_FT_")) {
			rootEle.setAttribute("FulfillmentType", distRuleId.split("DG_FT_")[1]);
			rootEle.setAttribute("OrderSourcingClassification", "");
		} else{
			//SC_FT
			String splitDistRuleId = distRuleId.split("DG_")[1];
			// For example DG_GOLD_EXPRESS gives GOLD_EXPRESS here, then GOLD as classification and
			// EXPRESS as fulfillment; only the first two underscore-separated parts are used.
			String[] scFt= splitDistRuleId.split("_");
			debug("splitDistRuleId, scFt[0], scFt[1] :" + splitDistRuleId + "," + scFt[0] + "," + scFt[1]);

			rootEle.setAttribute("FulfillmentType", scFt[1]);
			rootEle.setAttribute("OrderSourcingClassification", scFt[0]);

		}
		// The XPath expects the input root to be DistributionRule.
		rootEle.setAttribute("OrganizationCode", XPathUtil.getString(aInputDoc, "/DistributionRule/@OwnerKey"));
		rootEle.setAttribute("Purpose", "SOURCING");
		rootEle.setAttribute("ItemGroupCode", "PROD");

		// call the core API
		debug("deleteSourcingRule Input Doc :"+XMLUtil.getXMLString(deleteSRInputDoc));
		Document outDoc=CommonUtil.invokeAPI(aEnvironment, "deleteSourcingRule", deleteSRInputDoc);

		if(outDoc!=null){
			debug("deleteSourcingRule Output Doc :"+XMLUtil.getXMLString(outDoc));
		}
		// to delete DS sourcing rule
		rootEle.setAttribute("ItemGroupCode", "DS");
		// The request document is reused with only ItemGroupCode switched to DS, so the second
		// delete targets the same classification, fulfillment, organization and purpose as the
		// first.
		debug("deleteSourcingRule for DS - Input Doc :"+XMLUtil.getXMLString(deleteSRInputDoc));
		// call the core API again for deleting DS sourcing rule
		outDoc=CommonUtil.invokeAPI(aEnvironment, "deleteSourcingRule", deleteSRInputDoc);

		if(outDoc!=null){
			debug("deleteSourcingRule for DS - Output Doc :"+XMLUtil.getXMLString(outDoc));
		}	
		debug("finish manageDeleteSourcingRule()");
		// The caller gets its own input back, not either delete output.
		return aInputDoc;
	}

}
