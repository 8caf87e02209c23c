/*
 * Validates a requested change to a delivery order against its work orders and returns a
 * WorkOrders document whose WorkOrder entries carry a Validation verdict. workOrderValidation
 * drives the flow: it drops will-call pickup lines, looks up the order by host order reference,
 * picks the dispatch owner and asks getValidationType which kinds of change are present. Each kind
 * goes to its own validator (add line, cancel, attribute update, accessorial update), which
 * applies the change inside a rollback-only transaction and often asks
 * HDGetPossibleScheduleWrapper for a schedule. getValidationType must run before the maps are
 * read, because it stores them as transaction objects and also replaces the shared order list
 * field.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.api.HDProcessPOUpdate;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.HashMap;
import java.util.HashSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps per-call state in the docOutGetOrderList field, which both workOrderValidation and
 * getValidationType write, so one instance should serve one call at a time.
 */
public class HDWOValidation extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDWOValidation.class);
	/**
	 * Read once when the class loads; debug() consults only this flag, so a log level changed
	 * afterwards does not change what this class writes.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Order list for the current call. workOrderValidation first fills it from getOrderList and
	 * uses it to pick the dispatch owner; getValidationType then replaces it with the PO_ORDERLIST
	 * transaction object, so every later read, including the one handed to validateAddLineSO, sees
	 * that object, which may be null.
	 */
	Document docOutGetOrderList = null;

	/**
	 * Returns a WorkOrders document with a Validation attribute per WorkOrder, or null when no
	 * type is found or the single type has no branch below (for example ShipNodeUpdate or
	 * AppointmentUpdate). The steps must run in this order: will-call lines are removed, the order
	 * list is read, the owner is chosen, getValidationType stores its maps, and only then are
	 * those maps read.
	 */
	public Document workOrderValidation(YFSEnvironment aEnvironment, Document docOrderModifyInput) throws Exception {
		debug("---- workOrderValidation method Starts ---- ");

		// Removing will-call pickup lines first keeps them out of getValidationType, processInput
		// and every validator, since all of them read this same document.
		docOrderModifyInput = deleteWillCallLines(docOrderModifyInput);
		// Marked rollback-only before any changeOrder, modifyWorkOrder or HDProcessTransaction
		// call below, so the order and work order changes the validators make only serve to
		// compute the schedule answer and are rolled back with the transaction.
		aEnvironment.setRollbackOnly(true);

		Document docReturn = null;
		// get the ExtnHostOrderReference from the input
		Element eleOrder = XMLUtil.getChildElement(docOrderModifyInput.getDocumentElement(), "Order");
		// The input root must hold an Order child with an Extn; its ExtnHostOrderReference keys
		// every order list and work order list lookup in this call.
		Element eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
		String strExtnHostOrderReference = eleOrderExtn.getAttribute("ExtnHostOrderReference");

		// get the order list info with the host ref order no
		Document docInGetOrderList = getInputForSalesGetOrderList(strExtnHostOrderReference);
		// The getOrderListForDelValidate.xml template must return order lines with their Extn and
		// WorkOrders, because the owner and work order XPath checks below read those attributes.
		docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderListForDelValidate.xml", "getOrderList", docInGetOrderList);
		XPathUtil.getString(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine/WorkOrders/WorkOrder/@WorkOrderNo");

		// The owner is DMS as soon as one DL order line has ExtnDispatchSystemOwnerInd DMS;
		// otherwise it comes from the work order Extn, and is empty when the order has no work
		// order. len is kept for the capacity check at the end, which runs only when such a DMS DL
		// line was found.
		NodeList ndlDmsList = XPathUtil.getXpathNodeList(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnDispatchSystemOwnerInd='DMS' and @LineType='DL']");
		String strExtnDispatchSystemOwnerInd = "";
		int len = ndlDmsList.getLength();
		if (len > 0) {
			strExtnDispatchSystemOwnerInd = "DMS";
		} else {
			strExtnDispatchSystemOwnerInd = XPathUtil.getString(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine/WorkOrders/WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
		}

		// Check if there any Ord Lines with Line type of SO - Self Order.
		NodeList ndlOrdLineTypeSO = XPathUtil.getXpathNodeList(docOrderModifyInput, "//Orders/Order/OrderLines[OrderLine/@LineType='SO']");
		// Set below only for a DMS order whose input has self order (SO) lines while AddLine is
		// among the detected types; it then routes add lines through validateAddLineSO and skips
		// every other validator, the combined schedule step and the capacity check.
		boolean bolIsSOOrdLnPresent = false;

		// Besides returning the type, getValidationType stores MultiValidationMap (DMS, more than
		// one type), NewLinesMap (DMS with new lines) and AddPlusCancelScenario as transaction
		// objects, and replaces docOutGetOrderList.
		String strValidationType = getValidationType(aEnvironment, docOrderModifyInput, strExtnDispatchSystemOwnerInd);

		Document docOrderModifyInputClone = null;
		boolean bolIsMultiValidation = false;
		// Both maps start empty so the containsKey checks below work when the type is not MULTI.
		// mapNewLineNumbersAdded may come back null when no NewLinesMap was stored; processInput
		// checks it with isVoid before use.
		HashMap mapAllValidationTypes = new HashMap();
		HashMap mapNewLineNumbersAdded = new HashMap();
		// MULTI is returned only for a DMS owner with two or more distinct types, so the multi
		// branch below always runs with a DMS owner.
		if (!YFCCommon.isStringVoid(strValidationType) && "MULTI".equalsIgnoreCase(strValidationType)) {
			bolIsMultiValidation = true;
			mapAllValidationTypes = (HashMap) aEnvironment.getTxnObject("MultiValidationMap");
		}
		if ((!YFCCommon.isStringVoid(strValidationType) && strValidationType.equals("AddLine")) || (!YFCCommon.isVoid(mapAllValidationTypes) && mapAllValidationTypes.containsKey("AddLine"))) {
			mapNewLineNumbersAdded = (HashMap) aEnvironment.getTxnObject("NewLinesMap");
		}

		Element docReturnElem = null;
		String strValidation = null;
		String strMultiValidation = "Pass";
		// Self order lines added to a DMS order are validated through validateAddLineSO
		boolean bolIsScheduleCallReqd = false;
		// ndlOrdLineTypeSO holds OrderLines elements that contain at least one SO line, so its
		// length counts line groups, not individual lines.
		if (strExtnDispatchSystemOwnerInd != null && !strExtnDispatchSystemOwnerInd.equals("") && strExtnDispatchSystemOwnerInd.equals("DMS") && ndlOrdLineTypeSO != null && ndlOrdLineTypeSO.getLength() > 0) {

			if ((bolIsMultiValidation && (mapAllValidationTypes != null && !mapAllValidationTypes.isEmpty()) && mapAllValidationTypes.containsKey("AddLine")) || (strValidationType != null && !strValidationType.equals("") && strValidationType.equals("AddLine"))) {
				bolIsSOOrdLnPresent = true;
			}

		}

		// A null type runs no validator; docReturn stays null, the capacity check is skipped and
		// null is returned.
		if (null != strValidationType) {
			if (!bolIsMultiValidation) {
				if (strValidationType.equals("AddLine")) {
					// In single mode the SO route returns recalled work orders marked Pass without
					// any schedule call.
					if (bolIsSOOrdLnPresent) {
						// Add Self order lines on DMS Work order.
						docReturn = validateAddLineSO(aEnvironment, docOutGetOrderList, docOrderModifyInput, strExtnDispatchSystemOwnerInd);
					} else {
						// With bolIsMultiValidation false, validateAddLine also calls the schedule
						// service and writes the verdict to Validation on its WorkOrder.
						docReturn = validateAddLine(aEnvironment, docOrderModifyInput, strExtnDispatchSystemOwnerInd, bolIsMultiValidation);
					}
				} else if (strValidationType.equals("Cancel")) {
					// In single mode the validators get the whole input rather than a processInput
					// copy, so no line is pruned first.
					docReturn = validateCancelLineOutput(aEnvironment, docOrderModifyInput, bolIsMultiValidation);
				} else if (strValidationType.equals("AtrributeUpdate")) {
					// getValidationType spells this type AtrributeUpdate; the string here must
					// match that spelling exactly.
					docReturn = validateAttributeUpdate(aEnvironment, docOrderModifyInput, strExtnDispatchSystemOwnerInd, bolIsMultiValidation);
				} else if (strValidationType.equals("AccessorialAttributeUpdate") && (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS"))) {
					// Accessorial updates are validated only for a DMS owner; for any other owner
					// no branch runs and null is returned.
					docReturn = validateAssessorialAttributeUpdate(aEnvironment, docOrderModifyInput, docOutGetOrderList, strExtnDispatchSystemOwnerInd, bolIsMultiValidation);
				}
			} else if (bolIsMultiValidation) {
				// Add Line Validation
				if (mapAllValidationTypes.containsKey("AddLine")) {
					// Only AddLine and AtrributeUpdate set this flag, so the schedule calls in the
					// combined step run only when one of them is present; Cancel or accessorial
					// changes alone produce work orders without Promise or Validation.
					bolIsScheduleCallReqd = true;
					// Each type gets its own processInput result built from docOrderModifyInput,
					// so the lines pruned for one type are still there for the next. Each
					// validator's result replaces docReturn; without self order lines, the
					// combined schedule results below replace it where a schedule call ran.
					docOrderModifyInputClone = processInput(docOrderModifyInput, mapAllValidationTypes, mapNewLineNumbersAdded, "AddLine");
					// When self order lines are present only validateAddLineSO runs; every later
					// block is skipped by its !bolIsSOOrdLnPresent check.
					if (bolIsSOOrdLnPresent) {
						// Add Self order lines on DMS Work order.
						docReturn = validateAddLineSO(aEnvironment, docOutGetOrderList, docOrderModifyInput, strExtnDispatchSystemOwnerInd);
					} else {
						// In multi mode validateAddLine does not set Validation itself, so
						// strValidation is normally empty here and strMultiValidation stays Pass;
						// the schedule is called once per work order in the combined step instead.
						docReturn = validateAddLine(aEnvironment, docOrderModifyInputClone, strExtnDispatchSystemOwnerInd, bolIsMultiValidation);
						docReturnElem = docReturn.getDocumentElement();
						strValidation = XPathUtil.getString(docReturnElem, "WorkOrder/@Validation");
						// An empty result counts as a pass; only a non-empty value other than Pass
						// turns strMultiValidation to Fail.
						if (!YFCCommon.isStringVoid(strValidation) && !strValidation.equalsIgnoreCase("Pass")) {
							strMultiValidation = "Fail";
						}
					}
				}
				// Attribute Update Validation
				if (mapAllValidationTypes.containsKey("AtrributeUpdate") && !bolIsSOOrdLnPresent) {
					bolIsScheduleCallReqd = true;
					docOrderModifyInputClone = processInput(docOrderModifyInput, mapAllValidationTypes, mapNewLineNumbersAdded, "AtrributeUpdate");
					// For this type processInput keeps only lines with a host order line reference
					// and removes lines whose ItemGroupCode is set to something other than DS.
					docReturn = validateAttributeUpdate(aEnvironment, docOrderModifyInputClone, strExtnDispatchSystemOwnerInd, bolIsMultiValidation);
					docReturnElem = docReturn.getDocumentElement();
					strValidation = XPathUtil.getString(docReturnElem, "WorkOrder/@Validation");
					if (!YFCCommon.isStringVoid(strValidation) && !strValidation.equalsIgnoreCase("Pass")) {
						strMultiValidation = "Fail";
					}
				}
				// Assesorial Attribute Update Validation
				if (mapAllValidationTypes.containsKey("AccessorialAttributeUpdate") && !bolIsSOOrdLnPresent && (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS"))) {
					// processInput drops lines that are new in this change or carry no
					// LineCharges, so changeOrder only receives charges for existing lines. The
					// validator marks its work order Pass without a schedule call and leaves the
					// schedule flag untouched.
					docOrderModifyInputClone = processInput(docOrderModifyInput, mapAllValidationTypes, mapNewLineNumbersAdded, "AccessorialAttributeUpdate");
					docReturn = validateAssessorialAttributeUpdate(aEnvironment, docOrderModifyInputClone, docOutGetOrderList, strExtnDispatchSystemOwnerInd, bolIsMultiValidation);
					docReturnElem = docReturn.getDocumentElement();
					strValidation = XPathUtil.getString(docReturnElem, "WorkOrder/@Validation");
					if (!YFCCommon.isStringVoid(strValidation) && !strValidation.equalsIgnoreCase("Pass")) {
						strMultiValidation = "Fail";
					}
				}
				// Cancel Line Validation
				if (mapAllValidationTypes.containsKey("Cancel") && !bolIsSOOrdLnPresent) {
					// For Cancel, processInput removes lines added in this change but keeps
					// non-PROD lines with a cancel quantity, which every other type removes.
					docOrderModifyInputClone = processInput(docOrderModifyInput, mapAllValidationTypes, mapNewLineNumbersAdded, "Cancel");
					docReturn = validateCancelLineOutput(aEnvironment, docOrderModifyInputClone, bolIsMultiValidation);
					docReturnElem = docReturn.getDocumentElement();
					strValidation = XPathUtil.getString(docReturnElem, "WorkOrder/@Validation");
					if (!YFCCommon.isStringVoid(strValidation) && !strValidation.equalsIgnoreCase("Pass")) {
						strMultiValidation = "Fail";
					}
				}

				if (!bolIsSOOrdLnPresent) {
					// Schedule Validation - the schedule call is made once here for all work orders of the order
					// instead of individually for each scenario
					Document docReturnMulti = XMLUtil.createDocument("WorkOrders");
					// docReturnMulti collects one WorkOrder per recalled work order, in the order
					// getWorkOrderList returns them, and replaces docReturn only if some entry
					// received a Validation attribute.
					Element eleReturnMulti = docReturnMulti.getDocumentElement();
					Element eleOutWorkOrder = null;

					Document docInGetWOList = XMLUtil.createDocument("WorkOrder");

					Element eleInWorkOrder = docInGetWOList.getDocumentElement();
					Element eleInWOExtn = XMLUtil.createChild(eleInWorkOrder, "Extn");
					eleInWOExtn.setAttribute("ExtnHostOrderReference", strExtnHostOrderReference);
					// Lists every work order of the order through its Extn host order reference,
					// so all work orders are recalled and scheduled, not only those touched by the
					// input.
					Document docOutGetWOList = CommonUtil.invokeAPI(aEnvironment, "/global/template/api/getWorkOrderListForDelivery.xml", "getWorkOrderList", docInGetWOList);

					// One request document is reused for all recalls; only its WorkOrderNo
					// attribute is replaced before each HDRecallWorkOrder call.
					Document docInRecallWO = XMLUtil.createDocument("WorkOrders");
					Element eleInRecallWO = docInRecallWO.getDocumentElement();
					Document docOutRecallWO = null;
					Element eleOutRecallWO = null;

					NodeList nlSterlingWOList = docOutGetWOList.getElementsByTagName("WorkOrder");
					int iWOCount = nlSterlingWOList.getLength();
					for (int j = 0; j < iWOCount; j++) {
						Element eleSterlingWO = (Element) nlSterlingWOList.item(j);
						String sSterlingWONo = eleSterlingWO.getAttribute("WorkOrderNo");

						// When a Sterling work order has related work orders, each related one is
						// recalled and scheduled in its place and the Sterling work order itself
						// gets no entry; otherwise the Sterling work order is recalled by its own
						// number.
						NodeList nlCustomWOList = eleSterlingWO.getElementsByTagName("HDRelatedWorkOrder");
						int iCustomWOCount = nlCustomWOList.getLength();
						if (iCustomWOCount > 0) {
							for (int i = 0; i < iCustomWOCount; i++) {
								Element eleCustomWO = (Element) nlCustomWOList.item(i);
								String sCustomWONo = eleCustomWO.getAttribute("RelatedWorkOrderNo");

								eleInRecallWO.setAttribute("WorkOrderNo", sCustomWONo);
								docOutRecallWO = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", docInRecallWO);
								eleOutRecallWO = docOutRecallWO.getDocumentElement();
								// The delivery window is read from the first OrderLine under the
								// work order's product deliveries and copied to DeliveryDate and
								// DeliveryEndDate; both are empty when the recall output has no
								// such line.
								String strDeliveryDate = XPathUtil.getString(eleOutRecallWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
								String strDeliveryEndDate = XPathUtil.getString(eleOutRecallWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
								eleOutRecallWO.setAttribute("DeliveryDate", strDeliveryDate);
								eleOutRecallWO.setAttribute("DeliveryEndDate", strDeliveryEndDate);

								// Schedule only while nothing has failed: strValidation and
								// strMultiValidation change inside the loop, so once one work
								// order fails, every later one is returned without Promise or
								// Validation. With three work orders where the second fails, the
								// first two are scheduled and the third is not.
								if (!bolIsSOOrdLnPresent && bolIsScheduleCallReqd && (!"Fail".equalsIgnoreCase(strValidation)) && (!"Fail".equalsIgnoreCase(strMultiValidation))) {
									Element eleResponse = getResponse(aEnvironment, sCustomWONo);
									Element elePromise = XMLUtil.createChild(eleOutRecallWO, "Promise");
									XMLUtil.copyElement(docOutRecallWO, eleResponse, elePromise);
									strValidation = getValidationResult(eleResponse);
									if (!YFCCommon.isStringVoid(strValidation) && !strValidation.equalsIgnoreCase("Pass")) {
										strMultiValidation = "Fail";
									}
									eleOutRecallWO.setAttribute("Validation", strValidation);
								}
								// Every recalled work order is added to the combined result,
								// whether it was scheduled or not.
								eleOutWorkOrder = XMLUtil.createChild(eleReturnMulti, "WorkOrder");
								XMLUtil.copyElement(docReturnMulti, eleOutRecallWO, eleOutWorkOrder);
							}
						} else {
							eleInRecallWO.setAttribute("WorkOrderNo", sSterlingWONo);
							docOutRecallWO = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", docInRecallWO);
							eleOutRecallWO = docOutRecallWO.getDocumentElement();

							String strDeliveryDate = XPathUtil.getString(eleOutRecallWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
							String strDeliveryEndDate = XPathUtil.getString(eleOutRecallWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
							eleOutRecallWO.setAttribute("DeliveryDate", strDeliveryDate);
							eleOutRecallWO.setAttribute("DeliveryEndDate", strDeliveryEndDate);

							if (!bolIsSOOrdLnPresent && bolIsScheduleCallReqd && (!"Fail".equalsIgnoreCase(strValidation)) && (!"Fail".equalsIgnoreCase(strMultiValidation))) {
								Element eleResponse = getResponse(aEnvironment, sSterlingWONo);
								Element elePromise = XMLUtil.createChild(eleOutRecallWO, "Promise");
								XMLUtil.copyElement(docOutRecallWO, eleResponse, elePromise);
								debug("elePromise  " + XMLUtil.getElementXMLString(elePromise));
								debug("eleResponse  " + XMLUtil.getElementXMLString(eleResponse));
								debug("docOutRecallWO  " + XMLUtil.getXMLString(docOutRecallWO));
								strValidation = getValidationResult(eleResponse);
								if (!YFCCommon.isStringVoid(strValidation) && !strValidation.equalsIgnoreCase("Pass")) {
									strMultiValidation = "Fail";
								}
								eleOutRecallWO.setAttribute("Validation", strValidation);
							}
							eleOutWorkOrder = XMLUtil.createChild(eleReturnMulti, "WorkOrder");
							XMLUtil.copyElement(docReturnMulti, eleOutRecallWO, eleOutWorkOrder);
						}
					}
					// The Validation attribute exists on an entry only when at least one schedule
					// call ran; otherwise the last validator's document stays the result.
					if (null != XPathUtil.getNode(docReturnMulti, "WorkOrders/WorkOrder/@Validation")) {
						docReturn = docReturnMulti;
					}
					if (bolIsMultiValidation) {
						// Any failure, from a validator or a schedule call, makes strValidation
						// Fail; without failures it keeps the last schedule result or the last
						// validator value, which may be empty and then skips the capacity check.
						if (!strMultiValidation.equalsIgnoreCase("Pass")) {
							strValidation = "Fail";
						}
					}
				}
			}
			debug("Validation Result = " + strValidation);
		}
		// Capacity check with DMS once the validation has passed
		if ("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd) && !bolIsSOOrdLnPresent && len > 0 && docReturn != null) {
			// The capacity call needs a DMS DL line in the order list (len > 0), no self order
			// lines and a result; in single mode the verdict is read from the first WorkOrder of
			// that result.
			if (!bolIsMultiValidation) {
				docReturnElem = docReturn.getDocumentElement();
				strValidation = XPathUtil.getString(docReturnElem, "WorkOrder/@Validation");
			}

			if ("Pass".equalsIgnoreCase(strValidation)) {
				// Without the HD.STERLING.DMS_GET_CAPACITY_VALIDATE.WEBSERVICE.URL property the
				// validation result is returned unchanged; with it, the result gets a Url
				// attribute on its root and the HDInvokeRestWebservice response replaces it as the
				// return value.
				String url = YFSSystem.getProperty("HD.STERLING.DMS_GET_CAPACITY_VALIDATE.WEBSERVICE.URL");
				if (url != null && docReturn != null) {
					docReturn.getDocumentElement().setAttribute("Url", url);
					docReturn = CommonUtil.invokeService(aEnvironment, "HDInvokeRestWebservice", docReturn);
				}
			}
		}
		debug("---- workOrderValidation method Ends ---- ");
		return docReturn;
	}

	/**
	 * Builds the getOrderList filter: an Order with DocumentType 0001 and an Extn holding the host
	 * order reference. Other methods here build the same filter through HDProcessPOUpdate's method
	 * of the same name.
	 */
	public Document getInputForSalesGetOrderList(String strExtnHostOrderReference) throws Exception {
		Document docSalesInputGetOrderList = XMLUtil.createDocument("Order");
		Element eleSalesInputGetOrderList = docSalesInputGetOrderList.getDocumentElement();
		Element eleExtnSalesInputGetOrderList = XMLUtil.createChild(eleSalesInputGetOrderList, "Extn");
		eleExtnSalesInputGetOrderList.setAttribute("ExtnHostOrderReference", strExtnHostOrderReference);
		eleSalesInputGetOrderList.setAttribute("DocumentType", "0001");
		return docSalesInputGetOrderList;
	}

	/**
	 * Used for a DMS order when self order lines are added. For each DMS DL line in the order list
	 * it returns that line's work order, or its related work orders, as recalled, each marked Pass
	 * with delivery dates from the first appointment; no line is added and no schedule is called
	 * here.
	 */
	private Document validateAddLineSO(YFSEnvironment aEnvironment, Document docOutGetOrderList, Document docOrderModifyInput, String strExtnDispatchSystemOwnerInd) throws Exception {

		debug("In validateAddLineSO :: HDWOValidation");

		debug("Input XML ::  " + XMLUtil.getXMLString(docOrderModifyInput));

		Document docReturn = XMLUtil.createDocument("WorkOrders");
		Element eleReturn = docReturn.getDocumentElement();
		// Get the DMS delivery lines
		NodeList ndlDmsList = XPathUtil.getXpathNodeList(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnDispatchSystemOwnerInd='DMS' and @LineType='DL']");
		if (ndlDmsList != null && ndlDmsList.getLength() > 0) {
			for (int i = 0; i < ndlDmsList.getLength(); i++) {
				Element eleServiceLine = (Element) ndlDmsList.item(i);
				String strWorkOrderKey = XPathUtil.getString(eleServiceLine, "WorkOrders/WorkOrder/@WorkOrderKey");
				String strWorkOrderNo = XPathUtil.getString(eleServiceLine, "WorkOrders/WorkOrder/@WorkOrderNo");

				// get custom WO for this
				if (null == strWorkOrderKey || strWorkOrderKey.length() == 0) {
					// A DL line without a work order key ends the whole method, so DL lines after
					// it are not examined; when it is the first line the result is an empty
					// WorkOrders.
					return docReturn;
				}

				Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
				Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
				eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);

				// HDGetCustomWOList is asked for the related work orders of the Sterling work
				// order key; a root with children means related work orders exist.
				Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
				Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();

				if (null != eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes()) {
					// Invoke hdRecallWO for each custom Wo.
					// Get all the related Work Orders
					NodeList nlWOlist = docOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
					int iWOCount = nlWOlist.getLength();
					for (int j = 0; j < iWOCount; j++) {
						Element eleWorkOrder = (Element) nlWOlist.item(j);
						strWorkOrderNo = eleWorkOrder.getAttribute("RelatedWorkOrderNo");

						Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
						Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
						workOrderRecalldocEle.setAttribute("WorkOrderNo", strWorkOrderNo);
						Document recallWorkDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
						Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
						recallWorkDocEle.setAttribute("Validation", "Pass");

						String strStatus = recallWorkDocEle.getAttribute("Status");

						// Status 1600 stops the loop after this work order is imported once, so
						// related work orders after it are not recalled. With related A (another
						// status), B (1600) and C, the result holds A and B only; the break skips
						// the import below, so B is not added twice.
						if ("1600".equals(strStatus)) {
							// Return this work order and stop with the related work orders
							String strDeliveryDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
							String strDeliveryEndDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");
							recallWorkDocEle.setAttribute("DeliveryDate", strDeliveryDate);
							recallWorkDocEle.setAttribute("DeliveryEndDate", strDeliveryEndDate);

							XMLUtil.importElement(eleReturn, recallWorkDocEle);
							break;
						} else {
							// Displaying Delivery Date on WOResponse List
							if ("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)) {
								// The caller reaches this method only with a DMS owner, so the
								// dates are set here too, taken from the first work order
								// appointment.
								String strDeliveryDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
								String strDeliveryEndDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");
								recallWorkDocEle.setAttribute("DeliveryDate", strDeliveryDate);
								recallWorkDocEle.setAttribute("DeliveryEndDate", strDeliveryEndDate);
							}
						}
						XMLUtil.importElement(eleReturn, recallWorkDocEle);
					}

				} else {
					// Without related work orders the Sterling work order itself is recalled,
					// using the WorkOrderNo read from the order list line.
					Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
					Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
					workOrderRecalldocEle.setAttribute("WorkOrderNo", strWorkOrderNo);
					Document recallWorkDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
					Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
					recallWorkDocEle.setAttribute("Validation", "Pass");

					// Displaying Delivery Date on WOResponse List
					String strDeliveryDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
					String strDeliveryEndDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");
					recallWorkDocEle.setAttribute("DeliveryDate", strDeliveryDate);
					recallWorkDocEle.setAttribute("DeliveryEndDate", strDeliveryEndDate);

					XMLUtil.importElement(eleReturn, recallWorkDocEle);
				}
			}
		}
		debug("Output XML ::  " + XMLUtil.getXMLString(docReturn));
		debug("Out validateAddLineSO :: HDWOValidation");
		return docReturn;
	}

	/**
	 * Copies each input line's LineCharges onto the matching order line with one changeOrder call,
	 * then returns the work order of the DL line for the last input line, marked Pass without a
	 * schedule call. Lines are matched to the order list by ExtnHostOrderLineReference, so every
	 * input line needs an Extn and a match there.
	 */
	public Document validateAssessorialAttributeUpdate(YFSEnvironment aEnvironment, Document docOrderModifyInput, Document docOutGetOrderList, String strExtnDispatchSystemOwnerInd, boolean bolIsMultiValidation) throws Exception {
		Document inDocWorkOrder = null;
		String strWorkOrderKey = null;
		Document inDoc = null;
		String extnHostOrderLineReference = null;

		NodeList nlOrderLineList = docOrderModifyInput.getElementsByTagName("OrderLine");

		int length = nlOrderLineList.getLength();

		for (int i = 0; i < length; i++) {

			Element eleOrderLine = (Element) nlOrderLineList.item(i);
			Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
			Element assesorialEle = XMLUtil.getChildElement(eleOrderLine, "LineCharges");

			// Get ProductLine Reference Key from input xml
			extnHostOrderLineReference = eleOrderLineExtn.getAttribute("ExtnHostOrderLineReference");

			Element prodServiceLineEle = (Element) XPathUtil.getXpathNode(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference=" + toXPathLiteral(extnHostOrderLineReference) + "]");
			Element orderlineEle = (Element) prodServiceLineEle.getParentNode();
			Element orderLinesEle = (Element) orderlineEle.getParentNode();
			Element OrderEle = (Element) orderLinesEle.getParentNode();

			String strOrderLinekey = orderlineEle.getAttribute("OrderLineKey");
			String strOrderheaderKey = OrderEle.getAttribute("OrderHeaderKey");

			// The changeOrder request is created on the first line, taking OrderHeaderKey from
			// that line's order; later lines are appended to the same request, so every input line
			// is expected to belong to that one order.
			if (null == inDoc) {
				inDoc = XMLUtil.createDocument("Order");
				Element inEle = inDoc.getDocumentElement();
				inEle.setAttribute("OrderHeaderKey", strOrderheaderKey);
				inEle.setAttribute("Action", "MODIFY");
				XMLUtil.createChild(inEle, "OrderLines");
			}
			Element orderLinesEleChange = XMLUtil.getChildElement(inDoc.getDocumentElement(), "OrderLines");
			Element orderLineEleChange = XMLUtil.createChild(orderLinesEleChange, "OrderLine");
			orderLineEleChange.setAttribute("OrderLineKey", strOrderLinekey);
			Element lineChargesEle = XMLUtil.createChild(orderLineEleChange, "LineCharges");

			// Each line's LineCharges content is copied under the new LineCharges element of its
			// OrderLine in the request.
			XMLUtil.copyElement(inDoc, assesorialEle, lineChargesEle);
		}

		// changeOrder runs inside the rollback-only transaction set by workOrderValidation.
		CommonUtil.invokeAPI(aEnvironment, "changeOrder", inDoc);

		inDocWorkOrder = XMLUtil.createDocument("WorkOrders");

		if (null != docOutGetOrderList && docOutGetOrderList.getDocumentElement().hasChildNodes()) {
			// Get the prodOrder Line from Parent Order
			Element prodServiceLineEle = (Element) XPathUtil.getXpathNode(docOutGetOrderList, "//OrderList/Order/OrderLines[OrderLine/Extn/@ExtnHostOrderLineReference=" + toXPathLiteral(extnHostOrderLineReference) + " and " + "OrderLine/@LineType='" + "DL" + "']");
			// extnHostOrderLineReference still holds the last loop value. The XPath above picks
			// the OrderLines group that contains both a line with that reference and some DL line;
			// the work order key is then read from the line with that reference.
			strWorkOrderKey = XPathUtil.getString(prodServiceLineEle, "OrderLine[Extn/@ExtnHostOrderLineReference=" + toXPathLiteral(extnHostOrderLineReference) + "]/WorkOrders/WorkOrder/@WorkOrderKey");

			// The work order is read with the owner's template, and its delivery window comes from
			// the first product delivery line.
			Element workOrderEle = getWorkOrderDetails(aEnvironment, strWorkOrderKey, strExtnDispatchSystemOwnerInd);
			String strDeliveryDate = XPathUtil.getString(workOrderEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
			String strDeliveryEndDate = XPathUtil.getString(workOrderEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
			workOrderEle.setAttribute("DeliveryDate", strDeliveryDate);
			workOrderEle.setAttribute("DeliveryEndDate", strDeliveryEndDate);
			// Validation is set to Pass without a schedule call; this path can only fail by an
			// exception from the calls above.
			workOrderEle.setAttribute("Validation", "Pass");

			Element inDocWorkOrderEle = inDocWorkOrder.getDocumentElement();
			Element inDocWorkOrderele = XMLUtil.createChild(inDocWorkOrderEle, "WorkOrder");
			XMLUtil.copyElement(inDocWorkOrder, workOrderEle, inDocWorkOrderele);

		} else {
			// An empty or missing order list ends the call with a YFSException built from the
			// YFCException's XML error buffer.
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10002");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append(", Host Order No = " + extnHostOrderLineReference);
			sbErrorDescSb.append(", Host Order Line Reference = " + extnHostOrderLineReference);
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);

			throw new YFSException(ee.getXMLErrorBuf());
		}

		return inDocWorkOrder;
	}

	/**
	 * Deletes all Will Call Lines (pick up lines with a will call line number) from the input.
	 *
	 * @param docOrderModifyInput
	 * @return the input document without the will call lines
	 * @throws Exception
	 */
	public Document deleteWillCallLines(Document docOrderModifyInput) throws Exception, Exception {
		// Removes each order line whose DeliveryMethod is PICK, compared without case, and whose
		// Extn has a non-empty ExtnWillCallLineNum. The loop reads Extn from every line, so each
		// line is expected to have one. The same document is changed and returned.
		debug("---- deleteWillCallLines method Starts ---- ");
		NodeList nlOrderLine = XPathUtil.getXpathNodeList(docOrderModifyInput, "//Order/OrderLines/OrderLine");
		int iOrderLineCount = nlOrderLine.getLength();
		for (int i = 0; i < iOrderLineCount; i++) {
			Element eleOrderLine = (Element) nlOrderLine.item(i);
			Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
			String strExtnWillCallLineNum = eleOrderLineExtn.getAttribute("ExtnWillCallLineNum");
			String strDeliveryMethod = eleOrderLine.getAttribute("DeliveryMethod");
			// Delete OrderLine element from input doc.
			if (null != strExtnWillCallLineNum && strExtnWillCallLineNum.length() > 0 && strDeliveryMethod != null && !strDeliveryMethod.equals("") && strDeliveryMethod.equalsIgnoreCase("PICK")) {
				eleOrderLine.getParentNode().removeChild(eleOrderLine);
			}

		}
		debug("---- deleteWillCallLines method Ends ---- ");
		return docOrderModifyInput;
	}

	/**
	 * For each input line with a work order: under DMS, related work orders are listed as Pass and
	 * validateAttrChanges then applies the change; for other owners each related work order is
	 * listed as Fail with a reason and nothing is changed; without related work orders
	 * validateAttrChanges runs for any owner. docReturn is replaced by each validateAttrChanges
	 * result, so the last one is returned; entries added through eleReturn stay in the first
	 * document, returned only when validateAttrChanges never runs.
	 */
	private Document validateAttributeUpdate(YFSEnvironment aEnvironment, Document docOrderModifyInput, String strExtnDispatchSystemOwnerInd, boolean bolIsMultiValidation) throws Exception {
		debug("---- validateAttributeUpdate method Starts ---- ");
		Document docReturn = XMLUtil.createDocument("WorkOrders");
		Element eleReturn = docReturn.getDocumentElement();
		NodeList nlOrderLineList = docOrderModifyInput.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();
		for (int j = 0; j < iOrderLineCount; j++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(j);
			// getWorkOrderKeyForCancel works for any line type; it returns null for a line without
			// a host order line reference or without a matching work order, and such a line is
			// skipped.
			String strWorkOrderKey = getWorkOrderKeyForCancel(aEnvironment, docOrderModifyInput, eleOrderLine);
			String strValidationResult = "Fail";
			String strReason = null;
			if (null != strWorkOrderKey) {
				Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");

				Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
				eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);

				Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
				Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();

				NodeList nlWOList = docOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
				int iWOCount = nlWOList.getLength();
				if (null != eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes()) {
					for (int i = 0; i < iWOCount; i++) {
						Element eleOutWO = (Element) nlWOList.item(i);
						if (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")) {
							strValidationResult = "Pass";
							strReason = "Pass";
							Element eleReturnWO = XMLUtil.createChild(eleReturn, "WorkOrder");
							Element eleReturnWOTemp = setElementForCustomWO(aEnvironment, eleOutWO);
							XMLUtil.copyElement(docReturn, eleReturnWOTemp, eleReturnWO);
							eleReturnWO.setAttribute("Validation", strValidationResult);
							eleReturnWO.setAttribute("Reason", strReason);
						} else {
							strValidationResult = "Fail";
							// Related work orders of a non-DMS owner are not updated here; each is
							// reported as Fail with this reason.
							strReason = "Multiple WorkOrders Exist for the given DS Line";
							Element eleReturnWO = XMLUtil.createChild(eleReturn, "WorkOrder");
							Element eleReturnWOTemp = setElementForCustomWO(aEnvironment, eleOutWO);
							XMLUtil.copyElement(docReturn, eleReturnWOTemp, eleReturnWO);
							eleReturnWO.setAttribute("Validation", strValidationResult);
							eleReturnWO.setAttribute("Reason", strReason);
						}
					}

					if (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")) {
						docReturn = validateAttrChanges(aEnvironment, strWorkOrderKey, docOrderModifyInput, strExtnDispatchSystemOwnerInd, bolIsMultiValidation);
					}
				} else {
					docReturn = validateAttrChanges(aEnvironment, strWorkOrderKey, docOrderModifyInput, strExtnDispatchSystemOwnerInd, bolIsMultiValidation);
				}
			}
		}
		debug("---- validateAttributeUpdate method Ends ---- ");
		return docReturn;
	}

	/**
	 * Applies the line changes with modifyWorkOrder and reports them in a single WorkOrder element
	 * reused for every line, each line adding a Promise child. For DMS only DS lines are handled,
	 * and vehicle type or ship-to changes are also written to every related work order; schedules
	 * are called only outside multi mode, except that non-DMS owners are always scheduled.
	 */
	private Document validateAttrChanges(YFSEnvironment aEnvironment, String strWorkOrderKey, Document docOrderModifyInput, String strExtnDispatchSystemOwnerInd, boolean bolIsMultiValidation) throws Exception {
		debug("---- validateAttrChanges method Starts ---- ");
		Document docReturn = XMLUtil.createDocument("WorkOrders");
		Element eleReturn = docReturn.getDocumentElement();
		Element eleReturnWO = XMLUtil.createChild(eleReturn, "WorkOrder");
		NodeList nlOrderLineList = null;

		if (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")) {
			// For DMS only the attributes of DS lines are changed.
			nlOrderLineList = XPathUtil.getXpathNodeList(docOrderModifyInput, "//Order/OrderLines/OrderLine[@ItemGroupCode='DS']");
		} else {
			// For non-DMS owners every OrderLine in the input is handled, whatever its item group.
			nlOrderLineList = docOrderModifyInput.getElementsByTagName("OrderLine");
		}

		int iOrderLineCount = nlOrderLineList.getLength();
		for (int j = 0; j < iOrderLineCount; j++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(j);
			// A Promise is created for every line even when no schedule call fills it, as in multi
			// mode.
			Element elePromise = XMLUtil.createChild(eleReturnWO, "Promise");

			Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
			String strValidation = null;
			String strExtnVehicleTypeCode = eleOrderLineExtn.getAttribute("ExtnVehicleTypeCode");
			String strLevelOfService = eleOrderLine.getAttribute("LevelOfService");
			Element elePersonInfoShipTo = XMLUtil.getChildElement(eleOrderLine, "PersonInfoShipTo");

			// One modifyWorkOrder request per line, with OverrideModificationRules Y, keyed by the
			// Sterling work order key the caller found. Vehicle type and level of service go onto
			// its Extn only when non-empty, and a ship-to block is copied as PersonInfo when
			// present.
			Document docInModifyWO = XMLUtil.createDocument("WorkOrder");
			Element eleInModifyWO = docInModifyWO.getDocumentElement();
			eleInModifyWO.setAttribute("WorkOrderKey", strWorkOrderKey);
			eleInModifyWO.setAttribute("OverrideModificationRules", "Y");
			Element eleWOExtn = XMLUtil.createChild(eleInModifyWO, "Extn");
			if (null != strExtnVehicleTypeCode && strExtnVehicleTypeCode.length() > 0) {
				eleWOExtn.setAttribute("ExtnVehicleTypeCode", strExtnVehicleTypeCode);
			}
			if (null != strLevelOfService && strLevelOfService.length() > 0) {
				eleWOExtn.setAttribute("ExtnLevelOfService", strLevelOfService);
			}
			Element elePersonInfo = null;
			if (null != elePersonInfoShipTo) {
				elePersonInfo = XMLUtil.createChild(eleInModifyWO, "PersonInfo");
				XMLUtil.copyElement(docInModifyWO, elePersonInfoShipTo, elePersonInfo);
			}
			if (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")) {
				// DMS Custom WO changes ++
				if (!YFCCommon.isVoid(elePersonInfoShipTo) || !YFCCommon.isStringVoid(strExtnVehicleTypeCode)) {
					// The related work order list is rebuilt from HDGetCustomWOList so each
					// related work order gets its own entry with the new vehicle type and, when a
					// ship-to was sent, a person info block.
					Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(eleWOExtn, "HDRelatedWorkOrderList");
					String strInfoKey = null;

					Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
					Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
					eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);

					Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
					Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();

					NodeList nlWOList = eleOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
					int length = nlWOList.getLength();
					for (int i = 0; i < length; i++) {
						Element eleOutCustomWO = (Element) nlWOList.item(i);
						String strRelatedWOKey = eleOutCustomWO.getAttribute("RelatedWorkOrderKey");

						Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleInHDRelatedWorkOrderList, "HDRelatedWorkOrder");
						eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", strRelatedWOKey);
						if (!YFCCommon.isStringVoid(strExtnVehicleTypeCode)) {
							eleInHDRelatedWorkOrder.setAttribute("VehicleTypeCode", strExtnVehicleTypeCode);
						}

						if (!YFCCommon.isVoid(elePersonInfoShipTo)) {
							NodeList outSplitPersonInfoList = eleOutCustomWO.getElementsByTagName("HDRelatedWoPersonInfo");
							for (int k = 0; k < outSplitPersonInfoList.getLength(); k++) {
								Node personInfoListNode = outSplitPersonInfoList.item(k);

								if (personInfoListNode.getNodeType() == Node.ELEMENT_NODE) {
									Element personInfoListElement = (Element) personInfoListNode;
									// strInfoKey ends with the key of the last
									// HDRelatedWoPersonInfo element of this related work order; it
									// is declared outside the loop, so a related work order with
									// none reuses the key found for the previous one.
									strInfoKey = personInfoListElement.getAttribute("RelatedWOPersonInfoKey");
								}
							}
							Element eleSplitPersonInfoList = XMLUtil.createChild(eleInHDRelatedWorkOrder, "HDRelatedWoPersonInfoList");
							Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList, "HDRelatedWoPersonInfo");
							if (null != strInfoKey && strInfoKey.length() > 0) {
								eleSplitPersonInfo.setAttribute("RelatedWOPersonInfoKey", strInfoKey);
							}
							if (null != elePersonInfo) {
								Element elePersonInfoExtn = XMLUtil.getChildElement(elePersonInfo, "Extn");
								if (null != elePersonInfoExtn && !XMLUtil.isVoid(elePersonInfoExtn)) {
									// Copy the Extn attributes onto the person info, parsed from their string form
									NamedNodeMap aList = elePersonInfoExtn.getAttributes();
									// Each Extn attribute is turned back into a name and value
									// from its String.valueOf form: the first four characters are
									// dropped, the name is the text before the first =, and the
									// value is the text between =" and the last character. The
									// pairs are set directly on PersonInfo before it is copied.
									int attrCount = aList.getLength();
									for (int k = 0; k < attrCount; k++) {
										String strTemp = String.valueOf(aList.item(k));
										if (null != strTemp) {
											String strTemp1 = strTemp.substring(4);
											String strName = strTemp1.substring(0, strTemp1.indexOf("="));
											String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2, strTemp1.length() - 1);
											elePersonInfo.setAttribute(strName, strValue);
										}
									}
								}
								XMLUtil.copyElement(docInModifyWO, elePersonInfo, eleSplitPersonInfo);
							}
						}
					}
				}
				// DMS Custom WO changes --
			}

			// The work order is changed before it is read back, so the details and delivery dates
			// returned below reflect this change within the rollback-only transaction.
			CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);

			Element eleOutWO = getWorkOrderDetails(aEnvironment, strWorkOrderKey, strExtnDispatchSystemOwnerInd);
			String strWorkOrderNo = eleOutWO.getAttribute("WorkOrderNo");

			// Non-DMS results are trimmed to number, node, enterprise and appointment date; DMS
			// results keep the full work order plus DeliveryDate and DeliveryEndDate.
			if (!strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")) {
				eleOutWO = setElementForSterlingWO(eleOutWO);
				XMLUtil.copyElement(docReturn, eleOutWO, eleReturnWO);
			} else {
				// Displaying Delivery Date on WOResponse List
				String strDeliveryDate = XPathUtil.getString(eleOutWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
				String strDeliveryEndDate = XPathUtil.getString(eleOutWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
				eleOutWO.setAttribute("DeliveryDate", strDeliveryDate);
				eleOutWO.setAttribute("DeliveryEndDate", strDeliveryEndDate);

				XMLUtil.copyElement(docReturn, eleOutWO, eleReturnWO);
			}

			// DMS Custom WO changes ++
			if (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")) {
				// With neither ship-to nor vehicle type, only the Sterling work order is
				// scheduled, by its number, and only outside multi mode.
				if (null == elePersonInfoShipTo && YFCCommon.isVoid(strExtnVehicleTypeCode)) {
					if (!bolIsMultiValidation) {
						Element eleResponse = getResponse(aEnvironment, strWorkOrderNo);
						XMLUtil.copyElement(docReturn, eleResponse, elePromise);
						strValidation = getValidationResult(eleResponse);
						eleReturnWO.setAttribute("Validation", strValidation);
					}
				} else {
					Document docInGetCustomWOList1 = XMLUtil.createDocument("HDRelatedWorkOrder");
					Element eleInGetCustomWOList1 = docInGetCustomWOList1.getDocumentElement();
					eleInGetCustomWOList1.setAttribute("SterlingWOKey", strWorkOrderKey);

					Document docOutGetCustomWOList1 = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList1);

					// Each related work order is recalled with HDRecallWorkOrderDMS and added as
					// its own WorkOrder element, with the delivery window taken from the Sterling
					// work order and, outside multi mode, its own schedule response and
					// Validation.
					NodeList nlWOListDMS = docOutGetCustomWOList1.getElementsByTagName("HDRelatedWorkOrder");
					int lengthDMS = nlWOListDMS.getLength();
					if (lengthDMS > 0) {
						for (int i = 0; i < lengthDMS; i++) {
							Element eleOutCustomWO = (Element) nlWOListDMS.item(i);
							strWorkOrderNo = eleOutCustomWO.getAttribute("RelatedWorkOrderNo");

							Document relatedDoc = XMLUtil.createDocument("WorkOrders");
							Element relatedDocEle = relatedDoc.getDocumentElement();
							relatedDocEle.setAttribute("WorkOrderNo", strWorkOrderNo);
							Document relatedOutDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrderDMS", relatedDoc);
							Element relatedOutDocEle = relatedOutDoc.getDocumentElement();

							// Displaying Delivery Date on WOResponse List
							String strDeliveryDate = XPathUtil.getString(eleOutWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
							String strDeliveryEndDate = XPathUtil.getString(eleOutWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
							relatedOutDocEle.setAttribute("DeliveryDate", strDeliveryDate);
							relatedOutDocEle.setAttribute("DeliveryEndDate", strDeliveryEndDate);

							Element eleWorkOrder = XMLUtil.importElement(eleReturn, relatedOutDocEle);

							if (!bolIsMultiValidation) {
								// Invoke Schedule
								Element eleResponse = getResponse(aEnvironment, strWorkOrderNo);
								XMLUtil.importElement(eleWorkOrder, eleResponse);
								strValidation = getValidationResult(eleResponse);
								eleWorkOrder.setAttribute("Validation", strValidation);
							}
						}
						// Once related work orders are listed, the shared placeholder WorkOrder
						// and this line's Promise are removed. The parent check avoids a second
						// removal when a later line reaches here after the placeholder was
						// detached; later copies into the detached placeholder do not reach the
						// result.
						XMLUtil.removeChild(eleReturnWO, elePromise);
						if (eleReturnWO.getParentNode() == eleReturn) {
							XMLUtil.removeChild(eleReturn, eleReturnWO);
						}
					} else {
						// No related work orders: the Sterling work order is scheduled by its
						// number, outside multi mode only.
						if (!bolIsMultiValidation) {
							Element eleResponse = getResponse(aEnvironment, strWorkOrderNo);
							XMLUtil.copyElement(docReturn, eleResponse, elePromise);
							strValidation = getValidationResult(eleResponse);
							eleReturnWO.setAttribute("Validation", strValidation);
						}
					}
				}
				// DMS Custom WO changes --
			} else {
				// Non-DMS owners are scheduled in every mode; the verdict goes on the shared
				// WorkOrder element, so the last line's verdict stands.
				Element eleResponse = getResponse(aEnvironment, strWorkOrderNo);
				XMLUtil.copyElement(docReturn, eleResponse, elePromise);
				strValidation = getValidationResult(eleResponse);
				eleReturnWO.setAttribute("Validation", strValidation);
			}
		}
		debug("---- validateAttrChanges method Ends ---- ");
		return docReturn;
	}

	/**
	 * Pass needs an Option under SuggestedOption that has child nodes, and an UnavailableLines
	 * element that is absent or void as XMLUtil.isVoid judges it; any other response gives Fail.
	 */
	private String getValidationResult(Element eleResponse) {
		debug("---- getValidationResult method Starts ---- ");
		String strValidationResult = "Fail";
		Element eleSuggestedOption = XMLUtil.getChildElement(eleResponse, "SuggestedOption");
		Element eleOption = XMLUtil.getChildElement(eleSuggestedOption, "Option");
		Element eleUnavailableLines = XMLUtil.getChildElement(eleSuggestedOption, "UnavailableLines");
		// Option should exist and there should not be any unavailable lines
		if (null != eleOption && eleOption.hasChildNodes() && XMLUtil.isVoid(eleUnavailableLines)) {
			strValidationResult = "Pass";
		}
		debug("---- getValidationResult method Ends ---- ");
		return strValidationResult;
	}

	private Element getResponse(YFSEnvironment aEnvironment, String strWorkOrderNo) throws Exception {
		debug("---- getResponse method Starts ---- ");
		Document docInResource = XMLUtil.createDocument("Promise");
		Element eleInResource = docInResource.getDocumentElement();
		Element eleInResourceExtn = XMLUtil.createChild(eleInResource, "Extn");
		eleInResourceExtn.setAttribute("ExtnWorkOrderNo", strWorkOrderNo);
		Document docOutSchedules = CommonUtil.invokeService(aEnvironment, "HDGetPossibleScheduleWrapper", docInResource);
		debug("---- getResponse method Ends ---- ");
		return docOutSchedules.getDocumentElement();
	}

	/**
	 * Reads one work order by key with getWorkOrderList, using the DMS template for a DMS owner
	 * and the plain delivery template otherwise, and returns the first WorkOrder child of the list
	 * root.
	 */
	private Element getWorkOrderDetails(YFSEnvironment aEnvironment, String strWorkOrderKey, String strExtnDispatchSystemOwnerInd) throws Exception {
		Element eleOutWorkOrder = null;
		Document docIngetWOList = XMLUtil.createDocument("WorkOrder");
		Element eleIngetWOList = docIngetWOList.getDocumentElement();
		eleIngetWOList.setAttribute("WorkOrderKey", strWorkOrderKey);
		if (strExtnDispatchSystemOwnerInd.equalsIgnoreCase("DMS")) {
			Document docOutWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel_DMS.xml", "getWorkOrderList", docIngetWOList);
			eleOutWorkOrder = XMLUtil.getChildElement(docOutWOList.getDocumentElement(), "WorkOrder");
		} else {
			Document docOutWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docIngetWOList);
			eleOutWorkOrder = XMLUtil.getChildElement(docOutWOList.getDocumentElement(), "WorkOrder");
		}
		return eleOutWorkOrder;
	}

	/**
	 * Decides whether the requested cancel quantities fit the open work orders and returns Pass or
	 * Fail. DS lines and lines with no work order or no cancel quantity are skipped, and a checked
	 * line that does not pass stops the loop, so the result is Fail when no line is checked and
	 * otherwise the verdict of the last line checked.
	 */
	public String validateCancelLine(YFSEnvironment aEnvironment, Document docOrderModifyInput) throws Exception {
		debug("---- validateCancelLine method Starts ---- ");
		Document docReturn = XMLUtil.createDocument("WorkOrders");
		Element eleReturn = docReturn.getDocumentElement();
		String strValidationResult = "Fail";
		boolean bolLineChecked = false;
		NodeList nlOrderLineList = docOrderModifyInput.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();
		for (int j = 0; j < iOrderLineCount; j++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(j);
			String strItemGroupCode = eleOrderLine.getAttribute("ItemGroupCode");
			if ("DS".equals(strItemGroupCode)) {
				continue;
			}
			String strWorkOrderKey = getWorkOrderKeyForCancel(aEnvironment, docOrderModifyInput, eleOrderLine);
			if (null != strWorkOrderKey) {

				// The line must carry an Extn; its ExtnHostOrderLineReference matches it to the
				// deliveries of related work orders and of the Sterling work order.
				String strExtnHostOrderLineRef = ((Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOrderLine), "OrderLine/Extn")).getAttribute("ExtnHostOrderLineReference");
				// Reads the Extn of this line, copied into its own document; a line without
				// ExtnQuantityToCancel cancels nothing and is left out of the quantity checks.
				String strQtyToCancel = ((Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOrderLine), "//OrderLine/Extn")).getAttribute("ExtnQuantityToCancel");
				if (YFCCommon.isStringVoid(strQtyToCancel)) {
					continue;
				}
				// Each checked line starts from Fail, and a line that did not pass fails the whole cancel.
				if (bolLineChecked && !"Pass".equals(strValidationResult)) {
					break;
				}
				bolLineChecked = true;
				strValidationResult = "Fail";

				String strOrderLineKey = eleOrderLine.getAttribute("OrderLineKey");
				String ExtnHasSerLineRefChanged = ((Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOrderLine), "//OrderLine/Extn")).getAttribute("ExtnHasServiceLineReferenceChanged");

				Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");

				Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
				eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);

				Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
				Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();

				// First pass: the line passes when one related work order still below status
				// 1100.600 has a delivery for this line whose QuantityRequired covers the whole
				// cancel quantity.
				if (null != eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes()) {
					NodeList nlWOList = docOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
					int iWOCount = nlWOList.getLength();
					for (int i = 0; i < iWOCount; i++) {
						Element eleOutWO = (Element) nlWOList.item(i);
						String strStatus = eleOutWO.getAttribute("Status");
						Element eleHDRelatedProdDelList = XMLUtil.getChildElement(eleOutWO, "HDRelatedWoProdDelList");
						if (eleHDRelatedProdDelList.hasChildNodes()) {
							Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWO), "//HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@HostOrderLineReference=" + toXPathLiteral(strExtnHostOrderLineRef) + "]");
							// Fall back to the order line key when the service line reference has changed
							if (YFCCommon.isVoid(eleOutWOProdDel) && "Y".equalsIgnoreCase(ExtnHasSerLineRefChanged)) {
								eleOutWOProdDel = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWO), "//HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@OrderLineKey=" + toXPathLiteral(strOrderLineKey) + "]");

							}
							if (!YFCCommon.isVoid(eleOutWOProdDel)) {
								String strQuantityRequired = eleOutWOProdDel.getAttribute("QuantityRequired");
								// Both QuantityRequired and the cancel quantity must parse as
								// numbers; Double.valueOf throws on an empty or non-numeric value.
								// A matching delivery that is too small or on a work order not
								// below 1100.600 sets Fail, and a later related work order can
								// still pass.
								if (Double.valueOf(strQuantityRequired) >= Double.valueOf(strQtyToCancel) && CommonUtil.statusLessThan(strStatus, "1100.600")) {

									strValidationResult = "Pass";
									break;
								} else {
									strValidationResult = "Fail";
								}
							}
						}
					}

					// Second pass: the cancel quantity is spread over all open related work
					// orders. Cancelling 5 against deliveries of 3 and 4 fails the first pass,
					// then leaves 5 - 3 = 2 and 2 - 4 = -2, which is at or below zero, so the line
					// passes.
					if (!strValidationResult.equals("Pass")) {
						for (int i = 0; i < iWOCount; i++) {
							Element eleOutWO = (Element) nlWOList.item(i);
							String strStatus = eleOutWO.getAttribute("Status");
							Element eleHDRelatedProdDelList = XMLUtil.getChildElement(eleOutWO, "HDRelatedWoProdDelList");
							if (eleHDRelatedProdDelList.hasChildNodes()) {
								Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWO), "//HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@HostOrderLineReference=" + toXPathLiteral(strExtnHostOrderLineRef) + "]");
								// Fall back to the order line key when the service line reference has changed
								if (YFCCommon.isVoid(eleOutWOProdDel) && "Y".equalsIgnoreCase(ExtnHasSerLineRefChanged)) {
									eleOutWOProdDel = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWO), "//HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@OrderLineKey=" + toXPathLiteral(strOrderLineKey) + "]");

								}
								if (!YFCCommon.isVoid(eleOutWOProdDel)) {
									String strQuantityRequired = eleOutWOProdDel.getAttribute("QuantityRequired");
									if (CommonUtil.statusLessThan(strStatus, "1100.600")) {
										strQtyToCancel = String.valueOf(Double.valueOf(strQtyToCancel) - Double.valueOf(strQuantityRequired));
										if (Double.valueOf(strQtyToCancel) <= 0.0) {
											strValidationResult = "Pass";
											break;
										}
									}
								}
							}
						}
						// Every related work order of the line is listed; each gets Pass only if
						// the line passed and its own status is below 1100.600.
						for (int i = 0; i < iWOCount; i++) {
							Element eleOutWO = (Element) nlWOList.item(i);
							String strStatus = eleOutWO.getAttribute("Status");
							Element eleReturnWO = XMLUtil.createChild(eleReturn, "WorkOrder");
							Element eleReturnWOTemp = setElementForCustomWO(aEnvironment, eleOutWO);
							XMLUtil.copyElement(docReturn, eleReturnWOTemp, eleReturnWO);
							if (strValidationResult.equals("Pass") && CommonUtil.statusLessThan(strStatus, "1100.600")) {
								eleReturnWO.setAttribute("Validation", "Pass");
							} else {
								eleReturnWO.setAttribute("Validation", "Fail");
							}
						}
					}
					continue;

				} else {
					// Without related work orders the Sterling work order must be below status
					// 1100.600 and have a delivery for this line's host reference with enough
					// QuantityRequired; otherwise the line keeps Fail.
					Document docIngetWOList = XMLUtil.createDocument("WorkOrder");
					Element eleIngetWOList = docIngetWOList.getDocumentElement();
					eleIngetWOList.setAttribute("WorkOrderKey", strWorkOrderKey);
					Document docOutWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docIngetWOList);
					Element eleOutWorkOrder = XMLUtil.getChildElement(docOutWOList.getDocumentElement(), "WorkOrder");
					String strStatus = eleOutWorkOrder.getAttribute("Status");
					if (null != strStatus && CommonUtil.statusLessThan(strStatus, "1100.600")) {

						Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutWOList, "//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[Extn/@ExtnHostOrderLineReference=" + toXPathLiteral(strExtnHostOrderLineRef) + "]");
						if (null != eleOutWOProdDel) {
							String strQuantityRequired = eleOutWOProdDel.getAttribute("QuantityRequired");
							// Both quantities must be numeric; an empty attribute makes
							// Double.valueOf throw NumberFormatException. When no delivery matches
							// the line reference, the line fails.
							if (Double.valueOf(strQuantityRequired) >= Double.valueOf(strQtyToCancel)) {
								strValidationResult = "Pass";
							} else {
								strValidationResult = "Fail";
							}
						}
					}
					Element eleReturnWO = XMLUtil.createChild(eleReturn, "WorkOrder");
					Element eleReturnWOTemp = setElementForSterlingWO(eleOutWorkOrder);
					XMLUtil.copyElement(docReturn, eleReturnWOTemp, eleReturnWO);
					eleReturnWO.setAttribute("Validation", strValidationResult);
				}
			}
		}
		debug("---- validateCancelLine method Ends ---- ");
		return strValidationResult;
	}

	public Document validateCancelLineOutput(YFSEnvironment aEnvironment, Document docOrderModifyInput, boolean bolIsMultiValidation) throws Exception {
		// The cancel verdict is computed first and then applied to every work order listed by
		// prepareOutputForCancel.
		String strValidationResult = validateCancelLine(aEnvironment, docOrderModifyInput);
		Document docReturn = prepareOutputForCancel(aEnvironment, docOrderModifyInput, strValidationResult);
		return docReturn;

	}

	/**
	 * Lists the work orders behind every input line, DS lines and lines without a cancel quantity
	 * included, and marks each Pass only when the overall verdict is Pass and the work order's
	 * status is below 1100.600. With a Pass verdict, a related work order already past that status
	 * is still reported as Fail.
	 */
	private Document prepareOutputForCancel(YFSEnvironment aEnvironment, Document docOrderModifyInput, String strValidationResult) throws Exception {
		debug("---- prepareOutputForCancel method Starts ---- ");
		Document docReturn = XMLUtil.createDocument("WorkOrders");
		Element eleReturn = docReturn.getDocumentElement();
		HashSet<String> hsWONoSet = new HashSet<String>();
		NodeList nlOrderLineList = docOrderModifyInput.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();
		for (int j = 0; j < iOrderLineCount; j++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(j);
			// getWorkOrderKeyForCancel fetches the order list on each call, so this method makes
			// one getOrderList call per input line.
			String strWorkOrderKey = getWorkOrderKeyForCancel(aEnvironment, docOrderModifyInput, eleOrderLine);
			if (null != strWorkOrderKey) {
				Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");

				Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
				eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);

				Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
				Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();

				if (null != eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes()) {
					NodeList nlWOList = docOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
					int iWOCount = nlWOList.getLength();
					for (int i = 0; i < iWOCount; i++) {
						Element eleOutWO = (Element) nlWOList.item(i);
						String strStatus = eleOutWO.getAttribute("Status");
						String strWONo = eleOutWO.getAttribute("RelatedWorkOrderNo");
						// HashSet.add returns false for a number already listed, so a work order
						// shared by several lines appears only once.
						if (hsWONoSet.add(strWONo)) {
							Element eleReturnWO = XMLUtil.createChild(eleReturn, "WorkOrder");
							Element eleReturnWOTemp = setElementForCustomWO(aEnvironment, eleOutWO);
							XMLUtil.copyElement(docReturn, eleReturnWOTemp, eleReturnWO);
							if (strValidationResult.equals("Pass") && CommonUtil.statusLessThan(strStatus, "1100.600")) {
								eleReturnWO.setAttribute("Validation", "Pass");
							} else {
								eleReturnWO.setAttribute("Validation", "Fail");
							}
						}
					}
				} else {
					Document docIngetWOList = XMLUtil.createDocument("WorkOrder");
					Element eleIngetWOList = docIngetWOList.getDocumentElement();
					eleIngetWOList.setAttribute("WorkOrderKey", strWorkOrderKey);
					Document docOutWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docIngetWOList);
					Element eleOutWorkOrder = XMLUtil.getChildElement(docOutWOList.getDocumentElement(), "WorkOrder");
					String strStatus = eleOutWorkOrder.getAttribute("Status");
					String strWONo = eleOutWorkOrder.getAttribute("WorkOrderNo");
					if (hsWONoSet.add(strWONo)) {
						Element eleReturnWO = XMLUtil.createChild(eleReturn, "WorkOrder");
						Element eleReturnWOTemp = setElementForSterlingWO(eleOutWorkOrder);
						XMLUtil.copyElement(docReturn, eleReturnWOTemp, eleReturnWO);
						if (strValidationResult.equals("Pass") && CommonUtil.statusLessThan(strStatus, "1100.600")) {
							eleReturnWO.setAttribute("Validation", "Pass");
						} else {
							eleReturnWO.setAttribute("Validation", "Fail");
						}
					}
				}
			}
		}
		debug("---- prepareOutputForCancel method Ends ---- ");
		return docReturn;
	}

	/**
	 * Recalls the related work order by number and returns a new WorkOrder element with only its
	 * number, node key, enterprise code and, when an appointment exists, the promised appointment
	 * start as DeliveryDate.
	 */
	private Element setElementForCustomWO(YFSEnvironment aEnvironment, Element eleOutWO) throws Exception {
		debug("---- setElementForCustomWO method Starts ---- ");

		Document docReturnWO = XMLUtil.createDocument("WorkOrder");
		Element eleReturnWO = docReturnWO.getDocumentElement();
		String strRelatedWONo = eleOutWO.getAttribute("RelatedWorkOrderNo");
		Element eleOutWorkOrder = getWOForRelatedWONo(aEnvironment, strRelatedWONo);
		String strWorkOrderNo = eleOutWorkOrder.getAttribute("WorkOrderNo");
		String strNodeKey = eleOutWorkOrder.getAttribute("NodeKey");
		String strEntCode = eleOutWorkOrder.getAttribute("EnterpriseCode");

		String strApptStartDate = null;
		Element eleAppt = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWorkOrder), "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment");
		if (null != eleAppt) {
			strApptStartDate = eleAppt.getAttribute("PromisedApptStartDate");
		}
		eleReturnWO.setAttribute("WorkOrderNo", strWorkOrderNo);
		eleReturnWO.setAttribute("NodeKey", strNodeKey);
		eleReturnWO.setAttribute("EnterpriseCode", strEntCode);

		if (null != strApptStartDate) {
			eleReturnWO.setAttribute("DeliveryDate", strApptStartDate);
		}

		debug("---- setElementForCustomWO method Ends ---- ");
		return eleReturnWO;
	}

	/**
	 * Builds a WorkOrder request with the number and calls HDWorkOrderRecall.recallWO directly
	 * rather than a service, returning the root of its output.
	 */
	public Element getWOForRelatedWONo(YFSEnvironment aEnvironment, String strRelatedWONo) throws Exception {
		debug("---- getWOForRelatedWONo method Starts ---- ");
		Document docIn = XMLUtil.createDocument("WorkOrder");
		Element eleIn = docIn.getDocumentElement();
		eleIn.setAttribute("WorkOrderNo", strRelatedWONo);
		HDWorkOrderRecall recall = new HDWorkOrderRecall();
		Element eleRecall = recall.recallWO(aEnvironment, docIn).getDocumentElement();
		debug("---- getWOForRelatedWONo method Ends ---- ");
		return eleRecall;
	}

	/**
	 * Same trimming as setElementForCustomWO, applied to a work order element already read from
	 * getWorkOrderList, with no extra call.
	 */
	private Element setElementForSterlingWO(Element eleOutWorkOrder) throws Exception {
		debug("---- setElementForSterlingWO method Starts ---- ");
		Document docReturnWO = XMLUtil.createDocument("WorkOrder");
		Element eleReturnWO = docReturnWO.getDocumentElement();
		String strWorkOrderNo = eleOutWorkOrder.getAttribute("WorkOrderNo");
		String strNodeKey = eleOutWorkOrder.getAttribute("NodeKey");
		String strEntCode = eleOutWorkOrder.getAttribute("EnterpriseCode");
		String strApptStartDate = null;
		Element eleAppt = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutWorkOrder), "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment");
		if (null != eleAppt) {
			strApptStartDate = eleAppt.getAttribute("PromisedApptStartDate");
		}
		eleReturnWO.setAttribute("WorkOrderNo", strWorkOrderNo);
		eleReturnWO.setAttribute("NodeKey", strNodeKey);
		eleReturnWO.setAttribute("EnterpriseCode", strEntCode);

		if (null != strApptStartDate) {
			eleReturnWO.setAttribute("DeliveryDate", strApptStartDate);
		}

		debug("---- setElementForSterlingWO method Ends ---- ");
		return eleReturnWO;
	}

	/**
	 * Adds the new lines to the sales order, then to the Sterling work order and to each related
	 * work order still below status 1100.600, and reports the work order with a Promise per
	 * related work order. Outside multi mode the work order is scheduled and its verdict written
	 * to Validation. Without a work order key for the service line nothing is changed and an empty
	 * WorkOrders is returned.
	 */
	private Document validateAddLine(YFSEnvironment aEnvironment, Document docOrderModifyInput, String strExtnDispatchSystemOwnerInd, boolean bolIsMultiValidation) throws Exception {

		debug("In validateAddLine :: HDWOValidation");

		debug("Input XML ::  " + XMLUtil.getXMLString(docOrderModifyInput));

		Document docReturn = XMLUtil.createDocument("WorkOrders");
		Element eleReturn = docReturn.getDocumentElement();
		String strWorkOrderKey = getWorkOrderKeyForAddLine(aEnvironment, docOrderModifyInput);
		if (null != strWorkOrderKey && strWorkOrderKey.length() != 0) {
			Element eleReturnWO = XMLUtil.createChild(eleReturn, "WorkOrder");
			// addLinesToSO creates the lines and returns a fresh order list; the later steps look
			// up the new order line keys in it by host order line reference.
			Document docSODetails = addLinesToSO(aEnvironment, docOrderModifyInput);

			Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");

			Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
			eleInGetCustomWOList.setAttribute("SterlingWOKey", strWorkOrderKey);

			// Related work orders are read before addLinesToWO runs; the Sterling work order gets
			// the new deliveries whether or not related work orders exist.
			Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
			Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
			addLinesToWO(aEnvironment, docOrderModifyInput, docSODetails, strWorkOrderKey, strExtnDispatchSystemOwnerInd);
			if (null != eleOutGetCustomWOList && eleOutGetCustomWOList.hasChildNodes()) {
				// Get all the related Work Orders
				NodeList nlWOlist = docOutGetCustomWOList.getElementsByTagName("HDRelatedWorkOrder");
				int iWOCount = nlWOlist.getLength();
				for (int j = 0; j < iWOCount; j++) {
					Element eleWorkOrder = (Element) nlWOlist.item(j);
					String strWorkOrderNo = eleWorkOrder.getAttribute("RelatedWorkOrderNo");
					String strRelatedWorkOrderKey = eleWorkOrder.getAttribute("RelatedWorkOrderKey");
					String strWOStatus = eleWorkOrder.getAttribute("Status");
					// A Promise child is added for every related work order, open or not, so a
					// work order at or past status 1100.600 leaves an empty Promise.
					Element elePromise = XMLUtil.createChild(eleReturnWO, "Promise");

					if (CommonUtil.statusLessThan(strWOStatus, "1100.600")) {
						// Related deliveries are added only for work orders below status 1100.600;
						// the others are neither changed nor scheduled.
						addLinesToCustomWO(aEnvironment, docOrderModifyInput, docSODetails, strWorkOrderKey, strRelatedWorkOrderKey);

						if (!bolIsMultiValidation) {
							// Invoke Schedule
							Element eleResponse = getResponse(aEnvironment, strWorkOrderNo);

							XMLUtil.copyElement(docReturn, eleResponse, elePromise);

							String strValidation = getValidationResult(eleResponse);

							eleReturnWO.setAttribute("Validation", strValidation);
						}

						// The Sterling work order is read again after each related update to see
						// whether it has reached status 1600.
						Document docIngetWOList = XMLUtil.createDocument("WorkOrder");
						Element eleIngetWOList = docIngetWOList.getDocumentElement();
						eleIngetWOList.setAttribute("WorkOrderKey", strWorkOrderKey);
						Document docOutWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docIngetWOList);
						Element workOrderEle = XMLUtil.getChildElement(docOutWOList.getDocumentElement(), "WorkOrder");
						String strStatus = workOrderEle.getAttribute("Status");
						// Once the Sterling work order reads status 1600, its details are copied
						// and the loop ends, leaving later related work orders without the new
						// lines.
						if ("1600".equals(strStatus)) {
							Element eleOutWO = getWorkOrderDetails(aEnvironment, strWorkOrderKey, strExtnDispatchSystemOwnerInd);

							// Displaying Delivery Date on WOResponse List
							if ("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)) {
								String strDeliveryDate = XPathUtil.getString(eleOutWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
								String strDeliveryEndDate = XPathUtil.getString(eleOutWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
								eleOutWO.setAttribute("DeliveryDate", strDeliveryDate);
								eleOutWO.setAttribute("DeliveryEndDate", strDeliveryEndDate);
							}

							XMLUtil.copyElement(docReturn, eleOutWO, eleReturnWO);
							break;
						}
						// Otherwise the Sterling work order details are copied into the same
						// result element on every pass.
						Element eleOutWO = getWorkOrderDetails(aEnvironment, strWorkOrderKey, strExtnDispatchSystemOwnerInd);

						// Displaying Delivery Date on WOResponse List
						if ("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)) {
							String strDeliveryDate = XPathUtil.getString(eleOutWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
							String strDeliveryEndDate = XPathUtil.getString(eleOutWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
							eleOutWO.setAttribute("DeliveryDate", strDeliveryDate);
							eleOutWO.setAttribute("DeliveryEndDate", strDeliveryEndDate);
						}

						XMLUtil.copyElement(docReturn, eleOutWO, eleReturnWO);
					}
				}
			} else {
				// Without related work orders the Sterling work order is reported, trimmed for
				// non-DMS owners, and scheduled by its number read back from getWorkOrderList.
				Element eleOutWO = getWorkOrderDetails(aEnvironment, strWorkOrderKey, strExtnDispatchSystemOwnerInd);
				if (!"DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)) {
					eleOutWO = setElementForSterlingWO(eleOutWO);
				} else {
					String strDeliveryDate = XPathUtil.getString(eleOutWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptStartDate");
					String strDeliveryEndDate = XPathUtil.getString(eleOutWO, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine/@PromisedApptEndDate");
					eleOutWO.setAttribute("DeliveryDate", strDeliveryDate);
					eleOutWO.setAttribute("DeliveryEndDate", strDeliveryEndDate);
				}
				XMLUtil.copyElement(docReturn, eleOutWO, eleReturnWO);
				Element elePromise = XMLUtil.createChild(eleReturnWO, "Promise");
				Document docIngetWOList = XMLUtil.createDocument("WorkOrder");
				Element eleIngetWOList = docIngetWOList.getDocumentElement();
				eleIngetWOList.setAttribute("WorkOrderKey", strWorkOrderKey);
				Document docOutWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docIngetWOList);
				Element eleWorkOrder = XMLUtil.getChildElement(docOutWOList.getDocumentElement(), "WorkOrder");
				String strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");

				if (!bolIsMultiValidation) {
					// Invoke Schedule
					Element eleResponse = getResponse(aEnvironment, strWorkOrderNo);

					XMLUtil.copyElement(docReturn, eleResponse, elePromise);

					String strValidation = getValidationResult(eleResponse);

					eleReturnWO.setAttribute("Validation", strValidation);
				}
			}
			debug("Output XML ::  " + XMLUtil.getXMLString(docReturn));

			debug("Out validateAddLine :: HDWOValidation");
			return docReturn;
		}
		return docReturn;
	}

	/**
	 * This method processes a copy of the input given to this API for the current validation type and returns it.
	 * The below steps are handled in this method. 1.Removing lines without a host order line reference, except for
	 * Add Line 2.Attribute Update - Remove all non DS order lines 3.Accessorial Attribute Update - Remove newly added
	 * lines and lines without line charges 4.Cancel Line - Remove newly added lines 5.Except for Cancel Line - Remove
	 * non PROD lines whose Qty to cancel is greater than 0 6.Remove DS lines whose ordered Qty is 0.
	 *
	 * @param docOrderModifyInput
	 * @param mapAllValidationTypes
	 * @param mapNewLineNumbersAdded
	 * @param sCurrentValidationType
	 * @return the processed copy of the input
	 * @throws Exception
	 */
	public Document processInput(Document docOrderModifyInput, HashMap mapAllValidationTypes, HashMap mapNewLineNumbersAdded, String sCurrentValidationType) throws Exception {
		debug("Input to processInput method - sCurrentValidationType: " + sCurrentValidationType);
		debug("Input to processInput method - mapAllValidationTypes: " + mapAllValidationTypes);
		debug("Input to processInput method - mapNewLineNumbersAdded: " + mapNewLineNumbersAdded);
		debug("Input to processInput method - docOrderModifyInput: " + XMLUtil.getXMLString(docOrderModifyInput));

		// The steps below run in order on the same copy, so a line removed by an early step is not
		// seen by later ones.
		Element eleOrderModifyInput = docOrderModifyInput.getDocumentElement();
		// Creating a clone
		Document docOrderModifyInputClone = XMLUtil.getDocumentForElement(eleOrderModifyInput);

		// 1.Removing lines without a host order line reference ++
		if (!"AddLine".equalsIgnoreCase(sCurrentValidationType)) {
			NodeList nlOrderLineList = XPathUtil.getXpathNodeList(docOrderModifyInputClone, "//Order/OrderLines/OrderLine");
			int iOLCount = nlOrderLineList.getLength();
			for (int i = 0; i < iOLCount; i++) {
				Element eleOrderLine = (Element) nlOrderLineList.item(i);
				String sExtnHostOLRef = XPathUtil.getString(eleOrderLine, "Extn/@ExtnHostOrderLineReference");
				if (YFCCommon.isStringVoid(sExtnHostOLRef)) {
					eleOrderLine.getParentNode().removeChild(eleOrderLine);
				}
			}
		}
		// 1.Removing lines without a host order line reference --

		// 2.Attribute Update - Remove all non DS order lines ++
		if ("AtrributeUpdate".equalsIgnoreCase(sCurrentValidationType)) {
			// In XPath, @ItemGroupCode!='DS' matches only lines that have the attribute, so a line
			// without ItemGroupCode survives this step.
			NodeList nlOrderLine = XPathUtil.getXpathNodeList(docOrderModifyInputClone, "//Order/OrderLines/OrderLine[@ItemGroupCode!='DS']");
			int iOrderLineCount = nlOrderLine.getLength();
			for (int i = 0; i < iOrderLineCount; i++) {
				Element eleOrderLine = (Element) nlOrderLine.item(i);
				eleOrderLine.getParentNode().removeChild(eleOrderLine);
			}
		}
		// 2.Attribute Update - Remove all non DS order lines --

		// 3.Accessorial Attribute Update - Remove newly added lines and lines without line charges ++
		if("AccessorialAttributeUpdate".equalsIgnoreCase(sCurrentValidationType)) {
			NodeList nlOrderLine = XPathUtil.getXpathNodeList(docOrderModifyInputClone, "//Order/OrderLines/OrderLine");
			int iOrderLineCount = nlOrderLine.getLength();
			for (int i = 0; i < iOrderLineCount; i++) {
				Element eleOrderLine = (Element) nlOrderLine.item(i);
				String sExtnHostOLRef = XPathUtil.getString(eleOrderLine, "Extn/@ExtnHostOrderLineReference");
				// A line counts as new when its host order line reference is a key of NewLinesMap;
				// with a null map this check removes nothing.
				if (!YFCCommon.isVoid(mapNewLineNumbersAdded) && mapNewLineNumbersAdded.containsKey(sExtnHostOLRef)) {
					eleOrderLine.getParentNode().removeChild(eleOrderLine);
					continue;
				}
				Element eleLineCharges = XMLUtil.getChildElement(eleOrderLine, "LineCharges");
				// A LineCharges element without child nodes is treated like a missing one.
				if(YFCCommon.isVoid(eleLineCharges) || !eleLineCharges.hasChildNodes()) {
					eleOrderLine.getParentNode().removeChild(eleOrderLine);
				}
			}
		}
		// 4.Cancel Line - Remove newly added lines ++
		if ("Cancel".equalsIgnoreCase(sCurrentValidationType)) {
			NodeList nlOrderLine = XPathUtil.getXpathNodeList(docOrderModifyInputClone, "//Order/OrderLines/OrderLine");
			int iOrderLineCount = nlOrderLine.getLength();
			for (int i = 0; i < iOrderLineCount; i++) {
				Element eleOrderLine = (Element) nlOrderLine.item(i);
				String sExtnHostOLRef = XPathUtil.getString(eleOrderLine, "Extn/@ExtnHostOrderLineReference");
				if (!YFCCommon.isVoid(mapNewLineNumbersAdded) && mapNewLineNumbersAdded.containsKey(sExtnHostOLRef)) {
					eleOrderLine.getParentNode().removeChild(eleOrderLine);
				}
			}
		}
		// 4.Cancel Line - Remove newly added lines --

		// 5.Except for Cancel Line - Remove non PROD lines whose Qty to cancel is greater than 0 ++
		if (!"Cancel".equalsIgnoreCase(sCurrentValidationType)) {
			// As in step 2, lines without ItemGroupCode are not matched; a cancel quantity that is
			// present must parse as a number.
			NodeList nlOrderLine = XPathUtil.getXpathNodeList(docOrderModifyInputClone, "//Order/OrderLines/OrderLine[@ItemGroupCode!='PROD']");
			int iOrderLineCount = nlOrderLine.getLength();
			for (int i = 0; i < iOrderLineCount; i++) {
				Element eleOrderLine = (Element) nlOrderLine.item(i);
				String sExtnQtyToCancel = XPathUtil.getString(eleOrderLine, "Extn/@ExtnQuantityToCancel");
				if ((!YFCCommon.isStringVoid(sExtnQtyToCancel)) && Double.valueOf(sExtnQtyToCancel) > 0) {
					eleOrderLine.getParentNode().removeChild(eleOrderLine);
				}
			}
		}
		// 5.Except for Cancel Line - Remove non PROD lines whose Qty to cancel is greater than 0 --

		// 6.Remove DS lines whose ordered Qty is 0. ++
		NodeList nlDSLine = XPathUtil.getXpathNodeList(docOrderModifyInputClone, "//Order/OrderLines/OrderLine[@ItemGroupCode='DS']");
		int iDSLineCount = nlDSLine.getLength();
		for (int j = 0; j < iDSLineCount; j++) {
			Element eleDSLine = (Element) nlDSLine.item(j);
			String sOrderedQty = eleDSLine.getAttribute("OrderedQty");
			// Only the exact string 0 is matched, so an OrderedQty of 0.0 keeps its DS line.
			if (!YFCCommon.isStringVoid(sOrderedQty) && sOrderedQty.equalsIgnoreCase("0")) {
				eleDSLine.getParentNode().removeChild(eleDSLine);
			}
		}
		// 6.Remove DS lines whose ordered Qty is 0. --
		debug("Output from processInput method - docOrderModifyInputClone: " + XMLUtil.getXMLString(docOrderModifyInputClone));
		return docOrderModifyInputClone;
	}

	/**
	 * Writes one HDRelatedWoProdDel per product and service association onto the related work
	 * order, through modifyWorkOrder on the Sterling work order. Product and service lines are
	 * found in the refreshed order list by host order line reference, so both must already exist
	 * there; each entry takes the product line's keys, ordered quantity and SKU code and the
	 * service line's PrimeLineNo.
	 */
	private void addLinesToCustomWO(YFSEnvironment aEnvironment, Document docOrderModifyInput, Document docSODetails, String strWorkOrderKey, String strRelatedWorkOrderKey) throws Exception {
		debug("---- addLinesToCustomWO method Starts ---- ");

		Document docInModifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWorkOrder = docInModifyWorkOrder.getDocumentElement();
		eleInModifyWorkOrder.setAttribute("OverrideModificationRules", "Y");
		eleInModifyWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
		Element eleModifyExtn = XMLUtil.createChild(eleInModifyWorkOrder, "Extn");
		Element eleHDRelatedWOList = XMLUtil.createChild(eleModifyExtn, "HDRelatedWorkOrderList");
		Element eleHDRelatedWO = XMLUtil.createChild(eleHDRelatedWOList, "HDRelatedWorkOrder");
		eleHDRelatedWO.setAttribute("RelatedWorkOrderKey", strRelatedWorkOrderKey);
		Element eleHDRelatedWOProdDelList = XMLUtil.createChild(eleHDRelatedWO, "HDRelatedWoProdDelList");

		NodeList nlProdSerAssocList = XPathUtil.getXpathNodeList(docOrderModifyInput, "//Orders/Order/ProductServiceAssocs/ProductServiceAssoc");
		int iProdSerAssCount = nlProdSerAssocList.getLength();
		for (int i = 0; i < iProdSerAssCount; i++) {
			Element eleProdServiceAssoc = (Element) nlProdSerAssocList.item(i);
			Element eleProdLine = XMLUtil.getChildElement(eleProdServiceAssoc, "ProductLine");
			Element eleProdLineExtn = XMLUtil.getChildElement(eleProdLine, "Extn");
			String strInExtnHostOrderLineRef = eleProdLineExtn.getAttribute("ExtnHostOrderLineReference");

			Element eleServiceLine = XMLUtil.getChildElement(eleProdServiceAssoc, "ServiceLine");
			Element eleServiceLineExtn = XMLUtil.getChildElement(eleServiceLine, "Extn");
			String strServiceLineExtnHostOrderLineRef = eleServiceLineExtn.getAttribute("ExtnHostOrderLineReference");

			Element eleSOOrderLine = (Element) XPathUtil.getXpathNode(docSODetails, "//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference=" + toXPathLiteral(strInExtnHostOrderLineRef) + "]");
			Element eleSOServiceOrderLine = (Element) XPathUtil.getXpathNode(docSODetails, "//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference=" + toXPathLiteral(strServiceLineExtnHostOrderLineRef) + "]");
			Element eleSOOrderLineExtn = XMLUtil.getChildElement(eleSOOrderLine, "Extn");
			String strExtnSKUCode = eleSOOrderLineExtn.getAttribute("ExtnSKUCode");// SKUCode

			String strLineKey = eleSOOrderLine.getAttribute("OrderLineKey");
			String strOrderHeaderKey = eleSOOrderLine.getAttribute("OrderHeaderKey");
			String strOrderedQty = eleSOOrderLine.getAttribute("OrderedQty");

			String strServiceLineNo = eleSOServiceOrderLine.getAttribute("PrimeLineNo");

			// Custom Data
			Element eleHDRelatedWOProdDel = XMLUtil.createChild(eleHDRelatedWOProdDelList, "HDRelatedWoProdDel");
			eleHDRelatedWOProdDel.setAttribute("OrderLineKey", strLineKey);
			eleHDRelatedWOProdDel.setAttribute("OrderHeaderKey", strOrderHeaderKey);
			eleHDRelatedWOProdDel.setAttribute("QuantityRequired", strOrderedQty);
			eleHDRelatedWOProdDel.setAttribute("SKUCode", strExtnSKUCode);
			eleHDRelatedWOProdDel.setAttribute("ServiceLineNo", strServiceLineNo);
			eleHDRelatedWOProdDel.setAttribute("HostOrderLineReference", strInExtnHostOrderLineRef);
		}

		// One modifyWorkOrder call carries all associations for this related work order.
		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWorkOrder);
		debug("---- addLinesToCustomWO method Ends ---- ");
	}

	/**
	 * Builds one WorkOrderProdDelivery per association from the product line's key in the
	 * refreshed order list and sends them in a single modifyWorkOrder. A product line missing from
	 * that list throws EXTN_20064 before the call, so no delivery is added. For DMS each delivery
	 * also gets item measurements.
	 */
	public void addLinesToWO(YFSEnvironment aEnvironment, Document docOrderModifyInput, Document docSODetails, String strWorkOrderKey, String strExtnDispatchSystemOwnerInd) throws Exception {
		debug("---- addLinesToWO method Starts ---- ");
		Document docInModifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWorkOrder = docInModifyWorkOrder.getDocumentElement();
		eleInModifyWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
		eleInModifyWorkOrder.setAttribute("OverrideModificationRules", "Y");
		Element eleWOProdDels = XMLUtil.createChild(eleInModifyWorkOrder, "WorkOrderProdDeliveries");

		NodeList nlProdSerAssocList = XPathUtil.getXpathNodeList(docOrderModifyInput, "//Orders/Order/ProductServiceAssocs/ProductServiceAssoc");
		int iProdSerAssCount = nlProdSerAssocList.getLength();
		// The enterprise code comes from the first order in the refreshed list and is set on the
		// input product line before that line is sent to the item lookup.
		Element eleSOOrder = (Element) XPathUtil.getXpathNode(docSODetails, "//OrderList/Order");
		String sEnterpriseCode = eleSOOrder.getAttribute("EnterpriseCode");
		for (int i = 0; i < iProdSerAssCount; i++) {
			Element eleProdServiceAssoc = (Element) nlProdSerAssocList.item(i);
			Element eleProdLine = XMLUtil.getChildElement(eleProdServiceAssoc, "ProductLine");
			Element eleProdLineExtn = XMLUtil.getChildElement(eleProdLine, "Extn");
			String strInExtnHostOrderLineRef = eleProdLineExtn.getAttribute("ExtnHostOrderLineReference");

			Element eleSOOrderLine = (Element) XPathUtil.getXpathNode(docSODetails, "//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference=" + toXPathLiteral(strInExtnHostOrderLineRef) + "]");
			// eleProdLineFromInput is used only for DMS; there it must exist in the input's
			// OrderLines with the same host reference.
			Element eleProdLineFromInput = (Element) XPathUtil.getXpathNode(docOrderModifyInput, "//Orders/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference=" + toXPathLiteral(strInExtnHostOrderLineRef) + "]");

			if (null != eleSOOrderLine) {
				Element eleSOOrderLineExtn = XMLUtil.getChildElement(eleSOOrderLine, "Extn");
				String strExtnSKUCode = eleSOOrderLineExtn.getAttribute("ExtnSKUCode");// SKUCode
				String strLineKey = eleSOOrderLine.getAttribute("OrderLineKey");
				Element eleWOProdDel = XMLUtil.createChild(eleWOProdDels, "WorkOrderProdDelivery");
				Element eleOrderLine = XMLUtil.createChild(eleWOProdDel, "OrderLine");
				eleOrderLine.setAttribute("OrderLineKey", strLineKey);
				// Custom Data
				Element eleWOProdDelExtn = XMLUtil.createChild(eleWOProdDel, "Extn");
				eleWOProdDelExtn.setAttribute("ExtnHostOrderLineReference", strInExtnHostOrderLineRef);
				eleWOProdDelExtn.setAttribute("ExtnSKUCode", strExtnSKUCode);

				//Item Attributes added for DMS Update
				if ("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)) {

					eleProdLineFromInput.setAttribute("EnterpriseCode", sEnterpriseCode);
					// setItemDetailsOnWO writes onto the last delivery in the request, so it must
					// run right after this line's delivery is created.
					setItemDetailsOnWO(aEnvironment, eleProdLineFromInput, docInModifyWorkOrder);
				}
				//Item Attributes added for DMS Update Ends

			} else {
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20064");
				StringBuffer sbErrorDescSb = new StringBuffer();
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);

				throw new YFSException(ee.getXMLErrorBuf());
			}

		}

		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWorkOrder);
		debug("---- addLinesToWO method Ends ---- ");
	}

	/**
	 * Copies the item's unit dimensions, weights and restricted truck type from the item lookup
	 * onto the Extn of the last WorkOrderProdDelivery in the request, the one just added.
	 */
	private static void setItemDetailsOnWO(YFSEnvironment aEnvironment, Element eleProdLine, Document docInModifyWorkOrder) throws Exception {
		// Sends the product line, as its own document, to HDCreateGetItemListInput and reads
		// PrimaryInformation and Extn of the first item returned.
		Document ProdOrderLineDoc =  XMLUtil.getDocumentForElement(eleProdLine);
		Document outDocValidateOrder = CommonUtil.invokeService(aEnvironment,"HDCreateGetItemListInput", ProdOrderLineDoc);

		Element outDocValidateOrderEle = (Element) XPathUtil.getNode(outDocValidateOrder, "/ItemList/Item/PrimaryInformation");
		Element outDocValidateOrderEleExtn = (Element) XPathUtil.getNode(outDocValidateOrder, "/ItemList/Item/Extn");
		String strUnitHeight = null;
		String strUnitHeightUOM = null;
		String strUnitLength = null;
		String strUnitLengthUOM = null;
		String strUnitVolume = null;
		String strUnitVolumeUOM = null;
		String strUnitWeight = null;
		String strUnitWeightUOM = null;
		String strUnitWidth = null;
		String strUnitWidthUOM = null;
		String strExtnRestrictedTruckType = null;

		// DOM getAttribute returns an empty string for an absent attribute, so the null checks
		// below only skip values when PrimaryInformation or Extn was missing; otherwise empty
		// values are written too.
		if (outDocValidateOrderEle != null) {
			 strUnitHeight = outDocValidateOrderEle.getAttribute("UnitHeight");
			 strUnitHeightUOM = outDocValidateOrderEle.getAttribute("UnitHeightUOM");
			 strUnitLength = outDocValidateOrderEle.getAttribute("UnitLength");
			 strUnitLengthUOM = outDocValidateOrderEle.getAttribute("UnitLengthUOM");
			 strUnitVolume = outDocValidateOrderEle.getAttribute("UnitVolume");
			 strUnitVolumeUOM = outDocValidateOrderEle.getAttribute("UnitVolumeUOM");
			 strUnitWeight = outDocValidateOrderEle.getAttribute("UnitWeight");
			 strUnitWeightUOM = outDocValidateOrderEle.getAttribute("UnitWeightUOM");
			 strUnitWidth = outDocValidateOrderEle.getAttribute("UnitWidth");
			 strUnitWidthUOM = outDocValidateOrderEle.getAttribute("UnitWidthUOM");
		}
		if(outDocValidateOrderEleExtn != null) {
			strExtnRestrictedTruckType = outDocValidateOrderEleExtn.getAttribute("ExtnRestrictedTruckType");
		}

		Element workOrderEle = docInModifyWorkOrder.getDocumentElement();
		Element prodDeliveriesEle = XMLUtil.getChildElement(workOrderEle, "WorkOrderProdDeliveries");
		// The request is built in code, so the last child of WorkOrderProdDeliveries is the
		// delivery addLinesToWO just created, and it has an Extn.
		Element prodDeliveryEle = (Element) prodDeliveriesEle.getLastChild();
		Element prodOrderLineeleExtn = XMLUtil.getChildElement(prodDeliveryEle, "Extn");

		if(strUnitHeight != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitHeight", strUnitHeight);
		}
		if(strUnitHeightUOM != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitHeightUOM", strUnitHeightUOM);
		}
		if(strUnitLength != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitLength", strUnitLength);
		}
		if(strUnitLengthUOM != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitLengthUOM", strUnitLengthUOM);
		}
		if(strUnitVolume != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitVolume", strUnitVolume);
		}
		if(strUnitVolumeUOM != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitVolumeUOM", strUnitVolumeUOM);
		}
		if(strUnitWeight != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitWeight", strUnitWeight);
		}
		if(strUnitWeightUOM != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitWeightUOM", strUnitWeightUOM);
		}
		if(strUnitWidth != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitWidth", strUnitWidth);
		}
		if(strUnitWidthUOM != null) {
			prodOrderLineeleExtn.setAttribute("ExtnUnitWidthUOM", strUnitWidthUOM);
		}
		if(strExtnRestrictedTruckType != null) {
			prodOrderLineeleExtn.setAttribute("ExtnRestrictedTruckType", strExtnRestrictedTruckType);
		}

		// Appending a node that is already the last child puts it back in the same place, so the
		// delivery order is unchanged.
		prodDeliveriesEle.appendChild(prodDeliveryEle);
	}

	/**
	 * Creates the new lines on the order through HDProcessTransaction and returns a fresh
	 * getOrderList for the host order reference.
	 */
	private Document addLinesToSO(YFSEnvironment aEnvironment, Document docOrderModifyInput) throws Exception, Exception {
		debug("---- addLinesToSO method Starts ---- ");
		Element eleOrder = XMLUtil.getChildElement(docOrderModifyInput.getDocumentElement(), "Order");
		String strExtnHostOrderRef = XMLUtil.getChildElement(eleOrder, "Extn").getAttribute("ExtnHostOrderReference");

		// Flag marking that the transaction is processed for WO Validation
		Element eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
		// The flag is set on the input document itself, so the Order passed on and any later
		// reader of that document see ExtnIsValidate Y.
		eleOrderExtn.setAttribute("ExtnIsValidate", "Y");

		NodeList nlProdSerAssocList = XPathUtil.getXpathNodeList(docOrderModifyInput, "//Orders/Order/ProductServiceAssocs/ProductServiceAssoc");
		int iProdSerAssCount = nlProdSerAssocList.getLength();
		for (int i = 0; i < iProdSerAssCount; i++) {
			Element eleProdServAssoc = (Element) nlProdSerAssocList.item(i);
			// Every association is marked CREATE before the order is processed.
			eleProdServAssoc.setAttribute("Action", "CREATE");
		}

		// Only the Order element is sent, inside the rollback-only transaction of
		// workOrderValidation.
		CommonUtil.invokeService(aEnvironment, "HDProcessTransaction", XMLUtil.getDocumentForElement(eleOrder));

		// Get the latest Sales Order from Sterling
		Document docInGetSOList = XMLUtil.createDocument("Order");
		Element eleInGetSOList = docInGetSOList.getDocumentElement();
		Element eleInGetSOListExtn = XMLUtil.createChild(eleInGetSOList, "Extn");
		eleInGetSOListExtn.setAttribute("ExtnHostOrderReference", strExtnHostOrderRef);
		eleInGetSOList.setAttribute("DocumentType", "0001");

		// Uses the default getOrderList output; callers read OrderLineKey, OrderHeaderKey,
		// OrderedQty, PrimeLineNo, Extn and EnterpriseCode from it.
		Document docOutSOList = CommonUtil.invokeAPI(aEnvironment, "getOrderList", docInGetSOList);
		debug("---- addLinesToSO method Ends ---- ");
		return docOutSOList;
	}

	/**
	 * Finds the work order of the first ProductServiceAssoc's service line by matching its host
	 * order line reference against a fresh order list, and returns that line's first WorkOrderKey,
	 * or null. With no association the reference is null and toXPathLiteral turns it into 'null',
	 * which matches only a line whose reference is that text.
	 */
	public String getWorkOrderKeyForAddLine(YFSEnvironment aEnvironment, Document docOrderModifyInput) throws Exception {
		debug("---- getWorkOrderKeyForAddLine method Starts ---- ");
		Element eleOrder = XMLUtil.getChildElement(docOrderModifyInput.getDocumentElement(), "Order");
		Element eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
		String strExtnHostOrderReference = eleOrderExtn.getAttribute("ExtnHostOrderReference");
		String strServiceHostOrderLineRef = null;
		String strWorkOrderKey = null;
		Element eleServiceLineExtn = (Element) XPathUtil.getXpathNode(docOrderModifyInput, "//Orders/Order/ProductServiceAssocs/ProductServiceAssoc/ServiceLine/Extn");
		if (null != eleServiceLineExtn) {
			strServiceHostOrderLineRef = eleServiceLineExtn.getAttribute("ExtnHostOrderLineReference");
		}
		HDProcessPOUpdate update = new HDProcessPOUpdate();
		Document docInGetOrderList = update.getInputForSalesGetOrderList(strExtnHostOrderReference);
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderListForDelValidate.xml", "getOrderList", docInGetOrderList);
		Element eleServiceLine = (Element) XPathUtil.getXpathNode(docOutGetOrderList, "//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference=" + toXPathLiteral(strServiceHostOrderLineRef) + "]");
		if (null != eleServiceLine) {
			Element eleWorkOrder = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleServiceLine), "//OrderLine/WorkOrders/WorkOrder");
			if (null != eleWorkOrder) {
				strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
			}
		}
		debug("---- getWorkOrderKeyForAddLine method Ends ---- ");
		return strWorkOrderKey;
	}

	/**
	 * Returns the key of the work order on the order list line matching this input line's host
	 * order line reference, falling back to OrderLineKey when the line says its reference changed.
	 * An empty reference returns null, an empty order list throws EXTN_10002, and the order list
	 * is fetched again on every call.
	 */
	public String getWorkOrderKeyForCancel(YFSEnvironment aEnvironment, Document docOrderModifyInput, Element eleOrderLine) throws Exception {
		debug("---- getWorkOrderKeyForCancel method Starts ---- ");
		Element eleOrder = XMLUtil.getChildElement(docOrderModifyInput.getDocumentElement(), "Order");
		Element eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
		String strExtnHostOrderReference = eleOrderExtn.getAttribute("ExtnHostOrderReference");
		String strOrderLineKey = null;
		String strServiceHostOrderLineRef = null;
		String strWorkOrderKey = null;
		String hasstrServiceLineRef = null;
		strServiceHostOrderLineRef = ((Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOrderLine), "//OrderLine/Extn")).getAttribute("ExtnHostOrderLineReference");
		HDProcessPOUpdate update = new HDProcessPOUpdate();
		Document docInGetOrderList = update.getInputForSalesGetOrderList(strExtnHostOrderReference);
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderListForDelValidate.xml", "getOrderList", docInGetOrderList);
		if (null != docOutGetOrderList && docOutGetOrderList.getDocumentElement().hasChildNodes()) {
			if ((strServiceHostOrderLineRef != null) && (!strServiceHostOrderLineRef.equals(""))) {
				Element eleServiceLine = (Element) XPathUtil.getXpathNode(docOutGetOrderList, "//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference=" + toXPathLiteral(strServiceHostOrderLineRef) + "]");
				if(YFCCommon.isVoid(eleServiceLine)){
					strOrderLineKey = ((Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOrderLine), "//OrderLine")).getAttribute("OrderLineKey");
					hasstrServiceLineRef = ((Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOrderLine), "//OrderLine/Extn")).getAttribute("ExtnHasServiceLineReferenceChanged");
					if("Y".equalsIgnoreCase(hasstrServiceLineRef)){
						 eleServiceLine = (Element) XPathUtil.getXpathNode(docOutGetOrderList, "//Order/OrderLines/OrderLine[@OrderLineKey =" + toXPathLiteral(strOrderLineKey) + "]");
					}
				}

				Element eleWorkOrder = null;
				if(!YFCCommon.isVoid(eleServiceLine)){
					eleWorkOrder = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleServiceLine), "//OrderLine/WorkOrders/WorkOrder");
				}
				if (null != eleWorkOrder) {
					strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");

					// keep the work order when called for the ship node validation
					if ("Y".equalsIgnoreCase((String) aEnvironment.getTxnObject("ValidateShipNodeCall"))) {
						// When the caller set ValidateShipNodeCall to Y, the matched work order
						// element is also kept as ValShipNodeWOElement for that caller.
						aEnvironment.setTxnObject("ValShipNodeWOElement", eleWorkOrder);
					}

				}
			}

			debug("---- getWorkOrderKeyForCancel method ends ---- ");
			return strWorkOrderKey;

		}

		YFSException y = new YFSException();
		y.setErrorCode("EXTN_10002");
		StringBuffer sbErrorDescSb = new StringBuffer();
		sbErrorDescSb.append(", Host Order No = " + strExtnHostOrderReference);
		sbErrorDescSb.append(", Host Order Line Reference = " + strServiceHostOrderLineRef);
		y.setErrorDescription(sbErrorDescSb.toString());
		YFCException ee = new YFCException(y);

		throw new YFSException(ee.getXMLErrorBuf());
	}

	/**
	 * Classifies the changes in the input and returns one type name, MULTI when a DMS order has
	 * more than one type, or null when nothing matches. Within a line the later rule wins:
	 * AddLine, Cancel, AtrributeUpdate, ShipNodeUpdate, then AppointmentUpdate; any
	 * ProductServiceAssoc children then force AddLine. A DMS input with a cancel on one line plus
	 * new associations yields Cancel and AddLine, so MULTI is returned and AddPlusCancelScenario
	 * is set.
	 */
	public String getValidationType(YFSEnvironment environment, Document docOrderModifyInput, String strExtnDispatchSystemOwnerInd) throws Exception {
		debug("---- getValidationType method Starts ---- ");

		String strValidationType = null;
		HashMap<String, String> mapAllValidationTypes = new HashMap<String, String>();
		HashMap<String, String> mapNewLineNumbersAdded = new HashMap<String, String>();
		HashMap<String, String> mapServiceLineChanges = new HashMap<String, String>();

		Element eleOrderModifyInput = docOrderModifyInput.getDocumentElement();
		Element eleOrder = XMLUtil.getChildElement(eleOrderModifyInput, "Order");

		// Replaces the shared order list field with the PO_ORDERLIST transaction object; when that
		// object is absent, the DS ship-to lookup below is skipped.
		docOutGetOrderList = (Document) environment.getTxnObject("PO_ORDERLIST");
		Element eleOrderLines = XMLUtil.getChildElement(eleOrder, "OrderLines");
		Element eleProdServAssocs = XMLUtil.getChildElement(eleOrder, "ProductServiceAssocs");

		 // isAddressChange is set once and never reset, so after one DS line with a changed
		 // address every later DS line is also classed as AtrributeUpdate.
		 boolean isAddressChange = false;

		if (null != eleOrderLines) {
			// Get the modify line
			NodeList nlOrderLineList = eleOrderLines.getElementsByTagName("OrderLine");
			int iOrderLineCount = nlOrderLineList.getLength();
			for (int j = 0; j < iOrderLineCount; j++) {
				Element eleOrderLine = (Element) nlOrderLineList.item(j);

				if(!YFCCommon.isVoid(eleOrderLine)) {
					String strItemGroupCode = eleOrderLine.getAttribute("ItemGroupCode");

					Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
					String strExtnHostOLRef = null;
					String strExtnQuantityToCancel = null;
					String strExtnVehicleTypeCode = null;
					String strExtnAddLineToWO = null;
					String strExtnHasServLineRefChanged = null;

					if (!YFCCommon.isVoid(eleOrderLineExtn)) {
						strExtnHostOLRef = eleOrderLineExtn.getAttribute("ExtnHostOrderLineReference");
						strExtnQuantityToCancel = eleOrderLineExtn.getAttribute("ExtnQuantityToCancel"); // Cancel Order Line
						strExtnHasServLineRefChanged = eleOrderLineExtn.getAttribute("ExtnHasServiceLineReferenceChanged");
						strExtnVehicleTypeCode = eleOrderLineExtn.getAttribute("ExtnVehicleTypeCode");
						strExtnAddLineToWO = eleOrderLineExtn.getAttribute("ExtnAddLineToWO"); // Add Order Line
					}

					Element eleDSLinePersonInfo = null;
					// The stored ship-to of the DS order line with the same host order line
					// reference is the baseline for the address check below.
					if (!YFCCommon.isVoid(docOutGetOrderList) && docOutGetOrderList.hasChildNodes()) {
						eleDSLinePersonInfo = (Element) XPathUtil.getXpathNode(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine[@ItemGroupCode ='DS' and Extn/@ExtnHostOrderLineReference=" + toXPathLiteral(strExtnHostOLRef) + "]/PersonInfoShipTo");
					}
					else if (!YFCCommon.isVoid(docOutGetOrderList) && docOutGetOrderList.hasChildNodes()) {
						eleDSLinePersonInfo = (Element) XPathUtil.getXpathNode(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine[@ItemGroupCode ='DS' and Extn/@ExtnHostOrderLineReference=" + toXPathLiteral(strExtnHostOLRef) + "]/PersonInfoShipTo");
					}

					// Lines whose service line reference changed are remembered so that, for new
					// associations, the related service line is also counted as new.
					if (!YFCCommon.isStringVoid(strExtnHasServLineRefChanged) && "Y".equalsIgnoreCase(strExtnHasServLineRefChanged)) {
						mapServiceLineChanges.put(strExtnHostOLRef, "Y");
					}

					String strLevelOfService = eleOrderLine.getAttribute("LevelOfService");

					String strNewShipNode = eleOrderLine.getAttribute("ShipNode");

					Element elePersonInfoShipTo = XMLUtil.getChildElement(eleOrderLine, "PersonInfoShipTo");

					eleOrderLine.getAttribute("ReqShipDate");
					String strPromiseApptStartDate = eleOrderLine.getAttribute("PromisedApptStartDate");
					String strPromiseApptEndDate = eleOrderLine.getAttribute("PromisedApptEndDate");

					if(!YFCCommon.isVoid(eleDSLinePersonInfo) && null != elePersonInfoShipTo) {
						String strAddressLine1 = eleDSLinePersonInfo.getAttribute("AddressLine1");
						String strAddressLine2 = eleDSLinePersonInfo.getAttribute("AddressLine2");
						String strZipCode = eleDSLinePersonInfo.getAttribute("ZipCode");
						String strCity = eleDSLinePersonInfo.getAttribute("City");
						String strState = eleDSLinePersonInfo.getAttribute("State");

						// For DMS only a changed ZipCode counts; other owners compare
						// AddressLine1, AddressLine2, ZipCode, City and State. A field counts only
						// when the stored value is non-empty and differs from the input, so a
						// blank stored value never signals a change.
						if ("DMS".equals(strExtnDispatchSystemOwnerInd)) {
							if (!YFCCommon.isStringVoid(strZipCode)
									&& !strZipCode.equals(elePersonInfoShipTo.getAttribute("ZipCode")))
								isAddressChange = true;
						} else {
							if ((
									(
											(
													(
															(
																	(!YFCCommon.isStringVoid(strAddressLine1)) && (!strAddressLine1.equals(elePersonInfoShipTo.getAttribute("AddressLine1")))
															) ||
																	(
																			(!YFCCommon.isStringVoid(strAddressLine2)) && (!strAddressLine2.equals(elePersonInfoShipTo.getAttribute("AddressLine2")))
																	)
													) ||
															(
																	(!YFCCommon.isStringVoid(strZipCode)) && (!strZipCode.equals(elePersonInfoShipTo.getAttribute("ZipCode")))
															)
											) ||
													(
															(!YFCCommon.isStringVoid(strCity)) && (!strCity.equals(elePersonInfoShipTo.getAttribute("City")))
													)
									) ||
											(
													(!YFCCommon.isStringVoid(strState)) && (!strState.equals(elePersonInfoShipTo.getAttribute("State")))
											)
							)
							)
								isAddressChange = true;
						}
					}

					Element eleOrderLineCharges = XMLUtil.getChildElement(eleOrderLine, "LineCharges");
					Element eleOrderLineCharge = null;
					Element eleOrderLineChargeExtn = null;
					if(!YFCCommon.isVoid(eleOrderLineCharges)) {
						eleOrderLineCharge = XMLUtil.getChildElement(eleOrderLineCharges, "LineCharge");
						if(!YFCCommon.isVoid(eleOrderLineCharge)) {
							eleOrderLineChargeExtn = XMLUtil.getChildElement(eleOrderLineCharge, "Extn");
						}
					}

					/*
					 * Below condition to see if add lines is present. PS Lines should be excluded from this validation
					 */
					if (null != strExtnAddLineToWO && strExtnAddLineToWO.length() > 0 && (!strItemGroupCode.equals("PS"))) {
						// A line counts as an add when ExtnAddLineToWO is non-empty;
						// strItemGroupCode is empty when the attribute is absent, which is not PS,
						// so such a line also counts.
						strValidationType = "AddLine";
						if (!mapAllValidationTypes.containsKey("AddLine")) {
							mapAllValidationTypes.put("AddLine", "Y");
						}

					}
					/*
					 * Below condition to see if cancellations is present. PS Lines should be excluded from
					 * this validation
					 */
					if (null != strExtnQuantityToCancel && strExtnQuantityToCancel.length() > 0 && (Double.valueOf(strExtnQuantityToCancel) > 0) && (!strItemGroupCode.equals("PS"))) {
						// The cancel quantity must be numeric, since Double.valueOf throws
						// otherwise; a quantity of 0 does not count as a cancel.
						strValidationType = "Cancel";
						if (!mapAllValidationTypes.containsKey("Cancel")) {
							mapAllValidationTypes.put("Cancel", "Y");
						}

					}
					/* Below condition to see if related work order has to attribute update */
					if (strItemGroupCode.equalsIgnoreCase("DS") && (!YFCCommon.isVoid(strExtnVehicleTypeCode) || !YFCCommon.isVoid(strLevelOfService) || isAddressChange )) {
						// A DS line counts when it brings a vehicle type, a level of service or an
						// address change.
						strValidationType = "AtrributeUpdate";
						if (!mapAllValidationTypes.containsKey("AtrributeUpdate")) {
							mapAllValidationTypes.put("AtrributeUpdate", "Y");
						}

					}

					// A DMS DS line whose ShipNode differs, ignoring case, from the stored line's
					// ShipNode is a ship node update; a line with no stored match is not.
					if ("DMS".equals(strExtnDispatchSystemOwnerInd) && strItemGroupCode.equalsIgnoreCase("DS") && !YFCCommon.isVoid(strNewShipNode)) {
						Element eleDSLineOut = (Element) XPathUtil.getXpathNode(docOutGetOrderList, "//OrderList/Order/OrderLines/OrderLine[@ItemGroupCode ='DS' and Extn/@ExtnHostOrderLineReference=" + toXPathLiteral(strExtnHostOLRef) + "]");
						if (eleDSLineOut != null) {
							String sOldShipNode = eleDSLineOut.getAttribute("ShipNode");
							if (!strNewShipNode.equalsIgnoreCase(sOldShipNode)) {
								// validation type to update DMS custom work order.
								strValidationType = "ShipNodeUpdate";
								if (!mapAllValidationTypes.containsKey("ShipNodeUpdate")) {
									mapAllValidationTypes.put("ShipNodeUpdate", "Y");
								}
							}
						}
					}
					// Both promised appointment dates must be present on a DMS DS line for an
					// appointment update.
					if (("DMS".equals(strExtnDispatchSystemOwnerInd)) && ("DS".equals(strItemGroupCode)) && (!YFCCommon.isStringVoid(strPromiseApptStartDate)) && (!YFCCommon.isStringVoid(strPromiseApptEndDate))) {
						strValidationType = "AppointmentUpdate";
						if (!mapAllValidationTypes.containsKey("AppointmentUpdate")) {
							mapAllValidationTypes.put("AppointmentUpdate", "Y");
						}
					}
				}
			}
		}

		// Get the new Lines
		if (null != eleProdServAssocs && eleProdServAssocs.hasChildNodes()) {
			// New associations override the per-line result with AddLine; each product line
			// reference goes into the new-lines map that processInput uses to drop added lines for
			// the accessorial and cancel checks.
			strValidationType = "AddLine";
			mapAllValidationTypes.put("AddLine", "Y");
			// Get all the new lines
			NodeList nlNewLineList = eleProdServAssocs.getElementsByTagName("ProductServiceAssoc");
			int iNewLineCount = nlNewLineList.getLength();
			for (int k = 0; k < iNewLineCount; k++) {
				Element eleProdServAssoc = (Element) nlNewLineList.item(k);
				String sNewExtnHostOLRef = XPathUtil.getString(eleProdServAssoc, "ProductLine/Extn/@ExtnHostOrderLineReference");
				mapNewLineNumbersAdded.put(sNewExtnHostOLRef, "Y");
				String sRelatedServiceLineRef = null;
				if (mapServiceLineChanges.containsKey(sNewExtnHostOLRef)) {
					sRelatedServiceLineRef = XPathUtil.getString(eleProdServAssoc, "ServiceLine/Extn/@ExtnHostOrderLineReference");
					mapNewLineNumbersAdded.put(sRelatedServiceLineRef, "Y");
				}
			}
		}

		/*
		 * If more than 1 scenario is in the Input, set MULTI in the strValidationType. Will be used to handle more than
		 * 1 validation call
		 */
		if ("DMS".equals(strExtnDispatchSystemOwnerInd) && (!mapAllValidationTypes.isEmpty()) && (mapAllValidationTypes.size() > 1)) {
			// The isEmpty and size checks together mean two or more types. For a non-DMS owner the
			// last type found is returned even when several were seen.
			strValidationType = "MULTI";
			environment.setTxnObject("MultiValidationMap", mapAllValidationTypes);
		}

		// NewLinesMap is stored only for a DMS owner; workOrderValidation reads it whenever
		// AddLine is detected.
		if ("DMS".equals(strExtnDispatchSystemOwnerInd) && (!mapNewLineNumbersAdded.isEmpty()) && (mapNewLineNumbersAdded.size() > 0)) {
			environment.setTxnObject("NewLinesMap", mapNewLineNumbersAdded);
		}

		// Set for any owner whenever both AddLine and Cancel were detected.
		if (mapAllValidationTypes.containsKey("AddLine") && mapAllValidationTypes.containsKey("Cancel")) {
			environment.setTxnObject("AddPlusCancelScenario", "Y");
		}

		debug("Output from getValidationType method - strValidationType: " + strValidationType);
		debug("Output from getValidationType method - mapAllValidationTypes: " + mapAllValidationTypes);

		debug("Output from getValidationType method - mapNewLineNumbersAdded: " + mapNewLineNumbersAdded);
		debug("---- getValidationType method Ends ---- ");
		return strValidationType;
	}

	/**
	 * Returns the given value as an XPath string literal.
	 *
	 * @param aValue
	 *            The value to be quoted
	 * @return the XPath literal for the value
	 */
	private static String toXPathLiteral(String aValue) {
		// String.valueOf turns null into the text null. A value without apostrophes is wrapped in
		// apostrophes, one with apostrophes but no double quotes is wrapped in double quotes, and
		// one with both is split with concat: a'b"c becomes concat('a', "'", 'b"c').
		String strValue = String.valueOf(aValue);
		if (strValue.indexOf('\'') < 0) {
			return "'" + strValue + "'";
		}
		if (strValue.indexOf('"') < 0) {
			return "\"" + strValue + "\"";
		}
		StringBuilder sbLiteral = new StringBuilder("concat('");
		for (int i = 0; i < strValue.length(); i++) {
			char c = strValue.charAt(i);
			if (c == '\'') {
				sbLiteral.append("', \"'\", '");
			} else {
				sbLiteral.append(c);
			}
		}
		sbLiteral.append("')");
		return sbLiteral.toString();
	}

	/**
	 * Logs the Debug Messages
	 *
	 * @param aMsg
	 *            The message to be logged
	 */
	private void debug(String aMsg) {
		// Messages are built by the caller before this check, so the string concatenation in debug
		// calls runs even with debug logging off.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
