package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.api.HDProcessPOUpdate;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Besides recallWO, getNodeDesc, retrieveSigClob and updateRouteDetails are public and can be
 * called on their own with an environment and a key or document.
 */
public class HDWorkOrderRecall extends HDBaseCustomAPI {

	/**
	 * Logger shared by all instances; every message in this class goes through debug() so that the
	 * level check happens once.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDWorkOrderRecall.class);
	/**
	 * Captured once when the class is initialised, so debug() does not see a log level that is
	 * changed at runtime.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	public Document recallWO(YFSEnvironment aEnvironment, Document docInWORecall)
			throws Exception {
		debug("---- recallWO Start ---- ");
		Element eleInput = docInWORecall.getDocumentElement();
		String strWorkOrderNo = eleInput.getAttribute("WorkOrderNo");
		// Only a non-empty IsWorkListAgent replaces the N default; any value other than Y then
		// acts like N in the checks below.
		String strIsWorkListAgent = "N";
		if(!YFCCommon.isVoid(eleInput.getAttribute("IsWorkListAgent"))){
			strIsWorkListAgent = eleInput
					.getAttribute("IsWorkListAgent");
		}
		String extnDaysBeforeApptDate = eleInput.getAttribute("ExtnDaysBeforeApptDate");
		// Filled in by whichever branch runs and read after the branches join: strNodeKey feeds
		// getNodeDesc, strWOKeyForSigClob and isCustomWO feed retrieveSigClob,
		// bInvokeDepositLocation gates the pick-location step, and isDMS gates route details.
		String strNodeKey = null;
		String strWOKeyForSigClob = null;
		boolean isCustomWO = false;
		boolean bInvokeDepositLocation = true;
		String isDMS = null;
		// A null, void, empty or whitespace-only number goes to the final else branch, which
		// throws EXTN_20047 with the raw value in the description; "  " fails only the trim check.
		if (null != strWorkOrderNo && !XMLUtil.isVoid(strWorkOrderNo) && !strWorkOrderNo.isEmpty() && strWorkOrderNo.trim().length()>0){

			//Get ExtnPutOrderOnLock attribute value from the input
			Element eleInputExtn = XMLUtil.getChildElement(eleInput, "Extn");
			// Stays null when the input has no Extn child, which leaves the lock block further
			// down switched off.
			String strExtnPutOrderOnLock = null;
			if(null!=eleInputExtn  && !XMLUtil.isVoid(eleInputExtn)){
				strExtnPutOrderOnLock = eleInputExtn
						.getAttribute("ExtnPutOrderOnLock");
			}
			Document docOutRecall = null;

			// calling HDGetCustomWOList to get related workorders for a delivery orderno to determine if its a custom WO
			Document docInGetWOList = XMLUtil
					.createDocument("HDRelatedWorkOrder");
			Element eleInWOList = docInGetWOList.getDocumentElement();
			eleInWOList.setAttribute("RelatedWorkOrderNo",
					strWorkOrderNo);

			// The lookup is by RelatedWorkOrderNo. A list root without child nodes selects the
			// Sterling branch below, and any child node selects the custom branch.
			Document docOutGetWOList = CommonUtil.invokeService(aEnvironment,
					"HDGetCustomWOList", docInGetWOList);

			Element eleOutGetWOList = docOutGetWOList.getDocumentElement();

			if (eleOutGetWOList.hasChildNodes()) {
				/* Condition is if Document has child nodes then WorkOrder is custom WO*/
				isCustomWO = true;

				// Only the first HDRelatedWorkOrder returned is used; the custom fields below all
				// come from this one record.
				Element eleOutGetWO = XMLUtil.getChildElement(eleOutGetWOList,
						"HDRelatedWorkOrder");
				String SterlingWOKey = eleOutGetWO
						.getAttribute("SterlingWOKey");
				String relatedWorkOrderNo = eleOutGetWO
						.getAttribute("RelatedWorkOrderNo");

				String strRelatedWorkOrderKey = eleOutGetWO
						.getAttribute("RelatedWorkOrderKey");

				// A custom work order keeps its signature under the related key, not the Sterling
				// key; retrieveSigClob is told which column to use through isCustomWO.
				strWOKeyForSigClob =strRelatedWorkOrderKey;

				String strStatus = eleOutGetWO.getAttribute("Status");

				String strStatusDesc = eleOutGetWO.getAttribute("StatusDesc");

				String strWOOverrideType = eleOutGetWO
						.getAttribute("WOOverrideType");

				// Node of the custom record, resolved later to an organization name by getNodeDesc
				// unless the caller is the work list agent.
				strNodeKey = eleOutGetWO.getAttribute("NodeKey");

				// Prepare for calling getWorkOrderlist API by passing SterlingWOKey
				Document docInSterlingWOListForCustom = XMLUtil
						.createDocument("WorkOrder");
				Element eleInSterlingWOListForCustom = docInSterlingWOListForCustom
						.getDocumentElement();
				eleInSterlingWOListForCustom.setAttribute(
						"WorkOrderKey", SterlingWOKey);
				eleInSterlingWOListForCustom.setAttribute("DocumentType",
						"7001");

				// The parent Sterling work order is read by its key with the delivery-recall
				// template. The nodes pulled out of it below are copied onto the custom record, so
				// their paths depend on that template's output.
				Document docOutSterlingGetWOListForCustom = CommonUtil
						.invokeAPI(
								aEnvironment,
								"/global/template/api/getWorkOrderListForDeliveryRecall.xml",
								"getWorkOrderList",
								docInSterlingWOListForCustom);

				// Getting required data for Custom WO from Sterling WO
				Element eleWOForCustWO = (Element) XPathUtil
						.getNodeUsingCachedXPath(
								docOutSterlingGetWOListForCustom,
								"WorkOrders/WorkOrder");

				Element eleOrderForCustWO = (Element) XPathUtil
						.getNodeUsingCachedXPath(
								docOutSterlingGetWOListForCustom,
								"WorkOrders/WorkOrder/Order");

				Element eleExtnForCustWO = (Element) XPathUtil
						.getNodeUsingCachedXPath(
								docOutSterlingGetWOListForCustom,
								"WorkOrders/WorkOrder/Extn");

				Element eleServiceLinesForCustWO = (Element) XPathUtil
						.getNodeUsingCachedXPath(
								docOutSterlingGetWOListForCustom,
								"WorkOrders/WorkOrder/WorkOrderServiceLines");

				// Picks only the appointment tagged for this custom work order through
				// Extn/@ExtnWorkOrderNo; the number is spliced into the XPath, so a quote inside
				// it would break the expression.
				Element eleApptsForCustWO = (Element) XPathUtil
						.getNodeUsingCachedXPath(
								docOutSterlingGetWOListForCustom,
								"WorkOrders/WorkOrder/WorkOrderAppointments/WorkOrderAppointment[Extn/@ExtnWorkOrderNo = '"
										+ relatedWorkOrderNo
										+ "']");

				// Instructions are filtered the same way as the appointment, keeping only those
				// whose Extn/@ExtnWorkOrderNo matches the related number.
				NodeList eleInstructionsListForCustWO = XPathUtil
						.getNodeListUsingCachedXPath(
								docOutSterlingGetWOListForCustom,
								"WorkOrders/WorkOrder/Instructions/Instruction[Extn/@ExtnWorkOrderNo = '"
										+ relatedWorkOrderNo
										+ "']");

				// Person info comes from the custom lookup result, not from the Sterling work
				// order, so the custom record keeps its own address and site details.
				Element elePersonInfoForCustWO = (Element) XPathUtil
						.getXpathNode(
								docOutGetWOList,
								"/HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoPersonInfoList/HDRelatedWoPersonInfo");

				NodeList nlHoldTypeList = XPathUtil
						.getNodeListUsingCachedXPath(
								docOutSterlingGetWOListForCustom,
								"WorkOrders/WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType");

				// The Sterling work order's own audits; they are added below only when the custom
				// number equals the Sterling number.
				NodeList nlStatusAudits = XPathUtil
						.getNodeListUsingCachedXPath(
								docOutSterlingGetWOListForCustom,
								"WorkOrders/WorkOrder/WorkOrderStatusAudits/WorkOrderStatusAudit");

				Element eleRelatedForCustWO = (Element) XPathUtil
						.getXpathNode(
								docOutGetWOList,
								"/HDRelatedWorkOrderList/HDRelatedWorkOrder");

				// These four delivery values come from the custom record and are written onto the
				// converted document's Extn after the conversion service runs.
				String strExtnDelCapacityReservationID = eleRelatedForCustWO
						.getAttribute("ExtnDeliveryCapacityReservationID");

				String strExtnTotalDeliveryServiceTime = eleRelatedForCustWO
						.getAttribute("ExtnTotalDeliveryServiceTime");
				String strExtnDeliveryTimeSlotType = eleRelatedForCustWO
						.getAttribute("ExtnDeliveryTimeSlotType");
				String strExtnActualDeliveryDate = eleRelatedForCustWO
						.getAttribute("ExtnActualDeliveryDate");

				// First read of the dispatch owner flag, taken from the Sterling work order; after
				// the branches join it is re-read from the output document's WorkOrder/Extn.
				isDMS = XMLUtil.getAttribute(eleExtnForCustWO, "ExtnDispatchSystemOwnerInd");

				//Adding Attributes to Extn Element of Sterling WO Output Doc so as to convert it to Custom WO
				eleExtnForCustWO.setAttribute("ExtnWOOverrideType",
						strWOOverrideType);

				// Empty containers are created under the custom record first and filled from the
				// Sterling data below, so the conversion service always finds these elements even
				// when there is nothing to copy.
				Element eleOrder = XMLUtil.createChild(eleOutGetWO, "Order");
				Element elePersonInfo = XMLUtil.createChild(eleOutGetWO,
						"PersonInfo");
				Element eleWOServiceLines = XMLUtil.createChild(eleOutGetWO,
						"WorkOrderServiceLines");
				Element eleWOAppts = XMLUtil.createChild(eleOutGetWO,
						"WorkOrderAppointments");
				Element eleInstructions = XMLUtil.createChild(eleOutGetWO,
						"Instructions");
				Element eleHoldTypes = XMLUtil.createChild(eleOutGetWO,
						"WorkOrderHoldTypes");
				Element eleStatusAuditList = XMLUtil.createChild(eleOutGetWO,
						"WorkOrderStatusAudits");

				// EnterpriseCode comes from the Sterling order and is set on the custom record
				// near the end of this branch.
				String strEnterpriseCode = eleOrderForCustWO
						.getAttribute("EnterpriseCode");
				String strSterlingWONo = eleWOForCustWO
						.getAttribute("WorkOrderNo");

				// The custom record's own status and description replace the Sterling status; the
				// description is written as both Description and StatusName.
				Element eleStatus = XMLUtil.createChild(eleOutGetWO, "Status");
				eleStatus.setAttribute("Status", strStatus);
				eleStatus.setAttribute("Description", strStatusDesc);
				eleStatus.setAttribute("StatusName", strStatusDesc);

				// Adding Instruction to Sterling WO Output Doc
				int iInstructionCount = eleInstructionsListForCustWO
						.getLength();
				// Each filtered Sterling instruction is copied whole into a new Instruction under
				// the custom record.
				for (int i = 0; i < iInstructionCount; i++) {

					Element eleInstructionSWO = (Element) eleInstructionsListForCustWO
							.item(i);
					Element eleInstruction = XMLUtil.createChild(
							eleInstructions, "Instruction");
					XMLUtil.copyElement(docOutGetWOList, eleInstructionSWO,
							eleInstruction);
				}

				int iHoldTypeCount = nlHoldTypeList.getLength();
				// A Sterling hold applies to this custom work order only when its
				// Extn/ExtnCustomWoNos comma list holds the exact related number; "WO1,WO2"
				// matches WO2, but "WO1, WO2" does not, because split does not trim.
				for (int i = 0; i < iHoldTypeCount; i++) {

					Element eleOutHoldType = (Element) nlHoldTypeList
							.item(i);
					Element eleHoldTypeExtn = XMLUtil.getChildElement(
							eleOutHoldType, "Extn");

					// Holds without an Extn child are never copied, since there is no list to
					// match against.
					if (null != eleHoldTypeExtn) {
						String strCustomWONos = eleHoldTypeExtn
								.getAttribute("ExtnCustomWoNos");

						String[] arr = strCustomWONos.split(",");

						ArrayList<String> listWorkOrderNos = new ArrayList<String>(
								Arrays.asList(arr));

						if (listWorkOrderNos.contains(relatedWorkOrderNo)) {

							Element eleHoldType = XMLUtil.createChild(
									eleHoldTypes, "WorkOrderHoldType");
							// The Extn with the custom number list is detached from the Sterling
							// hold before copying, so the list is not shown in the custom hold.
							eleOutHoldType.removeChild(eleHoldTypeExtn);
							XMLUtil.copyElement(docOutGetWOList,
									eleOutHoldType, eleHoldType);
						}
					}
				}


				//Adding Status Audit to Sterling WO Output Doc
				Document docIn = XMLUtil.createDocument("HDGetStatusAudit");
				Element eleIn = docIn.getDocumentElement();
				eleIn.setAttribute("WorkOrderKey", strRelatedWorkOrderKey);

				// The custom work order's own status history is read from HDGetStatusAuditList by
				// the related key, not taken from the Sterling audits.
				Document docOutStatusAuditList = CommonUtil.invokeService(
						aEnvironment, "HDGetStatusAuditList", docIn);

				NodeList nlStatusAuditList = docOutStatusAuditList
						.getElementsByTagName("HDWoStatusAudit");

				int iStatusAuditCount = nlStatusAuditList.getLength();
				for (int i = 0; i < iStatusAuditCount; i++) {

					Element eleStatusAudit = (Element) nlStatusAuditList
							.item(i);
					// Audit housekeeping columns, keys and the work order number are dropped so
					// that only status, transaction and audit data reach the output.
					eleStatusAudit.removeAttribute("Createprogid");
					eleStatusAudit.removeAttribute("Createts");
					eleStatusAudit.removeAttribute("Createuserid");
					eleStatusAudit.removeAttribute("Lockid");
					eleStatusAudit.removeAttribute("Modifyprogid");
					eleStatusAudit.removeAttribute("Modifyts");
					eleStatusAudit.removeAttribute("Modifyuserid");
					eleStatusAudit.removeAttribute("WOStatusAuditKey");
					eleStatusAudit.removeAttribute("WorkOrderNo");


					String strOldStatus = eleStatusAudit
							.getAttribute("OldStatus");
					String strNewStatus = eleStatusAudit
							.getAttribute("NewStatus");

					// The status codes remain as attributes; child OldStatus and NewStatus
					// elements are added to carry the readable descriptions.
					Element eleOldStaus = XMLUtil.createChild(eleStatusAudit,
							"OldStatus");
					Element eleNewStaus = XMLUtil.createChild(eleStatusAudit,
							"NewStatus");

					// A new helper is created for every audit row only to look up status
					// descriptions for the two codes.
					HDProcessCOMInitiatedSplit getStausDesc = new HDProcessCOMInitiatedSplit();

					String strOldStatusDesc = getStausDesc
							.getStatusDescription(strOldStatus);
					String strNewStatusDesc = getStausDesc
							.getStatusDescription(strNewStatus);

					eleOldStaus.setAttribute("Description", strOldStatusDesc);
					eleNewStaus.setAttribute("Description", strNewStatusDesc);

					Element eleStatusAuditNew = XMLUtil.createChild(
							eleStatusAuditList, "WorkOrderStatusAudit");
					XMLUtil.copyElement(docOutGetWOList, eleStatusAudit,
							eleStatusAuditNew);

				}


				// When the custom record has the same number as the Sterling work order, the
				// Sterling audits are added after the custom ones.
				if (relatedWorkOrderNo.equals(strSterlingWONo)) {
					int iStatusAuditCOunt = nlStatusAudits.getLength();
					for (int i = 0; i < iStatusAuditCOunt; i++) {
						Element eleStatusAudit = (Element) nlStatusAudits
								.item(i);

						Element eleStatusAuditNew = XMLUtil.createChild(
								eleStatusAuditList, "WorkOrderStatusAudit");

						String strTransId = eleStatusAudit
								.getAttribute("TransactionId");

						// Audits from the CONFIRM_WORK_ORDER transaction are not copied from the
						// Sterling work order.
						if (!strTransId.equals("CONFIRM_WORK_ORDER")) {
							XMLUtil.copyElement(docOutGetWOList,
									eleStatusAudit, eleStatusAuditNew);
						}
					}
				}

				// The Sterling order header is copied under Order so later steps can read
				// OrderHeaderKey and Order/Extn/@ExtnHostOrderReference from the output.
				if (!(XMLUtil.isVoid(eleOrderForCustWO))) {
					XMLUtil.copyElement(docOutGetWOList, eleOrderForCustWO,
							eleOrder);
				}

				if (!(XMLUtil.isVoid(elePersonInfoForCustWO))) {

					String strRelatedWOPersonInfoKey = elePersonInfoForCustWO
							.getAttribute("RelatedWOPersonInfoKey");

					String strSvsTypeCode = elePersonInfoForCustWO
							.getAttribute("SvsTypeCode");

					String strLotNumber = elePersonInfoForCustWO
							.getAttribute("LotNumber");

					String strSvsSiteCond = elePersonInfoForCustWO
							.getAttribute("SvsSiteCond");

					String strDirections = elePersonInfoForCustWO
							.getAttribute("Directions");

					// The related key becomes PersonInfoKey and the link back to the related work
					// order is dropped, which makes the custom person info look like a standard
					// PersonInfo.
					elePersonInfoForCustWO.removeAttribute("RelatedWOPersonInfoKey");
					elePersonInfoForCustWO.removeAttribute("RelatedWorkOrderKey");
					elePersonInfoForCustWO.setAttribute("PersonInfoKey",strRelatedWOPersonInfoKey);

					// Site fields from the custom person info are moved into an Extn child with an
					// Extn prefix; an empty value is left out instead of being written as an empty
					// attribute.
					Element elePersonInfoForCustWOExtn = XMLUtil.createChild(elePersonInfoForCustWO, "Extn");
					if (null!=strSvsTypeCode && strSvsTypeCode.length()>0) {
						elePersonInfoForCustWOExtn.setAttribute("ExtnSvsTypeCode", strSvsTypeCode);
					}
					if (null!=strLotNumber && strLotNumber.length()>0) {
						elePersonInfoForCustWOExtn.setAttribute("ExtnLotNumber", strLotNumber);
					}
					if (null!=strSvsSiteCond && strSvsSiteCond.length()>0) {
						elePersonInfoForCustWOExtn.setAttribute("ExtnSvsSiteCond", strSvsSiteCond);
					}
					if (null!=strDirections && strDirections.length()>0) {
						elePersonInfoForCustWOExtn.setAttribute("ExtnDirections", strDirections);
					}

					XMLUtil.copyElement(docOutGetWOList,
							elePersonInfoForCustWO, elePersonInfo);
				}

				// Service lines are copied whole from the Sterling work order; custom records have
				// no lines of their own here.
				if (!(XMLUtil.isVoid(eleServiceLinesForCustWO))) {
					XMLUtil.copyElement(docOutGetWOList,
							eleServiceLinesForCustWO, eleWOServiceLines);
				}

				if (!(XMLUtil.isVoid(eleApptsForCustWO))) {

					// ExtnWorkOrderNo is removed from the matched appointment before copying, so
					// the tag used for filtering does not reach the output.
					Element eleApptExtn = XMLUtil.getChildElement(eleApptsForCustWO,"Extn");
					if(eleApptExtn.hasAttribute("ExtnWorkOrderNo")){
						eleApptExtn.removeAttribute("ExtnWorkOrderNo");
					}

					Element eleWOAppt = XMLUtil.createChild(eleWOAppts,
							"WorkOrderAppointment");

					XMLUtil.copyElement(docOutGetWOList, eleApptsForCustWO,
							eleWOAppt);
				}

				
				//setting documentType and sellerOrganizationCode to match with it Delivery order
				String docType = eleWOForCustWO.getAttribute("DocumentType");
				// Promised appointment dates go onto the custom root only when an end date exists;
				// the start date is copied alongside without its own check.
				if(null!= eleApptsForCustWO){
				    String promisedApptEndDate = eleApptsForCustWO.getAttribute("PromisedApptEndDate");
				    String promisedApptStartDate = eleApptsForCustWO.getAttribute("PromisedApptStartDate");
				    if(null!=promisedApptEndDate && promisedApptEndDate.length()>0){
				    eleOutGetWO.setAttribute("PromisedApptEndDate", promisedApptEndDate);
				    eleOutGetWO.setAttribute("PromisedApptStartDate", promisedApptStartDate);
				    }
				}
				// DocumentType and SellerOrganizationCode are taken from the Sterling work order
				// so the custom record matches its delivery order.
				String sellerOrganizationCode = eleWOForCustWO.getAttribute("SellerOrganizationCode");
				eleOutGetWO.setAttribute("DocumentType", docType);
				eleOutGetWO.setAttribute("SellerOrganizationCode", sellerOrganizationCode);


				eleOutGetWO.setAttribute("EnterpriseCode", strEnterpriseCode);

				//setting attributes to HDRelatedWorkOrder Delivery Product List

				NodeList nlHDRelatedWoProdDelList = XPathUtil.getXpathNodeList(XMLUtil
						.getDocumentForElement(eleOutGetWO),
						"HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel");

				// Each custom delivery line is enriched from the Sterling delivery that has the
				// same OrderLine/@OrderLineKey.
				int iHDRelatedWoProdDelList = nlHDRelatedWoProdDelList.getLength();
				for (int j = 0; j < iHDRelatedWoProdDelList; j++) {

					Element eleHDRelatedWoProdDel = (Element) nlHDRelatedWoProdDelList.item(j);
					String orderLineKey =   eleHDRelatedWoProdDel.getAttribute("OrderLineKey");

					// Sterling delivery for this line, found by OrderLineKey; if more than one
					// matches, the first one is used.
					Element eleWOrProdDelWO = (Element) XPathUtil.getNodeUsingCachedXPath(docOutSterlingGetWOListForCustom,
							"WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[OrderLine/@OrderLineKey = '"
									+ orderLineKey
									+ "']");

					// The same custom line looked up again in docOutGetWOList by OrderLineKey, so
					// the attributes below go onto the first custom line with that key.
					Element eleWOrProdDelCustWO = (Element) XPathUtil.getNodeUsingCachedXPath(docOutGetWOList,
							"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@OrderLineKey = '"
									+ orderLineKey
									+ "']");


					// These stay null when no Sterling delivery matches the order line key.
					String itemDescription = null;
					String itemID = null;
					String itemShortDescription = null;
					String uom = null;
					if (null!=eleWOrProdDelWO){
						 itemDescription   = eleWOrProdDelWO.getAttribute("ItemDescription");
						 itemID = eleWOrProdDelWO.getAttribute("ItemID");
						 itemShortDescription = eleWOrProdDelWO.getAttribute("ItemShortDescription");
						 uom = eleWOrProdDelWO.getAttribute("Uom");
					}

					// Item identity and unit of measure come from the Sterling delivery; the
					// custom line has only keys and quantities.
					eleWOrProdDelCustWO.setAttribute("ItemDescription", itemDescription);
					eleWOrProdDelCustWO.setAttribute("ItemID", itemID);
					eleWOrProdDelCustWO.setAttribute("ItemShortDescription", itemShortDescription);
					eleWOrProdDelCustWO.setAttribute("Uom", uom);
					Element eleWOrProdDelOrdLineWO = XMLUtil.getChildElement(eleWOrProdDelWO, "OrderLine");

					Element eleWOrProdDelExtnWO = XMLUtil.getChildElement(eleWOrProdDelWO, "Extn");

					// New OrderLine and Extn children are always created under the custom line and
					// filled only when the Sterling delivery has them.
					Element eleWOProdDelOrdLineCustWO = XMLUtil.createChild(eleWOrProdDelCustWO, "OrderLine");
					Element eleWOProdDelExtnCustWO = XMLUtil.createChild(eleWOrProdDelCustWO, "Extn");

					if (!(XMLUtil.isVoid(eleWOrProdDelOrdLineWO))){
						XMLUtil.copyElement(docOutGetWOList, eleWOrProdDelOrdLineWO , eleWOProdDelOrdLineCustWO);
					}

					// The Sterling delivery Extn is copied onto the custom line, so its host line
					// reference and other extension fields show in the recall.
					if (!(XMLUtil.isVoid(eleWOrProdDelExtnWO))){

						//setting loaded qty in custom WO
						if(!(XMLUtil.isVoid(eleWOrProdDelCustWO))){

							String strExtnHostOrderLineRef = eleWOrProdDelExtnWO.getAttribute("ExtnHostOrderLineReference");
							String strHostOrderLineRefCusWO = eleWOrProdDelCustWO.getAttribute("HostOrderLineReference");
							// When both host line references match, the Sterling Extn's
							// ExtnLoadedQty is overwritten with the custom LoadedQty before the
							// copy below, so the custom line shows its own loaded quantity.
							if(strExtnHostOrderLineRef.equals(strHostOrderLineRefCusWO)){
								eleWOrProdDelExtnWO.setAttribute("ExtnLoadedQty", eleWOrProdDelCustWO.getAttribute("LoadedQty"));
							}
						}


						XMLUtil.copyElement(docOutGetWOList, eleWOrProdDelExtnWO, eleWOProdDelExtnCustWO);


					}
				}

				// Choose the conversion service that prepares the recall doc
				String xslFile = null;
				// A non-empty ExtnDaysBeforeApptDate selects the appointment-date conversion and
				// also turns off the pick-location refresh later; otherwise the standard recall
				// conversion is used.
				if(!(XMLUtil.isVoid(extnDaysBeforeApptDate)) && !("".equalsIgnoreCase(extnDaysBeforeApptDate))){
					xslFile = "HDConvertWOForApptDate";
					bInvokeDepositLocation = false;
				}else{
					xslFile = "HDConvertWORecall";
				}

				// Add serial line details
				docOutGetWOList = addSerialLineInfoDetailsForCustomWO(
						aEnvironment, docOutGetWOList);

				// The conversion service turns the enriched custom lookup document into the recall
				// document that the rest of the method works on.
				docOutRecall = CommonUtil.invokeService(aEnvironment,
						xslFile, docOutGetWOList);


				// Related work orders, excluding the current one whose details are already in the doc above
				YFCDocument getWorkOrderListInDoc = YFCDocument.createDocument("WorkOrder");
				getWorkOrderListInDoc.getDocumentElement().setAttribute("WorkOrderKey", SterlingWOKey);

				// Other custom work orders under the same Sterling key, with the current number
				// left out and only seven summary attributes kept on each.
				Element hdRelatedWorkOrderListElement = getRelatedWorkOrderListForWORecall(aEnvironment,SterlingWOKey,strWorkOrderNo);
				// The Extn values below are written onto the first Extn element of the converted
				// document.
				NodeList list = docOutRecall.getElementsByTagName("Extn");
				Element extnOutElement = (Element) list.item(0);

				// Restores the dispatch owner flag and the custom delivery values read before
				// conversion.
				XMLUtil.setAttribute(extnOutElement, "ExtnDispatchSystemOwnerInd", isDMS);
				XMLUtil.setAttribute(extnOutElement, "ExtnDeliveryCapacityReservationID", strExtnDelCapacityReservationID);
				XMLUtil.setAttribute(extnOutElement, "ExtnTotalDeliveryServiceTime", strExtnTotalDeliveryServiceTime);
				XMLUtil.setAttribute(extnOutElement, "ExtnDeliveryTimeSlotType", strExtnDeliveryTimeSlotType);
				XMLUtil.setAttribute(extnOutElement, "ExtnActualDeliveryDate", strExtnActualDeliveryDate);

				// The related list is attached only when it has entries and an Extn target exists.
				if(null != hdRelatedWorkOrderListElement && hdRelatedWorkOrderListElement.hasChildNodes() && null != extnOutElement){

					String str="";
					// Selects related entries whose ParentWorkOrderNo equals the text "null" or is
					// empty, since appending a null reference writes the word null, and drops
					// WOOverrideType from them.
					NodeList nlHDRelatedWorkOrderList =  XPathUtil.getNodeListUsingCachedXPath(hdRelatedWorkOrderListElement,(new StringBuilder())
							.append("/HDRelatedWorkOrderList/HDRelatedWorkOrder[@ParentWorkOrderNo = '")
							.append((Object) null)
							.append("' or ")
							.append("@ParentWorkOrderNo = '")
							.append(str)
							.append("']")
							.toString());


					for( int j=0 ; j<nlHDRelatedWorkOrderList.getLength();j++){

						Element HDRelatedWorkOrder = (Element)nlHDRelatedWorkOrderList.item(j);
						HDRelatedWorkOrder.removeAttribute("WOOverrideType");	

					}
					// The related list is copied under the output Extn as HDRelatedWorkOrderList.
					Element hdRelatedWOList = XMLUtil.createChild(extnOutElement, "HDRelatedWorkOrderList");
					XMLUtil.copyElement(docOutRecall, hdRelatedWorkOrderListElement, hdRelatedWOList);
				}

				// Removing HDWoRelationshipList from the docOutRecall.
				Element eleHDWoRelationshipList = XMLUtil.getChildElement(docOutRecall.getDocumentElement(),
						"HDWoRelationshipList");
				// The conversion output may carry these internal lists from the custom lookup;
				// they are removed from the root so they are not returned.
				if(null != eleHDWoRelationshipList){
					docOutRecall.getDocumentElement().removeChild(eleHDWoRelationshipList);
				}

				// Removing HDWoStatusAuditList from the docOutRecall.
				Element eleHDWoStatusAuditList = XMLUtil.getChildElement(docOutRecall.getDocumentElement(),
						"HDWoStatusAuditList");
				if(null != eleHDWoStatusAuditList){
					docOutRecall.getDocumentElement().removeChild(eleHDWoStatusAuditList);
				}

			} else if (!(eleOutGetWOList.hasChildNodes())) {

				/* condition if Document has no child nodes, then Sterling WO */
				isCustomWO = false;
				// Sterling branch: the work order is read directly by its number with the same
				// DocumentType used in the custom branch.
				Document docInSterlingWOList = XMLUtil.createDocument("WorkOrder");
				Element eleInSterlingWOList = docInSterlingWOList.getDocumentElement();
				eleInSterlingWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
				eleInSterlingWOList.setAttribute("DocumentType", "7001");

				String templateFileName = null;
				// An appointment-date request uses a separate template and, as in the custom
				// branch, turns off the pick-location refresh.
				if(!(XMLUtil.isVoid(extnDaysBeforeApptDate)) && !("".equalsIgnoreCase(extnDaysBeforeApptDate))){
					templateFileName = "global/template/api/getWorkOrderListForApptDate.xml";
					bInvokeDepositLocation = false;
				}else{
					templateFileName ="/global/template/api/getWorkOrderListForDeliveryRecall.xml";
				}

				Document docOutSterlingGetWOList = CommonUtil.invokeAPI(
						aEnvironment,
						templateFileName,
						"getWorkOrderList", docInSterlingWOList);

				//THROW EXCEPTION IF NO WORK ORDER FOR THE WORK ORDER NO
				if (!docOutSterlingGetWOList.getDocumentElement()
						.hasChildNodes()) {
					// An empty list root means no Sterling work order has this number, and the
					// same EXTN_20047 error is thrown as for a blank number.
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_20047");

					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append("WorkOrderNo = "+strWorkOrderNo);
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}

				Element eleOutSterlingGetWO = XMLUtil.getChildElement(
						docOutSterlingGetWOList.getDocumentElement(),
						"WorkOrder");

				// The Sterling work order's own node and key drive the node description and the
				// signature lookup.
				strNodeKey = eleOutSterlingGetWO.getAttribute("NodeKey");

				strWOKeyForSigClob = eleOutSterlingGetWO.getAttribute("WorkOrderKey");
				// ADDING SERIAL LINE DETAILS TO THE SERVICE LINE
				eleOutSterlingGetWO = addSerialLineInfoDetailsForSterlingWO(aEnvironment,eleOutSterlingGetWO);
				// The work order element is returned as the document that the shared steps below
				// edit.
				docOutRecall = XMLUtil.getDocumentForElement(eleOutSterlingGetWO);

			}


			// Both branches are expected to yield a WorkOrder/Extn here; later steps write the
			// lock ID, node description and signature onto it.
			Element eleWorkOrderExtn = (Element) XPathUtil.getXpathNode(docOutRecall,
					"//WorkOrder/Extn");

			// Dispatch owner flag re-read from the output; "DMS" (any case) enables the
			// route-details step further down.
			isDMS = XMLUtil.getAttribute(eleWorkOrderExtn, "ExtnDispatchSystemOwnerInd");


			// Locking is requested only by an exact "Y"; any other value skips the hold.
			if (null!=strExtnPutOrderOnLock  && strExtnPutOrderOnLock.length()>0 && strExtnPutOrderOnLock.equals("Y")){

				//Fetch extnHostOrderReference from output to use in checkBeforeLock API call
				Element outEleOrder = XMLUtil.getChildElement(docOutRecall.getDocumentElement(),"Order");
				// Order/Extn must exist in the output when locking, since the host order reference
				// is read from it.
				Element outEleOrderExtn = XMLUtil.getChildElement(outEleOrder,"Extn");
				String extnHostOrderReference = outEleOrderExtn.getAttribute("ExtnHostOrderReference");

				//call checkBeforeLock
				Element eleOutGetOrderList =checkBeforeLock(aEnvironment, extnHostOrderReference);
				// checkBeforeLock runs first so an order that already has an active recall lock
				// throws EXTN_20040 and changeOrder never adds a second hold.
				String strOrderHeaderKey = eleOutGetOrderList.getAttribute("OrderHeaderKey");

				Element eleOutGetOrderListExtn = XMLUtil.getChildElement(eleOutGetOrderList,"Extn");
				String strExtnSystemLocationReference = 
						eleOutGetOrderListExtn.getAttribute("ExtnSystemLocationReference");

				//changeOrder to put lock on the order
				String strExtnLockByStore = XMLUtil.getAttribute(eleInputExtn, "ExtnStoreRequestingLock");
				// Store and user asking for the lock come from the input Extn and are stored on
				// the hold so a later conflicting recall can report who holds it.
				String strExtnUserId = XMLUtil.getAttribute(eleInputExtn, "ExtnUserId");
				Document docInChangeOrder = XMLUtil.createDocument("Order");
				Element eleChangeOrder= docInChangeOrder.getDocumentElement();
				eleChangeOrder.setAttribute("OrderHeaderKey", strOrderHeaderKey);
				// Override and SelectMethod WAIT are passed to changeOrder together with the hold
				// request.
				eleChangeOrder.setAttribute("Override","Y");
				eleChangeOrder.setAttribute("SelectMethod","WAIT");
				Element eleChangeOrderHoldTypes =  XMLUtil.createChild(eleChangeOrder,"OrderHoldTypes");
				Element eleChangeOrderHoldType = XMLUtil.createChild(eleChangeOrderHoldTypes,"OrderHoldType");
				// Adds the ORDER_RECALL_LOCK hold with status 1100, the same type and status that
				// checkBeforeLock looks for.
				eleChangeOrderHoldType.setAttribute("HoldType","ORDER_RECALL_LOCK");
				eleChangeOrderHoldType.setAttribute("Status","1100");
				Element eleChangeOrderHoldTypeExtn = XMLUtil.createChild(eleChangeOrderHoldType,"Extn");

				//fetch seq ID
				String strSeqNo = Long.toString(((YCPContext)aEnvironment).getNextDBSeqNo("SEQ_HD_RES_ID"));

				// The lock ID is the next value of SEQ_HD_RES_ID, stored on the hold and returned
				// in WorkOrder/Extn.
				eleChangeOrderHoldTypeExtn.setAttribute("ExtnLockID",strSeqNo);
				eleChangeOrderHoldTypeExtn.setAttribute("ExtnStore",strExtnLockByStore);
				eleChangeOrderHoldTypeExtn.setAttribute("ExtnSystemLocationReference",strExtnSystemLocationReference);
				eleChangeOrderHoldTypeExtn.setAttribute("ExtnUserId",strExtnUserId);

				CommonUtil.invokeAPI(aEnvironment, "changeOrder", docInChangeOrder);

				// Pass the lock ID back in WorkOrder/Extn
				eleWorkOrderExtn.setAttribute("ExtnLockID", strSeqNo);
				debug("Lock ID for HostOrder"+extnHostOrderReference+"is"+strSeqNo);

			}

			// Removing HDRelatedWoPersonInfoList from the docOutRecall.
			Element elePersonInfoListForCustWO = (Element) XPathUtil
					.getXpathNode(
							docOutRecall,
							"//WorkOrder/HDRelatedWoPersonInfoList");
			// The custom person info list is removed from the root; its content was already copied
			// into PersonInfo.
			if(null != elePersonInfoListForCustWO){
				docOutRecall.getDocumentElement().removeChild(elePersonInfoListForCustWO);
			}

			// fetching nodeDesc
			String strExtnNodeDesc = null;
			// The work list agent gets no ExtnNodeDesc, and the organization lookup is skipped for
			// it.
			if(!"Y".equals(strIsWorkListAgent)){
				strExtnNodeDesc = getNodeDesc(aEnvironment, strNodeKey);
				eleWorkOrderExtn.setAttribute("ExtnNodeDesc", strExtnNodeDesc);
			}

			// Signature is always looked up; an empty string is written when none is found.
			String strSignatureClob = retrieveSigClob(aEnvironment, isCustomWO,strWOKeyForSigClob );
			eleWorkOrderExtn.setAttribute("ExtnSignatureBlob", strSignatureClob);

			// Quantities are converted here, before removeCancelandConvertedLines checks
			// QuantityRequired at the end.
			updateLineQtyToMama(docOutRecall);

			// Pick locations are refreshed only for standard recalls that are not appointment-date
			// requests and not from the work list agent.
			if(bInvokeDepositLocation && !("Y".equals(strIsWorkListAgent))){
				// Update pick locations from the order's shipment lines
				updateWorkOrderPicklocation(aEnvironment,docOutRecall);
			}

			removeDuplicateWorkOrderStatusAuditNodes(docOutRecall);
			if("DMS".equalsIgnoreCase(isDMS)){
				updateRouteDetails(aEnvironment,docOutRecall);
			}
			// Any WorkOrder/Extn left without attributes is removed.
			NodeList nlExtn = XPathUtil.getNodeList(docOutRecall, "//WorkOrder/Extn");
			if(nlExtn != null && nlExtn.getLength() > 0 ){
				for(int i =0 ; i < nlExtn.getLength();i++){
					Element eleOutExtn = (Element)nlExtn.item(i);
					if(!eleOutExtn.hasAttributes()){
						eleOutExtn.getParentNode().removeChild(eleOutExtn);
					}
				}
			}

			// Removing cancelled & converted components from the response
			debug("Value of docOutRecall: "
					+ XMLUtil.getXMLString(docOutRecall));
			// Runs last, so lines with a host line reference above 10000 or a zero quantity are
			// dropped only after every other step has seen them.
			removeCancelandConvertedLines(aEnvironment, docOutRecall);

			debug("---- recallWO Ends ---- ");
			return docOutRecall;
		} else {
			// Blank work order number: the input is not used further and the error carries
			// whatever value was supplied.
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_20047");

			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append("WorkOrderNo = "+strWorkOrderNo);
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		}

	}

	private Document removeCancelandConvertedLines(YFSEnvironment aEnvironment,
			Document docOutRecall) {
		NodeList nlWOProdDelList = docOutRecall
				.getElementsByTagName("WorkOrderProdDelivery");
		int iWOCount = nlWOProdDelList.getLength();
		if (iWOCount > 0) {
			// Iterate backwards since the node list is live and shrinks on removal
			for (int i = iWOCount - 1; i >= 0; i--) {
				Element eleProdDel = (Element) nlWOProdDelList.item(i);
				if (!YFCCommon.isVoid(eleProdDel)) {
					// QuantityRequired is parsed before the Extn check, so every delivery must
					// carry a numeric quantity even if it would be kept.
					double dblQuantityRequired = Double
							.valueOf(eleProdDel
									.getAttribute("QuantityRequired"));
					Element eleOrderLine = XMLUtil.getChildElement(eleProdDel,
							"OrderLine");
					Element eleOrderLineExtn = XMLUtil.getChildElement(
							eleOrderLine, "Extn");
					String strHostOrderLineRef = null;
					if (!YFCCommon.isVoid(eleOrderLineExtn)) {
						strHostOrderLineRef = eleOrderLineExtn
								.getAttribute("ExtnHostOrderLineReference");
						// !(q > 0) is also true for NaN, so a NaN quantity is removed too.
						if (Double.parseDouble(strHostOrderLineRef) > 10000
								|| !(dblQuantityRequired > 0))
							eleProdDel.getParentNode().removeChild(eleProdDel);
					}
				}
			}
		}

		// The document is changed in place; the return value is not used by recallWO.
		return docOutRecall;
	}

	/**
	 * Rewrites each delivery's QuantityRequired in the order line's converted unit: the quantity
	 * is divided by ExtnUOMConvQty and rounded to two decimals. For example, 10 with a factor of 3
	 * gives 3.333…, then round(333.33) / 100 = 3.33. A factor of 1, zero, a negative factor or a
	 * missing Extn leaves the value as it is, though it is still written back in double form, such
	 * as "10.0".
	 */
	private void updateLineQtyToMama(Document docOutRecall) {

		debug("---- updateLineQtyToMama Start ---- ");
		NodeList nlWOProdDelList = docOutRecall.getElementsByTagName("WorkOrderProdDelivery");
		int iWOCount = nlWOProdDelList.getLength();

		for (int i = 0; i < iWOCount ; i++) {

			Element eleProdDel = (Element) nlWOProdDelList.item(i);
			// An empty or non-numeric QuantityRequired or ExtnUOMConvQty throws
			// NumberFormatException and stops the recall.
			double dblQuantityRequired = Double.valueOf(eleProdDel.getAttribute("QuantityRequired"));
			Element eleOrderLine = XMLUtil.getChildElement(eleProdDel, "OrderLine");
			Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
			double dblExtnUOMConvQty = 0.00;
			if(null!= eleOrderLineExtn){
				dblExtnUOMConvQty = Double.valueOf(eleOrderLineExtn.getAttribute("ExtnUOMConvQty"));
			}
			// Skipping zero and negative factors avoids division by zero and sign flips; skipping
			// 1 avoids a needless rounding.
			if (dblExtnUOMConvQty > 0 && dblExtnUOMConvQty != 1) {
				dblQuantityRequired = dblQuantityRequired / dblExtnUOMConvQty;
				dblQuantityRequired = Math.round(dblQuantityRequired * 100.0) / 100.0;
			}
			// Every delivery is written back, so even unconverted quantities change format, for
			// example "5" becomes "5.0".
			eleProdDel.setAttribute("QuantityRequired", String.valueOf(dblQuantityRequired));
		}

		debug("---- updateLineQtyToMama Ends ---- ");
	}

	/**
	 * For each HDRelatedWoProdDel in the custom lookup document, reads serial data by
	 * RelatedWOProdKey and attaches only the first returned serial number as
	 * HDDelLineSerialInfoList/HDDelLineSerialInfo. Lines without a serial are left untouched. The
	 * document is changed in place and returned.
	 */
	private Document addSerialLineInfoDetailsForCustomWO(
			YFSEnvironment aEnvironment, Document docOutGetWOList)
			throws Exception {

		debug("---- addSerialLineInfoDetailsForCustomWO Start ---- ");

		NodeList nlWOProdDelList = docOutGetWOList
				.getElementsByTagName("HDRelatedWoProdDel");
		int iWOCount = nlWOProdDelList.getLength();
		for (int i = 0; i < iWOCount; i++) {
			// Adding children with other tag names does not change the length of this live list,
			// so the precomputed count stays valid.
			Element eleProdDel = (Element) nlWOProdDelList.item(i);
			String strWOProdDelKey = eleProdDel
					.getAttribute("RelatedWOProdKey");

			Document docInSerialNumberInfo = XMLUtil
					.createDocument("HDDelLineSerialInfo");
			Element eleInSerialNumberInfo = docInSerialNumberInfo
					.getDocumentElement();
			eleInSerialNumberInfo.setAttribute("RelatedWOProdKey",
					strWOProdDelKey);
			// One service call per delivery line; the cost grows with the number of lines.
			Document docOutSerialNumberInfoList = CommonUtil
					.invokeService(aEnvironment, "HDGetSerialInfoList",
							docInSerialNumberInfo);

			Element eleOutSerialNumberInfo = XMLUtil.getChildElement(
					docOutSerialNumberInfoList.getDocumentElement(),
					"HDDelLineSerialInfo");

			// Only the first HDDelLineSerialInfo under the result root is read, so additional
			// serials for the same line are not shown.
			if (null != eleOutSerialNumberInfo) {
				String strSerialNo = eleOutSerialNumberInfo
						.getAttribute("SerialNumber");

				Element eleHDDelLineSerialInfoList = XMLUtil.createChild(
						eleProdDel, "HDDelLineSerialInfoList");
				Element eleHDDelLineSerialInfo = XMLUtil.createChild(
						eleHDDelLineSerialInfoList, "HDDelLineSerialInfo");
				eleHDDelLineSerialInfo.setAttribute("SerialNumber",
						strSerialNo);
				eleHDDelLineSerialInfo.setAttribute("RelatedWOProdKey", strWOProdDelKey);
			}
		}
		debug("---- addSerialLineInfoDetailsForCustomWO Ends---- ");
		return docOutGetWOList;
	}

	/**
	 * Same as the custom variant but for a Sterling work order element: the serial lookup is by
	 * WorkOrderProdDeliveryKey, sent as WorkOrderProdDelKey, and only the first serial is attached
	 * to each WorkOrderProdDelivery.
	 */
	private Element addSerialLineInfoDetailsForSterlingWO(
			YFSEnvironment aEnvironment, Element eleOutSterlingGetWO)
			throws Exception {

		debug("---- addSerialLineInfoDetailsForSterlingWO Start ---- ");

		NodeList nlWOProdDelList = eleOutSterlingGetWO
				.getElementsByTagName("WorkOrderProdDelivery");
		int iWOCount = nlWOProdDelList.getLength();
		for (int i = 0; i < iWOCount; i++) {
			Element eleProdDel = (Element) nlWOProdDelList.item(i);
			String strWOProdDelKey = eleProdDel
					.getAttribute("WorkOrderProdDeliveryKey");

			Document docInSerialNumberInfo = XMLUtil
					.createDocument("HDDelLineSerialInfo");
			Element eleInSerialNumberInfo = docInSerialNumberInfo
					.getDocumentElement();
			// The lookup attribute is WorkOrderProdDelKey here, not RelatedWOProdKey as in the
			// custom variant.
			eleInSerialNumberInfo.setAttribute("WorkOrderProdDelKey",
					strWOProdDelKey);
			Document docOutSerialNumberInfoList = CommonUtil
					.invokeService(aEnvironment, "HDGetSerialInfoList",
							docInSerialNumberInfo);

			Element eleOutSerialNumberInfo = XMLUtil.getChildElement(
					docOutSerialNumberInfoList.getDocumentElement(),
					"HDDelLineSerialInfo");

			if (null != eleOutSerialNumberInfo) {
				String strSerialNo = eleOutSerialNumberInfo
						.getAttribute("SerialNumber");

				Element eleHDDelLineSerialInfoList = XMLUtil.createChild(
						eleProdDel, "HDDelLineSerialInfoList");
				Element eleHDDelLineSerialInfo = XMLUtil.createChild(
						eleHDDelLineSerialInfoList, "HDDelLineSerialInfo");
				eleHDDelLineSerialInfo.setAttribute("SerialNumber",
						strSerialNo);
				eleHDDelLineSerialInfo.setAttribute("WorkOrderProdDelKey", strWOProdDelKey);
			}
		}

		debug("---- addSerialLineInfoDetailsForSterlingWO Ends ---- ");
		return eleOutSterlingGetWO;
	}

	/**
	 * Returns the OrganizationName of the organization whose code equals the given node key; it
	 * throws if getOrganizationList returns no Organization child, because the name is read from
	 * it directly.
	 */
	public String getNodeDesc(YFSEnvironment aEnvironment, String strNodeKey)
			throws Exception {

		debug("---- getNodeDesc method Starts ---- ");

		String strNodeDesc = null;

		Document docInGetOrgList = XMLUtil.createDocument("Organization");
		Element eleInGetOrgList = docInGetOrgList.getDocumentElement();
		eleInGetOrgList.setAttribute("OrganizationCode", strNodeKey);

		Element eleOutGetOrgList = CommonUtil.invokeAPI(aEnvironment,
				"getOrganizationList", docInGetOrgList).getDocumentElement();
		Element eleOutGetOrg = XMLUtil.getChildElement(eleOutGetOrgList,
				"Organization");
		// If there are several matches, only the first Organization is read.
		strNodeDesc = eleOutGetOrg.getAttribute("OrganizationName");

		debug("---- getNodeDesc method Ends ---- ");

		return strNodeDesc;
	}



	/**
	 * Lists the other custom work orders that share the given Sterling key, each as an
	 * HDRelatedWorkOrder carrying the seven attributes set by addAttributes. An entry whose
	 * RelatedWorkOrderNo equals strWorkOrderNo is skipped, so the work order being recalled is not
	 * listed under itself.
	 */
	private Element getRelatedWorkOrderListForWORecall(
			YFSEnvironment aEnvironment, String SterlingWOKey,String strWorkOrderNo)
					throws Exception {

		debug("---- getRelatedWorkOrderListForWORecall method Starts ---- ");

		// A new document holds the result, so the returned element is not part of the service
		// output.
		Document docReturn = XMLUtil.createDocument("HDRelatedWorkOrderList");
		Element eleReturn = docReturn.getDocumentElement();

		Document docInGetCustomWOList = XMLUtil
				.createDocument("HDRelatedWorkOrder");
		Element eleInGetCustomWOList = docInGetCustomWOList
				.getDocumentElement();
		eleInGetCustomWOList.setAttribute("SterlingWOKey", SterlingWOKey);

		Document docOutGetCustomWOList = CommonUtil.invokeService(
				aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);

		// getElementsByTagName searches the whole output, so nested HDRelatedWorkOrder elements
		// would be listed too.
		NodeList nlWOList = docOutGetCustomWOList
				.getElementsByTagName("HDRelatedWorkOrder");
		int iWOCount = nlWOList.getLength();
		for (int i = 0; i < iWOCount; i++) {
			Element eleCustomWorkOrder = (Element) nlWOList.item(i);
			String strRelatedWONo = eleCustomWorkOrder.getAttribute("RelatedWorkOrderNo");
			// Skip the current work order
			if(!strRelatedWONo.equals(strWorkOrderNo)){
				Element eleReturnWO = XMLUtil.createChild(eleReturn,
						"HDRelatedWorkOrder");
				// Only summary attributes are copied; child elements of the custom record are not
				// carried over.
				addAttributes(aEnvironment, eleReturnWO, eleCustomWorkOrder);
			}
		}

		debug("---- getRelatedWorkOrderListForWORecall method Ends ---- ");
		return eleReturn;
	}

	/**
	 * Copies WOOverrideType, RelatedWorkOrderNo, NodeKey, StatusDesc, Status, ParentWorkOrderNo
	 * and ShipNodeType onto the target, writing an empty value for any attribute that is missing
	 * on the source. Returns the target for convenience.
	 */
	private Element addAttributes(YFSEnvironment aEnvironment,
			Element eleReturnWO, Element eleOutGetCustomWO) throws Exception {

		debug("---- addAttributes method Starts ---- ");

		String strWOOverrideType = eleOutGetCustomWO
				.getAttribute("WOOverrideType");
		String strNodeKey = eleOutGetCustomWO.getAttribute("NodeKey");
		String strStatus = eleOutGetCustomWO.getAttribute("Status");
		String strStatusDesc = eleOutGetCustomWO.getAttribute("StatusDesc");
		String strRelatedWONo = eleOutGetCustomWO
				.getAttribute("RelatedWorkOrderNo");

		String strParentWONo = eleOutGetCustomWO
				.getAttribute("ParentWorkOrderNo");

		String strShipNodeType = eleOutGetCustomWO
				.getAttribute("ShipNodeType");

		eleReturnWO.setAttribute("WOOverrideType", strWOOverrideType);
		eleReturnWO.setAttribute("RelatedWorkOrderNo", strRelatedWONo);
		eleReturnWO.setAttribute("NodeKey", strNodeKey);
		eleReturnWO.setAttribute("StatusDesc", strStatusDesc);
		eleReturnWO.setAttribute("Status", strStatus);
		eleReturnWO.setAttribute("ParentWorkOrderNo", strParentWONo);
		eleReturnWO.setAttribute("ShipNodeType", strShipNodeType);

		debug("---- addAttributes method Ends ---- ");
		return eleReturnWO;
	}


	/**
	 * Finds the sales order for a host order reference and returns its Order element when it can
	 * be locked. Throws EXTN_10001 when no order is found, and EXTN_20040, naming the store and
	 * user of the existing lock, when the order already has an ORDER_RECALL_LOCK hold in status
	 * 1100.
	 */
	private Element checkBeforeLock(YFSEnvironment aEnvironment,
			String strExtnHostOrderReference) throws Exception {

		debug("---- checkBeforeLock method Starts ---- ");
		HDProcessPOUpdate update = new HDProcessPOUpdate();
		//call getOrderList API and get OrderList
		Document docInGetOrderList =update.getInputForSalesGetOrderList(strExtnHostOrderReference);
		// The getOrderList input is built by HDProcessPOUpdate; the recall-hold template must
		// return OrderHoldTypes with their Extn for the lock check below.
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderListForRecallHold.xml", "getOrderList", docInGetOrderList);

		// Only the first order returned is checked and returned.
		Element eleOutGetOrderList = (Element) XPathUtil.getNodeUsingCachedXPath(
				docOutGetOrderList, "OrderList/Order");

		if (!XMLUtil.isVoid(eleOutGetOrderList)) {
			/*
			 * Condition is: If order already has ORDER_RECALL_LOCK holdtype with
			 * status as 1100 ==>orders is locked, so exception.
			 */
			Element eleOrderHoldType = (Element) XPathUtil
					.getNodeUsingCachedXPath(
							XMLUtil.getDocumentForElement(eleOutGetOrderList),
							"Order/OrderHoldTypes/OrderHoldType[@HoldType = 'ORDER_RECALL_LOCK'][@Status = '1100']");

			if (eleOrderHoldType != null) {

				// The Extn of the existing hold supplies the store and user for the error message;
				// it is the same Extn that recallWO fills when it places the lock.
				Element eleOrderHoldExtn = XMLUtil.getChildElement(
						eleOrderHoldType, "Extn");
				String strExtnLockByStore = eleOrderHoldExtn
						.getAttribute("ExtnStore");
				String strExtnUserId = eleOrderHoldExtn
						.getAttribute("ExtnUserId");

				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20040");

				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append(", Host Order Reference = "+strExtnHostOrderReference);
				sbErrorDescSb.append(", Locked By Store = "+strExtnLockByStore);
				sbErrorDescSb.append(", Locked By User = "+strExtnUserId);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
			debug("---- checkBeforeLock method Ends ---- ");
			return eleOutGetOrderList;

		} else {
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10001");

			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append("ExtnHostOrderReference = "+strExtnHostOrderReference);
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		}
	}

	/**
	 * Returns the SignatureBlob of the first delivery signature for the work order, or an empty
	 * string when there is none or it is blank. For custom work orders the key is sent as
	 * RelatedWorkOrderKey, otherwise as WorkOrderKey.
	 */
	public String retrieveSigClob(YFSEnvironment aEnvironment, boolean isCustomWO, String strWOKeyForSigClob)
			throws Exception {


		debug("#######Inside retrieveSigClob#######");

		String strSigClob = "";
		Document delSigInputDoc = XMLUtil.createDocument("HDDeliverySignature");
		Element eleDelSigInputDoc = delSigInputDoc.getDocumentElement();


		if (isCustomWO) {
			eleDelSigInputDoc.setAttribute("RelatedWorkOrderKey", strWOKeyForSigClob);
		} else {

			eleDelSigInputDoc.setAttribute("WorkOrderKey", strWOKeyForSigClob);
		}

		debug("########Input to HDGetDeliverySignatureList : "+ XMLUtil.getXMLString(delSigInputDoc));
		// Input and output are logged in full at debug level, which includes the signature data.
		Document delSigOutDoc = CommonUtil.invokeService(aEnvironment, "HDGetDeliverySignatureList",
				delSigInputDoc);
		debug("########Output from HDGetDeliverySignatureList : "+ XMLUtil.getXMLString(delSigOutDoc));

		// Fetching Signature Blob from OutDoc

		NodeList nlDelSigList = delSigOutDoc.getElementsByTagName("HDDeliverySignature");
		// The count covers signatures at any depth, but only a direct child of the root is read
		// below.
		int iWOCount = nlDelSigList.getLength();
		if (iWOCount > 0) {
			Element eleHDDelSignature = XMLUtil.getChildElement(
					delSigOutDoc.getDocumentElement(), "HDDeliverySignature");
			if (!YFCCommon.isVoid(eleHDDelSignature)) {
				String strSigBlob = eleHDDelSignature
						.getAttribute("SignatureBlob");
				if (!YFCCommon.isStringVoid(strSigBlob)) {
					strSigClob = eleHDDelSignature
							.getAttribute("SignatureBlob");
				}
			}
		}

		return strSigClob;
	}

	/**
	 * Removes status audit rows whose NewStatus equals OldStatus, so transitions that did not
	 * change the status are hidden. getAttribute returns an empty string for a missing attribute,
	 * so a row with neither status also matches and is removed.
	 */
	private void removeDuplicateWorkOrderStatusAuditNodes(Document doc) throws Exception {

		debug("#######Inside removeDuplicateWorkOrderStatusAuditNodes#######");

		Element docElement = doc.getDocumentElement();
		// Only the WorkOrderStatusAudits directly under the root are cleaned; if it is absent,
		// nothing happens.
		Element workOrderStatusAuditsElement = XMLUtil.getChildElement(docElement, "WorkOrderStatusAudits");
		if (null != workOrderStatusAuditsElement) {

			NodeList nodeList = workOrderStatusAuditsElement.getElementsByTagName("WorkOrderStatusAudit");

			Element workOrderStatusAuditElement;

			String newStatus;

			String oldStatus;

			// Matches are collected first and removed afterwards, because removing during the loop
			// would shrink the live node list and skip elements.
			Set<Element> targetElements = new HashSet<Element>();

			for (int i = 0; i < nodeList.getLength(); i++) {

				workOrderStatusAuditElement = (Element) nodeList.item(i);

				newStatus = workOrderStatusAuditElement.getAttribute("NewStatus");
				oldStatus = workOrderStatusAuditElement.getAttribute("OldStatus");

				if (null!= newStatus && null!=oldStatus && newStatus.equals(oldStatus)) {
					targetElements.add(workOrderStatusAuditElement);
				}
			}

			// Remove the collected elements
			for(Element eleToRemove: targetElements){
				Node node = eleToRemove.getParentNode();
				node.removeChild(eleToRemove);
			}
			debug("########Output from removeDuplicateWorkOrderStatusAuditNodes : "+ XMLUtil.getXMLString(doc));
		}

	}

	/**
	 * Writes onto each delivery's Extn the distinct ExtnPickLocation values of the shipment lines
	 * with the same OrderLineKey, joined by commas. For example, lines with A, B and A give "A,B"
	 * or "B,A", because HashSet order is not defined. A delivery with no shipment lines gets an
	 * empty string.
	 */
	private void updateWorkOrderPicklocation(YFSEnvironment aEnvironment, Document doc) throws Exception {

		debug("#######Inside updateWorkOrderPicklocation #######");
		Element docElement = doc.getDocumentElement();
		Element orderElement = XMLUtil.getChildElement(docElement, "Order");
		// Requires an Order child with OrderHeaderKey in the recall document; all shipments of
		// that order are fetched in one call.
		String orderHeaderKey = orderElement.getAttribute("OrderHeaderKey");
		YFCDocument getShipmentListInDoc = YFCDocument.createDocument("Shipment");
		YFCElement getShipmentListInEle = getShipmentListInDoc.getDocumentElement();
		YFCElement getShipmentListLinesEle = getShipmentListInEle.createChild("ShipmentLines");
		YFCElement getShipmentListLineEle = getShipmentListLinesEle.createChild("ShipmentLine");
		getShipmentListLineEle.setAttribute("OrderHeaderKey", orderHeaderKey);
		
		debug("getShipmentList inDoc : " + getShipmentListInDoc);
		Document getShipmentListForOrderOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getShipmentList_Util.xml", "getShipmentList", getShipmentListInDoc.getDocument());
		debug("getShipmentList outDoc : " + XMLUtil.getXMLString(getShipmentListForOrderOutDoc));
		
		// Every delivery needs an Extn and an OrderLine child; the Extn receives the result and
		// the OrderLine key drives the match.
		NodeList workOrderProdDeliveryEleList = XPathUtil.getNodeList(docElement, "//WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
		for(int i=0;i<workOrderProdDeliveryEleList.getLength();i++){
		// A fresh set for each delivery keeps pick locations from bleeding across order lines.
		HashSet<String> pickLocationSet = new HashSet<String>();
		Element workOrderProdDeliveryElement = (Element)workOrderProdDeliveryEleList.item(i);
		Element prodDeliveryExtnEle = XMLUtil.getChildElement(workOrderProdDeliveryElement, "Extn");
		Element prodDeliveryOrderLineEle = XMLUtil.getChildElement(workOrderProdDeliveryElement, "OrderLine");
		String strOrderLineKey = prodDeliveryOrderLineEle.getAttribute("OrderLineKey");
		prodDeliveryExtnEle.getAttribute("ExtnHostOrderLineReference");

		// Matches shipment lines anywhere in the shipment list output by order line key; one line
		// can be in several shipments.
		NodeList shipmentLineList = XPathUtil.getNodeList(getShipmentListForOrderOutDoc, "//ShipmentLine[@OrderLineKey='"+strOrderLineKey+"']");
		for(int j=0;j<shipmentLineList.getLength();j++){
		Element shipmentLineElement = (Element)shipmentLineList.item(j);
		Element shipmentLineExtnElement = XMLUtil.getChildElement(shipmentLineElement, "Extn");
		// A shipment line without ExtnPickLocation adds an empty string to the set, which takes
		// part in the join below.
		String extnPickLoation = shipmentLineExtnElement.getAttribute("ExtnPickLocation");
		pickLocationSet.add(extnPickLoation);
		}
		String pickLocation="";
		// Builds the comma list; a leading empty value is replaced by the next one instead of
		// leaving a leading comma.
		for (String s: pickLocationSet){
		    if (pickLocation.equals("")){
		    	pickLocation=s;
		    }else{
		    	pickLocation = pickLocation + ","+s;
		    }
		}
		prodDeliveryExtnEle.setAttribute("ExtnPickLocation", pickLocation);
		}

		debug("#######output of updateWorkOrderPicklocation #######"+ XMLUtil.getXMLString(doc));
	}

	/**
	 * Checks if debugging is enabled and calls {@link YFCLogCategory#debug(String)} if so.
	 *
	 * @param aMsg {@link String}
	 */
	private void debug(String aMsg) {

		// Avoids building the message string inside the logger call when debug is off; the callers
		// still build it before calling.
		if (mIsDebugEnabled) {

			mLogger.debug(aMsg);
		}
	}
	
	/**
	 * Reads route details for the recall document's root WorkOrderKey through HDGetRouteDetails
	 * and imports the result root into the root's Extn. recallWO calls it only when the dispatch
	 * owner flag is DMS.
	 */
	public void updateRouteDetails(YFSEnvironment aEnvironment,Document docOutRecall) throws Exception {
		try {
		Document docRouteDetails = XMLUtil.createDocument("HDWORouteDetails");
		String strWOKey = XMLUtil.getAttribute(docOutRecall.getDocumentElement(), "WorkOrderKey");
		XMLUtil.setAttribute(docRouteDetails.getDocumentElement(), "WorkOrderKey", strWOKey);
		// The service output root is imported as a whole; what it contains depends on
		// HDGetRouteDetails.
		Document docRouteDetailsOut= CommonUtil.invokeService(aEnvironment,"HDGetRouteDetails" , docRouteDetails);
		Element docOutRecallEle = docOutRecall.getDocumentElement();
		Element extnEle = XMLUtil.getChildElement(docOutRecallEle, "Extn");
		XMLUtil.importElement(extnEle,docRouteDetailsOut.getDocumentElement());
		} catch(Exception e) {
			// The stack trace is printed and the exception rethrown, so a route lookup failure
			// still fails the whole recall.
			e.printStackTrace();
			throw e;
		}
		
	}
}
