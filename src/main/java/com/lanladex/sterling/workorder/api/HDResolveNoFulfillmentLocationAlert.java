/*
 * Clears a NO_FULFILLMENT_LOCATION inbox exception on HD_DS_WORK_LIST_QUEUE for a work order and
 * moves its FULFILL_LOC_HOLD from status 1100 to 1300. resolve takes the work order number from
 * OrigWorkOrderNo, falling back to WorkOrderNo, and calls resolveException. That method finds an
 * Inbox record through getExceptionList and resolves it by InboxKey. resolveOrderHold then recalls
 * the work order through HDRecallWorkOrder and calls modifyWorkOrder only when the hold exists
 * with status 1100. The static logger is the only shared state.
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

public class HDResolveNoFulfillmentLocationAlert {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDResolveNoFulfillmentLocationAlert.class);

	/**
	 * Read once at class load, so later log level changes do not affect debug.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document resolve(YFSEnvironment aEnvironment, Document aInDoc)
			throws Exception {

		debug("resolve method - Starts");
		debug("resolve inDoc : " + aInDoc);

		String aExceptionType = "NO_FULFILLMENT_LOCATION";
		String aQueue = "HD_DS_WORK_LIST_QUEUE";
		String aWorkOrderNo = null;
		String enterpriseCode = null;
		String nodeKey = null;
		String status = null;

		Element eleRoot = aInDoc.getDocumentElement();
		if (!YFCElement.isVoid(eleRoot)) {

			// OrigWorkOrderNo takes priority; WorkOrderNo is used only when it is void.
			aWorkOrderNo = XMLUtil.getAttribute(eleRoot, "OrigWorkOrderNo");
			
			if (YFCCommon.isStringVoid(aWorkOrderNo)) {
				
				aWorkOrderNo = XMLUtil.getAttribute(eleRoot, "WorkOrderNo");
			}

			enterpriseCode = XMLUtil.getAttribute(eleRoot, "EnterpriseCode");
			nodeKey = XMLUtil.getAttribute(eleRoot, "NodeKey");
			status = XMLUtil.getAttribute(eleRoot, "Status");

			// Without a number no exception lookup is made.
			if (!YFCCommon.isStringVoid(aWorkOrderNo)) {				
				resolveException(aEnvironment, aExceptionType, aQueue,
						aWorkOrderNo);
			}
		}
		// The hold step is skipped for an input Status of 1600; for example, Status 1300 with
		// number WO1 proceeds, while Status 1600 does not.
		if (null != aWorkOrderNo && !aWorkOrderNo.equals("") && !"1600".equals(status)) {

			resolveOrderHold(aEnvironment,
					aWorkOrderNo, enterpriseCode, nodeKey);
		}
		
		debug("resolve method - ends");
		return aInDoc;
	}

	/**
	 * Only the hold's own Status is checked here; any filtering on work order status happens
	 * through the input Status test in resolve.
	 */
	private void resolveOrderHold(YFSEnvironment aEnvironment,
			String workOrderNo, String enterpriseCode, String nodeKey)
			throws Exception {

		debug("resolveOrderHold method - Starts");

		YFCDocument workOrderRecallIn = YFCDocument.createDocument("WorkOrder");
		YFCElement workOrderRecallElement = workOrderRecallIn
				.getDocumentElement();
		workOrderRecallElement.setAttribute("WorkOrderNo", workOrderNo);

		Document recallOutput = CommonUtil.invokeService(aEnvironment,
				"HDRecallWorkOrder", workOrderRecallIn.getDocument());

		Element workOrderholdTypEelement = (Element) XPathUtil.getXpathNode(
				recallOutput,
				"//WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType[@HoldType='FULFILL_LOC_HOLD']");

		// Requires the FULFILL_LOC_HOLD to be present with Status 1100; a missing hold or any
		// other status leaves the work order untouched.
		if (null != workOrderholdTypEelement
				&& ("1100").equals(workOrderholdTypEelement
						.getAttribute("Status"))) {

			YFCDocument workOrder = YFCDocument
					.createDocument("WorkOrder");

			YFCElement workOrderElement = workOrder.getDocumentElement();
			workOrderElement.setAttribute("WorkOrderNo", workOrderNo);
			workOrderElement.setAttribute("EnterpriseCode", enterpriseCode);
			workOrderElement.setAttribute("NodeKey", nodeKey);

			YFCElement workOrderHoldTypes = workOrderElement
					.createChild("WorkOrderHoldTypes");
			YFCElement workOrderHoldType = workOrderHoldTypes
					.createChild("WorkOrderHoldType");

			workOrderHoldType.setAttribute("HoldType", "FULFILL_LOC_HOLD");
			workOrderHoldType.setAttribute("Status", "1300");

			CommonUtil
					.invokeAPI(aEnvironment, "modifyWorkOrder", workOrder
							.getDocument());
		}

		debug("resolveOrderHold method - Ends");

	}

	/**
	 * Resolves at most the one Inbox element found; if the lookup is void or finds no Inbox,
	 * nothing is sent.
	 */
	private void resolveException(YFSEnvironment aEnvironment,
			String aExceptionType, String aQueue, String workOrderNo)
			throws Exception {
		debug("---- resolveException Start ---- ");

		Document getExceptionListOpDoc = getExceptionList(aEnvironment,
				aExceptionType, aQueue, workOrderNo);
		if (!YFCDocument.isVoid(getExceptionListOpDoc)) {
			Element eleInbox = (Element) XPathUtil.getXpathNode(
					getExceptionListOpDoc, "/InboxList/Inbox");
			if (!YFCElement.isVoid(eleInbox)) {
				String aInboxKey = eleInbox.getAttribute("InboxKey");

				YFCDocument resolveExceptionInputDoc = YFCDocument
						.createDocument("ResolutionDetails");
				YFCElement resolveExceptionInputEle = resolveExceptionInputDoc
						.getDocumentElement();

				YFCElement yeleInbox = resolveExceptionInputEle
						.createChild("Inbox");

				yeleInbox.setAttribute("InboxKey", aInboxKey);

				debug("resolveException inDoc : " + resolveExceptionInputDoc);

				CommonUtil.invokeAPI(aEnvironment, "resolveException",
						resolveExceptionInputDoc.getDocument());
			}

		}
		debug("resolveException method - Ends");
	}	
	
	/**
	 * Matches on ActiveFlag Y, exception type, queue and work order number only; no work order key
	 * is passed.
	 */
	private Document getExceptionList(YFSEnvironment aEnvironment,
			String aExceptionType, String aQueue, String aWorkOrderNo)
			throws Exception {

		debug("getExceptionList method - starts");
		YFCDocument getExceptionListInputDoc = YFCDocument
				.createDocument("Inbox");
		YFCElement getExceptionListInputEle = getExceptionListInputDoc
				.getDocumentElement();

		getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
		getExceptionListInputEle.setAttribute("ExceptionType", aExceptionType);
		getExceptionListInputEle.setAttribute("QueueId", aQueue);
		getExceptionListInputEle.setAttribute("WorkOrderNo", aWorkOrderNo);

		debug("getExceptionListforOrder inDoc : " + getExceptionListInputDoc);

		Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment,
				"getExceptionListForOrder",
				getExceptionListInputDoc.getDocument());
		debug("getExceptionList method - Ends");
		return getExceptionListOpDoc;

	}

	/**
	 * Skips the logger call when debug logging was off at class load.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
