/*
 * After a work order update, this code checks whether a schedule can still be found. When none
 * fits, it puts the work order on hold and raises a work-list alert, unless an active assignment
 * exception already exists. workOrderValidation reads the work order number and validation type
 * from the input's Extn element, asks HDGetPossibleScheduleWrapper for schedules, then branches on
 * whether HDGetCustomWOList returns a related custom work order. Before each alert it calls
 * getExceptionList, so repeated updates do not stack duplicate exceptions. For standard work
 * orders, applyHold sets the hold through modifyWorkOrder.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.interop.japi.YIFApi;
import com.yantra.interop.japi.YIFClientCreationException;
import com.yantra.interop.japi.YIFClientFactory;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class verifies and raises exception based on schedule validation done
 * while workOrder line updates
 */
public class HDValidateWOUpdate extends HDBaseCustomAPI {

	// Logger : YFCLogCategory instance for log file
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDValidateWOUpdate.class);

	/**
	 * Read once when the class loads, so debug() does not pick up a log level changed later at
	 * runtime.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Works only through side effects (holds, alerts) and returns null on every path. The input
	 * must carry an Extn child under its root, because its attributes are read without a null
	 * check.
	 */
	public Document workOrderValidation(YFSEnvironment aEnvironment, Document docInResponse) throws Exception {
		debug("workOrderValidation Method starts");
		Element elePromiseExtn = XMLUtil.getChildElement(docInResponse.getDocumentElement(), "Extn");
		String strWorkOrderNo = elePromiseExtn.getAttribute("ExtnWorkOrderNo");
		// A DOM attribute that is absent reads as an empty string, which matches none of the three
		// hold types and so leads to the else-if branch.
		String ExtnValidationType = elePromiseExtn.getAttribute("ExtnValidationType");

		String strWorkOrderKey = null;
		
		YIFApi yanAPI = null;
		YFSEnvironment oEnv = null;

		try {
			// The schedule lookup runs in its own environment, created with admin ids, rather than
			// in the caller's aEnvironment.
			yanAPI = YIFClientFactory.getInstance().getApi();
		} catch (YIFClientCreationException exClient) {
			throw new Exception("YIFClientCreationException:" + exClient.getMessage());
		}
		try {
			YFCDocument getEnvDoc = YFCDocument.createDocument("YFSEnvironment");
			YFCElement elemRoot = getEnvDoc.getDocumentElement();
			elemRoot.setAttribute("progId", "admin");
			elemRoot.setAttribute("userId", "admin");
			oEnv = yanAPI.createEnvironment(getEnvDoc.getDocument());

		} catch (RemoteException exRemote) {
			throw new Exception("Remote Exception " + exRemote.getMessage());
		} catch (YFSException exYFS) {
			throw new Exception("Remote Exception " + exYFS.getMessage());
		}
		Document docOutSchedules;
		try {
			docOutSchedules = CommonUtil.invokeService(oEnv, "HDGetPossibleScheduleWrapper", docInResponse);
		} finally {
			// Releasing in finally frees the admin environment even when the schedule service
			// throws.
			yanAPI.releaseEnvironment(oEnv);
		}
		Element eleSuggestedOption = XMLUtil.getChildElement(docOutSchedules.getDocumentElement(), "SuggestedOption");
		Element eleOption = XMLUtil.getChildElement(eleSuggestedOption, "Option");

		// The expression starts with //, so it searches the whole document from its root, not just
		// below eleSuggestedOption.
		NodeList nlUnAvailableLine = XPathUtil.getNodeList(eleSuggestedOption,
				"//SuggestedOption/UnavailableLines/UnavailableLine");
		// No usable schedule means any reported unavailable line, a missing Option, or an empty
		// Option. For example, a single UnavailableLine triggers the exception even when Option
		// has children.
		if (nlUnAvailableLine.getLength() > 0 || null == eleOption || !eleOption.hasChildNodes()) {
			// Only these three types put a hold on the work order. Any other type only makes sure
			// an exception exists for an already linked custom work order.
			if(null!=ExtnValidationType && ExtnValidationType.length()>0 && 
					(ExtnValidationType.equals("AttributeUpdate") || ExtnValidationType.equals("AddLine") 
							|| ExtnValidationType.equals("ADDRESS_UPDATE"))){
				Document inDocCustomWorkOrderList = XMLUtil.createDocument("HDRelatedWorkOrder");
				Element eleCustomWOList = inDocCustomWorkOrderList.getDocumentElement();
				eleCustomWOList.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);

				// Check for Custom work order exist or not

				Document docOutCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList",
						inDocCustomWorkOrderList);
				Element customWorkOrder = null;
				if (!YFCCommon.isVoid(docOutCustomWOList)) {
					customWorkOrder = XMLUtil.getChildElement(docOutCustomWOList.getDocumentElement(),
							"HDRelatedWorkOrder");	
				}
				Document docInWorkList = XMLUtil.createDocument("WorkOrder");
				Element eleInWorkList = docInWorkList.getDocumentElement();
				// The custom path needs a non-null result whose root and HDRelatedWorkOrder
				// element both have children. Otherwise the work order is treated as a standard
				// one and recalled.
				if (null != docOutCustomWOList && docOutCustomWOList.getDocumentElement().hasChildNodes() && customWorkOrder.hasChildNodes()) {
					// Takes the first product delivery line found. If there is none,
					// OrderHeaderKey becomes an empty string.
					Element eleProdLine = (Element)XPathUtil.getXpathNode(docOutCustomWOList, "HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel");
					String strOrderHeaderKey = null == eleProdLine ? "" : eleProdLine.getAttribute("OrderHeaderKey");
					String strRelatedWOKey = customWorkOrder.getAttribute("RelatedWorkOrderKey");
					String strSterlingWOKey = customWorkOrder.getAttribute("SterlingWOKey");
					String strRelatedWorkOrderNo = customWorkOrder.getAttribute("RelatedWorkOrderNo");

					eleInWorkList.setAttribute("WorkOrderNo", strWorkOrderNo);
					eleInWorkList.setAttribute("RelatedWorkOrderKey", strRelatedWOKey);
					eleInWorkList.setAttribute("SterlingWOKey", strSterlingWOKey);
					eleInWorkList.setAttribute("OrderHeaderKey", strOrderHeaderKey);
					eleInWorkList.setAttribute("CustomWorkOrder", "Y");

					// Apply Hold on WO, with a reason text depending on the validation type
					HDResolveWorkOrderAssignmentException applyCustomWorkOrderHold = new HDResolveWorkOrderAssignmentException();
					// The hold goes on the related work order through
					// HDResolveWorkOrderAssignmentException. AddLine gets its own reason, while
					// AttributeUpdate and ADDRESS_UPDATE share the modify reason.
					if(ExtnValidationType.equals("AddLine")){
						applyCustomWorkOrderHold.applyHold(aEnvironment, strRelatedWorkOrderNo, strSterlingWOKey, "ADD_MOD_EXP_HOLD", "Add Line with Exception");
					}else{
						applyCustomWorkOrderHold.applyHold(aEnvironment, strRelatedWorkOrderNo, strSterlingWOKey, "ADD_MOD_EXP_HOLD", "Order Modify With Exception");
					}
			
					// The Inbox lookup uses the related work order's key and number, so the check
					// matches the record the alert is raised for.
					Document getExceptionListOpDoc = getExceptionList(aEnvironment, strRelatedWOKey, "WORK_ORDER_ASSIGNMENT_EXCEPTION", "HD_DS_WORK_LIST_QUEUE", strRelatedWorkOrderNo);
					// Zero Inbox elements means no active exception of this type and queue, so one
					// is raised. Any existing record suppresses a duplicate.
					if (getExceptionListOpDoc.getElementsByTagName("Inbox").getLength() == 0) {
						// The alert input is the HDRelatedWorkOrder element copied into its own
						// document, not the docInWorkList built above.
						CommonUtil.invokeService(aEnvironment, "HDRaiseCustomWorkList_WOAssignExc",
								XMLUtil.getDocumentForElement(customWorkOrder));
					}
				} else {
					Document docInWO = XMLUtil.createDocument("WorkOrder");
					Element eleInWO = docInWO.getDocumentElement();
					eleInWO.setAttribute("WorkOrderNo", strWorkOrderNo);

					HDWorkOrderRecall WOrecall = new HDWorkOrderRecall();
					// Recalling by number supplies the WorkOrderKey and the Order's
					// OrderHeaderKey, which the input does not carry.
					Element eleOutRecall = WOrecall.recallWO(aEnvironment, docInWO).getDocumentElement();

					String strOrderHeaderKey = XMLUtil.getChildElement(eleOutRecall, "Order").getAttribute("OrderHeaderKey");
					strWorkOrderKey = eleOutRecall.getAttribute("WorkOrderKey");

					eleInWorkList.setAttribute("WorkOrderNo", strWorkOrderNo);
					eleInWorkList.setAttribute("OrderHeaderKey", strOrderHeaderKey);
					eleInWorkList.setAttribute("WorkOrderKey", strWorkOrderKey);
					eleInWorkList.setAttribute("CustomWorkOrder", "N");
					// The hold must follow the recall, because it is keyed by the WorkOrderKey the
					// recall returned.
					applyHold(aEnvironment, strWorkOrderKey, ExtnValidationType);
					Document getExceptionListOpDoc = getExceptionList(aEnvironment, strWorkOrderKey, "WORK_ORDER_ASSIGNMENT_EXCEPTION", "HD_DS_WORK_LIST_QUEUE", strWorkOrderNo);
					if (getExceptionListOpDoc.getElementsByTagName("Inbox").getLength() == 0) {
						// The standard alert takes docInWorkList, flagged CustomWorkOrder N, with
						// the keys gathered from the recall.
						CommonUtil.invokeService(aEnvironment, "RaiseAlert_WorkOrderAssignmentException",
								docInWorkList);
					}
				}
			}else if(null!=strWorkOrderNo){
				// Still need to check exception is available
				Document inDocCustomWorkOrderList = XMLUtil.createDocument("HDRelatedWorkOrder");
				Element eleCustomWOList = inDocCustomWorkOrderList.getDocumentElement();
				eleCustomWOList.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);
				Document docOutCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList",
						inDocCustomWorkOrderList);

				if (null != docOutCustomWOList){
					Element customWorkOrder = XMLUtil.getChildElement(docOutCustomWOList.getDocumentElement(),
							"HDRelatedWorkOrder");
					if(null != customWorkOrder){
						// Keys come from the custom record itself, because the input's work order
						// number is stored there as RelatedWorkOrderNo.
						Document getExceptionListOpDoc = getExceptionList(aEnvironment, customWorkOrder.getAttribute("RelatedWorkOrderKey"), "WORK_ORDER_ASSIGNMENT_EXCEPTION", "HD_DS_WORK_LIST_QUEUE", customWorkOrder.getAttribute("RelatedWorkOrderNo"));
						if (getExceptionListOpDoc.getElementsByTagName("Inbox").getLength() == 0) {
							CommonUtil.invokeService(aEnvironment, "HDRaiseCustomWorkList_WOAssignExc",
									XMLUtil.getDocumentForElement(customWorkOrder));
						}	
					}
				}
			}
		}
		debug("workOrderValidation Method Ends");
		return null;
	}

	/**
	 * Fetches the active exceptions of the given type and queue for a work order.
	 */
	private Document getExceptionList(YFSEnvironment aEnvironment, String aWorkOrderKey, String aExceptionType,
			String aQueue, String aWorkOrderNo) throws Exception {
		debug("getExceptionList method -Starts");

		// Matches only active exceptions (ActiveFlag Y) for one exception type, one queue and one
		// work order, given by both number and key.
		YFCDocument getExceptionListInputDoc = YFCDocument.createDocument("Inbox");
		YFCElement getExceptionListInputEle = getExceptionListInputDoc.getDocumentElement();
		getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
		getExceptionListInputEle.setAttribute("ExceptionType", aExceptionType);
		getExceptionListInputEle.setAttribute("QueueId", aQueue);
		getExceptionListInputEle.setAttribute("WorkOrderNo", aWorkOrderNo);
		getExceptionListInputEle.setAttribute("WorkOrderKey", aWorkOrderKey);

		debug("getExceptionListforOrder inDoc : " + getExceptionListInputDoc);

		// Callers only count the Inbox elements in the returned document and treat zero as no open
		// exception.
		Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment, "getExceptionListForOrder",
				getExceptionListInputDoc.getDocument());
		debug("getExceptionList method -Ends");
		return getExceptionListOpDoc;
	}

	/**
	 * This method will modify a work order and add hold
	 */
	private void applyHold(YFSEnvironment aEnvironment, String strWOKey, String ExtnValidationType) throws Exception {
		debug("applyHold Method starts");

		Document docInModifyWO = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWO = docInModifyWO.getDocumentElement();
		eleInModifyWO.setAttribute("WorkOrderKey", strWOKey);
		// Exactly one hold type is added per call, so each call places a single ADD_MOD_EXP_HOLD.
		Element eleHoldTypes = XMLUtil.createChild(eleInModifyWO, "WorkOrderHoldTypes");
		Element eleHoldType = XMLUtil.createChild(eleHoldTypes, "WorkOrderHoldType");
		// ExtnValidationType must be non-null here, which holds because the caller reaches this
		// point only after matching one of the three types.
		if (ExtnValidationType.equals("AddLine")) {
			eleHoldType.setAttribute("ReasonText", "Add Line with Exception");
		} else {
			// ADDRESS_UPDATE also falls here and gets the attribute-update reason text.
			eleHoldType.setAttribute("ReasonText", "Attribute Update not in line with current assignment");
		}
		eleHoldType.setAttribute("HoldType", "ADD_MOD_EXP_HOLD");

		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);
		debug("applyHold Method Ends");
	}

	/**
	 * All tracing goes through this method, so the cached flag decides whether any debug text is
	 * logged.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
