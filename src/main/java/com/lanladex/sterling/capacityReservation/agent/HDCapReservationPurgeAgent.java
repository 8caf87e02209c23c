/*
 * Purges expired capacity reservations as a two-phase agent. getJobs queries
 * HDCapReservationDetails rows whose inventory reservation expiration is earlier than now and
 * returns one document per row, and executeJob re-checks each row's expiration before deleting it.
 * A row that carries a delivery capacity reservation ID is first cancelled with the route planner
 * web service, and only a SUCCESS status lets its delete go ahead. A row without one is deleted
 * directly. The last job of a batch comes back to getJobs as lastMessageCreated, so the key filter
 * can page forward through the table.
 */
package com.lanladex.sterling.capacityReservation.agent;

import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.ycp.japi.util.YCPBaseAgent;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This Class implements the logic of purging the capacity reservation
 * records whose inventory reservation expiration date is before the
 * current system time. The method checks on each record and compares
 * the current system time with the inventory reservation expiration date.
 */

public class HDCapReservationPurgeAgent extends YCPBaseAgent {

	/**
	 * Static logger with a debug flag cached at class load, used by the debug helper at the end of
	 * the class.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDCapReservationPurgeAgent.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Builds the batch of jobs to process. Each returned document is one HDCapReservationDetails
	 * row and becomes the input of a later executeJob call.
	 */
	@Override
	public List getJobs(YFSEnvironment environmentVar, Document criteriaDoc,
			Document lastMessageCreated) {
		debug("Entering getJobs for HDCapReservationPurgeAgent");
		mLogger.beginTimer("HDCapReservationPurgeAgent:getJobs - Start");
		List<Document> ls = new ArrayList<Document>();

		Element inpCritElem = criteriaDoc.getDocumentElement();
		// Retrieve last message created (needed for query)
		Element oLastMessageElem = null;
		// Empty on the first call, when there is no previous message, so the key condition below
		// compares against an empty string.
		String sLastMsgKey = "";

		// Retrieve NumRecords to buffer
		String strNumTasksToBuffer = inpCritElem
				.getAttribute("NumRecordsToBuffer");

		if (lastMessageCreated != null) {
			oLastMessageElem = lastMessageCreated.getDocumentElement();
			sLastMsgKey = oLastMessageElem
					.getAttribute("CapacityReservationKey");

		}
		try {
			Document inDoc = XMLUtil
					.createDocument("HDCapReservationDetails");
			Element inEle = inDoc.getDocumentElement();
			// The pattern has no zone, so the cutoff is formatted in the JVM default time zone.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			Date date = new Date();
			String stringSysDate = dateFormat.format(date);

			Element complexQry = inDoc.createElement("ComplexQuery");
			inEle.appendChild(complexQry);
			complexQry.setAttribute("Operator", "AND");
			Element andElement1 = inDoc.createElement("And");
			complexQry.appendChild(andElement1);
			Element expElement1 = inDoc.createElement("Exp");
			expElement1
					.setAttribute("Name", "InventoryReservationExpirationDate");
			expElement1.setAttribute("Value", stringSysDate);
			// Selects rows that expired strictly before the formatted current time.
			expElement1.setAttribute("QryType", "LT");// should be less than
														// date
			andElement1.appendChild(expElement1);

			Element expElement2 = inDoc.createElement("Exp");
			expElement2.setAttribute("Name", "CapacityReservationKey");
			expElement2.setAttribute("Value", sLastMsgKey);
			// Keyset paging: only keys above the last job of the previous batch are returned, so a
			// row handed out earlier is not picked again in the same run.
			expElement2.setAttribute("QryType", "GT");
			andElement1.appendChild(expElement2);

			Element expElement3 = inDoc.createElement("Exp");
			expElement3.setAttribute("Name", "ROWNUM");
			expElement3.setAttribute("Value", strNumTasksToBuffer);
			// Caps the batch size at NumRecordsToBuffer. For example, a value of 500 returns at
			// most 500 rows per getJobs call.
			expElement3.setAttribute("QryType", "LE");
			andElement1.appendChild(expElement3);

			Document outDoc = CommonUtil.invokeService(environmentVar,
					"HDGetCapacityReservationID", inDoc);
			NodeList outNodeList = outDoc
					.getElementsByTagName("HDCapReservationDetails");
			// Each matched row is copied into a standalone document so every job can be processed
			// on its own.
			int length = outNodeList.getLength();
			for (int i = 0; i < length; i++) {
				ls.add(XMLUtil.getDocumentForElement((Element) outNodeList
						.item(i)));

			}
		} catch (Exception e) {

			// Any failure is only printed, so the returned list holds whatever rows were added
			// before it, possibly none.
			e.printStackTrace();
		}
		mLogger.endTimer("HDCapReservationPurgeAgent:getJobs - End");
		debug("Exiting getJobs for HDCapReservationPurgeAgent");
		return ls;
	}

	/**
	 * To execute the agent.
	 * 
	 * This method executes the purge agent, compares the invreservationexpdate
	 * and systemdate.
	 * 
	 * @param environmentVar
	 * @param inDoc
	 * @throws Exception
	 */

	public void executeJob(YFSEnvironment environmentVar, Document inDoc)
			throws Exception {
		debug("Entering executeJobs for HDCapReservationPurgeAgent");
		Element eleHDCapResvn = inDoc.getDocumentElement();

		String strDelCapResvnID = eleHDCapResvn
				.getAttribute("DeliveryCapacityReservationID");

		String strInvResvnID = eleHDCapResvn
				.getAttribute("InventoryReservationID");
		String strInvIdExpDate = eleHDCapResvn
				.getAttribute("InventoryReservationExpirationDate");

		String reservationStatus = null;
		// Defaults to the job document itself, which is what gets deleted when the row has no
		// delivery capacity reservation ID.
		Document deleteCapacityReservationDoc = inDoc;
		Document outDoc = null;
		try {
				// Get the calendar object for invReservationExpirationDate
				if(!YFCCommon.isVoid(eleHDCapResvn)){
				Calendar expirationDateTimeCal = Calendar.getInstance();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				// An empty or malformed expiration date raises a parse exception here, which the
				// outer catch turns into a YFSException.
				expirationDateTimeCal.setTime(format.parse(strInvIdExpDate));

				// Get the calendar object for current DateTime
				Date currentDateTime = new Date();
				Calendar currentDateTimeCal = Calendar.getInstance();
				currentDateTimeCal.setTime(currentDateTime);

				// Check whether invReservationExpirationDate is expired or not
				boolean checkPurgeTimeDiff = currentDateTimeCal
						.after(expirationDateTimeCal);

				// Purges only when now is strictly after the expiration and an inventory
				// reservation ID exists. With an expiration of 10:00:00, a run at 10:00:01 purges,
				// a run at exactly 10:00:00 does not, and a row with no inventory reservation ID
				// is left in place.
				if (checkPurgeTimeDiff && !YFCCommon.isStringVoid(strInvResvnID)) {
				
					if (!YFCCommon.isStringVoid(strDelCapResvnID)) {
						String url = YFSSystem
								.getProperty("HD.STERLING.DMS_GET_CAPACITY_CANCELLATION.WEBSERVICE.URL");
						// When the cancellation URL property is unset, no call is made and
						// reservationStatus stays null, so the check below throws.
						if (url != null) {
							Document capacityCancellationInputDoc = XMLUtil
									.createDocument("DeliveryCapacity");


							Element capacityCancellationListElement = capacityCancellationInputDoc
									.getDocumentElement();

							capacityCancellationListElement
									.setAttribute(
											"CapacityReservationId",
											strDelCapResvnID);

							String requestString = XMLUtil
									.getXMLString(capacityCancellationInputDoc);

							debug("Web service Input :: " + requestString);

							String outputString = HDSourcingUtil.callPostMethod(
									environmentVar, requestString, url);

							debug("Web service Output :: " + outputString);
							if (outputString != null) {
								outDoc = XMLUtil.getDocument(outputString);
								// Only the first DeliveryCapacity element below the response root
								// is read. A response without one leaves the status null.
								final Element capacityReservationResponseElement = (Element) outDoc
										.getDocumentElement()
										.getElementsByTagName(
												"DeliveryCapacity")
										.item(0);
								if (capacityReservationResponseElement != null) {
									reservationStatus = capacityReservationResponseElement
											.getAttribute("ReservationStatus");
								}
							}
						}
						// Any status other than SUCCESS, compared ignoring case, stops the purge
						// before anything is deleted.
						if (strInvResvnID == null
								|| ""
										.equals(strInvResvnID)
								|| strDelCapResvnID == null
								|| ""
										.equals(strDelCapResvnID)
								|| reservationStatus == null
								|| !reservationStatus
										.equalsIgnoreCase("SUCCESS")) {
							YFSException y = new YFSException();
							y.setErrorCode("EXTN_70001");
							StringBuffer sbErrorDescSb = new StringBuffer();
							sbErrorDescSb
									.append("Webservice call to Route Planner Failed");

							y.setErrorDescription(sbErrorDescSb.toString());
							YFCException ee = new YFCException(y);
							throw new YFSException(ee.getXMLErrorBuf());
						}

					// Looks up every row that shares this delivery capacity reservation ID, so all
					// of them are deleted, not only the job row.
					Document capacityReservationDeleteInputDoc = XMLUtil.createDocument("HDCapReservationDetails");
					Element capacityReservationDeleteInputElement=capacityReservationDeleteInputDoc.getDocumentElement();
					capacityReservationDeleteInputElement
							.setAttribute(
									"DeliveryCapacityReservationID",
									strDelCapResvnID);
						debug("Input :: "
								+ XMLUtil
										.getXMLString(capacityReservationDeleteInputDoc));
					
					
					Document capacityReservationDeleteOutputDoc = CommonUtil.invokeService(environmentVar,	"HDGetCapacityReservationID", capacityReservationDeleteInputDoc);

					if (capacityReservationDeleteOutputDoc != null) {
						final Element capacityReservationDeleteOutputElement = capacityReservationDeleteOutputDoc
								.getDocumentElement();
						debug("Output :: "
								+ XMLUtil
										.getXMLString(capacityReservationDeleteOutputDoc));
						final NodeList capacityReservationDeleteNodeList = capacityReservationDeleteOutputElement
								.getElementsByTagName("HDCapReservationDetails");
						// Each matching row becomes its own delete request to
						// HDDeleteInventoryCapacityReservation.
						for (int l = 0; l < capacityReservationDeleteNodeList
								.getLength(); l++) {
							final Node capacityReservationDeleteNode = capacityReservationDeleteNodeList
									.item(l);
							deleteCapacityReservationDoc=XMLUtil.createDocument(capacityReservationDeleteNode);
								if (deleteCapacityReservationDoc != null) {
								debug("Input :: "
										+ XMLUtil
												.getXMLString(deleteCapacityReservationDoc));

									CommonUtil
									.invokeService(
											environmentVar,
											"HDDeleteInventoryCapacityReservation",
											deleteCapacityReservationDoc);

								debug("Output :: "
										+ XMLUtil.getXMLString(outDoc));
							}
						}
					}
				
					} else if(deleteCapacityReservationDoc != null) {
					// Reached when the row has no delivery capacity reservation ID. No web service
					// call is made, and the job document goes to the delete service as it is.
					debug("Input :: "
							+ XMLUtil
									.getXMLString(deleteCapacityReservationDoc));
					CommonUtil.invokeService(environmentVar,
							"HDDeleteInventoryCapacityReservation",
							deleteCapacityReservationDoc);

					debug("Output :: " + XMLUtil.getXMLString(outDoc));
					}
				}
				}
		} catch (Exception e) {			
			// Every failure, including the route planner error built above, is rethrown as a new
			// YFSException that carries only the original message.
			throw new YFSException(e.getMessage());
		}
		debug("Exiting executeJobs for HDCapReservationPurgeAgent");

	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}

}
