/*
 * Resolves one active DISPATCH_REJECTED exception in HD_DS_WORK_LIST_QUEUE for a work order.
 * resolve takes WorkOrderNo and WorkOrderKey from the input root and passes them to
 * resolveException. resolveException queries getExceptionListForOrder through getExceptionList,
 * takes the first Inbox returned and calls the resolveException API with its InboxKey. The input
 * document is passed back unchanged.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This service is invoked to automatically resolve an active "DISPATCH_REJECTED"
 * exception attached to a work order
 * 
 */

public class HDResolveDispatchRejectedAlert {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDResolveDispatchRejectedAlert.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * The effect of this method is the exception resolution; the returned document is the caller's
	 * input.
	 */
	public Document resolve(YFSEnvironment aEnvironment, Document aInDoc) throws Exception {

		debug("resolve method - Starts");
		debug("resolve inDoc : " + aInDoc);

		// The type and queue are constants here, so only dispatch-rejected alerts in this queue
		// are closed through this entry point.
		String aExceptionType = "DISPATCH_REJECTED";
		String aQueue = "";
		String aWorkOrderNo = null;
		String aWorkOrderKey = null;

		aQueue = "HD_DS_WORK_LIST_QUEUE";

		Element eleRoot = aInDoc.getDocumentElement();
		// A document without a root element skips every API call.
		if (!YFCElement.isVoid(eleRoot)) {
			aWorkOrderNo = XMLUtil.getAttribute(eleRoot, "WorkOrderNo");
			aWorkOrderKey = XMLUtil.getAttribute(eleRoot, "WorkOrderKey");
			resolveException(aEnvironment, aExceptionType, aQueue, aWorkOrderNo, aWorkOrderKey);

		}

		debug("resolve method - ends");
		return aInDoc;
	}

	/**
	 * Being public and taking the type and queue as arguments, this method can be reused for other
	 * exception types or queues.
	 */
	public void resolveException(YFSEnvironment aEnvironment, String aExceptionType, String aQueue, String aWorkOrderNo, String aWorkOrderKey) throws Exception {

		debug("---- resolveException Start ---- ");

		Document getExceptionListOpDoc = getExceptionList(aEnvironment, aExceptionType, aQueue, aWorkOrderNo, aWorkOrderKey);

		if (!YFCDocument.isVoid(getExceptionListOpDoc)) {
			// If several active exceptions match, only the first is resolved and the rest remain
			// open.
			Element eleInbox = (Element) XPathUtil.getXpathNode(getExceptionListOpDoc, "/InboxList/Inbox");

			if (!YFCElement.isVoid(eleInbox)) {

				String aInboxKey = eleInbox.getAttribute("InboxKey");

				// The resolveException API identifies the exception by the InboxKey on an Inbox
				// child of a ResolutionDetails root.
				YFCDocument resolveExceptionInputDoc = YFCDocument.createDocument("ResolutionDetails");
				YFCElement resolveExceptionInputEle = resolveExceptionInputDoc.getDocumentElement();

				YFCElement yeleInbox = resolveExceptionInputEle.createChild("Inbox");
				yeleInbox.setAttribute("InboxKey", aInboxKey);
				debug("resolveException inDoc : " + resolveExceptionInputDoc);
				CommonUtil.invokeAPI(aEnvironment, "resolveException", resolveExceptionInputDoc.getDocument());

			}
		}
		debug("resolveException method - Ends");
	}

	/**
	 * The query filters on active flag, exception type, queue, work order number and work order
	 * key together.
	 */
	private Document getExceptionList(YFSEnvironment aEnvironment, String aExceptionType, String aQueue, String aWorkOrderNo, String aWorkOrderKey) throws Exception {

		debug("getExceptionList method - Starts");

		YFCDocument getExceptionListInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement getExceptionListInputEle = getExceptionListInputDoc.getDocumentElement();
		// Filtering on ActiveFlag "Y" means a second call after a successful resolution finds
		// nothing to do.
		getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
		getExceptionListInputEle.setAttribute("ExceptionType", aExceptionType);
		getExceptionListInputEle.setAttribute("QueueId", aQueue);
		getExceptionListInputEle.setAttribute("WorkOrderNo", aWorkOrderNo);
		getExceptionListInputEle.setAttribute("WorkOrderKey", aWorkOrderKey);
		debug("getExceptionListforOrder inDoc : " + getExceptionListInputDoc);

		Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment, "getExceptionListForOrder", getExceptionListInputDoc.getDocument());

		debug("getExceptionList method - Ends");
		return getExceptionListOpDoc;
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
