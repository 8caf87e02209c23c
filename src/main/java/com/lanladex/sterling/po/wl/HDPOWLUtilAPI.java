/*
 * Enriches an incoming purchase-order document before update: importHDSplOrd copies transmission
 * codes, the special-order list and missing ReqShipDate values from a getOrderList result stored
 * earlier in the transaction under PO_GET_ORDERLIST. It also stores the order's exception list
 * under Exp_List and a new MultiApi document under Create_Exp_Input. The raiseAlert methods later
 * read these shared transaction objects to find inbox keys and to collect alert-creation calls. If
 * importHDSplOrd has not run first, Exp_List is absent, getInboxKey returns null, and header and
 * line alerts get no inbox key. The other helpers test order state (SVS status, transmitted
 * status, drop ship, cancel), look up inbox records by exception type, and close alerts or clear
 * their line references.
 */
package com.lanladex.sterling.po.wl;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.api.HDProcessPOUpdAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDPOWLUtilAPI extends HDBaseCustomAPI {

    private static YFCLogCategory mLogger = YFCLogCategory
            .instance(HDPOWLUtilAPI.class);

    /**
     * Read once when the class loads, so debug() keeps the level seen at that moment.
     */
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
    
    /**
     * Changes and returns the same aInputDoc. The input root must have an Extn child, because its
     * attributes are read and written below without a null check.
     */
    public Document importHDSplOrd(YFSEnvironment aEnvironment,Document aInputDoc) throws Exception
    {
        mLogger.beginTimer("importHDSplOrd");
        YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
        String strExtnPONumber = inputEle.getChildElement("Extn").getAttribute("ExtnPONumber");
        Document docOutGetOrderList = (Document)aEnvironment.getTxnObject("PO_GET_ORDERLIST");
        // The returned element is used as the stored copy of this PO. It is wrapped as a
        // YFCElement over its own owner document, so the Extn reads below come from the stored
        // data, not from the input.
        Element eleOutGetOrderListPO = new HDProcessPOUpdAPI().getPOOrderList(docOutGetOrderList, strExtnPONumber,aInputDoc);
        YFCElement poOrderDBEle = new YFCElement(
                YFCDocument.getDocumentFor(
                        eleOutGetOrderListPO.getOwnerDocument()),
                eleOutGetOrderListPO);
        //Copy transmission attributes from DB to input.
        YFCElement inputOrderExtnEle = inputEle.getChildElement("Extn");
        YFCElement dbOrderExtnEle = poOrderDBEle.getChildElement("Extn");
        // These three codes always come from the stored order and overwrite any values the input
        // sent.
        inputOrderExtnEle.setAttribute("ExtnTransmissionMechCode", dbOrderExtnEle.getAttribute("ExtnTransmissionMechCode"));
        inputOrderExtnEle.setAttribute("ExtnTransmissionTypeCode", dbOrderExtnEle.getAttribute("ExtnTransmissionTypeCode"));
        inputOrderExtnEle.setAttribute("ExtnTransmissionStatusCode", dbOrderExtnEle.getAttribute("ExtnTransmissionStatusCode"));
        //Import SplOrd list to input (as this is in 1 to 1 relationship in input no need to loop)
        inputEle.importNode(poOrderDBEle.getChildElement("Extn").getChildElement("HDSplOrdList"));
        // The key of the sales order this PO was derived from is taken from the stored order's
        // lines. It is passed with the PO's own key to the exception lookup.
        String derivedFrmHdrKey = XPathUtil.getString(eleOutGetOrderListPO,
                "OrderLines/OrderLine/@DerivedFromOrderHeaderKey");
        //To set ReqShipDate from DB to Modify only if ReqShipDate is empty in input
        copyReqShipDate(docOutGetOrderList, inputEle);
        Document getExceptionListOutDoc = getExceptionList(aEnvironment, poOrderDBEle.getAttribute("OrderHeaderKey"),derivedFrmHdrKey);
        // The exception list is stored so that later raiseAlert calls in the same transaction
        // reuse it instead of fetching it again.
        aEnvironment.setTxnObject("Exp_List", getExceptionListOutDoc);
        YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
        // Storing a new empty MultiApi document here discards any alert calls collected earlier in
        // this transaction under Create_Exp_Input.
        aEnvironment.setTxnObject("Create_Exp_Input", multiAPIInputDoc.getDocument());
        mLogger.endTimer("importHDSplOrd");
        return aInputDoc;
    }
    
    
    /**
     * For each input order line whose ReqShipDate is absent or empty, copies ReqShipDate from the
     * stored line that has the same ExtnPOLineReference. Lines that already carry a ReqShipDate
     * are left unchanged, and input without OrderLines is left unchanged too.
     */
    private void copyReqShipDate(Document docOutGetOrderList, YFCElement inputEle)throws Exception
    {
        YFCElement orderLinesEle = inputEle.getChildElement("OrderLines");
        if(null!=orderLinesEle)
        {
            YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren("OrderLine");
            if(null!=orderLinesItr)
            {
                YFCElement orderLineEle = null;
                String reqShipDate = null;
                String strExtnPOLineReference = null;
                YFCElement matchingOrderLineEle = null;
                while(orderLinesItr.hasNext())
                {
                    orderLineEle = orderLinesItr.next();
                    // To check if ReqShipDate sent in input.
                    reqShipDate = orderLineEle.getAttribute("ReqShipDate", "");
                    if(reqShipDate.isEmpty())
                    {
                        // An input line without an Extn child fails here, because the Extn child
                        // is read without a check.
                        strExtnPOLineReference = orderLineEle.getChildElement(
                                "Extn").getAttribute("ExtnPOLineReference");
                        matchingOrderLineEle = new HDPOWLUtilAPI()
                                .getOrderLineinDB(strExtnPOLineReference,
                                        docOutGetOrderList);
                        orderLineEle.setAttribute("ReqShipDate",
                                matchingOrderLineEle.getAttribute("ReqShipDate"));
                    }
                }
            }
        }
    }
    
    /**
     * This method is used for raising alert on order header id. 
     * @param aEnvironment
     * @param orderHdrKey
     * @param expType
     * @param derivedFrmHdrKey
     * @param orderDoc
     * @throws Exception
     */
    public void raiseAlertWithHdr(YFSEnvironment aEnvironment, String orderHdrKey, String expType, String derivedFrmHdrKey,Document orderDoc) throws Exception
    {
        HDAlertUtilAPI hdAlertUtilAPI = new HDAlertUtilAPI();
        // Exp_List is set by importHDSplOrd. If it is absent, getInboxKey returns null and the
        // alert is created without an inbox key.
        Document getExceptionListOutDoc = (Document)aEnvironment.getTxnObject("Exp_List");
        Document multiAPIDoc = (Document)aEnvironment.getTxnObject("Create_Exp_Input");
        // When no MultiApi document is stored yet, one is created and read back from the
        // environment. The local variable is then the same object that later alert calls in the
        // transaction append to.
        if(null==multiAPIDoc)
        {
            YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
            aEnvironment.setTxnObject("Create_Exp_Input", multiAPIInputDoc.getDocument());
            multiAPIDoc = (Document)aEnvironment.getTxnObject("Create_Exp_Input");
        }
        // The inbox key is matched on the mapped exception type alone. A header alert passes empty
        // strings for the line key, derived-from line key and host line reference.
        String inboxKey = getInboxKey(getExceptionListOutDoc,expType);
        hdAlertUtilAPI.createAlertwithRefAndConsolTemplte(aEnvironment, expType, "HD_PO_WL_QUEUE", derivedFrmHdrKey, "", orderHdrKey, "", "", inboxKey, null, null,multiAPIDoc,orderDoc,false);
    }
    
    /**
     * This method is used for raising alert on order line.
     * @param aEnvironment
     * @param orderHdrKey
     * @param orderLineKey
     * @param expType
     * @param derivedFrmHdrKey
     * @param derivedFrmLineKey
     * @param hostLineRef
     * @param orderDoc
     * @throws Exception
     */
    public void raiseAlertWithLine(YFSEnvironment aEnvironment, String orderHdrKey,String orderLineKey, String expType, String derivedFrmHdrKey, String derivedFrmLineKey, String hostLineRef,Document orderDoc) throws Exception
    {
        HDAlertUtilAPI hdAlertUtilAPI = new HDAlertUtilAPI();
        Document getExceptionListOutDoc = (Document)aEnvironment.getTxnObject("Exp_List");
        Document multiAPIDoc = (Document)aEnvironment.getTxnObject("Create_Exp_Input");
        if(null==multiAPIDoc)
        {
            YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
            aEnvironment.setTxnObject("Create_Exp_Input", multiAPIInputDoc.getDocument());
            multiAPIDoc = (Document)aEnvironment.getTxnObject("Create_Exp_Input");
        }
        // Like the header variant, this passes the line keys and host line reference, but the
        // existing inbox is still found by exception type only, not by line.
        String inboxKey = getInboxKey(getExceptionListOutDoc,expType);
        hdAlertUtilAPI.createAlertwithRefAndConsolTemplte(aEnvironment, expType, "HD_PO_WL_QUEUE", derivedFrmHdrKey, orderLineKey, orderHdrKey, derivedFrmLineKey, hostLineRef, inboxKey, null, null,multiAPIDoc,orderDoc,false);
    }
    
    /**
     * This method is used for raising an alert on order line without doing a consolidation.
     * @param aEnvironment
     * @param orderHdrKey
     * @param orderLineKey
     * @param expType
     * @param derivedFrmHdrKey
     * @param derivedFrmLineKey
     * @param hostLineRef
     * @param orderDoc
     * @throws Exception
     */
    public void raiseAlertWithLineNoConsol(YFSEnvironment aEnvironment, String orderHdrKey,String orderLineKey, String expType, String derivedFrmHdrKey, String derivedFrmLineKey, String hostLineRef,Document orderDoc) throws Exception
    {
        HDAlertUtilAPI hdAlertUtilAPI = new HDAlertUtilAPI();
        // Unlike the other two raise methods, this one neither reads Exp_List nor looks up an
        // inbox key. It hands only the shared MultiApi document to createAlertwithRefNoConsol.
        Document multiAPIDoc = (Document)aEnvironment.getTxnObject("Create_Exp_Input");
        if(null==multiAPIDoc)
        {
            YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
            aEnvironment.setTxnObject("Create_Exp_Input", multiAPIInputDoc.getDocument());
            multiAPIDoc = (Document)aEnvironment.getTxnObject("Create_Exp_Input");
        }
        hdAlertUtilAPI.createAlertwithRefNoConsol(aEnvironment, expType, "HD_PO_WL_QUEUE", derivedFrmHdrKey, orderLineKey, orderHdrKey, derivedFrmLineKey, hostLineRef, null,null,multiAPIDoc,orderDoc);
    }
    
    public boolean checkIfSoldHoldCreated(YFCElement inputOrderEle)throws Exception
    {
        // Returns true only when Extn/@ExtnSVSOrderStatus is exactly the string 150. For example,
        // 150.0 or a missing value gives false. The order must have an Extn child.
        String svsStatus =new HDPOWLUtilAPI().getSVSStatus(inputOrderEle);
        if("150".equals(svsStatus))
        {
            return true;
        }
        return false;
    }
    
    public boolean checkIfPOTransmitted(YFCElement orderEle)throws Exception
    {
        // Compares Status as a string, so only exactly 1200.100 counts as transmitted.
        if("1200.100".equals(orderEle.getAttribute("Status")))
        {
            return true;
        }
        return false;
    }
    
    /**
     * This method is used for fetching order line match for the input order line.
     * @param strExtnPOLineReference strExtnPOLineReference from the input order line.
     * @param txnDoc complete order list.
     * @return YFCElement
     * @throws Exception
     */
    public YFCElement getOrderLineinDB(String strExtnPOLineReference,Document txnDoc)throws Exception
    {
        // The predicate selects the Extn element that carries the reference, and getParentNode
        // climbs to its OrderLine. The search covers lines of every order in txnDoc.
        Element eleMatchingPOOrderLine = (Element)XPathUtil.getXpathNode(txnDoc,"//Order/OrderLines/OrderLine/Extn[@ExtnPOLineReference='"+strExtnPOLineReference+"']").getParentNode();
        return new YFCElement(
                YFCDocument.getDocumentFor(
                        eleMatchingPOOrderLine.getOwnerDocument()),
                eleMatchingPOOrderLine);
    }
    
    /**
     * This method is used for fetching the order whether it is drop ship or not.
     * @param orderEle
     * @return
     */
    public boolean checkIfDrpShp(YFCElement orderEle)
    {
        // Returns true when HDSplOrd has SplOrdIsDirectShip=Y and a delivery location indicator
        // other than S, compared case-insensitively. An absent or empty indicator also counts as
        // drop ship. A missing HDSplOrdList or HDSplOrd gives false, but the order's Extn child
        // must exist.
        YFCElement splOrderListEle = orderEle.getChildElement("Extn").getChildElement("HDSplOrdList");
        if(!YFCElement.isVoid(splOrderListEle))
        {
            YFCElement splOrderEle = splOrderListEle.getChildElement("HDSplOrd");
            if(!YFCElement.isVoid(splOrderEle))
            {
                if("Y".equals(splOrderEle.getAttribute("SplOrdIsDirectShip")))
                {
                    String drpShpLoc = splOrderEle.getAttribute("SplOrdDeliveryLocIndicator");
                    if(!"S".equalsIgnoreCase(drpShpLoc))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    public String getDrpShpLocInd(YFCElement orderEle)
    {
        // Unlike checkIfDrpShp, this does not guard against a missing HDSplOrdList or HDSplOrd.
        YFCElement splOrderListEle = orderEle.getChildElement("Extn").getChildElement("HDSplOrdList");
        YFCElement splOrderEle = splOrderListEle.getChildElement("HDSplOrd");
        return splOrderEle.getAttribute("SplOrdDeliveryLocIndicator");
    }
    
    public Document getExceptionList(YFSEnvironment aEnvironment, String poOrderHdrKey, String derivedFrmOrderHdrKey)throws Exception
    {
        HDAlertUtilAPI hdAlertUtilAPI = new HDAlertUtilAPI();
       // Exceptions are fetched for both the PO key and its source sales order key, within queue
       // HD_PO_WL_QUEUE.
       return hdAlertUtilAPI.getExceptionList(aEnvironment, poOrderHdrKey, derivedFrmOrderHdrKey, "HD_PO_WL_QUEUE");
    }
        
    public void closeAlert(YFSEnvironment aEnvironment, String expType,Document getExceptionOutDoc) throws Exception
    {
        // The empty line key makes the match depend on exception type alone, so every inbox of
        // that type is resolved, one resolveException call per inbox.
        NodeList inboxNodeList = getInboxNode(getExceptionOutDoc,expType,"");
        if(null!=inboxNodeList)
        {
            Node inboxNode =null;
            int length = inboxNodeList.getLength();
            for(int i=0;i<length;i++)
            {
                inboxNode = inboxNodeList.item(i);
                new HDAlertUtilAPI().resolveException(aEnvironment,((Element)inboxNode).getAttribute("InboxKey"));
            }
        }
    }
     
    public NodeList getInboxNode(Document getExceptionOutDoc,String expType,String orderLineKey) throws Exception
    {
        NodeList inboxNodeList = null;
        HDAlertUtilAPI getModifiedExcp = new HDAlertUtilAPI();
        // expType is first mapped through getModifiedExcType, and inbox records are matched on the
        // mapped value, not the raw one.
        String strModifiedExcType=getModifiedExcp.getModifiedExcType(expType);
        // An empty orderLineKey selects all inboxes of the type, while a non-empty one also
        // requires OrderLineKey to match. A null orderLineKey fails at isEmpty.
        if(orderLineKey.isEmpty())
        {
            inboxNodeList = XPathUtil.getNodeListUsingCachedXPath(getExceptionOutDoc,"InboxList/Inbox[@ExceptionType='"+strModifiedExcType+"']");
        }
        else
        {
            XMLUtil.getXMLString(getExceptionOutDoc);
            inboxNodeList = XPathUtil.getNodeListUsingCachedXPath(getExceptionOutDoc,"InboxList/Inbox[@ExceptionType='"+strModifiedExcType+"' and @OrderLineKey='"+orderLineKey+"']");
        }
        return inboxNodeList;
    }
    
    public String getInboxKey(Document getExceptionOutDoc,String expType) throws Exception
    {
        // A null exception list yields null instead of an error, which is the case when Exp_List
        // was never stored.
        if(null!=getExceptionOutDoc)
        {
            expType=new HDAlertUtilAPI().getModifiedExcType(expType);
            return XPathUtil.getString(getExceptionOutDoc,"InboxList/Inbox[@ExceptionType='"+expType+"']/@InboxKey");
        }
        return null;
    }
    
    public String getInboxKey(Document getExceptionOutDoc,String expType ,String willCallKey) throws Exception
    {
        if(null!=getExceptionOutDoc)
        {
            expType=new HDAlertUtilAPI().getModifiedExcType(expType);
            return XPathUtil.getString(getExceptionOutDoc,"InboxList/Inbox[@ExceptionType='"+expType+"' and Extn/@ExtnWillCallReference='" + willCallKey + "']/@InboxKey");
        }
        return null;
    }
    
    /**
     * This is used for checking whether the SPLORDER_HOLD hold type with Status=1100 is present.
     * @param aInputDoc
     * @return true if the hold type is found
     */
    public boolean checkIfSoldHoldRemoved(Document aInputDoc) throws Exception
    {
        // The path starts at Order, so the document element must be Order. Only a SPLORDER_HOLD
        // hold whose Status is exactly 1100 makes this return true.
        Node orderHoldType = XPathUtil.getNode(aInputDoc, "Order/OrderHoldTypes/OrderHoldType[@HoldType='SPLORDER_HOLD' and @Status= '1100']");
        if(null!=orderHoldType)
        {
        	return true;
        }
        return false;
    }
    
    /**
     * This method gets SVS status from the order.
     * @param orderEle
     * @return
     */
    public String getSVSStatus(YFCElement orderEle)
    {
        String svsStatus=null;
        YFCElement extnEle =  orderEle.getChildElement("Extn");
        svsStatus = extnEle.getAttribute("ExtnSVSOrderStatus");    
        return svsStatus;
    }
    
    /**
     * This method is used for checking if the input order line qty is less than the saved order line qty,
     * or the input qty to cancel does not exceed the saved order line qty, i.e. cancel.
     * @param inputOrderLineEle
     * @param eleMatchingPOOrderLine
     * @return
     */
    public boolean checkIfCancel(YFCElement inputOrderLineEle,YFCElement eleMatchingPOOrderLine)
    {
        // Two tests run in turn. First, a supplied OrderedQty below the saved one means cancel: 3
        // against 5 returns true, while 5 against 5 falls through. Second, a supplied
        // ExtnQuantityToCancel up to and including the saved OrderedQty means cancel: 5 against 5
        // returns true, 6 against 5 returns false.
        String inputQuantityStr = inputOrderLineEle.getAttribute("OrderedQty");
        if(!XMLUtil.isVoid(inputQuantityStr)&&!inputQuantityStr.isEmpty())
        {
            double inputQty = inputOrderLineEle.getDoubleAttribute("OrderedQty");
            // The saved quantity is parsed with Double.parseDouble, so a missing or empty
            // OrderedQty on the stored line throws.
            double savedQty = Double.parseDouble(eleMatchingPOOrderLine.getAttribute("OrderedQty"));
            if(inputQty<savedQty)
            {
                return true;
            }
        }
        // The input line must have an Extn child, because it is read here without a check.
        String inputExtnQtyToCanStr=inputOrderLineEle.getChildElement("Extn").getAttribute("ExtnQuantityToCancel");
        if(!XMLUtil.isVoid(inputExtnQtyToCanStr)&&!inputExtnQtyToCanStr.isEmpty())
        {
            double inputQty = inputOrderLineEle.getChildElement("Extn").getDoubleAttribute("ExtnQuantityToCancel");
            double savedQty = Double.parseDouble(eleMatchingPOOrderLine.getAttribute("OrderedQty"));
            if(inputQty<=savedQty)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * With isCloseAlert true, the whole inbox is resolved and removeList is ignored. Otherwise
     * each line reference clears two references on that inbox, so ref 10 blanks POLine_10 (TEXT)
     * and SalesLine_10 (OrderLineKey). An empty list does nothing, and a null list fails at
     * isEmpty.
     */
    public void closeAlert(YFSEnvironment aEnvironment, boolean isCloseAlert,String inboxKey,List<String> removeList) throws Exception {
        if(isCloseAlert)
        {
         HDAlertUtilAPI hdAlertUtilAPI = new HDAlertUtilAPI();
         hdAlertUtilAPI.resolveException(aEnvironment,inboxKey);
        }
        else if(!removeList.isEmpty())
        {
            YFCDocument updateExceptionRefInDoc=YFCDocument.createDocument("UpdateReferences");
            YFCElement updateExceptionRefInEle = updateExceptionRefInDoc.getDocumentElement();
            YFCElement inbxEle=updateExceptionRefInEle.createChild("Inbox");
            inbxEle.setAttribute("InboxKey", inboxKey);
            YFCElement updateReferencesListEle = updateExceptionRefInEle.createChild("UpdateReferencesList");
            YFCElement inboxReferencesEle=null;
            YFCElement inboxReferences2Ele=null;
            Iterator<String> itr = removeList.iterator();
            String lineRef =null;
            while(itr.hasNext())
            {
                lineRef = itr.next();
                // Each reference is written with an empty Value, which blanks that named reference
                // in one updateExceptionReferences call covering all lines.
                inboxReferencesEle = updateReferencesListEle.createChild("InboxReferences");
                inboxReferencesEle.setAttribute("Name", "POLine_"+lineRef);
                inboxReferencesEle.setAttribute("Value", "");
                inboxReferencesEle.setAttribute("ReferenceType", "TEXT");
                inboxReferences2Ele = updateReferencesListEle.createChild("InboxReferences");
                inboxReferences2Ele.setAttribute("Name", "SalesLine_"+lineRef);
                inboxReferences2Ele.setAttribute("Value", "");
                inboxReferences2Ele.setAttribute("ReferenceType", "OrderLineKey");
            }
            debug("updateExceptionReferences inDoc : "+updateExceptionRefInDoc);
            CommonUtil.invokeAPI(aEnvironment, "updateExceptionReferences", updateExceptionRefInDoc.getDocument());
        }
    }
    
    /**
     * Builds an Order whose Extn carries ExtnHostOrderReference and calls getOrderList with the
     * ECC_SOLevel_Notification output template. It returns the raw list, and because the method is
     * static it needs no instance.
     */
    public static Document prepareInputForGetOrderList(YFSEnvironment aEnvironment, String strHostOrderRef) throws Exception {
        YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
        YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
        YFCElement extnInEle = getOrderListInEle.createChild("Extn");
        extnInEle.setAttribute("ExtnHostOrderReference", strHostOrderRef);
        Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/ECC_SOLevel_Notification.xml", "getOrderList",
                getOrderListInDoc.getDocument());
        return docOutGetOrderList;
    }
    
 private void debug(String aMsg) 
 {
		// Checks the cached flag before the call, so messages are not logged when debug was off at
		// class load.
		if (mIsDebugEnabled) 
		{
			mLogger.debug(aMsg);
		}
    }
}
