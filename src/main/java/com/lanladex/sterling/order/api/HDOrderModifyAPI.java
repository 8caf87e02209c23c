/*
 * Processes an order modification. It turns the input order into a MultiApi document holding one
 * changeOrder call, either as a plain copy of the order or as cancellation input built by
 * HDCancellationUtil. It then adjusts holds, ship dates, will calls and payment-stage entries
 * inside that document before invoking multiApi, and afterwards triggers follow-on services for
 * work orders, reverse backhaul, FI updates, PO updates and ECC notifications. Helpers edit either
 * the input document or the MultiApi document in place, and several read the order list kept in
 * the PO_ORDERLIST transaction object. Later steps find the changeOrder element by XPath, so it
 * must be built first.
 */
package com.lanladex.sterling.order.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDCancellationUtil;
import com.lanladex.sterling.order.util.HDPOUpdateUtilAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDOrderSVSStatusAPI;
import com.lanladex.sterling.workorder.api.HDUpdateMESWorkOrder;
import com.lanladex.sterling.workorder.api.HDWOValidation;
import com.yantra.util.YFCUtils;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.core.YFSObject;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class contains methods to do validation checks before and after
 * changeOrder.
 */
public class HDOrderModifyAPI extends HDBaseCustomAPI {

	/**
	 * The debug flag is read once when the class loads, so debug() keeps that setting even if the
	 * logger level changes later.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDOrderModifyAPI.class);
	/**
	 * Read only by doBOSSPayment, which falls back to the payment type string MN whenever this
	 * field is null.
	 */
	private Properties mProperties;
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Returns aInputDoc itself, not the multiApi output. The input is edited in place along the
	 * way: Override, moved ship dates, BOSS payment totals, AnalyzeFor and removed
	 * DummyOrderLines. It expects the environment to already hold PO_ORDERLIST and
	 * TRN_OBJ_SERVICE_LINE_LIST, since both are used directly. It also expects the input Order to
	 * carry an Extn child.
	 */
	public Document modifyOrder(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception  {
		mLogger.beginTimer("modifyOrder - Start");
		debug("####Input XML to HDOrderModify : " + XMLUtil.getXMLString(aInputDoc));
		
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		
		// Runs before the input is cloned for the cancellation step. The ship dates it moves into
		// Extn/@ExtnReqShipDate on new delivery lines are therefore part of what changeOrder
		// receives.
		copyReqShipDate(aEnvironment, aInputDoc);

		String strOrderHeaderKey = inputOrderEle.getAttribute("OrderHeaderKey");
		// A value of Y triggers two linked steps. prepareInputForResolveRecallLock adds an
		// ORDER_RECALL_LOCK hold change to the changeOrder input, and after the multiApi calls
		// removeRecallLockProtect deletes the lock-protect record for this order header key.
		String strResolveRecallLock = (String) aEnvironment.getTxnObject("SkipResolveRecallLock");
		Element inputEle = aInputDoc.getDocumentElement();
		String extnHostOrderRef = XMLUtil.getAttribute(XMLUtil.getChildElement(inputEle, "Extn"),
				"ExtnHostOrderReference");

		// Edits the input before it is cloned, so the BOSS ProcessedAmount, MaxChargeLimit,
		// related EJ keys and hold status changes all travel into the changeOrder input.
		doBOSSPayment(aInputDoc, aEnvironment);

		List<String> arraywoOrderRef = new ArrayList<String>();

		// Set on the live input element before cloning, so the cloned changeOrder Order carries
		// Override=Y too.
		inputOrderEle.setAttribute("Override", "Y");

		YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");

		new HDImmWillcallProcess().addEvents(aEnvironment, aInputDoc);
		// Captured now but used only at the end. When at least one HDAppliedTransaction has a
		// TenderQuantity that is neither empty nor 0, the input gets AnalyzeFor=PICK_COMPLETE and
		// is posted to HDPostToHandleNotificationQueue.
		NodeList orderLineWithTender = XPathUtil.getNodeList(aInputDoc,
				"//HDAppliedTransaction[@TenderQuantity!=0 and string-length(@TenderQuantity)>0]");
		
		HDCancellationUtil transactionUtil = new HDCancellationUtil();
		boolean isCancelBool = false;
		// The cancel path is chosen in three ways: an Extn/@ExtnDerivedTransactionType of
		// AUTO_CANCEL (any case), a true result from checkIfCancel, or a refunded cancel detected
		// below. isCancelBool later picks doCancellation or a plain changeOrder, and decides
		// whether adds and cancels are split into two multiApi calls.
		if("AUTO_CANCEL".equalsIgnoreCase(inputOrderEle.getChildElement("Extn").getAttribute("ExtnDerivedTransactionType"))) {
			isCancelBool = true;
		} else {
			isCancelBool = transactionUtil.checkIfCancel(aInputDoc);
		}
		boolean isCompleteCancel = false;
		isCompleteCancel = transactionUtil.checkIfAllLinesCancel(aInputDoc);
		// A deep clone feeds the MultiApi document. Edits to the clone, such as the cancel
		// quantities set for a refunded cancel, leave aInputDoc untouched. Edits made to
		// inputOrderEle after this point do not reach changeOrder.
		YFCElement inputCloneEle=  (YFCElement)inputOrderEle.cloneNode(true);
		if(transactionUtil.checkIfRefundedCancel(aInputDoc)) {
			isCancelBool = true;
			transactionUtil.setCancelQtyForRefundedCancel(inputCloneEle);
		}
		// MeasureWorkOrderUpdate is set to Y only when not every line is cancelled and at least
		// one line has LineType IN or ME.
		if (!isCompleteCancel) {
			NodeList ndINMEOrderLine = XPathUtil.getNodeListUsingCachedXPath(aInputDoc,"//Order/OrderLines/OrderLine[@LineType='IN'or @LineType='ME']");
			if (ndINMEOrderLine.getLength() >0 ) {
				aEnvironment.setTxnObject("MeasureWorkOrderUpdate", "Y");
			} // End of If
		}
		// Both branches fill multiAPIInputDoc. The XPath lookups that follow expect it to contain
		// an API element named changeOrder with Input/Order/OrderLines.
		if(isCancelBool) {
			transactionUtil.doCancellation(aEnvironment, inputCloneEle, multiAPIInputDoc );
		} else {
			formChangeOrderInputinMultiAPI(multiAPIInputDoc, inputCloneEle);
		}

		// This order list is reused for the installer hold check, the DMS owner check, the
		// backhaul lines on the split path and the work-order scan for ECC triggers.
		Document getOrderListDoc = (Document) aEnvironment.getTxnObject("PO_ORDERLIST");

        // Also writes into multiAPI: today's ReqShipDate on will-call parent lines that have none,
        // and ScheduledPickUpTs on their will calls. Returns the parent line key of each open
        // INSTALL_HOLD, once.
        ArrayList<String> listOfLinesForHold = 
			updateOrderForInstallerHold(inputOrderEle.getOwnerDocument().getDocument(), getOrderListDoc,multiAPIInputDoc.getDocument());
		
		// Each returned key is a parent line whose INSTALL_HOLD in the order list has status 1100.
		// If the changeOrder input already has that line with an INSTALL_HOLD entry, the entry's
		// status becomes 1300 and the key is dropped. Keys left over get a new line below.
		// Example: keys A and B, with only A present in the input holding INSTALL_HOLD, updates A
		// in place and appends a line for B.
		if(listOfLinesForHold.size()>0)
		{	
			// Requires the changeOrder Order to have an OrderLines element. getElementsByTagName
			// then searches every descendant of it for OrderLine.
			Element orderLinesEle = (Element) XPathUtil.getNode(multiAPIInputDoc.getDocument(),
					"//MultiApi/API[@Name='changeOrder']/Input/Order/OrderLines");
			
			NodeList orderLinesList = orderLinesEle.getElementsByTagName("OrderLine");
			for(int k=0;k<orderLinesList.getLength();k++)
			{
				Element eleOrdLine = (Element) orderLinesList.item(k);
				String orderLineKey =eleOrdLine.getAttribute("OrderLineKey");
				if(listOfLinesForHold.contains(orderLineKey))
				{
					Element HoldTypeEle=(Element) XPathUtil.getNode(eleOrdLine, "OrderHoldTypes/OrderHoldType[@HoldType='INSTALL_HOLD']");
					if(!YFCCommon.isVoid(HoldTypeEle) )
					{
						HoldTypeEle.setAttribute("HoldType", "INSTALL_HOLD");
						HoldTypeEle.setAttribute("Status", "1300");
						// Dropping the key here is what stops the append loop below from adding a
						// second line for the same key.
						listOfLinesForHold.remove(orderLineKey);
						
					}
				}
			} //End of for Loop
			
			// Each key still left gets a minimal OrderLine holding only the key and the hold.
			if(listOfLinesForHold.size()>0)
			{
				for(int k=0;k<listOfLinesForHold.size();k++)
				{
					Element eleOrdLine = XMLUtil.createChild(orderLinesEle, "OrderLine");
					eleOrdLine.setAttribute("OrderLineKey",listOfLinesForHold.get(k));
					
					Element HoldTypesEle = XMLUtil.createChild(eleOrdLine, "OrderHoldTypes");
					Element HoldTypeEle = XMLUtil.createChild(HoldTypesEle, "OrderHoldType");
					
					HoldTypeEle.setAttribute("HoldType", "INSTALL_HOLD");
					HoldTypeEle.setAttribute("Status", "1300");
						
				}	
			}
			
		}//Installer Check
		
		
		
		// handleAuthOK runs first and may throw EXTN_20033, which stops the modification before
		// any multiApi call. Both helpers edit the changeOrder input in place.
		handleAuthOK(aEnvironment, multiAPIInputDoc);
		handleOFR(aEnvironment, multiAPIInputDoc);

		debug("MultiAPI inDoc : " + multiAPIInputDoc);

		Document docMultiAPI = multiAPIInputDoc.getDocument();
		
		Element eleInput     = aInputDoc.getDocumentElement();
		
		debug("Input Doc:" + XMLUtil.getElementXMLString(eleInput));
		
		// Lines under DummyOrderLines, and under DUMMYDSOrderLine below, are copied into the
		// changeOrder OrderLines so multiApi processes them too. The changeOrder Order must then
		// already have an OrderLines child. The element references are kept at method scope
		// because the cleanup after the multiApi calls rebuilds this OrderLines element.
		Element eleDummyOrderLines = XMLUtil.getChildElement(eleInput, "DummyOrderLines");
		Element eleChangeOrderAPI = (Element) XPathUtil.getXpathNode(docMultiAPI,	
								"//MultiApi/API[@Name='changeOrder']");
		Element eleChangeOrderAPIInput = null;
		Element eleChangeOrderAPIInputOrder = null;
		Element eleChangeOrderAPIOrderLines = null;
		
		if(eleDummyOrderLines != null){
			
			eleChangeOrderAPIInput = XMLUtil.getChildElement(eleChangeOrderAPI, "Input");
			eleChangeOrderAPIInputOrder	= XMLUtil.getChildElement(eleChangeOrderAPIInput, "Order");
			eleChangeOrderAPIOrderLines	= XMLUtil.getChildElement(eleChangeOrderAPIInputOrder, "OrderLines");
			
			NodeList nlDummyOrderLineList = eleDummyOrderLines.getElementsByTagName("OrderLine");
			
			int iOrderLineCount = nlDummyOrderLineList.getLength();
			for(int i=0; i<iOrderLineCount; i++){
				
				Node nDummyOrderLine = nlDummyOrderLineList.item(i);
				Element eleOrderLine = (Element) nDummyOrderLine;
				
				Element eleAPIOrderLine = XMLUtil.createChild(eleChangeOrderAPIOrderLines, "OrderLine");
				XMLUtil.copyElement(docMultiAPI, eleOrderLine, eleAPIOrderLine);
			}
		}
		
		Element eleDummyDSOrderLines = XMLUtil.getChildElement(eleInput, "DUMMYDSOrderLine");
		
		if(eleDummyDSOrderLines != null){
			
			eleChangeOrderAPIInput = XMLUtil.getChildElement(eleChangeOrderAPI, "Input");
			eleChangeOrderAPIInputOrder	= XMLUtil.getChildElement(eleChangeOrderAPIInput, "Order");
			eleChangeOrderAPIOrderLines	= XMLUtil.getChildElement(eleChangeOrderAPIInputOrder, "OrderLines");
			
			NodeList nlDummyOrderLineList = eleDummyDSOrderLines.getElementsByTagName("OrderLine");
			
			int iOrderLineCount = nlDummyOrderLineList.getLength();
			for(int i=0; i<iOrderLineCount; i++){
				
				Node nDummyOrderLine = nlDummyOrderLineList.item(i);
				Element eleOrderLine = (Element) nDummyOrderLine;
				
				Element eleAPIOrderLine = XMLUtil.createChild(eleChangeOrderAPIOrderLines, "OrderLine");
				XMLUtil.copyElement(docMultiAPI, eleOrderLine, eleAPIOrderLine);
			}
		}
		
		// When isHistory is Y, restoreOrder is called with just the OrderHeaderKey. It runs before
		// any multiApi call below.
		if ("Y".equalsIgnoreCase(inputOrderEle.getAttribute("isHistory"))) {
			Document restoreOrderInputDoc = XMLUtil.createDocument("Order");

			restoreOrderInputDoc.getDocumentElement().setAttribute("OrderHeaderKey",
					inputOrderEle.getAttribute("OrderHeaderKey"));

			debug("restoreOrder indoc " + XMLUtil.getXMLString(restoreOrderInputDoc));

			CommonUtil.invokeAPI(aEnvironment, "restoreOrder", restoreOrderInputDoc);
		}

		// Runs after the installer-hold step, so it sees every line added so far. Only PS and DS
		// lines that already have an OrderLineKey lose their ReqShipDate.
		removeReqShipDate(aEnvironment, multiAPIInputDoc.getDocument());

		if ("Y".equals(strResolveRecallLock)) {
			prepareInputForResolveRecallLock(aEnvironment, multiAPIInputDoc.getDocument());
		}
		
		// Each new will-call line of the input marks the HDWillCall in the MultiApi document with
		// the same WillCallLineNum as StatusCd 1000 and StatusDescription Done. This happens only
		// if that HDWillCall already has a non-empty StatusCd. Will calls missing from the
		// MultiApi document are skipped.
		ArrayList<String> immediatewillCallList=addLineForImmediateWillcall(aInputDoc);
		
		if(immediatewillCallList !=null && immediatewillCallList.size() >0 )
		{
			for (int i = 0; i < immediatewillCallList.size(); i++) {
				String strWillCallNo = immediatewillCallList.get(i);
				Element willCallEle=(Element) XPathUtil.getNode(multiAPIInputDoc.getDocument(), 
				"//MultiApi/API/Input/Order/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='" + strWillCallNo + "']");
				
				if (!YFCCommon.isVoid(willCallEle)) {
					String statusCd=willCallEle.getAttribute("StatusCd");
					if (!YFCCommon.isVoid(statusCd)) {
						willCallEle.setAttribute("StatusCd", "1000");
						willCallEle.setAttribute( "StatusDescription", "Done");
					}
				}
				
			} //End of for loop
		}
		new HDOrderSVSStatusAPI().setOrderSVSStatus(aEnvironment, multiAPIInputDoc.getDocument());
		
		// Distinct host line references of the changeOrder lines are gathered so payment-stage
		// entries can be matched against them. An OrderLine Extn without the attribute yields an
		// empty string from DOM getAttribute, which is collected too.
		ArrayList<String> refslist= new ArrayList<String>();
		NodeList orderLineNLList=XPathUtil.getXpathNodeList(multiAPIInputDoc.getDocument(), 
				"//MultiApi/API[@Name='changeOrder']/Input/Order/OrderLines/OrderLine");
		int count=orderLineNLList.getLength();
		
		for (int i = 0; i < count; i++) {
			
			Element orderLineEle=(Element)orderLineNLList.item(i);
			Element orderLineExtnEle=null;
			
			if (!YFCElement.isVoid(orderLineEle)) {
				
				orderLineExtnEle=XMLUtil.getChildElement(orderLineEle, "Extn");

			}
			
			if(!YFCElement.isVoid(orderLineExtnEle))
			{
				String hostOrderLineRef=orderLineExtnEle.getAttribute("ExtnHostOrderLineReference");
				if(hostOrderLineRef!=null && !refslist.contains(hostOrderLineRef))
				{
					refslist.add(hostOrderLineRef);
				}
			}
		} 

		NodeList nlPaymentStageInfo = XPathUtil.getXpathNodeList(multiAPIInputDoc.getDocument(),
				"//MultiApi/API[@Name='changeOrder']/Input/Order/Extn/HDPaymentStageInfoList/HDPaymentStageInfo");
		Element elePaymentStageInfo = null;

		if (!YFCObject.isVoid(nlPaymentStageInfo)) {
			int payCount = nlPaymentStageInfo.getLength();
			for (int i = 0; i < payCount; i++) {
				elePaymentStageInfo = (Element) nlPaymentStageInfo.item(i);
				String lineRef = elePaymentStageInfo.getAttribute("HostOrderLineReference");
				if (lineRef != null && !refslist.contains(lineRef)) {
					String strExtnSVSRemEntriesReqd = XPathUtil.getString(multiAPIInputDoc.getDocument(), "//MultiApi/API[@Name='changeOrder']/Input/Order/Extn/@ExtnSVSRemEntriesReqd");
					if (strExtnSVSRemEntriesReqd != null && !strExtnSVSRemEntriesReqd.equalsIgnoreCase("N")) {
	                    elePaymentStageInfo.getParentNode().removeChild(elePaymentStageInfo);
					}
				}
			}
		}

		Document multiAPIOutDoc = null;

		// Wraps a copy of the input under Orders/Order with Override=Y. Only the clone taken below
		// is used, for work-order validation.
		Document docOrderModifyInput = XMLUtil.createDocument("Orders");

		Element eleOrderModifyInput = docOrderModifyInput.getDocumentElement();
		Element eleOrderModifyType = XMLUtil.createChild(eleOrderModifyInput, "Order");
		eleOrderModifyType.setAttribute("Override", "Y");
		XMLUtil.copyElement(docOrderModifyInput, aInputDoc.getDocumentElement(), eleOrderModifyType);
		// DMS is chosen when any listed order has a DL line whose Extn/@ExtnDispatchSystemOwnerInd
		// is DMS; otherwise the first work-order owner value found is used. The transaction object
		// is set only for DMS, but the value is always passed to getValidationType.
		NodeList ndlDmsList = XPathUtil.getXpathNodeList(getOrderListDoc, 
				"//OrderList/Order/OrderLines[OrderLine/Extn/@ExtnDispatchSystemOwnerInd='DMS' and OrderLine/@LineType='DL']");

		String strExtnDispatchSystemOwnerInd = "";
		int len = ndlDmsList.getLength();
		if (len > 0) {
			strExtnDispatchSystemOwnerInd = "DMS";
		} else {
			strExtnDispatchSystemOwnerInd = XPathUtil.getString(getOrderListDoc,
					"//OrderList/Order/OrderLines/OrderLine/WorkOrders/WorkOrder/Extn/@ExtnDispatchSystemOwnerInd");
		}

		if ("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)) {
			aEnvironment.setTxnObject("TRN_OBJ_DISPATCH_SYS_OWNER_ID", strExtnDispatchSystemOwnerInd);
		}

		Document docOrderModifyInputCloneForValidation = (Document) docOrderModifyInput.cloneNode(true);
		// Each service line in TRN_OBJ_SERVICE_LINE_LIST updates the validation clone's line with
		// the same host line reference. It overwrites the appointment window, ReqShipDate,
		// ShipNode, LevelOfService and vehicle type, and imports its PersonInfoShipTo. Service
		// lines with no matching input line are skipped. Neither aInputDoc nor the MultiApi
		// document changes.
		Element eleServiceLineListFromEnv = (Element) aEnvironment
				.getTxnObject("TRN_OBJ_SERVICE_LINE_LIST");

		NodeList nlServLineList = eleServiceLineListFromEnv.getElementsByTagName("OrderLine");
		int iServLineCount = nlServLineList.getLength();

		for (int i = 0; i < iServLineCount; i++) {

			Element eleServLine = (Element) nlServLineList.item(i);

			Element eleServiceLineExtn = XMLUtil.getChildElement(eleServLine, "Extn", true);

			Element eleServiceLineShipTo = XMLUtil.getChildElement(eleServLine, "PersonInfoShipTo");

			String sExtnHostOLRef = XPathUtil.getString(eleServLine,
					"Extn/@ExtnHostOrderLineReference");

			Element eleInputServiceLine = (Element) XPathUtil.getXpathNode(docOrderModifyInputCloneForValidation,
					"//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference"
							+ "='" + sExtnHostOLRef + "']");

			if (!YFCCommon.isVoid(eleInputServiceLine)) {

				eleInputServiceLine.setAttribute("PromisedApptStartDate",
						eleServLine.getAttribute("PromisedApptStartDate"));

				eleInputServiceLine.setAttribute("PromisedApptEndDate",
						eleServLine.getAttribute("PromisedApptEndDate"));

				eleInputServiceLine.setAttribute("ReqShipDate",
						eleServLine.getAttribute("ReqShipDate"));

				eleInputServiceLine.setAttribute("ShipNode",
						eleServLine.getAttribute("ShipNode"));

				eleInputServiceLine.setAttribute("LevelOfService",
						eleServLine.getAttribute("LevelOfService"));

				Element eleInputServiceLineExtn = XMLUtil.getChildElement(eleInputServiceLine, "Extn",
						true);

				if (!YFCCommon.isVoid(eleServiceLineExtn))
					eleInputServiceLineExtn.setAttribute("ExtnVehicleTypeCode",
							eleServiceLineExtn.getAttribute("ExtnVehicleTypeCode"));

				if (!YFCCommon.isVoid(eleServiceLineShipTo))
					XMLUtil.importElement(eleInputServiceLine, eleServiceLineShipTo);

			}

		}

		// The validation type controls the HDDeliveryOrderModify calls below. bolIsWOUpdateReqd is
		// set by ShipNodeUpdate, or by MULTI when the MultiValidationMap transaction object
		// contains the key ShipNodeUpdate.
		HDWOValidation woValidation = new HDWOValidation();
		String strValidationType = woValidation.getValidationType(aEnvironment,
				docOrderModifyInputCloneForValidation, strExtnDispatchSystemOwnerInd);
		boolean bolIsWOUpdateReqd = false;
		HashMap<String, String> mapAllValidationTypes = new HashMap<String, String>();


		if (!YFCCommon.isStringVoid(strValidationType) && "ShipNodeUpdate".equalsIgnoreCase(strValidationType)) {
			bolIsWOUpdateReqd = true;
		}
		
		if (!YFCCommon.isStringVoid(strValidationType) && "MULTI".equalsIgnoreCase(strValidationType)){
			
			mapAllValidationTypes =(HashMap) aEnvironment.getTxnObject("MultiValidationMap");
			
			if(!YFCCommon.isVoid(mapAllValidationTypes) && mapAllValidationTypes.containsKey("ShipNodeUpdate")){
				bolIsWOUpdateReqd = true;
			}
		}

		new HDAlertUtilAPI().checkIfUpdateOfFollowUpDateRequired(aEnvironment, aInputDoc, "WILLCALL");

		// Cloned before any branch, so the add-line document is independent of multiAPIInputDoc.
		// The cancel path takes its own clone later.
		Document clonedMultiAPIAddDoc = (Document) multiAPIInputDoc.getDocument().cloneNode(true);
		boolean isAddLine = false;
		isAddLine = transactionUtil.checkIfAddLine(aInputDoc);
		boolean isDeltoDelConv = false;
		isDeltoDelConv= transactionUtil.checkIfDeltoDelConversion(aInputDoc);
		
		// A request that both adds and cancels lines, and is not a delivery-to-delivery
		// conversion, runs multiApi twice: first with only the new lines, then with only the lines
		// being cancelled. Every other request goes through one multiApi call with the full
		// document in the else branch.
		if (isAddLine && isCancelBool && !isDeltoDelConv) {
			
			Document addNewLineDoc = addNewLineToOrder(aEnvironment, clonedMultiAPIAddDoc);

			debug("####Input After removing the cancellines if any : " + XMLUtil.getXMLString(addNewLineDoc));
			Element eleAddNewLineDoc = (Element) XPathUtil.getXpathNode(addNewLineDoc,
					"//MultiApi/API[@Name='changeOrder']/Input/Order/OrderLines/OrderLine");
			// The add call is skipped when no changeOrder line is left after the cancelled lines
			// are removed.
			if (eleAddNewLineDoc != null) {
				debug("multiApi indoc " + XMLUtil.getXMLString(addNewLineDoc));
				multiAPIOutDoc = CommonUtil.invokeAPI(aEnvironment, "multiApi", addNewLineDoc);

				Element eleWOUpdate1 = (Element) XPathUtil.getXpathNode(addNewLineDoc,
						"//MultiApi/API/Input/Order");
				Document docWOUpdate1 = XMLUtil.getDocumentForElement(eleWOUpdate1);

				debug("HDDeliveryOrderModify indoc " + XMLUtil.getXMLString(docWOUpdate1));
				
				// HDDeliveryOrderModify gets a document holding the first Order of the add
				// document. It runs only when getValidationType returned a non-null value.
				if(null != strValidationType){
				CommonUtil.invokeService(aEnvironment, "HDDeliveryOrderModify", docWOUpdate1);
				}
			}

			// Always true on this path, because the enclosing condition already requires
			// isCancelBool.
			if (isCancelBool) {
				Document clonedMultiAPICancelDoc = (Document) multiAPIInputDoc.getDocument().cloneNode(true);
				 
				Document cancelLineDoc = cancelLineFromOrder(aEnvironment, clonedMultiAPICancelDoc);
				
				debug("####Input for cancellines : " + XMLUtil.getXMLString(cancelLineDoc));

				debug("multiApi indoc " + XMLUtil.getXMLString(cancelLineDoc));
				
				Document inDocGetOrderList = XMLUtil.createDocument("Order");
				Element inEleGerOrderList = inDocGetOrderList.getDocumentElement();
				Element extnEle = XMLUtil.createChild(inEleGerOrderList, "Extn");
				extnEle.setAttribute("ExtnHostOrderReference", extnHostOrderRef);
				
				Document outDoc = getOrderListDoc;
				Element outEle = outDoc.getDocumentElement();

				// Backhaul lines on this path come from the order list. Each line flagged
				// ExtnDC2StrMerTransFlg=Y that also appears in the cancel document goes to
				// removeReverseHold, which calls changeOrder before the cancel multiApi. Lines
				// with a non-empty ExtnQuantityToCancel are recorded as host reference to
				// quantity.
				NodeList backhaulList = XPathUtil.getNodeList(outDoc,
						"//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnDC2StrMerTransFlg='" + "Y" + "']");
				int length = backhaulList.getLength();
				ArrayList<String> extnHostList = new ArrayList<>();
				HashMap<String, String> hashOrderLineQty = new HashMap<String, String>();
				boolean backahaulFlag = false;
				boolean addline = false;
				
				HDReverseBackhaulPublishFi reverseBackhaulPublishFICancel = new HDReverseBackhaulPublishFi();
				String strShipNode = "";
				Element orderEle = null;
				if (length > 0) {

					// The first Order of the order list supplies the header key for
					// removeReverseHold, and later the order passed to inputforCancelFIPrep.
					orderEle = XMLUtil.getChildElement(outEle, "Order");
									
					String strorderHeaderKey = orderEle.getAttribute("OrderHeaderKey");
					
					for(int j=0;j<length;j++) {
						 
							Element orderLineELE=(Element) backhaulList.item(j);
							String strOrderLinekey = orderLineELE.getAttribute("OrderLineKey");
							
							Element inbakchaulLiseEle = (Element) XPathUtil.getXpathNode(cancelLineDoc,
								"//MultiApi/API/Input/Order/OrderLines/OrderLine[@OrderLineKey='" + strOrderLinekey + "']");
						
							if(!YFCCommon.isVoid(inbakchaulLiseEle)) {
								Element extninbakchaulLiseEle = XMLUtil.getChildElement(inbakchaulLiseEle,"Extn");
								String extnHostOrderLineRef = extninbakchaulLiseEle.getAttribute("ExtnHostOrderLineReference");
								String strOrderLineKey=inbakchaulLiseEle.getAttribute("OrderLineKey");
								removeReverseHold(aEnvironment, strorderHeaderKey, strOrderLineKey, outDoc);
								String extnQtyTocancel = extninbakchaulLiseEle.getAttribute("ExtnQuantityToCancel");
								
								if (extnQtyTocancel != null && !extnQtyTocancel.equalsIgnoreCase("")) {
									hashOrderLineQty.put(extnHostOrderLineRef, extnQtyTocancel);
									extnHostList.add(extnHostOrderLineRef);
								}
							}
						}
						
						// isCancelBool is true here, so backahaulFlag becomes true whenever the
						// order list has at least one backhaul line.
						if (addline == true || isCancelBool == true) {

							backahaulFlag = true;

						} else {
							backahaulFlag = false;

						}

					}
				multiAPIOutDoc = CommonUtil.invokeAPI(aEnvironment, "multiApi", cancelLineDoc);

				debug("multiApi outdoc " + XMLUtil.getXMLString(multiAPIOutDoc));
				// After the cancel call, inputforCancelFIPrep receives the first listed order with
				// the references and quantities gathered above.
				if (isCancelBool == true && backahaulFlag == true) {
							
							inDocGetOrderList = XMLUtil.createDocument("Order");
							inEleGerOrderList = inDocGetOrderList.getDocumentElement();
							extnEle = XMLUtil.createChild(inEleGerOrderList, "Extn");
							extnEle.setAttribute("ExtnHostOrderReference", extnHostOrderRef);
							
							if (addline != true) {
							outEle = outDoc.getDocumentElement();
							orderEle = XMLUtil.getChildElement(outEle, "Order");
						} 
							reverseBackhaulPublishFICancel.inputforCancelFIPrep(aEnvironment,
								XMLUtil.getDocumentForElement(orderEle), strShipNode, extnHostList, hashOrderLineQty, addline);							
				}					
									
				Element eleWOUpdate2 = (Element) XPathUtil.getXpathNode(cancelLineDoc,
						"//MultiApi/API/Input/Order");
				Document docWOUpdate2 = XMLUtil.getDocumentForElement(eleWOUpdate2);

				debug("HDDeliveryOrderModify indoc " + XMLUtil.getXMLString(docWOUpdate2));
				
				// Unlike the add call, the cancel call also triggers HDDeliveryOrderModify when a
				// ship node update was detected.
				if(null != strValidationType || bolIsWOUpdateReqd){
				CommonUtil.invokeService(aEnvironment, "HDDeliveryOrderModify", docWOUpdate2);
				}
			}

		} else {

			// Single-call path: every changeOrder Order gets SelectMethod=WAIT before the call.
			debug("multiApi indoc " + XMLUtil.getXMLString(multiAPIInputDoc.getDocument()));
			NodeList eleOrderForWOModifyNL=XPathUtil.getXpathNodeList(multiAPIInputDoc.getDocument(), 
					"//MultiApi/API[@Name='changeOrder']/Input/Order");
			Element eleOrder=null;
			if(!YFCObject.isVoid(eleOrderForWOModifyNL))
			{
				for(int i=0;i<eleOrderForWOModifyNL.getLength();i++)
				{
					eleOrder=(Element)eleOrderForWOModifyNL.item(i);
					eleOrder.setAttribute("SelectMethod", "WAIT");
				}
			}
			
			String strextnQty = "";
			
			String strWoNo = "";
			// The three ECC_TRIGGERS common codes gate the work-order scan. Any one equal to Y is
			// enough, since "Y".equals already rules out null and empty values. The scan stores
			// distinct work order numbers in arraywoOrderRef, which the ECC delivery notification
			// at the end checks. It also moves a WORKLIST_HOLD with status 1100 to 1300 through
			// invokemodifyWorkOrderAPI. Only the first WorkOrder under each line's WorkOrders is
			// read.
			String codeValueForInstall = CommonUtil.getCommonCodeValue(aEnvironment, "ECC_TRIGGERS",
					"SVS-3-1200-1");
			String codeValueForMeasure = CommonUtil.getCommonCodeValue(aEnvironment, "ECC_TRIGGERS",
					"SVS-2-1200-1");
			String codeValueForDelCancel = CommonUtil.getCommonCodeValue(aEnvironment, "ECC_TRIGGERS",
					"SVS-5-1300-1");
			
			if (((!YFCCommon.isVoid(codeValueForInstall) && !codeValueForInstall.equals("") && "Y".equals(codeValueForInstall))
					|| (!YFCCommon.isVoid(codeValueForMeasure) && !codeValueForMeasure.equals("") && "Y".equals(codeValueForMeasure))
					|| (!YFCCommon.isVoid(codeValueForDelCancel) &&!codeValueForDelCancel.equals("")&& "Y".equals(codeValueForDelCancel)))){
				
				Element workorderLineExtn = null;
				
				Element getOrderListEle = getOrderListDoc.getDocumentElement();
				final NodeList orderLineList = XPathUtil.getNodeList(getOrderListEle,
										"//OrderList/Order/OrderLines/OrderLine");
				final int orderLineLength = orderLineList.getLength();
				for (int j = 0; j < orderLineLength; j++) {
						final Element orderLineEle = (Element) orderLineList.item(j);

						Element workordersLineExtn = XMLUtil.getChildElement(orderLineEle,"WorkOrders");
						if(!YFCCommon.isVoid(workordersLineExtn))
							workorderLineExtn = XMLUtil.getChildElement(workordersLineExtn,"WorkOrder");
						if (!YFCCommon.isVoid(workorderLineExtn)) {

								strWoNo = workorderLineExtn.getAttribute("WorkOrderNo");
								
								if (!arraywoOrderRef.contains(strWoNo)) {
									arraywoOrderRef.add(strWoNo);
								}
								Element eleWorkOrderHoldType = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(workorderLineExtn) ,
										"/WorkOrder/WorkOrderHoldTypes/WorkOrderHoldType[@HoldType='WORKLIST_HOLD' and @Status='1100']");
								HDUpdateMESWorkOrder hdUpdateMESWorkOrder = new HDUpdateMESWorkOrder();
								if(!YFCCommon.isVoid(eleWorkOrderHoldType))
										hdUpdateMESWorkOrder.invokemodifyWorkOrderAPI(aEnvironment,
												workorderLineExtn.getAttribute("WorkOrderKey"),"WORKLIST_HOLD", "1300");								
					}
				}				
			}// end of ECC Messaging				
			// When the first ExtnHasRelatedWOFlag in the changeOrder work orders is Y and the
			// request cancels lines, HDDeliveryOrderModify runs now, before multiApi, with the raw
			// input. IsCustomWOUpdated then stops the second call after multiApi.
			String strHasCustomWO = XPathUtil.getString(multiAPIInputDoc.getDocument(),
					"//MultiApi/API[@Name='changeOrder']/Input/Order/OrderLines/OrderLine/WorkOrders/WorkOrder/Extn/@ExtnHasRelatedWOFlag");
			boolean IsCustomWOUpdated=false;
			if("Y".equals(strHasCustomWO) && isCancelBool)
			{
				debug("HDDeliveryOrderModify indoc " + XMLUtil.getXMLString(aInputDoc));
				CommonUtil.invokeService(aEnvironment, "HDDeliveryOrderModify", aInputDoc);
				IsCustomWOUpdated=true;
			}
			ArrayList<String> extnHostList = new ArrayList<>();
			ArrayList<String> extnHostAddlineList = new ArrayList<>();
			HashMap<String, String> hashOrderLineQty = new HashMap<String, String>();
			boolean backahaulFlag = false;
			String strExtnHostOrdrlineReference = "";
			Document outDoc = null;
			Document inDocGetOrderList = null;
			boolean addline = false;

			// Unlike the split path, backhaul lines here are read from the MultiApi document
			// itself.
			NodeList backhaulList = XPathUtil.getNodeList(multiAPIInputDoc.getDocument(),
					"//MultiApi/API/Input/Order/OrderLines/OrderLine[Extn/@ExtnDC2StrMerTransFlg='" + "Y" + "']");
			int length = backhaulList.getLength();
			HDReverseBackhaulPublishFi reverseBackhaulPublishFICancel = new HDReverseBackhaulPublishFi();
			Element outEle = null;
			String strShipNode = "";
			Element orderEle = null;
			
			if (length > 0) {

				NodeList orderLineList = XPathUtil.getXpathNodeList(aInputDoc, "Order/OrderLines/OrderLine");
				int orderLineListSize = orderLineList.getLength();
				Element orderLineEle = null;
				String strOrderLineKey = null;
				String strReversebackhaul = "";

				// A new input line (no OrderLineKey) whose Extn/@ExtnDC2StrMerTransFlg is Y in any
				// case sets addline and adds its host reference to extnHostAddlineList. Every
				// input line must have an Extn child.
				for (int counter = 0; counter < orderLineListSize; counter++) {

					orderLineEle = (Element) orderLineList.item(counter);
					strOrderLineKey = orderLineEle.getAttribute("OrderLineKey");
					Element extnEle = XMLUtil.getChildElement(orderLineEle, "Extn");
					strExtnHostOrdrlineReference = extnEle.getAttribute("ExtnHostOrderLineReference");
					strReversebackhaul = extnEle.getAttribute("ExtnDC2StrMerTransFlg");

						if ((null == strOrderLineKey || strOrderLineKey.length() == 0)
								&& strReversebackhaul.equalsIgnoreCase("Y")) {

							addline = true;

							extnHostAddlineList.add(strExtnHostOrdrlineReference);

						}

					}

				// For a cancel without added backhaul lines, the stored order list stands in as
				// outDoc. With added lines, the order is fetched after multiApi so the new lines
				// can be found.
				if (addline == true || isCancelBool == true) {

						backahaulFlag = true;
						inDocGetOrderList = XMLUtil.createDocument("Order");
						Element inEleGerOrderList = inDocGetOrderList.getDocumentElement();
						Element extnEle = XMLUtil.createChild(inEleGerOrderList, "Extn");
						extnEle.setAttribute("ExtnHostOrderReference", extnHostOrderRef);
						if (addline != true) {
							outDoc = getOrderListDoc;
							outEle = outDoc.getDocumentElement();
						}

				} else {

					backahaulFlag = false;

				}
				orderEle = XMLUtil.getChildElement(multiAPIInputDoc.getDocument().getDocumentElement(), "Order");

				for (int i = 0; i < length; i++) {
					Element inbakchaulLiseEle = (Element) backhaulList.item(i);
					Element extninbakchaulLiseEle = XMLUtil.getChildElement(inbakchaulLiseEle, "Extn");
					String extnHostOrderLineRef = extninbakchaulLiseEle.getAttribute("ExtnHostOrderLineReference");
					String extnQtyTocancel = extninbakchaulLiseEle.getAttribute("ExtnQuantityToCancel");
					// Only a quantity whose integer part is above zero counts. "2" is recorded,
					// while "0.5" becomes 0 after intValue and is skipped. A non-numeric value
					// throws NumberFormatException.
					if (extnQtyTocancel != null && !extnQtyTocancel.equalsIgnoreCase("") && new Double(extnQtyTocancel).intValue()>0) {
						hashOrderLineQty.put(extnHostOrderLineRef, extnQtyTocancel);
						extnHostList.add(extnHostOrderLineRef);
					}

				}
			}
			
			multiAPIOutDoc = CommonUtil.invokeAPI(aEnvironment, "multiApi",
					multiAPIInputDoc.getDocument());

			
			debug("multiApi outdoc " + XMLUtil.getXMLString(multiAPIOutDoc));
			
			Element eleOrderForWOModify=(Element) XPathUtil.getXpathNode(multiAPIInputDoc.getDocument(), 
					"//MultiApi/API[@Name='changeOrder']/Input/Order");
			
			// Runs only when new backhaul lines were added. The order is re-read with the
			// getOrderListForReverseBackhaul template and dummy FI input is prepared from it. For
			// each HDWillCall, a document from inputForWillCall receives the order lines whose
			// Extn/@ExtnWillCallLineNum matches. HDPublishFIForReverseBackhaul is called once per
			// will call that ends up with at least one line.
			if (addline == true && backahaulFlag == true) {

				outDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderListForReverseBackhaul.xml",
					"getOrderList", inDocGetOrderList);
				outEle = outDoc.getDocumentElement();
				orderEle = XMLUtil.getChildElement(outEle, "Order");
				
				Document inDocOrder = reverseBackhaulPublishFICancel.inputforDummyFIPrep(aEnvironment,XMLUtil.getDocumentForElement(orderEle), strShipNode, extnHostAddlineList);
				NodeList willCallList = XPathUtil.getNodeList(inDocOrder, "//Order/Extn/HDWillCallList/HDWillCall");
				int willCalllen = willCallList.getLength();

				for (int i = 0; i < willCalllen; i++) {
					Element willEle = (Element) willCallList.item(i);
					String strWilCallLineNo = willEle.getAttribute("WillCallLineNum");
					NodeList OrderLineList=XPathUtil.getNodeList(inDocOrder, "/Order/OrderLines/OrderLine[Extn/@ExtnWillCallLineNum='" +strWilCallLineNo + "']");
					
					int orderLineLen=OrderLineList.getLength();
					HDReverseBackhaulPublishFi willCallFilter = new HDReverseBackhaulPublishFi();
					Document willCallDoc = willCallFilter.inputForWillCall(inDocOrder);
					
					for(int j=0;j<orderLineLen;j++) {
					Element orderLineEle =(Element) OrderLineList.item(j);
					Element orderLinesEle = (Element) XPathUtil.getXpathNode(willCallDoc,"//Order/OrderLines");
					XMLUtil.importElement(orderLinesEle, orderLineEle);
					}
				NodeList orderlineLenlist = XPathUtil.getNodeList(willCallDoc, "//Order/OrderLines/OrderLine");
				if(orderlineLenlist.getLength()>0)				
					CommonUtil.invokeService(aEnvironment, "HDPublishFIForReverseBackhaul", willCallDoc);
				}
				
			}

			// outEle is the root of the stored order list for a plain cancel, or of the fresh
			// getOrderList output when new backhaul lines were added. inputforCancelFIPrep gets
			// that list's first Order.
			if (isCancelBool == true && backahaulFlag == true) {
					orderEle = XMLUtil.getChildElement(outEle, "Order");
					reverseBackhaulPublishFICancel.inputforCancelFIPrep(aEnvironment,
						XMLUtil.getDocumentForElement(orderEle), strShipNode, extnHostList, hashOrderLineQty, addline);
				}		
		

		
			// After multiApi, HDDeliveryOrderModify runs for a DS add line, a cancel or a ship
			// node update. It is skipped if it already ran before multiApi for a related custom
			// work order.
			boolean isAddLineForDsOrder = false;
			isAddLineForDsOrder = transactionUtil.checkIfAddLineForDSOrder(eleOrderForWOModify);
		

			if(isAddLineForDsOrder || isCancelBool || bolIsWOUpdateReqd){

				debug("HDDeliveryOrderModify indoc " + XMLUtil.getXMLString(aInputDoc));

				if(!IsCustomWOUpdated)
					CommonUtil.invokeService(aEnvironment, "HDDeliveryOrderModify", aInputDoc);
			}
			
		}

		// The lock-protect record is deleted only after all multiApi calls, which carried the
		// matching ORDER_RECALL_LOCK change.
		if ("Y".equals(strResolveRecallLock)) {
			removeRecallLockProtect(aEnvironment, strOrderHeaderKey);
		}

		// Cloned before the dummy-line cleanup below, so HDFIUpdateTransmit still sees the dummy
		// lines in place.
		Document clonedMultiAPIFIDoc = (Document) multiAPIInputDoc.getDocument().cloneNode(true);
		
		// Removes DummyOrderLines from aInputDoc. It then replaces the changeOrder OrderLines with
		// a new OrderLines element holding copies of only the lines without an OrderLineKey.
		if(eleDummyOrderLines != null){
			eleInput.removeChild(eleDummyOrderLines);
			
			Element eleOrderLinesNew = XMLUtil.createChild(eleChangeOrderAPIInputOrder, "OrderLines");
			NodeList nlChangeOrderAPIOrderLineList = eleChangeOrderAPIOrderLines.getElementsByTagName("OrderLine");
			
			int iAPIOrderLineCount = nlChangeOrderAPIOrderLineList.getLength();
			for(int i=0; i<iAPIOrderLineCount; i++){
				
				Node nAPIOrderLine = nlChangeOrderAPIOrderLineList.item(i);
				Element eleOrderLine = (Element) nAPIOrderLine;
				
				String strOrderLineKey = XMLUtil.getAttribute(eleOrderLine, "OrderLineKey");
				
				if(strOrderLineKey.length() <= 0){
					Element eleOrderLineNew = XMLUtil.createChild(eleOrderLinesNew, "OrderLine");
					XMLUtil.copyElement(docMultiAPI, eleOrderLine, eleOrderLineNew);
				}
			}
			
			eleChangeOrderAPIInputOrder.removeChild(eleChangeOrderAPIOrderLines);
		}

		debug("calling HDFIUpdateTransmit with Input  : " + XMLUtil.getXMLString(clonedMultiAPIFIDoc));

		CommonUtil.invokeService(aEnvironment, "HDFIUpdateTransmit", clonedMultiAPIFIDoc);

		if (orderLineWithTender.getLength() > 0) {
			inputOrderEle.setAttribute("AnalyzeFor", "PICK_COMPLETE");
			debug("In HDOrderModify calling HDPostToHandleNotificationQueue with Input: "
					+ aInputDoc);
			CommonUtil.invokeService(aEnvironment, "HDPostToHandleNotificationQueue", aInputDoc);

		}

		// formPOUpdateUtilMap fills the three maps from the input order. The first map is sent by
		// sendPOUpdateToIMS; the other two go to formPOUpdateInput with the input's
		// ExtnMsgGeneratedTS.
		HDPOUpdateUtilAPI poUpdateUtilAPI = new HDPOUpdateUtilAPI();
		HashMap<String, List<String>> poUpdateToIMSMap = new HashMap<String, List<String>>();
		HashMap<String, List<String>> poUpdateInputMap = new HashMap<String, List<String>>();
		HashMap<String, String> poUpdateInputQtyMap = new HashMap<String, String>();
		

		poUpdateUtilAPI.formPOUpdateUtilMap(aEnvironment, inputOrderEle, poUpdateToIMSMap, poUpdateInputMap,
				poUpdateInputQtyMap);
		poUpdateUtilAPI.sendPOUpdateToIMS(aEnvironment, poUpdateToIMSMap);
		poUpdateUtilAPI.formPOUpdateInput(aEnvironment, poUpdateInputMap, poUpdateInputQtyMap,
				inputOrderEle.getAttribute("ExtnMsgGeneratedTS"));

		// multiAPIOutDoc is always set by this point. The split path always runs the cancel call,
		// whose output it then holds, and the single path runs one call.
		transactionUtil.setPrimeLineNoForDeferral(multiAPIOutDoc,aInputDoc);
		transactionUtil.sendCancelNotify(aEnvironment, inputOrderEle, aInputDoc);

		// extnQty ends up as the ExtnQuantityToCancel of the last input line that has an Extn: an
		// empty string if that line lacks the attribute, and null when no line has an Extn. It
		// gates every ECC notification below.
		String extnQty = null;
		NodeList orderLineList = XPathUtil.getNodeList(inputEle, "//Order/OrderLines/OrderLine");
		int orderLineLength = orderLineList.getLength();
		for (int j = 0; j < orderLineLength; j++) {
			final Element orderLineEle = (Element) orderLineList.item(j);
			Element orderLineExtn = XMLUtil.getChildElement(orderLineEle, "Extn");
			if(!YFCCommon.isVoid(orderLineExtn))
				extnQty = orderLineExtn.getAttribute("ExtnQuantityToCancel");
		}
		
		HDECCNotificationUtil eccNotification = new HDECCNotificationUtil();
		String codeValueForInstall = CommonUtil.getCommonCodeValue(aEnvironment, "ECC_TRIGGERS",
				"SVS-3-1200-1");
		String codeValueForMeasure = CommonUtil.getCommonCodeValue(aEnvironment, "ECC_TRIGGERS",
				"SVS-2-1200-1");
		String codeValueForDelCancel = CommonUtil.getCommonCodeValue(aEnvironment, "ECC_TRIGGERS",
				"SVS-5-1300-1");
		
		// Uses the same three trigger codes as the work-order scan; any one equal to Y starts the
		// notification pass.
		if (((!YFCCommon.isVoid(codeValueForInstall) && !codeValueForInstall.equals("") && "Y".equals(codeValueForInstall))
				|| (!YFCCommon.isVoid(codeValueForMeasure) && !codeValueForMeasure.equals("") && "Y".equals(codeValueForMeasure))
				|| (!YFCCommon.isVoid(codeValueForDelCancel) &&!codeValueForDelCancel.equals("")&& "Y".equals(codeValueForDelCancel)))){
			
			// Each WorkOrder/Status element of the recall order list is examined together with its
			// parent WorkOrder. The line type comes from the order line matching the first service
			// line's host reference, and that line must exist whenever a reference is found.
			Document recallOutputDoc = HDECCNotificationUtil.preparerecallAPIInput(aEnvironment, extnHostOrderRef);
			Element orderlistEle = recallOutputDoc.getDocumentElement();
			NodeList workOrderStatusList = XPathUtil.getNodeList(orderlistEle,
						"/OrderList/Order/WorkOrders/WorkOrder/Status");
			int length = workOrderStatusList.getLength();
			
			if (length > 0) {
				
				for (int i = 0; i < length; i++) {	
					
					Element workOrderStatusEle = (Element) workOrderStatusList.item(i);
					Element workOrderEle =(Element) workOrderStatusEle.getParentNode();
					String strWoNo = workOrderEle.getAttribute("WorkOrderNo");
					String strworkOrderStatus = workOrderStatusEle.getAttribute("Status");
					String strServiceItemGroupCode= workOrderEle.getAttribute("ServiceItemGroupCode");
					String strLineType = "";
					// The path is relative to workOrderEle, and getString returns its first
					// match.
					String strExtnHostOrderLineReference  = XPathUtil.getString(workOrderEle, 
							"WorkOrderServiceLines/WorkOrderServiceLine/Extn/" + "@ExtnHostOrderLineReference");
					if(strExtnHostOrderLineReference != null && !strExtnHostOrderLineReference.equals(""))
					{
						Element eleOrderLine = (Element) XPathUtil.getNode(orderlistEle, "//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference"
								+ "='"+strExtnHostOrderLineReference+"']");
						strLineType  = eleOrderLine.getAttribute("LineType");
					}
					// A notification goes out only when the Status element's Status is 1600 and
					// extnQty is non-empty. sendFlyByBackhaulnotification is called for every such
					// work order. If it returns true for a non-PS group, SVS-5-1300-1 is sent only
					// when the number is in arraywoOrderRef, which only the single-call path
					// fills. PS work orders on IN lines get SVS-3-1200-1, and on ME lines
					// SVS-2-1200-1.
					if(strworkOrderStatus != null && strworkOrderStatus.equalsIgnoreCase("1600") && extnQty != null && !extnQty.equalsIgnoreCase("")){
						
						if( eccNotification.sendFlyByBackhaulnotification(aEnvironment, strWoNo) 
								&& !strServiceItemGroupCode.equalsIgnoreCase("PS")){
							
							if( arraywoOrderRef!= null && arraywoOrderRef.contains(strWoNo)){
								eccNotification.createNotificationforECC(aEnvironment, extnHostOrderRef, "SVS-5-1300-1", null, null, null, null, strWoNo, null, null, "DELIVERY");
							}
						}else if(strServiceItemGroupCode.equalsIgnoreCase("PS") && strLineType.equalsIgnoreCase("IN")){
							eccNotification.createNotificationforECC(aEnvironment, extnHostOrderRef, "SVS-3-1200-1", null, null, null, null, strWoNo, null, null, "INSTALL");
						}else if(strServiceItemGroupCode.equalsIgnoreCase("PS") && strLineType.equalsIgnoreCase("ME")){
							eccNotification.createNotificationforECC(aEnvironment, extnHostOrderRef, "SVS-2-1200-1", null, null, null, null, strWoNo, null, null, "MEASURE");
						}
						
					}
					
				}
			}
		}// ECC notification
		mLogger.endTimer("modifyOrder - End");
		return aInputDoc;
	}


	private ArrayList<String> addLineForImmediateWillcall(Document aInDocument) throws Exception {
		
		NodeList orderLineList = XPathUtil.getXpathNodeList(aInDocument, "Order/OrderLines/OrderLine");
		int orderLineListSize = orderLineList.getLength();
		Element orderLineEle = null;
		Element orderLineExtnEle = null;
		String strOrderLineKey = null;
		String strDelMethod = null;
		String strConditionVariable = null;
		String strExtnWillCallLineNum = null;
		ArrayList<String> willCallList = new ArrayList<String>();
		
		String strExtnSVSRemEntriesReqd = XPathUtil.getString(aInDocument, "//Order/Extn/@ExtnSVSRemEntriesReqd");
		// The void and empty checks are covered by the last test, so lines are scanned whenever
		// the flag is anything other than N.
		if (YFCCommon.isVoid(strExtnSVSRemEntriesReqd) || strExtnSVSRemEntriesReqd.equalsIgnoreCase("")|| !strExtnSVSRemEntriesReqd.equalsIgnoreCase("N")) {
		
			for (int counter = 0; counter < orderLineListSize; counter++) {
		
		
				orderLineEle = (Element) orderLineList.item(counter);
				strOrderLineKey = orderLineEle.getAttribute("OrderLineKey");
				strConditionVariable = orderLineEle.getAttribute("ConditionVariable1");
				strDelMethod = orderLineEle.getAttribute("DeliveryMethod");
				if ((null == strOrderLineKey || strOrderLineKey.length() == 0)
						&& "W".equals(strConditionVariable)) {
					
					orderLineExtnEle = XMLUtil.getChildElement(orderLineEle, "Extn");
					strExtnWillCallLineNum = orderLineExtnEle.getAttribute("ExtnWillCallLineNum"); 
					willCallList.add(strExtnWillCallLineNum);
					}
				}
		}	
			return willCallList;
		}
	
	
	/**
	 * Builds a changeOrder input for the order header. It includes the line only when the line's
	 * REVERSE_BACKHAUL hold in the order list has status 1100, setting that hold to 1300.
	 * changeOrder is invoked in both cases, with an empty OrderLines element when the status
	 * differs.
	 */
	private void removeReverseHold(YFSEnvironment aEnvironment, String strorderHeaderKey, String strOrderLineKey,
			Document outDoc) throws Exception {

		Document inDocResolve = XMLUtil.createDocument("Order");

		Element inEleResolve = inDocResolve.getDocumentElement();

		inEleResolve.setAttribute("OrderHeaderKey", strorderHeaderKey);
	
		Element orderlinesEle = XMLUtil.createChild(inEleResolve, "OrderLines");

		Element orderLineEle = (Element) XPathUtil.getXpathNode(outDoc,
				"//OrderList/Order/OrderLines/OrderLine[@OrderLineKey='" + strOrderLineKey
						+ "' and OrderHoldTypes/OrderHoldType/@HoldType='" + "REVERSE_BACKHAUL" + "']");

		// Reads the Status of the line's REVERSE_BACKHAUL OrderHoldType.
		String strStatus = XPathUtil.getString(orderLineEle, "OrderHoldTypes/OrderHoldType[@HoldType='REVERSE_BACKHAUL']/@Status");

		if (!YFCCommon.isVoid(strStatus) && strStatus.equalsIgnoreCase("1100")) {

			Element orderLineEler = XMLUtil.createChild(orderlinesEle, "OrderLine");
			orderLineEler.setAttribute("OrderLineKey", strOrderLineKey);

			Element orderHoldtypesEle = XMLUtil.createChild(orderLineEler, "OrderHoldTypes");
			Element orderHoldtypeEle = XMLUtil.createChild(orderHoldtypesEle, "OrderHoldType");

			orderHoldtypeEle.setAttribute("HoldType", "REVERSE_BACKHAUL");

			orderHoldtypeEle.setAttribute("Status", "1300");
		}

		CommonUtil.invokeAPI(aEnvironment, "changeOrder", inDocResolve);

	}

	private void copyReqShipDate(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		NodeList dsOrderLineList = XPathUtil.getNodeListUsingCachedXPath(aInputDoc, "Order/OrderLines/OrderLine");
		int dsOrderLineListSize = dsOrderLineList.getLength();

		for (int counter = 0; counter < dsOrderLineListSize; counter++) {

			Element inputOrderLineEle = (Element) dsOrderLineList.item(counter);
			String lineType = inputOrderLineEle.getAttribute("LineType");
			String strOrderLineKey = inputOrderLineEle.getAttribute("OrderLineKey");
			String strDelMethod = inputOrderLineEle.getAttribute("DeliveryMethod");
			if ((null == strOrderLineKey || strOrderLineKey.length() == 0)
					&& (lineType != null && !lineType.isEmpty() && lineType.equals("DL")
							|| (!YFCCommon.isStringVoid(strDelMethod) && ("DEL".equals(strDelMethod))))) {

				String reqShipDate = inputOrderLineEle.getAttribute("ReqShipDate");

				if (!YFCCommon.isStringVoid(reqShipDate)) {
					Element extninputOrderLineEle = XMLUtil.getChildElement(inputOrderLineEle,
							"Extn");
					if (extninputOrderLineEle != null) {
						extninputOrderLineEle.setAttribute("ExtnReqShipDate", reqShipDate);
					}
					inputOrderLineEle.setAttribute("ReqShipDate", "");

				}
			}

		}
	}

	/**
	 * Appends a new order-level OrderHoldTypes with one ORDER_RECALL_LOCK entry at status 1300,
	 * its Extn lock fields set to empty strings. It does not merge into an existing
	 * OrderHoldTypes. The changeOrder Order element must exist.
	 */
	private void prepareInputForResolveRecallLock(YFSEnvironment aEnvironment, Document multiAPIInputDoc)
			throws Exception { 

		Element eleOrderModify = (Element) XPathUtil.getXpathNode(multiAPIInputDoc,
				"//MultiApi/API[@Name='changeOrder']/Input/Order");
		Element eleChangeOrderHoldTypes = XMLUtil.createChild(eleOrderModify, "OrderHoldTypes");
		Element eleChangeOrderHoldType = XMLUtil.createChild(eleChangeOrderHoldTypes, "OrderHoldType");

		Element eleChangeOrderHoldTypeExtn = XMLUtil.createChild(eleChangeOrderHoldType, "Extn");

		eleChangeOrderHoldTypeExtn.setAttribute("ExtnLockID", "");
		eleChangeOrderHoldTypeExtn.setAttribute("ExtnStore", "");
		eleChangeOrderHoldTypeExtn.setAttribute("ExtnSystemLocationReference", "");
		eleChangeOrderHoldTypeExtn.setAttribute("ExtnUserId", "");

		eleChangeOrderHoldType.setAttribute("HoldType", "ORDER_RECALL_LOCK");
		eleChangeOrderHoldType.setAttribute("Status", "1300");

	}

	/**
	 * Sends an HDLockProtect document with Action=Delete for the given order header key to the
	 * HDDeleteLockProtect service.
	 */
	public void removeRecallLockProtect(YFSEnvironment aEnvironment, String strOrderHeaderKey) throws Exception {
		Document docLockProtect = XMLUtil.createDocument("HDLockProtect");
		Element eleLockProtect = docLockProtect.getDocumentElement();
		eleLockProtect.setAttribute("Action", "Delete");
		eleLockProtect.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		CommonUtil.invokeService(aEnvironment, "HDDeleteLockProtect", docLockProtect);
	}

	/**
	 * This method calculates total ProcessedAmount and adds to the
	 * PaymentDetails as well as PaymentMethod's MaxChargeLimit
	 * 
	 * @param aInputDoc
	 * @param aEnvironment
	 * @throws Exception
	 */
	private void doBOSSPayment(Document aInputDoc, YFSEnvironment aEnvironment) throws Exception  {
		// Sums getProcessedAmount over every order line whose Extn has IsBOSSTender=Y, and runs
		// validateAndRemoveHold on each. Only the first BOSS PaymentDetails is used. When it
		// exists, each of those line Extns gets an HDRelatedEJKeys entry with its EJ fields. The
		// sum also becomes its ProcessedAmount, and the PaymentMethod's MaxChargeLimit becomes the
		// sum plus the stored limit. Example: lines of 10.00 and 5.50 with a stored limit of 20
		// give 15.5 and 35.5.
		mLogger.beginTimer("doBOSSPayment - Start");
				
		final NodeList bossTenderlinesList = XPathUtil.getNodeList(aInputDoc,
				"Order/OrderLines/OrderLine/Extn[@IsBOSSTender='Y']");
		int length = bossTenderlinesList.getLength();

		Element lineEle = null;
		Element lineExtnEle = null;
		double maxChargeLimit = 0; // Due to this calculation out of the loop,
									// it calculates total of MaxChargeLimit
									// across all lines and assign it to the
									// final node.
		YFCElement inputOrderLineExtnEle = null;
		YFCElement eleHDRelatedEJKeysList = null;
		YFCElement eleSOHDRelatedEJKeys = null;
		
		String strEJSeqNo = null;
		String strEJRegister = null;
		String strEJStore = null;
		String strEJDate = null;
		Element paymentDtlsEle = (Element) XPathUtil.getNode(aInputDoc,
				"Order/PaymentMethods/PaymentMethod/PaymentDetailsList/PaymentDetails[@IsBOSSTender='Y']");

		if (null != paymentDtlsEle) {
			strEJSeqNo = paymentDtlsEle.getAttribute("EJSeqNo");
			strEJRegister = paymentDtlsEle.getAttribute("EJRegister");
			strEJStore = paymentDtlsEle.getAttribute("EJStore");
			strEJDate = paymentDtlsEle.getAttribute("EJDate");
		}

		for (int i = 0; i < length; i++) {
			mLogger.warn("Iterating BOSS Tender lines");
			lineExtnEle = (Element) bossTenderlinesList.item(i);
			lineEle = (Element) lineExtnEle.getParentNode();
			inputOrderLineExtnEle = new YFCElement(YFCDocument.getDocumentFor(
					lineExtnEle.getOwnerDocument()), lineExtnEle);
			maxChargeLimit = maxChargeLimit	+ getProcessedAmount(lineEle, aEnvironment);

			validateAndRemoveHold(aEnvironment, lineEle);

			if (null != paymentDtlsEle) {
				eleHDRelatedEJKeysList = inputOrderLineExtnEle
						.createChild("HDRelatedEJKeysList");
				eleSOHDRelatedEJKeys = eleHDRelatedEJKeysList
						.createChild("HDRelatedEJKeys");
				eleSOHDRelatedEJKeys.setAttribute("EJRegister",
						strEJRegister);
				eleSOHDRelatedEJKeys.setAttribute("EJStore",
						strEJStore);
				eleSOHDRelatedEJKeys
						.setAttribute("EJDate", strEJDate);
				eleSOHDRelatedEJKeys.setAttribute("EJSeqNo",
						strEJSeqNo);
			}

		}
		if (null != paymentDtlsEle) {
			paymentDtlsEle.setAttribute("ProcessedAmount",
					String.valueOf(maxChargeLimit));
			// PaymentDetails sits under PaymentDetailsList, so its grandparent is the
			// PaymentMethod that receives the new limit.
			Element paymentMethodEle = (Element) paymentDtlsEle
					.getParentNode().getParentNode();

			final Document getOrderListOutDoc = (Document) aEnvironment
					.getTxnObject("PO_ORDERLIST");

			final String paymentTypes = mProperties == null ? "MN" : mProperties
					.getProperty("PaymentTypes");

			// XPath contains() tests whether PaymentType is a substring of the configured list.
			// With MN, a PaymentType of M or N also matches, as does a PaymentMethod with no or
			// empty PaymentType. Only the first match supplies the stored MaxChargeLimit; with no
			// match the sum is used alone.
			final NodeList mnPaymentList = XPathUtil.getNodeList(
					getOrderListOutDoc, "//PaymentMethod[contains('"
							+ paymentTypes + "', @PaymentType)]");
			final String strMaxChargeLimit = mnPaymentList.getLength() > 0 ? ((Element) mnPaymentList
					.item(0)).getAttribute("MaxChargeLimit") : null;

			if (!YFSObject.isVoid(strMaxChargeLimit)) {
				maxChargeLimit = maxChargeLimit
						+ Double.parseDouble(strMaxChargeLimit);
			}
			paymentMethodEle.setAttribute(
					"MaxChargeLimit",
					String.valueOf(maxChargeLimit));
		}
		mLogger.endTimer("doBOSSPayment - End");
	}
	
	/**
	 * Finds, in the stored order list, the line of a DocumentType 0005 order derived from this
	 * sales line whose MinLineStatus is not 9000, and reads its Order's MinOrderStatus. When that
	 * status is at least 3900 and below 9000, every ORDER_LINE_HOLDS entry at status 1100 on the
	 * input sales line becomes 1300. A matching line must exist, and the sales line needs
	 * OrderHoldTypes when the status is in range.
	 */
	private void validateAndRemoveHold(YFSEnvironment aEnvironment,
			Element lineEle) throws Exception {

		debug("Entering validateAndRemoveHold method - Start");
		String salesOrderLineKey = lineEle.getAttribute("OrderLineKey");
		mLogger.warn("validateAndRemoveHold method - Start Sales Order Line Key = "
				+ salesOrderLineKey);
		String strPOStatus = null;

		YFCElement inputOrderLineEle = null;
		YFCElement inputOrderHoldTypesEle = null;
		YFCIterable<YFCElement> inputOrderHoldTypesItr = null;
		YFCElement inputOrderHoldTypeEle = null;

		Document getOrderListOutDoc = (Document) aEnvironment
				.getTxnObject("PO_ORDERLIST");

		Element poLineEle = (Element) XPathUtil
				.getXpathNode(getOrderListOutDoc,
						"OrderList/Order[@DocumentType='0005']/OrderLines/OrderLine[@DerivedFromOrderLineKey='"
								+ salesOrderLineKey
								+ "' and @MinLineStatus != '9000' ]");

		// MinOrderStatus is read from the Order two levels above the line and parsed as a number,
		// so a non-numeric value throws NumberFormatException.
		strPOStatus = ((Element) poLineEle.getParentNode().getParentNode())
				.getAttribute("MinOrderStatus");

		// If the PO is received and not cancelled
		if ((Double.parseDouble(strPOStatus) >= Double
				.parseDouble("3900"))
				&& (Double.parseDouble(strPOStatus) < Double
						.parseDouble("9000"))) {

			mLogger.warn("PO received- remove hold for PO Line Key = "
					+ poLineEle.getAttribute("OrderLineKey"));
			inputOrderLineEle = new YFCElement(YFCDocument
					.getDocumentFor(lineEle.getOwnerDocument()), lineEle);

			inputOrderHoldTypesEle = inputOrderLineEle
					.getChildElement("OrderHoldTypes");
			inputOrderHoldTypesItr = inputOrderHoldTypesEle.getChildren();

			if (!YFCObject.isVoid(inputOrderHoldTypesItr)) {

				while (inputOrderHoldTypesItr.hasNext()) {
					inputOrderHoldTypeEle = inputOrderHoldTypesItr
							.next();

					if ("ORDER_LINE_HOLDS"
							.equalsIgnoreCase(inputOrderHoldTypeEle
									.getAttribute("HoldType"))
							&& "1100"
									.equalsIgnoreCase(inputOrderHoldTypeEle
											.getAttribute("Status"))) {
						inputOrderHoldTypeEle.setAttribute("Status",
								"1300");

					}
				}
			}
		}
	}// End checking for order line hold

	/**
	 * This method returns processedAmount
	 * 
	 * @param lineEle
	 * @param aEnvironment
	 * @return
	 * @throws Exception
	 */
	private double getProcessedAmount(Element lineEle,
			YFSEnvironment aEnvironment) throws Exception {
		// Computes UnitPrice times OrderedQty, plus billable charges, minus billable discounts,
		// plus every LineTax Tax, rounded half up to two decimals. OrderedQty comes from
		// OrderLineTranQuantity when present, else from the line. Categories come from the charge
		// category list for the order's EnterpriseCode and DocumentType, and each line charge must
		// have a category there. Example: qty 2, price 10.00, charge 5, discount 3, tax 1.20 gives
		// 23.20.
		debug("Entering getProcessedAmount method - Start");

		double processedAmount = 0.0;
		YFCElement lineChargeEle = null;
		YFCIterable<YFCElement> lineChargeItr = null;
		double orderedQty = 0.0;
		double linePrice = 0.0;
		double discount = 0.0;
		double charge = 0.0;
		double chargeTotal = 0.0;
		double discountTotal = 0.0;
		double tax = 0.0;
		double totalTax = 0.0;

		YFCElement orderLineEle = new YFCElement(YFCDocument.getDocumentFor(lineEle
				.getOwnerDocument()), lineEle);

		YFCElement orderLineTranQtyEle = orderLineEle.getChildElement("OrderLineTranQuantity");

		if (!YFCElement.isVoid(orderLineTranQtyEle))
			orderedQty = orderLineTranQtyEle.getDoubleAttribute("OrderedQty");
		else
			orderedQty = orderLineEle.getDoubleAttribute("OrderedQty");

		YFCElement linePriceEle = orderLineEle.getChildElement("LinePriceInfo");

		if (!YFCElement.isVoid(linePriceEle)) {

			// linePrice stays 0 when LinePriceInfo or UnitPrice is missing, so the amount then
			// counts only charges and taxes.
			if (!YFCUtils.isVoid(linePriceEle.getAttribute("UnitPrice"))) {
				linePrice = linePriceEle.getDoubleAttribute("UnitPrice") * orderedQty;
			}

		}

		final Document ownerDoc = lineEle.getOwnerDocument();
		final Document getChargeCategoryListOutDoc = CommonUtil.getChargeCategoryList(aEnvironment,
						ownerDoc.getDocumentElement().getAttribute("EnterpriseCode"), ownerDoc
								.getDocumentElement().getAttribute("DocumentType"));
		YFCElement lineChargesEle = orderLineEle.getChildElement("LineCharges");

		if (!YFCElement.isVoid(lineChargesEle)) {

			lineChargeItr = lineChargesEle.getChildren();
			if (!YFCObject.isVoid(lineChargeItr)) {

				while (lineChargeItr.hasNext()) {
					lineChargeEle = lineChargeItr.next();

					final Element eleCharge = (Element) XPathUtil.getNode(getChargeCategoryListOutDoc,
									"ChargeCategoryList/ChargeCategory[@ChargeCategory='"+ lineChargeEle.getAttribute("ChargeCategory") + "']");

					// A category counts as a discount when IsDiscount is exactly Y and IsBillable
					// is Y. It counts as a charge when IsDiscount is N in any case and IsBillable
					// is Y. Any other combination adds nothing.
					if (eleCharge.getAttribute("IsDiscount").equals("Y")
							&& eleCharge.getAttribute("IsBillable").equals("Y")) {

						discount = lineChargeEle.getDoubleAttribute("ChargePerLine");

						if (!YFCCommon.isDoubleVoid(discount)) {
							discountTotal = discountTotal + discount;
						} // End Void Check
					} else {

						if (eleCharge.getAttribute("IsDiscount").equalsIgnoreCase("N")
								&& eleCharge.getAttribute("IsBillable").equals("Y")) {

							charge = lineChargeEle.getDoubleAttribute("ChargePerLine");

							if (!YFCCommon.isDoubleVoid(charge)) {
								chargeTotal = chargeTotal + charge;
							} // end of if void check

						} // end of charge if
					} // end of else block
				}// end of while
			}// end of void check

		}//Line Charge End

		YFCElement lineTaxesEle = orderLineEle.getChildElement("LineTaxes");

		if((!YFCElement.isVoid(lineTaxesEle))){

			final YFCIterable<YFCElement> lineTaxesItr = lineTaxesEle.getChildren();

			if(!YFCObject.isVoid(lineTaxesItr)){

				YFCElement lineTaxEle = null;
				while(lineTaxesItr.hasNext()){

					lineTaxEle = lineTaxesItr.next();

					tax = lineTaxEle.getDoubleAttribute("Tax");

					totalTax = totalTax + tax;		

				}//End of While				
			}//End of void check				
		}//End of lineTaxes Void Check

		// Building each BigDecimal from String.valueOf keeps the decimal digits of the doubles, so
		// the sum avoids binary artefacts. For example, 0.1 plus 0.2 as doubles gives
		// 0.30000000000000004, while BigDecimal of "0.1" plus "0.2" gives 0.3.
		BigDecimal linePriceBD = new BigDecimal(String.valueOf(linePrice));
		BigDecimal chargeTotalBD = new BigDecimal(String.valueOf(chargeTotal));
		BigDecimal discountTotalBD = new BigDecimal(
				String.valueOf(discountTotal));
		BigDecimal totalTaxBD = new BigDecimal(String.valueOf(totalTax));
		processedAmount = linePriceBD.add(chargeTotalBD).subtract(
				discountTotalBD).add(totalTaxBD).doubleValue();

		// Rounds half up through BigDecimal.valueOf, which uses the double's shortest decimal
		// string: 23.455 becomes 23.46 and 23.454 becomes 23.45.
		processedAmount = BigDecimal.valueOf(processedAmount).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();

		debug("Leaving getProcessedAmount method - End" + processedAmount);

		return processedAmount;
	}

	/**
	 * Handles each PS or DS changeOrder line that already has an OrderLineKey. It removes the
	 * line's ReqShipDate and records key to old value (an empty string when absent) in a map. The
	 * map is stored as the ReqShipDate transaction object, replacing any earlier map. New lines
	 * keep their ReqShipDate.
	 */
	private void removeReqShipDate(YFSEnvironment environment, Document changeOrderMultiAPIdoc) throws Exception  {
		mLogger.beginTimer("removeReqShipDate - Start");
		HashMap<String, String> hashReqShipDate = new HashMap<String, String>();
		NodeList ndListOrderLine = XPathUtil.getXpathNodeList(changeOrderMultiAPIdoc,
				"/MultiApi/API[@Name='changeOrder']/Input/Order/OrderLines/OrderLine[@ItemGroupCode='PS'" + " or @ItemGroupCode='DS']");
		
		Element eleOrderLine = null;
		String strOrderLineKey = null;
		String strReqShipDate = null;
		for (int i = 0; i < ndListOrderLine.getLength(); i++) {
			eleOrderLine = (Element) ndListOrderLine.item(i);
			strOrderLineKey = eleOrderLine.getAttribute("OrderLineKey");
			if (null != strOrderLineKey && strOrderLineKey.length() != 0) {
				strReqShipDate = eleOrderLine.getAttribute("ReqShipDate");
				eleOrderLine.removeAttribute("ReqShipDate");
				hashReqShipDate.put(strOrderLineKey, strReqShipDate);
			}
		}
		environment.setTxnObject("ReqShipDate", hashReqShipDate);
		mLogger.endTimer("removeReqShipDate - End");
	}

	// Removes the lines being cancelled and the unnamed line taxes, leaving the lines to add

	private Document addNewLineToOrder(YFSEnvironment environment, Document changeOrderMultiAPIdoc) throws Exception {
		// Edits the given document in place and returns it. A line is dropped when the integer
		// part of Extn/@ExtnQuantityToCancel is above zero: "1" drops it and "0.5" keeps it. Every
		// line needs an Extn child.
		mLogger.beginTimer("addNewLineToOrder - Start");
			NodeList ndListOrderLine = XPathUtil.getXpathNodeList(changeOrderMultiAPIdoc,
					"/MultiApi/API[@Name='changeOrder']/Input/Order/OrderLines/OrderLine");
			String strOrderLineKey = null;
			if(!XMLUtil.isVoid(ndListOrderLine)){
				int intNodeList = ndListOrderLine.getLength();
				for (int i = 0; i < intNodeList; i++) {
					Element eleOrderLine = (Element) ndListOrderLine.item(i);
					strOrderLineKey = eleOrderLine.getAttribute("OrderLineKey");
					
					Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
					String extnQtyToCancel = eleOrderLineExtn.getAttribute("ExtnQuantityToCancel");
					
					Element eleLineTaxes = (Element) XPathUtil.getNode(eleOrderLine,
							"LineTaxes");
				
					if(eleLineTaxes!=null)
					{
						NodeList ndlTaxName = eleOrderLine.getElementsByTagName("LineTax");
						if (ndlTaxName!=null && ndlTaxName.getLength() > 0)
						{
							// Walks LineTax elements from last to first because
							// getElementsByTagName returns a live list. Removing while counting
							// upward would skip the element after each removal. Each LineTax must
							// be a direct child of LineTaxes.
							for(int lineTaxNo=ndlTaxName.getLength()-1;lineTaxNo >= 0; lineTaxNo--)
							{
								Element eleLineTax = (Element) ndlTaxName.item(lineTaxNo);
								if (eleLineTax!=null)
								{
									String strTaxName = eleLineTax.getAttribute("TaxName");
									if (strTaxName == null || strTaxName.equals("")) {
										eleLineTaxes.removeChild(eleLineTax);
									}
								}
							}
						}
					}
					
					if(null != extnQtyToCancel && !extnQtyToCancel.isEmpty() && new Double(extnQtyToCancel).intValue()>0){
						eleOrderLine.getParentNode().removeChild(eleOrderLine);
					}

				}
			}
		debug("####Input After removing the cancellines if any : " + XMLUtil.getXMLString(changeOrderMultiAPIdoc));
		
		mLogger.endTimer("addNewLineToOrder - end");
		return changeOrderMultiAPIdoc;
	}

	// Builds a changeOrder MultiAPI doc holding only the lines being cancelled
	
	private Document cancelLineFromOrder(YFSEnvironment environment, Document changeOrderCancelMultiAPIdoc)
			throws Exception {
		// Builds a new MultiApi document with one changeOrder call, copying only the attributes of
		// the source Order and Order/Extn. For each source line it strips ReqShipDate unless
		// ExtnHasServiceLineReferenceChanged is Y, and removes OrderHoldTypes and
		// Extn/HDOrderLineList. These strips also change the passed document. Only lines whose
		// ExtnQuantityToCancel has an integer part above zero are copied in. The Order and each
		// line need an Extn.
		mLogger.beginTimer("cancelLineFromOrder - Start");
		NodeList ndListOrderLine = XPathUtil.getXpathNodeList(changeOrderCancelMultiAPIdoc,
				"/MultiApi/API[@Name='changeOrder']/Input/Order/OrderLines/OrderLine");
		Element eleChangeOrderAPI = (Element) XPathUtil.getXpathNode(changeOrderCancelMultiAPIdoc,
				"//MultiApi/API[@Name='changeOrder']");
		Element eleCancelInput = XMLUtil.getChildElement(eleChangeOrderAPI, "Input");
		Element eleCancelInputOrder = XMLUtil.getChildElement(eleCancelInput, "Order");
		Element eleCancelInputOrderExtn = XMLUtil.getChildElement(eleCancelInputOrder, "Extn");
		// MultiApi
		Document cancelLineMultiAPIDoc = XMLUtil.createDocument("MultiApi");
		Element cancelLineMultiAPIEle = cancelLineMultiAPIDoc.getDocumentElement();
		// API
		Element cancelLineAPIEle = XMLUtil.createChild(cancelLineMultiAPIEle, "API");
		cancelLineAPIEle.setAttribute("Name", "changeOrder");
		// Input
		Element cancelLineInputEle = XMLUtil.createChild(cancelLineAPIEle, "Input");
		// Order
		Element cancelLineOrderEle = XMLUtil.createChild(cancelLineInputEle, "Order");
		XMLUtil.copyAttributes(cancelLineOrderEle, eleCancelInputOrder);
		// Extn
		Element cancelLineOrderExtnEle = XMLUtil.createChild(cancelLineOrderEle, "Extn");
		XMLUtil.copyAttributes(cancelLineOrderExtnEle, eleCancelInputOrderExtn);

		// OrderLines
		Element cancelLineOrderLinesEle = XMLUtil.createChild(cancelLineOrderEle, "OrderLines");
		Element cancelLineOrderLineEle = null;
		if (!XMLUtil.isVoid(ndListOrderLine)) {
			for (int i = 0; i < ndListOrderLine.getLength(); i++) {
				Element eleOrderLine = (Element) ndListOrderLine.item(i);
				Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
				String strHostOrderLineNo = eleOrderLineExtn.getAttribute("ExtnHostOrderLineReference");
				Element eleOrderLineHoldType = XMLUtil.getChildElement(eleOrderLine, "OrderHoldTypes");
				String isLineConversion = eleOrderLineExtn.getAttribute("ExtnHasServiceLineReferenceChanged");
				String reqShipDate = eleOrderLine.getAttribute("ReqShipDate");
				// An absent flag reads as an empty string, which is not Y, so those lines lose
				// their ReqShipDate too.
				if (null != isLineConversion && !isLineConversion.equals("Y")) {
					if(reqShipDate!= null && !reqShipDate.equals(""))
					eleOrderLine.removeAttribute("ReqShipDate");
				}
				
				if (eleOrderLineHoldType != null)
				{
					XMLUtil.removeChild(eleOrderLine, eleOrderLineHoldType);
				}
				
				Element eleOrderLineList = XMLUtil.getChildElement(eleOrderLineExtn, "HDOrderLineList");
				if (eleOrderLineList != null)
				{
					XMLUtil.removeChild(eleOrderLineExtn, eleOrderLineList);
				}
				String extnQtyToCancel = eleOrderLineExtn.getAttribute("ExtnQuantityToCancel");

				if (null != extnQtyToCancel && !extnQtyToCancel.isEmpty() && new Double(extnQtyToCancel).intValue()>0) {
					// For a converted line whose host reference parses above 10000, both net unit
					// prices are set to 0 before the copy. The reference must then be numeric, or
					// Double.parseDouble throws. Example: 10001 is zeroed, 9999 is not.
					if (null != isLineConversion && isLineConversion.equals("Y") && Double.parseDouble(strHostOrderLineNo)>10000) {
						eleOrderLineExtn.setAttribute("ExtnNetUnitPrice","0");
						eleOrderLineExtn.setAttribute("ExtnNetUnitPriceNoTax","0");
						}
					cancelLineOrderLineEle = XMLUtil.createChild(cancelLineOrderLinesEle, "OrderLine");
					XMLUtil.copyElement(cancelLineMultiAPIDoc, eleOrderLine, cancelLineOrderLineEle);
				}
			}
		}
		mLogger.endTimer("cancelLineFromOrder - End");
		return cancelLineMultiAPIDoc;
	}

	/**
	 * This method forms the YFCElement and YFCDocument Objects for modification
	 * of HDOrder
	 * 
	 * @param multiAPIInputDoc
	 * @param inputOrderEle
	 * @throws Exception
	 */
	private void formChangeOrderInputinMultiAPI(YFCDocument multiAPIInputDoc,
			YFCElement inputOrderEle) throws Exception {

		// Appends a changeOrder API to the MultiApi root and strips OrderLineTranQuantity from
		// lines that already have an OrderLineKey. It imports the order element under Input, then
		// sets SelectMethod=WAIT and the rounding attributes on the imported Order. The Template
		// asks changeOrder to return only line key, PrimeLineNo, LineType, host line reference and
		// ordered quantity.
		mLogger.beginTimer("formChangeOrderInputinMultiAPI - Start");

		final YFCElement multiAPIInputEle = multiAPIInputDoc.getDocumentElement();

		YFCElement apiEle = multiAPIInputEle.createChild("API");
		apiEle.setAttribute("Name", "changeOrder");
		YFCElement inputEle = apiEle.createChild("Input");

		// Removing OrderLineTranQuantity from the existing lines of inputOrderEle
		String orderLineKey = null;
		final YFCElement orderLinesEle = inputOrderEle.getChildElement("OrderLines");
		if (!YFCElement.isVoid(orderLinesEle)) {
			final YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();
			if (!YFCObject.isVoid(orderLinesItr)) {
				YFCElement orderLineEle = null;
				YFCElement orderLineTrnQtyEle = null;
				while (orderLinesItr.hasNext()) {
					orderLineEle = orderLinesItr.next();
					orderLineKey = orderLineEle.getAttribute("OrderLineKey", "");
					// New lines, whose key is empty, keep their OrderLineTranQuantity.
					if (!orderLineKey.isEmpty()) {
						orderLineTrnQtyEle = orderLineEle
								.getChildElement("OrderLineTranQuantity");
						if (!YFCObject.isVoid(orderLineTrnQtyEle)) {
							orderLineEle.removeChild(orderLineTrnQtyEle);
						}
					}
				}
			}
		}

		inputEle.importNode(inputOrderEle);

		YFCElement orderEle = inputEle.getChildElement("Order");
		HDCancellationUtil transactionUtil = new HDCancellationUtil();

		orderEle.setAttribute("SelectMethod", "WAIT");
		transactionUtil.setRoundingAttributes(orderEle);

		final YFCElement templateEle = apiEle.createChild("Template");
		final YFCElement orderTemplateEle = templateEle.createChild("Order");
		final YFCElement linesEle = orderTemplateEle.createChild("OrderLines");
		final YFCElement lineEle = linesEle.createChild("OrderLine");
		lineEle.setAttribute("OrderLineKey", "");
		lineEle.setAttribute("PrimeLineNo", "");
		lineEle.setAttribute("LineType", "");
		final YFCElement extnEle = lineEle.createChild("Extn");
		extnEle.setAttribute("ExtnHostOrderLineReference", "");
		final YFCElement lineTransQtyEle = lineEle.createChild("OrderLineTranQuantity");
		lineTransQtyEle.setAttribute("OrderedQty", "");

		mLogger.endTimer("formChangeOrderInputinMultiAPI - End");
	}

	 private ArrayList<String> updateOrderForInstallerHold(Document inDoc,Document getOrderListOutDoc, Document multiAPI)
	 throws Exception 
	  { 
		  	ArrayList<String> listOfLinesForHoldResolution=new ArrayList<String>();
		  	Set<String> listfWillCallNos=new HashSet<>();
		  	NodeList serviceLineList = XPathUtil.getNodeList(inDoc,	"Order/OrderLines/OrderLine[@LineType='IN']");
	        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	        Date dtCurrentDate = new Date();
	        
	        Element orderLinesEle = 
	        		(Element) XPathUtil.getNode(multiAPI,
	        				"//MultiApi/API[@Name='changeOrder']/Input/Order/OrderLines");

        if (serviceLineList != null)
		{
			for (int i = 0; i < serviceLineList.getLength(); i++)
			{
		
				final Element orderLineEle = (Element) serviceLineList
										.item(i);
				final String orderLineRef = XPathUtil.getString(
										orderLineEle,
										"Extn/@ExtnHostOrderLineReference");
				
				if (!YFCCommon.isVoid(orderLineRef))
				{
		
					final String strVendorID = XMLUtil.getChildElement(orderLineEle,"Extn").getAttribute("ExtnMVendorNo");
					
					if (!YFCCommon.isVoid(strVendorID))
					{
						final Node serviceLineElem = XPathUtil.getNode(
												getOrderListOutDoc,
												"//Order[@DocumentType='0001']/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+ orderLineRef + "']");
						// In XPath, ParentLine/@DeliveryMethod != 'DEL' is false when the
						// attribute is missing, so parents without a DeliveryMethod are not
						// selected.
						final NodeList ndListParentOrderLineRelationship = XPathUtil.getNodeList(
												serviceLineElem,
												"ParentOrderLineRelationships/OrderLineRelationship[ParentLine/@DeliveryMethod !='DEL' and @RelationshipType='Install']");

						if (ndListParentOrderLineRelationship != null)
						{
							for (int x = 0; x <  ndListParentOrderLineRelationship.getLength(); x++)
							{
								final Element eleOrderLineRelationShip = (Element) ndListParentOrderLineRelationship.item(x);
								final Element eleParentLine = XMLUtil.getChildElement(eleOrderLineRelationShip, "ParentLine");
								final String strParentLineRef = XMLUtil.getChildElement(eleParentLine, "Extn").getAttribute("ExtnHostOrderLineReference");
								final String strParentLineKey = eleParentLine.getAttribute("OrderLineKey");
								// The parent line must be present in the order list with an
								// OrderHoldTypes child, since both are read from it.
								final Element eleWillCallElem = (Element) XPathUtil.getNode(getOrderListOutDoc,"OrderList/Order/OrderLines/OrderLine[@OrderLineKey='"+ strParentLineKey + "']");
								String strInDocReqShipDate="";
								final Element inDocWillCallElem = (Element) XPathUtil.getNode(inDoc,"Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+ strParentLineRef + "']");
								if(!YFCCommon.isVoid(inDocWillCallElem))
								{
									strInDocReqShipDate = inDocWillCallElem.getAttribute("ReqShipDate");
								}
								// Today's date in yyyy-MM-dd goes on the parent only when neither
								// the input line with the parent's reference nor the stored parent
								// line has a ReqShipDate. If the changeOrder input already has the
								// parent line, it gets the date. Otherwise a new line with only
								// the key and the date is appended.
								if(YFCCommon.isVoid(strInDocReqShipDate))
								{
									final String strReqShipDate = eleWillCallElem.getAttribute("ReqShipDate");
									if(YFCCommon.isVoid(strReqShipDate))
									{
		
										//Set today's date as ReqShipDate of the will call line in the changeOrder input
										final Element changeOrderLineEle = (Element) XPathUtil.getNode(multiAPI,
				                				"//MultiApi/API[@Name='changeOrder']/Input/Order/OrderLines/OrderLine[@OrderLineKey='"+ strParentLineKey + "']");
										if(!YFCCommon.isVoid(changeOrderLineEle))
											changeOrderLineEle.setAttribute("ReqShipDate", dateFormat.format(dtCurrentDate));
										else
										{
											Element eleOrdLine = XMLUtil.createChild(orderLinesEle, "OrderLine");
											eleOrdLine.setAttribute("OrderLineKey",strParentLineKey);
											eleOrdLine.setAttribute("ReqShipDate", dateFormat.format(dtCurrentDate));
										}
									}
								}
								
								// The will call number comes from the input line when the parent
								// appears in the input, even if the number there is empty;
								// otherwise it comes from the stored line. The Set drops repeats.
								if (!YFCCommon.isVoid(inDocWillCallElem)){
									
									String strWillCallLineNum = XMLUtil.getChildElement(inDocWillCallElem, "Extn").getAttribute("ExtnWillCallLineNum");
									if (!YFCCommon.isVoid(strWillCallLineNum)){
										listfWillCallNos.add(strWillCallLineNum);
									}
								}
								else if (!YFCCommon.isVoid(eleWillCallElem)){
									
									String strWillCallNo = XMLUtil.getChildElement(eleWillCallElem, "Extn").getAttribute("ExtnWillCallLineNum");
									if (!YFCCommon.isVoid(strWillCallNo)){
										listfWillCallNos.add(strWillCallNo);
									}
								}
									
								final Element orderHoldTypesEle = XMLUtil.getChildElement(eleWillCallElem,	"OrderHoldTypes");
								NodeList orderHoldTypesList = orderHoldTypesEle.getChildNodes();
								Element orderHoldTypeEle = null;
								String holdType = null;
								String status=null;
								
								// Collect the lines with an open INSTALL_HOLD for resolution
								for (int k = 0; k < orderHoldTypesList
														.getLength(); k++)
								{
									orderHoldTypeEle = (Element) orderHoldTypesList
															.item(k);
									holdType = orderHoldTypeEle
															.getAttribute("HoldType");
									status = orderHoldTypeEle
											.getAttribute("Status");
									// Each key is added once, even when several Install
									// relationships share the same parent.
									if ("1100".equals(status)&&holdType.equals("INSTALL_HOLD")
											&& !listOfLinesForHoldResolution.contains(strParentLineKey))
									{
										listOfLinesForHoldResolution.add(strParentLineKey);
									}
								}
							}
						}
					}
				}
			}
			//Set the scheduled pickup date on the related will calls.
			addSchedulePickUpForWC(listfWillCallNos,multiAPI,getOrderListOutDoc,inDoc);			
		}
		return listOfLinesForHoldResolution;
	}

	//Sets today's date as ScheduledPickUpTs on will calls that have none.
	private void addSchedulePickUpForWC(Set<String> willCallNos, Document multiApi, Document getOrderListOutDoc, Document inDoc) throws Exception{
		
		// Each will call number is looked up first in the stored HDWillCallList, then in the
		// input's Order/Extn/HDWillCallList. When the found entry has no ScheduledPickUpTs,
		// today's date in yyyy-MM-dd is set on the changeOrder HDWillCall with that number, if one
		// exists. No HDWillCall is created, and the HashSet gives no fixed order.
		if(willCallNos.size()>0)
		{
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	        Date dtCurrentDate = new Date();
	        String willcallLineNum=null;
	        
	        //Will Call elements which are available in database
	        Element inWillCallListEle=(Element)XPathUtil.getNode(getOrderListOutDoc.getDocumentElement(), "//OrderList/Order/Extn/HDWillCallList");
	        
	        //Will Call elements which are added to the changeOrder Input this time(Newly added)
	        Element inputExtnEle=XMLUtil.getChildElement(inDoc.getDocumentElement(), "Extn");
			Element inputHDWillCall = XMLUtil.getChildElement(inputExtnEle, "HDWillCallList");
	            
			Iterator<String> WillCallListItr=willCallNos.iterator();			
	    
	        while(WillCallListItr.hasNext())
	        {
	        	willcallLineNum=WillCallListItr.next();
	        	// The lookup path is relative to the HDWillCallList element, and only the first
	        	// HDWillCallList in the order list is searched.
	        	Element eleWillCall=(Element) XPathUtil.getNode(inWillCallListEle, "HDWillCall[@WillCallLineNum='"+willcallLineNum+"']");
	        	if(YFCCommon.isVoid(eleWillCall))
	        	{
	        		eleWillCall=(Element) XPathUtil.getNode(inputHDWillCall, "HDWillCall[@WillCallLineNum='"+willcallLineNum+"']");
	        	}
	        	if(!YFCCommon.isVoid(eleWillCall))
	        	{
	        		String strOrderWillCallOLScheduledPickUpTs=eleWillCall.getAttribute("ScheduledPickUpTs");
	        		if(YFCCommon.isVoid(strOrderWillCallOLScheduledPickUpTs))
	        		{
	        		    //Set the scheduled pickup date on the will call in the changeOrder input.
						final Element changeOrderWillCallElem = (Element) XPathUtil.getNode(multiApi,
		                	"//MultiApi/API[@Name='changeOrder']/Input/Order/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"+ willcallLineNum + "']");
		        		if(!YFCCommon.isVoid(changeOrderWillCallElem))
						changeOrderWillCallElem.setAttribute("ScheduledPickUpTs", dateFormat.format(dtCurrentDate));
	        		}	
	        	}
		    }  	
		}
	}		

	/**
	 * This method resolves the holds of BOPIS and BODFS lines whose
	 * authorization or tender succeeded, and rejects any other such line.
	 * 
	 * @param aEnvironment
	 * @param multiAPIInputDoc
	 * @throws Exception
	 */
	private void handleAuthOK(YFSEnvironment aEnvironment, YFCDocument multiAPIInputDoc) throws Exception {
		
		// Lines whose Extn has neither ExtnIsAuthorizationSuccessful nor ExtnIsTenderSuccessful
		// equal to Y (any case) are skipped. Otherwise getLineTypeForOrderLine decides. A BOPIS or
		// BODFS prefix sets every hold on the line to 1300. Any other type throws EXTN_20033
		// naming the host order and the first applied transaction's host line reference.
		// manageTaskQ runs once after the loop if at least one hold changed.
		mLogger.beginTimer("handleAuthOK - Start");
		
		final YFCElement multiAPIInputEle = multiAPIInputDoc.getDocumentElement();
		final YFCIterable<YFCElement> apiIter = multiAPIInputEle.getChildren("API");
		YFCElement apiEle = null;
		// The loop stops at the first API named changeOrder. If no API has that name, apiEle keeps
		// the last API visited.
		while (apiIter.hasNext()) {
			apiEle = apiIter.next();
			if ("changeOrder".equals(apiEle.getAttribute("Name"))) {
				break;
			}
		}
		final YFCElement inputEle = apiEle.getChildElement("Input");
		final YFCElement inputOrderEle = inputEle.getChildElement("Order");
		final YFCElement inputOrderLinesEle = inputOrderEle.getChildElement("OrderLines");

		if (!YFCElement.isVoid(inputOrderLinesEle)) {
			final YFCIterable<YFCElement> inputOrderLinesIter = inputOrderLinesEle.getChildren();

			if (!YFCObject.isVoid(inputOrderLinesIter)) {
				YFCElement inputOrderLineEle = null;
				YFCElement inputExtnEle = null;
				String authOKStr = null;
				String tenderSuccessful = null;
				YFCElement orderHoldTypesEle = null;
				YFCElement orderHoldTypeEle = null;
				YFCIterable<YFCElement> orderHoldTypesItr = null;
				HDTransactionUtil transUtil = new HDTransactionUtil();

				boolean changeTaskQ = false;
				
				while (inputOrderLinesIter.hasNext()) {
					inputOrderLineEle = inputOrderLinesIter.next();
					inputExtnEle = inputOrderLineEle.getChildElement("Extn");

					if (!YFCObject.isVoid(inputExtnEle)) {
						authOKStr = inputExtnEle.getAttribute("ExtnIsAuthorizationSuccessful", "");
						tenderSuccessful = inputExtnEle.getAttribute("ExtnIsTenderSuccessful", "");
						
						orderHoldTypesEle = inputOrderLineEle.getChildElement("OrderHoldTypes");

						if (authOKStr.isEmpty() && tenderSuccessful.isEmpty()) {
							
							if (!YFCElement.isVoid(orderHoldTypesEle)) {
								continue;	
							} else {
								continue;
							}
						} else if (!"Y".equalsIgnoreCase(authOKStr) && 
										!"Y".equalsIgnoreCase(tenderSuccessful)) {
							continue;
						} else {
							// For a line that is not BOPIS, the line type is fetched a second time
							// for the BODFS test.
							if (transUtil.getLineTypeForOrderLine(aEnvironment, inputOrderLineEle).startsWith("BOPIS")) {
								if (!YFCElement.isVoid(orderHoldTypesEle)) {

									orderHoldTypesItr = orderHoldTypesEle.getChildren();
									if (!YFCObject.isVoid(orderHoldTypesItr)) {
										while (orderHoldTypesItr.hasNext()) {
											orderHoldTypeEle = orderHoldTypesItr.next();
											orderHoldTypeEle.setAttribute("Status", "1300");
											changeTaskQ = true;
										}
									}
								}
							} else if (transUtil.getLineTypeForOrderLine(aEnvironment, inputOrderLineEle).startsWith("BODFS")) {
								if (!YFCElement.isVoid(orderHoldTypesEle)) {

									orderHoldTypesItr = orderHoldTypesEle.getChildren();
									if (!YFCObject.isVoid(orderHoldTypesItr)) {
										while (orderHoldTypesItr.hasNext()) {
											orderHoldTypeEle = orderHoldTypesItr.next();
											orderHoldTypeEle.setAttribute("Status", "1300");
											changeTaskQ = true;
										}
									}
								}
								
							} else {
								final YFSException y = new YFSException();
								y.setErrorCode("EXTN_20033");

								final StringBuffer sbErrorDescSb = new StringBuffer();
								sbErrorDescSb.append(", Host Order No = "+ inputOrderEle.getChildElement("Extn").getAttribute("ExtnHostOrderReference"));
								// The error text is built from the line Extn's
								// HDAppliedTransactionList/HDAppliedTransaction, so that element
								// must be present for EXTN_20033 to be raised.
								sbErrorDescSb.append(", Host Order Line Reference = "+ inputExtnEle.getChildElement("HDAppliedTransactionList")
															.getChildElement("HDAppliedTransaction") .getAttribute("HostOrderLineReference"));
								y.setErrorDescription(sbErrorDescSb.toString());

								final YFCException ee = new YFCException(y);
								throw new YFSException(ee.getXMLErrorBuf());
							}
						}
					}
				}
					
				if (changeTaskQ) {
					final String orderHdrKey = inputOrderEle.getAttribute("OrderHeaderKey");
					manageTaskQ(aEnvironment, orderHdrKey);
				}
			}
		}
		mLogger.endTimer("handleAuthOK - End");
	}

	/**
	 * This method removes OFR hold from OrderLine
	 * 
	 * @param aEnvironment
	 * @param multiAPIInputDoc
	 * @throws Exception
	 */
	private void handleOFR(YFSEnvironment aEnvironment, YFCDocument multiAPIInputDoc) throws Exception {
		
		// Scans the HDWillCall entries under the changeOrder Order/Extn/HDWillCallList. Each one
		// with WillCallType O and StatusCd 302 (any case) is passed to removeHoldForOFRLines with
		// its WillCallLineNum and the stored order list. Input without an Order Extn or
		// HDWillCallList is left unchanged.
		mLogger.beginTimer("handleOFR - Start");
		
		final YFCElement multiAPIInputEle = multiAPIInputDoc.getDocumentElement();
		final YFCIterable<YFCElement> apiIter = multiAPIInputEle.getChildren("API");
		YFCElement apiEle = null;
		while (apiIter.hasNext()) {
			apiEle = apiIter.next();
			if ("changeOrder".equals(apiEle.getAttribute("Name"))) {
				break;
			}
		}
		
		final YFCElement inputEle = apiEle.getChildElement("Input");
		final YFCElement inputOrderEle = inputEle.getChildElement("Order");
		final YFCElement inputOrderExtnEle = inputOrderEle.getChildElement("Extn");

		if (!YFCElement.isVoid(inputOrderExtnEle)) {

			final YFCElement hdWillCallListEle = inputOrderExtnEle.getChildElement("HDWillCallList");

			if (null != hdWillCallListEle) {
				final YFCIterable<YFCElement> hdWillCallListItr = hdWillCallListEle.getChildren();
				
				if (null != hdWillCallListItr) {
					YFCElement hdWillCallEle = null;

					while (hdWillCallListItr.hasNext()) {
						hdWillCallEle = hdWillCallListItr.next();

						if ("O".equalsIgnoreCase(hdWillCallEle.getAttribute("WillCallType")) 
								&& "302".equalsIgnoreCase(hdWillCallEle.getAttribute("StatusCd"))) {
							removeHoldForOFRLines(
									(Document) aEnvironment.getTxnObject("PO_ORDERLIST"),
									hdWillCallEle.getAttribute("WillCallLineNum"),
									multiAPIInputDoc, inputOrderEle
								);
						}
					}
				}
			}
		}
		mLogger.endTimer("handleOFR - End");
	}

	
	/**
	 * This method removes REPAIR_LINE_HOLD from OrderLine
	 * 
	 * @param getOrderListOutDoc
	 * @param willCallLineNum
	 * @param multiAPIInputDoc
	 * @param inputOrderEle
	 * @throws Exception
	 */
	private void removeHoldForOFRLines(Document getOrderListOutDoc,
			String willCallLineNum, YFCDocument multiAPIInputDoc,
			YFCElement inputOrderEle) throws Exception {

		// Handles every SL line in the order list tied to this will call number whose
		// REPAIR_LINE_HOLD has status 1100. It ensures the changeOrder input carries that line
		// with REPAIR_LINE_HOLD at status 1300. A missing line is appended with only its key and
		// an empty Extn. An existing REPAIR_LINE_HOLD entry is updated; otherwise a new one is
		// added. The changeOrder Order must have OrderLines.
		mLogger.beginTimer("removeHoldForOFRLine - Start");

		final YFCElement inputOrderLinesEle = inputOrderEle
				.getChildElement("OrderLines");
		final Document multiAPIDoc = multiAPIInputDoc.getDocument();

		final NodeList lineList = XPathUtil.getNodeList(getOrderListOutDoc,
				"OrderList/Order/OrderLines/OrderLine[@LineType='SL' and Extn/@ExtnWillCallLineNum='"
						+ willCallLineNum + "']");
		final int length = lineList.getLength();
		Element lineEle = null;
		String orderLineKey = null;
		YFCElement orderLineEle = null;
		Element inputlineEle = null;
		YFCElement inputOrderLineEle = null;
		YFCElement orderHoldTypesEle = null;
		YFCElement orderHoldTypeEle = null;
		YFCElement inputOrderHoldTypesEle = null;
		YFCElement inputOrderHoldTypeEle = null;
		YFCIterable<YFCElement> orderHoldTypesItr = null;
		YFCIterable<YFCElement> inputOrderHoldTypesItr = null;
		boolean isFound = false;

		for (int i = 0; i < length; i++) {
			lineEle = (Element) lineList.item(i);
			orderLineEle = new YFCElement(YFCDocument.getDocumentFor(lineEle
					.getOwnerDocument()), lineEle);
			orderLineKey = orderLineEle.getAttribute("OrderLineKey");

			orderHoldTypesEle = orderLineEle
					.getChildElement("OrderHoldTypes");

			if (!YFCElement.isVoid(orderHoldTypesEle)) {

				orderHoldTypesItr = orderHoldTypesEle.getChildren();
				if (!YFCObject.isVoid(orderHoldTypesItr)) {

					while (orderHoldTypesItr.hasNext()) {

						orderHoldTypeEle = orderHoldTypesItr
								.next();

						if ("REPAIR_LINE_HOLD"
								.equalsIgnoreCase(orderHoldTypeEle
										.getAttribute("HoldType"))
								&& "1100"
										.equalsIgnoreCase(orderHoldTypeEle
												.getAttribute("Status"))) {
							inputlineEle = (Element) XPathUtil
									.getXpathNode(
											multiAPIDoc,
											"/MultiApi/API[@Name='changeOrder']/Input/Order/OrderLines/OrderLine[@OrderLineKey='"
													+ orderLineKey + "']");

							if (null == inputlineEle) {
								inputOrderLineEle = inputOrderLinesEle
										.createChild("OrderLine");
								inputOrderLineEle.setAttribute(
										"OrderLineKey", orderLineKey);
								inputOrderLineEle
										.createChild("Extn");

							} else {
								inputOrderLineEle = new YFCElement(
										YFCDocument.getDocumentFor(lineEle
												.getOwnerDocument()),
										inputlineEle);
							}
							inputOrderHoldTypesEle = inputOrderLineEle
									.getChildElement("OrderHoldTypes");

							if (null == inputOrderHoldTypesEle) {
								inputOrderHoldTypesEle = inputOrderLineEle
										.createChild("OrderHoldTypes");
							}
							// Reset for each matching stored hold, so a line already handled by an
							// earlier pass finds its own entry and is updated rather than given a
							// second one.
							isFound = false;
							inputOrderHoldTypesItr = inputOrderHoldTypesEle
									.getChildren();

							if (!YFCObject.isVoid(inputOrderHoldTypesItr)) {
								while (inputOrderHoldTypesItr.hasNext()) {
									inputOrderHoldTypeEle = inputOrderHoldTypesItr
											.next();
									if ("REPAIR_LINE_HOLD"
											.equalsIgnoreCase(inputOrderHoldTypeEle
													.getAttribute("HoldType"))) {
										isFound = true;
										inputOrderHoldTypeEle.setAttribute(
												"Status",	"1300");
									}
								}
							}

							if (!isFound) {
								inputOrderHoldTypeEle = inputOrderHoldTypesEle
										.createChild("OrderHoldType");
								inputOrderHoldTypeEle
										.setAttribute( "HoldType",
												"REPAIR_LINE_HOLD");
								inputOrderHoldTypeEle.setAttribute(
										"Status", "1300");
							}
						}
					}
				}
			}
		}

		mLogger.endTimer("removeHoldForOFRLine - End");
	}

	/**
	 * Asks manageTaskQueue to manage a SCHEDULE.0001 task for the order header, available from
	 * now. A YFSException is logged and swallowed so the modification continues; other exceptions
	 * still reach the caller.
	 */
	private void manageTaskQ(YFSEnvironment aEnvironment, String orderHdrKey) throws Exception {
		debug(" starting execution of manageTaskQueue  method:");	

		try {
			final YFCDocument taskQDoc = YFCDocument.createDocument("TaskQueue"); 
			final YFCElement taskQEle = taskQDoc.getDocumentElement();

			taskQEle.setAttribute("AvailableDate", new YFCDate()
						.getYTimestamp());
			taskQEle.setAttribute("DataKey", orderHdrKey);
			taskQEle.setAttribute("DataType", "OrderHeaderKey");
			taskQEle.setAttribute("TransactionId", "SCHEDULE.0001");
			taskQEle.setAttribute("Operation", "Manage");

			debug("manageTaskQueue  inDoc : " + taskQDoc);

			CommonUtil.invokeAPI(aEnvironment,"manageTaskQueue", taskQDoc.getDocument());
		} catch (final YFSException e) {
			mLogger.warn("Exception happened during order modify manageTaskQueue method logging it and continuing with excecution");
			debug("manageTaskQueue  OrderModify Exception : " + orderHdrKey);

		}
		debug(" coming out of manageTaskQueue  method:");

	}
	
	/**
	 * Checks the flag cached at class load before logging. Callers still build their message
	 * strings even when debugging is off.
	 */
	private void debug(String aMsg) {
		
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
