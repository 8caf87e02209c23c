/*
 * Raises "PublishWorkList" inbox alerts for orders whose lines could not be fully supplied. The
 * alert is either a will-call alert (ExceptionType WC_250), a DS alert per service line (DS_250)
 * or a single order alert (250), depending on what the order carries. createException works from
 * back-ordered line details in its input, while both raiseWL overloads re-read the order through
 * getOrderList and compare each line's PickedQuantity with its OrderedQty. Each entry method fills
 * one Inbox document and reuses it for every alert, resetting its Extn child and reference list
 * between alerts, then runs HDAlertUtilAPI prefix removal and follow-up stamping before invoking
 * the HDCreateException service. Earlier open alerts are resolved through getExceptionListForOrder
 * and resolveException, line status changes go through changeOrder, and each entry method returns
 * the input document it received.
 */
package com.lanladex.sterling.order.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.util.YFCUtils;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This is a utility class that creates a new exception in Yantra Inbox
 * 
 * 
 */
public class HDPublishWorkList extends HDBaseCustomAPI {
	/**
	 * LOGGER object
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDPublishWorkList.class);

	/**
	 * Boolean value on getting debug enabled
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * This method prepares the alert and raises the dynamic alert.
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return Document
	 * @throws Exception
	 */
	public Document createException(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		// Starts the method timer; its matching endTimer call sits just before the final return of
		// this method.
		mLogger.beginTimer("createException - Start");
		// Logs the complete input order, including the back-ordered line details read below, when
		// debug logging is enabled.
		debug(" HDPublishWorkList :method createException : preparing and raising an alert for "
				+ XMLUtil.getXMLString(aInputDoc));
		// Get the Order Header Key and Extn Attributes
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc)
				.getDocumentElement();
		// The input root is expected to have an Extn child; its ExtnHostOrderReference is copied
		// unchanged into the ExtnHostOrderReference reference of every line added in the
		// will-call, DS and order branches.
		YFCElement inputOrderExtnEle = inputOrderEle.getChildElement("Extn");
		String extnHostOrderRefStr = inputOrderExtnEle
				.getAttribute("ExtnHostOrderReference");
		// Stays null when the root element is void, which skips the existing-alert check below and
		// lets a new alert be built.
		String strOrderHeaderKey = null;
		// Defaults to false, so any case where the lookup is not made counts as having no open
		// alert.
		boolean isExceptionExist = false;
		// Get OrderHeaderKey
		if (!(YFCElement.isVoid(inputOrderEle))) {
			strOrderHeaderKey = inputOrderEle.getAttribute("OrderHeaderKey");
		}

		// check whether existing inventory worklist exist for the order
		if (!(YFCCommon.isStringVoid(strOrderHeaderKey))) {
			// Asks getExceptionListForOrder for open alerts of this order that match the
			// exception-type condition built in isInventoryWorkListExist; any hit means an alert
			// is already open.
			isExceptionExist = isInventoryWorkListExist(aEnvironment,
					strOrderHeaderKey);
		}
		// When such an alert is open nothing is raised, resolved or changed, and the input is
		// returned as received.
		if (isExceptionExist) {
			return aInputDoc;
		}
		// Create the input for creating a new exception
		YFCDocument createExceptionInputDoc = YFCDocument
				.createDocument("Inbox");
		// The attributes set here are shared by every alert sent from this document; the branches
		// below only overwrite DetailDescription, ExceptionType, OrderLineKey, the Extn child and
		// the reference list for each alert.
		YFCElement inboxEle = createExceptionInputDoc.getDocumentElement();
		inboxEle.setAttribute("ActiveFlag", "Y");
		inboxEle.setAttribute("ApiName", "ReserveOrder");
		inboxEle.setAttribute("Consolidate", "N");
		inboxEle.setAttribute("InboxType", "PublishWorkList");
		inboxEle.setAttribute("Description", "Insufficient Inventory");
		inboxEle.setAttribute("EnterpriseKey", "HDUS");
		inboxEle.setAttribute("ErrorReason", "Insufficient Inventory");
		inboxEle.setAttribute("FlowName", "HdPublishData");
		// Holds the same value as strOrderHeaderKey, read again from the input root.
		inboxEle.setAttribute("OrderHeaderKey",
				inputOrderEle.getAttribute("OrderHeaderKey"));
		inboxEle.setAttribute("Priority", "1");
		// ShipNode is set here from the input root; neither raiseWL overload sets it on its
		// alerts.
		inboxEle.setAttribute("ShipNode",
				inputOrderEle.getAttribute("ShipNode"));
		// The nested Inbox under ConsolidationTemplate carries only the order key.
		YFCElement conTemplateEle = inboxEle
				.createChild("ConsolidationTemplate");
		YFCElement conTemplateInboxEle = conTemplateEle.createChild("Inbox");
		conTemplateInboxEle.setAttribute("OrderHeaderKey", strOrderHeaderKey);

		// This list element is discarded and recreated whenever a later alert needs a clean set of
		// references, so later code must keep using this variable rather than any earlier handle
		// to the element.
		YFCElement inboxRefListEle = inboxEle
				.createChild("InboxReferencesList");

		// Fetch the Back Ordered Line Details
		NodeList backOrderedNodeList = XPathUtil.getNodeListUsingCachedXPath(
				aInputDoc, "//OrderLines/OrderLine");
		// The same back-ordered line list and its size are reused by all three alert branches
		// below.
		int backOrderedLineSize = backOrderedNodeList.getLength();
		// These holders are overwritten for every line visited in each branch, so their values
		// never carry meaning from one line to the next.
		Element orderLineEle = null;
		Element orderLineExtnEle = null;
		Element item = null;
		Element statusBreakupForBackOrderedQty = null;
		Element backOrderedFrom = null;

		// Ends true only when every back-ordered line has BackOrderedQuantity equal to OrderedQty;
		// with no lines it stays false. Example: lines ordered 4 and 6 with back-ordered 4 and 6
		// give true, while back-ordered 4 and 2 give false at the second line, where the loop
		// breaks.
		boolean isFullBackOrdered = false;
		// check whether the BackOrdered quantity is equal to the Order quantity
		for (int i = 0; i < backOrderedLineSize; i++) {
			Element orderLineEle1 = (Element) backOrderedNodeList.item(i);
			// Double.parseDouble throws NumberFormatException for a missing or blank OrderedQty,
			// which ends createException before any alert is built.
			double dOrdLineQty = Double.parseDouble(orderLineEle1
					.getAttribute("OrderedQty"));
			statusBreakupForBackOrderedQty = XMLUtil.getChildElement(
					orderLineEle1, "StatusBreakupForBackOrderedQty");
			// Only the first BackOrderedFrom child is read, so a line back-ordered from several
			// places is judged by that one entry.
			Element backOrderedFromEle = XMLUtil.getChildElement(
					statusBreakupForBackOrderedQty, "BackOrderedFrom");
			double dBackOrderedQty = Double.parseDouble(backOrderedFromEle
					.getAttribute("BackOrderedQuantity"));
			// Quantities are compared as exact doubles, so "5" and "5.0" match but any fractional
			// difference counts as a partial back order.
			if (dBackOrderedQty != dOrdLineQty) {
				isFullBackOrdered = false;
				break;
			} else {
				isFullBackOrdered = true;
			}
		}

		// Holds willCall Line Number present in the input
		Set<String> willCallLineNo = new TreeSet<String>();
		// Holds Extn of OrderLines
		NodeList orderLineExtn = XPathUtil.getNodeListUsingCachedXPath(aInputDoc,
				"//OrderLines/OrderLine/Extn");
		// The TreeSet orders will-call numbers as strings and drops repeats, so lines sharing a
		// number yield one alert; for example "10", "2", "2" are processed as "10" then "2".
		for (int i = 0; i < orderLineExtn.getLength(); i++) {
			Element tempExtn = (Element) orderLineExtn.item(i);
			// Check whether willCall Line Number Present in the Order line
			if (tempExtn.hasAttribute("ExtnWillCallLineNum")) {
				// A present but empty ExtnWillCallLineNum is treated like an absent one and does
				// not make the order a will-call order.
				if (!"".equals(tempExtn.getAttribute("ExtnWillCallLineNum"))) {
					willCallLineNo.add(tempExtn
							.getAttribute("ExtnWillCallLineNum"));
				}
			}
		}
		// Will Call Line Exist then raise willCall Line alert
		if (!willCallLineNo.isEmpty()) {
			// Only non-empty will-call numbers reach this branch, and one alert is raised per
			// distinct number.
			Iterator willCallNoIterator = willCallLineNo.iterator();
			// These two values are the same for every will-call alert, so setting them once before
			// the loop covers each one.
			inboxEle.setAttribute("DetailDescription",
					"Insufficient Inventory for the WillCallLine");
			inboxEle.setAttribute("ExceptionType", "WC_250");
			while (willCallNoIterator.hasNext()) {
				String tempWilCalNo = willCallNoIterator.next().toString();
				// From the second number on, the list still holds the previous alert's references;
				// replacing it with a fresh element keeps them from being sent again, and the new
				// list is appended after the Inbox's other children.
				if (inboxRefListEle.hasChildNodes()) {
					inboxRefListEle.getParentElement().removeChild(
							inboxRefListEle);
					inboxRefListEle = inboxEle
							.createChild("InboxReferencesList");
				}
				// Resolve the open will call alerts raised for this will call
				Element eleHdWillCall = (Element) XPathUtil
						.getXpathNodeList(
								aInputDoc,
								"//Order/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"
										+ tempWilCalNo + "']").item(0);
				// The first HDWillCall under the input order's Extn whose WillCallLineNum equals
				// this number supplies the key; without such an entry none of the references, Extn
				// values or OrderLineKey below are set for this number.
				if (null != eleHdWillCall) {
					String strHdWillCallKey = eleHdWillCall
							.getAttribute("HDWillCallKey");
					// Earlier open alerts carrying this will-call key are resolved before the new
					// one is created; when isFullBackOrdered is true the lookup is not narrowed to
					// WC_250 alerts.
					resolveWCException(aEnvironment, strOrderHeaderKey,
							strHdWillCallKey, isFullBackOrdered);
					// The first reference names the will-call number itself with ReferenceType
					// Text, ahead of the per-line references.
					YFCElement yeleInboxRefernces = inboxRefListEle
							.createChild("InboxReferences");
					yeleInboxRefernces.setAttribute("Name", "WillCallNo");
					yeleInboxRefernces.setAttribute("ReferenceType", "Text");
					yeleInboxRefernces.setAttribute("Value", tempWilCalNo);
					// Set the VALUE property of Order Line Key to the alert with
					// will call Number
					inboxEle.setAttribute("OrderLineKey", tempWilCalNo);
					// Create Extn Element under with service type as WC
					YFCElement inboxExtnEle = recreateExtn(inboxEle);
					// recreateExtn drops the previous alert's Extn, so values such as
					// ExtnWillCallReference written for another number do not carry over.
					inboxExtnEle.setAttribute("ExtnServiceType", "WC");
					inboxExtnEle.setAttribute("ExtnAlertTransLevelType",
							"WILLCALL");

					// Every back-ordered line is visited, but only those whose ExtnWillCallLineNum
					// equals the current number contribute references.
					for (int i = 0; i < backOrderedLineSize; i++) {
						orderLineEle = (Element) backOrderedNodeList.item(i);
						orderLineExtnEle = XMLUtil.getChildElement(orderLineEle,
								"Extn");
						item = XMLUtil.getChildElement(orderLineEle, "Item");
						statusBreakupForBackOrderedQty = XMLUtil
								.getChildElement(orderLineEle,
										"StatusBreakupForBackOrderedQty");
						backOrderedFrom = XMLUtil.getChildElement(
								statusBreakupForBackOrderedQty, "BackOrderedFrom");
						// This host line reference becomes the suffix of each reference name, for
						// example ItemId_L1, which keeps names distinct when several lines share
						// one alert.
						String hostOrderLineRef = orderLineExtnEle
								.getAttribute("ExtnHostOrderLineReference");

						debug(" HDPublishWorkList :method createException : constructing an alert for line "
								+ hostOrderLineRef);

						// Check whether the alert is created for will Call Line
						if (tempWilCalNo.equals(orderLineExtnEle
								.getAttribute("ExtnWillCallLineNum"))) {
							// Put WillCall reference to the alert
							inboxExtnEle.setAttribute("ExtnWillCallReference",
									strHdWillCallKey);
							// Create References for the input
							createRefElement(inboxRefListEle, "OrderLineKey",
									"OrderLineKey",
									orderLineEle.getAttribute("OrderLineKey"),
									hostOrderLineRef, true);
							// The order-level host reference is repeated for each line so that
							// each line's set of references is complete on its own.
							createRefElement(inboxRefListEle,
									"ExtnHostOrderReference",
									"ExtnHostOrderReference", extnHostOrderRefStr,
									hostOrderLineRef, true);
							createRefElement(inboxRefListEle,
									"ExtnHostOrderLineReference",
									"ExtnHostOrderLineReference", orderLineExtnEle
											.getAttribute("ExtnHostOrderLineReference"),
									hostOrderLineRef, true);
							createRefElement(inboxRefListEle, "ItemId", "ItemId",
									item.getAttribute("ItemID"), hostOrderLineRef,
									true);
							createRefElement(inboxRefListEle, "ProductClass",
									"ProductClass", item.getAttribute("ProductClass"),
									hostOrderLineRef, true);
							createRefElement(inboxRefListEle, "UnitOfMeasure",
									"UnitOfMeasure",
									item.getAttribute("UnitOfMeasure"),
									hostOrderLineRef, true);
							createRefElement(inboxRefListEle, "OrderedQty",
									"OrderedQty",
									orderLineEle.getAttribute("OrderedQty"),
									hostOrderLineRef, true);
							// Consolidate Count is sent as the constant 1 for each reported line.
							createRefElement(inboxRefListEle, "Consolidate Count",
									"Consolidate Count", "1", hostOrderLineRef,
									true);

							// ReservedQty is reported when it is non-empty, otherwise
							// BackOrderedQuantity is. Example: ReservedQty "2" yields a
							// ReservedQty_L1 reference of 2, while an empty ReservedQty yields
							// BackOrderedQuantity_L1 carrying the back-ordered amount.
							if (!(XMLUtil.isVoid(backOrderedFrom
									.getAttribute("ReservedQty")) || backOrderedFrom
									.getAttribute("ReservedQty").isEmpty())) {
								createRefElement(inboxRefListEle, "ReservedQty",
										"ReservedQty",
										backOrderedFrom.getAttribute("ReservedQty"),
										hostOrderLineRef, true);
							} else {
								createRefElement(
										inboxRefListEle,
										"BackOrderedQuantity",
										"BackOrderedQuantity",
										backOrderedFrom
												.getAttribute("BackOrderedQuantity"),
										hostOrderLineRef, true);
							}

						}
					}
				}
				// Remove Prefix for exceptions for inbox APIs
				HDAlertUtilAPI.removePrefixFromExceptionType(createExceptionInputDoc
						.getDocumentElement());
				// Logged after prefix removal and before the follow-up date and ExpirationDays are
				// added.
				debug(" HDPublishWorkList :method createException : invoking createException api with "
						+ createExceptionInputDoc);
				// Stamp Follow up Date on the alert's input
				HDAlertUtilAPI.stampFollowUpDateOnAlertInput(
						createExceptionInputDoc.getDocumentElement(), aEnvironment,
						aInputDoc);
				// ExpirationDays comes from the EXP_DAYS_VALUE common code and falls back to "0"
				// when that value is void; within this class only the will-call branch of
				// createException sets ExpirationDays.
				HDTransactionUtil hdUtil = new HDTransactionUtil();
				String strExpDays = hdUtil.getCommonCodeValue(aEnvironment, "EXP_DAYS_VALUE");
				if(!YFCUtils.isVoid(strExpDays)){
					createExceptionInputDoc.getDocumentElement().setAttribute(
							"ExpirationDays", strExpDays);
					}else{
					createExceptionInputDoc.getDocumentElement().setAttribute(
							"ExpirationDays", "0");	
					}
				// One HDCreateException call is made per will-call number, each with the same
				// document updated for that number.
				Document exceptiononout = CommonUtil.invokeService(aEnvironment,
						"HDCreateException", createExceptionInputDoc.getDocument());
				// Gather all the input references element and remove all the
				// references element
				NodeList inboxReferencesNodeList = XPathUtil
						.getNodeListUsingCachedXPath(exceptiononout,
								"//InboxReferencesList/InboxReferences");

				// Each returned reference is keyed by InboxReferenceKey in a TreeMap and detached;
				// the loop further down re-appends them in ascending key order. Two references
				// with the same key, including two without one (both key ""), collapse to the
				// later one.
				int inboxReferencesSize = inboxReferencesNodeList.getLength();
				Map<String, Element> inboxReferencesMap = new TreeMap<String, Element>();
				Element inboxReferencesEle = null;
				for (int i = 0; i < inboxReferencesSize; i++) {
					inboxReferencesEle = (Element) inboxReferencesNodeList.item(i);
					inboxReferencesMap
							.put(inboxReferencesEle
									.getAttribute("InboxReferenceKey"),
									inboxReferencesEle);
					inboxReferencesEle.getParentNode().removeChild(
							inboxReferencesEle);
				}
				// Get the inbox element
				Element inboxOutEle = exceptiononout.getDocumentElement();
				// The detached references are re-appended under the output's InboxReferencesList,
				// so the service output ends with its references sorted by key.
				Element inboxReferencesListOutEle = XMLUtil.getChildElement(
						inboxOutEle, "InboxReferencesList");
				// Iterate all the inbox references element and append them to the
				// inbox reference list element
				Collection<Element> inboxReferenceValues = inboxReferencesMap
						.values();
				Element inboxReferenceValuesele = null;
				for (Iterator iterator = inboxReferenceValues.iterator(); iterator
						.hasNext();) {
					inboxReferenceValuesele = (Element) iterator.next();
					inboxReferencesListOutEle.appendChild(inboxReferenceValuesele);

				}
			}
		}// No will call line: raise DS or order level alerts
		else {
			// Reached when no back-ordered line has a non-empty will-call number; the order's
			// product-service associations decide between DS alerts and one order alert.
			String orderHeaderKey = inputOrderEle.getAttribute("OrderHeaderKey");
			// Fetch the order Details for getting the Service
			// Assoc Details
			Document inDocgetOrderDetails = XMLUtil.createDocument("Order");
			// getOrderList input selecting the order by its header key.
			inDocgetOrderDetails.getDocumentElement().setAttribute(
					"OrderHeaderKey", orderHeaderKey);
			// The template asks getOrderList only for the OrderLineKey of each
			// ProductServiceAssoc's ServiceLine and ProductLine.
			Document templateGetOrderDetails = XMLUtil.createDocument("OrderList");
			Element eleOrder = XMLUtil.createChild(templateGetOrderDetails
					.getDocumentElement(), "Order");
			Element eleProductServiceAssocs = XMLUtil.createChild(eleOrder,
					"ProductServiceAssocs");
			Element eleProductServiceAssoc = XMLUtil.createChild(
					eleProductServiceAssocs, "ProductServiceAssoc");
			Element eleServiceLine = XMLUtil.createChild(
					eleProductServiceAssoc, "ServiceLine");
			Element eleProductLine = XMLUtil.createChild(
					eleProductServiceAssoc, "ProductLine");
			eleServiceLine.setAttribute("OrderLineKey", "");
			eleProductLine.setAttribute("OrderLineKey", "");

			Document docOutGetOrderDetails = null;
			// With no order key the API is skipped, the association list stays null and the
			// order-level branch is taken.
			if (null != orderHeaderKey && orderHeaderKey.length() > 0) {
				debug("getOrderList indoc "
						+ XMLUtil.getXMLString(inDocgetOrderDetails));
				docOutGetOrderDetails = CommonUtil.invokeAPI(aEnvironment,
						templateGetOrderDetails, "getOrderList",
						inDocgetOrderDetails);
				debug("getOrderList outdoc "
						+ XMLUtil.getXMLString(docOutGetOrderDetails));
			}

			NodeList nodeListProductServiceAssoc = null;

			if (docOutGetOrderDetails != null) {
				nodeListProductServiceAssoc = XPathUtil.getXpathNodeList(
						docOutGetOrderDetails,
						"//Order/ProductServiceAssocs/ProductServiceAssoc");
			}
			// Service Assoc found
			if (null != nodeListProductServiceAssoc
					&& nodeListProductServiceAssoc.getLength() > 0) {
				// One DS alert is raised per distinct service line key found in the associations.
				inboxEle.setAttribute("DetailDescription",
						"Insufficient Inventory DS Level");
				inboxEle.setAttribute("ExceptionType", "DS_250");
				// Set holds Order Line Key of service line
				Set<String> serviceOrderLineKey = new TreeSet<String>();
				// Service line keys go into a TreeSet, so two products tied to one service line
				// yield a single alert for that service line.
				for (int i = 0; i < nodeListProductServiceAssoc.getLength(); i++) {
					// Each association is expected to have a ServiceLine child.
					serviceOrderLineKey.add(XMLUtil.getChildElement(
							(Element) nodeListProductServiceAssoc.item(i),
							"ServiceLine")
							.getAttribute("OrderLineKey"));
				}

				Iterator serviceLineKeyiterator = serviceOrderLineKey
						.iterator();
				while (serviceLineKeyiterator.hasNext()) {

					String tempServiceLineKey = serviceLineKeyiterator.next()
							.toString();
					// The alert's OrderLineKey is the service line key, not a product line key.
					inboxEle.setAttribute("OrderLineKey", tempServiceLineKey);
					// Create an Extn Element
					YFCElement inboxEleExtn = recreateExtn(inboxEle);
					// recreateExtn clears the previous service line's Extn before these values are
					// written.
					inboxEleExtn.setAttribute("ExtnServiceType", "DS");
					inboxEleExtn.setAttribute("ExtnAlertTransLevelType",
							"DELIVERY");
					// Clears the previous service line's references before this one's are added.
					if (inboxRefListEle.hasChildNodes()) {
						inboxRefListEle.getParentElement().removeChild(
								inboxRefListEle);
						inboxRefListEle = inboxEle
								.createChild("InboxReferencesList");
					}
					// Add references for the product lines of this service line
					for (int i = 0; i < nodeListProductServiceAssoc.getLength(); i++) {
						// Only associations whose ServiceLine key equals the current one are used;
						// their ProductLine key picks the back-ordered input lines to report.
						Element tempProdServiceAssocs = (Element) nodeListProductServiceAssoc
								.item(i);
						// Compare the Service Line Key
						if (tempServiceLineKey.equals(XMLUtil.getChildElement(
								tempProdServiceAssocs, "ServiceLine")
								.getAttribute("OrderLineKey"))) {
							String prodLinekey = XMLUtil.getChildElement(
									tempProdServiceAssocs, "ProductLine")
									.getAttribute("OrderLineKey");
							// Back-ordered input lines are searched for the product line key; a
							// product line that is not back-ordered in the input adds no
							// references.
							for (int j = 0; j < backOrderedLineSize; j++) {
								orderLineEle = (Element) backOrderedNodeList
										.item(j);
								orderLineExtnEle = XMLUtil.getChildElement(
										orderLineEle, "Extn");
								item = XMLUtil.getChildElement(orderLineEle,
										"Item");
								statusBreakupForBackOrderedQty = XMLUtil
										.getChildElement(
												orderLineEle,
												"StatusBreakupForBackOrderedQty");
								backOrderedFrom = XMLUtil.getChildElement(
										statusBreakupForBackOrderedQty,
										"BackOrderedFrom");
								String hostOrderLineRef = orderLineExtnEle
										.getAttribute("ExtnHostOrderLineReference");

								debug(" HDPublishWorkList :method createException : constructing an alert for line "
										+ hostOrderLineRef);

								// Compare the order line Key with the product
								// line key
								if (prodLinekey.equals(orderLineEle
										.getAttribute("OrderLineKey"))) {
									// Create References for the input
									createRefElement(
											inboxRefListEle,
											"OrderLineKey",
											"OrderLineKey",
											orderLineEle
													.getAttribute("OrderLineKey"),
											hostOrderLineRef, true);
									// Each reported product line repeats the order-level host
									// reference, as in the will-call branch.
									createRefElement(inboxRefListEle,
											"ExtnHostOrderReference",
											"ExtnHostOrderReference",
											extnHostOrderRefStr,
											hostOrderLineRef, true);
									createRefElement(
											inboxRefListEle,
											"ExtnHostOrderLineReference",
											"ExtnHostOrderLineReference",
											orderLineExtnEle
													.getAttribute("ExtnHostOrderLineReference"),
											hostOrderLineRef, true);
									createRefElement(inboxRefListEle, "ItemId",
											"ItemId",
											item.getAttribute("ItemID"),
											hostOrderLineRef, true);
									createRefElement(inboxRefListEle,
											"ProductClass", "ProductClass",
											item.getAttribute("ProductClass"),
											hostOrderLineRef, true);
									createRefElement(inboxRefListEle,
											"UnitOfMeasure", "UnitOfMeasure",
											item.getAttribute("UnitOfMeasure"),
											hostOrderLineRef, true);
									createRefElement(inboxRefListEle,
											"OrderedQty", "OrderedQty",
											orderLineEle
													.getAttribute("OrderedQty"),
											hostOrderLineRef, true);
									createRefElement(inboxRefListEle,
											"Consolidate Count",
											"Consolidate Count", "1",
											hostOrderLineRef, true);

									// Same choice of ReservedQty over BackOrderedQuantity as in
									// the will-call branch.
									if (!(XMLUtil.isVoid(backOrderedFrom
											.getAttribute("ReservedQty")) || backOrderedFrom
											.getAttribute("ReservedQty")
											.isEmpty())) {
										createRefElement(
												inboxRefListEle,
												"ReservedQty",
												"ReservedQty",
												backOrderedFrom
														.getAttribute("ReservedQty"),
												hostOrderLineRef, true);
									} else {
										createRefElement(
												inboxRefListEle,
												"BackOrderedQuantity",
												"BackOrderedQuantity",
												backOrderedFrom
														.getAttribute("BackOrderedQuantity"),
												hostOrderLineRef, true);
									}
								}
								// Set the SVS line status of the line to DS
								changeSVSLineStatus(aEnvironment,
										inputOrderEle.getAttribute("OrderHeaderKey"),
										"DS", orderLineEle
												.getAttribute("OrderLineKey"));
							}
						}
					}
					// Prefix removal and follow-up stamping run again for each service line, on
					// the document just refilled for it.
					HDAlertUtilAPI
							.removePrefixFromExceptionType(createExceptionInputDoc
									.getDocumentElement());
					debug(" HDPublishWorkList :method createException : invoking createException api with "
							+ createExceptionInputDoc);
					// Stamp Follow up Date on the alert's input
					HDAlertUtilAPI.stampFollowUpDateOnAlertInput(
							createExceptionInputDoc.getDocumentElement(),
							aEnvironment, aInputDoc);

					// One HDCreateException call per service line key; unlike the will-call
					// branch, no ExpirationDays is set here.
					Document exceptiononout = CommonUtil.invokeService(
							aEnvironment, "HDCreateException",
							createExceptionInputDoc.getDocument());
					// Gather all the input references element and remove
					// all the references element
					NodeList inboxReferencesNodeList = XPathUtil
							.getNodeListUsingCachedXPath(exceptiononout,
									"//InboxReferencesList/InboxReferences");
					// The returned references are sorted by InboxReferenceKey the same way as in
					// the will-call branch.
					int inboxReferencesSize = inboxReferencesNodeList
							.getLength();
					Map<String, Element> inboxReferencesMap = new TreeMap<String, Element>();
					Element inboxReferencesEle = null;
					for (int i = 0; i < inboxReferencesSize; i++) {
						inboxReferencesEle = (Element) inboxReferencesNodeList
								.item(i);
						inboxReferencesMap.put(inboxReferencesEle
								.getAttribute("InboxReferenceKey"),
								inboxReferencesEle);
						inboxReferencesEle.getParentNode().removeChild(
								inboxReferencesEle);
					}
					// Get the inbox element
					Element inboxOutEle = exceptiononout.getDocumentElement();
					Element inboxReferencesListOutEle = XMLUtil
							.getChildElement(inboxOutEle,
									"InboxReferencesList");
					// Iterate all the inbox references element and append
					// them to the inbox reference list element
					Collection<Element> inboxReferenceValues = inboxReferencesMap
							.values();
					Element inboxReferenceValuesele = null;
					for (Iterator iterator = inboxReferenceValues.iterator(); iterator
							.hasNext();) {
						inboxReferenceValuesele = (Element) iterator.next();
						inboxReferencesListOutEle
								.appendChild(inboxReferenceValuesele);
					}
				}// End of iterator loop for service line

			}// Service Assoc not found
			else {
				// Iterate loop for all the back order line
				for (int j = 0; j < backOrderedLineSize; j++) {
					// Order-level alert: one alert collects the references of every back-ordered
					// line, so these header values are the same on each pass.
					inboxEle.setAttribute("DetailDescription",
							"Insufficient Inventory");
					inboxEle.setAttribute("ExceptionType", "250");
					// Create an Extn Element
					YFCElement yeleInboxExtn = recreateExtn(inboxEle);
					// Order-level alerts carry only the transaction level in Extn, with no
					// ExtnServiceType.
					yeleInboxExtn.setAttribute("ExtnAlertTransLevelType",
							"ORDER");
					// The loop index walks the back-ordered list directly, so every back-ordered
					// line is reported here.
					orderLineEle = (Element) backOrderedNodeList.item(j);
					orderLineExtnEle = XMLUtil.getChildElement(orderLineEle,
							"Extn");
					item = XMLUtil.getChildElement(orderLineEle, "Item");
					statusBreakupForBackOrderedQty = XMLUtil
							.getChildElement(orderLineEle,
									"StatusBreakupForBackOrderedQty");
					backOrderedFrom = XMLUtil.getChildElement(
							statusBreakupForBackOrderedQty, "BackOrderedFrom");
					String hostOrderLineRef = orderLineExtnEle
							.getAttribute("ExtnHostOrderLineReference");
					debug(" HDPublishWorkList :method createException : constructing an alert for line "
							+ hostOrderLineRef);
					// Create References for the input
					createRefElement(inboxRefListEle, "OrderLineKey",
							"OrderLineKey",
							orderLineEle.getAttribute("OrderLineKey"),
							hostOrderLineRef, true);
					createRefElement(inboxRefListEle, "ExtnHostOrderReference",
							"ExtnHostOrderReference", extnHostOrderRefStr,
							hostOrderLineRef, true);
					createRefElement(inboxRefListEle,
							"ExtnHostOrderLineReference",
							"ExtnHostOrderLineReference",
							orderLineExtnEle
									.getAttribute("ExtnHostOrderLineReference"),
							hostOrderLineRef, true);
					createRefElement(inboxRefListEle, "ItemId", "ItemId",
							item.getAttribute("ItemID"), hostOrderLineRef, true);
					createRefElement(inboxRefListEle, "ProductClass",
							"ProductClass", item.getAttribute("ProductClass"),
							hostOrderLineRef, true);
					createRefElement(inboxRefListEle, "UnitOfMeasure",
							"UnitOfMeasure",
							item.getAttribute("UnitOfMeasure"),
							hostOrderLineRef, true);
					createRefElement(inboxRefListEle, "OrderedQty",
							"OrderedQty",
							orderLineEle.getAttribute("OrderedQty"),
							hostOrderLineRef, true);
					createRefElement(inboxRefListEle, "Consolidate Count",
							"Consolidate Count", "1", hostOrderLineRef, true);

					// Same choice of ReservedQty over BackOrderedQuantity as in the other
					// branches.
					if (!(XMLUtil.isVoid(backOrderedFrom
							.getAttribute("ReservedQty")) || backOrderedFrom
							.getAttribute("ReservedQty").isEmpty())) {
						createRefElement(
								inboxRefListEle,
								"ReservedQty",
								"ReservedQty",
								backOrderedFrom.getAttribute("ReservedQty"),
								hostOrderLineRef, true);
					} else {
						createRefElement(
								inboxRefListEle,
								"BackOrderedQuantity",
								"BackOrderedQuantity",
								backOrderedFrom
										.getAttribute("BackOrderedQuantity"),
								hostOrderLineRef, true);
					}
					// Set the SVS line status of the line to awaiting stock
					// order

					changeSVSLineStatus(aEnvironment, inputOrderEle
							.getAttribute("OrderHeaderKey"), null, orderLineEle
							.getAttribute("OrderLineKey"));

				}
				// Remove Prefix for exceptions for inbox APIs
				HDAlertUtilAPI
						.removePrefixFromExceptionType(createExceptionInputDoc
								.getDocumentElement());
				// Logged and sent once after all lines are added; with no back-ordered lines the
				// alert is still raised, with an empty reference list.
				debug(" HDPublishWorkList :method createException : invoking createException api with "
						+ createExceptionInputDoc);
				// Stamp Follow up Date on the alert's input
				HDAlertUtilAPI.stampFollowUpDateOnAlertInput(
						createExceptionInputDoc.getDocumentElement(),
						aEnvironment, aInputDoc);

				// Single HDCreateException call for the whole order; no ExpirationDays is set on
				// this path.
				Document exceptiononout = CommonUtil.invokeService(
						aEnvironment, "HDCreateException",
						createExceptionInputDoc.getDocument());
				// Gather all the input references element and remove all
				// the references element
				NodeList inboxReferencesNodeList = XPathUtil
						.getNodeListUsingCachedXPath(exceptiononout,
								"//InboxReferencesList/InboxReferences");

				// Same key-ordered re-append of the returned references as in the other branches.
				int inboxReferencesSize = inboxReferencesNodeList.getLength();
				Map<String, Element> inboxReferencesMap = new TreeMap<String, Element>();
				Element inboxReferencesEle = null;
				for (int i = 0; i < inboxReferencesSize; i++) {
					inboxReferencesEle = (Element) inboxReferencesNodeList
							.item(i);
					inboxReferencesMap.put(inboxReferencesEle
							.getAttribute("InboxReferenceKey"),
							inboxReferencesEle);
					inboxReferencesEle.getParentNode().removeChild(
							inboxReferencesEle);
				}
				// Get the inbox element
				Element inboxOutEle = exceptiononout.getDocumentElement();
				Element inboxReferencesListOutEle = XMLUtil.getChildElement(
						inboxOutEle, "InboxReferencesList");
				// Iterate all the inbox references element and append them
				// to the inbox reference list element
				Collection<Element> inboxReferenceValues = inboxReferencesMap
						.values();
				Element inboxReferenceValuesele = null;
				for (Iterator iterator = inboxReferenceValues.iterator(); iterator
						.hasNext();) {
					inboxReferenceValuesele = (Element) iterator.next();
					inboxReferencesListOutEle
							.appendChild(inboxReferenceValuesele);

				}
			}

		}
		// Every path that gets here returns the input document unchanged; the effects live in the
		// alerts raised and the APIs called.
		mLogger.endTimer("createException - End");
		return aInputDoc;
	}

	/**
	 * This method validates whether existing Inventory Worklist exist
	 * 
	 * @param environment
	 * @param strOrderHeaderKey
	 * @return boolean
	 * @throws Exception
	 */
	private boolean isInventoryWorkListExist(YFSEnvironment environment,
			String strOrderHeaderKey) throws Exception {
		mLogger.beginTimer("isInventoryWorkListExist - Start");
		// Stays false when the key is void or the API returns a void document.
		boolean isInventoryWorkList = false;
		// getExceptionListForOrder input: open alerts of this order.
		Document inDoc = XMLUtil.createDocument("Inbox");
		Element eleRoot = inDoc.getDocumentElement();
		eleRoot.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		eleRoot.setAttribute("Status", "OPEN");

		// The ComplexQuery ANDs an Or group holding one LIKE expression on ExceptionType with the
		// value 250, narrowing the open alerts to those matching it.
		Element eleComplexQuery = XMLUtil.createChild(eleRoot, "ComplexQuery");
		eleComplexQuery.setAttribute("Operator", "AND");
		Element eleOr = XMLUtil.createChild(eleComplexQuery, "Or");
		Element eleExp = XMLUtil.createChild(eleOr, "Exp");
		eleExp.setAttribute("Name", "ExceptionType");
		eleExp.setAttribute("QryType", "LIKE");
		eleExp.setAttribute("Value", "250");
		Document getWorkListOpDoc = null;
		// The caller already checks the key; this guard repeats the check so a void key does not
		// reach the API.
		if (!YFCCommon.isStringVoid(strOrderHeaderKey)) {
			debug("getExceptionListForOrder indoc "
					+ XMLUtil.getXMLString(inDoc));
			getWorkListOpDoc = CommonUtil.invokeAPI(environment,
					"getExceptionListForOrder", inDoc);
			debug("getExceptionListForOrder outdoc "
					+ XMLUtil.getXMLString(getWorkListOpDoc));
		}
		// Any child under the result root counts as an existing alert.
		if (!YFCDocument.isVoid(getWorkListOpDoc)) {
			Element eleOpRoot = getWorkListOpDoc.getDocumentElement();
			if (eleOpRoot.hasChildNodes())
				isInventoryWorkList = true;
		}
		mLogger.endTimer("isInventoryWorkListExist - End");
		return isInventoryWorkList;

	}

	/**
	 * This Method to create references element for input
	 * 
	 * @param inboxRefListEle
	 * @param name
	 * @param reftype
	 * @param value
	 * @param hostOrderLineRef
	 * @param isAttachHostOrderLineRef
	 */
	private void createRefElement(YFCElement inboxRefListEle, String name,
			String reftype, String value, String hostOrderLineRef,
			boolean isAttachHostOrderLineRef) {
		mLogger.beginTimer("createRefElement - Start");
		debug(" HDPublishWorkList :method createRefElement : Creating inbox reference for "
				+ name + " having line reference " + hostOrderLineRef);
		// Each call appends one InboxReferences child without checking for repeats, so calling
		// twice for the same line adds two entries.
		YFCElement inboxRefEle = inboxRefListEle.createChild("InboxReferences");
		// With the flag set, the line reference is appended after an underscore: name "ItemId" and
		// line "L1" give "ItemId_L1", and an empty line reference gives "ItemId_". Every caller in
		// this class passes true.
		if (isAttachHostOrderLineRef) {
			inboxRefEle.setAttribute("Name", name + "_" + hostOrderLineRef);
		} else {
			inboxRefEle.setAttribute("Name", name);
		}

		// Callers pass the reference name itself as ReferenceType.
		inboxRefEle.setAttribute("ReferenceType", reftype);
		inboxRefEle.setAttribute("Value", value);
		mLogger.endTimer("createRefElement - End");
	}

	/**
	 * This Method calls changeOrder API. For service type WC it sends an empty
	 * will call list, otherwise it sets the SVS line status of the given order
	 * line to Awaiting stock order.
	 * 
	 * @param env
	 * @param strOrderHeaderKey
	 * @param strServiceType
	 * @param strOrderLineKey
	 * @throws Exception
	 */
	private void changeSVSLineStatus(YFSEnvironment env,
			String strOrderHeaderKey, String strServiceType,
			String strOrderLineKey) throws Exception {
		mLogger.beginTimer("changeSVSLineStatus - Start");
		// Builds a changeOrder input for the order; its shape depends only on whether
		// strServiceType equals "WC".
		Document inDocChangeOrder = XMLUtil.createDocument("Order");
		Element eleRoot = inDocChangeOrder.getDocumentElement();
		eleRoot.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		// "WC".equals accepts a null service type, which falls through to the line-status branch.
		if ("WC".equals(strServiceType)) {
			// For WC the input carries an empty HDWillCallList under the order's Extn and no order
			// lines.
			Element eleOrderExtn = inDocChangeOrder.createElement("Extn");
			eleRoot.appendChild(eleOrderExtn);
			Element eleHDWillCallList = inDocChangeOrder
					.createElement("HDWillCallList");
			eleOrderExtn.appendChild(eleHDWillCallList);
		} else {
			// Any other type, including null and "DS", updates one order line's Extn to
			// ExtnSVSLineStatus 250 with the description Awaiting stock order; the line is chosen
			// only by strOrderLineKey.
			Element eleOrderLines = inDocChangeOrder.createElement("OrderLines");
			eleRoot.appendChild(eleOrderLines);
			Element eleOrderLine = inDocChangeOrder.createElement("OrderLine");
			eleOrderLines.appendChild(eleOrderLine);
			eleOrderLine.setAttribute("OrderLineKey", strOrderLineKey);
			Element eleOrderLineExtn = inDocChangeOrder.createElement("Extn");
			eleOrderLine.appendChild(eleOrderLineExtn);
			eleOrderLineExtn.setAttribute("ExtnSVSLineStatus", "250");
			eleOrderLineExtn.setAttribute("ExtnSVSLineStatusDesc",
					"Awaiting stock order");
		}

		debug("changeOrder indoc " + XMLUtil.getXMLString(inDocChangeOrder));
		// The changeOrder output is not used; a failing API call surfaces as the exception this
		// method declares.
		CommonUtil.invokeAPI(env, "changeOrder", inDocChangeOrder);

		mLogger.endTimer("changeSVSLineStatus - End");

	}

	/**
	 * This method calling publish model to create workList manually
	 * 
	 * @param env
	 * @param aInDocument
	 * @param shipmentDetailsDoc
	 * @return
	 * @throws Exception
	 */
	
	public Document raiseWL(YFSEnvironment env, Document aInDocument, Document shipmentDetailsDoc)
			throws Exception {
		//Elements
		Element eleOrderLine=null;
		Element eleShipOrderLine=null;
		Element eleInOrderLine=null;
		// Starts the method timer, stopped just before the return at the end.
		mLogger.beginTimer("raiseWL - Start");
		Element eleIn = aInDocument.getDocumentElement();
		// Get the Order Header Key
		String orderHeaderKey = eleIn.getAttribute("OrderHeaderKey");

		// getOrderList input selecting the order by the header key from the input root.
		Document inDocGetOrderDetails = XMLUtil.createDocument("Order");
		inDocGetOrderDetails.getDocumentElement().setAttribute(
				"OrderHeaderKey", orderHeaderKey);
		// Create a Dummy template
		Document tempDoc = XMLUtil.createDocument("OrderList");
		Element eleTempOrderList = tempDoc.getDocumentElement();
		Element eletempOrder = XMLUtil.createChild(eleTempOrderList, "Order");
		eletempOrder.setAttribute("OrderHeaderKey", "");
		XMLUtil.createChild(eletempOrder, "Extn");
		Element eleTempOrderLines = XMLUtil.createChild(eletempOrder,
				"OrderLines");
		Element eleTempOrderLine = XMLUtil.createChild(eleTempOrderLines,
				"OrderLine");
		XMLUtil.createChild(eleTempOrderLine, "Extn");
		XMLUtil.createChild(eleTempOrderLine, "Item");
		Element eleDelAssociations = XMLUtil.createChild(eleTempOrderLine,
				"DeliveryAssociations");
		Element eleDelAssociation = XMLUtil.createChild(eleDelAssociations,
				"DeliveryAssociation");
		eleDelAssociation.setAttribute("ServiceLineKey", "");
		// Create the input for creating a new exception
		YFCDocument createExceptionInputDoc = YFCDocument
				.createDocument("Inbox");
		// Same alert header as createException, except that ShipNode is not set.
		YFCElement inboxEle = createExceptionInputDoc.getDocumentElement();
		inboxEle.setAttribute("ActiveFlag", "Y");
		inboxEle.setAttribute("ApiName", "ReserveOrder");
		inboxEle.setAttribute("Consolidate", "N");
		inboxEle.setAttribute("InboxType", "PublishWorkList");
		inboxEle.setAttribute("Description", "Insufficient Inventory");
		inboxEle.setAttribute("EnterpriseKey", "HDUS");
		inboxEle.setAttribute("ErrorReason", "Insufficient Inventory");
		inboxEle.setAttribute("FlowName", "HdPublishData");
		inboxEle.setAttribute("OrderHeaderKey", orderHeaderKey);
		inboxEle.setAttribute("Priority", "1");
		YFCElement conTemplateEle = inboxEle
				.createChild("ConsolidationTemplate");
		YFCElement conTemplateInboxEle = conTemplateEle.createChild("Inbox");
		conTemplateInboxEle.setAttribute("OrderHeaderKey", orderHeaderKey);

		// Reference list that each alert below replaces with a fresh one when it already holds
		// children.
		YFCElement inboxRefListEle = inboxEle
				.createChild("InboxReferencesList");
		// Order lines of the input and getOrderList for the order
		NodeList inOrderLine = XPathUtil.getNodeListUsingCachedXPath(
				aInDocument, "//OrderLines/OrderLine");
		// Stays null when the order key is empty; orderLine then stays null and no alert of any
		// kind is raised.
		Document outDocGetOrderDetails = null;
		if (null != orderHeaderKey && orderHeaderKey.length() > 0) {
			debug("getOrderList indoc "
					+ XMLUtil.getXMLString(inDocGetOrderDetails));
			outDocGetOrderDetails = CommonUtil.invokeAPI(env,
					"global/template/api/getOrderList.xml", "getOrderList",
					inDocGetOrderDetails);
			debug("getOrderList outdoc "
					+ XMLUtil.getXMLString(outDocGetOrderDetails));
		}

		// willcalNo collects will-call numbers of lines still short of their ordered quantity;
		// inOrderlinesList holds those lines' shipment OrderLine elements, which carry the
		// PickedQuantity copied onto them below.
		Set<String> willcalNo = new TreeSet<String>();
		List<Element> inOrderlinesList = new ArrayList<Element>();
		Map<String,String> orderLinesMap = new HashMap<String,String>();
		NodeList orderLine = null;
		if (null != outDocGetOrderDetails) {
			// Get the order line
			orderLine = XPathUtil.getNodeListUsingCachedXPath(
					outDocGetOrderDetails, "//Order/OrderLines/OrderLine");
			
		}
		// isFullBackOrder ends up describing the last line examined. The flag is reset on each
		// pass, set false with the loop left at the first non-zero ExtnCumPickedQuantity, and set
		// true only for a line with both quantities present and nothing picked; a line without a
		// matching shipment line leaves it false for that pass.
		boolean isFullBackOrder=false;
		if (null != orderLine) {
			for (int i = 0; i < orderLine.getLength(); i++) {
				isFullBackOrder=false;
			eleOrderLine = (Element) orderLine.item(i);
			String ordrLineKey=eleOrderLine.getAttribute("OrderLineKey");
			// A line is considered only if shipmentDetailsDoc has a ShipmentLine OrderLine with
			// the same OrderHeaderKey and OrderLineKey.
			eleShipOrderLine=(Element) XPathUtil.getNode(shipmentDetailsDoc, "//Shipments/Shipment/ShipmentLines/ShipmentLine/OrderLine[@OrderHeaderKey='"
	                + orderHeaderKey + "' and @OrderLineKey='"
					+ ordrLineKey + "' ]");
			if(!YFCElement.isVoid(eleShipOrderLine)){
				String orderQty=eleShipOrderLine.getAttribute("OrderedQty");
				// The input line must itself carry OrderHeaderKey and OrderLineKey attributes to
				// be found by this path.
				eleInOrderLine=(Element) XPathUtil.getNode(aInDocument, "//Order/OrderLines/OrderLine[@OrderHeaderKey='"
		                + orderHeaderKey + "' and @OrderLineKey='"
						+ ordrLineKey + "' ]");
				if(!YFCElement.isVoid(eleInOrderLine)){
				Element tempShipExtn = XMLUtil.getChildElement(eleInOrderLine,
						"Extn");
				String ExtnCumPickedQuantity=tempShipExtn.getAttribute("ExtnCumPickedQuantity");
				// This writes PickedQuantity onto the OrderLine inside the caller's
				// shipmentDetailsDoc. The caller sees this change after the method returns, and
				// the second orderLine loop below writes it again.
				eleShipOrderLine.setAttribute("PickedQuantity", ExtnCumPickedQuantity);
				//check whether ExtnCumPickedQuantity is zero
				if(!YFCElement.isVoid(ExtnCumPickedQuantity) && !YFCElement.isVoid(orderQty)){
					// Parsed numerically, so "0" and "0.00" both count as nothing picked.
					if(Double.parseDouble(ExtnCumPickedQuantity)!=0.00d){
						isFullBackOrder=false;
						break;
					}else{
						isFullBackOrder=true;	
					}
					
					}
				}
			}
			}
		}

		// Second pass: decides for each line whether a will-call alert is needed and copies the
		// picked quantity onto its shipment line.
		if (null != orderLine) {
			for (int i = 0; i < orderLine.getLength(); i++) {
				eleOrderLine = (Element) orderLine.item(i);
				Element tempExtn = XMLUtil.getChildElement(eleOrderLine,
						"Extn");
				// Remains null when the line has no will-call number or an empty one, which keeps
				// the line out of the will-call lists.
				String willcallNum = null;
				// Take ExtnWillCallLineNum when present and not empty
				if (tempExtn.hasAttribute("ExtnWillCallLineNum")
						&& !"".equals(tempExtn.getAttribute("ExtnWillCallLineNum"))) {
					willcallNum = tempExtn
							.getAttribute("ExtnWillCallLineNum");
				}
				String ordrLineKey=eleOrderLine.getAttribute("OrderLineKey");
				eleShipOrderLine=(Element) XPathUtil.getNode(shipmentDetailsDoc, "//Shipments/Shipment/ShipmentLines/ShipmentLine/OrderLine[@OrderHeaderKey='"
		                + orderHeaderKey + "' and @OrderLineKey='"
						+ ordrLineKey + "' ]");
				if(!YFCElement.isVoid(eleShipOrderLine)){
					String orderQty=eleShipOrderLine.getAttribute("OrderedQty");
					eleInOrderLine=(Element) XPathUtil.getNode(aInDocument, "//Order/OrderLines/OrderLine[@OrderHeaderKey='"
			                + orderHeaderKey + "' and @OrderLineKey='"
							+ ordrLineKey + "' ]");
					// Defaults to raising; it turns false only when the picked and ordered
					// quantities are both present and numerically equal.
					boolean raiseWC250=true;
					if(!YFCElement.isVoid(eleInOrderLine)){
					Element tempShipExtn = XMLUtil.getChildElement(eleInOrderLine,
							"Extn");
					String ExtnCumPickedQuantity=tempShipExtn.getAttribute("ExtnCumPickedQuantity");
					eleShipOrderLine.setAttribute("PickedQuantity", ExtnCumPickedQuantity);
					
					//check whether the whole ordered quantity is picked
					if(!YFCElement.isVoid(ExtnCumPickedQuantity) && !YFCElement.isVoid(orderQty)){
					// Example: OrderedQty "5" and ExtnCumPickedQuantity "5.0" are equal, so the
					// line needs no will-call alert; a picked quantity of 3 keeps it in.
					if((Double.parseDouble(ExtnCumPickedQuantity)== Double.parseDouble(orderQty)) ){
					raiseWC250=false;	
						}
					}
					}else{
					// Without an input line the shipment line gets PickedQuantity "0" and stays a
					// candidate if it has a will-call number.
					eleShipOrderLine.setAttribute("PickedQuantity","0");	
					}
					// A line joins the will-call lists only with a will-call number and a
					// shortfall; a line with no shipment line does not join.
					if(raiseWC250 && !YFCCommon.isStringVoid(willcallNum)){
						willcalNo.add(willcallNum);
						inOrderlinesList.add(eleShipOrderLine);
						orderLinesMap.put(ordrLineKey, willcallNum);
						}
					}
				}
			}

		// If willCall Number Exists then raise will Call Exception
		if (!willcalNo.isEmpty() && !inOrderlinesList.isEmpty()) {
			// Both collections are filled together, so this branch runs whenever any line
			// qualified; otherwise the DS or order path follows.
			Iterator<String> willCallNoIterator = willcalNo.iterator();
			Iterator<Element> inOrderlinesListItr = inOrderlinesList.iterator();
			inboxEle.setAttribute("DetailDescription",
					"Insufficient Inventory for the WillCallLine Level");
			inboxEle.setAttribute("ExceptionType", "WC_250");
			while (willCallNoIterator.hasNext()) {
				String tempWilCalNo = willCallNoIterator.next().toString();
				if (YFCElement.isVoid(tempWilCalNo)) {
					continue;
				}
				// Clears the previous will-call number's references before adding this one's.
				if (inboxRefListEle.hasChildNodes()) {
					inboxRefListEle.getParentElement().removeChild(
							inboxRefListEle);
					inboxRefListEle = inboxEle
							.createChild("InboxReferencesList");
				}
				// The first reference names the will-call number itself with ReferenceType Text.
				YFCElement yeleInboxRefernces = inboxRefListEle
						.createChild("InboxReferences");
				yeleInboxRefernces.setAttribute("Name", "WillCallNo");
				yeleInboxRefernces.setAttribute("ReferenceType", "Text");
				yeleInboxRefernces.setAttribute("Value", tempWilCalNo);
				// Set the Will call Number in Order Line key
				inboxEle.setAttribute("OrderLineKey", tempWilCalNo);
				// Create Extn Element under with service type as WC
				YFCElement inboxExtnEle = recreateExtn(inboxEle);
				// Extn was just recreated, so only this number's WC values are present.
				inboxExtnEle.setAttribute("ExtnServiceType", "WC");
				inboxExtnEle.setAttribute("ExtnAlertTransLevelType",
						"WILLCALL");

				if (null != outDocGetOrderDetails) {
					Element eleHdWillCall = (Element) XPathUtil
							.getXpathNodeList(
									outDocGetOrderDetails,
									"/OrderList/Order/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"
											+ tempWilCalNo + "']").item(0);
					// When the fetched order has an HDWillCall entry for this number, its key is
					// stamped on the alert and earlier alerts carrying it are resolved, using the
					// isFullBackOrder flag from the first pass.
					if (null != eleHdWillCall) {
						String strHdWillCallKey = eleHdWillCall
								.getAttribute("HDWillCallKey");
						inboxExtnEle.setAttribute("ExtnWillCallReference",
								strHdWillCallKey);

						resolveWCException(env, orderHeaderKey,
								strHdWillCallKey, isFullBackOrder);
					}

				}

				// Lines of the fetched order with this will-call number are matched by
				// OrderLineKey against the shortfall candidates gathered earlier.
				for (int i = 0; i < orderLine.getLength(); i++) {
					Element tempEle = (Element) orderLine.item(i);
					Element eleExtn = XMLUtil
							.getChildElement(tempEle, "Extn");
					Element eleItem = XMLUtil
							.getChildElement(tempEle, "Item");
					String wilCalNo = eleExtn
							.getAttribute("ExtnWillCallLineNum");
					String orderLinekey = tempEle
							.getAttribute("OrderLineKey");
					String orderLineRef = eleExtn
							.getAttribute("ExtnHostOrderLineReference");

					if (wilCalNo.equals(tempWilCalNo)) {
						// The candidate iterator is restarted for each matching line, since an
						// iterator consumed for one line cannot be walked again.
						inOrderlinesListItr = inOrderlinesList.iterator();

						while (inOrderlinesListItr.hasNext()) {
							Element tempInOrderLine = inOrderlinesListItr
									.next();
							if (orderLinekey.equals(tempInOrderLine
									.getAttribute("OrderLineKey"))) {

								// The check compares PickedQuantity and OrderedQty as text and
								// also requires a non-empty PickedQuantity before adding the
								// line's references.
								if (!tempInOrderLine.getAttribute(
										"PickedQuantity").equals(
										tempEle.getAttribute("OrderedQty"))
										&& !"".equals(tempInOrderLine
												.getAttribute("PickedQuantity"))) {

									createRefElement(inboxRefListEle,
											"OrderLineKey", "OrderLineKey",
											orderLinekey, orderLineRef, true);
									createRefElement(inboxRefListEle,
											"ExtnHostOrderLineReference",
											"ExtnHostOrderLineReference",
											orderLineRef, orderLineRef, true);
									createRefElement(inboxRefListEle,
											"ItemId", "ItemId", eleItem
													.getAttribute("ItemID"),
											orderLineRef, true);
									createRefElement(inboxRefListEle,
											"ProductClass", "ProductClass",
											eleItem
													.getAttribute("ProductClass"),
											orderLineRef, true);
									createRefElement(inboxRefListEle,
											"UnitOfMeasure", "UnitOfMeasure",
											eleItem
													.getAttribute("UnitOfMeasure"),
											orderLineRef, true);
									createRefElement(inboxRefListEle,
											"OrderedQty", "OrderedQty",
											tempEle
													.getAttribute("OrderedQty"),
											orderLineRef, true);
									// BackOrderedQuantity is ordered minus picked, rendered with
									// Double.toString: ordered 5 and picked 2 give "3.0".
									createRefElement(
											inboxRefListEle,
											"BackOrderedQuantity",
											"BackOrderedQuantity",
											Double
													.toString(Double
															.parseDouble(tempEle
																	.getAttribute("OrderedQty"))
															- Double
																	.parseDouble(tempInOrderLine
																			.getAttribute("PickedQuantity"))),
											orderLineRef, true);
								}
							}
						}
					}

				}
				// One alert per will-call number is sent, carrying at least the WillCallNo
				// reference even when no line passed the checks; no ExpirationDays is set on this
				// path.
				HDAlertUtilAPI
						.removePrefixFromExceptionType(createExceptionInputDoc
								.getDocumentElement());
				HDAlertUtilAPI.stampFollowUpDateOnAlertInput(
						createExceptionInputDoc.getDocumentElement(), env,
						aInDocument);
				debug("createException indoc " + createExceptionInputDoc);
				CommonUtil.invokeService(env, "HDCreateException",
						createExceptionInputDoc.getDocument());
			}

		} else if (null != orderLine) {
			// Create a set to hold ServiceLine Key
			Set<String> serviceLineKey = new TreeSet<String>();
			// Reached when no line qualified for a will-call alert; each line's first
			// DeliveryAssociation contributes its ServiceLineKey, deduplicated and sorted by the
			// TreeSet.
			for (int i = 0; i < orderLine.getLength(); i++) {
				Element tempOrderLine = (Element) orderLine.item(i);
				Element tempdelAssocis = XMLUtil.getChildElement(
						tempOrderLine, "DeliveryAssociations");
				// A line without DeliveryAssociations, or with an empty one, adds no key.
				if (null != tempdelAssocis && tempdelAssocis.hasChildNodes()) {
					serviceLineKey.add(XMLUtil.getChildElement(
							tempdelAssocis, "DeliveryAssociation")
							.getAttribute("ServiceLineKey"));
				}
			}
			// Check whether Service Assoc Exists then ServiceOrderLine
			// Set
			// is not empty
			if (!serviceLineKey.isEmpty()) {
				// Without any service line key the order-level alert below is raised instead.
				Iterator serviceLineKeyIterator = serviceLineKey.iterator();
				String tempServiceLineKey = null;
				// Overwritten for every line visited, so changeSVSLineStatus receives the
				// OrderHeaderKey of the last line in the fetched list.
				String strOrderHeaderKey = null;
				while (serviceLineKeyIterator.hasNext()) {
					// Counts the lines that received references for the current service line; the
					// alert is raised only when it is above zero.
					int counter = 0;
					tempServiceLineKey = serviceLineKeyIterator.next()
							.toString();
					inboxEle.setAttribute("DetailDescription",
							"Insufficient Inventory Alert DS Level");
					inboxEle.setAttribute("ExceptionType", "DS_250");
					// The alert's OrderLineKey is the service line key.
					inboxEle.setAttribute("OrderLineKey", tempServiceLineKey);
					YFCElement inboxEleExtn = recreateExtn(inboxEle);
					inboxEleExtn.setAttribute("ExtnServiceType", "DS");
					inboxEleExtn.setAttribute("ExtnAlertTransLevelType",
							"DELIVERY");
					// Clears the previous service line's references before this one's are added.
					if (inboxRefListEle.hasChildNodes()) {
						inboxRefListEle.getParentElement().removeChild(
								inboxRefListEle);
						inboxRefListEle = inboxEle
								.createChild("InboxReferencesList");
					}
					for (int i = 0; i < orderLine.getLength(); i++) {
						Element tempOrderLine = (Element) orderLine.item(i);
						strOrderHeaderKey = tempOrderLine
								.getAttribute("OrderHeaderKey");
						Element tempOrderLineExtn = XMLUtil.getChildElement(
								tempOrderLine, "Extn");
						Element tempItem = XMLUtil.getChildElement(
								tempOrderLine, "Item");
						String extnHostOrderLineRef = tempOrderLineExtn
								.getAttribute("ExtnHostOrderLineReference");
						Element tempDelAssociatos = XMLUtil.getChildElement(
								tempOrderLine, "DeliveryAssociations");
						if (null != tempDelAssociatos
								&& tempDelAssociatos.hasChildNodes()) {
							// Only a line whose first DeliveryAssociation points to the current
							// service line is reported under it.
							if (XMLUtil
									.getChildElement(tempDelAssociatos,
											"DeliveryAssociation")
									.getAttribute("ServiceLineKey").equals(
											tempServiceLineKey)) {

								String orderLineKey = tempOrderLine
										.getAttribute("OrderLineKey");
								String orderedQty = tempOrderLine
										.getAttribute("OrderedQty");
								// The matching input line, found by OrderLineKey, supplies
								// PickedQuantity.
								for (int j = 0; j < inOrderLine.getLength(); j++) {
									eleInOrderLine = (Element) inOrderLine
											.item(j);
									if (eleInOrderLine.getAttribute(
											"OrderLineKey").equals(
											orderLineKey)) {
										// Same textual shortfall test as in the will-call branch:
										// a non-empty PickedQuantity that differs from OrderedQty.
										if (!eleInOrderLine.getAttribute(
												"PickedQuantity").equals(
												orderedQty)
												&& !"".equals(eleInOrderLine
														.getAttribute("PickedQuantity"))) {
											createRefElement(inboxRefListEle,
													"OrderLineKey",
													"OrderLineKey",
													orderLineKey,
													extnHostOrderLineRef, true);
											createRefElement(
													inboxRefListEle,
													"ExtnHostOrderLineReference",
													"ExtnHostOrderLineReference",
													extnHostOrderLineRef,
													extnHostOrderLineRef, true);
											createRefElement(
													inboxRefListEle, "ItemId",
													"ItemId", tempItem
															.getAttribute("ItemID"),
													extnHostOrderLineRef, true);
											createRefElement(inboxRefListEle,
													"ProductClass",
													"ProductClass", tempItem
															.getAttribute("ProductClass"),
													extnHostOrderLineRef, true);
											createRefElement(inboxRefListEle,
													"UnitOfMeasure",
													"UnitOfMeasure", tempItem
															.getAttribute("UnitOfMeasure"),
													extnHostOrderLineRef, true);
											createRefElement(inboxRefListEle,
													"OrderedQty", "OrderedQty",
													orderedQty,
													extnHostOrderLineRef, true);
											// Example: ordered 4 and picked 1 give
											// BackOrderedQuantity "3.0".
											createRefElement(
													inboxRefListEle,
													"BackOrderedQuantity",
													"BackOrderedQuantity",
													Double
															.toString(Double
																	.parseDouble(orderedQty)
																	- Double
																			.parseDouble(eleInOrderLine
																					.getAttribute("PickedQuantity"))),
													extnHostOrderLineRef, true);
											counter++;
										}
									}
								}
							}
						}
					}
					// Raise the alert only when references were added

					if (counter != 0) {
						// changeSVSLineStatus is passed the service line key with type "DS", which
						// takes its line-status branch.
						changeSVSLineStatus(env, strOrderHeaderKey, "DS",
								tempServiceLineKey);
						// Call an API to server as exception server to
						// raise the alert
						HDAlertUtilAPI
								.removePrefixFromExceptionType(createExceptionInputDoc
										.getDocumentElement());
						HDAlertUtilAPI.stampFollowUpDateOnAlertInput(
								createExceptionInputDoc.getDocumentElement(),
								env, aInDocument);
						debug("createException indoc "
								+ createExceptionInputDoc);
						
						// Resolve an open DS alert of the service line
						Document InboxDoc = XMLUtil.createDocument("Inbox");
					    // Looks up an open DS_250 alert for this service line so that it can be
					    // resolved before the new one is raised.
					    Element eleInboxDoc = InboxDoc.getDocumentElement();
					    eleInboxDoc.setAttribute("ExceptionType", "DS_250");
					    eleInboxDoc.setAttribute("Status", "OPEN");
					    eleInboxDoc.setAttribute("OrderLineKey", tempServiceLineKey);
					    debug("getExceptionListForOrder inDoc : " + XMLUtil.getXMLString(InboxDoc));
					    
					    Document getInboxListDocOut = CommonUtil.invokeAPI(env,"global/template/api/getExceptionListForOrder_Recall.xml",
					                    "getExceptionListForOrder", InboxDoc);
					    
					    debug("getExceptionListForOrder outDoc : " + XMLUtil.getXMLString(getInboxListDocOut));
					    if (!YFCElement.isVoid(getInboxListDocOut)) {
						 Element eleRoot = getInboxListDocOut.getDocumentElement();
						 // Only the first Inbox under the result root is resolved, even if several
						 // match.
						 if(null != eleRoot && eleRoot.hasChildNodes()){
							
							 Element eleInbox = XMLUtil.getChildElement(eleRoot, "Inbox");
							 String inboxKey=eleInbox.getAttribute("InboxKey");
							 
							 // Resolution goes through HDAlertUtilAPI with the InboxKey found
							 // above.
							 new HDAlertUtilAPI().resolveException(env,inboxKey);
							
						 }
						
					}
						
						// The new DS alert is created only after the earlier one has been
						// resolved.
						CommonUtil.invokeService(env, "HDCreateException",
								createExceptionInputDoc.getDocument());

					}
				}// End of iterator loop

			} else { // Create an order Level alert

				// Check Order Exist then raise ORDER Alert
				inboxEle.setAttribute("DetailDescription",
						"Insufficient Inventory");
				// Order-level alert; the Extn is created directly because neither other branch has
				// added one to this document on this path.
				inboxEle.setAttribute("ExceptionType", "250");
				// Create an Extn Element
				YFCElement yeleInboxExtn = inboxEle.createChild("Extn");
				yeleInboxExtn.setAttribute("ExtnAlertTransLevelType", "ORDER");
				// Every line of the fetched order goes into one alert, each only if its input line
				// shows a non-empty PickedQuantity that differs textually from OrderedQty.
				for (int i = 0; i < orderLine.getLength(); i++) {
					Element tempOrderLine = (Element) orderLine.item(i);
					Element tempOrderLineExtn = XMLUtil.getChildElement(
							tempOrderLine, "Extn");
					Element tempItem = XMLUtil.getChildElement(
							tempOrderLine, "Item");
					String extnHostOrderLineRef = tempOrderLineExtn
							.getAttribute("ExtnHostOrderLineReference");
					String orderLineKey = tempOrderLine
							.getAttribute("OrderLineKey");
					String orderedQty = tempOrderLine
							.getAttribute("OrderedQty");
					for (int j = 0; j < inOrderLine.getLength(); j++) {
						eleInOrderLine = (Element) inOrderLine
								.item(j);
						if (eleInOrderLine.getAttribute("OrderLineKey")
								.equals(orderLineKey)) {
							if (!eleInOrderLine.getAttribute("PickedQuantity").equals(orderedQty) && !"".equals(eleInOrderLine.getAttribute("PickedQuantity"))) {
								createRefElement(inboxRefListEle,
										"OrderLineKey", "OrderLineKey",
										orderLineKey, extnHostOrderLineRef,
										true);
								createRefElement(inboxRefListEle,
										"ExtnHostOrderLineReference",
										"ExtnHostOrderLineReference",
										extnHostOrderLineRef,
										extnHostOrderLineRef, true);
								createRefElement(inboxRefListEle, "ItemId",
										"ItemId", tempItem
												.getAttribute("ItemID"),
										extnHostOrderLineRef, true);
								createRefElement(inboxRefListEle,
										"ProductClass", "ProductClass",
										tempItem
												.getAttribute("ProductClass"),
										extnHostOrderLineRef, true);
								createRefElement(inboxRefListEle,
										"UnitOfMeasure", "UnitOfMeasure",
										tempItem
												.getAttribute("UnitOfMeasure"),
										extnHostOrderLineRef, true);
								createRefElement(inboxRefListEle,
										"OrderedQty", "OrderedQty",
										orderedQty, extnHostOrderLineRef,
										true);
								// Back-ordered amount is ordered minus picked, for example 6 and 4
								// give "2.0".
								createRefElement(
										inboxRefListEle,
										"BackOrderedQuantity",
										"BackOrderedQuantity",
										Double
												.toString(Double
														.parseDouble(orderedQty)
														- Double
																.parseDouble(eleInOrderLine
																		.getAttribute("PickedQuantity"))),
										extnHostOrderLineRef, true);

							}
						}
					}
				}
				// Call an API to server as exception server to raise
				// the alert
				debug(" HDPublishWorkList :method createException : invoking createException api with "
						+ createExceptionInputDoc);
				// Sent once for the order, even when no line added references.
				HDAlertUtilAPI
						.removePrefixFromExceptionType(createExceptionInputDoc
								.getDocumentElement());
				HDAlertUtilAPI.stampFollowUpDateOnAlertInput(
						createExceptionInputDoc.getDocumentElement(),
						env, aInDocument);
				CommonUtil.invokeService(env, "HDCreateException",
						createExceptionInputDoc.getDocument());

			}

		}
		// Every path returns the input document; the only document changed on the way is
		// shipmentDetailsDoc.
		mLogger.endTimer("raiseWL - End");
		return aInDocument;
	}

	/**
	 * Two-argument variant without shipment details: every order line with a non-empty
	 * ExtnWillCallLineNum counts regardless of picked quantity, and the open WC_250 alerts of the
	 * order are fetched once before any alert is raised. For each will-call key only the first
	 * matching alert is resolved, and the DS branch neither updates line status nor resolves
	 * earlier DS alerts.
	 */
	public Document raiseWL(YFSEnvironment env, Document aInDocument)
			throws Exception {
		mLogger.beginTimer("raiseWL - Start");
		Element eleIn = aInDocument.getDocumentElement();
		// Get the Order Header Key
		String orderHeaderKey = eleIn.getAttribute("OrderHeaderKey");

		Document inDocGetOrderDetails = XMLUtil.createDocument("Order");
		inDocGetOrderDetails.getDocumentElement().setAttribute(
				"OrderHeaderKey", orderHeaderKey);
		// Create a Dummy template
		Document tempDoc = XMLUtil.createDocument("OrderList");
		Element eleTempOrderList = tempDoc.getDocumentElement();
		Element eletempOrder = XMLUtil.createChild(eleTempOrderList, "Order");
		eletempOrder.setAttribute("OrderHeaderKey", "");
		XMLUtil.createChild(eletempOrder, "Extn");
		Element eleTempOrderLines = XMLUtil.createChild(eletempOrder,
				"OrderLines");
		Element eleTempOrderLine = XMLUtil.createChild(eleTempOrderLines,
				"OrderLine");
		XMLUtil.createChild(eleTempOrderLine, "Extn");
		XMLUtil.createChild(eleTempOrderLine, "Item");
		Element eleDelAssociations = XMLUtil.createChild(eleTempOrderLine,
				"DeliveryAssociations");
		Element eleDelAssociation = XMLUtil.createChild(eleDelAssociations,
				"DeliveryAssociation");
		eleDelAssociation.setAttribute("ServiceLineKey", "");
		// Create the input for creating a new exception
		YFCDocument createExceptionInputDoc = YFCDocument
				.createDocument("Inbox");
		YFCElement inboxEle = createExceptionInputDoc.getDocumentElement();
		inboxEle.setAttribute("ActiveFlag", "Y");
		inboxEle.setAttribute("ApiName", "ReserveOrder");
		inboxEle.setAttribute("Consolidate", "N");
		inboxEle.setAttribute("InboxType", "PublishWorkList");
		inboxEle.setAttribute("Description", "Insufficient Inventory");
		inboxEle.setAttribute("EnterpriseKey", "HDUS");
		inboxEle.setAttribute("ErrorReason", "Insufficient Inventory");
		inboxEle.setAttribute("FlowName", "HdPublishData");
		inboxEle.setAttribute("OrderHeaderKey", orderHeaderKey);
		inboxEle.setAttribute("Priority", "1");
		YFCElement conTemplateEle = inboxEle
				.createChild("ConsolidationTemplate");
		YFCElement conTemplateInboxEle = conTemplateEle.createChild("Inbox");
		conTemplateInboxEle.setAttribute("OrderHeaderKey", orderHeaderKey);

		YFCElement inboxRefListEle = inboxEle
				.createChild("InboxReferencesList");
		// Order lines of the input and getOrderList for the order
		NodeList inOrderLine = XPathUtil.getNodeListUsingCachedXPath(
				aInDocument, "//OrderLines/OrderLine");
		Document outDocGetOrderDetails = null;
		// Without an order key getOrderList is skipped, orderLine stays null and neither alert
		// branch runs.
		if (null != orderHeaderKey && orderHeaderKey.length() > 0) {
			debug("getOrderList indoc "
					+ XMLUtil.getXMLString(inDocGetOrderDetails));
			outDocGetOrderDetails = CommonUtil.invokeAPI(env,
					"global/template/api/getOrderList.xml", "getOrderList",
					inDocGetOrderDetails);
			debug("getOrderList outdoc "
					+ XMLUtil.getXMLString(outDocGetOrderDetails));
		}

		// Holds every distinct non-empty will-call number of the fetched order, sorted as strings.
		Set<String> willcalNo = new TreeSet<String>();
		NodeList orderLine = null;
		if (null != outDocGetOrderDetails) {
			// Get the order line
			orderLine = XPathUtil.getNodeListUsingCachedXPath(
					outDocGetOrderDetails, "//Order/OrderLines/OrderLine");
		}

		if (null != orderLine) {
			for (int i = 0; i < orderLine.getLength(); i++) {
				Element tempExtn = XMLUtil.getChildElement((Element) orderLine
						.item(i), "Extn");

				// Check whether ExtnWillCallLineNum Present then is not equlas
				// to empty.add to the set
				if (tempExtn.hasAttribute("ExtnWillCallLineNum")) {
					if (!"".equals(tempExtn.getAttribute("ExtnWillCallLineNum"))) {
						willcalNo.add(tempExtn
								.getAttribute("ExtnWillCallLineNum"));
					}
				}
			}
		}

		// The open WC_250 list is fetched once, before the will-call check and even when the order
		// key is empty, and is reused for every will-call number below.
		Document getExpInDoc = XMLUtil.createDocument("Inbox");
		Element eleExpInDoc = getExpInDoc.getDocumentElement();
		eleExpInDoc.setAttribute("ExceptionType", "WC_250");
		eleExpInDoc.setAttribute("Status", "OPEN");
		eleExpInDoc.setAttribute("OrderHeaderKey", orderHeaderKey);
		debug("getExceptionListForOrder inDoc : "
				+ XMLUtil.getXMLString(getExpInDoc));

		Document getInboxListOpDoc = CommonUtil.invokeAPI(env,
				"global/template/api/getExceptionListForOrder_Recall.xml",
				"getExceptionListForOrder", getExpInDoc);

		debug("getExceptionListForOrder outDoc : "
				+ XMLUtil.getXMLString(getInboxListOpDoc));

		// If willCall Number Exists then raise will Call Exception
		if (!willcalNo.isEmpty()) {
			Iterator willCallNoIterator = willcalNo.iterator();
			inboxEle.setAttribute("DetailDescription",
					"Insufficient Inventory for the WillCallLine Level");
			inboxEle.setAttribute("ExceptionType", "WC_250");
			while (willCallNoIterator.hasNext()) {
				String tempWilCalNo = willCallNoIterator.next().toString();

				// Clears the previous will-call number's references before adding this one's.
				if (inboxRefListEle.hasChildNodes()) {
					inboxRefListEle.getParentElement().removeChild(
							inboxRefListEle);
					inboxRefListEle = inboxEle
							.createChild("InboxReferencesList");
				}
				YFCElement yeleInboxRefernces = inboxRefListEle
						.createChild("InboxReferences");
				yeleInboxRefernces.setAttribute("Name", "WillCallNo");
				yeleInboxRefernces.setAttribute("ReferenceType", "Text");
				yeleInboxRefernces.setAttribute("Value", tempWilCalNo);
				// Set the Will call Number in Order Line key
				inboxEle.setAttribute("OrderLineKey", tempWilCalNo);
				// Create Extn Element under with service type as WC
				YFCElement inboxExtnEle = recreateExtn(inboxEle);
				inboxExtnEle.setAttribute("ExtnServiceType", "WC");
				inboxExtnEle.setAttribute("ExtnAlertTransLevelType",
						"WILLCALL");

				if (null != outDocGetOrderDetails) {
					Element eleHdWillCall = (Element) XPathUtil
							.getXpathNodeList(
									outDocGetOrderDetails,
									"/OrderList/Order/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"
											+ tempWilCalNo + "']").item(0);
					// The will-call key is stamped on the alert and used to find an earlier alert
					// to resolve.
					if (null != eleHdWillCall) {
						String strHdWillCallKey = eleHdWillCall
								.getAttribute("HDWillCallKey");
						inboxExtnEle.setAttribute("ExtnWillCallReference",
								strHdWillCallKey);

						// Resolve the alert if already raised alert exist
						if (!YFCElement.isVoid(getInboxListOpDoc)) {

							Element eleDBInbox = (Element) XPathUtil
									.getNode(
											getInboxListOpDoc,
											"InboxList/Inbox[Extn/@ExtnWillCallReference = '"
													+ strHdWillCallKey + "']");

							if (!YFCElement.isVoid(eleDBInbox)) {
								String aInboxKey = eleDBInbox
										.getAttribute("InboxKey");
								YFCDocument resolveExceptionInputDoc = YFCDocument
										.createDocument("ResolutionDetails");
								YFCElement resolveExceptionInputEle = resolveExceptionInputDoc
										.getDocumentElement();
								YFCElement yeleInbox = resolveExceptionInputEle
										.createChild("Inbox");
								yeleInbox.setAttribute("InboxKey", aInboxKey);
								debug("resolveException inDoc : "
										+ resolveExceptionInputDoc);
								CommonUtil
										.invokeAPI(env, "resolveException",
												resolveExceptionInputDoc
														.getDocument());
							}
						}
					}

				}

				// References are added for lines with this will-call number whose input line has a
				// non-empty PickedQuantity that differs textually from OrderedQty.
				for (int i = 0; i < orderLine.getLength(); i++) {
					Element tempEle = (Element) orderLine.item(i);
					Element eleExtn = XMLUtil
							.getChildElement(tempEle, "Extn");
					Element eleItem = XMLUtil
							.getChildElement(tempEle, "Item");
					String wilCalNo = eleExtn
							.getAttribute("ExtnWillCallLineNum");
					String orderLinekey = tempEle
							.getAttribute("OrderLineKey");
					String orderLineRef = eleExtn
							.getAttribute("ExtnHostOrderLineReference");

					if (wilCalNo.equals(tempWilCalNo)) {
						// The input line is matched by OrderLineKey within the input's
						// OrderLines/OrderLine list.
						for (int j = 0; j < inOrderLine.getLength(); j++) {
							Element tempInOrderLine = (Element) inOrderLine
									.item(j);
							if (orderLinekey.equals(tempInOrderLine
									.getAttribute("OrderLineKey"))) {

								if (!tempInOrderLine.getAttribute(
										"PickedQuantity").equals(
										tempEle.getAttribute("OrderedQty"))
										&& !"".equals(tempInOrderLine
												.getAttribute("PickedQuantity"))) {

									createRefElement(inboxRefListEle,
											"OrderLineKey", "OrderLineKey",
											orderLinekey, orderLineRef, true);
									createRefElement(inboxRefListEle,
											"ExtnHostOrderLineReference",
											"ExtnHostOrderLineReference",
											orderLineRef, orderLineRef, true);
									createRefElement(inboxRefListEle,
											"ItemId", "ItemId", eleItem
													.getAttribute("ItemID"),
											orderLineRef, true);
									createRefElement(inboxRefListEle,
											"ProductClass", "ProductClass",
											eleItem
													.getAttribute("ProductClass"),
											orderLineRef, true);
									createRefElement(inboxRefListEle,
											"UnitOfMeasure", "UnitOfMeasure",
											eleItem
													.getAttribute("UnitOfMeasure"),
											orderLineRef, true);
									createRefElement(inboxRefListEle,
											"OrderedQty", "OrderedQty",
											tempEle
													.getAttribute("OrderedQty"),
											orderLineRef, true);
									// BackOrderedQuantity is ordered minus picked; ordered 3 and
									// picked 1 give "2.0".
									createRefElement(
											inboxRefListEle,
											"BackOrderedQuantity",
											"BackOrderedQuantity",
											Double
													.toString(Double
															.parseDouble(tempEle
																	.getAttribute("OrderedQty"))
															- Double
																	.parseDouble(tempInOrderLine
																			.getAttribute("PickedQuantity"))),
											orderLineRef, true);
								}
							}
						}
					}

				}
				// One alert per will-call number, carrying at least the WillCallNo reference.
				HDAlertUtilAPI
						.removePrefixFromExceptionType(createExceptionInputDoc
								.getDocumentElement());
				HDAlertUtilAPI.stampFollowUpDateOnAlertInput(
						createExceptionInputDoc.getDocumentElement(), env,
						aInDocument);
				debug("createException indoc " + createExceptionInputDoc);
				CommonUtil.invokeService(env, "HDCreateException",
						createExceptionInputDoc.getDocument());
			}

		} else if (null != orderLine) {
			// Create a set to hold ServiceLine Key
			Set<String> serviceLineKey = new TreeSet<String>();
			// Each line's first DeliveryAssociation contributes its ServiceLineKey; the TreeSet
			// removes repeats and sorts the keys.
			for (int i = 0; i < orderLine.getLength(); i++) {
				Element tempOrderLine = (Element) orderLine.item(i);
				Element tempdelAssocis = XMLUtil.getChildElement(
						tempOrderLine, "DeliveryAssociations");
				if (null != tempdelAssocis && tempdelAssocis.hasChildNodes()) {
					serviceLineKey.add(XMLUtil.getChildElement(
							tempdelAssocis, "DeliveryAssociation")
							.getAttribute("ServiceLineKey"));
				}
			}
			// Check whether Service Assoc Exists then ServiceOrderLine Set
			// is not empty
			if (!serviceLineKey.isEmpty()) {
				Iterator serviceLineKeyIterator = serviceLineKey.iterator();
				while (serviceLineKeyIterator.hasNext()) {
					// Counts the lines that got references for this service line; zero means no
					// alert.
					int counter = 0;
					String tempServiceLineKey = serviceLineKeyIterator.next()
							.toString();
					inboxEle.setAttribute("DetailDescription",
							"Insufficient Inventory Alert DS Level");
					inboxEle.setAttribute("ExceptionType", "DS_250");
					inboxEle.setAttribute("OrderLineKey", tempServiceLineKey);
					YFCElement inboxEleExtn = recreateExtn(inboxEle);
					inboxEleExtn.setAttribute("ExtnServiceType", "DS");
					inboxEleExtn.setAttribute("ExtnAlertTransLevelType",
							"DELIVERY");
					if (inboxRefListEle.hasChildNodes()) {
						inboxRefListEle.getParentElement().removeChild(
								inboxRefListEle);
						inboxRefListEle = inboxEle
								.createChild("InboxReferencesList");
					}
					for (int i = 0; i < orderLine.getLength(); i++) {
						Element tempOrderLine = (Element) orderLine.item(i);
						Element tempOrderLineExtn = XMLUtil.getChildElement(
								tempOrderLine, "Extn");
						Element tempItem = XMLUtil.getChildElement(
								tempOrderLine, "Item");
						String extnHostOrderLineRef = tempOrderLineExtn
								.getAttribute("ExtnHostOrderLineReference");
						Element tempDelAssociatos = XMLUtil.getChildElement(
								tempOrderLine, "DeliveryAssociations");
						if (null != tempDelAssociatos
								&& tempDelAssociatos.hasChildNodes()) {
							// Only a line whose first DeliveryAssociation points to the current
							// service line is reported under it.
							if (XMLUtil
									.getChildElement(tempDelAssociatos,
											"DeliveryAssociation")
									.getAttribute("ServiceLineKey").equals(
											tempServiceLineKey)) {
								String orderLineKey = tempOrderLine
										.getAttribute("OrderLineKey");
								String orderedQty = tempOrderLine
										.getAttribute("OrderedQty");
								for (int j = 0; j < inOrderLine.getLength(); j++) {
									Element eleInOrderLine = (Element) inOrderLine
											.item(j);
									if (eleInOrderLine.getAttribute(
											"OrderLineKey").equals(
											orderLineKey)) {
										if (!eleInOrderLine.getAttribute(
												"PickedQuantity").equals(
												orderedQty)
												&& !"".equals(eleInOrderLine
														.getAttribute("PickedQuantity"))) {
											createRefElement(inboxRefListEle,
													"OrderLineKey",
													"OrderLineKey",
													orderLineKey,
													extnHostOrderLineRef, true);
											createRefElement(
													inboxRefListEle,
													"ExtnHostOrderLineReference",
													"ExtnHostOrderLineReference",
													extnHostOrderLineRef,
													extnHostOrderLineRef, true);
											createRefElement(
													inboxRefListEle, "ItemId",
													"ItemId", tempItem
															.getAttribute("ItemID"),
													extnHostOrderLineRef, true);
											createRefElement(inboxRefListEle,
													"ProductClass",
													"ProductClass", tempItem
															.getAttribute("ProductClass"),
													extnHostOrderLineRef, true);
											createRefElement(inboxRefListEle,
													"UnitOfMeasure",
													"UnitOfMeasure", tempItem
															.getAttribute("UnitOfMeasure"),
													extnHostOrderLineRef, true);
											createRefElement(inboxRefListEle,
													"OrderedQty", "OrderedQty",
													orderedQty,
													extnHostOrderLineRef, true);
											createRefElement(
													inboxRefListEle,
													"BackOrderedQuantity",
													"BackOrderedQuantity",
													Double
															.toString(Double
																	.parseDouble(orderedQty)
																	- Double
																			.parseDouble(eleInOrderLine
																					.getAttribute("PickedQuantity"))),
													extnHostOrderLineRef, true);
											counter++;
										}
									}
								}
							}
						}
					}
					// Raise the alert only when references were added

					if (counter != 0) {
						// Raised only when the service line got references; this variant calls
						// neither changeSVSLineStatus nor a lookup of earlier DS alerts.
						HDAlertUtilAPI
								.removePrefixFromExceptionType(createExceptionInputDoc
										.getDocumentElement());
						HDAlertUtilAPI.stampFollowUpDateOnAlertInput(
								createExceptionInputDoc.getDocumentElement(),
								env, aInDocument);
						debug("createException indoc "
								+ createExceptionInputDoc);
						CommonUtil.invokeService(env, "HDCreateException",
								createExceptionInputDoc.getDocument());

					}

				}
			} else { // Create an order Level alert

				// Check Order Exist then raise ORDER Alert
				inboxEle.setAttribute("DetailDescription",
						"Insufficient Inventory");
				// Order-level alert; no Extn exists yet on this path, so one is created directly.
				inboxEle.setAttribute("ExceptionType", "250");
				// Create an Extn Element
				YFCElement yeleInboxExtn = inboxEle.createChild("Extn");
				yeleInboxExtn.setAttribute("ExtnAlertTransLevelType", "ORDER");
				for (int i = 0; i < orderLine.getLength(); i++) {
					Element tempOrderLine = (Element) orderLine.item(i);
					Element tempOrderLineExtn = XMLUtil.getChildElement(
							tempOrderLine, "Extn");
					Element tempItem = XMLUtil.getChildElement(
							tempOrderLine, "Item");
					String extnHostOrderLineRef = tempOrderLineExtn
							.getAttribute("ExtnHostOrderLineReference");
					String orderLineKey = tempOrderLine
							.getAttribute("OrderLineKey");
					String orderedQty = tempOrderLine
							.getAttribute("OrderedQty");
					for (int j = 0; j < inOrderLine.getLength(); j++) {
						Element eleInOrderLine = (Element) inOrderLine
								.item(j);
						if (eleInOrderLine.getAttribute("OrderLineKey")
								.equals(orderLineKey)) {
							// Same textual shortfall test as the other branches.
							if (!eleInOrderLine.getAttribute("PickedQuantity")
									.equals(orderedQty)
									&& !"".equals(eleInOrderLine.getAttribute("PickedQuantity"))) {
								createRefElement(inboxRefListEle,
										"OrderLineKey", "OrderLineKey",
										orderLineKey, extnHostOrderLineRef,
										true);
								createRefElement(inboxRefListEle,
										"ExtnHostOrderLineReference",
										"ExtnHostOrderLineReference",
										extnHostOrderLineRef,
										extnHostOrderLineRef, true);
								createRefElement(inboxRefListEle, "ItemId",
										"ItemId", tempItem
												.getAttribute("ItemID"),
										extnHostOrderLineRef, true);
								createRefElement(inboxRefListEle,
										"ProductClass", "ProductClass",
										tempItem
												.getAttribute("ProductClass"),
										extnHostOrderLineRef, true);
								createRefElement(inboxRefListEle,
										"UnitOfMeasure", "UnitOfMeasure",
										tempItem
												.getAttribute("UnitOfMeasure"),
										extnHostOrderLineRef, true);
								createRefElement(inboxRefListEle,
										"OrderedQty", "OrderedQty",
										orderedQty, extnHostOrderLineRef,
										true);
								createRefElement(
										inboxRefListEle,
										"BackOrderedQuantity",
										"BackOrderedQuantity",
										Double
												.toString(Double
														.parseDouble(orderedQty)
														- Double
																.parseDouble(eleInOrderLine
																		.getAttribute("PickedQuantity"))),
										extnHostOrderLineRef, true);

							}
						}
					}
				}
				// Call an API to server as exception server to raise the
				// alert
				debug(" HDPublishWorkList :method createException : invoking createException api with "
						+ createExceptionInputDoc);
				HDAlertUtilAPI
						.removePrefixFromExceptionType(createExceptionInputDoc
								.getDocumentElement());
				HDAlertUtilAPI.stampFollowUpDateOnAlertInput(
						createExceptionInputDoc.getDocumentElement(), env,
						aInDocument);
				// Sent once for the order, even when no line added references.
				CommonUtil.invokeService(env, "HDCreateException",
						createExceptionInputDoc.getDocument());

			}
		}

		mLogger.endTimer("raiseWL - End");
		// Returns the input document as received.
		return aInDocument;
	}

	/**
	 * Resolves the open alerts of the order that carry the given will call
	 * reference. Unless the order is fully back ordered only WC_250 alerts
	 * are looked up.
	 * 
	 * @param env
	 * @param strOrderHeaderKey
	 * @param strHdWillCallKey
	 * @param isFullBackOrdered
	 * @throws Exception
	 */
	private void resolveWCException(YFSEnvironment env,
			String strOrderHeaderKey, String strHdWillCallKey,
			boolean isFullBackOrdered) throws Exception {
		// Builds a getExceptionListForOrder input for the open alerts of the order.
		Document getExpInDoc = XMLUtil.createDocument("Inbox");
		Element eleExpInDoc = getExpInDoc.getDocumentElement();
		eleExpInDoc.setAttribute("Status", "OPEN");
		// When the order is not fully back-ordered only WC_250 alerts are fetched; otherwise every
		// open alert of the order is fetched and the filter below alone picks them.
		if (!isFullBackOrdered)
			eleExpInDoc.setAttribute("ExceptionType", "WC_250");

		eleExpInDoc.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		debug("getExceptionListForOrder inDoc : "
				+ XMLUtil.getXMLString(getExpInDoc));
		Document getInboxListOpDoc = CommonUtil.invokeAPI(env,
				"global/template/api/getExceptionListForOrder_Recall.xml",
				"getExceptionListForOrder", getExpInDoc);

		debug("getExceptionListForOrder outDoc : "
				+ XMLUtil.getXMLString(getInboxListOpDoc));

		if (!YFCElement.isVoid(getInboxListOpDoc)) {
			// Keeps the returned alerts whose Extn ExtnWillCallReference equals the will-call key;
			// each one is resolved by its own resolveException call.
			NodeList eleDBInboxList = XPathUtil
					.getNodeList(
							getInboxListOpDoc,
							"InboxList/Inbox[Extn/@ExtnWillCallReference = '"
									+ strHdWillCallKey + "']");
			int nlLength = eleDBInboxList.getLength();
			if (nlLength > 0) {
				for (int i = 0; i < nlLength; i++) {
					Element eleDBInbox = (Element) eleDBInboxList.item(i);
					if (!YFCElement.isVoid(eleDBInbox)) {
						String aInboxKey = eleDBInbox.getAttribute("InboxKey");
						// resolveException input: a ResolutionDetails root wrapping the Inbox with
						// the alert's InboxKey.
						YFCDocument resolveExceptionInputDoc = YFCDocument
								.createDocument("ResolutionDetails");
						YFCElement resolveExceptionInputEle = resolveExceptionInputDoc
								.getDocumentElement();
						YFCElement yeleInbox = resolveExceptionInputEle
								.createChild("Inbox");
						yeleInbox.setAttribute("InboxKey", aInboxKey);
						debug("resolveException inDoc : "
								+ resolveExceptionInputDoc);
						CommonUtil.invokeAPI(env, "resolveException",
								resolveExceptionInputDoc.getDocument());
					}
				}
			}
		}

	}

	/**
	 * Replaces the Extn child of the given inbox element with a new empty one.
	 * 
	 * @param inboxEle
	 * @return YFCElement
	 */
	private YFCElement recreateExtn(YFCElement inboxEle) {
		// Only the first Extn child is removed; the new empty Extn is added as a fresh child of
		// the inbox element.
		YFCElement oldExtnEle = inboxEle.getChildElement("Extn");
		if (null != oldExtnEle) {
			inboxEle.removeChild(oldExtnEle);
		}
		return inboxEle.createChild("Extn");
	}

	/**
	 * This is the debug method to print the logs using mIsDebugEnabled.
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		// Uses the flag read once when the class loads; callers still build the message string
		// whether or not it is logged.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
