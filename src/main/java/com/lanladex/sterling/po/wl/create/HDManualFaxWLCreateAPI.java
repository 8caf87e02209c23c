/*
 * Raises alerts and ECC notifications for a purchase order when it is created or updated, driven
 * by the SVS status read from order documents. On create, the status comes from the input order
 * itself, and only status 175 raises an alert. On update, it reads the order list and the
 * change-order output that earlier steps stored in the environment's transaction objects, then
 * checks both header statuses and line-level cancellations. createWLonPOUpdate therefore expects
 * "PO_GET_ORDERLIST" to be set before it runs.
 */
package com.lanladex.sterling.po.wl.create;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.api.HDProcessPOUpdAPI;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDManualFaxWLCreateAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDManualFaxWLCreateAPI.class);
	/**
	 * Debug state is read once when the class loads, so debug() checks this cached value rather
	 * than asking the logger each time.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Returns the input document unchanged, so the caller can pass it on. The derived-from header
	 * key is taken from the order lines by XPath, not from the header.
	 */
	public Document createWLonPOCreate(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		mLogger.beginTimer("HDManualFaxWLCreateAPI : createWLonPOCreate - Start");

		HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();

		// Getting the order element
		YFCElement orderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();

		// Getting the order header key
		String orderHdrKey = orderEle.getAttribute("OrderHeaderKey");

		// Getting the DerivedFromOrderHeaderKey key
		String derivedFrmHdrKey = XPathUtil.getString(aInputDoc,
				"Order/OrderLines/OrderLine/@DerivedFromOrderHeaderKey");

		// Getting the svs status
		String svsStatus = null;

		svsStatus = hdPOWLUtilAPI.getSVSStatus(orderEle);

		// Raising the header level alert for status 175
		if ("175".equals(svsStatus)) {

			// Only status 175 leads to an alert here; any other status, including a null one, does
			// nothing.
			hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, orderHdrKey, "SPO_175", derivedFrmHdrKey,
					aInputDoc);
		}

		mLogger.endTimer("HDManualFaxWLCreateAPI : createWLonPOCreate - End");

		return aInputDoc;
	}

	public void createWLonPOUpdate(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		mLogger.beginTimer("HDManualFaxWLCreateAPI : createWLonPOUpdate - Start");

		HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
		HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();

		// Getting the Input xml doc
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();

		// Collects the ExtnPOLineReference of every OrderLine anywhere in the input, in document
		// order. The whole list is sent with each ECC notification below.
		List<String> poLinesList = new ArrayList<>();
		NodeList orderLineList = aInputDoc.getElementsByTagName("OrderLine");
		for (int i = 0; i < orderLineList.getLength(); i++) {
			Element orderLineEle = (Element) orderLineList.item(i);
			Element extnEle = XMLUtil.getChildElement(orderLineEle, "Extn");

			String lineRefNum = extnEle.getAttribute("ExtnPOLineReference");

			poLinesList.add(lineRefNum);
		}

		// Getting the PO number from the input
		String strExtnPONumber = inputOrderEle.getChildElement("Extn").getAttribute("ExtnPONumber");

		// Getting extnHostOrderReference
		String strHostOrderRef = inputOrderEle.getChildElement("Extn").getAttribute("ExtnHostOrderReference");

		// Getting orderheaderkey
		Document docOutGetOrderList = (Document) aEnvironment.getTxnObject("PO_GET_ORDERLIST");
		// Picks the stored PO order that matches the input's PO number. Its header key and
		// derived-from header key feed every alert and notification below.
		Element eleOutGetOrderListPO = new HDProcessPOUpdAPI().getPOOrderList(docOutGetOrderList, strExtnPONumber,
				aInputDoc);
		String orderHdrKey = eleOutGetOrderListPO.getAttribute("OrderHeaderKey");
		String derivedFrmHdrKey = XPathUtil.getString(eleOutGetOrderListPO,
				"OrderLines/OrderLine/@DerivedFromOrderHeaderKey");

		// Getting the extn PMC Flag from order header
		String extnPMCFlag = XPathUtil.getString(docOutGetOrderList,
				"OrderList/Order[@DocumentType='0001']/Extn/@ExtnPMCFlag");

		String derivedFrmLineKey = null;

		// Getting order line list element from input doc
		YFCElement orderLinesEle = inputOrderEle.getChildElement("OrderLines");

		// Declaring for the loop
		YFCElement orderLineEle = null;
		YFCElement matchingOrderLineEle = null;
		YFCElement extnEle = null;
		String orderLineKey = null;
		String strExtnPOLineReference = null;
		String strExtnHostLineReference = null;

		// Getting the svs status from the change order output
		Document poChangeOrderOutDoc = (Document) aEnvironment.getTxnObject("PO_CHANGE_ORDER_OUT");
		String svsStatus = null;
		// If no change-order output was stored, svsStatus stays null and none of the status checks
		// below match.
		if (null != poChangeOrderOutDoc) {

			YFCElement orderElemnt = YFCDocument.getDocumentFor(poChangeOrderOutDoc).getDocumentElement();
			svsStatus = hdPOWLUtilAPI.getSVSStatus(orderElemnt);
		}
		eleOutGetOrderListPO.getAttribute("MinOrderStatus");
		if ("175".equals(svsStatus)) {
			hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, orderHdrKey, "SPO_175", derivedFrmHdrKey,
					aInputDoc);
		}
		// Statuses 580 and 500 send an ECC notification with their own event code before raising
		// the header alert. Statuses 175 and 325 only raise the alert.
		if ("580".equals(svsStatus)) {
			notificationUtil.createNotificationforECC(aEnvironment, strHostOrderRef,
					"SVS-6-580-4", derivedFrmHdrKey, orderHdrKey, "", null, null, poLinesList,
					null, "SPECIALORDER");
			hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, orderHdrKey, "SPO_580", derivedFrmHdrKey, aInputDoc);
		}
		if ("500".equals(svsStatus)) {
			notificationUtil.createNotificationforECC(aEnvironment, strHostOrderRef,
					"SVS-6-500-4", derivedFrmHdrKey, orderHdrKey, "", null, null, poLinesList,
					null, "SPECIALORDER");
			hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, orderHdrKey, "SPO_500", derivedFrmHdrKey, aInputDoc);
		}
		if ("325".equals(svsStatus)) {

			hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, orderHdrKey, "SPO_325", derivedFrmHdrKey,
					aInputDoc);
		}
		// Checking the order line element
		if (!YFCElement.isVoid(orderLinesEle)) {

			// Getting the order lines
			YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();

			// checking the order lines not empty
			if (!YFCObject.isVoid(orderLinesItr)) {
				boolean is1200WLCreated = false;

				while (orderLinesItr.hasNext()) {

					// Getting the individual lines
					orderLineEle = orderLinesItr.next();

					extnEle = orderLineEle.getChildElement("Extn");
					// Getting the PO line number from input
					strExtnPOLineReference = extnEle.getAttribute("ExtnPOLineReference");

					// Getting the matching order line from DB
					matchingOrderLineEle = hdPOWLUtilAPI.getOrderLineinDB(strExtnPOLineReference, docOutGetOrderList);

					// Getting key values from DB Doc
					orderLineKey = matchingOrderLineEle.getAttribute("OrderLineKey");
					strExtnHostLineReference = matchingOrderLineEle.getChildElement("Extn")
							.getAttribute("ExtnHostOrderLineReference");
					derivedFrmLineKey = matchingOrderLineEle.getAttribute("DerivedFromOrderLineKey");
					// Overwrites the header-level value with the matched DB line's own key, so the
					// 1200 notification uses the line's derived-from header.
					derivedFrmHdrKey = matchingOrderLineEle.getAttribute("DerivedFromOrderHeaderKey");

					// Check if there is cancel
					String isServicesInitiated = (String) aEnvironment.getTxnObject("IsServicesInitiatedFlag");

					// The services flag is re-read from the transaction object for each line, and
					// only "Y" enables the check. Because of short-circuiting, checkIfCancel is no
					// longer called once the flag is false or a 1200 entry has been created.
					if ("Y".equals(isServicesInitiated)
							&& (!is1200WLCreated && hdPOWLUtilAPI.checkIfCancel(orderLineEle, matchingOrderLineEle))) {

						notificationUtil.createNotificationforECC(aEnvironment, strHostOrderRef,
								"SVS-6-1200-4", derivedFrmHdrKey, orderHdrKey, "", null,
								null, poLinesList, null, "SPECIALORDER");
						// The notification above is sent whatever the PMC flag is, but the line
						// alert is raised only when the flag of the order with DocumentType 0001
						// is null, empty or "N".
						if (extnPMCFlag == null || extnPMCFlag.equals("") || extnPMCFlag.equals("N")) {
							hdPOWLUtilAPI.raiseAlertWithLine(aEnvironment, orderHdrKey, orderLineKey,
									"SPO_1200", derivedFrmHdrKey, derivedFrmLineKey,
									strExtnHostLineReference, aInputDoc);
						}
						is1200WLCreated = true;
					}
				}
			}
		}

		mLogger.endTimer("HDManualFaxWLCreateAPI : createWLonPOUpdate - End");

	}

	/**
	 * Writes the message only when debug was enabled at class load.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
