/*
 * Answers a resource pool capacity request with one service slot built from the promised
 * appointment window of a ServiceRequest in the input. It reads the start and end dates from that
 * request. For the pool "RP_DS_DMS" it first looks up the node's locale code through
 * getOrganizationHierarchy and shifts both dates with CommonUtil.applyTimeZoneDiff. Each date is
 * then split at "T", and any part of the time after a "-" is dropped. The output holds one
 * ServiceSlot with StartTime, EndTime and a single Date taken from the start date.
 */
package com.lanladex.sterling.workorder.userexit;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSUserExitException;
import com.yantra.yfs.japi.ue.YFSGetExternalResourcePoolCapacityUE;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDGetExternalResourcePoolCapacityUEImpl implements YFSGetExternalResourcePoolCapacityUE {
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDGetExternalResourcePoolCapacityUEImpl.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document getExternalResourcePoolCapacity(YFSEnvironment env, Document capacityInputXML)
			throws YFSUserExitException {

		Document capacityOutXML = null;
		String startTime;
		String endDate;
		String endTime;
		String date;
		String startFullTime;
		String startDate;
		String endFullTime;

		try {
			debug("In generateCapacityReservationId :: HDGenerateCapacityReservationAPI");
			debug("Input :: " + XMLUtil.getXMLString(capacityInputXML));

			// Only one ServiceRequest node is read, even if the request carries several.
			Element dateElement = (Element) XPathUtil.getXpathNode(capacityInputXML,
					"ResourcePoolCapacity/ServiceRequests/ServiceRequest");
			startDate = dateElement.getAttribute("PromisedApptStartDate");

			endDate = dateElement.getAttribute("PromisedApptEndDate");
			String resourcePool = capacityInputXML.getDocumentElement().getAttribute("ResourcePoolId");

			// Compared without regard to case; other pools use the dates exactly as received.
			if ("RP_DS_DMS".equalsIgnoreCase(resourcePool)) {
				Document docInLocale = XMLUtil.createDocument("Organization");
				Element eleInLocale = docInLocale.getDocumentElement();
				eleInLocale.setAttribute("OrganizationCode",
						capacityInputXML.getDocumentElement().getAttribute("Node"));

				// The template file limits what getOrganizationHierarchy returns for the node.
				Document docOutLocale = CommonUtil.invokeAPI(env,
						"global/template/api/getOrganizationHierarchy_NodeUpdate.xml", "getOrganizationHierarchy",
						docInLocale);
				Element eleOutLocale = docOutLocale.getDocumentElement();
				Element eleNode = XMLUtil.getChildElement(eleOutLocale, "Node");
				// If the hierarchy has no Node child, an empty locale code is passed on to the
				// time zone shift.
				String strLocaleCode = "";

				if (!YFCCommon.isVoid(eleNode)) {
					strLocaleCode = eleNode.getAttribute("Localecode");
				}
				startDate = CommonUtil.applyTimeZoneDiff(startDate, strLocaleCode);
				endDate = CommonUtil.applyTimeZoneDiff(endDate, strLocaleCode);

			}

			// The part before "T" is the date and the part after it is the time.
			String[] startDateTime = startDate.split("T");
			date = startDateTime[0];
			startFullTime = startDateTime[1];

			// A negative offset is cut off, so "10:30:00-04:00" becomes "10:30:00"; a "+" offset
			// stays in the time.
			if (startFullTime.contains("-")) {
				String[] startTimeSlot = startFullTime.split("-");
				startTime = startTimeSlot[0];
			} else {
				startTime = startFullTime;
			}

			// Only the time part of the end date is used; the slot's single Date always comes from
			// the start date.
			String[] endDateTime = endDate.split("T");
			endFullTime = endDateTime[1];

			if (endFullTime.contains("-")) {
				String[] endTimeSlot = endFullTime.split("-");
				endTime = endTimeSlot[0];
			} else
				endTime = endFullTime;

			// Builds ResourcePoolCapacity/ServiceSlots/ServiceSlot/Dates/Date around the two times
			// and the date.
			capacityOutXML = XMLUtil.createDocument("ResourcePoolCapacity");
			Element resourcePoolCapacityEle = capacityOutXML.getDocumentElement();
			Element serviceSlotsEle = XMLUtil.createChild(resourcePoolCapacityEle, "ServiceSlots");
			Element serviceSlotEle = XMLUtil.createChild(serviceSlotsEle, "ServiceSlot");
			serviceSlotEle.setAttribute("EndTime", endTime);
			serviceSlotEle.setAttribute("StartTime", startTime);
			Element datesEle = XMLUtil.createChild(serviceSlotEle, "Dates");
			Element dateEle = XMLUtil.createChild(datesEle, "Date");
			dateEle.setAttribute("Date", date);

		} catch (Exception e) {
			// A missing element, a date without "T" or a failed lookup is logged here. The exit
			// then fails with a YFSUserExitException instead of returning a capacity document.
			e.printStackTrace();
			throw new YFSUserExitException(e.toString());
		}
		debug("Output :: " + XMLUtil.getXMLString(capacityOutXML));
		debug("Out generateCapacityReservationId :: HDGenerateCapacityReservationAPI");
		return capacityOutXML;
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
