/*
 * Looks up an order's open exceptions of type DS_250, WC_250 or 250 through
 * getExceptionListForOrder, and either resolves them or sends a rebuilt copy with a higher
 * consolidate count. closeWorkList and closeWorkListonShipped resolve through
 * invokeresolveExceptionAPI. changeWorkList goes through invokegetInboxKey, which finds each
 * inbox's Consolidate Count reference and hands it to changeException. changeException rebuilds
 * the reference list from the order lines of the input document, and createRefElement suffixes
 * each reference name with the line's host order line reference, the same suffix invokegetInboxKey
 * searches on later. The only shared state is the static logger and its cached debug flag.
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
 * closeWorkList, closeWorkListonShipped and changeWorkList each hand back the document they were
 * given; changeException returns nothing and works only through API and service calls.
 */
public class HDCloseWorkList extends HDBaseCustomAPI {

	/**
	 * One logger for all instances; each method opens a named timer on it and closes it at the
	 * end, and an exception in between leaves the endTimer call unreached.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDCloseWorkList.class);

	/**
	 * Read once when the class loads, so a later change of the log level does not switch this
	 * class's debug output on or off.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Resolves the open 250 alerts (inbox) of the order when its minimum
	 * order status is 1500 or 3200. The exception type is DS_250 when the
	 * order has DS lines, WC_250 when it has will call lines, else 250.
	 */
	public Document closeWorkList(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		
		mLogger.beginTimer("closeWorkList - Start");
		
		// The XML is serialized for this message even when debug is off, because the argument
		// string is built before debug checks the flag.
		debug(" HDCloseWorkList :method closeWorkList : preparing and raising an alert for "
				+ XMLUtil.getXMLString(aInputDoc));
		
		// Wrapped only to read root attributes; nothing in this method modifies the input DOM.
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc)
				.getDocumentElement();
		

		String strOrderHeaderKey = inputOrderEle.getAttribute("OrderHeaderKey");
		// Compared below as an exact string, so a status such as "1500.01" does not match "1500".
		String strOrderStatus = inputOrderEle.getAttribute("MinOrderStatus");
		String strExceptionType = null;

		

		// A line counts as DS only when its ItemGroupCode is exactly DS; the leading // matches an
		// Order element at any depth.
		NodeList ndListDSOrderLine = XPathUtil.getXpathNodeList(aInputDoc,
				"//Order/OrderLines/OrderLine[@ItemGroupCode='DS']");
		int lenDS = ndListDSOrderLine.getLength();

		// A line counts as will call only when its Extn has a non-empty ExtnWillCallLineNum; an
		// attribute that is present but empty has string-length 0 and is left out.
		NodeList ndListWCOrderLine = XPathUtil.getXpathNodeList(aInputDoc,
				"//Order/OrderLines/OrderLine[Extn[string-length(@ExtnWillCallLineNum)>0]]");
		int lenWC = ndListWCOrderLine.getLength();

		/*
		 * Exception type to look up: DS_250 for DS lines, WC_250 for will
		 * call lines, 250 otherwise
		 */
		if (lenDS > 0) {
			// DS wins over will call, so an order with both kinds of lines is looked up under
			// DS_250 only, and its WC_250 alerts are not touched by this method.
			strExceptionType = "DS_250";
		} 
		else if (lenWC > 0) 
		{
			strExceptionType = "WC_250";
		} 
		else 
		{
			// Reached when neither XPath matched, which includes an input with no OrderLines
			// element.
			strExceptionType = "250";
		}
		// Only statuses 1500 and 3200 resolve anything; any other or missing MinOrderStatus skips
		// every API call and the input is returned as is.
		if(!(YFCCommon.isStringVoid(strOrderStatus)) && (("1500".equals(strOrderStatus)) || ("3200".equals(strOrderStatus))))
		{
			invokeresolveExceptionAPI(aEnvironment,strOrderHeaderKey,strExceptionType);
		}
		mLogger.endTimer("closeWorkList - End");
		return aInputDoc;
	}
	
	/*
	 * Resolves all the open DS_250, WC_250 and 250 exceptions of the order.
	 */
	public Document closeWorkListonShipped(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		
		mLogger.beginTimer("closeWorkListonShipped - Start");
		debug(" HDCloseWorkList :method closeWorkListonShipped : preparing and closing an alert for "
				+ XMLUtil.getXMLString(aInputDoc));
		
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc)
				.getDocumentElement();
		

		// No status check and no line inspection here, unlike closeWorkList: all three types are
		// resolved, and each costs its own getExceptionListForOrder call even when the order has
		// none of that type.
		String strOrderHeaderKey = inputOrderEle.getAttribute("OrderHeaderKey");
		String strExceptionType = null;

		

		

		// Each call filters its lookup by its own exception type, so the three calls close
		// disjoint sets of inboxes.
		strExceptionType = "DS_250";
		invokeresolveExceptionAPI(aEnvironment,strOrderHeaderKey,strExceptionType);
		
		strExceptionType = "WC_250";
		invokeresolveExceptionAPI(aEnvironment,strOrderHeaderKey,strExceptionType);
		
		strExceptionType = "250";
		invokeresolveExceptionAPI(aEnvironment,strOrderHeaderKey,strExceptionType);
		
		mLogger.endTimer("closeWorkListonShipped - End");
		return aInputDoc;
	}

	/**
	 * Changes the open 250 alerts (inbox) of the order. The exception type
	 * is DS_250 when the order has DS lines, WC_250 when it has will call
	 * lines, else 250.
	 */
	public Document changeWorkList(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		
		mLogger.beginTimer("changeWorkList - Start");
		debug(" HDCloseWorkList :method closeWorkList : preparing and raising an alert for "
				+ XMLUtil.getXMLString(aInputDoc));
		
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc)
				.getDocumentElement();
		

		// No emptiness check is made on this key before it reaches getExceptionListForOrder,
		// unlike the resolve path, which skips its calls on an empty key.
		String strOrderHeaderKey = inputOrderEle.getAttribute("OrderHeaderKey");
		
		String strExceptionType = null;

		

		NodeList ndListDSOrderLine = XPathUtil.getXpathNodeList(aInputDoc,
				"//Order/OrderLines/OrderLine[@ItemGroupCode='DS']");
		int lenDS = ndListDSOrderLine.getLength();

		NodeList ndListWCOrderLine = XPathUtil.getXpathNodeList(aInputDoc,
				"//Order/OrderLines/OrderLine[Extn[string-length(@ExtnWillCallLineNum)>0]]");
		int lenWC = ndListWCOrderLine.getLength();

		/*
		 * Exception type to look up: DS_250 for DS lines, WC_250 for will
		 * call lines, 250 otherwise
		 */
		if (lenDS > 0) {
			// Same precedence as closeWorkList. changeException later picks its own branch from
			// the order itself, and there will call is checked before DS.
			strExceptionType = "DS_250";
		} 
		else if (lenWC > 0) 
		{
			strExceptionType = "WC_250";
		} 
		else 
		{
			strExceptionType = "250";
		}
		// Only open inboxes of this one type are changed; the input document is passed along
		// because changeException rebuilds the references from its lines.
		invokegetInboxKey(aEnvironment,aInputDoc,strOrderHeaderKey,strExceptionType);
		
		mLogger.endTimer("changeWorkList - End");
		
		return aInputDoc;
	}

	/**
	 * This method invokes getExceptionListForOrder and also
	 * resolveException API to close the open alerts of the given type
	 * related to an order
	 * 
	 * @param environment
	 * @param strOrderHeaderKey
	 * @param strExceptionType
	 * @throws Exception
	 */
	private void invokeresolveExceptionAPI(YFSEnvironment environment,
			String strOrderHeaderKey, String strExceptionType ) throws Exception {
		
		mLogger.beginTimer("invokeresolveExceptionAPI - Start");
		debug(" HDCloseWorkList :method invokeresolveExceptionAPI start : closing an alert  "
				+ strExceptionType);
		// Filter for getExceptionListForOrder: open inboxes of this type on this order. It is
		// built before the key check and simply discarded when the key is empty.
		YFCDocument getWorkListInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement inboxEle = getWorkListInputDoc.getDocumentElement();
		inboxEle.setAttribute("ExceptionType", strExceptionType);
		inboxEle.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		inboxEle.setAttribute("Status", "OPEN");
		Document getWorkListOpDoc = null;
		// A null or empty key skips both API calls, so the method then only logs.
		if (null != strOrderHeaderKey && (strOrderHeaderKey.length() > 0)) {

			debug("getExceptionListForOrder inDoc : " + getWorkListInputDoc);
			getWorkListOpDoc = CommonUtil.invokeAPI(environment,
					"getExceptionListForOrder",
					getWorkListInputDoc.getDocument());
			debug("getExceptionListForOrder outDoc : "
					+ XMLUtil.getXMLString(getWorkListOpDoc));

			Element eleRoot = getWorkListOpDoc.getDocumentElement();
			// Each Inbox element in the output is resolved by its own resolveException call; an
			// empty list makes no calls.
			List listInbox = XMLUtil.getElementsByTagName(eleRoot, "Inbox");

			if (listInbox.size() > 0) {
				for (int i = 0; i < listInbox.size(); i++) {
					Element eleInbox = (Element) listInbox.get(i);
					if (!YFCElement.isVoid(eleInbox)) {

						String aInboxKey = eleInbox.getAttribute("InboxKey");

						// ResolutionDetails/Inbox@InboxKey names the one inbox to close. An
						// exception from any call propagates and stops the loop, leaving the
						// inboxes later in the list open.
						YFCDocument resolveExceptionInputDoc = YFCDocument
								.createDocument("ResolutionDetails");
						YFCElement resolveExceptionInputEle = resolveExceptionInputDoc
								.getDocumentElement();
						YFCElement yeleInbox = resolveExceptionInputEle
								.createChild("Inbox");
						yeleInbox.setAttribute("InboxKey", aInboxKey);
						debug("resolveException inDoc : "
								+ resolveExceptionInputDoc);
						CommonUtil.invokeAPI(environment, "resolveException",
								resolveExceptionInputDoc.getDocument());
					}
				}
			}

		}
		
		debug(" HDCloseWorkList :method invokeresolveExceptionAPI end : closing an alert  "
				+ strExceptionType);
		
		mLogger.endTimer("invokeresolveExceptionAPI - End");
	}
	
	/**
	 * This method invokes getExceptionListForOrder API to fetch inbox keys.
	 * For each inbox having a consolidate count reference it calls
	 * changeException
	 * 
	 * @param environment
	 * @param aInputDoc
	 * @param strOrderHeaderKey
	 * @param strExceptionType
	 * @throws Exception
	 */
	private void invokegetInboxKey(YFSEnvironment environment,
			Document aInputDoc, String strOrderHeaderKey, String strExceptionType ) throws Exception {
		
		mLogger.beginTimer("invokegetInboxKey - Start");
		debug(" HDCloseWorkList :method invokegetInboxKey start : getting WorkList for passed OrderHeaderKey  "
				+ strExceptionType);
		// Same open-inbox filter as invokeresolveExceptionAPI builds.
		YFCDocument getWorkListInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement inboxEle = getWorkListInputDoc.getDocumentElement();
		inboxEle.setAttribute("ExceptionType", strExceptionType);
		inboxEle.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		inboxEle.setAttribute("Status", "OPEN");
		
		debug(" Input to getExceptionListForOrder API  "
				+ getWorkListInputDoc.getString());
		
		
		Document getWorkListOpDoc = CommonUtil.invokeAPI(environment,
				"getExceptionListForOrder",
				getWorkListInputDoc.getDocument());
		
		
		debug("getExceptionListForOrder outDoc : "
				+ XMLUtil.getXMLString(getWorkListOpDoc));

		Element eleRoot = getWorkListOpDoc.getDocumentElement();
		List listInbox = XMLUtil.getElementsByTagName(eleRoot, "Inbox");
		List<String> listInboxKey = new ArrayList<String>();
		Map<String, String> hmapInboxReferenceKey = new HashMap<String, String>();
		// hmapInboxKey maps each matched InboxKey to the same hmapInboxReferenceKey instance,
		// which collects the reference key and count of every matched inbox.
		Map<String, Map> hmapInboxKey = new HashMap<String, Map>();
		String strInboxKey = null;

		if (listInbox.size() > 0) {
			for (int i = 0; i < listInbox.size(); i++) {
				Element eleInbox = (Element) listInbox.get(i);
				if (!YFCElement.isVoid(eleInbox)) {

					strInboxKey = eleInbox.getAttribute("InboxKey");
					// add(i, ...) inserts at the loop index, so the keys keep the order in which
					// getExceptionListForOrder returned them.
					listInboxKey.add(i, strInboxKey);
					
					// Reads the host line reference that changeException stored; createRefElement
					// gives every reference a ReferenceType equal to its base name, so
					// ReferenceType ExtnHostOrderLineReference finds it.
					String strHostOrderLineRef = XPathUtil.getString(XMLUtil.getDocumentForElement(eleInbox), "//Inbox/InboxReferencesList/InboxReferences[@ReferenceType='ExtnHostOrderLineReference']/@Value");
					debug("invokegetInboxKey InboxKey : "+ strInboxKey);
					// Builds the name changeException gave the count; for example, host reference
					// L7 gives 'Consolidate Count_L7'. An inbox without such a reference is
					// skipped and not changed.
					Element eleInboxReferences =  (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleInbox), "//Inbox/InboxReferencesList/InboxReferences[@Name='Consolidate Count_"+strHostOrderLineRef+"']");
					if(!YFCElement.isVoid(eleInboxReferences))
					{
						String strInboxReferencesKey = eleInboxReferences.getAttribute("InboxReferenceKey");
						// This value must parse as an int in changeException; otherwise
						// Integer.parseInt throws NumberFormatException and the remaining inboxes
						// are not processed.
						String strConsolidationValue = eleInboxReferences.getAttribute("Value");
						
						hmapInboxReferenceKey.put(strInboxReferencesKey, strConsolidationValue);
						hmapInboxKey.put(eleInbox.getAttribute("InboxKey"), hmapInboxReferenceKey);
						// changeException is called once per matching inbox. In the will call and
						// DS paths it rebuilds only the group that the inbox's OrderLineKey names.
						changeException(environment, aInputDoc, strInboxKey, strInboxReferencesKey, strConsolidationValue, eleInbox.getAttribute("OrderLineKey"));
					}

				}

			}

		}
		debug(" HDCloseWorkList :method invokechangeExceptionAPI end : changing an alert  "
				+ strExceptionType);
		
		mLogger.endTimer("invokegetInboxKey - End");
		
	}
	
	/**
	 * Rebuilds the alert of the given inbox key with the incremented
	 * consolidate count and raises it again: for the will call line number
	 * (WC_250) or the DS service line (DS_250) that the inbox's OrderLineKey
	 * names, or for all lines (250).
	 */
	public void changeException(YFSEnvironment aEnvironment,
			Document aInputDoc,String strInboxKey,String strInboxReferenceKey, String strConsolidationValue, String strInboxOrderLineKey) throws Exception {
		
		mLogger.beginTimer("changeException - Start");
		
		debug(" HDCloseWorkList :method createException : preparing and raising an alert for "
				+ XMLUtil.getXMLString(aInputDoc));
		
		// The count rises by one per call, for example '2' becomes '3'; this new value is written
		// into every Consolidate Count reference built below.
		int iConsolidationValue = Integer.parseInt(strConsolidationValue);
		strConsolidationValue = String.valueOf(iConsolidationValue+1);
				
				
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc)
				.getDocumentElement();
		// The order-level Extn must be present; its ExtnHostOrderReference is copied into the
		// references of every line added.
		YFCElement inputOrderExtnEle = inputOrderEle.getChildElement("Extn");

		String extnHostOrderRefStr = inputOrderExtnEle
				.getAttribute("ExtnHostOrderReference");
		

		// Fixed header of the rebuilt alert, with InboxKey tying it to the existing inbox;
		// ExceptionType and DetailDescription are filled in by whichever branch is taken below.
		YFCDocument changeExceptionInputDoc = YFCDocument
				.createDocument("Inbox");
		YFCElement inboxEle = changeExceptionInputDoc
				.getDocumentElement();
		inboxEle.setAttribute("InboxKey", strInboxKey);
		inboxEle.setAttribute("ActiveFlag",
				"Y");
		inboxEle.setAttribute("ApiName",
				"ReserveOrder");
		inboxEle.setAttribute("Consolidate",
				"N");
		inboxEle.setAttribute("InboxType",
				"PublishWorkList");
		inboxEle.setAttribute("Description",
				"Insufficient Inventory");
		inboxEle.setAttribute("EnterpriseKey", "HDUS");
		inboxEle.setAttribute("ErrorReason",
				"Insufficient Inventory");
		inboxEle.setAttribute("FlowName",
				"HDChangeWorkList");
		inboxEle.setAttribute(
				"OrderHeaderKey",
				inputOrderEle
						.getAttribute("OrderHeaderKey"));
		inboxEle.setAttribute("Priority", "1");
		inboxEle.setAttribute(
				"ShipNode",
				inputOrderEle.getAttribute("ShipNode"));
		inboxEle.setAttribute("Status",
				"OPEN");
		YFCElement conTemplateEle = inboxEle
				.createChild("ConsolidationTemplate");

		YFCElement conTemplateInboxEle = conTemplateEle
				.createChild("Inbox");

		conTemplateInboxEle.setAttribute(
				"OrderHeaderKey",
				inputOrderEle
						.getAttribute("OrderHeaderKey"));

		// Starts empty; the will call and DS branches replace it when it already has children, so
		// each group starts from a fresh list.
		YFCElement inboxRefListEle = inboxEle
				.createChild("InboxReferencesList");

		// Every OrderLine in the input; each branch below picks the lines it needs from this list
		// by index.
		NodeList backOrderedNodeList = XPathUtil
				.getNodeListUsingCachedXPath(aInputDoc,
						"//OrderLines/OrderLine");
		int backOrderedLineSize = backOrderedNodeList.getLength();
		Element orderLineEle = null;
		Element orderLineExtnEle = null;
		Element item = null;
		Element statusBreakupForBackOrderedQty = null;
		Element backOrderedFrom = null;

		// TreeSet drops duplicate will call numbers and sorts them as strings, so '10' comes
		// before '9'.
		Set<String> willCallLineNo = new TreeSet<String>();

		NodeList orderLineExtn = XPathUtil
				.getNodeListUsingCachedXPath(aInputDoc,
						"//OrderLines/OrderLine/Extn");
		for (int i = 0; i < orderLineExtn.getLength(); i++) {
			Element tempExtn = (Element) orderLineExtn.item(i);

			if (tempExtn.hasAttribute("ExtnWillCallLineNum")
					&& !"".equals(tempExtn
							.getAttribute("ExtnWillCallLineNum"))) {
				willCallLineNo.add(tempExtn
						.getAttribute("ExtnWillCallLineNum"));
			}
		}

		// The branch is chosen from the order, not from the inbox's exception type: any will call
		// number gives WC_250; otherwise product-service associations from getOrderList give
		// DS_250; otherwise a 250 covering all lines.
		if (!willCallLineNo.isEmpty()) {
			Iterator wilCalNoIterator = willCallLineNo.iterator();
			inboxEle.setAttribute("DetailDescription",
					"Insufficient Inventory for the WillCallLine");

			inboxEle.setAttribute("ExceptionType", "WC_250");
			while (wilCalNoIterator.hasNext()) {
				String tempWilCalNo = wilCalNoIterator.next()
						.toString();
				// Other will call numbers have inboxes of their own.
				if (!tempWilCalNo.equals(strInboxOrderLineKey))
					continue;

				// Drops references left by an earlier group so the alert carries only this
				// number's lines; with a duplicate-free set and the equality filter, at most one
				// number reaches this point per call.
				if (inboxRefListEle.hasChildNodes()) {
					inboxRefListEle.getParentElement().removeChild(
							inboxRefListEle);
					inboxRefListEle = inboxEle
							.createChild("InboxReferencesList");
				}
				YFCElement yeleInboxRefernces = inboxRefListEle
						.createChild("InboxReferences");

				// Group-level reference, added without the host-line suffix that createRefElement
				// puts on the per-line references.
				yeleInboxRefernces.setAttribute("Name", "WillCallNo");

				yeleInboxRefernces.setAttribute("ReferenceType", "Text");

				yeleInboxRefernces.setAttribute("Value", tempWilCalNo);

				// The inbox's OrderLineKey holds the will call number, not an order line key; the
				// filter above compares strInboxOrderLineKey against this value on the next
				// change.
				inboxEle.setAttribute("OrderLineKey", tempWilCalNo);

				// Passing true creates the Extn child when it is absent.
				YFCElement inboxExtnEle = inboxEle.getChildElement("Extn", true);
				inboxExtnEle
						.setAttribute("ExtnServiceType", "WC");
				// Scans every order line, but only those with this will call number add
				// references. Extn, StatusBreakupForBackOrderedQty and BackOrderedFrom are read
				// from each line before that test, so every line needs them.
				for (int i = 0; i < backOrderedLineSize; i++) {
					orderLineEle = (Element) backOrderedNodeList
							.item(i);
					orderLineExtnEle = XMLUtil.getChildElement(
							orderLineEle, "Extn");

					item = XMLUtil.getChildElement(orderLineEle,
							"Item");
					statusBreakupForBackOrderedQty = XMLUtil
							.getChildElement(orderLineEle,
									"StatusBreakupForBackOrderedQty");

					backOrderedFrom = XMLUtil.getChildElement(
							statusBreakupForBackOrderedQty,
							"BackOrderedFrom");
					String hostOrderLineRef = orderLineExtnEle
							.getAttribute("ExtnHostOrderLineReference");

					debug(" HDCloseWorkList :method createException : constructing an alert for line "
							+ hostOrderLineRef);

					if (tempWilCalNo.equals(orderLineExtnEle
							.getAttribute("ExtnWillCallLineNum"))) {
						createRefElement(inboxRefListEle,
								"OrderLineKey", "OrderLineKey",
								orderLineEle
										.getAttribute("OrderLineKey"),
								hostOrderLineRef, true);
						createRefElement(inboxRefListEle,
								"ExtnHostOrderReference",
								"ExtnHostOrderReference",
								extnHostOrderRefStr,
								hostOrderLineRef, true);
						createRefElement(inboxRefListEle,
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
								"Consolidate Count", "Consolidate Count",
								strConsolidationValue,
								hostOrderLineRef, true);
						
						
						// ReservedQty when present and non-empty, otherwise BackOrderedQuantity,
						// so each line carries exactly one of the two quantity references.
						if (!XMLUtil.isVoid(backOrderedFrom
								.getAttribute("ReservedQty"))
								&& !backOrderedFrom.getAttribute(
										"ReservedQty").isEmpty()) {
							createRefElement(inboxRefListEle,
									"ReservedQty", "ReservedQty",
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

				}

				HDAlertUtilAPI
						.removePrefixFromExceptionType(changeExceptionInputDoc
								.getDocumentElement());
				
			
				debug(" HDCloseWorkList :method createException : invoking createException api with "
						+ changeExceptionInputDoc);
				
				HDAlertUtilAPI.stampFollowUpDateOnAlertInput(
						changeExceptionInputDoc.getDocumentElement(),
						aEnvironment, aInputDoc);
				
				// ExpirationDays comes from the common code EXP_DAYS_VALUE and is '0' when that is
				// blank; only this will call branch sets it.
				HDTransactionUtil hdUtil = new HDTransactionUtil();
				String strExpDays = hdUtil
						.getCommonCodeValue(aEnvironment,
								"EXP_DAYS_VALUE");
				
				if (!YFCUtils.isVoid(strExpDays)) {
					changeExceptionInputDoc.getDocumentElement()
							.setAttribute("ExpirationDays", strExpDays);
				} else {

					changeExceptionInputDoc.getDocumentElement()
							.setAttribute("ExpirationDays", "0");

				}
				
				// The will call and DS branches send the rebuilt alert to the HDCreateException
				// service; the 250 branch calls the changeException API instead.
				Document exceptiononout = CommonUtil.invokeService(aEnvironment, "HDCreateException", changeExceptionInputDoc.getDocument());

				debug("createException outDoc : "
						+ XMLUtil.getXMLString(exceptiononout));

				// Reorders the returned references: each is detached and stored in a TreeMap by
				// InboxReferenceKey, then appended back in ascending key order, so keys B and A
				// end up as A then B. Two references with the same key would leave only the last
				// one.
				NodeList inboxReferencesNodeList = XPathUtil
						.getNodeListUsingCachedXPath(exceptiononout,
								"//InboxReferencesList/InboxReferences");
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

				// The XPath collected references at any depth, but all of them are put back under
				// the root's own InboxReferencesList child, which must exist.
				Element inboxOutEle = exceptiononout.getDocumentElement();
				Element inboxReferencesListOutEle = XMLUtil
						.getChildElement(inboxOutEle,
								"InboxReferencesList");
				Collection<Element> inboxReferenceValues = inboxReferencesMap
						.values();
				Element inboxReferenceValuesele = null;
				Iterator iterator = inboxReferenceValues.iterator();
				while (iterator.hasNext()) {
					inboxReferenceValuesele = (Element) iterator.next();
					inboxReferencesListOutEle
							.appendChild(inboxReferenceValuesele);
				}

			}
		} else {

			String orderHeaderKey = inputOrderEle.getAttribute("OrderHeaderKey");
			
			//Preparing input document for getOrderList API.
			Document inDocgetOrderDetails = XMLUtil.createDocument("Order");
			inDocgetOrderDetails.getDocumentElement().setAttribute("OrderHeaderKey", orderHeaderKey);
			
			//Preparing template document for getOrderList API.
			Document templateGetOrderDetails = XMLUtil.createDocument("OrderList");
			// The template asks only for the OrderLineKey of each association's service line and
			// product line, which is all the DS branch reads.
			Element eleOrder = XMLUtil.createChild(templateGetOrderDetails.getDocumentElement(), "Order");
			Element eleProductServiceAssocs = XMLUtil.createChild(eleOrder, "ProductServiceAssocs");
			Element eleProductServiceAssoc = XMLUtil.createChild(eleProductServiceAssocs, "ProductServiceAssoc");
			Element eleServiceLine = XMLUtil.createChild(eleProductServiceAssoc, "ServiceLine");
			Element eleProductLine = XMLUtil.createChild(eleProductServiceAssoc, "ProductLine");
			eleServiceLine.setAttribute("OrderLineKey", "");
			eleProductLine.setAttribute("OrderLineKey", "");


			debug("getOrderList inDoc : " + XMLUtil.getXMLString(inDocgetOrderDetails));
			// getOrderList is filtered by OrderHeaderKey; the // XPath below takes the
			// associations of every Order in its result.
			Document docOutGetOrderDetails = CommonUtil.invokeAPI(aEnvironment, templateGetOrderDetails, "getOrderList", inDocgetOrderDetails);

			debug("getOrderList outDoc : "+ XMLUtil.getXMLString(docOutGetOrderDetails));

			NodeList nodeListProductServiceAssoc  = XPathUtil.getXpathNodeList(docOutGetOrderDetails, "//Order/ProductServiceAssocs/ProductServiceAssoc");

			// With no associations there is nothing to group by service line, so the order falls
			// through to the 250 branch, which covers every line.
			if(nodeListProductServiceAssoc.getLength() > 0)
			{
				inboxEle.setAttribute("DetailDescription",
				"Insufficient Inventory DS Level");

				inboxEle.setAttribute("ExceptionType", "DS_250");

				// Sorted, duplicate-free service line keys; a service line tied to several
				// products appears once here and collects all of its products' lines below.
				Set<String> serviceOrderLineKey = new TreeSet<String>();

				for (int i=0; i<nodeListProductServiceAssoc.getLength(); i++)
				{
					serviceOrderLineKey.add(XMLUtil
							.getChildElement((Element)nodeListProductServiceAssoc.item(i), "ServiceLine")
							.getAttribute("OrderLineKey"));
				}

				Iterator serviceLineKeyiterator = serviceOrderLineKey.iterator();

				while (serviceLineKeyiterator.hasNext()) {
					String tempServiceLineKey = serviceLineKeyiterator.next().toString();
					// Other service lines have inboxes of their own.
					if (!tempServiceLineKey.equals(strInboxOrderLineKey))
						continue;
					// The inbox's OrderLineKey becomes the service line key, the value the filter
					// above matches on the next change.
					inboxEle.setAttribute("OrderLineKey", tempServiceLineKey);
					YFCElement inboxEleExtn = inboxEle.getChildElement("Extn", true);
					inboxEleExtn.setAttribute("ExtnServiceType", "DS");

					if (inboxRefListEle.hasChildNodes()) {
						inboxRefListEle.getParentElement().removeChild(
								inboxRefListEle);
						inboxRefListEle = inboxEle
								.createChild("InboxReferencesList");
					}

					// For each association of this service line, the product line key selects the
					// matching order line from the input; a product line missing from the input
					// adds no references.
					for (int i=0; i<nodeListProductServiceAssoc.getLength(); i++)
					{
						Element tempProdServiceAssocs = (Element)nodeListProductServiceAssoc.item(i);
						if(tempServiceLineKey.equals(XMLUtil.getChildElement(tempProdServiceAssocs, "ServiceLine").getAttribute("OrderLineKey")))
						{
							String prodLinekey = XMLUtil.getChildElement(tempProdServiceAssocs, "ProductLine").getAttribute("OrderLineKey");
							for (int j = 0; j < backOrderedLineSize; j++) {
								orderLineEle = (Element) backOrderedNodeList.item(j);
								orderLineExtnEle = XMLUtil.getChildElement(
										orderLineEle, "Extn");

								item = XMLUtil.getChildElement(orderLineEle,
										"Item");
								statusBreakupForBackOrderedQty = XMLUtil
										.getChildElement(orderLineEle,
												"StatusBreakupForBackOrderedQty");

								backOrderedFrom = XMLUtil.getChildElement(
										statusBreakupForBackOrderedQty,
										"BackOrderedFrom");
								String hostOrderLineRef = orderLineExtnEle
										.getAttribute("ExtnHostOrderLineReference");

								debug(" HDCloseWorkList :method createException : constructing an alert for line "
										+ hostOrderLineRef);

								if (prodLinekey.equals(orderLineEle
										.getAttribute("OrderLineKey"))) {
									createRefElement(inboxRefListEle,
											"OrderLineKey", "OrderLineKey",
											orderLineEle
													.getAttribute("OrderLineKey"),
											hostOrderLineRef, true);
									createRefElement(inboxRefListEle,
											"ExtnHostOrderReference",
											"ExtnHostOrderReference",
											extnHostOrderRefStr,
											hostOrderLineRef, true);
									createRefElement(inboxRefListEle,
											"ExtnHostOrderLineReference",
											"ExtnHostOrderLineReference",
											orderLineExtnEle
													.getAttribute("ExtnHostOrderLineReference"),
											hostOrderLineRef, true);
									createRefElement(inboxRefListEle,
											"ItemId", "ItemId", item
													.getAttribute("ItemID"),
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
											"Consolidate Count", "Consolidate Count",
											strConsolidationValue,
											hostOrderLineRef, true);
									
									if (!XMLUtil
											.isVoid(backOrderedFrom
													.getAttribute("ReservedQty"))
											&& !backOrderedFrom.getAttribute(
													"ReservedQty").isEmpty()) {
										createRefElement(inboxRefListEle,
												"ReservedQty", "ReservedQty",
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

							}

						}
					}
					

					// Unlike the will call branch, no ExpirationDays is set before this call.
					HDAlertUtilAPI
							.removePrefixFromExceptionType(changeExceptionInputDoc
									.getDocumentElement());
					debug(" HDCloseWorkList :method createException : invoking createException api with "
							+ changeExceptionInputDoc);
					HDAlertUtilAPI.stampFollowUpDateOnAlertInput(
							changeExceptionInputDoc.getDocumentElement(),
							aEnvironment, aInputDoc);
					
					
					debug("createException indoc "+XMLUtil.getXMLString(changeExceptionInputDoc.getDocument()));
					
					Document exceptiononout = CommonUtil.invokeService(aEnvironment, "HDCreateException", changeExceptionInputDoc.getDocument());

					debug("createException outdoc "+XMLUtil.getXMLString(exceptiononout));

					// Same reordering by InboxReferenceKey as in the will call branch.
					NodeList inboxReferencesNodeList = XPathUtil
							.getNodeListUsingCachedXPath(exceptiononout,
									"//InboxReferencesList/InboxReferences");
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

					Element inboxOutEle = exceptiononout.getDocumentElement();
					Element inboxReferencesListOutEle = XMLUtil
							.getChildElement(inboxOutEle,
									"InboxReferencesList");
					Collection<Element> inboxReferenceValues = inboxReferencesMap
							.values();
					Element inboxReferenceValuesele = null;
					Iterator iterator = inboxReferenceValues.iterator();
					while (iterator.hasNext()) {
						inboxReferenceValuesele = (Element) iterator.next();
						inboxReferencesListOutEle
								.appendChild(inboxReferenceValuesele);
					}

			
				}
			}
			else 
			{
				// Every order line goes into one alert. ExceptionType and DetailDescription are
				// set to the same values on each pass, and they stay unset when the input has no
				// lines.
				for (int i = 0; i < backOrderedLineSize; i++) {
					inboxEle.setAttribute("DetailDescription",
					"Insufficient Inventory");

					inboxEle.setAttribute("ExceptionType", "250");

					orderLineEle = (Element) backOrderedNodeList.item(i);
					orderLineExtnEle = XMLUtil.getChildElement(
							orderLineEle, "Extn");

					item = XMLUtil.getChildElement(orderLineEle,
							"Item");
					statusBreakupForBackOrderedQty = XMLUtil
							.getChildElement(orderLineEle,
									"StatusBreakupForBackOrderedQty");

					backOrderedFrom = XMLUtil.getChildElement(
							statusBreakupForBackOrderedQty,
							"BackOrderedFrom");
					String hostOrderLineRef = orderLineExtnEle
							.getAttribute("ExtnHostOrderLineReference");

					debug(" HDCloseWorkList :method createException : constructing an alert for line "
							+ hostOrderLineRef);

					// All line references share one list and are told apart only by their
					// _hostOrderLineRef suffix, so two lines with the same host reference produce
					// duplicate names.
					createRefElement(inboxRefListEle, "OrderLineKey",
							"OrderLineKey", orderLineEle
									.getAttribute("OrderLineKey"),
							hostOrderLineRef, true);
					createRefElement(inboxRefListEle,
							"ExtnHostOrderReference",
							"ExtnHostOrderReference",
							extnHostOrderRefStr, hostOrderLineRef,
							true);
					createRefElement(inboxRefListEle,
							"ExtnHostOrderLineReference",
							"ExtnHostOrderLineReference",
							orderLineExtnEle
									.getAttribute("ExtnHostOrderLineReference"),
							hostOrderLineRef, true);
					createRefElement(inboxRefListEle, "ItemId",
							"ItemId", item.getAttribute("ItemID"),
							hostOrderLineRef, true);
					createRefElement(inboxRefListEle,
							"ProductClass", "ProductClass", item
									.getAttribute("ProductClass"),
							hostOrderLineRef, true);
					createRefElement(inboxRefListEle,
							"UnitOfMeasure", "UnitOfMeasure", item
									.getAttribute("UnitOfMeasure"),
							hostOrderLineRef, true);
					createRefElement(inboxRefListEle, "OrderedQty",
							"OrderedQty", orderLineEle
									.getAttribute("OrderedQty"),
							hostOrderLineRef, true);
					createRefElement(inboxRefListEle, "Consolidate Count",
							"Consolidate Count", strConsolidationValue,
							hostOrderLineRef, true);
					if (!XMLUtil.isVoid(backOrderedFrom
							.getAttribute("ReservedQty"))
							&& !backOrderedFrom.getAttribute(
									"ReservedQty").isEmpty()) {
						createRefElement(inboxRefListEle,
								"ReservedQty", "ReservedQty",
								backOrderedFrom
										.getAttribute("ReservedQty"),
								hostOrderLineRef, true);
					} else {

						createRefElement(inboxRefListEle,
								"BackOrderedQuantity",
								"BackOrderedQuantity",
								backOrderedFrom
										.getAttribute("BackOrderedQuantity"),
								hostOrderLineRef, true);
					}

				}
				HDAlertUtilAPI
				.removePrefixFromExceptionType(changeExceptionInputDoc
						.getDocumentElement());
				debug(" HDCloseWorkList :method createException : invoking createException api with "
						+ changeExceptionInputDoc);
				HDAlertUtilAPI.stampFollowUpDateOnAlertInput(
						changeExceptionInputDoc.getDocumentElement(),
						aEnvironment, aInputDoc);
				
				


				// Calls the changeException API directly rather than the HDCreateException
				// service, and no ExpirationDays is set.
				Document exceptiononout = CommonUtil
						.invokeAPI(aEnvironment,"changeException", changeExceptionInputDoc.getDocument());

				debug("createException outdoc "+XMLUtil.getXMLString(exceptiononout));

				// Same reordering by InboxReferenceKey as in the other two branches.
				NodeList inboxReferencesNodeList = XPathUtil
						.getNodeListUsingCachedXPath(exceptiononout,
								"//InboxReferencesList/InboxReferences");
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

				Element inboxOutEle = exceptiononout.getDocumentElement();
				Element inboxReferencesListOutEle = XMLUtil
						.getChildElement(inboxOutEle,
								"InboxReferencesList");
				Collection<Element> inboxReferenceValues = inboxReferencesMap
						.values();
				Element inboxReferenceValuesele = null;
				Iterator iterator = inboxReferenceValues.iterator();
				while (iterator.hasNext()) {
					inboxReferenceValuesele = (Element) iterator.next();
					inboxReferencesListOutEle
							.appendChild(inboxReferenceValuesele);
				}
			}

		}
		mLogger.endTimer("changeException - End");
	}

	/**
	 * Appends one InboxReferences child with ReferenceType set to reftype; when
	 * isAttachHostOrderLineRef is true the name gets '_' plus the host reference, so OrderedQty
	 * with L7 gives 'OrderedQty_L7'. Every caller here passes true and the same string for name
	 * and reftype.
	 */
	private void createRefElement(YFCElement inboxRefListEle, String name,
			String reftype, String value, String hostOrderLineRef,
			boolean isAttachHostOrderLineRef) {
		
		mLogger.beginTimer("createRefElement - Start");
		debug(" HDCloseWorkList :method createRefElement : Creating inbox reference for "
				+ name + " having line reference " + hostOrderLineRef);
		YFCElement inboxRefEle = inboxRefListEle
				.createChild("InboxReferences");
		if (isAttachHostOrderLineRef) {
			inboxRefEle.setAttribute("Name", name + "_" + hostOrderLineRef);
		} else {
			inboxRefEle.setAttribute("Name", name);
		}

		inboxRefEle.setAttribute("ReferenceType", reftype);
		inboxRefEle.setAttribute("Value", value);
		
		mLogger.endTimer("createRefElement - End");
	}

	/**
	 * Logs only if debug was enabled when the class loaded; the caller has already built the
	 * message string either way.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
