/*
 * Builds an ORDER_MODIFY request for the HDProcessTransaction service from a monitor-consolidation
 * document and hands back the input document as received. prepareXML first decides whether to act:
 * either the root flag ExtnConditionCheckFlag is "N", or the order's profile ID or order type
 * matches the condition ID from HDHandleMultiplePickNotifications and the profile ID is BOSS. It
 * then copies the order header into a new Order document and adds one flagged line for each
 * qualifying input line. The service is called only when lines were added and HDValidateAutoCancel
 * also agrees.
 */
package com.lanladex.sterling.pick.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.pickRemainder.condition.HDValidateAutoCancel;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This will frame the input for ProcessTransaction based on conditions for monitor rule
 * 
 * Input sample to HDProcessTransaction service,
 * 
 * <Order DocumentType="" EnterpriseCode="" SellerOrganizationCode=""> <Extn
 * ExtnHostOrderReference="" ExtnDerivedTransactionType=""/> <OrderLines>
 * <OrderLine> <Extn ExtnHostOrderLineReference="" ExtnSKUCode=""
 * ExtnAutoReturnRefund="" ExtnSVSRemEntriesReqd=""/> </OrderLine>
 * </OrderLines> </Order>
 */
public class HDBOSSAutoReturnRefund extends HDBaseCustomAPI {

  private static YFCLogCategory mLogger = YFCLogCategory
      .instance(HDBOSSAutoReturnRefund.class);

  /**
   * Read once when the class is initialised, so debug output follows the log level in effect at
   * that time, not later changes.
   */
  private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

  public Document prepareXML(YFSEnvironment aEnvironment, Document docPickReminder) throws Exception {

    this.debug("Input to HDBOSSAutoReturnRefund : "
        + XMLUtil.getXMLString(docPickReminder));
    // DOM getAttribute yields an empty string for a missing attribute, so an absent flag falls
    // through to the condition-ID check rather than counting as "N".
    String strConditionCheckFlag = docPickReminder.getDocumentElement().getAttribute("ExtnConditionCheckFlag");
    Element eleMonitorOrder = (Element) XPathUtil.getXpathNode(docPickReminder, "//MonitorConsolidation/Order");
    boolean blCheck = false;
    String strOrderExtnProfileType = XMLUtil.getChildElement(eleMonitorOrder, "Extn").getAttribute("ExtnOrderType");
    if(null != strConditionCheckFlag && strConditionCheckFlag.equals("N")) {
      
      blCheck = true;
    }else {
      HDHandleMultiplePickNotifications notify = new HDHandleMultiplePickNotifications();
      String strConditionID = notify.getConditionID(aEnvironment, eleMonitorOrder);
      String strExtnProfileID = XMLUtil.getChildElement(eleMonitorOrder, "Extn").getAttribute("ExtnProfileID");
      // The final "BOSS" test is case-sensitive and applies to the profile ID even when the match
      // came from the order type; e.g. profile "boss" with condition ID "BOSS" passes the first
      // part but fails the last.
      if (((!strExtnProfileID.isEmpty() && strExtnProfileID.equalsIgnoreCase(strConditionID)) || (!strOrderExtnProfileType.isEmpty() && strOrderExtnProfileType.equals(strConditionID)) ) && "BOSS".equals(strExtnProfileID)){
        
        blCheck = true;
      }
    }
    
    if(blCheck) {
      // Populate the ProcessTransaction INDOC
      Document docInBOSSAutoReturnRefund = XMLUtil.createDocument("Order");

      Element eleOrder = docInBOSSAutoReturnRefund.getDocumentElement();
      Element eleOrderExtn = XMLUtil.createChild(eleOrder, "Extn");
      Element eleOrderLines = XMLUtil.createChild(eleOrder, "OrderLines");

      Element eleInOrder = (Element) XPathUtil.getXpathNode(
          docPickReminder,
          "//MonitorConsolidation/Order");
      Element eleInOrderExtn = XMLUtil.getChildElement(eleInOrder, "Extn");

      String strDocumentType = eleInOrder.getAttribute("DocumentType");
      String strEnterpriseCode = eleInOrder.getAttribute("EnterpriseCode");
      String strSellerOrgCode = eleInOrder
          .getAttribute("SellerOrganizationCode");
      String strExtnHostOrderReference = eleInOrderExtn
          .getAttribute("ExtnHostOrderReference");
      

      eleOrder.setAttribute("DocumentType", strDocumentType);
      eleOrder.setAttribute("EnterpriseCode", strEnterpriseCode);
      eleOrder.setAttribute("SellerOrganizationCode", strSellerOrgCode);
      eleOrderExtn.setAttribute("ExtnHostOrderReference",
          strExtnHostOrderReference);
      eleOrderExtn.setAttribute("ExtnDerivedTransactionType", "ORDER_MODIFY");

      // getElementsByTagName searches the whole input document, so OrderLine elements anywhere in
      // it are visited, not only those under MonitorConsolidation/Order.
      NodeList nlInOrderLineList = docPickReminder.getElementsByTagName("OrderLine");
      int iInOrderLineCount = nlInOrderLineList.getLength();

      for (int i = 0; i < iInOrderLineCount; i++) {
        
        Element eleInOrderLine = (Element) nlInOrderLineList.item(i);
        Element eleInIrderLineExtn = XMLUtil.getChildElement(
            eleInOrderLine, "Extn");
        String strOrderLineKey = eleInOrderLine
            .getAttribute("OrderLineKey");
        
        // A line is used only if the monitored order has an OrderStatus with the same
        // OrderLineKey; the key is placed inside single quotes in the XPath literal.
        Element eleOrderStatus = (Element) XPathUtil.getNodeUsingCachedXPath(docPickReminder, "//MonitorConsolidation/Order/OrderStatuses/OrderStatus[@OrderLineKey = '" + strOrderLineKey + "']");
        
        if(null != eleOrderStatus) {

        String strExtnHostOrderLineReference = eleInIrderLineExtn
            .getAttribute("ExtnHostOrderLineReference");
        String strExtnSKUCode = eleInIrderLineExtn
            .getAttribute("ExtnSKUCode");
        String strExtnAutoReturnRefund = eleInIrderLineExtn
            .getAttribute("ExtnAutoReturnRefund");
        
        // Lines already carrying ExtnAutoReturnRefund="Y" are not added again; an empty attribute
        // counts as not Y.
        if (null == strExtnAutoReturnRefund || !strExtnAutoReturnRefund.equals("Y")) {
          String strMaxOrderLineStatus = eleInOrderLine.getAttribute("MaxLineStatus");
          // An empty or non-numeric MaxLineStatus makes Double.valueOf throw
          // NumberFormatException, which leaves prepareXML without sending anything.
          Double dbmaxOrderLineStatus = Double.valueOf(strMaxOrderLineStatus);
          // Half-open range from 3350.200 up to but not including 3700; e.g. "3350.400" parses to
          // 3350.4 and is added, while "3350.100" and "3700" are not.
          if(dbmaxOrderLineStatus >= Double.valueOf("3350.200") && dbmaxOrderLineStatus < Double.valueOf("3700")){
            Element eleOrderLine = XMLUtil.createChild(eleOrderLines,
                "OrderLine");
            Element eleOrderLineExtn = XMLUtil.createChild(
                eleOrderLine, "Extn");
            eleOrderLineExtn.setAttribute(
                "ExtnHostOrderLineReference",
                strExtnHostOrderLineReference);
            eleOrderLineExtn.setAttribute("ExtnSKUCode",
                strExtnSKUCode);
            // Each output line is flagged Y for auto return/refund and N for SVS remainder
            // entries.
            eleOrderLineExtn.setAttribute("ExtnAutoReturnRefund",
                "Y");
            eleOrderLineExtn.setAttribute("ExtnSVSRemEntriesReqd",
                "N");
          }

        }
      }
      }
      if (null != eleOrderLines && eleOrderLines.hasChildNodes()) {
        HDValidateAutoCancel getFlag = new HDValidateAutoCancel();
        // Called with the whole input document; the two null arguments are passed as is, and a
        // false result suppresses the service call.
        boolean bSendTriggerAutoReturnRefund = getFlag.evaluateCondition(aEnvironment, null, null, docPickReminder);
        if (bSendTriggerAutoReturnRefund) {

          this.debug("Input to HDProcessTransaction service from HDBOSSAutoReturnRefund: "
              + XMLUtil.getXMLString(docInBOSSAutoReturnRefund));
          CommonUtil.invokeService(aEnvironment,
              "HDProcessTransaction", docInBOSSAutoReturnRefund);
        }
      }

    }

    this.debug("Leaving  prepareXML method in HDBOSSAutoReturnRefund  - End");
    return docPickReminder;

  }

  /**
   * Logs only when the cached flag is set.
   */
  private void debug(String aMsg){
    if(this.mIsDebugEnabled)
      this.mLogger.debug(aMsg);
  }

}
