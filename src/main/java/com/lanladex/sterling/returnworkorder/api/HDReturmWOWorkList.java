/*
 * Raises and clears work-list alerts for return work orders through the platform exception inbox.
 * createReturmWorkList reads the work order's keys, asks getExceptionList whether an active alert
 * of the same type, queue and work order key already exists, and builds an Inbox input that is
 * consolidated when one does, before passing it to the HDCreateException service.
 * closeReturmWorkList runs the same lookup and resolves the inbox record it finds. No state is
 * shared between calls beyond the static logger.
 */
package com.lanladex.sterling.returnworkorder.api;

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

/*<p>
 * Creates alerts for return work orders through the HDCreateException service
 * and resolves them again.
 * </p>
 */

public class HDReturmWOWorkList extends HDBaseCustomAPI{
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDReturmWOWorkList.class);
	/**
	 * Captured once when the class loads, so a log level changed later at runtime is not picked up
	 * by debug.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * Returns the HDCreateException service output, or null when the input root is void.
	 */
	public Document createReturmWorkList(YFSEnvironment aEnvironment, Document aInDocument)throws Exception
	{
		debug("raiseException inDoc : "+aInDocument);
		
		String exceptionType = null;
		String queueId = null;
		String orderHeaderKey = null;
		String workOrderKey = null;
		String workOrderNo = null;
		Document outPutDoc = null;
		
		Element eleInDocElement = aInDocument.getDocumentElement();
		if(!YFCElement.isVoid(eleInDocElement)){
			exceptionType = XMLUtil.getAttribute(eleInDocElement, "ExceptionType");
			queueId = XMLUtil.getAttribute(eleInDocElement, "QueueId");
			workOrderKey = XMLUtil.getAttribute(eleInDocElement, "WorkOrderKey");
			workOrderNo = XMLUtil.getAttribute(eleInDocElement, "WorkOrderNo");
			
			//Fetch the OrderHeaderKey from the Work Order Document: /WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/@OrderHeaderKey
			Element eleWorkOrderServiceLine = (Element) XPathUtil.getXpathNode(aInDocument,"/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine");
			if(!YFCElement.isVoid(eleWorkOrderServiceLine)){
				orderHeaderKey =eleWorkOrderServiceLine.getAttribute("OrderHeaderKey");
			}
			
			// Argument order here (orderHeaderKey, workOrderNo, workOrderKey) matches this
			// helper's signature, which differs from getExceptionList's order.
			YFCDocument createExceptionInputDoc = getCreateExceptionInput(aEnvironment, exceptionType, queueId, orderHeaderKey, workOrderNo, workOrderKey);
			
			// Both helpers receive the root element directly and edit the document in place before
			// ExpirationDays is stamped.
			HDAlertUtilAPI.removePrefixFromExceptionType(createExceptionInputDoc.getDocumentElement());
			HDAlertUtilAPI.stampFollowUpDateOnAlertInput(createExceptionInputDoc.getDocumentElement(), aEnvironment, aInDocument);
			
			HDTransactionUtil hdUtil = new HDTransactionUtil();
			// Reads the EXP_DAYS_VALUE common code; a blank or missing value becomes an
			// ExpirationDays of "0".
			String strExpDays = hdUtil.getCommonCodeValue(aEnvironment,"EXP_DAYS_VALUE");
			
			//if ExpirationDays is null then set expiry days as 0
			if(!YFCUtils.isVoid(strExpDays))
			{
				createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", strExpDays);
			}else{
				createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", "0");
			}
			// When this check fails, no alert is raised and null is returned.
			if(!YFCDocument.isVoid(createExceptionInputDoc)){
				
				debug("createException inDoc : "+createExceptionInputDoc);
				outPutDoc = CommonUtil.invokeService(aEnvironment, "HDCreateException", createExceptionInputDoc.getDocument());
			}			
		}
		
		return outPutDoc;
	}
	
	/**
	 * Unlike creation, OrderHeaderKey is read from a root attribute, not from a service line; the
	 * input document is returned unchanged.
	 */
	public Document closeReturmWorkList(YFSEnvironment aEnvironment, Document aInDocument) throws Exception {

		debug("closeAlert inDoc : " + aInDocument);

		String aExceptionType = null;
		String aQueue = null;
		String aWorkOrderKey = null;
		String aWorkOrderNo = null;
		String aOrderHeaderKey = null;
		Element eleRoot = aInDocument.getDocumentElement();
		
		if (!YFCElement.isVoid(eleRoot)) {
			aExceptionType = XMLUtil.getAttribute(eleRoot, "ExceptionType");
			aQueue = XMLUtil.getAttribute(eleRoot, "QueueId");
			aWorkOrderKey = XMLUtil.getAttribute(eleRoot, "WorkOrderKey");
			aWorkOrderNo = XMLUtil.getAttribute(eleRoot, "WorkOrderNo");
			aOrderHeaderKey = XMLUtil.getAttribute(eleRoot, "OrderHeaderKey");
			resolveException(aEnvironment, aExceptionType, aQueue, aOrderHeaderKey,
						aWorkOrderKey, aWorkOrderNo);
		}

		return aInDocument;
	}

	/**
	 * Builds the Inbox document for HDCreateException, setting Consolidate to "Y" only when
	 * getExceptionList finds at least one active matching Inbox, so a repeat alert for the same
	 * work order merges into the existing one.
	 */
	private YFCDocument getCreateExceptionInput(YFSEnvironment aEnvironment, String aExceptionType, String aQueueID,
			String aOrderHeaderKey,String aWorkOrderNo,String aWorkOrderKey) throws Exception 
	{
		
		Document getExceptionListOutDoc = getExceptionList(aEnvironment, aExceptionType, aQueueID, aOrderHeaderKey, aWorkOrderKey, aWorkOrderNo);
		String consolidatevalue = "N";
		if (!YFCDocument.isVoid(getExceptionListOutDoc)) {
			Element eleInbox = (Element) XPathUtil.getXpathNode(getExceptionListOutDoc, "/InboxList/Inbox");
			if (!YFCElement.isVoid(eleInbox)) {
				consolidatevalue = "Y";
			}
		}
		
		/*followup date two days ahead*/
		Calendar c=Calendar.getInstance();
		 // Follow-up is two calendar days from now, keeping the time of day: a call at 09:00 on
		 // the 10th gives 09:00 on the 12th.
		 c.add(Calendar.DATE, +2);
		 YFCDate d=new YFCDate(c.getTimeInMillis());
		 String followUpDate=d.getString();
		
		YFCDocument createExceptionInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement createExceptionInputEle = createExceptionInputDoc.getDocumentElement();
		createExceptionInputEle.setAttribute("ActiveFlag","Y");
		createExceptionInputEle.setAttribute("Consolidate", consolidatevalue);
		createExceptionInputEle.setAttribute("ExceptionType", aExceptionType);
		createExceptionInputEle.setAttribute("QueueId", aQueueID);
		createExceptionInputEle.setAttribute("OrderHeaderKey", aOrderHeaderKey);
		createExceptionInputEle.setAttribute("WorkOrderNo", aWorkOrderNo);
		createExceptionInputEle.setAttribute("WorkOrderKey", aWorkOrderKey);
		createExceptionInputEle.setAttribute("FollowupDate",followUpDate.toString());
		//alert consolidation
		YFCElement yeleConsolidationTemplate = createExceptionInputEle.createChild("ConsolidationTemplate");
		YFCElement yeleInbox = yeleConsolidationTemplate.createChild("Inbox");
		yeleInbox.setAttribute("ExceptionType", aExceptionType);
		yeleInbox.setAttribute("OrderHeaderKey", aOrderHeaderKey);
		yeleInbox.setAttribute("WorkOrderKey", aWorkOrderKey);
		yeleInbox.setAttribute("ActiveFlag","Y");
		
		YFCElement yeleInboxRefsList = createExceptionInputEle.createChild("InboxReferencesList");
		
		// Each reference is added only when its value is non-blank, so the InboxReferencesList can
		// end up empty.
		if(!YFCCommon.isStringVoid(aWorkOrderNo)) 
		{
			YFCElement yeleInboxRefernces = yeleInboxRefsList.createChild("InboxReferences");
			yeleInboxRefernces.setAttribute("Name","WorkOrderNo");
			yeleInboxRefernces.setAttribute("ReferenceType","Text");
			yeleInboxRefernces.setAttribute("Value",aWorkOrderNo);
		}
		if(!YFCCommon.isStringVoid(aWorkOrderKey)) 
		{
			YFCElement yeleInboxRefernces = yeleInboxRefsList.createChild("InboxReferences");
			yeleInboxRefernces.setAttribute("Name","WorkOrderKey");
			yeleInboxRefernces.setAttribute("ReferenceType","Text");
			yeleInboxRefernces.setAttribute("Value",aWorkOrderKey);
		}
		return createExceptionInputDoc;
	}
	
	/**
	 * Resolves at most one alert: only the node returned by the XPath lookup is passed to
	 * resolveException, and nothing happens when no active match exists.
	 */
	private void resolveException(YFSEnvironment aEnvironment,String aExceptionType,String aQueue,String aOrderHeaderKey,String aWorkOrderKey,String aWorkOrderNo) throws Exception
	{
		
		debug("---- resolveException Start ---- ");
		Document getExceptionListOpDoc = getExceptionList(aEnvironment, aExceptionType, aQueue, aOrderHeaderKey, aWorkOrderKey, aWorkOrderNo);

		if (!YFCDocument.isVoid(getExceptionListOpDoc)) {
			Element eleInbox = (Element) XPathUtil.getXpathNode(getExceptionListOpDoc,"/InboxList/Inbox");
			if (!YFCElement.isVoid(eleInbox)) {

				String aInboxKey = eleInbox.getAttribute("InboxKey");
				
				YFCDocument resolveExceptionInputDoc = YFCDocument.createDocument("ResolutionDetails");
				YFCElement resolveExceptionInputEle = resolveExceptionInputDoc.getDocumentElement();

				YFCElement yeleInbox = resolveExceptionInputEle.createChild("Inbox");
				yeleInbox.setAttribute("InboxKey", aInboxKey);

				debug("resolveException inDoc : " + resolveExceptionInputDoc);

				CommonUtil.invokeAPI(aEnvironment, "resolveException", resolveExceptionInputDoc.getDocument());
			}
		}
	}
	
	/**
	 * The query filters only on ActiveFlag, ExceptionType, QueueId and WorkOrderKey; the
	 * OrderHeaderKey and WorkOrderNo arguments do not take part in the lookup.
	 */
	private Document getExceptionList(YFSEnvironment aEnvironment,String aExceptionType,String aQueue,
	String aOrderHeaderKey,String aWorkOrderKey,String aWorkOrderNo) throws Exception{
		/*input:
		*<Inbox ActiveFlag="Y" ExceptionType="" QueueId="" WorkOrderKey=""/>  
		*/
		YFCDocument getExceptionListInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement getExceptionListInputEle = getExceptionListInputDoc.getDocumentElement();
		getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
		getExceptionListInputEle.setAttribute("ExceptionType", aExceptionType);
		getExceptionListInputEle.setAttribute("QueueId", aQueue);
		getExceptionListInputEle.setAttribute("WorkOrderKey", aWorkOrderKey);

		debug("getExceptionListforOrder inDoc : " + getExceptionListInputDoc);

		// The returned InboxList is read by both callers through the /InboxList/Inbox path.
		Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment,"getExceptionListForOrder", getExceptionListInputDoc.getDocument());
		
		return getExceptionListOpDoc;
		
	}
	
	
	/**
	 * Logs only when debug was enabled at class load.
	 */
	private void debug(String aMsg)
	{
		if (mIsDebugEnabled)
		{
			mLogger.debug(aMsg);
		}
	}

	
}
