/*
 * Moves a work order and its sales order to DMS dispatch through a sequence of Sterling service
 * and API calls that share one environment. First it recalls the work order and the order. It then
 * sends an order modify for each hold lock, flags the delivery lines for DMS and modifies the work
 * order, then writes the pipeline key and owner indicator with SQL. Unless the recalled status is
 * 1100, it finally moves the work order's status, either through a capacity-reservation web
 * service call or straight to the rejected drop status. Any exception is logged through a failure
 * service and rethrown as a YFSException with code EXTN_30001.
 */
package com.lanladex.sterling.orderconversion.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDProcessOrderConversion extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDProcessOrderConversion.class);

	/**
	 * Read once when the class loads, so later changes to the logger level do not change what
	 * debug() writes.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/***
	 * Moves the Work Order to DMS dispatch and changes its status.
	 * 
	 * @param aEnvironment
	 * @param workOrderDetailDoc
	 * @return
	 * @throws Exception
	 */
	public Document processOrderConversion(YFSEnvironment aEnvironment,
			Document workOrderDetailDoc) throws Exception {
		debug("In processOrderConversion :: HDProcessOrderConversion");
		debug("Input XML :: " + XMLUtil.getXMLString(workOrderDetailDoc));
		Element eleWorkOrderDetail = workOrderDetailDoc.getDocumentElement();
		// The statement prepared from this connection is closed in the finally block; the
		// connection itself is not closed in this method.
		Connection conn = CommonUtil.getDBConnection(aEnvironment);
		ResultSet rs = null;
		PreparedStatement stmt = null;

		boolean isAppDateAfterCurrentDate = false;

		// The input document is only read; these five attributes carry everything the later calls
		// need.
		String strWorkOrderKey = eleWorkOrderDetail
				.getAttribute("WorkOrderKey");
		String strWorkOrderNo = eleWorkOrderDetail
				.getAttribute("WorkOrderNo");
		String strOrderHeaderKey = eleWorkOrderDetail.getAttribute("OrderHeaderKey");
		String strExtnHostOrderRef = eleWorkOrderDetail.getAttribute("ExtnHostOrderReference");
		String strNodeKey = eleWorkOrderDetail.getAttribute("NodeKey");

		try {

			// HDRecallWorkOrder
			Document workOrderRecallInputDoc = XMLUtil.createDocument("WorkOrder");
			Element eleWorkOrderRecallInput = workOrderRecallInputDoc.getDocumentElement();
			eleWorkOrderRecallInput.setAttribute("WorkOrderNo", strWorkOrderNo);

			// The status recalled here decides two later branches: the work order modify and
			// whether any status change is made at the end.
			Document workOrderRecallOutputDoc = CommonUtil.invokeService(aEnvironment,"HDRecallWorkOrder", workOrderRecallInputDoc);
			String strWorkOrderStatus = workOrderRecallOutputDoc.getDocumentElement().getAttribute("Status");
			Document orderRecallInputDoc = XMLUtil.createDocument("Order");
			Element eleOrderRecallInput = orderRecallInputDoc.getDocumentElement();

			// Recalls the orders matching the host order reference, with ExtnPutOrderOnLock set to
			// N and at most 100 records; its output feeds both the hold loop and the order line
			// loop.
			eleOrderRecallInput.setAttribute("EnterpriseCode", "HDUS");
			eleOrderRecallInput.setAttribute("DocumentType", "0001");
			eleOrderRecallInput.setAttribute("MaximumRecords","100");

			// Set Extn
			Element eleExtnOrderRecallInput = XMLUtil.createChild(
					eleOrderRecallInput, "Extn");
			eleExtnOrderRecallInput.setAttribute("ExtnHostOrderReference",
					strExtnHostOrderRef);
			eleExtnOrderRecallInput.setAttribute("ExtnPutOrderOnLock", "N");

			// HDRecall
			Document orderRecallOutputDoc = CommonUtil.invokeService(
					aEnvironment, "HDRecall", orderRecallInputDoc);

			// Send an order modify for every hold that carries a lock id
			NodeList nodeListOrderHoldType = XPathUtil.getNodeList(
					orderRecallOutputDoc,
					"OrderList/Order/OrderHoldTypes/OrderHoldType");
			// Walks the holds of every order in the recall output, not only one order, and sends
			// one synchronous transaction per qualifying hold.
			for (int i = 0; i < nodeListOrderHoldType.getLength(); i++) {
				Element eleOrderHoldType = (Element) nodeListOrderHoldType
						.item(i);
				Element eleOrderHoldTypeExtn = XMLUtil.getChildElement(
						eleOrderHoldType, "Extn");
				String strExtnLockID = eleOrderHoldTypeExtn
						.getAttribute("ExtnLockID");

				debug("strExtnLockID :: " + strExtnLockID);

				// Holds with an empty lock id are skipped, so an order with no locked holds sends
				// no ORDER_MODIFY.
				if (strExtnLockID != null && !strExtnLockID.isEmpty()) {
					// Order Modify
					Document ordersModifyInputDoc = XMLUtil
							.createDocument("Orders");
					Element eleOrdersModifyInput = ordersModifyInputDoc
							.getDocumentElement();

					Element eleExtnOrdersModifyInput = XMLUtil.createChild(
							eleOrdersModifyInput, "Extn");
					eleExtnOrdersModifyInput.setAttribute("ExtnLockID",
							strExtnLockID);

					Element eleOrderModifyInput = XMLUtil.createChild(
							eleOrdersModifyInput, "Order");
					eleOrderModifyInput.setAttribute("EnterpriseCode",
							"HDUS");
					eleOrderModifyInput.setAttribute("DocumentType",
							"0001");

					Element eleExtnOrderModifyInput = XMLUtil.createChild(
							eleOrderModifyInput, "Extn");
					eleExtnOrderModifyInput.setAttribute(
							"ExtnDerivedTransactionType",
							"ORDER_MODIFY");
					eleExtnOrderModifyInput.setAttribute(
							"ExtnHostOrderReference",
							strExtnHostOrderRef);

					// An empty OrderLines element is added, so the modify request names no lines.
					XMLUtil.createChild(eleOrderModifyInput,
							"OrderLines");

					debug("Input to HDProcessSVSTransactionSync :: "
							+ XMLUtil.getXMLString(ordersModifyInputDoc));

					CommonUtil
							.invokeService(aEnvironment,
									"HDProcessSVSTransactionSync",
									ordersModifyInputDoc);
				}
			}

			Document changeOrderDoc = XMLUtil.createDocument("Order");
			Element eleChangeOrder = changeOrderDoc.getDocumentElement();
			eleChangeOrder.setAttribute("OrderHeaderKey",
					strOrderHeaderKey);

			Element eleChangeOrderOrderLines = XMLUtil.createChild(
					eleChangeOrder, "OrderLines");
			// Lines from every recalled order are gathered into a single changeOrder request that
			// targets the OrderHeaderKey from the input.
			NodeList dsOrderLineList = XPathUtil
					.getNodeListUsingCachedXPath(orderRecallOutputDoc,
							"OrderList/Order/OrderLines/OrderLine");

			int dsOrderLineListSize = dsOrderLineList.getLength();
			for (int count = 0; count < dsOrderLineListSize; count++) {
				Element inputOrderLineEle = (Element) dsOrderLineList
						.item(count);
				String lineType = inputOrderLineEle.getAttribute("LineType");
				String strItemGroupCode = inputOrderLineEle
						.getAttribute("ItemGroupCode");

				// Only lines with LineType DL and ItemGroupCode DS are converted; both checks
				// ignore case.
				if ("DL".equalsIgnoreCase(lineType)
						&& "DS"
								.equalsIgnoreCase(strItemGroupCode)) {
					Element eleChangeOrderOrderLine = XMLUtil.createChild(
							eleChangeOrderOrderLines, "OrderLine");
					eleChangeOrderOrderLine.setAttribute(
							"OrderLineKey",
							inputOrderLineEle
									.getAttribute("OrderLineKey"));
					Element eleExtnChangeOrderOrderLine = XMLUtil.createChild(
							eleChangeOrderOrderLine, "Extn");

					Element extnInputOrderLineEle = XMLUtil.getChildElement(
							inputOrderLineEle, "Extn");

					// A matching line that has no Extn is still sent, with an empty Extn, so
					// changeOrder receives only its OrderLineKey.
					if (extnInputOrderLineEle != null) {
						eleExtnChangeOrderOrderLine.setAttribute(
								"ExtnDeliveryTimeSlotType",
								"All Day");
						eleExtnChangeOrderOrderLine.setAttribute(
								"ExtnDispatchSystemOwnerInd",
								"DMS");
						eleExtnChangeOrderOrderLine.setAttribute(
								"ExtnHostOrderLineReference",
								extnInputOrderLineEle
										.getAttribute("ExtnHostOrderLineReference"));
					}
				}
			}

			// changeOrder is called only when at least one line qualified; otherwise the request
			// would carry no lines.
			if (eleChangeOrderOrderLines.hasChildNodes()) {
				debug("Input to ChangeOrder API :: "
						+ XMLUtil.getXMLString(changeOrderDoc));

				CommonUtil
						.invokeAPI(aEnvironment, "changeOrder", changeOrderDoc);
			}

			// For status 1100, the modify sets only the DMS owner indicator; appointments are left
			// alone and the final status step is skipped.
			if ("1100".equals(strWorkOrderStatus)) {
				Document modifyWorkOrderDoc = XMLUtil
						.createDocument("WorkOrder");
				Element eleModifyWorkOrder = modifyWorkOrderDoc
						.getDocumentElement();
				eleModifyWorkOrder.setAttribute("WorkOrderKey",
						strWorkOrderKey);

				Element eleExtnModifyWorkOrder = XMLUtil.createChild(
						eleModifyWorkOrder, "Extn");
				eleExtnModifyWorkOrder.setAttribute(
						"ExtnDispatchSystemOwnerInd",
						"DMS");

				debug("Input to modifyWorkOrder API :: "
						+ XMLUtil.getXMLString(modifyWorkOrderDoc));

				CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",
						modifyWorkOrderDoc);

			} else {

				Document modifyWorkOrderDoc = XMLUtil
						.createDocument("WorkOrder");
				Element eleModifyWorkOrder = modifyWorkOrderDoc
						.getDocumentElement();
				eleModifyWorkOrder.setAttribute("WorkOrderKey",
						strWorkOrderKey);

				Element eleExtnModifyWorkOrder = XMLUtil.createChild(
						eleModifyWorkOrder, "Extn");
				eleExtnModifyWorkOrder.setAttribute(
						"ExtnDispatchSystemOwnerInd",
						"DMS");

				// Populate the appointments from the recalled work order
				Element eleWorkOrderAppts = (Element) XPathUtil.getXpathNode(
						workOrderRecallOutputDoc,
						"WorkOrder/WorkOrderAppointments");
				Element eleWorkOrderAppt = XMLUtil.getChildElement(
						eleWorkOrderAppts, "WorkOrderAppointment");
				Element eleWorkOrderApptExtn = XMLUtil.getChildElement(
						eleWorkOrderAppt, "Extn");

				String strExtnSlotId = eleWorkOrderApptExtn
						.getAttribute("ExtnSlotID");
				String strPromisedApptStartDate = eleWorkOrderAppt
						.getAttribute("PromisedApptStartDate");
				String strPromisedApptEndDate = eleWorkOrderAppt
						.getAttribute("PromisedApptEndDate");

				// Keeps only the date part before "T". For a start value of the form
				// dateT09:30:00, only the date remains, and the slot time is added below.
				String promiseApptStartDate = strPromisedApptStartDate
						.split("T")[0];
				String promiseApptEndDate = strPromisedApptEndDate.split("T")[0];

				// The check uses the full start value. Its result is also used at the end to
				// choose between requesting a reservation and rejecting at once.
				isAppDateAfterCurrentDate = CommonUtil
						.isDateAfterCurrentDate(strPromisedApptStartDate);

				if (isAppDateAfterCurrentDate) {

					// AM gives 06:00–10:00, PM gives 14:00–18:00 and NP gives 06:00–18:00. Any
					// other slot id leaves both attributes set to the bare date parts.
					if ("AM".equalsIgnoreCase(strExtnSlotId)) {
						promiseApptStartDate = promiseApptStartDate + "T"
								+ "06:00:00";
						promiseApptEndDate = promiseApptEndDate + "T"
								+ "10:00:00";
					} else if ("PM"
							.equalsIgnoreCase(strExtnSlotId)) {
						promiseApptStartDate = promiseApptStartDate + "T"
								+ "14:00:00";
						promiseApptEndDate = promiseApptEndDate + "T"
								+ "18:00:00";
					} else if ("NP"
							.equalsIgnoreCase(strExtnSlotId)) {
						promiseApptStartDate = promiseApptStartDate + "T"
								+ "06:00:00";
						promiseApptEndDate = promiseApptEndDate + "T"
								+ "18:00:00";
					}

					eleWorkOrderAppt.setAttribute(
							"PromisedApptStartDate",
							promiseApptStartDate);
					eleWorkOrderAppt.setAttribute(
							"PromisedApptEndDate",
							promiseApptEndDate);
					eleWorkOrderAppt.setAttribute("ResourcePoolId",
							"RP_DS_DMS");

					// The appointments are copied into the modify request only for a future
					// appointment; otherwise the request carries just the DMS owner indicator.
					XMLUtil.importElement(eleModifyWorkOrder,
							eleWorkOrderAppts);
				}

				debug("Input to modifyWorkOrder API :: "
						+ XMLUtil.getXMLString(modifyWorkOrderDoc));

				CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",
						modifyWorkOrderDoc);
			}

			// The pipeline key and owner indicator are written directly to the table after the API
			// calls. Only the work order key is bound as a parameter; the other values are
			// literals in the SQL.
			String updateQueryString = "UPDATE YFS_WORK_ORDER SET PIPELINE_KEY = "
					+ "'20131124003521970592', "
					+ "EXTN_DISPATCH_SYS_OWNER_IND"
					+ "='"
					+ "DMS"
					+ "' WHERE WORK_ORDER_KEY = ?";

			debug("Query to update pipelineKey :: " + updateQueryString);

			stmt = conn.prepareStatement(updateQueryString);
			stmt.setString(1, strWorkOrderKey);
			stmt.executeUpdate();

			// Both status paths below apply only when the recalled status was not 1100.
			if (!"1100".equals(strWorkOrderStatus)) {
				if(isAppDateAfterCurrentDate){
					
					boolean isRourePlannerCallSuccess=false;
					// Builds a multiApi request that wraps one changeWorkOrderStatus. Its
					// TransactionId and BaseDropStatus are filled in later, once the reservation
					// result is known.
					Document docInMultiAPI=XMLUtil.createDocument("MultiApi");
					Element eleInMultiAPI=docInMultiAPI.getDocumentElement();
					Element eleAPI=XMLUtil.createChild(eleInMultiAPI, "API");
					eleAPI.setAttribute("Name", "changeWorkOrderStatus");
					Element eleAPIInput=XMLUtil.createChild(eleAPI, "Input");
					Element eleWOUpdate=XMLUtil.createChild(eleAPIInput, "WorkOrder");
					eleWOUpdate.setAttribute("WorkOrderKey", strWorkOrderKey);
					
					Document inDocUpdateDelWorkOrder = XMLUtil.createDocument("WorkOrder");
					Element inEleUpdateDelWorkOrder = inDocUpdateDelWorkOrder.getDocumentElement();
					Element inEleWOExtn = XMLUtil.createChild(inEleUpdateDelWorkOrder, "Extn");
					
					Document inDocRecallWorkOrder = XMLUtil.createDocument("WorkOrder");
					Element inEleRecallWorkOrder = inDocRecallWorkOrder.getDocumentElement();
					inEleRecallWorkOrder.setAttribute("WorkOrderNo", strWorkOrderNo);
					
					// The work order is recalled a second time, after the modifies and the SQL
					// update above, and this later copy is what gets sent for the reservation.
					Document outDocRecallWO=CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", inDocRecallWorkOrder);
					
					debug("Output from HDRecallWorkOrder - outDocRecallWO : " + XMLUtil.getXMLString(outDocRecallWO));
					
					Document outDocRecallWorkOrders = XMLUtil.createDocument("WorkOrders");
					// new DeliveryCapacityReservationID from the DB sequence
					long seqNo = ((YCPContext) aEnvironment).getNextDBSeqNo("SEQ_HD_CAP_RES_ID");				
					Element outDocRecallWOExtnElement = XMLUtil.getChildElement(outDocRecallWO.getDocumentElement(), "Extn");
					outDocRecallWOExtnElement.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
					
					inEleWOExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
					inEleUpdateDelWorkOrder.setAttribute("WorkOrderNo", strWorkOrderNo);
					inEleUpdateDelWorkOrder.setAttribute("WorkOrderKey", strWorkOrderKey);
					
					debug("Input to modifyWO - outDocRecallWO : " + XMLUtil.getXMLString(inDocUpdateDelWorkOrder));
					
					String url = YFSSystem.getProperty("HD.STERLING.DMS_CREATE_GET_CAPACITY_RESERVATION.WEBSERVICE.URL");						
					
					// With no configured URL, nothing else happens here: no reservation, no
					// modifyWorkOrder and no status change.
					if(url!=null){
						if (outDocRecallWO != null) {
							XMLUtil.importElement(outDocRecallWorkOrders.getDocumentElement(), outDocRecallWO.getDocumentElement());							
							
							// The recalled WorkOrder is wrapped in a WorkOrders element whose
							// Action and Url attributes tell HDInvokeRestWebservice what to call.
							outDocRecallWorkOrders.getDocumentElement().setAttribute("Action", "CREATE");
							outDocRecallWorkOrders.getDocumentElement().setAttribute("Url", url);
							
							// These two transaction objects are set on the environment before the
							// web service call.
							aEnvironment.setTxnObject("HandleRPDownWOModify","Y");
							aEnvironment.setTxnObject("ReadTimeOutFromEnv", "Y");
							
							Document capacityReservationOutputDocument=CommonUtil.invokeService(aEnvironment,"HDInvokeRestWebservice",outDocRecallWorkOrders);
							
							if (capacityReservationOutputDocument != null) {
								Element capacityReservationResponseElement =capacityReservationOutputDocument.getDocumentElement();
								if (capacityReservationResponseElement != null) {
									String reservationStatus = capacityReservationResponseElement.getAttribute("ReservationStatus");
									// The flag becomes true only when ReservationStatus equals
									// SUCCESS, ignoring case. A null response, a null root
									// element, a missing attribute or any other value leaves it
									// false.
									if (reservationStatus != null&&!"".equals(reservationStatus)&& reservationStatus.equalsIgnoreCase("SUCCESS")) {										
										isRourePlannerCallSuccess=true;
										
									} else {										
										isRourePlannerCallSuccess=false;
									}
								}
							}
						}
						
						debug("Value of boolean isRourePlannerCallSuccess :"+isRourePlannerCallSuccess);
						// Both branches save the new reservation id with modifyWorkOrder. They
						// differ only in the transaction and drop status: 1100.500.10 on success,
						// 1100.450 on rejection.
						if(isRourePlannerCallSuccess){
							CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",inDocUpdateDelWorkOrder);
							eleWOUpdate.setAttribute("TransactionId", "SUBMITTED_AND_APPROVED.7001.ex");
							eleWOUpdate.setAttribute("BaseDropStatus", "1100.500.10");
						}else{
							CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",inDocUpdateDelWorkOrder);
							eleWOUpdate.setAttribute("TransactionId", "DISPATCH_REJECTED.7001.ex");
							eleWOUpdate.setAttribute("BaseDropStatus", "1100.450");
						}
						
						debug("Input to ChangeWorkOrderStatus :: "
								+ XMLUtil.getXMLString(docInMultiAPI));
						// eleWOUpdate belongs to docInMultiAPI, so the attributes set just above
						// are what this call applies.
						CommonUtil.invokeAPI(aEnvironment, "multiApi",docInMultiAPI);
					}		
				}else{
					Document changeWorkOrderStatusDoc = XMLUtil.createDocument("WorkOrder");
					Element eleChangeWorkOrderStatus = changeWorkOrderStatusDoc.getDocumentElement();
					eleChangeWorkOrderStatus.setAttribute("WorkOrderNo", strWorkOrderNo);
					eleChangeWorkOrderStatus.setAttribute("NodeKey", strNodeKey);
					eleChangeWorkOrderStatus.setAttribute("EnterpriseCode", "HDUS");
					eleChangeWorkOrderStatus.setAttribute("TransactionId", "DISPATCH_REJECTED.7001.ex");
					eleChangeWorkOrderStatus.setAttribute("BaseDropStatus", "1100.450");

					debug("Input to ChangeWorkOrderStatus :: " + XMLUtil.getXMLString(changeWorkOrderStatusDoc));
					CommonUtil.invokeAPI(aEnvironment, "changeWorkOrderStatus", changeWorkOrderStatusDoc);
				}				
			}
		} catch (Exception e) {
			CommonUtil.invokeService(aEnvironment,
					"HDLogOrderConversionFailure", workOrderDetailDoc);

			debug("Error Occurred while processing WorkOrderNo :: "
					+ strWorkOrderNo
					+ "     "
					+ "ExtnHostOrderReference :: "
					+ strExtnHostOrderRef);

			if (workOrderDetailDoc != null) {
				debug(" WorkOrderDetails :: "
						+ XMLUtil.getXMLString(workOrderDetailDoc));
			}

			YFSException yfsException = new YFSException();
			yfsException.setErrorCode("EXTN_30001");
			yfsException
					.setErrorDescription("Error Occurred while processing WorkOrder :: "
							+ strWorkOrderNo
							+ " ExtnHostOrderReference :: "
							+ strExtnHostOrderRef);
			throw (yfsException);

		} finally {
			// The nested finally makes sure the statement is closed even if closing the result set
			// fails.
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				try {
					if (stmt != null)
						stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		debug("Out processOrderConversion :: HDProcessOrderConversion");
		// Returns the input document unchanged; callers get no results from the calls made above.
		return workOrderDetailDoc;
	}

	/**
	 * Logs the message when debug is enabled.
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {

		// Uses the flag cached at class load rather than asking the logger again on each call.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}

	}

	
}
