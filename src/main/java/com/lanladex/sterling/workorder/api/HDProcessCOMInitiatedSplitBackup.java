/*
 * Carries out a request to split, fly-by or backhaul one existing work order. It works out the new
 * related work orders and what stays on the parent, sends all of it to the platform as one batched
 * call, and then adjusts shipments, order scheduling, alerts, holds, status audits, approval
 * requests and relationship rows to match. The later steps look custom rows up by work order
 * number, so they only work after the batched call has run. Flags pass between steps as
 * YFSEnvironment transaction objects such as IsFlyBy, IsSplit, IsNewAssignment and the delivery
 * window. callDMSSystem reads those flags to decide how it builds capacity reservation requests
 * for the DMS web service and how it marks rejected work orders.
 */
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
import com.yantra.yfs.core.YFSSystem;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

// Handles the delivery capacity reservation flow for work orders that are split,
// merged or flown by, and calls the DMS capacity web service to report the result.
/**
 * Splits one work order into new related work orders inside a single multiApi call. Each input
 * WorkOrder becomes a new related work order, and a final pass rewrites the parent with the
 * quantities that remain. If the order is already tied to a custom work order, every pass goes
 * through the custom branch instead of the Sterling branch.
 *
 * Helpers used while splitting a work order: status audits, relationship rows, lead work order
 * lookup, cancellation and TRACS approval requests.
 *
 * Handles splitting a shipment for a work order: builds the change shipment, unschedule and
 * schedule requests for the sales order lines and invokes them.
 *
 * Helpers for a split started from COM: resolving appointment dates, mapping status codes to text,
 * raising alerts and holds on custom work orders, and converting line quantities for a baby child
 * work order.
 */
public class HDProcessCOMInitiatedSplitBackup extends HDBaseCustomAPI {

	/**
	 * Shared by every instance; debug() writes through it, and processSterlingWOSplit wraps the
	 * whole split in its begin and end timers.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDProcessCOMInitiatedSplitBackup.class);

	/**
	 * Read once when the class loads, so a log level changed afterwards does not change whether
	 * debug() writes anything.
	 */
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

		// Builds one modifyWorkOrder entry per input WorkOrder plus one for the parent and runs
		// them all in a single multiApi call. It then returns a WorkOrders document with a
		// recalled WorkOrder for each new related number, followed by the original work order. Any
		// of these whose product lines were all moved out comes back cancelled by cancelWorkOrder.
		mLogger.beginTimer("HDProcessCOMInitiatedSplit:processSterlingWOSplit - Start");
		debug("processSterlingWOSplit method - starts");
		debug("Input to processSterlingWOSplit method " + XMLUtil.getXMLString(docInWOUpdate));

		// Used twice: for the SVS-5-401-1 notification on each new number in the custom branch,
		// and again after the batched call for new work orders that have promised start and end
		// dates.
		HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();
		String strHostOrderReference = null;
		Element eleWOUpdate = docInWOUpdate.getDocumentElement();

		String sExtnWOShipNodeUpdate = XPathUtil.getString(eleWOUpdate, "Extn/@ExtnWOShipNodeUpdate");
		// Only the text Y, in any case, turns on the ship node update scenario. callDMSSystem
		// reads this transaction object to also attach the delivery window to work orders other
		// than the one it names.
		if (!YFCCommon.isStringVoid(sExtnWOShipNodeUpdate) && "Y".equalsIgnoreCase(sExtnWOShipNodeUpdate)) {
			aEnvironment.setTxnObject("ShipNodeUpdateScenario", sExtnWOShipNodeUpdate);
		}

		Document outdocPendAppro = null;
		Document docOutGetCustomWOList = null;

		String strSalesStatus = null;
		ArrayList<String> listCustomWorkOrders = new ArrayList<String>();

		// getElementsByTagName matches WorkOrder at any depth under the request root, so iWOCount
		// counts every such element and sets how many new related work orders are made.
		NodeList nlWOList = eleWOUpdate.getElementsByTagName("WorkOrder");
		int iWOCount = nlWOList.getLength();
		String isDMSCall = "";
		String isDMSCallflag = "N";
		HDUpdateWorkOrder getFlag = new HDUpdateWorkOrder();
		// Fetched once with the dispatch flag N. Both branches later force it to Y when the
		// Sterling work order's ExtnDispatchSystemOwnerInd is DMS, which lets new work orders that
		// have an appointment be marked approved.
		String strAutoApprovalFlag = getFlag.getAutoApprovalFlag(aEnvironment, isDMSCallflag);
		HDUpdateWorkOrder appt = new HDUpdateWorkOrder();
		// Collects the modifyWorkOrder entry of every pass; nothing is written to the work order
		// until this document runs after the loop.
		Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
		Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
		Document docOut = null;
		// Set when the custom row or the Sterling work order has at least one active
		// PENDING_APPROVAL exception. It is only ever set to true, and after the batched call it
		// lets that exception be moved onto the custom row.
		Boolean isPendingApprovalPresent = false;
		// Keyed by original product line number, it holds what is left on that line after the
		// moved quantities are subtracted. hsLineNo holds the same keys, and the parent pass uses
		// both to rewrite the parent's lines.
		HashMap<Integer, Double> hmProdQty = new HashMap<Integer, Double>();
		HashSet<Integer> hsLineNo = new HashSet<Integer>();
		// Holds new related work order numbers only, never the parent. These numbers get status
		// audits, are returned to the caller and may be cancelled after the batched call.
		HashSet<String> hsRelatedWONo = new HashSet<String>();
		// Numbers that need a TRACS approval request after the batched call; the requests are
		// skipped entirely when the Sterling work order is owned by DMS.
		HashSet<String> hsRelatedWONoForTracs = new HashSet<String>();
		// Maps each new FlyBy or Backhaul number to the TripSequenceNo of its input WorkOrder, for
		// the relationship rows written by updateRelationShipTable.
		HashMap<String, String> hmFlyByRelatedWONo = new HashMap<String, String>();
		// A TreeSet, so backHaulWorkList receives the numbers sorted and without duplicates.
		Set<String> backHaulWorkOrderNo = new TreeSet<String>();
		// strWorkOrderNo and strOrigWONo hold the same original number; strOrigWONo is what the
		// code after the loop uses to find the parent row and build the reply.
		String strWorkOrderNo = eleWOUpdate.getAttribute("OrigWorkOrderNo");
		String strOrigWONo = strWorkOrderNo;
		String strEntCode = eleWOUpdate.getAttribute("EnterpriseCode");
		String strNodeKey = eleWOUpdate.getAttribute("NodeKey");
		String strUserId = eleWOUpdate.getAttribute("UserId");
		// Filled on each pass, from the Sterling work order or from the custom branch's lookup,
		// and handed to getLeadWOKey as the fallback lead key.
		String strOrigWOKey = null;

		// Passing delivery window element from input XML to DB insert payload.
		Element eleDeliveryWindow = XMLUtil.getChildElement(eleWOUpdate, "DeliveryWindow");
		if (eleDeliveryWindow != null) {
			// The window is tagged with the original number so callDMSSystem can tell which
			// recalled work order it belongs to; that method removes the tag when it reads it.
			eleDeliveryWindow.setAttribute("ExtnWorkOrderNo", strWorkOrderNo);
			aEnvironment.setTxnObject("TRN_OBJ_DELIVERY_WINDOW", eleDeliveryWindow);
		}

		// Setting the value for txn object HandleIt if it's available in
		// modifyWorkOrder API payload

		Element eleExtnWO = (Element) XPathUtil.getNode(eleWOUpdate, "//WorkOrders/WorkOrder/Extn");
		// Only the Extn returned by this XPath lookup is read, so the handle-it value comes from
		// one input work order. callDMSSystem and callFlyByUpdate stamp it onto recalled work
		// orders as ExtnHandleIt.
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
		// A non-empty reply means the original number already exists as a custom row. Every pass,
		// the parent pass included, then takes the custom branch instead of the Sterling branch.
		docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);

		Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
		if (eleOutGetCustomWOList.hasChildNodes()) {
			// Only the first HDRelatedWorkOrder child is used; its key is checked for pending
			// approval right after its assignment exceptions are resolved.
			Element eleRelatedWO = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
			// Resolve assignment exceptions of the custom work order

			CommonUtil.invokeService(aEnvironment, "HDResolveCustomWorkList_WOAssignExc",
					XMLUtil.getDocumentForElement(eleRelatedWO));

			String eleRelatedWOKey = eleRelatedWO.getAttribute("HDRelatedWorkOrderKey");
			outdocPendAppro = getExceptionListForOrder(eleRelatedWOKey, aEnvironment);
			if (!YFCCommon.isVoid(outdocPendAppro)) {
				// Any Inbox element is enough. The document is kept so that, after the batched
				// call, its first Inbox key can be moved onto the custom row.
				if (outdocPendAppro.getElementsByTagName("Inbox").getLength() > 0) {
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
		// The same reply serves every pass of the Sterling branch and is only fetched again after
		// a sales quantity unload; it is also handed to splitShipmentForWO at the end.
		Document docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInWOList);
		debug("Output getWorkOrderList :: " + XMLUtil.getXMLString(docOutSterlingWOList));

		// One pass per input work order, plus a last pass (i == iWOCount)
		// that updates the parent work order.
		for (int i = 0; i <= iWOCount; i++) {
			// With two input work orders the loop runs i = 0 and i = 1, each making a new related
			// work order, and then i = 2 for the parent.
			Element eleWorkOrder = null;
			if (i == iWOCount) {
				// The parent pass reuses the last input WorkOrder element from the request without
				// calling updateLineQtyToBaby, mainly for its Extn fields such as
				// ExtnWOOverrideType, TripSequenceNo and ExtnModifySrcProcess.
				eleWorkOrder = (Element) nlWOList.item(i - 1);
			} else {
				eleWorkOrder = (Element) nlWOList.item(i);
				// Converts each moved line's QuantityRequired by its UOM factor before any
				// quantity arithmetic, so every subtraction and row below uses the converted
				// figures.
				eleWorkOrder = updateLineQtyToBaby(aEnvironment, XMLUtil.getDocumentForElement(eleWorkOrder),
						strWorkOrderNo).getDocumentElement();
			}

			Element eleWorkOrderExtn = XMLUtil.getChildElement(eleWorkOrder, "Extn");
			String strExtnWOOverrideType = eleWorkOrderExtn.getAttribute("ExtnWOOverrideType");
			eleWorkOrderExtn.getAttribute("ExtnShipNodeType");

			// callDMSSystem checks IsFlyBy before IsSplit. Because the parent pass repeats the
			// last input's type, a request whose last work order is FlyBy sets IsFlyBy even when
			// earlier ones were Split.
			if (strExtnWOOverrideType != null && !strExtnWOOverrideType.equals("")
					&& (strExtnWOOverrideType.equals("FlyBy") || strExtnWOOverrideType.equals("Backhaul"))) {
				aEnvironment.setTxnObject("IsFlyBy", "Y");
			} else if (strExtnWOOverrideType != null && !strExtnWOOverrideType.equals("")
					&& strExtnWOOverrideType.equals("Split")) {
				aEnvironment.setTxnObject("IsSplit", "Y");
			}

			// The input's NodeKey is where the new related work order sits; on the parent pass it
			// is replaced with the request root's NodeKey a few lines below.
			String strCurrentNodeKey = eleWorkOrder.getAttribute("NodeKey");
			String strTripSequenceNo = eleWorkOrder.getAttribute("TripSequenceNo");
			String strExtnModifySrcRef = eleWorkOrderExtn.getAttribute("ExtnModifySrcProcess");
			String strNewExtnNodeDistance = eleWorkOrderExtn.getAttribute("ExtnNodeDistance");

			// Sterling branch: the original is not yet a custom row, so new rows are built from
			// the Sterling work order read by getWorkOrderList.
			if (!eleOutGetCustomWOList.hasChildNodes()) {
				// Raises EXTN_20047, naming the work order number, when the number is empty or
				// getWorkOrderList found nothing, before the batched call runs. Otherwise work
				// order assignment exceptions are resolved against the list reply on every pass,
				// the parent pass included.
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

				// Only the first WorkOrder in the reply is used; its key is the target of every
				// modifyWorkOrder entry in this branch.
				Element eleOutSterlingWO = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(),
						"WorkOrder");
				String strWorkOrderKey = eleOutSterlingWO.getAttribute("WorkOrderKey");

				strOrigWOKey = strWorkOrderKey;

				// Checked again on each pass with the Sterling key. A later empty reply replaces
				// the kept document but cannot clear isPendingApprovalPresent.
				outdocPendAppro = getExceptionListForOrder(strWorkOrderKey, aEnvironment);
				if (!YFCCommon.isVoid(outdocPendAppro)) {
					if (outdocPendAppro.getElementsByTagName("Inbox").getLength() > 0) {
						isPendingApprovalPresent = true;
					}
				}

				// Update Extn field ExtnModifySrcProcess on the work order

				HDUpdateWorkOrder updateSrcRef = new HDUpdateWorkOrder();
				// The N flag and null parent key mark this as a Sterling-side source update; the
				// custom branch passes Y together with the custom parent key.
				updateSrcRef.updateExtnModifySrcRef(aEnvironment, strWorkOrderKey, strExtnModifySrcRef, "N", null);

				String strStatus = eleOutSterlingWO.getAttribute("Status");
				Element eleOutSterlingWOExtn = XMLUtil.getChildElement(eleOutSterlingWO, "Extn");

				// Work orders in these statuses are passed to TRACS
				if (null != strStatus && (strStatus.equals("1100.450") || strStatus.equals("1100.500"))) {
					// By getStatusDescription these codes are Dispatch Rejected and Dispatch
					// Approved. The original number is added on every pass, but the set keeps one
					// copy.
					hsRelatedWONoForTracs.add(strOrigWONo);
				}

				Element eleOutSterlingWOOrder = XMLUtil.getChildElement(eleOutSterlingWO, "Order");
				strSalesStatus = eleOutSterlingWOOrder.getAttribute("MaxOrderStatus");
				// The host order reference is shared by every row built here and is later sent
				// with the ECC notifications.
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

				if (i == iWOCount) {
					// The parent keeps the node from the request root rather than the last input
					// work order's node.
					strCurrentNodeKey = strNodeKey;
				}

				String strParentWorkOrderNo = strWorkOrderNo;
				// Adds one API entry per pass. With two input work orders the batched call holds
				// three modifyWorkOrder entries, all against the same work order key.
				Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
				eleAPI.setAttribute("Name", "modifyWorkOrder");

				// Output template for modifyWorkOrder
				Element eleTemplate = XMLUtil.createChild(eleAPI, "Template");
				Element eleTempWO = XMLUtil.createChild(eleTemplate, "WorkOrder");
				String templateStr = "/global/template/api/changeWorkOrderStatus.xml";

				HDRecallAPI recall = new HDRecallAPI();
				// The template is read from the jar and copied under Template, so this
				// modifyWorkOrder entry returns its output in the changeWorkOrderStatus template
				// shape.
				String templateXMLStr = recall.readTemplateXMLfromJAR(templateStr);
				Document tempDoc = XMLUtil.getDocument(templateXMLStr);
				Element tempRootEle = tempDoc.getDocumentElement();
				XMLUtil.copyElement(docInMultiAPI, tempRootEle, eleTempWO);

				Element inputEle = XMLUtil.createChild(eleAPI, "Input");
				Element eleInSplit = XMLUtil.createChild(inputEle, "WorkOrder");
				Element eleSplitAppointments = XMLUtil.createChild(eleInSplit, "WorkOrderAppointments");
				// Each entry updates the Sterling work order itself; the new or updated custom row
				// travels inside it as Extn/HDRelatedWorkOrderList/HDRelatedWorkOrder.
				eleInSplit.setAttribute("WorkOrderKey", strWorkOrderKey);
				eleInSplit.setAttribute("IsMultiApptRequired", "Y");
				eleInSplit.setAttribute("OverrideModificationRules", "Y");

				Element eleInSplitExtn = XMLUtil.createChild(eleInSplit, "Extn");
				// Marks the Sterling work order as having related work orders on every pass, the
				// parent pass included.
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

				// The Sterling SCAC and ship node type are only read when the work order element
				// has children; otherwise both stay empty and nothing is copied from them.
				if (eleOutSterlingWO.hasChildNodes()) {
					eleSterlingWOExtn = XMLUtil.getChildElement(eleOutSterlingWO, "Extn");
					OOBExtnSCAC = eleSterlingWOExtn.getAttribute("ExtnSCAC");
					strShipNodetype = eleSterlingWOExtn.getAttribute("ExtnShipNodeType");

				}

				if (i != iWOCount) {
					// For a new work order this is the input's own Extn, so the SCAC and ship node
					// type writes below change the input document.
					eleInExtn = XMLUtil.getChildElement(eleWorkOrder, "Extn");
				} else {
					// On the parent pass this is the Sterling work order's own Extn, so the SCAC
					// and ExtnShipNodeType writes below change docOutSterlingWOList in place.
					eleInExtn = XMLUtil.getChildElement(eleOutSterlingWO, "Extn");

				}
				customExtnSCAC = eleInExtn.getAttribute("ExtnSCAC");
				// The Sterling SCAC is only a fallback. A blank input SCAC with a Sterling SCAC of
				// ABCD becomes ABCD, while any non-blank input SCAC is kept.
				if (YFCCommon.isStringVoid(customExtnSCAC) && !YFCCommon.isStringVoid(OOBExtnSCAC)) {
					eleInExtn.setAttribute("ExtnSCAC", OOBExtnSCAC);
				}
				// Unlike the SCAC, a non-blank Sterling ship node type always overwrites the
				// input's value.
				if (!YFCCommon.isStringVoid(strShipNodetype)) {
					eleInExtn.setAttribute("ExtnShipNodeType", strShipNodetype);
				}
				// Each attribute prints as name="value"; the first four
				// characters are dropped before the name is taken.
				if (null != eleInExtn && !XMLUtil.isVoid(eleInExtn)) {
					NamedNodeMap aList = eleInExtn.getAttributes();

					int attrCount = aList.getLength();

					for (int j = 0; j < attrCount; j++) {
						String strTemp = String.valueOf(aList.item(j));
						if (null != strTemp) {
							// After the first four characters are dropped, a remainder such as
							// ExtnSCAC="ABCD" gives the name ExtnSCAC and the value ABCD. Each
							// Extn attribute is copied onto the related row under the same name.
							String strTemp1 = strTemp.substring(4);
							String strName = strTemp1.substring(0, strTemp1.indexOf("="));
							String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2, strTemp1.length() - 1);

							eleHDRelatedWorkOrder.setAttribute(strName, strValue);

						}
					}
				}

				// A sequence value is drawn on every pass. On the parent pass it only feeds
				// getApptSeq and is then replaced by the parent number before the row is finished.
				String strRelatedWorkOrderNo = Long.toString(((YCPContext) aEnvironment).getNextDBSeqNo(
						"SEQ_YFS_WORK_ORDER_NO"));

				eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderNo", strRelatedWorkOrderNo);

				// New work orders take ExtnModifySrcProcess from the input

				if (i != iWOCount) {
					// Set only for new work orders: the parent link, the override type, the
					// input's source process as both create and modify reference, and zero
					// retries.
					eleHDRelatedWorkOrder.setAttribute("ParentWorkOrderNo", strParentWorkOrderNo);
					eleHDRelatedWorkOrder.setAttribute("WOOverrideType", strExtnWOOverrideType);
					eleHDRelatedWorkOrder.setAttribute("CreateSrcReference", strExtnModifySrcRef);
					eleHDRelatedWorkOrder.setAttribute("ModifySrcReference", strExtnModifySrcRef);
					eleHDRelatedWorkOrder.setAttribute("NumberOfRetries", "0");

					int iNoOfRetries = 0;
					// The alert timestamp comes from getApprovedDate with zero retries and is
					// stored on the new row as WOAlertTS.
					String strExtnWOAlertTS = updateSrcRef.getApprovedDate(aEnvironment, iNoOfRetries);
					eleHDRelatedWorkOrder.setAttribute("WOAlertTS", strExtnWOAlertTS);
				} else if (null != strExtnWOOverrideType
						&& (strExtnWOOverrideType.equals("Split") || strExtnWOOverrideType.equals("FlyBy") || strExtnWOOverrideType
								.equals("Backhaul")))
					eleHDRelatedWorkOrder.setAttribute("WOOverrideType", strExtnWOOverrideType);

				// The parent row keeps its own create reference from the Sterling Extn and takes
				// its modify reference from the input. For the parent, WOOverrideType was only set
				// just above when the type is Split, FlyBy or Backhaul.
				if (i == iWOCount) {
					eleHDRelatedWorkOrder.setAttribute("CreateSrcReference", strExtnCreateSrcRef);
					eleHDRelatedWorkOrder.setAttribute("ModifySrcReference", strExtnModifySrcRef);
				}

				eleHDRelatedWorkOrder.setAttribute("NodeKey", strCurrentNodeKey);
				// In this branch ParentWorkOrderKey and SterlingWOKey are both the Sterling work
				// order key; the custom branch uses the custom parent key for ParentWorkOrderKey.
				eleHDRelatedWorkOrder.setAttribute("ParentWorkOrderKey", strWorkOrderKey);
				// SterlingWOKey carries the parent Sterling work order key
				eleHDRelatedWorkOrder.setAttribute("SterlingWOKey", strWorkOrderKey);
				eleHDRelatedWorkOrder.setAttribute("HostOrderReference", strHostOrderReference);
				// The reservation ID, service time, dispatch owner and time slot type are copied
				// unchanged from the Sterling work order to every row, new or parent.
				eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", strExtnDelCapacityReservationID);

				eleHDRelatedWorkOrder.setAttribute("ExtnTotalDeliveryServiceTime", strExtnTotalDeliveryServiceTime);

				eleHDRelatedWorkOrder.setAttribute("ExtnDispatchSystemOwnerInd", strExtnDispatchSystemOwnerInd);
				eleHDRelatedWorkOrder.setAttribute("ExtnNodeDistance", strExtnNodeDistance);
				eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryTimeSlotType", strExtnDelTimeSlotType);

				if (i != iWOCount) {
					// Only new numbers are tracked here; the parent number never enters
					// hsRelatedWONo or hmFlyByRelatedWONo.
					hsRelatedWONo.add(strRelatedWorkOrderNo);
					if (null != strExtnWOOverrideType
							&& (strExtnWOOverrideType.equals("FlyBy") || strExtnWOOverrideType.equals("Backhaul"))) {
						hmFlyByRelatedWONo.put(strRelatedWorkOrderNo, strTripSequenceNo);
					}
					// getAttribute returns an empty string for a missing ExtnWOOverrideType, so
					// this test is simply false when the type is absent.
					if (strExtnWOOverrideType.equals("Backhaul")) {
						backHaulWorkOrderNo.add(strRelatedWorkOrderNo);
					}
				} else {
					// On the parent pass, a Backhaul type puts the parent number in the backhaul
					// set, releases the parent's DC inventory check hold and closes its backhaul
					// work list.
					if (strExtnWOOverrideType.equals("Backhaul")) {
						backHaulWorkOrderNo.add(strParentWorkOrderNo);
						resolveINVCheckHold(aEnvironment, strWorkOrderKey);
						// Close the backhaul work list of the previous work order
						CommonUtil.invokeService(aEnvironment, "HDClose_BackHaulWorkList",
								XMLUtil.getDocumentForElement(eleOutSterlingWO));
					}

				}

				Element eleInProdDelList = XMLUtil.createChild(eleHDRelatedWorkOrder, "HDRelatedWoProdDelList");
				// The appointment sequence computed next adds the pass index to getApptSeq's
				// result; a result of 2 on pass i = 1 gives 3.
				String strSalesHeaderKey = null;

				// Appointment sequence to be stamped on the new related
				// work order in the multiApi input
				String strApptSeq = String.valueOf((Integer.parseInt(appt.getApptSeq(docOutSterlingWOList,
						strRelatedWorkOrderNo)) + i));

				if (i == iWOCount) {
					// Parent pass: the Sterling Extn, which already carries the SCAC and ship node
					// type set above, is copied onto the parent row.
					if (null != eleInExtn && !XMLUtil.isVoid(eleInExtn)) {
						NamedNodeMap aList = eleInExtn.getAttributes();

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
					// When the parent has an appointment, its first WorkOrderAppointment is copied
					// and the parent's own ApptSeq replaces the computed sequence on the row.
					if (null != eleAppointments && eleAppointments.hasChildNodes()) {
						Element eleAppointment = XMLUtil.getChildElement(eleAppointments, "WorkOrderAppointment");
						Element eleSplitAppointment = XMLUtil.createChild(eleSplitAppointments, "WorkOrderAppointment");
						strApptSeq = eleAppointment.getAttribute("ApptSeq");
						XMLUtil.copyElement(docInMultiAPI, eleAppointment, eleSplitAppointment);
						eleHDRelatedWorkOrder.setAttribute("AppointmentSeq", strApptSeq);

						// Adding new extn element to appointment
						Element eleSplitAppointmentExtn = XMLUtil.getChildElement(eleSplitAppointment, "Extn");
						if (null == eleSplitAppointmentExtn && XMLUtil.isVoid(eleSplitAppointmentExtn)) {
							eleSplitAppointmentExtn = XMLUtil.createChild(eleSplitAppointment, "Extn");
						}
						// The copied appointment is tagged with the parent number in
						// ExtnWorkOrderNo.
						eleSplitAppointmentExtn.setAttribute("ExtnWorkOrderNo", strParentWorkOrderNo);

					} else {

						// With no parent appointment, the no-delivery-date alert is resolved now.
						// The parent number is also queued so
						// raiseAlertAndApplyHoldForCustomWorkOrders raises a fresh alert and
						// applies a hold once the custom row exists.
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

					// getStatusDescription turns the code into text, so 1100.400 becomes Delivery
					// Scheduled; a code it does not list leaves StatusDesc null.
					String strParentStatusDesc = getStatusDescription(strParentStatus);
					eleHDRelatedWorkOrder.setAttribute("Status", strParentStatus);
					eleHDRelatedWorkOrder.setAttribute("StatusDesc", strParentStatusDesc);

					// The parent row takes the parent number, replacing the sequence value set on
					// it earlier in this pass.
					eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderNo", strParentWorkOrderNo);

					// This is the PersonInfo of the first WorkOrder in the Sterling reply; the
					// Extn copy below changes that element inside docOutSterlingWOList itself.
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
							NamedNodeMap aList = elePersonInfoExtn.getAttributes();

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

					// Writes each moved line back with its remaining quantity. hsLineNo and
					// hmProdQty hold the same keys, so stepping hsLineNo iMapSize times visits
					// every moved line once.
					int iMapSize = hmProdQty.size();
					int iLineSequence = 1;
					Iterator itLineNoIterator = hsLineNo.iterator();
					for (int k = 0; k < iMapSize; k++) {
						String strLineNo = String.valueOf(itLineNoIterator.next());
						// Every row gets the PrimeLineNo of the first service line's order line as
						// its ServiceLineNo.
						String strServiceLineNo = ((Element) XPathUtil.getXpathNode(docOutSterlingWOList,
								"//WorkOrders/WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine/OrderLine"))
								.getAttribute("PrimeLineNo");

						Element eleOutProdDel = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,
								"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='" + strLineNo + "']");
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
							// The remaining quantity is written from the Double, so 3 left on a
							// line is written as 3.0.
							eleInProdDel.setAttribute("QuantityRequired",
									String.valueOf(hmProdQty.get(Integer.parseInt(strLineNo))));
							eleInProdDel.setAttribute("ServiceLineNo", strServiceLineNo);
							eleInProdDel.setAttribute("SKUCode", strSKUCode);

							// A line whose remainder is exactly zero is taken out of the payload,
							// and its source product line is deleted at once, before the batched
							// call runs. The row numbering does not advance for it.
							if (hmProdQty.get(Integer.parseInt(strLineNo)) == 0) {
								eleInProdDel.getParentNode().removeChild(eleInProdDel);

								// Nothing is left on this product line, so it
								// is deleted

								HDDeliveryMerge deleteProdLine = new HDDeliveryMerge();
								deleteProdLine.deleteSourceProdLine(aEnvironment, strRelatedWOProdKey);

							} else {
								iLineSequence += 1;
							}

						} else {
							// Raises EXTN_20061 with an empty description when a moved line number
							// is not found on the Sterling work order.
							YFSException y = new YFSException();
							y.setErrorCode("EXTN_20061");
							StringBuffer sbErrorDescSb = new StringBuffer();
							y.setErrorDescription(sbErrorDescSb.toString());

							YFCException ee = new YFCException(y);
							throw new YFSException(ee.getXMLErrorBuf());

						}
					}
					// Lines the request did not touch are copied with their full quantity and
					// numbered after the moved lines. With two moved lines and two untouched ones,
					// the untouched ones become LineNo 3 and 4.
					NodeList nlOrigWOProdList = docOutSterlingWOList.getDocumentElement().getElementsByTagName(
							"WorkOrderProdDelivery");
					int iOrigWOProdCount = nlOrigWOProdList.getLength();
					iLineSequence = 1;
					for (int l = 0; l < iOrigWOProdCount; l++) {
						Element eleOutProdDel = (Element) nlOrigWOProdList.item(l);
						Integer iLineNo = Integer.parseInt(eleOutProdDel.getAttribute("LineNo"));
						String strQuantityRequired = eleOutProdDel.getAttribute("QuantityRequired");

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
					// The parent's Sterling instructions are tagged with the parent number. An
					// existing instruction Extn is kept, and only its ExtnWorkOrderNo is
					// overwritten.
					strRelatedWorkOrderNo = strParentWorkOrderNo;
					NodeList nlInstructionList = eleInstructions.getElementsByTagName("Instruction");
					int iInstructionCount = nlInstructionList.getLength();
					for (int j = 0; j < iInstructionCount; j++) {
						Element eleInstuction = (Element) nlInstructionList.item(j);
						Element eleInstuctionExtn = XMLUtil.getChildElement(eleInstuction, "Extn");
						if (XMLUtil.isVoid(eleInstuctionExtn)) {
							eleInstuctionExtn = XMLUtil.createChild(eleInstuction, "Extn");
						}
						eleInstuctionExtn.setAttribute("ExtnWorkOrderNo", strRelatedWorkOrderNo);
					}
					Element eleSplitInstructions = XMLUtil.createChild(eleInSplit, "Instructions");
					// Instructions go into the modifyWorkOrder input itself, not into the custom
					// row.
					XMLUtil.copyElement(docInMultiAPI, eleInstructions, eleSplitInstructions);
				} else {
					// New work order pass: each input product line is checked, subtracted from the
					// remainder and added as a row of the new work order.
					NodeList origNodeListWOProdDelList = XPathUtil.getNodeList(docOutSterlingWOList,
							"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
					Boolean isNewAssignment = true;
					NodeList nlWOProdDelList = eleWorkOrder.getElementsByTagName("WorkOrderProdDelivery");
					int iWOProdDelCount = nlWOProdDelList.getLength();
					int iLineSequence = 1;

					for (int j = 0; j < iWOProdDelCount; j++) {

						Element eleWOProdDel = (Element) nlWOProdDelList.item(j);
						Element eleWOProdDelExtn = XMLUtil.getChildElement(eleWOProdDel, "Extn");
						// ExtnOrigLineNo links the input line to the Sterling LineNo; all matching
						// and the remainder map are keyed on it.
						String strLineNo = eleWOProdDelExtn.getAttribute("ExtnOrigLineNo");
						String strSKUCode = eleWOProdDelExtn.getAttribute("ExtnSKUCode");
						String strQtyRequired = eleWOProdDel.getAttribute("QuantityRequired");

						// Starts true and is cleared when this line's original has a different
						// quantity, or when fewer lines move than the original has. It stays true
						// when every original line moves with its full quantity.
						for (int k = 0; k < origNodeListWOProdDelList.getLength(); k++) {
							Element eleOrigWO = (Element) origNodeListWOProdDelList.item(k);
							String strOrigLineNo = eleOrigWO.getAttribute("LineNo");
							Double dOrigQty = Double.valueOf(eleOrigWO.getAttribute("QuantityRequired"));
							if (strLineNo.equals(strOrigLineNo)) {
								if (!dOrigQty.equals(Double.valueOf(strQtyRequired))) {
									isNewAssignment = false;
								}
							} else if (iWOProdDelCount != origNodeListWOProdDelList.getLength()) {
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
								// Only FlyBy and Split are checked, so a Backhaul may move an
								// order line whose LineType is SO.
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
										// The error code field carries the message text itself,
										// and the description is left empty.
										y.setErrorCode("SO Line Work Orders cannot be moved to a new location");
										StringBuffer sbErrorDescSb = new StringBuffer();
										y.setErrorDescription(sbErrorDescSb.toString());

										YFCException ee = new YFCException(y);
										throw new YFSException(ee.getXMLErrorBuf());
									}
								}
							}
							Double dOrigQty = Double.valueOf(eleOutProdDel.getAttribute("QuantityRequired"));
							// The first time a line appears, its remainder starts from the
							// Sterling quantity; later work orders subtract from the stored
							// remainder. Moving 2 and then 3 from a line of 5 leaves 3 and then 0.
							if (!hsLineNo.contains(Integer.parseInt(strLineNo))) {
								hsLineNo.add(Integer.parseInt(strLineNo));
							}
							if (!hmProdQty.containsKey(Integer.parseInt(strLineNo))) {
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
							// New work order rows are numbered 1, 2, 3 in input order and carry
							// the input's converted quantity, not the remainder.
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

					// callDMSSystem's split branch reads this flag to decide whether the old
					// capacity reservation ID is offered for cancellation.
					if (isNewAssignment) {
						aEnvironment.setTxnObject("IsNewAssignment", "Y");
					}
					Element eleSterlingParent = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(),
							"WorkOrder");
					// isDMSCall keeps the last value read. It later decides auto approval, TRACS
					// requests, audit post messages and whether callDMSSystem runs at all.
					if (!YFCCommon.isVoid(eleSterlingParent)) {
						Element childEleWOList = XMLUtil.getChildElement(eleSterlingParent, "Extn");
						if (!YFCCommon.isVoid(childEleWOList)) {
							isDMSCall = XMLUtil.getAttribute(childEleWOList, "ExtnDispatchSystemOwnerInd");
						}
					}
					if ("DMS".equals(isDMSCall)) {
						strAutoApprovalFlag = "Y";
					}
					Element eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");

					// Stamp the appointment date and time only when the input
					// work order carries appointments.
					if (null != eleAppointments && eleAppointments.hasChildNodes()) {

						// stampApptDateTime returns a new document that replaces eleWorkOrder, so
						// the appointment, PersonInfo and Instructions read below come from the
						// stamped copy.
						eleWorkOrder = getFlag.stampApptDateTime(aEnvironment,
								XMLUtil.getDocumentForElement(eleWorkOrder), docOutSterlingWOList, strNodeKey,
								strRelatedWorkOrderNo, "N").getDocumentElement();

						eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");

						Element eleAppointment = XMLUtil.getChildElement(eleAppointments, "WorkOrderAppointment");
						Element eleSplitAppointment = XMLUtil.createChild(eleSplitAppointments, "WorkOrderAppointment");

						// Stamp the new appointment sequence
						eleHDRelatedWorkOrder.setAttribute("AppointmentSeq", strApptSeq);
						// The appointment and the row carry the same computed sequence.
						eleAppointment.setAttribute("ApptSeq", strApptSeq);

						XMLUtil.copyElement(docInMultiAPI, eleAppointment, eleSplitAppointment);

						// Adding new extn element to appointment
						Element eleSplitAppointmentExtn = XMLUtil.getChildElement(eleSplitAppointment, "Extn");
						if (null == eleSplitAppointmentExtn) {
							eleSplitAppointmentExtn = XMLUtil.createChild(eleSplitAppointment, "Extn");
						}
						eleSplitAppointmentExtn.setAttribute("ExtnWorkOrderNo", strRelatedWorkOrderNo);

						// A work order with an appointment starts as Delivery Scheduled; auto
						// approval below can move it further.
						eleHDRelatedWorkOrder.setAttribute("Status", "1100.400");
						eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Delivery Scheduled");

						// Set to the new number before the recall. The recall itself still uses
						// docInWOList, which names the original work order.
						aEnvironment.setTxnObject("WorkOrderNo", strRelatedWorkOrderNo);
						/* Recall to fetch the order header and service line keys */
						HDWorkOrderRecall recallWorkOrder = new HDWorkOrderRecall();
						// The recall supplies the order header and first service line of the
						// original, which are used only to move that service line's status.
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
						// When the service line's ExtnSVSLineStatusDesc is anything other than
						// Scheduled, it is changed to 401 / Scheduled.
						if (null != extnSvsLineStatusDesc && !extnSvsLineStatusDesc.equals("Scheduled")) {
							HDUpdateMESWorkOrder hdUpdateMesWorkOrder = new HDUpdateMESWorkOrder();
							hdUpdateMesWorkOrder.invokechangeOrderforSVSLineStatus(aEnvironment, orderHeaderKey,
									orderLineKey, null, null, "401", "Scheduled");
						}

						// With auto approval, a DMS-owned work order goes straight to Submitted
						// And Approved; any other becomes Approved and is queued for a TRACS
						// request.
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

					}

					// No appointment: queue the work order for an alert and hold
					else {
						// With no appointment on the input, the new number is queued for an alert
						// and a hold, and the row starts as Work Order Created.
						listCustomWorkOrders.add(strRelatedWorkOrderNo);
						eleHDRelatedWorkOrder.setAttribute("Status", "1100");
						eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Work Order Created");

					}
					// PersonInfo comes from the input work order first and falls back to the
					// Sterling work order's PersonInfo.
					Element elePersonInfo = XMLUtil.getChildElement(eleWorkOrder, "PersonInfo");
					Element eleSplitPersonInfoList = XMLUtil
							.createChild(eleHDRelatedWorkOrder, "HDRelatedWoPersonInfoList");
					Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList, "HDRelatedWoPersonInfo");
					if (null == elePersonInfo) {
						elePersonInfo = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,
								"//WorkOrders/WorkOrder/PersonInfo");
					}
					if (null != elePersonInfo) {

						// Copy the PersonInfo Extn attributes onto PersonInfo
						// itself before it is copied to the related work order.

						Element elePersonInfoExtn = XMLUtil.getChildElement(elePersonInfo, "Extn");

						if (null != elePersonInfoExtn && !XMLUtil.isVoid(elePersonInfoExtn)) {
							NamedNodeMap aList = elePersonInfoExtn.getAttributes();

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

					// Input instructions are optional for a new work order. When they are present,
					// any old instruction Extn is removed and replaced with one that holds only
					// the new number.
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

					// For a Sterling work order at In-Transit (1100.600) or Delivery Confirmation
					// Obtained (1100.675), the moved sales quantity is unloaded. The list is then
					// read again so later passes see the work order as it is after the unload.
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
				// Custom branch: the original is already a custom row, so rows and product lines
				// come from that row, and each entry targets the Sterling work order behind it.
				Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
				eleAPI.setAttribute("Name", "modifyWorkOrder");
				Element inputEle = XMLUtil.createChild(eleAPI, "Input");
				Element eleInSplit = XMLUtil.createChild(inputEle, "WorkOrder");
				Element eleSplitAppointments = XMLUtil.createChild(eleInSplit, "WorkOrderAppointments");
				Element eleOutCustomWO = XMLUtil.getChildElement(docOutGetCustomWOList.getDocumentElement(),
						"HDRelatedWorkOrder");
				// Only the first custom row returned by the earlier lookup is used, on every pass.
				String strSterlingWOKey = eleOutCustomWO.getAttribute("SterlingWOKey");
				// Work orders in these statuses are passed to TRACS
				String strStatus = eleOutCustomWO.getAttribute("Status");
				if (null != strStatus && (strStatus.equals("1100.450") || strStatus.equals("1100.500"))) {
					hsRelatedWONoForTracs.add(strOrigWONo);
				}

				// New rows here take the custom row as parent, so their ParentWorkOrderNo is the
				// custom row's number, not the Sterling work order's.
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
				// The Y flag and custom parent key mark this as a custom-side source update.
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
				// The Sterling work order is read by key on every pass, replacing
				// docOutSterlingWOList, which is later passed to splitShipmentForWO.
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
				// Same rule as the Sterling branch: a DMS owner forces auto approval and sets
				// isDMSCall for the rest of the method.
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
						// The custom row's LineNo is the same number the input sent as
						// ExtnOrigLineNo.
						Element eleOutProdDel = (Element) XPathUtil
								.getXpathNode(
										docOutGetCustomWOList,
										"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='"
												+ strLineNo + "']");
						String strRelatedWOProdKey = eleOutProdDel.getAttribute("RelatedWOProdKey");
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
					// An empty input SCAC falls back to the SCAC on the custom row before the Extn
					// attributes are copied onto the new row.
					String customExtnSCAC = eleInExtn.getAttribute("ExtnSCAC");
					if (YFCCommon.isStringVoid(customExtnSCAC) && !YFCCommon.isStringVoid(strSCAC)) {
						eleInExtn.setAttribute("ExtnSCAC", strSCAC);
					}

					// Copy the Extn values onto the new related work order

					if (null != eleInExtn && !XMLUtil.isVoid(eleInExtn)) {
						NamedNodeMap aList = eleInExtn.getAttributes();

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

					// New rows in this branch start as Delivery Scheduled here; the appointment
					// checks below may change that.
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

					// The ECC notification is raised now for the new number, before the batched
					// call has created it, whenever sendFlyByBackhaulnotification allows it.
					if (notificationUtil.sendFlyByBackhaulnotification(aEnvironment, strRelatedWorkOrderNo)) {
						notificationUtil.createNotificationforECC(aEnvironment, strHostOrderReference, "SVS-5-401-1", null, null,
								null, null, strRelatedWorkOrderNo, null, null, "DELIVERY");
					}

					if (i != iWOCount) {
						if (null != strExtnWOOverrideType
								&& (strExtnWOOverrideType.equals("FlyBy") || strExtnWOOverrideType.equals("Backhaul"))) {
							// Same bookkeeping as the Sterling branch: FlyBy and Backhaul numbers
							// keep their trip sequence, and Backhaul numbers also go to the
							// backhaul set.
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

					// The original quantities come from the custom product rows, not from the
					// Sterling work order.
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

						// Same isNewAssignment rule as the Sterling branch, compared against the
						// custom product rows.
						for (int k = 0; k < origNodeListWOProdDelList.getLength(); k++) {
							Element eleOrigWO = (Element) origNodeListWOProdDelList.item(k);
							String strOrigLineNo = eleOrigWO.getAttribute("LineNo");
							Double dOrigQty = Double.valueOf(eleOrigWO.getAttribute("QuantityRequired"));
							if (strLineNo.equals(strOrigLineNo)) {
								if (!dOrigQty.equals(Double.valueOf(strQtyRequired))) {
									isNewAssignment = false;
								}
							} else if (iWOProdDelCount != origNodeListWOProdDelList.getLength()) {
								isNewAssignment = false;
							}
						}

						Element eleOutProdDel = (Element) XPathUtil
								.getXpathNode(
										docOutGetCustomWOList,
										"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='"
												+ strLineNo + "']");
						// The first appearance of a line starts its remainder from the custom
						// row's quantity; later work orders subtract from the stored remainder.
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
						// The order keys, host line reference and service line number are copied
						// from the custom product row.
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
					// Same sequence rule as the Sterling branch: getApptSeq on the Sterling list
					// just read, plus the pass index.
					String strApptSeq = String.valueOf((Integer.parseInt(appt.getApptSeq(docOutSterlingWOList,
							strRelatedWorkOrderNo)) + i));

					HDWorkOrderRecall recallWO = new HDWorkOrderRecall();
					// The original is recalled once per pass. Its order keys drive the service
					// line status change, and its PersonInfo is the fallback further down.
					Document docOutRecall = recallWO.recallWO(aEnvironment, docInWOList);
					if (i != iWOCount) {
						Element eleAppointments = XMLUtil.getChildElement(eleWorkOrder, "WorkOrderAppointments");
						// Same appointment handling as the Sterling branch: stamp the date, copy
						// the appointment with the computed sequence and tag it with the new
						// number.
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

							// Auto approval gives Submitted And Approved for DMS-owned work
							// orders, and otherwise Approved plus a TRACS request.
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

							// A work order with no appointment is queued for an alert and a hold
							// and left at Work Order Created.
							eleHDRelatedWorkOrder.setAttribute("Status", "1100");
							eleHDRelatedWorkOrder.setAttribute("StatusDesc", "Work Order Created");

						}

						Element elePersonInfo = XMLUtil.getChildElement(eleWorkOrder, "PersonInfo");
						Element eleSplitPersonInfoList = XMLUtil.createChild(eleHDRelatedWorkOrder,
								"HDRelatedWoPersonInfoList");
						Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList,
								"HDRelatedWoPersonInfo");

						// PersonInfo comes from the input, or else from the recalled original.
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
					// Only the input's instructions are copied here, each with a fresh Extn
					// holding the new number.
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

					// The status here is the custom row's. In-Transit and Delivery Confirmation
					// Obtained work orders have their sales quantity unloaded against the custom
					// row.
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
		// All modifyWorkOrder entries run in this one call, after the update request has been
		// passed to HDResolveNoFulfillmentLocationAlert. The custom rows, product lines and
		// appointments built above only exist from here on.
		docOut = CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);

		// Reads, from the request just sent, the RelatedWorkOrderNo of the row whose
		// ParentWorkOrderNo is the original number; this is the number later passed to
		// callDMSSystem.
		String strNewWorkOrderNo = XPathUtil.getString(docInMultiAPI.getDocumentElement(),
				"//MultiApi/API/Input/WorkOrder/Extn/HDRelatedWorkOrderList/HDRelatedWorkOrder[@ParentWorkOrderNo='"
						+ strOrigWONo + "']/@RelatedWorkOrderNo");

		// Move a pending approval exception onto the custom work order
		if (isPendingApprovalPresent && !YFCCommon.isVoid(outdocPendAppro)) {
			Document docCustomWO = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleCustomWO = docCustomWO.getDocumentElement();
			eleCustomWO.setAttribute("RelatedWorkOrderNo", strOrigWONo);
			// Looked up after the batched call, so the original's custom row is found even when
			// the parent pass has just created it.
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

			// changeException runs only when both the first Inbox key and the custom row key are
			// present; it moves the exception to the custom key with ExtnWorkOrderType C.
			if (!YFCCommon.isStringVoid(inboxkey) && !YFCCommon.isStringVoid(relatedWorkOrderKey)) {

				Document getExpInDoc = XMLUtil.createDocument("Inbox");
				Element eledocInboxListInput = getExpInDoc.getDocumentElement();
				Element extn = XMLUtil.createChild(eledocInboxListInput, "Extn");
				eledocInboxListInput.setAttribute("InboxKey", inboxkey);
				eledocInboxListInput.setAttribute("WorkOrderKey", relatedWorkOrderKey);
				extn.setAttribute("ExtnWorkOrderType", "C");

				CommonUtil.invokeAPI(aEnvironment, "changeException", getExpInDoc);
			}
		}

		// Create work list entries for the backhaul work orders
		if (!backHaulWorkOrderNo.isEmpty()) {
			// The steps from here on look up custom rows by number, so they must come after the
			// batched call: backhaul work list, shipment split, alerts and holds, audits and TRACS
			// requests.
			HDCustomWOWorkList customWOWL = new HDCustomWOWorkList();
			customWOWL.backHaulWorkList(aEnvironment, backHaulWorkOrderNo);
		}

		// Split Shipment to be done once we create new work orders

		splitShipmentForWO(aEnvironment, docInWOUpdate, docOutGetCustomWOList, docOutSterlingWOList);

		// Raise alerts and apply holds for work orders without appointments
		raiseAlertAndApplyHoldForCustomWorkOrders(aEnvironment, listCustomWorkOrders);

		Document docOutReturn = XMLUtil.createDocument("WorkOrders");
		Element eleOutReturn = docOutReturn.getDocumentElement();
		// Audits are written under the transaction id Split for every new number.
		addCustomStatusAuditForSplit(aEnvironment, hsRelatedWONo, "Split", strUserId, isDMSCall);
		if (!"DMS".equals(isDMSCall)) {
			invokeTracs(aEnvironment, hsRelatedWONoForTracs);
		}

		// Each new number is recalled and run through cancelWorkOrder, which cancels it when it
		// has no product deliveries, and is then copied into the reply.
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

			// Checked on the recalled copy in the reply; both promised dates must be non-empty
			// before a notification is considered.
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

		// The original is appended last, also through cancelWorkOrder, so a parent whose lines
		// were all moved out comes back as Work Order Cancelled.
		Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn, "WorkOrder");
		eleOutWorkOrder.setAttribute("WorkOrderNo", strOrigWONo);
		HDWorkOrderRecall WOrecall = new HDWorkOrderRecall();
		Element eleOutRecall = WOrecall.recallWO(aEnvironment, XMLUtil.getDocumentForElement(eleOutWorkOrder))
				.getDocumentElement();
		eleOutRecall = cancelWorkOrder(aEnvironment, eleOutRecall, strUserId, isDMSCall);

		XMLUtil.copyElement(docOutReturn, eleOutRecall, eleOutWorkOrder);

		// Relationship rows are written for FlyBy and Backhaul numbers only, all with the same
		// lead key.
		updateRelationShipTable(aEnvironment, hmFlyByRelatedWONo, strOrigWONo, strOrigWOKey);

		// DMS-owned work orders resolve their MODE_CAP_VALIDATION_FAILED and MODE_CAPACITY_SPLIT
		// exceptions and post an update message for the original. They then send the capacity
		// request for the new number.
		if ("DMS".equals(isDMSCall)) {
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

			callDMSSystem(aEnvironment, strNewWorkOrderNo);
		}

		debug("processSterlingWOSplit method - Ends");

		mLogger.endTimer("HDProcessCOMInitiatedSplit:processSterlingWOSplit- End");
		return docOutReturn;
	}

	/**
	 * This method shall be used to get the active PENDING_APPROVAL exceptions of a work order
	 * by executing the getExceptionListForOrder API.
	 * @param eleWOKey
	 * @param aEnvironment
	 * @throws Exception
	 */
	private Document getExceptionListForOrder(String eleWOKey,	 YFSEnvironment aEnvironment) throws Exception {
		// Returns the reply as is; callers only count its Inbox elements. The key may be a
		// Sterling work order key or a custom row key.
		Document docOutputForGetExceptionListForOrder=null;
		//form input
		Document docInputForGetExceptionListForOrder = XMLUtil.createDocument("Inbox");
		Element eleInputForGetExceptionListForOrder = docInputForGetExceptionListForOrder.getDocumentElement();
		eleInputForGetExceptionListForOrder.setAttribute("WorkOrderKey", eleWOKey);
		eleInputForGetExceptionListForOrder.setAttribute("ActiveFlag", "Y");
		eleInputForGetExceptionListForOrder.setAttribute("ExceptionType", "PENDING_APPROVAL");
		//Invoke getExceptionListForOrder API
		docOutputForGetExceptionListForOrder=CommonUtil.invokeAPI(aEnvironment,"getExceptionListForOrder", docInputForGetExceptionListForOrder);
		return docOutputForGetExceptionListForOrder;
	}

	/**
	 * This method is to resolve the DC inventory check hold on the work order.
	 */
	private void resolveINVCheckHold(YFSEnvironment aEnvironment, String strWorkOrderKey) throws Exception {
		debug("resolveINVCheckHold method - starts");
		Document docInWorkOrder = XMLUtil.createDocument("WorkOrder");
		Element eleInWorkOrder = docInWorkOrder.getDocumentElement();
		eleInWorkOrder.setAttribute("WorkOrderKey",strWorkOrderKey);
		Element eleHoldTypes = XMLUtil.createChild(eleInWorkOrder, "WorkOrderHoldTypes");
		Element eleHoldType = XMLUtil.createChild(eleHoldTypes, "WorkOrderHoldType");
		// Sets the DC_INV_CHK_HOLD hold on the work order to status 1300, with reason BackHaul
		// Created, through a single modifyWorkOrder call.
		eleHoldType.setAttribute("HoldType", "DC_INV_CHK_HOLD");
		eleHoldType.setAttribute("Status", "1300");
		eleHoldType.setAttribute("ReasonText", "BackHaul Created");
		CommonUtil.invokeAPI(aEnvironment,"modifyWorkOrder", docInWorkOrder);
		debug("resolveINVCheckHold method - Ends");

	}

	/**
	 * This method is used to add custom status audits while splitting a WO.
	 * @param aEnvironment
	 * @param hsRelatedWONo
	 * @param strTranId
	 * @param strUserId
	 * @param isDMSCall
	 * @throws Exception
	 */
	public void addCustomStatusAuditForSplit(YFSEnvironment aEnvironment,
			HashSet<String> hsRelatedWONo, String strTranId,String strUserId,String isDMSCall)
			throws Exception {
		debug("addCustomStatusAuditForSplit method - starts");
		// Writes the audit trail that leads to each related work order's current status, one
		// updateCustomStatusAudit call per step.
		Iterator 			itCustomWO = hsRelatedWONo.iterator();
		//now iterating to get the related work order keys and insert the audits

		while(itCustomWO.hasNext()){
			String strRelatedWONo = itCustomWO.next().toString();
			//retreive work order key
			HDDeliveryMerge  getCustomWOList = new HDDeliveryMerge();
			// The custom row must exist; it is looked up by number, so this method only works
			// after the batched call has created the rows.
			Element eleOutGetCustomWOList = getCustomWOList.getCustomWODetails(aEnvironment, strRelatedWONo);
			Element eleOutGetCustomWO = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
			String strRelatedWOKey = eleOutGetCustomWO.getAttribute("RelatedWorkOrderKey");
			String strStatus = eleOutGetCustomWO.getAttribute("Status");
			//update audits according to the current status
			HDUpdateWorkOrder updateAudits = new HDUpdateWorkOrder();
			// In-Transit and Delivery Confirmation Obtained each get a single step tagged
			// AutoSplit instead of the given transaction id.
			if(strStatus.equals("1100.600")){
				updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo,
						"1100.500", "1100.600","AutoSplit", strUserId);
			}
			else if(strStatus.equals("1100.675")){
				updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo,
						"1100.600", "1100.675","AutoSplit", strUserId);
			}
			else if(strStatus.equals("1100.400")){
				updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo,
						"1100", "1100.400", strTranId, strUserId);
			}else if(strStatus.equals("1100.425")){
				// Approved gets two steps: 1100 to 1100.400, then 1100.400 to 1100.425.
				updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo,
						"1100", "1100.400", strTranId, strUserId);
				updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo,
						"1100.400", "1100.425", strTranId, strUserId);
			}else if("1100.500.10".equals(strStatus)){
				// Submitted And Approved gets three steps: from no status to 1100, then to
				// 1100.400, then to 1100.500.10.
				updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo,
						null, "1100", strTranId, strUserId);
				updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo,
						"1100", "1100.400", strTranId, strUserId);
				updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo,
						"1100.400", "1100.500.10", strTranId, strUserId);
			}
			else{
			// Any other status, Work Order Created included, gets one step from no status to 1100.
			updateAudits.updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strRelatedWONo,
					null, "1100", strTranId, strUserId);
		}

			// post a work order update message for DMS calls
					if("DMS".equals(isDMSCall)){
						// For DMS calls each related number also gets an HDPostWorkOrderUpdateMsg.
						Document inputPostService = XMLUtil.createDocument("WorkOrder");
						Element elePostService = inputPostService.getDocumentElement();
						elePostService.setAttribute("WorkOrderNo", strRelatedWONo);
						CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg",inputPostService);
					}
		}
		debug("addCustomStatusAuditForSplit method - Ends");

	}

	/**
	 * Writes one HDUpdateWORelation row per FlyBy or Backhaul number. Each row links the number to
	 * its parent from the custom row, its trip sequence, and a lead key worked out once for the
	 * original. With an empty map no rows are written, but the lead key is still looked up.
	 */
	private void updateRelationShipTable(YFSEnvironment aEnvironment,
			HashMap<String, String> hmFlyByRelatedWONo, String strOriginalWONo, String strOrigWOKey) throws Exception {
		debug("updateRelationShipTable method - starts");
		//iterate the FlyBy list and update the relationship table
		Set<String> stKeys = hmFlyByRelatedWONo.keySet();
		Iterator 			itCustomWO = stKeys.iterator();
		//get lead order key from relationship
		String strLeadWOKey = getLeadWOKey(aEnvironment,strOriginalWONo, strOrigWOKey);

		while(itCustomWO.hasNext()){
			String strRelatedWONo = itCustomWO.next().toString();
			String strTripSequence = hmFlyByRelatedWONo.get(strRelatedWONo);
			Document docIn = XMLUtil.createDocument("HDWoRelationship");
			Element eleIn = docIn.getDocumentElement();
			//retreive parent WO key and number
			Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
			eleInGetCustomWOList.setAttribute("RelatedWorkOrderNo", strRelatedWONo);
			Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
			Element eleOutGetCustomWO = XMLUtil.getChildElement(docOutGetCustomWOList.getDocumentElement(), "HDRelatedWorkOrder");
			// The parent key and number come from the custom row the batched call has just
			// created, not from the request.
			String strParentWorkOrderKey = eleOutGetCustomWO.getAttribute("ParentWorkOrderKey");
			String strRelatedWorkOrderKey = eleOutGetCustomWO.getAttribute("RelatedWorkOrderKey");
			String strParentWorkOrderNo = eleOutGetCustomWO.getAttribute("ParentWorkOrderNo");

			eleIn.setAttribute("ParentWorkOrderNo",strParentWorkOrderNo);
			eleIn.setAttribute("ParentWorkOrderKey", strParentWorkOrderKey);
			eleIn.setAttribute("RelatedWorkOrderKey", strRelatedWorkOrderKey);
			eleIn.setAttribute("RelatedWorkOrderNo", strRelatedWONo);
			eleIn.setAttribute("TripSequenceNo", strTripSequence);
			eleIn.setAttribute("LeadWOKey", strLeadWOKey);
			CommonUtil.invokeService(aEnvironment,"HDUpdateWORelation", docIn);
		}
		debug("updateRelationShipTable method - Ends");
	}

	/** It retrives lead WO Key of the base WO.
	 * 	1: From the relationship record of the WO, take LeadWOKey.
	 *  2: If it is blank and the IsFlyBy flag is Y, go on with case 3.
	 *  3: Take LeadWOKey from a relationship record where the WO is the parent.
	 *  4: If the WO has no relationship record, take strOrigWOKey; if it is blank and the IsFlyBy flag is Y,
	 *     go on with case 3 and, if still blank, take the RelatedWorkOrderKey of the custom WO.
	 * @param strOrigWOKey
	 * @param strOriginalWONo
	 * @param aEnvironment
	 * @return
	 * @throws Exception
	 */
	public String getLeadWOKey(YFSEnvironment aEnvironment, String strOriginalWONo,String strOrigWOKey) throws Exception {
		// The IsFlyBy transaction object decides whether cases 2 and 4 may fall back further; when
		// the object is missing it counts as an empty string.
		String strIsFlyBy = "";
		if(aEnvironment.getTxnObject("IsFlyBy")!=null){
			strIsFlyBy = (String) aEnvironment.getTxnObject("IsFlyBy");
		}
		debug("getLeadWOKey method - starts");
		Document docInGetCustomWOList = XMLUtil.createDocument("HDWoRelationship");
		Element eleInGetCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInGetCustomWOList.setAttribute("RelatedWorkOrderNo", strOriginalWONo);
		String strLeadWOKey=null;
		// HDGetFlyByWOList is first asked for rows where the original is the related work order;
		// case 3 asks again with the original as parent.
		Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetFlyByWOList", docInGetCustomWOList);
		Element eleOutGetCustomWOList=docOutGetCustomWOList.getDocumentElement();
		// Any child in the reply means the original already has a relationship row; only the first
		// one is read.
		if(eleOutGetCustomWOList.hasChildNodes()){
			//CASE 1
			Element eleHDWoRelationship=XMLUtil.getChildElement(eleOutGetCustomWOList, "HDWoRelationship");
			strLeadWOKey=eleHDWoRelationship.getAttribute("LeadWOKey");
			//CASE 2
			if((strLeadWOKey==null || strLeadWOKey.equals(""))&&(strIsFlyBy!=null && !strIsFlyBy.equals("") && strIsFlyBy.equals("Y"))){
				//CASE 3
				Document docInGetCustomWOParent = XMLUtil.createDocument("HDWoRelationship");
				Element eleInCustomWOList = docInGetCustomWOParent.getDocumentElement();
				eleInCustomWOList.setAttribute("ParentWorkOrderNo", strOriginalWONo);
				Document docOutGetCustomWOParent = CommonUtil.invokeService(aEnvironment, "HDGetFlyByWOList", docInGetCustomWOParent);
				Element eleOutGetCustomWOParent=docOutGetCustomWOParent.getDocumentElement();
				if(eleOutGetCustomWOParent.hasChildNodes()){
					Element eleOutGetCustomWOParentRelation = XMLUtil.getChildElement(docOutGetCustomWOParent.getDocumentElement(), "HDWoRelationship");
					strLeadWOKey=eleOutGetCustomWOParentRelation.getAttribute("LeadWOKey");
				}
			}
		}else{
			//CASE 4
			strLeadWOKey=strOrigWOKey;
			if((strLeadWOKey==null || strLeadWOKey.equals(""))&&(strIsFlyBy!=null && !strIsFlyBy.equals("")&& strIsFlyBy.equals("Y"))){
				//CASE 3
				Document docInGetCustomWOParent = XMLUtil.createDocument("HDWoRelationship");
				Element eleInCustomWOList = docInGetCustomWOParent.getDocumentElement();
				eleInCustomWOList.setAttribute("ParentWorkOrderNo", strOriginalWONo);
				Document docOutGetCustomWOParent = CommonUtil.invokeService(aEnvironment, "HDGetFlyByWOList", docInGetCustomWOParent);
				Element eleOutGetCustomWOParent=docOutGetCustomWOParent.getDocumentElement();
				if(eleOutGetCustomWOParent.hasChildNodes()){
					Element eleOutGetCustomWOParentRelation = XMLUtil.getChildElement(docOutGetCustomWOParent.getDocumentElement(), "HDWoRelationship");
					strLeadWOKey=eleOutGetCustomWOParentRelation.getAttribute("LeadWOKey");
				}	
				// The last fallback is the key of the original's custom row, read by XPath from
				// HDGetCustomWOList.
				if(strLeadWOKey==null || strLeadWOKey.equals("")){
					Document docInGetCustomWORelated = XMLUtil.createDocument("HDRelatedWorkOrder");
					Element eleInCustomWOListRelated = docInGetCustomWORelated.getDocumentElement();
					eleInCustomWOListRelated.setAttribute("RelatedWorkOrderNo", strOriginalWONo);
					Document docOutGetCustomWORelated = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWORelated);
					Element eleOutGetCustomWORelated=docOutGetCustomWORelated.getDocumentElement();
					strLeadWOKey=XPathUtil.getString(eleOutGetCustomWORelated,"//HDRelatedWorkOrderList/HDRelatedWorkOrder/@RelatedWorkOrderKey");
				}

			}
		}
		debug("getLeadWOKey method - Ends");
		return strLeadWOKey;
	}

	/**
	 * Cancels a recalled work order that has no product deliveries left. Its custom row moves to
	 * 1600, approval or alert follow-ups run, and the returned element is changed to show the
	 * cancellation. A work order that still has deliveries comes back unchanged.
	 */
	public Element cancelWorkOrder(YFSEnvironment aEnvironment, Element eleOutRecall, String strUserId,String isDMSCall) throws Exception {
		debug("cancelWorkOrder method - starts");
		String strWorkOrderNo = eleOutRecall.getAttribute("WorkOrderNo");
		//get production deliveries
		Element eleWOProdDels = XMLUtil.getChildElement(eleOutRecall, "WorkOrderProdDeliveries");
		//check if there is atleast one production delivery associated to WO
		if (null == eleWOProdDels || !eleWOProdDels.hasChildNodes()) {
			//no fly by delivery and hence cancel the work order
			//get custom table WO details
			HDDeliveryMerge  getCustomWO = new HDDeliveryMerge ();
			// The custom row is looked up by the recalled number and must exist.
			Element eleWorkOrder = XMLUtil.getChildElement(getCustomWO.getCustomWODetails(aEnvironment, strWorkOrderNo), "HDRelatedWorkOrder");
			//update the status of cancel WO	
			HDGetResponseFromTracs updateCustomWO = new HDGetResponseFromTracs();
			// The status is read before the update, so the follow-ups below depend on what the
			// work order was before it was cancelled.
			String strInboxStatus=eleWorkOrder.getAttribute("Status");

			updateCustomWO.updateCustomWO(aEnvironment,eleWorkOrder,"Status","1600","Split",strUserId);
			Element eleCancelledWO = XMLUtil.getChildElement(getCustomWO.getCustomWODetails(aEnvironment, strWorkOrderNo), "HDRelatedWorkOrder");
			String strWOStatus=eleCancelledWO.getAttribute("Status");
			// The TRACS request only goes out when this is not a DMS call, the re-read row really
			// is 1600, and the old status was Dispatch Approved or Dispatch Rejected.
			if(!"DMS".equals(isDMSCall) && null!=strInboxStatus&&"1600".equals(strWOStatus)){
				if(strInboxStatus.equals("1100.500")||strInboxStatus.equals("1100.450")){
					CommonUtil.invokeService(aEnvironment, "HDRequestTracsForApproval", XMLUtil.getDocumentForElement(eleCancelledWO));
				}
			}
			// A work order that was still Work Order Created has its no-delivery-date alert
			// resolved.
			if("1100".equals(strInboxStatus)){
				CommonUtil.invokeService(aEnvironment, "HDResolveNoDeliveryDateAlert", XMLUtil.getDocumentForElement(eleOutRecall));
			}
			// Only the returned element changes here; the caller copies it into the reply.
			eleOutRecall.setAttribute("Status", "1600");
			eleOutRecall.setAttribute("StatusDescription", "Work Order Cancelled");
		}
		debug("cancelWorkOrder method - Ends");
		return eleOutRecall;
	}

	/**
	 * Sends one HDRequestTracsForApproval per number, passing the whole HDGetCustomWOList reply
	 * for that number as input.
	 */
	private void invokeTracs(YFSEnvironment aEnvironment,
			HashSet<String> hsRelatedWONoForTracs) throws  Exception {
		debug("invokeTracs method - starts");
		//iterate through the hashset and invoke tracs for each WO
		Iterator 			itCustomWO = hsRelatedWONoForTracs.iterator();
		while(itCustomWO.hasNext()){
			String strRelatedWONo = itCustomWO.next().toString();
			//retreive the WO details
			Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
			eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strRelatedWONo);
			Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
			//invoke HDRequestTracsForApproval
			CommonUtil.invokeService(aEnvironment, "HDRequestTracsForApproval", docOutGetCustomWOList);
		}
		debug("invokeTracs method - ends");
	}


	/**
	 * Moves the split quantities on the sales order. For each input work order it shrinks existing
	 * shipments to what stays, then unschedules released lines and schedules the moved quantities
	 * at the target node. The shipment changes run in one multiApi followed by HDFIUpdateTransmit,
	 * and then come the unschedule, line scheduling and order scheduling, in that order.
	 */
	public void splitShipmentForWO(final YFSEnvironment aEnvironment, Document docInWOUpdate, Document docOutGetCustomWOList, Document docOutSterlingWOList)
			throws Exception {

		this.debug("splitShipmentForWO method - starts");

		// Holds the status of the last sales order read. When it is 1100, the shipment changes,
		// the unschedule and the order-level schedule are all skipped.
		String strSalesStatus = null;
		// Retain line with qty for merging
		HashMap<String, Double> hmQtyToRetain = new HashMap<String, Double>();
		// WO to be splitted for same node
		boolean splitWOToSameNode=false;
		// Set Shipment exists as false
		boolean isShipmentAlrdyExist = false;
		
		Element eleWOUpdate = docInWOUpdate.getDocumentElement();
		// Get WorkOrder from input
		NodeList nlWOList = eleWOUpdate.getElementsByTagName("WorkOrder");
		int iWOCount = nlWOList.getLength();

		Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
		Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
		
		String strOrderHeaderKey = null;
		String strApptDate = null;
		// Set per input work order from its IsMerge attribute; Y switches the lookups to the merge
		// target and the line match to the input's own LineNo.
		String strIsMerge = "N";

		Document docInUnSchedule = XMLUtil.createDocument("UnScheduleOrder");
		Element eleInUnSchedule = docInUnSchedule.getDocumentElement();
		// The unschedule request uses Override Y; its lines are only added after the loop, for
		// order lines at or above status 1500.
		eleInUnSchedule.setAttribute("Override", "Y");
		
		Element eleUnScheduleLines = XMLUtil.createChild(eleInUnSchedule, "OrderLines");

		// Order line keys to unschedule; a set, so a line seen in several work orders is
		// unscheduled once.
		HashSet<String> hsReleaseKeyList = new HashSet<String>();
		
		Document docInSchedule = XMLUtil.createDocument("Promise");
		Element eleInSchedule = docInSchedule.getDocumentElement();
		// The promise runs with schedule-and-release, ignoring the release date and without an
		// inventory check.
		eleInSchedule.setAttribute("ScheduleAndRelease", "Y");
		eleInSchedule.setAttribute("IgnoreReleaseDate", "Y");
		eleInSchedule.setAttribute("CheckInventory", "N");
		Element eleInPromiseLines = XMLUtil.createChild(eleInSchedule, "PromiseLines");

		for (int i = 0; i < iWOCount; i++) {
			
			// Retrieve the WorkOrder element
			final Element eleWorkOrder = (Element) nlWOList.item(i);
			strIsMerge = eleWorkOrder.getAttribute("IsMerge");

			// A fresh lookup document is built for every input work order.
			Document docInWOList = XMLUtil.createDocument("WorkOrder");
			Element eleInWOList = docInWOList.getDocumentElement();
			
			String strWorkOrderNo = eleWOUpdate.getAttribute("OrigWorkOrderNo");
			String strEntCode = eleWorkOrder.getAttribute("EnterpriseCode");
			String strNodeKey = eleWorkOrder.getAttribute("NodeKey");
			// strOrigNodeKey is the request root's node and strNodeKey is the input's node. Once
			// they match for any input work order, splitWOToSameNode stays true for the rest of
			// the loop.
			String strOrigNodeKey = eleWOUpdate.getAttribute("NodeKey");
			String strTargetWONo = eleWOUpdate.getAttribute("TargetWONo");
			// SplitWO To Same Node
			if (!YFCCommon.isStringVoid(strOrigNodeKey) && !YFCCommon.isStringVoid(strNodeKey) && strOrigNodeKey.equals(strNodeKey)){
				splitWOToSameNode=true;
			}
			// Delivery Merge
			if (null != strIsMerge && strIsMerge.equals("Y")) {
				
				// In a merge, the input names its own source work order, target work order, source
				// node and target node.
				strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
				strTargetWONo = eleWorkOrder.getAttribute("TargetWONo");
				strOrigNodeKey = eleWorkOrder.getAttribute("NodeKey");
				strNodeKey = eleWorkOrder.getAttribute("TargetNodeKey");
			}

			Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
			// For a custom original, the Sterling work order is read by its SterlingWOKey;
			// otherwise it is read by number, enterprise and node.
			if (eleOutGetCustomWOList.hasChildNodes()) {
				Element eleHDRelatedWorkOrder = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
				String strSterlingWOKey = eleHDRelatedWorkOrder.getAttribute("SterlingWOKey");
				eleInWOList.setAttribute("WorkOrderKey", strSterlingWOKey);
			} else {
				// Fall back to the node key when no original node key is given
				if(null == strOrigNodeKey){
					strOrigNodeKey=strNodeKey;
				}
				eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
				eleInWOList.setAttribute("EnterpriseCode", strEntCode);
				eleInWOList.setAttribute("NodeKey", strOrigNodeKey);
			}
			
			// Read again for each input work order, replacing the list the caller passed in.
			docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList",docInWOList);

			// Get workOrderKey for Sterling WO
			Element eleOutSterlingWO = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(), "WorkOrder");
			String strWorkOrderKey = eleOutSterlingWO.getAttribute("WorkOrderKey");
			Element eleOutSterlingWOOrder = XMLUtil.getChildElement(eleOutSterlingWO, "Order");
			strSalesStatus = eleOutSterlingWOOrder.getAttribute("MaxOrderStatus");
			
			Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
			eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);
			
			if (null != strIsMerge && strIsMerge.equals("Y")) {
				HDDeliveryMerge getCustomWOList = new HDDeliveryMerge();
				// For a merge, the target's custom row replaces the list used for appointment
				// dates and product lines.
				eleOutGetCustomWOList = getCustomWOList.getCustomWODetails(aEnvironment, strTargetWONo);
			}

			// Get appointmentDate for Sterling WO
			strApptDate = getApptDate(eleOutGetCustomWOList,docOutSterlingWOList,eleWorkOrder,strIsMerge);
			
			// When a custom row is in play, shipments are looked up by its SterlingWOKey.
			if (eleOutGetCustomWOList.hasChildNodes()) {
				Element eleHDRelatedWorkOrder = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
				strWorkOrderKey = eleHDRelatedWorkOrder.getAttribute("SterlingWOKey");
			}
			// Get Shipment list for sterling WO work order Key
			
			Document docInGetShipmentList = XMLUtil.createDocument("Shipment");
			Element eleInShipment = docInGetShipmentList.getDocumentElement();
			eleInShipment.setAttribute("WorkOrderKey", strWorkOrderKey);
			eleInShipment.setAttribute("ShipNode", strOrigNodeKey);
			// Asks for shipments of the work order at the source node whose status is not 9000.
			eleInShipment.setAttribute("StatusQryType", "NE");
			eleInShipment.setAttribute("Status", "9000");
			
			Document docOutGetShipmentList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getShipmentList_Util.xml", "getShipmentList",docInGetShipmentList);
			
			// Like splitWOToSameNode, isShipmentAlrdyExist stays true once any work order has set
			// it.
			if(null!=docOutGetShipmentList && docOutGetShipmentList.getDocumentElement().hasChildNodes() && docOutGetShipmentList.getDocumentElement().getChildNodes().getLength()>0){
				isShipmentAlrdyExist=true;
			}
			//Iterate to get each product line for SKU based on Line_number
			NodeList nlWOProdDelList = (XMLUtil.getDocumentForElement(eleWorkOrder)).getElementsByTagName("WorkOrderProdDelivery");
			int iWOProdDelCount = nlWOProdDelList.getLength();
			
			// Once shipments exist and the split stays on the same node, the outer loop stops.
			// This and later input work orders add no shipment changes and no promise lines, while
			// the calls after the loop still run with what was collected so far.
			if (isShipmentAlrdyExist && splitWOToSameNode) {
				break;
			}
			
			for (int j = 0; j < iWOProdDelCount; j++) {

				//Retrieve the WorkOrderProdDelivery
				Element eleProdDel = (Element) nlWOProdDelList.item(j);
				String strQuantity = eleProdDel.getAttribute("QuantityRequired");
				String strLineNo = (XMLUtil.getChildElement(eleProdDel, "Extn")).getAttribute("ExtnOrigLineNo");
				
				// Merge lines are matched on their own LineNo instead of ExtnOrigLineNo.
				if(null!=strIsMerge && strIsMerge.equals("Y")){
					strLineNo=eleProdDel.getAttribute("LineNo");
				}
				Element eleOutProdDel=null, eleOutWOProdDel=null;

				String strOrigQuantityRequired=null;
				
				if (eleOutGetCustomWOList.hasChildNodes()) {
					
					// Custom case: the custom product row is found by line number, and the
					// Sterling delivery by that row's OrderLineKey.
					eleOutProdDel=(Element)XPathUtil.getXpathNode(docOutGetCustomWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='"+strLineNo+"']");
					String strSalesLineKey = eleOutProdDel.getAttribute("OrderLineKey");
					eleOutWOProdDel=(Element)XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[OrderLine/@OrderLineKey='"+strSalesLineKey+"']");
					strOrigQuantityRequired =eleOutProdDel.getAttribute("QuantityRequired");
					// When an earlier input work order already touched this line, the quantity it
					// left behind replaces the original quantity.
					if(hmQtyToRetain.containsKey(strLineNo)){
						strOrigQuantityRequired=hmQtyToRetain.get(strLineNo).toString();
					}
				}else{
					// Get Detail for the line from out template WorkOrderProdDelivery for each line
					//Get the WorkOrderProdDelivery where key value is lineNo
					eleOutWOProdDel=(Element)XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='"+strLineNo+"']");
					strOrigQuantityRequired = eleOutWOProdDel.getAttribute("QuantityRequired");
					if(hmQtyToRetain.containsKey(strLineNo)){
						strOrigQuantityRequired=hmQtyToRetain.get(strLineNo).toString();
					}
				}
				
				// The order line of the matched Sterling delivery supplies the key and status used
				// for shipments, the unschedule and the promise.
				Element eleSalesLine = XMLUtil.getChildElement(eleOutWOProdDel, "OrderLine");
				String strOrderLineKey = eleSalesLine.getAttribute("OrderLineKey");
				String strMaxLineStatus = eleSalesLine.getAttribute("MaxLineStatus");
				
				// Release key list 
				if(Double.valueOf(strMaxLineStatus)>=1500.00){
					// Order lines at or above status 1500 are gathered for unscheduling.
					hsReleaseKeyList.add(strOrderLineKey);
				}
				
				// The order header comes from the first line of the first work order and is used
				// for both the unschedule and the schedule requests.
				if (i == 0 && j == 0) {
					Element eleSalesOrder = XMLUtil.getChildElement(eleSalesLine, "Order");
					strOrderHeaderKey = eleSalesOrder.getAttribute("OrderHeaderKey");
					eleInUnSchedule.setAttribute("OrderHeaderKey", strOrderHeaderKey);
					eleInSchedule.setAttribute("OrderHeaderKey", strOrderHeaderKey);
					eleInSchedule.setAttribute("ScheduleAndRelease", "Y");
					eleInSchedule.setAttribute("IgnoreReleaseDate", "Y");
				}
				// Get the shipment lines where the OrderLineKey matches
				if(null!=docOutGetShipmentList && docOutGetShipmentList.getDocumentElement().hasChildNodes() && docOutGetShipmentList.getDocumentElement().getChildNodes().getLength()>0){

				NodeList nlShipmentList = docOutGetShipmentList.getElementsByTagName("Shipment");
				int iShipmentCount = nlShipmentList.getLength();
				// What stays on the line: an original of 5 with 2 split off leaves 3. The figure
				// is stored by line number for later work orders only when shipments exist.
				Double dQtyTORetain=Double.parseDouble(strOrigQuantityRequired)-Double.parseDouble(strQuantity);
				hmQtyToRetain.put(strLineNo, dQtyTORetain);

				
				for (int k = 0; k < iShipmentCount; k++) {

					Element eleOutShipment = (Element) nlShipmentList.item(k);
					// Each shipment is searched for a line with this OrderLineKey; shipments
					// without one are skipped.
					Element eleShipmentLine = (Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutShipment),"//Shipment/ShipmentLines/ShipmentLine[@OrderLineKey='"+strOrderLineKey+"']");
					
					if(null!=eleShipmentLine){
						String strShipmentLineNo = eleShipmentLine.getAttribute("ShipmentLineNo");
						String strShipmentLineKey = eleShipmentLine.getAttribute("ShipmentLineKey");
						String strShipmentQty = eleShipmentLine.getAttribute("Quantity");
						String strShipmentStatus = eleOutShipment.getAttribute("Status");
						String strShipmentKey = eleOutShipment.getAttribute("ShipmentKey");
						String strShipNode = eleOutShipment.getAttribute("ShipNode");

							if(null!=strShipmentStatus && !strShipmentStatus.equals("9000")){
							
							// The first shipment big enough to hold what stays is cut down to that
							// amount, and the loop then breaks, so later shipments are not changed
							// for this line.
							if(Double.parseDouble(strShipmentQty) >= dQtyTORetain){
								
								//changeShipment for the split quantity
								Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
								eleAPI.setAttribute("Name", "changeShipment");
								Element inputEle = XMLUtil.createChild(eleAPI, "Input");
	
								Element eleShipment = XMLUtil.createChild(inputEle, "Shipment");
								eleShipment.setAttribute("ShipmentKey", strShipmentKey);
								eleShipment.setAttribute("ShipNode", strShipNode);
								eleShipment.setAttribute("ExtnFINeeded", "Y");
								eleShipment.setAttribute("CancelShipmentOnZeroTotalQuantity", "Y");
								// Blanking WorkOrderKey and WorkOrderApptKey detaches the shipment
								// from the work order and its appointment.
								// CancelShipmentOnZeroTotalQuantity lets a shipment whose lines
								// reach 0 be cancelled.
								eleShipment.setAttribute("WorkOrderKey", "");
								eleShipment.setAttribute("WorkOrderApptKey", "");
	
								Element eleShipmentLines = XMLUtil.createChild(eleShipment, "ShipmentLines");
								
								Element eleInShipmentLine = XMLUtil.createChild(eleShipmentLines, "ShipmentLine");
								
								//Setting to avoid the shipment line quantity > line qty during split
								//Original Line Qty=2, Split 2, Ship Qty 1
								if(Double.parseDouble(strOrigQuantityRequired)==Double.parseDouble(strQuantity) && (Double.parseDouble(strShipmentQty)-Double.parseDouble(strQuantity))>=0){
									// When the whole line moves and the shipment holds at least
									// the split quantity, what stays becomes the shipment quantity
									// minus the split. An original of 2 moved in full with a
									// shipment of 3 leaves 1.
									dQtyTORetain=Double.parseDouble(strShipmentQty)-Double.parseDouble(strQuantity);
									hmQtyToRetain.put(strLineNo, dQtyTORetain);
								}
								// When the shipment Qty equals the Qty to retain, reduce it by the split Qty
	
								int isEqual = Double.compare(Double.parseDouble(strShipmentQty),dQtyTORetain);
	
								// Example: original 3, split 1, shipment 2. What stays is 2, equal
								// to the shipment quantity, so it is reduced by the split to 1.
								// The shipment line goes out with Quantity 1.0 and
								// ExtnDeltaQuantityToCancel set to the split quantity.
								if(isEqual==0 ){
									dQtyTORetain=dQtyTORetain-Double.parseDouble(strQuantity);
	
								}
	
								eleInShipmentLine.setAttribute("Quantity",String.valueOf(dQtyTORetain));
								eleInShipmentLine.setAttribute("ShipmentLineNo", strShipmentLineNo);
								eleInShipmentLine.setAttribute("ShipmentLineKey", strShipmentLineKey);
								eleInShipmentLine.setAttribute("OrderHeaderKey", strOrderHeaderKey);
								eleInShipmentLine.setAttribute("ExtnDeltaQuantityToCancel", strQuantity);

								break;
							} else if(Double.parseDouble(strShipmentQty)>0){
	
								// A shipment smaller than what stays keeps its full quantity with
								// nothing to cancel, and the amount still to place drops by it: 3
								// to keep and a shipment of 1 leave 2 for the next shipment.
								Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
								eleAPI.setAttribute("Name", "changeShipment");
								Element inputEle = XMLUtil.createChild(eleAPI, "Input");
								Element eleShipment = XMLUtil.createChild(inputEle, "Shipment");
	
								eleShipment.setAttribute("ShipmentKey", strShipmentKey);
								eleShipment.setAttribute("ShipNode", strShipNode);
								eleShipment.setAttribute("ExtnFINeeded", "Y");
	
								Element eleShipmentLines = XMLUtil.createChild(eleShipment, "ShipmentLines");
								Element eleInShipmentLine = XMLUtil.createChild(eleShipmentLines, "ShipmentLine");
	
								eleInShipmentLine.setAttribute("Quantity", strShipmentQty);
								eleInShipmentLine.setAttribute("ShipmentLineNo", strShipmentLineNo);
								eleInShipmentLine.setAttribute("ShipmentLineKey", strShipmentLineKey);
								eleInShipmentLine.setAttribute("OrderHeaderKey", strOrderHeaderKey);
								eleInShipmentLine.setAttribute("ExtnDeltaQuantityToCancel", "0");
	
								dQtyTORetain=dQtyTORetain - Double.parseDouble(strShipmentQty);
								//No Break
							}
						}
						}
					}
				}

				// With no appointment date, the current time is used, formatted as
				// yyyy-MM-dd'T'HH:mm:ss in the JVM's default time zone; the same date then serves
				// the rest of this work order's lines.
				if(null==strApptDate || strApptDate.length()==0){
				//For NON Appointment set the date as current date
				Date sysDate = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				String strYFCReqStartDate = sdf.format(sysDate);
				strApptDate=strYFCReqStartDate;
				}
				
				// One promise line per moved line: the split quantity of the order line goes to
				// the target node on the appointment date.
				Element eleInPromiseLine = XMLUtil.createChild(eleInPromiseLines, "PromiseLine");

                eleInPromiseLine.setAttribute("Quantity", strQuantity);
				eleInPromiseLine.setAttribute("OrderLineKey", strOrderLineKey);
				eleInPromiseLine.setAttribute("ShipNode", strNodeKey);
				eleInPromiseLine.setAttribute("ShipDate",strApptDate);
			}
			
		}

		// No shipment changes when the sales order status is 1100
		if (!strSalesStatus.equals("1100")) {
			// Perform Change Shipment for available Qty , Change Shipment for Split Quantity if needed
			if (null != eleInMultiAPI && eleInMultiAPI.hasChildNodes()) {
			// The shipment changes run together, and the same multiApi document is then passed to
			// HDFIUpdateTransmit.
			CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
			CommonUtil.invokeService(aEnvironment, "HDFIUpdateTransmit", docInMultiAPI);
			}
		}

		// Iterate to create UnSchedule Line for Order 
		Iterator itLineKey = hsReleaseKeyList.iterator();
		while (itLineKey.hasNext()) {
			Element eleUnScheduleLine = XMLUtil.createChild(eleUnScheduleLines, "OrderLine");
			String strLineKey = (String) itLineKey.next();
			eleUnScheduleLine.setAttribute("OrderLineKey", strLineKey);
		}
		
		// The unschedule runs only when some line was at or above 1500 and the sales status is not
		// 1100.
		if (!strSalesStatus.equals("1100") && eleUnScheduleLines.hasChildNodes()) {
			// Perform unschedule for Order
			CommonUtil.invokeAPI(aEnvironment, "unScheduleOrder", docInUnSchedule);
		}		
		
		// Line scheduling runs whenever any promise line was built, whatever the sales order
		// status.
		if (eleInPromiseLines.hasChildNodes()) {
			// Perform schedule and Release for Order
			CommonUtil.invokeAPI(aEnvironment, "scheduleOrderLines", docInSchedule);
		
		}
		
		// Last, the whole sales order is scheduled and released, again only when its status is not
		// 1100 and an order header was found.
		if(!strSalesStatus.equals("1100") && (strOrderHeaderKey!=null && !strOrderHeaderKey.isEmpty())){
			Document docInScheduleOrder = XMLUtil.createDocument("ScheduleOrder");
			Element eleInScheduleOrder = docInScheduleOrder.getDocumentElement();
			eleInScheduleOrder.setAttribute("OrderHeaderKey", strOrderHeaderKey);
			// Perform schedule and Release at Sales Order level
			CommonUtil.invokeAPI(aEnvironment, "scheduleOrder", docInScheduleOrder);
		}
		this.debug("splitShipmentForWO method - ends");
	}

	/**
	 * Picks a promised appointment start date for shipment scheduling, or null when none is found.
	 * With a custom row, it tries in order: the input's appointment; the appointment tagged with
	 * the parent number, which is the row's own number in a merge; the one tagged with the row's
	 * ParentWorkOrderNo; then the first appointment. Without a custom row it tries the input's
	 * appointment, then the first appointment.
	 */
	private String getApptDate(Element eleOutGetCustomWOList, Document docOutSterlingWOList,Element eleWorkOrder, String strIsMerge) throws Exception{
		debug("getApptDate method - starts");
		String strApptDate = null;
		
		if(eleOutGetCustomWOList.hasChildNodes()){
		
		Element eleHDRelatedWorkOrder = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");
		String strRelatedWONo = eleHDRelatedWorkOrder.getAttribute("RelatedWorkOrderNo");
		String strParentWorkOrderNo = eleHDRelatedWorkOrder.getAttribute("ParentWorkOrderNo");
		if(null != strIsMerge && strIsMerge.equals("Y")){
			strParentWorkOrderNo = strRelatedWONo;
		}
		
		//Get the Appt Date from the corresponding parent appointment code
		Element eleParentWOAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment[Extn/@ExtnWorkOrderNo='"+strParentWorkOrderNo+"']");
		
		Element eleAppointments = XMLUtil.getChildElement(eleWorkOrder,"WorkOrderAppointments");
		
		if(null != eleAppointments && eleAppointments.hasChildNodes()){
			Element eleAppointment = XMLUtil.getChildElement(eleAppointments,"WorkOrderAppointment");
			strApptDate = eleAppointment.getAttribute("PromisedApptStartDate");
		}
		else if(null != eleParentWOAppt){
			strApptDate = eleParentWOAppt.getAttribute("PromisedApptStartDate");
		}
		else
		{
			strParentWorkOrderNo = eleHDRelatedWorkOrder.getAttribute("ParentWorkOrderNo");
			eleParentWOAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment[Extn/@ExtnWorkOrderNo='"+strParentWorkOrderNo+"']");
			if(null != eleParentWOAppt){
				strApptDate = eleParentWOAppt.getAttribute("PromisedApptStartDate");
			}else{
				//last or 1st record
				eleParentWOAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment");
				if(null != eleParentWOAppt){
					strApptDate = eleParentWOAppt.getAttribute("PromisedApptStartDate");
				}
			}
		}
		
		}else{
			//last or 1st record
			Element eleParentWOAppt = (Element) XPathUtil.getXpathNode(docOutSterlingWOList,"//WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment");
			
			Element eleAppointments = XMLUtil.getChildElement(eleWorkOrder,"WorkOrderAppointments");
			
			if(null != eleAppointments && eleAppointments.hasChildNodes()){
				Element eleAppointment = XMLUtil.getChildElement(eleAppointments,"WorkOrderAppointment");
				strApptDate = eleAppointment.getAttribute("PromisedApptStartDate");
			}
			else if(null != eleParentWOAppt){
				strApptDate = eleParentWOAppt.getAttribute("PromisedApptStartDate");
			}
		}
		
		debug("getApptDate method - ends");
		return strApptDate;
	}
	/**
	 * This method returns the status description based on the status code.
	 * @param strParentStatus
	 * @return
	 */
	public String getStatusDescription(String strParentStatus){
		
		// Maps a status code to its display text, so 1100.675 gives Delivery Confirmation
		// Obtained. Any code not listed returns null, and the code must not be null because equals
		// is called on it.
		debug("getStatusDescription method - starts");
		String strStatusDesc = null;
		
		if(strParentStatus.equals("1100")){
			strStatusDesc = "Work Order Created";
		}
		else if(strParentStatus.equals("1100.400")){
			strStatusDesc = "Delivery Scheduled";
		}
		else if(strParentStatus.equals("1100.425")){
			strStatusDesc = "Approved";
		}
		else if(strParentStatus.equals("1100.450")){
			strStatusDesc = "Dispatch Rejected";
		}
		else if(strParentStatus.equals("1100.500")){
			strStatusDesc = "Dispatch Approved";
		}
		else if(strParentStatus.equals("1100.600")){
			strStatusDesc = "In-Transit";
		}
		else if(strParentStatus.equals("1100.650")){
			strStatusDesc = "Delivery Attempted";
		}
		else if(strParentStatus.equals("1100.675")){
			strStatusDesc = "Delivery Confirmation Obtained";
		}
		else if(strParentStatus.equals("1400")){
			strStatusDesc = "Delivery Completed";
		}
		else if(strParentStatus.equals("1600")){
			strStatusDesc = "Work Order Cancelled";
		}
		else if(strParentStatus.equals("1100.500.10")){
			strStatusDesc = "Submitted And Approved";
		}
		else if(strParentStatus.equals("1100.500.25")){
			strStatusDesc = "Ready For Load";
		}
		else if(strParentStatus.equals("1100.500.50")){
			strStatusDesc = "Loading";
		}
		else if(strParentStatus.equals("1100.500.75")){
			strStatusDesc = "Loaded";
		}
		
		debug("getStatusDescription method - ends");
		return strStatusDesc;
		
	}
	
	
	/**
	 * This method is used for raising the alert and applying hold to the custom Work orders
	 * @param aEnvironment
	 * @param relatedWorkOrderNolist
	 * @throws Exception
	 */
	private void raiseAlertAndApplyHoldForCustomWorkOrders(YFSEnvironment aEnvironment,ArrayList<String> relatedWorkOrderNolist)throws Exception{
		// For each queued number, raises a NO_DELIVERY_DATE alert on HD_DS_WORK_LIST_QUEUE through
		// the work list publisher, then applies a hold.
		debug("raiseAlertAndApplyHoldForCustomWorkOrders method - starts");
		for(int i=0;i<relatedWorkOrderNolist.size();i++){
			
			//Create Document for getCustomWOList
			
			Document docCustomWO = XMLUtil.createDocument("HDRelatedWorkOrder");
			Element eleCustomWO = docCustomWO.getDocumentElement();
			eleCustomWO.setAttribute("RelatedWorkOrderNo",relatedWorkOrderNolist.get(i));
			
			//Invoke Service for getCustomWOList
			
			Document docOutCustomWOList = CommonUtil.invokeService(aEnvironment,
					"HDGetCustomWOList", docCustomWO);
			Element outDocument = docOutCustomWOList.getDocumentElement();
			Element hdrelatedWorkOrderElement = (Element) outDocument
					.getElementsByTagName("HDRelatedWorkOrder").item(0);
			String relatedWorkOrderKey = "";
			String relatedWorkOrderNo = "";
			String parentWorkOrderKey = "";
			String strHostOrderRef="";
			String orderHeaderKey = "";
			
			// When no custom row is found, every value stays an empty string, and the alert and
			// hold are still requested with those values.
			if (null != hdrelatedWorkOrderElement) {
				relatedWorkOrderKey = hdrelatedWorkOrderElement
						.getAttribute("RelatedWorkOrderKey");
				relatedWorkOrderNo = hdrelatedWorkOrderElement
						.getAttribute("RelatedWorkOrderNo");
				parentWorkOrderKey = hdrelatedWorkOrderElement
						.getAttribute("SterlingWOKey");
				strHostOrderRef = hdrelatedWorkOrderElement
						.getAttribute("HostOrderReference");
				
				// The order header key is taken from the first product row of the custom row.
				Element relatedWoProdDel = (Element) hdrelatedWorkOrderElement.getElementsByTagName(
						"HDRelatedWoProdDel").item(0);
				if(null !=relatedWoProdDel)
					orderHeaderKey = relatedWoProdDel
					.getAttribute("OrderHeaderKey");
			}
			//Create Document for work list alert generation
			
			Document inputDoc = XMLUtil.createDocument("WorkOrder");
			Element workOrder = inputDoc.getDocumentElement();

			workOrder.setAttribute("WorkOrderNo", relatedWorkOrderNo);
			workOrder.setAttribute("RelatedWorkOrderKey", relatedWorkOrderKey);
			workOrder.setAttribute("OrderHeaderKey", orderHeaderKey);
			// WorkOrderKey is set to the custom row key, and the hold uses the row's SterlingWOKey
			// as the parent key.
			workOrder.setAttribute("WorkOrderKey", relatedWorkOrderKey);
			workOrder.setAttribute("CustomWorkOrder", "Y");
			workOrder.setAttribute("HostOrderReference", strHostOrderRef);
			workOrder.setAttribute("ExceptionType", "NO_DELIVERY_DATE");
			workOrder.setAttribute("QueueId", "HD_DS_WORK_LIST_QUEUE");
			
			//Invoke Alert generation Service for child WO
			HDDeliveryWorkOrderPublishWorkList instance = new HDDeliveryWorkOrderPublishWorkList();
			instance.createWorkList(aEnvironment, inputDoc);
			//Apply hold for child WO
			instance.applyHold(aEnvironment,relatedWorkOrderNo,parentWorkOrderKey);
			
		}
		debug("raiseAlertAndApplyHoldForCustomWorkOrders method - ends");
		
	}
	
	/** method to update the Quantity Required of lines for Baby Child WO
	 * @param aEnvironment
	 * @param aInputDoc
	 * @param strWorkOrderNo
	 * @return
	 * @throws Exception
	 */
	public Document updateLineQtyToBaby(YFSEnvironment aEnvironment, Document aInputDoc,String strWorkOrderNo ) throws Exception {
		
		// Converts the input's product line quantities in place and returns the same document. The
		// original is recalled once, and each line is matched to it by ExtnOrigLineNo.
		debug("updateLineQtyToBaby method - starts");
		Document docInWOList = XMLUtil.createDocument("WorkOrder");
		Element eleInWOList = docInWOList.getDocumentElement();
		eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
		
		Document docOutWORecall = CommonUtil.invokeService(aEnvironment,
				"HDRecallWorkOrder",docInWOList);
		
		NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery");
		int iWOCount = nlWOProdDelList.getLength();
		for (int i = 0; i < iWOCount; i++) {
			
			Element eleProdDel = (Element) nlWOProdDelList.item(i);
			Element eleProdDelExtn = XMLUtil.getChildElement(eleProdDel,"Extn");
			String strLineNo = eleProdDelExtn.getAttribute("ExtnOrigLineNo");
			Element eleOutProdDelWO = (Element)XPathUtil.getNodeUsingCachedXPath(docOutWORecall,"//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo = '"+strLineNo+"']");
			if(null != eleOutProdDelWO){
				
				Element eleOutOrderLine = XMLUtil.getChildElement(eleOutProdDelWO, "OrderLine");
				Element eleOutOrderLineExtn = XMLUtil.getChildElement(eleOutOrderLine, "Extn");
				// ExtnUOMConvQty must parse as a number; Double.valueOf throws
				// NumberFormatException otherwise.
				double dblExtnUOMConvQty = Double.valueOf(eleOutOrderLineExtn.getAttribute("ExtnUOMConvQty"));
				double dblQuantityRequired = Double.valueOf(eleProdDel.getAttribute("QuantityRequired"));
				
				// Only factors above 0 and other than 1 change the quantity. For example, 3 with a
				// factor of 0.333 gives 0.999, which rounds to two places as 1.0; a factor of 1 or
				// 0 leaves 3 as 3.0.
				if(dblExtnUOMConvQty > 0 && dblExtnUOMConvQty != 1){
					//Convert the quantity by the UOM conversion factor, rounded to two decimals
					dblQuantityRequired = dblQuantityRequired * dblExtnUOMConvQty;
					dblQuantityRequired = Math.round(dblQuantityRequired *100.0)/100.0;
				}
				eleProdDel.setAttribute("QuantityRequired",String.valueOf(dblQuantityRequired));
			}
			else{
				// A line not found on the original raises EXTN_20061 with its line number in the
				// description.
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20061");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append(",  Prod Line No = "+strLineNo);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
		}
		debug("updateLineQtyToBaby method - ends");
		return aInputDoc;
	}

	/**
	 * Builds and sends capacity reservation requests to the DMS web service for one work order and
	 * marks rejected work orders. Transaction objects choose the branch: IsFlyBy first, then
	 * DeliveryMerge, then IsSplit, else a plain update. Each branch gathers the related work
	 * orders, stamps a new SEQ_HD_CAP_RES_ID value where needed and posts the recalled orders with
	 * Action CREATE or UPDATE. On a ReservationStatus other than SUCCESS it marks the related rows
	 * Dispatch Rejected.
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
		// Set to Y at the start of every call.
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
		// Appointment and STATUS_OF_WORK_ORDER are cleared once read, so they apply to this call
		// only; a nested call from the split branch sees them as absent.
		if (aEnvironment.getTxnObject("Appointment") != null) {
			isAppointmentChange = (String) aEnvironment.getTxnObject("Appointment");
			aEnvironment.setTxnObject("Appointment", null);

		}
		if (aEnvironment.getTxnObject("STATUS_OF_WORK_ORDER") != null) {
			strStatusOfWO = (String) aEnvironment.getTxnObject("STATUS_OF_WORK_ORDER");
			aEnvironment.setTxnObject("STATUS_OF_WORK_ORDER", null);

		}
		if (aEnvironment.getTxnObject("TRNX_HANDLE_IT") != null) {
			strHandleIt = (String) aEnvironment.getTxnObject("TRNX_HANDLE_IT");
		}

		Element eleDeliveryWindow = (Element) aEnvironment
				.getTxnObject("TRN_OBJ_DELIVERY_WINDOW");
		String sWorkOrderNoForRef = null;

		// The window's ExtnWorkOrderNo names the work order it was sent for. The tag is taken off
		// the element here, so the window is attached to work orders without it.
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
		// The SterlingWOKey of this number's custom row. Rejection and reservation updates go to
		// that Sterling work order, naming each related row by its key.
		String strOrgParentWOKey = XPathUtil.getString(eleOutGetCustomWOList,
				"//HDRelatedWorkOrderList/HDRelatedWorkOrder/@SterlingWOKey");

		// Fly-by branch: every number in the relationship rows, related and parent alike, is
		// recalled.
		if (strIsFlyBy != null && !strIsFlyBy.isEmpty()
				&& strIsFlyBy.equals("Y")) {
			docOutReturn = XMLUtil.createDocument("WorkOrders");
			Element eleOutReturn = docOutReturn.getDocumentElement();

			String strFlyByParentWONo = "";
			HashSet<String> hsFlyByRelatedWONo = new HashSet<String>();
			HashMap<String, String> hmFlyByRelatedWOKey = new HashMap<String, String>();

			HDUpdateWorkOrder hdUpdateWorkOrder = new HDUpdateWorkOrder();
			Document docGetCustomWOList = hdUpdateWorkOrder.getRelatedWOList(
					aEnvironment, strOrigWONo);
			// getRelatedWOList supplies the relationship rows; both numbers of each row go into a
			// set, so each work order is recalled once.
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
			// One reservation ID is drawn for the whole group before any work order is read, even
			// when no request ends up going out.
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
				// Outside a split, the old reservation ID is offered for cancellation; the last
				// work order read that has an ID wins.
				if (!(XMLUtil.isVoid(strOldCapacityID))
						&& !strOldCapacityID.equals("")  && (strIsSplit == null || strIsSplit.isEmpty())) {

					eleOutReturn.setAttribute("ExtnCancelDelCapReservID",
							strOldCapacityID);
				}
				// Outside a split, each work order with deliveries gets the new reservation ID.
				// IsFlyBy is also reset to N, so later readers of the flag in this transaction no
				// longer see a fly-by.
				if (ndlWOProDel != null && ndlWOProDel.getLength() > 0 && (strIsSplit == null || strIsSplit.isEmpty())) {
					hmFlyByRelatedWOKey.put(strWONo, strWorkOrderKey);
					Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle,
							"Extn");
					eleExtn.setAttribute(
							"ExtnDeliveryCapacityReservationID",
							Long.toString(seqNo));

					aEnvironment.setTxnObject("IsFlyBy", "N");
				}
				strDispatchSystemOwnerID = XPathUtil.getString(recallWorkDocEle,
						"//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
				String strAppDate = XPathUtil
						.getString(recallWorkDocEle,
								"//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
				// A work order without a promised start date stops the loop and prevents the DMS
				// call altogether.
				if (strAppDate == null || strAppDate.isEmpty()) {
					isApptDateAvl = false;
					break;
				} else
					isApptDateAvl = true;

				if (ndlWOProDel != null && ndlWOProDel.getLength() > 0) {

					// Only work orders with deliveries are placed in the request; one with none is
					// recalled but left out.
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
			// When exactly one work order with deliveries is left, it is marked Split with the new
			// ID, and the request uses Action CREATE. Its old ID is offered for cancellation if no
			// cancellation ID was set yet.
			if (ndlWorkOrder != null && ndlWorkOrder.getLength() == 1) {
				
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

			// The owner and appointment checks use the last work order read. The URL comes from
			// the HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL property, and no call is
			// made when it is missing.
			if (strDispatchSystemOwnerID != null
					&& strDispatchSystemOwnerID.equalsIgnoreCase("DMS")
					&& isApptDateAvl) {
				String url = YFSSystem
						.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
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
						// On any ReservationStatus other than SUCCESS, every work order in the map
						// becomes Dispatch Rejected with the new ID. This is done by one
						// modifyWorkOrder per entry on the original's Sterling work order.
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
							return docOutReturn;
						} else {

							// On SUCCESS only the new reservation ID is written to each related
							// row, again marking a single survivor as Split.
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
			// Merge branch: the OverideType transaction object decides whether the merged work
			// orders are treated as fly-by groups or as plain work orders.
			String strOverrideType = "";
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

				HashMap<String, String> hmLeadWorkOrderKey = new HashMap();

				// Each merged work order is grouped under its relationship row's LeadWOKey, and
				// the map keeps the last work order seen per lead key. Work orders without a
				// relationship row are left out.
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
					// For each lead group, that work order's fly-by set is recalled and sent with
					// Action CREATE and one new reservation ID for the group.
					while (itLeadWO.hasNext()) {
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
							// The delivery window is attached only to the work order it names, or
							// to every work order in the ship node update scenario.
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
							// The last old reservation ID found in the group is the one sent for
							// cancellation.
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

						// A group with a single work order left with deliveries is sent as a
						// Split.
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
											// With one entry in the map, the rejected row is also
											// marked as a Split.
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

				// Plain merge: one reservation ID is shared by every merged work order, and each
				// work order gets its own request document.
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
				long seqNo = ((YCPContext) aEnvironment)
						.getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
				// The map is not cleared between work orders, so each rejection or update covers
				// every work order with deliveries seen so far.
				for (int loopWorkOrder = 0; loopWorkOrder < alWorkOrderNo
						.size(); loopWorkOrder++) {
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
						// A work order without a promised start date stops the loop; no request
						// goes out for it or for the work orders after it.
						if (strAppDate == null || strAppDate.isEmpty()) {
							isApptDateAvl = false;
							break;
						} else
							isApptDateAvl = true;

						boolean bolisCancelWO = false;
						// A work order with deliveries takes the new ID. One with none has its ID
						// removed and is sent with Action UPDATE instead of CREATE.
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
												// On SUCCESS the new ID is written both on the
												// Sterling work order's Extn and on each related
												// row.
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
			// Split branch: reads the work orders that share the original's host order reference.
			// The request list is the original's parent followed by the original, or just the
			// original when it has no parent.
			docOutReturn = XMLUtil.createDocument("WorkOrders");
			Element eleOutReturn = docOutReturn.getDocumentElement();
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

			// The row for this number must be among them; its ParentWorkOrderNo is the parent
			// looked up below.
			Element eleReleatedWO = (Element) XPathUtil.getNode(
					eleGetCustomWOListOut,
					"//HDRelatedWorkOrderList/HDRelatedWorkOrder[@RelatedWorkOrderNo='"
							+ strOrigWONo + "']");

			String strFlyByRelatedWONo = eleReleatedWO
					.getAttribute("RelatedWorkOrderNo");
			String strFlyByParentWONo = eleReleatedWO
					.getAttribute("ParentWorkOrderNo");
			if (!YFCCommon.isStringVoid(strFlyByParentWONo)) {
				alFlyByRelatedWONo.add(0, strFlyByParentWONo);
				alFlyByRelatedWONo.add(1, strFlyByRelatedWONo);

			} else
				alFlyByRelatedWONo.add(0, strFlyByRelatedWONo);

			HashSet hsFlyByRelatedWONo = new HashSet<String>();

			HDUpdateWorkOrder hdUpdateWorkOrder = new HDUpdateWorkOrder();

			// Relationship rows of the parent; any number in them counts the parent as part of a
			// fly-by.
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

			// One new ID serves the whole split; the parent, when it is not handled as a fly-by,
			// keeps its own ID.
			long seqNo = ((YCPContext) aEnvironment)
					.getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
			boolean bolIsParentFlyBy = false;
			for (int wono = 0; wono < alFlyByRelatedWONo.size(); wono++) {
				docOutReturn = XMLUtil.createDocument("WorkOrders");
				eleOutReturn = docOutReturn.getDocumentElement();

				String strWONo = alFlyByRelatedWONo.get(wono);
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
				// A parent that is FlyBy or Backhaul, or that appears in its relationship rows, is
				// handled by calling this method again with IsFlyBy set to Y, which takes the
				// fly-by branch.
				if (strFlyByParentWONo.equals(strWONo)
						&& ((strOverrideType != null && !strOverrideType
								.equals("")) && (strOverrideType.equals("FlyBy") || strOverrideType.equals("Backhaul")) || (hsFlyByRelatedWONo != null
								&& !hsFlyByRelatedWONo.isEmpty() && hsFlyByRelatedWONo
								.contains(strWONo)))) {
					aEnvironment.setTxnObject("IsFlyBy", "Y");
					bolIsParentFlyBy = true;
					callDMSSystem(aEnvironment, strWONo);
				} else {
					// Here the delivery window is attached to work orders other than the one it
					// names, and to the named one only in the ship node update scenario.
					if (eleDeliveryWindow != null) {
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
					

				
					// The parent keeps its existing reservation ID. Any other work order gets the
					// new one, receives ExtnHandleIt when given, and makes the next request a
					// CREATE.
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

					// When IsNewAssignment was set by processSterlingWOSplit and this is the
					// original, its old reservation ID is offered for cancellation.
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
					// Unlike the fly-by and merge branches, a missing date here only skips the
					// request for this one work order.
					if (strAppDate == null || strAppDate.isEmpty())
						isApptDateAvl = false;
					else
						isApptDateAvl = true;

					XMLUtil.importElement(eleOutReturn, recallWorkDocEle);
					// After a fly-by parent has been handled, no cancellation ID is sent for the
					// remaining work order.
					if(bolIsParentFlyBy && eleOutReturn.hasAttribute("ExtnCancelDelCapReservID")){
						eleOutReturn.removeAttribute("ExtnCancelDelCapReservID");
					}

					// A request goes out only for a work order with deliveries, a DMS owner and a
					// promised start date; the CREATE marker is reset once it has been used.
					if (ndlWOProDel != null && ndlWOProDel.getLength() > 0
							&& strDispatchSystemOwnerID != null
							&& strDispatchSystemOwnerID.equalsIgnoreCase("DMS") && isApptDateAvl) {
						String url = YFSSystem
								.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
						if (url != null && docOutReturn != null) {
							if (IsNewCapacityReservation) {
								docOutReturn.getDocumentElement().setAttribute(
										"Action", "CREATE");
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
											
											// The new ID is only stamped on the rejected row when
											// this work order is not the parent.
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
										// When this work order is the parent, its own row is
										// marked Dispatch Rejected and keeps its ID.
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
									// On SUCCESS only a work order other than the parent has the
									// new ID stored on its row.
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

			// Plain branch: when there are relationship rows and a known SterlingWOKey, an
			// appointment change goes to callFlyByAppointmentChange and no change goes to
			// callFlyByUpdate.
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

				// Single work order: it is recalled on its own and posted with its delivery
				// window, HandleIt and capacity IDs.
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

				// The promised start date, owner and old reservation ID come from the first
				// matching nodes of the recalled work order.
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
				// Filled only when a new reservation ID is taken below, and then holds just the
				// original number and key.
				HashMap hmFlyByRelatedWOKey = new HashMap<String, String>();
				long seqNo = 0;
				Element eleExtnWO = XMLUtil.getChildElement(recallWorkDocEle,
						"Extn");
				if (strHandleIt != null && !strHandleIt.equals("")) {
					eleExtnWO.setAttribute("ExtnHandleIt", strHandleIt);
				}

				if (isAppointmentChange != null
						&& !isAppointmentChange.equals("")
						&& isAppointmentChange.equals("Y")) {
					// After an appointment change at Work Order Created or Delivery Attempted, the
					// request is a CREATE. A new ID is taken when there was none, or whenever the
					// status is Delivery Attempted.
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

				// A work order with deliveries that is not at 1600, Work Order Cancelled, is sent
				// as it is.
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

					// The old ID goes out as ExtnCancelDelCapReservID only when it is not blank,
					// and the ID is removed from the work order either way.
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

				// No request goes out unless the work order is DMS-owned and has a promised start
				// date.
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
								// ROUTE_PLANNER_RESPONSE records FAIL here, or SUCCESS below, for
								// later steps in the transaction.
								aEnvironment.setTxnObject("ROUTE_PLANNER_RESPONSE", "FAIL");
								// When the work order is a custom row, its related row on the
								// Sterling work order is rejected. The map holds this work order
								// only when a new ID was taken.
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
									// Otherwise the work order itself is moved to Dispatch
									// Rejected through changeWorkOrderStatus with transaction
									// DISPATCH_REJECTED.7001.ex.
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
										// Work orders with an override type or a custom parent get
										// no ID here; only a plain work order has the new ID
										// written on its own Extn.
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
									// On SUCCESS with a new ID, a work order with an override type
									// or custom parent gets the ID on its related row, and a plain
									// work order gets it on its own Extn.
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

  /**
   * Sends one capacity request covering every work order in a fly-by group. Each relationship
   * number is recalled and given the delivery window and HandleIt. Active work orders go in with
   * their deliveries; inactive ones go in with their old ID offered for cancellation. Action is
   * CREATE when a new ID was taken and UPDATE otherwise.
   */
  private Document callFlyByUpdate(YFSEnvironment aEnvironment, Document docGetCustomWOList, String strOrigWONo, String strHandleIt, String strOrgParentWOKey, String strOrigStatus) throws Exception {
	  Document docOutReturn = XMLUtil.createDocument("WorkOrders");
	  Element eleOutReturn = docOutReturn.getDocumentElement();
	  String strFlyByParentWONo = "";
	  Document recallWorkDoc = null;
	  HashSet<String> hsFlyByRelatedWONo = new HashSet<String>();
	  HashMap<String, String> hmFlyByRelatedWOKey = new HashMap<String,String>();
	  Element eleDeliveryWindow = (Element)aEnvironment.getTxnObject("TRN_OBJ_DELIVERY_WINDOW");
	  String sWorkOrderNoForRef = null;
	  // The ExtnWorkOrderNo tag is removed here too, but the window is then attached to every
	  // recalled work order whatever it names.
	  if(eleDeliveryWindow != null && eleDeliveryWindow.hasAttribute("ExtnWorkOrderNo"))
	  {
		  sWorkOrderNoForRef = eleDeliveryWindow.getAttribute("ExtnWorkOrderNo");
		  eleDeliveryWindow.removeAttribute("ExtnWorkOrderNo");
	  }
	  boolean bolIsShipNodeUpdateScenario = false;
	if(aEnvironment.getTxnObject("ShipNodeUpdateScenario") != null)
	{
		String sExtnWOShipNodeUpdate = (String)aEnvironment.getTxnObject("ShipNodeUpdateScenario");
		if(!YFCCommon.isStringVoid(sExtnWOShipNodeUpdate) && "Y".equalsIgnoreCase(sExtnWOShipNodeUpdate))
			bolIsShipNodeUpdateScenario = true;
	}
	  NodeList nlWOList = docGetCustomWOList.getElementsByTagName("HDWoRelationship");
	  int iWOCount = nlWOList.getLength();
	  for(int i = 0 ; i < iWOCount; i++){
		  Element eleCustomWorkOrder = (Element) nlWOList.item(i);
		  String strFlyByRelatedWONo = eleCustomWorkOrder.getAttribute("RelatedWorkOrderNo");
		  strFlyByParentWONo = eleCustomWorkOrder.getAttribute("ParentWorkOrderNo");
		  hsFlyByRelatedWONo.add(strFlyByRelatedWONo);
		  hsFlyByRelatedWONo.add(strFlyByParentWONo);
	  }
	  Iterator itCustomWO = hsFlyByRelatedWONo.iterator();
	  // A new capacity reservation id is taken from the DB sequence when the original status is 1100.650.
	  String strDispatchSystemOwnerID =null;
	  boolean isNewReservationID = false;
	long seqNo = 0;
	if(!YFCCommon.isStringVoid(strOrigStatus) && strOrigStatus.equalsIgnoreCase("1100.650"))
	{
		seqNo =  ((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_HD_CAP_RES_ID");
	isNewReservationID = true;
	}
	boolean isApptDateAvl = true;
	  while (itCustomWO.hasNext()) {
		  String strWONo = itCustomWO.next().toString();

		  Document workOrderRecalldoc=XMLUtil.createDocument("WorkOrder");
		  Element workOrderRecalldocEle=workOrderRecalldoc.getDocumentElement();

		  //setting the Attributes
		  workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);

		  recallWorkDoc= CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
		  Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
		// Stamp the delivery window from the transaction object onto the recalled work order
		  if(eleDeliveryWindow!=null)
			  XMLUtil.importElement(recallWorkDocEle, eleDeliveryWindow);
		  String strWorkOrderKey=recallWorkDocEle.getAttribute("WorkOrderKey");
		  NodeList ndlWOProDel = XPathUtil.getNodeList(recallWorkDocEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
		  strDispatchSystemOwnerID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
		// No call is made to DMS when the promised appointment start date is blank on a work order.
		String strAppDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
		String strStatus = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Status/@Status");
		Element eleExtnWO = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
		if(strHandleIt != null && !strHandleIt.equals(""))
			eleExtnWO.setAttribute("ExtnHandleIt", strHandleIt);
		// The loop stops at that work order; work orders already added stay in the returned
		// document.
		if(strAppDate == null || strAppDate.isEmpty()){
			isApptDateAvl = false;
			break;
		}else {
		isApptDateAvl = true;
		// Active means deliveries present and a status other than 1600, Work Order Cancelled.
		if((ndlWOProDel != null && ndlWOProDel.getLength() > 0) && (strStatus != null && !strStatus.equals("")) && !strStatus.equals("1600")){
			  Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn, "WorkOrder");
			  eleOutWorkOrder.setAttribute("WorkOrderNo", strWONo);
			  if(isNewReservationID)
			  {
				  // The new ID, when one was taken, is stamped before the recalled work order is
				  // copied into the request.
				  Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
				  eleExtn.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
			  }
			  XMLUtil.copyElement(docOutReturn, recallWorkDocEle, eleOutWorkOrder);
			  // Only active work orders enter the map used for rejection and ID updates.
			  hmFlyByRelatedWOKey.put(strWONo,strWorkOrderKey);
		  }
		else if((ndlWOProDel != null && ndlWOProDel.getLength() == 0) || ((strStatus != null && !strStatus.equals("")) && strStatus.equals("1600"))){
				//Add Cancel DelCapacity Reservation ID
				String strOldCapacityID = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Extn/@ExtnDeliveryCapacityReservationID");
				if(!XMLUtil.isVoid(strOldCapacityID) && !strOldCapacityID.equals("")){
					eleOutReturn.setAttribute("ExtnCancelDelCapReservID", strOldCapacityID);
				}
			  Element eleExtn = XMLUtil.getChildElement(recallWorkDocEle, "Extn");
			  eleExtn.removeAttribute("ExtnDeliveryCapacityReservationID");
			  Element eleOutWorkOrder = XMLUtil.createChild(eleOutReturn, "WorkOrder");
			  eleOutWorkOrder.setAttribute("WorkOrderNo", strWONo);
			  XMLUtil.copyElement(docOutReturn, recallWorkDocEle, eleOutWorkOrder);
		}
	  }
	  }
	  XPathUtil.getNodeList(docOutReturn.getDocumentElement(), "//WorkOrders/WorkOrder");
	  // The owner check uses the last work order recalled.
	  if(strDispatchSystemOwnerID != null && strDispatchSystemOwnerID.equalsIgnoreCase("DMS") && isApptDateAvl){
		//Call Fly by Through API (Webservice)
		String url= YFSSystem.getProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
		if(url!=null){
			if(docOutReturn != null){
				if(isNewReservationID)
					docOutReturn.getDocumentElement().setAttribute("Action", "CREATE");
				else
					docOutReturn.getDocumentElement().setAttribute("Action", "UPDATE");
				docOutReturn.getDocumentElement().setAttribute("Url", url);
				Document outDocument = CommonUtil.invokeService(aEnvironment, "HDInvokeRestWebservice", docOutReturn);
				if(outDocument!=null){
					 Element outDocumentEle = outDocument.getDocumentElement();
					 String responseType = outDocumentEle.getAttribute("ReservationStatus");
					 // A rejection marks each active work order's row Dispatch Rejected, with the
					 // new ID when one was taken.
					 if(responseType != null && !responseType.equalsIgnoreCase("SUCCESS")){
						if(hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty()){
							Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
							Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
							Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
							while(itWO.hasNext()){
								Map.Entry WOEntry = (Map.Entry)itWO.next();
								WOEntry.getKey();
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
								eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey",(String)value);
								if(isNewReservationID)
									eleInHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
								eleInHDRelatedWorkOrder.setAttribute("Status", "1100.450"); //Dispatch Rejected
								eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Dispatch Rejected");
							}
							// Logic to modify work order
							debug("Input to ModifyWorkOrder :: "+XMLUtil.getXMLString(docInMultiAPI));
							CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
						}
					 }else if(hmFlyByRelatedWOKey != null && !hmFlyByRelatedWOKey.isEmpty() && isNewReservationID){
						 // On SUCCESS rows are only touched when a new ID was taken, to store it.
						 Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
						Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
						Iterator itWO = hmFlyByRelatedWOKey.entrySet().iterator();
						while(itWO.hasNext()){
							Map.Entry WOEntry = (Map.Entry)itWO.next();
							WOEntry.getKey();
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
							eleHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey",(String)value);
							eleHDRelatedWorkOrder.setAttribute("ExtnDeliveryCapacityReservationID", Long.toString(seqNo));
						}
						// Logic to modify work order
						debug("Input to ModifyWorkOrder :: "+XMLUtil.getXMLString(docInMultiAPI));
						CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
					 }
				 }
			}
		}
	 }
	return docOutReturn;
  }

  /**
   * Holds back the fly-by capacity update after an appointment change unless every active work
   * order shares one promised window. The first active work order's start and end dates are the
   * reference, and any mismatch returns an empty WorkOrders document with no call made. For
   * example, two active work orders both booked 09:00 to 12:00 go through callFlyByUpdate, while
   * one ending at 13:00 stops it.
   */
  private Document callFlyByAppointmentChange(YFSEnvironment aEnvironment, Document docGetCustomWOList, String strOrigWONo, String strHandleIt, String strOrgParentWOKey, String strStatusOfWO) throws Exception {
	  Document docOutReturn = XMLUtil.createDocument("WorkOrders");

	  String strFlyByParentWONo = "";
	  Document recallWorkDoc = null;
	  HashSet<String> hsFlyByRelatedWONo = new HashSet<String>();
	  NodeList nlWOList = docGetCustomWOList.getElementsByTagName("HDWoRelationship");
	  int iWOCount = nlWOList.getLength();
	  for(int i = 0 ; i < iWOCount; i++){
		  Element eleCustomWorkOrder = (Element) nlWOList.item(i);
		  String strFlyByRelatedWONo = eleCustomWorkOrder.getAttribute("RelatedWorkOrderNo");
		  strFlyByParentWONo = eleCustomWorkOrder.getAttribute("ParentWorkOrderNo");
		  hsFlyByRelatedWONo.add(strFlyByRelatedWONo);
		  hsFlyByRelatedWONo.add(strFlyByParentWONo);
	  }
	  String strFirstAppointmentStartDate = "";
	  String strFirstAppointmentEndDate = "";
	  Iterator itCustomWO = hsFlyByRelatedWONo.iterator();
	 	  // k counts active work orders; the first one sets the reference window, whichever the
	 	  // set's iterator returns first.
	 	  int k = 0;
	 	  boolean bolCallDMSSystem = true;
	  while (itCustomWO.hasNext()) {
		  String strWONo = itCustomWO.next().toString();
		  Document workOrderRecalldoc=XMLUtil.createDocument("WorkOrder");
		  Element workOrderRecalldocEle=workOrderRecalldoc.getDocumentElement();
		  //setting the Attributes
		  workOrderRecalldocEle.setAttribute("WorkOrderNo", strWONo);
		  recallWorkDoc= CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", workOrderRecalldoc);
		  Element recallWorkDocEle = recallWorkDoc.getDocumentElement();
		  NodeList ndlWOProDel = XPathUtil.getNodeList(recallWorkDocEle, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
		String strAppStartDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptStartDate");
		String strAppEndDate = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/WorkOrderAppointments/WorkOrderAppointment/@PromisedApptEndDate");
		String strStatus = XPathUtil.getString(recallWorkDocEle, "//WorkOrder/Status/@Status");
		// Inactive work orders, with no deliveries or at 1600, are ignored by the comparison.
		if((ndlWOProDel != null && ndlWOProDel.getLength() > 0) && (strStatus != null && !strStatus.equals("")) && !strStatus.equals("1600")){
			k++;
			if(k == 1){
				strFirstAppointmentStartDate = strAppStartDate;
				strFirstAppointmentEndDate = strAppEndDate;
			}
			if(strFirstAppointmentStartDate.equalsIgnoreCase(strAppStartDate) && strFirstAppointmentEndDate.equalsIgnoreCase(strAppEndDate))
				continue;
			else
				bolCallDMSSystem = false;
		}
	  }
	  // Update only when all active work orders share the same appointment window
	  if(bolCallDMSSystem)
		  docOutReturn = callFlyByUpdate(aEnvironment, docGetCustomWOList, strOrigWONo, strHandleIt, strOrgParentWOKey, strStatusOfWO);
	  return docOutReturn;
  }

  /**
   * Writes only when debug logging was enabled at class load.
   */
  private void debug(String aMsg) {
    if (mIsDebugEnabled) {
      mLogger.debug(aMsg);
    }
  }

}
