/*
 * Raises ECC notifications and worklist alerts when a purchase order update arrives with an SVS
 * status change or a supplier cancellation. createWLonPOUpdate collects the input line references
 * and finds the stored PO in the order list cached under PO_GET_ORDERLIST. It then reads the SVS
 * status from the cached change-order output to pick a header-level notification and alert. Next
 * it matches each input line to its stored line by ExtnPOLineReference and raises at most one
 * SPO_1200 cancellation notification per call. createWLonPOCreate returns its input document as
 * given.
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
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is used to create the necessary worklist and ECC notifications
 * in case of Supplier cancellation and SVS status changes
 */
public class HDEDIWLCreateAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDEDIWLCreateAPI.class);

	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document createWLonPOCreate(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		mLogger.beginTimer("HDEDIWLCreateAPI : createWLonPOCreate - Start");

		YFCElement orderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		if (("1200.100").equals(orderEle.getAttribute("Status"))) {
			orderEle.getAttribute("OrderHeaderKey");
			XPathUtil.getString(aInputDoc,
					"Order/OrderLines/OrderLine/@DerivedFromOrderHeaderKey");
			new HDPOWLUtilAPI();
			
		}
		mLogger.endTimer("HDEDIWLCreateAPI : createWLonPOCreate - End");
		return aInputDoc;
	}

	public void createWLonPOUpdate(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		mLogger.beginTimer("HDEDIWLCreateAPI : createWLonPOUpdate - Start");
		
		HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		 List<String> poLinesList = new ArrayList<String>();
		 HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();
		 // getElementsByTagName matches OrderLine elements at any depth, and each one must have an
		 // Extn child or the next lines throw NullPointerException. The collected references go to
		 // every notification this call sends.
		 NodeList orderLineList = aInputDoc.getElementsByTagName("OrderLine");
		 for (int i = 0; i < orderLineList.getLength(); ++i) {
             final Element orderLineEle = (Element) orderLineList.item(i);
             final Element extnEle = XMLUtil.getChildElement( orderLineEle, "Extn" );
             String lineRefNum= extnEle.getAttribute("ExtnPOLineReference");
             
             poLinesList.add(lineRefNum);
		 } 
		String strExtnPONumber = inputOrderEle.getChildElement("Extn")
				.getAttribute("ExtnPONumber");
		String strHostOrderRef = inputOrderEle.getChildElement("Extn")
				.getAttribute("ExtnHostOrderReference");
		Document docOutGetOrderList = (Document) aEnvironment.getTxnObject("PO_GET_ORDERLIST");
		Element eleOutGetOrderListPO = (new HDProcessPOUpdAPI()).getPOOrderList(docOutGetOrderList, strExtnPONumber,
				aInputDoc);
		YFCElement orderEle = new YFCElement(YFCDocument.getDocumentFor(eleOutGetOrderListPO.getOwnerDocument()),
				eleOutGetOrderListPO);
		String orderHdrKey = eleOutGetOrderListPO.getAttribute("OrderHeaderKey");
		// Taken from the stored PO's lines. The header-level notifications use this value, while
		// the line loop overwrites it with each matched line's own value.
		String derivedFrmHdrKey = XPathUtil.getString(eleOutGetOrderListPO,
				"OrderLines/OrderLine/@DerivedFromOrderHeaderKey");
		
		// The PMC flag of the DocumentType 0001 order in the cached list decides, further down,
		// whether the SPO_1200 alert is raised.
		String extnPMCFlag = XPathUtil.getString(docOutGetOrderList, "OrderList/Order[@DocumentType='0001']/Extn/@ExtnPMCFlag");

		String derivedFrmLineKey = null;
		YFCElement orderLinesEle = inputOrderEle.getChildElement("OrderLines");
		YFCElement orderLineEle = null;
		YFCElement matchingOrderLineEle = null;
		YFCElement extnEle = null;
		String orderLineKey = null;
		String strExtnPOLineReference = null;
		String strExtnHostLineReference = null;
		String status = null;
		YFCDate inputReqShipDate = null;
		hdPOWLUtilAPI.checkIfDrpShp(orderEle);
		hdPOWLUtilAPI.getDrpShpLocInd(orderEle);
		
		Document poChangeOrderOutDoc = (Document) aEnvironment.getTxnObject("PO_CHANGE_ORDER_OUT");
  	  	String svsStatus = null;
	  	 
	  	// Without change-order output, svsStatus stays null and none of the status branches fire.
	  	if (null != poChangeOrderOutDoc) {
            YFCElement orderElemnt = YFCDocument.getDocumentFor(poChangeOrderOutDoc).getDocumentElement();
            svsStatus = hdPOWLUtilAPI.getSVSStatus(orderElemnt);
	  		}
		// At most one branch runs, since svsStatus holds a single value. 581 sends only a
		// notification, 580 and 500 each send a notification and raise the matching header alert,
		// and 320 raises SPO_320 without a notification.
		if ("581".equals(svsStatus)){
			notificationUtil.createNotificationforECC(aEnvironment,strHostOrderRef,"SVS-6-581-4", derivedFrmHdrKey, orderHdrKey, null, null, null, poLinesList, null, "SPECIALORDER");
		}
	  	
		if ("580".equals(svsStatus)){
			notificationUtil.createNotificationforECC(aEnvironment,strHostOrderRef,"SVS-6-580-4", derivedFrmHdrKey, orderHdrKey, null, null, null, poLinesList, null, "SPECIALORDER");
			hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, orderHdrKey, "SPO_580", derivedFrmHdrKey,aInputDoc);
		}
		if ("500".equals(svsStatus)){
			notificationUtil.createNotificationforECC(aEnvironment,strHostOrderRef,"SVS-6-500-4", derivedFrmHdrKey, orderHdrKey, null, null, null, poLinesList, null, "SPECIALORDER");
			hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, orderHdrKey, "SPO_500", derivedFrmHdrKey,aInputDoc);
		}	
		if ("320".equals(svsStatus)){
			hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, orderHdrKey, "SPO_320", derivedFrmHdrKey,aInputDoc);
		}	
	

		if (!YFCElement.isVoid(orderLinesEle)) {

			YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();
			if (!YFCObject.isVoid(orderLinesItr)) {
				boolean is1200WLCreated = false;
				
				while (orderLinesItr.hasNext()) {					
					orderLineEle = orderLinesItr.next();
					extnEle = orderLineEle.getChildElement("Extn");
					strExtnPOLineReference = extnEle.getAttribute("ExtnPOLineReference");
					// The result is dereferenced without a check, so each input line reference is
					// expected to match a line in the cached order list.
					matchingOrderLineEle = hdPOWLUtilAPI.getOrderLineinDB(strExtnPOLineReference, docOutGetOrderList);
					orderLineKey = matchingOrderLineEle.getAttribute("OrderLineKey");
					strExtnHostLineReference = matchingOrderLineEle.getChildElement("Extn")
							.getAttribute("ExtnHostOrderLineReference");
					derivedFrmLineKey = matchingOrderLineEle.getAttribute("DerivedFromOrderLineKey");
					derivedFrmHdrKey = matchingOrderLineEle.getAttribute("DerivedFromOrderHeaderKey");
					// Read on every pass; only the exact value Y allows the cancellation handling.
					String isServicesInitiated = (String) aEnvironment.getTxnObject("IsServicesInitiatedFlag");
					// only one 1200 notification/alert per update
					if ("Y".equals(isServicesInitiated) && !is1200WLCreated && hdPOWLUtilAPI.checkIfCancel(orderLineEle, matchingOrderLineEle)) {
						notificationUtil.createNotificationforECC(aEnvironment,strHostOrderRef,"SVS-6-1200-4",derivedFrmHdrKey,orderHdrKey,null,null,null,poLinesList,null,"SPECIALORDER");						
						// A null, empty or N PMC flag raises the line alert. Any other value
						// suppresses the alert, but the notification above is still sent.
						if(extnPMCFlag ==null || extnPMCFlag.equals("") || extnPMCFlag.equals("N")) {
						hdPOWLUtilAPI.raiseAlertWithLine(aEnvironment, orderHdrKey, orderLineKey, "SPO_1200",
							derivedFrmHdrKey, derivedFrmLineKey, strExtnHostLineReference, aInputDoc);
						}
						// Set even when the alert was suppressed, so no later line sends another
						// 1200 notification.
						is1200WLCreated=true;
						
					}

					status = orderLineEle.getAttribute("Status");
				}
			}
		}

		mLogger.endTimer("HDEDIWLCreateAPI : createWLonPOUpdate - End");
	}
    
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
