package com.lanladex.sterling.po.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * Description: Builds the PO number request document for an order 
 * 
 */
public class HDPONoGenReqToIMSAPI extends HDBaseCustomAPI {

	/* Logging configuration */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDPONoGenReqToIMSAPI.class);
	/**
	 * The flag is read once when the class loads, so later log level changes are not picked up.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * This method is used to build the PO number request from the input order
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return Document
	 * @throws Exception
	 */
	public Document createPONoReq(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		mLogger.beginTimer("createPONoReq");
		YFCElement orderExtnEle = null;
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		
		/* Create PO No Request */
		YFCDocument poNoReqDoc = YFCDocument.createDocument("Order");
		YFCElement poNoReqEle = poNoReqDoc.getDocumentElement();
		poNoReqEle.setAttribute("SellerOrganizationCode",inputOrderEle.getAttribute("SellerOrganizationCode"));
		poNoReqEle.setAttribute("OrderNo",inputOrderEle.getAttribute("OrderNo"));
		// If several order lines exist, the first matching line decides the node type and the ship
		// node.
		String stShipNodeType = XPathUtil.getString(aInputDoc, 
				"Order/OrderLines/OrderLine/Extn/@ExtnShipNodeType");
		// The comparison ignores case. A missing or non-DC type falls back to the line's
		// ReceivingNode.
		if(!YFCCommon.isVoid(stShipNodeType) && stShipNodeType.equalsIgnoreCase("DC")) {
			poNoReqEle.setAttribute("ShipNode",XPathUtil.getString(aInputDoc, 
				"Order/OrderLines/OrderLine/Extn/@ExtnSellingLocation"));
		} else {
		poNoReqEle.setAttribute("ShipNode",XPathUtil.getString(aInputDoc, 
			"Order/OrderLines/OrderLine/@ReceivingNode"));
		}
		orderExtnEle=poNoReqEle.createChild("Extn");
		orderExtnEle.setAttribute("ExtnHostOrderReference",
				inputOrderEle.getChildElement("Extn").getAttribute(
						"ExtnHostOrderReference"));
		debug("PO No Req inDoc : " + poNoReqDoc);

		mLogger.endTimer("createPONoReq");
		// The request carries only seller, order number, ship node and host order reference.
		return poNoReqDoc.getDocument();
	}
	
	/**
	 * This method is used to print debug statements
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
