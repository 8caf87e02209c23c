/*
 * Decides whether a return work order is approved automatically and moves it through the matching
 * status changes. checkAutoApprove looks up the enterprise's AutoApprovalFlag common code through
 * getAutoApprovalFlag, except that a Purpose of DMSRETURN forces approval. On approval it writes
 * the time from getApprovedDate into the work order's Extn. It then either moves the work order to
 * 1100.425 and calls the response service, or, for DMSRETURN, recalls the work order, reserves
 * delivery capacity through a REST service and sets the status by the outcome. The caller gets
 * back its own input document, which this class only reads.
 */
package com.lanladex.sterling.returnworkorder.api;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.workorder.api.HDProcessCOMInitiatedSplit;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class does the 'checkAutoApprove' operation for a work order.
 * 
 */

public class HDAutoApprovalCheckAPI {

	/**
	 * Logger shared by the whole class; every message goes through the debug helper at the bottom.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDAutoApprovalCheckAPI.class);
	/**
	 * Read once when the class loads, so a debug level changed later at runtime is not picked up
	 * by debug.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * This method check the autoapproval flag and based on it update the work
	 * order extn and invoke external web service.
	 * 
	 * @param YFSEnvironment
	 * @param Document
	 * @return Document
	 * @throws Exception
	 * 
	 */
	public Document checkAutoApprove(YFSEnvironment aEnvironment,
			Document aInDocument) throws Exception {
		debug("checkAutoApprove Method Starts");
		debug("checkAutoApprove input" + aInDocument);
		Element inDocWOEle = aInDocument.getDocumentElement();
		// The DOM returns an empty string for a missing attribute, so an absent WorkOrderNo,
		// NodeKey or EnterpriseCode is copied into the request documents below as an empty value
		// rather than failing here.
		String strWorkOrderNo = inDocWOEle.getAttribute("WorkOrderNo");
		String strNodeKey = inDocWOEle.getAttribute("NodeKey");
		String strOrgCode = inDocWOEle.getAttribute("EnterpriseCode");
		
		// Purpose selects the DMS return flow; only the exact, case-sensitive value DMSRETURN is
		// acted on below.
		String isDMSCall = XMLUtil.getAttribute(inDocWOEle, "Purpose");
		// Created document with root element WorkOrder
		Document inDocModifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		
		// Created Element for root WorkOrder
		Element eleModifyWorkOrder = inDocModifyWorkOrder.getDocumentElement();

		// These three keys are also set on the status change document and on the capacity
		// reservation document, so each API call targets the same work order.
		eleModifyWorkOrder.setAttribute("WorkOrderNo", strWorkOrderNo);
		eleModifyWorkOrder.setAttribute("EnterpriseCode", strOrgCode);
		eleModifyWorkOrder.setAttribute("NodeKey", strNodeKey);
		
		// Created document with root element WorkOrder
		Document inDocChangeWorkOrderStatus = XMLUtil
				.createDocument("WorkOrder");
		// Created Element for root WorkOrder
		Element eleChangeWorkOrderStatus = inDocChangeWorkOrderStatus
				.getDocumentElement();
		eleChangeWorkOrderStatus.setAttribute("WorkOrderNo", strWorkOrderNo);
		eleChangeWorkOrderStatus.setAttribute("EnterpriseCode", strOrgCode);
		eleChangeWorkOrderStatus.setAttribute("NodeKey", strNodeKey);
		/*
		 * step1 : call common code get list and fetch the autoapproval flag based on orgcode
		 */
		String strAutoApprovalFlag = getAutoApprovalFlag(aEnvironment,
				strOrgCode);
		// A DMSRETURN call is approved whatever the common code says, so it always takes the
		// approval branch below.
		if("DMSRETURN".equals(isDMSCall)){
			strAutoApprovalFlag="Y";
		}

		// The comparison is case-sensitive: outside the DMS flow a CodeValue of "y" or "Yes" is
		// treated like "N", and the method returns without changing the work order.
		if (null != strAutoApprovalFlag
				&& !XMLUtil.isVoid(strAutoApprovalFlag)
				&& strAutoApprovalFlag.equals("Y")) {
			/*
			 * step2 : get the approved date and update Extn
			 */
			String approvedDate = getApprovedDate();

			// Create Child - Extn under WorkOrder
			Element eleModifyWorkOrderextn = XMLUtil.createChild(
					eleModifyWorkOrder, "Extn");
			// Saved by the modifyWorkOrder call below, ahead of any status change in either
			// sub-branch.
			eleModifyWorkOrderextn.setAttribute("ExtnApprovedDate",
					approvedDate);
			

			CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",
					inDocModifyWorkOrder);
			if("DMSRETURN".equals(isDMSCall)){
				
				boolean isRoutePlannerCallSuccess = false;
				Document docOutReturn = XMLUtil.createDocument("WorkOrders");
		        Element eleOutReturn = docOutReturn.getDocumentElement();
				
				Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
				
				Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
				
				workOrderRecalldocEle.setAttribute("WorkOrderNo", 
						strWorkOrderNo);
				
				// Recalls the work order so that its current status and Extn can be reused as the
				// body of the capacity reservation request.
				Document recallWorkDoc = CommonUtil.invokeService(aEnvironment,"HDRecallWorkOrder", 
						workOrderRecalldoc);
				
				Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
				
				Element workOrderExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
				
				//Getting next value of sequence SEQ_HD_CAP_RES_ID
				long seqNo = ((YCPContext) aEnvironment).getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
				
				// The status is read from the recalled document before anything changes it, and it
				// decides the status transition at the end of this branch.
				String strStatus = XPathUtil.getString(recallWorkDocEle, 
						"//WorkOrder/Status/@Status");
				
				if(workOrderExtn != null) {
					
					// Setting the ID on the recalled Extn makes the REST request carry it. Without
					// an Extn the request goes out with no ID, although the ID is still saved by
					// the modifyWorkOrder call below.
					workOrderExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
				
				}
				
				Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn, "WorkOrder");
		        // The recalled work order is copied under a WorkOrders root, and that document is
		        // what is sent to the REST service.
		        XMLUtil.copyElement(docOutReturn, recallWorkDocEle,
		          eleOutWorkOrder);
				
				// With no URL configured the service is skipped and isRoutePlannerCallSuccess
				// stays false. The work order is then moved to 1100.450 unless it is already there
				// or its status is empty.
				String url = YFSSystem.getProperty("HD.STERLING.DMS_RETURN_GET_CAPACITY_RESERVATION.WEBSERVICE.URL");  
				if(!(null == url) && !(null == docOutReturn)) {
					
					docOutReturn.getDocumentElement().setAttribute("Action", "CREATE");
					docOutReturn.getDocumentElement().setAttribute("Url", url);
					 // Set on the transaction before the service call and not cleared anywhere in
					 // this method.
					 aEnvironment.setTxnObject("HandleRPDownWOModify", "Y");
						Document capacityReservationOutputDocument =CommonUtil.invokeService(aEnvironment, 
					    		 "HDInvokeRestWebservice", docOutReturn);
						
						if(capacityReservationOutputDocument != null) {
							
							Element  capacityReservationResponseElement  =
								
									capacityReservationOutputDocument.getDocumentElement();
							
							if(capacityReservationResponseElement != null) {
							
								String reservationStatus = capacityReservationResponseElement.getAttribute(
										"ReservationStatus");
							// Matching ignores case, so "success" counts as success. A missing
							// ReservationStatus reads as an empty string and counts as failure.
							if(reservationStatus != null && !"".equals(reservationStatus)
									&& reservationStatus.equalsIgnoreCase("SUCCESS")) {
								
								isRoutePlannerCallSuccess = true;
									
							} else {
								
								isRoutePlannerCallSuccess = false;
							
							}
					   
							}
						}
						
				}
				
				debug("Value of boolean isRourePlannerCallSuccess :" + isRoutePlannerCallSuccess);
				
				Document inDocModifyWorkOrderCapRes = XMLUtil.createDocument("WorkOrder");
				
				Element eleModifyWorkOrderCapRes = inDocModifyWorkOrderCapRes.getDocumentElement();
				
				eleModifyWorkOrderCapRes.setAttribute("WorkOrderNo", strWorkOrderNo);
				eleModifyWorkOrderCapRes.setAttribute("EnterpriseCode", strOrgCode);
				eleModifyWorkOrderCapRes.setAttribute("NodeKey", strNodeKey);
				
				Element eleInModifyWOrderExtn = XMLUtil.createChild(eleModifyWorkOrderCapRes, "Extn");
				
				eleInModifyWOrderExtn.setAttribute("ExtnDeliveryCapacityReservationID",
						Long.toString(seqNo));

				// The reservation ID is saved whether or not the reservation succeeded.
				CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",
						inDocModifyWorkOrderCapRes);
				
				// Success moves to submitted and approved, failure to rejected. On success, a work
				// order already at 1100.500.10 is left alone. On failure, one already at 1100.450
				// is left alone. An empty status changes nothing.
				if(isRoutePlannerCallSuccess && !YFCCommon.isStringVoid(strStatus) 
						&& !strStatus.equalsIgnoreCase("1100.500.10")){
					
					eleChangeWorkOrderStatus.setAttribute("TransactionId", "SUBMITTED_AND_APPROVED.7001.ex");
					eleChangeWorkOrderStatus.setAttribute("BaseDropStatus", "1100.500.10");
					CommonUtil.invokeAPI(aEnvironment, "changeWorkOrderStatus",
							inDocChangeWorkOrderStatus);
					
				} else if(!isRoutePlannerCallSuccess && !YFCCommon.isStringVoid(strStatus) 
						&& !strStatus.equalsIgnoreCase("1100.450")) {
					
					eleChangeWorkOrderStatus.setAttribute("TransactionId", "DISPATCH_REJECTED.7001.ex");
					eleChangeWorkOrderStatus.setAttribute("BaseDropStatus", "1100.450");
					CommonUtil.invokeAPI(aEnvironment, "changeWorkOrderStatus",
							inDocChangeWorkOrderStatus);
					
				}
		
			}else{
			/*
			 * step3 : change work order status to approved
			 */
			eleChangeWorkOrderStatus.setAttribute("BaseDropStatus",
					"1100.425");
			eleChangeWorkOrderStatus.setAttribute("TransactionId",
					"APPROVED_RETURNS.7001.ex");
			Document docOutChangeWOStatus = CommonUtil.invokeAPI(aEnvironment,
					"changeWorkOrderStatus", inDocChangeWorkOrderStatus);
			/*
			 * step4: call common service
			 */
				CommonUtil.invokeService(aEnvironment,
						"HDResponceForReturnFromTracs", docOutChangeWOStatus);
			}
		} else {
			if("DMSRETURN".equals(isDMSCall)){
				
				HDProcessCOMInitiatedSplit dmsCall = new HDProcessCOMInitiatedSplit();
				dmsCall.callDMSSystem(aEnvironment,strWorkOrderNo);
				String strRPResponse = null;
				if (aEnvironment
						.getTxnObject("ROUTE_PLANNER_RESPONSE") != null) {
					strRPResponse = (String) aEnvironment
							.getTxnObject("ROUTE_PLANNER_RESPONSE");
					aEnvironment.setTxnObject("ROUTE_PLANNER_RESPONSE", null);
				}
				if (!YFCCommon.isStringVoid(strRPResponse)
						&& strRPResponse.equalsIgnoreCase("SUCCESS")) {
					eleChangeWorkOrderStatus.setAttribute("TransactionId",
						"SUBMITTED_AND_APPROVED.7001.ex"); 
					eleChangeWorkOrderStatus.setAttribute("BaseDropStatus",
						"1100.500.10");
				}else if (!YFCCommon.isStringVoid(strRPResponse)
						&& strRPResponse.equalsIgnoreCase("FAIL")) {
					eleChangeWorkOrderStatus.setAttribute("TransactionId",
							"DISPATCH_REJECTED.7001.ex");
						eleChangeWorkOrderStatus.setAttribute("BaseDropStatus",
							"1100.450");
				}
				CommonUtil.invokeService(aEnvironment,
						"HDResponceForReturnFromTracs", inDocChangeWorkOrderStatus);
			}
		}
		debug("checkAutoApprove Method Ends");
		// Returns the caller's input, which this method only reads; its results exist only as
		// changes made through the API and service calls.
		return aInDocument;
	}

	/**
	 * This method call commn code get list and fetch the auto approval flag
	 * 
	 * @param YFSEnvironment
	 * @param String
	 * @return String
	 * @throws Exception
	 * 
	 */
	public String getAutoApprovalFlag(YFSEnvironment aEnvironment, String orgCode)
			throws Exception {
		debug("getAutoApprovalFlag Method Starts");
		// Created document with root element CommonCode
		Document docInGetCommonCodeList = XMLUtil.createDocument("CommonCode");

		// Created Element for root CommonCode
		Element eleInGetCommonCodeList = docInGetCommonCodeList
				.getDocumentElement();

		// Set CodeType
		eleInGetCommonCodeList.setAttribute("CodeType", "AutoApprovalFlag");
		eleInGetCommonCodeList.setAttribute("OrganizationCode", orgCode);

		// Default used when no common code exists for the organization, so missing configuration
		// means no auto approval.
		String strAutoApprovalFlag = "N";

		Document docOutGetCommonCodeListApi = null;
		Element eleOutGetCommonCodeListApi = null;

		docOutGetCommonCodeListApi = CommonUtil.invokeAPI(aEnvironment,
				"getCommonCodeList", docInGetCommonCodeList);
		if (!YFCCommon.isVoid(docOutGetCommonCodeListApi)) {
			eleOutGetCommonCodeListApi = docOutGetCommonCodeListApi
					.getDocumentElement();
		}
		if (docOutGetCommonCodeListApi != null) {
			eleOutGetCommonCodeListApi = docOutGetCommonCodeListApi
					.getDocumentElement();
			// The CodeValue of the CommonCode child becomes the flag. A CommonCode without a
			// CodeValue yields an empty string, which checkAutoApprove treats as not approved.
			Element eleOutCommonCode = XMLUtil.getChildElement(
					eleOutGetCommonCodeListApi, "CommonCode");
			if (eleOutCommonCode != null) {
				strAutoApprovalFlag = eleOutCommonCode.getAttribute("CodeValue");
			}
		}
		debug("getAutoApprovalFlag Method ends");
		return strAutoApprovalFlag;
	}

	/**
	 * @return : Return the approved date
	 */
	private String getApprovedDate() {
		/*
		 * step1: get the current date and time
		 */
		Date dtCurrentDate = new Date();


		
		/*
		 * step2: Format as yyyy-MM-dd'T'HH:mm:ss
		 */
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		// Formats the current time in the JVM's default time zone, to the second and with no zone
		// offset. The string is then parsed into a YFCDate and printed again with the same
		// pattern, so both steps share one format.
		String strCurrentDate = sdf.format(dtCurrentDate);
		YFCDate date = new YFCDate(strCurrentDate,
				"yyyy-MM-dd'T'HH:mm:ss", false);

		String strApprovedDate = date
				.getString("yyyy-MM-dd'T'HH:mm:ss");

		return strApprovedDate;

	}

	private void debug(String aMsg) {
		// Skips the logger when debug is off, but callers have already built the message string by
		// then.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
