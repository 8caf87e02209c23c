/*
 * Copies the ExtnSVSRemEntriesReqd value from the root element's Extn child onto the Extn child of
 * each Order, Shipment and InboxList element that XPathUtil returns for the root, and of their
 * lines and Inbox entries. The input document is edited in place and returned. Whenever the value
 * is present, two transaction objects are also set on the environment, so later steps in the same
 * transaction can read them. When the root Extn or the value is missing, nothing is changed.
 */
package com.lanladex.sterling.order.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDApplyExtnSVSRemEntriesReqdAPI extends HDBaseCustomAPI {

	/*
	 * Applies the Extn column ExtnSVSRemEntriesReqd from the root element to
	 * the orders, shipments and inboxes and their lines
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDApplyExtnSVSRemEntriesReqdAPI.class);
	
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document applyExtnSVSRemEntriesReqdAPI(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		
		mLogger.beginTimer("applyExtnSVSRemEntriesReqdAPI - Start");

		debug("Input to HDApplyExtnSVSRemEntriesReqdAPI : " + XMLUtil.getXMLString(aInputDoc));
		
		// These variables are reused across all three loops, so eleOrder and eleOrderLine also
		// hold Shipment and ShipmentLine, then InboxList and Inbox elements.
		Element eleOrder = null;
		Element eleOrderExtn = null;
		Element eleOrderLines = null;
		Element eleOrderLine = null;
		Element eleOrderLineExtn = null;
		
		NodeList ndListOrderLine = null;

		Element eleRootOrders = aInputDoc.getDocumentElement();
		
		Element eleRootOrdersExtn = XMLUtil.getChildElement(eleRootOrders, "Extn");
		
		/*After getting the Extn column, extract the attribute value of ExtnSVSRemEntriesReqd
		 */
		if(!YFCElement.isVoid(eleRootOrdersExtn)){
			String strExtnSVSRemEntriesReqd = eleRootOrdersExtn.getAttribute("ExtnSVSRemEntriesReqd");
			// An empty or absent value skips everything below, including the transaction objects,
			// so no Extn element is touched.
			if(!YFCCommon.isStringVoid(strExtnSVSRemEntriesReqd)){


				// Example: value Y gives IsServicesInitiated=Y and IsServicesInitiatedFlag=N,
				// value N gives Y and Y, and any other non-empty value behaves like Y.
				aEnvironment.setTxnObject("IsServicesInitiated", "Y");
				
				/*IsServicesInitiatedFlag is Y when ExtnSVSRemEntriesReqd is N, otherwise N */
				if("N".equals(strExtnSVSRemEntriesReqd)){
					aEnvironment.setTxnObject("IsServicesInitiatedFlag", "Y");
				} else {
					aEnvironment.setTxnObject("IsServicesInitiatedFlag", "N");
				}

				/*Apply the value of the ExtnSVSRemEntriesReqd to all the Order, OrderLine
				 * Shipment, ShipmentLine, Inbox element
				 */

				NodeList orderList = XPathUtil.getNodeList(eleRootOrders, "Order");

				// An Order without an Extn child still has its lines processed; the Extn check
				// only guards the order-level update.
				for(int i=0;i<orderList.getLength();i++){
					eleOrder = (Element) orderList.item(i);
					eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
					if(!YFCElement.isVoid(eleOrderExtn)){
						eleOrderExtn.setAttribute("ExtnSVSRemEntriesReqd", strExtnSVSRemEntriesReqd);
					}

					eleOrderLines  = XMLUtil.getChildElement(eleOrder, "OrderLines");
					if(null != eleOrderLines){

						// getElementsByTagName searches all descendants, so OrderLine elements at
						// any depth under OrderLines are updated, not only direct children.
						ndListOrderLine = eleOrderLines.getElementsByTagName("OrderLine");

						if(null != ndListOrderLine){

							for(int k=0;k<ndListOrderLine.getLength();k++){
								eleOrderLine = (Element) ndListOrderLine.item(k);

								if(!YFCElement.isVoid(eleOrderLine)){
									eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
									if(!YFCElement.isVoid(eleOrderLineExtn)){
										eleOrderLineExtn.setAttribute("ExtnSVSRemEntriesReqd", strExtnSVSRemEntriesReqd);
									}
								}
							}

						}
					}
				}	

				NodeList shipmentList = XPathUtil.getNodeList(eleRootOrders, "Shipment");
				for(int i=0;i<shipmentList.getLength();i++){
					// A shipment with no ShipmentLines child gets its own Extn updated and then
					// moves on to the next shipment.
					eleOrder = (Element) shipmentList.item(i);
					eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
					if(!YFCElement.isVoid(eleOrderExtn)){
						eleOrderExtn.setAttribute("ExtnSVSRemEntriesReqd", strExtnSVSRemEntriesReqd);
					}


					eleOrderLines  = XMLUtil.getChildElement(eleOrder, "ShipmentLines");
					if(null == eleOrderLines){
						continue;
					}
					ndListOrderLine = eleOrderLines.getElementsByTagName("ShipmentLine");
					for(int k=0;k<ndListOrderLine.getLength();k++){
						eleOrderLine = (Element) ndListOrderLine.item(k);

						if(!YFCElement.isVoid(eleOrderLine)){
							eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
							if(!YFCElement.isVoid(eleOrderLineExtn)){
								eleOrderLineExtn.setAttribute("ExtnSVSRemEntriesReqd", strExtnSVSRemEntriesReqd);
							}
						}
					}
				}

				NodeList inboxList = XPathUtil.getNodeList(eleRootOrders, "InboxList");
				for(int i=0;i<inboxList.getLength();i++){
					eleOrder = (Element) inboxList.item(i);
					eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
					if(!YFCElement.isVoid(eleOrderExtn)){
						eleOrderExtn.setAttribute("ExtnSVSRemEntriesReqd", strExtnSVSRemEntriesReqd);
					}


					// InboxList has no container element between it and its entries, so Inbox
					// elements are searched directly under each list, at any depth.
					ndListOrderLine = eleOrder.getElementsByTagName("Inbox");

					for(int k=0;k<ndListOrderLine.getLength();k++){
						eleOrderLine = (Element) ndListOrderLine.item(k);

						if(!YFCElement.isVoid(eleOrderLine)){
							eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
							if(!YFCElement.isVoid(eleOrderLineExtn)){
								eleOrderLineExtn.setAttribute("ExtnSVSRemEntriesReqd", strExtnSVSRemEntriesReqd);
							}
						}
					}
				}


			
			}			
			

		}
	
		debug("Output of HDApplyExtnSVSRemEntriesReqdAPI : " + XMLUtil.getXMLString(aInputDoc));

		mLogger.endTimer("applyExtnSVSRemEntriesReqdAPI - End");

		// The returned object is the input document carrying the edits, not a copy.
		return aInputDoc;
	}
	
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
