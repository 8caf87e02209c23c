/*
 * Stages per-line POS payment records for an order document. processPaymentDetails looks up the
 * stored order through getOrderList by ExtnHostOrderReference, then walks every order line Extn
 * and picks a Status, an operation and, where needed, a POSTransID drawn from a database sequence.
 * Depending on the transaction type and document type, the line's HDPaymentStageInfo record is
 * written into the input document by addHDPaymentStageInfo or updateHDPaymentStageInfo, or sent in
 * a separate changeOrder call by changeSalesOrder. sort and removeLastUpdatedNode find the latest
 * and next-latest stored records for a line, and status, operation and posTransID are shared
 * across loop iterations.
 */
package com.lanladex.sterling.payment.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.util.YFCUtils;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds no instance fields, only the static logger, so all per-call state lives in local variables
 * and in the documents passed between the helper methods.
 */
public class HDStagePaymentsAPI  extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDStagePaymentsAPI.class);
	/**
	 * Read once when the class is loaded, so changing the log level at run time does not switch
	 * the output of debug() on or off.
	 */
	private static boolean mIsDebugEnabled= mLogger.isDebugEnabled();


	/*
	 * Stages the POS payment information (HDPaymentStageInfo) for each order line of the input order.
	 */
	public Document processPaymentDetails (YFSEnvironment aEnvironment, Document aInputDoc) throws Exception
	{
		// Returns the same aInputDoc reference it was given, with attributes and child records
		// added to it. The only separate document it sends anywhere is the changeOrder input built
		// in changeSalesOrder for the DocumentType 0003 create case.
		debug("Entering processPaymentDetails method in HDStagePaymentsAPI - Start");

		Document outgetOrderListDoc = null;
		Element orderLineExtnEle = null;
		String extnTenderQtyStr = null;
		String straInputDocExtnNetUnitPrice = null;
		String strgetOrderListExtnNetUnitPrice = null;

		// Set after the first POSTransID is drawn, so the Tender, Refund and Return branches of
		// later lines reuse posTransID instead of taking another sequence number. The
		// ExtnEJkeysPresent branch and updateHDPaymentStageInfo ignore this flag.
		boolean seqGenerated = false;
		boolean isSalesCreate = false;
		boolean isSalesModify = false;
		boolean isReturnCreate = false;
		// Becomes true when no PaymentDetails in the input carries a non-empty TranReturnCode.
		// Every staging branch in the loop except the final ExtnEJkeysPresent one requires it.
		boolean noTranReturnCode = false;
		// Derived from a single ExtnSVSRemEntriesReqd value read for the whole order. When that
		// value is N, every line skips all branches except the ExtnEJkeysPresent one.
		boolean svsOrder = false;
		// status and posTransID are declared outside the line loop. A branch that does not assign
		// them passes on whatever value the previous line, or the PV mapping before the loop, left
		// behind.
		String status = null;
		String posTransID = null;
		String hostOrderRef = null;
		String extnRefundQtyStr = null;
		// For the PV transaction types this is set to PostVoid before the loop. The sales and
		// return branches need ORDER_CREATE or ORDER_MODIFY, so they never reassign it for those
		// orders.
		String operation = null;
		boolean isPVSale = false;
		boolean isPVReturnRefund = false;
		boolean isPVRefund = false;
		boolean isPVCancelRefund = false;
		boolean isPVTender = false;
		Element rootEle = aInputDoc.getDocumentElement();
		String strExtnResolved =  rootEle.getAttribute("ExtnResolved");
		// Copies ExtnOverlayQty into ExtnQuantityToCancel on each line that has an overlay
		// quantity. This runs before the early return below, so even a returned, unstaged document
		// carries the copied attribute. The plain ORDER_MODIFY branch removes both attributes
		// again after staging the line.
		NodeList ordLineExtnList = XPathUtil.getNodeList(aInputDoc, "//OrderLine/Extn[string-length(@ExtnOverlayQty)>0]");
		int lineExtnLen = ordLineExtnList.getLength();
		for(int lineCount = 0; lineCount < lineExtnLen; lineCount++)
		{
			debug("This is a BOSS cancellation from OMS hence setting ExtnQuantityToCancel manually");
			Element extnEle = (Element)ordLineExtnList.item(lineCount);
			String cancelledQty = extnEle.getAttribute("ExtnOverlayQty");
			if(!YFCUtils.isVoid(cancelledQty))
				extnEle.setAttribute("ExtnQuantityToCancel", cancelledQty);
		}
		String docType =  rootEle.getAttribute("DocumentType");
		// For DocumentType 0003 with ExtnResolved N, nothing is looked up or staged. The document
		// goes back with only the overlay copy applied.
		if("N".equals(strExtnResolved) && "0003".equals(docType))
		{
			return aInputDoc;
		}

		// The path is absolute, so it reads the order-level Extn even though rootEle is passed as
		// the context.
		hostOrderRef = XPathUtil.getString(rootEle, "/Order/Extn/@ExtnHostOrderReference");

		// Invoking getOrderList api to get the HDPaymentStageInfoList node
		outgetOrderListDoc = callgetOrderList(aEnvironment,hostOrderRef);

		// getElementsByTagName searches all descendants in document order. This is the order-level
		// Extn only when that element comes before any OrderLine Extn in the input.
		Element ordExtnEle = (Element) rootEle.getElementsByTagName("Extn").item(0);

		String svsRemReqd = XPathUtil.getString(rootEle, "/Order/OrderLines/OrderLine/Extn/@ExtnSVSRemEntriesReqd");
		if("N".equals(svsRemReqd)){
			svsOrder = true;
		}

		boolean ejkeysPresent = false;
		// Only the first PaymentDetails found in the document is examined. ejkeysPresent becomes
		// true if any one of the four EJ attributes is non-empty, while the return branch below
		// needs all four before it builds a key.
		Element elePaymentDetails = (Element) XPathUtil.getXpathNode(aInputDoc, "//PaymentMethods/PaymentMethod/PaymentDetailsList/PaymentDetails");
		String strOrigEJRegister =  null, strOrigEJStore = null, strOrigEJDate = null, strOrigEJSeqNo = null, strOrigPaymentKey = null;

		if (!YFCElement.isVoid(elePaymentDetails))
		{
			// Set the EJ keys
			strOrigEJRegister = elePaymentDetails.getAttribute("EJRegister");
			strOrigEJStore = elePaymentDetails.getAttribute("EJStore");
			strOrigEJDate = elePaymentDetails.getAttribute("EJDate");
			strOrigEJSeqNo = elePaymentDetails.getAttribute("EJSeqNo");

			if (!YFCCommon.isStringVoid(strOrigEJRegister) 
					|| !YFCCommon.isStringVoid(strOrigEJStore) 
					|| !YFCCommon.isStringVoid(strOrigEJDate) 
					|| !YFCCommon.isStringVoid(strOrigEJSeqNo))
			{
				ejkeysPresent = true;
			}
		}

		if (null != ordExtnEle) {
			// Maps the PV transaction types to operation PostVoid and a starting status. The
			// PostVoid branch later overrides it: PVSALE and PVRETURNREFUND become 0, PVREFUND and
			// PVTENDER become 3, and PVCANCELREFUND keeps the 1 set here.
			if (ordExtnEle.getAttribute("ExtnDerivedTransactionType").equals(HDConstants.PVSALE)) {
				isPVSale = true;
				operation = "PostVoid";
				status = "1";
			} else if (ordExtnEle.getAttribute("ExtnDerivedTransactionType").equals("PVRETURNREFUND")) {
				isPVReturnRefund = true;
				operation = "PostVoid";
				status = "0";
			} else if (ordExtnEle.getAttribute("ExtnDerivedTransactionType").equals("PVREFUND")) {
				isPVRefund = true;
				operation = "PostVoid";
				status = "3";
			} else if (ordExtnEle.getAttribute("ExtnDerivedTransactionType").equals("PVCANCELREFUND")) {
				isPVCancelRefund = true;
				operation = "PostVoid";
				status = "1";
			} else if (ordExtnEle.getAttribute("ExtnDerivedTransactionType").equals("PVTENDER")) {
				isPVTender = true;
				operation = "PostVoid";
				status = "1";
			}

			// Exactly one of isSalesCreate, isReturnCreate or isSalesModify can become true.
			// ORDER_CREATE picks by DocumentType 0001 or 0003, while ORDER_MODIFY only counts for
			// 0001, so a modify on 0003 falls through to the PostVoid or EJ-key branches.
			if (ordExtnEle.getAttribute("ExtnDerivedTransactionType").equals("ORDER_CREATE")) {
				if ("0001".equals(docType)) {
					isSalesCreate=true;
				}
				else if ("0003".equals(docType)){
					isReturnCreate=true;
				}
			}
			else if (ordExtnEle.getAttribute("ExtnDerivedTransactionType").equals("ORDER_MODIFY")) {
				if ("0001".equals(docType)) {
					isSalesModify=true;
				}
			}
		}

		NodeList orderLineExtnList= null;
		// Relative path evaluated from the document node. It yields one Extn per OrderLine in
		// input order, which the loop below processes one by one.
		orderLineExtnList = XPathUtil.getNodeListUsingCachedXPath(aInputDoc, "Order/OrderLines/OrderLine/Extn");
		NodeList paymentDetailsNodeList = null;
		paymentDetailsNodeList = XPathUtil.getNodeListUsingCachedXPath(aInputDoc, "//PaymentDetails[string-length(@TranReturnCode)>0]");

		// This flag is computed once, before any line is staged. The TranReturnCode values written
		// by addHDPaymentStageInfo during the loop therefore do not change which branch later
		// lines take.
		if (paymentDetailsNodeList.getLength()<=0){
			noTranReturnCode=true;
		}	

		int lineExtnCount = orderLineExtnList.getLength();
		for (int counter = 0; counter < lineExtnCount; counter++)
		{
			// Reset for each line. It only influences the ORDER_MODIFY branches, where it selects
			// updateHDPaymentStageInfo over addHDPaymentStageInfo.
			boolean isMarkDown = false;
			orderLineExtnEle=(Element) orderLineExtnList.item(counter);
			String hostOrderLineRef = orderLineExtnEle.getAttribute("ExtnHostOrderLineReference");
			String strExtnHasServiceLineReferenceChanged = orderLineExtnEle.getAttribute("ExtnHasServiceLineReferenceChanged");
			// Lines flagged Y are skipped entirely. No payment stage record is added and their
			// Extn is left as is.
			if(null != strExtnHasServiceLineReferenceChanged && strExtnHasServiceLineReferenceChanged.equals("Y"))
			{
				continue;
			}
			straInputDocExtnNetUnitPrice = orderLineExtnEle.getAttribute("ExtnNetUnitPriceNoTax");
			// Finds the stored copy of this line in the getOrderList output by its host line
			// reference, so its stored price and tender quantity can be compared with the input.
			Element elegetOrderListOrderLine = (Element) XPathUtil.getXpathNode(outgetOrderListDoc,"//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+hostOrderLineRef+"']");
			strgetOrderListExtnNetUnitPrice = null;
			if (!YFCElement.isVoid(elegetOrderListOrderLine)) {
				strgetOrderListExtnNetUnitPrice = XPathUtil.getString(elegetOrderListOrderLine, "Extn/@ExtnNetUnitPriceNoTax");
			}
			// Treated as a markdown when both prices are present, differ numerically and the
			// stored line already has ExtnTenderQuantity above 0. For example, input 9.99 against
			// stored 10.49 with stored tender quantity 2 sets isMarkDown. The strings 10 and 10.00
			// compare equal because they are parsed as Double.
			if (!YFCCommon.isStringVoid(strgetOrderListExtnNetUnitPrice) && !YFCCommon.isStringVoid(straInputDocExtnNetUnitPrice) && (Double.valueOf(straInputDocExtnNetUnitPrice).compareTo(Double.valueOf(strgetOrderListExtnNetUnitPrice))!= 0)) 
			{
				String strextnTenderQtygetOrderList = XPathUtil.getString(elegetOrderListOrderLine, "Extn/@ExtnTenderQuantity");

				if (!YFCCommon.isStringVoid(strextnTenderQtygetOrderList)) {
					if (Double.parseDouble(strextnTenderQtygetOrderList) > 0) {
						isMarkDown = true;
					} 
				} 
			} 


			{
				// A line also counts as a markdown when more than one stored record for it has a
				// Status other than 0. A record without a Status attribute does not match the !=
				// test in XPath.
				NodeList ndListHDPaymentStage = XPathUtil.getXpathNodeList(outgetOrderListDoc, "//Order/Extn/HDPaymentStageInfoList/HDPaymentStageInfo[@HostOrderLineReference='"+hostOrderLineRef+"' and @Status!='0']");
				if(ndListHDPaymentStage.getLength() > 1)
				{
					isMarkDown = true;
				}
			}

			// The tender and refund lookups start with //, so they search the whole input
			// document. Only the HostOrderLineReference predicate ties the HDAppliedTransaction to
			// this line.
			String qtyToCancelStr = orderLineExtnEle.getAttribute("ExtnQuantityToCancel");
			extnTenderQtyStr = XPathUtil.getString(orderLineExtnEle,"//HDAppliedTransactionList/HDAppliedTransaction[@HostOrderLineReference='"+hostOrderLineRef+"']/@TenderQuantity");
			extnRefundQtyStr = XPathUtil.getString(orderLineExtnEle,"//HDAppliedTransactionList/HDAppliedTransaction[@HostOrderLineReference='"+hostOrderLineRef+"']/@RefundQuantity");
			// fOrderedQty stays null when OrderedQty is absent or empty. It is only used by the
			// full-cancel tests further down.
			Element orderLineEle = (Element) orderLineExtnEle.getParentNode();
			String strOrderedQty = orderLineEle.getAttribute("OrderedQty");
			Double fOrderedQty = null;
			if(null !=strOrderedQty && strOrderedQty.length()>0 ){
				fOrderedQty = Double.parseDouble(strOrderedQty);
			}
			// For a sales create, a line whose applied TenderQuantity is above 0 gets Status 0,
			// operation Tender and the shared POSTransID. Any other line gets Status 1 and keeps
			// whatever posTransID and operation are already set.
			if (noTranReturnCode && !svsOrder && isSalesCreate )
			{
				if (null!=extnTenderQtyStr && !extnTenderQtyStr.isEmpty() && (Double.parseDouble(extnTenderQtyStr) > 0))
				{
					status="0";
					operation = "Tender";
					if (!seqGenerated) {
						posTransID = generatePOSTranID(aEnvironment);
					}
					seqGenerated = true;
				}
				else
				{
					status="1";
				}
				// No stored record and no getOrderList document are passed. addHDPaymentStageInfo
				// therefore creates a new record without a key and skips copying stored charge,
				// tax and event records.
				aInputDoc = addHDPaymentStageInfo(aEnvironment, aInputDoc, orderLineEle, status,posTransID,null,operation, null);
			} 
			else if ( noTranReturnCode && !svsOrder && isSalesModify && isMarkDown)
			{
				// When the input PaymentDetails carries EJ keys, the line is marked
				// ExtnTenderCompleteForTran Y. updateHDPaymentStageInfo reads that flag and gives
				// both the previous and the new record Status 0 and a POSTransID.
				if(ejkeysPresent) {
					orderLineExtnEle.setAttribute("ExtnTenderCompleteForTran", "Y");
					status="0";
					if(!seqGenerated) {
						posTransID = generatePOSTranID(aEnvironment);
					}
					seqGenerated = true;
					operation = "Tender";
				}
				else if (null!=extnTenderQtyStr && !extnTenderQtyStr.isEmpty() && Double.parseDouble(extnTenderQtyStr) > 0 )
				{
					status ="0";
					if(!seqGenerated) {
						posTransID = generatePOSTranID(aEnvironment);
					}
					seqGenerated = true;
					operation = "Tender";
				}
				else{
					status="1";
				}

				{
					// Collects the keys of up to two stored records for this line in a map keyed
					// by Status. The latest record always goes in. If its Status is not 0, it is
					// removed from the fetched document and the next-latest record is added when
					// its Status is also not 0.
					NodeList ndListHDPaymentStageInfo = XPathUtil.getXpathNodeList(outgetOrderListDoc,"//Order/Extn/HDPaymentStageInfoList/HDPaymentStageInfo[@HostOrderLineReference='"+hostOrderLineRef+"']");
					HashMap<String, String> statusPaymentKeyMap = new HashMap<String, String>();
					Element lastUpdatedPaymentInfoEle = sort(ndListHDPaymentStageInfo);
					String strStatus = null;
					if(null != lastUpdatedPaymentInfoEle) {
						strStatus = lastUpdatedPaymentInfoEle.getAttribute("Status");
						String stagePaymentInfoKey = lastUpdatedPaymentInfoEle.getAttribute("HDPaymentStageInfoKey");
						statusPaymentKeyMap.put(strStatus, stagePaymentInfoKey);
					}
					// Because the map is keyed by Status, two records with the same status
					// collapse into one entry. For example, latest Status 3 with key K2 and
					// next-latest Status 1 with key K1 give a size of 2, so keys are carried over.
					// If the next-latest is also Status 3, the size is 1 and
					// updateHDPaymentStageInfo drops the key.
					if(null != strStatus  && !strStatus.equals("0")) {
						NodeList updatedListHDPaymentStageInfo = removeLastUpdatedNode(outgetOrderListDoc, hostOrderLineRef, lastUpdatedPaymentInfoEle);
						if(updatedListHDPaymentStageInfo.getLength() > 0) {
							Element	lastUpdatedPaymentInfoEle1 = sort(updatedListHDPaymentStageInfo);
							String strStatus1 = lastUpdatedPaymentInfoEle1.getAttribute("Status");
							if(null != strStatus1 && !strStatus1.equals("0")) {
								String stagePaymentInfoKey1 = lastUpdatedPaymentInfoEle1.getAttribute("HDPaymentStageInfoKey");
								statusPaymentKeyMap.put(strStatus1, stagePaymentInfoKey1);
							}
						}
					}
					// The old POSTransID is removed before the record is passed on. A copy made
					// from it then keeps no old id unless a new one is set.
					if(!YFCElement.isVoid(lastUpdatedPaymentInfoEle))
					{
						if( !YFCCommon.isStringVoid(lastUpdatedPaymentInfoEle.getAttribute("POSTransID")))
						{
							lastUpdatedPaymentInfoEle.removeAttribute("POSTransID");
						}
					}
					aInputDoc = updateHDPaymentStageInfo(aEnvironment, aInputDoc, orderLineEle, status,posTransID,lastUpdatedPaymentInfoEle,operation, outgetOrderListDoc, statusPaymentKeyMap);
				}
			}
			else if ( noTranReturnCode && !svsOrder && isSalesModify)
			{
				if (null!=extnTenderQtyStr && !extnTenderQtyStr.isEmpty() && Double.parseDouble(extnTenderQtyStr) > 0 )
				{
					status ="0";
					if(!seqGenerated) {
						posTransID = generatePOSTranID(aEnvironment);
					}
					seqGenerated = true;
					operation = "Tender";

				}
				else if(null!=extnRefundQtyStr && !extnRefundQtyStr.isEmpty()) {
					status ="0";
					if(!seqGenerated) {
						posTransID = generatePOSTranID(aEnvironment);
					}
					seqGenerated = true;
					operation = "Refund";
				}
				else if (null!=qtyToCancelStr && !qtyToCancelStr.isEmpty() && Double.parseDouble(qtyToCancelStr) > 0) {
					//If a tender already happened for any of the quantities, status 3 is to be triggered.
					//Otherwise a complete cancel triggers status 0 and operation PreTender_Complete_Cancel
					String strExtnDBTenderQty = orderLineExtnEle.getAttribute("ExtnTenderQuantity");
					// The condition reduces to an applied TenderQuantity above 0 or the line's own
					// ExtnTenderQuantity above 0. For example, ExtnTenderQuantity 2 with 1 to
					// cancel gives Status 3. A partial cancel with no tender matches none of the
					// three tests, so status keeps the previous line's value.
					if((null != extnTenderQtyStr && extnTenderQtyStr.length() != 0
							&& (extnTenderQtyStr.length() <= 0 || !(Double.parseDouble(extnTenderQtyStr) <= 0)))
							|| (!YFCCommon.isStringVoid(strExtnDBTenderQty) && !(Double.parseDouble(strExtnDBTenderQty) <= 0))) {
						status="3";
					}
					else if(YFCUtils.isVoid(orderLineExtnEle.getAttribute("ExtnOverlayQty")) && Double.parseDouble(qtyToCancelStr) == fOrderedQty) 
					{
						// The quantities are compared numerically after unboxing. Cancelling 4 of
						// OrderedQty 4 matches here, while cancelling 3 of 4 does not.
						status="0";
						operation = "PreTender_Complete_Cancel";
					} 
					else if(!YFCUtils.isVoid(orderLineExtnEle.getAttribute("ExtnOverlayQty")) && fOrderedQty == 0.0)
					{
						// In the overlay case ExtnQuantityToCancel was copied from ExtnOverlayQty
						// at the top, so the line counts as fully cancelled when its OrderedQty is
						// already 0.
						status="0";
						operation = "PreTender_Complete_Cancel";
					}
				}
				else {
					// A line with none of tender, refund or cancel is left alone if it already has
					// an OrderLineKey. Only a line without one is staged, with Status 1.
					if(((Element)orderLineExtnEle.getParentNode()).hasAttribute("OrderLineKey"))
					{
						continue;
					}
					status ="1";
				}
				// The latest stored record for the line, which may be null when none exists, is
				// passed in. addHDPaymentStageInfo uses it to decide whether to reuse the key and
				// to fill fields the input lacks.
				NodeList ndListHDPaymentStageInfo = XPathUtil.getXpathNodeList(outgetOrderListDoc,"//Order/Extn/HDPaymentStageInfoList/HDPaymentStageInfo[@HostOrderLineReference='"+hostOrderLineRef+"']");
				Element lastUpdatedPaymentInfoEle = sort(ndListHDPaymentStageInfo);
				if(!YFCElement.isVoid(lastUpdatedPaymentInfoEle))
				{
					if( !YFCCommon.isStringVoid(lastUpdatedPaymentInfoEle.getAttribute("POSTransID")))
					{
						lastUpdatedPaymentInfoEle.removeAttribute("POSTransID");
					}
				}
				aInputDoc = addHDPaymentStageInfo(aEnvironment, aInputDoc, orderLineEle, status,posTransID,lastUpdatedPaymentInfoEle,operation, outgetOrderListDoc);
				// Undoes the overlay copy made at the top. It runs after addHDPaymentStageInfo,
				// which reads ExtnQuantityToCancel to work out Quantity and RefundQuantity.
				if(!YFCUtils.isVoid(orderLineExtnEle.getAttribute("ExtnOverlayQty")))
				{
					debug("This is a BOSS cancellation from OMS hence removing ExtnQuantityToCancel which was manually set");
					orderLineExtnEle.removeAttribute("ExtnOverlayQty");
					orderLineExtnEle.removeAttribute("ExtnQuantityToCancel");
				}
			}
			else if ( noTranReturnCode && !svsOrder && isReturnCreate )
			{
				// Only the first CreditCardTransaction in the fetched order is read, not one per
				// line. Its four EJ fields are compared with the four from the input
				// PaymentDetails.
				NodeList ndListHDPaymentStageInfo = XPathUtil.getXpathNodeList(outgetOrderListDoc, "//Order/Extn/HDPaymentStageInfoList/HDPaymentStageInfo[@HostOrderLineReference='"+hostOrderLineRef+"']");
				Element eleCreditCardTransaction = (Element) XPathUtil.getXpathNode(outgetOrderListDoc, "//Order/ChargeTransactionDetails/ChargeTransactionDetail/CreditCardTransactions/CreditCardTransaction");

				// Set the orig EJ keys
				if (!YFCCommon.isStringVoid(strOrigEJRegister) && !YFCCommon.isStringVoid(strOrigEJStore) && !YFCCommon.isStringVoid(strOrigEJDate)
						&& !YFCCommon.isStringVoid(strOrigEJSeqNo))
					strOrigPaymentKey = strOrigEJRegister + strOrigEJStore + strOrigEJDate + strOrigEJSeqNo;

				// Each key is the four EJ values joined with no separator, and it is built only
				// when all four are non-empty. For example, R1, S2, D3 and Q4 give R1S2D3Q4.
				// strOrigPaymentKey is declared outside the loop, so once set it stays set for
				// later lines.
				String strEJRegister = null, strEJStore = null, strEJDate = null, strEJSeqNo = null, strPaymentKey = null;
				if (!YFCElement.isVoid(eleCreditCardTransaction)) {
					// Set the EJ keys
					strEJRegister = eleCreditCardTransaction.getAttribute("EJRegister");
					strEJStore = eleCreditCardTransaction.getAttribute("EJStore");
					strEJDate = eleCreditCardTransaction.getAttribute("EJDate");
					strEJSeqNo = eleCreditCardTransaction.getAttribute("EJSeqNo");
				}

				if (!YFCCommon.isStringVoid(strEJRegister) && !YFCCommon.isStringVoid(strEJStore) && !YFCCommon.isStringVoid(strEJDate)
						&& !YFCCommon.isStringVoid(strEJSeqNo))
					strPaymentKey = strEJRegister + strEJStore + strEJDate + strEJSeqNo;

				Element lastUpdatedPaymentInfoEle = null;
				if(ndListHDPaymentStageInfo.getLength()>0)
				{
					lastUpdatedPaymentInfoEle=sort(ndListHDPaymentStageInfo);
				}
				// Status 3 is chosen only when there is no applied RefundQuantity and the two keys
				// are missing or differ. Any non-empty RefundQuantity leads to Status 0 with
				// operation Return, even when the keys do not match.
				if(YFCCommon.isVoid(extnRefundQtyStr) && (YFCCommon.isVoid(strOrigPaymentKey)
						|| YFCCommon.isVoid(strPaymentKey) || !strOrigPaymentKey.equals(strPaymentKey))) { 
					status = "3";
					// Set to null explicitly
					strPaymentKey = null;
				}
				else
				{
					status="0";
					if(!seqGenerated){
						posTransID = generatePOSTranID(aEnvironment);}
					seqGenerated = true;
					operation = "Return";
				}
				// orderLineEle is replaced by the stored line from getOrderList. changeSalesOrder
				// therefore reads line type, quantities and prices from the stored line, not from
				// the input line.
				orderLineEle = (Element) XPathUtil.getNode(outgetOrderListDoc, "//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+hostOrderLineRef+"']");
				// changeSalesOrder is only reached when a stored record exists for this line.
				// Without one, nothing is staged for this line. The same two-entry key map as in
				// the markdown branch is built first.
				if(!YFCElement.isVoid(lastUpdatedPaymentInfoEle)) {
					HashMap<String, String> statusPaymentKeyMap = new HashMap<String, String>();
					String strStatus = lastUpdatedPaymentInfoEle.getAttribute("Status");
					String stagePaymentInfoKey = lastUpdatedPaymentInfoEle.getAttribute("HDPaymentStageInfoKey");
					statusPaymentKeyMap.put(strStatus, stagePaymentInfoKey);
					if(null != strStatus  && !strStatus.equals("0")) {
						NodeList updatedListHDPaymentStageInfo = removeLastUpdatedNode(outgetOrderListDoc, hostOrderLineRef, lastUpdatedPaymentInfoEle);
						if(updatedListHDPaymentStageInfo.getLength() > 0) {
							Element	lastUpdatedPaymentInfoEle1 = sort(updatedListHDPaymentStageInfo);
							String strStatus1 = lastUpdatedPaymentInfoEle1.getAttribute("Status");
							if(null != strStatus1 && !strStatus1.equals("0")) {
								String stagePaymentInfoKey1 = lastUpdatedPaymentInfoEle1.getAttribute("HDPaymentStageInfoKey");
								statusPaymentKeyMap.put(strStatus1, stagePaymentInfoKey1);
							}
						}
					}
					changeSalesOrder(aEnvironment, aInputDoc, orderLineEle, status,posTransID,lastUpdatedPaymentInfoEle,operation, outgetOrderListDoc, strPaymentKey, statusPaymentKeyMap);
					// Exposes posTransID on the environment under POSTransID for each line staged
					// here. It is null if no Return case has drawn an id yet in this call.
					aEnvironment.setTxnObject("POSTransID", posTransID);
				}
			}
			else if ( noTranReturnCode && !svsOrder && !YFCCommon.isStringVoid(operation) 
					&& operation.equals("PostVoid"))
			{
				// The latest stored record supplies the POSTransID being voided and its key. The
				// key is captured before addHDPaymentStageInfo runs because that method never sets
				// a key on the record it creates when the operation is PostVoid.
				NodeList ndListHDPaymentStageInfo = XPathUtil.getXpathNodeList(outgetOrderListDoc, "//Order/Extn/HDPaymentStageInfoList/HDPaymentStageInfo[@HostOrderLineReference='"+hostOrderLineRef+"']");
				Element lastUpdatedPaymentInfoEle = sort(ndListHDPaymentStageInfo);
				String hdPaymentStageInfoKey = null;
				if(operation.equals("PostVoid")) {
					posTransID = lastUpdatedPaymentInfoEle.getAttribute("POSTransID");
					hdPaymentStageInfoKey = lastUpdatedPaymentInfoEle.getAttribute("HDPaymentStageInfoKey");

					if (isPVSale || isPVReturnRefund) {
						status = "0";
					} else if (isPVRefund || isPVTender) {
						status = "3";
					} 

				}
				// Called with the old POSTransID, so the PostVoid paths in addHDPaymentStageInfo
				// select the charge, tax and event records that carry that id and blank them.
				aInputDoc = addHDPaymentStageInfo(aEnvironment, aInputDoc, orderLineEle, status,posTransID,lastUpdatedPaymentInfoEle,operation, outgetOrderListDoc);
				if(operation.equals("PostVoid")) {	
					// Appends a second record naming the voided key with an empty POSTransID. This
					// happens only when the input already had an HDPaymentStageInfoList, which
					// addHDPaymentStageInfo creates when it is missing.
					Element hdPaymentStageInfoList = (Element)XPathUtil.getNode(aInputDoc, "//Order/Extn/HDPaymentStageInfoList");
					if(null !=hdPaymentStageInfoList && null != hdPaymentStageInfoKey)
					{	
						Element hsPaymentStageIndoEle = XMLUtil.createChild(hdPaymentStageInfoList, "HDPaymentStageInfo");
						hsPaymentStageIndoEle.setAttribute("HDPaymentStageInfoKey",hdPaymentStageInfoKey);
						hsPaymentStageIndoEle.setAttribute("POSTransID","");
					}

				}
			}	
			else if ("Y".equals(rootEle.getAttribute("ExtnEJkeysPresent")))
			{
				// Reached only when no earlier branch matched and the root has ExtnEJkeysPresent
				// Y. A fresh POSTransID is drawn for every such line regardless of seqGenerated,
				// and the record is staged with Status 0.
				NodeList ndListHDPaymentStageInfo = XPathUtil.getXpathNodeList(outgetOrderListDoc, "//Order/Extn/HDPaymentStageInfoList/HDPaymentStageInfo[@HostOrderLineReference='"+hostOrderLineRef+"']");
				Element lastUpdatedPaymentInfoEle = sort(ndListHDPaymentStageInfo);
				posTransID = generatePOSTranID(aEnvironment);
				aInputDoc = addHDPaymentStageInfo(aEnvironment, aInputDoc, orderLineEle, "0",posTransID,lastUpdatedPaymentInfoEle,operation, outgetOrderListDoc);
			}

		} //outer for loop	

		debug("Leaving  processPaymentDetails method in HDStagePaymentsAPI  - End");

		return aInputDoc;	
	}

	/**
	 * Removes the first stored record for the line that isEqualNode reports equal to lastUpdated.
	 * isEqualNode compares names, attributes and children rather than identity. The method then
	 * re-runs the query so the caller can sort what is left.
	 */
	private NodeList removeLastUpdatedNode(Document outgetOrderListDoc, String hostOrderLineRef, Element lastUpdated) throws Exception {

		NodeList ndListHDPaymentStageInfo = XPathUtil.getXpathNodeList(outgetOrderListDoc, "//Order/Extn/HDPaymentStageInfoList/HDPaymentStageInfo[@HostOrderLineReference='"+hostOrderLineRef+"']");
		for (int i=0;i<ndListHDPaymentStageInfo.getLength();i++){
			Element hdPaymentStageInfoElement=(Element) ndListHDPaymentStageInfo.item(i);
			if (hdPaymentStageInfoElement.isEqualNode(lastUpdated)){
				hdPaymentStageInfoElement.getParentNode().removeChild(hdPaymentStageInfoElement);
				break;
			}

		}
		ndListHDPaymentStageInfo = XPathUtil.getXpathNodeList(outgetOrderListDoc, "//Order/Extn/HDPaymentStageInfoList/HDPaymentStageInfo[@HostOrderLineReference='"+hostOrderLineRef+"']");
		return ndListHDPaymentStageInfo;
	}

	/**
	 * Builds an Order with DocumentType 0001 whose Extn holds the host order reference, and calls
	 * getOrderList with the HDPaymentStageInfo template. The lookup uses 0001 even while a 0003
	 * return is being processed, so the return branch reads the stored order with the same host
	 * reference.
	 */
	private Document callgetOrderList(YFSEnvironment aEnvironment,
			String hostOrderRef) throws Exception {

		debug("Entering callgetOrderList method - Start");
		debug(" Input of callgetOrderList method : "+hostOrderRef);
		Document outgetOrderListDoc = null;
		Element eleExtngetOrderEle = null;
		Document inDoc = XMLUtil.createDocument("Order");
		Element rootEle = inDoc.getDocumentElement();
		rootEle.setAttribute("DocumentType", "0001");
		eleExtngetOrderEle = inDoc.createElement("Extn");
		eleExtngetOrderEle.setAttribute("ExtnHostOrderReference", hostOrderRef);
		rootEle.appendChild(eleExtngetOrderEle);
		// With an empty reference no API call is made and null is returned.
		if(!hostOrderRef.isEmpty()){
			debug(" Input of getOrderList api : "+inDoc);
			outgetOrderListDoc = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getorderListHDPaymentStageInfo.xml","getOrderList", inDoc);
			debug("Leaving  callgetOrderList method in HDStagePaymentsAPI  - End");
			return outgetOrderListDoc;
		}
		return null;
	}

	/**
	 * Each call takes the next value of the SEQ_HD_POS_TRAN_ID database sequence and returns it as
	 * a decimal string. Each call therefore uses up one number, whether or not it ends up saved.
	 */
	private String generatePOSTranID (YFSEnvironment aEnvironment)  {

		debug("Entering generatePOSTranID method - Start");
		long seqNo = ((YCPContext) aEnvironment).getNextDBSeqNo("SEQ_HD_POS_TRAN_ID"); 
		debug("Leaving  generatePOSTranID method in HDStagePaymentsAPI  - End");
		return Long.toString(seqNo);
	}


	/**
	 * Returns the element with the greatest Modifyts by plain string comparison, or null for an
	 * empty list. For example, 12 loses to 5 because '5' sorts after '1', so the ordering is only
	 * correct for fixed-width timestamps.
	 */
	public Element sort(NodeList ndListHDPaymentStageInfo)
	{
		debug("Entering sort method - Start");
		String modifyts="0";
		String newmodifyts=null;
		String highestmodifyts=null;
		Element requiredPaymentInfoEle = null;
		int nodeListlen = ndListHDPaymentStageInfo.getLength();
		for(int i=0;i<nodeListlen;i++){

			Element paymentInfoEle = (Element) ndListHDPaymentStageInfo.item(i);
			// The first element is kept as a fallback, so a list whose Modifyts values are all
			// empty or compare no greater than 0 still returns its first element.
			if(null == requiredPaymentInfoEle)
			{
				requiredPaymentInfoEle = paymentInfoEle;
			}
			newmodifyts=paymentInfoEle.getAttribute("Modifyts");
			// A strict greater-than means that when two records share the highest Modifyts, the
			// earlier one in the list wins.
			if(newmodifyts.compareTo(modifyts)>0){
				modifyts=newmodifyts;
				requiredPaymentInfoEle = paymentInfoEle;
			}
		}
		debug("Leaving  sort method in HDStagePaymentsAPI  - End");
		return requiredPaymentInfoEle;
	}

	/**
	 * Each call appends exactly one new HDPaymentStageInfo for the line to the order Extn of
	 * aInputDoc. When a POSTransID is given, it also stamps or, for PostVoid, blanks that id on
	 * payment details, line charges, charge and tax records. eleHDPaymentStageInfo is the previous
	 * stored record, used for key reuse, status carry-over and field fallbacks.
	 */
	private Document addHDPaymentStageInfo(YFSEnvironment env,Document aInputDoc,
			Element eleOrderLine, String strStatus,String strPOSTrans,Element eleHDPaymentStageInfo,
			String operation,Document opDocGetOrderList) throws Exception
	{
		debug("Entering addHDPaymentStageInfo method in HDStagePaymentsAPI- Start");
		//Variable Declaration 
		String strHostOrderLineRef = null;
		String splOrderLineNumber = null;
		String strTimeStamp = null;
		String strTaxRate = null;
		String strLineType = null;
		String strOrderedQty = null;
		String strTaxability = null;
		String strUnitPrice = null;
		String strCity = null;
		String strState = null;
		String strZipCode = null;
		String strCountry = null;
		String strExtnCounty = null;
		String strCancelledQty = null;
		String strHDPaymentStageInfoKey = null;
		String strDocType = null;

		YFCElement eleHDWillCall = null;
		YFCElement personInfoShipToExtnEle=null;
		String strWCLineNumber = null;
		String strHDPaymentStageInfoStatus = null;
		// Local time without zone, written as ExtnPOSStgTranTS on line charges and as Salests on
		// line taxes.
		String strsysdatetime=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Calendar.getInstance().getTime());
		boolean isPostVoid = false;

		if(!YFCCommon.isStringVoid(operation) && operation.equals("PostVoid")) {
			isPostVoid = true;
		}
		YFCDocument yfcOrderDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement yeleRooElement = yfcOrderDoc.getDocumentElement();
		strDocType =  yeleRooElement.getAttribute("DocumentType");
		YFCElement personInfoShipToEle = null;
		YFCElement ordExtnEle = yeleRooElement.getChildElement("Extn");
		String strExtnDerivedTraaType = ordExtnEle.getAttribute("ExtnDerivedTransactionType");
		YFCElement yeleOrderLine = YFCDocument.getDocumentFor(XMLUtil.getDocumentForElement(eleOrderLine)).getDocumentElement();
		YFCElement orderLineExtnEle = yeleOrderLine.getChildElement("Extn");

		if (!YFCElement.isVoid(eleOrderLine))
		{
			strLineType = eleOrderLine.getAttribute("LineType");
			// The quantity comes from OrderLineTranQuantity when that child exists and otherwise
			// from the line's own OrderedQty.
			Element orderLineTranQuantityElement = XMLUtil.getChildElement(eleOrderLine, "OrderLineTranQuantity");
			if(null != orderLineTranQuantityElement)
				strOrderedQty=  orderLineTranQuantityElement.getAttribute("OrderedQty");
			else
				strOrderedQty = eleOrderLine.getAttribute("OrderedQty");
		}

		if (!YFCElement.isVoid(orderLineExtnEle))
		{
			strHostOrderLineRef = orderLineExtnEle.getAttribute("ExtnHostOrderLineReference");
			splOrderLineNumber = orderLineExtnEle.getAttribute("ExtnSplOrderLineNumber");
			// When the line's Extn has no special line number, the value is taken from the stored
			// line with the same host reference in the getOrderList output.
			if(null ==splOrderLineNumber) {
				splOrderLineNumber = XPathUtil.getString(opDocGetOrderList, "OrderList/Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']/@ExtnSplOrderLineNumber");
			}
			strWCLineNumber = orderLineExtnEle.getAttribute("ExtnWillCallLineNum");
			strTaxability = orderLineExtnEle.getAttribute("ExtnTaxableFlag");
			strCancelledQty = orderLineExtnEle.getAttribute("ExtnQuantityToCancel");
			strUnitPrice = orderLineExtnEle.getAttribute("ExtnNetUnitPriceNoTax");

		}
		// Ship-to data comes from the input line with this host reference. If that line has none,
		// the order-level PersonInfoShipTo is used. These values become the tax location fields
		// below.
		if(!YFCCommon.isStringVoid(strHostOrderLineRef))
		{
			Element eleinputOrderLine = (Element) XPathUtil.getXpathNode(aInputDoc,"//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']");
			if (!YFCElement.isVoid(eleinputOrderLine)){
				YFCElement yeleinputOrderLine = YFCDocument.getDocumentFor(XMLUtil.getDocumentForElement(eleinputOrderLine)).getDocumentElement();
				personInfoShipToEle=yeleinputOrderLine.getChildElement("PersonInfoShipTo");
			}

		}
		if(YFCElement.isVoid(personInfoShipToEle)){
			personInfoShipToEle = yeleRooElement.getChildElement("PersonInfoShipTo");
		}
		if(!YFCElement.isVoid(personInfoShipToEle)){
			personInfoShipToExtnEle=personInfoShipToEle.getChildElement("Extn");
		}
		if(!YFCElement.isVoid(personInfoShipToEle)){
			strCity= personInfoShipToEle.getAttribute("City");
			strState= personInfoShipToEle.getAttribute("State");
			strZipCode= personInfoShipToEle.getAttribute("ZipCode");
			strCountry= personInfoShipToEle.getAttribute("Country");
		}
		if(!YFCElement.isVoid(personInfoShipToExtnEle)){
			strExtnCounty= personInfoShipToExtnEle.getAttribute("ExtnCounty");
		}

		// Looks up the will-call entry whose WillCallLineNum equals the line's
		// ExtnWillCallLineNum. Its TimeStamp and TaxRate take priority over the previous record's
		// values.
		Element eleWillCall = (Element) XPathUtil.getNode (XMLUtil.getDocument(ordExtnEle.getString()), "Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"+strWCLineNumber+"']");
		if(! YFCElement.isVoid(eleWillCall) ) {
			eleHDWillCall = YFCDocument.getDocumentFor(XMLUtil.getDocumentForElement(eleWillCall)).getDocumentElement();
			if(!YFCElement.isVoid(eleHDWillCall))
			{
				strTimeStamp = eleHDWillCall.getAttribute("TimeStamp");
				strTaxRate = eleHDWillCall.getAttribute("TaxRate");
			}

		}
		String strPaymentKey = null;
		// Everything up to the staging record itself runs only when a POSTransID is present. A
		// Status 1 line without an id is staged without touching payment, charge or tax records.
		if (strPOSTrans != null) {

			//Start - HDChargeTxnAdditionalList association 
			if (!YFCDocument.isVoid(opDocGetOrderList))
			{
				Element eleOrderExtn = (Element) XPathUtil.getXpathNode(aInputDoc, "//Order/Extn");
				Element ineleorderLineExtn = (Element) XPathUtil.getXpathNode(aInputDoc, "//Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']");
				Element eleHDChargeTxnAdditionalList = (Element) XPathUtil.getXpathNode(aInputDoc, "//Order/Extn/HDChargeTxnAdditionalList");
				Element eleHDLineTaxList = (Element) XPathUtil.getXpathNode(aInputDoc, "//Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']/HDLineTaxList");
				Element eleHDEventList = (Element) XPathUtil.getXpathNode(aInputDoc, "//Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']/HDEventList");
				strPaymentKey = XPathUtil.getString(aInputDoc, "//Order/PaymentMethods/PaymentMethod/@PaymentKey");
				NodeList hdChargeTxnAddNdList=null;
				if(isPostVoid) {
					hdChargeTxnAddNdList = XPathUtil.getXpathNodeList(opDocGetOrderList, "//Order/Extn/HDChargeTxnAdditionalList/HDChargeTxnAdditional[@POSTransID='"+strPOSTrans+"']");
				}  
				else {
					hdChargeTxnAddNdList = XPathUtil.getXpathNodeList(opDocGetOrderList, "//Order/Extn/HDChargeTxnAdditionalList/HDChargeTxnAdditional[string-length(@POSTransID)=0]");
				}
				// Missing list elements are created first so the imports and the stamping loops
				// below have a parent to work on.
				if(YFCElement.isVoid(eleHDChargeTxnAdditionalList)){
					eleHDChargeTxnAdditionalList = aInputDoc.createElement("HDChargeTxnAdditionalList");
					eleOrderExtn.appendChild(eleHDChargeTxnAdditionalList);
				}
				int hdChargeTxnAddNdListlen = hdChargeTxnAddNdList.getLength();
				Element elehdChargeTxnAdd = null;
				for (int hdChargeTxnAddCounter = 0; hdChargeTxnAddCounter < hdChargeTxnAddNdListlen; hdChargeTxnAddCounter++) {
					elehdChargeTxnAdd = (Element) hdChargeTxnAddNdList.item(hdChargeTxnAddCounter);
					if(isPostVoid) {
						elehdChargeTxnAdd.setAttribute("POSTransID","");
					} 
					XMLUtil.importElement(eleHDChargeTxnAdditionalList, elehdChargeTxnAdd);
				}


				//--Start - Adding list of HDLineTax records read from getOrderList
				NodeList hdLineTaxNdList=null;
				if(isPostVoid) {
					hdLineTaxNdList = XPathUtil.getXpathNodeList(opDocGetOrderList, "//Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']/HDLineTaxList/HDLineTax[@POSTransID='"+strPOSTrans+"']");
				} 
				else {
					hdLineTaxNdList = XPathUtil.getXpathNodeList(opDocGetOrderList, "//Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']/HDLineTaxList/HDLineTax[string-length(@POSTransID)=0]");
				}
				if(YFCElement.isVoid(eleHDLineTaxList)){
					eleHDLineTaxList = aInputDoc.createElement("HDLineTaxList");
					ineleorderLineExtn.appendChild(eleHDLineTaxList);
				}				
				int hdLineTaxNdListlen = hdLineTaxNdList.getLength();
				Element eleHDLineTax = null;
				for (int hdLineTaxCounter = 0; hdLineTaxCounter < hdLineTaxNdListlen; hdLineTaxCounter++) {
					eleHDLineTax = (Element) hdLineTaxNdList.item(hdLineTaxCounter);
					if(isPostVoid) {
						eleHDLineTax.setAttribute("POSTransID","");
					}
					XMLUtil.importElement(eleHDLineTaxList, eleHDLineTax);
				}
				//--End - Adding list of HDLineTax records read from getOrderList
				//----Start---List of HDEvent read from getOrderList and imported into the order line Extn/HDEventList 
				NodeList hdEventNdList=null;
				if(isPostVoid) {
					hdEventNdList = XPathUtil.getXpathNodeList(opDocGetOrderList, "//Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']/HDEventList/HDEvent[@POSTransID='"+strPOSTrans+"']");
				} 
				if(YFCElement.isVoid(eleHDEventList)){
					eleHDEventList = aInputDoc.createElement("HDEventList");
					ineleorderLineExtn.appendChild(eleHDEventList);
				}
				if (!YFCElement.isVoid(hdEventNdList))
				{	
					int hdEventNdListlen = hdEventNdList.getLength();
					Element eleHDEvent = null;
					for (int hdEvenCounter = 0; hdEvenCounter < hdEventNdListlen; hdEvenCounter++) {
						eleHDEvent = (Element) hdEventNdList.item(hdEvenCounter);
						if(isPostVoid) {
							eleHDEvent.setAttribute("POSTransID","");
						}
						XMLUtil.importElement(eleHDEventList, eleHDEvent);
					}

				}
				//----End---List of HDEvent read from getOrderList and imported into the order line Extn/HDEventList 
			}


			// 	Start-------- Update for payment details
			NodeList ndListPaymentMethod = XPathUtil.getXpathNodeList(aInputDoc, "/Order/PaymentMethods/PaymentMethod");
			// The //PaymentDetails path is document-wide, so each pass stamps every PaymentDetails
			// in the order. With several PaymentMethod elements the same values are simply written
			// again.
			for(int countPayment=0;countPayment<ndListPaymentMethod.getLength();countPayment++)
			{
				Element elePaymentMethod = (Element)ndListPaymentMethod.item(countPayment);
				NodeList ndListPaymentDetails =null;
				if(!YFCElement.isVoid(elePaymentMethod))
				{
					ndListPaymentDetails = XPathUtil.getNodeList(elePaymentMethod, "//PaymentDetails");
				}
				if(!YFCCommon.isVoid(ndListPaymentDetails))
				{
					for(int i=0;i<ndListPaymentDetails.getLength();i++)
					{
						Element orderElePaymentDetails = (Element)ndListPaymentDetails.item(i);
						if(!YFCElement.isVoid(orderElePaymentDetails))
						{
							if(isPostVoid) {
								orderElePaymentDetails.setAttribute("TranReturnCode","");
							} else {
								orderElePaymentDetails.setAttribute("TranReturnCode",strPOSTrans);

							}
						}
					}
				}

			}
			//	End-------- Update for payment details

			// Start - Update Line Charges
			NodeList ndListLineCharge=null;
			// For PostVoid only this line's charges that carry the voided id are blanked.
			// Otherwise every charge of the line is given the new id and the staging timestamp,
			// and an Extn is created where a charge has none.
			if(isPostVoid) {
				ndListLineCharge =XPathUtil.getXpathNodeList(aInputDoc, "/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']/LineCharges/LineCharge[Extn/@ExtnPOSTransID='"+strPOSTrans+"']");
			} 
			else {
				ndListLineCharge =XPathUtil.getXpathNodeList(aInputDoc, "/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']/LineCharges/LineCharge");
			}
			for(int i=0;i<ndListLineCharge.getLength();i++)
			{
				Element orderLineEleLineCharge = (Element)ndListLineCharge.item(i);
				if(!YFCElement.isVoid(orderLineEleLineCharge))
				{
					Element orderLineEleLineChargeExtn = (Element) orderLineEleLineCharge.getElementsByTagName("Extn").item(0);
					if(YFCCommon.isVoid(orderLineEleLineChargeExtn))
					{
						orderLineEleLineChargeExtn = aInputDoc.createElement("Extn");
						orderLineEleLineCharge.appendChild(orderLineEleLineChargeExtn);
					}
					if(isPostVoid) {
						orderLineEleLineChargeExtn.setAttribute("ExtnPOSTransID", "");
					} else {
						orderLineEleLineChargeExtn.setAttribute("ExtnPOSTransID",strPOSTrans);
						orderLineEleLineChargeExtn.setAttribute("ExtnPOSStgTranTS",strsysdatetime);
					}
				}

			}
			// End - Update Line Charges

			//Start - Update for HDChargeTxnAdditionalList
			NodeList ndListHDChargeTxnAdditional = XPathUtil.getXpathNodeList(aInputDoc, "/Order/Extn/HDChargeTxnAdditionalList/HDChargeTxnAdditional");
			for(int i=0;i<ndListHDChargeTxnAdditional.getLength();i++)
			{
				Element eleHDChargeTxnAdditional =(Element)ndListHDChargeTxnAdditional.item(i);

				if(!YFCElement.isVoid(eleHDChargeTxnAdditional))
				{
					// POSTransID is stamped on charge records only for DocumentType 0001. It
					// covers every record in the list, including any the input already had.
					if(!YFCCommon.isStringVoid(strDocType) && "0001".equals(strDocType)){
						if(isPostVoid) {
							eleHDChargeTxnAdditional.setAttribute("POSTransID","");
						} else {
							eleHDChargeTxnAdditional.setAttribute("POSTransID",strPOSTrans);
						}
					}

				}

			}
			//End - Update for HDChargeTxnAdditionalList


			//Start - Update for HDLineTaxList
			NodeList ndListHDLineTax = XPathUtil.getXpathNodeList(aInputDoc, "/Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']/HDLineTaxList/HDLineTax");
			// Every tax record of this line is overwritten, including any copied in above.
			// PostVoid clears both the id and Salests.
			for(int i=0;i<ndListHDLineTax.getLength();i++)
			{
				Element orderLineEleHDLineTax = (Element) ndListHDLineTax.item(i);
				if(!YFCElement.isVoid(orderLineEleHDLineTax))
				{
					if(isPostVoid) {
						orderLineEleHDLineTax.setAttribute("POSTransID","");
						orderLineEleHDLineTax.setAttribute("Salests","");
					} else {
						orderLineEleHDLineTax.setAttribute("POSTransID",strPOSTrans);
						orderLineEleHDLineTax.setAttribute("Salests",strsysdatetime);
					}
				}
			}
			//End - Update for HDLineTaxList

			//Start - Update for HDEventList
			NodeList ndListHDEvent = XPathUtil.getXpathNodeList(aInputDoc, "/Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']/HDEventList/HDEvent");
			// HDEvent records only change for PostVoid. Otherwise they keep whatever POSTransID
			// they already had.
			for(int i=0;i<ndListHDEvent.getLength();i++)
			{
				Element orderLineEleHDEvent = (Element) ndListHDEvent.item(i);
				if(!YFCElement.isVoid(orderLineEleHDEvent))
				{
					// Unset the POSTransID in HDEvent for post void
					if(isPostVoid) {
						orderLineEleHDEvent.setAttribute("POSTransID","");
					}
				}

			}
			//End - Update for HDEventList
		}

		YFCElement paymentStageInfoEle=null;

		YFCElement paymentStageInfoListEle = ordExtnEle.getChildElement("HDPaymentStageInfoList");
		if (YFCCommon.isVoid(paymentStageInfoListEle))
		{
			paymentStageInfoListEle = ordExtnEle.createChild("HDPaymentStageInfoList");
		}
		// Key and status of the previous stored record drive whether the new record updates that
		// row or starts a new one.
		if (!YFCElement.isVoid(eleHDPaymentStageInfo) && !YFCElement.isVoid(eleHDPaymentStageInfo))
		{
			strHDPaymentStageInfoKey= eleHDPaymentStageInfo.getAttribute("HDPaymentStageInfoKey");
			strHDPaymentStageInfoStatus = eleHDPaymentStageInfo.getAttribute("Status");
		}
		paymentStageInfoEle = paymentStageInfoListEle.createChild("HDPaymentStageInfo");
		paymentStageInfoEle.setAttribute("HostOrderLineReference",strHostOrderLineRef);
		if(!YFCCommon.isStringVoid(splOrderLineNumber)) {
			paymentStageInfoEle.setAttribute("LineNumber",splOrderLineNumber);
		} else {
			paymentStageInfoEle.setAttribute("LineNumber","");
		}
		// If the previous record has Status 0, the new record gets no key, so it becomes a new
		// row. Otherwise it reuses the key, and without a POSTransID it also takes the previous
		// status. For example, a previous Status 3 with key K and caller status 1 produces key K,
		// Status 3 and SuspendFlag Y.
		if(!YFCCommon.isStringVoid(strHDPaymentStageInfoKey) && !isPostVoid)
		{
			if (strHDPaymentStageInfoStatus.equals("0"))
			{
				paymentStageInfoEle.removeAttribute("HDPaymentStageInfoKey");
			}
			else
			{
				paymentStageInfoEle.setAttribute("HDPaymentStageInfoKey",strHDPaymentStageInfoKey);
				if (YFCCommon.isVoid(strPOSTrans) && !"PreTender_Complete_Cancel".equals(operation)) {
					// strStatus to be taken from previous status in this block
					strStatus = strHDPaymentStageInfoStatus;
				} 
			}

		}
		else if(!YFCCommon.isStringVoid(strHDPaymentStageInfoKey) && isPostVoid && strStatus.equals("0")) {
			// For PostVoid no key is ever set on this record. The voided key is carried by the
			// extra record that processPaymentDetails appends afterwards.
			paymentStageInfoEle.removeAttribute("HDPaymentStageInfoKey");
		}

		if(!YFCCommon.isStringVoid(strTimeStamp))
			paymentStageInfoEle.setAttribute("TimeStamp",strTimeStamp);
		if(!YFCCommon.isStringVoid(strLineType))
			paymentStageInfoEle.setAttribute("LineType",strLineType);
		// Quantity is the ordered quantity minus the quantity to cancel, with a missing cancel
		// value taken as 0. For example, 5 and 2 give the string 3.0. RefundQuantity is therefore
		// also written whenever an ordered quantity exists.
		if(!YFCCommon.isStringVoid(strOrderedQty))
		{
			if(null ==strCancelledQty)
				strCancelledQty = "0";
			strOrderedQty = String.valueOf(Double.parseDouble(strOrderedQty) - Double.parseDouble(strCancelledQty));
			paymentStageInfoEle.setAttribute("Quantity",strOrderedQty);
		}
		// RefundQuantity accumulates when the previous record has Status 3. For example,
		// cancelling 2 with a previous 1 gives 3.0. It is forced to 0 for PVSALE with a previous
		// record.
		if(!YFCCommon.isStringVoid(strCancelledQty))
		{
			if (!YFCCommon.isStringVoid(strHDPaymentStageInfoKey) && !YFCCommon.isStringVoid(strHDPaymentStageInfoStatus) && strHDPaymentStageInfoStatus.equals("3"))
			{
				strCancelledQty = String.valueOf(Double.parseDouble(strCancelledQty) + Double.parseDouble(eleHDPaymentStageInfo.getAttribute("RefundQuantity")));
				paymentStageInfoEle.setAttribute("RefundQuantity",strCancelledQty);
			} 
			else if (!YFCCommon.isStringVoid(strHDPaymentStageInfoKey) 
					&& !YFCCommon.isStringVoid(strHDPaymentStageInfoStatus) 
					&& !YFCCommon.isStringVoid(strExtnDerivedTraaType) && strExtnDerivedTraaType.equals(HDConstants.PVSALE))
			{
				strCancelledQty = "0";
				paymentStageInfoEle.setAttribute("RefundQuantity",strCancelledQty);
			}
			else
			{
				strCancelledQty = String.valueOf(Double.parseDouble(strCancelledQty));
				// && binds tighter than ||, so the refund is zeroed either when there is no
				// POSTransID and the previous status parses as non-zero, or when the operation is
				// PreTender_Complete_Cancel.
				if(YFCCommon.isStringVoid(strPOSTrans)  && null != strHDPaymentStageInfoStatus && strHDPaymentStageInfoStatus.length()>0 && Double.parseDouble(strHDPaymentStageInfoStatus)!= 0.0
						|| ("PreTender_Complete_Cancel".equals(operation))) {
					strCancelledQty = "0";
				}
				paymentStageInfoEle.setAttribute("RefundQuantity",strCancelledQty);
			}

		}
		// Each tax and price field prefers the value from the input or will-call entry. It falls
		// back to the previous record's attribute when one was passed in, and is left unset
		// otherwise.
		if(!YFCCommon.isStringVoid(strUnitPrice))
			paymentStageInfoEle.setAttribute("UnitNetRetail",strUnitPrice);

		else if(!YFCElement.isVoid(eleHDPaymentStageInfo) && YFCCommon.isStringVoid(strUnitPrice))
			paymentStageInfoEle.setAttribute("UnitNetRetail",eleHDPaymentStageInfo.getAttribute("UnitNetRetail"));

		if(!YFCCommon.isStringVoid(strTaxability))
			paymentStageInfoEle.setAttribute("TaxFlag",strTaxability);
		else if(!YFCElement.isVoid(eleHDPaymentStageInfo) && YFCCommon.isStringVoid(strTaxability))
			paymentStageInfoEle.setAttribute("TaxFlag",eleHDPaymentStageInfo.getAttribute("TaxFlag"));

		if(!YFCCommon.isStringVoid(strTaxRate))
			paymentStageInfoEle.setAttribute("TaxRate",strTaxRate);
		else if(!YFCElement.isVoid(eleHDPaymentStageInfo) && YFCCommon.isStringVoid(strTaxRate))
			paymentStageInfoEle.setAttribute("TaxRate",eleHDPaymentStageInfo.getAttribute("TaxRate"));

		if(!YFCCommon.isStringVoid(strCity))
			paymentStageInfoEle.setAttribute("TaxCity",strCity);
		else if(!YFCElement.isVoid(eleHDPaymentStageInfo) && YFCCommon.isStringVoid(strCity))
			paymentStageInfoEle.setAttribute("TaxCity",eleHDPaymentStageInfo.getAttribute("TaxCity"));

		if(!YFCCommon.isStringVoid(strExtnCounty))
			paymentStageInfoEle.setAttribute("TaxCounty",strExtnCounty);
		else if(!YFCElement.isVoid(eleHDPaymentStageInfo) && YFCCommon.isStringVoid(strExtnCounty))
			paymentStageInfoEle.setAttribute("TaxCounty",eleHDPaymentStageInfo.getAttribute("TaxCounty"));

		if(!YFCCommon.isStringVoid(strState))
			paymentStageInfoEle.setAttribute("TaxState",strState);
		else if(!YFCElement.isVoid(eleHDPaymentStageInfo) && YFCCommon.isStringVoid(strState))
			paymentStageInfoEle.setAttribute("TaxState",eleHDPaymentStageInfo.getAttribute("TaxState"));

		if(!YFCCommon.isStringVoid(strZipCode))
			paymentStageInfoEle.setAttribute("PostalCode",strZipCode);
		else if(!YFCElement.isVoid(eleHDPaymentStageInfo) && YFCCommon.isStringVoid(strZipCode))
			paymentStageInfoEle.setAttribute("PostalCode",eleHDPaymentStageInfo.getAttribute("PostalCode"));

		if(!YFCCommon.isStringVoid(strCountry))
			paymentStageInfoEle.setAttribute("CountryCode",strCountry);
		else if(!YFCElement.isVoid(eleHDPaymentStageInfo) && YFCCommon.isStringVoid(strCountry))
			paymentStageInfoEle.setAttribute("CountryCode",eleHDPaymentStageInfo.getAttribute("CountryCode"));

		if(!YFCCommon.isStringVoid(strStatus))
			paymentStageInfoEle.setAttribute("Status",strStatus);

		// PostVoid writes an empty POSTransID rather than omitting it. With no id given, the
		// attribute is not written at all.
		if(!YFCCommon.isStringVoid(strPOSTrans)) {
			if(isPostVoid) {
				paymentStageInfoEle.setAttribute("POSTransID","");
			} else {
				paymentStageInfoEle.setAttribute("POSTransID",strPOSTrans);
			}
		}
		// A record without a POSTransID is marked suspended, except a complete pre-tender cancel,
		// which is staged as not suspended even without an id.
		if(YFCCommon.isStringVoid(strPOSTrans) && !"PreTender_Complete_Cancel".equals(operation)) {
			paymentStageInfoEle.setAttribute("SuspendFlag", "Y");
		}
		else {
			paymentStageInfoEle.setAttribute("SuspendFlag", "N");
		}
		debug("Leaving  sort method in addHDPaymentStageInfo  - End");

		return aInputDoc;
	}


	/**
	 * Builds a separate changeOrder input for the stored order: DocumentType 0001, OrderNo and
	 * EnterpriseCode from the getOrderList order, and the host reference from the input. It holds
	 * one new HDPaymentStageInfo for the line and invokes changeOrder directly. inDoc is only read
	 * here, and the API output is discarded.
	 */
	private void changeSalesOrder(YFSEnvironment env, Document inDoc,
			Element eleOrderLine, String strStatus, String strPOSTrans,
			Element eleHDPaymentStageInfo, String operation, Document opDocGetOrderList, 
			String strOrigPaymentKey, HashMap<String, String> statusPaymentKeyMap) throws Exception {

		debug("Entering changeSalesOrder method in HDStagePaymentsAPI- Start");

		if(null != eleOrderLine)
		{
			//Variable Declaration 
			String strHostOrderLineRef = null;
			String splOrderLineNumber = null;
			String strTimeStamp = null;
			String strTaxRate = null;
			String strLineType = null;
			String strOrderedQty = null;
			String strTaxability = null;
			String strUnitPrice = null;
			String strCity = null;
			String strState = null;
			String strZipCode = null;
			String strCountry = null;
			String strExtnCounty = null;
			String strHDPaymentStageInfoKey = null;
			YFCElement eleHDWillCall = null;
			YFCElement personInfoShipToExtnEle=null;
			String strWCLineNumber = null;
			String strHDPaymentStageInfoStatus = null;
			String strReturnReceivedQty = null;
			String strReturnCreateQuantity = null;
			String strExtnRefundQty = null;
			boolean isPostVoid = false;
			if(!YFCCommon.isStringVoid(operation) && operation.equals("PostVoid")) {
				isPostVoid = true;
			}
			// The first Order in the getOrderList output is taken as the stored order. Its Extn
			// supplies the will-call entries and, as a fallback, the ship-to address.
			Element eleOrder = (Element) XPathUtil.getXpathNode(opDocGetOrderList, "//Order");
			Document docOrderOpgetOrderList = XMLUtil.getDocumentForElement(eleOrder);
			YFCDocument yfcOrderDoc = YFCDocument.getDocumentFor(docOrderOpgetOrderList);
			YFCElement yeleRooElement = yfcOrderDoc.getDocumentElement();
			YFCElement personInfoShipToEle = null;
			YFCElement ordExtnEle = yeleRooElement.getChildElement("Extn");



			YFCElement yeleOrderLine = YFCDocument.getDocumentFor(XMLUtil.getDocumentForElement(eleOrderLine)).getDocumentElement();
			YFCElement orderLineExtnEle = yeleOrderLine.getChildElement("Extn");

			// eleOrderLine is the stored line chosen by the caller, so the line type and ordered
			// quantity come from the stored order, not the return.
			if (!YFCElement.isVoid(eleOrderLine))
			{
				strLineType = eleOrderLine.getAttribute("LineType");
				Element orderLineTranQuantityElement = XMLUtil.getChildElement(eleOrderLine, "OrderLineTranQuantity");
				if(null != orderLineTranQuantityElement)
					strOrderedQty=  orderLineTranQuantityElement.getAttribute("OrderedQty");
				else
					strOrderedQty = eleOrderLine.getAttribute("OrderedQty");
			}

			// For sales order and return order both, values will be fetched from sales order
			Element eleOrderLineExtnInDoc = null;

			if (!YFCElement.isVoid(orderLineExtnEle))
			{
				strHostOrderLineRef = orderLineExtnEle.getAttribute("ExtnHostOrderLineReference");
				splOrderLineNumber = orderLineExtnEle.getAttribute("ExtnSplOrderLineNumber");
				strWCLineNumber = orderLineExtnEle.getAttribute("ExtnWillCallLineNum");
				strTaxability = orderLineExtnEle.getAttribute("ExtnTaxableFlag");
				strReturnReceivedQty = orderLineExtnEle.getAttribute("ExtnReturnReceivedQuantity");
				strUnitPrice = orderLineExtnEle.getAttribute("ExtnNetUnitPriceNoTax");
			}
			if(!YFCCommon.isStringVoid(strHostOrderLineRef))
			{
				Element eleinputOrderLine = (Element) XPathUtil.getXpathNode(inDoc,"//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']");
				if (!YFCElement.isVoid(eleinputOrderLine)){
					YFCElement yeleinputOrderLine = YFCDocument.getDocumentFor(XMLUtil.getDocumentForElement(eleinputOrderLine)).getDocumentElement();
					personInfoShipToEle=yeleinputOrderLine.getChildElement("PersonInfoShipTo");
				}
			}
			if(YFCElement.isVoid(personInfoShipToEle)){
				personInfoShipToEle = yeleRooElement.getChildElement("PersonInfoShipTo");
			}
			if(!YFCElement.isVoid(personInfoShipToEle)){
				personInfoShipToExtnEle=personInfoShipToEle.getChildElement("Extn");
			}
			if(!YFCElement.isVoid(personInfoShipToEle)){
				strCity= personInfoShipToEle.getAttribute("City");
				strState= personInfoShipToEle.getAttribute("State");
				strZipCode= personInfoShipToEle.getAttribute("ZipCode");
				strCountry= personInfoShipToEle.getAttribute("Country");
			}
			if(!YFCElement.isVoid(personInfoShipToExtnEle)){
				strExtnCounty= personInfoShipToExtnEle.getAttribute("ExtnCounty");
			}

			// ExtnReturnReceivedQuantity is re-read from the input line with the same host
			// reference. That input value replaces the stored one read just above whenever the
			// input line is found.
			if (!YFCCommon.isStringVoid(strHostOrderLineRef)) {
				eleOrderLineExtnInDoc = (Element) XPathUtil.getXpathNode(inDoc, "//Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']");
				if(!YFCElement.isVoid(eleOrderLineExtnInDoc)){
					strReturnReceivedQty = eleOrderLineExtnInDoc.getAttribute("ExtnReturnReceivedQuantity"); 
					strReturnCreateQuantity = ((Element)(eleOrderLineExtnInDoc.getParentNode())).getAttribute("OrderedQty"); 
					strExtnRefundQty = XPathUtil.getString(inDoc.getDocumentElement(),"//HDAppliedTransactionList/HDAppliedTransaction[@HostOrderLineReference='"+strHostOrderLineRef+"']/@RefundQuantity");
				}

			}

			Element eleWillCall = (Element) XPathUtil.getNode (XMLUtil.getDocumentFromElement(ordExtnEle).getDocument(), "/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"+strWCLineNumber+"']");
			if(! YFCElement.isVoid(eleWillCall) ) {
				eleHDWillCall = YFCDocument.getDocumentFor(XMLUtil.getDocumentForElement(eleWillCall)).getDocumentElement();
				if(!YFCElement.isVoid(eleHDWillCall))
				{
					strTimeStamp = eleHDWillCall.getAttribute("TimeStamp");
					strTaxRate = eleHDWillCall.getAttribute("TaxRate");
				}
			}


			Document aInputDoc = XMLUtil.createDocument("Order");
			Element eleOrderExtn = (Element) XPathUtil.getXpathNode(inDoc, "//Order/Extn");
			Element eleSalesOrder = aInputDoc.getDocumentElement();
			eleSalesOrder.setAttribute("DocumentType", "0001");
			// EnterpriseCode defaults to HDUS when the stored order has no such attribute.
			eleSalesOrder.setAttribute("EnterpriseCode", yeleRooElement.getAttribute("EnterpriseCode", "HDUS"));
			eleSalesOrder.setAttribute("OrderNo", yeleRooElement.getAttribute("OrderNo"));
			eleSalesOrder.setAttribute("Override", "Y");
			eleSalesOrder.setAttribute("SelectMethod", "WAIT");

			Element eleSalesOrderExtn = aInputDoc.createElement("Extn");
			eleSalesOrder.appendChild(eleSalesOrderExtn);
			eleSalesOrderExtn.setAttribute("ExtnHostOrderReference", eleOrderExtn.getAttribute("ExtnHostOrderReference"));

			Element paymentStageInfoEle=null;
			//Start----HDPaymentStageInfoList update
			if (!YFCElement.isVoid(eleHDPaymentStageInfo)){
				strHDPaymentStageInfoKey = eleHDPaymentStageInfo.getAttribute("HDPaymentStageInfoKey");
				strHDPaymentStageInfoStatus = eleHDPaymentStageInfo.getAttribute("Status");
			}

			Element elePaymentStageInfoList = aInputDoc.createElement("HDPaymentStageInfoList");
			eleSalesOrderExtn.appendChild(elePaymentStageInfoList);

			paymentStageInfoEle = aInputDoc.createElement("HDPaymentStageInfo");
			elePaymentStageInfoList.appendChild(paymentStageInfoEle);
			paymentStageInfoEle.setAttribute("HostOrderLineReference",strHostOrderLineRef);
			paymentStageInfoEle.setAttribute("LineNumber",splOrderLineNumber);


			// Same key rule as addHDPaymentStageInfo: a previous Status 0 record yields a new row,
			// otherwise the previous key is reused. Unlike addHDPaymentStageInfo, there is no
			// status carry-over.
			if (!YFCCommon.isStringVoid(strHDPaymentStageInfoKey))
			{
				if (strHDPaymentStageInfoStatus.equals("0"))
				{
					paymentStageInfoEle.removeAttribute("HDPaymentStageInfoKey");
				}
				else
				{
					paymentStageInfoEle.setAttribute("HDPaymentStageInfoKey",strHDPaymentStageInfoKey);
				}

			}
			if(!YFCCommon.isStringVoid(strTimeStamp))
				paymentStageInfoEle.setAttribute("TimeStamp",strTimeStamp);
			if(!YFCCommon.isStringVoid(strLineType))
				paymentStageInfoEle.setAttribute("LineType",strLineType);

			// Quantity is the stored ordered quantity minus the quantity received back. For
			// example, 4 and 1 give 3.0.
			if(!YFCCommon.isStringVoid(strOrderedQty))
			{
				if(!YFCCommon.isStringVoid(strReturnReceivedQty))
					strOrderedQty = String.valueOf(Double.parseDouble(strOrderedQty) - Double.parseDouble(strReturnReceivedQty));
				paymentStageInfoEle.setAttribute("Quantity",strOrderedQty);
			}
			// RefundQuantity is the received quantity plus the previous refund when the previous
			// record has Status 3. In every other case the received quantity is used as read.
			if(!YFCCommon.isStringVoid(strReturnReceivedQty))
			{
				if (!YFCCommon.isStringVoid(strHDPaymentStageInfoStatus) && strHDPaymentStageInfoStatus.equals("3"))
				{
					strReturnReceivedQty = String.valueOf(Double.parseDouble(strReturnReceivedQty) + Double.parseDouble(eleHDPaymentStageInfo.getAttribute("RefundQuantity")));
				} 
				else if(strHDPaymentStageInfoStatus.equals("0") && strStatus.equals("0")) {
				}
				paymentStageInfoEle.setAttribute("RefundQuantity",strReturnReceivedQty);
			}
			if(!YFCCommon.isStringVoid(strUnitPrice))
				paymentStageInfoEle.setAttribute("UnitNetRetail",strUnitPrice);

			if(!YFCCommon.isStringVoid(strTaxability))
				paymentStageInfoEle.setAttribute("TaxFlag",strTaxability);

			if(!YFCCommon.isStringVoid(strTaxRate))
				paymentStageInfoEle.setAttribute("TaxRate",strTaxRate);

			if(!YFCCommon.isStringVoid(strCity))
				paymentStageInfoEle.setAttribute("TaxCity",strCity);

			if(!YFCCommon.isStringVoid(strExtnCounty))
				paymentStageInfoEle.setAttribute("TaxCounty",strExtnCounty);

			if(!YFCCommon.isStringVoid(strState))
				paymentStageInfoEle.setAttribute("TaxState",strState);

			if(!YFCCommon.isStringVoid(strZipCode))
				paymentStageInfoEle.setAttribute("PostalCode",strZipCode);

			if(!YFCCommon.isStringVoid(strCountry))
				paymentStageInfoEle.setAttribute("CountryCode",strCountry);

			if(!YFCCommon.isStringVoid(strStatus))
				paymentStageInfoEle.setAttribute("Status",strStatus);

			if(!YFCCommon.isStringVoid(strPOSTrans)) {
				if(isPostVoid) {
					paymentStageInfoEle.setAttribute("POSTransID","");
				} else {
					paymentStageInfoEle.setAttribute("POSTransID",strPOSTrans);
				}
			}
			if(!YFCCommon.isStringVoid(strPOSTrans)) {
				paymentStageInfoEle.setAttribute("SuspendFlag", "N");
			}
			else {
				paymentStageInfoEle.setAttribute("SuspendFlag", "Y");
			}
			//---------End---HDPaymentStageInfoList update

			// Carry over the existing HDPaymentStageInfo keys
			if(null != statusPaymentKeyMap && statusPaymentKeyMap.size() > 1) {
				// The query runs on the new changeOrder document, which so far holds only the
				// record built above for this line. With two keys, one overwrites that record's
				// key and the other goes onto an appended Status 0 record that has no
				// HostOrderLineReference.
				NodeList eleHdPayStageInfoList = XPathUtil.getXpathNodeList(aInputDoc, "//Order/Extn/HDPaymentStageInfoList/HDPaymentStageInfo[@HostOrderLineReference='"+strHostOrderLineRef+"']");
				int count = 0;
				if (null != eleHdPayStageInfoList) {
					// The map holds at most two entries, one per distinct status (the two
					// statusPaymentKeyMap.put calls in processPaymentDetails just before it calls
					// changeSalesOrder); a repeated status overwrites. Keys are handed out in
					// HashMap iteration order, not in the order they were put. Each key goes onto
					// the next record of this line, and a record with Status 0 is appended when
					// the line has fewer records than keys.
					Set<String> keySet = statusPaymentKeyMap.keySet();
					Iterator<String> iterator = keySet.iterator();
					while (iterator.hasNext()) {
						String status = iterator.next();
						String hdPaymentStageInfoKey = statusPaymentKeyMap.get(status);
						if (null != hdPaymentStageInfoKey) {
							Element eleHdPayStageInfoEle = (Element) eleHdPayStageInfoList.item(count);
							if(null == eleHdPayStageInfoEle) {
								paymentStageInfoEle = aInputDoc.createElement("HDPaymentStageInfo");
								paymentStageInfoEle.setAttribute("Status","0");
								paymentStageInfoEle.setAttribute("POSTransID", strPOSTrans);
								paymentStageInfoEle.setAttribute("HDPaymentStageInfoKey", hdPaymentStageInfoKey);
								elePaymentStageInfoList.appendChild(paymentStageInfoEle);
							} else {
								eleHdPayStageInfoEle.setAttribute("HDPaymentStageInfoKey", hdPaymentStageInfoKey);
							}
							count++;
						}
					}	
				}

			}

			debug("Invoking  changeOrder api with input::"+aInputDoc);
			// Sent as its own API call while the caller keeps processing lines. The input document
			// returned by processPaymentDetails does not include this record.
			CommonUtil.invokeAPI (env, "changeOrder", aInputDoc);
		}

		debug("Leaving  changeSalesOrder method in addHDPaymentStageInfo  - End");	

	}
	/**
	 * Used for sales modifies with a markdown. It re-imports the previous record with Status 3, or
	 * Status 0 when ExtnTenderCompleteForTran is Y, and adds a clone of it as the new record with
	 * Status 1 or 0. When a POSTransID exists it stamps the line's charge and tax records, and
	 * finally carries over stored keys when the map has two entries.
	 */
	private Document updateHDPaymentStageInfo(YFSEnvironment env,
			Document aInputDoc, Element eleOrderLine, String strStatus,String strPOSTrans,
			Element eleHDPaymentStageInfo, String operation, Document opDocGetOrderList, 
			HashMap<String, String> statusPaymentKeyMap) throws Exception {

		debug("Entering updateHDPaymentStageInfo method in HDStagePaymentsAPI- Start");
		//Variable Declaration 
		String strHostOrderLineRef = null;
		String splOrderLineNumber = null;
		String strTimeStamp = null;
		String strTaxRate = null;
		String strLineType = null;
		String strOrderedQty = null;
		String strTaxability = null;
		String strUnitPrice = null;
		String strCity = null;
		String strState = null;
		String strZipCode = null;
		String strCountry = null;
		String strExtnCounty = null;
		String strCancelledQty = null;
		String strHDPaymentStageInfoKey = null;

		YFCElement eleHDWillCall = null;
		YFCElement personInfoShipToExtnEle=null;
		String strWCLineNumber = null;
		String strHDPaymentStageInfoStatus = null;
		String strExtnTenderCompleteForTran = null;
		String strDocType = null;
		String strsysdatetime=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Calendar.getInstance().getTime());
		boolean isPostVoid = false;

		if(!YFCCommon.isStringVoid(operation) && operation.equals("PostVoid")) {
			isPostVoid = true;
		}
		YFCDocument yfcOrderDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement yeleRooElement = yfcOrderDoc.getDocumentElement();
		strDocType =  yeleRooElement.getAttribute("DocumentType");
		YFCElement personInfoShipToEle = null;
		YFCElement ordExtnEle = yeleRooElement.getChildElement("Extn");
		String strExtnDerivedTraaType = ordExtnEle.getAttribute("ExtnDerivedTransactionType");
		YFCElement yeleOrderLine = YFCDocument.getDocumentFor(XMLUtil.getDocumentForElement(eleOrderLine)).getDocumentElement();
		YFCElement orderLineExtnEle = yeleOrderLine.getChildElement("Extn");

		if (!YFCElement.isVoid(eleOrderLine))
		{
			strLineType = eleOrderLine.getAttribute("LineType");
			Element orderLineTranQuantityElement = XMLUtil.getChildElement(eleOrderLine, "OrderLineTranQuantity");
			if(null != orderLineTranQuantityElement)
				strOrderedQty=  orderLineTranQuantityElement.getAttribute("OrderedQty");
			else
				strOrderedQty = eleOrderLine.getAttribute("OrderedQty");
		}

		if (!YFCElement.isVoid(orderLineExtnEle))
		{
			strHostOrderLineRef = orderLineExtnEle.getAttribute("ExtnHostOrderLineReference");
			strHostOrderLineRef = orderLineExtnEle.getAttribute("ExtnHostOrderLineReference");
			splOrderLineNumber = orderLineExtnEle.getAttribute("ExtnSplOrderLineNumber");
			strWCLineNumber = orderLineExtnEle.getAttribute("ExtnWillCallLineNum");
			strTaxability = orderLineExtnEle.getAttribute("ExtnTaxableFlag");
			strCancelledQty = orderLineExtnEle.getAttribute("ExtnQuantityToCancel");
			strUnitPrice = orderLineExtnEle.getAttribute("ExtnNetUnitPriceNoTax");
			// Set to Y by processPaymentDetails when the input PaymentDetails carried EJ keys. It
			// is what turns both records to Status 0 here.
			strExtnTenderCompleteForTran = orderLineExtnEle.getAttribute("ExtnTenderCompleteForTran");
		}
		if(!YFCCommon.isStringVoid(strHostOrderLineRef))
		{
			Element eleinputOrderLine = (Element) XPathUtil.getXpathNode(aInputDoc,"//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']");
			if (!YFCElement.isVoid(eleinputOrderLine)){
				YFCElement yeleinputOrderLine = YFCDocument.getDocumentFor(XMLUtil.getDocumentForElement(eleinputOrderLine)).getDocumentElement();
				personInfoShipToEle=yeleinputOrderLine.getChildElement("PersonInfoShipTo");
			}

		}
		if(YFCElement.isVoid(personInfoShipToEle)){
			personInfoShipToEle = yeleRooElement.getChildElement("PersonInfoShipTo");
		}
		if(!YFCElement.isVoid(personInfoShipToEle)){
			personInfoShipToExtnEle=personInfoShipToEle.getChildElement("Extn");
		}
		if(!YFCElement.isVoid(personInfoShipToEle)){
			strCity= personInfoShipToEle.getAttribute("City");
			strState= personInfoShipToEle.getAttribute("State");
			strZipCode= personInfoShipToEle.getAttribute("ZipCode");
			strCountry= personInfoShipToEle.getAttribute("Country");
		}
		if(!YFCElement.isVoid(personInfoShipToExtnEle)){
			strExtnCounty= personInfoShipToExtnEle.getAttribute("ExtnCounty");
		}

		Element eleWillCall = (Element) XPathUtil.getNode (XMLUtil.getDocumentFromElement(ordExtnEle).getDocument(), "/Extn/HDWillCallList/HDWillCall[@WillCallLineNum='"+strWCLineNumber+"']");
		if(! YFCElement.isVoid(eleWillCall) ) {
			eleHDWillCall = YFCDocument.getDocumentFor(XMLUtil.getDocumentForElement(eleWillCall)).getDocumentElement();
			if(!YFCElement.isVoid(eleHDWillCall))
			{
				strTimeStamp = eleHDWillCall.getAttribute("TimeStamp");
				strTaxRate = eleHDWillCall.getAttribute("TaxRate");
			}

		}

		YFCElement paymentStageInfoListEle = ordExtnEle.getChildElement("HDPaymentStageInfoList");
		if (YFCCommon.isVoid(paymentStageInfoListEle))
		{
			paymentStageInfoListEle = ordExtnEle.createChild("HDPaymentStageInfoList");
		}

		// Previous HDPaymentStageInfo record
		if (!YFCElement.isVoid(eleHDPaymentStageInfo))
		{
			// The element being changed is the one from the fetched getOrderList document. When
			// the map holds at most one entry its key is removed, so it is imported as a keyless
			// record.
			eleHDPaymentStageInfo.setAttribute("Status", "3");
			if(null != strExtnTenderCompleteForTran && strExtnTenderCompleteForTran.equals("Y")) 
			{
				eleHDPaymentStageInfo.setAttribute("Status", "0");
				if(YFCCommon.isStringVoid(strPOSTrans)) {
					// An id drawn here is used only inside this method for the new record and the
					// line stamping. The caller's seqGenerated is not updated.
					strPOSTrans = generatePOSTranID(env);
				}
				eleHDPaymentStageInfo.setAttribute("POSTransID", strPOSTrans);
			}
			if(null != statusPaymentKeyMap && statusPaymentKeyMap.size() <= 1) {
				eleHDPaymentStageInfo.removeAttribute("HDPaymentStageInfoKey");
			}
			if(!YFCCommon.isStringVoid(strTimeStamp))
				eleHDPaymentStageInfo.setAttribute("TimeStamp",strTimeStamp);
			paymentStageInfoListEle.importNode(YFCDocument.getDocumentFor(XMLUtil.getDocumentForElement(eleHDPaymentStageInfo)).getDocumentElement());	
		}
		// Read after the changes above, so the status here is 3 or 0. The key is empty when the
		// map has at most one entry, which means the cumulative RefundQuantity path below needs
		// two entries.
		if (!YFCElement.isVoid(eleHDPaymentStageInfo) && !YFCElement.isVoid(eleHDPaymentStageInfo))
		{
			strHDPaymentStageInfoKey= eleHDPaymentStageInfo.getAttribute("HDPaymentStageInfoKey");
			strHDPaymentStageInfoStatus = eleHDPaymentStageInfo.getAttribute("Status");
		}
		Element paymentStageInfoEle=null;
		// New HDPaymentStageInfo record built from a copy of the previous one
		if (!YFCElement.isVoid(eleHDPaymentStageInfo))
			paymentStageInfoEle = (Element) eleHDPaymentStageInfo.cloneNode(true);
		if (!YFCElement.isVoid(paymentStageInfoEle)) {
			paymentStageInfoEle.setAttribute("HostOrderLineReference",strHostOrderLineRef);
			paymentStageInfoEle.setAttribute("LineNumber",splOrderLineNumber);
			if(null != statusPaymentKeyMap && statusPaymentKeyMap.size() <= 1) {
				paymentStageInfoEle.removeAttribute("HDPaymentStageInfoKey");
			}
			// The caller's status is overridden on this path: the new record always gets 1, or 0
			// when tender is complete.
			strStatus = "1";
			if(null != strExtnTenderCompleteForTran && strExtnTenderCompleteForTran.equals("Y")) {
				strStatus = "0";
			}
			if(!YFCCommon.isStringVoid(strTimeStamp))
				paymentStageInfoEle.setAttribute("TimeStamp",strTimeStamp);
			if(!YFCCommon.isStringVoid(strLineType))
				paymentStageInfoEle.setAttribute("LineType",strLineType);
			// Quantity is ordered minus cancelled, and only subtracted when a cancel quantity
			// exists. For example, 6 and 2 give 4.0.
			if(!YFCCommon.isStringVoid(strOrderedQty))
			{
				if(!YFCCommon.isStringVoid(strCancelledQty))
					strOrderedQty = String.valueOf(Double.parseDouble(strOrderedQty) - Double.parseDouble(strCancelledQty));
				paymentStageInfoEle.setAttribute("Quantity",strOrderedQty);
			}
			if(!YFCCommon.isStringVoid(strCancelledQty))
			{
				if (!YFCCommon.isStringVoid(strHDPaymentStageInfoKey) 
						&& !YFCCommon.isStringVoid(strHDPaymentStageInfoStatus) && strHDPaymentStageInfoStatus.equals("3")) {
					strCancelledQty = String.valueOf(Double.parseDouble(strCancelledQty) + Double.parseDouble(eleHDPaymentStageInfo.getAttribute("RefundQuantity")));
					paymentStageInfoEle.setAttribute("RefundQuantity",strCancelledQty);
				} 
				else if (!YFCCommon.isStringVoid(strHDPaymentStageInfoKey) 
						&& !YFCCommon.isStringVoid(strHDPaymentStageInfoStatus) 
						&& !YFCCommon.isStringVoid(strExtnDerivedTraaType) && strExtnDerivedTraaType.equals(HDConstants.PVSALE))
				{
					strCancelledQty = "0";
					paymentStageInfoEle.setAttribute("RefundQuantity",strCancelledQty);
				}
				else {
					strCancelledQty = String.valueOf(Double.parseDouble(strCancelledQty));
					paymentStageInfoEle.setAttribute("RefundQuantity",strCancelledQty);
				}
			}
			if(!YFCCommon.isStringVoid(strUnitPrice))
				paymentStageInfoEle.setAttribute("UnitNetRetail",strUnitPrice);

			if(!YFCCommon.isStringVoid(strTaxability))
				paymentStageInfoEle.setAttribute("TaxFlag",strTaxability);

			if(!YFCCommon.isStringVoid(strTaxRate))
				paymentStageInfoEle.setAttribute("TaxRate",strTaxRate);

			if(!YFCCommon.isStringVoid(strCity))
				paymentStageInfoEle.setAttribute("TaxCity",strCity);

			if(!YFCCommon.isStringVoid(strExtnCounty))
				paymentStageInfoEle.setAttribute("TaxCounty",strExtnCounty);

			if(!YFCCommon.isStringVoid(strState))
				paymentStageInfoEle.setAttribute("TaxState",strState);

			if(!YFCCommon.isStringVoid(strZipCode))
				paymentStageInfoEle.setAttribute("PostalCode",strZipCode);

			if(!YFCCommon.isStringVoid(strCountry))
				paymentStageInfoEle.setAttribute("CountryCode",strCountry);

			if(!YFCCommon.isStringVoid(strStatus))
				paymentStageInfoEle.setAttribute("Status",strStatus);

			if(!YFCCommon.isStringVoid(strPOSTrans)) {
				if(isPostVoid) {
					paymentStageInfoEle.setAttribute("POSTransID","");
				} else {
					paymentStageInfoEle.setAttribute("POSTransID",strPOSTrans);
				}
			}
			if(!YFCCommon.isStringVoid(strPOSTrans)) {
				paymentStageInfoEle.setAttribute("SuspendFlag", "N");
			}
			else {
				paymentStageInfoEle.setAttribute("SuspendFlag", "Y");
			}
			paymentStageInfoListEle.importNode(YFCDocument.getDocumentFor(XMLUtil.getDocumentForElement(paymentStageInfoEle)).getDocumentElement());
		}
		// Copies stored charge and tax records that have no POSTransID yet into the input. The
		// event list is created but nothing is copied into it, because hdEventNdList stays null.
		if(strPOSTrans!=null && !YFCDocument.isVoid(opDocGetOrderList))
		{
			Element eleOrderExtn = (Element) XPathUtil.getXpathNode(aInputDoc, "//Order/Extn");
			Element ineleorderLineExtn = (Element) XPathUtil.getXpathNode(aInputDoc, "//Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']");
			Element eleHDChargeTxnAdditionalList = (Element) XPathUtil.getXpathNode(aInputDoc, "//Order/Extn/HDChargeTxnAdditionalList");
			Element eleHDLineTaxList = (Element) XPathUtil.getXpathNode(aInputDoc, "//Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']/HDLineTaxList");
			Element eleHDEventList = (Element) XPathUtil.getXpathNode(aInputDoc, "//Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']/HDEventList");
			NodeList hdChargeTxnAddNdList=null;
			hdChargeTxnAddNdList = XPathUtil.getXpathNodeList(opDocGetOrderList, "//Order/Extn/HDChargeTxnAdditionalList/HDChargeTxnAdditional[string-length(@POSTransID)=0]");
			if(YFCElement.isVoid(eleHDChargeTxnAdditionalList)){
				eleHDChargeTxnAdditionalList = aInputDoc.createElement("HDChargeTxnAdditionalList");
				eleOrderExtn.appendChild(eleHDChargeTxnAdditionalList);
			}
			int hdChargeTxnAddNdListlen = hdChargeTxnAddNdList.getLength();
			Element elehdChargeTxnAdd = null;
			for (int hdChargeTxnAddCounter = 0; hdChargeTxnAddCounter < hdChargeTxnAddNdListlen; hdChargeTxnAddCounter++) {
				elehdChargeTxnAdd = (Element) hdChargeTxnAddNdList.item(hdChargeTxnAddCounter);
				XMLUtil.importElement(eleHDChargeTxnAdditionalList, elehdChargeTxnAdd);
			}

			NodeList hdLineTaxNdList=null;
			hdLineTaxNdList = XPathUtil.getXpathNodeList(opDocGetOrderList, "//Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']/HDLineTaxList/HDLineTax[string-length(@POSTransID)=0]");
			if(YFCElement.isVoid(eleHDLineTaxList)){
				eleHDLineTaxList = aInputDoc.createElement("HDLineTaxList");
				ineleorderLineExtn.appendChild(eleHDLineTaxList);
			}				
			int hdLineTaxNdListlen = hdLineTaxNdList.getLength();
			Element eleHDLineTax = null;
			for (int hdLineTaxCounter = 0; hdLineTaxCounter < hdLineTaxNdListlen; hdLineTaxCounter++) {
				eleHDLineTax = (Element) hdLineTaxNdList.item(hdLineTaxCounter);
				XMLUtil.importElement(eleHDLineTaxList, eleHDLineTax);
			}

			NodeList hdEventNdList=null;
			if(YFCElement.isVoid(eleHDEventList)){
				eleHDEventList = aInputDoc.createElement("HDEventList");
				ineleorderLineExtn.appendChild(eleHDEventList);
			}
			if (!YFCElement.isVoid(hdEventNdList))
			{	
				int hdEventNdListlen = hdEventNdList.getLength();
				Element eleHDEvent = null;
				for (int hdEvenCounter = 0; hdEvenCounter < hdEventNdListlen; hdEvenCounter++) {
					eleHDEvent = (Element) hdEventNdList.item(hdEvenCounter);
					XMLUtil.importElement(eleHDEventList, eleHDEvent);
				}

			}

		}

		// 	Start-------- Update for payment details
		if (strPOSTrans != null) {
		// This block runs only when a POSTransID exists. It stamps every PaymentDetails in the
		// document, for the same document-wide reason as in addHDPaymentStageInfo.
		NodeList ndListPaymentMethod = XPathUtil.getXpathNodeList(aInputDoc, "/Order/PaymentMethods/PaymentMethod");
		for(int countPayment=0;countPayment<ndListPaymentMethod.getLength();countPayment++)
		{
			Element elePaymentMethod = (Element)ndListPaymentMethod.item(countPayment);
			NodeList ndListPaymentDetails =null;
			if(!YFCElement.isVoid(elePaymentMethod))
			{
				ndListPaymentDetails = XPathUtil.getNodeList(elePaymentMethod, "//PaymentDetails");
			}
			if(!YFCCommon.isVoid(ndListPaymentDetails))
			{
				for(int i=0;i<ndListPaymentDetails.getLength();i++)
				{
					Element orderElePaymentDetails = (Element)ndListPaymentDetails.item(i);
					if(!YFCElement.isVoid(orderElePaymentDetails))
					{
						if(isPostVoid) {
							orderElePaymentDetails.setAttribute("TranReturnCode","");
						} else {
							orderElePaymentDetails.setAttribute("TranReturnCode",strPOSTrans);

						}
					}
				}
			}
		}
		//---- End------- Update for payment details
		// Start - Update Line Charges
		NodeList ndListLineCharge=null;
		ndListLineCharge =XPathUtil.getXpathNodeList(aInputDoc, "/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']/LineCharges/LineCharge");

		for(int i=0;i<ndListLineCharge.getLength();i++)
		{
			Element orderLineEleLineCharge = (Element)ndListLineCharge.item(i);
			if(!YFCElement.isVoid(orderLineEleLineCharge))
			{
				Element orderLineEleLineChargeExtn = (Element) orderLineEleLineCharge.getElementsByTagName("Extn").item(0);
				if(YFCCommon.isVoid(orderLineEleLineChargeExtn))
				{
					orderLineEleLineChargeExtn = aInputDoc.createElement("Extn");
					orderLineEleLineCharge.appendChild(orderLineEleLineChargeExtn);
				}
				// Unlike addHDPaymentStageInfo, a line charge that already carries an
				// ExtnPOSTransID keeps it. Only blank ones receive the new id and timestamp.
				String posTranId = orderLineEleLineChargeExtn.getAttribute("ExtnPOSTransID");
				if(null == posTranId || posTranId.trim().length()==0) {
					orderLineEleLineChargeExtn.setAttribute("ExtnPOSTransID",strPOSTrans);
					orderLineEleLineChargeExtn.setAttribute("ExtnPOSStgTranTS",strsysdatetime);
				}
			}

		}
		// End - Update Line Charges

		//Start - Update for HDChargeTxnAdditionalList
		NodeList ndListHDChargeTxnAdditional = XPathUtil.getXpathNodeList(aInputDoc, "/Order/Extn/HDChargeTxnAdditionalList/HDChargeTxnAdditional");
		for(int i=0;i<ndListHDChargeTxnAdditional.getLength();i++)
		{
			Element eleHDChargeTxnAdditional =(Element)ndListHDChargeTxnAdditional.item(i);
			if(!YFCElement.isVoid(eleHDChargeTxnAdditional))
			{
				// For DocumentType 0001, every charge record in the input list gets the new id,
				// whether copied in above or already present.
				if(!YFCCommon.isStringVoid(strDocType)  && "0001".equals(strDocType)){
					eleHDChargeTxnAdditional.setAttribute("POSTransID",strPOSTrans);
				}

			}

		}
		//End - Update for HDChargeTxnAdditionalList


		//Start - Update for HDLineTaxList
		NodeList ndListHDLineTax = XPathUtil.getXpathNodeList(aInputDoc, "/Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference='"+strHostOrderLineRef+"']/HDLineTaxList/HDLineTax");
		for(int i=0;i<ndListHDLineTax.getLength();i++)
		{
			Element orderLineEleHDLineTax = (Element) ndListHDLineTax.item(i);
			if(!YFCElement.isVoid(orderLineEleHDLineTax))
			{
				// Every tax record of this line is overwritten with the new id and staging time,
				// regardless of any earlier id.
				orderLineEleHDLineTax.setAttribute("POSTransID",strPOSTrans);
				orderLineEleHDLineTax.setAttribute("Salests",strsysdatetime);
			}
		}
		//End - Update for HDLineTaxList

		}
		// Carry over the existing HDPaymentStageInfo keys to the staged records of this line
		if(null != statusPaymentKeyMap && statusPaymentKeyMap.size() > 1) {
			// No record is appended here. Keys go, in HashMap order, onto the first records of
			// this line in list order, normally the re-imported previous record and its clone,
			// which kept their keys because the map has more than one entry.
			NodeList eleHdPayStageInfoList = XPathUtil.getXpathNodeList(aInputDoc, "//Order/Extn/HDPaymentStageInfoList/HDPaymentStageInfo[@HostOrderLineReference='"+strHostOrderLineRef+"']");
			int count = 0;
			if (null != eleHdPayStageInfoList) {
				Set<String> keySet = statusPaymentKeyMap.keySet();
				Iterator<String> iterator = keySet.iterator();
				while (iterator.hasNext()) {
					String status = iterator.next();
					String hdPaymentStageInfoKey = statusPaymentKeyMap.get(status);
					if (null != hdPaymentStageInfoKey) {
						Element eleHdPayStageInfoEle = (Element) eleHdPayStageInfoList.item(count);
						eleHdPayStageInfoEle.setAttribute("HDPaymentStageInfoKey", hdPaymentStageInfoKey);
						count++;
					}
				}	
			}

		}
		debug("Leaving  updateHDPaymentStageInfo method in updateHDPaymentStageInfo  - End");	
		return aInputDoc;
	}	
	/**
	 * Skips building the log call when debug output was disabled at class load time. The message
	 * string itself is still built by the caller.
	 */
	private void debug(String aMsg){
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
