package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.routePublish.api.HDProcessRoutePublishFromDMSAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDWillCallHoldAPI;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Custom API whose updateCustomWO routes by TransactionId. Some branches return their own result
 * early; the others fill docInModifyWO and rely on the common modifyWorkOrder and recall at the
 * end.
 */
public class HDUpdateWorkOrder extends HDBaseCustomAPI {

	/**
	 * Read only for PostToValidateQueue; a null value disables the validation post.
	 */
	Properties props;

	/**
	 * @param aEnvironment
	 *            Environment object
	 * @param aInputDoc
	 *            Input xml doc
	 * @param docOutGetWOList
	 *            Contains HDRelatedWorkOrder element with details of Custom
	 *            WorkOrder.
	 * @param strExtnModifySrcRef
	 *            Contains information of the source from where update work
	 *            order api is called.
	 * @param strUserId
	 *            User id used for the status audit
	 * @return Returns output of modify work order api or the recalled
	 *         custom work order details
	 * @throws Exception
	 */
	private Document updateCustomWO(YFSEnvironment aEnvironment, Document aInputDoc, Document docOutGetWOList,
			String strExtnModifySrcRef, String strUserId) throws Exception {

		// The method has three exits. Early-return branches skip the final modifyWorkOrder, error
		// branches throw EXTN_ codes built from YFSException, and the remaining branches persist
		// through the common tail.
		debug("updateCustomWO method -Starts");
		String strPostToValidateQueue = null;
		// When props is null, or when PostToValidateQueue is absent or not Y, the AttributeUpdate
		// validation post is skipped.
		if (!YFCCommon.isVoid(props)) {
			strPostToValidateQueue = props.getProperty("PostToValidateQueue");
		}

		boolean customMyAccountFlag = false;

		// This is a copy made through a string round trip, taken before any branch edits aInputDoc
		// (PersonInfo attributes, Instruction Extn stamps). It is passed to updateSOQtyForCustomWO
		// so that the sales order update sees the input as received.
		Document docInOriginal = XMLUtil.getDocument(XMLUtil.getXMLString(aInputDoc));
		Document docOutModifyWO = null;
		// Getting input xml details
		Element eleInput = aInputDoc.getDocumentElement();
		String strWorkOrderNo = eleInput.getAttribute("WorkOrderNo");
		String strTranId = eleInput.getAttribute("TransactionId");
		String strInputNodeKey = eleInput.getAttribute("NodeKey");

		// Reading the HDRelatedWorkOrder element from the output xml of GetWOList api.
		// Getting details of Custom work order form HDRelatedWorkOrder.
		Element eleOutGetWOList = docOutGetWOList.getDocumentElement();
		// docOutGetWOList must have an HDRelatedWorkOrder child under its root; the attribute
		// reads below assume it is present.
		Element eleHDRelatedWorkOrder = XMLUtil.getChildElement(eleOutGetWOList, "HDRelatedWorkOrder");

		// The HDRelatedWorkOrder is captured here, before any changes, and is later used as input
		// to the alert-closing services in the Appointment flow.
		Document inDocCloseCustomWL = XMLUtil.getDocumentForElement(eleHDRelatedWorkOrder);

		String strStatus = eleHDRelatedWorkOrder.getAttribute("Status");
		String strStatusDesc = eleHDRelatedWorkOrder.getAttribute("StatusDesc");
		String strSterlingWOKey = eleHDRelatedWorkOrder.getAttribute("SterlingWOKey");
		String strRelatedWOKey = eleHDRelatedWorkOrder.getAttribute("RelatedWorkOrderKey");
		// NumberOfRetries must be a numeric string. An empty or missing value throws
		// NumberFormatException before any transaction is processed.
		Integer iNoOfRetries = Integer.parseInt(eleHDRelatedWorkOrder.getAttribute("NumberOfRetries"));
		String strRelatedWorkOrderNo = eleHDRelatedWorkOrder.getAttribute("RelatedWorkOrderNo");
		// Update ModifySrcRef w.r.t WorkOrder.
		updateExtnModifySrcRef(aEnvironment, strSterlingWOKey, strExtnModifySrcRef, "Y", strRelatedWOKey);

		// Preparing input document to get WorkOrder element to know which node the sterling WorkOrder is assigned to
		Document docInSterlingWO = XMLUtil.createDocument("WorkOrder");
		Element eleInSterlingWO = docInSterlingWO.getDocumentElement();
		eleInSterlingWO.setAttribute("WorkOrderKey", strSterlingWOKey);
		// Invoking GetWorkOrderList api to get WorkOrder element to know which node the sterling WorkOrder is assigned to
		Document docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInSterlingWO);

		// All branches that persist through modifyWorkOrder share this skeleton:
		// WorkOrder/Extn/HDRelatedWorkOrderList/HDRelatedWorkOrder, keyed by the
		// RelatedWorkOrderKey read above. Each branch adds its changes to eleInHDRelatedWorkOrder
		// or eleInModifyWO.
		Document docInModifyWO = XMLUtil.createDocument("WorkOrder");
		Element eleInModifyWO = docInModifyWO.getDocumentElement();
		eleInModifyWO.setAttribute("WorkOrderKey", strSterlingWOKey);
		Element eleExtn = XMLUtil.createChild(eleInModifyWO, "Extn");

		Element eleInHDRelatedWorkOrderList = XMLUtil.createChild(eleExtn, "HDRelatedWorkOrderList");
		Element eleInHDRelatedWorkOrder = XMLUtil.createChild(eleInHDRelatedWorkOrderList, "HDRelatedWorkOrder");
		eleInHDRelatedWorkOrder.setAttribute("RelatedWorkOrderKey", strRelatedWOKey);
		// This is null when getWorkOrderList finds no work order for the key; isDMSCall then stays
		// empty.
		Element eleSterlingParent = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(), "WorkOrder");

		// Check whether the work order is dispatched by DMS
		debug("Cheking for the DMS Call =ExtnDispatchSystemOwnerInd=DMS ::::::::::::::: ");
		// The empty default keeps every "DMS".equals check false when the Sterling work order or
		// its Extn is not found.
		String isDMSCall = "";
		if (!YFCCommon.isVoid(eleSterlingParent)) {
			Element childEleWOList = XMLUtil.getChildElement(eleSterlingParent, "Extn");
			if (!YFCCommon.isVoid(childEleWOList)) {
				isDMSCall = XMLUtil.getAttribute(childEleWOList, "ExtnDispatchSystemOwnerInd");
			}
		}

		// The dispatch uses exact, case-sensitive matches on TransactionId. Any unmatched id
		// reaches EXTN_20063 at the end of the chain.
		if (strTranId.equals("APPROVED.7001.ex")) {

			/*
			 * Only allowed when the Status of HDRelatedWorkOrder is 1100.400,
			 * 1100.425 or 1100.450.
			 */
			if (strStatus.equals("1100.400") || strStatus.equals("1100.425")
					|| strStatus.equals("1100.450")) {
				// Get date from HDRelatedWorkOrder
				String strExtnWOAlertTS = getApprovedDate(aEnvironment, iNoOfRetries);
				// Any of the three accepted statuses is moved to 1100.425. Approving an already
				// approved work order again refreshes WOAlertTS and resets the retry count.
				eleInHDRelatedWorkOrder.setAttribute("WOAlertTS", strExtnWOAlertTS);
				eleInHDRelatedWorkOrder.setAttribute("Status", "1100.425");
				eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Approved");
				// Manage the status audit on Order Audit Level
				updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strWorkOrderNo, strStatus, "1100.425", strTranId, strUserId);
				// Reset NumberOfRetries to 0 for the HDRelatedWorkOrder
				eleInHDRelatedWorkOrder.setAttribute("NumberOfRetries", "0");

				// Invoke modifyWorkOrder API
				docOutModifyWO = CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);

				// Get Custom WO List
				Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
				Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
				eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strRelatedWorkOrderNo);
				Document docOutGetCustomWOList = CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList", docInGetCustomWOList);

				// set transactionid
				docOutGetCustomWOList.getDocumentElement().setAttribute("TransactionId", strTranId);

				// Request TRACS approval
				CommonUtil.invokeService(aEnvironment, "HDRequestTracsForApproval", docOutGetCustomWOList);

				// Resolve DISPATCH_REJECTED exception.
				HDResolveDispatchRejectedAlert dispatchRejected = new HDResolveDispatchRejectedAlert();
				dispatchRejected.resolveException(aEnvironment, "DISPATCH_REJECTED", "HD_DS_WORK_LIST_QUEUE", strRelatedWorkOrderNo, strRelatedWOKey);
				// Return modified WorkOrder
				return docOutModifyWO;
			} // End if
			else {
				// throw exception
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20054");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append("WorkOrderNo = " + strWorkOrderNo);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			} // End else
		} // End if
		else if (strTranId.equals("ATTRIBUTE_UPDATE")) { // AttributeUpdate Transaction flow
			// Check input for Person Info Details
			Element elePersonInfo = (Element) XPathUtil.getXpathNode(aInputDoc, "//WorkOrder/PersonInfo");

			debug("Input to modifyWorkOrder inside Attribute Update : " + aInputDoc);

			Element eleInExtn = XMLUtil.getChildElement(aInputDoc.getDocumentElement(), "Extn");
			// Copy the extended attributes of the input into the custom work order
			if (null != eleInExtn && !XMLUtil.isVoid(eleInExtn)) {
				NamedNodeMap aList = eleInExtn.getAttributes();
				int attrCount = aList.getLength();
				for (int i = 0; i < attrCount; i++) {
					String strTemp = String.valueOf(aList.item(i));
					if (null != strTemp) {
						// The attribute's string form is taken as name="value" and its first four
						// characters are dropped, so ExtnLoadedQty="3" becomes the attribute
						// LoadedQty with value 3 on the custom work order; an attribute named with
						// fewer than four characters throws here.
						String strTemp1 = strTemp.substring(4);
						String strName = strTemp1.substring(0, strTemp1.indexOf("="));
						String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2, strTemp1.length() - 1);
						eleInHDRelatedWorkOrder.setAttribute(strName, strValue);
					}
				}

				Element workOrderEle = aInputDoc.getDocumentElement();
				Element workOrderExtnele = XMLUtil.getChildElement(workOrderEle, "Extn");
				// workOrderExtnele is the same element as eleInExtn and is therefore non-null
				// here. Validation is requested only when the vehicle type or the level of service
				// changes.
				if(workOrderExtnele.hasAttribute("ExtnVehicleTypeCode") || workOrderExtnele.hasAttribute("ExtnLevelOfService")){

					 Document docInResource = XMLUtil.createDocument("Promise");
					 Element eleInResource = docInResource.getDocumentElement();
					 eleInResource.setAttribute("CheckCapacity", "N");
					 Element eleInResourceExtn = XMLUtil.createChild(eleInResource, "Extn");
					 eleInResourceExtn.setAttribute("ExtnWorkOrderNo", strWorkOrderNo);
					 eleInResourceExtn.setAttribute("ExtnValidationType", "AttributeUpdate");

					// Work orders owned by DMS are never posted to the validation queue;
					// CheckCapacity is N in that request.
					if (!"DMS".equals(isDMSCall) && !YFCCommon.isStringVoid(strPostToValidateQueue)
							&& strPostToValidateQueue.equalsIgnoreCase("Y")) {
						CommonUtil.invokeService(aEnvironment, "HDPostToValidateQ", docInResource);
					}
				}
			}
			/*
			 * If there is no Person Info Details in the input then process
			 * WorkOrderProdDeliveries and its children. i.e. update extended
			 * columns in the custom work order
			 */
			if (null == elePersonInfo) {
				// retrieve WorkOrderProdDelivery node list
				NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery");
				// get the count no of prod deli
				int iWOProdDelCount = nlWOProdDelList.getLength();
				// Create the new element: HDRelatedWoProdDelList for input of
				// modify work order

				Element eleInHDRelatedWoProdDelList = XMLUtil.createChild(eleInHDRelatedWorkOrder, "HDRelatedWoProdDelList");

				// Loop through the n no of prod del
				for (int i = 0; i < iWOProdDelCount; i++) {
					// retrieve each WorkOrderProdDelivery element
					Element eleProdDel = (Element) nlWOProdDelList.item(i);
					// get LineNo attribute
					String strLineNo = eleProdDel.getAttribute("LineNo");
					/*
					 * The LineNo is the same in
					 * WorkOrder->WorkOrderProdDeliveries->WorkOrderProdDelivery
					 * element of MyAccount, and
					 * HDRelatedWorkOrder->HDRelatedWoProdDelList
					 * ->HDRelatedWoProdDel element.
					 *
					 * Using the LineNo as search key, find the
					 * HDRelatedWoProdDel element from docOutGetWOList.
					 */
					Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutGetWOList,
							"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='" + strLineNo + "']");
					// get RelatedWOProdKey
					String strRelatedWOProdKey = eleOutWOProdDel.getAttribute("RelatedWOProdKey");
					// Create HDRelatedWoProdDel element for input
					Element eleInHDRelatedWoProdDel = XMLUtil.createChild(eleInHDRelatedWoProdDelList, "HDRelatedWoProdDel");

					// copy everything from WorkOrderProdDelivery to
					// HDRelatedWoProdDel
					XMLUtil.copyElement(docInModifyWO, eleProdDel, eleInHDRelatedWoProdDel);
					// over write RelatedWOProdKey to the value from
					// docOutGetWOList
					eleInHDRelatedWoProdDel.setAttribute("RelatedWOProdKey", strRelatedWOProdKey);
				} // End for loop
			} // End if
			else if ((null != elePersonInfo) && elePersonInfo.hasChildNodes()) {
				// If Person Info details has children then process it

				// If PersonInfo was updated before, the
				// HDRelatedWOPersonInfoKey is not null/empty.
				// Otherwise, it is null/empty.
				String strInfoKey = null;
				// This branch is reached only when PersonInfo has child nodes, so an empty
				// PersonInfo element updates neither lines nor person info. Only the first
				// HDRelatedWoPersonInfo key is reused; without a key, a new person info record is
				// sent.
				Element eleOutSplitPersonInfoList = (Element) XPathUtil.getXpathNode(docOutGetWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoPersonInfoList");
				if (null != eleOutSplitPersonInfoList && eleOutSplitPersonInfoList.hasChildNodes()) {
					Element eleOutSplitPersonInfo = XMLUtil.getChildElement(eleOutSplitPersonInfoList, "HDRelatedWoPersonInfo");
					strInfoKey = eleOutSplitPersonInfo.getAttribute("RelatedWOPersonInfoKey");
				}
				// remember to over write the key to the value from
				// docOutGetWOList.
				Element eleSplitPersonInfoList = XMLUtil.createChild(eleInHDRelatedWorkOrder, "HDRelatedWoPersonInfoList");
				Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList, "HDRelatedWoPersonInfo");
				if (null != strInfoKey && strInfoKey.length() > 0) {
					eleSplitPersonInfo.setAttribute("RelatedWOPersonInfoKey", strInfoKey);
				}
				if (null != elePersonInfo) {
					// copy everything from WorkOrderPersonInfo to
					// HDRelatedWoPersonInfo
					Element elePersonInfoExtn = XMLUtil.getChildElement(elePersonInfo, "Extn");
					if (null != elePersonInfoExtn && !XMLUtil.isVoid(elePersonInfoExtn)) {
						NamedNodeMap aList = elePersonInfoExtn.getAttributes();
						int attrCount = aList.getLength();
						for (int j = 0; j < attrCount; j++) {
							String strTemp = String.valueOf(aList.item(j));
							if (null != strTemp) {
								// The same name="value" parsing as above, but the stripped
								// attributes are written back onto the input PersonInfo, so the
								// copyElement below carries them into HDRelatedWoPersonInfo. For
								// example, ExtnFoo="x" adds Foo="x" to PersonInfo.
								String strTemp1 = strTemp.substring(4);
								String strName = strTemp1.substring(0, strTemp1.indexOf("="));
								String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2, strTemp1.length() - 1);
								elePersonInfo.setAttribute(strName, strValue);
							}
						}
					}
					XMLUtil.copyElement(docInModifyWO, elePersonInfo, eleSplitPersonInfo);
				}

			} // End else
			// This flag makes the common tail post the update message for DMS-owned work orders.
			customMyAccountFlag = true;
		} // End else
		else if (strTranId.equals("Loaded")) {
			// Create Shipment for the work order
			HDCreateShipmentForWO createShipmentForWO = new HDCreateShipmentForWO();
			// The shipment check and the IT event run before the status is validated, so they have
			// already run when EXTN_20062 is thrown below.
			createShipmentForWO.checkIfShipmentExist(aEnvironment, aInputDoc, docOutGetWOList, strSterlingWOKey, strInputNodeKey);
			// Add event for WO
			addEvent(aEnvironment, aInputDoc, docOutGetWOList, docOutSterlingWOList, "IT");
			if (strStatus.equals("1100.500")) {
				/**
				 * Update Status of HDRelatedWorkOrder to 1100.600 i.e.
				 * In-Transit.
				 */
				NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery");
				int iWOProdDelCount = nlWOProdDelList.getLength();
				// These statuses only take effect on the fully loaded path. splitCustomWO is given
				// aInputDoc rather than docInModifyWO, so this request is dropped when the work
				// order is split.
				eleInHDRelatedWorkOrder.setAttribute("Status", "1100.600");
				eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "In-Transit");

				/*
				 * If WO Status is "In-Transit", then resolve
				 * Aging_Delivery_In_Transit exception
				 */
				CommonUtil.invokeService(aEnvironment, "HDCloseAlertWO_AgingDeliveryInTransit", aInputDoc);
				/*
				 * Compare the WorkOrderProdDelivery elements in the input
				 * with the corresponding HDReleatedWoProdDel elements in
				 * docOutGetWOList. The work order is fully loaded only if the
				 * ExtnLoadedQty of every WorkOrderProdDelivery element equals
				 * the QuantityRequired of its HDReleatedWoProdDel element.
				 */
				// Any difference found?
				boolean bLoadedAll = true;

				// Loop through node list
				for (int i = 0; i < iWOProdDelCount; i++) {

					/***************************
					 * if all the HDRelatedWoProdDel line elements QTY are
					 * positive this means that it does not need to split
					 * because when splitting QTY is zero
					 * ********************
					 ***/
					NodeList nlOutWOProdDelList = XPathUtil.getNodeList(docOutGetWOList,
							"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@QuantityRequired >'0']");
					// The XPath comparison is numeric, so lines with QuantityRequired 0 are not
					// counted. If the custom work order has, for example, 3 lines with one of them
					// at 0, the count is 2, and a 3-line input is treated as not fully loaded. The
					// count does not depend on i and gives the same result on every pass.
					int iOutWOProdDelCount = nlOutWOProdDelList.getLength();
					if (iOutWOProdDelCount != iWOProdDelCount) {
						bLoadedAll = false;
						break;
					}

					// retrieve each WorkOrderProdDelivery element
					Element eleProdDel = (Element) nlWOProdDelList.item(i);
					// get LineNo attribute
					String strLineNo = eleProdDel.getAttribute("LineNo");
					// get LoadedQty element
					String strExtnLoadedQty = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnLoadedQty");
					/*
					 * The LineNo is the same in
					 * WorkOrder->WorkOrderProdDeliveries->WorkOrderProdDelivery
					 * element of MyAccount, and
					 * HDRelatedWorkOrder->HDRelatedWoProdDelList
					 * ->HDRelatedWoProdDel element.
					 *
					 * Using the LineNo as search key, find the
					 * HDRelatedWoProdDel element from docOutGetWOList.
					 */
					Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutGetWOList,
							"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='" + strLineNo + "']");
					// Retrieve Quantity - the quantity of outstanding order is
					// the original quantity in sterling order
					String strOrderedQty = eleOutWOProdDel.getAttribute("QuantityRequired");
					// Check if quantity matches: if OrderedQty is greater than
					// the strLoadedQty, then order will get split. If
					// OrderedQty is lesser than strLoadedQty, then there is a
					// preceding split.
					if (Double.parseDouble(strExtnLoadedQty) != Double.parseDouble(strOrderedQty)) {
						bLoadedAll = false;
						break;
					} // End if

				} // End for loop
					// If all same, then process the Serials for all work order
					// lines, otherwise split the custom work order
				if (bLoadedAll) {
					// Extract Serial Numbers for WorkOrders
					captureSerialNumber(aEnvironment, aInputDoc, docOutGetWOList);
					// Process each WorkOrderProdDelivery elements of connector
					// Load payload
					// Create HDRelatedWoProdDelList element
					Element eleInHDRelatedWoProdDelList = XMLUtil.createChild(eleInHDRelatedWorkOrder, "HDRelatedWoProdDelList");
					for (int i = 0; i < iWOProdDelCount; i++) {
						// retrieve each WorkOrderProdDelivery element
						Element eleProdDel = (Element) nlWOProdDelList.item(i);
						// get LineNo attribute
						String strLineNo = eleProdDel.getAttribute("LineNo");
						// get LoadedQty element
						String strLoadedQty = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnLoadedQty");
						/*
						 * The LineNo is the same in
						 * WorkOrder->WorkOrderProdDeliveries->
						 * WorkOrderProdDelivery element of connector payload,
						 * and HDRelatedWorkOrder-> HDRelatedWoProdDelList->
						 * HDRelatedWoProdDel element.
						 *
						 * Using the LineNo as search key, find the
						 * HDRelatedWoProdDel element from docOutGetWOList.
						 */
						Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutGetWOList,
								"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='" + strLineNo + "']");
						// get RelatedWOProdKey
						String strRelatedWOProdKey = eleOutWOProdDel.getAttribute("RelatedWOProdKey");
						// Create HDRelatedWOProdDel element
						Element eleInHDRelatedWoProdDel = XMLUtil.createChild(eleInHDRelatedWoProdDelList, "HDRelatedWoProdDel");
						// Persist RelatedWOProdKey
						eleInHDRelatedWoProdDel.setAttribute("RelatedWOProdKey", strRelatedWOProdKey);
						// Persist LoadedQty from ExtnLoadedQty
						eleInHDRelatedWoProdDel.setAttribute("LoadedQty", strLoadedQty);
					} // End for
						// Invoke API modifyWorkOrder
					docOutModifyWO = CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);

					// Update Signature Blob from ExtnSignatureBlob of the
					// work order Extn element
					Boolean isCustomWO = true;
					Element eleExtnElement = XMLUtil.getChildElement(aInputDoc.getDocumentElement(), "Extn");
					String strSignatureBlob = eleExtnElement.getAttribute("ExtnSignatureBlob");
					// The input root must carry an Extn element. The signature is updated only
					// when ExtnSignatureBlob is non-empty.
					if (null != strSignatureBlob && strSignatureBlob.length() > 0) {
						updateSigClob(aEnvironment, strRelatedWOKey, strSignatureBlob, isCustomWO);
					}

					boolean loadCorrection = false;

					// Update the sales order quantities for the custom work order
					HDUpdateDelConfObtained salesUpdate = new HDUpdateDelConfObtained();
					salesUpdate.updateSOQtyForCustomWO(aEnvironment, docOutGetWOList, docInOriginal);
					// The audit is recorded after modifyWorkOrder and records the move from the
					// prior status to 1100.600.
					updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strWorkOrderNo, strStatus, "1100.600", strTranId, strUserId);
					return docOutModifyWO;
				} // End if
				else {
					// Not fully loaded: split the custom work order
					boolean loadCorrection = false;

					// The split result is returned directly, so the common modifyWorkOrder and
					// recall at the end are skipped.
					Document docOutCustomWO = splitCustomWO(aEnvironment, aInputDoc, docOutGetWOList, strExtnModifySrcRef, strUserId, isDMSCall);

					return docOutCustomWO;
				}

			} // End if
			else if (strStatus.equals("1100.600")) {
				/*
				 * Compare the WorkOrderProdDelivery elements in the input
				 * with the corresponding HDReleatedWoProdDel elements in
				 * docOutGetWOList. A work order that is already In-Transit
				 * and fully loaded cannot be loaded again.
				 */
				NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery");
				int iWOProdDelCount = nlWOProdDelList.getLength();

				// Any difference found?
				boolean bLoadedAll = true;
				// Loop through node list
				for (int i = 0; i < iWOProdDelCount; i++) {

					// retrieve each WorkOrderProdDelivery element
					Element eleProdDel = (Element) nlWOProdDelList.item(i);
					// get LineNo attribute
					String strLineNo = eleProdDel.getAttribute("LineNo");
					// get LoadedQty element
					String strExtnLoadedQty = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnLoadedQty");
					/*
					 * The LineNo is the same in
					 * WorkOrder->WorkOrderProdDeliveries->WorkOrderProdDelivery
					 * element of MyAccount, and
					 * HDRelatedWorkOrder->HDRelatedWoProdDelList
					 * ->HDRelatedWoProdDel element.
					 *
					 * Using the LineNo as search key, find the
					 * HDRelatedWoProdDel element from docOutGetWOList.
					 */
					Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutGetWOList,
							"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='" + strLineNo + "']");
					// Retrieve Quantity
					String strOrderedQty = eleOutWOProdDel.getAttribute("QuantityRequired");
					// Check if quantity matches
					if (Double.parseDouble(strExtnLoadedQty) != Double.parseDouble(strOrderedQty)) {
						bLoadedAll = false;
						break;
					} // End if
				} // End for loop
				// A work order that is already In-Transit and whose lines all match is rejected
				// with EXTN_20068. A mismatch is handled as a load correction through a split.
				if (bLoadedAll) {
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_20068");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append(", Work Order No = " + strWorkOrderNo);
					sbErrorDescSb.append(", Status Description = " + strStatusDesc);
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				} // End if
				else {
					// Correction flow: split the custom work order
					boolean loadCorrection = true;

					Document docOutCustomWO = splitCustomWO(aEnvironment, aInputDoc, docOutGetWOList, strExtnModifySrcRef, strUserId, isDMSCall);

					return docOutCustomWO;
				} // End else for splitting WO
			} // End else if
			else {
				// throw exception
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20062");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append(", Work Order No = " + strWorkOrderNo);
				sbErrorDescSb.append(", Status Description = " + strStatusDesc);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
		} // End else if
		else if ("IN_TRANSIT.7001.ex".equals(strTranId)) {
			debug("Enetering into strTranId= IN_TRANSIT.7001.ex :::::::Base DROP Status is = 1100.500.75");
			// Create Shipment for the work order
			HDCreateShipmentForWO createShipmentForWO = new HDCreateShipmentForWO();
			debug("Checking for shipemnt if not available, then create a shipment :::::::::::::::::::::::::::::::::");
			// The shipment check and the event run before the sub-status is validated, so they are
			// also reached on the error path.
			createShipmentForWO.checkIfShipmentExist(aEnvironment, aInputDoc, docOutGetWOList, strSterlingWOKey, strInputNodeKey);
			// Add event for WO
			addEvent(aEnvironment, aInputDoc, docOutGetWOList, docOutSterlingWOList, "IT");

			// Only these four 1100.500 sub-statuses are accepted here; any other status throws
			// EXTN_20062.
			if ("1100.500.10".equals(strStatus) || "1100.500.25".equals(strStatus)|| "1100.500.50".equals(strStatus) || "1100.500.75".equals(strStatus) )  {

				NodeList nlWOProdDelList = aInputDoc.getElementsByTagName("WorkOrderProdDelivery");
				int iWOProdDelCount = nlWOProdDelList.getLength();
				eleInHDRelatedWorkOrder.setAttribute("Status", "1100.600");
				eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "In-Transit");
				/*
				 * If WO Status is "In-Transit", then resolve
				 * Aging_Delivery_In_Transit exception
				 */
				CommonUtil.invokeService(aEnvironment, "HDCloseAlertWO_AgingDeliveryInTransit", aInputDoc);

				// Any difference found?
				boolean bLoadedAll = true;
				// Loop through node list
				for (int i = 0; i < iWOProdDelCount; i++) {
					/***************************
					 * if all the HDRelatedWoProdDel line elements QTY are
					 * positive this means that it does not need to split
					 * because when splitting QTY is zero
					 * ********************
					 ***/
					NodeList nlOutWOProdDelList = XPathUtil.getNodeList(docOutGetWOList,
							"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@QuantityRequired >'0']");
					// As in the Loaded flow, the count excludes zero-quantity lines, and any
					// mismatch with the input line count sends the work order to the split path.
					int iOutWOProdDelCount = nlOutWOProdDelList.getLength();
					if (iOutWOProdDelCount != iWOProdDelCount) {
						bLoadedAll = false;
						break;
					}

					// retrieve each WorkOrderProdDelivery element
					Element eleProdDel = (Element) nlWOProdDelList.item(i);
					// get LineNo attribute
					String strLineNo = eleProdDel.getAttribute("LineNo");
					// get LoadedQty element
					String strExtnLoadedQty = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnLoadedQty");
					Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutGetWOList,
							"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='" + strLineNo + "']");
					// Retrieve Quantity
					String strOrderedQty = eleOutWOProdDel.getAttribute("QuantityRequired");
					// Check if quantity matches
					if (Double.parseDouble(strExtnLoadedQty) != Double.parseDouble(strOrderedQty)) {
						bLoadedAll = false;
						break;
					} // End if
				} // End for loop
					// If all same, then process the Serials for all work order
					// lines, otherwise split the custom work order
				if (bLoadedAll) {
					// Extract Serial Numbers for WorkOrders
					captureSerialNumber(aEnvironment, aInputDoc, docOutGetWOList);
					// Process each WorkOrderProdDelivery elements of connector
					// Load payload
					// Create HDRelatedWoProdDelList element
					Element eleInHDRelatedWoProdDelList = XMLUtil.createChild(eleInHDRelatedWorkOrder, "HDRelatedWoProdDelList");
					for (int i = 0; i < iWOProdDelCount; i++) {
						// retrieve each WorkOrderProdDelivery element
						Element eleProdDel = (Element) nlWOProdDelList.item(i);
						// get LineNo attribute
						String strLineNo = eleProdDel.getAttribute("LineNo");
						// get LoadedQty element
						String strLoadedQty = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnLoadedQty");
						Element eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutGetWOList,
								"//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='" + strLineNo + "']");
						// get RelatedWOProdKey
						String strRelatedWOProdKey = eleOutWOProdDel.getAttribute("RelatedWOProdKey");
						// Create HDRelatedWOProdDel element
						Element eleInHDRelatedWoProdDel = XMLUtil.createChild(eleInHDRelatedWoProdDelList, "HDRelatedWoProdDel");
						// Persist RelatedWOProdKey
						eleInHDRelatedWoProdDel.setAttribute("RelatedWOProdKey", strRelatedWOProdKey);
						// Persist LoadedQty from ExtnLoadedQty
						eleInHDRelatedWoProdDel.setAttribute("LoadedQty", strLoadedQty);
					} // End for

					// Copy the input instructions, stamped with the work order number
					Element eleWorkOrder = aInputDoc.getDocumentElement();
					Element eleInstructions = XMLUtil.getChildElement(eleWorkOrder, "Instructions");
					if (null != eleInstructions) {
						NodeList nlInstructionList = eleInstructions.getElementsByTagName("Instruction");
						int iInstructionCount = nlInstructionList.getLength();
						for (int i = 0; i < iInstructionCount; i++) {
							Element eleInstuction = (Element) nlInstructionList.item(i);
							// Each Instruction is stamped with the input WorkOrderNo before the
							// whole Instructions element is copied onto the modify input.
							Element eleInstuctionExtn = XMLUtil.getChildElement(eleInstuction, "Extn", true);
							eleInstuctionExtn.setAttribute("ExtnWorkOrderNo", strWorkOrderNo);
						}
						Element eleSplitInstructions = XMLUtil.createChild(eleInModifyWO, "Instructions");
						XMLUtil.copyElement(docInModifyWO, eleInstructions, eleSplitInstructions);
						// The modification-rule override is set only when Instructions are copied.
						docInModifyWO.getDocumentElement().setAttribute("OverrideModificationRules", "Y");
					}
					docOutModifyWO = CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);

					// Send the ECC delivery notification for DMS work orders

					if (isDMSCall != null && isDMSCall.equalsIgnoreCase("DMS")) {
						Element docOutWOListEle = docOutGetWOList.getDocumentElement();
						String strHostOrderRef = XPathUtil.getString(docOutWOListEle, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/@HostOrderReference");

						HDECCNotificationUtil eccUtil = new HDECCNotificationUtil();
						if (eccUtil.sendWrokOrderNotification(aEnvironment, strWorkOrderNo)) {
							eccUtil.createNotificationforECC(aEnvironment, strHostOrderRef, "SVS-5-401-9", "", "", "", "", strWorkOrderNo, null, null,
									"DELIVERY");

						}

					}

					// Update Signature Blob from ExtnSignatureBlob of the
					// work order Extn element
					Boolean isCustomWO = true;
					Element eleExtnElement = XMLUtil.getChildElement(aInputDoc.getDocumentElement(), "Extn");
					String strSignatureBlob = eleExtnElement.getAttribute("ExtnSignatureBlob");
					if (null != strSignatureBlob && strSignatureBlob.length() > 0) {
						updateSigClob(aEnvironment, strRelatedWOKey, strSignatureBlob, isCustomWO);
					}
					// Update the sales order quantities for the custom work order
					HDUpdateDelConfObtained salesUpdate = new HDUpdateDelConfObtained();
					salesUpdate.updateSOQtyForCustomWO(aEnvironment, docOutGetWOList, docInOriginal);
					// Manage the status audit on Order Audit level
					updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strWorkOrderNo, strStatus, "1100.600", strTranId, strUserId);
					if ("DMS".equals(isDMSCall)) {
						// Post the work order update message
						Document inputPostService = XMLUtil.createDocument("WorkOrder");
						Element elePostService = inputPostService.getDocumentElement();
						elePostService.setAttribute("WorkOrderNo", strWorkOrderNo);
						CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);
					}

					return docOutModifyWO;
				} // End if

				// Not fully loaded: split the custom work order
				Document docOutCustomWO = splitCustomWO(aEnvironment, aInputDoc, docOutGetWOList, strExtnModifySrcRef, strUserId, isDMSCall);

				// On the split path for DMS work orders, the update message is posted even when no
				// ECC notification is sent.
				if ("DMS".equals(isDMSCall)) {
					Element docOutWOListEle = docOutGetWOList.getDocumentElement();
					String strHostOrderRef = XPathUtil.getString(docOutWOListEle, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/@HostOrderReference");

					// Send the ECC delivery notification
					HDECCNotificationUtil eccUtil = new HDECCNotificationUtil();
					if (eccUtil.sendWrokOrderNotification(aEnvironment, strWorkOrderNo)) {
						eccUtil.createNotificationforECC(aEnvironment, strHostOrderRef, "SVS-5-401-9", "", "", "", "", strWorkOrderNo, null, null,
								"DELIVERY");
					}
						// Post the work order update message
						Document inputPostService = XMLUtil.createDocument("WorkOrder");
						Element elePostService = inputPostService.getDocumentElement();
						elePostService.setAttribute("WorkOrderNo", strWorkOrderNo);
						CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);
				}

				return docOutCustomWO;
			} // End else if
			else {
				// throw exception
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20062");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append(", Work Order No = " + strWorkOrderNo);
				sbErrorDescSb.append(", Status Description = " + strStatusDesc);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
		}
		else if (strTranId.equals("Appointment")) {
			// Get NodeKey of the sterling WorkOrder.
			Element eleSterlingWorkOrderList = docOutSterlingWOList.getDocumentElement();
			// The Sterling work order must exist here, because its NodeKey is read without a null
			// check.
			Element eleSterlingWorkOrder = XMLUtil.getChildElement(eleSterlingWorkOrderList, "WorkOrder");
			String strNodeKey = eleSterlingWorkOrder.getAttribute("NodeKey");
            // WOOverrideType comes from the first HDRelatedWorkOrder. For FlyBy or Backhaul, the
            // other custom work orders are updated before this one.
            String strWOOverrideType = XMLUtil.getChildElement(docOutGetWOList.getDocumentElement(), "HDRelatedWorkOrder").getAttribute("WOOverrideType");
			/* process Fly by or Backhaul work orders */

			if (null != strWOOverrideType
					&& (strWOOverrideType.equals("FlyBy") || strWOOverrideType.equals("Backhaul"))) {
				debug("passing isDMSCall String to the below method ::::::::");
				updateApptForMultipleCustomWOs(aEnvironment, eleOutGetWOList, aInputDoc, docOutSterlingWOList, strNodeKey, strTranId, strUserId,isDMSCall);
			}

			debug("passing isDMSCall String to the below method ::::::::");
			// The returned document replaces docInModifyWO for the rest of this branch.
			docInModifyWO = processCustomWOApptUpdate(aEnvironment, aInputDoc, docOutSterlingWOList, strNodeKey, strRelatedWorkOrderNo, eleInModifyWO, docInModifyWO, eleInHDRelatedWorkOrder, iNoOfRetries, inDocCloseCustomWL, strSterlingWOKey,
					strRelatedWOKey, docOutGetWOList, strTranId, strStatus, strUserId,isDMSCall, strWOOverrideType);

			HDWillCallHoldAPI willCallHold = new HDWillCallHoldAPI();
			boolean isAllPOReceived = true;
			Document getOrderListDocForPO = willCallHold.getOrderListForPO(aEnvironment, XPathUtil.getString(docOutSterlingWOList, "//WorkOrders/WorkOrder/Extn/@ExtnHostOrderReference"));
			// Make a call to workOrder recall service.
			HDWorkOrderRecall recall = new HDWorkOrderRecall();
			Document docInWOList = XMLUtil.createDocument("WorkOrder");
			Element eleInWOList = docInWOList.getDocumentElement();
			eleInWOList.setAttribute("WorkOrderNo", strRelatedWorkOrderNo);
			// The recall here uses RelatedWorkOrderNo rather than the input WorkOrderNo, and its
			// Order element supplies the OrderHeaderKey for the hold lookup.
			Document docReturn = recall.recallWO(aEnvironment, docInWOList);
			// Get the order header key for the order line keys
			// parent is Order [Order header key attribute is required]
			Element recallOutEle = docReturn.getDocumentElement();
			Element orderElement = XMLUtil.getChildElement(recallOutEle, "Order");
			String orderHeaderKey = orderElement.getAttribute("OrderHeaderKey");
			// Call getOrderList to get list of hold type and hold status for the order line keys selected
			// Populate the input for this API call
			// Input : Order header key
			Document getOrderListInDoc = XMLUtil.createDocument("Order");
			Element getOrderListInEle = getOrderListInDoc.getDocumentElement();
			getOrderListInEle.setAttribute("OrderHeaderKey", orderHeaderKey);
			getOrderListInEle.setAttribute("EnterpriseCode", "HDUS");
			getOrderListInEle.setAttribute("DocumentType", "0001");
			// Holds are looked up for at most 100 records.
			getOrderListInEle.setAttribute("MaximumRecords", "100");
			// Output : Order header key, order hold type list, order line list
			Document getOrderListOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderList_Hold_Status.xml", "getOrderList", getOrderListInDoc);
			// Input for changeOrder
			Document changeOrderInputDoc = XMLUtil.createDocument("Order");
			Element rootEle = changeOrderInputDoc.getDocumentElement();
			rootEle.setAttribute("Override", "Y");
			rootEle.setAttribute("OrderHeaderKey", orderHeaderKey);
			rootEle.setAttribute("Action", "MODIFY");
			rootEle.setAttribute("SelectMethod", "WAIT");
			Element orderLinesEle = XMLUtil.createChild(rootEle, "OrderLines");

			// Get the WorkOrderProdDeliveries element for the work order selected
			Element eleWOProdDelis = XMLUtil.getChildElement(recallOutEle, "WorkOrderProdDeliveries");

			String strOrderLineKeyWO = null;
			String lineType = null;
			if (eleWOProdDelis.hasChildNodes()) {
				// Retrieve node list

				NodeList nlWOProdDelisList = eleWOProdDelis.getElementsByTagName("WorkOrderProdDelivery");
				// Retrieve number of child node
				int iWOProdDelCnt = nlWOProdDelisList.getLength();
				// Loop through those child elements
				for (int i = 0; i < iWOProdDelCnt; i++) {
					Element eleProdDel = (Element) nlWOProdDelisList.item(i);
					// Retrieve OrderLine element
					Element eleOrderLine = XMLUtil.getChildElement(eleProdDel, "OrderLine");
					// Retrieve order line key attribute
					strOrderLineKeyWO = eleOrderLine.getAttribute("OrderLineKey");
					lineType = eleOrderLine.getAttribute("LineType");
					// Resolve the order line hold
					removeHold(orderLinesEle, strOrderLineKeyWO, getOrderListOutDoc);
					// Check the PO lines
					if (!YFCCommon.isVoid(getOrderListDocForPO) && (lineType.equals("SO"))) {
						if (!checkIfPOLineReceivedWithDS(strOrderLineKeyWO, getOrderListDocForPO)) {
							isAllPOReceived = false;
						}
					} // End WO compare for PO order
				} // End for loop
			}
			// check PO Status
			if (!YFCCommon.isVoid(getOrderListDocForPO)) {
				// This repeats the check using the key of the last line visited, or null when the
				// recall returned no lines.
				if (!checkIfPOLineReceivedWithDS(strOrderLineKeyWO, getOrderListDocForPO)) {
					isAllPOReceived = false;
				}
			}
			// changeOrder is sent only when removeHold added at least one line and every checked
			// PO line has been received.
			if (orderLinesEle.hasChildNodes() && isAllPOReceived) {
				CommonUtil.invokeAPI(aEnvironment, "global/template/api/changeOrderonPOResolveHold.xml", "changeOrder", changeOrderInputDoc);
			}

			// Check If there is a DeliveryAttempted Alert and resolve it.
			HDResolveDeliveryAttemptedAlert deliveryAttempted = new HDResolveDeliveryAttemptedAlert();
			deliveryAttempted.resolveException(aEnvironment, "DELIVERY_ATTEMPTED", "HD_DS_WORK_LIST_QUEUE", strRelatedWorkOrderNo, strRelatedWOKey);

            // Resolve NO_Delivery_Date Exception
            HDResolveNoDeliveryDateAlert noDeliveryDate = new HDResolveNoDeliveryDateAlert();
            noDeliveryDate.resolveException(aEnvironment, "NO_DELIVERY_DATE", "HD_DS_WORK_LIST_QUEUE", strRelatedWorkOrderNo, strRelatedWOKey);

         // Send updates to DMS

            if ("DMS".equals(isDMSCall)) {

            	// Post the work order update message
            	Document inputPostService = XMLUtil.createDocument("WorkOrder");
				Element elePostService = inputPostService.getDocumentElement();
				elePostService.setAttribute("WorkOrderNo", strRelatedWorkOrderNo);
				CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);
				// Call the DMS system
				HDProcessCOMInitiatedSplit dmsCall = new HDProcessCOMInitiatedSplit();
				// The DMS system is called with RelatedWorkOrderNo, after the update message has
				// been posted.
				dmsCall.callDMSSystem(aEnvironment,strRelatedWorkOrderNo);

			}

			// Resolve DISPATCH_REJECTED exception.
			HDResolveDispatchRejectedAlert dispatchRejected = new HDResolveDispatchRejectedAlert();
			dispatchRejected.resolveException(aEnvironment, "DISPATCH_REJECTED", "HD_DS_WORK_LIST_QUEUE", strRelatedWorkOrderNo, strRelatedWOKey);

			// Close the Pending Approval and Pending Delivery Confirmation alerts
			CommonUtil.invokeService(aEnvironment, "HDCloseAlertWO_PendingApproval", inDocCloseCustomWL);
			// Both alerts are closed using the HDRelatedWorkOrder snapshot taken before this
			// request changed anything.
			CommonUtil.invokeService(aEnvironment, "HDCloseAlertWO_PendingDeliveryConfirmation", inDocCloseCustomWL);

			return docOutModifyWO;
		} // End else if /Appt
		else if (strTranId.equals("HOLD_REMOVAL")) {
			Element eleHoldType = (Element) XPathUtil.getXpathNode(aInputDoc, "//WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType");
			// Without a WorkOrderHoldType in the input, no hold is resolved, but the recall still
			// runs and is returned. modifyWorkOrder is not called on this path.
			if (null != eleHoldType) {
				String strHoldType = eleHoldType.getAttribute("HoldType");
				String strReasonText = eleHoldType.getAttribute("ReasonText");
				// resovle and save hold
				HDResolveWorkOrderAssignmentException removeHold = new HDResolveWorkOrderAssignmentException();
				removeHold.resolveHold(aEnvironment, strRelatedWOKey, strSterlingWOKey, strHoldType, strReasonText);

			}
			// Make a call to workOrder recall service.
			Document docInWORecall = XMLUtil.createDocument("WorkOrder");
			Element eleInWORecall = docInWORecall.getDocumentElement();
			eleInWORecall.setAttribute("WorkOrderNo", strWorkOrderNo);
			HDWorkOrderRecall recallWO = new HDWorkOrderRecall();
			Document docOutRecall = recallWO.recallWO(aEnvironment, docInWORecall);
			return docOutRecall;
		}
		else if (strTranId.equals("ADDRESS_UPDATE")) {

			// Check if PersonInfo node exists in
			// HDRelatedWoPersonInfoList/HDRelatedWoPersonInfo element for this
			// custom work order.
			String strInfoKey = null;
			Element eleOutSplitPersonInfoList = (Element) XPathUtil.getXpathNode(docOutGetWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoPersonInfoList");
			if (null != eleOutSplitPersonInfoList && eleOutSplitPersonInfoList.hasChildNodes()) {
				Element eleOutSplitPersonInfo = XMLUtil.getChildElement(eleOutSplitPersonInfoList, "HDRelatedWoPersonInfo");
				strInfoKey = eleOutSplitPersonInfo.getAttribute("RelatedWOPersonInfoKey");
			} // End if

			// Check if the input node contains the WorkOrderPersonInfo
			// element.
			// If PersonInfo was updated before, then we need to first take the
			// value from the corresponding HDRelatedWoPersonInfo element to
			// append it back to the output.

			Element elePersonInfo = (Element) XPathUtil.getXpathNode(aInputDoc, "//WorkOrder/PersonInfo");
			// An HDRelatedWoPersonInfo is always added. When the input has no PersonInfo, it
			// carries only the existing key, or nothing.
			Element eleSplitPersonInfoList = XMLUtil.createChild(eleInHDRelatedWorkOrder, "HDRelatedWoPersonInfoList");
			Element eleSplitPersonInfo = XMLUtil.createChild(eleSplitPersonInfoList, "HDRelatedWoPersonInfo");
			// Add or Update HDRelatedWoPersonInfo as required.
			if (null != strInfoKey && strInfoKey.length() > 0) {
				eleSplitPersonInfo.setAttribute("RelatedWOPersonInfoKey", strInfoKey);
			}

			if (null != elePersonInfo) {

				Element elePersonInfoExtn = XMLUtil.getChildElement(elePersonInfo, "Extn");
				if (null != elePersonInfoExtn && !XMLUtil.isVoid(elePersonInfoExtn)) {
					NamedNodeMap aList = elePersonInfoExtn.getAttributes();
					int attrCount = aList.getLength();
					for (int j = 0; j < attrCount; j++) {
						String strTemp = String.valueOf(aList.item(j));
						if (null != strTemp) {
							// The attribute string is parsed as name="value" with the first four
							// characters dropped, and the result is set on the input PersonInfo
							// itself. This mutates aInputDoc, which is why the unmodified copy is
							// kept in docInOriginal.
							String strTemp1 = strTemp.substring(4);
							String strName = strTemp1.substring(0, strTemp1.indexOf("="));
							String strValue = strTemp1.substring(strTemp1.indexOf("=\"") + 2, strTemp1.length() - 1);
							elePersonInfo.setAttribute(strName, strValue);
						}
					}
				}
				XMLUtil.copyElement(docInModifyWO, elePersonInfo, eleSplitPersonInfo);
			}
			customMyAccountFlag = true;
		} // End else if
		else if (strTranId.equals("ATTEMPTED.7001.ex")) {
			/*
			 * At this time, the Status of HDRelatedWorkOrder must be
			 * 1100.600 ("In-Transit"), otherwise an error is thrown.
			 */
			if (!strStatus.equals("1100.600")) {
				YFSException y = new YFSException();
				y.setErrorCode("EXTN_20054");
				StringBuffer sbErrorDescSb = new StringBuffer();
				sbErrorDescSb.append(", Work Order No = " + strWorkOrderNo);
				sbErrorDescSb.append(", Status Description = " + strStatusDesc);
				y.setErrorDescription(sbErrorDescSb.toString());
				YFCException ee = new YFCException(y);
				throw new YFSException(ee.getXMLErrorBuf());
			}
			eleInHDRelatedWorkOrder.setAttribute("Status", "1100.650");
			eleInHDRelatedWorkOrder.setAttribute("StatusDesc", "Delivery Attempted");

			// WorkOrder Status Audit - Delivery Attempted
			updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strWorkOrderNo, strStatus, "1100.650", strTranId, strUserId);
			// Retrieve CustomWorkOrder element
			Element customWorkOrderEle = (Element) XPathUtil.getXpathNode(docOutGetWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder");
			// Here to raise the DeliveryAttempted Alert.
			raiseDeliveryAttemptedAlert(aEnvironment, customWorkOrderEle);

			/*
			 * Resolve the Pending Delivery Confirmation alert.
			 */
			CommonUtil.invokeService(aEnvironment, "HDCloseAlertWO_PendingDeliveryConfirmation", XMLUtil.getDocumentForElement(customWorkOrderEle));
			String strCustWOKey = customWorkOrderEle.getAttribute("RelatedWorkOrderKey");
			Document docHDRelatedWoProdDel = XMLUtil.createDocument("HDRelatedWoProdDel");
			Element eleHDRelatedWoProdDel = docHDRelatedWoProdDel.getDocumentElement();
			eleHDRelatedWoProdDel.setAttribute("RelatedWorkOrderKey", strCustWOKey);
			Document docInChangeOrderStatus = XMLUtil.createDocument("OrderStatusChange");
			Element eleInChangeOrderStatus = docInChangeOrderStatus.getDocumentElement();
			eleInChangeOrderStatus.setAttribute("TransactionId", "DELIVERY_ATTEMPTED.0001.ex");
			eleInChangeOrderStatus.setAttribute("IgnoreTransactionDependencies", "Y");
			Element eleOrderLines = XMLUtil.createChild(eleInChangeOrderStatus, "OrderLines");
			// Invoke Service HDGetProdDelLineList
			Document docHDRelatedWoProdDelList = CommonUtil.invokeService(aEnvironment, "HDGetProdDelLineList", docHDRelatedWoProdDel);

			// Set LoadedQty to zero in HDRelatedWoProdDel line and move the order lines to status 3350
			if (null != docHDRelatedWoProdDelList) {
				// The list service output must contain only element children, because every child
				// node is cast to Element.
				NodeList nlHDRelatedWoProdDelList = docHDRelatedWoProdDelList.getDocumentElement().getChildNodes();
				if (nlHDRelatedWoProdDelList.getLength() > 0) {

					for (int j = 0; j < nlHDRelatedWoProdDelList.getLength(); j++) {
						Element eleHdRelatedWoProdDelFormList = (Element) nlHDRelatedWoProdDelList.item(j);
						String strRelatedWOProdKey = eleHdRelatedWoProdDelFormList.getAttribute("RelatedWOProdKey");
						// OrderHeaderKey is overwritten on every pass, so the last line's header
						// wins. All lines are therefore expected to belong to one order.
						eleInChangeOrderStatus.setAttribute("OrderHeaderKey", eleHdRelatedWoProdDelFormList.getAttribute("OrderHeaderKey"));
						String strOrderLineKey = eleHdRelatedWoProdDelFormList.getAttribute("OrderLineKey");

						// constructing the input to change order status for updating to base status of 3350

						Element eleOrderLine = XMLUtil.createChild(eleOrderLines, "OrderLine");
						eleOrderLine.setAttribute("OrderLineKey", strOrderLineKey);
						eleOrderLine.setAttribute("BaseDropStatus", "3350");
						eleOrderLine.setAttribute("ChangeForAllAvailableQty", "Y");

						// building input doc for custom service to update the loaded qty to zero in HDRelatedWoProdDel line
						Document dochdRelatedWoProdDel = XMLUtil.createDocument("HDRelatedWoProdDel");
						Element elehdRelatedWoProdDel = dochdRelatedWoProdDel.getDocumentElement();
						elehdRelatedWoProdDel.setAttribute("LoadedQty", "0");
						elehdRelatedWoProdDel.setAttribute("RelatedWOProdKey", strRelatedWOProdKey);
						// LoadedQty is reset line by line through a separate service call, before
						// the single changeOrderStatus call below.
						CommonUtil.invokeService(aEnvironment, "HDChangeProdDelLine", dochdRelatedWoProdDel);

					} // end for
					if (eleOrderLines.hasChildNodes()) {

						CommonUtil.invokeAPI(aEnvironment, "changeOrderStatus", docInChangeOrderStatus);

					}
				}

			}

			// Call to recall service
			Document docInWOList = XMLUtil.createDocument("WorkOrder");
			Element eleInWOList = docInWOList.getDocumentElement();
			eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
			// WO recall
			HDWorkOrderRecall recall = new HDWorkOrderRecall();
			Document docReturn = recall.recallWO(aEnvironment, docInWOList);

			Element recallOutEle = docReturn.getDocumentElement();
			// If every HDRelatedWorkOrder is "Delivery Attempted", then
			// update the SVS line status of the service order line

			NodeList hdRelatedWorkOrderList = XPathUtil.getNodeList(recallOutEle, "WorkOrder/Extn/HDRelatedWorkOrderList/HDRelatedWorkOrder");

			// The loop stops at the first entry that is not Delivery Attempted, so counter equals
			// the list length only when every custom work order is attempted.
			int counter = 0;
			if (null != hdRelatedWorkOrderList && hdRelatedWorkOrderList.getLength() > 0) {

				for (int i = 0; i < hdRelatedWorkOrderList.getLength(); i++) {
					Element hdRelatedWorkOrderElement = (Element) hdRelatedWorkOrderList.item(i);
					String statusDesc = hdRelatedWorkOrderElement.getAttribute("StatusDesc");
					if (null != statusDesc && statusDesc.equals("Delivery Attempted")) {
						counter++;
					} else {
						break;
					}
				}
				if (hdRelatedWorkOrderList.getLength() == counter) {
					Element orderElement = XMLUtil.getChildElement(recallOutEle, "Order");
					String orderHeaderKey = orderElement.getAttribute("OrderHeaderKey");
					Element workOrderServiceLines = XMLUtil.getChildElement(recallOutEle, "WorkOrderServiceLines");
					// Only the first WorkOrderServiceLine is updated.
					Element workOrderServiceLine = XMLUtil.getChildElement(workOrderServiceLines, "WorkOrderServiceLine");
					Element serviceOrderLineElement = XMLUtil.getChildElement(workOrderServiceLine, "OrderLine");
					String orderLineKey = serviceOrderLineElement.getAttribute("OrderLineKey");

					// Check line level as well

					Element serviceOrderLineExtnElement = XMLUtil.getChildElement(serviceOrderLineElement, "Extn");
					String extnSvsLineStatusDesc = serviceOrderLineExtnElement.getAttribute("ExtnSVSLineStatusDesc");
					// The SVS line status change is skipped when the line already shows Delivery
					// Attempted.
					if (null != extnSvsLineStatusDesc && !extnSvsLineStatusDesc.equals("Delivery Attempted")) {

						// Call change order passing Order Header Key, Order Line Key and the SVS line status
						HDUpdateMESWorkOrder hdUpdateMesWorkOrder = new HDUpdateMESWorkOrder();
						hdUpdateMesWorkOrder.invokechangeOrderforSVSLineStatus(aEnvironment, orderHeaderKey, orderLineKey, null, null, "501",
								"Delivery Attempted");
					}

				}
			}
			customMyAccountFlag = true;
		}
		else if (strTranId.equals("TRACS_ASYNC_UPDATE")) {
			String strBaseDropStatus = eleInput.getAttribute("BaseDropStatus");
			String strBaseDropStatusDesc = eleInput.getAttribute("StatusDesc");
			// Set the status reported by TRACS.
			if (null != strBaseDropStatus && (strBaseDropStatus.equals("1100.450") || strBaseDropStatus.equals("1100.500"))) {
				eleInHDRelatedWorkOrder.setAttribute("Status", strBaseDropStatus);
				eleInHDRelatedWorkOrder.setAttribute("StatusDesc", strBaseDropStatusDesc);
				updateCustomStatusAudit(aEnvironment, strRelatedWOKey, strWorkOrderNo, strStatus, strBaseDropStatus, strTranId, strUserId);

			} else if (strBaseDropStatus.equals("1100.610") || strBaseDropStatus.equals("1100.620")
					|| strBaseDropStatus.equals("1100.630") || strBaseDropStatus.equals("1100.640")) {

				eleInHDRelatedWorkOrder.setAttribute("ExternalWorkOrderStatus", strBaseDropStatus);
				eleInHDRelatedWorkOrder.setAttribute("ExternalWorkOrderStatusDesc", strBaseDropStatusDesc);

			}

			// Remove the TRACS_RESPONSE_HOLD to continue

			resolveCustomWOHold(aEnvironment, strSterlingWOKey, strRelatedWOKey, "TRACS_RESPONSE_HOLD", strRelatedWorkOrderNo, "TRACS_ASYNC_UPDATE");
		}
		// Submitted And Approved Transaction
		else if ("SUBMITTED_AND_APPROVED.7001.ex".equals(strTranId)) {
			String strBaseDropStatus = eleInput.getAttribute("BaseDropStatus");
			String strBaseDropStatusDesc = "Submitted And Approved";
			customMyAccountFlag = true;
			debug("Checking for valid pickup status ::::::::::::::::" + strStatus);
			// Pickup statuses are validated per transaction by customDMSPipiline; the status is
			// updated only when it returns true.
			boolean isValidpickUpStatus = customDMSPipiline(strTranId, strStatus);
			if (isValidpickUpStatus) {
				debug("INVOKEING :updateCUWOStatus Method for DMS_SUBMITTED_AND_APPROVED :::with status is :::=" + strBaseDropStatus);
				updateCUWOStatus(aEnvironment, eleInHDRelatedWorkOrder, strBaseDropStatusDesc, strWorkOrderNo, strStatus, strRelatedWOKey, strTranId, strBaseDropStatus, strUserId, docInModifyWO);
			} else {
				notValidPickupStatus(strTranId, strStatus, strWorkOrderNo);
			}
		}
		// Ready For Load Transaction
		else if ("READY_FOR_LOAD.7001.ex".equals(strTranId)) {
			String strBaseDropStatus = eleInput.getAttribute("BaseDropStatus");
			String strBaseDropStatusDesc = "Ready For Load";
			customMyAccountFlag = true;
			debug("Checking for valid pickup status ::::::::::::::::" + strStatus);
			boolean isValidpickUpStatus = customDMSPipiline(strTranId, strStatus);

			Element docOutWOListEle = docOutGetWOList.getDocumentElement();

			XPathUtil.getString(docOutWOListEle, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/@HostOrderReference");
			if (isValidpickUpStatus) {
				debug("INVOKEING :updateCUWOStatus Method for READY_FOR_LOAD :::with status is :::=" + strBaseDropStatus);
				updateCUWOStatus(aEnvironment, eleInHDRelatedWorkOrder, strBaseDropStatusDesc, strWorkOrderNo, strStatus, strRelatedWOKey, strTranId, strBaseDropStatus, strUserId, docInModifyWO);
			} else {
				notValidPickupStatus(strTranId, strStatus, strWorkOrderNo);
			}
		}
		// Loading Transaction
		else if ("LOADING.7001.ex".equals(strTranId)) {
			String strBaseDropStatus = eleInput.getAttribute("BaseDropStatus");
			String strBaseDropStatusDesc = "Loading";
			customMyAccountFlag = true;
			debug("Checking for valid pickup status ::::::::::::::::" + strStatus);
			boolean isValidpickUpStatus = customDMSPipiline(strTranId, strStatus);
			if (isValidpickUpStatus) {
				debug("INVOKEING :updateCUWOStatus Method for LOADING :::with status is :::=" + strBaseDropStatus);
				updateCUWOStatus(aEnvironment, eleInHDRelatedWorkOrder, strBaseDropStatusDesc, strWorkOrderNo, strStatus, strRelatedWOKey, strTranId, strBaseDropStatus, strUserId, docInModifyWO);
			} else {
				notValidPickupStatus(strTranId, strStatus, strWorkOrderNo);
			}
		}
		// DMS Loaded Transaction
		else if ("DMS_LOADED.7001.ex".equals(strTranId)) {
			String strBaseDropStatus = eleInput.getAttribute("BaseDropStatus");
			String strBaseDropStatusDesc = "Loaded";
			customMyAccountFlag = true;
			debug("Checking for valid pickup status ::::::::::::::::" + strStatus);
			boolean isValidpickUpStatus = customDMSPipiline(strTranId, strStatus);
			if (isValidpickUpStatus) {
				debug("INVOKEING :updateCUWOStatus Method for DMS_LOADED :::with status is :::=" + strBaseDropStatus);
				updateCUWOStatus(aEnvironment, eleInHDRelatedWorkOrder, strBaseDropStatusDesc, strWorkOrderNo, strStatus, strRelatedWOKey, strTranId, strBaseDropStatus, strUserId, docInModifyWO);
			} else {
				notValidPickupStatus(strTranId, strStatus, strWorkOrderNo);
			}
		}
		else if ("ROUTE_PUBLISH".equals(strTranId)) {
			// Route publish is handed off entirely. The common modifyWorkOrder still runs, with
			// only the RelatedWorkOrderKey set on the custom work order.
			HDProcessRoutePublishFromDMSAPI hdProcessRoutePublishFromDMSAPI = new HDProcessRoutePublishFromDMSAPI();
			hdProcessRoutePublishFromDMSAPI.ProcessRoutePublishFromDMS(aEnvironment, aInputDoc);
			customMyAccountFlag = true;
		}
		else {
			// throw exception if invalid transaction id is passed
			YFSException y = new YFSException();
			// An unknown transaction is rejected before anything else is sent to modifyWorkOrder.
			// Steps already taken above, such as updateExtnModifySrcRef, have run by then.
			y.setErrorCode("EXTN_20063");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append(", TranId = " + strTranId);
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		} // End else
		// Invoke API modifyWorkOrder
		docOutModifyWO = CommonUtil.invokeAPI(aEnvironment, "modifyWorkOrder", docInModifyWO);
		Document docInWORecall = XMLUtil.createDocument("WorkOrder");
		Element eleInWORecall = docInWORecall.getDocumentElement();
		eleInWORecall.setAttribute("WorkOrderNo", strWorkOrderNo);

		// The update message goes only to branches that set customMyAccountFlag and only for
		// DMS-owned work orders. TRACS_ASYNC_UPDATE never posts it.
		if (customMyAccountFlag && "DMS".equals(isDMSCall)) {
			// Post the work order update message
			Document inputPostService = XMLUtil.createDocument("WorkOrder");
			Element elePostService = inputPostService.getDocumentElement();
			elePostService.setAttribute("WorkOrderNo", strWorkOrderNo);
			CommonUtil.invokeService(aEnvironment, "HDPostWorkOrderUpdateMsg", inputPostService);
		}
		// The ECC delivery-attempted notification is sent after the common modifyWorkOrder, and
		// only when the work order is DMS-owned and sendWrokOrderNotification returns true.
		if (strTranId.equals("ATTEMPTED.7001.ex")) {
			Element docOutWOListEle = docOutGetWOList.getDocumentElement();

			String strHostOrderRef = XPathUtil.getString(docOutWOListEle, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/@HostOrderReference");
			// Send the ECC delivery attempted notification
			HDECCNotificationUtil eccUtil = new HDECCNotificationUtil();
			if ("DMS".equals(isDMSCall) && eccUtil.sendWrokOrderNotification(aEnvironment, strWorkOrderNo)) {
				eccUtil.createNotificationforECC(aEnvironment, strHostOrderRef, "SVS-5-501-10", "", "", "", "", strWorkOrderNo, null, null,
						"DELIVERY");

			}
		}
		HDWorkOrderRecall recallWO = new HDWorkOrderRecall();
		Document docOutRecall = recallWO.recallWO(aEnvironment, docInWORecall);
		debug("updateCustomWO method -Ends");
		// For branches that fall through, the caller receives the recalled work order, not the
		// modifyWorkOrder output.
		return docOutRecall;
	}

}
