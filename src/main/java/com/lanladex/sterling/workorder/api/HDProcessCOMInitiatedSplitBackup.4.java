package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Helpers for a split started from COM: resolving appointment dates, mapping status codes to text,
 * raising alerts and holds on custom work orders, and converting line quantities for a baby child
 * work order.
 */
public class HDProcessCOMInitiatedSplitBackup extends HDBaseCustomAPI {

	/**
	 * Resolves a PromisedApptStartDate in this order: the work order's own first appointment, then
	 * the parent's appointment, then the first appointment in the Sterling list. Returns null if
	 * none is found.
	 */
	private String getApptDate(Element eleOutGetCustomWOList, Document docOutSterlingWOList,Element eleWorkOrder, String strIsMerge) throws Exception{
		debug("getApptDate method - starts");
		String strApptDate = null;
		
		if(eleOutGetCustomWOList.hasChildNodes()){
		
		Element eleHDRelatedWorkOrder = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
		String strRelatedWONo = eleHDRelatedWorkOrder.getAttribute("RelatedWorkOrderNo");
		String strParentWorkOrderNo = eleHDRelatedWorkOrder.getAttribute("ParentWorkOrderNo");
		// When merging, the appointment is looked up by RelatedWorkOrderNo instead of
		// ParentWorkOrderNo.
		if(null != strIsMerge && strIsMerge.equals("Y")){
			strParentWorkOrderNo = strRelatedWONo;
		}
		
		//Get the Appt Date from the corresponding parent appointment code
		Element eleParentWOAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment[Extn/@ExtnWorkOrderNo='"+strParentWorkOrderNo+"']");
		
		Element eleAppointments = XMLUtil.getChildElement(eleWorkOrder,"WorkOrderAppointments");
		
		if(null != eleAppointments && eleAppointments.hasChildNodes()){
			Element eleAppointment = XMLUtil.getChildElement(eleAppointments,"WorkOrderAppointment");
			strApptDate = eleAppointment.getAttribute("PromisedApptStartDate");
		}
		else if(null != eleParentWOAppt){
			strApptDate = eleParentWOAppt.getAttribute("PromisedApptStartDate");
		}
		else
		{
			// This retries with ParentWorkOrderNo. It only gives a different result from the first
			// lookup when the merge flag was "Y".
			strParentWorkOrderNo = eleHDRelatedWorkOrder.getAttribute("ParentWorkOrderNo");
			eleParentWOAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment[Extn/@ExtnWorkOrderNo='"+strParentWorkOrderNo+"']");
			if(null != eleParentWOAppt){
				strApptDate = eleParentWOAppt.getAttribute("PromisedApptStartDate");
			}else{
				//last or 1st record
				eleParentWOAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment");
				// This is the last fallback: the first appointment anywhere in the Sterling list.
				if(null != eleParentWOAppt){
					strApptDate = eleParentWOAppt.getAttribute("PromisedApptStartDate");
				}
			}
		}
		
		}else{
			//last or 1st record
			Element eleParentWOAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment");
			
			// With no related work order data, only the work order's own appointment or the first
			// listed one can be used.
			Element eleAppointments = XMLUtil.getChildElement(eleWorkOrder,"WorkOrderAppointments");
			
			if(null != eleAppointments && eleAppointments.hasChildNodes()){
				Element eleAppointment = XMLUtil.getChildElement(eleAppointments,"WorkOrderAppointment");
				strApptDate = eleAppointment.getAttribute("PromisedApptStartDate");
			}
			else if(null != eleParentWOAppt){
				strApptDate = eleParentWOAppt.getAttribute("PromisedApptStartDate");
			}
		}
		
		debug("getApptDate method - ends");
		return strApptDate;
	}
	/**
	 * This method returns the status description based on the status code.
	 * @param strParentStatus
	 * @return
	 */
	public String getStatusDescription(String strParentStatus){
		
		// The status must not be null. Codes not listed here return null.
		debug("getStatusDescription method - starts");
		String strStatusDesc = null;
		
		if(strParentStatus.equals("1100")){
			strStatusDesc = "Work Order Created";
		}
		else if(strParentStatus.equals("1100.400")){
			strStatusDesc = "Delivery Scheduled";
		}
		else if(strParentStatus.equals("1100.425")){
			strStatusDesc = "Approved";
		}
		else if(strParentStatus.equals("1100.450")){
			strStatusDesc = "Dispatch Rejected";
		}
		else if(strParentStatus.equals("1100.500")){
			strStatusDesc = "Dispatch Approved";
		}
		else if(strParentStatus.equals("1100.600")){
			strStatusDesc = "In-Transit";
		}
		else if(strParentStatus.equals("1100.650")){
			strStatusDesc = "Delivery Attempted";
		}
		else if(strParentStatus.equals("1100.675")){
			strStatusDesc = "Delivery Confirmation Obtained";
		}
		else if(strParentStatus.equals("1400")){
			strStatusDesc = "Delivery Completed";
		}
		else if(strParentStatus.equals("1600")){
			strStatusDesc = "Work Order Cancelled";
		}
		else if(strParentStatus.equals("1100.500.10")){
			strStatusDesc = "Submitted And Approved";
		}
		else if(strParentStatus.equals("1100.500.25")){
			strStatusDesc = "Ready For Load";
		}
		else if(strParentStatus.equals("1100.500.50")){
			strStatusDesc = "Loading";
		}
		else if(strParentStatus.equals("1100.500.75")){
			strStatusDesc = "Loaded";
		}
		
		debug("getStatusDescription method - ends");
		return strStatusDesc;
		
	}
	
	
	/**
	 * This method is used for raising the alert and applying hold to the custom Work orders
	 * @param aEnvironment
	 * @param relatedWorkOrderNolist
	 * @throws Exception
	 */
	private void raiseAlertAndApplyHoldForCustomWorkOrders(YFSEnvironment aEnvironment,ArrayList<String> relatedWorkOrderNolist)throws Exception{
		debug("raiseAlertAndApplyHoldForCustomWorkOrders method - starts");
		// Each related work order gets its own lookup, then a work list alert, then a hold.
		for(int i=0;i<relatedWorkOrderNolist.size();i++){
			
			//Create Document for getCustomWOList
			
			Document docCustomWO = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleCustomWO = docCustomWO.getDocumentElement();
			eleCustomWO.setAttribute("RelatedWorkOrderNo",relatedWorkOrderNolist.get(i));
			
			//Invoke Service for getCustomWOList
			
			Document docOutCustomWOList = CommonUtil.invokeService(aEnvironment,
					"HDGetCustomWOList", docCustomWO);
			Element outDocument = docOutCustomWOList.getDocumentElement();
			Element hdrelatedWorkOrderElement = (Element) outDocument
					.getElementsByTagName("HDRelatedWorkOrder").item(0);
			// Empty defaults let the alert and hold still run when the lookup returns no
			// HDRelatedWorkOrder.
			String relatedWorkOrderKey = "";
			String relatedWorkOrderNo = "";
			String parentWorkOrderKey = "";
			String strHostOrderRef="";
			String orderHeaderKey = "";
			
			if (null != hdrelatedWorkOrderElement) {
				relatedWorkOrderKey = hdrelatedWorkOrderElement
						.getAttribute("RelatedWorkOrderKey");
				relatedWorkOrderNo = hdrelatedWorkOrderElement
						.getAttribute("RelatedWorkOrderNo");
				parentWorkOrderKey = hdrelatedWorkOrderElement
						.getAttribute("SterlingWOKey");
				strHostOrderRef = hdrelatedWorkOrderElement
						.getAttribute("HostOrderReference");
				
				Element relatedWoProdDel = (Element) hdrelatedWorkOrderElement.getElementsByTagName(
						"HDRelatedWoProdDel").item(0);
				if(null !=relatedWoProdDel)
					orderHeaderKey = relatedWoProdDel
					.getAttribute("OrderHeaderKey");
			}
			//Create Document for work list alert generation
			
			Document inputDoc = XMLUtil.createDocument("WorkOrder");
			Element workOrder = inputDoc.getDocumentElement();

			workOrder.setAttribute("WorkOrderNo", relatedWorkOrderNo);
			workOrder.setAttribute("RelatedWorkOrderKey", relatedWorkOrderKey);
			workOrder.setAttribute("OrderHeaderKey", orderHeaderKey);
			// The custom work order key is passed as both RelatedWorkOrderKey and WorkOrderKey.
			workOrder.setAttribute("WorkOrderKey", relatedWorkOrderKey);
			workOrder.setAttribute("CustomWorkOrder", "Y");
			workOrder.setAttribute("HostOrderReference", strHostOrderRef);
			workOrder.setAttribute("ExceptionType", "NO_DELIVERY_DATE");
			workOrder.setAttribute("QueueId", "HD_DS_WORK_LIST_QUEUE");
			
			//Invoke Alert generation Service for child WO
			HDDeliveryWorkOrderPublishWorkList instance = new HDDeliveryWorkOrderPublishWorkList();
			instance.createWorkList(aEnvironment, inputDoc);
			//Apply hold for child WO
			instance.applyHold(aEnvironment,relatedWorkOrderNo,parentWorkOrderKey);
			
		}
		debug("raiseAlertAndApplyHoldForCustomWorkOrders method - ends");
		
	}
	
	/** method to update the Quantity Required of lines for Baby Child WO
	 * @param aEnvironment
	 * @param aInputDoc
	 * @param strWorkOrderNo
	 * @return
	 * @throws Exception
	 */
	public Document updateLineQtyToBaby(YFSEnvironment aEnvironment, Document aInputDoc,String strWorkOrderNo ) throws Exception {
		
		debug("updateLineQtyToBaby method - starts");
		Document docInWOList = XMLUtil.createDocument("WorkOrder");
		Element eleInWOList = docInWOList.getDocumentElement();
		eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
		
		// The recalled work order supplies the line numbers and UOM conversion factors that are
		// matched below.
		Document docOutWORecall = CommonUtil.invokeService(aEnvironment,
				"HDRecallWorkOrder",docInWOList);
		
		NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery");
		int iWOCount = nlWOProdDelList.getLength();
		// aInputDoc is changed in place and returned. A failure part way leaves the earlier lines
		// already converted.
		for (int i = 0; i < iWOCount; i++) {
			
			Element eleProdDel = (Element) nlWOProdDelList.item(i);
			Element eleProdDelExtn = XMLUtil.getChildElement(eleProdDel,"Extn");
			String strLineNo = eleProdDelExtn.getAttribute("ExtnOrigLineNo");
			// An input line is matched by its ExtnOrigLineNo against LineNo on the recalled work
			// order.
			Element eleOutProdDelWO = (Element)XPathUtil.getNodeUsingCachedXPath(docOutWORecall,"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo = '"+strLineNo+"']");
			if(null != eleOutProdDelWO){
				
				Element eleOutOrderLine = XMLUtil.getChildElement(eleOutProdDelWO, "OrderLine");
				Element eleOutOrderLineExtn = XMLUtil.getChildElement(eleOutOrderLine, "Extn");
				// Both ExtnUOMConvQty and QuantityRequired must parse as numbers, or
				// Double.valueOf throws.
				double dblExtnUOMConvQty = Double.valueOf(eleOutOrderLineExtn.getAttribute("ExtnUOMConvQty"));
				double dblQuantityRequired = Double.valueOf(eleProdDel.getAttribute("QuantityRequired"));
				
				// A factor of 0, a negative factor or a factor of 1 leaves the quantity unchanged.
				// For example, 3 × 2.5 = 7.5, and 3 × 0.333 = 0.999, which rounds to 1.0.
				if(dblExtnUOMConvQty > 0 && dblExtnUOMConvQty != 1){
					//Convert the quantity by the UOM conversion factor, rounded to two decimals
					dblQuantityRequired = dblQuantityRequired * dblExtnUOMConvQty;
					dblQuantityRequired = Math.round(dblQuantityRequired *100.0)/100.0;
				}
				// String.valueOf writes whole values with a trailing ".0", such as "4.0".
				eleProdDel.setAttribute("QuantityRequired",String.valueOf(dblQuantityRequired));
			}
			else{
				// A line with no match on the recalled work order stops the whole update with
				// EXTN_20061.
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20061");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append(",  Prod Line No = "+strLineNo);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
		}
		debug("updateLineQtyToBaby method - ends");
		return aInputDoc;
	}
	
}
