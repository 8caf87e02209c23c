/*
 * Handles cancellation of a work order. It reads the work order and fetches its order through
 * getOrderList. For a DS work order in status 1600 it resolves the no-fulfillment-location alert,
 * may request TRACS approval, and marks the matching DS order line as SVS status 1300 through
 * changeOrder. It then walks the work order's ME and IN lines, raising an alert per line and
 * updating each line's SVS status and notification through HDUpdateMESWorkOrder. An environment
 * context document under "InsSeqNoInputDoc", when present, can suppress the per-line status
 * update.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDCancelPSWorkOrder extends HDBaseCustomAPI {
	
	/**
	 * The debug flag is read once when the class loads, so a later change of log level is not seen
	 * by debug().
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDCancelPSWorkOrder.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * Expects a WorkOrder root carrying Status, ServiceItemGroupCode and WorkOrderKey, with an
	 * Order child that holds OrderHeaderKey. The same document is returned after QueueId and
	 * ExceptionType have been set on its root.
	 */
	public Document updateonCancelPSWorkOrder(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("Entering into updateonCancelPSWorkOrder method ");
		debug("Input to HDCancelPSWorkOrder _ updateonCancelPSWorkOrder\t : "+XMLUtil.getXMLString(aInputDoc));
		
		Element eleRoot = aInputDoc.getDocumentElement();
		String strOrderLineKey = eleRoot.getAttribute("OrderLineKey");
		String strEnterpriseCode = eleRoot.getAttribute("EnterpriseCode");
		String strWONodeKey = eleRoot.getAttribute("NodeKey");
		String strOrderHeaderKey="";
		
		Element eleExtn = (Element) eleRoot.getElementsByTagName("Extn").item(0);
		// Only lines directly under /WorkOrder with LineType ME or IN are selected, so lines of
		// any other type get no alert, status update or notification.
		NodeList ndlistOrderLine= XPathUtil.getXpathNodeList(aInputDoc, "/WorkOrder/OrderLine[@LineType='ME' or @LineType='IN']");
		boolean isTracsReqstReqd = false;
		String strExtnHostOrderReference="";
		if (null!=eleExtn) {
			strExtnHostOrderReference = eleExtn.getAttribute("ExtnHostOrderReference");
		}
		// The context object may be a Document or a YFCDocument. Any other type, or a void object,
		// leaves indoctoChangeOrder null, so no line can be marked ExtnSVSRemEntriesReqd="N" and
		// every ME/IN line gets its status update.
		Object obj=CommonUtil.getContextObject(aEnvironment, "InsSeqNoInputDoc");
		Document indoctoChangeOrder=null;
		if(!YFCCommon.isVoid(obj)){
		if (obj instanceof Document){
			indoctoChangeOrder= (Document) obj;
		}else if(obj instanceof YFCDocument){
			indoctoChangeOrder= ((YFCDocument) obj).getDocument();
		}
		}
		
		Document inDocGetOrderList=XMLUtil.createDocument("Order");
		
		Element eleOrder= inDocGetOrderList.getDocumentElement();

		          Element OrderElement=XMLUtil.getChildElement(eleRoot, "Order");
                  String orderHeaderKey=OrderElement.getAttribute("OrderHeaderKey");

		eleOrder.setAttribute("OrderHeaderKey",orderHeaderKey);
		
		// Output template for getOrderList that limits the response to the Order, its
		// OrderLines/OrderLine, and their Extn elements.
		YFCDocument yfcdoctempgetOrderList = YFCDocument.createDocument("OrderList");
		YFCElement eletempgetOrderList= yfcdoctempgetOrderList.getDocumentElement();
		YFCElement eleOrdertempgetOrderList= eletempgetOrderList.createChild("Order");
		YFCElement eleExtntempgetOrderList=eleOrdertempgetOrderList.createChild("Extn");
		YFCElement eleOrderLinestempgetOrderList=eleOrdertempgetOrderList.createChild("OrderLines");
		YFCElement eleOrderLinetempgetOrderList=eleOrderLinestempgetOrderList.createChild("OrderLine");
		// This reassigns the variable only. The order-level Extn created above stays in the
		// template, so both order and line Extn attributes come back.
		eleExtntempgetOrderList=eleOrderLinetempgetOrderList.createChild("Extn");
		
		 Document opDocGetOrderList = CommonUtil.invokeAPI(aEnvironment, yfcdoctempgetOrderList.getDocument(),"getOrderList", inDocGetOrderList);
			
		 Element eleGetOrderList = opDocGetOrderList.getDocumentElement();
		 // Only the first Order in the response is used. It is null when the order key matched
		 // nothing, and the DS block then finds no line to update.
		 Element eleOrderGetOrderList=(Element) eleGetOrderList.getElementsByTagName("Order").item(0);
		 
		 String strExtnRelatedOrderNo=""; 
		 if(null!= eleOrderGetOrderList){
		 strExtnRelatedOrderNo=XPathUtil.getString(eleOrderGetOrderList ,"//Order/Extn/@ExtnRelatedOrderNo");
		 }
		 
		 
		String strServiceItemGroupCode = eleRoot.getAttribute("ServiceItemGroupCode");
		String strWorkOrderStatus = eleRoot.getAttribute("Status");
		String strWorkOrderKey = eleRoot.getAttribute("WorkOrderKey");
		Element eleDSOrderLine=null;
		HDUpdateMESWorkOrder hdUpdateMESWorkOrder = new HDUpdateMESWorkOrder();
		// The DS branch runs only for service item group code "DS" with work order status exactly
		// "1600". A missing Status reads as an empty string, so it does not match.
		if(!YFCCommon.isStringVoid(strServiceItemGroupCode) && strServiceItemGroupCode.equals("DS") && strWorkOrderStatus.equals("1600")){
			CommonUtil.invokeService(aEnvironment, "HDResolveNoFulfillmentLocationAlert", aInputDoc);
			NodeList ndWOAuditStatus= XPathUtil.getXpathNodeList(aInputDoc, "/WorkOrder/WorkOrderStatusAudits/WorkOrderStatusAudit");
			// The first audit showing 1100.500→1600 or 1100.450→1600 ends the scan, so the TRACS
			// service is invoked at most once per call.
			if(ndWOAuditStatus.getLength() > 0){
				for(int i=0;i<ndWOAuditStatus.getLength();i++){
					Element eleWOStatusAudit=(Element)ndWOAuditStatus.item(i);
					String strNewStatus = eleWOStatusAudit.getAttribute("NewStatus");
					String strOldStatus = eleWOStatusAudit.getAttribute("OldStatus");
					// A move from 1100.500 or 1100.450 to 1600 needs a TRACS approval request
					if(("1100.500".equals(strOldStatus) && "1600".equals(strNewStatus)) || ("1100.450".equals(strOldStatus) && "1600".equals(strNewStatus))){
						isTracsReqstReqd = true;
						break;
					}
				}
			}
			if(isTracsReqstReqd){
				CommonUtil.invokeService(aEnvironment, "HDRequestTracsForApproval", aInputDoc);
			}
			if(!YFCCommon.isVoid(eleOrderGetOrderList)){
				// Picks the first line of the fetched order whose CurrentWorkOrderKey is this work
				// order's key and whose ItemGroupCode is DS. The key is placed into the XPath as a
				// quoted literal.
				eleDSOrderLine=(Element)XPathUtil.getXpathNode(eleOrderGetOrderList.getOwnerDocument(),"//Order/OrderLines/OrderLine[@CurrentWorkOrderKey='"+strWorkOrderKey+"' and @ItemGroupCode='"+"DS"+"']");
				if(!YFCCommon.isVoid(eleDSOrderLine)){
					// These overwrite the keys read from the input. The ME/IN loop below uses each
					// line's own OrderLineKey, while strOrderHeaderKey is re-read there for
					// each line.
					strOrderLineKey = eleDSOrderLine.getAttribute("OrderLineKey");
					strOrderHeaderKey = eleDSOrderLine.getAttribute("OrderHeaderKey");
					String strExtnSVSLineStatus = null;
					Element eleDSOrderLineExtn = XMLUtil.getChildElement(eleDSOrderLine, "Extn");
					if(null!=eleDSOrderLineExtn) {
						strExtnSVSLineStatus = eleDSOrderLineExtn.getAttribute("ExtnSVSLineStatus");
					}
					// A line already at 1300 is left alone, so repeating the cancellation adds no
					// second history entry. A line with no Extn has a null status and is updated.
					if(!"1300".equals(strExtnSVSLineStatus)) {
						Document docinChangeOrder= XMLUtil.createDocument("Order");
						Element eleChageOrderRoot= docinChangeOrder.getDocumentElement();
						eleChageOrderRoot.setAttribute("OrderHeaderKey", strOrderHeaderKey);
						eleChageOrderRoot.setAttribute("Override", "Y");
						eleChageOrderRoot.setAttribute("SelectMethod","WAIT");	
						Element eleOrderLines= docinChangeOrder.createElement("OrderLines");
						eleChageOrderRoot.appendChild(eleOrderLines);
						Element eleOrderLine= docinChangeOrder.createElement("OrderLine");
						eleOrderLines.appendChild(eleOrderLine);
						eleOrderLine.setAttribute("OrderLineKey", strOrderLineKey);
						Element eleOrderLineExtn= docinChangeOrder.createElement("Extn");
						eleOrderLine.appendChild(eleOrderLineExtn);
						eleOrderLineExtn.setAttribute("ExtnSVSLineStatus", "1300");
						eleOrderLineExtn.setAttribute("ExtnSVSLineStatusDesc", "Canceled. Done");
						Date date = new Date();
						// The timestamp uses the server's default time zone and carries no offset.
						// The same string is written to the Extn and to the history entry, so the
						// two match.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						String formattedDate = sdf.format(date);
						eleOrderLineExtn.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, formattedDate);
						Element eleHDLineStatusList = docinChangeOrder.createElement("HDLineStatusList");
						eleOrderLineExtn.appendChild(eleHDLineStatusList);
						Element eleHDLineStatus = docinChangeOrder.createElement("HDLineStatus");
						eleHDLineStatus.setAttribute("StatusCode", "1300");
						eleHDLineStatus.setAttribute("StatusDescription", "Canceled. Done");
						// The history entry is attributed to the fixed user "SYSCOM" rather than
						// to the caller.
						eleHDLineStatus.setAttribute("UserAuditID", "SYSCOM");
						eleHDLineStatus.setAttribute("StatusEffectiveTs", formattedDate);
						eleHDLineStatusList.appendChild(eleHDLineStatus);
						debug("Invoking changeOrder API in HDUpdateMESWorkOrder >> invokechangeOrderforSVSLineStatus\t : ");
						debug("Input to  changeOrder API : "+XMLUtil.getXMLString(docinChangeOrder));
						// The changeOrder output is not read. A failure surfaces only as an
						// exception thrown out of this method.
						CommonUtil.invokeAPI(aEnvironment, "changeOrder", docinChangeOrder);
						debug("End HDUpdateMESWorkOrder >> invokechangeOrderforSVSLineStatus\t : ");
					}
				}
			}	
		}
		if(ndlistOrderLine.getLength()>0){
			Element eleOrderLine=null;
			String strShipNode=null;
			String strLineType=null;
			// Declared outside the loop and reset at the start of each pass, so no line reuses the
			// previous line's host reference, status or
			// remaining-entries flag.
			String strExtnHostOrderLineRef="";
			String strExtnSVSRemEntriesReqd = null;
			Element extnEle = null;
			Element eleInputOrderLine = null;
			Element eleInputOrderLineExtn=null;
			String extnSVSLineStatus = null;
		 for(int i=0;i<ndlistOrderLine.getLength();i++){
			eleOrderLine=(Element)ndlistOrderLine.item(i);
			strExtnHostOrderLineRef="";
			strExtnSVSRemEntriesReqd = null;
			extnSVSLineStatus = null;
			strShipNode=eleOrderLine.getAttribute("ShipNode");
			strLineType=eleOrderLine.getAttribute("LineType");
			extnEle = (Element) eleOrderLine.getElementsByTagName("Extn").item(0);
			if(null!=extnEle) {
				strExtnHostOrderLineRef = extnEle.getAttribute("ExtnHostOrderLineReference");
				extnSVSLineStatus = extnEle.getAttribute("ExtnSVSLineStatus");
			}
			if(!YFCDocument.isVoid(indoctoChangeOrder) && !YFCCommon.isStringVoid(strExtnHostOrderLineRef)){
				// Looks in the context changeOrder input for the first line with the same
				// ExtnHostOrderLineReference. Lines without a host reference skip the lookup and
				// keep a null flag.
				eleInputOrderLine=(Element)XPathUtil.getXpathNode(indoctoChangeOrder ,"//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+strExtnHostOrderLineRef+"']");
				if(!YFCElement.isVoid(eleInputOrderLine)){
					eleInputOrderLineExtn=XMLUtil.getChildElement(eleInputOrderLine, "Extn");
					if(!YFCElement.isVoid(eleInputOrderLineExtn)){
						strExtnSVSRemEntriesReqd=eleInputOrderLineExtn.getAttribute("ExtnSVSRemEntriesReqd");
					}
				}
			}
			if(YFCCommon.isStringVoid(strShipNode))
				strShipNode=eleRoot.getAttribute("NodeKey");
			
			// The header key is re-read on every pass from the work order's Order child, falling
			// back to the line's own OrderHeaderKey. This replaces any value taken from the DS
			// line above.
			Element orderEle=(Element) eleRoot.getElementsByTagName("Order").item(0);
			if(null!=orderEle)
				strOrderHeaderKey = orderEle.getAttribute("OrderHeaderKey");
			
			if(YFCCommon.isStringVoid(strOrderHeaderKey))
				strOrderHeaderKey = eleOrderLine.getAttribute("OrderHeaderKey");
			
			// These root attributes build the alert input. For example, an IN line sets QueueId
			// INSTALL_QUEUE and ExceptionType "IN_1200". They persist into later passes and into
			// the returned document.
			if(strLineType.equals("ME")){
				eleRoot.setAttribute("QueueId", "MEASURE_QUEUE");
			}
			else if(strLineType.equals("IN")){
				eleRoot.setAttribute("QueueId", "INSTALL_QUEUE");
			}
			eleRoot.setAttribute("ExceptionType", strLineType+"_"+"1200");
			// A missing or empty SVS status counts as 0.0 and so raises the alert. "1300" or
			// "1300.0" both compare equal to 1300 and suppress it. A non-numeric value throws
			// NumberFormatException out of the method.
			Double extnSvsStatus = 0.0;
			if(null!=extnSVSLineStatus && !extnSVSLineStatus.equals("")) {
				extnSvsStatus = Double.valueOf(extnSVSLineStatus);
			}
			if(0!=extnSvsStatus.compareTo(Double.valueOf("1300"))) {
				CommonUtil.invokeService(aEnvironment, "RaiseAlertForPS", XMLUtil.getDocumentForElement(eleRoot));
			}
			// ME lines are set to status 1300 "Cancel" and other lines (IN) to 100 "Quote", both
			// with "1200" and "Customer canceled". The update is skipped only when the context
			// input explicitly flags the line with ExtnSVSRemEntriesReqd="N".
			if(strLineType.equals("ME")){
				if(!"N".equals(strExtnSVSRemEntriesReqd)) {
					hdUpdateMESWorkOrder.invokechangeOrderforSVSLineStatus(aEnvironment, strOrderHeaderKey, eleOrderLine.getAttribute("OrderLineKey"), "1300", "Cancel", "1200", "Customer canceled");	
				}
			}
			else{
				if(!"N".equals(strExtnSVSRemEntriesReqd)) {
					hdUpdateMESWorkOrder.invokechangeOrderforSVSLineStatus(aEnvironment, strOrderHeaderKey, eleOrderLine.getAttribute("OrderLineKey"), "100", "Quote", "1200", "Customer canceled");
				}
			}
			// The notification is sent for every ME/IN line, whether or not the alert or status
			// update above ran.
			hdUpdateMESWorkOrder.invokeNotificationforWorkOrderUpdate(aEnvironment, strOrderHeaderKey, null, strExtnHostOrderLineRef, strLineType);
		  }
		}
		debug("End of updateonCancelPSWorkOrder method ");
		return aInputDoc;
	}
	
	private void debug(String aMsg) {
		if(mIsDebugEnabled){
			mLogger.debug(aMsg);
		}
	}
}
