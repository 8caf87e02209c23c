package com.lanladex.sterling.fi.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.item.api.HDInventoryActionsForBabyMamaAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * Stamps the original shipment and line numbers on a shipment through changeShipment. For kit
 * lines it also rewrites the item and UOM on the input lines.
 */
public class HDFulfillmentIntimationAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDFulfillmentIntimationAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * This method stamps the original shipment number and shipment line
	 * numbers on the shipment through changeShipment. For kit lines it also
	 * sets the mama item number and UOM on the input shipment lines.
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return the input Shipment xml
	 * @throws Exception
	 */
	public Document processFI(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {
		// log entry
		if (mIsDebugEnabled) {
			debug("Entering processFI method");
		}		
		// create a yfs class object for the input document
		YFCDocument aIndocInput = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement aIndocInputEle = aIndocInput.getDocumentElement();
		// get the shipment no from input
		String shipmentNo = aIndocInputEle
				.getAttribute("ShipmentNo");
		// get the shipment key from input
		String shipmentKey = aIndocInputEle
				.getAttribute("ShipmentKey");
		// get the shipment line list
		YFCNodeList shipLineList = aIndocInput
				.getElementsByTagName("ShipmentLine");
		// count the shipmentlinelist
		int shipLineCount = shipLineList.getLength();
		// These are declared outside the loop. A line without OrderLine or OrderLineTranQuantity
		// keeps the quantities left by the previous line.
		String mamaItemID = "";
		String orderLineTranQty = "";
		String orderedQty = "";

		// creating shipment document
		YFCDocument shipDoc = YFCDocument
				.createDocument("Shipment");
		YFCElement shipDocEle = shipDoc.getDocumentElement();
		String entCode = aIndocInputEle.getAttribute("EnterpriseCode");
		// set the shipmentkey from input to document
		shipDocEle.setAttribute("ShipmentKey", shipmentKey);
		// set the extn element and set the shipmenNo in the document
		YFCElement extnElement = shipDocEle
				.createChild("Extn");
		extnElement.setAttribute("ExtnOriginalShipmentNo",
				shipmentNo);
		// create an shiplines element in the output document
		YFCElement shipLinesElement = shipDocEle
				.createChild("ShipmentLines");
		// Logic to set the baby mama item id and UOM
		for (int count = 0; count < shipLineCount; count++) {
			// get the shipment line element
			YFCElement shipLineEle = (YFCElement) shipLineList.item(count);
			// get the extn element for each shipment line
			YFCElement extnEle = shipLineEle
					.getElementsByTagName("Extn").item(0);
			// set the original shipment no on the line extn
			if (null != extnEle) {
				// This changes the input document, which is also what the method returns.
				extnEle.setAttribute("ExtnOriginalShipmentNo",
						shipmentNo);
			}
			// get the attribute quantity, shipmentlineno, UOM and item id /
			// from shipment line
			String quantityStr = shipLineEle
					.getAttribute("Quantity");
			String extnShipmentLineNo = shipLineEle
					.getAttribute("ShipmentLineNo");
			String childUOM = shipLineEle
					.getAttribute("UnitOfMeasure");
			mamaItemID = shipLineEle.getAttribute("ItemID");
			String shipLineKey = shipLineEle
					.getAttribute("ShipmentLineKey");
			// get the Order Line element
			YFCElement orderLineEle = shipLineEle
					.getElementsByTagName("OrderLine")
					.item(0);
			if (null != orderLineEle) {
				orderedQty = orderLineEle
						.getAttribute("OrderedQty");
			}
			// get the Order Line Tran Qty element
			YFCElement orderLineTranEle = shipLineEle
					.getElementsByTagName(
							"OrderLineTranQuantity")
					.item(0);
			// create a shipmentline element
			YFCElement shipLineElement = shipLinesElement
					.createChild("ShipmentLine");
			// set the shipmentline attribute
			shipLineElement.setAttribute(
					"ShipmentLineKey", shipLineKey);
			// create an extn element for shipment
			YFCElement shipLineExtn = shipLineElement
					.createChild("Extn");
			// set the shipment line no
			shipLineExtn.setAttribute(
					"ExtnOriginalShipmentLineNo",
					extnShipmentLineNo);
			if (null != orderLineTranEle) {
				// get the line tran quantity
				orderLineTranQty = orderLineTranEle
						.getAttribute("OrderedQty");
			}
			// A line counts as a kit when both elements exist and the OrderedQty strings differ.
			// The strings are compared as text, so "2" and "2.0" differ.
			if (null != orderLineTranEle && null != orderLineEle
					&& (!orderedQty.equals(orderLineTranQty))) {
				String mamaUOM = orderLineTranEle
						.getAttribute("TransactionalUOM");
				YFCElement orderLineExtnEle = orderLineEle
						.getElementsByTagName("Extn")
						.item(0);
				if (null != orderLineExtnEle) {
					mamaItemID = orderLineExtnEle
							.getAttribute("ExtnSKUCode");
				}
				// compute the kit qty
				String kitQty = getKitQty(orderedQty, orderLineTranQty);
				// get the converted qty
				HDInventoryActionsForBabyMamaAPI hdItemUtil = new HDInventoryActionsForBabyMamaAPI();
				double one = Double.parseDouble("1");
				double doublekitQty = Double.parseDouble(kitQty);
				// Quantity must be numeric. Otherwise NumberFormatException ends the call before
				// changeShipment runs.
				double doublequantity = Double.parseDouble(quantityStr);
				shipLineEle.setAttribute("Quantity", String.valueOf(
						hdItemUtil.getConvertedQty(aEnvironment, entCode,
						childUOM, one, doublekitQty, doublequantity)));
				// set the mama item attribute
				shipLineEle.setAttribute("ItemID",
						mamaItemID);
				// set the mama UOM attribute
				shipLineEle.setAttribute(
						"UnitOfMeasure", mamaUOM);
			}
		}//end of for loop
		if (mIsDebugEnabled) {
			debug("Input to  CHANGE_SHIPMENT_API is" + shipDoc);
		}
		// There is one changeShipment for all lines, after the loop. An exception during the loop
		// means nothing is saved.
		CommonUtil.invokeAPI(aEnvironment, "changeShipment",
				shipDoc.getDocument());
		// log exit
		if (mIsDebugEnabled) {
			debug("Leaving processFI method");
		}		
		// return the input
		return aIndocInput.getDocument();
	}//end of method

	/**
	 * This method calculates the quantity of kit element
	 * 
	 * @param orderedQty
	 * @param orderLineTranQty
	 * @return kitQty
	 */
	private String getKitQty(String orderedQty, String orderLineTranQty) {
		// log entry
		if (mIsDebugEnabled) {
			debug("Entering getKitQty method");
		}		
		double orderedQtyint = Double.parseDouble(orderedQty);
		double orderLineTranQtyint = Double.parseDouble(orderLineTranQty);
		// For example, OrderedQty 6 and tran qty 2 give "3.0". A zero tran qty gives Infinity or
		// NaN rather than an exception. A non-numeric input throws NumberFormatException.
		double kitQty = orderedQtyint / orderLineTranQtyint;
		// log exit
		if (mIsDebugEnabled) {
			debug("Leaving getKitQty method");
		}		
		return String.valueOf(kitQty);
	}

	/**
	 * This method prints log
	 * 
	 * @param aMsg
	 *            - Message to be printed
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}//end of class
