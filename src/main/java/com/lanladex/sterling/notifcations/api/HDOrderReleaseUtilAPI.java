/*
 * Moves the Order element out of each shipment line and places one order directly under the
 * shipment root. processReleaseNotification edits the given document and returns it.
 */
package com.lanladex.sterling.notifcations.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class HDOrderReleaseUtilAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDOrderReleaseUtilAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	public Document processReleaseNotification(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("Entering processReleaseNotification method - Start");		
		debug(" Input of processReleaseNotification method : " + aInputDoc);

		YFCDocument yfcInDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement shipmentEle = yfcInDoc.getDocumentElement();		
		
		YFCIterable<YFCElement> shipmentLinesItr = shipmentEle.getChildElement("ShipmentLines").getChildren();
		
		YFCElement orderEle = null;
		YFCElement shipmentLineEle = null;
		
		
		// Each pass detaches the line's Order child, so after the loop no line keeps one, and
		// orderEle holds the Order from the last line visited.
		while(shipmentLinesItr.hasNext()) {
			shipmentLineEle = shipmentLinesItr.next();
			orderEle = shipmentLineEle.getChildElement("Order");
			shipmentLineEle.removeChild(orderEle);
		}
		// Only that last Order is copied under the shipment. For a shipment whose lines all belong
		// to one order, this is that order.
		shipmentEle.importNode(orderEle);
		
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
