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

/**
 * Sends work order changes to the DMS capacity web service and records the outcome on the work
 * orders. Flags read from the transaction environment decide which path runs.
 */
public class HDProcessCOMInitiatedSplit extends HDBaseCustomAPI {
    
	/**
	 * Builds a WorkOrders payload for strOrigWONo and its related orders and posts it with an
	 * Action of CREATE or UPDATE. It then writes reservation IDs and dispatch status back through
	 * multiApi. Reads and partly clears transaction objects, and calls itself once when a split
	 * parent is a fly-by.
	 */
	public Document callDMSSystem(YFSEnvironment aEnvironment, String strOrigWONo) throws Exception {
		debug("In callDMSSystem :: HDProcessCOMInitiatedSplit");
		String isDeliveryMerge = null;
		String strIsFlyBy = null;
		String strIsNewAssignment = null;
		String strIsSplit = null;
		String isAppointmentChange = null;
		Document docOutReturn = null;
		
		String strStatusOfWO = null;
		String strHandleIt = null;
		
		// Set on every call before any branch runs, including nested calls.
		aEnvironment.setTxnObject("HandleRPDownWOModify", "Y");
		
		if (aEnvironment.getTxnObject("DeliveryMerge") != null)
			isDeliveryMerge = (String) aEnvironment.getTxnObject("DeliveryMerge");
		if (aEnvironment.getTxnObject("IsFlyBy") != null)
			strIsFlyBy = (String) aEnvironment.getTxnObject("IsFlyBy");
		if (aEnvironment.getTxnObject("IsSplit") != null)
			strIsSplit = (String) aEnvironment.getTxnObject("IsSplit");
		if (aEnvironment.getTxnObject("IsNewAssignment") != null)
			strIsNewAssignment = (String) aEnvironment.getTxnObject("IsNewAssignment");
		if (aEnvironment.getTxnObject("Appointment") != null) {
			isAppointmentChange = (String) aEnvironment.getTxnObject("Appointment");
			// Cleared after reading, so the appointment flag applies to this call only, and nested
			// or later calls see it as absent. STATUS_OF_WORK_ORDER is consumed the same way
			// below. The other flags stay set in the transaction.
			aEnvironment.setTxnObject("Appointment", null);
		}
		if (aEnvironment.getTxnObject("STATUS_OF_WORK_ORDER") != null) {
			strStatusOfWO = (String) aEnvironment.getTxnObject("STATUS_OF_WORK_ORDER");
			aEnvironment.setTxnObject("STATUS_OF_WORK_ORDER", null);
		}
		if (aEnvironment.getTxnObject("TRNX_HANDLE_IT") != null)
			strHandleIt = (String) aEnvironment.getTxnObject("TRNX_HANDLE_IT");
		
		// Held by the transaction, so edits below change the stored element itself.
		Element eleDeliveryWindow = (Element) aEnvironment.getTxnObject("TRN_OBJ_DELIVERY_WINDOW");
		
		// retain workOrderNo for reference only
		String sWorkOrderNoForRef = null;
		if(eleDeliveryWindow != null && eleDeliveryWindow.hasAttribute("ExtnWorkOrderNo")){
			sWorkOrderNoForRef = eleDeliveryWindow.getAttribute("ExtnWorkOrderNo");
			// Removing the attribute changes the element held in the transaction. Any later or
			// nested call in the same transaction then finds no ExtnWorkOrderNo, and
			// sWorkOrderNoForRef stays null there. It also keeps the number out of the window
			// copies imported below.
			eleDeliveryWindow.removeAttribute("ExtnWorkOrderNo");
		}
		
		// set flag to determine ship node update on individual work order 
		boolean bolIsShipNodeUpdateScenario = false;
		
		if(aEnvironment.getTxnObject( "ShipNodeUpdateScenario") != null)
		{
			String sExtnWOShipNodeUpdate = (String) aEnvironment.getTxnObject("ShipNodeUpdateScenario");
			if(!YFCCommon.isStringVoid(sExtnWOShipNodeUpdate) && "Y".equalsIgnoreCase(sExtnWOShipNodeUpdate))
				bolIsShipNodeUpdateScenario = true;
		}

		Document recallWorkDoc = null;
		Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strOrigWONo);
    
		Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
		Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
    
		// First SterlingWOKey among the relationship records that list strOrigWONo as related. It
		// is empty when no record exists. Most modifyWorkOrder calls below target this key and
		// carry the affected order's key in a HDRelatedWorkOrder child.
		String strOrgParentWOKey = XPathUtil.getString(eleOutGetCustomWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/@SterlingWOKey");
    
		// IsFlyBy wins over DeliveryMerge, which wins over IsSplit. Only the first flag set to "Y"
		// selects the branch.
		if ((strIsFlyBy != null) && (!strIsFlyBy.isEmpty()) && (strIsFlyBy.equals("Y"))) {
			docOutReturn = XMLUtil.createDocument("WorkOrders");
			Element eleOutReturn = docOutReturn.getDocumentElement();    
			String strFlyByParentWONo = "";
			// A set, so a parent shared by several relationship records is recalled once.
			// Iteration order does not follow the document order.
			HashSet hsFlyByRelatedWONo = new HashSet();
			HashMap hmFlyByRelatedWOKey = new HashMap();
		
			HDUpdateWorkOrder hdUpdateWorkOrder = new HDUpdateWorkOrder();
			Document docGetCustomWOList = hdUpdateWorkOrder.getRelatedWOList(aEnvironment, strOrigWONo);
		
			NodeList nlWOList = docGetCustomWOList.getElementsByTagName("HDWoRelationship");
			int iWOCount = nlWOList.getLength();
		
			Element eleCustomWorkOrder = null;
			for (int i = 0; i < iWOCount; i++) {
				eleCustomWorkOrder = (Element)nlWOList.item(i);
				String strFlyByRelatedWONo = eleCustomWorkOrder.getAttribute("RelatedWorkOrderNo");
				strFlyByParentWONo = eleCustomWorkOrder.getAttribute("ParentWorkOrderNo");
				hsFlyByRelatedWONo.add(strFlyByRelatedWONo);
				hsFlyByRelatedWONo.add(strFlyByParentWONo);
			} 
			Iterator itCustomWO = hsFlyByRelatedWONo.iterator();
		
			String strDispatchSystemOwnerID = null;
			boolean isApptDateAvl = true;
		
			// One reservation number serves the whole fly-by group. Every order with product
			// deliveries gets the same ExtnDeliveryCapacityReservationID.
			long seqNo = ((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
			String strOldCapacityID = "";
			while (itCustomWO.hasNext()) {
				String strWONo = itCustomWO.next().toString();
				Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
				Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
				workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);
				recallWorkDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
				Element recallWorkDocEle = recallWorkDoc.getDocumentElement();

				if(eleDeliveryWindow != null) {
					// In this branch every order receives the window, without the ExtnWorkOrderNo
					// check used elsewhere.
					XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);
				}

				String strWorkOrderKey = recallWorkDocEle.getAttribute("WorkOrderKey");
				NodeList ndlWOProDel = XPathUtil.getNodeList(recallWorkDocEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
				strOldCapacityID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");
				// With IsSplit set, neither the cancel ID nor the new reservation ID is applied
				// here. The cancel ID is overwritten on each order, so the last recalled order
				// that has one wins.
				if (!(XMLUtil.isVoid(strOldCapacityID)) && !(strOldCapacityID.equals("")) && (strIsSplit == null || strIsSplit.isEmpty())) {
					eleOutReturn.setAttribute("ExtnCancelDelCapReservID", strOldCapacityID);
				}
				if (ndlWOProDel != null && ndlWOProDel.getLength() > 0 && (strIsSplit == null || strIsSplit.isEmpty())) {
					hmFlyByRelatedWOKey.put(strWONo, strWorkOrderKey);
					Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
					eleExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
					// Written to the transaction only. This call has already read IsFlyBy, so the
					// change affects later calls.
					aEnvironment.setTxnObject("IsFlyBy", "N");
				}

				strDispatchSystemOwnerID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
				String strAppDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
				if(strAppDate != null && !strAppDate.isEmpty())
					isApptDateAvl = true;
				else {
					// A missing promised appointment date on any order stops the loop. It also
					// suppresses the DMS call below, even for orders already added to the payload.
					isApptDateAvl = false;
					break;
				}
				// Only orders with product deliveries go into the payload, each copied under its
				// own WorkOrder element.
				if (ndlWOProDel != null && ndlWOProDel.getLength() > 0) {
					Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn, "WorkOrder");
					eleOutWorkOrder.setAttribute("WorkOrderNo", strWONo);
					XMLUtil.copyElement(docOutReturn, recallWorkDocEle, eleOutWorkOrder);
				}
			} 
    
			NodeList ndlWorkOrder = XPathUtil.getNodeList(docOutReturn.getDocumentElement(), "//WorkOrders/WorkOrder");
			boolean bolChangeToSplit = false;
			// Exactly one delivering order is sent as a split with Action CREATE. If no cancel ID
			// was set, it falls back to the reservation ID of the last recalled order, which need
			// not be this order. The order is also put in the key map, so the follow-up modify
			// runs even in split mode, where the loop skipped it.
			if (ndlWorkOrder != null && ndlWorkOrder.getLength() == 1) {
				if (eleOutReturn.getAttribute("ExtnCancelDelCapReservID") == null || eleOutReturn.getAttribute("ExtnCancelDelCapReservID").equals("")) {
					eleOutReturn.setAttribute("ExtnCancelDelCapReservID", strOldCapacityID);
				}
				Element eleWorkOrderInInput = (Element)ndlWorkOrder.item(0);
				Element eleExtninInput = XMLUtil.getChildElement(eleWorkOrderInInput, "Extn");
				eleExtninInput.setAttribute("ExtnWOOverrideType", "Split");
				eleExtninInput.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
				hmFlyByRelatedWOKey.put(eleWorkOrderInInput.getAttribute("WorkOrderNo"), eleWorkOrderInInput.getAttribute("WorkOrderKey"));
				bolChangeToSplit = true;
			}
		
			// The owner and appointment checks use values from the last recalled order. The DMS
			// call and all follow-up modifies are skipped when the URL property is unset.
			if (strDispatchSystemOwnerID != null && (strDispatchSystemOwnerID.equalsIgnoreCase("DMS") && isApptDateAvl)) {
				String url = YFSSystem.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
				if (url != null) {
					if (docOutReturn != null) {
						if (bolChangeToSplit) {
							docOutReturn.getDocumentElement().setAttribute("Action", "CREATE");
						} else {
							docOutReturn.getDocumentElement().setAttribute("Action", "UPDATE");
						}
						docOutReturn.getDocumentElement().setAttribute("Url", url);
				
						Document outDocument = CommonUtil.invokeService(aEnvironment, "HDInvokeRestWebservice", docOutReturn);
				
						if (outDocument != null) {
							Element outDocumentEle = outDocument.getDocumentElement();
							String responseType = outDocumentEle.getAttribute("ReservationStatus");
							// getAttribute returns an empty string when ReservationStatus is
							// absent, so a missing status is handled as a rejection.
							if (responseType != null && !responseType.equalsIgnoreCase("SUCCESS")) {
								if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {
									// All modifies go in one multiApi call. Each entry targets the
									// parent key, marks the related order Dispatch Rejected
									// (1100.450) and records the new reservation ID.
									Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
									Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
									Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
									while (itWO.hasNext()) {
										Map.Entry WOEntry = (Map.Entry)itWO.next();
										Object key = WOEntry.getKey();
										Object value = WOEntry.getValue();

										Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
										eleAPI.setAttribute("Name", "modifyWorkOrder");
										Element inputEle = XMLUtil.createChild(eleAPI, "Input");
										Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
										eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
										eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
										Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
										Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
										Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleInHDRelatedWorkOrderList, "HDRelatedWorkOrder");
										eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
										eleInHDRelatedWorkOrder.setAttribute("Status", "1100.450");
										eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Dispatch Rejected");
										eleInHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
										if (ndlWorkOrder != null && ndlWorkOrder.getLength() == 1) {
											eleInHDRelatedWorkOrder.setAttribute("WOOverrideType", "Split");
										}
									}
									debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
									CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
								}
							} else {
								// On an accepted reservation the batch is built as in the
								// rejection path, but without the status change.
								if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {
									Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
									Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
									Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
									while (itWO.hasNext()) {
										Map.Entry WOEntry = (Map.Entry)itWO.next();
										Object key = WOEntry.getKey();
										Object value = WOEntry.getValue();
										Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
										eleAPI.setAttribute("Name", "modifyWorkOrder");
										Element inputEle = XMLUtil.createChild(eleAPI, "Input");
										Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
										eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
										eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
										Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
										Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
										Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
										eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
										eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
										if (ndlWorkOrder != null && ndlWorkOrder.getLength() == 1) {
											eleHDRelatedWorkOrder.setAttribute("WOOverrideType", "Split");
										}
									}
									debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
									CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
								} 
							} 
						} 
					} 
				} 
			} 
		} else if ((isDeliveryMerge != null) && (!isDeliveryMerge.equals("")) && isDeliveryMerge.equals("Y")) {
		
			String strOverrideType = "";
			if(aEnvironment.getTxnObject("OverideType") != null)
				strOverrideType = (String) aEnvironment.getTxnObject("OverideType");
			// Unless the override type is FlyBy or Backhaul, the merged orders are sent to DMS one
			// by one. Otherwise each fly-by group is handled in the else block.
			if(strOverrideType == null || strOverrideType.equals("") || (!strOverrideType.equals("FlyBy") && !strOverrideType.equals("Backhaul"))) {
				HashSet hsRelatedWONo = new HashSet();
				// Declared outside the loop, so each follow-up multiApi includes every delivering
				// order seen so far, not only the current one.
				HashMap hmFlyByRelatedWOKey = new HashMap();
		
				ArrayList alWorkOrderNo = new ArrayList();
				// If the list is absent, the loop does not run and null is returned.
				if (aEnvironment.getTxnObject("DeliveryMergeWorkOrders") != null)
					alWorkOrderNo = (ArrayList)aEnvironment.getTxnObject("DeliveryMergeWorkOrders");
			
				String strDispatchSystemOwnerID = null;
				boolean isApptDateAvl = true;
		
				String strOldCapacityID = "";
				//create deliveryCapacity Reservation ID
				long seqNo = ((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
				
				for (int loopWorkOrder = 0; loopWorkOrder < alWorkOrderNo.size(); loopWorkOrder++) {
					// A fresh payload per order, so each merged order is its own DMS call and only
					// the last payload is returned.
					docOutReturn = XMLUtil.createDocument("WorkOrders");
		
					Element eleOutReturn = docOutReturn.getDocumentElement();    
					String strWONo = (String)alWorkOrderNo.get(loopWorkOrder);
					
		
					Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
					Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
					workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);
					recallWorkDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
					Element recallWorkDocEle = recallWorkDoc.getDocumentElement();

					if(eleDeliveryWindow != null) {
						// The delivery window goes only to the order named by ExtnWorkOrderNo, or
						// to every order in the ship-node update scenario.
						if(strWONo.equalsIgnoreCase(sWorkOrderNoForRef))
							XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);
						else if(bolIsShipNodeUpdateScenario)
							XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);
					}
		
					String strWorkOrderKey = recallWorkDocEle.getAttribute("WorkOrderKey");
					NodeList ndlWOProDel = XPathUtil.getNodeList(recallWorkDocEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
					strOldCapacityID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");
					if (!(XMLUtil.isVoid(strOldCapacityID)) && !(strOldCapacityID.equals(""))) {
						eleOutReturn.setAttribute("ExtnCancelDelCapReservID", strOldCapacityID);
					}
					strDispatchSystemOwnerID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
					String strAppDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
					if(strAppDate != null && !strAppDate.isEmpty())
						isApptDateAvl = true;
					else{
						isApptDateAvl = false;
						// Stops the remaining merged orders; those already processed have been
						// sent.
						break;
					} 
		
					boolean bolisCancelWO = false;
			
					if (ndlWOProDel != null && ndlWOProDel.getLength() > 0) {
						hmFlyByRelatedWOKey.put(strWONo, strWorkOrderKey);
						Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
						eleExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
						XMLUtil.importElement(eleOutReturn, recallWorkDocEle);
		
					} else if (ndlWOProDel != null && ndlWOProDel.getLength() == 0) {
						Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
						eleExtn.removeAttribute("ExtnDeliveryCapacityReservationID");
						XMLUtil.importElement(eleOutReturn, recallWorkDocEle);
						bolisCancelWO = true;
					} 
		
			
					if (strDispatchSystemOwnerID != null && (strDispatchSystemOwnerID.equalsIgnoreCase("DMS") && isApptDateAvl)) {
						String url = YFSSystem.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
						if (url != null) {
							if (docOutReturn != null) {
								if (bolisCancelWO) {
									docOutReturn.getDocumentElement().setAttribute("Action", "UPDATE");
								} else {
									docOutReturn.getDocumentElement().setAttribute("Action", "CREATE");
								}
								docOutReturn.getDocumentElement().setAttribute("Url", url);
				
								Document outDocument = CommonUtil.invokeService(aEnvironment, "HDInvokeRestWebservice", docOutReturn);
	
								if (outDocument != null) {
									Element outDocumentEle = outDocument.getDocumentElement();
									String responseType = outDocumentEle.getAttribute("ReservationStatus");
									if (responseType != null && !responseType.equalsIgnoreCase("SUCCESS")) {
										if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {									
											Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
											Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
											Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
										
											while (itWO.hasNext()) {
												Map.Entry WOEntry = (Map.Entry)itWO.next();
												Object key = WOEntry.getKey();
												Object value = WOEntry.getValue();
												Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
												eleAPI.setAttribute("Name", "modifyWorkOrder");
												Element inputEle = XMLUtil.createChild(eleAPI, "Input");
												Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
												eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
												eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
												Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
												Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
												Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleInHDRelatedWorkOrderList, "HDRelatedWorkOrder");
												eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
												eleInHDRelatedWorkOrder.setAttribute("Status", "1100.450");
												eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Dispatch Rejected");
												eleInHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
											}
											debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
											CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
										} 
									} else {
										if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {									
											Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
											Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
											Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
											while (itWO.hasNext()) {
												Map.Entry WOEntry = (Map.Entry)itWO.next();
												Object key = WOEntry.getKey();
												Object value = WOEntry.getValue();
												Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
												eleAPI.setAttribute("Name", "modifyWorkOrder");
												Element inputEle = XMLUtil.createChild(eleAPI, "Input");
												Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
												eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
												eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
												Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
												// Only the success path also stamps the reservation
												// ID on the parent's Extn.
												eleInModifyWOrderExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
												Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
												Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
												eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
												eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
											}
											debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
											CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
										} 
									} 
								} 
							} 
						} 
					} 
				} 
				// Returns the payload of the last merged order processed, with its Action and Url
				// attributes.
				return docOutReturn;
			}
			// Fly By for DeliveryMerge scenario
			else {
				ArrayList alWorkOrderForMixedFlyBy = new ArrayList();
				if (aEnvironment.getTxnObject("DeliveryMergeWorkOrders") != null)
					alWorkOrderForMixedFlyBy = (ArrayList)aEnvironment.getTxnObject("DeliveryMergeWorkOrders");
				
				// Keyed by lead work order key. Merged orders that share a lead collapse to one
				// entry, the last one listed, so each fly-by group is processed once.
				HashMap hmLeadWorkOrderKey = new HashMap();
				for (int loopWorkOrder = 0; loopWorkOrder < alWorkOrderForMixedFlyBy.size(); loopWorkOrder++) {
					String strMixedWONo = (String)alWorkOrderForMixedFlyBy.get(loopWorkOrder);
					Document docInGetWORelationship = XMLUtil.createDocument("HDWoRelationship");
					Element eleInGetWORelationship = docInGetWORelationship.getDocumentElement();
					eleInGetWORelationship.setAttribute("RelatedWorkOrderNo", strMixedWONo);
		
					Document docOutGetWORelationship = CommonUtil.invokeService(aEnvironment, "HDGetFlyByWOList", docInGetWORelationship);
		
					Element eleOutGetWORelationship = docOutGetWORelationship.getDocumentElement();
					// Orders without a fly-by relationship are skipped.
					if (eleOutGetWORelationship.hasChildNodes()) {
						Element eleHDWoRelationship = XMLUtil.getChildElement(eleOutGetWORelationship, "HDWoRelationship");
						String strLeadWorkOrderKey = eleHDWoRelationship.getAttribute("LeadWOKey");
						hmLeadWorkOrderKey.put(strLeadWorkOrderKey, strMixedWONo);
					} 
				} 
				if (hmLeadWorkOrderKey != null && !hmLeadWorkOrderKey.isEmpty()) {
					Iterator itLeadWO = hmLeadWorkOrderKey.entrySet().iterator();
					while (itLeadWO.hasNext()) {
						docOutReturn = XMLUtil.createDocument("WorkOrders");
		
						Element eleOutReturn = docOutReturn.getDocumentElement();
		
						Map.Entry WOLeadEntry = (Map.Entry)itLeadWO.next();
						Object keyLead = WOLeadEntry.getKey();
						Object valueLead = WOLeadEntry.getValue();
		
						Element eleHDRelatedWorkOrder = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
						String strFlyByParentWONo = "";
		
						String strRelatedWONo = (String)valueLead;
		
						HDUpdateWorkOrder hdUpdateWorkOrder = new HDUpdateWorkOrder();
						Document docGetCustomWOList = hdUpdateWorkOrder.getRelatedWOList(aEnvironment, strRelatedWONo);
		
						HashSet hsFlyByRelatedWONo = new HashSet();
						HashMap hmFlyByRelatedWOKey = new HashMap();
						NodeList nlWOList = docGetCustomWOList.getElementsByTagName("HDWoRelationship");
						int iWOCount = nlWOList.getLength();
		
						Element eleCustomWorkOrder = null;
						for (int i = 0; i < iWOCount; i++) {
							eleCustomWorkOrder = (Element)nlWOList.item(i);
							String strFlyByRelatedWONo = eleCustomWorkOrder.getAttribute("RelatedWorkOrderNo");
							strFlyByParentWONo = eleCustomWorkOrder.getAttribute("ParentWorkOrderNo");
							hsFlyByRelatedWONo.add(strFlyByRelatedWONo);
							hsFlyByRelatedWONo.add(strFlyByParentWONo);
						} 
						Iterator itCustomWO = hsFlyByRelatedWONo.iterator();
		
						String strDispatchSystemOwnerID = null;
						boolean isApptDateAvl = true;
		
						String strOldCapacityID = "";
						//create deliveryCapacity Reservation ID
						long seqNo = ((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
						
						while (itCustomWO.hasNext()) {
							String strWONo = itCustomWO.next().toString();
							Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
							Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
							workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);
							recallWorkDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
							Element recallWorkDocEle = recallWorkDoc.getDocumentElement();

							if(eleDeliveryWindow != null) {
								if(strWONo.equalsIgnoreCase(sWorkOrderNoForRef))
									XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);
								else if(bolIsShipNodeUpdateScenario)
									XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);
							}
		
							String strWorkOrderKey = recallWorkDocEle.getAttribute("WorkOrderKey");
							NodeList ndlWOProDel = XPathUtil.getNodeList(recallWorkDocEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
		
							strOldCapacityID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");
							if (!(XMLUtil.isVoid(strOldCapacityID)) && !(strOldCapacityID.equals(""))) {
								eleOutReturn.setAttribute("ExtnCancelDelCapReservID", strOldCapacityID);
							}
							strDispatchSystemOwnerID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
							String strAppDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
							if(strAppDate != null && !strAppDate.isEmpty())
								isApptDateAvl = true;
							else {
								isApptDateAvl = false;
								// Ends only this group's loop. The false flag then suppresses this
								// group's DMS call, and the next group still runs.
								break;
							}
		
							if (ndlWOProDel != null && ndlWOProDel.getLength() > 0) {
								hmFlyByRelatedWOKey.put(strWONo, strWorkOrderKey);
								Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
								eleExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
								XMLUtil.importElement(eleOutReturn, recallWorkDocEle);
							}
		
						} 
		
						NodeList ndlWorkOrder = XPathUtil.getNodeList(docOutReturn.getDocumentElement(), "//WorkOrders/WorkOrder");
		
						// A group left with one delivering order is flagged Split. Its reservation
						// ID was already set in the loop.
						if (ndlWorkOrder != null && ndlWorkOrder.getLength() == 1) {
							Element eleWorkOrderInInput = (Element)ndlWorkOrder.item(0);
							Element eleExtninInput = XMLUtil.getChildElement(eleWorkOrderInInput, "Extn");
							eleExtninInput.setAttribute("ExtnWOOverrideType", "Split");
						}
		
						if (strDispatchSystemOwnerID != null && (strDispatchSystemOwnerID.equalsIgnoreCase("DMS") && isApptDateAvl)) {
							String url = YFSSystem.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
							if (url != null) {
								if (docOutReturn != null) {
		
									// Each group is always sent as CREATE.
									docOutReturn.getDocumentElement().setAttribute("Action", "CREATE");
		
									docOutReturn.getDocumentElement().setAttribute("Url", url);
				
									Document outDocument = CommonUtil.invokeService(aEnvironment, "HDInvokeRestWebservice", docOutReturn);
				
									if (outDocument != null) {
									Element outDocumentEle = outDocument.getDocumentElement();
									String responseType = outDocumentEle.getAttribute("ReservationStatus");
									if (responseType != null && !responseType.equalsIgnoreCase("SUCCESS")) {
											if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {									
												Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
												Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
												// The single-order Split rule again, counted from
												// the key map.
												int noOfWO = hmFlyByRelatedWOKey.size();
												Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
												while (itWO.hasNext()) {
													Map.Entry WOEntry = (Map.Entry)itWO.next();
													Object key = WOEntry.getKey();
													Object value = WOEntry.getValue();
													Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
													eleAPI.setAttribute("Name", "modifyWorkOrder");
													Element inputEle = XMLUtil.createChild(eleAPI, "Input");
													Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
													eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
													eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
													Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
													Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
													Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleInHDRelatedWorkOrderList, "HDRelatedWorkOrder");
													eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
													eleInHDRelatedWorkOrder.setAttribute("Status", "1100.450");
													eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Dispatch Rejected");
													eleInHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
													if (noOfWO == 1) {
														eleInHDRelatedWorkOrder.setAttribute("WOOverrideType", "Split");
													}
												}		
												debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
												CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
											} 
										} else {
											if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {									
												Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
												Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
												int noOfWO = hmFlyByRelatedWOKey.size();
												Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
												while (itWO.hasNext()) {
													Map.Entry WOEntry = (Map.Entry)itWO.next();
													Object key = WOEntry.getKey();
													Object value = WOEntry.getValue();
													Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
													eleAPI.setAttribute("Name", "modifyWorkOrder");
													Element inputEle = XMLUtil.createChild(eleAPI, "Input");
													Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
													eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
													eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
													Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
													Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
													eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
													eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
													eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
													if (noOfWO == 1) {
														eleHDRelatedWorkOrder.setAttribute("WOOverrideType", "Split");
													}
												}
												debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
												CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
											} 
										} 
									}
								} 
							} 
						} 
					} 
				} 
			}
		} else if ((strIsSplit != null) && (!strIsSplit.isEmpty()) && (strIsSplit.equals("Y"))) {
			docOutReturn = XMLUtil.createDocument("WorkOrders");
			Element eleOutReturn = docOutReturn.getDocumentElement();    
	    
			// Host order reference from the first relationship record for strOrigWONo. All related
			// orders under the same host order are fetched with it.
			String strHostOrderRef = XPathUtil.getString(eleOutGetCustomWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/@HostOrderReference");
			
			Document docGetCustomWOListIn = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleCustomWOListIn = docGetCustomWOListIn.getDocumentElement();
			eleCustomWOListIn.setAttribute("HostOrderReference", strHostOrderRef);
			
			Document docGetCustomWOListOut = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docGetCustomWOListIn);
			Element eleGetCustomWOListOut = docGetCustomWOListOut.getDocumentElement();
			ArrayList alFlyByRelatedWONo = new ArrayList();
			int wono;
			Element eleReleatedWO = (Element)XPathUtil.getNode(eleGetCustomWOListOut, "//HDRelatedWorkOrderList/HDRelatedWorkOrder[@RelatedWorkOrderNo='" + strOrigWONo+"']");
			String strFlyByRelatedWONo = eleReleatedWO.getAttribute("RelatedWorkOrderNo");
			String strFlyByParentWONo = eleReleatedWO.getAttribute("ParentWorkOrderNo");
			// The parent goes first, so it is handled, and possibly recursed into, before the
			// split order. With no parent, only the order itself is processed.
			if(!YFCCommon.isStringVoid(strFlyByParentWONo)){
				alFlyByRelatedWONo.add(0, strFlyByParentWONo);
				alFlyByRelatedWONo.add(1, strFlyByRelatedWONo);
			}else{
				alFlyByRelatedWONo.add(0, strFlyByRelatedWONo);
			}
			
			HashSet hsFlyByRelatedWONo = new HashSet();
			HDUpdateWorkOrder hdUpdateWorkOrder = new HDUpdateWorkOrder();
			// Relationship members of the parent. They are used only to decide whether the parent
			// takes part in a fly-by.
			Document docGetCustomWOList = hdUpdateWorkOrder.getRelatedWOList(aEnvironment, strFlyByParentWONo);
			if (docGetCustomWOList != null) {
				NodeList nlWOList = docGetCustomWOList.getElementsByTagName("HDWoRelationship");
				int iWOCount = nlWOList.getLength();
				Element eleCustomWorkOrder = null;
				for (int i = 0; i < iWOCount; i++) {
					eleCustomWorkOrder = (Element)nlWOList.item(i);
					String strFlyByRelated = eleCustomWorkOrder.getAttribute("RelatedWorkOrderNo");
					String strFlyByParent = eleCustomWorkOrder.getAttribute("ParentWorkOrderNo");
					hsFlyByRelatedWONo.add(strFlyByRelated);
					hsFlyByRelatedWONo.add(strFlyByParent);
				}
			}
	    
			String strDispatchSystemOwnerID = null;
			boolean isApptDateAvl = true;
			boolean IsNewCapacityReservation = false;
			
			// One new reservation number, given only to non-parent orders.
			long seqNo = ((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
			boolean bolIsParentFlyBy = false;
			for (wono = 0; wono < alFlyByRelatedWONo.size(); wono++) {
				// A fresh payload per order, so each order is a separate DMS call and the last
				// payload is returned.
				docOutReturn = XMLUtil.createDocument("WorkOrders");
		
				eleOutReturn = docOutReturn.getDocumentElement();
		
				String strWONo = (String)alFlyByRelatedWONo.get(wono);
				Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrder");
				Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
				workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);
				
				recallWorkDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
				Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
				String strOverrideType = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnWOOverrideType");
				
				if(strFlyByParentWONo.equals(strWONo) &&
						((strOverrideType != null && !strOverrideType.equals("") && (strOverrideType.equals("FlyBy") || strOverrideType.equals("Backhaul"))) || 
								(hsFlyByRelatedWONo != null && !hsFlyByRelatedWONo.isEmpty() && hsFlyByRelatedWONo.contains(strWONo)))) {
					// Recursing with IsFlyBy set sends the parent through the fly-by branch, which
					// is checked first. IsSplit is still "Y" in the transaction, so that pass
					// skips the cancel ID and the per-order reservation IDs unless only one order
					// has product deliveries. The reset of IsFlyBy to "N" there also needs IsSplit
					// to be empty, so IsFlyBy stays "Y" in the transaction afterwards. The
					// document returned by the nested call is discarded.
					aEnvironment.setTxnObject("IsFlyBy", "Y");
					// This stays true for the rest of the loop, which drops the cancel ID from the
					// split order's payload.
					bolIsParentFlyBy = true;
					callDMSSystem(aEnvironment, strWONo);
				}
				else {
					// Unlike the other branches, the window is imported into every order except
					// the one named by ExtnWorkOrderNo. That order gets it only in the ship-node
					// update scenario.
					if(eleDeliveryWindow != null) {
						if(!strWONo.equalsIgnoreCase(sWorkOrderNoForRef))
							XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);				
						else if(bolIsShipNodeUpdateScenario)			
							XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);
					}
					
					String strWorkOrderKey = recallWorkDocEle.getAttribute("WorkOrderKey");
					String strOldCapacityID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");
					NodeList ndlWOProDel = XPathUtil.getNodeList(recallWorkDocEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
							
					// Recreated for each order, so each follow-up modify touches only the current
					// order.
					HashMap hmFlyByRelatedWOKey = new HashMap();
					HashMap hmFlyByParentWOKey = new HashMap();
					
					Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn", true);
					// The parent keeps its existing reservation ID. Any other order gets the new
					// number, requests CREATE and takes the HandleIt value.
					if(strWONo != null && !strWONo.equals("") && strFlyByParentWONo.equals(strWONo)) {
						eleExtn.setAttribute("ExtnDeliveryCapacityReservationID", strOldCapacityID);
						hmFlyByParentWOKey.put(strWONo, strWorkOrderKey);
					}
					else {
						eleExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
						hmFlyByRelatedWOKey.put(strWONo, strWorkOrderKey);
						IsNewCapacityReservation = true;
						if(strHandleIt != null && !strHandleIt.equals(""))
							eleExtn.setAttribute("ExtnHandleIt", strHandleIt);
					}
					
					// The old reservation is cancelled only for a new assignment, and only on the
					// split order itself.
					if ((strIsNewAssignment != null) && (!strIsNewAssignment.equals("")) && (strIsNewAssignment.equals("Y")) && (strWONo.equals(strFlyByRelatedWONo)) && 
							!(XMLUtil.isVoid(strOldCapacityID)) && !(strOldCapacityID.equals(""))) {
						eleOutReturn.setAttribute("ExtnCancelDelCapReservID", strOldCapacityID);
					}
					
					strDispatchSystemOwnerID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
					String strAppDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
					if(strAppDate != null && !strAppDate.isEmpty())
						isApptDateAvl = true;
					else{
						// No break here: a missing date only skips the DMS call for this order.
						isApptDateAvl = false;
					} 					
					XMLUtil.importElement(eleOutReturn, recallWorkDocEle);    
					if(bolIsParentFlyBy && eleOutReturn.hasAttribute("ExtnCancelDelCapReservID"))
						eleOutReturn.removeAttribute("ExtnCancelDelCapReservID");
					
					// In this branch, orders without product deliveries are never sent.
					if (ndlWOProDel != null && ndlWOProDel.getLength() > 0 && strDispatchSystemOwnerID != null && (strDispatchSystemOwnerID.equalsIgnoreCase("DMS") && isApptDateAvl)) {
						String url = YFSSystem.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
						if (url != null) {
							if (docOutReturn != null) {						
								if(IsNewCapacityReservation) {
									docOutReturn.getDocumentElement().setAttribute("Action", "CREATE");
									// Cleared once used, so an order that did not request a new
									// reservation is sent as UPDATE.
									IsNewCapacityReservation = false;
								} else {
									docOutReturn.getDocumentElement().setAttribute("Action", "UPDATE");
								}
								docOutReturn.getDocumentElement().setAttribute("Url", url);
								Document outDocument = CommonUtil.invokeService(aEnvironment, "HDInvokeRestWebservice", docOutReturn);
				
								if (outDocument != null) {
									Element outDocumentEle = outDocument.getDocumentElement();
									String responseType = outDocumentEle.getAttribute("ReservationStatus");
									if (responseType != null && !responseType.equalsIgnoreCase("SUCCESS")) {
										if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {
											Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
											Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
											Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
											while (itWO.hasNext()) {
												Map.Entry WOEntry = (Map.Entry)itWO.next();
												Object key = WOEntry.getKey();
												Object value = WOEntry.getValue();
												Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
												eleAPI.setAttribute("Name", "modifyWorkOrder");
												Element inputEle = XMLUtil.createChild(eleAPI, "Input");
												Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
												eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
												eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
												Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
												Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
												Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleInHDRelatedWorkOrderList, "HDRelatedWorkOrder");
												eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
												eleInHDRelatedWorkOrder.setAttribute("Status", "1100.450");
												eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Dispatch Rejected");
												// This is true exactly for non-parent orders, which
												// are the ones in the related map.
												if(strFlyByParentWONo != null && !strFlyByParentWONo.equals("") && strWONo != null && !strWONo.equals("") && !(strFlyByParentWONo.equals(strWONo)))
													eleInHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
											}
											debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
											CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
										}
										else if (hmFlyByParentWOKey != null && !hmFlyByParentWOKey.isEmpty()) {									
											Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
											Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
											Iterator itWO = hmFlyByParentWOKey.entrySet().iterator();
											while (itWO.hasNext()) {
												Map.Entry WOEntry = (Map.Entry)itWO.next();
												Object key = WOEntry.getKey();
												Object value = WOEntry.getValue();
												Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
												eleAPI.setAttribute("Name", "modifyWorkOrder");
												Element inputEle = XMLUtil.createChild(eleAPI, "Input");
												Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
												eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
												eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
												Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
												Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
												Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleInHDRelatedWorkOrderList, "HDRelatedWorkOrder");
												eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
												eleInHDRelatedWorkOrder.setAttribute("Status", "1100.450");
												eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Dispatch Rejected");
											}
											debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
											CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
										}
									} else {
										if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {
											Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
											Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
											Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
											while (itWO.hasNext()) {
												Map.Entry WOEntry = (Map.Entry)itWO.next();
												Object key = WOEntry.getKey();
												Object value = WOEntry.getValue();
												Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
												eleAPI.setAttribute("Name", "modifyWorkOrder");
												Element inputEle = XMLUtil.createChild(eleAPI, "Input");
												Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
												eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
												eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
												Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
												Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
												Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
												eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
												if(strFlyByParentWONo != null && !strFlyByParentWONo.equals("") && strWONo != null && !strWONo.equals("") && !(strFlyByParentWONo.equals(strWONo)))
													eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
											}
											debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
											CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
										} 		
									}
								}
							}
						}
					}
				}
			}
		} else {
    
			HDUpdateWorkOrder hdUpdateWorkOrder = new HDUpdateWorkOrder();
			Document docGetCustomWOList = hdUpdateWorkOrder.getRelatedWOList(aEnvironment, strOrigWONo);
			NodeList nlWOList = docGetCustomWOList.getElementsByTagName("HDWoRelationship");
			// Orders with relationship records and a known parent key are delegated. An
			// Appointment value of "Y" goes to callFlyByAppointmentChange, and an absent or empty
			// value goes to callFlyByUpdate. Any other value falls through to the normal callout.
			if (nlWOList != null && nlWOList.getLength() > 0 && !YFCCommon.isStringVoid(strOrgParentWOKey)&&
		          isAppointmentChange != null && !isAppointmentChange.equals("") && isAppointmentChange.equals("Y")) {
				docOutReturn = callFlyByAppointmentChange(aEnvironment, docGetCustomWOList, strOrigWONo, strHandleIt, strOrgParentWOKey,
						 strStatusOfWO);
		        
			}
			else if (nlWOList != null && nlWOList.getLength() > 0 && !YFCCommon.isStringVoid(strOrgParentWOKey)&&
			          (isAppointmentChange == null || isAppointmentChange.equals(""))) {
				docOutReturn = callFlyByUpdate(aEnvironment, docGetCustomWOList, strOrigWONo, strHandleIt, strOrgParentWOKey,
						 strStatusOfWO);
			}	
			// Normal DMS CallOut 
			else {
				boolean isWorkOrdStatusCreated = false; 
				docOutReturn = XMLUtil.createDocument("WorkOrders");
				Element eleOutReturn = docOutReturn.getDocumentElement();
				Document workOrderRecalldoc = XMLUtil.createDocument("WorkOrders");
				Element workOrderRecalldocEle = workOrderRecalldoc.getDocumentElement();
				workOrderRecalldocEle.setAttribute("WorkOrderNo", strOrigWONo);
				recallWorkDoc = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
				Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
	
				if(eleDeliveryWindow != null) {
					if(strOrigWONo.equalsIgnoreCase(sWorkOrderNoForRef))
						XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);
					else if(bolIsShipNodeUpdateScenario)
						XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);
				}
	
				String strAppDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
				String strDispatchSystemOwnerID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
				String strOldCapacityID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");
	
				Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn, "WorkOrder");
				eleOutWorkOrder.setAttribute("WorkOrderNo", strOrigWONo);
	
				NodeList ndlWOProDel = XPathUtil.getNodeList(recallWorkDocEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
	
				String strStatus = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Status/@Status");
	
				String strWOOverrideType = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnWOOverrideType");
	
				String strWorkOrderKey = recallWorkDocEle.getAttribute("WorkOrderKey");
				HashMap hmFlyByRelatedWOKey = new HashMap();
				// Stays 0 unless a new reservation is taken below.
				long seqNo = 0;
	
				Element eleExtnWO = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
				if (strHandleIt != null && !strHandleIt.equals(""))
					eleExtnWO.setAttribute("ExtnHandleIt", strHandleIt);
		
				// Appointment change on status 1100 or 1100.650. A new reservation is taken when
				// none exists, and always for 1100.650. isWorkOrdStatusCreated is set even when an
				// existing ID is kept on 1100, so Action becomes CREATE while the key map stays
				// empty.
				if(isAppointmentChange != null && !isAppointmentChange.equals("") && isAppointmentChange.equals("Y") && (strStatusOfWO != null) && !strStatusOfWO.equals("") 
						&& (strStatusOfWO.equals("1100") || strStatusOfWO.equals("1100.650"))) {	
					if(strOldCapacityID == null || strOldCapacityID.equals("") || strStatusOfWO.equalsIgnoreCase("1100.650")) {
						seqNo = ((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
						hmFlyByRelatedWOKey.put(strOrigWONo, strWorkOrderKey);
						Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
						eleExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
					}
					isWorkOrdStatusCreated = true;
				} else if(isAppointmentChange != null && !isAppointmentChange.equals("") && isAppointmentChange.equals("Y") && strStatusOfWO == null 
						&& (strOldCapacityID == null || strOldCapacityID.equals(""))) {
					seqNo = ((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
					hmFlyByRelatedWOKey.put(strOrigWONo, strWorkOrderKey);
					Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
					eleExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
					isWorkOrdStatusCreated = true;
				}
	
				boolean bolisCancelWO = false;
	
				// With deliveries and a status other than 1600, the order is sent unchanged. With
				// no deliveries or status 1600, the old ID goes out as ExtnCancelDelCapReservID
				// and the order's own reservation ID is removed. With deliveries and an empty
				// status, neither branch runs and the WorkOrder element holds only its number.
				if (ndlWOProDel != null && ndlWOProDel.getLength() > 0 && strStatus != null && !strStatus.equals("") && !strStatus.equals("1600")) {
					XMLUtil.copyElement(docOutReturn, recallWorkDocEle, eleOutWorkOrder);
				} else if ((ndlWOProDel != null && ndlWOProDel.getLength() == 0) || (strStatus != null && !strStatus.equals("") && strStatus.equals("1600"))) {
					if (!(XMLUtil.isVoid(strOldCapacityID)) && !(strOldCapacityID.equals(""))) {
						eleOutReturn.setAttribute("ExtnCancelDelCapReservID", strOldCapacityID);
					}
					Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
					eleExtn.removeAttribute("ExtnDeliveryCapacityReservationID");
					XMLUtil.copyElement(docOutReturn, recallWorkDocEle, eleOutWorkOrder);
					bolisCancelWO = true;
				} 
	
		
				if (strDispatchSystemOwnerID != null && (strDispatchSystemOwnerID.equalsIgnoreCase("DMS") && (strAppDate != null && !"".equals(strAppDate)))) { 
					String url = YFSSystem.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
					if (url != null) {
						if (docOutReturn != null) {
							if(isWorkOrdStatusCreated) {
								docOutReturn.getDocumentElement().setAttribute("Action", "CREATE");
							} else {
								docOutReturn.getDocumentElement().setAttribute("Action", "UPDATE");
							}
							docOutReturn.getDocumentElement().setAttribute("Url", url);
	
							Document outDocument = CommonUtil.invokeService(aEnvironment, "HDInvokeRestWebservice", docOutReturn);
							if (outDocument != null) {
								Element outDocumentEle = outDocument.getDocumentElement();
								String responseType = outDocumentEle.getAttribute("ReservationStatus");
								if (responseType != null && !responseType.equalsIgnoreCase("SUCCESS")) {
									// The outcome is stored in the transaction as FAIL or SUCCESS.
									aEnvironment.setTxnObject("ROUTE_PLANNER_RESPONSE", "FAIL");
									// Records on the relationship list mean the order belongs to a
									// parent. The rejection is then recorded on the parent through
									// multiApi, for the entries in the key map.
									if (eleOutGetCustomWOList.hasChildNodes()) {										
										Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
										Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
										Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
										while (itWO.hasNext()) {
											Map.Entry WOEntry = (Map.Entry)itWO.next();
											Object key = WOEntry.getKey();
											Object value = WOEntry.getValue();
											Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
											eleAPI.setAttribute("Name", "modifyWorkOrder");
											Element inputEle = XMLUtil.createChild(eleAPI, "Input");
											Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
											eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
											eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
											Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
											Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
											Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
											eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
											if(isWorkOrdStatusCreated) {
												eleInHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
											}
											eleInHDRelatedWorkOrder.setAttribute("Status", "1100.450");
											eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Dispatch Rejected");
										}
										debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
										CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
									} else {
										// A standalone order not in status 1600 is moved to
										// Dispatch Rejected (1100.450) directly through
										// changeWorkOrderStatus.
										if (!"1600".equals(strStatus)) {
		
											String strWorkOrderNoDMS = recallWorkDocEle.getAttribute("WorkOrderNo");
											String strNodeKey = recallWorkDocEle.getAttribute("NodeKey");
											String strEnterpriseCode = recallWorkDocEle.getAttribute("EnterpriseCode");
											Document inDocForWOStatus = XMLUtil.createDocument("WorkOrder");
											Element inDocForWOStatusEle = inDocForWOStatus.getDocumentElement();
											inDocForWOStatusEle.setAttribute("WorkOrderNo", strWorkOrderNoDMS);
											inDocForWOStatusEle.setAttribute("NodeKey", strNodeKey);
											inDocForWOStatusEle.setAttribute("EnterpriseCode", strEnterpriseCode);
											inDocForWOStatusEle.setAttribute("TransactionId", "DISPATCH_REJECTED.7001.ex");
				
											inDocForWOStatusEle.setAttribute("BaseDropStatus", "1100.450");
		
		
											debug("Input to ChangeWorkOrder :: " + XMLUtil.getXMLString(inDocForWOStatus));
				
											CommonUtil.invokeAPI(aEnvironment, "changeWorkOrderStatus", inDocForWOStatus);
										
											// The new reservation ID is then stored on the order
											// itself, but only when it has neither an override
											// type nor a parent key.
											if (isWorkOrdStatusCreated) {				
												if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {									
													Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
													Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
													Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
													while (itWO.hasNext()) {
														Map.Entry WOEntry = (Map.Entry)itWO.next();
														Object key = WOEntry.getKey();
														Object value = WOEntry.getValue();
														Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
														eleAPI.setAttribute("Name", "modifyWorkOrder");
														Element inputEle = XMLUtil.createChild(eleAPI, "Input");
														Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
														eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
														if((strWOOverrideType == null || strWOOverrideType.equals("")) && (strOrgParentWOKey == null || strOrgParentWOKey.equals(""))) {
															eleInModifyWOrder.setAttribute("WorkOrderKey", (String)value);
															Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
															eleInModifyWOrderExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
														}
													}
													debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
													CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
												}
											}
										} 
									} 
								} else {
									aEnvironment.setTxnObject("ROUTE_PLANNER_RESPONSE", "SUCCESS");
									if (hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()) {
										if (isWorkOrdStatusCreated) {
											Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
											Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
											Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
											while (itWO.hasNext()) {
												Map.Entry WOEntry = (Map.Entry)itWO.next();
												Object key = WOEntry.getKey();
												Object value = WOEntry.getValue();
												Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
												eleAPI.setAttribute("Name", "modifyWorkOrder");
												Element inputEle = XMLUtil.createChild(eleAPI, "Input");
												Element eleInModifyWOrder = XMLUtil.createChild(inputEle, "WorkOrder");
												eleInModifyWOrder.setAttribute("OverrideModificationRules", "Y");
												// For an order with an override type or a parent
												// key, the ID goes on the parent's relationship
												// record. Otherwise it goes on the order's own Extn.
												if((strWOOverrideType != null && !strWOOverrideType.equals("")) || (strOrgParentWOKey != null && !strOrgParentWOKey.equals(""))) {
													eleInModifyWOrder.setAttribute("WorkOrderKey", strOrgParentWOKey);
													Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
													Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInModifyWOrderExtn, "HDRelatedWorkOrderList");
													Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");
													eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", (String)value);
													if(strOrigWONo != null && !strOrigWONo.equals(""))
														eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
												}
												else {
													eleInModifyWOrder.setAttribute("WorkOrderKey", (String)value);
													Element eleInModifyWOrderExtn = XMLUtil.createChild(eleInModifyWOrder, "Extn");
													eleInModifyWOrderExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
												}														
											}
											debug("Input to ModifyWorkOrder :: " + XMLUtil.getXMLString(docInMultiAPI));
											CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
										}
									} 
								} 
							} 
						}
					} 
				} 
			} 
		} 
		// Returns null when no payload was built, the delegated result for fly-by updates, or else
		// the last payload built.
		return docOutReturn;
	}
	
}
