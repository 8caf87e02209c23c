/*
 * Checks whether the sales order behind a shipment has all of its PROD lines picked, and resolves
 * the not-picked alert for their work orders when it has. The OrderHeaderKey comes from the first
 * shipment line, and one getOrderList call fetches the order lines, work orders and status rows.
 * Each shipment line is then matched to its order lines. Status 3350 rows for the shipment's
 * release are queued in one changeOrderStatus document that moves them to 3350.200. Quantities in
 * either status are summed against OrderedQty to count picked lines. The queued status change is
 * sent first, then one service call per distinct work order, and the input document is returned
 * unchanged.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class IsSalesOrderPicked {

	/**
	 * Both logger fields are static, so the debug flag is read once at class load and later
	 * log-level changes do not affect debug().
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(IsSalesOrderPicked.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * All the work is done through API and service calls; the returned document is the caller's
	 * own input, untouched.
	 */
	public Document process(YFSEnvironment aEnvironment,
			Document aInDoc) throws Exception {
		
		debug("---- process method Starts ---- ");
		
		// reading the input document//
	 Element aInDocElement = aInDoc.getDocumentElement();
	 Element shipmentsElement = XMLUtil.getChildElement(aInDocElement, "ShipmentLines");
	 Element shipmentLineElement = XMLUtil.getChildElement(shipmentsElement, "ShipmentLine");
	 // getElementsByTagName returns ShipmentLine elements at any depth under ShipmentLines, in
	 // document order, so every line is visited, not only the first one used for the header key.
	 NodeList shipmentLineNodeList = shipmentsElement.getElementsByTagName("ShipmentLine");
	 String orderHeaderKey = shipmentLineElement.getAttribute("OrderHeaderKey");
	 
		// Creating the template document for getOrderList API //
	 YFCDocument getOrderListTemplateDoc  = YFCDocument.createDocument("OrderList");
	 YFCElement orderListInDoc = getOrderListTemplateDoc.getDocumentElement();

	 YFCElement orderElement = orderListInDoc.createChild("Order");
	 YFCElement orderLinesElement = orderElement.createChild("OrderLines");
	 YFCElement orderLineElement = orderLinesElement.createChild("OrderLine");
	 orderLineElement.setAttribute("PrimeLineNo", "");
	 orderLineElement.setAttribute("OrderLineKey", "");
	 orderLineElement.setAttribute("OrderedQty", "");
	 orderLineElement.setAttribute("ItemGroupCode", "");

	 YFCElement workOrdersEle =	orderLineElement.createChild("WorkOrders");
	 workOrdersEle.setAttribute("NumberOfWorkOrders", "");
	 YFCElement workOrderEle = workOrdersEle.createChild("WorkOrder");
	 workOrderEle.setAttribute("WorkOrderKey", "");
	 workOrderEle.setAttribute("WorkOrderNo", "");


	 YFCElement orderStatusesElement = orderLineElement.createChild("OrderStatuses"); 
	 YFCElement orderStatuseElement = orderStatusesElement.createChild("OrderStatus");
	 orderStatuseElement.setAttribute("Status", "");
	 orderStatuseElement.setAttribute("StatusQty", "");
	 orderStatuseElement.setAttribute("OrderReleaseKey", "");


	 // Creating the input document for getOrderList API //
	 YFCDocument getOrderInDoc = YFCDocument.createDocument("Order");
	 YFCElement orderDoc = getOrderInDoc.getDocumentElement();
	 orderDoc.setAttribute("OrderHeaderKey", orderHeaderKey);

	 //Document for changeOrderStatus API//
	 Document docInChangeOrderStatus = XMLUtil.createDocument("OrderStatusChange");
	 Element eleInChangeOrderStatus = docInChangeOrderStatus.getDocumentElement();
	 eleInChangeOrderStatus.setAttribute("OrderHeaderKey", orderHeaderKey);
	 eleInChangeOrderStatus.setAttribute("IgnoreTransactionDependencies", "Y");
	 eleInChangeOrderStatus.setAttribute("TransactionId", "SHIPMENT_PICKED.0001.ex");
	 eleInChangeOrderStatus.setAttribute("Override", "Y");

	 Element eleChangeOrderLines = XMLUtil.createChild(
			 eleInChangeOrderStatus, "OrderLines");
	 // This flag is set by the first 3350 match on any line and is never cleared.
	 boolean isChangeOrderStatusReqd = false;
	 // invoking getOrderList API//

	 Document orderListOpDoc = CommonUtil.invokeAPI(aEnvironment, getOrderListTemplateDoc.getDocument(), "getOrderList", getOrderInDoc.getDocument());       	   
	 orderListOpDoc.getDocumentElement();

	 // A PROD line counts as picked when its summed status quantity equals its ordered quantity;
	 // the two counters are compared once all shipment lines have been processed.
	 int noOfProdLines = 0;
	 int noOfPickedProdLines = 0;
	 // workOrderList holds the keys already seen so that workListDocuments gets one input document
	 // per distinct work order.
	 ArrayList<String> workOrderList = new ArrayList<String>();
	 ArrayList<Document> workListDocuments = new ArrayList<Document>();
	 for (int j = 0; j < shipmentLineNodeList.getLength(); j++) {

		 Element eleShipmentLine = (Element) shipmentLineNodeList.item(j);
		 String strOrderLineKeyForShipmentLine = eleShipmentLine.getAttribute("OrderLineKey");
		 String strShipmentReleaseKey = eleShipmentLine.getAttribute("OrderReleaseKey");
		 
		 // The OrderLineKey is spliced into the XPath predicate, so only order lines with the same
		 // key as this shipment line are returned.
		 NodeList orderLineNodeList = XPathUtil.getXpathNodeList(orderListOpDoc,
					"OrderList/Order/OrderLines/OrderLine[@OrderLineKey='" + strOrderLineKeyForShipmentLine + "']");
		 
		 for (int i = 0; i < orderLineNodeList.getLength(); i++) {
			
			 
			// statusQty restarts at zero for each order line, so quantities never carry over from
			// one line to the next.
			String statusCode = "3350.200";
			String status = null;
			double statusQty = 0;
			String statusQuantity = null;

			 Element orderLine = (Element) orderLineNodeList.item(i);

			 // Double.parseDouble throws on an empty or non-numeric OrderedQty, and nothing here
			 // catches it, so process ends with the exception.
			 double orderedQty =	Double.parseDouble(orderLine.getAttribute("OrderedQty"));
			 String strOrderLineKey = orderLine.getAttribute("OrderLineKey");
			 String itemGroupCode = orderLine.getAttribute("ItemGroupCode");

			 
			 	 
			 // Lines whose ItemGroupCode is not PROD are skipped entirely: they add no work order,
			 // queue no status change and do not count toward either counter.
			 if (itemGroupCode.equals("PROD") && strOrderLineKeyForShipmentLine.equals(strOrderLineKey)) {

				 noOfProdLines = noOfProdLines + 1;
				 
				 Element workOrdEle = (Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(orderLine), "//WorkOrders/WorkOrder");
				 // An order line with no WorkOrder is still counted as a PROD line; it just
				 // contributes no alert resolution.
				 if (null != workOrdEle ) {
					 String workOrderKey = workOrdEle.getAttribute("WorkOrderKey");
					 // When several lines or shipment lines share one work order, the service is
					 // invoked for it only once.
					 if (!workOrderList.contains(workOrderKey)) {
						 workOrderList.add(workOrderKey);

						 YFCDocument docWorkOrder = YFCDocument.createDocument("WorkOrder");
						 YFCElement workOrderElement = docWorkOrder.getDocumentElement();
						 workOrderElement.setAttribute("WorkOrderKey", workOrderKey);

						 String workOrderNo = ((Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(orderLine), "//WorkOrders/WorkOrder")).getAttribute("WorkOrderNo");
						 workOrderElement.setAttribute("WorkOrderNo", workOrderNo);
						 workListDocuments.add(docWorkOrder.getDocument());
					 }
				 }
				 
				 // Only the first OrderStatuses element of the line is read; its OrderStatus
				 // children are the per-status quantity rows.
				 NodeList orderStsElement = ((Element) orderLine.getElementsByTagName("OrderStatuses").item(0))
						 .getElementsByTagName("OrderStatus");

				 for (int k = 0; k < orderStsElement.getLength(); k++) {

					 Element orderStElement = (Element) orderStsElement.item(k);
					 status = orderStElement.getAttribute("Status");
					 statusQuantity = orderStElement.getAttribute("StatusQty");
					 String releaseKey = orderStElement.getAttribute("OrderReleaseKey");

					 // Only 3350 rows on the same release as the shipment line are queued, each
					 // carrying its own StatusQty as the quantity to move.
					 if ( (null != status) && status.equals("3350") && strShipmentReleaseKey.equals(releaseKey)) {
						 
						  
						 Element eleChangeOrderLine = XMLUtil.createChild(
								 eleChangeOrderLines, "OrderLine");
						 eleChangeOrderLine.setAttribute("OrderLineKey", strOrderLineKey);
						 eleChangeOrderLine.setAttribute("OrderReleaseKey", orderStElement.getAttribute("OrderReleaseKey"));
						 eleChangeOrderLine.setAttribute("BaseDropStatus", "3350.200");
						 eleChangeOrderLine.setAttribute("Quantity",statusQuantity);

						 isChangeOrderStatusReqd = true ;
					 }

					 // Rows already in 3350.200 and rows still in 3350 both count, whatever their
					 // release, so lines being moved in this call already count as picked; e.g.
					 // ordered 5, with 3 in 3350.200 and 2 in 3350, gives 5 and the line counts as
					 // picked.
					 if ( (null != status)&& (!YFCCommon.isStringVoid(statusCode)) && status.equals(statusCode))
					 {
						 statusQty = statusQty + Double.parseDouble(orderStElement.getAttribute("StatusQty"));
					 }
					 else if("3350".equals(status))
					 {
						 statusQty = statusQty + Double.parseDouble(orderStElement.getAttribute("StatusQty"));
					 }
				 }

				 // The match must be exact: 4 of 5 ordered does not count, and neither does a
				 // total above the ordered quantity.
				 int isEqual =	Double.compare(statusQty, orderedQty);
				 if ( isEqual == 0) {
					 noOfPickedProdLines = noOfPickedProdLines + 1;
				 }
			 }
		 }
	 }
	 		
	// One changeOrderStatus call carries every queued line, and it runs before any alert is
	// resolved.
	if (isChangeOrderStatusReqd) {
		CommonUtil.invokeAPI(aEnvironment, "changeOrderStatus",
				docInChangeOrderStatus);
	}
	
	 // With no PROD lines both counters are 0 and the branch is taken, but the work order list is
	 // then empty, so no service is invoked.
	 if (noOfProdLines == noOfPickedProdLines) {

		 for (int i = 0; i < workListDocuments.size(); i++) {
			 Document workOrderDocument = workListDocuments.get(i);
			CommonUtil
			.invokeService(aEnvironment,
					"HDResolveShipmentNotPickedAlert",
					workOrderDocument);
		 }
	 }

		
		debug("---- process method Ends ---- ");
		return aInDoc;
		
	}
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
