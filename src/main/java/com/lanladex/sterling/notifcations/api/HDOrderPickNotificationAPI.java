/*
 * Prepares a pick-complete notification from a shipment document. It marks the shipment's Extn
 * with message type PICK_COMPLETE, fetches the order behind the first shipment line through
 * getOrderList with a fixed output template, and copies that order under the shipment root. The
 * caller's document is changed and returned.
 */
package com.lanladex.sterling.notifcations.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNode;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class HDOrderPickNotificationAPI  extends HDBaseCustomAPI {
		
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDOrderPickNotificationAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();


	public Document processPickNotification(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("Entering processPickNotification method - Start");		
		debug(" Input of processPickNotification method : " + aInputDoc);		
		YFCDocument yfcInDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement rootEle = yfcInDoc.getDocumentElement();		
		YFCElement extnEle = rootEle.getChildElement("Extn");
		
		// The message type is written before any lookup, so it is set even when no order is found
		// later.
		extnEle.setAttribute("ExtnMessageType", "PICK_COMPLETE");
		// Only the first ShipmentLine anywhere under the root is used, so a shipment spanning
		// several orders brings in only the first line's order.
		YFCElement shipmentLineEle= rootEle.getElementsByTagName("ShipmentLine").item(0);
		String headerKey = "";
		if(null != shipmentLineEle) {
			headerKey = shipmentLineEle.getAttribute("OrderHeaderKey");

		}
		YFCDocument getOrderDetails = YFCDocument.createDocument("Order");	
		if(null != headerKey) getOrderDetails.getDocumentElement().setAttribute("OrderHeaderKey", headerKey);
		
		debug("Input to  getOrderList::" + getOrderDetails.getDocument());
		
		Document getOrderListDoc = CommonUtil.invokeAPI(aEnvironment,"global/template/api/get_Order_List_Pick_Notify.xml", "getOrderList",getOrderDetails.getDocument());
		
		debug("Output of  getOrderList::" + getOrderListDoc);
		YFCDocument yfcGetOrderList = YFCDocument.getDocumentFor(getOrderListDoc);
		// The first Order in the result is copied in. When the list is empty, nothing is added and
		// the document returns with only the message type set.
		YFCNode orderEle = yfcGetOrderList.getElementsByTagName("Order").item(0);
		if(null != orderEle) rootEle.importNode(orderEle);
		
		debug("Leaving processPickNotification method - End" + yfcInDoc.getDocument());		
		return yfcInDoc.getDocument();

	}

	/**
	 * This method logs the debug statements if the logger in DEBUG mode else
	 * the given statement is ignored
	 * 
	 * @param msg
	 */
	private void debug(String msg) {
		if (mIsDebugEnabled) {
			mLogger.debug(msg);
		}
	}
	

}
