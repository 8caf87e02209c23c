/*
 * Confirms measure and install work orders for the ME and IN lines of a shipment and then pushes
 * the related status and notification updates. The sales order is looked up once by its host order
 * reference through getOrderList, and its work orders once through getWorkOrderList. Each
 * qualifying shipment line is then matched to a work order by its host order line reference and
 * confirmed. Around each confirmation the code updates SVS line and order status, raises an ECC
 * notification when the result status is 1400, sends a deferral and publishes a work order
 * notification. The notification order document is fetched on the first line and then handed back
 * through opDoc so later lines reuse it.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.deferral.api.HDConfirmWODeferral;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Class HDConfirmWorkOrder - Service to Confirm Work Order
 */

public class HDConfirmWorkOrder extends HDBaseCustomAPI {

	/** Logger for this class. */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDConfirmWorkOrder.class);
	/**
	 * Read once when the class loads, so a later change to the log level does not alter what
	 * debug() writes.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * This method performs the following to Confirm Work Order:
	 * <p />
	 * 1. Call confirmWorkOrder
	 * 
	 * @param aEnvironment
	 *            YFSEnvironment - environment.
	 * @param aInputDoc
	 *            Document - XML Input document.
	 * @return Document - XML document.
	 */
	public Document confirmWorkOrder(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		// Paired with the endTimer call just before the return; an exception thrown in between
		// leaves the timer unended.
		mLogger.beginTimer("HDConfirmWorkOrder:confirmWorkOrder - Start");
		debug("Entering into confirmWorkOrder method ");
		debug("Input to confirmWorkOrder\t : "+ XMLUtil.getXMLString(aInputDoc));
		
		Element eleRoot = aInputDoc.getDocumentElement();
		String strEnterpriseCode = eleRoot.getAttribute("EnterpriseCode");
		String strSellerOrganizationCode = eleRoot
				.getAttribute("SellerOrganizationCode");
		String strOrderLineKey = null;
		String strLineType = null;
		String strExtnDepartmentCode = null;
		String strWorkOrderKey = null;
		String strWoNo = null;

		// Only shipment lines whose LineType is ME or IN are processed. If there are none, the
		// loop never runs and the method still returns the work order list.
		NodeList ndlstShipmentLine = XPathUtil
				.getXpathNodeList(aInputDoc,
						"/Shipment/ShipmentLines/ShipmentLine[@LineType='ME' or @LineType='IN']");
		Element eleExtn = (Element) eleRoot.getElementsByTagName("Extn").item(
				0);
		// Defaults to an empty string when the shipment has no Extn, so getOrderList is still
		// called, with an empty host order reference filter.
		String strExtnHostOrderReference = "";
		if (null != eleExtn) {
			strExtnHostOrderReference = eleExtn
					.getAttribute("ExtnHostOrderReference");
		}
		// Invoke getOrderList api
		Document inDocGetOrderList = XMLUtil.createDocument("Order");
		Element eleOrder = inDocGetOrderList.getDocumentElement();
		eleOrder.setAttribute("EnterpriseCode", strEnterpriseCode);
		eleOrder.setAttribute("SellerOrganizationCode",
				strSellerOrganizationCode);
		eleOrder.setAttribute("DocumentType", "0001");
		Element eleOrderExtn = inDocGetOrderList.createElement("Extn");
		eleOrderExtn.setAttribute("ExtnHostOrderReference",
				strExtnHostOrderReference);
		eleOrder.appendChild(eleOrderExtn);

		// This output template limits the getOrderList result to the order, its Extn and its order
		// lines with Extn and HDInstallAddnlInfo. The loop reads VendorDeptNumber from that
		// HDInstallAddnlInfo.
		YFCDocument yfcdoctempgetOrderList = YFCDocument
				.createDocument("OrderList");
		YFCElement eletempgetOrderList = yfcdoctempgetOrderList
				.getDocumentElement();
		YFCElement eleOrdertempgetOrderList = eletempgetOrderList
				.createChild("Order");
		eleOrdertempgetOrderList.createChild("Extn");
		YFCElement eleOrderLinestempgetOrderList = eleOrdertempgetOrderList
				.createChild("OrderLines");
		YFCElement eleOrderLinetempgetOrderList = eleOrderLinestempgetOrderList
				.createChild("OrderLine");
		YFCElement eleOrderLineExtn = eleOrderLinetempgetOrderList
				.createChild("Extn");
		YFCElement eleHDInstallAddnlInfoList = eleOrderLineExtn
				.createChild("HDInstallAddnlInfoList");
		eleHDInstallAddnlInfoList.createChild("HDInstallAddnlInfo");

		Document opDocGetOrderList = CommonUtil.invokeAPI(aEnvironment,
				yfcdoctempgetOrderList.getDocument(), "getOrderList",
				inDocGetOrderList);
		Element eleGetOrderList = opDocGetOrderList.getDocumentElement();
		// Only the first returned Order is used. If none is returned, the header key stays empty
		// and the order line list stays null, so department codes are never read.
		Element eleOrderGetOrderList = (Element) eleGetOrderList
				.getElementsByTagName("Order").item(0);
		String strOrderHeaderKey = "";
		String strExtnRelatedOrderNo = "";

		NodeList ndListOrderLineGetOrderList = null;
		if (null != eleOrderGetOrderList) {
			strOrderHeaderKey = eleOrderGetOrderList
					.getAttribute("OrderHeaderKey");
			strExtnRelatedOrderNo = XPathUtil.getString(eleOrderGetOrderList,
					"//Order/Extn/@ExtnRelatedOrderNo");
			ndListOrderLineGetOrderList = eleOrderGetOrderList
					.getElementsByTagName("OrderLine");
		}
		// END - Invoke getOrderList api
		Element eleOrderLineGetOrderList = null;
		// Invoke getWorkOrderList api
		Document indocGetWOList = XMLUtil.createDocument("Order");
		Element eleGetWOList = indocGetWOList.getDocumentElement();
		// Can be empty when no order was found above; the work order lookup still runs with that
		// value.
		eleGetWOList.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		// The service line Extn in this template carries ExtnHostOrderLineReference, which the
		// XPath matches in the loop depend on.
		YFCDocument tempGetWOList = YFCDocument
				.createDocument("WorkOrders");
		YFCElement eletempWorkOrderList = tempGetWOList
				.getDocumentElement();
		YFCElement eletempWorkOrder = eletempWorkOrderList.createChild("WorkOrder");
		YFCElement eletempOrder = eletempWorkOrder.createChild("Order");
		eletempOrder.setAttribute("OrderHeaderKey", "");
		YFCElement eletempWorkOrderServiceLines = eletempWorkOrder
				.createChild("WorkOrderServiceLines");
		YFCElement eletempWorkOrderServiceLine = eletempWorkOrderServiceLines.createChild("WorkOrderServiceLine");
		eletempWorkOrderServiceLine.createChild("Extn");
		eletempWorkOrderServiceLine.createChild("OrderLine");
		
		
		Document opDocGetWOList = CommonUtil.invokeAPI(aEnvironment,
				tempGetWOList.getDocument(), "getWorkOrderList",
				indocGetWOList);

		List<String> extnHostOrderLineReferenceList = null;
		Document opDoc = null ;
		for (int i = 0; i < ndlstShipmentLine.getLength(); i++) {
			// A fresh list is created for each line, so each published notification keeps at most
			// the current line's reference.
			extnHostOrderLineReferenceList = new ArrayList<String>();
			Element eleShipmentLine = (Element) ndlstShipmentLine.item(i);
			strOrderLineKey = eleShipmentLine.getAttribute("OrderLineKey");
			strLineType = eleShipmentLine.getAttribute("LineType");
			if (null != ndListOrderLineGetOrderList) {
				// Finds the order line whose key equals the shipment line's OrderLineKey; its
				// install info supplies the vendor department code for the SVS order status
				// choice.
				eleOrderLineGetOrderList = (Element) XPathUtil.getXpathNode(eleOrderGetOrderList,
						"OrderLines/OrderLine[@OrderLineKey='" + strOrderLineKey + "']");
				if (null != eleOrderLineGetOrderList) {
					if (strOrderLineKey
							.equals(eleOrderLineGetOrderList
									.getAttribute("OrderLineKey"))) {
						// Nothing to be done
					}
				}
				strExtnDepartmentCode = XPathUtil
						.getString(
								eleOrderLineGetOrderList,
								"Extn/HDInstallAddnlInfoList/HDInstallAddnlInfo/@VendorDeptNumber");
			}
			String strExtnHostOrderLineReference = XPathUtil.getString(
					eleShipmentLine, "Extn/@ExtnHostOrderLineReference");
			// Blank references are not added, so the list can be empty for this line.
			if(!YFCCommon.isStringVoid(strExtnHostOrderLineReference)){
			extnHostOrderLineReferenceList.add(strExtnHostOrderLineReference);
			}
			String strExtnSVSRemEntriesReqd = XPathUtil.getString(
					eleShipmentLine, "Extn/@ExtnSVSRemEntriesReqd");

			// Takes the first work order, in document order, with a service line whose Extn
			// reference equals this shipment line's reference. When there is no match, nothing is
			// confirmed and no deferral is sent for this line.
			Element eleWorkOrder = (Element) XPathUtil
					.getXpathNode(
							opDocGetWOList,
							"//WorkOrders/WorkOrder[WorkOrderServiceLines/WorkOrderServiceLine/Extn/@ExtnHostOrderLineReference='"
									+ strExtnHostOrderLineReference
									+ "']");
			Document indocConfirmWorkOrder = null;
			if (!YFCElement.isVoid(eleWorkOrder)) {
				strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
				strWoNo = eleWorkOrder.getAttribute("WorkOrderNo");
				// Confirm WorkOrder
				indocConfirmWorkOrder = XMLUtil
						.createDocument("WorkOrder");
				Element eleConfirmWorkOrder = indocConfirmWorkOrder
						.getDocumentElement();
				eleConfirmWorkOrder.setAttribute("WorkOrderKey",
						strWorkOrderKey);
				eleConfirmWorkOrder.setAttribute("QuantityBeingConfirmed", "1");
				eleConfirmWorkOrder.setAttribute("AttemptSuccessful", "Y");
				Element eleWorkOrderServiceLines = indocConfirmWorkOrder
						.createElement("WorkOrderServiceLines");
				eleWorkOrderServiceLines.setAttribute("AllServicesComplete",
						"Y");
				eleConfirmWorkOrder.appendChild(eleWorkOrderServiceLines);
				Element eleWorkOrderServiceLine = indocConfirmWorkOrder
						.createElement("WorkOrderServiceLine");
				eleWorkOrderServiceLine.setAttribute("LineNo", "1");
				eleWorkOrderServiceLines.appendChild(eleWorkOrderServiceLine);

				// Update SVS line status
				HDUpdateMESWorkOrder hdUpdateMesWorkOrder = new HDUpdateMESWorkOrder();
				// The SVS line update is skipped only when ExtnSVSRemEntriesReqd is exactly "N";
				// an empty or missing value still triggers it. The ME and IN branches make the
				// same call, with status 1000 and "Done".
				if (!"N".equals(strExtnSVSRemEntriesReqd)) {
					if ("ME".equals(strLineType)) {
						hdUpdateMesWorkOrder.invokechangeOrderforSVSLineStatus(
							aEnvironment, strOrderHeaderKey,
							strOrderLineKey, null, null, "1000", "Done");
					} else if ("IN".equals(strLineType)) {
						hdUpdateMesWorkOrder.invokechangeOrderforSVSLineStatus(
							aEnvironment, strOrderHeaderKey,
							strOrderLineKey, null, null, "1000", "Done");
					}
				}
			}
			// Runs under the same flag even when no work order matched. It runs before the
			// confirmWorkOrder call, so order level status is decided from line statuses that were
			// set before this confirmation.
			if (!"N".equals(strExtnSVSRemEntriesReqd)) {
				invokechangeOrderforSVSOrderStatus(aEnvironment,
							strOrderHeaderKey, strEnterpriseCode,
							strExtnDepartmentCode, strLineType);
			}
	
			if (null != indocConfirmWorkOrder) {
				Document outDoc = CommonUtil.invokeAPI(aEnvironment,
						"confirmWorkOrder", indocConfirmWorkOrder);
				Element outEle = outDoc.getDocumentElement();
				String strStatus = outEle.getAttribute("Status");
	
				// Only a returned Status of 1400 raises an ECC notification. The message code and
				// label depend on whether the line is IN or ME.
				if (strStatus.equalsIgnoreCase("1400")) {
					HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();
					if ("IN".equals(strLineType)) {
						notificationUtil.createNotificationforECC(aEnvironment,
								strExtnHostOrderReference, "SVS-3-1000-1",
								strOrderHeaderKey, "", null, null, strWoNo,
								null, null, "INSTALL");
					} else if ("ME".equals(strLineType)) {
						notificationUtil.createNotificationforECC(aEnvironment,
								strExtnHostOrderReference, "SVS-2-1000-1",
								strOrderHeaderKey, "", null, null, strWoNo,
								null, null, "MEASURE");
					}
				}
			}
			// Send the work order deferral
			Element workOrderEle = (Element) XPathUtil
					.getXpathNode(
							opDocGetWOList,
							"//WorkOrders/WorkOrder[WorkOrderServiceLines/WorkOrderServiceLine/Extn/@ExtnHostOrderLineReference='"
									+ strExtnHostOrderLineReference
									+ "']");
			// Repeats the match above and serializes and reparses the work order into a standalone
			// document for the deferral. It is null when nothing matched.
			String strWO = (null != workOrderEle) ? XMLUtil.getElementXMLString(workOrderEle) : null;
			Document docWO = (null != strWO) ? XMLUtil.getDocument(strWO) : null;
			// The deferral is built only for confirmed lines. The confirmation input is first
			// adjusted using the matched work order and then sent.
			if (null != indocConfirmWorkOrder) {
				HDConfirmWODeferral hdConfirmWODeferral = new HDConfirmWODeferral();
				hdConfirmWODeferral.modifyWOInput(indocConfirmWorkOrder,docWO);
				hdConfirmWODeferral.sendDeferral(aEnvironment, indocConfirmWorkOrder);
			}
			// The returned opDoc is passed back in on the next iteration, so the notification
			// getOrderList call runs at most once per confirmWorkOrder call.
			opDoc = invokeNotificationforWorkOrderUpdate(aEnvironment,
					strOrderHeaderKey, strLineType, extnHostOrderLineReferenceList,opDoc);

		}

		debug("End of confirmWorkOrder method ");
		mLogger.endTimer("HDConfirmWorkOrder:confirmWorkOrder - End");
		// Returns the getWorkOrderList output read before any confirmation, not the results of the
		// confirmWorkOrder calls.
		return opDocGetWOList;
	}

	/**
	 * Updates the order level SVS status once no order line is left open. It reloads the order
	 * lines and, if none has an ExtnSVSLineStatus other than 1000, calls changeOrder with a status
	 * chosen from the line type and department.
	 */
	public void invokechangeOrderforSVSOrderStatus(YFSEnvironment aEnvironment,
			String strOrderHeaderKey, String strEnterpriseCode,
			String strExtnDepartmentCode, String strLineType) throws Exception {
		debug("Entering into invokechangeOrderforSVSOrderStatus method ");
		Document inDocgetOrderList = XMLUtil.createDocument("Order");
		Element rootele = inDocgetOrderList.getDocumentElement();
		rootele.setAttribute("OrderHeaderKey",strOrderHeaderKey);
		
		YFCDocument yfcdoctempgetOrderList = YFCDocument.createDocument("OrderList");
		YFCElement eletempgetOrderList = yfcdoctempgetOrderList.getDocumentElement();
		
		YFCElement eleOrdertempgetOrderList = eletempgetOrderList.createChild("Order");

		YFCElement eleOrderLinestempgetOrderList = eleOrdertempgetOrderList.createChild("OrderLines");
		YFCElement eleOrderLinetempgetOrderList = eleOrderLinestempgetOrderList.createChild("OrderLine");
		eleOrderLinetempgetOrderList.createChild("Extn");
		
		
		Document opDocGetOrderList = CommonUtil.invokeAPI(aEnvironment,
				yfcdoctempgetOrderList.getDocument(), "getOrderList",
				inDocgetOrderList);

		// Under XPath rules a line with no ExtnSVSLineStatus attribute does not match !=, so such
		// lines do not block the update.
		NodeList ndListOrderLine = XPathUtil
				.getXpathNodeList(opDocGetOrderList,
						"//Order/OrderLines/OrderLine[Extn/@ExtnSVSLineStatus!='1000']");
		int length = ndListOrderLine.getLength();
		String strSVSOrderStatus = null;
		String strSVSOrderStatusDesc = null;
		// The checks run in order and the first match wins, so an IN line can trigger two
		// getCommonCodeList calls. Example: IN with department 45, where DEPT_320 lists "12,45",
		// gives 320 "Measure Done"; if neither list contains it, it gives 1000 "Done".
		if ("IN".equals(strLineType)
				&& invokegetCommonCodeListForDeptCode(aEnvironment,
						strEnterpriseCode, "SVS_STATUS_BY_DEPT", "DEPT_320",
						strExtnDepartmentCode)) {
			strSVSOrderStatus = "320";
			strSVSOrderStatusDesc = "Measure Done";
		} else if ("IN".equals(strLineType)
				&& invokegetCommonCodeListForDeptCode(aEnvironment,
						strEnterpriseCode, "SVS_STATUS_BY_DEPT", "DEPT_310",
						strExtnDepartmentCode)) {
			strSVSOrderStatus = "310";
			strSVSOrderStatusDesc = "Measure Done";
		} else if ("ME".equals(strLineType) || "IN".equals(strLineType)) {
			strSVSOrderStatus = "1000";
			strSVSOrderStatusDesc = "Done";
		}

		// When at least one order line has a status other than 1000, no changeOrder is made at
		// all.
		if (length <= 0) {
			// Invoke changeOrder API

			Document docinChangeOrder = XMLUtil.createDocument("Order");
			Element eleRoot = docinChangeOrder.getDocumentElement();
			eleRoot.setAttribute("OrderHeaderKey",strOrderHeaderKey);
			eleRoot.setAttribute("Override", "Y");
			eleRoot.setAttribute("SelectMethod", "WAIT");

			if ((!YFCCommon.isStringVoid(strSVSOrderStatus))
					&& (!YFCCommon.isStringVoid(strSVSOrderStatusDesc))) {
				Element eleExtn = docinChangeOrder.createElement("Extn");
				eleExtn.setAttribute("ExtnSVSOrderStatus", strSVSOrderStatus);
				eleExtn.setAttribute("ExtnSVSOrderStatusDesc",
						strSVSOrderStatusDesc);
				eleRoot.appendChild(eleExtn);
			}
			CommonUtil.invokeAPI(aEnvironment, "changeOrder", docinChangeOrder);
		}
		debug("End of invokechangeOrderforSVSOrderStatus method ");
	}

	/**
	 * Returns true only when the department code is non-blank and appears in the comma-separated
	 * CodeShortDescription of the first matching common code. In every other case it returns
	 * false.
	 */
	public boolean invokegetCommonCodeListForDeptCode(YFSEnvironment environment,
			String strEnterpriseCode, String strCodeType, String strCodeValue,
			String strExtnDepartmentCode) throws Exception {

		debug("Entering into invokegetCommonCodeListForDeptCode method ");
		Document inDoc = XMLUtil.createDocument("CommonCode");
		Element eleRoot = inDoc.getDocumentElement();
		// If any of the three values is blank, no filter attributes are set and getCommonCodeList
		// runs with an empty CommonCode input.
		if ((!YFCCommon.isStringVoid(strEnterpriseCode))
				&& (!YFCCommon.isStringVoid(strCodeType))
				&& (!YFCCommon.isStringVoid(strCodeValue))) {
			eleRoot.setAttribute("OrganizationCode", strEnterpriseCode);
			eleRoot.setAttribute("CodeType", strCodeType);
			eleRoot.setAttribute("CodeValue", strCodeValue);
		}
		Document opDoc = CommonUtil.invokeAPI(environment,
				"getCommonCodeList", inDoc);

		if (!YFCDocument.isVoid(opDoc)) {
			List<String> listDeptNos = new ArrayList<String>();
			String opDocDeptNo = XPathUtil.getString(opDoc,
					"/CommonCodeList/CommonCode/@CodeShortDescription");
			if (!YFCCommon.isStringVoid(opDocDeptNo)) {
				// The split does not trim, so a stored value of "12, 45" yields " 45", and
				// department "45" would not match.
				String[] list = opDocDeptNo.split(",");
				listDeptNos = Arrays.asList(list);
			}

			if (!YFCCommon.isStringVoid(strExtnDepartmentCode)) {
				if (listDeptNos.contains(strExtnDepartmentCode)) {
					return true;
				}

			}
		} else {

			debug("End of invokegetCommonCodeListForDeptCode method ");
			return false;
		}

		return false;
	}

	/**
	 * Finds the order by enterprise, document type and host order reference. If the given hold
	 * type is currently in status 1100, it sets that hold to the given status through a
	 * changeOrder wrapped in multiApi. It makes no changes otherwise.
	 */
	public void invokechangeOrderAPIforHoldResolve(YFSEnvironment environment,
			String strEnterpriseCode, String strDocType,
			String strExtnHostOrderReference, String strHoldType,
			String strHoldStatus) throws Exception {
		debug("Entering into invokechangeOrderAPIforHoldResolve method ");

		// invokegetOrderList api
		Document inDocGetOrderList = XMLUtil.createDocument("Order");
		Element eleRoot = inDocGetOrderList.getDocumentElement();
		eleRoot.setAttribute("EnterpriseCode", strEnterpriseCode);
		eleRoot.setAttribute("DocumentType", strDocType);
		Element eleOrderExtn = inDocGetOrderList.createElement("Extn");
		eleOrderExtn.setAttribute("ExtnHostOrderReference",
				strExtnHostOrderReference);
		eleRoot.appendChild(eleOrderExtn);

		YFCDocument doctempgetOrderList = YFCDocument
				.createDocument("OrderList");

		YFCElement yfceletempgetOrderList = doctempgetOrderList
				.getDocumentElement();
		YFCElement yfceleOrdertempgetOrderList = yfceletempgetOrderList
				.createChild("Order");
		YFCElement yfceleOrderHoldTypes = yfceleOrdertempgetOrderList
				.createChild("OrderHoldTypes");
		YFCElement yfceleOrderHoldType = yfceleOrderHoldTypes
				.createChild("OrderHoldType");
		yfceleOrderHoldType.setAttribute("HoldType", "");
		yfceleOrderHoldType.setAttribute("Status", "");

		Document docOPgetOrderListforRelatedOrder = CommonUtil.invokeAPI(
				environment, doctempgetOrderList.getDocument(),
				"getOrderList", inDocGetOrderList);
		// Both values come from the first match in the result. With no order found, the hold
		// status is empty and nothing is changed.
		String strOHKey = XPathUtil.getString(
				docOPgetOrderListforRelatedOrder, "//Order/@OrderHeaderKey");
		String strExistingHoldStatus = XPathUtil
				.getString(
						docOPgetOrderListforRelatedOrder,
						"//Order/OrderHoldTypes/OrderHoldType[@HoldType='"
								+ strHoldType + "']/@Status");
		if ("1100".equals(strExistingHoldStatus)) {
			// changeOrder API to resolve the hold
			Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
			Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
			Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
			eleAPI.setAttribute("Name", "changeOrder");
			Element eleAPIInput = XMLUtil.createChild(eleAPI, "Input");
			Element eleSOUpdate = XMLUtil.createChild(eleAPIInput, "Order");
			eleSOUpdate.setAttribute("OrderHeaderKey", strOHKey);
			eleSOUpdate.setAttribute("SelectMethod", "WAIT");
			Element eleSOHolds = XMLUtil
					.createChild(eleSOUpdate, "OrderHoldTypes");
			Element eleSOHold = XMLUtil
					.createChild(eleSOHolds, "OrderHoldType");
			eleSOHold.setAttribute("HoldType", strHoldType);
			eleSOHold.setAttribute("Status", strHoldStatus);
			CommonUtil.invokeAPI(environment, "multiApi", docInMultiAPI);
		}
		debug("End of invokechangeOrderAPIforHoldResolve method ");
	}
	
	/**
	 * Publishes a work order notification for ME and IN lines only; other line types publish
	 * nothing and return opDoc unchanged. The order document is fetched only when opDoc is null,
	 * and each call edits a deep clone, so the document returned for reuse stays unmodified.
	 */
	public Document invokeNotificationforWorkOrderUpdate(YFSEnvironment environment,
			String strOrderHKey, String strLineType, List<String> extnHostOrderLineReferenceList, Document opDoc) throws Exception {
		
		if ("ME".equals(strLineType) || "IN".equals(strLineType)) {
			if(null ==opDoc){
			Document inDoc = XMLUtil.createDocument("Order");
			Element eleRoot = inDoc.getDocumentElement();
			eleRoot.setAttribute("OrderHeaderKey",strOrderHKey);
			 opDoc = CommonUtil
					.invokeAPI(environment,
							"global/template/api/getOrderList_WorkOrderNotification.xml",
							"getOrderList", inDoc);
			}
			Document cloneDoc = (Document) opDoc.cloneNode(true);
			Element eleOpDocElement = cloneDoc.getDocumentElement();
			Element eleOrder = (Element) eleOpDocElement
					.getElementsByTagName("Order").item(0);
			if (null != eleOrder) {
				Element eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
				// Stamps the current line type onto the order Extn of the copy and drops
				// ExtnPONumber from it, leaving the cached document untouched.
				eleOrderExtn.setAttribute(HDConstants.EXTN_LINE_TYPE, strLineType);
				if (eleOrderExtn.hasAttribute("ExtnPONumber")) {
					eleOrderExtn.removeAttribute("ExtnPONumber");
				}
				NodeList ndlstOrderLine = eleOrder
						.getElementsByTagName("OrderLine");
				// Flag key record generation, default ExtnSellingLocation and
				// drop lines not in the reference list
				int length = ndlstOrderLine.getLength();
				// Each line's Extn gets ExtnKeyRecGeneration Y, and a blank ExtnSellingLocation
				// defaults to the order's SellerOrganizationCode. Lines with a non-blank reference
				// not in the list are removed. Example: list [L2] with lines L1, L2 and a blank
				// reference keeps L2 and the blank line.
				for (int i = 0; i < length; i++) {
					Element eleOrderLine = (Element) ndlstOrderLine.item(i);
					Element eleOderLineExtn = (Element) eleOrderLine
							.getElementsByTagName("Extn").item(0);
					String strExtnSellingLocation = "";
					String extnHostOrderLineReference = "";
					if (null != eleOderLineExtn) {
						extnHostOrderLineReference = eleOderLineExtn
								.getAttribute("ExtnHostOrderLineReference");
						eleOderLineExtn.setAttribute("ExtnKeyRecGeneration", "Y");
						strExtnSellingLocation = eleOderLineExtn
								.getAttribute("ExtnSellingLocation");
					}
					if (null != eleOderLineExtn && YFCCommon.isStringVoid(strExtnSellingLocation)) {
						eleOderLineExtn
								.setAttribute("ExtnSellingLocation",eleOrder.getAttribute("SellerOrganizationCode"));
					}
					if (!(YFCCommon.isStringVoid(extnHostOrderLineReference))) {
						if(!extnHostOrderLineReferenceList.contains(extnHostOrderLineReference))
					{
						// The NodeList from getElementsByTagName is live and shrinks on removal,
						// so i and length are stepped back to avoid skipping the next line.
						eleOrderLine.getParentNode().removeChild(eleOrderLine);
						i--;
						length--;
					}
				}
				}

			}
			// Publish to queue
			CommonUtil.invokeService(environment,
					"PublishNotificationToQueue", cloneDoc);
		}
		return opDoc;
	}
	
	/**
	 * Checks the cached flag before building the log call, so messages are dropped whenever debug
	 * was off at class load.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
