/*
 * For each WorkOrder in the input, looks up the stored work order and pushes the confirmed
 * delivered quantities onto it and its orders. Each stored WorkOrderProdDelivery is matched by
 * LineNo against the input quantities, and the result feeds three new documents: a changeOrder for
 * the return order, a changeOrder for the sales order the lines derive from, and a
 * modifyWorkOrder. These are sent in that order, followed by changeWorkOrderStatus and the
 * HDConfirmReturnWO service. All of this happens only when getWorkOrderList finds the work order.
 * The same input document object is returned.
 */
package com.lanladex.sterling.returnworkorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.sterlingcommerce.tools.datavalidator.XmlUtils;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Custom API that confirms fetched return work orders against the stored work order data.
 */
public class HDUpdateReturnOrderForFetchAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDUpdateReturnOrderForFetchAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Expects a root holding WorkOrder elements with WorkOrderNo, NodeKey and EnterpriseCode, each
	 * with WorkOrderProdDelivery children carrying LineNo and QuantityDelivered. Any exception
	 * from an API call or number parsing propagates out. Calls already made for earlier work
	 * orders are not undone by this method.
	 */
	public Document updateReturnWOFetchConform(YFSEnvironment aEnvironment, Document docInputDoc) throws Exception {

		Element eleInWorkOrders = docInputDoc.getDocumentElement();

		// Get the list of WorkOrder nodes
		NodeList iterInWorkOrder = eleInWorkOrders.getElementsByTagName("WorkOrder");
		// getElementsByTagName matches WorkOrder elements at any depth under the root, not only
		// direct children.
		int iWorkOrderCount = iterInWorkOrder.getLength();
		Element eleWorkOrder = null;

		String strInWorkOrderNo = null;
		String strInNodeKey = null;
		String strEntCod = null;

		Document docWorkOrderListInput = null;
		Element eleWorkOrderListInput = null;

		Document docGetWorkOrderListOutput = null;

		Element eleOutWorkOrder = null;
		String strOutWOKey = null;
		Document inDocChangeWorkOrderStatus = null;
		Element eleChangeWorkOrderStatus = null;
		Document inDocModifyWorkOrder = null;
		Element eleModifyWorkOrder = null;

		String strQuantityRequired = null;

		String strROnumber = null;

		NodeList inWOProdDels = null;
		Element inWOProdDelivery = null;

		// Maps LineNo to QuantityDelivered for the current work order. If an input repeats a
		// LineNo, the later QuantityDelivered overwrites the earlier one.
		HashMap<String, String> hmWOLineNoQuantity = new HashMap<String, String>();

		Document docOutChangeWorkOrderStatus = null;

		for (int j = 0; j < iWorkOrderCount; j++) {

			eleWorkOrder = (Element) iterInWorkOrder.item(j);

			// Clearing the HashMap..
			hmWOLineNoQuantity.clear();

			strInWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
			strInNodeKey = eleWorkOrder.getAttribute("NodeKey");
			strEntCod = eleWorkOrder.getAttribute("EnterpriseCode");

			// Input Document is created to call getWorkOrderList.
			docWorkOrderListInput = XMLUtil.createDocument("WorkOrder");
			eleWorkOrderListInput = docWorkOrderListInput.getDocumentElement();
			eleWorkOrderListInput.setAttribute("WorkOrderNo", strInWorkOrderNo);
			eleWorkOrderListInput.setAttribute("NodeKey", strInNodeKey);
			eleWorkOrderListInput.setAttribute("EnterpriseCode", strEntCod);

			/*
			 * Input document to changeWorkOrderStatus for transaction
			 * FETCH_COMFORMED.7001.ex
			 */
			inDocChangeWorkOrderStatus = XMLUtil.createDocument("WorkOrder");
			eleChangeWorkOrderStatus = inDocChangeWorkOrderStatus.getDocumentElement();
			eleChangeWorkOrderStatus.setAttribute("WorkOrderNo", strInWorkOrderNo);
			eleChangeWorkOrderStatus.setAttribute("EnterpriseCode", strEntCod);
			eleChangeWorkOrderStatus.setAttribute("NodeKey", strInNodeKey);
			// changeWorkOrderStatus gets a fixed drop status and transaction id regardless of the
			// quantities confirmed.
			eleChangeWorkOrderStatus.setAttribute("BaseDropStatus", "1100.725");
			eleChangeWorkOrderStatus.setAttribute("TransactionId", "FETCH_COMFORMED.7001.ex");

			// Work order document carrying the delivered quantities
			inDocModifyWorkOrder = XMLUtil.createDocument("WorkOrder");
			eleModifyWorkOrder = inDocModifyWorkOrder.getDocumentElement();
			eleModifyWorkOrder.setAttribute("WorkOrderNo", strInWorkOrderNo);
			eleModifyWorkOrder.setAttribute("EnterpriseCode", strEntCod);
			eleModifyWorkOrder.setAttribute("NodeKey", strInNodeKey);

			/*
			 * Moving Quantitys from input doc to HashMap with Linno as key
			 * -START
			 */
			inWOProdDels = eleWorkOrder.getElementsByTagName("WorkOrderProdDelivery");

			// Example: deliveries with LineNo 1/QuantityDelivered 3 and LineNo 2/QuantityDelivered
			// 5 give the map {1=3, 2=5}.
			for (int i = 0; i < inWOProdDels.getLength(); i++) {
				inWOProdDelivery = (Element) inWOProdDels.item(i);
				// Adding to HashMap with key as LineNo
				hmWOLineNoQuantity.put(inWOProdDelivery.getAttribute("LineNo"),
						inWOProdDelivery.getAttribute("QuantityDelivered"));
			}
			/*
			 * Moving Quantitys from input doc to HashMap with Linno as key -END
			 */

			docGetWorkOrderListOutput = CommonUtil.invokeAPI(aEnvironment,
					"global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList",
					docWorkOrderListInput);
			Document getOrderlistOutPut = null;
			// Processing continues unless the count is exactly "0". A missing attribute reads as
			// an empty string and also continues.
			if (!docGetWorkOrderListOutput.getDocumentElement().getAttribute("TotalNumberOfRecords")
					.equals("0")) {

				/*
				 * Input Document is created to call changeOrder -START
				 */
				Document inDocReturnOrderChange = XMLUtil.createDocument("Order");
				Element eleReturnOrderElement = inDocReturnOrderChange.getDocumentElement();
				Element eleReturnOrderLines = XMLUtil.createChild(eleReturnOrderElement, "OrderLines");
				Element eleReturnOrderLine = null;
				Element eleReturnOrderLineExtn = null;

				Document inDocSalesOrderChange = XMLUtil.createDocument("Order");
				Element eleSalesOrderElement = inDocSalesOrderChange.getDocumentElement();
				Element eleSalesOrderLines = XMLUtil.createChild(eleSalesOrderElement, "OrderLines");
				Element eleSalesOrderLine = null;

				// Only the first matching WorkOrder in the list output is used.
				eleOutWorkOrder = (Element) XPathUtil.getNodeUsingCachedXPath(docGetWorkOrderListOutput,
						"WorkOrders/WorkOrder");
				strOutWOKey = eleOutWorkOrder.getAttribute("WorkOrderKey");
				eleModifyWorkOrder.setAttribute("WorkOrderKey", strOutWOKey);
				Element eleModifyWorkOrderProddels = XMLUtil.createChild(eleModifyWorkOrder,
						"WorkOrderProdDeliveries");

				NodeList outWOProdDeliveries = eleOutWorkOrder
						.getElementsByTagName("WorkOrderProdDelivery");

				// Filled from the first delivery line's Order and kept for all later lines. The
				// return order changeOrder therefore targets that one header.
				String outOrderHeaderkey = null;
				Element eleTempWorkOrderProdDelivery = null;
				String strJBCEventQty = null;
				String strJBXEventQty = null;
				// Overwritten on every delivery line, so the sales order changeOrder uses the
				// header key of the last line.
				String salesOrderHeaderKey = null;
				String strROLineNo = null;

				for (int i = 0; i < outWOProdDeliveries.getLength(); i++) {
					eleTempWorkOrderProdDelivery = (Element) outWOProdDeliveries.item(i);

					strQuantityRequired = eleTempWorkOrderProdDelivery.getAttribute("QuantityRequired");
					Element eleOrderLine = XMLUtil.getChildElement(eleTempWorkOrderProdDelivery,
							"OrderLine");

					Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
					String outOrderLineKey = eleOrderLine.getAttribute("OrderLineKey");

					String salesOrderLineKey = eleOrderLine.getAttribute("DerivedFromOrderLineKey");
					salesOrderHeaderKey = eleOrderLine
							.getAttribute("DerivedFromOrderHeaderKey");

					// Every stored delivery line adds its source sales order line to the sales
					// changeOrder, whether or not a quantity was confirmed.
					eleSalesOrderLine = XMLUtil.createChild(eleSalesOrderLines, "OrderLine");
					eleSalesOrderLine.setAttribute("OrderLineKey", salesOrderLineKey);

					strROLineNo = XMLUtil.getAttribute(eleOrderLineExtn, "ExtnHostOrderReference");

					Element eleOrder = XMLUtil.getChildElement(eleOrderLine, "Order");
					strROnumber = XMLUtil.getAttribute(eleOrder, "OrderNo");
					if (YFCObject.isNull(outOrderHeaderkey)) {
						outOrderHeaderkey = eleOrder.getAttribute("OrderHeaderKey");
					}
					// Looks up the stored line's LineNo. A line absent from the input yields null
					// and takes the zero-quantity branch below.
					String strQuantityDeliveredFromConfInput = hmWOLineNoQuantity
							.get(eleTempWorkOrderProdDelivery.getAttribute("LineNo"));

					/*
					 * If there is a value of quantity delivered in the input
					 * document then corresponding quantity is used as the
					 * ordered quantity of the return order line
					 */
					if (!XmlUtils.isVoid(strQuantityDeliveredFromConfInput)) {

						eleReturnOrderLine = XMLUtil.createChild(eleReturnOrderLines, "OrderLine");
						eleReturnOrderLine.setAttribute("OrderLineKey", outOrderLineKey);
						eleReturnOrderLineExtn = XMLUtil.createChild(eleReturnOrderLine, "Extn");

						Element eleModifyWorkOrderProdDel = XMLUtil.createChild(eleModifyWorkOrderProddels,
								"WorkOrderProdDelivery");
						eleModifyWorkOrderProdDel.setAttribute("QuantityDelivered",
								strQuantityDeliveredFromConfInput);
						eleModifyWorkOrderProdDel.setAttribute("LineNo",
								eleTempWorkOrderProdDelivery.getAttribute("LineNo"));

						// Double.parseDouble throws NumberFormatException if either quantity is
						// not numeric.
						double dblQuantityDeliveredFromConfInput = Double.parseDouble(strQuantityDeliveredFromConfInput);
						double dblQuantityRequired = Double.parseDouble(strQuantityRequired);

						// Example: required 5 and delivered 3 give OrderedQty "3", strJBCEventQty
						// "3" and strJBXEventQty "2.0". With required 5 and delivered 5,
						// OrderedQty keeps the original "5" string.
						double dblDiffQty = dblQuantityRequired - dblQuantityDeliveredFromConfInput;
						if (dblQuantityDeliveredFromConfInput == dblQuantityRequired) {

							eleReturnOrderLine.setAttribute("OrderedQty", strQuantityRequired);
							strJBCEventQty = strQuantityRequired;
						} else {
							eleReturnOrderLine.setAttribute("OrderedQty", strQuantityDeliveredFromConfInput);
							strJBCEventQty = strQuantityDeliveredFromConfInput;
							strJBXEventQty = String.valueOf(dblDiffQty);
						}
					} else {
						// No delivered quantity for this line: return order line gets zero quantity
						eleReturnOrderLine = XMLUtil.createChild(eleReturnOrderLines, "OrderLine");
						eleReturnOrderLine.setAttribute("OrderLineKey", outOrderLineKey);
						eleReturnOrderLine.setAttribute("OrderedQty", "0");
					}
				}

				eleReturnOrderElement.setAttribute("OrderHeaderKey", outOrderHeaderkey);

				// call getOrderList with order header key to get all the
				// lines of the return order
				Document getOrderlistinput = XMLUtil.createDocument("Order");
				Element getOrderListInEle = getOrderlistinput.getDocumentElement();
				getOrderListInEle.setAttribute("OrderHeaderKey", outOrderHeaderkey);
				// The enterprise code and document type are fixed here rather than taken from the
				// input work order.
				getOrderListInEle.setAttribute("EnterpriseCode", "HDUS");
				getOrderListInEle.setAttribute("DocumentType", "0003");

				Document getOrderListOutput = CommonUtil.invokeAPI(aEnvironment,
						"global/template/api/getOrderListForDelivery.xml", "getOrderList",
						getOrderlistinput);

				// Mark the service line of the work order as done on the
				// return order
				Element rootele = docGetWorkOrderListOutput.getDocumentElement();
				// The leading // searches the whole list output and returns the first service
				// line's OrderLineKey. That key is the one marked Done below.
				String orderLineKey = XPathUtil.getString(rootele,
						"//WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/@OrderLineKey");
				Element orderlistele = getOrderListOutput.getDocumentElement();

				Element orderEle = XMLUtil.getChildElement(orderlistele, "Order");
				Element orderLines = XMLUtil.getChildElement(orderEle, "OrderLines");
				NodeList ndlstOrderLine = orderLines.getElementsByTagName("OrderLine");
				int length = ndlstOrderLine.getLength();
				Element eleOrderLine = null;
				Element eleordlineextn = null;
				for (int i = 0; i < length; i++) {
					eleOrderLine = (Element) ndlstOrderLine.item(i);
					if (!YFCCommon.isVoid(eleOrderLine)) {
						String ordLineKey = eleOrderLine.getAttribute("OrderLineKey");
						// Key comparison ignores case. A matching line is appended to the return
						// order changeOrder with line status 1000 "Done".
						if (!YFCCommon.isStringVoid(ordLineKey) && ordLineKey.equalsIgnoreCase(orderLineKey)) {
							Element serviceline = XMLUtil.createChild(eleReturnOrderLines, "OrderLine");
							Element extnserviceline = XMLUtil.createChild(serviceline, "Extn");
							serviceline.setAttribute("OrderLineKey", ordLineKey);
							extnserviceline.setAttribute("ExtnSVSLineStatus", "1000");
							extnserviceline.setAttribute("ExtnSVSLineStatusDesc", "Done");
						}

					}
				}

				/*
				 * Update the header ExtnSVSOrderStatus to "1000-Done" when the
				 * return order has a single DS line, or when all the RO
				 * lines (itemgroup code = DS) have ExtnSVSLineStatus "1000".
				 */

				NodeList dslinelist = XPathUtil.getXpathNodeList(getOrderListOutput,
						"/OrderList/Order/OrderLines/OrderLine[@ItemGroupCode='DS']");
				// These DS lines come from getOrderList, read before this changeOrder is sent.
				// Their statuses do not yet include the service line being marked Done above.
				int len = dslinelist.getLength();
				int count = 0;

				// With exactly one DS line, the header is marked Done directly. In that case count
				// stays 0, which differs from len 1, so the block below adds no second Extn.
				if (1 == len) {
					Element root = inDocReturnOrderChange.getDocumentElement();
					Element Extn = XMLUtil.createChild(root, "Extn");
					Extn.setAttribute("ExtnSVSOrderStatus", "1000");
					Extn.setAttribute("ExtnSVSOrderStatusDesc", "Done");
				} else if (len > 1) {
					// A DS line counts as done if it already has ExtnSVSLineStatus 1000 or if it
					// is the service line being marked Done in this call. Example: three DS lines,
					// two already at 1000 and the third being the service line, give count 3,
					// which equals len 3.
					for (int counter = 0; counter < len; counter++) {
						Element dsline = (Element) dslinelist.item(counter);
						Element lineExtn = XMLUtil.getChildElement(dsline, "Extn");

						String ExtnSVSLinSta = lineExtn.getAttribute("ExtnSVSLineStatus");

						String dsLineKey = dsline.getAttribute("OrderLineKey");
						if ("1000".equalsIgnoreCase(ExtnSVSLinSta)
								|| (!YFCCommon.isStringVoid(dsLineKey) && dsLineKey.equalsIgnoreCase(orderLineKey))) {
							count++;
						}
					}
				}

				// When no DS lines exist, count 0 equals len 0, so the header is also marked Done.
				if (!YFCCommon.isVoid(count) && count == len) {
					Element root = inDocReturnOrderChange.getDocumentElement();
					Element Extn = XMLUtil.createChild(root, "Extn");
					Extn.setAttribute("ExtnSVSOrderStatus", "1000");
					Extn.setAttribute("ExtnSVSOrderStatusDesc", "Done");
				}

				// The Override flag is set on the return order changeOrder just before it is sent.
				inDocReturnOrderChange.getDocumentElement().setAttribute("Override", "Y");

				CommonUtil.invokeAPI(aEnvironment, "changeOrder", inDocReturnOrderChange);

				/*
				 * Call to changeOrder on the Sales Order with the lines the
				 * return order lines were derived from
				 */

				eleSalesOrderElement.setAttribute("OrderHeaderKey", salesOrderHeaderKey);

				// SelectMethod WAIT is set on the sales order changeOrder.
				eleSalesOrderElement.setAttribute("SelectMethod", "WAIT");
				if (inDocSalesOrderChange.hasChildNodes()) {
					CommonUtil.invokeAPI(aEnvironment, "changeOrder", inDocSalesOrderChange);
				}
				// Sent after both order changes. It carries the WorkOrderKey from the list output
				// and only the lines that had a confirmed quantity.
				CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", inDocModifyWorkOrder);

				// The output template shapes the returned work order, which becomes the
				// confirmation service's input below.
				docOutChangeWorkOrderStatus = CommonUtil.invokeAPI(aEnvironment,
						"global/template/api/changeWorkOrderStatus_RO.xml",
						"changeWorkOrderStatus", inDocChangeWorkOrderStatus);

				/*
				 * HDConfirmReturnWO service is invoked with the work order
				 * returned by changeWorkOrderStatus
				 */

				Document docInConfirmWO = XMLUtil.createDocument("WorkOrders");
				Element eleInConfirmWO = docInConfirmWO.getDocumentElement();
				Element eleConfirmWorkOrder = XMLUtil.createChild(eleInConfirmWO, "WorkOrder");

				// Copies the changeWorkOrderStatus output root into the new WorkOrder element,
				// wrapping it under a WorkOrders root.
				XMLUtil.copyElement(docInConfirmWO, docOutChangeWorkOrderStatus.getDocumentElement(), eleConfirmWorkOrder);

				CommonUtil.invokeService(aEnvironment, "HDConfirmReturnWO", docInConfirmWO);


			}
		}

		// Callers receive the input they passed in. The results of the API and service calls are
		// not returned.
		return docInputDoc;
	}

}
