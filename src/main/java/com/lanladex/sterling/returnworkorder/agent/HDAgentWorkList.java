/*
 * Creates an Inbox exception when a work order enters a work list, and resolves it again when the
 * entry is closed. createWorkList reads the work order attributes and the first service line's
 * OrderHeaderKey, then builds the exception input in getCreateExceptionInput. It strips the type
 * prefix, sets ExpirationDays and invokes the HDCreateException service. closeWorkList gathers the
 * same identifiers, and resolveException uses getExceptionList to find an active exception to
 * resolve by its InboxKey. Apart from the static logger, no state is shared between calls.
 */
package com.lanladex.sterling.returnworkorder.agent;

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
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Calendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Creates Inbox exceptions for work orders and resolves the matching
 * active exception when the work list entry is closed.
 */
public class HDAgentWorkList extends HDBaseCustomAPI {
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDAgentWorkList.class);
	/**
	 * Read once when the class loads, so a later change to the log level does not change what
	 * debug() writes.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	
	/**
	 * Returns null when the root element is void; otherwise returns whatever HDCreateException
	 * returns.
	 */
	public Document createWorkList(YFSEnvironment aEnvironment, Document aInDocument) throws Exception{
		
		debug("CreateWorkList method starts");
		debug("raiseException inDoc : "+aInDocument);
		
	
	String exceptionType = null;
	String queueId = null;
	String orderHeaderKey = null;
	String workOrderKey = null;
	String workOrderNo = null;
	String custom = null;
	Document outPutDoc = null;
	
	Element eleInDocElement = aInDocument.getDocumentElement();
	if (!YFCElement.isVoid(eleInDocElement)) {
		
		exceptionType = XMLUtil.getAttribute(eleInDocElement, "ExceptionType");
		queueId = XMLUtil.getAttribute(eleInDocElement, "QueueId");
		workOrderKey = XMLUtil.getAttribute(eleInDocElement, "WorkOrderKey");
		workOrderNo = XMLUtil.getAttribute(eleInDocElement, "WorkOrderNo");
		
		// DOM getAttribute returns an empty string for a missing attribute, so a missing flag
		// yields "N". The comparison ignores case, so "custom" also yields "Y".
		if (eleInDocElement.getAttribute("Custom").equalsIgnoreCase("Custom")) {
			custom = "Y";
		}else{
			custom = "N";
		}
		
		
		// Only the first matching service line is read; without one, orderHeaderKey stays null and
		// is passed on as null.
		Element eleWorkOrderServiceLine = (Element) XPathUtil.getXpathNode(
				aInDocument, "/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine");
		if (!YFCElement.isVoid(eleWorkOrderServiceLine)) {
			orderHeaderKey = eleWorkOrderServiceLine.getAttribute("OrderHeaderKey");
		}
		
		// Arguments go in the order number-then-key, matching the parameter order of
		// getCreateExceptionInput.
		YFCDocument createExceptionInputDoc = getCreateExceptionInput(
				aEnvironment, exceptionType, queueId, orderHeaderKey,
				workOrderNo, workOrderKey, custom);
		
		if (!YFCDocument.isVoid(createExceptionInputDoc)) {
			// Remove the custom Prefix
			HDAlertUtilAPI.removePrefixFromExceptionType(createExceptionInputDoc.getDocumentElement());
			HDTransactionUtil hdUtil = new HDTransactionUtil();		

			// Expiration days come from the EXP_DAYS_VALUE common code; a blank or missing value
			// falls back to "0".
			String strExpDays = hdUtil.getCommonCodeValue(aEnvironment,"EXP_DAYS_VALUE");

			if (!YFCUtils.isVoid(strExpDays)) {
				
				createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", strExpDays);
			}
			else {
				createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", "0");
				
			}
			
			debug("createException inDoc : "+createExceptionInputDoc);
			outPutDoc = CommonUtil.invokeService(aEnvironment,
					"HDCreateException", createExceptionInputDoc.getDocument());
		}
		
	}
			
	debug("CreateWorkList method Ends");
	return outPutDoc;

		
	}
	
	
	/**
	 * Returns the input document unchanged; the only effect is resolving a matching active
	 * exception, if one exists.
	 */
	public Document closeWorkList(YFSEnvironment aEnvironment, Document aInDocument) throws Exception{
		debug("CloseWorkList Method Starts");
		debug("closeAlert inDoc : "+aInDocument);
		
		String aExceptionType = null;
		String aQueue = null;
		String aWorkOrderKey = null;
		String aWorkOrderNo = null;
		String aOrderHeaderKey = null;
		
		Element eleRoot = aInDocument.getDocumentElement();
		if (!YFCElement.isVoid(eleRoot))
		{
			aExceptionType = XMLUtil.getAttribute(eleRoot, "ExceptionType");
			aQueue = XMLUtil.getAttribute(eleRoot, "QueueId");
			// Related* attributes take precedence; the plain WorkOrderKey and WorkOrderNo are read
			// only when the related ones are blank.
			aWorkOrderKey = XMLUtil.getAttribute(eleRoot, "RelatedWorkOrderKey");
			if(YFCCommon.isStringVoid(aWorkOrderKey))
				aWorkOrderKey = XMLUtil.getAttribute(eleRoot, "WorkOrderKey");
			aWorkOrderNo = XMLUtil.getAttribute(eleRoot, "RelatedWorkOrderNo");
			if(YFCCommon.isStringVoid(aWorkOrderNo))
				aWorkOrderNo = XMLUtil.getAttribute(eleRoot, "WorkOrderNo");
			aOrderHeaderKey = XMLUtil.getAttribute(eleRoot, "OrderHeaderKey");

			resolveException(aEnvironment,aExceptionType,aQueue,aOrderHeaderKey,aWorkOrderKey,aWorkOrderNo);

		}

		debug("CloseWorkList Method Ends");
		return aInDocument;
		
	}


	
	/**
	 * Builds the Inbox input for exception creation: header attributes, an Extn child, a
	 * ConsolidationTemplate and InboxReferencesList entries. It also calls HDGetCustomWOList to
	 * classify the work order.
	 */
	private YFCDocument getCreateExceptionInput(YFSEnvironment aEnvironment,
			String aExceptionType, String aQueueID, String aOrderHeaderKey,
			String aWorkOrderNo, String aWorkOrderKey,String custom) throws Exception {
		debug("getCreateExceptionInput Method Starts");
		String strExtnAltertLevel = null;

		// Follow-up date is now plus two calendar days; Calendar rolls past month ends, so the
		// last day of a month becomes the second day of the next.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 2);					
		YFCDate d = new YFCDate(c.getTimeInMillis());					
		String followUpDate = d.getString();
		
		// aExceptionType must be non-null because equals is called on it. Only these three types
		// set the alert level; any other type leaves it null.
		if (aExceptionType.equals("PENDING_DELIVERY_CONFIRMATION")||aExceptionType.equals("PENDING_APPROVAL")
				||aExceptionType.equals("PENDING_DELIVERY_LOAD")) {
			strExtnAltertLevel = "DELIVERY";
		}

		boolean isCustomWO = false;
		Document docInGetWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleInWOList = docInGetWOList.getDocumentElement();
		eleInWOList.setAttribute("RelatedWorkOrderNo", aWorkOrderNo);
		Document docOutGetWOList = null;

		// Looks the work order number up as a RelatedWorkOrderNo; any child node under the result
		// root marks the work order as custom.
		docOutGetWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList",
				docInGetWOList);
		Element eleOutGetWOList = docOutGetWOList.getDocumentElement();

		if (null != eleOutGetWOList && eleOutGetWOList.hasChildNodes()) {
			isCustomWO = true;
		} else if (null != eleOutGetWOList
				&& !eleOutGetWOList.hasChildNodes()) {
			isCustomWO = false;
		}
		
		YFCDocument createExceptionInputDoc = YFCDocument
				.createDocument("Inbox");
		YFCElement createExceptionInputEle = createExceptionInputDoc
				.getDocumentElement();
		// With Consolidate set, the attributes in the ConsolidationTemplate below (type, order
		// header, work order key and number) are used to match an existing exception.
		createExceptionInputEle.setAttribute("ActiveFlag", "Y");
		createExceptionInputEle.setAttribute("Consolidate", "Y");
		createExceptionInputEle.setAttribute("ExceptionType", aExceptionType);
		
		createExceptionInputEle.setAttribute("QueueId", aQueueID);
		createExceptionInputEle.setAttribute("OrderHeaderKey", aOrderHeaderKey);
		createExceptionInputEle.setAttribute("WorkOrderNo", aWorkOrderNo);
		createExceptionInputEle.setAttribute("WorkOrderKey", aWorkOrderKey);
		createExceptionInputEle.setAttribute("FollowupDate", followUpDate.toString());

		// Inbox Extn
		
		YFCElement eleInboxExtn = createExceptionInputEle.createChild("Extn");
		eleInboxExtn.setAttribute("ExtnAlertTransLevelType", strExtnAltertLevel);
		// "C" marks a work order found by the lookup above, "O" any other. This is independent of
		// the Y/N custom flag taken from the input.
		if (isCustomWO) {
			eleInboxExtn.setAttribute("ExtnWorkOrderType", "C");
		} else {
			eleInboxExtn.setAttribute("ExtnWorkOrderType", "O");
		}

		
		YFCElement yeleConsolidationTemplate = createExceptionInputEle.createChild("ConsolidationTemplate");
		YFCElement yeleInbox = yeleConsolidationTemplate.createChild("Inbox");
		yeleInbox.setAttribute("ExceptionType", aExceptionType);
		yeleInbox.setAttribute("OrderHeaderKey", aOrderHeaderKey);
		yeleInbox.setAttribute("WorkOrderKey", aWorkOrderKey);
		yeleInbox.setAttribute("WorkOrderNo", aWorkOrderNo);
		
		// Key and number references are added only when non-blank, so the list holds one to three
		// entries. CustomWorkOrder is always present.
		YFCElement yeleInboxRefsList = createExceptionInputEle.createChild("InboxReferencesList");
		if (!YFCCommon.isStringVoid(aWorkOrderNo))
		{
			YFCElement yeleInboxRefernces = yeleInboxRefsList.createChild("InboxReferences");
			yeleInboxRefernces.setAttribute("Name", "WorkOrderNo");
			yeleInboxRefernces.setAttribute("ReferenceType", "Text");
			yeleInboxRefernces.setAttribute("Value", aWorkOrderNo);
		}
		if (!YFCCommon.isStringVoid(aWorkOrderKey))
		{
			YFCElement yeleInboxRefernces = yeleInboxRefsList.createChild("InboxReferences");
			yeleInboxRefernces.setAttribute("Name", "WorkOrderKey");
			yeleInboxRefernces.setAttribute("ReferenceType", "Text");
			yeleInboxRefernces.setAttribute("Value", aWorkOrderKey);
		}
		YFCElement yeleInboxRefernces = yeleInboxRefsList.createChild("InboxReferences");
		yeleInboxRefernces.setAttribute("Name", "CustomWorkOrder");
		yeleInboxRefernces.setAttribute("ReferenceType", "Text");
		yeleInboxRefernces.setAttribute("Value", custom);
		
		debug("getCreateExceptionInput Method Ends");
		debug("getCreateExceptionInput Result docs "+createExceptionInputDoc);
		return createExceptionInputDoc;
	}
	
	
	/**
	 * Does nothing when the lookup returns no document or no Inbox element. When several
	 * exceptions match, only the first one in the list is resolved.
	 */
	private void resolveException(YFSEnvironment aEnvironment,String aExceptionType,String aQueue,String aOrderHeaderKey,String aWorkOrderKey,String aWorkOrderNo) throws Exception {
		debug("---- resolveException Start ---- ");
		
		Document getExceptionListOpDoc = getExceptionList(aEnvironment,aExceptionType,aQueue,aOrderHeaderKey,aWorkOrderKey,aWorkOrderNo);
		
		if (!YFCDocument.isVoid(getExceptionListOpDoc)){
			Element eleInbox = (Element)XPathUtil.getXpathNode(getExceptionListOpDoc, "/InboxList/Inbox");
			if (!YFCElement.isVoid(eleInbox)){
				String aInboxKey = eleInbox.getAttribute("InboxKey");
				
		
		// The resolveException API is given only the InboxKey inside ResolutionDetails/Inbox.
		YFCDocument resolveExceptionInputDoc = YFCDocument.createDocument("ResolutionDetails");
		YFCElement resolveExceptionInputEle = resolveExceptionInputDoc.getDocumentElement();	
		YFCElement yeleInbox = resolveExceptionInputEle.createChild("Inbox");
		yeleInbox.setAttribute("InboxKey", aInboxKey);
		debug("resolveException inDoc : "+resolveExceptionInputDoc);
		CommonUtil.invokeAPI(aEnvironment, "resolveException", resolveExceptionInputDoc.getDocument());
		}
	}
	}
	
	

	/**
	 * Queries only active exceptions with the given type, queue, work order number and key, so
	 * exceptions that are already resolved are not found again.
	 */
	private Document getExceptionList(YFSEnvironment aEnvironment,
			String aExceptionType, String aQueue, String aOrderHeaderKey,
			String aWorkOrderKey,String aWorkOrderNo) throws Exception {
		YFCDocument getExceptionListInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement getExceptionListInputEle = getExceptionListInputDoc.getDocumentElement();
		getExceptionListInputEle.setAttribute("ActiveFlag", "Y");		
		getExceptionListInputEle.setAttribute("ExceptionType", aExceptionType);
		getExceptionListInputEle.setAttribute("QueueId", aQueue);
		getExceptionListInputEle.setAttribute("WorkOrderNo", aWorkOrderNo);
		getExceptionListInputEle.setAttribute("WorkOrderKey", aWorkOrderKey);
		debug("getExceptionListforOrder inDoc : "+getExceptionListInputDoc);
		Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment, "getExceptionListForOrder", getExceptionListInputDoc.getDocument());
		return getExceptionListOpDoc;	
		 
	}
	
	/**
	 * Checks the cached flag so the message is passed to the logger only when debug was enabled at
	 * class load.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}

}
