package com.lanladex.sterling.notifcations.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.api.HDHandleMamaOnOrderAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the pick complete notification from the getOrderList output of the order named by the
 * input's host order reference. It drops lines not tendered or not in the message and publishes
 * through services.
 */
public class HDPrepareNotification extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDPrepareNotification.class);
	/**
	 * Captured once when the class loads, so a later change to the log level is not seen by
	 * debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Prepares and publishes the pick complete notification for the order,
	 * depending on the AnalyzeFor attribute of the input (PICK_COMPLETE or
	 * STORE_TENDER).
	 * 
	 * @param aEnvironment
	 *            - Environment variable for Service
	 * @param aInputDoc
	 *            - type Document
	 * @return the input document, unchanged
	 * @throws Exception
	 */
	public Document prepareNotification(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {

		debug("Input to HDPrepareNotification" + XMLUtil.getXMLString(aInputDoc));
		YFCDocument yfcDocument = YFCDocument.getDocumentFor(aInputDoc);
		boolean sendNotification = false;
		String tenderorCompleteXML = "NOSEND";
		YFCElement yfsInRootElement = yfcDocument.getDocumentElement();
		String strAnalyzeFor = yfsInRootElement.getAttribute("AnalyzeFor");
		YFCDocument statusNotificationDoc = null;
		YFCDocument getOrderListOutDoc = null;
		String orderRef = null;
		// An empty or unrecognised AnalyzeFor does nothing and returns the input as received.
		if (!XMLUtil.isVoid(strAnalyzeFor)) {
			if ("PICK_COMPLETE".equals(strAnalyzeFor)) {

				YFCElement inextnEle = yfcDocument.getDocumentElement()
						.getChildElement("Extn");
				// PICK_COMPLETE input must carry an Extn child on the root, because getAttribute
				// is called on it directly.
				orderRef = inextnEle
						.getAttribute("ExtnHostOrderReference");

				// Selects only the first OrderLine of each ShipNode: a line is skipped when an
				// earlier sibling has the same ShipNode. For nodes A, B, A this yields the first A
				// line and the B line.
				NodeList uniqueShipNodeOrderLineList = XPathUtil.getNodeList(
						aInputDoc,
						"/Order/OrderLines/OrderLine[not(@ShipNode=preceding-sibling::OrderLine/@ShipNode)]");

				// get the order list api for input of host order reference
				getOrderListOutDoc = getOrderListOutput(orderRef, aEnvironment);

				// Both handlers publish as a side effect. prepareNotification always returns the
				// input unchanged, whatever the handlers return.
				statusNotificationDoc = handlePickComplete(aEnvironment,
						uniqueShipNodeOrderLineList, getOrderListOutDoc,
						sendNotification, aInputDoc);
			} else if ("STORE_TENDER".equals(strAnalyzeFor)) {
				// For STORE_TENDER the ship node is read from the root element, not from the
				// shipments.
				String shipNode = yfcDocument.getDocumentElement().getAttribute(
						"ShipNode");
				orderRef = XPathUtil
						.getString(
								yfcDocument.getDocument(),
								"/Shipments/Shipment/ShipmentLines/ShipmentLine/Order/Extn/@ExtnHostOrderReference");

				// Only a null reference raises EXTN_10061. The error is passed through
				// YFCException so that the thrown YFSException carries its XML error buffer.
				if (orderRef == null) {
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_10061");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb
							.append("HostOrderReference for the order is empty");
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				} else {
					// get the order list api for input of host order reference
					getOrderListOutDoc = getOrderListOutput(orderRef,
							aEnvironment);
				}
				statusNotificationDoc = handleStoreTender(aEnvironment,
						shipNode, getOrderListOutDoc, tenderorCompleteXML,
						aInputDoc);
			}
		}
		debug("Leaving prepareNotification method - End" + aInputDoc);
		return aInputDoc;

	}

	/**
	 * Handles a store tender message: checks the order lines of the ship node,
	 * removes the lines not in the tendered shipments and publishes the pick
	 * complete notification when the lines are fully tendered.
	 * 
	 * @param aEnvironment
	 *            - Environment variable for Service
	 * @param shipNode
	 *            - ship node of the shipment
	 * @param getOrderListOutDoc
	 *            - getOrderList output
	 * @param pickCompleteOrTenderXML
	 *            - initial check result
	 * @param aInputDoc
	 *            - type Document
	 * @return the getOrderList output
	 * @throws Exception
	 */
	private YFCDocument handleStoreTender(YFSEnvironment aEnvironment,
			String shipNode, YFCDocument getOrderListOutDoc,
			String pickCompleteOrTenderXML, Document aInputDoc) throws Exception {
		debug("Entering handleStoreTender method - Start");
		debug(" Input of handleStoreTender method : " + aInputDoc);

		// The lines are taken from the getOrderList document itself, so the check below removes
		// lines from that document in place.
		NodeList orderLineList = XPathUtil.getNodeList(
				getOrderListOutDoc.getDocument(),
				"//OrderLine[@ShipNode='" + shipNode + "']");

		// The check runs on every line of the ship node before removeUnwantedLines narrows the
		// order to the tendered shipments. The result is "Y" or "NOSEND" whatever value is passed
		// in.
		pickCompleteOrTenderXML = checkIfPickedForStoreTender(
				pickCompleteOrTenderXML, orderLineList);

		ArrayList<String> shipNodeList = new ArrayList<String>();
		shipNodeList.add(shipNode);

		// method call to remove the line from Order_getOrderlist output xml
		removeUnwantedLines(aEnvironment, shipNodeList, getOrderListOutDoc,
				aInputDoc);

		// create a xml and place order under it
		YFCDocument yfcOrderDoc = YFCDocument.createDocument("Order");
		yfcOrderDoc = createOrderDoc(yfcOrderDoc, getOrderListOutDoc);

		// Affected node is made here and the shipnode is set on it
		YFCElement affectedNodes = yfcOrderDoc.getDocumentElement().createChild(
				"AffectedNodes");
		YFCElement affectedNode = affectedNodes.createChild("AffectedNode");
		affectedNode.setAttribute("ExtnAffectedNode", shipNode);
		// If createChild has already attached these nodes, appendChild only moves them to the end,
		// because DOM never holds a node twice.
		affectedNodes.appendChild(affectedNode);
		yfcOrderDoc.getDocumentElement().appendChild(affectedNodes);
		// make the required change as per mapping document
		copyTranQty(yfcOrderDoc);

		// if nothing is tendered then nothing to be send
		if ("Y".equals(pickCompleteOrTenderXML)) {
			// set the message type
			affectedNode.setAttribute("ExtnMessageType", "PICK_COMPLETE");
			debug("In HDPrepareNotification calling HDPublishNotificationToQueue with Input: "+yfcOrderDoc);
			// The order document goes through HDNotificationStoreTZ first. The queue receives that
			// service's output, while the emptiness check below reads the document sent in.
			Document yfcOrderDocument = CommonUtil.invokeService(aEnvironment,"HDNotificationStoreTZ",yfcOrderDoc.getDocument());
			// publish only when order lines are left
			if(XMLUtil.getChildElement(yfcOrderDoc.getDocument().getDocumentElement(),"OrderLines").hasChildNodes()){
			CommonUtil.invokeService(aEnvironment,"HDPublishToPickConfirmNotifyQ",yfcOrderDocument);
			}

		} else if ("N".equals(pickCompleteOrTenderXML)) {
			affectedNode.setAttribute("ExtnMessageType", "STORE_TENDER");

		}
		debug("Leaving handleStoreTender method - End" + getOrderListOutDoc);
		return getOrderListOutDoc;
	}

	/**
	 * Sets the cancelled quantity on the line Extn and copies the ordered
	 * quantities from OrderLineTranQuantity onto each order line.
	 * 
	 * @param yfcOrderDoc
	 *            - order document
	 */
	private void copyTranQty(YFCDocument yfcOrderDoc) {

		debug("Entering copyTranQty method - Start");
		debug(" Input of copyTranQty method : " + yfcOrderDoc);
		YFCNodeList<YFCElement> orderLineList = yfcOrderDoc.getElementsByTagName("OrderLine");

		int orderLinelen = orderLineList.getLength();

		for (int count = 0; count < orderLinelen; count++) {
			YFCElement orderLine = orderLineList.item(count);

			// The cancelled quantity is computed from the line as it stands, before OrderedQty and
			// OriginalOrderedQty are replaced below.
			double cancelledQty = getCancelledQtyInOrderedSKU(orderLine);

			// This is the first Extn under the line in document order, which may belong to a
			// nested element.
			YFCElement orderLineExtn = orderLine
					.getElementsByTagName("Extn").item(0);
			if (null != orderLineExtn) {
				orderLineExtn.setAttribute("ExtnCancelQuantity",
						cancelledQty);
			}

			YFCElement orderLineTranQty = orderLine
					.getElementsByTagName("OrderLineTranQuantity").item(
							0);
			// When there is no OrderLineTranQuantity, the line keeps its own OrderedQty and
			// OriginalOrderedQty.
			if (!XMLUtil.isVoid(orderLineTranQty)) {
				orderLine.setAttribute("OrderedQty",
						orderLineTranQty.getAttribute("OrderedQty"));
				orderLine
						.setAttribute(
								"OriginalOrderedQty",
								orderLineTranQty
										.getAttribute("OriginalOrderedQty"));
			}
		}
		debug("Leaving copyTranQty method - End");
	}

	/**
	 * Returns a document holding the first Order element of the getOrderList
	 * output, or the given document when there is none.
	 * 
	 * @param yfcOrderDoc
	 *            - fallback document
	 * @param getOrderListOutDoc
	 *            - getOrderList output
	 * @return the order document
	 */
	private YFCDocument createOrderDoc(YFCDocument yfcOrderDoc,
			YFCDocument getOrderListOutDoc) {

		debug("Entering createOrderDoc method - Start");
		debug(" Input of createOrderDoc method : " + yfcOrderDoc);
		/**
		 * To take only order Element from the getOrderList output document and
		 * put it under the yfcOrderDoc's blank document
		 */
		YFCElement orderEle = getOrderListOutDoc
				.getElementsByTagName("Order").item(0);
		if (null != orderEle) {
			// The new document is parsed from the element's string form. Changes to it later do
			// not touch the getOrderList output.
			yfcOrderDoc = YFCDocument.getDocumentFor(orderEle.toString());
		}
		debug("Leaving createOrderDoc method - End" + yfcOrderDoc);
		return yfcOrderDoc;

	}

	/**
	 * Handles a pick complete message: checks the order lines of each unique
	 * ship node and publishes the pick complete notification when any line is
	 * fully tendered.
	 * 
	 * @param aEnvironment
	 *            - Environment variable for Service
	 * @param uniqueShipNodeOrderLineList
	 *            - input order lines with distinct ship nodes
	 * @param getOrderListOutDoc
	 *            - getOrderList output
	 * @param sendNotification
	 *            - initial flag
	 * @param aInputDoc
	 *            - type Document
	 * @return the getOrderList output
	 * @throws Exception
	 */
	private YFCDocument handlePickComplete(YFSEnvironment aEnvironment,
			NodeList uniqueShipNodeOrderLineList,
			YFCDocument getOrderListOutDoc, boolean sendNotification,
			Document aInputDoc) throws Exception {
		debug("Entering handlePickComplete method - Start");
		debug(" Input of handlePickComplete method : " + aInputDoc);
		int shipNodeLen = uniqueShipNodeOrderLineList.getLength();
		// Get the Unique Ship node from unique shipNode list
		ArrayList<String> shipNodeList = new ArrayList<String>();
		String strInLineType = null;
		for (int count = 0; count < shipNodeLen; count++) {
			Element inOrderLineEle = (Element) uniqueShipNodeOrderLineList
					.item(count);
			String inShipNode = inOrderLineEle
					.getAttribute("ShipNode");
			strInLineType = inOrderLineEle.getAttribute("LineType");
			NodeList orderLinesToBeChecked = XPathUtil.getNodeList(
					getOrderListOutDoc.getDocument(),
					"//Order/OrderLines/OrderLine[@ShipNode='" + inShipNode
							+ "']");
			// The flag is carried across ship nodes and never reset, so it ends true if any node
			// had a fully tendered line.
			sendNotification = checkIfPickedForPickComplete(sendNotification,
					orderLinesToBeChecked);
			shipNodeList.add(inShipNode);
		}// the loop which takes the uniqueShipnodeOrder Line ends here

		// Nothing is removed, built or published unless some line was fully tendered.
		if (sendNotification) {
			// check if we need to remove the line or not
			removeUnwantedLines(aEnvironment, shipNodeList, getOrderListOutDoc,
					aInputDoc);

			YFCDocument yfcOrderDoc = YFCDocument.createDocument();
			yfcOrderDoc = createOrderDoc(yfcOrderDoc, getOrderListOutDoc);
			YFCElement affectedNodes = yfcOrderDoc.getDocumentElement()
					.createChild("AffectedNodes");
			yfcOrderDoc.getDocumentElement().appendChild(affectedNodes);
			int shipNodeSize = shipNodeList.size();
			// One AffectedNode element is made for each ship node.
			for (int j = 0; j < shipNodeSize; j++) {
				YFCElement affectedNode = affectedNodes.createChild("AffectedNode");
				affectedNodes.appendChild(affectedNode);
				affectedNode.setAttribute("ExtnAffectedNode", shipNodeList
						.get(j));
				affectedNode.setAttribute("ExtnMessageType", "PICK_COMPLETE");
			}
			// Quantities are copied after lines were removed, so only the surviving lines are
			// touched.
			copyTranQty(yfcOrderDoc);
			debug("In HDPrepareNotification handle pickComplete calling HDPublishNotificationToQueue with Input: "+yfcOrderDoc);
			Document yfcOrderDocument = CommonUtil.invokeService(aEnvironment,"HDNotificationStoreTZ",yfcOrderDoc.getDocument());
			// publish only when order lines are left
			if(XMLUtil.getChildElement(yfcOrderDoc.getDocument().getDocumentElement(),"OrderLines").hasChildNodes()){
			CommonUtil.invokeService(aEnvironment,"HDPublishToPickConfirmNotifyQ",yfcOrderDocument);
			}

		}
		debug("Leaving handlePickComplete method - End" + getOrderListOutDoc);
		return getOrderListOutDoc;
	}

	/**
	 * Removes from the getOrderList output the order lines that do not belong
	 * to the message: for store tender, the lines not in the input shipments;
	 * otherwise the lines removed by removeUnwantedLinesForPickComplete.
	 * 
	 * @param aEnvironment
	 *            - Environment variable for Service
	 * @param shipNodeList
	 *            - ship nodes of the message
	 * @param getOrderListOutDoc
	 *            - getOrderList output, changed in place
	 * @param aInputDoc
	 *            - type Document
	 * @throws Exception
	 */
	private void removeUnwantedLines(YFSEnvironment aEnvironment,
			ArrayList<String> shipNodeList, YFCDocument getOrderListOutDoc,
			Document aInputDoc) throws Exception {
		debug("Entering removeUnwantedLines method - Start");
		debug(" Input of removeUnwantedLines method : " + aInputDoc);
		Element eleRootIn = aInputDoc.getDocumentElement();
		String strAnalyzeFor = eleRootIn.getAttribute("AnalyzeFor");
		// AnalyzeFor is read again from the input, so the branch follows the message type rather
		// than the caller.
		if ("STORE_TENDER".equals(strAnalyzeFor)) {
			NodeList nlShipmentListIn = eleRootIn.getElementsByTagName("Shipment");
			int iShipmentCountIn = nlShipmentListIn.getLength();
			List<String> lsPrimeLineNo = new ArrayList<String>();

			for (int k = 0; k < iShipmentCountIn; k++) {
				Element eleShipment = (Element) nlShipmentListIn.item(k);
				Document docInShipment = XMLUtil.createDocument("Shipment");
				Element eleInShipment = docInShipment.getDocumentElement();
				String strShipmentNo = eleShipment.getAttribute("ShipmentNo");
				String strEnterpriseCode = eleShipment
				.getAttribute("EnterpriseCode");
				String strShipNode = eleShipment.getAttribute("ShipNode");
				// Each input Shipment is looked up by DocumentType "0001", EnterpriseCode,
				// ShipNode and ShipmentNo.
				eleInShipment.setAttribute("DocumentType", "0001");
				eleInShipment.setAttribute("EnterpriseCode", strEnterpriseCode);
				eleInShipment.setAttribute("ShipNode", strShipNode);
				eleInShipment.setAttribute("ShipmentNo", strShipmentNo);
				debug(" Input of getShipmentList api : " + docInShipment);
				Document docShipmentOut = CommonUtil.invokeAPI(aEnvironment,
						"global/template/api/getShipmentList_PrepareNotify.xml",
						"getShipmentList", docInShipment);
				debug(" Output of getShipmentList api : " + docShipmentOut);
				Element eleOut = docShipmentOut.getDocumentElement();
				// ShipmentLineNo values are gathered from the ShipmentLines of the current
				// Shipment only. Its getShipmentList output is matched against that set.
				NodeList nlShipmentLineListIn = eleShipment
				.getElementsByTagName("ShipmentLine");
				int iShipmentLineCountIn = nlShipmentLineListIn.getLength();
				List<String> lsShipmenttLineNo = new ArrayList<String>();

				for (int j = 0; j < iShipmentLineCountIn; j++) {
					Element eleShipmentLineIn = (Element) nlShipmentLineListIn
					.item(j);
					String strInShipmentLineNo = eleShipmentLineIn
					.getAttribute("ShipmentLineNo");
					lsShipmenttLineNo.add(strInShipmentLineNo);
				}

				NodeList nlShipmentLineList = eleOut
				.getElementsByTagName("ShipmentLine");
				int iShipmentLineCount = nlShipmentLineList.getLength();

				for (int i = 0; i < iShipmentLineCount; i++) {
					Element eleShipmentLine = (Element) nlShipmentLineList.item(i);
					String strPrimeLineNo = eleShipmentLine
					.getAttribute("PrimeLineNo");
					String strShipmentLineNo = eleShipmentLine
					.getAttribute("ShipmentLineNo");
					if (lsShipmenttLineNo.contains(strShipmentLineNo)) {
						lsPrimeLineNo.add(strPrimeLineNo);
					}
				}
			}
			// An order line survives only when its PrimeLineNo matched an input shipment line in
			// some shipment. With no input shipments, every order line is removed.
			NodeList orderLinesToBeRemoved = XPathUtil.getNodeList(
					getOrderListOutDoc.getDocument(),
			"//Order/OrderLines/OrderLine");
			int olRemoveCount = orderLinesToBeRemoved.getLength();
			for (int rmcounter = 0; rmcounter < olRemoveCount; rmcounter++) {

				Node olReoveNode = orderLinesToBeRemoved.item(rmcounter);
				String strPrimeLineNoOut = ((Element) olReoveNode)
				.getAttribute("PrimeLineNo");
				if (!lsPrimeLineNo.contains(strPrimeLineNoOut)) {

					olReoveNode.getParentNode().removeChild(olReoveNode);
				}
			}

		} else {
			// method to check the minimum line status and remove the lines if
			// required
			removeUnwantedLinesForPickComplete(getOrderListOutDoc, aInputDoc);

		}
		debug("Leaving removeUnwantedLines method - End" + getOrderListOutDoc);

	}

	/**
	 * Removes from the getOrderList output the order lines that are not in the
	 * input, or whose minimum line status is below 3350.200 or equals 9000.
	 * 
	 * @param getOrderListOutDoc
	 *            - getOrderList output, changed in place
	 * @param aInputDoc
	 *            - type Document
	 * @throws Exception
	 */
	private void removeUnwantedLinesForPickComplete(
			YFCDocument getOrderListOutDoc, Document aInputDoc)
			throws Exception {
		debug("Entering removeUnwantedLinesForPickComplete method - Start");
		debug(" Input of removeUnwantedLinesForPickComplete method : " + aInputDoc);
		List<String> lsOrderLineKey = new ArrayList<String>();
		NodeList orderLinesToBeRemoved = XPathUtil.getNodeList(aInputDoc,
		"//Order/OrderLines/OrderLine");
		int olRemoveCount = orderLinesToBeRemoved.getLength();
		for (int rmcounter = 0; rmcounter < olRemoveCount; rmcounter++) {

			Node olReoveNode = orderLinesToBeRemoved.item(rmcounter);
			String strOrderLineKey = ((Element) olReoveNode)
			.getAttribute("OrderLineKey");
			lsOrderLineKey.add(strOrderLineKey);
		}

		NodeList orderLinesToBeRemoved1 = XPathUtil.getNodeList(
				getOrderListOutDoc.getDocument(),
		"//Order/OrderLines/OrderLine");
		int olRemoveCount1 = orderLinesToBeRemoved1.getLength();
		for (int rmcounter1 = 0; rmcounter1 < olRemoveCount1; rmcounter1++) {
			Node olReoveNode1 = orderLinesToBeRemoved1.item(rmcounter1);
			String strOrderLineKeyOut = ((Element) olReoveNode1)
			.getAttribute("OrderLineKey");
			String minLineStatus = ((Element) olReoveNode1)
			.getAttribute("MinLineStatus");
			// Every line in the getOrderList output must carry a numeric MinLineStatus. An empty
			// or non-numeric value throws NumberFormatException here.
			Double minLineStatuDb = Double.valueOf(minLineStatus);
			int isEquals = Double.compare(minLineStatuDb, Double
					.valueOf("9000"));

			// Lines absent from the input by OrderLineKey are dropped first. Lines that are
			// present are still dropped by status.
			if (!lsOrderLineKey.contains(strOrderLineKeyOut)) {

				olReoveNode1.getParentNode().removeChild(olReoveNode1);
			} else if (minLineStatuDb < Double.valueOf("3350.200")
					|| isEquals == 0) {

				olReoveNode1.getParentNode().removeChild(olReoveNode1);
			}

		}
		debug("Leaving removeUnwantedLinesForPickComplete method - End" + getOrderListOutDoc);

	}

	/**
	 * Calls getOrderList for the given host order reference.
	 * 
	 * @param orderRef
	 *            - host order reference
	 * @param aEnvironment
	 *            - Environment variable for Service
	 * @return the getOrderList output
	 * @throws Exception
	 */
	private YFCDocument getOrderListOutput(String orderRef,
			YFSEnvironment aEnvironment) throws Exception {
		debug("Entering getOrderListOutput method - Start");
		debug(" Input of getOrderListOutput method : " + orderRef);
		YFCDocument getOrderDetails = YFCDocument.createDocument("Order");
		// A null reference sends getOrderList a bare Order element with no Extn criteria.
		if (null != orderRef) {
			getOrderDetails.getDocumentElement().createChild("Extn")
					.setAttribute("ExtnHostOrderReference",
							orderRef);
		}
		debug(" Input of getOrderList api: " + getOrderDetails.getDocument());
		YFCDocument getOrderOut = YFCDocument
				.getDocumentFor(CommonUtil
						.invokeAPI(
								aEnvironment,
								"global/template/api/get_Order_List_Pick_Notify_Remainder.xml",
								"getOrderList", getOrderDetails.getDocument()));
		debug("Leaving getOrderListOutput method - End"
				+ getOrderOut.getDocument());
		return getOrderOut;
	}

	/**
	 * Builds an XPath ship node condition from the given ship nodes.
	 * 
	 * @param shipNodeList
	 *            - ship nodes
	 * @return the condition string
	 */
	private String makeStringForXpath(ArrayList<String> shipNodeList) {
		debug("Entering makeStringForXpath method - Start");
		int shipNodeSize = shipNodeList.size();
		String shipNodeString = null;
		for (int j = 0; j < shipNodeSize; j++) {
			shipNodeString = "@ShipNode!='" + shipNodeList.get(j) + "'";
			if (j != shipNodeSize - 1) {

				shipNodeString = shipNodeString + " or ";

			}
		}
		debug("Leaving makeStringForXpath method - End" + shipNodeString);
		return shipNodeString;

	}

	/**
	 * Checks the order lines for a store tender: returns "Y" when a line at or
	 * above status 3350.200 is fully tendered, otherwise "NOSEND". Lines at or
	 * above that status that are not fully tendered are removed.
	 * 
	 * @param pickCompleteOrTenderXML
	 *            - initial value, not used
	 * @param orderLinesToBeChecked
	 *            - order lines to check
	 * @return "Y" or "NOSEND"
	 * @throws Exception
	 */
	private String checkIfPickedForStoreTender(String pickCompleteOrTenderXML,
			NodeList orderLinesToBeChecked) throws Exception {
		debug("Entering checkIfPickedForStoreTender method - Start");
		debug(" Input of checkIfPickedForStoreTender method : " + pickCompleteOrTenderXML);
		// The incoming value is always replaced, so the result depends only on the lines checked.
		pickCompleteOrTenderXML = "NOSEND";
		int olCount = orderLinesToBeChecked.getLength();
		for (int counter = 0; counter < olCount; counter++) {
			Node inOrderlineNode = orderLinesToBeChecked.item(counter);
			Element inOrderLineToBeCheckedEle = (Element) orderLinesToBeChecked
					.item(counter);
			XPathUtil.getString(inOrderlineNode,
					"Extn/@ExtnHostOrderLineReference");
			String minLineStatus = inOrderLineToBeCheckedEle
					.getAttribute("MinLineStatus");
			Double minLineStatuDb = Double.valueOf(minLineStatus);

			boolean tenderEqualsOrdered = false;
			tenderEqualsOrdered = isTenderEqualsOrdered(inOrderLineToBeCheckedEle);

			// Lines below 3350.200 are neither counted nor removed. Lines at or above it are kept
			// only when fully tendered, and a single such line turns the result into "Y".
			if (minLineStatuDb >= Double.valueOf("3350.200")) {
				if (tenderEqualsOrdered) {
					pickCompleteOrTenderXML = "Y";
				} else {
					inOrderLineToBeCheckedEle.getParentNode().removeChild(
							inOrderLineToBeCheckedEle);
				}
			}
		}
		debug("Leaving checkIfPickedForStoreTender method - End" + pickCompleteOrTenderXML);
		return pickCompleteOrTenderXML;

	}

	/**
	 * Checks the order lines for a pick complete: sets the flag when a line is
	 * fully tendered and removes the lines that are not.
	 * 
	 * @param sendNotification
	 *            - current flag
	 * @param orderLinesToBeChecked
	 *            - order lines to check
	 * @return whether the notification has to be sent
	 * @throws Exception
	 */
	private boolean checkIfPickedForPickComplete(boolean sendNotification,
			NodeList orderLinesToBeChecked) throws Exception {
		debug("Entering checkIfPickedForPickComplete method - Start");
		debug(" Input of checkIfPickedForPickComplete method : " + sendNotification);
		int olCount1 = orderLinesToBeChecked.getLength();
		for (int counter = 0; counter < olCount1; counter++) {
			Node inOrderlineNode = orderLinesToBeChecked.item(counter);
			Element inOrderLineToBeCheckedEle = (Element) orderLinesToBeChecked
					.item(counter);
			XPathUtil.getString(inOrderlineNode,
					"Extn/@ExtnHostOrderLineReference");
			String minLineStatus = inOrderLineToBeCheckedEle
					.getAttribute("MinLineStatus");
			Double.valueOf(minLineStatus);
			inOrderLineToBeCheckedEle.getAttribute("LineType");

			// check for the tender qty equals ordered qty
			boolean tenderEqualsOrdered = false;
			tenderEqualsOrdered = isTenderEqualsOrdered(inOrderLineToBeCheckedEle);
			// A single fully tendered line on any ship node is enough to send. Lines not fully
			// tendered are removed from the getOrderList output either way.
			if (tenderEqualsOrdered) {
				sendNotification = true;
			} else {
				// remove the line not tendered
				inOrderLineToBeCheckedEle.getParentNode().removeChild(
						inOrderLineToBeCheckedEle);
			}
		}
		debug("Leaving checkIfPickedForPickComplete method - End::" + sendNotification);
		return sendNotification;
	}

	/**
	 * Checks whether the tendered quantity of the line is at least its ordered
	 * quantity.
	 * 
	 * @param inOrderLineToBeCheckedEle
	 *            - order line
	 * @return true when the ordered quantity does not exceed the tendered one
	 */
	private boolean isTenderEqualsOrdered(Element inOrderLineToBeCheckedEle) {

		debug("Entering isTenderEqualsOrdered method - Start");
		debug(" Input of isTenderEqualsOrdered method : " + inOrderLineToBeCheckedEle.toString());
		Element orderlineTranEle = (Element) inOrderLineToBeCheckedEle
				.getElementsByTagName("OrderLineTranQuantity").item(0);
		// getElementsByTagName searches all descendants, so this is the first Extn anywhere under
		// the line, not only a direct child.
		Element orderlineExtnEle = (Element) inOrderLineToBeCheckedEle
				.getElementsByTagName("Extn").item(0);
		// Without an OrderLineTranQuantity the ordered quantity stays 0. A missing or empty
		// ExtnTenderQuantity counts as 0.
		Double orderedQty = 0.00;
		if (null != orderlineTranEle) {
			// An OrderLineTranQuantity with an empty OrderedQty throws NumberFormatException.
			orderedQty = Double.valueOf(orderlineTranEle
					.getAttribute("OrderedQty"));
		}
		Double tenderQty = 0.00;

		if (null != orderlineExtnEle
				&& !orderlineExtnEle.getAttribute("ExtnTenderQuantity")
						.isEmpty()) {
			tenderQty = Double.valueOf(orderlineExtnEle
					.getAttribute("ExtnTenderQuantity"));
		}
		// Ordered 5 with tender 5 gives true, and ordered 5 with tender 3 gives false. With no
		// OrderLineTranQuantity, 0 is compared against a non-negative tender, so the result is
		// true.
		if (Double.compare(orderedQty, tenderQty) <= 0) {
			debug("Leaving isTenderEqualsOrdered method - End");
			return true;
		}
		debug("Leaving isTenderEqualsOrdered method - End");
		return false;
	}

	/**
	 * Calculate the cancelled quantity for a SKU. This method take the
	 * orderlineRecord as input and calaculates the cancelled quantity.
	 * 
	 * @param orderLineEle
	 * @return
	 */
	public double getCancelledQtyInOrderedSKU(YFCElement orderLineEle) {
		debug("Entering getCancelledQtyInOrderedSKU method - Start");
		debug(" Input of getCancelledQtyInOrderedSKU method : " + orderLineEle.toString());
		YFCElement orderStatusEle = null;
		HDHandleMamaOnOrderAPI handleMamaAPI = new HDHandleMamaOnOrderAPI();
		double conversionFactorDbl = handleMamaAPI
				.getMamaConversionFactor(orderLineEle);
		double cancelledQty = 0;
		YFCElement orderStatusesEle = orderLineEle
				.getChildElement("OrderStatuses");
		if (!YFCElement.isVoid(orderStatusesEle)) {

			YFCIterable<YFCElement> orderStatusItr = orderStatusesEle
					.getChildren("OrderStatus");

			if (!YFCObject.isVoid(orderStatusItr)) {
				while (orderStatusItr.hasNext()) {
					orderStatusEle = orderStatusItr.next();
					if ("9000"
							.equalsIgnoreCase(orderStatusEle
									.getAttribute("Status"))) {
						// Only StatusQty in status "9000" is summed. It is divided by the
						// conversion factor unless that factor is 0. For factor 4 with StatusQty 8
						// and 4, the result is 3.
						if (conversionFactorDbl != 0) {
							cancelledQty += orderStatusEle
									.getDoubleAttribute("StatusQty")
									/ conversionFactorDbl;
						} else {
							cancelledQty += orderStatusEle
									.getDoubleAttribute("StatusQty");
						}
					}

				}
			}
		}
		debug("Leaving getCancelledQtyInOrderedSKU method - End" + cancelledQty);
		return cancelledQty;
	}

	/**
	 * Logs the message when debug logging is enabled.
	 * @param aMsg
	 */
	private void debug(String aMsg ){
		// Message strings are built by the callers before this check, including XML serialization,
		// even when debug is off.
		if(mIsDebugEnabled){
			mLogger.debug( aMsg );
		}
	}
}
