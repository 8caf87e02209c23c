/*
 * Enriches a promise inquiry response for requests whose request Extn names DMS as dispatch system
 * owner, reading the request from the transaction object "InquiryRequestXML". On the item path,
 * getItemsFromInputRequest translates each distinct request ItemID through translateBarCode,
 * records it in the instance set and map, and builds a getItemList complex query.
 * getItemDetailsForSourcingLite runs that query, zero-fills blank dimensions and converts UOMs
 * through HDConvertItemUOM. updateInventoryInquiryResponse then copies dimensions and Extn data
 * onto the response PromiseLines. The set and map must be filled before either update method
 * iterates them. Other entry points set same-day delivery flags from getOrganizationList, copy
 * recalled work-order dimensions for resource calls, run the DMS capacity check, and copy header
 * and line details from request to response.
 */
package com.lanladex.sterling.sourcing.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds per-instance state in the two collections below, so calls made on the same instance share
 * and accumulate translated items.
 */
public class HDSourcingLiteOutput extends HDBaseCustomAPI {

	/**
	 * Maps each distinct request ItemID to the root element of its translateBarCode output. Only
	 * getItemsFromInputRequest fills it, and entries are never removed, so a second call on the
	 * same instance also puts earlier items into the getItemList query.
	 */
	Map<String, Element> hmUniqueItemIdInInquiryRequest = new HashMap<String, Element>();
	/**
	 * Distinct request ItemIDs. It guards against translating an ItemID twice and drives the loops
	 * in updateInventoryInquiryResponse and updateDimensionDetailsFromWORecall; being a HashSet,
	 * its iteration order is unspecified.
	 */
	Set<String> hsUniqueItemIdInInquiryRequest = new HashSet<String>();
	public static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDSourcingLiteOutput.class);
	/**
	 * Read once when the class loads, so guarded debug blocks ignore any later change to the
	 * logger level.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * This method is used to update the Inquiry Response with the details
	 * fetched from the getItemList API
	 * 
	 * @param aEnvironment
	 * @param docInquiryResponse
	 * @return
	 * @throws Exception
	 */
	public Document updateItemDetailsInResponse(YFSEnvironment aEnvironment,
			Document docInquiryResponse) throws Exception {
		mLogger.debug("in updateItemDetailsInResponse method");
	
		// The request document must have been stored in the transaction by an earlier step; if it
		// is absent, the dereference on the next line throws a NullPointerException.
		Document inInquiryInput = (Document) aEnvironment
				.getTxnObject("InquiryRequestXML");
		Element eExtn = XMLUtil.getChildElement(
				inInquiryInput.getDocumentElement(), "Extn");
		// The DMS check ignores case; requests with any other owner, or with no Extn, get the
		// response back untouched.
		if (!YFCCommon.isVoid(eExtn)
				&& "DMS".equalsIgnoreCase(XMLUtil.getAttribute(eExtn,
						"ExtnDispatchSystemOwnerInd"))) {
			// Builds the getItemList query and, as a side effect, fills the set and map that
			// updateInventoryInquiryResponse iterates, so this call must come first.
			Document docInputGetItemList = getItemsFromInputRequest(
					aEnvironment,
					(Document) aEnvironment
							.getTxnObject("InquiryRequestXML"));

			Document docItemDetails = getItemDetailsForSourcingLite(
					aEnvironment, docInputGetItemList);

			updateInventoryInquiryResponse(docInquiryResponse, docItemDetails);
			 // When ExtnGetServiceOptions is "Y" (the value isSourcingLiteCall treats as sourcing
			 // lite), the InventorySupplies child is dropped from the response root after the item
			 // data has been copied.
			 if (!YFCCommon.isVoid(eExtn)
						&& "Y".equalsIgnoreCase(XMLUtil.getAttribute(eExtn,
								"ExtnGetServiceOptions")))
			 {
				Element elBase = docInquiryResponse.getDocumentElement();
				Element eInventorySupplies = XMLUtil.getChildElement(elBase, "InventorySupplies");
				if(!YFCCommon.isVoid(eInventorySupplies))
					 {
						XMLUtil.removeChild(elBase, eInventorySupplies);   
					 }

			 }
		}
		mLogger.debug("Exitting updateItemDetailsInResponse method");
		return docInquiryResponse;
	}

	/**
	 * For DMS resource calls, updates the Inquiry Response with the
	 * dimensions of the recalled Work Order
	 * 
	 * @param aEnvironment
	 * @param docInquiryResponse
	 * @return
	 * @throws Exception
	 */
	public Document updateDimensionDetailsForResourceCall(
			YFSEnvironment aEnvironment, Document docInquiryResponse) throws Exception {
		mLogger.debug("in updateDimensionDetailsInResponse method");

		Document inInquiryInput = (Document) aEnvironment
				.getTxnObject("InquiryRequestXML");
		Element eExtn = XMLUtil.getChildElement(
				inInquiryInput.getDocumentElement(), "Extn");

		 // The gate reads the ExtnDispatchSystemOwnerInd and ExtnIsResourceCall transaction
		 // objects rather than the request Extn, so an earlier step must have set them.
		 String strExtnDispatchSystemOwnerInd = (String) aEnvironment	
					.getTxnObject("ExtnDispatchSystemOwnerInd");
		 
		  String isResourceCall = (String) aEnvironment
					.getTxnObject("ExtnIsResourceCall");

		  if(strExtnDispatchSystemOwnerInd != null 
				&& "DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)){
		    // The resource-call flag must equal "Y" exactly; unlike the DMS check, this comparison
		    // is case-sensitive.
		    if(isResourceCall !=null && !isResourceCall.isEmpty() &&isResourceCall.equals("Y")){
			
			  String sWorkOrderNo = XMLUtil.getAttribute(eExtn, "ExtnWorkOrderNo");

			  if(!YFCCommon.isStringVoid(sWorkOrderNo)){

				mLogger.debug("Value of WorkOrderNo: " + sWorkOrderNo);
				
				// The return value is discarded. The call runs only to fill the ItemID set that
				// updateDimensionDetailsFromWORecall walks, and it invokes translateBarCode once
				// for each new ItemID.
				getItemsFromInputRequest(
						aEnvironment,
						(Document) aEnvironment
								.getTxnObject("InquiryRequestXML"));
				
				// Builds the input <WorkOrders WorkOrderNo="..."/> for the HDRecallWorkOrder
				// service, whose output supplies the per-SKU dimensions.
				Document inDocRecallWO = XMLUtil.createDocument("WorkOrders");
				Element inEleRecallWO = inDocRecallWO.getDocumentElement();
				inEleRecallWO.setAttribute("WorkOrderNo", sWorkOrderNo);
				Document outDocRecallWO = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", inDocRecallWO);
				mLogger.debug("Output from Recall WO: " + XMLUtil.getXMLString(outDocRecallWO));
				
				updateDimensionDetailsFromWORecall(docInquiryResponse, outDocRecallWO);
			}
		}
	  }
		mLogger.debug("Response from updateDimensionDetailsForResourceCall method: " + XMLUtil.getXMLString(docInquiryResponse));
		mLogger.debug("Exitting updateDimensionDetailsInResponse method");
		return docInquiryResponse;
	}

	private void updateDimensionDetailsFromWORecall(Document docInquiryResponse,
			Document outDocRecallWO) throws Exception {
	
		Iterator itrNonSterlingItemId = hsUniqueItemIdInInquiryRequest
				.iterator();
		while (itrNonSterlingItemId.hasNext()){
			String strNonSterlingItemId = (String) itrNonSterlingItemId.next();
			// The // search spans the whole response, so lines for the same item under several
			// options are all updated.
			NodeList promiseLineList = XPathUtil
			.getXpathNodeList(docInquiryResponse,
					"//PromiseLine[@ItemID='" + strNonSterlingItemId + "']");
			if (!YFCCommon.isVoid(promiseLineList) && promiseLineList.getLength() > 0) {

				NodeList nlWOProdDel = XPathUtil
						.getXpathNodeList(outDocRecallWO,
								"//WorkOrderProdDeliveries/WorkOrderProdDelivery[Extn/@ExtnSKUCode='" + strNonSterlingItemId + "']");

				if (!YFCCommon.isVoid(nlWOProdDel) && nlWOProdDel.getLength() > 0) {
					// If several deliveries share a SKU code, only the first in document order
					// supplies values.
					Element eWOProdDel = (Element) nlWOProdDel.item(0); 
					Element eExtn = XMLUtil.getChildElement(eWOProdDel,
							"Extn");
					mLogger.debug("Output from Recall WO: " + XMLUtil.getElementXMLString(eExtn));
					for (int i = 0; i < promiseLineList.getLength(); i++) {
						Element ePromiseLine = (Element) promiseLineList
								.item(i);

						// A delivery without an Extn child leaves the matching lines unchanged.
						if (!YFCCommon.isVoid(eExtn))
						{
							XMLUtil.setAttribute(ePromiseLine, "UnitHeight",
									XMLUtil.getAttribute(eExtn,
											"ExtnUnitHeight"));
							XMLUtil.setAttribute(ePromiseLine, "UnitHeightUOM",
									XMLUtil.getAttribute(eExtn,
											"ExtnUnitHeightUOM"));
							XMLUtil.setAttribute(ePromiseLine, "UnitWidth",
									XMLUtil.getAttribute(eExtn,
											"ExtnUnitWidth"));
							XMLUtil.setAttribute(ePromiseLine, "UnitWidthUOM",
									XMLUtil.getAttribute(eExtn,
											"ExtnUnitWidthUOM"));
							XMLUtil.setAttribute(ePromiseLine, "UnitLength",
									XMLUtil.getAttribute(eExtn,
											"ExtnUnitLength"));
							XMLUtil.setAttribute(ePromiseLine, "UnitLengthUOM",
									XMLUtil.getAttribute(eExtn,
											"ExtnUnitLengthUOM"));
							XMLUtil.setAttribute(ePromiseLine, "UnitWeight",
									XMLUtil.getAttribute(eExtn,
											"ExtnUnitWeight"));
							XMLUtil.setAttribute(ePromiseLine, "UnitWeightUOM",
									XMLUtil.getAttribute(eExtn,
											"ExtnUnitWeightUOM"));
							mLogger.debug("Value of Unit Weight: " + XMLUtil.getAttribute(eExtn,
									"ExtnUnitWeight"));
							// Volume is copied here, as the getItemList path in
							// updateInventoryInquiryResponse also copies UnitVolume.
							XMLUtil.setAttribute(ePromiseLine, "UnitVolume",
									XMLUtil.getAttribute(eExtn,
											"ExtnUnitVolume"));
							XMLUtil.setAttribute(ePromiseLine, "UnitVolumeUOM",
									XMLUtil.getAttribute(eExtn,
											"ExtnUnitVolumeUOM"));
							mLogger.debug("Value of Unit Volume: " + XMLUtil.getAttribute(eExtn,
									"ExtnUnitVolume"));
							XMLUtil.setAttribute(ePromiseLine, 
									"ExtnRestrictedTruckType",
									XMLUtil.getAttribute(
											eExtn, "ExtnRestrictedTruckType"));
						}

					}
				}

			}
		}
	}

	/**
	 * This method is used to update the inventory's Same Day Delivery attribute
	 * at a Fulfillment location (i.e. FLOC)
	 * 
	 * @param aEnvironment
	 * @param docInquiryResponse
	 * @return
	 * @throws Exception
	 */
	public Document updateSameDayDeliveryFlag(YFSEnvironment aEnvironment,
			Document docInquiryResponse) throws Exception {
		mLogger.debug("in updateSameDayDeliveryFlag method");

		Document inInquiryInput = (Document) aEnvironment
				.getTxnObject("InquiryRequestXML");
		Element eExtn = XMLUtil.getChildElement(
				inInquiryInput.getDocumentElement(), "Extn");
		
		// Non-DMS requests, or requests with no Extn, return the response without flags.
		if (!YFCCommon.isVoid(eExtn)
				&& "DMS".equalsIgnoreCase(XMLUtil.getAttribute(eExtn,
						"ExtnDispatchSystemOwnerInd"))) {

			// The query lists each distinct assigned ShipNode once. Each Organization returned
			// carries its same-day delivery setting through the SameDayDel template.
			Document docOrgListIn = getInputForGetOrganizationList(docInquiryResponse);

			Document docOrgList = CommonUtil.invokeAPI(aEnvironment,
					"global/template/api/getOrganizationList_SameDayDel.xml",
					"getOrganizationList", docOrgListIn);

			NodeList nlOrgList = XPathUtil
					.getXpathNodeList(docOrgList, "//Organization");

			int countlen = 0;

			if (!XMLUtil.isVoid(nlOrgList)) {
				countlen = nlOrgList.getLength();
			}

			for (int count = 0; count < countlen; count++) {
				Element eOrg = (Element) nlOrgList.item(count);
				Element eOrgExtn = XMLUtil.getChildElement(eOrg,
						"Extn");

				// Three cases: an organization with no Extn gets "N"; an organization with an Extn
				// copies ExtnSameDayDeliveryOfferedFlg as it is, which may be empty; nodes that
				// getOrganizationList does not return get no flag at all.
				String strIsSameDayDelivery = "";
				if (!XMLUtil.isVoid(eOrgExtn)) {
					strIsSameDayDelivery = XMLUtil
							.getAttribute(eOrgExtn,
									"ExtnSameDayDeliveryOfferedFlg");
				} else {
					strIsSameDayDelivery = "N";
				}

				// Updating the Response with SameDayDeliveryFlag
				NodeList nlAssignmentList = XPathUtil
						.getNodeList(
								docInquiryResponse,
								"//Option/PromiseLines/PromiseLine/Assignments/Assignment[@ShipNode='"
										+ XMLUtil
												.getAttribute(
														eOrg,
														"OrganizationCode")
										+ "']");
				if (nlAssignmentList != null) {
					int iNoOfAssignments = nlAssignmentList.getLength();
					for (int i = 0; i < iNoOfAssignments; i++) {
						Element eAssignment = (Element) nlAssignmentList
								.item(i);
						XMLUtil.setAttribute(eAssignment,
								"ExtnSameDayDeliveryOfferedFlg",
								strIsSameDayDelivery);
					}
				}
			}
		}
		mLogger.debug("Exitting updateSameDayDeliveryFlag method");
		return docInquiryResponse;
	}

	/**
	 * This method is used to prepare the query/document for the getItemList API
	 * 
	 * @param aEnvironment
	 * @param docInquiryRequest
	 * @return
	 * @throws Exception
	 */
	public Document getItemsFromInputRequest(YFSEnvironment aEnvironment,
			Document docInquiryRequest) throws Exception {
		mLogger.debug("in getItemsFromInputRequest method");
		Element promiseLineEle = null;
		// The absolute path requires the request root to be Promise; any other root yields no
		// lines and an empty Or query.
		NodeList promiseLineList = XPathUtil.getXpathNodeList(
				docInquiryRequest,
				"/Promise/PromiseLines/PromiseLine");
		int countlen = 0;
		if (!XMLUtil.isVoid(promiseLineList)) {
			countlen = promiseLineList.getLength();
		}
		for (int count = 0; count < countlen; count++) {
			promiseLineEle = (Element) promiseLineList.item(count);
			// getElementsByTagName searches all descendants, so the first Extn anywhere under the
			// line, in document order, is used.
			NodeList extnList = promiseLineEle
					.getElementsByTagName("Extn");

			String extnItemTypeStr = "";
			String strNonSterlingItemID = "";

			// A line without Extn aborts the whole call with EXTN_10061. Lines handled before it
			// have already received ExtnSKU and been added to the set and map.
			if (extnList == null || extnList.getLength() <= 0) {
				YFSException exception = HDSourcingUtil
						.createException(
								"EXTN_10061",
								"Extn Element is not available in Promise Line Input with Item ID: "
										+ promiseLineEle
												.getAttribute("ItemID"));
				throw exception;
			} else {
				Element extn = (Element) extnList.item(0);
				extnItemTypeStr = extn.getAttribute("ExtnItemType");
				strNonSterlingItemID = promiseLineEle
						.getAttribute("ItemID");
				
				// Writes into the request document held in the transaction, so later readers of
				// InquiryRequestXML see ExtnSKU.
				extn.setAttribute("ExtnSKU", promiseLineEle.getAttribute("ItemID"));
				
				// Deduplicates by ItemID only. If two lines share ItemID 100, one with type SKU
				// and one with type OMSID, only the first is translated, using its type, and both
				// lines later share that translation.
				if (!hsUniqueItemIdInInquiryRequest
						.contains(strNonSterlingItemID)) {
					hsUniqueItemIdInInquiryRequest
							.add(strNonSterlingItemID);
					
					Document translateInDoc = XMLUtil
							.createDocument("BarCode");
					formInputForTranslateBarCode(translateInDoc, promiseLineEle,
							extnItemTypeStr);
					Document docBarCodeTranslation = CommonUtil.invokeAPI(
							aEnvironment, "translateBarCode",
							translateInDoc);
					
					// Stores the output root; getDocumentforComplexQuery and
					// updateInventoryInquiryResponse read ItemID and InventoryUOM from it.
					hmUniqueItemIdInInquiryRequest.put(strNonSterlingItemID,
							docBarCodeTranslation.getDocumentElement());
				} 
				
			}
		}
		mLogger.debug("in getItemsFromInputRequest method");
		// The query is built from the whole map, including entries left by earlier calls on this
		// instance.
		return getDocumentforComplexQuery(hmUniqueItemIdInInquiryRequest);
	}

	/**
	 * This method is used to prepare query for translateBardCode
	 * 
	 * @param translateInDoc
	 * @param promiseLineEle
	 * @param extnItemTypeStr
	 * @throws Exception
	 */
	public void formInputForTranslateBarCode(Document translateInDoc,
			Element promiseLineEle, String extnItemTypeStr) throws Exception {
		// Fills the BarCode document: BarCodeData is the request ItemID, BarCodeType follows the
		// line's item type, and ContextualInfo carries the request's enterprise code.
		String itemIDStr = promiseLineEle.getAttribute("ItemID");
		Element contextualInfoEle = XMLUtil.createChild(translateInDoc
				.getDocumentElement(), "ContextualInfo");

		Element tranEle = translateInDoc.getDocumentElement();
		tranEle.setAttribute("BarCodeData", itemIDStr);
		// The substring checks run in order and the first match wins. A type string containing
		// both the OMS_ID constant and "SKU" therefore maps to HD_OMSID.
		if (extnItemTypeStr.contains(HDConstants.OMS_ID)) {
			translateInDoc.getDocumentElement().setAttribute(
					"BarCodeType", "HD_OMSID");
		} else if (extnItemTypeStr.contains("STOREUPC")) {
			translateInDoc.getDocumentElement().setAttribute(
					"BarCodeType", "HD_STOREUPC");
		} else if (extnItemTypeStr.contains("WEBUPC")) {
			translateInDoc.getDocumentElement().setAttribute(
					"BarCodeType", "HD_WEBUPC");
		} else if (extnItemTypeStr.contains("BINBOLTID")) {
			translateInDoc.getDocumentElement().setAttribute(
					"BarCodeType", "HD_BINBOLTID");
		} else if (extnItemTypeStr.contains("SKU")) {
			translateInDoc.getDocumentElement().setAttribute(
					"BarCodeType", "HD_SKU");
		} else {
			YFSException exception = HDSourcingUtil.createException(
					"EXTN_20041",
					"Item Type:" + extnItemTypeStr
							+ ", is not valid for Item ID passed: " + itemIDStr );
			throw exception;
		}
		// The request root's EnterpriseCode is used as both enterprise and organization code for
		// the translation.
		String entCode = promiseLineEle.getOwnerDocument().getDocumentElement().getAttribute("EnterpriseCode");
		contextualInfoEle.setAttribute("EnterpriseCode", entCode);
		contextualInfoEle.setAttribute("OrganizationCode", entCode);

	}

	/**
	 * This method is used to evoke translateBarCode
	 * 
	 * @param translateInDoc
	 * @param aliasDoc
	 * @param originalTranslateElement
	 * @param promiseLineEle
	 * @param aEnvironment
	 * @throws Exception
	 */
	public void calltranslatebarCode(Document translateInDoc, Document aliasDoc,
			Element originalTranslateElement, Element promiseLineEle,
			YFSEnvironment aEnvironment) throws Exception {
		// Translates one line with component details, records a non-bundle alias in aliasDoc,
		// rewrites the line's ItemID and UnitOfMeasure to the translated values, and stamps the
		// translation onto originalTranslateElement.
		Document translateBarcodOutDoc = null;
		String translatedItemIDStr = null;
		String inventoryUOMStr = null;
		String bundleStr = null;
		Element componentEle = null;
		String originalItemIDStr = promiseLineEle.getAttribute("ItemID");
		// WithComponentDetails is "Y" only around the translateBarCode call and is reset to "N"
		// afterwards. If the call throws, the reset line is never reached.
		aEnvironment.setTxnObject("WithComponentDetails", "Y");
		translateBarcodOutDoc = CommonUtil.invokeAPI(aEnvironment,
				"translateBarCode", translateInDoc);
		
		aEnvironment.setTxnObject("WithComponentDetails", "N");
		// Without any ITEM_CONTEXT_INFO element the translation counts as missing, and EXTN_10040
		// is thrown naming the original ItemID.
		if (!XMLUtil.getElementsByTagName(
				translateBarcodOutDoc.getDocumentElement(),
				HDConstants.ITEM_CONTEXT_INFO).isEmpty()) {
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
			
			// Only items whose KitCode is not BUNDLE get an alias Item mapping the original ID and
			// UOM to the translated ones; bundles are described through the Component child
			// instead.
			if (!bundleStr
					.equals("BUNDLE")) {
				// Bundle items are not added to the alias document

				Element itemEle = aliasDoc
						.createElement("Item");
				itemEle.setAttribute(HDConstants.ORIGINAL_ITEM_ID,
						promiseLineEle.getAttribute("ItemID"));
				itemEle.setAttribute(HDConstants.TRANSLATED_ITEM_ID,
						translatedItemIDStr);
				itemEle.setAttribute(HDConstants.ORIGINAL_UOM,
						promiseLineEle
								.getAttribute("UnitOfMeasure"));
				itemEle.setAttribute(HDConstants.TRANSLATED_UOM,
						inventoryUOMStr);
				itemEle.setAttribute("ExtnIsAvailableForWebSale",
						isAvailableForWebSale);
				aliasDoc.getDocumentElement().appendChild(itemEle);
			}

			// The promise line now carries the translated ID and inventory UOM, so any later
			// lookup by the original ItemID on this line no longer matches.
			promiseLineEle.setAttribute("ItemID",
					translatedItemIDStr);
			promiseLineEle.setAttribute("UnitOfMeasure", inventoryUOMStr);
			// Translated values are copied to the original translate element

			originalTranslateElement.setAttribute(HDConstants.TRANSLATED_ITEM_ID,
					translatedItemIDStr);
			originalTranslateElement.setAttribute(HDConstants.TRANSLATED_UOM,
					inventoryUOMStr);
			originalTranslateElement.setAttribute(HDConstants.KIT_CODE, bundleStr);
			originalTranslateElement.setAttribute("ExtnIsAvailableForWebSale",
					isAvailableForWebSale);

			// A bundle gets one Component child built from a single component's ID, UOM and kit
			// quantity, as read by the XPath strings above.
			if("BUNDLE".equals(bundleStr)) {
				componentEle = originalTranslateElement.getOwnerDocument().createElement("Component");
				componentEle = originalTranslateElement.getOwnerDocument().createElement("Component");
				componentEle.setAttribute("ComponentItemID",
						componentItemIDStr);
				componentEle.setAttribute("ComponentUnitOfMeasure",
						componentUOMStr);
				componentEle.setAttribute("KitQuantity",
						kitQuantityStr);
				originalTranslateElement.appendChild(componentEle);
			}
			
		} else {
			YFSException exception = HDSourcingUtil.createException(
					"EXTN_10040", "Alias for the Item :"
							+ originalItemIDStr + " is not Found");
			throw exception;
		}
	}

	/**
	 * This method is used to prepare query for the getItemList API
	 * 
	 * @param itemDetailsMap
	 * @return
	 * @throws ParserConfigurationException
	 * @throws TransformerException
	 * @throws Exception
	 */

	public static Document getDocumentforComplexQuery(Map itemDetailsMap)
			throws ParserConfigurationException, TransformerException,
			Exception {

		// Builds <Item OrganizationCode="HDUS"><ComplexQuery Operator="And"><Or> with one And per
		// map entry that matches both ItemID and UnitOfMeasure. For example, entries translating
		// to (123, EACH) and (456, CS) give ItemID=123 AND UOM=EACH, OR ItemID=456 AND UOM=CS. An
		// empty map leaves the Or empty.
		mLogger.debug("in getDocumentforComplexQuery method");
		Document docInItemListXML = null;

		docInItemListXML = XMLUtil.createDocument("Item");
		Element eleItemListComplex = docInItemListXML.getDocumentElement();
		XMLUtil.setAttribute(eleItemListComplex, "OrganizationCode",
				"HDUS");
		Element eleComplex = XMLUtil.createChild(eleItemListComplex,
				"ComplexQuery");
		XMLUtil.setAttribute(eleComplex, "Operator",
				"And");
		Element eleOr = XMLUtil.createChild(eleComplex, "Or");
		Element eleAND = null, eleExpItem = null, eleExpUOM = null;

		String strNonSterlingItemID;

		Iterator entries = itemDetailsMap.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			strNonSterlingItemID = (String) entry.getKey();
			Element translateBarcodOutDoc = (Element) entry.getValue();
			String translatedItemIDStr = "";
			String inventoryUOMStr = "";

			// A translation without ItemContextualInfo still adds an And clause, with empty ItemID
			// and UOM values.
			if (!XMLUtil.getElementsByTagName(
					translateBarcodOutDoc,
					HDConstants.ITEM_CONTEXT_INFO)
					.isEmpty()) {
				// The absolute XPath resolves against the element's owner document, whose root is
				// this BarCode element.
				translatedItemIDStr = XPathUtil
						.getString(
								translateBarcodOutDoc,
								"/BarCode/Translations/Translation/ItemContextualInfo/@ItemID");
				inventoryUOMStr = XPathUtil
						.getString(
								translateBarcodOutDoc,
								"/BarCode/Translations/Translation/ItemContextualInfo/@InventoryUOM");
			}

			eleAND = XMLUtil.createChild(eleOr, "And");
			eleExpItem = XMLUtil.createChild(eleAND, "Exp");

			XMLUtil.setAttribute(eleExpItem, "Name",
					"ItemID");
			XMLUtil.setAttribute(eleExpItem, "QryType",
					"EQ");
			XMLUtil.setAttribute(eleExpItem, "Value",
					translatedItemIDStr);

			eleExpUOM = XMLUtil.createChild(eleAND, "Exp");

			XMLUtil.setAttribute(eleExpUOM, "Name",
					"UnitOfMeasure");
			XMLUtil.setAttribute(eleExpUOM, "QryType",
					"EQ");
			XMLUtil.setAttribute(eleExpUOM, "Value",
					inventoryUOMStr);
		}

		if (mIsDebugEnabled) {
			mLogger.debug("input for the getItemList API::"
					+ XMLUtil.getXMLString(docInItemListXML));
		}
		return docInItemListXML;
	}

	/**
	 * This method returns the ItemList for a search query
	 * 
	 * @param aEnvironment
	 * @param docInputGetItemList
	 * @return
	 * @throws Exception
	 */
	public Document getItemDetailsForSourcingLite(YFSEnvironment aEnvironment,
			Document docInputGetItemList) throws Exception {

		// Runs getItemList with the SourcingLite template and sets each blank height, length,
		// volume, weight and width on PrimaryInformation to "0" so later steps see a number. The
		// document is then passed through HDConvertItemUOM, and the converted result is returned.
		// UOM attributes are not filled.
		Document getItemDetailsOutDoc = null;
		try {
			getItemDetailsOutDoc = CommonUtil
					.invokeAPI(
							aEnvironment,
							"global/template/api/getItemList_SourcingLite.xml",
							"getItemList", docInputGetItemList);
			if (mIsDebugEnabled) {
				mLogger.debug("response of the getItemList API::"
						+ XMLUtil.getXMLString(getItemDetailsOutDoc));
			}
			
			NodeList getItemDetailsNodeList = XPathUtil
					.getNodeList(getItemDetailsOutDoc, "/ItemList/Item/PrimaryInformation");
			int itemDetailsLength = getItemDetailsNodeList.getLength();
			for (int i = 0; i < itemDetailsLength; i++) {
				Element itemPrimaryInfoElement = (Element)getItemDetailsNodeList.item(i);
				
				//getting Item elements
				if(itemPrimaryInfoElement != null){
					String strUnitHeight = itemPrimaryInfoElement.getAttribute("UnitHeight"); 
					// DOM getAttribute returns "" for a missing attribute, so absent and empty
					// values are both set to "0".
					if (XMLUtil.isVoid(strUnitHeight) || strUnitHeight.isEmpty())
					{
						itemPrimaryInfoElement.setAttribute("UnitHeight", "0");
					}
					
					String strUnitLength = itemPrimaryInfoElement.getAttribute("UnitLength");
					if (XMLUtil.isVoid(strUnitLength) || strUnitLength.isEmpty())
					{
						itemPrimaryInfoElement.setAttribute("UnitLength", "0");
					}
					
					String strUnitVolume = itemPrimaryInfoElement.getAttribute("UnitVolume");
					if (XMLUtil.isVoid(strUnitVolume) || strUnitVolume.isEmpty())
					{
						itemPrimaryInfoElement.setAttribute("UnitVolume", "0");
					}
					
					String strUnitWeight = itemPrimaryInfoElement.getAttribute("UnitWeight");
					if (XMLUtil.isVoid(strUnitWeight) || strUnitWeight.isEmpty())
					{
						itemPrimaryInfoElement.setAttribute("UnitWeight", "0");
					}
					
					String strUnitWidth = itemPrimaryInfoElement.getAttribute("UnitWidth");
					if (XMLUtil.isVoid(strUnitWidth) || strUnitWidth.isEmpty())
					{
						itemPrimaryInfoElement.setAttribute("UnitWidth", "0");
					}
				}
			
		}
			if (mIsDebugEnabled) {
				mLogger.debug("response of the getItemList API after setting blank values to zero ::"
						+ XMLUtil.getXMLString(getItemDetailsOutDoc));
			}
			
			
			getItemDetailsOutDoc = CommonUtil.invokeService(aEnvironment,
					"HDConvertItemUOM", getItemDetailsOutDoc);

			if (mIsDebugEnabled) {
				mLogger.debug("response of the ConvetItemUOM Service::"
						+ XMLUtil.getXMLString(getItemDetailsOutDoc));
			}

			return getItemDetailsOutDoc;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method returns the ItemList for a search query
	 * 
	 * @param aEnvironment
	 * @param docInputGetItemList
	 * @return
	 * @throws Exception
	 */

	public Document getItemDetails(YFSEnvironment aEnvironment,
			Document docInputGetItemList) throws Exception {

		// Behaves like getItemDetailsForSourcingLite but skips HDConvertItemUOM, returning the
		// zero-filled getItemList output in its original UOMs.
		Document getItemDetailsOutDoc = null;
		try {
			getItemDetailsOutDoc = CommonUtil
					.invokeAPI(
							aEnvironment,
							"global/template/api/getItemList_SourcingLite.xml",
							"getItemList", docInputGetItemList);
			if (mIsDebugEnabled) {
				mLogger.debug("response of the getItemList API::"
						+ XMLUtil.getXMLString(getItemDetailsOutDoc));
			}
			
			NodeList getItemDetailsNodeList = XPathUtil
					.getNodeList(getItemDetailsOutDoc, "/ItemList/Item/PrimaryInformation");
			int itemDetailsLength = getItemDetailsNodeList.getLength();
			for (int i = 0; i < itemDetailsLength; i++) {
				Element itemPrimaryInfoElement = (Element)getItemDetailsNodeList.item(i);
				
				//getting Item elements
				if(itemPrimaryInfoElement != null){
					String strUnitHeight = itemPrimaryInfoElement.getAttribute("UnitHeight"); 
					if (XMLUtil.isVoid(strUnitHeight) || strUnitHeight.isEmpty())
					{
						itemPrimaryInfoElement.setAttribute("UnitHeight", "0");
					}
					
					String strUnitLength = itemPrimaryInfoElement.getAttribute("UnitLength");
					if (XMLUtil.isVoid(strUnitLength) || strUnitLength.isEmpty())
					{
						itemPrimaryInfoElement.setAttribute("UnitLength", "0");
					}
					
					String strUnitVolume = itemPrimaryInfoElement.getAttribute("UnitVolume");
					if (XMLUtil.isVoid(strUnitVolume) || strUnitVolume.isEmpty())
					{
						itemPrimaryInfoElement.setAttribute("UnitVolume", "0");
					}
					
					String strUnitWeight = itemPrimaryInfoElement.getAttribute("UnitWeight");
					if (XMLUtil.isVoid(strUnitWeight) || strUnitWeight.isEmpty())
					{
						itemPrimaryInfoElement.setAttribute("UnitWeight", "0");
					}
					
					String strUnitWidth = itemPrimaryInfoElement.getAttribute("UnitWidth");
					if (XMLUtil.isVoid(strUnitWidth) || strUnitWidth.isEmpty())
					{
						itemPrimaryInfoElement.setAttribute("UnitWidth", "0");
					}
				}
			
		}
			if (mIsDebugEnabled) {
				mLogger.debug("response of the getItemList API after setting blank values to zero ::"
						+ XMLUtil.getXMLString(getItemDetailsOutDoc));
			}
			
			return getItemDetailsOutDoc;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This method is used to return details of an item for a given
	 * item ID
	 * 
	 * @param aEnvironment
	 * @param strItemID
	 * @return
	 * @throws Exception
	 */
	public Document getItemDetails(YFSEnvironment aEnvironment, String strItemID)
			throws Exception {

		// Queries one ItemID in HDUS with no UOM filter, so the list can hold several Item
		// elements. Each is zero-filled, and the result is converted by HDConvertItemUOM.
		Document getItemDetailsOutDoc = null;
		try {
			Document docInputGetItemList = XMLUtil.createDocument("Item");
			Element eleInputGetItemList = docInputGetItemList
					.getDocumentElement();
			eleInputGetItemList.setAttribute("ItemID", strItemID);
			eleInputGetItemList.setAttribute("OrganizationCode",
					"HDUS");
			getItemDetailsOutDoc = CommonUtil
					.invokeAPI(
							aEnvironment,
							"global/template/api/getItemList_SourcingLite.xml",
							"getItemList", docInputGetItemList);
			debug("response of the getItemList API::"
					+ XMLUtil.getXMLString(getItemDetailsOutDoc));
			
			NodeList getItemDetailsNodeList = XPathUtil
					.getNodeList(getItemDetailsOutDoc, "/ItemList/Item/PrimaryInformation");
			int itemDetailsLength = getItemDetailsNodeList.getLength();
			for (int i = 0; i < itemDetailsLength; i++) {
				Element itemPrimaryInfoElement = (Element)getItemDetailsNodeList.item(i);
				
				//getting Item elements
				if(itemPrimaryInfoElement != null){
					String strUnitHeight = itemPrimaryInfoElement.getAttribute("UnitHeight"); 
					if (XMLUtil.isVoid(strUnitHeight) || strUnitHeight.isEmpty())
					{
						itemPrimaryInfoElement.setAttribute("UnitHeight", "0");
					}
					
					String strUnitLength = itemPrimaryInfoElement.getAttribute("UnitLength");
					if (XMLUtil.isVoid(strUnitLength) || strUnitLength.isEmpty())
					{
						itemPrimaryInfoElement.setAttribute("UnitLength", "0");
					}
					
					String strUnitVolume = itemPrimaryInfoElement.getAttribute("UnitVolume");
					if (XMLUtil.isVoid(strUnitVolume) || strUnitVolume.isEmpty())
					{
						itemPrimaryInfoElement.setAttribute("UnitVolume", "0");
					}
					
					String strUnitWeight = itemPrimaryInfoElement.getAttribute("UnitWeight");
					if (XMLUtil.isVoid(strUnitWeight) || strUnitWeight.isEmpty())
					{
						itemPrimaryInfoElement.setAttribute("UnitWeight", "0");
					}
					
					String strUnitWidth = itemPrimaryInfoElement.getAttribute("UnitWidth");
					if (XMLUtil.isVoid(strUnitWidth) || strUnitWidth.isEmpty())
					{
						itemPrimaryInfoElement.setAttribute("UnitWidth", "0");
					}
				}
			
		}
			if (mIsDebugEnabled) {
				mLogger.debug("response of the getItemList API after setting blank values to zero ::"
						+ XMLUtil.getXMLString(getItemDetailsOutDoc));
			}
			
			getItemDetailsOutDoc = CommonUtil.invokeService(aEnvironment,
					"HDConvertItemUOM", getItemDetailsOutDoc);
			debug("response of the ConvetItemUOM Service::"
					+ XMLUtil.getXMLString(getItemDetailsOutDoc));
			
			return getItemDetailsOutDoc;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * This Method is used to update the Inquiry Response with the details
	 * fetched from the getItemList API
	 * 
	 * @param docInquiryResponse
	 * @param docItemDetails
	 * @throws Exception
	 */
	public void updateInventoryInquiryResponse(Document docInquiryResponse,
			Document docItemDetails) throws Exception {
		// For each distinct request ItemID, finds the response lines still carrying that ID, maps
		// it to the translated ItemID through the stored translation, and copies the first
		// getItemList Item with that ID onto every such line.
		Iterator itrNonSterlingItemId = hsUniqueItemIdInInquiryRequest
				.iterator();
		while (itrNonSterlingItemId.hasNext()) {
			String strNonSterlingItemId = (String) itrNonSterlingItemId.next();

			// Lines are matched by the untranslated request ItemID, so this relies on the response
			// keeping the IDs the request sent.
			NodeList promiseLineList = XPathUtil
					.getXpathNodeList(docInquiryResponse,
							"//PromiseLine[@ItemID='" + strNonSterlingItemId
									+ "']");

			Element translateBarcodOutDoc = hmUniqueItemIdInInquiryRequest
					.get(strNonSterlingItemId);

			String translatedItemIDStr = "";
			String inventoryUOMStr = "";

			if (!XMLUtil.getElementsByTagName(
					translateBarcodOutDoc,
					HDConstants.ITEM_CONTEXT_INFO)
					.isEmpty()) {
				translatedItemIDStr = XPathUtil
						.getString(
								translateBarcodOutDoc,
								"/BarCode/Translations/Translation/ItemContextualInfo/@ItemID");
				inventoryUOMStr = XPathUtil
						.getString(
								translateBarcodOutDoc,
								"/BarCode/Translations/Translation/ItemContextualInfo/@InventoryUOM");
			}

			if (!YFCCommon.isVoid(promiseLineList)
					&& promiseLineList.getLength() > 0) {
				// Matches on ItemID only, not UOM. If several Items share the translated ID, the
				// first in document order supplies all values.
				NodeList ItemList = XPathUtil.getXpathNodeList(docItemDetails,
						"//Item[@ItemID='" + translatedItemIDStr + "']");
				if (!YFCCommon.isVoid(ItemList) && ItemList.getLength() > 0) {
					Element eItem = (Element) ItemList.item(0);
					Element ePrimaryInfo = XMLUtil.getChildElement(eItem,
							"PrimaryInformation");
					Element eExtn = XMLUtil.getChildElement(eItem,
							"Extn");
					for (int i = 0; i < promiseLineList.getLength(); i++) {
						Element ePromiseLine = (Element) promiseLineList
								.item(i);
						
						// PrimaryInformation values are copied whatever they are; upstream
						// zero-filling means blank dimensions arrive as "0".
						XMLUtil.setAttribute(ePromiseLine, "UnitHeight",
								XMLUtil.getAttribute(ePrimaryInfo,
										"UnitHeight"));
						XMLUtil.setAttribute(ePromiseLine, "UnitHeightUOM",
								XMLUtil.getAttribute(ePrimaryInfo,
										"UnitHeightUOM"));
						XMLUtil.setAttribute(ePromiseLine, "UnitWidth",
								XMLUtil.getAttribute(ePrimaryInfo, "UnitWidth"));
						XMLUtil.setAttribute(ePromiseLine, "UnitWidthUOM",
								XMLUtil.getAttribute(ePrimaryInfo,
										"UnitWidthUOM"));
						XMLUtil.setAttribute(ePromiseLine, "UnitLength",
								XMLUtil.getAttribute(ePrimaryInfo,
										"UnitLength"));
						XMLUtil.setAttribute(ePromiseLine, "UnitLengthUOM",
								XMLUtil.getAttribute(ePrimaryInfo,
										"UnitLengthUOM"));
						XMLUtil.setAttribute(ePromiseLine, "UnitWeight",
								XMLUtil.getAttribute(ePrimaryInfo,
										"UnitWeight"));
						XMLUtil.setAttribute(ePromiseLine, "UnitWeightUOM",
								XMLUtil.getAttribute(ePrimaryInfo,
										"UnitWeightUOM"));
						XMLUtil.setAttribute(ePromiseLine, "UnitVolume",
								XMLUtil.getAttribute(ePrimaryInfo,
										"UnitVolume"));
						XMLUtil.setAttribute(ePromiseLine, "UnitVolumeUOM",
								XMLUtil.getAttribute(ePrimaryInfo,
										"UnitVolumeUOM"));
						//getting Extn elements
						
						if (!YFCCommon.isVoid(eExtn))
						{
							XMLUtil.setAttribute(ePromiseLine, 
									"ExtnRestrictedTruckType",
									XMLUtil.getAttribute(
											eExtn, "ExtnRestrictedTruckType"));
							XMLUtil.setAttribute(ePromiseLine,
									"ExtnDepartment", XMLUtil.getAttribute(
											eExtn, "ExtnDepartment"));
							XMLUtil.setAttribute(ePromiseLine, "ExtnClass",
									XMLUtil.getAttribute(eExtn, "ExtnClass"));
							XMLUtil.setAttribute(ePromiseLine, 
									"ExtnSubClass",
									XMLUtil.getAttribute(
											eExtn, "ExtnSubClass"));
							XMLUtil.setAttribute(ePromiseLine,
									"ExtnCategory", XMLUtil.getAttribute(
											eExtn, "ExtnCategory"));
							XMLUtil.setAttribute(ePromiseLine,
									"ExtnSubSubClass", XMLUtil.getAttribute(
											eExtn, "ExtnSubSubClass"));
						}
						
					}
				}
			}
		}
	}

	/**
	 * This method is used to prepare input for getOrganizationList API to
	 * update the response with SameDayDelivery Flag
	 * 
	 * @param docInquiryResponse
	 * @return
	 * @throws ParserConfigurationException
	 * @throws TransformerException
	 * @throws Exception
	 */
	public Document getInputForGetOrganizationList(Document docInquiryResponse)
			throws ParserConfigurationException, TransformerException,
			Exception {

		// Builds an Organization ComplexQuery whose Or has one OrganizationCode EQ clause per
		// distinct assigned ShipNode. Assignments at nodes 5501, 5501 and 5602 give two clauses.
		mLogger.debug("in the getInputForGetOrganizationList method");

		Set<String> hsFLOCs = new HashSet<String>();

		Document docGetOrganizationList = XMLUtil
				.createDocument("Organization");

		Element eComplexQuery = XMLUtil
				.createChild(docGetOrganizationList.getDocumentElement(),
						"ComplexQuery");

		XMLUtil.setAttribute(eComplexQuery, "Operator",
				"And");

		Element eComplexQueryOR = XMLUtil.createChild(eComplexQuery,
				"Or");

		// The string-length test skips assignments with no ShipNode, such as empty assignments, so
		// they add nothing to the query.
		NodeList nlAssignmentList = XPathUtil
				.getNodeList(
						docInquiryResponse,
						"//PromiseLines/PromiseLine/Assignments/Assignment[string-length(@ShipNode)>0]");

		if (!XMLUtil.isVoid(nlAssignmentList)) {
			for (int i = 0; i < nlAssignmentList.getLength(); i++) {
				Element eAssignment = (Element) nlAssignmentList.item(i);
				String strFLOC = XMLUtil.getAttribute(eAssignment,
						"ShipNode");
				if (!hsFLOCs.contains(strFLOC)) {
					hsFLOCs.add(strFLOC);
					Element eComplexQueryExp = XMLUtil.createChild(
							eComplexQueryOR, "Exp");
					XMLUtil.setAttribute(eComplexQueryExp, "Name",
							"OrganizationCode");
					XMLUtil.setAttribute(eComplexQueryExp, "Value",
							strFLOC);
					XMLUtil.setAttribute(eComplexQueryExp,
							"QryType",
							"EQ");
				}
			}
		}
		if (mIsDebugEnabled) {
			mLogger.debug("response of the getInputForGetOrganizationList ::"
					+ XMLUtil.getXMLString(docGetOrganizationList));
		}
		return docGetOrganizationList;
	}

	/**
	 * This method is to perform Capacity inquiry for DMS Orders
	 * 
	 * @param aEnvironment
	 * @param docInquiryResponse
	 * @return
	 * @throws Exception
	 */

	public Document performDMSCapacityInquiry(YFSEnvironment aEnvironment,
			Document docInquiryResponse) throws Exception {

		// Capacity Call for DMS Orders is supported only if Merchandise
		// is Available
		if (isDMSCapacityCheckReq(aEnvironment, docInquiryResponse)) {


			// For WCS requests, invoke Calculate Route Planner only if
			// "NOT_ENOUGH_PRODUCT_CHOICES" is not received
			boolean bolCalRoutePlanner = true;
			// Even when capacity is required, WCS-sourced requests skip the capacity call if any
			// assignment reports NOT_ENOUGH_PRODUCT_CHOICES, compared without case.
			Document inInquiryInput = (Document) aEnvironment
					.getTxnObject("InquiryRequestXML");
			if (inInquiryInput != null) {
				Element eExtn = XMLUtil.getChildElement(inInquiryInput.getDocumentElement(), "Extn");
				if (eExtn != null) {
					String strSourceSystem = XMLUtil.getAttribute(eExtn, "ExtnSourceSystem");
					if (!YFCCommon.isStringVoid(strSourceSystem) && strSourceSystem.equalsIgnoreCase("WCS")) 
					{
						// getElementsByTagName scans the whole response, so an Assignment under
						// any option can stop the call.
						NodeList ndlAssignments =docInquiryResponse.getElementsByTagName("Assignment");
						if (ndlAssignments != null) 
						{
							for (int k = 0; k < ndlAssignments.getLength(); k++) 
							{
								Element eleAssignments = (Element) ndlAssignments.item(k);
								String strEmptyAssignmentReason = eleAssignments.getAttribute("EmptyAssignmentReason");

								if (!YFCCommon.isStringVoid(strEmptyAssignmentReason) 
										&& strEmptyAssignmentReason.equalsIgnoreCase("NOT_ENOUGH_PRODUCT_CHOICES"))
								{
									bolCalRoutePlanner = false;
									break;
								}
							}
						}
					}
				}
			}
			if (bolCalRoutePlanner) {
				// Marks the response root as DMS before handing it to HDCheckCapacityAPI; the
				// document that check returns replaces the response.
				XMLUtil.setAttribute(docInquiryResponse.getDocumentElement(),
						"ExtnDispatchSystemOwnerInd",
						"DMS");

				HDCheckCapacityAPI hdCheckCapacity = new HDCheckCapacityAPI();

				docInquiryResponse = hdCheckCapacity.checkCapacity(aEnvironment,
						docInquiryResponse);
			}
		}
		mLogger.debug("Inquiry response after Capacity Check" + XMLUtil.getXMLString(docInquiryResponse));
		return docInquiryResponse;
	}

	/**
	 * This method is used to decide whether we want to perform DMS capacity
	 * inquiry or not
	 * 
	 * @param aEnvironment
	 * @param docInquiryResponse
	 * @return
	 * @throws Exception
	 */
	private boolean isDMSCapacityCheckReq(YFSEnvironment aEnvironment,
			Document docInquiryResponse) throws Exception {

		// Two independent rules can set the result; either one is enough to return true.
		boolean isDMSCapacityCheckReq = false;

		Document inInquiryInput = (Document) aEnvironment
				.getTxnObject("InquiryRequestXML");

		String strInqiryType = (String) aEnvironment
				.getTxnObject("ExtnInquiryType");

		// Merchandise counts as available when at least one Option assignment has a non-empty
		// ShipNode.
		boolean isMerchandiseUnavailable = true;
		NodeList assignmentList = XPathUtil
				.getNodeList(
						docInquiryResponse,
						"//Option/PromiseLines/PromiseLine/Assignments/Assignment[string-length(@ShipNode)>0]");
		if (assignmentList != null && assignmentList.getLength() > 0) {
			isMerchandiseUnavailable = false;
		}
		Element eExtn = XMLUtil.getChildElement(inInquiryInput
				.getDocumentElement(), "Extn");
		// First rule: CheckCapacity must be exactly "Y", merchandise available, owner DMS,
		// ExtnGetServiceOptions not "Y" and inquiry type not "SO".
		if ("Y".equals(XPathUtil.getString(inInquiryInput,
				"/Promise/@CheckCapacity"))
				&& !isMerchandiseUnavailable && !YFCCommon.isVoid(eExtn)
				&& "DMS".equalsIgnoreCase(XMLUtil.getAttribute(eExtn,
						"ExtnDispatchSystemOwnerInd"))
				&& !"Y".equalsIgnoreCase(XMLUtil.getAttribute(eExtn,
						"ExtnGetServiceOptions"))
				&& !"SO"
						.equalsIgnoreCase(strInqiryType)) {
			isDMSCapacityCheckReq = true;
		}
        // Second rule reads the RESOURCE_CALL transaction object, which is separate from the
        // ExtnIsResourceCall object used elsewhere in this class.
        String strIsResourceCall = (String) aEnvironment.getTxnObject("RESOURCE_CALL");
		// For resource calls the service-options and "SO" exclusions do not apply. A resource call
		// with inquiry type SO, CheckCapacity Y, stock assigned and owner DMS still returns true.
		if("Y".equalsIgnoreCase(strIsResourceCall) && "Y".equals(XPathUtil.getString(inInquiryInput,
				"/Promise/@CheckCapacity")) && !isMerchandiseUnavailable
				&& !YFCCommon.isVoid(eExtn)
				&& "DMS".equalsIgnoreCase((XMLUtil.getAttribute(
						eExtn, "ExtnDispatchSystemOwnerInd")))){
			isDMSCapacityCheckReq = true;
		}

		mLogger.debug("Is DMS Capacity Check Required ::" + isDMSCapacityCheckReq);
		return isDMSCapacityCheckReq;

	}

	/**
	 * This method is toupdate the Inquiry response with fields sent by DMS
	 * 
	 * @param aEnvironment
	 * @param docInquiryResponse
	 * @return
	 * @throws Exception
	 */
	public Document updateResponseForExternalSystems(YFSEnvironment aEnvironment,
			Document docInquiryResponse) throws Exception {

		Document docInquiryInput = (Document) aEnvironment.getTxnObject("InquiryRequestXML");
		boolean bSourcingLite = isSourcingLiteCall(aEnvironment);
		String strDispatchSystem = getDispatchSystem(aEnvironment);
		String isResourceCall = (String) aEnvironment.getTxnObject("ExtnIsResourceCall");

		
		
		// The copy of Extn and ShipToAddress is supported only for DMS
		// Orders
		if ("DMS".equals(strDispatchSystem)) {
			copyPromiseHeaderDetails(docInquiryInput, docInquiryResponse,
					bSourcingLite);
			
			// if not resource call then only proceed with promise line details
			if(YFCCommon.isStringVoid(isResourceCall) ||  !"Y".equalsIgnoreCase(isResourceCall))				 
			copyPromiseLineDetails(docInquiryInput, docInquiryResponse,
					bSourcingLite);
		}
		return docInquiryResponse;
	}

	/**
	 * This method is to copy the Promise Header Details from request to
	 * response
	 * 
	 * @param docInquiryInput
	 * @param docInquiryResponse
	 * @param bSourcingLite
	 */
	public void copyPromiseHeaderDetails(Document docInquiryInput,
			Document docInquiryResponse, boolean bSourcingLite) {
		Element eInquiryResponse = docInquiryResponse.getDocumentElement();
		Element eInquiryReq = docInquiryInput.getDocumentElement();

		Element eExtn = XMLUtil.getChildElement(eInquiryReq, "Extn");

		Element eShipToAddress = XMLUtil.getChildElement(eInquiryReq,
				"ShipToAddress");

		// Deep copies of the request Extn and ShipToAddress are appended as the last children of
		// the response root; each call appends another copy.
		eInquiryResponse.appendChild(docInquiryResponse.importNode(eExtn, true));

		eInquiryResponse.appendChild(docInquiryResponse.importNode(
				eShipToAddress, true));

		// LevelOfService and its description are copied only for requests that are not sourcing
		// lite.
		if (!bSourcingLite) {
			String strLOS = XMLUtil.getAttribute(eInquiryReq,
					"LevelOfService");
			String strLOSDesc = XMLUtil.getAttribute(eInquiryReq,
					"LevelOfServiceDesc");

			XMLUtil.setAttribute(eInquiryResponse, "LevelOfService", strLOS);
			XMLUtil.setAttribute(eInquiryResponse, "LevelOfServiceDesc",
					strLOSDesc);
		}
	}

	/**
	 * This method is to copy the Promise Line Details from request to response
	 * 
	 * @param docInquiryInput
	 * @param docInquiryResponse
	 * @param bSourcingLite
	 * @throws Exception
	 */
	public void copyPromiseLineDetails(Document docInquiryInput,
			Document docInquiryResponse, boolean bSourcingLite)
			throws Exception {
		// Sourcing-lite requests get no line details.
		if (!bSourcingLite) {
			
			docInquiryResponse.getDocumentElement();
			
			NodeList nlPromiseLineReq = XPathUtil
					.getXpathNodeList(docInquiryInput, "//PromiseLine");

			if (!YFCCommon.isVoid(nlPromiseLineReq)
					&& nlPromiseLineReq.getLength() > 0) {
				for (int iPromiseLineReq = 0; iPromiseLineReq < nlPromiseLineReq
						.getLength(); iPromiseLineReq++) {
					Element ePromiseLineReq = (Element) nlPromiseLineReq
							.item(iPromiseLineReq);

					String strItemID = XMLUtil.getAttribute(ePromiseLineReq,
							"ItemID");

					String strUOM = XMLUtil.getAttribute(ePromiseLineReq,
							"UnitOfMeasure");

					// Response lines must match both ItemID and UnitOfMeasure of the request line,
					// and every matching line is updated.
					NodeList nlPromiseLineRes = XPathUtil
							.getXpathNodeList(docInquiryResponse,
									"//PromiseLine[@ItemID='" + strItemID
											+ "' and @UnitOfMeasure='" + strUOM
											+ "']");

					if (!YFCCommon.isVoid(nlPromiseLineRes)
							&& nlPromiseLineRes.getLength() > 0) {
						for (int iPromiseLineRes = 0; iPromiseLineRes < nlPromiseLineRes
								.getLength(); iPromiseLineRes++) {
							Element ePromiseLineRes = (Element) nlPromiseLineRes
									.item(iPromiseLineRes);
							String strUnitVolume = XMLUtil.getAttribute(
									ePromiseLineReq, "UnitVolume");
							String strUnitVolumeUOM = XMLUtil.getAttribute(
									ePromiseLineReq, "UnitVolumeUOM");

							String strUnitWeight = XMLUtil.getAttribute(
									ePromiseLineReq, "UnitWeight");
							String strUnitWeightUOM = XMLUtil.getAttribute(
									ePromiseLineReq, "UnitWeightUOM");

							String strExtnDept = XMLUtil.getAttribute(
									ePromiseLineReq,
									"ExtnDepartment");
							String strExtnClass = XMLUtil.getAttribute(
									ePromiseLineReq, "ExtnClass");
							String strExtnSubClass = XMLUtil.getAttribute(
									ePromiseLineReq,
									"ExtnSubClass");
							String strExtnRestrcitedTruckType = XMLUtil
									.getAttribute(
											ePromiseLineReq,
											"ExtnRestrictedTruckType");

							// Volume and weight, each with its UOM, are copied only when the
							// request value is non-empty, so existing response values survive
							// blank input.
							if (strUnitVolume != null
									&& !strUnitVolume.equals("")) {
							XMLUtil.setAttribute(ePromiseLineRes,
									"UnitVolume", strUnitVolume);
							XMLUtil.setAttribute(ePromiseLineRes,
									"UnitVolumeUOM",
									strUnitVolumeUOM);
							}

							if (strUnitWeight != null
									&& !strUnitWeight.equals("")) {
							XMLUtil.setAttribute(ePromiseLineRes,
									"UnitWeight", strUnitWeight);

							XMLUtil.setAttribute(ePromiseLineRes,
									"UnitWeightUOM",
									strUnitWeightUOM);
							}

							// The department, class, subclass and truck type are copied regardless
							// of value, so blank request values overwrite whatever the response
							// line had.
							XMLUtil.setAttribute(ePromiseLineRes,
									"ExtnDepartment", strExtnDept);
							XMLUtil.setAttribute(ePromiseLineRes,
									"ExtnClass", strExtnClass);
							XMLUtil.setAttribute(ePromiseLineRes,
									"ExtnSubClass", strExtnSubClass);

							XMLUtil.setAttribute(ePromiseLineRes,
									"ExtnRestrictedTruckType",
									strExtnRestrcitedTruckType);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the request Extn's ExtnDispatchSystemOwnerInd as stored, without changing case.
	 */
	public String getDispatchSystem(YFSEnvironment aEnvironment) {
		Document inInquiryInput = (Document) aEnvironment
				.getTxnObject("InquiryRequestXML");
		Element eExtn = XMLUtil.getChildElement(inInquiryInput
				.getDocumentElement(), "Extn");
		return XMLUtil
				.getAttribute(eExtn,
						"ExtnDispatchSystemOwnerInd");
	}

	/**
	 * True only for an exact, case-sensitive "Y" in ExtnGetServiceOptions of the request Extn.
	 */
	public boolean isSourcingLiteCall(YFSEnvironment aEnvironment) {
		Document inInquiryInput = (Document) aEnvironment
				.getTxnObject("InquiryRequestXML");
		Element eExtn = XMLUtil.getChildElement(inInquiryInput
				.getDocumentElement(), "Extn");
		String strSourcingLite = XMLUtil.getAttribute(eExtn,
				"ExtnGetServiceOptions");
		if ("Y".equals(strSourcingLite))
			return true;
		return false;
	}

	/**
	 * This method is to log message if debug is enabled
	 * @param aMsg
	 */
	private void debug(String aMsg){
		// Guarded by the flag read when the class loads, so the message string is built even when
		// debug is off.
		if(mIsDebugEnabled){
			mLogger.debug(aMsg);
		}
	}
	
}
