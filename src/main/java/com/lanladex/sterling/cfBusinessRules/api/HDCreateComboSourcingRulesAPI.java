/*
 * Creates sourcing rules through the manageSourcingRule API, one for each combination of
 * fulfillment type and order sourcing classification. Whichever of the two attributes the input
 * element leaves blank is filled in from the organization's common-code lists.
 * createIncSourcingRulesCombo stores an operation type and item group code on the instance, then
 * calls createSourcingRulesCombo. That method rewrites the input element for each combination and
 * calls setSourcingRuleKey before each API call. For INC_CREATE and INC_UPDATE, keys come from the
 * current header key plus the instance counter SeqCount, so state carries over between calls on
 * the same object.
 */
package com.lanladex.sterling.cfBusinessRules.api;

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
import org.w3c.dom.Node;

public class HDCreateComboSourcingRulesAPI extends HDBaseCustomAPI 
{
	/* Log Category */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDCreateComboSourcingRulesAPI.class);
	/**
	 * Suffix for generated rule keys: it starts at 1, is raised after each INC key is built and is
	 * never reset, so keys keep rising across calls on one instance.
	 */
	int SeqCount =1;
	/** Debug log toggle */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * Set only by createIncSourcingRulesCombo; while it is null, setSourcingRuleKey leaves the
	 * keys as they are.
	 */
	private String operationType =null;
	private String itemGrpCode =null;

	/**
	 *
	 * Log debug messages when debug logging is enabled.
	 *
	 * @param aMsg
	 *            The debug message
	 *
	 *
	 */
	private void debug(final String aMsg) {
		// These wrapper lines check the live log level, while the message itself depends on the
		// level captured when the class loaded.
		if (mLogger.isDebugEnabled()) {
			mLogger.debug("start debug(String)");
			mLogger.debug("aMsg: \"" + aMsg + "\"");
		}
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
		if (mLogger.isDebugEnabled()) {
			mLogger.debug("finish debug()");
		}

	}

	/**
	 * Maps null and a single space to "" so that callers can test for blank with equals(""); any
	 * other string, including longer whitespace, is returned unchanged.
	 */
	private static String convertNullToEmptyString(final String strInput) {
		String convatedString = "";
		if (strInput == null || strInput.equals(" ")) {
			convatedString = "";
		} else {
			convatedString = strInput;
		}
		return convatedString;
	}

	
	/**
	 * The operation and item group code stay on the instance after this call returns and affect
	 * every later setSourcingRuleKey call on this object.
	 */
	public Document createIncSourcingRulesCombo(YFSEnvironment aEnvironment, Document aInputDoc, String operation,
			String itemGrpCode) throws Exception {
		this.operationType = operation;
		this.itemGrpCode = itemGrpCode;
		
		Document opdoc = createSourcingRulesCombo(aEnvironment, aInputDoc);
		
		return opdoc;
		
	}
	/**
	 * Returns the output of the last manageSourcingRule call, or null when no call was made, for
	 * example when both attributes are set or both are blank.
	 */
	public Document createSourcingRulesCombo(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception  {

		debug("Entering createDGSourcingCombination method - Start");

		//block to set sourcing rule
		debug("aInputDoc :"+XMLUtil.getXMLString(aInputDoc));
		String EMPTYSTR="";
		String orgCode=null;
		Document srDoc = null;
		String apiName="manageSourcingRule";
		ArrayList<String> fulfillmentTypelist = null;
		ArrayList<String> sourcingClassificationlist = null;
		YFCDocument inputDoc =  YFCDocument.getDocumentFor(aInputDoc);
		YFCElement inputEle= inputDoc.getDocumentElement();
		String sourcingClassification= convertNullToEmptyString(inputEle.getAttribute("OrderSourcingClassification"));
		debug("SourcingClassification : "+sourcingClassification);
		String fulfillmentType= convertNullToEmptyString(inputEle.getAttribute("FulfillmentType"));
		debug("FulfillmentType : "+fulfillmentType);
		orgCode=inputEle.getAttribute("OrganizationCode");
		debug("OrganizationCode : "+orgCode);
		// Classification given and fulfillment type blank: one rule for each fulfillment type code
		// except PICK and DEFAULT, all with the given classification; the same aInputDoc is
		// modified and sent each time.
		if(!EMPTYSTR.equals(sourcingClassification) && EMPTYSTR.equals(fulfillmentType)){
			fulfillmentTypelist=HDSourcingUtil.getCommonCodes(aEnvironment, orgCode, "FULFILLMENT_TYPE", null);
			if(fulfillmentTypelist!=null){
				debug("size of FulFillment type list :"+fulfillmentTypelist.size());
				for(String ft : fulfillmentTypelist){
					//Skip the 'PICK' and 'DEFAULT' fulfillment types
					if(!ft.equalsIgnoreCase("PICK") && !ft.equalsIgnoreCase("DEFAULT")){
						inputEle.setAttribute("FulfillmentType", ft);
						inputEle.setAttribute("OrderSourcingClassification", sourcingClassification);
						setSourcingRuleKey(inputEle);
						debug("DG Sourcing Combination Input :"+XMLUtil.getXMLString(aInputDoc));
						srDoc = CommonUtil.invokeAPI(aEnvironment, apiName, aInputDoc);
						if(srDoc!=null){
							debug("DG Sourcing Combination output :"+XMLUtil.getXMLString(srDoc));
						}
					}
				}
			}
		}else if(!EMPTYSTR.equals(fulfillmentType) && EMPTYSTR.equals(sourcingClassification)){ 
			// Fulfillment type given and classification blank. DEL expands to every fulfillment
			// type code except PICK and DEFAULT, crossed with every classification code. For
			// example, codes DEL and X with two classifications give 2 calls for DEL and 3 for X
			// (blank plus 2), so 5 in all.
			if(fulfillmentType.equalsIgnoreCase("DEL")){
				fulfillmentTypelist=HDSourcingUtil.getCommonCodes(aEnvironment, orgCode, "FULFILLMENT_TYPE", null);
				sourcingClassificationlist=HDSourcingUtil.getCommonCodes(aEnvironment, orgCode, "ORDR_SRCNG_CLASSN", null);
				if(fulfillmentTypelist!=null  && sourcingClassificationlist!=null){
					for(String ft : fulfillmentTypelist){
						//Skip the 'PICK' and 'DEFAULT' fulfillment types
						if(!ft.equalsIgnoreCase("PICK") && !ft.equalsIgnoreCase("DEFAULT")){
							//Fulfillment types other than "DEL" also get a rule with a blank sourcing classification
							if(!ft.equalsIgnoreCase("DEL")){
								inputEle.setAttribute("FulfillmentType", ft);
								inputEle.setAttribute("OrderSourcingClassification", "");
								setSourcingRuleKey(inputEle);
								//cloning the input document Each time to create different sourcing rules
								Node cloneNode =aInputDoc.getDocumentElement().cloneNode(true);
								Document cloneDoc = XMLUtil.createDocument(cloneNode);
								srDoc = CommonUtil.invokeAPI(aEnvironment, apiName, cloneDoc);
								if(srDoc!=null){
									debug("DG Combination Input :"+XMLUtil.getXMLString(cloneDoc));
									debug("DG Combination output :"+XMLUtil.getXMLString(srDoc));
								}
							}
							for(String sc : sourcingClassificationlist){
								inputEle.setAttribute("FulfillmentType", ft);
								inputEle.setAttribute("OrderSourcingClassification", sc);
								setSourcingRuleKey(inputEle);
								//cloning the input document Each time to create different sourcing rules
								Node cloneNode =aInputDoc.getDocumentElement().cloneNode(true);
								Document cloneDoc = XMLUtil.createDocument(cloneNode);
								srDoc = CommonUtil.invokeAPI(aEnvironment, apiName, cloneDoc);
								if(srDoc!=null){
									debug("DG Combination Input :"+XMLUtil.getXMLString(cloneDoc));
									debug("DG Combination output :"+XMLUtil.getXMLString(srDoc));
								}
							}
						}
					}
				}
			}else{
				// Any other fulfillment type: one rule for each classification code, all with the
				// given type.
				inputEle.setAttribute("FulfillmentType", fulfillmentType);
				sourcingClassificationlist=HDSourcingUtil.getCommonCodes(aEnvironment, orgCode, "ORDR_SRCNG_CLASSN", null);
				if(sourcingClassificationlist!=null){
					debug("size of sourcingClassificationlist :"+sourcingClassificationlist.size());
					for(String sc : sourcingClassificationlist){
						inputEle.setAttribute("OrderSourcingClassification", sc);
						setSourcingRuleKey(inputEle);
						debug("DG FT Combination Input :"+XMLUtil.getXMLString(aInputDoc));
						srDoc = CommonUtil.invokeAPI(aEnvironment, apiName, aInputDoc);
						if(srDoc!=null){
							debug("DG FT Combination output :"+XMLUtil.getXMLString(srDoc));
						}
					}
				}
			}
		}

		debug("finish createSourcingRulesCombo()");
		
		return srDoc;
	}
	
	/**
	 * Splits SourcingRuleHeaderKey on "_" and writes INC_<part 2>_<SeqCount> for PROD, or
	 * INC_DEL_<part 3>_<SeqCount> for DS, to both the header and the first SourcingRuleDetail. The
	 * key needs at least 2 parts for PROD and 3 for DS. Header "A_B_C" with SeqCount 3 and PROD
	 * gives INC_B_3. Because the generated key replaces the header, the next split of INC_B_3
	 * yields B again, so the middle part stays stable across calls.
	 */
	public void setSourcingRuleKey (YFCElement inputEle) throws Exception{
		String ruleKey;
		 ruleKey="";
		YFCElement ruleDetail= inputEle.getElementsByTagName("SourcingRuleDetail").item(0);
		debug("DG FT Combination Input ruleDetail:"+ruleDetail);
		 
		// For INC_CREATE and INC_UPDATE operation, build sequential rule keys from the existing header key
		if (operationType != null  ) {
			if (operationType.equalsIgnoreCase("INC_CREATE")
					|| operationType.equalsIgnoreCase("INC_UPDATE")) {
				String Sourcingkey =inputEle.getAttribute("SourcingRuleHeaderKey");
				String[] temp;
				/* delimiter */
				String delimiter = "_";
				/* given string will be split by the argument delimiter provided. */
				temp = Sourcingkey.split(delimiter);
				if(temp!=null && temp.length>0){
					if(itemGrpCode!=null && itemGrpCode.toUpperCase().equals("PROD")){
						ruleKey="INC_"+temp[1]+"_"+SeqCount;	
					}else if(itemGrpCode!=null && itemGrpCode.toUpperCase().equals("DS")){
						ruleKey="INC_DEL"+"_"+temp[2]+"_"+SeqCount;
					}	
					// The counter advances whenever an INC operation reaches this point, whatever
					// the item group code.
					SeqCount++;

					
					inputEle.setAttribute("SourcingRuleHeaderKey", ruleKey);
					ruleDetail.setAttribute("SourcingRuleDetailKey", ruleKey);
				}


			}
		}

	}



}
