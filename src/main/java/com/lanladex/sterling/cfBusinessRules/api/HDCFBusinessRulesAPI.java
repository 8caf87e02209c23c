/*
 * Creates, updates or deletes a custom sourcing rule and mirrors included (INC) rules into the
 * platform's own sourcing rules. manageHDSourcingRule resolves a SKU to an item ID and asks
 * validateHDSourcingRule whether the request is a create, an update or malformed. It then calls
 * the matching custom service and, for INC rules, passes the result to manageYFSSourcingRule. That
 * method builds a SourcingRuleHeader document keyed from the rule ID and deletes the platform
 * rules already under that key. It re-creates them, plus combination rules, only for active
 * REG-storage creates and updates. Operation types travel between the methods as strings such as
 * INC_CREATE or INPUT_ERROR.
 */
package com.lanladex.sterling.cfBusinessRules.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Custom API to manage sourcing rules
 *  */

public class HDCFBusinessRulesAPI extends HDBaseCustomAPI {

	// Logger
	private static YFCLogCategory mLogger;
	/**
	 * Read once in the static block, so a log level changed later does not turn this class's debug
	 * output on or off.
	 */
	private static boolean mIsDebugEnabled;

	static {
		mLogger = YFCLogCategory.instance(HDCFBusinessRulesAPI.class);
		mIsDebugEnabled = mLogger.isDebugEnabled();
	}

	/**
	 * Maps null to an empty string so callers can compare or concatenate the result without null
	 * checks; non-empty input is returned unchanged.
	 */
	private static String convertNullToEmptyString(String strInput) {

		if (strInput == null || strInput.length() == 0) {
			strInput = "";
		}

		return strInput;
	}

	/** create, update or delete a custom sourcing rule
	 * 
	 * @param aEnvironment
	 * @param aInputDoc - Input XML
	 * @return Output Document
	 */
	public Document manageHDSourcingRule(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		// Returns the output of whichever custom service ran, or for an INC delete the input
		// document itself, and throws EXTN_20043 when validation reports INPUT_ERROR. The input
		// document is modified in place: on create paths it gains an ItemId attribute before being
		// handed to the services.
		Document outDoc = null;
		String strSkuCode = null;
		String strItemID = null;
		String strOperationType = null;

		String strRuleType = HDSourcingUtil.getValue(aInputDoc, "/HDOfInvLocSrcngRule/@RuleType");

		String isActiveFlag = HDSourcingUtil.getValue(aInputDoc, "/HDOfInvLocSrcngRule/@IsActive");
		// The SKU is resolved only for INC and EXCL rules, and only from the first rule element
		// the path matches; SUB rules leave strItemID null.
		if (strRuleType.equalsIgnoreCase("INC")) {
			strSkuCode = XPathUtil.getString(aInputDoc,
					"/HDOfInvLocSrcngRule/HDOfInvLocSrcngIncRuleList/HDOfInvLocSrcngIncRule/@SkuCode");
		}

		else if (strRuleType.equalsIgnoreCase("EXCL")) {
			strSkuCode = XPathUtil.getString(aInputDoc,
					"/HDOfInvLocSrcngRule/HDOfInvLocSrcngExclRuleList/HDOfInvLocSrcngExclRule/@SkuCode");
		}

		if (strSkuCode != null && strSkuCode.length() != 0) {
			debug("strSkuCode=" + strSkuCode);

			HDSourcingUtil hdItemUtil = new HDSourcingUtil();
			// Looks the SKU up under organization HDUS; the item ID is then read from the first
			// barcode translation in the returned document.
			Document barcodeInfoDoc = hdItemUtil.getItemIdFromSku(aEnvironment, "HDUS",
					strSkuCode);

			if (!YFCObject.isVoid(barcodeInfoDoc)) {
				debug("Out doc: " + XMLUtil.getXMLString(barcodeInfoDoc));
				debug(XMLUtil.getXMLString(barcodeInfoDoc));
			}

			strItemID = XPathUtil.getString(barcodeInfoDoc,
					"//BarCode/Translations/Translation/ItemContextualInfo/@ItemID");
			debug("strItemID=" + strItemID);

		}

		// A missing Action becomes an empty string, so anything other than Delete, compared
		// case-insensitively, goes through validation.
		String action = convertNullToEmptyString(HDSourcingUtil.getValue(aInputDoc, "/HDOfInvLocSrcngRule/@Action"));

		if (action.equalsIgnoreCase("Delete")) {
			outDoc = CommonUtil.invokeService(aEnvironment, "HDDeleteSourcingRule",
					aInputDoc);
			// Delete skips validation and is tagged INC_DELETE whatever the rule type. For EXCL
			// and SUB this means neither the create nor the update branch below matches, so the
			// delete service's output is what gets returned.
			strOperationType = "INC_DELETE";

		} else {
			strOperationType = validateHDSourcingRule(aEnvironment, aInputDoc);
		}

		if (strOperationType.equalsIgnoreCase("INPUT_ERROR")) {
			YFSException exception = HDSourcingUtil.createException(
					"EXTN_20043",
					"Rule ID mismatch in Input elements");

			throw exception;
		}

		else {

			// Only INC rules are mirrored into platform sourcing rules, and always with item group
			// PROD.
			if (strRuleType.equalsIgnoreCase("INC")) {

				if (strOperationType.equalsIgnoreCase("INC_CREATE")) {

					Element incRuleEle = (Element) XPathUtil.getNode(aInputDoc,
							"/HDOfInvLocSrcngRule/HDOfInvLocSrcngIncRuleList/HDOfInvLocSrcngIncRule");

					if (incRuleEle != null) {
						// When no SKU was resolved, ItemId is written as an empty string rather
						// than left off.
						incRuleEle.setAttribute("ItemId",
								HDSourcingUtil.convertNullToEmptyString(strItemID));
					}

					debug(XMLUtil.getXMLString(aInputDoc));
					outDoc = CommonUtil.invokeService(aEnvironment, "HDCreateSourcingRule",
							aInputDoc);
				} else if (strOperationType.equalsIgnoreCase("INC_UPDATE")) {

					outDoc = CommonUtil.invokeService(aEnvironment, "HDUpdateSourcingRule",
							aInputDoc);

				} else {
					// Reached only for INC_DELETE, because for INC validation returns INC_CREATE,
					// INC_UPDATE or INPUT_ERROR, and the error has already been thrown. Passing
					// the input document lets manageYFSSourcingRule read HDRuleId from the request
					// and delete the platform rules keyed on it without re-creating any.
					outDoc = aInputDoc;
				}

				if (!YFCObject.isVoid(outDoc)) {
					debug("Out doc: " + XMLUtil.getXMLString(outDoc));
					debug(XMLUtil.getXMLString(outDoc));
				}

				manageYFSSourcingRule(aEnvironment, outDoc, strOperationType, "PROD",
						isActiveFlag);

			} else if (strRuleType.equalsIgnoreCase("EXCL") ||
					strRuleType.equalsIgnoreCase("SUB")) {

				if (strRuleType.equalsIgnoreCase("EXCL")) {
					Element exclElement = (Element) XPathUtil.getNode(aInputDoc,
							"/HDOfInvLocSrcngRule/HDOfInvLocSrcngExclRuleList/HDOfInvLocSrcngExclRule");
					// Unlike the INC branch, ItemId is set only when a SKU lookup ran, so a
					// missing SKU leaves the attribute untouched.
					if (strItemID != null) {
						exclElement.setAttribute("ItemId",
								HDSourcingUtil.convertNullToEmptyString(strItemID));
					}
				}

				if (strOperationType.equalsIgnoreCase("EXCL_CREATE")
						|| strOperationType.equalsIgnoreCase("SUB_CREATE")) {

					outDoc = CommonUtil.invokeService(aEnvironment, "HDCreateSourcingRule",
							aInputDoc);

				} else if (strOperationType.equalsIgnoreCase("EXCL_UPDATE")
						|| strOperationType.equalsIgnoreCase("SUB_UPDATE")) {

					outDoc = CommonUtil.invokeService(aEnvironment, "HDUpdateSourcingRule",
							aInputDoc);
				}

				if (!YFCObject.isVoid(outDoc)) {
					debug("Out doc: " + XMLUtil.getXMLString(outDoc));
					debug(XMLUtil.getXMLString(outDoc));
				}

			}

		}
		return outDoc;
	}

	/**
	 * Rebuilds the platform sourcing rule that mirrors one INC rule. Keys are derived from
	 * HDRuleId: with PROD and HDRuleId 123 the prefix is INC_123 and the header key INC_123_0. DS
	 * would give INC_DEL_123_0, and any other group leaves the prefix empty. Classification, item,
	 * fulfillment, seller and ship node values are copied from the first INC rule element of
	 * outDoc.
	 */
	private void manageYFSSourcingRule(YFSEnvironment aEnvironment, Document outDoc, String strOperationType,
			String itemGrpCode, String isActiveFlag)
			throws Exception {
		String sourcingRuleKey = "";

		Document yfsSourcingRuleDoc = XMLUtil
				.getDocument("<SourcingRuleHeader FulfillmentType=\"\"  ItemGroupCode=\""
						+ itemGrpCode
						+ "\" NodeTypeID=\"\" OrderSourcingClassification=\"\""
						+ " OrganizationCode=\"HDUS\" Purpose=\"SOURCING\" SellerOrganizationCode=\"\" ToNodeKey=\"\" >"
						+ "<SourcingRuleDetails>"
						+
						"<SourcingRuleDetail FromNodeKey=\"\"  SeqNo=\"\" TemplateType=\"Specific_Node\" WorkOrderCreationAllowed=\"Y\" />"
						+
						"</SourcingRuleDetails> " +
						"</SourcingRuleHeader>");

		YFCElement yfsSourcingRuleHeaderEle = YFCDocument.getDocumentFor(yfsSourcingRuleDoc).getDocumentElement();

		if (itemGrpCode != null && itemGrpCode.toUpperCase().equals("PROD")) {
			sourcingRuleKey = "INC_"
					+
					convertNullToEmptyString(HDSourcingUtil.getValue(outDoc,
							"/HDOfInvLocSrcngRule/@HDRuleId"));
		}

		else if (itemGrpCode != null && itemGrpCode.toUpperCase().equals("DS")) {
			sourcingRuleKey = "INC_DEL_"
					+
					convertNullToEmptyString(HDSourcingUtil.getValue(outDoc,
							"/HDOfInvLocSrcngRule/@HDRuleId"));
		}

		yfsSourcingRuleHeaderEle.setAttribute("ItemClassification", convertNullToEmptyString(HDSourcingUtil.getValue(
				outDoc,
				"/HDOfInvLocSrcngRule/HDOfInvLocSrcngIncRuleList/HDOfInvLocSrcngIncRule/@Department")));
		yfsSourcingRuleHeaderEle.setAttribute("ItemClassification2",
				convertNullToEmptyString(HDSourcingUtil
						.getValue(outDoc,
								"/HDOfInvLocSrcngRule/HDOfInvLocSrcngIncRuleList/HDOfInvLocSrcngIncRule/@ItemClass")));
		yfsSourcingRuleHeaderEle.setAttribute("ItemClassification3",
				convertNullToEmptyString(HDSourcingUtil
						.getValue(outDoc,
								"/HDOfInvLocSrcngRule/HDOfInvLocSrcngIncRuleList/HDOfInvLocSrcngIncRule/@SubClass")));
		yfsSourcingRuleHeaderEle.setAttribute("ItemID", convertNullToEmptyString(HDSourcingUtil.getValue(outDoc,
				"/HDOfInvLocSrcngRule/HDOfInvLocSrcngIncRuleList/HDOfInvLocSrcngIncRule/@ItemId")));
		// Header and detail share the same key, which the prefix lookup below finds again on the
		// next update or delete of this rule.
		yfsSourcingRuleHeaderEle.setAttribute("SourcingRuleHeaderKey", sourcingRuleKey + "_0");
		yfsSourcingRuleHeaderEle.setAttribute("FulfillmentType",
				convertNullToEmptyString(HDSourcingUtil
						.getValue(outDoc,
								"/HDOfInvLocSrcngRule/HDOfInvLocSrcngIncRuleList/HDOfInvLocSrcngIncRule/@LevelOfService")));
		yfsSourcingRuleHeaderEle.setAttribute("SellerOrganizationCode", convertNullToEmptyString(HDSourcingUtil.getValue(
				outDoc,
				"/HDOfInvLocSrcngRule/HDOfInvLocSrcngIncRuleList/HDOfInvLocSrcngIncRule/@SellerOrganizationCode")));

		YFCElement yfsSourcingRuleDetailsEle = yfsSourcingRuleHeaderEle.getChildElement("SourcingRuleDetails");
		YFCElement yfsSourcingRuleDetailEle = yfsSourcingRuleDetailsEle.getChildElement("SourcingRuleDetail");
		yfsSourcingRuleDetailEle.setAttribute("FromNodeKey", convertNullToEmptyString(HDSourcingUtil.getValue(outDoc,
				"/HDOfInvLocSrcngRule/HDOfInvLocSrcngIncRuleList/HDOfInvLocSrcngIncRule/@ShipNode")));
		// The template holds exactly one detail, so it is always sequence 1.
		yfsSourcingRuleDetailEle.setAttribute("SeqNo", "1");
		yfsSourcingRuleDetailEle.setAttribute("SourcingRuleDetailKey", sourcingRuleKey + "_0");

		debug(XMLUtil.getXMLString(yfsSourcingRuleDoc));

		// FLIKE matches by prefix, so every existing header whose key starts with sourcingRuleKey
		// and "_" (for example "INC_123_0", not "INC_1234_0") is deleted below before anything is
		// re-created. An update therefore replaces the earlier rules instead of adding duplicates.
		String yfsGetSourcingListInput = "<SourcingRuleHeader OrganizationCode=\"HDUS\" SourcingRuleHeaderKey=\"\" SourcingRuleHeaderKeyQryType=\"FLIKE\" >  </SourcingRuleHeader> ";
		Document yfsGetSourcingListDoc = XMLUtil.getDocument(yfsGetSourcingListInput);
		yfsGetSourcingListDoc.getDocumentElement().setAttribute("SourcingRuleHeaderKey", sourcingRuleKey);
		Document yfsSourcingListOutputDoc = CommonUtil.invokeAPI(aEnvironment,
				"getSourcingRuleList", yfsGetSourcingListDoc);
		debug("outDocument" + XMLUtil.getXMLString(yfsSourcingListOutputDoc));

		if (yfsSourcingListOutputDoc != null) {
			NodeList srcngRuleHdrList = yfsSourcingListOutputDoc
					.getElementsByTagName("SourcingRuleHeader");
			if (srcngRuleHdrList != null) {
				int length = srcngRuleHdrList.getLength();
				for (int count = 0; count < length; count++) {
					Element srcngRuleHdr = (Element) srcngRuleHdrList.item(count);
					if (!srcngRuleHdr.getAttribute("SourcingRuleHeaderKey").startsWith(sourcingRuleKey + "_")) {
						continue;
					}
					String inputXML = "  <SourcingRuleHeader  SourcingRuleHeaderKey=\""
							+ srcngRuleHdr.getAttribute("SourcingRuleHeaderKey") + "\"/>";
					Document inputDoc = XMLUtil.getDocument(inputXML);
					// Deletion runs for every operation type. A delete therefore leaves no
					// platform rule under this key, and so does a create or update of an inactive
					// or non-REG rule.
					CommonUtil.invokeAPI(aEnvironment, "deleteSourcingRule", inputDoc);
				}
			}
		}
		if (strOperationType.equalsIgnoreCase("INC_CREATE")
				|| strOperationType.equalsIgnoreCase("INC_UPDATE")) {

			String storageType = HDSourcingUtil.getValue(outDoc,
					"/HDOfInvLocSrcngRule/HDOfInvLocSrcngIncRuleList/HDOfInvLocSrcngIncRule/@StorageType");
			debug("Storage Type in Rule: " + storageType);
			// Only an IsActive of exactly Y re-creates the rule. A null storage type counts as
			// REG, while any value other than REG, compared case-insensitively, skips creation.
			if (isActiveFlag != null && isActiveFlag.equals("Y")) {
				if (storageType != null && !storageType.toUpperCase().equals("REG")) {
					debug("Ignoring OOB Rule Craeation, Storage Type in Rule != REG");
				}

				else {
					String levelOfService = XPathUtil
							.getString(
									outDoc,
									"/HDOfInvLocSrcngRule/HDOfInvLocSrcngIncRuleList/HDOfInvLocSrcngIncRule/@LevelOfService");
					if (levelOfService == null || levelOfService.trim().equals("")) {
						// A blank LevelOfService would otherwise leave FulfillmentType empty, so
						// it defaults to DEL here.
						yfsSourcingRuleHeaderEle.setAttribute("FulfillmentType", "DEL");
					}

					Document srDoc = CommonUtil.invokeAPI(aEnvironment,
							"manageSourcingRule", yfsSourcingRuleDoc);

					if (srDoc != null) {
						debug(XMLUtil.getXMLString(srDoc));
					}

					HDCreateComboSourcingRulesAPI createComboApi = new HDCreateComboSourcingRulesAPI();
					// The combination rules are built from manageSourcingRule's output, so they
					// follow the header created just above.
					Document yfsSourcingRulesComboDoc = createComboApi.createIncSourcingRulesCombo(aEnvironment, srDoc,
							strOperationType, itemGrpCode);

					if (yfsSourcingRulesComboDoc != null) {
						debug(XMLUtil.getXMLString(yfsSourcingRulesComboDoc));
					}

				}
			}

		}
	}

	// Generic validation
	private String validateHDSourcingRule(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		// Decides between create and update by fetching the stored rule and comparing IDs
		// case-insensitively. For example, input HDRuleId 123 with one HDIncRuleID 123 gives
		// INC_UPDATE when the stored rule is also 123/123, and INC_CREATE when nothing is stored.
		// A sub rule ID of 124, or two sub rules, gives INPUT_ERROR. Returns null for a rule type
		// other than INC, EXCL or SUB.
		String strOperationType = null;
		String strOutSubRuleId = null;
		Document outDoc = null;
		YFCElement sourcingRulesListEle = null;
		YFCElement sourcingRuleEle = null;
		String strSubRuleId = "";
		String strRuleType = HDSourcingUtil.getValue(aInputDoc, "/HDOfInvLocSrcngRule/@RuleType");
		YFCElement inputDocEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		// The whole input document is sent as the lookup criteria; the IDs below are compared
		// against this output.
		outDoc = CommonUtil.invokeService(aEnvironment, "HDGetSourcingRule", aInputDoc);
		String strParentRuleID = convertNullToEmptyString(HDSourcingUtil.getValue(aInputDoc,
				"/HDOfInvLocSrcngRule/@HDRuleId"));
		String strOutParentRuleID = convertNullToEmptyString(HDSourcingUtil.getValue(outDoc,
				"/HDOfInvLocSrcngRule/@HDRuleId"));

		if (strRuleType.equalsIgnoreCase("INC")) {
			sourcingRulesListEle = inputDocEle.getChildElement("HDOfInvLocSrcngIncRuleList");
			sourcingRuleEle = sourcingRulesListEle.getChildElement("HDOfInvLocSrcngIncRule");
			strSubRuleId = convertNullToEmptyString(HDSourcingUtil.getValue(aInputDoc,
					"/HDOfInvLocSrcngRule/HDOfInvLocSrcngIncRuleList/HDOfInvLocSrcngIncRule[1]/@HDIncRuleID"));
			strOutSubRuleId = convertNullToEmptyString(HDSourcingUtil.getValue(outDoc,
					"/HDOfInvLocSrcngRule/HDOfInvLocSrcngIncRuleList/HDOfInvLocSrcngIncRule[1]/@HDIncRuleID"));

			// Only the first sub rule of each document is compared, and an empty stored ID is
			// taken to mean no rule exists yet.
			if (strOutParentRuleID.equalsIgnoreCase("") || strOutSubRuleId.equalsIgnoreCase("")
					|| !strParentRuleID.equalsIgnoreCase(strOutParentRuleID)
					|| !strSubRuleId.equalsIgnoreCase(strOutSubRuleId)) {

				strOperationType = "INC_CREATE";

			}

			else {
				strOperationType = "INC_UPDATE";
			}

		} else if (strRuleType.equalsIgnoreCase("EXCL")) {
			sourcingRulesListEle = inputDocEle.getChildElement("HDOfInvLocSrcngExclRuleList");
			sourcingRuleEle = sourcingRulesListEle.getChildElement("HDOfInvLocSrcngExclRule");
			strSubRuleId = convertNullToEmptyString(HDSourcingUtil.getValue(aInputDoc,
					"/HDOfInvLocSrcngRule/HDOfInvLocSrcngExclRuleList/HDOfInvLocSrcngExclRule[1]/@HDExclRuleID"));
			strOutSubRuleId = convertNullToEmptyString(HDSourcingUtil.getValue(outDoc,
					"/HDOfInvLocSrcngRule/HDOfInvLocSrcngExclRuleList/HDOfInvLocSrcngExclRule[1]/@HDExclRuleID"));

			if (strOutParentRuleID.equalsIgnoreCase("") || strOutSubRuleId.equalsIgnoreCase("")
					|| !strParentRuleID.equalsIgnoreCase(strOutParentRuleID)
					|| !strSubRuleId.equalsIgnoreCase(strOutSubRuleId)) {

				strOperationType = "EXCL_CREATE";

			}

			else {
				strOperationType = "EXCL_UPDATE";
			}

		} else if (strRuleType.equalsIgnoreCase("SUB")) {
			sourcingRulesListEle = inputDocEle.getChildElement("HDOfInvLocSrcngSubRuleList");
			sourcingRuleEle = sourcingRulesListEle.getChildElement("HDOfInvLocSrcngSubRule");
			strSubRuleId = convertNullToEmptyString(HDSourcingUtil.getValue(aInputDoc,
					"/HDOfInvLocSrcngRule/HDOfInvLocSrcngSubRuleList/HDOfInvLocSrcngSubRule[1]/@HDSubRuleID"));
			strOutSubRuleId = convertNullToEmptyString(HDSourcingUtil.getValue(outDoc,
					"/HDOfInvLocSrcngRule/HDOfInvLocSrcngSubRuleList/HDOfInvLocSrcngSubRule[1]/@HDSubRuleID"));

			if (strOutParentRuleID.equalsIgnoreCase("") || strOutSubRuleId.equalsIgnoreCase("")
					|| !strParentRuleID.equalsIgnoreCase(strOutParentRuleID)
					|| !strSubRuleId.equalsIgnoreCase(strOutSubRuleId)) {

				strOperationType = "SUB_CREATE";

			}

			else {
				strOperationType = "SUB_UPDATE";
			}

		}

		// Checking input : Sub Rule element list should have only one item and
		// Parent Id should be same as the Sub Rule Id
		if (sourcingRulesListEle != null) {
			// Counts the list's children so that both an empty list and one with several rules are
			// rejected below.
			YFCIterable<YFCElement> ruleItr = sourcingRulesListEle.getChildren();
			int subRulesCount = 0;
			while (ruleItr.hasNext()) {
				subRulesCount++;
				ruleItr.next();
			}

			// This check overrides the create or update decision, so a malformed request is
			// reported even when the stored rule matches.
			if (!strParentRuleID.equalsIgnoreCase(strSubRuleId) || subRulesCount != 1) {
				strOperationType = "INPUT_ERROR";
				debug("Input XML for HDCFBusinessRulesAPI is not valid");
			}
		}

		return strOperationType;
	}

	// Debug
	private void debug(String aMsg) {
		// Uses the flag cached at class load; the message string has already been built by the
		// caller before this check runs.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
