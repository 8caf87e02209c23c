/*
 * Sends a work order to the TRACS web service and turns the reply's ResponseType into a work order
 * status change, hold, retry count or dispatch-rejected alert. getResponse is the entry point:
 * formInput builds a WorkOrders request, getTracsResponse posts it, and the reply picks one of
 * several update paths. A WorkOrder/WorkOrders root, or a MonitorConsolidation root with
 * WorkOrderType Sterling, is treated as a standard work order and changed by status transitions.
 * Any other root is read as a custom HDRelatedWorkOrder record, which is changed by
 * modifyWorkOrder calls on its owning Sterling work order, with a status audit for each status
 * change. FlyBy and Backhaul overrides also update every related work order, but only after
 * checkIfApproved finds them all at status 1100.425 or above.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.pick.api.HDHandleMultiplePickNotifications;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDGetResponseFromTracs extends HDBaseCustomAPI{
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDGetResponseFromTracs.class);
    /**
     * Read once when the class loads, so debug ignores later changes to the log level.
     */
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * Returns the modifyWorkOrder or status-change output for the paths that assign docReturn;
	 * every other path returns null. Callers that ignore the result, such as
	 * getResponseForMultipleWO, lose nothing.
	 */
	public Document getResponse(YFSEnvironment aEnvironment, Document docInput) throws Exception {
		debug("getResponse method - starts");
		debug("Input to getResponse method : " + XMLUtil.getXMLString(docInput));
		String strRootElement = docInput.getDocumentElement().getNodeName();
		String strUserId =docInput.getDocumentElement().getAttribute("UserId");
		String strWOOverrideType = null;
		Document docReturn =null;
		Element eleWorkOrder = null;
		// && binds tighter than ||, so WorkOrderType is only checked for a MonitorConsolidation
		// root; a WorkOrder or WorkOrders root takes this branch whatever its attributes.
		if(strRootElement.equals("MonitorConsolidation") && null != docInput.getDocumentElement().getAttribute("WorkOrderType") && docInput.getDocumentElement().getAttribute("WorkOrderType").equals("Sterling") || strRootElement.equals("WorkOrder") || strRootElement.equals("WorkOrders"))
		{
			eleWorkOrder = (Element)XPathUtil.getXpathNode(docInput, "//WorkOrder");
			 String strStatus = eleWorkOrder.getAttribute("Status");
			// The request is sent even at status 1600, where formInput marks it SubmissionType
			// DELETE, but the status check below then skips all handling of the reply.
			Document docInTracs = formInput(aEnvironment,eleWorkOrder, null);
			Document docOutTracs = getTracsResponse(aEnvironment,docInTracs);
			if(!"1600".equals(strStatus))
			{
			// Starts at "1" so that a reply without a CapacityReservationResponse element is
			// handled like a rejection.
			String strResponseType = "1";
			if(null != docOutTracs) {
				Element eleOutTracs = docOutTracs.getDocumentElement();
				if(null != eleOutTracs) {
					Element eleResponse = XMLUtil.getChildElement(eleOutTracs, "CapacityReservationResponse");
					if(null != eleResponse) {
						strResponseType = eleResponse.getAttribute("ResponseType");
						
					}
				}
			}
			if(null == docOutTracs)
			{
				strResponseType = "1";
			}
			
			// A "0" reply only changes the status when the work order is at 1100.400, 1100.425 or
			// 1100.450. For example, "0" at 1100.500 falls through every branch and changes
			// nothing.
			if(null != strResponseType && strResponseType.equals("0") && (strStatus.equals("1100.400") || strStatus.equals("1100.425") || strStatus.equals("1100.450"))) {
					
				docReturn = updateDelWOStatus(aEnvironment,eleWorkOrder);
			} else if (null != strResponseType && (strResponseType.equals("1") || strResponseType.equals("2"))) {
				
				updateDelWOStatusToRejected(aEnvironment,eleWorkOrder);
			}
			else if (null != strResponseType && strResponseType.equals("3")) {
				
				applyHold(aEnvironment,eleWorkOrder,"Sterling");
			}
			
			// Only monitor-driven calls count retries, and only for replies other than 0, 1 or 2.
			// checkRetries reads the count before updateNoOfRetries raises it, so the limit test
			// sees the old value.
			if(strRootElement.equals("MonitorConsolidation") && (!strResponseType.equals("0") && !strResponseType.equals("1") && !strResponseType.equals("2") )){
				
				checkRetries(aEnvironment, eleWorkOrder, strResponseType);
				updateNoOfRetries(aEnvironment,eleWorkOrder);
			}
			
			
			
			}
		}else {
			
			// In this branch the input only names the custom work order and its override type; the
			// status and keys used below come from the stored record fetched next.
			eleWorkOrder = (Element)XPathUtil.getXpathNode(docInput, "//HDRelatedWorkOrder");
			strWOOverrideType = eleWorkOrder.getAttribute("WOOverrideType");
			String strWorkOrderNo = eleWorkOrder.getAttribute("RelatedWorkOrderNo");
			HDDeliveryMerge getCustomWOList = new HDDeliveryMerge();
			Element eleOutGetCustomWOList = getCustomWOList.getCustomWODetails(aEnvironment, strWorkOrderNo);
			// The input element is replaced by the stored HDRelatedWorkOrder, so strStatus and the
			// keys passed to updateCustomWO are the persisted values, not the caller's.
			eleWorkOrder = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutGetCustomWOList),"//HDRelatedWorkOrder");
			String strStatus = eleWorkOrder.getAttribute("Status");
			 String strTranId = docInput.getDocumentElement().getAttribute("TransactionId");
			String strAllFlyByApproved = "Y";
			// strAllFlyByApproved stays "Y" for every other override type, so the gate below only
			// blocks FlyBy and Backhaul.
			if(!YFCCommon.isStringVoid(strWOOverrideType) && (strWOOverrideType.equals("FlyBy") || strWOOverrideType.equals("Backhaul")) ) 
			{
				strAllFlyByApproved = checkIfApproved(aEnvironment, strWorkOrderNo);
			}
			// Because of operator precedence this reads as: (FlyBy or Backhaul) with all related
			// work orders approved, or neither FlyBy nor Backhaul. An unapproved FlyBy or Backhaul
			// group sends nothing to TRACS and returns null.
			if((!YFCCommon.isStringVoid(strWOOverrideType) && "FlyBy".equals(strWOOverrideType) || "Backhaul".equals(strWOOverrideType)) &&  "Y".equals(strAllFlyByApproved) || !"FlyBy".equals(strWOOverrideType) && !"Backhaul".equals(strWOOverrideType))  
			{
			Document docInTracs = formInput(aEnvironment,eleWorkOrder,strWOOverrideType);
			Document docOutTracs = getTracsResponse(aEnvironment,docInTracs);
			if(!"1600".equals(strStatus))
			{
			String strResponseType = "1";
			if(null != docOutTracs) {
				Element eleOutTracs = docOutTracs.getDocumentElement();
				if(null != eleOutTracs) {
					Element eleResponse = XMLUtil.getChildElement(eleOutTracs, "CapacityReservationResponse");
					if(null != eleResponse) {
						strResponseType = eleResponse.getAttribute("ResponseType");
					}
				}
			}
			if(null == docOutTracs)
			{
				strResponseType = "1";
			}
			
			// The WorkOrder elements of the request are the primary work order plus each
			// non-cancelled related one that formInput added. Each is updated through its own
			// relationships, and the branches below are skipped.
			if(null != strWOOverrideType && (strWOOverrideType.equals("FlyBy") || strWOOverrideType.equals("Backhaul")) ) {
				
				NodeList workOrderNodeList = docInTracs.getElementsByTagName("WorkOrder");
				int iWorkOrderCount = workOrderNodeList.getLength();
				for(int i=0;i<iWorkOrderCount;i++){
					
					Element eleFlyByWorkOrder = (Element) workOrderNodeList.item(i);
					String workOrderNo = eleFlyByWorkOrder.getAttribute("WorkOrderNo");
					updateFlyByWOForTracsResponse(aEnvironment,workOrderNo,strResponseType,strRootElement,strTranId,strUserId);
				}
				 
			}
			else if (null != strResponseType && strResponseType.equals("0") && (strStatus.equals("1100.400") || strStatus.equals("1100.425") || strStatus.equals("1100") || strStatus.equals("1100.450") || strStatus.equals("1100.500"))) {
					
				// This list also includes 1100 and 1100.500. A "0" reply at any other status
				// reaches the final else and sets 1100.425.
				docReturn = updateCustomWO(aEnvironment,eleWorkOrder,"Status","1100.500",strTranId,"SYSCOM");
			} else if (null != strResponseType && (strResponseType.equals("1") || strResponseType.equals("2"))) {
				
				updateCustomWO(aEnvironment,eleWorkOrder,"Status","1100.450",strTranId,"SYSCOM");
			}
			else if (null != strResponseType && strResponseType.equals("3")) {
				
				// The status is written before the hold is applied here;
				// updateFlyByWOForTracsResponse applies them in the opposite order.
				updateCustomWO(aEnvironment, eleWorkOrder, "Status","1100.425",strTranId,strUserId);
				applyHold(aEnvironment, eleWorkOrder, "Custom");
			}else{
				docReturn = updateCustomWO(aEnvironment,eleWorkOrder,"Status","1100.425",strTranId,strUserId);
			}
			
			if(strRootElement.equals("MonitorConsolidation") && (!strResponseType.equals("0") && !strResponseType.equals("1") && !strResponseType.equals("2")) ){
				
				checkRetriesForCustomWO(aEnvironment, eleWorkOrder, strResponseType, strUserId);
				// eleWorkOrder still holds the count read before this call, because updateCustomWO
				// changes only the stored record. A blank NumberOfRetries makes parseInt throw.
				Integer iNoOfRetries = Integer.parseInt(eleWorkOrder.getAttribute("NumberOfRetries"));
				
				updateCustomWO(aEnvironment, eleWorkOrder, "NumberOfRetries", Integer.toString(iNoOfRetries + 1),strTranId,strUserId);
			}			
			}
			

			}
			
		}
		debug("getResponse method - Ends");
		return docReturn;
	}

	/**
	 * strWOType selects the key: "Sterling" uses the element's WorkOrderKey, and "Custom" uses
	 * SterlingWOKey so that the hold lands on the Sterling work order owning the custom record.
	 */
	public void applyHold(YFSEnvironment aEnvironment, Element eleWorkOrder, String strWOType) throws Exception {

		debug("applyHold method - starts");
		String strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
		String strRelatedWONo = eleWorkOrder.getAttribute("RelatedWorkOrderNo");
		if(strWOType.equals("Custom")) {
			
			
			strWorkOrderKey = eleWorkOrder.getAttribute("SterlingWOKey");
			
		}
		
		Document docInModifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWorkOrder = docInModifyWorkOrder.getDocumentElement();
		eleInModifyWorkOrder.setAttribute("WorkOrderKey",strWorkOrderKey);
		// OverrideModificationRules="Y" lets modifyWorkOrder add the hold whatever modification
		// rules apply to the work order's current status.
		eleInModifyWorkOrder.setAttribute("OverrideModificationRules", "Y");
		Element eleWorkOrderHoldTypes = XMLUtil.createChild(eleInModifyWorkOrder,"WorkOrderHoldTypes");
		Element eleWorkOrderHoldType = XMLUtil.createChild(eleWorkOrderHoldTypes,"WorkOrderHoldType");
		
		eleWorkOrderHoldType.setAttribute("Status", "1100");
		eleWorkOrderHoldType.setAttribute("HoldType", "TRACS_RESPONSE_HOLD");
		eleWorkOrderHoldType.setAttribute("ReasonText", "TRACS will get back later");
		
		// For custom records the hold's Extn names the custom work order number, so a hold on the
		// shared Sterling work order can be traced back to the custom work order that caused it.
		if(strWOType.equals("Custom")) {
			Element eleWorkOrderHoldTypeextn = XMLUtil.createChild(eleWorkOrderHoldType, "Extn");
			eleWorkOrderHoldTypeextn.setAttribute("ExtnCustomWoNos",strRelatedWONo);
		}
		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWorkOrder);
		debug("applyHold method - Ends");
	}
	
	/**
	 * Runs once for each WorkOrder in the TRACS request. It applies the same reply to every
	 * relationship row of that work order, each row read as a custom record from
	 * HDGetCustomWOList.
	 */
	private void updateFlyByWOForTracsResponse(YFSEnvironment aEnvironment, String strWorkOrderNo,
			String strResponseType, String strRootElement,String strTranId,String strUserId) throws Exception {
		debug("updateFlyByWOForTracsResponse method - starts");
		HDUpdateWorkOrder relatedWOList = new HDUpdateWorkOrder();
		Document docOutGetRelatedWOList = relatedWOList.getRelatedWOList(aEnvironment, strWorkOrderNo);
		Element eleRelatedWOList = docOutGetRelatedWOList.getDocumentElement();
		// IsParentWO is read once from the list root and applies to every row below. When it is
		// "Y" the parent number of each row is updated; otherwise the related number is.
		String isParentWO = eleRelatedWOList.getAttribute("IsParentWO");
		NodeList nlHDRelatedWorkOrderList = docOutGetRelatedWOList.getElementsByTagName("HDWoRelationship");
		int iWOCount = nlHDRelatedWorkOrderList.getLength();
		for (int i = 0; i < iWOCount; i++) {
			Element eleFlyByWorkOrder = (Element) nlHDRelatedWorkOrderList.item(i);
			String strRelatedWONo = eleFlyByWorkOrder.getAttribute("RelatedWorkOrderNo");
			if(isParentWO!=null & isParentWO.equals("Y")) {
				strRelatedWONo = eleFlyByWorkOrder.getAttribute("ParentWorkOrderNo");
			}
			
			
			Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
			eleInCustomWOList.setAttribute("RelatedWorkOrderNo",strRelatedWONo);
			Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList",
					docInGetCustomWOList);
			Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
			Element eleWorkOrder = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
			String strStatus = eleWorkOrder.getAttribute("Status");
			// Unlike the non-FlyBy path, a "0" reply also accepts 1100.500, and it goes through
			// updateCustomWOForFlyBy so that a FlyBy parent can move in the same call.
			if(null != strResponseType && strResponseType.equals("0") && (strStatus.equals("1100.500") || strStatus.equals("1100.400") || strStatus.equals("1100.425") || strStatus.equals("1100") || strStatus.equals("1100.450"))) {
				
				updateCustomWOForFlyBy(aEnvironment,eleWorkOrder,"Status","1100.500",strTranId,"SYSCOM");
			} else if (null != strResponseType && (strResponseType.equals("1") || strResponseType.equals("2"))) {
						
				updateCustomWO(aEnvironment,eleWorkOrder,"Status","1100.450",strTranId,"SYSCOM");
			}
			else if (null != strResponseType && strResponseType.equals("3")) {
				
				// Hold first, then status 1100.425 with the caller's user id.
				applyHold(aEnvironment, eleWorkOrder, "Custom");
				updateCustomWO(aEnvironment, eleWorkOrder, "Status","1100.425",strTranId,strUserId);
			}
			else{
				updateCustomWO(aEnvironment, eleWorkOrder, "Status","1100.425",strTranId,strUserId);
			}
		
			// Same retry handling as getResponse: the limit check sees the old NumberOfRetries,
			// and the count is then raised by one in the stored record.
			if(strRootElement.equals("MonitorConsolidation") && (!strResponseType.equals("0") && !strResponseType.equals("1") && !strResponseType.equals("2"))){
				
				checkRetriesForCustomWO(aEnvironment, eleWorkOrder, strResponseType, strUserId);
				Integer iNoOfRetries = Integer.parseInt(eleWorkOrder.getAttribute("NumberOfRetries"));
				
				updateCustomWO(aEnvironment, eleWorkOrder, "NumberOfRetries", Integer.toString(iNoOfRetries + 1),strTranId,strUserId);
			}
		
		}
		debug("updateFlyByWOForTracsResponse method - Ends");
	}

	/**
	 * Returns "N" as soon as the related or parent work order of any relationship row has a status
	 * numerically below 1100.425. For example, "1100.400" gives 1100.4 < 1100.425, so the result
	 * is "N", while "1100.450" passes. With no rows, or only empty statuses, the result stays "Y".
	 */
	private String checkIfApproved(YFSEnvironment aEnvironment,
			String strWorkOrderNo) throws Exception {
		debug("checkIfApproved method - starts");
		String strParentWONo = null;
		String strRelatedWONo =null;
		String strStatus = null;
		String strAllFlyByApproved = "Y";
		HDUpdateWorkOrder relatedWOList = new HDUpdateWorkOrder();
		Document docOutGetRelatedWOList = relatedWOList.getRelatedWOList(aEnvironment, strWorkOrderNo);
		NodeList nlHDRelatedWorkOrderList = docOutGetRelatedWOList.getElementsByTagName("HDWoRelationship");
		int iWOCount = nlHDRelatedWorkOrderList.getLength();
		for (int i = 0; i < iWOCount; i++) {
			Element eleFlyByWorkOrder = (Element) nlHDRelatedWorkOrderList.item(i);
			
			
			
			
			if(null != eleFlyByWorkOrder)
			{
			
				
				 strRelatedWONo = eleFlyByWorkOrder.getAttribute("RelatedWorkOrderNo");
				 strParentWONo = eleFlyByWorkOrder.getAttribute("ParentWorkOrderNo");
				strStatus = getStatusForRelatedWO(aEnvironment, strRelatedWONo);
				// The numeric comparison makes "1100" (1100.0) count as not approved. A
				// non-numeric status makes Double.valueOf throw.
				if(null != strStatus && strStatus.length() > 0 && !(Double.valueOf(strStatus) >= Double.valueOf("1100.425")))
				{
					strAllFlyByApproved = "N";
					break;
				}
				// The parent is checked for every row, so one parent can be fetched several times
				// when it has several related rows.
				strStatus = getStatusForRelatedWO(aEnvironment, strParentWONo);
				if(null != strStatus && strStatus.length() > 0 && !(Double.valueOf(strStatus) >= Double.valueOf("1100.425")))
				{
					strAllFlyByApproved = "N";
					break;
				}
			}
		}
		debug("checkIfApproved method - Ends");
		return strAllFlyByApproved;
	}

	/**
	 * Reads the Status of the first HDRelatedWorkOrder returned by the HDGetCustomWOList service
	 * for the given number.
	 */
	public String getStatusForRelatedWO(YFSEnvironment aEnvironment, String strRelatedWONo) throws Exception {
		debug("getStatusForRelatedWO method - starts");
		String strStatus = null;
		Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInCustomWOList.setAttribute("RelatedWorkOrderNo",strRelatedWONo);
		Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList",
				docInGetCustomWOList);
		Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
		Element eleOutWO = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
		strStatus = eleOutWO.getAttribute("Status");
		debug("getStatusForRelatedWO method - Ends");
		return strStatus;
	}

	/**
	 * Returns null when the URL property is missing, the request root has no children, or the post
	 * returns null. getResponse treats each of these like a response type "1".
	 */
	private Document getTracsResponse(YFSEnvironment aEnvironment, Document docInTracs) throws Exception 
	{
		debug("getTracsResponse method - starts");
		Document docOutTracs = null;
		 // Changes docInTracs in place before it is serialised, so the delivery instruction is
		 // part of the posted XML.
		 copySplDlvryInstruction(aEnvironment,docInTracs);

		String url = HDSourcingUtil.getProperty(aEnvironment, "HD.STERLING.GET_TRACS.WEBSERVICE.URL");
		String requestString;
		String responseString;

		// formInput always adds at least one WorkOrder child, so hasChildNodes only fails for a
		// request built some other way.
		if (url != null && null != docInTracs && docInTracs.getDocumentElement().hasChildNodes()) 
		{
			requestString = XMLUtil.getXMLString(docInTracs);
			debug("getTracsResponse requestString : " + requestString);
			responseString = HDSourcingUtil.callPostMethod(aEnvironment, requestString, url);
			debug("getTracsResponse responseString : " + responseString);
			if(responseString != null)
				docOutTracs = XMLUtil.getDocument(responseString);
			
			}
			debug("getTracsResponse method - Ends");
			return docOutTracs;
		}

	/**
	 * Gives the first WorkOrder of the request an Instructions/Instruction child. The first DLVRY
	 * instruction found on any order line under a WorkOrder is copied into it. Without a DLVRY
	 * instruction the empty Instruction element is still added.
	 */
	private Document copySplDlvryInstruction(YFSEnvironment aEnvironment,Document docInTracs) throws Exception {
		
        Element eleWorkOrders = docInTracs.getDocumentElement();
        Element eleWorkOrder = XMLUtil.getChildElement(eleWorkOrders, "WorkOrder");
        Element eleWOInstructions = XMLUtil.createChild(eleWorkOrder, "Instructions");
        Element eleWOInstruction = XMLUtil.createChild(eleWOInstructions, "Instruction");
        
        
        
         // The path starts at the WorkOrders root, so it can match order lines of FlyBy or
         // Backhaul work orders too, not just the first WorkOrder.
         Element eleWODelInstructions = (Element) XPathUtil.getXpathNode(docInTracs, "//WorkOrders/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/Instructions/Instruction[@InstructionType = 'DLVRY']");
        
            if(!YFCCommon.isVoid(eleWODelInstructions))
            XMLUtil.copyElement(docInTracs, eleWODelInstructions, eleWOInstruction);
        return docInTracs;
    }

	/**
	 * Rejects a standard work order when its stored ExtnNumberOfRetries equals the DEL_WO_RETRIES
	 * common code value minus one. For example, CodeValue 3 with 2 retries so far rejects it on
	 * this call. Always returns null.
	 */
	private String checkRetries(YFSEnvironment aEnvironment, Element eleWorkOrder, String strResponseType) throws Exception {
		debug("checkRetries method - starts");
		
		// Throws if the element has no Extn child or the count is blank; updateNoOfRetries, by
		// contrast, skips a missing Extn.
		String strNoOfRetries = XMLUtil.getChildElement(eleWorkOrder, "Extn").getAttribute("ExtnNumberOfRetries");
		HDHandleMultiplePickNotifications commomCode = new HDHandleMultiplePickNotifications();
		Document docIngetCommonCodeList = commomCode.getInputForCommonCode("DEL_WO_RETRIES");
		Document docOutGetCommonCodeList = CommonUtil.invokeAPI(aEnvironment, "getCommonCodeList", docIngetCommonCodeList);
		if(docOutGetCommonCodeList != null)
		{
			Element eleOutGetCommonCodeList = docOutGetCommonCodeList.getDocumentElement();
			Element eleOutCommonCode = XMLUtil.getChildElement(eleOutGetCommonCodeList, "CommonCode");
			String strCodeValue = eleOutCommonCode.getAttribute("CodeValue");
			// Only the first CommonCode of the DEL_WO_RETRIES list supplies the limit.
			if(Integer.parseInt(strNoOfRetries) == (Integer.parseInt(strCodeValue)-1) && !strResponseType.equals("0") ) {
				updateDelWOStatusToRejected(aEnvironment,eleWorkOrder);
			}
		}
		debug("checkRetries method - Ends");
		
		return null;
	}
	/**
	 * Custom-record counterpart of checkRetries. At the limit it sets status 1100.450 with
	 * transaction id "Monitor", raises a DISPATCH_REJECTED work list entry, and returns "Y";
	 * otherwise it returns null.
	 */
	private String checkRetriesForCustomWO(YFSEnvironment aEnvironment, Element eleWorkOrder,String strResponseType,String strUserId)throws Exception {
		debug("checkRetriesForCustomWO method - starts");
		
		String strNoOfRetries = eleWorkOrder.getAttribute("NumberOfRetries");
		String strRelatedWorkOrderNo=eleWorkOrder.getAttribute("RelatedWorkOrderNo");
		String strReachedMaxAttempts=null;
		
		HDHandleMultiplePickNotifications commomCode = new HDHandleMultiplePickNotifications();
		Document docIngetCommonCodeList = commomCode.getInputForCommonCode("DEL_WO_RETRIES");
		Document docOutGetCommonCodeList = CommonUtil.invokeAPI(aEnvironment, "getCommonCodeList", docIngetCommonCodeList);
		if(docOutGetCommonCodeList != null)
		{
			Element eleOutGetCommonCodeList = docOutGetCommonCodeList.getDocumentElement();
			Element eleOutCommonCode = XMLUtil.getChildElement(eleOutGetCommonCodeList, "CommonCode");
			String strCodeValue = eleOutCommonCode.getAttribute("CodeValue");
			// The count is the NumberOfRetries attribute of the custom record, not an Extn field.
			// For example, CodeValue 5 with 4 retries triggers the rejection.
			if(Integer.parseInt(strNoOfRetries) == (Integer.parseInt(strCodeValue)-1) && !strResponseType.equals("0") ) {
				updateCustomWO(aEnvironment, eleWorkOrder, "Status",
						"1100.450","Monitor" ,strUserId);
				strReachedMaxAttempts="Y";
				raiseCustomWODispatchRejectedAlert(aEnvironment,strRelatedWorkOrderNo);
			}
			
			
		}
		
		
		
		
		
		
		debug("checkRetriesForCustomWO method - Ends");
		
		return strReachedMaxAttempts;
	}

	
	/**
	 * Moves a standard work order through the DISPATCH_REJECTED.7001.ex transition to 1100.450.
	 */
	private Document updateDelWOStatusToRejected(YFSEnvironment aEnvironment,Element eleWorkOrder) throws Exception {
		debug("updateDelWOStatusToRejected method - starts");
		String strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
		HDUpdateWorkOrder update = new HDUpdateWorkOrder();
		Document docOutDispatchReject = update.updateWOStatus(aEnvironment, strWorkOrderKey, "DISPATCH_REJECTED.7001.ex", "1100.450");
		debug("updateDelWOStatusToRejected method - Ends");
		 return docOutDispatchReject;
	}

    /**
     * Moves a standard work order through DISPATCH_APPROVED.7001.ex to 1100.500, then passes the
     * transition output to HDCloseAlertWO_PendingApproval.
     */
    private Document updateDelWOStatus(YFSEnvironment aEnvironment,Element eleWorkOrder) throws Exception
    {
          debug("updateDelWOStatus method - starts");
          String strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
          HDUpdateWorkOrder update = new HDUpdateWorkOrder();
          Document docOutDispatchApprove = update.updateWOStatus(aEnvironment, strWorkOrderKey, "DISPATCH_APPROVED.7001.ex", "1100.500");
          debug("updateDelWOStatus method - Ends");
          // Runs after the status change so that the alert service receives the updated work order
          // output.
          CommonUtil.invokeService(aEnvironment, "HDCloseAlertWO_PendingApproval", docOutDispatchApprove);
          return docOutDispatchApprove;
    }
	
	/**
	 * Sets one attribute of a custom record through modifyWorkOrder on its Sterling work order
	 * (SterlingWOKey), addressing the row by RelatedWorkOrderKey. strName is used as the attribute
	 * name, so both Status and NumberOfRetries updates go through here.
	 */
	public Document updateCustomWO(YFSEnvironment aEnvironment,Element eleWorkOrder,String strName,String strValue,String strTranId,String strUserId) throws Exception {
		debug("updateCustomWO method - starts");
		String strSterlingWOKey = eleWorkOrder.getAttribute("SterlingWOKey");
		String strRelatedWOKey = eleWorkOrder.getAttribute("RelatedWorkOrderKey");
		String strRelatedWONo = eleWorkOrder.getAttribute("RelatedWorkOrderNo");
		String strStatus =eleWorkOrder.getAttribute("Status");
		Document docInModifyWO = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWO = docInModifyWO.getDocumentElement();
		eleInModifyWO.setAttribute("WorkOrderKey", strSterlingWOKey);
		Element eleExtn = XMLUtil.createChild(eleInModifyWO,"Extn");
		Element eleHDRElatedWOList = XMLUtil.createChild(eleExtn,"HDRelatedWorkOrderList");
		Element eleHDRelatedWO = XMLUtil.createChild(eleHDRElatedWOList,"HDRelatedWorkOrder");
		// For a status change, the description of the new value is added and an audit row from the
		// record's current status to strValue is written before modifyWorkOrder runs. If
		// modifyWorkOrder then throws, the audit call has already been made.
		if (strName.equals("Status")) {
			HDProcessCOMInitiatedSplit getStatusDesc = new HDProcessCOMInitiatedSplit();
			String strStatusDesc = getStatusDesc.getStatusDescription(strValue);
			eleHDRelatedWO.setAttribute("StatusDesc", strStatusDesc);
			HDUpdateWorkOrder updateAudits=new HDUpdateWorkOrder();
			updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo, strStatus, strValue, strTranId, strUserId);
		}
		eleHDRelatedWO.setAttribute("RelatedWorkOrderKey", strRelatedWOKey);
		eleHDRelatedWO.setAttribute(strName, strValue);
		Document docout = CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);
		String inputDoc = XMLUtil.getElementXMLString(eleWorkOrder);
		// Only 1100.500 and 1100.450 close the pending-approval alert, and the input sent is the
		// record's XML as it was read, not the modify output. A NumberOfRetries update never
		// matches.
		if (strValue.equals("1100.500")
				|| strValue.equals("1100.450")) {
			CommonUtil.invokeService(aEnvironment, "HDCloseAlertWO_PendingApproval", inputDoc);
		}
		debug("updateCustomWO method - Ends");
		return docout;
	}
	/**
	 * Like updateCustomWO, but also looks up the parent custom record, using ParentWorkOrderNo or,
	 * when that is empty, the record's own RelatedWorkOrderNo. For a FlyBy it may update the
	 * parent in the same modifyWorkOrder call.
	 */
	public Document updateCustomWOForFlyBy(YFSEnvironment aEnvironment,Element eleWorkOrder,String strName,String strValue,String strTranId,String strUserId) throws Exception {
		debug("updateCustomWOForFlyBy method - starts");
		String strSterlingWOKey = eleWorkOrder.getAttribute("SterlingWOKey");
		String strRelatedWOKey = eleWorkOrder.getAttribute("RelatedWorkOrderKey");
		eleWorkOrder.getAttribute("RelatedWorkOrderNo");
		String strStatus = eleWorkOrder.getAttribute("Status");
		String strWOOverrideType = eleWorkOrder.getAttribute("WOOverrideType");
		String strParentWONo = eleWorkOrder.getAttribute("ParentWorkOrderNo");
		if(YFCCommon.isStringVoid(strParentWONo)){
			strParentWONo = eleWorkOrder.getAttribute("RelatedWorkOrderNo");
		}
		Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
		// When the fallback applies, the parent lookup returns this same record, so a FlyBy record
		// at 1100.425 adds a second row for its own key.
		eleInCustomWOList.setAttribute("RelatedWorkOrderNo",strParentWONo);
		Document docOutGetParentWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList",
				docInGetCustomWOList);
		Element eleOutGetParentWOList = docOutGetParentWOList.getDocumentElement();
		Element eleParentRelWorkOrder = XMLUtil.getChildElement(eleOutGetParentWOList, "HDRelatedWorkOrder");
		String strParentStatus = eleParentRelWorkOrder.getAttribute("Status");
		String strParentRelWOKey = eleParentRelWorkOrder.getAttribute("RelatedWorkOrderKey");

		Document docInModifyWO = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWO = docInModifyWO.getDocumentElement();
		eleInModifyWO.setAttribute("WorkOrderKey", strSterlingWOKey);
		Element eleExtn = XMLUtil.createChild(eleInModifyWO,"Extn");
		Element eleHDRElatedWOList = XMLUtil.createChild(eleExtn,"HDRelatedWorkOrderList");
		Element eleHDRelatedWO = XMLUtil.createChild(eleHDRElatedWOList,"HDRelatedWorkOrder");
		HDProcessCOMInitiatedSplit getStatusDesc = new HDProcessCOMInitiatedSplit();
		HDUpdateWorkOrder updateAudits=new HDUpdateWorkOrder();
		// A FlyBy parent still at 1100.425 is moved to the same value in the same modifyWorkOrder
		// call. Its audit uses the parent's old status as the from-status. Backhaul parents are
		// never changed here.
		if(strWOOverrideType.equals("FlyBy") && strParentStatus.equals("1100.425") ){
			Element eleHDParentWO = XMLUtil.createChild(eleHDRElatedWOList,"HDRelatedWorkOrder");
			String strStatusDesc = getStatusDesc.getStatusDescription(strValue);
			eleHDParentWO.setAttribute("StatusDesc", strStatusDesc);
			eleHDParentWO.setAttribute("RelatedWorkOrderKey", strParentRelWOKey);
			eleHDParentWO.setAttribute(strName, strValue);
			updateAudits.updateCustomStatusAudit(aEnvironment, strParentRelWOKey, strParentWONo, strParentStatus, strValue, strTranId, strUserId);
		}
		
		// The audit row for the record itself is not written here; only the parent's status change
		// is audited in this method.
		if (strName.equals("Status")) {
			String strStatusDesc = getStatusDesc.getStatusDescription(strValue);
			eleHDRelatedWO.setAttribute("StatusDesc", strStatusDesc);
			
		}
		eleHDRelatedWO.setAttribute("RelatedWorkOrderKey", strRelatedWOKey);
		eleHDRelatedWO.setAttribute(strName, strValue);
	
		
		// A single modifyWorkOrder call carries both the record's row and, when added, the
		// parent's row.
		Document docout = CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);
		String inputDoc = XMLUtil.getElementXMLString(eleWorkOrder);
		if (strValue.equals("1100.500") || strValue.equals("1100.450")) 
			CommonUtil.invokeService(aEnvironment, "HDCloseAlertWO_PendingApproval", inputDoc);
		
		debug("updateCustomWOForFlyBy method - Ends");
		return docout;
	}

	/**
	 * Raises ExtnNumberOfRetries on a standard work order by one. Nothing happens when the element
	 * has no Extn child, and a blank count makes parseInt throw.
	 */
	public void updateNoOfRetries(YFSEnvironment aEnvironment,Element eleWorkOrder) throws Exception{		
		debug("updateNoOfRetries method - Starts");
		String strWorkOrderKey = null;
		int iNumberOfRetriesOld = 0;
		Element eleWorkOrderExtn = XMLUtil.getChildElement(eleWorkOrder,"Extn");
		if(!XMLUtil.isVoid(eleWorkOrderExtn))
		{
			iNumberOfRetriesOld = Integer.parseInt(eleWorkOrderExtn.getAttribute("ExtnNumberOfRetries"));
			strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
			
			Document docInmodifyWorkOrder = XMLUtil.createDocument("WorkOrder");
			Element eleInmodifyWorkOrder = docInmodifyWorkOrder.getDocumentElement();
			Element eleInmodifyWorkOrderExtn = XMLUtil.createChild(eleInmodifyWorkOrder, "Extn");
			eleInmodifyWorkOrder.setAttribute("WorkOrderKey",strWorkOrderKey);
			eleInmodifyWorkOrderExtn.setAttribute("ExtnNumberOfRetries",String.valueOf(iNumberOfRetriesOld+1));
			debug("Input to modifyWorkOrder API: " + docInmodifyWorkOrder);
			CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInmodifyWorkOrder);
		}
		debug("updateNoOfRetries method - Ends");
	}
	
	/**
	 * Builds the WorkOrders request for TRACS. Its root SubmissionType is UPDATE for 1100.500 or
	 * 1100.450, DELETE for 1600, and ADD for any other status, including an empty one.
	 */
	private Document formInput(YFSEnvironment aEnvironment, Element eleWorkOrder, String strWOOverrideType) throws Exception {
		debug("formInput method - Starts");
		String strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
		String strWOStatus = eleWorkOrder.getAttribute("Status");
		Document docIn = XMLUtil.createDocument("WorkOrders");
		Element eleIn = docIn.getDocumentElement();
		if(null != strWOStatus && ( strWOStatus.equals("1100.500") || strWOStatus.equals("1100.450") ))
			eleIn.setAttribute("SubmissionType", "UPDATE");
		else if (null != strWOStatus && strWOStatus.equals("1600"))
			eleIn.setAttribute("SubmissionType", "DELETE");
		else
			eleIn.setAttribute("SubmissionType", "ADD");

		// Custom records carry RelatedWorkOrderNo instead of WorkOrderNo, so either kind of
		// element resolves to a work order number here.
		if(null == strWorkOrderNo || strWorkOrderNo.length() == 0)
			strWorkOrderNo = eleWorkOrder.getAttribute("RelatedWorkOrderNo");
		HDWOValidation recall = new HDWOValidation();
		// The looked-up work order is always the first WorkOrder child; copySplDlvryInstruction
		// depends on that position.
		Element eleOutWorkOrder = recall.getWOForRelatedWONo(aEnvironment, strWorkOrderNo);
		Element eleWorkOrderIn = XMLUtil.createChild(eleIn, "WorkOrder");
		XMLUtil.copyElement(docIn, eleOutWorkOrder, eleWorkOrderIn);
		// For FlyBy or Backhaul, each HDRelatedWorkOrder nested in the looked-up work order adds
		// one more WorkOrder. Rows whose StatusDesc is "Work Order Cancelled" are skipped. These
		// extra WorkOrder elements are what getResponse loops over.
		if(null != strWOOverrideType && (strWOOverrideType.equals("FlyBy") || strWOOverrideType.equals("Backhaul"))){
			NodeList nlHDRelatedWorkOrderList = eleOutWorkOrder.getElementsByTagName("HDRelatedWorkOrder");
			int iWOCount = nlHDRelatedWorkOrderList.getLength();
			for (int i = 0; i < iWOCount; i++) {
				Element eleFlyByWorkOrder = (Element) nlHDRelatedWorkOrderList.item(i);
				String strFlyByWONo = eleFlyByWorkOrder.getAttribute("RelatedWorkOrderNo");
				String statusDesc=eleFlyByWorkOrder.getAttribute("StatusDesc");
				if(null != statusDesc && !statusDesc.equals("Work Order Cancelled")){
				Element eleOutFlyByWorkOrder = recall.getWOForRelatedWONo(aEnvironment, strFlyByWONo);
				eleWorkOrderIn = XMLUtil.createChild(eleIn, "WorkOrder");
				XMLUtil.copyElement(docIn, eleOutFlyByWorkOrder, eleWorkOrderIn);
				}
			}
		}
		debug("formInput method - Ends");
		return docIn;
	}
	
	/**
	 * Builds a CapacityReservationList request for one custom record: organisation codes and
	 * ship-to PersonInfo come from the Sterling work order, and the date and resource pool come
	 * from the appointment of that custom work order.
	 */
	private Document formInputForCustomWO(YFSEnvironment aEnvironment, Element eleWorkOrder) throws Exception {
		debug("formInputForCustomWO method - Starts");
		String strSterlingWOKey = eleWorkOrder.getAttribute("SterlingWOKey");
		String strRelatedWONo = eleWorkOrder.getAttribute("RelatedWorkOrderNo");
		// AllocationType comes from the properties configured on this API through the base class.
		String strAllocationType = getProperties().getProperty("AllocationType");
		String strNode = eleWorkOrder.getAttribute("NodeKey");
		Document docInSterlingWOList = XMLUtil.createDocument("WorkOrder");
		Element eleInSterlingWOList = docInSterlingWOList.getDocumentElement();
		eleInSterlingWOList.setAttribute("WorkOrderKey", strSterlingWOKey);
		Document docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInSterlingWOList);
		Element eleOutWorkOrder = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(), "WorkOrder");
		String strSellerOrgCode = eleOutWorkOrder.getAttribute("SellerOrganizationCode");
		String strCapacityOrgCode = eleOutWorkOrder.getAttribute("EnterpriseCode");
		// Picks the appointment whose Extn/@ExtnWorkOrderNo equals the custom work order number.
		// If there is none, eleAppt is null and the next line throws.
		Element eleAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,
				"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment[Extn/@ExtnWorkOrderNo='"
						+ strRelatedWONo + "']");
		String strApptStartDate = eleAppt.getAttribute("PromisedApptStartDate");
		String strResourcePool = eleAppt.getAttribute("ResourcePoolId");

		Document docInTracs = XMLUtil.createDocument("CapacityReservationList");
		Element eleInTracs = docInTracs.getDocumentElement();
		eleInTracs.setAttribute("CapacityOrganizationCode", strCapacityOrgCode);
		eleInTracs.setAttribute("SellerOrganizationCode", strSellerOrgCode);
		Element eleCapacityReservation = XMLUtil.createChild(eleInTracs, "CapacityReservation");
		eleCapacityReservation.setAttribute("Date", strApptStartDate);
		eleCapacityReservation.setAttribute("Node", strNode);
		eleCapacityReservation.setAttribute("ResourcePoolId", strResourcePool);
		eleCapacityReservation.setAttribute("AllocationType", strAllocationType);
		eleCapacityReservation.setAttribute("CapacityReferenceType", "WorkOrder");
		Element eleShipToIn = XMLUtil.getChildElement(eleOutWorkOrder, "PersonInfo");
		Element eleShipTo = XMLUtil.createChild(eleInTracs, "ShipToAddress");
		XMLUtil.copyElement(docInTracs, eleShipToIn, eleShipTo);
		debug("formInputForCustomWO method - Ends");
		return docInTracs;
	}

	/**
	 * Processes each WorkOrder output of a MultiApi call that is at status 1100.425. Its approved
	 * date is updated first, then it is sent to TRACS through getResponse. Outputs at other
	 * statuses are ignored.
	 */
	public void getResponseForMultipleWO(YFSEnvironment aEnvironment, Document docInChangeStatus) throws Exception, Exception {
		debug("getResponseForMultipleWO method - Starts");
		NodeList nlWorkOrderList = XPathUtil.getXpathNodeList(docInChangeStatus, "MultiApi/API/Output/WorkOrder");
		int iWOCount = nlWorkOrderList.getLength();
		for (int i = 0; i < iWOCount; i++) {
			
			Element eleWorkOrder = (Element) nlWorkOrderList.item(i);
			String strStatus = eleWorkOrder.getAttribute("Status");
			if(strStatus.equals("1100.425")){
			HDUpdateWorkOrder updateDate = new HDUpdateWorkOrder();
			updateDate.updateApprovedDate(aEnvironment,eleWorkOrder);
			// The element becomes the root of a new document, so getResponse takes its WorkOrder
			// branch for it.
			getResponse(aEnvironment,XMLUtil.getDocumentForElement(eleWorkOrder));
			}
		}
		
		debug("getResponseForMultipleWO method - Ends");
		
	}
	/**
	 * Queues a DISPATCH_REJECTED work list entry for a custom work order on HD_DS_WORK_LIST_QUEUE.
	 */
	private void raiseCustomWODispatchRejectedAlert(YFSEnvironment aEnvironment, String relatedWorkOrderNo)
			throws Exception {
		debug("raiseCustomWODispatchRejectedAlert method - Starts");
		Document docCustomWO = XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleCustomWO = docCustomWO.getDocumentElement();
		eleCustomWO.setAttribute("RelatedWorkOrderNo", relatedWorkOrderNo);
		Document docOutCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList",
				docCustomWO);
		
		Element outDocument = docOutCustomWOList.getDocumentElement();
		Element hdrelatedWorkOrderElement = (Element) outDocument
				.getElementsByTagName("HDRelatedWorkOrder").item(0);
		String relatedWorkOrderKey = "";
		String sterlingWOKey = "";
		String orderHeaderKey = "";
		String strHostOrderRef = "";
		// If the lookup finds no record, the keys and host reference stay empty strings and the
		// entry is still created. OrderHeaderKey comes from the first HDRelatedWoProdDel only.
		if(null != hdrelatedWorkOrderElement){
		relatedWorkOrderKey = hdrelatedWorkOrderElement.getAttribute("RelatedWorkOrderKey");
		sterlingWOKey = hdrelatedWorkOrderElement.getAttribute("SterlingWOKey");
		Element hdRelatedWoProdDel = (Element) hdrelatedWorkOrderElement
				.getElementsByTagName("HDRelatedWoProdDel").item(0);
		if(null != hdRelatedWoProdDel ){
		orderHeaderKey = hdRelatedWoProdDel.getAttribute("OrderHeaderKey");
	      }
		strHostOrderRef = hdrelatedWorkOrderElement.getAttribute("HostOrderReference");
	    }
		Document inputDoc = XMLUtil.createDocument("WorkOrder");
		Element workOrder = inputDoc.getDocumentElement();
		workOrder.setAttribute("WorkOrderNo", relatedWorkOrderNo);
		workOrder.setAttribute("RelatedWorkOrderKey", relatedWorkOrderKey);
		workOrder.setAttribute("OrderHeaderKey", orderHeaderKey);
		workOrder.setAttribute("WorkOrderKey", sterlingWOKey);
		workOrder.setAttribute("HostOrderReference", strHostOrderRef);
		workOrder.setAttribute("CustomWorkOrder", "Y");
		workOrder.setAttribute("ExceptionType", "DISPATCH_REJECTED");
		workOrder.setAttribute("QueueId", "HD_DS_WORK_LIST_QUEUE");
		HDDeliveryWorkOrderPublishWorkList instance = new HDDeliveryWorkOrderPublishWorkList();
		instance.createWorkList(aEnvironment, inputDoc);
		debug("raiseCustomWODispatchRejectedAlert method - Ends");
	}
	/**
	 * Builds no message text unless debug was enabled when the class loaded, but callers still
	 * build their argument strings, such as the full input XML.
	 */
	private void debug(String aMsg) {
        if (mIsDebugEnabled) {
            mLogger.debug(aMsg);
        }
    }
	
}
