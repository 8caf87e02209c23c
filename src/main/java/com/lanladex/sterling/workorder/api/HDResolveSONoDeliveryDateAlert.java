/*
 * Closes the open NO_DELIVERY_DATE exception on HD_DS_WORK_LIST_QUEUE for a work order, then
 * recalls that work order and releases its delivery-date hold. resolve reads WorkOrderNo,
 * WorkOrderKey, NodeKey and EnterpriseCode from the input root and calls resolveException, which
 * gets matching inbox entries through getExceptionList and resolves the first one. After that it
 * calls resolveOrderHold, which moves a DEL_DATE_HOLD from status 1100 to 1300. The exception is
 * resolved before the recall, and the input document is returned unchanged.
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

public class HDResolveSONoDeliveryDateAlert {

	/**
	 * The debug flag is read once, in the static block, so a log level changed after the class
	 * loads has no effect on debug().
	 */
	private static YFCLogCategory mLogger;
	private static boolean mIsDebugEnabled;

	static {
		mLogger = YFCLogCategory.instance(HDResolveSONoDeliveryDateAlert.class);
		mIsDebugEnabled = mLogger.isDebugEnabled();
	}

	public Document resolve(YFSEnvironment aEnvironment, Document aInDoc) throws Exception {
		debug("resolve method - Starts");
		debug("resolve inDoc : " + aInDoc);
		// The type and queue are fixed for this class and become filter attributes of the
		// getExceptionListForOrder input.
		String aExceptionType = "NO_DELIVERY_DATE";
		String aQueue = "HD_DS_WORK_LIST_QUEUE";
		String nodeKey = null;
		String enterpriseCode = null;
		String aWorkOrderNo = null;
		String aWorkOrderKey = null;
		Element eleRoot = aInDoc.getDocumentElement();
		// With a void root, all four values stay null and are still passed on to both steps.
		if(!YFCElement.isVoid(eleRoot)) {
			aWorkOrderNo = XMLUtil.getAttribute(eleRoot, "WorkOrderNo");
			aWorkOrderKey = XMLUtil.getAttribute(eleRoot, "WorkOrderKey");
			nodeKey=XMLUtil.getAttribute(eleRoot, "NodeKey");
			enterpriseCode=XMLUtil.getAttribute(eleRoot, "EnterpriseCode");
		}

		// HD_DS_WORK_LIST_QUEUE => NO_DELIVERY_DATE
		resolveException(aEnvironment, aExceptionType, aQueue, aWorkOrderNo, aWorkOrderKey);
		//intiate recall wo
		if(null!=aWorkOrderNo&&!aWorkOrderNo.equals("")){
		// Runs only when WorkOrderNo is non-empty, because the recall input identifies the work
		// order by number alone; the exception step has already run either way.
		resolveOrderHold(aEnvironment, enterpriseCode, nodeKey, aWorkOrderNo, aWorkOrderKey);
		}

		debug("resolve method - Ends");
		return aInDoc;
	}

	
	/**
	 * Calls the HDRecallWorkOrder service with just WorkOrderNo and reads the hold list from its
	 * output. The work order is changed only if the output has a DEL_DATE_HOLD; a missing hold or
	 * any status other than 1100 leaves it as it is.
	 */
	private void resolveOrderHold(YFSEnvironment aEnvironment, String enterpriseCode, String nodeKey, String workOrderNo,
			String workOrderKey) throws Exception {
		debug("resolveOrderHold method - Starts");
		YFCDocument workOrderRecallIn = YFCDocument.createDocument("WorkOrder");
		YFCElement workOrderRecallElement = workOrderRecallIn.getDocumentElement();
		workOrderRecallElement.setAttribute("WorkOrderNo", workOrderNo);

		// invoke call recall
		Document recallOutput = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder",
				workOrderRecallIn.getDocument());
		//resolve only 1100 Hold Status
		Element workOrderholdTypEelement = (Element) XPathUtil.getXpathNode(recallOutput, 
				"//WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType[@HoldType='DEL_DATE_HOLD']");
		// The null check covers recall output with no DEL_DATE_HOLD entry. A hold without Status
		// gives an empty string from the DOM getAttribute, which does not equal "1100".
		if(null!=workOrderholdTypEelement&&workOrderholdTypEelement.getAttribute("Status").equals("1100")){
				YFCDocument workOrder= YFCDocument.createDocument("WorkOrder");
				YFCElement workOrderElement = workOrder.getDocumentElement();
				// The modifyWorkOrder input identifies the work order by EnterpriseCode and
				// NodeKey, plus whichever of number and key is non-empty. When called from
				// resolve, the number is known to be non-empty.
				workOrderElement.setAttribute("EnterpriseCode", enterpriseCode);
				workOrderElement.setAttribute("NodeKey", nodeKey);
				if(workOrderNo!=null&&!workOrderNo.equals("")){
					workOrderElement.setAttribute("WorkOrderNo", workOrderNo);
					}
					if(workOrderKey!=null&&!workOrderKey.equals("")){
						workOrderElement.setAttribute("WorkOrderKey", workOrderKey);
					}
						
					YFCElement workOrderHoldTypes = workOrderElement.createChild("WorkOrderHoldTypes");
					YFCElement workOrderHoldType = workOrderHoldTypes.createChild("WorkOrderHoldType");
					workOrderHoldType.setAttribute("HoldType", "DEL_DATE_HOLD");
					// Only the DEL_DATE_HOLD entry is listed, set to status 1300; no other hold
					// types are sent in this input.
					workOrderHoldType.setAttribute("Status", "1300");
					CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", workOrder.getDocument());
	   }
		debug("resolveOrderHold method - Ends");
	}




		/**
	 * This method extracts inbox (exception) key and marks exception as
	 * resolved.
	 */
	public void resolveException(YFSEnvironment aEnvironment, String aExceptionType, String aQueue, String workOrderNo,
			String aWorkOrderKey) throws Exception {
		debug("---- resolveException Start ---- ");

		// call getExceptionList()
		Document getExceptionListOpDoc = getExceptionList(aEnvironment, aExceptionType, aQueue, workOrderNo,
				aWorkOrderKey);

		// When the list call returns no document, nothing is resolved and no error is raised.
		if (!YFCDocument.isVoid(getExceptionListOpDoc)) {

			// get inbox (exception) key
			Element eleInbox = (Element) XPathUtil.getXpathNode(getExceptionListOpDoc, "/InboxList/Inbox");

			// Only the first Inbox under InboxList is resolved; if several active exceptions
			// match, the rest stay open.
			if (!YFCElement.isVoid(eleInbox)) {
				String aInboxKey = eleInbox.getAttribute("InboxKey");

				// create input xml for resolveException()
				YFCDocument resolveExceptionInputDoc = YFCDocument.createDocument("ResolutionDetails");
				YFCElement resolveExceptionInputEle = resolveExceptionInputDoc.getDocumentElement();
				YFCElement yeleInbox = resolveExceptionInputEle.createChild("Inbox");
				yeleInbox.setAttribute("InboxKey", aInboxKey);

				debug("resolveException inDoc : " + resolveExceptionInputDoc);

				// call resolveException()
				CommonUtil.invokeAPI(aEnvironment, "resolveException", resolveExceptionInputDoc.getDocument());
			}
		}
		debug("resolveException method - Ends");
	}

	/**
	 * This method returns inbox (exception) list.
	 */
	private Document getExceptionList(YFSEnvironment aEnvironment, String aExceptionType, String aQueue,
			String aWorkOrderNo, String aWorkOrderKey) throws Exception {
		// The filter sets ActiveFlag Y, so closed exceptions are not returned; type, queue, number
		// and key narrow the list to this work order.
		debug("getExceptionList method - Starts");

		// create input xml
		YFCDocument getExceptionListInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement getExceptionListInputEle = getExceptionListInputDoc.getDocumentElement();
		getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
		getExceptionListInputEle.setAttribute("ExceptionType", aExceptionType);
		getExceptionListInputEle.setAttribute("QueueId", aQueue);
		getExceptionListInputEle.setAttribute("WorkOrderNo", aWorkOrderNo);
		getExceptionListInputEle.setAttribute("WorkOrderKey", aWorkOrderKey);

		debug("getExceptionListforOrder inDoc : " + getExceptionListInputDoc);

		// call getExceptionListForOrder()
		Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment, "getExceptionListForOrder",
				getExceptionListInputDoc.getDocument());

		debug("getExceptionList method - Ends");
		return getExceptionListOpDoc;
	}
	
	/**
	 * Guards each log call with the cached flag, so debug text is not written unless debug logging
	 * was on at class load.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
