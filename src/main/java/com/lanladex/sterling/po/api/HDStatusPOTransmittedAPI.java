package com.lanladex.sterling.po.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * This class changes the PO status and handles the PO transmission hold.
 * It also calls the HDSendPOToCOM service after the status change
 * and raises an alert for transmission type code 4 POs.
 *
 */
public class HDStatusPOTransmittedAPI extends HDBaseCustomAPI{

  private static YFCLogCategory mLogger       = YFCLogCategory.instance(HDStatusPOTransmittedAPI.class);
  private static boolean mIsDebugEnabled      = mLogger.isDebugEnabled();


  /**
   * This api is for changing the PO status during Create scenario
   *
   * @param aEnvironment
   * @param aInputDoc
   * @return Document
   * @throws Exception
   */
  public Document changeStatusDuringCreate(YFSEnvironment aEnvironment,Document aInputDoc) throws Exception {
    // Status is changed and the PO sent to COM only when no PO_TRANS_HOLD is applied. A held PO is
    // left for changeStatusDuringUpdate.
    mLogger.beginTimer("changeStatusDuringCreate");
    YFCElement inputOrderEle  = null;

    inputOrderEle  = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();

    if(!(checkIfHoldExists(inputOrderEle))){

      changePOStatus(aEnvironment,inputOrderEle);

      inputOrderEle.setAttribute("ExtnIsPOCreate", "Y");
      CommonUtil.invokeService(aEnvironment, "HDSendPOToCOM", aInputDoc);
      // 1200.100 matches the BaseDropStatus used by changePOStatus.
      inputOrderEle.setAttribute("Status", "1200.100");

    }


    // An empty MultiApi document is stored as Create_Exp_Input on every create, held or not.
    // changeStatusDuringUpdate later passes it to multiApi for type 4 POs.
    YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");

    aEnvironment.setTxnObject("Create_Exp_Input", multiAPIInputDoc.getDocument());

    mLogger.endTimer("changeStatusDuringCreate");
    return aInputDoc;

  }

  /**
   * This API is for changing the PO during update scenario
   *
   * @param aEnvironment
   * @param aInputDoc
   * @return Document
   * @throws Exception
   */
  public Document changeStatusDuringUpdate(YFSEnvironment aEnvironment,Document aInputDoc) throws Exception {
    // Acts only when a PO_TRANS_HOLD is applied and checkIfPOTransmissionNeeded returns true.
    // Otherwise the input is returned unchanged.
    mLogger.beginTimer("changeStatusDuringUpdate");

    YFCElement inputOrderEle  = null;
    inputOrderEle  = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();

    if (checkIfHoldExists(inputOrderEle)){
      HDProcessPOHoldAPI hdProcessPOHoldAPI = new HDProcessPOHoldAPI();

      //Method call for true or false for adding hold
      boolean flag= hdProcessPOHoldAPI.checkIfPOTransmissionNeeded(inputOrderEle,false);

      
      if(flag ){
        YFCElement orderHoldTypesEle = inputOrderEle.getChildElement("OrderHoldTypes");
        // OrderHoldTypes is present here because checkIfHoldExists found the applied hold under
        // it.
        YFCElement orderHoldTypeEle = orderHoldTypesEle.createChild("OrderHoldType");
           //Resolving the PO transmission hold

           orderHoldTypeEle.setAttribute("HoldType", "PO_TRANS_HOLD");
           orderHoldTypeEle.setAttribute("Status", "1300");

              inputOrderEle.setAttribute("Override", "Y");
              inputOrderEle.setAttribute("SelectMethod", "WAIT");

           HDProcessPOUpdAPI hdProcessPOUpdAPI = new HDProcessPOUpdAPI();

           //Update the O/L and Header TrnsDate
          hdProcessPOUpdAPI.setPOTrnsDate(aEnvironment, inputOrderEle);
           
           //Update the transmission date and hold
           debug("changeOrder inDoc : "+ XMLUtil.getXMLString(aInputDoc));

           // The changeOrder output supplies the transmission codes and keys used for the alert
           // below.
           Document docOut = CommonUtil.invokeAPI(aEnvironment,
             "global/template/api/PO_Order_Change.xml", "changeOrder", aInputDoc);

           debug("changeOrder outDoc : "+XMLUtil.getXMLString(docOut));

           //Change the status
           changePOStatus(aEnvironment,inputOrderEle);
           inputOrderEle.setAttribute("ExtnIsPOCreate", "Y");

           debug("HDSendPOToCOM inDoc : "+ XMLUtil.getXMLString(aInputDoc));

           CommonUtil.invokeService(aEnvironment, "HDSendPOToCOM", aInputDoc);


           //Checking the transmission codes to raise alert

           String transMechCode = XPathUtil.getString(docOut, "Order/Extn/@ExtnTransmissionMechCode");
           HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();


           // The alert and the multiApi call happen only for a mechanism code other than 20 with
           // transmission type code 4. Both comparisons ignore case.
           if(!"20".equalsIgnoreCase(transMechCode))
           {
             String transTypeCode = XPathUtil.getString(docOut, "Order/Extn/@ExtnTransmissionTypeCode");

               if("4".equalsIgnoreCase(transTypeCode))
               {

                 // DerivedFromOrderHeaderKey is read from the first order line of the changeOrder
                 // output.
                 hdPOWLUtilAPI.raiseAlertWithHdr(aEnvironment, docOut.getDocumentElement().getAttribute("OrderHeaderKey"),
                     "SPO_175",XPathUtil.getString(docOut, "Order/OrderLines/OrderLine/@DerivedFromOrderHeaderKey"), aInputDoc);

                   // This is the document stored by changeStatusDuringCreate in the same
                   // environment.
                   Document multiAPIDoc = (Document) aEnvironment.getTxnObject("Create_Exp_Input");

                   debug("mulgtiAPI inDoc : "+ XMLUtil.getXMLString(multiAPIDoc));
                   CommonUtil.invokeAPI(aEnvironment, "multiApi", multiAPIDoc);
                 }
           }


      }
    }

    mLogger.endTimer("changeStatusDuringUpdate");
    return aInputDoc;

  }

  /**
   * This method checks if a PO_TRANS_HOLD exists in status 1100
   *
   * @param inputOrderEle
   * @return hasHold
   */
  public boolean checkIfHoldExists(YFCElement inputOrderEle){

    // Returns false when OrderHoldTypes is absent. Both Status and HoldType are compared ignoring
    // case, and the loop stops at the first match.
    boolean hasHold = false;
    YFCElement orderHoldTypesEle = inputOrderEle.getChildElement("OrderHoldTypes");
    YFCElement orderHoldTypeEle = null;
    YFCIterable<YFCElement> orderHoldTypesItr = null;
    if (!YFCElement.isVoid(orderHoldTypesEle)) {

      orderHoldTypesItr = orderHoldTypesEle.getChildren();
      if (!YFCObject.isVoid(orderHoldTypesItr)) {

        while (orderHoldTypesItr.hasNext()) {
          orderHoldTypeEle = orderHoldTypesItr.next();
          //checking for PO Transmission hold in status Applied
          if(("1100").equalsIgnoreCase(orderHoldTypeEle.getAttribute("Status")) &&
              ("PO_TRANS_HOLD").equalsIgnoreCase(orderHoldTypeEle.getAttribute("HoldType"))){
             hasHold= true;
             break;
          }

        }

      }

    }
    return hasHold;
  }

  /**
   * This method is used to move the PO to status 1200.100 through the PO_TRANSMIT transaction
   * @param aEnvironment
   * @param inputOrderEle
   */

  public void changePOStatus(YFSEnvironment aEnvironment,YFCElement inputOrderEle) throws Exception{

    // No order lines are listed. ChangeForAllAvailableQty moves all available quantity to
    // 1200.100, and IgnoreTransactionDependencies with Override lets PO_TRANSMIT.0005.ex run
    // regardless of transaction dependencies.
    Document docInChangeOrderStatus =XMLUtil.createDocument("OrderStatusChange");
    Element eleInChangeOrderStatus = docInChangeOrderStatus.getDocumentElement();

    eleInChangeOrderStatus.setAttribute("OrderHeaderKey", inputOrderEle.getAttribute("OrderHeaderKey"));
    eleInChangeOrderStatus.setAttribute("IgnoreTransactionDependencies", "Y");
    eleInChangeOrderStatus.setAttribute("Override", "Y");
    eleInChangeOrderStatus.setAttribute("TransactionId", "PO_TRANSMIT.0005.ex");
    eleInChangeOrderStatus.setAttribute("BaseDropStatus", "1200.100");
    eleInChangeOrderStatus.setAttribute("ChangeForAllAvailableQty", "Y");
    eleInChangeOrderStatus.setAttribute("SelectMethod", "WAIT");

    debug("changeOrderStatus inDoc : "+ XMLUtil.getXMLString(docInChangeOrderStatus));
    CommonUtil.invokeAPI(aEnvironment, "changeOrderStatus", docInChangeOrderStatus);
  }

  private void debug(String aMsg){
    if(mIsDebugEnabled){
      mLogger.debug(aMsg);
    }
  }


}
