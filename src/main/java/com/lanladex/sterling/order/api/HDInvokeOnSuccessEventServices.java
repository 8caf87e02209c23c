package com.lanladex.sterling.order.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This custom API invokes the follow-up services of an order on success
 * events: line confirm shipment, install work list, measure work order
 * update, reverse backhaul, create notification and work order creation.
 */
public class HDInvokeOnSuccessEventServices extends HDBaseCustomAPI {
	
	

		private static YFCLogCategory mLogger = YFCLogCategory
				.instance(HDInvokeOnSuccessEventServices.class);
		/**
		 * The flag is read once at class load, so a log level changed later has no effect here.
		 */
		private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
		
      
		/**
		 * <p>
		 * Invokes HDCreateLineConfirmShipment for lines with ConditionVariable1 'W'
		 * in status 1100, HDRaiseInstallWorkList and HDUpdateMESWorkOrder when the
		 * measure work order update flag is set, and then checks whether a work
		 * order has to be created.
		 */
		public Document invokeOnsuccessEventServices(YFSEnvironment aEnvironment,
				Document aInputDoc) throws Exception {
			
			Element inputEle = aInputDoc.getDocumentElement();
			// The absolute path matches only when the root is Order. One matching line is enough,
			// and the whole document is passed.
			NodeList orderLineList = XPathUtil.getNodeListUsingCachedXPath(inputEle,
			"/Order/OrderLines/OrderLine[(@ConditionVariable1='W') and (@MaxLineStatus='1100')]");
			
			if (orderLineList.getLength() > 0) {
				CommonUtil.invokeService(aEnvironment, "HDCreateLineConfirmShipment", aInputDoc);
			}
			 // This value is set elsewhere in the same transaction. Only "Y" triggers the two
			 // calls, and the install work list runs first.
			 String strMeasureWorkOrderUpdate= (String)aEnvironment.getTxnObject("MeasureWorkOrderUpdate");
			if(!YFCCommon.isStringVoid(strMeasureWorkOrderUpdate) && "Y".equals(strMeasureWorkOrderUpdate))
			{
				CommonUtil
				.invokeService(aEnvironment,
						"HDRaiseInstallWorkList", aInputDoc);
				
				CommonUtil
				.invokeService(aEnvironment,
						"HDUpdateMESWorkOrder", aInputDoc);
			}
			
			// start logic to handle create work order
			checkBODFISWorkOrderCreate(aEnvironment, aInputDoc);
			

			
			return aInputDoc;
		}
	
	
	
	/**
	 * Calls HDCreateWorkOrder at most once, with the whole document. This happens when a
	 * qualifying line either has no ORDER_LINE_HOLDS hold or has one in status 1300, has no
	 * WorkOrder, and no create message was posted earlier in the transaction.
	 */
	private void checkBODFISWorkOrderCreate(YFSEnvironment aEnvironment,	Document aInputDoc) throws Exception {
		
		Element inputEle = aInputDoc.getDocumentElement();
		boolean sendWorkOrderCreateMsg = false;
		// These flags are declared outside the loop and are reset for each line, so every
		// line is judged on its own.
		boolean bolIsBODFSLine = false;
		boolean bolIsHoldResolved = false;

		String sBODFSCreateWOMessagePosted = "";
		// DraftOrderFlag decides below whether the posted flag is recorded.
		String strDraftOrderFlag = inputEle.getAttribute("DraftOrderFlag");

		if (aEnvironment.getTxnObject("BODFS_CREATEWO_MESSAGE_FLAG") != null) {
			sBODFSCreateWOMessagePosted = (String) aEnvironment.getTxnObject("BODFS_CREATEWO_MESSAGE_FLAG");
		}
		// loop through all order lines and check if the conditions are met for creating the work order service:
		// the line is delivery and has Virtual as the location type,
		//or the item group code of the line is DS or PS
		NodeList orderLines = XPathUtil.getNodeList(inputEle, "//Order/OrderLines/OrderLine");
		for (int i = 0; i< orderLines.getLength(); i++) {
			Element orderLine = (Element) orderLines.item(i);
			bolIsBODFSLine = false;
			bolIsHoldResolved = false;
			String sDeliveryMethod=null;
			String sExtnOrderCreateLocationType=null;
			if(! YFCCommon.isVoid(orderLine)) {
		    sDeliveryMethod = orderLine.getAttribute("DeliveryMethod");
			sExtnOrderCreateLocationType = XPathUtil.getString(orderLine, "Extn/@ExtnOrderCreateLocationType");
			}
			if (null != sDeliveryMethod && "DEL".equalsIgnoreCase(sDeliveryMethod) && null != sExtnOrderCreateLocationType
					&& "VIRTUAL".equalsIgnoreCase(sExtnOrderCreateLocationType)) {
				bolIsBODFSLine = true;

			}
			// DS and PS lines qualify whatever their delivery method.
			if(orderLine.getAttribute("ItemGroupCode").equals("DS")) {
				bolIsBODFSLine = true;
			}
			if(orderLine.getAttribute("ItemGroupCode").equals("PS")) {
				bolIsBODFSLine = true;
			}
			if (bolIsBODFSLine) {
				
				Element orderLineHold = (Element) XPathUtil.getNode(orderLine,
						"OrderHoldTypes/OrderHoldType[@HoldType='ORDER_LINE_HOLDS']");
				String sHoldStatus = null;
				if (!YFCCommon.isVoid(orderLineHold)) {
					sHoldStatus = orderLineHold.getAttribute("Status");
				} else {
					bolIsHoldResolved = true;
				}

				if ("1300".equalsIgnoreCase(sHoldStatus)) {
					bolIsHoldResolved = true;
				}
				if (bolIsHoldResolved) {
					// No work order message if the line already has a work order
					NodeList nlWorkOrders = XPathUtil.getNodeList(orderLine, "WorkOrders/WorkOrder");
					// A line with a work order clears the send decision, but the loop continues,
					// so a later line can still set it.
					if (0 < nlWorkOrders.getLength()) {
						sendWorkOrderCreateMsg = false;
					} else {
					// Fire the work order service unless the create work order
					// message was already posted in this transaction; the flag
					// is only set when the order is not a draft order
						if( !YFCCommon.isStringVoid(sBODFSCreateWOMessagePosted) && "Y".equalsIgnoreCase(sBODFSCreateWOMessagePosted)) {
							sendWorkOrderCreateMsg = false;
						} else {
							sendWorkOrderCreateMsg = true;
							// The flag is recorded only when DraftOrderFlag is present and not
							// "Y". For draft orders or an empty flag, a later call in the same
							// transaction can send again.
							if (!YFCCommon.isStringVoid(strDraftOrderFlag)) {
								if (!strDraftOrderFlag.equalsIgnoreCase("Y")) {
									aEnvironment.setTxnObject("BODFS_CREATEWO_MESSAGE_FLAG", "Y");
								}
							}
							// The loop stops at the first line that triggers sending, so the
							// service runs once per call.
							break;
						}
					}
				}			
			}		
		}
		if(sendWorkOrderCreateMsg) {
			CommonUtil.invokeService(aEnvironment, "HDCreateWorkOrder", aInputDoc);
		}

	}
	
	
	/**
	 * Only the notification call depends on IsServicesInitiated. That if has no braces, so
	 * checkForBODFSOrder always runs.
	 */
	public Document invokeOnsuccessCreateOrderServices(YFSEnvironment aEnvironment,Document aInputDoc) throws Exception {
		Element inputEle = aInputDoc.getDocumentElement();
		String strIsServicesInitiated = (String) aEnvironment.getTxnObject("IsServicesInitiated");
		// start logic to handle reverse backhaul FIS	
		// Check for the order line holds for reverse backhaul
		NodeList holdList = XPathUtil.getNodeList(inputEle,
		"//Order/OrderLines/OrderLine[OrderHoldTypes/OrderHoldType/@HoldType='REVERSE_BACKHAUL']");
 
		// If holds exist for reverse backhaul
		int len = holdList.getLength();
		if (len > 0) {
		// Invoke class to create reverse backhaul, pass environment and input document
			HDReverseBackhaulPublishFi backHaulFI = new HDReverseBackhaulPublishFi();
			backHaulFI.reverseBackhaul(aEnvironment, aInputDoc);
		}
		// end logic to handle reverse backhaul FIS
		//Handle Create Notification
		if (!("Y".equals(strIsServicesInitiated)))
			 CommonUtil.invokeService(aEnvironment , "HDPostToHandleCreateNotifyQueue", aInputDoc);
			//Call the logic to create work order
			
			checkForBODFSOrder(aEnvironment,aInputDoc);

		return aInputDoc;
	}
	
	private void checkForBODFSOrder(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		boolean bolCreateLocationIdVirtual = false;
		mLogger.debug("Input to evaluateCondition method "+XMLUtil.getXMLString(aInputDoc));
	
		
		Element eleDocElemnt = aInputDoc.getDocumentElement();
		String strNodeName = eleDocElemnt.getNodeName();
	
		if (strNodeName!= null && !YFCCommon.isStringVoid(strNodeName) && strNodeName.equals("Order")) {
			try {
				bolCreateLocationIdVirtual = this.isBODFS(aEnvironment,aInputDoc);	
				
			} catch (Exception e) {
				// Failures are printed and swallowed, which leaves the flag false so the DS/PS
				// check below still runs.
				e.printStackTrace();
			}
		} else 
		// for a work order input, retrieve the order with the order header key from the work order document
		if (strNodeName!= null && !YFCCommon.isStringVoid(strNodeName) && strNodeName.equals("WorkOrder")) {
			try {
			String strOrderHeaderKey = XPathUtil.getString(aInputDoc, "//WorkOrder/Order/@OrderHeaderKey");
			Document inputDoc = XMLUtil.createDocument("Order");
			Element inputEle = inputDoc .getDocumentElement();
			inputEle.setAttribute("OrderHeaderKey", strOrderHeaderKey);
			// For a WorkOrder root, the order is fetched by its OrderHeaderKey and tested in place
			// of the input.
			Document outDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/get_Order_List_DMS.xml",
					"getOrderList", inputDoc);
			Element outEle = outDoc.getDocumentElement();
			Element orderEle = XMLUtil.getChildElement(outEle, "Order");
			bolCreateLocationIdVirtual = this.isBODFS(aEnvironment,XMLUtil.getDocumentForElement(orderEle));
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		if (!bolCreateLocationIdVirtual) {
			// These absolute paths match only an Order root, so for WorkOrder input this check
			// never calls HDCreateWorkOrder.
			NodeList orderLineList = XPathUtil.getNodeListUsingCachedXPath(eleDocElemnt,
			"/Order/OrderLines/OrderLine[(@ItemGroupCode='DS')]");
			NodeList orderLinePSList = XPathUtil.getNodeListUsingCachedXPath(eleDocElemnt,
			"/Order/OrderLines/OrderLine[(@ItemGroupCode='PS')]");
			if (orderLineList.getLength() > 0 || orderLinePSList.getLength()>0) {

						CommonUtil.invokeService(aEnvironment,
								"HDCreateWorkOrder", aInputDoc);
									}
		} 
		

}

	
	/* Verifies whether the order has a BODFS line, i.e. a delivery line
	 * with Virtual as the order create location type */
	private boolean isBODFS(YFSEnvironment env,Document aInpuDocument ) throws Exception {
		
		boolean bolCreateLocationIdVirtual = false;
		// The two conditions are tested together on the same OrderLine. The comparison is
		// case-sensitive, unlike the one in checkBODFISWorkOrderCreate.
		NodeList orderLineList = XPathUtil.getNodeListUsingCachedXPath(aInpuDocument,
				"//Order/OrderLines/OrderLine[Extn/@ExtnOrderCreateLocationType='VIRTUAL' and @DeliveryMethod='DEL']");
		
			if (orderLineList.getLength() > 0) {
				bolCreateLocationIdVirtual = true;				
			}
			return bolCreateLocationIdVirtual;
	}


	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

	
}
