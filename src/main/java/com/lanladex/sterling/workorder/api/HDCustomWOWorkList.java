/*
 * Raises and resolves Sterling exceptions (Inbox records) on related work orders by building XML
 * inputs and calling services and APIs. createCustomWOWorkList reads work order fields from the
 * input root and builds an Inbox document through getCreateExceptionInput. It then adds an
 * expiration day count from a common code and invokes the HDCreateException service.
 * closeCustomWOWorkList reads the same fields and calls resolveException, which queries active
 * exceptions through getExceptionList and resolves the first Inbox node found. backHaulWorkList
 * looks up a custom work order for each number in a set and raises a back haul worklist for each
 * one found, while all logging passes through debug.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.HDConstants;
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
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Raises and closes custom exceptions on work orders of the HD Custom Work Order Worklist by interacting with
 * Sterling services and APIs.
 * 
 */

public class HDCustomWOWorkList extends HDBaseCustomAPI {

	/*
	 * Logger used for all logging activities.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDCustomWOWorkList.class);

	/**
	 * Flag to check if the debug mode is enabled. boolean.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * This method gets the work order details from the input and raises an exception against the work order.
	 * 
	 * @param YFSEnvironment
	 *            -aEnvironment,the Sterling environment.
	 * @param Document
	 *            -aInDocument,It's an input document which will be used to raiseException.
	 * @return Document output of the HDCreateException service, or null if none was invoked
	 */
	public Document createCustomWOWorkList(YFSEnvironment aEnvironment, Document aInDocument) throws Exception {
		debug("createCustomWOWorkList method - Starts");
		debug("raiseException inDoc : " + aInDocument);
		// These locals stay null unless the root element is present, so a void root leaves
		// outPutDoc null and the method returns null without calling any service.
		String exceptionType = null;
		String queueId = null;
		String parentWorkOrderKey = null;
		String parentWorkOrderNo = null;
		String relatedWorkOrderKey = null;
		String relatedWorkOrderNo = null;
		String orderHeaderKey = null;
		Document outPutDoc = null;
		String followUpDate = null;

		Element eleInDocElement = aInDocument.getDocumentElement();
		if (!YFCElement.isVoid(eleInDocElement)) {
			exceptionType = XMLUtil.getAttribute(eleInDocElement, "ExceptionType");
			queueId = XMLUtil.getAttribute(eleInDocElement, "QueueId");
			parentWorkOrderKey = XMLUtil.getAttribute(eleInDocElement, "ParentWorkOrderKey");
			parentWorkOrderNo = XMLUtil.getAttribute(eleInDocElement, "ParentWorkOrderNo");
			relatedWorkOrderKey = XMLUtil.getAttribute(eleInDocElement, "RelatedWorkOrderKey");
			relatedWorkOrderNo = XMLUtil.getAttribute(eleInDocElement, "RelatedWorkOrderNo");
			// Only the node this XPath yields supplies OrderHeaderKey; if no HDRelatedWoProdDel
			// node exists, orderHeaderKey stays null and is handed on as null.
			Element eleWorkOrderProdLine = (Element) XPathUtil.getXpathNode(aInDocument,
					"/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel");
			if (!YFCElement.isVoid(eleWorkOrderProdLine)) {
				orderHeaderKey = eleWorkOrderProdLine.getAttribute("OrderHeaderKey");
			}
			// Setting followup date as today's date + 2days
			Calendar c = Calendar.getInstance();
			// Calendar.add rolls over month and year boundaries, so a run on 30 January gives 1
			// February; the current time of day is kept, not reset to midnight.
			c.add(Calendar.DATE, 2);
			YFCDate d = new YFCDate(c.getTimeInMillis());
			followUpDate = d.getString();
			// building the createException input document.
			YFCDocument createExceptionInputDoc = getCreateExceptionInput(aEnvironment, exceptionType, queueId,
					parentWorkOrderKey, parentWorkOrderNo, relatedWorkOrderKey, relatedWorkOrderNo, orderHeaderKey,
					followUpDate);
			HDTransactionUtil hdUtil = new HDTransactionUtil();
			// The expiration day count comes from the EXP_DAYS_VALUE common code; when that value
			// is void, the Inbox gets ExpirationDays "0" instead of being left without the
			// attribute.
			String strExpDays = hdUtil.getCommonCodeValue(aEnvironment, "EXP_DAYS_VALUE");
			if (!YFCUtils.isVoid(strExpDays)) {
				createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", strExpDays);
			} else {
				createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", "0");
			}
			if (!YFCDocument.isVoid(createExceptionInputDoc)) {
				debug("createException inDoc : " + createExceptionInputDoc);
				// This adjustment runs after the debug line above, so the logged document shows
				// the exception type as built, before HDAlertUtilAPI changes the root element.
				HDAlertUtilAPI.removePrefixFromExceptionType(createExceptionInputDoc.getDocumentElement());
				// Whatever the HDCreateException service returns becomes the method's return value
				// unchanged.
				outPutDoc = CommonUtil.invokeService(aEnvironment, "HDCreateException",
						createExceptionInputDoc.getDocument());

			}

		}
		debug("createCustomWOWorkList method OutPutDoc : " + outPutDoc);
		debug("createCustomWOWorkList method - Ends");
		return outPutDoc;
	}

	/**
	 * This method gets the work order details from the input and closes the exception against the work order.
	 * 
	 * @param YFSEnvironment
	 *            -aEnvironment,the Sterling environment.
	 * @param Document
	 *            -aInDocument,It's an input document which will be used to closeException.
	 * @return Document aInDocument
	 */
	public Document closeCustomWOWorkList(YFSEnvironment aEnvironment, Document aInDocument) throws Exception {

		debug("closeCustomWOWorkList method - starts");
		debug("closeAlert inDoc : " + aInDocument);
		String aExceptionType = null;
		String aQueue = null;
		String relatedWorkOrderKey = null;
		String relatedWorkOrderNo = null;
		String parentWorkOrderKey = null;
		String parentWorkOrderNo = null;

		Element eleRoot = aInDocument.getDocumentElement();
		// When the root is void no exception is resolved, yet the input document is still
		// returned, so callers cannot tell from the result whether anything was closed.
		if (!YFCElement.isVoid(eleRoot)) {
			aExceptionType = XMLUtil.getAttribute(eleRoot, "ExceptionType");
			aQueue = XMLUtil.getAttribute(eleRoot, "QueueId");
			relatedWorkOrderKey = XMLUtil.getAttribute(eleRoot, "RelatedWorkOrderKey");
			relatedWorkOrderNo = XMLUtil.getAttribute(eleRoot, "RelatedWorkOrderNo");
			parentWorkOrderKey = XMLUtil.getAttribute(eleRoot, "ParentWorkOrderKey");
			parentWorkOrderNo = XMLUtil.getAttribute(eleRoot, "ParentWorkOrderNo");
			// calling resolveException method to close Exception.
			resolveException(aEnvironment, aExceptionType, aQueue, relatedWorkOrderKey, relatedWorkOrderNo,
					parentWorkOrderKey, parentWorkOrderNo);
		}
		debug("closeCustomWOWorkList method - Ends");
		// The input is returned as received whether or not a matching exception was found and
		// resolved.
		return aInDocument;

	}

	// Generates input document to create exception on the related work
	// order
	private YFCDocument getCreateExceptionInput(YFSEnvironment aEnvironment, String aExceptionType, String aQueueID,
			String parentWOKey, String parentWONo, String relatedWOKey, String relatedWONo, String orderHeaderKey,
			String followUpDate) throws Exception {

		debug("getCreateExceptionInput method - starts");
		// The Inbox is created with ActiveFlag Y so that getExceptionList, which filters on
		// ActiveFlag Y, can later find it, and with Consolidate N.
		YFCDocument createExceptionInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement createExceptionInputEle = createExceptionInputDoc.getDocumentElement();
		createExceptionInputEle.setAttribute("ActiveFlag", "Y");
		createExceptionInputEle.setAttribute("Consolidate", "N");
		createExceptionInputEle.setAttribute("ExceptionType", aExceptionType);
		createExceptionInputEle.setAttribute("QueueId", aQueueID);
		// The exception is attached to the related work order's number and key; the parent work
		// order values received as parameters are not written anywhere in this document.
		createExceptionInputEle.setAttribute("WorkOrderNo", relatedWONo);
		createExceptionInputEle.setAttribute("WorkOrderKey", relatedWOKey);
		createExceptionInputEle.setAttribute("OrderHeaderKey", orderHeaderKey);
		createExceptionInputEle.setAttribute("FollowupDate", followUpDate.toString());
		// The Extn child tags the exception with transaction level DELIVERY and work order type C.
		YFCElement yeleInboxExtn = createExceptionInputEle.createChild("Extn");
			yeleInboxExtn.setAttribute("ExtnAlertTransLevelType", "DELIVERY");
			yeleInboxExtn.setAttribute("ExtnWorkOrderType", "C");
			
			// The consolidation template repeats the exception type and sets both
			// RelatedWorkOrderKey and WorkOrderKey to the related work order key.
			YFCElement yeleConsolidationTemplate= createExceptionInputEle.createChild("ConsolidationTemplate");
			YFCElement yeleInbox = yeleConsolidationTemplate.createChild("Inbox");
				yeleInbox.setAttribute("ExceptionType", aExceptionType);
				yeleInbox.setAttribute("RelatedWorkOrderKey", relatedWOKey);
				yeleInbox.setAttribute("WorkOrderKey", relatedWOKey);
		// The references list holds one to three entries: WorkOrderNo and WorkOrderKey only when
		// their values are non-empty, and CustomWorkOrder=Y every time. For example, a number with
		// an empty key yields WorkOrderNo and CustomWorkOrder.
		YFCElement yeleInboxRefsList = createExceptionInputEle.createChild("InboxReferencesList");
		if (!YFCCommon.isStringVoid(relatedWONo)) {
			YFCElement yeleInboxRefernces = yeleInboxRefsList.createChild("InboxReferences");
				yeleInboxRefernces.setAttribute("Name", "WorkOrderNo");
				yeleInboxRefernces.setAttribute("ReferenceType", "Text");
				yeleInboxRefernces.setAttribute("Value", relatedWONo);
		}
		if(!YFCCommon.isStringVoid(relatedWOKey)) {
			YFCElement yeleInboxRefernces = yeleInboxRefsList.createChild("InboxReferences");
				yeleInboxRefernces.setAttribute("Name", "WorkOrderKey");
				yeleInboxRefernces.setAttribute("ReferenceType", "Text");
				yeleInboxRefernces.setAttribute("Value", relatedWOKey);
		}
		YFCElement yeleInboxRefernces = yeleInboxRefsList.createChild("InboxReferences");
		yeleInboxRefernces.setAttribute("Name", "CustomWorkOrder");
		yeleInboxRefernces.setAttribute("ReferenceType", "Text");
		yeleInboxRefernces.setAttribute("Value", "Y");

		debug("getCreateExceptionInput method - Ends");
		return createExceptionInputDoc;
	}

	// This method is used to perform resolveException on the related work
	// order
	private void resolveException(YFSEnvironment aEnvironment, String aExceptionType, String aQueue,
			String relatedWorkOrderKey, String relatedWorkOrderNo, String parentWorkOrderkey, String parentWorkOrderNo)
			throws Exception {
		debug("---- resolveException Start ---- ");
		// The lookup uses the exception type, queue and related work order values; a void result
		// or an empty list means nothing is resolved.
		Document getExceptionListOpDoc = getExceptionList(aEnvironment, aExceptionType, aQueue, relatedWorkOrderKey,
				relatedWorkOrderNo, parentWorkOrderkey, parentWorkOrderNo);
		if (!YFCDocument.isVoid(getExceptionListOpDoc)) {
			// Only this one Inbox node is resolved; any further active exceptions matching the
			// same query stay open.
			Element eleInbox = (Element) XPathUtil.getXpathNode(getExceptionListOpDoc, "/InboxList/Inbox");
			if (!YFCElement.isVoid(eleInbox)) {
				// The InboxKey alone identifies the exception to resolve in the ResolutionDetails
				// input.
				String aInboxKey = eleInbox.getAttribute("InboxKey");
				YFCDocument resolveExceptionInputDoc = YFCDocument.createDocument("ResolutionDetails");
				YFCElement resolveExceptionInputEle = resolveExceptionInputDoc.getDocumentElement();
				YFCElement yeleInbox = resolveExceptionInputEle.createChild("Inbox");
				yeleInbox.setAttribute("InboxKey", aInboxKey);
				debug("resolveException inDoc : " + resolveExceptionInputDoc);
				// The resolveException API output is not read, so only a thrown exception signals
				// failure.
				CommonUtil.invokeAPI(aEnvironment, "resolveException", resolveExceptionInputDoc.getDocument());
			}

		}

	}

	// This method is used to get the existing exception list on Inbox
	private Document getExceptionList(YFSEnvironment aEnvironment, String aExceptionType, String aQueue,
			String relatedWorkOrderKey, String relatedWorkOrderNo, String parentWOKey, String parentWONo)
			throws Exception {
		debug("getExceptionList method - starts");
		// The query filters on active status, exception type, queue and the related work order's
		// key and number, mirroring the fields getCreateExceptionInput writes.
		YFCDocument getExceptionListInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement getExceptionListInputEle = getExceptionListInputDoc.getDocumentElement();
		getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
		getExceptionListInputEle.setAttribute("ExceptionType", aExceptionType);
		getExceptionListInputEle.setAttribute("QueueId", aQueue);
		getExceptionListInputEle.setAttribute("WorkOrderKey", relatedWorkOrderKey);
		getExceptionListInputEle.setAttribute("WorkOrderNo", relatedWorkOrderNo);
		debug("getExceptionListforOrder inDoc : " + getExceptionListInputDoc);
		// The getExceptionListForOrder output is returned as is, and resolveException reads
		// /InboxList/Inbox from it.
		Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment, "getExceptionListForOrder",
				getExceptionListInputDoc.getDocument());

		debug("getExceptionList method - Endss");
		return getExceptionListOpDoc;
	}
	
	//Invokes service to create worklist for back haul
	public void backHaulWorkList(YFSEnvironment aEnvironment, Set workOrderNoSet) throws Exception {
		debug("backHaulWorkList method - starts");
		// The set is raw, so each element is turned into a work order number through toString; a
		// null element would throw a NullPointerException there.
		Iterator workOrderNo = workOrderNoSet.iterator();
			while(workOrderNo.hasNext())
			{
				Document inDocCustomWorkOrderList = XMLUtil.createDocument("HDRelatedWorkOrder");
				Element eleCustomWOList = inDocCustomWorkOrderList.getDocumentElement();
				// next() is called exactly once per pass, so each set element produces one
				// HDGetCustomWOList call.
				eleCustomWOList.setAttribute("RelatedWorkOrderNo", workOrderNo.next().toString());
				Document docOutCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList",
						inDocCustomWorkOrderList);
				// A null service result or a missing HDRelatedWorkOrder child skips that number
				// without raising a worklist.
				if (docOutCustomWOList != null) {
					Element customWorkOrder = XMLUtil.getChildElement(docOutCustomWOList.getDocumentElement(),
							"HDRelatedWorkOrder");
					if (null != customWorkOrder) {
						// The found HDRelatedWorkOrder element is wrapped as its own document and
						// sent to the back haul worklist service named by the constant.
						CommonUtil.invokeService(aEnvironment, HDConstants.HD_RAISE_BACKHAUL_WL_FOR_WO,
								XMLUtil.getDocumentForElement(customWorkOrder));
					}
				}
			}
		
			
		debug("backHaulWorkList method - Ends");
		

	}


	/**
	 * The debug flag is read once when the class loads, so a log level changed at runtime is not
	 * seen here, and message strings are still built by callers even when debug is off.
	 */
	private void debug(String aMsg) {

		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
