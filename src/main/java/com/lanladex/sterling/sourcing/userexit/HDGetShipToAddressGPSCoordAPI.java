/*
 * Adds GPS coordinates to the ShipToAddress of an ItemCostList document. When the DISPATCH_SYSTEM
 * transaction object is DMS, the input is returned untouched. Otherwise a shallow copy of the
 * first ShipToAddress is appended to the root, and the document without its PromiseLines is posted
 * to the URL held in HD.STERLING.GET_GPS.WEBSERVICE.URL. The Latitude and Longitude from the
 * response's first ShipToAddress are then set on every ShipToAddress in the document. Failures are
 * only logged, and whenever no coordinates are applied the input document is returned instead.
 */
package com.lanladex.sterling.sourcing.userexit;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDGetShipToAddressGPSCoordAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDGetShipToAddressGPSCoordAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document getShipToAddressGPSCoord(YFSEnvironment aEnvironment,
			Document aInputDoc) {
		debug("HDGetShipToAddressGPSCoordAPI method - start"
				+ XMLUtil.getXMLString(aInputDoc));
		Document outputDoc = null;
		// The null check comes first because toString is then called on the same object; the final
		// comparison ignores case.
		if (aEnvironment.getTxnObject("DISPATCH_SYSTEM") != null
				&& !aEnvironment.getTxnObject("DISPATCH_SYSTEM").toString()
						.equals("")
				&& aEnvironment.getTxnObject("DISPATCH_SYSTEM").toString()
						.equalsIgnoreCase("DMS")) {
			outputDoc = aInputDoc;
		} else {
			try {
				
				// get shipToAddress from the input xml
				NodeList shipToAddList = aInputDoc
						.getElementsByTagName("ShipToAddress");
				if (shipToAddList != null && shipToAddList.getLength() > 0) {
					
					// clone the ship to address from input xml and append it to the main xml
					Node rootShipTo = shipToAddList.item(0).cloneNode(false);
					aInputDoc.getDocumentElement().appendChild(rootShipTo);
					Element shipToAddress = (Element)rootShipTo;
					// check the zipcode is there, if yes forward to the service
					String zipcode =  shipToAddress.getAttribute("ZipCode");
					
					// Without a ZipCode nothing is sent, and the input, with the appended copy, is
					// returned.
					if(zipcode!=null && !zipcode.equalsIgnoreCase("")){
						
					    // minimize the xml by removing the PromiseLines
						Element promiseLines =  (Element)XPathUtil.getNode(aInputDoc,"/ItemCostList/PromiseLines");
						// PromiseLines are left out of the request only and are put back in
						// aInputDoc once the request string is built.
						Node promiseNext = null;
						if(promiseLines!=null){
							// The next sibling is captured before removal so that insertBefore can
							// put PromiseLines back at its old position. A null sibling makes
							// insertBefore append at the end, which is where the element was.
							promiseNext = promiseLines.getNextSibling();
							aInputDoc.getDocumentElement().removeChild(promiseLines);
						}
						
						YFCDocument outDoc = YFCDocument
								.getDocumentFor(aInputDoc);
						Element rootEle = aInputDoc.getDocumentElement();
						String requestString = XMLUtil
								.getElementXMLString(rootEle);
						if(promiseLines!=null){
							rootEle.insertBefore(promiseLines, promiseNext);
						}
						debug("getShipToAddressGPSCoord requestString : "
								+ requestString);
						// getting the web service url
						String url = HDSourcingUtil
								.getProperty(aEnvironment,
										"HD.STERLING.GET_GPS.WEBSERVICE.URL");
	
						// A missing URL property skips the call and falls through to returning the
						// input document.
						if (url != null) {
						
							String responseString = HDSourcingUtil
									.callPostMethod(aEnvironment, requestString,
											url);
							debug("getShipToAddressGPSCoord responseString : "
									+ responseString);
							// check that the response xml contains
							// the ItemCostList tag
							if (responseString != null
									&& responseString
											.contains("ItemCostList")) {
	
								// Reached only when the response text contains ItemCostList; this
								// is a substring check on the raw text, not a test of the parsed
								// root element.
								YFCDocument responseYDoc = YFCDocument
										.getDocumentFor(responseString);
	
								YFCNodeList<YFCElement> shipToAddressList = responseYDoc
										.getElementsByTagName("ShipToAddress");
	
								if (shipToAddressList != null
										&& shipToAddressList.getLength() > 0) {
	
									YFCElement responseShipToAddress = shipToAddressList
											.item(0);
									String latitude = responseShipToAddress
											.getAttribute("Latitude");
									String longitude = responseShipToAddress
											.getAttribute("Longitude");
	
									debug("LATITUDE: " + latitude
											+ " LONGITUDE: " + longitude);
									// Both coordinates must be non-empty; a response that carries
									// only one of them applies neither.
									if (latitude != null
											&& !latitude.equalsIgnoreCase("")
											&& longitude != null
											&& !longitude.equalsIgnoreCase("")) {
	
										// forward only when we have latitude and
										// longitude
	
										// get the shipToaddres list from the outdoc
										// and set its attributes with these
										// attributes
	
										YFCNodeList<YFCElement> shipToList = outDoc
												.getElementsByTagName("ShipToAddress");
	
										if (shipToList != null
												&& shipToList.getLength() > 0) {
	
											// Every ShipToAddress in the document gets the same
											// values, including the original element and the
											// appended copy.
											for (int count = 0; count < shipToList
													.getLength(); count++) {
	
												shipToList
														.item(count)
														.setAttribute("Latitude",
																latitude);
												shipToList
														.item(count)
														.setAttribute(
																"Longitude",
																longitude);
											}
	
											// Set only after the coordinates are written; every
											// other path leaves outputDoc null for the fallback
											// below.
											outputDoc = outDoc.getDocument();
										}
	
									} else {
										debug("LATITUDE and LONGITUDE is not available");
									}
	
								}
							} else {
								debug("ItemCostList  response from getGPSForAddress is NULL");
							}
						}
					}
				}
			} catch (Exception e) {
				// Exceptions are logged at debug level and not rethrown, so the method falls back
				// to the input document.
				debug("HDGetShipToAddressGPSCoordAPI Exception : " + e);
			}
			if (outputDoc == null) {
				outputDoc = aInputDoc;
			}
		}
		debug("HDGetShipToAddressGPSCoordAPI method - End  "
				+ XMLUtil.getXMLString(outputDoc));
		return outputDoc;
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
