/*
 * Computes an SVS order status and writes it onto a changeOrder input, which may be a plain Order
 * or wrapped in a MultiApi document. setOrderSVSStatus skips draft and SVS-initiated transactions.
 * It may ask checkIfDone whether every open line of the stored order, and every EPC purchase order
 * of document type 0005, has reached SVS status 1000 or 1300. It then counts HDPaymentStageInfo
 * entries by Status to choose a code such as 700, 800, 825, 1000, 1100, 1125 or 1150. Stored order
 * data comes from a "PO_ORDERLIST" document held as a transaction object on the environment, with
 * getOrderList calls as fallback. checkIfDone also copies the stored payment stage list into a
 * scratch Extn element that setOrderSVSStatus then merges into the input.
 */
package com.lanladex.sterling.wl.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.payment.api.HDStagePaymentsAPI;
import com.lanladex.sterling.po.api.HDPOUtilAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDOrderSVSStatusAPI extends
HDBaseCustomAPI {
    

    private static YFCLogCategory mLogger = YFCLogCategory.instance(HDOrderSVSStatusAPI.class);
    /**
     * Read once when the class loads, so debug() does not see a logger level change made at
     * runtime.
     */
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();


    /**
     * Returns the same Document it received; any status appears only through in-place edits made
     * by addSVSOrderStatus on orderEle.
     */
    public Document setOrderSVSStatus(YFSEnvironment aEnvironment, Document changeOrderInputDoc) throws Exception
    {
        YFCElement orderEle = YFCDocument.getDocumentFor(changeOrderInputDoc).getDocumentElement();
        // If the API is invoked as Multi API, then change the input doc to order element
        if("MultiApi".equals(orderEle.getNodeName()))
        {
            // For MultiApi input, orderEle is rebound to the changeOrder API's Order element, so
            // all later reads and the status write act on that nested order rather than on the
            // wrapper root.
            Element orderElement =  (Element) XPathUtil.getNode(changeOrderInputDoc, "MultiApi/API[@Name='changeOrder']/Input/Order");
            orderEle = new YFCElement(YFCDocument.getDocumentFor(orderElement.getOwnerDocument()), orderElement);
        }

        // Draft orders skip every later step and come back unchanged.
        boolean isDraft = "Y".equalsIgnoreCase(orderEle.getAttribute("DraftOrderFlag"));
        // A value of "Y" here later forces isDone back to false, so the order can only get a
        // "Sold" style code.
        String strExtnEJkeysPresent = orderEle.getAttribute("ExtnEJkeysPresent");
        if(!isDraft)
        {
            //RCC, BOPIS & Check if the transaction is svs initaited
            HDTransactionUtil transactionUtil = new HDTransactionUtil();
            // Lines are read from OrderLines, or from ShipmentLines for shipment-based input;
            // either may be missing.
            YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");
            if(null == orderLinesEle){
                orderLinesEle = orderEle.getChildElement("ShipmentLines");
            }

            // The header Extn decides first, but when any line exists the first line's Extn result
            // replaces it. For example, a header marked SVS-initiated with a first line that is
            // not marked still gets a status computed.
            boolean isSVSInitiatedTrans = transactionUtil.isSVSInitiatedTrans(orderEle.getChildElement("Extn"));

            if(null != orderLinesEle && orderLinesEle.hasChildNodes()){
                isSVSInitiatedTrans  = transactionUtil.isSVSInitiatedTrans(orderLinesEle.getFirstChildElement().getChildElement("Extn"));
            }
            if(!isSVSInitiatedTrans)
            {

                YFCElement orderExtnEle = orderEle.getChildElement("Extn");
                // Resolved before the branches because every addSVSOrderStatus call below needs
                // it.
                String usrId = getUsrId(aEnvironment,changeOrderInputDoc);

                //Logic to set Done by providing the remaining balance amount in the txn
                boolean isDone = false;
                boolean isStatusSet = false;
                //Order Extn Element
                YFCDocument dbHDPaymentStageInfoListDoc = YFCDocument.createDocument("Order");
                YFCElement dbHDPaymentStageInfoListEle = dbHDPaymentStageInfoListDoc.getDocumentElement();
                YFCElement dbExtnEle = dbHDPaymentStageInfoListEle.createChild("Extn");
                
                // If it is order creation flow, isDone stays false as we do not have access to db        
               
                
                if(!"0001".equals(orderEle.getAttribute("DocumentType")) || !transactionUtil.checkIfSpecificTransaction(changeOrderInputDoc, "ORDER_CREATE"))
                {
                    // Reached for any document type other than 0001, and for 0001 outside an
                    // ORDER_CREATE transaction; a 0001 order being created keeps isDone false.
                    isDone = checkIfDone(aEnvironment,changeOrderInputDoc,dbExtnEle);
                    // The EJ-keys flag overrides the done check after it has run; the copied
                    // stored data is still kept.
                    if(null != strExtnEJkeysPresent && strExtnEJkeysPresent.equals("Y")) {
        				isDone = false;
        			 }
                }
                //We need to copy the hdpayment stage info from db always

                String statusinDB = null;
                // Without an input Extn, the scratch Extn is used, so statusinDB and the payment
                // list come from the stored order, if checkIfDone filled them.
                if(null == orderExtnEle){
                    orderExtnEle = dbHDPaymentStageInfoListEle.getChildElement("Extn");
                }

                if(null != orderExtnEle){
                    // Passed to every addSVSOrderStatus call as the previous status; it defaults
                    // to an empty string when the attribute is missing.
                    statusinDB = orderExtnEle.getAttribute("ExtnSVSOrderStatus","");

                    //Amount Calculation
                    YFCElement pymntStageInfoListEle = orderExtnEle.getChildElement("HDPaymentStageInfoList");

                    // If the input Extn carries no payment stage list, the stored list copied by
                    // checkIfDone is used instead.
                    if(null == pymntStageInfoListEle){
                        pymntStageInfoListEle = dbExtnEle.getChildElement("HDPaymentStageInfoList");
                    }
                    
                    if(null != pymntStageInfoListEle)
                    {
                        YFCIterable<YFCElement> pymntStageInfoListItr = pymntStageInfoListEle.getChildren();

                        if(null != pymntStageInfoListItr)
                        {
                            // Adds stored entries for line references missing from the input list.
                            // The iterator is fetched again on the next line so the counts below
                            // include the imported entries.
                            copyHDPaymentStageInfoFromDB(pymntStageInfoListEle,dbHDPaymentStageInfoListEle.getChildElement("Extn"));
                            pymntStageInfoListItr = pymntStageInfoListEle.getChildren();
                            YFCElement pymntStageInfoEle = null;
                            int status = 0;
                            int paidCount;
                            int refundCount;
                            int validateCount;

                            paidCount = 0;
                            refundCount = 0;
                            validateCount = 0;

                            // Tallies the entries: Status 0 counts as paid, 1 as validate, 3 as
                            // refund; any other status is ignored.
                            while(pymntStageInfoListItr.hasNext())
                            {
                                pymntStageInfoEle = pymntStageInfoListItr.next();
                                status = pymntStageInfoEle.getIntAttribute("Status");
                                switch (status) {
                                case 0: paidCount++;

                                break;
                                case 1: validateCount++;

                                break;
                                case 3: refundCount++;

                                break;
                                default: break;
                                }

                            }

                            // Refund takes priority over validate, and validate over paid. For
                            // example, entries with statuses 0, 1 and 3 lead to the refund branch
                            // only.
                            if(refundCount > 0)
                            {
                                // status is reused here to hold the result of
                                // checkIfRefundorValidate: 3 means refund, 4 means validate, and 0
                                // means neither.
                                status = checkIfRefundorValidate(changeOrderInputDoc);
                                if(3 ==  status)
                                {
                                    // A done order with a refund owed gets 1125; an order that is
                                    // not done gets 825.
                                    if(isDone)
                                    {
                                        isStatusSet = true;
                                        transactionUtil.addSVSOrderStatus(orderEle,"1125","Done. Refund owed",usrId,statusinDB);
                                    }
                                    else
                                    {
                                        isStatusSet = true;
                                        transactionUtil.addSVSOrderStatus(orderEle,"825","Sold. Refund owed",usrId,statusinDB);
                                    }
                                }
                                else
                                {
                                    // Result 4 sets 1150 only when done. Otherwise, as with result
                                    // 0, no status is set here and the fallback below applies only
                                    // when isDone is true.
                                    if(4 == status)
                                    {
                                        if(isDone){
                                            isStatusSet = true;
                                            transactionUtil.addSVSOrderStatus(orderEle,"1150","Done. Validate",usrId,statusinDB);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // Validate entries with no refunds: 1100 if done, 800 if not.
                                if(validateCount > 0)
                                {
                                    if(isDone){
                                        isStatusSet = true;
                                        transactionUtil.addSVSOrderStatus(orderEle,"1100","Done. Balance due",usrId,statusinDB);
                                    }
                                    else
                                    {
                                        isStatusSet = true;
                                        transactionUtil.addSVSOrderStatus(orderEle,"800","Sold. Balance due",usrId,statusinDB);
                                    }
                                }
                                else
                                {
                                    // Only paid entries: 1000 if done, 700 if not. With no counted
                                    // entries at all, nothing is set here.
                                    if(paidCount >  0)
                                    {
                                        if(isDone)
                                        {
                                            isStatusSet = true;
                                            transactionUtil.addSVSOrderStatus(orderEle,"1000","Done",usrId,statusinDB);
                                        }
                                        else
                                        {
                                            isStatusSet = true;
                                            transactionUtil.addSVSOrderStatus(orderEle,"700","Sold. Paid in full",usrId,statusinDB);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Fallback for a done order that no branch above stamped, for example when there
                // is no payment stage list or the refund check returned 0.
                if(isDone && !isStatusSet)
                {
                    transactionUtil.addSVSOrderStatus(orderEle,"1000","Done",usrId,statusinDB);
                }
            }
        }
        return changeOrderInputDoc;
    }

    /*
     * Checks if POC EPC PO is Done when customer order is cancelled
     */
    private boolean checkIfEPCPOCancel(YFSEnvironment aEnvironment, String extnHostOrderRefStr) throws Exception
    {
        // Starts true and returns false at the first EPC purchase order whose ExtnSVSOrderStatus
        // is neither 1000 nor 1300. An empty list, or one with no EPC orders, yields true.
        boolean isDone = true;
        // The cached list is used as is when present; only when it is absent are orders of
        // document type 0005 fetched by the host order reference.
        Document getOrderListOutDoc = (Document)aEnvironment.getTxnObject("PO_ORDERLIST");
        if(null == getOrderListOutDoc)
        {
            getOrderListOutDoc = getOrderListUsingRefNo(aEnvironment, extnHostOrderRefStr,"0005");
        }
        YFCIterable<YFCElement> orderListItr = YFCDocument.getDocumentFor(getOrderListOutDoc).getDocumentElement().getChildren();
        if(!YFCObject.isVoid(orderListItr))
        {
            YFCElement orderEle = null;
            HDPOUtilAPI hdPOUtilAPI = new HDPOUtilAPI();
            String svsStatus = null;
            while(orderListItr.hasNext())
            {
                orderEle = orderListItr.next();
                // Entries of other document types, such as the 0001 sales order in the cached
                // list, are skipped.
                if("0005".equals(orderEle.getAttribute("DocumentType")))
                {
                    if(hdPOUtilAPI.checkIfEPC(orderEle))
                    {
                        // Assumes every EPC order returned carries an Extn child.
                        svsStatus = orderEle.getChildElement("Extn").getAttribute("ExtnSVSOrderStatus");
                        if(!"1000".equals(svsStatus) && !"1300".equals(svsStatus))
                        {
                            return false;
                        }
                    }


                }
            }



        }
        return isDone;

    }

    /*
     * Updates the local hdpaymentstageinfo list extn ele with the missing paid/validate info for the refund order line
     *
     */
    private void copyHDPaymentStageInfoFromDB(YFCElement pymntStageInfoListEle,
            YFCElement dbHDPaymentStageInfoListParentEle) throws Exception
            {
        // Returns without change when the stored Extn has no HDPaymentStageInfoList.
        YFCElement dbHDPaymentStageInfoListEle = dbHDPaymentStageInfoListParentEle.getChildElement("HDPaymentStageInfoList");
        if(null != dbHDPaymentStageInfoListEle){
            YFCIterable<YFCElement> dbHDPaymentStageInfoListItr = dbHDPaymentStageInfoListEle.getChildren();
            Node pymntStageInfoListNode = pymntStageInfoListEle.getDOMNode();
            if(null != dbHDPaymentStageInfoListItr){
                YFCElement dbHDPaymentStageInfoEle = null;
                String hostOrderLineRef = null;
                Node matchingNode = null;
                // Records each HostOrderLineReference already handled, so a reference with several
                // stored entries is processed only once.
                ArrayList<String> processHOLRs = new ArrayList<String>();
                HDStagePaymentsAPI hdStagePaymentsAPI = new HDStagePaymentsAPI();
                YFCElement lastUpdatedPaymentInfoEle = null;
                Element lastUpdatedPaymentInfoElement = null;
                NodeList ndListHDPaymentStageInfo = null;
                while(dbHDPaymentStageInfoListItr.hasNext()){
                    dbHDPaymentStageInfoEle = dbHDPaymentStageInfoListItr.next();
                    hostOrderLineRef = dbHDPaymentStageInfoEle.getAttribute("HostOrderLineReference");
                    if(processHOLRs.contains(hostOrderLineRef))
                    {
                        continue;
                    }
                    else
                    {
                        processHOLRs.add(hostOrderLineRef);
                    }

                    // Because the XPath starts with //, the match is searched for across the whole
                    // document that owns the input list, not only among the list's children.
                    matchingNode = XPathUtil.getNode(pymntStageInfoListNode, "//HDPaymentStageInfo[@HostOrderLineReference='"+hostOrderLineRef+"']");
                    if(null == matchingNode)
                    {
                        // Collects every stored entry for this reference. Only the single element
                        // returned by HDStagePaymentsAPI.sort is imported into the input list. For
                        // example, with stored entries A(0), A(3) and B(0) and only A in the
                        // input, one B entry is added.
                        ndListHDPaymentStageInfo = XPathUtil.getNodeList(dbHDPaymentStageInfoListEle.getDOMNode(), "//HDPaymentStageInfo[@HostOrderLineReference='"+hostOrderLineRef+"']");
                        if(null !=  ndListHDPaymentStageInfo)
                        {
                            lastUpdatedPaymentInfoElement = hdStagePaymentsAPI.sort(ndListHDPaymentStageInfo);
                            if(null !=lastUpdatedPaymentInfoElement)
                            {
                                lastUpdatedPaymentInfoEle = new YFCElement(YFCDocument.getDocumentFor(lastUpdatedPaymentInfoElement.getOwnerDocument()),lastUpdatedPaymentInfoElement);
                                pymntStageInfoListEle.importNode(lastUpdatedPaymentInfoEle);
                            }
                        }
                    }
                }



            }
        }
            }

    //Get the status user id. If blank take the order createlocationype
    private String getUsrId(YFSEnvironment aEnvironment,Document aInputDoc) throws Exception{
        // The XPaths here are rooted at Order, so they match only a plain Order input.
        String usrId = XPathUtil.getString(aInputDoc, "Order/@StatusUsrId");
        String createLocType="";
        // The input's first line location type is read only when no StatusUsrId was given.
        if(usrId.isEmpty())
        {
            createLocType = XPathUtil.getString(aInputDoc, "Order/OrderLines/OrderLine/Extn/@ExtnOrderCreateLocationType");
        }
        // Falls back to the stored order's first line when neither the input user id nor the input
        // location type is available.
        if(usrId.isEmpty() && null != createLocType && createLocType.isEmpty()){
            Element dbOrderElement = getDBOrderElement(aEnvironment,aInputDoc);
            Element lineNode = (Element)XPathUtil.getNode(dbOrderElement, "OrderLines/OrderLine");
            if(null != lineNode)
            {
                createLocType=XMLUtil.getChildElement(lineNode, "Extn").getAttribute("ExtnOrderCreateLocationType");
            }

        }
        // A given StatusUsrId leaves createLocType empty, so it is returned untouched. Otherwise a
        // location type of "VIRTUAL" (any case) maps to "online" and any other non-empty type maps
        // to "altnstr". If the type is still empty, the empty user id is returned.
        if(null == createLocType || !createLocType.isEmpty()){

            if("VIRTUAL".equalsIgnoreCase(createLocType))
            {
                usrId = "online";
            }
            else{
                usrId = "altnstr";
            }
        }

        return usrId;
            }

    /*
     * To check if refund or validate i.e Insert case - validate or update/cancel -refund
     */
    private int checkIfRefundorValidate(Document changeOrderInputDoc) throws Exception
    {
        int status = 0;
        // Takes the line reference of the first Status 3 entry in the input list and looks for a
        // Status 1 entry on the same line.
        String lineNo = XPathUtil.getString(changeOrderInputDoc,"//Order/Extn/HDPaymentStageInfoList/HDPaymentStageInfo[@Status='3']/@HostOrderLineReference");
        Element hdPymentStageInfo1Ele = (Element)XPathUtil.getNode(changeOrderInputDoc,"//Order/Extn/HDPaymentStageInfoList/HDPaymentStageInfo[@HostOrderLineReference='"+lineNo+"' and @Status='1']");
        // A refund entry with no validate entry on its line is treated as a refund.
        if(null == hdPymentStageInfo1Ele){
            //Refund-Update/Cancel/Sold-Change
            status = 3;
            return status;
        }
        else
        {
            Element hdPymentStageInfo3Ele = (Element)XPathUtil.getNode(changeOrderInputDoc,"//Order/Extn/HDPaymentStageInfoList/HDPaymentStageInfo[@HostOrderLineReference='"+lineNo+"' and @Status='3']");
            double qty1 = Double.parseDouble(hdPymentStageInfo1Ele.getAttribute("Quantity"));
            double qty3 = Double.parseDouble(hdPymentStageInfo3Ele.getAttribute("Quantity"));
            double UNR1 = Double.parseDouble(hdPymentStageInfo1Ele.getAttribute("UnitNetRetail"));
            double UNR3 = Double.parseDouble(hdPymentStageInfo3Ele.getAttribute("UnitNetRetail"));

            // Refund amount minus validate amount, each as Quantity times UnitNetRetail. For
            // example, 2 × 10.0 − 1 × 10.0 = 10.0 gives 3; equal amounts give 4; a negative value
            // falls through to 0.
            double rem =  ((qty3*UNR3)-(qty1*UNR1));
            // Compared exactly, so only amounts that are exactly equal as doubles count as
            // validate.
            if(0 == rem  )
            {
                //Validate
                status = 4;
                return status;
            }
            else
            {
                if(rem > 0)
                {
                    //Refund
                    status = 3;
                    return status;
                }

            }
        }
        return status;
    }

    //get db order element
    private Element getDBOrderElement(YFSEnvironment aEnvironment,Document aInputDoc) throws Exception
    {
        // Looks only in the cached PO_ORDERLIST and never calls getOrderList; used only by
        // getUsrId.
        Document getOrderListOutDoc = (Document)aEnvironment.getTxnObject("PO_ORDERLIST");

        YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
        // If the API is invoked as Multi API, then change the input doc to order element
        if("MultiApi".equals(inputEle.getNodeName()))
        {
            Element orderElement =  (Element) XPathUtil.getNode(aInputDoc, "MultiApi/API[@Name='changeOrder']/Input/Order");
            inputEle = new YFCElement(YFCDocument.getDocumentFor(orderElement.getOwnerDocument()), orderElement);
        }

        YFCElement inputExtnEle = inputEle.getChildElement("Extn");
        Element dbOrderElement = null;
        // Matches the stored order by OrderHeaderKey when the input has no Extn, otherwise by
        // document type 0001 and ExtnHostOrderReference.
        if(null == inputExtnEle)
        {
            String orderHdrKey = inputEle.getAttribute("OrderHeaderKey");
            dbOrderElement = (Element)XPathUtil.getNodeUsingCachedXPath(getOrderListOutDoc, "OrderList/Order[@OrderHeaderKey='"+orderHdrKey+"']");
        }
        else
        {
            String extnHostOrderRefStr = inputExtnEle.getAttribute("ExtnHostOrderReference");
            dbOrderElement = (Element)XPathUtil.getNodeUsingCachedXPath(getOrderListOutDoc, "OrderList/Order[@DocumentType = '0001' and Extn/@ExtnHostOrderReference = '"+extnHostOrderRefStr+"']");
        }
        return dbOrderElement;
    }

    /*
     * Checks if a transaction is done or not by getting the remaining balance
     */
    private boolean checkIfDone(YFSEnvironment aEnvironment,Document aInputDoc,YFCElement dbOrderExtnEle) throws Exception
            {
        // Starts from the cached order list; both lookup paths below fetch a fresh list when the
        // order is not found in it.
        Document getOrderListOutDoc = (Document)aEnvironment.getTxnObject("PO_ORDERLIST");
        
        YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
        
        //	getOrderList for ChangeOrderForIsImmediateWillCall case, resolveSO scenario
        String strIsImmediateWillCall = inputEle.getAttribute("IsImmediateWillCall");
        // Any non-empty IsImmediateWillCall on the input root replaces the cached list with a
        // getOrderList by OrderHeaderKey. It is read before the MultiApi unwrap, so the attribute
        // is taken from the wrapper's root.
        if (null != strIsImmediateWillCall && strIsImmediateWillCall.length()>0 ) {
        	getOrderListOutDoc = getOrderListForImmediateWillCall(aEnvironment, aInputDoc);
        }        
              
        // If the API is invoked as Multi API, then change the input doc to order element
        if("MultiApi".equals(inputEle.getNodeName()))
        {
            Element orderElement =  (Element) XPathUtil.getNode(aInputDoc, "MultiApi/API[@Name='changeOrder']/Input/Order");
            inputEle = new YFCElement(YFCDocument.getDocumentFor(orderElement.getOwnerDocument()), orderElement);
        }

        YFCElement inputExtnEle = inputEle.getChildElement("Extn");
        Element dbOrderElement = null;
        String extnHostOrderRefStr = null;
        if(null == inputExtnEle)
        {
            String orderHdrKey = inputEle.getAttribute("OrderHeaderKey");
            dbOrderElement = (Element)XPathUtil.getNodeUsingCachedXPath(getOrderListOutDoc, "OrderList/Order[@OrderHeaderKey='"+orderHdrKey+"']");
            // On a miss the list is fetched by key, and the same XPath then runs against the new
            // document; on a hit the repeated lookup returns the same element.
            if(null == dbOrderElement)
            {
                getOrderListOutDoc = getOrderListUsingKey(aEnvironment,orderHdrKey);
            }
            dbOrderElement = (Element)XPathUtil.getNodeUsingCachedXPath(getOrderListOutDoc, "OrderList/Order[@OrderHeaderKey='"+orderHdrKey+"']");
        }
        else
        {
            extnHostOrderRefStr = inputExtnEle.getAttribute("ExtnHostOrderReference");
            dbOrderElement = (Element)XPathUtil.getNodeUsingCachedXPath(getOrderListOutDoc, "OrderList/Order[@DocumentType = '0001' and Extn/@ExtnHostOrderReference = '"+extnHostOrderRefStr+"']");
            if(null == dbOrderElement)
            {
                getOrderListOutDoc = getOrderListUsingRefNo(aEnvironment,extnHostOrderRefStr,"0001");
            }
            dbOrderElement = (Element)XPathUtil.getNodeUsingCachedXPath(getOrderListOutDoc, "OrderList/Order[@DocumentType = '0001' and Extn/@ExtnHostOrderReference = '"+extnHostOrderRefStr+"']");
        }
        //We need to copy the hdpayment stage info from db always
        Element hdPaymentStageInfoListEle = (Element)XPathUtil.getNodeUsingCachedXPath(dbOrderElement, "Extn/HDPaymentStageInfoList");
        // Copies the stored status and payment stage list into the caller's scratch Extn whatever
        // the done result is, so setOrderSVSStatus can use them.
        if(null != hdPaymentStageInfoListEle)
        {
            YFCElement hdPaymentStageInfoListYEle = new YFCElement(YFCDocument.getDocumentFor(hdPaymentStageInfoListEle.getOwnerDocument()),hdPaymentStageInfoListEle);
            dbOrderExtnEle.setAttribute("ExtnSVSOrderStatus",XPathUtil.getString(dbOrderElement, "Extn/@ExtnSVSOrderStatus"));
            dbOrderExtnEle.importNode(hdPaymentStageInfoListYEle);
        }
        // The EPC purchase order check runs only when every open line passes. The host reference
        // is re-read from the stored order because the input may have no Extn.
        boolean isDone = checkIfDoneForAllLines(dbOrderElement,aInputDoc);

        if(isDone)
        {
            extnHostOrderRefStr = XPathUtil.getString(dbOrderElement, "Extn/@ExtnHostOrderReference");
            isDone = checkIfEPCPOCancel(aEnvironment, extnHostOrderRefStr);
        }

        return isDone;
            }
    
    /*
	 * Method to get OrderList for Immediate Will Call
	 */
	private Document getOrderListForImmediateWillCall(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		// Expects a MultiApi wrapper with a changeOrder Order and returns null when that order has
		// no OrderHeaderKey.
		Element eleOrder = (Element) XPathUtil.getNode(aInputDoc, "MultiApi/API[@Name='changeOrder']/Input/Order");
		String strOrderHeaderKey = eleOrder.getAttribute("OrderHeaderKey");
		Document getOrderListOutDoc = null;

		if (null != strOrderHeaderKey && strOrderHeaderKey.length() > 0) {
			Document docIn = XMLUtil.createDocument("Order");
			Element eleIn = docIn.getDocumentElement();
			eleIn.setAttribute("OrderHeaderKey", strOrderHeaderKey);
			debug("getOrderList inDoc : " + docIn);
			getOrderListOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderList_resolveEJ.xml", "getOrderList", docIn);
			debug("getOrderList outDoc : " + getOrderListOutDoc);
		}
		return getOrderListOutDoc;
	}

    //Checks if the cancellations and refunds is done for all lines
    boolean checkIfDoneForAllLines(Element dbOrderElement,Document aInputDoc) throws Exception{

        // Returns true when there are no lines, or when every line still open meets the rule
        // below; it returns false at the first line that fails.
        boolean isDone = true;
        NodeList linesList = XPathUtil.getNodeListUsingCachedXPath(dbOrderElement, "OrderLines/OrderLine");
        if(null != linesList)
        {
            int length = linesList.getLength();
            Element lineEle = null;
            String orderLineKey = null;
            String maxLineStatus = null;
            String minLineStatus = null;
            double maxLineStatusDbl = 0.0;
            double minLineStatusDbl = 0.0;
            Element inputLineEle = null;
            Element extnEle = null;
            String svsStatus = null;
            for(int i=0;i<length;i++)
            {
                lineEle = (Element)linesList.item(i);
                minLineStatus = lineEle.getAttribute("MinLineStatus");
                maxLineStatus = lineEle.getAttribute("MaxLineStatus");
                maxLineStatusDbl = Double.parseDouble(maxLineStatus);
                minLineStatusDbl = Double.parseDouble(minLineStatus);
                // Lines whose min and max status are both 9000 are skipped, as are lines with a
                // min status of at least 3700. For example, min 3200 and max 3700 is still
                // checked. Statuses are parsed as doubles, so dotted sub-statuses still compare
                // numerically.
                if((9000.0 == maxLineStatusDbl)&&(9000.0 == minLineStatusDbl))
                {
                    continue;
                }
                else
                {
                    if(minLineStatusDbl >= 3700.0)
                    {
                        continue;
                    }
                    else{
                        orderLineKey = lineEle.getAttribute("OrderLineKey");
                        // The SVS line status comes from the input OrderLine, or from the
                        // ShipmentLine with the same OrderLineKey, and otherwise from the stored
                        // line.
                        inputLineEle = (Element) XPathUtil.getNode(aInputDoc, "//OrderLine[@OrderLineKey='"+orderLineKey+"']");
                        if(null == inputLineEle)
                        {
                            inputLineEle = (Element) XPathUtil.getNode(aInputDoc, "//ShipmentLine[@OrderLineKey='"+orderLineKey+"']");
                        }
                        if(null == inputLineEle){
                            extnEle = XMLUtil.getChildElement(lineEle, "Extn");

                        }
                        else
                        {
                            extnEle = XMLUtil.getChildElement(inputLineEle, "Extn");
                        }
                        if(extnEle != null) {
                        	svsStatus = extnEle.getAttribute("ExtnSVSLineStatus");
                        }
                        else {
                        	// An input line without an Extn, or with an empty ExtnSVSLineStatus,
                        	// falls back to the stored line's Extn. With no input line and no
                        	// stored Extn, the null status fails the check below.
                        	svsStatus = (null == inputLineEle) ? null : "";
                        }
                        if(svsStatus != null && svsStatus.isEmpty()) {
                        	extnEle = XMLUtil.getChildElement(lineEle, "Extn");
                            svsStatus = extnEle.getAttribute("ExtnSVSLineStatus");
                        }
                        // Only SVS line statuses 1000 and 1300 count as done.
                        if(!"1000".equals(svsStatus) && !"1300".equals(svsStatus))
                        {
                            return false;
                        }
                    }
                }

            }


        }
        return isDone;
    }

    /**
     * Fetches sales orders (document type 0001) by OrderHeaderKey using the same output template
     * as the other lookups.
     */
    private Document getOrderListUsingKey(YFSEnvironment aEnvironment,String key) throws Exception
    {
        YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
        YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
        getOrderListInEle.setAttribute("ReadFromHistory", "B");
        getOrderListInEle.setAttribute("DocumentType", "0001");
        getOrderListInEle.setAttribute("OrderHeaderKey", key);
        debug("getOrderList inDoc : " + getOrderListInDoc);
        Document getOrderListOutDoc = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getOrderList_resolveEJ.xml", "getOrderList", getOrderListInDoc.getDocument());
        debug("getOrderList outDoc : " + getOrderListOutDoc);
        return getOrderListOutDoc;
    }

    /**
     * Fetches orders by host order reference for the given document type: 0001 for the sales
     * order, 0005 for purchase orders.
     */
    private Document getOrderListUsingRefNo(YFSEnvironment aEnvironment,String refNo,String docType) throws Exception
    {
        YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
        YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
        getOrderListInEle.setAttribute("ReadFromHistory", "B");
        getOrderListInEle.setAttribute("DocumentType", docType);
        YFCElement extnEle = getOrderListInEle.createChild("Extn");
        extnEle.setAttribute("ExtnHostOrderReference", refNo);
        debug("getOrderList inDoc : " + getOrderListInDoc);
        Document getOrderListOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderList_resolveEJ.xml", "getOrderList", getOrderListInDoc.getDocument());
        debug("getOrderList outDoc : " + getOrderListOutDoc);
        return getOrderListOutDoc;
    }
    
    /**
     * Skips the call when debug was disabled at class load.
     */
    private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
