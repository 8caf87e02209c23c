/*
 * Picks work orders with a promised appointment and raises an Aging Delivery In Transit alert on
 * each one that has no open matching exception. The framework calls getJobs first. It chooses one
 * of two database queries by FlowName, passes the last processed WorkOrderKey along, and returns
 * one document per work order that has a PromisedApptStartDate. executeJob then handles each
 * returned document. It adds order and service-line keys from HDRecallWorkOrder, decides custom
 * versus ordinary work order through HDGetCustomWOList, and queries active PENDING_DELIVERY_LOAD
 * exceptions. It raises the alert only when that query returns nothing.
 * shouldWorkListBeRaisedForWorkOrder, fetchNodeLocaleCode and applyTimeZoneDiff form a chain that
 * converts an appointment time from the node's time zone and compares it with APMNT_HRS.
 */
package com.lanladex.sterling.returnworkorder.agent;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDGetDataFromDB;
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
 * Agent built on YCPBaseAgent, so each Document returned by getJobs comes back later as the
 * docInDoc of one executeJob call.
 */
public class HDAgentRaiseWorkListBeforeAppointmentDateWOApproved extends YCPBaseAgent {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDAgentRaiseWorkListBeforeAppointmentDateWOApproved.class);

	/**
	 * Read once at class load, so a log level changed later does not affect what debug() writes.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/* ****************************************************************************
	 * This method will get invoked for each and every job and retrieve the eligible
	 * records for WorkOrders to raise worklist before appointment date
	 ****************************************************************************** */
	@Override
	public List<Document> getJobs(YFSEnvironment env, Document docInDoc, Document lastMessage)
	{
		debug("Entering getJobs for HDAgentRaiseWorkListBeforeAppointmentDateWOApproved");
		mLogger.beginTimer("HDAgentRaiseWorkListBeforeAppointmentDateWOApproved:getJobs- Start");

		// The empty default is always replaced by the APMNT_HRS attribute, which is an empty
		// string when the attribute is absent.
		String strNoOfHoursBeforeApmnt="";
		
		//Get the input criteria from the condition configuration
		Element inpCritElem=docInDoc.getDocumentElement();
		
		Element oLastMessageElem = null;
		// Stays null on the first run, so the query receives no resume key until a previous batch
		// has produced a last message.
		String sLastMsgKey = null;
		
		// ROW_NUMBER and APMNT_HRS are passed to the query unchanged, without any parsing or
		// validation here.
		String strRowNum=docInDoc.getDocumentElement().getAttribute("ROW_NUMBER");
		
		strNoOfHoursBeforeApmnt = docInDoc.getDocumentElement().getAttribute("APMNT_HRS");
			
		// Checks if any last message exists for the this particular agent
        if (lastMessage != null) {
                // Gets the last message document root element
                oLastMessageElem = lastMessage.getDocumentElement();
                // Gets key of the last processed work order
                sLastMsgKey = oLastMessageElem.getAttribute("WorkOrderKey");
        }
		
		//Get the list of Work Orders which meets the criteria from DB
		HDGetDataFromDB tempHDGetDataFromDB =  new HDGetDataFromDB();
		// This empty list is always replaced by whichever query branch runs below.
		ArrayList<Document> alWorkOrdersToRaiseWLForFromDB = new ArrayList<Document>(); 
		// Only an exact FlowName of AGINGDELIVERYINTRANSIT_OOB selects the first query; any other
		// value, including a missing attribute, selects the custom work order query.
		if(YFCCommon.equals(inpCritElem.getAttribute("FlowName"), "AGINGDELIVERYINTRANSIT_OOB"))
			alWorkOrdersToRaiseWLForFromDB = tempHDGetDataFromDB.getWorkOrdersForWLBeforeAppointmentForApproved(env,sLastMsgKey,strRowNum,strNoOfHoursBeforeApmnt);
		else
			alWorkOrdersToRaiseWLForFromDB = tempHDGetDataFromDB.getCustomWOForWLBeforeApptForApproved(env,sLastMsgKey,strRowNum,strNoOfHoursBeforeApmnt);
		

		// Holds the jobs actually returned; it stays empty when the query yields nothing or no row
		// passes the filter.
		ArrayList<Document> alWorkOrdersToRaiseWLFor = new ArrayList<Document>();

		// Keep only the work orders that have a promised appointment start date
		if (!YFCObject.isNull(alWorkOrdersToRaiseWLForFromDB))
		{
			Iterator<Document> iter = alWorkOrdersToRaiseWLForFromDB.iterator();

			// Declared outside the loop but overwritten on every iteration that reaches the check
			// below, so no value carries over from an earlier work order.
			String strPromisedApptStartDate = "";
			String strShipNode = "";

			YFCElement yeleWorkOrder = null;
			YFCElement yeleWorkOrderAppointments = null;
			YFCElement yeleWorkOrderAppointment = null;

			Document docTempWorkOrder = null;

			while (iter.hasNext())
			{

				docTempWorkOrder = iter.next();
				yeleWorkOrder = YFCDocument.getDocumentFor(docTempWorkOrder).getDocumentElement();

				// Missing appointment elements lead to a NullPointerException; such work orders are skipped
				yeleWorkOrderAppointments = yeleWorkOrder.getChildElement("WorkOrderAppointments");
				// Only the first WorkOrderAppointment child is read; any further appointments on
				// the same work order are ignored.
				try
				{
					yeleWorkOrderAppointment = yeleWorkOrderAppointments.getChildElement("WorkOrderAppointment");
					strPromisedApptStartDate = yeleWorkOrderAppointment.getAttribute("PromisedApptStartDate");
				}
				catch (NullPointerException e3){
					// continue to next workorder
					continue;
				}

				// A present but empty PromisedApptStartDate is skipped the same way as a missing
				// appointment element.
				if (YFCObject.isVoid(strPromisedApptStartDate)) {
					continue;
				}

				strShipNode = yeleWorkOrder.getAttribute("NodeKey");
				
				// The element is serialised and parsed again, so each job is a separate Document
				// rooted at the WorkOrder element.
				alWorkOrdersToRaiseWLFor.add(YFCDocument.getDocumentFor(yeleWorkOrder.toString()).getDocument());
			}
		}
		debug("Ouput of getJobs:\n" + alWorkOrdersToRaiseWLFor);
		debug("Exiting getJobs for HDAgentRaiseWorkListBeforeAppointmentDateWOApproved");
		mLogger.endTimer("HDAgentRaiseWorkListBeforeAppointmentDateWOApproved:getJobs - End");
		return alWorkOrdersToRaiseWLFor;
	}

	/* **********************************************************************
	 * This method will check if the number of hours between current hours and
	 * promised appointment date is less than or equal to APMNT_HRS
	 ********************************************************************* */
	private boolean shouldWorkListBeRaisedForWorkOrder(YFSEnvironment env, String strPromisedApptStartDate,
			String strNoOfHoursBeforeApmnt, String strShipNode)
	{
		// The result is whole hours until the appointment, truncated by integer division. For
		// example, 5h30m ahead gives 5, which passes when APMNT_HRS is 6. An appointment 40
		// minutes past gives -0.67, which truncates to 0 and also passes the >= 0 check.
		debug("Entering shouldWorkListBeRaisedForWorkOrder method");

		// The stored time is treated as wall-clock time at the node's locale and shifted to the
		// system zone before it is compared with now.
		strPromisedApptStartDate = applyTimeZoneDiff(strPromisedApptStartDate, fetchNodeLocaleCode(env, strShipNode));

		// The pattern has no zone field, so parsing interprets the shifted string in the JVM
		// default time zone.
		SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date dtCurrentDate = Calendar.getInstance().getTime();
		Date dtPromisedApptStartDate = null;

		try
		{
			dtPromisedApptStartDate = sdfFormat.parse(strPromisedApptStartDate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		// Integer.parseInt throws NumberFormatException when APMNT_HRS is empty or not numeric.
		long intNoOfHoursBeforeApmnt = Integer.parseInt(strNoOfHoursBeforeApmnt); // Gets the no of hours in configuration

		// Gets the no of hours between current date and promised appointment date
		long intNoOfHoursDifference = (dtPromisedApptStartDate.getTime() - dtCurrentDate.getTime()) / (60 * 60 * 1000);

		debug("Leaving shouldWorkListBeRaisedForWorkOrder method");

		if ((intNoOfHoursDifference >= 0) && (intNoOfHoursDifference <= intNoOfHoursBeforeApmnt)) {
			return true;
		}

		return false;
	}

	/* ***************************************************
	 * Fetches the node's locale code which is needed for the timezone conversion.
	 ***************************************************** */
	public String fetchNodeLocaleCode(YFSEnvironment env, String strShipNode)
	{
		// Calls getOrganizationHierarchy with the ship node as OrganizationCode. It prefers the
		// Node child's LocaleCode and falls back to the organization's own LocaleCode. It returns
		// an empty string when both are absent or when the API call threw, because the exception
		// is printed and not rethrown.
		debug("Entering fetchNodeLocaleCode method");
		Document docOutLocale = null;
		Element eleOutLocale = null;
		Element eleNode = null;
		String strLocaleCode = "";

		try
		{
			Document docInLocale = XMLUtil.createDocument("Organization");

			Element eleInLocale = docInLocale.getDocumentElement();

			eleInLocale.setAttribute("OrganizationCode", strShipNode);

			docOutLocale = CommonUtil.invokeAPI(env, "global/template/api/getOrganizationHierarchy_NodeUpdate.xml", "getOrganizationHierarchy", docInLocale);

			eleOutLocale = docOutLocale.getDocumentElement();
			eleNode = XMLUtil.getChildElement(eleOutLocale, "Node");

		}
		catch (Exception e2)
		{
			e2.printStackTrace();
		}

		if (!YFCCommon.isVoid(eleNode)) {
			strLocaleCode = eleNode.getAttribute("LocaleCode");
		}

		// The null check covers the case where the API call failed before any output element was
		// obtained.
		if (YFCObject.isVoid(strLocaleCode) && eleOutLocale != null) {
			strLocaleCode = eleOutLocale.getAttribute("LocaleCode");
		}

		debug("Leaving fetchNodeLocaleCode method");

		return strLocaleCode;
	}

	/**
	 * Converts the given date from the timezone of the given locale code to the
	 * system timezone.
	 * 
	 * @param strDate
	 *            - date format yyyy-MM-dd'T'HH:mm:ss
	 *
	 * @param timezone
	 *            - locale Code
	 */

	public String applyTimeZoneDiff(String strDate, String timezone)
	{
		// The date must match yyyy-MM-dd'T'HH:mm:ss, and the same pattern is used for the returned
		// string.
		YFCDate date = new YFCDate(strDate, "yyyy-MM-dd'T'HH:mm:ss", false);

		// The locale code is resolved to a YFCLocale, and that locale's time zone id becomes the
		// source zone; the target is the system locale's zone.
		TimeZone fromTZ = TimeZone.getTimeZone(YFCLocale.getYFCLocale(timezone).getTimezone());
		TimeZone toTZ = TimeZone.getTimeZone(YFCLocale.getSysYFCLocale().getTimezone());

		StringBuffer sb = new StringBuffer();
		sb.append("The from TimeZone is -");
		sb.append(fromTZ.getDisplayName());
		sb.append("The to TimeZone is -");
		sb.append(toTZ.getDisplayName());

		// Shifts the wall-clock value between zones. For example, with the node at UTC-5 and the
		// system at UTC-2, 10:00 becomes 13:00.
		date.applyTimeZone(fromTZ, toTZ);
		return date.getString("yyyy-MM-dd'T'HH:mm:ss");

	}

	/* ****************************************************************************
	 * This method will get invoked for each and every job and raise an Aging
	 * Delivery In Transit alert for the work order, unless one is already open.
	 ****************************************************************************** */
	public void executeJob(YFSEnvironment env, Document docInDoc) throws Exception
	{
		debug("Input for executeJob:\n" + XMLUtil.getXMLString(docInDoc));
		debug("Entering executeJob for HDAgentRaiseWorkListBeforeAppointmentDateWOApproved");
		
		debug("Calling HDRecallWorkOrder Service to get ServiceLines Details");
		
		debug("Prepare input to HDRecallWorkOrder");
		Element eleInDoc = docInDoc.getDocumentElement();
		String strWorkOrderNo = eleInDoc.getAttribute("WorkOrderNo");
		String strWorkOrderKey = eleInDoc.getAttribute("WorkOrderKey");

		// IsWorkListAgent=Y is sent together with WorkOrderNo on the HDRecallWorkOrder input.
		YFCDocument ydocInputToHDRecallWorkOrder = YFCDocument.createDocument("WorkOrder");

		YFCElement yeleInputToHDRecallWorkOrder = ydocInputToHDRecallWorkOrder.getDocumentElement();
		yeleInputToHDRecallWorkOrder.setAttribute("WorkOrderNo", strWorkOrderNo);
		yeleInputToHDRecallWorkOrder.setAttribute("IsWorkListAgent", "Y");

		debug("Calling HDRecallWorkOrder with input:\n" + XMLUtil.getXMLString(ydocInputToHDRecallWorkOrder.getDocument()));
		Document docOutputToHDRecallWorkOrder = CommonUtil.invokeService(env, "HDRecallWorkOrder", ydocInputToHDRecallWorkOrder.getDocument());
		debug("Output Of HDRecallWorkOrder:\n" + XMLUtil.getXMLString(docOutputToHDRecallWorkOrder));

		// The output must contain an Order child; its OrderHeaderKey and OrderNo are copied below,
		// and a missing Order would fail with a NullPointerException.
		Element eleOutputToHDRecallWorkOrder = docOutputToHDRecallWorkOrder.getDocumentElement();
		Element eleOutputToHDRecallWorkOrder_Order = XMLUtil.getChildElement(eleOutputToHDRecallWorkOrder, "Order");
		

		// The keys are added to the job document itself, because that same document is later the
		// input to the alert service.
		Element eleWorkOrderServiceLines = XMLUtil.createChild(eleInDoc, "WorkOrderServiceLines");
		Element eleWorkOrderServiceLine = XMLUtil.createChild(eleWorkOrderServiceLines, "WorkOrderServiceLine");
		eleWorkOrderServiceLine.setAttribute("OrderHeaderKey", eleOutputToHDRecallWorkOrder_Order.getAttribute("OrderHeaderKey"));
		// If the order line key is not found on the WO then take it from the service line's order line
		if (YFCObject.isVoid(eleOutputToHDRecallWorkOrder_Order.getAttribute("OrderLineKey")))
		{
			// Only the first service line and its first OrderLine are used for the fallback key.
			Element eleOutputToHDRecallWorkOrder_WorkOrderServiceLines = XMLUtil.getChildElement(eleOutputToHDRecallWorkOrder, "WorkOrderServiceLines");
			Element eleOutputToHDRecallWorkOrder_WorkOrderServiceLine = XMLUtil.getChildElement(eleOutputToHDRecallWorkOrder_WorkOrderServiceLines, "WorkOrderServiceLine");
			Element eleOutputToHDRecallWorkOrder_OrderLine = XMLUtil.getChildElement(eleOutputToHDRecallWorkOrder_WorkOrderServiceLine, "OrderLine");
			eleWorkOrderServiceLine.setAttribute("OrderLineKey", eleOutputToHDRecallWorkOrder_OrderLine.getAttribute("OrderLineKey"));
		}
		else
		{
			eleWorkOrderServiceLine.setAttribute("OrderLineKey", eleOutputToHDRecallWorkOrder_Order.getAttribute("OrderLineKey"));
		}
		
		Element eleWorkOrderOrder = XMLUtil.createChild(eleInDoc, "Order");
		eleWorkOrderOrder.setAttribute("OrderNo", eleOutputToHDRecallWorkOrder_Order.getAttribute("OrderNo"));

		
		// 1. Getexceptionlist for order by passing inbox exception details
		Document docInputForGetExceptionListForOrder = XMLUtil.createDocument("Inbox");
		Element eleInputForGetExceptionListForOrder = docInputForGetExceptionListForOrder.getDocumentElement();
		// Together with WorkOrderKey and the Extn filters, this limits the query to active
		// PENDING_DELIVERY_LOAD exceptions of this work order.
		eleInputForGetExceptionListForOrder.setAttribute("ActiveFlag", "Y"); 
		eleInputForGetExceptionListForOrder.setAttribute("ExceptionType", "PENDING_DELIVERY_LOAD"); 
		
		boolean isCustomWO = false;

		Document docInGetWOList=XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleInWOList=docInGetWOList.getDocumentElement();
		eleInWOList.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);
		// Any child under the HDGetCustomWOList result marks the work order as custom. An empty or
		// null root leaves isCustomWO false, so ExtnWorkOrderType becomes O.
		Document docOutGetWOList = CommonUtil.invokeService(env,"HDGetCustomWOList", docInGetWOList);
		Element eleOutGetWOList=docOutGetWOList.getDocumentElement();
		if(null!=eleOutGetWOList && eleOutGetWOList.hasChildNodes()){
			isCustomWO = true;
		}else if(null!=eleOutGetWOList && !eleOutGetWOList.hasChildNodes()){
			isCustomWO = false;
		}
		
		
				
		// Wraps the existing DOM element, so the Extn child and WorkOrderKey set below end up in
		// the same Inbox document sent to getExceptionListForOrder.
		YFCElement yfcEleInputForGetExceptionListForOrder = new YFCElement(YFCDocument.getDocumentFor(eleInputForGetExceptionListForOrder.getOwnerDocument()),eleInputForGetExceptionListForOrder);
		YFCElement eleInboxExtn= null;
		eleInboxExtn=yfcEleInputForGetExceptionListForOrder.createChild("Extn");
		eleInboxExtn.setAttribute("ExtnAlertTransLevelType", "DELIVERY");
		if (isCustomWO)
			eleInboxExtn.setAttribute("ExtnWorkOrderType", "C");
		else
			eleInboxExtn.setAttribute("ExtnWorkOrderType", "O");
		
		
		yfcEleInputForGetExceptionListForOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
			
		Document docOutputForGetExceptionListForOrder = null;
		try {
			debug("Calling getExceptionListForOrder with input:\n" + XMLUtil.getXMLString(docInputForGetExceptionListForOrder));
			docOutputForGetExceptionListForOrder = CommonUtil.invokeAPI(env, "getExceptionListForOrder", docInputForGetExceptionListForOrder);
			debug("getExceptionListForOrder successfully completed with output:\n" + XMLUtil.getXMLString(docOutputForGetExceptionListForOrder));		
		} catch(Exception e) {
		// If getExceptionListForOrder fails, the job fails.
			throw e;
		}

		

		/*
		 * Raise Aging Delivery In Transit Alert in Work Order
		 * If the exception list was retrieved and is empty then raise alert on the work order
		 */
		if(!YFCCommon.isVoid(docOutputForGetExceptionListForOrder) && !docOutputForGetExceptionListForOrder.getDocumentElement().hasChildNodes()){
			// Runs only when the exception list root has no children. Any existing active matching
			// exception means the alert is already open, so it is not raised again. The enriched
			// job document is the alert service input.
			debug("Calling HDRaiseAlertWO_AgingDeliveryInTransit with input:\n" + XMLUtil.getXMLString(docInDoc));
			Document docAgingDeliveryInTransitServiceOutput = CommonUtil.invokeService(env, "HDRaiseAlertWO_AgingDeliveryInTransit", docInDoc);
			debug("HDRaiseAlertWO_AgingDeliveryInTransit successfully completed with output:\n" + XMLUtil.getXMLString(docAgingDeliveryInTransitServiceOutput));			
		} else {
			debug("Aging Delivery In Transit alert already raised for work order "+strWorkOrderNo);
		}
		
		debug("Exiting executeJob for HDAgentRaiseWorkListBeforeAppointmentDateWOApproved");

	}

	/**
	 * Builds nothing when debug is off, although callers still build the message string before
	 * calling.
	 */
	private void debug(String aMsg)
	{
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
