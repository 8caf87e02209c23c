/*
 * Finds work orders whose promised appointment start falls within a set number of hours from now,
 * and raises one reminder notification for each. getJobs reads the hour window from a common code,
 * fetches candidate work orders through HDGetDataFromDB, and keeps an order only if
 * sendFlyByBackhaulnotification allows it and shouldTriggerBeRaisedForWorkOrder accepts its start
 * time. That check first shifts the start time from the node's locale time zone to the system time
 * zone, using fetchNodeLocaleCode and applyTimeZoneDiff. executeJob gets each kept order, recalls
 * it through the HDRecallWorkOrder service, and uses its service item group code and line type to
 * choose a DELIVERY, MEASURE or INSTALL message code.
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

public class HDDeliveryDateReminderSOCC extends YCPBaseAgent {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDDeliveryDateReminderSOCC.class);
	/**
	 * Read once when the class loads, so a later change to the log level is not seen by debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	 
    	/**
    	 * Shared by every getJobs call on this instance; executeJob declares its own local of the
    	 * same name and does not use this field.
    	 */
    	HDECCNotificationUtil notificationUtil= new HDECCNotificationUtil();
	
	/* Generate a list of subtasks to be processed in executeJob method being the input to the method */
	@Override
	public List<Document> getJobs(YFSEnvironment env, Document docInDoc,
			Document lastMessage) {
		debug("Entering getJobs for HDDeliveryDateReminderSOCC");
		// This is to fetch the number of hours prior to appointment date
		String strNoOfHoursBeforeApmnt = CommonUtil.getCommonCodeValue(env,
				"DMS_DEL_DATE_REM_HRS");
		// A null or empty common code value gives a 24-hour window. Any other value must be an
		// integer string, because it is parsed with Integer.parseInt for every order that reaches
		// the time check.
		if (strNoOfHoursBeforeApmnt == null
				|| strNoOfHoursBeforeApmnt.equals("")) 
								{
			strNoOfHoursBeforeApmnt = "24";
		}
		HDGetDataFromDB tempHDGetDataFromDB = new HDGetDataFromDB();

		// Call to the utility class which executes the query fetching the
		// eligible work orders
		ArrayList<Document> alWorkOrdersToRaiseECCTriggerForFromDB = tempHDGetDataFromDB
				.getWorkOrdersForECCTriggerBeforeAppointmentDate(env);
		// Only orders that pass every check are added, so a null or empty database result gives an
		// empty job list.
		ArrayList<Document> alWorkOrdersToRaiseECCTriggerFor = new ArrayList<Document>();
		// Iterate over the work orders
		if (!YFCObject.isNull(alWorkOrdersToRaiseECCTriggerForFromDB)) {
			Iterator<Document> iter = alWorkOrdersToRaiseECCTriggerForFromDB
					.iterator();
			String strPromisedApptStartDate = "";
			String strShipNode = "";
			YFCElement yeleWorkOrder = null;
			YFCElement yeleWorkOrderAppointments = null;
			YFCElement yeleWorkOrderAppointment = null;
			Document docTempWorkOrder = null;
			String strWorkOrderNo ="";
			while (iter.hasNext()) {
				docTempWorkOrder = iter.next();
				yeleWorkOrder = YFCDocument.getDocumentFor(docTempWorkOrder)
						.getDocumentElement();
				yeleWorkOrderAppointments = yeleWorkOrder
						.getChildElement("WorkOrderAppointments");
				// If the order has no WorkOrderAppointments or WorkOrderAppointment element,
				// dereferencing it throws NullPointerException, and the order is skipped without
				// being logged.
				try {
					yeleWorkOrderAppointment = yeleWorkOrderAppointments
							.getChildElement("WorkOrderAppointment");
					yeleWorkOrderAppointment.getAttribute("PromisedApptStartDate");
				} catch (NullPointerException e3) 
				{
					  continue;
				}
				strPromisedApptStartDate = yeleWorkOrderAppointment
						.getAttribute("PromisedApptStartDate");
				
				// An appointment without a PromisedApptStartDate cannot be timed, so the order is
				// skipped.
				if(YFCObject.isVoid(strPromisedApptStartDate))
				{
					 continue;
				}
				strShipNode = yeleWorkOrder
						.getAttribute("NodeKey");
				strWorkOrderNo = yeleWorkOrder
						.getAttribute("WorkOrderNo");
				// The time check makes an organization API call, so it runs only for orders this
				// utility check allows.
				if (notificationUtil.sendFlyByBackhaulnotification(env, strWorkOrderNo)) {
				   if (shouldTriggerBeRaisedForWorkOrder(env,
						strPromisedApptStartDate, strNoOfHoursBeforeApmnt,
						strShipNode)) {
					// Each job is a new document parsed from the element's XML string, so it does
					// not share nodes with the document the database call returned.
					alWorkOrdersToRaiseECCTriggerFor.add(YFCDocument
							.getDocumentFor(yeleWorkOrder.toString())
							.getDocument());
				   }
				}
			}
		}
		debug("Ouput of getJobs:\n" + alWorkOrdersToRaiseECCTriggerFor);
		debug("Exiting getJobs for HDDeliveryDateReminderSOCC");
		return alWorkOrdersToRaiseECCTriggerFor;
	}

	// Method to fetch the date difference between the Promised appointment
	// start date and current date
	private boolean shouldTriggerBeRaisedForWorkOrder(YFSEnvironment env,
			String strPromisedApptStartDate, String strNoOfHoursAfterApmnt,
			String strShipNode) {
		// Fetch the time zone of store
		String strShipNodeLocale = fetchNodeLocaleCode(env, strShipNode);
		strPromisedApptStartDate = applyTimeZoneDiff(strPromisedApptStartDate,
				strShipNodeLocale);
		SimpleDateFormat sdfFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		// The current time and the parsed start time are both plain Date instants. The start
		// string has already been shifted to the system time zone, so both are compared on the
		// same clock.
		Date dtCurrentDate = Calendar.getInstance().getTime();
		Date dtPromisedApptStartDate = null;
		try {
			dtPromisedApptStartDate = sdfFormat.parse(strPromisedApptStartDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A non-numeric window value throws NumberFormatException here, and it is not caught in
		// this method or in getJobs.
		long intNoOfHoursAfterApmnt = Integer
				.parseInt(strNoOfHoursAfterApmnt);
		long intNoOfHoursDifference = 0;
		if (!YFCCommon.isVoid(dtPromisedApptStartDate)) 
		{
		// Long division truncates toward zero. 23h59m ahead gives 23, and any start already in the
		// past is set to -1 so it falls outside the window.
		intNoOfHoursDifference = (dtPromisedApptStartDate.getTime() - dtCurrentDate.getTime())
							/ (1000 * 60 * 60);
		if (dtPromisedApptStartDate.getTime() < dtCurrentDate.getTime()) {
			intNoOfHoursDifference = -1;
		}
		}
		// With a 24-hour window, a start 10h30m away gives 10 and passes, while a start 24h10m
		// away gives 24 and fails. A window of 0 never passes.
		if (intNoOfHoursDifference >= 0
				&& intNoOfHoursDifference < intNoOfHoursAfterApmnt) 
		{
			return true;
		}
		return false;
	}
    //This method is to fetch the node locale code
    public String fetchNodeLocaleCode(YFSEnvironment env, String strShipNode)
    {
            // Builds an Organization input whose OrganizationCode is the node key and calls
            // getOrganizationHierarchy. The locale code comes from the Node child, or from the
            // root's LocaleCode if the first is void. If the call throws, the error is printed and
            // an empty string is returned.
            Document docOutLocale = null;
            Element eleOutLocale= null;
            Element eleNode = null;
            String strLocaleCode = "";
            try{
                    Document docInLocale = XMLUtil.createDocument("Organization");
                    Element eleInLocale = docInLocale.getDocumentElement();
                    eleInLocale.setAttribute("OrganizationCode", strShipNode);
                    docOutLocale = CommonUtil.invokeAPI(env,"global/template/api/getOrganizationHierarchy_NodeUpdate.xml",
                                    "getOrganizationHierarchy", docInLocale);
                    eleOutLocale =docOutLocale.getDocumentElement();
                    eleNode= XMLUtil.getChildElement(eleOutLocale, "Node");
            }
            catch(Exception e2)
            {
                    e2.printStackTrace();
            }
            if(!YFCCommon.isVoid(eleNode))
            {
                    strLocaleCode= eleNode.getAttribute("Localecode");
            }
            // The null check is needed because eleOutLocale stays null when the API call throws
            // before the root is read.
            if (YFCObject.isVoid(strLocaleCode) && eleOutLocale != null)
            {
                    strLocaleCode= eleOutLocale.getAttribute("LocaleCode");
            }
            return strLocaleCode;
    }
    //This method is to convert the date time to server time zone
	public String applyTimeZoneDiff(String strDate,String timezone) {
		// The date is parsed in the yyyy-MM-dd'T'HH:mm:ss pattern, moved from the locale's time
		// zone to the system locale's time zone, and written back in the same pattern. For
		// example, 10:00 in a zone two hours behind the system becomes 12:00.
		YFCDate date = new YFCDate(strDate,"yyyy-MM-dd'T'HH:mm:ss",false);
		TimeZone fromTZ = TimeZone.getTimeZone(YFCLocale.getYFCLocale(
				timezone).getTimezone());
		TimeZone toTZ = TimeZone.getTimeZone(YFCLocale.getSysYFCLocale()
				.getTimezone());
		StringBuffer sb = new StringBuffer();
		sb.append("The from TimeZone is -");
		sb.append(fromTZ.getDisplayName());
		sb.append("The to TimeZone is -");
		sb.append(toTZ.getDisplayName());
		date.applyTimeZone(fromTZ, toTZ);
		return date.getString("yyyy-MM-dd'T'HH:mm:ss");
	}
	
	@Override
	public void executeJob(YFSEnvironment env, Document docInDoc)
			throws Exception {
	// Supplies the notification checks and the creation call below.
	HDECCNotificationUtil notificationUtil= new HDECCNotificationUtil();
//Printing the incoming input document
		debug("Input for executeJob:\n" + XMLUtil.getXMLString(docInDoc));
		debug("Entering executeJob for HDAgentRaiseWorkListBeforeAppointmentDateWODelConf");
		
		String strLineType = null;
              	Element eleInDoc = docInDoc.getDocumentElement();
				Element extnEle = XMLUtil.getChildElement(eleInDoc, "Extn");
				String strHostOrderRef = extnEle
						.getAttribute("ExtnHostOrderReference");
				String strWorkOrderNo = eleInDoc.getAttribute("WorkOrderNo");
				//Input for recall Work Order
				Document inDoc = XMLUtil.createDocument("WorkOrders");
				Element inDocEle =inDoc.getDocumentElement();
				inDocEle.setAttribute("WorkOrderNo", strWorkOrderNo);
				Document outDoc = CommonUtil.invokeService(env,
                        "HDRecallWorkOrder",inDoc);
				Element outDocEle= outDoc.getDocumentElement();
				//Read item group code and line type from the recalled work order
				String strServiceItemGroupCode = XPathUtil.getString(outDocEle, "//WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/@ItemGroupCode");
				Element workOrderServiceLine = (Element) XPathUtil.getNode(outDocEle, "//WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine");
				// With no OrderLine, strLineType stays null. "ME".equalsIgnoreCase(null) and
				// "IN".equalsIgnoreCase(null) are false, so only the DELIVERY branch can fire.
				if(workOrderServiceLine !=null)
				{
					strLineType= workOrderServiceLine.getAttribute("LineType");
				}			
				// Calling method  to Create Notification for ECC for DELIVERY
				if (notificationUtil.sendFlyByBackhaulnotification(env, strWorkOrderNo)
						&& notificationUtil.checkForExstingRecordNotificationInfo(env, strWorkOrderNo, "SVS-5-401-6")
						&& strServiceItemGroupCode.equalsIgnoreCase("DS")) {
							
							notificationUtil.createNotificationforECC(env, strHostOrderRef, "SVS-5-401-6", null, null, null, null, strWorkOrderNo, null, null, "DELIVERY");
				}
				// Calling method  to Create Notification for ECC for MEASURE
				else if (notificationUtil.sendFlyByBackhaulnotification(env, strWorkOrderNo)
						&& notificationUtil.checkForExstingRecordNotificationInfo(env, strWorkOrderNo, "SVS-2-360-6")
						&& strServiceItemGroupCode.equalsIgnoreCase("PS") && "ME".equalsIgnoreCase(strLineType)) {
							notificationUtil.createNotificationforECC(env, strHostOrderRef, "SVS-2-360-6", null, null, null, null, strWorkOrderNo, null, null, "MEASURE");
				}
				// Calling method  to Create Notification for ECC for INSTALL
				else if (notificationUtil.sendFlyByBackhaulnotification(env, strWorkOrderNo)
						&& notificationUtil.checkForExstingRecordNotificationInfo(env, strWorkOrderNo, "SVS-3-370-6")
						&& strServiceItemGroupCode.equalsIgnoreCase("PS") && "IN".equalsIgnoreCase(strLineType)) {
								  notificationUtil.createNotificationforECC(env, strHostOrderRef, "SVS-3-370-6", null, null, null, null, strWorkOrderNo, null, null, "INSTALL");
				}
				
	}

	/**
	 * Every caller builds its message string before this call, even when debug logging is off.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
