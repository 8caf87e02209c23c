/*
 * Asks an external dispatch system for capacity and returns either its answer or the input
 * annotated with an error. checkCapacity picks the request body and the URL property from
 * ExtnDispatchSystemOwnerInd. DMS sends the whole input root, and any other value sends only the
 * first ResourcePoolCapacities element. The request goes through the HDInvokeRestWebservice
 * service with the URL as a Url attribute. For non-DMS, capacity is wrapped in a Promise root or
 * errors are turned into an exception. For DMS, replies are returned as they are or, for certain
 * HTTP-style codes, replaced by the input with an Errors block.
 */
package com.lanladex.sterling.sourcing.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * This class checks dispatch capacity by calling the capacity webservice
 * through the HDInvokeRestWebservice service.
 */
public class HDCheckCapacityAPI extends HDBaseCustomAPI {

	/**
	 * Instance of Sterling Logger
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDCheckCapacityAPI.class);

	/**
	 * This boolean is to check, if debug is enabled
	 */
	public static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

	/**
	 * 
	 * This method returns outputDoc that contains the absorbed responce
	 * attributes of CheckCapacity on TRACS from webservice.
	 * 
	 * @param aEnvironment
	 *            The YFSEnvironment interface lets you share data and context
	 *            between different API calls
	 * @param checkCapacityInput
	 *            The input structure containing ResourcePool, Node, Date Range,
	 *            Current Load and Maximum Load.
	 * @return promiseOutput document containing the responce attributes
	 *         like DateRangePoolCapacity and Capacity Available.
	 * @throws YFSException
	 *             , Exception
	 */
	public Document checkCapacity(YFSEnvironment aEnvironment,
			Document checkCapacityInput) throws Exception {

		debug("In checkCapacity :: HDCheckCapacityAPI");

		debug("Input XML :: " + XMLUtil.getXMLString(checkCapacityInput));

		Document checkCapacityOutput = null, promiseOutput = null;
		String outputString = null, requestString = null;
		String url = null;

		// Getting the ExtnDispatchSystemOwnerInd from the Input
		String strDispatchSystem = XMLUtil.getAttribute(checkCapacityInput
				.getDocumentElement(), "ExtnDispatchSystemOwnerInd");
		
		// Constructing the input for 'CheckCapacity' webservice from the input
		// structure

		debug("getDispatchCapacity input : "
				+ XMLUtil.getXMLString(checkCapacityInput));

		Element checkCapacityEle = checkCapacityInput.getDocumentElement();

		// Any value other than exactly DMS takes this path, including a missing attribute, because
		// the comparison is case-sensitive.
		if (!"DMS".equals(strDispatchSystem)) {

			NodeList resourcePoolList = checkCapacityEle
					.getElementsByTagName("ResourcePoolCapacities");
			// Only the first ResourcePoolCapacities element, found at any depth, is sent; any
			// further ones are ignored.
			Element resourcePoolCapacities = (Element) resourcePoolList.item(0);
			requestString = XMLUtil.getElementXMLString(resourcePoolCapacities);
		}

		else {
			requestString = XMLUtil.getElementXMLString(checkCapacityEle);
		}

		debug("getDispatchCapacity requestString : " + requestString);

		// Check the propertyFile and get the URL
		if (!"DMS".equals(strDispatchSystem)) {
			// The property key differs by system. If the lookup returns null, the webservice call
			// below is skipped entirely.
			url = HDSourcingUtil.getProperty(aEnvironment,
					"HD.STERLING.GET_CAPACITY.WEBSERVICE.URL");
		}

		else {
			url = HDSourcingUtil.getProperty(aEnvironment,
					"HD.STERLING.DMS_GET_CAPACITY.WEBSERVICE.URL");
		}

		// Calling service to get availableLoad
		if (url != null && requestString != null) {

			// The request string is parsed back into a document so the URL can travel as a root
			// attribute alongside the payload.
			Document requestDoc = XMLUtil.getDocument(requestString);
			requestDoc.getDocumentElement().setAttribute("Url", url);

			Document responseDoc = CommonUtil.invokeService(aEnvironment,
					"HDInvokeRestWebservice",
					requestDoc);

			if (responseDoc != null) {
				outputString = XMLUtil.getXMLString(responseDoc);

				if (!"DMS".equals(strDispatchSystem)) {

					// These tests are substring checks on the serialized reply. A reply that
					// mentions ResourcePoolCapacities anywhere takes this branch even if it also
					// contains Errors.
					if (outputString != null
							&& outputString
									.contains("ResourcePoolCapacities")) {
						debug("getDispatchCapacity capacityOutputString : "
								+ outputString);
						checkCapacityOutput = XMLUtil.getDocument(outputString);

						promiseOutput = XMLUtil
								.createDocument(("Promise"));

						Element promiseEle = promiseOutput.getDocumentElement();
						// importNode with deep set to true copies the reply root and all its
						// descendants into the new document, which DOM requires before appending a
						// node owned by another document. The result is a Promise root holding the
						// reply root.
						promiseEle.appendChild(promiseOutput.importNode(
								checkCapacityOutput.getDocumentElement(), true));

						debug("Check Capacity output :"
								+ XMLUtil.getXMLString(promiseOutput));

					}

					else if (outputString != null
							&& outputString.contains("Errors")) {
						checkCapacityOutput = XMLUtil.getDocument(outputString);

						NodeList error = checkCapacityOutput
								.getElementsByTagName("Error");

						YFSException exception = new YFSException();

						// The first Error's description is used. An Errors reply with no Error
						// child gets a fixed message instead. Either way the call ends by
						// throwing, so no document is returned.
						if (error != null && error.item(0) != null) {
							Element errorTag = (Element) error.item(0);

							exception = HDSourcingUtil.createException(
									"EXTN_10100", errorTag
											.getAttribute("ErrorDescription"));
						} else {
							exception = HDSourcingUtil.createException(
									"EXTN_10100", "TRACS service is down");
						}

						throw exception;

					}

				}

				else if ("DMS".equals(strDispatchSystem)) {

					debug("getDispatchCapacity capacityOutputString : "
							+ outputString);

					// The DMS reply is returned as parsed unless one of the mapped codes below
					// replaces it. An Errors reply with any other code, e.g. 400, is passed back
					// unchanged.
					promiseOutput = XMLUtil.getDocument(outputString);

					if (outputString != null
							&& outputString.contains("Errors")) {

						Document errorPromiseOutput = XMLUtil
								.getDocument(outputString);

						// The path is relative to the document, so it matches only when Errors is
						// the root element, and only the first Error's code is taken.
						String errorCode = XPathUtil.getString(
								errorPromiseOutput, "Errors/Error/@ErrorCode");

						// Codes 404 and 503 map to EXTN_20001, the same code used below when no
						// reply comes back at all. The Errors block is added to the caller's input
						// document, which then becomes the result.
						if ("404".equals(errorCode) || "503".equals(errorCode)) {

							Element checkCapacityElement = checkCapacityInput
									.getDocumentElement();

							Element errorsElement = XMLUtil.createChild(
									checkCapacityElement, "Errors");

							Element errElement = XMLUtil.createChild(
									errorsElement, "Error");

							errElement.setAttribute("ErrorCode", "EXTN_20001");

							errElement.setAttribute("ErrorDescription",
									"COM Dispatch System is Down");

							errElement.setAttribute("ErrorRelatedMoreInfo",
									"COM Dispatch System is Down");

							// Every generated error here and below carries this attribute with an
							// empty value.
							errElement.setAttribute(
									"ErrorUniqueExceptionId", "");

							promiseOutput = checkCapacityInput;
						}

						else if ("408".equals(errorCode)
								|| "504".equals(errorCode)) {

							// Codes 408 and 504 map to EXTN_20002, and 500 below maps to
							// EXTN_20003. Each error block is built the same way as the one above.
							Element checkCapacityElement = checkCapacityInput
									.getDocumentElement();

							Element errorsElement = XMLUtil.createChild(
									checkCapacityElement, "Errors");

							Element errElement = XMLUtil.createChild(
									errorsElement, "Error");

							errElement.setAttribute("ErrorCode", "EXTN_20002");

							errElement.setAttribute("ErrorDescription",
									"COM Dispatch System getting Request Timeout");

							errElement
									.setAttribute("ErrorRelatedMoreInfo",
											"COM Dispatch System getting Request Timeout");

							errElement.setAttribute(
									"ErrorUniqueExceptionId", "");

							promiseOutput = checkCapacityInput;
						}

						else if ("500".equals(errorCode)) {
							Element checkCapacityElement = checkCapacityInput
									.getDocumentElement();

							Element errorsElement = XMLUtil.createChild(
									checkCapacityElement, "Errors");

							Element errElement = XMLUtil.createChild(
									errorsElement, "Error");

							errElement.setAttribute("ErrorCode", "EXTN_20003");

							errElement
									.setAttribute("ErrorDescription",
											"COM Dispatch System getting Internal Server Error");

							errElement.setAttribute("ErrorRelatedMoreInfo",
									"COM Dispatch System getting Internal Server Error");

							errElement.setAttribute(
									"ErrorUniqueExceptionId", "");

							promiseOutput = checkCapacityInput;
						}
					}

					debug("Check Capacity output :"
							+ XMLUtil.getXMLString(promiseOutput));

				}
			}

			else {
				// A null reply is treated as the dispatch system being down, for DMS and non-DMS
				// alike. It is reported in the input rather than thrown, unlike the non-DMS Errors
				// case.
				Element checkCapacityElement = checkCapacityInput
						.getDocumentElement();

				Element errorsElement = XMLUtil.createChild(
						checkCapacityElement, "Errors");

				Element errElement = XMLUtil.createChild(errorsElement,
						"Error");

				errElement.setAttribute("ErrorCode", "EXTN_20001");

				errElement.setAttribute("ErrorDescription",
						"COM Dispatch System is Down");

				errElement.setAttribute("ErrorRelatedMoreInfo",
						"COM Dispatch System is Down");

				errElement.setAttribute("ErrorUniqueExceptionId", "");

				promiseOutput = checkCapacityInput;
			}

		}
		// promiseOutput is still null here when the URL lookup returned null, or when a non-DMS
		// reply contains neither ResourcePoolCapacities nor Errors. In those cases the caller
		// receives null.
		debug("Output XML :: " + XMLUtil.getXMLString(promiseOutput));
		debug("Out checkCapacity :: HDCheckCapacityAPI");
		return promiseOutput;
	}

}
