/*
 * Checks an incoming order message for changed sales-line quantities and records each change on
 * the input sales line's Extn as ExtnOverlayQty. It reads the host order reference, loads the
 * stored orders with that reference through getOrderList, and compares each input OrderedQty with
 * the stored line's OrderLineTranQuantity/@OrderedQty. Lines are paired by
 * ExtnHostOrderLineReference. Which lines get compared depends on whether the input carries
 * purchase-order lines.
 */
package com.lanladex.sterling.po.api;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.util.YFCUtils;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class checks if the Sales Order Line Ordered Quantity in the input
 * differs from the Ordered Quantity of the stored order lines.
 * If Yes, The difference in the Quantity will be captured and recorded in 
 * the Sales Order's Line Extn Overlay field.
 */
public class HDCheckOverlayQtyForPayment {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDCheckOverlayQtyForPayment.class);

	/**
	 * Read once when the class loads, so a later change of the logger's debug level does not
	 * affect debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document checkOverlayQtyForPayment(YFSEnvironment env, Document inDoc)
			throws Exception {

		debug("Entering checkOverlayQtyForPayment method in HDCheckOverlayQtyForPayment - Start");
		debug(" Input of checkOverlayQtyForPayment method : " + inDoc);
		String strExtnHostOrderRef = XPathUtil				.getString(inDoc, "Orders/Order[@DocumentType='0001']/Extn/@ExtnHostOrderReference");
		// The string-length test keeps only PO lines whose OrderedQty attribute is present and
		// non-empty.
		NodeList poLineList = XPathUtil.getNodeList(inDoc,"Orders/Order[@DocumentType='0005']/OrderLines/OrderLine[string-length(@OrderedQty)>0]");
		// The getOrderList input filters only on the host order reference, so the result can hold
		// both sales (0001) and purchase (0005) orders; the lookups below tell them apart by
		// DocumentType.
		Document getOrderListInputDoc = XMLUtil.createDocument("Order");
		Element rootEleIn = getOrderListInputDoc.getDocumentElement();
		Element orderExtnIn = XMLUtil.createChild(rootEleIn, "Extn");
		orderExtnIn.setAttribute("ExtnHostOrderReference",strExtnHostOrderRef);

		debug("getOrderList inDoc : "+ XMLUtil.getXMLString(getOrderListInputDoc));
		Document orderList = CommonUtil.invokeAPI(env,
				"global/template/api/getOrderList_CHECK_OVERLAY_QTY.xml",
				"getOrderList", getOrderListInputDoc);
		debug("getOrderList outDoc : "+ XMLUtil.getXMLString(orderList));
		int len = poLineList.getLength();
		double soQty= 0;
		double soTranQty = 0;
		double poQty = 0;
		double poTranQty = 0;
		double overlayQty = 0;
		
		// condition if there are no POs.
		if(len==0){
			debug("inDoc has no PO details");
			NodeList soLineList = XPathUtil.getNodeList(inDoc,"Orders/Order[@DocumentType='0001']/OrderLines/OrderLine[string-length(@OrderedQty)>0]");
			int soLen = soLineList.getLength();
		    	for(int j=0;j<soLen;j++){
		    		debug("SO has OrderLines");
				Element soOrderLine = (Element)soLineList.item(j);
				Element soOrderLineExtn = XMLUtil.getChildElement(soOrderLine, "Extn");
				String soOrderLineRef = soOrderLineExtn.getAttribute("ExtnHostOrderLineReference");
				String soOrderedQty = soOrderLine.getAttribute("OrderedQty");
				String soTranOrderedQty = XPathUtil				.getString(orderList,"OrderList/Order[@DocumentType='0001']/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+ soOrderLineRef+ "']/OrderLineTranQuantity/@OrderedQty");
				if(!(YFCUtils.isVoid(soTranOrderedQty)) && !(YFCUtils.isVoid(soOrderedQty))){
					debug("OrderedQty in the inDoc and the CancelQty is more than 0");
					soQty = Double.parseDouble(soOrderedQty);
					soTranQty = Double.parseDouble(soTranOrderedQty);
					// For example, a stored quantity of 10 and an input quantity of 7 give an
					// overlay of 3.0; an input quantity of 12 gives -2.0.
					if(soQty!=soTranQty){
						debug("OrderedQty and CancelQty are not equal");
						overlayQty = soTranQty-soQty;
						Element soExtnElement = XMLUtil.getChildElement(soOrderLine, "Extn");
						soExtnElement.setAttribute("ExtnOverlayQty", new Double(overlayQty).toString());
						debug("ExtnOverlayQty and ExtnQuantityToCancel got set on SO");
					}
				}
		    	}
		} else{ // condition if there are POs.
		for (int i = 0; i < len; i++) {
			Element poOrderLine = (Element) poLineList.item(i);
			Element poOrderLineExtn = XMLUtil.getChildElement(poOrderLine,"Extn");
			String poOrderLineRef = poOrderLineExtn.getAttribute("ExtnHostOrderLineReference");
			String poOrderedQty = poOrderLine.getAttribute("OrderedQty");

			// The PO line's ExtnHostOrderLineReference is also used to find the stored sales line
			// and the input sales line, so PO and SO lines are paired only through this shared
			// reference.
			String poTranOrderedQty = XPathUtil
					.getString(
							orderList,
							"OrderList/Order[@DocumentType='0005']/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"
									+ poOrderLineRef
									+ "']/OrderLineTranQuantity/@OrderedQty");

			String soTranOrderedQty = XPathUtil
					.getString(
							orderList,
							"OrderList/Order[@DocumentType='0001']/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"
									+ poOrderLineRef
									+ "']/OrderLineTranQuantity/@OrderedQty");

			// Getting the matching SO Line from the input
			Element soOrderLine = (Element) XPathUtil
					.getXpathNode(
							inDoc,
							"Orders/Order[@DocumentType='0001']/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"
									+ poOrderLineRef + "']");
			String soOrderedQty = soOrderLine.getAttribute("OrderedQty");

			// If any of the four quantities is empty, the line is left without an overlay.
			if (YFCUtils.isVoid(poOrderedQty) || YFCUtils.isVoid(soOrderedQty)
					|| YFCUtils.isVoid(poTranOrderedQty)
					|| YFCUtils.isVoid(soTranOrderedQty)) {
				// Lines with a missing quantity are skipped
			} else {
				poQty = Double.parseDouble(poOrderedQty);
				soTranQty = Double.parseDouble(soTranOrderedQty);
				soQty = Double.parseDouble(soOrderedQty);
				poTranQty = Double.parseDouble(poTranOrderedQty);
				// An overlay is written only when both the PO quantity and the SO quantity
				// changed. For example, PO 5 to 4 and SO 5 to 4 give "1.0", while an SO change
				// with an unchanged PO quantity writes nothing.
				if (poQty != poTranQty && soQty != soTranQty) {
					overlayQty = soTranQty - soQty;
					Element soExtnElement = XMLUtil.getChildElement(soOrderLine,
							"Extn");
					soExtnElement.setAttribute("ExtnOverlayQty",
							new Double(overlayQty).toString());
				}
			}

		}
		}
		debug("Leaving  checkOverlayQtyForPayment method in HDCheckOverlayQtyForPayment  - End");
		// The same input document is returned, modified in place with any overlay attributes.
		return inDoc;
	}

	/**
	 * The debug check sits here so callers can pass messages without testing the level themselves.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
