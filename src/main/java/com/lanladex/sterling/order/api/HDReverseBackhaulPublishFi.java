/*
 * Records reverse backhaul order lines in a custom table through configured services and publishes
 * FI messages built from copies of the order. reverseBackhaul checks the input order for lines on
 * a REVERSE_BACKHAUL hold and hands it to inputforDummyFIPrep. That method either handles a given
 * list of host order line references under one shipment number, or walks the will call list,
 * drawing a new shipment number per will call, storing a CREATED record per eligible line and
 * publishing each batch. inputforCancelFIPrep spreads a per-line cancel quantity over the line's
 * CREATED records first and then its PICKED records, rewriting each record through
 * updateHangoffTable and publishing an update message after each one. Each outgoing message starts
 * as a header copy of the order to which OrderLine copies are appended.
 */
package com.lanladex.sterling.order.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.fi.api.HDPrepareFIMessage;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Custom API to publish and cancel Reverse Backhaul items.
 *
 *	Methods:
 *	reverseBackhaul			     : Publishes FI messages when the order has lines on REVERSE_BACKHAUL hold
 *  inputforDummyFIPrep          : Prepares and publishes the FI input for backhaul / will call lines
 *  inputForWillCall             : Builds a temp Order XML for Will Call
 *  storeInHagoffTable           : Stores the details of a Reverse Backhaul item in the custom table
 *  updateHangoffTable		     : Updates the status and quantity of a Reverse Backhaul record
 *  inputforCancelFIPrep         : Prepares and publishes the FI XML for the cancel quantity
 */

public class HDReverseBackhaulPublishFi extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDReverseBackhaulPublishFi.class);
	/**
	 * Set by setProperties; a null argument there leaves the previous value in place.
	 */
	private Properties mProperties;
	/**
	 * Read once when the class is loaded, so later changes to the logger level are not seen
	 * through this flag.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Returns the input document itself, not the prepared FI message. The call below can still
	 * change it: will call processing detaches NM and SO hold lines from it and adds
	 * NMRelationShips elements to its lines.
	 */
	public Document reverseBackhaul(YFSEnvironment aEnvironment, Document inDoc)
			throws Exception {
		ArrayList<String> extnHostorderLineRef = null;
		HashMap<String, String> hashOrderLineQty = null;
		Element inEle = inDoc.getDocumentElement();

		// Preparing an input for FI

		NodeList holdList = XPathUtil
				.getNodeList(
						inEle,
						"//Order/OrderLines/OrderLine[OrderHoldTypes/OrderHoldType/@HoldType='REVERSE_BACKHAUL']");
		int len = holdList.getLength();

		// Only the presence of at least one hold line matters here; inside the call, lines are
		// matched again by will call line number and checked for the hold one by one.
		if (len > 0) {
			// The reference list is null at this point, so this always takes the will call branch,
			// where the empty ship node argument is replaced by each line's ShipNode before use.
			inputforDummyFIPrep(aEnvironment, inDoc, "", extnHostorderLineRef);
		}
		return inDoc;
	}

	/**
	 * inputforDummyFIPrep() - This method prepares the input for HD Publish FI
	 * 
	 * @param aEnvironment
	 * @param inDoc
	 * @param strShipNode
	 * @param extnHostorderLineRef
	 * @return the prepared Order document
	 */

	public Document inputforDummyFIPrep(YFSEnvironment aEnvironment,
			Document inDoc, String strShipNode,
			ArrayList<String> extnHostorderLineRef) throws Exception {

		Document inDocOrder = null;
		Element inEleOrder = null;
		HDPrepareFIMessage prepareFIMsg = new HDPrepareFIMessage();
		inDocOrder = XMLUtil.createDocument("Order");
		inEleOrder = inDocOrder.getDocumentElement();
		Element inElePersonInfoShipTo = XMLUtil.createChild(inEleOrder,
				"PersonInfoShipTo");
		Element inElePersonInfoBillTo = XMLUtil.createChild(inEleOrder,
				"PersonInfoBillTo");
		Element inEleChargeTransactionDetails = XMLUtil.createChild(inEleOrder,
				"ChargeTransactionDetails");

		Element eleIn = inDoc.getDocumentElement();
		Element extnEle = XMLUtil.getChildElement(eleIn, "Extn");
		Element elePersonInfoShipTo = XMLUtil.getChildElement(eleIn,
				"PersonInfoShipTo");
		Element elePersonInfoBillTo = XMLUtil.getChildElement(eleIn,
				"PersonInfoBillTo");
		Element elePInstructions = XMLUtil.getChildElement(eleIn,
				"Instructions");
		Element eleChargeTransactionDetails = XMLUtil.getChildElement(eleIn,
				"ChargeTransactionDetails");
		// The order attributes, the Extn element and Instructions are carried over, while ship-to,
		// bill-to and charge details get only their attributes, without child elements.
		XMLUtil.copyAttributes(inEleOrder, eleIn);
		XMLUtil.importElement(inEleOrder, extnEle);
		XMLUtil.copyAttributes(inElePersonInfoShipTo, elePersonInfoShipTo);
		XMLUtil.copyAttributes(inElePersonInfoBillTo, elePersonInfoBillTo);
		XMLUtil.copyAttributes(inEleChargeTransactionDetails,
				eleChargeTransactionDetails);
		// Instructions are imported only when present, and the imported copy in the new document
		// is then passed through removeInstruction.
		if (!YFCCommon.isVoid(elePInstructions)) {
			XMLUtil.importElement(inEleOrder, elePInstructions);
			prepareFIMsg.removeInstruction(aEnvironment, inDocOrder);
		}
		NodeList holdList = null;

		String strOrderheaderKey = "";
		// if there are Backhaul items
		// Iterate over backhaul item list

		if (null != extnHostorderLineRef) {
			// With an explicit reference list, every referenced line shares this one shipment
			// number, and nothing is published in this branch; the caller receives the assembled
			// document.
			String strShipSeqNo = Long.toString ((((YCPContext) aEnvironment).getNextDBSeqNo("SEQ_YFS_SHIPMENT_NO")));
			inEleOrder.setAttribute("ShipmentNo", strShipSeqNo);
			// Get the order_header_key from input XML
			strOrderheaderKey = eleIn.getAttribute("OrderHeaderKey");
			for (int j = 0; j < extnHostorderLineRef.size(); j++) {
				String strHostOrderlineref = extnHostorderLineRef.get(j);
				// The reference must match a line's Extn/@ExtnHostOrderLineReference exactly. If
				// no line matches, eleHoldEle is null and the attribute reads below throw
				// NullPointerException.
				Element eleHoldEle = (Element) XPathUtil
						.getXpathNode(
								inDoc,
								"//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"
										+ strHostOrderlineref + "']");

		   // For each item, get the OrderedQty, OrderLine Key, and ShipNode

				String strOrderLineKey = eleHoldEle
						.getAttribute("OrderLineKey");
				String strPrimeLineNo = eleHoldEle
						.getAttribute("PrimeLineNo");
				String strOrderedQty = eleHoldEle
						.getAttribute("OrderedQty");
				strShipNode = eleHoldEle
						.getAttribute("ShipNode");
				// ExtnFIQuantity is the quantity written to existing records, whereas OrderedQty
				// is used only when the line has no record yet.
				String qty = eleHoldEle.getAttribute("ExtnFIQuantity");
		   // Calling getCustomlist(), and fetch the Backhaul items

				Document outDoccustom = getCustomlist(aEnvironment,
						strOrderLineKey, strPrimeLineNo);
				Element outElecustom = outDoccustom.getDocumentElement();
				// If the above invocation gives a result, then the same item has
				// been backhauled.
				NodeList list = XPathUtil.getNodeList(outElecustom,
						"//HDDcToStrShpmntList/HDDcToStrShpmnt");
				int length = list.getLength();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						Element reverseEle = (Element) list.item(i);
						String strKey = reverseEle.getAttribute("HDBackhaulKey");
						String strQty =reverseEle.getAttribute("Qty");
						// Each existing record, whatever its status, is rewritten as PICKED with
						// the FI quantity. For example, a record with Qty 3 and FI quantity 5
						// becomes PICKED 5 and adds no new record.
						updateHangoffTable(aEnvironment,strKey,"PICKED",qty);
						// Quantities are truncated to int, so "2.9" counts as 2, and an empty or
						// non-numeric value throws NumberFormatException. Example: record Qty 5
						// and FI quantity 3 leave 2, so a new CREATED record is stored for the
						// remaining 2. This happens once for every record that exceeds
						// the FI quantity.
						if(new Double(strQty).intValue()-new Double(qty).intValue() > 0)
						{
							storeInHagoffTable(aEnvironment, strOrderLineKey,
									strShipSeqNo, strShipNode, strPrimeLineNo,
									String.valueOf(new Double(strQty).intValue()-new Double(qty).intValue()));
						}
						
					}

				} else {
					// If the above invocation does not give a result, then the
					// same item has not been backhauled.

					storeInHagoffTable(aEnvironment, strOrderLineKey,
							strShipSeqNo, strShipNode, strPrimeLineNo,
							strOrderedQty);
				}
				// Preparing an input XML for FI from the hold line
				Element eleOrderlines = XMLUtil.createChild(inEleOrder,
						"OrderLines");
				// A separate OrderLines element is created for every reference, so three
				// references yield three OrderLines siblings, each holding one copy of its hold
				// line.
				Element eleOrderline = XMLUtil.createChild(eleOrderlines,
						"OrderLine");
			

				XMLUtil.copyElement(inDocOrder, eleHoldEle, eleOrderline);

			}
		} else {
			// Without a reference list, the order's will call entries drive the work; with no
			// HDWillCall entries the returned document holds only the header.
			NodeList willCallList = XPathUtil.getNodeList(inDoc,
					"//Order/Extn/HDWillCallList/HDWillCall");
			int willCalllen = willCallList.getLength();
			for (int i = 0; i < willCalllen; i++) {

				// Each will call draws its own shipment number and overwrites the header
				// ShipmentNo, so each published message carries the number of its own will call.
				String strShipSeqNowilCall = Long.toString ((((YCPContext) aEnvironment).getNextDBSeqNo("SEQ_YFS_SHIPMENT_NO")));
				inEleOrder.setAttribute("ShipmentNo", strShipSeqNowilCall);
				// get order line elements

				Element inorderLinesEle = XMLUtil.createChild(inEleOrder,
						"OrderLines");

				Element willEle = (Element) willCallList.item(i);
				String strWilCallLineNo = willEle
						.getAttribute("WillCallLineNum");
				// Lines belong to a will call through Extn/@ExtnWillCallLineNum. A will call with
				// no matching lines publishes nothing and leaves an empty OrderLines element
				// behind, which the later OrderLine count ignores.
				NodeList OrderLineList = XPathUtil.getNodeList(inDoc,
						"/Order/OrderLines/OrderLine[Extn/@ExtnWillCallLineNum='"
								+ strWilCallLineNo + "']");
				int orderLineLen = OrderLineList.getLength();
				for (int j = 0; j < orderLineLen; j++) {
					Element orderLineEle = (Element) OrderLineList.item(j);
					String strLineType = orderLineEle.getAttribute("LineType");
					Element holdTypesEle = XMLUtil.getChildElement(
							orderLineEle, "OrderHoldTypes");
					// Only the first OrderHoldType of the line is read, so the REVERSE_BACKHAUL
					// test below applies to that hold type alone.
					Element holdTypeEle = XMLUtil.getChildElement(holdTypesEle,
							"OrderHoldType");
					String holdType = null;
					if (!YFCCommon.isVoid(holdTypeEle)) {
						holdType = holdTypeEle.getAttribute("HoldType");
					}

					if (!YFCCommon.isVoid(holdType)
							&& holdType.equalsIgnoreCase("REVERSE_BACKHAUL")) {
						Element childOrderLineRelationshipsEle = XMLUtil
								.getChildElement(orderLineEle,
										"ChildOrderLineRelationships");
						Element nmRelationShipsElement = null;
						Element nmRelationShipElement = null;
						// For an NM line whose first relationship has a ChildLine, relationship
						// details are built from the child line's Extn and from the child's
						// OrderedQty as found elsewhere in the same input.
						if (!YFCCommon.isVoid(strLineType)
								&& strLineType.equalsIgnoreCase("NM")
								&& !XMLUtil
										.isVoid(childOrderLineRelationshipsEle)
								&& !YFCCommon
										.isVoid(XMLUtil
												.getChildElement(
														childOrderLineRelationshipsEle,
														"OrderLineRelationship"))) {
							Element orderLineRelationShip = XMLUtil
									.getChildElement(
											childOrderLineRelationshipsEle,
											"OrderLineRelationship");
							if (!XMLUtil.isVoid(orderLineRelationShip)
									&& !XMLUtil.isVoid(XMLUtil
											.getChildElement(
													orderLineRelationShip,
													"ChildLine"))) {
								Element childLineElement = XMLUtil
										.getChildElement(orderLineRelationShip,
												"ChildLine");
								// NMRelationShips is created on the input line as soon as a
								// ChildLine exists. It stays empty when the child's LineType is
								// neither NM nor FR.
								nmRelationShipsElement = XMLUtil.createChild(
										orderLineEle, "NMRelationShips");

								String lineType = childLineElement
										.getAttribute("LineType");
								if (null != lineType
										&& (lineType.equals("NM") || lineType
												.equals("FR"))) {
									Element childLineExtnElement = XMLUtil
											.getChildElement(childLineElement,
													"Extn");
									nmRelationShipElement = XMLUtil
											.createChild(
													nmRelationShipsElement,
													"NMRelationShip");
									nmRelationShipElement
											.setAttribute(
													"NMSKUCode",
													(childLineExtnElement
															.getAttribute("ExtnSKUCode")));

									String childLineOrderLinekey = childLineElement
											.getAttribute("OrderLineKey");

									// Y is set first as the default, so it stands when either
									// quantity below is missing.
									nmRelationShipElement.setAttribute(
											"ProportionalToPickQty", "Y");

									nmRelationShipElement
											.setAttribute(
													"ExtnHostOrderLineReference",
													(childLineExtnElement
															.getAttribute("ExtnHostOrderLineReference")));

									String quantity = XPathUtil.getString(
											eleIn,
											"//Order/OrderLines/OrderLine[@OrderLineKey='"
													+ childLineOrderLinekey
													+ "']/@OrderedQty");

									nmRelationShipElement.setAttribute(
											"Quantity", quantity);
									// set ProportionalToPickQty
									Element parentLineElement = XMLUtil
											.getChildElement(
													orderLineRelationShip,
													"ParentLine");
									String parentLineOrderLinekey = parentLineElement
											.getAttribute("OrderLineKey");
									String parentlinequantity = XPathUtil
											.getString(
													eleIn,
													"//Order/OrderLines/OrderLine[@OrderLineKey='"
															+ parentLineOrderLinekey
															+ "']/@OrderedQty");

									// The quantities are compared as text, so "2" and "2.0" count
									// as different and give N; identical text gives Y.
									if (null != quantity
											&& !XMLUtil.isVoid(parentlinequantity)) {

										if (quantity
												.compareTo(parentlinequantity) == 0) {

											nmRelationShipElement
													.setAttribute(
															"ProportionalToPickQty",
															"Y");

										} else {

											nmRelationShipElement
													.setAttribute(
															"ProportionalToPickQty",
															"N");
										}
									}

								}
							}
						}
						// NM and SO hold lines are detached from the input document and skipped,
						// so they are neither published nor stored in the custom table.
						strLineType = orderLineEle.getAttribute("LineType");
						if (!YFCCommon.isVoid(strLineType)
								&& (strLineType.equalsIgnoreCase("NM") || strLineType
										.equalsIgnoreCase("SO"))) {
							orderLineEle.getParentNode().removeChild(
									orderLineEle);
							continue;
						}

						// ShipNode comes from each line, so the records of one will call can carry
						// different ship nodes while sharing its shipment number.
						strShipNode = orderLineEle
								.getAttribute("ShipNode");
						String strOrderLineKey = orderLineEle
								.getAttribute("OrderLineKey");
						String strPrimeLineNo = orderLineEle
								.getAttribute("PrimeLineNo");
						String strOrderedQty = orderLineEle
								.getAttribute("OrderedQty");

						// The line is imported into this will call's OrderLines and then recorded
						// as CREATED with its full OrderedQty.
						XMLUtil.importElement(inorderLinesEle, orderLineEle);

						storeInHagoffTable(aEnvironment, strOrderLineKey,
								strShipSeqNowilCall, strShipNode, strPrimeLineNo,
								strOrderedQty);

					}
				}

				// Publish only when the message has order lines
				NodeList listOrderline = XPathUtil.getNodeList(inDocOrder,
						"//Order/OrderLines/OrderLine");
				int orderlinlen = listOrderline.getLength();
				if (orderlinlen > 0) {
					CommonUtil.invokeService(
							aEnvironment,
							"HDPublishFIForReverseBackhaul",
							inDocOrder);
					// Detaching the published OrderLines keeps lines already sent out of the next
					// will call's message. After the loop, the returned document holds the header
					// and any empty OrderLines left by will calls that had no eligible lines.
					inorderLinesEle.getParentNode().removeChild(
							inorderLinesEle);
				}

			}

		}

		// In the reference-list branch this document is the only output; in the will call branch
		// its lines have already been published.
		return inDocOrder;
	}

	/**
	 * inputForWillCall() - This method prepares a temp Order XML for Will
	 * Call
	 * 
	 * @param inDocOrder
	 * @return the Will Call Order document
	 */

	public Document inputForWillCall(Document inDocOrder) throws Exception {
		// Builds the same header copy as inputforDummyFIPrep, except that Instructions are
		// imported without a presence check or removeInstruction. An empty OrderLines element is
		// added for the caller to fill.
		Document willCallDoc = XMLUtil.createDocument("Order");
		Element inEleOrder = willCallDoc.getDocumentElement();
		Element inElePersonInfoShipTo = XMLUtil.createChild(inEleOrder,
				"PersonInfoShipTo");
		Element inElePersonInfoBillTo = XMLUtil.createChild(inEleOrder,
				"PersonInfoBillTo");
		Element inEleChargeTransactionDetails = XMLUtil.createChild(inEleOrder,
				"ChargeTransactionDetails");
		Element eleIn = inDocOrder.getDocumentElement();
		Element extnEle = XMLUtil.getChildElement(eleIn, "Extn");
		Element elePersonInfoShipTo = XMLUtil.getChildElement(eleIn,
				"PersonInfoShipTo");
		Element elePersonInfoBillTo = XMLUtil.getChildElement(eleIn,
				"PersonInfoBillTo");
		Element elePInstructions = XMLUtil.getChildElement(eleIn,
				"Instructions");
		Element eleChargeTransactionDetails = XMLUtil.getChildElement(eleIn,
				"ChargeTransactionDetails");
		XMLUtil.copyAttributes(inEleOrder, eleIn);
		XMLUtil.importElement(inEleOrder, extnEle);
		XMLUtil.copyAttributes(inElePersonInfoShipTo, elePersonInfoShipTo);
		XMLUtil.copyAttributes(inElePersonInfoBillTo, elePersonInfoBillTo);
		XMLUtil.copyAttributes(inEleChargeTransactionDetails,
				eleChargeTransactionDetails);
		XMLUtil.importElement(inEleOrder, elePInstructions);
		XMLUtil.createChild(inEleOrder, "OrderLines");
		return willCallDoc;

	}

	/**
	 * getCustomlist ()- This method retrieves the Reverse Backhaul records
	 * for an order line from the custom table.
	 * 
	 * @param aEnvironment
	 * @param strOrderLineKey
	 * @param strPrimeLineNo
	 * @return the Reverse Backhaul list
	 */

	public Document getCustomlist(YFSEnvironment aEnvironment,
			String strOrderLineKey, String strPrimeLineNo) throws Exception {
		Document inputHangoffTable = XMLUtil
				.createDocument("HDReverseBackHaul");
		Element inputHangoffTableEle = inputHangoffTable.getDocumentElement();
		// Records are looked up by OrderLineKey and PrimeLineNo. Callers read the
		// HDDcToStrShpmntList/HDDcToStrShpmnt elements of the output and filter by Status
		// themselves.
		inputHangoffTableEle.setAttribute("OrderLineKey", strOrderLineKey);
		inputHangoffTableEle.setAttribute("PrimeLineNo", strPrimeLineNo);
		Document outDoccustom = CommonUtil.invokeService(aEnvironment,
				"HDCreateReverseBackhaulList", inputHangoffTable);

		return outDoccustom;
	}

	/**
	 * storeInHagoffTable () - This method stores the Shipment#, OrderLineKey,
	 * ShipNode, Status, PrimeLineNo and Qty in the custom table
	 * 
	 * @param aEnvironment
	 * @param strOrderlineKey
	 * @param strShipSeqNo
	 * @param strShipNode
	 * @param strLineNo
	 * @param strOrderedQty
	 * @throws Exception
	 */

	private void storeInHagoffTable(YFSEnvironment aEnvironment,
			String strOrderlineKey, String strShipSeqNo, String strShipNode,
			String strLineNo, String strOrderedQty)
			throws Exception {
		Document inputHangoffTable = XMLUtil
				.createDocument("HDReverseBackHaul");
		Element inputHangoffTableEle = inputHangoffTable.getDocumentElement();
		inputHangoffTableEle
				.setAttribute("BackhaulShipmentNo", strShipSeqNo);
		inputHangoffTableEle.setAttribute("BackhaulShipNode", strShipNode);
		inputHangoffTableEle.setAttribute(
				"OrderLineKey", strOrderlineKey);
		// New records always start as CREATED; later changes go through updateHangoffTable, which
		// addresses records by HDBackhaulKey.
		inputHangoffTableEle.setAttribute("Status", "CREATED");
		inputHangoffTableEle.setAttribute("PrimeLineNo", strLineNo);
		// Qty is stored as given, with no numeric check; later arithmetic parses it with Double
		// and truncates it to int.
		inputHangoffTableEle.setAttribute("Qty", strOrderedQty);
		CommonUtil
				.invokeService(aEnvironment, "HDCreateReverseBackhaul", inputHangoffTable);
	}

	@Override
	public void setProperties(Properties properties) {
		if (properties != null)
			mProperties = properties;
	}
	/**
	 * For each referenced line with a positive cancel quantity, the quantity is taken from CREATED
	 * records first and any overflow from PICKED records, with one table update and one FI update
	 * message per record. hashOrderLineQty is keyed by ExtnHostOrderLineReference; a null map or a
	 * missing, empty or non-positive entry skips the line, and a non-numeric entry throws
	 * NumberFormatException.
	 */
	public void inputforCancelFIPrep(YFSEnvironment aEnvironment,
			Document inDoc, String strShipNode,
			ArrayList<String> extnHostorderLineRef,
			HashMap<String, String> hashOrderLineQty, boolean addline)
			throws Exception {

		// A null or empty reference list does nothing.
		if (extnHostorderLineRef != null && extnHostorderLineRef.size() > 0) {
			for (int j = 0; j < extnHostorderLineRef.size(); j++) {
				String strHostOrderlineref = extnHostorderLineRef.get(j);
				Element eleHoldEle = (Element) XPathUtil
						.getXpathNode(
								inDoc,
								"//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"
										+ strHostOrderlineref + "']");
				String strExtnCancelQty = "";
				// The line lookup works as in inputforDummyFIPrep: a reference with no matching
				// line leaves eleHoldEle null, and these reads throw NullPointerException.
				String strOrderLineKey = eleHoldEle
						.getAttribute("OrderLineKey");
				String strPrimeLineNo = eleHoldEle
						.getAttribute("PrimeLineNo");
				
				if (hashOrderLineQty != null) {
					
					strExtnCancelQty = hashOrderLineQty
							.get(strHostOrderlineref);
					if (strExtnCancelQty != null
							&& (!strExtnCancelQty.equalsIgnoreCase("") && new Double(strExtnCancelQty).intValue()>0)) {
						Element extnOrderlineEle = XMLUtil
								.getChildElement(eleHoldEle, "Extn");
					
						Document outDoccustom = getCustomlist(aEnvironment,
								strOrderLineKey, strPrimeLineNo);
						Element outElecustom = outDoccustom.getDocumentElement();
						NodeList customNodeList = XPathUtil.getNodeList(outElecustom,
								"//HDDcToStrShpmntList/HDDcToStrShpmnt[@Status='CREATED']");
						int iRemQty=0;
						int len = customNodeList.getLength();
						if (len > 0) {
							Document inDocOrder=null;
							Element eleOrderlines=null;
							// The CREATED stage gets its own header from cancelInputPrep, separate
							// from the one built for the PICKED stage, so lines published in one
							// stage do not appear in the other.
							inDocOrder=cancelInputPrep(inDoc);
						    Element inEleOrder = inDocOrder.getDocumentElement();
						    eleOrderlines = XMLUtil.createChild(inEleOrder,
							"OrderLines");
							// Every record is compared against the cancel quantity still left,
							// which is reduced as records are consumed.
							for (int k = 0; k < customNodeList.getLength(); k++) {
								if (new Double(strExtnCancelQty).intValue() <= 0) {
									break;
								}
								Element elecustomNodeList = (Element) customNodeList.item(k);
								String shipmentNo = elecustomNodeList.getAttribute("BackhaulShipmentNo");
								String strQty = elecustomNodeList.getAttribute("Qty");
								String strKey=elecustomNodeList.getAttribute("HDBackhaulKey");
								// Before each publish, the header ShipmentNo is replaced with the
								// record's backhaul shipment number.
								inEleOrder.setAttribute("ShipmentNo", shipmentNo);
								// Example: cancelling 7 against CREATED records of Qty 5 then 4.
								// The first fails this test and is cancelled with 5, leaving 2.
								// The second passes and stays CREATED with 2, and the cancel
								// quantity drops to 0, so the PICKED stage is skipped.
								if (new Double(strExtnCancelQty).intValue() <= new Double (strQty).intValue()) {
									String status = "";
									// ExtnQuantityToCancel is written onto the input line's Extn
									// before the copy below, so that copy carries the amount taken
									// from this record.
									extnOrderlineEle.setAttribute("ExtnQuantityToCancel", strExtnCancelQty);
									if (new Double(strExtnCancelQty).intValue() == new Double(strQty).intValue()) {
										status = "CANCELLED";
										// set status to cancelled and quantity
										// to StrExtnCancel Quantity
										updateHangoffTable(aEnvironment, strKey,
												status, strExtnCancelQty);
									} else {
										int remqty = new Double(strQty).intValue()
												- new Double(strExtnCancelQty).intValue();
										updateHangoffTable(aEnvironment, strKey,
												"CREATED", String.valueOf(remqty));
									}
									// Once a record absorbs the rest, the next iteration breaks
									// out; iRemQty keeps any overflow left by earlier records.
									strExtnCancelQty = "0";
								} else {
										extnOrderlineEle.setAttribute("ExtnQuantityToCancel",strQty);
										updateHangoffTable(aEnvironment, strKey,
												"CANCELLED", String.valueOf(strQty));
										// The overflow carries over to the next records and then
										// to the PICKED records. For example, cancelling 7
										// against Qty 5 leaves 2.
										iRemQty=new Double(strExtnCancelQty).intValue()-new Double(strQty).intValue();
										strExtnCancelQty = String.valueOf(iRemQty);
									}
								// OrderLine copies accumulate under one OrderLines element, and
								// the whole document is published after every record, so the
								// message for the second record also contains the copy made for
								// the first.
								Element eleOrderline = XMLUtil
										.createChild(eleOrderlines, "OrderLine");

								XMLUtil.copyElement(inDocOrder, eleHoldEle, eleOrderline);
								CommonUtil.invokeService(aEnvironment,
													"HDPublishFIForReverseBackhaulUpdate",
													inDocOrder);
							}
						}
						// cancel the remaining quantity against the picked records
						NodeList customNodeListPick = XPathUtil.getNodeList(
								outElecustom,
								"//HDDcToStrShpmntList/HDDcToStrShpmnt[@Status='PICKED']");
						// outElecustom was read before the CREATED updates above, so this list
						// shows the PICKED records as they were at the start. Picked records are
						// processed even when there were no CREATED records; iRemQty is then 0
						// and the full cancel quantity applies.
						len = customNodeListPick.getLength();
						if (len > 0 && new Double(strExtnCancelQty).intValue() > 0) {
							Document inDocOrder=null;
							Element eleOrderlines=null;
							inDocOrder=cancelInputPrep(inDoc);
						    Element inEleOrder = inDocOrder.getDocumentElement();
						     eleOrderlines = XMLUtil.createChild(inEleOrder,
							"OrderLines");
							// Every picked record is rewritten and published, even after an
							// earlier one has absorbed the cancel quantity.
							for (int k = 0; k < customNodeListPick.getLength(); k++) {
								Element elecustomNodeList = (Element) customNodeListPick
										.item(k);
								String shipmentNo = elecustomNodeList
										.getAttribute("BackhaulShipmentNo");
								String strQty = elecustomNodeList
										.getAttribute("Qty");
								String strKey=elecustomNodeList.getAttribute("HDBackhaulKey");
								inEleOrder.setAttribute("ShipmentNo", shipmentNo);
								// iRemQty is applied to every picked record without being
								// reduced. Example: a picked record with Qty 4 and 2 remaining
								// stays PICKED with 2. With 4 or more remaining it becomes
								// CANCELLED with its original 4.
								if (iRemQty > 0) {
									extnOrderlineEle.setAttribute("ExtnQuantityToCancel",String.valueOf(iRemQty));
									int rempicked = new Double(strQty).intValue()-new Double(iRemQty).intValue();
									if (rempicked > 0) { 
										updateHangoffTable(aEnvironment, strKey,"PICKED", String.valueOf(rempicked));
									}
									else
									{
										updateHangoffTable(aEnvironment, strKey,"CANCELLED", String.valueOf(strQty));
									}
								} else {
								// Example with no CREATED records: cancelling 3 against picked
								// records of Qty 5 and 2 leaves the first PICKED with 2, and
								// cancels the second with its 2.
								int rempicked = new Double(strQty).intValue()-new Double(strExtnCancelQty).intValue();
								if(rempicked > 0)
								{
									updateHangoffTable(aEnvironment, strKey,"PICKED",String.valueOf(rempicked));
								}
								else
								{
									updateHangoffTable(aEnvironment, strKey,"CANCELLED",String.valueOf(strQty));
								}
								// Here ExtnQuantityToCancel is set after the table update, to the
								// full remaining cancel quantity rather than the amount taken from
								// this record.
								extnOrderlineEle.setAttribute(
										"ExtnQuantityToCancel", String.valueOf(strExtnCancelQty));
									
								}

								Element eleOrderline = XMLUtil.createChild(eleOrderlines, "OrderLine");

								XMLUtil.copyElement(inDocOrder, eleHoldEle, eleOrderline);
								CommonUtil.invokeService(aEnvironment, "HDPublishFIForReverseBackhaulUpdate",
										inDocOrder);
							}

						}
					}
				}

			}
		}

	}
	
	/**
	 * Unlike the FI prep header, Extn gets only the input Extn's attributes, without child
	 * elements, and Instructions are not carried over. A new document is returned on every call.
	 */
	private Document cancelInputPrep(Document inDoc) throws Exception {
		Document inDocOrder=null;
		Element inEleOrder=null;
		inDocOrder = XMLUtil.createDocument("Order");
		inEleOrder = inDocOrder.getDocumentElement();
		Element inElePersonInfoShipTo = XMLUtil.createChild(inEleOrder,
				"PersonInfoShipTo");
		Element inElePersonInfoBillTo = XMLUtil.createChild(inEleOrder,
				"PersonInfoBillTo");
		Element inEleChargeTransactionDetails = XMLUtil.createChild(inEleOrder,
				"ChargeTransactionDetails");
		Element inEleExtnOrder=XMLUtil.createChild(inEleOrder,
				"Extn");

		Element eleIn = inDoc.getDocumentElement();
		Element extnEle = XMLUtil.getChildElement(eleIn, "Extn");
		Element elePersonInfoShipTo = XMLUtil.getChildElement(eleIn,
				"PersonInfoShipTo");
		Element elePersonInfoBillTo = XMLUtil.getChildElement(eleIn,
				"PersonInfoBillTo");
		Element eleChargeTransactionDetails = XMLUtil.getChildElement(eleIn,
				"ChargeTransactionDetails");
		XMLUtil.copyAttributes(inEleOrder, eleIn);
		XMLUtil.copyAttributes(inEleExtnOrder, extnEle);
		XMLUtil.copyAttributes(inElePersonInfoShipTo, elePersonInfoShipTo);
		XMLUtil.copyAttributes(inElePersonInfoBillTo, elePersonInfoBillTo);
		XMLUtil.copyAttributes(inEleChargeTransactionDetails,
				eleChargeTransactionDetails);
		
		return inDocOrder;
	}
	/**
	 * Any status other than CANCELLED or PICKED, compared case-insensitively, is written as
	 * CREATED; a null status throws NullPointerException. The record is addressed by
	 * HDBackhaulKey, and only Status and Qty are sent with it.
	 */
	public void updateHangoffTable(YFSEnvironment aEnvironment,String strBackhaulKey,String status,String qty)
			throws Exception {

		Document inputHangoffTable = XMLUtil
				.createDocument("HDReverseBackHaul");
		Element inputHangoffTableEle = inputHangoffTable
				.getDocumentElement();
		if (status.equalsIgnoreCase("CANCELLED")) {
			inputHangoffTableEle.setAttribute("HDBackhaulKey",
					strBackhaulKey);
			inputHangoffTableEle.setAttribute("Status", "CANCELLED");
			inputHangoffTableEle.setAttribute("Qty", qty);
		}else if(status.equalsIgnoreCase("PICKED")){
			inputHangoffTableEle = inputHangoffTable
					.getDocumentElement();
			inputHangoffTableEle.setAttribute("HDBackhaulKey",
					strBackhaulKey);
			inputHangoffTableEle.setAttribute("Status", "PICKED");
			inputHangoffTableEle.setAttribute("Qty", qty);
		}else
		{
			inputHangoffTableEle = inputHangoffTable
					.getDocumentElement();
			inputHangoffTableEle.setAttribute("HDBackhaulKey",
					strBackhaulKey);
			inputHangoffTableEle.setAttribute("Status", "CREATED");
			inputHangoffTableEle.setAttribute("Qty", qty);
		}
		
		CommonUtil.invokeService(aEnvironment,
				"HDCreateReverseBackhaulUpdate", inputHangoffTable);
	
	}



}
