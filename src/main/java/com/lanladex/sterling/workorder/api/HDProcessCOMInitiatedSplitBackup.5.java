package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Handles the delivery capacity reservation flow for work orders that are split,
// merged or flown by, and calls the DMS capacity web service to report the result.
public class HDProcessCOMInitiatedSplitBackup extends HDBaseCustomAPI {

	/**
	 * Reports delivery capacity reservations to DMS for the work order strOrigWONo and its related
	 * work orders. Flags stored on the transaction object choose one of four paths, checked in
	 * this order: fly-by, delivery merge, split, then a single-order path. So when IsFlyBy and
	 * IsSplit are both "Y", fly-by wins. After each DMS response, the reservation outcome is
	 * written back through multiApi modifyWorkOrder calls. The return value is null when the merge
	 * path finds no work orders to process.
	 */
	public Document callDMSSystem(YFSEnvironment aEnvironment, String strOrigWONo)
			throws Exception {
		debug("In callDMSSystem :: HDProcessCOMInitiatedSplit");
		String isDeliveryMerge = null;
		String strIsFlyBy = null;
		String strIsNewAssignment = null;
		String strIsSplit = null;
		String isAppointmentChange = null;
		Document docOutReturn = null;
		String strStatusOfWO = null;
		String strHandleIt = null;
		// This flag is set on every call, before any branch, and this method never clears it. It
		// stays visible to everything else that runs in this transaction.
		aEnvironment.setTxnObject("HandleRPDownWOModify", "Y");
		if (aEnvironment.getTxnObject("DeliveryMerge") != null) {
			isDeliveryMerge = (String) aEnvironment.getTxnObject("DeliveryMerge");
		}
		if (aEnvironment.getTxnObject("IsFlyBy") != null) {
			strIsFlyBy = (String) aEnvironment.getTxnObject("IsFlyBy");
		}
		if (aEnvironment.getTxnObject("IsSplit") != null) {
			strIsSplit = (String) aEnvironment.getTxnObject("IsSplit");
		}
		if (aEnvironment.getTxnObject("IsNewAssignment") != null) {
			strIsNewAssignment = (String) aEnvironment.getTxnObject("IsNewAssignment");
		}
		if (aEnvironment.getTxnObject("Appointment") != null) {
			isAppointmentChange = (String) aEnvironment.getTxnObject("Appointment");
			// Appointment is consumed here: it is read once and then cleared. A later call in the
			// same transaction, including the recursive one in the split path, sees no appointment
			// change.
			aEnvironment.setTxnObject("Appointment", null);

		}
		if (aEnvironment.getTxnObject("STATUS_OF_WORK_ORDER") != null) {
			strStatusOfWO = (String) aEnvironment.getTxnObject("STATUS_OF_WORK_ORDER");
			// STATUS_OF_WORK_ORDER is consumed the same way as Appointment, so it applies to one
			// call only.
			aEnvironment.setTxnObject("STATUS_OF_WORK_ORDER", null);

		}
		if (aEnvironment.getTxnObject("TRNX_HANDLE_IT") != null) {
			strHandleIt = (String) aEnvironment.getTxnObject("TRNX_HANDLE_IT");
		}

		Element eleDeliveryWindow = (Element) aEnvironment
				.getTxnObject("TRN_OBJ_DELIVERY_WINDOW");
		String sWorkOrderNoForRef = null;

		// ExtnWorkOrderNo is removed from the shared delivery-window element after it is read.
		// This keeps it out of every recalled order the element is imported into. It also means a
		// second call in the same transaction finds sWorkOrderNoForRef null.
		if (eleDeliveryWindow != null && eleDeliveryWindow.hasAttribute("ExtnWorkOrderNo")) {
			sWorkOrderNoForRef = eleDeliveryWindow.getAttribute("ExtnWorkOrderNo");
			eleDeliveryWindow.removeAttribute("ExtnWorkOrderNo");
		}
		
		boolean bolIsShipNodeUpdateScenario = false;
		if(aEnvironment.getTxnObject("ShipNodeUpdateScenario") != null){
			String sExtnWOShipNodeUpdate = (String)aEnvironment.getTxnObject("ShipNodeUpdateScenario");
			if(!YFCCommon.isStringVoid(sExtnWOShipNodeUpdate) && "Y".equalsIgnoreCase(sExtnWOShipNodeUpdate)){
				bolIsShipNodeUpdateScenario = true;
			}
		}

		Document recallWorkDoc = null;
		Document docInGetCustomWOList = XMLUtil
				.createDocument("HDRelatedWorkOrder");
		Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strOrigWONo);
		Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment,
				"HDGetCustomWOList", docInGetCustomWOList);
		Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
		// The key of the first matching related-work-order row. Every modifyWorkOrder below
		// targets this key, so reservation results are recorded on the parent's related-work-order
		// list rather than on each child. The single-order path treats an empty value as "no
		// parent".
		String strOrgParentWOKey = XPathUtil.getString(eleOutGetCustomWOList,
				"//HDRelatedWorkOrderList/HDRelatedWorkOrder/@SterlingWOKey");

		if (strIsFlyBy != null && !strIsFlyBy.isEmpty()
				&& strIsFlyBy.equals("Y")) {
			docOutReturn = XMLUtil.createDocument("WorkOrders");
			Element eleOutReturn = docOutReturn.getDocumentElement();

			String strFlyByParentWONo = "";
			// The set removes the parent number, which repeats on every relationship row. HashSet
			// iteration order is unspecified, so the order in which orders are recalled, and where
			// the loop breaks, can vary between runs.
			HashSet<String> hsFlyByRelatedWONo = new HashSet<String>();
			HashMap<String, String> hmFlyByRelatedWOKey = new HashMap<String, String>();

			HDUpdateWorkOrder hdUpdateWorkOrder = new HDUpdateWorkOrder();
			Document docGetCustomWOList = hdUpdateWorkOrder.getRelatedWOList(
					aEnvironment, strOrigWONo);
			NodeList nlWOList = docGetCustomWOList
					.getElementsByTagName("HDWoRelationship");
			int iWOCount = nlWOList.getLength();
			for (int i = 0; i < iWOCount; i++) {
				Element eleCustomWorkOrder = (Element) nlWOList.item(i);
				String strFlyByRelatedWONo = eleCustomWorkOrder
						.getAttribute("RelatedWorkOrderNo");
				strFlyByParentWONo = eleCustomWorkOrder
						.getAttribute("ParentWorkOrderNo");
				hsFlyByRelatedWONo.add(strFlyByRelatedWONo);
				hsFlyByRelatedWONo.add(strFlyByParentWONo);
			}

			Iterator itCustomWO = hsFlyByRelatedWONo.iterator();
			String strWONo = null;
			String strDispatchSystemOwnerID = null;
			boolean isApptDateAvl = true;
			// One sequence number is drawn per call and shared by every order in the group, so
			// they all carry the same reservation ID.
			long seqNo = ((YCPContext) aEnvironment)
					.getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
			String strOldCapacityID = "";
			while (itCustomWO.hasNext()) {
				strWONo = itCustomWO.next().toString();

				Document workOrderRecalldoc = XMLUtil
						.createDocument("WorkOrder");
				Element workOrderRecalldocEle = workOrderRecalldoc
						.getDocumentElement();
				workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);
				recallWorkDoc = CommonUtil.invokeService(aEnvironment,
						"HDRecallWorkOrder", workOrderRecalldoc);
				Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
				if (eleDeliveryWindow != null) {
					XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);

				}

				String strWorkOrderKey = recallWorkDocEle
						.getAttribute("WorkOrderKey");
				NodeList ndlWOProDel = XPathUtil.getNodeList(recallWorkDocEle,
						"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
				strOldCapacityID = XPathUtil
						.getString(recallWorkDocEle,
								"//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");
				// The cancel ID is overwritten per order, so the last non-empty old ID wins. It is
				// skipped entirely during a split.
				if (!(XMLUtil.isVoid(strOldCapacityID))
						&& !strOldCapacityID.equals("")  && (strIsSplit == null || strIsSplit.isEmpty())) {

					eleOutReturn.setAttribute("ExtnCancelDelCapReservID",
							strOldCapacityID);
				}
				if (ndlWOProDel != null && ndlWOProDel.getLength() > 0 && (strIsSplit == null || strIsSplit.isEmpty())) {
					hmFlyByRelatedWOKey.put(strWONo, strWorkOrderKey);
					Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle,
							"Extn");
					eleExtn.setAttribute(
							"ExtnDeliveryCapacityReservationID",
							Long.toString(seqNo));

					// Resets IsFlyBy so that later calls in this transaction do not re-enter the
					// fly-by path. This happens only for orders with deliveries, and only outside
					// a split.
					aEnvironment.setTxnObject("IsFlyBy", "N");
				}
				strDispatchSystemOwnerID = XPathUtil.getString(recallWorkDocEle,
						"//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
				String strAppDate = XPathUtil
						.getString(recallWorkDocEle,
								"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
				// A missing promised appointment date stops the loop. isApptDateAvl then stays
				// false, so DMS is not called, and orders not yet visited are left out of the
				// output.
				if (strAppDate == null || strAppDate.isEmpty()) {
					isApptDateAvl = false;
					break;
				} else
					isApptDateAvl = true;

				// Only orders with product deliveries go into the DMS request.
				if (ndlWOProDel != null && ndlWOProDel.getLength() > 0) {

					Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn,
							"WorkOrder");
					eleOutWorkOrder.setAttribute("WorkOrderNo", strWONo);

					XMLUtil.copyElement(docOutReturn, recallWorkDocEle,
							eleOutWorkOrder);
					
				}
			}
			NodeList ndlWorkOrder = XPathUtil.getNodeList(
					docOutReturn.getDocumentElement(),
					"//WorkOrders/WorkOrder");
			boolean bolChangeToSplit = false;
			// When exactly one order has deliveries, the request becomes a split with Action
			// CREATE. The cancel ID falls back to strOldCapacityID, which holds the value read
			// from the last recalled order.
			if (ndlWorkOrder != null && ndlWorkOrder.getLength() == 1) {
				
					// DOM getAttribute returns "" for an absent attribute, so the empty check is
					// the one that decides.
					if(eleOutReturn.getAttribute("ExtnCancelDelCapReservID") == null || eleOutReturn.getAttribute("ExtnCancelDelCapReservID").equals("")){
						eleOutReturn.setAttribute(
								"ExtnCancelDelCapReservID", strOldCapacityID);
					}
					
				
				Element eleWorkOrderInInput = (Element) ndlWorkOrder.item(0);
				Element eleExtninInput = XMLUtil.getChildElement(
						eleWorkOrderInInput, "Extn");
				eleExtninInput.setAttribute("ExtnWOOverrideType", "Split");
				eleExtninInput.setAttribute("ExtnDeliveryCapacityReservationID",
						Long.toString(seqNo));
				hmFlyByRelatedWOKey.put(
						eleWorkOrderInInput.getAttribute("WorkOrderNo"),
						eleWorkOrderInInput.getAttribute("WorkOrderKey"));
				bolChangeToSplit = true;
				
			}

			if (strDispatchSystemOwnerID != null
					&& strDispatchSystemOwnerID.equalsIgnoreCase("DMS")
					&& isApptDateAvl) {
				String url = YFSSystem
						.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
				// With no URL property configured, nothing is sent, and the document is returned
				// without any work order updates.
				if (url != null && docOutReturn != null) {
					if(bolChangeToSplit){
					docOutReturn.getDocumentElement().setAttribute("Action",
							"CREATE");
					}
					else{
						docOutReturn.getDocumentElement().setAttribute("Action",

							"UPDATE");
					}
					docOutReturn.getDocumentElement().setAttribute("Url", url);
					Document outDocument = CommonUtil.invokeService(aEnvironment,
							"HDInvokeRestWebservice", docOutReturn);
					if (outDocument != null) {
						Element outDocumentEle = outDocument
								.getDocumentElement();
						String responseType = outDocumentEle
								.getAttribute("ReservationStatus");
						// Any ReservationStatus other than SUCCESS, compared case-insensitively,
						// counts as a rejection. An absent attribute reads as "" and is also
						// treated as a rejection.
						if (responseType != null
								&& !responseType
										.equalsIgnoreCase("SUCCESS")) {
							if (hmFlyByRelatedWOKey != null
									&& !hmFlyByRelatedWOKey.isEmpty()) {
								Document docInMultiAPI = XMLUtil
										.createDocument("MultiApi");
								Element eleInMultiAPI = docInMultiAPI
										.getDocumentElement();
								String WOValue = null;
								Iterator itWO = hmFlyByRelatedWOKey
										.entrySet().iterator();
								// Each entry adds one modifyWorkOrder on the parent key. Its
								// related-work-order row is set to status 1100.450, "Dispatch
								// Rejected", and carries the shared reservation ID.
								while (itWO.hasNext()) {
									Map.Entry WOEntry = (Map.Entry) itWO.next();
									WOValue = (String) WOEntry.getValue();
									Element eleAPI = XMLUtil.createChild(
											eleInMultiAPI, "API");
									eleAPI.setAttribute("Name",
											"modifyWorkOrder");
									Element inputEle = XMLUtil.createChild(
											eleAPI, "Input");
									Element eleInModifyWOrder = XMLUtil
											.createChild(inputEle,
													"WorkOrder");

									eleInModifyWOrder.setAttribute(
											"OverrideModificationRules",
											"Y");
									eleInModifyWOrder.setAttribute("WorkOrderKey",
											strOrgParentWOKey);
									
								
									
									Element eleInModifyWOrderExtn = XMLUtil
											.createChild(eleInModifyWOrder,
													"Extn");
									Element eleInHDRelatedWorkOrderList = XMLUtil
											.createChild(
													eleInModifyWOrderExtn,
													"HDRelatedWorkOrderList");
									Element eleInHDRelatedWorkOrder = XMLUtil
											.createChild(
													eleInHDRelatedWorkOrderList,
													"HDRelatedWorkOrder");
									eleInHDRelatedWorkOrder.setAttribute(
											"RelatedWorkOrderKey", WOValue);
									eleInHDRelatedWorkOrder.setAttribute(
											"Status", "1100.450");
									eleInHDRelatedWorkOrder.setAttribute(
											"StatusDesc",
											"Dispatch Rejected");
									eleInHDRelatedWorkOrder.setAttribute(
											"ExtnDeliveryCapacityReservationID",
											Long.toString(seqNo));

									// Marks the row as Split when only one order had deliveries,
									// matching the override type set above.
									if (ndlWorkOrder != null && ndlWorkOrder.getLength() == 1) {
										eleInHDRelatedWorkOrder
												.setAttribute("WOOverrideType",
														"Split");
									}

									
								}
								debug("Input to ModifyWorkOrder :: "
										+ XMLUtil.getXMLString(docInMultiAPI));
								CommonUtil.invokeAPI(aEnvironment,
										"multiApi",
										docInMultiAPI);
							}
							// After a rejection, this path always returns here, whether or not any
							// order was modified.
							return docOutReturn;
						} else {

							// On success, the rows get only the reservation ID. Their status is
							// left unchanged.
							if (hmFlyByRelatedWOKey != null
									&& !hmFlyByRelatedWOKey.isEmpty()) {
								Document docInMultiAPI = XMLUtil
										.createDocument("MultiApi");
								Element eleInMultiAPI = docInMultiAPI
										.getDocumentElement();
								String WOValue = null;
								Iterator itWO = hmFlyByRelatedWOKey
										.entrySet().iterator();
								while (itWO.hasNext()) {
									Map.Entry WOEntry = (Map.Entry) itWO.next();
									WOValue = (String) WOEntry.getValue();
									Element eleAPI = XMLUtil.createChild(
											eleInMultiAPI, "API");
									eleAPI.setAttribute("Name",
											"modifyWorkOrder");
									Element inputEle = XMLUtil.createChild(
											eleAPI, "Input");
									Element eleInModifyWOrder = XMLUtil
											.createChild(inputEle,
													"WorkOrder");

									eleInModifyWOrder.setAttribute(
											"OverrideModificationRules",
											"Y");
									eleInModifyWOrder.setAttribute("WorkOrderKey",
											strOrgParentWOKey);
									
									Element eleInModifyWOrderExtn = XMLUtil
											.createChild(eleInModifyWOrder,
													"Extn");
									Element eleInHDRelatedWorkOrderList = XMLUtil
											.createChild(
													eleInModifyWOrderExtn,
													"HDRelatedWorkOrderList");
									Element eleInHDRelatedWorkOrder = XMLUtil
											.createChild(
													eleInHDRelatedWorkOrderList,
													"HDRelatedWorkOrder");
									eleInHDRelatedWorkOrder.setAttribute(
											"RelatedWorkOrderKey", WOValue);
									eleInHDRelatedWorkOrder.setAttribute(
											"ExtnDeliveryCapacityReservationID",
											Long.toString(seqNo));

									if (ndlWorkOrder != null && ndlWorkOrder.getLength() == 1) {
										eleInHDRelatedWorkOrder
												.setAttribute("WOOverrideType",
														"Split");
									}

								}
								debug("Input to ModifyWorkOrder :: "
										+ XMLUtil.getXMLString(docInMultiAPI));
								CommonUtil.invokeAPI(aEnvironment,
										"multiApi",
										docInMultiAPI);
								return docOutReturn;
							}
						}
					}

				}
			}
			return docOutReturn;
		}

		// MERGE SCENRIO
		else if (isDeliveryMerge != null && !isDeliveryMerge.equals("")
				&& isDeliveryMerge.equals("Y")) {
			String strOverrideType = "";
			// The transaction key is spelled "OverideType". FlyBy or Backhaul selects the mixed
			// fly-by merge; any other value takes the plain merge path below.
			if (aEnvironment.getTxnObject("OverideType") != null) {
				strOverrideType = (String) aEnvironment
						.getTxnObject("OverideType");
			}
			if (strOverrideType != null && !strOverrideType.equals("")
					&& (strOverrideType.equals("FlyBy") || strOverrideType.equals("Backhaul"))) {
				ArrayList alWorkOrderForMixedFlyBy = new ArrayList();
				if (aEnvironment.getTxnObject("DeliveryMergeWorkOrders") != null) {
					alWorkOrderForMixedFlyBy = (ArrayList) aEnvironment
							.getTxnObject("DeliveryMergeWorkOrders");
				}

				// Keyed by lead work order key, so merged orders that share a lead collapse into
				// one entry, and the last order number wins. Each distinct lead group is processed
				// once.
				HashMap<String, String> hmLeadWorkOrderKey = new HashMap();

				for (int loopWorkOrder = 0; loopWorkOrder < alWorkOrderForMixedFlyBy
						.size(); loopWorkOrder++) {
					String strMixedWONo = (String) alWorkOrderForMixedFlyBy
							.get(loopWorkOrder);
					Document docInGetWORelationship = XMLUtil
							.createDocument("HDWoRelationship");
					Element eleInGetWORelationship = docInGetWORelationship
							.getDocumentElement();
					eleInGetWORelationship.setAttribute("RelatedWorkOrderNo",
							strMixedWONo);
					Document docOutGetWORelationship = CommonUtil
							.invokeService(aEnvironment, "HDGetFlyByWOList",
									docInGetWORelationship);
					Element eleOutGetWORelationship = docOutGetWORelationship
							.getDocumentElement();
					// Merged orders without a fly-by relationship are not reported in this path.
					if (eleOutGetWORelationship.hasChildNodes()) {
						Element eleHDWoRelationship = XMLUtil
								.getChildElement(eleOutGetWORelationship,
										"HDWoRelationship");
						String strLeadWorkOrderKey = eleHDWoRelationship
								.getAttribute("LeadWOKey");
						hmLeadWorkOrderKey.put(strLeadWorkOrderKey,
								strMixedWONo);
					}

				}

				if (hmLeadWorkOrderKey != null
						&& !hmLeadWorkOrderKey.isEmpty()) {
					Iterator itLeadWO = hmLeadWorkOrderKey.entrySet()
							.iterator();
					while (itLeadWO.hasNext()) {
						// The output is rebuilt for each lead group. Only the last group's request
						// is returned.
						docOutReturn = XMLUtil.createDocument("WorkOrders");
						Element eleOutReturn = docOutReturn
								.getDocumentElement();
						Map.Entry WOLeadEntry = (Map.Entry) itLeadWO.next();
						Object valueLead = WOLeadEntry.getValue();
						XMLUtil.getChildElement(eleOutGetCustomWOList,
								"HDRelatedWorkOrder");

						String strFlyByParentWONo = "";

						String strRelatedWONo = (String) valueLead;
						HDUpdateWorkOrder hdUpdateWorkOrder = new HDUpdateWorkOrder();
						Document docGetCustomWOList = hdUpdateWorkOrder
								.getRelatedWOList(aEnvironment, strRelatedWONo);
						HashSet<String> hsFlyByRelatedWONo = new HashSet<String>();
						HashMap<String, String> hmFlyByRelatedWOKey = new HashMap<String, String>();
						NodeList nlWOList = docGetCustomWOList
								.getElementsByTagName("HDWoRelationship");
						int iWOCount = nlWOList.getLength();
						for (int i = 0; i < iWOCount; i++) {
							Element eleCustomWorkOrder = (Element) nlWOList
									.item(i);
							String strFlyByRelatedWONo = eleCustomWorkOrder
									.getAttribute("RelatedWorkOrderNo");
							strFlyByParentWONo = eleCustomWorkOrder
									.getAttribute("ParentWorkOrderNo");
							hsFlyByRelatedWONo.add(strFlyByRelatedWONo);
							hsFlyByRelatedWONo.add(strFlyByParentWONo);
						}

						Iterator itCustomWO = hsFlyByRelatedWONo.iterator();
						String strWONo = null;
						String strDispatchSystemOwnerID = null;
						boolean isApptDateAvl = true;
						String strOldCapacityID = "";
						// Each lead group gets its own sequence number.
						long seqNo = ((YCPContext) aEnvironment)
								.getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
						while (itCustomWO.hasNext()) {
							strWONo = itCustomWO.next().toString();

							Document workOrderRecalldoc = XMLUtil
									.createDocument("WorkOrder");
							Element workOrderRecalldocEle = workOrderRecalldoc
									.getDocumentElement();
							workOrderRecalldocEle.setAttribute("WorkOrderNo",
									strWONo);
							recallWorkDoc = CommonUtil.invokeService(
									aEnvironment,
									"HDRecallWorkOrder",
									workOrderRecalldoc);
							Element recallWorkDocEle = recallWorkDoc
									.getDocumentElement();
							// The delivery window goes only into the order it was captured for. In
							// the ship-node-update scenario it goes into every order.
							if (eleDeliveryWindow != null) {
								if (strWONo
										.equalsIgnoreCase(sWorkOrderNoForRef)) {
									XMLUtil.importElement(recallWorkDocEle,
											eleDeliveryWindow);
								} else if (bolIsShipNodeUpdateScenario) {
									XMLUtil.importElement(recallWorkDocEle,
											eleDeliveryWindow);
								}

							}

							String strWorkOrderKey = recallWorkDocEle
									.getAttribute("WorkOrderKey");
							NodeList ndlWOProDel = XPathUtil
									.getNodeList(recallWorkDocEle,
											"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
							strOldCapacityID = XPathUtil
									.getString(recallWorkDocEle,
											"//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");
							// The last non-empty old reservation ID in the group becomes the
							// cancel ID.
							if (!(XMLUtil.isVoid(strOldCapacityID))
									&& !strOldCapacityID
											.equals("")) {
								eleOutReturn.setAttribute(
										"ExtnCancelDelCapReservID",
										strOldCapacityID);
							}
							strDispatchSystemOwnerID = XPathUtil
									.getString(recallWorkDocEle,
											"//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
							String strAppDate = XPathUtil
									.getString(recallWorkDocEle,
											"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
							if (strAppDate == null || strAppDate.isEmpty()) {
								isApptDateAvl = false;
								break;
							} else
								isApptDateAvl = true;

							// The whole recalled order, now carrying the new ID, is imported under
							// WorkOrders. Orders without deliveries are left out.
							if (ndlWOProDel != null && ndlWOProDel.getLength() > 0) {

								hmFlyByRelatedWOKey.put(strWONo, strWorkOrderKey);
								Element eleExtn = XMLUtil.getChildElement(
										recallWorkDocEle, "Extn");
								eleExtn.setAttribute(
										"ExtnDeliveryCapacityReservationID",
										Long.toString(seqNo));
								XMLUtil.importElement(eleOutReturn, recallWorkDocEle);
								
							}
						}

						NodeList ndlWorkOrder = XPathUtil.getNodeList(
								docOutReturn.getDocumentElement(),
								"//WorkOrders/WorkOrder");

						// A group reduced to one order is marked Split, but Action below stays
						// CREATE.
						if (ndlWorkOrder != null && ndlWorkOrder.getLength() == 1) {
							Element eleWorkOrderInInput = (Element) ndlWorkOrder
									.item(0);

							Element eleExtninInput = XMLUtil.getChildElement(
									eleWorkOrderInInput, "Extn");
							eleExtninInput.setAttribute("ExtnWOOverrideType",
									"Split");

						}
						if (strDispatchSystemOwnerID != null
								&& strDispatchSystemOwnerID
										.equalsIgnoreCase("DMS") && isApptDateAvl) {
							String url = YFSSystem
									.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
							if (url != null && docOutReturn != null) {

					
								
								// The mixed fly-by merge always asks DMS to CREATE.
								docOutReturn.getDocumentElement().setAttribute("Action",
										"CREATE");

								docOutReturn.getDocumentElement().setAttribute(
										"Url", url);
								Document outDocument = CommonUtil
										.invokeService(aEnvironment,
												"HDInvokeRestWebservice",
												docOutReturn);
								if (outDocument != null) {
									Element outDocumentEle = outDocument
											.getDocumentElement();
									String responseType = outDocumentEle
											.getAttribute("ReservationStatus");
									if (responseType != null
											&& !responseType
													.equalsIgnoreCase("SUCCESS")) {
										if (hmFlyByRelatedWOKey != null
												&& !hmFlyByRelatedWOKey
														.isEmpty()) {
											Document docInMultiAPI = XMLUtil
													.createDocument("MultiApi");
											Element eleInMultiAPI = docInMultiAPI
													.getDocumentElement();
											String WOValue = null;
											// The group size decides whether each row is also
											// marked Split.
											int noOfWO = hmFlyByRelatedWOKey
													.size();
											Iterator itWO = hmFlyByRelatedWOKey
													.entrySet().iterator();
											while (itWO.hasNext()) {
												Map.Entry WOEntry = (Map.Entry) itWO
														.next();
												WOValue = (String) WOEntry
														.getValue();
												Element eleAPI = XMLUtil
														.createChild(
																eleInMultiAPI,
																"API");
												eleAPI.setAttribute(
														"Name",
														"modifyWorkOrder");
												Element inputEle = XMLUtil
														.createChild(
																eleAPI,
																"Input");
												Element eleInModifyWOrder = XMLUtil
														.createChild(
																inputEle,
																"WorkOrder");

												eleInModifyWOrder
														.setAttribute(
																"OverrideModificationRules",
																"Y");
												eleInModifyWOrder
														.setAttribute(
																"WorkOrderKey",
																strOrgParentWOKey);
												
											
												
												Element eleInModifyWOrderExtn = XMLUtil
														.createChild(
																eleInModifyWOrder,
																"Extn");
												Element eleInHDRelatedWorkOrderList = XMLUtil
														.createChild(
																eleInModifyWOrderExtn,
																"HDRelatedWorkOrderList");
												Element eleInHDRelatedWorkOrder = XMLUtil
														.createChild(
																eleInHDRelatedWorkOrderList,
																"HDRelatedWorkOrder");
												eleInHDRelatedWorkOrder
														.setAttribute(
																"RelatedWorkOrderKey",
																WOValue);
												eleInHDRelatedWorkOrder
														.setAttribute(
																"Status",
																"1100.450");
												eleInHDRelatedWorkOrder
														.setAttribute(
																"StatusDesc",
																"Dispatch Rejected");
												eleInHDRelatedWorkOrder
														.setAttribute(
																"ExtnDeliveryCapacityReservationID",
																Long.toString(seqNo));
												if (noOfWO == 1)
													eleInHDRelatedWorkOrder
															.setAttribute(
																	"WOOverrideType",
																	"Split");

											}
											debug("Input to ModifyWorkOrder :: "
													+ XMLUtil
															.getXMLString(docInMultiAPI));
											CommonUtil
													.invokeAPI(
															aEnvironment,
															"multiApi",
															docInMultiAPI);
										}

									} else {

										if (hmFlyByRelatedWOKey != null
												&& !hmFlyByRelatedWOKey
														.isEmpty()) {
											Document docInMultiAPI = XMLUtil
													.createDocument("MultiApi");
											Element eleInMultiAPI = docInMultiAPI
													.getDocumentElement();
											String WOValue = null;
											int noOfWO = hmFlyByRelatedWOKey
													.size();
											Iterator itWO = hmFlyByRelatedWOKey
													.entrySet().iterator();
											while (itWO.hasNext()) {
												Map.Entry WOEntry = (Map.Entry) itWO
														.next();
												WOValue = (String) WOEntry
														.getValue();
												Element eleAPI = XMLUtil
														.createChild(
																eleInMultiAPI,
																"API");
												eleAPI.setAttribute(
														"Name",
														"modifyWorkOrder");
												Element inputEle = XMLUtil
														.createChild(
																eleAPI,
																"Input");
												Element eleInModifyWOrder = XMLUtil
														.createChild(
																inputEle,
																"WorkOrder");

												eleInModifyWOrder
														.setAttribute(
																"OverrideModificationRules",
																"Y");
												eleInModifyWOrder
														.setAttribute(
																"WorkOrderKey",
																strOrgParentWOKey);

												Element eleInModifyWOrderExtn = XMLUtil
														.createChild(
																eleInModifyWOrder,
																"Extn");
												Element eleInHDRelatedWorkOrderList = XMLUtil
														.createChild(
																eleInModifyWOrderExtn,
																"HDRelatedWorkOrderList");
												Element eleInHDRelatedWorkOrder = XMLUtil
														.createChild(
																eleInHDRelatedWorkOrderList,
																"HDRelatedWorkOrder");
												eleInHDRelatedWorkOrder
														.setAttribute(
																"RelatedWorkOrderKey",
																WOValue);

												eleInHDRelatedWorkOrder
														.setAttribute(
																"ExtnDeliveryCapacityReservationID",
																Long.toString(seqNo));
												if (noOfWO == 1)
													eleInHDRelatedWorkOrder
															.setAttribute(
																	"WOOverrideType",
																	"Split");

											}
											debug("Input to ModifyWorkOrder :: "
													+ XMLUtil
															.getXMLString(docInMultiAPI));
											CommonUtil
													.invokeAPI(
															aEnvironment,
															"multiApi",
															docInMultiAPI);
										}

									}

								}

							}
						}

					}
				}
			} else {

				// Orders with deliveries accumulate in this map across the loop. Each later DMS
				// response therefore rewrites every such order processed so far.
				HashMap<String, String> hmFlyByRelatedWOKey = new HashMap<String, String>();
				ArrayList alWorkOrderNo = new ArrayList();

				if (aEnvironment.getTxnObject("DeliveryMergeWorkOrders") != null) {
					alWorkOrderNo = (ArrayList) aEnvironment
							.getTxnObject("DeliveryMergeWorkOrders");
				}

				String strDispatchSystemOwnerID = null;
				boolean isApptDateAvl = true;
				String strWONo = null;
				String strOldCapacityID = "";
				// One sequence number is drawn for all merged orders.
				long seqNo = ((YCPContext) aEnvironment)
						.getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
				for (int loopWorkOrder = 0; loopWorkOrder < alWorkOrderNo
						.size(); loopWorkOrder++) {
					// Each merged order is sent to DMS in its own request. Only the last request
					// document is returned.
					docOutReturn = XMLUtil.createDocument("WorkOrders");
					Element eleOutReturn = docOutReturn.getDocumentElement();

					strWONo = (String) alWorkOrderNo.get(loopWorkOrder);

					Document workOrderRecalldoc = XMLUtil
							.createDocument("WorkOrder");
					Element workOrderRecalldocEle = workOrderRecalldoc
							.getDocumentElement();
					workOrderRecalldocEle
							.setAttribute("WorkOrderNo", strWONo);
					recallWorkDoc = CommonUtil.invokeService(aEnvironment,
							"HDRecallWorkOrder",
							workOrderRecalldoc);
					Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
					if (eleDeliveryWindow != null) {
						if (strWONo
								.equalsIgnoreCase(sWorkOrderNoForRef)) {
							XMLUtil.importElement(recallWorkDocEle,
									eleDeliveryWindow);
						}
						else if (bolIsShipNodeUpdateScenario) {
							XMLUtil.importElement(recallWorkDocEle,
									eleDeliveryWindow);
						}

					}

			

						String strWorkOrderKey = recallWorkDocEle
								.getAttribute("WorkOrderKey");
						NodeList ndlWOProDel = XPathUtil
								.getNodeList(recallWorkDocEle,
										"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
						strOldCapacityID = XPathUtil
								.getString(recallWorkDocEle,
										"//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");
						if (!(XMLUtil.isVoid(strOldCapacityID))
								&& !strOldCapacityID
										.equals("")) {
							eleOutReturn.setAttribute(
									"ExtnCancelDelCapReservID",
									strOldCapacityID);
						}
						strDispatchSystemOwnerID = XPathUtil
								.getString(recallWorkDocEle,
										"//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
						String strAppDate = XPathUtil
								.getString(recallWorkDocEle,
										"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
						if (strAppDate == null || strAppDate.isEmpty()) {
							isApptDateAvl = false;
							// The break skips this order's DMS call and every remaining merged
							// order.
							break;
						} else
							isApptDateAvl = true;

						boolean bolisCancelWO = false;
						// An order with deliveries gets the shared new ID and Action CREATE.
						if (ndlWOProDel != null && ndlWOProDel.getLength() > 0) {

							hmFlyByRelatedWOKey.put(strWONo, strWorkOrderKey);
							Element eleExtn = XMLUtil.getChildElement(
									recallWorkDocEle, "Extn");
							eleExtn.setAttribute(
									"ExtnDeliveryCapacityReservationID",
									Long.toString(seqNo));
							XMLUtil.importElement(eleOutReturn, recallWorkDocEle);
						}
						else if (ndlWOProDel != null && ndlWOProDel.getLength() == 0){
							Element eleExtn = XMLUtil.getChildElement(
									recallWorkDocEle, "Extn");
							eleExtn.removeAttribute(
									"ExtnDeliveryCapacityReservationID");
							XMLUtil.importElement(eleOutReturn, recallWorkDocEle);
							bolisCancelWO = true;
						}

						if (strDispatchSystemOwnerID != null
								&& strDispatchSystemOwnerID
										.equalsIgnoreCase("DMS") && isApptDateAvl) {
							String url = YFSSystem
									.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
							if (url != null && docOutReturn != null) {

								
								if (bolisCancelWO) {
									docOutReturn.getDocumentElement()
											.setAttribute("Action", "UPDATE");
								} else{
									docOutReturn.getDocumentElement()
									.setAttribute("Action", "CREATE");
									
								}
								

								docOutReturn.getDocumentElement().setAttribute(
										"Url", url);
								Document outDocument = CommonUtil.
										invokeService(aEnvironment, "HDInvokeRestWebservice", docOutReturn);
		

								if (outDocument != null) {
									Element outDocumentEle = outDocument.getDocumentElement();
									String responseType = outDocumentEle.getAttribute("ReservationStatus");
									
									
									if (responseType != null && !responseType.equalsIgnoreCase("SUCCESS")) {
										if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {
											Document docInMultiAPI = XMLUtil.	createDocument("MultiApi");
											Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
											String WOValue = null;
											Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
											while (itWO.hasNext()) {
												Map.Entry WOEntry = (Map.Entry) itWO.next();
												WOValue = (String) WOEntry.getValue();
												Element eleAPI = XMLUtil.createChild(eleInMultiAPI,
																						"API");
												eleAPI.setAttribute("Name","modifyWorkOrder");
												Element inputEle = XMLUtil.createChild(eleAPI,	"Input");
												Element eleInModifyWOrder = XMLUtil.createChild(inputEle,
																										"WorkOrder");

												eleInModifyWOrder.setAttribute(	"OverrideModificationRules",	"Y");
												eleInModifyWOrder.setAttribute("WorkOrderKey",
																												strOrgParentWOKey);

												Element eleInModifyWOrderExtn = XMLUtil
																						.createChild(eleInModifyWOrder, "Extn");
												Element eleInHDRelatedWorkOrderList = XMLUtil
																								.createChild(eleInModifyWOrderExtn,	"HDRelatedWorkOrderList");
												Element eleInHDRelatedWorkOrder = XMLUtil.createChild(	eleInHDRelatedWorkOrderList,
																														"HDRelatedWorkOrder");
												eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey",	WOValue);
												eleInHDRelatedWorkOrder.setAttribute(	"Status",	"1100.450");
												eleInHDRelatedWorkOrder.setAttribute(	"StatusDesc",
																														"Dispatch Rejected");

												eleInHDRelatedWorkOrder	.setAttribute("ExtnDeliveryCapacityReservationID",
																										Long.toString(seqNo));
												
												

											}
											debug("Input to ModifyWorkOrder :: "
													+ XMLUtil
															.getXMLString(docInMultiAPI));
											CommonUtil
													.invokeAPI(aEnvironment,
															"multiApi",
															docInMultiAPI);

										}
									} else {
										if (hmFlyByRelatedWOKey != null
												&& !hmFlyByRelatedWOKey.isEmpty()) {
											Document docInMultiAPI = XMLUtil
													.createDocument("MultiApi");
											Element eleInMultiAPI = docInMultiAPI
													.getDocumentElement();
											String WOValue = null;
											Iterator itWO = hmFlyByRelatedWOKey
													.entrySet().iterator();
											while (itWO.hasNext()) {
												Map.Entry WOEntry = (Map.Entry) itWO
														.next();
												WOValue = (String) WOEntry
														.getValue();
												Element eleAPI = XMLUtil
														.createChild(
																eleInMultiAPI,
																"API");
												eleAPI.setAttribute(
														"Name",
														"modifyWorkOrder");
												Element inputEle = XMLUtil
														.createChild(
																eleAPI,
																"Input");
												Element eleInModifyWOrder = XMLUtil
														.createChild(
																inputEle,
																"WorkOrder");

												eleInModifyWOrder
														.setAttribute(
																"OverrideModificationRules",
																"Y");
												eleInModifyWOrder
														.setAttribute(
																"WorkOrderKey",
																strOrgParentWOKey);

												Element eleInModifyWOrderExtn = XMLUtil
														.createChild(
																eleInModifyWOrder,
																"Extn");
												// On success in the plain merge, the reservation ID
												// is also written on the parent's own Extn, not only
												// on the related row.
												eleInModifyWOrderExtn
														.setAttribute(
																"ExtnDeliveryCapacityReservationID",
																Long.toString(seqNo));
												Element eleHDRelatedWorkOrderList = XMLUtil
														.createChild(
																eleInModifyWOrderExtn,
																"HDRelatedWorkOrderList");
												Element eleHDRelatedWorkOrder = XMLUtil
														.createChild(
																eleHDRelatedWorkOrderList,
																"HDRelatedWorkOrder");
												eleHDRelatedWorkOrder
														.setAttribute(
																"RelatedWorkOrderKey",
																WOValue);
												
												

												eleHDRelatedWorkOrder
														.setAttribute(
																"ExtnDeliveryCapacityReservationID",
																Long.toString(seqNo));

											}
											debug("Input to ModifyWorkOrder :: "
													+ XMLUtil
															.getXMLString(docInMultiAPI));
											CommonUtil
													.invokeAPI(
															aEnvironment,
															"multiApi",
															docInMultiAPI);
										}

									}

								}

							}
						}
					}

				

				return docOutReturn;
			}
		} else if (strIsSplit != null && !strIsSplit.isEmpty()
				&& strIsSplit.equals("Y")) {
			docOutReturn = XMLUtil.createDocument("WorkOrders");
			Element eleOutReturn = docOutReturn.getDocumentElement();
			// This is the host order reference of the first related-work-order row. It is used to
			// list every order on the same host order.
			String strHostOrderRef = XPathUtil.getString(eleOutGetCustomWOList,
					"//HDRelatedWorkOrderList/HDRelatedWorkOrder/@HostOrderReference");
			Document docGetCustomWOListIn = XMLUtil
					.createDocument("HDRelatedWorkOrder");
			Element eleCustomWOListIn = docGetCustomWOListIn.getDocumentElement();
			eleCustomWOListIn.setAttribute("HostOrderReference", strHostOrderRef);
			Document docGetCustomWOListOut = CommonUtil.invokeService(
					aEnvironment, "HDGetCustomWOList",
					docGetCustomWOListIn);
			Element eleGetCustomWOListOut = docGetCustomWOListOut
					.getDocumentElement();

			ArrayList<String> alFlyByRelatedWONo = new ArrayList<String>();

			// Picks the row for strOrigWONo from that list, to learn its parent.
			Element eleReleatedWO = (Element) XPathUtil.getNode(
					eleGetCustomWOListOut,
					"//HDRelatedWorkOrderList/HDRelatedWorkOrder[@RelatedWorkOrderNo='"
							+ strOrigWONo + "']");

			String strFlyByRelatedWONo = eleReleatedWO
					.getAttribute("RelatedWorkOrderNo");
			String strFlyByParentWONo = eleReleatedWO
					.getAttribute("ParentWorkOrderNo");
			// The parent, when present, is processed first and the order itself second. Without a
			// parent, only the order itself is processed.
			if (!YFCCommon.isStringVoid(strFlyByParentWONo)) {
				alFlyByRelatedWONo.add(0, strFlyByParentWONo);
				alFlyByRelatedWONo.add(1, strFlyByRelatedWONo);

			} else
				alFlyByRelatedWONo.add(0, strFlyByRelatedWONo);

			HashSet hsFlyByRelatedWONo = new HashSet<String>();

			HDUpdateWorkOrder hdUpdateWorkOrder = new HDUpdateWorkOrder();

			// These are the fly-by relationships of the parent. Their members make the parent take
			// the recursive fly-by path.
			Document docGetCustomWOList = hdUpdateWorkOrder.getRelatedWOList(
					aEnvironment, strFlyByParentWONo);
			if (docGetCustomWOList != null) {
				NodeList nlWOList = docGetCustomWOList
						.getElementsByTagName("HDWoRelationship");
				int iWOCount = nlWOList.getLength();
				for (int i = 0; i < iWOCount; i++) {
					Element eleCustomWorkOrder = (Element) nlWOList.item(i);
					String strFlyByRelated = eleCustomWorkOrder
							.getAttribute("RelatedWorkOrderNo");
					String strFlyByParent = eleCustomWorkOrder
							.getAttribute("ParentWorkOrderNo");
					hsFlyByRelatedWONo.add(strFlyByRelated);
					hsFlyByRelatedWONo.add(strFlyByParent);
				}
			}

			String strDispatchSystemOwnerID = null;
			boolean isApptDateAvl = true;
			boolean IsNewCapacityReservation = false;

			// One sequence number serves every new reservation created in this split.
			long seqNo = ((YCPContext) aEnvironment)
					.getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
			boolean bolIsParentFlyBy = false;
			for (int wono = 0; wono < alFlyByRelatedWONo.size(); wono++) {
				// Each order is sent in its own request document.
				docOutReturn = XMLUtil.createDocument("WorkOrders");
				eleOutReturn = docOutReturn.getDocumentElement();

				String strWONo = (String) alFlyByRelatedWONo.get(wono);
				Document workOrderRecalldoc = XMLUtil
						.createDocument("WorkOrder");
				Element workOrderRecalldocEle = workOrderRecalldoc
						.getDocumentElement();
				workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);
				recallWorkDoc = CommonUtil.invokeService(aEnvironment,
						"HDRecallWorkOrder", workOrderRecalldoc);
				Element recallWorkDocEle = recallWorkDoc.getDocumentElement();

				String strOverrideType = XPathUtil.getString(recallWorkDocEle,
						"//WorkOrder/Extn/@ExtnWOOverrideType");
				// The parent goes through the fly-by path when its override type is FlyBy or
				// Backhaul, or when it appears in one of its own fly-by relationship rows.
				if (strFlyByParentWONo.equals(strWONo)
						&& ((strOverrideType != null && !strOverrideType
								.equals("")) && (strOverrideType.equals("FlyBy") || strOverrideType.equals("Backhaul")) || (hsFlyByRelatedWONo != null
								&& !hsFlyByRelatedWONo.isEmpty() && hsFlyByRelatedWONo
								.contains(strWONo)))) {
					aEnvironment.setTxnObject("IsFlyBy", "Y");
					bolIsParentFlyBy = true;
					// Re-enters this method with IsFlyBy set to "Y", so the parent takes the
					// fly-by path. Because the fly-by check comes first, the recursion goes only
					// one level deep. Appointment and STATUS_OF_WORK_ORDER were cleared above, so
					// the recursive call sees them as unset. IsSplit is still "Y" in the
					// transaction, so inside the fly-by path the cancel ID and the new reservation
					// ID on recalled orders are skipped. The return value is discarded.
					callDMSSystem(aEnvironment, strWONo);
				} else {
					if (eleDeliveryWindow != null) {
						// Unlike the other branches, the window goes into every work order except
						// the one named by ExtnWorkOrderNo. That work order receives it only in
						// the ship-node-update scenario.
						if (!strWONo.equalsIgnoreCase(sWorkOrderNoForRef)) {
							XMLUtil.importElement(recallWorkDocEle,
									eleDeliveryWindow);
						}
						else if (bolIsShipNodeUpdateScenario) {
							XMLUtil.importElement(recallWorkDocEle,
									eleDeliveryWindow);
						}

					}

					String strWorkOrderKey = recallWorkDocEle
							.getAttribute("WorkOrderKey");
					String strOldCapacityID = XPathUtil
							.getString(recallWorkDocEle,
									"//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");
					NodeList ndlWOProDel = XPathUtil
							.getNodeList(recallWorkDocEle,
									"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
					HashMap<String, String> hmFlyByRelatedWOKey = new HashMap<String, String>();
					HashMap<String, String> hmFlyByParentWOKey = new HashMap<String, String>();
					Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle,
							"Extn", true);
					

				
					// The parent keeps its existing reservation ID and is tracked separately. Any
					// other order gets the new ID, and its request becomes a CREATE.
					if (strWONo != null && !strWONo.equals("")
							&& strFlyByParentWONo.equals(strWONo)) {

						eleExtn.setAttribute("ExtnDeliveryCapacityReservationID",
								strOldCapacityID);
						hmFlyByParentWOKey.put(strWONo, strWorkOrderKey);
					} else {
						eleExtn.setAttribute("ExtnDeliveryCapacityReservationID",
								Long.toString(seqNo));
						hmFlyByRelatedWOKey.put(strWONo, strWorkOrderKey);
						IsNewCapacityReservation = true;

						if (strHandleIt != null && !strHandleIt.equals("")) {
							eleExtn.setAttribute("ExtnHandleIt", strHandleIt);
						}
					}

					// Only on a new assignment is the moved order's old reservation cancelled.
					if (strIsNewAssignment != null && !strIsNewAssignment.equals("")
							&& strIsNewAssignment.equals("Y")
							&& strWONo.equals(strFlyByRelatedWONo)) {
						if (!XMLUtil.isVoid(strOldCapacityID)
								&& !strOldCapacityID.equals(""))

							eleOutReturn.setAttribute(
									"ExtnCancelDelCapReservID",
									strOldCapacityID);
					}
					strDispatchSystemOwnerID = XPathUtil.getString(
							recallWorkDocEle, "//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
					String strAppDate = XPathUtil
							.getString(recallWorkDocEle,
									"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
					// Unlike the other paths, a missing date does not stop the loop. It only skips
					// this order's DMS call.
					if (strAppDate == null || strAppDate.isEmpty())
						isApptDateAvl = false;
					else
						isApptDateAvl = true;

					XMLUtil.importElement(eleOutReturn, recallWorkDocEle);
					// Once the parent has gone through fly-by, no cancel request goes out with the
					// remaining orders' requests.
					if(bolIsParentFlyBy && eleOutReturn.hasAttribute("ExtnCancelDelCapReservID")){
						eleOutReturn.removeAttribute("ExtnCancelDelCapReservID");
					}

					// Orders without deliveries are never sent to DMS in the split path.
					if (ndlWOProDel != null && ndlWOProDel.getLength() > 0
							&& strDispatchSystemOwnerID != null
							&& strDispatchSystemOwnerID.equalsIgnoreCase("DMS") && isApptDateAvl) {
						String url = YFSSystem
								.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
						if (url != null && docOutReturn != null) {
							if (IsNewCapacityReservation) {
								docOutReturn.getDocumentElement().setAttribute(
										"Action", "CREATE");
								// Reset after use. The flag is set again for each non-parent
								// order.
								IsNewCapacityReservation = false;
							} else
								docOutReturn.getDocumentElement().setAttribute(
										"Action", "UPDATE");

							docOutReturn.getDocumentElement().setAttribute(
									"Url", url);
							Document outDocument = CommonUtil
									.invokeService(aEnvironment,
											"HDInvokeRestWebservice",
											docOutReturn);
							if (outDocument != null) {
								Element outDocumentEle = outDocument
										.getDocumentElement();
								String responseType = outDocumentEle
										.getAttribute("ReservationStatus");
								if (responseType != null
										&& !responseType
												.equalsIgnoreCase("SUCCESS")) {
									if (hmFlyByRelatedWOKey != null
											&& !hmFlyByRelatedWOKey
													.isEmpty()) {
										Document docInMultiAPI = XMLUtil
												.createDocument("MultiApi");
										Element eleInMultiAPI = docInMultiAPI
												.getDocumentElement();
										String WOValue = null;
										Iterator itWO = hmFlyByRelatedWOKey
												.entrySet().iterator();
										while (itWO.hasNext()) {
											Map.Entry WOEntry = (Map.Entry) itWO
													.next();
											WOValue = (String) WOEntry.getValue();
											Element eleAPI = XMLUtil
													.createChild(eleInMultiAPI,
															"API");
											eleAPI.setAttribute("Name",
													"modifyWorkOrder");
											Element inputEle = XMLUtil
													.createChild(eleAPI,
															"Input");
											Element eleInModifyWOrder = XMLUtil
													.createChild(inputEle,
															"WorkOrder");

											eleInModifyWOrder
													.setAttribute(
															"OverrideModificationRules",
															"Y");
											eleInModifyWOrder.setAttribute("WorkOrderKey",
													strOrgParentWOKey);
											
											Element eleInModifyWOrderExtn = XMLUtil
													.createChild(eleInModifyWOrder,
															"Extn");
											Element eleInHDRelatedWorkOrderList = XMLUtil
													.createChild(
															eleInModifyWOrderExtn,
															"HDRelatedWorkOrderList");
											Element eleInHDRelatedWorkOrder = XMLUtil
													.createChild(
															eleInHDRelatedWorkOrderList,
															"HDRelatedWorkOrder");
											eleInHDRelatedWorkOrder
													.setAttribute(
															"RelatedWorkOrderKey",
															WOValue);
											eleInHDRelatedWorkOrder
													.setAttribute(
															"Status",
															"1100.450");
											eleInHDRelatedWorkOrder.setAttribute(
													"StatusDesc",
													"Dispatch Rejected");
											
											// The reservation ID goes only on rows for orders
											// other than the parent.
											if (strFlyByParentWONo != null
													&& !strFlyByParentWONo.equals("")	&& strWONo != null && !strWONo.equals("") 
													&& !strFlyByParentWONo.equals(strWONo)){
												eleInHDRelatedWorkOrder
												.setAttribute(
														"ExtnDeliveryCapacityReservationID",
														Long.toString(seqNo));
											}
	
										}
										debug("Input to ModifyWorkOrder :: "
												+ XMLUtil.getXMLString(docInMultiAPI));
										CommonUtil.invokeAPI(aEnvironment,
												"multiApi",
												docInMultiAPI);
									}else if (hmFlyByParentWOKey != null
											&& !hmFlyByParentWOKey
													.isEmpty()) {
										Document docInMultiAPI = XMLUtil
												.createDocument("MultiApi");
										Element eleInMultiAPI = docInMultiAPI
												.getDocumentElement();
										String WOValue = null;
										Iterator itWO = hmFlyByParentWOKey
												.entrySet().iterator();
										while (itWO.hasNext()) {
											Map.Entry WOEntry = (Map.Entry) itWO
													.next();
											WOValue = (String) WOEntry.getValue();
											Element eleAPI = XMLUtil
													.createChild(eleInMultiAPI,
															"API");
											eleAPI.setAttribute("Name",
													"modifyWorkOrder");
											Element inputEle = XMLUtil
													.createChild(eleAPI,
															"Input");
											Element eleInModifyWOrder = XMLUtil
													.createChild(inputEle,
															"WorkOrder");

											eleInModifyWOrder
													.setAttribute(
															"OverrideModificationRules",
															"Y");
											eleInModifyWOrder.setAttribute("WorkOrderKey",
													strOrgParentWOKey);
											
											Element eleInModifyWOrderExtn = XMLUtil
													.createChild(eleInModifyWOrder,
															"Extn");
											Element eleInHDRelatedWorkOrderList = XMLUtil
													.createChild(
															eleInModifyWOrderExtn,
															"HDRelatedWorkOrderList");
											Element eleInHDRelatedWorkOrder = XMLUtil
													.createChild(
															eleInHDRelatedWorkOrderList,
															"HDRelatedWorkOrder");
											eleInHDRelatedWorkOrder
													.setAttribute(
															"RelatedWorkOrderKey",
															WOValue);
											eleInHDRelatedWorkOrder
													.setAttribute(
															"Status",
															"1100.450");
											eleInHDRelatedWorkOrder.setAttribute(
													"StatusDesc",
													"Dispatch Rejected");
										}
										debug("Input to ModifyWorkOrder :: "
												+ XMLUtil.getXMLString(docInMultiAPI));
										CommonUtil.invokeAPI(aEnvironment,
												"multiApi",
												docInMultiAPI);
									}

								} else {
									if (hmFlyByRelatedWOKey != null
											&& !hmFlyByRelatedWOKey
													.isEmpty()) {
										Document docInMultiAPI = XMLUtil
												.createDocument("MultiApi");
										Element eleInMultiAPI = docInMultiAPI
												.getDocumentElement();
										String WOValue = null;
										Iterator itWO = hmFlyByRelatedWOKey
												.entrySet().iterator();
										while (itWO.hasNext()) {
											Map.Entry WOEntry = (Map.Entry) itWO
													.next();
											WOValue = (String) WOEntry.getValue();
											Element eleAPI = XMLUtil
													.createChild(eleInMultiAPI,
															"API");
											eleAPI.setAttribute("Name",
													"modifyWorkOrder");
											Element inputEle = XMLUtil
													.createChild(eleAPI,
															"Input");
											Element eleInModifyWOrder = XMLUtil
													.createChild(inputEle,
															"WorkOrder");

											eleInModifyWOrder
													.setAttribute(
															"OverrideModificationRules",
															"Y");
											eleInModifyWOrder.setAttribute("WorkOrderKey",
													strOrgParentWOKey);
											
											Element eleInModifyWOrderExtn = XMLUtil
													.createChild(eleInModifyWOrder,
															"Extn");
											Element eleInHDRelatedWorkOrderList = XMLUtil
													.createChild(
															eleInModifyWOrderExtn,
															"HDRelatedWorkOrderList");
											Element eleInHDRelatedWorkOrder = XMLUtil
													.createChild(
															eleInHDRelatedWorkOrderList,
															"HDRelatedWorkOrder");
											eleInHDRelatedWorkOrder
													.setAttribute(
															"RelatedWorkOrderKey",
															WOValue);
											if (strFlyByParentWONo != null
													&& !strFlyByParentWONo.equals("")	&& strWONo != null && !strWONo.equals("") 
													&& !strFlyByParentWONo.equals(strWONo)){
												eleInHDRelatedWorkOrder
												.setAttribute(
														"ExtnDeliveryCapacityReservationID",
														Long.toString(seqNo));
											}

										}
										debug("Input to ModifyWorkOrder :: "
												+ XMLUtil.getXMLString(docInMultiAPI));
										CommonUtil.invokeAPI(aEnvironment,
												"multiApi",
												docInMultiAPI);
									}

								}

							}

						}
					}

				}

			}

		}

		else {

			HDUpdateWorkOrder hdUpdateWorkOrder = new HDUpdateWorkOrder();
			Document docGetCustomWOList = hdUpdateWorkOrder.getRelatedWOList(
					aEnvironment, strOrigWONo);

			NodeList nlWOList = docGetCustomWOList
					.getElementsByTagName("HDWoRelationship");
			// if fly by status of work order and work order appointment date
			// change

			if (nlWOList != null && nlWOList.getLength() > 0
					&& !YFCCommon.isStringVoid(strOrgParentWOKey)
					&& isAppointmentChange != null
					&& !isAppointmentChange.equals("")
					&& isAppointmentChange.equals("Y")) {

				docOutReturn = callFlyByAppointmentChange(aEnvironment,
						docGetCustomWOList, strOrigWONo, strHandleIt,
						strOrgParentWOKey, strStatusOfWO);

			}
			// if fly by status of work order and work order appointment date
			// not change
			else if (nlWOList != null && nlWOList.getLength() > 0
					&& !YFCCommon.isStringVoid(strOrgParentWOKey)
					&& (isAppointmentChange == null || isAppointmentChange
							.equals(""))) {
				docOutReturn = callFlyByUpdate(aEnvironment, docGetCustomWOList,
						strOrigWONo, strHandleIt, strOrgParentWOKey,
						strStatusOfWO);

			}

			else {

				boolean isWorkOrdStatusCreated = false;
				docOutReturn = XMLUtil.createDocument("WorkOrders");
				Element eleOutReturn = docOutReturn.getDocumentElement();

				Document workOrderRecalldoc = XMLUtil
						.createDocument("WorkOrders");
				Element workOrderRecalldocEle = workOrderRecalldoc
						.getDocumentElement();
				workOrderRecalldocEle.setAttribute("WorkOrderNo", strOrigWONo);
				recallWorkDoc = CommonUtil.invokeService(aEnvironment,
						"HDRecallWorkOrder", workOrderRecalldoc);
				Element recallWorkDocEle = recallWorkDoc.getDocumentElement();

				if (eleDeliveryWindow != null) {
					if (strOrigWONo
							.equalsIgnoreCase(sWorkOrderNoForRef)) {
						XMLUtil.importElement(recallWorkDocEle,
								eleDeliveryWindow);
					}
					else if (bolIsShipNodeUpdateScenario) {
						XMLUtil.importElement(recallWorkDocEle,
								eleDeliveryWindow);
					}

				}

				String strAppDate = XPathUtil
						.getString(recallWorkDocEle,
								"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
				String strDispatchSystemOwnerID = XPathUtil.getString(
						recallWorkDocEle,
						"//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
				String strOldCapacityID = XPathUtil.getString(recallWorkDocEle,
						"//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");

				Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn,
						"WorkOrder");
				eleOutWorkOrder.setAttribute("WorkOrderNo", strOrigWONo);
				NodeList ndlWOProDel = XPathUtil.getNodeList(recallWorkDocEle,
						"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");

				String strStatus = XPathUtil.getString(recallWorkDocEle,
						"//WorkOrder/Status/@Status");
				String strWOOverrideType = XPathUtil.getString(recallWorkDocEle,
						"//WorkOrder/Extn/@ExtnWOOverrideType");
				String strWorkOrderKey = recallWorkDocEle
						.getAttribute("WorkOrderKey");
				HashMap hmFlyByRelatedWOKey = new HashMap<String, String>();
				long seqNo = 0;
				Element eleExtnWO = XMLUtil.getChildElement(recallWorkDocEle,
						"Extn");
				// The handle-it value from the transaction is copied onto the order before it is
				// reported.
				if (strHandleIt != null && !strHandleIt.equals("")) {
					eleExtnWO.setAttribute("ExtnHandleIt", strHandleIt);
				}

				if (isAppointmentChange != null
						&& !isAppointmentChange.equals("")
						&& isAppointmentChange.equals("Y")) {
					// An appointment change on status 1100 or 1100.650 makes the DMS action
					// CREATE. A new sequence number is drawn only when there is no old reservation
					// ID or the status is 1100.650. Otherwise seqNo stays 0 and the map stays
					// empty. Example: status 1100 with old ID "123" gives Action CREATE and seqNo
					// 0, and nothing is modified afterwards.
					if (strStatusOfWO != null && !strStatusOfWO.equals("")
							&& (strStatusOfWO.equals("1100") || strStatusOfWO
									.equals("1100.650"))) {
						if (strOldCapacityID == null
								|| strOldCapacityID.equals("")
								|| strStatusOfWO
										.equalsIgnoreCase("1100.650")) {
							seqNo = ((YCPContext) aEnvironment)
									.getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
							hmFlyByRelatedWOKey.put(strOrigWONo, strWorkOrderKey);
							Element eleExtn = XMLUtil.getChildElement(
									recallWorkDocEle, "Extn");
							eleExtn.setAttribute(
									"ExtnDeliveryCapacityReservationID",
									Long.toString(seqNo));

						}
						isWorkOrdStatusCreated = true;
					}

				}

				boolean bolisCancelWO = false;

				if (ndlWOProDel != null && ndlWOProDel.getLength() > 0
						&& strStatus != null && !strStatus.equals("")
						&& !strStatus.equals("1600")) {

					XMLUtil.copyElement(docOutReturn, recallWorkDocEle,
							eleOutWorkOrder);
				}
				

				// no deliveries left or work order cancelled: cancel the old
				// capacity reservation
				else if (ndlWOProDel != null && ndlWOProDel.getLength() == 0
						|| strStatus != null && !strStatus.equals("")
						&& strStatus.equals("1600")) {

					if (!(XMLUtil.isVoid(strOldCapacityID))
							&& !strOldCapacityID.equals("")) {
						eleOutReturn.setAttribute(
								"ExtnCancelDelCapReservID", strOldCapacityID);
						
						

					}
					Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle,
							"Extn");
					eleExtn.removeAttribute("ExtnDeliveryCapacityReservationID");
					XMLUtil.copyElement(docOutReturn, recallWorkDocEle,
							eleOutWorkOrder);
					bolisCancelWO = true;
				}

				// Here the date is checked directly, not through isApptDateAvl.
				if (strDispatchSystemOwnerID != null
						&& strDispatchSystemOwnerID.equalsIgnoreCase("DMS")
						&& strAppDate != null && !"".equals(strAppDate)) {
					
					
					

					String url = YFSSystem
							.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
					if (url != null && docOutReturn != null) {
						if (isWorkOrdStatusCreated) {
							docOutReturn.getDocumentElement().setAttribute(
									"Action", "CREATE");
							
						} else
							docOutReturn.getDocumentElement().setAttribute(
									"Action", "UPDATE");

						docOutReturn.getDocumentElement().setAttribute("Url",
								url);
						Document outDocument = CommonUtil
								.invokeService(aEnvironment,
										"HDInvokeRestWebservice", docOutReturn);
						if (outDocument != null) {
							Element outDocumentEle = outDocument
									.getDocumentElement();
							String responseType = outDocumentEle
									.getAttribute("ReservationStatus");
							if (responseType != null
									&& !responseType
											.equalsIgnoreCase("SUCCESS")) {
								// Downstream logic reads this transaction flag to learn the DMS
								// outcome.
								aEnvironment.setTxnObject("ROUTE_PLANNER_RESPONSE", "FAIL");
								// An order with relationship rows gets its rejection recorded on
								// the parent. A standalone order instead has its own status
								// dropped to 1100.450 through the DISPATCH_REJECTED.7001.ex
								// transaction.
								if (eleOutGetCustomWOList.hasChildNodes()) {
									Document docInMultiAPI = XMLUtil
											.createDocument("MultiApi");
									Element eleInMultiAPI = docInMultiAPI
											.getDocumentElement();

									String WOValue = null;
									Iterator itWO = hmFlyByRelatedWOKey
											.entrySet().iterator();
									while (itWO.hasNext()) {
										Map.Entry WOEntry = (Map.Entry) itWO
												.next();
										WOValue = (String) WOEntry.getValue();
										Element eleAPI = XMLUtil.createChild(
												eleInMultiAPI, "API");
										eleAPI.setAttribute("Name",
												"modifyWorkOrder");
										Element inputEle = XMLUtil
												.createChild(eleAPI,
														"Input");
										Element eleInModifyWOrder = XMLUtil
												.createChild(inputEle,
														"WorkOrder");

										eleInModifyWOrder.setAttribute(
												"OverrideModificationRules",
												"Y");
										eleInModifyWOrder.setAttribute("WorkOrderKey",
												strOrgParentWOKey);

										
										Element eleInModifyWOrderExtn = XMLUtil
												.createChild(eleInModifyWOrder,
														"Extn");
										Element eleInHDRelatedWorkOrderList = XMLUtil
												.createChild(
														eleInModifyWOrderExtn,
														"HDRelatedWorkOrderList");
										Element eleInHDRelatedWorkOrder = XMLUtil
												.createChild(
														eleInHDRelatedWorkOrderList,
														"HDRelatedWorkOrder");
										eleInHDRelatedWorkOrder.setAttribute(
												"RelatedWorkOrderKey", WOValue);

										// The reservation ID is recorded only when a new one was
										// drawn above.
										if (isWorkOrdStatusCreated) {
											eleInHDRelatedWorkOrder
													.setAttribute(
															"ExtnDeliveryCapacityReservationID",
															Long.toString(seqNo));

										}

										eleInHDRelatedWorkOrder.setAttribute(
												"Status", "1100.450");
										eleInHDRelatedWorkOrder.setAttribute(
												"StatusDesc",
												"Dispatch Rejected");

									}
									debug("Input to ModifyWorkOrder :: "
											+ XMLUtil.getXMLString(docInMultiAPI));
									CommonUtil.invokeAPI(aEnvironment,
											"multiApi",
											docInMultiAPI);
									
								} else {
									String strWorkOrderNoDMS = recallWorkDocEle
											.getAttribute("WorkOrderNo");
									String strNodeKey = recallWorkDocEle
											.getAttribute("NodeKey");
									String strEnterpriseCode = recallWorkDocEle
											.getAttribute("EnterpriseCode");
									Document inDocForWOStatus = XMLUtil
											.createDocument("WorkOrder");
									Element inDocForWOStatusEle = inDocForWOStatus
											.getDocumentElement();
									inDocForWOStatusEle.setAttribute(
											"WorkOrderNo", strWorkOrderNoDMS);
									inDocForWOStatusEle.setAttribute("NodeKey",
											strNodeKey);
									inDocForWOStatusEle.setAttribute(
											"EnterpriseCode", strEnterpriseCode);
									inDocForWOStatusEle.setAttribute(
											"TransactionId",
											"DISPATCH_REJECTED.7001.ex");
									inDocForWOStatusEle.setAttribute(
											"BaseDropStatus", "1100.450");
									debug("Input to ChangeWorkOrder :: "
											+ XMLUtil.getXMLString(inDocForWOStatus));
									CommonUtil.invokeAPI(aEnvironment,
											"changeWorkOrderStatus",
											inDocForWOStatus);
									
								 // The new reservation ID is written even after a rejection, but
								 // only when a new one was drawn.
								 if (isWorkOrdStatusCreated && hmFlyByRelatedWOKey != null
										&& !hmFlyByRelatedWOKey.isEmpty()) {
									Document docInMultiAPI = XMLUtil
											.createDocument("MultiApi");
									Element eleInMultiAPI = docInMultiAPI
											.getDocumentElement();
									String WOValue = null;
									
									Iterator itWO = hmFlyByRelatedWOKey
											.entrySet().iterator();
									while (itWO.hasNext()) {
										Map.Entry WOEntry = (Map.Entry) itWO
												.next();
										WOValue = (String) WOEntry.getValue();
										Element eleAPI = XMLUtil.createChild(
												eleInMultiAPI, "API");
										eleAPI.setAttribute("Name",
												"modifyWorkOrder");
										Element inputEle = XMLUtil
												.createChild(eleAPI,
														"Input");
										Element eleInModifyWOrder = XMLUtil
												.createChild(inputEle,
														"WorkOrder");

										eleInModifyWOrder.setAttribute(
												"OverrideModificationRules",
												"Y");
										if ((strWOOverrideType != null && !strWOOverrideType
												.equals("")) || (strOrgParentWOKey != null && !strOrgParentWOKey.equals("")))
										{
											continue;
										}
										else {
											eleInModifyWOrder.setAttribute("WorkOrderKey",WOValue);

											Element eleInModifyWOrderExtn = XMLUtil.createChild(
																								eleInModifyWOrder,
																								"Extn");
											eleInModifyWOrderExtn.setAttribute(	"ExtnDeliveryCapacityReservationID",
																						Long.toString(seqNo));
										}

									}
									debug("Input to ModifyWorkOrder :: "
											+ XMLUtil.getXMLString(docInMultiAPI));
									CommonUtil.invokeAPI(aEnvironment,
											"multiApi",
											docInMultiAPI);
								 }

								}
							} else {
								aEnvironment.setTxnObject("ROUTE_PLANNER_RESPONSE", "SUCCESS");
								if (hmFlyByRelatedWOKey != null
										&& !hmFlyByRelatedWOKey.isEmpty()) {
									if (isWorkOrdStatusCreated) {
										Document docInMultiAPI = XMLUtil
												.createDocument("MultiApi");
										Element eleInMultiAPI = docInMultiAPI
												.getDocumentElement();
										String WOValue = null;
										Iterator itWO = hmFlyByRelatedWOKey
												.entrySet().iterator();
										while (itWO.hasNext()) {
											Map.Entry WOEntry = (Map.Entry) itWO
													.next();
											WOValue = (String) WOEntry.getValue();
											Element eleAPI = XMLUtil
													.createChild(eleInMultiAPI,
															"API");
											eleAPI.setAttribute("Name",
													"modifyWorkOrder");
											Element inputEle = XMLUtil
													.createChild(eleAPI,
															"Input");
											Element eleInModifyWOrder = XMLUtil
													.createChild(inputEle,
															"WorkOrder");

											eleInModifyWOrder
													.setAttribute(
															"OverrideModificationRules",
															"Y");
											// With an override type or a parent key, the ID goes
											// on the parent's related row. Otherwise it is written
											// directly on the order's own Extn.
											if ((strWOOverrideType != null && !strWOOverrideType
													.equals("")) || (strOrgParentWOKey != null && !strOrgParentWOKey.equals("")))
											{
												eleInModifyWOrder.setAttribute("WorkOrderKey",
														strOrgParentWOKey);

												Element eleInModifyWOrderExtn = XMLUtil.createChild(
																									eleInModifyWOrder,
																									"Extn");
												Element eleInHDRelatedWorkOrderList = XMLUtil
																								.createChild(	eleInModifyWOrderExtn,
																																	"HDRelatedWorkOrderList");
												Element eleInHDRelatedWorkOrder = XMLUtil
																							.createChild(	eleInHDRelatedWorkOrderList,
																													"HDRelatedWorkOrder");
												eleInHDRelatedWorkOrder.setAttribute(	"RelatedWorkOrderKey",
																							WOValue);
												if (strOrigWONo != null && !strOrigWONo.equals(""))
												{
													
														eleInHDRelatedWorkOrder.setAttribute(	"ExtnDeliveryCapacityReservationID",
																							Long.toString(seqNo));
												}
												
											}
											else {
												eleInModifyWOrder.setAttribute("WorkOrderKey",
												WOValue);

											Element eleInModifyWOrderExtn = XMLUtil
																						.createChild(eleInModifyWOrder,
																										"Extn");

											eleInModifyWOrderExtn.setAttribute(	"ExtnDeliveryCapacityReservationID",
																						Long.toString(seqNo));
											}

										}
										
										debug("Input to ModifyWorkOrder :: "
												+ XMLUtil.getXMLString(docInMultiAPI));
										CommonUtil.invokeAPI(aEnvironment,
												"multiApi",
												docInMultiAPI);
									}
									

								}

							}
						}
					}
				}
			}

		}

		return docOutReturn;

	}

}
