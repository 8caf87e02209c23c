package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;
import java.util.HashSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Splits a custom work order. Both modifyWorkOrder calls target the same Sterling work order. The
 * first updates the parent related work order and the second adds the new split one. They run
 * together in one multiApi call, and afterwards the serial number, signature, status audit and
 * sales order quantities are updated.
 */
public class HDUpdateWorkOrder extends HDBaseCustomAPI {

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
		// ExtnActualDeliveryDate is removed from the caller's input document here. It is passed on
		// only to the parent related work order, and only on a delivery confirmation update.
		Element eleExtn = (Element) XPathUtil.getNode(aInputDoc.getDocumentElement(), "//WorkOrder/Extn");

		String strActualDeliveryDate = null;
		if (eleExtn != null) {
			strActualDeliveryDate = eleExtn.getAttribute("ExtnActualDeliveryDate");
			eleExtn.removeAttribute("ExtnActualDeliveryDate");
		}
		// Holds the parent number and, later, the new split number, so that the status audit
		// covers both work orders.
		HashSet<String> hsRelatedWONos = new HashSet<String>();
		hsRelatedWONos.add(strParentWONo);
		// prepare the multiapi input doc
		Document docInMultiAPI = XMLUtil.createDocument("MultiApi");

		String strSalesHeaderKey = null;

		// Pass 0 builds the parent entry and pass 1 builds the new split entry.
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
				// The split number comes from the work order number DB sequence, so each call uses
				// a fresh number.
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

					// A delivery confirmation update replaces the In-Transit status set just
					// above.
					eleHDRelatedWorkOrder.setAttribute("Status", "1100.675");
					eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Delivery Confirmation Obtained");

					if (!YFCCommon.isStringVoid(strActualDeliveryDate)) {
						eleHDRelatedWorkOrder.setAttribute("ExtnActualDeliveryDate", strActualDeliveryDate);
					}
					// Set the WO alert timestamp for the delivery confirmation
					String strExtnWOAlertTS = getExtnWOAlertTSForDelConf(aEnvironment);
					eleHDRelatedWorkOrder.setAttribute("WOAlertTS", strExtnWOAlertTS);

				}

			}
			// split work order product part

			Element eleInProdDelList = XMLUtil.createChild(eleHDRelatedWorkOrder, "HDRelatedWoProdDelList");
			// Collects every HDRelatedWoProdDel in the whole list output, not only those under the
			// first HDRelatedWorkOrder.
			NodeList nlWOProdDelList = docOutGetWOList.getElementsByTagName("HDRelatedWoProdDel");
			int iWOProdDelCount = nlWOProdDelList.getLength();
			int iReduceCount = 0;
			for (int i = 0; i < iWOProdDelCount; i++) {
				Element eleOutWOProdDel = (Element) nlWOProdDelList.item(i);
				String strLineNo = eleOutWOProdDel.getAttribute("LineNo");
				Element eleInProdDel = XMLUtil.createChild(eleInProdDelList, "HDRelatedWoProdDel");
				Element eleProdDel = (Element) XPathUtil.getXpathNode(aInputDoc, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='"
						+ strLineNo + "']");

				// Input lines with no matching LineNo count as nothing loaded. The parent then
				// drops the line and the split takes the full required quantity.
				String strLoadedQty = "0";
				String strQuantityDelivered = "0";
				if (!XMLUtil.isVoid(eleProdDel)) {
					if ("Y".equals(strIsDeliveryConfrimationUpdate)) {
						strQuantityDelivered = eleProdDel.getAttribute("QuantityDelivered");
						eleInProdDel.setAttribute("QuantityDelivered", strQuantityDelivered);
						strLoadedQty = strQuantityDelivered;
						eleInProdDel.setAttribute("LoadedQty", strLoadedQty);

					} else {
						// Outside delivery confirmation, each matched input delivery must have an
						// Extn child or this throws.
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

					// A fully loaded line stays with the parent only. Lines after it are
					// renumbered down by one, so with lines 1, 2 and 3 where line 1 is fully
					// loaded, the split gets lines 2 and 3 as 1 and 2.
					if ((Double.parseDouble(strQuantityRequired) - Double.parseDouble(strLoadedQty)) == 0) {
						eleInProdDel.getParentNode().removeChild(eleInProdDel);
						iReduceCount = 1;
						continue;
					}
					eleInProdDel.setAttribute("OrderLineKey", strSalesLineKey);
					eleInProdDel.setAttribute("SKUCode", strSKUCode);
					eleInProdDel.setAttribute("LoadedQty", "0");
					eleInProdDel.setAttribute("OrderHeaderKey", strSalesHeaderKey);
					// The split takes the remainder: required 5 and loaded 2 gives "3.0".
					eleInProdDel.setAttribute("QuantityRequired", String.valueOf(Double.parseDouble(strQuantityRequired)
							- Double.parseDouble(strLoadedQty)));
					// LineNo must parse as an integer.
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
					eleInProdDel.getParentNode().removeChild(eleInProdDel);
				} else {
					String strRelatedProdDelKey = eleOutWOProdDel.getAttribute("RelatedWOProdKey");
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
				// The matched nodes are the Extn elements of parent instructions whose
				// ExtnWorkOrderNo is the parent number.
				NodeList nlOutInsructionList = XPathUtil.getXpathNodeList(docOutSterlingWOList,
						"//WorkOrders/WorkOrder/Instructions/Instruction/Extn[@ExtnWorkOrderNo='" + strParentWONo + "']");
				int iInstructionCount = nlOutInsructionList.getLength();

				for (int i = 0; i < iInstructionCount; i++) {
					Element eleOutInstruction = (Element) nlOutInsructionList.item(i);
					Element eleInInstruction = XMLUtil.createChild(eleInInstructions, "Instruction");
					// Retags the instruction with the split number before copying it. This changes
					// the fetched output document, not the parent record.
					eleOutInstruction.setAttribute("ExtnWorkOrderNo", strRelatedWorkOrderNo);
					XMLUtil.copyElement(docInMultiAPI, eleOutInstruction, eleInInstruction);
				}
				// recall the work order for the custom extn for parent wo part
				Document docInRecall = XMLUtil.createDocument("WorkOrder");
				Element eleInRecall = docInRecall.getDocumentElement();
				eleInRecall.setAttribute("WorkOrderNo", strParentWONo);
				// Recalls the parent so its current custom extn and person info can be copied onto
				// the split entry.
				HDWorkOrderRecall recallWO = new HDWorkOrderRecall();
				Document docOutRecall = recallWO.recallWO(aEnvironment, docInRecall);
				// Set HDRelatedWorkOrder
				Element eleSplitPersonInfoList = XMLUtil.createChild(eleHDRelatedWorkOrder, "HDRelatedWoPersonInfoList");
				Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList, "HDRelatedWoPersonInfo");

				Element eleWorkOrderExtn = (Element) (Element) XPathUtil.getXpathNode(docOutRecall, "//WorkOrder/Extn");
				if (null != eleWorkOrderExtn && !XMLUtil.isVoid(eleWorkOrderExtn)) {
					NamedNodeMap aExtnList = eleWorkOrderExtn.getAttributes();
					int attrCounter = aExtnList.getLength();
					for (int i = 0; i < attrCounter; i++) {
						String strTemp = String.valueOf(aExtnList.item(i));
						if (null != strTemp) {

							// Reads each attribute through its string form, name="value". The
							// first four characters of the name are dropped, so ExtnFloorNo="2" is
							// set again on the same element as FloorNo="2". Only then are the
							// attributes copied to the split entry.
							String strTemp1 = strTemp.substring(4);
							String strName = strTemp1.substring(0, strTemp1.indexOf("="));
							String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2, strTemp1.length() - 1);
							eleWorkOrderExtn.setAttribute(strName, strValue);
						}
					}

					XMLUtil.copyAttributes(eleHDRelatedWorkOrder, eleWorkOrderExtn);
				}
				Element elePersonInfo = (Element) (Element) XPathUtil.getXpathNode(docOutRecall, "//WorkOrder/PersonInfo");
				if (null != elePersonInfo) {

					Element elePersonInfoExtn = XMLUtil.getChildElement(elePersonInfo, "Extn");
					if (null != elePersonInfoExtn && !XMLUtil.isVoid(elePersonInfoExtn)) {

						NamedNodeMap aList = elePersonInfoExtn.getAttributes();
						int attrCount = aList.getLength();
						for (int j = 0; j < attrCount; j++) {
							String strTemp = String.valueOf(aList.item(j));
							if (null != strTemp) {

								// The same parsing as above. Person info Extn attributes are set
								// on PersonInfo itself under their shortened names, so they are
								// copied along with it.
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
			// After the multiApi call, the custom list is read again by parent number to get the
			// stored related work order key.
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
					// The signature is stored only when ExtnSignatureBlob is present and not
					// empty.
					updateSigClob(aEnvironment, strRelatedWOKey, strSignatureBlob, true);
				}
			}
		}

		// ************ insert the record to the audit table
		HDProcessCOMInitiatedSplit addStatusAudit = new HDProcessCOMInitiatedSplit();
		addStatusAudit.addCustomStatusAuditForSplit(aEnvironment, hsRelatedWONos, "AutoSplit", strUserId, isDMSCall);
		HDUpdateDelConfObtained salesUpdate = new HDUpdateDelConfObtained();
		// The method returns the sales order update result, not the multiApi output.
		docOut = salesUpdate.updateSOQtyForCustomWO(aEnvironment, docOutGetWOList, aInputDoc);

		debug("splitCustomWO method -Ends");
		return docOut;

	}

	/**
	 * Returns the ApptSeq of the appointment whose Extn work order number matches. With no match,
	 * it returns the appointment count plus one, so three appointments give "4".
	 */
	public String getApptSeq(Document docOutSterlingWOList, String strRelatedWoNo) throws Exception, Exception {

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

}
