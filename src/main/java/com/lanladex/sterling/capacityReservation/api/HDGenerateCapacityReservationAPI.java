/*
 * Produces a capacity reservation ID for a DeliveryCapacity request and sends the request to the
 * route planner through the HDInvokeRestWebservice service. An ID supplied in the request is
 * checked against stored HDCapReservationDetails rows. When no ID is left, a new one is taken from
 * a database sequence and written into the input document. The REST reply is returned, or a
 * MultiApi error document when the reply is void. Without a configured URL or a DeliveryCapacity
 * element, the method returns null.
 */
package com.lanladex.sterling.capacityReservation.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDGenerateCapacityReservationAPI extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDGenerateCapacityReservationAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document generateCapacityReservationId(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		debug("In generateCapacityReservationId :: HDGenerateCapacityReservationAPI");
		debug("Input :: " + XMLUtil.getXMLString(aInputDoc));
		Document outDoc = null;
		String capacityReservationID = null;
		Element deliveryCapacityElement = null;
		Element rootEle = aInputDoc.getDocumentElement();
		NodeList deliveryCapacityNodeList = rootEle
				.getElementsByTagName("DeliveryCapacity");
		// Keeps the last DeliveryCapacity element below the root and its CapacityReservationId.
		// The ID reads as an empty string when the attribute is absent.
		for (int k = 0; k < deliveryCapacityNodeList.getLength(); k++) {
			final Node deliveryCapacityNode = deliveryCapacityNodeList.item(k);
			if (deliveryCapacityNode.getNodeType() == Node.ELEMENT_NODE) {
				deliveryCapacityElement = (Element) deliveryCapacityNode;
				capacityReservationID = deliveryCapacityElement
						.getAttribute("CapacityReservationId");
			}
		}
		if (capacityReservationID != null
				&& !"".equals(capacityReservationID)) {
			Document capacityReservationInputDoc = XMLUtil
					.createDocument("HDCapReservationDetails");
			final Element capacityReservationElement = capacityReservationInputDoc
					.getDocumentElement();
			capacityReservationElement
					.setAttribute(
							"DeliveryCapacityReservationID",
							capacityReservationID);
			debug("Input :: "
					+ XMLUtil.getXMLString(capacityReservationInputDoc));
			// If stored rows match, the ID becomes the DeliveryCapacityReservationID of the last
			// row returned. With no match, the request's own ID is kept.
			final Document capacityReservationOutputDoc = CommonUtil
					.invokeService(
							aEnvironment,
							"HDGetCapacityReservationID",
							capacityReservationInputDoc);
			if (capacityReservationOutputDoc != null) {
				final Element capacityReservationOutputEle = capacityReservationOutputDoc
						.getDocumentElement();
				debug("Output :: "
						+ XMLUtil.getXMLString(capacityReservationOutputDoc));
				final NodeList capacityReservationNodeList = capacityReservationOutputEle
						.getElementsByTagName("HDCapReservationDetails");
				for (int k = 0; k < capacityReservationNodeList.getLength(); k++) {
					final Node capacityReservationNode = capacityReservationNodeList
							.item(k);
					if (capacityReservationNode.getNodeType() == Node.ELEMENT_NODE) {
						final Element capacityResevElement = (Element) capacityReservationNode;
						capacityReservationID = capacityResevElement
								.getAttribute("DeliveryCapacityReservationID");
					}
				}
			}
		}
		if (capacityReservationID == null
				|| "".equals(capacityReservationID)) {

			// Requires the environment to be a YCPContext. The ID is the next sequence value as
			// text, so a value of 1234 becomes CapacityReservationId="1234" on the input element,
			// and the caller's document sees that change.
			final long seqNo = ((YCPContext) aEnvironment)
					.getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
			if(deliveryCapacityElement != null){
				deliveryCapacityElement.setAttribute(
						"CapacityReservationId",
						Long.toString(seqNo));
			}

		}
		final String url = YFSSystem
				.getProperty("HD.STERLING.DMS_GET_CAPACITY_RESERVATION.WEBSERVICE.URL");
		if (url != null && deliveryCapacityElement != null) {
			String requestString = XMLUtil
					.getElementXMLString(deliveryCapacityElement);
			if (requestString != null) {
				// Re-parsing the serialized element yields a separate document. The Url attribute
				// added next therefore goes only into the request and not into the caller's input.
				final Document requestDoc = XMLUtil.getDocument(requestString);
				final Element restelem = requestDoc.getDocumentElement();
				restelem.setAttribute("Url",
						url);
				outDoc = CommonUtil.invokeService(aEnvironment,
						"HDInvokeRestWebservice", requestDoc);
				if (XMLUtil.isVoid(outDoc)) {
					// A void reply is turned into a MultiApi result with an EXTN_10054 error and
					// an empty Output for HDProcessReservation, the same shape the cancellation
					// API uses for errors.
					outDoc = XMLUtil.createDocument("MultiApi");
					final Element outDocElement = outDoc.getDocumentElement();
					final Element errorsElement = XMLUtil.createChild(
							outDocElement, "Errors");
					final Element errorElement = XMLUtil.createChild(
							errorsElement, "Error");
					errorElement.setAttribute("ErrorCode", "EXTN_10054");
					errorElement
							.setAttribute("ErrorDescription",
									"Received Null Response from Capacity Reservation Call to Route Planner");
					errorElement.setAttribute("ErrorRelatedMoreInfo", "");
					errorElement.setAttribute("ErrorUniqueExceptionId", "");
					final Element capacityApi = XMLUtil.createChild(
							outDocElement, "API");
					capacityApi.setAttribute("Name",
							"HDProcessReservation");
					XMLUtil.createChild(
							capacityApi, "Output");
				}
				
			}
		} 
		if(outDoc != null){
			debug("Output :: " + XMLUtil.getXMLString(outDoc));
		}
		debug("Out generateCapacityReservationId :: HDGenerateCapacityReservationAPI");
		return outDoc;
	}

	private void debug(final String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
