/*
 * Applies an inbound purchase-order update (DocumentType 0005) and returns a changeOrder input
 * document for it, while leaving other documents untouched. processPOUpdate finds the stored PO in
 * a getOrderList result already placed on the environment and fills the input header from it. It
 * then matches each input line to a stored line by ExtnPOLineReference and passes every line not
 * marked Shipped through price, cancellation, requested-ship-date and status handlers. Those
 * handlers record SVS status codes through addSVSOrderStatus on the change document's header Extn,
 * and header-level statuses, a transmission hold and transmission dates are added after the line
 * loop. handleKeyRecResponse is a separate entry point that calls getOrderList and changeOrder
 * itself, for the PO and for the sales order its lines derive from.
 */
package com.lanladex.sterling.po.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.order.util.HDValidateInputAPI;
import com.lanladex.sterling.po.monitor.api.HDFilterLinesForETAMonitorAPI;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCDateUtils;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * PO Update Transmotion
 *
 */
public class HDProcessPOUpdAPI extends HDBaseCustomAPI {

	// Instantiating Logger
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDProcessPOUpdAPI.class);

	// Instantiating enum

	private enum status {
		PO_Create,
		ORDER_MODIFY,
		AUTO_CANCEL,
		RELEASE,
		PVTENDER,
		PVSALE,
		PVREFUND,
		PVRETURNREFUND,
		PVCANCELREFUND,
		UNRELEASE
	}

	/**
	 * Read once when the class loads, so debug() does not follow a log level changed at runtime.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Entry point; the caller must already have stored the PO getOrderList output as a Document
	 * under the PO_GET_ORDERLIST transaction object, because this method never fetches it. The
	 * returned document has only the header copy plus the non-shipped lines, and this method does
	 * not call changeOrder with it.
	 */
	public Document processPOUpdate(YFSEnvironment aEnvironment,
			Document inputPOUpdate) throws Exception {
		debug("Entering method processPOUpdate");
		debug("Input to processPOUpdate" + XMLUtil.getXMLString(inputPOUpdate));
		Element eleInPOOrder = inputPOUpdate.getDocumentElement();
		YFCElement inputEle = new YFCElement(YFCDocument
				.getDocumentFor(eleInPOOrder.getOwnerDocument()), eleInPOOrder);
		String strDocumentType = eleInPOOrder.getAttribute("DocumentType");
		// Any other document type, for example 0001, returns the very same Document object with no
		// changes.
		if (!"0005".equals(strDocumentType)) {
			return inputPOUpdate;
		}
		// 1. Get the PO which requires update

		String strExtnHostOrderReference = XMLUtil.getChildElement(
				eleInPOOrder, "Extn").getAttribute("ExtnHostOrderReference");
		// Both ExtnHostOrderReference and ExtnPONumber come from the input header's Extn child,
		// and the PO number decides how getPOOrderList looks up the stored order.
		String strExtnPONumber = XMLUtil.getChildElement(eleInPOOrder, "Extn")
				.getAttribute("ExtnPONumber");
		// The stored PO list comes from the environment, not from a new getOrderList call, so it
		// reflects whatever an earlier step put there.
		Document docOutGetOrderList = (Document) aEnvironment
				.getTxnObject("PO_GET_ORDERLIST");
		// Throws EXTN_20034, EXTN_20035 or EXTN_10061 when no stored PO can be matched, which ends
		// the whole update before any change document exists.
		Element eleOutGetOrderListPO = getPOOrderList(docOutGetOrderList,
				strExtnPONumber, inputPOUpdate);

		// the input does not have all the attributes. If they are not present
		// getting them from DB.
		YFCElement splOrderListEle = inputEle.getChildElement("HDSplOrdList");
		YFCElement inputOrderExtnEle = inputEle.getChildElement("Extn");
		// Wraps the stored Order so YFC helpers can read it; the deep clone below feeds the header
		// Extn reads and the all-lines-shipped, hold and address checks.
		YFCElement poOrderDBEle = new YFCElement(YFCDocument
				.getDocumentFor(eleOutGetOrderListPO.getOwnerDocument()),
				eleOutGetOrderListPO);
		// The clone takes later edits (vendor stock number, DraftOrderFlag, PO number, vendor
		// number) so those checks see the updated values.
		YFCElement poOrderDBCloneEle = (YFCElement) poOrderDBEle.cloneNode(true);
		YFCElement dbOrderExtnEle = poOrderDBCloneEle.getChildElement("Extn");
		// When the input has no HDSplOrdList, the stored Extn's list is imported onto the input
		// root; otherwise a copy of the input's own root-level list is imported under the input
		// Extn.
		if (YFCElement.isVoid(splOrderListEle)) {
			inputEle.importNode(dbOrderExtnEle.getChildElement("HDSplOrdList"));
		} else {
			inputOrderExtnEle.importNode(splOrderListEle.cloneNode(true));
		}
		// These three transmission codes are always overwritten from the stored order, so any
		// values sent in the input are replaced.
		inputOrderExtnEle.setAttribute("ExtnTransmissionMechCode",
				dbOrderExtnEle.getAttribute("ExtnTransmissionMechCode"));
		inputOrderExtnEle.setAttribute("ExtnTransmissionTypeCode",
				dbOrderExtnEle.getAttribute("ExtnTransmissionTypeCode"));
		inputOrderExtnEle.setAttribute("ExtnTransmissionStatusCode",
				dbOrderExtnEle.getAttribute("ExtnTransmissionStatusCode"));

		// we are retrieving the SvsStatus to make sure that there are no
		// duplicate entrys in hdOderStatusList
		String statusinDB = dbOrderExtnEle
				.getAttribute("ExtnSVSOrderStatus");

		// Preparing input for changeOrder
		String strPOOrderHeaderKey = eleOutGetOrderListPO
				.getAttribute("OrderHeaderKey");
		// Builds the change document from a copy of the input header with an emptied OrderLines,
		// keyed to the stored OrderHeaderKey; statusinDB, read just above, is the stored SVS
		// status that addSVSOrderStatus uses to suppress repeats.
		Document docInPOChangeOrder = changePOOrderDoc(eleInPOOrder,
				strPOOrderHeaderKey);
		// Container that receives one OrderLine for each input line not marked Shipped during the
		// loop.
		Element eleInPOChangeOrderLines = (Element) XPathUtil
				.getNodeUsingCachedXPath(docInPOChangeOrder,
						"Order/OrderLines");

		// update the follow up date if required
		HDAlertUtilAPI alertUtilAPI = new HDAlertUtilAPI();
		// Runs on the input as received, before the loop writes OrderLineKey and adjusted
		// OrderedQty values onto its lines.
		alertUtilAPI.checkIfUpdateOfFollowUpDateRequired(aEnvironment,
				inputPOUpdate, "SPECIALORDER");

		// 2. Prepare change order input
		boolean isSVSInitiatedTrans = false;


		// When this is true, the not-costed check, the per-line status transitions, the
		// product-shipped statuses and the PO Sent status are all skipped; the Vendor Canceled
		// status after the loop does not check it.
		isSVSInitiatedTrans = new HDTransactionUtil()
				.isSVSInitiatedTrans(inputEle.getChildElement("Extn"));		
		
		YFCElement changeOrderLineEle = null;
		Element eleInPOChangeOrderLine = null;
		HDPOUtilAPI hdPOUtilAPI = new HDPOUtilAPI();
		boolean isNotCosted = false;
		// Store number used on header-level status entries; it is read from the stored lines'
		// ReceivingNode by XPath.
		String receivingNode = XPathUtil.getString(eleOutGetOrderListPO,
				"OrderLines/OrderLine/@ReceivingNode");
		YFCElement chngeOrderEle = YFCDocument.getDocumentFor(
				docInPOChangeOrder).getDocumentElement();
		if (!isSVSInitiatedTrans) {
			// Not costed sets status 400 and raises isNotCosted, which later blocks several
			// per-line transitions and the transmission hold.
			if (hdPOUtilAPI.checkNotCosted(poOrderDBCloneEle,
					inputPOUpdate)) {
				debug("setting Not Costed SVS status ");
				isNotCosted = true;
				addSVSOrderStatus(chngeOrderEle, receivingNode, "400",
						"Not costed", statusinDB);
			} else if("400".equals(dbOrderExtnEle.getAttribute("ExtnSVSOrderStatus"))){
				// if the order status was "Not Costed" SUCCESSFULLY UPDATED
				String status = chngeOrderEle.getAttribute("Status", "");
				// Only when the input header carries no Status; a formerly not-costed order then
				// gets its status from the stored MinOrderStatus: 1200.160 gives 581, 1200.250
				// gives 590, and any other value adds nothing.
				if(status.isEmpty()){
					String minOrderStatus = poOrderDBCloneEle.getAttribute("MinOrderStatus");
					if("1200.160".equals(minOrderStatus)){ // vendor ordered
						addSVSOrderStatus(chngeOrderEle, receivingNode, "581",
								"Vendor ordered", statusinDB);
					} else if("1200.250".equals(minOrderStatus)){ // 1200.250 -> 590 = in production
						addSVSOrderStatus(chngeOrderEle, receivingNode, "590",
								"In production", statusinDB);
					}
				}
			}
		}
		// getElementsByTagName collects every descendant OrderLine of the input root, in document
		// order.
		NodeList nlPOOrderLineList = eleInPOOrder
				.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlPOOrderLineList.getLength();
		// The price variance is kept across lines so that handlePriceChange looks it up once and
		// reuses it for later lines.
		double varaiance = 0.0;
		double inputQty = 0.0;
		double savedQty = 0.0;
		// EPC and VEC are judged on the stored order element, not on the input.
		boolean isEPC = new HDPOUtilAPI().checkIfEPC(poOrderDBEle);
		boolean isVEC = new HDPOUtilAPI().checkIfVEC(poOrderDBEle);
		String inputQuantityStr = null;
		YFCElement extnEle = null;
		YFCElement orderLineEle = null;
		YFCElement extnDBEle = null;
		YFCElement orderLines = null;
		YFCIterable<YFCElement> orderLinesItr = null;
		YFCElement matchingOrderLineEle = null;
		String extnQtyToCancel = null;
		double qtyToCancel = 0.0;
		// Both flags gather over all lines and may be raised by different lines; status 380 is
		// added only after the loop and only when both are true.
		boolean isCancelAck = false;
		boolean isCancelReqSent = false;
		// Each pass handles one input line; a line with no stored match aborts the method with an
		// exception, so no partial change document is returned.
		for (int i = 0; i < iOrderLineCount; i++) {
			Element elePOOrderLine = (Element) nlPOOrderLineList.item(i);
			// 4. Select the PO line using its PO line reference and the PO
			// order header key
			String strExtnPOLineReference = XMLUtil
					.getChildElement(elePOOrderLine, "Extn").getAttribute(
							"ExtnPOLineReference");
			// The header key and line reference go through toXPathLiteral, so a reference that
			// holds quotes still forms a valid XPath string.
			Element eleMatchingPOOrderLine = (Element) XPathUtil
					.getXpathNode(poOrderDBCloneEle.getOwnerDocument()
							.getDocument(), "/OrderList/Order[@OrderHeaderKey="+toXPathLiteral(strPOOrderHeaderKey)+"]/OrderLines/OrderLine[" + "Extn/@ExtnPOLineReference="
							+ toXPathLiteral(strExtnPOLineReference) + "]");
			// Error EXTN_20035 reports both the PO number and the line reference that failed to
			// match.
			if (eleMatchingPOOrderLine == null) {
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20035");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append(", ExtnPONumber = " + strExtnPONumber);
				sbErrorDescSb.append(", Po Line Reference = "
						+ strExtnPOLineReference);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
			// YFC wrapper around the stored line, passed to the price, date and status handlers as
			// the before-update values.
			matchingOrderLineEle = new YFCElement(YFCDocument
					.getDocumentFor(eleMatchingPOOrderLine.getOwnerDocument()),
					eleMatchingPOOrderLine);

			// 6. Update ExtnMsgGeneratedTS.

			setMsgGeneratedTS(aEnvironment, inputPOUpdate,
					eleOutGetOrderListPO, strExtnHostOrderReference,
					strExtnPONumber, eleMatchingPOOrderLine);

			// ExtnQuantityToCancel turns into an absolute quantity: stored OrderedQty 10 and a
			// cancel of 3 write "7.0" as the input line's OrderedQty, replacing any OrderedQty
			// that was sent.
			extnQtyToCancel = XMLUtil.getChildElement(elePOOrderLine, "Extn")
					.getAttribute("ExtnQuantityToCancel");

			// Both values go through Double.parseDouble, so each must be numeric whenever
			// ExtnQuantityToCancel is present.
			if (null != extnQtyToCancel && !extnQtyToCancel.isEmpty()) {
				qtyToCancel = Double.parseDouble(extnQtyToCancel);
				savedQty = Double.parseDouble(eleMatchingPOOrderLine
						.getAttribute("OrderedQty"));
				elePOOrderLine.setAttribute("OrderedQty",
						Double.toString(savedQty - qtyToCancel));
			}

			// The stored OrderLineKey is put on the input line so that the copied change line
			// points at the existing line and no new one is created.
			String strPOOrderLineKey = eleMatchingPOOrderLine
					.getAttribute("OrderLineKey");
			// This runs even for Shipped lines, as do the timestamp validation and the
			// cancel-quantity adjustment above.
			elePOOrderLine.setAttribute("OrderLineKey", strPOOrderLineKey);
			// A Shipped line gets no change-document line and no status transition, but
			// checkIfAllLinesShipped still looks for its match in the change document.
			String strLineStatus = elePOOrderLine.getAttribute("LineStatus");
			// if status=Shipped dont do anything
			if (!"Shipped".equals(strLineStatus)) {
				// The input line, now carrying OrderLineKey and any adjusted quantity, is copied
				// whole into a new change-document line.
				eleInPOChangeOrderLine = XMLUtil.createChild(
						eleInPOChangeOrderLines, "OrderLine");

				XMLUtil.copyElement(docInPOChangeOrder, elePOOrderLine,
						eleInPOChangeOrderLine);
				changeOrderLineEle = new YFCElement(YFCDocument
						.getDocumentFor(eleInPOChangeOrderLine
								.getOwnerDocument()), eleInPOChangeOrderLine);

				// The input line's Extn was already read above, so the copied line is expected to
				// carry one.
				extnEle = changeOrderLineEle.getChildElement("Extn");

				// copy the vendor stock number
				copyVendorStkNo(changeOrderLineEle);

				// Copy store number from order line if it is present.
				if (changeOrderLineEle.hasAttribute("ReceivingNode")) {
					// A store number on the change line is mirrored onto the stored line element.
					eleMatchingPOOrderLine.setAttribute("ReceivingNode",
							changeOrderLineEle.getAttribute("ReceivingNode"));
				}

				// Puts the new vendor stock number on the clone's line with the same OrderLineKey;
				// the loop stops at the first key match, and when no key matches the clone stays
				// unchanged.
				if(extnEle.hasAttribute("ExtnVendorStockNumber")) {
					orderLines = poOrderDBCloneEle.getChildElement("OrderLines");
					orderLinesItr = orderLines.getChildren();
					while(orderLinesItr.hasNext()) {
						orderLineEle = orderLinesItr.next();
						if(strPOOrderLineKey.equals(orderLineEle.getAttribute("OrderLineKey"))) {
							extnDBEle = orderLineEle.getChildElement("Extn");
							extnDBEle.setAttribute("ExtnVendorStockNumber", extnEle.getAttribute("ExtnVendorStockNumber"));
							break;
						}
					}
				}

				// Handling Price change
				varaiance = handlePriceChange(aEnvironment,
						changeOrderLineEle, matchingOrderLineEle, varaiance);

				// The partial cancellation, cancel-reject, cancel-ack and ship-date handling below
				// run only for EPC orders.
				if (isEPC) {
					// Handling Partial cancellation
					inputQuantityStr = elePOOrderLine.getAttribute("OrderedQty");
					// An input quantity below the stored one becomes a cancel request: stored 10
					// and input 7 leave OrderedQty at 10, set ExtnUncancelledQty to 7 and set
					// ExtnCancelReqSent to Y.
					if (!XMLUtil.isVoid(inputQuantityStr)
							&& !inputQuantityStr.isEmpty()) {
						inputQty = changeOrderLineEle
								.getDoubleAttribute("OrderedQty");
						savedQty = Double.parseDouble(eleMatchingPOOrderLine
								.getAttribute("OrderedQty"));
						if (inputQty < savedQty) {
							handleEPCCancel(aEnvironment, changeOrderLineEle,
									inputQty, savedQty);
						}
					}

					// Handling Cancellation request reject
					handleCancelReqReject(changeOrderLineEle,
							eleMatchingPOOrderLine, isEPC);

					// Handling Cancel ack
					if (handleCancelAck(changeOrderLineEle,
							eleMatchingPOOrderLine, isEPC) && !isCancelAck) {
						// An acknowledgement counts only when isSalesLineCancelled returns false
						// for this line key; once counted, later lines skip the check.
						HDChangeStatusAPI hdChangeStatusAPI = new HDChangeStatusAPI();
						if (!hdChangeStatusAPI.isSalesLineCancelled(
								aEnvironment, strPOOrderLineKey)) {
							isCancelAck = true;
						}
					}

					String extnCancelReqSent = XPathUtil.getString(
							eleMatchingPOOrderLine, "Extn/@ExtnCancelReqSent");
					// Reads the flag from the stored line, that is, its value before this update.
					if ("Y".equals(extnCancelReqSent)) {
						isCancelReqSent = true;
					}

					if (isEPC) {
						String strStatus = elePOOrderLine.getAttribute("Status");

						// Status is parsed as a number, so it must be numeric when present; for
						// example 1200.200 is above 1200.150 and sets ExtnPOTrnsMonTriggered to N.
						if (null != strStatus && !strStatus.isEmpty()) {
							Double dblStatus = Double.valueOf(strStatus);

							if (dblStatus > Double.valueOf("1200.150")) {
								extnEle.setAttribute("ExtnPOTrnsMonTriggered", "N");
							}
							// On Vendor Ordered (1200.160) the ship date is cut to the start of
							// its day, taking the stored date when the input has none, and the ETA
							// flag and notify counter are reset.
							if ("1200.160".equalsIgnoreCase(strStatus)) {
								YFCDate inputReqShipDate = changeOrderLineEle
										.getDateAttribute("ReqShipDate");
								if (null == inputReqShipDate) {
									inputReqShipDate = matchingOrderLineEle
										.getDateAttribute("ReqShipDate");
								}
								if (null != inputReqShipDate) {
									YFCDate inReqShipDate = (YFCDate) inputReqShipDate
											.clone();
									inputReqShipDate.setBeginOfDay();

									changeOrderLineEle.setDateAttribute(
											"ReqShipDate", inputReqShipDate);
									changeOrderLineEle.getChildElement("Extn")
											.setAttribute(
													"ExtnETAChangeRequiredFlag",
													"N");
									changeOrderLineEle.getChildElement("Extn")
											.setAttribute("ExtnLastNotifySent",
													"0");

								}
							}
						}
						// Any ship date that differs from the stored line's date, compared after
						// the cut above, is also cut to the start of its day and resets the ETA
						// flag, the notify counter and ExtnETAMonTriggered.
						YFCDate inputReqShipDate = changeOrderLineEle
								.getDateAttribute("ReqShipDate");
						if (null != inputReqShipDate
								&& !inputReqShipDate
										.equals(matchingOrderLineEle
												.getDateAttribute("ReqShipDate"))) {
							YFCDate inReqShipDate = (YFCDate) inputReqShipDate
									.clone();
							inputReqShipDate.setBeginOfDay();
							changeOrderLineEle.setDateAttribute("ReqShipDate",
									inputReqShipDate);
							changeOrderLineEle.getChildElement("Extn")
									.setAttribute("ExtnETAChangeRequiredFlag",
											"N");
							changeOrderLineEle.getChildElement("Extn")
									.setAttribute("ExtnLastNotifySent", "0");
							changeOrderLineEle.getChildElement("Extn")
									.setAttribute("ExtnETAMonTriggered", "N");
							
							
							double dblDBStatus = matchingOrderLineEle
									.getDoubleAttribute("MinLineStatus");							
							
							if (dblDBStatus >= Double.valueOf("1200.160")
									&& !"1200.160".equalsIgnoreCase(strStatus)) {
							}	

						}						
					}
				}

				// The header transmission type code from the stored order's Extn is passed so the
				// fax and EDI branches can use it.
				if (!isSVSInitiatedTrans) {
					// 3. Add SVS or EPC events to the order line. Also SVS
					// statuses gets computed in this API also.
					doStatusTransition(aEnvironment, poOrderDBCloneEle,
							docInPOChangeOrder, changeOrderLineEle,
							matchingOrderLineEle, isEPC, isVEC, isNotCosted,
							statusinDB, dbOrderExtnEle
									.getAttribute("ExtnTransmissionTypeCode"));

				}
			}
		}

		// These header values go onto the clone so that the transmission-hold and address checks
		// below see the values from the update.
		if (inputEle.hasAttribute("DraftOrderFlag"))
			poOrderDBCloneEle.setAttribute("DraftOrderFlag", inputEle
					.getAttribute("DraftOrderFlag"));
		if (inputOrderExtnEle.hasAttribute("ExtnPONumber"))
			dbOrderExtnEle.setAttribute("ExtnPONumber", inputOrderExtnEle
					.getAttribute("ExtnPONumber"));
		if (inputOrderExtnEle.hasAttribute("ExtnMVendorNo"))
			dbOrderExtnEle.setAttribute("ExtnMVendorNo", inputOrderExtnEle
					.getAttribute("ExtnMVendorNo"));

		YFCElement changeOrderPOEle = YFCDocument.getDocumentFor(docInPOChangeOrder).getDocumentElement();
		// Vendor Canceled (380) needs at least one acknowledged line whose sales line is not
		// cancelled and at least one stored line that already had a cancel request sent.
		if(isCancelAck && isCancelReqSent) {
		  addSVSOrderStatus(changeOrderPOEle, receivingNode, "380", "Vendor Canceled", statusinDB);
		 }	 
		
		// set the "Product shipped" status once all PO lines are shipped
		if(!isSVSInitiatedTrans && checkIfAllLinesShipped(poOrderDBCloneEle,docInPOChangeOrder)) {
			debug("all PO lines are shipped");
			HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
			if(hdPOWLUtilAPI.checkIfDrpShp(poOrderDBCloneEle)){
				String drpShpLoc = hdPOWLUtilAPI.getDrpShpLocInd(poOrderDBCloneEle);
				if("I".equalsIgnoreCase(drpShpLoc)){ // status = 597
					addSVSOrderStatus(changeOrderPOEle, receivingNode, "597",
							"Product shipped", statusinDB);					
				} else if ("C".equalsIgnoreCase(drpShpLoc)){ // status = 599
					addSVSOrderStatus(changeOrderPOEle, receivingNode, "599",
							"Product shipped", statusinDB);
				}
			} else{
		    	// A non drop-ship order gets 595 only when the stored MinOrderStatus is below 3950
		    	// and MaxOrderStatus is not exactly 3950; missing values count as 0, so for
		    	// example Min 1200.3 with Max 1200.3 adds 595.
		    	String ponum = XPathUtil.getString(inputPOUpdate, "/Order[@DocumentType='0005']/Extn/@ExtnPONumber");  	
		    	String prevStatus = XPathUtil.getString(eleOutGetOrderListPO.getOwnerDocument(), 
		    			"//Order[@DocumentType='0005' and Extn/@ExtnPONumber="+toXPathLiteral(ponum)+"]/@MinOrderStatus");
		    	String prevMaxOrderStatus = XPathUtil.getString(eleOutGetOrderListPO.getOwnerDocument(), 
		    			"//Order[@DocumentType='0005' and Extn/@ExtnPONumber="+toXPathLiteral(ponum)+"]/@MaxOrderStatus");
		    	double prevStatusDbl = 0;
		    	double prevMaxOrderStatusDbl = 0;
		    	if(!YFCCommon.isStringVoid(prevStatus)){
		    		prevStatusDbl = Double.parseDouble(prevStatus);
		    	}
		    	if(!YFCCommon.isStringVoid(prevMaxOrderStatus)){
		    		prevMaxOrderStatusDbl = Double.parseDouble(prevMaxOrderStatus);
		    	}
		    	if(prevStatusDbl < 3950 && 3950 != prevMaxOrderStatusDbl){
		    		addSVSOrderStatus(changeOrderPOEle, receivingNode, "595",
							"Product shipped", statusinDB);
		    	}
			}
		}

		// PO Transmission
		boolean isAddressAvble = hdPOUtilAPI.checkAddressAvble(poOrderDBCloneEle, inputEle);
		// When true, checkIfPOHold has already added a PO_TRANS_HOLD entry with Status 1300 to the
		// change document.
		boolean isPONeedsToTrans = checkIfPOHold(poOrderDBCloneEle, docInPOChangeOrder,isNotCosted, isAddressAvble);
		if (isPONeedsToTrans) {
			debug("moving PO to PO transmitted status ");
			HDStatusPOTransmittedAPI api = new HDStatusPOTransmittedAPI();
			// The status change gets the stored element before MinOrderStatus and ExtnIsPOCreate
			// are rewritten on it.
			api.changePOStatus(aEnvironment, poOrderDBEle);
			poOrderDBEle.setAttribute("MinOrderStatus", "1200.100");
			poOrderDBEle.setAttribute("ExtnIsPOCreate", "Y");
			if(isEPC && !isSVSInitiatedTrans) {
				// 330 = PO Sent
				addSVSOrderStatus(YFCDocument.getDocumentFor(docInPOChangeOrder).getDocumentElement(), receivingNode, "330",
						"PO Sent", statusinDB);
			}
			// Transmission dates are added only when the PO is released for transmission here.
			setPOTrnsDate(aEnvironment,YFCDocument.getDocumentFor(docInPOChangeOrder).getDocumentElement());
		}
		debug("Coming Out of method processPOUpdate");
		// The caller receives the change document, not the input; the input has still been
		// changed, with OrderLineKey, OrderedQty and HDSplOrdList edits.
		return docInPOChangeOrder;
	}

	/**
	 * Each call adds another H-type Instruction with the PO number in its text, and creates the
	 * Instructions container first if it is missing.
	 */
	private void addIns(YFCElement changeOrderPOEle, String extnPONumber) {

		YFCElement instrcutionsEle = changeOrderPOEle
				.getChildElement("Instructions");
		if (null == instrcutionsEle) {
			instrcutionsEle = changeOrderPOEle.createChild("Instructions");
		}

		YFCElement insEle = instrcutionsEle.createChild("Instruction");
		insEle.setAttribute("InstructionType", "H");
		insEle
				.setAttribute("InstructionText", "Special Order PO "
						+ extnPONumber
						+ " cancelation request has been accepted. Cancel the customer order quantities.");
	}

	/**
	 * True when every stored line has MinLineStatus at 1200.300 or above, or has a change-document
	 * line with Status 1200.300 or LineStatus Shipped; a missing or empty OrderLines gives true.
	 */
	private boolean checkIfAllLinesShipped(YFCElement poOrderDBCloneEle, Document aInputDoc) throws Exception {
		boolean isShip = true;

		YFCElement orderLinesEle = poOrderDBCloneEle
				.getChildElement("OrderLines");
		if (!YFCElement.isVoid(orderLinesEle)) {
			YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();
			if (!YFCObject.isVoid(orderLinesItr)) {
				YFCElement orderLineEle = null;
				String poLineNo = null;
				Element inputOrderLineElement = null;
				String strMinOrderStatus = null;
				Double dbminOrderStatus = null;
				while (orderLinesItr.hasNext()) {
					orderLineEle = orderLinesItr.next();
					boolean isPOShip = false;  
					poLineNo = orderLineEle.getChildElement("Extn")
							.getAttribute("ExtnPOLineReference");
					strMinOrderStatus = orderLineEle
							.getAttribute("MinLineStatus");
					// MinLineStatus must be numeric on every stored line, or Double.valueOf
					// throws.
					dbminOrderStatus = Double.valueOf(strMinOrderStatus);
					// For example, a stored line at 1200.200 still counts as shipped when its
					// change-document line carries Status 1200.300.
					if (dbminOrderStatus < Double.valueOf("1200.300")) {
						inputOrderLineElement = (Element) XPathUtil
								.getNode(
										aInputDoc,
										"/Order/OrderLines/OrderLine[Extn/@ExtnPOLineReference="
												+ toXPathLiteral(poLineNo) + "]");
						if ((null != inputOrderLineElement)
								&& ("1200.300".equals(inputOrderLineElement
										.getAttribute("Status")) || ("Shipped"
										.equals(inputOrderLineElement
												.getAttribute("LineStatus"))))) {
							isPOShip = true;
						}
					} else {
						isPOShip = true;
					}
					if (!isPOShip) {
						// The first line that does not count as shipped ends the scan with false.
						return false;
					}
				}
			}
		}
		return isShip;
	}

	// set PO trns date, once PO commit is successful
	public void setPOTrnsDate(YFSEnvironment aEnvironment,
			YFCElement changeOrdeEle) throws Exception {
		debug("Entering method setPOTrnsDate");
		YFCElement datetypesEle = changeOrdeEle.getChildElement("OrderDates");
		if (YFCElement.isVoid(datetypesEle)) {
			datetypesEle = changeOrdeEle.createChild("OrderDates");
		}
		YFCElement datatypeEle = datetypesEle.createChild("OrderDate");
		datatypeEle.setAttribute("DateTypeId", "PO_TRNS_DATE");
		YFCDate dt = new YFCDate();
		// 24Hr added as Trns date wud be last day, once Commit successful
		YFCDateUtils.addHours(dt, 24);
		// Adding 24 hours and then truncating gives the start of the next day: a call at 15:30 on
		// day D yields D+1 00:00.
		dt.setBeginOfDay();
		datatypeEle.setAttribute("ActualDate", dt);		

		datatypeEle = datetypesEle.createChild("OrderDate");
		datatypeEle.setAttribute("DateTypeId", "PO_ON_TIME_TRNS_ACK_DATE");
		HDFilterLinesForETAMonitorAPI api = new HDFilterLinesForETAMonitorAPI();
		// The on-time acknowledgement date is the second working day counted from that start of
		// day, as getNthWorkingDay computes it.
		Date onTimeDate = api.getNthWorkingDay(aEnvironment, dt, 2);
		// Formatting to yyyy-MM-dd in the JVM default time zone drops the time before the date is
		// parsed back.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String formatedDate = formatter.format(onTimeDate);
		datatypeEle.setDateAttribute("ActualDate", YFCDate
				.getYFCDate(formatedDate));
		
		
		debug("Coming Out of method setPOTrnsDate");
	}

	/**
	 * Returns true only when checkIfHoldExists and checkIfPOTransmissionNeeded both agree, no SVS
	 * veto applies, the order is costed and the address is available; only a true result adds the
	 * hold entry.
	 */
	public boolean checkIfPOHold(YFCElement dbOrderEle,
			Document docInPOChangeOrder, boolean isNotCosted, boolean isAddressAvble)
			throws Exception {
		HDStatusPOTransmittedAPI api = new HDStatusPOTransmittedAPI();
		if (api.checkIfHoldExists(dbOrderEle)) {
			HDProcessPOHoldAPI hdProcessPOHoldAPI = new HDProcessPOHoldAPI();
			YFCElement inputOrderEle = YFCDocument.getDocumentFor(
					docInPOChangeOrder).getDocumentElement();
			boolean isPOTransmissionNeeded = hdProcessPOHoldAPI
					.checkIfPOTransmissionNeeded(dbOrderEle, true);
			
			if(!YFCCommon.isVoid(docInPOChangeOrder)){
				// This status may already have been set earlier in the same processPOUpdate run by
				// addSVSOrderStatus, so statuses computed during the update take part in the veto.
				String extnSvsStatus = XPathUtil.getString(docInPOChangeOrder, "Order/Extn/@ExtnSVSOrderStatus");				
				if(isPOTransmissionNeeded){
					// With no SVS status, a sold hold on the stored order blocks transmission;
					// status 150 also blocks it, and any other status leaves the decision
					// unchanged.
					if(YFCCommon.isStringVoid(extnSvsStatus)){
						// if input do not have SVS order status present, get it
						// from order
						HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
						if (hdPOWLUtilAPI.checkIfSoldHoldCreated(dbOrderEle)) {
							isPOTransmissionNeeded = false;
						}
					}else if("150".equals(extnSvsStatus)){
						isPOTransmissionNeeded = false;
					}
				}				
			}			

			if (!isNotCosted && isAddressAvble && isPOTransmissionNeeded) {
				YFCElement orderHoldTypesEle = inputOrderEle
						.getChildElement("OrderHoldTypes");
				if (YFCElement.isVoid(orderHoldTypesEle)) {
					orderHoldTypesEle = inputOrderEle
							.createChild("OrderHoldTypes");
				}
				YFCElement orderHoldTypeEle = orderHoldTypesEle
						.createChild("OrderHoldType");
				// Hold type PO_TRANS_HOLD is written with Status 1300 on the change document, not
				// on the stored order.
				orderHoldTypeEle.setAttribute("HoldType", "PO_TRANS_HOLD");
				orderHoldTypeEle.setAttribute("Status", "1300");
				return true;
			}
		}
		return false;
	}

	/**
	 * Overwrites ExtnVendorStockNumber with the HDSplOrderInfo VendorStockNumber, and only when
	 * that value is not void; the line's Extn must exist.
	 */
	private void copyVendorStkNo(YFCElement changeOrderLineEle) {
		YFCElement extnEle = changeOrderLineEle.getChildElement("Extn");
		YFCElement hdSplOrderInfoListEle = extnEle
				.getChildElement("HDSplOrderInfoList");

		if (!YFCElement.isVoid(hdSplOrderInfoListEle)) {
			YFCElement splOrdInfoEle = hdSplOrderInfoListEle
					.getChildElement("HDSplOrderInfo");
			if (!YFCElement.isVoid(splOrdInfoEle)
					&& !YFCElement.isVoid(splOrdInfoEle
							.getAttribute("VendorStockNumber"))) {
				extnEle.setAttribute("ExtnVendorStockNumber", splOrdInfoEle
						.getAttribute("VendorStockNumber"));
			}
		}
	}

	/**
	 * Copies MVendorNumber from the HDSplOrd element under the root HDSplOrdList into the header
	 * ExtnMVendorNo.
	 */
	private void copyMvendorNo(YFCElement inputEle) {
		YFCElement orderExtnEle = inputEle.getChildElement("Extn");
		YFCElement splOrderListEle = inputEle.getChildElement("HDSplOrdList");

		if (!YFCElement.isVoid(splOrderListEle)) {
			YFCElement splOrderEle = splOrderListEle
					.getChildElement("HDSplOrd");
			orderExtnEle.setAttribute("ExtnMVendorNo", splOrderEle
					.getAttribute("MVendorNumber"));
		}
	}

	/**
	 * On a rejected cancel request, clears the request flag and sets ExtnUncancelledQty to an
	 * empty string, and resets the cancel monitor trigger only when the third argument is true.
	 */
	private void handleCancelReqReject(YFCElement changeOrderLineEle,
			Element eleMatchingPOOrderLine, boolean isVEC) throws Exception {
		HDPOUtilAPI hdPOUtilAPI = new HDPOUtilAPI();
		if (hdPOUtilAPI.checkIfCancelReqReject(changeOrderLineEle,
				eleMatchingPOOrderLine)) {
			changeOrderLineEle.getChildElement("Extn").setAttribute(
					"ExtnCancelReqSent", "N");
			changeOrderLineEle.getChildElement("Extn").setAttribute(
					"ExtnUncancelledQty", "");
			if (isVEC) {
				changeOrderLineEle.getChildElement("Extn").setAttribute(
						"ExtnCancelMonTriggered", "N");
			}
		}
	}

	/**
	 * Status 1200.900 is treated as a cancel acknowledgement and is the only case that returns
	 * true.
	 */
	private boolean handleCancelAck(YFCElement changeOrderLineEle,
			Element eleMatchingPOOrderLine, boolean isVEC) throws Exception {
		boolean isCancelAck = false;
		String status = changeOrderLineEle.getAttribute("Status");
		if (null != status && "1200.900".equals(status)) {
			changeOrderLineEle.getChildElement("Extn").setAttribute(
					"ExtnCancelReqSent", "N");
			// The quantity agreed earlier is restored: stored ExtnUncancelledQty 6 becomes the
			// change line's OrderedQty of 6.
			String orderedQty = XPathUtil.getString(eleMatchingPOOrderLine,
					"Extn/@ExtnUncancelledQty");
			changeOrderLineEle.setAttribute("OrderedQty", orderedQty);
			if (isVEC) {
				changeOrderLineEle.getChildElement("Extn").setAttribute(
						"ExtnCancelMonTriggered", "N");
				// When the flag is true, the stored ExtnUncancelledQty must be numeric; a quantity
				// of 0 also clears the ETA change flag.
				if (0.0 == Double.parseDouble(orderedQty)) {
					changeOrderLineEle.getChildElement("Extn").setAttribute(
							"ExtnETAChangeRequiredFlag", "");
				}
			}
			isCancelAck = true;
		}
		return isCancelAck;
	}

	/**
	 * The third argument receives the requested lower quantity, which is recorded as
	 * ExtnUncancelledQty while OrderedQty stays at the saved value until the vendor acknowledges.
	 */
	private void handleEPCCancel(YFSEnvironment aEnvironment,
			YFCElement changeOrderLineEle, double uncancelledQty,
			double savedQty) throws Exception {
		YFCElement extnEle = changeOrderLineEle.getChildElement("Extn");
		if (YFCElement.isVoid(extnEle)) {
			extnEle = changeOrderLineEle.createChild("Extn");
		}
		changeOrderLineEle.setAttribute("OrderedQty",
				savedQty);
		extnEle.setAttribute("ExtnCancelReqSent", "Y");
		extnEle.setAttribute("ExtnUncancelledQty", uncancelledQty);

		YFCElement datetypesEle = changeOrderLineEle.getChildElement("OrderDates");
		if (YFCElement.isVoid(datetypesEle)) {
			datetypesEle = changeOrderLineEle.createChild("OrderDates");
		}
		YFCElement datatypeEle = datetypesEle.createChild("OrderDate");
		datatypeEle.setAttribute("DateTypeId", "PO_CANCEL_ACK_DATE");
		// PO_CANCEL_ACK_DATE is stamped with the current time.
		datatypeEle.setAttribute("ActualDate", new YFCDate()
				.getYTimestamp());

		datatypeEle = datetypesEle.createChild("OrderDate");
		datatypeEle.setAttribute("DateTypeId", "PO_ON_TIME_CNCL_RESP_DATE");

		// The response deadline is the second working day counted from the start of tomorrow, kept
		// as a date only, the same rule used by setPOTrnsDate.
		YFCDate dt = new YFCDate();
		YFCDateUtils.addHours(dt, 24);
		dt.setBeginOfDay();
		HDFilterLinesForETAMonitorAPI api = new HDFilterLinesForETAMonitorAPI();
		Date onTimeDate = api.getNthWorkingDay(aEnvironment, dt, 2);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String formatedDate = formatter.format(onTimeDate);
		datatypeEle.setDateAttribute("ActualDate", YFCDate
				.getYFCDate(formatedDate));
	}

	/**
	 * In the first chain, only the first matching branch adds a status, so the order of the checks
	 * decides the result; the EPC date block after it can add further statuses, and the last one
	 * added becomes the current status.
	 */
	private void doStatusTransition(YFSEnvironment aEnvironment,
			YFCElement poOrderDBCloneEle, Document docInPOChangeOrder,
			YFCElement changeOrderLineEle, YFCElement dbOrderLineEle,
			boolean isEPC, boolean isVEC, boolean isNotCosted,
			String statusinDB, String transTypeCode) throws Exception {
		HDPOUtilAPI hdPOUtilAPI = new HDPOUtilAPI();
		YFCElement chngeOrderEle = YFCDocument.getDocumentFor(
				docInPOChangeOrder).getDocumentElement();
		// Store number for this line's status entries, taken from the change line, or empty when
		// it is absent.
		String receivingNode = changeOrderLineEle.getAttribute("ReceivingNode",
				"");

		if (hdPOUtilAPI.checkIfFaxManual(changeOrderLineEle, transTypeCode,
				isEPC)) {
			addSVSOrderStatus(chngeOrderEle, receivingNode, "325",
					"Faxed manually", statusinDB);
		} else if (hdPOUtilAPI.checkIfFaxAuto(changeOrderLineEle,
				transTypeCode, isEPC)) {
			addSVSOrderStatus(chngeOrderEle, receivingNode, "350",
					"Faxed Automatically", statusinDB);
		} else if (!isEPC && hdPOUtilAPI.checkIfFaxErr(changeOrderLineEle)) {
			addSVSOrderStatus(chngeOrderEle, receivingNode, "328",
					"Fax Error", statusinDB);
		} else if (!isNotCosted && !isEPC
				&& "1200.150".equals(changeOrderLineEle.getAttribute("Status"))) {
			String transMode = poOrderDBCloneEle.getChildElement("Extn")
					.getAttribute("ExtnTransmissionTypeCode");
			if ("1".equalsIgnoreCase(transMode)) {
				addSVSOrderStatus(chngeOrderEle, receivingNode, "320",
						"PO sent by EDI", statusinDB);
			}
		} else if (!isNotCosted && "1200.250".equals(changeOrderLineEle.getAttribute("Status"))) {
			addSVSOrderStatus(chngeOrderEle, receivingNode, "590",
					"In production", statusinDB);
		} else if (!isNotCosted && "1200.160".equals(changeOrderLineEle.getAttribute("Status"))) {
			addSVSOrderStatus(chngeOrderEle, receivingNode, "581",
					"Vendor ordered", statusinDB);
		} else if (!isNotCosted && "1200.300".equals(changeOrderLineEle.getAttribute("Status"))&&"495".equalsIgnoreCase(statusinDB)) {
			addSVSOrderStatus(chngeOrderEle, receivingNode, "590",
					"In production", statusinDB);
		} else if ("1200.200".equals(changeOrderLineEle.getAttribute("Status"))) {
			if (!hdPOUtilAPI.checkIfCancelReqReject(changeOrderLineEle,
					(Element) dbOrderLineEle.getDOMNode())) {
				String poReasonCode = chngeOrderEle.getChildElement("Extn").
						getAttribute("ExtnPOReasonCode");
				String isPOCancelSent = chngeOrderEle.getChildElement("Extn").
						getAttribute("isPoCancelSent");
				if("Y".equals(isPOCancelSent)){
					addSVSOrderStatus(chngeOrderEle, receivingNode, "495",
						"PO Cancel Sent", statusinDB);
				} else if("B08".equalsIgnoreCase(poReasonCode)
					|| "A06".equalsIgnoreCase(poReasonCode)){
					addSVSOrderStatus(chngeOrderEle, receivingNode, "487",
							"PO Reject", statusinDB);

				} else{
					if("495".equalsIgnoreCase(statusinDB)){
						addSVSOrderStatus(chngeOrderEle, receivingNode, "590",
								"In production", statusinDB);

					} else{
						addSVSOrderStatus(chngeOrderEle, receivingNode, "485",
								"PO Reject", statusinDB);
					}
			}
			} else {
				if("495".equalsIgnoreCase(statusinDB)){
					addSVSOrderStatus(chngeOrderEle, receivingNode, "590",
							"In production", statusinDB);
				} else{
					addSVSOrderStatus(chngeOrderEle, receivingNode, "485",
							"PO Reject", statusinDB);
				}
			}
		}
		if (isEPC) {
			YFCDate inputReqShipDate = changeOrderLineEle
					.getDateAttribute("ReqShipDate");
			HDAlertUtilAPI alertUtilAPI = new HDAlertUtilAPI();
			boolean flagMaxReqShipDateEmpty = false;
			// The maximum ship date is computed on a fresh document built from the clone's text,
			// so edits made on that copy by the helper do not reach the clone.
			String maxReqShipDate = alertUtilAPI.getMaxReqShipDate(XMLUtil.getDocument(poOrderDBCloneEle.toString()));
			YFCDate maxDate = null;
			// Without a stored maximum, the line's own date is used and the flag forces the
			// difference test to pass.
			if (XMLUtil.isVoid(maxReqShipDate) || maxReqShipDate.equals("")) {
				maxReqShipDate = changeOrderLineEle.getAttribute("ReqShipDate");
				flagMaxReqShipDateEmpty = true;
			}

			if(null != maxReqShipDate && !maxReqShipDate.equals("")){
				 maxDate = CommonUtil.getYFCDate(maxReqShipDate);
			}

			//compareTo method truncates the Hours and Minutes part of date before comparing.
			if (null != inputReqShipDate
					&& null != maxReqShipDate && !maxReqShipDate.equals("") &&
					(inputReqShipDate.compareTo(maxDate) != 0 || flagMaxReqShipDateEmpty)
					&& !inputReqShipDate.equals(dbOrderLineEle
							.getDateAttribute("ReqShipDate"))) {
				// A new ship date at 1200.250 adds 590; for example, with a stored MinLineStatus
				// of 1200.250, 701 is also added afterwards and becomes the current status.
				if ("1200.250".equals(changeOrderLineEle.getAttribute("Status"))) {
						addSVSOrderStatus(chngeOrderEle, receivingNode, "590",
								"In production", statusinDB);
				}
				Double dbStatus = 0.0;
				String strStatus = dbOrderLineEle.getAttribute("MinLineStatus");
				// A missing MinLineStatus counts as 0, which prevents the 701 and 750 statuses.
				if (null != strStatus && !strStatus.equals("") && strStatus.length() > 0) {
					dbStatus = Double.valueOf(strStatus);
				}
				if (!"1200.160".equalsIgnoreCase(changeOrderLineEle.getAttribute("Status"))
						&& !"1200.200".equalsIgnoreCase(changeOrderLineEle.getAttribute("Status"))
						&& (dbStatus >= Double.valueOf("1200.160"))) {
					HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
					if(hdPOWLUtilAPI.checkIfDrpShp(poOrderDBCloneEle)){
						if("I".equalsIgnoreCase(hdPOWLUtilAPI.getDrpShpLocInd(poOrderDBCloneEle))){ // status = 750
							addSVSOrderStatus(chngeOrderEle, receivingNode, "750",
									"New expected date", statusinDB);
						} else{ // status = 701
							addSVSOrderStatus(chngeOrderEle, receivingNode, "701",
									"New expected date", statusinDB);
						}
					} else{
						addSVSOrderStatus(chngeOrderEle, receivingNode, "701",
								"New expected date", statusinDB);
					}
				}
			}
		}
	}

	/**
	 * Returns the variance so the caller can reuse it: the first line with a price change fetches
	 * it, and it is fetched again only while the cached value is 0 or less.
	 */
	private double handlePriceChange(YFSEnvironment aEnvironment,
			YFCElement orderLineEle, YFCElement matchingOrderLineEle, double varaiance ) throws Exception {
		HDPOUtilAPI hdPOUtilAPI = new HDPOUtilAPI();
		if (hdPOUtilAPI.checkIfPriceChange(orderLineEle,
				matchingOrderLineEle)) {
			if (!(varaiance > 0)) {
				varaiance = hdPOUtilAPI.getVariance(aEnvironment);
			}
			// A cost change that is not an SVS cost update and falls outside the variance has its
			// UnitCost removed, so the stored cost is kept.
			if (!(hdPOUtilAPI.checkIfSVSCostUpdate(orderLineEle))
					&& !(hdPOUtilAPI.checkIfWithinVariance(orderLineEle,
							varaiance, matchingOrderLineEle))) {
				YFCElement itemEle = orderLineEle.getChildElement("Item");
				itemEle.removeAttribute("UnitCost");
			} else if (!YFCObject.isVoid(orderLineEle.getChildElement("Item")
					.getAttribute("UnitCost"))) {
					YFCElement orderLineExtnElement = orderLineEle.getChildElement("Extn");
					orderLineExtnElement.setAttribute("ExtnUnitCost",orderLineEle
						.getChildElement("Item").getAttribute("UnitCost"));
					// A non-SVS change within the variance is recorded with its previous and new
					// cost under user SYSCOM and reason code 5.
					if (hdPOUtilAPI.checkIfWithinVariance(orderLineEle,
							varaiance, matchingOrderLineEle)
							&& !(hdPOUtilAPI.checkIfSVSCostUpdate(orderLineEle))) {
						YFCElement hdCostAuditListElement = orderLineExtnElement
								.getChildElement("HDCostAuditList");
						if (YFCElement.isVoid(hdCostAuditListElement)) {
							hdCostAuditListElement = orderLineExtnElement
									.createChild("HDCostAuditList");
						}
						YFCElement hdCostAuditEle = hdCostAuditListElement
								.createChild("HDCostAudit");
						hdCostAuditEle.setAttribute("PreviousCost",
								matchingOrderLineEle.getChildElement("Item")
										.getAttribute("UnitCost"));
						hdCostAuditEle.setAttribute("NewCost", orderLineEle
								.getChildElement("Item").getAttribute(
										"UnitCost"));
						hdCostAuditEle.setAttribute("StatusEffectiveTs",
								new YFCDate().getYTimestamp());
						hdCostAuditEle.setAttribute("UserAuditID", "SYSCOM");
						hdCostAuditEle.setAttribute("ReasonCode", "5");
					}
			}
		}
		return varaiance;
	}

	/**
	 * The change is skipped entirely when the stored status already equals the code or is 1000,
	 * 1200 or 1300; for example, stored 590 with code 590 writes nothing.
	 */
	public void addSVSOrderStatus(YFCElement orderEle, String receivingNode,
			String statusCode, String statusDesc, String statusinDB) {
		if ((null != statusinDB && statusinDB.equalsIgnoreCase(statusCode)) || "1000".equalsIgnoreCase(statusinDB) || "1200".equalsIgnoreCase(statusinDB) || "1300".equalsIgnoreCase(statusinDB)) {
			   return ;      
		}
		YFCElement extnEle = orderEle.getChildElement("Extn");
		if (YFCElement.isVoid(extnEle)) {
			extnEle = orderEle.createChild("Extn");
		}
		// When the stored status is 495, codes 750 and 701 leave the current status unchanged but
		// are still added to the status list below.
		if(!("495".equalsIgnoreCase(statusinDB) && ("750".equalsIgnoreCase(statusCode) || "701".equalsIgnoreCase(statusCode)))){
		debug("setting PO SVS status as " + statusCode);
		extnEle.setAttribute("ExtnSVSOrderStatus", statusCode);
		extnEle.setAttribute("ExtnSVSOrderStatusDesc", statusDesc);
		// Adding Reminder Stamps
		String svsRemEntReqd = extnEle.getAttribute("ExtnSVSRemEntriesReqd");
		// By Java precedence, the absent-ExtnSVSRemEntriesReqd test guards only the first group
		// (100 to 1300); codes 320 through 699 always refresh ExtnStatusEffectiveTs.
		if (null == svsRemEntReqd &&
				(statusCode.equals("100") || statusCode.equals("330")
				|| statusCode.equals("400") || statusCode.equals("701")
				|| statusCode.equals("750") || statusCode.equals("1000")
				|| statusCode.equals("1300")) ||
				statusCode.equals("320") ||
				statusCode.equals("328")
				|| statusCode.equals("350")
				|| statusCode.equals("485")
				|| statusCode.equals("487")
				|| statusCode.equals("581")
				|| statusCode.equals("590")
				|| statusCode.equals("595")
				|| statusCode.equals("597")
				|| statusCode.equals("599")
				|| statusCode.equals("600")
				|| statusCode.equals("699")
				) {
			extnEle.setAttribute("ExtnStatusEffectiveTs", new YFCDate()
					.getYTimestamp());
		}
		}
		// statusinDB stays the stored value for the whole run, so the list check below is what
		// stops the same code from being listed twice.
		YFCElement hdOrderStatusListElement = extnEle
				.getChildElement("HDOrderStatusList");

		if (YFCElement.isVoid(hdOrderStatusListElement)) {
			hdOrderStatusListElement = extnEle
					.createChild("HDOrderStatusList");
		}

		YFCIterable<YFCElement> hdOrderStatusItr = hdOrderStatusListElement
				.getChildren();
		YFCElement hdOrderStatusEle = null;
		boolean isStatusExists = false;
		if(null != hdOrderStatusItr){
		while (hdOrderStatusItr.hasNext()) {
			hdOrderStatusEle = hdOrderStatusItr.next();
			// Codes are matched without regard to case; only a new code gets store number,
			// timestamp and SYSCOM.
			if (statusCode.equalsIgnoreCase(hdOrderStatusEle
					.getAttribute("StatusCode"))) {
				isStatusExists = true;
				break;
			}
		}
		}
		if (!isStatusExists) {
			hdOrderStatusEle = hdOrderStatusListElement
					.createChild("HDOrderStatus");
			hdOrderStatusEle.setAttribute("StatusCode", statusCode);
			hdOrderStatusEle.setAttribute("StatusDescription", statusDesc);
			hdOrderStatusEle.setAttribute("StoreNumber", receivingNode);
			hdOrderStatusEle.setAttribute("StatusEffectiveTs", new YFCDate()
					.getYTimestamp());
			hdOrderStatusEle.setAttribute("UserAuditID", "SYSCOM");
		}
	}

	/**
	 * The timestamp comes from the input root's ExtnMsgGeneratedTS attribute, not from its Extn.
	 */
	private void setMsgGeneratedTS(YFSEnvironment aEnvironment,
			Document inputPOUpdate, Element eleOutGetOrderListPO,
			String strExtnHostOrderReference, String strExtnPONumber,
			Element eleMatchingPOOrderLine) throws Exception {
		// Validate the message generated time stamp and set the
		// ExtnMsgGeneratedTS attribute on the PO line.
		Element extnEle = XMLUtil.getChildElement(eleMatchingPOOrderLine,
				"Extn");

		HDValidateInputAPI validateInputAPI = new HDValidateInputAPI();
		YFCElement inputEle = YFCDocument.getDocumentFor(inputPOUpdate)
				.getDocumentElement();
		YFCDate msgGeneratedTime = inputEle
				.getDateTimeAttribute("ExtnMsgGeneratedTS");
		String msgGeneratedTimeStr = inputEle.getAttribute("ExtnMsgGeneratedTS",
				"");
		String orgCode = eleOutGetOrderListPO.getAttribute("EnterpriseCode");
		extnEle = XMLUtil.getChildElement(eleMatchingPOOrderLine, "Extn");

		// The check runs before the new value is written, so it compares against the stored line's
		// previous timestamp and can throw to stop the update.
		validateInputAPI.validateInputForMsgGeneratedTS(aEnvironment,
				new YFCElement(YFCDocument
						.getDocumentFor(eleMatchingPOOrderLine
								.getOwnerDocument()), eleMatchingPOOrderLine),
				msgGeneratedTime, msgGeneratedTimeStr, orgCode,
				strExtnHostOrderReference, extnEle
						.getAttribute("ExtnHostOrderLineReference"),
				strExtnPONumber);
		// The raw input string is written onto the stored line's Extn.
		extnEle.setAttribute("ExtnMsgGeneratedTS", msgGeneratedTimeStr);
	}

	/**
	 * With a PO number, the stored Order is the parent of the matching Extn; with no PO number,
	 * only an SVS update (IsSVSUpd Y) may find the PO through a line reference.
	 */
	public Element getPOOrderList(Document docOutGetOrderList,
			String strExtnPONumber, Document inputPOUpdate) throws Exception {
		if (null != strExtnPONumber && !strExtnPONumber.isEmpty()) {
			Element eleGetOrderListOrder = (Element) XPathUtil
					.getNodeUsingCachedXPath(docOutGetOrderList,
							"OrderList/Order[@DocumentType = '0005']/Extn[@ExtnPONumber = "
									+ toXPathLiteral(strExtnPONumber) + "]");
			if (null == eleGetOrderListOrder) {
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20034");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append("ExtnPONumber = " + strExtnPONumber);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
			return (Element) eleGetOrderListOrder.getParentNode();
		}
		// No PO number in the input: find the PO through the PO line reference
		// of an SVS update
		String isSVSUpdateFlag = inputPOUpdate.getDocumentElement()
				.getAttribute("IsSVSUpd");
		if("Y".equals(isSVSUpdateFlag)){
			// XPathUtil.getString returns a single line reference from the input lines, and only
			// that reference is used in the lookup.
			String poLineRef = XPathUtil.getString(inputPOUpdate, "Order/OrderLines/OrderLine/Extn/@ExtnPOLineReference");
			if(null != poLineRef && !poLineRef.isEmpty()){
				// checking poStatus != 9000, because more than one PO line can be found which statisfies all the above statuses
				// for example, see same line reference scenerio with PO lines PO123456, one with status cancelled
				XMLUtil.getXMLString(docOutGetOrderList);
				// Lines at status 9000 are excluded, so a cancelled line that shares a reference
				// with a live line is not picked.
				Element eleGetOrderListOrder = (Element) XPathUtil
						.getNodeUsingCachedXPath(docOutGetOrderList,
						"OrderList/Order[@DocumentType = '0005']/OrderLines/OrderLine[@MinLineStatus != '9000']/Extn[@ExtnPOLineReference = "
								+ toXPathLiteral(poLineRef) + "]");
				if (null == eleGetOrderListOrder) {
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_20035");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append(", Po Line Reference = " + poLineRef);
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				} 
				// Three steps up lead from the matched Extn through OrderLine and OrderLines to
				// the Order.
				Element eleOutGetOrderListPO = (Element) eleGetOrderListOrder.getParentNode().getParentNode().getParentNode();
				if(null != eleOutGetOrderListPO){
					YFCElement poOrderDBEle = new YFCElement(YFCDocument.getDocumentFor(eleOutGetOrderListPO.getOwnerDocument()),
							eleOutGetOrderListPO); // HM SVS PO update can come only if the PO was on hold
					HDStatusPOTransmittedAPI hdStatusPOTransmittedAPI = new HDStatusPOTransmittedAPI();
					// A PO found this way must already carry a hold, or EXTN_10061 is thrown.
					if(!hdStatusPOTransmittedAPI.checkIfHoldExists(poOrderDBEle)){
						YFSException y = new YFSException();
						y.setErrorCode("EXTN_10061");
						StringBuffer sbErrorDescSb = new StringBuffer();
						sbErrorDescSb.append("ExtnPONumber is empty");
						y.setErrorDescription(sbErrorDescSb.toString());
						YFCException ee = new YFCException(y);
						throw new YFSException(ee.getXMLErrorBuf());
					}
				}
				return eleOutGetOrderListPO;
			} else{
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_10061");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append("ExtnPONumber is empty");
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
		} else{
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10061");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append("ExtnPONumber is empty");
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		}
	}

	/**
	 * Returns the first Order of type 0001 in the list, or null when there is none.
	 */
	public Element getSOOrderList(Document docOutGetOrderList) throws Exception {
		Element eleGetOrderListOrder = (Element) XPathUtil
				.getNodeUsingCachedXPath(docOutGetOrderList,
				"OrderList/Order[@DocumentType = '0001']");
		return eleGetOrderListOrder;
	}

	/**
	 * Override Y and SelectMethod WAIT are set on the changeOrder input, together with the stored
	 * header key.
	 */
	private Document changePOOrderDoc(Element eleInPOOrder,
			String strPOOrderHeaderKey) throws Exception {
		// 5. Prepare change order input
		Document docInPOChangeOrder = prepareInputForChangeOrderPO(eleInPOOrder);
		Element eleInPOChangeOrder = docInPOChangeOrder.getDocumentElement();
		eleInPOChangeOrder.setAttribute("OrderHeaderKey", strPOOrderHeaderKey);
		eleInPOChangeOrder.setAttribute("Override", "Y");
		eleInPOChangeOrder.setAttribute("SelectMethod", "WAIT");
		return docInPOChangeOrder;
	}

	/**
	 * Builds a sales-order (0001) getOrderList input keyed only by the host order reference.
	 */
	public Document getInputForSalesGetOrderList(
			String strExtnHostOrderReference) throws Exception {
		Document docSalesInputGetOrderList = XMLUtil.createDocument("Order");
		Element eleSalesInputGetOrderList = docSalesInputGetOrderList
				.getDocumentElement();
		Element eleExtnSalesInputGetOrderList = XMLUtil.createChild(
				eleSalesInputGetOrderList, "Extn");
		eleExtnSalesInputGetOrderList.setAttribute("ExtnHostOrderReference",
				strExtnHostOrderReference);
		eleSalesInputGetOrderList.setAttribute("DocumentType", "0001");
		return docSalesInputGetOrderList;
	}

	/**
	 * The copied OrderLines is replaced by an empty one, so only the lines that processPOUpdate
	 * appends reach changeOrder.
	 */
	private Document prepareInputForChangeOrderPO(Element eleInputPOUpdate)
			throws Exception {
		// Preparing input for changeOrder
		Document docInputChangeOrder = XMLUtil.createDocument("Order");
		Element eleInputChangeOrder = docInputChangeOrder.getDocumentElement();
		XMLUtil.copyElement(docInputChangeOrder, eleInputPOUpdate,
				eleInputChangeOrder);
		
		// remove the OrderLines element
		Element eleInputChangeOrderLines = XMLUtil.getChildElement(
				eleInputChangeOrder, "OrderLines");		
		if(eleInputChangeOrderLines != null){
			eleInputChangeOrder.removeChild(eleInputChangeOrderLines);
		}
		XMLUtil.createChild(eleInputChangeOrder, "OrderLines");
		return docInputChangeOrder;
	}

	/**
	 * Does nothing beyond timing when the input has no ExtnHostOrderReference; otherwise it
	 * changes the input in place and uses it as the PO changeOrder input.
	 */
	public void handleKeyRecResponse(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		mLogger.beginTimer("handleKeyRecResponse");
		Element inputEle = aInputDoc.getDocumentElement();
		inputEle.setAttribute("Override", "Y");
		inputEle.setAttribute("SelectMethod", "WAIT");
		Element extnEle = XMLUtil.getChildElement(inputEle, "Extn");
		String extnHostOrderRef = extnEle
				.getAttribute("ExtnHostOrderReference");
		String extnPONumber = extnEle.getAttribute("ExtnPONumber");
		if (null != extnHostOrderRef && !extnHostOrderRef.isEmpty()) {
			Document getOrderListInputDoc = XMLUtil.createDocument("Order");
			Element rootEleIn = getOrderListInputDoc.getDocumentElement();
			rootEleIn.setAttribute("DocumentType", "0005");
			Element orderExtnIn = XMLUtil.createChild(rootEleIn, "Extn");
			orderExtnIn.setAttribute("ExtnHostOrderReference",
					extnHostOrderRef);
			orderExtnIn.setAttribute("ExtnPONumber", extnPONumber);
			debug("getOrderList inDoc : "
					+ XMLUtil.getXMLString(getOrderListInputDoc));
			Document orderList = CommonUtil.invokeAPI(aEnvironment,
					"global/template/api/PO_Receipt_GetOrderList.xml",
					"getOrderList", getOrderListInputDoc);
			debug("getOrderList outDoc : " + XMLUtil.getXMLString(orderList));
			// Takes the first listed PO not at status 9000, or throws EXTN_20038.
			Element pOOrder = (Element) XPathUtil
					.getNodeUsingCachedXPath(orderList,
							"OrderList/Order[@MinOrderStatus != '9000']");
			if (XMLUtil.isVoid(pOOrder)) {
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20038");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append(", ExtnPONumber = " + extnPONumber);
				sbErrorDescSb.append(", Host Order  Reference = "
						+ extnHostOrderRef);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
			String orderHeaderKey = pOOrder.getAttribute("OrderHeaderKey");
			inputEle.setAttribute("OrderHeaderKey", orderHeaderKey);
			YFCDocument changeSalesOrderInDoc = YFCDocument
					.createDocument("Order");
			YFCElement changeSalesOrderInEle = changeSalesOrderInDoc
					.getDocumentElement();
			changeSalesOrderInEle.setAttribute("Override", "Y");
			changeSalesOrderInEle.setAttribute("SelectMethod", "WAIT");
			YFCElement changeSalesOrderLinesEle = changeSalesOrderInEle
					.createChild("OrderLines");
			NodeList linesList = inputEle.getElementsByTagName("OrderLine");
			int length = linesList.getLength();
			Element lineEle = null;
			Element matchingLineEle = null;
			String poLineReference = null;
			YFCElement changeSalesOrderLineEle = null;
			for (int i = 0; i < length; i++) {
				lineEle = (Element) linesList.item(i);
				Element extnLine = XMLUtil.getChildElement(lineEle, "Extn");
				poLineReference = extnLine.getAttribute("ExtnPOLineReference");
				// Every input line is given SubLineNo 1 before it is matched by
				// ExtnPOLineReference, and an unmatched line throws EXTN_20066.
				lineEle.setAttribute("SubLineNo", "1");
				matchingLineEle = (Element) XPathUtil.getNode(pOOrder,
						"OrderLines/OrderLine[Extn/@ExtnPOLineReference="
								+ toXPathLiteral(poLineReference) + "]");
				if (XMLUtil.isVoid(matchingLineEle)) {
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_20066");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append(", ExtnPONumber = " + extnPONumber);
					sbErrorDescSb.append(", PO Line  Reference = "
							+ poLineReference);
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}
				// Reset for every line, so the sales order header key comes from the last line's
				// DerivedFromOrderHeaderKey.
				changeSalesOrderInEle.setAttribute("OrderHeaderKey",
						matchingLineEle
								.getAttribute("DerivedFromOrderHeaderKey"));
				changeSalesOrderLineEle = changeSalesOrderLinesEle
						.createChild("OrderLine");
				changeSalesOrderLineEle.setAttribute("OrderLineKey",
						matchingLineEle
								.getAttribute("DerivedFromOrderLineKey"));
				// Adds a K event for the full stored OrderedQty with a plus sign, for example
				// "+5", against the default vendor node.
				new HDTransactionUtil().addHDEvent(aEnvironment,
						changeSalesOrderLineEle, "K", new YFCDate()
								.getYTimestamp().getString(),
						"DEFAULT_VENDOR_NODE", "+"
								+ matchingLineEle.getAttribute("OrderedQty"),
						"SYSCOM", extnPONumber, XMLUtil.getChildElement(
								matchingLineEle, "Extn").getAttribute(
								"ExtnPOLineReference"), "", "", "");
				// Expects addHDEvent to leave Extn/HDEventList/HDEvent under the new sales line,
				// then adds the key-receipt number and date to it.
				YFCElement hdEventEle = changeSalesOrderLineEle.getChildElement(
						"Extn").getChildElement("HDEventList").getChildElement(
						"HDEvent");
				hdEventEle.setAttribute("KeyRecNumber", XMLUtil.getChildElement(
						lineEle, "Extn").getAttribute("ExtnKeyRecNumber"));
				hdEventEle.setAttribute("KeyRecDate", new YFCDate()
						.getYTimestamp());
			}
			debug("ChangeOrder API for PO inDoc : " + XMLUtil.getXMLString(aInputDoc));
			// The PO changeOrder runs before the sales-order changeOrder.
			CommonUtil.invokeAPI(aEnvironment, "changeOrder", aInputDoc);
			debug("ChangeOrder API for SO inDoc : " + changeSalesOrderInDoc);
			CommonUtil.invokeAPI(aEnvironment, "changeOrder",
					changeSalesOrderInDoc.getDocument());
		}
		mLogger.endTimer("handleKeyRecResponse");
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

	/**
	 * Quotes a value for XPath; null becomes the text "null", and a value with both quote kinds,
	 * such as a'b"c, becomes concat('a', "'", 'b"c').
	 */
	private static String toXPathLiteral(String aValue) {
		String value = String.valueOf(aValue);
		if (value.indexOf('\'') < 0) {
			return "'" + value + "'";
		}
		if (value.indexOf('"') < 0) {
			return "\"" + value + "\"";
		}
		StringBuilder sb = new StringBuilder("concat('");
		for (char c : value.toCharArray()) {
			if (c == '\'') {
				sb.append("', \"'\", '");
			} else {
				sb.append(c);
			}
		}
		sb.append("')");
		return sb.toString();
	}
}
