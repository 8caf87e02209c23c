/*
 * Closes an open custom alert raised for a work order. The exception type, queue and work order
 * identifiers are read from the input root, and getExceptionListForOrder is queried for active
 * exceptions. The first Inbox returned is closed through resolveException. closeCustomWOWorkList
 * drives the flow, calling resolveException, which calls getExceptionList. The input document is
 * returned unchanged.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDCloseCustomAlert{

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDCloseCustomAlert.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Reads ExceptionType, QueueId and the related and parent work order key/number from the root,
	 * then hands them to resolveException.
	 */
	public Document closeCustomWOWorkList(YFSEnvironment aEnvironment, Document aInDocument) throws Exception{
		debug("Entering into  closeCustomWOWorkList method ");
		debug("Input to closeCustomWOWorkList method\t : "+XMLUtil.getXMLString(aInDocument));

		String aExceptionType = null;
		String aQueue = null;
		String relatedWorkOrderKey = null;
		String relatedWorkOrderNo = null;
		String parentWorkOrderKey = null;
		String parentWorkOrderNo = null;
		Element eleRoot = aInDocument.getDocumentElement();

		// If the root is void, every value stays null and the exception query still runs.
		if(!YFCElement.isVoid(eleRoot)){
			aExceptionType = XMLUtil.getAttribute(eleRoot, "ExceptionType");
			aQueue = XMLUtil.getAttribute(eleRoot, "QueueId");
			relatedWorkOrderKey = XMLUtil.getAttribute(eleRoot, "RelatedWorkOrderKey");
			relatedWorkOrderNo = XMLUtil.getAttribute(eleRoot, "RelatedWorkOrderNo");
			parentWorkOrderKey = XMLUtil.getAttribute(eleRoot, "ParentWorkOrderKey");
			parentWorkOrderNo = XMLUtil.getAttribute(eleRoot, "ParentWorkOrderNo");
		}

		resolveException(aEnvironment,aExceptionType,aQueue,relatedWorkOrderKey,relatedWorkOrderNo,parentWorkOrderKey,parentWorkOrderNo);


		debug("End of  closeCustomWOWorkList method ");
		return aInDocument;
	}

	private void debug(String aMsg) {
		if(mIsDebugEnabled){
			mLogger.debug(aMsg);
		}

	}


	/**
	 * At most one exception is resolved per call. When several active inboxes match, only the
	 * first listed is closed and the rest stay open.
	 */
	private void resolveException(YFSEnvironment aEnvironment,String aExceptionType, String aQueue,String relatedWorkOrderKey,String relatedWorkOrderNo, String parentWorkOrderkey,String parentWorkOrderNo) throws Exception{
		debug("Entering into  resolveException method ");

		Document getExceptionListOpDoc = getExceptionList(aEnvironment, aExceptionType,aQueue,relatedWorkOrderKey, relatedWorkOrderNo,parentWorkOrderkey,parentWorkOrderNo);

		if(!YFCDocument.isVoid(getExceptionListOpDoc)){
			// When the query returns no Inbox, nothing is resolved and the method returns quietly.
			Element eleInbox = (Element) XPathUtil.getXpathNode(getExceptionListOpDoc, "/InboxList/Inbox");
			if(!YFCElement.isVoid(eleInbox)){
				String aInboxKey = eleInbox.getAttribute("InboxKey");

				YFCDocument resolveExceptionInputDoc = YFCDocument.createDocument("ResolutionDetails");
				YFCElement resolveExceptionInputEle = resolveExceptionInputDoc.getDocumentElement();
				YFCElement yeleInbox = resolveExceptionInputEle.createChild("Inbox");
				yeleInbox.setAttribute("InboxKey", aInboxKey);
				CommonUtil.invokeAPI(aEnvironment, "resolveException", resolveExceptionInputDoc.getDocument());
			}
		}
		debug("End of resolveException method ");

	}

	/**
	 * Builds an Inbox query for active exceptions of the given type and queue. The work order
	 * filter is added only when a key and its number are both non-void; with neither pair
	 * complete, every active exception of that type and queue in the queue can match.
	 */
	private Document getExceptionList(YFSEnvironment aEnvironment, String aExceptionType, String aQueue, String relatedWorkOrderKey, String relatedWorkOrderNo, String parentWOKey, String parentWONo)throws Exception{
		debug("Entering into getExceptionList method ");
		YFCDocument getExceptionListInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement getExceptionListInputEle = getExceptionListInputDoc.getDocumentElement();
		getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
		getExceptionListInputEle.setAttribute("ExceptionType", aExceptionType);
		getExceptionListInputEle.setAttribute("QueueId", aQueue);
		// The parent work order takes precedence over the related one
		if(!YFCCommon.isStringVoid(parentWOKey) && !YFCCommon.isStringVoid(parentWONo)){
			getExceptionListInputEle.setAttribute("WorkOrderKey", parentWOKey);
			getExceptionListInputEle.setAttribute("WorkOrderNo", parentWONo);
		}
		else if (!YFCCommon.isStringVoid(relatedWorkOrderKey) && !YFCCommon.isStringVoid(relatedWorkOrderNo)){
			getExceptionListInputEle.setAttribute("WorkOrderKey", relatedWorkOrderKey);
			getExceptionListInputEle.setAttribute("WorkOrderNo", relatedWorkOrderNo);
		}

		// The raw list output is returned for resolveException to read the first /InboxList/Inbox
		// from.
		Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment, "getExceptionListForOrder", getExceptionListInputDoc.getDocument());
		debug("Output from getExceptionList method\t : "+XMLUtil.getXMLString(getExceptionListOpDoc));
		debug("End of getExceptionList method ");
		return getExceptionListOpDoc;
	}
}
