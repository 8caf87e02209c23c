/*
 * Forwards a capacity cancellation request to the route planner web service and returns its reply
 * as a document. The input's DeliveryCapacity element is serialized and posted to the URL held in
 * a system property. A null reply is replaced with a MultiApi document holding an EXTN_10054 error
 * for HDProcessReservation. The method returns null when the URL is unset or the input has no
 * DeliveryCapacity element.
 */
package com.lanladex.sterling.capacityReservation.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDCancelCapacityReservationAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDCancelCapacityReservationAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document cancelCapacityReservation(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {

		debug("In cancelCapacityReservation :: HDCancelCapacityReservationAPI");
		debug("Input :: "+ XMLUtil.getXMLString(aInputDoc));
		Document outDoc =null;
		Element deliveryCapacityElement = null;
		Element rootEle = aInputDoc.getDocumentElement();
		// Searches only the descendants of the root, and the loop keeps the last element found, so
		// with several DeliveryCapacity entries only the last one is sent.
		NodeList deliveryCapacityNodeList = rootEle
				.getElementsByTagName("DeliveryCapacity");
		for (int k = 0; k < deliveryCapacityNodeList.getLength(); k++) {
			final Node deliveryCapacityNode = deliveryCapacityNodeList.item(k);
			if (deliveryCapacityNode.getNodeType() == Node.ELEMENT_NODE) {
				deliveryCapacityElement = (Element) deliveryCapacityNode;				
			}
		}
		String url = YFSSystem
				.getProperty("HD.STERLING.DMS_GET_CAPACITY_CANCELLATION.WEBSERVICE.URL");
		if (url!=null && deliveryCapacityElement != null ) {
				String requestString = XMLUtil.getElementXMLString(deliveryCapacityElement);
				String outputString = HDSourcingUtil.callPostMethod(aEnvironment,
						requestString, url);
				debug("Web service Output :: "+ outputString);
				if (outputString!=null) {
					 outDoc = XMLUtil.getDocument(outputString);
				} else {
					// Builds an error document in the shape of a MultiApi result, with an Errors
					// list and an empty Output under an API named HDProcessReservation. Callers
					// can then read the failure like an API error.
					outDoc = XMLUtil.createDocument("MultiApi");
					Element outDocElement = outDoc.getDocumentElement();
					Element errorsElement = XMLUtil.createChild(outDocElement,"Errors");
					Element errorElement = XMLUtil.createChild(errorsElement,"Error");
					errorElement.setAttribute("ErrorCode","EXTN_10054");
					errorElement.setAttribute("ErrorDescription",
							"COM Dispatch System is Down");
					errorElement.setAttribute("ErrorRelatedMoreInfo", "");
					errorElement.setAttribute("ErrorUniqueExceptionId", "");
					Element capacityApi = XMLUtil.createChild(outDocElement,"API");
					capacityApi.setAttribute("Name",
							"HDProcessReservation");
					XMLUtil.createChild(
							capacityApi, "Output");
				}
		}
		if (outDoc!= null) {
			debug("Output :: "+ XMLUtil.getXMLString(outDoc));
		}
		debug("Out cancelCapacityReservation :: HDCancelCapacityReservationAPI");
		return outDoc;
	}
	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}

}
