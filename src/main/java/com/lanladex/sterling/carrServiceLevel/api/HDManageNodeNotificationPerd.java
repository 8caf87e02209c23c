/*
 * Expands a node notification period request into half-hourly notification schedules, submits it
 * to the manageNodeNotificationPeriod API, and then forwards level-of-service data to the
 * HDManageDistGroups service. manageNodeNotificationPerd works on a clone of the input: it
 * rewrites each NodeNotification's times, appends the generated schedules and a template
 * NodeNotification, and sends the copy to the API. When IsDMSNode is Y, it builds one request per
 * fulfillment-type common code, skipping DEL and PICK. Each request's DeleteDMSLOS flag depends on
 * whether getLOSFromInput found that level of service. Otherwise it forwards each input
 * NodeNotification on its own.
 */
package com.lanladex.sterling.carrServiceLevel.api;

import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("unchecked")
public class HDManageNodeNotificationPerd {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDManageNodeNotificationPerd.class);

	/**
	 * Evaluated once, when the class is initialised, and then reused by every debug call.
	 */
	public static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {

			mLogger.debug(aMsg);

		}
	}

	public Document manageNodeNotificationPerd(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {

		String operation = "";
		debug("start manageNodeNotificationPerd");
		debug("aInputDoc :" + XMLUtil.getXMLString(aInputDoc));

		String orgCode = XPathUtil.getString(aInputDoc,
				"/NodeNotificationPeriod/@OrganizationCode");

		String isDMSNode = XPathUtil.getString(aInputDoc,
				"/NodeNotificationPeriod/@IsDMSNode");
		
		// Any value other than a case-insensitive Y, including null or empty, becomes N, so the
		// later equalsIgnoreCase check cannot hit a null.
		if(YFCObject.isNull(isDMSNode)||YFCObject.isVoid(isDMSNode)||!isDMSNode.equalsIgnoreCase("Y")){
			isDMSNode="N";
		}
		
		// Template notification with Operation Manage and an empty LevelOfService; it is appended
		// to the list after expansion, so the API receives it alongside the caller's
		// notifications.
		String inputString = "<NodeNotification Operation=\"Manage\" AdvanceNotificationTime=\"1.0\" LevelOfService=\"\" "
				+ "MaximumNotificationTime=\"0.00\" MinNotificationTime=\"0\">  </NodeNotification>";

		Document createNotificationDoc = XMLUtil.getDocument(inputString);

		if (createNotificationDoc != null) {

			Node nodeNotificationEle = createNotificationDoc
					.getDocumentElement();
			// Edits go to this clone so that aInputDoc keeps its original times and schedules for
			// getLOSFromInput and the non-DMS branch below.
			Document apiInputDoc = CommonUtil.cloneDocument(aInputDoc);

			Node nodeNotificationListEle = XPathUtil.getNode(apiInputDoc,
					"/NodeNotificationPeriod/NodeNotificationList");

			if (nodeNotificationListEle != null) {

				NodeList nodeNotificationList = XPathUtil
						.getNodeList(apiInputDoc,
								"/NodeNotificationPeriod/NodeNotificationList/NodeNotification");

				if (nodeNotificationList != null
						&& nodeNotificationList.getLength() > 0) {
					for (int i = 0; i < nodeNotificationList.getLength(); i++) {
						Element notificationEle = (Element) nodeNotificationList
								.item(i);
						
							// Overrides whatever the caller sent, and differs from the template's
							// 1.0.
							notificationEle.setAttribute(
									"AdvanceNotificationTime", "3.0");
							notificationEle.setAttribute(
									"MaximumNotificationTime", "0.00");

							NodeList scheduleListElementList = notificationEle
									.getElementsByTagName("NodeNotificationScheduleList");

							// Only the first schedule list, and below its first schedule, serve as
							// the source for the generated slots.
							if (scheduleListElementList != null && scheduleListElementList
									.item(0)!=null) {

								Element scheduleListElement = (Element) scheduleListElementList
										.item(0);

								NodeList scheduleList = scheduleListElement
										.getElementsByTagName("NodeNotificationSchedule");

								if (scheduleList != null
										&& scheduleList.getLength() > 0) {

									Element schedule = (Element) scheduleList
											.item(0);

									String cutOffTime = schedule
											.getAttribute("NotificationTime");

									// Both times parse onto the same base day, so before()
									// compares time of day. A NotificationTime not in HH:mm:ss
									// throws ParseException out of the method.
									SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

									Date cutOffTimedate = sdf.parse(cutOffTime);

									String formattedTime = "06:00:00";

									Date startTimedate = sdf.parse(formattedTime);

									int slotCount = 0;

									// Add a schedule every 30 minutes from 06:00 up to the cut-off time
									while (startTimedate.before(cutOffTimedate)) {

										Format formatter = new SimpleDateFormat(
												"HH:mm:ss");

										String timeString = formatter
												.format(startTimedate);

										// Shallow clone copies attributes only. For a cut-off of
										// 08:00:00 this adds 06:00, 06:30, 07:00 and 07:30, not
										// 08:00, because before() is strict; a cut-off at or
										// before 06:00 adds none. The source schedule stays in the
										// list.
										Element scheduleCloned = (Element) schedule
												.cloneNode(false);

										scheduleCloned.setAttribute(
												"NotificationTime", timeString);

										scheduleListElement
												.appendChild(apiInputDoc.importNode(
														scheduleCloned, true));

										// Date normalises overflowing minutes, so 06:30 plus 30
										// becomes 07:00.
										startTimedate.setMinutes(startTimedate
												.getMinutes() + 30);

										slotCount++;

									}
								
								}
								
							
							}

					}
					

				}
				
				
				// The template is appended even when the list has no NodeNotification children;
				// the API is only called when the NodeNotificationList element exists.
				nodeNotificationListEle.appendChild(apiInputDoc
				.importNode(nodeNotificationEle, true));
		
		
		debug("Modified API Input for Node Notification: ");

		debug(XMLUtil.getXMLString(apiInputDoc));

		// The response is only logged, never returned.
		Document responseDoc = CommonUtil.invokeAPI(
				aEnvironment, "manageNodeNotificationPeriod",
				apiInputDoc);

		debug("Output XML from manageNodeNotificationPeriod API: ");

		debug(XMLUtil.getXMLString(responseDoc));	
			}
			
		}
		
		
		
		if (isDMSNode.equalsIgnoreCase("Y")) {

			List<String> losListFromInput = getLOSFromInput(aInputDoc);

			ArrayList<String> losList = HDSourcingUtil.getCommonCodes(aEnvironment, "HDUS", "FULFILLMENT_TYPE", null);
			if(losList.size() > 0) {
				Iterator itr = losList.iterator();
				while(itr.hasNext()) {
					String los = (String)itr.next();
					// DEL and PICK get no DMS request.
					if(los.equalsIgnoreCase("DEL") || los.equalsIgnoreCase("PICK"))
						continue;
						StringBuffer sb = new StringBuffer();
						sb.append("<NodeNotificationPeriod IsDMSNode='Y' OrganizationCode=''><NodeNotificationList/></NodeNotificationPeriod>");
						YFCDocument yfcDoc = YFCDocument.getDocumentFor(sb.toString()); 
						YFCElement nodeNotificationPeriodEle = yfcDoc.getDocumentElement();
						nodeNotificationPeriodEle.setAttribute("OrganizationCode", orgCode);
						// With codes A and B and only A in the input, A is sent with DeleteDMSLOS
						// N and B with Y.
						if(losListFromInput.contains(los)) {
							nodeNotificationPeriodEle.setAttribute("DeleteDMSLOS", "N");
	
						}else {
							nodeNotificationPeriodEle.setAttribute("DeleteDMSLOS", "Y");

						}											
						
						YFCElement nodeNotificationListEle = nodeNotificationPeriodEle.getChildElement("NodeNotificationList");
						// The request carries only the LevelOfService, none of the input's times.
						YFCElement nodeNotificationEle = nodeNotificationListEle.getOwnerDocument().createElement("NodeNotification");
						nodeNotificationEle.setAttribute("LevelOfService", los);
												
						nodeNotificationListEle.appendChild(nodeNotificationEle);
						
						CommonUtil.invokeService(aEnvironment,
								"HDManageDistGroups", yfcDoc.getDocument());
					
				}
			}

		
			} else {
				NodeList nodeNotificationList = XPathUtil
				.getNodeList(aInputDoc,
						"/NodeNotificationPeriod/NodeNotificationList/NodeNotification");

		// Each input NodeNotification goes to HDManageDistGroups in its own period document, one
		// call each.
		for (int count = 0; count < nodeNotificationList.getLength(); count++) {
			Element nodeNotificationElement = (Element) nodeNotificationList
					.item(count);
			String minNotificationTime = nodeNotificationElement
					.getAttribute("MinNotificationTime");
			// Reset on each pass so that a Delete does not carry over to the next notification.
			operation = "";
			// A MinNotificationTime of 99999 marks the notification for deletion
			if (minNotificationTime.equalsIgnoreCase("99999")) {
				operation = "Delete";
			}
			String periodString = ("<NodeNotificationPeriod " + " Operation=\""
					+ operation + "\" OrganizationCode=\"\"> "
					+ "<NodeNotificationList/>" + "</NodeNotificationPeriod>");

			Document inDoc = XMLUtil.getDocument(periodString);
			// Setting the organization through the DOM escapes it, instead of splicing it into the
			// XML string.
			inDoc.getDocumentElement().setAttribute("OrganizationCode",
					String.valueOf(orgCode));

			Element listElement = (Element) XPathUtil.getNode(inDoc,
					"/NodeNotificationPeriod/NodeNotificationList");

			// Deep import copies the element out of aInputDoc, leaving the original in place.
			listElement.appendChild(inDoc.importNode(nodeNotificationElement,
					true));

			debug("Input to  HDManageDistGroups : " + XMLUtil.getXMLString(inDoc));
			
			CommonUtil.invokeService(aEnvironment,
					"HDManageDistGroups", inDoc);

		}

		debug("End manageNodeNotificationPerd");
	}
		return null;
	}

	/**
	 * Collects non-empty LevelOfService values in document order, keeping duplicates; the list is
	 * empty when there are no notifications.
	 */
	private List<String> getLOSFromInput(Document aInputDoc) throws Exception {
		ArrayList<String> losListFromInput = new ArrayList();	

	NodeList nodeNotificationList = XPathUtil
			.getNodeList(aInputDoc,
					"/NodeNotificationPeriod/NodeNotificationList/NodeNotification");

	for (int count = 0; count < nodeNotificationList.getLength(); count++) {
		Element nodeNotificationElement = (Element) nodeNotificationList
				.item(count);
		String los = nodeNotificationElement.getAttribute("LevelOfService");

		if(!YFCObject.isNull(los)&&!YFCObject.isVoid(los)) {
			losListFromInput.add(los);
		}
		

	}
	return losListFromInput;

	}
}
