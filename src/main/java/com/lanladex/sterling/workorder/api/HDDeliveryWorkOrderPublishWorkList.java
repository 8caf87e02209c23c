/*
 * Raises delivery alerts as Inbox exceptions for work orders, and maintains a delivery-date hold
 * on a work order. createWorkList reads the exception type, queue and work-order identifiers from
 * the incoming WorkOrder XML. createWorkListForCustWO instead looks up a related custom work order
 * through the HDGetCustomWOList service. Both pass their values to getCreateExceptionInput, let
 * HDAlertUtilAPI adjust the resulting Inbox document, then invoke HDCreateException. applyHold
 * reads the current DEL_DATE_HOLD hold through getWorkOrderList and sends modifyWorkOrder with an
 * updated comma-separated list of custom work order numbers; the environment's transaction objects
 * OrderHeaderKey and RelatedWONo are read as extra inputs.
 */
package com.lanladex.sterling.workorder.api;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDDeliveryWorkOrderPublishWorkList {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDDeliveryWorkOrderPublishWorkList.class);

	/**
	 * The debug flag is read once when the class loads, so a later change of log level does not
	 * switch these debug calls on or off.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Returns the HDCreateException service output, or null when the built Inbox document tests as
	 * void and no service is called.
	 */
	public Document createWorkList(YFSEnvironment aEnvironment, Document aInDoc)
			throws Exception {
		debug("createWorkList method - starts");
		debug("raiseException inDoc : " + aInDoc);
		String exceptionType = null;
		String queue = null;
		String orderHeaderKey = null;
		String workOrderKey = null;
		String workOrderNo = null;
		String followUpDate = null;
		Document opDoc = null;
		Element eleRoot = aInDoc.getDocumentElement();

		// A work order counts as non-custom ("N") with no related key unless the input carries
		// non-empty attributes for them.
		String isCustomWorkOrder = "N";
		String relatedWorkOrderKey = "";
		String strHostOrderRef = null;

		if (!YFCElement.isVoid(eleRoot)) {
			exceptionType = XMLUtil.getAttribute(eleRoot,
					"ExceptionType");
			queue = XMLUtil.getAttribute(eleRoot, "QueueId");
			workOrderKey = XMLUtil.getAttribute(eleRoot,
					"WorkOrderKey");
			workOrderNo = XMLUtil.getAttribute(eleRoot,
					"WorkOrderNo");
			if (null != XMLUtil.getAttribute(eleRoot,
					"OrderHeaderKey"))
				orderHeaderKey = XMLUtil.getAttribute(eleRoot,
						"OrderHeaderKey");

			// The order header key is resolved in turn from the root attribute, then the
			// OrderHeaderKey transaction object, then the first WorkOrderServiceLine; each
			// fallback runs only while the key is still null or empty.
			if (YFCCommon.isStringVoid(orderHeaderKey)) {
				orderHeaderKey = (String) aEnvironment
						.getTxnObject("OrderHeaderKey");

				if (YFCCommon.isStringVoid(orderHeaderKey)) {
					Element WODelSerEle = XMLUtil.getChildElement(eleRoot,
							"WorkOrderServiceLines");
					if (WODelSerEle != null && WODelSerEle.hasChildNodes()) {
						Element WODelSerLineEle = XMLUtil.getChildElement(
								WODelSerEle,
								"WorkOrderServiceLine");
						if (null != WODelSerLineEle) {
							orderHeaderKey = XMLUtil.getAttribute(
									WODelSerLineEle, "OrderHeaderKey");
						}
					}
				}

			}

			if (null != XMLUtil.getAttribute(eleRoot,
					"CustomWorkOrder")
					&& XMLUtil.getAttribute(eleRoot,
							"CustomWorkOrder").length() > 0) {

				isCustomWorkOrder = XMLUtil.getAttribute(eleRoot,
						"CustomWorkOrder");
				
				// The host order reference is read only for "Y", so for any other value it stays
				// null and no ExtnCustomWORef is written later.
				if (!YFCCommon.isStringVoid(isCustomWorkOrder) 
						&& "Y".equals(isCustomWorkOrder))
					strHostOrderRef = XMLUtil.getAttribute(eleRoot,
							"HostOrderReference");
			}
			
			if (null != XMLUtil.getAttribute(eleRoot,
					"RelatedWorkOrderKey")
					&& XMLUtil.getAttribute(eleRoot,
							"RelatedWorkOrderKey").length() > 0) {

				relatedWorkOrderKey = XMLUtil.getAttribute(eleRoot,
						"RelatedWorkOrderKey");
			}
		}

		// Get the OHK from order element
		Element orderElement = (Element) XPathUtil.getXpathNode(aInDoc,
				"/WorkOrder/Order");

		// Whenever an Order child is present, its attribute replaces the order header key resolved
		// above.
		if (!YFCElement.isVoid(orderElement))
			orderHeaderKey = orderElement
					.getAttribute("OrderHeaderKey");

		// Populating FollowupDate in 2 days from current date
		Calendar c = Calendar.getInstance();
		// Adding to DAY_OF_MONTH carries over month and year ends, e.g. day 30 of a 31-day month
		// becomes day 1 of the next, and the time of day is kept.
		c.add(Calendar.DAY_OF_MONTH, 2);
		YFCDate d = new YFCDate(c.getTimeInMillis());
		followUpDate = d.getString();

		// create Exception services inDoc
		YFCDocument createExceptionInputDoc = getCreateExceptionInput(
				exceptionType, queue, orderHeaderKey, workOrderKey,
				workOrderNo, followUpDate, isCustomWorkOrder,
				relatedWorkOrderKey, strHostOrderRef);
		HDAlertUtilAPI.removePrefixFromExceptionType(createExceptionInputDoc
				.getDocumentElement());
		HDAlertUtilAPI.stampFollowUpDateOnAlertInput(
				createExceptionInputDoc.getDocumentElement(), aEnvironment,
				aInDoc);

		// Expiration days come from common code, defaulting to 0
		HDTransactionUtil hdUtil = new HDTransactionUtil();
		// The common code value is copied as a string with no numeric check; a null or empty
		// result falls to the else branch.
		String strExpDays = hdUtil.getCommonCodeValue(aEnvironment,
				"EXP_DAYS_VALUE");
		if(!YFCUtils.isVoid(strExpDays))
		{
			createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", strExpDays);
		}
		else
		{
			createExceptionInputDoc.getDocumentElement().setAttribute("ExpirationDays", "0");
		}
		
		if (!YFCDocument.isVoid(createExceptionInputDoc)) {
			debug("createException inDoc : " + createExceptionInputDoc);
			opDoc = CommonUtil.invokeService(aEnvironment,
					"HDCreateException",
					createExceptionInputDoc.getDocument());
		}

		debug("createWorkList method - Ends");

		return opDoc;
	}

	/**
	 * 
	 * @param aEnvironment
	 * @param aInDoc
	 * @throws Exception
	 * 
	 *             Required for creating exception for custom work order
	 */
	public void createWorkListForCustWO(YFSEnvironment aEnvironment,
			Document aInDoc) throws Exception {

		// Raises the alert against a related custom work order instead of the input one: the
		// input's WorkOrderNo is only the parent number for the lookup. The key and number sent to
		// HDCreateException come from the first HDRelatedWorkOrder returned. Nothing is raised
		// when the root is void or the lookup returns null.
		debug("createWorkListForCustWO method - starts");
		String exceptionType = null;
		String queue = null;
		String orderHeaderKey = null;
		String workOrderKey = null;
		String workOrderNo = null;
		String followUpDate = null;
		Document opDoc = null;
		Element eleRoot = aInDoc.getDocumentElement();

		String isCustomWorkOrder = "N";
		String relatedWorkOrderKey = "";
		String strHostOrderRef = null;

		if (!YFCElement.isVoid(eleRoot)) {
			String relatedWONo = null;
			// When RelatedWONo is absent or empty, the lookup is narrowed only by parent number
			// and status.
			if (aEnvironment
					.getTxnObject("RelatedWONo") != null) {
				relatedWONo = (String) aEnvironment
						.getTxnObject("RelatedWONo");
			}

			exceptionType = XMLUtil.getAttribute(eleRoot,
					"ExceptionType");
			queue = XMLUtil.getAttribute(eleRoot, "QueueId");

			// Preparing input document for get parent work order
			// service.Passing work order No,Status.
			Document docInGetCustomWOListFrmParent = XMLUtil
					.createDocument("HDRelatedWorkOrder");
			Element eleInCustomWOListFrmParent = docInGetCustomWOListFrmParent
					.getDocumentElement();
			String strParentWONunber = eleRoot
					.getAttribute("WorkOrderNo");
			if (!YFCCommon.isStringVoid(relatedWONo))
				eleInCustomWOListFrmParent.setAttribute(
						"RelatedWorkOrderNo",
						relatedWONo);
			eleInCustomWOListFrmParent.setAttribute(
					"ParentWorkOrderNo",
					strParentWONunber);
			// The lookup is sent Status 1100, the same value applyHold stamps on a newly started
			// hold list.
			eleInCustomWOListFrmParent.setAttribute("Status",
					"1100");

			Document docOutGetCustomWOListFrmParent = CommonUtil
					.invokeService(aEnvironment,
							"HDGetCustomWOList",
							docInGetCustomWOListFrmParent);

			// Any non-null response marks the alert as custom, and only the first
			// HDRelatedWorkOrder child is read.
			if (null != docOutGetCustomWOListFrmParent) {
				// checking response
				// document for custom work order details.
				isCustomWorkOrder = "Y";

				Element customWOResList = docOutGetCustomWOListFrmParent
						.getDocumentElement();
				Element customWORes = XMLUtil.getChildElement(customWOResList,
						"HDRelatedWorkOrder");
				// WorkOrderKey and RelatedWorkOrderKey both take the related work order's key, so
				// the Inbox WorkOrderKey reference points at the custom work order.
				workOrderKey = XMLUtil.getAttribute(customWORes,
						"RelatedWorkOrderKey");
				workOrderNo = XMLUtil.getAttribute(customWORes,
						"RelatedWorkOrderNo");
				relatedWorkOrderKey = XMLUtil
						.getAttribute(
								customWORes,
								"RelatedWorkOrderKey");

				strHostOrderRef = XMLUtil
						.getAttribute(
								customWORes,
								"HostOrderReference");

				// Get the OHK from order element
				Element orderElement = (Element) XPathUtil.getXpathNode(aInDoc,
						"/WorkOrder/Order");

				// Here the order header key comes only from the Order element, with no
				// transaction-object or service-line fallback, so without that element it stays
				// null.
				if (!YFCElement.isVoid(orderElement))
					orderHeaderKey = orderElement
							.getAttribute("OrderHeaderKey");

				// Populating FollowupDate in 2 days from current date
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_MONTH, 2);
				YFCDate d = new YFCDate(c.getTimeInMillis());
				followUpDate = d.getString();

				// create Exception services inDoc
				YFCDocument createExceptionInputDoc = getCreateExceptionInput(
						exceptionType, queue, orderHeaderKey, workOrderKey,
						workOrderNo, followUpDate, isCustomWorkOrder,
						relatedWorkOrderKey, strHostOrderRef);
				HDAlertUtilAPI
						.removePrefixFromExceptionType(createExceptionInputDoc
								.getDocumentElement());
				HDAlertUtilAPI.stampFollowUpDateOnAlertInput(
						createExceptionInputDoc.getDocumentElement(),
						aEnvironment, aInDoc);
				if (!YFCDocument.isVoid(createExceptionInputDoc)) {
					debug("createException inDoc : " + createExceptionInputDoc);
					opDoc = CommonUtil.invokeService(aEnvironment,
							"HDCreateException",
							createExceptionInputDoc.getDocument());
				}

			}
		}

		debug("createWorkListForCustWO method - Ends");
	}

	/**
	 * Builds the createException input document from the given values
	 * 
	 * @param aExceptionType
	 * @param aQueue
	 * @param orderHeaderKey
	 * @param workOrderKey
	 * @param workOrderNo
	 * @param followUpDate
	 * @param isCustomWorkOrder
	 * @param relatedWorkOrderKey
	 * @param strHostOrderRef
	 * @return
	 */
	private YFCDocument getCreateExceptionInput(String aExceptionType,
			String aQueue, String orderHeaderKey, String workOrderKey,
			String workOrderNo, String followUpDate, String isCustomWorkOrder,
			String relatedWorkOrderKey, String strHostOrderRef) {

		debug("getCreateExceptionInput method - starts");

		// Builds an Inbox root with fixed ActiveFlag and Consolidate values and the given
		// identifiers and follow-up date. It adds an Extn child tagged DELIVERY with the work
		// order type, and four Text references: AlertType, WorkOrderNo, WorkOrderKey and
		// CustomWorkOrder.
		YFCDocument createExceptionInputDoc = YFCDocument
				.createDocument("Inbox");
		YFCElement createExceptionInputEle = createExceptionInputDoc
				.getDocumentElement();
		createExceptionInputEle.setAttribute("ActiveFlag",
				"Y");
		createExceptionInputEle.setAttribute("Consolidate", "Y");
		createExceptionInputEle.setAttribute("ExceptionType", aExceptionType);
		createExceptionInputEle.setAttribute("QueueId",aQueue);
		createExceptionInputEle.setAttribute("OrderHeaderKey",orderHeaderKey);
		createExceptionInputEle.setAttribute(
				"WorkOrderKey", workOrderKey);

		createExceptionInputEle
				.setAttribute("WorkOrderNo", workOrderNo);

		// followUpDate must be non-null because toString is called on it; both callers pass the
		// string from YFCDate.getString.
		createExceptionInputEle.setAttribute("FollowupDate",
				followUpDate.toString());
		YFCElement yeleInboxExtn = createExceptionInputEle
				.createChild("Extn");
		yeleInboxExtn.setAttribute(
				"ExtnAlertTransLevelType",
				"DELIVERY");
		// Gives "C" for "Y" and "O" for any other non-empty flag, and no type at all for null or
		// empty. createWorkList only replaces its "N" default with a non-empty value, and
		// createWorkListForCustWO passes "Y", so a type is always written.
		if (!YFCCommon.isStringVoid(isCustomWorkOrder)) {
			if ("Y".equals(isCustomWorkOrder)) {
				yeleInboxExtn.setAttribute(
						"ExtnWorkOrderType",
						"C");

				if (!YFCCommon.isStringVoid(strHostOrderRef))
					yeleInboxExtn.setAttribute(
							"ExtnCustomWORef",
							strHostOrderRef);
			} else
				yeleInboxExtn.setAttribute(
						"ExtnWorkOrderType",
						"O");
		}

		YFCElement yeleInboxRefsList = createExceptionInputEle
				.createChild("InboxReferencesList");
		YFCElement yeleInboxRefernces = yeleInboxRefsList
				.createChild("InboxReferences");
		yeleInboxRefernces.setAttribute("Name",
				"AlertType");
		yeleInboxRefernces.setAttribute("ReferenceType",
				"Text");
		yeleInboxRefernces.setAttribute("Value",
				aExceptionType);

		YFCElement yeleInboxRefernces1 = yeleInboxRefsList
				.createChild("InboxReferences");
		yeleInboxRefernces1.setAttribute("Name",
				"WorkOrderNo");
		yeleInboxRefernces1.setAttribute("ReferenceType",
				"Text");
		yeleInboxRefernces1.setAttribute("Value",
				workOrderNo);

		YFCElement yeleInboxRefernces2 = yeleInboxRefsList
				.createChild("InboxReferences");
		yeleInboxRefernces2.setAttribute("Name",
				"WorkOrderKey");
		yeleInboxRefernces2.setAttribute("ReferenceType",
				"Text");
		yeleInboxRefernces2.setAttribute("Value",
				workOrderKey);

		YFCElement yeleInboxRefernces3 = yeleInboxRefsList
				.createChild("InboxReferences");
		yeleInboxRefernces3.setAttribute("Name",
				"CustomWorkOrder");
		yeleInboxRefernces3.setAttribute("ReferenceType",
				"Text");
		yeleInboxRefernces3.setAttribute("Value",
				isCustomWorkOrder);

		debug("createExceptionInputDoc : " + createExceptionInputDoc);
		debug("getCreateExceptionInput method - Ends");

		return createExceptionInputDoc;
	}

	/**
	 * write debug statements
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

	/**
	 * This method appends the related work order number to extnCustomWoNos
	 * attribute.
	 * 
	 * @param aEnvironment
	 * @param relatedWorkOrderNo
	 * @param workOrderKey
	 * @throws Exception
	 */
	public void applyHold(YFSEnvironment aEnvironment,
			String relatedWorkOrderNo, String workOrderKey) throws Exception {

		// Merges relatedWorkOrderNo into the ExtnCustomWoNos list of the DEL_DATE_HOLD hold and
		// submits the hold through modifyWorkOrder. When the stored list is empty, or the hold has
		// no Extn, the hold is sent with Status 1100 and the list becomes just the new number.
		StringBuffer workOrderNos = null;
		YFCDocument customWorkOrder = YFCDocument
				.createDocument("WorkOrder");
		YFCElement workOrderEle = customWorkOrder.getDocumentElement();
		workOrderEle.setAttribute("WorkOrderKey", workOrderKey);
		YFCElement holdTypesEles = workOrderEle.createChild("WorkOrderHoldTypes");
		YFCElement holdTypeEle = holdTypesEles.createChild("WorkOrderHoldType");
		holdTypeEle.setAttribute("ReasonText", "No Appointment On Custom Work Order ");
		holdTypeEle.setAttribute("HoldType", "DEL_DATE_HOLD");
		// This literal must match the HoldType set above, since it selects the existing hold out
		// of the getWorkOrderList output.
		String holdtype = "DEL_DATE_HOLD";
		YFCElement extn = holdTypeEle.createChild("Extn");
		Document workOrderList = getWorkOrderList(aEnvironment, workOrderKey);
		Element element = workOrderList.getDocumentElement();
		Element workOrderholdTypEelement = (Element) XPathUtil.getXpathNode(
				XMLUtil.getDocumentForElement(element),
				"//WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType[@HoldType='"
						+ holdtype + "']");
		Element extnElement = XMLUtil.getChildElement(workOrderholdTypEelement,
				"Extn");
		if (extnElement != null) {
			String extnCustomWoNos = extnElement.getAttribute("ExtnCustomWoNos");
			if (!YFCCommon.isStringVoid(extnCustomWoNos)) {
				List<String> listWorkOrderNos = new ArrayList<String>();
				// Tokens are matched exactly, so " B" with a space differs from "B". Example:
				// stored "A,B" plus "C" gives "A,B,C"; stored "A,B" plus "B" leaves the Extn
				// without ExtnCustomWoNos, yet modifyWorkOrder is still called.
				String[] list = extnCustomWoNos.split(",");
				listWorkOrderNos = Arrays.asList(list);
				if (!listWorkOrderNos.contains(relatedWorkOrderNo)) {
					workOrderNos = new StringBuffer(extnCustomWoNos);
					workOrderNos.append(",");
					workOrderNos.append(relatedWorkOrderNo);
					extn.setAttribute("ExtnCustomWoNos",
							workOrderNos.toString());
				}
			} else {
				// An Extn with an empty list is treated like a new hold.
				holdTypeEle.setAttribute("Status","1100");
				extn.setAttribute("ExtnCustomWoNos", relatedWorkOrderNo);
			}

		}else{
			
			holdTypeEle.setAttribute("Status","1100");
			extn.setAttribute("ExtnCustomWoNos", relatedWorkOrderNo);
		}
		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", customWorkOrder.getDocument());
	}
	
	/**
	 * Fetches the work order by key with an output template limited to its key, number and each
	 * hold's reason, type and ExtnCustomWoNos, which covers everything applyHold reads.
	 */
	private Document getWorkOrderList(YFSEnvironment aEnvironment,
			String workOrderKey) throws Exception {
		YFCDocument workOrderInputDoc = YFCDocument.createDocument("WorkOrder");
		YFCElement rootEle = workOrderInputDoc.getDocumentElement();
		rootEle.setAttribute("WorkOrderKey", workOrderKey);
		YFCDocument workOrderTemplateDoc = YFCDocument.createDocument("WorkOrders");
		YFCElement rootElement = workOrderTemplateDoc.getDocumentElement();
		YFCElement workOrderEle = rootElement.createChild("WorkOrder");
		workOrderEle.setAttribute("WorkOrderKey", "");
		workOrderEle.setAttribute("WorkOrderNo", "");
		YFCElement holdTypesEle = workOrderEle.createChild("WorkOrderHoldTypes");
		YFCElement holdTypeEle = holdTypesEle.createChild("WorkOrderHoldType");
		holdTypeEle.setAttribute("ReasonText", "");
		holdTypeEle.setAttribute("HoldType", "");
		YFCElement extn = holdTypeEle.createChild("Extn");
		extn.setAttribute("ExtnCustomWoNos", "");
		return CommonUtil.invokeAPI(aEnvironment, workOrderTemplateDoc.getDocument(), "getWorkOrderList", workOrderInputDoc.getDocument() );
	}
}
