/*
 * Resolves one active DELIVERY_ATTEMPTED exception in HD_DS_WORK_LIST_QUEUE for the work order
 * named in the input. resolve reads WorkOrderNo and WorkOrderKey from the input root and passes
 * them to resolveException. resolveException finds matching exceptions through getExceptionList,
 * which calls getExceptionListForOrder. If an Inbox comes back, resolveException resolves it by
 * its InboxKey through the resolveException API. The input document is returned unchanged.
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
 * This service is invoked to automatically resolve an active "DELIVERY_ATTEMPTED"
 * exception attached to a work order
 * 
 */

public class HDResolveDeliveryAttemptedAlert {

    private static YFCLogCategory mLogger = YFCLogCategory.instance(HDResolveDeliveryAttemptedAlert.class);
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

    /**
     * Returns the input as given; its only effect is the exception resolution started by
     * resolveException.
     */
    public Document resolve(YFSEnvironment aEnvironment, Document aInDoc) throws Exception {

        debug("resolve method - starts");
        debug("resolve inDoc : " + aInDoc);

        // The exception type and queue are fixed here, so this entry point can only close
        // delivery-attempted alerts in that one queue.
        String aExceptionType = "DELIVERY_ATTEMPTED";
        String aQueue = "";
        String aWorkOrderNo = null;
        String aWorkOrderKey = null;
        String aStatus = null;
        aQueue = "HD_DS_WORK_LIST_QUEUE";

        Element eleRoot = aInDoc.getDocumentElement();
        // An input with no root element does not call any API.
        if (!YFCElement.isVoid(eleRoot)) {
            aWorkOrderNo = XMLUtil.getAttribute(eleRoot, "WorkOrderNo");
            aWorkOrderKey = XMLUtil.getAttribute(eleRoot, "WorkOrderKey");
            resolveException(aEnvironment, aExceptionType, aQueue, aWorkOrderNo, aWorkOrderKey);
        }

        debug("resolve method - ends");
        return aInDoc;
    }

    /**
     * This method is public and takes the type and queue as arguments, so other callers can use it
     * for other exception types or queues.
     */
    public void resolveException(YFSEnvironment aEnvironment, String aExceptionType, String aQueue, String aWorkOrderNo,
                                 String aWorkOrderKey) throws Exception {

        debug("---- resolveException Start ---- ");

        Document getExceptionListOpDoc =
            getExceptionList(aEnvironment, aExceptionType, aQueue, aWorkOrderNo, aWorkOrderKey);

        if (!YFCDocument.isVoid(getExceptionListOpDoc)) {
            // Only the first Inbox in the result is resolved; any further active matches stay
            // open.
            Element eleInbox = (Element)XPathUtil.getXpathNode(getExceptionListOpDoc, "/InboxList/Inbox");

            // When nothing matches, no resolveException call is made.
            if (!YFCElement.isVoid(eleInbox)) {

                String aInboxKey = eleInbox.getAttribute("InboxKey");

                // resolveException takes a ResolutionDetails root with an Inbox child that
                // identifies the exception by InboxKey.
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

    private Document getExceptionList(YFSEnvironment aEnvironment, String aExceptionType, String aQueue,
                                      String aWorkOrderNo, String aWorkOrderKey) throws Exception {

        debug("getExceptionList method - Starts");

        YFCDocument getExceptionListInputDoc = YFCDocument.createDocument("Inbox");
        YFCElement getExceptionListInputEle = getExceptionListInputDoc.getDocumentElement();
        // ActiveFlag "Y" keeps already resolved exceptions out of the result, so a repeated call
        // finds nothing to resolve.
        getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
        getExceptionListInputEle.setAttribute("ExceptionType", aExceptionType);
        getExceptionListInputEle.setAttribute("QueueId", aQueue);
        getExceptionListInputEle.setAttribute("WorkOrderNo", aWorkOrderNo);
        getExceptionListInputEle.setAttribute("WorkOrderKey", aWorkOrderKey);
        debug("getExceptionListforOrder inDoc : " + getExceptionListInputDoc);

        Document getExceptionListOpDoc =
            CommonUtil.invokeAPI(aEnvironment, "getExceptionListForOrder", getExceptionListInputDoc.getDocument());

        debug("getExceptionList method - ends");
        return getExceptionListOpDoc;
    }

    private void debug(String aMsg) {
        if (mIsDebugEnabled) {
            mLogger.debug(aMsg);
        }
    }
}
