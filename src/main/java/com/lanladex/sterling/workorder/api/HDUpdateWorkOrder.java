/*
 * Applies work order updates sent to the Sterling order management platform and routes each
 * request by its TransactionId. updateWO is the entry point. It asks the HDGetCustomWOList service
 * whether the input number names a custom work order, meaning an HDRelatedWorkOrder entry kept
 * under a Sterling work order's Extn. If it does not, the Sterling work order is read with
 * getWorkOrderList and handled in place; if it does, the work passes to updateCustomWO, which
 * edits that entry through modifyWorkOrder on the parent. Loaded and in-transit updates compare
 * each line's loaded quantity with its required quantity; a full load records serials, signature
 * and the new status, anything less goes to splitWO or splitCustomWO. State is shared through
 * YFSEnvironment transaction objects such as AuditUserId, Appointment, MAMA_QTY and
 * TRN_OBJ_SKIP_RP_CALL, and most paths end by recalling the work order and returning that
 * document.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.pick.api.HDHandleMultiplePickNotifications;
import com.lanladex.sterling.recall.api.HDRecallAPI;
import com.lanladex.sterling.routePublish.api.HDProcessRoutePublishFromDMSAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDWillCallHoldAPI;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Applies a work order update chosen by TransactionId. A work order found by HDGetCustomWOList
 * takes the custom path at the end; any other is handled as a delivery work order.
 *
 * Helper operations used while updating work orders: process reference stamping, sourcing
 * controls, the auto-approval flag, appointment slot times and ECC notification.
 *
 * Custom API whose updateCustomWO routes by TransactionId. Some branches return their own result
 * early; the others fill docInModifyWO and rely on the common modifyWorkOrder and recall at the
 * end.
 *
 * Splits a custom work order. Both modifyWorkOrder calls target the same Sterling work order. The
 * first updates the parent related work order and the second adds the new split one. They run
 * together in one multiApi call, and afterwards the serial number, signature, status audit and
 * sales order quantities are updated.
 *
 * Work order update API. The IT event is logged for each line first. When every line is fully
 * loaded it records serials and signature, saves the work order and moves it to loaded or
 * in-transit status; otherwise it hands off to splitWO.
 */
public class HDUpdateWorkOrder extends HDBaseCustomAPI {
	/**
	 * Shared class-wide logger. All debug output in this class goes through debug(), which writes
	 * only when mIsDebugEnabled was true at class load.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDUpdateWorkOrder.class);
	/**
	 * The debug level is read once, when the class is initialised. A later change to the logger
	 * level does not turn this class's debug() output on or off.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	private static final String METHOD_NAME_UPDATECUWOSTATUS = "HDUpdateWorkOrder.updateCUWOStatus";
	
	/**
	 * Stays null until setProperties is called; updateWO checks for that before reading it.
	 * Read only for PostToValidateQueue; a null value disables the validation post.
	 */
	Properties props;
	/**
	 * Keeps the configured properties for updateWO and updateCustomWO. Both read only
	 * PostToValidateQueue, and a value of Y (any case) lets attribute updates post to
	 * HDPostToValidateQ.
	 */
	@Override
	public void setProperties(Properties props) {
		this.props = props;
	} 	
	

	/**
	 * Entry point. It reads WorkOrderNo, EnterpriseCode, NodeKey, UserId and TransactionId from
	 * the root element and records transaction flags. DEL_SKIPPED returns at once. Otherwise it
	 * looks for a custom work order and chooses a path. On the delivery path one TransactionId
	 * branch runs, then a recall, related work order alerts and an optional update message. On the
	 * custom path updateCustomWO runs, then a recall and the alerts. Unknown ids fail with
	 * EXTN_20063.
	 */
	public Document updateWO(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {

		// Stays null when setProperties was never called. A null or non-Y value turns off the
		// validate queue post in the ATTRIBUTE_UPDATE branch.
		String strPostToValidateQueue = null;
    	if (!YFCCommon.isVoid(props)) {
    		strPostToValidateQueue = props.getProperty("PostToValidateQueue");
    	}

		debug("updateWO method -Starts");
		debug("Input aInputDoc:" + XMLUtil.getXMLString(aInputDoc));

		//Initialize boolean bolSkipRPCall
		boolean bolSkipRPCall=false;   
		
		//If Transaction Object TRN_OBJ_SKIP_RP_CALL is present, make bolSkipRPCall true
		if(null != aEnvironment.getTxnObject("TRN_OBJ_SKIP_RP_CALL")){
			// The object's value is ignored: any non-null TRN_OBJ_SKIP_RP_CALL suppresses every
			// callDMSSystem call made later in this method.
			bolSkipRPCall=true;
		}
		
		// Code Added for EXTN Audit purpose for capturing User Id of WO Status
		// change utility

		Element eleWorkOrder = aInputDoc.getDocumentElement();
		
		// Input Extn, which may be absent. ExtnModifySrcProcess is read from it below, and the
		// TRACS_ASYNC_UPDATE branch writes external status attributes onto it.
		Element eleWorkOrderExtn = XMLUtil.getChildElement(eleWorkOrder, "Extn");

		String UserId = eleWorkOrder.getAttribute("UserId");
		// AuditUserId is stored in the transaction because changeWorkOrderStatus inputs built
		// later, here and in updateWOStatus and updateLoadedQty, take it from there to fill
		// WorkOrderStatusAudit.
		if (!YFCCommon.isStringVoid(UserId)) {
			aEnvironment.setTxnObject("AuditUserId", UserId);
		}
		// END

		Document docOut = null;
		Document docOutWOList = null;
		
		String strApptStartDateDB = null;
		String strApptEndDateDB = null;
		// Set by the in-transit, attempted, DMS pipeline and route publish branches. When true, an
		// HDPostWorkOrderUpdateMsg for the input number is posted after the final recall.
		boolean myAccountFlag = false;
		// Starts true and can only be cleared. Together with isSOLineType it decides whether an
		// appointment releases order line holds.
		boolean isAllPOReceived = true;
		boolean isSOLineType = false;

		String strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
		String strEntCode = eleWorkOrder.getAttribute("EnterpriseCode");
		String strNodeKey = eleWorkOrder.getAttribute("NodeKey");
		String strUserId = eleWorkOrder.getAttribute("UserId");
		// TransactionId picks the branch below. Its exact string, including case, must match one
		// of the literals tested.
		String strTranId = eleWorkOrder.getAttribute("TransactionId");
		
		// Flag the transaction as an appointment update
		if(strTranId != null && !strTranId.equals("") && strTranId.equals("Appointment")) {
			// The Appointment flag is read back from the transaction on both paths to decide
			// whether the current status is kept as STATUS_OF_WORK_ORDER.
			aEnvironment.setTxnObject("Appointment", "Y");
		} 
		Element eleExtnWO = XMLUtil.getChildElement(eleWorkOrder, "Extn");
		if(eleExtnWO != null)
		{
			String strExtnHandleIt = eleExtnWO.getAttribute("ExtnHandleIt");
			// ExtnHandleIt is copied into the transaction as TRNX_HANDLE_IT only when present and
			// non-empty, so code later in the same transaction can read it.
			if(strExtnHandleIt != null && ! strExtnHandleIt.equals(""))
			{
				aEnvironment.setTxnObject("TRNX_HANDLE_IT",strExtnHandleIt);
			}
		}
		
		// A skipped delivery only notifies ECC
		if(strTranId != null && !strTranId.equals("") && strTranId.equals("DEL_SKIPPED")){
			// A skipped delivery only recalls the work order and, if allowed, sends ECC
			// notification SVS-5-900-1. The recall document is returned, or null when the number
			// is empty or the recall fails.
			Document docReturn = sendNotificationtoECC(aEnvironment, strWorkOrderNo);
			return docReturn;
		}

		// Key document for the Sterling work order: number, enterprise and node. It is reused by
		// getWorkOrderList and by every recall on the delivery path and the custom path.
		Document docInWOList = XMLUtil
				.createDocument("WorkOrder");
		Element eleInWOList = docInWOList.getDocumentElement();
		eleInWOList
				.setAttribute("WorkOrderNo", strWorkOrderNo);
		eleInWOList
				.setAttribute("EnterpriseCode", strEntCode);
		eleInWOList.setAttribute("NodeKey", strNodeKey);

		String strExtnModifySrcRef = null;
		String strHostOrderRef = null;

		/*
		 * Used to send the notifications to ECC
		 */

		HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();

		if (null != eleWorkOrderExtn) {
			// ExtnModifySrcProcess names the process that sent this update. It is stamped on the
			// work order before any branch runs, and on the custom entry in updateCustomWO.
			strExtnModifySrcRef = eleWorkOrderExtn
					.getAttribute("ExtnModifySrcProcess");
		}

		Document docReturn = null;

		Document docInGetCustomWOList = XMLUtil
				.createDocument("HDRelatedWorkOrder");
		Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInCustomWOList.setAttribute("RelatedWorkOrderNo",
				strWorkOrderNo);
		// Looks up custom entries whose RelatedWorkOrderNo equals the input number. A root element
		// with no children means the number belongs to a Sterling work order; any child means it
		// names a custom one.
		Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment,
				"HDGetCustomWOList", docInGetCustomWOList);

		Element eleOutGetCustomWOList = docOutGetCustomWOList
				.getDocumentElement();
		debug("Transaction id is FOR DMS - IN_TRANSIT.7001.ex, ::::::::::::");
	
		// For Loaded and IN_TRANSIT transactions, update the line quantities first
		if (null != strTranId && ("Loaded".equals(strTranId)||"IN_TRANSIT.7001.ex".equals(strTranId)) ) {
			debug("Entered Into, if condition= updateLineQtyToBaby Method::::input is==\n\n\n"+XMLUtil.getXMLString(aInputDoc));
			// Runs before the path is chosen. Loaded and IN_TRANSIT line quantities are therefore
			// already converted to the smaller unit, and MAMA_QTY is set, by the time loaded
			// quantities are compared with required ones or logged by addEvent.
			updateLineQtyToBaby(aEnvironment, aInputDoc);
		}

		// The custom list is only a placeholder result. Both paths replace it with a recalled work
		// order before returning.
		docReturn = docOutGetCustomWOList;
		// Consolidation location and override type come from the Sterling Extn. They are passed to
		// updateLoadedQty and splitWO; an override type of Backhaul keeps a split's entries marked
		// Backhaul instead of AutoSplit.
		String strConsolidationloc = "";
		String strWoOverrideType = "";
		// Not a custom work order: process the delivery work order itself
		if (!eleOutGetCustomWOList.hasChildNodes()) {
			// Reads the Sterling work order with the delivery template. Its lines, status, Extn,
			// appointments and instructions feed every branch of this path.
			docOutWOList = CommonUtil.invokeAPI(aEnvironment,
					"global/template/api/getWorkOrderListForDel.xml",
					"getWorkOrderList", docInWOList);

			Element docOutWOListEle = docOutWOList.getDocumentElement();

			// For an appointment, remember a base drop status of 1100 or 1100.650

			if (aEnvironment.getTxnObject("Appointment") != null && !aEnvironment.getTxnObject("Appointment").equals("") && aEnvironment.getTxnObject("Appointment").equals("Y")) {
				// Only the first WorkOrder status is read. An appointment on a work order in 1100
				// or 1100.650 keeps that status in the transaction as STATUS_OF_WORK_ORDER.
				String status = XPathUtil.getString(docOutWOListEle, "//WorkOrders/WorkOrder/Status/@Status");
				if (status != null && !status.equals("") && (status.equals("1100") || status.equals("1100.650"))) {
					aEnvironment.setTxnObject("STATUS_OF_WORK_ORDER", status);
				}
			}

			// Host order reference sent with every ECC notification raised on this path.
			strHostOrderRef = XPathUtil.getString(docOutWOListEle,
					"/WorkOrders/WorkOrder/Extn/@ExtnHostOrderReference");

			strConsolidationloc = XPathUtil.getString(docOutWOListEle,
					"/WorkOrders/WorkOrder/Extn/@ExtnConsolidationLocation");
			strWoOverrideType = XPathUtil.getString(docOutWOListEle,
					"/WorkOrders/WorkOrder/Extn/@ExtnWOOverrideType");

			NodeList nlWOProdDelList = aInputDoc
					.getElementsByTagName("WorkOrderProdDelivery");
			int iWOProdDelCount = nlWOProdDelList.getLength();
			// Copies ExtnHostOrderLineReference from the stored line with the same LineNo onto
			// each input line, creating the input line's Extn if missing. addEvent and
			// captureSerialNumber later match lines by that reference.
			for (int i = 0; i < iWOProdDelCount; i++) {
				Element eleInWOProdDel = (Element) nlWOProdDelList.item(i);
				String strLineNo = eleInWOProdDel
						.getAttribute("LineNo");
				// The copy is skipped when the list came back empty. That case is rejected right
				// after the loop with EXTN_20047.
				if (null != docOutWOList
						&& docOutWOList.getDocumentElement().hasChildNodes()) {
					Element eleOutWOProdDel = (Element) XPathUtil
							.getXpathNode(
									docOutWOList,
									"//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='"
											+ strLineNo + "']");
					// An input LineNo with no stored counterpart is left unchanged here.
					if (null != eleOutWOProdDel) {
						Element eleOutWOProdDelExtn = XMLUtil
								.getChildElement(
										eleOutWOProdDel,
										"Extn");

						if (eleOutWOProdDelExtn != null) {
							String strExtnHostOrderLine = eleOutWOProdDelExtn
									.getAttribute("ExtnHostOrderLineReference");

							Element eleInProdDelExtn = XMLUtil
									.getChildElement(eleInWOProdDel,
											"Extn", true);
							eleInProdDelExtn
									.setAttribute(
											"ExtnHostOrderLineReference",
											strExtnHostOrderLine);
						}
					}
				}
			}
			// No Sterling work order matches the number, enterprise and node, so the update stops
			// with EXTN_20047 naming the number.
			if (!docOutWOList.getDocumentElement().hasChildNodes()) {

				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20047");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append("WorkOrderNo = " + strWorkOrderNo);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
			// Only the first WorkOrder of the list is used from here on: its key, status and
			// status description drive the branches.
			Element eleOutWOList = XMLUtil.getChildElement(
					docOutWOList.getDocumentElement(),
					"WorkOrder");
			String strWorkOrderKey = eleOutWOList
					.getAttribute("WorkOrderKey");
			String strStatus = eleOutWOList
					.getAttribute("Status");
			// StatusDesc appears only in the EXTN_20062 and EXTN_20068 error texts.
			String strStatusDesc = eleOutWOList
					.getAttribute("StatusDesc");
			debug("Checking for DMS Call -- Attribute = ExtnDispatchSystemOwnerInd='DMS':::::::: ");

			// Determine whether the work order is dispatched by DMS
			String isDMSCall = "";
			// isDMSCall keeps the raw ExtnDispatchSystemOwnerInd. isDMSCallflag is the Y/N form
			// that getAutoApprovalFlag expects, where only N reads the common code.
			String isDMSCallflag = "";
			if(!YFCCommon.isVoid(eleOutWOList)){
				Element childEleWOList= XMLUtil.getChildElement(eleOutWOList, "Extn");
				if(!YFCCommon.isVoid(childEleWOList)){
					isDMSCall = XMLUtil.getAttribute(childEleWOList, "ExtnDispatchSystemOwnerInd"); 
				}
			}
			if ("DMS".equals(isDMSCall)) {
				isDMSCallflag = "Y";
			}else{
				isDMSCallflag = "N";
			}
			
			// For DMS-owned work orders, the input DeliveryWindow is tagged with the work order
			// number and stored as TRN_OBJ_DELIVERY_WINDOW. Open MODE_CAP_VALIDATION_FAILED and
			// MODE_CAPACITY_SPLIT exceptions for the number are then resolved, before any
			// transaction branch runs.
			if ("DMS".equals(isDMSCall)) 
			  {
				// Keep the delivery window in the transaction for DMS
					Element eleDeliveryWindow = XMLUtil.getChildElement(eleWorkOrder, "DeliveryWindow");
					if(eleDeliveryWindow!=null){
						eleDeliveryWindow.setAttribute("ExtnWorkOrderNo", strWorkOrderNo);
						aEnvironment.setTxnObject("TRN_OBJ_DELIVERY_WINDOW", eleDeliveryWindow);
					}
					
	                // Resolve MODE_CAP_VALIDATION_FAILED exceptions
	                Document docWOModeCapValidationExceptionList = CommonUtil.getExceptionListForWorkOrder(aEnvironment, strWorkOrderNo, "MODE_CAP_VALIDATION_FAILED");                
	                debug("Output from getExceptionListForWorkOrder method :" + XMLUtil.getXMLString(docWOModeCapValidationExceptionList));
	                CommonUtil.resolveException(aEnvironment, docWOModeCapValidationExceptionList, "MODE_CAP_VALIDATION_FAILED");

	                // Resolve MODE_CAPACITY_SPLIT exceptions
	                Document docWOModeCapSplitExceptionList = CommonUtil.getExceptionListForWorkOrder(aEnvironment, strWorkOrderNo, "MODE_CAPACITY_SPLIT");                
	                debug("Output from getExceptionListForWorkOrder method :" + XMLUtil.getXMLString(docWOModeCapSplitExceptionList));
	                CommonUtil.resolveException(aEnvironment, docWOModeCapSplitExceptionList, "MODE_CAPACITY_SPLIT");

		  }

			// Saves ExtnModifySrcProcess on the Sterling work order in its own modifyWorkOrder
			// call; N selects the Sterling form of updateExtnModifySrcRef. This happens before the
			// branch, so it is done even for transactions that are later rejected.
			updateExtnModifySrcRef(aEnvironment, strWorkOrderKey,
					strExtnModifySrcRef, "N", null);

			// These attributes let the input itself be passed to modifyWorkOrder or
			// changeWorkOrderStatus by later branches: the key resolved from the list, plus
			// permission to override modification rules.
			eleWorkOrder.setAttribute("OverrideModificationRules",
					"Y");
			eleWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);

			// Appointment steps, in order: stamp the slot times into the input, save, notify ECC
			// of changed dates, reset early statuses, recall, move the service line to Scheduled,
			// release holds, apply auto approval, close alerts and inform DMS.
			if (strTranId.equals("Appointment")) {
				
				// Rewrites the input appointment in place. Y marks a Sterling work order, so
				// ApptSeq and the stored dates come from the appointment in docOutWOList.
				stampApptDateTime(aEnvironment, aInputDoc,
						docOutWOList,null,null,"Y");
				
				// Stored promised dates are read before the save so they can be compared with what
				// modifyWorkOrder returns.
				Element eleOutAppt = (Element) XPathUtil.getXpathNode(
						docOutWOList, "//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment");

				if (!YFCCommon.isVoid(eleOutAppt)) {

					strApptStartDateDB = eleOutAppt.getAttribute("PromisedApptStartDate");
					strApptEndDateDB = eleOutAppt.getAttribute("PromisedApptEndDate");

				}

				// Resolve the no fulfillment location alert
				CommonUtil.invokeService(aEnvironment, "HDResolveNoFulfillmentLocationAlert",	aInputDoc);

				// The input now carries the stamped appointment, OverrideModificationRules and the
				// WorkOrderKey set above.
				docOut = CommonUtil
						.invokeAPI(aEnvironment,
								"modifyWorkOrder",
								aInputDoc);

				Element docOutEle = docOut.getDocumentElement();
				// Promised dates as returned by the save. They are compared with the stored ones:
				// for example, a stored start at 10:00 and a returned start at 13:00 count as a
				// change even when the end is unchanged.
				String strReqStartDate = docOutEle
						.getAttribute("PromisedApptStartDate");
				String strReqEndDate = docOutEle
						.getAttribute("PromisedApptEndDate");

				// Notify ECC when the appointment dates have changed
				if (null != strApptStartDateDB
						&& null != strApptEndDateDB
						&& ((null != strReqStartDate && !strReqStartDate
								.equals("") && !strApptStartDateDB
								.equals(strReqStartDate)) || (null != strReqEndDate
								&& !strReqEndDate.equals("") && !strApptEndDateDB
								.equals(strReqEndDate)))) {

					// ECC is notified only for a real change, and only when
					// sendFlyByBackhaulnotification allows it. DMS work orders get SVS-5-401-12
					// and others SVS-5-401-5.
					if (notificationUtil.sendFlyByBackhaulnotification(
							aEnvironment, strWorkOrderNo)) {
						if (isDMSCallflag != null && !isDMSCallflag.equals("") && isDMSCallflag.equals(
								"Y")) {
							notificationUtil
									.createNotificationforECC(aEnvironment,
											strHostOrderRef, "SVS-5-401-12", "",
											"", "", "", strWorkOrderNo, null,
											null, "DELIVERY");
						} else {
							notificationUtil
									.createNotificationforECC(aEnvironment,
											strHostOrderRef, "SVS-5-401-5", "",
											"", "", "", strWorkOrderNo, null,
											null, "DELIVERY");
						}
					}

				}
				// Uses the status read before the save. A work order in 1100, 1100.450 or 1100.650
				// is moved to 1100.400, the status processCustomWOApptUpdate labels Delivery
				// Scheduled, and may get an SVS-5-401-1 notification.
				if (strStatus.equals("1100.650") || strStatus.equals("1100")
						|| strStatus.equals("1100.450")) {
					// Reset the base drop status to 1100.400.
					updateWOStatus(aEnvironment, strWorkOrderKey,
							"SCHEDUE_WORK_ORDER.7001.ex", "1100.400");
					if (notificationUtil.sendFlyByBackhaulnotification(
							aEnvironment, strWorkOrderNo)) {
						notificationUtil
								.createNotificationforECC(aEnvironment,
										strHostOrderRef, "SVS-5-401-1", "", "",
										"", "", strWorkOrderNo, null, null,
										"DELIVERY");
					}
				}

				// Recall the work order
				HDWorkOrderRecall recall = new HDWorkOrderRecall();
				// Recall after the save and status change. It supplies the order header key, the
				// service line and the lines for hold release, and it is the document the no
				// delivery date alerts are resolved with.
				docReturn = recall.recallWO(aEnvironment, docInWOList);

				Element recallOutEle = docReturn.getDocumentElement();
				Element orderElement = XMLUtil.getChildElement(recallOutEle,
						"Order");
				String orderHeaderKey = orderElement
						.getAttribute("OrderHeaderKey");
				// OrderHeaderKey is left in the transaction for code that runs later in the same
				// transaction.
				aEnvironment.setTxnObject("OrderHeaderKey", orderHeaderKey);

				// Requires the recall to have
				// WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/Extn. Only the first
				// service line is used.
				Element workOrderServiceLines = XMLUtil.getChildElement(
						recallOutEle,
						"WorkOrderServiceLines");

				Element workOrderServiceLine = XMLUtil.getChildElement(
						workOrderServiceLines,
						"WorkOrderServiceLine");

				Element serviceOrderLineElement = XMLUtil
						.getChildElement(workOrderServiceLine,
								"OrderLine");

				String orderLineKey = serviceOrderLineElement
						.getAttribute("OrderLineKey");

				Element serviceOrderLineExtnElement = XMLUtil
						.getChildElement(serviceOrderLineElement,
								"Extn");

				String extnSvsLineStatusDesc = serviceOrderLineExtnElement
						.getAttribute("ExtnSVSLineStatusDesc");

				// Move the service line to Scheduled
				if (null != extnSvsLineStatusDesc	&& !extnSvsLineStatusDesc	.equals("Scheduled")) {
					// Moves the service line to Scheduled with code 401, only when its current SVS
					// description is something else.
					HDUpdateMESWorkOrder hdUpdateMesWorkOrder = new HDUpdateMESWorkOrder();
					hdUpdateMesWorkOrder
							.invokechangeOrderforSVSLineStatus(aEnvironment,
									orderHeaderKey, orderLineKey, null, null,
									"401",
									"Scheduled");
				}

				// Hold release and PO checks run only when the saved appointment has both promised
				// dates.
				if (null != strReqStartDate && !strReqStartDate.equals("")
						&& null != strReqEndDate && !strReqEndDate.equals("")) {

					HDWillCallHoldAPI willCallHold = new HDWillCallHoldAPI();
					// Purchase orders for the host order reference. checkIfPOLineReceivedWithDS
					// looks up each SO line's PO in this list.
					Document getOrderListDocForPO = willCallHold
							.getOrderListForPO(aEnvironment, XPathUtil
									.getString(docReturn,
											"WorkOrder/Extn/@ExtnHostOrderReference"));

					// getOrderList for the sales order (enterprise HDUS, document type 0001, up to
					// 100 records), using a template that returns hold types and hold statuses per
					// line for removeHold.
					Document getOrderListInDoc = XMLUtil.createDocument("Order");
					Element getOrderListInEle = getOrderListInDoc.getDocumentElement();

					getOrderListInEle.setAttribute(
							"OrderHeaderKey", orderHeaderKey);
					getOrderListInEle.setAttribute(
							"EnterpriseCode", "HDUS");
					getOrderListInEle.setAttribute(
							"DocumentType", "0001");
					getOrderListInEle.setAttribute("MaximumRecords", "100");

					Document getOrderListOutDoc = CommonUtil.invokeAPI(
							aEnvironment,
							"global/template/api/getOrderList_Hold_Status.xml",
							"getOrderList", getOrderListInDoc);

					// changeOrder input to which removeHold appends one release line per held
					// order line.
					Document changeOrderInputDoc = XMLUtil.createDocument("Order");
					Element rootEle = changeOrderInputDoc.getDocumentElement();
					rootEle.setAttribute("Override", "Y");
					rootEle.setAttribute(
							"OrderHeaderKey", orderHeaderKey);
					rootEle.setAttribute("Action",
							"MODIFY");
					rootEle.setAttribute(
							"SelectMethod", "WAIT");

					Element orderLinesEle = XMLUtil.createChild(rootEle,	"OrderLines");

					String strOrderLineKeyWO = null;
					String lineType = null;
					boolean dateHoldFlag = false;

					Element eleWOProdDelis = XMLUtil.getChildElement(recallOutEle,
							"WorkOrderProdDeliveries");

					// Requires a WorkOrderProdDeliveries element in the recall.
					if (eleWOProdDelis.hasChildNodes()) {

						NodeList nlWOProdDelisList = eleWOProdDelis.getElementsByTagName("WorkOrderProdDelivery");
						int iWOProdDelCnt = nlWOProdDelisList.getLength();
						// For each line, removeHold may append a hold release, and dateHoldFlag
						// turns true once any line had a DELIVERY_DATE_HOLD. SO lines also set
						// isSOLineType and clear isAllPOReceived when their PO is not received.
						for (int i = 0; i < iWOProdDelCnt; i++) {

							Element eleProdDel = (Element) nlWOProdDelisList.item(i);

							Element eleOrderLine = XMLUtil.getChildElement(eleProdDel, "OrderLine");
							strOrderLineKeyWO = eleOrderLine.getAttribute("OrderLineKey");
							lineType = eleOrderLine.getAttribute("LineType");

							dateHoldFlag |= removeHold(orderLinesEle,	strOrderLineKeyWO, getOrderListOutDoc);

							if(lineType.equals("SO")){
							
								isSOLineType=true;
								
							}
							
							// Check if PO line has been received.
							if (!YFCCommon.isVoid(getOrderListDocForPO) && lineType.equals("SO")) {
								if(!checkIfPOLineReceivedWithDS(strOrderLineKeyWO,	getOrderListDocForPO))
								{
									isAllPOReceived = false;
								}
								}

						}
					}
					// Remove the holds when all PO lines are received or a date hold applies
					if (orderLinesEle.hasChildNodes() && (isAllPOReceived && isSOLineType || dateHoldFlag)) {
						// Sent only when some line gained a release, and either there is at least
						// one SO line and all SO lines have received POs, or a date hold was found
						// (&& binds tighter than ||). Example: one SO line with an unreceived PO
						// plus one line with DELIVERY_DATE_HOLD sends every release.
						CommonUtil
						.invokeAPI(
								aEnvironment,
								"global/template/api/changeOrderonPOResolveHold.xml",
								"changeOrder",	changeOrderInputDoc);
					}
				}

				// With auto approval, update the base drop status accordingly.
				String strAutoApprovalFlag = getAutoApprovalFlag(aEnvironment,isDMSCallflag);

				// getAutoApprovalFlag returns Y for every DMS work order and reads the
				// AutoApprovalFlag common code for the rest. With Y, a DMS work order outside
				// 1100.500, 1100.500.x and 1100.600 goes to 1100.500.10. Others leave 1100.500
				// alone or go to 1100.425, then get retries reset, TRACS approval requested and
				// ExtnWOAlertTS set.
				if (null != strAutoApprovalFlag
						&& !XMLUtil.isVoid(strAutoApprovalFlag)
						&& strAutoApprovalFlag
								.equals("Y")) {

				debug("Checking for DMS Call -- isDMSCall=DMS':::::::: ");	
				if ("DMS".equals(isDMSCall)) {
					if(!"1100.500".equals(strStatus)
							&& !"1100.500.10".equals(strStatus)
							&& !"1100.500.25".equals(strStatus)
							&& !"1100.500.50".equals(strStatus)
							&& !"1100.500.75".equals(strStatus)
							&& !"1100.600".equals(strStatus)){
			docOut = updateWOStatus(aEnvironment,
					strWorkOrderKey, "SUBMITTED_AND_APPROVED.7001.ex",
					"1100.500.10");
			   		}
				}else{
					if(!strStatus.equals("1100.500")){
						docOut = updateWOStatus(aEnvironment,
								strWorkOrderKey, "APPROVED.7001.ex",	"1100.425");
					}
					resetNoOfRetries(aEnvironment, eleOutWOList);
					// docOut is the status change result, or the earlier modifyWorkOrder output
					// when the status was already 1100.500.
					CommonUtil.invokeService(aEnvironment,
							"HDRequestTracsForApproval", docOut);
					
					// Approved date/time is updated whenever status is approved
					updateApprovedDate(aEnvironment, eleOutWOList);
				}	
				}

				// 1100.650 is the status updateCustomWO labels Delivery Attempted. Booking a new
				// appointment resolves that alert.
				if (strStatus.equals("1100.650")) {
					CommonUtil.invokeService(aEnvironment, "HDResolveDeliveryAttemptedAlert", aInputDoc);
				}

				// Resolve the No Delivery Date alerts
				CommonUtil.invokeService(aEnvironment, "HDResolveNoDeliveryDateAlert", docReturn);
				// Both no delivery date alerts are resolved with the recalled work order, not the
				// input.
				CommonUtil.invokeService(aEnvironment, "HDResolveSONoDeliveryDateAlert", docReturn);

				/* Resolve the pending approval and delivery confirmation alerts */
				CommonUtil.invokeService(aEnvironment, "HDCloseAlertWO_PendingApproval",	aInputDoc);
				// Pending approval and pending delivery confirmation alerts are closed with the
				// input document.
				CommonUtil.invokeService(aEnvironment, "HDCloseAlertWO_PendingDeliveryConfirmation", aInputDoc);

				// DMS work orders post the update message, then call DMS unless
				// TRN_OBJ_SKIP_RP_CALL was present.
				if ("DMS".equals(isDMSCall)) {
					// Post the work order update message
					Document inputPostService = XMLUtil
							.createDocument("WorkOrder");
					Element elePostService = inputPostService
							.getDocumentElement();

					elePostService
							.setAttribute("WorkOrderNo", strWorkOrderNo);

					CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);
					//If bolSkipRPCall=false , call the DMS system
					HDProcessCOMInitiatedSplit dmscall = new HDProcessCOMInitiatedSplit();
					if(!bolSkipRPCall){
					dmscall.callDMSSystem(aEnvironment, strWorkOrderNo);
					}

				}

			} else if (strTranId
					.equals("APPROVED.7001.ex")) {
				// APPROVED depends on the stored status. From 1100.400 or 1100.450 (the latter
				// also resets retries) the input goes to changeWorkOrderStatus with the audit
				// user. In any other status the status is left alone and only retries are reset.
				// Every case then requests TRACS approval with the stored work order and sets
				// ExtnWOAlertTS.
				if (strStatus.equals("1100.400")) {
					// Code Added for EXTN Audit purpose for capturing User Id of
					// WO Status change utility
					Element root = aInputDoc.getDocumentElement();
					// WorkOrderStatusAudit is added so the status change records the user who sent
					// the update.
					Element WorkOrderStatusAudit = XMLUtil.createChild(root,
							"WorkOrderStatusAudit");
					String AuditUserId = (String) aEnvironment
							.getTxnObject("AuditUserId");
					if (!YFCCommon.isStringVoid(AuditUserId)) {
						WorkOrderStatusAudit.setAttribute("AuditUserId",
								AuditUserId);
					}
					// END

					docOut = CommonUtil.invokeAPI(aEnvironment,
							"changeWorkOrderStatus",
							aInputDoc);

					CommonUtil
							.invokeService(
									aEnvironment,
									"HDRequestTracsForApproval",
									XMLUtil.getDocumentForElement(eleOutWOList));
					// Called with the stored element, so the alert time is computed from the
					// stored ExtnNumberOfRetries.
					updateApprovedDate(aEnvironment, eleOutWOList);
				} else if (strStatus.equals("1100.450")) {
					// Code Added for EXTN Audit purpose for capturing User Id of
					// WO Status change utility
					Element root = aInputDoc.getDocumentElement();
					Element WorkOrderStatusAudit = XMLUtil.createChild(root,
							"WorkOrderStatusAudit");
					String AuditUserId = (String) aEnvironment
							.getTxnObject("AuditUserId");
					if (!YFCCommon.isStringVoid(AuditUserId)) {
						WorkOrderStatusAudit.setAttribute("AuditUserId",
								AuditUserId);
					}
					// END

					// To reset number of retries to 0
					resetNoOfRetries(aEnvironment, eleOutWOList);

					docOut = CommonUtil.invokeAPI(aEnvironment,
							"changeWorkOrderStatus",
							aInputDoc);
					CommonUtil
							.invokeService(
									aEnvironment,
									"HDRequestTracsForApproval",
									XMLUtil.getDocumentForElement(eleOutWOList));

					// Approved date/time is updated whenever status is approved
					updateApprovedDate(aEnvironment, eleOutWOList);
				} else {

					// To reset number of retries to 0
					resetNoOfRetries(aEnvironment, eleOutWOList);
					
					// Reset the number of retries on the work order sent for approval
					Element eleExtn =XMLUtil.getChildElement(eleOutWOList, "Extn");
					// The count is also cleared on the in-memory copy. The TRACS request and
					// updateApprovedDate therefore see 0 and compute the alert time from the first
					// retry interval.
					eleExtn.removeAttribute("ExtnNumberOfRetries");
					eleExtn.setAttribute("ExtnNumberOfRetries", 
							"0");

					CommonUtil
							.invokeService(
									aEnvironment,
									"HDRequestTracsForApproval",
									XMLUtil.getDocumentForElement(eleOutWOList));
					updateApprovedDate(aEnvironment, eleOutWOList);
				}
			} else if (strTranId.equals("Loaded")) {
				//creating shipment for this work order
				HDCreateShipmentForWO createShipmentForWO = new HDCreateShipmentForWO();
				// Creates a shipment for the work order if none exists, before quantities are
				// checked.
				createShipmentForWO.checkIfShipmentExist(aEnvironment, aInputDoc, docOutWOList, strWorkOrderKey, strNodeKey);
				
				// From 1100.500, an input with lines goes to updateLoadedQty, which either moves
				// the whole work order to 1100.600 or splits it.
				if (strStatus.equals("1100.500")) {
					Element eleWOProdDels = XMLUtil.getChildElement(eleWorkOrder,"WorkOrderProdDeliveries");
					// Requires a WorkOrderProdDeliveries element in the input. Without child nodes
					// nothing is loaded, but the aging alert is still closed.
					if (eleWOProdDels.hasChildNodes()) {
						docOut = updateLoadedQty(aEnvironment, aInputDoc,docOutWOList, strWorkOrderKey, strUserId, strTranId,strConsolidationloc,strWoOverrideType, isDMSCall);
					}
					// Resolve the aging delivery in-transit alert
					CommonUtil.invokeService(aEnvironment,"HDCloseAlertWO_AgingDeliveryInTransit", aInputDoc);
				} 
				else if (	strStatus.equals("1100.600")) {
					// A Loaded update on a work order already in 1100.600 is a correction. If
					// every input line matches its ordered quantity it is rejected with
					// EXTN_20068; otherwise the work order is split.
					Element eleWOProdDels = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderProdDeliveries");
					if (eleWOProdDels.hasChildNodes()) {
						NodeList nlWOProdDelList1 = aInputDoc
						.getElementsByTagName("WorkOrderProdDelivery");
				       int iWOProdDelCount1 = nlWOProdDelList1.getLength();
				       boolean bLoadedAll = true;
						for (int i = 0; i < iWOProdDelCount1; i++) {
							NodeList nlOutWOProdDelList = docOutWOList
									.getElementsByTagName("WorkOrderProdDelivery");
							nlOutWOProdDelList.getLength();
							Element eleProdDel = (Element) nlWOProdDelList1.item(i);
							String strLineNo = eleProdDel.getAttribute("LineNo");
							
							// Read the quantity to be loaded from input WO quantity
							String strExtnLoadedQty = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnLoadedQty");
					       
							//Get order lines of corresponding line nos in the output WO
							Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutWOList, "//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='"+strLineNo+"']");
							Element eleOrderLine = XMLUtil.getChildElement(eleOutWOProdDel, "OrderLine");
							String strOrderedQty = eleOrderLine.getAttribute("OrderedQty");
							
							// While Loading, if any line is not LOADED completely, set bLoadedAll as false 
							if(Double.parseDouble(strExtnLoadedQty) != Double.parseDouble(strOrderedQty))
							{
								// Quantities are compared as doubles, so 5 and 5.0 match. The
								// first mismatch ends the scan.
								bLoadedAll = false;
								break;
							}
						}
						// While Loading, if all lines are LOADED completely, give a YFSException
						// Otherwise, split the WO and exit
						if(bLoadedAll)
						{
							YFSException y = new YFSException();
							y.setErrorCode("EXTN_20068");
							StringBuffer sbErrorDescSb = new StringBuffer();
							sbErrorDescSb.append(", Work Order No = "
									+ strWorkOrderNo);
							sbErrorDescSb.append(", Status Description = "
									+ strStatusDesc);
							y.setErrorDescription(sbErrorDescSb.toString());
							YFCException ee = new YFCException(y);
							throw new YFSException(ee.getXMLErrorBuf());
						}
						 // The literal "TransactionId" is passed as the transaction id, so splitWO
						 // takes its non IN_TRANSIT path: In-Transit status and an audit from
						 // 1100.500 to 1100.600. No override type is passed, so the split is
						 // marked AutoSplit.
						 docOut =splitWO(aEnvironment,aInputDoc,docOutWOList,strUserId,
								"TransactionId",null,null,"");
					}
					
				} else {
	
					// Loaded is accepted only from 1100.500 and 1100.600. Any other status fails
					// with EXTN_20062 and the status description.
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_20062");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append(", Work Order No = " + strWorkOrderNo);
					sbErrorDescSb.append(", Status Description = "
							+ strStatusDesc);
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}
				
			} else if ("IN_TRANSIT.7001.ex".equals(strTranId)) {
				debug("Enetering into strTranId= IN_TRANSIT.7001.ex ::::::Base DROP Status is = 1100.500.75");
				
				HDCreateShipmentForWO createShipmentForWO = new HDCreateShipmentForWO();
				debug("Chcking for shipment, if not available then create a shipment & process:::::::: ");
				createShipmentForWO.checkIfShipmentExist(aEnvironment, aInputDoc, docOutWOList, strWorkOrderKey, strNodeKey);
				
				// IN_TRANSIT is accepted only from the pipeline statuses 1100.500.10, .25, .50 and
				// .75. Each accepted update sets myAccountFlag, so the update message is posted
				// after the recall.
				if ("1100.500.10"
						.equals(strStatus)
						|| "1100.500.25"
								.equals(strStatus)
						|| "1100.500.50"
								.equals(strStatus)
						|| "1100.500.75"
								.equals(strStatus)) {
					myAccountFlag = true;
					
					debug("Enetering into IF Condition where  ::::::::::::::::1100.500.75");
					Element eleWOProdDels = XMLUtil.getChildElement(eleWorkOrder,"WorkOrderProdDeliveries");
					
					// An input without lines changes no quantities here.
					if (eleWOProdDels.hasChildNodes()) {
						debug("Calling the updateLoadedQty Method ::::::::With Input XML::\n\n"+XMLUtil.getXMLString(aInputDoc)+":::::::::::docOutWOListXML IS:::::\n\n"+XMLUtil.getXMLString(docOutWOList));
						// Consolidation location and override type are passed as null, so a split
						// started here is always marked AutoSplit.
						docOut = updateLoadedQty(aEnvironment, aInputDoc, docOutWOList, strWorkOrderKey, strUserId, strTranId, null,null,isDMSCall);
						HDECCNotificationUtil eccUtil = new HDECCNotificationUtil();
						// DMS work orders get ECC notification SVS-5-401-9 after loading, when
						// sendWrokOrderNotification allows it.
						if ("DMS".equals(isDMSCall)) {
							if (eccUtil.sendWrokOrderNotification(
									aEnvironment, strWorkOrderNo)) {
								eccUtil
										.createNotificationforECC(
												aEnvironment, strHostOrderRef,
												"SVS-5-401-9", "",
												"", "", "",	strWorkOrderNo,
												null, null, "DELIVERY");
							}
						}
					}
				} else {
	
					// Any other status rejects IN_TRANSIT with EXTN_20062.
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_20062");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append(", Work Order No = " + strWorkOrderNo);
					sbErrorDescSb.append(", Status Description = "
							+ strStatusDesc);
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}
				// Resolve the aging delivery in-transit alert
				debug("INVOKING: The service HDCloseAlertWO_AgingDeliveryInTransit:::::::::::::With Input XML::::\n\n"+XMLUtil.getXMLString(aInputDoc));
				// The aging in-transit alert is closed once the load has been processed, whether
				// the work order was moved whole or split.
				CommonUtil.invokeService(aEnvironment,"HDCloseAlertWO_AgingDeliveryInTransit", aInputDoc);
	
			} else if (strTranId.equals("ATTRIBUTE_UPDATE")) {
				// The input is saved as sent. A change to ExtnVehicleTypeCode or
				// ExtnLevelOfService is then revalidated: DMS work orders post an update message
				// and call DMS; others post a Promise with CheckCapacity=N and
				// ExtnValidationType=AttributeUpdate to HDPostToValidateQ when PostToValidateQueue
				// is Y.
				CommonUtil.invokeAPI(aEnvironment,
						"modifyWorkOrder", aInputDoc);
				
				Element workOrderEle = aInputDoc.getDocumentElement();
				// Requires the input to carry an Extn, since only its attributes trigger
				// revalidation.
				Element workOrderExtnele = XMLUtil						
						.getChildElement(workOrderEle, "Extn");
				
				// Validate again when the vehicle type code or level of service is modified
				if(workOrderExtnele.hasAttribute("ExtnVehicleTypeCode") || workOrderExtnele.hasAttribute("ExtnLevelOfService"))
					{
						Document docInResource = XMLUtil.createDocument("Promise");
						Element eleInResource = docInResource.getDocumentElement();
						eleInResource.setAttribute("CheckCapacity", "N");
						
						Element eleInResourceExtn = XMLUtil.createChild(eleInResource, "Extn");
						eleInResourceExtn.setAttribute("ExtnWorkOrderNo", strWorkOrderNo);
						eleInResourceExtn.setAttribute("ExtnValidationType", "AttributeUpdate");
	
						//if the work order is dispatched by DMS, call DMS
						if ("DMS".equals(isDMSCall)) {
							// Post the work order update message
							Document inputPostService = XMLUtil
									.createDocument("WorkOrder");
							Element elePostService = inputPostService
									.getDocumentElement();
	
							elePostService
									.setAttribute("WorkOrderNo", strWorkOrderNo);
	
							CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);
							//If bolSkipRPCall=false , call the DMS system
							HDProcessCOMInitiatedSplit dmscall = new HDProcessCOMInitiatedSplit();
							if(!bolSkipRPCall){
							dmscall.callDMSSystem(aEnvironment, strWorkOrderNo);
							}
						}
						else if(!YFCCommon.isStringVoid(strPostToValidateQueue) && strPostToValidateQueue.equalsIgnoreCase("Y"))
						{
							CommonUtil.invokeService(aEnvironment,"HDPostToValidateQ",docInResource);
						}
					}
	
			} else if (strTranId.equals("ADDRESS_UPDATE")) {
				// An address change is saved from the input as is. DMS work orders then post the
				// update message and call DMS unless the skip object is present.
				CommonUtil.invokeAPI(aEnvironment,
						"modifyWorkOrder", aInputDoc);
				
				//if the work order is dispatched by DMS, call DMS
				if ("DMS".equals(isDMSCall)) {
					// Post the work order update message
					Document inputPostService = XMLUtil
							.createDocument("WorkOrder");
					Element elePostService = inputPostService
							.getDocumentElement();

					elePostService.setAttribute("WorkOrderNo",
							strWorkOrderNo);

					CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);
					//If bolSkipRPCall=false , call the DMS system
					HDProcessCOMInitiatedSplit dmscall = new HDProcessCOMInitiatedSplit();
					if(!bolSkipRPCall){
					dmscall.callDMSSystem(aEnvironment, strWorkOrderNo);
					}

				}	

			} else if (strTranId.equals("HOLD_REMOVAL")) {
				// The input, holds included, is saved first. Only the first WorkOrderHoldType is
				// inspected: DC_INV_CHK_HOLD sets INFINV sourcing controls (DC nodes only) and
				// closes the backhaul work list for the stored work order.
				CommonUtil.invokeAPI(aEnvironment,
						"modifyWorkOrder", aInputDoc);	
				
				// On removal of the DC inventory check hold, set sourcing controls and close the backhaul work list
				Element eleHoldType = (Element) XPathUtil.getXpathNode(aInputDoc,
						"//WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType");
				if (null != eleHoldType) {

					String strHoldType = eleHoldType.getAttribute("HoldType");
					if (strHoldType.equals("DC_INV_CHK_HOLD")) {

					setSourcingControls(aEnvironment,	strWorkOrderNo, strNodeKey);
					CommonUtil.invokeService(aEnvironment, "HDClose_BackHaulWorkList", XMLUtil.getDocumentForElement(eleOutWOList));
				}
			}	
			} 

			else if (strTranId.equals("ATTEMPTED.7001.ex")) {
				
				// ATTEMPTED steps: change status from the input with the audit user, recall, reset
				// every line's loaded quantity to 0, move the order lines to 3350 and set the
				// service line to Delivery Attempted.
				Element root = aInputDoc.getDocumentElement();
				Element WorkOrderStatusAudit = XMLUtil.createChild(root, "WorkOrderStatusAudit");
				String AuditUserId = (String) aEnvironment.getTxnObject("AuditUserId");
				if (!YFCCommon.isStringVoid(AuditUserId)){
					WorkOrderStatusAudit.setAttribute("AuditUserId", AuditUserId);
				}
				CommonUtil.invokeAPI(aEnvironment, "changeWorkOrderStatus", aInputDoc);
				
				// Recall the work order
				HDWorkOrderRecall recall = new HDWorkOrderRecall();
				// Recall after the status change. It supplies the order, the service line and the
				// line list used below.
				docReturn = recall.recallWO(aEnvironment, docInWOList);
				
				Element recallOutEle = docReturn.getDocumentElement();
				Element orderElement = XMLUtil.getChildElement(recallOutEle, "Order");
				String orderHeaderKey = orderElement.getAttribute("OrderHeaderKey");
				aEnvironment.setTxnObject("OrderHeaderKey", orderHeaderKey);
				
				Element workOrderServiceLines = XMLUtil.getChildElement(recallOutEle, "WorkOrderServiceLines");
				
				Element workOrderServiceLine = XMLUtil.getChildElement(workOrderServiceLines, "WorkOrderServiceLine");			
				
				Element serviceOrderLineElement = XMLUtil.getChildElement(workOrderServiceLine, "OrderLine");			
				String orderLineKey = serviceOrderLineElement.getAttribute("OrderLineKey");		
				Element serviceOrderLineExtnElement = XMLUtil.getChildElement(serviceOrderLineElement, "Extn");			
				
				String extnSvsLineStatusDesc = serviceOrderLineExtnElement.getAttribute("ExtnSVSLineStatusDesc");
				
				// Move the order lines to delivery attempted
				Document docInChangeOrderStatus = XMLUtil.createDocument("OrderStatusChange");
				Element eleInChangeOrderStatus = docInChangeOrderStatus.getDocumentElement();
				
				eleInChangeOrderStatus.setAttribute("OrderHeaderKey", orderHeaderKey);
				eleInChangeOrderStatus.setAttribute("TransactionId", "DELIVERY_ATTEMPTED.0001.ex");
				eleInChangeOrderStatus.setAttribute("IgnoreTransactionDependencies" , "Y");
				Element eleOrderLines = XMLUtil.createChild(eleInChangeOrderStatus, "OrderLines");
				
				// WorkOrderKey is taken again from the recall for the loaded quantity reset.
				strWorkOrderKey = recallOutEle.getAttribute("WorkOrderKey");
				
				Element eleWorkOrderProdDeliveries = XMLUtil.getChildElement(recallOutEle,"WorkOrderProdDeliveries");
				// Children are read with getChildNodes and each one is cast to Element. The
				// recall's WorkOrderProdDeliveries must therefore hold only WorkOrderProdDelivery
				// elements.
				NodeList workOrderProdDeliverieNL = eleWorkOrderProdDeliveries.getChildNodes();
				
				if(workOrderProdDeliverieNL.getLength() > 0){
				Document docWorkOrder = XMLUtil.createDocument("WorkOrder");
				Element eleWorkOrderForMod = docWorkOrder.getDocumentElement();
				eleWorkOrderForMod.setAttribute("WorkOrderKey", strWorkOrderKey);
				
				Element eleWorkOrderProdDeliveriesMod = XMLUtil.createChild(eleWorkOrderForMod, "WorkOrderProdDeliveries");
				
				// Reset the loaded quantity on every line
				for (int i = 0; i < workOrderProdDeliverieNL.getLength(); i++) {
					Element workOrderProdDeliveriesEle = (Element) workOrderProdDeliverieNL.item(i);
					Element eleWorkOrderProdDeliverie = XMLUtil.createChild(eleWorkOrderProdDeliveriesMod, "WorkOrderProdDelivery");
					eleWorkOrderProdDeliverie.setAttribute("LineNo", workOrderProdDeliveriesEle.getAttribute("LineNo"));
					Element eleExtn = XMLUtil.createChild(eleWorkOrderProdDeliverie, "Extn");
					// Each line's ExtnLoadedQty is set back to 0 through one modifyWorkOrder that
					// names the lines by LineNo.
					eleExtn.setAttribute("ExtnLoadedQty", "0");

					workOrderProdDeliveriesEle.getAttribute("QuantityRequired");
					
					Element eleWOOrderLine = XMLUtil.getChildElement(workOrderProdDeliveriesEle, "OrderLine");
					
					String strOrderLineKey = eleWOOrderLine.getAttribute("OrderLineKey");
									
					Element eleOrderLine = XMLUtil.createChild(eleOrderLines, "OrderLine");
					eleOrderLine.setAttribute("OrderLineKey", strOrderLineKey);
					// ChangeForAllAvailableQty=Y moves every unit of the order line to base drop
					// status 3350. The change uses DELIVERY_ATTEMPTED.0001.ex and ignores
					// transaction dependencies.
					eleOrderLine.setAttribute("BaseDropStatus", "3350");
					eleOrderLine.setAttribute("ChangeForAllAvailableQty", "Y");
				}
 
				CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docWorkOrder);
				
				myAccountFlag = true;
				HDECCNotificationUtil eccUtil = new HDECCNotificationUtil();
				// DMS work orders get ECC notification SVS-5-501-10, when
				// sendWrokOrderNotification allows it.
				if ("DMS".equals(isDMSCall)) {
					if (eccUtil.sendWrokOrderNotification (
							aEnvironment, strWorkOrderNo)) {
						eccUtil
								.createNotificationforECC (
										aEnvironment,
										strHostOrderRef, "SVS-5-501-10", "", "",
										"", "", strWorkOrderNo, null,
										null, "DELIVERY");
					}
				}
				// changeOrderStatus is called only when at least one order line was added.
				if(eleOrderLines.hasChildNodes()){
					CommonUtil.invokeAPI(aEnvironment, "changeOrderStatus", docInChangeOrderStatus);
				}
			}
				
				// The service line update runs even when the recall had no lines. It uses status
				// code 501.
				if (null != extnSvsLineStatusDesc	&& !extnSvsLineStatusDesc.equals("Delivery Attempted")) {
					HDUpdateMESWorkOrder hdUpdateMesWorkOrder = new HDUpdateMESWorkOrder();
					hdUpdateMesWorkOrder
							.invokechangeOrderforSVSLineStatus(aEnvironment,
									orderHeaderKey, orderLineKey, null, null,
									"501",
									"Delivery Attempted");
				}			
			} else if (strTranId
					.equals("TRACS_ASYNC_UPDATE")) {
				// BaseDropStatus carries the status reported back by TRACS. 1100.450 or 1100.500
				// is applied with changeWorkOrderStatus, followed by a TRACS_RESPONSE_HOLD at
				// status 1300 and closing of pending approval. 1100.610 to 1100.640 are only
				// recorded as the external status, with the same hold. Any other non-null value
				// changes nothing.
				String strBaseDropStatus = eleWorkOrder
						.getAttribute("BaseDropStatus");
				String strBaseDropStatusDesc = eleWorkOrder
						.getAttribute("StatusDesc");

				if (null != strBaseDropStatus
						&& (strBaseDropStatus.equals("1100.450") || strBaseDropStatus
								.equals("1100.500"))) {
					// Code Added for EXTN Audit purpose for capturing User Id of
					// WO Status change utility
					Element root = aInputDoc.getDocumentElement();
					Element WorkOrderStatusAudit = XMLUtil.createChild(root,
							"WorkOrderStatusAudit");
					String AuditUserId = (String) aEnvironment
							.getTxnObject("AuditUserId");
					if (!YFCCommon.isStringVoid(AuditUserId)) {
						WorkOrderStatusAudit.setAttribute("AuditUserId",
								AuditUserId);
					}
					// END
					
					CommonUtil.invokeAPI(aEnvironment,
							"changeWorkOrderStatus",
							aInputDoc);

					// The hold is appended to the same input that was just sent to
					// changeWorkOrderStatus. modifyWorkOrder therefore receives the input again,
					// with the hold added.
					Element eleWOHoldTypes = XMLUtil.createChild(eleWorkOrder,
							"WorkOrderHoldTypes");
					Element eleWOHoldType = XMLUtil.createChild(
							eleWOHoldTypes, "WorkOrderHoldType");
					eleWOHoldType.setAttribute("HoldType",
							"TRACS_RESPONSE_HOLD");
					eleWOHoldType.setAttribute("Status", "1300");
					eleWOHoldType.setAttribute("ReasonText",
							"TRACS_ASYNC_UPDATE");

					CommonUtil.invokeAPI(aEnvironment,
							"modifyWorkOrder",
							aInputDoc);

					CommonUtil.invokeService(aEnvironment,
							"HDCloseAlertWO_PendingApproval", aInputDoc);
				} else if (strBaseDropStatus.equals("1100.610")
						|| strBaseDropStatus.equals("1100.620")
						|| strBaseDropStatus.equals("1100.630")
						|| strBaseDropStatus.equals("1100.640")) {
					// Requires the input Extn. The reported status and its description are stored
					// as the external work order status.
					eleWorkOrderExtn
							.setAttribute(
									"ExtnExternalWorkOrderStatus",
									strBaseDropStatus);
					eleWorkOrderExtn
							.setAttribute(
									"ExtnExternalWorkOrderStatusDesc",
									strBaseDropStatusDesc);

					Element eleWOHoldTypes = XMLUtil.createChild(eleWorkOrder,
							"WorkOrderHoldTypes");
					Element eleWOHoldType = XMLUtil.createChild(
							eleWOHoldTypes, "WorkOrderHoldType");
					eleWOHoldType.setAttribute("HoldType",
							"TRACS_RESPONSE_HOLD");
					eleWOHoldType.setAttribute("Status", "1300");
					eleWOHoldType.setAttribute("ReasonText",
							"TRACS_ASYNC_UPDATE");

					CommonUtil.invokeAPI(aEnvironment,
							"modifyWorkOrder",
							aInputDoc);
				}
			} else if ("SUBMITTED_AND_APPROVED.7001.ex"
					.equals(strTranId)) {
				// The four DMS pipeline transactions only move the Sterling work order to the
				// matching status (.10, .25, .50, .75) and set myAccountFlag. No starting status
				// is checked on this path, unlike customDMSPipiline on the custom path.
				myAccountFlag = true;

				debug("INVOKEING :updateWOStatus Method for SUBMITTED_AND_APPROVED.7001.ex::::::::::with Ststus  :::::::=1100.500.10");
				updateWOStatus(aEnvironment, strWorkOrderKey,
						"SUBMITTED_AND_APPROVED.7001.ex",
						"1100.500.10");

			}

			else if ("READY_FOR_LOAD.7001.ex".equals(strTranId)) {
				myAccountFlag = true;

				debug("INVOKEING :updateWOStatus Method for READY_FOR_LOAD.7001.ex ::::with status:: =1100.500.25");
					updateWOStatus(aEnvironment, strWorkOrderKey,
							"READY_FOR_LOAD.7001.ex",
							"1100.500.25");
				}
				
			else if ("LOADING.7001.ex".equals(strTranId)) {
				myAccountFlag = true;
				
				debug("INVOKEING :updateWOStatus Method for LOADING.7001.ex ::::::::with status:: =1100.500.50");
				updateWOStatus(aEnvironment, strWorkOrderKey,
						"LOADING.7001.ex",
						"1100.500.50");
			}
			else if ("DMS_LOADED.7001.ex".equals(strTranId)) {
				myAccountFlag = true;
				
				debug("INVOKEING :updateWOStatus Method for DMS_LOADED.7001.ex ::::::::::with Ststus  :::::::=1100.500.75");
				updateWOStatus(aEnvironment, strWorkOrderKey,
						"DMS_LOADED.7001.ex",
						"1100.500.75");

			}

			// Route publish from DMS
			else if ("ROUTE_PUBLISH".equals(strTranId)) {
				// Route publish from DMS is handed to HDProcessRoutePublishFromDMSAPI with the
				// whole input.
				HDProcessRoutePublishFromDMSAPI hdProcessRoutePublishFromDMSAPI = new HDProcessRoutePublishFromDMSAPI();
				hdProcessRoutePublishFromDMSAPI.ProcessRoutePublishFromDMS(
						aEnvironment, aInputDoc);
				myAccountFlag = true;
			}

			else {

				// Any other TransactionId fails with EXTN_20063 naming the id.
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20063");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append(", TranId = " + strTranId);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}

			HDWorkOrderRecall recall = new HDWorkOrderRecall();
			// Shared ending for the branches above. The work order is recalled, and the recall
			// becomes the result.
			docReturn = recall.recallWO(aEnvironment, docInWOList);
			
			NodeList RelatedWOList = XPathUtil.getNodeList(docReturn, "WorkOrder/Extn/HDRelatedWorkOrderList/HDRelatedWorkOrder");

			if ( RelatedWOList.getLength() > 0)
			{

				// For each related work order still in 1100 (the status splitWO labels Work Order
				// Created), the no delivery date and no fulfillment location alerts are raised
				// unless an active one already exists.
				for (int i=0; i < RelatedWOList.getLength(); i++)
				{
					Element RelatedWONode = (Element) RelatedWOList.item(i);
					String strInboxStatus = RelatedWONode.getAttribute("Status");
					String strRelatedWONo = RelatedWONode.getAttribute("RelatedWorkOrderNo");
					Document getExceptionListOpDoc = null ;
					Document getNoFulFillLocWLOpDoc = null ;
					if (strInboxStatus.equals("1100"))
					{
						// RelatedWONo is left in the transaction for the alert services. It holds
						// the last related number handled.
						aEnvironment.setTxnObject("RelatedWONo", strRelatedWONo);

						if(!YFCCommon.isStringVoid(strRelatedWONo))
						{
							// getExceptionList asks for active exceptions of the type in
							// HD_DS_WORK_LIST_QUEUE for that related number.
							getExceptionListOpDoc = getExceptionList(aEnvironment,
									"NO_DELIVERY_DATE","HD_DS_WORK_LIST_QUEUE",strRelatedWONo);
						}
						// If no "NO_DELIVERY_DATE" exception exist, then raise it
						if (getExceptionListOpDoc.getElementsByTagName("Inbox").getLength() == 0)
						{
							//Called the service
							CommonUtil.invokeService(aEnvironment, "RaiseAlertWO_NoDelDateForCusWO", docReturn);
						}
						// If no "NO_FULFILLMENT_LOCATION" exception exists, then raise it
						if (!YFCCommon.isStringVoid(strRelatedWONo))
						{

							getNoFulFillLocWLOpDoc = getExceptionList(aEnvironment, 
									"NO_FULFILLMENT_LOCATION", "HD_DS_WORK_LIST_QUEUE",strRelatedWONo);
						}

						if (getNoFulFillLocWLOpDoc.getElementsByTagName("Inbox").getLength() == 0)
						{
							// Service to Raise alerts
							CommonUtil.invokeService(aEnvironment, "RaiseAlertWO_NoFulFillmentLocationForCusWO", docReturn);

						}
					}
				}
			}

		// Posted once per call, after the recall, for the input number.
		if (myAccountFlag == true)
		{
			// Post the work order update message
			Document inputPostService = XMLUtil.createDocument("WorkOrder");
			Element elePostService = inputPostService.getDocumentElement();
			elePostService.setAttribute("WorkOrderNo", strWorkOrderNo);
			
			CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);
			}

		debug("updateWO method -Ends");
		return docReturn;
	}

		// Custom work order
		Element eleGetCustomWO = (Element) XPathUtil.getNode(
				eleOutGetCustomWOList,
				"//HDRelatedWorkOrderList/HDRelatedWorkOrder"
						+ "[@RelatedWorkOrderNo='" + strWorkOrderNo + "']");

		// For an appointment, remember a custom work order status of 1100 or 1100.650
		if (aEnvironment.getTxnObject("Appointment") != null && !aEnvironment.getTxnObject("Appointment").equals("") && aEnvironment.getTxnObject("Appointment").equals("Y")) {
			// On the custom path the appointment check uses the custom entry's own Status. This
			// requires an entry whose RelatedWorkOrderNo equals the input number.
			String status = eleGetCustomWO.getAttribute("Status");
			if (status != null && !status.equals("") && (status.equals("1100") || status.equals("1100.650"))) {
				aEnvironment.setTxnObject("STATUS_OF_WORK_ORDER", status);
			}
		}

		NodeList nlWOProdDelList = aInputDoc
				.getElementsByTagName("WorkOrderProdDelivery");
		// Copies HostOrderLineReference from the related line with the same LineNo onto each input
		// line's Extn, created if missing. captureSerialNumber and addEvent match on it.
		int iWOProdDelCount = nlWOProdDelList.getLength();
		// Copy the host order line reference to each input line
		for (int i = 0; i < iWOProdDelCount; i++) {
			Element eleInWOProdDel = (Element) nlWOProdDelList.item(i);

			String strLineNo = eleInWOProdDel
					.getAttribute("LineNo");
			if (null != docOutGetCustomWOList
					&& docOutGetCustomWOList.getDocumentElement()
							.hasChildNodes()) {
				Element eleOutWOProdDelivery = (Element) XPathUtil
						.getXpathNode(
								docOutGetCustomWOList,
								"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='"
										+ strLineNo + "']");
				if (null != eleOutWOProdDelivery) {
					String strExtnHostOrderLine = eleOutWOProdDelivery
							.getAttribute("HostOrderLineReference");
					Element eleInProdDelExtn = XMLUtil
							.getChildElement(eleInWOProdDel,
									"Extn", true);
					eleInProdDelExtn
							.setAttribute(
									"ExtnHostOrderLineReference",
									strExtnHostOrderLine);
				}
			}

		}

		// updateCustomWO's own return value is not used. The caller receives the fresh recall made
		// below.
		updateCustomWO(aEnvironment,
				aInputDoc, docOutGetCustomWOList, strExtnModifySrcRef, strUserId);

		// Recall the work order
		HDWorkOrderRecall recall = new HDWorkOrderRecall();
		// Recalls by the input number, which for a custom work order is the related number.
		docReturn = recall.recallWO(aEnvironment, docInWOList);


		NodeList RelatedWOList = XPathUtil.getNodeList(docReturn, "WorkOrder/Extn/HDRelatedWorkOrderList/HDRelatedWorkOrder");

		if ( RelatedWOList.getLength() > 0)
		{

			for (int i=0; i < RelatedWOList.getLength(); i++)
			{
				Element RelatedWONode = (Element) RelatedWOList.item(i);
				String strInboxStatus = RelatedWONode.getAttribute("Status");
				String strRelatedWONo = RelatedWONode.getAttribute("RelatedWorkOrderNo");
				Document getExceptionListOpDoc = null ;
				Document getNoFulFillLocWLOpDoc = null ;
				// Unlike the delivery path, RelatedWONo is set for every related entry, not only
				// for those in 1100.
				aEnvironment.setTxnObject("RelatedWONo", strRelatedWONo);

				if (strInboxStatus.equals("1100"))
				{


					if(!YFCCommon.isStringVoid(strRelatedWONo))
					{
						getExceptionListOpDoc = getExceptionList(aEnvironment,
								"NO_DELIVERY_DATE","HD_DS_WORK_LIST_QUEUE",strRelatedWONo);
					}
					// If no "NO_DELIVERY_DATE" exception exist, then raise it
					if (getExceptionListOpDoc.getElementsByTagName("Inbox").getLength() == 0)
					{
						//Called the service
						CommonUtil.invokeService(aEnvironment, "RaiseAlertWO_NoDelDateForCusWO", docReturn);
					}
					// If no "NO_FULFILLMENT_LOCATION" exception exists, then raise it
					if (!YFCCommon.isStringVoid(strRelatedWONo))
					{

						getNoFulFillLocWLOpDoc = getExceptionList(aEnvironment,
								"NO_FULFILLMENT_LOCATION", "HD_DS_WORK_LIST_QUEUE",strRelatedWONo);
					}

					if (getNoFulFillLocWLOpDoc.getElementsByTagName("Inbox").getLength() == 0)
					{
						// Service to Raise alerts
						CommonUtil.invokeService(aEnvironment, "RaiseAlertWO_NoFulFillmentLocationForCusWO", docReturn);

					}
				}

			}
		}

		return docReturn;
	}

	/**
	 * @Param: WorkOrderNo
	 * @Return: recalled work order document
	 * @Description: Recalls the work order and sends an ECC notification for it
	 */
	private Document sendNotificationtoECC(YFSEnvironment aEnvironment,
			String strWorkOrderNo) throws Exception {
	
		// Stays null when the number is empty or the recall fails. Any exception is printed and
		// swallowed, so a skipped delivery does not fail the caller.
		Document recallWorkDoc = null;
		try 
		{
		if(strWorkOrderNo!=null && !strWorkOrderNo.equals(""))
		{
	    //Recall the work order to get ExtnHostOrderReference for the notification
		Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
		Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
		workOrderRecalldocEle.setAttribute("WorkOrderNo",strWorkOrderNo);
		// The recall goes through the HDRecallWorkOrder service. It supplies
		// ExtnHostOrderReference for the notification.
		recallWorkDoc = CommonUtil.invokeService(aEnvironment,"HDRecallWorkOrder",workOrderRecalldoc);
		
		if(recallWorkDoc != null)
		{
			String strHostOrderRef = XPathUtil.getString(recallWorkDoc.getDocumentElement(),"//WorkOrder/Extn/@ExtnHostOrderReference");
			
		HDECCNotificationUtil eccUtil = new HDECCNotificationUtil();
		// SVS-5-900-1 is created only when sendWrokOrderNotification allows a notification for
		// this number.
		boolean sendEccNotification = eccUtil.sendWrokOrderNotification(aEnvironment,strWorkOrderNo);
		if(sendEccNotification) eccUtil.createNotificationforECC(aEnvironment,strHostOrderRef,"SVS-5-900-1",
													"","","","",strWorkOrderNo,null,null,"DELIVERY");
		}
	}
}
catch (Exception e) 
		{
			e.printStackTrace();
		}
return recallWorkDoc;
}
	/**
	 * @Param: WorkOrderKey,ModifyProcessRef, Is Custom WO/Sterling WO
	 * @Description: Updates ExtnModifySrcProcess on the work order or on its related work order.
	 */
	public void updateExtnModifySrcRef(YFSEnvironment aEnvironment, String strWorkOrderKey, 
			String strExtnModifySrcRef, String strIsCustom, String strRelatedWOKey) throws Exception {
		// Sends one modifyWorkOrder keyed by strWorkOrderKey. N writes ExtnModifySrcProcess on the
		// work order Extn. Y instead adds an HDRelatedWorkOrder entry, keyed by strRelatedWOKey,
		// that carries it. Any other value sends an empty Extn.
		debug("updateExtnModifySrcRef method -Starts");

		Document docInModifyWO = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWO = docInModifyWO.getDocumentElement();
		eleInModifyWO.setAttribute("WorkOrderKey", strWorkOrderKey);
		Element eleInModifyWOExtn = XMLUtil.createChild(eleInModifyWO, "Extn");

		// checking whether WO is custom/sterling and updating the appropriate field.
		if("N".equals(strIsCustom)) {
			eleInModifyWOExtn.setAttribute("ExtnModifySrcProcess", strExtnModifySrcRef);
		} else if("Y".equals(strIsCustom)){
			Element eleInModifyRelatedWOList = XMLUtil.createChild(eleInModifyWOExtn, "HDRelatedWorkOrderList");
			Element eleInModifyRelatedWO = XMLUtil.createChild(eleInModifyRelatedWOList, "HDRelatedWorkOrder");
			eleInModifyRelatedWO.setAttribute("RelatedWorkOrderKey", strRelatedWOKey);
			eleInModifyRelatedWO.setAttribute("ExtnModifySrcProcess", strExtnModifySrcRef);
		}
		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);

		debug("updateExtnModifySrcRef method -Ends");
	}
	/**
	 * @Param: WorkOrderNo, ShipNode(NodeKey)
	 * @Description:Set Inventory Check Code of the work order's order lines to INFINV for a DC node
	 */
	public void setSourcingControls(YFSEnvironment aEnvironment, String strWorkOrderNo, String strNodeKey) throws Exception {
		// INFINV sourcing controls are added only when the node's type is DC. For any other node
		// no line is added and changeOrder is skipped.
		debug("setSourcingControls method -Starts");
		Document docInChangeOrder = XMLUtil.createDocument("Order");
		Element eleInChangeOrder = docInChangeOrder.getDocumentElement();
		Element eleOrderLines = XMLUtil.createChild(eleInChangeOrder, "OrderLines");
		// getNodeType requires getShipNodeList to return at least one ShipNode for the key.
		String strNodeType = getNodeType(aEnvironment, strNodeKey);
		if(null != strNodeType && strNodeType.length()>0 && strNodeType.equals("DC")){
			Document docInWOList = XMLUtil.createDocument("WorkOrder");
			Element eleInWOList = docInWOList.getDocumentElement();
			eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
			// The work order is looked up by number alone, without enterprise or node, and only
			// the first result is used.
			Document docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml" , "getWorkOrderList", docInWOList);
			
			Element eleOutSterlingWOList = docOutSterlingWOList.getDocumentElement();
			
			Element eleOutSterlingWO = XMLUtil.getChildElement(eleOutSterlingWOList, "WorkOrder");
			Element eleOrder = XMLUtil.getChildElement(eleOutSterlingWO, "Order");
			String strOrderHeaderKey = eleOrder.getAttribute("OrderHeaderKey");
			
			//Defining Change Order Input
			eleInChangeOrder.setAttribute("OrderHeaderKey", strOrderHeaderKey);
			eleInChangeOrder.setAttribute("Override", "Y");
			eleInChangeOrder.setAttribute("SelectMethod", "WAIT");
			
			NodeList nlWOProdList = eleOutSterlingWOList.getElementsByTagName("WorkOrderProdDelivery");
			int iWOCount = nlWOProdList.getLength();
			// One OrderLineSourcingCntrl per work order line: the line's own ShipNode with
			// InventoryCheckCode INFINV, applied with Override=Y.
			for(int i = 0; i<iWOCount;i++){
				Element eleProdDel = (Element)nlWOProdList.item(i);
				Element eleOrderLine = XMLUtil.getChildElement(eleProdDel, "OrderLine");
				String strOrderLineKey = eleOrderLine.getAttribute("OrderLineKey");
				String strShipNode = eleOrderLine.getAttribute("ShipNode");
				Element eleChangeOrderLine = XMLUtil.createChild(eleOrderLines, "OrderLine");
				eleChangeOrderLine.setAttribute("OrderLineKey", strOrderLineKey);
				Element eleSourcingControls = XMLUtil.createChild(eleChangeOrderLine, "OrderLineSourcingControls");
				Element eleSourcingControl = XMLUtil.createChild(eleSourcingControls, "OrderLineSourcingCntrl");
				eleSourcingControl.setAttribute("Node", strShipNode);
				eleSourcingControl.setAttribute("InventoryCheckCode", "INFINV");
			}
		}
		if(eleOrderLines.hasChildNodes())
			CommonUtil.invokeAPI(aEnvironment, "changeOrder" , docInChangeOrder);
		debug("setSourcingControls method -Ends");
	}
	
	/**
	 * @Param: ShipNode(NodeKey)
	 * @Description:This method returns the NodeType of the ShipNode
	 */	
	
	private String getNodeType(YFSEnvironment aEnvironment, String strNodeKey) throws Exception{
		// Returns NodeType from the first ShipNode in the getShipNodeList result for the given
		// key.
		debug("getNodeType method -Starts");
		Document docInShipNode = XMLUtil.createDocument("ShipNode");
		Element eleInShipNode = docInShipNode.getDocumentElement();
		
		eleInShipNode.setAttribute("ShipNode", strNodeKey);
		Document docOutShipNodeList = CommonUtil.invokeAPI(aEnvironment, "getShipNodeList", docInShipNode);
		Element eleOutShipNodeList = docOutShipNodeList.getDocumentElement();
		Element eleShipNode = XMLUtil.getChildElement(eleOutShipNodeList, "ShipNode");
		String strNodeType = eleShipNode.getAttribute("NodeType");
		debug("getNodeType method -Ends");
		return strNodeType;	
	}
	/*Method that reads the AutoApprovalFlag common code through the getCommonCodeList API
	 * 
	 * @Param: YFSEnvironment aEnvironment, isDMSCall = N OR Y
	 * 
	 * OUTPUT: CodeValue of the AutoApprovalFlag common code (N if missing), or Y when isDMSCall is not N
	 */
	
		public String getAutoApprovalFlag(YFSEnvironment aEnvironment, String isDMSCall) throws Exception {
		debug("Checking for isDMSCall=Y :::::::if Yes Then Making ::"
				+ ":strAutoApprovalFlag= Y:::");
		// Only an exact N reads the common code. Any other value, including an empty string or
		// null, returns Y at once.
		if ("N".equals(isDMSCall))
			{
				debug("getAutoApprovalFlag method -Starts");
				Document docInGetCommonCodeListApi = XMLUtil.createDocument("CommonCode");
				Element eleInGetCommonCodeListApi = docInGetCommonCodeListApi
				.getDocumentElement();
				eleInGetCommonCodeListApi.setAttribute("CodeType",
				"AutoApprovalFlag");				
				String strAutoApprovalFlag = null;
				Document docOutGetCommonCodeListApi = null;
				
				docOutGetCommonCodeListApi = CommonUtil.invokeAPI(
						aEnvironment, "getCommonCodeList", docInGetCommonCodeListApi);
	
				Element eleOutGetCommonCodeListApi = null;
				if (!YFCCommon.isVoid(docOutGetCommonCodeListApi)) {
					eleOutGetCommonCodeListApi = docOutGetCommonCodeListApi
							.getDocumentElement();
				}

				if (docOutGetCommonCodeListApi != null) {
					eleOutGetCommonCodeListApi = docOutGetCommonCodeListApi
							.getDocumentElement();
					if (null != eleOutGetCommonCodeListApi
							&& eleOutGetCommonCodeListApi.hasChildNodes()) {
						// Takes the CodeValue of the first AutoApprovalFlag common code.
						Element eleOutCommonCode = XMLUtil.getChildElement(
								eleOutGetCommonCodeListApi, "CommonCode");
						strAutoApprovalFlag = eleOutCommonCode
								.getAttribute("CodeValue");
					}
				}
				// A missing common code or empty value gives N, so auto approval stays off unless
				// it is configured.
				if (null == strAutoApprovalFlag
						|| strAutoApprovalFlag.length() == 0) {
					strAutoApprovalFlag = "N";
				}
				debug("getAutoApprovalFlag method -Ends");
				return strAutoApprovalFlag;
		}else{
		debug("Checking for isDMSCall=Y :::::::if Yes Then Making ::"
				+ ":strAutoApprovalFlag= Y:::");
		return "Y";
	}
}
	
	/*Method that stamps appointment date in input schedule WO appointment node
	 * to a valid time slot configured for a DS node
	 * 
	 * @Param: YFSEnvironment aEnvironment, Input WO Schedule XML doc, Output doc,  strNodeKey, strRelatedWONo, strIsSterlingWO
	 * 
	 * @OUTPUT: aInputDoc
	 */
	
	
	public Document stampApptDateTime(YFSEnvironment aEnvironment, Document aInputDoc, Document docOutWOList,String strNodeKey,String strRelatedWONo ,String strIsSterlingWO) throws Exception {
		debug("stampApptDateTime method -Starts");

		// Requires a WorkOrderAppointment in the input. It is edited in place, and the same
		// aInputDoc is returned.
		Element eleInAppt = (Element)XPathUtil.getXpathNode(aInputDoc, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment");

		Element docOutWOListEle = docOutWOList.getDocumentElement();
		XPathUtil.getString(docOutWOListEle, "/WorkOrders/WorkOrder/Extn/@ExtnHostOrderReference");
				
		String strApptStartDateDB = null; 
		String strApptEndDateDB = null;
		String strApptSeq = null;		
		
		//Related WOs take the ApptSeq of the related WONo; Sterling WOs read it
		//from the appointment in the work order list
		if(strIsSterlingWO.equals("N")){
			// For a custom work order, the sequence is that of its stored appointment, or one past
			// the count of stored appointments when it has none (see getApptSeq).
			strApptSeq = getApptSeq(docOutWOList, strRelatedWONo);
						
		}else{
			
			//Get output ApptStart date and End date from the work order list
			Element eleOutAppt = (Element)XPathUtil.getXpathNode(docOutWOList, "//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment");
			if(!YFCCommon.isVoid(eleOutAppt)){
				strApptStartDateDB = eleOutAppt.getAttribute("PromisedApptStartDate");
				strApptEndDateDB = eleOutAppt.getAttribute("PromisedApptEndDate");
			}
			
			// With no stored appointment, ApptSeq is set from a null value.
			if(null != eleOutAppt)
				strApptSeq = eleOutAppt.getAttribute("ApptSeq");					
		}
		
		//set ApptSeq in input doc		
		eleInAppt.setAttribute("ApptSeq", strApptSeq);
		
		
		// ExtnSlotID picks the service slot by description; NP is mapped to the AM slot below.
		String strExtnSlotID = "";		
		Element eleExtn = XMLUtil.getChildElement(eleInAppt, "Extn");
		if(!XMLUtil.isVoid(eleExtn))
			strExtnSlotID = eleExtn.getAttribute("ExtnSlotID");
		
		String strApptStartDate = eleInAppt.getAttribute("PromisedApptStartDate");
		
		String strApptEndDate = eleInAppt.getAttribute("PromisedApptEndDate");
		
		//get the work order's dispatch system owner
		Element eleWorkOrderExtn = (Element)XPathUtil.getXpathNode(docOutWOList, "//WorkOrders/WorkOrder/Extn");

		// Requires a stored work order Extn and a service line whose OrderLine has an Extn. The
		// vehicle type there selects the resource pool.
		String strExtnDispatchSystem = eleWorkOrderExtn.getAttribute("ExtnDispatchSystemOwnerInd");

		Element eleServiceLineExtn = (Element)XPathUtil.getXpathNode(docOutWOList, "//WorkOrders/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/Extn");
		String strExtnVehicleTypeCode = eleServiceLineExtn.getAttribute("ExtnVehicleTypeCode");
		// DMS work orders keep the input dates as sent, use pool RP_DS_DMS and clear
		// IsAppointmentOverridden. No slot lookup or time zone shift is done for them.
		if(strExtnDispatchSystem != null && strExtnDispatchSystem.equalsIgnoreCase("DMS"))
		{
			eleInAppt.setAttribute("IsAppointmentOverridden", "");
			eleInAppt.setAttribute("ResourcePoolId", "RP_DS_DMS");			
			eleInAppt.setAttribute("PromisedApptStartDate", strApptStartDate );			
			eleInAppt.setAttribute("PromisedApptEndDate", strApptEndDate );
		}
		else
		{
			// Other work orders are marked overridden and use RP_DS, or RP_DS_ followed by the
			// vehicle type code when the service line has one.
			eleInAppt.setAttribute("IsAppointmentOverridden", "Y");
			if(null == strExtnVehicleTypeCode || XMLUtil.isVoid(strExtnVehicleTypeCode) || strExtnVehicleTypeCode.length()==0)
				eleInAppt.setAttribute("ResourcePoolId", "RP_DS");
			else
				eleInAppt.setAttribute("ResourcePoolId", "RP_DS_"+strExtnVehicleTypeCode);
			
			// Only the date part before T is kept, so yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd. The
			// slot's clock time is added to it below.
			if(strApptStartDate.contains("T")){
				int iIndexOfT = strApptStartDate.indexOf("T");
				strApptStartDate = strApptStartDate.substring(0, iIndexOfT);
			}
			if(strApptEndDate.contains("T")){
				int iIndexOfT1 = strApptEndDate.indexOf("T");
				strApptEndDate = strApptEndDate.substring(0, iIndexOfT1);
			}
			
			Document docInSlot = XMLUtil.createDocument("ServiceSlotGroup");
			Element eleInSlot = docInSlot.getDocumentElement();
			String  strOrgCode    = aInputDoc.getDocumentElement().getAttribute("EnterpriseCode");
			// The node key from the input is used only when none was passed in. It feeds the time
			// zone lookup, not the slot lookup.
			if(null == strNodeKey)
				strNodeKey    = aInputDoc.getDocumentElement().getAttribute("NodeKey");
			eleInSlot.setAttribute("OrganizationKey", strOrgCode);
			eleInSlot.setAttribute("ServiceSlotGroupId", "DS_SLOT");
			
			// Slots are read from the DS_SLOT group of the input enterprise.
			Document docOutSlotList = CommonUtil.invokeAPI(aEnvironment, "getServiceSlotGroupList", docInSlot);
			Element eleOutSlot = null;
			
			if(strExtnSlotID.equals("NP"))
				eleOutSlot = (Element)XPathUtil.getXpathNode(docOutSlotList, "//ServiceSlotGroupList/ServiceSlotGroup/ServiceSlotList/ServiceSlot[@ServiceSlotDesc='AM']");
			else
				eleOutSlot = (Element)XPathUtil.getXpathNode(docOutSlotList, "//ServiceSlotGroupList/ServiceSlotGroup/ServiceSlotList/ServiceSlot[@ServiceSlotDesc='"+strExtnSlotID+"']");
			
			// No slot with the wanted description fails with EXTN_20044, with an empty
			// description.
			if(null == eleOutSlot || XMLUtil.isVoid(eleOutSlot))
			{
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20044");
				StringBuffer sbErrorDescSb = new StringBuffer();
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee=new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
			
			
			// StartTime and EndTime must have three colon-separated parts. Each part is added to
			// the parsed date, so a start of 08:30:00 adds 8 hours, 30 minutes and 0 seconds.
			String strStartTimeString = eleOutSlot.getAttribute("StartTime");			
			String strEndTimeString = eleOutSlot.getAttribute("EndTime");
			//convert start date to date object

			Date reqStartDate=YFCDate.getYFCDate(strApptStartDate);
			
			
			Date reqEndDate=YFCDate.getYFCDate(strApptEndDate);
			
			//tokenize start time by : to extract hr mm ss
			String[] hhmmssStartTokens=strStartTimeString.split(":");

			String[] hhmmssEndTokens=strEndTimeString.split(":");
		
			//add the hours minutes and seconds to req start date
			reqStartDate = CommonUtil.addToDate(reqStartDate, Calendar.HOUR, Integer.parseInt(hhmmssStartTokens[0]));
			reqStartDate = CommonUtil.addToDate(reqStartDate, Calendar.MINUTE, Integer.parseInt(hhmmssStartTokens[1]));
			reqStartDate = CommonUtil.addToDate(reqStartDate, Calendar.SECOND, Integer.parseInt(hhmmssStartTokens[2]));
			reqEndDate   = CommonUtil.addToDate( reqEndDate, Calendar.HOUR, Integer.parseInt(hhmmssEndTokens[0]));
			reqEndDate   = CommonUtil.addToDate( reqEndDate, Calendar.MINUTE, Integer.parseInt(hhmmssEndTokens[1]));
			reqEndDate   = CommonUtil.addToDate( reqEndDate, Calendar.SECOND, Integer.parseInt(hhmmssEndTokens[2]));
			
			// Times are formatted without a zone. The node's zone is applied next.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			String strYFCReqStartDate=sdf.format(reqStartDate);
			String strYFCReqEndDate=sdf.format(reqEndDate);
			
			
			
			//get the node's locale code to apply its time zone
			
			Document docInLocale = XMLUtil.createDocument("Organization");
			Element eleInLocale = docInLocale.getDocumentElement();
			eleInLocale.setAttribute("OrganizationCode",strNodeKey);
			
			Document docOutLocale = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getOrganizationHierarchy_NodeUpdate.xml","getOrganizationHierarchy",docInLocale);
			Element eleOutLocale = docOutLocale.getDocumentElement();
			// The node's LocaleCode from getOrganizationHierarchy is given to
			// applyTimeZoneDifference for both times. The shifted values replace the input's
			// promised dates.
			String strLocaleCode = eleOutLocale.getAttribute("LocaleCode");
			String strReqStartDate =CommonUtil.applyTimeZoneDifference(strYFCReqStartDate, strLocaleCode);
			String strReqEndDate =CommonUtil.applyTimeZoneDifference(strYFCReqEndDate, strLocaleCode);
			
			eleInAppt.setAttribute("PromisedApptStartDate",strReqStartDate);
			eleInAppt.setAttribute("PromisedApptEndDate", strReqEndDate);
		}
		debug("stampApptDateTime method -Ends");		
		return aInputDoc;
	}

	/**
	 * @param aEnvironment
	 *            Environment object
	 * @param aInputDoc
	 *            Input xml doc
	 * @param docOutGetWOList
	 *            Contains HDRelatedWorkOrder element with details of Custom
	 *            WorkOrder.
	 * @param strExtnModifySrcRef
	 *            Contains information of the source from where update work
	 *            order api is called.
	 * @param strUserId
	 *            User id used for the status audit
	 * @return Returns output of modify work order api or the recalled
	 *         custom work order details
	 * @throws Exception
	 */
	private Document updateCustomWO(YFSEnvironment aEnvironment, Document aInputDoc, Document docOutGetWOList,
			String strExtnModifySrcRef, String strUserId) throws Exception {

		// APPROVED, Loaded, IN_TRANSIT, Appointment and HOLD_REMOVAL return their own results or
		// throw. ATTRIBUTE_UPDATE, ADDRESS_UPDATE, ATTEMPTED, TRACS_ASYNC_UPDATE, the DMS pipeline
		// and ROUTE_PUBLISH fall through to the shared save, the optional DMS update message, the
		// ATTEMPTED ECC notice and a recall of the input number.
		debug("updateCustomWO method -Starts");
		String strPostToValidateQueue = null;
		if (!YFCCommon.isVoid(props)) {
			strPostToValidateQueue = props.getProperty("PostToValidateQueue");
		}

		boolean customMyAccountFlag = false;

		// Deep copy of the input taken before this method edits aInputDoc. updateSOQtyForCustomWO
		// receives this copy.
		Document docInOriginal = XMLUtil.getDocument(XMLUtil.getXMLString(aInputDoc));
		Document docOutModifyWO = null;
		// Getting input xml details
		Element eleInput = aInputDoc.getDocumentElement();
		String strWorkOrderNo = eleInput.getAttribute("WorkOrderNo");
		String strTranId = eleInput.getAttribute("TransactionId");
		String strInputNodeKey = eleInput.getAttribute("NodeKey");

		// Reading the HDRelatedWorkOrder element from the output xml of GetWOList api.
		// Getting details of Custom work order form HDRelatedWorkOrder.
		Element eleOutGetWOList = docOutGetWOList.getDocumentElement();
		// Only the first HDRelatedWorkOrder is used. updateWO reaches here only when the list has
		// at least one entry.
		Element eleHDRelatedWorkOrder = XMLUtil.getChildElement(eleOutGetWOList, "HDRelatedWorkOrder");

		// This copy of the entry is the input for closing the entry's work lists and alerts in the
		// Appointment branch.
		Document inDocCloseCustomWL = XMLUtil.getDocumentForElement(eleHDRelatedWorkOrder);

		String strStatus = eleHDRelatedWorkOrder.getAttribute("Status");
		String strStatusDesc = eleHDRelatedWorkOrder.getAttribute("StatusDesc");
		String strSterlingWOKey = eleHDRelatedWorkOrder.getAttribute("SterlingWOKey");
		String strRelatedWOKey = eleHDRelatedWorkOrder.getAttribute("RelatedWorkOrderKey");
		// NumberOfRetries must hold an integer; parseInt fails on an empty value.
		Integer iNoOfRetries = Integer.parseInt(eleHDRelatedWorkOrder.getAttribute("NumberOfRetries"));
		String strRelatedWorkOrderNo = eleHDRelatedWorkOrder.getAttribute("RelatedWorkOrderNo");
		// Update ModifySrcRef w.r.t WorkOrder.
		updateExtnModifySrcRef(aEnvironment, strSterlingWOKey, strExtnModifySrcRef, "Y", strRelatedWOKey);

		// Preparing input document to get WorkOrder element to know which node the sterling WorkOrder is assigned to
		Document docInSterlingWO = XMLUtil.createDocument("WorkOrder");
		// Reads the parent Sterling work order by key. Its node, Extn, appointments and host order
		// reference are used by the branches.
		Element eleInSterlingWO = docInSterlingWO.getDocumentElement();
		eleInSterlingWO.setAttribute("WorkOrderKey", strSterlingWOKey);
		// Invoking GetWorkOrderList api to get WorkOrder element to know which node the sterling WorkOrder is assigned to
		Document docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInSterlingWO);

		// docInModifyWO targets the Sterling work order and names the custom entry by
		// RelatedWorkOrderKey. Branches add status, lines, person info or appointments to
		// eleInHDRelatedWorkOrder before it is saved.
		Document docInModifyWO = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWO = docInModifyWO.getDocumentElement();
		eleInModifyWO.setAttribute("WorkOrderKey", strSterlingWOKey);
		Element eleExtn = XMLUtil.createChild(eleInModifyWO, "Extn");

		Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(eleExtn, "HDRelatedWorkOrderList");
		Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleInHDRelatedWorkOrderList, "HDRelatedWorkOrder");
		eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", strRelatedWOKey);
		Element eleSterlingParent = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(), "WorkOrder");

		// Check whether the work order is dispatched by DMS
		debug("Cheking for the DMS Call =ExtnDispatchSystemOwnerInd=DMS ::::::::::::::: ");
		// DMS ownership is read from the parent Sterling work order, not from the custom entry.
		String isDMSCall = "";
		if (!YFCCommon.isVoid(eleSterlingParent)) {
			Element childEleWOList = XMLUtil.getChildElement(eleSterlingParent, "Extn");
			if (!YFCCommon.isVoid(childEleWOList)) {
				isDMSCall = XMLUtil.getAttribute(childEleWOList, "ExtnDispatchSystemOwnerInd");
			}
		}

		// APPROVED is accepted from 1100.400, 1100.425 or 1100.450. The entry becomes 1100.425
		// Approved with a new WOAlertTS and retries 0, and the audit is written. It is then saved,
		// TRACS approval is requested with a fresh custom list tagged with the TransactionId, and
		// DISPATCH_REJECTED is resolved.
		if (strTranId.equals("APPROVED.7001.ex")) {

			/*
			 * Only allowed when the Status of HDRelatedWorkOrder is 1100.400,
			 * 1100.425 or 1100.450.
			 */
			if (strStatus.equals("1100.400") || strStatus.equals("1100.425")
					|| strStatus.equals("1100.450")) {
				// Get date from HDRelatedWorkOrder
				String strExtnWOAlertTS = getApprovedDate(aEnvironment, iNoOfRetries);
				// The alert time is computed from the current retry count, before that count is
				// reset to 0 below.
				eleInHDRelatedWorkOrder.setAttribute("WOAlertTS", strExtnWOAlertTS);
				eleInHDRelatedWorkOrder.setAttribute("Status", "1100.425");
				eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Approved");
				// Manage the status audit on Order Audit Level
				updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strWorkOrderNo, strStatus, "1100.425", strTranId, strUserId);
				// Reset NumberOfRetries to 0 for the HDRelatedWorkOrder
				eleInHDRelatedWorkOrder.setAttribute("NumberOfRetries", "0");

				// Invoke modifyWorkOrder API
				docOutModifyWO = CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);

				// Get Custom WO List
				Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
				Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
				eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strRelatedWorkOrderNo);
				Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);

				// set transactionid
				docOutGetCustomWOList.getDocumentElement().setAttribute("TransactionId", strTranId);

				// Request TRACS approval
				CommonUtil.invokeService(aEnvironment, "HDRequestTracsForApproval", docOutGetCustomWOList);

				// Resolve DISPATCH_REJECTED exception.
				HDResolveDispatchRejectedAlert dispatchRejected = new HDResolveDispatchRejectedAlert();
				dispatchRejected.resolveException(aEnvironment, "DISPATCH_REJECTED", "HD_DS_WORK_LIST_QUEUE", strRelatedWorkOrderNo, strRelatedWOKey);
				// Return modified WorkOrder
				return docOutModifyWO;
			} // End if
			else {
				// throw exception
				YFSException y = new YFSException();
				// Approval from any other status fails with EXTN_20054.
				y.setErrorCode("EXTN_20054");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append("WorkOrderNo = " + strWorkOrderNo);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			} // End else
		} // End if
		else if (strTranId.equals("ATTRIBUTE_UPDATE")) { // AttributeUpdate Transaction flow
			// Check input for Person Info Details
			Element elePersonInfo = (Element) XPathUtil.getXpathNode(aInputDoc, "//WorkOrder/PersonInfo");

			debug("Input to modifyWorkOrder inside Attribute Update : " + aInputDoc);

			// Each attribute of the input Extn is copied onto the custom entry under the same
			// name.
			Element eleInExtn = XMLUtil.getChildElement(aInputDoc.getDocumentElement(), "Extn");
			// Copy the extended attributes of the input into the custom work order
			if (null != eleInExtn && !XMLUtil.isVoid(eleInExtn)) {
				NamedNodeMap aList = eleInExtn.getAttributes();
				int attrCount = aList.getLength();
				for (int i = 0; i < attrCount; i++) {
					// Name and value are parsed from the attribute's toString text. The first four
					// characters are dropped, the name is everything before the first '=', and the
					// value lies between the first '="' and the last character.
					String strTemp = String.valueOf(aList.item(i));
					if (null != strTemp) {
						String strTemp1 = strTemp.substring(4);
						String strName = strTemp1.substring(0, strTemp1.indexOf("="));
						String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2, strTemp1.length() - 1);
						eleInHDRelatedWorkOrder.setAttribute(strName, strValue);
					}
				}

				Element workOrderEle = aInputDoc.getDocumentElement();
				Element workOrderExtnele = XMLUtil.getChildElement(workOrderEle, "Extn");
				// A change to vehicle type or level of service is revalidated. Non-DMS entries
				// post a Promise to HDPostToValidateQ when PostToValidateQueue is Y; DMS entries
				// post nothing here.
				if(workOrderExtnele.hasAttribute("ExtnVehicleTypeCode") || workOrderExtnele.hasAttribute("ExtnLevelOfService")){

					 Document docInResource = XMLUtil.createDocument("Promise");
					 Element eleInResource = docInResource.getDocumentElement();
					 eleInResource.setAttribute("CheckCapacity", "N");
					 Element eleInResourceExtn = XMLUtil.createChild(eleInResource, "Extn");
					 eleInResourceExtn.setAttribute("ExtnWorkOrderNo", strWorkOrderNo);
					 eleInResourceExtn.setAttribute("ExtnValidationType", "AttributeUpdate");

					if (!"DMS".equals(isDMSCall) && !YFCCommon.isStringVoid(strPostToValidateQueue)
							&& strPostToValidateQueue.equalsIgnoreCase("Y")) {
						CommonUtil.invokeService(aEnvironment, "HDPostToValidateQ", docInResource);
					}
				}
			}
			/*
			 * If there is no Person Info Details in the input then process
			 * WorkOrderProdDeliveries and its children. i.e. update extended
			 * columns in the custom work order
			 */
			if (null == elePersonInfo) {
				// retrieve WorkOrderProdDelivery node list
				NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery");
				// get the count no of prod deli
				int iWOProdDelCount = nlWOProdDelList.getLength();
				// Create the new element: HDRelatedWoProdDelList for input of
				// modify work order

				Element eleInHDRelatedWoProdDelList = XMLUtil.createChild(eleInHDRelatedWorkOrder, "HDRelatedWoProdDelList");

				// Loop through the n no of prod del
				for (int i = 0; i < iWOProdDelCount; i++) {
					// retrieve each WorkOrderProdDelivery element
					Element eleProdDel = (Element) nlWOProdDelList.item(i);
					// get LineNo attribute
					String strLineNo = eleProdDel.getAttribute("LineNo");
					/*
					 * The LineNo is the same in
					 * WorkOrder->WorkOrderProdDeliveries->WorkOrderProdDelivery
					 * element of MyAccount, and
					 * HDRelatedWorkOrder->HDRelatedWoProdDelList
					 * ->HDRelatedWoProdDel element.
					 *
					 * Using the LineNo as search key, find the
					 * HDRelatedWoProdDel element from docOutGetWOList.
					 */
					Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutGetWOList,
							"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='" + strLineNo + "']");
					// get RelatedWOProdKey
					String strRelatedWOProdKey = eleOutWOProdDel.getAttribute("RelatedWOProdKey");
					// Create HDRelatedWoProdDel element for input
					Element eleInHDRelatedWoProdDel = XMLUtil.createChild(eleInHDRelatedWoProdDelList, "HDRelatedWoProdDel");

					// copy everything from WorkOrderProdDelivery to
					// HDRelatedWoProdDel
					XMLUtil.copyElement(docInModifyWO, eleProdDel, eleInHDRelatedWoProdDel);
					// over write RelatedWOProdKey to the value from
					// docOutGetWOList
					eleInHDRelatedWoProdDel.setAttribute("RelatedWOProdKey", strRelatedWOProdKey);
				} // End for loop
			} // End if
			else if ((null != elePersonInfo) && elePersonInfo.hasChildNodes()) {
				// If Person Info details has children then process it

				// If PersonInfo was updated before, the
				// HDRelatedWOPersonInfoKey is not null/empty.
				// Otherwise, it is null/empty.
				String strInfoKey = null;
				// An existing person info key is reused, so the save updates the stored row
				// instead of adding another one.
				Element eleOutSplitPersonInfoList = (Element) XPathUtil.getXpathNode(docOutGetWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoPersonInfoList");
				if (null != eleOutSplitPersonInfoList && eleOutSplitPersonInfoList.hasChildNodes()) {
					Element eleOutSplitPersonInfo = XMLUtil.getChildElement(eleOutSplitPersonInfoList, "HDRelatedWoPersonInfo");
					strInfoKey = eleOutSplitPersonInfo.getAttribute("RelatedWOPersonInfoKey");
				}
				// remember to over write the key to the value from
				// docOutGetWOList.
				Element eleSplitPersonInfoList = XMLUtil.createChild(eleInHDRelatedWorkOrder, "HDRelatedWoPersonInfoList");
				Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList, "HDRelatedWoPersonInfo");
				if (null != strInfoKey && strInfoKey.length() > 0) {
					eleSplitPersonInfo.setAttribute("RelatedWOPersonInfoKey", strInfoKey);
				}
				if (null != elePersonInfo) {
					// copy everything from WorkOrderPersonInfo to
					// HDRelatedWoPersonInfo
					Element elePersonInfoExtn = XMLUtil.getChildElement(elePersonInfo, "Extn");
					// Attributes of PersonInfo/Extn are lifted onto PersonInfo itself before the
					// copy, so they land as plain attributes of HDRelatedWoPersonInfo.
					if (null != elePersonInfoExtn && !XMLUtil.isVoid(elePersonInfoExtn)) {
						NamedNodeMap aList = elePersonInfoExtn.getAttributes();
						int attrCount = aList.getLength();
						for (int j = 0; j < attrCount; j++) {
							String strTemp = String.valueOf(aList.item(j));
							if (null != strTemp) {
								String strTemp1 = strTemp.substring(4);
								String strName = strTemp1.substring(0, strTemp1.indexOf("="));
								String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2, strTemp1.length() - 1);
								elePersonInfo.setAttribute(strName, strValue);
							}
						}
					}
					XMLUtil.copyElement(docInModifyWO, elePersonInfo, eleSplitPersonInfo);
				}

			} // End else
			customMyAccountFlag = true;
		} // End else
		else if (strTranId.equals("Loaded")) {
			// Create Shipment for the work order
			HDCreateShipmentForWO createShipmentForWO = new HDCreateShipmentForWO();
			// The shipment check and the IT event for each line run before the status check, so
			// they happen before a rejection with EXTN_20062.
			createShipmentForWO.checkIfShipmentExist(aEnvironment, aInputDoc, docOutGetWOList, strSterlingWOKey, strInputNodeKey);
			// Add event for WO
			addEvent(aEnvironment, aInputDoc, docOutGetWOList, docOutSterlingWOList, "IT");
			// From 1100.500 the entry moves to 1100.600 In-Transit when every line is fully
			// loaded; otherwise splitCustomWO is used.
			if (strStatus.equals("1100.500")) {
				/**
				 * Update Status of HDRelatedWorkOrder to 1100.600 i.e.
				 * In-Transit.
				 */
				NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery");
				int iWOProdDelCount = nlWOProdDelList.getLength();
				eleInHDRelatedWorkOrder.setAttribute("Status", "1100.600");
				eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "In-Transit");

				/*
				 * If WO Status is "In-Transit", then resolve
				 * Aging_Delivery_In_Transit exception
				 */
				CommonUtil.invokeService(aEnvironment, "HDCloseAlertWO_AgingDeliveryInTransit", aInputDoc);
				/*
				 * Compare the WorkOrderProdDelivery elements in the input
				 * with the corresponding HDReleatedWoProdDel elements in
				 * docOutGetWOList. The work order is fully loaded only if the
				 * ExtnLoadedQty of every WorkOrderProdDelivery element equals
				 * the QuantityRequired of its HDReleatedWoProdDel element.
				 */
				// Any difference found?
				boolean bLoadedAll = true;

				// Loop through node list
				for (int i = 0; i < iWOProdDelCount; i++) {

					/***************************
					 * if all the HDRelatedWoProdDel line elements QTY are
					 * positive this means that it does not need to split
					 * because when splitting QTY is zero
					 * ********************
					 ***/
					NodeList nlOutWOProdDelList = XPathUtil.getNodeList(docOutGetWOList,
							"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@QuantityRequired >'0']");
					// The stored lines with QuantityRequired > 0 must be as many as the input
					// lines. A line reduced to 0 by an earlier split makes them differ: for three
					// stored lines, one at 0, three input lines give 2 against 3, so the entry is
					// split.
					int iOutWOProdDelCount = nlOutWOProdDelList.getLength();
					if (iOutWOProdDelCount != iWOProdDelCount) {
						bLoadedAll = false;
						break;
					}

					// retrieve each WorkOrderProdDelivery element
					Element eleProdDel = (Element) nlWOProdDelList.item(i);
					// get LineNo attribute
					String strLineNo = eleProdDel.getAttribute("LineNo");
					// get LoadedQty element
					String strExtnLoadedQty = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnLoadedQty");
					/*
					 * The LineNo is the same in
					 * WorkOrder->WorkOrderProdDeliveries->WorkOrderProdDelivery
					 * element of MyAccount, and
					 * HDRelatedWorkOrder->HDRelatedWoProdDelList
					 * ->HDRelatedWoProdDel element.
					 *
					 * Using the LineNo as search key, find the
					 * HDRelatedWoProdDel element from docOutGetWOList.
					 */
					Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutGetWOList,
							"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='" + strLineNo + "']");
					// Retrieve Quantity - the quantity of outstanding order is
					// the original quantity in sterling order
					String strOrderedQty = eleOutWOProdDel.getAttribute("QuantityRequired");
					// Check if quantity matches: if OrderedQty is greater than
					// the strLoadedQty, then order will get split. If
					// OrderedQty is lesser than strLoadedQty, then there is a
					// preceding split.
					if (Double.parseDouble(strExtnLoadedQty) != Double.parseDouble(strOrderedQty)) {
						bLoadedAll = false;
						break;
					} // End if

				} // End for loop
					// If all same, then process the Serials for all work order
					// lines, otherwise split the custom work order
				if (bLoadedAll) {
					// Extract Serial Numbers for WorkOrders
					captureSerialNumber(aEnvironment, aInputDoc, docOutGetWOList);
					// Process each WorkOrderProdDelivery elements of connector
					// Load payload
					// Create HDRelatedWoProdDelList element
					Element eleInHDRelatedWoProdDelList = XMLUtil.createChild(eleInHDRelatedWorkOrder, "HDRelatedWoProdDelList");
					for (int i = 0; i < iWOProdDelCount; i++) {
						// retrieve each WorkOrderProdDelivery element
						Element eleProdDel = (Element) nlWOProdDelList.item(i);
						// get LineNo attribute
						String strLineNo = eleProdDel.getAttribute("LineNo");
						// get LoadedQty element
						String strLoadedQty = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnLoadedQty");
						/*
						 * The LineNo is the same in
						 * WorkOrder->WorkOrderProdDeliveries->
						 * WorkOrderProdDelivery element of connector payload,
						 * and HDRelatedWorkOrder-> HDRelatedWoProdDelList->
						 * HDRelatedWoProdDel element.
						 *
						 * Using the LineNo as search key, find the
						 * HDRelatedWoProdDel element from docOutGetWOList.
						 */
						Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutGetWOList,
								"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='" + strLineNo + "']");
						// get RelatedWOProdKey
						String strRelatedWOProdKey = eleOutWOProdDel.getAttribute("RelatedWOProdKey");
						// Create HDRelatedWOProdDel element
						Element eleInHDRelatedWoProdDel = XMLUtil.createChild(eleInHDRelatedWoProdDelList, "HDRelatedWoProdDel");
						// Persist RelatedWOProdKey
						eleInHDRelatedWoProdDel.setAttribute("RelatedWOProdKey", strRelatedWOProdKey);
						// Persist LoadedQty from ExtnLoadedQty
						eleInHDRelatedWoProdDel.setAttribute("LoadedQty", strLoadedQty);
					} // End for
						// Invoke API modifyWorkOrder
					docOutModifyWO = CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);

					// Update Signature Blob from ExtnSignatureBlob of the
					// work order Extn element
					Boolean isCustomWO = true;
					// Requires the input to carry an Extn. The signature is stored only when
					// ExtnSignatureBlob is non-empty.
					Element eleExtnElement = XMLUtil.getChildElement(aInputDoc.getDocumentElement(), "Extn");
					String strSignatureBlob = eleExtnElement.getAttribute("ExtnSignatureBlob");
					if (null != strSignatureBlob && strSignatureBlob.length() > 0) {
						updateSigClob(aEnvironment, strRelatedWOKey, strSignatureBlob, isCustomWO);
					}

					boolean loadCorrection = false;

					// Update the sales order quantities for the custom work order
					HDUpdateDelConfObtained salesUpdate = new HDUpdateDelConfObtained();
					salesUpdate.updateSOQtyForCustomWO(aEnvironment, docOutGetWOList, docInOriginal);
					updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strWorkOrderNo, strStatus, "1100.600", strTranId, strUserId);
					return docOutModifyWO;
				} // End if
				else {
					// Not fully loaded: split the custom work order
					boolean loadCorrection = false;

					// Split: the entry keeps the loaded part and a new related entry takes the
					// rest. splitCustomWO's result is returned without the shared save.
					Document docOutCustomWO = splitCustomWO(aEnvironment, aInputDoc, docOutGetWOList, strExtnModifySrcRef, strUserId, isDMSCall);

					return docOutCustomWO;
				}

			} // End if
			else if (strStatus.equals("1100.600")) {
				/*
				 * Compare the WorkOrderProdDelivery elements in the input
				 * with the corresponding HDReleatedWoProdDel elements in
				 * docOutGetWOList. A work order that is already In-Transit
				 * and fully loaded cannot be loaded again.
				 */
				NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery");
				// In 1100.600 a Loaded correction that matches every required quantity is rejected
				// with EXTN_20068. Any difference splits the entry. This branch has no count check
				// on lines with QuantityRequired > 0.
				int iWOProdDelCount = nlWOProdDelList.getLength();

				// Any difference found?
				boolean bLoadedAll = true;
				// Loop through node list
				for (int i = 0; i < iWOProdDelCount; i++) {

					// retrieve each WorkOrderProdDelivery element
					Element eleProdDel = (Element) nlWOProdDelList.item(i);
					// get LineNo attribute
					String strLineNo = eleProdDel.getAttribute("LineNo");
					// get LoadedQty element
					String strExtnLoadedQty = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnLoadedQty");
					/*
					 * The LineNo is the same in
					 * WorkOrder->WorkOrderProdDeliveries->WorkOrderProdDelivery
					 * element of MyAccount, and
					 * HDRelatedWorkOrder->HDRelatedWoProdDelList
					 * ->HDRelatedWoProdDel element.
					 *
					 * Using the LineNo as search key, find the
					 * HDRelatedWoProdDel element from docOutGetWOList.
					 */
					Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutGetWOList,
							"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='" + strLineNo + "']");
					// Retrieve Quantity
					String strOrderedQty = eleOutWOProdDel.getAttribute("QuantityRequired");
					// Check if quantity matches
					if (Double.parseDouble(strExtnLoadedQty) != Double.parseDouble(strOrderedQty)) {
						bLoadedAll = false;
						break;
					} // End if
				} // End for loop
				if (bLoadedAll) {
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_20068");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append(", Work Order No = " + strWorkOrderNo);
					sbErrorDescSb.append(", Status Description = " + strStatusDesc);
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				} // End if
				else {
					// Correction flow: split the custom work order
					boolean loadCorrection = true;

					Document docOutCustomWO = splitCustomWO(aEnvironment, aInputDoc, docOutGetWOList, strExtnModifySrcRef, strUserId, isDMSCall);

					return docOutCustomWO;
				} // End else for splitting WO
			} // End else if
			else {
				// throw exception
				YFSException y = new YFSException();
				// Loaded in any other custom status fails with EXTN_20062.
				y.setErrorCode("EXTN_20062");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append(", Work Order No = " + strWorkOrderNo);
				sbErrorDescSb.append(", Status Description = " + strStatusDesc);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
		} // End else if
		else if ("IN_TRANSIT.7001.ex".equals(strTranId)) {
			debug("Enetering into strTranId= IN_TRANSIT.7001.ex :::::::Base DROP Status is = 1100.500.75");
			// Create Shipment for the work order
			HDCreateShipmentForWO createShipmentForWO = new HDCreateShipmentForWO();
			debug("Checking for shipemnt if not available, then create a shipment :::::::::::::::::::::::::::::::::");
			createShipmentForWO.checkIfShipmentExist(aEnvironment, aInputDoc, docOutGetWOList, strSterlingWOKey, strInputNodeKey);
			// Add event for WO
			addEvent(aEnvironment, aInputDoc, docOutGetWOList, docOutSterlingWOList, "IT");

			// IN_TRANSIT is accepted from the pipeline statuses 1100.500.10, .25, .50 and .75. The
			// full-load test matches the Loaded branch.
			if ("1100.500.10".equals(strStatus) || "1100.500.25".equals(strStatus)|| "1100.500.50".equals(strStatus) || "1100.500.75".equals(strStatus) )  {

				NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery");
				int iWOProdDelCount = nlWOProdDelList.getLength();
				eleInHDRelatedWorkOrder.setAttribute("Status", "1100.600");
				eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "In-Transit");
				/*
				 * If WO Status is "In-Transit", then resolve
				 * Aging_Delivery_In_Transit exception
				 */
				CommonUtil.invokeService(aEnvironment, "HDCloseAlertWO_AgingDeliveryInTransit", aInputDoc);

				// Any difference found?
				boolean bLoadedAll = true;
				// Loop through node list
				for (int i = 0; i < iWOProdDelCount; i++) {
					/***************************
					 * if all the HDRelatedWoProdDel line elements QTY are
					 * positive this means that it does not need to split
					 * because when splitting QTY is zero
					 * ********************
					 ***/
					NodeList nlOutWOProdDelList = XPathUtil.getNodeList(docOutGetWOList,
							"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@QuantityRequired >'0']");
					int iOutWOProdDelCount = nlOutWOProdDelList.getLength();
					if (iOutWOProdDelCount != iWOProdDelCount) {
						bLoadedAll = false;
						break;
					}

					// retrieve each WorkOrderProdDelivery element
					Element eleProdDel = (Element) nlWOProdDelList.item(i);
					// get LineNo attribute
					String strLineNo = eleProdDel.getAttribute("LineNo");
					// get LoadedQty element
					String strExtnLoadedQty = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnLoadedQty");
					Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutGetWOList,
							"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='" + strLineNo + "']");
					// Retrieve Quantity
					String strOrderedQty = eleOutWOProdDel.getAttribute("QuantityRequired");
					// Check if quantity matches
					if (Double.parseDouble(strExtnLoadedQty) != Double.parseDouble(strOrderedQty)) {
						bLoadedAll = false;
						break;
					} // End if
				} // End for loop
					// If all same, then process the Serials for all work order
					// lines, otherwise split the custom work order
				if (bLoadedAll) {
					// Extract Serial Numbers for WorkOrders
					captureSerialNumber(aEnvironment, aInputDoc, docOutGetWOList);
					// Process each WorkOrderProdDelivery elements of connector
					// Load payload
					// Create HDRelatedWoProdDelList element
					Element eleInHDRelatedWoProdDelList = XMLUtil.createChild(eleInHDRelatedWorkOrder, "HDRelatedWoProdDelList");
					for (int i = 0; i < iWOProdDelCount; i++) {
						// retrieve each WorkOrderProdDelivery element
						Element eleProdDel = (Element) nlWOProdDelList.item(i);
						// get LineNo attribute
						String strLineNo = eleProdDel.getAttribute("LineNo");
						// get LoadedQty element
						String strLoadedQty = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnLoadedQty");
						Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutGetWOList,
								"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='" + strLineNo + "']");
						// get RelatedWOProdKey
						String strRelatedWOProdKey = eleOutWOProdDel.getAttribute("RelatedWOProdKey");
						// Create HDRelatedWOProdDel element
						Element eleInHDRelatedWoProdDel = XMLUtil.createChild(eleInHDRelatedWoProdDelList, "HDRelatedWoProdDel");
						// Persist RelatedWOProdKey
						eleInHDRelatedWoProdDel.setAttribute("RelatedWOProdKey", strRelatedWOProdKey);
						// Persist LoadedQty from ExtnLoadedQty
						eleInHDRelatedWoProdDel.setAttribute("LoadedQty", strLoadedQty);
					} // End for

					// Copy the input instructions, stamped with the work order number
					Element eleWorkOrder = aInputDoc.getDocumentElement();
					// Input instructions are stamped with the input work order number and copied
					// into the save. OverrideModificationRules is set only when instructions were
					// present.
					Element eleInstructions = XMLUtil.getChildElement(eleWorkOrder, "Instructions");
					if (null != eleInstructions) {
						NodeList nlInstructionList = eleInstructions.getElementsByTagName("Instruction");
						int iInstructionCount = nlInstructionList.getLength();
						for (int i = 0; i < iInstructionCount; i++) {
							Element eleInstuction = (Element) nlInstructionList.item(i);
							Element eleInstuctionExtn = XMLUtil.getChildElement(eleInstuction, "Extn", true);
							eleInstuctionExtn.setAttribute("ExtnWorkOrderNo", strWorkOrderNo);
						}
						Element eleSplitInstructions = XMLUtil.createChild(eleInModifyWO, "Instructions");
						XMLUtil.copyElement(docInModifyWO, eleInstructions, eleSplitInstructions);
						docInModifyWO.getDocumentElement().setAttribute("OverrideModificationRules", "Y");
					}
					docOutModifyWO = CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);

					// Send the ECC delivery notification for DMS work orders

					if (isDMSCall != null && isDMSCall.equalsIgnoreCase("DMS")) {
						Element docOutWOListEle = docOutGetWOList.getDocumentElement();
						String strHostOrderRef = XPathUtil.getString(docOutWOListEle, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/@HostOrderReference");

						HDECCNotificationUtil eccUtil = new HDECCNotificationUtil();
						if (eccUtil.sendWrokOrderNotification(aEnvironment, strWorkOrderNo)) {
							eccUtil.createNotificationforECC(aEnvironment, strHostOrderRef, "SVS-5-401-9", "", "", "", "", strWorkOrderNo, null, null,
									"DELIVERY");

						}

					}

					// Update Signature Blob from ExtnSignatureBlob of the
					// work order Extn element
					Boolean isCustomWO = true;
					Element eleExtnElement = XMLUtil.getChildElement(aInputDoc.getDocumentElement(), "Extn");
					String strSignatureBlob = eleExtnElement.getAttribute("ExtnSignatureBlob");
					if (null != strSignatureBlob && strSignatureBlob.length() > 0) {
						updateSigClob(aEnvironment, strRelatedWOKey, strSignatureBlob, isCustomWO);
					}
					// Update the sales order quantities for the custom work order
					HDUpdateDelConfObtained salesUpdate = new HDUpdateDelConfObtained();
					salesUpdate.updateSOQtyForCustomWO(aEnvironment, docOutGetWOList, docInOriginal);
					// Manage the status audit on Order Audit level
					updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strWorkOrderNo, strStatus, "1100.600", strTranId, strUserId);
					// DMS work orders also get an update message here. The shared DMS post at the
					// end is not reached because this branch returns.
					if ("DMS".equals(isDMSCall)) {
						// Post the work order update message
						Document inputPostService = XMLUtil.createDocument("WorkOrder");
						Element elePostService = inputPostService.getDocumentElement();
						elePostService.setAttribute("WorkOrderNo", strWorkOrderNo);
						CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);
					}

					return docOutModifyWO;
				} // End if

				// Not fully loaded: split the custom work order
				Document docOutCustomWO = splitCustomWO(aEnvironment, aInputDoc, docOutGetWOList, strExtnModifySrcRef, strUserId, isDMSCall);

				// After a split, a DMS entry gets SVS-5-401-9 when allowed, and the update message
				// is always posted for it.
				if ("DMS".equals(isDMSCall)) {
					Element docOutWOListEle = docOutGetWOList.getDocumentElement();
					String strHostOrderRef = XPathUtil.getString(docOutWOListEle, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/@HostOrderReference");

					// Send the ECC delivery notification
					HDECCNotificationUtil eccUtil = new HDECCNotificationUtil();
					if (eccUtil.sendWrokOrderNotification(aEnvironment, strWorkOrderNo)) {
						eccUtil.createNotificationforECC(aEnvironment, strHostOrderRef, "SVS-5-401-9", "", "", "", "", strWorkOrderNo, null, null,
								"DELIVERY");
					}
						// Post the work order update message
						Document inputPostService = XMLUtil.createDocument("WorkOrder");
						Element elePostService = inputPostService.getDocumentElement();
						elePostService.setAttribute("WorkOrderNo", strWorkOrderNo);
						CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);
				}

				return docOutCustomWO;
			} // End else if
			else {
				// throw exception
				YFSException y = new YFSException();
				// IN_TRANSIT from any other custom status fails with EXTN_20062.
				y.setErrorCode("EXTN_20062");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append(", Work Order No = " + strWorkOrderNo);
				sbErrorDescSb.append(", Status Description = " + strStatusDesc);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
		}
		else if (strTranId.equals("Appointment")) {
			// Get NodeKey of the sterling WorkOrder.
			Element eleSterlingWorkOrderList = docOutSterlingWOList.getDocumentElement();
			Element eleSterlingWorkOrder = XMLUtil.getChildElement(eleSterlingWorkOrderList, "WorkOrder");
			// The parent's NodeKey is passed to stampApptDateTime for the time zone lookup.
			String strNodeKey = eleSterlingWorkOrder.getAttribute("NodeKey");
            // FlyBy and Backhaul entries belong to a linked group. Every member gets its own
            // appointment through updateApptForMultipleCustomWOs before this entry is processed.
            String strWOOverrideType = XMLUtil.getChildElement(docOutGetWOList.getDocumentElement(), "HDRelatedWorkOrder").getAttribute("WOOverrideType");
			/* process Fly by or Backhaul work orders */

			if (null != strWOOverrideType
					&& (strWOOverrideType.equals("FlyBy") || strWOOverrideType.equals("Backhaul"))) {
				debug("passing isDMSCall String to the below method ::::::::");
				updateApptForMultipleCustomWOs(aEnvironment, eleOutGetWOList, aInputDoc, docOutSterlingWOList, strNodeKey, strTranId, strUserId,isDMSCall);
			}

			debug("passing isDMSCall String to the below method ::::::::");
			// processCustomWOApptUpdate saves the entry and returns the modifyWorkOrder output,
			// which is assigned to docInModifyWO here.
			docInModifyWO = processCustomWOApptUpdate(aEnvironment, aInputDoc, docOutSterlingWOList, strNodeKey, strRelatedWorkOrderNo, eleInModifyWO, docInModifyWO, eleInHDRelatedWorkOrder, iNoOfRetries, inDocCloseCustomWL, strSterlingWOKey,
					strRelatedWOKey, docOutGetWOList, strTranId, strStatus, strUserId,isDMSCall, strWOOverrideType);

			HDWillCallHoldAPI willCallHold = new HDWillCallHoldAPI();
			boolean isAllPOReceived = true;
			Document getOrderListDocForPO = willCallHold.getOrderListForPO(aEnvironment, XPathUtil.getString(docOutSterlingWOList, "//WorkOrders/WorkOrder/Extn/@ExtnHostOrderReference"));
			// Make a call to workOrder recall service.
			HDWorkOrderRecall recall = new HDWorkOrderRecall();
			Document docInWOList = XMLUtil.createDocument("WorkOrder");
			Element eleInWOList = docInWOList.getDocumentElement();
			eleInWOList.setAttribute("WorkOrderNo", strRelatedWorkOrderNo);
			// Recalls by the custom number. The recall gives the order header key and the lines
			// whose holds may be released.
			Document docReturn = recall.recallWO(aEnvironment, docInWOList);
			// Get the order header key for the order line keys
			// parent is Order [Order header key attribute is required]
			Element recallOutEle = docReturn.getDocumentElement();
			Element orderElement = XMLUtil.getChildElement(recallOutEle, "Order");
			String orderHeaderKey = orderElement.getAttribute("OrderHeaderKey");
			// Call getOrderList to get list of hold type and hold status for the order line keys selected
			// Populate the input for this API call
			// Input : Order header key
			Document getOrderListInDoc = XMLUtil.createDocument("Order");
			Element getOrderListInEle = getOrderListInDoc.getDocumentElement();
			getOrderListInEle.setAttribute("OrderHeaderKey", orderHeaderKey);
			getOrderListInEle.setAttribute("EnterpriseCode", "HDUS");
			getOrderListInEle.setAttribute("DocumentType", "0001");
			getOrderListInEle.setAttribute("MaximumRecords", "100");
			// Output : Order header key, order hold type list, order line list
			Document getOrderListOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderList_Hold_Status.xml", "getOrderList", getOrderListInDoc);
			// Input for changeOrder
			Document changeOrderInputDoc = XMLUtil.createDocument("Order");
			Element rootEle = changeOrderInputDoc.getDocumentElement();
			rootEle.setAttribute("Override", "Y");
			rootEle.setAttribute("OrderHeaderKey", orderHeaderKey);
			rootEle.setAttribute("Action", "MODIFY");
			rootEle.setAttribute("SelectMethod", "WAIT");
			Element orderLinesEle = XMLUtil.createChild(rootEle, "OrderLines");

			// Get the WorkOrderProdDeliveries element for the work order selected
			Element eleWOProdDelis = XMLUtil.getChildElement(recallOutEle, "WorkOrderProdDeliveries");

			String strOrderLineKeyWO = null;
			String lineType = null;
			// Each line may add a hold release through removeHold. Only SO lines are checked
			// against their POs here, and the date hold flag removeHold returns is not used in
			// this branch.
			if (eleWOProdDelis.hasChildNodes()) {
				// Retrieve node list

				NodeList nlWOProdDelisList = eleWOProdDelis.getElementsByTagName("WorkOrderProdDelivery");
				// Retrieve number of child node
				int iWOProdDelCnt = nlWOProdDelisList.getLength();
				// Loop through those child elements
				for (int i = 0; i < iWOProdDelCnt; i++) {
					Element eleProdDel = (Element) nlWOProdDelisList.item(i);
					// Retrieve OrderLine element
					Element eleOrderLine = XMLUtil.getChildElement(eleProdDel, "OrderLine");
					// Retrieve order line key attribute
					strOrderLineKeyWO = eleOrderLine.getAttribute("OrderLineKey");
					lineType = eleOrderLine.getAttribute("LineType");
					// Resolve the order line hold
					removeHold(orderLinesEle, strOrderLineKeyWO, getOrderListOutDoc);
					// Check the PO lines
					if (!YFCCommon.isVoid(getOrderListDocForPO) && (lineType.equals("SO"))) {
						if (!checkIfPOLineReceivedWithDS(strOrderLineKeyWO, getOrderListDocForPO)) {
							isAllPOReceived = false;
						}
					} // End WO compare for PO order
				} // End for loop
			}
			// check PO Status
			if (!YFCCommon.isVoid(getOrderListDocForPO)) {
				// The last line's key is checked again after the loop, whatever its line type, so
				// an unreceived PO on that line also blocks the release.
				if (!checkIfPOLineReceivedWithDS(strOrderLineKeyWO, getOrderListDocForPO)) {
					isAllPOReceived = false;
				}
			}
			// Releases are sent only when every checked PO is received. With no PO list at all,
			// isAllPOReceived stays true.
			if (orderLinesEle.hasChildNodes() && isAllPOReceived) {
				CommonUtil.invokeAPI(aEnvironment, "global/template/api/changeOrderonPOResolveHold.xml", "changeOrder", changeOrderInputDoc);
			}

			// Check If there is a DeliveryAttempted Alert and resolve it.
			HDResolveDeliveryAttemptedAlert deliveryAttempted = new HDResolveDeliveryAttemptedAlert();
			// Resolves the delivery attempted and no delivery date exceptions for the custom
			// number and key.
			deliveryAttempted.resolveException(aEnvironment, "DELIVERY_ATTEMPTED", "HD_DS_WORK_LIST_QUEUE", strRelatedWorkOrderNo, strRelatedWOKey);

            // Resolve NO_Delivery_Date Exception
            HDResolveNoDeliveryDateAlert noDeliveryDate = new HDResolveNoDeliveryDateAlert();
            noDeliveryDate.resolveException(aEnvironment, "NO_DELIVERY_DATE", "HD_DS_WORK_LIST_QUEUE", strRelatedWorkOrderNo, strRelatedWOKey);

         // Send updates to DMS

            if ("DMS".equals(isDMSCall)) {

            	// Post the work order update message
            	Document inputPostService = XMLUtil.createDocument("WorkOrder");
				// The DMS update message and callDMSSystem are sent for the custom number. This
				// path does not check TRN_OBJ_SKIP_RP_CALL.
				Element elePostService = inputPostService.getDocumentElement();
				elePostService.setAttribute("WorkOrderNo", strRelatedWorkOrderNo);
				CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);
				// Call the DMS system
				HDProcessCOMInitiatedSplit dmsCall = new HDProcessCOMInitiatedSplit();
				dmsCall.callDMSSystem(aEnvironment,strRelatedWorkOrderNo);

			}

			// Resolve DISPATCH_REJECTED exception.
			HDResolveDispatchRejectedAlert dispatchRejected = new HDResolveDispatchRejectedAlert();
			dispatchRejected.resolveException(aEnvironment, "DISPATCH_REJECTED", "HD_DS_WORK_LIST_QUEUE", strRelatedWorkOrderNo, strRelatedWOKey);

			// Close the Pending Approval and Pending Delivery Confirmation alerts
			CommonUtil.invokeService(aEnvironment, "HDCloseAlertWO_PendingApproval", inDocCloseCustomWL);
			// Pending approval and pending delivery confirmation alerts are closed with the entry
			// copy taken at the start.
			CommonUtil.invokeService(aEnvironment, "HDCloseAlertWO_PendingDeliveryConfirmation", inDocCloseCustomWL);

			return docOutModifyWO;
		} // End else if /Appt
		else if (strTranId.equals("HOLD_REMOVAL")) {
			// Only the first hold type of the input is passed to resolveHold with both keys. The
			// input number is then recalled and returned without the shared save.
			Element eleHoldType = (Element) XPathUtil.getXpathNode(aInputDoc, "//WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType");
			if (null != eleHoldType) {
				String strHoldType = eleHoldType.getAttribute("HoldType");
				String strReasonText = eleHoldType.getAttribute("ReasonText");
				// resovle and save hold
				HDResolveWorkOrderAssignmentException removeHold = new HDResolveWorkOrderAssignmentException();
				removeHold.resolveHold(aEnvironment, strRelatedWOKey, strSterlingWOKey, strHoldType, strReasonText);

			}
			// Make a call to workOrder recall service.
			Document docInWORecall = XMLUtil.createDocument("WorkOrder");
			Element eleInWORecall = docInWORecall.getDocumentElement();
			eleInWORecall.setAttribute("WorkOrderNo", strWorkOrderNo);
			HDWorkOrderRecall recallWO = new HDWorkOrderRecall();
			Document docOutRecall = recallWO.recallWO(aEnvironment, docInWORecall);
			return docOutRecall;
		}
		else if (strTranId.equals("ADDRESS_UPDATE")) {

			// Check if PersonInfo node exists in
			// HDRelatedWoPersonInfoList/HDRelatedWoPersonInfo element for this
			// custom work order.
			String strInfoKey = null;
			// A stored person info key is reused so the save updates that row.
			Element eleOutSplitPersonInfoList = (Element) XPathUtil.getXpathNode(docOutGetWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoPersonInfoList");
			if (null != eleOutSplitPersonInfoList && eleOutSplitPersonInfoList.hasChildNodes()) {
				Element eleOutSplitPersonInfo = XMLUtil.getChildElement(eleOutSplitPersonInfoList, "HDRelatedWoPersonInfo");
				strInfoKey = eleOutSplitPersonInfo.getAttribute("RelatedWOPersonInfoKey");
			} // End if

			// Check if the input node contains the WorkOrderPersonInfo
			// element.
			// If PersonInfo was updated before, then we need to first take the
			// value from the corresponding HDRelatedWoPersonInfo element to
			// append it back to the output.

			Element elePersonInfo = (Element) XPathUtil.getXpathNode(aInputDoc, "//WorkOrder/PersonInfo");
			// A person info entry is added even when the input has no PersonInfo. It then carries
			// only the stored key, if one exists.
			Element eleSplitPersonInfoList = XMLUtil.createChild(eleInHDRelatedWorkOrder, "HDRelatedWoPersonInfoList");
			Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList, "HDRelatedWoPersonInfo");
			// Add or Update HDRelatedWoPersonInfo as required.
			if (null != strInfoKey && strInfoKey.length() > 0) {
				eleSplitPersonInfo.setAttribute("RelatedWOPersonInfoKey", strInfoKey);
			}

			if (null != elePersonInfo) {

				Element elePersonInfoExtn = XMLUtil.getChildElement(elePersonInfo, "Extn");
				if (null != elePersonInfoExtn && !XMLUtil.isVoid(elePersonInfoExtn)) {
					NamedNodeMap aList = elePersonInfoExtn.getAttributes();
					int attrCount = aList.getLength();
					for (int j = 0; j < attrCount; j++) {
						String strTemp = String.valueOf(aList.item(j));
						if (null != strTemp) {
							String strTemp1 = strTemp.substring(4);
							String strName = strTemp1.substring(0, strTemp1.indexOf("="));
							String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2, strTemp1.length() - 1);
							elePersonInfo.setAttribute(strName, strValue);
						}
					}
				}
				XMLUtil.copyElement(docInModifyWO, elePersonInfo, eleSplitPersonInfo);
			}
			customMyAccountFlag = true;
		} // End else if
		else if (strTranId.equals("ATTEMPTED.7001.ex")) {
			/*
			 * At this time, the Status of HDRelatedWorkOrder must be
			 * 1100.600 ("In-Transit"), otherwise an error is thrown.
			 */
			if (!strStatus.equals("1100.600")) {
				// ATTEMPTED requires the custom entry to be in 1100.600 In-Transit, otherwise it
				// fails with EXTN_20054.
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20054");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append(", Work Order No = " + strWorkOrderNo);
				sbErrorDescSb.append(", Status Description = " + strStatusDesc);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
			eleInHDRelatedWorkOrder.setAttribute("Status", "1100.650");
			eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Delivery Attempted");

			// WorkOrder Status Audit - Delivery Attempted
			updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strWorkOrderNo, strStatus, "1100.650", strTranId, strUserId);
			// Retrieve CustomWorkOrder element
			Element customWorkOrderEle = (Element) XPathUtil.getXpathNode(docOutGetWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder");
			// Here to raise the DeliveryAttempted Alert.
			raiseDeliveryAttemptedAlert(aEnvironment, customWorkOrderEle);

			/*
			 * Resolve the Pending Delivery Confirmation alert.
			 */
			CommonUtil.invokeService(aEnvironment, "HDCloseAlertWO_PendingDeliveryConfirmation", XMLUtil.getDocumentForElement(customWorkOrderEle));
			String strCustWOKey = customWorkOrderEle.getAttribute("RelatedWorkOrderKey");
			Document docHDRelatedWoProdDel = XMLUtil.createDocument("HDRelatedWoProdDel");
			Element eleHDRelatedWoProdDel = docHDRelatedWoProdDel.getDocumentElement();
			eleHDRelatedWoProdDel.setAttribute("RelatedWorkOrderKey", strCustWOKey);
			Document docInChangeOrderStatus = XMLUtil.createDocument("OrderStatusChange");
			Element eleInChangeOrderStatus = docInChangeOrderStatus.getDocumentElement();
			eleInChangeOrderStatus.setAttribute("TransactionId", "DELIVERY_ATTEMPTED.0001.ex");
			eleInChangeOrderStatus.setAttribute("IgnoreTransactionDependencies", "Y");
			Element eleOrderLines = XMLUtil.createChild(eleInChangeOrderStatus, "OrderLines");
			// Invoke Service HDGetProdDelLineList
			Document docHDRelatedWoProdDelList = CommonUtil.invokeService(aEnvironment, "HDGetProdDelLineList", docHDRelatedWoProdDel);

			// Set LoadedQty to zero in HDRelatedWoProdDel line and move the order lines to status 3350
			if (null != docHDRelatedWoProdDelList) {
				// Children of the list root are cast to Element, so the service result must hold
				// only line elements.
				NodeList nlHDRelatedWoProdDelList = docHDRelatedWoProdDelList.getDocumentElement().getChildNodes();
				if (nlHDRelatedWoProdDelList.getLength() > 0) {

					for (int j = 0; j < nlHDRelatedWoProdDelList.getLength(); j++) {
						Element eleHdRelatedWoProdDelFormList = (Element) nlHDRelatedWoProdDelList.item(j);
						String strRelatedWOProdKey = eleHdRelatedWoProdDelFormList.getAttribute("RelatedWOProdKey");
						// OrderHeaderKey is set again for every line, so the last line's header
						// key is the one sent.
						eleInChangeOrderStatus.setAttribute("OrderHeaderKey", eleHdRelatedWoProdDelFormList.getAttribute("OrderHeaderKey"));
						String strOrderLineKey = eleHdRelatedWoProdDelFormList.getAttribute("OrderLineKey");

						// constructing the input to change order status for updating to base status of 3350

						Element eleOrderLine = XMLUtil.createChild(eleOrderLines, "OrderLine");
						eleOrderLine.setAttribute("OrderLineKey", strOrderLineKey);
						eleOrderLine.setAttribute("BaseDropStatus", "3350");
						eleOrderLine.setAttribute("ChangeForAllAvailableQty", "Y");

						// building input doc for custom service to update the loaded qty to zero in HDRelatedWoProdDel line
						Document dochdRelatedWoProdDel = XMLUtil.createDocument("HDRelatedWoProdDel");
						Element elehdRelatedWoProdDel = dochdRelatedWoProdDel.getDocumentElement();
						elehdRelatedWoProdDel.setAttribute("LoadedQty", "0");
						elehdRelatedWoProdDel.setAttribute("RelatedWOProdKey", strRelatedWOProdKey);
						CommonUtil.invokeService(aEnvironment, "HDChangeProdDelLine", dochdRelatedWoProdDel);

					} // end for
					if (eleOrderLines.hasChildNodes()) {

						CommonUtil.invokeAPI(aEnvironment, "changeOrderStatus", docInChangeOrderStatus);

					}
				}

			}

			// Call to recall service
			Document docInWOList = XMLUtil.createDocument("WorkOrder");
			Element eleInWOList = docInWOList.getDocumentElement();
			eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
			// WO recall
			HDWorkOrderRecall recall = new HDWorkOrderRecall();
			Document docReturn = recall.recallWO(aEnvironment, docInWOList);

			Element recallOutEle = docReturn.getDocumentElement();
			// If every HDRelatedWorkOrder is "Delivery Attempted", then
			// update the SVS line status of the service order line

			NodeList hdRelatedWorkOrderList = XPathUtil.getNodeList(docReturn, "WorkOrder/Extn/HDRelatedWorkOrderList/HDRelatedWorkOrder");

			// Counts leading entries whose StatusDesc is Delivery Attempted and stops at the first
			// that is not. Only when all entries count is the service line moved. Example:
			// [Delivery Attempted, In-Transit, Delivery Attempted] gives 1 of 3, so no change.
			int counter = 0;
			if (null != hdRelatedWorkOrderList && hdRelatedWorkOrderList.getLength() > 0) {

				for (int i = 0; i < hdRelatedWorkOrderList.getLength(); i++) {
					Element hdRelatedWorkOrderElement = (Element) hdRelatedWorkOrderList.item(i);
					String statusDesc = hdRelatedWorkOrderElement.getAttribute("StatusDesc");
					if (null != statusDesc && statusDesc.equals("Delivery Attempted")) {
						counter++;
					} else {
						break;
					}
				}
				if (hdRelatedWorkOrderList.getLength() == counter) {
					Element orderElement = XMLUtil.getChildElement(recallOutEle, "Order");
					String orderHeaderKey = orderElement.getAttribute("OrderHeaderKey");
					Element workOrderServiceLines = XMLUtil.getChildElement(recallOutEle, "WorkOrderServiceLines");
					Element workOrderServiceLine = XMLUtil.getChildElement(workOrderServiceLines, "WorkOrderServiceLine");
					Element serviceOrderLineElement = XMLUtil.getChildElement(workOrderServiceLine, "OrderLine");
					String orderLineKey = serviceOrderLineElement.getAttribute("OrderLineKey");

					// Check line level as well

					Element serviceOrderLineExtnElement = XMLUtil.getChildElement(serviceOrderLineElement, "Extn");
					String extnSvsLineStatusDesc = serviceOrderLineExtnElement.getAttribute("ExtnSVSLineStatusDesc");
					if (null != extnSvsLineStatusDesc && !extnSvsLineStatusDesc.equals("Delivery Attempted")) {

						// Call change order passing Order Header Key, Order Line Key and the SVS line status
						HDUpdateMESWorkOrder hdUpdateMesWorkOrder = new HDUpdateMESWorkOrder();
						hdUpdateMesWorkOrder.invokechangeOrderforSVSLineStatus(aEnvironment, orderHeaderKey, orderLineKey, null, null, "501",
								"Delivery Attempted");
					}

				}
			}
			customMyAccountFlag = true;
		}
		else if (strTranId.equals("TRACS_ASYNC_UPDATE")) {
			// TRACS reports the status in BaseDropStatus. 1100.450 or 1100.500 becomes the entry
			// status with an audit; 1100.610 to 1100.640 are stored as the external status.
			// Afterwards the TRACS_RESPONSE_HOLD is resolved for this custom number.
			String strBaseDropStatus = eleInput.getAttribute("BaseDropStatus");
			String strBaseDropStatusDesc = eleInput.getAttribute("StatusDesc");
			// Set the status reported by TRACS.
			if (null != strBaseDropStatus && (strBaseDropStatus.equals("1100.450") || strBaseDropStatus.equals("1100.500"))) {
				eleInHDRelatedWorkOrder.setAttribute("Status", strBaseDropStatus);
				eleInHDRelatedWorkOrder.setAttribute("StatusDesc", strBaseDropStatusDesc);
				updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strWorkOrderNo, strStatus, strBaseDropStatus, strTranId, strUserId);

			} else if (strBaseDropStatus.equals("1100.610") || strBaseDropStatus.equals("1100.620")
					|| strBaseDropStatus.equals("1100.630") || strBaseDropStatus.equals("1100.640")) {

				eleInHDRelatedWorkOrder.setAttribute("ExternalWorkOrderStatus", strBaseDropStatus);
				eleInHDRelatedWorkOrder.setAttribute("ExternalWorkOrderStatusDesc", strBaseDropStatusDesc);

			}

			// Remove the TRACS_RESPONSE_HOLD to continue

			resolveCustomWOHold(aEnvironment, strSterlingWOKey, strRelatedWOKey, "TRACS_RESPONSE_HOLD", strRelatedWorkOrderNo, "TRACS_ASYNC_UPDATE");
		}
		// Submitted And Approved Transaction
		else if ("SUBMITTED_AND_APPROVED.7001.ex".equals(strTranId)) {
			// BaseDropStatus from the input is applied only if customDMSPipiline allows the move
			// from the current status. Otherwise notValidPickupStatus fails with EXTN_20054.
			// updateCUWOStatus picks the description from the transaction id.
			String strBaseDropStatus = eleInput.getAttribute("BaseDropStatus");
			String strBaseDropStatusDesc = "Submitted And Approved";
			customMyAccountFlag = true;
			debug("Checking for valid pickup status ::::::::::::::::" + strStatus);
			boolean isValidpickUpStatus = customDMSPipiline(strTranId, strStatus);
			if (isValidpickUpStatus) {
				debug("INVOKEING :updateCUWOStatus Method for DMS_SUBMITTED_AND_APPROVED :::with status is :::=" + strBaseDropStatus);
				updateCUWOStatus(aEnvironment, eleInHDRelatedWorkOrder, strBaseDropStatusDesc, strWorkOrderNo, strStatus, strRelatedWOKey, strTranId, strBaseDropStatus, strUserId, docInModifyWO);
			} else {
				notValidPickupStatus(strTranId, strStatus, strWorkOrderNo);
			}
		}
		// Ready For Load Transaction
		else if ("READY_FOR_LOAD.7001.ex".equals(strTranId)) {
			String strBaseDropStatus = eleInput.getAttribute("BaseDropStatus");
			String strBaseDropStatusDesc = "Ready For Load";
			customMyAccountFlag = true;
			debug("Checking for valid pickup status ::::::::::::::::" + strStatus);
			// READY_FOR_LOAD is accepted only from 1100.500.10.
			boolean isValidpickUpStatus = customDMSPipiline(strTranId, strStatus);

			Element docOutWOListEle = docOutGetWOList.getDocumentElement();

			XPathUtil.getString(docOutWOListEle, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/@HostOrderReference");
			if (isValidpickUpStatus) {
				debug("INVOKEING :updateCUWOStatus Method for READY_FOR_LOAD :::with status is :::=" + strBaseDropStatus);
				updateCUWOStatus(aEnvironment, eleInHDRelatedWorkOrder, strBaseDropStatusDesc, strWorkOrderNo, strStatus, strRelatedWOKey, strTranId, strBaseDropStatus, strUserId, docInModifyWO);
			} else {
				notValidPickupStatus(strTranId, strStatus, strWorkOrderNo);
			}
		}
		// Loading Transaction
		else if ("LOADING.7001.ex".equals(strTranId)) {
			String strBaseDropStatus = eleInput.getAttribute("BaseDropStatus");
			String strBaseDropStatusDesc = "Loading";
			customMyAccountFlag = true;
			debug("Checking for valid pickup status ::::::::::::::::" + strStatus);
			// LOADING is accepted from 1100.500.10 or 1100.500.25.
			boolean isValidpickUpStatus = customDMSPipiline(strTranId, strStatus);
			if (isValidpickUpStatus) {
				debug("INVOKEING :updateCUWOStatus Method for LOADING :::with status is :::=" + strBaseDropStatus);
				updateCUWOStatus(aEnvironment, eleInHDRelatedWorkOrder, strBaseDropStatusDesc, strWorkOrderNo, strStatus, strRelatedWOKey, strTranId, strBaseDropStatus, strUserId, docInModifyWO);
			} else {
				notValidPickupStatus(strTranId, strStatus, strWorkOrderNo);
			}
		}
		// DMS Loaded Transaction
		else if ("DMS_LOADED.7001.ex".equals(strTranId)) {
			String strBaseDropStatus = eleInput.getAttribute("BaseDropStatus");
			String strBaseDropStatusDesc = "Loaded";
			customMyAccountFlag = true;
			debug("Checking for valid pickup status ::::::::::::::::" + strStatus);
			// DMS_LOADED is accepted from 1100.500.10, .25 or .50.
			boolean isValidpickUpStatus = customDMSPipiline(strTranId, strStatus);
			if (isValidpickUpStatus) {
				debug("INVOKEING :updateCUWOStatus Method for DMS_LOADED :::with status is :::=" + strBaseDropStatus);
				updateCUWOStatus(aEnvironment, eleInHDRelatedWorkOrder, strBaseDropStatusDesc, strWorkOrderNo, strStatus, strRelatedWOKey, strTranId, strBaseDropStatus, strUserId, docInModifyWO);
			} else {
				notValidPickupStatus(strTranId, strStatus, strWorkOrderNo);
			}
		}
		else if ("ROUTE_PUBLISH".equals(strTranId)) {
			// Route publish is handed over as on the delivery path and marks the work order for
			// the DMS update message.
			HDProcessRoutePublishFromDMSAPI hdProcessRoutePublishFromDMSAPI = new HDProcessRoutePublishFromDMSAPI();
			hdProcessRoutePublishFromDMSAPI.ProcessRoutePublishFromDMS(aEnvironment, aInputDoc);
			customMyAccountFlag = true;
		}
		else {
			// throw exception if invalid transaction id is passed
			YFSException y = new YFSException();
			// Any other TransactionId on a custom work order fails with EXTN_20063.
			y.setErrorCode("EXTN_20063");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append(", TranId = " + strTranId);
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		} // End else
		// Invoke API modifyWorkOrder
		docOutModifyWO = CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);
		Document docInWORecall = XMLUtil.createDocument("WorkOrder");
		Element eleInWORecall = docInWORecall.getDocumentElement();
		eleInWORecall.setAttribute("WorkOrderNo", strWorkOrderNo);

		// The update message is posted only for DMS work orders, and only by branches that set
		// customMyAccountFlag.
		if (customMyAccountFlag && "DMS".equals(isDMSCall)) {
			// Post the work order update message
			Document inputPostService = XMLUtil.createDocument("WorkOrder");
			Element elePostService = inputPostService.getDocumentElement();
			elePostService.setAttribute("WorkOrderNo", strWorkOrderNo);
			CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);
		}
		if (strTranId.equals("ATTEMPTED.7001.ex")) {
			Element docOutWOListEle = docOutGetWOList.getDocumentElement();

			String strHostOrderRef = XPathUtil.getString(docOutWOListEle, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/@HostOrderReference");
			// Send the ECC delivery attempted notification
			HDECCNotificationUtil eccUtil = new HDECCNotificationUtil();
			// Attempted DMS entries get ECC notification SVS-5-501-10 after the save.
			if ("DMS".equals(isDMSCall) && eccUtil.sendWrokOrderNotification(aEnvironment, strWorkOrderNo)) {
				eccUtil.createNotificationforECC(aEnvironment, strHostOrderRef, "SVS-5-501-10", "", "", "", "", strWorkOrderNo, null, null,
						"DELIVERY");

			}
		}
		HDWorkOrderRecall recallWO = new HDWorkOrderRecall();
		// The caller receives a recall of the input number, not the save output.
		Document docOutRecall = recallWO.recallWO(aEnvironment, docInWORecall);
		debug("updateCustomWO method -Ends");
		return docOutRecall;
	}

	/**
	 * Method to update Custom Work Order and Sterling WorkOrder Status
	 * 
	 * @throws ParserConfigurationException
	 * @throws TransformerException
	 * @throws Exception
	 */
	public void updateCUWOStatus(YFSEnvironment aEnvironment,
			Element eleInHDRelatedWorkOrder, String strBaseDropStatusDesc,
			String strWorkOrderNo, String strStatus, String strRelatedWOKey,
			String strTranId, String strBaseDropStatus, String strUserId,
			Document docInModifyWO) throws ParserConfigurationException,
			TransformerException, Exception {

		// The entry takes the given BaseDropStatus with a description chosen by transaction id. It
		// is audited from strStatus to that status and saved. A failure is logged at verbose level
		// and rethrown, and the timer is always closed in finally.
		try {
			mLogger.beginTimer(
					"Start::updateCUWOStatus Method::::::beginTimer");
			mLogger.debug("Inside updateCUWOStatus method ::::::debug");

			debug("Entering updateCUWOStatus method DEBUG :::::::");

			eleInHDRelatedWorkOrder.setAttribute("Status", strBaseDropStatus);
			if ("SUBMITTED_AND_APPROVED.7001.ex".equals(strTranId)) {
				eleInHDRelatedWorkOrder.setAttribute("StatusDesc",
						"Submitted And Approved");
			} else if ("READY_FOR_LOAD.7001.ex".equals(strTranId)) {
				eleInHDRelatedWorkOrder.setAttribute("StatusDesc",
						"Ready For Load");
			} else if ("LOADING.7001.ex".equals(strTranId)) {
				eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Loading");
			} else if ("DMS_LOADED.7001.ex".equals(strTranId)) {
				eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Loaded");
			}
			debug("INVOKING: updateCustomStatusAudit INSIDE:::::::");
			updateCustomStatusAudit(aEnvironment, strRelatedWOKey,
					strWorkOrderNo, strStatus, strBaseDropStatus, strTranId,
					strUserId);
			debug("Input to modifyWorkOrder API: "
					+ XMLUtil.getXMLString(docInModifyWO));
			CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);
		} catch (Exception e) {
			mLogger.verbose(e);
			throw e;
		} finally {
			debug("Exiting HDUpdateWorkOrder.updateCUWOStatus method");
			mLogger.endTimer("HDUpdateWorkOrder.updateCUWOStatus");
		}

	}

	/**
	 * This method is used to resolve the Custom Work Order Holds
	 * 
	 */

	public void resolveCustomWOHold(final YFSEnvironment aEnvironment,
			final String strSterlingWOKey, final String strRelatedWOKey,
			final String strHoldType, final String relatedWorkOrderNo,
			final String strHoldReasonText) throws Exception {

		// Edits the Sterling work order's hold of strHoldType. Its Extn lists the custom numbers
		// still waiting on the hold as ExtnCustomWoNos, comma separated. This number is removed;
		// the rest are written back, or the hold gets Status 1300 and an empty list when none
		// remain. Example: 101,102 minus 102 leaves 101.
		debug("resolveCustomWOHold method -Starts");
		Element extnElement;
		StringBuffer workOrderNos = null;
		YFCDocument customWorkOrder = YFCDocument
				.createDocument("WorkOrder");
		YFCElement workOrderEle = customWorkOrder
				.getDocumentElement();
		workOrderEle.setAttribute("WorkOrderKey",
				strSterlingWOKey);
		YFCElement holdTypesEles = workOrderEle
				.createChild("WorkOrderHoldTypes");
		YFCElement holdTypeEle = holdTypesEles
				.createChild("WorkOrderHoldType");
		holdTypeEle
				.setAttribute("ReasonText", strHoldReasonText);
		holdTypeEle.setAttribute("HoldType", strHoldType);
		YFCElement extn = holdTypeEle.createChild("Extn");


		HDResolveNoDeliveryDateAlert getWOList = new HDResolveNoDeliveryDateAlert();
		// The stored hold is found by type in the Sterling work order read through
		// HDResolveNoDeliveryDateAlert.getWorkOrderList.
		Document workOrderList = getWOList.getWorkOrderList(aEnvironment,
				strSterlingWOKey);
		Element element = workOrderList.getDocumentElement();
		Element workOrderholdTypEelement = (Element) XPathUtil.getXpathNode(
				XMLUtil.getDocumentForElement(element),
				"//WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType[@HoldType='"
						+ strHoldType + "']");
		extnElement = XMLUtil.getChildElement(workOrderholdTypEelement,
				"Extn");

		// To get the custom WOno which needs to be modified
		if (extnElement != null) {
			String extnCustomWoNos = extnElement
					.getAttribute("ExtnCustomWoNos");
			String[] arr = extnCustomWoNos.split(",");
			ArrayList<String> listWorkOrderNos = new ArrayList<String>(
					Arrays.asList(arr));


			/*
			 * Using the logic ,get out in between if we get the desired
			 * WorkOrderNo which is for Current processing.This is for early
			 * exit.
			 */

			if (listWorkOrderNos.contains(relatedWorkOrderNo)) {
				// Only the first occurrence of the number is removed.
				Iterator<String> it = listWorkOrderNos.iterator();
				while (it.hasNext()) {
					String temp = it.next();
					if (temp.equals(relatedWorkOrderNo)) {
						it.remove();
						break;
					}
				}
				for (int i = 0; i < listWorkOrderNos.size(); i++) {
					if (i == 0) {
						workOrderNos = new StringBuffer(listWorkOrderNos.get(i));
					} else {
						workOrderNos.append(",");
						workOrderNos.append(listWorkOrderNos.get(i));
					}
				}


				// set the extn customWoNo

				if (listWorkOrderNos.size() != 0) {
					extn.setAttribute("ExtnCustomWoNos",
							workOrderNos.toString());
				}
				if (listWorkOrderNos.size() == 0) {
					holdTypeEle.setAttribute("Status", "1300");
					extn.setAttribute("ExtnCustomWoNos", "");
				}

			} else {
				// A number that is not in the list leaves the list unchanged. The hold is resent
				// with its reason text and no status.
				workOrderNos =new StringBuffer(extnCustomWoNos);
				extn.setAttribute("ExtnCustomWoNos",
						workOrderNos.toString());
			}
			// call the API to update the hold

			CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",
					customWorkOrder.getDocument());

		}
		
		debug("resolveCustomWOHold method -Ends");
	}

	/**
	 * Releases the first hold of the sales line in getOrderListOutDoc when it is ORDER_LINE_HOLDS
	 * or DELIVERY_DATE_HOLD in status 1100. The release is a MODIFY line setting that hold to 1300
	 * with reason "Work Order Appointment Booked". Returns true only when a DELIVERY_DATE_HOLD
	 * release was added.
	 */
	private boolean removeHold(Element orderLinesEle, String OrderLineKey,
			Document getOrderListOutDoc) throws Exception {

		String orderLineHoldStatus = null;
		String orderLineHoldType = null;
		boolean datehold = false;

		if (getOrderListOutDoc != null) {
			Element eleSOOrderLine = (Element) XPathUtil.getXpathNode(
					getOrderListOutDoc, "//Order/OrderLines/OrderLine[@OrderLineKey='"
							+ OrderLineKey + "']");
			if (null != eleSOOrderLine) {
				// Type and status come from the first OrderHoldType only. A line whose first hold
				// is another type adds nothing, even if a later hold qualifies.
				orderLineHoldType = XPathUtil
						.getString(eleSOOrderLine,
								"OrderHoldTypes/OrderHoldType/@HoldType");
				orderLineHoldStatus = XPathUtil
						.getString(eleSOOrderLine,
								"OrderHoldTypes/OrderHoldType/@Status");
			}
		}

		if (("ORDER_LINE_HOLDS".equalsIgnoreCase(orderLineHoldType) || "DELIVERY_DATE_HOLD"
				.equalsIgnoreCase(orderLineHoldType))
				&& "1100".equalsIgnoreCase(orderLineHoldStatus)) {
			Element orderLineEle = XMLUtil.createChild(orderLinesEle,
					"OrderLine");
			orderLineEle.setAttribute("OrderLineKey",
					OrderLineKey);
			orderLineEle.setAttribute("Action", "MODIFY");
			Element orderHoldTypesEle = XMLUtil.createChild(orderLineEle,
					"OrderHoldTypes");

			if ("ORDER_LINE_HOLDS".equalsIgnoreCase(orderLineHoldType)) {
				Element orderHoldTypeEle = XMLUtil.createChild(
						orderHoldTypesEle, "OrderHoldType");
				orderHoldTypeEle.setAttribute("HoldType",
						"ORDER_LINE_HOLDS");
				orderHoldTypeEle.setAttribute("ReasonText",
						"Work Order Appointment Booked");
				orderHoldTypeEle.setAttribute("Status",
						"1300");
			}
			if ("DELIVERY_DATE_HOLD".equalsIgnoreCase(orderLineHoldType)) {
				datehold = true;
				Element orderHoldTypeEleDateHold = XMLUtil.createChild(
						orderHoldTypesEle, "OrderHoldType");
				orderHoldTypeEleDateHold.setAttribute("HoldType",
						"DELIVERY_DATE_HOLD");
				orderHoldTypeEleDateHold.setAttribute("ReasonText",
						"Work Order Appointment Booked");
				orderHoldTypeEleDateHold.setAttribute("Status",
						"1300");
			}
		}

		return datehold;
	}

	/**
	 * This method is to process Custom Work Order appointment update
	 * 
	 * @throws Exception
	 */

	public Document processCustomWOApptUpdate(YFSEnvironment aEnvironment,
			Document aInputDoc, Document docOutSterlingWOList,
			String strNodeKey, String strRelatedWorkOrderNo,
			Element eleInModifyWO, Document docInModifyWO,
			Element eleInHDRelatedWorkOrder, Integer iNoOfRetries,
			Document inDocCloseCustomWL, String strSterlingWOKey,
			String strRelatedWOKey, Document docOutGetWOList, String strTranId,
			String strStatus, String strUserId, String isDMSCall, String strWOOverrideType)
			throws Exception  {
		// Custom appointment steps: stamp the slot times, copy the appointment under the custom
		// sequence, set the initial status, audit, close the work list, apply auto approval,
		// resolve the no delivery date exception and hold, save, request TRACS approval, handle
		// the DMS status, and send ECC.
		debug("processCustomWOApptUpdate method -Starts");
		HDECCNotificationUtil notificationUtil=new HDECCNotificationUtil();
		Document docOutModify = null;

		// N makes stampApptDateTime take ApptSeq from getApptSeq for the custom number.
		stampApptDateTime(aEnvironment, aInputDoc, docOutSterlingWOList,
				strNodeKey, strRelatedWorkOrderNo, "N");
		
		String strHostOrderRef = XPathUtil.
				getString(docOutSterlingWOList, "//WorkOrders/WorkOrder/Extn/@ExtnHostOrderReference");

		Element eleInAppt = (Element) XPathUtil.getXpathNode(aInputDoc,
				"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment");

		eleInModifyWO.setAttribute("OverrideModificationRules", "Y");
		Element eleAppointments = XMLUtil.createChild(eleInModifyWO,
				"WorkOrderAppointments");
		Element eleAppointment = XMLUtil.createChild(eleAppointments,
				"WorkOrderAppointment");
		// Following method is to get the Appointment Sequence

		String strApptSeq = getApptSeq(docOutSterlingWOList,
				strRelatedWorkOrderNo);
		
		// The same sequence is stored on the entry and on the copied appointment, which carries
		// the input's ApptSeq after stamping.
		eleInHDRelatedWorkOrder.setAttribute("AppointmentSeq", strApptSeq);

		XMLUtil.copyElement(docInModifyWO, eleInAppt, eleAppointment);
		Element eleAppointmentExtn = XMLUtil.getChildElement(eleAppointment,
				"Extn", true);
		if (eleAppointmentExtn != null) {
			// ExtnWorkOrderNo ties the copied appointment to the custom number. getApptSeq finds
			// it by this value later.
			eleAppointmentExtn.setAttribute("ExtnWorkOrderNo",
					strRelatedWorkOrderNo);

		}

		String isDMSCallflag = "";
		debug("Checking for isDMSCall Value === ===");
		
		if ("DMS".equals(isDMSCall)) {
			isDMSCallflag = "Y";
			
		} else {
			isDMSCallflag = "N";
			
		}

		// The initial status is 1100.500.10 Submitted And Approved for DMS and 1100.400 Delivery
		// Scheduled otherwise. The audit right after records 1100.400 as the new status in both
		// cases.
		if ("DMS".equals(isDMSCall)) {
			eleInHDRelatedWorkOrder.setAttribute("Status",
					"1100.500.10");
			eleInHDRelatedWorkOrder.setAttribute("StatusDesc",
					"Submitted And Approved");

		} else {

			eleInHDRelatedWorkOrder.setAttribute("Status",
					"1100.400");
			eleInHDRelatedWorkOrder.setAttribute("StatusDesc",
					"Delivery Scheduled");
		}

		updateCustomStatusAudit(aEnvironment, strRelatedWOKey,
				strRelatedWorkOrderNo, strStatus,
				"1100.400", strTranId, strUserId);

		// Service invoked to close Work List against Current Work order

		CommonUtil.invokeService(aEnvironment, "HDCloseCustomWorkList_SONoDelDate", inDocCloseCustomWL);

		debug("isDMSCallFlag Passed to the below metod. :::::::::::");
		// DMS always gets Y, but the approval edits apply only to non-DMS entries: 1100.425
		// Approved, a new WOAlertTS from the current retries, and retries reset to 0.
		String strAutoApprovalFlag = getAutoApprovalFlag(aEnvironment, isDMSCallflag);
		if (null != strAutoApprovalFlag
				&& !XMLUtil.isVoid(strAutoApprovalFlag)
				&& strAutoApprovalFlag.equals("Y")) {
			debug("!isDMSCall=DMS ==Checking for  :::::::::::");
			if (!"DMS".equals(isDMSCall)) {
				eleInHDRelatedWorkOrder.setAttribute(
						"Status",
						"1100.425");
				eleInHDRelatedWorkOrder.setAttribute(
						"StatusDesc",
						"Approved");
				String strExtnWOAlertTS = getApprovedDate(aEnvironment,
						iNoOfRetries);

				eleInHDRelatedWorkOrder.setAttribute("WOAlertTS",
						strExtnWOAlertTS);
				eleInHDRelatedWorkOrder
						.setAttribute("NumberOfRetries", "0");
			}

		}

		// Code to Resolve Exception,WorkList and Hold
		HDResolveNoDeliveryDateAlert instance = new HDResolveNoDeliveryDateAlert();
		// The no delivery date exception and hold are resolved before the entry is saved.
		instance.resolveException(aEnvironment, "NO_DELIVERY_DATE",
				"HD_DS_WORK_LIST_QUEUE", strRelatedWorkOrderNo,
				strRelatedWOKey);
		instance.resolveHold(aEnvironment, strRelatedWOKey, strSterlingWOKey);
		// Call to Modify Work Order API

		docOutModify = CommonUtil.invokeAPI(aEnvironment,
				"modifyWorkOrder", docInModifyWO);

		// This Code block is written to request for Approval from TRACS

		if (null != strAutoApprovalFlag
				&& !XMLUtil.isVoid(strAutoApprovalFlag)
				&& strAutoApprovalFlag.equals("Y")) {
			// After the save, a non-DMS auto-approved entry requests TRACS approval with a fresh
			// custom list tagged with the TransactionId. A second audit records 1100.400 to
			// 1100.425.
			Document docInGetCustomWOList = XMLUtil
					.createDocument("HDRelatedWorkOrder");
			Element eleInCustomWOList = docInGetCustomWOList
					.getDocumentElement();
			eleInCustomWOList.setAttribute("RelatedWorkOrderNo",
					strRelatedWorkOrderNo);

			Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment,"HDGetCustomWOList",docInGetCustomWOList);
			docOutGetCustomWOList.getDocumentElement().setAttribute("TransactionId",strTranId);
			debug("!isDMSCall=DMS ==Checking for  :::::::::::");
			if (!"DMS".equals(isDMSCall)) {
			CommonUtil.invokeService(aEnvironment,
					"HDRequestTracsForApproval", docOutGetCustomWOList);
			updateCustomStatusAudit(aEnvironment, strRelatedWOKey,
					strRelatedWorkOrderNo,
					"1100.400",
					"1100.425", strTranId, strUserId);
			}

		}

		boolean isDMSCallOrder = false;
		if ("DMS".equals(isDMSCall)) {
			debug("Setting the status & Status desc ::::::::::::::::::::::");
			// For a DMS FlyBy, every number in the group, related and parent ones, deduplicated by
			// the set, gets its own save. The single entry and appointment Extn in docInModifyWO
			// are repointed to that member's key and number, set to 1100.500.10, saved, then
			// audited.
			if(!YFCCommon.isStringVoid(strWOOverrideType) && strWOOverrideType.equalsIgnoreCase("FlyBy")){
				String strFlyByParentWONo="";
				HashSet hsFlyByRelatedWONo=new HashSet();
				Document docGetCustomWOList = getRelatedWOList(aEnvironment,strRelatedWorkOrderNo);
				NodeList nlWOList = docGetCustomWOList
						.getElementsByTagName("HDWoRelationship");
				int iWOCount = nlWOList.getLength();
				for (int i = 0; i < iWOCount; i++) {
					Element eleCustomWorkOrder = (Element) nlWOList.item(i);
					String strFlyByRelatedWONo = eleCustomWorkOrder
							.getAttribute("RelatedWorkOrderNo");
					strFlyByParentWONo= eleCustomWorkOrder
							.getAttribute("ParentWorkOrderNo");
					hsFlyByRelatedWONo.add(strFlyByRelatedWONo);
					hsFlyByRelatedWONo.add(strFlyByParentWONo);
				}
				Document docInSterlingWOListForCustom = XMLUtil.createDocument("WorkOrder");
				Element eleInSterlingWOListForCustom = docInSterlingWOListForCustom.getDocumentElement();
				eleInSterlingWOListForCustom.setAttribute("WorkOrderKey", strSterlingWOKey);
				Document docOutSterlingGetWOListForCustom = CommonUtil.invokeAPI(
						aEnvironment,"/global/template/api/getWorkOrderListForDelivery.xml", "getWorkOrderList",docInSterlingWOListForCustom);
				
				Iterator itCustomWO = hsFlyByRelatedWONo.iterator();
				while (itCustomWO.hasNext()){
					String strWONo=itCustomWO.next().toString();
					// The member's key is read from the parent's related work order list, fetched
					// with the delivery template.
					String strRelatedWOKeyInp=XPathUtil.					
							getString(docOutSterlingGetWOListForCustom.getDocumentElement(), 
									"//WorkOrders/WorkOrder/Extn/HDRelatedWorkOrderList/HDRelatedWorkOrder[@RelatedWorkOrderNo='"+strWONo+"']/@RelatedWorkOrderKey");
					Element elerealtedWO = (Element) XPathUtil.
							getNode(docInModifyWO.getDocumentElement(),
									"//WorkOrder/Extn/HDRelatedWorkOrderList/HDRelatedWorkOrder");
					if(elerealtedWO!=null){
						elerealtedWO.setAttribute("RelatedWorkOrderKey", strRelatedWOKeyInp);
						elerealtedWO.setAttribute("Status","1100.500.10");
						elerealtedWO.setAttribute("StatusDesc", "Submitted And Approved");
					}
					Element elerealtedWOExtn = (Element) XPathUtil.
							getNode(docInModifyWO.getDocumentElement(), 
							"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/Extn");
					if (elerealtedWOExtn!=null) {
						elerealtedWOExtn.setAttribute("ExtnWorkOrderNo",strWONo);
					}
					docOutModify = CommonUtil.invokeAPI(aEnvironment,
							"modifyWorkOrder",docInModifyWO);
					
					updateCustomStatusAudit(aEnvironment, strRelatedWOKeyInp, strWONo, "1100.400",
							"1100.500.10", strTranId, strUserId);
				}
				
			}else{
				// Other DMS entries are set to 1100.500.10, saved again, and audited from
				// 1100.400.
				eleInHDRelatedWorkOrder.setAttribute(
						"Status",
						"1100.500.10");
				eleInHDRelatedWorkOrder.setAttribute(
						"StatusDesc",
						"Submitted And Approved");
				docOutModify = CommonUtil.invokeAPI(aEnvironment,
						"modifyWorkOrder", docInModifyWO);
				updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWorkOrderNo, "1100.400", "1100.500.10", strTranId, strUserId);
			}
			isDMSCallOrder = true;

		}
		
		// Send alerts to ECC
		
		if(notificationUtil.sendFlyByBackhaulnotification(aEnvironment, strRelatedWorkOrderNo) &&
				!XMLUtil.isVoid(strWOOverrideType) && !strWOOverrideType.equals("") &&
				!strWOOverrideType.equalsIgnoreCase("FlyBy") && !strWOOverrideType.equalsIgnoreCase("Backhaul")){
			// ECC is notified only for override types other than FlyBy and Backhaul; an empty type
			// sends nothing. The prior status 1100, 1100.450 or 1100.650 gives SVS-5-401-1;
			// otherwise DMS gives SVS-5-401-12 and others SVS-5-401-5.
			if(strStatus!=null && !strStatus.equals("") && (strStatus.equals("1100.650")||
					strStatus.equals("1100") ||strStatus.equals("1100.450"))){
				notificationUtil.createNotificationforECC(aEnvironment, strHostOrderRef, 
						"SVS-5-401-1", "", "", "", "", strRelatedWorkOrderNo, null, null, "DELIVERY");
			}else if(isDMSCallOrder){
				notificationUtil.createNotificationforECC(aEnvironment, strHostOrderRef, 
						"SVS-5-401-12", "", "", "", "", strRelatedWorkOrderNo, null, null, "DELIVERY");
			}else{
				notificationUtil.createNotificationforECC(aEnvironment, strHostOrderRef, 
						"SVS-5-401-5", "", "", "", "", strRelatedWorkOrderNo, null, null, "DELIVERY");
			}
		}
		

		debug("processCustomWOApptUpdate method -Ends");
		return docOutModify;
	}
	
	/**
	 * This method handles the input xml with multiple custom work order.
	 * 
	 * @param aEnvironment - Environment variable
	 * @param eleOutGetWOList - Custom work order list output
	 * @param aInputDoc - Sterling Input document
	 * @param docOutSterlingWOList - Output of getWorkOrderList api
	 * @param strSterlingNodeKey - Node Key of sterling WO
	 * @param strTranId - Transaction ID
	 * @param strUserId - User ID
	 * @param isDMSCall - "DMS" when called from DMS
	 * @throws Exception - Throwing exception
	 */
	private void updateApptForMultipleCustomWOs(YFSEnvironment aEnvironment,
			Element eleOutGetWOList,
			Document aInputDoc,
			Document docOutSterlingWOList,
			String strSterlingNodeKey,
			String strTranId,
			String strUserId,
			String isDMSCall) throws Exception {
		// For a FlyBy or Backhaul group, builds one modifyWorkOrder on the parent with one
		// appointment and one HDRelatedWorkOrder per member. Each appointment is made by stamping
		// aInputDoc for that member, copying it, and putting back the input's dates so the next
		// member starts from the same dates.
		debug("updateApptForMultipleCustomWOs method -Starts");
		HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();
		// Uses the first custom entry for the parent key, the group lookup number and the host
		// order reference.
		Element eleWorkOrder = XMLUtil.getChildElement(eleOutGetWOList,
				"HDRelatedWorkOrder");
		String strSterlingWOKey = eleWorkOrder.getAttribute("SterlingWOKey");
		String strRelatedWONo =eleWorkOrder.getAttribute("RelatedWorkOrderNo");
		String strHostOrderRef = eleWorkOrder
				.getAttribute("HostOrderReference");

		Document docInModifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWorkOrder = docInModifyWorkOrder
				.getDocumentElement();
		eleInModifyWorkOrder.setAttribute("WorkOrderKey", strSterlingWOKey);

		Element eleInModifyAppts = XMLUtil.createChild(eleInModifyWorkOrder,
				"WorkOrderAppointments");
		Element eleInModifyWorkOrderExtn = XMLUtil.createChild(
				eleInModifyWorkOrder, "Extn");
		Element eleHDRelatedWOList = XMLUtil.createChild(
				eleInModifyWorkOrderExtn, "HDRelatedWorkOrderList");
		HashSet<String> hsFlyByRelatedWONo = new HashSet<String>();

		Document docOutGetCustomWOList = this.getRelatedWOList(aEnvironment,
				strRelatedWONo);
		NodeList nlWOList = docOutGetCustomWOList
				.getElementsByTagName("HDWoRelationship");

		int iWOCount = nlWOList.getLength();
		// Collects both the related and the parent number of each relationship. The set drops
		// duplicates, so each work order appears once.
		for (int i = 0; i < iWOCount; i++) {
			Element eleCustomWorkOrder = (Element) nlWOList.item(i);

			String strFlyByRelatedWONo = eleCustomWorkOrder
					.getAttribute("RelatedWorkOrderNo");
			String strFlyByParentWONo = eleCustomWorkOrder
					.getAttribute("ParentWorkOrderNo");

			hsFlyByRelatedWONo.add(strFlyByRelatedWONo);
			hsFlyByRelatedWONo.add(strFlyByParentWONo);
		}
		String isDMSCallflag="";
	    debug("Checking for isDMSCall = DMS  :::::::::: ");
	    if ("DMS".equals(isDMSCall)) {
	         isDMSCallflag = "Y";
		}
	    else
	    {
	    	 isDMSCallflag ="N";
	    }
	    debug("passing isDMSCallflag to the below method ::::::::::");
		// Read once for the whole group. DMS always gets Y.
		String strAutoApprovalFlag = getAutoApprovalFlag(aEnvironment,isDMSCallflag);

		// HashSet order is not defined, so members are not visited in relationship list order.
		Iterator itCustomWO = hsFlyByRelatedWONo.iterator();
		int j = 0;
		List<String> woNosList = new ArrayList<String>();
		while (itCustomWO.hasNext()) {
			String strWONo = itCustomWO.next().toString();
			woNosList.add(strWONo);
			String strRelatedWOKey = this.getRelatedWOKey(aEnvironment, strWONo);

			Element eleInput = aInputDoc.getDocumentElement();

			// The input's WorkOrderNo is overwritten with each member number, so aInputDoc ends
			// holding the last member's number.
			eleInput.removeAttribute("WorkOrderNo");

			eleInput.setAttribute("WorkOrderNo", strWONo);

			Element eleAppoitments = XMLUtil.getChildElement(
					aInputDoc.getDocumentElement(),
					"WorkOrderAppointments");
			Element eleAppoitment = XMLUtil.getChildElement(eleAppoitments,
					"WorkOrderAppointment");
			String strApptStartDate = eleAppoitment
					.getAttribute("PromisedApptStartDate");
			String strApptEndDate = eleAppoitment
					.getAttribute("PromisedApptEndDate");
			aInputDoc = this.stampApptDateTime(aEnvironment, aInputDoc,
					docOutSterlingWOList, strSterlingNodeKey, strWONo, "N");
			eleAppoitments = XMLUtil.getChildElement(
					aInputDoc.getDocumentElement(),
					"WorkOrderAppointments");
			eleAppoitment = XMLUtil.getChildElement(eleAppoitments,
					"WorkOrderAppointment");

			Element eleOutAppt = (Element) XPathUtil
					.getXpathNode(docOutSterlingWOList,
							"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment[Extn/@ExtnWorkOrderNo='"
									+ strWONo + "']");

			String strApptSeq = null;
			// A member with no stored appointment gets getApptSeq's result plus j, where j counts
			// such members. Example: with 2 stored appointments, two new members both get 3 from
			// getApptSeq, then 3 and 4.
			if (null == eleOutAppt) {
				strApptSeq = String.valueOf(Integer.parseInt(eleAppoitment
						.getAttribute("ApptSeq")) + j);
				j++;
			} else {
				strApptSeq = String.valueOf(Integer.parseInt(eleAppoitment
						.getAttribute("ApptSeq")));
			}
			eleAppoitment.setAttribute("ApptSeq", strApptSeq);
			// set ExtnWorkOrderNo
			Element eleAppoitmentExtn = XMLUtil.getChildElement(
					eleAppoitment, "Extn", true);
			eleAppoitmentExtn.setAttribute("ExtnWorkOrderNo", strWONo);

			// Creating modify input document
			Element eleInModifyAppoitment = XMLUtil.createChild(
					eleInModifyAppts, "WorkOrderAppointment");
			XMLUtil.copyElement(docInModifyWorkOrder, eleAppoitment,
					eleInModifyAppoitment);

			// The input's dates are put back, because stampApptDateTime replaced them with the
			// slot-shifted values.
			eleAppoitment.setAttribute("PromisedApptStartDate",
					strApptStartDate);
			eleAppoitment.setAttribute("PromisedApptEndDate", strApptEndDate);

			// Add appointment number in the custom status
			// update documents.
			Element eleHDRelatedWO = XMLUtil.createChild(eleHDRelatedWOList,
					"HDRelatedWorkOrder");
			eleHDRelatedWO.setAttribute("AppointmentSeq", strApptSeq);
			eleHDRelatedWO.setAttribute("RelatedWorkOrderKey", strRelatedWOKey);
			debug("isDMSCall !=DMS :::::::::::::::::::::::::");
			// Only non-DMS members get a status here: 1100.425 Approved under auto approval, or
			// 1100.400 Delivery Scheduled with an audit from their current status and a possible
			// SVS-5-401-5.
			if (!"DMS".equals(isDMSCall)) {
				if (null != strAutoApprovalFlag
						&& !XMLUtil.isVoid(strAutoApprovalFlag)
						&& strAutoApprovalFlag.equals("Y")) {
					eleHDRelatedWO.setAttribute("Status", "1100.425");
					eleHDRelatedWO.setAttribute("StatusDesc", "Approved");
					this.updateCustomStatusAudit(aEnvironment, strRelatedWOKey,
							strWONo, "1100.400", "1100.425", strTranId,
							strUserId);
				} else {// pending approval
					eleHDRelatedWO.setAttribute("Status", "1100.400");
					eleHDRelatedWO.setAttribute("StatusDesc",
							"Delivery Scheduled");
					String strStatus = getStatusForCustomWO(aEnvironment,
							strWONo);
					this.updateCustomStatusAudit(aEnvironment, strRelatedWOKey,
							strWONo, strStatus, "1100.400", strTranId, strUserId);
					if(notificationUtil.sendFlyByBackhaulnotification(aEnvironment, strWONo)){
					// Create outbound notification
					if(notificationUtil.checkForExstingRecordNotificationInfo(aEnvironment, strWONo, "SVS-5-401-5"))
					{
					notificationUtil.createNotificationforECC(aEnvironment,
							strHostOrderRef, "SVS-5-401-5", "", "", "", "", strWONo, null,
							null,"DELIVERY");
					}
					}
				}
			} 
		}
		// Calling modifyworkorder method.
		if (eleInModifyAppts.hasChildNodes()) {
			debug("Input to modifyWorkOrder to for custom work order: "+ docInModifyWorkOrder);
			// One save covers all members' appointments and statuses. It is sent only when at
			// least one member was added.
			CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",
					docInModifyWorkOrder);
			// After the save, each member gets SVS-5-401-12 under DMS. Without DMS, a member gets
			// SVS-5-401-5 when auto approval is not Y, each time sendFlyByBackhaulnotification
			// allows it.
			if(woNosList!=null && woNosList.size()>0){
				for(int i=0;i<woNosList.size();i++){
					String strWONo = woNosList.get(i);
					if(isDMSCallflag !=null && !isDMSCallflag.equals("") && isDMSCallflag.equals("Y")){
							if(notificationUtil.sendFlyByBackhaulnotification(aEnvironment, strWONo)){
							notificationUtil.createNotificationforECC(aEnvironment,
									strHostOrderRef, "SVS-5-401-12", "", "", "", "", strWONo, null,
									null,"DELIVERY");
							}
							
					}else if(notificationUtil.sendFlyByBackhaulnotification(aEnvironment, strWONo)){
						if(null != strAutoApprovalFlag
								&& !XMLUtil.isVoid(
										strAutoApprovalFlag)
								&& !strAutoApprovalFlag.equals("Y"))
						{
							notificationUtil.createNotificationforECC(aEnvironment,
									strHostOrderRef, "SVS-5-401-5", "", "", "", "", strWONo, null,
									null,"DELIVERY");
						}
						}
				}
			}
		}
		debug("updateApptForMultipleCustomWOs method -Ends");
	}

	/**
	 * Description of method getRelatedWOList .
	 * 
	 * This method gets the list of related WO.
	 * @param aEnvironment
	 * @param strRelatedWONo
	 * @return
	 * @throws Exception
	 */
	public Document getRelatedWOList(YFSEnvironment aEnvironment,
			String strRelatedWONo) throws Exception {
		// Finds the whole group through HDGetFlyByWOList. First the number is tried as a related
		// number, and a hit reloads the group by its LeadWOKey. Otherwise it is tried as a parent
		// number, and a hit reloads by LeadWOKey with IsParentWO=Y. With no hit the empty parent
		// result is returned.
		debug("getRelatedWOList method -Starts");
		Document docInGetCustomWOList = XMLUtil
				.createDocument("HDWoRelationship");
		Element eleInGetCustomWOList = docInGetCustomWOList
				.getDocumentElement();
		eleInGetCustomWOList.setAttribute("RelatedWorkOrderNo", strRelatedWONo);
		// get the related wo details
		Document docOutGetCustomWOList = CommonUtil
				.invokeService(aEnvironment, "HDGetFlyByWOList",
						docInGetCustomWOList);

		// Checking if related wo is root or leaf
		Element eleOutGetCustomWOList = docOutGetCustomWOList
				.getDocumentElement();
		if (eleOutGetCustomWOList.hasChildNodes()) {
			Element eleHDWoRelationship = XMLUtil.getChildElement(
					eleOutGetCustomWOList, "HDWoRelationship");
			String strRootWorkOrderKey = eleHDWoRelationship
					.getAttribute("LeadWOKey");
			eleInGetCustomWOList.removeAttribute("RelatedWorkOrderNo");
			eleInGetCustomWOList.setAttribute("LeadWOKey", strRootWorkOrderKey);
			docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment,
					"HDGetFlyByWOList", docInGetCustomWOList);
		} else {
			eleInGetCustomWOList.removeAttribute("RelatedWorkOrderNo");
			eleInGetCustomWOList.setAttribute("ParentWorkOrderNo",
					strRelatedWONo);
			docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment,
					"HDGetFlyByWOList", docInGetCustomWOList);
			eleOutGetCustomWOList = docOutGetCustomWOList
					.getDocumentElement();
			if (eleOutGetCustomWOList.hasChildNodes()) {
				Element eleHDWoRelationship = XMLUtil.getChildElement(
						eleOutGetCustomWOList, "HDWoRelationship");
				String strRootWorkOrderKey = eleHDWoRelationship
						.getAttribute("LeadWOKey");
				eleInGetCustomWOList.removeAttribute("ParentWorkOrderNo");
				eleInGetCustomWOList.setAttribute("LeadWOKey",
						strRootWorkOrderKey);
				docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment,
						"HDGetFlyByWOList", docInGetCustomWOList);
				/**
				 * IsParentWO marks that the requested work order is the
				 * parent of the list
				 */
				docOutGetCustomWOList.getDocumentElement()
						.setAttribute("IsParentWO", "Y");

			}

		}
		debug("getRelatedWOList method -Ends");

		return docOutGetCustomWOList;
	}
	/**
	 * This method gets the custom WO status.
	 * @param aEnvironment
	 * @param strWONo
	 * @return
	 * @throws Exception
	 */
	private String getStatusForCustomWO(YFSEnvironment aEnvironment,
			String strWONo) throws Exception {
		// Returns the Status of the first HDGetCustomWOList entry for the number. An entry must
		// exist.
		debug("getStatusForCustomWO method -Starts");
		String strStatus = null;
		Document docInGetCustomWOList = XMLUtil
				.createDocument("HDRelatedWorkOrder");
		Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strWONo);

		// calling HDGetCustomWOList
		Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment,
				"HDGetCustomWOList", docInGetCustomWOList);
		Element eleOutGetCustomWOList = docOutGetCustomWOList
				.getDocumentElement();

		Element eleWorkOrder = XMLUtil.getChildElement(eleOutGetCustomWOList,
				"HDRelatedWorkOrder");

		strStatus = eleWorkOrder.getAttribute("Status");

		debug("getStatusForCustomWO method -Ends");
		return strStatus;
	}
	
	/**
	 * Description of method getRelatedWOKey .
	 * 
	 * This method gets the related work order key.
	 * @param aEnvironment
	 * @param strWONo
	 * @return
	 * @throws Exception
	 */
	private String getRelatedWOKey(YFSEnvironment aEnvironment, String strWONo)
			throws Exception {
		// Returns the RelatedWorkOrderKey of the first HDGetCustomWOList entry for the number. An
		// entry must exist.
		debug("getRelatedWOKey method -Starts");
		String getRelatedWOKey = null;
		Document docInGetCustomWOList = XMLUtil
				.createDocument("HDRelatedWorkOrder");
		Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strWONo);

		// calling HDGetCustomWOList
		Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment,
				"HDGetCustomWOList", docInGetCustomWOList);
		Element eleOutGetCustomWOList = docOutGetCustomWOList
				.getDocumentElement();

		Element eleWorkOrder = XMLUtil.getChildElement(eleOutGetCustomWOList,
				"HDRelatedWorkOrder");
		getRelatedWOKey = eleWorkOrder.getAttribute("RelatedWorkOrderKey");

		debug("getRelatedWOKey method -Ends");
		return getRelatedWOKey;
	}

	/**
	 * This method gets the approved date
	 * 
	 * @param aEnvironment
	 * @param iExtnNoOfRetries
	 * @return
	 * @throws Exception
	 */
	public String getApprovedDate(YFSEnvironment aEnvironment,
			Integer iExtnNoOfRetries) throws Exception {
		// The next alert time is now plus an interval in hours taken from DELWO_RETRY_INTERVAL, a
		// '-'-separated list indexed by the retry count. Example: list 1-2-4, DEL_WO_RETRIES 3,
		// retries 1 gives 2 hours, so now + 7200 s.
		debug("getApprovedDate method -Starts");
		HDHandleMultiplePickNotifications commomCode = new HDHandleMultiplePickNotifications();
		Document docIngetCommonCodeList = commomCode
				.getInputForCommonCode("DELWO_RETRY_INTERVAL");
		Document docOutGetCommonCodeList = CommonUtil.invokeAPI(aEnvironment,
				"getCommonCodeList", docIngetCommonCodeList);
		String strCodeValue1 = "0";
		Element eleOutGetCommonCodeList = null;
		if (!YFCCommon.isVoid(docOutGetCommonCodeList)) {
			eleOutGetCommonCodeList = docOutGetCommonCodeList
					.getDocumentElement();
		}
		Element eleOutCommonCode = XMLUtil.getChildElement(
				eleOutGetCommonCodeList, "CommonCode");
		// Requires a DELWO_RETRY_INTERVAL common code with a value.
		String strCodeValue = eleOutCommonCode.getAttribute("CodeValue");
		Document docIngetCommonCodeList1 = commomCode
				.getInputForCommonCode("DEL_WO_RETRIES");
		Document docOutGetCommonCodeList1 = CommonUtil.invokeAPI(aEnvironment,
				"getCommonCodeList", docIngetCommonCodeList1);
		if (docOutGetCommonCodeList != null) {
			Element eleOutGetCommonCodeList1 = docOutGetCommonCodeList1
					.getDocumentElement();
			Element eleOutCommonCode1 = XMLUtil.getChildElement(
					eleOutGetCommonCodeList1, "CommonCode");
			strCodeValue1 = eleOutCommonCode1.getAttribute("CodeValue");
		}
		/**
		 * reset iExtnNoOfRetries once it passes the DEL_WO_RETRIES count
		 */
		if (iExtnNoOfRetries > (Integer.parseInt(strCodeValue1) - 1)) {
			// A count past DEL_WO_RETRIES − 1 starts over at the first interval. With a limit of
			// 3, a count of 3 becomes 0.
			iExtnNoOfRetries = 0;
		}
		String temp[] = strCodeValue.split("-");
		// Hours are converted to seconds and rounded, so 0.5 becomes 1800.
		Integer iInterval = (int) Math.round((Double
				.valueOf(temp[iExtnNoOfRetries]) * 60 * 60));
		// An interval of exactly 43200 s (12 hours) is shortened to 39600 s (11 hours).
		if (iInterval == 43200) {
			iInterval = 39600;
		}
		Date sysDate = new Date();
		// The current time is formatted without milliseconds and parsed back, so the result falls
		// on whole seconds in local time with no zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		String strYFCDate = sdf.format(sysDate);
		String dateString = strYFCDate.toString();
		Date reqStartDate = YFCDate.getYFCDate(dateString);
		// adding the current time with retry interval.
		Date dtExtnWOAlertTS = CommonUtil.addToDate(reqStartDate,
				Calendar.SECOND, iInterval);
		String strExtnWOAlertTS1 = sdf.format(dtExtnWOAlertTS);
		debug("getApprovedDate method -Ends");
		return strExtnWOAlertTS1;
	}

	/*
	 * This method is used to split work order 1. Reads the custom wo list detail 2. Prepares input for multi api call to modify the parent work order and add
	 * the split work order 3. Updates work order extn and instruction if applicable 4. Updates work order product delivery detail 5. Recalls the parent work
	 * order 6. Updates the signature clob 7. Adds the custom status audit 8. Updates the sales order quantities
	 */
	public Document splitCustomWO(YFSEnvironment aEnvironment, Document aInputDoc, Document docOutGetWOList, String strExtnModifySrcRef, String strUserId,
			String isDMSCall) throws Exception {

		debug("splitCustomWO method -Starts");
		// if order has Delivery Confirmation IsDeliveryConfrimationUpdate='Y'
		String strIsDeliveryConfrimationUpdate = aInputDoc.getDocumentElement().getAttribute("IsDeliveryConfrimationUpdate");
		Element eleOutCustomWOList = XMLUtil.getChildElement(docOutGetWOList.getDocumentElement(), "HDRelatedWorkOrder");
		String strSterlingWorkOrderKey = eleOutCustomWOList.getAttribute("SterlingWOKey");
		String strParentWONo = eleOutCustomWOList.getAttribute("RelatedWorkOrderNo");
		String strParentWOKey = eleOutCustomWOList.getAttribute("RelatedWorkOrderKey");
		String strNodeKey = eleOutCustomWOList.getAttribute("NodeKey");
		String strHostOrderReference = eleOutCustomWOList.getAttribute("HostOrderReference");
		String strExtnCreateSrcRef = eleOutCustomWOList.getAttribute("CreateSrcReference");
		String strLevelOfService = eleOutCustomWOList.getAttribute("LevelOfService");
		String strSCAC = eleOutCustomWOList.getAttribute("SCAC");
		String strVehicleTypeCode = eleOutCustomWOList.getAttribute("VehicleTypeCode");
		String strDeliveryTimeSlotType = eleOutCustomWOList.getAttribute("ExtnDeliveryTimeSlotType");
		String strExtnDispatchSystemOwnerInd = eleOutCustomWOList.getAttribute("ExtnDispatchSystemOwnerInd");
		Element eleExtn = (Element) XPathUtil.getNode(aInputDoc.getDocumentElement(), "//WorkOrder/Extn");

		String strActualDeliveryDate = null;
		// ExtnActualDeliveryDate is removed from the input Extn. It reaches the saved data only on
		// the kept entry, and only in the delivery confirmation case.
		if (eleExtn != null) {
			strActualDeliveryDate = eleExtn.getAttribute("ExtnActualDeliveryDate");
			eleExtn.removeAttribute("ExtnActualDeliveryDate");
		}
		HashSet<String> hsRelatedWONos = new HashSet<String>();
		hsRelatedWONos.add(strParentWONo);
		// prepare the multiapi input doc
		Document docInMultiAPI = XMLUtil.createDocument("MultiApi");

		String strSalesHeaderKey = null;

		for (int iCount = 0; iCount < 2; iCount++) {
			Element eleAPI = XMLUtil.createChild(docInMultiAPI.getDocumentElement(), "API");
			eleAPI.setAttribute("Name", "modifyWorkOrder");
			Element inputEle = XMLUtil.createChild(eleAPI, "Input");
			// Prepare modify work order input
			Element eleInSplit = XMLUtil.createChild(inputEle, "WorkOrder");
			eleInSplit.setAttribute("WorkOrderKey", strSterlingWorkOrderKey);
			eleInSplit.setAttribute("IsMultiApptRequired", "Y");
			eleInSplit.setAttribute("OverrideModificationRules", "Y");
			Element eleInSplitExtn = XMLUtil.createChild(eleInSplit, "Extn");
			eleInSplitExtn.setAttribute("ExtnHasRelatedWOFlag", "Y");
			Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInSplitExtn, "HDRelatedWorkOrderList");
			Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
			String strRelatedWorkOrderNo = null;
			eleHDRelatedWorkOrder.setAttribute("ModifySrcReference", strExtnModifySrcRef);
			if (iCount == 1) {
				// The new custom number is drawn from the SEQ_YFS_WORK_ORDER_NO sequence, so this
				// requires a YCPContext environment.
				strRelatedWorkOrderNo = Long.toString(((YCPContext) aEnvironment).getNextDBSeqNo("SEQ_YFS_WORK_ORDER_NO"));
				hsRelatedWONos.add(strRelatedWorkOrderNo);
				eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderNo", strRelatedWorkOrderNo);
				eleHDRelatedWorkOrder.setAttribute("ParentWorkOrderNo", strParentWONo);
				eleHDRelatedWorkOrder.setAttribute("NodeKey", strNodeKey);
				eleHDRelatedWorkOrder.setAttribute("ParentWorkOrderKey", strParentWOKey);
				eleHDRelatedWorkOrder.setAttribute("WOOverrideType", "AutoSplit");
				eleHDRelatedWorkOrder.setAttribute("HostOrderReference", strHostOrderReference);
				eleHDRelatedWorkOrder.setAttribute("CreateSrcReference", strExtnCreateSrcRef);
				eleHDRelatedWorkOrder.setAttribute("ModifySrcReference", strExtnModifySrcRef);
				eleHDRelatedWorkOrder.setAttribute("LevelOfService", strLevelOfService);
				eleHDRelatedWorkOrder.setAttribute("SCAC", strSCAC);
				eleHDRelatedWorkOrder.setAttribute("VehicleTypeCode", strVehicleTypeCode);
				eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryTimeSlotType", strDeliveryTimeSlotType);
				eleHDRelatedWorkOrder.setAttribute("ExtnDispatchSystemOwnerInd", strExtnDispatchSystemOwnerInd);
				// The new entry copies the parent's routing and source attributes, is marked
				// AutoSplit, and starts at 1100 Work Order Created.
				eleHDRelatedWorkOrder.setAttribute("Status", "1100");
				eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Work Order Created");

			}
			// parent Sterling work order
			if (iCount == 0) {
				eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", strParentWOKey);
				// set the work order status to the in-transit status
				eleHDRelatedWorkOrder.setAttribute("Status", "1100.600");
				eleHDRelatedWorkOrder.setAttribute("StatusDesc", "In-Transit");

				// if is delivery confirmation update
				if ("Y".equals(strIsDeliveryConfrimationUpdate)) {

					eleHDRelatedWorkOrder.setAttribute("Status", "1100.675");
					eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Delivery Confirmation Obtained");

					if (!YFCCommon.isStringVoid(strActualDeliveryDate)) {
						eleHDRelatedWorkOrder.setAttribute("ExtnActualDeliveryDate", strActualDeliveryDate);
					}
					// Set the WO alert timestamp for the delivery confirmation
					String strExtnWOAlertTS = getExtnWOAlertTSForDelConf(aEnvironment);
					// In delivery confirmation, the kept entry gets an alert time
					// DELWO_CONFIRM_WINDOW minutes from now.
					eleHDRelatedWorkOrder.setAttribute("WOAlertTS", strExtnWOAlertTS);

				}

			}
			// split work order product part

			Element eleInProdDelList = XMLUtil.createChild(eleHDRelatedWorkOrder, "HDRelatedWoProdDelList");
			// Lines are read from every HDRelatedWoProdDel in the custom list.
			NodeList nlWOProdDelList = docOutGetWOList.getElementsByTagName("HDRelatedWoProdDel");
			int iWOProdDelCount = nlWOProdDelList.getLength();
			int iReduceCount = 0;
			for (int i = 0; i < iWOProdDelCount; i++) {
				Element eleOutWOProdDel = (Element) nlWOProdDelList.item(i);
				String strLineNo = eleOutWOProdDel.getAttribute("LineNo");
				Element eleInProdDel = XMLUtil.createChild(eleInProdDelList, "HDRelatedWoProdDel");
				Element eleProdDel = (Element) XPathUtil.getXpathNode(aInputDoc, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='"
						+ strLineNo + "']");

				String strLoadedQty = "0";
				String strQuantityDelivered = "0";
				// The input line is matched by LineNo. A stored line missing from the input counts
				// as 0 loaded.
				if (!XMLUtil.isVoid(eleProdDel)) {
					if ("Y".equals(strIsDeliveryConfrimationUpdate)) {
						strQuantityDelivered = eleProdDel.getAttribute("QuantityDelivered");
						eleInProdDel.setAttribute("QuantityDelivered", strQuantityDelivered);
						strLoadedQty = strQuantityDelivered;
						eleInProdDel.setAttribute("LoadedQty", strLoadedQty);

					} else {
						strLoadedQty = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnLoadedQty");

					}
				}
				String strSKUCode = eleOutWOProdDel.getAttribute("SKUCode");
				String strQuantityRequired = null;
				// new work order
				if (iCount == 1) {
					String strSalesLineKey = eleOutWOProdDel.getAttribute("OrderLineKey");
					strSalesHeaderKey = eleOutWOProdDel.getAttribute("OrderHeaderKey");
					strQuantityRequired = eleOutWOProdDel.getAttribute("QuantityRequired");

					// A fully loaded line (required − loaded = 0) has nothing left and is left off
					// the new entry.
					if ((Double.parseDouble(strQuantityRequired) - Double.parseDouble(strLoadedQty)) == 0) {
						eleInProdDel.getParentNode().removeChild(eleInProdDel);
						iReduceCount = 1;
						continue;
					}
					eleInProdDel.setAttribute("OrderLineKey", strSalesLineKey);
					eleInProdDel.setAttribute("SKUCode", strSKUCode);
					eleInProdDel.setAttribute("LoadedQty", "0");
					eleInProdDel.setAttribute("OrderHeaderKey", strSalesHeaderKey);
					// The new entry requires the remainder, written as a double: required 10 and
					// loaded 4 give 6.0.
					eleInProdDel.setAttribute("QuantityRequired", String.valueOf(Double.parseDouble(strQuantityRequired)
							- Double.parseDouble(strLoadedQty)));
					eleInProdDel.setAttribute("LineNo", String.valueOf(Integer.parseInt(strLineNo) - iReduceCount));
					eleInProdDel.setAttribute("ServiceLineNo", eleOutWOProdDel.getAttribute("ServiceLineNo"));
					eleInProdDel.setAttribute("HostOrderLineReference", eleOutWOProdDel
							.getAttribute("HostOrderLineReference"));

					if ("Y".equals(strIsDeliveryConfrimationUpdate)) {
						eleInProdDel.setAttribute("QuantityDelivered", "0");
						strLoadedQty = strQuantityDelivered;
						eleInProdDel.setAttribute("LoadedQty", "0");
					}
				}

				// parent work order
				if (((Double.parseDouble(strLoadedQty)) == 0) && (iCount == 0)) {
					// In the kept-entry pass, a line with nothing loaded is left out of the
					// update.
					eleInProdDel.getParentNode().removeChild(eleInProdDel);
				} else {
					String strRelatedProdDelKey = eleOutWOProdDel.getAttribute("RelatedWOProdKey");
					// The kept entry keeps the loaded part as its required quantity: loaded 4 of
					// 10 gives QuantityRequired 4.
					if (iCount == 0) {
						eleInProdDel.setAttribute("LoadedQty", strLoadedQty);
						eleInProdDel.setAttribute("RelatedWOProdKey", strRelatedProdDelKey);
						eleInProdDel.setAttribute("QuantityRequired", strLoadedQty);
						eleInProdDel.setAttribute("SKUCode", strSKUCode);
					}
					strSalesHeaderKey = eleOutWOProdDel.getAttribute("OrderHeaderKey");

					// if the loaded quantity is zero and not loaded and it has a quantity
					// value greater than 0
					if ((iCount == 1) && (Double.parseDouble(strLoadedQty) == 0) && (Double.parseDouble(strQuantityRequired) > 0)) {
						// A line with nothing loaded moves entirely to the new entry. In this pass
						// its stored line on the kept entry is deleted through
						// HDDeleteProdDelLine.
						Document docInRemoveProdLine = XMLUtil.createDocument("HDRelatedWoProdDel");
						Element eleInRemoveProdLine = docInRemoveProdLine.getDocumentElement();
						eleInRemoveProdLine.setAttribute("RelatedWOProdKey", strRelatedProdDelKey);
						CommonUtil.invokeService(aEnvironment, "HDDeleteProdDelLine", docInRemoveProdLine);
					}
				}
			}
			if (iCount == 1) {
				// get the instruction from the parent work
				Document docInGetSterlingWOList = XMLUtil.createDocument("WorkOrder");
				Element eleInGetSterlingWOList = docInGetSterlingWOList.getDocumentElement();
				eleInGetSterlingWOList.setAttribute("WorkOrderKey", strSterlingWorkOrderKey);
				Document docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList",
						docInGetSterlingWOList);
				// copy the parent's instructions to the split work order
				Element eleInInstructions = XMLUtil.createChild(eleInSplit, "Instructions");
				// Selects the Extn of each parent instruction tagged with the parent number. Each
				// is retagged with the new number and copied into a new Instruction on the new
				// entry.
				NodeList nlOutInsructionList = XPathUtil.getXpathNodeList(docOutSterlingWOList,
						"//WorkOrders/WorkOrder/Instructions/Instruction/Extn[@ExtnWorkOrderNo='" + strParentWONo + "']");
				int iInstructionCount = nlOutInsructionList.getLength();

				for (int i = 0; i < iInstructionCount; i++) {
					Element eleOutInstruction = (Element) nlOutInsructionList.item(i);
					Element eleInInstruction = XMLUtil.createChild(eleInInstructions, "Instruction");
					eleOutInstruction.setAttribute("ExtnWorkOrderNo", strRelatedWorkOrderNo);
					XMLUtil.copyElement(docInMultiAPI, eleOutInstruction, eleInInstruction);
				}
				// recall the work order for the custom extn for parent wo part
				Document docInRecall = XMLUtil.createDocument("WorkOrder");
				Element eleInRecall = docInRecall.getDocumentElement();
				eleInRecall.setAttribute("WorkOrderNo", strParentWONo);
				HDWorkOrderRecall recallWO = new HDWorkOrderRecall();
				// The recall of the parent number supplies its Extn attributes and person info for
				// the new entry.
				Document docOutRecall = recallWO.recallWO(aEnvironment, docInRecall);
				// Set HDRelatedWorkOrder
				Element eleSplitPersonInfoList = XMLUtil.createChild(eleHDRelatedWorkOrder, "HDRelatedWoPersonInfoList");
				Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList, "HDRelatedWoPersonInfo");

				Element eleWorkOrderExtn = (Element) XPathUtil.getXpathNode(docOutRecall, "//WorkOrder/Extn");
				if (null != eleWorkOrderExtn && !XMLUtil.isVoid(eleWorkOrderExtn)) {
					NamedNodeMap aExtnList = eleWorkOrderExtn.getAttributes();
					int attrCounter = aExtnList.getLength();
					for (int i = 0; i < attrCounter; i++) {
						String strTemp = String.valueOf(aExtnList.item(i));
						if (null != strTemp) {

							String strTemp1 = strTemp.substring(4);
							String strName = strTemp1.substring(0, strTemp1.indexOf("="));
							String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2, strTemp1.length() - 1);
							eleWorkOrderExtn.setAttribute(strName, strValue);
						}
					}

					XMLUtil.copyAttributes(eleHDRelatedWorkOrder, eleWorkOrderExtn);
				}
				// Person info from the recall is copied into the new entry, after PersonInfo/Extn
				// attributes have been lifted onto PersonInfo.
				Element elePersonInfo = (Element) XPathUtil.getXpathNode(docOutRecall, "//WorkOrder/PersonInfo");
				if (null != elePersonInfo) {

					Element elePersonInfoExtn = XMLUtil.getChildElement(elePersonInfo, "Extn");
					if (null != elePersonInfoExtn && !XMLUtil.isVoid(elePersonInfoExtn)) {

						NamedNodeMap aList = elePersonInfoExtn.getAttributes();
						int attrCount = aList.getLength();
						for (int j = 0; j < attrCount; j++) {
							String strTemp = String.valueOf(aList.item(j));
							if (null != strTemp) {

								String strTemp1 = strTemp.substring(4);
								String strName = strTemp1.substring(0, strTemp1.indexOf("="));
								String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2, strTemp1.length() - 1);
								elePersonInfo.setAttribute(strName, strValue);
							}
						}
					}
					XMLUtil.copyElement(docInMultiAPI, elePersonInfo, eleSplitPersonInfo);
				}

			}

		}
		// ************************invoke modify work order**************
		Document docOut = CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
		hsRelatedWONos.iterator();
		{
			// After the multiApi, the list for the parent number is reloaded. Serials and the
			// signature are then attached to the parent number's entry.
			Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
			eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strParentWONo);
			Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);

			// Capture Serial Number
			captureSerialNumber(aEnvironment, aInputDoc, docOutGetCustomWOList);

			// Get the Work Order Key
			Element eleOutGetCustomWO = XMLUtil.getChildElement(docOutGetCustomWOList.getDocumentElement(), "HDRelatedWorkOrder");
			String strRelatedWOKey = eleOutGetCustomWO.getAttribute("RelatedWorkOrderKey");

			// Get the Signature from the input and update the Signature clob
			// table
			// with works order key and signature blob attribute
			Element eleInputExtnElement = XMLUtil.getChildElement(aInputDoc.getDocumentElement(), "Extn");
			if (null != eleInputExtnElement) {
				String strSignatureBlob = eleInputExtnElement.getAttribute("ExtnSignatureBlob");
				if (null != strSignatureBlob && strSignatureBlob.length() > 0) {
					updateSigClob(aEnvironment, strRelatedWOKey, strSignatureBlob, true);
				}
			}
		}

		// ************ insert the record to the audit table
		HDProcessCOMInitiatedSplit addStatusAudit = new HDProcessCOMInitiatedSplit();
		// Status audit rows are written for both the parent and the new number in hsRelatedWONos.
		addStatusAudit.addCustomStatusAuditForSplit(aEnvironment, hsRelatedWONos, "AutoSplit", strUserId, isDMSCall);
		HDUpdateDelConfObtained salesUpdate = new HDUpdateDelConfObtained();
		// The result is the sales order update, which replaces the multiApi output.
		docOut = salesUpdate.updateSOQtyForCustomWO(aEnvironment, docOutGetWOList, aInputDoc);

		debug("splitCustomWO method -Ends");
		return docOut;

	}

	public String getApptSeq(Document docOutSterlingWOList, String strRelatedWoNo) throws Exception, Exception {

		// Returns the ApptSeq of the stored appointment whose Extn names the number. Otherwise it
		// returns the count of stored appointments plus one: 2 stored gives "3".
		debug("getApptSeq method -Starts");
		Element eleOutAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment[Extn/@"
				+ "ExtnWorkOrderNo" + "='" + strRelatedWoNo + "']");
		NodeList nlAppts = XPathUtil.getXpathNodeList(docOutSterlingWOList, "//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment");
		int iCount = nlAppts.getLength();
		if (null == eleOutAppt) {
			return String.valueOf(iCount + 1);
		} else {
			String strApptSeq = eleOutAppt.getAttribute("ApptSeq");
			debug("getApptSeq method -Ends");
			return strApptSeq;
		}
	}

	private Document updateLoadedQty(YFSEnvironment aEnvironment,
			Document aInputDoc, Document docOutWOList,String strWorkOrderKey, String strUserId, String strTranId, String strConsolidationloc,
			String strWoOverrideType,String isDMSCall)
			throws Exception {
		// Logs the IT event per line. The work order is fully loaded when the stored lines with
		// QuantityRequired > 0 are as many as the input lines and each input ExtnLoadedQty equals
		// the stored OrderedQty. Full load leads to serials, signature, save, a multiApi move to
		// 1100.600 and a sales update; otherwise splitWO runs.
		debug("updateLoadedQty method -Starts");
		// An empty HDRelatedWorkOrder document makes addEvent look every line up in the Sterling
		// list by LineNo.
		Document docTemp = XMLUtil.createDocument("HDRelatedWorkOrder");
		// addEvent method call to log "IT" event for SO or TO order lines
		addEvent(aEnvironment, aInputDoc, docTemp, docOutWOList,"IT");
		NodeList nlWOProdDelList = aInputDoc
				.getElementsByTagName("WorkOrderProdDelivery");
		int iWOProdDelCount = nlWOProdDelList.getLength();
		Document docOut = null;
		boolean bLoadedAll = true;
		for (int i = 0; i < iWOProdDelCount; i++) {
			NodeList nlOutWOProdDelList = XPathUtil.getNodeList(docOutWOList,
					"//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@QuantityRequired >'0']");
			int iOutWOProdDelCount = nlOutWOProdDelList.getLength();
			// The count test does not depend on i, so it decides on the first pass.
			if (iOutWOProdDelCount != iWOProdDelCount) {
				bLoadedAll = false;
				break;
			} else {
				Element eleProdDel = (Element) nlWOProdDelList.item(i);
				String strLineNo = eleProdDel.getAttribute("LineNo");
				String strExtnLoadedQty = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnLoadedQty");
				Element eleOutWOProdDel = (Element) XPathUtil
						.getXpathNode(
								docOutWOList,
								"//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo="
										+ toXPathLiteral(strLineNo) + "]");
				Element eleOrderLine = XMLUtil.getChildElement(eleOutWOProdDel, "OrderLine");
				String strOrderedQty = eleOrderLine.getAttribute("OrderedQty");
				if (Double.parseDouble(strExtnLoadedQty) != Double.parseDouble(strOrderedQty)) {
					bLoadedAll = false;
					break;
				}
			}
		}
		// capture serial info
				if (bLoadedAll) {
					captureSerialNumber(aEnvironment, aInputDoc,docOutWOList);
					// Requires the input to carry an Extn. The signature is stored against the
					// Sterling key.
					Element eleExtnElement = XMLUtil.getChildElement(aInputDoc
							.getDocumentElement(), "Extn");
					String strSignatureBlob = eleExtnElement
							.getAttribute("ExtnSignatureBlob");
					if (null != strSignatureBlob && strSignatureBlob.length() > 0) {
						updateSigClob(aEnvironment,strWorkOrderKey, strSignatureBlob,false);
					}
					
					debug("Input to modifyWorkOrder to Update Loaded Qty : "+ XMLUtil.getXMLString(aInputDoc));
					
					//Taking a copy of input for updateSOQtyForSterlingWO call
					Document docInOriginal = XMLUtil.getDocument(XMLUtil.getXMLString(aInputDoc));

					Element eleWorkOrder = aInputDoc.getDocumentElement();
					String strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
					Element eleInstructions = XMLUtil.getChildElement(
							eleWorkOrder, "Instructions");
					if (null != eleInstructions) {
						NodeList nlInstructionList = eleInstructions
								.getElementsByTagName("Instruction");
						int iInstructionCount = nlInstructionList.getLength();
						for (int i = 0; i < iInstructionCount; i++) {
							Element eleInstuction = (Element) nlInstructionList
									.item(i);
							Element eleInstuctionExtn = XMLUtil
									.getChildElement(eleInstuction,
											"Extn", true);
							// Each input instruction gets ExtnWorkOrderNo set to the input number,
							// with its Extn created if missing.
							eleInstuctionExtn.setAttribute("ExtnWorkOrderNo", strWorkOrderNo);
						}
					}
					CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", aInputDoc);
					
					//invoke to resolve exception.
					
					CommonUtil.invokeService(aEnvironment, "HDResolveShipmentNotPickedAlert", aInputDoc);
					
					// A one-call multiApi so the status change can carry the changeWorkOrderStatus
					// template read from the JAR.
					Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
					Element eleInMultiAPI = docInMultiAPI
							.getDocumentElement();
					Element eleAPI = XMLUtil.createChild(eleInMultiAPI,
							"API");
					eleAPI.setAttribute("Name",
							"changeWorkOrderStatus");
					Element eleAPIInput = XMLUtil.createChild(eleAPI,
							"Input");
					Element eleWorkOrderNew = XMLUtil.createChild(
							eleAPIInput, "WorkOrder");
					eleWorkOrderNew.setAttribute(
							"WorkOrderKey", strWorkOrderKey);
					Element WorkOrderStatusAudit = XMLUtil.createChild(
							eleWorkOrderNew, "WorkOrderStatusAudit");
					String AuditUserId = (String) aEnvironment.getTxnObject("AuditUserId");
					if (!YFCCommon.isStringVoid(AuditUserId)) {
						WorkOrderStatusAudit
								.setAttribute("AuditUserId",
										AuditUserId);
					}
					
					debug("Checking for In Transit Transaction ::::::::::::::::::::::");
					// Both transactions lead to 1100.600. Only the TransactionId differs:
					// IN_TRANSIT.7001.ex or LOADED.7001.ex.
					if (("IN_TRANSIT.7001.ex").equals(strTranId)) {
						debug("Enetering When the Transaction id is IN_TRANSIT= IN_TRANSIT.7001.ex ::::::::::::::::::::1100.600");
						debug("Setting the status & status desc attribute  ::::::::::::::::::::");
						eleWorkOrderNew.setAttribute("TransactionId",
								"IN_TRANSIT.7001.ex");
						eleWorkOrderNew.setAttribute("BaseDropStatus",
								"1100.600");
					} else {
						eleWorkOrderNew.setAttribute("TransactionId",
								"LOADED.7001.ex");
						eleWorkOrderNew.setAttribute("BaseDropStatus",
								"1100.600");
					}
					Element eleTemplate = XMLUtil.createChild(eleAPI,"Template");
					Element eleTempWO = XMLUtil.createChild(eleTemplate, "WorkOrder");
					String templateStr = "/global/template/api/changeWorkOrderStatus.xml";
					HDRecallAPI recall = new HDRecallAPI();
					String templateXMLStr = recall
							.readTemplateXMLfromJAR(templateStr);
					Document tempDoc = XMLUtil
							.getDocument(templateXMLStr);
					Element tempRootEle = tempDoc.getDocumentElement();
					XMLUtil.copyElement(
							docInMultiAPI, tempRootEle, eleTempWO);
					docOut = CommonUtil.invokeAPI(aEnvironment, "multiApi",
							docInMultiAPI);
					
					HDUpdateDelConfObtained salesUpdate = new HDUpdateDelConfObtained();
					
					// The sales order update result replaces the multiApi output as the return
					// value.
					docOut = salesUpdate.updateSOQtyForSterlingWO(aEnvironment, docOut,docInOriginal);
					
				} else {
					// Service call to split logic
					docOut = splitWO(aEnvironment, aInputDoc, docOutWOList,
							strUserId, strTranId, strConsolidationloc, strWoOverrideType, isDMSCall);
				}
				
				debug("updateLoadedQty method -Ends");
				return docOut;
			}
	
	private void captureSerialNumber(YFSEnvironment aEnvironment,
			Document aInputDoc,Document docOutWOList)
			throws Exception {
		// For each input line, finds the key its serials attach to. Without any HDRelatedWorkOrder
		// in docOutWOList, the Sterling line by LineNo gives WorkOrderProdDeliveryKey, falling
		// back to the related line by host reference. Otherwise the related line by host reference
		// gives RelatedWOProdKey. No match fails with EXTN_20061.
		debug("captureSerialNumber method -Starts");
		NodeList nlWOProdDelList = aInputDoc
				.getElementsByTagName("WorkOrderProdDelivery");
		int iWOProdDelCount = nlWOProdDelList.getLength();
     	for (int i = 0; i < iWOProdDelCount; i++) {
			Element eleInWOProdDel = (Element) nlWOProdDelList.item(i);
			String strLineNo = eleInWOProdDel.getAttribute("LineNo");
			// Requires an Extn on every input line, since the host order line reference is read
			// from it.
			Element eleInWOProdDelExtn = XMLUtil.getChildElement(eleInWOProdDel, "Extn");
			String extnHostOrderLineRef=eleInWOProdDelExtn.getAttribute("ExtnHostOrderLineReference");
			Element eleOutWOProdDel = null;
			String strWOProdKey = null;
			String strRelatedWOProdKey = null;
			boolean isRelatedWorkOrder = false;
			NodeList relatedWorkOrderNodeList = XPathUtil.getXpathNodeList(docOutWOList,
					"//HDRelatedWorkOrderList/HDRelatedWorkOrder");
			if(relatedWorkOrderNodeList != null && relatedWorkOrderNodeList.getLength()>0){
				isRelatedWorkOrder = true;
			}
			if(null !=docOutWOList && docOutWOList.getDocumentElement().hasChildNodes() && !isRelatedWorkOrder){
			eleOutWOProdDel = (Element) XPathUtil
					.getXpathNode(
							docOutWOList,
							"//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo="
									+ toXPathLiteral(strLineNo) + "]");
			if(null != eleOutWOProdDel){
				strWOProdKey = eleOutWOProdDel.getAttribute("WorkOrderProdDeliveryKey");
			}else{
				eleOutWOProdDel=(Element)XPathUtil
						.getXpathNode(
								docOutWOList,
								"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@HostOrderLineReference="
										+ toXPathLiteral(extnHostOrderLineRef) + "]");
				if(null == eleOutWOProdDel){
					YFSException y=new YFSException();
					y.setErrorCode("EXTN_20061");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append( ",  Prod Line No = " + strLineNo);
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}
				strRelatedWOProdKey = eleOutWOProdDel.getAttribute("RelatedWOProdKey");
			}

		}else{
			eleOutWOProdDel=(Element)XPathUtil
			.getXpathNode(
					docOutWOList,
					"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@HostOrderLineReference="
							+ toXPathLiteral(extnHostOrderLineRef) + "]");
			if(null == eleOutWOProdDel){
				YFSException y=new YFSException();
				y.setErrorCode("EXTN_20061");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append( ",  Prod Line No = " + strLineNo);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
			strRelatedWOProdKey = eleOutWOProdDel.getAttribute("RelatedWOProdKey");
		}
			
			Element eleHDDelLineSerialInfoList = XMLUtil.getChildElement(
					eleInWOProdDel, "HDDelLineSerialInfoList");
			// Lines without an HDDelLineSerialInfoList are skipped. Each listed serial is created
			// through HDCreateDelSerialInfo with whichever key was found.
			if (null!=eleHDDelLineSerialInfoList && eleHDDelLineSerialInfoList.hasChildNodes()) {
				NodeList nlSerialInfoList = XMLUtil.getDocumentForElement(
						eleHDDelLineSerialInfoList).getElementsByTagName(
						"HDDelLineSerialInfo");
				int iSerialInfoCount = nlSerialInfoList.getLength();
				for (int j = 0; j < iSerialInfoCount; j++) {
					Element eleInSerialInfo = (Element) nlSerialInfoList
							.item(j);
					String strSerialNumber = eleInSerialInfo.getAttribute(
							"SerialNumber");
					Document docInSerialNumberInfo=XMLUtil.createDocument("HDDelLineSerialInfo");
					Element eleInSerialNumberInfo = docInSerialNumberInfo.getDocumentElement();
					eleInSerialNumberInfo.setAttribute("WorkOrderProdDelKey", strWOProdKey);
					eleInSerialNumberInfo.setAttribute("RelatedWOProdKey", strRelatedWOProdKey);
					eleInSerialNumberInfo.setAttribute("SerialNumber", strSerialNumber);
					CommonUtil.invokeService(aEnvironment,
							"HDCreateDelSerialInfo", docInSerialNumberInfo);
				}
			}
		}
		debug("captureSerialNumber method -Ends");
	}
	
	// Logs an inventory event against each order line.
	public void addEvent(YFSEnvironment aEnvironment, Document aInputDoc,Document docOutWOList, Document docOutSterlingWOList, String strEventCode) throws Exception {
		// Builds one changeOrder that adds an HDEvent with the given code to the order line behind
		// each input line. The event is stamped now, with the loaded or delivered quantity, user
		// SYSCOM and the input node as location and store.
		debug("addEvent method -Starts");
		Document docInChangeOrder = XMLUtil.createDocument("Order");
		Element eleInChangeOrder = docInChangeOrder.getDocumentElement();
		Element eleOrderLines = XMLUtil.createChild(eleInChangeOrder,
				"OrderLines");
		Element eleOrder = (Element) XPathUtil.getXpathNode(docOutWOList,
				"//WorkOrders/WorkOrder/Order");
		// The order header comes from docOutWOList, or from the Sterling list when that document
		// has no Order.
		if (null == eleOrder
				&& null != docOutSterlingWOList
				&& docOutSterlingWOList.getDocumentElement().hasChildNodes()) {
			eleOrder = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,
					"//WorkOrders/WorkOrder/Order");
		}
		// When neither document has an Order, changeOrder is sent with no header key and no lines.
		if (null != eleOrder) {
			String strOrderHeaderKey = eleOrder
					.getAttribute("OrderHeaderKey");
			eleInChangeOrder.setAttribute("OrderHeaderKey",
					strOrderHeaderKey);
			eleInChangeOrder.setAttribute("Override",
					"Y");
			eleInChangeOrder.setAttribute("SelectMethod",
					"WAIT");
			Element eleInWorkOrder = aInputDoc.getDocumentElement();
			String strShipNode = eleInWorkOrder.getAttribute("NodeKey");
			String strWorkorderNo = eleInWorkOrder.getAttribute("WorkOrderNo");
			NodeList nlWOProdDelList = aInputDoc
					.getElementsByTagName("WorkOrderProdDelivery");
			int iWOProdDelCount = nlWOProdDelList.getLength();
			boolean isEvent = false;
			for (int i = 0; i < iWOProdDelCount; i++) {
				Element eleInWOProdDel = (Element) nlWOProdDelList.item(i);
				String strLineNo = eleInWOProdDel.getAttribute("LineNo");
				Element eleInWOProdDelExtn = XMLUtil.getChildElement(
						eleInWOProdDel, "Extn");
				String extnHostOrderLineRef = null;
				if(!YFCCommon.isVoid(eleInWOProdDelExtn))
					extnHostOrderLineRef = eleInWOProdDelExtn.getAttribute("ExtnHostOrderLineReference");
				Element eleOutWOProdDel = null;
				if(!YFCCommon.isVoid(docOutWOList))
				{
					eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutWOList,
							"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@HostOrderLineReference="
								+ toXPathLiteral(extnHostOrderLineRef) + "]");
					// A line with no related match is looked up in the Sterling list by LineNo.
					// isEvent stays true for the remaining lines once set.
					if (null != docOutSterlingWOList	&& docOutSterlingWOList.getDocumentElement().hasChildNodes() && YFCCommon.isVoid(eleOutWOProdDel)) {
						isEvent = true;
						eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,
								"//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo=" + toXPathLiteral(strLineNo) + "]");
					}
				}
				String strOrderLineKey = null;
				String strUserId = null;
				// Still not found: retry in the related list, and fail with EXTN_20061 naming the
				// work order and line. Otherwise the user id comes from the matching Sterling
				// order line.
				if (null == eleOutWOProdDel) {
					eleOutWOProdDel = (Element) XPathUtil
							.getXpathNode(
									docOutWOList,
									"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@HostOrderLineReference="
											+ toXPathLiteral(extnHostOrderLineRef) + "]");
					if (null == eleOutWOProdDel) {
						YFSException y = new YFSException();
						y.setErrorCode("EXTN_20061");
						StringBuffer sbErrorDescSb = new StringBuffer();
						sbErrorDescSb.append( "WorkOrderNo = "
								+ strWorkorderNo);
						sbErrorDescSb.append( ",  Prod Line No = " + strLineNo);
						y.setErrorDescription(sbErrorDescSb.toString());
						YFCException ee = new YFCException(y);
						throw new YFSException(ee.getXMLErrorBuf());
					}
					strOrderLineKey = eleOutWOProdDel
							.getAttribute("OrderLineKey");
					Element eleSOOrderLine = (Element) XPathUtil
							.getXpathNode(
									docOutSterlingWOList,
									"//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery/OrderLine[@OrderLineKey="
											+ toXPathLiteral(strOrderLineKey) + "]");
					Element eleSOOrderLineExtn = XMLUtil.getChildElement(
							eleSOOrderLine, "Extn");
					strUserId = eleSOOrderLineExtn
							.getAttribute("ExtnHostUserID");
				}
				else if (isEvent && !YFCCommon.isVoid(eleOutWOProdDel)) {
					Element eleSOOrderLine = XMLUtil
							.getChildElement(eleOutWOProdDel,
									"OrderLine");
					if(!YFCCommon.isVoid(eleSOOrderLine))
					{
						strOrderLineKey = eleSOOrderLine
								.getAttribute("OrderLineKey");
						Element eleSOOrderLineExtn = XMLUtil.getChildElement(
								eleSOOrderLine, "Extn");
						if(!YFCCommon.isVoid(eleSOOrderLineExtn))
							strUserId = eleSOOrderLineExtn
								.getAttribute("ExtnHostUserID");
					}
				}
				else {
					strOrderLineKey = eleOutWOProdDel
							.getAttribute("OrderLineKey");
				}
				String strLoadedQty = null;
				// MAMA_QTY, set by updateLineQtyToBaby before conversion, overrides every line's
				// quantity. It holds one value, that of the last converted line.
				String strMamaQty = (String) aEnvironment
						.getTxnObject("MAMA_QTY");
				if (!YFCCommon.isStringVoid(strMamaQty)) {
					strLoadedQty = strMamaQty;
				} else {
					if (null != eleInWOProdDelExtn) {
						strLoadedQty = eleInWOProdDelExtn
								.getAttribute("ExtnLoadedQty");
					}
					// Without ExtnLoadedQty the line's QuantityDelivered is used.
					if (YFCCommon.isStringVoid(strLoadedQty)) {
						strLoadedQty = eleInWOProdDel
								.getAttribute("QuantityDelivered");
					}
				}
				String strCurrentTS = new YFCDate()
				.getYTimestamp().getString();
				Element eleOrderLine = XMLUtil.createChild(eleOrderLines, "OrderLine");
				eleOrderLine.setAttribute("OrderLineKey", strOrderLineKey);
				Element eleOrderLineExtn = XMLUtil.createChild(eleOrderLine, "Extn");
				Element eleHDEventList = XMLUtil.createChild(eleOrderLineExtn, "HDEventList");
				Element eleHDEvent = XMLUtil.createChild(eleHDEventList, "HDEvent");
				eleHDEvent.setAttribute("EventTs", strCurrentTS);
				eleHDEvent.setAttribute("EventTrkCode", strEventCode);
				// Event code D records the quantity as negative, so 3 becomes -3.0.
				if(strEventCode.equals("D")){
					Double dNegLoadedQty = Double.parseDouble(strLoadedQty);
					dNegLoadedQty=-dNegLoadedQty;
					String strNegLoadedQty = dNegLoadedQty.toString();
					eleHDEvent.setAttribute("MerQty", strNegLoadedQty);
				}else{
					eleHDEvent.setAttribute("MerQty", strLoadedQty);
				}				
				eleHDEvent.setAttribute("EventUserAuditID","SYSCOM");
				eleHDEvent.setAttribute("EventLocationNbr",strShipNode);
				eleHDEvent.setAttribute(HDConstants.EVENT_STORE,strShipNode);
			}
		}
		CommonUtil.invokeAPI(aEnvironment,
				"changeOrder", docInChangeOrder);
		debug("addEvent method -Ends");
	}

	public boolean checkIfPOLineReceivedWithDS(String lineKey, Document aInputDoc) throws Exception{


		// Finds a purchase order (DocumentType 0005) with a line derived from lineKey. Only the
		// first such order is checked.
		Element poOrderEle = (Element)XPathUtil.getNode(aInputDoc,
				"OrderList/Order[@DocumentType='0005' and OrderLines/OrderLine/@DerivedFromOrderLineKey = " + toXPathLiteral(lineKey) + "]");

		if(null != poOrderEle){
			
			String strPOStatus = poOrderEle.getAttribute("MinOrderStatus");
			// True only when MinOrderStatus is at least 3900 and below 9000: 3900 gives true, 9000
			// gives false. No matching PO gives false.
			if(Double.parseDouble(strPOStatus) >= Double.parseDouble("3900") && Double.parseDouble(strPOStatus) < Double.parseDouble("9000"))
				return true;
			
		}
		
		return false;
	}
	
	private Document getExceptionList(YFSEnvironment aEnvironment,
			String aExceptionType, String aQueue, String aWorkOrderNo)
			throws Exception {
		// Returns the getExceptionListForOrder result for active exceptions of the type in the
		// queue for the work order number. The callers test for Inbox children.
		debug("getExceptionList method -Starts");
		YFCDocument getExceptionListInputDoc = YFCDocument
				.createDocument("Inbox");
		YFCElement getExceptionListInputEle = getExceptionListInputDoc
				.getDocumentElement();
		getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
		getExceptionListInputEle.setAttribute("ExceptionType",
				aExceptionType);
		getExceptionListInputEle.setAttribute("QueueId", aQueue);
		getExceptionListInputEle.setAttribute("WorkOrderNo", aWorkOrderNo);
		debug("getExceptionListforOrder inDoc : "+getExceptionListInputDoc);
		Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment,
				"getExceptionListForOrder",
				getExceptionListInputDoc.getDocument());
		debug("getExceptionList method -Ends");
		return getExceptionListOpDoc;
	}

	// Renders a value as an XPath 1.0 string literal.
	private static String toXPathLiteral(String value) {
		// XPath 1.0 string literals have no escape character. A value without a single quote is
		// wrapped in single quotes, one without a double quote in double quotes, and one with both
		// becomes concat(): a"b'c gives concat('a"b', "'", 'c'). Null becomes the text null.
		String text = String.valueOf(value);
		if (text.indexOf('\'') < 0) {
			return "'" + text + "'";
		}
		if (text.indexOf('"') < 0) {
			return "\"" + text + "\"";
		}
		String[] parts = text.split("'", -1);
		StringBuilder sb = new StringBuilder("concat(");
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(", \"'\", ");
			}
			sb.append('\'').append(parts[i]).append('\'');
		}
		return sb.append(')').toString();
	}

	/**
	 * Splits the work order: the existing work order keeps the loaded (or
	 * delivered) quantities and a new related work order is created for the
	 * remaining quantities.
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @param docOutWOList
	 * @return Doc
	 * @throws Exception
	 */

	public Document splitWO(YFSEnvironment aEnvironment, Document aInputDoc,
			Document docOutWOList, String strUserId, String strTranId,String strConsolidationloc,String strWoOverrideType,String isDMSCall)
					throws Exception {
		// Reads the stored work order, then builds a two-call multiApi. Pass 0 updates the
		// existing number with the loaded lines, pass 1 adds a new related number with the
		// remainder. Afterwards it captures serials, stores the signature, writes audits, may
		// repoint DMS route details, and updates sales quantities.
		debug("splitWO method -Starts");

		String strIsDeliveryConfrimationUpdate = (aInputDoc.getDocumentElement()).getAttribute("IsDeliveryConfrimationUpdate");

		// Requires the input to carry an Extn. Its ExtnModifySrcProcess becomes ModifySrcReference
		// on both entries.
		String strModifySrcReference = XMLUtil.getChildElement(aInputDoc.getDocumentElement(), "Extn").getAttribute("ExtnModifySrcProcess");

		HashSet<String> hsRelatedWONo = new HashSet<String>();
		HashSet<String> customWorkOrderSet = new HashSet<String>();

		// Deep copy taken before ExtnActualDeliveryDate is removed from the input.
		// updateSOQtyForSterlingWO receives it.
		Document docInOriginal = XMLUtil.getDocument(XMLUtil.getXMLString(aInputDoc));

		Element eleOutWOList  = XMLUtil.getChildElement(docOutWOList.getDocumentElement(),"WorkOrder");
		String strWorkOrderKey = eleOutWOList.getAttribute("WorkOrderKey");
		String strWOStatus = eleOutWOList.getAttribute("Status");
		String strParentWONo = eleOutWOList.getAttribute("WorkOrderNo");
		String strNodeKey = eleOutWOList.getAttribute("NodeKey");
		String strHostOrderReference = XMLUtil.getChildElement(eleOutWOList,"Extn").getAttribute("ExtnHostOrderReference");
		String strCreateSrcReference = XMLUtil.getChildElement(eleOutWOList, "Extn").getAttribute("ExtnModifySrcProcess");
		String strExtnDispatchSystemOwnerInd = XMLUtil.getChildElement(eleOutWOList,"Extn").getAttribute("ExtnDispatchSystemOwnerInd");

		String strExtnDelCapacityReservationID = XMLUtil.getChildElement(eleOutWOList,"Extn").getAttribute("ExtnDeliveryCapacityReservationID");
		String strExtnDelTimeSlotType = XMLUtil.getChildElement(eleOutWOList,"Extn").getAttribute("ExtnDeliveryTimeSlotType");

		Element eleExtn = (Element) XPathUtil.getNode(aInputDoc.getDocumentElement(),"//WorkOrder/Extn");
		String strActualDeliveryDate = null;
		if(eleExtn != null){
			strActualDeliveryDate = eleExtn.getAttribute("ExtnActualDeliveryDate");
			eleExtn.removeAttribute("ExtnActualDeliveryDate");
		}

		Document docInMultiAPI = XMLUtil.createDocument("MultiApi");

		// Pass 0 updates the existing work order, pass 1 creates the related work order
		for(int iCount=0;iCount<2;iCount++)
		{
			Element eleAPI = XMLUtil.createChild(docInMultiAPI.getDocumentElement(), "API");
			eleAPI.setAttribute("Name", "modifyWorkOrder");
			Element inputEle = XMLUtil.createChild(eleAPI, "Input");
			Element eleInSplit = XMLUtil.createChild(inputEle, "WorkOrder");

			eleInSplit.setAttribute("WorkOrderKey", strWorkOrderKey);

			eleInSplit.setAttribute("IsMultiApptRequired", "Y");
			eleInSplit.setAttribute("OverrideModificationRules", "Y");

			Element eleInSplitExtn = XMLUtil.createChild(eleInSplit, "Extn");
			eleInSplitExtn.setAttribute("ExtnHasRelatedWOFlag", "Y");
			Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInSplitExtn, "HDRelatedWorkOrderList");
			Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");

			Element eleInExtn = XMLUtil.getChildElement(eleOutWOList, "Extn");
			// Pass 0 keeps the existing number. Pass 1 replaces it with one drawn from
			// SEQ_YFS_WORK_ORDER_NO.
			String strRelatedWorkOrderNo = strParentWONo;
			eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderNo",strParentWONo);
			eleHDRelatedWorkOrder.setAttribute("NodeKey", strNodeKey);

			eleHDRelatedWorkOrder.setAttribute("ParentWorkOrderKey", strWorkOrderKey);
			
			// Backhaul work orders keep their type on both entries. Every other split is marked
			// AutoSplit.
			if(!YFCCommon.isVoid(strWoOverrideType) && strWoOverrideType.equalsIgnoreCase("Backhaul")){
				eleHDRelatedWorkOrder.setAttribute("WOOverrideType", "Backhaul");
			}
			else{
				eleHDRelatedWorkOrder.setAttribute("WOOverrideType", "AutoSplit");
			}
			

			eleHDRelatedWorkOrder.setAttribute("HostOrderReference", strHostOrderReference);
			eleHDRelatedWorkOrder.setAttribute("CreateSrcReference", strCreateSrcReference);

			eleHDRelatedWorkOrder.setAttribute("ModifySrcReference", strModifySrcReference);


			//If Dispatch System Ownership Indicator is DMS, pass the Capacity Reservation ID on the existing work order.
			if(iCount==0 && "DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd))
			{
				// Under DMS the capacity reservation stays with the existing work order. The time
				// slot type below goes on both entries.
				eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", strExtnDelCapacityReservationID);
			}


			//Time Slot Type for both work orders for DMS
			if("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd))
			{
				eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryTimeSlotType", strExtnDelTimeSlotType);
			}


			// The status before pass adjustments is 1100.675 under delivery confirmation and
			// 1100.600 In-Transit otherwise, whatever the transaction.
			if("Y".equals(strIsDeliveryConfrimationUpdate))
			{
				eleHDRelatedWorkOrder.setAttribute("Status", "1100.675");
				eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Delivery Confirmation Obtained");

				if(!YFCCommon.isStringVoid(strActualDeliveryDate) && iCount == 0)
					eleHDRelatedWorkOrder.setAttribute("ExtnActualDeliveryDate", strActualDeliveryDate);
			}
			else if("IN_TRANSIT.7001.ex".equals(strTranId))
			{
				debug("Enetering When the Transaction id is IN_TRANSIT= IN_TRANSIT.7001.ex ::::::::::::::::::::1100.600");
				debug("Setting the status & status desc attribute  ::::::::::::::::::::");
				eleHDRelatedWorkOrder.setAttribute("Status", "1100.600");
				eleHDRelatedWorkOrder.setAttribute("StatusDesc", "In-Transit");
			}
			else
			{
				eleHDRelatedWorkOrder.setAttribute("Status", "1100.600");
				eleHDRelatedWorkOrder.setAttribute("StatusDesc", "In-Transit");
			}	
			
			//A new Work Order is created in the system with all the details of the auto-split work order except Status.
			// The Status of this new work order is always set to "Work Order Created".
			int iCountLineNo=0;
			// The new entry always starts at 1100 Work Order Created, overriding the status set
			// above.
			if(iCount==1)
			{
				strRelatedWorkOrderNo = Long.toString(((YCPContext) aEnvironment).getNextDBSeqNo("SEQ_YFS_WORK_ORDER_NO"));
				eleHDRelatedWorkOrder.setAttribute("Status", "1100");
				eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Work Order Created");
				eleHDRelatedWorkOrder.setAttribute("ParentWorkOrderNo", strParentWONo);
				customWorkOrderSet.add(strRelatedWorkOrderNo);

			}
			eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderNo",strRelatedWorkOrderNo);
			hsRelatedWONo.add(strRelatedWorkOrderNo);

			// Related Work Order
			Element eleInProdDelList = XMLUtil.createChild(eleHDRelatedWorkOrder, "HDRelatedWoProdDelList");

			// Lines come from every WorkOrderProdDelivery of the stored work order.
			NodeList nlWOProdDelList = docOutWOList.getElementsByTagName("WorkOrderProdDelivery");
			int iWOProdDelCount = nlWOProdDelList.getLength();
			for(int i=0;i<iWOProdDelCount;i++)
			{
				Element eleOutWOProdDel = (Element) nlWOProdDelList.item(i);
				String strLineNo = eleOutWOProdDel.getAttribute("LineNo");
				Element eleProdDel = (Element) XPathUtil.getXpathNode(aInputDoc,"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='"+ strLineNo  + "']");
				iCountLineNo++;
				Element eleOrderLine = XMLUtil.getChildElement(eleOutWOProdDel, "OrderLine");
				// The stored OrderedQty is the full line quantity the split divides.
				String strQuantityRequired = eleOrderLine.getAttribute("OrderedQty");

				Element eleInProdDel = XMLUtil.createChild(eleInProdDelList, "HDRelatedWoProdDel");

				String strLoadedQty = "0";
				String strQuantityDelivered = "0";
				if(!XMLUtil.isVoid(eleProdDel)){
					if("Y".equals(strIsDeliveryConfrimationUpdate))
					{
						strQuantityDelivered = eleProdDel.getAttribute("QuantityDelivered");
						eleInProdDel.setAttribute("QuantityDelivered", strQuantityDelivered);
			                        strLoadedQty = strQuantityDelivered;                 
			                        eleInProdDel.setAttribute("LoadedQty", strLoadedQty);
					}
					else{
						strLoadedQty = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnLoadedQty");
						eleInProdDel.setAttribute("LoadedQty", strLoadedQty);
					}
				}

				// Pass 1 drops fully loaded lines; pass 0 drops lines with nothing loaded. With
				// ordered 5: loaded 5 stays only on the existing entry, loaded 0 only on the new
				// one, loaded 2 gives 2 and 3.
				if((((Double.parseDouble(strQuantityRequired) - Double.parseDouble(strLoadedQty)) == 0) && iCount==1) || ((Double.parseDouble(strLoadedQty) == 0) && iCount==0))
				{
					//Remove the current line as it is no longer needed
					iCountLineNo--;
					eleInProdDel.getParentNode().removeChild(eleInProdDel);
				}
				else
				{
					if(iCount == 1){
		                       
		                        if("Y".equals(strIsDeliveryConfrimationUpdate))
		                        {
		                        	eleInProdDel.setAttribute("QuantityDelivered", "0"); //Quantity delivered on the new work order to be set to 0                          
		                            strLoadedQty = strQuantityDelivered;    //QuantityRequired for new work order line to be set to delta of Qty ordered - Qty Delivered
		                            eleInProdDel.setAttribute("LoadedQty", "0");
		                        }
		                        else{
		                            eleInProdDel.setAttribute("LoadedQty", "0");
		                        }
		                    }
					String strSalesLineKey = eleOrderLine.getAttribute("OrderLineKey");
					String strExtnHostOrderLine = XMLUtil.getChildElement(eleOrderLine,"Extn").getAttribute("ExtnHostOrderLineReference");

					String strSKUCode = XMLUtil.getChildElement(eleOrderLine,"Extn").getAttribute("ExtnSKUCode");

					eleInProdDel.setAttribute("OrderLineKey", strSalesLineKey);
					Element eleOrder = XMLUtil.getChildElement(eleOrderLine, "Order");
					String strSalesHeaderKey = eleOrder.getAttribute("OrderHeaderKey");

					eleInProdDel.setAttribute("OrderHeaderKey", strSalesHeaderKey);
					// The existing entry requires what was loaded. Pass 1 overwrites this with
					// ordered − loaded, written as a double.
					eleInProdDel.setAttribute("QuantityRequired", strLoadedQty);
					eleInProdDel.setAttribute("HostOrderLineReference", strExtnHostOrderLine);
					eleInProdDel.setAttribute("SKUCode", strSKUCode);

					if(iCount == 1){
						eleInProdDel.setAttribute("QuantityRequired", String.valueOf((Double.parseDouble(strQuantityRequired) - Double.parseDouble(strLoadedQty))));
					}

					// ServiceLineNo is the PrimeLineNo of the first service line and is the same
					// for every line.
					String strServiceLineNo = ((Element) XPathUtil.getXpathNode(docOutWOList,"//WorkOrders/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine")).getAttribute("PrimeLineNo");
					eleInProdDel.setAttribute("ServiceLineNo", strServiceLineNo);

					eleInProdDel.setAttribute("LineNo", String.valueOf(iCountLineNo));
				}
			}

			// Requires an Instructions element. Each stored instruction loses SequenceNo and its
			// Extn and gets a new Extn naming this pass's number; the list is then copied into the
			// pass's save. The same elements are changed again on pass 1.
			Element eleInstructions = XMLUtil.getChildElement(eleOutWOList, "Instructions");
			NodeList nlInstructionList = eleInstructions.getElementsByTagName("Instruction");
			int iInstructionCount = nlInstructionList.getLength();
			for(int i=0;i<iInstructionCount;i++){
				Element eleInstuction = (Element)nlInstructionList.item(i);
				eleInstuction.removeAttribute("SequenceNo");
				Element eleInstuctionExtnOld = XMLUtil.getChildElement(eleInstuction, "Extn");
				if(!XMLUtil.isVoid(eleInstuctionExtnOld)){
					eleInstuctionExtnOld.getParentNode().removeChild(eleInstuctionExtnOld);
				}
				Element eleInstuctionExtn = XMLUtil.createChild(eleInstuction, "Extn");
				eleInstuctionExtn.setAttribute("ExtnWorkOrderNo", strRelatedWorkOrderNo);
			}

			Element eleSplitInstructions  = XMLUtil.createChild(eleInSplit, "Instructions");
			XMLUtil.copyElement(docInMultiAPI, eleInstructions,eleSplitInstructions);


			/* Copy the attributes of the Extn element of the existing work order
			 * onto the related work order entry.
			 * */
			Element eleOutSterlingWO =  XMLUtil.getChildElement(docOutWOList.getDocumentElement(), "WorkOrder");

			// Every Extn attribute of the stored work order is copied onto the entry under the
			// same name.
			if(null != eleInExtn && !XMLUtil.isVoid(eleInExtn))
			{
				NamedNodeMap aList = eleInExtn.getAttributes();
				int attrCount = aList.getLength();
				for (int j = 0; j < attrCount; j++)
				{
					String strTemp = String.valueOf(aList.item(j));
					if (null != strTemp)
					{
						String strTemp1 = strTemp.substring(4);
						String strName = strTemp1.substring(0, strTemp1.indexOf("="));
						String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2, strTemp1.length() - 1);
						eleHDRelatedWorkOrder.setAttribute(strName, strValue);
					}
				}
			}

			//Existing work order: alert timestamp and appointment, or status created when there is no appointment
			
			
			if(iCount==0)
			{

				// Under delivery confirmation the existing entry gets an alert time
				// DELWO_CONFIRM_WINDOW minutes from now.
				if("Y".equals(strIsDeliveryConfrimationUpdate))
				{
					String strExtnWOAlertTS = getExtnWOAlertTSForDelConf(aEnvironment);
					eleHDRelatedWorkOrder.setAttribute("WOAlertTS",
							 strExtnWOAlertTS);
				}
				Element eleParentAppointments = XMLUtil.getChildElement(eleOutSterlingWO, "WorkOrderAppointments");
				Element eleParentSplitAppointments = XMLUtil.createChild(eleInSplit,"WorkOrderAppointments");
				// The first stored appointment is copied onto the existing entry, tagged with its
				// number, and its ApptSeq becomes AppointmentSeq. Without an appointment the
				// existing entry starts at 1100 Work Order Created.
				if(null != eleParentAppointments && eleParentAppointments.hasChildNodes()){

					Element eleAppointment = XMLUtil.getChildElement(eleParentAppointments, "WorkOrderAppointment");
					Element eleSplitAppointment = XMLUtil.createChild(eleParentSplitAppointments, "WorkOrderAppointment");

					String strApptSeq = eleAppointment.getAttribute("ApptSeq");
					XMLUtil.copyElement(docInMultiAPI, eleAppointment, eleSplitAppointment);

					Element eleSplitAppointmentExtn = XMLUtil.getChildElement(eleSplitAppointment, "Extn");
					if(null == eleSplitAppointmentExtn && XMLUtil.isVoid(eleSplitAppointmentExtn))
					{
						eleSplitAppointmentExtn = XMLUtil.createChild(eleSplitAppointment, "Extn");
					}
					if(! YFCCommon.isStringVoid(strRelatedWorkOrderNo))
					{
						eleSplitAppointmentExtn.setAttribute("ExtnWorkOrderNo", strRelatedWorkOrderNo);
					}
					eleHDRelatedWorkOrder.setAttribute("AppointmentSeq", strApptSeq);
				}
				else{
					eleHDRelatedWorkOrder.setAttribute("Status", "1100");
					eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Work Order Created");
				}
			}

			eleHDRelatedWorkOrder.setAttribute("ModifySrcReference", strModifySrcReference);


			Element eleTemplate = XMLUtil.createChild(eleAPI, "Template");
			Element eleTempWO = XMLUtil.createChild(eleTemplate,"WorkOrder");

			// Both calls of the multiApi use the changeWorkOrderStatus template read from the JAR.
			String templateStr = "/global/template/api/changeWorkOrderStatus.xml";

			HDRecallAPI recall = new HDRecallAPI();
			String templateXMLStr = recall.readTemplateXMLfromJAR(templateStr);
			Document tempDoc = XMLUtil.getDocument(templateXMLStr);
			Element tempRootEle = tempDoc.getDocumentElement();
			XMLUtil.copyElement(docInMultiAPI, tempRootEle, eleTempWO);



			//Copying the customer details
			Element elePersonInfo = (Element)XPathUtil.getXpathNode(docOutWOList,"//WorkOrders/WorkOrder/PersonInfo");
			// Customer details are copied to both entries, after PersonInfo/Extn attributes have
			// been lifted onto PersonInfo.
			Element eleSplitPersonInfoList = XMLUtil.createChild(eleHDRelatedWorkOrder, "HDRelatedWoPersonInfoList");
			Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList, "HDRelatedWoPersonInfo");
			if(null != elePersonInfo){
				Element elePersonInfoExtn = XMLUtil.getChildElement(elePersonInfo, "Extn");
				if(null != elePersonInfoExtn && !XMLUtil.isVoid(elePersonInfoExtn))
				{
					NamedNodeMap aList = elePersonInfoExtn.getAttributes();
					int attrCount = aList.getLength();
					for (int j = 0; j < attrCount; j++)
					{
						String strTemp = String.valueOf(aList.item(j));
						if (null != strTemp)
						{
							String strTemp1 = strTemp.substring(4);
							String strName = strTemp1.substring(0, strTemp1.indexOf("="));
							String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2, strTemp1.length() - 1);
							elePersonInfo.setAttribute(strName, strValue);
						}
					}
				}
				XMLUtil.copyElement(docInMultiAPI, elePersonInfo, eleSplitPersonInfo);
			}
		}

		Document docOut =  CommonUtil.invokeAPI(aEnvironment, "multiApi" ,docInMultiAPI);

		Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strParentWONo);
		// The list is reloaded by the existing number. Serials, signature and audits are attached
		// to that entry's key.
		Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
		
		//Capture Serial Number
		captureSerialNumber(aEnvironment, aInputDoc, docOutGetCustomWOList);

		Element eleOutGetCustomWO = XMLUtil.getChildElement(docOutGetCustomWOList.getDocumentElement(), "HDRelatedWorkOrder");

		String strRelatedWOKey = eleOutGetCustomWO.getAttribute("RelatedWorkOrderKey");
		//Store the signature against the related work order
		Element eleInputExtnElement = XMLUtil.getChildElement(aInputDoc.getDocumentElement(), "Extn");
		if(null != eleInputExtnElement)
		{
			String strSignatureBlob = eleInputExtnElement.getAttribute("ExtnSignatureBlob");
			if((null != strSignatureBlob) && (strSignatureBlob.length() > 0))
			{
				updateSigClob(aEnvironment,strRelatedWOKey,strSignatureBlob,true);
			}
		}

		//Creating Status Audit entries for Related Work Order

		String strStatusDesc = eleOutGetCustomWO.getAttribute("StatusDesc");
		// Delivery confirmation is audited from 1100.600 to 1100.675. An In-Transit entry is
		// audited from the stored status (IN_TRANSIT) or from 1100.500 (others) to 1100.600.
		if(null != strIsDeliveryConfrimationUpdate && "Y".equals(strIsDeliveryConfrimationUpdate) && strStatusDesc.equals("Delivery Confirmation Obtained"))
		{
			updateCustomStatusAudit(aEnvironment,strRelatedWOKey,strParentWONo, "1100.600", "1100.675", "AutoSplit", strUserId);
		}
		else if(null != strIsDeliveryConfrimationUpdate && strStatusDesc.equals("In-Transit"))
		{
			
			if("IN_TRANSIT.7001.ex".equals(strTranId)){
				
				updateCustomStatusAudit(aEnvironment,strRelatedWOKey,strParentWONo, strWOStatus, "1100.600", "AutoSplit", strUserId);

				
			    //Read the Route Details of the Parent WO and set
				//the same for the Related Auto Created WO.
				if("DMS".equals(isDMSCall)) {
					Document docsRouteDetails = XMLUtil.createDocument("HDWORouteDetails");
					XMLUtil.setAttribute(docsRouteDetails.getDocumentElement(), 
							"WorkOrderKey", strWorkOrderKey);
					Document docRouteDetailsOutInside = 
							CommonUtil.invokeService(aEnvironment, "HDGetRouteDetails", docsRouteDetails);
					Element docRouteDetailsOutInsideEle = docRouteDetailsOutInside.getDocumentElement();

					if(!YFCCommon.isVoid(docRouteDetailsOutInsideEle))
					{
						Element eleHDRouteDetails = XMLUtil.getChildElement(
								docRouteDetailsOutInsideEle, "HDWORouteDetails");

						String strWORouteDetailsKey = XMLUtil.getAttribute(eleHDRouteDetails, "WORouteDetailsKey");
						if(strWORouteDetailsKey != null && !strWORouteDetailsKey.isEmpty())
						{
							Document docChangeRouteDetails = XMLUtil.createDocument("HDWORouteDetails");
							XMLUtil.setAttribute(docChangeRouteDetails.getDocumentElement(), 
									"WORouteDetailsKey", strWORouteDetailsKey);
							XMLUtil.setAttribute(docChangeRouteDetails.getDocumentElement(), 
									"WorkOrderKey", strRelatedWOKey);
							CommonUtil.invokeService(aEnvironment, "ChangeHDRouteDetails", docChangeRouteDetails);
						}
					}
			}
			}
			else{
				
			updateCustomStatusAudit(aEnvironment,strRelatedWOKey,strParentWONo, "1100.500", "1100.600", "AutoSplit", strUserId);
			}
				
		}
		
		//Update audit for related work orders
		HDProcessCOMInitiatedSplit addStatusAudit = new HDProcessCOMInitiatedSplit();
		// customWorkOrderSet holds only the new number, so split audits are added for it alone.
		addStatusAudit.addCustomStatusAuditForSplit(aEnvironment, customWorkOrderSet, "AutoSplit", strUserId, isDMSCall);

		// Update the quantities on the related sales order.
		HDUpdateDelConfObtained salesUpdate = new HDUpdateDelConfObtained();
		// The sales order update result replaces the multiApi output as the return value.
		docOut = salesUpdate.updateSOQtyForSterlingWO(aEnvironment, docOut, docInOriginal);

		debug("splitWO method -Ends");

		return docOut;
	}
	
	/**
	 * Resets ExtnNumberOfRetries of the work order to 0.
	 * @param aEnvironment
	 * @param eleWorkOrder
	 * @throws Exception
	 */
	private void resetNoOfRetries(YFSEnvironment aEnvironment, Element eleWorkOrder) throws Exception {
		// Saves ExtnNumberOfRetries 0 for the element's WorkOrderKey. Nothing is sent when the
		// element has no Extn.
		debug("resetNoOfRetries method -Starts");

		// get the workOrderExtn element
		Element eleWorkOrderExtn = XMLUtil.getChildElement(eleWorkOrder,"Extn");

		// Check if the Extn element is missing
		if (XMLUtil.isVoid(eleWorkOrderExtn)) {
			debug("resetNoOfRetries method -Ends");
			return;
		}

		// get the WorkOrderKey
		String strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");

		// populate input document for changing WO table
		Document docInmodifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInmodifyWorkOrder = docInmodifyWorkOrder.getDocumentElement();
		Element eleInmodifyWorkOrderExtn = XMLUtil.createChild(eleInmodifyWorkOrder, "Extn");
		eleInmodifyWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
		
		eleInmodifyWorkOrderExtn.setAttribute("ExtnNumberOfRetries", "0");
				
		// invoke modifyWorkOrder API
		debug("Input to modifyWorkOrder API: " + docInmodifyWorkOrder);

		CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInmodifyWorkOrder);
		debug("resetNoOfRetries method -Ends");
	}


	/**
	 * This method determines ExtnWOAlertTS for the work order when it is approved and
	 * sets it to the ExtnWOAlertTS field of the work order
	 * @param aEnvironment
	 * @param eleWorkOrder
	 * @return
	 * @throws Exception
	 */
	public Document updateApprovedDate(YFSEnvironment aEnvironment, Element eleWorkOrder) throws Exception {
		// Saves an ExtnWOAlertTS computed by getApprovedDate from the element's
		// ExtnNumberOfRetries, which must be an integer. Returns null when the element has no
		// Extn.
		debug("updateApprovedDate method -Starts");

		// get the workOrderExtn element
		Element eleWorkOrderExtn = XMLUtil.getChildElement(eleWorkOrder,"Extn");

		// Check if the Extn element is present
		Document docOut=null;
		if (!XMLUtil.isVoid(eleWorkOrderExtn)) {
			Integer iExtnNoOfRetries=Integer.parseInt(eleWorkOrderExtn.getAttribute("ExtnNumberOfRetries"));
			Integer iCodeValue = null;
			//call getApprovedDate method for calculating ExtnWOAlertTS date
			String strExtnWOAlertTS = getApprovedDate(aEnvironment, iExtnNoOfRetries);
			//fetch codeValue from Common Code for DEL_WO_RETRIES
			HDHandleMultiplePickNotifications commomCode = new HDHandleMultiplePickNotifications();
			Document docIngetCommonCodeList = commomCode.getInputForCommonCode("DEL_WO_RETRIES");
			Document docOutGetCommonCodeList = CommonUtil.invokeAPI(aEnvironment, "getCommonCodeList", docIngetCommonCodeList);
			if (docOutGetCommonCodeList != null){
				Element eleOutGetCommonCodeList = docOutGetCommonCodeList.getDocumentElement(); 
				Element eleOutCommonCode = XMLUtil.getChildElement(eleOutGetCommonCodeList, "CommonCode");
				iCodeValue=Integer.parseInt(eleOutCommonCode.getAttribute("CodeValue"));
			}
			// get the WorkOrderKey
			String strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");

			// populate input document for changing WO table
			Document docInmodifyWorkOrder = XMLUtil.createDocument("WorkOrder");
			Element eleInmodifyWorkOrder = docInmodifyWorkOrder.getDocumentElement();
			Element eleInmodifyWorkOrderExtn = XMLUtil.createChild(eleInmodifyWorkOrder, "Extn");
			eleInmodifyWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
			eleInmodifyWorkOrderExtn.setAttribute("ExtnWOAlertTS", strExtnWOAlertTS);

			// invoke modifyWorkOrder API
			debug("Input to modifyWorkOrder API: " + docInmodifyWorkOrder);

			docOut=CommonUtil.invokeAPI(aEnvironment, "/global/template/api/changeWorkOrderStatus.xml", "modifyWorkOrder", docInmodifyWorkOrder);
		}
		debug("updateApprovedDate method -Ends");
		return docOut;
	}
	
	/**
	 * This method determines ExtnWOAlertTS for the work order after delivery confirmation and
	 * sets it to the ExtnWOAlertTS field of the work order
	 * @param aEnvironment
	 * @param eleWorkOrder
	 * @return
	 * @throws Exception
	 */
	public String updateExtnWOAlertTSForSterlingDelConf(YFSEnvironment aEnvironment, Element eleWorkOrder) throws Exception {
		// Saves the delivery confirmation alert time on the work order and returns it. The value
		// is null when DELWO_CONFIRM_WINDOW has no entry.
		debug("updateExtnWOAlertTSForSterlingDelConf method -Starts");

		String strExtnWOAlertTS = getExtnWOAlertTSForDelConf(aEnvironment);
		
		// get the WorkOrderKey
		String strWorkOrderKey = eleWorkOrder.getAttribute("WorkOrderKey");

		// populate input document for changing WO table
		Document docInmodifyWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInmodifyWorkOrder = docInmodifyWorkOrder.getDocumentElement();
		Element eleInmodifyWorkOrderExtn = XMLUtil.createChild(eleInmodifyWorkOrder, "Extn");
		eleInmodifyWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
		eleInmodifyWorkOrderExtn.setAttribute("ExtnWOAlertTS", strExtnWOAlertTS);

		// invoke modifyWorkOrder API
		debug("Input to modifyWorkOrder API: " + docInmodifyWorkOrder);

		CommonUtil.invokeAPI(aEnvironment, "/global/template/api/changeWorkOrderStatus.xml", "modifyWorkOrder", docInmodifyWorkOrder);
		debug("updateExtnWOAlertTSForSterlingDelConf method -Ends");
		
		return strExtnWOAlertTS;
	}


	/**
	 * This method adds a custom status audit record for the work order. The old status date
	 * is taken from the last audit record with the new status, or the current date if none exists.
	 * 
	 * @param aEnvironment
	 * @param strWorkOrderKey
	 * @param strWorkOrderNo
	 * @param strOldStatus
	 * @param strNewStatus
	 * @param strTranID
	 * @param strUserId
	 * @throws Exception
	 */
	public void updateCustomStatusAudit(YFSEnvironment aEnvironment, String strWorkOrderKey, String strWorkOrderNo,String strOldStatus,
			String strNewStatus, String strTranID, String strUserId) throws Exception {

		// Writes one HDWoStatusAudit through HDCreateCustomStatusAudit. NewStatusDate is now, in
		// local time. OldStatusDate is the NewStatusDate of the first record HDGetStatusAuditList
		// returns for this key and new status, or now when there is none.
		debug("updateCustomStatusAudit method -Starts");

// Populate input to the service call
		
		Document docInStatusAudit = XMLUtil.createDocument("HDWoStatusAudit");
		Element eleInStatusAudit = docInStatusAudit.getDocumentElement();
		
		Date sysDate = new Date();

	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	    String strYFCDate = sdf.format(sysDate);
	    String dateString = strYFCDate.toString();
	    
		//Adding the call for the custom API for getting the previous status date
	    Document docIn = XMLUtil.createDocument("HDGetStatusAudit");
	    Element eleIn = docIn.getDocumentElement();
	    eleIn.setAttribute("RelatedWorkOrderKey", strWorkOrderKey);
	    eleIn.setAttribute("NewStatus", strNewStatus);
	    
	    
	    String strOldStatusDate = null;
	    Document docOutStatusAuditList = CommonUtil.invokeService(aEnvironment,
				"HDGetStatusAuditList", docIn);
	    Element eleOutStatusAuditList = docOutStatusAuditList.getDocumentElement();

		if(eleOutStatusAuditList.hasChildNodes()) {
			Element eleOutStatusAudit = XMLUtil.getChildElement(eleOutStatusAuditList, "HDWoStatusAudit");
			strOldStatusDate = eleOutStatusAudit.getAttribute("NewStatusDate");
		}

		if (null == strOldStatusDate || strOldStatusDate.length() == 0) {
			strOldStatusDate = dateString;

		}
		
		String strNewStatusDate = dateString;

		eleInStatusAudit.setAttribute("WorkOrderKey", strWorkOrderKey);
		eleInStatusAudit.setAttribute("WorkOrderNo", strWorkOrderNo);
		eleInStatusAudit.setAttribute("OldStatus", strOldStatus);
		eleInStatusAudit.setAttribute("NewStatus", strNewStatus);
		eleInStatusAudit.setAttribute("TransactionId", strTranID);
		eleInStatusAudit.setAttribute("OldStatusDate", strOldStatusDate);
		eleInStatusAudit.setAttribute("NewStatusDate", strNewStatusDate);
		// The audit user comes from the caller, not from the AuditUserId transaction object.
		eleInStatusAudit.setAttribute("AuditUserId", strUserId);
		
		CommonUtil
				.invokeService(
						aEnvironment,
						"HDCreateCustomStatusAudit",
						docInStatusAudit);
		
		debug("updateCustomStatusAudit method -Ends");
	}

	/**
	 * This method converts the loaded quantity (Loaded and IN_TRANSIT transactions) or the
	 * delivered quantity (DeliveryConfirmation transaction) of each line to the baby UOM
	 * quantity using the ExtnUOMConvQty of the order line.
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return
	 */
	public Document updateLineQtyToBaby(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{
		// Accepts a WorkOrder root or a WorkOrders root, using its first WorkOrder. Each line's
		// quantity is multiplied by ExtnUOMConvQty from the recalled order line Extn.
		debug("updateLineQtyToBaby method -Starts");
		String strRootElement = aInputDoc.getDocumentElement().getNodeName();

		Element eleWorkOrder = null;
		if (strRootElement.equals("WorkOrders")) {
			eleWorkOrder = XMLUtil.getChildElement(aInputDoc.getDocumentElement(), "WorkOrder");
		} else {
			eleWorkOrder = aInputDoc.getDocumentElement();
		}

		String strTransactionId = eleWorkOrder.getAttribute("TransactionId");
		String strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
		String strEntCode = eleWorkOrder.getAttribute("EnterpriseCode");
		String strNodeKey = eleWorkOrder.getAttribute("NodeKey");

		Document docInWOList = XMLUtil.createDocument("WorkOrder");
		Element eleInWOList = docInWOList.getDocumentElement();
		eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
		eleInWOList.setAttribute("EnterpriseCode", strEntCode);
		eleInWOList.setAttribute("NodeKey", strNodeKey);

		// The recall runs before the transaction check, so it is made even for ids that are
		// returned unchanged.
		Document docOutWORecall =	CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", docInWOList);
		
		debug("Checking for the Transaction id is IN_TRANSIT= IN_TRANSIT.7001.ex ::::::::::::::::::::" + XMLUtil.getXMLString(docOutWORecall));
		
		// Only Loaded, IN_TRANSIT.7001.ex and DeliveryConfirmation convert quantities. Any other
		// id, or none, returns the input unchanged.
		if (null == strTransactionId ||
				(!"Loaded".equals(strTransactionId) && 
						! "DeliveryConfirmation".equals(strTransactionId) 
						&& ! "IN_TRANSIT.7001.ex".equals(strTransactionId))) {
			debug("updateLineQtyToBaby method -Ends");
			return aInputDoc;
		}

		NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery");
		int iWOCount = nlWOProdDelList.getLength();

		Element eleProdDel;
		for (int i = 0; i < iWOCount; i++) {
			eleProdDel = (Element) nlWOProdDelList.item(i);
			String strLineNo = eleProdDel.getAttribute("LineNo");			
			// Find the matching line in the recalled work order
			Element eleOutProdDelWO = (Element) XPathUtil.getNodeUsingCachedXPath(docOutWORecall, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo = '"+strLineNo+"']");

			if (null != eleOutProdDelWO) {
				Element eleOutOrderLine = XMLUtil.getChildElement(eleOutProdDelWO, "OrderLine");
				Element eleOutOrderLineExtn = XMLUtil.getChildElement(eleOutOrderLine, "Extn");
				// Requires ExtnUOMConvQty on the recalled order line Extn. A line with no recalled
				// match is left as it is.
				double dblExtnUOMConvQty = Double.valueOf(eleOutOrderLineExtn.getAttribute("ExtnUOMConvQty"));
				
				debug("Checking for the Transaction id is IN_TRANSIT= IN_TRANSIT.7001.ex ::::::::::::::::::::");
				
				//ExtnLoadedQty
				if("Loaded".equals(strTransactionId) || "IN_TRANSIT.7001.ex".equals(strTransactionId)) {
					Element eleProdDelExtn = XMLUtil.getChildElement(eleProdDel, "Extn");
					double dblExtnLoadedQty = Double.valueOf(eleProdDelExtn.getAttribute("ExtnLoadedQty"));

					// Convert to the baby quantity and round to two decimals
					if (dblExtnUOMConvQty > 0 && dblExtnUOMConvQty != 1) {
						//keep the original loaded quantity in the transaction
						aEnvironment.setTxnObject("MAMA_QTY", String.valueOf(dblExtnLoadedQty));
						// Example: loaded 3 at conversion 2.5 gives 7.5, and 0.333 × 3 = 0.999
						// rounds to 1.0. A conversion of 0, below 0 or exactly 1 leaves the value,
						// but it is rewritten as a double, so 3 becomes 3.0.
						dblExtnLoadedQty = dblExtnLoadedQty * dblExtnUOMConvQty;						
						dblExtnLoadedQty = Math.round(dblExtnLoadedQty * 100d) / 100d;    		
					}
					eleProdDelExtn.setAttribute("ExtnLoadedQty", String.valueOf(dblExtnLoadedQty));
				}
				else if("DeliveryConfirmation".equals(strTransactionId)) {
					//QuantityDelivered
					
					double dblQuantityDelivered = Double.valueOf(eleProdDel.getAttribute("QuantityDelivered"));

					// Convert to the baby quantity and round to two decimals
					if (dblExtnUOMConvQty > 0 && dblExtnUOMConvQty != 1) {
						//keep the original delivered quantity in the transaction
						aEnvironment.setTxnObject("MAMA_QTY", String.valueOf(dblQuantityDelivered));
						// Delivered quantities are converted and rounded the same way, and
						// MAMA_QTY keeps the value before conversion.
						dblQuantityDelivered = dblQuantityDelivered * dblExtnUOMConvQty;
						dblQuantityDelivered = Math.round(dblQuantityDelivered * 100d) / 100d;    		
					}
					eleProdDel.setAttribute("QuantityDelivered", String.valueOf(dblQuantityDelivered));
				}
			}
		}
		debug("updateLineQtyToBaby method -Ends");
		return aInputDoc;
	}

/**
 * 
 *  This method determines ExtnWOAlertTS for the work order after the delivery confirmation
 *  time frame. The time frame in minutes is defined in common code.
 *  
 * @param aEnvironment
 * @return
 * @throws Exception
 */
	public String getExtnWOAlertTSForDelConf(YFSEnvironment aEnvironment) throws Exception {
		// The alert time is now plus DELWO_CONFIRM_WINDOW minutes: 30 gives now + 1800 s. It is
		// null when no CommonCode is returned, and the value must be an integer.
		debug("getExtnWOAlertTSForDelConf method -Starts");
		
		HDHandleMultiplePickNotifications commomCode = new HDHandleMultiplePickNotifications();
		Document docIngetCommonCodeList = commomCode.getInputForCommonCode("DELWO_CONFIRM_WINDOW");
		Document docOutGetCommonCodeList = CommonUtil.invokeAPI(aEnvironment, "getCommonCodeList", docIngetCommonCodeList);
		
		Element eleOutGetCommonCodeList = docOutGetCommonCodeList.getDocumentElement(); 
		
		Date dtExtnWOAlertTS = null;

		String strExtnWOAlertTS = null;
		
		if (null != eleOutGetCommonCodeList && null != XMLUtil.getChildElement(eleOutGetCommonCodeList, "CommonCode")){
			
			Element eleOutCommonCode = XMLUtil.getChildElement(eleOutGetCommonCodeList, "CommonCode");
			
			Integer iCodeValue=Integer.parseInt(eleOutCommonCode.getAttribute("CodeValue"));
			
			if(null!=iCodeValue){
				
				Integer iIntervalInSeconds = iCodeValue * 60;
				
				Date sysDate = new Date();

			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

			    String strYFCDate = sdf.format(sysDate);
			    String dateString = strYFCDate.toString();

			    Date dtSysDate = YFCDate.getYFCDate(dateString);
			    
				dtExtnWOAlertTS = CommonUtil.addToDate(dtSysDate, Calendar.SECOND, iIntervalInSeconds);
				strExtnWOAlertTS = sdf.format(dtExtnWOAlertTS);
			}
		}
		
		debug("getExtnWOAlertTSForDelConf method -Ends");
		return strExtnWOAlertTS;
	}

	
	/**
	 * This method sets the Extn field ExtnTracsMonitorTrigger of the work order to Y.
	 * @param aEnvironment
	 * @param strSterlingWOKey
	 * @return
	 * @throws Exception
	 */
	private Document updateFlagForCustomWO(YFSEnvironment aEnvironment,
			String strSterlingWOKey) throws Exception {
		// Saves ExtnTracsMonitorTrigger=Y on the given work order key and returns the output with
		// the changeWorkOrderStatus template.
		debug("updateFlagForCustomWO method -Starts");
		Document docInmodifyWorkOrder = XMLUtil
				.createDocument("WorkOrder");
		Element eleInmodifyWorkOrder = docInmodifyWorkOrder
				.getDocumentElement();
		Element eleInmodifyWorkOrderExtn = XMLUtil.createChild(
				eleInmodifyWorkOrder, "Extn");
		eleInmodifyWorkOrder.setAttribute("WorkOrderKey",
				strSterlingWOKey);

		eleInmodifyWorkOrderExtn.setAttribute("ExtnTracsMonitorTrigger",
				"Y");

		// invoke modifyWorkOrder API
		debug("Input to modifyWorkOrder API: " + docInmodifyWorkOrder);

		Document docOut = CommonUtil.invokeAPI(aEnvironment,"/global/template/api/changeWorkOrderStatus.xml","modifyWorkOrder", docInmodifyWorkOrder);
		debug("updateFlagForCustomWO method -Ends");
		return docOut;
	}
	
	public Document updateWOStatus(YFSEnvironment aEnvironment,
			String strWorkOrderKey, String strworkOrderSchTranId,
			String strworkOrderSchDropStatus) throws Exception {

		// Moves the work order to the given base drop status with the given transaction, ignoring
		// transaction dependencies. The audit user comes from the AuditUserId transaction object
		// when set.
		debug("updateWOStatus method -Starts");
		Document docInStatus = XMLUtil.createDocument("WorkOrder");
		Element eleInStatus = docInStatus.getDocumentElement();
		
		Element WorkOrderStatusAudit = XMLUtil.createChild(eleInStatus, "WorkOrderStatusAudit");
		
		
		String AuditUserId = (String) aEnvironment.getTxnObject("AuditUserId");
		
		if(! YFCCommon.isStringVoid(AuditUserId)) {
			WorkOrderStatusAudit.setAttribute("AuditUserId", AuditUserId);			
		}

		eleInStatus.setAttribute("WorkOrderKey", strWorkOrderKey);
		eleInStatus.setAttribute("TransactionId",
				strworkOrderSchTranId);
		eleInStatus.setAttribute("BaseDropStatus",
				strworkOrderSchDropStatus);
		eleInStatus.setAttribute("IgnoreTransactionDependencies", "Y");
		Document docOut = CommonUtil.invokeAPI(aEnvironment,
				"/global/template/api/changeWorkOrderStatus.xml",
				"changeWorkOrderStatus", docInStatus);
		debug("updateWOStatus method -Ends");
		return docOut;

	}
	
	public void raiseDeliveryAttemptedAlert(YFSEnvironment env
			, Element customWorkOrderEle) throws Exception{
		
		// Raises a DELIVERY_ATTEMPTED work list in HD_DS_WORK_LIST_QUEUE for a custom entry.
		// OrderHeaderKey comes from its first line and is empty when it has none.
		debug("raiseDeliveryAttemptedAlert method -Starts");
		String relatedWorkOrderKey = customWorkOrderEle.getAttribute("RelatedWorkOrderKey");
		String relatedWorkOrderNo = customWorkOrderEle.getAttribute("RelatedWorkOrderNo");
		String parentWorkOrderKey = customWorkOrderEle.getAttribute("SterlingWOKey");
		String orderHeaderKey = "";
		Element relatedWoProdDel = (Element)customWorkOrderEle.getElementsByTagName("HDRelatedWoProdDel").item(0);
		if(null != relatedWoProdDel){
			orderHeaderKey = relatedWoProdDel.getAttribute("OrderHeaderKey");
		}
		Document inputDoc = XMLUtil.createDocument("WorkOrder");
		Element workOrder = inputDoc.getDocumentElement();
		workOrder.setAttribute("WorkOrderNo", relatedWorkOrderNo);
		workOrder.setAttribute("RelatedWorkOrderKey", relatedWorkOrderKey);
		workOrder.setAttribute("OrderHeaderKey", orderHeaderKey);
		workOrder.setAttribute("WorkOrderKey", parentWorkOrderKey);
		workOrder.setAttribute("CustomWorkOrder", "Y");
		workOrder.setAttribute("ExceptionType", "DELIVERY_ATTEMPTED");
		workOrder.setAttribute("QueueId", "HD_DS_WORK_LIST_QUEUE");

		HDDeliveryWorkOrderPublishWorkList instance = new HDDeliveryWorkOrderPublishWorkList();
		instance.createWorkList(env, inputDoc);
		debug("raiseDeliveryAttemptedAlert method -Ends");
	}
	
	/**
	 * This method stores the signature from the input through the HDCreateDeliverySignature service,
	 * keyed by RelatedWorkOrderKey for custom work orders and by WorkOrderKey otherwise.
	 * @param env
	 * @param strWorkOrderKey
	 * @param strSignatureBlob
	 * @param isCustomWO
	 * @throws Exception
	 */
	public void updateSigClob(YFSEnvironment env, String strWorkOrderKey, String strSignatureBlob, Boolean isCustomWO) throws Exception
	{
		debug("#####Inside updateSigClob Method");

		// Creating the docInput to invoke the Service HDCreateDeliverySignature in order to update the SignatureBlob 
		Document delSigInputDoc = XMLUtil.createDocument(HDConstants.HD_DELIVERY_SIGNATURE);
		Element eleSigInputEle = delSigInputDoc.getDocumentElement();
		eleSigInputEle.setAttribute("SignatureBlob", strSignatureBlob);
		if (isCustomWO) {
			eleSigInputEle.setAttribute("RelatedWorkOrderKey", strWorkOrderKey);
		} else {
			eleSigInputEle.setAttribute("WorkOrderKey", strWorkOrderKey);
		}

		debug("#####Input XML to HDCreateDeliverySignature : "+XMLUtil.getXMLString(delSigInputDoc));
		// Invoking the service to update the table
		Document docOut = CommonUtil.invokeService(env,"HDCreateDeliverySignature", delSigInputDoc);
		debug("#####Output XML from HDCreateDeliverySignature : "+XMLUtil.getXMLString(docOut));

		debug(" updateSigClob Method ends");

	}//End of the method updateSigClob

	/**
	 * This method checks whether the current status is allowed for the given
	 * DMS pipeline transaction
	 * 
	 * @param transactionID
	 * @param currentStatus
	 * @return
	 */
	public boolean customDMSPipiline(String transactionID, String currentStatus)
			throws Exception {
		// Maps each DMS pipeline transaction to the statuses it may start from.
		// SUBMITTED_AND_APPROVED accepts 1100, 1100.400, 1100.425 or 1100.450, READY_FOR_LOAD
		// accepts .10, LOADING accepts .10 and .25, and DMS_LOADED accepts .10, .25 and .50. For
		// example, LOADING from 1100.500.50 is refused. An unknown transaction returns false.
		boolean response = false;

		Map<String, List<String>> dmshm = new HashMap<String, List<String>>();

		List<String> subApprTranID = new ArrayList<String>();
		subApprTranID.add("1100");
		subApprTranID.add("1100.400");
		subApprTranID.add("1100.425");
		subApprTranID.add("1100.450");
		
		List<String> redy4LoadTranID = new ArrayList<String>();
		redy4LoadTranID.add("1100.500.10");

		List<String> loadingTranID = new ArrayList<String>();
		loadingTranID.add("1100.500.10");
		loadingTranID.add("1100.500.25");

		List<String> dmsLoadedTranID = new ArrayList<String>();
		dmsLoadedTranID.add("1100.500.10");
		dmsLoadedTranID.add("1100.500.25");
		dmsLoadedTranID.add("1100.500.50");

		dmshm.put("SUBMITTED_AND_APPROVED.7001.ex", subApprTranID);
		dmshm.put("READY_FOR_LOAD.7001.ex", redy4LoadTranID);
		dmshm.put("LOADING.7001.ex", loadingTranID);
		dmshm.put("DMS_LOADED.7001.ex", dmsLoadedTranID);
		List<String> values = dmshm.get(transactionID);

		if (values != null && values.contains(currentStatus)) {
			response = true;
		}

		return response;
	}
	
	public void notValidPickupStatus(String strTranId, String strStatus, String strWorkOrderNo ) throws Exception {
		// Always throws EXTN_20054 naming the transaction and work order number. The current
		// status is not part of the message.
		YFSException y = new YFSException();
		y.setErrorCode("EXTN_20054");
		StringBuffer sbErrorDescSb = new StringBuffer();
		sbErrorDescSb.append(
				"Not valid pick up status for Transaction id = " + strTranId + "For WorkOrder No = "+ strWorkOrderNo);
		y.setErrorDescription(sbErrorDescSb.toString());
		YFCException ee = new YFCException(y);
		throw new YFSException(ee.getXMLErrorBuf());
	}
	
	private void debug(String aMsg) {
		// Writes only when debug was enabled at class load.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

	
	public void updateMainWO(YFSEnvironment aEnvironment, Document docInWOModify) throws Exception{
		// Any non-null TRN_OBJ_SKIP_RP_CALL suppresses the DMS call below.
		boolean bolSkipRPCall = false;
		if(null != aEnvironment.getTxnObject("TRN_OBJ_SKIP_RP_CALL")){
			bolSkipRPCall = true;
		}
		
		// An ADDRESS_UPDATE is saved with modifyWorkOrder
		Element eleWorkOrder = docInWOModify.getDocumentElement();
		String strTranID = eleWorkOrder.getAttribute("TransactionId");
		String strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");

		// Only ADDRESS_UPDATE, in any case, is saved. DMS is then called for the work order number
		// whatever the transaction id, unless skipped.
		if(strTranID.equalsIgnoreCase("ADDRESS_UPDATE")){
			CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInWOModify);
		}
		
		HDProcessCOMInitiatedSplit dmsRequest = new HDProcessCOMInitiatedSplit();
		if(!bolSkipRPCall){
			dmsRequest.callDMSSystem(aEnvironment,strWorkOrderNo);	
		}
	}
}
