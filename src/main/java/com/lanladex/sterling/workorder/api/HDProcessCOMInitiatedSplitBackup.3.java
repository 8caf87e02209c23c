package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handles splitting a shipment for a work order: builds the change shipment, unschedule and
 * schedule requests for the sales order lines and invokes them.
 */
public class HDProcessCOMInitiatedSplitBackup extends HDBaseCustomAPI {


	/**
	 * Moves the given quantities off the original work order's shipments and re-promises them at
	 * the target node.
	 */
	public void splitShipmentForWO(final YFSEnvironment aEnvironment, Document docInWOUpdate, Document docOutGetCustomWOList, Document docOutSterlingWOList)
			throws Exception {

		this.debug("splitShipmentForWO method - starts");

		String strSalesStatus = null;
		// Retain line with qty for merging
		HashMap<String, Double> hmQtyToRetain = new HashMap<String, Double>();
		// WO to be splitted for same node
		boolean splitWOToSameNode=false;
		// Set Shipment exists as false
		boolean isShipmentAlrdyExist = false;
		
		Element eleWOUpdate = docInWOUpdate.getDocumentElement();
		// Get WorkOrder from input
		NodeList nlWOList = eleWOUpdate.getElementsByTagName("WorkOrder");
		int iWOCount = nlWOList.getLength();

		Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
		Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
		
		String strOrderHeaderKey = null;
		String strApptDate = null;
		String strIsMerge = "N";

		Document docInUnSchedule = XMLUtil.createDocument("UnScheduleOrder");
		Element eleInUnSchedule = docInUnSchedule.getDocumentElement();
		eleInUnSchedule.setAttribute("Override", "Y");
		
		Element eleUnScheduleLines = XMLUtil.createChild(eleInUnSchedule, "OrderLines");

		HashSet<String> hsReleaseKeyList = new HashSet<String>();
		
		Document docInSchedule = XMLUtil.createDocument("Promise");
		Element eleInSchedule = docInSchedule.getDocumentElement();
		eleInSchedule.setAttribute("ScheduleAndRelease", "Y");
		eleInSchedule.setAttribute("IgnoreReleaseDate", "Y");
		eleInSchedule.setAttribute("CheckInventory", "N");
		Element eleInPromiseLines = XMLUtil.createChild(eleInSchedule, "PromiseLines");

		for (int i = 0; i < iWOCount; i++) {
			
			// Retrieve the WorkOrder element
			final Element eleWorkOrder = (Element) nlWOList.item(i);
			strIsMerge = eleWorkOrder.getAttribute("IsMerge");

			Document docInWOList = XMLUtil.createDocument("WorkOrder");
			Element eleInWOList = docInWOList.getDocumentElement();
			
			String strWorkOrderNo = eleWOUpdate.getAttribute("OrigWorkOrderNo");
			String strEntCode = eleWorkOrder.getAttribute("EnterpriseCode");
			String strNodeKey = eleWorkOrder.getAttribute("NodeKey");
			String strOrigNodeKey = eleWOUpdate.getAttribute("NodeKey");
			String strTargetWONo = eleWOUpdate.getAttribute("TargetWONo");
			// SplitWO To Same Node
			if (!YFCCommon.isStringVoid(strOrigNodeKey) && !YFCCommon.isStringVoid(strNodeKey) && strOrigNodeKey.equals(strNodeKey)){
				splitWOToSameNode=true;
			}
			// Delivery Merge
			if (null != strIsMerge && strIsMerge.equals("Y")) {
				
				strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
				strTargetWONo = eleWorkOrder.getAttribute("TargetWONo");
				strOrigNodeKey = eleWorkOrder.getAttribute("NodeKey");
				strNodeKey = eleWorkOrder.getAttribute("TargetNodeKey");
			}

			Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
			// With a related record, the work order is looked up by key. Otherwise it is looked up
			// by number, enterprise and original node.
			if (eleOutGetCustomWOList.hasChildNodes()) {
				Element eleHDRelatedWorkOrder = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
				String strSterlingWOKey = eleHDRelatedWorkOrder.getAttribute("SterlingWOKey");
				eleInWOList.setAttribute("WorkOrderKey", strSterlingWOKey);
			} else {
				// Fall back to the node key when no original node key is given
				if(null == strOrigNodeKey){
					strOrigNodeKey=strNodeKey;
				}
				eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
				eleInWOList.setAttribute("EnterpriseCode", strEntCode);
				eleInWOList.setAttribute("NodeKey", strOrigNodeKey);
			}
			
			// This reassigns the parameter, so the document passed in is never read.
			docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList",docInWOList);

			// Get workOrderKey for Sterling WO
			Element eleOutSterlingWO = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(), "WorkOrder");
			String strWorkOrderKey = eleOutSterlingWO.getAttribute("WorkOrderKey");
			Element eleOutSterlingWOOrder = XMLUtil.getChildElement(eleOutSterlingWO, "Order");
			strSalesStatus = eleOutSterlingWOOrder.getAttribute("MaxOrderStatus");
			
			Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
			eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);
			
			if (null != strIsMerge && strIsMerge.equals("Y")) {
				HDDeliveryMerge getCustomWOList = new HDDeliveryMerge();
				eleOutGetCustomWOList = getCustomWOList.getCustomWODetails(aEnvironment, strTargetWONo);
			}

			// Get appointmentDate for Sterling WO
			strApptDate = getApptDate(eleOutGetCustomWOList,docOutSterlingWOList,eleWorkOrder,strIsMerge);
			
			// For related work orders, the key from the custom list replaces the one returned by
			// getWorkOrderList.
			if (eleOutGetCustomWOList.hasChildNodes()) {
				Element eleHDRelatedWorkOrder = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
				strWorkOrderKey = eleHDRelatedWorkOrder.getAttribute("SterlingWOKey");
			}
			// Get Shipment list for sterling WO work order Key
			
			Document docInGetShipmentList = XMLUtil.createDocument("Shipment");
			Element eleInShipment = docInGetShipmentList.getDocumentElement();
			eleInShipment.setAttribute("WorkOrderKey", strWorkOrderKey);
			eleInShipment.setAttribute("ShipNode", strOrigNodeKey);
			// Shipments in status 9000 are left out of the query.
			eleInShipment.setAttribute("StatusQryType", "NE");
			eleInShipment.setAttribute("Status", "9000");
			
			Document docOutGetShipmentList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getShipmentList_Util.xml", "getShipmentList",docInGetShipmentList);
			
			if(null!=docOutGetShipmentList && docOutGetShipmentList.getDocumentElement().hasChildNodes() && docOutGetShipmentList.getDocumentElement().getChildNodes().getLength()>0){
				isShipmentAlrdyExist=true;
			}
			//Iterate to get each product line for SKU based on Line_number
			NodeList nlWOProdDelList = (XMLUtil.getDocumentForElement(eleWorkOrder)).getElementsByTagName("WorkOrderProdDelivery");
			int iWOProdDelCount = nlWOProdDelList.getLength();
			
			// Once an open shipment exists and any earlier work order targeted the same node, this
			// exits the whole work-order loop. Neither flag is reset per work order, so no promise
			// lines are added for this or later work orders.
			if (isShipmentAlrdyExist && splitWOToSameNode) {
				break;
			}
			
			for (int j = 0; j < iWOProdDelCount; j++) {

				//Retrieve the WorkOrderProdDelivery
				Element eleProdDel = (Element) nlWOProdDelList.item(j);
				String strQuantity = eleProdDel.getAttribute("QuantityRequired");
				String strLineNo = (XMLUtil.getChildElement(eleProdDel, "Extn")).getAttribute("ExtnOrigLineNo");
				
				if(null!=strIsMerge && strIsMerge.equals("Y")){
					strLineNo=eleProdDel.getAttribute("LineNo");
				}
				Element eleOutProdDel=null, eleOutWOProdDel=null;

				String strOrigQuantityRequired=null;
				
				if (eleOutGetCustomWOList.hasChildNodes()) {
					
					eleOutProdDel=(Element)XPathUtil.getXpathNode(docOutGetCustomWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='"+strLineNo+"']");
					String strSalesLineKey = eleOutProdDel.getAttribute("OrderLineKey");
					eleOutWOProdDel=(Element)XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[OrderLine/@OrderLineKey='"+strSalesLineKey+"']");
					strOrigQuantityRequired =eleOutProdDel.getAttribute("QuantityRequired");
					// A line number already split by an earlier work order in this call uses the
					// remaining quantity from that pass instead of its required quantity.
					if(hmQtyToRetain.containsKey(strLineNo)){
						strOrigQuantityRequired=hmQtyToRetain.get(strLineNo).toString();
					}
				}else{
					// Get Detail for the line from out template WorkOrderProdDelivery for each line
					//Get the WorkOrderProdDelivery where key value is lineNo
					eleOutWOProdDel=(Element)XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='"+strLineNo+"']");
					strOrigQuantityRequired = eleOutWOProdDel.getAttribute("QuantityRequired");
					if(hmQtyToRetain.containsKey(strLineNo)){
						strOrigQuantityRequired=hmQtyToRetain.get(strLineNo).toString();
					}
				}
				
				Element eleSalesLine = XMLUtil.getChildElement(eleOutWOProdDel, "OrderLine");
				String strOrderLineKey = eleSalesLine.getAttribute("OrderLineKey");
				String strMaxLineStatus = eleSalesLine.getAttribute("MaxLineStatus");
				
				// Release key list 
				if(Double.valueOf(strMaxLineStatus)>=1500.00){
					hsReleaseKeyList.add(strOrderLineKey);
				}
				
				// The order header key comes from the first delivery of the first work order, and
				// every line is assumed to belong to that order. If that work order has no
				// deliveries, the key is never set and the order-level schedule is skipped.
				if (i == 0 && j == 0) {
					Element eleSalesOrder = XMLUtil.getChildElement(eleSalesLine, "Order");
					strOrderHeaderKey = eleSalesOrder.getAttribute("OrderHeaderKey");
					eleInUnSchedule.setAttribute("OrderHeaderKey", strOrderHeaderKey);
					eleInSchedule.setAttribute("OrderHeaderKey", strOrderHeaderKey);
					eleInSchedule.setAttribute("ScheduleAndRelease", "Y");
					eleInSchedule.setAttribute("IgnoreReleaseDate", "Y");
				}
				// Get the shipment lines where the OrderLineKey matches
				if(null!=docOutGetShipmentList && docOutGetShipmentList.getDocumentElement().hasChildNodes() && docOutGetShipmentList.getDocumentElement().getChildNodes().getLength()>0){

				NodeList nlShipmentList = docOutGetShipmentList.getElementsByTagName("Shipment");
				int iShipmentCount = nlShipmentList.getLength();
				// Quantity left on the line after this split, e.g. required 5 and split 2 leaves
				// 3. It is stored per line number so that a later work order splitting the same
				// line starts from 3 rather than from 5. It is only computed when shipments exist.
				Double dQtyTORetain=Double.parseDouble(strOrigQuantityRequired)-Double.parseDouble(strQuantity);
				hmQtyToRetain.put(strLineNo, dQtyTORetain);

				
				// The first open shipment holding at least the retained quantity is cut down to
				// it, and the loop stops. Smaller shipments keep their full quantity and reduce
				// what is left to retain. E.g. retain 3 with shipments of 2 and 4: the first stays
				// at 2 and the second is set to 1.
				for (int k = 0; k < iShipmentCount; k++) {

					Element eleOutShipment = (Element) nlShipmentList.item(k);
					Element eleShipmentLine = (Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutShipment),"//Shipment/ShipmentLines/ShipmentLine[@OrderLineKey='"+strOrderLineKey+"']");
					
					if(null!=eleShipmentLine){
						String strShipmentLineNo = eleShipmentLine.getAttribute("ShipmentLineNo");
						String strShipmentLineKey = eleShipmentLine.getAttribute("ShipmentLineKey");
						String strShipmentQty = eleShipmentLine.getAttribute("Quantity");
						String strShipmentStatus = eleOutShipment.getAttribute("Status");
						String strShipmentKey = eleOutShipment.getAttribute("ShipmentKey");
						String strShipNode = eleOutShipment.getAttribute("ShipNode");

							if(null!=strShipmentStatus && !strShipmentStatus.equals("9000")){
							
							if(Double.parseDouble(strShipmentQty) >= dQtyTORetain){
								
								//changeShipment for the split quantity
								Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
								eleAPI.setAttribute("Name", "changeShipment");
								Element inputEle = XMLUtil.createChild(eleAPI, "Input");
	
								Element eleShipment = XMLUtil.createChild(inputEle, "Shipment");
								eleShipment.setAttribute("ShipmentKey", strShipmentKey);
								eleShipment.setAttribute("ShipNode", strShipNode);
								eleShipment.setAttribute("ExtnFINeeded", "Y");
								// Blanking WorkOrderKey and WorkOrderApptKey detaches the shipment
								// from the work order. A total of zero cancels the shipment.
								eleShipment.setAttribute("CancelShipmentOnZeroTotalQuantity", "Y");
								eleShipment.setAttribute("WorkOrderKey", "");
								eleShipment.setAttribute("WorkOrderApptKey", "");
	
								Element eleShipmentLines = XMLUtil.createChild(eleShipment, "ShipmentLines");
								
								Element eleInShipmentLine = XMLUtil.createChild(eleShipmentLines, "ShipmentLine");
								
								//Setting to avoid the shipment line quantity > line qty during split
								//Original Line Qty=2, Split 2, Ship Qty 1
								if(Double.parseDouble(strOrigQuantityRequired)==Double.parseDouble(strQuantity) && (Double.parseDouble(strShipmentQty)-Double.parseDouble(strQuantity))>=0){
									dQtyTORetain=Double.parseDouble(strShipmentQty)-Double.parseDouble(strQuantity);
									hmQtyToRetain.put(strLineNo, dQtyTORetain);
								}
								// When the shipment Qty equals the Qty to retain, reduce it by the split Qty
	
								int isEqual = Double.compare(Double.parseDouble(strShipmentQty),dQtyTORetain);
	
								// When the shipment holds exactly the retained quantity, the split
								// quantity is taken off it as well, e.g. retain 3, ship 3, split 2
								// gives 1. This reduced value is not written back to the map.
								if(isEqual==0 ){
									dQtyTORetain=dQtyTORetain-Double.parseDouble(strQuantity);
	
								}
	
								// String.valueOf on a double always gives a decimal form such as
								// "1.0".
								eleInShipmentLine.setAttribute("Quantity",String.valueOf(dQtyTORetain));
								eleInShipmentLine.setAttribute("ShipmentLineNo", strShipmentLineNo);
								eleInShipmentLine.setAttribute("ShipmentLineKey", strShipmentLineKey);
								eleInShipmentLine.setAttribute("OrderHeaderKey", strOrderHeaderKey);
								eleInShipmentLine.setAttribute("ExtnDeltaQuantityToCancel", strQuantity);

								break;
							} else if(Double.parseDouble(strShipmentQty)>0){
	
								Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
								eleAPI.setAttribute("Name", "changeShipment");
								Element inputEle = XMLUtil.createChild(eleAPI, "Input");
								Element eleShipment = XMLUtil.createChild(inputEle, "Shipment");
	
								eleShipment.setAttribute("ShipmentKey", strShipmentKey);
								eleShipment.setAttribute("ShipNode", strShipNode);
								eleShipment.setAttribute("ExtnFINeeded", "Y");
	
								Element eleShipmentLines = XMLUtil.createChild(eleShipment, "ShipmentLines");
								Element eleInShipmentLine = XMLUtil.createChild(eleShipmentLines, "ShipmentLine");
	
								eleInShipmentLine.setAttribute("Quantity", strShipmentQty);
								eleInShipmentLine.setAttribute("ShipmentLineNo", strShipmentLineNo);
								eleInShipmentLine.setAttribute("ShipmentLineKey", strShipmentLineKey);
								eleInShipmentLine.setAttribute("OrderHeaderKey", strOrderHeaderKey);
								eleInShipmentLine.setAttribute("ExtnDeltaQuantityToCancel", "0");
	
								dQtyTORetain=dQtyTORetain - Double.parseDouble(strShipmentQty);
								//No Break
							}
						}
						}
					}
				}

				// With no appointment date, the current time is used in local time without a zone.
				// It is reused for the remaining lines of this work order.
				if(null==strApptDate || strApptDate.length()==0){
				//For NON Appointment set the date as current date
				Date sysDate = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				String strYFCReqStartDate = sdf.format(sysDate);
				strApptDate=strYFCReqStartDate;
				}
				
				Element eleInPromiseLine = XMLUtil.createChild(eleInPromiseLines, "PromiseLine");

                eleInPromiseLine.setAttribute("Quantity", strQuantity);
				eleInPromiseLine.setAttribute("OrderLineKey", strOrderLineKey);
				// The promise line carries the split quantity at the destination node.
				eleInPromiseLine.setAttribute("ShipNode", strNodeKey);
				eleInPromiseLine.setAttribute("ShipDate",strApptDate);
			}
			
		}

		// No shipment changes when the sales order status is 1100
		if (!strSalesStatus.equals("1100")) {
			// Perform Change Shipment for available Qty , Change Shipment for Split Quantity if needed
			if (null != eleInMultiAPI && eleInMultiAPI.hasChildNodes()) {
			// The same MultiApi document is passed on to the transmit service after the shipment
			// changes are applied.
			CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
			CommonUtil.invokeService(aEnvironment, "HDFIUpdateTransmit", docInMultiAPI);
			}
		}

		// Iterate to create UnSchedule Line for Order 
		Iterator itLineKey = hsReleaseKeyList.iterator();
		while (itLineKey.hasNext()) {
			Element eleUnScheduleLine = XMLUtil.createChild(eleUnScheduleLines, "OrderLine");
			String strLineKey = (String) itLineKey.next();
			eleUnScheduleLine.setAttribute("OrderLineKey", strLineKey);
		}
		
		// strSalesStatus holds the value read for the last work order processed. Unscheduling runs
		// before the promise lines are scheduled.
		if (!strSalesStatus.equals("1100") && eleUnScheduleLines.hasChildNodes()) {
			// Perform unschedule for Order
			CommonUtil.invokeAPI(aEnvironment, "unScheduleOrder", docInUnSchedule);
		}		
		
		// This runs whatever the sales status, unlike the other calls.
		if (eleInPromiseLines.hasChildNodes()) {
			// Perform schedule and Release for Order
			CommonUtil.invokeAPI(aEnvironment, "scheduleOrderLines", docInSchedule);
		
		}
		
		// Order-level scheduling runs only when a header key was found.
		if(!strSalesStatus.equals("1100") && (strOrderHeaderKey!=null && !strOrderHeaderKey.isEmpty())){
			Document docInScheduleOrder = XMLUtil.createDocument("ScheduleOrder");
			Element eleInScheduleOrder = docInScheduleOrder.getDocumentElement();
			eleInScheduleOrder.setAttribute("OrderHeaderKey", strOrderHeaderKey);
			// Perform schedule and Release at Sales Order level
			CommonUtil.invokeAPI(aEnvironment, "scheduleOrder", docInScheduleOrder);
		}
		this.debug("splitShipmentForWO method - ends");
	}

	

}
