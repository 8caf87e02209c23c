/*
 * Confirms picks for reverse backhaul shipments by updating the matching order lines and backing
 * the picked stock out of inventory. reverseBackhaulConfirmation reads the host order reference
 * from the input and handles each Shipment whose Extn flag ExtnDC2StrMerTransFlg is Y. For each
 * such shipment it calls getOrderList once, then for each shipment line finds the order line under
 * a REVERSE_BACKHAUL hold and builds a changeOrder input and an adjustInventory input. When any
 * line is zero-picked or partly picked, a dummy line is published for the parent order afterwards.
 * getKitQty supplies the ratio used to convert kit quantities.
 */
package com.lanladex.sterling.fi.api;

import com.lanladex.sterling.item.api.HDInventoryActionsForBabyMamaAPI;
import com.lanladex.sterling.order.api.HDReverseBackhaulPublishFi;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handles the pick confirmation of reverse backhaul shipments.
 */
public class HDPickConfirmationBackhaul {

	/**
	 * Logger object.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
	        .instance(HDPickConfirmationBackhaul.class);

	/**
	 * Holds the properties given to setProperties; a null argument leaves the earlier value in
	 * place.
	 */
	private Properties mProperties;

	/**
	 * Computed once, when the class loads, from the logger's debug setting.
	 */
	private static boolean mIsDebugEnabled = HDPickConfirmationBackhaul.mLogger
	        .isDebugEnabled();
	
	/**
	 * This method is responsible for creating the CM needed to do reverse
	 * backhaul based on pickedquantity and invoking adjustInventory api to back
	 * out the picked quantity from Sterling.
	 * 
	 * @param aEnvironment environment of the call
	 * @param inDoc shipment input document
	 * @return the input document
	 * @throws Exception if an API or service call fails
	 */

	public Document reverseBackhaulConfirmation(YFSEnvironment aEnvironment,
	        Document inDoc) throws Exception {

		// getting all the inputs.
		Element inEle = inDoc.getDocumentElement();
		// Read once from the Shipments level and reused as the getOrderList filter for every
		// flagged shipment, so all shipments in one input resolve to the same order.
		String strHostOrderReference = XPathUtil.getString(inEle,
		        "//Shipments/Extn/@ExtnHostOrderReference");
		NodeList shipmentNodelist = XPathUtil.getNodeList(inEle,
		        "//Shipments/Shipment");
		int shipLength = shipmentNodelist.getLength();
		for (int i = 0; i < shipLength; i++) {
			Element shipmentEle = (Element) shipmentNodelist.item(i);
			Element extnShipment = XMLUtil.getChildElement(shipmentEle,
			        "Extn");
			String strExtnReverseBackhaul = extnShipment
			        .getAttribute("ExtnDC2StrMerTransFlg");
			// Shipments without the flag, or with a value other than Y in any letter case, are
			// skipped and produce no API calls.
			if (strExtnReverseBackhaul != null
			        && strExtnReverseBackhaul.equalsIgnoreCase("Y")) {
				String strSellerOrganizationCode = "";
				// These four values are shared across all lines of this shipment: the helper for
				// custom-table calls, the host line references of zero-picked or partly picked
				// lines, and the flag that triggers the dummy publish after the line loop.
				HDReverseBackhaulPublishFi publishFIWorkList = new HDReverseBackhaulPublishFi();
				ArrayList<String> extnHostorderLineRef = new ArrayList<>();
				boolean partialFlag = false;
				// creating a document to invoke GetOrderList.
				Document inDocOrderList = XMLUtil
				        .createDocument("Order");
				Element inEleOrderList = inDocOrderList.getDocumentElement();
				Element extnOrderList = XMLUtil.createChild(inEleOrderList,
				        "Extn");
				extnOrderList.setAttribute("ExtnHostOrderReference",
				        strHostOrderReference);
				// The output template limits what getOrderList returns; the reads below depend on
				// it including hold types, tran quantities, item and Extn data.
				Document outDocOrderList = CommonUtil.invokeAPI(aEnvironment,
				        "global/template/api/getOrderListForReverseBackhaul.xml",
				        "getOrderList", inDocOrderList);
				Element outEleOrderList = outDocOrderList.getDocumentElement();

				NodeList shipmentLineNodelist = XPathUtil.getNodeList(
				        shipmentEle, "ShipmentLines/ShipmentLine");
				int lengthShipmentLine = shipmentLineNodelist.getLength();
				for (int k = 0; k < lengthShipmentLine; k++) {
					// Creating the change order and adjust inventory inputs
					// for each shipment line
					Document adjustInvDoc = XMLUtil
					        .createDocument("Items");
					// A fresh pair of input documents is built for every shipment line, so each
					// line gets its own changeOrder and adjustInventory call.
					Document changeOrdeDoc = XMLUtil
					        .createDocument("Order");
					Element changeOrdeDocEle = changeOrdeDoc.getDocumentElement();
					Element adjustInvEle = adjustInvDoc.getDocumentElement();
					Element orderLines = XMLUtil.createChild(changeOrdeDocEle,
					        "OrderLines");
					Element shiplineele = (Element) shipmentLineNodelist.item(k);
					Element shiporderlineEle = XMLUtil.getChildElement(shiplineele,
					        "OrderLine");
					Element extnshiporderlineEle = XMLUtil.getChildElement(
					        shiporderlineEle, "Extn");
					String strHostOrderlineref = extnshiporderlineEle
					        .getAttribute("ExtnHostOrderLineReference");
					// The XPath reads below return the first Order in the list, so the header key,
					// enterprise code, seller organization and host order reference are the same
					// for every line.
					String strOrderHeaderKey = XPathUtil
					        .getString(
					                outEleOrderList,
					                "//OrderList/Order/@OrderHeaderKey");
					String strOrganizationCode = XPathUtil.getString(outEleOrderList,
					        "//OrderList/Order/@EnterpriseCode");
					changeOrdeDocEle.setAttribute(
					        "OrderHeaderKey", strOrderHeaderKey);
					// The seller organization code is used as the ShipNode on both the changeOrder
					// lines and the adjustInventory items.
					strSellerOrganizationCode = XPathUtil.getString(
					        outEleOrderList, "//Order/@SellerOrganizationCode");
					String estnHostOrderref = XPathUtil
					        .getString(
					                outEleOrderList,
					                "//OrderList/Order/Extn/@ExtnHostOrderReference");
					// order line on reverse backhaul hold matching the shipment line.
					Element orderLineEle = (Element) XPathUtil
					        .getXpathNode(
					                outDocOrderList,
					                "//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"
					                        + strHostOrderlineref
					                        + "' and OrderHoldTypes/OrderHoldType/@HoldType='"
					                        + "REVERSE_BACKHAUL" + "']");
					// These stay empty or null when no order line matches the host line reference
					// under a REVERSE_BACKHAUL hold. With fiqty null, the two branches below that
					// need it and the partial check are skipped.
					String strStatus = "";
					String qty = "";
					String qtyOrder = "";
					String qtystoredOrder = "";
					Double intQtyOrder = null;
					Double intqtyOrder = null;
					Double fiqty = null;
					String pickedQty = "";
					String dbTranOrderedQty = "";
					Double doubleInBabyQty = null;

					if (!YFCCommon.isVoid(orderLineEle)) {
						strStatus = XPathUtil.getString(orderLineEle,
						        "OrderHoldTypes/OrderHoldType/@Status");
						qty = XPathUtil.getString(shiplineele,
						        "Extn/@ExtnFIQuantity");
						pickedQty = XPathUtil.getString(shiplineele,
						        "Extn/@ExtnPickedQuantity");
						
						Element orderTranQty = XMLUtil.getChildElement(orderLineEle
								, "OrderLineTranQuantity");
						dbTranOrderedQty = orderTranQty.getAttribute("OrderedQty");
						
						// When no picked quantity is sent, the FI quantity is used instead, and 0
						// if that is also blank. For example, a blank ExtnPickedQuantity with
						// ExtnFIQuantity 4 yields 4.
						if (null == pickedQty || "".equals(pickedQty.trim())) {
							qty = XPathUtil.getString(shiplineele,
							        "Extn/@ExtnFIQuantity");
							if (null != qty && !"".equals(qty.trim()))
								pickedQty = qty;
							else
								pickedQty = "0";
						}
						// intqtyOrder is the line's ordered quantity. intQtyOrder is the running
						// picked total: the stored FI quantity plus this pick, or just this pick
						// when nothing is stored yet. For example, stored 2 and picked 1 give 3.
						qtyOrder = orderLineEle.getAttribute("OrderedQty");
						qtystoredOrder = XPathUtil.getString(orderLineEle,
						        "Extn/@ExtnFIStoredQty");
						intQtyOrder = null;
						intqtyOrder = Double.parseDouble(qtyOrder);
						fiqty = Double.parseDouble(pickedQty);

						if (qtystoredOrder != null
						        && !qtystoredOrder.equalsIgnoreCase("")) {
							intQtyOrder = Double.parseDouble(qtystoredOrder);
							intQtyOrder = intQtyOrder + fiqty;
						} else {
							qtystoredOrder = pickedQty;
							intQtyOrder = Double.parseDouble(qtystoredOrder);
							intQtyOrder = fiqty;
						}
						/*	Logic to convert KIT order picked quantity to Mama quantity
						 * 	Kit = orderedQty / orderLineTranQty
						 * */
						if(!qtyOrder.equals(dbTranOrderedQty)){
							// Runs only when the line's OrderedQty differs from its
							// OrderLineTranQuantity OrderedQty, which is treated as a kit. For
							// example, 12 against 3 gives a kit ratio of 4 and an inverse of 0.25.
							// These values go to getConvertedQty with the HDUS code and the item's
							// unit of measure. The result replaces the picked quantity as the
							// adjustInventory quantity.
							HDInventoryActionsForBabyMamaAPI hdItemUtil = new HDInventoryActionsForBabyMamaAPI();
							Element childUOMEle = XMLUtil.getChildElement(orderLineEle,"Item");
							String childUOM = childUOMEle.getAttribute("UnitOfMeasure");
							double kitQty = getKitQty(qtyOrder,dbTranOrderedQty);
							double one = Double.parseDouble("1"); 
							double inverseKitQty = 1.0/kitQty;
							double doublePickedquantity = Double.parseDouble(pickedQty); 
							doubleInBabyQty = hdItemUtil.getConvertedQty(aEnvironment, "HDUS", childUOM, one, inverseKitQty, doublePickedquantity);
						}
					}
					// A zero pick only releases the hold, by setting status 1300 on
					// REVERSE_BACKHAUL. No inventory item is added, and the line's host reference
					// is recorded for the dummy publish.
					if (!YFCCommon.isVoid(fiqty) && fiqty == 0) {
						extnHostorderLineRef.add(strHostOrderlineref);
						String strOrderLineKey = orderLineEle
						        .getAttribute("OrderLineKey");
						Element orderLine = XMLUtil.createChild(orderLines,
						        "OrderLine");
						orderLine.setAttribute("OrderLineKey",
						        strOrderLineKey);
						orderLine.setAttribute("ShipNode",
						        strSellerOrganizationCode);
						Element orderHoldTypes = XMLUtil.createChild(orderLine,
						        "OrderHoldTypes");
						Element orderHoldType = XMLUtil.createChild(orderHoldTypes,
						        "OrderHoldType");
						orderHoldType.setAttribute("Status",
						        "1300");
						orderHoldType.setAttribute("HoldType",
						        "REVERSE_BACKHAUL");

					} else if (!YFCCommon.isVoid(fiqty) && !YFCCommon.isVoid(intqtyOrder) && intqtyOrder - fiqty == 0) {
						// A full pick, where the ordered quantity equals this pick, is handled
						// only while the hold status is 1100 or 1200. With any other status, no
						// line or item is added.
						if (strStatus != null
						        && (strStatus.equalsIgnoreCase("1100") || strStatus.equalsIgnoreCase("1200"))) {
							String strOrderLineKey = orderLineEle
							        .getAttribute("OrderLineKey");
							String stPrimeLineNo = orderLineEle
							        .getAttribute("PrimeLineNo");
							String itemId = XPathUtil.getString(orderLineEle,
							        "Item/@ItemID");
							String uom = XPathUtil.getString(orderLineEle,
							        "Item/@UnitOfMeasure");
							String productclass = XPathUtil
							        .getString(orderLineEle,
							                "Item/@ProductClass");
							String extnHostOrderLineref = XPathUtil
							        .getString(
							                orderLineEle,
							                "Extn/@ExtnHostOrderLineReference");
							// The segment is the order's host reference followed by the line's
							// host reference. The same value goes on both the order line and the
							// inventory item so that the MTO1 segment matches in both calls.
							String hostLineorderConcat = estnHostOrderref
							        .concat(extnHostOrderLineref);
							Element orderLine = XMLUtil.createChild(orderLines,
							        "OrderLine");
							orderLine.setAttribute("OrderLineKey",
							        strOrderLineKey);
							orderLine.setAttribute("ShipNode",
							        strSellerOrganizationCode);
							Element orderHoldTypes = XMLUtil.createChild(orderLine,
							        "OrderHoldTypes");
							Element orderHoldType = XMLUtil.createChild(orderHoldTypes,
							        "OrderHoldType");
							orderHoldType.setAttribute("Status",
							        "1300");
							orderHoldType.setAttribute("HoldType",
							        "REVERSE_BACKHAUL");
							// creating a element and attribute needed for input
							// adjust inventory.
							Element itemEle = XMLUtil.createChild(adjustInvEle,
							        "Item");
							orderLine.setAttribute("SegmentType",
							        "MTO1");
							orderLine.setAttribute("Segment",
							        hostLineorderConcat);
							itemEle.setAttribute("Segment",
							        hostLineorderConcat);
							itemEle.setAttribute("ItemID", itemId);
							// A converted kit quantity takes precedence over the raw picked
							// quantity.
							if(!YFCCommon.isVoid(doubleInBabyQty)){
								itemEle.setAttribute("Quantity", String.valueOf(doubleInBabyQty));
							}else{
								itemEle.setAttribute("Quantity", pickedQty);
							}
							
							itemEle.setAttribute("SegmentType",
							        "MTO1");
							itemEle.setAttribute("AdjustmentType",
							        "ADJUSTMENT");
							itemEle.setAttribute("ShipNode",
							        strSellerOrganizationCode);
							itemEle.setAttribute("SupplyType",
							        "ONHAND");
							itemEle.setAttribute("ProductClass",
							        productclass);
							itemEle.setAttribute("UnitOfMeasure", uom);
							itemEle.setAttribute("OrganizationCode",
							        strOrganizationCode);

							// creating an input to get the custom list for each
							// honoff transaction for the CM.
							Document outCustomList = publishFIWorkList.getCustomlist(
							        aEnvironment, strOrderLineKey, stPrimeLineNo);
							Element outElecustom = outCustomList
							        .getDocumentElement();
							NodeList list = XPathUtil.getNodeList(outElecustom,
							        "//HDDcToStrShpmntList/HDDcToStrShpmnt");
							int length = list.getLength();
							if (length > 0) {
								for (int j = 0; j < length; j++) {
									Element reverseEle = (Element) list.item(j);
									String strKey = reverseEle
									        .getAttribute("HDBackhaulKey");
									String strQty = reverseEle
									        .getAttribute("Qty");
									// invoking updateHangoffTable service to
									// update the CM to the custom table.
									publishFIWorkList.updateHangoffTable(
									        aEnvironment, strKey,
									        "PICKED", strQty);
								}
							}

						}
					} else if (!YFCCommon.isVoid(intqtyOrder) && !YFCCommon.isVoid(intQtyOrder) && intqtyOrder - intQtyOrder >= 0) {
						// A partial pick is reached when this pick differs from the ordered
						// quantity and the running total does not exceed it. For example, ordered
						// 5, stored 2 and picked 1 give a running total of 3, so 5 - 3 = 2 is
						// non-negative. The line's host reference is recorded for the dummy
						// publish.
						extnHostorderLineRef.add(strHostOrderlineref);
						String strOrderLineKey = orderLineEle
						        .getAttribute("OrderLineKey");
						String itemId = XPathUtil.getString(orderLineEle,
						        "Item/@ItemID");
						String uom = XPathUtil.getString(orderLineEle,
						        "Item/@UnitOfMeasure");
						String productclass = XPathUtil.getString(orderLineEle,
						        "Item/@ProductClass");
						String extnHostOrderLineref = XPathUtil
						        .getString(orderLineEle,
						                "Extn/@ExtnHostOrderLineReference");
						String strMamaQty = XPathUtil
						        .getString(orderLineEle,
						                "OrderLineTranQuantity/@OriginalOrderedQty");
						// Remaining quantity is the original ordered quantity minus the running
						// total, for example 10 - 3 = 7. It stays 0 when OriginalOrderedQty is
						// blank.
						Double stremQty = 0d;
						if (!YFCCommon.isStringVoid(strMamaQty)) {
							stremQty=Double.parseDouble(strMamaQty)-intQtyOrder;
						}
						String hostLineorderConcat = estnHostOrderref
						        .concat(extnHostOrderLineref);
						Element orderLine = XMLUtil.createChild(orderLines,
						        "OrderLine");
						orderLine.setAttribute("OrderLineKey",
						        strOrderLineKey);
						orderLine.setAttribute("ShipNode",
						        strSellerOrganizationCode);
						Element extnOrderLine = XMLUtil.createChild(orderLine,
						        "Extn");
						// The running total is stored back on the line so that the next
						// confirmation adds to it.
						extnOrderLine
						        .setAttribute("ExtnFIStoredQty",
								        String.valueOf(intQtyOrder));
						Element orderHoldTypes = XMLUtil.createChild(orderLine,
						        "OrderHoldTypes");
						Element orderHoldType = XMLUtil.createChild(orderHoldTypes,
						        "OrderHoldType");
						orderHoldType.setAttribute("Status",
						        "1300");
						orderHoldType.setAttribute("HoldType",
						        "REVERSE_BACKHAUL");
						// creating a element and attribute needed for input
						// adjust inventory
						Element itemEle = XMLUtil.createChild(adjustInvEle,
						        "Item");
						orderLine.setAttribute("SegmentType",
						        "MTO1");
						orderLine.setAttribute("Segment",
						        hostLineorderConcat);
						itemEle.setAttribute("Segment",
						        hostLineorderConcat);
						itemEle.setAttribute("ItemID", itemId);
						if(!YFCCommon.isVoid(doubleInBabyQty)){
							itemEle.setAttribute("Quantity", String.valueOf(doubleInBabyQty));
						}else{
							itemEle.setAttribute("Quantity", pickedQty);
						}
						
						itemEle.setAttribute("SegmentType",
						        "MTO1");
						itemEle.setAttribute("AdjustmentType",
						        "ADJUSTMENT");
						itemEle.setAttribute("ShipNode",
						        strSellerOrganizationCode);
						itemEle.setAttribute("SupplyType",
						        "ONHAND");
						itemEle.setAttribute("ProductClass",
						        productclass);
						itemEle.setAttribute("UnitOfMeasure", uom);
						itemEle.setAttribute("OrganizationCode",
						        strOrganizationCode);
						// These edits change the getOrderList output in memory, not the order
						// itself. That is the same tree whose Order element is later passed to
						// inputforDummyFIPrep.
						orderLineEle.setAttribute("OrderedQty", String.valueOf(stremQty));
						orderLineEle.setAttribute("ExtnFIQuantity", pickedQty);
						
					}

					// A running total that differs from the ordered quantity after a non-zero pick
					// marks the shipment as partial. For example, ordered 5 and total 3 set the
					// flag.
					if (!YFCCommon.isVoid(intqtyOrder) && !YFCCommon.isVoid(intQtyOrder) && intqtyOrder - intQtyOrder != 0 && fiqty != 0) {

						partialFlag = true;
					}
					// Zero picks send only changeOrder. Every other line sends changeOrder first
					// and then adjustInventory, even when no branch added lines to them.
					if (!YFCCommon.isVoid(fiqty) && fiqty == 0) {
						partialFlag = true;
						CommonUtil.invokeAPI(aEnvironment, "changeOrder",
						        changeOrdeDoc);
					} else {
						CommonUtil.invokeAPI(aEnvironment, "changeOrder",
						        changeOrdeDoc);
						CommonUtil.invokeAPI(aEnvironment,
						        "adjustInventory", adjustInvDoc);
					}
				}
				// Runs once per shipment, after all its lines, so the dummy line covers every host
				// line reference collected above.
				if (partialFlag) {
					// creating a document needed to create a dummy line for
					// parent to invoke fact finder.
					Element outDocOrderEle = XMLUtil.getChildElement(outEleOrderList,
					        "Order");
					Document dummyFioutput = publishFIWorkList.inputforDummyFIPrep(
					        aEnvironment,
					        XMLUtil.getDocumentForElement(outDocOrderEle),
					        strSellerOrganizationCode, extnHostorderLineRef);

					// invoking HDPublishFIForReverseBackhaul service to publish
					// dummy line for parent.
					CommonUtil.invokeService(aEnvironment,
					        "HDPublishFIForReverseBackhaul", dummyFioutput);
				}
			}
		}
		// The input document is returned as received; all results go out through the API and
		// service calls.
		return inDoc;
	}

	/**
	 * A null argument is ignored, so an earlier set of properties is not cleared.
	 */
	public void setProperties(Properties properties) {
		if (properties != null) {
			mProperties = properties;
		}
	}
	
	/**
	 * Returns the kit quantity as ordered quantity divided by the order line
	 * tran quantity.
	 * 
	 * @param orderedQty ordered quantity of the line
	 * @param orderLineTranQty ordered quantity of the order line tran quantity
	 * @return the kit quantity
	 */
	private Double getKitQty(String orderedQty, String orderLineTranQty){
		// Both strings must parse as numbers, or Double.parseDouble throws NumberFormatException
		// to the caller. For example, "12" and "3" return 4.0.
		double orderedQtyint = Double.parseDouble(orderedQty);
		double orderLineTranQtyint = Double.parseDouble(orderLineTranQty);
		double kitQty = orderedQtyint / orderLineTranQtyint;
		return kitQty;
	}
}
