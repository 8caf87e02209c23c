/*
 * Finds work orders whose delivery window has passed and raises the SVS-5-700-1 ECC notification
 * for each one. As a YCPBaseAgent, getJobs runs first and loads candidate work orders from the
 * database. It drops any without a promised appointment end date, checks the work order number
 * with the notification utility, and then calls shouldTriggerBeRaisedForWorkOrder. That method
 * recalls the work order through a service and compares the promised end date and the route's
 * in-transit end date with the current time, after shifting both by the node's locale timezone.
 * Each work order that passes is handed to executeJob, which raises the notification through the
 * notificationUtil field that both phases share.
 */
package com.lanladex.sterling.ecc.agent;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.HDGetDataFromDB;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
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
 * 
 * Agent to notify when delivery window is missed
 * 
 */
public class HDDeliveryWindowMissedNotificationSOCC extends YCPBaseAgent {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDDeliveryWindowMissedNotificationSOCC.class);
	/**
	 * Read once when the class loads, so a later change of the log level does not change whether
	 * this agent writes debug output.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();

	/**
	 * This method is used to get all the work orders for which the
	 * SVS-5-700-1 (Delivery Window Missed) notification should be raised.
	 * 
	 */
	@Override
	public List<Document> getJobs(YFSEnvironment env, Document docInDoc,
			Document lastMessage) {
		debug("Entering getJobs for HDDeliveryWindowMissedNotificationSOCC");
		HDGetDataFromDB tempHDGetDataFromDB = new HDGetDataFromDB();
		// Candidates come from a database query in HDGetDataFromDB; a null result skips the loop
		// and the agent returns an empty job list.
		ArrayList<Document> alWorkOrdersToRaiseECCTriggerForFromDB = tempHDGetDataFromDB
				.getWorkOrdersForECCTriggerWindowMissedNotification(env);
		ArrayList<Document> alWorkOrdersToRaiseECCTriggerFor = new ArrayList<Document>();
		if (!YFCObject.isNull(alWorkOrdersToRaiseECCTriggerForFromDB)) {
			Iterator<Document> iter = alWorkOrdersToRaiseECCTriggerForFromDB
					.iterator();
			String strPromisedApptEndDate = "";
			String strShipNode = "";
			YFCElement yeleWorkOrder = null;
			YFCElement yeleWorkOrderAppointments = null;
			YFCElement yeleWorkOrderAppointment = null;
			String strWorkOrderNo = "";
			Document docTempWorkOrder = null;
			while (iter.hasNext()) {
				docTempWorkOrder = iter.next();
				yeleWorkOrder = YFCDocument.getDocumentFor(docTempWorkOrder)
						.getDocumentElement();
				strWorkOrderNo = yeleWorkOrder
						.getAttribute("WorkOrderNo");
				System.out
						.println("HDDeliveryWindowMissedNotificationSOCC ..."
								+ XMLUtil.getXMLString(docTempWorkOrder));
				yeleWorkOrderAppointments = yeleWorkOrder
						.getChildElement("WorkOrderAppointments");
				// A missing WorkOrderAppointments or WorkOrderAppointment element makes these
				// calls throw a NullPointerException, which is caught so that work order is
				// skipped.
				try {
					yeleWorkOrderAppointment = yeleWorkOrderAppointments
							.getChildElement("WorkOrderAppointment");
					yeleWorkOrderAppointment
							.getAttribute("PromisedApptEndDate");
				} catch (NullPointerException e) {
					continue;
				}
				strPromisedApptEndDate = yeleWorkOrderAppointment
						.getAttribute("PromisedApptEndDate");
				if (YFCObject.isVoid(strPromisedApptEndDate))
					continue;
				// NodeKey is passed on as the ship node whose locale decides the timezone shift of
				// every date compared later.
				strShipNode = yeleWorkOrder
						.getAttribute("NodeKey");
				// Both checks must pass, and the timing check, which calls a service and an API,
				// runs only when the notification utility accepts the work order number.
				if (notificationUtil.sendFlyByBackhaulnotification(env,
						strWorkOrderNo)) {
					// The element is serialized and parsed again so each job holds its own
					// document; executeJob later reads WorkOrderNo and Extn/ExtnHostOrderReference
					// from it.
					if (shouldTriggerBeRaisedForWorkOrder(env, strWorkOrderNo,
							strPromisedApptEndDate, strShipNode))
						alWorkOrdersToRaiseECCTriggerFor.add(YFCDocument
								.getDocumentFor(yeleWorkOrder.toString())
								.getDocument());
				}
			}
		}
		debug("Ouput of getJobs:\n" + alWorkOrdersToRaiseECCTriggerFor);
		debug("Exiting getJobs for HDDeliveryWindowMissedNotificationSOCC");
		return alWorkOrdersToRaiseECCTriggerFor;
	}

	/**
	 * This method is to check if the SVS-5-700-1 (Delivery Window Missed)
	 * notification should be raised. It is raised when both the promised
	 * appointment end date and the in-transit end date are in the past.
	 * 
	 * @param strPromisedApptEndDate
	 * @param strShipNode
	 * @return boolean
	 */
	private boolean shouldTriggerBeRaisedForWorkOrder(YFSEnvironment env,
			String strWorkOrderNo, String strPromisedApptEndDate,
			String strShipNode) {
		boolean bolTriggerNotification = false;
		try {
			// Dates are moved from the node's locale timezone to the system locale timezone so
			// they can be compared with the current system time.
			strPromisedApptEndDate = applyTimeZoneDiff(strPromisedApptEndDate,
					fetchNodeLocaleCode(env, strShipNode));

			Document woInputDoc = XMLUtil
					.createDocument("WorkOrder");
			Element woInputRootEle = woInputDoc.getDocumentElement();

			woInputRootEle.setAttribute("WorkOrderNo",
					strWorkOrderNo);

			debug("HDRecallWorkOrder inDoc : "
					+ XMLUtil.getXMLString(woInputDoc));

			// The recalled work order supplies the route's in-transit times under
			// Extn/HDWORouteDetailsList/HDWORouteDetails.
			Document docServiceOutput = CommonUtil.invokeService(env,
					"HDRecallWorkOrder", woInputDoc);

			Date dtRouteTransitAppStartDate = null;
			Date dtRouteTransitAppEndDate = null;
			String strRouteTransitAppStartDate = XPathUtil
					.getString(
							docServiceOutput.getDocumentElement(),
							"//WorkOrder/Extn/HDWORouteDetailsList/HDWORouteDetails/@DeliveryInTransitStartTime");
			String strRouteTransitAppEndDate = XPathUtil
					.getString(
							docServiceOutput.getDocumentElement(),
							"//WorkOrder/Extn/HDWORouteDetailsList/HDWORouteDetails/@DeliveryInTransitEndTime");
			SimpleDateFormat sdfFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			if (!XMLUtil.isVoid(strRouteTransitAppStartDate)
					&& !strRouteTransitAppStartDate
							.equals("")) {
				strRouteTransitAppStartDate = applyTimeZoneDiff(
						strRouteTransitAppStartDate,
						fetchNodeLocaleCode(env, strShipNode));
				dtRouteTransitAppStartDate = sdfFormat
						.parse(strRouteTransitAppStartDate);
			}
			if (!XMLUtil.isVoid(strRouteTransitAppEndDate)
					&& !strRouteTransitAppEndDate
							.equals("")) {
				strRouteTransitAppEndDate = applyTimeZoneDiff(
						strRouteTransitAppEndDate,
						fetchNodeLocaleCode(env, strShipNode));
				dtRouteTransitAppEndDate = sdfFormat
						.parse(strRouteTransitAppEndDate);
			}
			Date dtCurrentDate = Calendar.getInstance().getTime();
			Date dtPromisedApptEndDate = null;
			try {
				dtPromisedApptEndDate = sdfFormat.parse(strPromisedApptEndDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Integer division truncates toward zero, so the difference turns negative only once a
			// full hour has passed. For example, an end date 30 minutes ago gives -1800000 /
			// 3600000 = 0, while one 90 minutes ago gives -1. If the promised date fails to parse,
			// the value stays 0.
			long intNoOfHoursDifference = 0;
			if (!YFCCommon.isVoid(dtPromisedApptEndDate)) {
				intNoOfHoursDifference = (dtPromisedApptEndDate.getTime() - dtCurrentDate.getTime())
						/ (60 * 60 * 1000);
			}
			// When the route has no in-transit end time, this stays 0 and the trigger is not
			// raised, whatever the promised date.
			long intNoOfHrsDiffTransitCurrent = 0;
			if (!YFCCommon.isVoid(dtRouteTransitAppEndDate)) {
				intNoOfHrsDiffTransitCurrent = (dtRouteTransitAppEndDate.getTime() - dtCurrentDate
						.getTime()) / (60 * 60 * 1000);
			}
			if (intNoOfHoursDifference < 0 && intNoOfHrsDiffTransitCurrent < 0)
				bolTriggerNotification = true;
			else
				bolTriggerNotification = false;
		} catch (Exception e) {
			// Any failure in the service call, the locale lookups or the parsing is printed, and
			// the method returns false.
			e.printStackTrace();
		}
		return bolTriggerNotification;
	}

	/**
	 * Calls getOrganizationHierarchy with the node code as OrganizationCode and returns the
	 * LocaleCode of the Node child, falling back to the LocaleCode on the Organization element
	 * itself. If the call fails or neither attribute is set, the result is an empty string.
	 */
	public String fetchNodeLocaleCode(YFSEnvironment env, String strShipNode) {
		Document docOutLocale = null;
		Element eleOutLocale = null;
		Element eleNode = null;

		String strLocaleCode = "";
		try {
			Document docInLocale = XMLUtil
					.createDocument("Organization");
			Element eleInLocale = docInLocale.getDocumentElement();
			eleInLocale.setAttribute("OrganizationCode",
					strShipNode);
			docOutLocale = CommonUtil.invokeAPI(
					env,
					"global/template/api/getOrganizationHierarchy_NodeUpdate.xml",
					"getOrganizationHierarchy",
					docInLocale);
			eleOutLocale = docOutLocale.getDocumentElement();
			eleNode = XMLUtil.getChildElement(eleOutLocale,
					"Node");
		} catch (Exception e) {
			e.printStackTrace();

		}
		if (!YFCCommon.isVoid(eleNode))
			strLocaleCode = eleNode
					.getAttribute("LocaleCode");
		if (YFCObject.isVoid(strLocaleCode) && eleOutLocale != null) {
			strLocaleCode = eleOutLocale
					.getAttribute("LocaleCode");
		}
		return strLocaleCode;
	}

	/**
	 * Parses strDate with the pattern yyyy-MM-dd'T'HH:mm:ss and treats the timezone argument as a
	 * locale code, whose timezone is the source. It shifts the date to the system locale's
	 * timezone and formats it back with the same pattern.
	 */
	public String applyTimeZoneDiff(String strDate, String timezone) {
		YFCDate date = new YFCDate(strDate,
				"yyyy-MM-dd'T'HH:mm:ss", false);
		com.ibm.icu.util.TimeZone fromTZ = com.ibm.icu.util.TimeZone
				.getTimeZone(YFCLocale.getYFCLocale(timezone).getTimezone());
		com.ibm.icu.util.TimeZone toTZ = com.ibm.icu.util.TimeZone
				.getTimeZone(YFCLocale.getSysYFCLocale().getTimezone());
		StringBuffer sb = new StringBuffer();
		sb.append("The from TimeZone is -");
		sb.append(fromTZ.getDisplayName());
		sb.append("The to TimeZone is -");
		sb.append(toTZ.getDisplayName());
		date.applyTimeZone(fromTZ, toTZ);
		return date.getString("yyyy-MM-dd'T'HH:mm:ss");
	}

	/**
	 * 
	 * This method is used to create the ecc notification for missed delievery
	 * and raise ecc trigger SVS-5-700-1 (Delivery Window Missed)
	 * 
	 */
	public void executeJob(YFSEnvironment env, Document docInDoc)
			throws Exception {
		debug("Input for executeJob:\n" + XMLUtil.getXMLString(docInDoc));
		debug("Entering executeJob for getWorkOrdersForECCTriggerWindowMissedNotification");
		Element eleInDoc = docInDoc.getDocumentElement();
		// The job document must have an Extn child. Its ExtnHostOrderReference and the WorkOrderNo
		// go into the notification, together with trigger code SVS-5-700-1 and category DELIVERY,
		// and every other argument is null.
		Element extnEle = XMLUtil.getChildElement(eleInDoc, "Extn");
		String strHostOrderRef = extnEle.getAttribute("ExtnHostOrderReference");
		String strWorkOrderNo = eleInDoc.getAttribute("WorkOrderNo");
		// Raise the ECC notification for the work order
		notificationUtil.createNotificationforECC(env, strHostOrderRef,
				"SVS-5-700-1", null, null, null, null,
				strWorkOrderNo, null, null,
				"DELIVERY");

	}

	/**
	 * To print the debug message
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		// Callers still build their message strings when debug logging is off; only the logging
		// call itself is skipped.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
