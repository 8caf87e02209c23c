/*
 * Builds one changeOrder input for the order's lines and sends it. A line whose
 * PromisedApptStartDate has passed gets a DELIVERY_DATE_HOLD at status 1100. Its ORDER_LINE_HOLDS
 * is set to 1300 on every line, or, when the seller's location type is VIRTUAL, only on lines
 * whose ExtnTenderQuantity covers OrderedQty. The changeOrder output is then searched for lines
 * related to each input line, and an open WORKLIST_HOLD on a qualifying IN line's work order is
 * moved to status 1300.
 */
package com.lanladex.sterling.hold.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDResolveInputAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.workorder.api.HDUpdateMESWorkOrder;
import com.ibm.icu.text.SimpleDateFormat;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Resolves the ORDER_LINE_HOLDS of order lines and applies a delivery date
 * hold to lines whose promised appointment start date has passed.
 */
public class HDValidateAndRemoveHoldAPI extends HDBaseCustomAPI {

	// Logger variable
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDValidateAndRemoveHoldAPI.class);
	// Whether debug logging is enabled for this logger
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public void removeHold(YFSEnvironment aEnvironment, Document Order)
			throws Exception {

		mLogger.beginTimer("removeHold");
		mLogger.warn("executing removeHold method ");

		Element eleOrder = Order.getDocumentElement();

		// Accepts either an Order root or a root that wraps a child Order element; the seller code
		// used below is read from that element.
		if (!(eleOrder.getNodeName().equals("Order"))) {
			eleOrder = XMLUtil.getChildElement(eleOrder, "Order");
		}

		Document changeOrderInputDoc = XMLUtil.createDocument("Order");
		Element rootEle = changeOrderInputDoc.getDocumentElement();
		rootEle.setAttribute("Override", "Y");
		rootEle.setAttribute("SelectMethod", "WAIT");
		Element orderLinesEle = XMLUtil.createChild(rootEle, "OrderLines");
		// The location type decides whether hold release depends on the tendered quantity.
		boolean isBOSS = "VIRTUAL"
				.equals(new HDResolveInputAPI().getLocationType(aEnvironment,
						eleOrder.getAttribute("SellerOrganizationCode")));
		// The "//" path matches OrderLine elements under any Order in the document, not only under
		// eleOrder.
		NodeList soOrderLineList = XPathUtil.getNodeList(Order,
				"//Order/OrderLines/OrderLine");
		int soOrderLineListSize = soOrderLineList.getLength();
		String strSOOrderLineKey = null;
		String ReqShipDate = null;

		boolean holdflag = false;
		for (int i = 0; i < soOrderLineListSize; i++) {
			Element soOrderLineEle = (Element) soOrderLineList.item(i);
			strSOOrderLineKey = soOrderLineEle.getAttribute("OrderLineKey");

			// The pattern has no zone, so it is read in the default time zone; a value in another
			// format makes parse throw and aborts the call before changeOrder runs.
			SimpleDateFormat DATE_FORMAT_NOW = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			Date date = new Date();
			ReqShipDate = soOrderLineEle.getAttribute("PromisedApptStartDate");
			if (!YFCCommon.isVoid(ReqShipDate)) {
				Date date1 = DATE_FORMAT_NOW.parse(ReqShipDate);

				// Only a start time strictly earlier than now triggers the hold; holdflag is reset
				// after use so it does not spill into the next line.
				if (date.after(date1)) {
					holdflag = true;
				}

			}

			if (holdflag) {

				Element changeOrderLineEle = XMLUtil.createChild(orderLinesEle,
						"OrderLine");
				changeOrderLineEle.setAttribute("OrderLineKey",
						strSOOrderLineKey);

				Element holdsEle = XMLUtil.createChild(changeOrderLineEle,
						"OrderHoldTypes");
				Element holdEle = XMLUtil
						.createChild(holdsEle, "OrderHoldType");
				holdEle.setAttribute("Status", "1100");
				holdEle.setAttribute("HoldType", "DELIVERY_DATE_HOLD");
				holdflag = false;

			}

			// OrderHeaderKey is taken from the first line only, so all lines are expected to
			// belong to one order.
			if (i == 0) {
				rootEle.setAttribute("OrderHeaderKey",
						soOrderLineEle.getAttribute("OrderHeaderKey"));
				rootEle.setAttribute("Action", "MODIFY");
			}
			if (isBOSS) {
				mLogger.warn("inside condition isBOSS");
				Element soOrderLineExtnEle = XMLUtil.getChildElement(
						soOrderLineEle, "Extn");
				String extnTenderQtystr = soOrderLineExtnEle
						.getAttribute("ExtnTenderQuantity");
				// A blank tender quantity counts as 0.0 and never releases a line with a positive
				// OrderedQty. With tender 3 and ordered 2, 3 >= 2 releases the line. OrderedQty
				// has no blank guard and must parse.
				double extnTenderQty = extnTenderQtystr.trim().length() == 0 ? 0.0
						: Double.parseDouble(extnTenderQtystr);
				String orderedQtystr = soOrderLineEle
						.getAttribute("OrderedQty");
				double orderedQty = Double.parseDouble(orderedQtystr);
				if (extnTenderQty >= orderedQty) {
					mLogger.warn("inside condition extnTenderQty >= orderedQty");
					// A line may appear twice in the input, once with the delivery date hold and
					// once with the release, both under the same OrderLineKey.
					removeHold(orderLinesEle, soOrderLineEle);
				}
			} else
				removeHold(orderLinesEle, soOrderLineEle);

		}
		// changeOrder runs only when at least one line element was added.
		if (orderLinesEle.hasChildNodes()) {
			mLogger.warn("invoke changeOrder API");
			Document opDocChangeOrder = CommonUtil
					.invokeAPI(
							aEnvironment,
							"global/template/api/changeOrderonPOResolveHold.xml",
							"changeOrder", changeOrderInputDoc);
			mLogger.warn("invoke method resolveWorkOrderHold for related INSTALL Line");
			// The related lines of every SO line in the input are examined.
			for (int k = 0; k < soOrderLineListSize; k++) {
				resolveWorkOrderHold(aEnvironment, opDocChangeOrder,
						((Element) soOrderLineList.item(k)).getAttribute("OrderLineKey"));
			}
		}

	}

	/**
	 * Looks in the changeOrder output for lines whose parent relationship names an SO line with
	 * the given key, and releases an open WORKLIST_HOLD on each related IN line that has both a
	 * vendor number and a PO number.
	 */
	private void resolveWorkOrderHold(YFSEnvironment aEnvironment,
			Document opDocChangeOrder, String strSOOrderLineKey)
			throws Exception {

		mLogger.warn("inside resolveWorkOrderHold method");
		Element eleOrderLine = null;
		Element eleExtnOrderLine = null;
		Element eleWorkOrder = null;
		Element eleWorkOrderHoldType = null;

		String strVendorID = null;
		String strExtnPONumber = null;
		String strLineType = null;
		String strWorkOrderKey = null;

		boolean isWorkOrderHoldResolved = false;
		HDUpdateMESWorkOrder hdUpdateMESWorkOrder = new HDUpdateMESWorkOrder();

		Element eleOrder = opDocChangeOrder.getDocumentElement();

		NodeList ndListOrderLine = XPathUtil
				.getNodeList(
						eleOrder,
						"/Order/OrderLines/OrderLine[ParentOrderLineRelationships/OrderLineRelationship/ParentLine/@LineType='SO' and ParentOrderLineRelationships/OrderLineRelationship/ParentLine/@OrderLineKey='"
								+ strSOOrderLineKey + "']");
		for (int j = 0; j < ndListOrderLine.getLength(); j++) {

			eleOrderLine = (Element) ndListOrderLine.item(j);
			// Reset per line so a previous line's result cannot trigger a release here.
			isWorkOrderHoldResolved = false;
			eleWorkOrderHoldType = null;
			if (!YFCElement.isVoid(eleOrderLine)) {
				strLineType = eleOrderLine.getAttribute("LineType");
				eleExtnOrderLine = (Element) eleOrderLine
						.getElementsByTagName("Extn").item(0);
				if (!YFCElement.isVoid(eleExtnOrderLine)) {
					strVendorID = eleExtnOrderLine
							.getAttribute("ExtnMVendorNo");
					strExtnPONumber = eleExtnOrderLine
							.getAttribute("ExtnPONumber");

					// Only IN lines with both ExtnMVendorNo and ExtnPONumber filled qualify for
					// release.
					if ("IN".equals(strLineType)
							&& !YFCCommon.isStringVoid(strVendorID)
							&& !YFCCommon.isStringVoid(strExtnPONumber)) {
						isWorkOrderHoldResolved = true;
					}

					eleWorkOrder = (Element) eleOrderLine
							.getElementsByTagName("WorkOrder")
							.item(0);
					if (!YFCElement.isVoid(eleWorkOrder)) {
						strWorkOrderKey = eleWorkOrder
								.getAttribute("WorkOrderKey");
						// The work order is wrapped in its own document so the absolute /WorkOrder
						// path resolves against it.
						eleWorkOrderHoldType = (Element) XPathUtil
								.getXpathNode(
										XMLUtil.getDocumentForElement(eleWorkOrder),
										"/WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType[@HoldType='WORKLIST_HOLD' and @Status='1100']");
					}
					// The modify call is made only when the line qualifies and its work order
					// carries the hold at status 1100.
					if (isWorkOrderHoldResolved
							&& !YFCCommon.isVoid(eleWorkOrderHoldType)) {
						hdUpdateMESWorkOrder.invokemodifyWorkOrderAPI(
								aEnvironment, strWorkOrderKey,
								"WORKLIST_HOLD", "1300");
					}

				}
			}

		}
	}

	/**
	 * Appends a line to the changeOrder input that sets this line's ORDER_LINE_HOLDS to status
	 * 1300 with a fixed reason text.
	 */
	private void removeHold(Element orderLinesEle, Element soOrderLineEle) {
		mLogger.warn("inside removeHold method");
		Element orderLineEle = XMLUtil.createChild(orderLinesEle,
				"OrderLine");
		orderLineEle.setAttribute("OrderLineKey",
				soOrderLineEle.getAttribute("OrderLineKey"));
		orderLineEle.setAttribute("Action", "MODIFY");

		Element orderHoldTypesEle = XMLUtil.createChild(orderLineEle,
				"OrderHoldTypes");
		Element orderHoldTypeEle = XMLUtil.createChild(orderHoldTypesEle,
				"OrderHoldType");
		orderHoldTypeEle
				.setAttribute("HoldType",
						"ORDER_LINE_HOLDS");
		orderHoldTypeEle.setAttribute("ReasonText",
				"Complete PO Received");
		orderHoldTypeEle.setAttribute("Status",
				"1300");
	}

}
