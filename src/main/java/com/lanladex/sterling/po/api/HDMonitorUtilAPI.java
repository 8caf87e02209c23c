/*
 * Handles a monitor consolidation document for a purchase order. It stamps the consolidation id as
 * the reminder code and updates the purchase order's lines through changeOrder, with flags chosen
 * by the id's prefix and trailing number. It then records a matching event on the sales order the
 * lines were derived from. serRmndrCode drives the flow: formChangeOrderInput builds the header,
 * one of the two setMonitorTriggered methods may append the lines, and addEvent maps the id to an
 * event code and posts a second changeOrder. The input document is read for order and line data
 * and also returned, with its Order/Extn reminder code set.
 */
package com.lanladex.sterling.po.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDMonitorUtilAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDMonitorUtilAPI.class);

	/**
	 * Read once when the class loads, so a later change to the logger's level does not affect
	 * debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	
	
	/**
	 * With an empty or missing MonitorConsolidationId this only times the call and returns the
	 * input untouched. Otherwise the purchase order changeOrder runs first and addEvent follows,
	 * so the sales order event is added after the purchase order update.
	 */
	public Document serRmndrCode(final YFSEnvironment aEnvironment,final Document aInputDoc)
	throws Exception {

		mLogger.beginTimer("serRmndrCode");
		

		final YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();		
		String monConsolId =inputEle.getAttribute("MonitorConsolidationId", "");
		if(!monConsolId.isEmpty()){
			// Writes the reminder code into the input document itself, which is what the caller
			// gets back.
			inputEle.getChildElement("Order").getChildElement("Extn").setAttribute("ExtnReminderCode", monConsolId);
			Document changeOrderInDoc= formChangeOrderInput(inputEle.getChildElement("Order").getAttribute("OrderHeaderKey"),monConsolId);
			// TRANS_ACK_NOTIFICATION1 adds no lines, so its changeOrder only sets the header
			// reminder code. Any id that matches no branch, including the other TRANS_ACK ids,
			// likewise sends just the header.
			if("TRANS_ACK_NOTIFICATION1".equalsIgnoreCase(monConsolId)){
				//Nothing				
			}
			else if("CANCEL_ACK_NOTIFICATION1".equalsIgnoreCase(monConsolId)){
				setMonitorTriggered(aEnvironment,changeOrderInDoc,aInputDoc,"ExtnCancelMonTriggered");
			}
			else if("PO_NON_RECEIPT_NOTIFICATION1".equalsIgnoreCase(monConsolId)){
				// The exact first non-receipt id must be tested before the prefix check below, or
				// it would take the generic path. For this id the ETA monitor flag is reset to N,
				// the last notification is set to 2 and an ETA change is requested.
				setMonitorTriggeredforV0(aEnvironment,changeOrderInDoc,aInputDoc,"ExtnETAMonTriggered","ExtnETAChangeRequiredFlag");
			}
			else if(monConsolId.startsWith("PO_NON_RECEIPT_NOTIFICATION")){
				// For PO_NON_RECEIPT_NOTIFICATION3, each line gets ExtnETAMonTriggered=Y and
				// ExtnLastNotifySent=4.
				setMonitorTriggered(aEnvironment,changeOrderInDoc,aInputDoc,"ExtnETAMonTriggered");
			}

			debug("changeOrder Input: " + XMLUtil.getXMLString(changeOrderInDoc));
			CommonUtil.invokeAPI(aEnvironment, "changeOrder", changeOrderInDoc);    
			addEvent(aEnvironment,aInputDoc);	
		}
		mLogger.endTimer("serRmndrCode");

		return aInputDoc;
	}

	/**
	 * Appends one OrderLine per input line to the changeOrder document, keyed by that line's
	 * OrderLineKey. The given flag is set to Y and the notification counter is advanced by one.
	 */
	public void setMonitorTriggered(final YFSEnvironment aEnvironment,Document changeOrderInDoc,Document aInputDoc,String extnMonTriggered) throws Exception{
		mLogger.beginTimer("setMonitorTriggered");
		
		String monConsolId =aInputDoc.getDocumentElement().getAttribute("MonitorConsolidationId");
		// The trailing digit of the consolidation id is the notification number already sent
		String lastNotify =monConsolId.substring(monConsolId.length() - 1,monConsolId.length()) ;
		NodeList linesList = XPathUtil.getNodeList(aInputDoc, "MonitorConsolidation/Order/OrderLines/OrderLine");	  
		int length = linesList.getLength();
		Element lineEle = null;
		YFCElement orderLinesEle = YFCDocument.getDocumentFor(changeOrderInDoc).getDocumentElement().createChild("OrderLines");			 			  
		YFCElement orderLineEle = null;
		YFCElement extnEle =null;

		for (int i=0;i<length;i++) {				 				 
			lineEle = (Element) linesList.item(i);
			orderLineEle = orderLinesEle.createChild("OrderLine");
			orderLineEle.setAttribute("OrderLineKey",lineEle.getAttribute("OrderLineKey"));
			extnEle = orderLineEle.createChild("Extn");
			extnEle.setAttribute(extnMonTriggered, "Y");

			// Parsed inside the loop, so an id not ending in a digit throws NumberFormatException
			// only when there is at least one line. For example, CANCEL_ACK_NOTIFICATION2 parses
			// to 2 and writes 3.
			int lastNotifySent=Integer.parseInt(lastNotify);		
			extnEle.setAttribute("ExtnLastNotifySent", String.valueOf(lastNotifySent+1));
		}
		mLogger.endTimer("setMonitorTriggered");
	}
	
	/**
	 * Handles the first non-receipt notification; unlike setMonitorTriggered, it ignores the id's
	 * digit and writes fixed values.
	 */
	private void setMonitorTriggeredforV0(final YFSEnvironment aEnvironment,Document changeOrderInDoc,Document aInputDoc,String extnETAMonTriggered,String ExtnETAChangeReqFlag) throws Exception{
		mLogger.beginTimer("setMonitorTriggeredforV0");
		NodeList linesList = XPathUtil.getNodeList(aInputDoc, "MonitorConsolidation/Order/OrderLines/OrderLine");	  
		int length = linesList.getLength();
		Element lineEle = null;
		YFCElement orderLinesEle = YFCDocument.getDocumentFor(changeOrderInDoc).getDocumentElement().createChild("OrderLines");			 			  
		YFCElement orderLineEle = null;
		YFCElement extnEle =null;

		for (int i=0;i<length;i++) {				 				 
			lineEle = (Element) linesList.item(i);
			orderLineEle = orderLinesEle.createChild("OrderLine");
			orderLineEle.setAttribute("OrderLineKey",lineEle.getAttribute("OrderLineKey"));
			extnEle = orderLineEle.createChild("Extn");
			extnEle.setAttribute(extnETAMonTriggered, "N");
			// Fixed at 2 instead of derived, which equals what setMonitorTriggered would write for
			// a trailing 1.
			extnEle.setAttribute("ExtnLastNotifySent", "2");
			extnEle.setAttribute(ExtnETAChangeReqFlag, "Y");
		}
		mLogger.endTimer("setMonitorTriggeredforV0");
	}

	/**
	 * Builds the bare header used by every branch, with Override=Y and the reminder code. Line
	 * detail, when any, is appended afterwards by the method serRmndrCode picks.
	 */
	public Document formChangeOrderInput(String orderHdrKey,String monConsolId){

		YFCDocument changeOrderInDoc= YFCDocument.createDocument("Order");
		YFCElement changeOrderInEle=changeOrderInDoc.getDocumentElement();
		changeOrderInEle.setAttribute("Override", "Y");
		changeOrderInEle.setAttribute("OrderHeaderKey", orderHdrKey);
		YFCElement extnEle = changeOrderInEle.createChild("Extn");
		extnEle.setAttribute("ExtnReminderCode", monConsolId);
		return changeOrderInDoc.getDocument();
	}


	/**
	 * Posts one event per line onto the sales order the purchase order lines came from, through a
	 * separate changeOrder. Nothing is called when the id has no event code.
	 */
	public void addEvent(final YFSEnvironment aEnvironment,final Document aInputDoc) throws Exception{

		mLogger.beginTimer("addEvent");		
		YFCDocument changeOrderInDoc= YFCDocument.createDocument("Order");
		YFCElement changeOrderInEle=changeOrderInDoc.getDocumentElement();
		changeOrderInEle.setAttribute("Override", "Y");
		// A single header key is used for the whole changeOrder, so every line's event goes onto
		// the order this key names.
		String derivedFrmHdrKey = XPathUtil.getString(aInputDoc,"MonitorConsolidation/Order/OrderLines/OrderLine/@DerivedFromOrderHeaderKey");
		changeOrderInEle.setAttribute("OrderHeaderKey", derivedFrmHdrKey);
		NodeList linesList = XPathUtil.getNodeList(aInputDoc, "MonitorConsolidation/Order/OrderLines/OrderLine");	  
		int length = linesList.getLength();
		Element lineEle = null;
		YFCElement orderLinesEle = changeOrderInEle.createChild("OrderLines");			 			  
		YFCElement orderLineEle = null;
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		String strExtnPONumber = XPathUtil.getString(aInputDoc,"MonitorConsolidation/Order/Extn/@ExtnPONumber");
		String evntCde=getEventCode(aInputDoc.getDocumentElement().getAttribute("MonitorConsolidationId"));
		if (null != evntCde) {

		Element poEle= XMLUtil.getChildElement(aInputDoc.getDocumentElement(), "Order");
		YFCElement poOrderDBEle=new YFCElement(YFCDocument.getDocumentFor(poEle.getOwnerDocument()),poEle);
		// The event location depends on drop ship. A drop ship order uses one seller code, looked
		// up once before the loop; any other order uses each line's ReceivingNode.
		boolean isDrpShp = new HDPOWLUtilAPI().checkIfDrpShp(poOrderDBEle);
		String evntLoc=null;
		if (isDrpShp) {
			// Drop ship: the event location is the seller of the sales order
			YFCDocument getOrderListInDoc = YFCDocument
					.createDocument("Order");
			getOrderListInDoc.getDocumentElement().setAttribute("OrderHeaderKey",derivedFrmHdrKey);

			debug("getOrderList inDoc : " + getOrderListInDoc);
			Document getOrderListOutDoc = CommonUtil
					.invokeAPI(
							aEnvironment,
							"global/template/api/getOrderList_POMonitor_SO.xml",
							"getOrderList",
							getOrderListInDoc.getDocument());
			debug("getOrderList outDoc : "
					+ XMLUtil.getXMLString(getOrderListOutDoc));
			// Takes the first Order element of the getOrderList output.
			evntLoc = XMLUtil
					.getChildElement(getOrderListOutDoc.getDocumentElement(),"Order").getAttribute("SellerOrganizationCode");

		}
		for (int i=0;i<length;i++) {				 				 
			lineEle = (Element) linesList.item(i);
			orderLineEle = orderLinesEle.createChild("OrderLine");
			// Keyed by DerivedFromOrderLineKey because this changeOrder targets the sales order,
			// not the purchase order.
			orderLineEle.setAttribute("OrderLineKey",lineEle.getAttribute("DerivedFromOrderLineKey"));
				if(!isDrpShp)
					evntLoc=lineEle.getAttribute("ReceivingNode");
				// The quantity is signed with a leading plus, so an OrderedQty of 5 is sent as +5.
				// The timestamp is the current time.
				transactionUtil.addHDEvent(aEnvironment, orderLineEle,evntCde, new YFCDate().getYTimestamp().getString(), evntLoc,"+"+lineEle.getAttribute("OrderedQty"),"",strExtnPONumber,XMLUtil.getChildElement(lineEle, "Extn").getAttribute("ExtnPOLineReference"),"","","");

				}
		debug("Sales Order changeOrder Input: " + changeOrderInDoc );
		CommonUtil.invokeAPI(aEnvironment, "changeOrder",
				changeOrderInDoc.getDocument());	
		}
		mLogger.endTimer("addEvent");	
	}
	
	/**
	 * Maps consolidation ids to event codes by exact, case-sensitive match, with the trailing
	 * number picking the code within its family. For example, CANCEL_ACK_NOTIFICATION3 gives B4.
	 * Any unlisted id returns null, so addEvent then posts nothing.
	 */
	private String getEventCode(String monConsolId) {
		String eventCode=null;
		if("TRANS_ACK_NOTIFICATION1".equals(monConsolId))		
			eventCode="A2";
		else if("TRANS_ACK_NOTIFICATION2".equals(monConsolId))
			eventCode="A3";
		else if("TRANS_ACK_NOTIFICATION3".equals(monConsolId))
			eventCode="A4";
		else if("TRANS_ACK_NOTIFICATION4".equals(monConsolId))
			eventCode="A5";
		else if("CANCEL_ACK_NOTIFICATION1".equals(monConsolId))
			eventCode="B2";
		else if("CANCEL_ACK_NOTIFICATION2".equals(monConsolId))
			eventCode="B3";
		else if("CANCEL_ACK_NOTIFICATION3".equals(monConsolId))
			eventCode="B4";
		else if("CANCEL_ACK_NOTIFICATION4".equals(monConsolId))
			eventCode="B5";
		else if("PO_NON_RECEIPT_NOTIFICATION1".equals(monConsolId))
			eventCode="V0";
		else if("PO_NON_RECEIPT_NOTIFICATION2".equals(monConsolId))
			eventCode="V2";
		else if("PO_NON_RECEIPT_NOTIFICATION3".equals(monConsolId))
			eventCode="V3";
		else if("PO_NON_RECEIPT_NOTIFICATION4".equals(monConsolId))
			eventCode="V4";
		else if("PO_NON_RECEIPT_NOTIFICATION5".equals(monConsolId))
			eventCode="V5";
		return eventCode;
	}	
	/**
	 * Guards debug output with the flag cached at class load.
	 */
	private void debug(final String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
