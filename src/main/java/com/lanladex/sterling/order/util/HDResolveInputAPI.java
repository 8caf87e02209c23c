/*
 * Turns an inbound order message into the document that later steps process. It rejects unknown
 * transaction types, fetches the stored order by host order reference, and merges stored keys,
 * dates, ship nodes, charges, taxes, will calls and instructions into a deep clone of the input
 * root, which resolveInput serialises and returns. Along the way it publishes intermediate values
 * as transaction objects on the YFSEnvironment, calls changeOrder for a matched return order, and
 * pushes address and appointment changes to work orders. setProperties must run before
 * resolveInput for POSCODE and the UCM alert flag to be seen, and resolveInput fills
 * eleDeliveryWindow before addAddressToWorkOrders reads it.
 */
package com.lanladex.sterling.order.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.api.HDSetProfileID;
import com.lanladex.sterling.payment.util.HDPriceUtilAPI;
import com.lanladex.sterling.payment.util.HDWillCallTaxRateUtilAPI;
import com.lanladex.sterling.pick.api.HDHandleMultiplePickNotifications;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDWillCallHoldAPI;
import com.lanladex.sterling.workorder.api.HDUpdateWorkOrder;
import com.sterlingcommerce.tools.datavalidator.XmlUtils;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNode;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Validates the input and prepares the input xml for further processing.
 */
public class HDResolveInputAPI extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDResolveInputAPI.class);
	/**
	 * The debug level is read once, when the class loads. debug() checks only this flag, so a
	 * later change of the logger level has no effect on it.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Holds the DeliveryWindow element of the input's first work order from the current
	 * resolveInput call, or null when there is none. addAddressToWorkOrders copies it into DMS
	 * appointment requests, so it must be assigned before that method runs; resolveInput does this
	 * near its start. Being an instance field, it is shared by calls made on the same object.
	 */
	private Element eleDeliveryWindow = null;

	/**
	 * Configuration passed in by setProperties; POSCODE and ExtnUCMIDAlertRqd are read from it. It
	 * stays null until setProperties is called, and each read is guarded by an isVoid check, so
	 * the value read is then simply null.
	 */
	Properties props;

	@Override
	public void setProperties(Properties props) {

		this.props = props;
	}

	/**
	 * Returns a new document serialised from a clone of the input root, not aInputDoc itself. The
	 * helper steps still edit aInputDoc in place before the clone is taken, and for return orders
	 * its lines are renumbered near the end. Each validation failure is raised as a YFSException
	 * carrying an EXTN_ error code and the host order reference.
	 */
	public Document resolveInput(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		mLogger.beginTimer("resolveInput - Start");
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc)
				.getDocumentElement();
		// The root must carry an Extn child, because its ExtnDerivedTransactionType and
		// ExtnHostOrderReference drive the whole method; without it the next attribute read fails.
		YFCElement inputExtnEle = inputEle.getChildElement("Extn");
		String transTypeStr = inputExtnEle
				.getAttribute("ExtnDerivedTransactionType");
		String docType = inputEle.getAttribute("DocumentType");
		String extnHostOrderRefStr = inputExtnEle
				.getAttribute("ExtnHostOrderReference");
		// POSCODE is later compared with ExtnCreateSrcProcess for PHYSICAL sales order creates, so
		// that path needs the property to be configured.
		String posCode = null;
		if (!YFCCommon.isVoid(props)) {
			posCode = props.getProperty("POSCODE");
		}
		YFCElement nonResolvedLinesEle = null;
		// Only the first matching WorkOrderNo is taken; it is stamped on the delivery window below
		// so the window carries its work order number.
		String sWorkOrderNo = XPathUtil.getString(aInputDoc,
				"//Order/WorkOrders/WorkOrder/@WorkOrderNo");

		// The window is published as TRN_OBJ_DELIVERY_WINDOW and also kept in the field. When the
		// input has none, the field becomes null, so a window from an earlier call on the same
		// object is not reused.
		eleDeliveryWindow = (Element) XPathUtil.getXpathNode(aInputDoc,
				"//Order/WorkOrders/WorkOrder/DeliveryWindow");
		if (eleDeliveryWindow != null) {
			eleDeliveryWindow.setAttribute("ExtnWorkOrderNo", sWorkOrderNo);
			aEnvironment.setTxnObject("TRN_OBJ_DELIVERY_WINDOW",
					eleDeliveryWindow);
		}

		// Reject unknown transaction types
		try {
			// Enum.valueOf throws for any name that is not one of the transactionType constants, a
			// null value included, and the catch turns every such failure into error EXTN_10030.
			// Only the check matters: the returned constant is discarded, and later code compares
			// the raw string.
			transactionType.valueOf(transTypeStr);
		} catch (Exception e) {
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10030");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append("Host Order Ref = " + extnHostOrderRefStr);
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			// The YFCException wrapper is there to produce its XML error buffer, which becomes the
			// message of the thrown YFSException. Every error raised in this class follows this
			// same pattern.
			throw new YFSException(ee.getXMLErrorBuf());
		}

		// One line with ItemGroupCode DS or DeliveryMethod DEL is enough. The flag later selects
		// the SVS_SCHD allocation rule for sales order creates at a VIRTUAL location.
		NodeList isBODFSNodeList = XPathUtil
				.getNodeListUsingCachedXPath(
						aInputDoc,
						"Order/OrderLines/OrderLine[@ItemGroupCode='DS' or @DeliveryMethod='DEL']");

		boolean isBODFSOrder = false;
		if ((null != isBODFSNodeList) && (isBODFSNodeList.getLength() > 0)) {
			isBODFSOrder = true;
		}
		// Lines that are both DS and DL are copied into a standalone OrderLines document and
		// published as TRN_OBJ_SERVICE_LINE_LIST. The copies are taken now, so later edits to the
		// input lines do not reach them.
		Element eleServiceLineList = XMLUtil.createDocument("OrderLines")
				.getDocumentElement();
		NodeList nlServLineList = XPathUtil
				.getNodeList(aInputDoc,
						"Order/OrderLines/OrderLine[@ItemGroupCode='DS' and @LineType='DL']");
		int iServLineCount = nlServLineList.getLength();
		for (int i = 0; i < iServLineCount; i++) {
			Element eleServLine = (Element) nlServLineList.item(i);
			XMLUtil.importElement(eleServiceLineList, eleServLine);
		}
		if (!YFCCommon.isVoid(eleServiceLineList)) {
			aEnvironment.setTxnObject("TRN_OBJ_SERVICE_LINE_LIST",
					eleServiceLineList);
		}

		NodeList refundedCancelNodeList = XPathUtil
				.getNodeListUsingCachedXPath(
						aInputDoc,
						"Order/OrderLines/OrderLine/Extn[(@ExtnCancelReasonCode='21') or (@ExtnCancelReasonCode='22')]");

		boolean isRefundedCancel = false;
		if ((null != refundedCancelNodeList)
				&& (refundedCancelNodeList.getLength() > 0)) {
			isRefundedCancel = true;
		}

		// The input's enterprise code is used for the order lookup and the charge category list.
		// The clone later takes its EnterpriseCode from the stored order instead.
		String orgCode = inputEle.getAttribute("EnterpriseCode");

		// When the input has IN/ME lines, the related order is looked up too
		NodeList ndListOrderLine = XPathUtil.getXpathNodeList(aInputDoc,
				"//Order/OrderLines/OrderLine[@LineType='IN' or @LineType='ME']");

		// When any line has LineType IN or ME, the lookup also matches ExtnRelatedOrderNo, so the
		// result can hold the related order next to the order itself. Otherwise only the host
		// order reference is searched. Both lookups use the same output template.
		int lengthOrderLineNdList = ndListOrderLine.getLength();
		Document getOrderListOutDoc = null;
		if (lengthOrderLineNdList > 0) {
			getOrderListOutDoc = getOrderList_IN_ME(aEnvironment, inputExtnEle,
					orgCode);
		} else {
			getOrderListOutDoc = getOrderList(aEnvironment, inputExtnEle,
					orgCode);
		}
		// Check the order line has a DMS owner
		NodeList ndlDmsList = XPathUtil
				.getXpathNodeList(
						getOrderListOutDoc,
						"//OrderList/Order/OrderLines[OrderLine/Extn/@ExtnDispatchSystemOwnerInd='DMS' and OrderLine/@LineType='DL']");

		String strExtnDispatchSystemOwnerInd = "";

		// DMS ownership is taken from any stored order whose OrderLines hold a DL line with
		// ExtnDispatchSystemOwnerInd DMS. Failing that, the first stored work order's Extn value
		// is used. TRN_OBJ_DISPATCH_SYS_OWNER_ID is published only when the value equals DMS,
		// ignoring case.
		int len = ndlDmsList.getLength();
		if (len > 0) {
			strExtnDispatchSystemOwnerInd = "DMS";
		} else {
			strExtnDispatchSystemOwnerInd = XPathUtil
					.getString(
							getOrderListOutDoc,
							"//OrderList/Order/OrderLines/OrderLine/WorkOrders/WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
		}

		if ("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)) {
			aEnvironment.setTxnObject("TRN_OBJ_DISPATCH_SYS_OWNER_ID",
					strExtnDispatchSystemOwnerInd);
		}

		// These four steps edit aInputDoc in place. They run before the clone is taken, so the
		// removed ship nodes, added OrderDates, Operation flag and removed addresses are already
		// in the element the rest of the method works on.
		aInputDoc = removeShipNodeFromProdLines(aEnvironment, aInputDoc,
				getOrderListOutDoc);

		// Populate OrderDates of DMS lines
		aInputDoc = populateOrderDates(aEnvironment, aInputDoc);

		// Only the first HDPosAppliedTrans element anywhere in the input is looked at.
		checkIfDuplicatePOSMessage(aInputDoc, getOrderListOutDoc);

		// Push address and appointment changes to the existing work orders
		aInputDoc = addAddressToWorkOrders(aEnvironment, aInputDoc,
				getOrderListOutDoc);

		// Published so later steps can reuse the stored orders without another getOrderList. The
		// same document is published again as PO_ORDERLIST after the return order update.
		aEnvironment.setTxnObject("TRN_OBJ_GET_ORDER_LIST_OUTPUT",
				getOrderListOutDoc);

		// Deep clone of the input root. Every merge below writes to this clone, and the returned
		// document is serialised from it. inputEle therefore keeps the received values, apart from
		// the few direct writes to inputExtnEle.
		YFCElement inputOrderEle = inputEle
				.cloneNode(true);
		YFCElement getOrderListOutEle = null;

		Element getReturnOrderList = null;
		Element inPutReturnOrderElement = null;

		YFCIterable<YFCElement> orderListItr = YFCDocument.getDocumentFor(
				getOrderListOutDoc).getDocumentElement().getChildren();

		// At most one stored order is taken: the first whose ExtnHostOrderReference equals the
		// input's. It becomes the sales order when its own DocumentType is 0001, or, when the
		// input's DocumentType is 0003, a detached return order copy; the flag then stops any
		// further matching. Example: for a 0003 input and a list of order A (type 0003) then order
		// B (type 0001) with the same reference, A is copied as the return order, B is never
		// examined, and getOrderListOutEle stays null.
		if (!YFCObject.isVoid(orderListItr)) {
			YFCElement orderEle = null;
			YFCElement orderExtnEle = null;
			boolean hasalreadyentered = true;
			while (orderListItr.hasNext()) {
				orderEle = orderListItr.next();
				if (hasalreadyentered) {
					orderExtnEle = orderEle.getChildElement("Extn");
					if ("0001".equals(orderEle.getAttribute("DocumentType"))
							&& extnHostOrderRefStr.equals(orderExtnEle
									.getAttribute("ExtnHostOrderReference"))) {
						getOrderListOutEle = orderEle;
						hasalreadyentered = false;
					} else if ("0003".equals(inputEle
							.getAttribute("DocumentType"))
							&& extnHostOrderRefStr.equals(orderExtnEle
									.getAttribute("ExtnHostOrderReference"))) {
						// Work on a detached copy of the return order
						Document docTemp = YFCDocument.getDocumentFor(
								orderEle.toString()).getDocument();
						// The return order is rebuilt from its XML string, so reading it does not
						// touch the order list document.
						getReturnOrderList = docTemp.getDocumentElement();
						hasalreadyentered = false;
					}
				}
			}
		}

		String strReturnOrderHeaderKey = null;

		// A second detached copy of the input, read only for the cancel quantities of its lines.
		Document docinPutTemp = YFCDocument.getDocumentFor(inputEle.toString())
				.getDocument();
		inPutReturnOrderElement = docinPutTemp.getDocumentElement();

		// Keyed by ExtnHostOrderLineReference. If the input repeats a reference, the last line's
		// ExtnQuantityToCancel wins.
		HashMap<String, String> hmReturnOrderRefQuantutytocancel = new HashMap<String, String>();

		// For a matched return order, each stored line whose host line reference appears in the
		// input gets its OrderedQty lowered by the input's ExtnQuantityToCancel. All such lines go
		// in one changeOrder request with SelectMethod WAIT. Stored lines with no matching input
		// reference are not sent.
		if (!YFCElement.isVoid(getReturnOrderList)) {
			hmReturnOrderRefQuantutytocancel.clear();
			strReturnOrderHeaderKey = getReturnOrderList
					.getAttribute("OrderHeaderKey");
			Element eleReturnOrderLines = XMLUtil.getChildElement(
					getReturnOrderList, "OrderLines");
			NodeList returnOrderLineList = eleReturnOrderLines
					.getElementsByTagName("OrderLine");

			Document inDocChangeReturnOrder = XMLUtil.createDocument("Order");
			Element eleChangeReturnOrder = inDocChangeReturnOrder
					.getDocumentElement();
			eleChangeReturnOrder.setAttribute("OrderHeaderKey",
					strReturnOrderHeaderKey);
			eleChangeReturnOrder.setAttribute("SelectMethod", "WAIT");
			Element eleChangeReturnOrderLines = XMLUtil.createChild(
					eleChangeReturnOrder, "OrderLines");

			// collect the quantity to cancel of each input line by host line reference
			Element inputReturnOrderLinesEle = XMLUtil.getChildElement(
					inPutReturnOrderElement, "OrderLines");
			NodeList inputReturnOrderLineList = inputReturnOrderLinesEle
					.getElementsByTagName("OrderLine");
			for (int i = 0; i < inputReturnOrderLineList.getLength(); i++) {
				Element inputReturnOrderLine = (Element) inputReturnOrderLineList
						.item(i);
				Element returnOrderLineListExt = XMLUtil.getChildElement(
						inputReturnOrderLine, "Extn");
				hmReturnOrderRefQuantutytocancel.put(
						returnOrderLineListExt
								.getAttribute("ExtnHostOrderLineReference"),
						returnOrderLineListExt
								.getAttribute("ExtnQuantityToCancel"));
			}

			for (int i = 0; i < returnOrderLineList.getLength(); i++) {

				Element returnOrderLine = (Element) returnOrderLineList.item(i);
				String orderQuantity = returnOrderLine.getAttribute("OrderedQty");

				Element returnOrderLineExt = XMLUtil.getChildElement(
						returnOrderLine, "Extn");
				String tempQuantityTocancel = hmReturnOrderRefQuantutytocancel
						.get(returnOrderLineExt
								.getAttribute("ExtnHostOrderLineReference"));

				// Example: stored OrderedQty 5 with cancel 2 is sent as "3.0", the form
				// String.valueOf(double) gives; cancel 5 is sent as "0". Both values must parse as
				// numbers; otherwise Double.parseDouble throws NumberFormatException before the
				// request is sent.
				if (!XmlUtils.isVoid(tempQuantityTocancel)) {

					Element eleChangeReturnOrderLine = XMLUtil.createChild(
							eleChangeReturnOrderLines, "OrderLine");

					eleChangeReturnOrderLine.setAttribute("OrderLineKey",
							returnOrderLine.getAttribute("OrderLineKey"));

					double dbOrderquantity = Double.parseDouble(orderQuantity);
					double dbQuantityTocancel = Double
							.parseDouble(tempQuantityTocancel);
					String diffInQuantity = String.valueOf(dbOrderquantity
							- dbQuantityTocancel);

					if (dbOrderquantity == dbQuantityTocancel) {
						eleChangeReturnOrderLine.setAttribute("OrderedQty", "0");

					} else {

						eleChangeReturnOrderLine.setAttribute("OrderedQty",
								diffInQuantity);
					}

				}
			}

			// The call is made even when no stored line matched; the request then carries an empty
			// OrderLines element.
			CommonUtil.invokeAPI(aEnvironment, "changeOrder",
					inDocChangeReturnOrder);

		}
		aEnvironment.setTxnObject("PO_ORDERLIST", getOrderListOutDoc);

		boolean isFlushFill = false;
		String isSVS = null;
		Element orderlistEle = getOrderListOutDoc.getDocumentElement();
		// This is the first Order child of the list, not necessarily the matched sales order. When
		// the list is empty, neither transaction object below is set.
		Element orderEle = XMLUtil.getChildElement(orderlistEle, "Order");
		if (!YFCCommon.isVoid(orderEle)) {
			String strHostSrcProcess = (XMLUtil.getChildElement(orderEle, "Extn")).getAttribute("ExtnHostSrcProcess");
			String strLegacyHostSrcProcess = (XMLUtil.getChildElement(orderEle, "Extn")).getAttribute("ExtnLegacyHostSrcProcess");
			String strClientExtSrcProcess = (XMLUtil.getChildElement(orderEle, "Extn")).getAttribute("ExtnClientExternalSrcProcess");
			
			// SVS_ORDER is "YES" only for this exact pair of source process values; otherwise null
			// is passed to setTxnObject.
			if(("32").equals(strHostSrcProcess) && ("0").equals(strLegacyHostSrcProcess)) {
				isSVS = "YES";
			}
			aEnvironment.setTxnObject("SVS_ORDER", isSVS);
			aEnvironment.setTxnObject("CLIENT_EXTERNAL_SRC_PROCESS", strClientExtSrcProcess);
		}

		// These flags are fixed for the whole call. isSalesOrderCreate, isOrderModify and
		// isReturnOrder decide which of the per-line branches below applies.
		String documentType = inputEle.getAttribute("DocumentType");
		boolean isCreateOrder = "ORDER_CREATE".equals(transTypeStr);
		boolean isOrderModify = "ORDER_MODIFY".equals(transTypeStr);
		boolean isSalesOrder = "0001".equals(documentType);
		boolean isSalesOrderCreate = (isSalesOrder && isCreateOrder);
		boolean isRelease = "RELEASE".equals(transTypeStr);
		boolean isReturnOrder = "0003".equals(documentType);
		boolean isUnRelease = "UNRELEASE".equals(transTypeStr);
		boolean isPVSALE = HDConstants.PVSALE.equals(transTypeStr);

		int returnOrder_unmatched_line_count = 0;
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		boolean isSVsornot = false;

		if (isOrderModify) {
			NodeList orderLineList = XPathUtil.getNodeList(aInputDoc,
					"//Order/OrderLines/OrderLine");
			int orderLinelen = orderLineList.getLength();
			// A modify with no order lines carries will call changes only. For each HDWillCall
			// that isSVSInitiatedTrans accepts, SL lines of the first stored order with the same
			// ExtnWillCallLineNum get ReqShipDate set to the will call's ScheduledPickUpTs. Those
			// lines are then copied into the clone's OrderLines, so the pick up time reaches them.
			if (orderLinelen == 0) {
				// Without order lines in the input, carry the will call
				// scheduled pick up time over to the stored SL lines
				NodeList willCallList = XPathUtil.getNodeList(aInputDoc,
						"//Order/Extn/HDWillCallList/HDWillCall");
				int willcalllen = willCallList.getLength();
				if (willcalllen > 0) {
					for (int k = 0; k < willcalllen; k++) {
						Element willEle = (Element) willCallList.item(k);
						// The will call DOM element is wrapped in a YFCElement over its owning
						// document so the YFC-based check can read it.
						isSVsornot = transactionUtil
								.isSVSInitiatedTrans(new YFCElement(
										YFCDocument.getDocumentFor(willEle
												.getOwnerDocument()), willEle));
						if (isSVsornot) {
							String willCallNo = willEle
									.getAttribute("WillCallLineNum");
							String schpickTime = willEle
									.getAttribute("ScheduledPickUpTs");
							// The number is quoted through xpathLiteral, so a value containing
							// quote characters still forms a valid XPath string literal.
							NodeList orderLineListSl = XPathUtil
									.getNodeList(
											XMLUtil.getDocumentForElement(orderEle),
											"/Order/OrderLines/OrderLine[@LineType = 'SL' and Extn/@ExtnWillCallLineNum="
													+ xpathLiteral(willCallNo) + "]");

							int orderlineLenSl = orderLineListSl.getLength();
							for (int j = 0; j < orderlineLenSl; j++) {
								Element orderLine = (Element) orderLineListSl
										.item(j);
								if (!YFCCommon.isVoid(orderLine)) {
									String lineType = orderLine
											.getAttribute("LineType");
									if (!YFCCommon.isVoid(orderLine)
											&& !YFCCommon
													.isStringVoid(schpickTime)
											&& lineType
													.equalsIgnoreCase("SL")) {
										// The date is set before the copy, so the line copied into
										// the clone carries it. Lines are skipped when the will
										// call has no ScheduledPickUpTs.
										orderLine.setAttribute("ReqShipDate",
												schpickTime);
										YFCElement orderLinesEle = inputOrderEle
												.getChildElement("OrderLines");
										XMLUtil.importElement(
												CommonUtil.getElementFromYFCElement(orderLinesEle),
												orderLine);
									}
								}
							}
						}
					}
				}
			}
		}
		String ucmIdFlag = null;
		if (!YFCCommon.isVoid(props)) {
			ucmIdFlag = props.getProperty("ExtnUCMIDAlertRqd");
		}
		// On a sales order create with ExtnUCMIDAlertRqd equal to Y (any case) and no ExtnUCMID on
		// the input header, raiseException is called with the alert and queue names, the
		// enterprise and the host order reference.
		if (isSalesOrderCreate && !YFCCommon.isStringVoid(ucmIdFlag)
				&& ucmIdFlag.equalsIgnoreCase("Y")) {
			String ucmidStr = inputExtnEle.getAttribute("ExtnUCMID", "");
			if (ucmidStr.isEmpty()) {
				transactionUtil.raiseException(aEnvironment,
						"HD_CREATE_ORDER_ALERT", "HD_CREATE_ORDER_QUEUE",
						inputEle.getAttribute("EnterpriseCode"),
						extnHostOrderRefStr,
						"No ExtnUCMID passed in input during order creation");
			}
		}

		// Every transaction except ORDER_CREATE needs a matched stored sales order.
		// getOrderListOutEle is set only for a stored order of DocumentType 0001, so a non-create
		// return order input also fails here when no such order was matched first.
		if (YFCElement.isVoid(getOrderListOutEle) && !isCreateOrder) {
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10001");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append("Host Order Ref = " + extnHostOrderRefStr);
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		}

		boolean hasIns = false;

		// The InsSeqNoInputDoc transaction object must already be present, because it is read
		// without a null check. Sequence numbers are written to it and to the clone in parallel,
		// and it is stored back only when some instruction numbering produced a positive maximum.
		Document inputWithInsSeqNoDoc = (Document) aEnvironment
				.getTxnObject("InsSeqNoInputDoc");
		YFCElement inputWithSeqNoEle = YFCDocument.getDocumentFor(
				inputWithInsSeqNoDoc).getDocumentElement();

		// Handle the order level instructions first
		int maxSeqNo = setSeqNoInInstructions(inputOrderEle, inputWithSeqNoEle,
				getOrderListOutEle, 0);
		// The maximum is positive whenever both the header and the sequence document have
		// instructions and the stored order has numbered ones, even if no new number was assigned
		// here.
		if (maxSeqNo > 0) {
			hasIns = true;
		}

		YFCElement linesEle = null;
		YFCElement inputOrderExtnEle = inputOrderEle.getChildElement("Extn");
		String orderHeaderKeyStr = null;
		YFCDocument salesOrderYDocInDB = null;
		Document salesOrderDocInDB = null;
		YFCIterable<YFCElement> inputOrderLinesIter = null;

		// The clone takes the stored OrderHeaderKey, enterprise, seller, order date and order
		// number, and ModificationReasonCode records the raw transaction type string.
		if (!YFCElement.isVoid(getOrderListOutEle)) {
			orderHeaderKeyStr = getOrderListOutEle
					.getAttribute("OrderHeaderKey");
			inputOrderEle.setAttribute("OrderHeaderKey", orderHeaderKeyStr);

			inputOrderEle.setAttribute("EnterpriseCode",
					getOrderListOutEle.getAttribute("EnterpriseCode"));
			inputOrderEle.setAttribute("SellerOrganizationCode",
					getOrderListOutEle.getAttribute("SellerOrganizationCode"));
			inputOrderEle.setAttribute("OrderDate",
					getOrderListOutEle.getAttribute("OrderDate"));

			inputOrderEle.setAttribute("OrderNo",
					getOrderListOutEle.getAttribute("OrderNo"));

			inputOrderEle.setAttribute("ModificationReasonCode", transTypeStr);
			inputOrderExtnEle
					.setAttribute(
							"ExtnHostOrderSystemIdentifier",
							getOrderListOutEle
									.getChildElement("Extn")
									.getAttribute("ExtnHostOrderSystemIdentifier"));
			// An input ExtnSVSOrderStatus is kept even when empty, because only the presence of
			// the attribute is tested.
			if (!inputOrderExtnEle.hasAttribute("ExtnSVSOrderStatus")) {
				inputOrderExtnEle
						.setAttribute(
								"ExtnSVSOrderStatus",
								getOrderListOutEle
										.getChildElement("Extn")
										.getAttribute("ExtnSVSOrderStatus"));
			}
			// This writes to the header Extn of the received input, not to the clone. The clone's
			// Extn was copied earlier, so it keeps the incoming timestamp.
			inputExtnEle.setAttribute("ExtnMsgGeneratedTS", getOrderListOutEle
					.getChildElement("Extn").getAttribute("ExtnMsgGeneratedTS"));
			if ("Y".equalsIgnoreCase(getOrderListOutEle
					.getAttribute("isHistory"))) {
				inputOrderEle.setAttribute("isHistory", "Y");
			}
			// On a sales order create, DraftOrderFlag Y on either the input or the stored order
			// sets flush fill. Flush fill then keeps stored lines out of the matched-line branch
			// and skips the will call merge below.
			if (isSalesOrderCreate) {
				if ("Y".equalsIgnoreCase(inputOrderEle
						.getAttribute("DraftOrderFlag"))) {
					inputOrderEle.setAttribute("IsFlushFill", "Y");
					isFlushFill = true;
				}else if ("Y".equalsIgnoreCase(getOrderListOutEle
						.getAttribute("DraftOrderFlag"))){
					inputOrderEle.setAttribute("IsFlushFill", "Y");
					isFlushFill = true;
				}
			}

			// A one-order OrderList holding only the matched sales order, rebuilt from its XML
			// string. XPath lookups by host line reference and by will call number therefore see
			// that order and nothing else from the list.
			salesOrderYDocInDB = YFCDocument.createDocument("OrderList");
			salesOrderYDocInDB.getDocumentElement().addXMLToNode(
					getOrderListOutEle.toString());
			salesOrderDocInDB = salesOrderYDocInDB.getDocument();

			if (!isFlushFill) {
				addHDWillCall(inputOrderExtnEle, getOrderListOutEle
						.getChildElement("Extn"));
			}

			// On RELEASE the stored HDPaymentStageInfoList is copied onto the clone's header Extn.
			if (isRelease) {
				YFCElement hdPaymentStageInfoListEle = getOrderListOutEle
						.getChildElement("Extn").getChildElement(
								"HDPaymentStageInfoList");
				inputOrderExtnEle.importNode(hdPaymentStageInfoListEle);
			}
		}

		HDValidateInputAPI validateInputAPI = new HDValidateInputAPI();
		// Both forms are read from the input root element. The string form is stamped on every
		// processed line's Extn, and both forms go to the timestamp check for matched lines.
		YFCDate msgGeneratedTime = inputEle.getDateTimeAttribute("ExtnMsgGeneratedTS");
		String msgGeneratedTimeStr = inputEle.getAttribute("ExtnMsgGeneratedTS", "");

		HDChargeTaxUtil chargeTaxUtilAPI = new HDChargeTaxUtil();
		linesEle = inputOrderEle.getChildElement("OrderLines");
		String sellerStr = inputOrderEle.getAttribute("SellerOrganizationCode");
		YFCElement linesSeqEle = inputWithSeqNoEle
				.getChildElement("OrderLines");
		YFCIterable<YFCElement> linesSeqItr = null;

		boolean hasOrderLines = true;
		boolean isAddLine = false;
		String locTypeStr = null;
		YFCElement orderLineSeqEle = null;

		// Fall back to ShipmentLines when there are no OrderLines
		if (YFCElement.isVoid(linesEle)) {
			// Without OrderLines, ShipmentLines are processed instead. hasOrderLines is then
			// false, which skips line-level instruction numbering, since the sequence document is
			// read from its OrderLines.
			linesEle = inputOrderEle.getChildElement("ShipmentLines");
			hasOrderLines = false;
		}
		if (!YFCElement.isVoid(linesEle)) {

			inputOrderLinesIter = linesEle.getChildren();

			if (hasOrderLines) {
				linesSeqItr = linesSeqEle.getChildren();
			}
			YFCElement orderLineRelsEle = inputOrderEle
					.getChildElement("OrderLineRelationships");
			// Collects each host line reference named as a parent or child in the input
			// relationships, without duplicates. Each line processed below removes its own
			// reference after stamping TransactionalLineId, and references still left afterwards
			// get placeholder lines from setTransLineIdinLine.
			ArrayList<String> orderLineRelUtilList = new ArrayList<String>();
			formOrderLineRelUtilList(orderLineRelUtilList, orderLineRelsEle);

			boolean isSVSInitiatedTrans = false;
			boolean isSVSInitiatedTransSet = false;
			YFCElement prodServiceAssocsEle = inputOrderEle
					.getChildElement("ProductServiceAssocs");
			ArrayList<String> prdSvsUtilList = new ArrayList<String>();
			// Same pattern for ProductServiceAssocs: HDTransactionUtil fills the list, and
			// handlePrdSvsAssoc drains it as lines are processed.
			transactionUtil.formProductServiceAssocUtilList(prdSvsUtilList,
					prodServiceAssocsEle);

			// Holder under the clone root for zero-tax OrderLine entries of associated service
			// lines. It is created even when no entry is added, and it is part of the returned
			// document.
			YFCElement eleDummyDSOrderLines = inputOrderEle
					.createChild("DUMMYDSOrderLine");
			YFCElement inputOrderLineEle = null;
			String orderLineRefString = null;
			Node orderLineNode = null;
			String tenderQtyFromDb = null;
			String tenderQtyFromInput = null;
			String refundQtyFromDb = null;
			String refundQtyFromInput = null;
			String orderLineKeyStr = null;

			String inputShipNodeStr = null;
			String shipNodeStr = null;
			Element orderLineExn = null;
			Element orderLineElement = null;
			YFCElement orderLineEle = null;
			YFCElement orderLineExtnEle = null;
			YFCElement inputOrderLine = null;
			YFCElement inputOrderLineItem = null;
			YFCElement inputLinePriceEle = null;
			YFCElement inputLineChrgesEle = null;
			YFCElement inputLineTaxesEle = null;

			double orderedQty = 0.0;
			String orderedQtyStr = null;
			double qtyToRefund = 0.0;

			boolean isLineCancel = false;
			YFCElement orderLineTranQtyEle = null;
			HDWillCallTaxRateUtilAPI hdtaxRateUtil = new HDWillCallTaxRateUtilAPI();
			ArrayList<String> taxRateUtilList = new ArrayList<String>();
			ArrayList<ArrayList<String>> orderLineListForWC = new ArrayList<ArrayList<String>>();
			String willcallLineNum = null;
			String deliveryLineNo = null;
			YFCDate inputReqShipDate = null;
			YFCDate dbReqShipDate = null;
			HDWillCallHoldAPI hdWillCallHoldAPI = new HDWillCallHoldAPI();

			// Fetched once per call and passed to every calculateLinePrice call and to the will
			// call tax rate step.
			Document getChargeCategoryListOutDoc = CommonUtil
					.getChargeCategoryList(aEnvironment, orgCode, docType);

			if (!YFCObject.isVoid(inputOrderLinesIter)) {
				HDPriceUtilAPI hdPriceUtil = new HDPriceUtilAPI();
				boolean isPriceChange = false;
				while (inputOrderLinesIter.hasNext()) {
					inputOrderLineEle = inputOrderLinesIter.next();
					// Cancel state is per line. It starts false and is set only in the
					// matched-line branch, so new lines always pass false to charge and tax
					// processing.
					isLineCancel = false;
					// From here inputExtnEle points at the current line's Extn instead of the
					// header Extn. Lines without an Extn are skipped entirely, though the
					// instruction sequence iterator below still advances for them.
					inputExtnEle = inputOrderLineEle.getChildElement("Extn");
					if (!YFCElement.isVoid(inputExtnEle)) {
						// Decided once, from the first line that has an Extn, and reused for all
						// later lines; both branches make the same call.
						if (!isSVSInitiatedTransSet) {
							if (isSalesOrderCreate) {
								isSVSInitiatedTrans = transactionUtil
										.isSVSInitiatedTrans(inputExtnEle);
								isSVSInitiatedTransSet = true;
							} else {
								isSVSInitiatedTrans = transactionUtil
										.isSVSInitiatedTrans(inputExtnEle);
								isSVSInitiatedTransSet = true;
							}
						}

						inputExtnEle.setAttribute("ExtnMsgGeneratedTS",
								msgGeneratedTimeStr);

						orderLineRefString = inputExtnEle
								.getAttribute("ExtnHostOrderLineReference");

						// Matches the line by ExtnHostOrderLineReference among the stored sales
						// order's lines only. The result is the stored line's Extn node, and its
						// parent is the stored OrderLine.
						orderLineNode = XPathUtil
								.getNodeUsingCachedXPath(
										salesOrderDocInDB,
										"OrderList/Order[@DocumentType = '0001']/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference = "
												+ xpathLiteral(orderLineRefString) + "]");

						String strItemGroupCode = inputOrderLineEle
								.getAttribute("ItemGroupCode");

						// Line already exists on the stored order
						if (!YFCObject.isVoid(orderLineNode) && (!isFlushFill)
								&& (!(isReturnOrder && ("DS"
										.equals(strItemGroupCode))))) {
							// This branch runs when a stored line matches, the order is not flush
							// fill, and the line is not a DS line of a return order; such return
							// DS lines fall to the unmatched handling instead. qtyToRefund is
							// reset so the previous line's value is not reused.
							qtyToRefund = 0.0;
							if (isSalesOrderCreate) {
								// A new order must not contain lines that
								// already exist
								YFSException y = new YFSException();
								// A sales order create must not reference a line that is already
								// stored. EXTN_10003 names the order key, the host order and the
								// line reference.
								y.setErrorCode("EXTN_10003");
								StringBuffer sbErrorDescSb = new StringBuffer();
								sbErrorDescSb.append("OrderHeaderKey = "
										+ orderHeaderKeyStr);
								sbErrorDescSb
										.append(", Host Order Ref = "
												+ extnHostOrderRefStr);
								sbErrorDescSb
										.append(", Host Order Line Reference = "
												+ orderLineRefString);
								y.setErrorDescription(sbErrorDescSb.toString());
								YFCException ee = new YFCException(y);
								throw new YFSException(ee.getXMLErrorBuf());
							}

							// The stored OrderLine is wrapped as a YFCElement over its own
							// document, so the YFC attribute and child helpers can read it below.
							orderLineElement = (Element) (orderLineNode
									.getParentNode());
							orderLineEle = new YFCElement(
									YFCDocument
											.getDocumentFor(orderLineElement
													.getOwnerDocument()),
									orderLineElement);

							// Zero out the tax of the associated service line
							// when the service line reference has changed

							String strServiceLineKey = null;
							// When the input line sets ExtnHasServiceLineReferenceChanged to Y and
							// the stored line's first DeliveryAssociation has a ServiceLineKey, a
							// dummy entry for that service line is added. It carries the tax name
							// found, a zero ExtnExtendedTaxPerLine and zero net unit prices.
							// Nothing is added when no tax name is found.
							Element tempdelAssocis = XMLUtil
									.getChildElement(orderLineElement,
											"DeliveryAssociations");
							String strHasServiceRefChanged = inputExtnEle
									.getAttribute("ExtnHasServiceLineReferenceChanged");

							if (null != tempdelAssocis
									&& tempdelAssocis.hasChildNodes()) {

								strServiceLineKey = XMLUtil
										.getChildElement(tempdelAssocis,
												"DeliveryAssociation")
										.getAttribute("ServiceLineKey");
							}

							if (null != strHasServiceRefChanged
									&& strHasServiceRefChanged.equals("Y")
									&& !YFCCommon
											.isStringVoid(strServiceLineKey)) {
								String strOrderLineKey = orderLineElement
										.getAttribute("OrderLineKey");
								Element eleDBOrderLine = (Element) XPathUtil
										.getNode(orderLineElement,
												"//OrderLine[@OrderLineKey="
														+ xpathLiteral(strOrderLineKey)
														+ "]");
								String strTaxName = XPathUtil.getString(
										eleDBOrderLine,
										"//OrderLine/LineTaxes/LineTax/@TaxName");

								if (!YFCCommon.isStringVoid(strTaxName)) {
									YFCElement eleDummyOrderLine = eleDummyDSOrderLines
											.createChild("OrderLine");
									eleDummyOrderLine.setAttribute(
											"OrderLineKey", strServiceLineKey);
									YFCElement eleLineTaxes = eleDummyOrderLine
											.createChild("LineTaxes");
									YFCElement eleLineTax = eleLineTaxes
											.createChild("LineTax");
									eleLineTax
											.setAttribute(
													"TaxName",
													strTaxName);
									YFCElement eleExtnTax = eleLineTax
											.createChild("Extn");
									eleExtnTax.setAttribute(
											"ExtnExtendedTaxPerLine", "0");

									YFCElement eleDummyOrderLineExtn = eleDummyOrderLine
											.createChild("Extn");
									eleDummyOrderLineExtn.setAttribute(
											"ExtnNetUnitPrice", "0");
									eleDummyOrderLineExtn.setAttribute(
											"ExtnNetUnitPriceNoTax", "0");

								}

							}

							/*
							 * Set the HDInstallMsrInfo element list for the
							 * components matching with the measure line
							 */
							if (isMeasureLine(inputOrderLineEle)) {

								// For an ME line with ExtnReleaseType M, an HDInstallAddnlInfoList
								// is created when missing. An empty list is then filled with one
								// entry per stored entry, each carrying its RelatedInstallLineNo,
								// so a measure line sent without the list keeps its stored install
								// links.
								YFCElement inputHDInstallMsrInfoList = inputExtnEle
										.getChildElement("HDInstallAddnlInfoList");
								if (XMLUtil.isVoid(inputHDInstallMsrInfoList)) {
									inputHDInstallMsrInfoList = inputExtnEle
											.createChild("HDInstallAddnlInfoList");
								}
								// if the input list is empty, copy the related
								// install line numbers from the stored line
								if (!(inputHDInstallMsrInfoList.hasChildNodes())) {

									NodeList hDInstallMsrInfoNodelist = XPathUtil
											.getXpathNodeList(
													XMLUtil.getDocumentForElement(orderLineElement),
													"/OrderLine/Extn/HDInstallAddnlInfoList/HDInstallAddnlInfo");
									int hDInstallMsrInfoListsize = hDInstallMsrInfoNodelist
											.getLength();
									for (int i = 0; i < hDInstallMsrInfoListsize; i++) {
										Element hDInstallMsrInfo = (Element) hDInstallMsrInfoNodelist
												.item(i);
										YFCElement inputHDInstallMsrInfo = inputHDInstallMsrInfoList
												.createChild("HDInstallAddnlInfo");
										inputHDInstallMsrInfo
												.setAttribute(
														"RelatedInstallLineNo",
														hDInstallMsrInfo
																.getAttribute("RelatedInstallLineNo"));
									}

								}

							}

							// Only the first input HDInstallAddnlInfo receives a key, copied from
							// the first stored entry. Any other entries keep whatever they were
							// sent with.
							YFCElement inputHDInstallMsrInfoList = inputExtnEle
									.getChildElement("HDInstallAddnlInfoList");
							if (!(XMLUtil.isVoid(inputHDInstallMsrInfoList))) {
								YFCElement inputHDInstallMsrInfo = inputHDInstallMsrInfoList
										.getChildElement("HDInstallAddnlInfo");
								if (null != inputHDInstallMsrInfo) {
									NodeList hDInstallMsrInfoNodelist = XPathUtil
											.getXpathNodeList(
													XMLUtil.getDocumentForElement(orderLineElement),
													"/OrderLine/Extn/HDInstallAddnlInfoList/HDInstallAddnlInfo");
									int hDInstallMsrInfoListsize = hDInstallMsrInfoNodelist
											.getLength();
									if (hDInstallMsrInfoListsize > 0) {
										int i = 0;
										if (i < hDInstallMsrInfoListsize) {
											Element hDInstallMsrInfo = (Element) hDInstallMsrInfoNodelist
													.item(i);
											String strHDInstallMsrInfo = hDInstallMsrInfo
													.getAttribute("HDInstallMsrInfoKey");
											inputHDInstallMsrInfo
													.setAttribute(
															"HDInstallMsrInfoKey",
															strHDInstallMsrInfo);

										}
									}
								}

							}
							// The stored line, the input timestamp in both forms and the
							// references go to HDValidateInputAPI, which does the message
							// timestamp check for this matched line.
							validateInputAPI.validateInputForMsgGeneratedTS(aEnvironment
									,orderLineEle
									,msgGeneratedTime
									,msgGeneratedTimeStr
									,orgCode
									,extnHostOrderRefStr
									,orderLineRefString
									,"");

							// A release needs the quantity
							if (isRelease
									&& (inputOrderLineEle.getAttribute("Quantity",
											"").isEmpty())) {
								// A RELEASE of a matched line must send Quantity; a missing or
								// empty value raises EXTN_10061.
								YFSException y = new YFSException();
								y.setErrorCode("EXTN_10061");
								StringBuffer sbErrorDescSb = new StringBuffer();
								sbErrorDescSb
										.append("Quantity" + " is empty");
								y.setErrorDescription(sbErrorDescSb.toString());
								YFCException ee = new YFCException(y);
								throw new YFSException(ee.getXMLErrorBuf());
							}

							// Take the SKU code from the stored order line
							inputOrderLineEle.setAttribute("ExtnSKUCode", orderLineEle
									.getAttribute("ExtnSKUCode"));

							// orderLineExn is the stored line's Extn as a DOM element, the source
							// of the stored Extn values copied below.
							orderLineExn = (Element) orderLineNode;
							orderLineKeyStr = orderLineEle
									.getAttribute("OrderLineKey");
							inputOrderLineEle
									.setAttribute("OrderLineKey", orderLineKeyStr);

							inputOrderLineEle
									.setAttribute("ItemGroupCode", orderLineEle
											.getAttribute("ItemGroupCode"));

							// Release type, ship node type and the DC-to-store flag always come
							// from the stored line, overriding anything that was sent.
							inputExtnEle.setAttribute(
											"ExtnReleaseType",
											orderLineExn
													.getAttribute("ExtnReleaseType"));
							inputExtnEle.setAttribute(
											"ExtnShipNodeType",
											orderLineExn
													.getAttribute("ExtnShipNodeType"));
							inputExtnEle.setAttribute(
											"ExtnDC2StrMerTransFlg",
											orderLineExn
													.getAttribute("ExtnDC2StrMerTransFlg"));

							inputOrderLineEle.setAttribute("LineType",
									orderLineEle.getAttribute("LineType"));

							// The stored hold types are copied onto the input line.
							// checkIfLineChargeResetForBOSS reads the line's holds later, so it
							// sees these stored holds.
							inputOrderLineEle.importNode(orderLineEle
									.getChildElement("OrderHoldTypes"));

							// PROD lines without a ReqShipDate keep the stored
							// one; otherwise flag a changed date
							if (!inputOrderLineEle
									.hasAttribute("ReqShipDate")
									&& ("PROD"
											.equalsIgnoreCase(orderLineEle
													.getAttribute("ItemGroupCode")))) {
								// A PROD line that sends no ReqShipDate keeps the stored date.
								inputOrderLineEle
										.setAttribute(
												"ReqShipDate",
												orderLineEle
														.getAttribute("ReqShipDate"));
							} else {
								// Otherwise the sent date is compared with the stored one. When a
								// date was sent and differs, ReqShipDateUpd is set to Y and
								// HDWillCallHoldAPI removes the hold tied to a date update. A
								// non-PROD line that sends no date is left without one.
								inputReqShipDate = inputOrderLineEle
										.getDateAttribute("ReqShipDate");
								dbReqShipDate = orderLineEle
										.getDateAttribute("ReqShipDate");

								if ((null != inputReqShipDate)
										&& (!inputReqShipDate
												.equals(dbReqShipDate))) {
									inputOrderLineEle.setAttribute(
											"ReqShipDateUpd", "Y");
									hdWillCallHoldAPI.removeOrderLineHoldonDateUpd(aEnvironment, salesOrderDocInDB,inputOrderLineEle);
								}

							}

							// The sent ship node is kept apart from the value written below, so
							// the create check further down tests what was actually sent.
							inputShipNodeStr = inputOrderLineEle.getAttribute("ShipNode",
									"");
							shipNodeStr = orderLineEle
									.getAttribute("ShipNode");

							// Ship node rules. On a modify, an empty input takes the stored node,
							// and a different node marks the line Action CREATE. Example with
							// stored "A": "" becomes "A", "B" gets CREATE, "A" is unchanged. Other
							// sales, release and unrelease transactions take the stored node
							// unless DEFAULT_VENDOR_NODE was sent. Modify is tested first, so it
							// wins for a sales order modify. For a return order, the clone's
							// seller is reset to the input's seller instead.
							if (isOrderModify) {
								if ((null != shipNodeStr)
										&& (inputShipNodeStr.isEmpty())) {
									// If not sent in input, then pick from DB
									inputOrderLineEle.setAttribute("ShipNode",
											shipNodeStr);
								} else {
									// A different ship node is sent as a new line
									if ((null != shipNodeStr)
											&& (!shipNodeStr
													.equalsIgnoreCase(inputShipNodeStr))) {
										inputOrderLineEle.setAttribute("Action",
												"CREATE");
									}
								}
							} else if (isSalesOrder || isRelease
									|| isUnRelease) {
								if ((null != shipNodeStr)
										&& (!"DEFAULT_VENDOR_NODE"
												.equals(inputShipNodeStr))) {
									inputOrderLineEle.setAttribute("ShipNode",
											shipNodeStr);
								}
							} else if (isReturnOrder) {
								// Return orders take the seller org from the
								// incoming order
								inputOrderEle
										.setAttribute("SellerOrganizationCode",
												inputEle.getAttribute("SellerOrganizationCode"));
							}

							// On ORDER_CREATE an empty sent ship node raises EXTN_10061. A sales
							// order create has already stopped at EXTN_10003, so this applies to
							// creates of other document types.
							if (inputShipNodeStr.isEmpty()
									&& (isCreateOrder == true)) {
								YFSException y = new YFSException();
								y.setErrorCode("EXTN_10061");
								StringBuffer sbErrorDescSb = new StringBuffer();
								sbErrorDescSb.append("Mandatory attribute "
										+ "ShipNode" + " is empty");
								y.setErrorDescription(sbErrorDescSb.toString());
								YFCException ee = new YFCException(y);
								throw new YFSException(ee.getXMLErrorBuf());
							}

							inputExtnEle.removeAttribute("ExtnHostOrderLineReference");
							inputExtnEle
									.setAttribute("ExtnSKUCode", orderLineExn
											.getAttribute("ExtnSKUCode"));

							String strLineType = orderLineEle
									.getAttribute("LineType");
							// A RELEASE of a stored SO line copies onto its Extn the stored PO
							// create date, vendor number and vendor stock number, the stored
							// CustomerLinePONo as ExtnPONumber, and the LineType.
							if (isRelease && (strLineType.equals("SO"))) {
								String strPoCreateDate = orderLineExn
										.getAttribute("ExtnPOCreateDate");
								String strMVendorNo = orderLineExn
										.getAttribute("ExtnMVendorNo");
								String strVendotStockNumber = orderLineExn
										.getAttribute("ExtnVendorStockNumber");
								String strExtnPONumber = orderLineEle
										.getAttribute("CustomerLinePONo");

								inputExtnEle.setAttribute("ExtnPOCreateDate",
										strPoCreateDate);
								inputExtnEle.setAttribute("ExtnMVendorNo",
										strMVendorNo);
								inputExtnEle.setAttribute(
										"ExtnVendorStockNumber",
										strVendotStockNumber);
								inputExtnEle.setAttribute("ExtnPONumber",
										strExtnPONumber);
								inputExtnEle.setAttribute("LineType",
										strLineType);
							}

							// Tender and refund quantities accumulate: the sent value is added to
							// the stored one, and an empty value counts as 0. Example: stored
							// tender 3 and sent 2 give ExtnTenderQuantity "5.0"; with neither
							// present, both become "0.0". A non-numeric value makes
							// getParsedDouble throw.
							tenderQtyFromDb = orderLineExn
									.getAttribute("ExtnTenderQuantity");
							tenderQtyFromInput = inputExtnEle
									.getAttribute("ExtnTenderQuantity");

							refundQtyFromDb = orderLineExn
									.getAttribute("ExtnRefundQuantity");
							refundQtyFromInput = inputExtnEle
									.getAttribute("ExtnRefundQuantity");
							double tenderQtyFromIputParsedValue = 0.0;
							double tenderQtyFromDBParsedValue = 0.0;
							double refundQtyFromIputParsedValue = 0.0;
							double refundQtyFromDbParsedValue = 0.0;
							if (tenderQtyFromInput != null
									&& !tenderQtyFromInput.equals("")) {
								tenderQtyFromIputParsedValue = getParsedDouble(tenderQtyFromInput);
							}
							if (tenderQtyFromDb != null
									&& !tenderQtyFromDb.equals("")) {
								tenderQtyFromDBParsedValue = getParsedDouble(tenderQtyFromDb);
							}
							if (refundQtyFromInput != null
									&& !refundQtyFromInput.equals("")) {
								refundQtyFromIputParsedValue = getParsedDouble(refundQtyFromInput);
							}
							if (refundQtyFromDb != null
									&& !refundQtyFromDb.equals("")) {
								refundQtyFromDbParsedValue = getParsedDouble(refundQtyFromDb);
							}
							double aggTenderQty = tenderQtyFromIputParsedValue
									+ tenderQtyFromDBParsedValue;
							double aggRefundQty = refundQtyFromDbParsedValue
									+ refundQtyFromIputParsedValue;
							inputExtnEle.setAttribute("ExtnTenderQuantity",
									String.valueOf(aggTenderQty));
							inputExtnEle.setAttribute("ExtnRefundQuantity",
									String.valueOf(aggRefundQty));

							inputExtnEle
									.setAttribute(
											"ExtnRoundingDeferred",
											orderLineExn
													.getAttribute("ExtnRoundingDeferred"));
							inputExtnEle
									.setAttribute(
											"ExtnRoundingRelieved",
											orderLineExn
													.getAttribute("ExtnRoundingRelieved"));
							inputOrderLineEle
									.setAttribute("PrimeLineNo", orderLineEle
											.getAttribute("PrimeLineNo"));
							inputOrderLineEle
									.setAttribute("SubLineNo", orderLineEle
											.getAttribute("SubLineNo"));

							// An empty or missing OrderedQty takes the stored quantity, so
							// orderedQty always holds the line's effective quantity from here on.
							orderedQtyStr = inputOrderLineEle.getAttribute(
											"OrderedQty", "");
							orderedQty = inputOrderLineEle
									.getDoubleAttribute("OrderedQty");
							if (orderedQtyStr.isEmpty()) {
								orderedQty = orderLineEle
										.getDoubleAttribute("OrderedQty");
								inputOrderLineEle.setAttribute(
										"OrderedQty", orderedQty);
							}
							orderLineExtnEle = orderLineEle
									.getChildElement("Extn");
							// For a BOSS tender, ExtnTenderQuantity is replaced by the ordered
							// quantity, overriding the sum above. The first HDAppliedTransaction,
							// created along with its list when missing, records the same value as
							// TenderQuantity.
							if ("Y".equalsIgnoreCase(inputExtnEle
									.getAttribute("IsBOSSTender"))) {
								inputExtnEle.setAttribute(
										"ExtnTenderQuantity", orderedQty);
								YFCElement hdAppTrnsListEle = inputExtnEle
										.getChildElement("HDAppliedTransactionList");
								if (null == hdAppTrnsListEle) {
									hdAppTrnsListEle = inputExtnEle
											.createChild("HDAppliedTransactionList");
								}
								YFCElement hdAppTrnsEle = hdAppTrnsListEle
										.getChildElement("HDAppliedTransaction");
								if (null == hdAppTrnsEle) {
									hdAppTrnsEle = hdAppTrnsListEle
											.createChild("HDAppliedTransaction");
								}
								hdAppTrnsEle.setAttribute(
										"TenderQuantity", orderedQty);

							}
							// Selling location, create location type, pre-BOSS flag and host line
							// reference always come from the stored Extn. The host line reference
							// is written back here after being removed earlier in this branch.
							inputExtnEle.setAttribute("ExtnSellingLocation",
									orderLineExtnEle
											.getAttribute("ExtnSellingLocation"));

							inputExtnEle.setAttribute(
											"ExtnOrderCreateLocationType",
											orderLineExtnEle
													.getAttribute("ExtnOrderCreateLocationType"));

							inputExtnEle.setAttribute(
											"ExtnIsPreBOSS",
											orderLineExtnEle
													.getAttribute("ExtnIsPreBOSS"));

							inputExtnEle.setAttribute(
											"ExtnHostOrderLineReference",
											orderLineExtnEle
													.getAttribute("ExtnHostOrderLineReference"));

							inputExtnEle.setAttribute(
											"ExtnOrderCreateLocationType",
											orderLineExtnEle
													.getAttribute("ExtnOrderCreateLocationType"));

							// The will call line number is kept when sent and taken from the
							// stored line otherwise. ExtnSVSLineStatus is kept whenever the
							// attribute is present, even when empty.
							if (inputExtnEle.getAttribute(
											"ExtnWillCallLineNum", "").isEmpty()) {
								inputExtnEle.setAttribute(
												"ExtnWillCallLineNum",
												orderLineExtnEle
														.getAttribute("ExtnWillCallLineNum"));
							}

							if (!inputExtnEle.hasAttribute("ExtnSVSLineStatus")) {
								inputExtnEle
										.setAttribute(
												"ExtnSVSLineStatus",
												orderLineExtnEle
														.getAttribute("ExtnSVSLineStatus"));
							}
							inputOrderLineEle.setAttribute("CustomerLinePONo",
									orderLineEle.getAttribute("CustomerLinePONo"));

							// Cancel reason 21: the refund is the accumulated tender less the
							// stored refund, the stored LineOverallTotals are copied, and
							// RefundedCancelQty records the stored ordered quantity. Example:
							// tender 5.0 with stored refund 1 gives qtyToRefund 4.
							if ("21".equalsIgnoreCase(inputExtnEle
									.getAttribute("ExtnCancelReasonCode"))) {
								qtyToRefund = aggTenderQty
										- refundQtyFromDbParsedValue;
								inputOrderLineEle.importNode(orderLineEle
										.getChildElement("LineOverallTotals"));
								inputExtnEle.setAttribute(
												"RefundedCancelQty",
												orderLineEle
														.getDoubleAttribute("OrderedQty"));
							}

							// Cancel reason 22: the refund is the stored ordered quantity less the
							// effective ordered quantity; for example, stored 10 and sent 7 give
							// 3.
							if ("22".equalsIgnoreCase(inputExtnEle
									.getAttribute("ExtnCancelReasonCode"))) {
								qtyToRefund = ((orderLineEle
										.getDoubleAttribute("OrderedQty")) - orderedQty);
								inputOrderLineEle.setAttribute("CustomerLinePONo",
										orderLineEle.getAttribute("CustomerLinePONo"));
							}

							// For a positive refund, ExtnRefundQuantity adds the stored refund
							// back (4 plus 1 gives 5.0 in the reason 21 example). RefundQuantity
							// is set on the first HDAppliedTransaction, which must already exist
							// on the line Extn at this point.
							if (qtyToRefund > 0) {
								inputExtnEle.setAttribute(
												"ExtnRefundQuantity",
												(qtyToRefund + refundQtyFromDbParsedValue));
								inputExtnEle
										.getChildElement("HDAppliedTransactionList")
										.getChildElement("HDAppliedTransaction")
										.setAttribute("RefundQuantity",
												qtyToRefund);
							}

							// Return order lines always take ExtnAutoReturnRefund from the stored
							// line.
							if (isReturnOrder) {
								inputExtnEle.setAttribute("ExtnAutoReturnRefund",
												orderLineEle.getChildElement("Extn").getAttribute("ExtnAutoReturnRefund"));
							}

							inputOrderLineEle.importNode(orderLineEle
									.getChildElement("OrderStatuses"));

							// The stored tran quantity element is also the source of the remaining
							// quantity passed to processLineCharges below.
							orderLineTranQtyEle = orderLineEle
							.getChildElement("OrderLineTranQuantity");
							inputOrderLineEle.importNode(orderLineTranQtyEle);

							// When the input sends an Item, its other attributes are kept, but
							// ItemId, ProductClass and UnitOfMeasure are overwritten from the
							// stored item. Without an Item, the stored one is copied whole.
							inputOrderLineItem = inputOrderLineEle
									.getChildElement("Item");
							if (YFCObject.isVoid(inputOrderLineItem)) {
								inputOrderLineEle.importNode(orderLineEle
										.getChildElement("Item"));
							} else {
								inputOrderLineItem.setAttribute(
												"ItemId",
												orderLineEle.getChildElement(
														"Item").getAttribute(
														"ItemId"));
								inputOrderLineItem.setAttribute(
												"ProductClass",
												orderLineEle.getChildElement(
														"Item").getAttribute(
														"ProductClass"));
								inputOrderLineItem.setAttribute(
												"UnitOfMeasure",
												orderLineEle
														.getChildElement("Item")
														.getAttribute(
																"UnitOfMeasure"));
							}

							// Pricing merge for sales, release and unrelease. LinePriceInfo,
							// LineCharges and LineTaxes are each copied from the stored line when
							// not sent. Sending any of them sets isPriceChange, which later
							// recalculates the line price and records the line's will call for tax
							// rates.
							if (isSalesOrder || isRelease || isUnRelease) {
								isPriceChange = false;
								inputLinePriceEle = inputOrderLineEle
										.getChildElement("LinePriceInfo");

								// A sent LinePriceInfo without UnitPrice takes the stored
								// UnitPrice.
								if (!YFCObject.isVoid(inputLinePriceEle)
										&& !inputLinePriceEle
												.hasAttribute("UnitPrice")) {
									inputLinePriceEle.setAttribute(
													"UnitPrice",
													orderLineEle.getChildElement(
															"LinePriceInfo")
															.getAttribute(
																	"UnitPrice"));
								}

								if (YFCObject.isVoid(inputLinePriceEle)) {
									inputOrderLineEle.importNode(orderLineEle
											.getChildElement("LinePriceInfo"));
								} else {
									isPriceChange = true;
								}

								inputLineChrgesEle = inputOrderLineEle
										.getChildElement("LineCharges");
								if (YFCObject.isVoid(inputLineChrgesEle)) {
									inputOrderLineEle.importNode(orderLineEle
											.getChildElement("LineCharges"));
								} else {
									// Order matters here. The zero-fill runs before
									// addLineCharges, so stored charges added at zero count as
									// sent and are not imported again with their stored amounts.
									// Without a reset, stored charges missing from the input are
									// imported unchanged.
									isPriceChange = true;
									/*
									 * With Reset=Y on the line charges, stored
									 * charges missing from the input are added
									 * with zero amounts.
									 */
									String strLineChargesReset = inputLineChrgesEle
											.getAttribute("Reset");
									chargeTaxUtilAPI.validateLineCharge(
											inputLineChrgesEle,
											extnHostOrderRefStr,
											orderLineRefString);
									// The zero-fill applies when the line is BOSS and has a hold
									// of type ORDER_LINE_HOLDS in Status 1100, or when LineCharges
									// has Reset Y in any case.
									if (checkIfLineChargeResetForBOSS(
											aEnvironment, inputOrderLineEle)
											|| (!YFCCommon
													.isStringVoid(strLineChargesReset) && (strLineChargesReset
													.equalsIgnoreCase("Y")))) {

										addZeroLineCharges(
												inputLineChrgesEle,
												orderLineEle.getChildElement("LineCharges"));
									}
									addLineCharges(inputLineChrgesEle,
											orderLineEle.getChildElement("LineCharges"));
									if (!isLineCancel) {
										isLineCancel = transactionUtil
												.checkIfCancel(inputOrderLineEle);
									}
									// The quantity passed is the stored tran OrderedQty less the
									// sent ExtnQuantityToCancel, e.g. 10 - 4 = 6. The final false
									// marks a matched line; new lines pass true.
									chargeTaxUtilAPI
											.processLineCharges(
													inputLineChrgesEle,
													isLineCancel,
													orderLineEle.getChildElement("LineCharges"),
													orderLineTranQtyEle.getDoubleAttribute("OrderedQty")
															- inputExtnEle.getDoubleAttribute("ExtnQuantityToCancel"), false);

									// MarkDwnPostDeferral is set to Y when the stored line already
									// has a tendered quantity and any sent charge is new or has a
									// different ChargePerLine. processLineTaxes later receives its
									// presence as a flag.
									if (tenderQtyFromDBParsedValue > 0
											&& checkLineChargesChanged(
													inputLineChrgesEle,
													orderLineEle.getChildElement("LineCharges"))) {
										inputOrderLineEle.setAttribute(
												"MarkDwnPostDeferral", "Y");
									}
								}

								inputLineTaxesEle = inputOrderLineEle
										.getChildElement("LineTaxes");

								// For a PVSALE not started by SVS, missing taxes are copied from
								// the stored line. The next check then sees them as sent, so they
								// go through validation, zero-fill and processLineTaxes. In other
								// cases, missing taxes are copied and left untouched.
								if (!isSVSInitiatedTrans && isPVSALE
										&& YFCObject.isVoid(inputLineTaxesEle)) {
									debug("importing line taxex when not pased in input of PVSALE from DB");
									inputOrderLineEle.importNode(orderLineEle
											.getChildElement("LineTaxes"));
									inputLineTaxesEle = inputOrderLineEle
											.getChildElement("LineTaxes");
								}

								if (YFCObject.isVoid(inputLineTaxesEle)) {
									inputOrderLineEle.importNode(orderLineEle
											.getChildElement("LineTaxes"));
								} else {
									isPriceChange = true;
									chargeTaxUtilAPI.validateLineTax(
											inputLineTaxesEle,
											extnHostOrderRefStr,
											orderLineRefString);
									if (!isLineCancel) {
										isLineCancel = transactionUtil
												.checkIfCancel(inputOrderLineEle);
									}
									// Stored taxes above zero that the input omits are added at
									// zero before processLineTaxes runs.
									addLineTaxes(inputLineTaxesEle,
											orderLineEle.getChildElement("LineTaxes"));
									chargeTaxUtilAPI
											.processLineTaxes(
													inputOrderLineEle,
													inputLineTaxesEle,
													isLineCancel,
													orderLineEle.getChildElement("LineTaxes"),
													inputOrderLineEle
															.hasAttribute("MarkDwnPostDeferral"), isSVSInitiatedTrans);
								}

							}
							// Each will call number is recorded once for the tax rate step after
							// the loop, and the line price is recalculated with the charge
							// categories.
							if (isPriceChange) {
								willcallLineNum = inputExtnEle
										.getAttribute("ExtnWillCallLineNum", "");
								if (!willcallLineNum.isEmpty()) {
									if (!taxRateUtilList
											.contains(willcallLineNum)) {
										taxRateUtilList.add(willcallLineNum);

									}
								}
								hdPriceUtil.calculateLinePrice(inputOrderLineEle,
										getChargeCategoryListOutDoc);
							}
							// The parent of the line's Extn is the line itself, so inputOrderLine
							// is the same element as inputOrderLineEle.
							inputOrderLine = inputExtnEle.getParentElement();
							inputOrderLineItem = inputOrderLine.getChildElement("Item");

							// A relationship member gets TransactionalLineId equal to its host
							// line reference. The reference then leaves the pending list, so no
							// placeholder line is created for it.
							if (orderLineRelUtilList.contains(orderLineRefString)) {
								inputOrderLine.setAttribute("TransactionalLineId",
										orderLineRefString);
								orderLineRelUtilList.remove(orderLineRefString);
							}
							
							handlePrdSvsAssoc(orderLineRefString,
									inputOrderLineEle, prdSvsUtilList);
						} else if (isReturnOrder) {
							// Unmatched return lines are moved to NonResolvedLines
							if ((returnOrder_unmatched_line_count++) == 0) {
								// The first unmatched return line creates NonResolvedLines under
								// the clone root. Each such line is copied there and removed from
								// the lines, so the blind-line step after the loop can tell
								// whether any line was resolved.
								nonResolvedLinesEle = inputOrderEle
							.createChild("NonResolvedLines");
							}
							YFCNode unResline = inputOrderLineEle.cloneNode(true);
							nonResolvedLinesEle.appendChild(unResline);
							linesEle.removeChild(inputOrderLineEle);

						} else if (isOrderModify || isSalesOrderCreate) {
							// New line branch, for a modify or a sales order create that found no
							// stored match.
							String strReqShipDate = inputOrderLineEle.getAttribute(
											"ReqShipDate");
							String lineType =inputOrderLineEle.getAttribute("LineType");
							String sDelMethod=inputOrderLineEle.getAttribute("DeliveryMethod");
							String sCreateLocType = inputOrderLineEle.getAttribute("ExtnOrderCreateLocation");
							// For an SVS-started transaction, the new line takes the
							// ScheduledPickUpTs of its will call in the original input, with
							// ReqShipDateUpd set to Y. A will call without a time leaves the line
							// unchanged.
							if(isSVSInitiatedTrans){
								// Set the will call pick up time as the order line ReqShipDate
								Element eleOrder = aInputDoc.getDocumentElement();
								String strWillCallLineNum    = inputExtnEle.getAttribute("ExtnWillCallLineNum");
								if(!YFCCommon.isVoid(strWillCallLineNum)){
									Element eleOrderExtnWillCallLine= (Element)XPathUtil.getNode(eleOrder,"//Order/Extn/HDWillCallList/HDWillCall[@WillCallLineNum = "+xpathLiteral(strWillCallLineNum)+"]");
									if(!YFCCommon.isVoid(eleOrderExtnWillCallLine)){
										String strOrderWillCallOLScheduledPickUpTs = eleOrderExtnWillCallLine.getAttribute("ScheduledPickUpTs");
										if(!YFCCommon.isVoid(strOrderWillCallOLScheduledPickUpTs)){
											
											inputOrderLineEle.setAttribute(
													"ReqShipDate",
													strOrderWillCallOLScheduledPickUpTs);
											inputOrderLineEle.setAttribute("ReqShipDateUpd", "Y");
										}
									}
								}
							}else if (null != strReqShipDate
									&& strReqShipDate.length() > 0) {
								// A sent ReqShipDate is only flagged as updated.
								inputOrderLineEle.setAttribute("ReqShipDateUpd",
										"Y");
							} else if (isSalesOrderCreate
									&& !isSVSInitiatedTrans
									&&("".equals(lineType)||"SL".equals(lineType)||"SO".equals(lineType))&&(!("DEL".equalsIgnoreCase(sDelMethod)
											&& ("VIRTUAL".equalsIgnoreCase(sCreateLocType))))&&
											(!inputOrderLineEle.hasAttribute("ReqShipDate") || "".equals(inputOrderLineEle.getAttribute("ReqShipDate")))){
								// Otherwise, on a non-draft sales order create, setReqShipDate
								// derives the date for a line with an empty, SL or SO type, unless
								// it is both DEL and at a VIRTUAL create location. That location
								// type is read from the line element's ExtnOrderCreateLocation
								// attribute, not from its Extn.
								String draftOrderFlag = inputOrderEle.getAttribute("DraftOrderFlag");
								if (!"Y".equalsIgnoreCase(draftOrderFlag)){
								this.setReqShipDate(inputOrderLineEle, inputExtnEle, inputOrderEle);
								}
						}
							// SL lines whose child line is an install on an
							// install will call
							if(isSalesOrderCreate && "SL".equals(lineType) && 
									(!(("DEL".equalsIgnoreCase(sDelMethod) 
											&& ("VIRTUAL".equalsIgnoreCase(sCreateLocType)))))&& 
									orderLineRelUtilList.contains(orderLineRefString)){	
													
									// On a non-draft sales order create, an SL parent also goes
									// through setReqShipDate, even when it sent a ReqShipDate, if
									// its input child is an IN line on a will call of WillCallType
									// I. A sent date can therefore be replaced here.
									String childOrderLineRefString = XPathUtil.getString(aInputDoc,
									"//Order[@DocumentType = '0001']/OrderLineRelationships/OrderLineRelationship[ParentLine/Extn/@ExtnHostOrderLineReference="
											+xpathLiteral(orderLineRefString)+"]/ChildLine/Extn/@ExtnHostOrderLineReference");
										if(!YFCCommon.isStringVoid(childOrderLineRefString)){
										
										String childOrderLineTypeString = XPathUtil.getString(aInputDoc,
												"//Order[@DocumentType = '0001']/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference="
														+xpathLiteral(childOrderLineRefString)+"]/@LineType");
										if("IN".equals(childOrderLineTypeString) )
										{
											YFCElement inputOrderLineExtnEle = inputOrderLineEle.getChildElement("Extn");
											if(!YFCCommon.isVoid(inputOrderLineExtnEle)){
												String extnWillCallLineNum = inputOrderLineExtnEle.getAttribute("ExtnWillCallLineNum");
												if(!YFCCommon.isStringVoid(extnWillCallLineNum)){
													String willCallType= XPathUtil.getString(aInputDoc,
													      "//Order[@DocumentType = '0001']/Extn/HDWillCallList/HDWillCall[@WillCallLineNum="+xpathLiteral(extnWillCallLineNum)+"]/@WillCallType");
													if("I".equals(willCallType))
													{
														String draftOrderFlag = inputOrderEle.getAttribute("DraftOrderFlag");
														if (!"Y".equalsIgnoreCase(draftOrderFlag)){
															this.setReqShipDate(inputOrderLineEle, inputExtnEle, inputOrderEle);
														}
													}
												}
											}
										}
									}
								}
							
							// Service items without a ship node take the seller
							if ("DS".equals(strItemGroupCode)) {
								// A DS line on a modify that sends no ship node takes the seller
								// code as ShipNode. sellerStr may already hold a create location
								// picked up from an earlier line.
								inputShipNodeStr = inputOrderLineEle.getAttribute("ShipNode",
										"");
								if (isOrderModify && inputShipNodeStr.isEmpty()) {

									inputOrderLineEle.setAttribute("ShipNode",
											sellerStr);

								}
							}
							if (!(YFCElement.isVoid(getOrderListOutEle))) {
								// isAddLine is set only when a stored order exists, and it
								// triggers setProfileID and the will call date step after the
								// loop. On a modify, ExtnIsPreBOSS and ExtnPickCompleted default
								// to N when missing or empty.
								isAddLine = true;

								if (isOrderModify) {
									String strIsPreBOSS = inputExtnEle
											.getAttribute("ExtnIsPreBOSS");
									String strIsPickCompleted = inputExtnEle
											.getAttribute("ExtnPickCompleted");
									if (null == strIsPreBOSS
											|| strIsPreBOSS.isEmpty()) {
										inputExtnEle.setAttribute(
												"ExtnIsPreBOSS", "N");
									}
									if (null == strIsPickCompleted
											|| strIsPickCompleted.isEmpty()) {
										inputExtnEle.setAttribute(
												"ExtnPickCompleted", "N");
									}
								}

							}

							if (inputExtnEle
									.getAttribute("ExtnReleaseType", "").isEmpty()) {
								// New lines must send ExtnReleaseType, otherwise EXTN_10061 is
								// raised. Release type P switches DeliveryMethod to PICK.
								YFSException y = new YFSException();
								y.setErrorCode("EXTN_10061");
								StringBuffer sbErrorDescSb = new StringBuffer();
								sbErrorDescSb
										.append("Mandatory attribute ExtnReleaseType is empty");

								y.setErrorDescription(sbErrorDescSb.toString());
								YFCException ee = new YFCException(y);
								throw new YFSException(ee.getXMLErrorBuf());
							}
							if ("P".equalsIgnoreCase(inputExtnEle
									.getAttribute("ExtnReleaseType"))) {
								inputOrderLineEle.setAttribute(
										"DeliveryMethod", "PICK");
								inputShipNodeStr = inputOrderLineEle.getAttribute("ShipNode", "");
							}

							// ItemGroupCode defaults to PROD on new lines before the relationship
							// and association marks are stamped.
							setItemGroupCode(inputOrderLineEle);

							if (orderLineRelUtilList.contains(orderLineRefString)) {
								inputOrderLineEle.setAttribute("TransactionalLineId",
										orderLineRefString);
								orderLineRelUtilList.remove(orderLineRefString);
							}
							handlePrdSvsAssoc(orderLineRefString,
									inputOrderLineEle, prdSvsUtilList);

							// The create location is the line's own value, or else the first
							// non-empty one on the stored sales order lines. A found value
							// replaces sellerStr for this line and for all later lines.
							String createLoc = inputExtnEle
									.getAttribute("ExtnOrderCreateLocation");
							if (YFCObject.isVoid(createLoc)) {
								createLoc = XPathUtil
										.getString(salesOrderDocInDB,
												"OrderList/Order[@DocumentType = '0001']/OrderLines/OrderLine/Extn[string-length(@ExtnOrderCreateLocation) > 0]/@ExtnOrderCreateLocation");
							}
							if (!YFCObject.isVoid(createLoc)) {
								sellerStr = createLoc;
							}

							// The location type is looked up only once per call, from the seller
							// at the first new line, and reused for every later line.
							if (null == locTypeStr) {
								locTypeStr = getLocationType(aEnvironment, sellerStr);
							}
							setLocationType(inputExtnEle, sellerStr, locTypeStr);
							// Allocation rule on a sales order create. PHYSICAL gives SVS_SCHD
							// unless ExtnCreateSrcProcess equals POSCODE, which gives IMMEDIATE.
							// VIRTUAL gives SVS_SCHD when the input has any DS or DEL line, and
							// IMMEDIATE otherwise. Example: a VIRTUAL seller with one DEL line
							// gives SVS_SCHD. The last new line processed sets the header value.
							if ("PHYSICAL".equals(locTypeStr)
									&& isSalesOrderCreate) {
								String hostProcess = inputExtnEle
										.getAttribute("ExtnCreateSrcProcess");
								if (!posCode
										.equals(hostProcess)) {
									inputOrderEle.setAttribute("AllocationRuleID",
											"SVS_SCHD");
								} else if (isSalesOrderCreate) {
									inputOrderEle.setAttribute("AllocationRuleID",
											"IMMEDIATE");
								}
							} else if (isSalesOrderCreate) {
								if ("VIRTUAL".equalsIgnoreCase(locTypeStr)
										&& isBODFSOrder) {
									inputOrderEle.setAttribute("AllocationRuleID",
											"SVS_SCHD");
								} else {
									inputOrderEle.setAttribute("AllocationRuleID",
											"IMMEDIATE");
								}
							}

							/* Set extnLineFI type if line type is NM/FR */
							String strLineType = inputOrderLineEle.getAttribute("LineType");
							// An NM or FR line takes as ExtnFILineType the LineType of its parent,
							// found through the input relationships; for example, an FR child of
							// an SL parent gets SL. Without a relationship the value is empty. The
							// parent line must be present in the input, since its element is read
							// without a check.
							if ("NM".equals(strLineType) || "FR".equals(strLineType)) {
								String extnHostOrderLineRef = inputExtnEle
										.getAttribute("ExtnHostOrderLineReference");

								Element orderLineExtnRelationship = (Element) (XPathUtil
										.getNode(
												aInputDoc,
												"Order/OrderLineRelationships/OrderLineRelationship/ChildLine/Extn[@ExtnHostOrderLineReference="
														+ xpathLiteral(extnHostOrderLineRef)
														+ "]"));
								if (null != orderLineExtnRelationship) {
									Element childLine = (Element) orderLineExtnRelationship
											.getParentNode();
									Element ordLineRelationship = (Element) childLine
											.getParentNode();
									Element parentLine = XMLUtil.getChildElement(
											ordLineRelationship, "ParentLine");
									String parentHostOrderLineRef = XMLUtil
											.getChildElement(parentLine, "Extn")
											.getAttribute("ExtnHostOrderLineReference");
									Element parenOrderLineExtnEle = (Element) XPathUtil
											.getNode(
													aInputDoc,
													"Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference="
															+ xpathLiteral(parentHostOrderLineRef)
															+ "]");

									Element parenOrderLine = (Element) parenOrderLineExtnEle
											.getParentNode();
									String parentLineType = parenOrderLine
											.getAttribute("LineType");
									inputExtnEle.setAttribute("ExtnFILineType",
											parentLineType);
								} else {
									inputExtnEle.setAttribute("ExtnFILineType", "");
								}
							}
							// Any other non-empty LineType is copied into ExtnFILineType as it is,
							// and an empty LineType gives an empty value.
							if (strLineType != null
									&& (!strLineType.equals("NM") && !strLineType
											.equals("FR")) && !"".equals(strLineType)) {
								inputExtnEle.setAttribute("ExtnFILineType",
										strLineType);
							}
							if ("".equals(strLineType)) {
								inputExtnEle.setAttribute("ExtnFILineType", "");

							}

							// New lines have no stored charges or taxes, so null is passed as the
							// stored side, true marks the new-line case, and isLineCancel is
							// always false here. The price is then computed and the will call
							// recorded, as for changed matched lines.
							inputLineChrgesEle = inputOrderLineEle
									.getChildElement("LineCharges");
							inputLineTaxesEle = inputOrderLineEle
									.getChildElement("LineTaxes");
							chargeTaxUtilAPI
									.validateLineCharge(inputLineChrgesEle,
											extnHostOrderRefStr, orderLineRefString);
							chargeTaxUtilAPI
									.validateLineTax(inputLineTaxesEle,
											extnHostOrderRefStr, orderLineRefString);
							chargeTaxUtilAPI
									.processLineCharges(
											inputLineChrgesEle,
											isLineCancel,
											null,
											inputOrderLineEle
													.getDoubleAttribute("OrderedQty"), true);
							chargeTaxUtilAPI
									.processLineTaxes(inputOrderLineEle,
											inputLineTaxesEle, isLineCancel, null,
											false, isSVSInitiatedTrans);
							// Set the price for the line
							hdPriceUtil.calculateLinePrice(inputOrderLineEle,
									getChargeCategoryListOutDoc);
							willcallLineNum = inputExtnEle.getAttribute(
									"ExtnWillCallLineNum", "");
							if (!willcallLineNum.isEmpty()) {
								if (!taxRateUtilList.contains(willcallLineNum)) {
									taxRateUtilList.add(willcallLineNum);
								}
							}
						}
					}

					// Line instructions are paired by position: the nth child of the clone's lines
					// goes with the nth line of the sequence document, counting every line,
					// skipped and removed ones included. maxSeqNo carries across lines, so numbers
					// keep rising; for example, if the header ends at 3, the next unnumbered line
					// instruction gets 4.
					if (hasOrderLines) {
						if (linesSeqItr.hasNext()) {
							orderLineSeqEle = linesSeqItr.next();
							maxSeqNo = setSeqNoInInstructions(inputOrderLineEle,
									orderLineSeqEle, getOrderListOutEle, maxSeqNo);

							if (!hasIns && maxSeqNo > 0) {
								hasIns = true;
							}
						}
					}

				}

			}

			// Relationship members that were not sent as lines but exist on the stored sales order
			// get placeholder lines carrying their key and TransactionalLineId.
			if (!orderLineRelUtilList.isEmpty()) {
				setTransLineIdinLine(orderLineRelUtilList, linesEle,
						salesOrderDocInDB);
			}
			// Relationship ends are then rewritten to point by TransactionalLineId, with their
			// keys and line numbers stripped.
			setTransLineIdinRel(orderLineRelsEle);

			if (!prdSvsUtilList.isEmpty()) {
				// Product/service association members not sent as lines are resolved against the
				// stored order the same way, by HDTransactionUtil.
				transactionUtil.setTransLineIdForLineNotSentInInput(
						prdSvsUtilList, linesEle, salesOrderDocInDB,
						isReturnOrder, transTypeStr);
			}

			if (isRelease) {
				// On RELEASE the stored INSTALL relationships are appended under a newly created
				// OrderLineRelationships element on the clone.
				addInstallRel(inputOrderEle, getOrderListOutEle);
			}

			if (!taxRateUtilList.isEmpty()) {
				// Will call tax rates are recomputed only for the will call numbers collected from
				// repriced or new lines.
				hdtaxRateUtil.setTaxRateForWillCall(inputOrderEle,
						taxRateUtilList, getOrderListOutEle,
						getChargeCategoryListOutDoc);
			}

		}

			// The sequence document is stored back only when numbering produced a positive
			// maximum.
			if (hasIns) {
				aEnvironment.setTxnObject("InsSeqNoInputDoc",
						inputWithInsSeqNoDoc);
			}
			// The returned document is serialised from the clone, so it is detached from aInputDoc
			// and from the order list.
			Document inputDoc = YFCDocument.getDocumentFor(inputOrderEle.toString())
					.getDocument();

			if (isAddLine) {
				// These steps run only when a new line was added to a stored order; both read
				// salesOrderDocInDB, which is set in that case.
				setProfileID(aEnvironment, inputDoc, salesOrderDocInDB);

				setReqDateForAddLineToWillCall(aEnvironment, inputDoc,
						salesOrderDocInDB);
			}

			// If there is any CLICK line to VIRTUAL node, flag as such
			YFCDocument socDoc = YFCDocument.createDocument("Order");

			// The VIRTUAL object is always published. Its Order element carries VIRTUAL=Y only
			// when a location type was looked up and it is VIRTUAL, so it stays plain when no new
			// line was processed.
			if ("VIRTUAL".equalsIgnoreCase(locTypeStr)) {
				socDoc.getDocumentElement().setAttribute(
						"VIRTUAL", "Y");
			}
			aEnvironment.setTxnObject("VIRTUAL",
					socDoc.getDocument());

			// A return order with no resolved lines sends all lines as blind lines
			if (isReturnOrder) {

				// For a return order whose lines all went to NonResolvedLines, those lines are
				// copied back under OrderLines, ExtnAllBlindLines is set to Y there, and
				// NonResolvedLines is removed.
				NodeList validOrderLines = XPathUtil.getXpathNodeList(
						inputDoc,
						"/Order/OrderLines/OrderLine");

				if ((validOrderLines.getLength()) == 0) {
					NodeList nonresolvedlines = XPathUtil.getXpathNodeList(
							inputDoc,
							"/Order/NonResolvedLines/OrderLine");

					if (!(XMLUtil.isVoid(nonresolvedlines))) {
						Element orderLinesEle = XMLUtil.getChildElement(
								inputDoc.getDocumentElement(), "OrderLines");
						orderLinesEle.setAttribute("ExtnAllBlindLines", "Y");

						int lineListSize = nonresolvedlines.getLength();

						for (int i = 0; i < lineListSize; i++) {
							Element nonReslineEle = (Element) nonresolvedlines.item(i);
							Element lineEle = XMLUtil.createChild(orderLinesEle,
									"OrderLine");
							XMLUtil.copyElement(inputDoc, nonReslineEle, lineEle);
						}

						// Delete Non resolved lines element from input doc
						Element nonresolvedlinesEle = XMLUtil.getChildElement(
								inputDoc.getDocumentElement(), "NonResolvedLines");

						XMLUtil.removeChild(inputDoc.getDocumentElement(),
								nonresolvedlinesEle);
					}
				}

			}
		// Return order post-step, keyed on the input DocumentType 0003. DS and PS lines are
		// dropped from the output and the rest are counted. Then every line of aInputDoc gets a
		// PrimeLineNo continuing that count, and only its DS and PS lines are appended to the
		// output. Example: three output lines with one DS leave 2; two input lines become
		// PrimeLineNo 3 and 4, and a DS line among them is appended with its new number.
		if ("0003".equals(docType)) {
			Element eleInputDoc = inputDoc.getDocumentElement();
			Element eleOrderLines = XMLUtil.getChildElement(eleInputDoc,"OrderLines");
			// Get prime line number count of PROD lines,
			int intNoOfProdLinesInSalesOrder = 0;
			YFCDocument ydocOrderLines = YFCDocument.getDocumentFor(eleOrderLines.getOwnerDocument());

			Document docOrderLines = ydocOrderLines.getDocument();
			Iterator<Element> iterOrderLine = XMLUtil.getChildren(eleOrderLines);
			Element eleTemp = null;
			Node nTemp = null;
			while (iterOrderLine.hasNext()) {
				eleTemp = iterOrderLine.next();
				// Get prime line number count of PROD lines,
				intNoOfProdLinesInSalesOrder++;

				if ("DS".equals(eleTemp.getAttribute("ItemGroupCode")) || "PS".equals(eleTemp.getAttribute("ItemGroupCode"))) {
					// Remove DS and PS  lines of input 
					eleOrderLines.removeChild(eleTemp);
					// Prime Line count Exclude the DS and ServiceItem Lines.
					intNoOfProdLinesInSalesOrder--;
				}
			}

			// Append return order line(s) to sales order input.
			Element eleAInputDoc = aInputDoc.getDocumentElement();
			Element eleAOrderLines = XMLUtil.getChildElement(eleAInputDoc,"OrderLines");	
			Iterator<Element> iterAOrderLine = XMLUtil.getChildren(eleAOrderLines);

			while (iterAOrderLine.hasNext()) {
				eleTemp = iterAOrderLine.next();
				// Prime no for return line. Increase with Prime Line Count of sales order
				intNoOfProdLinesInSalesOrder++;
				// The number is set before the import, so the appended copy carries it; non-DS/PS
				// lines of aInputDoc are also renumbered but not appended.
				eleTemp.setAttribute("PrimeLineNo", String.valueOf(intNoOfProdLinesInSalesOrder));
				// append only DS lines and ServiceItems to sales order doc
				if ("DS".equals(eleTemp.getAttribute("ItemGroupCode")) || "PS".equals(eleTemp.getAttribute("ItemGroupCode"))) {
					Node newNd = docOrderLines.importNode(eleTemp, true);
					eleOrderLines.appendChild(newNd);		
				}
			}
		}

		// The delivery step runs last, on the final document, so it sees every line added or
		// removed above.
		inputDoc = modifyInputForDelivery(inputDoc, getOrderListOutDoc, docType);
		mLogger.endTimer("resolveInput - End");
		return inputDoc;
	}

	/**
	 * For each output line with no ReqShipDate whose host line reference is not on the stored
	 * sales order, the ScheduledPickUpTs of its will call on the stored order is used. This needs
	 * both the line's ExtnWillCallLineNum and that time to be present; lines already stored are
	 * left alone.
	 */
	private void setReqDateForAddLineToWillCall(YFSEnvironment aEnvironment,
			Document inputDoc, Document salesOrderDocInDB) throws Exception {

		// Added lines without a ReqShipDate take the will call pick up time
		NodeList nlOrderLineList = XPathUtil.getNodeList(inputDoc,
				"//Order/OrderLines/OrderLine");
			
		int OrderLineCount = nlOrderLineList.getLength();
		for (int i = 0; i < OrderLineCount; i++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(i);
			String reqShipdate=null;
			
			if(!YFCCommon.isVoid(eleOrderLine)){
			 reqShipdate=eleOrderLine.getAttribute("ReqShipDate");
			}
			if ((null != eleOrderLine) && (YFCCommon.isStringVoid(reqShipdate))) {
				Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine,
						"Extn");
				String strInputHostOrderlineRef = eleOrderLineExtn.getAttribute("ExtnHostOrderLineReference"); 
				String strDBHostOrderLineRef = XPathUtil
						.getString(
								salesOrderDocInDB,
								"//OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference = "+xpathLiteral(strInputHostOrderlineRef)+"]/@ExtnHostOrderLineReference");
				// An empty result means the reference is not on the stored sales order, i.e. the
				// line is being added.
				if(YFCCommon.isStringVoid(strDBHostOrderLineRef)){
				String ExtnWillCallLineNum = eleOrderLineExtn.getAttribute("ExtnWillCallLineNum");				
				if (!YFCCommon.isStringVoid(ExtnWillCallLineNum)) {
				String ScheduledPickUpTs = XPathUtil.getString(salesOrderDocInDB,
						"//Order/Extn/HDWillCallList/HDWillCall[@WillCallLineNum = "+xpathLiteral(ExtnWillCallLineNum)+"]/@ScheduledPickUpTs");
				if (!YFCCommon.isStringVoid(ScheduledPickUpTs)) {
					eleOrderLine.setAttribute("ReqShipDate", ScheduledPickUpTs);
				}
			}
		}
	}
		}
	}
	
	/**
	 * Dates come from new Date() formatted yyyy-MM-dd in the JVM's default time zone. If the line
	 * is a parent in the clone's relationships, it gets today's date only when its child is an IN
	 * line with ExtnMVendorNo, and the will call's empty pick up time is then filled too.
	 * Otherwise a will call number gives the will call's ScheduledPickUpTs, or today when that is
	 * empty; with no number, today is used. Each case that sets a date also sets ReqShipDateUpd to
	 * Y.
	 */
	private void setReqShipDate(YFCElement inputOrderLineEle,YFCElement inputExtnEle,YFCElement inputOrderEle) throws Exception {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date dtCurrentDate = new Date();
		String orderLineRefString = inputOrderLineEle
				.getChildElement("Extn").getAttribute("ExtnHostOrderLineReference");

		Document inDoc = inputOrderEle.getOwnerDocument().getDocument(); 
		// The relative path from the document node matches only when the root Order has
		// DocumentType 0001, so other roots take the no-child path.
		String strChildLineRef = XPathUtil.getString(inDoc,"Order[@DocumentType = '0001']/OrderLineRelationships/OrderLineRelationship[ParentLine/Extn/@ExtnHostOrderLineReference="
				+xpathLiteral(orderLineRefString)+"]/ChildLine/Extn/@ExtnHostOrderLineReference");
		if(!YFCCommon.isStringVoid(strChildLineRef)){
			Element elemChildLine = (Element)XPathUtil.getNode(inDoc,"//Order[@DocumentType = '0001']/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference="
					+xpathLiteral(strChildLineRef)+"]");
					// The child line named in the relationship must also be present among the
					// lines, since its element is read without a check.
					String strChildLineType = elemChildLine.getAttribute("LineType");
				if("IN".equals(strChildLineType)){
				Element strChildLineExtn = XMLUtil.getChildElement(elemChildLine, "Extn");
				if(!YFCCommon.isVoid(strChildLineExtn)){
					// Only set the date when the child install line has a vendor number
					String strVendorNo = strChildLineExtn.getAttribute("ExtnMVendorNo");
					if(!YFCCommon.isVoid(strVendorNo)){
					inputOrderLineEle.setAttribute("ReqShipDate",
							dateFormat.format(dtCurrentDate));
					inputOrderLineEle.setAttribute("ReqShipDateUpd", "Y");
					String strWillCallLineNum = inputExtnEle.getAttribute("ExtnWillCallLineNum");
					if(!YFCCommon.isVoid(strWillCallLineNum)){
						addSchedulePickUpForWC(inputOrderEle,strWillCallLineNum);
					}
					}
				}
			}
		}else{
			Element eleOrder = inDoc.getDocumentElement();
			String strWillCallLineNum    = inputExtnEle.getAttribute("ExtnWillCallLineNum");
			if(!YFCCommon.isVoid(strWillCallLineNum)){
				Element eleOrderExtnWillCallLine= (Element)XPathUtil.getNode(eleOrder,"//Order/Extn/HDWillCallList/HDWillCall[@WillCallLineNum = "+xpathLiteral(strWillCallLineNum)+"]");
				if(!YFCCommon.isVoid(eleOrderExtnWillCallLine)){
					String strOrderWillCallOLScheduledPickUpTs = eleOrderExtnWillCallLine.getAttribute("ScheduledPickUpTs");
					if(!YFCCommon.isVoid(strOrderWillCallOLScheduledPickUpTs)){
						inputOrderLineEle
						.setAttribute(
								"ReqShipDate",
								strOrderWillCallOLScheduledPickUpTs);
						inputOrderLineEle.setAttribute("ReqShipDateUpd", "Y");
					}else{
						inputOrderLineEle.setAttribute("ReqShipDate",
								dateFormat.format(dtCurrentDate));
						inputOrderLineEle.setAttribute("ReqShipDateUpd", "Y");
					}
				}
				// This runs even when no HDWillCall matched the number; in that case it finds
				// nothing to fill.
				addSchedulePickUpForWC(inputOrderEle,strWillCallLineNum);
			}else{
				inputOrderLineEle.setAttribute("ReqShipDate",
						dateFormat.format(dtCurrentDate));
				inputOrderLineEle.setAttribute("ReqShipDateUpd", "Y");
			}
		}
	}
	
	/**
	 * Each stored tax above zero that is missing from the input is added with Tax 0 and IsZeroed
	 * Y. Example: stored taxes A (Tax 5) and B (Tax 0) with neither sent add only A at zero. Both
	 * elements must be non-null.
	 */
	private void addLineTaxes( YFCElement inputLineTaxesEle,
			YFCElement dbLineTaxes)
	{
		mLogger.beginTimer("addLineTaxes - Start");
		YFCIterable<YFCElement> lineTaxesItr = dbLineTaxes.getChildren();
		if(!YFCObject.isVoid(lineTaxesItr)){
			YFCElement lineTaxEle = null;
			YFCElement inputLineTaxEle = null;
			YFCElement addLineTaxEle = null;
			String taxName = null;

			while(lineTaxesItr.hasNext())
			{
				lineTaxEle = lineTaxesItr.next();
				taxName = lineTaxEle.getAttribute("TaxName");
				inputLineTaxEle = checkIfLineTaxSentInInput(inputLineTaxesEle,
						taxName);
				if(null == inputLineTaxEle){
					// Zero out stored taxes above zero that are missing from the input
					if(lineTaxEle.getDoubleAttribute("Tax")>0){
						addLineTaxEle = inputLineTaxesEle.createChild("LineTax");
						addLineTaxEle.setAttribute("TaxName",taxName);
						addLineTaxEle.setAttribute("Tax","0");
						addLineTaxEle.setAttribute("IsZeroed", "Y");
					}	
				}
			}
		}
		mLogger.endTimer("addLineTaxes - End");
	}

	/**
	 * Returns the first input LineTax whose TaxName matches after trimming, ignoring case, or
	 * null. taxName itself must be non-null, since it is trimmed.
	 */
	private YFCElement checkIfLineTaxSentInInput(YFCElement lineTaxesEle,String taxName)
	{
		mLogger.beginTimer("checkIfLineTaxSentInInput - Start");
		YFCIterable<YFCElement> lineTaxesItr = lineTaxesEle.getChildren();
		if(!YFCObject.isVoid(lineTaxesItr)){
			YFCElement lineTaxEle = null;

			while(lineTaxesItr.hasNext())
			{
				lineTaxEle = lineTaxesItr.next();
				//get value from input, trim and compare with taxName
				if(null!=lineTaxEle.getAttribute("TaxName") && (lineTaxEle.getAttribute("TaxName").trim()).equalsIgnoreCase(taxName.trim())){
					return lineTaxEle;
				}
			}
		}
		mLogger.endTimer("checkIfLineTaxSentInInput - End");
		return null; 
	}
	
	/**
	 * Fills an empty ScheduledPickUpTs with today's date (yyyy-MM-dd) on each will call whose
	 * WillCallLineNum equals the given number. The order Extn must hold an HDWillCallList.
	 */
	private void addSchedulePickUpForWC(YFCElement inputElemet,String willCallLineNo){
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date dtCurrentDate = new Date();
		YFCElement inputExtnEle=inputElemet.getChildElement("Extn");
		YFCElement inWillCallListEle = inputExtnEle.getChildElement("HDWillCallList");
		YFCIterable<YFCElement> WillCallListItr = inWillCallListEle.getChildren();
		if (null != WillCallListItr) {
			YFCElement WillCallEle = null;
			String willcallLineNum = null;
			while(WillCallListItr.hasNext()){
				WillCallEle =  WillCallListItr.next();
				willcallLineNum = WillCallEle.getAttribute("WillCallLineNum");
					if(willcallLineNum.equals(willCallLineNo)){
							String strOrderWillCallOLScheduledPickUpTs = WillCallEle.getAttribute("ScheduledPickUpTs");
							if(YFCCommon.isVoid(strOrderWillCallOLScheduledPickUpTs)){
								WillCallEle.setAttribute("ScheduledPickUpTs",dateFormat.format(dtCurrentDate));
							}
					}
			}
		}
	}

	// Default the item group code to PROD
	private void setItemGroupCode(YFCElement inputOrderLineEle) {
		// An empty or missing ItemGroupCode becomes PROD; any sent value is kept.
		String itemGrpCodeStr = inputOrderLineEle.getAttribute(
				"ItemGroupCode", "");
		if (itemGrpCodeStr.isEmpty()) {
			inputOrderLineEle.setAttribute("ItemGroupCode", "PROD");
		}
	}

	/**
	 * Sets Operation=Create on the first HDPosAppliedTrans in the input when it has a MessageId.
	 * Later entries are not examined.
	 */
	private void checkIfDuplicatePOSMessage(Document aInputDoc,
			Document getOrderListOutDoc) throws Exception {
		mLogger.beginTimer("checkIfDuplicatePOSMessage - Start");
		NodeList nodeList = XPathUtil.getNodeList(aInputDoc,
				"//HDPosAppliedTransList/HDPosAppliedTrans");
		Element transEle = (Element) nodeList.item(0);
		if (!YFCObject.isVoid(transEle)) {
			if (!YFCObject.isVoid(transEle.getAttribute("MessageId"))) {
				transEle.setAttribute("Operation", "Create");
			}
		}
		mLogger.endTimer("checkIfDuplicatePOSMessage - End");
	}

	/**
	 * Will call merge. With no input list, the stored list is copied whole. Otherwise each stored
	 * will call is copied when its WillCallLineNum is absent from the input, and a matching input
	 * will call takes the stored HDWillCallKey and WillCallType. Input will calls without a stored
	 * match are kept as sent.
	 */
	private void addHDWillCall(YFCElement inputExtnEle, YFCElement dbExtnEle)
			throws Exception {
		mLogger.beginTimer("addHDWillCall - Start");

		YFCElement inWillCallListEle = inputExtnEle
				.getChildElement("HDWillCallList");
		YFCElement dbWillCallListEle = dbExtnEle
				.getChildElement("HDWillCallList");

		if (null == inWillCallListEle) {
			if (null != dbWillCallListEle) {
				inputExtnEle.importNode(dbWillCallListEle);
			}
		} else if (null != dbWillCallListEle) {
			YFCIterable<YFCElement> dbWillCallListItr = dbWillCallListEle
					.getChildren();
			if (null != dbWillCallListItr) {
				YFCElement dbWillCallEle = null;
				String willcallLineNum = null;
				Element inputWillCallEle = null;
				while (dbWillCallListItr.hasNext()) {
					dbWillCallEle = dbWillCallListItr.next();
					willcallLineNum = dbWillCallEle
							.getAttribute("WillCallLineNum");
					inputWillCallEle = (Element) XPathUtil.getNode(
							inWillCallListEle.getDOMNode(),
							"HDWillCall[@WillCallLineNum= " + xpathLiteral(willcallLineNum)
									+ "]");
					if (null == inputWillCallEle) {
						inWillCallListEle.importNode(dbWillCallEle);
					} else {
						inputWillCallEle.setAttribute("HDWillCallKey",
								dbWillCallEle.getAttribute("HDWillCallKey"));
						inputWillCallEle.setAttribute("WillCallType",
								dbWillCallEle.getAttribute("WillCallType"));
					}
				}
			}
		}
		mLogger.endTimer("addHDWillCall - End");
	}

	/**
	 * Copies each stored relationship whose RelationshipType is INSTALL (any case) under one new
	 * OrderLineRelationships element on the input. That element is created only when at least one
	 * such relationship exists.
	 */
	private void addInstallRel(YFCElement inputEle, YFCElement dbEle) {
		mLogger.beginTimer("addInstallRel - Start");
		YFCElement orderLineRelShipsDBEle = dbEle
				.getChildElement("OrderLineRelationships");
		YFCIterable<YFCElement> orderLineRelDBItr = null == orderLineRelShipsDBEle ? null
				: orderLineRelShipsDBEle.getChildren();

		YFCElement orderLineRelDBEle = null;
		YFCElement orderLineRelShipsEle = null;
		if (!YFCObject.isVoid(orderLineRelDBItr)) {
			while (orderLineRelDBItr.hasNext()) {
				orderLineRelDBEle = orderLineRelDBItr.next();
				if ("INSTALL".equalsIgnoreCase(orderLineRelDBEle
						.getAttribute("RelationshipType"))) {
					if (null == orderLineRelShipsEle) {
						orderLineRelShipsEle = inputEle
								.createChild("OrderLineRelationships");
					}
					orderLineRelShipsEle.importNode(orderLineRelDBEle);
				}
			}
		}
		mLogger.endTimer("addInstallRel - End");
	}

	/**
	 * Stamps TransactionalLineId for a line in a product/service association and removes its
	 * reference from the pending list, so setTransLineIdForLineNotSentInInput later handles only
	 * the references left.
	 */
	private void handlePrdSvsAssoc(String orderLineRefString,
			YFCElement inputOrderLine, ArrayList<String> prdSvsUtilList) {
		if (prdSvsUtilList.contains(orderLineRefString)) {
			inputOrderLine.setAttribute("TransactionalLineId", orderLineRefString);
			prdSvsUtilList.remove(orderLineRefString);
		}
	}

	/**
	 * Returns true at the first input charge that is absent from the stored charges, or whose
	 * ChargePerLine differs as a double; otherwise false. Example: stored 10.0 vs sent 10 is
	 * unchanged, while sent 12 is a change. Stored charges the input omits are not considered.
	 */
	private boolean checkLineChargesChanged(YFCElement inputLineChrgesEle,
			YFCElement lineChargesEle) {
		mLogger.beginTimer("checkLineChargesChanged - Start");
		YFCIterable<YFCElement> lineChrgesItr = inputLineChrgesEle.getChildren();
		if (!YFCObject.isVoid(lineChrgesItr)) {
			YFCElement dbLineChrgeEle = null;
			YFCElement inputLineChrgeEle = null;
			while (lineChrgesItr.hasNext()) {
				inputLineChrgeEle = lineChrgesItr.next();
				dbLineChrgeEle = checkIfLineChargeSentInInput(
								lineChargesEle,
								inputLineChrgeEle.getAttribute("ChargeCategory"),
								inputLineChrgeEle.getAttribute("ChargeName"));
				if (null == dbLineChrgeEle) {
					return true;
				} else {
					if (dbLineChrgeEle.getDoubleAttribute("ChargePerLine") != inputLineChrgeEle
							.getDoubleAttribute("ChargePerLine")) {
						return true;
					}
				}
			}
		}
		mLogger.endTimer("checkLineChargesChanged - End");
		return false;
	}

	/**
	 * After this call the input LineCharges holds every sent charge plus every stored one it
	 * lacks, all with IsUpdated Y except the imported stored ones. Matching is by ChargeCategory
	 * and ChargeName, trimmed and ignoring case.
	 */
	private void addLineCharges(YFCElement inputLineChrgesEle,
			YFCElement lineChargesEle) {
		mLogger.beginTimer("addLineCharges - Start");

		/*
		 * Mark every LineCharge sent in input with IsUpdated=Y, then import
		 * the stored LineCharges that were not sent in input.
		 */

		YFCIterable<YFCElement> lineChrgesItr = inputLineChrgesEle.getChildren();
		if (!YFCObject.isVoid(lineChrgesItr)) {
			YFCElement lineChrgeEle = null;
			while (lineChrgesItr.hasNext()) {
				lineChrgeEle = lineChrgesItr.next();
				lineChrgeEle.setAttribute("IsUpdated", "Y");
			}
		}

		lineChrgesItr = lineChargesEle.getChildren();
		if (!YFCObject.isVoid(lineChrgesItr)) {
			YFCElement lineChrgeEle = null;
			YFCElement inputLineChrgeEle = null;

			while (lineChrgesItr.hasNext()) {
				lineChrgeEle = lineChrgesItr.next();
				inputLineChrgeEle = checkIfLineChargeSentInInput(
						inputLineChrgesEle,
						lineChrgeEle.getAttribute("ChargeCategory"),
						lineChrgeEle.getAttribute("ChargeName"));

				if (null == inputLineChrgeEle) {
					inputLineChrgesEle.importNode(lineChrgeEle);
				} else {
					inputLineChrgeEle.setAttribute("IsUpdated", "Y");
				}

			}
		}

		mLogger.endTimer("addLineCharges - End");
	}

	/**
	 * Writes the resolved create location and its type on the line Extn; sellerStr may be the
	 * create location found in resolveInput rather than the seller.
	 */
	private void setLocationType(YFCElement extnEle, String sellerStr,
			String locType) throws Exception {
		extnEle.setAttribute("ExtnOrderCreateLocation", sellerStr);
		extnEle.setAttribute("ExtnOrderCreateLocationType", locType);
	}

	/**
	 * Looks up the organisation with the StoreTZ template and reads the NodeType of its node.
	 * VirtualStore (any case) gives VIRTUAL; anything else gives PHYSICAL, including an
	 * organisation that is not found.
	 */
	public String getLocationType(YFSEnvironment aEnvironment,
			String sellerStr) throws Exception {
		mLogger.beginTimer("getLocationType - Start");
		String locType = null;

		Document getOrgListInDoc = XMLUtil.createDocument("Organization");
		Element orgElem = getOrgListInDoc.getDocumentElement();
		orgElem.setAttribute("OrganizationCode", sellerStr);
		StringBuffer sb = new StringBuffer();
		sb.append("The input to getOrganizationList() API is ");
		sb.append(XMLUtil.getXMLString(getOrgListInDoc));
		debug(sb.toString());
		Document getOrgListOutDoc = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getOrganizationList_StoreTZ.xml",
				"getOrganizationList", getOrgListInDoc);
		sb = new StringBuffer();
		sb.append("The ouput of getOrganizationList() API is ");
		sb.append(XMLUtil.getXMLString(getOrgListOutDoc));
		debug(sb.toString());

		String nodeType = XPathUtil.getString(getOrgListOutDoc,
				"OrganizationList/Organization/Node/@NodeType");
		if ("VirtualStore".equalsIgnoreCase(nodeType)) {
			locType = "VIRTUAL";
		} else {
			locType = "PHYSICAL";
		}
		mLogger.endTimer("getLocationType - End");
		return locType;
	}

	/**
	 * True only for a line that HDTransactionUtil classifies as BOSS and that has a hold with
	 * Status 1100 and HoldType ORDER_LINE_HOLDS, both compared ignoring case; the first such hold
	 * ends the search.
	 */
	private boolean checkIfLineChargeResetForBOSS(YFSEnvironment aEnvironment,
			YFCElement inputOrderLineEle) throws Exception {
		mLogger.beginTimer("checkIfLineChargeResetForBOSS - Start");
		HDTransactionUtil transUtil = new HDTransactionUtil();
		if ("BOSS".equals(transUtil.getLineTypeForOrderLine(aEnvironment,
				inputOrderLineEle))) {
			YFCElement orderHoldTypesEle = inputOrderLineEle
					.getChildElement("OrderHoldTypes");
			YFCElement orderHoldTypeEle = null;
			YFCIterable<YFCElement> orderHoldTypesItr = null;
			if (!YFCElement.isVoid(orderHoldTypesEle)) {
				orderHoldTypesItr = orderHoldTypesEle.getChildren();
				if (!YFCObject.isVoid(orderHoldTypesItr)) {
					while (orderHoldTypesItr.hasNext()) {
						orderHoldTypeEle = orderHoldTypesItr.next();
						if ("1100".equalsIgnoreCase(orderHoldTypeEle
								.getAttribute("Status"))
								&& "ORDER_LINE_HOLDS"
										.equalsIgnoreCase(orderHoldTypeEle
												.getAttribute("HoldType"))) {
							return true;
						}
					}
				}
			}
		}
		mLogger.endTimer("checkIfLineChargeResetForBOSS - End");
		return false;
	}

	/**
	 * Each stored charge missing from the input is added with ChargePerLine and ChargePerUnit 0
	 * and zero extended and derived amounts. Sent charges are left untouched.
	 */
	private void addZeroLineCharges(YFCElement inputLineChrgesEle,
			YFCElement lineChargesEle) {
		mLogger.beginTimer("addZeroLineCharges - Start");
		YFCIterable<YFCElement> lineChrgesItr = lineChargesEle.getChildren();
		if (!YFCObject.isVoid(lineChrgesItr)) {
			YFCElement inputLineChrgeEle = null;
			YFCElement lineChrgeEle = null;
			YFCElement newLineChrgeEle = null;
			YFCElement extnEle = null;
			String chargeName = null;
			String chargeCategory = null;
			while (lineChrgesItr.hasNext()) {
				lineChrgeEle = lineChrgesItr.next();
				chargeName = lineChrgeEle.getAttribute("ChargeName");
				chargeCategory = lineChrgeEle
						.getAttribute("ChargeCategory");
				inputLineChrgeEle = checkIfLineChargeSentInInput(
						inputLineChrgesEle, chargeCategory, chargeName);
				if (null == inputLineChrgeEle) {
					newLineChrgeEle = inputLineChrgesEle
							.createChild("LineCharge");
					newLineChrgeEle.setAttribute("ChargePerLine", 0L);
					newLineChrgeEle.setAttribute("ChargePerUnit", 0L);
					newLineChrgeEle.setAttribute("ChargeName", chargeName);
					newLineChrgeEle.setAttribute("ChargeCategory",
							chargeCategory);
					extnEle = newLineChrgeEle.createChild("Extn");
					extnEle.setAttribute("ExtnExtendedChargePerLine", "0");
					extnEle.setAttribute("ExtnDerivedChargePerUnitForLC", "0");
				}
			}
		}
		mLogger.endTimer("addZeroLineCharges - End");
	}

	/**
	 * Returns the first charge whose ChargeCategory and ChargeName both match after trimming,
	 * ignoring case, or null. Both search values must be non-null.
	 */
	private YFCElement checkIfLineChargeSentInInput(YFCElement lineChargesEle,
			String chrgeCategory, String chrgeName) {
		mLogger.beginTimer("checkIfLineChargeSentInInput - Start");
		YFCIterable<YFCElement> lineChrgesItr = lineChargesEle.getChildren();
		if (!YFCObject.isVoid(lineChrgesItr)) {
			YFCElement lineChrgeEle = null;
			while (lineChrgesItr.hasNext()) {
				lineChrgeEle = lineChrgesItr.next();
				if (null != lineChrgeEle.getAttribute("ChargeCategory")
						&& null != lineChrgeEle
								.getAttribute("ChargeName")
						&& (lineChrgeEle.getAttribute("ChargeCategory")
								.trim().equalsIgnoreCase(chrgeCategory.trim()))
						&& (lineChrgeEle.getAttribute("ChargeName")
								.trim().equalsIgnoreCase(chrgeName.trim()))) {
					return lineChrgeEle;
				}
			}
		}
		mLogger.endTimer("checkIfLineChargeSentInInput - End");
		return null;
	}

	/**
	 * Works on the returned document. It fetches each distinct ship node's ExtnProfileID in one
	 * multiApi call and stamps every line with a profile id and line type. It then derives the
	 * order type and order profile id and compares them with the stored order. When the order
	 * profile turns MIX, it writes the notification count of each waiting stored line under
	 * DummyOrderLines.
	 */
	private void setProfileID(YFSEnvironment aEnvironment, Document docInput,
			Document docGetOrderList) throws Exception {
		mLogger.beginTimer("setProfileID - Start");

		Element eleOrder = docInput.getDocumentElement();

		Element eleDummyOrderLines = XMLUtil.createChild(eleOrder,
				"DummyOrderLines");

		String posCode = null;
		if (!YFCCommon.isVoid(props)) {
			posCode = props.getProperty("POSCODE");
		}

		// Build a single multiApi call with one getShipNodeList per
		// distinct ship node
		HDSetProfileID shipNode = new HDSetProfileID();
		// The API template from HDSetProfileID is copied once per distinct ship node, with that
		// node's key placed in its Input/ShipNode.
		Document docTemp = shipNode.getAPIElement();

		Element eleAPI = (Element) XPathUtil.getXpathNode(docTemp,
				"MultiApi/API");
		Document docIngetShipNodeList = XMLUtil.createDocument("MultiApi");
		Element elegetShipNodeList = docIngetShipNodeList.getDocumentElement();

		NodeList nlOrderLineList = eleOrder.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();
		HashSet<String> hsShipNodeList = new HashSet<String>();
		for (int i = 0; i < iOrderLineCount; i++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(i);

			String strShipNodeKey = eleOrderLine.getAttribute("ShipNode");
			// A node is recorded on its first line. When that line is SO, no call is built, and
			// later lines with the same node do not add one either.
			if (hsShipNodeList.add(strShipNodeKey)) {
				if(!(eleOrderLine.getAttribute("LineType").equals("SO"))){
					Element eleOrderLineAPI = XMLUtil.createChild(
							elegetShipNodeList, "API");
					XMLUtil.copyElement(docIngetShipNodeList, eleAPI,
							eleOrderLineAPI);

					Element eleOrderLineInput = XMLUtil.getChildElement(
							eleOrderLineAPI, "Input");
					Element eleOrderLineShipNode = XMLUtil.getChildElement(
							eleOrderLineInput, "ShipNode");
					eleOrderLineShipNode.setAttribute("ShipnodeKey",
							strShipNodeKey);
				}
			}
		}

		// The multiApi output holds one API entry per request. Each entry maps its ShipnodeKey to
		// its ExtnProfileID, and entries with an empty key are dropped.
		Document docOutgetShipNodeList = CommonUtil.invokeAPI(aEnvironment,
				"multiApi", docIngetShipNodeList);
		Element eleOutShipNodeListApi = docOutgetShipNodeList
				.getDocumentElement();
		// Map each ship node to its profile id

		Hashtable<String, String> htShipNodes = new Hashtable<String, String>();
		Hashtable<String, String> htLineTypes = new Hashtable<String, String>();
		NodeList nlOutApiList = eleOutShipNodeListApi
				.getElementsByTagName("API");
		int iOutApiCount = nlOutApiList.getLength();

		for (int j = 0; j < iOutApiCount; j++) {
			Element eleApi = (Element) nlOutApiList.item(j);
			Element eleOutShipNode = (Element) XPathUtil.getXpathNode(
					XMLUtil.getDocumentForElement(eleApi),
					"//Output/ShipNodeList/ShipNode");

			String strOutShipNodeKey = XMLUtil.getAttribute(eleOutShipNode,
					"ShipnodeKey");

			Element eleOutShipNodeExtn = (Element) XPathUtil.getXpathNode(
					XMLUtil.getDocumentForElement(eleApi),
					"//Output/ShipNodeList/ShipNode/Extn");
			String strExtnProfileId = XMLUtil.getAttribute(eleOutShipNodeExtn,
					"ExtnProfileID");

			if(strOutShipNodeKey!=null && strOutShipNodeKey.length()>0)
			htShipNodes.put(strOutShipNodeKey, strExtnProfileId);
		}

		XMLUtil.getXMLString(docGetOrderList);
		// The stored sales order must be present in the order list, since its Extn is read without
		// a check.
		Element eleGetOrderListOrder = (Element) XPathUtil
				.getNodeUsingCachedXPath(docGetOrderList,
						"OrderList/Order[@DocumentType = '0001']");

		Element eleGetOrderListExtn = XMLUtil.getChildElement(
				eleGetOrderListOrder, "Extn");
		
		boolean isBOPISorS2S = false;

		for (int i = 0; i < iOrderLineCount; i++) {
			Element eleOrderLine = (Element) nlOrderLineList.item(i);
			HDTransactionUtil transactionUtil = new HDTransactionUtil();
			YFCElement eleYFCOrderLine = (YFCElement) YFCDocument
					.getNodeFor(nlOrderLineList.item(i));

			// The long line type, such as BOPIS_WEB or BOSS, comes from HDTransactionUtil; the
			// short LineType attribute is kept as the key for the order type map.
			String strLineType = transactionUtil.getLineTypeForOrderLine(aEnvironment,
					eleYFCOrderLine);
			String strLineTypeShort = eleOrderLine
					.getAttribute("LineType");

			String strShipNodeKey = XMLUtil.getAttribute(eleOrderLine,
					"ShipNode");
			String strExtnProfileID = htShipNodes.get(strShipNodeKey);

			Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine,
					"Extn");

			String hostProcess = eleGetOrderListExtn
					.getAttribute("ExtnHostSrcProcess");

			// The flag is declared outside the loop, so once one line qualifies, every later line
			// also counts as BOPIS/S2S. POSCODE must be configured, because it is compared
			// directly.
			if (("".equals(strLineType) || strLineType.equals("BOPIS_S2S"))
					&& posCode.equals(hostProcess)) {
				isBOPISorS2S = true;
			}
			if (strLineType.equals("BOPIS_WEB")) {
				isBOPISorS2S = true;
			}

			// A node with no profile id gives BOPIS_S2S or MIX, depending on the flag. BOSS lines
			// always get BOSS, whatever their node's profile.
			if (strExtnProfileID == null || strExtnProfileID.length() == 0) {
				if (isBOPISorS2S) {
					strExtnProfileID = "BOPIS_S2S";
				} else {
					strExtnProfileID = "MIX";
				}
			}

			if (strLineType.equals("BOSS")) {
				strExtnProfileID = "BOSS";
			}

			eleOrderLineExtn.setAttribute("ExtnProfileID", strExtnProfileID);

			eleOrderLineExtn.setAttribute("ExtnOrderLineType", strLineType);

			// set all the line types in a hashtable
			String[] temp;
			// Any type beginning with BOPIS_ is stored as BOPIS. A later line with the same short
			// LineType overwrites the earlier value.
			temp = strLineType.split("_");
			if (temp[0].equals("BOPIS")) {
				htLineTypes.put(strLineTypeShort, "BOPIS");
			} else {
				htLineTypes.put(strLineTypeShort, strLineType);
			}

			// Lines without a ReqShipDate get today's date
			if (((isBOPISorS2S) || (strLineType.equals("BOSS")))
					&& (!(eleOrderLine.hasAttribute("ReqShipDate")) || ("".equals(eleOrderLine
							.getAttribute("ReqShipDate"))))) {

				// BOPIS/S2S and BOSS lines without a ReqShipDate get today's date. Their will
				// call, when it has no ScheduledPickUpTs, takes the same date.
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date dtCurrentDate = new Date();
				eleOrderLine.setAttribute("ReqShipDate",
						dateFormat.format(dtCurrentDate));

				Element eleOLExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
				String strWillCallLineNum = eleOLExtn
						.getAttribute("ExtnWillCallLineNum");
				Element eleOrderExtnWillCallLine = null;

				if (!YFCCommon.isVoid(strWillCallLineNum)) {
					eleOrderExtnWillCallLine = (Element) XPathUtil
							.getNode(
									eleOrder,
									"//Order/Extn/HDWillCallList/HDWillCall[@WillCallLineNum = " + xpathLiteral(strWillCallLineNum) + "]");
					if (!YFCCommon.isVoid(eleOrderExtnWillCallLine)) {

						String strOrderWillCallOLScheduledPickUpTs = eleOrderExtnWillCallLine
								.getAttribute("ScheduledPickUpTs");

						if (YFCCommon.isVoid(strOrderWillCallOLScheduledPickUpTs)) {
							eleOrderExtnWillCallLine.setAttribute("ScheduledPickUpTs",
									eleOrderLine.getAttribute("ReqShipDate"));
						}
					}
				}

			}

		}

		// Set ProfileId for order
		HashSet<String> arLineTypevalues = new HashSet<String>(htLineTypes.values());
		// The order type is the single distinct line type when there is exactly one non-empty one,
		// and MIX_PROFILE otherwise; BOPIS becomes BOPIS_S2S. The order must have at least one
		// line, because the first value is read unconditionally.
		String strOrderType = "MIX_PROFILE";
		String strOrderTypeTemp = arLineTypevalues.iterator().next();
		if (arLineTypevalues.size() == 1) {
			if (!(strOrderTypeTemp == null || strOrderTypeTemp.length() == 0)) {
				strOrderType = strOrderTypeTemp;
			}
		}
		if ("BOPIS".equalsIgnoreCase(strOrderType)) {
			strOrderType = "BOPIS_S2S";
		}
		String strOrderOldProfileType = eleGetOrderListExtn
				.getAttribute("ExtnOrderType");
		Element eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
		// When the derived type differs from the stored ExtnOrderType, the order is marked
		// MIX_PROFILE with ExtnProfileID MIX; otherwise the stored type is kept.
		if (!(strOrderOldProfileType.equals(strOrderType))) {
            strOrderType = "MIX_PROFILE";
			eleOrderExtn.setAttribute("ExtnOrderType", strOrderType);
			if (strOrderType.equals("MIX_PROFILE")) {
				eleOrderExtn.setAttribute("ExtnProfileID", "MIX");
			}
		}
		HashSet<String> arvalues;
		// The order profile id is the single distinct node profile id when there is exactly one.
		// An empty single value gives BOPIS_S2S when the line flag is set, and MIX otherwise, as
		// does any mix of values.
		arvalues = new HashSet<String>(htShipNodes.values());
		String strOrderProfileID = "MIX";
		if (!arvalues.isEmpty()) {
			String strOrderProfileIDTemp = arvalues.iterator().next();
			if (arvalues.size() == 1) {
				if (YFCCommon.isStringVoid(strOrderProfileIDTemp)) {
					if (isBOPISorS2S) {
						strOrderProfileID = "BOPIS_S2S";
					}
				} else {
					strOrderProfileID = strOrderProfileIDTemp;
				}
			}
		}
		if (strOrderType.equals("SL")||strOrderType.equals("SO")) {
			strOrderProfileID="SVS";
		}

		String strOrderOldProfileID = eleGetOrderListExtn
				.getAttribute("ExtnProfileID");
		String strNewOrderProfileID = null;
		// A profile id that differs from the stored one makes the new profile MIX. It is written
		// on the order Extn only when the order type is BOPIS_S2S.
		if (!(strOrderProfileID.equals(strOrderOldProfileID))) {
			strNewOrderProfileID = "MIX";

			if (strOrderType.equals("BOPIS_S2S")) {
				eleOrderExtn.setAttribute("ExtnProfileID", strNewOrderProfileID);
			}
		} else {
			strNewOrderProfileID = strOrderProfileID;
		}

		// When the order turns MIX, work out how many pick up notifications
		// each waiting line has already reached
		if (!(strOrderOldProfileID.equals("MIX"))
				&& (strNewOrderProfileID.equals("MIX"))) {
			// When the profile turns MIX from something else, each stored line with MaxLineStatus
			// at least 3350.200 and below 3700 whose profile is not BOSS gets a notification
			// count. The count comes from its profile's common code value and the age of its
			// PICKUP_NOTIFICATION_DATE.
			NodeList nlGetOrderListOrderLineList = eleGetOrderListOrder
					.getElementsByTagName("OrderLine");
			int iGetOrderListOrderLineCount = nlGetOrderListOrderLineList
					.getLength();
			double dbmaxOrderStatus;
			for (int i = 0; i < iGetOrderListOrderLineCount; i++) {
				Element eleOrderLine = (Element) nlGetOrderListOrderLineList
						.item(i);
				String strExtnProfileID = (XMLUtil.getChildElement(eleOrderLine,
						"Extn")).getAttribute("ExtnProfileID");
				String strMaxOrderLineStatus = eleOrderLine
						.getAttribute("MaxLineStatus");
				dbmaxOrderStatus = Double.valueOf(strMaxOrderLineStatus);
				if (dbmaxOrderStatus >= Double.valueOf("3350.200")
						&& dbmaxOrderStatus < Double.valueOf("3700")
						&& !strExtnProfileID.equals("BOSS")) {
					HDHandleMultiplePickNotifications pick = new HDHandleMultiplePickNotifications();
					Document docInGetCommonCodeListApi = pick
							.getInputForCommonCode(strExtnProfileID);
					Document docOutGetCommonCodeListApi = CommonUtil
							.invokeAPI(aEnvironment, "getCommonCodeList",
									docInGetCommonCodeListApi);
					Element eleOutGetCommonCodeListApi = docOutGetCommonCodeListApi
							.getDocumentElement();
					Element eleOutCommonCode = XMLUtil.getChildElement(
							eleOutGetCommonCodeListApi, "CommonCode");
					String strProfileValue = eleOutCommonCode
							.getAttribute("CodeValue");
					String[] temp;

					// Code value holds three hour intervals separated by "-"
					temp = strProfileValue.split("-");
					// The code value must hold three numbers separated by "-", each read as hours.
					// Example: "2-4-8" gives thresholds of 7200, 14400 and 28800 seconds.
					double iInterval1 = Double.parseDouble(temp[0]) * 3600;
					double iInterval2 = Double.parseDouble(temp[1]) * 3600;
					double iInterval3 = Double.parseDouble(temp[2]) * 3600;
					int iIdealCount = 0;
					DateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss");
					Date dtCurrentDate = new Date();
					Date dtPickUpNotificationDate = null;
					NodeList nlOrderDates = eleOrderLine
							.getElementsByTagName("OrderDate");

					for (int j = 0; j < nlOrderDates.getLength(); j++) {
						Node nOrderDate = nlOrderDates.item(j);
						Element eleOrderDate = (Element) nOrderDate;
						String strDateTypeId = eleOrderDate
								.getAttribute("DateTypeId");
						if (strDateTypeId.equals("PICKUP_NOTIFICATION_DATE")) {
							// The expected date is parsed as yyyy-MM-dd'T'HH:mm:ss; if several
							// dates match, the last one wins.
							dtPickUpNotificationDate = dateFormat.parse(eleOrderDate.getAttribute("ExpectedDate"));
						}
					}

					Calendar calendar1 = Calendar.getInstance();
					Calendar calendar2 = Calendar.getInstance();
					calendar1.setTime(dtCurrentDate);
					// Without a pickup notification date, both calendars hold the current time, so
					// the age is about zero and the count is 0.
					if ((null != dtPickUpNotificationDate)
							&& !(dateFormat.format(dtPickUpNotificationDate)
									.isEmpty())) {
						calendar2.setTime(dtPickUpNotificationDate);
					}

					// return the amount in milliseconds
					long milliseconds1 = calendar1.getTimeInMillis();
					long milliseconds2 = calendar2.getTimeInMillis();
					long diff = milliseconds1 - milliseconds2;
					// get the seconds difference between the 2 dates
					long lnAge = diff / 1000;
					// Example with "2-4-8": an age of 18000 seconds (5 hours) passes the 4-hour
					// threshold but not the 8-hour one, so ExtnLastNotifySent becomes 2.
					if (lnAge >= iInterval3) {
						iIdealCount = 3;
					} else if (lnAge >= iInterval2) {
						iIdealCount = 2;
					} else if (lnAge >= iInterval1) {
						iIdealCount = 1;
					}
					String strOrderLineKey = XMLUtil.getAttribute(eleOrderLine,
							"OrderLineKey");
					Element eleDummyOrderLine = XMLUtil.createChild(
							eleDummyOrderLines, "OrderLine");
					eleDummyOrderLine.setAttribute("OrderLineKey",
							strOrderLineKey);
					Element eleDummyOrderLineExtn = XMLUtil.createChild(
							eleDummyOrderLine, "Extn");
					eleDummyOrderLineExtn.setAttribute("ExtnLastNotifySent",
							String.valueOf(iIdealCount));
				}
			}
		}
		mLogger.endTimer("setProfileID - End");
	}

	/**
	 * Pairs the element's instructions by position with those of the matching sequence-document
	 * element, and numbers those without a SequenceNo upward from maxSeqNo. A maxSeqNo of 0 is
	 * first replaced by the stored order's maximum. Example: stored maximum 3 and input
	 * instructions [none, 7, none] give 4, unchanged, 5, and the method returns 5. Pairing stops
	 * at the shorter list.
	 */
	private int setSeqNoInInstructions(YFCElement parentEle,
			YFCElement inputWithSeqNoEle, YFCElement getOrderListOutEle,
			int maxSeqNo) {
		YFCElement instructionsEle = parentEle.getChildElement("Instructions");
		YFCElement instructionsInpEle = inputWithSeqNoEle
				.getChildElement("Instructions");
		String seqNoStr = null;
		if (!YFCElement.isVoid(instructionsEle)
				&& !YFCElement.isVoid(instructionsInpEle)) {
			if (maxSeqNo == 0 && !YFCElement.isVoid(getOrderListOutEle)) {
				maxSeqNo = getMaxSeqNoForOrder(getOrderListOutEle);
			}
			YFCIterable<YFCElement> insItr = instructionsEle.getChildren();
			YFCIterable<YFCElement> insInpuItr = instructionsInpEle
					.getChildren();
			YFCElement insEle = null;
			YFCElement insSeqNoEle = null;
			if (!YFCObject.isVoid(insItr)) {
				while (insItr.hasNext() && insInpuItr.hasNext()) {
					insEle = insItr.next();
					insSeqNoEle = insInpuItr.next();
					seqNoStr = insEle.getAttribute("SequenceNo", "");
					if (seqNoStr.isEmpty()) {
						maxSeqNo++;
						insEle.setAttribute("SequenceNo", maxSeqNo);
						insSeqNoEle.setAttribute("SequenceNo", maxSeqNo);
					}

				}

			}
		}
		return maxSeqNo;
	}

	/**
	 * The largest SequenceNo over the header instructions and every line's instructions of the
	 * stored order.
	 */
	private int getMaxSeqNoForOrder(YFCElement orderEle) {
		mLogger.beginTimer("getMaxSeqNoForOrder - Start");
		int maxSeqNoInt = getMaxSeqNoForElement(orderEle);
		int seqNoInt = 0;
		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");
		YFCIterable<YFCElement> orderLineItr = null;
		YFCElement orderLineEle = null;
		if (!YFCElement.isVoid(orderLinesEle)) {
			orderLineItr = orderLinesEle.getChildren();
			if (!YFCObject.isVoid(orderLineItr)) {
				while (orderLineItr.hasNext()) {
					orderLineEle = orderLineItr.next();
					seqNoInt = getMaxSeqNoForElement(orderLineEle);
					if (seqNoInt > maxSeqNoInt) {
						maxSeqNoInt = seqNoInt;
					}
				}
			}
		}
		mLogger.endTimer("getMaxSeqNoForOrder - End");
		return maxSeqNoInt;
	}

	/**
	 * The largest SequenceNo among the element's direct Instructions children, or 0 when there are
	 * none.
	 */
	private int getMaxSeqNoForElement(YFCElement parentEle) {
		mLogger.beginTimer("getMaxSeqNoForElement - Start");
		int maxSeqNoInt = 0;
		int seqNoInt = 0;
		YFCElement instructionsEle = parentEle.getChildElement("Instructions");
		YFCIterable<YFCElement> insItr = null;
		YFCElement insEle = null;
		if (!YFCElement.isVoid(instructionsEle)) {
			insItr = instructionsEle.getChildren();
			if (!YFCObject.isVoid(insItr)) {
				while (insItr.hasNext()) {
					insEle = insItr.next();
					seqNoInt = insEle.getIntAttribute("SequenceNo");
					if (seqNoInt > maxSeqNoInt) {
						maxSeqNoInt = seqNoInt;
					}
				}
			}
		}
		mLogger.endTimer("getMaxSeqNoForElement - End");
		return maxSeqNoInt;
	}

	/**
	 * For each pending relationship reference found on the stored sales order, a placeholder
	 * OrderLine with its TransactionalLineId, its stored OrderLineKey and an empty Extn is
	 * appended to the input lines. References not found are dropped.
	 */
	private void setTransLineIdinLine(ArrayList<String> orderLineRelUtilList,
			YFCElement inputLinesEle, Document getOrderListOutDoc)
			throws Exception {
		mLogger.beginTimer("setTransLineIdinLine - Start");
		String extnHostOrderLineRef = null;
		Iterator<String> listItr = orderLineRelUtilList.iterator();
		Node extnNode = null;
		Element orderLineEle = null;
		YFCElement inputOrderLineEle = null;
		YFCElement inputExtnEle = null;
		if (!YFCObject.isVoid(listItr)) {
			while (listItr.hasNext()) {
				extnHostOrderLineRef = listItr.next();
				extnNode = XPathUtil
						.getNodeUsingCachedXPath(
								getOrderListOutDoc,
								"OrderList/Order[@DocumentType = '0001']/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference = "
										+ xpathLiteral(extnHostOrderLineRef) + "]");

				if (!YFCObject.isVoid(extnNode)) {
					orderLineEle = (Element) extnNode.getParentNode();
					inputOrderLineEle = inputLinesEle.createChild("OrderLine");
					inputOrderLineEle.setAttribute("TransactionalLineId",
							extnHostOrderLineRef);
					inputOrderLineEle.setAttribute("OrderLineKey",
							orderLineEle.getAttribute("OrderLineKey"));
					inputExtnEle = inputOrderLineEle.createChild("Extn");
				}

			}
		}
		mLogger.endTimer("setTransLineIdinLine - End");
	}

	/**
	 * Each relationship's ParentLine and ChildLine gets TransactionalLineId from its Extn host
	 * line reference, and any PrimeLineNo, SubLineNo and OrderLineKey are removed. Every
	 * relationship must carry both ends with an Extn.
	 */
	private void setTransLineIdinRel(YFCElement orderLineRelsEle) {
		mLogger.beginTimer("setTransLineIdinRel - Start");

		YFCIterable<YFCElement> orderLineRelItr = null;
		YFCElement orderLineRelEle = null;
		YFCElement parentLineEle = null;
		YFCElement childLineEle = null;
		YFCElement extnEle = null;
		String extnHostOrderLineRef = null;
		if (!YFCElement.isVoid(orderLineRelsEle)) {
			orderLineRelItr = orderLineRelsEle.getChildren();
			if (!YFCObject.isVoid(orderLineRelItr)) {
				while (orderLineRelItr.hasNext()) {
					orderLineRelEle = orderLineRelItr.next();
					parentLineEle = orderLineRelEle.getChildElement("ParentLine");
					extnEle = parentLineEle.getChildElement("Extn");
					extnHostOrderLineRef = extnEle
							.getAttribute("ExtnHostOrderLineReference");
					parentLineEle.setAttribute("TransactionalLineId",
							extnHostOrderLineRef);
					if (parentLineEle.hasAttribute("PrimeLineNo")) {
						parentLineEle.removeAttribute("PrimeLineNo");
					}
					if (parentLineEle.hasAttribute("SubLineNo")) {
						parentLineEle.removeAttribute("SubLineNo");
					}
					if (parentLineEle.hasAttribute("OrderLineKey")) {
						parentLineEle.removeAttribute("OrderLineKey");
					}

					childLineEle = orderLineRelEle.getChildElement("ChildLine");
					extnEle = childLineEle.getChildElement("Extn");
					extnHostOrderLineRef = extnEle
							.getAttribute("ExtnHostOrderLineReference");
					childLineEle.setAttribute("TransactionalLineId",
							extnHostOrderLineRef);
					if (childLineEle.hasAttribute("PrimeLineNo")) {
						childLineEle.removeAttribute("PrimeLineNo");
					}
					if (childLineEle.hasAttribute("SubLineNo")) {
						childLineEle.removeAttribute("SubLineNo");
					}
					if (childLineEle.hasAttribute("OrderLineKey")) {
						childLineEle.removeAttribute("OrderLineKey");
					}
				}
			}
		}
		mLogger.endTimer("setTransLineIdinRel - End");
	}

	/**
	 * Fills the list with each distinct host line reference used as a parent or child in the
	 * relationships, parent before child. Every relationship must carry both ends with an Extn.
	 */
	void formOrderLineRelUtilList(ArrayList<String> orderLineRelUtilList,
			YFCElement orderLineRelsEle) {
		mLogger.beginTimer("formOrderLineRelUtilList - Start");

		YFCIterable<YFCElement> orderLineRelItr = null;
		YFCElement orderLineRelEle = null;
		YFCElement parentLineEle = null;
		YFCElement childLineEle = null;
		YFCElement extnEle = null;
		String extnHostOrderLineRef = null;
		if (!YFCElement.isVoid(orderLineRelsEle)) {
			orderLineRelItr = orderLineRelsEle.getChildren();
			if (!YFCObject.isVoid(orderLineRelItr)) {
				while (orderLineRelItr.hasNext()) {
					orderLineRelEle = orderLineRelItr.next();
					parentLineEle = orderLineRelEle.getChildElement("ParentLine");
					extnEle = parentLineEle.getChildElement("Extn");
					extnHostOrderLineRef = extnEle
							.getAttribute("ExtnHostOrderLineReference");
					if (!orderLineRelUtilList.contains(extnHostOrderLineRef)) {
						orderLineRelUtilList.add(extnHostOrderLineRef);
					}

					childLineEle = orderLineRelEle.getChildElement("ChildLine");
					extnEle = childLineEle.getChildElement("Extn");
					extnHostOrderLineRef = extnEle
							.getAttribute("ExtnHostOrderLineReference");
					if (!orderLineRelUtilList.contains(extnHostOrderLineRef)) {
						orderLineRelUtilList.add(extnHostOrderLineRef);
					}
				}
			}
		}
		mLogger.endTimer("formOrderLineRelUtilList - End");
	}

	/**
	 * Looks up orders by the exact host order reference within the enterprise. ReadFromHistory is
	 * set to B, and the resolveEJ template shapes the output.
	 */
	private Document getOrderList(YFSEnvironment aEnvironment,
			YFCElement aExtnEle, String aOrgCode) throws Exception {
		mLogger.beginTimer("getOrderList - Start");
		YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
		YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
		getOrderListInEle.setAttribute("EnterpriseCode", aOrgCode);
		getOrderListInEle.setAttribute("ReadFromHistory", "B");
		YFCElement extnEle = getOrderListInEle.createChild("Extn");
		extnEle.setAttribute("ExtnHostOrderReference",
				aExtnEle.getAttribute("ExtnHostOrderReference"));

		debug("getOrderList inDoc : " + getOrderListInDoc);

		Document getOrderListOutDoc = CommonUtil.invokeAPI(
				aEnvironment,
				"global/template/api/getOrderList_resolveEJ.xml",
				"getOrderList",
				getOrderListInDoc.getDocument());
		debug("getOrderList outDoc : " + getOrderListOutDoc);
		mLogger.endTimer("getOrderList - End");
		return getOrderListOutDoc;
	}

	/**
	 * Same lookup as getOrderList, but with an Or over the host order reference and, when present
	 * after trimming, ExtnRelatedOrderNo. Both values are compared against the same stored host
	 * order reference attribute.
	 */
	private Document getOrderList_IN_ME(YFSEnvironment aEnvironment,YFCElement aExtnEle, String aOrgCode) throws Exception {
		mLogger.beginTimer("getOrderList_IN_ME - Start");
		YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
		YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
		getOrderListInEle.setAttribute("EnterpriseCode", aOrgCode);
		getOrderListInEle.setAttribute("ReadFromHistory", "B");

		String hostOrderRef = aExtnEle.getAttribute("ExtnHostOrderReference");
		YFCElement complxQryEle = getOrderListInEle.createChild("ComplexQuery");
		complxQryEle.setAttribute("Operator", "AND");
		YFCElement orEle = complxQryEle.createChild("Or");

		YFCElement expEle = orEle.createChild("Exp");
		expEle.setAttribute("Name", "Extn_ExtnHostOrderReference");
		expEle.setAttribute("Value", hostOrderRef);
		expEle.setAttribute("QryType", "EQ");
		
		// Also match the related order when one is given
		String relatedOrderNo = aExtnEle.getAttribute("ExtnRelatedOrderNo", "").trim();
		if (!relatedOrderNo.isEmpty()) {
			YFCElement exp2Ele = orEle.createChild("Exp");
			exp2Ele.setAttribute("Name", "Extn_ExtnHostOrderReference");
			exp2Ele.setAttribute("Value", relatedOrderNo);
			exp2Ele.setAttribute("QryType", "EQ");
		}
		debug("getOrderList_IN_ME inDoc : " + getOrderListInDoc);

		Document getOrderListOutDoc = CommonUtil.invokeAPI(
				aEnvironment,
				"global/template/api/getOrderList_resolveEJ.xml",
				"getOrderList",
				getOrderListInDoc.getDocument());
		debug("getOrderList_IN_ME outDoc : " + getOrderListOutDoc);
		mLogger.endTimer("getOrderList_IN_ME - End");
		return getOrderListOutDoc;
	}

	/**
	 * Empty or null gives 0.0; any other non-numeric text makes Double.valueOf throw
	 * NumberFormatException.
	 */
	private double getParsedDouble(String strVlue) {
		double doubleValue = 0.0;
		if (strVlue != null && !strVlue.equals("")) {
			doubleValue = Double.valueOf(strVlue);
		}
		return doubleValue;
	}

	/**
	 * Applies only when the input DocumentType is 0001 and the order list is not empty. Each line
	 * with a stored match gets an attribute named DS holding the stored ItemGroupCode and a copy
	 * of the stored WorkOrders. Every ProductServiceAssoc is marked Action CREATE, and a non-empty
	 * list sets ExtnIsWorkOrderUpdate Y on the order Extn once.
	 */
	private Document modifyInputForDelivery(Document aInputDoc,
			Document getOrderListOutDoc, String strDocType) throws Exception {
		mLogger.beginTimer("modifyInputForDelivery - Start");
		if ((null != strDocType)
				&& (strDocType.equals("0001"))
				&& (null != getOrderListOutDoc)
				&& (getOrderListOutDoc.getDocumentElement().hasChildNodes())) {
			NodeList nlOrderLineList = aInputDoc
					.getElementsByTagName("OrderLine");
			int iOrderLineCount = nlOrderLineList.getLength();
			for (int i = 0; i < iOrderLineCount; i++) {
				// Every OrderLine element in the document is visited, and each must carry an Extn,
				// whose host line reference selects the stored line.
				Element eleOrderLine = (Element) nlOrderLineList.item(i);
				Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine,
						"Extn");
				String strExtnHostOrderLineRef = eleOrderLineExtn
						.getAttribute("ExtnHostOrderLineReference");
				Element eleOutOrderLine = (Element) XPathUtil
						.getXpathNode(
								getOrderListOutDoc,
								"//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference="
										+ xpathLiteral(strExtnHostOrderLineRef) + "]");
				String strItemGroupCode = null;
				String strDeliveryMethod = null;
				if (null != eleOutOrderLine) {
					strItemGroupCode = eleOutOrderLine
							.getAttribute("ItemGroupCode");
					eleOrderLine.setAttribute("DS", strItemGroupCode);

					// Copy the stored work orders onto the input line
					Element eleWorkOrders = XMLUtil.getChildElement(
							eleOutOrderLine, "WorkOrders");
					if (null != eleWorkOrders) {
							Element WorkOrderEle = XMLUtil.createChild(
								eleOrderLine, "WorkOrders");
						XMLUtil.copyElement(aInputDoc, eleWorkOrders,
								WorkOrderEle);
					}

				}

			}

			// Send the ProductServiceAssocs as new associations
			NodeList nlProdSerAssocList = XPathUtil
					.getXpathNodeList(aInputDoc,
							"//Order/ProductServiceAssocs/ProductServiceAssoc");
			int iProdSerAssCount = nlProdSerAssocList.getLength();

			for (int i = 0; i < iProdSerAssCount; i++) {
				Element eleProdServAssoc = (Element) nlProdSerAssocList.item(i);
				eleProdServAssoc.setAttribute("Action", "CREATE");
				if (i == 0) {
					Element eleOrderExtn = (Element) XPathUtil.getXpathNode(
							aInputDoc, "//Order/Extn");
					eleOrderExtn.setAttribute("ExtnIsWorkOrderUpdate", "Y");
				}
			}
		}
		mLogger.endTimer("modifyInputForDelivery - End");
		return aInputDoc;
	}

	/**
	 * Guards on the flag read at class load, so messages are only built into the log when debug
	 * was on at that time.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

	// Quote a value as an XPath string literal
	private static String xpathLiteral(String aValue) {
		// Builds an XPath string literal. Without a single quote the value is wrapped in single
		// quotes. Without a double quote it is wrapped in double quotes. With both, it is split on
		// single quotes and joined by concat: a'b"c becomes concat('a', "'", 'b"c'). A null
		// becomes the text null via String.valueOf.
		String value = String.valueOf(aValue);
		if (value.indexOf('\'') < 0) {
			return "'" + value + "'";
		}
		if (value.indexOf('"') < 0) {
			return "\"" + value + "\"";
		}
		StringBuilder sb = new StringBuilder("concat(");
		String[] parts = value.split("'", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(", \"'\", ");
			}
			sb.append('\'').append(parts[i]).append('\'');
		}
		sb.append(')');
		return sb.toString();
	}

	/**
	 * The accepted ExtnDerivedTransactionType values; resolveInput rejects any other value with
	 * EXTN_10030.
	 */
	private enum transactionType {
		ORDER_CREATE, ORDER_MODIFY, AUTO_CANCEL, RELEASE, PVTENDER, PVSALE, PVREFUND, PVRETURNREFUND, PVCANCELREFUND, UNRELEASE, TENDER_SUCCESS
	}

	/**
	 * True only for LineType ME with ExtnReleaseType M, both ignoring case. Extn is read only
	 * after the line type matches, so an ME line must carry an Extn.
	 */
	private boolean isMeasureLine(YFCElement orderLineEle) {
		YFCElement extnEle = orderLineEle.getChildElement("Extn");

		if ("ME".equalsIgnoreCase(orderLineEle.getAttribute("LineType"))
				&& "M".equalsIgnoreCase(extnEle
						.getAttribute("ExtnReleaseType"))) {

			return true;
		}

		return false;
	}

	/**
	 * Runs only when the first stored order is of type 0001 and the input is an ORDER_MODIFY.
	 * Lines are visited from last to first. A line qualifies when it sends a PersonInfoShipTo, a
	 * ReqShipDate, or both promised appointment dates, and its host line reference matches a
	 * stored line. Address or appointment changes are then sent to the line's work orders through
	 * modifyWorkOrder or HDUpdateWorkOrder, and the input line is trimmed to match.
	 */
	public Document addAddressToWorkOrders(YFSEnvironment aEnvironment,
			Document docInput, Document docOutGetOrderList) throws Exception {
		mLogger.beginTimer("addAddressToWorkOrders - Start");

		Element eleOrder = XMLUtil.getChildElement(docOutGetOrderList
				.getDocumentElement(), "Order");
		if (null != eleOrder) {
			String strEnterpriseCode = eleOrder
					.getAttribute("EnterpriseCode");
			String strDocumentType = eleOrder.getAttribute("DocumentType");

			Element eleOrderExtn = XMLUtil.getChildElement(docInput
					.getDocumentElement(), "Extn");
			String strExtnDerivedTransactionType = eleOrderExtn
					.getAttribute("ExtnDerivedTransactionType");

			if (null != strDocumentType && strDocumentType.equals("0001")
					&& ("ORDER_MODIFY").equals(strExtnDerivedTransactionType)) {
				NodeList nlOrderLineList = docInput
						.getElementsByTagName("OrderLine");
				int iOrderLineCount = nlOrderLineList.getLength();

				for (int j = iOrderLineCount; j > 0; j--) {
					Element eleOrderLine = (Element) nlOrderLineList.item(j - 1);

					if (eleOrderLine != null) {
						Element eleOrderLineInfoShipTo = XMLUtil
								.getChildElement(eleOrderLine, "PersonInfoShipTo");
						String strNodeKey = null;
						String strItemGroupCode = null;
						String strExtnDispatchSystemOwnerInd = null;
						String strReqShipDate = null;
						boolean isMultipleWO = false;

						if (!YFCCommon.isVoid(eleOrderLine))
							strReqShipDate = eleOrderLine
									.getAttribute("ReqShipDate");

						String strPromisrApptStartDate = eleOrderLine
								.getAttribute("PromisedApptStartDate");

						String strPromisrApptEndDate = eleOrderLine
								.getAttribute("PromisedApptEndDate");

						if ((null != eleOrderLineInfoShipTo)
								|| ((null != strReqShipDate) && (strReqShipDate
										.length() > 0))
								|| ((null != strPromisrApptStartDate)
										&& !strPromisrApptStartDate.equals("")
										&& (null != strPromisrApptEndDate) && !strPromisrApptEndDate
											.equals(""))) {

							Element eleOrderLineExtn = XMLUtil
									.getChildElement(eleOrderLine, "Extn");
							String strExtnHostOrderLineRef = eleOrderLineExtn
									.getAttribute("ExtnHostOrderLineReference");
							String strExtnSlotID = eleOrderLineExtn
									.getAttribute("ExtnSlotID");
							String strExtnIsTenderSuccessful = eleOrderLineExtn
									.getAttribute("ExtnIsTenderSuccessful");

							Element eleOutOrderLine = (Element) XPathUtil
									.getXpathNode(
											docOutGetOrderList,
											"//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference="
													+ xpathLiteral(strExtnHostOrderLineRef)
													+ "]");

							if (null != eleOutOrderLine) {
								Element eleOutOrderLineExtn = XMLUtil
										.getChildElement(eleOutOrderLine,
												"Extn");

								// An empty slot id falls back to the stored line's ExtnSlotID, so
								// appointment requests always carry some slot.
								if (null == strExtnSlotID
										|| strExtnSlotID.length() == 0) {
									strExtnSlotID = eleOutOrderLineExtn
											.getAttribute("ExtnSlotID");
								}

								strItemGroupCode = eleOutOrderLine
										.getAttribute("ItemGroupCode");

								strNodeKey = eleOutOrderLine
										.getAttribute("ShipNode");
								strExtnDispatchSystemOwnerInd = eleOutOrderLineExtn
										.getAttribute("ExtnDispatchSystemOwnerInd");

								// If item-group-code = PS then update workOrder
								if ((null != strItemGroupCode)
										&& (strItemGroupCode.equals("PS"))) {
									// A PS line only pushes an address: its first stored work
									// order gets modifyWorkOrder with the ship-to copied as
									// PersonInfo. PersonInfoShipTo is then removed from the input
									// line, so it is not applied again downstream.
									Element elePSWorkOrders = XMLUtil
											.getChildElement(eleOutOrderLine,
													"WorkOrders");
									Element elePSWorkOrder = XMLUtil
											.getChildElement(elePSWorkOrders,
													"WorkOrder");

									if (null != elePSWorkOrder) {
										String strPSWorkOrderNo = elePSWorkOrder
												.getAttribute("WorkOrderNo");

										Document docInPSWOModify = XMLUtil
												.createDocument("WorkOrder");
										Element eleInPSWOModify = docInPSWOModify
												.getDocumentElement();
										eleInPSWOModify.setAttribute(
												"EnterpriseCode",
												strEnterpriseCode);

										eleInPSWOModify.setAttribute(
												"WorkOrderNo", strPSWorkOrderNo);
										eleInPSWOModify.setAttribute("NodeKey",
												strNodeKey);// location id
										if (null != eleOrderLineInfoShipTo) {
											Element elePSPersonInfo = XMLUtil
													.createChild(
															eleInPSWOModify,
															"PersonInfo");
											XMLUtil.copyElement(
													docInPSWOModify,
													eleOrderLineInfoShipTo,
													elePSPersonInfo);

											CommonUtil
													.invokeAPI(
															aEnvironment,
															"modifyWorkOrder",
															docInPSWOModify);
											eleOrderLineInfoShipTo
													.getParentNode()
													.removeChild(
															eleOrderLineInfoShipTo);
										}
									}
								} else if ((null != strItemGroupCode)
										&& (strItemGroupCode.equals("DS"))) {
									// A DS line works from its first stored work order. The
									// HDGetCustomWOList service returns its related work orders,
									// and which updates follow depends on whether that list has
									// entries.
									Element eleWorkOrders = XMLUtil
											.getChildElement(eleOutOrderLine,
													"WorkOrders");
									Element eleWorkOrder = XMLUtil
											.getChildElement(eleWorkOrders,
													"WorkOrder");
									if (null != eleWorkOrder) {
										String strSterlingWorkOrderKey = eleWorkOrder
												.getAttribute("WorkOrderKey");

										String strWorkOrderNo = eleWorkOrder
												.getAttribute("WorkOrderNo");

										Document docInGetCustomWOList = XMLUtil
												.createDocument("HDRelatedWorkOrder");
										Element eleInGetCustomWOList = docInGetCustomWOList
												.getDocumentElement();
										eleInGetCustomWOList
												.setAttribute("SterlingWOKey",
														strSterlingWorkOrderKey);

										Document docOutGetCustomWOList = CommonUtil
												.invokeService(
														aEnvironment,
														"HDGetCustomWOList",
														docInGetCustomWOList);

										Element eleOutGetCustomWOList = docOutGetCustomWOList
												.getDocumentElement();

										if ((null != eleOutGetCustomWOList)
												&& (eleOutGetCustomWOList
														.hasChildNodes())) {
											NodeList nlCustomWOList = docOutGetCustomWOList
													.getElementsByTagName("HDRelatedWorkOrder");
											int iCustomWOListCount = nlCustomWOList
													.getLength();
											NodeList nlCustomWorkOrderList = XPathUtil
													.getNodeList(
															docOutGetCustomWOList,
															"//HDRelatedWorkOrderList/HDRelatedWorkOrder [@Status !='1600']");
											// An address update is rejected when
											// more than one open related work
											// order exists

											if (nlCustomWorkOrderList
													.getLength() > 1) {
												// More than one related work order with a Status
												// other than 1600 blocks an address change:
												// EXTN_20070 is raised when such a line sends a
												// ship-to.
												isMultipleWO = true;
											}

											for (int i = 0; i < iCustomWOListCount; i++) {
												Element eleHDRelatedWorkOrder = (Element) nlCustomWOList
														.item(i);

												String strRelatedWONo = eleHDRelatedWorkOrder
														.getAttribute("RelatedWorkOrderNo");

												Document docInWOModify = XMLUtil
														.createDocument("WorkOrder");
												Element eleInWOModify = docInWOModify
														.getDocumentElement();
												eleInWOModify.setAttribute(
														"EnterpriseCode",
														strEnterpriseCode);
												eleInWOModify.setAttribute(
														"WorkOrderNo",
														strRelatedWONo);

												eleInWOModify
														.setAttribute(
																"NodeKey",
																strNodeKey);// location
																			// id

												// Separate copy of the request
												// for the appointment update
												Document docInWOModifyForAppt = (Document) docInWOModify
														.cloneNode(true);

												Element eleInWOModifyForAppt = docInWOModifyForAppt
														.getDocumentElement();

												String strCustomWOStatus = eleHDRelatedWorkOrder
														.getAttribute("Status");

												// Related work orders in Status 1600 are skipped.
												// Each other one gets either an ADDRESS_UPDATE with
												// the ship-to, or, for non-DMS lines with a
												// ReqShipDate, an Appointment starting and ending on
												// that date with the slot id.
												if (!"1600"
														.equalsIgnoreCase(strCustomWOStatus)) {

													HDUpdateWorkOrder update = new HDUpdateWorkOrder();

													if ((null != eleOrderLineInfoShipTo)) {
														if (isMultipleWO) {
															YFSException y = new YFSException();
															y.setErrorCode("EXTN_20070");
															StringBuffer sbErrorDescSb = new StringBuffer();
															y.setErrorDescription(sbErrorDescSb
																	.toString());
															YFCException ee = new YFCException(
																	y);
															throw new YFSException(
																	ee.getXMLErrorBuf());
														}

														eleInWOModify
																.setAttribute(
																		"TransactionId",
																		"ADDRESS_UPDATE");

														Element elePersonInfo = XMLUtil
																.createChild(
																		eleInWOModify,
																		"PersonInfo");
														XMLUtil.copyElement(
																docInWOModify,
																eleOrderLineInfoShipTo,
																elePersonInfo);

														update.updateWO(
																aEnvironment,
																docInWOModify);
													}

													// getting strExtnSlotID
													// and ReqShipDate and
													// updating WO Appt
													else if (!(strExtnDispatchSystemOwnerInd
															.equalsIgnoreCase("DMS"))
															&& !YFCCommon
																	.isVoid(strReqShipDate)) {

														eleInWOModify
																.setAttribute(
																		"TransactionId",
																		"Appointment");
														Element eleWOAppts = XMLUtil
																.createChild(
																		eleInWOModify,
																		"WorkOrderAppointments");
														Element eleWOAppt = XMLUtil
																.createChild(
																		eleWOAppts,
																		"WorkOrderAppointment");
														Element eleWOApptExtn = XMLUtil
																.createChild(
																		eleWOAppt,
																		"Extn");
														eleWOAppt
																.setAttribute(
																		"PromisedApptStartDate",
																		strReqShipDate);
														eleWOAppt
																.setAttribute(
																		"PromisedApptEndDate",
																		strReqShipDate);
														eleWOApptExtn
																.setAttribute(
																		"ExtnSlotID",
																		strExtnSlotID);

														update.updateWO(
																aEnvironment,
																docInWOModify);
													}
													// for DMS,
													// PromisedApptStartDate
													// &
													// PromisedApptEndDate
													if (strExtnDispatchSystemOwnerInd
															.equalsIgnoreCase("DMS")
															&& (!YFCCommon
																	.isStringVoid(strPromisrApptStartDate)&& 
																!YFCCommon.isStringVoid(strPromisrApptEndDate))) {

														// DMS lines with both promised dates also get a
														// separate Appointment on the cloned request. It
														// carries those dates, the slot id and, when the
														// input had one, the DeliveryWindow kept in the
														// field by resolveInput.
														eleInWOModifyForAppt
																.setAttribute(
																		"TransactionId",
																		"Appointment");

														Element eleWOAppts = XMLUtil
																.createChild(
																		eleInWOModifyForAppt,
																		"WorkOrderAppointments");
														Element eleWOAppt = XMLUtil
																.createChild(
																		eleWOAppts,
																		"WorkOrderAppointment");
														Element eleWOApptExtn = XMLUtil
																.createChild(
																		eleWOAppt,
																		"Extn");
														eleWOAppt
																.setAttribute(
																		"PromisedApptStartDate",
																		strPromisrApptStartDate);
														eleWOAppt
																.setAttribute(
																		"PromisedApptEndDate",
																		strPromisrApptEndDate);
														eleWOApptExtn
																.setAttribute(
																		"ExtnSlotID",
																		strExtnSlotID);

														if (eleDeliveryWindow != null) {

															Element eleDeliveryWindowInput = XMLUtil
																	.createChild(
																			eleInWOModifyForAppt,
																			"DeliveryWindow");

															XMLUtil.copyElement(
																	docInWOModifyForAppt,
																	eleDeliveryWindow,
																	eleDeliveryWindowInput);
														}

														update.updateWO(
																aEnvironment,
																docInWOModifyForAppt);

													}
												}
											}

											// Update the main work order for DMS lines
											if (strExtnDispatchSystemOwnerInd
													.equalsIgnoreCase("DMS")) {

												// After the related work orders, a DMS line's main
												// work order gets the ADDRESS_UPDATE through
												// updateMainWO when a ship-to was sent.
												HDUpdateWorkOrder updateWO = new HDUpdateWorkOrder();
												Document docInWOModify = XMLUtil
														.createDocument("WorkOrder");
												Element eleInWOModify = docInWOModify
														.getDocumentElement();
												eleInWOModify
														.setAttribute(
																"EnterpriseCode",
																strEnterpriseCode);
												eleInWOModify
														.setAttribute(
																"WorkOrderNo",
																strWorkOrderNo);

												eleInWOModify
														.setAttribute(
																"NodeKey",
																strNodeKey);// location
																			// id

												Document docInWOModifyForAppt = (Document) docInWOModify
														.cloneNode(true);

												docInWOModifyForAppt
														.getDocumentElement();

												if (null != eleOrderLineInfoShipTo) {
													eleInWOModify
															.setAttribute(
																	"TransactionId",
																	"ADDRESS_UPDATE");

													Element elePersonInfo = XMLUtil
															.createChild(
																	eleInWOModify,
																	"PersonInfo");
													XMLUtil.copyElement(
															docInWOModify,
															eleOrderLineInfoShipTo,
															elePersonInfo);

													updateWO.updateMainWO(
															aEnvironment,
															docInWOModify);
												}

												// getting strExtnSlotID and
												// ReqShipDate and updating WO
												// Appt
												else if (!(strExtnDispatchSystemOwnerInd
														.equalsIgnoreCase("DMS"))
														&& !YFCCommon
																.isVoid(strReqShipDate)) {

													eleInWOModify
															.setAttribute(
																	"TransactionId",
																	"Appointment");
													Element eleWOAppts = XMLUtil
															.createChild(
																	eleInWOModify,
																	"WorkOrderAppointments");
													Element eleWOAppt = XMLUtil
															.createChild(
																	eleWOAppts,
																	"WorkOrderAppointment");
													Element eleWOApptExtn = XMLUtil
															.createChild(
																	eleWOAppt,
																	"Extn");
													eleWOAppt
															.setAttribute(
																	"PromisedApptStartDate",
																	strReqShipDate);
													eleWOAppt
															.setAttribute(
																	"PromisedApptEndDate",
																	strReqShipDate);
													eleWOApptExtn
															.setAttribute(
																	"ExtnSlotID",
																	strExtnSlotID);
													updateWO.updateMainWO(
															aEnvironment,
															docInWOModify);
												}

												Document inDocWORecall = XMLUtil
														.createDocument("WorkOrders");
												Element inDocWORecallEle = inDocWORecall
														.getDocumentElement();
												inDocWORecallEle
														.setAttribute(
																"WorkOrderNo",
																strWorkOrderNo);

											}
										} else {
											// With no related work orders, the main work order is
											// updated directly through updateWO: the address when
											// a ship-to was sent, otherwise a non-DMS appointment
											// on ReqShipDate.
											HDUpdateWorkOrder update = new HDUpdateWorkOrder();
											Document docInWOModify = XMLUtil
													.createDocument("WorkOrder");
											Element eleInWOModify = docInWOModify
													.getDocumentElement();
											eleInWOModify.setAttribute(
													"EnterpriseCode",
													strEnterpriseCode);
											eleInWOModify.setAttribute(
													"WorkOrderNo",
													strWorkOrderNo);

											eleInWOModify.setAttribute(
													"NodeKey", strNodeKey);// location
																			// id

											Document docInWOModifyForAppt = (Document) docInWOModify
													.cloneNode(true);

											docInWOModifyForAppt
													.getDocumentElement();

											if (null != eleOrderLineInfoShipTo) {
												eleInWOModify
														.setAttribute(
																"TransactionId",
																"ADDRESS_UPDATE");

												Element elePersonInfo = XMLUtil
														.createChild(
																eleInWOModify,
																"PersonInfo");
												XMLUtil
														.copyElement(
																docInWOModify,
																eleOrderLineInfoShipTo,
																elePersonInfo);

												update.updateWO(aEnvironment,
														docInWOModify);
											}

											// getting strExtnSlotID and
											// ReqShipDate and updating WO Appt
											else if (!(strExtnDispatchSystemOwnerInd
													.equalsIgnoreCase("DMS"))
													&& !YFCCommon
															.isVoid(strReqShipDate)) {

												eleInWOModify.setAttribute(
														"TransactionId",
														"Appointment");
												Element eleWOAppts = XMLUtil
														.createChild(
																eleInWOModify,
																"WorkOrderAppointments");
												Element eleWOAppt = XMLUtil
														.createChild(
																eleWOAppts,
																"WorkOrderAppointment");
												Element eleWOApptExtn = XMLUtil
														.createChild(eleWOAppt,
																"Extn");
												eleWOAppt
														.setAttribute(
																"PromisedApptStartDate",
																strReqShipDate);
												eleWOAppt
														.setAttribute(
																"PromisedApptEndDate",
																strReqShipDate);
												eleWOApptExtn
														.setAttribute(
																"ExtnSlotID",
																strExtnSlotID);

												update.updateWO(aEnvironment,
														docInWOModify);
											}
										}

									}

								}

								// Strip the delivery details from lines whose
								// tender did not succeed
								if ((null != eleOrderLine)
										&& (null != eleOrderLine
												.getParentNode())
										&& (strExtnIsTenderSuccessful != null && !"Y".equalsIgnoreCase(strExtnIsTenderSuccessful))) {

									// A line whose ExtnIsTenderSuccessful is present and not Y
									// loses its appointment dates, ReqShipDate, ShipNode,
									// LevelOfService, vehicle type and ship-to address, so none of
									// them go further with the order. An absent flag leaves the
									// line as it is.
									if (eleOrderLine
											.hasAttribute("PromisedApptStartDate")) {
										eleOrderLine
												.removeAttribute("PromisedApptStartDate");
									}

									if (eleOrderLine
											.hasAttribute("PromisedApptEndDate")) {
										eleOrderLine
												.removeAttribute("PromisedApptEndDate");
									}

									if (eleOrderLine
											.hasAttribute("ReqShipDate")) {
										eleOrderLine
												.removeAttribute("ReqShipDate");
									}

									if (eleOrderLine.hasAttribute("ShipNode")) {
										eleOrderLine.removeAttribute("ShipNode");
									}

									if (eleOrderLine
											.hasAttribute("LevelOfService")) {
										eleOrderLine
												.removeAttribute("LevelOfService");
									}

									if (eleOrderLineExtn
											.hasAttribute("ExtnVehicleTypeCode")) {
										eleOrderLineExtn
												.removeAttribute("ExtnVehicleTypeCode");
									}

									eleOrderLineInfoShipTo = XMLUtil
											.getChildElement(eleOrderLine,
													"PersonInfoShipTo");

									if (!YFCCommon
											.isVoid(eleOrderLineInfoShipTo)) {
										XMLUtil.removeChild(eleOrderLine,
												eleOrderLineInfoShipTo);
									}
								}
							}
						}
					}
				}
			}
		}

		mLogger.endTimer("addAddressToWorkOrders - End");

		return docInput;
	}

	/*
	 * Remove ShipNode Attribute from DELIVERY PROD lines if they already exists
	 * in getOrderList output
	 */
	private Document removeShipNodeFromProdLines(YFSEnvironment environment,
			Document inputDoc, Document getOrderListOutDoc) throws Exception {
		// Collects the host line references of stored PROD lines with DeliveryMethod DEL, from
		// every order in the list. Input PROD DEL lines with one of those references then lose
		// their ShipNode, while new lines keep the one they sent.
		NodeList nlProdLineList = XPathUtil
				.getXpathNodeList(
						getOrderListOutDoc,
						"//Order/OrderLines/OrderLine[@ItemGroupCode='PROD' and @DeliveryMethod='DEL']");
		int iProdLineCount = nlProdLineList.getLength();
		HashMap<String, String> mapExistingLineNumbers = new HashMap<String, String>();
		for (int i = 0; i < iProdLineCount; i++) {
			Element eleOrderLine = (Element) nlProdLineList.item(i);
			String sExtnHostOLRef = XPathUtil.getString(eleOrderLine,
					"Extn/@ExtnHostOrderLineReference");
			if (!YFCCommon.isStringVoid(sExtnHostOLRef)) {
				mapExistingLineNumbers.put(sExtnHostOLRef, "Y");
			}
		}

		NodeList nlInputProdLineList = XPathUtil
				.getXpathNodeList(inputDoc,
						"//Order/OrderLines/OrderLine[@ItemGroupCode='PROD' and @DeliveryMethod='DEL']");
		int iInputProdLineCount = nlInputProdLineList.getLength();

		for (int j = 0; j < iInputProdLineCount; j++) {
			Element eleInOrderLine = (Element) nlInputProdLineList.item(j);
			String sInExtnHostOLRef = XPathUtil.getString(eleInOrderLine,
					"Extn/@ExtnHostOrderLineReference");
			if (eleInOrderLine.hasAttribute("ShipNode")
					&& mapExistingLineNumbers.containsKey(sInExtnHostOLRef)) {
				eleInOrderLine.removeAttribute("ShipNode");
			}
		}
		return inputDoc;
	}

	/* Add the promised appointment dates of DMS lines as order dates */
	private Document populateOrderDates(YFSEnvironment environment,
			Document inputDoc) throws Exception {

		// For each DS input line whose Extn has ExtnDispatchSystemOwnerInd DMS (any case) and both
		// promised appointment dates, two OrderDate entries are appended under OrderDates. Their
		// DateTypeId values are PromisedApptStartDate and PromisedApptEndDate, each with the date
		// as ActualDate. Lines missing either date are skipped.
		NodeList nlInputDSLineList = XPathUtil
				.getXpathNodeList(inputDoc,
						"//Order/OrderLines/OrderLine[@ItemGroupCode='DS']");
		int iInputDSLineCount = nlInputDSLineList.getLength();

		for (int j = 0; j < iInputDSLineCount; j++) {
			Element eleInOrderLine = (Element) nlInputDSLineList.item(j);
			Element eleInOrderLineExtn = XMLUtil.getChildElement(eleInOrderLine,
					"Extn");

			if (eleInOrderLineExtn != null) {
				String strExtnDispatchSystemOwnerInd = eleInOrderLineExtn
						.getAttribute("ExtnDispatchSystemOwnerInd");
				if ("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)) {
					String promisedApptStartDate = eleInOrderLine
							.getAttribute("PromisedApptStartDate");
					String promisedApptEndDate = eleInOrderLine
							.getAttribute("PromisedApptEndDate");

					if ((promisedApptStartDate != null)
							&& !promisedApptStartDate.isEmpty() && (promisedApptEndDate != null)
							&& !promisedApptEndDate.isEmpty()) {
						// The OrderDates child is fetched through XMLUtil.getChildElement with its
						// true flag, and the two entries are appended to what it returns.
						Element orderDatesElement = XMLUtil.getChildElement(
								eleInOrderLine, "OrderDates", true);
						Element promisedApptStartDateElement = XMLUtil
								.createChild(orderDatesElement, "OrderDate");
						promisedApptStartDateElement.setAttribute("DateTypeId",
								"PromisedApptStartDate");
						promisedApptStartDateElement.setAttribute(
								"ActualDate", promisedApptStartDate);
						Element promisedApptEndDateElement = XMLUtil
								.createChild(orderDatesElement, "OrderDate");
						promisedApptEndDateElement.setAttribute("DateTypeId",
								"PromisedApptEndDate");
						promisedApptEndDateElement.setAttribute("ActualDate",
								promisedApptEndDate);
					}
				}
			}
		}
		return inputDoc;

	}
}
