package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class sends fly-by work orders to the DMS capacity web service and records the reservation
 * outcome on the parent work order.
 */
public class HDProcessCOMInitiatedSplit extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDProcessCOMInitiatedSplit.class);
	/**
	 * This is read once at class load, so a later change of log level does not affect debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}

	/**
	 * Recalls every fly-by work order, builds the input for the DMS capacity
	 * update web service and, depending on the reservation status returned,
	 * updates the related work orders on the parent work order.
	 * 
	 * @param aEnvironment
	 * @param docGetCustomWOList
	 * @param strOrigWONo
	 * @param strHandleIt
	 * @param strOrgParentWOKey
	 * @param strOrigStatus
	 * @return
	 */
	private Document callFlyByUpdate(YFSEnvironment aEnvironment,
			Document docGetCustomWOList, String strOrigWONo, String strHandleIt,
			String strOrgParentWOKey, String strOrigStatus)
			throws Exception {
		Document docOutReturn = XMLUtil.createDocument("WorkOrders");
		Element eleOutReturn = docOutReturn.getDocumentElement();
		String strWorkOrderKey = "";
		NodeList ndlWOProDel = null;
		String strFlyByRelatedWONo = "";
		String strFlyByParentWONo = "";
		Document recallWorkDoc = null;
		HashSet<String> hsFlyByRelatedWONo = new HashSet<String>();
		/*
		 * When there is a ParentWorkOrder and RelatedWorkOrder is On Master
		 * Work Order, Update Parent Work Order with Delivery Reservation ID on
		 * Related Work Order
		 */
		HashMap<String, String> hmFlyByRelatedWOKey = new HashMap<String, String>();
		Element eleDeliveryWindow = (Element) aEnvironment
				.getTxnObject("TRN_OBJ_DELIVERY_WINDOW");
		String sWorkOrderNoForRef = null;
		if (eleDeliveryWindow != null
				&& eleDeliveryWindow.hasAttribute("ExtnWorkOrderNo")) {
			sWorkOrderNoForRef = eleDeliveryWindow
					.getAttribute("ExtnWorkOrderNo");
			// The attribute is removed from the transaction object itself, before it is imported
			// into any work order. Later readers of TRN_OBJ_DELIVERY_WINDOW in the same
			// transaction no longer see it.
			eleDeliveryWindow.removeAttribute("ExtnWorkOrderNo");
		}
		boolean bolIsShipNodeUpdateScenario = false;
		if (aEnvironment.getTxnObject("ShipNodeUpdateScenario") != null) {
			String sExtnWOShipNodeUpdate = (String) aEnvironment
					.getTxnObject("ShipNodeUpdateScenario");

			if (!YFCCommon.isStringVoid(sExtnWOShipNodeUpdate)
					&& "Y".equalsIgnoreCase(sExtnWOShipNodeUpdate)) {
				bolIsShipNodeUpdateScenario = true;
			}
		}
		NodeList nlWOList = docGetCustomWOList
				.getElementsByTagName("HDWoRelationship");
		int iWOCount = nlWOList.getLength();
		for (int i = 0; i < iWOCount; i++) {
			Element eleCustomWorkOrder = (Element) nlWOList.item(i);
			strFlyByRelatedWONo = eleCustomWorkOrder
					.getAttribute("RelatedWorkOrderNo");
			strFlyByParentWONo = eleCustomWorkOrder
					.getAttribute("ParentWorkOrderNo");
			// The set merges numbers that appear both as parent and as related, so each work order
			// is recalled once. HashSet order is unspecified, so processing order is arbitrary.
			hsFlyByRelatedWONo.add(strFlyByRelatedWONo);
			hsFlyByRelatedWONo.add(strFlyByParentWONo);
		}
		Iterator itCustomWO = hsFlyByRelatedWONo.iterator();
		Document workOrderRecalldoc;
		Element workOrderRecalldocEle;
		String strDispatchSystemOwnerID = null;
		boolean isNewReservationID = false;
		long seqNo = 0;
		// The sequence is drawn once, before the loop, so every eligible work order and related
		// work order gets the same reservation ID.
		if (!YFCCommon.isStringVoid(strOrigStatus)
				&& strOrigStatus.equalsIgnoreCase("1100.650")) {
			// Get the next sequence number, which will be used to update all
			// the work orders associated with the master.
			seqNo = ((YCPContext) aEnvironment)
					.getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
			isNewReservationID = true;
		}
		boolean isApptDateAvl = true ;
		while (itCustomWO.hasNext()) {
			String strWONo = (String) itCustomWO.next().toString();
			workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
			workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
			workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);
			recallWorkDoc = CommonUtil.invokeService(aEnvironment,
					"HDRecallWorkOrder", workOrderRecalldoc);
			Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
			if (eleDeliveryWindow != null) {
				// The window is imported before the copy below, so it travels with each work order
				// sent to DMS.
				XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);

			}
			strWorkOrderKey = recallWorkDocEle.getAttribute("WorkOrderKey");
			ndlWOProDel = XPathUtil.getNodeList(recallWorkDocEle,
					"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
			// This is overwritten on every pass, so the value from the last recalled work order
			// alone decides whether DMS is called below.
			strDispatchSystemOwnerID = XPathUtil.getString(recallWorkDocEle,
					"//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
			String strAppDate = XPathUtil.getString(recallWorkDocEle,
					"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
			String strStatus = XPathUtil.getString(recallWorkDocEle,
					"//WorkOrder/Status/@Status");
			Element eleExtnWO = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
			if(strHandleIt != null && !strHandleIt.equals("")){
				eleExtnWO.setAttribute("ExtnHandleIt", strHandleIt);
			}
			/**
			 * If the Appointment date is null, we should not get capacity density as we want to review such tickets.
			 */
			if (strAppDate == null || strAppDate.isEmpty()) {
				isApptDateAvl = false ;
				// The break stops recalling the remaining work orders and keeps isApptDateAvl
				// false, which suppresses the DMS call. Work orders already copied stay in the
				// returned document.
				break;
			} else {
				isApptDateAvl = true;
				if (ndlWOProDel != null
						&& ndlWOProDel.getLength() > 0
						&& (strStatus != null && !strStatus.equals(""))
						&& !strStatus.equals("1600")) {
					/*
					 * There is at least one Work Order Product Delivery so
					 * this Work Order is Eligible to Get Capacity Updates
					 */
					Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn,
							"WorkOrder");
					eleOutWorkOrder.setAttribute("WorkOrderNo", strWONo);
					if(isNewReservationID) {
						Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
						// This must be set before copyElement, because the copy is what DMS
						// receives.
						eleExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
					}
					XMLUtil.copyElement(docOutReturn, recallWorkDocEle,
							eleOutWorkOrder);
					// Only work orders eligible for capacity are keyed here, and only they are
					// modified after the DMS response.
					hmFlyByRelatedWOKey.put(strWONo, strWorkOrderKey);
				} else if (ndlWOProDel != null
						&& ndlWOProDel.getLength() == 0
						|| (strStatus != null && !strStatus.equals(""))
						&& strStatus.equals("1600")) {
					/*
					 * This Work Order Shouldn't Get Capacity Update, Call DMS
					 * with Cancel Reservation
					 */
					String strOldCapacityID = XPathUtil.getString(
							recallWorkDocEle,
							"//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");
					if (!XMLUtil.isVoid(strOldCapacityID)
							&& !strOldCapacityID.equals("")) {
						// This Work Order Has Old Reservation ID
						eleOutReturn.setAttribute("ExtnCancelDelCapReservID",
								strOldCapacityID);
					}
					Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
					// The old ID is dropped before copying, so this work order goes out without a
					// reservation.
					eleExtn.removeAttribute("ExtnDeliveryCapacityReservationID");
					Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn,
							"WorkOrder");
					eleOutWorkOrder.setAttribute("WorkOrderNo", strWONo);
					XMLUtil.copyElement(docOutReturn, recallWorkDocEle,
							eleOutWorkOrder);
				}
			}
		}
		Element eleFinalOutWorkOrdes = docOutReturn.getDocumentElement();
		NodeList ndlFinalWorkOrdersList = XPathUtil.getNodeList(
				eleFinalOutWorkOrdes, "//WorkOrders/WorkOrder");
		if (strDispatchSystemOwnerID != null
				&& strDispatchSystemOwnerID.equalsIgnoreCase("DMS") && isApptDateAvl) {
			String url = YFSSystem.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
			// If the URL property is not set, nothing is sent and no work order is modified.
			if (url != null && docOutReturn != null) {
				if (isNewReservationID) {
					docOutReturn.getDocumentElement().setAttribute("Action",
							"CREATE");
				} else {
					docOutReturn.getDocumentElement().setAttribute("Action",
							"UPDATE");
				}
				docOutReturn.getDocumentElement().setAttribute("Url", url);

				Document outDocument = CommonUtil.invokeService(aEnvironment,
						"HDInvokeRestWebservice", docOutReturn);
				if (outDocument != null) {
					Element outDocumentEle = outDocument.getDocumentElement();
					String responseType = outDocumentEle
							.getAttribute("ReservationStatus");
					// getAttribute returns an empty string, not null, when ReservationStatus is
					// absent, so a response without it is handled as a rejection.
					if (responseType != null
							&& !responseType.equalsIgnoreCase("SUCCESS")) {
						/*
						 * Mark the related work orders as Dispatch Rejected
						 */
						if(hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {
							// This builds one multiApi call with a modifyWorkOrder per related
							// work order, each against the parent key, and marks the relation
							// Dispatch Rejected.
							Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
							Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
							String value = null;
							Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
							while (itWO.hasNext()) {
								Map.Entry WOEntry = (Map.Entry)itWO.next();
								value = (String)WOEntry.getValue();

								Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
								eleAPI.setAttribute("Name", "modifyWorkOrder");
								Element inputEle = XMLUtil.createChild(eleAPI, "Input");
								Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
								eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
								eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
								Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
								Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn,
										"HDRelatedWorkOrderList");
								Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleInHDRelatedWorkOrderList,
										"HDRelatedWorkOrder");
								eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", value);
								if (isNewReservationID) {
									eleInHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID",
											Long.toString(seqNo));
								}
								eleInHDRelatedWorkOrder.setAttribute("Status", "1100.450");
								eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Dispatch Rejected");
							}

							debug("Input to ModifyWorkOrder :: " + XMLUtil
									.getXMLString(docInMultiAPI));

							CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
						}
					}
					else // capacity update succesful
					{
						if(hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {
							// On success only a newly created reservation needs stamping; an
							// UPDATE keeps the existing ID.
							if(isNewReservationID) {
								// Invoke ModifyWorkOrder API for related Fly By WorkOrders
								Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
								Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
								String value = null;
								Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
								while (itWO.hasNext()) {
									Map.Entry WOEntry = (Map.Entry)itWO.next();
									value = (String)WOEntry.getValue();

									Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
									eleAPI.setAttribute("Name", "modifyWorkOrder");
									Element inputEle = XMLUtil.createChild(eleAPI, "Input");
									Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
									eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
									eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
									Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
									Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn,
											"HDRelatedWorkOrderList");
									Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList,
											"HDRelatedWorkOrder");
									eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", value);
									eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID",
											Long.toString(seqNo));
								}

								debug("Input to ModifyWorkOrder :: " + XMLUtil
										.getXMLString(docInMultiAPI));

								CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
							}
						}
					}
				}
			}
		}

		// This holds the copied work orders even when DMS was not called or rejected the request.
		return docOutReturn;

	}

	/**
	 * Recalls the fly-by work orders and calls callFlyByUpdate only when all
	 * eligible work orders share the same appointment window.
	 * 
	 * @param aEnvironment
	 * @param docGetCustomWOList
	 * @param strOrigWONo
	 * @param strHandleIt
	 * @param strOrgParentWOKey
	 * @param strStatusOfWO
	 * @return
	 * @throws Exception
	 */
	private Document callFlyByAppointmentChange(YFSEnvironment aEnvironment,
			Document docGetCustomWOList, String strOrigWONo, String strHandleIt,
			String strOrgParentWOKey, String strStatusOfWO)
			throws Exception {
		Document docOutReturn = XMLUtil.createDocument("WorkOrders");

		NodeList ndlWOProDel = null;
		String strFlyByRelatedWONo = "";
		String strFlyByParentWONo = "";
		Document recallWorkDoc = null;
		HashSet<String> hsFlyByRelatedWONo = new HashSet<String>();
		NodeList nlWOList = docGetCustomWOList
				.getElementsByTagName("HDWoRelationship");
		int iWOCount = nlWOList.getLength();
		for (int i = 0; i < iWOCount; i++) {
			Element eleCustomWorkOrder = (Element) nlWOList.item(i);
			strFlyByRelatedWONo = eleCustomWorkOrder
					.getAttribute("RelatedWorkOrderNo");
			strFlyByParentWONo = eleCustomWorkOrder
					.getAttribute("ParentWorkOrderNo");
			hsFlyByRelatedWONo.add(strFlyByRelatedWONo);
			hsFlyByRelatedWONo.add(strFlyByParentWONo);
		}
		// Now iterate over each of the Fly By records, and process them.
		String strFirstAppointmentStartDate = "";
		String strFirstAppointmentEndDate = "";
		// DMS is called only when all eligible work orders share the
		// appointment window of the first one.
		Iterator itCustomWO = hsFlyByRelatedWONo.iterator();
		Document workOrderRecalldoc = null;
		Element workOrderRecalldocEle = null;
		int k = 0;
		boolean bolCallDMSSystem = true;
		while (itCustomWO.hasNext()) {
			String strWONo = (String) itCustomWO.next().toString();
			workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
			workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
			workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);
			recallWorkDoc = CommonUtil.invokeService(aEnvironment,
					"HDRecallWorkOrder", workOrderRecalldoc);
			Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
			ndlWOProDel = XPathUtil
					.getNodeList(recallWorkDocEle,
							"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
			String strAppStartDate = XPathUtil
					.getString(recallWorkDocEle,
							"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
			String strAppEndDate = XPathUtil
					.getString(recallWorkDocEle,
							"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");

			String strStatus = XPathUtil.getString(recallWorkDocEle,
					"//WorkOrder/Status/@Status");

			if (ndlWOProDel != null && ndlWOProDel.getLength() > 0
					&& (strStatus != null && !strStatus.equals(""))
					&& !strStatus.equals("1600")) {
				// If a Work Order has 'Product Delivery Ticket' and status is
				// not 'Cancelled',
				// then only this Work Order Can Been Sent to DMS
				k++;
				// The first eligible work order in set order becomes the reference window; the
				// comparison ignores case.
				if (k == 1) {
					strFirstAppointmentStartDate = strAppStartDate;
					strFirstAppointmentEndDate = strAppEndDate;
				}
				if (strFirstAppointmentStartDate
						.equalsIgnoreCase(strAppStartDate)
						&& strFirstAppointmentEndDate
								.equalsIgnoreCase(strAppEndDate)) {
					continue;
				} else {
					// No break here, so the remaining work orders are still recalled, though the
					// result no longer changes.
					bolCallDMSSystem = false;
				}
			}
		}
		// If no work order is eligible, the flag stays true and the update still runs. Each work
		// order is then recalled a second time inside callFlyByUpdate.
		if (bolCallDMSSystem) {
			docOutReturn = callFlyByUpdate(aEnvironment, docGetCustomWOList,
					strOrigWONo, strHandleIt, strOrgParentWOKey, strStatusOfWO);
		}
		// On a window mismatch this is the empty WorkOrders document.
		return docOutReturn;

	}


}
