/*
 * Handles an inbound event for a return work order and picks the work to do from the input's
 * TransactionId. updateReturnWO looks the order up by number, enterprise and node, builds a modify
 * document that carries a worklist hold, resolves any open no-delivery-date exception, and then
 * runs one event branch. The in-transit branch converts loaded quantities, records the delivery
 * through updateLoadedQty, captureSerialNumber and updateSigClob, changes the status and notifies
 * ECC. The appointment branch first runs stampApptDateTime, which rewrites the input appointment's
 * dates and resource pool from the slot, the node locale and the vehicle type. The approved,
 * appointment, fetch-attempted, attribute and fetch-complete branches each modify the order,
 * change its status, or both. Every call ends by recalling the work order with the lookup document
 * and returns that recall.
 */
package com.lanladex.sterling.returnworkorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.workorder.api.HDWorkOrderRecall;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDReturnWorkOrderUpdate extends HDBaseCustomAPI {

	/**
	 * One logger is shared by every instance of the class.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDReturnWorkOrderUpdate.class);
	/**
	 * Read once when the class loads, so a later change of the log level does not switch debug()
	 * on or off.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * The input root is a WorkOrder with WorkOrderNo, EnterpriseCode, NodeKey, BaseDropStatus,
	 * TransactionId and UserId. The document returned is always the final recall output, never
	 * docOut.
	 */
	public Document updateReturnWO(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("In updateReturnWO :: HDReturnWorkOrderUpdate");
		Element eleInWorkOrder = aInputDoc.getDocumentElement();
		Document docOut = null;
		// DOM getAttribute returns an empty string for a missing attribute, so absent fields
		// become "" here rather than null.
		String strWorkOrderNo = eleInWorkOrder.getAttribute("WorkOrderNo");
		String strEntCode = eleInWorkOrder.getAttribute("EnterpriseCode");
		String strNodeKey = eleInWorkOrder.getAttribute("NodeKey");
		String strBaseDroStat = eleInWorkOrder.getAttribute("BaseDropStatus");
		String strTranID = eleInWorkOrder.getAttribute("TransactionId");
		String strUserId = eleInWorkOrder.getAttribute("UserId");
		String strHostOrderRef = null;

		// This lookup element is reused later: status branches add TransactionId and
		// BaseDropStatus to it before calling changeWorkOrderStatus, and the final recall receives
		// it with those attributes still set.
		Document docInWOList = XMLUtil.createDocument("WorkOrder");
		Element eleInWOList = docInWOList.getDocumentElement();
		eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
		eleInWOList.setAttribute("EnterpriseCode", strEntCode);
		eleInWOList.setAttribute("NodeKey", strNodeKey);

		// Query the WO
		Document docOutWOList = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInWOList);

		// The count is compared as text. When no work order matches, all event handling is
		// skipped, but the recall at the end still runs.
		if (!docOutWOList.getDocumentElement().getAttribute("TotalNumberOfRecords").equals("0")) {
			//get the HostOrderReference from the work order list
			strHostOrderRef = XPathUtil.getString(docOutWOList, "/WorkOrders/WorkOrder/Extn/@ExtnHostOrderReference");
			
			Element eleOutWOList = XMLUtil.getChildElement(docOutWOList.getDocumentElement(), "WorkOrder");
			String strWorkOrderKey = eleOutWOList.getAttribute("WorkOrderKey");
			String strStatus = eleOutWOList.getAttribute("Status");

			// Keyed by WorkOrderKey only. Its Extn child collects attribute changes, and only the
			// approved and attribute branches send this document.
			Document docInModifyWO = XMLUtil.createDocument("WorkOrder");
			Element eleModWO = docInModifyWO.getDocumentElement();
			eleModWO.setAttribute("WorkOrderKey", strWorkOrderKey);
			Element eleModWOExtn = XMLUtil.createChild(eleModWO, "Extn");

			//read the dispatch system owner (DMS or WMS)
			String isDMSCall	= "";

			if(!YFCCommon.isVoid(eleOutWOList)){
			Element childEleWOList = XMLUtil.getChildElement(eleOutWOList, "Extn");

			if (!YFCCommon.isVoid(childEleWOList)){
			 isDMSCall = XMLUtil.getAttribute(childEleWOList, "ExtnDispatchSystemOwnerInd");
			}
			}
			
			// Hold type for missing requested ship date; resolve the matching open exception
			Element eleHoldTypes = XMLUtil.createChild(eleModWO, "WorkOrderHoldTypes");
			// The hold is added to the modify document, so it is sent only when a branch sends
			// docInModifyWO.
			Element eleHoldType = XMLUtil.createChild(eleHoldTypes, "WorkOrderHoldType");
			eleHoldType.setAttribute("ReasonText", "No Requested Ship Date passed for the Work Order");
			eleHoldType.setAttribute("HoldType", "WORKLIST_HOLD");
			eleHoldType.setAttribute("Status", "1300");
			// Runs for every found work order before any branch is chosen. A null status means the
			// lookup does not set a status value.
			resolveException(aEnvironment, null, "NO_DELIVERY_DATE", "HD_FETCHWORKLIST_NOREQSHIPDATE", strWorkOrderKey);

			// In transit event processing
			if ((null != strTranID) && "IN_TRANSIT.7001.ex".equals(strTranID)) {
				//get the update returnworkorder input XML,pass as input to recall service.
				Element eleWorkOrder =  aInputDoc.getDocumentElement();
				
				// These values are read again from the same input root, so they equal the ones
				// read at the top.
				strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
				strEntCode = eleWorkOrder.getAttribute("EnterpriseCode");
				strNodeKey = eleWorkOrder.getAttribute("NodeKey");
				
				// Query the WO
				docInWOList = XMLUtil.createDocument("WorkOrder");
				// A fresh lookup document replaces the first one, so the status change and the
				// final recall in this path use this new document.
				eleInWOList = docInWOList.getDocumentElement();
				eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
				eleInWOList.setAttribute("EnterpriseCode", strEntCode);
				eleInWOList.setAttribute("NodeKey", strNodeKey);

				// recall the already created workorder from OMS
				Document docOutWORecall = CommonUtil.invokeService(aEnvironment,
						"HDRecallWorkOrder", docInWOList);
				
				// For each WorkOrderProdDelivery in input
				NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery");
				// getElementsByTagName searches all descendants, so every WorkOrderProdDelivery in
				// the input is counted wherever it sits. When the count is zero the loop never
				// runs, and the status change and notification below are skipped.
				int iWOCount = nlWOProdDelList.getLength();
				
				for (int i = 0; i < iWOCount; i++) {
					Element eleProdDel = (Element) nlWOProdDelList.item(i);
					String strLineNo = eleProdDel.getAttribute("LineNo");
					//get the WorkOrderProdDelivery element from recalled workorder XML where lineno equal to attribute of passed lineno  
					Element eleOutProdDelWO = (Element) XPathUtil.getNodeUsingCachedXPath(docOutWORecall,
							"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo = " + toXPathLiteral(strLineNo) + "]");		

					// An input line with no match in the recalled order keeps its ExtnLoadedQty
					// exactly as sent.
					if (null != eleOutProdDelWO ) {
						// get the OrderLine element
						Element eleOutOrderLine = XMLUtil.getChildElement(eleOutProdDelWO, "OrderLine");

						// get the extension element ExtnUOMConvQty from OrderLine element
						Element eleOutOrderLineExtn = XMLUtil.getChildElement(eleOutOrderLine, "Extn");
						// An empty or non-numeric value throws NumberFormatException and ends the
						// whole call.
						double dblExtnUOMConvQty = Double.valueOf(eleOutOrderLineExtn
								.getAttribute("ExtnUOMConvQty"));

						// get the Extension element ExtnLoadedQty from WorkOrderProdDelivery element of input
						Element eleProdDelExtn = XMLUtil
								.getChildElement(eleProdDel, "Extn");
						double dblExtnLoadedQty = Double.valueOf(eleProdDelExtn
								.getAttribute("ExtnLoadedQty"));
						
						//convert only when the conversion factor is positive and not 1
						if (dblExtnUOMConvQty > 0 && dblExtnUOMConvQty != 1) {

							// Example: loaded 3 with factor 2.5 gives 7.5. A factor of 0, a
							// negative factor or 1 leaves the quantity as sent.
							dblExtnLoadedQty = dblExtnLoadedQty * dblExtnUOMConvQty;

							// Rounds to two decimals. Example: loaded 1 with factor 0.333 gives
							// 0.333, then round(33.3) = 33, which gives 0.33.
							dblExtnLoadedQty = Math.round(dblExtnLoadedQty * 100.0) / 100.0;

						}
						
						// The quantity is written back into the input document, which
						// updateLoadedQty compares and then sends to modifyWorkOrder.
						// String.valueOf renders a whole number as, for example, "4.0".
						eleProdDelExtn.setAttribute("ExtnLoadedQty", String.valueOf(dblExtnLoadedQty));
						
						
					}
					
					

					// get the WorkOrderProdDeliveries element and update LoadedQty when it has children
					Element eleWOProdDels = XMLUtil
							.getChildElement(eleWorkOrder, "WorkOrderProdDeliveries");
					// This block sits inside the per-line loop but runs only in its last pass, once
					// every input WorkOrderProdDelivery has its quantity converted.
					if (i == iWOCount - 1 && eleWOProdDels.hasChildNodes()) {
						
 						// Logs both the converted input and the stored work order list.
 						debug("Calling the updateLoadedQty Method ::::::::With Input XML::\n\n" + XMLUtil.getXMLString(aInputDoc) +":::::::::::docOutWOListXML IS:::::\n\n"+XMLUtil.getXMLString(docOutWOList) );
						// The result is overwritten by the status change below. The status change
						// runs even when updateLoadedQty skipped the modify because the quantities
						// did not match.
						docOut = updateLoadedQty(aEnvironment, aInputDoc, docOutWOList,
								strWorkOrderKey, strUserId, strTranID);
						// Change the status of the work order
						eleInWOList.setAttribute("TransactionId","IN_TRANSIT.7001.ex");
						eleInWOList.setAttribute("BaseDropStatus","1100.600");
						
						docOut = CommonUtil.invokeAPI(aEnvironment, "changeWorkOrderStatus", docInWOList);
						
						// Delivery notification to ECC
						HDECCNotificationUtil hdECCNotificationUtil = new HDECCNotificationUtil();
						// Sends the host order reference and the work order number. The other text
						// fields are empty and the remaining two are null.
						hdECCNotificationUtil.createNotificationforECC(aEnvironment, strHostOrderRef,
								"SVS-5-401-8", "", "", "", "",
								strWorkOrderNo, null, null, "DELIVERY");
						
					}
				}// end of outer for loop
			}


			// Approved Event Processing
			if ("APPROVED.7001.ex".equals(strTranID)) {
				// This is an if, not else-if, so it is checked after the in-transit block. Because
				// the TransactionId differs, no branch below runs for in-transit events.
				String approvedDate = getApprovedDate();
				eleModWOExtn.setAttribute("ExtnApprovedDate", approvedDate);
				// strStatus is the status read before this call changed anything, so the retry
				// count resets only for orders that were at 1100.450 on arrival.
				if (strStatus.equals("1100.450")) {
				eleModWOExtn.setAttribute("ExtnNumberOfRetries", "0");	
				}
				
				//Set the approved date on the work order
				CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);
				eleInWOList.setAttribute("TransactionId",strTranID);
				// Unlike most branches, this one uses the BaseDropStatus sent by the caller
				// instead of a fixed value.
				eleInWOList.setAttribute("BaseDropStatus",strBaseDroStat);
				Document outDoccahngeWOStatus = CommonUtil.invokeAPI(aEnvironment, "changeWorkOrderStatus", docInWOList);
				
				// Check the workorder status before approval and close the matching open alert
				if(strStatus.equals("1100.450")){

				// The status change output, not the input, is passed to the alert service.
				CommonUtil.invokeService(aEnvironment, "HDCloseSendToTracsAlert",outDoccahngeWOStatus);
				}
				if(strStatus.equals("1100.400")){// Scheduled and pending approval: close the open alert.
					CommonUtil.invokeService(aEnvironment, "HDCloseAlertWO_PendingApproval",aInputDoc);
				}
				// Response to ECC from OMS
				CommonUtil.invokeService(aEnvironment, "HDResponceForReturnFromTracs",outDoccahngeWOStatus );
				

			}
			
			// Appointment event processing
			else if ("Appointment".equals(strTranID)) {
				// stampApptDateTime edits aInputDoc in place, so the following modifyWorkOrder
				// sends the rewritten appointment.
				stampApptDateTime(aEnvironment, aInputDoc, docOutWOList);
				docOut = CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", aInputDoc);
				// Only an order still at 1100 is moved to 1100.400 and triggers the schedule
				// confirmation.
				if (strStatus.equals("1100")) {
					eleInWOList.setAttribute("TransactionId", "SCHEDUE_WORK_ORDER.7001.ex");
					eleInWOList.setAttribute("BaseDropStatus", "1100.400");
					Document outDocChangeWOStatus = CommonUtil.invokeAPI(aEnvironment, "changeWorkOrderStatus", docInWOList);
					// Appoinment Confirmation notification to ECC
					CommonUtil.invokeService(aEnvironment, "HDPostReturnWOSchedule",outDocChangeWOStatus);
				}
				
				// This is checked for every appointment event, whatever the status.
				// getAutoApprovalFlag returns "N" instead of null or empty, and only an exact "Y"
				// moves the order to 1100.425.
				String strAutoApprovalFlag=getAutoApprovalFlag(aEnvironment);
				 
				if(null != strAutoApprovalFlag && !XMLUtil.isVoid(strAutoApprovalFlag))
				{
				if (strAutoApprovalFlag.equals("Y"))
				{
				eleInWOList.setAttribute("TransactionId", "APPROVED.7001.ex");
				eleInWOList.setAttribute("BaseDropStatus", "1100.425");
				Document outDoccahngeWOStatus = CommonUtil.invokeAPI(aEnvironment, "changeWorkOrderStatus", docInWOList);
				 CommonUtil.invokeService(aEnvironment, "HDResponceForReturnFromTracs", outDoccahngeWOStatus);
				}
				}
				// The new dates, pool and slot are read from the first input appointment after
				// stampApptDateTime has rewritten the input document.
				if (strStatus.equals("1100.700")) {
					//Getting new StartDate and EndDate from the input XML
					Element newAppointment = (Element)aInputDoc.getElementsByTagName("WorkOrderAppointment").item(0);
					
					String newStartdate = newAppointment.getAttribute("PromisedApptStartDate");
					String newEndDate  = newAppointment.getAttribute("PromisedApptEndDate");
					String resourcePoolId  = newAppointment.getAttribute("ResourcePoolId");
					Element eleExtn = XMLUtil.getChildElement(newAppointment, "Extn");
					String strExtnSlotID = eleExtn.getAttribute("ExtnSlotID");
					// Getting the WorkOrderApptKey from the output XML
					
					Element eleWOAppointments = (Element)eleOutWOList.getElementsByTagName("WorkOrderAppointment").item(0);
					
					// Stays empty when the stored order has no appointment, and
					// preparemodifyWorkOrderAPI then leaves the key off.
					String workOrderAppointmentKey ="";
					if(null != eleWOAppointments) {
					workOrderAppointmentKey = eleWOAppointments.getAttribute("WorkOrderApptKey");
					}
					// Invoked the preparemodifyWorkOrderAPI method to pass the input to the modifyWorkOrder API based on updated WorkOrderAppointment and WorkOrderKey
					Document inputModifyWorkOrder = preparemodifyWorkOrderAPI(strWorkOrderKey,newStartdate,newEndDate,workOrderAppointmentKey,resourcePoolId,strExtnSlotID);
					// Output of this second modify is what the fetch-attempt alert service
					// receives below.
					docOut = CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", inputModifyWorkOrder);
				}
				if (strStatus.equals("1100.700")) {
					//Close the fetch attempt alert
					CommonUtil.invokeService(aEnvironment, "HDCloseFetchAttemptAlert", docOut);
				}
			}
			else if ("FETCH_ATTEMPTED.7001.ex".equals(strTranID)) {
				eleInWOList.setAttribute("TransactionId",strTranID);
				// The caller's BaseDropStatus is used as the target status.
				eleInWOList.setAttribute("BaseDropStatus",strBaseDroStat);
				CommonUtil.invokeAPI(aEnvironment, "changeWorkOrderStatus", docInWOList);				
			} else if ("Attribute".equals(strTranID)) {
				// Only the vehicle type code is copied. The worklist hold built earlier goes in
				// the same modify call.
				String newTruckType = XMLUtil.getChildElement(eleInWorkOrder, "Extn").getAttribute("ExtnVehicleTypeCode");
				eleModWOExtn.setAttribute("ExtnVehicleTypeCode", newTruckType);
				CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);	
				
			}
			
			//FETCH COMPLETE EVENT PROCESSING
				else if ("FETCH_COMPLETE.7001.ex".equals(strTranID)) {
					// Only an order at 1400 advances to 1400.10. Any other status makes this event
					// do nothing here.
					if("1400".equals(strStatus)){
						eleInWOList.setAttribute("TransactionId","FETCH_COMPLETE.7001.ex");
						eleInWOList.setAttribute("BaseDropStatus","1400.10");
						CommonUtil.invokeAPI(aEnvironment, "changeWorkOrderStatus", docInWOList);
					}
				}
			
		}
			
		HDWorkOrderRecall recall = new HDWorkOrderRecall();
		// The recall runs after all updates, so the returned document reflects them.
		Document docReturn = recall.recallWO(aEnvironment, docInWOList);	
		debug("Out updateReturnWO :: HDReturnWorkOrderUpdate");
		return docReturn;
	}

	/**
	 * Rewrites the first input appointment and returns the same input document. DMS-owned orders
	 * only get pool RP_DS_DMS. Other orders get the slot's times added to the requested days,
	 * shifted by the node locale, plus ApptSeq, a vehicle-based pool and
	 * IsAppointmentOverridden="Y". An unknown slot throws EXTN_20044.
	 */
	public Document stampApptDateTime(YFSEnvironment aEnvironment, Document aInputDoc, Document docOutWOList) throws Exception {
		debug("In stampApptDateTime :: HDReturnWorkOrderUpdate");
		Element eleInAppt = (Element) XPathUtil.getXpathNode(aInputDoc, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment");

		// Get the slot ID and the requested start/end dates
		Element eleExtn = XMLUtil.getChildElement(eleInAppt, "Extn");
		String strExtnSlotID = eleExtn.getAttribute("ExtnSlotID");
		String strApptStartDate = eleInAppt.getAttribute("PromisedApptStartDate");
		String strApptEndDate = eleInAppt.getAttribute("PromisedApptEndDate");
		// Cleared first. Only the non-DMS path sets it to "Y", so DMS orders keep the empty value.
		eleInAppt.setAttribute("IsAppointmentOverridden", "");
		Element eleWorkOrderExtn = (Element) XPathUtil.getXpathNode(docOutWOList,  "//WorkOrders/WorkOrder/Extn");
		String strExtnDispatchSystem=eleWorkOrderExtn.getAttribute("ExtnDispatchSystemOwnerInd");
		// The owner check ignores case. The two date lines below write back the values just read,
		// so DMS dates are kept exactly as sent.
		if (strExtnDispatchSystem!= null && strExtnDispatchSystem.equalsIgnoreCase("DMS")){
			eleInAppt.setAttribute("ResourcePoolId", "RP_DS_DMS");
			eleInAppt.setAttribute("PromisedApptStartDate", strApptStartDate);
	        eleInAppt.setAttribute("PromisedApptEndDate", strApptEndDate);
			debug("Out stampApptDateTime :: HDReturnWorkOrderUpdate");
			return aInputDoc;

		}

		// Keeps only the part before the first T. For example, yyyy-MM-ddTHH:mm:ss becomes
		// yyyy-MM-dd, so the slot times are later added to the start of that day.
		if (strApptStartDate.contains("T")) {
			int iIndexOfT = strApptStartDate.indexOf("T");
			strApptStartDate = strApptStartDate.substring(0, iIndexOfT);
		}
		if (strApptEndDate.contains("T")) {
			int iIndexOfT = strApptEndDate.indexOf("T");
			strApptEndDate = strApptEndDate.substring(0, iIndexOfT);
		}

		Document docInSlot = XMLUtil.createDocument("ServiceSlotGroup");
		Element eleInSlot = docInSlot.getDocumentElement();

		// The enterprise scopes the slot group, and the node key later selects the locale.
		String strOrgCode = aInputDoc.getDocumentElement().getAttribute("EnterpriseCode");
		String strNodeKey = aInputDoc.getDocumentElement().getAttribute("NodeKey");
		eleInSlot.setAttribute("OrganizationKey", strOrgCode);
		// Slots are always looked up in the DS_SLOT group.
		eleInSlot.setAttribute("ServiceSlotGroupId", "DS_SLOT");

		Document docOutSlotList = CommonUtil.invokeAPI(aEnvironment, "getServiceSlotGroupList", docInSlot);

		Element eleOutSlot = null;

		// Slot ID "NP" takes the times of the slot described as AM. Any other ID must match a slot
		// description exactly.
		if (strExtnSlotID.equals("NP")) {
			eleOutSlot = (Element) XPathUtil.getXpathNode(docOutSlotList,
					"//ServiceSlotGroupList/ServiceSlotGroup/ServiceSlotList/ServiceSlot[@ServiceSlotDesc='AM']");

		} else {
			eleOutSlot = (Element) XPathUtil.getXpathNode(docOutSlotList,
					"//ServiceSlotGroupList/ServiceSlotGroup/ServiceSlotList/ServiceSlot[@ServiceSlotDesc="
							+ toXPathLiteral(strExtnSlotID) + "]");
		}
		
		// Set before the slot check, so it stays on the input even when the method throws below.
		eleInAppt.setAttribute("IsAppointmentOverridden", "Y");
		
		//Copy the ApptSeq of the existing work order appointment
		
		String strApptSeq = null;
		// ApptSeq comes from the first appointment already stored on the work order.
		Element eleOutAppt = (Element) XPathUtil.getXpathNode(docOutWOList, "//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment");
		if(null != eleOutAppt){
		strApptSeq = eleOutAppt.getAttribute("ApptSeq");
		}
		eleInAppt.setAttribute("ApptSeq", strApptSeq);
		 
		
		//ResourcePoolId from the vehicle type code
		Element eleServiceLineExtn = (Element) XPathUtil.getXpathNode(docOutWOList, "//WorkOrders/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/Extn");
		String strExtnVehicleTypeCode = eleServiceLineExtn.getAttribute("ExtnVehicleTypeCode");
		// Example: vehicle code BOX gives pool RP_DS_BOX, and an empty code gives RP_DS.
		if(null!=strExtnVehicleTypeCode && !XMLUtil.isVoid(strExtnVehicleTypeCode) && strExtnVehicleTypeCode.length()!=0){
			eleInAppt.setAttribute("ResourcePoolId", "RP_DS"+"_"+strExtnVehicleTypeCode);
			
		}
		else{
			eleInAppt.setAttribute("ResourcePoolId", "RP_DS");
		}
		

		// The error description is an empty buffer, so the thrown error carries only its code. The
		// appointment attributes set above are already changed at this point.
		if (null == eleOutSlot || XMLUtil.isVoid(eleOutSlot)) {
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_20044");

			StringBuffer sbErrorDescSb = new StringBuffer();
			y.setErrorDescription(sbErrorDescSb.toString());

			YFCException ee = new YFCException(y);

			throw new YFSException(ee.getXMLErrorBuf());
		}

		String strStartTimeString = eleOutSlot.getAttribute("StartTime");
		String strEndTimeString = eleOutSlot.getAttribute("EndTime");

		Date reqStartDate = YFCDate.getYFCDate(strApptStartDate);
		Date reqEndDate = YFCDate.getYFCDate(strApptEndDate);

		// Slot times must have three colon-separated parts. Example: 13:30:00 adds 13 hours, 30
		// minutes and 0 seconds to the start of the day. Fewer parts throw
		// ArrayIndexOutOfBoundsException.
		String hhmmssStartTokens[] = strStartTimeString.split(":");
		String hhmmssEndTokens[] = strEndTimeString.split(":");
		reqStartDate = CommonUtil.addToDate(reqStartDate, Calendar.HOUR, Integer.parseInt(hhmmssStartTokens[0]));
		reqStartDate = CommonUtil.addToDate(reqStartDate, Calendar.MINUTE, Integer.parseInt(hhmmssStartTokens[1]));
		reqStartDate = CommonUtil.addToDate(reqStartDate, Calendar.SECOND, Integer.parseInt(hhmmssStartTokens[2]));

		reqEndDate = CommonUtil.addToDate(reqEndDate, Calendar.HOUR, Integer.parseInt(hhmmssEndTokens[0]));
		reqEndDate = CommonUtil.addToDate(reqEndDate, Calendar.MINUTE, Integer.parseInt(hhmmssEndTokens[1]));
		reqEndDate = CommonUtil.addToDate(reqEndDate, Calendar.SECOND, Integer.parseInt(hhmmssEndTokens[2]));
		// Formats with no zone offset in the JVM default zone, before the locale adjustment.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String strYFCReqStartDate = sdf.format(reqStartDate);
		String strYFCReqEndDate = sdf.format(reqEndDate);

		// Apply Timezone diff
		// Get Locale of Node
		Document docInLocale = XMLUtil.createDocument("Organization");
		Element eleInLocale = docInLocale.getDocumentElement();
		// The node key is used as the organization code to read the node's LocaleCode.
		eleInLocale.setAttribute("OrganizationCode", strNodeKey);
		Document docOutLocale = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getOrganizationHierarchy_NodeUpdate.xml", "getOrganizationHierarchy", docInLocale);

		Element eleOutLocale = docOutLocale.getDocumentElement();
		String strLocaleCode = eleOutLocale.getAttribute("LocaleCode");

		HDCreateReturnWorkOrderAPI setOffset = new HDCreateReturnWorkOrderAPI();
		// Both start and end are passed through applyTimeZoneDiff of HDCreateReturnWorkOrderAPI
		// with the node locale, and the results are stamped on the appointment.
		String strReqStartDate = setOffset.applyTimeZoneDiff(strYFCReqStartDate, strLocaleCode);
		String strReqEndDate = setOffset.applyTimeZoneDiff(strYFCReqEndDate, strLocaleCode);

		eleInAppt.setAttribute("PromisedApptStartDate", strReqStartDate);
		eleInAppt.setAttribute("PromisedApptEndDate", strReqEndDate);
		debug("Out stampApptDateTime :: HDReturnWorkOrderUpdate");
		return aInputDoc;
	}
	
	/**
	 * Returns the current time as yyyy-MM-dd'T'HH:mm:ss with no offset, formatted and then read
	 * back through YFCDate with the same pattern.
	 */
	private String getApprovedDate() {
		Date dtCurrentDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String strCurrentDate = sdf.format(dtCurrentDate);
		YFCDate date = new YFCDate(strCurrentDate, "yyyy-MM-dd'T'HH:mm:ss",false);
		String strApprovedDate = date.getString("yyyy-MM-dd'T'HH:mm:ss");
		return strApprovedDate;
	}

	/**
	 * Builds a modify input holding one appointment with the given dates, pool and slot ID.
	 * WorkOrderApptKey is added only when it is not blank.
	 */
	private Document preparemodifyWorkOrderAPI(String strWorkOrderKey, String strStartDate, String strEndDate,String strWorkOrderApptKey,String resourcePool,String strSlotID)
			throws Exception {
		
		Document inDoc = XMLUtil.createDocument("WorkOrder");
		Element eleRoot = inDoc.getDocumentElement();
		eleRoot.setAttribute("WorkOrderKey", strWorkOrderKey);
		
		//set WoRk Order Appointment node
		
		Element eleWorkOrderAppointments = inDoc.createElement("WorkOrderAppointments");
		eleRoot.appendChild(eleWorkOrderAppointments);	
		Element eleWorkOrderAppointment = inDoc.createElement("WorkOrderAppointment");
		eleWorkOrderAppointments.appendChild(eleWorkOrderAppointment);
		eleWorkOrderAppointment.setAttribute("PromisedApptStartDate", strStartDate);
		eleWorkOrderAppointment.setAttribute("PromisedApptEndDate", strEndDate);
		eleWorkOrderAppointment.setAttribute("ResourcePoolId", resourcePool);
		
		Element woAppteleExtn = inDoc.createElement("Extn");
		eleWorkOrderAppointment.appendChild(woAppteleExtn);
		woAppteleExtn.setAttribute("ExtnSlotID", strSlotID);
				
		if(!YFCCommon.isStringVoid(strWorkOrderApptKey)){
			eleWorkOrderAppointment.setAttribute("WorkOrderApptKey", strWorkOrderApptKey);
		}

		return inDoc;
	}
	
	/**
	 * Looks up active exceptions of the given type and queue for the work order and resolves only
	 * the first Inbox returned. An empty result, or one with no Inbox, makes no call.
	 */
	private void resolveException(YFSEnvironment aEnvironment, String aStatus, String aExceptionType, String aQueue,
			String aWorkOrderKey) throws Exception {
		Document getExceptionListOpDoc = getExceptionList(aEnvironment, aStatus, aExceptionType, aQueue, aWorkOrderKey);
		if (!YFCDocument.isVoid(getExceptionListOpDoc)) {
			Element eleInbox = (Element) XPathUtil.getXpathNode(getExceptionListOpDoc, "/InboxList/Inbox");
			if (!YFCElement.isVoid(eleInbox)) {
				String aInboxKey = eleInbox.getAttribute("InboxKey");
				YFCDocument resolveExceptionInputDoc = YFCDocument.createDocument("ResolutionDetails");

				YFCElement resolveExceptionInputEle = resolveExceptionInputDoc.getDocumentElement();
				YFCElement yeleInbox = resolveExceptionInputEle.createChild("Inbox");

				yeleInbox.setAttribute("InboxKey", aInboxKey);
				CommonUtil.invokeAPI(aEnvironment, "resolveException", resolveExceptionInputDoc.getDocument());
			}
		}

	}
	
	/**
	 * Reads the first CommonCode of type AutoApprovalFlag and returns its CodeValue. When there
	 * are no rows or the value is empty, it returns "N".
	 */
	public String getAutoApprovalFlag(YFSEnvironment aEnvironment) throws Exception {
		debug("getAutoApprovalFlag method -Starts");
		Document docInGetCommonCodeListApi = XMLUtil.createDocument("CommonCode");
		Element eleInGetCommonCodeListApi = docInGetCommonCodeListApi.getDocumentElement();
		eleInGetCommonCodeListApi.setAttribute("CodeType", "AutoApprovalFlag");
		String strAutoApprovalFlag = null;
		Document docOutGetCommonCodeListApi = null;
		docOutGetCommonCodeListApi = CommonUtil.invokeAPI(aEnvironment, "getCommonCodeList",docInGetCommonCodeListApi);
		Element eleOutGetCommonCodeListApi = null;
		if (!YFCCommon.isVoid(docOutGetCommonCodeListApi)) {
			eleOutGetCommonCodeListApi = docOutGetCommonCodeListApi.getDocumentElement();
		}
			if (docOutGetCommonCodeListApi != null) {
				eleOutGetCommonCodeListApi = docOutGetCommonCodeListApi.getDocumentElement();
				if (null != eleOutGetCommonCodeListApi && eleOutGetCommonCodeListApi.hasChildNodes()) {
				Element eleOutCommonCode = XMLUtil.getChildElement(eleOutGetCommonCodeListApi, "CommonCode");
				strAutoApprovalFlag = eleOutCommonCode.getAttribute("CodeValue");
			}
		}
		if (null == strAutoApprovalFlag || strAutoApprovalFlag.length() == 0)
			strAutoApprovalFlag = "N";
	debug("getAutoApprovalFlag method -Ends");
		return strAutoApprovalFlag;
}

private Document getExceptionList(YFSEnvironment aEnvironment, String aStatus, String aExceptionType, String aQueue,
		String aWorkOrderKey) throws Exception {
	// Every lookup sets ActiveFlag "Y", so only open exceptions are returned.
	YFCDocument getExceptionListInputDoc = YFCDocument.createDocument("Inbox");
	YFCElement getExceptionListInputEle = getExceptionListInputDoc.getDocumentElement();
	getExceptionListInputEle.setAttribute("ActiveFlag", "Y");
	getExceptionListInputEle.setAttribute("Status", aStatus);
	getExceptionListInputEle.setAttribute("ExceptionType", aExceptionType);
	getExceptionListInputEle.setAttribute("QueueId", aQueue);
	getExceptionListInputEle.setAttribute("WorkOrderKey", aWorkOrderKey);
	Document getExceptionListOpDoc = CommonUtil.invokeAPI(aEnvironment, "getExceptionListForOrder",
			getExceptionListInputDoc.getDocument());
	return getExceptionListOpDoc;
}

	/**
	 * All or nothing: the modify runs only when the input and stored delivery counts are equal and
	 * every input ExtnLoadedQty equals the stored OrderedQty. Example: ordered 4 and 1 with loaded
	 * 4.0 and 1.0 proceeds, while loaded 4.0 and 0.5 returns null with nothing written.
	 */
	private Document updateLoadedQty(YFSEnvironment aEnvironment, Document aInputDoc, Document docOutWOList,
			String strWorkOrderKey, String strUserId, String strTranId) throws Exception {
		debug("In updateLoadedQty :: HDReturnWorkOrderUpdate");
		NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery");
		int iWOProdDelCount = nlWOProdDelList.getLength();
		Document docOut = null;

		boolean bLoadedAll = true;
		for (int i = 0; i < iWOProdDelCount; i++) {
			// Counts every stored delivery in the list document. The count does not change between
			// passes, so a mismatch ends the check on the first pass.
			NodeList nlOutWOProdDelList = docOutWOList.getElementsByTagName("WorkOrderProdDelivery");
			int iOutWOProdDelCount = nlOutWOProdDelList.getLength();
			if (iOutWOProdDelCount != iWOProdDelCount) {
				bLoadedAll = false;
				break;
			}
			Element eleProdDel = (Element) nlWOProdDelList.item(i);
			String strLineNo = eleProdDel.getAttribute("LineNo");
			String strExtnLoadedQty = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnLoadedQty");

			Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutWOList,
					"//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo=" + toXPathLiteral(strLineNo) + "]");
			Element eleOrderLine = XMLUtil.getChildElement(eleOutWOProdDel, "OrderLine");
			String strOrderedQty = eleOrderLine.getAttribute("OrderedQty");
			// Compares the quantity after the caller's UOM conversion against the stored ordered
			// quantity, as numbers rather than text.
			if (Double.parseDouble(strExtnLoadedQty) != Double.parseDouble(strOrderedQty)) {
				bLoadedAll = false;
				break;
			}
		}
		if (bLoadedAll) {
			// Serial numbers are saved first, then the signature, then modifyWorkOrder with the
			// whole input document.
			captureSerialNumber(aEnvironment, aInputDoc, docOutWOList);
			Element eleExtnElement = XMLUtil.getChildElement(aInputDoc.getDocumentElement(), "Extn");
			String strSignatureBlob = eleExtnElement.getAttribute("ExtnSignatureBlob");
			// A signature is saved only when ExtnSignatureBlob is present and non-empty.
			if (null != strSignatureBlob && strSignatureBlob.length() > 0) {
				updateSigClob(aEnvironment, strWorkOrderKey, strSignatureBlob, false);
			}
			debug("Input to modifyWorkOrder to Update Loaded Qty : "+XMLUtil.getXMLString(aInputDoc));
			docOut = CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", aInputDoc);
		}
		
		debug("Out updateLoadedQty :: HDReturnWorkOrderUpdate");
		return docOut;
	}

	/**
	 * For each input delivery, each HDDelLineSerialInfo creates one record through
	 * HDCreateSerialInfo, keyed by the stored WorkOrderProdDeliveryKey of the line with the same
	 * LineNo. The key stays null when no stored line matches.
	 */
	private void captureSerialNumber(YFSEnvironment aEnvironment, Document aInputDoc, Document docOutWOList)
			throws Exception {
		debug("In captureSerialNumber :: HDReturnWorkOrderUpdate");
		NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery");
		int iWOProdDelCount = nlWOProdDelList.getLength();
		for (int i = 0; i < iWOProdDelCount; i++) {
			Element eleInWOProdDel = (Element) nlWOProdDelList.item(i);
			String strLineNo = eleInWOProdDel.getAttribute("LineNo");

			Element eleOutWOProdDel = null;
			String strWOProdKey = null;
			//Filtering Null Values Of output
			if(null != docOutWOList && docOutWOList.getDocumentElement().hasChildNodes()){
			 eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutWOList,
					"//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo=" + toXPathLiteral(strLineNo) + "]");
			if(null != eleOutWOProdDel){
			 strWOProdKey = eleOutWOProdDel.getAttribute("WorkOrderProdDeliveryKey");
			}
			}

			Element eleHDDelLineSerialInfoList = XMLUtil.getChildElement(eleInWOProdDel, "HDDelLineSerialInfoList");
			
			// A delivery with no serial list, or an empty one, creates no records.
			if (null != eleHDDelLineSerialInfoList && eleHDDelLineSerialInfoList.hasChildNodes()){
				NodeList nlSerialInfoList = XMLUtil.getDocumentForElement(eleHDDelLineSerialInfoList)
						.getElementsByTagName("HDDelLineSerialInfo");
				int iSerialInfoCount = nlSerialInfoList.getLength();
				for (int j = 0; j < iSerialInfoCount; j++) {
					Element eleInSerialInfo = (Element) nlSerialInfoList.item(j);
					String strSerialNumber = eleInSerialInfo.getAttribute("SerialNumber");

					Document docInSerialNumberInfo = XMLUtil.createDocument("HDDelLineSerialInfo");
					Element eleInSerialNumberInfo = docInSerialNumberInfo.getDocumentElement();
					eleInSerialNumberInfo.setAttribute("WorkOrderProdDelKey", strWOProdKey);
					eleInSerialNumberInfo.setAttribute("SerialNumber", strSerialNumber);
					CommonUtil.invokeService(aEnvironment, "HDCreateSerialInfo", docInSerialNumberInfo);
				}
			}
		}
		debug("Out captureSerialNumber :: HDReturnWorkOrderUpdate");
	}

	/**
	 * Sends the signature and work order key to HDCreateDeliverySignature. The service output is
	 * only logged.
	 */
	public void updateSigClob(YFSEnvironment env, String strWorkOrderKey, String strSignatureBlob, Boolean isCustomWO)
			throws Exception {
		debug("In updateSigClob :: HDReturnWorkOrderUpdate");
		Document delSigInputDoc = XMLUtil.createDocument("HDDeliverySignature");
		Element eleSigInputEle = delSigInputDoc.getDocumentElement();
		eleSigInputEle.setAttribute("SignatureBlob", strSignatureBlob);
		eleSigInputEle.setAttribute("WorkOrderKey", strWorkOrderKey);
		
		debug("Input XML to HDCreateDeliverySignature : "+XMLUtil.getXMLString(delSigInputDoc));
		Document docOut = CommonUtil.invokeService(env, "HDCreateDeliverySignature", delSigInputDoc);
		debug("Output XML from HDCreateDeliverySignature : "+XMLUtil.getXMLString(docOut));
		debug("Out updateSigClob :: HDReturnWorkOrderUpdate");
	}

	/**
	 * Builds no log output unless debug was enabled when the class loaded, although callers still
	 * build the message string.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}

	/**
	 * Quotes a value for an XPath predicate, since XPath 1.0 string literals have no escape.
	 * Examples: null gives ''; abc gives 'abc'; O'Neil gives "O'Neil"; a'b"c gives concat('a',
	 * "'", 'b"c').
	 */
	private static String toXPathLiteral(String aValue) {
		if (aValue == null) {
			aValue = "";
		}
		if (aValue.indexOf('\'') < 0) {
			return "'" + aValue + "'";
		}
		if (aValue.indexOf('"') < 0) {
			return "\"" + aValue + "\"";
		}
		// The -1 limit keeps empty trailing parts, so a value ending in a quote still emits a
		// final ''.
		String[] parts = aValue.split("'", -1);
		StringBuilder sb = new StringBuilder("concat(");
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(", \"'\", ");
			}
			sb.append('\'').append(parts[i]).append('\'');
		}
		sb.append(')');
		return sb.toString();
	}
}
