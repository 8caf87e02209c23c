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
 * Supports a split started from COM: picks the appointment date, maps status codes to
 * descriptions, raises work list alerts with holds for custom work orders, and scales line
 * quantities by UOM conversion.
 */
public class HDProcessCOMInitiatedSplit extends HDBaseCustomAPI {

	/**
	 * This method will return -
	 * Appointment Date of Work Order
	 * @param eleOutGetCustomWOList
	 * @param docOutSterlingWOList
	 * @param eleWorkOrder
	 * @param strIsMerge
	 * @return
	 * @throws Exception
	 */
	private String getApptDate(Element eleOutGetCustomWOList , Document docOutSterlingWOList, Element eleWorkOrder , String strIsMerge ) throws Exception{
		debug("getApptDate method - starts");

		String strApptDate = null;
		String strParentWorkOrderNo = null;
		// Check if related custom work order document is not empty
		if(eleOutGetCustomWOList.hasChildNodes()){
			Element eleHDRelatedWorkOrder = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");

			String strRelatedWONo = eleHDRelatedWorkOrder.getAttribute("RelatedWorkOrderNo");
			
			strParentWorkOrderNo = eleHDRelatedWorkOrder.getAttribute("ParentWorkOrderNo");
			// In case of merge, look up the appointment by the related work order number
			if(null != strIsMerge && strIsMerge.equals("Y")){
				// On a merge, the appointment lookup below uses the related work order number
				// instead of the parent.
				strParentWorkOrderNo = strRelatedWONo;
			}
			
			// Get Parent Appointments, retrieve appointment date
			Element eleParentWOAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, 
					"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment[Extn/@ExtnWorkOrderNo='"+strParentWorkOrderNo+"']"); 

			Element eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");
			// An appointment on the work order itself takes precedence over any appointment found
			// in the list.
			if(null != eleAppointments && eleAppointments.hasChildNodes()){
				Element eleAppointment =  XMLUtil.getChildElement(eleAppointments, "WorkOrderAppointment");
				strApptDate = eleAppointment.getAttribute("PromisedApptStartDate");
			}else if(null != eleParentWOAppt){
				strApptDate = eleParentWOAppt.getAttribute("PromisedApptStartDate");
			}else{ // Appointment date not found - look it up by the parent work order number
				// Only differs from the first lookup on a merge. Otherwise the same query simply
				// runs again.
				strParentWorkOrderNo = eleHDRelatedWorkOrder.getAttribute("ParentWorkOrderNo");
				eleParentWOAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, 
						"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment[Extn/@ExtnWorkOrderNo='"+strParentWorkOrderNo+"']"); 
				if(null != eleParentWOAppt){
					strApptDate = eleParentWOAppt.getAttribute("PromisedApptStartDate");
				}else{ // Grab the first Appointment
					// Last resort: takes the first appointment of any work order in the list,
					// whichever work order owns it.
					eleParentWOAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, 
							"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment");
					if(null != eleParentWOAppt){
						strApptDate = eleParentWOAppt.getAttribute("PromisedApptStartDate");
					}
				}
			}
		} else{
			// Find Appointment PromisedApptStartDate from anywhere
			Element eleParentWOAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, 
					"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment"); 
			Element eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");
			if(null != eleAppointments && eleAppointments.hasChildNodes()){
				Element eleAppointment =  XMLUtil.getChildElement(eleAppointments, "WorkOrderAppointment");
				strApptDate = eleAppointment.getAttribute("PromisedApptStartDate");
			}else if(null != eleParentWOAppt){
				strApptDate = eleParentWOAppt.getAttribute("PromisedApptStartDate");
			}
		}
		debug("getApptDate method - ends");
		// Null when no appointment was found on the work order or anywhere in the list.
		return strApptDate;

	}

	/**
	 * Get the Status Description for Status
	 * @param strParentStatus
	 * @return
	 */
	public String getStatusDescription(String strParentStatus){
		debug("getStatusDescription method - starts");
		
		String strStatusDesc = null;
		
		// strParentStatus must not be null. Codes are matched exactly, so "1100.500.10" does not
		// fall under "1100.500". Any unlisted code returns null.
		if(strParentStatus.equals("1100")){
			strStatusDesc = "Work Order Created";
		}else if(strParentStatus.equals("1100.400")){
			strStatusDesc = "Delivery Scheduled";
		}else if(strParentStatus.equals("1100.425")){
			strStatusDesc = "Approved";
		}else if(strParentStatus.equals("1100.450")){
			strStatusDesc = "Dispatch Rejected";
		}else if(strParentStatus.equals("1100.500")){
			strStatusDesc = "Dispatch Approved";
		}else if(strParentStatus.equals("1100.600")){
			strStatusDesc = "In-Transit";
		}else if(strParentStatus.equals("1100.650")){
			strStatusDesc = "Delivery Attempted";
		}else if(strParentStatus.equals("1100.675")){
			strStatusDesc = "Delivery Confirmation Obtained";
		}else if(strParentStatus.equals("1400")){
			strStatusDesc = "Delivery Completed";
		}else if(strParentStatus.equals("1600")){
			strStatusDesc = "Work Order Cancelled";
		}else if(strParentStatus.equals("1100.500.10")){
			strStatusDesc = "Submitted And Approved";
		}else if(strParentStatus.equals("1100.500.25")){
			strStatusDesc = "Ready For Load";
		}else if(strParentStatus.equals("1100.500.50")){
			strStatusDesc = "Loading";
		}else if(strParentStatus.equals("1100.500.75")){
			strStatusDesc = "Loaded";
		}
		debug("getStatusDescription method - ends");

		return strStatusDesc;
		
	}

	/**
	 * Raise Alert and Apply Hold for Custom Delivery WO's
	 * @param aEnvironment
	 * @param relatedWorkOrderNolist
	 * @throws Exception
	 */
	private void raiseAlertAndApplyHoldForCustomWorkOrders(YFSEnvironment aEnvironment, ArrayList<String> relatedWorkOrderNolist) throws Exception{
		
		debug("raiseAlertAndApplyHoldForCustomWorkOrders method - starts");
		
		// Loop through all the related WorkOrderNos and invoke HDGetCustomWOList
		for(int i=0;i<relatedWorkOrderNolist.size();i++){
			Document docCustomWO =  XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleCustomWO = docCustomWO.getDocumentElement();
			
			eleCustomWO.setAttribute("RelatedWorkOrderNo", relatedWorkOrderNolist.get(i));

			// Invoke the service
			Document docOutCustomWOList =  CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList",docCustomWO );

			Element outDocument = docOutCustomWOList.getDocumentElement();
			Element hdrelatedWorkOrderElement = (Element) outDocument
					.getElementsByTagName("HDRelatedWorkOrder").item(0);

			// These default to empty, so a response without HDRelatedWorkOrder still produces a
			// work list entry, with empty keys.
			String relatedWorkOrderKey = "";
			String relatedWorkOrderNo = "";
			String parentWorkOrderKey = "";
			String strHostOrderRef = "";
			String orderHeaderKey  ="";
			if (null != hdrelatedWorkOrderElement) {
				relatedWorkOrderKey = hdrelatedWorkOrderElement
						.getAttribute("RelatedWorkOrderKey");
				relatedWorkOrderNo = hdrelatedWorkOrderElement
						.getAttribute("RelatedWorkOrderNo");
				parentWorkOrderKey = hdrelatedWorkOrderElement
						.getAttribute("SterlingWOKey");
				strHostOrderRef = hdrelatedWorkOrderElement
						.getAttribute("HostOrderReference");
				Element relatedWoProdDel = (Element) hdrelatedWorkOrderElement
						.getElementsByTagName("HDRelatedWoProdDel").item(0);
				if (null != relatedWoProdDel) {
					orderHeaderKey = relatedWoProdDel.getAttribute("OrderHeaderKey");
				}
			}
			Document inputDoc = XMLUtil.createDocument("WorkOrder");
			Element workOrder = inputDoc.getDocumentElement();
			workOrder.setAttribute("WorkOrderNo",relatedWorkOrderNo);
			workOrder.setAttribute("RelatedWorkOrderKey",relatedWorkOrderKey );
			workOrder.setAttribute("OrderHeaderKey",orderHeaderKey);
			// WorkOrderKey is deliberately given the related work order key, the same value as
			// RelatedWorkOrderKey.
			workOrder.setAttribute("WorkOrderKey",relatedWorkOrderKey );
			workOrder.setAttribute("CustomWorkOrder", "Y");
			workOrder.setAttribute("HostOrderReference", strHostOrderRef);
			workOrder.setAttribute("ExceptionType", "NO_DELIVERY_DATE");
			workOrder.setAttribute("QueueId", "HD_DS_WORK_LIST_QUEUE");
			
			// Invoke HD Work Order Publish  - for each custom delivery WO
			HDDeliveryWorkOrderPublishWorkList instance = new HDDeliveryWorkOrderPublishWorkList();
			// Each related work order is handled fully, work list then hold, before the next one.
			// If an iteration fails, earlier work orders keep their work list entry and hold.
			instance.createWorkList(aEnvironment,inputDoc);

			// Apply hold on Parent Work Order 
			instance.applyHold(aEnvironment,relatedWorkOrderNo,parentWorkOrderKey );

		}
		 debug("raiseAlertAndApplyHoldForCustomWorkOrders method - ends");
	}

	/**
	 * Update line quantity to Baby using the UOM conversion quantity of the order line
	 * @param aEnvironment
	 * @param aInputDoc
	 * @param strWorkOrderNo
	 * @return
	 * @throws Exception 
	 */
	public Document updateLineQtyToBaby(YFSEnvironment aEnvironment,Document aInputDoc,String strWorkOrderNo) throws Exception{
		debug("updateLineQtyToBaby method - starts");
		
		// Recall the Work Order to get its Product Delivery Lines
		Document docInWOList =  XMLUtil.createDocument("WorkOrder");

		Element eleInWOList = docInWOList.getDocumentElement();
		eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);


		// Get Corresponding WO's
		Document docOutWORecall = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", docInWOList);

		// Get all Work Order Prod Delivery Lines from Input Document
		NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery"); 
		int iWOCount =  nlWOProdDelList.getLength();

		

		for(int i=0; i < iWOCount; i ++ ){
			// Reset on every line, so a value from the previous line never carries over.
			double dblQuantityRequired = 0;
			Element eleProdDel = (Element) nlWOProdDelList.item(i);
			Element eleProdDelExtn = XMLUtil.getChildElement(eleProdDel,"Extn");
			// The input line's ExtnOrigLineNo is matched against the LineNo of the recalled work
			// order's lines.
			String strLineNo = eleProdDelExtn.getAttribute("ExtnOrigLineNo");

			// Get Corresponding Order Line for the Product Line
			Element eleOutProdDelWO = (Element) XPathUtil.getNodeUsingCachedXPath(docOutWORecall, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo = '"
					+ strLineNo + "']");

			if(null != eleOutProdDelWO){
				Element eleOutOrderLine  =  XMLUtil.getChildElement(eleOutProdDelWO,"OrderLine");
				Element eleOutOrderLineExtn  =  XMLUtil.getChildElement(eleOutOrderLine,"Extn");
				// ExtnUOMConvQty and QuantityRequired must be numeric. An absent attribute reads
				// as an empty string, and Double.valueOf then throws NumberFormatException.
				double dblExtnUOMConvQty = Double.valueOf(eleOutOrderLineExtn.getAttribute("ExtnUOMConvQty"));
				dblQuantityRequired = Double.valueOf(eleProdDel.getAttribute("QuantityRequired"));
				// A factor that is zero, negative or exactly 1 leaves the quantity unscaled.
				if(dblExtnUOMConvQty>0 && dblExtnUOMConvQty!= 1){
					dblQuantityRequired = dblQuantityRequired * dblExtnUOMConvQty;
					// Rounds to two decimals after scaling. For example, 3 × 0.3333 = 0.9999,
					// which becomes 99.99, rounds to 100 and returns 1.0.
					dblQuantityRequired = ((double)Math.round(dblQuantityRequired*100))/100;
				}
				// The quantity is written back in every case, so an integer value such as "5"
				// comes back as "5.0".
				eleProdDel.setAttribute("QuantityRequired", String.valueOf(dblQuantityRequired));
				
			}else{
				
				// A line with no matching recalled line aborts the whole call with EXTN_20061.
				// Lines handled before it have already been changed in aInputDoc.
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20061");
				StringBuffer sbErrorDescSb= new StringBuffer();
				sbErrorDescSb.append(",  Prod Line No = "+strLineNo);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
		}
			
			
		debug("updateLineQtyToBaby method - ends");
		
		// Returns the same document it was given, changed in place.
		return aInputDoc;
	}
}
