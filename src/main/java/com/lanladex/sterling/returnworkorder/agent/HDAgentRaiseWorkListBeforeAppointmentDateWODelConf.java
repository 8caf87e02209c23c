/*
 * Schedules Pending Delivery Confirmation alerts for work orders. getJobs pulls work orders from a
 * database query, picking one of two queries by the FlowName criterion, and keeps those whose
 * first WorkOrderAppointment has a PromisedApptEndDate. Each kept work order becomes its own job
 * document, which the agent framework passes to executeJob. executeJob adds order keys from the
 * HDRecallWorkOrder service, decides between custom and original work order type, and raises the
 * alert only when no active exception of that type already exists. The remaining helpers turn a
 * promised appointment end date from the node's locale time zone into the system time zone and
 * compare the hours elapsed against a threshold.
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

public class HDAgentRaiseWorkListBeforeAppointmentDateWODelConf extends YCPBaseAgent {

	/**
	 * The debug flag is read once when the class loads, so debug() ignores any later change to the
	 * logger level.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDAgentRaiseWorkListBeforeAppointmentDateWODelConf.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	@Override
	public List<Document> getJobs(YFSEnvironment env, Document docInDoc, Document lastMessage) {
		debug("Entering getJobs for HDAgentRaiseWorkListBeforeAppointmentDateWODelConf");
		mLogger.beginTimer("HDAgentRaiseWorkListBeforeAppointmentDateWODelConf:getJobs - Start");

		String sLastMsgKey = null;
		String strNoOfHoursAfterApmnt = "";
		Element inpCritElem = docInDoc.getDocumentElement();
		Element oLastMessageElem = null;

		String strRowNum = docInDoc.getDocumentElement().getAttribute("ROW_NUMBER");
		// On the first batch lastMessage is null and the key stays null; on later batches the
		// WorkOrderKey of the last job handed out is passed to the query so it can continue from
		// there.
		if (null != lastMessage) {
			oLastMessageElem = lastMessage.getDocumentElement();
			sLastMsgKey = oLastMessageElem.getAttribute("WorkOrderKey");
		}
		strNoOfHoursAfterApmnt = docInDoc.getDocumentElement().getAttribute("APMNT_HRS");
		HDGetDataFromDB tempHDGetDataFromDB = new HDGetDataFromDB();

		ArrayList<Document> alWorkOrdersToRaiseWLForFromDB = new ArrayList<Document>();

		// Only the exact FlowName PENDINGDELIVERYCONFIRMATION_OOB uses the delivery-confirmation
		// query; any other value, including an empty one, uses the second query.
		if (YFCCommon.equals(inpCritElem.getAttribute("FlowName"),
				"PENDINGDELIVERYCONFIRMATION_OOB")) {
			alWorkOrdersToRaiseWLForFromDB = tempHDGetDataFromDB
					.getWorkOrdersForWLBeforeAppointmentForDeliveryConfirmation(env, sLastMsgKey, strRowNum,
							strNoOfHoursAfterApmnt);
		} else {
			alWorkOrdersToRaiseWLForFromDB = tempHDGetDataFromDB.getWOForWLBeforeApptForDelConfirm(env, sLastMsgKey,
					strRowNum, strNoOfHoursAfterApmnt);
		}

		ArrayList<Document> alWorkOrdersToRaiseWLFor = new ArrayList<Document>();

		// A null query result skips the loop and an empty job list is returned.
		if (!YFCObject.isNull(alWorkOrdersToRaiseWLForFromDB)) {

			Iterator<Document> iter = alWorkOrdersToRaiseWLForFromDB.iterator();
			String strPromisedApptEndDate = "";
			String strShipNode = "";
			YFCElement yeleWorkOrder = null;
			YFCElement yeleWorkOrderAppointments = null;
			YFCElement yeleWorkOrderAppointment = null;

			Document docTempWorkOrder = null;
			while (iter.hasNext()) {

				docTempWorkOrder = iter.next();
				yeleWorkOrder = YFCDocument.getDocumentFor(docTempWorkOrder).getDocumentElement();
				yeleWorkOrderAppointments = yeleWorkOrder.getChildElement("WorkOrderAppointments");

				// If WorkOrderAppointments or WorkOrderAppointment is missing, the chained access
				// throws NullPointerException and the work order is skipped; the getAttribute call
				// only forces that dereference and its value is discarded.
				try {
					yeleWorkOrderAppointment = yeleWorkOrderAppointments
							.getChildElement("WorkOrderAppointment");
					yeleWorkOrderAppointment.getAttribute("PromisedApptEndDate");
				} catch (NullPointerException e) {
					continue;
				}

				strPromisedApptEndDate = yeleWorkOrderAppointment
						.getAttribute("PromisedApptEndDate");
				// Check Null of Promised appoitment date
				if (YFCObject.isVoid(strPromisedApptEndDate)) {
					continue;
				}
				strShipNode = yeleWorkOrder.getAttribute("NodeKey");

				// The element is serialized and parsed again, so every job gets a separate
				// document instead of a node inside the query result's DOM.
				alWorkOrdersToRaiseWLFor.add(YFCDocument.getDocumentFor(yeleWorkOrder.toString()).getDocument());

			}

		}
		debug("Ouput of getJobs:\n" + alWorkOrdersToRaiseWLFor);
		debug("Exiting getJobs for HDAgentRaiseWorkListBeforeAppointmentDateWODelConf");
		mLogger.endTimer("HDAgentRaiseWorkListBeforeAppointmentDateWODelConf:getJobs - End");
		return alWorkOrdersToRaiseWLFor;
	}

	// Check if the hours passed since the promised appointment end date reach
	// the specified number of hours
	private boolean shouldWorkListBeRaisedForWorkOrder(YFSEnvironment env, String strPromisedApptEndDate,
			String strNoOfHoursAfterApmnt, String strShipNode) {
		// Converts the promised end date into system time, then returns true once at least the
		// configured number of whole hours has passed since it.
		debug("Entering shouldWorkListBeRaisedForWorkOrder method");

		// Without this shift, the node-local wall-clock time would be compared directly against
		// the server's current time.
		strPromisedApptEndDate = applyTimeZoneDiff(strPromisedApptEndDate, fetchNodeLocaleCode(env, strShipNode));

		SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		// Getting current Date/Time
		Date dtCurrentDate = Calendar.getInstance().getTime();

		Date dtPromisedApptEndDate = null;
		try {
			// On a ParseException the stack trace is printed and dtPromisedApptEndDate stays null,
			// so the subtraction below throws NullPointerException.
			dtPromisedApptEndDate = sdfFormat.parse(strPromisedApptEndDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// An empty or non-numeric APMNT_HRS makes parseInt throw NumberFormatException.
		long intNoOfHoursAfterApmnt = Integer.parseInt(strNoOfHoursAfterApmnt);
		// taking difference in msec and converting it to hours
		long intNoOfHoursDifference = ((dtCurrentDate.getTime() - dtPromisedApptEndDate.getTime()) / 3600000);

		debug("Leaving shouldWorkListBeRaisedForWorkOrder method");
		// A negative difference, meaning the appointment end is still ahead, always yields false,
		// even with a zero or negative threshold.
		if ((intNoOfHoursDifference >= 0) && intNoOfHoursDifference >= intNoOfHoursAfterApmnt)
			return true;
		return false;
	}

	/**
	 * Calls getOrganizationHierarchy for the given organization code and uses the Node child's
	 * LocaleCode, falling back to the organization's own LocaleCode; returns an empty string when
	 * neither exists or the API call fails.
	 */
	public String fetchNodeLocaleCode(YFSEnvironment env, String strShipNode) {
		debug("Entering fetchNodeLocaleCode method");

		Document docOutLocale = null;
		Element eleOutLocale = null;
		Element eleNode = null;
		String strLocaleCode = "";

		try {
			Document docInLocale = XMLUtil.createDocument("Organization");
			Element eleInLocale = docInLocale.getDocumentElement();
			eleInLocale.setAttribute("OrganizationCode", strShipNode);

			docOutLocale = CommonUtil.invokeAPI(env, "global/template/api/getOrganizationHierarchy_NodeUpdate.xml",
					"getOrganizationHierarchy", docInLocale);
			eleOutLocale = docOutLocale.getDocumentElement();

			eleNode = XMLUtil.getChildElement(eleOutLocale, "Node");

		} catch (Exception excp) {
			excp.printStackTrace();
		}

		// Node can be null sometimes.
		if (!YFCCommon.isVoid(eleNode)) {
			strLocaleCode = eleNode.getAttribute("LocaleCode");
		}
		// eleOutLocale is null when the API call threw, so the fallback is skipped and the empty
		// string is kept.
		if (YFCObject.isVoid(strLocaleCode) && eleOutLocale != null) {
			strLocaleCode = eleOutLocale.getAttribute("LocaleCode");
		}
		debug("Leaving fetchNodeLocaleCode method");
		return strLocaleCode;
	}

	/**
	 * Moves a date string's wall-clock time from the time zone of the given locale code to the
	 * system locale's time zone and formats it back with the same pattern; if the node zone is
	 * five hours behind the system zone, 10:00:00 becomes 15:00:00.
	 */
	public String applyTimeZoneDiff(String strDate, String timezone) {

		YFCDate date = new YFCDate(strDate, "yyyy-MM-dd'T'HH:mm:ss", false);
		// Get two time zone
		TimeZone fromTZ = TimeZone.getTimeZone(YFCLocale.getYFCLocale(timezone).getTimezone());

		TimeZone toTZ = TimeZone.getTimeZone(YFCLocale.getSysYFCLocale().getTimezone());

		StringBuffer sb = new StringBuffer();
		sb.append("The from TimeZone is -");
		sb.append(fromTZ.getDisplayName());
		sb.append("The to TimeZone is -");
		sb.append(toTZ.getDisplayName());

		date.applyTimeZone(fromTZ, toTZ);
		return date.getString("yyyy-MM-dd'T'HH:mm:ss");

	}

	@Override
	public void executeJob(YFSEnvironment env, Document docInDoc) throws Exception {
		debug("Input for executeJob:\n" + XMLUtil.getXMLString(docInDoc));
		debug("Entering executeJob for HDAgentRaiseWorkListBeforeAppointmentDateWODelConf");

		// *** Calling HDRecallWorkOrder Service to get ServiceLines Details
		// Start
		debug("Calling HDRecallWorkOrder Service to get ServiceLines Details");

		debug("Prepare input to HDRecallWorkOrder");
		Element eleInDoc = docInDoc.getDocumentElement();
		String strWorkOrderNo = eleInDoc.getAttribute("WorkOrderNo");
		String strWorkOrderKey = eleInDoc.getAttribute("WorkOrderKey");
		YFCDocument ydocInputToHDRecallWorkOrder = YFCDocument.createDocument("WorkOrder");
		YFCElement yeleInputToHDRecallWorkOrder = ydocInputToHDRecallWorkOrder.getDocumentElement();
		yeleInputToHDRecallWorkOrder.setAttribute("WorkOrderNo", strWorkOrderNo);
		// IsWorkListAgent=Y tells HDRecallWorkOrder that the call comes from this agent.
		yeleInputToHDRecallWorkOrder.setAttribute("IsWorkListAgent", "Y");

		debug("Calling HDRecallWorkOrder with input:\n" + XMLUtil.getXMLString(ydocInputToHDRecallWorkOrder.getDocument()));
		Document docOutputToHDRecallWorkOrder = CommonUtil.invokeService(env, "HDRecallWorkOrder",
				ydocInputToHDRecallWorkOrder.getDocument());

		debug("Output Of HDRecallWorkOrder:\n" + XMLUtil.getXMLString(docOutputToHDRecallWorkOrder));
		Element eleOutputToHDRecallWorkOrder = docOutputToHDRecallWorkOrder.getDocumentElement();
		// The recall output must contain an Order child; if it has none, the next getAttribute
		// call throws NullPointerException.
		Element eleOutputToHDRecallWorkOrder_Order = XMLUtil.getChildElement(eleOutputToHDRecallWorkOrder, "Order");

		Element eleWorkOrderServiceLines = XMLUtil.createChild(eleInDoc, "WorkOrderServiceLines");
		Element eleWorkOrderServiceLine = XMLUtil.createChild(eleWorkOrderServiceLines, "WorkOrderServiceLine");

		eleWorkOrderServiceLine.setAttribute("OrderHeaderKey",
				eleOutputToHDRecallWorkOrder_Order.getAttribute("OrderHeaderKey"));

		// When Order carries no OrderLineKey, the key is taken from the first
		// WorkOrderServiceLine's OrderLine in the recall output.
		if (YFCObject.isVoid(eleOutputToHDRecallWorkOrder_Order.getAttribute("OrderLineKey"))) {
			Element eleOutputToHDRecallWorkOrder_WorkOrderServiceLines = XMLUtil
					.getChildElement(eleOutputToHDRecallWorkOrder, "WorkOrderServiceLines");
			Element eleOutputToHDRecallWorkOrder_WorkOrderServiceLine = XMLUtil
					.getChildElement(eleOutputToHDRecallWorkOrder_WorkOrderServiceLines, "WorkOrderServiceLine");
			Element eleOutputToHDRecallWorkOrder_OrderLine = XMLUtil
					.getChildElement(eleOutputToHDRecallWorkOrder_WorkOrderServiceLine, "OrderLine");

			eleWorkOrderServiceLine.setAttribute("OrderLineKey",
					eleOutputToHDRecallWorkOrder_OrderLine.getAttribute("OrderLineKey"));
			eleOutputToHDRecallWorkOrder_OrderLine.getAttribute("OrderLineKey"); // Redundant
		} else {
			eleWorkOrderServiceLine.setAttribute("OrderLineKey",
					eleOutputToHDRecallWorkOrder_Order.getAttribute("OrderLineKey"));
			eleOutputToHDRecallWorkOrder_Order.getAttribute("OrderLineKey"); // Redundant
		}

		// OrderNo is copied so that the alert service input carries the order number as well as
		// the keys.
		Element eleWorkOrderOrder = XMLUtil.createChild(eleInDoc, "Order");
		eleWorkOrderOrder.setAttribute("OrderNo", eleOutputToHDRecallWorkOrder_Order.getAttribute("OrderNo"));
		// *** Calling HDRecallWorkOrder Service to get ServiceLines Details
		// End

		// *** Checking for Custom Work Order or not - Start
		boolean isCustomWO = false;
		Document docInGetWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleInWOList = docInGetWOList.getDocumentElement();
		eleInWOList.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);
		Document docOutGetWOList = CommonUtil.invokeService(env, "HDGetCustomWOList", docInGetWOList);
		Element eleOutGetWOList = docOutGetWOList.getDocumentElement();
		// Any child node under the HDGetCustomWOList result, element or text, marks the work order
		// as custom; a null root leaves the default of false.
		if (null != eleOutGetWOList && eleOutGetWOList.hasChildNodes()) {
			isCustomWO = true;
		} else if (null != eleOutGetWOList && !eleOutGetWOList.hasChildNodes()) {
			isCustomWO = false;

		}
		// *** Checking for Custom Work Order or not - End

		// *** Preparing input for getExceptionListForOrder and calling it
		Document docInputForGetExceptionListForOrder = XMLUtil.createDocument("Inbox");
		Element eleInputForGetExceptionListForOrder = docInputForGetExceptionListForOrder.getDocumentElement();
		eleInputForGetExceptionListForOrder.setAttribute("ActiveFlag", "Y");
		eleInputForGetExceptionListForOrder.setAttribute("ExceptionType", "PENDING_DELIVERY_CONFIRMATION");
		eleInputForGetExceptionListForOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
		YFCElement yfcEleInputForGetExceptionListForOrder = new YFCElement(
				YFCDocument.getDocumentFor(eleInputForGetExceptionListForOrder.getOwnerDocument()),
				eleInputForGetExceptionListForOrder);
		YFCElement eleInboxExtn = yfcEleInputForGetExceptionListForOrder.createChild("Extn");
		eleInboxExtn.setAttribute("ExtnAlertTransLevelType",
				"DELIVERY");
		// C marks a custom work order and O an original one; the same value must match the alert
		// raised earlier for the duplicate check to find it.
		if (isCustomWO) {
			eleInboxExtn.setAttribute("ExtnWorkOrderType", "C");
		} else {
			eleInboxExtn.setAttribute("ExtnWorkOrderType", "O");

		}

		Document docOutputForGetExceptionListForOrder = null;
		try {
			debug("Calling getExceptionListForOrder with input:\n" + XMLUtil.getXMLString(docInputForGetExceptionListForOrder));
			docOutputForGetExceptionListForOrder = CommonUtil.invokeAPI(env, "getExceptionListForOrder",
					docInputForGetExceptionListForOrder);
			debug("getExceptionListForOrder successfully completed with output:\n" + XMLUtil.getXMLString(docOutputForGetExceptionListForOrder));
		} catch (Exception e) {
			throw e;
		}

		// The alert is raised only when the lookup returned a document with no exceptions in it.
		// If getExceptionListForOrder fails, the job fails.
		if (!YFCCommon.isVoid(docOutputForGetExceptionListForOrder)
				&& !docOutputForGetExceptionListForOrder.getDocumentElement().hasChildNodes()) {
			// Any child in the output counts as an existing exception, so only an empty list lets
			// the alert be raised.
			debug("Calling HDRaiseAlertWO_PendingDeliveryConfirmation with input:\n" + XMLUtil.getXMLString(docInDoc));
			Document docPendingDeliveryConfirmationServiceOutput = CommonUtil.invokeService(env,
					"HDRaiseAlertWO_PendingDeliveryConfirmation", docInDoc);
			debug("HDRaiseAlertWO_PendingDeliveryConfirmation successfully completed with output:\n" + XMLUtil.getXMLString(docPendingDeliveryConfirmationServiceOutput));
		} else {
			debug("Pending Delivery Confirmation alert already raised for work order " + strWorkOrderNo);
		}

		debug("Exiting executeJob for HDAgentRaiseWorkListBeforeAppointmentDateWODelConf");

	}

	/**
	 * Skips the logger call entirely when debug was disabled at class load, although callers still
	 * build their message strings.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);

	}

}
