/*
 * Validates an incoming order document before it is processed, throwing a YFSException with an
 * EXTN_ error code when a rule fails. The message names the order header key, host order number
 * and, where known, the host order line reference. validateInput reads
 * Extn/@ExtnDerivedTransactionType from the root element and hands the same document to one
 * per-type routine. Each routine runs a fixed sequence of private checks, and the first check that
 * fails stops the rest. Some checks also consult the platform through common codes, the
 * getCommonCodeList API and the HDGetCapacityReservationID service. Three public helpers outside
 * the dispatch record a late-message alert, flag missing reservations for work orders, or delete
 * reservations.
 */
package com.lanladex.sterling.order.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.api.HDHandleMamaOnOrderAPI;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.util.YFCUtils;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps no per-instance state; its only fields are static and set when the class loads.
 */
public class HDValidateInputAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDValidateInputAPI.class);

	/**
	 * Lists the accepted values of ExtnDerivedTransactionType. Enum.valueOf throws
	 * IllegalArgumentException for any other value and NullPointerException for null. PVTENDER is
	 * accepted but has no case in the dispatch, so it passes with no checks.
	 */
	private enum transactionType { ORDER_CREATE, ORDER_MODIFY, AUTO_CANCEL, RELEASE, PVTENDER, PVSALE, PVREFUND, PVRETURNREFUND, PVCANCELREFUND, UNRELEASE, TENDER_SUCCESS };

	/**
	 * Read once at class load, so changing the log level later does not change whether debug()
	 * writes anything.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document validateInput(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		mLogger.beginTimer("validateInput");
		debug("Entering validateInput method - Start");

		// The checks report failure only by throwing and do not modify the document, so the same
		// document is returned on success.
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement inputExtnEle = inputOrderEle.getChildElement("Extn");

		// The match is exact and case-sensitive: "order_create" is rejected by valueOf before any
		// validation runs.
		transactionType inputTransactionType = transactionType.valueOf(inputExtnEle.getAttribute("ExtnDerivedTransactionType"));

		switch (inputTransactionType) {
		case ORDER_CREATE : validateOrderCreate(aEnvironment, aInputDoc);
		break;
		case ORDER_MODIFY : validateOrderModifyInput(aEnvironment, aInputDoc);
		break;
		case AUTO_CANCEL : validateAutoCancelInput(aEnvironment, aInputDoc);
		break;
		case RELEASE : validateReleaseInput(aEnvironment, aInputDoc);
		break;
		case PVSALE : validatePVSALEInput(aEnvironment, aInputDoc);
		break;
		case PVREFUND : validatePVREFUNDInput(aEnvironment, aInputDoc);
		break;
		case PVRETURNREFUND : validatePVRETURNREFUNDInput(aEnvironment, aInputDoc);
		break;
		case PVCANCELREFUND : validatePVCANCELREFUNDInput(aEnvironment, aInputDoc);
		break;
		case UNRELEASE : validateUnRelease(aEnvironment, aInputDoc);
		break;
		// TENDER_SUCCESS runs the full order-modify rule set.
		case TENDER_SUCCESS : validateOrderModifyInput(aEnvironment, aInputDoc);
		break;
		// PVTENDER ends up here and is returned without any validation.
		default:
		break;
		}

		debug("Leaving validateInput method");
		mLogger.endTimer("validateInput");
		return aInputDoc;
	}

	/*
	 * For each new order line whose source system is BOSS or BOPIS_S2S,
	 * ExtnWillCallLineNum must be set and must point to an HDWillCall element
	 * at header level
	 */
	private void validateForWillCall(YFSEnvironment aEnvironment, YFCElement orderEle, Document aInputDoc,
			String orderHeaderKeystr, String hostOrderNoStr) throws Exception {

		// Checks only lines that have no OrderLineKey, so lines that already exist on the order
		// are skipped. The source system comes from HDTransactionUtil. Both failures use the same
		// code, EXTN_10070: a missing ExtnWillCallLineNum, or a number with no matching
		// HDWillCall.
		debug("Entering validateForWillCall method - Start");

		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");

		if (!YFCElement.isVoid(orderLinesEle)) {
			YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();

			YFCElement orderLineEle = null;
			YFCElement extnEle = null;

			String willCallLineNum = null;
			String sourceSystem = null;
			String orderLineKey = null;

			HDTransactionUtil hdTransactionUtil = new HDTransactionUtil();
			while (orderLinesItr.hasNext()) {
				orderLineEle = orderLinesItr.next();

				// The "" default lets isEmpty treat a missing key and a blank key the same way.
				orderLineKey = orderLineEle.getAttribute("OrderLineKey", "");

				if (orderLineKey.isEmpty()) {

					extnEle = orderLineEle.getChildElement("Extn");

					if (!YFCElement.isVoid(extnEle)) {

						// get source system for the orderline

						sourceSystem = hdTransactionUtil.getSourceSystemForOrderLine(aEnvironment, orderLineEle);

						if ("BOSS".equals(sourceSystem) || "BOPIS_S2S".equals(sourceSystem)) {

							willCallLineNum = extnEle.getAttribute("ExtnWillCallLineNum", "");

							if (willCallLineNum.isEmpty()) {

								YFSException y = new YFSException();
								y.setErrorCode("EXTN_10070");
								StringBuffer sbErrorDescSb = new StringBuffer();
								sbErrorDescSb.append("OrderHeaderKey = " + orderHeaderKeystr);
								sbErrorDescSb.append(", Host Order No = " + hostOrderNoStr);
								sbErrorDescSb.append(", Host Order Line Reference = "
										+ extnEle
										.getChildElement("HDAppliedTransactionList")
										.getChildElement("HDAppliedTransaction")
										.getAttribute("HostOrderLineReference"));
								y.setErrorDescription(sbErrorDescSb.toString());

								// The YFSException that is actually thrown is built from this
								// YFCException's XML error buffer. Every check in this class
								// raises its errors this way.
								YFCException ee = new YFCException(y);
								throw new YFSException(ee.getXMLErrorBuf());
							}

							// The lookup walks the raw DOM, so the HDWillCall must sit under
							// Order/Extn/HDWillCallList. The number must match WillCallLineNum
							// exactly: "2" matches only "2", not "02".
							Node willCallNode = findWillCallNode(aInputDoc, willCallLineNum);

							if (null == willCallNode) {

								YFSException y = new YFSException();
								y.setErrorCode("EXTN_10070");
								StringBuffer sbErrorDescSb = new StringBuffer();
								sbErrorDescSb.append("OrderHeaderKey = " + orderHeaderKeystr);
								sbErrorDescSb.append(", Host Order No = " + hostOrderNoStr);
								sbErrorDescSb.append(", Host Order Line Reference = "
										+ extnEle
										.getChildElement("HDAppliedTransactionList")
										.getChildElement("HDAppliedTransaction")
										.getAttribute("HostOrderLineReference"));
								y.setErrorDescription(sbErrorDescSb.toString());

								YFCException ee = new YFCException(y);
								throw new YFSException(ee.getXMLErrorBuf());

							}

						}
					}
				}
			}
		}
		debug("Leaving validateForWillCall method - End");
	}

	// finds the Order/Extn/HDWillCallList/HDWillCall element with the given WillCallLineNum
	private Node findWillCallNode(Document aInputDoc, String willCallLineNum) {
		// Returns null, which the caller treats as a missing will-call entry, when the root is
		// absent or not named Order.
		Element rootEle = aInputDoc.getDocumentElement();
		if (null == rootEle || !"Order".equals(rootEle.getNodeName())) {
			return null;
		}
		// Each level scans direct children by node name, so repeated Extn or HDWillCallList
		// siblings are all searched. The first matching HDWillCall in document order is returned.
		for (Node extnNode = rootEle.getFirstChild(); null != extnNode; extnNode = extnNode.getNextSibling()) {
			if (!"Extn".equals(extnNode.getNodeName())) {
				continue;
			}
			for (Node listNode = extnNode.getFirstChild(); null != listNode; listNode = listNode.getNextSibling()) {
				if (!"HDWillCallList".equals(listNode.getNodeName())) {
					continue;
				}
				for (Node willCallNode = listNode.getFirstChild(); null != willCallNode; willCallNode = willCallNode.getNextSibling()) {
					// The node-type test keeps text and comment nodes from being cast to Element.
					if (willCallNode.getNodeType() == Node.ELEMENT_NODE
							&& "HDWillCall".equals(willCallNode.getNodeName())
							&& willCallLineNum.equals(((Element) willCallNode).getAttribute("WillCallLineNum"))) {
						return willCallNode;
					}
				}
			}
		}
		return null;
	}

	public void validateInputForMsgGeneratedTS(YFSEnvironment aEnvironment, YFCElement orderLineEle,
			YFCDate msgGeneratedTime, String msgGeneratedTimeInput, String aOrgCode, String hostOrderRef,
			String hostOrderLineRef, String poNo) throws Exception {
		// Compares the line's stored Extn/@ExtnMsgGeneratedTS with the incoming message time. When
		// the stored time is strictly later, it records an alert through the HDCreateException
		// service instead of throwing, so the caller carries on. Equal times, or a null on either
		// side, create nothing.
		debug("Entering validateInputForMsgGeneratedTS method - Start");
		YFCDate msgGeneratedTimeinDB = orderLineEle.getChildElement("Extn")
				.getDateTimeAttribute("ExtnMsgGeneratedTS");

		if (null != msgGeneratedTimeinDB && null != msgGeneratedTime && msgGeneratedTimeinDB.after(msgGeneratedTime)) {

			HDTransactionUtil hdUtil = new HDTransactionUtil();

			// Create exception with Exception Type INVALID_MSG_TIME_ALERT on queue HD_INVALID_MSG_TIME_QUEUE
			YFCDocument createExceptionInputDoc = hdUtil.getCreateExceptionInput(
					"INVALID_MSG_TIME_ALERT", "HD_INVALID_MSG_TIME_QUEUE", aOrgCode, hostOrderRef,
					hostOrderLineRef, poNo, msgGeneratedTimeInput,
					orderLineEle.getChildElement("Extn").getAttribute("ExtnMsgGeneratedTS"),
					"Input has invalid ExtnMsgGeneratedTS");

			HDAlertUtilAPI.removePrefixFromExceptionType(createExceptionInputDoc.getDocumentElement());

			// ExpirationDays comes from the EXP_DAYS_VALUE common code. When that value is void,
			// "0" is written so the attribute is always present.
			String strExpDays = hdUtil.getCommonCodeValue(aEnvironment, "EXP_DAYS_VALUE");
			if(!YFCUtils.isVoid(strExpDays)){
				createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", strExpDays);
			} else {
				createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", "0");
			}
			debug("createException inDoc : " + createExceptionInputDoc);

			CommonUtil.invokeService(aEnvironment, "HDCreateException", createExceptionInputDoc.getDocument());

		}
		debug("Leaving validateInputForMsgGeneratedTS method - End");
	}

	private void validateOrderModifyInput(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		// Runs the checks in a fixed order, and each throws on its first failure. A message with
		// several problems therefore reports only the earliest one. For example, an HDSplOrd host
		// reference mismatch is reported before a duplicate HostOrderLineReference.
		debug("Entering validateOrderModifyInput method - Start");

		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement inputExtnEle = inputEle.getChildElement("Extn");

		String orderHeaderKeystr = inputEle.getAttribute("OrderHeaderKey");
		String hostOrderNoStr = inputExtnEle.getAttribute("ExtnHostOrderReference");

		YFCElement orderLinesEle = inputEle.getChildElement("OrderLines");

		validateExtnHostOrderReference(aInputDoc);
		// OrderLines may be void here. validateBOSSChanges and validateForCancellableQty then skip
		// their loops instead of failing.
		validateBOSSChanges(aEnvironment, orderLinesEle, orderHeaderKeystr, hostOrderNoStr);
		validateHostOrderLineRef(aInputDoc, orderHeaderKeystr, hostOrderNoStr); // each HostOrderRef should be unique

		validateQtysinInput(inputEle, orderHeaderKeystr, hostOrderNoStr);
		validateProductClass(aEnvironment, inputEle, hostOrderNoStr, orderHeaderKeystr);
		validateForCancellableQty(orderLinesEle, orderHeaderKeystr, hostOrderNoStr);
		validateOrderLineReservationSKU(inputEle, orderHeaderKeystr, hostOrderNoStr);

		// The will-call check runs last and looks only at lines without an OrderLineKey.
		validateForWillCall(aEnvironment, inputEle, aInputDoc, orderHeaderKeystr, hostOrderNoStr);

		debug("Leaving validateOrderModifyInput method - End");
	}

	/*
	 * PVSALE Transaction
	 * The host order line reference provided in Extn/HDAppliedTransactionList/HDAppliedTransaction/HostOrderLineReference exists in the IBM database.
	 * Quantity to cancel is not greater than quantity for the order line to be canceled.
	 */
	private void validatePVSALEInput(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		// Unlike order modify, this path also requires an OrderLineKey on each line when the
		// header key is set. It also compares the cancel quantity with the not-shipped total.
		debug("Entering validatePVSALEInput method - Start");

		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement inputExtnEle = inputEle.getChildElement("Extn");

		String orderHeaderKeystr = inputEle.getAttribute("OrderHeaderKey");
		String hostOrderNoStr = inputExtnEle.getAttribute("ExtnHostOrderReference");

		validateHostOrderLineRef(aInputDoc, orderHeaderKeystr, hostOrderNoStr); // each HostOrderRef should be unique
		validateOrderLineExists(aInputDoc, orderHeaderKeystr, hostOrderNoStr);
		validateQtysinInput(inputEle, orderHeaderKeystr, hostOrderNoStr);
		// Besides lines with a positive cancel quantity, validateForCancellableQty also tests
		// lines whose ExtnTransactionType contains the PVSALE constant.
		validateForCancellableQty(inputEle.getChildElement("OrderLines"), orderHeaderKeystr, hostOrderNoStr);

		debug("Leaving validatePVSALEInput method - End");
	}

	/*
	 * PVCANCELREFUND transaction
	 * The host order line reference provided in Extn/HDAppliedTransactionList/HDAppliedTransaction/HostOrderLineReference exists in the IBM database
	 */
	private void validatePVCANCELREFUNDInput(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		// Checks uniqueness, line existence and refund totals, but does not test the cancellable
		// quantity.
		debug("Entering validatePVCANCELREFUNDInput method - Start");

		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement inputExtnEle = inputEle.getChildElement("Extn");

		String orderHeaderKeystr = inputEle.getAttribute("OrderHeaderKey");
		String hostOrderNoStr = inputExtnEle.getAttribute("ExtnHostOrderReference");

		validateHostOrderLineRef(aInputDoc, orderHeaderKeystr, hostOrderNoStr); // each HostOrderRef should be unique
		validateOrderLineExists(aInputDoc, orderHeaderKeystr, hostOrderNoStr);
		validateQtysinInput(inputEle, orderHeaderKeystr, hostOrderNoStr);

		debug("Leaving validatePVCANCELREFUNDInput method - End");
	}

	/*
	 * PVREFUND transaction
	 * the host order line reference provided in Extn/HDAppliedTransactionList/HDAppliedTransaction/HostOrderLineReference exists in the IBM database
	 * HDAppliedTransactionList/HDAppliedTransaction/RefundQuantity is valid - Is not more than remaining cancelled and returned quantity for that ordered line
	 */

	private void validatePVREFUNDInput(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		// The quantity check runs before the uniqueness check here, so a bad refund quantity is
		// reported ahead of a duplicate or empty reference.
		debug("Entering validatePVREFUNDInput method - Start");

		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement inputExtnEle = inputEle.getChildElement("Extn");

		String orderHeaderKeystr = inputEle.getAttribute("OrderHeaderKey");
		String hostOrderNoStr = inputExtnEle.getAttribute("ExtnHostOrderReference");

		validateQtysinInput(inputEle, orderHeaderKeystr, hostOrderNoStr);
		validateHostOrderLineRef(aInputDoc, orderHeaderKeystr, hostOrderNoStr); // each HostOrderLineReference should be unique
		validateOrderLineExists(aInputDoc, orderHeaderKeystr, hostOrderNoStr);

		debug("Leaving validatePVREFUNDInput method - End");
	}

	/*
	 * PVRETURNREFUND Transaction
	 * host order line reference provided in Extn/HDAppliedTransactionList/HDAppliedTransaction/HostOrderLineReference exists in the IBM database.
	 * HDAppliedTransactionList/HDAppliedTransaction/RefundQuantity is valid - Is not more than remaining cancelled and returned quantity for that ordered line
	 */
	private void validatePVRETURNREFUNDInput(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		// Runs uniqueness first, then quantities, then line existence.
		debug("Entering validatePVRETURNREFUNDInput method - Start");

		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement inputExtnEle = inputEle.getChildElement("Extn");

		String orderHeaderKeystr = inputEle.getAttribute("OrderHeaderKey");
		String hostOrderNoStr = inputExtnEle.getAttribute("ExtnHostOrderReference");

		validateHostOrderLineRef(aInputDoc, orderHeaderKeystr, hostOrderNoStr); // each HostOrderLineReference should be unique
		validateQtysinInput(inputEle, orderHeaderKeystr, hostOrderNoStr);
		validateOrderLineExists(aInputDoc, orderHeaderKeystr, hostOrderNoStr);

		debug("Leaving validatePVRETURNREFUNDInput method - End");
	}

	/*
	 * AUTOCANCEL Transaction
	 * The host order line reference provided in Extn/HDAppliedTransactionList/HDAppliedTransaction/HostOrderLineReference exists in the IBM database.
	 * Quantity to cancel is not greater than quantity for the order line to be canceled
	 */
	private void validateAutoCancelInput(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		// The quantity check comes first, then uniqueness and existence, and the not-shipped check
		// on the cancel quantity comes last.
		debug("Entering validateAutoCancelInput method - Start");

		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement inputExtnEle = inputEle.getChildElement("Extn");

		String orderHeaderKeystr = inputEle.getAttribute("OrderHeaderKey");
		String hostOrderNoStr = inputExtnEle.getAttribute("ExtnHostOrderReference");

		validateQtysinInput(inputEle, orderHeaderKeystr, hostOrderNoStr);
		validateHostOrderLineRef(aInputDoc, orderHeaderKeystr, hostOrderNoStr); // each HostOrderLineReference should be unique
		validateOrderLineExists(aInputDoc, orderHeaderKeystr, hostOrderNoStr);
		validateForCancellableQty(inputEle.getChildElement("OrderLines"), orderHeaderKeystr, hostOrderNoStr);

		debug("Leaving validateAutoCancelInput method - End");
	}

	/*
	 * RELEASE Transaction
	 * Each host order line reference provided in Extn/HDAppliedTransactionList/HDAppliedTransaction/HostOrderLineReference exists in the IBM database.
	 * Quantity to ship is not greater than quantity for the order line to be shipped
	 */
	private void validateReleaseInput(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		// Reads two parts of the message. Host references and line keys come from
		// Order/OrderLines, while the shippable quantity and ship node come from the ShipmentLines
		// child of the root.
		debug("Entering validateReleaseInput method - Start");

		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement inputExtnEle = inputEle.getChildElement("Extn");

		String orderHeaderKeystr = inputEle.getAttribute("OrderHeaderKey");
		String hostOrderNoStr = inputExtnEle.getAttribute("ExtnHostOrderReference");

		validateHostOrderLineRef(aInputDoc, orderHeaderKeystr, hostOrderNoStr); // each HostOrderLineReference should be unique
		validateOrderLineExists(aInputDoc, orderHeaderKeystr, hostOrderNoStr);

		// Validate Quantity to Ship

		YFCElement shipmentLinesEle = inputEle.getChildElement("ShipmentLines");

		// ShipmentLines must be present for this transaction type, because both helpers iterate
		// its children directly.
		validateForShippableQty(shipmentLinesEle, orderHeaderKeystr, hostOrderNoStr);

		// The root's ShipNode attribute is the value every shipment line must repeat.
		validateShipNode(shipmentLinesEle, orderHeaderKeystr, hostOrderNoStr, inputEle.getAttribute("ShipNode"));

		debug("Leaving validateReleaseInput method - End");
	}

	/*
	 * Description: the SKU given in each OrderLineReservation/Extn must match the SKU of its order line
	 */
	private void validateOrderLineReservationSKU(YFCElement orderEle, String orderHeaderKeystr, String hostOrderNoStr) throws Exception {

		// Compares the two SKUs with equals after defaulting both to "". A line and a reservation
		// that both lack ExtnSKUCode therefore match, and the test is case-sensitive: "abc"
		// differs from "ABC". Lines without Extn, and reservations without Extn, are skipped.
		debug("Entering validateOrderLineReservationSKU method - Start");
		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");

		if (!YFCElement.isVoid(orderLinesEle)) {
			YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();

			YFCElement orderLineEle = null;
			YFCElement extnEle = null;

			YFCElement extnOLReservEle = null;

			YFCElement orderLineReservationsEle = null;
			YFCElement orderLineReservationEle = null;

			YFCIterable<YFCElement> orderLineReservationItr = null;

			while (orderLinesItr.hasNext()) {
				orderLineEle = orderLinesItr.next();

				extnEle = orderLineEle.getChildElement("Extn");
				if (!YFCElement.isVoid(extnEle)) {
					// Reservations are read from the order line itself, not from its Extn.
					orderLineReservationsEle = orderLineEle.getChildElement("OrderLineReservations");
					if (!YFCElement.isVoid(orderLineReservationsEle)) {
						orderLineReservationItr = orderLineReservationsEle.getChildren();

						if (!YFCObject.isVoid(orderLineReservationItr)) {

							while (orderLineReservationItr.hasNext()) {
								orderLineReservationEle = orderLineReservationItr.next();
								extnOLReservEle = orderLineReservationEle.getChildElement("Extn");

								// Raise exception if the reservation has an <Extn> with a different SKU
								if (!YFCElement.isVoid(extnOLReservEle) && 
										!extnOLReservEle.getAttribute("ExtnSKUCode", "").equals(
												extnEle.getAttribute("ExtnSKUCode", ""))) {

									YFSException y = new YFSException();
									y.setErrorCode("EXTN_10026");
									StringBuffer sbErrorDescSb = new StringBuffer();
									sbErrorDescSb.append("OrderHeaderKey = " + orderHeaderKeystr);
									sbErrorDescSb.append(", Host Order No = " + hostOrderNoStr);
									sbErrorDescSb.append(", Host Order Line Reference = "
											+ extnEle
											.getChildElement("HDAppliedTransactionList")
											.getChildElement("HDAppliedTransaction")
											.getAttribute("HostOrderLineReference"));
									y.setErrorDescription(sbErrorDescSb.toString());

									YFCException ee = new YFCException(y);
									throw new YFSException(ee.getXMLErrorBuf());

								}
							}
						}
					}
				}
			}
		}
		debug("Leaving validateOrderLineReservationSKU method - End");
	}

	private void validateShipNode(YFCElement shipmentLinesEle, String orderHeaderKey, String hostOrderNumber, String shipNode) throws Exception {

		// Checks every child of ShipmentLines, whatever its element name. The first one whose
		// ShipNode differs from the header value throws EXTN_10025 with that line's host
		// reference. Example: header "A" with lines "A" and "B" fails on the second line.
		debug("Entering validateShipNode method - Start");
		YFCIterable<YFCElement> shipmentLinesItr = shipmentLinesEle.getChildren();

		YFCElement shipmentLineEle = null;

		while (shipmentLinesItr.hasNext()) {
			shipmentLineEle = shipmentLinesItr.next();

			if (!shipNode.equals(shipmentLineEle.getAttribute("ShipNode"))) {

				YFSException y = new YFSException();
				y.setErrorCode("EXTN_10025");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append("OrderHeaderKey = " + orderHeaderKey);
				sbErrorDescSb.append(", Host Order No = " + hostOrderNumber);
				sbErrorDescSb.append(", Host Order Line Reference = "
						+ shipmentLineEle.getChildElement("Extn")
						.getChildElement("HDAppliedTransactionList")
						.getChildElement("HDAppliedTransaction")
						.getAttribute("HostOrderLineReference"));
				y.setErrorDescription(sbErrorDescSb.toString());

				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}

		}
		debug("Leaving validateShipNode method - End");
	}

	private void validateForShippableQty(YFCElement shipmentLinesEle, String orderHeaderKey, String hostOrderNumber) {

		// Each shipment line is measured against its own OrderStatuses. Example: statuses 1100
		// with qty 4 and 3700 with qty 2 give a not-shipped total of 4. Quantity 5 then throws
		// EXTN_10131, while Quantity 4 passes.
		debug("Entering validateForShippableQty method - Start");
		YFCIterable<YFCElement> shipmentLinesItr = shipmentLinesEle.getChildren();

		YFCElement shipmentLineEle = null;

		double notShippedQty = 0;

		while (shipmentLinesItr.hasNext()) {
			shipmentLineEle = shipmentLinesItr.next();

			notShippedQty = getNotShippedQtyForOrderLine(shipmentLineEle.getChildElement("OrderStatuses"));

			if (notShippedQty < shipmentLineEle.getDoubleAttribute("Quantity")) {

				YFSException y = new YFSException();
				y.setErrorCode("EXTN_10131");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append("OrderHeaderKey = " + orderHeaderKey);
				sbErrorDescSb.append(", Host Order No = " + hostOrderNumber);
				sbErrorDescSb.append(", Host Order Line Reference = "
						+ shipmentLineEle.getChildElement("Extn")
						.getChildElement("HDAppliedTransactionList")
						.getChildElement("HDAppliedTransaction")
						.getAttribute("HostOrderLineReference"));
				y.setErrorDescription(sbErrorDescSb.toString());

				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
		}
		debug("Leaving validateForShippableQty method - End");
	}

	private void validateForCancellableQty(YFCElement orderLinesEle, String orderHeaderKey, String hostOrderNumber) {
		// Tests a line when ExtnQuantityToCancel is above zero or ExtnTransactionType contains the
		// PVSALE constant. A line without Extn is skipped. Example: a not-shipped total of 3 with
		// ExtnQuantityToCancel 4 throws EXTN_10014, while 3 passes.
		debug("Entering validateForCancellableQty method - Start");

		if (!YFCElement.isVoid(orderLinesEle)) {
			YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();

			YFCElement orderLineEle = null;
			YFCElement orderLineExtnEle = null;

			double extnQtyToCancelDbl = 0;
			double notShippedQty = 0;

			while (orderLinesItr.hasNext()) {
				orderLineEle = orderLinesItr.next();
				orderLineExtnEle = orderLineEle.getChildElement("Extn");

				// only for order lines with QtyToCancel greater than zero, or whose Extn transaction type contains PVSALE
				if (!YFCObject.isVoid(orderLineExtnEle)) {
					extnQtyToCancelDbl = orderLineExtnEle.getDoubleAttribute("ExtnQuantityToCancel");

					// contains is a substring test, so any transaction type that includes the
					// PVSALE text qualifies.
					if (extnQtyToCancelDbl > 0
							|| (!(orderLineExtnEle.getAttribute("ExtnTransactionType") == null)
									&& (orderLineExtnEle.getAttribute("ExtnTransactionType").contains(HDConstants.PVSALE)))) {

						notShippedQty = getNotShippedQtyForOrderLine(orderLineEle.getChildElement("OrderStatuses"));

						// check for sufficient not shipped qty
						if (notShippedQty < extnQtyToCancelDbl) {
							YFSException y = new YFSException();
							y.setErrorCode("EXTN_10014");
							StringBuffer sbErrorDescSb = new StringBuffer();
							sbErrorDescSb.append("OrderHeaderKey = " + orderHeaderKey);
							sbErrorDescSb.append(", Host Order No = " + hostOrderNumber);
							sbErrorDescSb.append(", Host Order Line Reference = "
									+ orderLineExtnEle
									.getChildElement("HDAppliedTransactionList")
									.getChildElement("HDAppliedTransaction")
									.getAttribute("HostOrderLineReference"));
							y.setErrorDescription(sbErrorDescSb.toString());

							YFCException ee = new YFCException(y);
							throw new YFSException(ee.getXMLErrorBuf());

						}
					}
				}
			}
		}
		debug("Leaving validateForCancellableQty method - End");
	}

	private double getNotShippedQtyForOrderLine(YFCElement orderStatusesEle) {
		// Sums StatusQty over the OrderStatus children whose Status is not exactly 3700, 9000 or
		// 1400. Because the match is exact, a sub-status such as 3700.01 is counted. A void
		// OrderStatuses gives 0. Example: 1500 qty 2, 3700 qty 3 and 9000 qty 1 give 2.
		debug("Entering getNotShippedQtyForOrderLine method - Start");
		YFCIterable<YFCElement> orderStatusesIter = null;
		YFCElement orderStatusEle = null;

		String statusString = null;

		double statusQty = 0;
		double notShippedQty = 0;

		if (!YFCElement.isVoid(orderStatusesEle)) {
			// Only children named OrderStatus are read; any other child is ignored.
			orderStatusesIter = orderStatusesEle.getChildren("OrderStatus");

			while (orderStatusesIter.hasNext()) {
				orderStatusEle = orderStatusesIter.next();

				statusString = orderStatusEle.getAttribute("Status");
				if ("3700".equals(statusString) ||
						"9000".equals(statusString) ||
						"1400".equals(statusString)) {
					// do nothing
				} else {
					statusQty = orderStatusEle.getDoubleAttribute("StatusQty");
					// take the quantity of all other statuses
					notShippedQty = notShippedQty + statusQty;
				}
			}
		}
		debug("Leaving getNotShippedQtyForOrderLine method - End");
		return notShippedQty;
	}

	private void validateOrderCreate(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		// A document type 0003 message with no OrderHeaderKey skips every check. Any other message
		// runs the shared order checks. Document type 0003 with a header key then also checks line
		// existence and shipped quantities, unless OrderLines/@ExtnAllBlindLines is Y.
		debug("Entering validateOrderCreate method - Start");

		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement inputExtnEle = inputOrderEle.getChildElement("Extn");

		// The "" default means a new order reaches the checks with an empty key.
		// validateOrderLineExists then raises nothing, and validateHostOrderLineRef leaves the key
		// out of its message.
		String orderHeaderKeystr = inputOrderEle.getAttribute("OrderHeaderKey", "");
		String hostOrderNoStr = inputExtnEle.getAttribute("ExtnHostOrderReference");
		String documentType = inputOrderEle.getAttribute("DocumentType");
		if ("0003".equals(documentType) && orderHeaderKeystr.isEmpty()) {
			/* No validation for a new order of document type 0003 */
		} else {

			validateQtysinInput(inputOrderEle, orderHeaderKeystr, hostOrderNoStr);

			// Reservation lookups run before the host reference uniqueness check, so a reservation
			// that is not on record is reported ahead of a duplicate reference.
			validateDmsReservation(aEnvironment, aInputDoc, orderHeaderKeystr, hostOrderNoStr);

			validateHostOrderLineRef(aInputDoc, orderHeaderKeystr, hostOrderNoStr); // each HostOrderRef should be unique

			validateProductClass(aEnvironment, inputOrderEle, hostOrderNoStr, orderHeaderKeystr);

			validateOrderLineReservationSKU(inputOrderEle, orderHeaderKeystr, hostOrderNoStr);

			validateExtnHostOrderReference(aInputDoc);

			validateForWillCall(aEnvironment, inputOrderEle, aInputDoc, orderHeaderKeystr, hostOrderNoStr);

			if ("0003".equals(documentType)) {

				// DOM getAttribute returns "" for an absent attribute, so a missing
				// ExtnAllBlindLines flag counts as not all blind and the extra checks run.
				if (!XMLUtil.getChildElement(aInputDoc.getDocumentElement(), "OrderLines")
						.getAttribute("ExtnAllBlindLines").equals("Y")) {
					// Not all lines are blind lines
					// Validate input's OrderLine have to exist in OMS
					validateOrderLineExists(aInputDoc, orderHeaderKeystr, hostOrderNoStr);

					// Selects every OrderLine's Extn. validateShippedQty pairs each one back to
					// its line through getParentNode.
					NodeList orderLineExtnList = XPathUtil.getNodeListUsingCachedXPath(aInputDoc,
							"Order/OrderLines/OrderLine/" + "Extn");
					validateShippedQty(aInputDoc, orderLineExtnList, orderHeaderKeystr, hostOrderNoStr);
				}
			}
		}

		debug("Leaving validateOrderCreate method - End");
	}

	/*
	 * Description : validate that host order line reference of each order line is
	 * present and not the same
	 */
	private void validateHostOrderLineRef(Document aInputDoc, String orderHeaderKey, String hostOrderNumber) throws Exception {

		// Collects every HDAppliedTransaction under
		// Order/OrderLines/OrderLine/Extn/HDAppliedTransactionList, so a line with two such
		// entries contributes two references. An empty reference and a repeated one both throw
		// EXTN_10004 with the same text. Example: A, B, A fails on the third entry; A, "", B fails
		// on the second.
		debug("Entering validateHostOrderLineRef method - Start");

		NodeList hdAppliedTransactionNodeList = XPathUtil.getNodeListUsingCachedXPath(aInputDoc, "Order/OrderLines/OrderLine/"
				+ "Extn" + "/"
				+ "HDAppliedTransactionList" + "/"
				+ "HDAppliedTransaction");
		Element hdAppliedTransNode = null;

		// set to check the uniqueness of HostOrderLineReference

		Set<String> hostOderRefSet = new HashSet<String>();
		String hostOrderLineRef = null;
		int nodeListSize = hdAppliedTransactionNodeList.getLength();
		int counter = 0;
		// counter advances only in the accepting branch. The other two branches throw, so the loop
		// always ends.
		while (counter < nodeListSize) {
			hdAppliedTransNode = (Element) hdAppliedTransactionNodeList.item(counter);
			hostOrderLineRef = hdAppliedTransNode.getAttribute("HostOrderLineReference");
			if (null == hostOrderLineRef || hostOrderLineRef.isEmpty()) {

				YFSException y = new YFSException();
				y.setErrorCode("EXTN_10004");
				StringBuffer sbErrorDescSb = new StringBuffer();
				// With an empty header key, the description begins with ", Host Order No".
				if (null != orderHeaderKey && !orderHeaderKey.isEmpty()) {
					sbErrorDescSb.append("OrderHeaderKey = " + orderHeaderKey);
				}
				sbErrorDescSb.append(", Host Order No = " + hostOrderNumber);
				y.setErrorDescription(sbErrorDescSb.toString());

				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());

			} else if (hostOderRefSet.contains(hostOrderLineRef)) {

				YFSException y = new YFSException();
				y.setErrorCode("EXTN_10004");
				StringBuffer sbErrorDescSb = new StringBuffer();
				if (null != orderHeaderKey && !orderHeaderKey.isEmpty()) {
					sbErrorDescSb.append("OrderHeaderKey = " + orderHeaderKey);
				}
				sbErrorDescSb.append(", Host Order No = " + hostOrderNumber);
				y.setErrorDescription(sbErrorDescSb.toString());

				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());

			} else {
				hostOderRefSet.add(hostOrderLineRef);
				counter++;
			}
		}
		debug("Leaving validateHostOrderLineRef method - End");
	}

	/*
	 * For an existing order, each input order line must have an OrderLineKey,
	 * except DS and PS lines of document type 0003.
	 */
	private void validateOrderLineExists(Document aInputDoc, String orderHeaderKeystr, String hostOrderNoStr) throws Exception {

		// Lines with ItemGroupCode DS or PS are exempt only when the root DocumentType is 0003.
		// For every other line, a missing OrderLineKey fails only when the header key is
		// non-empty, so a brand-new order passes. Example: header key set and line key "" throws
		// EXTN_10051.
		debug("Entering validateEachHostOrderLineRef method - Start");

		NodeList orderLineList = XPathUtil.getNodeListUsingCachedXPath(aInputDoc,
				"Order/OrderLines/OrderLine");
		String docTypee = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement().getAttribute("DocumentType");
		int orderLineListSize = orderLineList.getLength();
		Element inputOrderLineEle = null;

		String orderLineKey = null;

		for (int count = 0; count < orderLineListSize; count++) {
			inputOrderLineEle = (Element) orderLineList.item(count);

			if (("DS".equals(inputOrderLineEle.getAttribute("ItemGroupCode"))
					|| "PS".equals(inputOrderLineEle.getAttribute("ItemGroupCode")))
					&& "0003".equals(docTypee)) {

				continue;

			} else {

				// DOM getAttribute returns "" rather than null for an absent OrderLineKey, so the
				// empty test is the one that applies.
				orderLineKey = inputOrderLineEle.getAttribute("OrderLineKey");
				if ((orderLineKey == null || orderLineKey.equals("")) && orderHeaderKeystr != null && !orderHeaderKeystr.equals("")) {
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_10051");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append("OrderHeaderKey = " + orderHeaderKeystr);
					sbErrorDescSb.append(", Host Order No = " + hostOrderNoStr);
					sbErrorDescSb.append(", Host Order Line Reference = "
							+ XPathUtil.getString(inputOrderLineEle,
									"HDAppliedTransactionList"
									+ "/" + "HDAppliedTransaction" + "/@"
									+ "HostOrderLineReference"));
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());

				}
			}
		}
		debug("Leaving validateEachHostOrderLineRef method - End");
	}

	/*
	 * Description: for each order line Extn with a host order line reference whose
	 * order status ends with 3700, the return received quantity must not be greater
	 * than the status quantity
	 */
	private void validateShippedQty(Document aInputDoc, NodeList orderLineExtnList, String orderHeaderKeystr, String hostOrderNoStr) throws Exception {

		// Reads HostOrderLineReference from the Extn element itself and skips any Extn without
		// one. For the rest, Status and StatusQty are read from the parent OrderLine's
		// OrderStatuses through XPathUtil. Example: Status 3700, StatusQty 2 and
		// ExtnReturnReceivedQuantity 3 throw EXTN_10018.
		debug("Entering validateShippedQty method - Start");

		String hostOrederLineRefFromInput = null;

		Element orderLineExtnEleFromInput = null;

		String extnReturnReceivedQty = null;
		double returnReceivedQty = 0;
		double statusQty = 0;
		String statusQtyStr = null;
		Node orderLineNode = null;

		int orderLineExtnListSize = orderLineExtnList.getLength();

		for (int count = 0; count < orderLineExtnListSize; count++) {
			orderLineExtnEleFromInput = (Element) orderLineExtnList.item(count);

			// Get the host order line reference for the OrderLine Extn from
			// the input doc
			hostOrederLineRefFromInput = orderLineExtnEleFromInput.getAttribute("HostOrderLineReference");
			if (hostOrederLineRefFromInput == null || hostOrederLineRefFromInput.equals("")) {
			} else {
				orderLineNode = orderLineExtnEleFromInput.getParentNode();

				String status = XPathUtil.getString(orderLineNode, "OrderStatuses" + "/" + "OrderStatus" + "/@" + "Status");
				// endsWith accepts "3700" but not "3700.01", so sub-statuses do not load new
				// quantities.
				if (null != status && status.endsWith("3700")) {
					extnReturnReceivedQty = orderLineExtnEleFromInput.getAttribute("ExtnReturnReceivedQuantity");
					statusQtyStr = XPathUtil.getString(orderLineNode,
							"OrderStatuses" + "/" + "OrderStatus" + "/@" + "StatusQty");

					// Fractions are kept ("2.5" gives 2.5). A non-numeric value throws
					// NumberFormatException.
					returnReceivedQty = getParsedDouble(extnReturnReceivedQty);
					statusQty = getParsedDouble(statusQtyStr);
				}
				if (returnReceivedQty > statusQty) {
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_10018");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append("OrderHeaderKey = " + orderHeaderKeystr);
					sbErrorDescSb.append(", Host Order No = " + hostOrderNoStr);
					sbErrorDescSb.append(", Host Order Line Reference = " + hostOrederLineRefFromInput);
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}
			}
		}
		debug("Leaving validateShippedQty method - End");
	}

	private void validateQtysinInput(YFCElement orderEle, String orderHeaderKey, String hostOrderNumber) {

		// Checks lines that have Extn/HDAppliedTransactionList with a RefundQuantity above zero.
		// It skips a line whose ExtnCancelReasonCode is 22 in any case, or exactly 21. A non-zero
		// conversion factor from HDHandleMamaOnOrderAPI scales the tender and refund quantities.
		// EXTN_10006 is raised when the tendered quantity is below the ordered quantity, or when
		// refunds exceed cancelled plus returned.
		debug("Entering validateQtysinInput method - Start");
		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");

		if (!YFCElement.isVoid(orderLinesEle)) {
			YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();

			YFCElement orderLineEle = null;
			YFCElement orderStatusesEle = null;
			YFCElement orderStatusEle = null;

			YFCElement orderLineExtnEle = null;
			YFCElement hdAppliedTransListEle = null;
			YFCElement hdAppliedTransEle = null;

			String statusStr = null;

			double statusQty = 0;
			double tenderedQty = 0;
			double refundQty = 0;
			double inputRefundQty = 0;
			double cancelledQty = 0;
			double returnQty = 0;
			double orderedQty = 0;
			double conversionFactor = 0.0;
			boolean isError = false;

			HDHandleMamaOnOrderAPI handleMamaOnOrderAPI = new HDHandleMamaOnOrderAPI();

			YFCIterable<YFCElement> orderStatusesIter = null;

			YFCElement orderLineTranQtyEle = null;

			while (orderLinesItr.hasNext()) {
				// Both totals restart for each line because they accumulate across that line's
				// OrderStatus entries.
				cancelledQty = 0.0;
				returnQty = 0.0;

				orderLineEle = orderLinesItr.next();
				orderLineExtnEle = orderLineEle.getChildElement("Extn");

				// Do not validate if Cancel reason code is 22
				if (!(!YFCObject.isVoid(orderLineExtnEle) && "22".equalsIgnoreCase(orderLineExtnEle
						.getAttribute("ExtnCancelReasonCode")))) {
					if (!YFCObject.isVoid(orderLineExtnEle)) {
						hdAppliedTransListEle = orderLineExtnEle
								.getChildElement("HDAppliedTransactionList");
						if (!YFCElement.isVoid(hdAppliedTransListEle)) {

							hdAppliedTransEle = hdAppliedTransListEle.getChildElement("HDAppliedTransaction");
							// Only the first HDAppliedTransaction child is read for
							// RefundQuantity.
							inputRefundQty = hdAppliedTransEle.getDoubleAttribute("RefundQuantity");

							// If the input refund qty>0 and the cancel reason code is not 21
							if (inputRefundQty > 0
									&& !("21".equals(orderLineExtnEle.getAttribute("ExtnCancelReasonCode")))) {
								conversionFactor = handleMamaOnOrderAPI.getMamaConversionFactor(orderLineEle);
								orderedQty = orderLineEle.getDoubleAttribute("OrderedQty");

								// A zero OrderedQty is replaced by
								// OrderLineTranQuantity/@OrderedQty times the factor. Example: a
								// factor of 0.5 with a tran quantity of 4 gives 2, and a factor of
								// 0 gives 0.
								if (0.00 == orderedQty) {

									orderLineTranQtyEle = orderLineEle.getChildElement("OrderLineTranQuantity");

									if (!YFCElement.isVoid(orderLineTranQtyEle)) {
										orderedQty = orderLineTranQtyEle.getDoubleAttribute("OrderedQty") * conversionFactor;
									}
								}
								// if Mama item, conversion factor will be non-zero
								if (conversionFactor != 0.0) {
									// Example: a factor of 2 with ExtnTenderQuantity 3 gives a
									// tendered quantity of 6.
									tenderedQty = orderLineExtnEle.getDoubleAttribute("ExtnTenderQuantity") * conversionFactor;
									refundQty = orderLineExtnEle.getDoubleAttribute("ExtnRefundQuantity") * conversionFactor;
								} else {
									// case when conversionFactor is equal to zero
									tenderedQty = orderLineExtnEle.getDoubleAttribute("ExtnTenderQuantity");
									refundQty = orderLineExtnEle.getDoubleAttribute("ExtnRefundQuantity");
								}

								// iterate through each order status
								orderStatusesEle = orderLineEle.getChildElement("OrderStatuses");
								if (!YFCElement.isVoid(orderStatusesEle)) {
									orderStatusesIter = orderStatusesEle.getChildren("OrderStatus");

									while (orderStatusesIter.hasNext()) {
										orderStatusEle = orderStatusesIter.next();
										statusQty = orderStatusEle.getDoubleAttribute("StatusQty");
										statusStr = orderStatusEle.getAttribute("Status");

										// Status 9000 adds to the cancelled total, and the exact
										// statuses 3700.01 and 3700.02 add to the returned total.
										// No other status counts toward either.
										if ("9000".equalsIgnoreCase(statusStr)) {
											cancelledQty = cancelledQty + statusQty;
										} else if ("3700.01".equalsIgnoreCase(statusStr)
												|| "3700.02".equalsIgnoreCase(statusStr)) {
											// Add returned quantities for validation
											returnQty = returnQty + statusQty;
										}
									} // end of adding each status quantity
								}

								// Check if tendered quantity is less than ordered quantity
								if (tenderedQty < orderedQty) {
									isError = true;
								}

								// add quantity to cancel from input
								cancelledQty = cancelledQty
										+ orderLineExtnEle.getDoubleAttribute("ExtnQuantityToCancel");

								// add return received quantity from input
								returnQty = returnQty
										+ orderLineExtnEle.getDoubleAttribute("ExtnReturnReceivedQuantity");

								// subtract refundQuantity from cancelledQty + returnQty
								if ((cancelledQty + returnQty - refundQty) < 0) {
									isError = true;
								}

								if (isError) {
									YFSException y = new YFSException();
									y.setErrorCode("EXTN_10006");
									StringBuffer sbErrorDescSb = new StringBuffer();
									sbErrorDescSb.append("OrderHeaderKey = " + orderHeaderKey);
									sbErrorDescSb.append(", Host Order No = " + hostOrderNumber);
									sbErrorDescSb.append(", Host Order Line Reference = "
											+ orderLineExtnEle
											.getChildElement("HDAppliedTransactionList")
											.getChildElement("HDAppliedTransaction")
											.getAttribute("HostOrderLineReference"));
									y.setErrorDescription(sbErrorDescSb.toString());
									YFCException ee = new YFCException(y);
									throw new YFSException(ee.getXMLErrorBuf());
								}
							}
						}
					}
				}
			}
		}

		debug("Leaving validateQtysinInput method - End");
	}

	/*
	 * Check the product class of each order line reservation, for order lines with an Item element,
	 * against the common codes of code type ProductClass. Throw exception if it does not match.
	 */
	private void validateProductClass(YFSEnvironment aEnvironment, YFCElement orderEle, String hostOrderNumber, String orderHeaderKey) throws Exception {

		// Loads the ProductClass common codes once, before the loop, even if no line has
		// reservations. It then checks the ProductClass of each OrderLineReservation, but only on
		// lines that carry an Item element. Lines without Item are not checked, even when they
		// have reservations.
		debug("Entering validateProductClass method - Start");
		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");

		if (!YFCElement.isVoid(orderLinesEle)) {
			YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();

			YFCElement orderLineEle = null;
			YFCElement itemEle = null;

			YFCElement orderLineReservationsEle = null;

			String prodctClassStr = null;

			// get common code for product class
			YFCElement commonCodeListEle = getCommonCodeListForProductClass(aEnvironment);

			while (orderLinesItr.hasNext()) {
				orderLineEle = orderLinesItr.next();

				// get product class from Item Element attribute
				itemEle = orderLineEle.getChildElement("Item");

				if (!YFCElement.isVoid(itemEle)) {
					prodctClassStr = itemEle.getAttribute("ProductClass");

					// get product class from orderLineReservations Element attribute
					orderLineReservationsEle = orderLineEle.getChildElement("OrderLineReservations");

					if (!YFCElement.isVoid(orderLineReservationsEle)) {

						YFCIterable<YFCElement> orderLineReserveItr = orderLineReservationsEle.getChildren();

						YFCElement orderLineReservationEle = null;

						if (!YFCObject.isVoid(orderLineReserveItr)) {

							while (orderLineReserveItr.hasNext()) {
								orderLineReservationEle = orderLineReserveItr.next();

								prodctClassStr = orderLineReservationEle.getAttribute("ProductClass");

								// check orderLineReservation product class against the common code values
								// raise exception if not matching
								raiseExceptionIfProdcutClassIncorrect(prodctClassStr, hostOrderNumber,
										orderLineEle, orderHeaderKey, commonCodeListEle);
							}
						}
					}
				}
			}
		}
		debug("Leaving validateProductClass method - End");
	}

	private YFCElement getCommonCodeListForProductClass(YFSEnvironment aEnvironment) throws Exception {

		// The input is a CommonCode element with CodeType ProductClass. The named output template
		// shapes the reply, and its root element is returned as is.
		YFCDocument getCommonCodeListInDoc = YFCDocument.createDocument("CommonCode");

		YFCElement getCommonCodeListInEle = getCommonCodeListInDoc.getDocumentElement();
		getCommonCodeListInEle.setAttribute("CodeType", "ProductClass");

		debug("getCommonCodeList inDoc : " + getCommonCodeListInDoc);

		Document getCommonCodeListOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getCommonCodeList_NodeUpdate.xml",
				"getCommonCodeList", getCommonCodeListInDoc.getDocument());

		debug("getCommonCodeList outDoc : " + getCommonCodeListOutDoc);

		YFCElement commonCodeListEle = YFCDocument.getDocumentFor(getCommonCodeListOutDoc).getDocumentElement();

		return commonCodeListEle;
	}

	private void raiseExceptionIfProdcutClassIncorrect(String prodctClassStr, String hostOrderNumber, YFCElement orderLineEle,
			String orderHeaderKey, YFCElement commonCodeListEle) {

		// A product class passes when it equals any CodeValue, ignoring case. Example: codes
		// "GOOD" and "BAD" accept "good" and reject "NEW".
		YFCIterable<YFCElement> commonCodeItr = commonCodeListEle.getChildren();

		if (!YFCObject.isVoid(commonCodeItr)) {

			YFCElement commonCodeEle = null;
			boolean isMatched = false;

			while (commonCodeItr.hasNext()) {
				commonCodeEle = commonCodeItr.next();

				if (commonCodeEle.getAttribute("CodeValue").equalsIgnoreCase(prodctClassStr)) {
					isMatched = true;
					break;
				}
			}

			{
				// commonCodeEle is still null only when the loop never ran. So when no codes come
				// back, every product class is accepted.
				if (null != commonCodeEle && !isMatched) {
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_10031");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append("OrderHeaderKey = " + orderHeaderKey);
					sbErrorDescSb.append(", Host Order No = " + hostOrderNumber);
					sbErrorDescSb.append(", Host Order Line Reference = "
							+ orderLineEle.getChildElement("Extn")
							.getChildElement("HDAppliedTransactionList")
							.getChildElement("HDAppliedTransaction")
							.getAttribute("HostOrderLineReference"));
					y.setErrorDescription(sbErrorDescSb.toString());

					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}
			}

		}
	}

	private void validateBOSSChanges(YFSEnvironment aEnvironment, YFCElement orderLinesEle, String orderHeaderKey, String hostOrderNumber) throws Exception {

		// Applies to BOSS lines, as HDTransactionUtil reports the line type, that have no
		// ExtnAutoReturnRefund and carry an ExtnCancelReasonCode other than 21. Every child of
		// OrderHoldTypes must have Status 1100 and HoldType ORDER_LINE_HOLDS, and the first other
		// hold throws EXTN_20031. A line without OrderHoldTypes passes.
		debug("Entering validateBOSSChanges method - Start");
		if (!YFCElement.isVoid(orderLinesEle)) {
			YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();

			YFCElement orderLineEle = null;
			YFCElement orderHoldTypesEle = null;
			YFCElement orderHoldTypeEle = null;

			YFCIterable<YFCElement> orderHoldTypesItr = null;

			YFCElement orderLineExtnEle = null;

			String autoRefundStr = null;
			String refundedCancelStr = null;

			HDTransactionUtil transUtil = new HDTransactionUtil();

			while (orderLinesItr.hasNext()) {
				orderLineEle = orderLinesItr.next();
				orderLineExtnEle = orderLineEle.getChildElement("Extn");

				if (!YFCObject.isVoid(orderLineExtnEle)) {

					// only for line type is BOSS
					if ("BOSS".equals(transUtil.getLineTypeForOrderLine(aEnvironment, orderLineEle))) {
						autoRefundStr = orderLineExtnEle.getAttribute("ExtnAutoReturnRefund", "");

						if (autoRefundStr.isEmpty()) {
							refundedCancelStr = orderLineExtnEle.getAttribute("ExtnCancelReasonCode");

							// Cancel reason code other than 21
							if (!"21".equalsIgnoreCase(refundedCancelStr) && null != refundedCancelStr ) {
								// all order hold types should be status 1100 order line holds
								orderHoldTypesEle = orderLineEle.getChildElement("OrderHoldTypes");

								if (!YFCElement.isVoid(orderHoldTypesEle)) {

									orderHoldTypesItr = orderHoldTypesEle.getChildren();

									if (!YFCObject.isVoid(orderHoldTypesItr)) {

										while (orderHoldTypesItr.hasNext()) {

											orderHoldTypeEle = orderHoldTypesItr.next();

											// check if status is 1100 and order line level hold, iterate through remaining hold types
											if ("1100".equalsIgnoreCase(orderHoldTypeEle.getAttribute("Status"))
													&& "ORDER_LINE_HOLDS".equalsIgnoreCase(orderHoldTypeEle.getAttribute("HoldType"))) {
												continue;
											} else {
												YFSException y = new YFSException();
												y.setErrorCode("EXTN_20031");
												StringBuffer sbErrorDescSb = new StringBuffer();
												sbErrorDescSb.append("OrderHeaderKey = " + orderHeaderKey);
												sbErrorDescSb.append(", Host Order No = " + hostOrderNumber);
												sbErrorDescSb.append(", Host Order Line Reference = "
														+ orderLineEle.getChildElement("Extn")
														.getChildElement("HDAppliedTransactionList")
														.getChildElement("HDAppliedTransaction")
														.getAttribute("HostOrderLineReference"));
												y.setErrorDescription(sbErrorDescSb.toString());

												YFCException ee = new YFCException(y);
												throw new YFSException(ee.getXMLErrorBuf());
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	// parses a numeric string, returning 0 for null or empty input
	private double getParsedDouble(String strVlue) {
		// Double.valueOf also accepts forms such as "1e2", which gives 100.0, and ignores
		// surrounding whitespace.
		double doubleValue = 0.0;
		if (null != strVlue && !strVlue.equals("")) {
			doubleValue = Double.valueOf(strVlue);
		}
		return doubleValue;
	}

	private void validateUnRelease(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		// Only checks that the root element has a non-void EnterpriseCode; no line-level checks
		// run for this type. The error reuses code EXTN_10018.
		Element shipmentEle = aInputDoc.getDocumentElement();
		if(XMLUtil.isVoid(shipmentEle.getAttribute("EnterpriseCode"))) {
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10018");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append("Enterprise code is not passed in input");
			y.setErrorDescription(sbErrorDescSb.toString());
			
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		}
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

	// escapes a value for use inside a double-quoted XML attribute
	private String escapeXmlAttribute(String aValue) {
		// Example: the value Tom & "Jr" becomes Tom &amp; &quot;Jr&quot;. The null test keeps
		// replace from being called on null.
		if (null == aValue) {
			return aValue;
		}
		// The ampersand must be replaced first. If it came later, the "&lt;" produced for "<"
		// would turn into "&amp;lt;". A null value comes back as null, and every caller passes
		// only non-empty IDs.
		return aValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	private void validateExtnHostOrderReference(Document aInputDoc) throws Exception {
		// Every HDSplOrd under the root's HDSplOrdList whose HostOrderReference is non-empty must
		// equal the header Extn/@ExtnHostOrderReference exactly; empty ones are ignored. Nothing
		// is checked when the list or the header Extn is void. Example: header "H1" with entries
		// "H1", "" and "H2" throws EXTN_20043 on "H2".
		YFCElement rootEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement eleExtn = rootEle.getChildElement("Extn");
		YFCElement eleHDSplOrdList = rootEle.getChildElement("HDSplOrdList");
		if(!YFCCommon.isVoid(eleHDSplOrdList)) {
			YFCIterable<YFCElement> listHDSplOrd = eleHDSplOrdList.getChildren("HDSplOrd");
			YFCElement eleHDSplOrd=null;
			String strExtnHostOrderReference = null;
			String strHostOrderReference =null;
			if(!YFCCommon.isVoid(eleExtn) && !YFCCommon.isVoid(listHDSplOrd)) {
				strExtnHostOrderReference = eleExtn.getAttribute("ExtnHostOrderReference");
				while(listHDSplOrd.hasNext()) {
					eleHDSplOrd = listHDSplOrd.next();
					strHostOrderReference = eleHDSplOrd.getAttribute("HostOrderReference", "");
					if(!strHostOrderReference.isEmpty() && !strExtnHostOrderReference.equals(strHostOrderReference)) {
						YFSException y = new YFSException();
						y.setErrorCode("EXTN_20043");
						StringBuffer sbErrorDescSb = new StringBuffer();
						sbErrorDescSb.append("Host Order Reference = " + strHostOrderReference);
						sbErrorDescSb.append(", Extn Host Order Reference = " + strExtnHostOrderReference);
						y.setErrorDescription(sbErrorDescSb.toString());
						YFCException ee = new YFCException(y);
						throw new YFSException(ee.getXMLErrorBuf());
					}
				}
			}
		}


	}
	private void validateDmsReservation(YFSEnvironment aEnvironment, Document aInputDoc, String orderHeaderKeystr, String hostOrderNoStr) throws Exception {
		// Works in two passes. The first maps each line's ExtnHostOrderLineReference to a
		// reservation id. DMS-owned DS lines store ExtnDeliveryCapacityReservationID and record
		// the owner, other DS lines store "", and non-DS lines store a ReservationID. The second
		// pass checks each product-service association whose service line is DMS-owned. It asks
		// HDGetCapacityReservationID whether the reservation exists and throws EXTN_10051 when it
		// does not.
		debug("Entering validateDmsReservation method - Start");
		NodeList orderLineList = XPathUtil.getNodeListUsingCachedXPath(aInputDoc, "Order/OrderLines/OrderLine");
		int orderLineListSize = orderLineList.getLength();
		Element inputOrderLineEle = null;
		String capacityReservationId = null;
		String inventoryReservationId = null;
		String dispatchSystemOwner = null;
		String hostOrderLineRef = null;
		String inputDoc = null;
		Document outDoc = null;

		// Keyed by host line reference, so a later line with the same reference overwrites the
		// earlier entry.
		Map<String, String> reservationIds = new HashMap<String, String>();
		Map<String, String> systemOwnderInd = new HashMap<String, String>();

		for (int count = 0; count < orderLineListSize; count++) {
			inputOrderLineEle = (Element) orderLineList.item(count);
			Element extnEle = XMLUtil.getChildElement(inputOrderLineEle, "Extn");

			if(!XMLUtil.isVoid(extnEle)){
				capacityReservationId = extnEle.getAttribute("ExtnDeliveryCapacityReservationID");
				dispatchSystemOwner = extnEle.getAttribute("ExtnDispatchSystemOwnerInd");
				hostOrderLineRef = extnEle.getAttribute("ExtnHostOrderLineReference");

				// Reset for each line, so a line with no reservations stores null rather than the
				// previous line's id.
				inventoryReservationId = null;
				// getElementsByTagName searches all descendants, and the loop keeps the last
				// ReservationID it finds. Example: reservations R1 then R2 store R2.
				NodeList orderLineEleReservationList = inputOrderLineEle.getElementsByTagName("OrderLineReservation");
				int orderLineEleReservationListSize = orderLineEleReservationList.getLength();
				for(int cnt=0; cnt < orderLineEleReservationListSize; cnt++) {
					Node orderLineResNode = orderLineEleReservationList.item(cnt);
					if(orderLineResNode.getNodeType() == Node.ELEMENT_NODE) {
						Element orderLineResElement = (Element) orderLineResNode;
						inventoryReservationId = orderLineResElement.getAttribute("ReservationID");
					}
				}

				if("DS".equals(inputOrderLineEle.getAttribute("ItemGroupCode"))) {
					if("DMS".equals(dispatchSystemOwner)) {
						reservationIds.put(hostOrderLineRef, capacityReservationId);
						systemOwnderInd.put(hostOrderLineRef, dispatchSystemOwner);
					} else {
						reservationIds.put(hostOrderLineRef, "");
					}
				} else {
					reservationIds.put(hostOrderLineRef, inventoryReservationId);
				}
			}

		}

		// Each association names a ProductLine and a ServiceLine through their
		// Extn/@ExtnHostOrderLineReference.
		NodeList prodServiceAssocList = XPathUtil.getNodeListUsingCachedXPath(aInputDoc, "Order/ProductServiceAssocs/ProductServiceAssoc");
		int prodServiceAssocListSize = prodServiceAssocList.getLength();
		Element assocEle = null;
		String prodLine = null;
		String servLine = null;

		for(int cnt=0; cnt< prodServiceAssocListSize; cnt++) {
			// Reset to "" each time, so an association without Extn does not reuse the previous
			// association's reference.
			prodLine = "";
			servLine  = "";
			assocEle = (Element) prodServiceAssocList.item(cnt);
			Element prodEle = XMLUtil.getChildElement(assocEle, "ProductLine");
			Element extnProdEle = XMLUtil.getChildElement(prodEle, "Extn");
			Element servEle = XMLUtil.getChildElement(assocEle, "ServiceLine");
			Element extnServEle = XMLUtil.getChildElement(servEle, "Extn");
			if(extnProdEle != null){
				prodLine = extnProdEle.getAttribute("ExtnHostOrderLineReference");
			}
			if(extnServEle != null){
				servLine = extnServEle.getAttribute("ExtnHostOrderLineReference");
			}
			// A reference that is not in the map gives null. A null owner then fails the DMS test,
			// so that association is skipped.
			inventoryReservationId = reservationIds.get(prodLine);
			capacityReservationId = reservationIds.get(servLine);
			dispatchSystemOwner = systemOwnderInd.get(servLine);

			if("DMS".equals(dispatchSystemOwner)) {
				// With both ids, the lookup uses the pair. With only the inventory id, it uses
				// that id alone. With no inventory id, nothing is looked up.
				if(null != inventoryReservationId && !inventoryReservationId.isEmpty() && null != capacityReservationId && !capacityReservationId.isEmpty() ) {

					// Escaping keeps a quote, ampersand or angle bracket in an id inside the
					// quoted attribute value of the request text.
					inputDoc = "<HDCapReservationDetails " +" DeliveryCapacityReservationID=\""+ escapeXmlAttribute(capacityReservationId)+"\""
							+" InventoryReservationID=\""+ escapeXmlAttribute(inventoryReservationId)+"\""
							+"  />";
					outDoc = CommonUtil.invokeService(aEnvironment, "HDGetCapacityReservationID", inputDoc);
					
					// No output, an output without a root, or a root without an
					// HDCapReservationDetails child all count as not found.
					if(null ==outDoc || (null == YFCDocument.getDocumentFor(outDoc).getDocumentElement())
					|| (null == YFCDocument.getDocumentFor(outDoc).getDocumentElement()
							.getChildElement("HDCapReservationDetails"))) {
						// A reservation that is not on record rejects the order.
						throwReservationNotFound(orderHeaderKeystr, hostOrderNoStr, servLine);
					}
					
				}else if (null != inventoryReservationId && !inventoryReservationId.isEmpty()) {
					inputDoc = "<HDCapReservationDetails" + " InventoryReservationID=\""+ escapeXmlAttribute(inventoryReservationId)+"\"" + "  />";
					outDoc = CommonUtil.invokeService(aEnvironment, "HDGetCapacityReservationID", inputDoc);
					
					if(null ==outDoc || (null == YFCDocument.getDocumentFor(outDoc).getDocumentElement())
							|| (null == YFCDocument.getDocumentFor(outDoc).getDocumentElement()
									.getChildElement("HDCapReservationDetails"))) {
							// The error names the service line's reference even when only the
							// inventory id was looked up.
							throwReservationNotFound(orderHeaderKeystr, hostOrderNoStr, servLine);
						}
				}
			}
		}
		debug("Leaving validateDmsReservation method - End");
	}

	/**
	 * Throws the error built by HDSourcingUtil.createException, with the same header, host order
	 * and line fields used elsewhere in this class.
	 */
	private void throwReservationNotFound(String orderHeaderKeystr, String hostOrderNoStr, String hostOrderLineRef) {
		throw HDSourcingUtil.createException("EXTN_10051", "OrderHeaderKey = " + orderHeaderKeystr + ", Host Order No = " + hostOrderNoStr
				+ ", Host Order Line Reference = " + hostOrderLineRef);
	}
	/**
	 * This method validates the reservation Id while order has been placed from 
	 * workorder modification
	 */
	
	public void validateDmsReservationWorkOrder(YFSEnvironment aEnvironment, Document aInputDoc
			) throws Exception {
		// Uses the same two-pass mapping as validateDmsReservation, with three differences. Non-DS
		// lines take Extn/@ExtnReservationID, associations missing either line reference are
		// skipped, and ids are trimmed. Instead of throwing, it writes "false" to the
		// IsInventoryCapacityValid transaction object. It never writes "true" and never clears
		// that value.
		debug("Entering validateDmsReservationWorkOrder method - Start");
		NodeList orderLineList = XPathUtil.getNodeListUsingCachedXPath(aInputDoc, "Order/OrderLines/OrderLine");
		int orderLineListSize = orderLineList.getLength();
		Element inputOrderLineEle = null;
		String capacityReservationId = null;
		String inventoryReservationId = null;
		String dispatchSystemOwner = null;
		String hostOrderLineRef = null;
		String inputDoc = null;
		Document outDoc = null;

		Map<String, String> reservationIds = new HashMap<String, String>();
		Map<String, String> systemOwnderInd = new HashMap<String, String>();

		for (int count = 0; count < orderLineListSize; count++) {
			inputOrderLineEle = (Element) orderLineList.item(count);
			// Read for every line, even one without Extn, but the value is stored only when Extn
			// exists.
			inventoryReservationId = XPathUtil.getString(inputOrderLineEle, "Extn/@ExtnReservationID");
			Element extnEle = XMLUtil.getChildElement(inputOrderLineEle, "Extn");

			if(!XMLUtil.isVoid(extnEle)){
				capacityReservationId = extnEle.getAttribute("ExtnDeliveryCapacityReservationID");
				dispatchSystemOwner = extnEle.getAttribute("ExtnDispatchSystemOwnerInd");
				hostOrderLineRef = extnEle.getAttribute("ExtnHostOrderLineReference");

				if("DS".equals(inputOrderLineEle.getAttribute("ItemGroupCode"))) {
					if("DMS".equals(dispatchSystemOwner)) {
						reservationIds.put(hostOrderLineRef, capacityReservationId);
						systemOwnderInd.put(hostOrderLineRef, dispatchSystemOwner);
					} else {
						reservationIds.put(hostOrderLineRef, "");
					}
				} else {
					reservationIds.put(hostOrderLineRef, inventoryReservationId);
				}
			}

		}

		NodeList prodServiceAssocList = XPathUtil.getNodeListUsingCachedXPath(aInputDoc, "Order/ProductServiceAssocs/ProductServiceAssoc");
		int prodServiceAssocListSize = prodServiceAssocList.getLength();
		Element assocEle = null;
		String prodLine = null;
		String servLine = null;

		for(int cnt=0; cnt< prodServiceAssocListSize; cnt++) {
			prodLine = "";
			servLine  = "";
			assocEle = (Element) prodServiceAssocList.item(cnt);
			Element prodEle = XMLUtil.getChildElement(assocEle, "ProductLine");
			Element extnProdEle = XMLUtil.getChildElement(prodEle, "Extn");
			Element servEle = XMLUtil.getChildElement(assocEle, "ServiceLine");
			Element extnServEle = XMLUtil.getChildElement(servEle, "Extn");
			if(extnProdEle !=null){
				prodLine = extnProdEle.getAttribute("ExtnHostOrderLineReference");
			}
			if(extnServEle != null){
				servLine = extnServEle.getAttribute("ExtnHostOrderLineReference");
			}
			if(prodLine != null && !prodLine.isEmpty() && servLine != null && !servLine.isEmpty()){
				inventoryReservationId = reservationIds.get(prodLine);
				capacityReservationId = reservationIds.get(servLine);
				dispatchSystemOwner = systemOwnderInd.get(servLine);
				// Trimming makes an id of only spaces count as empty below. Example: " " becomes
				// "" and no lookup is made.
				if (null != inventoryReservationId) {
					inventoryReservationId = inventoryReservationId.trim();
				}
				if (null != capacityReservationId) {
					capacityReservationId = capacityReservationId.trim();
				}
				if ("DMS".equals(dispatchSystemOwner)) {
					if (null != inventoryReservationId && !inventoryReservationId.isEmpty()
							&& null != capacityReservationId && !capacityReservationId.isEmpty()) {
						inputDoc = "<HDCapReservationDetails " +" DeliveryCapacityReservationID=\""+ escapeXmlAttribute(capacityReservationId)+"\""
								+" InventoryReservationID=\""+ escapeXmlAttribute(inventoryReservationId)+"\""
								+"  />";
						outDoc = CommonUtil.invokeService(aEnvironment, "HDGetCapacityReservationID", inputDoc);
						if (null == outDoc || (null == YFCDocument.getDocumentFor(outDoc).getDocumentElement()) || (null == YFCDocument.getDocumentFor(outDoc).getDocumentElement().getChildElement("HDCapReservationDetails"))) {
							aEnvironment.setTxnObject("IsInventoryCapacityValid", "false");
							// break ends the association loop at the first failed lookup, so later
							// associations are not checked.
							break;
						}
					} else if (null != inventoryReservationId && !inventoryReservationId.isEmpty()) {
						inputDoc = "<HDCapReservationDetails" + " InventoryReservationID=\"" + escapeXmlAttribute(inventoryReservationId) + "\"" + "  />";
						outDoc = CommonUtil.invokeService(aEnvironment, "HDGetCapacityReservationID", inputDoc);
						if (null == outDoc || (null == YFCDocument.getDocumentFor(outDoc).getDocumentElement()) || (null == YFCDocument.getDocumentFor(outDoc).getDocumentElement().getChildElement("HDCapReservationDetails"))) {
							aEnvironment.setTxnObject("IsInventoryCapacityValid", "false");
							break;
						}
					} else {
						// With no inventory id, the flag is set but the loop goes on to the next
						// association.
						aEnvironment.setTxnObject("IsInventoryCapacityValid", "false");
					}
				}
			}
		}
		debug("Leaving validateDmsReservationWorkOrder method - End");
	}

	/**
	 * This method deletes the reservation Id while order has been placed from 
	 * workorder modification
	 */
	
	
	public void deleteDmsReservationId(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		// Finds reservations the same way as validateDmsReservationWorkOrder. For each DMS-owned
		// service association whose lookup returns HDCapReservationDetails, it passes a document
		// built from that element to HDDeleteInventoryCapacityReservation. A lookup that finds
		// nothing ends the loop, so later associations keep their reservations. Associations with
		// no inventory id are left untouched.
		debug("Entering deleteDmsReservationId method - Start");
		NodeList orderLineList = XPathUtil.getNodeListUsingCachedXPath(aInputDoc, "Order/OrderLines/OrderLine");
		int orderLineListSize = orderLineList.getLength();
		Element inputOrderLineEle = null;
		String capacityReservationId = null;
		String inventoryReservationId = null;
		String dispatchSystemOwner = null;
		String hostOrderLineRef = null;
		String inputDoc = null;
		Document outDoc = null;

		Map<String, String> reservationIds = new HashMap<String, String>();
		Map<String, String> systemOwnderInd = new HashMap<String, String>();

		for (int count = 0; count < orderLineListSize; count++) {
			inputOrderLineEle = (Element) orderLineList.item(count);
			inventoryReservationId = XPathUtil.getString(inputOrderLineEle, "Extn/@ExtnReservationID");
			Element extnEle = XMLUtil.getChildElement(inputOrderLineEle, "Extn");

			if(!XMLUtil.isVoid(extnEle)){
				capacityReservationId = extnEle.getAttribute("ExtnDeliveryCapacityReservationID");
				dispatchSystemOwner = extnEle.getAttribute("ExtnDispatchSystemOwnerInd");
				hostOrderLineRef = extnEle.getAttribute("ExtnHostOrderLineReference");

				if("DS".equals(inputOrderLineEle.getAttribute("ItemGroupCode"))) {
					if("DMS".equals(dispatchSystemOwner)) {
						reservationIds.put(hostOrderLineRef, capacityReservationId);
						systemOwnderInd.put(hostOrderLineRef, dispatchSystemOwner);
					} else {
						reservationIds.put(hostOrderLineRef, "");
					}
				} else {
					reservationIds.put(hostOrderLineRef, inventoryReservationId);
				}
			}

		}

		NodeList prodServiceAssocList = XPathUtil.getNodeListUsingCachedXPath(aInputDoc, "Order/ProductServiceAssocs/ProductServiceAssoc");
		int prodServiceAssocListSize = prodServiceAssocList.getLength();
		Element assocEle = null;
		String prodLine = null;
		String servLine = null;

		for(int cnt=0; cnt< prodServiceAssocListSize; cnt++) {
			prodLine = "";
			servLine  = "";
			assocEle = (Element) prodServiceAssocList.item(cnt);
			Element prodEle = XMLUtil.getChildElement(assocEle, "ProductLine");
			Element extnProdEle = XMLUtil.getChildElement(prodEle, "Extn");
			Element servEle = XMLUtil.getChildElement(assocEle, "ServiceLine");
			Element extnServEle = XMLUtil.getChildElement(servEle, "Extn");
			if(extnProdEle != null){
				prodLine = extnProdEle.getAttribute("ExtnHostOrderLineReference");
			}
			if(extnServEle != null){
				servLine = extnServEle.getAttribute("ExtnHostOrderLineReference");
			}
			if(prodLine != null && !prodLine.isEmpty() && servLine != null && !servLine.isEmpty()){
				inventoryReservationId = reservationIds.get(prodLine);
				capacityReservationId = reservationIds.get(servLine);
				dispatchSystemOwner = systemOwnderInd.get(servLine);
				if (null != inventoryReservationId) {
					inventoryReservationId = inventoryReservationId.trim();
				}
				if (null != capacityReservationId) {
					capacityReservationId = capacityReservationId.trim();
				}
				if("DMS".equals(dispatchSystemOwner)) {
					if(null != inventoryReservationId && !inventoryReservationId.isEmpty() && null != capacityReservationId && !capacityReservationId.isEmpty() ) {

						inputDoc = "<HDCapReservationDetails " +" DeliveryCapacityReservationID=\""+ escapeXmlAttribute(capacityReservationId)+"\""
								+" InventoryReservationID=\""+ escapeXmlAttribute(inventoryReservationId)+"\""
								+"  />";
						outDoc = CommonUtil.invokeService(aEnvironment, "HDGetCapacityReservationID", inputDoc);
						
						if(null ==outDoc || (null == YFCDocument.getDocumentFor(outDoc).getDocumentElement())
						|| (null == YFCDocument.getDocumentFor(outDoc).getDocumentElement()
								.getChildElement("HDCapReservationDetails"))) {
							break;
						}

						// The delete input comes from the lookup's result rather than from the ids
						// in the order, so the delete service gets the details the lookup
						// returned.
						Document hdDeleteInventoryCapacityReservationInputDoc = XMLUtil.getDocumentForElement(XMLUtil.getChildElement(outDoc.getDocumentElement(), "HDCapReservationDetails"));
						CommonUtil.invokeService(aEnvironment, "HDDeleteInventoryCapacityReservation",
								hdDeleteInventoryCapacityReservationInputDoc);

					}else if (null != inventoryReservationId && !inventoryReservationId.isEmpty()) {
						inputDoc = "<HDCapReservationDetails" + " InventoryReservationID=\""+ escapeXmlAttribute(inventoryReservationId)+"\"" + "  />";
						outDoc = CommonUtil.invokeService(aEnvironment, "HDGetCapacityReservationID", inputDoc);
						
						if(null ==outDoc || (null == YFCDocument.getDocumentFor(outDoc).getDocumentElement())
								|| (null == YFCDocument.getDocumentFor(outDoc).getDocumentElement()
										.getChildElement("HDCapReservationDetails"))) {
								break;
							}

							Document hdDeleteInventoryCapacityReservationInputDoc = XMLUtil.getDocumentForElement(XMLUtil.getChildElement(outDoc.getDocumentElement(), "HDCapReservationDetails"));
							CommonUtil.invokeService(aEnvironment, "HDDeleteInventoryCapacityReservation",
									hdDeleteInventoryCapacityReservationInputDoc);

					}
				}
			}
		}
		debug("Leaving deleteDmsReservationId method - End");
	}
}
