package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.recall.api.HDRecallAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Splits one work order into new related work orders inside a single multiApi call. Each input
 * WorkOrder becomes a new related work order, and a final pass rewrites the parent with the
 * quantities that remain. If the order is already tied to a custom work order, every pass goes
 * through the custom branch instead of the Sterling branch.
 */
public class HDProcessCOMInitiatedSplitBackup extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDProcessCOMInitiatedSplitBackup.class);

	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * This API is to process the split for COM Initiated Process.
	 * 
	 * @param aEnvironment
	 *            environment
	 * @param docInWOUpdate
	 *            work order update input
	 * @return Document docOutReturn
	 */

	public Document processSterlingWOSplit(YFSEnvironment aEnvironment, Document docInWOUpdate) throws Exception {

		mLogger.beginTimer("HDProcessCOMInitiatedSplit:processSterlingWOSplit - Start");
		debug("processSterlingWOSplit method - starts");
		debug("Input to processSterlingWOSplit method " + XMLUtil.getXMLString(docInWOUpdate));

		HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();
		String strHostOrderReference = null;
		Element eleWOUpdate = docInWOUpdate.getDocumentElement();

		String sExtnWOShipNodeUpdate = XPathUtil.getString(eleWOUpdate, "Extn/@ExtnWOShipNodeUpdate");
		// Only "Y", in any case, marks the ship node update scenario; any other value leaves the
		// transaction object unset.
		if (!YFCCommon.isStringVoid(sExtnWOShipNodeUpdate) && "Y".equalsIgnoreCase(sExtnWOShipNodeUpdate)) {
			aEnvironment.setTxnObject("ShipNodeUpdateScenario", sExtnWOShipNodeUpdate);
		}

		Document outdocPendAppro = null;
		Document docOutGetCustomWOList = null;

		String strSalesStatus = null;
		ArrayList<String> listCustomWorkOrders = new ArrayList<String>();

		NodeList nlWOList = eleWOUpdate.getElementsByTagName("WorkOrder");
		int iWOCount = nlWOList.getLength();
		String isDMSCall = "";
		String isDMSCallflag = "N";
		HDUpdateWorkOrder getFlag = new HDUpdateWorkOrder();
		String strAutoApprovalFlag = getFlag.getAutoApprovalFlag(aEnvironment, isDMSCallflag);
		HDUpdateWorkOrder appt = new HDUpdateWorkOrder();
		Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
		Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
		Document docOut = null;
		Boolean isPendingApprovalPresent = false;
		HashMap<Integer, Double> hmProdQty = new HashMap<Integer, Double>();
		HashSet<Integer> hsLineNo = new HashSet<Integer>();
		HashSet<String> hsRelatedWONo = new HashSet<String>();
		HashSet<String> hsRelatedWONoForTracs = new HashSet<String>();
		HashMap<String, String> hmFlyByRelatedWONo = new HashMap<String, String>();
		Set<String> backHaulWorkOrderNo = new TreeSet<String>();
		String strWorkOrderNo = eleWOUpdate.getAttribute("OrigWorkOrderNo");
		String strOrigWONo = strWorkOrderNo;
		String strEntCode = eleWOUpdate.getAttribute("EnterpriseCode");
		String strNodeKey = eleWOUpdate.getAttribute("NodeKey");
		String strUserId = eleWOUpdate.getAttribute("UserId");
		String strOrigWOKey = null;

		// Passing delivery window element from input XML to DB insert payload.
		Element eleDeliveryWindow = XMLUtil.getChildElement(eleWOUpdate, "DeliveryWindow");
		if (eleDeliveryWindow != null) {
			// The element is still part of docInWOUpdate, so this stamp is also seen later by
			// HDResolveNoFulfillmentLocationAlert and splitShipmentForWO.
			eleDeliveryWindow.setAttribute("ExtnWorkOrderNo", strWorkOrderNo);
			aEnvironment.setTxnObject("TRN_OBJ_DELIVERY_WINDOW", eleDeliveryWindow);
		}

		// Setting the value for txn object HandleIt if it's available in
		// modifyWorkOrder API payload

		Element eleExtnWO = (Element) XPathUtil.getNode(eleWOUpdate, "//WorkOrders/WorkOrder/Extn");
		if (eleExtnWO != null) {
			String strExtnHandleIt = eleExtnWO.getAttribute("ExtnHandleIt");
			if (strExtnHandleIt != null && !strExtnHandleIt.equals("")) {
				aEnvironment.setTxnObject("TRNX_HANDLE_IT", strExtnHandleIt);
			}
		}

		// Check if the work order is already associated with custom work order
		// list

		Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);
		docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);

		Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
		// Any child under the list root sends every pass, including the parent pass, through the
		// custom work order branch below.
		if (eleOutGetCustomWOList.hasChildNodes()) {
			Element eleRelatedWO = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
			// Resolve assignment exceptions of the custom work order

			CommonUtil.invokeService(aEnvironment, "HDResolveCustomWorkList_WOAssignExc",
					XMLUtil.getDocumentForElement(eleRelatedWO));

			String eleRelatedWOKey = eleRelatedWO.getAttribute("HDRelatedWorkOrderKey");
			outdocPendAppro = getExceptionListForOrder(eleRelatedWOKey, aEnvironment);
			if (!YFCCommon.isVoid(outdocPendAppro)) {
				if (outdocPendAppro.getElementsByTagName("Inbox").getLength() > 0) {
					// The flag is sticky: once set it stays true for the rest of the call, even
					// when a later lookup finds no Inbox.
					isPendingApprovalPresent = true;
				}
			}
		}

		// Fetch the original work order details
		Document docInWOList = XMLUtil.createDocument("WorkOrder");
		Element eleInWOList = docInWOList.getDocumentElement();
		eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
		eleInWOList.setAttribute("EnterpriseCode", strEntCode);
		eleInWOList.setAttribute("NodeKey", strNodeKey);
		debug("Input getWorkOrderList :: " + XMLUtil.getXMLString(docInWOList));
		// Read once and shared by all passes. The Sterling branch reads it again only after
		// unloading sales quantity, and the custom branch replaces it on each pass.
		Document docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInWOList);
		debug("Output getWorkOrderList :: " + XMLUtil.getXMLString(docOutSterlingWOList));

		// One pass per input work order, plus a last pass (i == iWOCount)
		// that updates the parent work order.
		for (int i = 0; i <= iWOCount; i++) {
			Element eleWorkOrder = null;
			// The parent pass has no WorkOrder of its own. It borrows the last input element for
			// override type, trip sequence and Extn values. That element is the raw input, not the
			// copy returned by updateLineQtyToBaby.
			if (i == iWOCount) {
				eleWorkOrder = (Element) nlWOList.item(i - 1);
			} else {
				eleWorkOrder = (Element) nlWOList.item(i);
				// The returned document replaces the input element for this pass only; nlWOList
				// itself keeps the unchanged elements.
				eleWorkOrder = updateLineQtyToBaby(aEnvironment, XMLUtil.getDocumentForElement(eleWorkOrder),
						strWorkOrderNo).getDocumentElement();
			}

			Element eleWorkOrderExtn = XMLUtil.getChildElement(eleWorkOrder, "Extn");
			String strExtnWOOverrideType = eleWorkOrderExtn.getAttribute("ExtnWOOverrideType");
			eleWorkOrderExtn.getAttribute("ExtnShipNodeType");

			// These transaction flags are only ever set, never cleared, so a FlyBy in one pass and
			// a Split in another leaves both IsFlyBy and IsSplit at "Y".
			if (strExtnWOOverrideType != null && !strExtnWOOverrideType.equals("")
					&& (strExtnWOOverrideType.equals("FlyBy") || strExtnWOOverrideType.equals("Backhaul"))) {
				aEnvironment.setTxnObject("IsFlyBy", "Y");
			} else if (strExtnWOOverrideType != null && !strExtnWOOverrideType.equals("")
					&& strExtnWOOverrideType.equals("Split")) {
				aEnvironment.setTxnObject("IsSplit", "Y");
			}

			String strCurrentNodeKey = eleWorkOrder.getAttribute("NodeKey");
			String strTripSequenceNo = eleWorkOrder.getAttribute("TripSequenceNo");
			String strExtnModifySrcRef = eleWorkOrderExtn.getAttribute("ExtnModifySrcProcess");
			String strNewExtnNodeDistance = eleWorkOrderExtn.getAttribute("ExtnNodeDistance");

			if (!eleOutGetCustomWOList.hasChildNodes()) {
				// Processing continues only when an original number was given and getWorkOrderList
				// returned a work order. Otherwise EXTN_20047 is thrown with the number in the
				// description. The check repeats on every pass.
				if (strWorkOrderNo.length() > 0 && docOutSterlingWOList.getDocumentElement().hasChildNodes()) {
				} else {
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_20047");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append("WorkOrderNo = " + strWorkOrderNo);
					y.setErrorDescription(sbErrorDescSb.toString());

					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}
				// Resolve work order assignment exceptions

				CommonUtil.invokeService(aEnvironment, "HDResolveWorkOrderAssignmentException", docOutSterlingWOList);

				Element eleOutSterlingWO = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(),
						"WorkOrder");
				String strWorkOrderKey = eleOutSterlingWO.getAttribute("WorkOrderKey");

				strOrigWOKey = strWorkOrderKey;

				// The same key is looked up again on each pass; only the last result is kept in
				// outdocPendAppro.
				outdocPendAppro = getExceptionListForOrder(strWorkOrderKey, aEnvironment);
				if (!YFCCommon.isVoid(outdocPendAppro)) {
					if (outdocPendAppro.getElementsByTagName("Inbox").getLength() > 0) {
						isPendingApprovalPresent = true;
					}
				}

				// Update Extn field ExtnModifySrcProcess on the work order

				HDUpdateWorkOrder updateSrcRef = new HDUpdateWorkOrder();
				// "N" with no parent key; the custom branch passes "Y" and the custom parent key.
				updateSrcRef.updateExtnModifySrcRef(aEnvironment, strWorkOrderKey, strExtnModifySrcRef, "N", null);

				String strStatus = eleOutSterlingWO.getAttribute("Status");
				Element eleOutSterlingWOExtn = XMLUtil.getChildElement(eleOutSterlingWO, "Extn");

				// Work orders in these statuses are passed to TRACS
				if (null != strStatus && (strStatus.equals("1100.450") || strStatus.equals("1100.500"))) {
					hsRelatedWONoForTracs.add(strOrigWONo);
				}

				Element eleOutSterlingWOOrder = XMLUtil.getChildElement(eleOutSterlingWO, "Order");
				strSalesStatus = eleOutSterlingWOOrder.getAttribute("MaxOrderStatus");
				strHostOrderReference = eleOutSterlingWOExtn.getAttribute("ExtnHostOrderReference");
				String strExtnCreateSrcRef = eleOutSterlingWOExtn.getAttribute("ExtnModifySrcProcess");
				String strExtnDelCapacityReservationID = eleOutSterlingWOExtn
						.getAttribute("ExtnDeliveryCapacityReservationID");
				String strExtnTotalDeliveryServiceTime = eleOutSterlingWOExtn
						.getAttribute("ExtnTotalDeliveryServiceTime");

				String strExtnDispatchSystemOwnerInd = eleOutSterlingWOExtn.getAttribute("ExtnDispatchSystemOwnerInd");

				String strExtnDelTimeSlotType = eleOutSterlingWOExtn.getAttribute("ExtnDeliveryTimeSlotType");

				// Node distance: from the input for new work orders when given,
				// otherwise from the Sterling work order.
				String strExtnNodeDistance = "";

				if (i == iWOCount)
					strExtnNodeDistance = eleOutSterlingWOExtn.getAttribute("ExtnNodeDistance");
				if (i != iWOCount) {
					if (strNewExtnNodeDistance != null && !strNewExtnNodeDistance.isEmpty())
						strExtnNodeDistance = strNewExtnNodeDistance;
					else
						strExtnNodeDistance = eleOutSterlingWOExtn.getAttribute("ExtnNodeDistance");
				}

				// New work orders keep the NodeKey from their own input; the parent keeps the node
				// from the update root.
				if (i == iWOCount) {
					strCurrentNodeKey = strNodeKey;
				}

				// In this branch the parent is the original work order itself.
				String strParentWorkOrderNo = strWorkOrderNo;
				Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
				eleAPI.setAttribute("Name", "modifyWorkOrder");

				// Output template for modifyWorkOrder
				Element eleTemplate = XMLUtil.createChild(eleAPI, "Template");
				Element eleTempWO = XMLUtil.createChild(eleTemplate, "WorkOrder");
				String templateStr = "/global/template/api/changeWorkOrderStatus.xml";

				HDRecallAPI recall = new HDRecallAPI();
				String templateXMLStr = recall.readTemplateXMLfromJAR(templateStr);
				Document tempDoc = XMLUtil.getDocument(templateXMLStr);
				Element tempRootEle = tempDoc.getDocumentElement();
				XMLUtil.copyElement(docInMultiAPI, tempRootEle, eleTempWO);

				Element inputEle = XMLUtil.createChild(eleAPI, "Input");
				Element eleInSplit = XMLUtil.createChild(inputEle, "WorkOrder");
				Element eleSplitAppointments = XMLUtil.createChild(eleInSplit, "WorkOrderAppointments");
				eleInSplit.setAttribute("WorkOrderKey", strWorkOrderKey);
				// One modifyWorkOrder API entry is added per pass, so multiApi sees the new work
				// orders first and the parent last.
				eleInSplit.setAttribute("IsMultiApptRequired", "Y");
				eleInSplit.setAttribute("OverrideModificationRules", "Y");

				Element eleInSplitExtn = XMLUtil.createChild(eleInSplit, "Extn");
				eleInSplitExtn.setAttribute("ExtnHasRelatedWOFlag", "Y");

				Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInSplitExtn, "HDRelatedWorkOrderList");
				Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");

				Element eleInExtn = null;

				// When the input carries no ExtnSCAC, fall back to the SCAC of
				// the Sterling work order.

				Element eleSterlingWOExtn = null;
				String OOBExtnSCAC = null;
				String customExtnSCAC = null;
				String strShipNodetype = "";

				if (eleOutSterlingWO.hasChildNodes()) {
					eleSterlingWOExtn = XMLUtil.getChildElement(eleOutSterlingWO, "Extn");
					OOBExtnSCAC = eleSterlingWOExtn.getAttribute("ExtnSCAC");
					strShipNodetype = eleSterlingWOExtn.getAttribute("ExtnShipNodeType");

				}

				if (i != iWOCount) {
					eleInExtn = XMLUtil.getChildElement(eleWorkOrder, "Extn");
				} else {
					// On the parent pass this is the Sterling work order's own Extn, so the SCAC
					// and ShipNodeType writes below change docOutSterlingWOList in place.
					eleInExtn = XMLUtil.getChildElement(eleOutSterlingWO, "Extn");

				}
				customExtnSCAC = eleInExtn.getAttribute("ExtnSCAC");
				if (YFCCommon.isStringVoid(customExtnSCAC) && !YFCCommon.isStringVoid(OOBExtnSCAC)) {
					eleInExtn.setAttribute("ExtnSCAC", OOBExtnSCAC);
				}
				if (!YFCCommon.isStringVoid(strShipNodetype)) {
					eleInExtn.setAttribute("ShipNodeType", strShipNodetype);
				}
				// Each attribute prints as name="value"; the first four
				// characters are dropped before the name is taken.
				if (null != eleInExtn && !XMLUtil.isVoid(eleInExtn)) {
					NamedNodeMap aList = eleInExtn.getAttributes();

					int attrCount = aList.getLength();

					for (int j = 0; j < attrCount; j++) {
						String strTemp = String.valueOf(aList.item(j));
						if (null != strTemp) {
							String strTemp1 = strTemp.substring(4);
							String strName = strTemp1.substring(0, strTemp1.indexOf("="));
							String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2, strTemp1.length() - 1);

							eleHDRelatedWorkOrder.setAttribute(strName, strValue);

						}
					}
				}

				// A new number is drawn on every pass, the parent pass included, which later
				// replaces it with the parent number. The cast requires the environment to be a
				// YCPContext.
				String strRelatedWorkOrderNo = Long.toString(((YCPContext) aEnvironment).getNextDBSeqNo(
						"SEQ_YFS_WORK_ORDER_NO"));

				eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderNo", strRelatedWorkOrderNo);

				// New work orders take ExtnModifySrcProcess from the input

				if (i != iWOCount) {
					eleHDRelatedWorkOrder.setAttribute("ParentWorkOrderNo", strParentWorkOrderNo);
					eleHDRelatedWorkOrder.setAttribute("WOOverrideType", strExtnWOOverrideType);
					eleHDRelatedWorkOrder.setAttribute("CreateSrcReference", strExtnModifySrcRef);
					eleHDRelatedWorkOrder.setAttribute("ModifySrcReference", strExtnModifySrcRef);
					eleHDRelatedWorkOrder.setAttribute("NumberOfRetries", "0");

					int iNoOfRetries = 0;
					// Alert timestamp for a new related work order, computed with zero retries to
					// match NumberOfRetries.
					String strExtnWOAlertTS = updateSrcRef.getApprovedDate(aEnvironment, iNoOfRetries);
					eleHDRelatedWorkOrder.setAttribute("WOAlertTS", strExtnWOAlertTS);
				} else if (null != strExtnWOOverrideType
						&& (strExtnWOOverrideType.equals("Split") || strExtnWOOverrideType.equals("FlyBy") || strExtnWOOverrideType
								.equals("Backhaul")))
					eleHDRelatedWorkOrder.setAttribute("WOOverrideType", strExtnWOOverrideType);

				if (i == iWOCount) {
					// Parent record: the create reference is kept from the Sterling work order,
					// and the modify reference comes from this update.
					eleHDRelatedWorkOrder.setAttribute("CreateSrcReference", strExtnCreateSrcRef);
					eleHDRelatedWorkOrder.setAttribute("ModifySrcReference", strExtnModifySrcRef);
				}

				eleHDRelatedWorkOrder.setAttribute("NodeKey", strCurrentNodeKey);
				eleHDRelatedWorkOrder.setAttribute("ParentWorkOrderKey", strWorkOrderKey);
				// SterlingWOKey carries the parent Sterling work order key
				eleHDRelatedWorkOrder.setAttribute("SterlingWOKey", strWorkOrderKey);
				eleHDRelatedWorkOrder.setAttribute("HostOrderReference", strHostOrderReference);
				eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", strExtnDelCapacityReservationID);

				eleHDRelatedWorkOrder.setAttribute("ExtnTotalDeliveryServiceTime", strExtnTotalDeliveryServiceTime);

				eleHDRelatedWorkOrder.setAttribute("ExtnDispatchSystemOwnerInd", strExtnDispatchSystemOwnerInd);
				eleHDRelatedWorkOrder.setAttribute("ExtnNodeDistance", strExtnNodeDistance);
				eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryTimeSlotType", strExtnDelTimeSlotType);

				if (i != iWOCount) {
					// Only new work orders go into this set. It drives the status audit, the
					// per-order recall and notification, and the cancel step after multiApi.
					hsRelatedWONo.add(strRelatedWorkOrderNo);
					if (null != strExtnWOOverrideType
							&& (strExtnWOOverrideType.equals("FlyBy") || strExtnWOOverrideType.equals("Backhaul"))) {
						// New work order number mapped to trip sequence, kept for FlyBy and
						// Backhaul only; it feeds updateRelationShipTable.
						hmFlyByRelatedWONo.put(strRelatedWorkOrderNo, strTripSequenceNo);
					}
					if (strExtnWOOverrideType.equals("Backhaul")) {
						backHaulWorkOrderNo.add(strRelatedWorkOrderNo);
					}
				} else {
					if (strExtnWOOverrideType.equals("Backhaul")) {
						// The parent counts as backhaul when the last input work order is a
						// Backhaul. Its inventory check hold is resolved and its backhaul work
						// list closed before multiApi runs.
						backHaulWorkOrderNo.add(strParentWorkOrderNo);
						resolveINVCheckHold(aEnvironment, strWorkOrderKey);
						// Close the backhaul work list of the previous work order
						CommonUtil.invokeService(aEnvironment, "HDClose_BackHaulWorkList",
								XMLUtil.getDocumentForElement(eleOutSterlingWO));
					}

				}

				Element eleInProdDelList = XMLUtil.createChild(eleHDRelatedWorkOrder, "HDRelatedWoProdDelList");
				String strSalesHeaderKey = null;

				// Appointment sequence to be stamped on the new related
				// work order in the multiApi input
				String strApptSeq = String.valueOf((Integer.parseInt(appt.getApptSeq(docOutSterlingWOList,
						strRelatedWorkOrderNo)) + i));

				if (i == iWOCount) {
					if (null != eleInExtn && !XMLUtil.isVoid(eleInExtn)) {
						NamedNodeMap aList = (NamedNodeMap) eleInExtn.getAttributes();

						int attrCount = aList.getLength();
						// Copy Extn values such as the SCAC onto the related
						// work order
						for (int j = 0; j < attrCount; j++) {
							String strTemp = String.valueOf(aList.item(j));
							if (null != strTemp) {
								String strTemp1 = strTemp.substring(4);
								String strName = strTemp1.substring(0, strTemp1.indexOf("="));
								String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2,
										strTemp1.length() - 1);

								eleHDRelatedWorkOrder.setAttribute(strName, strValue);

							}
						}
					}

					// Copy the parent's appointment if it has one; otherwise
					// resolve the no-delivery-date alert and queue the work
					// order for an alert and hold.
					Element eleAppointments = XMLUtil.getChildElement(eleOutSterlingWO, "WorkOrderAppointments");
					if (null != eleAppointments && eleAppointments.hasChildNodes()) {
						Element eleAppointment = XMLUtil.getChildElement(eleAppointments, "WorkOrderAppointment");
						Element eleSplitAppointment = XMLUtil.createChild(eleSplitAppointments, "WorkOrderAppointment");
						// The parent pass keeps the sequence of its existing first appointment
						// instead of the computed one.
						strApptSeq = eleAppointment.getAttribute("ApptSeq");
						XMLUtil.copyElement(docInMultiAPI, eleAppointment, eleSplitAppointment);
						eleHDRelatedWorkOrder.setAttribute("AppointmentSeq", strApptSeq);

						// Adding new extn element to appointment
						Element eleSplitAppointmentExtn = XMLUtil.getChildElement(eleSplitAppointment, "Extn");
						if (null == eleSplitAppointmentExtn && XMLUtil.isVoid(eleSplitAppointmentExtn)) {
							eleSplitAppointmentExtn = XMLUtil.createChild(eleSplitAppointment, "Extn");
						}
						eleSplitAppointmentExtn.setAttribute("ExtnWorkOrderNo", strParentWorkOrderNo);

					} else {

						YFCDocument aInputDoc = YFCDocument.createDocument("WorkOrder");
						aInputDoc.getDocumentElement().setAttribute("WorkOrderKey",
								eleOutSterlingWO.getAttribute("WorkOrderKey"));
						aInputDoc.getDocumentElement().setAttribute("WorkOrderNo",
								eleOutSterlingWO.getAttribute("WorkOrderNo"));
						aInputDoc.getDocumentElement().setAttribute("NodeKey",
								eleOutSterlingWO.getAttribute("NodeKey"));
						aInputDoc.getDocumentElement().setAttribute("EnterpriseCode",
								eleOutSterlingWO.getAttribute("EnterpriseCode"));
						CommonUtil.invokeService(aInputDoc == null ? null : aEnvironment, "HDResolveNoDeliveryDateAlert", aInputDoc.getDocument());

						listCustomWorkOrders.add(strParentWorkOrderNo);

					}
					String strParentStatus = eleOutSterlingWO.getAttribute("Status");

					String strParentStatusDesc = getStatusDescription(strParentStatus);
					eleHDRelatedWorkOrder.setAttribute("Status", strParentStatus);
					eleHDRelatedWorkOrder.setAttribute("StatusDesc", strParentStatusDesc);

					// The parent record keeps the original number, replacing the sequence number
					// drawn above.
					eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderNo", strParentWorkOrderNo);

					Element elePersonInfo = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,
							"//WorkOrders/WorkOrder/PersonInfo");

					Element eleSplitPersonInfoList = XMLUtil.createChild(eleHDRelatedWorkOrder,
							"HDRelatedWoPersonInfoList");
					Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList, "HDRelatedWoPersonInfo");

					if (null != elePersonInfo) {

						// Copy the PersonInfo Extn attributes onto PersonInfo
						// itself before it is copied to the related work order.

						Element elePersonInfoExtn = XMLUtil.getChildElement(elePersonInfo, "Extn");

						if (null != elePersonInfoExtn && !XMLUtil.isVoid(elePersonInfoExtn)) {
							NamedNodeMap aList = (NamedNodeMap) elePersonInfoExtn.getAttributes();

							int attrCount = aList.getLength();

							for (int j = 0; j < attrCount; j++) {
								String strTemp = String.valueOf(aList.item(j));
								if (null != strTemp) {
									String strTemp1 = strTemp.substring(4);
									String strName = strTemp1.substring(0, strTemp1.indexOf("="));
									String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2,
											strTemp1.length() - 1);

									elePersonInfo.setAttribute(strName, strValue);

								}
							}
						}

						XMLUtil.copyElement(docInMultiAPI, elePersonInfo, eleSplitPersonInfo);
					}

					// hsLineNo and hmProdQty are always filled together with the same line
					// numbers, so the iterator yields exactly iMapSize entries. HashSet order is
					// not line order.
					int iMapSize = hmProdQty.size();
					int iLineSequence = 1;
					Iterator itLineNoIterator = hsLineNo.iterator();
					for (int k = 0; k < iMapSize; k++) {
						String strLineNo = String.valueOf(itLineNoIterator.next());
						// Every product line gets the PrimeLineNo of the first service line.
						String strServiceLineNo = ((Element) XPathUtil.getXpathNode(docOutSterlingWOList,
								"//WorkOrders/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine"))
								.getAttribute("PrimeLineNo");

						Element eleOutProdDel = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,
								"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='" + strLineNo + "']");
						// A remainder line missing from the Sterling work order stops the whole
						// split with EXTN_20061 and an empty description.
						if (null != eleOutProdDel) {
							Element eleOutOrderLine = XMLUtil.getChildElement(eleOutProdDel, "OrderLine");
							String strSalesLineKey = eleOutOrderLine.getAttribute("OrderLineKey");
							String strRelatedWOProdKey = eleOutProdDel.getAttribute("RelatedWOProdKey");
							Element eleOutOrder = XMLUtil.getChildElement(eleOutOrderLine, "Order");
							strSalesHeaderKey = eleOutOrder.getAttribute("OrderHeaderKey");
							String strExtnHostOrderLine = XMLUtil.getChildElement(eleOutOrderLine, "Extn").getAttribute(
									"ExtnHostOrderLineReference");
							String strSKUCode = XMLUtil.getChildElement(eleOutOrderLine, "Extn").getAttribute(
									"ExtnSKUCode");

							Element eleInProdDel = XMLUtil.createChild(eleInProdDelList, "HDRelatedWoProdDel");
							eleInProdDel.setAttribute("LineNo", String.valueOf(iLineSequence));
							eleInProdDel.setAttribute("OrderHeaderKey", strSalesHeaderKey);
							eleInProdDel.setAttribute("OrderLineKey", strSalesLineKey);
							eleInProdDel.setAttribute("HostOrderLineReference", strExtnHostOrderLine);
							eleInProdDel.setAttribute("QuantityRequired",
									String.valueOf(hmProdQty.get(Integer.parseInt(strLineNo))));
							eleInProdDel.setAttribute("ServiceLineNo", strServiceLineNo);
							eleInProdDel.setAttribute("SKUCode", strSKUCode);

							// hmProdQty holds the original quantity minus everything moved to new
							// work orders. For example, 10 with moves of 3 and 4 leaves 3 on the
							// parent. Exactly zero drops the line from the parent input and
							// deletes the source product line.
							if (hmProdQty.get(Integer.parseInt(strLineNo)) == 0) {
								eleInProdDel.getParentNode().removeChild(eleInProdDel);

								// Nothing is left on this product line, so it
								// is deleted

								HDDeliveryMerge deleteProdLine = new HDDeliveryMerge();
								deleteProdLine.deleteSourceProdLine(aEnvironment, strRelatedWOProdKey);

							} else {
								// Only kept lines advance the counter, so they are numbered 1, 2,
								// … without gaps.
								iLineSequence += 1;
							}

						} else {
							YFSException y = new YFSException();
							y.setErrorCode("EXTN_20061");
							StringBuffer sbErrorDescSb = new StringBuffer();
							y.setErrorDescription(sbErrorDescSb.toString());

							YFCException ee = new YFCException(y);
							throw new YFSException(ee.getXMLErrorBuf());

						}
					}
					NodeList nlOrigWOProdList = docOutSterlingWOList.getDocumentElement().getElementsByTagName(
							"WorkOrderProdDelivery");
					int iOrigWOProdCount = nlOrigWOProdList.getLength();
					iLineSequence = 1;
					for (int l = 0; l < iOrigWOProdCount; l++) {
						Element eleOutProdDel = (Element) nlOrigWOProdList.item(l);
						Integer iLineNo = Integer.parseInt(eleOutProdDel.getAttribute("LineNo"));
						String strQuantityRequired = eleOutProdDel.getAttribute("QuantityRequired");

						// Lines that no new work order touched stay on the parent at full
						// quantity. They are numbered after iMapSize: with 2 touched lines and 3
						// untouched, the untouched lines get 3, 4 and 5. iMapSize also counts
						// touched lines dropped for zero quantity.
						if (!hmProdQty.containsKey(iLineNo)) {
							Element eleInProdDel = XMLUtil.createChild(eleInProdDelList, "HDRelatedWoProdDel");
							String strServiceLineNo = ((Element) XPathUtil
									.getXpathNode(docOutSterlingWOList,
											"//WorkOrders/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine"))
									.getAttribute("PrimeLineNo");
							Element eleOutOrderLine = XMLUtil.getChildElement(eleOutProdDel, "OrderLine");
							String strSalesLineKey = eleOutOrderLine.getAttribute("OrderLineKey");
							Element eleOutOrder = XMLUtil.getChildElement(eleOutOrderLine, "Order");
							strSalesHeaderKey = eleOutOrder.getAttribute("OrderHeaderKey");
							String strExtnHostOrderLine = XMLUtil.getChildElement(eleOutOrderLine, "Extn")
									.getAttribute("ExtnHostOrderLineReference");
							String strSKUCode = XMLUtil.getChildElement(eleOutOrderLine, "Extn").getAttribute(
									"ExtnSKUCode");

							eleInProdDel.setAttribute("LineNo", String.valueOf(iMapSize + iLineSequence));
							eleInProdDel.setAttribute("OrderHeaderKey", strSalesHeaderKey);
							eleInProdDel.setAttribute("OrderLineKey", strSalesLineKey);
							eleInProdDel.setAttribute("HostOrderLineReference", strExtnHostOrderLine);
							eleInProdDel.setAttribute("QuantityRequired", strQuantityRequired);
							eleInProdDel.setAttribute("ServiceLineNo", strServiceLineNo);
							eleInProdDel.setAttribute("SKUCode", strSKUCode);
							iLineSequence += 1;
						}
					}

					Element eleInstructions = null;
					eleInstructions = XMLUtil.getChildElement(eleOutSterlingWO, "Instructions");
					strRelatedWorkOrderNo = strParentWorkOrderNo;
					NodeList nlInstructionList = eleInstructions.getElementsByTagName("Instruction");
					int iInstructionCount = nlInstructionList.getLength();
					for (int j = 0; j < iInstructionCount; j++) {
						Element eleInstuction = (Element) nlInstructionList.item(j);
						Element eleInstuctionExtn = XMLUtil.getChildElement(eleInstuction, "Extn");
						if (XMLUtil.isVoid(eleInstuctionExtn)) {
							eleInstuctionExtn = XMLUtil.createChild(eleInstuction, "Extn");
						}
						// An existing Instruction Extn is kept and only gets the parent number;
						// the new work order branch below replaces the Extn instead.
						eleInstuctionExtn.setAttribute("ExtnWorkOrderNo", strRelatedWorkOrderNo);
					}
					Element eleSplitInstructions = XMLUtil.createChild(eleInSplit, "Instructions");
					XMLUtil.copyElement(docInMultiAPI, eleInstructions, eleSplitInstructions);
				} else {
					NodeList origNodeListWOProdDelList = XPathUtil.getNodeList(docOutSterlingWOList,
							"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
					Boolean isNewAssignment = true;
					NodeList nlWOProdDelList = eleWorkOrder.getElementsByTagName("WorkOrderProdDelivery");
					int iWOProdDelCount = nlWOProdDelList.getLength();
					int iLineSequence = 1;

					for (int j = 0; j < iWOProdDelCount; j++) {

						Element eleWOProdDel = (Element) nlWOProdDelList.item(j);
						Element eleWOProdDelExtn = XMLUtil.getChildElement(eleWOProdDel, "Extn");
						String strLineNo = eleWOProdDelExtn.getAttribute("ExtnOrigLineNo");
						String strSKUCode = eleWOProdDelExtn.getAttribute("ExtnSKUCode");
						String strQtyRequired = eleWOProdDel.getAttribute("QuantityRequired");

						// Starts true and is cleared by any original line with another line number
						// or a different quantity. It stays true only when every original line
						// matches this input line in both. With two original lines of different
						// numbers it is always false. With no original lines it stays true.
						for (int k = 0; k < origNodeListWOProdDelList.getLength(); k++) {
							Element eleOrigWO = (Element) origNodeListWOProdDelList.item(k);
							String strOrigLineNo = eleOrigWO.getAttribute("LineNo");
							Double dOrigQty = Double.valueOf(eleOrigWO.getAttribute("QuantityRequired"));
							if (strLineNo.equals(strOrigLineNo)) {
								// Compared as parsed doubles, so "2" and "2.0" count as equal.
								if (!dOrigQty.equals(Double.valueOf(strQtyRequired))) {
									isNewAssignment = false;
								}
							} else {
								isNewAssignment = false;
							}
						}

						Element eleOutProdDel = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,
								"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='" + strLineNo + "']");

						if (null != eleOutProdDel) {
							Element eleWOOrderLine = XMLUtil.getChildElement(eleOutProdDel, "OrderLine");
							String strExtnFulfilAssigFinal = null;
							String strLineTye = null;
							// SO lines cannot be moved by a FlyBy or Split
							if (null != eleWOOrderLine) {
								if (null != strExtnWOOverrideType
										&& (strExtnWOOverrideType.equals("FlyBy") || strExtnWOOverrideType
												.equals("Split"))) {
									strLineTye = eleWOOrderLine.getAttribute("LineType");

									if (eleWOOrderLine.hasChildNodes()) {
										Element eleWOOrderLineExtn = XMLUtil.getChildElement(eleWOOrderLine, "Extn");
										strExtnFulfilAssigFinal = eleWOOrderLineExtn
												.getAttribute("ExtnFulfillmentAssignmentFinal");
									}

									if (!YFCCommon.isStringVoid(strLineTye) && strLineTye.equals("SO")) {
										YFSException y = new YFSException();
										y.setErrorCode("SO Line Work Orders cannot be moved to a new location");
										StringBuffer sbErrorDescSb = new StringBuffer();
										y.setErrorDescription(sbErrorDescSb.toString());

										YFCException ee = new YFCException(y);
										throw new YFSException(ee.getXMLErrorBuf());
									}
								}
							}
							Double dOrigQty = Double.valueOf(eleOutProdDel.getAttribute("QuantityRequired"));
							if (!hsLineNo.contains(Integer.parseInt(strLineNo))) {
								hsLineNo.add(Integer.parseInt(strLineNo));
							}
							if (!hmProdQty.containsKey(Integer.parseInt(strLineNo))) {
								// The first move from a line subtracts from the Sterling quantity;
								// each later move subtracts from the remainder already stored.
								hmProdQty.put(Integer.parseInt(strLineNo), dOrigQty - Double.valueOf(strQtyRequired));
							} else {
								dOrigQty = hmProdQty.get(Integer.parseInt(strLineNo));
								hmProdQty.put(Integer.parseInt(strLineNo), dOrigQty - Double.valueOf(strQtyRequired));
							}
							Element eleOutOrderLine = XMLUtil.getChildElement(eleOutProdDel, "OrderLine");
							Element eleOutOrder = XMLUtil.getChildElement(eleOutOrderLine, "Order");
							strSalesHeaderKey = eleOutOrder.getAttribute("OrderHeaderKey");
							String strSalesLineKey = eleOutOrderLine.getAttribute("OrderLineKey");
							String strExtnHostOrderLine = XMLUtil.getChildElement(eleOutOrderLine, "Extn")
									.getAttribute("ExtnHostOrderLineReference");

							Element eleInProdDel = XMLUtil.createChild(eleInProdDelList, "HDRelatedWoProdDel");
							String strServiceLineNo = ((Element) XPathUtil.getXpathNode(docOutSterlingWOList,
									"//WorkOrders/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine"))
									.getAttribute("PrimeLineNo");
							eleInProdDel.setAttribute("LineNo", String.valueOf(iLineSequence));
							eleInProdDel.setAttribute("OrderHeaderKey", strSalesHeaderKey);
							eleInProdDel.setAttribute("OrderLineKey", strSalesLineKey);
							eleInProdDel.setAttribute("HostOrderLineReference", strExtnHostOrderLine);
							eleInProdDel.setAttribute("QuantityRequired", strQtyRequired);
							eleInProdDel.setAttribute("ServiceLineNo", strServiceLineNo);
							eleInProdDel.setAttribute("SKUCode", strSKUCode);
							iLineSequence += 1;
						} else {
							YFSException y = new YFSException();
							y.setErrorCode("EXTN_20061");
							StringBuffer sbErrorDescSb = new StringBuffer();
							y.setErrorDescription(sbErrorDescSb.toString());

							YFCException ee = new YFCException(y);
							throw new YFSException(ee.getXMLErrorBuf());
						}
					}

					if (isNewAssignment) {
						// Set when any single pass qualifies, and never cleared by a later pass.
						aEnvironment.setTxnObject("IsNewAssignment", "Y");
					}
					Element eleSterlingParent = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(),
							"WorkOrder");
					if (!YFCCommon.isVoid(eleSterlingParent)) {
						Element childEleWOList = XMLUtil.getChildElement(eleSterlingParent, "Extn");
						if (!YFCCommon.isVoid(childEleWOList)) {
							isDMSCall = XMLUtil.getAttribute(childEleWOList, "ExtnDispatchSystemOwnerInd");
						}
					}
					if ("DMS".equals(isDMSCall)) {
						// A DMS-owned parent forces auto-approval for this pass and every later
						// one, since the flag is not reset.
						strAutoApprovalFlag = "Y";
					}
					Element eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");

					// Stamp the appointment date and time only when the input
					// work order carries appointments.
					if (null != eleAppointments && eleAppointments.hasChildNodes()) {

						// The stamped copy replaces the element, so the appointment is read again
						// from the returned document.
						eleWorkOrder = getFlag.stampApptDateTime(aEnvironment,
								XMLUtil.getDocumentForElement(eleWorkOrder), docOutSterlingWOList, strNodeKey,
								strRelatedWorkOrderNo, "N").getDocumentElement();

						eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");

						Element eleAppointment = XMLUtil.getChildElement(eleAppointments, "WorkOrderAppointment");
						Element eleSplitAppointment = XMLUtil.createChild(eleSplitAppointments, "WorkOrderAppointment");

						// Stamp the new appointment sequence
						eleHDRelatedWorkOrder.setAttribute("AppointmentSeq", strApptSeq);
						eleAppointment.setAttribute("ApptSeq", strApptSeq);

						XMLUtil.copyElement(docInMultiAPI, eleAppointment, eleSplitAppointment);

						// Adding new extn element to appointment
						Element eleSplitAppointmentExtn = XMLUtil.getChildElement(eleSplitAppointment, "Extn");
						if (null == eleSplitAppointmentExtn) {
							eleSplitAppointmentExtn = XMLUtil.createChild(eleSplitAppointment, "Extn");
						}
						eleSplitAppointmentExtn.setAttribute("ExtnWorkOrderNo", strRelatedWorkOrderNo);

						eleHDRelatedWorkOrder.setAttribute("Status", "1100.400");
						eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Delivery Scheduled");

						// Set before the recall; the recall itself runs against the original work
						// order input.
						aEnvironment.setTxnObject("WorkOrderNo", strRelatedWorkOrderNo);
						/* Recall to fetch the order header and service line keys */
						HDWorkOrderRecall recallWorkOrder = new HDWorkOrderRecall();
						Document docReturn = recallWorkOrder.recallWO(aEnvironment, docInWOList);
						Element recallOutEle = docReturn.getDocumentElement();
						Element orderElement = XMLUtil.getChildElement(recallOutEle, "Order");
						String orderHeaderKey = orderElement.getAttribute("OrderHeaderKey");
						Element workOrderServiceLines = XMLUtil.getChildElement(recallOutEle, "WorkOrderServiceLines");
						Element workOrderServiceLine = XMLUtil.getChildElement(workOrderServiceLines,
								"WorkOrderServiceLine");
						Element serviceOrderLineElement = XMLUtil.getChildElement(workOrderServiceLine, "OrderLine");
						String orderLineKey = serviceOrderLineElement.getAttribute("OrderLineKey");
						Element serviceOrderLineExtnElement = XMLUtil.getChildElement(serviceOrderLineElement, "Extn");
						String extnSvsLineStatusDesc = serviceOrderLineExtnElement
								.getAttribute("ExtnSVSLineStatusDesc");
						// Moves the service line to 401 "Scheduled" unless it is already
						// Scheduled.
						if (null != extnSvsLineStatusDesc && !extnSvsLineStatusDesc.equals("Scheduled")) {
							HDUpdateMESWorkOrder hdUpdateMesWorkOrder = new HDUpdateMESWorkOrder();
							hdUpdateMesWorkOrder.invokechangeOrderforSVSLineStatus(aEnvironment, orderHeaderKey,
									orderLineKey, null, null, "401", "Scheduled");
						}

						if (null != strAutoApprovalFlag && !XMLUtil.isVoid(strAutoApprovalFlag)
								&& strAutoApprovalFlag.equals("Y")) {
							// DMS work orders are approved straight away and not queued for TRACS;
							// the other auto-approved work orders are queued.
							if ("DMS".equals(isDMSCall)) {
								eleHDRelatedWorkOrder.setAttribute("Status", "1100.500.10");
								eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Submitted And Approved");
							} else {
								eleHDRelatedWorkOrder.setAttribute("Status", "1100.425");
								eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Approved");

								hsRelatedWONoForTracs.add(strRelatedWorkOrderNo);

							}
						}

					}

					// No appointment: queue the work order for an alert and hold
					else {
						// Queued for raiseAlertAndApplyHoldForCustomWorkOrders, which runs after
						// multiApi.
						listCustomWorkOrders.add(strRelatedWorkOrderNo);
						eleHDRelatedWorkOrder.setAttribute("Status", "1100");
						eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Work Order Created");

					}
					Element elePersonInfo = XMLUtil.getChildElement(eleWorkOrder, "PersonInfo");
					Element eleSplitPersonInfoList = XMLUtil
							.createChild(eleHDRelatedWorkOrder, "HDRelatedWoPersonInfoList");
					Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList, "HDRelatedWoPersonInfo");
					// Without its own PersonInfo, the new work order inherits the parent's.
					if (null == elePersonInfo) {
						elePersonInfo = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,
								"//WorkOrders/WorkOrder/PersonInfo");
					}
					if (null != elePersonInfo) {

						// Copy the PersonInfo Extn attributes onto PersonInfo
						// itself before it is copied to the related work order.

						Element elePersonInfoExtn = XMLUtil.getChildElement(elePersonInfo, "Extn");

						if (null != elePersonInfoExtn && !XMLUtil.isVoid(elePersonInfoExtn)) {
							NamedNodeMap aList = (NamedNodeMap) elePersonInfoExtn.getAttributes();

							int attrCount = aList.getLength();

							for (int j = 0; j < attrCount; j++) {
								String strTemp = String.valueOf(aList.item(j));
								if (null != strTemp) {
									String strTemp1 = strTemp.substring(4);
									String strName = strTemp1.substring(0, strTemp1.indexOf("="));
									String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2,
											strTemp1.length() - 1);

									elePersonInfo.setAttribute(strName, strValue);

								}
							}
						}

						XMLUtil.copyElement(docInMultiAPI, elePersonInfo, eleSplitPersonInfo);
					}
					Element eleInstructions = null;

					if (i != iWOCount) {
						eleInstructions = XMLUtil.getChildElement(eleWorkOrder, "Instructions");
					} else {
						eleInstructions = XMLUtil.getChildElement(eleOutSterlingWO, "Instructions");
						strRelatedWorkOrderNo = strParentWorkOrderNo;
					}

					if (null != eleInstructions) {
						NodeList nlInstructionList = eleInstructions.getElementsByTagName("Instruction");
						int iInstructionCount = nlInstructionList.getLength();
						for (int j = 0; j < iInstructionCount; j++) {
							Element eleInstuction = (Element) nlInstructionList.item(j);
							Element eleInstuctionExtnOld = XMLUtil.getChildElement(eleInstuction, "Extn");
							// Any existing Instruction Extn is dropped and replaced by one
							// carrying only the new work order number.
							if (!XMLUtil.isVoid(eleInstuctionExtnOld)) {
								eleInstuctionExtnOld.getParentNode().removeChild(eleInstuctionExtnOld);

							}
							Element eleInstuctionExtn = XMLUtil.createChild(eleInstuction, "Extn");
							eleInstuctionExtn.setAttribute("ExtnWorkOrderNo", strRelatedWorkOrderNo);
						}
						Element eleSplitInstructions = XMLUtil.createChild(eleInSplit, "Instructions");
						XMLUtil.copyElement(docInMultiAPI, eleInstructions, eleSplitInstructions);
					}

					// Uses the parent status read at the start of this pass. After unloading, the
					// list is fetched again so later passes and splitShipmentForWO see the changed
					// quantities.
					if (strStatus.equals("1100.600") || strStatus.equals("1100.675")) {
						HDUpdateDelConfObtained unloadSalesQty = new HDUpdateDelConfObtained();
						unloadSalesQty.unloadSalesQtyForSterlingWO(
								aEnvironment,
								XMLUtil.getDocumentForElement(docOutSterlingWOList.getDocumentElement()),
								XMLUtil.getDocumentForElement(eleWorkOrder));

						docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment,
								"global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInWOList);
					}
				}
			}

			// Work order is already consolidated into a custom work order
			else {
				Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
				eleAPI.setAttribute("Name", "modifyWorkOrder");
				Element inputEle = XMLUtil.createChild(eleAPI, "Input");
				Element eleInSplit = XMLUtil.createChild(inputEle, "WorkOrder");
				Element eleSplitAppointments = XMLUtil.createChild(eleInSplit, "WorkOrderAppointments");
				Element eleOutCustomWO = XMLUtil.getChildElement(docOutGetCustomWOList.getDocumentElement(),
						"HDRelatedWorkOrder");
				// The modifyWorkOrder call targets the Sterling work order behind the custom
				// record, not the custom record itself.
				String strSterlingWOKey = eleOutCustomWO.getAttribute("SterlingWOKey");
				// Work orders in these statuses are passed to TRACS
				String strStatus = eleOutCustomWO.getAttribute("Status");
				if (null != strStatus && (strStatus.equals("1100.450") || strStatus.equals("1100.500"))) {
					hsRelatedWONoForTracs.add(strOrigWONo);
				}

				// Parent here is the custom work order, so ParentWorkOrderNo may differ from
				// strOrigWONo.
				String strParentWorkOrderNo = eleOutCustomWO.getAttribute("RelatedWorkOrderNo");

				String strParentWOKey = eleOutCustomWO.getAttribute("RelatedWorkOrderKey");

				strHostOrderReference = eleOutCustomWO.getAttribute("HostOrderReference");
				String strExtnCreateSrcRef = eleOutCustomWO.getAttribute("CreateSrcReference");
				String strSCAC = eleOutCustomWO.getAttribute("SCAC");

				String strExtnDelCapacityReservationID = eleOutCustomWO.getAttribute("ExtnDeliveryCapacityReservationID");

				String strExtnTotalDeliveryServiceTime = eleOutCustomWO.getAttribute("ExtnTotalDeliveryServiceTime");

				String strExtnDispatchSystemOwnerInd = eleOutCustomWO.getAttribute("ExtnDispatchSystemOwnerInd");

				String strExtnDelTimeSlotType = eleOutCustomWO.getAttribute("ExtnDeliveryTimeSlotType");

				// Node distance: from the input for new work orders when given,
				// otherwise from the custom work order.
				String strExtnNodeDistance = "";
				if (i == iWOCount) {
					strExtnNodeDistance = eleOutCustomWO.getAttribute("ExtnNodeDistance");
				}
				if (i != iWOCount) {
					if (strNewExtnNodeDistance != null && !strNewExtnNodeDistance.isEmpty())
						strExtnNodeDistance = strNewExtnNodeDistance;
					else
						strExtnNodeDistance = eleOutCustomWO.getAttribute("ExtnNodeDistance");

				}

				HDUpdateWorkOrder updateSrcRef = new HDUpdateWorkOrder();
				updateSrcRef.updateExtnModifySrcRef(aEnvironment, strSterlingWOKey, strExtnModifySrcRef, "Y",
						strParentWOKey);

				// Setting the workOrderKey to the Element eleInSplit

				eleInSplit.setAttribute("WorkOrderKey", strSterlingWOKey);
				eleInSplit.setAttribute("IsMultiApptRequired", "Y");
				eleInSplit.setAttribute("OverrideModificationRules", "Y");

				// Prepare the input xml for getWorkOrderList API
				Document docInSterlingWO = XMLUtil.createDocument("WorkOrder");
				Element eleInSterlingWO = docInSterlingWO.getDocumentElement();
				eleInSterlingWO.setAttribute("WorkOrderKey", strSterlingWOKey);
				// Fetched again on each pass by Sterling key; the last result is what
				// splitShipmentForWO receives.
				docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment,
						"global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInSterlingWO);

				Element eleOutSterlingWO = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(),
						"WorkOrder");
				Element eleOutSterlingWOOrder = XMLUtil.getChildElement(eleOutSterlingWO, "Order");
				strSalesStatus = eleOutSterlingWOOrder.getAttribute("MaxOrderStatus");

				strOrigWOKey = eleOutSterlingWOOrder.getAttribute("WorkOrderKey");
				Element eleInSplitExtn = XMLUtil.createChild(eleInSplit, "Extn");
				Element eleHDRelatedWorkOrderList = XMLUtil.createChild(eleInSplitExtn, "HDRelatedWorkOrderList");
				Element eleHDRelatedWorkOrder = XMLUtil.createChild(eleHDRelatedWorkOrderList, "HDRelatedWorkOrder");

				Element eleInProdDelList = XMLUtil.createChild(eleHDRelatedWorkOrder, "HDRelatedWoProdDelList");

				Element eleSterlingParent = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(),
						"WorkOrder");
				if (!YFCCommon.isVoid(eleSterlingParent)) {
					Element childEleWOList = XMLUtil.getChildElement(eleSterlingParent, "Extn");
					if (!YFCCommon.isVoid(childEleWOList)) {
						isDMSCall = XMLUtil.getAttribute(childEleWOList, "ExtnDispatchSystemOwnerInd");
					}
				}
				if ("DMS".equals(isDMSCall)) {
					strAutoApprovalFlag = "Y";
				}
				if (i == iWOCount) {

					String strRelatedWorkOrderKey = eleOutCustomWO.getAttribute("RelatedWorkOrderKey");
					eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", strRelatedWorkOrderKey);
					Iterator itLineNoList = hsLineNo.iterator();

					while (itLineNoList.hasNext()) {
						String strLineNo = String.valueOf(itLineNoList.next());
						Element eleOutProdDel = (Element) XPathUtil
								.getXpathNode(
										docOutGetCustomWOList,
										"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='"
												+ strLineNo + "']");
						String strRelatedWOProdKey = eleOutProdDel.getAttribute("RelatedWOProdKey");
						// The remainder updates the existing custom product line by key, and zero
						// deletes it. A negative remainder does neither.
						if (hmProdQty.get(Integer.parseInt(strLineNo)) > 0) {
							Element eleInProdDel = XMLUtil.createChild(eleInProdDelList, "HDRelatedWoProdDel");
							eleInProdDel.setAttribute("RelatedWOProdKey", strRelatedWOProdKey);
							eleInProdDel.setAttribute("QuantityRequired",
									String.valueOf(hmProdQty.get(Integer.parseInt(strLineNo))));
						} else if (hmProdQty.get(Integer.parseInt(strLineNo)) == 0) {

							// Calling service to delete product line as
							// QuantityRequired for that line is 0
							Document docInRemoveProdLine = XMLUtil.createDocument("HDRelatedWoProdDel");
							Element eleInRemoveProdLine = docInRemoveProdLine.getDocumentElement();
							eleInRemoveProdLine.setAttribute("RelatedWOProdKey", strRelatedWOProdKey);
							CommonUtil.invokeService(aEnvironment, "HDDeleteProdDelLine", docInRemoveProdLine);

						}

					}
				} else {
					Element eleInExtn = XMLUtil.getChildElement(eleWorkOrder, "Extn");
					String customExtnSCAC = eleInExtn.getAttribute("ExtnSCAC");
					if (YFCCommon.isStringVoid(customExtnSCAC) && !YFCCommon.isStringVoid(strSCAC)) {
						eleInExtn.setAttribute("ExtnSCAC", strSCAC);
					}

					// Copy the Extn values onto the new related work order

					if (null != eleInExtn && !XMLUtil.isVoid(eleInExtn)) {
						NamedNodeMap aList = (NamedNodeMap) eleInExtn.getAttributes();

						int attrCount = aList.getLength();

						for (int j = 0; j < attrCount; j++) {
							String strTemp = String.valueOf(aList.item(j));
							if (null != strTemp) {
								String strTemp1 = strTemp.substring(4);
								String strName = strTemp1.substring(0, strTemp1.indexOf("="));
								String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2,
										strTemp1.length() - 1);

								eleHDRelatedWorkOrder.setAttribute(strName, strValue);

							}
						}
					}

					// New related work order number from the DB sequence
					String strRelatedWorkOrderNo = Long.toString(((YCPContext) aEnvironment).getNextDBSeqNo("SEQ_YFS_WORK_ORDER_NO"));

					eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderNo", strRelatedWorkOrderNo);
					eleHDRelatedWorkOrder.setAttribute("Status", "1100.400");
					eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Delivery Scheduled");
					eleHDRelatedWorkOrder.setAttribute("ParentWorkOrderNo", strParentWorkOrderNo);
					eleHDRelatedWorkOrder.setAttribute("WOOverrideType", strExtnWOOverrideType);
					eleHDRelatedWorkOrder.setAttribute("NodeKey", strCurrentNodeKey);
					eleHDRelatedWorkOrder.setAttribute("ParentWorkOrderKey", strParentWOKey);
					eleHDRelatedWorkOrder.setAttribute("SterlingWOKey", strSterlingWOKey);
					eleHDRelatedWorkOrder.setAttribute("HostOrderReference", strHostOrderReference);
					eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", strExtnDelCapacityReservationID);
					eleHDRelatedWorkOrder.setAttribute("ExtnTotalDeliveryServiceTime", strExtnTotalDeliveryServiceTime);
					eleHDRelatedWorkOrder.setAttribute("ExtnDispatchSystemOwnerInd", strExtnDispatchSystemOwnerInd);
					eleHDRelatedWorkOrder.setAttribute("ExtnNodeDistance", strExtnNodeDistance);
					eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryTimeSlotType", strExtnDelTimeSlotType);

					// Notification for a new work order in the custom branch is sent here, before
					// multiApi. The same code may be sent again later when the record check allows
					// it.
					if (notificationUtil.sendFlyByBackhaulnotification(aEnvironment, strRelatedWorkOrderNo)) {
						notificationUtil.createNotificationforECC(aEnvironment, strHostOrderReference, "SVS-5-401-1", null, null,
								null, null, strRelatedWorkOrderNo, null, null, "DELIVERY");
					}

					if (i != iWOCount) {
						if (null != strExtnWOOverrideType
								&& (strExtnWOOverrideType.equals("FlyBy") || strExtnWOOverrideType.equals("Backhaul"))) {
							hmFlyByRelatedWONo.put(strRelatedWorkOrderNo, strTripSequenceNo);
						}
						hsRelatedWONo.add(strRelatedWorkOrderNo);
						if (strExtnWOOverrideType.equals("Backhaul")) {
							backHaulWorkOrderNo.add(strRelatedWorkOrderNo);
						}

						eleHDRelatedWorkOrder.setAttribute("CreateSrcReference", strExtnModifySrcRef);
						eleHDRelatedWorkOrder.setAttribute("ModifySrcReference", strExtnModifySrcRef);

					} else {

						if (strExtnWOOverrideType.equals("Backhaul")) {
							backHaulWorkOrderNo.add(strParentWorkOrderNo);
						}

						eleHDRelatedWorkOrder.setAttribute("CreateSrcReference", strExtnCreateSrcRef);
						eleHDRelatedWorkOrder.setAttribute("ModifySrcReference", strExtnModifySrcRef);
					}

					NodeList origNodeListWOProdDelList = XPathUtil
							.getNodeList(
									docOutGetCustomWOList,
									"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel");

					NodeList nlWOProdDelList = eleWorkOrder.getElementsByTagName("WorkOrderProdDelivery");

					int iWOProdDelCount = nlWOProdDelList.getLength();
					Integer iLineSequence = 1;
					Boolean isNewAssignment = true;
					for (int j = 0; j < iWOProdDelCount; j++) {
						Element eleWOProdDel = (Element) nlWOProdDelList.item(j);
						Element eleWOProdDelExtn = XMLUtil.getChildElement(eleWOProdDel, "Extn");
						String strLineNo = eleWOProdDelExtn.getAttribute("ExtnOrigLineNo");
						String strSKUCode = eleWOProdDelExtn.getAttribute("ExtnSKUCode");
						String strQtyRequired = eleWOProdDel.getAttribute("QuantityRequired");

						for (int k = 0; k < origNodeListWOProdDelList.getLength(); k++) {
							Element eleOrigWO = (Element) origNodeListWOProdDelList.item(k);
							String strOrigLineNo = eleOrigWO.getAttribute("LineNo");
							Double dOrigQty = Double.valueOf(eleOrigWO.getAttribute("QuantityRequired"));
							if (strLineNo.equals(strOrigLineNo)) {
								if (!dOrigQty.equals(Double.valueOf(strQtyRequired))) {
									isNewAssignment = false;
								}
							} else {
								isNewAssignment = false;
							}
						}

						// Quantities and keys come from the custom work order's product lines, not
						// from the Sterling work order, and no SO line check applies here.
						Element eleOutProdDel = (Element) XPathUtil
								.getXpathNode(
										docOutGetCustomWOList,
										"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='"
												+ strLineNo + "']");
						Double dOrigQty = Double.valueOf(eleOutProdDel.getAttribute("QuantityRequired"));
						if (!hsLineNo.contains(Integer.parseInt(strLineNo))) {
							hsLineNo.add(Integer.parseInt(strLineNo));
						}
						if (!hmProdQty.containsKey(Integer.parseInt(strLineNo))) {
							hmProdQty.put(Integer.parseInt(strLineNo), dOrigQty - Double.valueOf(strQtyRequired));
						} else {
							dOrigQty = hmProdQty.get(Integer.parseInt(strLineNo));
							hmProdQty.put(Integer.parseInt(strLineNo), dOrigQty - Double.valueOf(strQtyRequired));
						}
						String strSalesHeaderKey = eleOutProdDel.getAttribute("OrderHeaderKey");
						String strSalesLineKey = eleOutProdDel.getAttribute("OrderLineKey");
						String strExtnHostOrderLine = eleOutProdDel.getAttribute("HostOrderLineReference");
						Element eleInProdDel = XMLUtil.createChild(eleInProdDelList, "HDRelatedWoProdDel");
						String strServiceLineNo = eleOutProdDel.getAttribute("ServiceLineNo");
						eleInProdDel.setAttribute("LineNo", String.valueOf(iLineSequence));
						eleInProdDel.setAttribute("OrderHeaderKey", strSalesHeaderKey);
						eleInProdDel.setAttribute("OrderLineKey", strSalesLineKey);
						eleInProdDel.setAttribute("HostOrderLineReference", strExtnHostOrderLine);
						eleInProdDel.setAttribute("QuantityRequired", strQtyRequired);
						eleInProdDel.setAttribute("ServiceLineNo", strServiceLineNo);
						eleInProdDel.setAttribute("SKUCode", strSKUCode);

						iLineSequence++;
					}

					if (isNewAssignment) {
						aEnvironment.setTxnObject("IsNewAssignment", "Y");
					}
					String strApptSeq = String.valueOf((Integer.parseInt(appt.getApptSeq(docOutSterlingWOList,
							strRelatedWorkOrderNo)) + i));

					HDWorkOrderRecall recallWO = new HDWorkOrderRecall();
					// Recall of the original work order; it supplies the order and service line
					// keys and the PersonInfo fallback.
					Document docOutRecall = recallWO.recallWO(aEnvironment, docInWOList);
					if (i != iWOCount) {
						Element eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");
						if (null != eleAppointments && eleAppointments.hasChildNodes()) {

							eleWorkOrder = getFlag.stampApptDateTime(aEnvironment,
									XMLUtil.getDocumentForElement(eleWorkOrder), docOutSterlingWOList, strNodeKey,
									strRelatedWorkOrderNo, "N").getDocumentElement();

							eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");

							Element eleAppointment = XMLUtil.getChildElement(eleAppointments, "WorkOrderAppointment");
							Element eleSplitAppointment = XMLUtil.createChild(eleSplitAppointments,
									"WorkOrderAppointment");

							// Stamp the new appointment sequence
							eleHDRelatedWorkOrder.setAttribute("AppointmentSeq", strApptSeq);
							eleAppointment.setAttribute("ApptSeq", strApptSeq);

							XMLUtil.copyElement(docInMultiAPI, eleAppointment, eleSplitAppointment);

							// Adding new extn element to appointment
							Element eleSplitAppointmentExtn = XMLUtil.getChildElement(eleSplitAppointment, "Extn");
							if (null == eleSplitAppointmentExtn) {
								eleSplitAppointmentExtn = XMLUtil.createChild(eleSplitAppointment, "Extn");
							}
							eleSplitAppointmentExtn.setAttribute("ExtnWorkOrderNo", strRelatedWorkOrderNo);

							eleHDRelatedWorkOrder.setAttribute("Status", "1100.400");
							eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Delivery Scheduled");

							Element recallOutEle = docOutRecall.getDocumentElement();
							Element orderElement = XMLUtil.getChildElement(recallOutEle, "Order");
							String orderHeaderKey = orderElement.getAttribute("OrderHeaderKey");
							Element workOrderServiceLines = XMLUtil.getChildElement(recallOutEle,
									"WorkOrderServiceLines");
							Element workOrderServiceLine = XMLUtil.getChildElement(workOrderServiceLines,
									"WorkOrderServiceLine");
							Element serviceOrderLineElement = XMLUtil.getChildElement(workOrderServiceLine,
									"OrderLine");
							String orderLineKey = serviceOrderLineElement.getAttribute("OrderLineKey");
							Element serviceOrderLineExtnElement = XMLUtil.getChildElement(serviceOrderLineElement,
									"Extn");
							String extnSvsLineStatusDesc = serviceOrderLineExtnElement
									.getAttribute("ExtnSVSLineStatusDesc");
							if (null != extnSvsLineStatusDesc && !extnSvsLineStatusDesc.equals("Scheduled")) {
								HDUpdateMESWorkOrder hdUpdateMesWorkOrder = new HDUpdateMESWorkOrder();
								hdUpdateMesWorkOrder.invokechangeOrderforSVSLineStatus(aEnvironment, orderHeaderKey,
										orderLineKey, null, null, "401", "Scheduled");
							}

							if (null != strAutoApprovalFlag && !XMLUtil.isVoid(strAutoApprovalFlag)
									&& strAutoApprovalFlag.equals("Y")) {
								if ("DMS".equals(isDMSCall)) {
									eleHDRelatedWorkOrder.setAttribute("Status", "1100.500.10");
									eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Submitted And Approved");
								} else {
									eleHDRelatedWorkOrder.setAttribute("Status", "1100.425");
									eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Approved");
									hsRelatedWONoForTracs.add(strRelatedWorkOrderNo);
								}
							}
						} else {
							// No appointment: queue the work order for an alert
							// and hold
							listCustomWorkOrders.add(strRelatedWorkOrderNo);

							eleHDRelatedWorkOrder.setAttribute("Status", "1100");
							eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Work Order Created");

						}

						Element elePersonInfo = XMLUtil.getChildElement(eleWorkOrder, "PersonInfo");
						Element eleSplitPersonInfoList = XMLUtil.createChild(eleHDRelatedWorkOrder,
								"HDRelatedWoPersonInfoList");
						Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList,
								"HDRelatedWoPersonInfo");

						if (null != elePersonInfo) {
							XMLUtil.copyElement(docInMultiAPI, elePersonInfo, eleSplitPersonInfo);
						} else {

							elePersonInfo = (Element) XPathUtil.getXpathNode(docOutRecall,
									"//WorkOrder/PersonInfo");
							XMLUtil.copyElement(docInMultiAPI, elePersonInfo, eleSplitPersonInfo);
						}

					} else {
						String strParentStatus = eleOutCustomWO.getAttribute("Status");

						String strStatusDesc = getStatusDescription(strParentStatus);
						Element eleParentWOAppt = (Element) XPathUtil
								.getXpathNode(
										docOutSterlingWOList,
										"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment[Extn/@ExtnWorkOrderNo='"
												+ strParentWorkOrderNo + "']");
						if (null != eleParentWOAppt) {
							Element eleSplitAppointment = XMLUtil.createChild(eleSplitAppointments,
									"WorkOrderAppointment");
							XMLUtil.copyElement(docInMultiAPI, eleParentWOAppt, eleSplitAppointment);

							// Adding new extn element to appointment
							Element eleSplitAppointmentExtn = XMLUtil.getChildElement(eleSplitAppointment, "Extn");
							if (null == eleSplitAppointmentExtn && XMLUtil.isVoid(eleSplitAppointmentExtn)) {
								eleSplitAppointmentExtn = XMLUtil.createChild(eleSplitAppointment, "Extn");
							}
							eleSplitAppointmentExtn.setAttribute("ExtnWorkOrderNo", strRelatedWorkOrderNo);

							eleSplitAppointment.removeAttribute("WorkOrderApptKey");
							eleSplitAppointment.removeAttribute("ApptSeq");
							eleHDRelatedWorkOrder.setAttribute("AppointmentSeq", strApptSeq);
							eleHDRelatedWorkOrder.setAttribute("Status", strParentStatus);
							eleHDRelatedWorkOrder.setAttribute("StatusDesc", strStatusDesc);
						}

						Element elePersonInfo = XMLUtil.getChildElement(eleWorkOrder, "PersonInfo");
						Element eleSplitPersonInfoList = XMLUtil.createChild(eleHDRelatedWorkOrder,
								"HDRelatedWoPersonInfoList");
						Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList,
								"HDRelatedWoPersonInfo");

						elePersonInfo = (Element) XPathUtil.getXpathNode(docOutRecall,
								"//WorkOrder/PersonInfo");

						if (null != elePersonInfo) {
							XMLUtil.copyElement(docInMultiAPI, elePersonInfo, eleSplitPersonInfo);
						}

					}
					Element eleInstructions = null;
					eleInstructions = XMLUtil.getChildElement(eleWorkOrder, "Instructions");

					if (null != eleInstructions) {
						NodeList nlInstructionList = eleInstructions.getElementsByTagName("Instruction");
						int iInstructionCount = nlInstructionList.getLength();
						for (int j = 0; j < iInstructionCount; j++) {
							Element eleInstuction = (Element) nlInstructionList.item(j);
							Element eleInstuctionExtnOld = XMLUtil.getChildElement(eleInstuction, "Extn");
							if (!XMLUtil.isVoid(eleInstuctionExtnOld)) {
								eleInstuctionExtnOld.getParentNode().removeChild(eleInstuctionExtnOld);
							}
							Element eleInstuctionExtn = XMLUtil.createChild(eleInstuction, "Extn");
							eleInstuctionExtn.setAttribute("ExtnWorkOrderNo", strRelatedWorkOrderNo);
						}
						Element eleSplitInstructions = XMLUtil.createChild(eleInSplit, "Instructions");
						XMLUtil.copyElement(docInMultiAPI, eleInstructions, eleSplitInstructions);
					}

					// Unlike the Sterling branch, the work order list is not fetched again after
					// unloading.
					if (strStatus.equals("1100.600") || strStatus.equals("1100.675")) {
						HDUpdateDelConfObtained unload = new HDUpdateDelConfObtained();
						unload.unloadSalesQtyForCustomWO(aEnvironment, docOutGetCustomWOList,
								XMLUtil.getDocumentForElement(eleWorkOrder));
					}
				}

			}
		}
		// Resolve the related exceptions from the update work order payload
		if (eleWOUpdate != null)
			CommonUtil.invokeService(aEnvironment, "HDResolveNoFulfillmentLocationAlert",
					XMLUtil.getDocumentForElement(eleWOUpdate));

		debug("Input docInMultiAPI :: " + XMLUtil.getXMLString(docInMultiAPI));
		// All modifyWorkOrder entries run in one call, so the new work orders and the parent
		// update are applied together.
		docOut = CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);

		// Picks the new work order listed under the original number. In the Sterling branch the
		// parent record sets no ParentWorkOrderNo, so it never matches.
		String strNewWorkOrderNo = XPathUtil.getString(docInMultiAPI.getDocumentElement(),
				"//MultiApi/API/Input/WorkOrder/Extn/HDRelatedWorkOrderList/HDRelatedWorkOrder[@ParentWorkOrderNo='"
						+ strOrigWONo + "']/@RelatedWorkOrderNo");

		// Move a pending approval exception onto the custom work order
		if (isPendingApprovalPresent && !YFCCommon.isVoid(outdocPendAppro)) {
			// Looked up after multiApi, whose input carries the parent's related work order
			// record, so its key can be found. The Inbox moves there only when both keys are
			// present.
			Document docCustomWO = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleCustomWO = docCustomWO.getDocumentElement();
			eleCustomWO.setAttribute("RelatedWorkOrderNo", strOrigWONo);
			Document docOutCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docCustomWO);
			Element outDocument = docOutCustomWOList.getDocumentElement();
			Element hdrelatedWorkOrderElement = (Element) outDocument.getElementsByTagName("HDRelatedWorkOrder")
					.item(0);
			String relatedWorkOrderKey = "";
			if (null != hdrelatedWorkOrderElement)
				relatedWorkOrderKey = hdrelatedWorkOrderElement.getAttribute("RelatedWorkOrderKey");
			Element rootele = outdocPendAppro.getDocumentElement();
			Element inbox = XMLUtil.getChildElement(rootele, "Inbox");
			String inboxkey = inbox.getAttribute("InboxKey");

			if (!YFCCommon.isStringVoid(inboxkey) && !YFCCommon.isStringVoid(relatedWorkOrderKey)) {

				Document getExpInDoc = XMLUtil.createDocument("Inbox");
				Element eledocInboxListInput = getExpInDoc.getDocumentElement();
				Element extn = XMLUtil.createChild(eledocInboxListInput, "Extn");
				eledocInboxListInput.setAttribute("InboxKey", inboxkey);
				eledocInboxListInput.setAttribute("WorkOrderKey", relatedWorkOrderKey);
				// "C" marks the exception as belonging to a custom work order.
				extn.setAttribute("ExtnWorkOrderType", "C");

				CommonUtil.invokeAPI(aEnvironment, "changeException", getExpInDoc);
			}
		}

		// Create work list entries for the backhaul work orders
		if (!backHaulWorkOrderNo.isEmpty()) {
			HDCustomWOWorkList customWOWL = new HDCustomWOWorkList();
			// The TreeSet passes the backhaul numbers sorted and without duplicates, the parent
			// included when it was added.
			customWOWL.backHaulWorkList(aEnvironment, backHaulWorkOrderNo);
		}

		// Split Shipment to be done once we create new work orders

		splitShipmentForWO(aEnvironment, docInWOUpdate, docOutGetCustomWOList, docOutSterlingWOList);

		// Raise alerts and apply holds for work orders without appointments
		raiseAlertAndApplyHoldForCustomWorkOrders(aEnvironment, listCustomWorkOrders);

		Document docOutReturn = XMLUtil.createDocument("WorkOrders");
		Element eleOutReturn = docOutReturn.getDocumentElement();
		// The audit covers the new work orders only; the parent is recalled separately below.
		addCustomStatusAuditForSplit(aEnvironment, hsRelatedWONo, "Split", strUserId, isDMSCall);
		if (!"DMS".equals(isDMSCall)) {
			// DMS-owned splits never reach TRACS, even for the original number queued by status.
			invokeTracs(aEnvironment, hsRelatedWONoForTracs);
		}

		// The output lists the new work orders in HashSet order, then the parent last.
		Iterator itCustomWO = hsRelatedWONo.iterator();
		while (itCustomWO.hasNext()) {
			String strRelatedWONo = itCustomWO.next().toString();
			Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn, "WorkOrder");
			eleOutWorkOrder.setAttribute("WorkOrderNo", strRelatedWONo);
			HDWorkOrderRecall WOrecall = new HDWorkOrderRecall();
			Element eleOutRecall = WOrecall.recallWO(aEnvironment, XMLUtil.getDocumentForElement(eleOutWorkOrder))
					.getDocumentElement();
			eleOutRecall = cancelWorkOrder(aEnvironment, eleOutRecall, strUserId, isDMSCall);
			XMLUtil.copyElement(docOutReturn, eleOutRecall, eleOutWorkOrder);

			String strApptStartDate = XPathUtil.getString(eleOutWorkOrder,
					"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");

			String strApptEndDate = XPathUtil.getString(eleOutWorkOrder,
					"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");

			// Notify only scheduled work orders
			if (null != strApptStartDate && !strApptStartDate.equals("") && null != strApptEndDate && !strApptEndDate.equals("")) {
				if (notificationUtil.sendFlyByBackhaulnotification(aEnvironment, strRelatedWONo)) {

					if (notificationUtil.checkForExstingRecordNotificationInfo(aEnvironment, strRelatedWONo,
							"SVS-5-401-1")) {
						notificationUtil.createNotificationforECC(aEnvironment, strHostOrderReference, "SVS-5-401-1",
								null, null, null, null, strRelatedWONo, null, null, "DELIVERY");
					}
				}
			}
		}

		Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn, "WorkOrder");
		eleOutWorkOrder.setAttribute("WorkOrderNo", strOrigWONo);
		HDWorkOrderRecall WOrecall = new HDWorkOrderRecall();
		Element eleOutRecall = WOrecall.recallWO(aEnvironment, XMLUtil.getDocumentForElement(eleOutWorkOrder))
				.getDocumentElement();
		eleOutRecall = cancelWorkOrder(aEnvironment, eleOutRecall, strUserId, isDMSCall);

		XMLUtil.copyElement(docOutReturn, eleOutRecall, eleOutWorkOrder);

		// Runs after multiApi so the new work order numbers in the map already exist.
		updateRelationShipTable(aEnvironment, hmFlyByRelatedWONo, strOrigWONo, strOrigWOKey);

		if ("DMS".equals(isDMSCall)) {
			// For DMS, mode capacity exceptions on the original work order are resolved only after
			// the split has been applied.
			Document docWOModeCapValidationExceptionList = CommonUtil.getExceptionListForWorkOrder(aEnvironment, strWorkOrderNo,
					"MODE_CAP_VALIDATION_FAILED");

			debug("Output from getExceptionListForWorkOrder method :"
					+ XMLUtil.getXMLString(docWOModeCapValidationExceptionList));
			CommonUtil.resolveException(aEnvironment, docWOModeCapValidationExceptionList, "MODE_CAP_VALIDATION_FAILED");

			Document docWOModeCapSplitExceptionList = CommonUtil.getExceptionListForWorkOrder(aEnvironment, strWorkOrderNo,
					"MODE_CAPACITY_SPLIT");

			debug("Output from getExceptionListForWorkOrder method :"
					+ XMLUtil.getXMLString(docWOModeCapSplitExceptionList));
			CommonUtil.resolveException(aEnvironment, docWOModeCapSplitExceptionList, "MODE_CAPACITY_SPLIT");

			// Invoking HDPostWorkOrderUpdateMsg call to do the post process for
			// updated Workorders
			Document inputPostService = XMLUtil.createDocument("WorkOrder");
			Element elePostService = inputPostService.getDocumentElement();
			elePostService.setAttribute("WorkOrderNo", strOrigWONo);
			CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);

			// Receives the new work order found under the original number after multiApi.
			callDMSSystem(aEnvironment, strNewWorkOrderNo);
		}

		debug("processSterlingWOSplit method - Ends");

		mLogger.endTimer("HDProcessCOMInitiatedSplit:processSterlingWOSplit- End");
		return docOutReturn;
	}

}
