package com.lanladex.sterling.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Joins getShipmentList and getOrderList output so that each shipment line carries its matching
 * order line.
 */
public final class HDGetShipmentAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDGetShipmentAPI.class);

	/**
	 * Read once at class load. A log level changed later does not turn debug output on or off
	 * here.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	
	/**
	 * This method is used to get the shipment list
	 */
	public Document getShipmentListForOrder(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
				
		debug("Entering getShipmentListForOrder method - Start");

		// The order key comes from the input root. The same key filters the shipments and fetches
		// the order.
		String orderHdrKey = aInputDoc.getDocumentElement().getAttribute
								("OrderHeaderKey");
		
		// Call getOrderList API
		Document getOrderListOutDoc = getOrderList(aEnvironment, orderHdrKey,
				"global/template/api/getOrderList_Util.xml");
		
		// InDoc for getShipmentList API
		YFCDocument getShipmentListInDoc = YFCDocument.createDocument
				("Shipment");
		// Builds Shipment/ShipmentLines/ShipmentLine with the OrderHeaderKey, so getShipmentList
		// returns only the shipments of this order.
		YFCElement getShipmentListInEle = getShipmentListInDoc
				.getDocumentElement();
		YFCElement getShipmentListLinesEle = getShipmentListInEle
				.createChild("ShipmentLines");
		YFCElement getShipmentListLineEle = getShipmentListLinesEle
				.createChild("ShipmentLine");
				
		getShipmentListLineEle.setAttribute("OrderHeaderKey", orderHdrKey);
		
		debug("getShipmentList inDoc : " + getShipmentListInDoc);
		
		// Call getShipmentList to get all the shipments associated to Order
		Document getShipmentListForOrderOutDoc = CommonUtil.invokeAPI(
				aEnvironment, "global/template/api/getShipmentList_Util.xml",
				"getShipmentList", getShipmentListInDoc.getDocument());

 		debug("getShipmentList outDoc : " +
 				XMLUtil.getXMLString(getShipmentListForOrderOutDoc));
				
		// Merge the get Shipment list and order list output doc and set the 
		// result in out doc
		getShipmentListForOrderOutDoc = mergeDocs(aEnvironment, 
				getOrderListOutDoc,	getShipmentListForOrderOutDoc , true);
		
		mLogger.endTimer("getShipmentListForOrder - End");
		return getShipmentListForOrderOutDoc;
	}

	/**
	 * This Method is used to get all the Shipments belonging to an order, along
	 * with all of the order information in each Shipment Line
	 */
	public Document getShipmentList(YFSEnvironment aEnvironment,
			Document getShipmentListInDoc) throws Exception {
				
		debug("Entering getShipmentList method - Start");
		
		String orderHdrKey = null;
		
		// Get orderHeaderKey from input
		orderHdrKey = XPathUtil.getString(getShipmentListInDoc, 
				"Shipment/ShipmentLines/ShipmentLine/@OrderHeaderKey");
		
		// TemplateName becomes a suffix of two template names, getShipmentList_ and getOrderList_.
		// Both templates must exist for any value passed.
		String templateName = getShipmentListInDoc.getDocumentElement()
								.getAttribute("TemplateName");
				
		debug("getShipmentList inDoc : " + 
				XMLUtil.getXMLString(getShipmentListInDoc));

		// Call getShipmentList API to get the required output
		Document getShipmentListOutDoc = CommonUtil.invokeAPI(
				aEnvironment, "getShipmentList_" + templateName,
				"getShipmentList", getShipmentListInDoc);

 		debug("getShipmentList outDoc : " +
 				XMLUtil.getXMLString(getShipmentListOutDoc));
				
 		// Get orderHeaderKey from any of the shipment lines now
 		if (YFCCommon.isStringVoid(orderHdrKey))
 			orderHdrKey = XPathUtil.getString(getShipmentListOutDoc, 
				"Shipments/Shipment/ShipmentLines/ShipmentLine/" + 
				"@OrderHeaderKey");
 		
		// Call getOrderList - get the order details of the shipments
		Document getOrderListOutDoc = getOrderList(aEnvironment, orderHdrKey,
				"getOrderList_" + templateName);
		
		// Merge the get Shipment list and order list output doc and set the 
		// result in out doc
		getShipmentListOutDoc = mergeDocs(aEnvironment, getOrderListOutDoc , 
				getShipmentListOutDoc, false);
		
		mLogger.endTimer("getShipmentList - End");
		return getShipmentListOutDoc;
	}
	
	/**
	 * This method is used to merge order list and shipment list documents
	 */
	private Document mergeDocs(YFSEnvironment aEnvironment, Document 
			getOrderListOutDoc, Document getShipmentListForOrderOutDoc,
			boolean isGetShipmentListForOrder) throws Exception {

		// Each shipment line gets a copy of its OrderLine, matched on OrderLineKey. The true flag
		// skips importing the whole order and renames the root.
		NodeList shipmentLineList = XPathUtil.getNodeList
									(getShipmentListForOrderOutDoc, 
									"Shipments/Shipment/ShipmentLines" + 
									"/ShipmentLine");

		int length = shipmentLineList.getLength();
		Element shipmentLineEle = null;
		YFCElement shipmentLineYEle = null;
		YFCElement orderLineYEle = null;
		Element orderLineEle;
		String orderLineKey = null;
		YFCElement orderEle = null;

		for ( int i = 0; i < length; i++) {

			shipmentLineEle = (Element) shipmentLineList.item(i);
			shipmentLineYEle = new YFCElement
					(YFCDocument.getDocumentFor(shipmentLineEle
					.getOwnerDocument()), shipmentLineEle);
			
			// Only the Order child of the order list root is imported, so every shipment line
			// receives that same order.
			if ( !isGetShipmentListForOrder ) {
				// Get the order element in order list output doc for importing 
				// to shipment line
				orderEle = YFCDocument
						.getDocumentFor(getOrderListOutDoc)
						.getDocumentElement().getChildElement("Order");
				// Import order details which is required for current shipment
				shipmentLineYEle.importNode(orderEle);
			}

			orderLineKey = shipmentLineEle.getAttribute("OrderLineKey");

			// The key is spliced into a quoted XPath literal. A key holding a single quote would
			// change the expression.
			orderLineEle = (Element) XPathUtil.getXpathNode(getOrderListOutDoc,
					"OrderList/Order/OrderLines/OrderLine[@OrderLineKey='"
							+ orderLineKey + "']");

			if (orderLineEle == null) {
				continue;
			}

			orderLineYEle = new YFCElement(YFCDocument.getDocumentFor
								(orderLineEle.getOwnerDocument()), orderLineEle);

			// Import orderline which is required for current shipment line
			shipmentLineYEle.importNode(orderLineYEle);
		}

		// Only getShipmentListForOrder renames the root from Shipments to ShipmentList. A
		// Document's namespace URI is null, so the new name has no namespace.
		if ( isGetShipmentListForOrder ) {
			getShipmentListForOrderOutDoc.renameNode
				(getShipmentListForOrderOutDoc.getDocumentElement(), 
					getShipmentListForOrderOutDoc.getNamespaceURI(), 
					"ShipmentList");
		}
		return getShipmentListForOrderOutDoc;
	}
		
	/**
	 * This method is used to invoke the get order list API 
	 */
	private Document getOrderList(YFSEnvironment aEnvironment, 
			String orderHdrKey, String templateName) 
			throws Exception {
		
		// Start timer
		mLogger.beginTimer("getOrderList - Start");
		
		// Build inDoc for getOrderList API
		YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
		YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
		getOrderListInEle.setAttribute("ReadFromHistory", "B");
		getOrderListInEle.setAttribute("OrderHeaderKey", orderHdrKey);
		
		debug("getOrderList inDoc : " + getOrderListInDoc);

		// Call getOrderList API to get the required order list output
		Document getOrderListOutDoc = CommonUtil.invokeAPI(
						aEnvironment, templateName, "getOrderList", 
						getOrderListInDoc.getDocument());

 		debug("getOrderList outDoc : " + 
				XMLUtil.getXMLString(getOrderListOutDoc));
				
		mLogger.endTimer("getOrderList - End");
		return getOrderListOutDoc;
	}
	
	
	/**
	 * Debug Print
	 */
	private void debug(String aMsg) {
		// Guards the message build cost only when the cached flag is on.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
