/*
 * Copies the EJ keys of an incoming purchase order (DocumentType 0005) onto its linked sales order
 * (0001) lines and resolves ORDER_LINE_HOLDS on BOSS lines, all in one changeOrder call.
 * removeHoldOnEJUpdate looks up the PO and the sales order together through getOrderList by host
 * order reference. It then maps each incoming PO line to a sales order line through
 * DerivedFromOrderLineKey. formChangeOrderDocToRemoveHold builds an empty changeOrder skeleton
 * that the line loop fills. hasEJKeys decides whether any key is worth copying. The input document
 * is returned unchanged.
 */
package com.lanladex.sterling.po.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *
 * Copies the EJ Keys of a PO to its sales order lines and resolves the ORDER_LINE_HOLDS for BOSS lines
 *
 */
public class HDResolveHoldOnEJUpdate extends HDBaseCustomAPI{

    private static YFCLogCategory mLogger = YFCLogCategory.instance(HDResolveHoldOnEJUpdate.class);

    /**
     * Read once when the class loads, so debug() does not pick up a later change of log level;
     * callers still build the message string either way.
     */
    private static boolean mIsDebugEnabled    = mLogger.isDebugEnabled();

    public Document removeHoldOnEJUpdate(YFSEnvironment env, Document inDoc) throws Exception{

        mLogger.beginTimer("removeHoldOnEJUpdate");
        mLogger.warn("executing removeHoldOnEJUpdate ");

        // Only an input with an Orders root holding a PO of DocumentType 0005 is processed; any
        // other input skips straight to the return.
        Element poOrderElement = (Element) XPathUtil.getNode(inDoc, "Orders/Order[@DocumentType='0005']");

        if (null != poOrderElement){

            Element poOrderExtnElement = XMLUtil.getChildElement(poOrderElement,"Extn");

            String strExtnHostOrderRef = poOrderExtnElement.getAttribute("ExtnHostOrderReference");
            String extnPONumber = poOrderExtnElement.getAttribute("ExtnPONumber");

            String strEJSeqNo=null;
            String strEJRegister=null;
            String strEJStore=null;
            String strEJDate=null;

            /**
             *
             * Calling getOrderList to retrieve PO Details
             *
             */

            Document getOrderListInputDoc = XMLUtil.createDocument("Order");
            Element rootEleIn = getOrderListInputDoc.getDocumentElement();
            Element orderExtnIn = XMLUtil.createChild(rootEleIn,"Extn");
            // The lookup is keyed only by host order reference, so the result is expected to hold
            // both the PO (0005) and its sales order (0001); later XPaths read both from this one
            // document.
            orderExtnIn.setAttribute("ExtnHostOrderReference", strExtnHostOrderRef);

            debug("getOrderList inDoc : "+ XMLUtil.getXMLString(getOrderListInputDoc));

            Document orderList = CommonUtil.invokeAPI(env, "global/template/api/PO_Receipt_GetOrderList.xml", "getOrderList",
                                                                getOrderListInputDoc);

            debug("getOrderList outDoc : "+ XMLUtil.getXMLString(orderList));

            boolean hasEJKeys= false;

            // getOrderList may return several POs for one host reference, so the stored PO is
            // chosen by ExtnPONumber; its parent Order supplies MinOrderStatus below.
            Element pOOrderExtn = (Element) XPathUtil.getNodeUsingCachedXPath(orderList, "OrderList/Order[@DocumentType='0005']/Extn[@ExtnPONumber='" + extnPONumber + "']");
            // EJ keys come from the incoming PO's Extn, not from the getOrderList result, and only
            // one HDRelatedEJKeys child is read.
            Element hdRelatedEJKeysList = XMLUtil.getChildElement(poOrderExtnElement, "HDRelatedEJKeysList");

            if(!(YFCElement.isVoid(hdRelatedEJKeysList)))
            {
                Element hdRelatedEJKeys = XMLUtil.getChildElement(hdRelatedEJKeysList,"HDRelatedEJKeys");

                // If the list is absent or no key attribute is filled, the four key strings stay
                // null and hasEJKeys stays false, which blocks all later work.
                hasEJKeys = hasEJKeys(hdRelatedEJKeys);

                if(hasEJKeys){
                    mLogger.warn("Inside condition hasEJKeys ");
                      strEJSeqNo = hdRelatedEJKeys.getAttribute("EJSeqNo");
                      strEJRegister = hdRelatedEJKeys.getAttribute("EJRegister");
                      strEJStore = hdRelatedEJKeys.getAttribute("EJStore");
                      strEJDate = hdRelatedEJKeys.getAttribute("EJDate");
                }
            }


            // Header key of the sales order, not the PO; changeOrder is aimed at this order.
            String orderHeaderKey = XPathUtil.getString(orderList, "OrderList/Order[@DocumentType='0001']/@OrderHeaderKey");

            /**
             *
             * calling formChangeOrderDocToRemoveHold to build the changeOrder input for the sales order
             *
             */
            YFCDocument changeOrderDoc = formChangeOrderDocToRemoveHold(orderHeaderKey);

            YFCElement orderLinesEle = changeOrderDoc.getDocumentElement().getChildElement("OrderLines");

            // All line work requires the stored PO to be at exactly MinOrderStatus 3900 and some
            // EJ key to be present.
            String strMinOrderStatus = ((Element) pOOrderExtn.getParentNode()).getAttribute("MinOrderStatus");

            if(null != strMinOrderStatus && strMinOrderStatus.equals("3900") && hasEJKeys){
                mLogger.warn("Inside condition hasEJKeys and  strMinOrderStatus=3900");

                // Set once any line is BOSS; it gates the changeOrder call so that EJ keys alone
                // never trigger it.
                boolean isBoss = false;

                /**
                 *
                 * iterating the orderlines to create input for changeOrder api to update SO orderlines with the EJ Keys
                 *
                 */
                Element orderLinesElement = XMLUtil.getChildElement(poOrderElement, "OrderLines");
                // getElementsByTagName matches OrderLine elements at any depth under OrderLines,
                // not only direct children.
                NodeList orderLineList = orderLinesElement.getElementsByTagName("OrderLine");

                for (int i = 0; i < orderLineList.getLength(); i++) {
                    Element orderLineElement = (Element) orderLineList.item(i);
                    boolean isBossLine = false;
                    Element orderLineExtnElement = XMLUtil.getChildElement(orderLineElement, "Extn");
                    String hostOrderLineref = orderLineExtnElement.getAttribute("ExtnHostOrderLineReference");

                    // The incoming line is matched to its stored PO line by
                    // ExtnHostOrderLineReference, whose DerivedFromOrderLineKey is the sales order
                    // line key.
                    Element getOrderListPOLineEle = (Element) XPathUtil.getXpathNode(orderList,
                                    "OrderList/Order[@DocumentType='0005']/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+hostOrderLineref+"']");

                    String orderLineKey = getOrderListPOLineEle.getAttribute("DerivedFromOrderLineKey");

                    Element OrderLineEle = (Element) XPathUtil.getNode(orderList,
                            "OrderList/Order[@DocumentType='0001']/OrderLines/OrderLine[@OrderLineKey='"+orderLineKey+"']");

                    // A line is BOSS only when the sales order line has LineType SO and its Extn
                    // ExtnOrderCreateLocationType is VIRTUAL; any other pair leaves it as a plain
                    // line.
                    String lineType = OrderLineEle.getAttribute("LineType");
                    String createLocation = XMLUtil.getChildElement(OrderLineEle,"Extn").getAttribute("ExtnOrderCreateLocationType");
                    if(null != lineType && null != createLocation){
                        if(lineType.equals("SO") && createLocation.equals("VIRTUAL")){
                            isBoss = true;
                            isBossLine = true;
                        }
                    }

                    // Every mapped line, BOSS or not, is added with the same header-level EJ keys,
                    // so all sales lines get identical keys.
                    YFCElement orderLineEle = orderLinesEle.createChild("OrderLine");
                    orderLineEle.setAttribute("OrderLineKey", orderLineKey);

                    YFCElement eleInSOChangeOrderLineExtn = orderLineEle.createChild("Extn");
                    YFCElement eleHDRelatedEJKeysList= eleInSOChangeOrderLineExtn.createChild("HDRelatedEJKeysList");
                    YFCElement eleSOHDRelatedEJKeys = eleHDRelatedEJKeysList.createChild("HDRelatedEJKeys");
                    eleSOHDRelatedEJKeys.setAttribute("EJRegister", strEJRegister);
                    eleSOHDRelatedEJKeys.setAttribute("EJStore", strEJStore);
                    eleSOHDRelatedEJKeys.setAttribute("EJDate", strEJDate);
                    eleSOHDRelatedEJKeys.setAttribute("EJSeqNo", strEJSeqNo);

                    if(isBossLine){
                        Element orderLineHoldElement = (Element) XPathUtil.getNode(OrderLineEle, "OrderHoldTypes/OrderHoldType[@HoldType='ORDER_LINE_HOLDS']");

                        // ORDER_LINE_HOLDS is sent as resolved (1300) when no ORDER_LINE_HOLDS hold
                        // type is found or the one found is in status 1100.
                        if (XMLUtil.isVoid(orderLineHoldElement) || null != orderLineHoldElement
                            && orderLineHoldElement.getAttribute("Status").equals("1100")) {
                          // The hold entry is added only for BOSS lines; other lines in the same
                          // changeOrder carry only the EJ keys.
                          YFCElement changeOrderHoldTypesEle = orderLineEle.createChild("OrderHoldTypes");
                          YFCElement changeOrderHoldTypeEle = changeOrderHoldTypesEle.createChild("OrderHoldType");
                          changeOrderHoldTypeEle.setAttribute("HoldType", "ORDER_LINE_HOLDS");
                          changeOrderHoldTypeEle.setAttribute("Status", "1300");
                        }

                    }

                }

                /**
                 *
                 * calling changeOrder with OrderHeaderKey, OrderLineKey and EJ Keys
                 */
                if(hasEJKeys && isBoss){
                    mLogger.warn("Inside condition hasEJKeys and  isBoss");
                    debug("changeOrder inDoc : "+changeOrderDoc);
                    // The changeOrder output is discarded; nothing from it reaches the return
                    // value.
                    YFCDocument.getDocumentFor(CommonUtil.invokeAPI(env, "changeOrder", changeOrderDoc.getDocument()));
                }

            }


        }
        mLogger.endTimer("removeHoldOnEJUpdate");

        // The caller always receives the original input, whether or not changeOrder ran.
        return inDoc;
    }

    /**
     * This method will be used to check if any EJ Key is present
     * @param hdRelatedEJKeys Element
     * @return boolean
     */
    private boolean hasEJKeys(Element hdRelatedEJKeys) {

      mLogger.warn("executing method hasEJKeys");

        // Returns true when any one of EJDate, EJRegister, EJSeqNo or EJStore is non-empty; a
        // single filled key, for example EJStore alone, is enough.
        if ((!YFCCommon.isVoid(hdRelatedEJKeys.getAttribute("EJDate")) && hdRelatedEJKeys.getAttribute("EJDate").length()
                > 0) || (!YFCCommon.isVoid(hdRelatedEJKeys.getAttribute("EJRegister"))
                && hdRelatedEJKeys.getAttribute("EJRegister").length() > 0) || (!YFCCommon
                .isVoid(hdRelatedEJKeys.getAttribute("EJSeqNo")) && hdRelatedEJKeys.getAttribute("EJSeqNo").length()
                > 0) || (!YFCCommon.isVoid(hdRelatedEJKeys.getAttribute("EJStore")) && hdRelatedEJKeys
                .getAttribute("EJStore").length() > 0)) {

            mLogger.warn("returning true as EJKeys present");
            return true;
        } else {
            mLogger.warn("returning false as EJKeys  not present");
            return false;
        }

    }

    /**
     * This method builds the changeOrder input used to resolve the ORDER_LINE_HOLDS
     * @param aOrderHeaderKey String
     * @return changeOrderInDoc YFCDocument
     * @throws Exception
     */
    private YFCDocument formChangeOrderDocToRemoveHold(String aOrderHeaderKey) throws Exception{
        mLogger.warn("executing method formChangeOrderDocToRemoveHold");

        // Override Y and SelectMethod WAIT are set at header level, and the empty OrderLines child
        // is what the caller fetches and fills line by line.
        YFCDocument changeOrderInDoc      = YFCDocument.createDocument("Order");
        YFCElement changeOrderInEle       = changeOrderInDoc.getDocumentElement();

        changeOrderInEle.setAttribute("Override", "Y");
        changeOrderInEle.setAttribute("SelectMethod", "WAIT");
        changeOrderInEle.setAttribute("OrderHeaderKey",aOrderHeaderKey);
        changeOrderInEle.createChild("OrderLines");

        mLogger.warn("returning changeOrderInDoc from method formChangeOrderDocToRemoveHold");
        return changeOrderInDoc;
    }

    private void debug(String aMsg){
        if(mIsDebugEnabled){
          mLogger.debug(aMsg);
        }
    }

}
