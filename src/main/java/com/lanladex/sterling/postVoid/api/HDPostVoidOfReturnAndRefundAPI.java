/*
 * Post-voids return receipts for the lines of an incoming changeOrder document, using return
 * orders stored earlier in the environment under PO_ORDERLIST. Each input line's negated
 * ExtnReturnReceivedQuantity is spread over the status 3900 or 3950 quantities of the return lines
 * derived from it. Each voided share is recorded in a ToBeVoided document, mapped to receipt lines
 * and sent as unreceiveOrder calls in one multiApi. A second multiApi then runs changeOrder calls
 * that cut the return lines' OrderedQty. Matching tracking events are deleted, and the input is
 * finally sent to changeOrder and returned.
 */
package com.lanladex.sterling.postVoid.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDChargeTaxUtil;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDPostVoidOfReturnAndRefundAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
	.instance(HDPostVoidOfReturnAndRefundAPI.class);

	/**
	 * Read once when the class loads, so a log level changed later does not affect debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();


	/**
	 * Returns the same input document, with its HDEventList removed and Override set, after every
	 * API call has run; any failure before the final changeOrder leaves the earlier multiApi work
	 * done.
	 */
	public Document processPostVoidOfReturnAndRefund(
			YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		mLogger.beginTimer("processPostVoidOfReturnAndRefund - Start");

		// Must be placed on the environment earlier in the same transaction; return orders are
		// read from it rather than queried here.
		Document getOrderListDoc = (Document) aEnvironment
		.getTxnObject("PO_ORDERLIST");
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		HDChargeTaxUtil chargeTaxUtilAPI = new HDChargeTaxUtil();

		/* Check if there Return Orders are existing at all */
		NodeList tempNLDelOrders = XPathUtil.getXpathNodeList(getOrderListDoc,
		"OrderList/Order[@DocumentType='0003']");
		int len = tempNLDelOrders.getLength();

		// Fails before any document is built or any API is called.
		if (len == 0) {
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10001");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb
			.append("No Return Orders Found in Correct Status for Return");
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		}

		YFCDocument yfcInDoc = YFCDocument.getDocumentFor(inDoc);
		yfcInDoc.getDocumentElement().setAttribute("SelectMethod", "WAIT");

		YFCNodeList<YFCElement> orderLineList = yfcInDoc.getDocumentElement()
		.getElementsByTagName("OrderLine");

		YFCElement orderLineElement = null;
		YFCElement inputLineTaxesEle = null;
		YFCElement extnEle = null;
		NodeList eligibleNodeList = null;
		Element eligibleOrderLineElement = null;
		NodeList orderStatusNL = null;
		String orderHeaderKey = null;
		String orderLineKey = null;
		Document docHDEvent = null;

		YFCDocument toBeVoid = YFCDocument.createDocument("ToBeVoided");

		// Every OrderLine under the input root is counted, at any depth.
		int orderLineCount = orderLineList.getLength();

		YFCDocument multiAPIInputDoc;
		YFCElement inputOrderEle;

		multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
		inputOrderEle = YFCDocument.createDocument("Order").getDocumentElement();
		inputOrderEle.setAttribute("Override", "Y");

		YFCDocument unRecieveMultiAPIInputDoc = YFCDocument
		.createDocument("MultiApi");

		Set<String> orderHeaderKeys = new HashSet<String>();
		double returnReceivedQuantity = 0.0;
		String extnReturnReceivedQtyStr = null;
		String lastReceivedQtyStr = null;
		String orderLineKeyStr = null;
		int eligibleNodeListLt = 0;
		String strReturnOrderNo = null;

		YFCElement orderLineEle = null;

		// returnReceivedQuantity carries over between lines, but it is zero at the start of each
		// later line, since a non-zero remainder throws at the end of the previous one.
		for (int count = 0; count < orderLineCount; count++) {
			orderLineElement = orderLineList.item(count);
			orderLineKeyStr = orderLineElement.getAttribute("OrderLineKey");
			transactionUtil.setRoundingAttrForLine(orderLineElement);
			extnEle = orderLineElement.getChildElement("Extn");

			extnReturnReceivedQtyStr = extnEle
			.getAttribute("ExtnReturnReceivedQuantity");

			// When the attribute is empty, returnReceivedQuantity keeps its carried value (zero)
			// and lastReceivedQtyStr keeps the last non-empty value seen.
			if (extnReturnReceivedQtyStr != null
					&& !extnReturnReceivedQtyStr.equals("")) {
				lastReceivedQtyStr = extnReturnReceivedQtyStr;

				// The sign is flipped: "-2" gives 2 to void, while "2" gives -2, which skips every
				// status below and then fails the remainder check. "0" gives -0.0, which equals
				// 0.0 and passes.
				returnReceivedQuantity = -(Double
						.valueOf(extnReturnReceivedQtyStr));
			}

			// Return lines whose DerivedFromOrderLineKey is this input line; the key is
			// concatenated straight into the XPath.
			eligibleNodeList = XPathUtil
			.getXpathNodeList(
					getOrderListDoc,
					"OrderList/Order[@DocumentType='0003']/OrderLines/OrderLine[@DerivedFromOrderLineKey='"
					+ orderLineKeyStr + "']");

			eligibleNodeListLt = eligibleNodeList.getLength();

			for (int j = 0; j < eligibleNodeListLt; j++) {
				// Once the whole quantity has been placed, later return lines of this input line
				// are skipped.
				if (returnReceivedQuantity > 0) {
					eligibleOrderLineElement = (Element) eligibleNodeList
					.item(j);
					orderStatusNL = XPathUtil.getNodeList(
							eligibleOrderLineElement,
					"OrderStatuses/OrderStatus");

					int statusListCount = orderStatusNL.getLength();
					// statusQty and orderQty are reset per return line but carry across its
					// statuses.
					double returnLeftOverQty = 0.0;
					double statusQty = 0.0;
					String statusQtyStr = null;
					double orderQty = 0.0;

					for (int statusCount = 0; statusCount < statusListCount; statusCount++) {
						Element OrderStatusEle = (Element) orderStatusNL
						.item(statusCount);
						String status = OrderStatusEle.getAttribute("Status");
						if ("3900".equals(status) || "3950".equals(status)) {
							// Four parents up from OrderStatus: OrderStatuses, OrderLine,
							// OrderLines, Order.
							orderHeaderKey = ((Element) OrderStatusEle
									.getParentNode().getParentNode()
									.getParentNode().getParentNode())
									.getAttribute("OrderHeaderKey");

							orderLineKey = ((Element) OrderStatusEle
									.getParentNode().getParentNode())
									.getAttribute("OrderLineKey");

							statusQtyStr = OrderStatusEle
							.getAttribute("StatusQty");

							// An empty StatusQty reuses the previous status's quantity on this
							// return line, or 0.0 for its first status.
							if (statusQtyStr != null
									&& !statusQtyStr.equals("")) {

								statusQty = Double.valueOf(statusQtyStr);
							}

							// The entry is added before the quantity check, so it may be detached
							// again just below.
							YFCElement toBeVoidLines = toBeVoid
							.getDocumentElement().createChild(
							"OrderLines");

							toBeVoidLines.setAttribute("OrderLineKey",
									orderLineKey);

							toBeVoidLines.setAttribute("OrderHeaderKey",
									orderHeaderKey);

							// Getting Return Order No.
							strReturnOrderNo = XPathUtil
							.getString(getOrderListDoc,
									"OrderList/Order[@OrderHeaderKey='"
									+ orderHeaderKey + "']/@OrderNo");

							orderHeaderKeys.add(orderHeaderKey);

							// A detached entry still gets its attributes and still adds a
							// changeOrder line below, but it is skipped by the unreceive loop.
							if (returnReceivedQuantity <= 0) {
								toBeVoid.getDocumentElement().removeChild(
										toBeVoidLines);
							}

							// Example: remaining 3 over statuses of 2 then 5. For 2, the whole 2
							// is voided and 1 remains, with orderQty 0. For 5, 1 is voided and 4
							// is left over, so orderQty is 4 and 0 remains.
							if (statusQty > returnReceivedQuantity) {
								toBeVoidLines.setAttribute("PostVoidQtyForLine",
										returnReceivedQuantity);
								returnLeftOverQty = statusQty
								- returnReceivedQuantity;
								toBeVoidLines.setAttribute("LeftOverQtyOnLine",
										returnLeftOverQty);
								orderQty += returnLeftOverQty;
								returnReceivedQuantity = 0;
							} else {
								toBeVoidLines.setAttribute("PostVoidQtyForLine",
										statusQty);
								toBeVoidLines.setAttribute("LeftOverQtyOnLine",
										0L);
								orderQty = 0;
								returnReceivedQuantity -= statusQty;
							}

							// Reduces the return line's OrderedQty to what is left on its statuses
							// after the void.
							YFCElement orderLinesEle = getChangeOrderLinesElement(
									multiAPIInputDoc, orderHeaderKey);
							// One OrderLine is appended per qualifying status, so a return line
							// with several statuses gets several MODIFY entries with the same key.
							orderLineEle = orderLinesEle
							.createChild("OrderLine");
							orderLineEle.setAttribute("OrderLineKey",
									orderLineKey);
							orderLineEle.setAttribute("Action", "MODIFY");

							// The new OrderedQty is the left-over quantity, which is 0 when the
							// whole status was voided.
							orderLineEle.setAttribute("OrderedQty", orderQty);

							// Copy the return line's taxes when the input line has none
							YFCElement ordLineEle = new YFCElement(
									YFCDocument
									.getDocumentFor(eligibleOrderLineElement
											.getOwnerDocument()),
											eligibleOrderLineElement);
							boolean isProcessLineTax = false;

							// If the input line has no LineTaxes, the return line's taxes are
							// imported. If it has LineTaxes without any LineTax, the empty element
							// is replaced first. Existing LineTax entries are left as they are.
							if (YFCDocument.isVoid(orderLineElement
									.getChildElement("LineTaxes"))) {

								orderLineElement.importNode(ordLineEle
										.getChildElement("LineTaxes"));
								isProcessLineTax = true;
							} else if (YFCDocument.isVoid(orderLineElement
									.getChildElement("LineTaxes")
									.getChildElement("LineTax"))) {
								orderLineElement.removeChild(orderLineElement
										.getChildElement("LineTaxes"));
								orderLineElement.importNode(ordLineEle
										.getChildElement("LineTaxes"));
								isProcessLineTax = true;
							}
							if (isProcessLineTax) {
								inputLineTaxesEle = orderLineElement
								.getChildElement("LineTaxes");
								// Runs only when taxes were just imported, so taxes already on the
								// input line are not processed again here.
								chargeTaxUtilAPI.processLineTaxes(
										orderLineElement, inputLineTaxesEle,
										false, null, false, false);
							}
						}
					}
				}
			}

			// The query is rebuilt for each input line that has derived return lines, so only the
			// last such line's query survives. It matches events for that line key whose
			// EventTrkCode is R, C or RF.
			if (eligibleNodeList.getLength() > 0) {
				docHDEvent = XMLUtil.createDocument("HDEvent");
				Element eleHDEvent = docHDEvent.getDocumentElement();
				eleHDEvent.setAttribute("OrderLineKey", orderLineKeyStr);
				Element eleComplexQuery = XMLUtil.createChild(eleHDEvent,
				"ComplexQuery");
				eleComplexQuery.setAttribute("Operator", "AND");
				Element eleOr = XMLUtil.createChild(eleComplexQuery, "Or");
				Element eleExp1 = XMLUtil.createChild(eleOr, "Exp");
				Element eleExp2 = XMLUtil.createChild(eleOr, "Exp");
				Element eleExp3 = XMLUtil.createChild(eleOr, "Exp");
				eleExp1.setAttribute("Name", "EventTrkCode");
				eleExp1.setAttribute("Value", "R");
				eleExp2.setAttribute("Name", "EventTrkCode");
				eleExp2.setAttribute("Value", "C");
				eleExp3.setAttribute("Name", "EventTrkCode");
				eleExp3.setAttribute("Value", "RF");
			}

			// Whatever could not be placed on qualifying statuses aborts the whole call. The
			// OrderHeaderKey in the message is the last one seen and may be null.
			if (returnReceivedQuantity != 0.0) {
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_10017");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append("OrderHeaderKey = " + orderHeaderKey);
				sbErrorDescSb
				.append("Insufficient quantity on order line to apply post void");
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
		}

		YFCNodeList<YFCElement> voidList = toBeVoid.getDocumentElement()
		.getElementsByTagName("OrderLines");
		int voidCount = voidList.getLength();
		// Only entries still attached to ToBeVoided are turned into unreceive lines.
		for (int count = 0; count < voidCount; count++) {
			YFCElement voidEle = voidList.item(count);
			YFCDocument receiptDoc = YFCDocument.createDocument("ReceiptLine");
			receiptDoc.getDocumentElement().setAttribute("OrderHeaderKey",
					voidEle.getAttribute("OrderHeaderKey"));
			receiptDoc.getDocumentElement().setAttribute("OrderLineKey",
					voidEle.getAttribute("OrderLineKey"));
			Document receiptOutDoc = CommonUtil.invokeAPI(aEnvironment,
					"global/template/api/get_Receipt_Line_List.xml",
					"getReceiptLineList", receiptDoc.getDocument());
			// Only the first ReceiptLine returned for the order line is used.
			Element receiptLine = (Element) XPathUtil.getXpathNode(
					receiptOutDoc, "/ReceiptLineList/ReceiptLine");
			String receiptHeaderKey = receiptLine
			.getAttribute("ReceiptHeaderKey");
			String receiptLineKey = receiptLine
			.getAttribute("ReceiptLineKey");
			String postVoidQtyForLine = voidEle
			.getAttribute("PostVoidQtyForLine");
			String receiptLineNo = receiptLine.getAttribute("ReceiptLineNo");
			// Lines on the same receipt are gathered under a single unreceiveOrder entry.
			YFCElement receiptLinesEle = getReceiptOrderLinesElement(
					unRecieveMultiAPIInputDoc, receiptHeaderKey);
			YFCElement receiptLineEle = receiptLinesEle
			.createChild("ReceiptLine");
			receiptLineEle.setAttribute("ReceiptLineKey", receiptLineKey);
			// The quantity to unreceive is the share of the post-void placed on this status.
			receiptLineEle
			.setAttribute("UnreceiveQuantity", postVoidQtyForLine);
			receiptLineEle.setAttribute("ReceiptLineNo", receiptLineNo);
		}

		// call multiapi to unreceive

		debug("multiApi inDoc : " + unRecieveMultiAPIInputDoc);
		// The unreceive calls run before the changeOrder calls that reduce the same return lines'
		// OrderedQty.
		CommonUtil.invokeAPI(aEnvironment, "multiApi",
				unRecieveMultiAPIInputDoc.getDocument());

		debug("multiApi inDoc : " + multiAPIInputDoc);
		CommonUtil.invokeAPI(aEnvironment, "multiApi",
				multiAPIInputDoc.getDocument());

		Document getEventOutput = null;
		String eventTrkcode = null;
		String retOrdNum = null;
		String qty = null;
		// Events are handled only when some input line had derived return lines and some line
		// carried ExtnReturnReceivedQuantity.
		if (!(YFCCommon.isVoid(docHDEvent))
				&& !(YFCCommon.isStringVoid(lastReceivedQtyStr))) {

			getEventOutput = CommonUtil.invokeService(aEnvironment,
			"HDGetEventList", docHDEvent);
			DecimalFormat format = new DecimalFormat("0.00");
			// Formats the raw attribute, not the negated value, so "-2" becomes "-2.00" and is
			// compared as a string against MerQty in the XPath below.
			extnReturnReceivedQtyStr = format.format(Double
					.parseDouble(lastReceivedQtyStr));
			if (!(YFCCommon.isVoid(getEventOutput))) {
				getEventOutput.getDocumentElement();
				NodeList eventlist = getEventOutput
				.getElementsByTagName("HDEvent");
				NodeList nlRFEvent = XPathUtil
				.getXpathNodeList(
						getEventOutput,
						"//HDEventList/HDEvent[@EventTrkCode='RF' and @MerQty = '"
						+ extnReturnReceivedQtyStr + "']");

				// Only the newest RF event with that quantity is deleted.
				if (nlRFEvent.getLength() > 0) {
					sortandRemoveRFEvent(aEnvironment, nlRFEvent);
				}

				// eventlist was taken before the RF deletion, so it still holds the event just
				// deleted.
				int countlen = eventlist.getLength();
				boolean isRFEventRemoved = false;

				for (int count = 0; count < countlen; count++) {
					String eventKey = null;
					Element eventele = (Element) eventlist.item(count);
					eventTrkcode = eventele.getAttribute("EventTrkCode");
					qty = eventele.getAttribute("MerQty");
					retOrdNum = eventele.getAttribute("RONumber");
					eventKey = eventele.getAttribute("HDEventKey");
					// strReturnOrderNo is the order number of the last return order matched in the
					// line loop; events of that return order are deleted whatever their code or
					// quantity.
					if (!YFCCommon.isStringVoid(retOrdNum)
							&& retOrdNum.equals(strReturnOrderNo)) {
						// CAll deleteEvent Input XMl
						Document inputdocDelEvent = XMLUtil
						.createDocument("HDEvent");
						Element eleHDEvent = inputdocDelEvent
						.getDocumentElement();
						eleHDEvent.setAttribute("HDEventKey", eventKey);
						CommonUtil.invokeService(aEnvironment, "HDDeleteEvent",
								inputdocDelEvent);
					}
				}
			}
		}

		// Set on the input root, which is the document passed to the final changeOrder.
		yfcInDoc.getDocumentElement().setAttribute("Override", "Y");
		// call Return Api
		debug("changeOrder inDoc : " + XMLUtil.getXMLString(inDoc));
		// The event list is stripped from the input before it is sent to changeOrder.
		inDoc = removeHDEvent(inDoc);

		CommonUtil.invokeAPI(aEnvironment,
		"global/template/api/deferralRelief_Schema_ChangeOrder.xml",
		"changeOrder", inDoc);

		mLogger.endTimer("processPostVoidOfReturnAndRefund - End");
		return inDoc;
	}

	/**
	 * Removes the HDEventList found under an order line's Extn from the document in place and
	 * returns the same document.
	 */
	private Document removeHDEvent(Document inDoc) throws Exception {
		Element eleChangeOrderEventAPI = (Element) XPathUtil.getXpathNode(
				inDoc, "//Order/OrderLines/OrderLine/Extn/HDEventList");
		eleChangeOrderEventAPI.getParentNode().removeChild(
				eleChangeOrderEventAPI);
		return inDoc;
	}

	/**
	 * Picks the event with the greatest Createts, deletes it through HDDeleteEvent and returns it,
	 * or returns null without a call when the list is empty.
	 */
	public Element sortandRemoveRFEvent(YFSEnvironment aEnvironment,
			NodeList ndListHDEventList) throws Exception {
		debug("Entering sort method - Start");
		// Starting at "0" means any event whose Createts sorts above "0" replaces the first event;
		// if none does, the first event is kept.
		String createts = "0";
		String newcreatets = null;

		Element requiredEventList = null;
		String eventKey = null;

		int nodeListlen = ndListHDEventList.getLength();

		for (int i = 0; i < nodeListlen; i++) {
			Element eventListEle = (Element) ndListHDEventList.item(i);
			if (null == requiredEventList) {
				requiredEventList = eventListEle;
			}

			newcreatets = eventListEle.getAttribute("Createts");
			// Createts values are compared as strings, so this matches time order only for
			// timestamps of the same format and width. On ties the earlier event in the list wins,
			// because the test is strict.
			if (newcreatets.compareTo(createts) > 0) {
				createts = newcreatets;
				requiredEventList = eventListEle;
			}
		}
		if (!(YFCCommon.isVoid(requiredEventList))) {
			eventKey = requiredEventList.getAttribute("HDEventKey");
			// CAll DeleteEvent Input XMl
			Document inputdocDelEvent = XMLUtil.createDocument("HDEvent");
			Element eleHDEvent = inputdocDelEvent.getDocumentElement();
			eleHDEvent.setAttribute("HDEventKey", eventKey);

			CommonUtil.invokeService(aEnvironment, "HDDeleteEvent",
					inputdocDelEvent);
		}

		debug("Leaving  sort method - End");
		return requiredEventList;
	}

	/**
	 * Returns the ReceiptLines element of the unreceiveOrder input for the
	 * given receipt, creating the API entry if it does not exist yet.
	 */

	private YFCElement getReceiptOrderLinesElement(
			YFCDocument multiAPIInputDoc, String receiptHeaderKey)
	throws Exception {
		Node receiptNode = XPathUtil.getXpathNode(
				multiAPIInputDoc.getDocument(),
				"MultiApi/API[@Name='unreceiveOrder']/Input/Receipt[@ReceiptHeaderKey = '"
				+ receiptHeaderKey + "']");
		YFCElement receiptLinesEle = null;
		// The new unreceiveOrder entry sets OverrideModificationRules to Y. A later call for the
		// same receipt reuses its ReceiptLines.
		if (YFCObject.isVoid(receiptNode)) {
			YFCElement multiAPIInputEle = multiAPIInputDoc
			.getDocumentElement();
			YFCElement apiEle = multiAPIInputEle.createChild("API");
			apiEle.setAttribute("Name", "unreceiveOrder");
			YFCElement inputEle = apiEle.createChild("Input");
			YFCElement receiptEle = inputEle.createChild("Receipt");
			receiptEle.setAttribute("ReceiptHeaderKey", receiptHeaderKey);
			receiptEle.setAttribute("OverrideModificationRules", "Y");
			receiptLinesEle = receiptEle.createChild("ReceiptLines");
		} else {
			Element receiptElement = (Element) receiptNode;
			YFCElement receiptEle = new YFCElement(YFCDocument
					.getDocumentFor(receiptElement.getOwnerDocument()),
					receiptElement);
			receiptLinesEle = receiptEle.getChildElement("ReceiptLines");
		}
		return receiptLinesEle;
	}

	/**
	 * Returns the OrderLines element of the changeOrder entry for the given return order, adding
	 * an entry with Override set to Y the first time that key is seen. Each return order therefore
	 * gets one changeOrder call in the multiApi.
	 */
	private YFCElement getChangeOrderLinesElement(YFCDocument multiAPIInputDoc,
			String orderHeaderKeyString) throws Exception {
		Node orderNode = XPathUtil.getXpathNode(
				multiAPIInputDoc.getDocument(),
				"MultiApi/API[@Name='changeOrder']/Input/Order[@OrderHeaderKey = '"
				+ orderHeaderKeyString + "']");
		YFCElement orderLinesEle = null;
		if (YFCObject.isVoid(orderNode)) {
			YFCElement multiAPIInputEle = multiAPIInputDoc
			.getDocumentElement();
			YFCElement apiEle = multiAPIInputEle.createChild("API");
			apiEle.setAttribute("Name", "changeOrder");
			YFCElement inputEle = apiEle.createChild("Input");
			YFCElement orderEle = inputEle.createChild("Order");
			orderEle.setAttribute("OrderHeaderKey", orderHeaderKeyString);
			orderEle.setAttribute("Override", "Y");
			orderEle.setAttribute("Override", "Y");
			orderLinesEle = orderEle.createChild("OrderLines");
		} else {
			Element orderElement = (Element) orderNode;
			YFCElement orderEle = new YFCElement(YFCDocument
					.getDocumentFor(orderElement.getOwnerDocument()),
					orderElement);
			orderLinesEle = orderEle.getChildElement("OrderLines");
		}
		return orderLinesEle;
	}

	/**
	 * Writes the message only when debug logging was enabled at class load.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
