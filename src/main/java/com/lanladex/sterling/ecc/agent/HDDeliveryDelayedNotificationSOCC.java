/*
 * Finds DMS work orders whose route's in-transit end time is later than the promised appointment
 * end, while the promised end is less than a set number of hours away or already past, and raises
 * one delivery-delayed notification for each. getJobs reads the hour window from the
 * DEL_DELAY_HOURS common code and fetches candidate orders through HDGetDataFromDB. It skips
 * orders without a promised end time and keeps those that pass sendFlyByBackhaulnotification and
 * shouldTriggerBeRaisedForWorkOrder. That check recalls the order through HDRecallWorkOrder and
 * moves both end times from the node's locale time zone to the system time zone before comparing
 * them. executeJob then sends message code SVS-5-501-11 for each kept order without checking it
 * again.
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

//This agent is called for an order when the delivery appointement Notification time window is missed and the In transit appointemen time is delayed.

public class HDDeliveryDelayedNotificationSOCC extends YCPBaseAgent {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDDeliveryDelayedNotificationSOCC.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * Shared by getJobs and executeJob on this instance.
	 */
	HDECCNotificationUtil notificationUtil= new HDECCNotificationUtil();
	
	/* Generate a list of subtasks to be processed in executeJob method being the input to the method */
	@Override
	public List<Document> getJobs(YFSEnvironment env, Document docInDoc,
			Document lastMessage) {
		debug("Entering getJobs for HDDeliveryDelayedNotificationSOCC");
		HDGetDataFromDB tempHDGetDataFromDB = new HDGetDataFromDB();

		// Call to the utility class which executes the query fetching the
		// eligible work orders
		ArrayList<Document> alWorkOrdersToRaiseECCTriggerForFromDB = tempHDGetDataFromDB
				.getWorkOrdersForECCTriggerDeliveryDealyNotification(env);
		ArrayList<Document> alWorkOrdersToRaiseECCTriggerFor = new ArrayList<Document>();
		// Iterate over the work orders
		if (!YFCObject.isNull(alWorkOrdersToRaiseECCTriggerForFromDB)) {
			Iterator<Document> iter = alWorkOrdersToRaiseECCTriggerForFromDB
					.iterator();
			String strPromisedApptEndDate = "";
			String strShipNode = "";
			YFCElement yeleWorkOrder = null;
			YFCElement yeleWorkOrderAppointments = null;
			YFCElement yeleWorkOrderAppointment = null;
			Document docTempWorkOrder = null;
			// The window is read once per getJobs call. When it is empty it becomes 0, which only
			// accepts orders whose promised end time has already passed.
			String strNoOfHoursBeforeApmnt = CommonUtil.getCommonCodeValue(env, "DEL_DELAY_HOURS");
			if (strNoOfHoursBeforeApmnt == null || strNoOfHoursBeforeApmnt.equals(""))
			{
				strNoOfHoursBeforeApmnt = "0";
			}
			while (iter.hasNext()) {
				docTempWorkOrder = iter.next();
				yeleWorkOrder = YFCDocument.getDocumentFor(docTempWorkOrder)
						.getDocumentElement();
				yeleWorkOrderAppointments = yeleWorkOrder
						.getChildElement("WorkOrderAppointments");
				String strWorkOrderNo = yeleWorkOrder.getAttribute("WorkOrderNo");
				// yeleWorkOrderAppointments is dereferenced without a check. Only the
				// WorkOrderAppointment child is tested for void on the next lines.
				yeleWorkOrderAppointment = yeleWorkOrderAppointments
						.getChildElement("WorkOrderAppointment");
				strPromisedApptEndDate = "";
				if (!XMLUtil.isVoid(yeleWorkOrderAppointment)) {
					strPromisedApptEndDate= yeleWorkOrderAppointment
							.getAttribute("PromisedApptEndDate");
				}
				strShipNode = yeleWorkOrder.getAttribute("NodeKey");
				if (XMLUtil.isVoid(strPromisedApptEndDate)|| strPromisedApptEndDate.equals(""))
				{
					continue;
				}
				// Anything the checks throw is printed and only that order is dropped; the loop
				// goes on to the next order. This includes a non-numeric window, a failed recall,
				// or an unparseable transit time.
				try {
					if (notificationUtil.sendFlyByBackhaulnotification(env, strWorkOrderNo)) {
						if (shouldTriggerBeRaisedForWorkOrder(env,
								strPromisedApptEndDate, strNoOfHoursBeforeApmnt,
								strShipNode, yeleWorkOrder)) {
							alWorkOrdersToRaiseECCTriggerFor.add(YFCDocument
									.getDocumentFor(yeleWorkOrder.toString())
									.getDocument());
						   }
					    }
					}
				 catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		debug("Ouput of getJobs:\n" + alWorkOrdersToRaiseECCTriggerFor);
		debug("Exiting getJobs for HDDeliveryDelayedNotificationSOCC");
		return alWorkOrdersToRaiseECCTriggerFor;
	}

	private boolean shouldTriggerBeRaisedForWorkOrder (YFSEnvironment env,
			String strPromisedApptEndDate, String strNoOfHoursBeforeApmnt,
			String strShipNode, YFCElement yeleWorkOrder) throws Exception {
		String strShipNodeLocale = fetchNodeLocaleCode(env, strShipNode);
		strPromisedApptEndDate = applyTimeZoneDiff(strPromisedApptEndDate,
				strShipNodeLocale);
		SimpleDateFormat sdfFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		Date dtCurrentDate = Calendar.getInstance().getTime();
		Date dtPromisedApptEndDate = null;
		// A parse failure leaves the promised end null. The recall service still runs, and the
		// method then returns false at the null check below.
		try {
			dtPromisedApptEndDate = sdfFormat.parse(strPromisedApptEndDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long intNoOfHoursBeforeApmnt = Integer.parseInt(strNoOfHoursBeforeApmnt);
		Document woInputDoc = XMLUtil.createDocument("WorkOrder");
		Element woInputRootEle = woInputDoc.getDocumentElement();
		woInputRootEle.setAttribute("WorkOrderNo", yeleWorkOrder.getAttribute("WorkOrderNo"));
		debug("HDRecallWorkOrder inDoc : " + XMLUtil.getXMLString(woInputDoc));
		
		//Get the RouteTransitAppEndDate from Work Order
		Document docServiceOutput = CommonUtil.invokeService(env, "HDRecallWorkOrder", woInputDoc);
		// Orders whose ExtnDispatchSystemOwnerInd is not DMS (case ignored), including orders with
		// a missing value, are rejected before any time is compared.
		String strIsDMSOrder = XPathUtil.getString(docServiceOutput.getDocumentElement(), "//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
		if(null == strIsDMSOrder || strIsDMSOrder.equals("") || !strIsDMSOrder.equalsIgnoreCase("DMS")) {
			return false;
		}
		Date dtRouteTransitAppEndDate = null;
		String strRouteTransitAppEndDate = XPathUtil.getString(docServiceOutput.getDocumentElement(), "//WorkOrder/Extn/HDWORouteDetailsList/HDWORouteDetails/@DeliveryInTransitEndTime");
		if(!XMLUtil.isVoid(strRouteTransitAppEndDate) && !strRouteTransitAppEndDate.equals("")){
		// The transit end time gets the same node-to-system time zone shift as the promised end.
		// This makes a second getOrganizationHierarchy call for the same node.
		strRouteTransitAppEndDate = applyTimeZoneDiff(strRouteTransitAppEndDate, fetchNodeLocaleCode(env, strShipNode));
		dtRouteTransitAppEndDate = sdfFormat.parse(strRouteTransitAppEndDate);
		}
		//if transit not exist dont raise trigger
		double intNoOfHoursDifferenceInEndTime = 0;
		if(dtRouteTransitAppEndDate == null || dtPromisedApptEndDate == null)
		{
			return false;
		}
		// The differences are kept as fractional hours in doubles, so nothing is truncated. The
		// transit-to-now difference is computed but is not used in the decision.
		intNoOfHoursDifferenceInEndTime = dtRouteTransitAppEndDate.getTime() -  dtPromisedApptEndDate.getTime();
		intNoOfHoursDifferenceInEndTime = intNoOfHoursDifferenceInEndTime /(1000*60*60);
		double intNoOfHoursDiffCurrentNdRoutetransitEndTime = dtRouteTransitAppEndDate.getTime() -  dtCurrentDate.getTime();
		intNoOfHoursDiffCurrentNdRoutetransitEndTime = intNoOfHoursDiffCurrentNdRoutetransitEndTime /(1000*60*60);
		
		double intNoOfHoursDiffApptInEndTime = dtPromisedApptEndDate.getTime() -  dtCurrentDate.getTime();
		intNoOfHoursDiffApptInEndTime = intNoOfHoursDiffApptInEndTime /(1000*60*60);
		// Example with a window of 2: the promised end is 1.5h from now and the transit end is 30
		// minutes after it. That gives 0.5 > 0 and 2 > 1.5, so the order is kept. If the transit
		// end matches the promised end or comes before it, the order is never kept.
		if(intNoOfHoursDifferenceInEndTime > 0 && intNoOfHoursBeforeApmnt > intNoOfHoursDiffApptInEndTime )
		{
			return true;
		}
		return false;
	}
    
	//This method is to fetch the node locale code
    public String fetchNodeLocaleCode(YFSEnvironment env, String strShipNode)
    {
            // The node key is sent as OrganizationCode to getOrganizationHierarchy. LocaleCode is
            // read from the Node child, or from the root element if that is void. A failed call is
            // printed and returns an empty string.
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
                    strLocaleCode= eleNode.getAttribute("LocaleCode");
            }
            // Needed because eleOutLocale stays null when the API call throws before the root is
            // read.
            if (YFCCommon.isVoid(strLocaleCode) && eleOutLocale != null)
            {
                            strLocaleCode= eleOutLocale.getAttribute("LocaleCode");
            }
            return strLocaleCode;
    }
    
    //This method is to convert the date time to server time zone
	public String applyTimeZoneDiff(String strDate,String timezone) {
		// Parses in the yyyy-MM-dd'T'HH:mm:ss pattern, moves the time from the locale's time zone
		// to the system locale's time zone, and formats it in the same pattern. A node one hour
		// ahead of the system turns 09:00 into 08:00.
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
//Printing the incoming input document
		debug("Input for executeJob:\n" + XMLUtil.getXMLString(docInDoc));
		debug("Entering executeJob for getWorkOrdersForECCTriggerWindowMissedNotification");
		 // Selection was done in getJobs, so the notification is created from the job document
		 // alone, with no recall or duplicate check here.
		 Element eleInDoc = docInDoc.getDocumentElement();
		   
				Element extnEle = XMLUtil.getChildElement(eleInDoc, "Extn");
				String strHostOrderRef = extnEle
						.getAttribute("ExtnHostOrderReference");
				String strWorkOrderNo = eleInDoc.getAttribute("WorkOrderNo");
				 notificationUtil.createNotificationforECC(env, strHostOrderRef, "SVS-5-501-11", null, null, null, null, strWorkOrderNo, null, null, "DELIVERY");
	}

	/**
	 * Callers still build their message strings when debug logging is off; only the logger call is
	 * skipped.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
