package com.lanladex.sterling.returnworkorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Sends a return work order to TRACS for capacity reservation. By the response it moves the order
 * to dispatch approved or rejected, or raises an alert and counts a retry.
 */
public class HDResponceForReturnFromTracs extends HDBaseCustomAPI{

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDResponceForReturnFromTracs.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	
	
	public Document getResponseFromTracs(YFSEnvironment aEnvironment, Document docInput) throws Exception {
		debug("Input to getResponseFromTracs\t : " +XMLUtil.getXMLString(docInput));
		
		debug("getResponseFromTracs method starts");
		
		//get api name
		String strRootElement = docInput.getDocumentElement().getNodeName();
		
		// "//WorkOrder" takes the first WorkOrder anywhere in the input, including the root
		// element itself.
		Element eleWorkOrder = (Element) XPathUtil.getXpathNode(docInput, "//WorkOrder");

		//check retry flag
		String strRetryFlag = "Y";
		
		// Only a MonitorConsolidation input is gated by the retry interval; any other root always
		// calls TRACS.
		if (strRootElement.equals("MonitorConsolidation")) 
			strRetryFlag = getRetryFlag(aEnvironment, eleWorkOrder);
		
		Document docReturn = null;
		
		if (strRetryFlag.equals("Y")) 
		{
			String strStatus = eleWorkOrder.getAttribute("Status");
			//Prepare input doc for TRACS input
			Document docInTracs = formInput(eleWorkOrder);
			
			//getTRACS response
			Document docOutTracs = getTracsResponse(aEnvironment, docInTracs);
			// Defaults to "1", so a missing URL, an empty response or a response without
			// CapacityReservationResponse rejects the work order. A present element without
			// ResponseType gives an empty string, which takes the alert branch instead.
			String strResponseType = "1";
			if(!YFCElement.isVoid(docOutTracs)){
				Element eleOutTracs = docOutTracs.getDocumentElement();
				if(null != eleOutTracs){
					Element eleResponse = XMLUtil.getChildElement(eleOutTracs, "CapacityReservationResponse");
					if(null != eleResponse){
						strResponseType = eleResponse.getAttribute("ResponseType");
					}
				}
			}
			// A copy of the work order under a fresh WorkOrder root, used as the alert service
			// input.
			Document inDocForWorkList = XMLUtil.createDocument("WorkOrder");
			Element eleInDocForWorkList = inDocForWorkList.getDocumentElement();
			XMLUtil.copyElement(inDocForWorkList, eleWorkOrder, eleInDocForWorkList);

			//response type 0 approves, 1 rejects, anything else raises an alert
			if ((strResponseType.equals("0")) && (strStatus.equals("1100.400") || strStatus.equals("1100.425"))) 
			{
				// Only this approval path sets docReturn; every other outcome returns null.
				docReturn = updateRetWOStatusToDisAppro(aEnvironment, eleWorkOrder);
			}
				else if(strResponseType.equals("1")) 
				{
					//change to rejected status
					updateRetWOStatusToRejected(aEnvironment, eleWorkOrder);
				}
			else
			{
				// A "0" with a status other than 1100.400 or 1100.425 also lands here, so it
				// raises an alert but, being "0", is neither checked nor counted as a retry.
				if(strRootElement.equals("MonitorConsolidation"))
					CommonUtil.invokeService(aEnvironment, "HDSendToTracsAlert", inDocForWorkList);
			}
			
			//check retry count if root element is MonitorConsolidation and Tracs Response types are not '0' and '1'
			if(strRootElement.equals("MonitorConsolidation") && (!strResponseType.equals("0") ) && (!strResponseType.equals("1"))) 
			{
				// Runs before updateNoOfRetries, so checkRetries compares the count stored before
				// this attempt.
				checkRetries(aEnvironment, eleWorkOrder, strResponseType);
			}
					
			//call method to update numberOfRetries
			if(strRootElement.equals("MonitorConsolidation") && (!strResponseType.equals("0") ) && (!strResponseType.equals("1"))) 
			{
				updateNoOfRetries(aEnvironment, eleWorkOrder);
			}
			
		}
		
		debug("getResponseFromTracs method ends");
		
		return docReturn;
	}
	
	/* This method is used check whether the retry interval has passed or not
	 * @Param : aEnvironment , eleWorkOrder
	 * @return : flag as "Y" if retry should be attempted else return "N"
	 */
	private String getRetryFlag(YFSEnvironment aEnvironment, Element eleWorkOrder) throws Exception{
		// Returns "Y" only when all of these hold: a RETWO_RETRY_INTERVAL code exists,
		// ExtnApprovedDate is set, the current retry has a non-empty interval, and that many
		// seconds have passed since ExtnApprovedDate. Anything else gives "N".
		debug("getRetryFlag method starts");
		Element eleWorkOrderExtn = XMLUtil.getChildElement(eleWorkOrder, "Extn");
		String strNoOfRetries = eleWorkOrderExtn.getAttribute("ExtnNumberOfRetries");
		String enterprizeCode = eleWorkOrder.getAttribute("EnterpriseCode");
		String strRetryFlag = "N";
		
		//get CommonCodeList for RETWO_RETRY_INTERVAL
		//prepare input document
		Document docIngetCommonCodeList = XMLUtil.createDocument("CommonCode");
		docIngetCommonCodeList.getDocumentElement().setAttribute("CodeType", "RETWO_RETRY_INTERVAL");
		docIngetCommonCodeList.getDocumentElement().setAttribute("OrganizationCode", enterprizeCode);

		//call common api for getCommonCodeList
		Document docOutGetCommonCodeList = CommonUtil.invokeAPI(aEnvironment,"getCommonCodeList", docIngetCommonCodeList);
		Element eleOutCommonCode = XMLUtil.getChildElement(docOutGetCommonCodeList.getDocumentElement(), "CommonCode");
		if(eleOutCommonCode != null)
		{
			String strCodeValue = eleOutCommonCode.getAttribute("CodeValue");
			// CodeValue holds hours per retry separated by "-". With "1-2-4", retry count 0 waits
			// 3600 s, 1 waits 7200 s and 2 waits 14400 s.
			String[] temp = strCodeValue.split("-");
			
			double dbInterval = 0.0;
			// interval in hours for the current retry, converted to seconds; only the first 3 retries have one
			if(Integer.parseInt(strNoOfRetries) <3 && Integer.parseInt(strNoOfRetries) < temp.length)
			{
				if(!temp[Integer.parseInt(strNoOfRetries)].isEmpty())
				{
					dbInterval = Double.parseDouble(temp[Integer.parseInt(strNoOfRetries)]) * 3600;
				}
			}
			
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Date dtCurrentDate = new Date();
			String strExtnApprovedDate = eleWorkOrderExtn.getAttribute("ExtnApprovedDate");
			if(strExtnApprovedDate.length()>0){
				Date dtExtnApprovedDate = dateFormat.parse(eleWorkOrderExtn.getAttribute("ExtnApprovedDate"));
				
				// Convert Date to Calendar
				Calendar calendar1 = Calendar.getInstance();
				Calendar calendar2 = Calendar.getInstance();
				calendar1.setTime(dtCurrentDate);
				if(!dateFormat.format(dtExtnApprovedDate).isEmpty())
				{
					calendar2.setTime(dtExtnApprovedDate);
				}
				// Get the represented date in milliseconds
				long milliseconds1 = calendar1.getTimeInMillis();
				long milliseconds2 = calendar2.getTimeInMillis();  
				
				// Calculate difference in milliseconds
				long diff = milliseconds1 - milliseconds2;

				// Calculate difference in seconds
				Double dbAge = Double.parseDouble(String.valueOf(diff / 1000));
	
				// Age is measured from ExtnApprovedDate, not from the previous attempt, and diff /
				// 1000 truncates, e.g. 7199999 ms counts as 7199 s. An interval of 0, from a retry
				// count of 3 or more or an empty segment, never allows a retry.
				if (dbInterval > 0.0 && dbAge >= dbInterval) 
				{
					strRetryFlag = "Y";
				}
			} 
		}
		
		debug("getRetryFlag method ends");
		return strRetryFlag;
	}
	
	/*This method is used to check retry count
	 * @param1 : aEnvironment(YFSEnvironment)
	 * @param2 : eleWorkOrder(input workorder)
	 */
	private String checkRetries(YFSEnvironment aEnvironment, Element eleWorkOrder, String strResponseType) throws Exception {
		// Rejects the work order when this failed attempt is the last one allowed. With
		// RET_WO_RETRIES = 3, a stored ExtnNumberOfRetries of 2 triggers rejection. Always returns
		// null.
		debug("checkRetries method starts");
		String strNoOfRetries = XMLUtil.getChildElement(eleWorkOrder, "Extn").getAttribute("ExtnNumberOfRetries");
		String enterprizeCode = eleWorkOrder.getAttribute("EnterpriseCode");
		
		//get CommonCodeList for RET_WO_RETRIES
		//prepare input document
		Document docIngetCommonCodeList = XMLUtil.createDocument("CommonCode");
		docIngetCommonCodeList.getDocumentElement().setAttribute("CodeType", "RET_WO_RETRIES");
		docIngetCommonCodeList.getDocumentElement().setAttribute("OrganizationCode", enterprizeCode);

		//call common api for getCommonCodeList
		Document docOutGetCommonCodeList = CommonUtil.invokeAPI(aEnvironment,"getCommonCodeList", docIngetCommonCodeList);
		Element eleOutCommonCode = XMLUtil.getChildElement(docOutGetCommonCodeList.getDocumentElement(), "CommonCode");
		if(eleOutCommonCode != null)
		{
			String strCodeValue = eleOutCommonCode.getAttribute("CodeValue");
			if((Integer.parseInt(strNoOfRetries) == (Integer.parseInt(strCodeValue)-1)) && !strResponseType.equals("0") && !strResponseType.equals("1"))
			{				
				updateRetWOStatusToRejected(aEnvironment, eleWorkOrder);	
			}
		}
		
		debug("checkRetries method ends");
		return null;
	}
	
	
	/*This method is used to update Return work-order status to Rejected
	 * @param1 : aEnvironment(YFSEnvironment)
	 * @param2 : eleWorkOrder(input work order)
	 */
	private Document updateRetWOStatusToRejected(YFSEnvironment aEnvironment, Element eleWorkOrder) throws Exception {
		// Drops the work order to 1100.450 through DISPATCH_REJECTED.7001.ex, located by
		// WorkOrderNo, EnterpriseCode and NodeKey.
		debug("updateRetWOStatusToRejected method starts");
		String strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
		String strNodeKey = eleWorkOrder.getAttribute("NodeKey");
		String strEnterCode = eleWorkOrder.getAttribute("EnterpriseCode");
		
		// prepare input for changeWorkOrderStatus
		Document docIn = XMLUtil.createDocument("WorkOrder");
		Element eleIn = docIn.getDocumentElement();
		eleIn.setAttribute("WorkOrderNo", strWorkOrderNo);
		eleIn.setAttribute("EnterpriseCode", strEnterCode);
		eleIn.setAttribute("NodeKey", strNodeKey);
		eleIn.setAttribute("BaseDropStatus", "1100.450");
		eleIn.setAttribute("TransactionId", "DISPATCH_REJECTED.7001.ex");

		//invoke changeWorkOrderStatus
		Document docOut = CommonUtil.invokeAPI(aEnvironment, "changeWorkOrderStatus", docIn);
		
		debug("updateRetWOStatusToRejected method ends");
		return docOut;
	}
	

	/*This method is used to update Return work-order status to Dispatch Approved
	 * @param1 : aEnvironment(YFSEnvironment)
	 * @param2 : eleWorkOrder(input work order)
	 */
	private Document updateRetWOStatusToDisAppro(YFSEnvironment aEnvironment, Element eleWorkOrder) throws Exception {
		// Moves the work order to 1100.500 through DISPATCH_APPROVED.7001.ex, then hands the
		// changeWorkOrderStatus output to HDCloseSendToTracsAlert to close the alerts.
		debug("updateRetWOStatusToDisAppro method starts");
		String strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
		String strNodeKey = eleWorkOrder.getAttribute("NodeKey");
		String strEnterCode = eleWorkOrder.getAttribute("EnterpriseCode");
		
		// prepare input for changeWorkOrderStatus
		Document docIn = XMLUtil.createDocument("WorkOrder");
		Element eleIn = docIn.getDocumentElement();
		eleIn.setAttribute("WorkOrderNo", strWorkOrderNo);
		eleIn.setAttribute("EnterpriseCode", strEnterCode);
		eleIn.setAttribute("NodeKey", strNodeKey);
		eleIn.setAttribute("BaseDropStatus", "1100.500");
		eleIn.setAttribute("TransactionId", "DISPATCH_APPROVED.7001.ex");

		//invoke changeWorkOrderStatus
		Document docOut = CommonUtil.invokeAPI(aEnvironment, "changeWorkOrderStatus", docIn);
		
		//call service to close the alerts
		CommonUtil.invokeService(aEnvironment, "HDCloseSendToTracsAlert", docOut);
		
		
		debug("updateRetWOStatusToDisAppro method ends");
		return docOut;
	}
	
	/*This method is used to update no of ExtnNumberOfRetries
	 * @param1 : aEnvironment(YFSEnvironment)
	 * @param2 : eleWorkOrder(input workorder)
	 */
	
	public void updateNoOfRetries(YFSEnvironment aEnvironment, Element eleWorkOrder) throws Exception {
		// Writes ExtnNumberOfRetries + 1 by WorkOrderKey, e.g. 2 becomes 3. The modifyWorkOrder
		// input carries only the key and the new count. Without an Extn element nothing is
		// updated.
		debug("updateNoOfRetries method starts");
		int iNumberOfRetriesOld = 0;
		
		Element eleWorkOrderExtn = XMLUtil.getChildElement(eleWorkOrder, "Extn");
		if(!XMLUtil.isVoid(eleWorkOrderExtn)){
			iNumberOfRetriesOld = Integer.parseInt(eleWorkOrderExtn.getAttribute("ExtnNumberOfRetries"));
			String strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");
			
			//prepare input doc for modifyWorkOrder with ExtnNumberOfRetries
			Document docInmodifyWorkOrder = XMLUtil.createDocument("WorkOrder");
			Element eleInmodifyWorkOrder = docInmodifyWorkOrder.getDocumentElement();
	        Element eleInmodifyWorkOrderExtn = XMLUtil.createChild(eleInmodifyWorkOrder, "Extn");
			
			//call modifyWorkOrder to update No of retries +1
			eleInmodifyWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
			eleInmodifyWorkOrderExtn.setAttribute("ExtnNumberOfRetries", String.valueOf(iNumberOfRetriesOld+1));
			debug("Input to modifyWorkOrder API: " + XMLUtil.getXMLString(docInmodifyWorkOrder));
			CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInmodifyWorkOrder);

		}
		debug("updateNoOfRetries method ends");

	}
	
	
	/*This method is used to form the input TracsXML
	 * @param1 : eleWorkOrder(input workorder)
	 */
	private Document formInput(Element eleWorkOrder) throws Exception {
		// Prepare input for TRACS
		// 1. create root
		Document docInTracs = XMLUtil.createDocument("WorkOrders");
		// The TRACS request is a WorkOrders root with SubmissionType ADD around a full copy of the
		// work order.
		Element eleIn = docInTracs.getDocumentElement();
		eleIn.setAttribute("SubmissionType", "ADD");
		// 2. create WorkOrder element
		Element eleWorkOrderIn = XMLUtil.createChild(eleIn, "WorkOrder");
		XMLUtil.copyElement(docInTracs, eleWorkOrder, eleWorkOrderIn);
		return docInTracs;
	}
	
	private void debug(String aMsg)
	{
		// The flag is read once at class load, so a log level changed later is not picked up.
		if (mIsDebugEnabled)
		{
			mLogger.debug(aMsg);
		}			
	}
	
	/**
	 * Returns null when the URL property is unset or the post returns null; the caller reads that
	 * as a rejection.
	 */
	private Document getTracsResponse(YFSEnvironment aEnvironment, Document docInTracs) throws Exception
	{
		debug("getTracsResponse input : " + XMLUtil.getXMLString(docInTracs));
		Document docOutTracs = null;
		String requestString = null;
		String responseString=null;
		String url = HDSourcingUtil.getProperty(aEnvironment, "HD.STERLING.GET_TRACS.WEBSERVICE.URL");
		
		if(url!=null && null!=docInTracs)
		{
			requestString = XMLUtil.getXMLString(docInTracs);
			responseString = HDSourcingUtil.callPostMethod(aEnvironment, requestString, url);
			debug("getShipToAddressGPSCoord responseString : " + responseString);
			
			if(responseString!=null)
			{	
				docOutTracs = XMLUtil.getDocument(responseString);
				
			} 
		} 
		return docOutTracs;
	}
}
