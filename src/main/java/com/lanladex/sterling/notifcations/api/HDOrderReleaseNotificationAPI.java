/*
 * Decides whether a shipment goes out as a RELEASE notification. processReleaseNotification
 * fetches the order behind the shipment's lines through getOrderList (ReadFromHistory B, fixed
 * template), copies it under the shipment, keeps only the order lines for the shipment's ShipNode,
 * and checks their statuses. When every checked line passes, the shipment's Extn gets
 * ExtnMessageType RELEASE. The document is changed in place and returned.
 */
package com.lanladex.sterling.notifcations.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class HDOrderReleaseNotificationAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDOrderReleaseNotificationAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	public Document processReleaseNotification(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("Entering processReleaseNotification method - Start");		
		debug(" Input of processReleaseNotification method : " + aInputDoc);

		YFCDocument yfcInDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement shipmentEle = yfcInDoc.getDocumentElement();		
		
		String orderHdrKey = XPathUtil.getString(aInputDoc,"Shipment/ShipmentLines/ShipmentLine/@OrderHeaderKey");
				
		YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
		YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
		getOrderListInEle.setAttribute("ReadFromHistory", "B");
		getOrderListInEle.setAttribute("OrderHeaderKey", orderHdrKey);
		
		debug("getOrderList inDoc : " + getOrderListInDoc);
		
		Document getOrderListOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderList_ReleaseNotification.xml", "getOrderList", getOrderListInDoc.getDocument());
		
		debug("getOrderList outDoc : " + XMLUtil.getXMLString(getOrderListOutDoc));
		
		YFCElement orderEle = YFCDocument.getDocumentFor(getOrderListOutDoc).getDocumentElement().getChildElement("Order");		
		// importNode returns the copy placed under the shipment, so the filtering below edits that
		// copy in the returned document, not the getOrderList output.
		orderEle = shipmentEle.importNode(orderEle);
		
		String shipNode = shipmentEle.getAttribute("ShipNode");
		
		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");
		
		YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();
		
		YFCElement orderLineEle = null;
		boolean isAllLinesForStoreShipped = true;
		
		while(orderLinesItr.hasNext()) {
			orderLineEle = orderLinesItr.next();
			// Lines for other ship nodes are dropped from the copied order, so the output lists
			// only the lines for this shipment's node.
			if(!shipNode.equals(orderLineEle.getAttribute("ShipNode"))) {
				orderLinesEle.removeChild(orderLineEle);
			} else {
				// A line passes when both MinLineStatus and MaxLineStatus equal 3700, or when
				// MaxLineStatus is 9000. For example, Min 3700 with Max 3700 passes, Min 3200 with
				// Max 3700 fails, and Max 9000 passes whatever Min is. The first failing line
				// clears the flag and ends the loop.
				if(("3700".compareToIgnoreCase(orderLineEle.getAttribute("MinLineStatus")) != 0 || 
						"3700".compareToIgnoreCase(orderLineEle.getAttribute("MaxLineStatus")) != 0) &&
						!"9000".equals(orderLineEle.getAttribute("MaxLineStatus"))) {
					isAllLinesForStoreShipped = false;
					break;
				}
			}
		}
		
		// If no line matches the ship node, the flag stays true and the message type is still set.
		if (isAllLinesForStoreShipped) {
			YFCElement extnEle = shipmentEle.getChildElement("Extn");
			// Without an Extn element nothing is marked, and the shipment passes through with the
			// order attached.
			if(!XMLUtil.isVoid(extnEle)) {
				extnEle.setAttribute("ExtnMessageType", "RELEASE");
			}
		}
		debug("Leaving processReleaseNotification method - End" + yfcInDoc.getDocument());		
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
