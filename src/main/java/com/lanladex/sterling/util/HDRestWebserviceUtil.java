/*
 * Posts an XML request to a REST endpoint with a Jersey client and turns the reply into a
 * Document. invokeRestWebservice takes the endpoint from the request root's Url attribute, strips
 * it, and passes the serialized rest to callPostMethod, which sets timeouts, posts, and maps HTTP
 * statuses to a body string. Two transaction objects steer the flow: HandleRPDownWOModify set to Y
 * turns any error reply, missing reply or exception into a DeliveryCapacity document with
 * ReservationStatus FAIL, and ReadTimeOutFromEnv set to Y takes timeouts from the service
 * properties instead of the sourcing properties.
 */
package com.lanladex.sterling.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import javax.ws.rs.core.MediaType;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDRestWebserviceUtil extends HDBaseCustomAPI {

	/**
	 * LOGGER - instance of YFCLogCategory
	 */

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDRestWebserviceUtil.class);

	/**
	 * Boolean telling if logging is enabled
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Without the Y flag, a null reply from callPostMethod also yields null; a null request never
	 * posts and throws instead.
	 */
	public Document invokeRestWebservice(YFSEnvironment aEnvironment,
			Document requestDoc) throws Exception {

		debug("In invokeRestWebservice :: HDRestWebserviceUtil");

		Document responseDoc = null;
		String strHandleRPDownWOModify = null;
		
		// Any value other than Y, including an absent object, gives the plain parse path below.
		if(aEnvironment.getTxnObject("HandleRPDownWOModify") != null ){
			strHandleRPDownWOModify = (String) aEnvironment.getTxnObject("HandleRPDownWOModify");
		}
		
		if (requestDoc != null) {

			debug("Input XML :: " + XMLUtil.getXMLString(requestDoc));
			String url = requestDoc.getDocumentElement().getAttribute("Url");
			// Removing Url changes the caller's document and keeps the endpoint out of the posted
			// body.
			requestDoc.getDocumentElement().removeAttribute("Url");
			String requestString = XMLUtil.getXMLString(requestDoc);
			debug("Web service Input :: " + requestString);
			String outputString = null;
			try {
				// call callPostMethod
				outputString = callPostMethod(aEnvironment, requestString, url);
				
				// In flag mode any Error element below the root, such as those callPostMethod
				// builds for 404 or 500, replaces the reply with the FAIL document.
				if (("Y").equalsIgnoreCase(strHandleRPDownWOModify)) {
					if (outputString != null) {
						responseDoc = XMLUtil.getDocument(outputString);
						NodeList ndlErrors = responseDoc.getDocumentElement().getElementsByTagName("Error");
						if (ndlErrors != null && ndlErrors.getLength() > 0) {
							responseDoc = createFailureDocument();
						}
					} else {
						responseDoc = createFailureDocument();
					}
				} else {
					// Here error documents built by callPostMethod come back as parsed, so callers
					// see Errors/Error with the status code.
					if (outputString != null) {
						responseDoc = XMLUtil.getDocument(outputString);
					}
				}
			} catch (Exception e) {
				// Without the flag, the exception is logged and the method returns null.
				mLogger.error("Exception in invokeRestWebservice :: HDRestWebserviceUtil", e);
				if (("Y").equalsIgnoreCase(strHandleRPDownWOModify)) {
					responseDoc = createFailureDocument();
				}
			}
			debug("Web service Output :: " + outputString);
			if (requestDoc != null) {
				debug("Output XML :: " + XMLUtil.getXMLString(responseDoc));
			}
			debug("Out invokeRestWebservice :: HDRestWebserviceUtil");
		} else {
			// The description is wrapped through YFCException to obtain its XML error buffer,
			// which becomes the message of the thrown YFSException.
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_30001");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append("Webservice Request is Blank");
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		}
		return responseDoc;

	}

	/**
	 * In flag mode this single shape stands for server errors, timeouts and exceptions alike.
	 */
	private Document createFailureDocument() throws Exception {
		
		Document docOutputRP =
			XMLUtil.createDocument("DeliveryCapacity");
		Element eleOutputRP = docOutputRP.getDocumentElement();
		eleOutputRP.setAttribute("ReservationStatus", "FAIL");
		return docOutputRP;
	}
	
/*************************************************************************************************************
 * Method Name : callPostMethod
 * Description : This method is used for executing the webservice.
 *************************************************************************************************************/
	
	public String callPostMethod(YFSEnvironment aEnvironment,
			String requestString, String uri) throws Exception {
		mLogger.debug("In callPostMethod :: HDSourcingUtil");

		Client client = null;
		ClientResponse clientResponse = null;
		WebResource webResource = null;
		String responseString = null;
		String connectionTimeout = null;
		String readTimeout = null;
		String strReadTimeOutFromEnv = null;		
		// Read and then cleared, so the setting covers only this call; a later call in the same
		// transaction falls back to the sourcing properties unless it is set again.
		if (aEnvironment.getTxnObject("ReadTimeOutFromEnv") != null) {
			strReadTimeOutFromEnv = (String) aEnvironment
			.getTxnObject("ReadTimeOutFromEnv");
			aEnvironment.setTxnObject("ReadTimeOutFromEnv", null);
		}
		
		try {
			mLogger.debug("Before Client Create..." + uri);
			// A new client is built per call and destroyed in finally, so nothing is carried
			// between calls.
			client = Client.create();
			webResource = client.resource(uri);
			// Get the webservice connection and read timeout values from
			// the service properties or the sourcing properties
			if(("Y").equalsIgnoreCase(strReadTimeOutFromEnv)){
				connectionTimeout = super.getProperties().getProperty("HD.STERLING.WEBSERVICE.CONNECTION_TIMEOUT");
				readTimeout = super.getProperties().getProperty("HD.STERLING.WEBSERVICE.READ_TIMEOUT");
			}else{
				connectionTimeout = com.lanladex.sterling.sourcing.util.HDSourcingUtil.getProperty(aEnvironment,
					"HD.STERLING.WEBSERVICE.CONNECTION_TIMEOUT");
				readTimeout = com.lanladex.sterling.sourcing.util.HDSourcingUtil.getProperty(aEnvironment,
					"HD.STERLING.WEBSERVICE.READ_TIMEOUT");				
			}
			
			// Both values must be non-blank, otherwise neither is applied and the client defaults
			// hold; values are milliseconds, so "5000" means five seconds.
			if (StringUtils.isNotBlank(connectionTimeout)
					&& StringUtils.isNotBlank(readTimeout)) {
				mLogger.debug("Connection Timeout :" + connectionTimeout);
				mLogger.debug("Read Timeout :" + readTimeout);
				// A non-numeric value throws here, is caught below, and the method returns null
				// without posting.
				int timeoutValue = Integer.parseInt(connectionTimeout.trim());
				client.setConnectTimeout(timeoutValue);
				timeoutValue = Integer.parseInt(readTimeout.trim());
				client.setReadTimeout(timeoutValue);
			}
			clientResponse = webResource.accept(MediaType.APPLICATION_XML)
					.type(MediaType.APPLICATION_XML)
					.post(ClientResponse.class, requestString);
			mLogger.debug("reponseObj status :" + clientResponse.getStatus());
			// Only 200 keeps the real body; 404, 408, 500, 503 and 504 get a built Errors
			// document, and any other status, such as 400, leaves the result null.
			if (clientResponse.getStatus() == 200) { // Success Response

				responseString = clientResponse.getEntity(String.class);

			} else if (clientResponse.getStatus() == 404) { // Server Down
				Document errorDocument = XMLUtil.createDocument("Errors");
				Element errorElement = XMLUtil.createChild(
						errorDocument.getDocumentElement(), "Error");
				errorElement.setAttribute("ErrorCode", "404");
				errorElement.setAttribute("ErrorDescription", "Server is Down");
				responseString = XMLUtil.getXMLString(errorDocument);
				mLogger.debug("Web service hit is Server Down");
			} else if (clientResponse.getStatus() == 408) { // Request Timeout
				// Http 1.1 Code 408

				Document errorDocument = XMLUtil.createDocument("Errors");
				Element errorElement = XMLUtil.createChild(
						errorDocument.getDocumentElement(), "Error");
				errorElement.setAttribute("ErrorCode", "408");
				errorElement.setAttribute("ErrorDescription",
						"Request Timeout");
				responseString = XMLUtil.getXMLString(errorDocument);
				mLogger.debug("Web service hit is Request Timeout");

			} else if (clientResponse.getStatus() == 503) { // Service
				// Unavailable 503
				Document errorDocument = XMLUtil.createDocument("Errors");
				Element errorElement = XMLUtil.createChild(
						errorDocument.getDocumentElement(), "Error");
				// 503 reuses the 404 description and 504 reuses the 408 one, so only ErrorCode
				// tells them apart.
				errorElement.setAttribute("ErrorCode", "503");
				errorElement.setAttribute("ErrorDescription", "Server is Down");
				responseString = XMLUtil.getXMLString(errorDocument);
				mLogger.debug("Web service hit is Service Unavailable");
			} else if (clientResponse.getStatus() == 504) { // Gateway Timeout
				// 504
				Document errorDocument = XMLUtil.createDocument("Errors");
				Element errorElement = XMLUtil.createChild(
						errorDocument.getDocumentElement(), "Error");
				errorElement.setAttribute("ErrorCode", "504");
				errorElement.setAttribute("ErrorDescription",
						"Request Timeout");
				responseString = XMLUtil.getXMLString(errorDocument);
				mLogger.debug("Web service hit is Gateway Timeout");
			} else if (clientResponse.getStatus() == 500) { // Internal server Error 500
				Document errorDocument = XMLUtil.createDocument("Errors");
				Element errorElement = XMLUtil.createChild(
						errorDocument.getDocumentElement(), "Error");
				errorElement.setAttribute("ErrorCode", "500");
				errorElement.setAttribute("ErrorDescription",
						"Internal server Error");
				responseString = XMLUtil.getXMLString(errorDocument);
				mLogger.debug("Web service hit is Internal server Error");
			}

			mLogger.debug("reponseObj String :" + responseString);
		} catch (Exception exObj) {

			// Connection failures and read timeouts end up here, logged only at debug level and
			// swallowed, so the caller usually receives null.
			mLogger.debug("Exception : " + exObj);
		} finally {
			if (client != null)
				client.destroy();
		}
		mLogger.debug("Out callPostMethod :: HDSourcingUtil");
		return responseString;
	}

	
	private void debug(String msg) {
        // The flag is fixed at class load, so runtime log-level changes are not picked up.
        if (mIsDebugEnabled) {
            mLogger.debug(msg);
        }
    }
}
