package com.lanladex.sterling.serviceSkill.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * Creates Distribution Rules for SC and FT combination.
 */
public class  HDCreateSCandFTComboDGXmlAPI extends HDBaseCustomAPI{

	private static YFCLogCategory mLogger= YFCLogCategory.instance(HDCreateSCandFTComboDGXmlAPI.class);

	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	private void  debug(String  aMsg){
		if(mIsDebugEnabled)
			mLogger.debug(aMsg);
	}

	/**
	 * Pairs the classification or fulfillment type named in the id with every configured code of
	 * the other kind, one group per pair. An id holding neither prefix does nothing.
	 */
	public void createSCandFTComboDGXml(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{

		debug("Entering createSCandFTComboDGXml method - Start");
		YFCDocument inputDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement inputEle = inputDoc.getDocumentElement();
		// Get the organization code from the input document's OwnerKey
		String orgCode = inputEle.getAttribute("OwnerKey");
		debug("OrganizationCode : "+ orgCode);
		// Input DistributionRuleId should contain either DG_SC_ or DG_FT_; loop to create DG for SC and FT combination.
		String distRuleId = inputEle.getAttribute("DistributionRuleId");
		debug("distRuleId :" +distRuleId);
		// If Input DistributionRuleId contains "DG_SC_" means split dist rule id and get SourcingClassification
		if (distRuleId.contains("DG_SC_")) 
		{
			// Keeps the text after the first DG_SC_, e.g. DG_SC_INST gives INST. The id must have
			// text after the prefix, or the index fails.
			String sourcingClassification = distRuleId.split("DG_SC_")[1];
			debug("SourcingClassification : "+ sourcingClassification);

			// CALL GET COMMON CODES API based on CodeType,OrganizationCode and dont apply value, gets all available codevalues
			ArrayList<String> codeList;			
			//get Fulfilment Type commoncode
			codeList =HDSourcingUtil.getCommonCodes(aEnvironment, orgCode, "FULFILLMENT_TYPE", "");

			// perform for each loop for ft commoncode, create DG for each SC and FT combination
			if(codeList!=null && codeList.size()>0){
				// Codes DEL, PICK and DEFAULT, in any letter case, are never paired with a
				// classification.
				for (String codevalue : codeList) {
					//check codevalue is null or "DEL" or "PICK" or "DEFAULT", then don't do anything.
					if(null != codevalue && !"DEL".equalsIgnoreCase(codevalue) && !"PICK".equalsIgnoreCase(codevalue) && !"DEFAULT".equalsIgnoreCase(codevalue)){
						
						debug("ft :"+ codevalue);

						// The caller's input element is rewritten and resent on each pass, so
						// these attributes must be set before every send. The caller is left
						// holding the last pair.
						inputEle.setAttribute("ItemGroupCode", "PROD");
						// E.g. classification INST with code SHIP gives DG_INST_SHIP.
						inputEle.setAttribute("DistributionRuleId", "DG_"+sourcingClassification+"_"+codevalue);
						inputEle.setAttribute("Description", "DG for SC-"+sourcingClassification+" and FT-" + codevalue);
						// call the DG create service to create distribution rule
						debug("manageDistRuleInDoc : "+XMLUtil.getXMLString(aInputDoc));
						CommonUtil.invokeService(aEnvironment, "HDCreateDGJMSSender", aInputDoc);

					}	
				}
			}
		}

		// If Input DistributionRuleId contains "DG_FT_" means split dist rule id and get FulfillmentType
		else if (distRuleId.contains("DG_FT_")){

			String fulfillmentType = distRuleId.split("DG_FT_")[1];
			debug("FulfillmentType : "+ fulfillmentType);

			// Call GET COMMON CODES API based on CodeType, OrganizationCode and dont apply value, gets all available codevalues
			ArrayList<String> codeList;			
			//get Sourcing Classification commoncode
			codeList =HDSourcingUtil.getCommonCodes(aEnvironment, orgCode, "ORDR_SRCNG_CLASSN", "");

			// perform for each loop for sc commoncode, create DG for each SC and FT combination
			if(codeList!=null && codeList.size()>0){
				for (String codevalue : codeList) {
					//check codevalue is null, then don't do anything.
					if(null != codevalue){
						
						debug("sc :"+ codevalue);

						inputEle.setAttribute("ItemGroupCode", "PROD");
						// Every non-null classification is paired here, with no codes left out.
						// E.g. code INST with DG_FT_SHIP gives DG_INST_SHIP.
						inputEle.setAttribute("DistributionRuleId", "DG_"+codevalue+"_"+fulfillmentType);
						inputEle.setAttribute("Description", "DG for SC-"+codevalue+" and FT-" + fulfillmentType);
						// call the DG create service to create distribution rule
						debug("manageDistRuleInDoc : "+XMLUtil.getXMLString(aInputDoc));
						CommonUtil.invokeService(aEnvironment, "HDCreateDGJMSSender", aInputDoc);

					}	
				}
			}
		}

		debug("finish createSCandFTComboDGXml()");
	}
}
