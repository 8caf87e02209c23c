package com.lanladex.sterling.ecc.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Sends delivery-level ECC notifications by looking up the order through its host order reference
 * and passing the getOrderList output to HDSendECCNotification.
 */
public class HDECCNotifyDel extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDECCNotifyDel.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * 
	 * This API method sends the delivery-level ECC notification when the
	 * delivery date has expired.
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @throws Exception
	 */
	public void prepareNotificationForDateExpiredDel(
			YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		Element eleInputDoc = aInputDoc.getDocumentElement();
		YFCDocument yDoc = YFCDocument.getDocumentFor(aInputDoc);

		// Getting the order element from input document
		Element eleOrder = (Element) XPathUtil.getXpathNode(aInputDoc,
				"//MonitorConsolidation/Order");
		// The host order reference comes from the first Order under MonitorConsolidation found
		// anywhere in the input.
		String strHostOrderRef = XMLUtil
				.getChildElement(eleOrder, "Extn")
				.getAttribute("ExtnHostOrderReference");

		String codeValue = CommonUtil.getCommonCodeValue(aEnvironment,
				"ECC_TRIGGERS", "SVS-5-401-5");

		if (codeValue.equals("Y")) {

		}

		// Preparing the document for getOrderList API to get the details
		YFCDocument getOrderListInDoc = YFCDocument
				.createDocument("Order");
		YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();

		YFCElement extnInEle = getOrderListInEle
				.createChild("Extn");
		extnInEle.setAttribute("ExtnHostOrderReference",
				strHostOrderRef);

		// Calling getOrderlist API to get the details of the order
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/ECC_DelLevel_Notification.xml",
				"getOrderList", getOrderListInDoc.getDocument());

		// The whole getOrderList output goes to the service, so every order sharing this host
		// order reference is included. The ECC_DelLevel_Notification template sets its shape.
		CommonUtil.invokeService(aEnvironment,
				"HDSendECCNotification", docOutGetOrderList);

	}

	/**
	 * 
	 * This API method sends the delivery-level ECC notification as a reminder
	 * for the delivery date.
	 * @param aEnvironment
	 * @param aInputDoc
	 * @throws Exception
	 */
	public void prepareNotificationForDateReminderDel(
			YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		// The steps match prepareNotificationForDateExpiredDel, except that this method reads the
		// SVS-5-401-6 common code.
		Element eleInputDoc = aInputDoc.getDocumentElement();
		YFCDocument yDoc = YFCDocument.getDocumentFor(aInputDoc);
		
		// Getting the order element from input document
		Element eleOrder = (Element) XPathUtil.getXpathNode(aInputDoc,
				"//MonitorConsolidation/Order");
		String strHostOrderRef = XMLUtil
				.getChildElement(eleOrder, "Extn")
				.getAttribute("ExtnHostOrderReference");

		String codeValue = CommonUtil.getCommonCodeValue(aEnvironment,
				"ECC_TRIGGERS", "SVS-5-401-6");

		if (codeValue.equals("Y")) {

		}

		// Preparing the document for getOrderList API to get the details
		YFCDocument getOrderListInDoc = YFCDocument
				.createDocument("Order");
		YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();

		YFCElement extnInEle = getOrderListInEle
				.createChild("Extn");
		extnInEle.setAttribute("ExtnHostOrderReference",
				strHostOrderRef);

		// Calling getOrderlist API to get the details of the order
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/ECC_DelLevel_Notification.xml",
				"getOrderList", getOrderListInDoc.getDocument());

		// As in the expired variant, every order returned for this host order reference is sent in
		// one service call.
		CommonUtil.invokeService(aEnvironment,
				"HDSendECCNotification", docOutGetOrderList);

	}

}
