/*
 * Implements the item-list availability correction user exit. It only acts when the transaction
 * flag ExtnInvokExternalAvailabilityCheck is Y. Each Item gets an ExtnSKUCode from the SKU_DETAILS
 * cache or from the item's SKU alias in getItemList. Supplies of kit items are divided by the kit
 * quantity. Items with a segmented supply or a supply on the default vendor node are taken out of
 * the request. The remaining request is posted to the configured web service. The response
 * supplies are then multiplied back, and the removed items are re-added from a copy of the input.
 * If anything fails or no usable response comes back, the exit returns that copy.
 */
package com.lanladex.sterling.inquiry.userexit;

import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;
import com.yantra.yfs.japi.YFSUserExitException;
import com.yantra.yfs.japi.ue.YFSGetAvailabilityCorrectionsForItemListUE;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDGetATPImpl implements YFSGetAvailabilityCorrectionsForItemListUE {
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDGetATPImpl.class);

	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

	@Override
	public Document getAvailabilityCorrectionsForItemList(YFSEnvironment env, Document inDoc)
			throws YFSUserExitException {
		Document outDoc = null;
		Document cloneInputDoc = null;
		debug("Start : getAvailabilityCorrectionsForItemList Method " + XMLUtil.getXMLString(inDoc));
		// An earlier step in the transaction stores this flag. Any value other than Y returns the
		// input unchanged.
		String strExtnInvokExternalAvailabilityCheck = (String) env.getTxnObject("ExtnInvokExternalAvailabilityCheck");
		/**
		 * Get the COM webservice URL from the property file and define the
		 * default web service timeout
		 */
		String url = YFSSystem.getProperty("HD_GET_AVAILABILITY_CORRECTION_FOR_ITEM_LIST_URL");
		// Default timeout in milliseconds. It is replaced by SAFETY_FACTOR_TIMEOUT when that
		// property parses as an integer.
		Integer timeOut = 10000;
		// Keyed by ItemID. Each value supplies @originalItemID as the SKU and an optional
		// Component/@KitQuantity.
		HashMap<String, Element> skuDetails = (HashMap<String, Element>) env.getTxnObject("SKU_DETAILS");
		// Sent back as ExtnApplyDemandFlag. It becomes N once any checked supply is marked
		// IsUnplannedSupply=Y.
		String extnAppyDemandFlag = "Y";
		try {
			Element eleRootIndoc = inDoc.getDocumentElement();
			eleRootIndoc.getAttribute("TransactionId");
			NodeList ndlistItem = XPathUtil.getXpathNodeList(inDoc, "//Item");
			Element eleItem = null;
			Element eleExtn = null;

			Document docOpgetItemList = null;
			String strOrganizationCode = null;
			String strItemID = null;
			Document docInpgetItemList = XMLUtil.createDocument("Item");
			Element eleRoot = docInpgetItemList.getDocumentElement();

			// With no items, the input is returned before any copy is taken.
			if (ndlistItem.getLength() <= 0) {
				return inDoc;
			}
			// The copy is taken before any SKU codes or quantity changes. It is the fallback
			// result and the source of the items that are added back.
			cloneInputDoc = (Document) inDoc.cloneNode(true);
			if (!("Y").equals(strExtnInvokExternalAvailabilityCheck)) {
				return inDoc;
			} else {
				boolean canCallCOMService = false;
				boolean filterSO = false;
				if (ndlistItem.getLength() > 0) {
					HashMap<String, String> conversionQuantityDetails = new HashMap<String, String>();

					for (int i = 0; i < ndlistItem.getLength(); i++) {
						eleItem = (Element) ndlistItem.item(i);
						strItemID = eleItem.getAttribute("ItemID");
						// An item with a supply that has a segment or is on the default vendor node is
						// kept out of the service call below, so it needs no SKU code from getItemList.
						boolean keptOutOfCall = XPathUtil.getXpathNode(eleItem,
								"Supplies/*[@Segment!='' or @ShipNode='DEFAULT_VENDOR_NODE']") != null;
						// Cached items skip the getItemList call. Items not in the cache, or all
						// items when the cache is empty, look the SKU up through the API.
						if (skuDetails != null && !skuDetails.isEmpty()) {
							if (skuDetails.containsKey(strItemID)) {
								String strExtnSKU = null;

								Element barCodeEle = skuDetails.get(strItemID);
								strExtnSKU = XPathUtil.getString(barCodeEle, "@originalItemID");
								eleExtn = inDoc.createElement("Extn");
								eleItem.appendChild(eleExtn);

								// Convert the supply quantities by the kit quantity
								String conversionQty = XPathUtil.getString(barCodeEle, "Component/@KitQuantity");
								if (!(conversionQty == null || "".equals(conversionQty))) {
									Element ele = XMLUtil.getChildElement(eleItem, "Supplies");
									// Recorded so that the response quantities can be multiplied
									// back by the same factor.
									conversionQuantityDetails.put(strItemID, conversionQty);
									if (ele != null) {
										NodeList nl = ele.getChildNodes();
										for (int k = 0; k < nl.getLength(); k++) {
											if (nl.item(k).getNodeType() == Node.ELEMENT_NODE) {
												Element supplYEle = (Element) nl.item(k);
												String quantity = supplYEle.getAttribute("Quantity");
												Double qty = 0.0;
												try {
													// A quantity that does not parse counts as 0. A kit
													// quantity that does not parse leaves the divisor at
													// 1.
													qty = Double.parseDouble(quantity);
												} catch (Exception e) {
													e.printStackTrace();
												}
												Double conQty = 1.0;
												try {
													conQty = Double.parseDouble(conversionQty);
												} catch (Exception e) {
													e.printStackTrace();
												}
												Double supplyQty = qty / conQty;
												// With a whole kit quantity the result is truncated:
												// 10 with kit 4 gives 2. Otherwise it is rounded up
												// to two places: 10 with kit 1.5 gives 6.67.
												if (conQty % 1 == 0) {

													supplYEle.setAttribute("Quantity",
															(Integer.valueOf(supplyQty.intValue())).toString());
												} else {
													int decimalPlace = 2;
													BigDecimal bd = new BigDecimal(supplyQty, MathContext.DECIMAL64);
													bd = bd.setScale(decimalPlace, BigDecimal.ROUND_UP);
													supplYEle.setAttribute("Quantity", bd.toString());
												}
											}
										}
									}
								}

								// Unlike the API path, a cached item with no originalItemID always
								// throws. The outer handler catches this, so the exit returns the
								// input copy.
								if (!YFCCommon.isStringVoid(strExtnSKU)) {
									eleExtn.setAttribute("ExtnSKUCode", strExtnSKU);
								} else {
									YFSException y = new YFSException();
									y.setErrorCode("EXTN_10437");
									throw y;
								}
							} else {
								strOrganizationCode = eleItem.getAttribute("EnterpriseCode");
								strItemID = eleItem.getAttribute("ItemID");

								if (YFCCommon.isStringVoid(strOrganizationCode)) {
									strOrganizationCode = eleItem.getAttribute("OrganizationCode");
								}
								// One request document is reused, and each item overwrites its
								// OrganizationCode and ItemID.
								eleRoot.setAttribute("OrganizationCode", strOrganizationCode);
								eleRoot.setAttribute("ItemID", strItemID);
								docOpgetItemList = CommonUtil.invokeAPI(env,
										"global/template/api/getItemList_SKU.xml", "getItemList",
										docInpgetItemList);
								if (docOpgetItemList.getDocumentElement().hasChildNodes()) {
									String strExtnSKU = XPathUtil.getString(docOpgetItemList.getDocumentElement(),
											"//Item[@ItemID='" + eleItem.getAttribute("ItemID")
													+ "']/ItemAliasList/ItemAlias[@AliasName='"
													+ "SKU" + "']/@AliasValue");

									// Reuses an Extn found anywhere under the item, so a second
									// Extn is not appended.
									eleExtn = (Element) eleItem.getElementsByTagName("Extn").item(0);
									if (YFCCommon.isVoid(eleExtn)) {
										eleExtn = inDoc.createElement("Extn");
										eleItem.appendChild(eleExtn);
									}
									if (!YFCCommon.isStringVoid(strExtnSKU)) {
										eleExtn.setAttribute("ExtnSKUCode", strExtnSKU);
									} else {
										YFSException y = new YFSException();
										y.setErrorCode("EXTN_10437");
										// An item without a SKU is tolerated only when it will be
										// removed from the service call below.
										if (!keptOutOfCall) {
											throw y;
										}
									}
								} else {
									YFSException y = new YFSException();
									y.setErrorCode("EXTN_10437");
									if (!keptOutOfCall) {
										throw y;
									}
								}
							}
						} else {
							strOrganizationCode = eleItem.getAttribute("EnterpriseCode");
							strItemID = eleItem.getAttribute("ItemID");

							if (YFCCommon.isStringVoid(strOrganizationCode)) {
								strOrganizationCode = eleItem.getAttribute("OrganizationCode");
							}
							eleRoot.setAttribute("OrganizationCode", strOrganizationCode);
							eleRoot.setAttribute("ItemID", strItemID);
							docOpgetItemList = CommonUtil.invokeAPI(env,
									"global/template/api/getItemList_SKU.xml", "getItemList",
									docInpgetItemList);
							if (docOpgetItemList.getDocumentElement().hasChildNodes()) {
								String strExtnSKU = XPathUtil.getString(docOpgetItemList.getDocumentElement(),
										"//Item[@ItemID='" + eleItem.getAttribute("ItemID")
												+ "']/ItemAliasList/ItemAlias[@AliasName='"
												+ "SKU" + "']/@AliasValue");

								eleExtn = (Element) eleItem.getElementsByTagName("Extn").item(0);
								if (YFCCommon.isVoid(eleExtn)) {
									eleExtn = inDoc.createElement("Extn");
									eleItem.appendChild(eleExtn);
								}
								if (!YFCCommon.isStringVoid(strExtnSKU)) {
									eleExtn.setAttribute("ExtnSKUCode", strExtnSKU);
								} else {
									YFSException y = new YFSException();
									y.setErrorCode("EXTN_10437");
									if (!keptOutOfCall) {
										throw y;
									}
								}
							} else {
								YFSException y = new YFSException();
								y.setErrorCode("EXTN_10437");
								if (!keptOutOfCall) {
									throw y;
								}
							}
						}

						// Filters items and decides whether the service is needed.
						// canCallCOMService becomes true as soon as a checked supply does not
						// match the filter, even if a later supply of the same item causes its
						// removal.
						Element ele = XMLUtil.getChildElement(eleItem, "Supplies");
						if (ele != null) {
							NodeList nl = ele.getChildNodes();
							for (int k = 0; k < nl.getLength(); k++) {
								if (nl.item(k).getNodeType() == Node.ELEMENT_NODE) {
									Element supplYEle = (Element) nl.item(k);
									if ("Y".equals(supplYEle.getAttribute("IsUnplannedSupply"))) {
										extnAppyDemandFlag = "N";
									}
									// Filter out the item from the COM call if a supply has a
									// segment or is on the default vendor node
									if (!("").equals(supplYEle.getAttribute("Segment"))
											|| "DEFAULT_VENDOR_NODE".equals(supplYEle.getAttribute("ShipNode"))) {
										filterSO = true;
										// Removing the kit entry keeps the re-added copies of this
										// item from being multiplied later.
										conversionQuantityDetails.remove(eleItem.getAttribute("ItemID"));
										eleItem.getParentNode().removeChild(eleItem);
										// The item is already detached, so its remaining supplies
										// are not checked.
										break;
									} 
									else {
										canCallCOMService = true;
									}
								}
							}
						}

					}
					// The demand flag is added to the request root so that the web service
					// receives it.
					Element extnItemElement = inDoc.createElement("Extn");
					eleRootIndoc.appendChild(extnItemElement);
					extnItemElement.setAttribute("ExtnApplyDemandFlag", extnAppyDemandFlag);
					debug("ExtnApplyDemandFlag:" + XMLUtil.getXMLString(inDoc));

					// The call happens only when the URL property is set and at least one item
					// stayed in the request. Otherwise outDoc stays null and the copy is returned
					// below.
					if (url != null && canCallCOMService) {

						String strTimeout = YFSSystem.getProperty("SAFETY_FACTOR_TIMEOUT");
						try {
							timeOut = Integer.parseInt(strTimeout);
						} catch (Exception e) {
							e.printStackTrace();
						}
						String responseString = HDSourcingUtil
								.callPostMethod(XMLUtil.getXMLString(inDoc), url, timeOut);

						if (responseString == null) {
							debug("getSafetyFactorAndLeadTime COM web service hit is a Failure");
							return cloneInputDoc;
						}

						// Any response containing the text Errors is treated as a failure, and the
						// exit returns the original copy.
						if (responseString.contains("Errors")) {
							debug("getSafetyFactorAndLeadTime COM web service returned error: Message from COM webservice is "
									+ responseString);
							return cloneInputDoc;
						}
						outDoc = XMLUtil.getDocument(responseString);

					}

					if (XMLUtil.isVoid(outDoc)) {
						return cloneInputDoc;
					}

					if(filterSO)
					{
						// The response root must be Items. Filtered items are moved out of the
						// copy and appended there with their original, undivided quantities.
						Element eleOutDoc = (Element) XPathUtil.getXpathNode(outDoc, "/Items");
						NodeList ndlistItem1 = XPathUtil.getXpathNodeList(cloneInputDoc, "//Item");
						Element eleItem1 = null;
						if (ndlistItem1.getLength() > 0) {

							// Add the filtered items back to the COM response
							for (int i = 0; i < ndlistItem1.getLength(); i++) {
								eleItem1 = (Element) ndlistItem1.item(i);
		                          Element ele = XMLUtil.getChildElement(eleItem1, "Supplies");
		                          if (ele != null) {
		                          NodeList nl = ele.getChildNodes();
		                          for (int k = 0; k < nl.getLength(); k++) {
		                          if (nl.item(k).getNodeType() == Node.ELEMENT_NODE) {
		                          Element supplYEle = (Element) nl.item(k);
		                          if (!("").equals(supplYEle.getAttribute("Segment"))
		                        		  || "DEFAULT_VENDOR_NODE".equals(supplYEle.getAttribute("ShipNode"))) {
		                      		
		                      		eleOutDoc.appendChild(outDoc.adoptNode(eleItem1));
		                      		break;
		                          }
		                          }
		                          }
		                          }
								
								
							}
						}
					}
					// Reverses the kit division on each response item that has a recorded kit
					// quantity. For example, a supply of 2.5 with kit quantity 4 becomes 10.00.
					// Items without a kit quantity keep the response values.
					NodeList ndlistItem1 = XPathUtil.getXpathNodeList(outDoc, "//Item");
					Element eleItem1 = null;
					if (ndlistItem1.getLength() > 0) {
						for (int i = 0; i < ndlistItem1.getLength(); i++) {
							eleItem1 = (Element) ndlistItem1.item(i);
							String itemId = eleItem1.getAttribute("ItemID");
							if (conversionQuantityDetails.containsKey(itemId)) {
								String conversionQuantity = conversionQuantityDetails.get(itemId);
								Element ele = XMLUtil.getChildElement(eleItem1, "Supplies");
								if (ele != null) {
									NodeList nl = ele.getChildNodes();
									for (int k = 0; k < nl.getLength(); k++) {
										if (nl.item(k).getNodeType() == Node.ELEMENT_NODE) {
											Element supplYEle = (Element) nl.item(k);

											String quantity = supplYEle.getAttribute("Quantity");
											if (supplYEle.getAttribute("IsUnplannedSupply").equals("Y")) {
												// Unplanned supplies get this fixed quantity before
												// the multiplication, whatever the response said.
												quantity = "204522252.10";
											}
											Double qty = 0.0;
											try {
												qty = Double.parseDouble(quantity);
											} catch (Exception e) {
												e.printStackTrace();
											}
											Double conQty = 1.0;
											try {
												conQty = Double.parseDouble(conversionQuantity);
											} catch (Exception e) {
												e.printStackTrace();
											}

											Double supplyQty = qty * conQty;
											int decimalPlace = 2;
											BigDecimal bd = new BigDecimal(supplyQty, MathContext.DECIMAL64);
											// Rounded up to two decimals, so an integral product
											// such as 10 is written as 10.00.
											bd = bd.setScale(decimalPlace, BigDecimal.ROUND_UP);
											supplYEle.setAttribute("Quantity", bd.toString());

										}
									}
								}
							}

						}
					}
				}

			}

		} catch (Exception e) {
			// On any exception the method returns the untouched input copy, or the input when
			// the copy was not yet taken.
			e.printStackTrace();
			outDoc = cloneInputDoc != null ? cloneInputDoc : inDoc;
		}
		debug("End : getAvailabilityCorrectionsForItemList Method ");
		return outDoc;
	}

	/**
	 * Queries common codes of type SafetyBufferFlag through getCommonCodeList. If the call throws,
	 * it returns null after printing the stack trace.
	 */
	private static Document getSafetyFlagCommonCode(YFSEnvironment aEnvironment) {
		Document getCommonCodeListOutDoc = null;
		try {
			YFCDocument getCommonCodeListInDoc = YFCDocument.createDocument("CommonCode");
			YFCElement getCommonCodeListInEle = getCommonCodeListInDoc.getDocumentElement();
			getCommonCodeListInEle.setAttribute("CodeType", "SafetyBufferFlag");
			getCommonCodeListOutDoc = CommonUtil.invokeAPI(aEnvironment, "getCommonCodeList",
					getCommonCodeListInDoc.getDocument());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return getCommonCodeListOutDoc;
	}

}
