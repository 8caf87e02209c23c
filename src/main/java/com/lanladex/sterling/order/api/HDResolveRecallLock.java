package com.lanladex.sterling.order.api;

import com.lanladex.sterling.po.api.HDProcessPOUpdate;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.workorder.api.HDDeliveryMerge;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * Resolves the recall lock hold that HDApplyRecallLock applies to a customer order.
 */

public class HDResolveRecallLock {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDResolveRecallLock.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/*
	 *###########################################################################
	 * Resolves the recall lock of each customer order listed
	 * 
	 * Input :
	 * <Orders>
	 *   <Extn ExtnLockID="1234"/>
	 *   <Order DocumentType="0001" EnterpriseCode="HDUS">
	 *     <Extn ExtnHostOrderReference="1234567"/>
	 *   </Order>
	 * </Orders>
	 * Where:
	 * ExtnLockID: Lock that is to be resolved. An order whose open recall lock
	 * carries another lock ID (taken over since) keeps its lock.
	 * DocumentType: Only "0001" is processed
	 * 
	 * The ORDER_RECALL_LOCK hold goes to 1300 with its lock attributes blanked,
	 * and the HDLockProtect record of the order is deleted.
	 * 
	 * Output :
	 * No Change
	 *###########################################################################
	 */

	public Document resolveRecallLock(YFSEnvironment aEnvironment, Document docResolveInput) throws Exception {
		debug("Entering resolveRecallLock method");
		Element eleOrders = docResolveInput.getDocumentElement();
		String strExtnLockID = XMLUtil.getAttribute(XMLUtil.getChildElement(eleOrders, "Extn"), "ExtnLockID");
		NodeList nlOrder = XPathUtil.getNodeList(docResolveInput, "Orders/Order[@DocumentType = '0001']");
		HDProcessPOUpdate update = new HDProcessPOUpdate();
		for (int i = 0; i < nlOrder.getLength(); i++) {
			Element eleExtn = XMLUtil.getChildElement((Element) nlOrder.item(i), "Extn");
			String strExtnHostOrderReference = XMLUtil.getAttribute(eleExtn, "ExtnHostOrderReference");
			Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderListForRecallHold.xml",
					"getOrderList", update.getInputForSalesGetOrderList(strExtnHostOrderReference));
			debug("getOrderList outDoc : " + XMLUtil.getXMLString(docOutGetOrderList));
			Element eleOrder = (Element) XPathUtil.getNodeUsingCachedXPath(docOutGetOrderList, "OrderList/Order");
			if (XMLUtil.isVoid(eleOrder)) {
				continue;
			}
			Element eleOrderHoldType = (Element) XPathUtil.getNodeUsingCachedXPath(XMLUtil.getDocumentForElement(eleOrder),
					"Order/OrderHoldTypes/OrderHoldType[@HoldType = 'ORDER_RECALL_LOCK'][@Status = '1100']");
			if (eleOrderHoldType != null && XMLUtil.getChildElement(eleOrderHoldType, "Extn").getAttribute("ExtnLockID").equals(strExtnLockID)) {
				String strOrderHeaderKey = eleOrder.getAttribute("OrderHeaderKey");
				Document docInChangeOrder = new HDDeliveryMerge().resolveRecallLock(aEnvironment, strOrderHeaderKey);
				debug("changeOrder inDoc : " + XMLUtil.getXMLString(docInChangeOrder));
				CommonUtil.invokeAPI(aEnvironment, "changeOrder", docInChangeOrder);
				new HDOrderModifyAPI().removeRecallLockProtect(aEnvironment, strOrderHeaderKey);
				debug("Lock ID " + strExtnLockID + " resolved for HostOrder " + strExtnHostOrderReference);
			}
		}
		debug("Coming out of resolveRecallLock method");
		return docResolveInput;
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
