/*
 * Turns monitor-consolidation events for a will-call order into ECC notification records, and can
 * also send a one-line date change through the changeOrder API. Both prepare methods do the same
 * lookups in the same order. They read the order's Extn for the host order reference and the first
 * HDWillCall's key and status. They then read the first OrderStatus for the line and header keys,
 * and that line's Extn for the will-call line number. Each method hands these values to
 * HDECCNotificationUtil under its own notification code. prepareChangeOrderInput uses only its
 * arguments and shares no state with the other methods.
 */
package com.lanladex.sterling.ecc.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDSendOrderLevelNotificationToECC extends HDBaseCustomAPI {
	
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDSendOrderLevelNotificationToECC.class);
	
	/**
	 * Read once when the class loads, so changing the log level at runtime does not change whether
	 * debug() writes.
	 */
	private  static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * Creates the SVS-4-402-7 will-call notification only when the line has a will-call line
	 * number and the will-call StatusCd equals 402, ignoring case. In every other case it returns
	 * without doing anything.
	 */
	public void prepareNotificationForDateExpired(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		Element aEleInputDoc = aInputDoc.getDocumentElement();
		YFCDocument docNotification = YFCDocument.getDocumentFor(aInputDoc);
		debug("Input Document to prepareNotificationForDateExpired Method:" + aInputDoc);
		// Everything below assumes that this Order, its Extn, its OrderStatuses and the matching
		// OrderLine all exist in the input.
		Element eleOrder = (Element) XPathUtil.getXpathNode(aInputDoc, "//MonitorConsolidation/Order");
		HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();
		String strHostOrderRef = XMLUtil.getChildElement(eleOrder, "Extn").getAttribute("ExtnHostOrderReference");
		Element willCallKeyEle = XMLUtil.getChildElement(eleOrder, "Extn");
		// An XPath string result takes the first HDWillCall in document order, so an order with
		// several will calls is reported under the first one's key and status.
		String willCallKey = XPathUtil.getString(willCallKeyEle, "HDWillCallList/HDWillCall/@HDWillCallKey");
		String willCallStatus = XPathUtil.getString(willCallKeyEle, "HDWillCallList/HDWillCall/@StatusCd");
		debug("Host Order reference:" + strHostOrderRef);
		Element eleOrderStatuses = XMLUtil.getChildElement(eleOrder, "OrderStatuses");
		// Only the first OrderStatus is read, and its OrderLineKey chooses the line whose
		// will-call line number is used.
		Element eleOrderStatus = XMLUtil.getChildElement(eleOrderStatuses, "OrderStatus");
		String strOrderLineKey = eleOrderStatus.getAttribute("OrderLineKey");
		String strOrderHeaderKey = eleOrderStatus.getAttribute("OrderHeaderKey");
		// The leading // makes the search start at the document root rather than at eleOrder. For
		// example, OrderLineKey L1 builds //Order/OrderLines/OrderLine[@OrderLineKey='L1'], and
		// the first OrderLine anywhere in the input with that key is returned.
		Element orderLineInEle = (Element) XPathUtil.getNode(eleOrder, "//Order/OrderLines/OrderLine[@OrderLineKey='" + strOrderLineKey + "']");
		Element orderLineExtnEle = XMLUtil.getChildElement(orderLineInEle, "Extn");
		String strWillCallLineNum = orderLineExtnEle.getAttribute("ExtnWillCallLineNum");
		debug("willcallLineNum is:" + strWillCallLineNum);
		// An empty ExtnWillCallLineNum produces no notification, whatever the status is.
		if (!(YFCCommon.isVoid(strWillCallLineNum))) {
			if ((!(willCallStatus.equalsIgnoreCase("1000"))) && (willCallStatus.equalsIgnoreCase("402"))) {
				notificationUtil.createNotificationforECC(aEnvironment,
						strHostOrderRef, "SVS-4-402-7",
						strOrderHeaderKey, null, willCallKey,
						strWillCallLineNum, null, null, null, "WILLCALL");
			}
		}
	}

	/**
	 * Does the same lookups as prepareNotificationForDateExpired, but creates the SVS-4-402-6
	 * notification and first queries the utility about existing records for this will-call key and
	 * code.
	 */
	public void prepareNotificationForDateReminder(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		Element aEleInputDoc = aInputDoc.getDocumentElement();
		YFCDocument docNotification = YFCDocument.getDocumentFor(aInputDoc);
		HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();
		Element eleOrder = (Element) XPathUtil.getXpathNode(aInputDoc, "//MonitorConsolidation/Order");
		String strHostOrderRef = XMLUtil.getChildElement(eleOrder, "Extn").getAttribute("ExtnHostOrderReference");
		Element willCallKeyEle = XMLUtil.getChildElement(eleOrder, "Extn");
		String willCallKey = XPathUtil.getString(willCallKeyEle, "HDWillCallList/HDWillCall/@HDWillCallKey");
		Element eleOrderStatuses = XMLUtil.getChildElement(eleOrder, "OrderStatuses");
		Element eleOrderStatus = XMLUtil.getChildElement(eleOrderStatuses,"OrderStatus");
		String strOrderLineKey = eleOrderStatus.getAttribute("OrderLineKey");
		String strOrderHeaderKey = eleOrderStatus.getAttribute("OrderHeaderKey");
		Element orderLineInEle = (Element) XPathUtil.getNode(eleOrder, "//Order/OrderLines/OrderLine[@OrderLineKey='" + strOrderLineKey + "']");
		Element orderLineExtnEle = XMLUtil.getChildElement(orderLineInEle, "Extn");
		String strWillCallLineNum = orderLineExtnEle.getAttribute("ExtnWillCallLineNum");
		String strStatusCd = XPathUtil.getString(willCallKeyEle, "HDWillCallList/HDWillCall/@StatusCd");
		// Every test must pass: a non-empty line number, a StatusCd of exactly 402 (case-sensitive
		// here), and checkForExstingRecordNotificationInfo returning true. The && chain stops at
		// the first false, so the utility is queried only after the status test passes.
		if (((!(YFCCommon.isVoid(strWillCallLineNum))) && (!(strWillCallLineNum.equals(""))) )&&((!(YFCCommon.isVoid(strStatusCd))) && (!(strStatusCd.equals("")))) && ((strStatusCd.equals("402") ) &&   notificationUtil.checkForExstingRecordNotificationInfo(aEnvironment,willCallKey,"SVS-4-402-6"))) {
				notificationUtil.createNotificationforECC(aEnvironment,
						strHostOrderRef, "SVS-4-402-6",
						strOrderHeaderKey, null, willCallKey,
						strWillCallLineNum, null, null, null, "WILLCALL");
		}
	}
	
	/**
	 * Builds and sends a changeOrder request that modifies a single line of a single order. The
	 * request sets the RequestedDate of that line's ORDER_DATE date to an empty value.
	 */
	public void prepareChangeOrderInput(YFSEnvironment aEnvironment, String orderHeaderKey, String orderLineKey, String hostOrderRef) throws Exception {
		
		Document changeOrderInDoc = XMLUtil.createDocument("Order");
		Element changeOrderInEle = changeOrderInDoc.getDocumentElement();
		// The header is modified with Override Y, fixed document type 0001 and enterprise HDUS,
		// and the order is found by OrderHeaderKey.
		changeOrderInEle.setAttribute("Action", "MODIFY");
		changeOrderInEle.setAttribute("Override", "Y");
		changeOrderInEle.setAttribute("DocumentType", "0001");
		changeOrderInEle.setAttribute("EnterpriseCode", "HDUS");
		changeOrderInEle.setAttribute("OrderHeaderKey", orderHeaderKey);
		
		Element extnInEle = XMLUtil.createChild(changeOrderInEle, "Extn");		
		extnInEle.setAttribute("ExtnHostOrderReference", hostOrderRef);
		
		Element orderLinesEle = XMLUtil.createChild(changeOrderInEle, "OrderLines");		
		Element orderLineEle = XMLUtil.createChild(orderLinesEle, "OrderLine");
		orderLineEle.setAttribute("Action", "MODIFY");
		orderLineEle.setAttribute("OrderLineKey", orderLineKey);
		
		Element orderDatesEle = XMLUtil.createChild(orderLineEle, "OrderDates");
		Element orderDateEle = XMLUtil.createChild(orderDatesEle, "OrderDate");		
		orderDateEle.setAttribute("DateTypeId", "ORDER_DATE");
		orderDateEle.setAttribute("RequestedDate", "");
		
		// The changeOrder output is not read.
		CommonUtil.invokeAPI(aEnvironment, "changeOrder", changeOrderInDoc);
		
	}
	
	/**
	 * Checks the cached flag before logging, but callers still build the message string before
	 * this check runs.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
