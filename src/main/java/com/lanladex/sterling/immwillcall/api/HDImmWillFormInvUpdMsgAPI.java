/*
 * Builds a Shipment request for the inventory update queue from an Order document and returns it
 * without posting it. The host order reference goes into Shipment/Extn with the transaction type
 * RELEASE. The enterprise code comes from the input, or else from the order list that an earlier
 * step stored in the environment. Each order line whose ConditionVariable1 is W becomes one
 * ShipmentLine carrying its quantity, line reference and SKU code.
 */
package com.lanladex.sterling.immwillcall.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class HDImmWillFormInvUpdMsgAPI extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDImmWillFormInvUpdMsgAPI.class);
	/**
	 * Read once when the class loads, so a later change of log level does not affect debug output
	 * from this class.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * This method forms the shipment message for the inventory update queue
	 * from the will call order lines of the input order.
	 */
	public Document formInvUpdQDoc(YFSEnvironment aenvEnvironment, Document aiDocument) throws Exception {
		debug("Entering postToInvUpdQ method - Starts");
		YFCDocument shipDoc = YFCDocument.createDocument("Shipment");
		YFCElement shipEle = shipDoc.getDocumentElement();
		Element inEle = aiDocument.getDocumentElement();
		// For Immediate Order
		String extnHostOrderRefStr = XPathUtil.getString(aiDocument, "Order/Extn/@ExtnHostOrderReference");
		YFCElement shipmentExtnEle = shipEle.createChild("Extn");
		shipmentExtnEle.setAttribute("ExtnHostOrderReference", extnHostOrderRefStr);
		shipmentExtnEle.setAttribute("ExtnDerivedTransactionType", "RELEASE");
		String enterpriseCode = inEle.getAttribute("EnterpriseCode");
		if (YFCCommon.isStringVoid(enterpriseCode)) {
			// Needs the PO_ORDERLIST document to be stored earlier in the same transaction and to
			// hold an order of type 0001 with the same host reference. Otherwise there is no
			// element to read the code from.
			Document getOrderListOutDoc = (Document) aenvEnvironment.getTxnObject("PO_ORDERLIST");
			Element dbOrderElement = (Element) XPathUtil.getNodeUsingCachedXPath(getOrderListOutDoc,
					"OrderList/Order[@DocumentType = '0001' and Extn/@ExtnHostOrderReference = '"
							+ extnHostOrderRefStr + "']");
			enterpriseCode = dbOrderElement.getAttribute("EnterpriseCode");
		}
		shipEle.setAttribute("EnterpriseCode", enterpriseCode);
		YFCElement shipmenLinesEle = shipEle.createChild("ShipmentLines");
		NodeList orderLineList = XPathUtil.getXpathNodeList(aiDocument,
				"/Order/OrderLines/OrderLine[@ConditionVariable1='W']");
		int length = orderLineList.getLength();
		Element lineNode = null;
		YFCElement shipmentLineEle = null;
		YFCElement shipmentLineExtnEle = null;
		for (int i = 0; i < length; i++) {
			lineNode = (Element) orderLineList.item(i);
			shipmentLineEle = shipmenLinesEle.createChild("ShipmentLine");
			// The ordered quantity is copied as text, with no conversion.
			shipmentLineEle.setAttribute("Quantity", lineNode.getAttribute("OrderedQty"));
			shipmentLineExtnEle = shipmentLineEle.createChild("Extn");
			shipmentLineExtnEle.setAttribute("ExtnHostOrderLineReference",
					XPathUtil.getString(lineNode, "Extn/@ExtnHostOrderLineReference"));
			shipmentLineExtnEle.setAttribute("ExtnSKUCode",
					XPathUtil.getString(lineNode, "Extn/@ExtnSKUCode"));
			// Set on the shipment header on every pass, so the last matching line's node is kept:
			// lines on nodes A then B give ShipNode B. With no W lines, ShipNode is never set and
			// ShipmentLines stays empty.
			shipEle.setAttribute("ShipNode", lineNode.getAttribute("ShipNode"));
		}
		debug("release xml posted to inv upd q : " + shipDoc);
		debug("Leaving postToInvUpdQ method - End");
		return shipDoc.getDocument();
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
