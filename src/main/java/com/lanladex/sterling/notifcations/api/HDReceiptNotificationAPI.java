/*
 * Two message handlers that work on the incoming document and return it. The receipt-confirmation
 * handler returns the input unchanged. The shortage handler removes each OrderLine that has no
 * OrderStatus with the same OrderLineKey.
 */
package com.lanladex.sterling.notifcations.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDReceiptNotificationAPI extends HDBaseCustomAPI{

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDReceiptNotificationAPI.class);

	/**
	 * Cached once at class load, so later log-level changes are not seen by debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public HDReceiptNotificationAPI()
	{

	}

	public Document processReceiptConfirmNotification(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{
		
		debug("Entering processReceiptConfirmNotification method - Start");
		debug(" Input of processReceiptConfirmNotification method : " + aInputDoc);
		// Wrapping and then unwrapping returns the same DOM, so the receipt message passes through
		// unmodified.
		YFCDocument yfcInDoc = YFCDocument.getDocumentFor(aInputDoc);
		debug("Leaving processReceiptConfirmNotification method - End"+yfcInDoc.getDocument());
		return yfcInDoc.getDocument();
		
	}
	
	/**
	 * This method will remove from the Shortage notification message each
	 * OrderLine that has no matching OrderStatus and will return the output
	 * document.
	 * 
	 * @param aEnvironment
	 *            YFSEnvironment
	 * @param aInputDoc
	 *            Document
	 * @return Document
	 * @throws Exception
	 */
	public Document processShortageNotification(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("Entering processShortageNotification method - Start");
		debug(" Input of processShortageNotification method : " + aInputDoc);

		Element rootele = aInputDoc.getDocumentElement();
		// Found by tag name at any depth; if it is absent, the condition below stops any line from
		// being removed.
		Element orderLinesele=(Element) rootele.getElementsByTagName("OrderLines").item(0);
		NodeList orderLinelist = XPathUtil.getNodeList(aInputDoc,
				"/MonitorConsolidation/Order/OrderLines/OrderLine");

		int orderLinesize = orderLinelist.getLength();
		for (int i = 0; i < orderLinesize; i++) {
			// Each OrderLine must carry an OrderLineKey, because getNamedItem gives null for a
			// missing attribute and getNodeValue would then fail.
			String OrderLineKey = orderLinelist.item(i).getAttributes()
					.getNamedItem("OrderLineKey").getNodeValue();

			// Searches the same document for a status with the line's key; for example, a line
			// with key K is kept only if some OrderStatus has OrderLineKey K.
			Node orderStatusNode = XPathUtil
					.getNode(aInputDoc,
							"/MonitorConsolidation/Order/OrderStatuses/OrderStatus[@OrderLineKey='" + OrderLineKey + "']");
			if(XMLUtil.isVoid(orderStatusNode) && (null!=orderLinesele)){

				// The line is removed from its own parent, which is not necessarily the OrderLines
				// element found above.
				orderLinelist.item(i).getParentNode().removeChild(orderLinelist.item(i));
			}
		}

		debug("Leaving processReceiptConfirmNotification method - End" + aInputDoc);
		return aInputDoc;
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
