/*
 * Updates the measure (ME) and install (IN) work orders of an order from its order lines, and runs
 * only when transaction flags in the YFS environment allow it. updateMEWO reads those flags and
 * the change-order input kept in the context, then handles each ME or IN line in turn. For each
 * line it finds the work order, releases the worklist hold, closes or raises inbox alerts, moves
 * the work order status, rewrites the appointment from the requested ship date, writes SVS
 * statuses by changeOrder and publishes notifications. The other methods build the XML inputs for
 * getOrderList, modifyWorkOrder, changeWorkOrderStatus and changeOrder used by that walk, plus two
 * helpers that place or release an installer hold on order lines. MeasureWorkOrderUpdate,
 * PONumberUpdate and PS_WORK_ORDER_STATUS_UPDATE_VENDOR_ACK are transaction objects, so other
 * calls in the same transaction can see them.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds no instance fields; all per-call state lives in local variables and in the environment's
 * transaction objects.
 */
public class HDUpdateMESWorkOrder extends HDBaseCustomAPI {

	/**
	 * One logger for the whole class, shared by every instance.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
	.instance(HDUpdateMESWorkOrder.class);
	/**
	 * The debug level is read once, when the class loads, so a later level change does not affect
	 * what debug() writes.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

 
	/**
	 * HDUpdateMESWorkOrder
	 * 
	 * Updates the measure and install work orders of the order lines: closes
	 * or raises the related alerts, moves the work order status, updates the
	 * appointment and sends the related notifications.
	 */
	public Document updateMEWO(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {
		debug("updateMEWO method -Starts");
		
		debug("Input to HDUpdateMESWorkOrder\t : " + XMLUtil.getXMLString(aInputDoc));
	 
		// Becomes true only when the transaction object MeasureWorkOrderUpdate is exactly "Y";
		// null, empty or any other value leaves it false.
		Boolean IsMeasureWorkOrderUpdate = false;
		String strMeasureWorkOrderUpdate = (String) aEnvironment
				.getTxnObject("MeasureWorkOrderUpdate");
		if (!YFCCommon.isStringVoid(strMeasureWorkOrderUpdate)
				&& "Y".equals(strMeasureWorkOrderUpdate)) {
			IsMeasureWorkOrderUpdate = true;
		}

		// The vendor-ack flag is read only when the measure flag is off. With
		// MeasureWorkOrderUpdate = Y it stays true, so the gate below depends on the measure flag
		// alone; with the measure flag off, the gate stays closed whatever this flag holds.
		Boolean IsPSWorkOrderUpdateVendorAck = true;
		String strIsPSWorkOrderUpdateVendorAck = null;
		if(!IsMeasureWorkOrderUpdate){
			strIsPSWorkOrderUpdateVendorAck = (String)aEnvironment.getTxnObject("PS_WORK_ORDER_STATUS_UPDATE_VENDOR_ACK");
			if(!YFCCommon.isStringVoid(strIsPSWorkOrderUpdateVendorAck) && "Y".equals(strIsPSWorkOrderUpdateVendorAck)){	 
				IsPSWorkOrderUpdateVendorAck = false;
			}		 
		}


		//input document kept in the context under InsSeqNoInputDoc
		Object obj = CommonUtil.getContextObject(aEnvironment,
		"InsSeqNoInputDoc");
		// InsSeqNoInputDoc may be a DOM Document or a YFCDocument, and both become a DOM Document.
		// Any other type, or a missing entry, leaves it null, and then no line is matched below
		// and no work order is touched.
		Document indoctoChangeOrder = null;
		if (!YFCCommon.isVoid(obj)) {
			if (obj instanceof Document) {
				indoctoChangeOrder = (Document)obj;
			} else if (obj instanceof YFCDocument) {
				indoctoChangeOrder = ((YFCDocument) obj).getDocument(); 
			}
		}

		// docOut is never assigned, so the method returns null; all of its effects come from the
		// API and service calls it makes.
		Document docOut = null;
		// Query input for getOrderList; only OrderHeaderKey is set on it.
		Document inputDoc = XMLUtil.createDocument("Order");
		Element eleRootInDoc = inputDoc.getDocumentElement();

		Document getOrderListOutDoc = null;
		// Given how the two flags are derived above, this block runs for MeasureWorkOrderUpdate =
		// Y; otherwise the method only logs and returns null.
		if(IsMeasureWorkOrderUpdate && IsPSWorkOrderUpdateVendorAck){

			// The flag is set to N before any work, so a re-entrant call to this method in the
			// same transaction fails the gate while this call is still running.
			aEnvironment.setTxnObject("MeasureWorkOrderUpdate",
			"N");
 
			Element eleRoot = aInputDoc.getDocumentElement();

			// With no root element the enterprise code falls back to a fixed value, eleOrderExtn
			// stays null and no host order reference is read.
			String strEnterpriseCode = null;
			Element eleOrderExtn = null;
			if (!YFCElement.isVoid(eleRoot)) {
				strEnterpriseCode = eleRoot.getAttribute("EnterpriseCode");
				eleOrderExtn =  XMLUtil.getChildElement(eleRoot,"Extn");
			} else {
				strEnterpriseCode = "HDUS";
			}
	
			eleRootInDoc.setAttribute("OrderHeaderKey", eleRoot.getAttribute("OrderHeaderKey"));

			 
			// Reads the stored order using the WL_GetOrderList output template.
			getOrderListOutDoc = CommonUtil.invokeAPI(aEnvironment,
			"global/template/api/WL_GetOrderList.xml", "getOrderList", inputDoc);
		
			// Only ME and IN lines of the input drive the loop; an input with neither does nothing
			// except clear the flags at the end.
			NodeList ndlistOrderLine = XPathUtil.getXpathNodeList(aInputDoc,"/Order/OrderLines/OrderLine[@LineType='ME' or @LineType='IN']");
			NodeList ndlistOrderLineCMsOnline = XPathUtil.getXpathNodeList(aInputDoc,"/Order/OrderLines/OrderLine[@LineType='SL' and Extn/@ExtnWillCallType='I']");
			NodeList ndlistOrderLineCMs = XPathUtil.getXpathNodeList(getOrderListOutDoc,"//Order/OrderLines/OrderLine[@LineType='SL' and Extn/@ExtnWillCallType='I']");


			if (ndlistOrderLine.getLength() > 0) {

				Document opDocWOList = null;
				Element eleOrderLine = null;
				Element eleExtn = null;
				Element eleWorkOrder = null;
				Element eleWorkOrderHoldType = null;
				Element eleInputOrderLineExtn = null;
				Element eleInputOrderLine = null;

				String strShipNode = null;
				String strOrderHKey = null;
				String strOrderLineKey = null;
				String strReqShipDate = null;
				String strVendorID = null;
				String strExtnPONumber = null;
				String strSlotID = null;
				String strExtnHostOrderLineRef = null;
				String strLineType = null;
				String strExtnHostOrderRef = null;
				String strExtnSVSRemEntriesReqd = null;
				// Per-line flags, reset at the top of each pass. isHDInstallAddnlInfo marks a line
				// with vendor and PO numbers that may advance; isApptUpdate marks an appointment
				// date change; needUpdateFollowUpdate is cleared when the new date equals the
				// existing appointment; hasApptmt records that an appointment already exists.
				boolean isHDInstallAddnlInfo = false;
				boolean isApptUpdate = false;
				boolean needUpdateFollowUpdate = true;
				boolean hasApptmt =false;

				// Start of today, used to test whether a new requested date falls today or later.
				YFCDate sysDate = new YFCDate();
				sysDate.setBeginOfDay();
				// Map from OrderLineKey to requested ship date, read from the transaction under
				// ReqShipDate.
				HashMap<String, String> hashReqShipDate = (HashMap<String, String>) aEnvironment
						.getTxnObject("ReqShipDate");

				// The header-level host order reference is passed to the PO hold check and to
				// every ECC notification below.
				if (!YFCElement.isVoid(eleOrderExtn)) {
					strExtnHostOrderRef = eleOrderExtn.getAttribute("ExtnHostOrderReference");
				}
				// Lines are handled one at a time, and each may make several API and service
				// calls; nothing is batched across lines.
				for (int i = 0; i < ndlistOrderLine.getLength(); i++) {
					eleOrderLine = (Element) ndlistOrderLine.item(i);
					// Reset so that a previous line's flags, host reference or matched input line
					// cannot carry over into this one.
					isApptUpdate = false;
					needUpdateFollowUpdate = true;
					hasApptmt = false;
					isHDInstallAddnlInfo = false;
					strExtnHostOrderLineRef = null;
					strExtnSVSRemEntriesReqd = null;
					eleInputOrderLine = null;

					strShipNode = eleOrderLine.getAttribute("ShipNode");
					strLineType = eleOrderLine.getAttribute("LineType");
					// A line without ShipNode uses the order's SellerOrganizationCode as the node
					// for the slot lookup and the appointment.
					if (YFCCommon.isStringVoid(strShipNode)) {
						strShipNode = eleRoot.getAttribute("SellerOrganizationCode");
					}
					// First Extn element found anywhere under the line.
					eleExtn = (Element) eleOrderLine.getElementsByTagName(
					"Extn").item(0);
					// The slot ID is always AllDay, so the non-empty slot check below always
					// passes and every appointment uses that slot.
					strSlotID = "AllDay";
					if(null != eleExtn) {
						strExtnHostOrderLineRef = eleExtn.getAttribute("ExtnHostOrderLineReference");
					}

					// The matching change-order input line can be found only when that document
					// and a host line reference both exist. Its ExtnSVSRemEntriesReqd later
					// decides whether SVS line statuses are written; the value N skips them.
					if (!YFCDocument.isVoid(indoctoChangeOrder)
					&& !YFCCommon.isStringVoid(strExtnHostOrderLineRef)) { 
						eleInputOrderLine =  (Element) XPathUtil.getXpathNode(indoctoChangeOrder, "//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='" + strExtnHostOrderLineRef + "']");
						if(!YFCElement.isVoid(eleInputOrderLine)) {
							eleInputOrderLineExtn =  XMLUtil.getChildElement(eleInputOrderLine,"Extn");
							if(!YFCElement.isVoid(eleInputOrderLineExtn)) {
								strExtnSVSRemEntriesReqd = eleInputOrderLineExtn.getAttribute("ExtnSVSRemEntriesReqd");
							}
						}
					} 

					strOrderLineKey = eleOrderLine
					.getAttribute("OrderLineKey");
					// An OrderLineKey that is absent from the map yields null here.
					strReqShipDate = hashReqShipDate
					.get(strOrderLineKey);
					// For an IN line with no mapped date, the CurrInstallDt ActualDate from the
					// line's OrderDates is used instead. ME lines without a mapped date keep null
					// and skip the appointment step.
					if (YFCCommon.isStringVoid(strReqShipDate) && "IN".equals(strLineType)) {

						// The path starts with //, so it is evaluated from the root of the input
						// document and finds the line again by its host reference.
						String actualDate = XPathUtil.getString(
								eleOrderLine,
								"//OrderLine[Extn/@ExtnHostOrderLineReference='" + strExtnHostOrderLineRef
								+ "']/OrderDates/OrderDate[@DateTypeId = 'CurrInstallDt']/@ActualDate");
						if (!YFCCommon.isVoid(actualDate) && "IN".equals(strLineType)) {
							strReqShipDate = actualDate;
						}
					}


					String strParentOrderLineKey = null;
					String strLineTypeofParent = null;
					boolean isPONotReceivedHold = false;



					// For IN lines, the parent relationships are scanned to decide whether an SO
					// parent needs a PO-not-received hold; both strLineTypeofParent and
					// isPONotReceivedHold keep the values from the last relationship that sets
					// them.
					if ("IN".equals(strLineType)
							&& !YFCCommon.isStringVoid(strExtnHostOrderLineRef)) {

						HDCreateWorkOrderAPI hdcreateWorkOrder = new HDCreateWorkOrderAPI();
						NodeList ndListOrderLineRelationship = XPathUtil
						.getNodeList(
								eleOrderLine,
								"//OrderLine[Extn/@ExtnHostOrderLineReference='"
								+ strExtnHostOrderLineRef
								+ "']/ParentOrderLineRelationships/OrderLineRelationship");
						// A relationship whose parent is not SO still overwrites
						// strParentOrderLineKey and strLineTypeofParent, but leaves
						// isPONotReceivedHold unchanged.
						for (int j = 0; j < ndListOrderLineRelationship
						.getLength(); j++) {
							Element eleOrderLineRelationShip = (Element) ndListOrderLineRelationship
							.item(j);

							if (!YFCElement
									.isVoid(eleOrderLineRelationShip)) {
								strParentOrderLineKey = eleOrderLineRelationShip
								.getAttribute("ParentOrderLineKey");
								Element eleParentLine = XMLUtil.getChildElement(
										eleOrderLineRelationShip,
								"ParentLine");
								if (!YFCElement
										.isVoid(eleParentLine)) {
									strLineTypeofParent = eleParentLine
									.getAttribute("LineType");
									if (!YFCCommon
											.isStringVoid(strLineTypeofParent)
											&& strLineTypeofParent.equals("SO")) {
										if (!YFCCommon
												.isStringVoid(strParentOrderLineKey)
												&& !YFCCommon
												.isStringVoid(strExtnHostOrderRef)) {

											// HDCreateWorkOrderAPI decides from the parent line
											// key, the host order reference and the enterprise
											// code; a true result keeps isHDInstallAddnlInfo false
											// for this IN line.
											isPONotReceivedHold = hdcreateWorkOrder
											.isPONotReceivedHoldRequired(
													aEnvironment,
													strParentOrderLineKey,
													strExtnHostOrderRef,
													strEnterpriseCode,
													false);

										}

									}
								}
							}

						}
					}
					String extnSVSLineStatus = null;         
					// Work orders are handled only when the line was matched in the change-order
					// input and has an Extn; any other line is skipped entirely.
					if(!YFCElement.isVoid(eleInputOrderLine)
							&& null != eleExtn) {
						strVendorID = eleExtn.getAttribute("ExtnMVendorNo");
						strExtnPONumber = eleExtn
						.getAttribute("ExtnPONumber");
						extnSVSLineStatus = eleExtn.getAttribute("ExtnSVSLineStatus");

						// ME lines qualify when both ExtnMVendorNo and ExtnPONumber are set.
						// Example: vendor V1 with PO P1 gives true, while vendor V1 with no PO
						// gives false.
						if ("ME".equals(strLineType)) {
							if (!YFCCommon.isStringVoid(strVendorID)
									&& !YFCCommon.isStringVoid(strExtnPONumber)) {
								isHDInstallAddnlInfo = true;
							}
						} else if ("IN"
								.equals(strLineType)) {
							// IN lines qualify the same way, unless the last scanned parent is SO
							// and needs the PO-not-received hold, in which case they stay false.
							if (!YFCCommon.isStringVoid(strVendorID)
									&& !YFCCommon.isStringVoid(strExtnPONumber)) {
								if (!YFCCommon.isStringVoid(strLineTypeofParent)
										&& strLineTypeofParent.equals("SO")
										&& isPONotReceivedHold) {
									isHDInstallAddnlInfo = false;
								} else {
									isHDInstallAddnlInfo = true;
								}

							}
						}

						strOrderHKey = eleOrderLine
						.getAttribute("OrderHeaderKey");

						// Reads every work order of the order, then keeps the one whose service
						// line refers to this OrderLineKey; if there is none, nothing more happens
						// for this line.
						opDocWOList = CommonUtil.invokegetWorkOrderList(
								aEnvironment, strOrderHKey);

						eleWorkOrder = (Element) XPathUtil
						.getXpathNode(
								opDocWOList,
								"/WorkOrders/WorkOrder[WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/@OrderLineKey='"
								+ strOrderLineKey + "']");

						// All of the steps below depend on the work order found for this line.
						if (!YFCCommon.isVoid(eleWorkOrder)) {
							String strWorkOrderKey = eleWorkOrder
							.getAttribute("WorkOrderKey");
							String strStatus = eleWorkOrder
							.getAttribute("Status");
							// The service line number is only tested for presence before the
							// worklist hold is released.
							String strLineNo = XPathUtil
							.getString(
									eleWorkOrder,
							"//WorkOrderServiceLines/WorkOrderServiceLine/@LineNo");

							// Putting the work order in its own document lets the absolute
							// /WorkOrder path match; the result is a WORKLIST_HOLD still at status
							// 1100, or null.
							eleWorkOrderHoldType = (Element) XPathUtil
							.getXpathNode(
									XMLUtil
									.getDocumentForElement(eleWorkOrder),
									"/WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType[@HoldType='WORKLIST_HOLD' and @Status='1100']");

							// A qualifying line releases the worklist hold, closes the sold alerts
							// and sends a notification before the status-driven alert handling
							// below.
							if (isHDInstallAddnlInfo) {


								// invokeNotificationforWorkOrderUpdate reads PONumberUpdate = Y
								// and then sets ExtnIsPOCreate to Y on the notifications it builds
								// later in the transaction.
								aEnvironment.setTxnObject(
										"PONumberUpdate", "Y");
								// Moves the open WORKLIST_HOLD to status 1300 through multiApi;
								// nothing is sent when no such hold exists or the line number is
								// empty.
								if (!YFCCommon.isVoid(eleWorkOrderHoldType)
										&& !YFCCommon
										.isStringVoid(strLineNo)) {

									invokemodifyWorkOrderAPI(
											aEnvironment,
											strWorkOrderKey,
											"WORKLIST_HOLD",
											"1300");
								}
								// ME lines close the MSR_SOLD alert unless the SVS line status is
								// 175.
								if(!"175".equals(extnSVSLineStatus) && "ME".equals(strLineType)) {
									CommonUtil.invokeService(
											aEnvironment,
											"CloseAlertMSR_SOLD",
											XMLUtil
											.getDocumentForElement(eleWorkOrder));

								}
								// INSTALL_SOLD is closed for every qualifying line, whether ME or
								// IN.
								CommonUtil
								.invokeService(
										aEnvironment,
										"CloseAlertINSTALL_SOLD",
										XMLUtil.getDocumentForElement(eleWorkOrder));	
								invokeNotificationforWorkOrderUpdate(
										aEnvironment, strOrderHKey,
										strReqShipDate,
										strExtnHostOrderLineRef,
										strLineType);


							}	
 
							// Alert handling here depends on the line's ExtnSVSLineStatus; a null
							// status skips all of it.
							if(extnSVSLineStatus != null){
								// An ME line at 175 raises a PS alert only when no OPEN ME_175
								// inbox exists for this work order key, so repeated updates do not
								// raise duplicates.
								if(extnSVSLineStatus.equals("175") && "ME".equals(strLineType)) {
									Document inDoc = XMLUtil.createDocument("WorkOrder");
									Element workOrderElement = inDoc.getDocumentElement();
									workOrderElement.setAttribute("WorkOrderKey", strWorkOrderKey);

									// Fresh work order details supply the order line key and the
									// alert input.
									Document getWODetailsOutDoc = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getWorkOrderDetailsForPS.xml", "getWorkOrderDetails", inDoc);	  

									Element workOrderDetailsElement = getWODetailsOutDoc.getDocumentElement();

									String strWOOrderLineKey = XMLUtil
									.getChildElement(workOrderDetailsElement,"OrderLine")
									.getAttribute("OrderLineKey");
									Document exceptionListDoc = new HDAlertUtilAPI().getExceptionListForExcType(aEnvironment, null,strOrderHKey,strWOOrderLineKey,"MEASURE_QUEUE","ME_175"); 

									
									workOrderDetailsElement.setAttribute("QueueId", "MEASURE_QUEUE");
									// ExceptionType is built from the line type and the SVS
									// status: "ME" + "_" + "175" gives ME_175.
									workOrderDetailsElement.setAttribute("ExceptionType",strLineType+"_"+extnSVSLineStatus);
									boolean isME175WLExist = false;
									// A null result, or a root element with no children, counts as
									// no existing alert.
									if (null != exceptionListDoc
											&& exceptionListDoc
											.getDocumentElement().hasChildNodes()) {									
										
										YFCNodeList inboxList = YFCDocument.getDocumentFor(
												exceptionListDoc)
												.getElementsByTagName("Inbox");
									 							
										// Stops at the first inbox that is ME_175, OPEN and tied
										// to this work order key.
										for (int j = 0; j < inboxList.getLength(); j++) {
											YFCElement inboxElement = (YFCElement) inboxList
													.item(j);
											String strExceptionType = inboxElement
													.getAttribute("ExceptionType");
											String status = inboxElement
													.getAttribute("Status");
											String workOrderKey =  inboxElement.getAttribute("WorkOrderKey");
										 
											if (null != strExceptionType
													&& "ME_175".equals(strExceptionType)
													&& null != status 
													&& status.equals("OPEN") 
													&& strWorkOrderKey.equals(workOrderKey)) {
												isME175WLExist = true;
												break;
											 
											}							
										} 								
									}
									if(!isME175WLExist){									
										CommonUtil
										.invokeService(
												aEnvironment,
												"RaiseAlertForPS", XMLUtil
												.getDocumentForElement(
														workOrderDetailsElement));
									}
								}
								
								// Each close below targets an alert that does not match the
								// current SVS status. Example: an IN line at 175 closes
								// INSTALL_SCHEDULED (status is not 370) and INSTALL_CANCELLED
								// (status is not 1200), but keeps INSTALL_SOLD.
								if(!extnSVSLineStatus.equals("370") && "IN".equals(strLineType)) {
									CommonUtil
									.invokeService(
											aEnvironment,
											"CloseAlertINSTALL_SCHEDULED",
											XMLUtil
											.getDocumentForElement(eleWorkOrder));
								}
								if(!extnSVSLineStatus.equals("360") && "ME".equals(strLineType)) {
									CommonUtil
									.invokeService(
											aEnvironment,
											"CloseAlertMSR_SCHEDULED",
											XMLUtil
											.getDocumentForElement(eleWorkOrder));
								}
								if(!extnSVSLineStatus.equals("175") && "IN".equals(strLineType)) {
									CommonUtil
									.invokeService(
											aEnvironment,
											"CloseAlertINSTALL_SOLD",
											XMLUtil
											.getDocumentForElement(eleWorkOrder));
								}
								if(!extnSVSLineStatus.equals("175") && "ME".equals(strLineType)) {
									CommonUtil
									.invokeService(
											aEnvironment,
											"CloseAlertMSR_SOLD",
											XMLUtil
											.getDocumentForElement(eleWorkOrder));

								}
								// INSTALL_CANCELLED is closed for ME and IN lines alike whenever
								// the status is not 1200.
								if(!extnSVSLineStatus.equals("1200")){
									CommonUtil
									.invokeService(
											aEnvironment,
											"CloseAlertINSTALL_CANCELLED",
											XMLUtil
											.getDocumentForElement(eleWorkOrder));
								}
							}
							// The appointment and status step needs a requested date; without one,
							// only the TRANSMITTED move in the else-if branch further down can
							// run.
							if (!YFCCommon.isStringVoid(strReqShipDate)) {
								// Only work orders in status 1100, 1100.100, 1100.150 or 1100.250
								// are rescheduled; any other status skips this whole step.
								if (("1100"
										.equals(strStatus)
										|| "1100.250"
										.equals(strStatus)
										|| "1100.150"
										.equals(strStatus) || "1100.100"
										.equals(strStatus))
										&& null != strSlotID
										&& strSlotID.length() > 0
										&& null != strReqShipDate
										&& strReqShipDate.length() > 0) {

									String strSlotGrouID = null;

									// ME lines book a MEASURE slot; every other line reaching
									// here, which is IN, books an INSTALL slot.
									if (strLineType.equals("ME")) {
										strSlotGrouID = "MEASURE";
									} else {
										strSlotGrouID = "INSTALL";
									}

									HDCreateWorkOrderAPI hdCreateWorkOrderAPI = new HDCreateWorkOrderAPI();
									// getSlotDetails turns the requested date and the AllDay slot
									// at the ship node into a map; its StartDate and EndDate
									// become the appointment window.
									HashMap<String, String> hmApptDates = hdCreateWorkOrderAPI
									.getSlotDetails(strReqShipDate,
											strSlotID, strSlotGrouID,
											strEnterpriseCode,
											strShipNode, aEnvironment);

									String strStartDate = hmApptDates
									.get("StartDate");
									String strEndDate = hmApptDates
									.get("EndDate");

									// Stays null when the work order has no appointment, and
									// preparemodifyWorkOrderAPI then leaves the key out.
									String strWorkOrderApptKey = null;

									Element eleWOAppts =  (Element)eleWorkOrder.getElementsByTagName("WorkOrderAppointments").item(0);
									NodeList nlstwoAppt = null;
									if(null != eleWOAppts) {
										nlstwoAppt = eleWOAppts.getElementsByTagName("WorkOrderAppointment");
									}

									// Only the first existing appointment is compared with the
									// requested date.
									if (null != nlstwoAppt && nlstwoAppt.getLength() > 0) {
										hasApptmt = true;
										Element eleWOAppt = (Element) nlstwoAppt
										.item(0);

										// Both the requested date and the current
										// PromisedApptStartDate are parsed with
										// CommonUtil.getYFCDate before they are compared.
										YFCDate newDate = CommonUtil
										.getYFCDate(strReqShipDate);

										String strApptStartDate = eleWOAppt
										.getAttribute("PromisedApptStartDate");
										YFCDate oldDate = CommonUtil
										.getYFCDate(strApptStartDate);

										strWorkOrderApptKey = eleWOAppt
										.getAttribute("WorkOrderApptKey");

										boolean hasReqShipDate = false;
										// When the date matches the current appointment, the alert
										// follow-up date is not restamped later.
										if (newDate.compareTo(oldDate) == 0) {			
											needUpdateFollowUpdate = false;
										}

										// A changed date equal to the start of today only sets the
										// update flag. A changed date after today also rewrites
										// the appointment and sends the reschedule notification. A
										// changed date before today does neither.
										if (newDate.compareTo(oldDate) != 0 && newDate.compareTo(sysDate) == 0) {

											isApptUpdate = true;

										} else if (newDate.compareTo(
												oldDate) != 0 && newDate.after(sysDate)) {
											isApptUpdate = true;

											// Rewrites the appointment to the slot window for the
											// new date, addressed by the existing
											// WorkOrderApptKey.
											Document inDocModifyWO = preparemodifyWorkOrderAPI(strWorkOrderKey, strStartDate, strEndDate, strWorkOrderApptKey, strShipNode,  strLineType, strSlotID);
											CommonUtil
											.invokeAPI(
													aEnvironment,
													"modifyWorkOrder",
													inDocModifyWO);
											
											String strWONo = eleWorkOrder.getAttribute("WorkOrderNo");
											    HDECCNotificationUtil notificationutil = new HDECCNotificationUtil();
												// IN lines send SVS-3-370-5 and ME lines send
												// SVS-2-360-5 for this work order number.
												if(!strReqShipDate.equalsIgnoreCase("") && strReqShipDate!=null && strLineType.equalsIgnoreCase("IN") )
												{
													
													 notificationutil.createNotificationforECC(aEnvironment, strExtnHostOrderRef, "SVS-3-370-5", strOrderHKey, "", null, null, strWONo, null, null, "INSTALL");
													 
												}
												else if ( !strReqShipDate.equalsIgnoreCase("") && strReqShipDate!=null && strLineType.equalsIgnoreCase("ME"))
														 {
															notificationutil.createNotificationforECC(aEnvironment, strExtnHostOrderRef, "SVS-2-360-5", strOrderHKey, "", null, null, strWONo, null, null, "MEASURE");
														}
											
										}
									}

									// A work order at 1100 with vendor and PO data moves by
									// TRANSMITTED.7001.ex to 1100.100, gets the slot appointment,
									// and sends SVS-2-360-1 (ME) or SVS-3-370-1 (IN) when
									// checkForExstingRecordNotificationInfo returns true for that
									// code.
									if("1100".equals(strStatus) && isHDInstallAddnlInfo) {
										invokechangeWorkOrderStatusAPI(
												aEnvironment,
												strWorkOrderKey,
												"TRANSMITTED.7001.ex",
												"1100.100",
												strLineType);

										//no appointment yet: treat it as an appointment update so the alert is raised below
										if(!hasApptmt && !YFCCommon.isStringVoid(strReqShipDate )) {
											isApptUpdate = true;
										}

										// With no existing appointment, strWorkOrderApptKey is
										// null and the appointment element carries no key.
										Document inDocModifyWO = preparemodifyWorkOrderAPI(strWorkOrderKey, strStartDate, strEndDate, strWorkOrderApptKey, strShipNode, strLineType, strSlotID);
										CommonUtil.invokeAPI(
												aEnvironment,
												"modifyWorkOrder",
												inDocModifyWO);
										
										String strWONo = eleWorkOrder.getAttribute("WorkOrderNo");
										    HDECCNotificationUtil notificationutil = new HDECCNotificationUtil();
										    if(notificationutil.checkForExstingRecordNotificationInfo(aEnvironment, strWONo,"SVS-2-360-1") && strLineType.equalsIgnoreCase("ME"))
										    {
										    	notificationutil.createNotificationforECC(aEnvironment, strExtnHostOrderRef, "SVS-2-360-1", strOrderHKey, "", null, null, strWONo, null, null, "MEASURE");
										    }
											else if(notificationutil.checkForExstingRecordNotificationInfo(aEnvironment, strWONo,"SVS-3-370-1") && strLineType.equalsIgnoreCase("IN"))
											{
												notificationutil.createNotificationforECC(aEnvironment, strExtnHostOrderRef, "SVS-3-370-1", strOrderHKey, "", null, null, strWONo, null, null, "INSTALL");
											}
									}
									else if ("1100".equals(strStatus) ||
											"1100.150".equals(strStatus)||
											"1100.100".equals(strStatus)) {
										// Otherwise a work order at 1100, 1100.150 or 1100.100
										// moves by MEASURE_SCHEDULED.7001.ex to 1100.250, for ME
										// and IN lines alike. A work order already at 1100.250
										// skips both status moves but still gets the alert and SVS
										// status steps below.
										invokechangeWorkOrderStatusAPI(
												aEnvironment,
												strWorkOrderKey,
												"MEASURE_SCHEDULED.7001.ex",
												"1100.250",
												strLineType);

										//no appointment yet: treat it as an appointment update so the alert is raised below
										if(!hasApptmt && !YFCCommon.isStringVoid(strReqShipDate )) {
											isApptUpdate = true;
										}

										Document inDocModifyWO = preparemodifyWorkOrderAPI(strWorkOrderKey, strStartDate, strEndDate, strWorkOrderApptKey, strShipNode, strLineType, strSlotID);
										CommonUtil.invokeAPI(
												aEnvironment,
												"modifyWorkOrder",
												inDocModifyWO);
										
										String strWONo = eleWorkOrder.getAttribute("WorkOrderNo");										   							
											HDECCNotificationUtil notificationutil = new HDECCNotificationUtil();
								 		// Sends SVS-2-360-5 for ME or SVS-3-370-5 for IN, each
								 		// only when checkForExstingRecordNotificationInfo returns
								 		// true for that code.
								 		if(!strReqShipDate.equalsIgnoreCase("") && strReqShipDate!=null)
											{
										       if(notificationutil.checkForExstingRecordNotificationInfo(aEnvironment, strWONo,"SVS-2-360-5") && strLineType.equalsIgnoreCase("ME"))
										       {
											       notificationutil.createNotificationforECC(aEnvironment, strExtnHostOrderRef, "SVS-2-360-5", strOrderHKey, "", null, null, strWONo, null, null, "MEASURE");
											   }
											       else if(notificationutil.checkForExstingRecordNotificationInfo(aEnvironment, strWONo,"SVS-3-370-5") && strLineType.equalsIgnoreCase("IN"))
											       {
												       notificationutil.createNotificationforECC(aEnvironment, strExtnHostOrderRef, "SVS-3-370-5", strOrderHKey, "", null, null, strWONo, null, null, "INSTALL");
											       }
											}
									}


									// Details are read again after the status move, so the alert
									// input reflects the current work order.
									Document inDoc = XMLUtil.createDocument("WorkOrder");
									Element workOrderElement = inDoc.getDocumentElement();
									workOrderElement.setAttribute("WorkOrderKey", strWorkOrderKey);

									Document getWODetailsOutDoc = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getWorkOrderDetailsForPS.xml", "getWorkOrderDetails", inDoc);	  

									Element workOrderDetailsElement = getWODetailsOutDoc.getDocumentElement();

									// For ME lines, with an appointment change or SVS status 360:
									// OPEN 360 exceptions on this line are updated, each non-open
									// one on this line raises a new alert, and an empty list
									// raises one. With neither condition, no alert is touched.
									if ("ME".equals(strLineType)){
											
										if (isApptUpdate || "360".equals(extnSVSLineStatus)){
										workOrderDetailsElement.setAttribute("QueueId", "MEASURE_QUEUE");
										// Example: "ME" + "_" + "360" gives the ExceptionType
										// ME_360 on the alert input.
										workOrderDetailsElement.setAttribute("ExceptionType",strLineType+"_"+"360");
												
										String strWOOrderLineKey = XMLUtil
										.getChildElement(workOrderDetailsElement,"OrderLine")
										.getAttribute("OrderLineKey");

										// Lists exceptions of type 360 in MEASURE_QUEUE for this
										// order and this order line.
										Document exceptionListDoc = new HDAlertUtilAPI()
										.getExceptionListForExcType(aEnvironment, null,strOrderHKey,strWOOrderLineKey,"MEASURE_QUEUE","360");
										
										if (null != exceptionListDoc
												&& exceptionListDoc
												.getDocumentElement().hasChildNodes()) {									
											
											YFCNodeList inboxList = YFCDocument.getDocumentFor(
													exceptionListDoc)
													.getElementsByTagName("Inbox");
										 							
											for (int j = 0; j < inboxList.getLength(); j++) {
												YFCElement inboxElement = (YFCElement) inboxList
														.item(j);
												String strExceptionType = inboxElement
														.getAttribute("ExceptionType");
												String status = inboxElement
														.getAttribute("Status");
												String orderLineKey =  inboxElement.getAttribute("OrderLineKey");
											 		
												 if(strExceptionType.equals("360")) {
												// Only an OPEN inbox on this work order's order line
												// is updated in place.
												if (null != strExceptionType
														&& null != status && status.equals("OPEN") && strWOOrderLineKey.equals(orderLineKey)) {
														// The follow-up date is restamped unless the
														// requested date equals the existing appointment
														// date; with no appointment it is always restamped.
														if (needUpdateFollowUpdate) {
														HDAlertUtilAPI.stampFollowUpDateOnAlertInput(
																inboxElement, aEnvironment,
																XMLUtil.getDocumentForElement(workOrderDetailsElement)); 
														}
														// changeException saves the inbox element as it
														// stands, including any new follow-up date.
														CommonUtil.invokeAPI(aEnvironment,
																"changeException",
																XMLUtil.getDocumentFromElement(inboxElement).getDocument());
												}else if(strWOOrderLineKey.equals(orderLineKey)){
												
												// A non-open 360 inbox on the same line raises a new
												// PS alert, once for each such inbox.
												CommonUtil
												.invokeService(
														aEnvironment,
														"RaiseAlertForPS", XMLUtil
														.getDocumentForElement(
																workOrderDetailsElement));
												
													}
												}
											
										}	
												 
										} else {
											// When the line has no 360 exceptions at all, a new PS
											// alert is raised.
											CommonUtil
											.invokeService(
													aEnvironment,
													"RaiseAlertForPS", XMLUtil
													.getDocumentForElement(
															workOrderDetailsElement));
										}
							
									}
										
										
										// Writes SVS order status 200 and line status 360 unless
										// the matched input line has ExtnSVSRemEntriesReqd = N; a
										// null value still writes them.
										if (!"N".equals(strExtnSVSRemEntriesReqd)) {
											invokechangeOrderforSVSLineStatus(aEnvironment,
													strOrderHKey, strOrderLineKey,
													"200",
													"Awaiting Measure",
													"360",
													"Measure scheduled");
										}


									}else if ("IN"
											.equals(strLineType)) {
										
										// IN lines follow the same alert flow against
										// INSTALL_QUEUE and type 370, with ExceptionType IN_370.
										if (isApptUpdate || "370".equals(extnSVSLineStatus)){
										workOrderDetailsElement.setAttribute("QueueId", "INSTALL_QUEUE");
										workOrderDetailsElement.setAttribute("ExceptionType",strLineType+"_"+"370");
										
										String strWOOrderLineKey = XMLUtil
										.getChildElement(workOrderDetailsElement,"OrderLine")
										.getAttribute("OrderLineKey");

										Document exceptionListDoc = new HDAlertUtilAPI().getExceptionListForExcType(aEnvironment, null,strOrderHKey,strWOOrderLineKey,"INSTALL_QUEUE","370");
										
										if (null != exceptionListDoc
												&& exceptionListDoc
												.getDocumentElement().hasChildNodes()) {									
											
											YFCNodeList inboxList = YFCDocument.getDocumentFor(
													exceptionListDoc)
													.getElementsByTagName("Inbox");
										 							
											for (int j = 0; j < inboxList.getLength(); j++) {
												YFCElement inboxElement = (YFCElement) inboxList
														.item(j);
												String strExceptionType = inboxElement
														.getAttribute("ExceptionType");
												String status = inboxElement
														.getAttribute("Status");
												String orderLineKey =  inboxElement.getAttribute("OrderLineKey");
											 		
												 if(strExceptionType.equals("370")) {
												if (null != strExceptionType
														&& null != status && status.equals("OPEN") && strWOOrderLineKey.equals(orderLineKey)) {
														if (needUpdateFollowUpdate) {
														HDAlertUtilAPI.stampFollowUpDateOnAlertInput(
																inboxElement, aEnvironment,
																XMLUtil.getDocumentForElement(workOrderDetailsElement)); 
														}
														CommonUtil.invokeAPI(aEnvironment,
																"changeException",
																XMLUtil.getDocumentFromElement(inboxElement).getDocument());
												}else if(strWOOrderLineKey.equals(orderLineKey)){
												
												CommonUtil
												.invokeService(
														aEnvironment,
														"RaiseAlertForPS", XMLUtil
														.getDocumentForElement(
																workOrderDetailsElement));
												
													}
												}
											
										}	
												 
										} else {
											CommonUtil
											.invokeService(
													aEnvironment,
													"RaiseAlertForPS", XMLUtil
													.getDocumentForElement(
															workOrderDetailsElement));
										}	
									}
										// IN lines get SVS order status 200 and line status 370
										// under the same ExtnSVSRemEntriesReqd rule.
										if (!"N".equals(strExtnSVSRemEntriesReqd)) {
											invokechangeOrderforSVSLineStatus(aEnvironment,
													strOrderHKey, strOrderLineKey,
													"200",
													"Awaiting Measure",
													"370",
													"Install scheduled");
										}

									// An IN line at SVS status 1300 then gets order status 1300
									// and line status 1200; this changeOrder runs after the 370
									// one, so its values are the last ones written.
									if("1300".equals(extnSVSLineStatus)){
										invokechangeOrderforSVSLineStatus(aEnvironment,
												strOrderHKey, strOrderLineKey,
												"1300",
												"Cancel",
												"1200",
												"Customer canceled");
										
									} 
										
									}
									// Sends one notification for each rescheduled line, using the
									// requested date as OrderDate.
									invokeNotificationforWorkOrderUpdate(
											aEnvironment, strOrderHKey,
											strReqShipDate,
											strExtnHostOrderLineRef,
											strLineType);

								}
							
					 
			

								} else if (("1100.250"
										.equals(strStatus)
										|| "1100.150"
										.equals(strStatus)) && isHDInstallAddnlInfo) {

									// With no requested date, a work order at 1100.250 or 1100.150
									// with vendor and PO data moves by TRANSMITTED.7001.ex to
									// 1100.100, and its appointment is left as it is.
									invokechangeWorkOrderStatusAPI(
											aEnvironment,
											strWorkOrderKey,
											"TRANSMITTED.7001.ex",
											"1100.100",
											strLineType);		
									
									String strWONo = eleWorkOrder.getAttribute("WorkOrderNo");
									HDECCNotificationUtil notificationutil = new HDECCNotificationUtil();
								    if(strReqShipDate!=null && !strReqShipDate.equalsIgnoreCase("") && notificationutil.checkForExstingRecordNotificationInfo(aEnvironment, strWONo,"SVS-2-360-5") && strLineType.equalsIgnoreCase("ME"))
								    {
									 notificationutil.createNotificationforECC(aEnvironment, strExtnHostOrderRef, "SVS-2-360-5", strOrderHKey, "", null, null, strWONo, null, null, "MEASURE");
								 	}
								    else if (strReqShipDate!=null && !strReqShipDate.equalsIgnoreCase("") && notificationutil.checkForExstingRecordNotificationInfo(aEnvironment, strWONo,"SVS-3-370-5") && strLineType.equalsIgnoreCase("IN"))
								    {
									 notificationutil.createNotificationforECC(aEnvironment, strExtnHostOrderRef, "SVS-3-370-5", strOrderHKey, "", null, null, strWONo, null, null, "INSTALL");
									}
								
								}
					}   
				}
				}
			}

			// Both flags are cleared at the end, so later calls in the transaction start without
			// them. If an exception is thrown above, MeasureWorkOrderUpdate stays at N and the
			// vendor flag keeps its value.
			aEnvironment.setTxnObject(
					"PS_WORK_ORDER_STATUS_UPDATE_VENDOR_ACK","");
			aEnvironment.setTxnObject(
					"MeasureWorkOrderUpdate", "");
		 
		}

		debug("updateMEWO method -Ends");
		return docOut;
	}



	/** 
	 * invokeNotificationforWorkOrderUpdate
	 * 
	 * Builds the work order notification for a measure or install line from
	 * getOrderList and publishes it to the notification queue.
	 */


	public void invokeNotificationforWorkOrderUpdate(
			YFSEnvironment environment, String strOrderHKey,
			String strReqShipDate, String strExtnHostOrderLineRef,
			String strLineType) throws Exception {
		debug("invokeNotificationforWorkOrderUpdate method -Starts");
		Document opDoc = null;
		// Only ME and IN lines produce a notification; any other line type, or an empty header
		// key, leaves opDoc null and nothing is published.
		if ("ME".equals(strLineType) || "IN".equals(strLineType)) {
			Document inDoc = XMLUtil.createDocument("Order");
			Element eleRoot = inDoc.getDocumentElement();
			eleRoot.setAttribute("OrderHeaderKey", strOrderHKey);
			// For ME, the whole order from getOrderList is sent, with the line type added to the
			// order Extn, the order-level ExtnPONumber removed, and OrderDate replaced by the
			// requested date when one is given.
			if ("ME".equals(strLineType) && !YFCCommon.isStringVoid(strOrderHKey)) {
				opDoc = CommonUtil
				.invokeAPI(
						environment,
						"global/template/api/getOrderList_WorkOrderNotification.xml",
						"getOrderList", inDoc);

				// Uses the first Order in the list response.
				Element eleOpDocElement = opDoc.getDocumentElement();
				Element eleOrder = (Element) eleOpDocElement
				.getElementsByTagName("Order").item(0);
				if (null != eleOrder) {
					Element eleOrderExtn = XMLUtil.getChildElement(eleOrder,"Extn");
					eleOrderExtn.setAttribute(HDConstants.EXTN_LINE_TYPE,strLineType);
					if (eleOrderExtn.hasAttribute("ExtnPONumber")) {
						eleOrderExtn.removeAttribute("ExtnPONumber");
					}
					if (!YFCCommon.isStringVoid(strReqShipDate)) {
						eleOrder.setAttribute("OrderDate",strReqShipDate);
					}

				}

			} else if ("IN".equals(strLineType)
					&& !YFCCommon.isStringVoid(strOrderHKey)) {

				// For IN, the header gets the same changes, and the order's lines are cut down to
				// the one line whose host reference matches.
				Document opDocgetOrderList = CommonUtil.invokeAPI(environment,
						"global/template/api/getOrderList_WorkOrderNotification.xml",
						"getOrderList", inDoc);
				opDoc = opDocgetOrderList;

				Element eleOpDocElement = opDoc.getDocumentElement();
				Element eleOrder = (Element) eleOpDocElement.getElementsByTagName("Order")
				.item(0);

				if (null != eleOrder) {
					if (!YFCCommon.isStringVoid(strReqShipDate)) {
						eleOrder.setAttribute("OrderDate", strReqShipDate);
					}
					Element eleOrderExtn = XMLUtil.getChildElement(eleOrder,"Extn");
					eleOrderExtn.setAttribute(HDConstants.EXTN_LINE_TYPE,strLineType);
					if (eleOrderExtn.hasAttribute("ExtnPONumber")) {
						eleOrderExtn.removeAttribute("ExtnPONumber");
					}

					// The line is found before OrderLines is removed, because the // path searches
					// the whole response document.
					Node nodeOrderLine = XPathUtil
					.getNode(
							eleOrder,
							"//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"
							+ strExtnHostOrderLineRef + "']");
					if (eleOrder.getElementsByTagName("OrderLines")
							.getLength() > 0) {
						eleOrder.removeChild(eleOrder.getElementsByTagName(
								"OrderLines").item(0));
					}
					// A new OrderLines element receives the matched line; appendChild moves it out
					// of the detached original list.
					Element eleOrderLines = opDoc.createElement("OrderLines");
					eleOrder.appendChild(eleOrderLines);
					eleOrderLines.appendChild(nodeOrderLine);
				}
			}

			// Any order line Extn without ExtnSellingLocation gets the order's
			// SellerOrganizationCode.
			if (!YFCDocument.isVoid(opDoc)) {
				NodeList ndListOrderLine = XPathUtil.getXpathNodeList(opDoc,
						"OrderList/Order/OrderLines/OrderLine");
				int   ndListOrderLinecount  = ndListOrderLine.getLength();
				if(ndListOrderLinecount > 0) {
					Element opEle = opDoc.getDocumentElement();
					Element orderEle = XMLUtil.getChildElement(opEle, "Order");
					for (int i = 0; i < ndListOrderLine.getLength(); i++) {
						Element eleOrderLine = (Element) ndListOrderLine.item(i);
						if (!YFCCommon.isVoid(eleOrderLine)) { 
							Element eleOrderLineExtn = XMLUtil.getChildElement(
									eleOrderLine,"Extn");  
							if (!YFCCommon.isVoid(eleOrderLineExtn)) {	
								String strExtnSellingLocation = eleOrderLineExtn.getAttribute("ExtnSellingLocation");
								if (YFCCommon.isStringVoid(strExtnSellingLocation)) {
									eleOrderLineExtn.setAttribute("ExtnSellingLocation",orderEle.getAttribute("SellerOrganizationCode"));
								}
							}
						}
					}
				}
			}

			// ExtnIsPOCreate is set, and the document published, only when some order line Extn
			// carries ExtnPONumber.
			if (!YFCDocument.isVoid(opDoc)) {
				NodeList ndListOrderLine = XPathUtil.getXpathNodeList(opDoc,
						"OrderList/Order/OrderLines/OrderLine/Extn/HDAppliedTransactionList/HDAppliedTransaction");
				Element opEle = opDoc.getDocumentElement();
				Element orderEle = XMLUtil.getChildElement(opEle, "Order");
				Element orderExtnEle = XMLUtil.getChildElement(orderEle, "Extn");
				String strTransType = (String) environment
				.getTxnObject("DerivedTransactionType");
				// updateMEWO sets PONumberUpdate for lines that have vendor and PO data.
				String strPoNumberUpdate = (String)environment.getTxnObject("PONumberUpdate");
				// Only an ExtnPONumber on an Extn inside an order line is counted, and the first
				// one found is used.
				String strExtnPOnumber = XPathUtil.getString(opDoc,"//OrderList/Order/OrderLines/OrderLine//Extn/@ExtnPONumber");
				int   ndListOrderLinecount  = ndListOrderLine.getLength();
				if( !YFCCommon.isStringVoid(strExtnPOnumber) ) {
				// Y when exactly one HDAppliedTransaction exists and DerivedTransactionType is
				// POCreate, or when PONumberUpdate is Y; N otherwise. Example: two applied
				// transactions with POCreate and no PONumberUpdate give N.
				if (ndListOrderLinecount == 1 && "POCreate".equals(strTransType)) {
					orderExtnEle.setAttribute("ExtnIsPOCreate", "Y");
				}
				else if("Y".equals(strPoNumberUpdate)){
					orderExtnEle.setAttribute("ExtnIsPOCreate", "Y");
				}
				else { 
					orderExtnEle.setAttribute("ExtnIsPOCreate", "N");
				}
				// Hands the finished order document to the PublishNotificationToQueue service.
				CommonUtil.invokeService(environment,
						"PublishNotificationToQueue", opDoc);
			}
		}
		}
		debug("invokeNotificationforWorkOrderUpdate method -Ends");
	}


	/**
	 * preparemodifyWorkOrderAPI
	 * 
	 * Builds the modifyWorkOrder input carrying the appointment for the given slot.
	 */

	private Document preparemodifyWorkOrderAPI(String strWorkOrderKey,
			String strStartDate, String strEndDate,
			String strWorkOrderApptKey, String shipNode, String strLineType, String strSlotID)
	throws Exception {
		debug("preparemodifyWorkOrderAPI method -Starts");
		// Builds WorkOrder/WorkOrderAppointments/WorkOrderAppointment with the promised start and
		// end, the resource pool for the line type, the override flag, and the slot ID inside an
		// Extn.
		Document inDoc = XMLUtil.createDocument("WorkOrder");
		Element eleRoot = inDoc.getDocumentElement();
		eleRoot.setAttribute("WorkOrderKey", strWorkOrderKey);
		Element eleWorkOrderAppointments = inDoc
		.createElement("WorkOrderAppointments");
		eleRoot.appendChild(eleWorkOrderAppointments);
		Element eleWorkOrderAppointment = inDoc
		.createElement("WorkOrderAppointment");
		eleWorkOrderAppointments.appendChild(eleWorkOrderAppointment);
		eleWorkOrderAppointment.setAttribute("PromisedApptStartDate",
				strStartDate);
		eleWorkOrderAppointment.setAttribute("PromisedApptEndDate", strEndDate);

		HDCreateWorkOrderAPI hdcreateWorkOrderAPI = new HDCreateWorkOrderAPI();
		// HDCreateWorkOrderAPI supplies the resource pool for the line type.
		String strResourcePoolID = hdcreateWorkOrderAPI
		.getResourcePoolID(strLineType);
		eleWorkOrderAppointment.setAttribute("ResourcePoolId",strResourcePoolID);
		eleWorkOrderAppointment.setAttribute("IsAppointmentOverridden", "Y");
		Element woAppteleExtn = inDoc.createElement("Extn");
		eleWorkOrderAppointment.appendChild(woAppteleExtn);
		woAppteleExtn.setAttribute("ExtnSlotID", strSlotID);

		// With a key, the existing appointment is addressed; with a null or empty key, the element
		// has no WorkOrderApptKey.
		if (!YFCCommon.isStringVoid(strWorkOrderApptKey)) {
			eleWorkOrderAppointment.setAttribute("WorkOrderApptKey",
					strWorkOrderApptKey);
		}
		debug("preparemodifyWorkOrderAPI method -Ends");
		return inDoc;
	}

	/**
	 * Writes SVS statuses through changeOrder. The order Extn gets ExtnSVSOrderStatus and its
	 * description only when both are non-empty. The given line always gets ExtnSVSLineStatus, its
	 * description, an effective timestamp and one HDLineStatus history entry audited as SYSCOM.
	 */
	public void invokechangeOrderforSVSLineStatus(YFSEnvironment env, String strOrderHeaderKey,String strOrderLineKey,String SVSOrderStatus,String SVSOrderStatusDesc,String strSVSLineStatus,String strSVSLineStatusDesc) throws Exception{

		debug("Start HDUpdateMESWorkOrder >> invokechangeOrderforSVSLineStatus\t : ");

		Document docinChangeOrder = XMLUtil.createDocument("Order");

		Element eleRoot = docinChangeOrder.getDocumentElement();
		eleRoot.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		// Override Y and SelectMethod WAIT are sent with every changeOrder this class builds.
		eleRoot.setAttribute("Override", "Y");
		eleRoot.setAttribute("SelectMethod", "WAIT");

		if( !YFCCommon.isStringVoid(SVSOrderStatus) && !YFCCommon.isStringVoid(SVSOrderStatusDesc)) {
			Element eleExtn = docinChangeOrder.createElement("Extn");
			eleExtn.setAttribute("ExtnSVSOrderStatus", SVSOrderStatus);
			eleExtn.setAttribute("ExtnSVSOrderStatusDesc", SVSOrderStatusDesc);
			Date date = new Date();
			// The timestamp is the current time in the JVM default time zone, formatted
			// yyyy-MM-dd'T'HH:mm:ss with no zone part.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			String formattedDate=sdf.format(date);
			eleExtn.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, formattedDate);
			eleRoot.appendChild(eleExtn);
		}

		Element eleOrderLines = docinChangeOrder.createElement("OrderLines");
		eleRoot.appendChild(eleOrderLines);

		Element eleOrderLine = docinChangeOrder.createElement("OrderLine");
		eleOrderLines.appendChild(eleOrderLine);
		eleOrderLine.setAttribute("OrderLineKey", strOrderLineKey);

		Element eleOrderLineExtn = docinChangeOrder.createElement("Extn");
		eleOrderLine.appendChild(eleOrderLineExtn);
		eleOrderLineExtn.setAttribute("ExtnSVSLineStatus", strSVSLineStatus);
		eleOrderLineExtn.setAttribute("ExtnSVSLineStatusDesc", strSVSLineStatusDesc);
		// The line takes its own timestamp, so the header and line values can differ if the clock
		// passes a second boundary between the two reads.
		Date date = new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String formattedDate=sdf.format(date);
		eleOrderLineExtn.setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS, formattedDate);
		Element eleHDLineStatusList = docinChangeOrder.createElement("HDLineStatusList");
		eleOrderLineExtn.appendChild(eleHDLineStatusList);

		// The history entry carries the same code, description and timestamp as the line Extn.
		Element eleHDLineStatus = docinChangeOrder.createElement("HDLineStatus");
		eleHDLineStatus.setAttribute("StatusCode", strSVSLineStatus);
		eleHDLineStatus.setAttribute("StatusDescription", strSVSLineStatusDesc);
		eleHDLineStatus.setAttribute("UserAuditID", "SYSCOM");
		eleHDLineStatus.setAttribute("StatusEffectiveTs", formattedDate);
		eleHDLineStatusList.appendChild(eleHDLineStatus);

		debug("Invoking changeOrder API in HDUpdateMESWorkOrder >> invokechangeOrderforSVSLineStatus\t : ");
		debug("Input to  changeOrder API : " + XMLUtil.getXMLString(docinChangeOrder));
		CommonUtil.invokeAPI(env,"changeOrder",docinChangeOrder);
		debug("End HDUpdateMESWorkOrder >> invokechangeOrderforSVSLineStatus\t : ");

	}

	/**
	 * Places an INSTALL_MSR_HOLD at status 1100 on the given SL order line, using the header key
	 * taken from eleOrderLine.
	 */
	public void createInstallerHold(YFSEnvironment env,Element eleOrderLine,String SLOrderLineKey) throws Exception{

		debug("Start HDUpdateMESWorkOrder >> invokechangeOrderforSVSLineStatus\t : ");

		Document docinChangeOrder = XMLUtil.createDocument("Order");

		Element eleRoot = docinChangeOrder.getDocumentElement();
		eleRoot.setAttribute("OrderHeaderKey", eleOrderLine.getAttribute("OrderHeaderKey")	);
		eleRoot.setAttribute("Override", "Y");
		eleRoot.setAttribute("SelectMethod", "WAIT");

		Element eleOrderlines = XMLUtil.createChild(eleRoot, "OrderLines");
		Element eleOrderline = XMLUtil.createChild(eleOrderlines, "OrderLine");
		eleOrderline.setAttribute("OrderLineKey", SLOrderLineKey);
		Element eleOrderLineHolds = XMLUtil.createChild(eleOrderline, "OrderHoldTypes");
		Element eleOrderLineHold = XMLUtil.createChild(eleOrderLineHolds, "OrderHoldType");
		eleOrderLineHold.setAttribute("OrderLineKey", SLOrderLineKey);
		eleOrderLineHold.setAttribute("HoldType", "INSTALL_MSR_HOLD");
		eleOrderLineHold.setAttribute("ReasonText", "Order Line with LineType= SL is associated with a Install line ");
		eleOrderLineHold.setAttribute("Status", "1100");

		debug("Invoking changeOrder API in HDUpdateMESWorkOrder >> invokechangeOrderforSVSLineStatus\t : ");
		debug("Input to  changeOrder API : " + XMLUtil.getXMLString(docinChangeOrder));
		CommonUtil.invokeAPI(env,"changeOrder",docinChangeOrder);
		debug("End HDUpdateMESWorkOrder >> invokechangeOrderforSVSLineStatus\t : ");

	}

	/**
	 * Sets every INSTALL_MSR_HOLD that is at 1100 on the given lines to 1300 in a single
	 * changeOrder. OrderHeaderKey is overwritten for each line and the last line's value is sent,
	 * so all lines must belong to one order.
	 */
	public void resolveInstallerHold(YFSEnvironment env,NodeList eleOrderLines) throws Exception{

		Document docinChangeOrder = XMLUtil.createDocument("Order");

		Element eleRoot = docinChangeOrder.getDocumentElement();

		eleRoot.setAttribute("Override", "Y");
		eleRoot.setAttribute("SelectMethod", "WAIT");

		for(int i=0;i<eleOrderLines.getLength();i++){
			Element eleOrderLine = (Element)eleOrderLines.item(i);

			// Wraps the DOM line in a YFCElement so that its hold children can be iterated.
			YFCElement yfceleOrderLine = new YFCElement(YFCDocument.getDocumentFor(eleOrderLine.getOwnerDocument()), eleOrderLine);
			eleRoot.setAttribute("OrderHeaderKey", eleOrderLine.getAttribute("OrderHeaderKey")	);

			YFCElement orderHoldTypesEle = yfceleOrderLine.getChildElement("OrderHoldTypes");
			if(!YFCElement.isVoid(orderHoldTypesEle)){
				YFCIterable<YFCElement> orderHoldTypesItr = null;
				YFCElement orderHoldTypeEle = null;
				String holdType = null;
				String status = null;

				orderHoldTypesItr = orderHoldTypesEle.getChildren();
				if(!YFCObject.isVoid(orderHoldTypesItr)){
					while (orderHoldTypesItr.hasNext()){

						orderHoldTypeEle = orderHoldTypesItr.next();
						holdType = orderHoldTypeEle.getAttribute("HoldType");
						status = orderHoldTypeEle.getAttribute("Status");

						// Holds of any other type or status are left out of the request.
						if("1100".equals(status) && holdType.equals("INSTALL_MSR_HOLD")){

							// OrderLines is created on the first match and reused after that, so
							// several lines share one changeOrder.
							Element eleOrderlines = XMLUtil.getChildElement(eleRoot, "OrderLines");
							if (YFCCommon.isVoid(eleOrderlines)) {
								eleOrderlines = XMLUtil.createChild(eleRoot, "OrderLines");
							}
							Element eleOrdLine = XMLUtil.createChild(eleOrderlines, "OrderLine");
							eleOrdLine.setAttribute("OrderLineKey", eleOrderLine.getAttribute("OrderLineKey"));
							Element HoldTypesEle = XMLUtil.createChild(eleOrdLine, "OrderHoldTypes");
							Element HoldTypeEle = XMLUtil.createChild(HoldTypesEle, "OrderHoldType");
							HoldTypeEle.setAttribute("HoldType", "INSTALL_MSR_HOLD");
							HoldTypeEle.setAttribute("Status", "1300");

						}

					}
				}
			}
		}

		debug("Invoking changeOrder API in resolveInstallerHold >> invokechangeOrd : ");
		debug("Input to  changeOrder API : " + XMLUtil.getXMLString(docinChangeOrder));

		// changeOrder is called only when at least one line had a matching hold; an empty node
		// list, or no match, sends nothing.
		Element eleOrdLines  = XMLUtil.getChildElement(eleRoot, "OrderLines");
		if(!YFCCommon.isVoid(eleOrdLines)){
			CommonUtil.invokeAPI(env,"changeOrder",docinChangeOrder);
		}
		debug("End resolveInstallerHold >> invokechangeOrderforSVSLineStatus\t : ");

	}



	/**
	 * Sets one work order hold type to the given status through modifyWorkOrder inside a multiApi
	 * call; updateMEWO uses it to move WORKLIST_HOLD to 1300.
	 */
	public void invokemodifyWorkOrderAPI(YFSEnvironment environment
			, String strWorkOrderKey ,String strHoldType ,String strHoldStatus  ) throws Exception {
		debug("invokemodifyWorkOrderAPI method -Starts");
		// Create MultiApi Document
		Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
		Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
		// Create API Element
		Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
		eleAPI.setAttribute("Name", "modifyWorkOrder");
		Element eleAPIInput = XMLUtil.createChild(eleAPI, "Input");
		Element eleWOUpdate = XMLUtil.createChild(eleAPIInput, "WorkOrder");
		eleWOUpdate.setAttribute("WorkOrderKey", strWorkOrderKey);
		Element eleWOHolds = XMLUtil.createChild(eleWOUpdate, "WorkOrderHoldTypes");
		Element eleWOHold = XMLUtil.createChild(eleWOHolds, "WorkOrderHoldType");
		eleWOHold.setAttribute("HoldType", strHoldType);
		eleWOHold.setAttribute("Status", strHoldStatus);
		CommonUtil.invokeAPI(environment, "multiApi", docInMultiAPI); 
		debug("invokemodifyWorkOrderAPI method -Ends");

	}


	/**
	 * Moves a work order by the given transaction to the given drop status through multiApi, but
	 * only if a fresh getWorkOrderDetails read still shows 1100, 1100.100, 1100.150 or 1100.250;
	 * otherwise no call is made.
	 */
	private void invokechangeWorkOrderStatusAPI(YFSEnvironment environment,String strWorkOrderKey, String strTransactionID,String strBaseDropStatus,
			String strLineType) throws Exception{
		debug("invokechangeWorkOrderStatusAPI method -Starts");
		// Create MultiApi Document
		Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
		Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
		// Create API Element
		Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
		eleAPI.setAttribute("Name", "changeWorkOrderStatus");
		Element eleAPIInput = XMLUtil.createChild(eleAPI, "Input");
		Element eleWOUpdate = XMLUtil.createChild(eleAPIInput, "WorkOrder");
		eleWOUpdate.setAttribute("WorkOrderKey", strWorkOrderKey);
		eleWOUpdate
		.setAttribute("TransactionId", strTransactionID);
		eleWOUpdate.setAttribute("BaseDropStatus", strBaseDropStatus);

		// The current status is read after the multiApi input is built but before it is sent.
		Document inDoc = XMLUtil.createDocument("WorkOrder");
		Element workOrderElement = inDoc.getDocumentElement();
		workOrderElement.setAttribute("WorkOrderKey", strWorkOrderKey);

		Document getWODetailsOutDoc = CommonUtil.invokeAPI(environment,"global/template/api/getWorkOrderDetailsForPS.xml", "getWorkOrderDetails", inDoc);	  
		Element workOrderDetailsElement = getWODetailsOutDoc.getDocumentElement();
		String strStatus = workOrderDetailsElement.getAttribute("Status");

		// The check uses the status read just now, not the one from the earlier work order list,
		// so a status change made since then is respected.
		if ("1100.250"
				.equals(strStatus)
				|| "1100.150"
				.equals(strStatus)
				|| "1100".equals(strStatus)
				|| "1100.100"
				.equals(strStatus)) {
			CommonUtil.invokeAPI(environment, "multiApi", docInMultiAPI);
		}

		debug("invokechangeWorkOrderStatusAPI method -Ends");

	}

	/**
	 * Writes a message only when debug was enabled at class load.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
