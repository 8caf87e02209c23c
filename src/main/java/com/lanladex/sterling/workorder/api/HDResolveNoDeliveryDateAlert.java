/*
 * Clears a NO_DELIVERY_DATE inbox exception on HD_DS_WORK_LIST_QUEUE for one work order, then
 * moves its DEL_DATE_HOLD to status 1300 through modifyWorkOrder when the recalled work order
 * qualifies. resolve reads the identifiers from the input root and calls resolveException, which
 * finds an Inbox record through getExceptionList and resolves it by InboxKey. It then calls
 * resolveOrderHold. Separately, resolveHold removes one related work order number from the
 * comma-separated ExtnCustomWoNos kept on the DEL_DATE_HOLD, reading the current list through
 * getWorkOrderList, and sets the hold to 1300 once no numbers remain. The static logger is the
 * only shared state.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is used to resolve 'No Delivery Date'
 */

public class HDResolveNoDeliveryDateAlert {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDResolveNoDeliveryDateAlert.class);

	/**
	 * Read once when the class loads, so a log level changed later is not picked up by debug.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Returns the input document unchanged; the work happens through the API calls made on the
	 * way.
	 */
	public Document resolve(YFSEnvironment aEnvironment, Document aInDoc)
			throws Exception {

		debug("resolve method - Starts");
		debug("resolve inDoc : " + aInDoc);

		String aExceptionType = "NO_DELIVERY_DATE";
		String aQueue = "HD_DS_WORK_LIST_QUEUE";
		String nodeKey = null;
		String enterpriseCode = null;
		String aWorkOrderNo = null;
		String aWorkOrderKey = null;

		Element eleRoot = aInDoc.getDocumentElement();
		// With a void root all four identifiers stay null, and resolveException below is still
		// called with them.
		if (!YFCElement.isVoid(eleRoot)) {
			aWorkOrderNo = XMLUtil.getAttribute(eleRoot, "WorkOrderNo");
			aWorkOrderKey = XMLUtil.getAttribute(eleRoot, "WorkOrderKey");
			nodeKey = XMLUtil.getAttribute(eleRoot, "NodeKey");
			enterpriseCode = XMLUtil.getAttribute(eleRoot, "EnterpriseCode");
		}

		resolveException(aEnvironment, aExceptionType, aQueue, aWorkOrderNo,
				aWorkOrderKey);

		// The hold step needs a work order number, because the recall looks the work order up by
		// number alone.
		if (null != aWorkOrderNo && !aWorkOrderNo.equals("")) {
			resolveOrderHold(aEnvironment, enterpriseCode, nodeKey,
					aWorkOrderNo, aWorkOrderKey);
		}

		debug("resolve method - Ends");
		return aInDoc;
	}

	/**
	 * Recalls the work order through the HDRecallWorkOrder service and locates its DEL_DATE_HOLD
	 * entry, which decides whether a modify is sent.
	 */
	private void resolveOrderHold(YFSEnvironment aEnvironment,
			String enterpriseCode, String nodeKey, String workOrderNo,
			String workOrderKey) throws Exception {

		debug("resolveOrderHold method - Starts");

		YFCDocument workOrderRecallIn = YFCDocument.createDocument("WorkOrder");
		YFCElement workOrderRecallElement = workOrderRecallIn
				.getDocumentElement();
		workOrderRecallElement.setAttribute("WorkOrderNo", workOrderNo);

		Document recallOutput = CommonUtil.invokeService(aEnvironment,
				"HDRecallWorkOrder", workOrderRecallIn.getDocument());

		Element workOrderholdTypEelement = (Element) XPathUtil.getXpathNode(
				recallOutput,
				"//WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType[@HoldType='DEL_DATE_HOLD']");

		Element elerecallOutput = recallOutput.getDocumentElement();
		String strWOStatus = elerecallOutput.getAttribute("Status");

		// All three must hold: the DEL_DATE_HOLD exists, the work order Status is neither 1600 nor
		// 1100, and the hold Status is 1100; for example, work order 1300 with hold 1100 is
		// modified, while work order 1100 is skipped.
		if (null != workOrderholdTypEelement
				&& (!strWOStatus.equals("1600") && !strWOStatus.equals("1100"))
				&& ("1100").equals(workOrderholdTypEelement
						.getAttribute("Status"))) {

			YFCDocument workOrder = YFCDocument
					.createDocument("WorkOrder");

			YFCElement workOrderElement = workOrder.getDocumentElement();
			// Enterprise and node come from the resolve input, not from the recall output.
			workOrderElement.setAttribute("EnterpriseCode", enterpriseCode);
			workOrderElement.setAttribute("NodeKey", nodeKey);
			
			if (workOrderNo != null && workOrderNo != "") {
				workOrderElement.setAttribute("WorkOrderNo", workOrderNo);
			}
			if (workOrderKey != null && workOrderKey != "") {
				workOrderElement.setAttribute("WorkOrderKey", workOrderKey);
			}

			// Only the DEL_DATE_HOLD entry is sent, with Status 1300.
			YFCElement workOrderHoldTypes = workOrderElement
					.createChild("WorkOrderHoldTypes");
			YFCElement workOrderHoldType = workOrderHoldTypes
					.createChild("WorkOrderHoldType");

			workOrderHoldType.setAttribute("HoldType", "DEL_DATE_HOLD");
			workOrderHoldType.setAttribute("Status", "1300");

			CommonUtil
					.invokeAPI(aEnvironment, "modifyWorkOrder", workOrder
							.getDocument());
		}

		debug("resolveOrderHold method - Ends");
	}

	/**
	 * Acts only when the list output is non-void and contains an Inbox element; otherwise no API
	 * is called and the method simply returns.
	 */
	public void resolveException(YFSEnvironment aEnvironment,
			String aExceptionType, String aQueue, String workOrderNo,
			String aWorkOrderKey) throws Exception {
		debug("---- resolveException Start ---- ");

		Document getExceptionListOpDoc = getExceptionList(aEnvironment,
				aExceptionType, aQueue, workOrderNo, aWorkOrderKey);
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

				CommonUtil.invokeAPI(aEnvironment,
						"resolveException",
						resolveExceptionInputDoc.getDocument());
			}

		}
		debug("resolveException method - Ends");
	}

	/**
	 * Filters on ActiveFlag Y, exception type, queue, work order number and key, so a mismatch in
	 * any one of them yields no Inbox to resolve.
	 */
	private Document getExceptionList(YFSEnvironment aEnvironment,
			String aExceptionType, String aQueue, String aWorkOrderNo,
			String aWorkOrderKey) throws Exception {

		debug("getExceptionList method - Starts");
		YFCDocument getExceptionListInputDoc = YFCDocument
				.createDocument("Inbox");
		YFCElement getExceptionListInputEle = getExceptionListInputDoc
				.getDocumentElement();

		getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
		getExceptionListInputEle.setAttribute("ExceptionType", aExceptionType);
		getExceptionListInputEle.setAttribute("QueueId", aQueue);
		getExceptionListInputEle.setAttribute("WorkOrderNo", aWorkOrderNo);
		getExceptionListInputEle.setAttribute("WorkOrderKey", aWorkOrderKey);

		debug("getExceptionListforOrder inDoc : " + getExceptionListInputDoc);

		Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment,
				"getExceptionListForOrder",
				getExceptionListInputDoc.getDocument());
		debug("getExceptionList method - Ends");
		return getExceptionListOpDoc;

	}

	/**
	 * Builds a modifyWorkOrder input keyed by workOrderKey that carries a DEL_DATE_HOLD entry with
	 * a fixed ReasonText, and rewrites that hold's ExtnCustomWoNos after dropping the number of
	 * the related work order.
	 */
	public void resolveHold(YFSEnvironment aEnvironment,
			String relatedWorkOrderKey, String workOrderKey) throws Exception {

		debug("resolveHold method - Starts");

		StringBuffer workOrderNos = null;

		YFCDocument customWorkOrder = YFCDocument.createDocument("WorkOrder");

		/*
		 * creating root of the input xml document
		 */
		YFCElement workOrderEle = customWorkOrder.getDocumentElement();
		workOrderEle.setAttribute("WorkOrderKey", workOrderKey);

		Document docCustomWO = XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleCustomWO = docCustomWO.getDocumentElement();
		eleCustomWO.setAttribute("RelatedWorkOrderKey", relatedWorkOrderKey);

		/*
		 * Calling HDGetCustomWOList service to fetch the relatedWorkOrderNo
		 */
		Document docOutCustomWOList = CommonUtil.invokeService(aEnvironment,
				"HDGetCustomWOList", docCustomWO);

		Element outDocument = docOutCustomWOList.getDocumentElement();

		Element hdrelatedWorkOrderElement = (Element) outDocument
				.getElementsByTagName("HDRelatedWorkOrder").item(0);
		// Stays empty when HDGetCustomWOList returns no HDRelatedWorkOrder; with a stored value of
		// "", split gives [""], which contains "", so that entry is removed and the hold gets
		// Status 1300.
		String relatedWorkOrderNo = "";
		if (null != hdrelatedWorkOrderElement) {
			relatedWorkOrderNo = hdrelatedWorkOrderElement
					.getAttribute("RelatedWorkOrderNo");
		}

		YFCElement holdTypesEles = workOrderEle.createChild("WorkOrderHoldTypes");
		YFCElement holdTypeEle = holdTypesEles.createChild("WorkOrderHoldType");
		holdTypeEle.setAttribute("ReasonText", "No Appointment On Custom Work Order");
		holdTypeEle.setAttribute("HoldType", "DEL_DATE_HOLD");
		
		String holdtype = "DEL_DATE_HOLD";
		YFCElement extn = holdTypeEle.createChild("Extn");


		/*
		 * Calling getWorkOrderList to fetch the custom work order numbers
		 * held on the work order
		 */
		Document workOrderList = getWorkOrderList(aEnvironment, workOrderKey);
		Element element = workOrderList.getDocumentElement();

		// Looks for the current DEL_DATE_HOLD in the getWorkOrderList output, which supplies the
		// stored ExtnCustomWoNos.
		Element workOrderholdTypEelement = (Element) XPathUtil.getXpathNode(XMLUtil
				.getDocumentForElement(element),
				"//WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType[@HoldType='"+holdtype+"']");

		Element extnElement =XMLUtil.getChildElement(workOrderholdTypEelement, "Extn");
		// modifyWorkOrder is sent only when the stored hold has an Extn element; otherwise nothing
		// is changed.
		if (extnElement != null) {

			String extnCustomWoNos = extnElement.getAttribute("ExtnCustomWoNos");

			// For example, "WO1,WO2,WO3" becomes [WO1, WO2, WO3]; trailing empty pieces are
			// dropped by split.
			String[] arr = extnCustomWoNos.split(",");

			ArrayList<String> listWorkOrderNos = new ArrayList<String>(
					Arrays.asList(arr));

			if (listWorkOrderNos.contains(relatedWorkOrderNo)) {

				/*
				 * removing the related work order no
				 */
				for (Iterator<String> it = listWorkOrderNos.iterator(); it
						.hasNext();) {
					String temp = it.next();
					if (temp.equals(relatedWorkOrderNo)) {
						it.remove();
						break;
					}

				}

				/*
				 * retrieving the remaining custom work order no into a
				 * String Buffer
				 */
				for (int i = 0; i < listWorkOrderNos.size(); i++) {
					if (i == 0) {
						workOrderNos = new StringBuffer(
								listWorkOrderNos.get(i));
					} else {
						workOrderNos.append(",");
						workOrderNos.append(listWorkOrderNos.get(i));
					}
				}
				
				if(listWorkOrderNos.size()!=0){
					extn.setAttribute("ExtnCustomWoNos", workOrderNos.toString());
				}
				// When the removed number was the last one, the hold gets Status 1300 and an empty
				// ExtnCustomWoNos.
				if (listWorkOrderNos.size() == 0) {
					holdTypeEle.setAttribute("Status", "1300");
					extn.setAttribute("ExtnCustomWoNos", "");
				}
			} else {

				// When the related number is not in the list, the stored value is written back
				// unchanged and the modify is still sent.
				workOrderNos = new StringBuffer(extnCustomWoNos);
				extn.setAttribute("ExtnCustomWoNos", workOrderNos.toString());

			}
			
			CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",customWorkOrder.getDocument());

		}

		debug("resolveHold method - ends");
	}

	/**
	 * The output template limits the result to the work order key and number plus each hold's
	 * ReasonText, HoldType and ExtnCustomWoNos, which is all resolveHold reads.
	 */
	public Document getWorkOrderList(YFSEnvironment aEnvironment,
			String workOrderKey) throws Exception {

		debug("getWorkOrderList method - Starts");

		YFCDocument workOrderInputDoc = YFCDocument
				.createDocument("WorkOrder");

		YFCElement rootEle = workOrderInputDoc
				.getDocumentElement();
		rootEle.setAttribute("WorkOrderKey", workOrderKey);

		YFCDocument workOrderTemplateDoc = YFCDocument
				.createDocument("WorkOrders");
		YFCElement rootElement = workOrderTemplateDoc
				.getDocumentElement();
		YFCElement workOrderEle = rootElement
				.createChild("WorkOrder");

		workOrderEle.setAttribute("WorkOrderKey", "");
		workOrderEle.setAttribute("WorkOrderNo", "");

		YFCElement holdTypesEle = workOrderEle
				.createChild("WorkOrderHoldTypes");
		YFCElement holdTypeEle = holdTypesEle
				.createChild("WorkOrderHoldType");
		holdTypeEle.setAttribute("ReasonText", "");
		holdTypeEle.setAttribute("HoldType", "");

		YFCElement extn = holdTypeEle.createChild("Extn");
		extn.setAttribute("ExtnCustomWoNos", "");

		debug("getWorkOrderList method - Ends");

		return CommonUtil.invokeAPI(aEnvironment,
				workOrderTemplateDoc.getDocument(), "getWorkOrderList",
				workOrderInputDoc.getDocument());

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
