/*
 * Confirms a return work order, then runs receipt, inventory and deferral messaging from the same
 * input document. confirmReturnWO copies the work order key, appointments, product deliveries and
 * service lines into a confirmWorkOrder call. It then runs receiptProcess, which opens a receipt,
 * receives one line per product delivery, posts an inventory message and closes the receipt.
 * Finally sendDeferral fetches the order, trims its lines against the work order and posts it to a
 * deferral service. The input must be rooted at WorkOrders, with a WorkOrder child holding an
 * Order that has an OrderHeaderKey, because several XPath lookups assume that layout.
 */
package com.lanladex.sterling.returnworkorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is used to start the Confirm Work Order Process for the Return
 *  
 */
public class HDConfirmReturnWO extends HDBaseCustomAPI {

	// Initialize the Logger Class.
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDConfirmReturnWO.class);

	/**
	 * Read once when the class loads, so later changes to the log level do not affect what debug()
	 * writes.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * This method is used to confirm the Work Order.
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return Document
	 * @throws Exception
	 */

	public Document confirmReturnWO(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {

		debug("confirmReturnWO Method Starts");
		debug("confirmReturnWO input" + aInputDoc);
		Element eleInput = aInputDoc.getDocumentElement();
		// Takes the first WorkOrder under the root; the rest of the method reads and copies only
		// from this element.
		Element eleWorkOrder = XMLUtil.getChildElement(eleInput, "WorkOrder");
		String strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
		Element eleAppts = XMLUtil.getChildElement(eleWorkOrder,
				"WorkOrderAppointments");
		Element eleProdDels = XMLUtil.getChildElement(eleWorkOrder,
				"WorkOrderProdDeliveries");
		Element eleSVSLines = XMLUtil.getChildElement(eleWorkOrder,
				"WorkOrderServiceLines");
		// creating WorkOrder input document for confirmWorkOrder
		Document docInConfirmWO = XMLUtil.createDocument("WorkOrder");
		Element eleInConfirmWO = docInConfirmWO.getDocumentElement();
		// Setting WorkOrderKey
		eleInConfirmWO.setAttribute("WorkOrderKey", strWorkOrderKey);
		// Setting appointments element.
		Element eleApptsNew = XMLUtil.createChild(eleInConfirmWO,
				"WorkOrderAppointments");
		// The new document is passed in so the copied appointment content is created for
		// docInConfirmWO rather than the input document.
		XMLUtil.copyElement(docInConfirmWO, eleAppts, eleApptsNew);
		// Setting Product Deliveris Element
		Element eleProdDelsNew = XMLUtil.createChild(eleInConfirmWO,
				"WorkOrderProdDeliveries");
		// Every confirmation marks all products delivered, whatever the input says about delivery
		// state.
		eleProdDelsNew.setAttribute("AllProductsDelivered", "Y");
		XMLUtil.copyElement(docInConfirmWO, eleProdDels, eleProdDelsNew);
		// Setting ServiceLines Element.
		Element eleSVSLinesNew = XMLUtil.createChild(eleInConfirmWO,
				"WorkOrderServiceLines");
		XMLUtil.copyElement(docInConfirmWO, eleSVSLines, eleSVSLinesNew);
		// This API output is what the method returns; the results of the receipt and deferral
		// steps below are not returned.
		Document docOut = CommonUtil.invokeAPI(aEnvironment, "confirmWorkOrder",
				docInConfirmWO);

		// Start Receipt Process
		receiptProcess(aEnvironment, aInputDoc);
		// Reads the same header key that receiptProcess reads; the path assumes the document root
		// is WorkOrders.
		String orderHdrKey = XPathUtil.getString(aInputDoc,
				"WorkOrders/WorkOrder/Order/@OrderHeaderKey");		
		// Deferral call
		sendDeferral(aEnvironment, orderHdrKey, eleWorkOrder);
		debug("confirmReturnWO Method ends");
		return docOut;
	}

	/**
	 * This method is used to invoke 'HDPostToHandleDeferReliefQueue'
	 * with the filtered order for relief deferral.
	 * @param aEnvironment
	 * @param orderHdrKey
	 * @param eleWorkOrder
	 * @throws Exception
	 */
	private void sendDeferral(YFSEnvironment aEnvironment, String orderHdrKey, Element eleWorkOrder)
			throws Exception {
		debug("sendDeferral Method Starts");
		
		// Fetches the order with the deferral template so the Extn and OrderLines children read
		// below are present in the output.
		Document docOutGetOrderList = getOrderList(aEnvironment, orderHdrKey);
		
		// Uses the first Order in the list; the list is queried by a single OrderHeaderKey.
		YFCElement orderEle = YFCDocument.getDocumentFor(docOutGetOrderList)
				.getDocumentElement().getChildElement("Order");		
		// modifying extn's attributes.
		YFCElement orderExtnEle = orderEle.getChildElement("Extn");
		// Set on the fetched copy only, so the message sent below carries this transaction type.
		orderExtnEle.setAttribute("ExtnDerivedTransactionType", "ORDER_CREATE");
		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");
		// Edits orderLinesEle in place, so orderEle already holds the filtered lines when it is
		// imported below.
		filterOrderLines(eleWorkOrder, orderLinesEle);
		
		// creating fro deferral complete
		YFCDocument reliefDoc = YFCDocument.createDocument("DeferRelief");
		// Copies the filtered order under a DeferRelief root, which is the document posted to the
		// queue service.
		reliefDoc.getDocumentElement().importNode(orderEle);

		// invoking HDPostToHandleDeferReliefQueue service for relief deferral.
		debug("sendDeferral message to queue");
		CommonUtil.invokeService(aEnvironment, "HDPostToHandleDeferReliefQueue",
				reliefDoc.getDocument());
	}

	/**
	 * This method used to filter the Order Line Document.
	 * @param eleWorkOrder
	 * @param orderLinesEle
	 * @throws Exception
	 */
	private void filterOrderLines(Element eleWorkOrder, YFCElement orderLinesEle)
			throws Exception {
		
		debug("filterOrderLines Method Starts");

		// Lines are kept, removed or rewritten depending on where their OrderLineKey appears in
		// the work order input.
		YFCIterable<YFCElement> linesItr = orderLinesEle.getChildren();
		if (!YFCObject.isVoid(linesItr)) {

			YFCElement orderLineEle = null;
			YFCElement extnEle = null;
			String orderLineKey = null;
			Node lineNode = null;

			while (linesItr.hasNext()) {
				orderLineEle = linesItr.next();
				orderLineKey = orderLineEle.getAttribute("OrderLineKey");

				// Evaluated against the whole owner document, so the path starts at WorkOrders;
				// the key is concatenated directly into the expression.
				lineNode = XPathUtil.getNode(eleWorkOrder.getOwnerDocument(),
						"WorkOrders/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine[@OrderLineKey='"
								+ orderLineKey + "']");

				// A line found under service lines is left exactly as fetched; only lines not
				// found there go on to the product delivery check.
				if (null == lineNode) {
					lineNode = XPathUtil
							.getNode(eleWorkOrder.getOwnerDocument(),
									"WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine[@OrderLineKey='"
											+ orderLineKey + "']");
					if (null == lineNode) {
						// A line matched by neither service lines nor product deliveries is
						// dropped from the deferral message.
						orderLinesEle.removeChild(orderLineEle);
					} else {
						// For a product delivery line, the received quantity is taken as the full
						// ordered quantity; for example OrderedQty "2" gives Quantity "2" and
						// ExtnReturnReceivedQuantity "2".
						orderLineEle.setAttribute("Quantity",
								orderLineEle.getAttribute("OrderedQty"));
						extnEle = orderLineEle.getChildElement("Extn");
						extnEle.setAttribute("ExtnReturnReceivedQuantity",
								orderLineEle.getAttribute("OrderedQty"));
						// The key is removed only from rewritten product delivery lines; kept
						// service lines still carry theirs.
						orderLineEle.removeAttribute("OrderLineKey");

					}
				}
			}
		}
		
		debug("filterOrderLines Method ends");

	}
	
	/**
	 * This method is used to invoke getOrderList(Template:getOrderList_fetch_deferral.xml)
	 * This method will provide the Order List output.
	 * @param aEnvironment
	 * @param orderHdrKey
	 * @return Document
	 * @throws Exception
	 */
	private Document getOrderList(YFSEnvironment aEnvironment,
			String orderHdrKey) throws Exception {
		
		debug("getOrderList Method starts");

		Document docInGetOrderList = XMLUtil.createDocument("Order");
		Element eleInGetOrderList = docInGetOrderList.getDocumentElement();
		// The header key is the only criterion; the named template file decides which order data
		// comes back.
		eleInGetOrderList.setAttribute("OrderHeaderKey", orderHdrKey);
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getOrderList_fetch_deferral.xml",
				"getOrderList", docInGetOrderList);
		return docOutGetOrderList;
	}
	
	/**
	 * This method is used for Start Receipt Process
	 * @param aEnvironment
	 * @param aIDocument
	 * @return Document
	 * @throws Exception
	 */
	public Document receiptProcess(YFSEnvironment aEnvironment,
			Document aIDocument) throws Exception {
		
		debug("receiptProcess Method starts");
		debug("receiptProcess input"+aIDocument);
		// The order key and NodeKey come from the first matching nodes of the input; NodeKey
		// serves as both receiving node and ship node.
		String orderHeaderKey = XPathUtil.getString(aIDocument,
				"WorkOrders/WorkOrder/Order/@OrderHeaderKey");
		String receiveNode = XPathUtil.getString(aIDocument,
				"WorkOrders/WorkOrder/@NodeKey");
		Document inDocStartReceipt = XMLUtil.createDocument("Receipt");
		Element eleInStartReceipr = inDocStartReceipt.getDocumentElement();		
		// All three receipt calls use this same document type.
		eleInStartReceipr.setAttribute("DocumentType", "0003");
		// The receipt is opened here, later receiving runs with OpenReceiptFlag N, and
		// closeReceipt ends it.
		eleInStartReceipr.setAttribute("OpenReceiptFlag", "Y");
		eleInStartReceipr.setAttribute("ReceivingNode", receiveNode);
		Element eleShipmentStartReceipt = XMLUtil.createChild(eleInStartReceipr,
				"Shipment");
		eleShipmentStartReceipt.setAttribute("OrderHeaderKey", orderHeaderKey);
		eleShipmentStartReceipt.setAttribute("ShipNode", receiveNode);
		
		Element eleInput = aIDocument.getDocumentElement();
		Element eleWorkOrder = XMLUtil.getChildElement(eleInput, "WorkOrder");
		
		Document outDocStartReceipt = CommonUtil.invokeAPI(aEnvironment,
				"startReceipt", inDocStartReceipt);
		// The receipt header key and receiving node from startReceipt tie the receiveOrder and
		// closeReceipt calls to the receipt just opened.
		String receiptHeaderKey = outDocStartReceipt.getDocumentElement()
				.getAttribute("ReceiptHeaderKey");
		String receivingNode = outDocStartReceipt.getDocumentElement()
				.getAttribute("ReceivingNode");
		
		Element eleWorkOrderProdDeliveries = (Element) XPathUtil
				.getXpathNode(aIDocument,
						"WorkOrders/WorkOrder/WorkOrderProdDeliveries");
		Iterator<Element> eleWorkOrderProdDels = XMLUtil
				.getChildren(eleWorkOrderProdDeliveries);

		Document inDocReceiveOrder = XMLUtil.createDocument("Receipt");
		Element eleReceiveOrde = inDocReceiveOrder.getDocumentElement();
		eleReceiveOrde.setAttribute("DocumentType", "0003");
		eleReceiveOrde.setAttribute("OpenReceiptFlag", "N");
		eleReceiveOrde.setAttribute("ReceivingNode", receivingNode);
		eleReceiveOrde.setAttribute("ReceiptHeaderKey", receiptHeaderKey);
		Element eleReceiptLines = XMLUtil.createChild(eleReceiveOrde,
				"ReceiptLines");

		// One ReceiptLine per child of WorkOrderProdDeliveries; for example a delivery with
		// QuantityRequired "3" and an OrderLine keyed K gives a line with Quantity "3" and
		// OrderLineKey K.
		while (eleWorkOrderProdDels.hasNext()) {
			Element eleWorkOrderProDel = eleWorkOrderProdDels.next();
			Element eleReceiptLine = XMLUtil.createChild(eleReceiptLines,
					"ReceiptLine");
			eleReceiptLine.setAttribute("ItemId",
					eleWorkOrderProDel.getAttribute("ItemId"));
			Element eleOrderLine = XMLUtil.getChildElement(eleWorkOrderProDel,
					"OrderLine");
			String strOrderLineKey = null;
			// Without an OrderLine child the key stays null and is passed as is to the
			// OrderLineKey attribute.
			if (!YFCCommon.isVoid(eleOrderLine)) {
				strOrderLineKey = eleOrderLine.getAttribute("OrderLineKey");
			}
			eleReceiptLine.setAttribute("OrderHeaderKey", orderHeaderKey);
			eleReceiptLine.setAttribute("OrderLineKey", strOrderLineKey);
			eleReceiptLine.setAttribute("Quantity",
					eleWorkOrderProDel.getAttribute("QuantityRequired"));
			eleReceiptLine.setAttribute("UnitOfMeasure",
					eleWorkOrderProDel.getAttribute("UnitOfMeasure"));
		}
		// receiveOrder is skipped when there are no product deliveries, but the receipt is still
		// closed below.
		if (eleReceiptLines.hasChildNodes()) {
			CommonUtil.invokeAPI(aEnvironment, "receiveOrder", inDocReceiveOrder);

		}
		// Invoke HDPostOrderToInvUpdateQ queue 
		postInventoryMesToCOM(aEnvironment,eleWorkOrder,orderHeaderKey);

		Document inDocCloseReceipt = XMLUtil.createDocument("Receipt");
		Element eleCloseRecept = inDocCloseReceipt.getDocumentElement();
		eleCloseRecept.setAttribute("ReceiptHeaderKey", receiptHeaderKey);
		eleCloseRecept.setAttribute("DocumentType", "0003");
		Element eleShipmentCloseReceipt = XMLUtil.createChild(
				eleCloseRecept, "Shipment");
		eleShipmentCloseReceipt.setAttribute("OrderHeaderKey", orderHeaderKey);
		CommonUtil.invokeAPI(aEnvironment, "closeReceipt", inDocCloseReceipt);
		debug("receiptProcess Method ends");
		// Returns the startReceipt output; confirmReturnWO ignores this value.
		return outDocStartReceipt;
	}

	
	/**
	 * This method is used to post the Output Message to the Queue.	
	 * @param aEnvironment
	 * @param eleWorkOrder
	 * @param orderHeaderKey
	 * @throws Exception
	 */
	private void postInventoryMesToCOM(YFSEnvironment aEnvironment,
			Element eleWorkOrder, String orderHeaderKey) throws Exception {
		
		debug("postInventoryMesToCOM Method starts");

		// Uses a template built in code that returns only the order, addresses, Extn, lines, line
		// Extn and Item.
		Document orderListOutDoc = getReturnOrderList(aEnvironment,
				orderHeaderKey);
		// Only the first Order of the list is used for the message.
		Element eleOrderOut = (Element) XPathUtil.getNode(orderListOutDoc,
				"/OrderList/Order");
		Element elePersonInfoBillToOut = XMLUtil.getChildElement(eleOrderOut,
				"PersonInfoBillTo");
		Element elePersonInfoShipToOut = XMLUtil.getChildElement(eleOrderOut,
				"PersonInfoShipTo");
		Element eleOrderExtnOut = XMLUtil
				.getChildElement(eleOrderOut, "Extn");
		Element eleOrderLinesOut = XMLUtil.getChildElement(eleOrderOut,
				"OrderLines");
		Iterator<Element> orderLineOut = XMLUtil.getChildren(eleOrderLinesOut);

		// setting complete order
		Document inDocToInventoryQueue = XMLUtil.createDocument("Order");
		// set attributes
		Element eleInInventoryQueue = inDocToInventoryQueue
				.getDocumentElement();
		// Copies header fields from the fetched order, not from the work order input.
		eleInInventoryQueue.setAttribute("DocumentType",
				eleOrderOut.getAttribute("DocumentType"));
		eleInInventoryQueue.setAttribute("DraftOrderFlag",
				eleOrderOut.getAttribute("DraftOrderFlag"));
		eleInInventoryQueue.setAttribute("EnterpriseCode",
				eleOrderOut.getAttribute("EnterpriseCode"));
		eleInInventoryQueue.setAttribute("OrderDate",
				eleOrderOut.getAttribute("OrderDate"));
		eleInInventoryQueue.setAttribute("SellerOrganizationCode",
				eleOrderOut.getAttribute("SellerOrganizationCode"));
		// set input
		Element eleInPersonInfoBill = XMLUtil.createChild(
				eleInInventoryQueue, "PersonInfoBillTo");
		Element eleInPersonInfoShip = XMLUtil.createChild(
				eleInInventoryQueue, "PersonInfoShipTo");
		XMLUtil.copyElement(inDocToInventoryQueue, elePersonInfoBillToOut,
				eleInPersonInfoBill);
		XMLUtil.copyElement(inDocToInventoryQueue, elePersonInfoShipToOut,
				eleInPersonInfoShip);
		Element eleInOrderExtn = XMLUtil.createChild(eleInInventoryQueue,
				"Extn");
		eleInOrderExtn.setAttribute("ExtnHostOrderReference",
				eleOrderExtnOut.getAttribute("ExtnHostOrderReference"));
		Element eleInOrderLines = XMLUtil.createChild(
				eleInInventoryQueue, "OrderLines");

		// Lines matched as service lines are skipped, lines matched as product deliveries are
		// added, and unmatched lines are skipped, so only product delivery lines reach the
		// message.
		while (orderLineOut.hasNext()) {
			Element tempLineElement = orderLineOut.next();
			String orderLineKey = tempLineElement.getAttribute("OrderLineKey");
			// Here the key is matched on the WorkOrderServiceLine and WorkOrderProdDelivery
			// elements themselves, against the whole owner document.
			Element workOrderLineElement = (Element) XPathUtil.getNode(eleWorkOrder
					.getOwnerDocument(),
							"WorkOrders/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine[@OrderLineKey='"
									+ orderLineKey + "']");
			if (null == workOrderLineElement) {
				workOrderLineElement = (Element) XPathUtil.getNode(eleWorkOrder
						.getOwnerDocument(),
						"WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@OrderLineKey='"
								+ orderLineKey + "']");
				if (null != workOrderLineElement) {
					Element eleOrderLineExtnOut = XMLUtil.getChildElement(
							tempLineElement, "Extn");
					Element eleOrderLineItemOut = XMLUtil.getChildElement(
							tempLineElement, "Item");
					// setting the complete InventoryQueue order lineelement
					Element eleInOrderLine = XMLUtil.createChild(
							eleInOrderLines, "OrderLine");
					// setting order line element
					eleInOrderLine.setAttribute("ShipNode",
							tempLineElement.getAttribute("ShipNode"));
					// Copies the whole line Extn, while Item gets only ItemID, ProductClass and
					// UnitOfMeasure.
					Element eleOrderLineExtnIn = XMLUtil.createChild(
							eleInOrderLine, "Extn");
					XMLUtil.copyElement(inDocToInventoryQueue,
							eleOrderLineExtnOut, eleOrderLineExtnIn);
					Element eleOrderLineItemIn = XMLUtil.createChild(
							eleInOrderLine, "Item");
					eleOrderLineItemIn.setAttribute("ItemID",
							eleOrderLineItemOut.getAttribute("ItemID"));
					eleOrderLineItemIn.setAttribute("ProductClass",
							eleOrderLineItemOut.getAttribute("ProductClass"));
					eleOrderLineItemIn.setAttribute("UnitOfMeasure",
							eleOrderLineItemOut.getAttribute("UnitOfMeasure"));
				}
			}
		}
		
		debug("postInventoryMesToCOM post message to queue");
		// Posted even when no line matched, in which case OrderLines is empty.
		CommonUtil.invokeService(aEnvironment, "HDPostOrderToInvUpdateQ",
				inDocToInventoryQueue);
		
	}
		
	/**
	 * Thie method is used to get the Order List of Return.
	 * @param aEnvironment
	 * @param orderHeaderKey
	 * @return Document
	 * @throws Exception
	 */
	private Document getReturnOrderList(YFSEnvironment aEnvironment,
			String orderHeaderKey) throws Exception {
		
		debug("getReturnOrderList Method starts");

		// The output template is built in code instead of read from a file; each child element
		// named here is asked for in the result.
		YFCDocument tempDocument = YFCDocument.createDocument("OrderList");
		YFCElement yeleOrderList = tempDocument.getDocumentElement();
		YFCElement yeleOrder = yeleOrderList.createChild("Order");
		// output template for fetching the required order data after receipt
		yeleOrder.createChild("Extn");
		yeleOrder.createChild("PersonInfoBillTo");
		yeleOrder.createChild("PersonInfoShipTo");
		YFCElement yeleOrderLines = yeleOrder.createChild("OrderLines");
		YFCElement yeleOrderLine = yeleOrderLines.createChild("OrderLine");
		yeleOrderLine.createChild("Extn");
		yeleOrderLine.createChild("Item");
		Document inDocOrderDetails = XMLUtil.createDocument("Order");
		Element eleInDOcOrderDetails = inDocOrderDetails.getDocumentElement();
		eleInDOcOrderDetails.setAttribute("OrderHeaderKey", orderHeaderKey);

		// This invokeAPI variant takes the template as a document rather than as a file path.
		Document outDocGetOrderDetails = CommonUtil.invokeAPI(aEnvironment,
				tempDocument.getDocument(), "getOrderList", inDocOrderDetails);

		debug("getReturnOrderList Method ends");
		debug("getReturnOrderList Method output"+outDocGetOrderDetails);
		
		return outDocGetOrderDetails;
	}

	private void debug(String aMsg) {

		// Skips the logger call when debug is off, but callers have already built the message
		// string.
		if (mIsDebugEnabled) {

			mLogger.debug(aMsg);
		}
	}

}
