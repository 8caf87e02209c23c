/*
 * Raises and closes work-order alerts (inbox exceptions) from incoming XML documents.
 * raiseException reads the exception type, queue, work order key, order keys and host order
 * reference from a WorkOrder document. It picks an alert level, builds the alert input with
 * getCreateExceptionInput, and sends it to the HDCreateException service. closeAlert finds active
 * alerts by type, queue and work order key through getExceptionList, and resolveException closes
 * each one. closeWorkOrderWL fetches the OPEN alerts of a work order and resolves only those whose
 * type passes checkIfCriteriaMatches. The methods share no state except the static logger and the
 * debug flag.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDWorkOrderPublishWorkList extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDWorkOrderPublishWorkList.class);
	/**
	 * Read once when the class loads, so debug() does not see a log-level change made at runtime.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Raises an alert for the work order through the HDCreateException service.
	 *
	 * @param aEnvironment
	 * @param aInDoc
	 * @return output of the HDCreateException service, or null when no alert
	 *         was raised
	 * @throws Exception
	 */
	public Document raiseException(YFSEnvironment aEnvironment, Document aInDoc) throws Exception {
		this.debug("raiseException Method starts");
		debug("raiseException inDoc : " + aInDoc);
		String aExceptionType = null;
		String aQueue = null;
		String aOrderHeaderKey = null;
		String aOrderLineKey = null;
		String aHostOrderRef = null;
		String aWorkOrderKey = null;
		String aSONo = null;
		Document opDoc = null;

		Element eleRoot = aInDoc.getDocumentElement();
		if (!YFCElement.isVoid(eleRoot)) {
			aExceptionType = XMLUtil.getAttribute(eleRoot, "ExceptionType");
			aQueue = XMLUtil.getAttribute(eleRoot, "QueueId");
			aWorkOrderKey = XMLUtil.getAttribute(eleRoot, "WorkOrderKey");
		}

		// Keys on the work order service line take priority; the Order and OrderLine elements are
		// only a fallback.
		Element eleWorkOrderServiceLine = (Element) XPathUtil.getXpathNode(aInDoc,
				"/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine");
		if (!YFCElement.isVoid(eleWorkOrderServiceLine)) {
			aOrderHeaderKey = eleWorkOrderServiceLine.getAttribute("OrderHeaderKey");
			aOrderLineKey = eleWorkOrderServiceLine.getAttribute("OrderLineKey");
		}

		// The fallback runs when either key is missing and replaces both, so the header key and
		// line key always come from the same source.
		if (YFCCommon.isStringVoid(aOrderHeaderKey) || YFCCommon.isStringVoid(aOrderLineKey)) {
			aOrderHeaderKey = ((Element) eleRoot.getElementsByTagName("Order").item(0)).getAttribute("OrderHeaderKey");
			Element eleFirstOrderLine = (Element) eleRoot.getElementsByTagName("OrderLine").item(0);
			// A document with no OrderLine element leaves the line key null, which
			// getCreateExceptionInput still writes into the alert.
			aOrderLineKey = eleFirstOrderLine == null ? null : eleFirstOrderLine.getAttribute("OrderLineKey");
		}
		// The order number is always read from the first Order element, so an input without an
		// Order element fails here even when both keys came from the service line.
		aSONo = ((Element) eleRoot.getElementsByTagName("Order").item(0)).getAttribute("OrderNo");

		Element eleWorkOrderExtn = (Element) XPathUtil.getXpathNode(aInDoc, "/WorkOrder/Extn");
		if (!YFCElement.isVoid(eleWorkOrderExtn)) {
			aHostOrderRef = eleWorkOrderExtn.getAttribute("ExtnHostOrderReference");
		}

		// the first two characters of the exception type give the line type (ME / IN)
		String strLineType = null;
		if (!YFCCommon.isStringVoid(aExceptionType)) {
			// A non-empty type must have at least two characters. For example, "ME_175" gives
			// "ME", while "925" gives "92", which matches no prefix and is caught by the explicit
			// code list instead.
			strLineType = aExceptionType.substring(0, 2);
		}

		String strExtnAltertLevel = null;
		// The branches are tested in order, so MEASURE wins. "326" maps to MEASURE, "327" to
		// INSTALL, and any type that matches no branch leaves the level null, so no level
		// attribute is written.
		if ((!YFCCommon.isStringVoid(strLineType) && "ME".equals(strLineType))
				|| (!YFCCommon.isStringVoid(aExceptionType) && "326".equals(aExceptionType))) {
			strExtnAltertLevel = "MEASURE";
		} else if ((!YFCCommon.isStringVoid(strLineType) && "IN".equals(strLineType))
				|| (!YFCCommon.isStringVoid(aExceptionType) && ("925".equals(aExceptionType)
						|| "935".equals(aExceptionType)
						|| "800".equals(aExceptionType)
						|| "327".equals(aExceptionType)))) {
			strExtnAltertLevel = "INSTALL";
		} else if (aQueue.equals("HD_FETCHWORKLIST_NOREQSHIPDATE") && "NO_DELIVERY_DATE".equals(aExceptionType)) {
			strExtnAltertLevel = "DELIVERY";
		}

		// No alert is raised without an exception type; in that case the method returns null.
		if (!YFCCommon.isStringVoid(aExceptionType)) {
			YFCDocument createExceptionInputDoc = getCreateExceptionInput(aExceptionType, aQueue, aOrderHeaderKey,
					aOrderLineKey, aHostOrderRef, aSONo, aWorkOrderKey, strExtnAltertLevel);
			if (!YFCDocument.isVoid(createExceptionInputDoc)) {
				// Both helpers change the built document in place before ExpirationDays is stamped
				// and the service is called.
				HDAlertUtilAPI.removePrefixFromExceptionType(createExceptionInputDoc.getDocumentElement());
				HDAlertUtilAPI.stampFollowUpDateOnAlertInput(createExceptionInputDoc.getDocumentElement(), aEnvironment,
						aInDoc);
				HDTransactionUtil hdUtil = new HDTransactionUtil();
				// The expiration days come from the EXP_DAYS_VALUE common code; an empty value
				// defaults to "0".
				String strExpDays = hdUtil.getCommonCodeValue(aEnvironment, "EXP_DAYS_VALUE");
				if (!YFCUtils.isVoid(strExpDays)) {
					createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", strExpDays);
				} else {
					createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", "0");
				}
				this.debug("createException inDoc : " + createExceptionInputDoc);

				opDoc = CommonUtil.invokeService(aEnvironment, "HDCreateException",
						createExceptionInputDoc.getDocument());
			}
		}
		this.debug("raiseException Method Ends");
		return opDoc;

	}

	public Document closeAlert(YFSEnvironment aEnvironment, Document aInDoc) throws Exception {
		this.debug("closeAlert Method starts");
		this.debug("closeAlert inDoc : " + aInDoc);
		// Prints the full input XML on every call, whether or not debug logging is enabled.
		System.out.println("closeAlert inDoc : " + XMLUtil.getXMLString(aInDoc));
		String aExceptionType = null;
		String aQueue = "";
		String aWorkOrderKey = null;
		// Never assigned, so getExceptionList gets a null status and matches active alerts of any
		// status.
		String aStatus = null;

		Element eleRoot = aInDoc.getDocumentElement();
		if (!YFCElement.isVoid(eleRoot)) {
			aExceptionType = XMLUtil.getAttribute(eleRoot, "ExceptionType");
			aQueue = XMLUtil.getAttribute(eleRoot, "QueueId");
			aWorkOrderKey = XMLUtil.getAttribute(eleRoot, "WorkOrderKey");

			// Only runs when the root element exists; the input document is returned unchanged
			// either way.
			resolveException(aEnvironment, aStatus, aExceptionType, aQueue, aWorkOrderKey);
		}

		this.debug("closeAlert Method Ends");
		return aInDoc;

	}

	/**
	 * This method will create an input for the getExceptionListForOrder API
	 * to fetch the active exception list
	 * @param aEnvironment
	 * @param aStatus
	 * @param aExceptionType
	 * @param aQueue
	 * @param aWorkOrderKey
	 * @return
	 * @throws Exception
	 */
	public Document getExceptionList(YFSEnvironment aEnvironment, String aStatus, String aExceptionType, String aQueue,
			String aWorkOrderKey) throws Exception {

		this.debug("getExceptionList Method starts");

		YFCDocument getExceptionListInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement getExceptionListInputEle = getExceptionListInputDoc.getDocumentElement();
		getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
		if (!YFCCommon.isStringVoid(aStatus)) {
			getExceptionListInputEle.setAttribute("Status", aStatus);
		}
		// The search uses the type as transformed by HDAlertUtilAPI, not the raw ExceptionType
		// from the input.
		String strModifiedExcType=new HDAlertUtilAPI().getModifiedExcType(aExceptionType);
		getExceptionListInputEle.setAttribute("ExceptionType", strModifiedExcType);
		if (!YFCCommon.isStringVoid(aQueue)) {
			getExceptionListInputEle.setAttribute("QueueId", aQueue);
		}

		// Always set, even when the key is null, so the work order key always narrows the search.
		getExceptionListInputEle.setAttribute("WorkOrderKey", aWorkOrderKey);

		this.debug("getExceptionListforOrder inDoc : " + getExceptionListInputDoc);

		// The output template controls which Inbox attributes come back; the callers read InboxKey
		// and ExceptionType from /InboxList/Inbox.
		Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getExceptionListForOrder_Recall.xml",
				"getExceptionListForOrder", getExceptionListInputDoc.getDocument());

		this.debug("getExceptionList Method Ends");
		return getExceptionListOpDoc;

	}

	/**
	 * this method is used to resolve the matching alerts and close them
	 *
	 * @param aEnvironment
	 * @param aStatus
	 * @param aExceptionType
	 * @param aQueue
	 * @param aWorkOrderKey
	 * @throws Exception
	 */
	private void resolveException(YFSEnvironment aEnvironment, String aStatus, String aExceptionType, String aQueue,
			String aWorkOrderKey) throws Exception {
		this.debug("---- resolveException Start ---- ");
		// Each matching inbox record is resolved with its own API call. An exception from any call
		// propagates and leaves the remaining records in this list unresolved.
		Document getExceptionListOpDoc = getExceptionList(aEnvironment, aStatus, aExceptionType, aQueue, aWorkOrderKey);

		if (!YFCDocument.isVoid(getExceptionListOpDoc)) {
			NodeList ndListInbox = XPathUtil.getXpathNodeList(getExceptionListOpDoc, "/InboxList/Inbox");
			if (!YFCElement.isVoid(ndListInbox)) {
				for (int i = 0; i < ndListInbox.getLength(); i++) {
					Element eleInbox = (Element) ndListInbox.item(i);
					String aInboxKey = eleInbox.getAttribute("InboxKey");

					YFCDocument resolveExceptionInputDoc = YFCDocument.createDocument("ResolutionDetails");
					YFCElement resolveExceptionInputEle = resolveExceptionInputDoc.getDocumentElement();
					YFCElement yeleInbox = resolveExceptionInputEle.createChild("Inbox");
					yeleInbox.setAttribute("InboxKey", aInboxKey);
					this.debug("resolveException inDoc : " + resolveExceptionInputDoc);
					CommonUtil.invokeAPI(aEnvironment, "resolveException", resolveExceptionInputDoc.getDocument());

				}
			}
		}
		this.debug("---- resolveException Ends ---- ");
	}

	/**
	 * Builds an active, unconsolidated Inbox input. The ConsolidationTemplate repeats the type and
	 * order keys, and Extn carries the alert level and host reference only when they are
	 * non-empty.
	 */
	public YFCDocument getCreateExceptionInput(String aExceptionType, String aQueue, String aOrderHeaderKey,
			String aOrderLineKey, String aHostOrderRef, String sONo, String aWorkOrderKey, String strExtnAltertLevel) {
		this.debug("---- getCreateExceptionInput Start ---- ");
		YFCDocument createExceptionInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement createExceptionInputEle = createExceptionInputDoc.getDocumentElement();
		createExceptionInputEle.setAttribute("ActiveFlag", "Y");
		createExceptionInputEle.setAttribute("Consolidate", "N");
		createExceptionInputEle.setAttribute("ExceptionType", aExceptionType);
		createExceptionInputEle.setAttribute("QueueId", aQueue);
		createExceptionInputEle.setAttribute("OrderHeaderKey", aOrderHeaderKey);
		createExceptionInputEle.setAttribute("OrderLineKey", aOrderLineKey);
		createExceptionInputEle.setAttribute("WorkOrderKey", aWorkOrderKey);

		YFCElement yeleInboxExtn = createExceptionInputEle.createChild("Extn");
		if (!YFCCommon.isStringVoid(strExtnAltertLevel)) {
			yeleInboxExtn.setAttribute("ExtnAlertTransLevelType", strExtnAltertLevel);
		}
		if (!YFCCommon.isStringVoid(aHostOrderRef)) {
			yeleInboxExtn.setAttribute("ExtnCustomWORef", aHostOrderRef);
		}

		YFCElement yeleConsolidationTemplate = createExceptionInputEle.createChild("ConsolidationTemplate");
		YFCElement yeleInbox = yeleConsolidationTemplate.createChild("Inbox");
		yeleInbox.setAttribute("ExceptionType", aExceptionType);
		yeleInbox.setAttribute("OrderHeaderKey", aOrderHeaderKey);
		yeleInbox.setAttribute("OrderLineKey", aOrderLineKey);
		if (!YFCCommon.isStringVoid(sONo)) {
			yeleInbox.setAttribute("OrderNo", sONo);
		}
		YFCElement yeleInboxRefsList = createExceptionInputEle.createChild("InboxReferencesList");
		YFCElement yeleInboxRefernces = yeleInboxRefsList.createChild("InboxReferences");
		yeleInboxRefernces.setAttribute("Name", "HostOrderReference");
		yeleInboxRefernces.setAttribute("ReferenceType", "Text");
		// The HostOrderReference entry is always added, even when the reference is null. With a
		// header key and a work order key also present, the list holds three references.
		yeleInboxRefernces.setAttribute("Value", aHostOrderRef);

		if (!YFCCommon.isStringVoid(aOrderHeaderKey)) {
			yeleInboxRefernces = yeleInboxRefsList.createChild("InboxReferences");
			yeleInboxRefernces.setAttribute("Name", "OrderHeaderKey");
			yeleInboxRefernces.setAttribute("ReferenceType", "Text");
			yeleInboxRefernces.setAttribute("Value", aOrderHeaderKey);
		}
		if (!YFCCommon.isStringVoid(aWorkOrderKey)) {
			yeleInboxRefernces = yeleInboxRefsList.createChild("InboxReferences");
			yeleInboxRefernces.setAttribute("Name", "WorkOrderKey");
			yeleInboxRefernces.setAttribute("ReferenceType", "Text");
			yeleInboxRefernces.setAttribute("Value", aWorkOrderKey);
		}

		this.debug("---- getCreateExceptionInput Ends ---- ");
		return createExceptionInputDoc;
	}

	/**
	 * @param aEnvironment
	 * @param aInDoc
	 * @return this function resolves the open alerts of the work order whose
	 *         exception type matches checkIfCriteriaMatches
	 * @throws Exception
	 */

	public Document closeWorkOrderWL(YFSEnvironment aEnvironment, Document aInDoc) throws Exception {

		this.debug("closeWorkOrderWL Method starts");
		this.debug("closeWorkOrderWL inDoc : " + aInDoc);
		String aWorkOrderKey = null;
		Element eleOrder = null;
		String strOrderHeaderKey = null;
		boolean isResolveException = false;

		Element eleRoot = aInDoc.getDocumentElement();
		// The order is looked up as WorkOrder/OrderLine/Order; the child is fetched before the
		// root is checked for void.
		Element eleOrderLine = XMLUtil.getChildElement(eleRoot, "OrderLine");
		if (!YFCElement.isVoid(eleRoot)) {
			aWorkOrderKey = XMLUtil.getAttribute(eleRoot, "WorkOrderKey");
			eleOrder = XMLUtil.getChildElement(eleOrderLine, "Order");
		}

		if (!YFCElement.isVoid(eleOrder)) {
			strOrderHeaderKey = eleOrder.getAttribute("OrderHeaderKey");
		}

		YFCDocument getExceptionListInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement getExceptionListInputEle = getExceptionListInputDoc.getDocumentElement();
		getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
		// Unlike getExceptionList, this search is fixed to OPEN alerts, and it adds the order
		// header key only when one is found.
		getExceptionListInputEle.setAttribute("Status", "OPEN");

		if (!YFCCommon.isStringVoid(strOrderHeaderKey)) {
			getExceptionListInputEle.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		}

		getExceptionListInputEle.setAttribute("WorkOrderKey", aWorkOrderKey);

		this.debug("getExceptionListforOrder inDoc : " + getExceptionListInputDoc);
		Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getExceptionListForOrder_Recall.xml",
				"getExceptionListForOrder", getExceptionListInputDoc.getDocument());

		if (!YFCDocument.isVoid(getExceptionListOpDoc)) {
			NodeList ndListInbox = XPathUtil.getXpathNodeList(getExceptionListOpDoc, "/InboxList/Inbox");
			if (!YFCElement.isVoid(ndListInbox)) {
				for (int i = 0; i < ndListInbox.getLength(); i++) {
					Element eleInbox = (Element) ndListInbox.item(i);
					// Reassigned for every inbox record, so each record is judged only on its own
					// exception type.
					isResolveException = checkIfCriteriaMatches(aEnvironment, eleInbox);
					if (isResolveException) {
						String aInboxKey = eleInbox.getAttribute("InboxKey");
						YFCDocument resolveExceptionInputDoc = YFCDocument.createDocument("ResolutionDetails");
						YFCElement resolveExceptionInputEle = resolveExceptionInputDoc.getDocumentElement();
						YFCElement yeleInbox = resolveExceptionInputEle.createChild("Inbox");
						yeleInbox.setAttribute("InboxKey", aInboxKey);
						this.debug("resolveException inDoc : " + resolveExceptionInputDoc);
						CommonUtil.invokeAPI(aEnvironment, "resolveException", resolveExceptionInputDoc.getDocument());
					}
				}
			}
		}

		this.debug("closeWorkOrderWL Method Ends");
		return aInDoc;
	}

	public boolean checkIfCriteriaMatches(YFSEnvironment env, Element eleInbox) throws Exception {
		String strExceptionType = eleInbox.getAttribute("ExceptionType");
		// Returns true for eleven exact type strings. Some of them keep the ME_/IN_ prefix
		// ("ME_328") and others are bare codes ("360"). The comparisons after the first are
		// null-safe because equals is called on the literals.
		if ((!YFCCommon.isStringVoid(strExceptionType) && "360".equals(strExceptionType))
				|| "ME_328".equals(strExceptionType) || "351".equals(strExceptionType) 
				|| "IN_328".equals(strExceptionType) || "352".equals(strExceptionType) 
				|| "327".equals(strExceptionType) || "370".equals(strExceptionType) 
				|| "326".equals(strExceptionType) || "NO_DELIVERY_DATE".equals(strExceptionType) 
				|| "ME_175".equals(strExceptionType) || "IN_175".equals(strExceptionType)) {

			return true;
		}
		return false;
	}

	/**
	 * All of the class's debug output goes through this check of the flag cached at class load.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}


}
