/*
 * Forwards a capacity reservation request to a web service and returns its reply. reserveCapacity
 * serializes the input root element, posts it to the URL held in the
 * HD.STERLING.RESERVE_CAPACITY.WEBSERVICE.URL property, and parses the reply into a DOM document.
 */
package com.lanladex.sterling.capacityReservation.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDReserveCapacityAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDReserveCapacityAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * Reserves capacity by posting the input to the reserve capacity web service
	 **/
	public Document reserveCapacity(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("reserveCapacity method - start" + XMLUtil.getXMLString(aInputDoc));
		Document outDoc = null;
		Element rootEle = aInputDoc.getDocumentElement();
		String outputString = null;
		String requestString = XMLUtil.getElementXMLString(rootEle);
		debug("reserveCapacity requestString : " + requestString);
		String uri = HDSourcingUtil.getProperty(aEnvironment, "HD.STERLING.RESERVE_CAPACITY.WEBSERVICE.URL");
		if (uri != null) {
			outputString = HDSourcingUtil.callPostMethod(aEnvironment, requestString, uri);
			debug("reserveCapacity  : " + outputString);
			// The reply is accepted only when its text contains CapacityReservationResponse; a
			// missing URL, a null reply or any other body makes the method return null instead of
			// raising an error.
			if (outputString != null && outputString.contains("CapacityReservationResponse")) {
				YFCDocument respDoc = YFCDocument.getDocumentFor(outputString);
				outDoc = respDoc.getDocument();
				debug("OutDoc " + XMLUtil.getXMLString(outDoc));
			}

		}
		debug("HDReserveCapacityAPI method - End ");
		return outDoc;
	}

	
	/**
	 * Method to Log the messages
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}
}
