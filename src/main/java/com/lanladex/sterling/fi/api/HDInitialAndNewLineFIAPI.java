/*
 * Builds the outbound FI shipment message for one shipment event. processFI reads the ship node,
 * shipment key, order header key and PO line number from the event, fetches every shipment of that
 * line at the node, fetches the whole order once, marks each shipment NEW or UPDATE, and passes
 * each shipment line through formatShipmentLineForFI before HDPrepareFIMessage post-processes the
 * result. Order matters: checkIfMultipleNewFI and checkIfPartialStoreOrder read Order/OrderLines,
 * and formatShipmentLineForFI deletes that element, so the checks must run first. The one
 * getOrderList document is shared read-only by every line's formatting and by createExtnEle.
 */
package com.lanladex.sterling.fi.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.recall.api.HDRecallAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNode;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds no per-call fields; every value travels through method parameters and the XML documents
 * being edited.
 */
public class HDInitialAndNewLineFIAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDInitialAndNewLineFIAPI.class);

	/**
	 * Read once when the class loads, so a later change of the log level does not affect debug().
	 */
	private static boolean mIsDebugEnabled = HDInitialAndNewLineFIAPI.mLogger.isDebugEnabled();

	/*
	 * Builds the FI message: fetches the shipments of the order at the ship
	 * node via getShipmentList, the order details via getOrderList, and stamps
	 * the applicable information on every shipment and shipment line.
	 */
	/**
	 * @param aEnvironment
	 * @param aInputDoc
	 * @throws Exception
	 */
	public Document processFI(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		debug(" HDInitialAndNewLineFIAPI Input of processFI method : "+ aInputDoc);

		YFCDocument yfcInDoc = YFCDocument.getDocumentFor(aInputDoc);

		// ShipmentKey marks the shipment that raised the event; later only that shipment is sent
		// as NEW.
		String shipNode = yfcInDoc.getDocumentElement().getAttribute(
				"ShipNode");
		
		String eventShipmentKey = yfcInDoc.getDocumentElement().getAttribute(
		"ShipmentKey");
		
		// Only the first ShipmentLine supplies OrderHeaderKey; with no ShipmentLine in the input
		// the key stays "" and both list queries are made with it.
		YFCElement shipmentLineEle = yfcInDoc
				.getElementsByTagName("ShipmentLine").item(0);

		String headerKey = "";
		
		if(null != shipmentLineEle){
			
			headerKey = shipmentLineEle.getAttribute("OrderHeaderKey");
		}

		// XPath yields the first CustomerPoLineNo found, so the shipment query is narrowed to
		// shipments carrying that PO line.
		String poNoStr = XPathUtil.getString(aInputDoc,"Shipment/ShipmentLines/ShipmentLine/@CustomerPoLineNo");

		YFCDocument getShipInDoc = creategetShipmentListInput(shipNode, headerKey, poNoStr);

		//invoke get getShipmentList
		debug(" HDInitialAndNewLineFIAPI Input of getShipmentList api  : "+ getShipInDoc.getDocument());
		
		// Added after the input is logged, so the debug line above does not show TemplateName.
		getShipInDoc.getDocumentElement().setAttribute(
				"TemplateName", "FI_Message");

		YFCDocument getShipListOutDoc = YFCDocument.getDocumentFor(
				CommonUtil.invokeService(aEnvironment, "HDGetShipmentList",
						getShipInDoc.getDocument()));

		debug(" HDInitialAndNewLineFIAPI Output of getShipmentList api  : "+ getShipListOutDoc.getDocument());
		
		YFCElement outDocRoot = getShipListOutDoc.getDocumentElement();

		outDocRoot.setAttribute("ShipNode", shipNode);

		// Generation time is stored as milliseconds since the epoch, taken from the local clock.
		outDocRoot.setAttribute("ExtnMessageGeneratedTime", Calendar
				.getInstance().getTimeInMillis());

		// Collects every Shipment element under the root; each one is processed in the loop below.
		YFCNodeList<YFCElement> shipmentList = outDocRoot.getElementsByTagName("Shipment");

		//Checks if multiple new FI's are required to be sent for multi line order
		int shipCount = shipmentList.getLength();
		boolean isMultipleNewFI = false;
		
		// With more than one shipment the flag is set without further checks; only a single
		// shipment (or none) goes through checkIfMultipleNewFI, which compares its lines with the
		// order lines at the node.
		if (shipCount > 1) {

			isMultipleNewFI = true;

		} else {

			isMultipleNewFI = checkIfMultipleNewFI(shipmentList);
		}
		
		//calling getOrderList to get the order details for the FI message
		YFCDocument orderListInput = YFCDocument.createDocument("Order");
		// Fetched once for the whole order and handed to every formatShipmentLineForFI call, which
		// looks lines up in it by OrderLineKey.
		orderListInput.getDocumentElement().setAttribute("OrderHeaderKey",headerKey);

		debug("Inupt to getOrderList api:::" + orderListInput.getDocument());

		Document orderListDocument = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getOrderList_FI.xml", "getOrderList", orderListInput
						.getDocument());

		debug("Output of getOrderList api:::" + XMLUtil.getXMLString(orderListDocument));

		for (int i = 0; i < shipCount; i++) {
			
			YFCElement shipEle = shipmentList.item(i);
			
			String shipmentkey = shipEle.getAttribute("ShipmentKey");
			
			// The Extn child is created when absent so that every setAttribute below has a target.
			YFCElement extnEle = shipEle.getChildElement("Extn");
			String fIStatus =null;
			if (XMLUtil.isVoid(shipEle.getChildElement("Extn"))) {
				extnEle = shipEle.createChild("Extn");
			}
			String strShipNodeType = extnEle.getAttribute("ExtnShipNodeType");
			if (!YFCCommon.isVoid(strShipNodeType)) {
				extnEle.setAttribute("ExtnShipNodeType", strShipNodeType);
			}
			//the shipment of the triggering event is sent as NEW, the others as UPDATE
			if(shipmentkey.equals(eventShipmentKey)){
				extnEle.setAttribute("ExtnFIStatus", "NEW");
				fIStatus = "NEW";
			} else {
			
				extnEle.setAttribute("ExtnFIStatus", "UPDATE");
				fIStatus = "UPDATE";
			}
			
			YFCNodeList<YFCElement> shipLinesNL = shipEle.getElementsByTagName("ShipmentLine");
			int shipLineCount = shipLinesNL.getLength();
			
			// isPartialStoreOrderSet stays false inside this loop, so checkIfPartialStoreOrder
			// runs for every shipment line.
			boolean isPartialStoreOrderSet = false;
			boolean isPartialStoreOrder = true;
			
			// The same Y/N value is stamped on every shipment in the message.
			if (isMultipleNewFI) {

				extnEle.setAttribute("ExtnMultiNewFIsPerStore", "Y");

			} else {

				extnEle.setAttribute("ExtnMultiNewFIsPerStore", "N");

			}
			//Copy order and order line data of the first shipment line to the shipment Extn
			if(!XMLUtil.isVoid(shipEle.getChildElement(
					"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
					"Order").getChildElement("Extn").getAttribute("ExtnIsMultiStoreOrder"))){
				extnEle.setAttribute("ExtnIsMultiStoreOrder", shipEle.getChildElement(
						"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
						"Order").getChildElement("Extn").getAttribute("ExtnIsMultiStoreOrder"));			}
			if(!XMLUtil.isVoid(shipEle.getChildElement(
					"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
					"OrderLine").getChildElement("Extn").getAttribute("ExtnCreateSrcProcess"))){
				extnEle.setAttribute("ExtnCreateSrcProcess", shipEle.getChildElement(
						"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
						"OrderLine").getChildElement("Extn").getAttribute("ExtnCreateSrcProcess"));			}
			if(!XMLUtil.isVoid(shipEle.getChildElement(
					"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
					"OrderLine").getChildElement("Extn").getAttribute("ExtnModifySrcProcess"))){
				extnEle.setAttribute("ExtnModifySrcProcess", shipEle.getChildElement(
						"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
						"OrderLine").getChildElement("Extn").getAttribute("ExtnModifySrcProcess"));			}
			if(!XMLUtil.isVoid(shipEle.getChildElement(
					"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
					"OrderLine").getChildElement("Extn").getAttribute("ExtnOrderCreateLocationType"))){
				extnEle.setAttribute("ExtnOrderCreateLocationType", shipEle.getChildElement(
						"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
						"OrderLine").getChildElement("Extn").getAttribute("ExtnOrderCreateLocationType"));			}
			if(!XMLUtil.isVoid(shipEle.getChildElement(
					"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
					"OrderLine").getChildElement("Extn").getAttribute("ExtnReleaseType"))){
				extnEle.setAttribute("ExtnReleaseType", shipEle.getChildElement(
						"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
						"OrderLine").getChildElement("Extn").getAttribute("ExtnReleaseType"));			}
			if(!XMLUtil.isVoid(shipEle.getChildElement(
					"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
					"OrderLine").getChildElement("Extn").getAttribute("ExtnDC2StrMerTransFlg"))){
				extnEle.setAttribute("ExtnDC2StrMerTransFlg", shipEle.getChildElement(
						"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
						"OrderLine").getChildElement("Extn").getAttribute("ExtnDC2StrMerTransFlg"));			}
			if(!XMLUtil.isVoid(shipEle.getChildElement(
					"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
					"OrderLine").getChildElement("Extn").getAttribute("ExtnStr2DCMerTransFlg"))){
				extnEle.setAttribute("ExtnStr2DCMerTransFlg", shipEle.getChildElement(
						"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
						"OrderLine").getChildElement("Extn").getAttribute("ExtnStr2DCMerTransFlg"));			}
			if(!XMLUtil.isVoid(shipEle.getChildElement(
					"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
					"OrderLine").getChildElement("Extn").getAttribute("ExtnConsolidationLocation"))){
				extnEle.setAttribute("ExtnConsolidationLocation", shipEle.getChildElement(
						"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
						"OrderLine").getChildElement("Extn").getAttribute("ExtnConsolidationLocation"));			}
			// LineType is copied from OrderLine itself, not its Extn, and stored under the new
			// name ExtnLineType.
			if(!XMLUtil.isVoid(shipEle.getChildElement(
					"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
					"OrderLine").getAttribute("LineType"))){
				extnEle.setAttribute("ExtnLineType", shipEle.getChildElement(
						"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
						"OrderLine").getAttribute("LineType"));			}
			// ExtnWillCallLineNum is published under the name ExtnServiceLineReferenceNumber.
			if(!XMLUtil.isVoid(shipEle.getChildElement(
					"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
					"OrderLine").getChildElement("Extn").getAttribute("ExtnWillCallLineNum"))){
				extnEle.setAttribute("ExtnServiceLineReferenceNumber", shipEle.getChildElement(
						"ShipmentLines").getChildElement("ShipmentLine").getChildElement(
						"OrderLine").getChildElement("Extn").getAttribute("ExtnWillCallLineNum"));			}
			// picked limits the changeShipmentStatus call to at most one per shipment; the helper
			// objects are created fresh for each shipment.
			boolean picked = false;
			HDRecallAPI recallAPI = new HDRecallAPI();
			HDTransactionUtil transUtilAPI = new HDTransactionUtil();
			YFCElement orderEle = null;
			for (int j = 0; j < shipLineCount; j++) {

				YFCElement shipLineEle = shipLinesNL.item(j);

				// EJ references are set on ChargeTransactionDetails before that element is removed
				// from the line further down.
				YFCElement chargeTranDetailsToFormat = shipLineEle.getChildElement("Order")
						.getChildElement("ChargeTransactionDetails");
				recallAPI.setEJReferences(chargeTranDetailsToFormat);

				YFCElement shipExtnEle = shipLineEle.getChildElement("Extn");

				if (XMLUtil.isVoid(shipExtnEle)) {
					shipExtnEle = shipLineEle.createChild("Extn");
				}

				orderEle = shipLineEle.getChildElement("Order");
				
				transUtilAPI.setPaymentKeys(orderEle);
				
				// Must run before formatShipmentLineForFI, which deletes Order/OrderLines that
				// this check reads.
				if (!isPartialStoreOrderSet) {
					
					isPartialStoreOrder = checkIfPartialStoreOrder(shipNode, orderEle);
				}

				YFCElement chargeTranDetails = orderEle.getChildElement("ChargeTransactionDetails");
				YFCElement paymentMentods = orderEle.getChildElement("PaymentMethods");

				//payment data is sent once at the root, taken from the first shipment line
				if (j == 0 && i == 0) {
					YFCNode clonedpaymentMethods = paymentMentods.cloneNode(true);
					outDocRoot.importNode(clonedpaymentMethods);
					YFCNode clonedchargeTranDetails = chargeTranDetails.cloneNode(true);
					outDocRoot.importNode(clonedchargeTranDetails);
				}
				// Both elements are removed from every line's Order, the first included, so
				// payment data appears once at the root; each line's Order must carry both or this
				// step throws a NullPointerException.
				paymentMentods.getParentElement().removeChild(paymentMentods);
				chargeTranDetails.getParentElement().removeChild(chargeTranDetails);

				// UPDATE lines start with both cancel quantities at 0; formatShipmentLineForFI
				// then reads the delta back as 0 and recomputes the aggregate.
				if ("UPDATE".equals(fIStatus)) {

					shipExtnEle.setAttribute("ExtnAggrQuantityToCancel", "0");
					shipExtnEle.setAttribute("ExtnDeltaQuantityToCancel", "0");
				}

				YFCElement orderLineEle = shipLineEle.getChildElement("OrderLine");
				YFCElement orderLineExtn = orderLineEle.getChildElement("Extn");
				// The flag was copied to the shipment Extn from the first line above; it is
				// stripped from each line's OrderLine Extn so it is sent only at shipment level.
				if(!YFCCommon.isVoid(orderLineExtn.getAttribute("ExtnDC2StrMerTransFlg"))){
					orderLineExtn.removeAttribute("ExtnDC2StrMerTransFlg");
				}
				if ("NEW".equals(fIStatus)) {
					String minStatus = orderLineEle.getAttribute("MinLineStatus");
					// For a NEW shipment, the first line with MinLineStatus "3350" and
					// ExtnPickCompleted "Y" triggers a status change on its shipment, found two
					// levels up (ShipmentLine to ShipmentLines to Shipment), using transaction
					// HDPickConfirmation.0001.ex.
					if (!picked && "3350".equals(minStatus) && "Y".equals(orderLineExtn.getAttribute("ExtnPickCompleted"))) {
					    YFCDocument changeShipStatus = YFCDocument.createDocument("Shipment");
					    changeShipStatus.getDocumentElement().setAttribute("ShipmentKey", shipLineEle.getParentElement().getParentElement().getAttribute("ShipmentKey"));
					    changeShipStatus.getDocumentElement().setAttribute("TransactionId", "HDPickConfirmation.0001.ex");
					    CommonUtil.invokeAPI(aEnvironment, "changeShipmentStatus", changeShipStatus.getDocument());
					    picked = true;
					}
				}
				// Runs after the payment removal and the partial check because it removes
				// OrderLines from the line's Order.
				formatShipmentLineForFI(shipLineEle, aEnvironment, shipNode,
						fIStatus , orderListDocument);
			}
		}

		// The three post-processing calls edit the same output document in this order, after every
		// line has been formatted.
		HDPrepareFIMessage prepareFIMsg = new HDPrepareFIMessage();
		prepareFIMsg.moveInstructions(getShipListOutDoc.getDocument());
		
		prepareFIMsg.removeInstruction(aEnvironment, getShipListOutDoc.getDocument());
		
		prepareFIMsg.setExtnTypeOfService(aEnvironment, getShipListOutDoc.getDocument());
		
		debug("Leaving processFI method - End"+ getShipListOutDoc.getDocument());

		// The getShipmentList output, edited in place, is the message returned to the caller.
		return getShipListOutDoc.getDocument();
	}

	/**
	 * This function checks if partial store order line is present.
	 * 
	 * @param shipNode, orderEle
	 * @return partial store order.
	 */
	private boolean checkIfPartialStoreOrder(String shipNode, YFCElement orderEle) {
		
		debug("Entering checkIfPartialStoreOrder method - Start");
		
		// Returns true at the first OrderLine whose ShipNode differs, case-insensitively, from the
		// event's node; for lines at "S1", "S1", "S2" with node "S1" it stops at the third. A line
		// without ShipNode also counts as different, because equalsIgnoreCase(null) is false;
		// shipNode itself must not be null.
		boolean isPartialStoreOrder = false;
		
		YFCIterable<YFCElement> orderLinesItr = orderEle
				.getChildElement("OrderLines").getChildren();
		
		YFCElement orderLineEle = null;
		
		String lineShipNode = null;

		if (!YFCObject.isVoid(orderLinesItr)) {
			while (orderLinesItr.hasNext()) {
				orderLineEle = orderLinesItr.next();
				lineShipNode = orderLineEle.getAttribute("ShipNode");

				//a line shipped from another node makes it a partial store order
				if (!shipNode.equalsIgnoreCase(lineShipNode)) {

					isPartialStoreOrder = true;

					break;
				}
			}
		}


		debug("Leaving checkIfPartialStoreOrder method - End"+ isPartialStoreOrder);
		
		return isPartialStoreOrder;
	}

	/**
	 * This function checks if multiple new FI messages are required to be sent for that order line.
	 * 
	 * @param shipmentList
	 * @return if multiple New FI messages are required.
	 */
	private boolean checkIfMultipleNewFI(YFCNodeList<YFCElement> shipmentList) {

		debug("Entering checkIfMultipleNewFI method - Start");

		// Only the first shipment that has a ShipmentLines element is examined, since both returns
		// sit inside the loop; with no shipments the result is false.
		int shipmentCount = shipmentList.getLength();

		YFCIterable<YFCElement> shipmentLinesItr = null;

		// Holds the PrimeLineNo values of order lines at this shipment's node with OrderedQty
		// above 0 that no shipment line has yet accounted for.
		ArrayList<String> orderLineForStoreList = new ArrayList<String>();

		String shipNodeStr = null;

		for (int i = 0; i < shipmentCount; i++) {

			YFCElement shipmentEle = shipmentList.item(i);

			shipNodeStr = shipmentEle.getAttribute("ShipNode");

			shipmentLinesItr = shipmentEle.getChildElement("ShipmentLines")
					.getChildren();

			YFCElement shipmentLineEle = null;
			YFCElement orderLineEle = null;

			YFCIterable<YFCElement> orderLinesItr = null;

			if (!YFCObject.isVoid(shipmentLinesItr)) {

				while (shipmentLinesItr.hasNext()) {

					shipmentLineEle = shipmentLinesItr.next();

					// The list is refilled from the current line's Order/OrderLines whenever it is
					// empty at the start of a shipment line.
					if (orderLineForStoreList.isEmpty()) {

						orderLinesItr = shipmentLineEle.getChildElement(
								"Order").getChildElement("OrderLines")
								.getChildren();

						while (orderLinesItr.hasNext()) {

							orderLineEle = orderLinesItr.next();

							if (shipNodeStr.equalsIgnoreCase(orderLineEle
									.getAttribute("ShipNode"))&& orderLineEle.getDoubleAttribute("OrderedQty")>0.0) {

								orderLineForStoreList.add(orderLineEle
										.getAttribute("PrimeLineNo"));
							}
						}
					}

					orderLineForStoreList.remove(shipmentLineEle.getChildElement(
							"OrderLine").getAttribute("PrimeLineNo"));
				}

				if (orderLineForStoreList.isEmpty()) {
					debug("Leaving checkIfMultipleNewFI method - End");
					return false;
				}

				debug("Leaving checkIfMultipleNewFI method - End");
				return true;
			}
		}

		debug("Leaving checkIfMultipleNewFI method - End");
		return false;
	}

	/**
	 * @param shipLineEle
	 * @param aEnvironment
	 * @param shipNode
	 * @param fIStatus
	 * @param orderListDocument
	 * @throws Exception
	 */

	public void formatShipmentLineForFI(YFCElement shipLineEle,
			YFSEnvironment aEnvironment, String shipNode, String fIStatus, Document orderListDocument)
			throws Exception {

		debug(" HDInitialAndNewLineFIAPI Input of formatShipmentLineForFI method : "+ shipLineEle);

		YFCElement orderEle = shipLineEle.getChildElement("Order");
		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");
		// Order/OrderLines is deleted here, so any check that reads it must run before this
		// method.
		orderEle.removeChild(orderLinesEle);

		YFCElement orderLineEle = shipLineEle.getChildElement("OrderLine");

		// This key drives the XPath lookups into the getOrderList output further down.
		String strOrderLineKey = shipLineEle.getAttribute("OrderLineKey");

		shipLineEle.getAttribute("Quantity");

		YFCElement lineChargesEle = orderLineEle.getChildElement("LineCharges");

		if (!YFCElement.isVoid(lineChargesEle)) {

			YFCIterable<YFCElement> lineChrgeItr = lineChargesEle.getChildren();

			if (!YFCObject.isVoid(lineChrgeItr)) {
				YFCElement lineChargeEle = null;
				YFCElement lineChargeExtnEle = null;
				double chargePerUnitDbl = 0.0;

				while (lineChrgeItr.hasNext()) {

					lineChargeEle = lineChrgeItr.next();
					chargePerUnitDbl = lineChargeEle
							.getDoubleAttribute("ChargePerUnit");

					// A charge with ChargePerUnit 0 takes its per-unit amount from
					// ExtnDerivedChargePerUnitForLC, so its Extn child must be present.
					if (0.0 == chargePerUnitDbl) {

						lineChargeExtnEle = lineChargeEle
								.getChildElement("Extn");

						lineChargeEle.setAttribute("ChargePerUnit",
								lineChargeExtnEle
										.getAttribute("ExtnDerivedChargePerUnitForLC"));

					}
				}
			}
		}

		YFCElement shipExtnEle = shipLineEle.getChildElement("Extn");

		// Only NEW lines get ExtnPickCompleted copied from the OrderLine Extn, and only when it is
		// non-empty; shipExtnEle exists because processFI created it.
		if ("NEW".equals(fIStatus)) {

			shipLineEle.getChildElement("Order").getChildElement("Extn");

			String pickCompleted = orderLineEle.getChildElement("Extn").getAttribute("ExtnPickCompleted");

			if (!XMLUtil.isVoid(pickCompleted)) {				

				shipExtnEle.setAttribute("ExtnPickCompleted", pickCompleted);			

			}

		}

		YFCElement orderLineTranEle = orderLineEle.getChildElement("OrderLineTranQuantity");

		double originalTranQty = orderLineTranEle.getDoubleAttribute("OriginalOrderedQty");

		double originalOrderLineQty = orderLineEle .getDoubleAttribute("OriginalOrderedQty");

		// Ratio of order-line units to transaction units, e.g. 12 / 3 = 4. A transaction
		// OriginalOrderedQty of 0 gives Infinity or NaN from the double division, not an
		// exception.
		double conversionQty = originalOrderLineQty / originalTranQty;

		// This attribute is replaced by "1" further down, but conversionQty keeps the computed
		// ratio and divides every quantity below.
		shipExtnEle.setAttribute("ExtnSKUCodeConvQuantity", conversionQty);

		YFCDocument getInvNodeCtrlInDoc = YFCDocument
				.createDocument("ItemNodeDefn");

		YFCDocument getAliasItemListInDoc = YFCDocument
				.createDocument("Item");

		YFCElement getItemListEle = getAliasItemListInDoc.getDocumentElement();
		getItemListEle.setAttribute("GetUnpublishedItems", "Y");

		YFCElement itemAliasListEle = getItemListEle
				.createChild("ItemAliasList");
		YFCElement itemAliasEle = itemAliasListEle.createChild("ItemAlias");
		// The line's ExtnSKUCode is looked up as an item alias; unpublished items are included.
		itemAliasEle.setAttribute("AliasValue", orderLineEle.getChildElement("Extn").getAttribute("ExtnSKUCode"));
		YFCDocument getAliasItemListOutDoc = YFCDocument.getDocumentFor(CommonUtil
				.invokeAPI(aEnvironment,
						"global/template/api/getItemList_BarcodeTranslator_Component.xml",
						"getItemList", getAliasItemListInDoc.getDocument()));

		String mamaItemID = "";
		String mamaUOM = "";
		YFCElement itemElement = getAliasItemListOutDoc
				.getElementsByTagName("Item").item(0);

		// With no matching item, ItemID and UnitOfMeasure stay empty strings.
		if (null != itemElement) {
			mamaItemID = itemElement.getAttribute("ItemID");
			mamaUOM = itemElement.getAttribute("UnitOfMeasure");
		}


		// The ItemNodeDefn input is filled with the alias item, the ship node and StorageType N.
		getInvNodeCtrlInDoc.getDocumentElement().setAttribute("ItemID",mamaItemID);
		getInvNodeCtrlInDoc.getDocumentElement().setAttribute("Node",shipNode);
		getInvNodeCtrlInDoc.getDocumentElement().setAttribute("StorageType","N");



		shipExtnEle.setAttribute("ExtnFISKUCode", orderLineEle.getChildElement("Extn").getAttribute("ExtnSKUCode"));

		shipExtnEle.setAttribute("ExtnSKUCodeConvQuantity", "1");

		// For UPDATE lines processFI has set this value to "0" just before, so the divided delta
		// is 0.
		double deltaquantity = shipLineEle.getChildElement("Extn").getDoubleAttribute("ExtnDeltaQuantityToCancel");

		if ("UPDATE".equals(fIStatus)) {

			shipLineEle.getChildElement("Extn").setAttribute("ExtnDeltaQuantityToCancel",deltaquantity/conversionQty);

			// OriginalQuantity is read before it is overwritten below, so the aggregate uses the
			// unconverted value.
			double originalOrderedQty = shipLineEle.getDoubleAttribute("OriginalQuantity");
			double orderedQty = shipLineEle.getDoubleAttribute("Quantity");

			// Example with ratio 4: OriginalQuantity 8 and Quantity 4 give an aggregate cancel of
			// (8 - 4) / 4 = 1, then Quantity 1 and OriginalQuantity 2.
			shipExtnEle.setAttribute("ExtnAggrQuantityToCancel", (originalOrderedQty - orderedQty)/conversionQty);

			double originalQuantity = shipLineEle.getDoubleAttribute("OriginalQuantity");
			shipLineEle.setAttribute("OriginalQuantity", originalQuantity/conversionQty);

			double dbDeltaBeforePick = shipLineEle.getChildElement("Extn").getDoubleAttribute("ExtnDeltaRelQtyBeforePick");
			double dbDeltaAfterPick = shipLineEle.getChildElement("Extn").getDoubleAttribute("ExtnDeltaRelAfterPick");
			double qtyAfterSplit=0;

			// When the line quantity is 0, the released delta stands in as the quantity;
			// ExtnDeltaRelQtyBeforePick wins over ExtnDeltaRelAfterPick. Example: original 8,
			// before-pick delta 4, ratio 4 give Quantity 1 and aggregate 1.
			if(dbDeltaBeforePick>0 && orderedQty ==0){

				shipLineEle.setAttribute("Quantity", dbDeltaBeforePick/conversionQty);	
				shipExtnEle.setAttribute("ExtnAggrQuantityToCancel", (originalOrderedQty - dbDeltaBeforePick)/conversionQty);

			}else if(dbDeltaAfterPick >0 && orderedQty == 0)
			{

				shipLineEle.setAttribute("Quantity", dbDeltaAfterPick/conversionQty);	
				shipExtnEle.setAttribute("ExtnAggrQuantityToCancel", (originalOrderedQty - dbDeltaAfterPick)/conversionQty);


			}else {
				shipLineEle.setAttribute("Quantity", orderedQty/conversionQty);
			}

		} else {

			// Any status other than UPDATE only converts Quantity and OriginalQuantity by the
			// ratio.
			double orderedQty = shipLineEle.getDoubleAttribute("Quantity");
			shipLineEle.setAttribute("Quantity", orderedQty/conversionQty);
			double originalQuantity = shipLineEle.getDoubleAttribute("OriginalQuantity");
			shipLineEle.setAttribute("OriginalQuantity", originalQuantity/conversionQty);

		}

		//Cancelled child items are not sent in the FI message
		removeRelationShipforCancelledOrderLine(shipLineEle);

		// orderListDoc wraps the same DOM as orderListDocument, so both see the same data.
		YFCDocument orderListDoc = YFCDocument
				.getDocumentFor(orderListDocument);
		Element orderElement= orderListDocument.getDocumentElement();
		debug("Output of getOrderList api:::" + orderListDoc);
		orderListDoc.getDocumentElement().getChildElement("Order");
		// Finds the first ProductServiceAssoc in the whole order list whose ProductLine has this
		// line's OrderLineKey.
		Element EleProdSvcAssocs = (Element) XPathUtil.getXpathNode(orderListDocument,
				"//OrderList/Order/ProductServiceAssocs/ProductServiceAssoc[ProductLine/@OrderLineKey='" +
				strOrderLineKey + "']");
		YFCElement shipmentProdSvcAssocsEle = null;
		YFCElement shipmentProdSvcAssocEle = null;
		YFCElement productLineEle = null;
		YFCElement serviceLineEle = null;
		YFCElement ProdSvcAssocs = null;

		// The match is copied under the ShipmentLine as ProductServiceAssocs/ProductServiceAssoc
		// holding copies of ProductLine and ServiceLine, each given an Extn by createExtnEle; both
		// children must exist in the match.
		if (!YFCCommon.isVoid(EleProdSvcAssocs)) {
			shipmentProdSvcAssocsEle = shipLineEle.createChild("ProductServiceAssocs");
			ProdSvcAssocs = new YFCElement(YFCDocument.getDocumentFor(EleProdSvcAssocs.getOwnerDocument()), EleProdSvcAssocs);
			shipmentProdSvcAssocEle = shipmentProdSvcAssocsEle.createChild("ProductServiceAssoc");
			//importnode productline to extn
			shipmentProdSvcAssocEle.importNode(ProdSvcAssocs.getChildElement("ProductLine"));
			productLineEle = shipmentProdSvcAssocEle.getChildElement("ProductLine");
			createExtnEle(orderListDoc, productLineEle)  ;
			//importnode serviceline to extn
			shipmentProdSvcAssocEle.importNode(ProdSvcAssocs.getChildElement("ServiceLine"));
			serviceLineEle = shipmentProdSvcAssocEle.getChildElement("ServiceLine");
			createExtnEle(orderListDoc, serviceLineEle);
			
			
		}
		//Code for Relationship 
		Element fiOrderLineEle=(Element) XPathUtil.getXpathNode(orderListDocument,
				"//OrderList/Order/OrderLines/OrderLine[@OrderLineKey='"+strOrderLineKey+"']");
		if(!XMLUtil.isVoid(fiOrderLineEle))
		{
			YFCElement fiorderLineEle = new YFCElement(YFCDocument.getDocumentFor(fiOrderLineEle.getOwnerDocument()), fiOrderLineEle);
		
			YFCElement childOrderLineRelationshipsEle = fiorderLineEle.getChildElement("ChildOrderLineRelationships");
			YFCElement nmRelationShipsElement = null;
			YFCElement nmRelationShipElement = null;
		if(!XMLUtil.isVoid(childOrderLineRelationshipsEle) && !XMLUtil.isVoid(childOrderLineRelationshipsEle.getChildElement("OrderLineRelationship")))
		{
			// Only the first OrderLineRelationship is used.
			YFCElement orderLineRelationShip = childOrderLineRelationshipsEle.getChildElement("OrderLineRelationship");

			if(!XMLUtil.isVoid(orderLineRelationShip)){

				if(!XMLUtil.isVoid(orderLineRelationShip.getChildElement("ChildLine"))){
					
					YFCElement childLineElement = orderLineRelationShip.getChildElement("ChildLine");
				
						// The NMRelationShips container is created whenever a ChildLine exists, so
						// it stays empty when the child's LineType is neither NM nor FR.
						nmRelationShipsElement = shipExtnEle.createChild("NMRelationShips");
						String lineType=childLineElement.getAttribute("LineType");
						if(null!=lineType){
							if(lineType.equals("NM") || lineType.equals("FR")){
								YFCElement childLineExtnElement = childLineElement.getChildElement("Extn");
								nmRelationShipElement = nmRelationShipsElement.createChild("NMRelationShip");
								nmRelationShipElement.setAttribute("NMSKUCode", childLineExtnElement.getAttribute("ExtnSKUCode"));
								//Code for getting quantity of child
								String childLineOrderLinekey = childLineElement.getAttribute("OrderLineKey");
								// The child's OrderedQty is read from the order list as a string.
								String quantity = XPathUtil.getString(orderElement, "//Order/OrderLines/OrderLine[@OrderLineKey='"+childLineOrderLinekey+"']/@OrderedQty");
									
									nmRelationShipElement.setAttribute("Quantity", quantity);
								//Code for getting HostOrderLineReference
								nmRelationShipElement.setAttribute("ExtnHostOrderLineReference", childLineExtnElement.getAttribute("ExtnHostOrderLineReference"));
								YFCElement parentLineElement = orderLineRelationShip.getChildElement("ParentLine");
								String parentLineOrderLinekey = parentLineElement.getAttribute("OrderLineKey");
								String parentlinequantity = XPathUtil.getString(orderElement, "//Order/OrderLines/OrderLine[@OrderLineKey='"+parentLineOrderLinekey+"']/@OrderedQty");
								//Compare the quantity of parent and child
								if (null != quantity && !XMLUtil.isVoid(parentlinequantity)) {
									// Quantities are compared as strings, so "2.00" against "2.00"
									// gives Y and "1.00" against "2.00" gives N; the flag is set
									// only when the parent quantity is non-empty.
									if(quantity.compareTo(parentlinequantity)==0){
										
										nmRelationShipElement.setAttribute("ProportionalToPickQty", "Y");
									}
									else{
										nmRelationShipElement.setAttribute("ProportionalToPickQty", "N"); 
									}	
								}

							}// line type check
						
					
				}
			}	
			
			}

		}
		
		}

		debug(" HDInitialAndNewLineFIAPI output of formatShipmentLineForFI method : "+ shipLineEle);

	}

	/**
	 * Looks up the order-list OrderLine for itemEle's OrderLineKey and adds an Extn to itemEle
	 * holding its ExtnHostOrderLineReference, plus LineType and ItemGroupCode when non-empty; a
	 * key with no matching OrderLine fails when the wrapper is built.
	 */
	private void createExtnEle(YFCDocument orderListDoc, YFCElement itemEle) throws Exception {
		debug("Entering createExtnEle method - Start");

		debug("Input to createExtnEle Method" + itemEle.toString());

		YFCElement ItemExtnEle = null;


		String lineTypeAttr = null;
		String itemGroupCodeAttr = null;
		Element getOrderLine = (Element) XPathUtil.getNode(orderListDoc.getDocument(),
				"OrderList/Order/OrderLines/OrderLine[@OrderLineKey='"+itemEle.getAttribute("OrderLineKey")+"']");
		YFCElement getOrderLineEle = new YFCElement(YFCDocument.getDocumentFor(getOrderLine.getOwnerDocument()),
				getOrderLine);
		ItemExtnEle = itemEle.createChild("Extn");
		lineTypeAttr = getOrderLineEle.getAttribute("LineType");
		if(!XMLUtil.isVoid(lineTypeAttr)){
			ItemExtnEle.setAttribute("LineType", lineTypeAttr);
		}
		ItemExtnEle.setAttribute("ExtnHostOrderLineReference", getOrderLineEle.getChildElement("Extn").getAttribute("ExtnHostOrderLineReference"));
		itemGroupCodeAttr = getOrderLineEle.getAttribute("ItemGroupCode");
		if(!XMLUtil.isVoid(itemGroupCodeAttr)){
			ItemExtnEle.setAttribute("ItemGroupCode", itemGroupCodeAttr);
		}


		debug("Leaving createExtnEle method - End");
	}

	//Removes the relationships whose parent or child line is cancelled
	private void removeRelationShipforCancelledOrderLine(YFCElement shipLineEle){
		debug(" HDInitialAndNewLineFIAPI Input of removeRelationShipforCancelledOrderLine method : "+ shipLineEle);

		// Does nothing when the ShipmentLine has no OrderLine child.
		YFCElement orderLineEle = shipLineEle.getChildElement("OrderLine");
		String strStatus1=null;
		String strStatus2=null;
		YFCElement eleOrderLineRltnShip=null;
		if(!YFCCommon.isVoid(orderLineEle))
		{
			// Searches every OrderLineRelationship below the OrderLine, at any depth.
			YFCNodeList ndlistOrderLineRltnShip =orderLineEle.getElementsByTagName("OrderLineRelationship");
			for (int k=0;k<ndlistOrderLineRltnShip.getLength();k++){
				eleOrderLineRltnShip = (YFCElement) ndlistOrderLineRltnShip.item(k);
				// Each relationship needs ParentLine and ChildLine with a Status, or the equals
				// call throws a NullPointerException.
				strStatus1 = eleOrderLineRltnShip.getChildElement("ParentLine").getAttribute("Status");
				strStatus2 = eleOrderLineRltnShip.getChildElement("ChildLine").getAttribute("Status");
					if(strStatus1.equals(HDConstants.CANCELLED) || strStatus2.equals(HDConstants.CANCELLED)){
					eleOrderLineRltnShip.getParentElement().removeChild(eleOrderLineRltnShip);
					// The index is stepped back after a removal so the next relationship is not
					// skipped when the list shrinks.
					k--;
				}
			}
		}
		debug(" HDInitialAndNewLineFIAPI output of removeRelationShipforCancelledOrderLine method : "+ shipLineEle);
	}

	/**
	 * This method will fetch Baby SKU Code from getItemList
	 * 
	 * @param orderLineEle
	 * @return babySku
	 * @throws Exception
	 */
	private String getBabySKUCode(YFCElement orderLineEle,
			YFSEnvironment aEnvironment) throws Exception {

		debug("Entering getBabySKUCode method - Start");

		debug("Input to getBabySKUCode Method" + orderLineEle.toString());

		// Queries getItemList by the OrderLine's Item/ItemID, unpublished items included; the
		// first returned Item must exist, since its aliases are read without a null check.
		YFCDocument getItemListInDoc = YFCDocument.createDocument("Item");
		YFCElement getItemListEle = getItemListInDoc.getDocumentElement();

		getItemListEle.setAttribute("GetUnpublishedItems", "Y");
		getItemListEle.setAttribute("ItemID", orderLineEle.getChildElement(
				"Item").getAttribute("ItemID"));

		YFCDocument ydocGetItemListOutDoc = null;

		debug(" HDInitialAndNewLineFIAPI Input of getItemList : "+ getItemListInDoc);

		ydocGetItemListOutDoc = YFCDocument.getDocumentFor(CommonUtil
				.invokeAPI(aEnvironment,
						"global/template/api/getItemList_BarcodeTranslator_Component.xml",
						"getItemList", getItemListInDoc.getDocument()));

		debug(" HDInitialAndNewLineFIAPI output of getItemList : "+ ydocGetItemListOutDoc);

		YFCElement getItemListOutEle = ydocGetItemListOutDoc
				.getDocumentElement();
		YFCElement itemEle = getItemListOutEle.getChildElement("Item");

		YFCNodeList itemAliasList = itemEle
				.getElementsByTagName("ItemAlias");
		// Yields the value of the first alias whose name contains "SKU", or null when none does.
		String babySKUAlias = checkOMSAlias(itemAliasList);

		debug("Leaving getBabySKUCode method - End");

		return babySKUAlias;

	}

	/**
	 * This method will create input template for getShipmentList.
	 * 
	 * @param shipNode
	 * @param headerKey
	 * @param poNoStr
	 * @return getShipInDoc
	 */

	private YFCDocument creategetShipmentListInput(String shipNode,
			String headerKey, String poNoStr) {

		debug("Entering creategetShipmentListInput method - Start");

		// Builds a Shipment query for the ship node with one ShipmentLine filtered by order header
		// key and PO line number.
		YFCDocument getShipInDoc = YFCDocument.createDocument("Shipment");
		getShipInDoc.getDocumentElement().setAttribute("ShipNode", shipNode);

		YFCElement shipLinesEle = getShipInDoc
				.createElement("ShipmentLines");
		YFCElement shipLine = shipLinesEle.createChild("ShipmentLine");
		shipLine.setAttribute("OrderHeaderKey", headerKey);
		shipLine.setAttribute("CustomerPoLineNo", poNoStr);
		// shipLine is already a child of shipLinesEle; appending it again moves it within the same
		// parent, so the query still holds one ShipmentLine.
		shipLinesEle.appendChild(shipLine);

		getShipInDoc.getDocumentElement().appendChild(shipLinesEle);
		
		YFCElement shipRootEle = getShipInDoc.getDocumentElement();
		// The status filter takes shipments whose status lies between 1100.10 and 8999.
		shipRootEle.setAttribute("StatusQryType", "BETWEEN");
		shipRootEle.setAttribute("FromStatus", "1100.10");
		shipRootEle.setAttribute("ToStatus", "8999");


		debug("Leaving creategetShipmentListInput method - End");

		return getShipInDoc;
	}

	/**
	 * Returns the value of the first item alias whose name contains "SKU".
	 * 
	 * @param itemAliasList
	 * @return alias value, or null if none matches
	 */
	private String checkOMSAlias(YFCNodeList itemAliasList) {

		debug("Entering checkOMSAlias method - Start");

		String isOMSAlias = null;

		int countlen = itemAliasList.getLength();
		YFCElement aliasEle;
		for (int count = 0; count < countlen; count++) {

			aliasEle = (YFCElement) itemAliasList.item(count);

			// The match is case-sensitive and the first alias wins; for names "UPC" and "SKU_CODE"
			// the second one's value is returned. An alias without AliasName causes a
			// NullPointerException.
			if (aliasEle.getAttribute("AliasName").contains("SKU")) {

				isOMSAlias = aliasEle.getAttribute("AliasValue");
				break;
			}

		}

		debug("Leaving checkOMSAlias method - End");

		return isOMSAlias;
	}

	/**
	 * @param aMsg
	 */
	private void debug(String aMsg) {

		// Callers build the message string before this check, so the flag only skips the logger
		// call.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
