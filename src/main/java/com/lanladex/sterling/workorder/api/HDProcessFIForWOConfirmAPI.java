/*
 * Publishes an FI update for one confirmed shipment. processFIUpdate reads the node key, order
 * header key, host line reference, status and shipment key from the root attributes and passes
 * them to sendFiForWoConfirmation. That method queries the HDGetShipmentList service and deletes
 * every shipment except the confirmed one. It then trims each shipment line's Order, stamps
 * quantity and shipment extension attributes, and publishes the result through
 * HDPublishFINotificationToQueue. The caller always gets the input document back unchanged.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.fi.api.HDPrepareFIMessage;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDProcessFIForWOConfirmAPI extends HDBaseCustomAPI {

	// a single instance of a Logger is instantiated at the
	// top of the Class
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDProcessSplitSchedule.class);

	/**
	 * This is read once when the class loads, so later changes to the log level are not picked up
	 * by debug.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Sends an FI update for a work order confirmation.
	 *
	 * @param aEnvironment
	 *            the context under which this request is processed
	 * @param docFIForWOConfirmation
	 *            the confirmation document
	 * @return the input document
	 */
	public Document processFIUpdate(YFSEnvironment aEnvironment, Document docFIForWOConfirmation) throws Exception {

		debug("In processFIUpdate :: HDProcessFIForWOConfirmAPI");
		debug("Input XML :: " + XMLUtil.getXMLString(docFIForWOConfirmation));

		Element eleFIForWOConfirmation = docFIForWOConfirmation.getDocumentElement();

		// Missing attributes come back from DOM getAttribute as empty strings and are passed on as
		// they are.
		String strNodeKey = eleFIForWOConfirmation.getAttribute("NodeKey");
		String headerKey = eleFIForWOConfirmation.getAttribute("HeaderKey");
		String strExtnHostLineFordel = eleFIForWOConfirmation.getAttribute("ExtnHostLineForDel");
		String strStatus = eleFIForWOConfirmation.getAttribute("Status");
		String confirmShipmentKey = eleFIForWOConfirmation.getAttribute("ConfirmShipmentKey");

		
		
		sendFiForWoConfirmation(aEnvironment, strNodeKey, headerKey, strExtnHostLineFordel, strStatus, confirmShipmentKey);

		debug("Out processFIUpdate :: HDProcessFIForWOConfirmAPI");

		return docFIForWOConfirmation;
	}

	/**
	 * Builds the FI message for the given shipment and publishes it to the queue.
	 */
	private void sendFiForWoConfirmation(YFSEnvironment env, String strNodeKey, String headerKey, String strExtnHostLineFordel, String strStatus,
			String strShipmentKey) throws Exception {
		// The query asks for shipments at this node that have a line on the given order, within
		// the status range set in creategetShipmentListInputFI.
		YFCDocument getShipInDoc = creategetShipmentListInputFI(strNodeKey, headerKey);
		getShipInDoc.getDocumentElement().setAttribute("TemplateName", "FI_Message");

		Document docOutHDGetShipmentList = CommonUtil.invokeService(env, "HDGetShipmentList", getShipInDoc.getDocument());
		Element eleOutHDGetShipmentList = docOutHDGetShipmentList.getDocumentElement();
		String isMultiOrder = null;
		
		

		Element instructionEle = null;
		Element paymentMethodsEle = null;
		Element ctrEle = null;

		// If several shipments match, only the confirmed shipment is kept, so the published
		// document describes exactly that one shipment.
		Element shipmentNode = (Element) XPathUtil.getNode(eleOutHDGetShipmentList, "//Shipments/Shipment[@ShipmentKey='" + strShipmentKey + "']");
		// Every other shipment is detached from its parent here, leaving only the confirmed
		// shipment under Shipments.
		NodeList shipmentnotNodeList = XPathUtil.getNodeList(eleOutHDGetShipmentList, "//Shipments/Shipment[@ShipmentKey !='" + strShipmentKey + "']");
		if (!YFCCommon.isVoid(shipmentnotNodeList)) {
			Element shipmentnotNode = null;
			int length = shipmentnotNodeList.getLength();
			for (int i = 0; i < length; i++) {
				shipmentnotNode = (Element) shipmentnotNodeList.item(i);
				shipmentnotNode.getParentNode().removeChild(shipmentnotNode);
				
			}
		}
		Element shipmentExtnNode = XMLUtil.getChildElement(shipmentNode, "Extn");

		// The path is relative to the confirmed shipment, so only its own lines are processed.
		NodeList shipmentLineList = XPathUtil.getNodeList(shipmentNode, "ShipmentLines/ShipmentLine");

		int len = shipmentLineList.getLength();
		Element shipmentlineEle;
		// When the shipment has no lines, nothing below runs: the shipment Extn is not stamped and
		// no message is published.
		if (len > 0) {
			for (int j = 0; j < len; j++) {
				shipmentlineEle = (Element) shipmentLineList.item(j);
				// This value, like the three element references below, is replaced on every pass,
				// so the last line's values are the ones used after the loop.
				isMultiOrder = XPathUtil.getString(shipmentlineEle, "Order/Extn/@ExtnIsMultiStoreOrder");
				Element orderEle = XMLUtil.getChildElement(shipmentlineEle, "Order");
				instructionEle = XMLUtil.getChildElement(orderEle, "Instructions");
				paymentMethodsEle = XMLUtil.getChildElement(orderEle, "PaymentMethods");
				ctrEle = XMLUtil.getChildElement(orderEle, "ChargeTransactionDetails");
				Element orderLinesEle = XMLUtil.getChildElement(orderEle, "OrderLines");
				// Instructions, PaymentMethods and ChargeTransactionDetails are detached only when
				// the Order also has OrderLines.
				if (!YFCCommon.isVoid(orderLinesEle)) {
					orderEle.removeChild(orderLinesEle);

					if (!YFCCommon.isVoid(instructionEle)) {
						orderEle.removeChild(instructionEle);

					}
					if (!YFCCommon.isVoid(paymentMethodsEle)) {
						orderEle.removeChild(paymentMethodsEle);

					}
					if (!YFCCommon.isVoid(ctrEle)) {
						orderEle.removeChild(ctrEle);

					}

				}
				// Both attributes must hold numbers, because Double.parseDouble throws
				// NumberFormatException on an empty or non-numeric string.
				String qty = shipmentlineEle.getAttribute("Quantity");
				String origQty = shipmentlineEle.getAttribute("OriginalQuantity");
				Double doubleExtnDeltaRelAfterPick = 0.0;
				Double doubleExtnDeltaRelQtyBeforePick = 0.0;
				Double doubleQty = Double.parseDouble(qty);
				Double doubleOrigQty = Double.parseDouble(origQty);

				Element shipmentlineExtnEle = XMLUtil.getChildElement(shipmentlineEle, "Extn");
				shipmentlineExtnEle.setAttribute("ExtnSKUCodeConvQuantity", "1");
				shipmentlineExtnEle.setAttribute("ExtnPickLocation", strNodeKey);

				// With Quantity "3" and status 1100.70, the before-pick delta becomes "3.0", the
				// after-pick delta "0.0" and ExtnIgnorePicking "N". With 1100.70.100 the two
				// deltas swap and the flag is "Y". With any other status both deltas stay "0.0"
				// and the flag is not set.
				if (strStatus.equalsIgnoreCase("1100.70")) {
					doubleExtnDeltaRelQtyBeforePick = Double.parseDouble(qty);
					shipmentlineExtnEle.setAttribute("ExtnIgnorePicking", "N");

				} else if (strStatus.equalsIgnoreCase("1100.70.100")) {
					doubleExtnDeltaRelAfterPick = Double.parseDouble(qty); 

					shipmentlineExtnEle.setAttribute("ExtnIgnorePicking", "Y");
				}
				shipmentlineExtnEle.setAttribute("ExtnDeltaRelQtyBeforePick", String.valueOf(doubleExtnDeltaRelQtyBeforePick));
				shipmentlineExtnEle.setAttribute("ExtnDeltaRelAfterPick", String.valueOf(doubleExtnDeltaRelAfterPick));

				// With OriginalQuantity 5 and Quantity 3, this is set to "2.0".
				shipmentlineExtnEle.setAttribute("ExtnAggrQuantityToCancel", String.valueOf(doubleOrigQty - doubleQty));

				

			}

			// The Extn takes the multi-store flag of the last line read and the host line
			// reference passed in from the input document.
			shipmentExtnNode.setAttribute("ExtnIsMultiStoreOrder", isMultiOrder);
			shipmentExtnNode.setAttribute("ExtnFIStatus", "UPDATE");
			shipmentExtnNode.setAttribute("ExtnServiceLineReferenceNumber", strExtnHostLineFordel);
			shipmentExtnNode.setAttribute("ExtnTypeOfService", "DS");
			
			
			// These elements come from the last line's Order and are added under the root of the
			// result.
			if (!YFCCommon.isVoid(instructionEle)) {
				XMLUtil.appendChild(docOutHDGetShipmentList, eleOutHDGetShipmentList, instructionEle);
			}
			if (!YFCCommon.isVoid(paymentMethodsEle)) {
				XMLUtil.appendChild(docOutHDGetShipmentList, eleOutHDGetShipmentList, paymentMethodsEle);
			}
			if (!YFCCommon.isVoid(ctrEle)) {
				XMLUtil.appendChild(docOutHDGetShipmentList, eleOutHDGetShipmentList, ctrEle);
			}
			HDPrepareFIMessage prepareFIMsg = new HDPrepareFIMessage();
			// The message goes to the queue only after removeInstruction has run on the assembled
			// document.
			prepareFIMsg.removeInstruction(env, docOutHDGetShipmentList);
			CommonUtil.invokeService(env, "HDPublishFINotificationToQueue", docOutHDGetShipmentList);
		}

	}

	/**
	 * Builds the HDGetShipmentList input: a Shipment with ShipNode and a single ShipmentLine
	 * carrying the order header key.
	 */
	private YFCDocument creategetShipmentListInputFI(String strNodeKey, String headerKey) {
		debug("Entering creategetShipmentListInput method - Start");
		YFCDocument getShipInDoc = YFCDocument.createDocument("Shipment");

		getShipInDoc.getDocumentElement().setAttribute("ShipNode", strNodeKey);

		YFCElement shipLinesEle = getShipInDoc.createElement("ShipmentLines");
		YFCElement shipLine = shipLinesEle.createChild("ShipmentLine");
		shipLine.setAttribute("OrderHeaderKey", headerKey);

		shipLinesEle.appendChild(shipLine);

		getShipInDoc.getDocumentElement().appendChild(shipLinesEle);
		YFCElement shipRootEle = getShipInDoc.getDocumentElement();

		// With BETWEEN, only shipments whose status lies from 1100.10 to 8999 are returned.
		shipRootEle.setAttribute("StatusQryType", "BETWEEN");
		shipRootEle.setAttribute("FromStatus", "1100.10");
		shipRootEle.setAttribute("ToStatus", "8999");
		debug("Leaving creategetShipmentListInput method - End");

		return getShipInDoc;
	}

	private void debug(String aMsg) {

		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}

	}

}
