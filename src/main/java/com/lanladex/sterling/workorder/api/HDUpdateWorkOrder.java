package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.routePublish.api.HDProcessRoutePublishFromDMSAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDWillCallHoldAPI;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Applies a work order update chosen by TransactionId. A work order found by HDGetCustomWOList
 * takes the custom path at the end; any other is handled as a delivery work order.
 */
public class HDUpdateWorkOrder extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDUpdateWorkOrder.class);
	/**
	 * Read once when the class loads, so a later change of the log level is not seen here.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	private static final String METHOD_NAME_UPDATECUWOSTATUS = "HDUpdateWorkOrder.updateCUWOStatus";
	
	/**
	 * Stays null until setProperties is called; updateWO checks for that before reading it.
	 */
	Properties props;
	@Override
	public void setProperties(Properties props) {
		this.props = props;
	} 	
	

	/**
	 * Returns the recalled work order, the ECC notification result for DEL_SKIPPED, or the recall
	 * output on the custom path. An unknown TransactionId raises EXTN_20063, and a delivery work
	 * order that cannot be found raises EXTN_20047.
	 */
	public Document updateWO(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {

		String strPostToValidateQueue = null;
    	// PostToValidateQueue is used only by ATTRIBUTE_UPDATE for work orders not dispatched by
    	// DMS. Without properties it stays null and nothing is posted.
    	if (!YFCCommon.isVoid(props)) {
    		strPostToValidateQueue = props.getProperty("PostToValidateQueue");
    	}

		debug("updateWO method -Starts");
		debug("Input aInputDoc:" + XMLUtil.getXMLString(aInputDoc));

		//Initialize boolean bolSkipRPCall
		boolean bolSkipRPCall=false;   
		
		//If Transaction Object TRN_OBJ_SKIP_RP_CALL is present, make bolSkipRPCall true
		if(null != aEnvironment.getTxnObject("TRN_OBJ_SKIP_RP_CALL")){
			// Only the presence of the transaction object counts, not its value. It suppresses
			// callDMSSystem, but the HDPostWorkOrderUpdateMsg posts still happen.
			bolSkipRPCall=true;
		}
		
		// Code Added for EXTN Audit purpose for capturing User Id of WO Status
		// change utility

		Element eleWorkOrder = aInputDoc.getDocumentElement();
		
		Element eleWorkOrderExtn = XMLUtil.getChildElement(eleWorkOrder, "Extn");

		String UserId = eleWorkOrder.getAttribute("UserId");
		if (!YFCCommon.isStringVoid(UserId)) {
			// Set only for a non-empty UserId. The status-change branches read it back to stamp
			// WorkOrderStatusAudit before changeWorkOrderStatus.
			aEnvironment.setTxnObject("AuditUserId", UserId);
		}
		// END

		Document docOut = null;
		Document docOutWOList = null;
		
		String strApptStartDateDB = null;
		String strApptEndDateDB = null;
		boolean myAccountFlag = false;
		boolean isAllPOReceived = true;
		boolean isSOLineType = false;

		String strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
		String strEntCode = eleWorkOrder.getAttribute("EnterpriseCode");
		String strNodeKey = eleWorkOrder.getAttribute("NodeKey");
		String strUserId = eleWorkOrder.getAttribute("UserId");
		String strTranId = eleWorkOrder.getAttribute("TransactionId");
		
		// Flag the transaction as an appointment update
		if(strTranId != null && !strTranId.equals("") && strTranId.equals("Appointment")) {
			// Read back below to decide whether to record STATUS_OF_WORK_ORDER.
			aEnvironment.setTxnObject("Appointment", "Y");
		} 
		Element eleExtnWO = XMLUtil.getChildElement(eleWorkOrder, "Extn");
		if(eleExtnWO != null)
		{
			String strExtnHandleIt = eleExtnWO.getAttribute("ExtnHandleIt");
			if(strExtnHandleIt != null && ! strExtnHandleIt.equals(""))
			{
				// Set only when ExtnHandleIt is non-empty.
				aEnvironment.setTxnObject("TRNX_HANDLE_IT",strExtnHandleIt);
			}
		}
		
		// A skipped delivery only notifies ECC
		if(strTranId != null && !strTranId.equals("") && strTranId.equals("DEL_SKIPPED")){
			// Returns before any lookup, so a skipped delivery changes no work order data.
			Document docReturn = sendNotificationtoECC(aEnvironment, strWorkOrderNo);
			return docReturn;
		}

		// This key document is used for getWorkOrderList and for every recallWO call below.
		Document docInWOList = XMLUtil
				.createDocument("WorkOrder");
		Element eleInWOList = docInWOList.getDocumentElement();
		eleInWOList
				.setAttribute("WorkOrderNo", strWorkOrderNo);
		eleInWOList
				.setAttribute("EnterpriseCode", strEntCode);
		eleInWOList.setAttribute("NodeKey", strNodeKey);

		String strExtnModifySrcRef = null;
		String strHostOrderRef = null;

		/*
		 * Used to send the notifications to ECC
		 */

		HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();

		if (null != eleWorkOrderExtn) {
			strExtnModifySrcRef = eleWorkOrderExtn
					.getAttribute("ExtnModifySrcProcess");
		}

		Document docReturn = null;

		Document docInGetCustomWOList = XMLUtil
				.createDocument("HDRelatedWorkOrder");
		Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInCustomWOList.setAttribute("RelatedWorkOrderNo",
				strWorkOrderNo);
		// A result with child nodes means the number belongs to a custom work order.
		Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment,
				"HDGetCustomWOList", docInGetCustomWOList);

		Element eleOutGetCustomWOList = docOutGetCustomWOList
				.getDocumentElement();
		debug("Transaction id is FOR DMS - IN_TRANSIT.7001.ex, ::::::::::::");
	
		// For Loaded and IN_TRANSIT transactions, update the line quantities first
		if (null != strTranId && ("Loaded".equals(strTranId)||"IN_TRANSIT.7001.ex".equals(strTranId)) ) {
			debug("Entered Into, if condition= updateLineQtyToBaby Method::::input is==\n\n\n"+XMLUtil.getXMLString(aInputDoc));
			updateLineQtyToBaby(aEnvironment, aInputDoc);
		}

		// Only a fallback; both paths replace it with the recall output before returning.
		docReturn = docOutGetCustomWOList;
		String strConsolidationloc = "";
		String strWoOverrideType = "";
		// Not a custom work order: process the delivery work order itself
		if (!eleOutGetCustomWOList.hasChildNodes()) {
			docOutWOList = CommonUtil.invokeAPI(aEnvironment,
					"global/template/api/getWorkOrderListForDel.xml",
					"getWorkOrderList", docInWOList);

			Element docOutWOListEle = docOutWOList.getDocumentElement();

			// For an appointment, remember a base drop status of 1100 or 1100.650

			if (aEnvironment.getTxnObject("Appointment") != null && !aEnvironment.getTxnObject("Appointment").equals("") && aEnvironment.getTxnObject("Appointment").equals("Y")) {
				// Only the first WorkOrder's status is considered.
				String status = XPathUtil.getString(docOutWOListEle, "//WorkOrders/WorkOrder/Status/@Status");
				if (status != null && !status.equals("") && (status.equals("1100") || status.equals("1100.650"))) {
					aEnvironment.setTxnObject("STATUS_OF_WORK_ORDER", status);
				}
			}

			strHostOrderRef = XPathUtil.getString(docOutWOListEle,
					"/WorkOrders/WorkOrder/Extn/@ExtnHostOrderReference");

			strConsolidationloc = XPathUtil.getString(docOutWOListEle,
					"/WorkOrders/WorkOrder/Extn/@ExtnConsolidationLocation");
			strWoOverrideType = XPathUtil.getString(docOutWOListEle,
					"/WorkOrders/WorkOrder/Extn/@ExtnWOOverrideType");

			NodeList nlWOProdDelList = aInputDoc
					.getElementsByTagName("WorkOrderProdDelivery");
			int iWOProdDelCount = nlWOProdDelList.getLength();
			// Copies the stored ExtnHostOrderLineReference onto each input line that has the same
			// LineNo. Input lines with no stored match are left as they are.
			for (int i = 0; i < iWOProdDelCount; i++) {
				Element eleInWOProdDel = (Element) nlWOProdDelList.item(i);
				String strLineNo = eleInWOProdDel
						.getAttribute("LineNo");
				if (null != docOutWOList
						&& docOutWOList.getDocumentElement().hasChildNodes()) {
					Element eleOutWOProdDel = (Element) XPathUtil
							.getXpathNode(
									docOutWOList,
									"//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='"
											+ strLineNo + "']");
					if (null != eleOutWOProdDel) {
						Element eleOutWOProdDelExtn = XMLUtil
								.getChildElement(
										eleOutWOProdDel,
										"Extn");

						if (eleOutWOProdDelExtn != null) {
							String strExtnHostOrderLine = eleOutWOProdDelExtn
									.getAttribute("ExtnHostOrderLineReference");

							Element eleInProdDelExtn = XMLUtil
									.getChildElement(eleInWOProdDel,
											"Extn", true);
							eleInProdDelExtn
									.setAttribute(
											"ExtnHostOrderLineReference",
											strExtnHostOrderLine);
						}
					}
				}
			}
			if (!docOutWOList.getDocumentElement().hasChildNodes()) {

				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20047");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append("WorkOrderNo = " + strWorkOrderNo);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
			// Only the first returned WorkOrder is used for the key, status and DMS indicator.
			Element eleOutWOList = XMLUtil.getChildElement(
					docOutWOList.getDocumentElement(),
					"WorkOrder");
			String strWorkOrderKey = eleOutWOList
					.getAttribute("WorkOrderKey");
			String strStatus = eleOutWOList
					.getAttribute("Status");
			String strStatusDesc = eleOutWOList
					.getAttribute("StatusDesc");
			debug("Checking for DMS Call -- Attribute = ExtnDispatchSystemOwnerInd='DMS':::::::: ");

			// Determine whether the work order is dispatched by DMS
			String isDMSCall = "";
			String isDMSCallflag = "";
			if(!YFCCommon.isVoid(eleOutWOList)){
				Element childEleWOList= XMLUtil.getChildElement(eleOutWOList, "Extn");
				if(!YFCCommon.isVoid(childEleWOList)){
					isDMSCall = XMLUtil.getAttribute(childEleWOList, "ExtnDispatchSystemOwnerInd"); 
				}
			}
			// The Y/N flag picks the auto approval setting and the ECC notification code; the raw
			// value drives the DMS-only steps.
			if ("DMS".equals(isDMSCall)) {
				isDMSCallflag = "Y";
			}else{
				isDMSCallflag = "N";
			}
			
			// For DMS the delivery window goes into the transaction, tagged with the work order
			// number. Both capacity exceptions are resolved before the work order is modified.
			if ("DMS".equals(isDMSCall)) 
			  {
				// Keep the delivery window in the transaction for DMS
					Element eleDeliveryWindow = XMLUtil.getChildElement(eleWorkOrder, "DeliveryWindow");
					if(eleDeliveryWindow!=null){
						eleDeliveryWindow.setAttribute("ExtnWorkOrderNo", strWorkOrderNo);
						aEnvironment.setTxnObject("TRN_OBJ_DELIVERY_WINDOW", eleDeliveryWindow);
					}
					
	                // Resolve MODE_CAP_VALIDATION_FAILED exceptions
	                Document docWOModeCapValidationExceptionList = CommonUtil.getExceptionListForWorkOrder(aEnvironment, strWorkOrderNo, "MODE_CAP_VALIDATION_FAILED");                
	                debug("Output from getExceptionListForWorkOrder method :" + XMLUtil.getXMLString(docWOModeCapValidationExceptionList));
	                CommonUtil.resolveException(aEnvironment, docWOModeCapValidationExceptionList, "MODE_CAP_VALIDATION_FAILED");

	                // Resolve MODE_CAPACITY_SPLIT exceptions
	                Document docWOModeCapSplitExceptionList = CommonUtil.getExceptionListForWorkOrder(aEnvironment, strWorkOrderNo, "MODE_CAPACITY_SPLIT");                
	                debug("Output from getExceptionListForWorkOrder method :" + XMLUtil.getXMLString(docWOModeCapSplitExceptionList));
	                CommonUtil.resolveException(aEnvironment, docWOModeCapSplitExceptionList, "MODE_CAPACITY_SPLIT");

		  }

			// This runs for every transaction on the delivery path before the dispatch below,
			// including transactions that later raise an error for an unexpected status.
			updateExtnModifySrcRef(aEnvironment, strWorkOrderKey,
					strExtnModifySrcRef, "N", null);

			// The stored WorkOrderKey and the override flag are put on the input document because
			// the modifyWorkOrder and changeWorkOrderStatus calls in the branches below send this
			// same document.
			eleWorkOrder.setAttribute("OverrideModificationRules",
					"Y");
			eleWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);

			// getAttribute returns "" for an absent TransactionId, so a request without one falls
			// through every branch to EXTN_20063.
			if (strTranId.equals("Appointment")) {
				
				stampApptDateTime(aEnvironment, aInputDoc,
						docOutWOList,null,null,"Y");
				
				Element eleOutAppt = (Element) XPathUtil.getXpathNode(
						docOutWOList, "//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment");

				if (!YFCCommon.isVoid(eleOutAppt)) {

					// Captured before modifyWorkOrder so the old dates can be compared with those
					// it returns.
					strApptStartDateDB = eleOutAppt.getAttribute("PromisedApptStartDate");
					strApptEndDateDB = eleOutAppt.getAttribute("PromisedApptEndDate");

				}

				// Resolve the no fulfillment location alert
				CommonUtil.invokeService(aEnvironment, "HDResolveNoFulfillmentLocationAlert",	aInputDoc);

				docOut = CommonUtil
						.invokeAPI(aEnvironment,
								"modifyWorkOrder",
								aInputDoc);

				Element docOutEle = docOut.getDocumentElement();
				String strReqStartDate = docOutEle
						.getAttribute("PromisedApptStartDate");
				String strReqEndDate = docOutEle
						.getAttribute("PromisedApptEndDate");

				// Notify ECC when the appointment dates have changed
				if (null != strApptStartDateDB
						&& null != strApptEndDateDB
						&& ((null != strReqStartDate && !strReqStartDate
								.equals("") && !strApptStartDateDB
								.equals(strReqStartDate)) || (null != strReqEndDate
								&& !strReqEndDate.equals("") && !strApptEndDateDB
								.equals(strReqEndDate)))) {

					if (notificationUtil.sendFlyByBackhaulnotification(
							aEnvironment, strWorkOrderNo)) {
						if (isDMSCallflag != null && !isDMSCallflag.equals("") && isDMSCallflag.equals(
								"Y")) {
							notificationUtil
									.createNotificationforECC(aEnvironment,
											strHostOrderRef, "SVS-5-401-12", "",
											"", "", "", strWorkOrderNo, null,
											null, "DELIVERY");
						} else {
							notificationUtil
									.createNotificationforECC(aEnvironment,
											strHostOrderRef, "SVS-5-401-5", "",
											"", "", "", strWorkOrderNo, null,
											null, "DELIVERY");
						}
					}

				}
				// strStatus was read from getWorkOrderList before modifyWorkOrder ran, so these
				// checks and the ones below test the status the work order had on entry.
				if (strStatus.equals("1100.650") || strStatus.equals("1100")
						|| strStatus.equals("1100.450")) {
					// Reset the base drop status to 1100.400.
					updateWOStatus(aEnvironment, strWorkOrderKey,
							"SCHEDUE_WORK_ORDER.7001.ex", "1100.400");
					if (notificationUtil.sendFlyByBackhaulnotification(
							aEnvironment, strWorkOrderNo)) {
						notificationUtil
								.createNotificationforECC(aEnvironment,
										strHostOrderRef, "SVS-5-401-1", "", "",
										"", "", strWorkOrderNo, null, null,
										"DELIVERY");
					}
				}

				// Recall the work order
				HDWorkOrderRecall recall = new HDWorkOrderRecall();
				// The recall output must contain Order and a first WorkOrderServiceLine whose
				// OrderLine has an Extn; the keys used below come from there.
				docReturn = recall.recallWO(aEnvironment, docInWOList);

				Element recallOutEle = docReturn.getDocumentElement();
				Element orderElement = XMLUtil.getChildElement(recallOutEle,
						"Order");
				String orderHeaderKey = orderElement
						.getAttribute("OrderHeaderKey");
				aEnvironment.setTxnObject("OrderHeaderKey", orderHeaderKey);

				Element workOrderServiceLines = XMLUtil.getChildElement(
						recallOutEle,
						"WorkOrderServiceLines");

				Element workOrderServiceLine = XMLUtil.getChildElement(
						workOrderServiceLines,
						"WorkOrderServiceLine");

				Element serviceOrderLineElement = XMLUtil
						.getChildElement(workOrderServiceLine,
								"OrderLine");

				String orderLineKey = serviceOrderLineElement
						.getAttribute("OrderLineKey");

				Element serviceOrderLineExtnElement = XMLUtil
						.getChildElement(serviceOrderLineElement,
								"Extn");

				String extnSvsLineStatusDesc = serviceOrderLineExtnElement
						.getAttribute("ExtnSVSLineStatusDesc");

				// Move the service line to Scheduled
				if (null != extnSvsLineStatusDesc	&& !extnSvsLineStatusDesc	.equals("Scheduled")) {
					HDUpdateMESWorkOrder hdUpdateMesWorkOrder = new HDUpdateMESWorkOrder();
					hdUpdateMesWorkOrder
							.invokechangeOrderforSVSLineStatus(aEnvironment,
									orderHeaderKey, orderLineKey, null, null,
									"401",
									"Scheduled");
				}

				// Holds are reviewed only when modifyWorkOrder returned both a start and an end
				// date.
				if (null != strReqStartDate && !strReqStartDate.equals("")
						&& null != strReqEndDate && !strReqEndDate.equals("")) {

					HDWillCallHoldAPI willCallHold = new HDWillCallHoldAPI();
					Document getOrderListDocForPO = willCallHold
							.getOrderListForPO(aEnvironment, XPathUtil
									.getString(docReturn,
											"WorkOrder/Extn/@ExtnHostOrderReference"));

					Document getOrderListInDoc = XMLUtil.createDocument("Order");
					Element getOrderListInEle = getOrderListInDoc.getDocumentElement();

					getOrderListInEle.setAttribute(
							"OrderHeaderKey", orderHeaderKey);
					getOrderListInEle.setAttribute(
							"EnterpriseCode", "HDUS");
					getOrderListInEle.setAttribute(
							"DocumentType", "0001");
					getOrderListInEle.setAttribute("MaximumRecords", "100");

					Document getOrderListOutDoc = CommonUtil.invokeAPI(
							aEnvironment,
							"global/template/api/getOrderList_Hold_Status.xml",
							"getOrderList", getOrderListInDoc);

					Document changeOrderInputDoc = XMLUtil.createDocument("Order");
					Element rootEle = changeOrderInputDoc.getDocumentElement();
					rootEle.setAttribute("Override", "Y");
					rootEle.setAttribute(
							"OrderHeaderKey", orderHeaderKey);
					rootEle.setAttribute("Action",
							"MODIFY");
					rootEle.setAttribute(
							"SelectMethod", "WAIT");

					Element orderLinesEle = XMLUtil.createChild(rootEle,	"OrderLines");

					String strOrderLineKeyWO = null;
					String lineType = null;
					boolean dateHoldFlag = false;

					Element eleWOProdDelis = XMLUtil.getChildElement(recallOutEle,
							"WorkOrderProdDeliveries");

					if (eleWOProdDelis.hasChildNodes()) {

						NodeList nlWOProdDelisList = eleWOProdDelis.getElementsByTagName("WorkOrderProdDelivery");
						int iWOProdDelCnt = nlWOProdDelisList.getLength();
						for (int i = 0; i < iWOProdDelCnt; i++) {

							Element eleProdDel = (Element) nlWOProdDelisList.item(i);

							Element eleOrderLine = XMLUtil.getChildElement(eleProdDel, "OrderLine");
							strOrderLineKeyWO = eleOrderLine.getAttribute("OrderLineKey");
							lineType = eleOrderLine.getAttribute("LineType");

							dateHoldFlag = removeHold(orderLinesEle,	strOrderLineKeyWO, getOrderListOutDoc);

							if(lineType.equals("SO")){
							
								isSOLineType=true;
								
							}
							
							// Check if PO line has been received.
							if (!YFCCommon.isVoid(getOrderListDocForPO) && lineType.equals("SO")) {
								if(!checkIfPOLineReceivedWithDS(strOrderLineKeyWO,	getOrderListDocForPO))
								{
									isAllPOReceived = false;
								}
								}

						}
					}
					// Remove the holds when all PO lines are received or a date hold applies
					if (orderLinesEle.hasChildNodes() && (isAllPOReceived && isSOLineType || dateHoldFlag)) {
						CommonUtil
						.invokeAPI(
								aEnvironment,
								"global/template/api/changeOrderonPOResolveHold.xml",
								"changeOrder",	changeOrderInputDoc);
					}
				}

				// With auto approval, update the base drop status accordingly.
				String strAutoApprovalFlag = getAutoApprovalFlag(aEnvironment,isDMSCallflag);

				if (null != strAutoApprovalFlag
						&& !XMLUtil.isVoid(strAutoApprovalFlag)
						&& strAutoApprovalFlag
								.equals("Y")) {

				debug("Checking for DMS Call -- isDMSCall=DMS':::::::: ");	
				if ("DMS".equals(isDMSCall)) {
					// Under auto approval a DMS work order moves to 1100.500.10 only from a status
					// outside the 1100.500 family and 1100.600. This keeps a work order that is
					// already further along from moving back.
					if(!"1100.500".equals(strStatus)
							&& !"1100.500.10".equals(strStatus)
							&& !"1100.500.25".equals(strStatus)
							&& !"1100.500.50".equals(strStatus)
							&& !"1100.500.75".equals(strStatus)
							&& !"1100.600".equals(strStatus)){
			docOut = updateWOStatus(aEnvironment,
					strWorkOrderKey, "SUBMITTED_AND_APPROVED.7001.ex",
					"1100.500.10");
			   		}
				}else{
					// If the status was already 1100.500, no status change happens and docOut
					// still holds the modifyWorkOrder output, which is what goes to
					// HDRequestTracsForApproval.
					if(!strStatus.equals("1100.500")){
						docOut = updateWOStatus(aEnvironment,
								strWorkOrderKey, "APPROVED.7001.ex",	"1100.425");
					}
					resetNoOfRetries(aEnvironment, eleOutWOList);
					CommonUtil.invokeService(aEnvironment,
							"HDRequestTracsForApproval", docOut);
					
					// Approved date/time is updated whenever status is approved
					updateApprovedDate(aEnvironment, eleOutWOList);
				}	
				}

				// Checked against the status on entry, so the delivery attempted alert is resolved
				// even though the status was reset above.
				if (strStatus.equals("1100.650")) {
					CommonUtil.invokeService(aEnvironment, "HDResolveDeliveryAttemptedAlert", aInputDoc);
				}

				// Resolve the No Delivery Date alerts
				CommonUtil.invokeService(aEnvironment, "HDResolveNoDeliveryDateAlert", docReturn);
				CommonUtil.invokeService(aEnvironment, "HDResolveSONoDeliveryDateAlert", docReturn);

				/* Resolve the pending approval and delivery confirmation alerts */
				CommonUtil.invokeService(aEnvironment, "HDCloseAlertWO_PendingApproval",	aInputDoc);
				CommonUtil.invokeService(aEnvironment, "HDCloseAlertWO_PendingDeliveryConfirmation", aInputDoc);

				if ("DMS".equals(isDMSCall)) {
					// Post the work order update message
					Document inputPostService = XMLUtil
							.createDocument("WorkOrder");
					Element elePostService = inputPostService
							.getDocumentElement();

					elePostService
							.setAttribute("WorkOrderNo", strWorkOrderNo);

					CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);
					//If bolSkipRPCall=false , call the DMS system
					HDProcessCOMInitiatedSplit dmscall = new HDProcessCOMInitiatedSplit();
					// The update message is posted even when the DMS call is skipped.
					if(!bolSkipRPCall){
					dmscall.callDMSSystem(aEnvironment, strWorkOrderNo);
					}

				}

			} else if (strTranId
					.equals("APPROVED.7001.ex")) {
				// Only 1100.400 and 1100.450 get an actual status change; both stamp the audit
				// user on the input first.
				if (strStatus.equals("1100.400")) {
					// Code Added for EXTN Audit purpose for capturing User Id of
					// WO Status change utility
					Element root = aInputDoc.getDocumentElement();
					Element WorkOrderStatusAudit = XMLUtil.createChild(root,
							"WorkOrderStatusAudit");
					String AuditUserId = (String) aEnvironment
							.getTxnObject("AuditUserId");
					if (!YFCCommon.isStringVoid(AuditUserId)) {
						WorkOrderStatusAudit.setAttribute("AuditUserId",
								AuditUserId);
					}
					// END

					docOut = CommonUtil.invokeAPI(aEnvironment,
							"changeWorkOrderStatus",
							aInputDoc);

					CommonUtil
							.invokeService(
									aEnvironment,
									"HDRequestTracsForApproval",
									XMLUtil.getDocumentForElement(eleOutWOList));
					updateApprovedDate(aEnvironment, eleOutWOList);
				} else if (strStatus.equals("1100.450")) {
					// Code Added for EXTN Audit purpose for capturing User Id of
					// WO Status change utility
					Element root = aInputDoc.getDocumentElement();
					Element WorkOrderStatusAudit = XMLUtil.createChild(root,
							"WorkOrderStatusAudit");
					String AuditUserId = (String) aEnvironment
							.getTxnObject("AuditUserId");
					if (!YFCCommon.isStringVoid(AuditUserId)) {
						WorkOrderStatusAudit.setAttribute("AuditUserId",
								AuditUserId);
					}
					// END

					// To reset number of retries to 0
					resetNoOfRetries(aEnvironment, eleOutWOList);

					docOut = CommonUtil.invokeAPI(aEnvironment,
							"changeWorkOrderStatus",
							aInputDoc);
					CommonUtil
							.invokeService(
									aEnvironment,
									"HDRequestTracsForApproval",
									XMLUtil.getDocumentForElement(eleOutWOList));

					// Approved date/time is updated whenever status is approved
					updateApprovedDate(aEnvironment, eleOutWOList);
				} else {

					// To reset number of retries to 0
					resetNoOfRetries(aEnvironment, eleOutWOList);
					
					// Reset the number of retries on the work order sent for approval
					Element eleExtn =XMLUtil.getChildElement(eleOutWOList, "Extn");
					eleExtn.removeAttribute("ExtnNumberOfRetries");
					eleExtn.setAttribute("ExtnNumberOfRetries", 
							"0");

					CommonUtil
							.invokeService(
									aEnvironment,
									"HDRequestTracsForApproval",
									XMLUtil.getDocumentForElement(eleOutWOList));
					updateApprovedDate(aEnvironment, eleOutWOList);
				}
			} else if (strTranId.equals("Loaded")) {
				//creating shipment for this work order
				HDCreateShipmentForWO createShipmentForWO = new HDCreateShipmentForWO();
				// The shipment check runs before the status is validated, so it also runs for a
				// status that is then rejected.
				createShipmentForWO.checkIfShipmentExist(aEnvironment, aInputDoc, docOutWOList, strWorkOrderKey, strNodeKey);
				
				if (strStatus.equals("1100.500")) {
					Element eleWOProdDels = XMLUtil.getChildElement(eleWorkOrder,"WorkOrderProdDeliveries");
					// The input must carry WorkOrderProdDeliveries; an empty element skips the
					// quantity update, but the alert is still closed.
					if (eleWOProdDels.hasChildNodes()) {
						docOut = updateLoadedQty(aEnvironment, aInputDoc,docOutWOList, strWorkOrderKey, strUserId, strTranId,strConsolidationloc,strWoOverrideType, isDMSCall);
					}
					// Resolve the aging delivery in-transit alert
					CommonUtil.invokeService(aEnvironment,"HDCloseAlertWO_AgingDeliveryInTransit", aInputDoc);
				} 
				else if (	strStatus.equals("1100.600")) {
					Element eleWOProdDels = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderProdDeliveries");
					if (eleWOProdDels.hasChildNodes()) {
						NodeList nlWOProdDelList1 = aInputDoc
						.getElementsByTagName("WorkOrderProdDelivery");
				       int iWOProdDelCount1 = nlWOProdDelList1.getLength();
				       boolean bLoadedAll = true;
						for (int i = 0; i < iWOProdDelCount1; i++) {
							NodeList nlOutWOProdDelList = docOutWOList
									.getElementsByTagName("WorkOrderProdDelivery");
							nlOutWOProdDelList.getLength();
							Element eleProdDel = (Element) nlWOProdDelList1.item(i);
							String strLineNo = eleProdDel.getAttribute("LineNo");
							
							// Read the quantity to be loaded from input WO quantity
							String strExtnLoadedQty = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnLoadedQty");
					       
							//Get order lines of corresponding line nos in the output WO
							Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutWOList, "//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='"+strLineNo+"']");
							Element eleOrderLine = XMLUtil.getChildElement(eleOutWOProdDel, "OrderLine");
							String strOrderedQty = eleOrderLine.getAttribute("OrderedQty");
							
							// While Loading, if any line is not LOADED completely, set bLoadedAll as false 
							if(Double.parseDouble(strExtnLoadedQty) != Double.parseDouble(strOrderedQty))
							{
								bLoadedAll = false;
								break;
							}
						}
						// While Loading, if all lines are LOADED completely, give a YFSException
						// Otherwise, split the WO and exit
						if(bLoadedAll)
						{
							YFSException y = new YFSException();
							y.setErrorCode("EXTN_20068");
							StringBuffer sbErrorDescSb = new StringBuffer();
							sbErrorDescSb.append(", Work Order No = "
									+ strWorkOrderNo);
							sbErrorDescSb.append(", Status Description = "
									+ strStatusDesc);
							y.setErrorDescription(sbErrorDescSb.toString());
							YFCException ee = new YFCException(y);
							throw new YFSException(ee.getXMLErrorBuf());
						}
						 docOut =splitWO(aEnvironment,aInputDoc,docOutWOList,strUserId,
								"TransactionId",null,null,"");
					}
					
				} else {
	
					// Loaded is accepted only from status 1100.500 or 1100.600; any other status
					// raises EXTN_20062.
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_20062");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append(", Work Order No = " + strWorkOrderNo);
					sbErrorDescSb.append(", Status Description = "
							+ strStatusDesc);
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}
				
			} else if ("IN_TRANSIT.7001.ex".equals(strTranId)) {
				debug("Enetering into strTranId= IN_TRANSIT.7001.ex ::::::Base DROP Status is = 1100.500.75");
				
				HDCreateShipmentForWO createShipmentForWO = new HDCreateShipmentForWO();
				debug("Chcking for shipment, if not available then create a shipment & process:::::::: ");
				createShipmentForWO.checkIfShipmentExist(aEnvironment, aInputDoc, docOutWOList, strWorkOrderKey, strNodeKey);
				
				// IN_TRANSIT is accepted only from the four 1100.500.x statuses set by the DMS
				// transactions below; anything else raises EXTN_20062. The alert close further
				// down is reached only after a successful update.
				if ("1100.500.10"
						.equals(strStatus)
						|| "1100.500.25"
								.equals(strStatus)
						|| "1100.500.50"
								.equals(strStatus)
						|| "1100.500.75"
								.equals(strStatus)) {
					myAccountFlag = true;
					
					debug("Enetering into IF Condition where  ::::::::::::::::1100.500.75");
					Element eleWOProdDels = XMLUtil.getChildElement(eleWorkOrder,"WorkOrderProdDeliveries");
					
					if (eleWOProdDels.hasChildNodes()) {
						debug("Calling the updateLoadedQty Method ::::::::With Input XML::\n\n"+XMLUtil.getXMLString(aInputDoc)+":::::::::::docOutWOListXML IS:::::\n\n"+XMLUtil.getXMLString(docOutWOList));
						docOut = updateLoadedQty(aEnvironment, aInputDoc, docOutWOList, strWorkOrderKey, strUserId, strTranId, null,null,isDMSCall);
						HDECCNotificationUtil eccUtil = new HDECCNotificationUtil();
						// The ECC notification is sent only for DMS work orders, and only when
						// sendWrokOrderNotification allows it.
						if ("DMS".equals(isDMSCall)) {
							if (eccUtil.sendWrokOrderNotification(
									aEnvironment, strWorkOrderNo)) {
								eccUtil
										.createNotificationforECC(
												aEnvironment, strHostOrderRef,
												"SVS-5-401-9", "",
												"", "", "",	strWorkOrderNo,
												null, null, "DELIVERY");
							}
						}
					}
				} else {
	
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_20062");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append(", Work Order No = " + strWorkOrderNo);
					sbErrorDescSb.append(", Status Description = "
							+ strStatusDesc);
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}
				// Resolve the aging delivery in-transit alert
				debug("INVOKING: The service HDCloseAlertWO_AgingDeliveryInTransit:::::::::::::With Input XML::::\n\n"+XMLUtil.getXMLString(aInputDoc));
				CommonUtil.invokeService(aEnvironment,"HDCloseAlertWO_AgingDeliveryInTransit", aInputDoc);
	
			} else if (strTranId.equals("ATTRIBUTE_UPDATE")) {
				CommonUtil.invokeAPI(aEnvironment,
						"modifyWorkOrder", aInputDoc);
				
				Element workOrderEle = aInputDoc.getDocumentElement();
				Element workOrderExtnele = XMLUtil						
						.getChildElement(workOrderEle, "Extn");
				
				// Validate again when the vehicle type code or level of service is modified
				if(workOrderExtnele.hasAttribute("ExtnVehicleTypeCode") || workOrderExtnele.hasAttribute("ExtnLevelOfService"))
					{
						Document docInResource = XMLUtil.createDocument("Promise");
						Element eleInResource = docInResource.getDocumentElement();
						eleInResource.setAttribute("CheckCapacity", "N");
						
						Element eleInResourceExtn = XMLUtil.createChild(eleInResource, "Extn");
						eleInResourceExtn.setAttribute("ExtnWorkOrderNo", strWorkOrderNo);
						eleInResourceExtn.setAttribute("ExtnValidationType", "AttributeUpdate");
	
						//if the work order is dispatched by DMS, call DMS
						if ("DMS".equals(isDMSCall)) {
							// Post the work order update message
							Document inputPostService = XMLUtil
									.createDocument("WorkOrder");
							Element elePostService = inputPostService
									.getDocumentElement();
	
							elePostService
									.setAttribute("WorkOrderNo", strWorkOrderNo);
	
							CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);
							//If bolSkipRPCall=false , call the DMS system
							HDProcessCOMInitiatedSplit dmscall = new HDProcessCOMInitiatedSplit();
							if(!bolSkipRPCall){
							dmscall.callDMSSystem(aEnvironment, strWorkOrderNo);
							}
						}
						else if(!YFCCommon.isStringVoid(strPostToValidateQueue) && strPostToValidateQueue.equalsIgnoreCase("Y"))
						{
							CommonUtil.invokeService(aEnvironment,"HDPostToValidateQ",docInResource);
						}
					}
	
			} else if (strTranId.equals("ADDRESS_UPDATE")) {
				CommonUtil.invokeAPI(aEnvironment,
						"modifyWorkOrder", aInputDoc);
				
				//if the work order is dispatched by DMS, call DMS
				if ("DMS".equals(isDMSCall)) {
					// Post the work order update message
					Document inputPostService = XMLUtil
							.createDocument("WorkOrder");
					Element elePostService = inputPostService
							.getDocumentElement();

					elePostService.setAttribute("WorkOrderNo",
							strWorkOrderNo);

					CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);
					//If bolSkipRPCall=false , call the DMS system
					HDProcessCOMInitiatedSplit dmscall = new HDProcessCOMInitiatedSplit();
					if(!bolSkipRPCall){
					dmscall.callDMSSystem(aEnvironment, strWorkOrderNo);
					}

				}	

			} else if (strTranId.equals("HOLD_REMOVAL")) {
				CommonUtil.invokeAPI(aEnvironment,
						"modifyWorkOrder", aInputDoc);	
				
				// On removal of the DC inventory check hold, set sourcing controls and close the backhaul work list
				Element eleHoldType = (Element) XPathUtil.getXpathNode(aInputDoc,
						"//WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType");
				// Only one WorkOrderHoldType from the input is checked. Sourcing controls are set
				// and the backhaul work list is closed only when that hold is DC_INV_CHK_HOLD.
				if (null != eleHoldType) {

					String strHoldType = eleHoldType.getAttribute("HoldType");
					if (strHoldType.equals("DC_INV_CHK_HOLD")) {

					setSourcingControls(aEnvironment,	strWorkOrderNo, strNodeKey);
					CommonUtil.invokeService(aEnvironment, "HDClose_BackHaulWorkList", XMLUtil.getDocumentForElement(eleOutWOList));
				}
			}	
			} 

			else if (strTranId.equals("ATTEMPTED.7001.ex")) {
				
				// The audit user is stamped before the status change, as in the other status
				// branches.
				Element root = aInputDoc.getDocumentElement();
				Element WorkOrderStatusAudit = XMLUtil.createChild(root, "WorkOrderStatusAudit");
				String AuditUserId = (String) aEnvironment.getTxnObject("AuditUserId");
				if (!YFCCommon.isStringVoid(AuditUserId)){
					WorkOrderStatusAudit.setAttribute("AuditUserId", AuditUserId);
				}
				CommonUtil.invokeAPI(aEnvironment, "changeWorkOrderStatus", aInputDoc);
				
				// Recall the work order
				HDWorkOrderRecall recall = new HDWorkOrderRecall();
				docReturn = recall.recallWO(aEnvironment, docInWOList);
				
				Element recallOutEle = docReturn.getDocumentElement();
				Element orderElement = XMLUtil.getChildElement(recallOutEle, "Order");
				String orderHeaderKey = orderElement.getAttribute("OrderHeaderKey");
				aEnvironment.setTxnObject("OrderHeaderKey", orderHeaderKey);
				
				Element workOrderServiceLines = XMLUtil.getChildElement(recallOutEle, "WorkOrderServiceLines");
				
				Element workOrderServiceLine = XMLUtil.getChildElement(workOrderServiceLines, "WorkOrderServiceLine");			
				
				Element serviceOrderLineElement = XMLUtil.getChildElement(workOrderServiceLine, "OrderLine");			
				String orderLineKey = serviceOrderLineElement.getAttribute("OrderLineKey");		
				Element serviceOrderLineExtnElement = XMLUtil.getChildElement(serviceOrderLineElement, "Extn");			
				
				String extnSvsLineStatusDesc = serviceOrderLineExtnElement.getAttribute("ExtnSVSLineStatusDesc");
				
				// Move the order lines to delivery attempted
				Document docInChangeOrderStatus = XMLUtil.createDocument("OrderStatusChange");
				Element eleInChangeOrderStatus = docInChangeOrderStatus.getDocumentElement();
				
				eleInChangeOrderStatus.setAttribute("OrderHeaderKey", orderHeaderKey);
				eleInChangeOrderStatus.setAttribute("TransactionId", "DELIVERY_ATTEMPTED.0001.ex");
				eleInChangeOrderStatus.setAttribute("IgnoreTransactionDependencies" , "Y");
				Element eleOrderLines = XMLUtil.createChild(eleInChangeOrderStatus, "OrderLines");
				
				// The key is taken from the recall output, which reflects the
				// changeWorkOrderStatus call made above.
				strWorkOrderKey = recallOutEle.getAttribute("WorkOrderKey");
				
				Element eleWorkOrderProdDeliveries = XMLUtil.getChildElement(recallOutEle,"WorkOrderProdDeliveries");
				NodeList workOrderProdDeliverieNL = eleWorkOrderProdDeliveries.getChildNodes();
				
				// myAccountFlag is set and the order status is changed only when the recalled work
				// order has delivery lines.
				if(workOrderProdDeliverieNL.getLength() > 0){
				Document docWorkOrder = XMLUtil.createDocument("WorkOrder");
				Element eleWorkOrderForMod = docWorkOrder.getDocumentElement();
				eleWorkOrderForMod.setAttribute("WorkOrderKey", strWorkOrderKey);
				
				Element eleWorkOrderProdDeliveriesMod = XMLUtil.createChild(eleWorkOrderForMod, "WorkOrderProdDeliveries");
				
				// Reset the loaded quantity on every line
				for (int i = 0; i < workOrderProdDeliverieNL.getLength(); i++) {
					Element workOrderProdDeliveriesEle = (Element) workOrderProdDeliverieNL.item(i);
					Element eleWorkOrderProdDeliverie = XMLUtil.createChild(eleWorkOrderProdDeliveriesMod, "WorkOrderProdDelivery");
					eleWorkOrderProdDeliverie.setAttribute("LineNo", workOrderProdDeliveriesEle.getAttribute("LineNo"));
					Element eleExtn = XMLUtil.createChild(eleWorkOrderProdDeliverie, "Extn");
					eleExtn.setAttribute("ExtnLoadedQty", "0");

					workOrderProdDeliveriesEle.getAttribute("QuantityRequired");
					
					Element eleWOOrderLine = XMLUtil.getChildElement(workOrderProdDeliveriesEle, "OrderLine");
					
					String strOrderLineKey = eleWOOrderLine.getAttribute("OrderLineKey");
									
					Element eleOrderLine = XMLUtil.createChild(eleOrderLines, "OrderLine");
					eleOrderLine.setAttribute("OrderLineKey", strOrderLineKey);
					eleOrderLine.setAttribute("BaseDropStatus", "3350");
					eleOrderLine.setAttribute("ChangeForAllAvailableQty", "Y");
				}
 
				CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docWorkOrder);
				
				myAccountFlag = true;
				HDECCNotificationUtil eccUtil = new HDECCNotificationUtil();
				if ("DMS".equals(isDMSCall)) {
					if (eccUtil.sendWrokOrderNotification (
							aEnvironment, strWorkOrderNo)) {
						eccUtil
								.createNotificationforECC (
										aEnvironment,
										strHostOrderRef, "SVS-5-501-10", "", "",
										"", "", strWorkOrderNo, null,
										null, "DELIVERY");
					}
				}
				if(eleOrderLines.hasChildNodes()){
					CommonUtil.invokeAPI(aEnvironment, "changeOrderStatus", docInChangeOrderStatus);
				}
			}
				
				// This is outside the delivery-line block, so the service line status is set even
				// when the work order has no delivery lines.
				if (null != extnSvsLineStatusDesc	&& !extnSvsLineStatusDesc.equals("Delivery Attempted")) {
					HDUpdateMESWorkOrder hdUpdateMesWorkOrder = new HDUpdateMESWorkOrder();
					hdUpdateMesWorkOrder
							.invokechangeOrderforSVSLineStatus(aEnvironment,
									orderHeaderKey, orderLineKey, null, null,
									"501",
									"Delivery Attempted");
				}			
			} else if (strTranId
					.equals("TRACS_ASYNC_UPDATE")) {
				String strBaseDropStatus = eleWorkOrder
						.getAttribute("BaseDropStatus");
				String strBaseDropStatusDesc = eleWorkOrder
						.getAttribute("StatusDesc");

				// Only BaseDropStatus 1100.450 or 1100.500 changes the work order status. The
				// 1100.610 to 1100.640 values are stored only as the external status. Any other
				// value, including an empty one, leaves the work order untouched.
				if (null != strBaseDropStatus
						&& (strBaseDropStatus.equals("1100.450") || strBaseDropStatus
								.equals("1100.500"))) {
					// Code Added for EXTN Audit purpose for capturing User Id of
					// WO Status change utility
					Element root = aInputDoc.getDocumentElement();
					Element WorkOrderStatusAudit = XMLUtil.createChild(root,
							"WorkOrderStatusAudit");
					String AuditUserId = (String) aEnvironment
							.getTxnObject("AuditUserId");
					if (!YFCCommon.isStringVoid(AuditUserId)) {
						WorkOrderStatusAudit.setAttribute("AuditUserId",
								AuditUserId);
					}
					// END
					
					CommonUtil.invokeAPI(aEnvironment,
							"changeWorkOrderStatus",
							aInputDoc);

					Element eleWOHoldTypes = XMLUtil.createChild(eleWorkOrder,
							"WorkOrderHoldTypes");
					Element eleWOHoldType = XMLUtil.createChild(
							eleWOHoldTypes, "WorkOrderHoldType");
					eleWOHoldType.setAttribute("HoldType",
							"TRACS_RESPONSE_HOLD");
					eleWOHoldType.setAttribute("Status", "1300");
					eleWOHoldType.setAttribute("ReasonText",
							"TRACS_ASYNC_UPDATE");

					// The same input document is sent again, so this modifyWorkOrder call also
					// carries the audit element and the status attributes used above, together
					// with the new TRACS_RESPONSE_HOLD hold.
					CommonUtil.invokeAPI(aEnvironment,
							"modifyWorkOrder",
							aInputDoc);

					CommonUtil.invokeService(aEnvironment,
							"HDCloseAlertWO_PendingApproval", aInputDoc);
				} else if (strBaseDropStatus.equals("1100.610")
						|| strBaseDropStatus.equals("1100.620")
						|| strBaseDropStatus.equals("1100.630")
						|| strBaseDropStatus.equals("1100.640")) {
					// This branch writes into the input's Extn element, so such a request must
					// carry an Extn child.
					eleWorkOrderExtn
							.setAttribute(
									"ExtnExternalWorkOrderStatus",
									strBaseDropStatus);
					eleWorkOrderExtn
							.setAttribute(
									"ExtnExternalWorkOrderStatusDesc",
									strBaseDropStatusDesc);

					Element eleWOHoldTypes = XMLUtil.createChild(eleWorkOrder,
							"WorkOrderHoldTypes");
					Element eleWOHoldType = XMLUtil.createChild(
							eleWOHoldTypes, "WorkOrderHoldType");
					eleWOHoldType.setAttribute("HoldType",
							"TRACS_RESPONSE_HOLD");
					eleWOHoldType.setAttribute("Status", "1300");
					eleWOHoldType.setAttribute("ReasonText",
							"TRACS_ASYNC_UPDATE");

					CommonUtil.invokeAPI(aEnvironment,
							"modifyWorkOrder",
							aInputDoc);
				}
			} else if ("SUBMITTED_AND_APPROVED.7001.ex"
					.equals(strTranId)) {
				myAccountFlag = true;

				debug("INVOKEING :updateWOStatus Method for SUBMITTED_AND_APPROVED.7001.ex::::::::::with Ststus  :::::::=1100.500.10");
				updateWOStatus(aEnvironment, strWorkOrderKey,
						"SUBMITTED_AND_APPROVED.7001.ex",
						"1100.500.10");

			}

			else if ("READY_FOR_LOAD.7001.ex".equals(strTranId)) {
				// Each DMS progress transaction sets its own fixed status: ready for load
				// 1100.500.25, loading 1100.500.50, DMS loaded 1100.500.75, submitted and approved
				// 1100.500.10.
				myAccountFlag = true;

				debug("INVOKEING :updateWOStatus Method for READY_FOR_LOAD.7001.ex ::::with status:: =1100.500.25");
					updateWOStatus(aEnvironment, strWorkOrderKey,
							"READY_FOR_LOAD.7001.ex",
							"1100.500.25");
				}
				
			else if ("LOADING.7001.ex".equals(strTranId)) {
				myAccountFlag = true;
				
				debug("INVOKEING :updateWOStatus Method for LOADING.7001.ex ::::::::with status:: =1100.500.50");
				updateWOStatus(aEnvironment, strWorkOrderKey,
						"LOADING.7001.ex",
						"1100.500.50");
			}
			else if ("DMS_LOADED.7001.ex".equals(strTranId)) {
				myAccountFlag = true;
				
				debug("INVOKEING :updateWOStatus Method for DMS_LOADED.7001.ex ::::::::::with Ststus  :::::::=1100.500.75");
				updateWOStatus(aEnvironment, strWorkOrderKey,
						"DMS_LOADED.7001.ex",
						"1100.500.75");

			}

			// Route publish from DMS
			else if ("ROUTE_PUBLISH".equals(strTranId)) {
				HDProcessRoutePublishFromDMSAPI hdProcessRoutePublishFromDMSAPI = new HDProcessRoutePublishFromDMSAPI();
				hdProcessRoutePublishFromDMSAPI.ProcessRoutePublishFromDMS(
						aEnvironment, aInputDoc);
				myAccountFlag = true;
			}

			else {

				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20063");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append(", TranId = " + strTranId);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}

			// The work order is recalled after the dispatch so the returned document and the
			// related-work-order check below see the updated state. On the Appointment path this
			// is a second recall.
			HDWorkOrderRecall recall = new HDWorkOrderRecall();
			docReturn = recall.recallWO(aEnvironment, docInWOList);
			
			NodeList RelatedWOList = XPathUtil.getNodeList(docReturn, "WorkOrder/Extn/HDRelatedWorkOrderList/HDRelatedWorkOrder");

			if ( RelatedWOList.getLength() > 0)
			{

				for (int i=0; i < RelatedWOList.getLength(); i++)
				{
					Element RelatedWONode = (Element) RelatedWOList.item(i);
					String strInboxStatus = RelatedWONode.getAttribute("Status");
					String strRelatedWONo = RelatedWONode.getAttribute("RelatedWorkOrderNo");
					Document getExceptionListOpDoc = null ;
					Document getNoFulFillLocWLOpDoc = null ;
					// On the delivery path only related work orders in status 1100 set
					// RelatedWONo. Each of the two alerts is raised only when no Inbox of that
					// exception type exists for the related work order.
					if (strInboxStatus.equals("1100"))
					{
						aEnvironment.setTxnObject("RelatedWONo", strRelatedWONo);

						if(!YFCCommon.isStringVoid(strRelatedWONo))
						{
							getExceptionListOpDoc = getExceptionList(aEnvironment,
									"NO_DELIVERY_DATE","HD_DS_WORK_LIST_QUEUE",strRelatedWONo);
						}
						// If no "NO_DELIVERY_DATE" exception exist, then raise it
						if (getExceptionListOpDoc.getElementsByTagName("Inbox").getLength() == 0)
						{
							//Called the service
							CommonUtil.invokeService(aEnvironment, "RaiseAlertWO_NoDelDateForCusWO", docReturn);
						}
						// If no "NO_FULFILLMENT_LOCATION" exception exists, then raise it
						if (!YFCCommon.isStringVoid(strRelatedWONo))
						{

							getNoFulFillLocWLOpDoc = getExceptionList(aEnvironment, 
									"NO_FULFILLMENT_LOCATION", "HD_DS_WORK_LIST_QUEUE",strRelatedWONo);
						}

						if (getNoFulFillLocWLOpDoc.getElementsByTagName("Inbox").getLength() == 0)
						{
							// Service to Raise alerts
							CommonUtil.invokeService(aEnvironment, "RaiseAlertWO_NoFulFillmentLocationForCusWO", docReturn);

						}
					}
				}
			}

		// The flag is set by the DMS loading transactions, IN_TRANSIT, ATTEMPTED with delivery
		// lines, and ROUTE_PUBLISH. The update message is then posted once here; the Appointment,
		// attribute and address branches post their own.
		if (myAccountFlag == true)
		{
			// Post the work order update message
			Document inputPostService = XMLUtil.createDocument("WorkOrder");
			Element elePostService = inputPostService.getDocumentElement();
			elePostService.setAttribute("WorkOrderNo", strWorkOrderNo);
			
			CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);
			}

		debug("updateWO method -Ends");
		return docReturn;
	}

		// Custom work order
		Element eleGetCustomWO = (Element) XPathUtil.getNode(
				eleOutGetCustomWOList,
				"//HDRelatedWorkOrderList/HDRelatedWorkOrder"
						+ "[@RelatedWorkOrderNo='" + strWorkOrderNo + "']");

		// For an appointment, remember a custom work order status of 1100 or 1100.650
		if (aEnvironment.getTxnObject("Appointment") != null && !aEnvironment.getTxnObject("Appointment").equals("") && aEnvironment.getTxnObject("Appointment").equals("Y")) {
			String status = eleGetCustomWO.getAttribute("Status");
			if (status != null && !status.equals("") && (status.equals("1100") || status.equals("1100.650"))) {
				aEnvironment.setTxnObject("STATUS_OF_WORK_ORDER", status);
			}
		}

		NodeList nlWOProdDelList = aInputDoc
				.getElementsByTagName("WorkOrderProdDelivery");
		int iWOProdDelCount = nlWOProdDelList.getLength();
		// Copy the host order line reference to each input line
		for (int i = 0; i < iWOProdDelCount; i++) {
			Element eleInWOProdDel = (Element) nlWOProdDelList.item(i);

			String strLineNo = eleInWOProdDel
					.getAttribute("LineNo");
			if (null != docOutGetCustomWOList
					&& docOutGetCustomWOList.getDocumentElement()
							.hasChildNodes()) {
				Element eleOutWOProdDelivery = (Element) XPathUtil
						.getXpathNode(
								docOutGetCustomWOList,
								"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='"
										+ strLineNo + "']");
				if (null != eleOutWOProdDelivery) {
					// The custom list stores the reference as HostOrderLineReference; it is copied
					// onto the input line under the Extn name used by the delivery path.
					String strExtnHostOrderLine = eleOutWOProdDelivery
							.getAttribute("HostOrderLineReference");
					Element eleInProdDelExtn = XMLUtil
							.getChildElement(eleInWOProdDel,
									"Extn", true);
					eleInProdDelExtn
							.setAttribute(
									"ExtnHostOrderLineReference",
									strExtnHostOrderLine);
				}
			}

		}

		// The custom path applies the whole update through updateCustomWO, with no TransactionId
		// dispatch and no final update message.
		updateCustomWO(aEnvironment,
				aInputDoc, docOutGetCustomWOList, strExtnModifySrcRef, strUserId);

		// Recall the work order
		HDWorkOrderRecall recall = new HDWorkOrderRecall();
		docReturn = recall.recallWO(aEnvironment, docInWOList);


		NodeList RelatedWOList = XPathUtil.getNodeList(docReturn, "WorkOrder/Extn/HDRelatedWorkOrderList/HDRelatedWorkOrder");

		if ( RelatedWOList.getLength() > 0)
		{

			for (int i=0; i < RelatedWOList.getLength(); i++)
			{
				Element RelatedWONode = (Element) RelatedWOList.item(i);
				String strInboxStatus = RelatedWONode.getAttribute("Status");
				String strRelatedWONo = RelatedWONode.getAttribute("RelatedWorkOrderNo");
				Document getExceptionListOpDoc = null ;
				Document getNoFulFillLocWLOpDoc = null ;
				// Unlike the delivery path, RelatedWONo is set for every related work order here,
				// not only for those in status 1100.
				aEnvironment.setTxnObject("RelatedWONo", strRelatedWONo);

				if (strInboxStatus.equals("1100"))
				{


					if(!YFCCommon.isStringVoid(strRelatedWONo))
					{
						getExceptionListOpDoc = getExceptionList(aEnvironment,
								"NO_DELIVERY_DATE","HD_DS_WORK_LIST_QUEUE",strRelatedWONo);
					}
					// If no "NO_DELIVERY_DATE" exception exist, then raise it
					if (getExceptionListOpDoc.getElementsByTagName("Inbox").getLength() == 0)
					{
						//Called the service
						CommonUtil.invokeService(aEnvironment, "RaiseAlertWO_NoDelDateForCusWO", docReturn);
					}
					// If no "NO_FULFILLMENT_LOCATION" exception exists, then raise it
					if (!YFCCommon.isStringVoid(strRelatedWONo))
					{

						getNoFulFillLocWLOpDoc = getExceptionList(aEnvironment,
								"NO_FULFILLMENT_LOCATION", "HD_DS_WORK_LIST_QUEUE",strRelatedWONo);
					}

					if (getNoFulFillLocWLOpDoc.getElementsByTagName("Inbox").getLength() == 0)
					{
						// Service to Raise alerts
						CommonUtil.invokeService(aEnvironment, "RaiseAlertWO_NoFulFillmentLocationForCusWO", docReturn);

					}
				}

			}
		}

		return docReturn;
	}
}
