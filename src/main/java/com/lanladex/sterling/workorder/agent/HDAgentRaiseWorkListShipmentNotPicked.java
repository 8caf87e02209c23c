/*
 * Selects work orders whose promised appointment end falls within a configured number of hours and
 * whose shipment is in status 1100 or 1100.70, then raises or extends a SHIPMENT_NOT_PICKED
 * exception for each. getJobs reads the hour window, row number and flow name from the criteria
 * document and fetches candidates through one of two database queries. It keeps only those that
 * pass shouldWorkListBeRaisedForWorkOrder, which checks the time window and then the shipment
 * status through isWorkOrderShipmentStatusEligible. executeJob receives each kept work order
 * document, looks up active exceptions of that type, and either raises an alert through a service
 * or, for custom work orders, adds the key to an existing exception. fetchNodeLocaleCode and
 * applyTimeZoneDiff are not called by the other methods here.
 */
package com.lanladex.sterling.workorder.agent;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDGetDataFromDB;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.japi.util.YCPBaseAgent;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCLocale;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDAgentRaiseWorkListShipmentNotPicked extends YCPBaseAgent{ 
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDAgentRaiseWorkListShipmentNotPicked.class);
	/**
	 * Captured once when the class loads, so a log level changed later is not seen by debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	@Override
	public List<Document> getJobs(YFSEnvironment env, Document docInDoc,
			Document lastMessage) {
		
		debug("Entering getJobs for HDAgentRaiseWorkListShipmentNotPicked" );
		
		String strNoOfHoursBeforeApmnt="";

		Element inpCritElem = docInDoc.getDocumentElement();
		Element oLastMessageElem = null;
		String sLastMsgKey               = null;
		String strRowNum="";
		strRowNum=docInDoc.getDocumentElement().getAttribute("ROW_NUMBER");

		// When lastMessage is null the key stays null; otherwise the previous message's
		// WorkOrderKey is passed to whichever query runs below.
		if(!YFCObject.isNull(lastMessage)) 
		{
			
			oLastMessageElem = lastMessage.getDocumentElement();
			sLastMsgKey = oLastMessageElem.getAttribute("WorkOrderKey");
		}
		
		// Must hold an integer string; Integer.parseInt in shouldWorkListBeRaisedForWorkOrder
		// throws NumberFormatException otherwise, at the first work order that has an end date.
		strNoOfHoursBeforeApmnt=docInDoc.getDocumentElement().getAttribute("APMNT_HRS");

		HDGetDataFromDB tempHDGetDataFromDB = new HDGetDataFromDB();
		ArrayList<Document> alWorkOrdersListForFromDB = new ArrayList<>();
		
		// Only the exact value ShipmentNotPicked_OOB selects the standard query; any other value,
		// including an absent attribute, selects the custom work order query.
		if(YFCCommon.equals(inpCritElem.getAttribute("FlowName"), "ShipmentNotPicked_OOB")){
			alWorkOrdersListForFromDB = tempHDGetDataFromDB.getWorkOrdersForWLBeforeAppointmentEndForShipmentNotPicked(env,sLastMsgKey,strRowNum);
		}
		else{	
			alWorkOrdersListForFromDB = tempHDGetDataFromDB.getCustomWOForWLBeforeApptForShipmentNotPicked(env,sLastMsgKey, strRowNum);
		
		}
		
		// return single workorder document if work list should be raised
		ArrayList<Document> alWorkOrdersToRaiseWLFor = new ArrayList<>();
		
		if(!YFCObject.isNull(alWorkOrdersListForFromDB)) {
			Iterator<Document> iter= alWorkOrdersListForFromDB.iterator();
			String strPromisedApptEndDate="";
			String strShipNode="";
			YFCElement yeleWorkOrder=null;
			YFCElement yeleWorkOrderAppointments=null;
			YFCElement yeleWorkOrderAppointment=null;
			Document docTempWorkOrder=null;
			String workOrderKey=null;
			String parentWorkOrderKey=null;
			String isCustom = null;
			while(iter.hasNext()){
				docTempWorkOrder=iter.next();
				yeleWorkOrder=YFCDocument.getDocumentFor(docTempWorkOrder).getDocumentElement();

				workOrderKey= yeleWorkOrder.getAttribute("WorkOrderKey");
				parentWorkOrderKey= yeleWorkOrder.getAttribute("OrderHeaderKey");
				yeleWorkOrderAppointments = yeleWorkOrder.getChildElement("WorkOrderAppointments");
				// A work order lacking the WorkOrderAppointments or WorkOrderAppointment element
				// throws NullPointerException here and is skipped. Only the first
				// WorkOrderAppointment is read.
				try {
					yeleWorkOrderAppointment = yeleWorkOrderAppointments.getChildElement("WorkOrderAppointment");
					strPromisedApptEndDate = yeleWorkOrderAppointment.getAttribute("PromisedApptEndDate");
				}
				catch(NullPointerException e3){
					continue;
				}
				strPromisedApptEndDate=yeleWorkOrderAppointment.getAttribute("PromisedApptEndDate");
				// Work orders with an empty end date are skipped before any date parsing or API
				// call.
				if(YFCObject.isVoid(strPromisedApptEndDate))
				{
					continue;
				}
				else{
					strShipNode=yeleWorkOrder.getAttribute("ShipNode");
					// The Custom attribute decides whether the shipment lookup uses WorkOrderKey
					// or OrderHeaderKey.
					isCustom = yeleWorkOrder.getAttribute("Custom");
					boolean shouldWorkList = shouldWorkListBeRaisedForWorkOrder(env,strPromisedApptEndDate,strNoOfHoursBeforeApmnt,strShipNode,workOrderKey,parentWorkOrderKey,isCustom);
					if (shouldWorkList){
						// Re-parsing the element's string form gives each job its own new
						// document, separate from the list the query returned.
						alWorkOrdersToRaiseWLFor.add((YFCDocument.getDocumentFor(yeleWorkOrder.toString())).getDocument());
					}
				}
			}
		}
		
		debug("Ouput of getJobs:\n" + alWorkOrdersToRaiseWLFor);
		debug("Exiting getJobs for HDAgentRaiseWorkListShipmentNotPicked" );
		return alWorkOrdersToRaiseWLFor;
	}
	
	// checks that the appointment ends within the configured number of hours
	// and that the shipment is still in an eligible (open) status.
	private boolean shouldWorkListBeRaisedForWorkOrder(YFSEnvironment env,String strPromisedApptEndDate,String strNoOfHoursBeforeApmntEnds,String strShipNode,String workOrderKey,String parentWorkOrderKey,String isCustom) {
		debug("Entering into shouldWorkListBeRaisedForWorkOrder " );
		// The pattern carries no zone, so the end date is read in the JVM's default time zone and
		// compared with the current instant.
		SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	    Date dtCurrentDate = Calendar.getInstance().getTime();
	    Date dtPromisedApptEndDate=null;
	    try {
			// A malformed date is only printed and leaves dtPromisedApptEndDate null, so the hour
			// difference below stays 0 and the status check still runs.
			dtPromisedApptEndDate = sdfFormat.parse(strPromisedApptEndDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		long intNoOfHoursBeforeApmntEnds = Integer.parseInt(strNoOfHoursBeforeApmntEnds);
		long intNoOfHoursDifference=0;
		if(!YFCCommon.isVoid(dtPromisedApptEndDate)){
		    // Long division truncates toward zero. For example, an end 4h59m ahead gives 4, and an
		    // end 30 minutes past gives -1,800,000 / 3,600,000 = 0. With APMNT_HRS 4 both pass,
		    // while an end 5h ahead gives 5 and fails.
		    intNoOfHoursDifference = (dtPromisedApptEndDate.getTime() - dtCurrentDate.getTime())  / (1000 * 60 * 60);
		}
		// check that the appointment end date-time is not past and lies within the configured hours
	    if(intNoOfHoursDifference>= 0 && intNoOfHoursDifference<=intNoOfHoursBeforeApmntEnds){
	    	
	    	//	Check if the shipment is still in an eligible status.
	    	if(isCustom.equals("CUSTOM"))
	    		workOrderKey=parentWorkOrderKey;
	    	// For CUSTOM work orders the key passed here is the one read from OrderHeaderKey, not
	    	// the WorkOrderKey.
	    	boolean finalTest = isWorkOrderShipmentStatusEligible(env,workOrderKey);
			return finalTest;
	    }
	    return false;
	}
	
	/**
	 * Queries getShipmentList by WorkOrderKey with a template that returns only Status, and
	 * inspects only the first Shipment. It returns true only for status 1100 or 1100.70. No
	 * shipments, or any exception from the call, yields false.
	 */
	private boolean isWorkOrderShipmentStatusEligible(YFSEnvironment env, String workOrderKey){
		try{
			//Fetch Shipment Status
			YFCDocument docShipment = YFCDocument.createDocument("Shipment");
			YFCElement eleShipment =  docShipment.getDocumentElement();
			eleShipment.setAttribute("WorkOrderKey", workOrderKey);
			
			//Prepare Template
			YFCDocument inTemplateDoc = YFCDocument.createDocument("Shipments");
			YFCElement shipments = inTemplateDoc.getDocumentElement();
			YFCElement shipment = shipments.createChild("Shipment");
			shipment.setAttribute("Status", "");
			
			Document outDocument = CommonUtil.invokeAPI(env, inTemplateDoc.getDocument(), "getShipmentList", docShipment.getDocument());
			Element shipmentDoc = outDocument.getDocumentElement();
			if(shipmentDoc.hasChildNodes()){
				Element shipmentElement = XMLUtil.getChildElement(shipmentDoc,"Shipment");
				String shipmentStatus=shipmentElement.getAttribute("Status");
				if(shipmentStatus == null ||(!shipmentStatus.equals("1100")
					&& !shipmentStatus.equals("1100.70")))
					return false;
				else
					return true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Builds a getExceptionListForOrder query for active SHIPMENT_NOT_PICKED exceptions on this
	 * work order, or on its related work order when Custom is CUSTOM. It then raises, extends or
	 * skips the alert depending on whether one exists.
	 */
	@Override
	public void executeJob(YFSEnvironment env, Document docInDoc) throws Exception 
	{
		debug("Entering executeJob for HDAgentRaiseWorkListShipmentNotPicked");
		Element eleInDoc = docInDoc.getDocumentElement();
		YFCDocument customWorkOrderInDoc=null;
		String strWorkOrderNo=eleInDoc.getAttribute("WorkOrderNo");
		String strWorkOrderKey=eleInDoc.getAttribute("WorkOrderKey");
		String isCustom = eleInDoc.getAttribute("Custom");
		String relWorkOrderNo="";
		String parentWorkOrderKey = "";
		String relatedWorkOrderKey="";
		String orderHeaderKey = "";
		Element hdReleatedWorkOrderProdDel = null;
	
		Document docInputForGetExceptionListForOrder=XMLUtil.createDocument("Inbox");
		Element eleInputForGetExceptionListForOrder=docInputForGetExceptionListForOrder.getDocumentElement();
		eleInputForGetExceptionListForOrder.setAttribute("ActiveFlag", "Y");
		eleInputForGetExceptionListForOrder.setAttribute("ExceptionType", "SHIPMENT_NOT_PICKED");
		
		// Fetches the HDRelatedWorkOrder row whose RelatedWorkOrderNo equals this job's
		// WorkOrderNo. Only the first row and its first HDRelatedWoProdDel child are used. If
		// nothing is found, the number, key and OrderHeaderKey all stay empty strings.
		if(isCustom.equals("CUSTOM")){
			Document docCustomWO = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleCustomWO = docCustomWO.getDocumentElement();
			eleCustomWO.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);
			Document docOutCustomWOList = CommonUtil.invokeService(env, "HDGetCustomWOList", docCustomWO);
			Element outDocument = docOutCustomWOList.getDocumentElement();
			Element hdrelatedWorkOrderElement = (Element)(outDocument.getElementsByTagName("HDRelatedWorkOrder")).item(0);
			if(null != hdrelatedWorkOrderElement){
				relWorkOrderNo = hdrelatedWorkOrderElement.getAttribute("RelatedWorkOrderNo");
				parentWorkOrderKey = hdrelatedWorkOrderElement.getAttribute("SterlingWOKey");
				relatedWorkOrderKey = hdrelatedWorkOrderElement.getAttribute("RelatedWorkOrderKey");
				hdReleatedWorkOrderProdDel =  (Element)(hdrelatedWorkOrderElement.getElementsByTagName("HDRelatedWoProdDel")).item(0);
			}
			eleInputForGetExceptionListForOrder.setAttribute("WorkOrderNo", relWorkOrderNo);
			eleInputForGetExceptionListForOrder.setAttribute("WorkOrderKey", relatedWorkOrderKey);
			if(null != hdReleatedWorkOrderProdDel){
				orderHeaderKey = hdReleatedWorkOrderProdDel.getAttribute("OrderHeaderKey");
			}
	
			// Writes OrderHeaderKey onto the job's own input document, so any later use of
			// docInDoc sees it.
			eleInDoc.setAttribute("OrderHeaderKey",orderHeaderKey);

			// Built only in the CUSTOM branch, which is the only case where the second alert
			// branch below reads it.
			customWorkOrderInDoc = YFCDocument.createDocument("WorkOrder");
			YFCElement customWorkOrderElement = customWorkOrderInDoc.getDocumentElement();
			customWorkOrderElement.setAttribute("WorkOrderNo", relWorkOrderNo);
			customWorkOrderElement.setAttribute("WorkOrderKey", relatedWorkOrderKey);
			customWorkOrderElement.setAttribute("OrderHeaderKey",orderHeaderKey);
			customWorkOrderElement.setAttribute("RelatedWorkOrderKey", relatedWorkOrderKey);
			customWorkOrderElement.setAttribute("CustomWorkOrder", "Y");

		}
		else{
			eleInputForGetExceptionListForOrder.setAttribute("WorkOrderNo", strWorkOrderNo);
			eleInputForGetExceptionListForOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
			
		}
		Document docOutputForGetExceptionListForOrder=null;
		try{
			// If the API throws, the exception is passed on so the job fails.
			docOutputForGetExceptionListForOrder=CommonUtil.invokeAPI(env,"getExceptionListForOrder",docInputForGetExceptionListForOrder);
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		// No existing exception raises an alert, with the job document for standard work orders or
		// the built custom document for CUSTOM ones. An existing exception is extended only for
		// CUSTOM. Any other outcome, including a null response, only logs.
		if(!YFCCommon.isVoid(docOutputForGetExceptionListForOrder) && !docOutputForGetExceptionListForOrder.getDocumentElement().hasChildNodes() && !isCustom.equals("CUSTOM")){
			CommonUtil.invokeService(env, "RaiseAlertWO_ShipmentNotPicked", docInDoc);
		}
		else if(!YFCCommon.isVoid(docOutputForGetExceptionListForOrder) && !docOutputForGetExceptionListForOrder.getDocumentElement().hasChildNodes()
				&& isCustom.equals("CUSTOM")){
			CommonUtil.invokeService(env, "RaiseAlertWO_ShipmentNotPicked", customWorkOrderInDoc.getDocument());
		}
		else if(!YFCCommon.isVoid(docOutputForGetExceptionListForOrder) && docOutputForGetExceptionListForOrder.getDocumentElement().hasChildNodes() && isCustom.equals("CUSTOM")){
			// Append the work order. 
			String exceptionType="SHIPMENT_NOT_PICKED";
			String strReferenceType="WorkOrderKey";
			
			Element inboxElement=null;
			Element inboxList = docOutputForGetExceptionListForOrder.getDocumentElement();

			// Takes the first Inbox of this exception type from the response.
			inboxElement=(Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(inboxList), "//Inbox[@ExceptionType='"+exceptionType+"']");
			
			YFCDocument changeExceptionInputDoc=YFCDocument.createDocument("Inbox");
			YFCElement changeExceptionInputEle=changeExceptionInputDoc.getDocumentElement();
			changeExceptionInputEle.setAttribute("InboxKey", inboxElement.getAttribute("InboxKey"));
			// The exception's WorkOrderKey attribute holds comma-separated keys. For example, "K1"
			// with job key K2 becomes "K1,K2". If K2 is already listed, changeException is not
			// called. The appended key is this job's WorkOrderKey, not the related key.
			String listOfCustomWorkOrderKeys = inboxElement.getAttribute(strReferenceType);
			String[] arr = listOfCustomWorkOrderKeys.split(",");
			ArrayList<String> listWorkOrderNos= new ArrayList<String>(Arrays.asList(arr));
			if(!listWorkOrderNos.contains(strWorkOrderKey))
			{
				listOfCustomWorkOrderKeys = listOfCustomWorkOrderKeys + "," + strWorkOrderKey;
				changeExceptionInputEle.setAttribute(strReferenceType, listOfCustomWorkOrderKeys);
				CommonUtil.invokeAPI(env, "changeException", changeExceptionInputDoc.getDocument());
			}
		}
		else{
			debug("ShipmentNotPicked  alert already raised for work order "+strWorkOrderNo);
		}
		debug("Exiting executeJob for HDAgentRaiseWorkListShipmentNotPicked");
	}
	
	/**
	 * Returns the node's LocaleCode from the organization hierarchy, falling back to the
	 * organization's own LocaleCode when the node value is empty.
	 */
	public String fetchNodeLocaleCode(YFSEnvironment env, String strShipNode) {
		Document docInLocale = null;
		Document docOutLocale = null;
		Element eleInLocale = null;
		Element eleOutLocale = null;
		Element eleNode = null;
		String strLocaleCode="";
	try{
		docInLocale = XMLUtil.createDocument("Organization");
		eleInLocale = docInLocale.getDocumentElement();
		eleInLocale.setAttribute("OrganizationCode", strShipNode);
		// Any exception from this call is only printed. eleOutLocale then stays null, so the
		// method returns an empty string.
		docOutLocale = CommonUtil.invokeAPI(env,
					"global/template/api/getOrganizationHierarchy_NodeUpdate.xml",
					"getOrganizationHierarchy", docInLocale);
		eleOutLocale = docOutLocale.getDocumentElement();
		// Only the first Node child is consulted for the node-level code.
		eleNode= XMLUtil.getChildElement(eleOutLocale, "Node");

	}
	catch (Exception e2) {
			e2.printStackTrace();
	}
		
		if(!YFCCommon.isVoid(eleNode)) {
			strLocaleCode=eleNode.getAttribute("LocaleCode");
		}
		if(YFCObject.isVoid(strLocaleCode) && eleOutLocale != null){
			strLocaleCode=eleOutLocale.getAttribute("LocaleCode");
		}
		return strLocaleCode;
	}
	
	
	/**
	 * Reads strDate in the pattern below, treats the TimeZone argument as a locale code, and
	 * shifts the time from that locale's zone to the system locale's zone, returning the result in
	 * the same pattern.
	 */
	public String applyTimeZoneDiff(String strDate,String TimeZone){
		YFCDate date = new YFCDate(strDate,"yyyy-MM-dd'T'HH:mm:ss",false);
		com.ibm.icu.util.TimeZone fromTZ = com.ibm.icu.util.TimeZone.getTimeZone(YFCLocale.getYFCLocale(TimeZone).getTimezone());
		com.ibm.icu.util.TimeZone toTZ = com.ibm.icu.util.TimeZone.getTimeZone(YFCLocale.getSysYFCLocale().getTimezone());
		StringBuffer sb= new StringBuffer();
		sb.append("The from TimeZone is -");
		sb.append(fromTZ.getDisplayName());
		sb.append("The to TimeZone is -");
		sb.append(toTZ.getDisplayName());
		date.applyTimeZone(fromTZ, toTZ);
		return date.getString("yyyy-MM-dd'T'HH:mm:ss");
	}
	
	
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
