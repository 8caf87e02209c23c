/*
 * Purges the capacity reservations tied to an expired inventory reservation.
 * purgeCapacityReservation reads the reservation ID and expiration time from the input. Only once
 * that time has passed does it look up the stored capacity detail records through the
 * HDGetCapacityReservationID service. A record with a delivery capacity ID is first cancelled by a
 * POST to the web service whose URL is a system property, and the reply must report SUCCESS before
 * every stored record for that capacity ID is deleted. A record without one is deleted directly,
 * and the last parsed web service reply is returned.
 */
package com.lanladex.sterling.capacityReservation.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDPurgeCapacityReservationAPI extends HDBaseCustomAPI {
private static YFCLogCategory mLogger= YFCLogCategory.instance(HDPurgeCapacityReservationAPI.class);
	
	/**
	 * Read once when the class loads, so changing the log level at runtime does not change whether
	 * debug() writes anything.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/** purgeCapacityReservation method is to cancel and remove Capacity Reservation
	 */
	public Document purgeCapacityReservation(YFSEnvironment aEnvironment,Document aInputDoc) throws Exception {
		debug("In purgeCapacityReservation :: HDPurgeCapacityReservationAPI");
		debug("Input :: " + XMLUtil.getXMLString(aInputDoc));

		String inventoryReservationID = null;
		String delInventoryReservationID = null;
		String strExpirationDate = null;
		String capacityReservationID = null;
		String reservationStatus = null;
		Document capacityReservationOutputDoc = null;
		Document deleteCapacityReservationDoc = null;
		Document outDoc = null;
		
		// Get the input Document Element
		Element inventoryReservationElement = aInputDoc.getDocumentElement();

		// Get the Inventory Reservation Node
		NodeList inventoryReservationNodeList = inventoryReservationElement.getElementsByTagName("Reservation");
		// Every Reservation element under the root is visited and each overwrites both values, so
		// with several elements only the last one's ReservationID and ExpirationDate are used;
		// getAttribute gives an empty string for an absent attribute.
		for (int k = 0; k < inventoryReservationNodeList.getLength(); k++) {
			Node inventoryReservationNode = inventoryReservationNodeList.item(k);
			if (inventoryReservationNode.getNodeType() == Node.ELEMENT_NODE) {
				inventoryReservationElement = (Element) inventoryReservationNode;
				inventoryReservationID = inventoryReservationElement.getAttribute("ReservationID");
				strExpirationDate = inventoryReservationElement.getAttribute("ExpirationDate");
			
			}
			}
		/*
		 * Compare the current date with the ExpirationDate; only purge when
		 * the reservation has already expired, else do nothing
		 */
		Calendar expirationDateTimeCal = Calendar.getInstance();
		// ExpirationDate must begin with this pattern and is read in the server's default time
		// zone; parse stops once the pattern is matched, so trailing text such as an offset is
		// ignored, while an empty or malformed value throws ParseException before anything is
		// purged.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		expirationDateTimeCal.setTime(format.parse(strExpirationDate));

		Date currentDateTime = new Date();
		Calendar currentDateTimeCal = Calendar.getInstance();
		currentDateTimeCal.setTime(currentDateTime);
		// Strictly after: a reservation whose expiration equals the current second is not purged
		// by this call.
		boolean checkPurgeTimeDiff = currentDateTimeCal.after(expirationDateTimeCal);
		
		// Purging also needs a non-empty reservation ID; otherwise the method skips straight to
		// returning null.
		if (checkPurgeTimeDiff && inventoryReservationID != null && !"".equals(inventoryReservationID)) {
			Document capacityReservationInputDoc = XMLUtil.createDocument("HDCapReservationDetails");
			Element capacityReservationInputElement = capacityReservationInputDoc.getDocumentElement();
			capacityReservationInputElement.setAttribute("InventoryReservationID", inventoryReservationID);
			debug("Input :: " + XMLUtil.getXMLString(capacityReservationInputDoc));
			
			// Invoke HDGetCapacityReservationID for getting Capacity Reservation Details from
			// database for the inventory Reservation ID
			capacityReservationOutputDoc = CommonUtil.invokeService(aEnvironment,
					"HDGetCapacityReservationID", capacityReservationInputDoc);

			if (capacityReservationOutputDoc != null) {
				// Get the capacityReservation Output Document Element
				Element capacityReservationOutputElement = capacityReservationOutputDoc.getDocumentElement();
				debug("Output :: " + XMLUtil.getXMLString(capacityReservationOutputDoc));

				// Get the Capacity Reservation Details Nodes
				NodeList capacityReservationNodeList = capacityReservationOutputElement
						.getElementsByTagName("HDCapReservationDetails");
				// Each returned record is handled on its own; a thrown cancellation failure ends
				// the loop, so later records are left untouched by this call.
				for (int k = 0; k < capacityReservationNodeList.getLength(); k++) {
					Node capacityReservationNode = capacityReservationNodeList.item(k);
					// Copied before the type check so the else branch below can delete this exact
					// record when it has no delivery capacity ID.
					deleteCapacityReservationDoc = XMLUtil.createDocument(capacityReservationNode);
					if (capacityReservationNode.getNodeType() == Node.ELEMENT_NODE) {
						Element capacityReservationElement = (Element) capacityReservationNode;
						capacityReservationID = capacityReservationElement
								.getAttribute("DeliveryCapacityReservationID");
						delInventoryReservationID = capacityReservationElement
								.getAttribute("InventoryReservationID");
						// Records without an InventoryReservationID are skipped entirely. With
						// both IDs present the capacity is cancelled remotely before any deletion;
						// with only the inventory ID, the record is deleted without a web service
						// call.
						if (delInventoryReservationID != null && !delInventoryReservationID.isEmpty()) {
							if (capacityReservationID != null && !capacityReservationID.isEmpty()) {
								String url = YFSSystem.getProperty("HD.STERLING.DMS_GET_CAPACITY_CANCELLATION.WEBSERVICE.URL");
								// If the URL property is unset, no cancellation call is made, and
								// reservationStatus stays null, so the check below throws.
								reservationStatus = null;
								if (url != null) {
									// The request is a DeliveryCapacity root carrying only
									// CapacityReservationId, sent as an XML string.
									Document capacityCancellationInputDoc = XMLUtil.createDocument("DeliveryCapacity");
									Element  capacityCancellationListElement = capacityCancellationInputDoc.getDocumentElement();
									capacityCancellationListElement.setAttribute("CapacityReservationId", capacityReservationID);
									String requestString = XMLUtil.getXMLString(capacityCancellationInputDoc);
									debug("Web service Input :: " + requestString);
									String outputString = HDSourcingUtil.callPostMethod(aEnvironment, requestString, url);
									debug("Web service Output :: " + outputString);
									if (outputString != null) {
										// outDoc keeps the latest reply and becomes the method's
										// return value.
										outDoc = XMLUtil.getDocument(outputString);
										// getElementsByTagName searches below the root only, so
										// the reply must nest a DeliveryCapacity element; a reply
										// whose root itself is DeliveryCapacity leaves the status
										// null and fails the check below.
										Element capacityReservationResponseElement = (Element) outDoc.getDocumentElement().getElementsByTagName("DeliveryCapacity").item(0);
										if (capacityReservationResponseElement != null){
											reservationStatus = capacityReservationResponseElement.getAttribute("ReservationStatus");
										}
									}
								}
								// Only a ReservationStatus of SUCCESS, in any letter case, lets
								// deletion go ahead; a null reply, a missing element or any other
								// status throws EXTN_70001 before this record is deleted.
								if(delInventoryReservationID == null || "".equals(delInventoryReservationID) || capacityReservationID ==  null || "".equals(capacityReservationID) || reservationStatus == null || !reservationStatus.equalsIgnoreCase("SUCCESS"))
								{
								YFSException y = new YFSException();
								y.setErrorCode("EXTN_70001");
								StringBuffer sbErrorDescSb = new StringBuffer();
								sbErrorDescSb.append("Webservice call to Route Planner Failed");
								y.setErrorDescription(sbErrorDescSb.toString());							
								YFCException ee = new YFCException(y);
								// The thrown YFSException carries the EXTN_70001 code and
								// description in its XML error text.
								throw new YFSException(ee.getXMLErrorBuf()); 
								}
								/*
								 * Invoke HDGetCapacityReservationID and delete the collected capacity
								 * Reservation details
								 */
								Document capacityReservationDeleteInputDoc = XMLUtil.createDocument("HDCapReservationDetails");
								Element capacityReservationDeleteInputElement = capacityReservationDeleteInputDoc.getDocumentElement();
								capacityReservationDeleteInputElement.setAttribute("DeliveryCapacityReservationID", capacityReservationID);
								debug("Input :: " + XMLUtil.getXMLString(capacityReservationDeleteInputDoc));
								// This second lookup keys only on DeliveryCapacityReservationID,
								// so every record the service returns for that capacity ID is
								// deleted, not only the current one.
								Document capacityReservationDeleteOutputDoc=CommonUtil.invokeService(aEnvironment, "HDGetCapacityReservationID", capacityReservationDeleteInputDoc);
								if (capacityReservationDeleteOutputDoc != null) {
									// Get the capacityReservation Output Document Element
									Element capacityReservationDeleteOutputElement = capacityReservationDeleteOutputDoc.getDocumentElement();
									debug("Output :: " + XMLUtil.getXMLString(capacityReservationDeleteOutputDoc));

									// Get the Capacity Reservation Details Nodes
									NodeList capacityReservationDeleteNodeList = capacityReservationDeleteOutputElement
											.getElementsByTagName("HDCapReservationDetails");
									for (int l = 0; l < capacityReservationDeleteNodeList.getLength(); l++) {
										Node capacityReservationDeleteNode = capacityReservationDeleteNodeList.item(l);
										// Reuses the shared variable; each returned record is sent
										// unchanged to the delete service.
										deleteCapacityReservationDoc = XMLUtil.createDocument(capacityReservationDeleteNode);
										if (deleteCapacityReservationDoc != null) {
											debug("Input :: " + XMLUtil.getXMLString(deleteCapacityReservationDoc));
											/*
											 * Invoke the service HDDeleteInventoryCapacityReservation to delete the collected
											 * capacity Reservation
											 */
											CommonUtil.invokeService(aEnvironment, "HDDeleteInventoryCapacityReservation",
													deleteCapacityReservationDoc);
											debug("Output :: " + XMLUtil.getXMLString(outDoc));
										}// End of deleteCapacityReservationDoc if
									}// End of capacityReservationDeleteNodeList For
								}// End of capacityReservationDeleteOutputDoc if
							}else if (deleteCapacityReservationDoc != null) {
							debug("Input :: " + XMLUtil.getXMLString(deleteCapacityReservationDoc));
							/*
							 * Invoke the service HDDeleteInventoryCapacityReservation to delete the collected
							 * capacity Reservation
							 */
							CommonUtil.invokeService(aEnvironment, "HDDeleteInventoryCapacityReservation",
									deleteCapacityReservationDoc);
							debug("Output :: " + XMLUtil.getXMLString(outDoc));
						}
						}
					}
				}// End of capacityReservationNodeList For
			}// End of capacityReservationOutputDoc if
		} // End of checkPurgeTimeDiff if
		debug("Out purgeCapacityReservation :: HDPurgeCapacityReservationAPI");
		// Null when nothing had expired, no records were found, or no record needed a remote
		// cancellation; otherwise the last cancellation reply.
		return outDoc;
	}

	/**
	 * Method to Log the messages
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
