/*
 * Builds and publishes FI messages from a multi-API input that holds Shipment elements and a
 * changeOrder call. Shipments not marked ExtnFINeeded="N" are copied into a working Shipments
 * document and grouped by ShipNode and OrderHeaderKey. Each group goes through HDPrepareFIMessage,
 * has its shipment lines passed to changeShipment, and is published to the
 * HDPublishFINotificationToQueue service. Before grouping, ship nodes are gathered from
 * auto-refund order lines and from instructions whose ExtnStore matches an ExtnStore common code.
 * Any of those nodes not covered by a group then gets its own order-level message. The returned
 * document is the last group message, or an empty Shipments document.
 */
package com.lanladex.sterling.fi.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stateless apart from the static logger fields, so a new instance can serve each call.
 */
public class HDFIUpdateAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDFIUpdateAPI.class);
	/**
	 * Read once when the class loads, so a log level changed later has no effect on this flag.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * This method prepares <Shipment> message for sending it to FI application.
	 * Mainly it groups the Shipments by ShipNode and OrderHeaderKey and
	 * publishes one FI message per group.
	 * 
	 * @param aEnvironment
	 *            - Environment variable
	 * @param aInputDoc
	 *            - Input XML to the API
	 * @return - the last FI message sent, or an empty Shipments document
	 * @throws Exception
	 */
	public Document processFIUpdate(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		if (mIsDebugEnabled) {
			debug("Entering processFIUpdate method");
		}

		YFCDocument yfcaInputDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCNodeList<YFCElement> shipmentNLForFI = yfcaInputDoc
				.getElementsByTagName("Shipment");

		// Runs before grouping and reads only aInputDoc, so the later edits to the working
		// Shipments document do not affect which ship nodes it finds.
		List<String> autoRefundInsList = processAutoRefundAndInsUpdate(
				aEnvironment, aInputDoc);
		//get the shipment keylist
		ArrayList<String> shipmentKeyList = new ArrayList<String>();
		int shipLen = shipmentNLForFI.getLength();

		Document fiMessageDoc = null;

		YFCDocument shipmentsDoc = YFCDocument
				.createDocument("Shipments");
		for (int i = 0; i < shipLen; i++) {
			YFCElement shipEle = shipmentNLForFI.item(i);
			String fiNeeded = shipEle
					.getAttribute("ExtnFINeeded");
			String shipmentKeyString = shipEle
					.getAttribute("ShipmentKey");
			//Add shipmentKey to List for the changeShipment call on its ShipmentLines
			shipmentKeyList.add(shipmentKeyString);

			// A shipment with no ExtnFINeeded attribute is treated as needing FI, because only the
			// exact value "N" excludes it.
			if (!"N".equals(fiNeeded)) {
				YFCNodeList<YFCElement> shiplineInputNL = shipEle
						.getElementsByTagName("ShipmentLine");
				YFCElement shipmLineElement = shiplineInputNL
						.item(0);
				String orderHeaderKey = "";
				// A shipment with no ShipmentLine is grouped under an empty OrderHeaderKey.
				if (null != shipmLineElement) {
					orderHeaderKey = shipmLineElement
							.getAttribute("OrderHeaderKey");
				}
				// This writes OrderHeaderKey onto the input shipment before it is copied, so the
				// grouping attribute is on both the input and the copy.
				shipEle.setAttribute("OrderHeaderKey",
						orderHeaderKey);
				shipmentsDoc.getDocumentElement().importNode(shipEle);
			}
		}

		//Get shipment List
		YFCNodeList<YFCElement> shipmentList = shipmentsDoc
				.getElementsByTagName("Shipment");

		List<String> fiList = new ArrayList<String>();
		// Each pass takes the key pair of the first remaining shipment and removes every shipment
		// with that pair at the end of the pass. The loop ends only when those removals leave this
		// list empty.
		while (shipmentList.getLength() > 0) {
			YFCDocument shipsDoc = YFCDocument
					.createDocument("Shipments");

			String orderHeaderKey = shipmentList.item(0)
					.getAttribute("OrderHeaderKey");
			String shipNode = shipmentList.item(0)
					.getAttribute("ShipNode");
			// string(@ShipNode) turns a missing ShipNode into "", which matches the null-to-""
			// substitution. For example, a first shipment with ShipNode S1 and OrderHeaderKey K1
			// selects every working shipment that has both S1 and K1.
			NodeList shipmentNLForFISentNL = XPathUtil.getNodeList(shipmentsDoc
					.getDocument(), "//" + "Shipments" + "/"
					+ "Shipment" + "[string(@"
					+ "ShipNode" + ")='" + (null == shipNode ? "" : shipNode) + "' and @"
					+ "OrderHeaderKey" + "='"
					+ orderHeaderKey + "']");
			int shipLenCount = shipmentNLForFISentNL.getLength();

			// copy only the shipments of this ShipNode and OrderHeaderKey
			for (int l = 0; l < shipLenCount; l++) {
				// The shipments are deep-copied into the group document, so removing the originals
				// from shipmentsDoc later leaves the message intact.
				shipsDoc.getDocument().getDocumentElement().appendChild(
						shipsDoc.getDocument().importNode(
								shipmentNLForFISentNL.item(l), true));
			}

			// Records the nodes already published in this call. sendFIforAutoRefundAndInsUpdate
			// uses this list to skip nodes that already got a message.
			fiList.add(shipNode);
			HDPrepareFIMessage prepareMessage = new HDPrepareFIMessage();
			fiMessageDoc = prepareMessage.prepareFIMessage(aEnvironment,
					shipsDoc.getDocument());

			//Call changeShipment for the shipments in the FI message
			saveSipmentLineExtnAttr(aEnvironment, fiMessageDoc, shipmentKeyList);

			// ShipNode and the generation time in epoch milliseconds are stamped on the message
			// root.
			fiMessageDoc.getDocumentElement().setAttribute(
					"ShipNode", shipNode);
			fiMessageDoc.getDocumentElement().setAttribute(
					"ExtnMessageGeneratedTime",
					String.valueOf(Calendar.getInstance().getTimeInMillis()));
			prepareMessage.moveInstructions(fiMessageDoc);
			prepareMessage.removeInstruction(aEnvironment, fiMessageDoc);
			// All input shipments are scanned, not just this group. The XPath lookup returns
			// nothing for shipments outside this message, so ExtnFIStatus is copied only onto
			// shipments present in it.
			for (int i = 0; i < shipLen; i++) {
				YFCElement shipEle = shipmentNLForFI.item(i);
				String fiStaus = shipEle
						.getAttribute("ExtnFIStatus");

				// Only the value RELEASE_AFTER_PICK is carried over onto the message's
				// Shipment/Extn.
				if (null != fiStaus && fiStaus.length() > 0
						&& fiStaus.equals("RELEASE_AFTER_PICK")) {

					String shipmentKeyString = shipEle
							.getAttribute("ShipmentKey");

					Element shipmentExtnElement = (Element) XPathUtil.getNode(
							fiMessageDoc, "//"
									+ "Shipment" + "[@"
									+ "ShipmentKey" + "='"
									+ shipmentKeyString + "']/"
									+ "Extn" + "");
					if (null != shipmentExtnElement) {
						shipmentExtnElement.setAttribute(
								"ExtnFIStatus", fiStaus);
					}
				}

			}

			// check if cancellation is done after Pick
			checkIfCancelAfterPick(yfcaInputDoc);

			if (mIsDebugEnabled) {
				debug("Input to HDPublishFINotificationToQueue service is :: "
						+ fiMessageDoc);
			}
			CommonUtil.invokeService(aEnvironment,
					"HDPublishFINotificationToQueue",
					fiMessageDoc);

			//Remove the sent shipments from the list
			for (int n = 0; n < shipLenCount; n++) {
				Node shipmentsEle = shipmentNLForFISentNL.item(n).getParentNode();
				shipmentsEle.removeChild(shipmentNLForFISentNL.item(n));
			}
		} //End of while
		// After the loop, fiMessageDoc is the last group message. The callee reassigns only its
		// own parameter, so the messages it publishes are never returned.
		if (!autoRefundInsList.isEmpty()) {
			sendFIforAutoRefundAndInsUpdate(aEnvironment, aInputDoc,
					fiMessageDoc, autoRefundInsList, fiList);
		}
		// Reached when no input shipment qualified for FI, so the caller still receives a non-null
		// document.
		if (fiMessageDoc == null) {

			fiMessageDoc = XMLUtil.createDocument("Shipments");
		}

		if (mIsDebugEnabled) {
			debug("Leaving processFIUpdate method");
		}		
		return fiMessageDoc;
	}

	/**
	* This method will check whether OrderLine is present in Changed Order and if OrderLine is Cancelled after Pick
	* @param yfcaInputDoc
	* @return isCancellAfterPick
	**/
	private boolean checkIfCancelAfterPick(YFCDocument yfcaInputDoc) {

		// Every OrderLine in the input document is scanned, including lines nested under any API
		// element.
		YFCNodeList<YFCElement> orderLineNLForFI = yfcaInputDoc
				.getElementsByTagName("OrderLine");
		boolean isCancellAfterPick = false;
		int orderLineLen = orderLineNLForFI.getLength();
		if (orderLineLen > 0) {
			for (int i = 0; i < orderLineLen; i++) {
				YFCElement orderLineEle = orderLineNLForFI.item(i);
				YFCElement orderLineExtnEle = orderLineEle
						.getChildElement("Extn");
				if (null == orderLineExtnEle) {
					continue;
				}
				String strOLCancellQty = orderLineExtnEle
						.getAttribute("ExtnQuantityToCancel");
				// Lines without an Extn or without ExtnQuantityToCancel leave the flag unchanged.
				// A non-numeric value makes parseDouble throw NumberFormatException.
				if (!YFCCommon.isVoid(strOLCancellQty)) {
					Double cancellQty = Double.parseDouble(strOLCancellQty);
					if (cancellQty >= 0) {
						isCancellAfterPick = false;
						YFCNodeList<YFCElement> orderLineStatusesNL = orderLineEle
								.getElementsByTagName("OrderStatus");

						int orderLineStatusLen = orderLineStatusesNL
								.getLength();
						if (orderLineStatusLen > 0) {
							for (int j = 0; j < orderLineStatusLen; j++) {
								YFCElement orderLineStatusEle = orderLineStatusesNL
										.item(j);

								String strOLStatus = orderLineStatusEle
										.getAttribute("Status");
								// A single OrderStatus of 3200 or 3350.200 under the line is
								// enough to set the flag.
								if (!YFCCommon.isVoid(strOLStatus)
										&& (strOLStatus
												.equals("3200")
												|| strOLStatus
														.equals("3350.200"))) {
									isCancellAfterPick = true;
									break;
								}
							}
						}
					}
				}

			}
		}
		return isCancellAfterPick;
	}

	/*
	 * This method finds the ShipNodes for which there is an auto refund and the ins has to be updated in FI
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return list of those ShipNodes
	 * @throws Exception
	 */
	private List<String> processAutoRefundAndInsUpdate(
			YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		if (mIsDebugEnabled) {
			debug("Entering processAutoRefundAndInsUpdate method");
		}

		List<String> shipNodesList = new ArrayList<String>();
		// The path starts from the document node, so it matches only when the root element is
		// MultiApi and the changeOrder input is under it.
		NodeList autoRefundNodeList = XPathUtil
				.getNodeListUsingCachedXPath(
						aInputDoc,
						"MultiApi/API[@Name='changeOrder']/Input/Order/OrderLines/OrderLine/Extn[@ExtnAutoReturnRefund='Y']");
		if (!YFCObject.isVoid(autoRefundNodeList)) {
			int autoRefundLineCount = autoRefundNodeList.getLength();
			Element autoRefundElement = null;
			Element orderLineElement = null;
			String shipNode = null;
			for (int i = 0; i < autoRefundLineCount; i++) {
				autoRefundElement = (Element) autoRefundNodeList.item(i);
				orderLineElement = (Element) autoRefundElement.getParentNode();
				shipNode = orderLineElement
						.getAttribute("ShipNode");
				// Ship nodes are deduplicated, so each node yields at most one extra message.
				if (!shipNodesList.contains(shipNode)) {
					shipNodesList.add(shipNode);
				}
			}
		}

		// All common codes of type ExtnStore are fetched, even when the input has no instructions.
		// The returned children are the store values matched in addShipNodesForIns.
		YFCDocument getCommonCodeListInDoc = YFCDocument
				.createDocument("CommonCode");
		YFCElement getCommonCodeListInEle = getCommonCodeListInDoc
				.getDocumentElement();
		getCommonCodeListInEle.setAttribute(
				"CodeType",
				"ExtnStore");
		if (mIsDebugEnabled) {
			debug("getCommonCodeList inDoc : " + getCommonCodeListInDoc);
		}

		Document getCommonCodeListOutDoc = CommonUtil
				.invokeAPI(
						aEnvironment,
						"global/template/api/getCommonCodeList_NodeUpdate.xml",
						"getCommonCodeList",
						getCommonCodeListInDoc.getDocument());
		if (mIsDebugEnabled) {
			debug("getCommonCodeList outDoc : " + getCommonCodeListOutDoc);
		}

		YFCElement commonCodeListEle = YFCDocument.getDocumentFor(
				getCommonCodeListOutDoc).getDocumentElement();

		// Order-level instructions come first, then line-level ones. Both add to the same
		// deduplicated list.
		addShipNodesForIns(
				aInputDoc,
				"MultiApi/API[@Name='changeOrder']/Input/Order/Instructions/Instruction/Extn",
				shipNodesList, commonCodeListEle);
		addShipNodesForIns(
				aInputDoc,
				"MultiApi/API[@Name='changeOrder']/Input/Order/OrderLines/OrderLine/Instructions/Instruction/Extn",
				shipNodesList, commonCodeListEle);
		if (mIsDebugEnabled) {
			debug("Leaving processAutoRefundAndInsUpdate method");
		}

		return shipNodesList;
	}

	/*
	 * This method adds the fulfilling store of each instruction whose ExtnStore matches a common code value to the ShipNode list
	 * @param aInputDoc
	 * @param xpath
	 * @param shipNodesList
	 * @param commonCodeListEle
	 * @throws Exception
	 */
	private void addShipNodesForIns(Document aInputDoc, String xpath,
			List<String> shipNodesList, YFCElement commonCodeListEle)
			throws Exception {
		if (mIsDebugEnabled) {
			debug("Entering addShipNodesForIns method");
		}

		NodeList insUpdNodeList = XPathUtil.getNodeListUsingCachedXPath(
				aInputDoc, xpath);
		YFCIterable<YFCElement> commonCodeItr = null;
		YFCElement commonCodeEle = null;
		if (!YFCObject.isVoid(insUpdNodeList)) {
			int insUpdCount = insUpdNodeList.getLength();
			Element extnElement = null;
			String shipNode = null;
			for (int i = 0; i < insUpdCount; i++) {
				extnElement = (Element) insUpdNodeList.item(i);
				// A fresh iterator is needed for each instruction Extn, because the previous scan
				// consumed the last one.
				commonCodeItr = commonCodeListEle.getChildren();
				while (commonCodeItr.hasNext()) {
					commonCodeEle = commonCodeItr.next();
					// The store code is compared ignoring case, so "abc" matches a CodeValue of
					// "ABC".
					if (extnElement
							.getAttribute(
									"ExtnStore")
							.equalsIgnoreCase(
									commonCodeEle
											.getAttribute("CodeValue"))) {
						// The node added is the instruction's ExtnFulfillingStore, not the matched
						// store code.
						shipNode = extnElement
								.getAttribute("ExtnFulfillingStore");
						if (!shipNodesList.contains(shipNode)) {
							shipNodesList.add(shipNode);
						}
						// Stops at the first matching code, so one instruction adds at most one
						// node.
						break;
					}
				}
			}
		}

		if (mIsDebugEnabled) {
			debug("Leaving addShipNodesForIns method");
		}
	}

	/*
	 * This method is used to do fresh push of all the Instructions to FI for the ShipNodes found in the method processAutoRefundAndInsUpdate(). 
	 * Condition: if not exists any already push as part of this change Order API call
	 * @param aEnvironment
	 * @param aInputDoc
	 * @param fiMessageDoc
	 * @param autoRefundInsList
	 * @param fiList
	 * @throws Exception
	 */
	private void sendFIforAutoRefundAndInsUpdate(YFSEnvironment aEnvironment,
			Document aInputDoc, Document fiMessageDoc,
			List<String> autoRefundInsList, List<String> fiList)
			throws Exception {
		if (mIsDebugEnabled) {
			debug("Entering sendFIforAutoRefundAndInsUpdate method");
		}

		// Nodes already published by the grouping loop are removed from the caller's list in
		// place.
		Iterator<String> autoRefundInsListItr = autoRefundInsList.iterator();
		String shipNode = null;
		while (autoRefundInsListItr.hasNext()) {
			shipNode = autoRefundInsListItr.next();
			if (fiList.contains(shipNode)) {
				autoRefundInsListItr.remove();
			}
		}
		if (!autoRefundInsList.isEmpty()) {
			// The same OrderHeaderKey from the changeOrder input is used for every extra message.
			String orderHeaderKey = XPathUtil
					.getString(
							aInputDoc,
							"MultiApi/API[@Name='changeOrder']/Input/Order/@OrderHeaderKey");
			YFCDocument shipsDoc = null;
			YFCElement shipsEle = null;
			autoRefundInsListItr = autoRefundInsList.iterator();
			YFCElement shipmentEle = null;
			YFCElement shipmentLinesEle = null;
			YFCElement shipmentLineEle = null;

			while (autoRefundInsListItr.hasNext()) {
				shipNode = autoRefundInsListItr.next();
				// Builds a minimal Shipments skeleton with one Shipment carrying only ShipNode and
				// one ShipmentLine carrying only OrderHeaderKey. It has no ShipmentKey.
				shipsDoc = YFCDocument
						.createDocument("Shipments");
				shipsEle = shipsDoc.getDocumentElement();
				shipmentEle = shipsEle.createChild("Shipment");
				shipmentEle.setAttribute("ShipNode", shipNode);
				shipmentLinesEle = shipmentEle
						.createChild("ShipmentLines");
				shipmentLineEle = shipmentLinesEle
						.createChild("ShipmentLine");
				shipmentLineEle.setAttribute(
						"OrderHeaderKey", orderHeaderKey);
				HDPrepareFIMessage prepareMessage = new HDPrepareFIMessage();
				// Assigns only the local parameter, so the caller's fiMessageDoc is unchanged.
				fiMessageDoc = prepareMessage.prepareFIMessage(aEnvironment,
						shipsDoc.getDocument());
				fiMessageDoc.getDocumentElement().setAttribute(
						"ShipNode", shipNode);
				fiMessageDoc.getDocumentElement().setAttribute(
						"ExtnMessageGeneratedTime",
						String.valueOf(Calendar.getInstance()
								.getTimeInMillis()));
				// Unlike the grouping loop, these messages skip removeInstruction, changeShipment
				// and the ExtnFIStatus copy before they are published.
				prepareMessage.moveInstructions(fiMessageDoc);

				if (mIsDebugEnabled) {
					debug("HDPublishFINotificationToQueue inDoc : "
							+ fiMessageDoc);
				}
				CommonUtil.invokeService(aEnvironment,
						"HDPublishFINotificationToQueue",
						fiMessageDoc);
			}
		}
		if (mIsDebugEnabled) {
			debug("Leaving sendFIforAutoRefundAndInsUpdate method");
		}
	}

	/**
	 * This method calls changeShipment with the ShipmentLine keys for each
	 * listed shipment present in the FI message
	 * @param env
	 * @param fiMessageDoc
	 * @param shipmentKeyList
	 * @throws Exception 
	 */
	private void saveSipmentLineExtnAttr(YFSEnvironment env,
			Document fiMessageDoc, ArrayList<String> shipmentKeyList)
			throws Exception {
		
		if (mIsDebugEnabled) {
			debug("Entering saveSipmentLineExtnAttr method");
		}
		for (int i = 0; i < shipmentKeyList.size(); i++) {
			String shipmentKey = shipmentKeyList.get(i);
			// A key that is not in this message gives no node and is skipped, so no changeShipment
			// call is made for it.
			Element shipmentElement = (Element) XPathUtil.getXpathNode(
					fiMessageDoc, "//" + "Shipment" + "[@"
							+ "ShipmentKey" + "='"
							+ shipmentKey + "']");
			if (!XMLUtil.isVoid(shipmentElement)) {
				// The changeShipment input carries only ShipmentKey and the ShipmentLineKey of
				// each line, with no other attributes.
				YFCDocument shipmentDoc = YFCDocument
						.createDocument("Shipment");
				YFCElement shipmentEle = shipmentDoc.getDocumentElement();
				shipmentEle.setAttribute("ShipmentKey",
						shipmentElement
								.getAttribute("ShipmentKey"));
				YFCElement shipmetLinesElement = shipmentEle
						.createChild("ShipmentLines");
				// A matched message shipment must have a ShipmentLines child. If it has none, the
				// getElementsByTagName call on the next line fails.
				Element shipmentLinesElement = XMLUtil.getChildElement(
						shipmentElement,
						"ShipmentLines");
				NodeList shipmentLines = shipmentLinesElement
						.getElementsByTagName("ShipmentLine");
				for (int j = 0; j < shipmentLines.getLength(); j++) {
					Element shipmentLine = (Element) shipmentLines.item(j);
					YFCElement shipmentLineEle = shipmetLinesElement
							.createChild("ShipmentLine");
					shipmentLineEle
							.setAttribute(
									"ShipmentLineKey",
									shipmentLine
											.getAttribute("ShipmentLineKey"));
				}
				if (mIsDebugEnabled) {
					debug("CHANGE_SHIPMENT_API inDoc : " + shipmentDoc);
				}
				CommonUtil.invokeAPI(env,
						"changeShipment", shipmentDoc
								.getDocument());
			}
		}
		if (mIsDebugEnabled) {
			debug("Leaving saveSipmentLineExtnAttr method");
		}
	}

	/**
	 * This method prints log
	 * 
	 * @param aMsg
	 *            - Message to be printed
	 */
	private void debug(String aMsg) {
		// Repeats the caller's check, so debug stays quiet even if it is called without the guard.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
