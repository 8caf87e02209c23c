package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDUpdateWorkOrder extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDUpdateWorkOrder.class);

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

		try {
			mLogger.beginTimer(
					"Start::updateCUWOStatus Method::::::beginTimer");
			mLogger.debug("Inside updateCUWOStatus method ::::::debug");

			debug("Entering updateCUWOStatus method DEBUG :::::::");

			eleInHDRelatedWorkOrder.setAttribute("Status", strBaseDropStatus);
			// StatusDesc is only set for these four transaction ids. For any other id, the
			// existing description is kept alongside the new Status.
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
			// The audit entry is written before modifyWorkOrder is called. If the API fails, the
			// audit entry is already in place and the exception is rethrown.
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


		// The work order is read again here, and the current Extn list of the matching hold type
		// decides what gets written back.
		HDResolveNoDeliveryDateAlert getWOList = new HDResolveNoDeliveryDateAlert();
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
			// ExtnCustomWoNos is a comma-separated list of work order numbers that share this
			// hold. For example, removing "B" from "A,B,C" leaves "A,C".
			String[] arr = extnCustomWoNos.split(",");
			ArrayList<String> listWorkOrderNos = new ArrayList<String>(
					Arrays.asList(arr));


			/*
			 * Using the logic ,get out in between if we get the desired
			 * WorkOrderNo which is for Current processing.This is for early
			 * exit.
			 */

			if (listWorkOrderNos.contains(relatedWorkOrderNo)) {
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
				// Once the last number is removed, the hold is set to status 1300 and its list is
				// cleared.
				if (listWorkOrderNos.size() == 0) {
					holdTypeEle.setAttribute("Status", "1300");
					extn.setAttribute("ExtnCustomWoNos", "");
				}

			} else {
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
	 * Only the hold type and status read for the line are checked. A line is added only for
	 * ORDER_LINE_HOLDS or DELIVERY_DATE_HOLD in status 1100. That line moves the hold to 1300. The
	 * method returns true only for DELIVERY_DATE_HOLD.
	 */
	private boolean removeHold(Element orderLinesEle, String OrderLineKey,
			Document getOrderListOutDoc) throws Exception {

		String orderLineHoldStatus = null;
		String orderLineHoldType = null;
		boolean datehold = false;

		// A null document or an unmatched OrderLineKey leaves both values null, so nothing is
		// added and false is returned.
		if (getOrderListOutDoc != null) {
			Element eleSOOrderLine = (Element) XPathUtil.getXpathNode(
					getOrderListOutDoc, "//Order/OrderLines/OrderLine[@OrderLineKey='"
							+ OrderLineKey + "']");
			if (null != eleSOOrderLine) {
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
		debug("processCustomWOApptUpdate method -Starts");
		HDECCNotificationUtil notificationUtil=new HDECCNotificationUtil();
		Document docOutModify = null;

		// The appointment date and time are stamped before the input appointment is copied into
		// the modify document below.
		stampApptDateTime(aEnvironment, aInputDoc, docOutSterlingWOList,
				strNodeKey, strRelatedWorkOrderNo, "N");
		
		String strHostOrderRef = XPathUtil.
				getString(docOutSterlingWOList, "//WorkOrders/WorkOrder/Extn/@ExtnHostOrderReference");

		Element eleInAppt = (Element) XPathUtil.getXpathNode(aInputDoc,
				"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment");

		// OverrideModificationRules is set to "Y" on every modify call this method makes with
		// docInModifyWO.
		eleInModifyWO.setAttribute("OverrideModificationRules", "Y");
		Element eleAppointments = XMLUtil.createChild(eleInModifyWO,
				"WorkOrderAppointments");
		Element eleAppointment = XMLUtil.createChild(eleAppointments,
				"WorkOrderAppointment");
		// Following method is to get the Appointment Sequence

		String strApptSeq = getApptSeq(docOutSterlingWOList,
				strRelatedWorkOrderNo);
		
		eleInHDRelatedWorkOrder.setAttribute("AppointmentSeq", strApptSeq);

		XMLUtil.copyElement(docInModifyWO, eleInAppt, eleAppointment);
		Element eleAppointmentExtn = XMLUtil.getChildElement(eleAppointment,
				"Extn", true);
		if (eleAppointmentExtn != null) {
			// The appointment Extn is tagged with the related work order number.
			eleAppointmentExtn.setAttribute("ExtnWorkOrderNo",
					strRelatedWorkOrderNo);

		}

		String isDMSCallflag = "";
		debug("Checking for isDMSCall Value === ===");
		
		// getAutoApprovalFlag receives "Y" only when isDMSCall is exactly "DMS", and "N" for any
		// other value, including null.
		if ("DMS".equals(isDMSCall)) {
			isDMSCallflag = "Y";
			
		} else {
			isDMSCallflag = "N";
			
		}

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
		String strAutoApprovalFlag = getAutoApprovalFlag(aEnvironment, isDMSCallflag);
		if (null != strAutoApprovalFlag
				&& !XMLUtil.isVoid(strAutoApprovalFlag)
				&& strAutoApprovalFlag.equals("Y")) {
			debug("!isDMSCall=DMS ==Checking for  :::::::::::");
			// With auto approval on, a call that is not a "DMS" call moves to 1100.425 "Approved".
			// The alert timestamp is taken from getApprovedDate, and the retry count is reset to
			// "0".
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
		instance.resolveException(aEnvironment, "NO_DELIVERY_DATE",
				"HD_DS_WORK_LIST_QUEUE", strRelatedWorkOrderNo,
				strRelatedWOKey);
		// The exception, work list and hold are resolved before modifyWorkOrder, so the modify
		// call runs after they are cleared.
		instance.resolveHold(aEnvironment, strRelatedWOKey, strSterlingWOKey);
		// Call to Modify Work Order API

		docOutModify = CommonUtil.invokeAPI(aEnvironment,
				"modifyWorkOrder", docInModifyWO);

		// This Code block is written to request for Approval from TRACS

		if (null != strAutoApprovalFlag
				&& !XMLUtil.isVoid(strAutoApprovalFlag)
				&& strAutoApprovalFlag.equals("Y")) {
			Document docInGetCustomWOList = XMLUtil
					.createDocument("HDRelatedWorkOrder");
			Element eleInCustomWOList = docInGetCustomWOList
					.getDocumentElement();
			eleInCustomWOList.setAttribute("RelatedWorkOrderNo",
					strRelatedWorkOrderNo);

			Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment,"HDGetCustomWOList",docInGetCustomWOList);
			// TransactionId is stamped on the list output so the approval service receives it.
			// That service is only invoked when the call is not a "DMS" call.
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
			// For a FlyBy override, every related and parent number is collected from the
			// relationships. The HashSet drops repeats, so a parent shared by several rows is
			// handled once.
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
				
				// HashSet order is unspecified, so these work orders may be modified in any order.
				Iterator itCustomWO = hsFlyByRelatedWONo.iterator();
				while (itCustomWO.hasNext()){
					String strWONo=itCustomWO.next().toString();
					String strRelatedWOKeyInp=XPathUtil.					
							getString(docOutSterlingGetWOListForCustom.getDocumentElement(), 
									"//WorkOrders/WorkOrder/Extn/HDRelatedWorkOrderList/HDRelatedWorkOrder[@RelatedWorkOrderNo='"+strWONo+"']/@RelatedWorkOrderKey");
					// The same HDRelatedWorkOrder element and appointment Extn in docInModifyWO
					// are overwritten on each pass. modifyWorkOrder is called once per number.
					// docOutModify keeps only the last result.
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
				eleInHDRelatedWorkOrder.setAttribute(
						"Status",
						"1100.500.10");
				eleInHDRelatedWorkOrder.setAttribute(
						"StatusDesc",
						"Submitted And Approved");
				// For a "DMS" call without FlyBy, this is a second modifyWorkOrder call, made
				// after the one above.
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
			// A status of 1100, 1100.450 or 1100.650 takes precedence over the "DMS" case when the
			// notification code is chosen.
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



}
