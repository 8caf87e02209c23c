/*
 * Splits a virtual order-create document into one copy per ship node and posts each copy to the
 * HDPostToSOCQueue service, then returns the input document. validateFormSOC first copies payment
 * keys onto the input. It then builds an order template with no lines and no store payment
 * entries, and fills one clone of that template per ship node, keyed by ShipNode. Each clone is
 * filled with that node's order lines and with its store payment entries. Before posting, each
 * copy gets line relationships and extended charge and tax values from a getOrderList call, and
 * awards that no line charge references are removed.
 */
package com.lanladex.sterling.soc.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDValidateFormSOCAPI extends HDBaseCustomAPI {

	/**
	 * Logger instance
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDValidateFormSOCAPI.class);

	/**
	 * Read once when the class loads, so a log level changed at runtime is not seen by debug.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Acts only when DocumentType is 0001, the derived transaction type is ORDER_CREATE and the
	 * VIRTUAL transaction object holds VIRTUAL="Y"; in every case it returns the same input
	 * document it was given.
	 */
	public Document validateFormSOC(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {

		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc)
				.getDocumentElement();
		YFCElement inputExtnEle = inputEle.getChildElement("Extn");
		String transTypeStr = inputExtnEle
				.getAttribute("ExtnDerivedTransactionType");
		String documentType = inputEle.getAttribute("DocumentType");

		// A VIRTUAL transaction object must already be on the environment; its root attribute
		// VIRTUAL decides whether the split runs.
		Document txnDoc = (Document) aEnvironment.getTxnObject("VIRTUAL");
		String isVirtual = txnDoc.getDocumentElement().getAttribute("VIRTUAL");

		if ("0001".equals(documentType)
				&& "ORDER_CREATE".equals(transTypeStr)
				&& "Y".equals(isVirtual)) {

			// Must run before the template is cloned and before setStorePaymentInfoForStore, so
			// the ExtnPaymentKey values it writes onto the input's HDStorePaymentInfo entries are
			// there to be copied.
			setPaymentKeys(aEnvironment, aInputDoc);
			// A deep copy of the header becomes the template; stripping it leaves an empty
			// OrderLines element for appendChild and an empty, renamed payment list for
			// createChild.
			YFCElement socEle = (YFCElement) inputEle.cloneNode(true);
			YFCElement extnEle = socEle.getChildElement("Extn");
			removeOrderLines(socEle);
			removeStorePaymentInfo(extnEle);

			// Keys are ShipNode values, with "" for lines that have none; each value is a full
			// order element that collects the lines for that node.
			HashMap<String, YFCElement> socMap = new HashMap<String, YFCElement>();
			boolean isPartialStoreOrder = false;

			YFCElement inputOrderLinesEle = inputEle
					.getChildElement("OrderLines");
			if (!YFCElement.isVoid(inputOrderLinesEle)) {

				YFCIterable<YFCElement> inputOrderLinesIter = inputOrderLinesEle
						.getChildren();
				if (!YFCObject.isVoid(inputOrderLinesIter)) {

					YFCElement inputOrderLineEle = null;
					YFCElement inputOrderLineExtnEle = null;
					String shipNodeStr = null;
					YFCElement mapEle = null;
					YFCElement socLinesEle = null;
					YFCElement socShipNodeEle = null;
					HDTransactionUtil transUtil = new HDTransactionUtil();

					while (inputOrderLinesIter.hasNext()) {

						inputOrderLineEle = inputOrderLinesIter
								.next();
						inputOrderLineExtnEle = inputOrderLineEle
								.getChildElement("Extn");
						// The location type is written on the input line's own Extn before the
						// line is cloned, so both the input and the posted copy carry it.
						if (null != isVirtual && isVirtual.equals("Y"))
							inputOrderLineExtnEle.setAttribute(
									"ExtnOrderCreateLocationType", "VIRTUAL");
						else
							inputOrderLineExtnEle.setAttribute(
									"ExtnOrderCreateLocationType", "PHYSICAL");
						// Defaults to "", so lines with no ShipNode all fall into one group under
						// the key "".
						shipNodeStr = inputOrderLineEle.getAttribute(
								"ShipNode", "");

						// The line type comes from HDTransactionUtil, which is given the
						// environment and the input line.
						if ("BOSS"
								.equals(transUtil
										.getLineTypeForOrderLine(aEnvironment,
												inputOrderLineEle))) {

							// BOSS lines are not sent, only the store is flagged
							if (socMap.containsKey(shipNodeStr)) {
								mapEle = socMap.get(shipNodeStr);
								mapEle.getChildElement("Extn")
										.setAttribute(
												"ExtnMultiNewFIsPerStore",
												"Y");
								socMap.put(shipNodeStr, mapEle);
							}

							else {
								socShipNodeEle = (YFCElement) socEle.cloneNode(
										true);

								socShipNodeEle.getChildElement("Extn")
										.setAttribute(
												"ExtnMultiNewFIsPerStore",
												"Y");
								socMap.put(shipNodeStr, socShipNodeEle);
							}
						} else if (!"Y"
								.equalsIgnoreCase(inputOrderLineExtnEle
										.getAttribute("ExtnIsPreBOSS"))) {
							// Reached for lines that are neither BOSS nor flagged
							// ExtnIsPreBOSS="Y"; pre-BOSS lines are left out of every message. The
							// first such line for a node clones the template and later ones append
							// to it, so nodes N1, N2, N1 give two entries, with two lines under
							// N1.
							if (socMap.containsKey(shipNodeStr)) {
								mapEle = socMap.get(shipNodeStr);
								socLinesEle = mapEle
										.getChildElement("OrderLines");
								socLinesEle.appendChild(inputOrderLineEle
										.cloneNode(true));
								socMap.put(shipNodeStr, mapEle);
							} else {
								socShipNodeEle = (YFCElement) socEle.cloneNode(
										true);

								socShipNodeEle.getChildElement(
										"OrderLines").appendChild(
										(YFCElement) inputOrderLineEle.cloneNode(true));
								socMap.put(shipNodeStr, socShipNodeEle);
							}
						}
					}
				}
			}

			// Reads the input's original payment list, not the template's, which was emptied;
			// entries whose ExtnStore matches no map key are dropped.
			setStorePaymentInfoForStore(
					inputExtnEle
							.getChildElement("HDStorePaymentInfoList"),
					socMap);

			int mapSize = socMap.size();
			if (mapSize > 1 && !isPartialStoreOrder) {
				isPartialStoreOrder = true;
			}

			// HashMap gives no fixed order, so the order in which stores are posted can vary
			// between runs.
			Collection<YFCElement> xmlsCollection = socMap.values();
			Iterator<YFCElement> xmlsItr = xmlsCollection.iterator();
			if (!YFCObject.isVoid(xmlsItr)) {

				YFCElement socInputEle;
				YFCElement socExtnEle;
				YFCIterable<YFCElement> orderLinesItr;
				while (xmlsItr.hasNext()) {

					socInputEle = xmlsItr.next();
					socExtnEle = socInputEle.getChildElement("Extn");

					orderLinesItr = socInputEle.getChildElement(
							"OrderLines").getChildren();
					// A node that only saw BOSS lines has an empty OrderLines and is not posted,
					// even though it was flagged.
					if (orderLinesItr.hasNext()) {
						if ((("Y").equals(socExtnEle.getAttribute(
								"ExtnMultiNewFIsPerStore", "")))) {
						} else {
							socExtnEle.setAttribute(
									"ExtnMultiNewFIsPerStore",
									"N");
						}
						// Serialising and reparsing gives each posted message its own Document, so
						// the edits that follow do not touch the map's elements.
						Document socXML = addOrderLineRelationElement(
								aEnvironment, YFCDocument.getDocumentFor(
										socInputEle.toString()).getDocument());

						filterAwardElements(socXML);
						// One post is made per ship node that has at least one line.
						CommonUtil.invokeService(aEnvironment,
								"HDPostToSOCQueue", socXML);

					}
				}
			}
		}
		return aInputDoc;
	}

	/**
	 * Keeps an Award only when its line-item and component sequences equal the reward
	 * link and component link of some line charge in the same message, e.g. "10" and "2" keep an
	 * award whose charge links are "10" and "2".
	 */
	private void filterAwardElements(Document socXML) {
		String extnLineItemSequence;
		String extnRewardComponentSequence;
		YFCDocument yfcsocXML = YFCDocument.getDocumentFor(socXML);
		YFCNodeList<YFCElement> orderLinesList = yfcsocXML
				.getElementsByTagName("OrderLine");
		// Holds keys built from each charge's reward link and component link; a charge missing
		// either value adds nothing.
		Set<String> awardSet = new HashSet<String>();
		int orderLineLen = orderLinesList.getLength();
		for (int i = 0; i < orderLineLen; i++) {
			YFCElement orderLineEle = orderLinesList.item(i);
			YFCNodeList<YFCElement> lineChargeList = orderLineEle
					.getElementsByTagName("LineCharge");
			int chargeLen = lineChargeList.getLength();
			for (int count = 0; count < chargeLen; count++) {
				YFCElement chargeExtnEle = lineChargeList.item(count)
						.getChildElement("Extn");
				if(!XMLUtil.isVoid(chargeExtnEle)){
					String rewardlink = chargeExtnEle.getAttribute("ExtnRewardLink",
							"");
					String componentLink = chargeExtnEle.getAttribute(
							"ExtnRewardComponentLink", "");
					if (rewardlink.length() > 0 && componentLink.length() > 0) {
						awardSet.add(awardKey(rewardlink, componentLink));
					}
				}
			}
		}
		YFCNodeList<YFCElement> awardList = yfcsocXML
				.getElementsByTagName("Award");
		int awardListLen = awardList.getLength();
		YFCElement awardEle;
		YFCElement extnEle;
		// the node list is live, so the index steps back after a removal
		for (int k = 0, count = 0; k < awardListLen; k++, count++) {
			// k counts the awards seen so far, while count is the current position in the
			// shrinking list; for three awards with the second removed, count goes 0, 1, back to 0
			// and then 1, so item(1) is then the former third award.
			awardEle = awardList.item(count);
			extnEle = awardEle.getChildElement("Extn");
			extnLineItemSequence = extnEle
					.getAttribute("ExtnLineItemSequence");
			extnRewardComponentSequence = extnEle
					.getAttribute("ExtnRewardComponentSequence");
			if (awardSet != null
					&& !awardSet.contains(awardKey(extnLineItemSequence,
							extnRewardComponentSequence))) {
				awardEle.getParentElement().removeChild(awardEle);
				count--;
			}
		}

	}

	/**
	 * The length prefix keeps different splits apart: "1" and "23" give "1:123", while "12" and
	 * "3" give "2:123". A null sequence becomes the text "null".
	 */
	private String awardKey(String aSequence, String aComponent) {
		String sequence = String.valueOf(aSequence);
		return sequence.length() + ":" + sequence + aComponent;
	}

	/**
	 * Looks up the stored order by EnterpriseCode, DocumentType and ExtnHostOrderReference and
	 * copies relationship data onto matching lines. It defaults extended charge and tax values and
	 * removes the header OrderLineRelationships. It always returns the same document, changed in
	 * place.
	 */
	private Document addOrderLineRelationElement(YFSEnvironment aEnvironment,
			Document socInputXML) {
		String strExtnHostLineReferenceOut;
		NodeList nlOrderLineListOut;

		try {
			Document docInputgetOrderList = XMLUtil.createDocument("Order");
			Element eleInputgetOrderList = docInputgetOrderList
					.getDocumentElement();
			Element eleInputgetOrderListExtn = XMLUtil.createChild(
					eleInputgetOrderList, "Extn");

			eleInputgetOrderList.setAttribute("EnterpriseCode", socInputXML
					.getDocumentElement().getAttribute("EnterpriseCode"));
			eleInputgetOrderList
					.setAttribute("DocumentType", socInputXML
							.getDocumentElement().getAttribute("DocumentType"));
			eleInputgetOrderListExtn.setAttribute(
					"ExtnHostOrderReference",
					XMLUtil.getChildElement(socInputXML.getDocumentElement(),
							"Extn").getAttribute("ExtnHostOrderReference"));

			Document docOutGetOrderListSO = CommonUtil
					.invokeAPI(aEnvironment,
							"global/template/api/SOC_GetOrderList.xml",
							"getOrderList", docInputgetOrderList);
			// Takes the first returned order whose MinOrderStatus is not 9000.
			Element eleOutGetOrderListSO = (Element) XPathUtil
					.getNodeUsingCachedXPath(docOutGetOrderListSO,
							"OrderList/Order[@MinOrderStatus != '9000']");

			nlOrderLineListOut = eleOutGetOrderListSO
					.getElementsByTagName("OrderLine");
			NodeList nlOrderLineList = socInputXML
					.getElementsByTagName("OrderLine");

			for (int i = 0; i < nlOrderLineList.getLength(); i++) {
				Element eleOrderLine = (Element) nlOrderLineList.item(i);
				String strExtnHostLineReference = XMLUtil.getChildElement(
						eleOrderLine, "Extn").getAttribute(
						"ExtnHostOrderLineReference");

				for (int j = 0; j < nlOrderLineListOut.getLength(); j++) {
					Element eleOrderLineOut = (Element) nlOrderLineListOut
							.item(j);
					strExtnHostLineReferenceOut = XMLUtil.getChildElement(
							eleOrderLineOut, "Extn").getAttribute(
							"ExtnHostOrderLineReference");
					// Lines match on ExtnHostOrderLineReference. A match imports the stored line's
					// child and parent relationship elements and takes its PrimeLineNo.
					if (strExtnHostLineReference
							.equals(strExtnHostLineReferenceOut)) {
						XMLUtil.importElement(eleOrderLine, XMLUtil
								.getChildElement(eleOrderLineOut,
										"ChildOrderLineRelationships"));
						XMLUtil.importElement(eleOrderLine, XMLUtil
								.getChildElement(eleOrderLineOut,
										"ParentOrderLineRelationships"));
						eleOrderLine.setAttribute("PrimeLineNo",
								eleOrderLineOut.getAttribute("PrimeLineNo"));
					}
				}
				// default the extended charge per line from the line charge
				NodeList nlOrderLineChargeList = eleOrderLine
						.getElementsByTagName("LineCharge");
				for (int j = 0; j < nlOrderLineChargeList.getLength(); j++) {
					Element eleLineCharge = (Element) nlOrderLineChargeList
							.item(j);
					Element eleLineChargeExtn = XMLUtil.getChildElement(
							eleLineCharge, "Extn");
					if (null != eleLineChargeExtn) {
						if (eleLineChargeExtn.getAttribute(
								"ExtnExtendedChargePerLine").isEmpty()) {
							eleLineChargeExtn.setAttribute(
									"ExtnExtendedChargePerLine",
									eleLineCharge.getAttribute("ChargePerLine"));
						}

					} else {
						// A charge with no Extn gets a new one; for ChargePerLine="5.00" the
						// result is Extn ExtnExtendedChargePerLine="5.00", and an existing
						// non-empty value is kept.
						Element eleLineChargeExtnNew = XMLUtil.createChild(
								eleLineCharge, "Extn");
						eleLineChargeExtnNew.setAttribute(
								"ExtnExtendedChargePerLine",
								eleLineCharge.getAttribute("ChargePerLine"));
					}
				}

				// Same defaulting as for charges: ExtnExtendedTaxPerLine takes the LineTax Tax
				// value when it is empty or when there is no Extn.
				NodeList nlOrderLineTaxList = eleOrderLine
						.getElementsByTagName("LineTax");
				for (int k = 0; k < nlOrderLineTaxList.getLength(); k++) {
					Element eleLineTax = (Element) nlOrderLineTaxList.item(k);
					Element eleLineTaxExtn = XMLUtil.getChildElement(
							eleLineTax, "Extn");
					if (null != eleLineTaxExtn) {
						if (eleLineTaxExtn.getAttribute(
								"ExtnExtendedTaxPerLine").isEmpty()) {
							eleLineTaxExtn.setAttribute(
									"ExtnExtendedTaxPerLine",
									eleLineTax.getAttribute("Tax"));
						}
					}
					else {
						Element eleLineTaxExtnNew = XMLUtil.createChild(
								eleLineTax, "Extn");
						eleLineTaxExtnNew.setAttribute(
								"ExtnExtendedTaxPerLine",
								eleLineTax.getAttribute("Tax"));
					}
				}
			}
			// The header-level OrderLineRelationships is taken off the message.
			Element eleOrderLineRelationshipsIn = XMLUtil.getChildElement(
					socInputXML.getDocumentElement(), "OrderLineRelationships");
			if (null != eleOrderLineRelationshipsIn) {
				XMLUtil.removeChild(socInputXML.getDocumentElement(),
						eleOrderLineRelationshipsIn);
			}
		} catch (ParserConfigurationException e) {
			// Failures are only printed, so the caller gets the document with whatever steps
			// finished before the failure.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return socInputXML;
	}

	/**
	 * Removes each line but keeps the OrderLines element itself, which the per-node clones later
	 * append to.
	 */
	private void removeOrderLines(YFCElement socEle) {
		YFCElement orderLinesEle = socEle
				.getChildElement("OrderLines");
		if (!YFCElement.isVoid(orderLinesEle)) {

			YFCIterable<YFCElement> orderLinesIter = orderLinesEle
					.getChildren();
			if (!YFCObject.isVoid(orderLinesIter)) {

				YFCElement orderLineEle = null;
				while (orderLinesIter.hasNext()) {

					orderLineEle = orderLinesIter.next();
					orderLinesEle.removeChild(orderLineEle);
				}
			}
		}
	}

	/**
	 * Empties the payment list and renames it ExtnHDStorePaymentInfoList, the name
	 * setStorePaymentInfoForStore looks up in each clone.
	 */
	private void removeStorePaymentInfo(YFCElement extnEle) {

		YFCElement hdStorePaymentInfoListEle = extnEle
				.getChildElement("HDStorePaymentInfoList");
		if (!YFCElement.isVoid(hdStorePaymentInfoListEle)) {

			YFCIterable<YFCElement> hdStorePaymentInfoListItr = hdStorePaymentInfoListEle
					.getChildren();
			YFCElement hdStorePaymentInfoEle = null;

			if (!YFCObject.isVoid(hdStorePaymentInfoListItr)) {

				while (hdStorePaymentInfoListItr.hasNext()) {

					hdStorePaymentInfoEle = hdStorePaymentInfoListItr
							.next();

					hdStorePaymentInfoListEle.removeChild(hdStorePaymentInfoEle);
				}
			}
			extnEle.renameChildElement(hdStorePaymentInfoListEle,
					"ExtnHDStorePaymentInfoList");
		}
	}

	/**
	 * Matches each store payment entry to a PaymentMethod with the same PaymentType whose
	 * CreditCardNo, SvcNo or PaymentReference1 equals ExtnPaymentIdentifier. It does this first in
	 * the PaymentKey transaction object and then in the input.
	 */
	private void setPaymentKeys(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {

		YFCElement orderEle = YFCDocument.getDocumentFor(aInputDoc)
				.getDocumentElement();
		YFCElement hdStorePaymentInfoListEle = orderEle.getChildElement(
				"Extn").getChildElement(
				"HDStorePaymentInfoList");

		if (!YFCElement.isVoid(hdStorePaymentInfoListEle)) {

			YFCIterable<YFCElement> hdStorePaymentInfoListItr = hdStorePaymentInfoListEle
					.getChildren();
			YFCElement hdStorePaymentInfoEle = null;

			String paymentIdentifierStr = null;
			String paymentKeyStr = null;
			String paymentTypeStr = null;
			Node paymentMethodNode = null;
			Node inputPaymentMethodNode = null;

			if (!YFCObject.isVoid(hdStorePaymentInfoListItr)) {

				// This transaction object must be present on the environment whenever the input
				// has store payment entries.
				Document createOrderOutDoc = (Document) aEnvironment
						.getTxnObject("PaymentKey");
				while (hdStorePaymentInfoListItr.hasNext()) {

					hdStorePaymentInfoEle = hdStorePaymentInfoListItr
							.next();

					// create order output should have the payment info along
					// with the payment keys
					// match and get the payment keys for SOC XML

					paymentIdentifierStr = toXPathLiteral(hdStorePaymentInfoEle
							.getAttribute("ExtnPaymentIdentifier"));
					paymentTypeStr = toXPathLiteral(hdStorePaymentInfoEle
							.getAttribute("ExtnPaymentType"));
					paymentMethodNode = XPathUtil
							.getNode(
									createOrderOutDoc,
									"Order/PaymentMethods/PaymentMethod[@PaymentType="
											+ paymentTypeStr
											+ " and (@CreditCardNo="
											+ paymentIdentifierStr
											+ " or @SvcNo="
											+ paymentIdentifierStr
											+ " or @PaymentReference1="
											+ paymentIdentifierStr + ")]");
					// The key is written only on a match; with no match the entry is left without
					// ExtnPaymentKey.
					if (null != paymentMethodNode) {

						paymentKeyStr = ((Element) paymentMethodNode)
								.getAttribute("PaymentKey");
						hdStorePaymentInfoEle.setAttribute(
								"ExtnPaymentKey", paymentKeyStr);
					}

					// add the same payment keys to the input XML

					inputPaymentMethodNode = XPathUtil
							.getNode(
									aInputDoc,
									"Order/PaymentMethods/PaymentMethod[@PaymentType="
											+ paymentTypeStr
											+ " and (@CreditCardNo="
											+ paymentIdentifierStr
											+ " or @SvcNo="
											+ paymentIdentifierStr
											+ " or @PaymentReference1="
											+ paymentIdentifierStr + ")]");
					// The input's PaymentMethod is set only when both lookups matched, so it never
					// takes a key left over from an earlier entry.
					if (null != paymentMethodNode && null != inputPaymentMethodNode) {
						((Element) inputPaymentMethodNode).setAttribute(
								"PaymentKey", paymentKeyStr);
					}
				}
			}
		}
	}

	/**
	 * Quotes a value as an XPath string literal, so quotes in it cannot
	 * change the expression.
	 */
	private String toXPathLiteral(String aValue) {
		String value = String.valueOf(aValue);
		if (value.indexOf('\'') < 0) {
			return "'" + value + "'";
		}
		if (value.indexOf('"') < 0) {
			return "\"" + value + "\"";
		}
		// With both kinds of quote present, the value is split at each single quote, so a'b"c
		// becomes concat('a',"'",'b"c'); a value with only a single quote, such as it's, becomes
		// "it's".
		return "concat('" + value.replace("'", "',\"'\",'") + "')";
	}

	/**
	 * Adds one ExtnHDStorePaymentInfo per input payment entry to the message of the store named by
	 * ExtnStore. It copies ExtnPaymentKey, ExtnMaxStorePaymentLimit and ExtnStore, so two entries
	 * for one store give two children.
	 */
	private void setStorePaymentInfoForStore(
			YFCElement hdStorePaymentInfoListEle, HashMap<String, YFCElement> socMap)
			throws Exception {

		if (!YFCElement.isVoid(hdStorePaymentInfoListEle)) {

			YFCIterable<YFCElement> hdStorePaymentInfoListItr = hdStorePaymentInfoListEle
					.getChildren();
			if (!YFCObject.isVoid(hdStorePaymentInfoListItr)) {

				YFCElement hdStorePaymentInfoEle = null;
				String shipNodeStr = null;
				YFCElement mapEle = null;
				YFCElement socPaymentInfoListEle = null;
				YFCElement socPaymentInfoEle = null;

				while (hdStorePaymentInfoListItr.hasNext()) {

					hdStorePaymentInfoEle = hdStorePaymentInfoListItr
							.next();
					shipNodeStr = hdStorePaymentInfoEle.getAttribute(
							"ExtnStore", "");

					if (socMap.containsKey(shipNodeStr)) {

						mapEle = socMap.get(shipNodeStr);

						socPaymentInfoListEle = mapEle.getChildElement(
								"Extn").getChildElement(
								"ExtnHDStorePaymentInfoList");
						socPaymentInfoEle = socPaymentInfoListEle
								.createChild("ExtnHDStorePaymentInfo");

						socPaymentInfoEle.setAttribute(
								"ExtnPaymentKey",
								hdStorePaymentInfoEle
										.getAttribute("ExtnPaymentKey"));

						socPaymentInfoEle.setAttribute(
								"ExtnMaxStorePaymentLimit",
								hdStorePaymentInfoEle
										.getAttribute("ExtnMaxStorePaymentLimit"));

						socPaymentInfoEle.setAttribute(
								"ExtnStore",
								hdStorePaymentInfoEle
										.getAttribute("ExtnStore"));

						// mapEle is changed in place, so this put stores the same object again.
						socMap.put(shipNodeStr, mapEle);
					}
				}
			}
		}
	}

	/**
	 * Logs only when debug was on at class load.
	 */
	private void debug(String aMsg) {

		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
