/*
 * Finds work orders with an upcoming appointment and raises a pending-approval alert for each one
 * that has no active PENDING_APPROVAL exception yet. getJobs asks HDAgentWorkListUtil for
 * candidates, choosing the standard or custom query by FlowName. It keeps only those whose first
 * WorkOrderAppointment carries a PromisedApptStartDate and returns each as its own Document.
 * executeJob then takes one such document and adds order and service-line keys from
 * HDRecallWorkOrder. It uses HDGetCustomWOList to choose work order type C or O, queries the inbox
 * for an active exception, and calls HDRaiseAlertWO_PendingApproval only when the inbox result is
 * empty.
 */
package com.lanladex.sterling.returnworkorder.agent;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.ibm.icu.util.TimeZone;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This agent class implements the methods getJobs() and executeJob() which handle raising the pending approval alert
 * for work orders that have a promised appointment start date.
 *
 */
public class HDAgentRaiseWorkListBeforeAppointmentDate extends YCPBaseAgent {

    private static YFCLogCategory mLogger = YFCLogCategory.instance(HDAgentRaiseWorkListBeforeAppointmentDate.class);
    /**
     * Read once when the class loads, so a log level changed afterwards does not affect debug().
     */
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

    @Override
    /**
	 * This is the getJobs() method of HDAgentRaiseWorkListBeforeAppointmentDate, which fetches the work orders
	 * for the number of hours given in APMNT_HRS, continuing after the work order key of the last message.
	 * Based on the flow name, it invokes the getWorkOrdersForWLBeforeAppointment or getCustomWorkOrdersForWLBeforeAppointment method
	 * from HDAgentWorkListUtil class.
	 * Work orders without a promised appointment start date are skipped; the others are added to the list
	 * that is passed to the executeJob() method.
	 */
    public List<Document> getJobs(YFSEnvironment env, Document docInDoc, Document lastMessage) {
	debug("Entering getJobs for HDAgentRaiseWorkListBeforeAppointmentDate");
	mLogger.beginTimer("HDAgentRaiseWorkListBeforeAppointmentDate:getJobs-Start");
	// ROW_NUMBER and APMNT_HRS come from the agent criteria as strings and are handed unchanged to
	// the utility; an absent attribute yields an empty string from DOM getAttribute.
	String strNoOfHoursBeforeApmnt="";
	Element inpCritElem = docInDoc.getDocumentElement();
	Element oLastMessageElem = null;
	String sLastMsgKey = null;
	String strRowNum=docInDoc.getDocumentElement().getAttribute("ROW_NUMBER");
	strNoOfHoursBeforeApmnt=docInDoc.getDocumentElement().getAttribute("APMNT_HRS");
	// lastMessage is null on the first batch, so sLastMsgKey stays null there; on later batches it
	// carries the WorkOrderKey of the previous batch's last job.
	if (lastMessage != null) {
	    oLastMessageElem = lastMessage.getDocumentElement();
	    sLastMsgKey = oLastMessageElem.getAttribute("WorkOrderKey");
	}
	HDAgentWorkListUtil tempHDAgentWorkListUtil = new HDAgentWorkListUtil();
	ArrayList<Document> alWorkOrdersToRaiseWLForFromDB = new ArrayList<Document>();
	// Only an exact FlowName of PENDINGAPPROVAL_OOB selects the standard query; any other value,
	// including an empty one, uses the custom query.
	if (YFCCommon.equals(inpCritElem.getAttribute("FlowName"), "PENDINGAPPROVAL_OOB")) {
	    alWorkOrdersToRaiseWLForFromDB = tempHDAgentWorkListUtil.getWorkOrdersForWLBeforeAppointment(env, sLastMsgKey, strNoOfHoursBeforeApmnt,strRowNum);
	} else {
	    alWorkOrdersToRaiseWLForFromDB = tempHDAgentWorkListUtil.getCustomWorkOrdersForWLBeforeAppointment(env, sLastMsgKey, strNoOfHoursBeforeApmnt,strRowNum);
	}
	ArrayList<Document> alWorkOrdersToRaiseWLFor = new ArrayList<Document>();
	// A null result from the utility leaves the job list empty, so the agent returns no jobs.
	if (!YFCObject.isNull(alWorkOrdersToRaiseWLForFromDB)) {
	    Iterator<Document> iter = alWorkOrdersToRaiseWLForFromDB.iterator();
	    String strPromisedApptStartDate = "";
	    String strShipNode = "";
	    YFCElement yeleWorkOrder = null;
	    YFCElement yeleWorkOrderAppointments = null;
	    YFCElement yeleWorkOrderAppointment = null;
	    Document docTempWorkOrder = null;
	    while (iter.hasNext()) {
		docTempWorkOrder = iter.next();
		yeleWorkOrder = YFCDocument.getDocumentFor(docTempWorkOrder).getDocumentElement();
		yeleWorkOrderAppointments = yeleWorkOrder.getChildElement("WorkOrderAppointments");
		// A missing WorkOrderAppointments or WorkOrderAppointment element makes one of these calls
		// throw NullPointerException, and the catch skips that work order. The getAttribute call
		// exists only to trigger that check.
		try {
		    yeleWorkOrderAppointment = yeleWorkOrderAppointments.getChildElement("WorkOrderAppointment");
		    yeleWorkOrderAppointment.getAttribute("PromisedApptStartDate");
		} catch (NullPointerException e) {
		    // if there is no appointment, do not raise alert
		    continue;
		}
		strPromisedApptStartDate = yeleWorkOrderAppointment.getAttribute("PromisedApptStartDate");
		// An appointment element present without a start date is also skipped.
		if (YFCObject.isVoid(strPromisedApptStartDate)) {
		    continue;
		}
		strShipNode = yeleWorkOrder.getAttribute("NodeKey");
		// Each kept work order is re-parsed from its XML string, so every job is a separate
		// Document, independent of the list returned from the database query.
		alWorkOrdersToRaiseWLFor.add(YFCDocument.getDocumentFor(yeleWorkOrder.toString()).getDocument());
	    }
	}
	debug("Ouput of getJobs:\n" + alWorkOrdersToRaiseWLFor);
	debug("Exiting getJobs for HDAgentRaiseWorkListBeforeAppointmentDate");
	mLogger.endTimer("HDAgentRaiseWorkListBeforeAppointmentDate:getJobs-End");
	return alWorkOrdersToRaiseWLFor;
    }


    /**
	 * This method accepts Environment, Promised Appoinment Start Date, Number of Hours Before Appointment and Shipnode as input.
	 * It returns true if the promised appointment start date lies between the current time and
	 * the given number of hours after it (in whole hours), else it returns false.
	 */
    private boolean shouldWorkListBeRaisedForWorkOrder(YFSEnvironment env, String strPromisedApptStartDate, String strNoOfHoursBeforeApmnt, String strShipNode) {
	debug("Entering shouldWorkListBeRaisedForWorkOrder method");
	// The pattern has no zone, so the date is read as wall time in the JVM default time zone.
	SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	Date dtCurrentDate = Calendar.getInstance().getTime();
	Date dtPromisedApptStartDate = null;
	try {
	    dtPromisedApptStartDate = sdfFormat.parse(strPromisedApptStartDate);

	} catch (ParseException e) {
	    e.printStackTrace();
	}
	// APMNT_HRS must be a whole number; an empty or non-numeric value makes parseInt throw
	// NumberFormatException.
	long intNoOfHoursBeforeApmnt = Integer.parseInt(strNoOfHoursBeforeApmnt);
	// Integer division truncates toward zero. With APMNT_HRS 6: an appointment 5h59m ahead gives
	// 5, so true; 7h ahead gives 7, so false; 59 minutes in the past gives 0, which still counts
	// as within range.
	long intNoOfHoursDifference = (dtPromisedApptStartDate.getTime() - dtCurrentDate.getTime()) / (60 * 60 * 1000);
	debug("leaving the shouldWorkListBeRaisedForWorkOrder method");
	if (intNoOfHoursDifference >= 0 && intNoOfHoursDifference <= intNoOfHoursBeforeApmnt) {
	    return true;
	} else {
	    return false;
	}
    }

    public String fetchNodeLocaleCode(YFSEnvironment env, String strShipNode) {
	debug("Entering fetchNodeLocaleCode method");
	Document docOutLocale = null;
	Element eleOutLocale = null;
	Element eleNode = null;
	String strLocaleCode = "";

	try {
	    // Looks up the node as an organization through getOrganizationHierarchy with the given
	    // output template; any failure is rethrown as a RuntimeException.
	    Document docInLocale = XMLUtil.createDocument("Organization");
	    Element eleInLocale = docInLocale.getDocumentElement();
	    eleInLocale.setAttribute("OrganizationCode", strShipNode);
	    docOutLocale = CommonUtil.invokeAPI(env, "global/template/api/getOrganizationHierarchy_NodeUpdate.xml", "getOrganizationHierarchy", docInLocale);
	    eleOutLocale = docOutLocale.getDocumentElement();
	    eleNode = XMLUtil.getChildElement(eleOutLocale, "Node");
	} catch (Exception e2) {
	    e2.printStackTrace();
	    throw new RuntimeException(e2);
	}
	// The Node element's LocaleCode is preferred, and the organization-level LocaleCode is the
	// fallback; the result can still be an empty string.
	if (!YFCCommon.isVoid(eleNode)) {
	    strLocaleCode = eleNode.getAttribute("LocaleCode");
	}
	if (YFCObject.isVoid(strLocaleCode)) {
	    strLocaleCode = eleOutLocale.getAttribute("LocaleCode");
	}
	debug("Leaving fetchNodeLocaleCode method");
	return strLocaleCode;
    }

    public String applyTimeZoneDiff(String strDate, String timezone) {
	// The string is parsed without applying a time zone, and the same pattern is used for the
	// output, so the result keeps the input format.
	YFCDate date = new YFCDate(strDate, "yyyy-MM-dd'T'HH:mm:ss", false);
	// The source zone comes from the locale whose code is passed in as timezone, and the target
	// zone is the system locale's zone.
	TimeZone fromTZ = TimeZone.getTimeZone(YFCLocale.getYFCLocale(timezone).getTimezone());
	TimeZone toTZ = TimeZone.getTimeZone(YFCLocale.getSysYFCLocale().getTimezone());
	StringBuffer sb = new StringBuffer();
	sb.append("The from TimeZone is -");
	sb.append(fromTZ.getDisplayName());
	sb.append("The to TimeZone is -");
	sb.append(toTZ.getDisplayName());
	// Shifts the wall-clock time from the locale's zone into the system zone.
	date.applyTimeZone(fromTZ, toTZ);
	return date.getString("yyyy-MM-dd'T'HH:mm:ss");
    }
    /**
	 * This is the executeJob() method that has the following responsibilities :
	 * It calls HDRecallWorkOrder to get the correct OrderLineKey and adds it, with the order details, under the
	 * WorkOrderServiceLines and Order elements of the Document passed from getJobs().
	 * If no active pending approval exception exists for the work order, it calls HDRaiseAlertWO_PendingApproval with that Document.
	 */
    @Override
    public void executeJob(YFSEnvironment env, Document docInDoc) throws Exception {
	debug("Input for executeJob:\n" + XMLUtil.getXMLString(docInDoc));
	debug("Entering executeJob for HDAgentRaiseWorkListBeforeAppointmentDate");
	// call HDRecallWorkOrder service to get ServiceLines Details
	debug("Calling HDRecallWorkOrder Service to get ServiceLines Details");
	debug("Prepare input to  HDRecallWorkOrder");
	// The document is one job built by getJobs, with WorkOrder as its root.
	Element eleInDoc = docInDoc.getDocumentElement();
	String strWorkOrderNo = eleInDoc.getAttribute("WorkOrderNo");
	String strWorkOrderKey  = eleInDoc.getAttribute("WorkOrderKey");
	// HDRecallWorkOrder is called by WorkOrderNo, with IsWorkListAgent set to Y.
	YFCDocument ydocInputToHDRecallWorkOrder = YFCDocument.createDocument("WorkOrder");
	YFCElement yeleInputToHDRecallWorkOrder = ydocInputToHDRecallWorkOrder.getDocumentElement();
	yeleInputToHDRecallWorkOrder.setAttribute("WorkOrderNo", strWorkOrderNo);
	yeleInputToHDRecallWorkOrder.setAttribute("IsWorkListAgent", "Y");
	debug("Calling HDRecallWorkOrder with input:\n" + XMLUtil.getXMLString(ydocInputToHDRecallWorkOrder.getDocument()));
	Document docOutputToHDRecallWorkOrder = CommonUtil.invokeService(env, "HDRecallWorkOrder", ydocInputToHDRecallWorkOrder.getDocument());
	debug("Output Of HDRecallWorkOrder:\n" + XMLUtil.getXMLString(docOutputToHDRecallWorkOrder));
	Element eleOutputToHDRecallWorkOrder = docOutputToHDRecallWorkOrder.getDocumentElement();
	Element eleOutputToHDRecallWorkOrder_Order = XMLUtil.getChildElement(eleOutputToHDRecallWorkOrder, "Order");
	// These elements are added to the job document itself, which is the input later sent to the
	// alert service.
	Element eleWorkOrderServiceLines = XMLUtil.createChild(eleInDoc, "WorkOrderServiceLines");
	Element eleWorkOrderServiceLine = XMLUtil.createChild(eleWorkOrderServiceLines, "WorkOrderServiceLine");
	eleWorkOrderServiceLine.setAttribute("OrderHeaderKey", eleOutputToHDRecallWorkOrder_Order.getAttribute("OrderHeaderKey"));
	
	// Uses the Order element's OrderLineKey when it is present; otherwise takes it from the first
	// WorkOrderServiceLine/OrderLine in the recall output.
	if(YFCObject.isVoid(eleOutputToHDRecallWorkOrder_Order.getAttribute("OrderLineKey"))){
		Element eleOutputToHDRecallWorkOrder_WorkOrderServiceLines = XMLUtil.getChildElement(eleOutputToHDRecallWorkOrder,"WorkOrderServiceLines");
		Element eleOutputToHDRecallWorkOrder_WorkOrderServiceLine = XMLUtil.getChildElement(eleOutputToHDRecallWorkOrder_WorkOrderServiceLines, "WorkOrderServiceLine");
		Element eleOutputToHDRecallWorkOrder_OrderLine = XMLUtil.getChildElement(eleOutputToHDRecallWorkOrder_WorkOrderServiceLine, "OrderLine");	
		eleWorkOrderServiceLine.setAttribute("OrderLineKey", eleOutputToHDRecallWorkOrder_OrderLine.getAttribute("OrderLineKey"));
	}else{
		eleWorkOrderServiceLine.setAttribute("OrderLineKey", eleOutputToHDRecallWorkOrder_Order.getAttribute("OrderLineKey"));
	}
	
	Element eleWorkOrderOrder = XMLUtil.createChild(eleInDoc, "Order");
	eleWorkOrderOrder.setAttribute("OrderNo", eleOutputToHDRecallWorkOrder_Order.getAttribute("OrderNo"));

	// The inbox query matches only active PENDING_APPROVAL exceptions, and below it is narrowed to
	// this work order's key and type.
	Document docInputForGetExceptionListForOrder = XMLUtil.createDocument("Inbox");
	Element eleInputForGetExceptionListForOrder = docInputForGetExceptionListForOrder.getDocumentElement();
	eleInputForGetExceptionListForOrder.setAttribute("ActiveFlag", "Y");
	eleInputForGetExceptionListForOrder.setAttribute("ExceptionType", "PENDING_APPROVAL");
	boolean isCustomWO = false;
	//get custom work order list
	Document docInGetWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
	Element eleInWOList = docInGetWOList.getDocumentElement();
	eleInWOList.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);
	Document docOutGetWOList = CommonUtil.invokeService(env,"HDGetCustomWOList", docInGetWOList);
	Element eleOutGetWOList = docOutGetWOList.getDocumentElement();
	if(null != eleOutGetWOList && eleOutGetWOList.hasChildNodes()){
		isCustomWO = true;
	}else if (null != eleOutGetWOList && !eleOutGetWOList.hasChildNodes()){
		isCustomWO = false;
	}
	// The DOM element is wrapped so that YFC helpers can add the Extn child to the same input
	// document.
	YFCElement yfcEleInputForGetExceptionListForOrder = new YFCElement(YFCDocument.getDocumentFor(eleInputForGetExceptionListForOrder.getOwnerDocument()), eleInputForGetExceptionListForOrder);
	YFCElement eleInboxExtn = yfcEleInputForGetExceptionListForOrder.createChild("Extn");
	// DELIVERY is always sent; the work order type is C for custom and O otherwise.
	eleInboxExtn.setAttribute("ExtnAlertTransLevelType","DELIVERY");
	if(isCustomWO){
		eleInboxExtn.setAttribute("ExtnWorkOrderType", "C");
	}
	else{
		eleInboxExtn.setAttribute("ExtnWorkOrderType", "O");
	}
	eleInputForGetExceptionListForOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
	Document docOutputForGetExceptionListForOrder = null;
	// If getExceptionListForOrder fails, the job fails.
	try {
	    debug("Calling getExceptionListForOrder with input:\n" + XMLUtil.getXMLString(docInputForGetExceptionListForOrder));
	    docOutputForGetExceptionListForOrder = CommonUtil.invokeAPI(env, "getExceptionListForOrder", docInputForGetExceptionListForOrder);
	    debug("getExceptionListForOrder successfully completed with output:\n" + XMLUtil.getXMLString(docOutputForGetExceptionListForOrder));
	} catch (Exception e1) {
	    throw e1;
	}
	// The alert is raised only when the inbox output has no child nodes, meaning no matching
	// active exception was returned; otherwise it is treated as already raised.
	if ((!YFCCommon.isVoid(docOutputForGetExceptionListForOrder)) && (!docOutputForGetExceptionListForOrder.getDocumentElement().hasChildNodes())) {
	    debug("Calling HDRaiseAlertRWO_PendingApproval with input:\n" + XMLUtil.getXMLString(docInDoc));
	    Document docPendingApprovalServiceOutput = CommonUtil.invokeService(env, "HDRaiseAlertWO_PendingApproval", docInDoc);
	    debug("HDRaiseAlertRWO_PendingApproval successfully completed with output:\n" + XMLUtil.getXMLString(docPendingApprovalServiceOutput));
	} else {
	    debug("Pending Approval alert already raised for work order " + strWorkOrderNo);
	}
	debug("Exiting executeJob for HDAgentRaiseWorkListBeforeAppointmentDate");
    }

    /**
     * Logs only when the flag read at class load is true; callers still build the message string
     * before each call.
     */
    private void debug(String aMsg) {
	if (mIsDebugEnabled) {
	    mLogger.debug(aMsg);
	}
    }

}
