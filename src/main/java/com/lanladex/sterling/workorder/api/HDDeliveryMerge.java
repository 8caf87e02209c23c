/*
 * Merges the delivery lines of one work order into another and cancels the first. deliveryMerge
 * reads the CANCEL (source) and MODIFY (target) work orders from the input and recalls both
 * through HDRecallWorkOrder. It loads their custom related-work-order records, rejects either one
 * whose status is at or past the released range, and requires both to share one SterlingWOKey.
 * Each source line either adds its quantity to the target line with the same host order line
 * reference or becomes a new target line; the source keeps whatever quantity is left. The line
 * changes go out in one multiApi call, after which shipments, approvals, DMS messages, the recalls
 * and the cancel of the source run in order.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.ArrayList;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Work Order Delivery Merge - Source Work Order's Delivery Lines will
 * be merged into Target Work Order. Target Work Order will be
 * "modified". Source WO will be "cancelled".
 */
public class HDDeliveryMerge extends HDBaseCustomAPI {

	/**
	 * Shared by all instances; the debug flag is read once when the class loads, so later changes
	 * to the log level do not reach debug().
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDDeliveryMerge.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Set through setProperties; it may be null, in which case PostToValidateQueue stays unset and
	 * no validate-queue post happens.
	 */
	Properties props;

	@Override
	public void setProperties(Properties props) {
		this.props = props;
	}

	/**
	 * Merges the delivery lines of the work order marked CANCEL into the work
	 * order marked MODIFY and returns the recalled source and target work orders.
	 * 
	 * @param aEnvironment
	 * @param docInMerge
	 * @return
	 * @throws Exception
	 */
	public Document deliveryMerge(YFSEnvironment aEnvironment, Document docInMerge) throws Exception {
		// Only the value "Y", in any case, later triggers the HDPostToValidateQ service.
		String strPostToValidateQueue = null;
		if (!YFCCommon.isVoid(props)) {
			strPostToValidateQueue = props.getProperty("PostToValidateQueue");
		}
		String strUserId = docInMerge.getDocumentElement().getAttribute("UserId");
		// One MultiApi document carries two modifyWorkOrder calls, so target and source changes
		// are sent together in a single invokeAPI after the line loop. The first API element
		// collects the target lines.
		Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
		Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
		Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
		eleAPI.setAttribute("Name", "modifyWorkOrder");
		Element eleAPIInput = XMLUtil.createChild(eleAPI, "Input");

		Element eleInModifyWO = XMLUtil.createChild(eleAPIInput, "WorkOrder");
		eleInModifyWO.setAttribute("OverrideModificationRules", "Y");
		Element eleInModifyWOExtn = XMLUtil.createChild(eleInModifyWO, "Extn");
		Element eleInRelWOList = XMLUtil.createChild(eleInModifyWOExtn, "HDRelatedWorkOrderList");
		Element eleInRelWO = XMLUtil.createChild(eleInRelWOList, "HDRelatedWorkOrder");
		Element eleInHDRelatedWoProdDelList = XMLUtil.createChild(eleInRelWO, "HDRelatedWoProdDelList");

		// The second modifyWorkOrder call collects the reduced quantities left on the source
		// lines.
		Element eleAPISource = XMLUtil.createChild(eleInMultiAPI, "API");
		eleAPISource.setAttribute("Name", "modifyWorkOrder");
		Element eleAPIInputSource = XMLUtil.createChild(eleAPISource, "Input");
		Element eleInModifyWOSource = XMLUtil.createChild(eleAPIInputSource, "WorkOrder");
		eleInModifyWOSource.setAttribute("OverrideModificationRules", "Y");
		Element eleInModifyWOExtnSource = XMLUtil.createChild(eleInModifyWOSource, "Extn");
		Element eleInRelWOListSource = XMLUtil.createChild(eleInModifyWOExtnSource, "HDRelatedWorkOrderList");
		Element eleInRelWOSource = XMLUtil.createChild(eleInRelWOListSource, "HDRelatedWorkOrder");
		Element eleInHDRelatedWoProdDelListSource = XMLUtil.createChild(eleInRelWOSource, "HDRelatedWoProdDelList");

		String strSalesHeaderKey = null;
		String strSalesStatus = null;
		Element eleTargetRecall = null;
		Document docReturn = XMLUtil.createDocument("WorkOrders");

		Element eleReturn = docReturn.getDocumentElement();

		// The first WorkOrder whose Action is CANCEL is the source and the first with Action
		// MODIFY is the target; the input must carry both.
		Element eleSourceWorkOrder = (Element) XPathUtil.getXpathNode(docInMerge, "//WorkOrders/WorkOrder[@Action='CANCEL']");
		String strSourceWorkOrderNo = eleSourceWorkOrder.getAttribute("WorkOrderNo");

		Element eleTargetWorkOrder = (Element) XPathUtil.getXpathNode(docInMerge, "//WorkOrders/WorkOrder[@Action='MODIFY']");
		String strTargetWorkOrderNo = eleTargetWorkOrder.getAttribute("WorkOrderNo");
		String strTargetNode = eleTargetWorkOrder.getAttribute("NodeKey");

		Document commonSrcDoc = XMLUtil.createDocument("WorkOrder");
		Element eleSrc = commonSrcDoc.getDocumentElement();
		XMLUtil.setAttribute(eleSrc, "WorkOrderNo", strSourceWorkOrderNo);

		Document commonTarDoc = XMLUtil.createDocument("WorkOrder");
		Element eleTar = commonTarDoc.getDocumentElement();
		XMLUtil.setAttribute(eleTar, "WorkOrderNo", strTargetWorkOrderNo);

		String isDMSSrc = "";
		String isDMSTar = "";

		// The recalled details are used only for their Extn flags: the dispatch system owner
		// indicator decides whether the DMS steps below run.
		Document srcWorkOrderDetails = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", commonSrcDoc);
		Document tarWorkOrderDetails = CommonUtil.invokeService(aEnvironment, "HDRecallWorkOrder", commonTarDoc);

		Element eleSrcWorkOrder = srcWorkOrderDetails.getDocumentElement();
		Element extnEleSrc = XMLUtil.getChildElement(eleSrcWorkOrder, "Extn");
		isDMSSrc = XMLUtil.getAttribute(extnEleSrc,
				"ExtnDispatchSystemOwnerInd");

		Element eleTarWorkOrder = tarWorkOrderDetails.getDocumentElement();
		Element extnEleTar = XMLUtil.getChildElement(eleTarWorkOrder, "Extn");
		isDMSTar = XMLUtil.getAttribute(extnEleTar,
				"ExtnDispatchSystemOwnerInd");

		// Override type comes from the source and falls back to the target when it is null or
		// empty; it is used only as a transaction object for the DMS call.
		String strOverrideType = XMLUtil.getAttribute(extnEleSrc,
				"ExtnWOOverrideType");
		if (strOverrideType == null || strOverrideType.equals("")) {
			strOverrideType = XMLUtil.getAttribute(extnEleTar,
					"ExtnWOOverrideType");
		}
		// Only the first HDRelatedWorkOrder child is used; a missing one for the target rejects
		// the merge with EXTN_20058.
		Element eleTargetCustomWOList = getCustomWODetails(aEnvironment, strTargetWorkOrderNo);
		Element eleTargetCustomWODetails = XMLUtil.getChildElement(eleTargetCustomWOList, "HDRelatedWorkOrder");

		String strStatus = "";
		if (!YFCCommon.isVoid(eleTargetCustomWODetails)) {
			strStatus = eleTargetCustomWODetails.getAttribute("Status");
		} else {
			throwInvalidWOException(strSourceWorkOrderNo, strTargetWorkOrderNo);
		}
		// Map the released sub-statuses onto numbers that compare correctly
		String modStr = "";
		// "1100.500.10" cannot be parsed as a double, so the four known sub-statuses become
		// "1100.510" to "1100.575", which sort between 1100.5 and 1100.6. Any other status with
		// two dots makes Double.valueOf throw NumberFormatException.
		if (strStatus.equals("1100.500.10")) {
			modStr = "1100.510";
		} else if (strStatus.equals("1100.500.25")) {
			modStr = "1100.525";
		} else if (strStatus.equals("1100.500.50")) {
			modStr = "1100.550";
		} else if (strStatus.equals("1100.500.75")) {
			modStr = "1100.575";
		} else {
			modStr = strStatus;
		}

		// Example: "1100.500.75" maps to 1100.575 and passes, while "1100.600" parses to 1100.6
		// and raises EXTN_20063 for the target.
		if (Double.valueOf(modStr) >= 1100.6) {
			throwInvalidStatus(strTargetWorkOrderNo);
		}
		// If the source has no custom record, strStatus still holds the target's value here, and
		// the merge is later rejected at the null check.
		Element eleSourceCustomWOList = getCustomWODetails(aEnvironment, strSourceWorkOrderNo);
		Element eleSourceCustomWODetails = XMLUtil.getChildElement(eleSourceCustomWOList, "HDRelatedWorkOrder");
		if (!YFCCommon.isVoid(eleSourceCustomWODetails)) {
			strStatus = eleSourceCustomWODetails.getAttribute("Status");
		}
		String modStr1 = "";
		if (strStatus.equals("1100.500.10")) {
			modStr1 = "1100.510";
		} else if (strStatus.equals("1100.500.25")) {
			modStr1 = "1100.525";
		} else if (strStatus.equals("1100.500.50")) {
			modStr1 = "1100.550";
		} else if (strStatus.equals("1100.500.75")) {
			modStr1 = "1100.575";
		} else {
			modStr1 = strStatus;
		}

		if (Double.valueOf(modStr1) >= 1100.6) {
			throwInvalidStatus(strSourceWorkOrderNo);
		}

		// Both custom records must exist and carry the same SterlingWOKey; otherwise EXTN_20058
		// names both work orders. Both modifyWorkOrder inputs then use that one key, each with its
		// own RelatedWorkOrderKey.
		if (null != eleTargetCustomWODetails && null != eleSourceCustomWODetails) {
			String strSterlingWOKey = eleTargetCustomWODetails.getAttribute("SterlingWOKey");
			String strSterlingWOKeySource = eleSourceCustomWODetails.getAttribute("SterlingWOKey");
			if (strSterlingWOKey.equals(strSterlingWOKeySource)) {
				eleInModifyWO.setAttribute("WorkOrderKey", strSterlingWOKey);
				eleInModifyWOSource.setAttribute("WorkOrderKey", strSterlingWOKeySource);
				String strRelatedWOKey = eleTargetCustomWODetails.getAttribute("RelatedWorkOrderKey");
				eleInRelWO.setAttribute("RelatedWorkOrderKey", strRelatedWOKey);
				String strRelatedWOKeySource = eleSourceCustomWODetails.getAttribute("RelatedWorkOrderKey");
				eleInRelWOSource.setAttribute("RelatedWorkOrderKey", strRelatedWOKeySource);
				String strRelatedWOProdKey = null;
				// Counts the unmatched lines added so far, so each new target line gets the next
				// line number.
				int iNewLineCount = 0;

				// Iterates the WorkOrderProdDelivery lines of the CANCEL work order from the
				// input, not the recalled copy.
				NodeList nlSourceWOProdDelList = XMLUtil.getDocumentForElement(eleSourceWorkOrder).getElementsByTagName("WorkOrderProdDelivery");
				int iSourceWOProdDelCount = nlSourceWOProdDelList.getLength();
				for (int i = 0; i < iSourceWOProdDelCount; i++) {
					String strSourceLineNo = null;
					String strSourceSKUCode = null;
					String strSourceHostOrderLineRef = null;
					String strSourceQty = null;
					String strHostOrderLineReference = null;
					String strLineNo = null;

					Element eleSourceProdDel = (Element) nlSourceWOProdDelList.item(i);
					strSourceLineNo = eleSourceProdDel.getAttribute("LineNo");
					Element eleSourceProdDelExtn = XMLUtil.getChildElement(eleSourceProdDel, "Extn");
					strSourceSKUCode = eleSourceProdDelExtn.getAttribute("ExtnSKUCode");
					strSourceHostOrderLineRef = eleSourceProdDelExtn.getAttribute("ExtnHostOrderLineReference");
					// The requested quantity on the input line is the amount to move; it is
					// subtracted from the source's recorded quantity below.
					strSourceQty = eleSourceProdDel.getAttribute("QuantityRequired");

					// A source line matches a target line by host order line reference; the source
					// custom line is found by line number and must exist for every input line.
					Element eleTargetProdDel = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleTargetCustomWODetails),
							"//HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@HostOrderLineReference='" + strSourceHostOrderLineRef + "']");
					Element eleOutSourceProdDel = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleSourceCustomWODetails),
							"//HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='" + strSourceLineNo + "']");
					if (null != eleTargetProdDel) {
						String strRelatedWOProdKey1 = eleTargetProdDel.getAttribute("RelatedWOProdKey");
						String strTargetQty = eleTargetProdDel.getAttribute("QuantityRequired");
						// Example: moving 2 onto a target line holding 3 writes "5.0", since the
						// sum is a double turned into text.
						String strTotalQTy = String
								.valueOf(Double.valueOf(strSourceQty).doubleValue() + Double.valueOf(strTargetQty).doubleValue());
						// The order header key is overwritten on every line, so the sales status
						// check later uses the one from the last line processed.
						strSalesHeaderKey = eleTargetProdDel.getAttribute("OrderHeaderKey");
						Element eleInHDRelatedWoProdDel = XMLUtil.createChild(eleInHDRelatedWoProdDelList, "HDRelatedWoProdDel");
						eleInHDRelatedWoProdDel.setAttribute("RelatedWOProdKey", strRelatedWOProdKey1);

						eleInHDRelatedWoProdDel.setAttribute("QuantityRequired", strTotalQTy);
					} else {
						// A line with no match on the target is added as a new line numbered on
						// from the lines in the target record fetched above, so with 3 existing
						// lines the new lines get "4", "5" and so on.
						strLineNo = String.valueOf(Integer.parseInt(getLineNo(eleTargetCustomWODetails)) + iNewLineCount++);
						String strSalesLineKey = eleOutSourceProdDel.getAttribute("OrderLineKey");
						strSalesHeaderKey = eleOutSourceProdDel.getAttribute("OrderHeaderKey");
						String strServiceLineNo = eleOutSourceProdDel.getAttribute("ServiceLineNo");
						strHostOrderLineReference = eleOutSourceProdDel.getAttribute("HostOrderLineReference");
						strRelatedWOProdKey = eleOutSourceProdDel.getAttribute("RelatedWOProdKey");
						Element eleInHDRelatedWoProdDel = XMLUtil.createChild(eleInHDRelatedWoProdDelList, "HDRelatedWoProdDel");
						eleInHDRelatedWoProdDel.setAttribute("RelatedWorkOrderKey", strRelatedWOKey);
						eleInHDRelatedWoProdDel.setAttribute("OrderLineKey", strSalesLineKey);
						eleInHDRelatedWoProdDel.setAttribute("OrderHeaderKey", strSalesHeaderKey);
						eleInHDRelatedWoProdDel.setAttribute("ServiceLineNo", strServiceLineNo);
						eleInHDRelatedWoProdDel.setAttribute("HostOrderLineReference", strHostOrderLineReference);
						eleInHDRelatedWoProdDel.setAttribute("QuantityRequired", strSourceQty);
						eleInHDRelatedWoProdDel.setAttribute("SKUCode", strSourceSKUCode);
						eleInHDRelatedWoProdDel.setAttribute("LineNo", strLineNo);

					}
					// Remaining source quantity is the recorded quantity minus the moved quantity.
					// With 5 recorded, moving 2 leaves 3.0, which goes into the source modify call
					// and back onto the input line.
					String strSourceQtyOriginal = eleOutSourceProdDel.getAttribute("QuantityRequired");
					String strSourceQtyNew = String.valueOf(Double.parseDouble(strSourceQtyOriginal) - Double.parseDouble(strSourceQty));
					strRelatedWOProdKey = eleOutSourceProdDel.getAttribute("RelatedWOProdKey");
					if (Double.valueOf(strSourceQtyNew) > 0) {
						Element eleInHDRelatedWoProdDelSource = XMLUtil.createChild(eleInHDRelatedWoProdDelListSource, "HDRelatedWoProdDel");
						eleInHDRelatedWoProdDelSource.setAttribute("RelatedWOProdKey", strRelatedWOProdKey);
						eleInHDRelatedWoProdDelSource.setAttribute("QuantityRequired", strSourceQtyNew);
						eleSourceProdDel.setAttribute("QuantityRequired", strSourceQtyNew);
					} else if (Double.valueOf(strSourceQtyNew).doubleValue() == 0) {
						deleteSourceProdLine(aEnvironment, strRelatedWOProdKey);
						eleSourceProdDel.setAttribute("QuantityRequired", "0");
					} else {
						throwInvalidQty(strSourceWorkOrderNo);
					}
				}
				strSalesStatus = getSalesStatus(aEnvironment, strSalesHeaderKey);
				// The Promise document is only posted to HDPostToValidateQ when the property
				// allows it, after the recalls.
				Document docInResource = XMLUtil.createDocument("Promise");
				Element eleInResource = docInResource.getDocumentElement();
				eleInResource.setAttribute("CheckCapacity", "N");
				Element eleInResourceExtn = XMLUtil.createChild(eleInResource, "Extn");
				eleInResourceExtn.setAttribute("ExtnWorkOrderNo", strTargetWorkOrderNo);
				// Sends both modifyWorkOrder calls at once; this must come after the loop has
				// filled both line lists.
				CommonUtil.invokeAPI(aEnvironment, "multiApi",    docInMultiAPI);

				// The DMS split call reads these transaction objects: the list holds the source
				// number at index 0 and the target at index 1, so they must be set before
				// callDMSSystem.
				if ("DMS".equals(isDMSTar)) {
					HDProcessCOMInitiatedSplit dmsCall = new HDProcessCOMInitiatedSplit();
					aEnvironment.setTxnObject("DeliveryMerge", "Y");
					aEnvironment.setTxnObject("OverideType", strOverrideType);
					ArrayList<String> alWorkOrderNo = new ArrayList<String>();
					alWorkOrderNo.add(0, strSourceWorkOrderNo);
					alWorkOrderNo.add(1, strTargetWorkOrderNo);
					aEnvironment.setTxnObject("DeliveryMergeWorkOrders", alWorkOrderNo);
					dmsCall.callDMSSystem(aEnvironment, strSourceWorkOrderNo);
				}
				// A copy of the input source work order, marked as a merge with the target number
				// and node, is the input for the shipment split.
				Document docInUpdateSourceShipment = XMLUtil.createDocument("WorkOrders");
				Element eleInUpdateSourceShipment = docInUpdateSourceShipment.getDocumentElement();
				Element eledocInUpdateWorkOrder = XMLUtil.createChild(eleInUpdateSourceShipment, "WorkOrder");
				XMLUtil.copyElement(docInUpdateSourceShipment, eleSourceWorkOrder, eledocInUpdateWorkOrder);
				eledocInUpdateWorkOrder.setAttribute("TargetWONo", strTargetWorkOrderNo);
				eledocInUpdateWorkOrder.setAttribute("TargetNodeKey", strTargetNode);
				eledocInUpdateWorkOrder.setAttribute("IsMerge", "Y");
				// The shipment split runs only when the order's MaxOrderStatus is numerically
				// above 1100; a null status skips it.
				if (null != strSalesStatus && Double.valueOf(strSalesStatus) > 1100) {
					HDProcessCOMInitiatedSplit changeShipment = new HDProcessCOMInitiatedSplit();
					changeShipment.splitShipmentForWO(aEnvironment, docInUpdateSourceShipment, XMLUtil.getDocumentForElement(eleSourceCustomWOList), null);
				}

				// Refreshed lists are what the approval service receives, while the statuses
				// checked below still come from the details read before the merge.
				eleTargetCustomWOList = getCustomWODetails(aEnvironment, strTargetWorkOrderNo);
				eleSourceCustomWOList = getCustomWODetails(aEnvironment, strSourceWorkOrderNo);

				// Only non-DMS targets request approval, and only for work orders whose status was
				// exactly "1100.500" or "1100.450".
				if (!("DMS".equals(isDMSTar))) {
					String strTargetStatus = eleTargetCustomWODetails.getAttribute("Status");
					if (null != strTargetStatus && (strTargetStatus.equals("1100.500")
							|| strTargetStatus.equals("1100.450"))) {
						CommonUtil.invokeService(aEnvironment, "HDRequestTracsForApproval",
								XMLUtil.getDocumentForElement(eleTargetCustomWOList));
					}
					String strSourceStatus = eleSourceCustomWODetails.getAttribute("Status");
					if (null != strSourceStatus && (strSourceStatus.equals("1100.500")
							|| strSourceStatus.equals("1100.450"))) {
						CommonUtil.invokeService(aEnvironment, "HDRequestTracsForApproval",
								XMLUtil.getDocumentForElement(eleSourceCustomWOList));
					}
				}
				// Both work orders are recalled after all updates so the response reflects the
				// merged state. The source recall is then passed to cancelWorkOrder.
				HDWorkOrderRecall recall = new HDWorkOrderRecall();
				eleTargetRecall = recall.recallWO(aEnvironment, XMLUtil.getDocumentForElement(eleTargetWorkOrder)).getDocumentElement();
				Element eleSourceRecall = recall.recallWO(aEnvironment, XMLUtil.getDocumentForElement(eleSourceWorkOrder)).getDocumentElement();

				HDProcessCOMInitiatedSplit updateWO = new HDProcessCOMInitiatedSplit();
				eleSourceRecall = updateWO.cancelWorkOrder(aEnvironment, eleSourceRecall, strUserId, isDMSTar);

				// The response always lists the cancelled source first and the target second.
				Element eleReturn1 = XMLUtil.createChild(eleReturn, "WorkOrder");
				Element eleReturn2 = XMLUtil.createChild(eleReturn, "WorkOrder");
				XMLUtil.copyElement(docReturn, eleSourceRecall, eleReturn1);
				XMLUtil.copyElement(docReturn, eleTargetRecall, eleReturn2);

				if (!YFCCommon.isStringVoid(strPostToValidateQueue) && strPostToValidateQueue.equalsIgnoreCase("Y")) {
					CommonUtil.invokeService(aEnvironment, "HDPostToValidateQ", docInResource);
				}
				// Invoke message post service to post a message to queue if WO type is DMS
				if ("DMS".equals(isDMSTar)) {
					Document inputPostService = XMLUtil.createDocument("WorkOrder");
					Element elePostService = inputPostService.getDocumentElement();
					elePostService.setAttribute("WorkOrderNo", strTargetWorkOrderNo);
					CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg",
							inputPostService);
				}
				// Invoke message post service to post a message to queue if WO type is DMS
				if ("DMS".equals(isDMSSrc)) {
					Document inputPostService = XMLUtil.createDocument("WorkOrder");
					Element elePostService = inputPostService.getDocumentElement();
					elePostService.setAttribute("WorkOrderNo", strSourceWorkOrderNo);
					CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg",
							inputPostService);
				}
			} else {
				throwInvalidWOException(strSourceWorkOrderNo, strTargetWorkOrderNo);
			}
		} else {
			throwInvalidWOException(strSourceWorkOrderNo, strTargetWorkOrderNo);
		}
		return docReturn;
	}

	/**
	 * Counts every HDRelatedWoProdDel element in the document built from the given record and
	 * returns that count plus one as text. With 3 lines it returns "4", which the caller then
	 * offsets by the number of lines already added.
	 */
	public String getLineNo(Element eleTargetCustomWODetails) throws Exception {
		NodeList nlTargetWOProdDelList = XMLUtil.getDocumentForElement(eleTargetCustomWODetails).getElementsByTagName("HDRelatedWoProdDel");
		int iTargetWOProdDelCount = nlTargetWOProdDelList.getLength();
		iTargetWOProdDelCount++;
		return String.valueOf(iTargetWOProdDelCount);

	}

	/**
	 * Get the SalesStatus for the Sales Order
	 * 
	 * @param aEnvironment
	 * @param strSalesHeaderKey
	 * @return strSalesStatus
	 * @throws Exception
	 */
	private String getSalesStatus(YFSEnvironment aEnvironment, String strSalesHeaderKey) throws Exception {
		// Reads MaxOrderStatus from the first Order that getOrderList returns for the header key.
		Document docInGetSalesList = XMLUtil.createDocument("Order");
		Element eleInGetSalesList = docInGetSalesList.getDocumentElement();
		eleInGetSalesList.setAttribute("OrderHeaderKey", strSalesHeaderKey);
		Document docOut = CommonUtil.invokeAPI(aEnvironment, "getOrderList", docInGetSalesList);
		Element eleOut = docOut.getDocumentElement();
		Element eleOutOrder = XMLUtil.getChildElement(eleOut, "Order");
		String strSalesStatus = eleOutOrder.getAttribute("MaxOrderStatus");
		return strSalesStatus;
	}

	/**
	 * Deletes one custom delivery line by its RelatedWOProdKey through the HDDeleteProdDelLine
	 * service, separately from the multiApi transaction input.
	 */
	public void deleteSourceProdLine(YFSEnvironment aEnvironment, String strRelatedWOProdKey) throws Exception {
		Document docInRemoveProdLine = XMLUtil.createDocument("HDRelatedWoProdDel");
		Element eleInRemoveProdLine = docInRemoveProdLine.getDocumentElement();
		eleInRemoveProdLine.setAttribute("RelatedWOProdKey", strRelatedWOProdKey);
		CommonUtil.invokeService(aEnvironment, "HDDeleteProdDelLine", docInRemoveProdLine);
	}

	/**
	 * Each throw helper sets an error code and a description starting with ", ", wraps it in a
	 * YFCException and rethrows its XML error buffer as a new YFSException. EXTN_20059 is used
	 * when a moved quantity exceeds what the source line holds.
	 */
	private void throwInvalidQty(String strSourceWorkOrderNo) {
		YFSException y = new YFSException();
		y.setErrorCode("EXTN_20059");
		StringBuffer sbErrorDescSb = new StringBuffer();
		sbErrorDescSb.append(", Source Work Order = " + strSourceWorkOrderNo);
		y.setErrorDescription(sbErrorDescSb.toString());
		YFCException ee = new YFCException(y);
		throw new YFSException(ee.getXMLErrorBuf());
	}

	/**
	 * EXTN_20063 is raised for a work order whose mapped status is 1100.6 or higher.
	 */
	private void throwInvalidStatus(String strWorkOrderNo) {
		YFSException y = new YFSException();
		y.setErrorCode("EXTN_20063");
		StringBuffer sbErrorDescSb = new StringBuffer();
		sbErrorDescSb.append(", Work Order No = " + strWorkOrderNo);
		y.setErrorDescription(sbErrorDescSb.toString());
		YFCException ee = new YFCException(y);
		throw new YFSException(ee.getXMLErrorBuf());
	}

	/**
	 * EXTN_20058 names both work orders and is raised when either custom record is missing or
	 * their SterlingWOKey values differ.
	 */
	private void throwInvalidWOException(String strSourceWorkOrderNo, String strTargetWorkOrderNo) {
		YFSException y = new YFSException();
		y.setErrorCode("EXTN_20058");
		StringBuffer sbErrorDescSb = new StringBuffer();
		sbErrorDescSb.append(", Source Work Order = " + strSourceWorkOrderNo);
		sbErrorDescSb.append(", Target Work Order = " + strTargetWorkOrderNo);
		y.setErrorDescription(sbErrorDescSb.toString());
		YFCException ee = new YFCException(y);
		throw new YFSException(ee.getXMLErrorBuf());
	}

	/**
	 * Get the Details of Custom WO
	 * 
	 * @param aEnvironment,
	 *            strWorkOrderNo
	 * @return eleOutGetCustomWOList
	 * @throws Exception
	 */
	public Element getCustomWODetails(YFSEnvironment aEnvironment, String strWorkOrderNo) throws Exception {
		// Looks up custom records by RelatedWorkOrderNo and returns the root of the service
		// output; callers take its first HDRelatedWorkOrder child.
		Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
		Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
		eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);
		Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);
		Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();
		return eleOutGetCustomWOList;
	}

	/**
	 * Builds the changeOrder input that resolves the Recall Lock hold.
	 * 
	 * @param aEnvironment
	 * @param strOrderHeaderKey
	 * @return
	 * @throws Exception
	 */
	public Document resolveRecallLock(YFSEnvironment aEnvironment, String strOrderHeaderKey) throws Exception {
		// Builds the document only and does not invoke changeOrder. The hold type
		// ORDER_RECALL_LOCK is given status "1300", and its four Extn lock fields are set to empty
		// strings.
		Document docInChangeOrder = XMLUtil.createDocument("Order");
		Element eleInChangeOrder = docInChangeOrder.getDocumentElement();
		eleInChangeOrder.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		eleInChangeOrder.setAttribute("Override", "Y");
		Element eleChangeOrderHoldTypes = XMLUtil.createChild(eleInChangeOrder, "OrderHoldTypes");
		Element eleChangeOrderHoldType = XMLUtil.createChild(eleChangeOrderHoldTypes, "OrderHoldType");
		Element eleChangeOrderHoldTypeExtn = XMLUtil.createChild(eleChangeOrderHoldType, "Extn");
		eleChangeOrderHoldTypeExtn.setAttribute("ExtnLockID", "");
		eleChangeOrderHoldTypeExtn.setAttribute("ExtnStore", "");
		eleChangeOrderHoldTypeExtn.setAttribute("ExtnSystemLocationReference", "");
		eleChangeOrderHoldTypeExtn.setAttribute("ExtnUserId", "");
		eleChangeOrderHoldType.setAttribute("HoldType", "ORDER_RECALL_LOCK");
		eleChangeOrderHoldType.setAttribute("Status", "1300");
		return docInChangeOrder;
	}

	public Document invokeServiceInNewEnv(YFSEnvironment aEnvironment, Document docInResource, Document docInMultiAPI) throws Exception {
		return null;
	}

	/**
	 * Writes the message only when the debug flag captured at class load is true.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
