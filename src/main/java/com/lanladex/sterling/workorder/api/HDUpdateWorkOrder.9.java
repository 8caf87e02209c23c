package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.pick.api.HDHandleMultiplePickNotifications;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDUpdateWorkOrder extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDUpdateWorkOrder.class);
	/**
	 * The debug flag is read once when the class loads, so a later change to the log level does
	 * not affect debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * Resets ExtnNumberOfRetries of the work order to 0.
	 * @param aEnvironment
	 * @param eleWorkOrder
	 * @throws Exception
	 */
	private void resetNoOfRetries(YFSEnvironment aEnvironment, Element eleWorkOrder) throws Exception {
		debug("resetNoOfRetries method -Starts");

		// get the workOrderExtn element
		Element eleWorkOrderExtn = XMLUtil.getChildElement(eleWorkOrder,"Extn");

		// Check if the Extn element is missing
		if (XMLUtil.isVoid(eleWorkOrderExtn)) {
			debug("resetNoOfRetries method -Ends");
			return;
		}

		// get the WorkOrderKey
		String strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");

		// populate input document for changing WO table
		Document docInmodifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInmodifyWorkOrder = docInmodifyWorkOrder.getDocumentElement();
		Element eleInmodifyWorkOrderExtn = XMLUtil.createChild(eleInmodifyWorkOrder, "Extn");
		eleInmodifyWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
		
		eleInmodifyWorkOrderExtn.setAttribute("ExtnNumberOfRetries", "0");
				
		// invoke modifyWorkOrder API
		debug("Input to modifyWorkOrder API: " + docInmodifyWorkOrder);

		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInmodifyWorkOrder);
		debug("resetNoOfRetries method -Ends");
	}


	/**
	 * This method determines ExtnWOAlertTS for the work order when it is approved and
	 * sets it to the ExtnWOAlertTS field of the work order
	 * @param aEnvironment
	 * @param eleWorkOrder
	 * @return
	 * @throws Exception
	 */
	public Document updateApprovedDate(YFSEnvironment aEnvironment, Element eleWorkOrder) throws Exception {
		debug("updateApprovedDate method -Starts");

		// get the workOrderExtn element
		Element eleWorkOrderExtn = XMLUtil.getChildElement(eleWorkOrder,"Extn");

		// Check if the Extn element is present
		Document docOut=null;
		// Without an Extn child nothing is changed and null is returned.
		if (!XMLUtil.isVoid(eleWorkOrderExtn)) {
			// ExtnNumberOfRetries must be present and an integer, because an empty attribute makes
			// parseInt throw.
			Integer iExtnNoOfRetries=Integer.parseInt(eleWorkOrderExtn.getAttribute("ExtnNumberOfRetries"));
			Integer iCodeValue = null;
			//call getApprovedDate method for calculating ExtnWOAlertTS date
			String strExtnWOAlertTS = getApprovedDate(aEnvironment, iExtnNoOfRetries);
			//fetch codeValue from Common Code for DEL_WO_RETRIES
			HDHandleMultiplePickNotifications commomCode = new HDHandleMultiplePickNotifications();
			Document docIngetCommonCodeList = commomCode.getInputForCommonCode("DEL_WO_RETRIES");
			Document docOutGetCommonCodeList = CommonUtil.invokeAPI(aEnvironment, "getCommonCodeList", docIngetCommonCodeList);
			if (docOutGetCommonCodeList != null){
				Element eleOutGetCommonCodeList = docOutGetCommonCodeList.getDocumentElement(); 
				Element eleOutCommonCode = XMLUtil.getChildElement(eleOutGetCommonCodeList, "CommonCode");
				iCodeValue=Integer.parseInt(eleOutCommonCode.getAttribute("CodeValue"));
			}
			// get the WorkOrderKey
			String strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");

			// populate input document for changing WO table
			Document docInmodifyWorkOrder = XMLUtil.createDocument("WorkOrder");
			Element eleInmodifyWorkOrder = docInmodifyWorkOrder.getDocumentElement();
			Element eleInmodifyWorkOrderExtn = XMLUtil.createChild(eleInmodifyWorkOrder, "Extn");
			eleInmodifyWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
			eleInmodifyWorkOrderExtn.setAttribute("ExtnWOAlertTS", strExtnWOAlertTS);

			// invoke modifyWorkOrder API
			debug("Input to modifyWorkOrder API: " + docInmodifyWorkOrder);

			docOut=CommonUtil.invokeAPI(aEnvironment, "/global/template/api/changeWorkOrderStatus.xml", "modifyWorkOrder", docInmodifyWorkOrder);
		}
		debug("updateApprovedDate method -Ends");
		return docOut;
	}
	
	/**
	 * This method determines ExtnWOAlertTS for the work order after delivery confirmation and
	 * sets it to the ExtnWOAlertTS field of the work order
	 * @param aEnvironment
	 * @param eleWorkOrder
	 * @return
	 * @throws Exception
	 */
	public String updateExtnWOAlertTSForSterlingDelConf(YFSEnvironment aEnvironment, Element eleWorkOrder) throws Exception {
		debug("updateExtnWOAlertTSForSterlingDelConf method -Starts");

		// The value written is whatever the common code lookup returns, and the same string is
		// handed back to the caller.
		String strExtnWOAlertTS = getExtnWOAlertTSForDelConf(aEnvironment);
		
		// get the WorkOrderKey
		String strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");

		// populate input document for changing WO table
		Document docInmodifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInmodifyWorkOrder = docInmodifyWorkOrder.getDocumentElement();
		Element eleInmodifyWorkOrderExtn = XMLUtil.createChild(eleInmodifyWorkOrder, "Extn");
		eleInmodifyWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
		eleInmodifyWorkOrderExtn.setAttribute("ExtnWOAlertTS", strExtnWOAlertTS);

		// invoke modifyWorkOrder API
		debug("Input to modifyWorkOrder API: " + docInmodifyWorkOrder);

		CommonUtil.invokeAPI(aEnvironment, "/global/template/api/changeWorkOrderStatus.xml", "modifyWorkOrder", docInmodifyWorkOrder);
		debug("updateExtnWOAlertTSForSterlingDelConf method -Ends");
		
		return strExtnWOAlertTS;
	}


	/**
	 * This method adds a custom status audit record for the work order. The old status date
	 * is taken from the last audit record with the new status, or the current date if none exists.
	 * 
	 * @param aEnvironment
	 * @param strWorkOrderKey
	 * @param strWorkOrderNo
	 * @param strOldStatus
	 * @param strNewStatus
	 * @param strTranID
	 * @param strUserId
	 * @throws Exception
	 */
	public void updateCustomStatusAudit(YFSEnvironment aEnvironment, String strWorkOrderKey, String strWorkOrderNo,String strOldStatus,
			String strNewStatus, String strTranID, String strUserId) throws Exception {

		debug("updateCustomStatusAudit method -Starts");

// Populate input to the service call
		
		Document docInStatusAudit = XMLUtil.createDocument("HDWoStatusAudit");
		Element eleInStatusAudit = docInStatusAudit.getDocumentElement();
		
		Date sysDate = new Date();

	    // This timestamp is local time without a zone, precise to the second.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	    String strYFCDate = sdf.format(sysDate);
	    String dateString = strYFCDate.toString();
	    
		//Adding the call for the custom API for getting the previous status date
	    Document docIn = XMLUtil.createDocument("HDGetStatusAudit");
	    Element eleIn = docIn.getDocumentElement();
	    eleIn.setAttribute("RelatedWorkOrderKey", strWorkOrderKey);
	    eleIn.setAttribute("NewStatus", strNewStatus);
	    
	    
	    String strOldStatusDate = null;
	    Document docOutStatusAuditList = CommonUtil.invokeService(aEnvironment,
				"HDGetStatusAuditList", docIn);
	    Element eleOutStatusAuditList = docOutStatusAuditList.getDocumentElement();

		// OldStatusDate is the NewStatusDate of the first audit record that the
		// HDGetStatusAuditList service returns for this work order and new status.
		if(eleOutStatusAuditList.hasChildNodes()) {
			Element eleOutStatusAudit = XMLUtil.getChildElement(eleOutStatusAuditList, "HDWoStatusAudit");
			strOldStatusDate = eleOutStatusAudit.getAttribute("NewStatusDate");
		}

		// When no earlier record exists, OldStatusDate and NewStatusDate hold the same current
		// timestamp.
		if (null == strOldStatusDate || strOldStatusDate.length() == 0) {
			strOldStatusDate = dateString;

		}
		
		String strNewStatusDate = dateString;

		eleInStatusAudit.setAttribute("WorkOrderKey", strWorkOrderKey);
		eleInStatusAudit.setAttribute("WorkOrderNo", strWorkOrderNo);
		eleInStatusAudit.setAttribute("OldStatus", strOldStatus);
		eleInStatusAudit.setAttribute("NewStatus", strNewStatus);
		eleInStatusAudit.setAttribute("TransactionId", strTranID);
		eleInStatusAudit.setAttribute("OldStatusDate", strOldStatusDate);
		eleInStatusAudit.setAttribute("NewStatusDate", strNewStatusDate);
		eleInStatusAudit.setAttribute("AuditUserId", strUserId);
		
		CommonUtil
				.invokeService(
						aEnvironment,
						"HDCreateCustomStatusAudit",
						docInStatusAudit);
		
		debug("updateCustomStatusAudit method -Ends");
	}

	/**
	 * This method converts the loaded quantity (Loaded and IN_TRANSIT transactions) or the
	 * delivered quantity (DeliveryConfirmation transaction) of each line to the baby UOM
	 * quantity using the ExtnUOMConvQty of the order line.
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return
	 */
	public Document updateLineQtyToBaby(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{
		debug("updateLineQtyToBaby method -Starts");
		String strRootElement = aInputDoc.getDocumentElement().getNodeName();

		Element eleWorkOrder = null;
		// A WorkOrders wrapper is accepted, but only its first WorkOrder is used.
		if (strRootElement.equals("WorkOrders")) {
			eleWorkOrder = XMLUtil.getChildElement(aInputDoc.getDocumentElement(), "WorkOrder");
		} else {
			eleWorkOrder = aInputDoc.getDocumentElement();
		}

		String strTransactionId = eleWorkOrder.getAttribute("TransactionId");
		String strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
		String strEntCode = eleWorkOrder.getAttribute("EnterpriseCode");
		String strNodeKey = eleWorkOrder.getAttribute("NodeKey");

		Document docInWOList = XMLUtil.createDocument("WorkOrder");
		Element eleInWOList = docInWOList.getDocumentElement();
		eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
		eleInWOList.setAttribute("EnterpriseCode", strEntCode);
		eleInWOList.setAttribute("NodeKey", strNodeKey);

		Document docOutWORecall =	CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", docInWOList);
		
		debug("Checking for the Transaction id is IN_TRANSIT= IN_TRANSIT.7001.ex ::::::::::::::::::::" + XMLUtil.getXMLString(docOutWORecall));
		
		// Only Loaded, DeliveryConfirmation and IN_TRANSIT.7001.ex change quantities; any other
		// transaction, or an empty TransactionId, returns the input untouched.
		if (null == strTransactionId ||
				(!"Loaded".equals(strTransactionId) && 
						! "DeliveryConfirmation".equals(strTransactionId) 
						&& ! "IN_TRANSIT.7001.ex".equals(strTransactionId))) {
			debug("updateLineQtyToBaby method -Ends");
			return aInputDoc;
		}

		// This gathers WorkOrderProdDelivery elements from the whole input document, yet every
		// line is matched only against the single work order that was recalled above.
		NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery");
		int iWOCount = nlWOProdDelList.getLength();

		Element eleProdDel;
		for (int i = 0; i < iWOCount; i++) {
			eleProdDel = (Element) nlWOProdDelList.item(i);
			String strLineNo = eleProdDel.getAttribute("LineNo");			
			// Find the matching line in the recalled work order
			Element eleOutProdDelWO = (Element) XPathUtil.getNodeUsingCachedXPath(docOutWORecall, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo = '"+strLineNo+"']");

			// A line whose LineNo is not in the recalled work order is left unchanged.
			if (null != eleOutProdDelWO) {
				Element eleOutOrderLine = XMLUtil.getChildElement(eleOutProdDelWO, "OrderLine");
				Element eleOutOrderLineExtn = XMLUtil.getChildElement(eleOutOrderLine, "Extn");
				double dblExtnUOMConvQty = Double.valueOf(eleOutOrderLineExtn.getAttribute("ExtnUOMConvQty"));
				
				debug("Checking for the Transaction id is IN_TRANSIT= IN_TRANSIT.7001.ex ::::::::::::::::::::");
				
				//ExtnLoadedQty
				if("Loaded".equals(strTransactionId) || "IN_TRANSIT.7001.ex".equals(strTransactionId)) {
					// MAMA_QTY keeps the quantity from before the conversion, but there is one
					// slot per transaction, so with several converted lines only the last line's
					// value survives.
					Element eleProdDelExtn = XMLUtil.getChildElement(eleProdDel, "Extn");
					double dblExtnLoadedQty = Double.valueOf(eleProdDelExtn.getAttribute("ExtnLoadedQty"));

					// Convert to the baby quantity and round to two decimals
					if (dblExtnUOMConvQty > 0 && dblExtnUOMConvQty != 1) {
						//keep the original loaded quantity in the transaction
						aEnvironment.setTxnObject("MAMA_QTY", String.valueOf(dblExtnLoadedQty));
						// Worked example: ExtnLoadedQty 3 with ExtnUOMConvQty 2.5 gives 7.5, and 3
						// with 0.333 gives 0.999, which rounds to 1.0.
						dblExtnLoadedQty = dblExtnLoadedQty * dblExtnUOMConvQty;						
						dblExtnLoadedQty = Math.round(dblExtnLoadedQty * 100d) / 100d;    		
					}
					eleProdDelExtn.setAttribute("ExtnLoadedQty", String.valueOf(dblExtnLoadedQty));
				}
				else if("DeliveryConfirmation".equals(strTransactionId)) {
					//QuantityDelivered
					
					double dblQuantityDelivered = Double.valueOf(eleProdDel.getAttribute("QuantityDelivered"));

					// Convert to the baby quantity and round to two decimals
					if (dblExtnUOMConvQty > 0 && dblExtnUOMConvQty != 1) {
						//keep the original delivered quantity in the transaction
						aEnvironment.setTxnObject("MAMA_QTY", String.valueOf(dblQuantityDelivered));
						// Same rule as the loaded quantity: 4 delivered with ExtnUOMConvQty 0.25
						// becomes 1.0.
						dblQuantityDelivered = dblQuantityDelivered * dblExtnUOMConvQty;
						dblQuantityDelivered = Math.round(dblQuantityDelivered * 100d) / 100d;    		
					}
					eleProdDel.setAttribute("QuantityDelivered", String.valueOf(dblQuantityDelivered));
				}
			}
		}
		debug("updateLineQtyToBaby method -Ends");
		return aInputDoc;
	}

/**
 * 
 *  This method determines ExtnWOAlertTS for the work order after the delivery confirmation
 *  time frame. The time frame in minutes is defined in common code.
 *  
 * @param aEnvironment
 * @return
 * @throws Exception
 */
	public String getExtnWOAlertTSForDelConf(YFSEnvironment aEnvironment) throws Exception {
		debug("getExtnWOAlertTSForDelConf method -Starts");
		
		HDHandleMultiplePickNotifications commomCode = new HDHandleMultiplePickNotifications();
		Document docIngetCommonCodeList = commomCode.getInputForCommonCode("DELWO_CONFIRM_WINDOW");
		Document docOutGetCommonCodeList = CommonUtil.invokeAPI(aEnvironment, "getCommonCodeList", docIngetCommonCodeList);
		
		Element eleOutGetCommonCodeList = docOutGetCommonCodeList.getDocumentElement(); 
		
		Date dtExtnWOAlertTS = null;

		String strExtnWOAlertTS = null;
		
		// The method returns null when the DELWO_CONFIRM_WINDOW common code is not found. A
		// CodeValue that is empty or not an integer throws NumberFormatException.
		if (null != eleOutGetCommonCodeList && docOutGetCommonCodeList.hasChildNodes()){
			
			Element eleOutCommonCode = XMLUtil.getChildElement(eleOutGetCommonCodeList, "CommonCode");
			
			Integer iCodeValue=Integer.parseInt(eleOutCommonCode.getAttribute("CodeValue"));
			
			if(null!=iCodeValue){
				
				// CodeValue is in minutes. For example, 30 gives 1800 seconds, so a current time
				// of 10:00:00 yields 10:30:00.
				Integer iIntervalInSeconds = iCodeValue * 60;
				
				Date sysDate = new Date();

			    // Formatting and then re-parsing truncates the current time to whole seconds, so
			    // the alert timestamp carries no milliseconds.
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

			    String strYFCDate = sdf.format(sysDate);
			    String dateString = strYFCDate.toString();

			    Date dtSysDate = YFCDate.getYFCDate(dateString);
			    
				dtExtnWOAlertTS = CommonUtil.addToDate(dtSysDate, Calendar.SECOND, iIntervalInSeconds);
				strExtnWOAlertTS = sdf.format(dtExtnWOAlertTS);
			}
		}
		
		debug("getExtnWOAlertTSForDelConf method -Ends");
		return strExtnWOAlertTS;
	}

	
	/**
	 * This method sets the Extn field ExtnTracsMonitorTrigger of the work order to Y.
	 * @param aEnvironment
	 * @param strSterlingWOKey
	 * @return
	 * @throws Exception
	 */
	private Document updateFlagForCustomWO(YFSEnvironment aEnvironment,
			String strSterlingWOKey) throws Exception {
		debug("updateFlagForCustomWO method -Starts");
		Document docInmodifyWorkOrder = XMLUtil
				.createDocument("WorkOrder");
		Element eleInmodifyWorkOrder = docInmodifyWorkOrder
				.getDocumentElement();
		Element eleInmodifyWorkOrderExtn = XMLUtil.createChild(
				eleInmodifyWorkOrder, "Extn");
		eleInmodifyWorkOrder.setAttribute("WorkOrderKey",
				strSterlingWOKey);

		eleInmodifyWorkOrderExtn.setAttribute("ExtnTracsMonitorTrigger",
				"Y");

		// invoke modifyWorkOrder API
		debug("Input to modifyWorkOrder API: " + docInmodifyWorkOrder);

		// The changeWorkOrderStatus template shapes the returned document.
		Document docOut = CommonUtil.invokeAPI(aEnvironment,"/global/template/api/changeWorkOrderStatus.xml","modifyWorkOrder", docInmodifyWorkOrder);
		debug("updateFlagForCustomWO method -Ends");
		return docOut;
	}
	
	public Document updateWOStatus(YFSEnvironment aEnvironment,
			String strWorkOrderKey, String strworkOrderSchTranId,
			String strworkOrderSchDropStatus) throws Exception {

		debug("updateWOStatus method -Starts");
		Document docInStatus = XMLUtil.createDocument("WorkOrder");
		Element eleInStatus = docInStatus.getDocumentElement();
		
		Element WorkOrderStatusAudit = XMLUtil.createChild(eleInStatus, "WorkOrderStatusAudit");
		
		
		// The audit user is taken from the transaction object only when it is non-empty; otherwise
		// the WorkOrderStatusAudit child goes out with no attributes.
		String AuditUserId = (String) aEnvironment.getTxnObject("AuditUserId");
		
		if(! YFCCommon.isStringVoid(AuditUserId)) {
			WorkOrderStatusAudit.setAttribute("AuditUserId", AuditUserId);			
		}

		eleInStatus.setAttribute("WorkOrderKey", strWorkOrderKey);
		eleInStatus.setAttribute("TransactionId",
				strworkOrderSchTranId);
		eleInStatus.setAttribute("BaseDropStatus",
				strworkOrderSchDropStatus);
		// Status dependencies are ignored, so the move to BaseDropStatus is not checked against
		// the pipeline's transaction dependencies.
		eleInStatus.setAttribute("IgnoreTransactionDependencies", "Y");
		Document docOut = CommonUtil.invokeAPI(aEnvironment,
				"/global/template/api/changeWorkOrderStatus.xml",
				"changeWorkOrderStatus", docInStatus);
		debug("updateWOStatus method -Ends");
		return docOut;

	}
	
	public void raiseDeliveryAttemptedAlert(YFSEnvironment env
			, Element customWorkOrderEle) throws Exception{
		
		debug("raiseDeliveryAttemptedAlert method -Starts");
		String relatedWorkOrderKey = customWorkOrderEle.getAttribute("RelatedWorkOrderKey");
		String relatedWorkOrderNo = customWorkOrderEle.getAttribute("RelatedWorkOrderNo");
		String parentWorkOrderKey = customWorkOrderEle.getAttribute("SterlingWOKey");
		String orderHeaderKey = "";
		// OrderHeaderKey comes from the first HDRelatedWoProdDel found anywhere under the element,
		// and stays empty when there is none.
		Element relatedWoProdDel = (Element)customWorkOrderEle.getElementsByTagName("HDRelatedWoProdDel").item(0);
		if(null != relatedWoProdDel){
			orderHeaderKey = relatedWoProdDel.getAttribute("OrderHeaderKey");
		}
		Document inputDoc = XMLUtil.createDocument("WorkOrder");
		Element workOrder = inputDoc.getDocumentElement();
		workOrder.setAttribute("WorkOrderNo", relatedWorkOrderNo);
		workOrder.setAttribute("RelatedWorkOrderKey", relatedWorkOrderKey);
		workOrder.setAttribute("OrderHeaderKey", orderHeaderKey);
		// The SterlingWOKey of the custom work order is sent as WorkOrderKey, while the related
		// work order's number is sent as WorkOrderNo.
		workOrder.setAttribute("WorkOrderKey", parentWorkOrderKey);
		workOrder.setAttribute("CustomWorkOrder", "Y");
		workOrder.setAttribute("ExceptionType", "DELIVERY_ATTEMPTED");
		workOrder.setAttribute("QueueId", "HD_DS_WORK_LIST_QUEUE");

		HDDeliveryWorkOrderPublishWorkList instance = new HDDeliveryWorkOrderPublishWorkList();
		instance.createWorkList(env, inputDoc);
		debug("raiseDeliveryAttemptedAlert method -Ends");
	}
	
	/**
	 * This method stores the signature from the input through the HDCreateDeliverySignature service,
	 * keyed by RelatedWorkOrderKey for custom work orders and by WorkOrderKey otherwise.
	 * @param env
	 * @param strWorkOrderKey
	 * @param strSignatureBlob
	 * @param isCustomWO
	 * @throws Exception
	 */
	public void updateSigClob(YFSEnvironment env, String strWorkOrderKey, String strSignatureBlob, Boolean isCustomWO) throws Exception
	{
		debug("#####Inside updateSigClob Method");

		// Creating the docInput to invoke the Service HDCreateDeliverySignature in order to update the SignatureBlob 
		Document delSigInputDoc = XMLUtil.createDocument("HDConstants.HD_DELIVERY_SIGNATURE");
		Element eleSigInputEle = delSigInputDoc.getDocumentElement();
		eleSigInputEle.setAttribute("SignatureBlob", strSignatureBlob);
		// isCustomWO is unboxed here, so a null value throws NullPointerException.
		if (isCustomWO) {
			eleSigInputEle.setAttribute("RelatedWorkOrderKey", strWorkOrderKey);
		} else {
			eleSigInputEle.setAttribute("WorkOrderKey", strWorkOrderKey);
		}

		debug("#####Input XML to HDCreateDeliverySignature : "+XMLUtil.getXMLString(delSigInputDoc));
		// Invoking the service to update the table
		Document docOut = CommonUtil.invokeService(env,"HDCreateDeliverySignature", delSigInputDoc);
		debug("#####Output XML from HDCreateDeliverySignature : "+XMLUtil.getXMLString(docOut));

		debug(" updateSigClob Method ends");

	}//End of the method updateSigClob

	/**
	 * This method checks whether the current status is allowed for the given
	 * DMS pipeline transaction
	 * 
	 * @param transactionID
	 * @param currentStatus
	 * @return
	 */
	public boolean customDMSPipiline(String transactionID, String currentStatus)
			throws Exception {
		boolean response = false;

		// The map is rebuilt on every call.
		Map<String, List<String>> dmshm = new HashMap<String, List<String>>();

		List<String> subApprTranID = new ArrayList<String>();
		subApprTranID.add("1100");
		subApprTranID.add("1100.400");
		subApprTranID.add("1100.425");
		subApprTranID.add("1100.450");
		
		List<String> redy4LoadTranID = new ArrayList<String>();
		// Status 1100.500.10 is accepted by READY_FOR_LOAD, LOADING and DMS_LOADED, and each later
		// step adds one more allowed status.
		redy4LoadTranID.add("1100.500.10");

		List<String> loadingTranID = new ArrayList<String>();
		loadingTranID.add("1100.500.10");
		loadingTranID.add("1100.500.25");

		List<String> dmsLoadedTranID = new ArrayList<String>();
		dmsLoadedTranID.add("1100.500.10");
		dmsLoadedTranID.add("1100.500.25");
		dmsLoadedTranID.add("1100.500.50");

		dmshm.put("SUBMITTED_AND_APPROVED.7001.ex", subApprTranID);
		dmshm.put("READY_FOR_LOAD.7001.ex", redy4LoadTranID);
		dmshm.put("LOADING.7001.ex", loadingTranID);
		dmshm.put("DMS_LOADED.7001.ex", dmsLoadedTranID);
		// Each pipeline transaction maps to the current statuses from which it is allowed; an
		// unknown transaction, or a null one, yields false.
		List<String> values = dmshm.get(transactionID);

		if (values != null && values.contains(currentStatus)) {
			response = true;
		}

		return response;
	}
	
	/**
	 * This method always throws, using error code EXTN_20054 and a description that names the
	 * transaction and the work order number.
	 */
	public void notValidPickupStatus(String strTranId, String strStatus, String strWorkOrderNo ) throws Exception {
		YFSException y = new YFSException();
		y.setErrorCode("EXTN_20054");
		StringBuffer sbErrorDescSb = new StringBuffer();
		sbErrorDescSb.append(
				"Not valid pick up status for Transaction id = " + strTranId + "For WorkOrder No = "+ strWorkOrderNo);
		y.setErrorDescription(sbErrorDescSb.toString());
		YFCException ee = new YFCException(y);
		// The error is rethrown as a YFSException built from the XML error buffer, so the code and
		// description reach the caller in the platform's error format.
		throw new YFSException(ee.getXMLErrorBuf());
	}
	
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

	
	public void updateMainWO(YFSEnvironment aEnvironment, Document docInWOModify) throws Exception{
		boolean bolSkipRPCall = false;
		// Any non-null value under TRN_OBJ_SKIP_RP_CALL suppresses the DMS call; the value itself
		// is never read.
		if(null != aEnvironment.getTxnObject("TRN_OBJ_SKIP_RP_CALL")){
			bolSkipRPCall = true;
		}
		
		// An ADDRESS_UPDATE is saved with modifyWorkOrder
		Element eleWorkOrder = docInWOModify.getDocumentElement();
		// getAttribute returns an empty string rather than null for a missing attribute, so the
		// equalsIgnoreCase call below cannot throw.
		String strTranID = eleWorkOrder.getAttribute("TransactionId");
		String strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");

		// Only ADDRESS_UPDATE, in any letter case, is saved here, and it is saved before DMS is
		// called. For other transactions the input is not persisted by this method.
		if(strTranID.equalsIgnoreCase("ADDRESS_UPDATE")){
			CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInWOModify);
		}
		
		HDProcessCOMInitiatedSplit dmsRequest = new HDProcessCOMInitiatedSplit();
		if(!bolSkipRPCall){
			dmsRequest.callDMSSystem(aEnvironment,strWorkOrderNo);	
		}
	}
}
