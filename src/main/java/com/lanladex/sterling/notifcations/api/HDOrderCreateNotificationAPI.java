/*
 * Adds an AffectedNodes list to an order document that names each distinct ship node used by its
 * order lines, each entry tagged with message type ORDER_CREATE. processCreateNotification changes
 * the given document and returns it.
 */
package com.lanladex.sterling.notifcations.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.TreeSet;

import org.w3c.dom.Document;

public class HDOrderCreateNotificationAPI  extends HDBaseCustomAPI {
		
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDOrderCreateNotificationAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	public Document processCreateNotification(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("Entering processCreateNotification method - Start");		
		debug(" Input of processCreateNotification method : " + aInputDoc);
				
		YFCDocument yfcInDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement rootEle = yfcInDoc.getDocumentElement();		
		
		YFCElement affectedNodes = rootEle.createChild("AffectedNodes");
		// Searches the whole tree under the root, so OrderLine elements at any depth are included.
		YFCNodeList<YFCElement> orderLineList = rootEle.getElementsByTagName("OrderLine");
		
		
		TreeSet<String> uniqueShipNodes = new TreeSet<String>();
		int olineLen = orderLineList.getLength();
		
		for(int i=0; i<olineLen; i++) {			
			YFCElement orderLine = orderLineList.item(i);
			String shipNode = null;
			
			shipNode = orderLine.getAttribute("ShipNode");
			// TreeSet.add returns false for a node already seen, so each ship node gets only one
			// AffectedNode. Lines with ShipNode A, B, A yield two entries, A then B, in first-seen
			// order rather than sorted order. A null ShipNode adds nothing.
			if(shipNode != null && uniqueShipNodes.add(shipNode)) {
				YFCElement affectedNode = affectedNodes.createChild("AffectedNode");
				affectedNode.setAttribute("ExtnMessageType", "ORDER_CREATE");
				affectedNode.setAttribute("ExtnAffectedNode", shipNode);
			}
		}
		
		debug("Leaving processCreateNotification method - End" + yfcInDoc.getDocument());		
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
