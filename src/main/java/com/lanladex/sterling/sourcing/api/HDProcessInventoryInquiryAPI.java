/*
 * Answers an inventory inquiry given as a Promise document. The request is normalised: service
 * lines and associations are dropped, green tag ship nodes are shared, each typed item is
 * translated to its inventory item, and distance, allocation rule and landed-cost settings are
 * chosen. Then one of several findInventory or getPossibleSchedules calls is made. The output is
 * post-processed: ship nodes go on unavailable lines, capacity and delivery dates are added,
 * translated and bundle items are mapped back to the requested ids, and green tag lines removed
 * from the request are re-added. Translation must run before the call because it rewrites ItemID
 * and UnitOfMeasure on the request lines. The babyMamaItemsDoc and aliasDoc it fills are read only
 * after the call.
 */
package com.lanladex.sterling.sourcing.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.item.api.HDInventoryActionsForBabyMamaAPI;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCDateUtils;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Exposes processInventoryInquiry as its entry point; the private methods below build side
 * requests and rewrite the request and response documents for it.
 */
public class HDProcessInventoryInquiryAPI extends HDBaseCustomAPI {

	/**
	 * Shared by every instance; debug output only reaches it through debug(), which checks the
	 * cached flag below.
	 */
	public static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDProcessInventoryInquiryAPI.class);

	/**
	 * Captured once when the class loads, so changing the log level at runtime does not change
	 * what debug() writes.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * This method process the input to appropriate format and invoke find
	 * inventory for further processing.
	 */
	public Document processInventoryInquiry(final YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {

		// Each branch of the dispatch near the end assigns this, so later code dereferences it
		// without a null check.
		Document findInventoryOutput = null;

		debug("Input to HDProcessInventoryInquiry : "
				+ XMLUtil.getXMLString(aInputDoc));

		// itemlen counts the lines before any green tag line is removed; it is recomputed only in
		// the single-ship-node case below.
		NodeList requestedpromiseLineList = XPathUtil.getXpathNodeList(
				aInputDoc, "/Promise/PromiseLines/PromiseLine");
		int itemlen = requestedpromiseLineList.getLength();

		//Check for greentag items and assign any one greentag shipnode for given inquiry

		NodeList greenTagList = null;
		NodeList promiseLineGreenTagList=null;
		String shipNodeID = null;
		Node serviceAssociationsNode = null;
		// Both nodes are read here and detached just below, so findInventory sees only product
		// lines; they are not put back into the request.
		serviceAssociationsNode = XPathUtil.getXpathNode(aInputDoc,
				"/Promise/ServiceAssociations");

		// A value of "DMS" selects the DMS templates and skips the MaximumRecords lookup, the
		// capacity check and the delivery date pass.
		String strExtnDispatchSystem = XPathUtil.getString(aInputDoc,
				"/Promise/Extn/@ExtnDispatchSystemOwnerInd");
		
		// "Y" drops green tag lines that are not service lines from the request and, with an order
		// header key, skips the exclusion-node service.
		String strIsResourceCall = XPathUtil.getString(aInputDoc,
				"/Promise/Extn/@ExtnIsResourceCall");

		Node promiseServiceLines = XPathUtil.getXpathNode(aInputDoc,
				"/Promise/PromiseServiceLines");

		Element promiseEle = aInputDoc.getDocumentElement();
		// Set on every request before branching; handleWCSInquiryCall may later reset
		// UseUnplannedInventory to N for WCS requests that ask for service options.
		promiseEle.setAttribute("UseUnplannedInventory", "Y");
		promiseEle.setAttribute("DeliveryDateBased", "N");

		if (promiseServiceLines != null) {
			promiseEle.removeChild(promiseServiceLines);
		}

		if (serviceAssociationsNode != null) {
			promiseEle.removeChild(serviceAssociationsNode);
		}
		
		// Green tag handling is skipped entirely when the request has no PromiseLine.
		if (requestedpromiseLineList != null && itemlen > 0) {

			Node shipNodesElement = null;
			boolean isExtnShipNodeDifferent = false;
			// greenTagList matches any flagged Extn anywhere in the request and its parent is used
			// as the line. promiseLineGreenTagList keeps the flagged PromiseLines so that lines
			// detached below can be added to the response at the end.
			greenTagList = XPathUtil.getNodeList(aInputDoc,
					"//Extn[@ExtnFulfillmentAssignmentFinal='Y']");

			promiseLineGreenTagList = XPathUtil.getNodeList(aInputDoc, "/Promise/PromiseLines/PromiseLine[Extn[@ExtnFulfillmentAssignmentFinal='Y']]");
			if (greenTagList != null && greenTagList.getLength() > 0) {

				// An inquiry for an existing order does not get the green tag ship node on every line
				String extnOrderHdrKey=XPathUtil.getString(aInputDoc,
						"/Promise/Extn/@ExtnOrderHeaderKey");	

				// A non-empty order header key marks the ship nodes as different up front, so the
				// shared ShipNodes element is never copied onto the lines of an existing order.
				if(extnOrderHdrKey!=null && !extnOrderHdrKey.equals("")){
					isExtnShipNodeDifferent=true;
				}

				// The first green tag line's ShipNodes element is the template copied to other
				// lines, and shipNodeID is its first ShipNode/@Node.
				Element greenTagElement = (Element) greenTagList.item(0).getParentNode();

				shipNodesElement = greenTagElement.getElementsByTagName("ShipNodes").item(0);
				shipNodeID = XPathUtil.getString(shipNodesElement,
						".//ShipNode/@Node");

				debug("shipNodeID 1 :" + shipNodeID);

				Node promiseLinesNode= XPathUtil.getXpathNodeList(aInputDoc,
						"/Promise/PromiseLines").item(0);

				// Compares each green tag line's first ship node with the first line's. Example:
				// nodes A, A, A keep the flag false and every line gets the template; A, B sets it
				// true and no line gets a copy.
				for(int count = 0; count < greenTagList.getLength(); count++) {

					Node greenTagNode = greenTagList.item(count).getParentNode();
					String tempID = XPathUtil.getString(greenTagNode, ".//ShipNode/@Node");
					if (tempID != null && !tempID.equals(shipNodeID)) {
						isExtnShipNodeDifferent = true;

					}

					if (greenTagNode != null) {
						Element eleGreenTagNodeExtn = XMLUtil.getChildElement((Element) greenTagNode , "Extn", true);
						// Resource calls drop green tag lines that are not service lines from the request
						if(!"SO".equalsIgnoreCase(eleGreenTagNodeExtn.getAttribute("ExtnMerTypeInd"))) {
							// The removed line is still held by promiseLineGreenTagList. Having no
							// parent afterwards is what marks it for re-insertion into the
							// response with an Assignment.
							if("Y".equalsIgnoreCase(strIsResourceCall)) {
								promiseLinesNode.removeChild(greenTagNode);
							}
						}

					}
				}

				//Setting the ShipNodes element with one green tag shipnode on each product line.

				if(!isExtnShipNodeDifferent){					

					// Re-queried because resource calls may have removed lines in the loop above;
					// the old list and count would still include them.
					requestedpromiseLineList = XPathUtil.getXpathNodeList(aInputDoc,
							"/Promise/PromiseLines/PromiseLine");
					itemlen = requestedpromiseLineList.getLength();
					for (int count = 0; count < itemlen; count++) {
						// A deep clone is needed per line because appending the same DOM node to a
						// second parent would move it instead of copying it.
						Element ShipNodesClone = (Element) shipNodesElement.cloneNode(true);
						Element lineElement = (Element) requestedpromiseLineList.item(count); 
						lineElement.appendChild(ShipNodesClone);				
					}
				}
			}
		}
		// Gets one OriginalTranslatedItem per typed line, with a Component child for bundles;
		// convertToAliases reads it after the find call.
		Document babyMamaItemsDoc = XMLUtil.createDocument("Items");
		String entCode = aInputDoc.getDocumentElement().getAttribute(
				"EnterpriseCode");
		// orgCode is captured before the inclusion-rule branch may overwrite OrganizationCode, so
		// the service radius lookup below uses the requester's code.
		String orgCode = aInputDoc.getDocumentElement().getAttribute(
				"OrganizationCode");
		// Holds the original organization code when it is overwritten for inclusion rules
		String origOrgCode = "";
		YFCDocument inputDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement inDocRootEle = inputDoc.getDocumentElement();
		// Gets one Item per non-bundle typed line, mapping translated id and UOM back to the
		// requested ones; the response is rewritten from it after the call.
		Document aliasDoc = XMLUtil.createDocument("Alias");
		// Records the requested ItemIDs before translation overwrites them on the lines.
		ArrayList<String> requestedItems = new ArrayList<String>();
		NodeList promiseLineList = null;
		Document translateInDoc = null;
		String extnItemTypeStr = null;
		Element originalTranslatedEle = null;
		for (int itemCount = 0; itemCount < itemlen; itemCount++) {
			Element promiseline = (Element) requestedpromiseLineList
					.item(itemCount);
			requestedItems.add(promiseline.getAttribute("ItemID"));
			debug("ItemID in promise line " + requestedItems.get(itemCount));
		}
		// Only lines whose Extn has a non-empty ExtnItemType are translated; lines without one
		// keep their ItemID and get no OriginalTranslatedItem entry.
		promiseLineList = XPathUtil
				.getXpathNodeList(
						aInputDoc,
						"/Promise/PromiseLines/PromiseLine[Extn[string-length(@ExtnItemType)>0]] | /Promise/PromiseServiceLines/PromiseServiceLine[Extn[string-length(@ExtnItemType)>0]] ");
		int countlen = 0;
		if (!XMLUtil.isVoid(promiseLineList)) {
			countlen = promiseLineList.getLength();
		}
		// Keyed by the bundle component id, or by the translated id when there is no component,
		// with the OriginalTranslatedItem element as value. A repeated key keeps the last line's
		// element.
		HashMap skuDetails = new HashMap();
		
		
		for (int count = 0; count < countlen; count++) {
			// A fresh BarCode document per line, since formInputForTranslateBarCode adds a
			// ContextualInfo child and sets attributes on its root.
			translateInDoc = XMLUtil.createDocument("BarCode");
			Element promiseLineEle = (Element) promiseLineList.item(count);
			NodeList extnList = promiseLineEle.getElementsByTagName("Extn");
			if (extnList != null && extnList.getLength() > 0) {

				Element extn = (Element) extnList.item(0);
				extnItemTypeStr = extn.getAttribute("ExtnItemType");
				// ExtnSKU keeps the requested ItemID on the line, because calltranslatebarCode
				// replaces ItemID with the translated item.
				extn.setAttribute("ExtnSKU", promiseLineEle.getAttribute("ItemID"));
				formInputForTranslateBarCode(translateInDoc, promiseLineEle,
						extnItemTypeStr);
			} else {

				YFSException exception = HDSourcingUtil
						.createException(
								"EXTN_10061",
								"Extn Element is not available in Promise Line Input with Item ID: "
										+ promiseLineEle.getAttribute("ItemID"));
				throw exception;

			}
			// Read before calltranslatebarCode rewrites ItemID and UnitOfMeasure on this same
			// element.
			String originalItemIDStr = promiseLineEle.getAttribute("ItemID");
			debug("Origianl Item : " + originalItemIDStr);
			String originalUOM = promiseLineEle.getAttribute("UnitOfMeasure");
			debug("Origianl UOM : " + originalUOM);
			originalTranslatedEle = babyMamaItemsDoc
					.createElement("OriginalTranslatedItem");
			originalTranslatedEle.setAttribute(HDConstants.ORIGINAL_ITEM_ID,
					originalItemIDStr);
			originalTranslatedEle.setAttribute(HDConstants.ORIGINAL_UOM,
					originalUOM);
			babyMamaItemsDoc.getDocumentElement().appendChild(
					originalTranslatedEle);
			debug("Input tocalltranslatebarCode method in HDProcessInquiry : "
					+ XMLUtil.getXMLString(translateInDoc));

			debug("aliasDoc : " + XMLUtil.getXMLString(translateInDoc));
			debug("originalTranslatedEle : " + originalTranslatedEle);
			debug("promiseLineEle : " + promiseLineEle);

			// Fills originalTranslatedEle and, for non-bundles, aliasDoc, and rewrites the promise
			// line. It throws EXTN_10040 when no translation comes back, which aborts the whole
			// inquiry.
			calltranslatebarCode(translateInDoc, aliasDoc,
					originalTranslatedEle, promiseLineEle, aEnvironment);
			// Example: a bundle whose component is C1 is keyed C1; a plain item translated to T1
			// has no Component, so the lookup falls back to T1.
			String babyItemId = XPathUtil.getString(originalTranslatedEle,
					"Component/@ComponentItemID");
			if (babyItemId == null || "".equals(babyItemId)) {
				babyItemId = XPathUtil.getString(originalTranslatedEle,
						"@TranslatedItemID");
			}
			skuDetails.put(babyItemId, originalTranslatedEle);
			debug("OutPut String of tocalltranslatebarCode method in HDProcessInquiry : ");

		}
		// Published only after every typed line is translated, for other code running in the same
		// transaction.
		aEnvironment.setTxnObject("SKU_DETAILS", skuDetails);

		YFCDocument inDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement extnElem = inDoc.getDocumentElement().getChildElement("Extn");

		// Because && binds tighter than ||, the test reads as (Extn present and order header key
		// non-empty) or resource call; either one alone sets the flag.
		Boolean isResource = false;
		// Inquiries for an existing order and resource calls skip the exclusion nodes
		if(extnElem != null && (extnElem.getAttribute("ExtnOrderHeaderKey") != null)
				&& (!extnElem.getAttribute("ExtnOrderHeaderKey").equalsIgnoreCase(""))
				|| "Y".equalsIgnoreCase(strIsResourceCall)) {
			isResource = true;
		}
		// The service result replaces aInputDoc. promiseEle and inDocRootEle still point at the
		// root read before this call, and later reads of FulfillmentType, LevelOfService, Extn and
		// ReqStartDate go through them.
		if(!isResource){
			//Get Exclusion Nodes List.
			aInputDoc = CommonUtil.invokeService(aEnvironment, "HDGetExclusionNodes", aInputDoc);
		}
		YFCElement extnElement = inDocRootEle.getChildElement("Extn");
		String fulfillmentType = inDocRootEle.getAttribute("FulfillmentType");
		debug("Fulfillment Type : " + fulfillmentType);
		String vehicleType = "";
		// Only delivery requests get MaximumRecords, SourcingClassification, the FulfillmentType
		// rewrite and the inclusion-rule override.
		if ((fulfillmentType != null) && (fulfillmentType.equals("DEL"))) {
			Element promise = aInputDoc.getDocumentElement();
			if(!"DMS".equals(strExtnDispatchSystem)){
				
				String checkCapacityFlag = XPathUtil.getString(aInputDoc,
						"/Promise/@CheckCapacity");

				ArrayList<String> maxRecordsCodeList = null;
				String maxRecords = null;

				// CheckCapacity Y reads code type FIND_INV_MAX_RECORDS and N reads
				// FIND_INV_MAX_REC_NC. Any other value leaves the list null, so MaximumRecords is
				// not set.
				if ((checkCapacityFlag != null) && (checkCapacityFlag.equalsIgnoreCase("Y"))) {
					maxRecordsCodeList = HDSourcingUtil.getCommonCodes(aEnvironment,
							entCode, "FIND_INV_MAX_RECORDS", null);
				} else if ((checkCapacityFlag != null) && (checkCapacityFlag.equalsIgnoreCase("N"))) {
					maxRecordsCodeList = HDSourcingUtil.getCommonCodes(aEnvironment,
							entCode, "FIND_INV_MAX_REC_NC", null);
				}

				// Only the first common code value is used, and only when it is non-empty.
				if ((maxRecordsCodeList != null) && (maxRecordsCodeList.size() > 0)) {
					maxRecords = maxRecordsCodeList.get(0);
					if (maxRecords != null && !maxRecords.equals("")) {
						promise.setAttribute("MaximumRecords", maxRecords);
					}
				}
			}
			// Defaults to Y when there is no Extn; with an Extn, a missing ExtnConsiderInclRule
			// gives a value that is not "N", so the override below is skipped.
			String inclRuleFlag = "Y";
			if (extnElement != null) {
				vehicleType = extnElement.getAttribute("ExtnVehicleTypeCode");
				debug("vehicleType : " + vehicleType);
				aInputDoc.getDocumentElement().setAttribute(
						"SourcingClassification", vehicleType);
				inclRuleFlag = extnElement.getAttribute("ExtnConsiderInclRule");
				debug("ExtnConsiderInclRule : " + inclRuleFlag);
			}
			// LevelOfService is copied into FulfillmentType on the request; handleSourcingLiteCall
			// later sets it back to DEL for the sourcing-lite path.
			String carrierServiceCode = inDocRootEle
					.getAttribute("LevelOfService");
			debug("Level of service : " + carrierServiceCode);

			aInputDoc.getDocumentElement().setAttribute("FulfillmentType",
					carrierServiceCode);
			// Consider inclusion rule flag to false we will consider fresh
			// orgcode to pass it to find inventory
			if (inclRuleFlag != null && inclRuleFlag.equals("N")) {
				// origOrgCode becomes non-empty only here, which is what makes the response get
				// OrganizationCode restored after the find call.
				origOrgCode = aInputDoc.getDocumentElement().getAttribute(
						"OrganizationCode");
				// A fixed organization code replaces the requester's, and the requester's code
				// travels in ShipToAddress/@Department instead.
				aInputDoc.getDocumentElement().setAttribute("OrganizationCode",
						"HDUS");
				// We need to also pass shiptoaddress info as it is required to
				// identify inclusion rules on the fly
				Element shipToAddress = (Element) aInputDoc
						.getElementsByTagName("ShipToAddress").item(0);
				shipToAddress.setAttribute("Department", origOrgCode);
			}
		}

		// The allocation rule is set only when all four Extn flags are non-null. Example: Y, Y, Y,
		// Y gives INQUIRY; Y, Y, Y, N gives INQUIRY-NC.
		if (extnElement != null) {
			String isShipComplete = extnElement
					.getAttribute("ExtnIsShipComplete");
			String isLineShipComplete = extnElement
					.getAttribute("ExtnIsLineShipComplete");
			String isShipSingleNode = extnElement
					.getAttribute("ExtnIsShipSingleNode");
			String isLineShipSingleNode = extnElement
					.getAttribute("ExtnIsLineShipSingleNode");

			if (isShipComplete != null && isLineShipComplete != null
					&& isShipSingleNode != null && isLineShipSingleNode != null) {

				if (isShipComplete.equals("Y")
						&& isLineShipComplete.equals("Y")
						&& isShipSingleNode.equals("Y")
						&& isLineShipSingleNode.equals("Y")) {
					aInputDoc.getDocumentElement().setAttribute(
							"AllocationRuleID", "INQUIRY");
				} else {
					aInputDoc.getDocumentElement().setAttribute(
							"AllocationRuleID", "INQUIRY-NC");
				}
			}
		}

		// Retrieve the ExtnReSourceLevel
		String strExtnReSourceLevel = (String) aEnvironment.getTxnObject("ExtnReSourceLevel");
		// Runs after the rule above, so an order-level re-source from the transaction forces
		// INQUIRY even when the flags chose INQUIRY-NC.
		if (strExtnReSourceLevel != null && !strExtnReSourceLevel.isEmpty() &&
				strExtnReSourceLevel.equalsIgnoreCase("Order")) {
			// change the allocation rule id to "INQUIRY"
			aInputDoc.getDocumentElement().setAttribute("AllocationRuleID", "INQUIRY");
		}

		debug("FindInventory input after processing FT and SC : "
				+ XMLUtil.getXMLString(aInputDoc));

		debug("Input to FindInventory call in HDProcessInventoryInquiry : "
				+ XMLUtil.getXMLString(aInputDoc));

		// Format Zip Code to xxxxx Format, if the format is xxxxx-xxxx

		Node shipToAddressNode = XPathUtil.getNode(aInputDoc,
				"//Promise/ShipToAddress");
		String zipCode = null;
		String sZipCodeTrunc = null;
		// sZipCodeTrunc starts as the raw ZIP and is the value used for the density lookup below.
		if (null != shipToAddressNode) {
			Element shipToAddress = (Element) shipToAddressNode;
			zipCode = shipToAddress.getAttribute("ZipCode");
			sZipCodeTrunc = zipCode;
			if ((null != zipCode)) {
				// String.matches needs the whole value to fit. Example: "12345-6789" becomes
				// "12345"; "123456789" and "12345" are left unchanged.
				if (zipCode.matches("\\d{5}-\\d+")) {
					shipToAddress.setAttribute("ZipCode",
							zipCode.split("-")[0]);
					sZipCodeTrunc = zipCode.split("-")[0];
				}
			}
		}

		debug("Input to FindInventory call After ZipCodeFormat in HDProcessInventoryInquiry : "
				+ XMLUtil.getXMLString(aInputDoc));
		//Calculate Distance
		String sMaxDistance = null;
		// Looks up an organization-specific service radius first; the first non-null entry skips
		// the density-based calculation entirely.
		ArrayList<String> svcRadList = HDSourcingUtil.getCommonCodes(aEnvironment,
				orgCode, "STR_MAX_SVC_RADIUS", "STR_MAX_SVC_RADIUS_" + orgCode);

		if (svcRadList != null && svcRadList.size() > 0 && (svcRadList.get(0) != null)) {
			sMaxDistance = svcRadList.get(0);
		}
		else {
			//Work - Calculate Max Distance.
			Document inDocGetZipNodeDistList = XMLUtil.createDocument("HDStoreDensityInZipList");
			Element eleInGetZipNodeDistList = inDocGetZipNodeDistList.getDocumentElement();
			// Asks HDGetZipNodeDistanceList about the 5-digit ZIP only, so a ZIP+4 request matches
			// the same entry as its 5-digit form.
			eleInGetZipNodeDistList.setAttribute("ZipCode", sZipCodeTrunc);
			// Call service to get Density Indicator
			Document outDocGetZipNodeDistList = null;
			outDocGetZipNodeDistList = CommonUtil.invokeService(aEnvironment,
					"HDGetZipNodeDistanceList", inDocGetZipNodeDistList);
			// "L" is kept when the service returns no entry for this ZIP or the entry's
			// DensityIndicator is empty.
			String sDensityIndicator = "L";
			// The XPath picks the entry whose ZipCode equals the truncated ZIP, out of whatever
			// list the service returns.
			Element ele = (Element) XPathUtil.getXpathNode(outDocGetZipNodeDistList,
					"//HDStoreDensityInZipList/HDStoreDensityInZip[@ZipCode ='"
							+ sZipCodeTrunc + "']");
			if ((null != ele) && (null != ele.getAttribute("DensityIndicator")) &&
					(!"".equalsIgnoreCase(ele.getAttribute("DensityIndicator")))) {

				sDensityIndicator = ele.getAttribute("DensityIndicator");

			}
			// getCommonCodeList returns null when its API call throws, which leaves sMaxDistance
			// unset here and sends control to the fallback below.
			Document docOutCommonCodeList = null;
			if (sDensityIndicator != null && !sDensityIndicator.isEmpty()) {
				docOutCommonCodeList = getCommonCodeList(aEnvironment,
						entCode, "ZipDensityIndicator", sDensityIndicator);
			}
			if (docOutCommonCodeList != null) {
				NodeList nlCommonCodes = docOutCommonCodeList
						.getElementsByTagName("CommonCode");
				if (nlCommonCodes.getLength() > 0) {

					// The distance is the CodeShortDescription of the first matching
					// ZipDensityIndicator code.
					Element eleCommonCode = (Element) nlCommonCodes.item(0);
					sMaxDistance = eleCommonCode
							.getAttribute("CodeShortDescription");
				}
			}
			//if radius or Distance is unavailable
			if(sMaxDistance == null || sMaxDistance.isEmpty()){
				// Last fallbacks: the enterprise-wide MAX_SVC_RADIUS code, and "50" when that code
				// is absent.
				svcRadList =
						HDSourcingUtil.getCommonCodes(aEnvironment, entCode, "MAX_SVC_RADIUS", null);
				if (svcRadList != null && svcRadList.size() > 0
						&& (svcRadList.get(0) != null)) {
					sMaxDistance = svcRadList.get(0);
				}else{
					sMaxDistance= "50";
				}
			}

		}
		aInputDoc.getDocumentElement().setAttribute(
				"DistanceToConsider", sMaxDistance);
		// The radius found above is always sent in miles.
		aInputDoc.getDocumentElement().setAttribute(
				"DistanceUOMToConsider", "MILE");

		String strExtnSameDayCheck = XPathUtil.getString(aInputDoc,
				"/Promise/Extn/@ExtnSameDayCheck");
		// Get Req Start Date
		String strReqStartDate = promiseEle.getAttribute("ReqStartDate");
		// Keeps only the leading yyyy-MM-dd part of ReqStartDate, so it compares as text with
		// today formatted the same way.
		if (!YFCCommon.isStringVoid(strReqStartDate) && strReqStartDate.length() >= 10) {
			strReqStartDate = strReqStartDate.substring(0, 10);
		}

		// Get current Date
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// get current date time with Date()
		java.util.Date dtCurrentDate = new java.util.Date();
		// Today is taken in the JVM's default time zone.
		String sCurrentDate = dateFormat.format(dtCurrentDate);

		// Same-day DMS request for today: mark the level of service with _SD
		if (!YFCCommon.isStringVoid(strExtnDispatchSystem)
				&& "DMS".equalsIgnoreCase(strExtnDispatchSystem)
				&& !YFCCommon.isStringVoid(strExtnSameDayCheck)
				&& "Y".equalsIgnoreCase(strExtnSameDayCheck)
				&& sCurrentDate.equalsIgnoreCase(strReqStartDate)) {

			// Example: "STD" becomes "STD_SD". The suffix is removed from the response after the
			// find call, and handleDMSInquiryCall leaves it out of FulfillmentType.
			String sLevelOfService = aInputDoc.getDocumentElement().getAttribute("LevelOfService");
			sLevelOfService = sLevelOfService + "_SD";
			aInputDoc.getDocumentElement().setAttribute("LevelOfService", sLevelOfService);

		}
		// The clone is stored as the ShipToAddress context object before any branch-specific edits
		// such as handleSourcingLiteCall, so it holds the request as normalised up to this point.
		Document cloneDoc = CommonUtil.cloneDocument(aInputDoc);
		CommonUtil.setContextObject(aEnvironment, "ShipToAddress", cloneDoc);
		debug("Input to FindInventory call in HDProcessInventoryInquiry : "
				+ XMLUtil.getXMLString(aInputDoc));
		String extnItemSourcingSafetyInd = XPathUtil.getString(aInputDoc,
				"/Promise/Extn/@ExtnItemSourcingSafetyInd");
		// Wraps the current aInputDoc, which may be the exclusion-service output, so its Extn can
		// differ from the one read through inDocRootEle.
		YFCDocument promiseLineDoc =
				YFCDocument.getDocumentFor(aInputDoc);
		YFCElement extnEle = promiseLineDoc.getDocumentElement().getChildElement("Extn");  
		if (extnEle != null) {
			// The order header key counts only when the attribute is present and non-empty.
			Map<String, String> extnAttrMap = extnEle.getAttributes();
			boolean isExtnOrdHeadKeyExists = extnAttrMap.containsKey("ExtnOrderHeaderKey");
			String extnOrdHdrKey = extnAttrMap.get("ExtnOrderHeaderKey");
			String extnGetServicesOptions = extnEle.getAttribute("ExtnGetServiceOptions");
			String strDispatchSystem=extnEle.getAttribute("ExtnDispatchSystemOwnerInd"); 
			// Published only for DMS, so downstream code in the transaction sees DISPATCH_SYSTEM
			// only for those requests.
			if("DMS".equals(strDispatchSystem)){
				aEnvironment.setTxnObject("DISPATCH_SYSTEM", strDispatchSystem);
			}
			// The first matching case wins. First, delivery with service options takes the
			// sourcing-lite path. Second, delivery from DMS takes the DMS path. Third, a request
			// with an order header key gets possible schedules. Anything else takes the default
			// find. A sourcing-lite request therefore never reaches getPossibleSchedules, even
			// with an order key.
			if("DEL".equals(fulfillmentType)&& "Y".equalsIgnoreCase(extnGetServicesOptions)){
				// handleSourcingLiteCall sets CheckCapacity to N, so postProcess skips the
				// capacity and delivery date passes for this path.
				handleSourcingLiteCall(aEnvironment, aInputDoc);
				if(strDispatchSystem !=null && strDispatchSystem.equalsIgnoreCase("DMS")){
					// handleWCSInquiryCall changes the request only when ExtnSourceSystem is WCS.
					handleWCSInquiryCall(aEnvironment, aInputDoc);
					findInventoryOutput = CommonUtil.invokeAPI(aEnvironment,
							"global/template/api/find_Inventory_Inquiry.xml",								
							"findInventory", aInputDoc);
				}else{
					// handleSourcingLiteCall chose UseLandedCost from the ZIP lookup; the non-DMS
					// case here overrides that with Y.
					Element eleInputDoc = aInputDoc.getDocumentElement();
					XMLUtil.setAttribute(eleInputDoc,"UseLandedCost","Y");
					findInventoryOutput = CommonUtil.invokeAPI(aEnvironment,
							"global/template/api/find_Inventory_Inquiry.xml",								
							"findInventory", aInputDoc);
				}
				debug("HDProcessInventoryInquiry : response of the findInvenory in sourcing lite mode : "
						+ XMLUtil.getXMLString(findInventoryOutput));
			}else if("DEL".equals(fulfillmentType)&& "DMS".equals(strDispatchSystem)){
				// Runs before handleWCSInquiryCall, so a WCS request's OptimizationType and
				// UseUnplannedInventory settings are applied last.
				handleDMSInquiryCall(aEnvironment, aInputDoc);
				debug("HDProcessInventoryInquiry : This inquiry is initiated from the DMS enabled node : "
						+ XMLUtil.getXMLString(aInputDoc));
				handleWCSInquiryCall(aEnvironment, aInputDoc);
				debug("HDProcessInventoryInquiry : This inquiry is initiated from the DMS enabled node : "
						+ XMLUtil.getXMLString(aInputDoc));
				findInventoryOutput = CommonUtil.invokeAPI(aEnvironment,
						"global/template/api/find_Inventory_Inquiry_DMS.xml",								
						"findInventory", aInputDoc);
				debug("HDProcessInventoryInquiry : response of the findInvenory : "
						+ XMLUtil.getXMLString(findInventoryOutput));
			} else if (isExtnOrdHeadKeyExists && null != extnOrdHdrKey && !"".equals(extnOrdHdrKey)) {
				// This path sets neither the ExtnItemSourcingSafetyInd transaction object nor
				// UseLandedCost.
				findInventoryOutput  = getPossibleSchForOrder(aEnvironment, aInputDoc, extnAttrMap, strDispatchSystem);
			} else {
				debug("ExtnOrderHeaderKey is not available in Input XML ");
				if (!"DMS".equals(strDispatchSystem)) {
					// The transaction object is ON unless the request supplies a non-empty
					// indicator.
					if (extnItemSourcingSafetyInd != null
							&& !extnItemSourcingSafetyInd.equals("")) {
						aEnvironment.setTxnObject("ExtnItemSourcingSafetyInd",
								extnItemSourcingSafetyInd);
					} else {
						aEnvironment.setTxnObject("ExtnItemSourcingSafetyInd",
								"ON");
					}
					// Landed cost is used only for delivery inquiries on the default path.
					if("DEL".equals(fulfillmentType)) {
						Element eleInputDoc = aInputDoc.getDocumentElement();
						XMLUtil.setAttribute(eleInputDoc,"UseLandedCost","Y");
					}
					else {
						Element eleInputDoc = aInputDoc.getDocumentElement();
						XMLUtil.setAttribute(eleInputDoc,"UseLandedCost","N");
					}
					findInventoryOutput = CommonUtil.invokeAPI(aEnvironment,
							"global/template/api/find_Inventory_Inquiry.xml",
							"findInventory", aInputDoc);
				} else {
					findInventoryOutput = CommonUtil.invokeAPI(aEnvironment,
							"global/template/api/find_Inventory_Inquiry_DMS.xml",
							"findInventory", aInputDoc);
				}
			}
		} else {
			// With no Extn, the request always goes to the default template with landed cost off.
			if (extnItemSourcingSafetyInd != null
					&& !extnItemSourcingSafetyInd.equals("")) {
				aEnvironment.setTxnObject("ExtnItemSourcingSafetyInd",
						extnItemSourcingSafetyInd);
			} else {
				aEnvironment.setTxnObject("ExtnItemSourcingSafetyInd", "ON");
			}
			Element eleInputDoc = aInputDoc.getDocumentElement();
			XMLUtil.setAttribute(eleInputDoc,"UseLandedCost","N");
			findInventoryOutput = CommonUtil.invokeAPI(aEnvironment,
					"global/template/api/find_Inventory_Inquiry.xml",
					"findInventory", aInputDoc);
		}

		debug("Output to FindInventory call in HDProcessInventoryInquiry : "
				+ XMLUtil.getXMLString(findInventoryOutput));
		
		// Strip the same-day marker from the level of service
		Element eleFindInvOutput = findInventoryOutput.getDocumentElement();
		String strLevelOfService = eleFindInvOutput.getAttribute("LevelOfService");
		// DOM getAttribute gives "" for a missing attribute, so this test is then false. Example:
		// "STD_SD" has length 6 and becomes "STD".
		if (strLevelOfService.contains("_SD")) {
			int len = strLevelOfService.length();
			strLevelOfService = strLevelOfService.substring(0, len - 3);
			eleFindInvOutput.setAttribute("LevelOfService", strLevelOfService);
		}
		if(!origOrgCode.equals("")){
			findInventoryOutput.getDocumentElement().setAttribute("OrganizationCode",
					origOrgCode);
		}
		// Runs before the alias mapping below, so postProcess sees translated item ids; its ship
		// nodes and capacity do not depend on them.
		findInventoryOutput = postProcess(aEnvironment, aInputDoc, findInventoryOutput);
		
		// The find call only returns translated ids; a Component entry exists only for BUNDLE
		// lines, so the bundle mapping runs only when one was requested.
		NodeList componentNL = XPathUtil.getNodeList(babyMamaItemsDoc,"//Component");
		debug("babyMamaItemsDoc document in HDProcessInventoryInquiry : " + XMLUtil.getXMLString(babyMamaItemsDoc));
		if(componentNL.getLength()>0){
			convertToAliases(aEnvironment, findInventoryOutput, babyMamaItemsDoc, aInputDoc);
		}
		
		// The loop below does nothing when aliasDoc holds no Item, which is the case when every
		// typed line was a bundle.
		if (aliasDoc.hasChildNodes()) {
			NodeList itemNodeList = XPathUtil.getNodeList(aliasDoc, "//Item");
			int itemLenght = itemNodeList.getLength();
			Element InventorySuppliesEle = null;
			for (int count = 0; count < itemLenght; count++) {

				Element transElement = (Element) itemNodeList.item(count);
				String translatedItemStr = transElement
						.getAttribute(HDConstants.TRANSLATED_ITEM_ID);
				String originalItemStr = transElement
						.getAttribute(HDConstants.ORIGINAL_ITEM_ID);
				String isAvailForWeb = transElement
						.getAttribute("ExtnIsAvailableForWebSale");
				String translatedUOMStr = transElement
						.getAttribute(HDConstants.TRANSLATED_UOM);
				String originalUOMStr = transElement
						.getAttribute(HDConstants.ORIGINAL_UOM);

				// Only the first supply item with the translated id and UOM is renamed back to the
				// requested id and UOM.
				InventorySuppliesEle = (Element) XPathUtil.getXpathNode(
						findInventoryOutput,
						"//InventorySupplies/Items/Item[@ItemID='" + translatedItemStr +
						"'and @UnitOfMeasure='" + translatedUOMStr + "']");
				if(!XMLUtil.isVoid(InventorySuppliesEle)){
					InventorySuppliesEle.setAttribute("ItemID",originalItemStr);
					InventorySuppliesEle.setAttribute("UnitOfMeasure",originalUOMStr);
				}
				
				// One query covers unavailable, promise and service lines carrying the translated
				// pair, and each gets the requested id, UOM and the web-sale flag.
				NodeList aliasitemNodeList = XPathUtil.getNodeList(
						findInventoryOutput,
						"//UnavailableLine[@ItemID='" + translatedItemStr
								+ "' and @UnitOfMeasure='" + translatedUOMStr
								+ "']  | " + "//PromiseLine[@ItemID='"
								+ translatedItemStr
								+ "' and @UnitOfMeasure='" + translatedUOMStr
								+ "']" + " | " + "//PromiseServiceLine[@ItemID='"
								+ translatedItemStr
								+ "' and @UnitOfMeasure='" + translatedUOMStr
								+ "']");
				int countAliaslen = aliasitemNodeList.getLength();

				for (int countAlias = 0; countAlias < countAliaslen; countAlias++) {
					((Element)aliasitemNodeList.item(countAlias)).setAttribute("ItemID",originalItemStr);
					((Element)aliasitemNodeList.item(countAlias)).setAttribute("UnitOfMeasure",originalUOMStr);
					((Element)aliasitemNodeList.item(countAlias)).setAttribute("ExtnIsAvailableForWebSale",isAvailForWeb);
				}

			}
		}
		// Add the green tag promise lines to the output, assigned to their own ship node
		if(promiseLineGreenTagList != null && promiseLineGreenTagList.getLength() > 0){

			// Uses the first PromiseLines anywhere in the response; one is created under the root
			// when the call returned none, so green tag lines always have a parent.
			Element promiseLines = (Element) XPathUtil.getNode(findInventoryOutput,
					"//PromiseLines");

			if(promiseLines == null){
				debug("No Promise lines found in Inventory returned, Creating Lines for Green Tag Elements");
				
				Element rootElement = findInventoryOutput.getDocumentElement();
				promiseLines = XMLUtil.createChild(rootElement, "PromiseLines");

			}
			for(int i=0;i<promiseLineGreenTagList.getLength();i++){			
				Element greenTagElement=(Element) promiseLineGreenTagList.item(i);
				// Only lines taken out of the request are added; lines left in it are already in the output.
				if(greenTagElement!=null && greenTagElement.getParentNode()==null){
					// The ShipNodes element is replaced by an Assignment. Example: a line with
					// RequiredQty 3 whose first ShipNode is N1 gets Assignment ShipNode=N1
					// Quantity=3.
					Element shipNode= (Element)greenTagElement.getElementsByTagName("ShipNodes").item(0);
					if(shipNode!=null){
						Element shipNodeElement= (Element)shipNode.getElementsByTagName("ShipNode").item(0);
						if(shipNodeElement!=null){
							shipNodeID=shipNodeElement.getAttribute("Node");
							greenTagElement.removeChild(shipNode);
							
							//Adding Assignment to currnet Green tag Element.
							Element assignments=XMLUtil.createChild(greenTagElement, "Assignments");
							Element assignment=XMLUtil.createChild(assignments, "Assignment");
							assignment.setAttribute("ShipNode", shipNodeID);
							assignment.setAttribute("Quantity", greenTagElement.getAttribute("RequiredQty"));
							
							// The line belongs to the request document, so it is deep-imported
							// into the response before being appended.
							promiseLines.appendChild(findInventoryOutput.importNode(greenTagElement, true));
						}
					}
				}
			}	
		}
		// Formatting the output document to be sent back from web service
		formatWebServiceOutput(requestedItems, findInventoryOutput);

		debug("Output of FindInventory to webserice call in HDProcessInventoryInquiry : "
				+ XMLUtil.getXMLString(findInventoryOutput));

		debug("IP setback ZipCode Format to xxxxx-xxxx in HDProcessInventoryInquiry : "
				+ XMLUtil.getXMLString(aInputDoc));

		return findInventoryOutput;
	}

	/**
	 * Returns the getCommonCodeList output for one code type, optionally one value, under the
	 * given organization. Any exception is printed and yields null, and callers test for null.
	 */
	private Document getCommonCodeList(YFSEnvironment env, String entCode,
			String codeType, String codeValue){
		Document getCommonCodeOutput = null;
		try {
			Document getCommonCodeInput = XMLUtil
					.createDocument("CommonCode");
			Element rootEle = getCommonCodeInput.getDocumentElement();
			rootEle.setAttribute("CodeType", codeType);
			if (codeValue != null) {
				rootEle.setAttribute("CodeValue", codeValue);
			}
			rootEle.setAttribute("OrganizationCode", entCode);
			mLogger.debug("getCommonCodeInput" + XMLUtil.getXMLString(getCommonCodeInput));
			getCommonCodeOutput = CommonUtil.invokeAPI(env, "getCommonCodeList", getCommonCodeInput);
			mLogger.debug("End getCommonCodeList with output" + XMLUtil.getXMLString(getCommonCodeOutput));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getCommonCodeOutput;
	}
	
	/**
	 * Handles two WCS cases. With service options, ship-complete and single-node flags are all set
	 * to N, OptimizationType to 01 and UseUnplannedInventory to N. Otherwise the allocation rule
	 * is WCS-INQ and unplanned inventory is used. The flags change after the allocation rule was
	 * chosen in processInventoryInquiry, so they only travel in the request.
	 */
	private void handleWCSInquiryCall(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception
	{
		Element aInputEle = aInputDoc.getDocumentElement();
		Element aInputExtnEle = XMLUtil.getChildElement(aInputEle, "Extn");

		if (!YFCCommon.isVoid(aInputExtnEle)) {

			String wcsString = aInputExtnEle.getAttribute("ExtnSourceSystem");
			String extnGetServicesOptions= aInputExtnEle.getAttribute("ExtnGetServiceOptions");
			
			if (wcsString != null
					&& wcsString.equalsIgnoreCase("WCS")
					&& extnGetServicesOptions != null
							&& extnGetServicesOptions.equalsIgnoreCase("Y")) {
				aInputExtnEle.setAttribute("ExtnIsShipComplete", "N");
				aInputExtnEle.setAttribute("ExtnIsLineShipComplete", "N");
				aInputExtnEle.setAttribute("ExtnIsShipSingleNode", "N");
				aInputExtnEle.setAttribute("ExtnIsLineShipSingleNode", "N");
				aInputEle.setAttribute("OptimizationType", "01");
				aInputEle.setAttribute("UseUnplannedInventory", "N");
			}else if(wcsString != null
					&& wcsString.equalsIgnoreCase("WCS")){
				aInputEle.setAttribute("AllocationRuleID", "WCS-INQ");
				aInputEle.setAttribute("OptimizationType", "01");
				aInputEle.setAttribute("UseUnplannedInventory", "Y");
			}
		}
	}

	/**
	 * Turns an inquiry for an existing order into a getPossibleSchedules request. Overrides carry
	 * any requested delivery date and ship node, and root and ShipToAddress attributes are carried
	 * across. OrderHeaderKey is set after that copy, so it wins over a copied attribute of the
	 * same name. Each PromiseLine adds an OrderLine with its ExtnOrderLineKey.
	 */
	private Document getPossibleSchForOrder(YFSEnvironment aEnvironment, Document aInputDoc, Map<String, String> extnAttrMap, String strDispatchSystem) throws Exception {

		YFCDocument promiseLineDoc =
				YFCDocument.getDocumentFor(aInputDoc);
		YFCElement promiseInDocRootEle =
				promiseLineDoc.getDocumentElement();
		String extnOrdHdrKey =extnAttrMap.get("ExtnOrderHeaderKey");
		String extnReqDeliveryDate = extnAttrMap.get("ExtnReqDeliveryDate");
		// Create Possible Schedules Input document and init the roots
		Document possibleSchInputDoc = createPossibleSchInputDoc();
		Element possibleSchRootEle = possibleSchInputDoc.getDocumentElement();        
		Element possibleSchShipToEle = XMLUtil.getChildElement(possibleSchInputDoc.getDocumentElement(), "ShipToAddress"); 
		Document promiseInputDoc = promiseLineDoc.getDocument();
		Element promiseInputRootEle = promiseInputDoc.getDocumentElement();
		Element overrides = XMLUtil.createChild(possibleSchRootEle, "Overrides");		
		String extnShipNode = extnAttrMap.get("ExtnShipNode");
		if(extnReqDeliveryDate!=null && !extnReqDeliveryDate.equalsIgnoreCase("")){			
			overrides.setAttribute("ReqDeliveryDate",extnReqDeliveryDate );			
		}
		if(extnShipNode != null && !extnShipNode.equalsIgnoreCase("")){
			overrides.setAttribute("ShipNode", extnShipNode);
		}	
		Element shipToAddrFromInputDoc=XMLUtil.getChildElement(promiseInputRootEle, "ShipToAddress");
		XMLUtil.copyAttributes(possibleSchRootEle,promiseInputDoc.getDocumentElement());
		XMLUtil.copyAttributes(possibleSchShipToEle,shipToAddrFromInputDoc);
		//Add Order Header Key And Order Line Keys
		YFCDocument possbileSchYFCDoc = YFCDocument.getDocumentFor(possibleSchInputDoc);
		possbileSchYFCDoc.getDocumentElement().setAttribute("OrderHeaderKey", extnOrdHdrKey);
		YFCNodeList<YFCElement> promiseLineNL = promiseInDocRootEle.
				getChildElement("PromiseLines").getElementsByTagName("PromiseLine");
		int numOfPromiseLines = promiseLineNL.getLength();
		YFCElement inputRootEle = possbileSchYFCDoc.getDocumentElement();
		YFCElement multiOrdLinesEle = inputRootEle.getChildElement("MultipleOrderLines");
		String extnOrderLineKey = "";
		for (int i = 0 ; i < numOfPromiseLines ; i++){
			YFCElement promiseLineEle = promiseLineNL.item(i);
			YFCElement extnFromPromiseLine = promiseLineEle.getChildElement("Extn");
			extnOrderLineKey = extnFromPromiseLine.getAttribute("ExtnOrderLineKey");
			YFCElement ordLineEle = multiOrdLinesEle.createChild("OrderLine");
			ordLineEle.setAttribute("OrderLineKey", extnOrderLineKey);
		}
		Document outdoc = null;
		// Only a non-null value other than DMS takes the default template; a null dispatch system
		// also takes the _DMS template.
		if(strDispatchSystem !=null && !strDispatchSystem.equalsIgnoreCase("DMS")){
			outdoc = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/find_Inventory_Inquiry.xml",
				"getPossibleSchedules", possbileSchYFCDoc.getDocument());
			
		}else{
			outdoc = CommonUtil.invokeAPI(aEnvironment,
					"global/template/api/find_Inventory_Inquiry_DMS.xml",
					"getPossibleSchedules", possbileSchYFCDoc.getDocument());		
		}
		return outdoc;
	}
	/**
	 * Builds the skeleton getPossibleSchForOrder depends on: it looks up ShipToAddress and
	 * MultipleOrderLines by name and expects both to exist.
	 */
	private Document createPossibleSchInputDoc() {
		YFCDocument doc = YFCDocument.createDocument("Promise");
		YFCElement promiseEle = doc.getDocumentElement();
		promiseEle.createChild("ShipToAddress");
		promiseEle.createChild("MultipleOrderLines");
		return doc.getDocument();
	}
	/*
	 * Removes the bundle component lines from the final document.
	 */
	private void formatWebServiceOutput(ArrayList<String> requestedItems,
			Document findInventoryOutput) throws Exception {

		// Deletes bundle component lines, meaning any unavailable or promise line with a non-empty
		// BundleParentLineId, wherever they sit in the response. Each matched node is detached
		// through its own parent.
		String xpathStr = "//UnavailableLine[string-length(@BundleParentLineId)>0] | " +
				"//PromiseLine[string-length(@BundleParentLineId)>0]";

		NodeList unWantedLinesNodeList = XPathUtil.getNodeList(findInventoryOutput, xpathStr);
		int lineLen = unWantedLinesNodeList.getLength();

		for(int lineCount = 0; lineCount < lineLen; lineCount++){
			unWantedLinesNodeList.item(lineCount).getParentNode().removeChild(unWantedLinesNodeList.item(lineCount));
		}
	}
	/*
	 * Service method that takes the output document of find inventory 
	 * and converts all the Baby/Component items to its respective 
	 * Mama item, converting the quantities by the kit quantity.
	 */
	private void convertToAliases(YFSEnvironment aEnvironment,
			Document findInventoryOutput,
			Document babyMamaItemsDoc, Document aInputDoc) throws Exception{
		
		// Handles bundle lines only. The path starts with //, so it searches the whole
		// babyMamaItemsDoc, not just below the root element.
		NodeList translatedLines = XPathUtil.getNodeList(babyMamaItemsDoc.getDocumentElement(),
				"//OriginalTranslatedItem[@KitCode='BUNDLE']");
		
		if(translatedLines!=null && translatedLines.getLength()>0){

			Element inventorySupplies = null;
			Element cloneSupplies = null;
			double kitQuantity = 0.0;
			double lineQuantity = 0.0;
			
			for(int count=0; count<translatedLines.getLength(); count++){
				Element currentTranslatedLine = (Element)translatedLines.item(count);
				// LineId and Quantity were recorded by calltranslatebarCode from the request line,
				// and they are the keys used to find this line in the response.
				String lineID = currentTranslatedLine.getAttribute("LineId");
				String translatedItemID = currentTranslatedLine.getAttribute("TranslatedItemID");
				lineQuantity = Double.parseDouble(currentTranslatedLine.getAttribute("Quantity"));
				String originalItemID = currentTranslatedLine.getAttribute("originalItemID");
				String translatedUOM = currentTranslatedLine.getAttribute("TranslatedUOM");
				String originalUOM = currentTranslatedLine.getAttribute("originalUOM");
				String isAvailableForWeb = currentTranslatedLine.getAttribute("ExtnIsAvailableForWebSale");
				
				//Get Details of Component in current translated line
				Element translatedLineComponent = (Element)
						XPathUtil.getNode(currentTranslatedLine, "Component");
				String componentItemID = translatedLineComponent.getAttribute("ComponentItemID");
				String componentItemUOM = translatedLineComponent.getAttribute("ComponentUnitOfMeasure");
				String componentKitQty = translatedLineComponent.getAttribute("KitQuantity");

				// A blank KitQuantity only logs and leaves the response lines and supplies of this
				// bundle unchanged.
				if(componentKitQty!=null && !componentKitQty.equals("")){
					
					kitQuantity = Double.parseDouble(componentKitQty);
					
					// Response lines with the same LineId are taken as this bundle's lines and
					// renamed back to the requested item.
					NodeList returnedLines = XPathUtil.getNodeList(findInventoryOutput.getDocumentElement(),
							"//UnavailableLine[@LineId='"+lineID+"']" + " | "
									+ "//PromiseLine[@LineId='"+lineID+"']");
					
					//No match for Aliased item with quantity conversion of Baby to mama. Probably from Component Item.
					if(returnedLines==null || (returnedLines!=null && returnedLines.getLength()==0)){
						// With no LineId match, lines are matched by the component quantity.
						// Example: kit 4 and line quantity 2 give 8.00, so only lines whose
						// RequiredQty text is exactly "8.00" match.
						BigDecimal totalQty = new BigDecimal((kitQuantity * lineQuantity)).setScale(2, RoundingMode.HALF_UP);
						returnedLines = XPathUtil.getNodeList(findInventoryOutput.getDocumentElement(),
								"//UnavailableLine[@RequiredQty='"+totalQty+"']" + " | "
										+ "//PromiseLine[@RequiredQty='"+totalQty+"']");
						for(int lineCount=0; lineCount<returnedLines.getLength(); lineCount++){
							Element lineEle = (Element)returnedLines.item(lineCount);
							lineEle.setAttribute("ItemID", originalItemID);
							lineEle.setAttribute("UnitOfMeasure", originalUOM);
							lineEle.setAttribute("ExtnIsAvailableForWebSale", isAvailableForWeb);
							// String.valueOf(2.0) gives "2.0", so the restored quantity is written
							// as a decimal; the matching Assignment is reset the same way.
							lineEle.setAttribute("RequiredQty", String.valueOf(lineQuantity));
							lineEle.setAttribute("IsBundleParent", "Y");
							
							Element assignment = (Element)XPathUtil.getNode(lineEle,"Assignments/Assignment[@Quantity='"+
									totalQty+"']");
							if(assignment != null){
								assignment.setAttribute("Quantity", String.valueOf(lineQuantity));
							}
						}
					}//Matching aliased item is returned. This is Component returned after substitution
					else{
						for(int lineCount=0; lineCount<returnedLines.getLength(); lineCount++){
							Element lineEle = (Element)returnedLines.item(lineCount);
							lineEle.setAttribute("ItemID", originalItemID);
							lineEle.setAttribute("UnitOfMeasure", originalUOM);
							lineEle.setAttribute("ExtnIsAvailableForWebSale", isAvailableForWeb);
							lineEle.setAttribute("IsBundleParent", "Y");
						}
					}
					inventorySupplies = (Element)XPathUtil.getXpathNode
							(findInventoryOutput, "//InventorySupplies/Items");
					Element componentItemSupplies = (Element)XPathUtil.getXpathNode
							(findInventoryOutput, "//InventorySupplies/Items/Item[@ItemID='"+componentItemID +
									"' and @UnitOfMeasure='"+componentItemUOM+"']");
					
					// Supplies for the bundle item are looked up under both its translated and its
					// requested id and UOM.
					Element mamaItemSupplies = (Element) XPathUtil.getXpathNode(findInventoryOutput,
							"//InventorySupplies/Items/Item[@ItemID='" + translatedItemID
									+ "' and @UnitOfMeasure='" + translatedUOM + "']"
									+ " | //InventorySupplies/Items/Item[@ItemID='" + originalItemID
									+ "' and @UnitOfMeasure='" + originalUOM + "']");
					
					// Only when the bundle item has no supplies but the component does: the
					// component's supplies are deep-cloned, renamed to the requested item and
					// appended. The component entry stays in place.
					if(mamaItemSupplies == null && componentItemSupplies != null){
						//InventorySupplies for Mama Item doesn't exist: clone the component supplies and rename them.
						cloneSupplies = (Element)componentItemSupplies.cloneNode(true);
						cloneSupplies.setAttribute("ItemID", originalItemID);
						cloneSupplies.setAttribute("UnitOfMeasure", originalUOM);
						HDInventoryActionsForBabyMamaAPI conversionApi = new HDInventoryActionsForBabyMamaAPI();
						NodeList supplyList = cloneSupplies.getElementsByTagName("Supply");
						for(int i=0;i<supplyList.getLength();i++){
							Element supplyElement = (Element)supplyList.item(i);
							String availQtyStr = supplyElement.getAttribute("AvailableQuantity");
							// Empty and "0" quantities keep their value. Others are truncated to
							// whole units, e.g. "7.9" becomes 7, before
							// HDInventoryActionsForBabyMamaAPI.getConvertedQty is called with the
							// component UOM, 1.0 and the kit quantity.
							if((!availQtyStr.equals("")) & (!availQtyStr.equals("0"))){
								int availQtyint = (int) Double.parseDouble(availQtyStr);
								double convertedQty = conversionApi.getConvertedQty(aEnvironment,
										findInventoryOutput.getDocumentElement().getAttribute("EnterpriseCode"),
										componentItemUOM,1.0,kitQuantity,availQtyint);
								supplyElement.setAttribute("AvailableQuantity", String.valueOf(convertedQty));
							}
						}
						inventorySupplies.appendChild(cloneSupplies);
						
					}
				}else{
					mLogger.debug("Kit Quantity returned is Blank for Item, "+originalItemID+" on Line "+lineID);
				}
			}		
		}
	}

	/**
	 * Converts the bundle parent lines and the component supplies in the find
	 * inventory output back to the original item id and UOM.
	 *
	 * @param aEnvironment
	 * @param findInventoryOutput
	 * @param componentNL
	 * @param babyMamaItemsDoc
	 * @param aInputDoc
	 */
	private void replaceMamaWithAlias(YFSEnvironment aEnvironment,
			Document findInventoryOutput, NodeList componentNL, Document babyMamaItemsDoc, Document aInputDoc)
					throws Exception {

		if (mIsDebugEnabled) {
			debug("Input to replaceMamaWithAlias method in HDProcessInquiry : "
					+ XMLUtil.getXMLString(findInventoryOutput));
		}

		// Renames bundle parent lines to the requested item, then converts component supplies to
		// the requested item unless the component was itself requested.
		String enterPriseCodefind =findInventoryOutput.getDocumentElement()
				.getAttribute("EnterpriseCode");

		// Lines marked IsBundleParent by convertToAliases are the ones renamed here.
		NodeList mamaNodeList = XPathUtil.getNodeList(findInventoryOutput,
				"//UnavailableLine[@IsBundleParent='Y']  | " +
				"//PromiseLine[@IsBundleParent='Y']");
		int mamaCountlen = mamaNodeList.getLength();
		for (int mamaCount = 0; mamaCount < mamaCountlen; mamaCount++) {
			String mamaItemIDStr = ((Element) mamaNodeList.item(mamaCount))
					.getAttribute("ItemID");
			String mamaUOMStr = ((Element) mamaNodeList.item(mamaCount))
					.getAttribute("UnitOfMeasure");

			// The requested id and UOM come from the OriginalTranslatedItem whose translated id
			// and UOM equal the line's current values.
			String originalItemIStr = XPathUtil.getString(babyMamaItemsDoc,
					"/Items/OriginalTranslatedItem[@TranslatedItemID='"
							+ mamaItemIDStr + "' and @TranslatedUOM='"
							+ mamaUOMStr + "']/@originalItemID");

			String originalUOMIStr = XPathUtil.getString(babyMamaItemsDoc,
					"/Items/OriginalTranslatedItem[@TranslatedItemID='"
							+ mamaItemIDStr + "' and @TranslatedUOM='"
							+ mamaUOMStr + "']/@originalUOM");

			String isSellableInWeb = XPathUtil.getString(babyMamaItemsDoc,
					"/Items/OriginalTranslatedItem[@TranslatedItemID='"
							+ mamaItemIDStr
							+ "']/@ExtnIsAvailableForWebSale");
			((Element) mamaNodeList.item(mamaCount)).setAttribute("ItemID",
					originalItemIStr);
			((Element) mamaNodeList.item(mamaCount)).setAttribute(
					"ExtnIsAvailableForWebSale", isSellableInWeb);
			((Element) mamaNodeList.item(mamaCount)).setAttribute(
					"UnitOfMeasure", originalUOMIStr);
		}

		NodeList componentNodeList = babyMamaItemsDoc.getDocumentElement()
				.getElementsByTagName("Component");

		int complen = componentNodeList.getLength();
		Element componentElement = null;
		String originalItemID = null;
		String originalUOM = null;
		String componentItemID = null;
		String ComponentUOM = null;
		String kitQuantityStr = null;
		Element InventorySuppliesEle = null;
		NodeList supplyNL = null;
		Element supplyEle = null;
		String availQtyStr = null;
		for (int compCount = 0; compCount < complen; compCount++) {
			componentElement = (Element) componentNodeList.item(compCount);
			originalItemID = ((Element) componentElement.getParentNode())
					.getAttribute(HDConstants.ORIGINAL_ITEM_ID);
			originalUOM = ((Element) componentElement.getParentNode())
					.getAttribute(HDConstants.ORIGINAL_UOM);

			componentItemID = componentElement.getAttribute("ComponentItemID");
			ComponentUOM = componentElement
					.getAttribute("ComponentUnitOfMeasure");

			// KitQuantity defaults to 1 and is truncated to an int. Example: "2.5" becomes 2.
			kitQuantityStr = componentElement.getAttribute("KitQuantity");
			int kitQuantityInt=1;
			if (!kitQuantityStr.equals("")) {
				kitQuantityInt = (int) Double.parseDouble(kitQuantityStr);
			}
			// When the component's own id and UOM appear on a request line, that item was asked
			// for directly and its supplies are left unconverted.
			NodeList isBabyInInputXML = XPathUtil
					.getNodeList(aInputDoc,
							"//UnavailableLine[@ItemID='"
									+ componentItemID
									+ "' and @UnitOfMeasure='" + ComponentUOM
									+ "']  | " + "//PromiseLine[@ItemID='"
									+ componentItemID
									+ "' and @UnitOfMeasure='" + ComponentUOM
									+ "']");
			// Check if Baby item or componentItemID was input in the input
			// document. If so we don't have to convert anything for that item
			// as it is requested for baby item going forward.
			if (isBabyInInputXML.getLength() == 0) {

				InventorySuppliesEle = (Element) XPathUtil.getXpathNode(
						findInventoryOutput,
						"//InventorySupplies/Items/Item[@ItemID='"
								+ componentItemID + "' and @UnitOfMeasure='"
								+ ComponentUOM + "']");
				int suplen = 0;
				if (InventorySuppliesEle != null) {

					supplyNL = InventorySuppliesEle
							.getElementsByTagName("Supply");
					suplen = supplyNL.getLength();
					// A supply item with no Supply entries is only renamed and marked Converted.
					if (supplyNL.getLength() == 0) {

						InventorySuppliesEle
						.setAttribute("ItemID", originalItemID);
						InventorySuppliesEle.setAttribute("UnitOfMeasure",
								originalUOM);
						InventorySuppliesEle.setAttribute("Converted", "Y");
					}

				}

				for (int supCount = 0; supCount < suplen; supCount++) {

					supplyEle = (Element) supplyNL.item(supCount);

					availQtyStr = supplyEle.getAttribute("AvailableQuantity");
					// Empty or "0" AvailableQuantity is written back as "0.0"; other values are
					// truncated to int and converted by getConvertedQty.
					double convertedQty=0.0;
					if ((!availQtyStr.equals("") & (!availQtyStr.equals("0"))) ) {
						int availQtyint = (int) Double.parseDouble(availQtyStr);
						HDInventoryActionsForBabyMamaAPI HDConvertQty = new HDInventoryActionsForBabyMamaAPI();
						convertedQty= HDConvertQty.getConvertedQty(aEnvironment,
								enterPriseCodefind, ComponentUOM, 1.0, kitQuantityInt,  availQtyint);
					
					}	
					supplyEle.setAttribute("AvailableQuantity",
							String.valueOf(convertedQty));

					((Element) supplyEle.getParentNode().getParentNode()
							.getParentNode().getParentNode())
							.setAttribute("ItemID", originalItemID);

					((Element) supplyEle.getParentNode().getParentNode()
							.getParentNode().getParentNode())
							.setAttribute("UnitOfMeasure", originalUOM);

					((Element) componentElement.getParentNode())
					.setAttribute("Converted", "Y");

					debug("findInventory output in HDProcessInquiry.replaceMamaWithAlias "
							+ findInventoryOutput);

				}

			}
		}

	}

	/**
	 * Translates one request line through translateBarCode. It records the translation in
	 * originalTranslateElement and, for non-bundles, in aliasDoc, then rewrites the line's ItemID
	 * and UnitOfMeasure to the inventory item. WithComponentDetails is Y only while the API runs;
	 * if the call throws, the reset to N is not reached.
	 */
	private void calltranslatebarCode(Document translateInDoc,
			Document aliasDoc, Element originalTranslateElement,
			Element promiseLineEle, YFSEnvironment aEnvironment)
					throws Exception {
		String translatedItemIDStr = null;
		String inventoryUOMStr = null;
		String bundleStr = null;
		Element componentEle = null;
		debug("Input for translaebarCode API in HDProcessInquiry"
				+ XMLUtil.getXMLString(translateInDoc));
		String originalItemIDStr = promiseLineEle
				.getAttribute("ItemID");
		aEnvironment.setTxnObject("WithComponentDetails", "Y");
		Document translateBarcodOutDoc = CommonUtil.invokeAPI(
				aEnvironment, "translateBarCode",
				translateInDoc);
		aEnvironment.setTxnObject("WithComponentDetails", "N");

		debug("Output of translaebarCode API in HDProcessInquiry"
				+ XMLUtil.getXMLString(translateBarcodOutDoc));
		// Without an ItemContextualInfo in the response, the item counts as unknown and EXTN_10040
		// is thrown.
		if (!XMLUtil.getElementsByTagName(
				translateBarcodOutDoc.getDocumentElement(),
				HDConstants.ITEM_CONTEXT_INFO).isEmpty()) {
			// Each XPath reads the first Translation, so only the first translation returned is
			// used.
			bundleStr = XPathUtil
					.getString(
							translateBarcodOutDoc,
							"/BarCode/Translations/Translation/ItemContextualInfo/@KitCode");
			translatedItemIDStr = XPathUtil
					.getString(
							translateBarcodOutDoc,
							"/BarCode/Translations/Translation/ItemContextualInfo/@ItemID");
			String isAvailableForWebSale = XPathUtil
					.getString(
							translateBarcodOutDoc,
							"/BarCode/Translations/Translation/ItemContextualInfo/@OMSID");
			inventoryUOMStr = XPathUtil
					.getString(
							translateBarcodOutDoc,
							"/BarCode/Translations/Translation/ItemContextualInfo/@InventoryUOM");
			String componentItemIDStr = XPathUtil
					.getString(
							translateBarcodOutDoc,
							"/BarCode/Translations/Translation/ItemContextualInfo/Component/@ComponentItemID");
			String componentUOMStr = XPathUtil
					.getString(
							translateBarcodOutDoc,
							"/BarCode/Translations/Translation/ItemContextualInfo/Component/@ComponentUnitOfMeasure");
			String kitQuantityStr = XPathUtil
					.getString(
							translateBarcodOutDoc,
							"/BarCode/Translations/Translation/ItemContextualInfo/Component/@KitQuantity");
			String statusStr = XPathUtil.getString(
					translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/@Status");

			// Only non-bundle items go into aliasDoc; bundles are mapped back through
			// babyMamaItemsDoc by convertToAliases.
			if(!bundleStr.equals("BUNDLE")){
				Element itemEle = aliasDoc.createElement("Item");
				itemEle.setAttribute(HDConstants.ORIGINAL_ITEM_ID, promiseLineEle
						.getAttribute("ItemID"));
				itemEle.setAttribute(HDConstants.TRANSLATED_ITEM_ID,
						translatedItemIDStr);
				itemEle.setAttribute(HDConstants.ORIGINAL_UOM, promiseLineEle
						.getAttribute("UnitOfMeasure"));
				itemEle.setAttribute(HDConstants.TRANSLATED_UOM, inventoryUOMStr);
				itemEle.setAttribute("ExtnIsAvailableForWebSale",
						isAvailableForWebSale);
				aliasDoc.getDocumentElement().appendChild(itemEle);
			}

			// Translation element
			promiseLineEle.setAttribute("ItemID", translatedItemIDStr);
			promiseLineEle.setAttribute("UnitOfMeasure", inventoryUOMStr);

			NodeList extnList = promiseLineEle.getElementsByTagName("Extn");
			if (extnList != null && extnList.getLength() > 0
					&& (extnList.item(0)) != null) {

				Element extn = (Element) extnList.item(0);
				extn.setAttribute("ExtnStatus", statusStr);

			}
			// LineId and RequiredQty are kept because convertToAliases matches response lines by
			// LineId and, failing that, by component quantity.
			originalTranslateElement.setAttribute("LineId",
					promiseLineEle.getAttribute("LineId"));

			originalTranslateElement.setAttribute("Quantity",
					promiseLineEle.getAttribute("RequiredQty"));
			originalTranslateElement.setAttribute(
					HDConstants.TRANSLATED_ITEM_ID, translatedItemIDStr);
			originalTranslateElement.setAttribute(HDConstants.TRANSLATED_UOM,
					inventoryUOMStr);
			originalTranslateElement.setAttribute(HDConstants.KIT_CODE,
					bundleStr);
			originalTranslateElement.setAttribute("ExtnIsAvailableForWebSale",
					isAvailableForWebSale);

			// The Component child is what later selects the component id as the SKU_DETAILS key
			// and triggers convertToAliases.
			if ("BUNDLE".equals(bundleStr)) {

				// Component Element
				componentEle = originalTranslateElement.getOwnerDocument().createElement(
						"Component");
				componentEle = originalTranslateElement.getOwnerDocument().createElement(
						"Component");
				componentEle.setAttribute("ComponentItemID",
						componentItemIDStr);
				componentEle.setAttribute("ComponentUnitOfMeasure",
						componentUOMStr);
				componentEle.setAttribute("KitQuantity", kitQuantityStr);

				originalTranslateElement.appendChild(componentEle);

			}
			if (mIsDebugEnabled) {

				debug("HDProcessInquiry Input after calling calltranslatebarCode method"
						+ XMLUtil.getXMLString(promiseLineEle.getOwnerDocument()));
			}
		} else {
			YFSException exception = HDSourcingUtil
					.createException(
							"EXTN_10040",
							"Alias for the Item :" + originalItemIDStr
							+ " is not Found");
			throw exception;
		}
	}

	/**
	 * Fills the BarCode request: BarCodeData is the line's ItemID and BarCodeType comes from
	 * ExtnItemType. The ContextualInfo carries the request's EnterpriseCode as both enterprise and
	 * organization code.
	 */
	private void formInputForTranslateBarCode(Document translateInDoc,
			Element promiseLineEle, String extnItemTypeStr) throws Exception {
		String itemIDStr = promiseLineEle.getAttribute("ItemID");
		Element contextualInfoEle = XMLUtil.createChild(
				translateInDoc.getDocumentElement(), "ContextualInfo");

		Element tranEle = translateInDoc.getDocumentElement();
		tranEle.setAttribute("BarCodeData", itemIDStr);
		// The first substring match wins, in the order OMS_ID, STOREUPC, WEBUPC, BINBOLTID, SKU.
		// Example: a type containing both WEBUPC and SKU gets HD_WEBUPC. A type matching none
		// throws EXTN_20041.
		if (extnItemTypeStr.contains(HDConstants.OMS_ID))
			translateInDoc.getDocumentElement().setAttribute("BarCodeType",
					"HD_OMSID");
		else if (extnItemTypeStr.contains("STOREUPC"))
			translateInDoc.getDocumentElement().setAttribute("BarCodeType",
					"HD_STOREUPC");
		else if (extnItemTypeStr.contains("WEBUPC"))
			translateInDoc.getDocumentElement().setAttribute("BarCodeType",
					"HD_WEBUPC");
		else if (extnItemTypeStr.contains("BINBOLTID"))
			translateInDoc.getDocumentElement().setAttribute("BarCodeType",
					"HD_BINBOLTID");
		else if (extnItemTypeStr.contains("SKU"))
			translateInDoc.getDocumentElement().setAttribute("BarCodeType",
					"HD_SKU");
		else {

			YFSException exception = HDSourcingUtil.createException(
					"EXTN_20041",
					"Item Type:" + extnItemTypeStr
					+ ", is not valid for Item ID passed: "
					+ itemIDStr);
			throw exception;
		}
		debug("BAR_CODE_TYPE : "
				+ translateInDoc.getDocumentElement().getAttribute(
						"BarCodeType"));

		String entCode = promiseLineEle.getOwnerDocument()
				.getDocumentElement().getAttribute("EnterpriseCode");
		contextualInfoEle.setAttribute("EnterpriseCode", entCode);
		contextualInfoEle.setAttribute("OrganizationCode", entCode);
	}

	/**
	 * Unavailable lines whose message text holds an inclusion rule key after
	 * ':' get the ship node of that rule; the remaining lines without a ship
	 * node get the first inclusion rule ship node or the selling store.
	 * Capacity and delivery date processing follow when CheckCapacity is Y.
	 */
	private Document postProcess(final YFSEnvironment aEnvironment,
			final Document aInputDoc, final Document findInventoryOutput)
					throws Exception {
		// Runs on the response just after the find call. It copies the request's
		// SelectedAccessorials into the response, fills ship nodes on unavailable lines in two
		// passes, then runs the capacity and delivery date steps when the request has
		// CheckCapacity Y.
		int msgListLen = 0;
		int unavailableLen = 0;
		String sourcingKey = "";
		boolean isInclusionRule = false;
		String firstIncRuleShipNode = null;
		debug("Start postProcess ");
		debug("findInventoryOutput while entering postProcess method: " + XMLUtil.getXMLString(findInventoryOutput));
		Element eleFindInventoryOutput = findInventoryOutput.getDocumentElement();
		Element eleInputDoc = aInputDoc.getDocumentElement();
		Element eleSelectedAccIn = XMLUtil.getChildElement(eleInputDoc, "SelectedAccessorials"); 
		if(!XMLUtil.isVoid(eleSelectedAccIn)){
			XMLUtil.importElement(eleFindInventoryOutput, eleSelectedAccIn);
		}
		debug("findInventoryOutput after adding SelectedAccessorials: " + XMLUtil.getXMLString(findInventoryOutput));
		NodeList unavailableList = XPathUtil.getNodeList(findInventoryOutput,
				"/Promise/SuggestedOption/UnavailableLines/UnavailableLine");
		if (unavailableList != null && unavailableList.getLength() != 0) {

			unavailableLen = unavailableList.getLength();
			debug("unavailableLen" + unavailableLen);

			for (int loopCount = 0; loopCount < unavailableLen; loopCount++) {
				Element unavailableEle = (Element) unavailableList
						.item(loopCount);
				// first, look for an inclusion rule shipnode and note
				NodeList messageList = unavailableEle.getElementsByTagName("Message");

				// get messages from unavailable ele
				debug("unavailableEle.getOwnerDocument()"
						+ XMLUtil.getXMLString(unavailableEle.getOwnerDocument()));
				debug("unavailableEle" + unavailableEle);

				if (null != messageList) {
					if (messageList.getLength() > 0) {

						msgListLen = messageList.getLength();
						debug("msgListLen" + msgListLen);

						for (int count = 0; count < msgListLen; count++) {

							Element message = (Element) messageList.item(count);
							String text = message.getAttribute("Text");

							// The key is the text after the first ':', trimmed. Example: "Rule:
							// INC_12" gives "INC_12"; for "a:b:c" it is "b".
							if (text.contains(":")) {
								String sourcingKey1 = text.split(":")[0];
								debug("split text 0 : " + sourcingKey1);
								sourcingKey = text.split(":")[1].trim();
								debug("sourcingKey : " + sourcingKey);
								// an inclusion rule key sets the ship node of this unavailable element;
								// the first one found is kept for the lines without a ship node
								if(sourcingKey.startsWith("INC_")) {
									// Every INC_ key sets its own line's ship node; only the first
									// one found is kept as the default for lines left without a
									// ship node.
									if(isInclusionRule){
										setShipNodeInElement(unavailableEle, getINCShipNode(aEnvironment, sourcingKey),
												"Assigning Ship node based on Inclusionary Rule");
									}
									else {
										isInclusionRule = true;
										firstIncRuleShipNode = getINCShipNode(aEnvironment, sourcingKey);
										setShipNodeInElement(unavailableEle, firstIncRuleShipNode,
												"Assigning Ship node based on Inclusionary Rule");
									}
								}
							}
						}
					}
				}

			}
			// Runs after the first pass has seen every line, so an INC_ rule found on a later line
			// still fills an earlier line that has no ship node.
			for (int loopCount = 0; loopCount < unavailableLen; loopCount++) {
				// second, if an inclusion rule was found, make sure that every ele that has missing
				// shipnode gets assigned that rule, otherwise assign thsi element the selling store

				Element unavailableEle = (Element) unavailableList
						.item(loopCount);
				String shipNode = unavailableEle.getAttribute("ShipNode");
				if (shipNode == null || shipNode.equalsIgnoreCase("")) {

					if(isInclusionRule) {
						// an inclusion rule was associated with this order, so give this line first rule shipnode
						setShipNodeInElement(unavailableEle, firstIncRuleShipNode,
								"Assigning Ship node based on Inclusionary Rule found for another line");
					}
					else {
						// no inclusion rule was associated with this order, so give this line the selling store
						String enterpriseCode = XPathUtil.getString(findInventoryOutput, "/Promise/@EnterpriseCode");
						String organizationCode = XPathUtil.getString(findInventoryOutput, "/Promise/@OrganizationCode");
						debug("EnterpriseCode" + enterpriseCode);
						debug("OrganizationCode" + organizationCode);
						// Without any inclusion rule, the alternate default location code for the
						// response's organization is used, and the organization code itself when
						// none is set.
						ArrayList<String> codeList = HDSourcingUtil.getCommonCodes(aEnvironment,
								organizationCode, "ALT_DFLT_FLOC",
								"ALT_DFLT_FLOC_" + organizationCode);
						if(codeList != null && codeList.size() > 0 && (codeList.get(0) != null)) {
							setShipNodeInElement(unavailableEle, codeList.get(0), "Assigning Ship node as alternate default location for selling store");
						}else {
							setShipNodeInElement(unavailableEle, organizationCode, "Assigning Ship node as selling store");
						}
					}
				}
			}
		}
		// Check if Capacity check is enabled
		if (XPathUtil.getString(aInputDoc, "/Promise/@CheckCapacity").equalsIgnoreCase("Y")) {

			// Capacity work needs at least one option assignment that names a ship node.
			NodeList assignmentList = XPathUtil.getNodeList(
					findInventoryOutput,
					"//Option/PromiseLines/PromiseLine/Assignments/Assignment[string-length(@ShipNode)>0]");

			if (assignmentList != null && assignmentList.getLength() > 0) {
				// Process Capacity Check now
				Element eExtn = XMLUtil.getChildElement(
						aInputDoc.getDocumentElement(), "Extn");

				String strDispatchSystem=XMLUtil.getAttribute(eExtn, "ExtnDispatchSystemOwnerInd");
				if(!"DMS".equals(strDispatchSystem)){
					processCheckCapacity(aEnvironment, aInputDoc,
							findInventoryOutput);
				}
				// The delivery date pass runs only for the INQUIRY rule on non-DMS requests, and
				// after processCheckCapacity, whose ResourcePoolCapacity entries it reads.
				if (aInputDoc.getDocumentElement()
						.getAttribute("AllocationRuleID").equals("INQUIRY") &&
						(!"DMS".equals(strDispatchSystem))) {
					processDeliveryDate(aEnvironment, findInventoryOutput);
				}
			}

		}
		return findInventoryOutput;
	}
	/**
	 * Example: an existing reason "NO_STOCK" becomes "NO_STOCK - " followed by the message; an
	 * empty reason becomes the message alone.
	 */
	private void setShipNodeInElement(Element unavailableEle, String shipnode,
			String message){
		unavailableEle.setAttribute("ShipNode", shipnode);
		String reason = unavailableEle.getAttribute("UnavailableReason");
		if(reason != null && !reason.equalsIgnoreCase("")){
			reason = reason + " - " + message;
		}else {
			reason = message;
		}
		unavailableEle.setAttribute("UnavailableReason", reason);

	}
	/**
	 * Returns the FromNodeKey of the first detail of the sourcing rule with this header key, or
	 * whatever XPathUtil.getString yields when there is none.
	 */
	private String getINCShipNode(YFSEnvironment aEnvironment, String sourcingKey) throws Exception {
		Document getSourcingRuleInput = XMLUtil
				.createDocument("SourcingRuleHeader");
		Element rootEle = getSourcingRuleInput.getDocumentElement();
		rootEle.setAttribute("SourcingRuleHeaderKey", sourcingKey);
		debug("getSourcingRuleInput"
				+ XMLUtil.getXMLString(getSourcingRuleInput));
		Document getSourcingRuleOutput = CommonUtil.invokeAPI(aEnvironment,
				"getSourcingRuleList", getSourcingRuleInput);
		debug("getSourcingRuleOutput"
				+ XMLUtil.getXMLString(getSourcingRuleOutput));
		String fromNodeKey = XPathUtil
				.getString(
						getSourcingRuleOutput,
				"/SourcingRuleHeaders/SourcingRuleHeader/SourcingRuleDetails/SourcingRuleDetail/@FromNodeKey");
		debug("FromNodeKey" + fromNodeKey);
		return fromNodeKey;
	}

	/**
	 * Builds one ResourcePoolCapacity per distinct ship node, all sharing the same date window,
	 * and calls HDCheckCapacityAPI.checkCapacity. The first ResourcePoolCapacities of its output
	 * is imported into the response root.
	 */
	private void processCheckCapacity(YFSEnvironment aEnvironment,
			Document aInputDoc, Document findInventoryOutput) throws Exception {
		Document checkCapacityInput = null;
		Document checkCapacityOutput = null;
		checkCapacityInput = XMLUtil.createDocument("Promise");
		Element rootEle = XMLUtil.createChild(
				checkCapacityInput.getDocumentElement(),
				"ResourcePoolCapacities");
		rootEle.setAttribute("CapacityOrganizationCode", findInventoryOutput
				.getDocumentElement().getAttribute("EnterpriseCode"));
		rootEle.setAttribute("SellerOrganizationCode", findInventoryOutput
				.getDocumentElement().getAttribute("OrganizationCode"));
		NodeList assignmentList = XPathUtil
				.getNodeList(
						findInventoryOutput,
						"//Option/PromiseLines/PromiseLine/Assignments/Assignment[string-length(@ShipNode)>0]");

		if (assignmentList != null) {
			YFCDate startDate = null;
			YFCDate endDate = null;
			// The window starts at the earliest non-empty ShipDate over all assignments;
			// assignments without a ShipDate are ignored.
			for (int counter = 0; counter < assignmentList.getLength(); counter++) {
				YFCDate tempDate = null;
				Element assignment = (Element) assignmentList.item(counter);
				String startDateString = assignment.getAttribute("ShipDate");
				if (startDateString != null && !"".equals(startDateString)) {
					tempDate = YFCDate
							.getYFCDate(startDateString.trim());
					if(startDate != null && tempDate != null && tempDate.before(startDate)){
						startDate = tempDate;
					}else if(startDate == null && tempDate != null){
						startDate = tempDate;
					}
				}

			}

			if(startDate !=  null){
				// The window end is 30 added to the start through YFCDateUtils.getNewDate.
				endDate = YFCDateUtils.getNewDate(startDate, 30);
			}
			ArrayList<String> tempList = new ArrayList<String>();
			for (int count = 0; count < assignmentList.getLength(); count++) {
				Element assignment = (Element) assignmentList.item(count);

				String node = assignment.getAttribute("ShipNode");

				// tempList skips a repeated ship node, so a node with several assignments gets one
				// capacity request.
				if(!tempList.contains(node)){
					tempList.add(node);
					Element checkCapacityChild = XMLUtil.createChild(rootEle,
							"ResourcePoolCapacity");
					debug("node input to CheckCapacity: " + node);
					checkCapacityChild.setAttribute("Node", node);
					checkCapacityChild.setAttribute("LevelOfService",
							aInputDoc.getDocumentElement()
							.getAttribute("LevelOfService"));
					YFCDocument inputDoc = YFCDocument.getDocumentFor(aInputDoc);
					YFCElement inDocRootEle = inputDoc.getDocumentElement();
					YFCElement extnElement = inDocRootEle.getChildElement("Extn");

					if (extnElement != null) {
						String defaultDays = extnElement.getAttribute("ExtnCapacityLimit");

						// NumberOfDays is ExtnCapacityLimit when given, else "30"; with no Extn it
						// is not set at all.
						if (defaultDays != null
								&& !defaultDays.equalsIgnoreCase("")) {
							checkCapacityChild.setAttribute("NumberOfDays",
									defaultDays);
						}else{
							checkCapacityChild.setAttribute("NumberOfDays",
									"30");

						}

						String vehicleType = extnElement
								.getAttribute("ExtnVehicleTypeCode");
						checkCapacityChild.setAttribute("VehicleTypeCode", vehicleType);
						
						String slotId = extnElement
								.getAttribute("ExtnSlotId");
						checkCapacityChild.setAttribute("SlotID", slotId);

					}
					if(startDate != null){
						debug("startDate :" + startDate);
						checkCapacityChild.setAttribute("StartDate",
								startDate.getString("yyyy-MM-dd'T'HH:mm:ssZ"));
						checkCapacityChild.setAttribute("EndDate",
								endDate.getString("yyyy-MM-dd'T'HH:mm:ssZ"));
						debug("end date :" + endDate);
					}else {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd'T'HH:mm:ssZ");
						Date d = new Date(); // current date/time
						checkCapacityChild.setAttribute("StartDate",sdf.format(d));
						Calendar c = Calendar.getInstance();    // get a Calendar object with current time
						c.setTime(d);
						c.add(Calendar.DATE, 30);
						checkCapacityChild.setAttribute("EndDate", sdf.format(c.getTime()));
					}
				}
			}
		}
		debug("checkCapacityInput final "
				+ XMLUtil.getXMLString(checkCapacityInput));

		HDCheckCapacityAPI hdCheckCapacity = new HDCheckCapacityAPI();
		checkCapacityOutput = hdCheckCapacity.checkCapacity(aEnvironment,
				checkCapacityInput);
		if (checkCapacityOutput != null) {
			Element findInELe = findInventoryOutput.getDocumentElement();
			debug("findInventoryOutput.getDocumentElement()"
					+ XMLUtil.getXMLString(findInELe.getOwnerDocument()));
			// Get the ResourcePoolCapacities Element
			Element promise = checkCapacityOutput.getDocumentElement();
			NodeList resourcePoolList = promise
					.getElementsByTagName("ResourcePoolCapacities");
			if (resourcePoolList != null && resourcePoolList.getLength() > 0) {
				Element resourcePool = (Element) resourcePoolList.item(0);
				Document own = findInELe.getOwnerDocument();
				findInELe.appendChild(own.importNode(resourcePool, true));

				debug("checkCapacityOutput - after appending resource pool "
						+ XMLUtil.getXMLString(findInventoryOutput));
			}
		}
	}
	
	/**
	 * Picks, among all options, the one whose first dated assignment has capacity earliest within
	 * a week of its ship date. That option replaces the suggested option, the Options list is
	 * removed, and only the chosen node's capacity is kept.
	 */
	private void processDeliveryDate(YFSEnvironment aEnvironment,
			Document findInventoryOutput) throws Exception{

		//Get the Suggested option and option Number
		Node suggestedOption = XPathUtil.getNode(findInventoryOutput, "/Promise/SuggestedOption");
		// A path starting with // selects from the document root whatever the context node, so
		// these read the first matching Option in document order.
		String deliveryOptionNbr = XPathUtil.getString(suggestedOption, "//Option/@OptionNo");

		// Get the Delivery Date from the suggested option
		String deliveryDateString = XPathUtil.getString(suggestedOption, "//Option/PromiseLines/PromiseLine/Assignments/Assignment/@ShipDate");
		YFCDate deliveryDate = null;
		if (deliveryDateString != null && !deliveryDateString.equalsIgnoreCase("")) {
			deliveryDate = YFCDate.getYFCDate(deliveryDateString);
		}
		
		// When Suggested Option is not same as earliest option then need to change the suggested option
		// Need to consolidate the Resource Pool Capacity for the Node which has earliest possible delivery date
		NodeList optionList = findInventoryOutput.getElementsByTagName("Option");
		if (optionList != null && optionList.getLength() > 0 && deliveryDate != null) {
			int optionLength = optionList.getLength();

			// For each option, only its first assignment with a ShipDate gives the ship node and
			// the inventory date.
			for (int count = 0; count < optionLength; count++) {
				Element option = (Element) optionList.item(count);
				String optionNbr = option.getAttribute("OptionNo");
				YFCDate earliestDate = null;
				NodeList assignmentList = XPathUtil
						.getNodeList(
								findInventoryOutput,
								"//Option[@OptionNo='"+ optionNbr +"']/PromiseLines/PromiseLine/Assignments/Assignment[string-length(@ShipDate)>0]");
				if (assignmentList != null && assignmentList.getLength() > 0) {
					Element assignment = (Element) assignmentList.item(0);
					String shipnode = assignment.getAttribute("ShipNode");
					String earliestInvDate = assignment.getAttribute("ShipDate");

					if(shipnode != null && !shipnode.equalsIgnoreCase("") && earliestInvDate != null && !earliestInvDate.equalsIgnoreCase("")){

						YFCDate earliestInvYDate = YFCDate.getYFCDate(earliestInvDate);
						if(earliestInvYDate != null){
							earliestInvYDate = earliestInvYDate.getYDate();
						}
						Element resPoolCapacityForShipNode = (Element)
								XPathUtil.getNode(findInventoryOutput, "//ResourcePoolCapacity[@Node='"+ shipnode +"']");
						// Only capacity dates with Capacity above zero are considered for that
						// ship node.
						NodeList dateList = XPathUtil.getNodeList(resPoolCapacityForShipNode, ".//Date[number(@Capacity) >0]");
						if (dateList != null && dateList.getLength() > 0) {
							int dateLength = dateList.getLength();
							for(int counter = 0; counter < dateLength; counter++){
								Element date = (Element) dateList.item(counter);
								if(date != null){
									YFCDate tempDate = YFCDate.getYFCDate(date.getAttribute("Date"));
									if(tempDate != null){
										tempDate = tempDate.getYDate();
										if(tempDate !=null){
											// Keeps the earliest date from the inventory date up
											// to 7 later, both ends included. Example: inventory
											// date D with capacity on D+3 and D+9 picks D+3, since
											// D+9 is outside the window.
											if(earliestDate == null
													&& (tempDate.equals(earliestInvYDate) || tempDate.after(earliestInvYDate))
													&& (tempDate.before(YFCDateUtils.getNewDate(earliestInvYDate, 7)) ||
															tempDate.equals(YFCDateUtils.getNewDate(earliestInvYDate, 7)))) {

												earliestDate = tempDate;
											}else if((tempDate.equals(earliestInvYDate) || tempDate.after(earliestInvYDate))
													&& (tempDate.before(YFCDateUtils.getNewDate(earliestInvYDate, 7)) ||
															tempDate.equals(YFCDateUtils.getNewDate(earliestInvYDate, 7)))
													&& tempDate.before(earliestDate)){

												earliestDate = tempDate;	
											}
										}
									}
								}
							}

							// An option replaces the current pick only when strictly earlier, so
							// on a tie the earlier choice stays.
							if (earliestDate != null && deliveryDate != null && earliestDate.before(deliveryDate)) {
								deliveryDate = earliestDate;
								deliveryOptionNbr = optionNbr;
							}
							debug("deliveryDate : " + deliveryDate);
							debug("deliveryOptionNbr : " + deliveryOptionNbr);
						}
					}
				}
			}
			debug("final deliveryDate : " + deliveryDate);
			debug("final deliveryOptionNbr : " + deliveryOptionNbr);

			Node oldChild = XPathUtil.getNode(suggestedOption, "//Option");
			Node newChild = XPathUtil.getNode(findInventoryOutput, "//Option[@OptionNo='"+ deliveryOptionNbr +"']");
			// replaceChild moves the chosen Option out of Options into SuggestedOption, before
			// Options is removed.
			suggestedOption.replaceChild(newChild, oldChild);

			Node promise = XPathUtil.getNode(findInventoryOutput, "//Promise");
			Node optionsChild = XPathUtil.getNode(findInventoryOutput, "//Options");
			if(promise !=null && optionsChild !=null){
				promise.removeChild(optionsChild);
			}
			Node resourcePoolCapcities = XPathUtil.getNode(findInventoryOutput, "//ResourcePoolCapacities");
			NodeList resourcePoolList = XPathUtil.getNodeList(findInventoryOutput, "//ResourcePoolCapacity");
			String shipNode = XPathUtil.getString(findInventoryOutput, "//Option[@OptionNo='"+ deliveryOptionNbr +"']" +
					"/PromiseLines/PromiseLine/Assignments/Assignment/@ShipNode");
			String earliestDate = XPathUtil.getString(findInventoryOutput,
					"//Option[@OptionNo='"+ deliveryOptionNbr +"']" +
							"/PromiseLines/PromiseLine/Assignments/Assignment/@ShipDate");
			YFCDate earliestShipDate = YFCDate.getYFCDate(earliestDate);
			if (earliestShipDate != null) {
				earliestShipDate = earliestShipDate.getYDate();
			}
			debug("earliestShipDate :"+ earliestShipDate);
			YFCDate earliestShipDatePlusWeek = YFCDateUtils.getNewDate(earliestShipDate, 7);	
			debug("earliestShipDate + 7:" + earliestShipDatePlusWeek);
			if(resourcePoolList != null && resourcePoolList.getLength() > 0){
				for(int count = 0; count < resourcePoolList.getLength(); count++){
					Element resPoolCapacity = (Element) resourcePoolList.item(count);
					// Every ResourcePoolCapacity whose Node differs from the chosen option's first
					// ship node is removed.
					if(!shipNode.equalsIgnoreCase(resPoolCapacity.getAttribute("Node"))){
						resourcePoolCapcities.removeChild(resPoolCapacity);
						debug("Deleting resource pool for ship node :" + shipNode);
					}
				}
			}
			debug("Find Inventory Response after Capacity Processing: " + XMLUtil.getXMLString(findInventoryOutput));

		}
	}

	/**
	 * Writes only when debug was enabled at class load, per the cached flag.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);

		}

	}

	/**
	 * Prepares a sourcing-lite request: no external availability check, capacity or inventory
	 * check, DMS sourcing classification and optimization type 01. UseLandedCost is Y only when
	 * HDGetZipCode returns at least one HDOfInvLocSrcngSubRule for the ZIP. FulfillmentType is set
	 * back to DEL, undoing the earlier copy of LevelOfService into it.
	 */
	private void handleSourcingLiteCall(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{
		aEnvironment.setTxnObject("ExtnInvokExternalAvailabilityCheck", "N");
		Element eledoc = aInputDoc.getDocumentElement();
		XMLUtil.setAttribute(eledoc, "CheckCapacity","N");
		XMLUtil.setAttribute(eledoc, "CheckInventory","N");
		XMLUtil.setAttribute(eledoc, "SourcingClassification","DMS");
		// Get Zip Code
		Node shipToAddressNode = XPathUtil.getNode(aInputDoc, "//Promise/ShipToAddress");
		String zipCode = null;
		boolean isZipCodeAvaliable=false;
		// Without a ShipToAddress the service is not called and landed cost stays off.
		if (null != shipToAddressNode) {
			Element shipToAddress = (Element) shipToAddressNode;
			zipCode = shipToAddress.getAttribute("ZipCode");

			Document getZipCodeInputDoc = XMLUtil.createDocument("HDOfInvLocSrcngSubRule");
			getZipCodeInputDoc.getDocumentElement().setAttribute("ZipCode", zipCode);
			Document getZipCodeOutputDoc = CommonUtil.invokeService(
					aEnvironment, "HDGetZipCode", getZipCodeInputDoc);
			if(getZipCodeOutputDoc !=null){
				NodeList getZipCodeNodeList=getZipCodeOutputDoc.getElementsByTagName("HDOfInvLocSrcngSubRule");
				if(getZipCodeNodeList != null && getZipCodeNodeList.getLength() > 0){
					isZipCodeAvaliable = true; 	
				}
			}
			
		}
		if (isZipCodeAvaliable) {
			XMLUtil.setAttribute(eledoc, "UseLandedCost", "Y");
		} else {
			XMLUtil.setAttribute(eledoc, "UseLandedCost", "N");
		}
		
		XMLUtil.setAttribute(eledoc, "OptimizationType","01");
		String carrierServiceCode = eledoc.getAttribute("LevelOfService");
		debug("Level of service : " + carrierServiceCode);
		aInputDoc.getDocumentElement().setAttribute("FulfillmentType", "DEL");
	}
	
	/**
	 * Prepares the inquiry input for a delivery from a DMS enabled node.
	 *
	 * @param aEnvironment
	 * @param aInputDoc
	 * @throws Exception
	 */
	private void handleDMSInquiryCall(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{
		
		// Prepares a DMS delivery request. FulfillmentType gets LevelOfService without the
		// same-day marker, e.g. "STD_SD" gives "STD", while LevelOfService keeps it. It also sets
		// DMS sourcing classification, landed cost from the HDGetZipCode lookup and optimization
		// type 01.
		Element eInputRequest = aInputDoc.getDocumentElement();
		String carrierServiceCode = eInputRequest.getAttribute("LevelOfService");
		// Strip the same-day marker
		if (carrierServiceCode.contains("_SD")) {
			int len = carrierServiceCode.length();
			carrierServiceCode = carrierServiceCode.substring(0, len - 3);
		}
		debug("Level of service : " + carrierServiceCode);

		aInputDoc.getDocumentElement().setAttribute("FulfillmentType", carrierServiceCode);
		
		XMLUtil.setAttribute(eInputRequest, "SourcingClassification","DMS");
		// Get Zip Code
		Node shipToAddressNode = XPathUtil.getNode(aInputDoc, "//Promise/ShipToAddress");
		String zipCode = null;
		boolean isZipCodeAvaliable=false;
		// Without a ShipToAddress the ZIP service is not called and landed cost stays off.
		if (null != shipToAddressNode) {
			Element shipToAddress = (Element) shipToAddressNode;
			zipCode = shipToAddress.getAttribute("ZipCode");

			Document getZipCodeInputDoc = XMLUtil.createDocument("HDOfInvLocSrcngSubRule");
			getZipCodeInputDoc.getDocumentElement().setAttribute("ZipCode", zipCode);
			Document getZipCodeOutputDoc = CommonUtil.invokeService(
					aEnvironment, "HDGetZipCode", getZipCodeInputDoc);
			if(getZipCodeOutputDoc !=null){
				NodeList getZipCodeNodeList=getZipCodeOutputDoc.getElementsByTagName("HDOfInvLocSrcngSubRule");
				if(getZipCodeNodeList != null && getZipCodeNodeList.getLength() > 0){
					isZipCodeAvaliable = true; 	
				}
			}

		}
		if (isZipCodeAvaliable) {
			XMLUtil.setAttribute(eInputRequest, "UseLandedCost", "Y");
		} else {
			XMLUtil.setAttribute(eInputRequest, "UseLandedCost", "N");
		}
		eInputRequest.setAttribute("OptimizationType","01");
	}	
}
