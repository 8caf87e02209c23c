package com.lanladex.sterling.order.util;

import com.lanladex.sterling.deferral.api.HDConfirmWODeferral;
import com.lanladex.sterling.order.api.HDHandleOrderProcess;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.HDConstants;
import com.yantra.util.YFCUtils;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Shared helpers of the order transactions: which transaction or line kind an input is, the HD
 * event, tax and SVS status records added to change inputs, and the shipment line and status
 * ordering used by cancellation and release.
 */
public class HDTransactionUtil
{
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDTransactionUtil.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * True when the root's Extn carries the given ExtnDerivedTransactionType, e.g. ORDER_CREATE,
	 * ORDER_MODIFY, AUTO_CANCEL or RELEASE. The root may be an Order or a Shipment.
	 */
	public boolean checkIfSpecificTransaction(Document aInputDoc, String aTransactionType)
	{
		YFCElement extnEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement().getChildElement("Extn");
		return null != extnEle && null != aTransactionType
				&& aTransactionType.equals(extnEle.getAttribute("ExtnDerivedTransactionType"));
	}

	/**
	 * True when the line asks for a cancel, that is its Extn has an ExtnQuantityToCancel above 0.
	 */
	public boolean checkIfCancel(YFCElement orderLineEle)
	{
		YFCElement extnEle = orderLineEle.getChildElement("Extn");
		return null != extnEle && extnEle.getDoubleAttribute("ExtnQuantityToCancel") > 0;
	}

	/**
	 * True when at least one order line of the input asks for a cancel.
	 */
	public boolean checkIfCancel(Document aInputDoc)
	{
		for (YFCElement orderLineEle : getOrderLines(aInputDoc)) {
			if (checkIfCancel(orderLineEle)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the input has order lines and every one of them cancels its whole OrderedQty.
	 */
	public boolean checkIfAllLinesCancel(Document aInputDoc)
	{
		List<YFCElement> orderLines = getOrderLines(aInputDoc);
		if (orderLines.isEmpty()) {
			return false;
		}
		for (YFCElement orderLineEle : orderLines) {
			if (!checkIfCancel(orderLineEle) || orderLineEle.getChildElement("Extn")
					.getDoubleAttribute("ExtnQuantityToCancel") != orderLineEle.getDoubleAttribute("OrderedQty")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when a line of the input is cancelled with reason code 21, the refunded cancel.
	 */
	public boolean checkIfRefundedCancel(Document aInputDoc)
	{
		YFCElement extnEle = null;
		for (YFCElement orderLineEle : getOrderLines(aInputDoc)) {
			extnEle = orderLineEle.getChildElement("Extn");
			if (null != extnEle && "21".equals(extnEle.getAttribute("ExtnCancelReasonCode"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the input adds a line, that is a line without an OrderLineKey.
	 */
	public boolean checkIfAddLine(Document aInputDoc)
	{
		for (YFCElement orderLineEle : getOrderLines(aInputDoc)) {
			if (YFCObject.isVoid(orderLineEle.getAttribute("OrderLineKey"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the changeOrder Order adds a delivery service line (ItemGroupCode DS, no
	 * OrderLineKey).
	 */
	public boolean checkIfAddLineForDSOrder(Element aOrderEle)
	{
		if (null == aOrderEle) {
			return false;
		}
		YFCElement orderLinesEle = YFCDocument.getNodeFor(aOrderEle).getChildElement("OrderLines");
		if (null != orderLinesEle) {
			for (YFCElement orderLineEle : orderLinesEle.getChildren("OrderLine")) {
				if ("DS".equals(orderLineEle.getAttribute("ItemGroupCode"))
						&& YFCObject.isVoid(orderLineEle.getAttribute("OrderLineKey"))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when the input converts lines (ExtnHasServiceLineReferenceChanged Y) and every converted
	 * line is a delivery line (DeliveryMethod DEL), so delivery moves to delivery.
	 */
	public boolean checkIfDeltoDelConversion(Document aInputDoc)
	{
		boolean isConversion = false;
		YFCElement extnEle = null;
		for (YFCElement orderLineEle : getOrderLines(aInputDoc)) {
			extnEle = orderLineEle.getChildElement("Extn");
			if (null != extnEle && "Y".equals(extnEle.getAttribute("ExtnHasServiceLineReferenceChanged"))) {
				if (!"DEL".equals(orderLineEle.getAttribute("DeliveryMethod"))) {
					return false;
				}
				isConversion = true;
			}
		}
		return isConversion;
	}

	/**
	 * True when an order line or shipment line of the input belongs to a will call, that is its
	 * Extn has an ExtnWillCallLineNum.
	 */
	public boolean checkIfWillCall(Document aInputDoc)
	{
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement linesEle = inputEle.getChildElement("OrderLines");
		if (null == linesEle) {
			linesEle = inputEle.getChildElement("ShipmentLines");
		}
		if (null != linesEle) {
			YFCElement extnEle = null;
			for (YFCElement lineEle : linesEle.getChildren()) {
				extnEle = lineEle.getChildElement("Extn");
				if (null != extnEle && !YFCObject.isVoid(extnEle.getAttribute("ExtnWillCallLineNum"))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when SVS started the transaction: the source process of the Extn (modify, else create,
	 * else the order's host process) is the SVS host source process.
	 */
	public boolean isSVSInitiatedTrans(YFCElement extnEle)
	{
		if (null == extnEle) {
			return false;
		}
		String srcProcess = extnEle.getAttribute("ExtnModifySrcProcess", "");
		if (srcProcess.isEmpty()) {
			srcProcess = extnEle.getAttribute("ExtnCreateSrcProcess", "");
		}
		if (srcProcess.isEmpty()) {
			srcProcess = extnEle.getAttribute("ExtnHostSrcProcess", "");
		}
		return HDConstants.HOST_SRC_PROCESS.equals(srcProcess);
	}

	/**
	 * The CodeValue of the first common code of the code type.
	 */
	public String getCommonCodeValue(YFSEnvironment aEnvironment, String aCodeType) throws Exception
	{
		return CommonUtil.getCommonCodeValue(aEnvironment, aCodeType);
	}

	/**
	 * Lines created at a VIRTUAL location are BODFS when delivered or a delivery service, else BOSS;
	 * lines whose create source process is the POS code are BOPIS_S2S; any other line gives "".
	 */
	public String getSourceSystemForOrderLine(YFSEnvironment aEnvironment, YFCElement orderLineEle) throws Exception
	{
		YFCElement extnEle = orderLineEle.getChildElement("Extn");
		if (null == extnEle) {
			return "";
		}
		if ("VIRTUAL".equalsIgnoreCase(extnEle.getAttribute("ExtnOrderCreateLocationType"))) {
			if ("DEL".equalsIgnoreCase(orderLineEle.getAttribute("DeliveryMethod"))
					|| "DS".equalsIgnoreCase(orderLineEle.getAttribute("ItemGroupCode"))) {
				return "BODFS";
			}
			return "BOSS";
		}
		String createSrcProcess = extnEle.getAttribute("ExtnCreateSrcProcess", "");
		if (!createSrcProcess.isEmpty() && createSrcProcess.equals(getCommonCodeValue(aEnvironment, "POSCode"))) {
			return "BOPIS_S2S";
		}
		return "";
	}

	public String correctGetSourceSystemForOrderLine(YFSEnvironment aEnvironment, YFCElement orderLineEle) throws Exception
	{
		return getSourceSystemForOrderLine(aEnvironment, orderLineEle);
	}

	/**
	 * The ExtnOrderLineType the line already carries; otherwise BOSS, BOPIS_S2S, BODFS_DS or
	 * BODFS_PROD from its source system, or else its LineType.
	 */
	public String getLineTypeForOrderLine(YFSEnvironment aEnvironment, YFCElement orderLineEle) throws Exception
	{
		YFCElement extnEle = orderLineEle.getChildElement("Extn");
		if (null != extnEle && !YFCObject.isVoid(extnEle.getAttribute("ExtnOrderLineType"))) {
			return extnEle.getAttribute("ExtnOrderLineType");
		}
		String sourceSystem = getSourceSystemForOrderLine(aEnvironment, orderLineEle);
		if ("BODFS".equals(sourceSystem)) {
			return "DS".equalsIgnoreCase(orderLineEle.getAttribute("ItemGroupCode")) ? HDConstants.BODFS_DS_LINE
					: HDConstants.BODFS_PROD_LINE;
		}
		if (!sourceSystem.isEmpty()) {
			return sourceSystem;
		}
		return orderLineEle.getAttribute("LineType", "");
	}

	/**
	 * Adds an HDEvent to the line's Extn/HDEventList. Empty values are left out; without a user the
	 * environment's user is recorded.
	 */
	public void addHDEvent(YFSEnvironment aEnvironment, YFCElement orderLineEle, String aEventTrkCode,
			String aEventTs, String aEventLocationNbr, String aMerQty, String aEventUserAuditID, String aPONumber,
			String aPOLineReference, String aOrderNo, String aPrimeLineNo, String aPOSTransID)
	{
		YFCElement eventListEle = orderLineEle.getChildElement("Extn", true).getChildElement("HDEventList", true);
		YFCElement eventEle = eventListEle.createChild("HDEvent");
		if (YFCObject.isVoid(aEventUserAuditID)) {
			aEventUserAuditID = aEnvironment.getUserId();
		}
		setIfNotVoid(eventEle, "EventTrkCode", aEventTrkCode);
		setIfNotVoid(eventEle, "EventTs", aEventTs);
		setIfNotVoid(eventEle, "EventLocationNbr", aEventLocationNbr);
		setIfNotVoid(eventEle, "MerQty", aMerQty);
		setIfNotVoid(eventEle, "EventUserAuditID", aEventUserAuditID);
		setIfNotVoid(eventEle, "PONumber", aPONumber);
		setIfNotVoid(eventEle, "POLineReference", aPOLineReference);
		setIfNotVoid(eventEle, "OrderNo", aOrderNo);
		setIfNotVoid(eventEle, "PrimeLineNo", aPrimeLineNo);
		setIfNotVoid(eventEle, "POSTransID", aPOSTransID);
		debug("HDEvent added : " + eventEle);
	}

	/**
	 * Adds an HDLineTax with the tax amount to the line's Extn/HDLineTaxList.
	 */
	public void addHDLineTax(YFCElement orderLineEle, String aTaxName, String aPOSTransID, double aTax)
	{
		YFCElement lineTaxEle = orderLineEle.getChildElement("Extn", true).getChildElement("HDLineTaxList", true)
				.createChild("HDLineTax");
		lineTaxEle.setAttribute("TaxName", aTaxName);
		lineTaxEle.setAttribute("Tax", aTax);
		setIfNotVoid(lineTaxEle, "POSTransID", aPOSTransID);
	}

	/**
	 * Sets the order's SVS status and adds it once to Extn/HDOrderStatusList, as
	 * HDFormInputUtilAPI.addLineStatus does, with the given user. Nothing changes when the status is
	 * already the one in the DB.
	 */
	public void addSVSOrderStatus(YFCElement orderEle, String aStatusCode, String aStatusDesc, String aUserId,
			String aStatusInDB)
	{
		if (aStatusCode.equalsIgnoreCase(aStatusInDB)) {
			return;
		}
		YFCElement extnEle = orderEle.getChildElement("Extn", true);
		extnEle.setAttribute("ExtnSVSOrderStatus", aStatusCode);
		extnEle.setAttribute("ExtnSVSOrderStatusDesc", aStatusDesc);
		if (null == extnEle.getAttribute("ExtnSVSRemEntriesReqd")) {
			extnEle.setAttribute("ExtnStatusEffectiveTs", new YFCDate().getYTimestamp());
		}
		YFCElement statusListEle = extnEle.getChildElement("HDOrderStatusList", true);
		for (YFCElement statusEle : statusListEle.getChildren()) {
			if (aStatusCode.equalsIgnoreCase(statusEle.getAttribute("StatusCode"))) {
				return;
			}
		}
		YFCElement statusEle = statusListEle.createChild("HDOrderStatus");
		statusEle.setAttribute("StatusCode", aStatusCode);
		statusEle.setAttribute("StatusDescription", aStatusDesc);
		statusEle.setAttribute("StoreNumber", orderEle.getAttribute("SellerOrganizationCode"));
		statusEle.setAttribute("StatusEffectiveTs", new YFCDate().getYTimestamp());
		statusEle.setAttribute("UserAuditID", YFCObject.isVoid(aUserId) ? "SYSCOM" : aUserId);
	}

	/**
	 * Marks the line's rounding as deferred when its first HDAppliedTransaction has a tender
	 * quantity and as relieved when it has a refund quantity, as
	 * HDCancellationUtil.setRoundingAttributes does for each line.
	 */
	public void setRoundingAttrForLine(YFCElement orderLineEle)
	{
		YFCElement extnEle = orderLineEle.getChildElement("Extn");
		if (null == extnEle || null == extnEle.getChildElement("HDAppliedTransactionList")) {
			return;
		}
		YFCElement appliedTransEle = extnEle.getChildElement("HDAppliedTransactionList")
				.getChildElement("HDAppliedTransaction");
		if (null == appliedTransEle) {
			return;
		}
		if (appliedTransEle.getDoubleAttribute("TenderQuantity") != 0.0) {
			extnEle.setAttribute("ExtnRoundingDeferred", "Y");
		}
		if (appliedTransEle.getDoubleAttribute("RefundQuantity") != 0.0) {
			extnEle.setAttribute("ExtnRoundingRelieved", "Y");
		}
	}

	/**
	 * Prepares the order document for the deferral message, as HDConfirmWODeferral does.
	 */
	public void setAttrInDeferral(YFSEnvironment aEnvironment, Document aOrderDoc) throws Exception
	{
		new HDConfirmWODeferral().setAttrInDeferral(aEnvironment,
				YFCDocument.getDocumentFor(aOrderDoc).getDocumentElement(), aOrderDoc);
	}

	/**
	 * Points each measure line at its install line in the order document: the line whose
	 * ExtnHostOrderLineReference is the measure line's RelatedInstallLineNo.
	 */
	public void setDerivedFrmKeys(YFCIterable<YFCElement> orderLinesItr, Document aOrderDoc)
	{
		YFCElement orderEle = YFCDocument.getDocumentFor(aOrderDoc).getDocumentElement();
		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");
		if (null == orderLinesItr || null == orderLinesEle) {
			return;
		}
		YFCElement lineEle = null;
		YFCElement extnEle = null;
		String relatedInstallLineNo = null;
		while (orderLinesItr.hasNext()) {
			lineEle = orderLinesItr.next();
			relatedInstallLineNo = lineEle.getAttribute("RelatedInstallLineNo");
			for (YFCElement installLineEle : orderLinesEle.getChildren("OrderLine")) {
				extnEle = installLineEle.getChildElement("Extn");
				if (null != extnEle && null != relatedInstallLineNo
						&& relatedInstallLineNo.equals(extnEle.getAttribute("ExtnHostOrderLineReference"))) {
					lineEle.setAttribute("DerivedFromOrderHeaderKey", orderEle.getAttribute("OrderHeaderKey"));
					lineEle.setAttribute("DerivedFromOrderLineKey", installLineEle.getAttribute("OrderLineKey"));
					break;
				}
			}
		}
	}

	/**
	 * Removes every attribute whose name ends in "Key" from every element of the document, so the
	 * order is created anew, as HDConvertLine.removeKeys does for a copied line.
	 */
	public void removeKeys(Document aInputDoc)
	{
		NodeList elements = aInputDoc.getElementsByTagName("*");
		Element ele = null;
		NamedNodeMap attrs = null;
		for (int i = 0; i < elements.getLength(); i++) {
			ele = (Element) elements.item(i);
			attrs = ele.getAttributes();
			for (int j = attrs.getLength() - 1; j >= 0; j--) {
				if (attrs.item(j).getNodeName().endsWith("Key")) {
					ele.removeAttribute(attrs.item(j).getNodeName());
				}
			}
		}
	}

	/**
	 * Deletes the sales orders (0001) with the host order reference.
	 */
	public void deleteOrder(YFSEnvironment aEnvironment, String aHostOrderRef) throws Exception
	{
		YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
		YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
		getOrderListInEle.setAttribute("DocumentType", "0001");
		getOrderListInEle.createChild("Extn").setAttribute("ExtnHostOrderReference", aHostOrderRef);
		debug("getOrderList inDoc : " + getOrderListInDoc);
		Document getOrderListOutDoc = CommonUtil.invokeAPI(aEnvironment, "getOrderList", getOrderListInDoc.getDocument());
		YFCDocument deleteOrderInDoc = null;
		for (YFCElement orderEle : YFCDocument.getDocumentFor(getOrderListOutDoc).getDocumentElement().getChildren("Order")) {
			deleteOrderInDoc = YFCDocument.createDocument("Order");
			deleteOrderInDoc.getDocumentElement().setAttribute("OrderHeaderKey", orderEle.getAttribute("OrderHeaderKey"));
			debug("deleteOrder inDoc : " + deleteOrderInDoc);
			CommonUtil.invokeAPI(aEnvironment, HDConstants.DELETE_ORDER, deleteOrderInDoc.getDocument());
		}
	}

	/**
	 * getOrderList for the order header key with the given output template.
	 */
	public Document getOrderList(YFSEnvironment aEnvironment, String aOrderHeaderKey, String aTemplate) throws Exception
	{
		YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
		getOrderListInDoc.getDocumentElement().setAttribute("OrderHeaderKey", aOrderHeaderKey);
		debug("getOrderList inDoc : " + getOrderListInDoc);
		return CommonUtil.invokeAPI(aEnvironment, aTemplate, "getOrderList", getOrderListInDoc.getDocument());
	}

	/**
	 * Builds the createException input for an order level alert, with the host order, line, PO and
	 * the input and stored values as inbox references where they are given.
	 */
	public YFCDocument getCreateExceptionInput(String aExceptionType, String aQueueId, String aOrgCode,
			String aHostOrderRef, String aHostOrderLineRef, String aPONo, String aInputValue, String aDBValue,
			String aDescription)
	{
		YFCDocument createExceptionInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement createExceptionInputEle = createExceptionInputDoc.getDocumentElement();
		createExceptionInputEle.setAttribute("ActiveFlag", "Y");
		createExceptionInputEle.setAttribute("ExceptionType", aExceptionType);
		createExceptionInputEle.setAttribute("QueueId", aQueueId);
		createExceptionInputEle.setAttribute("EnterpriseKey", aOrgCode);
		createExceptionInputEle.setAttribute("DetailDescription", aDescription);
		YFCElement inboxRefsListEle = createExceptionInputEle.createChild("InboxReferencesList");
		addInboxReference(inboxRefsListEle, "HostOrderReference", aHostOrderRef);
		addInboxReference(inboxRefsListEle, "HostOrderLineReference", aHostOrderLineRef);
		addInboxReference(inboxRefsListEle, "PONo", aPONo);
		addInboxReference(inboxRefsListEle, "InputValue", aInputValue);
		addInboxReference(inboxRefsListEle, "DBValue", aDBValue);
		return createExceptionInputDoc;
	}

	/**
	 * Raises an order level alert through HDCreateException, as HDApplyReservationAPI.raiseException
	 * does.
	 */
	public void raiseException(YFSEnvironment aEnvironment, String aExceptionType, String aQueueId,
			String aOrgCode, String aHostOrderRef, String aDescription) throws Exception
	{
		YFCDocument createExceptionInputDoc = getCreateExceptionInput(aExceptionType, aQueueId, aOrgCode,
				aHostOrderRef, "", "", "", "", aDescription);
		HDAlertUtilAPI.removePrefixFromExceptionType(createExceptionInputDoc.getDocumentElement());
		String strExpDays = getCommonCodeValue(aEnvironment, "EXP_DAYS_VALUE");
		if (!YFCUtils.isVoid(strExpDays)) {
			createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", strExpDays);
		} else {
			createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", "0");
		}
		debug("createException inDoc : " + createExceptionInputDoc);
		CommonUtil.invokeService(aEnvironment, "HDCreateException", createExceptionInputDoc.getDocument());
	}

	/**
	 * Sets ExtnPaymentKey on each HDStorePaymentInfo of the order from the PaymentMethod of the
	 * same payment type whose card number, stored value number or first reference is its payment
	 * identifier, as HDValidateFormSOCAPI.setPaymentKeys does.
	 */
	public void setPaymentKeys(YFCElement orderEle)
	{
		YFCElement extnEle = orderEle.getChildElement("Extn");
		YFCElement paymentMethodsEle = orderEle.getChildElement("PaymentMethods");
		if (null == extnEle || null == paymentMethodsEle || null == extnEle.getChildElement("HDStorePaymentInfoList")) {
			return;
		}
		String paymentIdentifierStr = null;
		for (YFCElement storePaymentInfoEle : extnEle.getChildElement("HDStorePaymentInfoList").getChildren()) {
			paymentIdentifierStr = storePaymentInfoEle.getAttribute("ExtnPaymentIdentifier");
			for (YFCElement paymentMethodEle : paymentMethodsEle.getChildren("PaymentMethod")) {
				if (null != paymentIdentifierStr
						&& paymentMethodEle.getAttribute("PaymentType", "").equals(storePaymentInfoEle.getAttribute("ExtnPaymentType"))
						&& (paymentIdentifierStr.equals(paymentMethodEle.getAttribute("CreditCardNo"))
								|| paymentIdentifierStr.equals(paymentMethodEle.getAttribute("SvcNo"))
								|| paymentIdentifierStr.equals(paymentMethodEle.getAttribute("PaymentReference1")))) {
					storePaymentInfoEle.setAttribute("ExtnPaymentKey", paymentMethodEle.getAttribute("PaymentKey"));
					break;
				}
			}
		}
	}

	/**
	 * Collects the ExtnHostOrderLineReference of each association's product line, each value once:
	 * HDHandleOrderProcess holds the logic.
	 */
	public void formProductServiceAssocUtilList(ArrayList<String> prdSvsUtilList, YFCElement prodServiceAssocsEle)
	{
		new HDHandleOrderProcess().formProductServiceAssocUtilList(prdSvsUtilList, prodServiceAssocsEle);
	}

	/**
	 * Adds a line for each associated product line the input did not send, found on the stored
	 * order by ExtnHostOrderLineReference, so the associations can point to it by
	 * TransactionalLineId. A return points to the stored line through its DerivedFrom keys.
	 */
	public void setTransLineIdForLineNotSentInInput(ArrayList<String> prdSvsUtilList, YFCElement linesEle,
			Document aOrderListDoc, boolean isReturnOrder, String aTransType) throws Exception
	{
		debug("setTransLineIdForLineNotSentInInput for " + aTransType + " : " + prdSvsUtilList);
		if (null == aOrderListDoc) {
			return;
		}
		String lineName = "ShipmentLines".equals(linesEle.getNodeName()) ? "ShipmentLine" : "OrderLine";
		YFCElement lineEle = null;
		YFCElement orderEle = null;
		for (String extnHostOrderLineRef : prdSvsUtilList) {
			for (YFCElement storedLineEle : YFCDocument.getDocumentFor(aOrderListDoc).getElementsByTagName("OrderLine")) {
				if (null != storedLineEle.getChildElement("Extn") && extnHostOrderLineRef
						.equals(storedLineEle.getChildElement("Extn").getAttribute("ExtnHostOrderLineReference"))) {
					lineEle = linesEle.createChild(lineName);
					lineEle.setAttribute("TransactionalLineId", extnHostOrderLineRef);
					if (isReturnOrder) {
						orderEle = storedLineEle.getParentElement().getParentElement();
						lineEle.setAttribute("DerivedFromOrderHeaderKey", orderEle.getAttribute("OrderHeaderKey"));
						lineEle.setAttribute("DerivedFromOrderLineKey", storedLineEle.getAttribute("OrderLineKey"));
					} else {
						lineEle.setAttribute("OrderLineKey", storedLineEle.getAttribute("OrderLineKey"));
					}
					lineEle.createChild("Extn");
					break;
				}
			}
		}
	}

	/**
	 * Copies each shipment line with quantity whose order line is in the map under a ShipmentLines
	 * element per order line, stamped with the ShipmentKey, ShipNode and ExtnFINeeded of its
	 * shipment.
	 */
	public void formMapwithMatchingShipmentLines(YFCElement shipmentEle, HashMap<String, Double> qtyMap,
			HashMap<String, YFCElement> matchingLinesMap)
	{
		YFCElement shipmentLinesEle = shipmentEle.getChildElement("ShipmentLines");
		if (null == shipmentLinesEle) {
			return;
		}
		YFCElement shipmentExtnEle = shipmentEle.getChildElement("Extn");
		String extnFINeeded = null == shipmentExtnEle ? shipmentEle.getAttribute("ExtnFINeeded")
				: shipmentExtnEle.getAttribute("ExtnFINeeded");
		String orderLineKey = null;
		YFCElement matchingLinesEle = null;
		YFCElement matchingLineEle = null;
		for (YFCElement shipmentLineEle : shipmentLinesEle.getChildren("ShipmentLine")) {
			orderLineKey = shipmentLineEle.getAttribute("OrderLineKey");
			if (null != orderLineKey && qtyMap.containsKey(orderLineKey)
					&& shipmentLineEle.getDoubleAttribute("Quantity") > 0.0) {
				matchingLinesEle = matchingLinesMap.get(orderLineKey);
				if (null == matchingLinesEle) {
					matchingLinesEle = YFCDocument.createDocument("ShipmentLines").getDocumentElement();
					matchingLinesMap.put(orderLineKey, matchingLinesEle);
				}
				matchingLineEle = matchingLinesEle.importNode(shipmentLineEle);
				matchingLineEle.setAttribute("ShipmentKey", shipmentEle.getAttribute("ShipmentKey"));
				matchingLineEle.setAttribute("ShipNode", shipmentEle.getAttribute("ShipNode"));
				matchingLineEle.setAttribute("ExtnFINeeded", extnFINeeded);
			}
		}
	}

	/**
	 * Orders the lines under each map entry by Quantity, largest first.
	 */
	public void sortXMLinMapForDescQty(HashMap<String, YFCElement> matchingLinesMap)
	{
		Iterator<YFCElement> itr = matchingLinesMap.values().iterator();
		while (itr.hasNext()) {
			sortChildren(itr.next(), null, new Comparator<YFCElement>() {
				public int compare(YFCElement aLine, YFCElement bLine) {
					return Double.compare(bLine.getDoubleAttribute("Quantity"), aLine.getDoubleAttribute("Quantity"));
				}
			});
		}
	}

	/**
	 * Orders each line's OrderStatuses by Status, lowest first (1100 before 1100.70 before 1500),
	 * so quantity is taken from the least advanced statuses first. isOrderLines tells whether the
	 * lines are OrderLine or ShipmentLine elements.
	 */
	public void sortOrderStatuses(YFCElement linesEle, boolean isOrderLines)
	{
		if (null == linesEle) {
			return;
		}
		Comparator<YFCElement> statusComparator = new Comparator<YFCElement>() {
			public int compare(YFCElement aStatus, YFCElement bStatus) {
				return compareStatus(aStatus.getAttribute("Status", ""), bStatus.getAttribute("Status", ""));
			}
		};
		for (YFCElement lineEle : linesEle.getChildren(isOrderLines ? "OrderLine" : "ShipmentLine")) {
			sortChildren(lineEle.getChildElement("OrderStatuses"), "OrderStatus", statusComparator);
		}
	}

	// Compares statuses such as 1100.70.100 part by part as numbers
	private int compareStatus(String aStatus, String bStatus)
	{
		String[] aParts = aStatus.split("\\.");
		String[] bParts = bStatus.split("\\.");
		int result = 0;
		for (int i = 0; i < Math.max(aParts.length, bParts.length) && result == 0; i++) {
			if (i >= aParts.length) {
				return -1;
			}
			if (i >= bParts.length) {
				return 1;
			}
			try {
				result = Double.compare(Double.parseDouble(aParts[i]), Double.parseDouble(bParts[i]));
			} catch (NumberFormatException e) {
				result = aParts[i].compareTo(bParts[i]);
			}
		}
		return result;
	}

	// Re-appends the children of that name (all when null) in the comparator's order
	private void sortChildren(YFCElement parentEle, String aChildName, Comparator<YFCElement> aComparator)
	{
		if (null == parentEle) {
			return;
		}
		List<YFCElement> children = new ArrayList<YFCElement>();
		for (YFCElement childEle : parentEle.getChildren(aChildName)) {
			children.add(childEle);
		}
		Collections.sort(children, aComparator);
		for (YFCElement childEle : children) {
			parentEle.appendChild(parentEle.removeChild(childEle));
		}
	}

	private List<YFCElement> getOrderLines(Document aInputDoc)
	{
		List<YFCElement> orderLines = new ArrayList<YFCElement>();
		YFCElement orderLinesEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement().getChildElement("OrderLines");
		if (null != orderLinesEle) {
			for (YFCElement orderLineEle : orderLinesEle.getChildren("OrderLine")) {
				orderLines.add(orderLineEle);
			}
		}
		return orderLines;
	}

	private void addInboxReference(YFCElement inboxRefsListEle, String aName, String aValue)
	{
		if (!YFCObject.isVoid(aValue)) {
			YFCElement inboxRefEle = inboxRefsListEle.createChild("InboxReferences");
			inboxRefEle.setAttribute("Name", aName);
			inboxRefEle.setAttribute("ReferenceType", "Text");
			inboxRefEle.setAttribute("Value", aValue);
		}
	}

	private void setIfNotVoid(YFCElement ele, String aName, String aValue)
	{
		if (!YFCObject.isVoid(aValue)) {
			ele.setAttribute(aName, aValue);
		}
	}

	private void debug(String aMsg)
	{
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}
}
