package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.pick.api.HDHandleMultiplePickNotifications;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDUpdateWorkOrder extends HDBaseCustomAPI {
	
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
		debug("updateApptForMultipleCustomWOs method -Starts");
		HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();
		// Only the first HDRelatedWorkOrder is read. Its key, related number and host reference
		// apply to every appointment built below.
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
		// This is a set, so a number that appears as related or parent in several relationships is
		// processed once. HashSet order is unspecified, so which new work order gets which j
		// offset is not fixed.
		HashSet<String> hsFlyByRelatedWONo = new HashSet<String>();

		Document docOutGetCustomWOList = this.getRelatedWOList(aEnvironment,
				strRelatedWONo);
		NodeList nlWOList = docOutGetCustomWOList
				.getElementsByTagName("HDWoRelationship");

		int iWOCount = nlWOList.getLength();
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
	    // Null or any value other than "DMS" counts as a non-DMS call.
	    if ("DMS".equals(isDMSCall)) {
	         isDMSCallflag = "Y";
		}
	    else
	    {
	    	 isDMSCallflag ="N";
	    }
	    debug("passing isDMSCallflag to the below method ::::::::::");
		String strAutoApprovalFlag = getAutoApprovalFlag(aEnvironment,isDMSCallflag);

		Iterator itCustomWO = hsFlyByRelatedWONo.iterator();
		// j offsets ApptSeq only for work orders that have no appointment yet in the work order
		// list output. With input ApptSeq 1 and three new ones, they get 1, 2 and 3. Ones that
		// already have an appointment keep the input ApptSeq.
		int j = 0;
		List<String> woNosList = new ArrayList<String>();
		while (itCustomWO.hasNext()) {
			String strWONo = itCustomWO.next().toString();
			woNosList.add(strWONo);
			String strRelatedWOKey = this.getRelatedWOKey(aEnvironment, strWONo);

			Element eleInput = aInputDoc.getDocumentElement();

			// aInputDoc is shared and changed on every pass. WorkOrderNo is replaced so the
			// stamping below works on the current number.
			eleInput.removeAttribute("WorkOrderNo");

			eleInput.setAttribute("WorkOrderNo", strWONo);

			Element eleAppoitments = XMLUtil.getChildElement(
					aInputDoc.getDocumentElement(),
					"WorkOrderAppointments");
			Element eleAppoitment = XMLUtil.getChildElement(eleAppoitments,
					"WorkOrderAppointment");
			// The promised dates are read before stamping so they can be put back after the copy.
			// The next pass then starts from the caller's dates, not the stamped ones.
			String strApptStartDate = eleAppoitment
					.getAttribute("PromisedApptStartDate");
			String strApptEndDate = eleAppoitment
					.getAttribute("PromisedApptEndDate");
			// The appointment elements are looked up again after this call because a new document
			// is returned.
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
			// The copy is taken after ApptSeq and Extn are set but before the dates are restored,
			// so modifyWorkOrder gets the stamped dates.
			XMLUtil.copyElement(docInModifyWorkOrder, eleAppoitment,
					eleInModifyAppoitment);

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
			// For DMS calls no Status is set and no audit is written here. Their notification is
			// sent only after modifyWorkOrder.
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
					// The current custom status is read so the audit records the real transition
					// into 1100.400.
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
			// modifyWorkOrder runs once for all appointments, and only when at least one was
			// added. If there are no relationships, nothing is modified or notified.
			CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder",
					docInModifyWorkOrder);
			// After the modify, DMS calls get SVS-5-401-12 for each processed number. Other calls
			// get SVS-5-401-5 only when the flag is present and not "Y".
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
						// A null or empty flag sends nothing here, while the loop above treats it
						// as pending approval.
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
		// If the number is a related work order in some relationship, the list is fetched again by
		// that row's LeadWOKey so the whole group comes back.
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
			// Otherwise the number is tried as a parent. If no row matches either query, the empty
			// parent-query output is returned.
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

		// Only the first matching custom record's Status is used.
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
		// Only the first matching custom record's key is used.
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
		debug("getApprovedDate method -Starts");
		HDHandleMultiplePickNotifications commomCode = new HDHandleMultiplePickNotifications();
		Document docIngetCommonCodeList = commomCode
				.getInputForCommonCode("DELWO_RETRY_INTERVAL");
		Document docOutGetCommonCodeList = CommonUtil.invokeAPI(aEnvironment,
				"getCommonCodeList", docIngetCommonCodeList);
		// This default is kept when the retry-count code is not read.
		String strCodeValue1 = "0";
		Element eleOutGetCommonCodeList = null;
		if (!YFCCommon.isVoid(docOutGetCommonCodeList)) {
			eleOutGetCommonCodeList = docOutGetCommonCodeList
					.getDocumentElement();
		}
		Element eleOutCommonCode = XMLUtil.getChildElement(
				eleOutGetCommonCodeList, "CommonCode");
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
			// A retry count at or beyond DEL_WO_RETRIES wraps to the first interval. For example,
			// with 3 retries, index 3 resets to 0. If that code's value stays "0", the test is i >
			// -1, so any non-negative count uses index 0.
			iExtnNoOfRetries = 0;
		}
		// CodeValue is a hyphen-separated list of hour values, one per retry, picked by
		// iExtnNoOfRetries. For example, "1-2-0.5" with retry 2 gives 0.5 h, which becomes 1800
		// seconds. The list needs at least as many entries as the index it is read with.
		String temp[] = strCodeValue.split("-");
		Integer iInterval = (int) Math.round((Double
				.valueOf(temp[iExtnNoOfRetries]) * 60 * 60));
		// A computed interval of exactly 43200 seconds (12 hours) is shortened to 39600 seconds
		// (11 hours). Every other interval is used unchanged.
		if (iInterval == 43200) {
			iInterval = 39600;
		}
		Date sysDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		// The round trip through a pattern with whole seconds drops milliseconds from the base
		// time.
		String strYFCDate = sdf.format(sysDate);
		String dateString = strYFCDate.toString();
		Date reqStartDate = YFCDate.getYFCDate(dateString);
		// adding the current time with retry interval.
		Date dtExtnWOAlertTS = CommonUtil.addToDate(reqStartDate,
				Calendar.SECOND, iInterval);
		// The result is local time in yyyy-MM-dd'T'HH:mm:ss with no zone offset.
		String strExtnWOAlertTS1 = sdf.format(dtExtnWOAlertTS);
		debug("getApprovedDate method -Ends");
		return strExtnWOAlertTS1;
	}
}
