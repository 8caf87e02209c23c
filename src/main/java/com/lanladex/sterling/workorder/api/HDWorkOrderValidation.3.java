package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDWorkOrderValidation extends HDBaseCustomAPI {

	/**
	 * Applies each order line's ship-to, vehicle type and level of service to one work order via
	 * modifyWorkOrder, re-reads the work order and attaches a promise check with a Pass/Fail
	 * Validation attribute. strExtnDispatchSystemOwnerInd must not be null, because it is compared
	 * with equalsIgnoreCase. With bolIsMultiValidation set, the promise call and Validation
	 * attribute are skipped.
	 */
	private Document validateAttrChanges(YFSEnvironment aEnvironment, String strWorkOrderKey, Document docOrderModifyInput, String strExtnDispatchSystemOwnerInd, boolean bolIsMultiValidation) throws Exception {
		debug("---- validateAttrChanges method Starts ---- ");
		// Create return document
		Document docReturn = XMLUtil.createDocument("WorkOrders");
		Element eleReturn = docReturn.getDocumentElement();
		Element eleReturnWO = XMLUtil.createChild(eleReturn, "WorkOrder");

		NodeList nlOrderLineList = null;
		// DMS work orders only act on DS item group lines; any other owner takes every OrderLine
		// element at any depth of the input.
		if (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")) {
			// Get the order lines with ItemGroupCode = DS
			nlOrderLineList = XPathUtil.getXpathNodeList(docOrderModifyInput,"//Order/OrderLines/OrderLine[@ItemGroupCode='DS']");
		} else {
			nlOrderLineList = docOrderModifyInput.getElementsByTagName("OrderLine");
		}
		int iOrderLineCount = nlOrderLineList.getLength();
		for (int j = 0; j < iOrderLineCount; j++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(j);
			// Create dummy element to hold promise
			Element elePromise = XMLUtil.createChild(eleReturnWO, "Promise");
			Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
			String strValidation = null;
			/* Get the Extn values from input doc */
			String strExtnVehicleTypeCode = eleOrderLineExtn.getAttribute("ExtnVehicleTypeCode");
			String strLevelOfService = eleOrderLine.getAttribute("LevelOfService");
			// Fetch ShipTo
			Element elePersonInfoShipTo = XMLUtil.getChildElement(eleOrderLine, "PersonInfoShipTo");
			// Get the Input Doc for modifyWorkOrder & Set WorkOrderKey,
			// Extn, PersonInfo
			Document docInModifyWO = XMLUtil.createDocument("WorkOrder");
			Element eleInModifyWO = docInModifyWO.getDocumentElement();
			eleInModifyWO.setAttribute("WorkOrderKey", strWorkOrderKey);
			// Lets the change go through regardless of modification rules configured for the work
			// order's current status.
			eleInModifyWO.setAttribute("OverrideModificationRules", "Y");

			Element eleWOExtn = XMLUtil.createChild(eleInModifyWO, "Extn");
			if ((null != strExtnVehicleTypeCode) && (strExtnVehicleTypeCode.length() > 0)) {
				eleWOExtn.setAttribute("ExtnVehicleTypeCode", strExtnVehicleTypeCode);
			}

			if ((null != strLevelOfService) && (strLevelOfService.length() > 0)) {
				eleWOExtn.setAttribute("ExtnLevelOfService", strLevelOfService);
			}
			Element elePersonInfo = null;
			if (null != elePersonInfoShipTo) {
				elePersonInfo = XMLUtil.createChild(eleInModifyWO, "PersonInfo");
				XMLUtil.copyElement(docInModifyWO, elePersonInfoShipTo, elePersonInfo);
			}
			// The related work order list is built under the same condition that later sends DMS
			// processing to the related work order branch.
			if (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")
					&& (!YFCCommon.isVoid(elePersonInfoShipTo) || !YFCCommon.isStringVoid(strExtnVehicleTypeCode))) {

				Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(eleWOExtn, "HDRelatedWorkOrderList");
				String strInfoKey = null;
				//Fetch relatedWorkorder info from service
				Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
				Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
				eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);
				Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
				Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
				// Split into related work orders List
				NodeList nlWOList = eleOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
				int length = nlWOList.getLength();
				for (int i = 0; i < length; i++) {
					Element eleOutCustomWO = (Element) nlWOList.item(i);
					String strRelatedWOKey = eleOutCustomWO.getAttribute("RelatedWorkOrderKey");
					
					Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleInHDRelatedWorkOrderList,
							"HDRelatedWorkOrder");
					eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", strRelatedWOKey);

					// Add Vehicle Type Code
					if (!YFCCommon.isStringVoid(strExtnVehicleTypeCode)) {
						eleInHDRelatedWorkOrder.setAttribute("VehicleTypeCode", strExtnVehicleTypeCode);
					}

					// Child related work order person info list is added only if the parent order has PersonInfoShipTo
					if (!YFCCommon.isVoid(elePersonInfoShipTo)) {
						NodeList outSplitPersonInfoList = eleOutCustomWO.getElementsByTagName("HDRelatedWoPersonInfo");
						/* Node Check */
						for (int k = 0; k < outSplitPersonInfoList.getLength(); k++) {
							Node personInfoListNode = outSplitPersonInfoList.item(k);
							if (personInfoListNode.getNodeType() == Node.ELEMENT_NODE) {
								Element personInfoListElement = (Element) personInfoListNode;
								// Only the key of the last element entry is kept. strInfoKey is
								// declared outside the related work order loop, so a related work
								// order with no entries reuses the previous key.
								strInfoKey = personInfoListElement.getAttribute("RelatedWOPersonInfoKey");
							}
						}

						Element eleSplitPersonInfoList = XMLUtil.createChild(eleInHDRelatedWorkOrder,
								"HDRelatedWoPersonInfoList");
						Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList,
								"HDRelatedWoPersonInfo");
						
						if ((null != strInfoKey) && (strInfoKey.length() > 0))
							eleSplitPersonInfo.setAttribute("RelatedWOPersonInfoKey", strInfoKey);
						if (null != elePersonInfo) {
							Element elePersonInfoExtn = XMLUtil.getChildElement(elePersonInfo, "Extn");
							if (null != elePersonInfoExtn) {
								if (!XMLUtil.isVoid(elePersonInfoExtn)) {
									// Copy the Extn attributes onto PersonInfo, parsed from their name="value" text form
									NamedNodeMap aList = elePersonInfoExtn.getAttributes();
									int attrCount = aList.getLength();
									for (int k = 0; k < attrCount; k++) {
										// Rebuilds each Extn attribute from the text form of the
										// attribute node. The first four characters are dropped,
										// the name runs to the first '=', and the value sits
										// between '="' and the final character. For a remainder of
										// Name="Val" this sets Name to Val on PersonInfo.
										// elePersonInfo belongs to docInModifyWO, so these
										// attributes also reach the modifyWorkOrder input.
										String strTemp = String.valueOf(aList.item(k));
										if (null != strTemp) {
											String strTemp1 = strTemp.substring(4);
											String strName = strTemp1.substring(0, strTemp1.indexOf("="));
											String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2,
													strTemp1.length() - 1);
											elePersonInfo.setAttribute(strName, strValue);
										}
									}
								}
							}

							XMLUtil.copyElement(docInModifyWO, elePersonInfo, eleSplitPersonInfo);
						}
					}
				}
			}
			// Invoke modifyWorkOrder api to modify personInfoShipTo, vehicle
			// type code and Level of Service
			CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);
			// Re-read after the modify so the output and promised dates reflect the new values.
			Element eleOutWO = getWorkOrderDetails(aEnvironment, strWorkOrderKey, strExtnDispatchSystemOwnerInd);
			String strWorkOrderNo = eleOutWO.getAttribute("WorkOrderNo");
			/**********
			 * For Sterling WO, output is "same as" getWOList but template should be trimmed
			 * For DMS WO output is getWOList with the delivery dates added
			 **********/
			if (!strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")) {
				eleOutWO = setElementForSterlingWO(eleOutWO);
				XMLUtil.copyElement(docReturn, eleOutWO, eleReturnWO);
			} else {
				// The expression starts with //, so it searches the whole owning document of
				// eleOutWO, not only the element itself.
				String strDeliveryDate = XPathUtil.getString(eleOutWO,
						"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
				String strDeliveryEndDate = XPathUtil.getString(eleOutWO,
						"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
				eleOutWO.setAttribute("DeliveryDate", strDeliveryDate);
				eleOutWO.setAttribute("DeliveryEndDate", strDeliveryEndDate);
				XMLUtil.copyElement(docReturn, eleOutWO, eleReturnWO);
			}

			if (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")) {

				// No address or vehicle change, so only the parent work order is validated.
				if (((null == elePersonInfoShipTo)) && (YFCCommon.isVoid(strExtnVehicleTypeCode))) {
					/* If Person Info ShipTo and Vehicle Type Code is null then do the following */

					if (!bolIsMultiValidation) {
						String strPromiseApptStartDate = null;
						String strPromiseApptEndDate = null;
						// Get promised appointment dates
						if ((!YFCCommon.isStringVoid(strExtnDispatchSystemOwnerInd))
								&& (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS"))) {
							strPromiseApptStartDate = XPathUtil.getString(eleOutWO,
									"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
							strPromiseApptEndDate = XPathUtil.getString(eleOutWO,
									"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
						}
						//Get Response from DMS - Sterling passes its WO number to DMS
						Element eleResponse = getResponse(aEnvironment, strWorkOrderNo, strPromiseApptStartDate, strPromiseApptEndDate);
						XMLUtil.copyElement(docReturn, eleResponse, elePromise);
						strValidation = getValidationResult(eleResponse);
						eleReturnWO.setAttribute("Validation", strValidation);
					}
				} else {
					/* Person Info ShipTo or Vehicle type code is not null */
					// Fetch all related work orders using service and loop through the WOlist
					Document docInGetCustomWOList1 = XMLUtil.createDocument("HDRelatedWorkOrder");
					Element eleInGetCustomWOList1 = docInGetCustomWOList1.getDocumentElement();
					eleInGetCustomWOList1.setAttribute("SterlingWOKey", strWorkOrderKey);
					Document docOutGetCustomWOList1 = CommonUtil.invokeService(aEnvironment,"HDGetCustomWOList", docInGetCustomWOList1);
					NodeList nlWOListDMS = docOutGetCustomWOList1.getElementsByTagName("HDRelatedWorkOrder");
					int lengthDMS = nlWOListDMS.getLength();
					if (lengthDMS > 0) {
						for (int i = 0; i < lengthDMS; i++) {
							Element eleOutCustomWO = (Element) nlWOListDMS.item(i);
							// Overwritten so each related work order is recalled and validated
							// under its own number.
							strWorkOrderNo = eleOutCustomWO.getAttribute("RelatedWorkOrderNo");

							Document relatedDoc = XMLUtil.createDocument("WorkOrders");
							Element relatedDocEle = relatedDoc.getDocumentElement();
							relatedDocEle.setAttribute("WorkOrderNo", strWorkOrderNo);
							Document relatedOutDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrderDMS", relatedDoc);
							Element relatedOutDocEle = relatedOutDoc.getDocumentElement();

							// Every related work order gets the parent work order's promised
							// dates, not its own.
							String strDeliveryDate = XPathUtil.getString(eleOutWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
							String strDeliveryEndDate = XPathUtil.getString(eleOutWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
							relatedOutDocEle.setAttribute("DeliveryDate", strDeliveryDate);
							relatedOutDocEle.setAttribute("DeliveryEndDate", strDeliveryEndDate);

							// Each recalled related work order becomes its own WorkOrder entry
							// under the root, carrying its own promise and Validation.
							Element eleWorkOrder = XMLUtil.importElement(eleReturn, relatedOutDocEle);

							if (!bolIsMultiValidation) {
								String strPromiseApptStartDate = null;
								String strPromiseApptEndDate = null;
								// Get promised appointment dates
								if ((!YFCCommon.isStringVoid(strExtnDispatchSystemOwnerInd))
										&& (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS"))) {
									strPromiseApptStartDate = XPathUtil.getString(eleOutWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
									strPromiseApptEndDate = XPathUtil.getString(eleOutWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
								}

								Element eleResponse = getResponse(aEnvironment, strWorkOrderNo, strPromiseApptStartDate, strPromiseApptEndDate);
								XMLUtil.importElement(eleWorkOrder, eleResponse);
								strValidation = getValidationResult(eleResponse);
								eleWorkOrder.setAttribute("Validation", strValidation);
							}
						}
						// With related work orders present, the parent WorkOrder entry and its
						// Promise placeholder are dropped, so the output lists only the related
						// ones.
						XMLUtil.removeChild(eleReturnWO, elePromise);
						XMLUtil.removeChild(eleReturn, eleReturnWO);
					} else if (!bolIsMultiValidation) {
						String strPromiseApptStartDate = null;
						String strPromiseApptEndDate = null;
						// Get promised appointment dates
						if ((!YFCCommon.isStringVoid(strExtnDispatchSystemOwnerInd))
								&& (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS"))) {
							strPromiseApptStartDate = XPathUtil.getString(eleOutWO,
									"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
							strPromiseApptEndDate = XPathUtil.getString(eleOutWO,
									"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
						}
						Element eleResponse = getResponse(aEnvironment, strWorkOrderNo, strPromiseApptStartDate, strPromiseApptEndDate);

						XMLUtil.copyElement(docReturn, eleResponse, elePromise);
						strValidation = getValidationResult(eleResponse);
						eleReturnWO.setAttribute("Validation", strValidation);
					}
				}
			} else {
				String strPromiseApptStartDate = null;
				String strPromiseApptEndDate = null;
				// Get promised appointment dates
				if ((!YFCCommon.isStringVoid(strExtnDispatchSystemOwnerInd))
						&& (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS"))) {
					strPromiseApptStartDate = XPathUtil.getString(eleOutWO,
							"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
					strPromiseApptEndDate = XPathUtil.getString(eleOutWO,
							"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
				}
				Element eleResponse = getResponse(aEnvironment, strWorkOrderNo, strPromiseApptStartDate, strPromiseApptEndDate);
				XMLUtil.copyElement(docReturn, eleResponse, elePromise);
				strValidation = getValidationResult(eleResponse);
				eleReturnWO.setAttribute("Validation", strValidation);
			}
		}
		debug("---- validateAttrChanges method Ends ---- ");
		return docReturn;
	}

	/**
	 * Defaults to Fail. Pass needs a SuggestedOption/Option element with child nodes and an empty
	 * or absent UnavailableLines.
	 */
	private String getValidationResult(Element eleResponse) {
		debug("---- getValidationResult method Starts ---- ");
		String strValidationResult = "Fail";
		Element eleSuggestedOption = XMLUtil.getChildElement(eleResponse, "SuggestedOption");
		Element eleOption = XMLUtil.getChildElement(eleSuggestedOption, "Option");
		Element eleUnavailableLines = XMLUtil.getChildElement(eleSuggestedOption, "UnavailableLines");
		// If SuggestedOption -> Option child element exists and not Null and
		// UnavailableLines child element does not exist
		// set it as Validation - Pass
		if ((null != eleOption) && (eleOption.hasChildNodes() && (XMLUtil.isVoid(eleUnavailableLines)))) {
			strValidationResult = "Pass";
		}

		debug("---- getValidationResult method Ends ---- ");
		return strValidationResult;
	}

	/**
	 * Builds a Promise request keyed on the work order number and returns the root of the
	 * possible-schedule output.
	 */
	private Element getResponse(YFSEnvironment aEnvironment, String strWorkOrderNo, String strPromiseApptStartDate,
			String strPromiseApptEndDate) throws Exception {
		debug("---- getResponse method Starts ---- ");
		Document docInResource = XMLUtil.createDocument("Promise");
		Element eleInResource = docInResource.getDocumentElement();
		// The requested window is sent only when both dates are present; a single date on its own
		// is dropped.
		if (!(YFCCommon.isStringVoid(strPromiseApptStartDate)) && !(YFCCommon.isStringVoid(strPromiseApptEndDate))) {
			eleInResource.setAttribute("ReqStartDate", strPromiseApptStartDate);
			eleInResource.setAttribute("ReqEndDate", strPromiseApptEndDate);
		}
		Element eleInResourceExtn = XMLUtil.createChild(eleInResource, "Extn");
		// passing workorder number as input for validation
		eleInResourceExtn.setAttribute("ExtnWorkOrderNo", strWorkOrderNo);
		Document docOutSchedules = getPossibleScheduleForWO(aEnvironment, docInResource);
		debug("---- getResponse method Ends ---- ");
		return docOutSchedules.getDocumentElement();
	}

	/**
	 * Lists the work order by key, using a template chosen by dispatch owner, and returns the
	 * first WorkOrder child of the list output.
	 */
	private Element getWorkOrderDetails(YFSEnvironment aEnvironment, String strWorkOrderKey,
			String strExtnDispatchSystemOwnerInd) throws Exception {
		Document docOutWOList = null;
		Element eleOutWOList = null;
		Element eleOutWorkOrder = null;
		Document docIngetWOList = XMLUtil.createDocument("WorkOrder");
		Element eleIngetWOList = docIngetWOList.getDocumentElement();
		eleIngetWOList.setAttribute("WorkOrderKey", strWorkOrderKey);
		// getWorkOrderList with the getWorkOrderListForDel_DMS template if DMS, else with the getWorkOrderList_Validate template
		if (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")) {
			docOutWOList = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getWorkOrderListForDel_DMS.xml", "getWorkOrderList", docIngetWOList);
			eleOutWOList = docOutWOList.getDocumentElement();
			eleOutWorkOrder = XMLUtil.getChildElement(eleOutWOList, "WorkOrder");
		} else {
			docOutWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderList_Validate.xml","getWorkOrderList", docIngetWOList);
			eleOutWOList = docOutWOList.getDocumentElement();
			eleOutWorkOrder = XMLUtil.getChildElement(eleOutWOList, "WorkOrder");
		}
		return eleOutWorkOrder;
	}
	
}
