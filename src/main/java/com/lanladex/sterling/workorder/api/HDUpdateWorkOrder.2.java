package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Helper operations used while updating work orders: process reference stamping, sourcing
 * controls, the auto-approval flag, appointment slot times and ECC notification.
 */
public class HDUpdateWorkOrder extends HDBaseCustomAPI {

	/**
	 * @Param: WorkOrderNo
	 * @Return: recalled work order document
	 * @Description: Recalls the work order and sends an ECC notification for it
	 */
	private Document sendNotificationtoECC(YFSEnvironment aEnvironment,
			String strWorkOrderNo) throws Exception {
	
		Document recallWorkDoc = null;
		try 
		{
		// A null or empty work order number returns null without recalling the work order or
		// notifying.
		if(strWorkOrderNo!=null && !strWorkOrderNo.equals(""))
		{
	    //Recall the work order to get ExtnHostOrderReference for the notification
		Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
		Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
		workOrderRecalldocEle.setAttribute("WorkOrderNo",strWorkOrderNo);
		recallWorkDoc = CommonUtil.invokeService(aEnvironment,"HDRecallWorkOrder",workOrderRecalldoc);
		
		if(recallWorkDoc != null)
		{
			String strHostOrderRef = XPathUtil.getString(recallWorkDoc.getDocumentElement(),"//WorkOrder/Extn/@ExtnHostOrderReference");
			
		HDECCNotificationUtil eccUtil = new HDECCNotificationUtil();
		// The ECC notification is created only when this check returns true. It carries the host
		// order reference read from the recall.
		boolean notUrl = eccUtil.sendWrokOrderNotification(aEnvironment,strWorkOrderNo);
		if(notUrl) eccUtil.createNotificationforECC(aEnvironment,strHostOrderRef,"SVS-5-900-1",
													"","","","",strWorkOrderNo,null,null,"DELIVERY");
		}
	}
}
catch (Exception e) 
		{
			// Any failure is printed and not rethrown. The caller then receives null or whatever
			// recall result was already obtained.
			e.printStackTrace();
		}
return recallWorkDoc;
}
	/**
	 * @Param: WorkOrderKey,ModifyProcessRef, Is Custom WO/Sterling WO
	 * @Description: Updates ExtnModifySrcProcess on the work order or on its related work order.
	 */
	public void updateExtnModifySrcRef(YFSEnvironment aEnvironment, String strWorkOrderKey, 
			String strExtnModifySrcRef, String strIsCustom, String strRelatedWOKey) throws Exception {
		debug("updateExtnModifySrcRef method -Starts");

		Document docInModifyWO = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWO = docInModifyWO.getDocumentElement();
		eleInModifyWO.setAttribute("WorkOrderKey", strWorkOrderKey);
		Element eleInModifyWOExtn = XMLUtil.createChild(eleInModifyWO, "Extn");

		// checking whether WO is custom/sterling and updating the appropriate field.
		if("N".equals(strIsCustom)) {
			eleInModifyWOExtn.setAttribute("ExtnModifySrcProcess", strExtnModifySrcRef);
		} else if("Y".equals(strIsCustom)){
			// For a custom work order, the process reference is written on the related-work-order
			// entry keyed by strRelatedWOKey, not on the work order's own Extn.
			Element eleInModifyRelatedWOList = XMLUtil.createChild(eleInModifyWOExtn, "HDRelatedWorkOrderList");
			Element eleInModifyRelatedWO = XMLUtil.createChild(eleInModifyRelatedWOList, "HDRelatedWorkOrder");
			eleInModifyRelatedWO.setAttribute("RelatedWorkOrderKey", strRelatedWOKey);
			eleInModifyRelatedWO.setAttribute("ExtnModifySrcProcess", strExtnModifySrcRef);
		}
		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);

		debug("updateExtnModifySrcRef method -Ends");
	}
	/**
	 * @Param: WorkOrderNo, ShipNode(NodeKey)
	 * @Description:Set Inventory Check Code of the work order's order lines to INFINV for a DC node
	 */
	public void setSourcingControls(YFSEnvironment aEnvironment, String strWorkOrderNo, String strNodeKey) throws Exception {
		debug("setSourcingControls method -Starts");
		Document docInChangeOrder = XMLUtil.createDocument("Order");
		Element eleInChangeOrder = docInChangeOrder.getDocumentElement();
		Element eleOrderLines = XMLUtil.createChild(eleInChangeOrder, "OrderLines");
		String strNodeType = getNodeType(aEnvironment, strNodeKey);
		// Only a DC node builds order lines. For any other node type OrderLines stays empty, and
		// changeOrder is skipped at the hasChildNodes check.
		if(null != strNodeType && strNodeType.length()>0 && strNodeType.equals("DC")){
			Document docInWOList = XMLUtil.createDocument("WorkOrder");
			Element eleInWOList = docInWOList.getDocumentElement();
			eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
			Document docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml" , "getWorkOrderList", docInWOList);
			
			Element eleOutSterlingWOList = docOutSterlingWOList.getDocumentElement();
			
			// The list must return at least one WorkOrder with an Order child. Otherwise this
			// throws before changeOrder is built.
			Element eleOutSterlingWO = XMLUtil.getChildElement(eleOutSterlingWOList, "WorkOrder");
			Element eleOrder = XMLUtil.getChildElement(eleOutSterlingWO, "Order");
			String strOrderHeaderKey = eleOrder.getAttribute("OrderHeaderKey");
			
			//Defining Change Order Input
			eleInChangeOrder.setAttribute("OrderHeaderKey", strOrderHeaderKey);
			eleInChangeOrder.setAttribute("Override", "Y");
			eleInChangeOrder.setAttribute("SelectMethod", "WAIT");
			
			// getElementsByTagName searches all descendants. Product deliveries from every work
			// order in the list are therefore collected, although the header key comes from the
			// first one only.
			NodeList nlWOProdList = eleOutSterlingWOList.getElementsByTagName("WorkOrderProdDelivery");
			int iWOCount = nlWOProdList.getLength();
			for(int i = 0; i<iWOCount;i++){
				Element eleProdDel = (Element)nlWOProdList.item(i);
				Element eleOrderLine = XMLUtil.getChildElement(eleProdDel, "OrderLine");
				String strOrderLineKey = eleOrderLine.getAttribute("OrderLineKey");
				String strShipNode = eleOrderLine.getAttribute("ShipNode");
				Element eleChangeOrderLine = XMLUtil.createChild(eleOrderLines, "OrderLine");
				eleChangeOrderLine.setAttribute("OrderLineKey", strOrderLineKey);
				Element eleSourcingControls = XMLUtil.createChild(eleChangeOrderLine, "OrderLineSourcingControls");
				Element eleSourcingControl = XMLUtil.createChild(eleSourcingControls, "OrderLineSourcingCntrl");
				eleSourcingControl.setAttribute("Node", strShipNode);
				// Each line gets one sourcing control, on the ship node it already has, with the
				// INFINV check code.
				eleSourcingControl.setAttribute("InventoryCheckCode", "INFINV");
			}
		}
		if(eleOrderLines.hasChildNodes())
			CommonUtil.invokeAPI(aEnvironment, "changeOrder" , docInChangeOrder);
		debug("setSourcingControls method -Ends");
	}
	
	/**
	 * @Param: ShipNode(NodeKey)
	 * @Description:This method returns the NodeType of the ShipNode
	 */	
	
	private String getNodeType(YFSEnvironment aEnvironment, String strNodeKey) throws Exception{
		debug("getNodeType method -Starts");
		Document docInShipNode = XMLUtil.createDocument("ShipNode");
		Element eleInShipNode = docInShipNode.getDocumentElement();
		
		eleInShipNode.setAttribute("ShipNode", strNodeKey);
		Document docOutShipNodeList = CommonUtil.invokeAPI(aEnvironment, "getShipNodeList", docInShipNode);
		Element eleOutShipNodeList = docOutShipNodeList.getDocumentElement();
		// The first ShipNode in the result is used. A node key with no match fails here rather
		// than returning null.
		Element eleShipNode = XMLUtil.getChildElement(eleOutShipNodeList, "ShipNode");
		String strNodeType = eleShipNode.getAttribute("NodeType");
		debug("getNodeType method -Ends");
		return strNodeType;	
	}
	/*Method that reads the AutoApprovalFlag common code through the getCommonCodeList API
	 * 
	 * @Param: YFSEnvironment aEnvironment, isDMSCall = N OR Y
	 * 
	 * OUTPUT: CodeValue of the AutoApprovalFlag common code (N if missing), or Y when isDMSCall is not N
	 */
	
		public String getAutoApprovalFlag(YFSEnvironment aEnvironment, String isDMSCall) throws Exception {
		debug("Checking for isDMSCall=Y :::::::if Yes Then Making ::"
				+ ":strAutoApprovalFlag= Y:::");
		// Only exactly "N" reads the common code. Null or any other value returns "Y" without an
		// API call.
		if ("N".equals(isDMSCall))
			{
				debug("getAutoApprovalFlag method -Starts");
				Document docInGetCommonCodeListApi = XMLUtil.createDocument("CommonCode");
				Element eleInGetCommonCodeListApi = docInGetCommonCodeListApi
				.getDocumentElement();
				eleInGetCommonCodeListApi.setAttribute("CodeType",
				"AutoApprovalFlag");				
				String strAutoApprovalFlag = null;
				Document docOutGetCommonCodeListApi = null;
				
				docOutGetCommonCodeListApi = CommonUtil.invokeAPI(
						aEnvironment, "getCommonCodeList", docInGetCommonCodeListApi);
	
				Element eleOutGetCommonCodeListApi = null;
				if (!YFCCommon.isVoid(docOutGetCommonCodeListApi)) {
					eleOutGetCommonCodeListApi = docOutGetCommonCodeListApi
							.getDocumentElement();
				}

				if (docOutGetCommonCodeListApi != null) {
					eleOutGetCommonCodeListApi = docOutGetCommonCodeListApi
							.getDocumentElement();
					if (null != eleOutGetCommonCodeListApi
							&& eleOutGetCommonCodeListApi.hasChildNodes()) {
						Element eleOutCommonCode = XMLUtil.getChildElement(
								eleOutGetCommonCodeListApi, "CommonCode");
						// The CodeValue of the first CommonCode is taken. A missing list or an
						// empty value falls back to "N" below.
						strAutoApprovalFlag = eleOutCommonCode
								.getAttribute("CodeValue");
					}
				}
				if (null == strAutoApprovalFlag
						|| strAutoApprovalFlag.length() == 0) {
					strAutoApprovalFlag = "N";
				}
				debug("getAutoApprovalFlag method -Ends");
				return strAutoApprovalFlag;
		}else{
		debug("Checking for isDMSCall=Y :::::::if Yes Then Making ::"
				+ ":strAutoApprovalFlag= Y:::");
		return "Y";
	}
}
	
	/*Method that stamps appointment date in input schedule WO appointment node
	 * to a valid time slot configured for a DS node
	 * 
	 * @Param: YFSEnvironment aEnvironment, Input WO Schedule XML doc, Output doc,  strNodeKey, strRelatedWONo, strIsSterlingWO
	 * 
	 * @OUTPUT: aInputDoc
	 */
	
	
	public Document stampApptDateTime(YFSEnvironment aEnvironment, Document aInputDoc, Document docOutWOList,String strNodeKey,String strRelatedWONo ,String strIsSterlingWO) throws Exception {
		debug("stampApptDateTime method -Starts");

		// The input must hold a WorkOrderAppointment. The work order list must hold WorkOrder/Extn
		// and a service line OrderLine/Extn, otherwise the attribute reads below fail.
		Element eleInAppt = (Element)XPathUtil.getXpathNode(aInputDoc, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment");

		Element docOutWOListEle = docOutWOList.getDocumentElement();
		XPathUtil.getString(docOutWOListEle, "/WorkOrders/WorkOrder/Extn/@ExtnHostOrderReference");
				
		String strApptStartDateDB = null; 
		String strApptEndDateDB = null;
		String strApptSeq = null;		
		
		//Related WOs take the ApptSeq of the related WONo; Sterling WOs read it
		//from the appointment in the work order list
		if(strIsSterlingWO.equals("N")){
			strApptSeq = getApptSeq(docOutWOList, strRelatedWONo);
						
		}else{
			
			//Get output ApptStart date and End date from the work order list
			Element eleOutAppt = (Element)XPathUtil.getXpathNode(docOutWOList, "//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment");
			if(!YFCCommon.isVoid(eleOutAppt)){
				strApptStartDateDB = eleOutAppt.getAttribute("PromisedApptStartDate");
				strApptEndDateDB = eleOutAppt.getAttribute("PromisedApptEndDate");
			}
			
			if(null != eleOutAppt)
				strApptSeq = eleOutAppt.getAttribute("ApptSeq");					
		}
		
		//set ApptSeq in input doc		
		eleInAppt.setAttribute("ApptSeq", strApptSeq);
		
		
		String strExtnSlotID = "";		
		Element eleExtn = XMLUtil.getChildElement(eleInAppt, "Extn");
		if(!XMLUtil.isVoid(eleExtn))
			strExtnSlotID = eleExtn.getAttribute("ExtnSlotID");
		
		String strApptStartDate = eleInAppt.getAttribute("PromisedApptStartDate");
		
		String strApptEndDate = eleInAppt.getAttribute("PromisedApptEndDate");
		
		//get the work order's dispatch system owner
		Element eleWorkOrderExtn = (Element)XPathUtil.getXpathNode(docOutWOList, "//WorkOrders/WorkOrder/Extn");

		String strExtnDispatchSystem = eleWorkOrderExtn.getAttribute("ExtnDispatchSystemOwnerInd");

		Element eleServiceLineExtn = (Element)XPathUtil.getXpathNode(docOutWOList, "//WorkOrders/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/Extn");
		String strExtnVehicleTypeCode = eleServiceLineExtn.getAttribute("ExtnVehicleTypeCode");
		// For a DMS-owned work order, matched without regard to case, the requested dates are kept
		// unchanged and the override flag is blanked. The slot lookup is skipped entirely.
		if(strExtnDispatchSystem != null && strExtnDispatchSystem.equalsIgnoreCase("DMS"))
		{
			eleInAppt.setAttribute("IsAppointmentOverridden", "");
			eleInAppt.setAttribute("ResourcePoolId", "RP_DS_DMS");			
			eleInAppt.setAttribute("PromisedApptStartDate", strApptStartDate );			
			eleInAppt.setAttribute("PromisedApptEndDate", strApptEndDate );
		}
		else
		{
			eleInAppt.setAttribute("IsAppointmentOverridden", "Y");
			// The pool name comes from the first service line's vehicle type. For example, type
			// "X" gives "RP_DS_X", and a missing or empty type gives "RP_DS".
			if(null == strExtnVehicleTypeCode || XMLUtil.isVoid(strExtnVehicleTypeCode) || strExtnVehicleTypeCode.length()==0)
				eleInAppt.setAttribute("ResourcePoolId", "RP_DS");
			else
				eleInAppt.setAttribute("ResourcePoolId", "RP_DS_"+strExtnVehicleTypeCode);
			
			// Only the date part before "T" is kept, so the slot's start and end times below are
			// added to midnight of the requested day rather than to the time already sent.
			if(strApptStartDate.contains("T")){
				int iIndexOfT = strApptStartDate.indexOf("T");
				strApptStartDate = strApptStartDate.substring(0, iIndexOfT);
			}
			if(strApptEndDate.contains("T")){
				int iIndexOfT1 = strApptEndDate.indexOf("T");
				strApptEndDate = strApptEndDate.substring(0, iIndexOfT1);
			}
			
			Document docInSlot = XMLUtil.createDocument("ServiceSlotGroup");
			Element eleInSlot = docInSlot.getDocumentElement();
			String  strOrgCode    = aInputDoc.getDocumentElement().getAttribute("EnterpriseCode");
			// The argument wins whenever it is non-null, even if it is empty. The input root's
			// NodeKey is used only for null.
			if(null == strNodeKey)
				strNodeKey    = aInputDoc.getDocumentElement().getAttribute("NodeKey");
			eleInSlot.setAttribute("OrganizationKey", strOrgCode);
			eleInSlot.setAttribute("ServiceSlotGroupId", "DS_SLOT");
			
			Document docOutSlotList = CommonUtil.invokeAPI(aEnvironment, "getServiceSlotGroupList", docInSlot);
			Element eleOutSlot = null;
			
			// The slot ID "NP" is served by the slot described as "AM". Any other slot ID must
			// equal a ServiceSlotDesc exactly, because it is placed as-is in the XPath predicate.
			if(strExtnSlotID.equals("NP"))
				eleOutSlot = (Element)XPathUtil.getXpathNode(docOutSlotList, "//ServiceSlotGroupList/ServiceSlotGroup/ServiceSlotList/ServiceSlot[@ServiceSlotDesc='AM']");
			else
				eleOutSlot = (Element)XPathUtil.getXpathNode(docOutSlotList, "//ServiceSlotGroupList/ServiceSlotGroup/ServiceSlotList/ServiceSlot[@ServiceSlotDesc='"+strExtnSlotID+"']");
			
			// With no matching slot, this throws EXTN_20044 with an empty description, before any
			// appointment date is changed.
			if(null == eleOutSlot || XMLUtil.isVoid(eleOutSlot))
			{
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20044");
				StringBuffer sbErrorDescSb = new StringBuffer();
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee=new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
			
			
			String strStartTimeString = eleOutSlot.getAttribute("StartTime");			
			String strEndTimeString = eleOutSlot.getAttribute("EndTime");
			//convert start date to date object

			Date reqStartDate=YFCDate.getYFCDate(strApptStartDate);
			
			
			Date reqEndDate=YFCDate.getYFCDate(strApptEndDate);
			
			//tokenize start time by : to extract hr mm ss
			String[] hhmmssStartTokens=strStartTimeString.split(":");

			String[] hhmmssEndTokens=strEndTimeString.split(":");
		
			//add the hours minutes and seconds to req start date
			reqStartDate = CommonUtil.addToDate(reqStartDate, Calendar.HOUR, Integer.parseInt(hhmmssStartTokens[0]));
			reqStartDate = CommonUtil.addToDate(reqStartDate, Calendar.MINUTE, Integer.parseInt(hhmmssStartTokens[1]));
			reqStartDate = CommonUtil.addToDate(reqStartDate, Calendar.SECOND, Integer.parseInt(hhmmssStartTokens[2]));
			reqEndDate   = CommonUtil.addToDate( reqEndDate, Calendar.HOUR, Integer.parseInt(hhmmssEndTokens[0]));
			reqEndDate   = CommonUtil.addToDate( reqEndDate, Calendar.MINUTE, Integer.parseInt(hhmmssEndTokens[1]));
			reqEndDate   = CommonUtil.addToDate( reqEndDate, Calendar.SECOND, Integer.parseInt(hhmmssEndTokens[2]));
			
			// The pattern carries no zone, so it is formatted in the JVM default time zone. The
			// node's locale then shifts it in the following steps.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			String strYFCReqStartDate=sdf.format(reqStartDate);
			String strYFCReqEndDate=sdf.format(reqEndDate);
			
			
			
			//get the node's locale code to apply its time zone
			
			Document docInLocale = XMLUtil.createDocument("Organization");
			Element eleInLocale = docInLocale.getDocumentElement();
			eleInLocale.setAttribute("OrganizationCode",strNodeKey);
			
			Document docOutLocale = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getOrganizationHierarchy_NodeUpdate.xml","getOrganizationHierarchy",docInLocale);
			Element eleOutLocale = docOutLocale.getDocumentElement();
			String strLocaleCode = eleOutLocale.getAttribute("LocaleCode");
			String strReqStartDate =CommonUtil.applyTimeZoneDifference(strYFCReqStartDate, strLocaleCode);
			String strReqEndDate =CommonUtil.applyTimeZoneDifference(strYFCReqEndDate, strLocaleCode);
			
			eleInAppt.setAttribute("PromisedApptStartDate",strReqStartDate);
			eleInAppt.setAttribute("PromisedApptEndDate", strReqEndDate);
		}
		debug("stampApptDateTime method -Ends");		
		return aInputDoc;
	}
}
