/*
 * Turns order line status updates from an ME/IN transmission feed into work order status changes,
 * queue and exception tagging, alerts and notifications. Header values come from the root Order,
 * or from the first Order when the root is Orders. getOrderList supplies stored order and line
 * keys by host reference. For each ME or IN line that has a Status, the line's work order is
 * fetched with invokegetWorkOrderList. That work order changes status only from 1100.250, 1100.100
 * or 1100.150. HDUpdateMESWorkOrder performs the SVS line status changes and sends the
 * notifications.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDUpdateMESPOUpdate extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDUpdateMESPOUpdate.class);
	/**
	 * Read once when the class loads, so a later change to the log level does not affect debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * Returns the input document itself. The only change made to it is the Status copy below.
	 * QueueId and ExceptionType are set on the work order list output, and that output is what
	 * goes to the alert service.
	 */
	public Document updateMEINWorkOrderStatus(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("updateMEINWorkOrderStatus method -Starts");
		debug("Input to HDUpdateMESWorkOrderStatus _ updateMEINWorkOrderStatus	 : " + XMLUtil.getXMLString(aInputDoc));
		String strHeaderStatus = null;
		
		/*
		 * Input root is either <Order> or <Orders><Order>
		 */
		Element eleRoot =  aInputDoc.getDocumentElement();
		// Header values come only from the first Order. The order line XPath below starts with
		// //Order, so it matches lines under every Order in the input.
		if(eleRoot.getNodeName().equals("Orders")){
			NodeList ndListOrder=eleRoot.getElementsByTagName("Order");
			if(ndListOrder.getLength()>0){
				eleRoot= (Element) ndListOrder.item(0);
			}
		}
		
		Element eleExtn=null;
		String strExtnHostOrderRef= null;
		String strSellerOrgCode="";
		if(null!=eleRoot){
			eleExtn = XMLUtil.getChildElement(eleRoot, "Extn");
			strSellerOrgCode = eleRoot.getAttribute("SellerOrganizationCode");		
		}
		if(null!=eleExtn){
			strExtnHostOrderRef = eleExtn.getAttribute("ExtnHostOrderReference");		
			
		}
		//Start getOrderList
		Document indocgetOrderList= XMLUtil.createDocument("Order");
		Element elegetOrderList = indocgetOrderList.getDocumentElement();
		elegetOrderList.setAttribute("EnterpriseCode", "HDUS");
		// Lookup filter for getOrderList: fixed enterprise and document type, plus seller and host
		// order reference when they are present.
		elegetOrderList.setAttribute("DocumentType", "0001");
		
		// Fetch the order header status
		if(!YFCCommon.isVoid(eleRoot)){
			strHeaderStatus = eleRoot.getAttribute("Status");
		}
		
		if(!YFCCommon.isStringVoid(strSellerOrgCode)){
			elegetOrderList.setAttribute("SellerOrganizationCode", strSellerOrgCode);
		}
		Element eleExtngetOrderList=indocgetOrderList.createElement("Extn");
		if(!YFCCommon.isStringVoid(strExtnHostOrderRef)){
			eleExtngetOrderList.setAttribute("ExtnHostOrderReference", strExtnHostOrderRef);
			elegetOrderList.appendChild(eleExtngetOrderList);
		}
		
		Document opDocgetOrderList=null;
		
		// getOrderList is called only when the host order reference is known
		if(!YFCCommon.isStringVoid(strExtnHostOrderRef)){
			// Without a host reference the result stays null. No stored line can then be matched,
			// so the key fallback below never applies.
			opDocgetOrderList = CommonUtil.invokeAPI(aEnvironment, "getOrderList", indocgetOrderList);
		}
		
		Element eleOrderLineopDocgetOrderList=null;
		// Only lines with LineType ME or IN are handled, so strLineType is always one of those two
		// values further down.
		NodeList ndlistOrderLine=XPathUtil.getXpathNodeList(aInputDoc, "//Order/OrderLines/OrderLine[@LineType='ME' or @LineType='IN']");
			if(ndlistOrderLine.getLength()>0){
				Document opDocWOList = null;
				Element eleOrderLine = null;
				Element eleWorkOrder = null;
				String strStatus=null;
				String strShipNode=null;
				String strOrderHeaderKey=null;
				String strOrderLineKey=null;
				String strReqShipDate=null;
				Element eleExtnOrderLine=null;
				String strExtnhostOrderLineRef=null;
				String strLineType=null;
				String strExtnTransmissionMechCode=null;
				String strExtnTransmissionType=null;
				
				String strExtnSVSRemEntriesReqd=null;
				HDUpdateMESWorkOrder hdUpdateMESWorkOrder = new HDUpdateMESWorkOrder();
				for(int i=0;i< ndlistOrderLine.getLength();i++){
					eleOrderLine = (Element) ndlistOrderLine.item(i);
					eleExtnOrderLine = (Element) eleOrderLine.getElementsByTagName("Extn").item(0);
					// The else branch resets all four values so that a line without Extn does not
					// inherit them from the previous line.
					if(null!=eleExtnOrderLine){
						strExtnhostOrderLineRef = eleExtnOrderLine.getAttribute("ExtnHostOrderLineReference");
						strExtnTransmissionMechCode = eleExtnOrderLine.getAttribute("ExtnTransmissionMechCode");
						strExtnTransmissionType = eleExtnOrderLine.getAttribute("ExtnTransmissionTypeCode");
						strExtnSVSRemEntriesReqd = eleExtnOrderLine.getAttribute("ExtnSVSRemEntriesReqd");
					}
					else{
						strExtnhostOrderLineRef = null;
						strExtnTransmissionMechCode = null;
						strExtnTransmissionType = null;
						strExtnSVSRemEntriesReqd = null;
					}
					if(!YFCDocument.isVoid(opDocgetOrderList)){
						// Picks the stored line whose Extn host line reference equals this line's
						// reference. A null reference becomes the literal 'null'.
						eleOrderLineopDocgetOrderList=(Element) XPathUtil.getXpathNode(opDocgetOrderList, "//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference =" + toXPathLiteral(strExtnhostOrderLineRef) + "]");
					}
					if(!YFCCommon.isStringVoid(strExtnhostOrderLineRef) ){
						strShipNode=eleOrderLine.getAttribute("ShipNode");
					}
					// Header status 1200.150 is copied to the line
					if (!YFCCommon.isStringVoid(strHeaderStatus) && strHeaderStatus.equals("1200.150")){
						// This copy happens before Status is read below. So when the header is
						// 1200.150, every ME/IN line takes the transmission-acknowledged branch,
						// even if its own Status differed or was empty.
						eleOrderLine.setAttribute("Status", strHeaderStatus);
					}	
					
					strStatus = eleOrderLine.getAttribute("Status");
					strReqShipDate =eleOrderLine.getAttribute("ReqShipDate");
					strLineType = eleOrderLine.getAttribute("LineType");
					
					if(YFCCommon.isStringVoid(strShipNode)){
						strShipNode = eleRoot.getAttribute("SellerOrganizationCode");
					}
					// Lines with no Status are skipped entirely: no work order lookup and no
					// notification.
					if(!YFCCommon.isStringVoid(strStatus) ){
						strOrderHeaderKey =eleOrderLine.getAttribute("OrderHeaderKey");
						strOrderLineKey =eleOrderLine.getAttribute("OrderLineKey");
						// Keys missing on the incoming line are replaced by the matched stored
						// line's keys. Both keys are replaced together, even if only one was
						// missing.
						if((YFCCommon.isStringVoid(strOrderHeaderKey) || YFCCommon.isStringVoid(strOrderLineKey)) && !YFCCommon.isVoid(eleOrderLineopDocgetOrderList)){
							strOrderHeaderKey = eleOrderLineopDocgetOrderList.getAttribute("OrderHeaderKey");
							strOrderLineKey = eleOrderLineopDocgetOrderList.getAttribute("OrderLineKey");
						}
						 opDocWOList= CommonUtil.invokegetWorkOrderList(aEnvironment, strOrderHeaderKey);
						 eleWorkOrder= (Element) XPathUtil.getXpathNode(opDocWOList, "/WorkOrders/WorkOrder[WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/@OrderLineKey=" + toXPathLiteral(strOrderLineKey) +"]");
						// When no work order matches, its status is "". The status check below
						// then fails, so eleWorkOrder is never null where it is used.
						String strWorkOrderKey = null==eleWorkOrder ? "" : eleWorkOrder.getAttribute("WorkOrderKey");
						String strWOStatus = null==eleWorkOrder ? "" : eleWorkOrder.getAttribute("Status");
						// Work orders in any other status are left alone and get no notification.
						if("1100.250".equals(strWOStatus)
							|| "1100.100".equals(strWOStatus)
							|| "1100.150".equals(strWOStatus)){
							
							//Start transmission acknowledged
							if("1200.150".equals(strStatus) ||
									"1200.500".equals(strStatus) ||
									"1200.550".equals(strStatus)){
								// Acknowledged line statuses move the work order to 1100.200.
								CommonUtil.invokeChangeWorkOrderStatusAPI(aEnvironment, strWorkOrderKey, "TRANSMISSION_ACK.7001.ex", "1100.200");
								if(!"ME".equals(strLineType)){ //Start for Install Ln
									// Queueing, exception tagging and the alert happen only when
									// the line has no ReqShipDate. With a date, only the status
									// change above is made.
									if(YFCCommon.isStringVoid(strReqShipDate)){ //Start no rsd
										eleWorkOrder.setAttribute("QueueId","INSTALL_QUEUE");
										
										// The exception code needs transmission type "2" and a
										// mechanism code other than "20". For an IN line this
										// gives ExceptionType "IN_352". The SVS status change is
										// skipped only when ExtnSVSRemEntriesReqd is exactly "N".
										if("2".equals(strExtnTransmissionType) &&
											!(strExtnTransmissionMechCode.equals("20"))){
											if(!"N".equals(strExtnSVSRemEntriesReqd)){
												hdUpdateMESWorkOrder.invokechangeOrderforSVSLineStatus(aEnvironment, strOrderHeaderKey, strOrderLineKey, "200", "Awaiting Measure", "352", "Install requested automatically");
											}
											eleWorkOrder.setAttribute("ExceptionType", strLineType + "_" +"352");
										}
										CommonUtil.invokeService(aEnvironment, "RaiseAlertForPS", XMLUtil.getDocumentForElement(eleWorkOrder));
									} //End no rsd
									
								}//End of Install Ln
								else{ //start for ME Line
									// This mirrors the install branch but uses MEASURE_QUEUE and
									// code 351, for example ExceptionType "ME_351".
									if(YFCCommon.isStringVoid(strReqShipDate)){ //Start no rsd
										eleWorkOrder.setAttribute("QueueId","MEASURE_QUEUE");
										if("2".equals(strExtnTransmissionType) &&
											!(strExtnTransmissionMechCode.equals("20"))){
											if(!"N".equals(strExtnSVSRemEntriesReqd)){
												hdUpdateMESWorkOrder.invokechangeOrderforSVSLineStatus(aEnvironment, strOrderHeaderKey, strOrderLineKey, "200", "Awaiting Measure", "351", "Measure requested automatically");
											}
											eleWorkOrder.setAttribute("ExceptionType", strLineType + "_" +"351");
										}
									CommonUtil.invokeService(aEnvironment, "RaiseAlertForPS", XMLUtil.getDocumentForElement(eleWorkOrder));
									} //End no rsd
								}//End of ME Line
								//End transmission acknowledged

								
							}
							 /*If(TRANSMISSION_REJECT) */							
							else if("1200.200".equals(strStatus) ||
									"1200.600".equals(strStatus)){//Start TRANSMISSION_REJECT
								 // A rejected transmission moves the work order back to 1100.150.
								 // It is queued, tagged with code 328 (for example "IN_328") and
								 // alerted whatever the ReqShipDate.
								 CommonUtil.invokeChangeWorkOrderStatusAPI(aEnvironment, strWorkOrderKey, "TRANSMISSION_REJECT.7001.ex", "1100.150");
								 if(strLineType.equals("ME")){
									 eleWorkOrder.setAttribute("QueueId","MEASURE_QUEUE");
								 }						
								 else if (strLineType.equals("IN")){
									 eleWorkOrder.setAttribute("QueueId","INSTALL_QUEUE");
								 }								 							
								 eleWorkOrder.setAttribute("ExceptionType", strLineType + "_" +"328");
								 CommonUtil.invokeService(aEnvironment, "RaiseAlertForPS", XMLUtil.getDocumentForElement(eleWorkOrder));
								 // The SVS change is skipped only when ExtnSVSRemEntriesReqd is
								 // exactly "N". A line without Extn has null here, so it still
								 // gets the update.
								 if(!"N".equals(strExtnSVSRemEntriesReqd)){
									 hdUpdateMESWorkOrder.invokechangeOrderforSVSLineStatus(aEnvironment, strOrderHeaderKey, strOrderLineKey, "200", "Awaiting Measure", "328", "Fax Error");
								 }
								 
							} //End TRANSMISSION_REJECT
							else if("1200.100".equals(strStatus)){ //Transmitted
								// A transmitted status moves the work order to 1100.100 with no
								// alert.
								CommonUtil.invokeChangeWorkOrderStatusAPI(aEnvironment, strWorkOrderKey, "TRANSMITTED.7001.ex", "1100.100");
							}
							
							// Sent for every line whose work order was in an eligible status,
							// including line statuses that matched none of the branches above.
							hdUpdateMESWorkOrder.invokeNotificationforWorkOrderUpdate(aEnvironment, strOrderHeaderKey, strReqShipDate, strExtnhostOrderLineRef, strLineType);
						}
					}	
				}			

		}
		debug("updateMEINWorkOrderStatus method -Ends");
		return aInputDoc;
	}
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
	/**
	 * Quotes a value for use inside an XPath expression. Values without an apostrophe get single
	 * quotes. Values with an apostrophe but no double quote get double quotes. Otherwise the value
	 * is split around each apostrophe, so a'b"c becomes concat('a',"'",'b"c'). Null becomes
	 * 'null'.
	 */
	private static String toXPathLiteral(String aValue) {
		String strValue = String.valueOf(aValue);
		if (strValue.indexOf('\'') < 0) {
			return "'" + strValue + "'";
		}
		if (strValue.indexOf('"') < 0) {
			return "\"" + strValue + "\"";
		}
		return "concat('" + strValue.replace("'", "',\"'\",'") + "')";
	}
		
}
