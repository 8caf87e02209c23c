/*
 * Builds the outbound message for updating shipments, by re-reading each input shipment's order at
 * its ship node and reshaping the result into one shipment list. prepareFIMessage queries
 * shipments through the HDGetShipmentList service and fetches the order through getOrderList. It
 * drops shipments that carry an OriginalShipmentKey and copies order and order-line values onto
 * each shipment's Extn. It lifts one copy of the payment data to the list root, fills per-line
 * delta quantities from the input, and merges the passes by ShipmentKey. The other public methods
 * are separate steps that work on such a list: trimming or moving Instructions, dropping UPDATE
 * shipments with nothing to cancel, detecting BOSS lines on NEW shipments, and setting the type of
 * service.
 */
package com.lanladex.sterling.fi.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.recall.api.HDRecallAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNode;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDPrepareFIMessage extends HDBaseCustomAPI {

  private static YFCLogCategory mLogger = YFCLogCategory.instance(HDPrepareFIMessage.class);
  /**
   * Read once when the class loads, so a log level changed later does not turn debug output on or
   * off.
   */
  private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

  /**
   * Makes one shipment query and one order query for each input Shipment. The input must hold at
   * least one Shipment, because the result document is only assigned inside the loop.
   */
  public Document prepareFIMessage(YFSEnvironment aEnvironment, Document aInputDoc)
      throws Exception {
    debug("Entering prepareFIMessage method - Start");
    debug(" Input of prepareFIMessage method : " + aInputDoc);
    YFCDocument yfcaInputDoc = YFCDocument.getDocumentFor(aInputDoc);
    YFCNodeList<YFCElement> shipmentNLForFI = yfcaInputDoc.getElementsByTagName("Shipment");
    int shipLen = shipmentNLForFI.getLength();
    YFCDocument yfsgetShipListOutDoc = null;
    YFCDocument fiShipListOutDoc = null;
    for (int i = 0; i < shipLen; i++) {
      YFCElement shipEle = shipmentNLForFI.item(i);
      YFCDocument getShipInputDoc = YFCDocument.createDocument("Shipment");
      YFCElement shipRootEle = getShipInputDoc.getDocumentElement();
      // The query asks for shipments whose status lies between 1100.10 and 9000, at the same ship
      // node as the input shipment.
      shipRootEle.setAttribute("StatusQryType", "BETWEEN");
      shipRootEle.setAttribute("FromStatus", "1100.10");
      shipRootEle.setAttribute("ToStatus", "9000");
      getShipInputDoc.getDocumentElement().setAttribute("ShipNode",
          shipEle.getAttribute("ShipNode"));
      YFCElement shipLinesEle = getShipInputDoc.createElement("ShipmentLines");
      YFCElement shipLineEle = shipLinesEle.createChild("ShipmentLine");
      String orderHeaderKey = "";
      // Only the first ShipmentLine of the input shipment supplies the order key, so each query
      // covers shipments of that one order.
      YFCElement shipmentLineEle = shipEle.getElementsByTagName("ShipmentLine").item(0);
      if (null != shipmentLineEle) {
        orderHeaderKey = shipmentLineEle.getAttribute("OrderHeaderKey");
      }
      shipLineEle.setAttribute("OrderHeaderKey", orderHeaderKey);
      // CustomerPoLineNo narrows the query to one PO line, except when the line is flagged
      // IsRefundedCancel=Y; then every shipment of the order in the status range matches.
      if (null != shipmentLineEle && !"Y".equals(shipmentLineEle.getAttribute("IsRefundedCancel"))) {
        shipLineEle.setAttribute("CustomerPoLineNo", shipmentLineEle.getAttribute("CustomerPoLineNo"));
      }
      shipLinesEle.appendChild(shipLineEle);
      getShipInputDoc.getDocumentElement().appendChild(shipLinesEle);
      getShipInputDoc.getDocumentElement().setAttribute("TemplateName", "FI_Message");
      debug("input to  getShipmentList api::::" + getShipInputDoc.getDocument());
      Document getShipListOutDoc =
          CommonUtil.invokeService(aEnvironment, "HDGetShipmentList", getShipInputDoc.getDocument());
      debug("output of  getShipmentList api::::" + getShipListOutDoc);
      // Replaced on every pass of the outer loop. The shipments of each pass are gathered below into
      // the list of the first pass, which is returned.
      yfsgetShipListOutDoc = YFCDocument.getDocumentFor(getShipListOutDoc);
      YFCNodeList<YFCElement> getShipDocShipNL =
          yfsgetShipListOutDoc.getElementsByTagName("Shipment");
      int getShipDocShipLength = getShipDocShipNL.getLength();
      HDRecallAPI recallAPI = new HDRecallAPI();
      HDTransactionUtil transUtilAPI = new HDTransactionUtil();
      YFCElement orderEle = null;
      // The order list is fetched once per input shipment and handed unchanged to the formatter of
      // every shipment line found for it.
      YFCDocument orderListInput = YFCDocument.createDocument("Order");
      orderListInput.getDocumentElement().setAttribute("OrderHeaderKey", orderHeaderKey);
      debug("Inupt to getOrderList api:::" + orderListInput.getDocument());
      Document orderListDocument =
          CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderList_FI.xml",
              "getOrderList", orderListInput.getDocument());
      debug("Output of getOrderList api:::" + XMLUtil.getXMLString(orderListDocument));
      int j = 0;
      while (j < getShipDocShipNL.getLength()) {
        YFCElement getShipOutEle = getShipDocShipNL.item(j);
        String strOrgShipmentKey = getShipOutEle.getAttribute("OriginalShipmentKey");
        // A shipment with an OriginalShipmentKey is taken out of the list rather than marked and
        // formatted.
        if (null != strOrgShipmentKey) {
          // Removing the shipment shifts the following ones down, so j is not advanced
          getShipOutEle.getParentNode().removeChild(getShipOutEle);
        } else {
          // Each kept shipment is marked UPDATE, the status that removeZeroUpdateShipments later
          // tests.
          getShipOutEle.getChildElement("Extn").setAttribute("ExtnFIStatus", "UPDATE");
          // This block and the five after it each copy one value from the first ShipmentLine's
          // Order or OrderLine onto the shipment Extn, and only when that value is not empty. Each
          // chain expects ShipmentLines, ShipmentLine, Order or OrderLine, and Extn to be present.
          if (!XMLUtil
              .isVoid(getShipOutEle.getChildElement("ShipmentLines").getChildElement("ShipmentLine")
                  .getChildElement("Order").getChildElement("Extn")
                  .getAttribute("ExtnIsMultiStoreOrder"))) {
            getShipOutEle
                .getChildElement("Extn")
                .setAttribute(
                    "ExtnIsMultiStoreOrder",
                    getShipOutEle.getChildElement("ShipmentLines")
                        .getChildElement("ShipmentLine").getChildElement("Order")
                        .getChildElement("Extn").getAttribute("ExtnIsMultiStoreOrder"));
          }
          if (!XMLUtil.isVoid(getShipOutEle.getChildElement("ShipmentLines")
              .getChildElement("ShipmentLine").getChildElement("OrderLine").getChildElement("Extn")
              .getAttribute("ExtnCreateSrcProcess"))) {
            getShipOutEle
                .getChildElement("Extn")
                .setAttribute(
                    "ExtnCreateSrcProcess",
                    getShipOutEle.getChildElement("ShipmentLines")
                        .getChildElement("ShipmentLine").getChildElement("OrderLine")
                        .getChildElement("Extn").getAttribute("ExtnCreateSrcProcess"));
          }
          if (!XMLUtil.isVoid(getShipOutEle.getChildElement("ShipmentLines")
              .getChildElement("ShipmentLine").getChildElement("OrderLine").getChildElement("Extn")
              .getAttribute("ExtnModifySrcProcess"))) {
            getShipOutEle
                .getChildElement("Extn")
                .setAttribute(
                    "ExtnModifySrcProcess",
                    getShipOutEle.getChildElement("ShipmentLines")
                        .getChildElement("ShipmentLine").getChildElement("OrderLine")
                        .getChildElement("Extn").getAttribute("ExtnModifySrcProcess"));
          }
          if (!XMLUtil.isVoid(getShipOutEle.getChildElement("ShipmentLines")
              .getChildElement("ShipmentLine").getChildElement("OrderLine").getChildElement("Extn")
              .getAttribute("ExtnOrderCreateLocationType"))) {
            getShipOutEle
                .getChildElement("Extn")
                .setAttribute(
                    "ExtnOrderCreateLocationType",
                    getShipOutEle.getChildElement("ShipmentLines")
                        .getChildElement("ShipmentLine").getChildElement("OrderLine")
                        .getChildElement("Extn").getAttribute("ExtnOrderCreateLocationType"));
          }
          if (!XMLUtil.isVoid(getShipOutEle.getChildElement("ShipmentLines")
              .getChildElement("ShipmentLine").getChildElement("OrderLine").getChildElement("Extn")
              .getAttribute("ExtnReleaseType"))) {
            getShipOutEle
                .getChildElement("Extn")
                .setAttribute(
                    "ExtnReleaseType",
                    getShipOutEle.getChildElement("ShipmentLines")
                        .getChildElement("ShipmentLine").getChildElement("OrderLine")
                        .getChildElement("Extn").getAttribute("ExtnReleaseType"));
          }
          // LineType is read from the OrderLine itself, not from its Extn, and is stored on the
          // shipment as ExtnLineType.
          if (!XMLUtil.isVoid(getShipOutEle.getChildElement("ShipmentLines")
              .getChildElement("ShipmentLine").getChildElement("OrderLine")
              .getAttribute("LineType"))) {
            getShipOutEle
                .getChildElement("Extn")
                .setAttribute(
                    "ExtnLineType",
                    getShipOutEle.getChildElement("ShipmentLines")
                        .getChildElement("ShipmentLine").getChildElement("OrderLine")
                        .getAttribute("LineType"));
          }
          // ExtnWillCallLineNum is stored under the name ExtnServiceLineReferenceNumber, the same
          // attribute that setExtnTypeOfService fills from a service line.
          if (!XMLUtil.isVoid(getShipOutEle.getChildElement("ShipmentLines")
              .getChildElement("ShipmentLine").getChildElement("OrderLine").getChildElement("Extn")
              .getAttribute("ExtnWillCallLineNum"))) {
            getShipOutEle
                .getChildElement("Extn")
                .setAttribute(
                    "ExtnServiceLineReferenceNumber",
                    getShipOutEle.getChildElement("ShipmentLines")
                        .getChildElement("ShipmentLine").getChildElement("OrderLine")
                        .getChildElement("Extn").getAttribute("ExtnWillCallLineNum"));
          }

          // This counts every ShipmentLine below the shipment, not only the first one used above.
          YFCNodeList<YFCElement> getShipLineOutNL = getShipOutEle.getElementsByTagName("ShipmentLine");
          int shipLineOutCount = getShipLineOutNL.getLength();

          for (int k = 0; k < shipLineOutCount; k++) {

            YFCElement getShipLineOutEle = getShipLineOutNL.item(k);
            orderEle = getShipLineOutEle.getChildElement("Order");
            // Payment keys and references are set on the order's sections before those sections
            // are copied to the root and stripped below.
            transUtilAPI.setPaymentKeys(orderEle);
            YFCElement chargeTranDetails = orderEle.getChildElement("ChargeTransactionDetails");
            recallAPI.setEJReferences(chargeTranDetails);
            YFCElement paymentMentods = orderEle.getChildElement("PaymentMethods");

            // Only the first line of the first kept shipment is copied. If shipment 0 was removed,
            // j is still 0, so the copy comes from the next kept shipment's first line.
            if (j == 0 && k == 0) {
              YFCNode clonedpaymentMethods = paymentMentods.cloneNode(true);
              yfsgetShipListOutDoc.getDocumentElement().importNode(clonedpaymentMethods);
              YFCNode clonedchargeTranDetails = chargeTranDetails.cloneNode(true);
              yfsgetShipListOutDoc.getDocumentElement().importNode(clonedchargeTranDetails);
            }
            // Removed from the order of every line, so the payment data appears once, at the list
            // root, instead of under each order.
            paymentMentods.getParentElement().removeChild(paymentMentods);
            chargeTranDetails.getParentElement().removeChild(chargeTranDetails);
            String shipLineKey = getShipLineOutEle.getAttribute("ShipmentLineKey");
            // Finds the matching line anywhere in the original input by its ShipmentLineKey.
            Element shipLineNodeEle =
                (Element) XPathUtil.getNode(aInputDoc, "//ShipmentLine[@ShipmentLineKey='"
                    + shipLineKey + "']");

            if (!XMLUtil.isVoid(shipLineNodeEle)) {
              String deltaCancelQty = shipLineNodeEle.getAttribute("ExtnDeltaQuantityToCancel");
              String deltaRelAfterPickQty =
                  shipLineNodeEle.getAttribute("ExtnDeltaRelAfterPick");
              String deltaRelQtyBeforePick =
                  shipLineNodeEle.getAttribute("ExtnDeltaRelQtyBeforePick");
              String extnIgnorePicking = shipLineNodeEle.getAttribute("ExtnIgnorePicking");

              // A line present in the input gets defaults of 0 for the cancel delta and the
              // before-pick delta and N for IgnorePicking. ExtnDeltaRelAfterPick is only set when
              // the input has a value; otherwise the queried value stays.
              if (null != deltaCancelQty && deltaCancelQty.length() > 0) {
                getShipLineOutEle.getChildElement("Extn").setAttribute(
                    "ExtnDeltaQuantityToCancel", deltaCancelQty);
              } else {
                getShipLineOutEle.getChildElement("Extn").setAttribute(
                    "ExtnDeltaQuantityToCancel", "0");
              }

              if (null != deltaRelAfterPickQty && deltaRelAfterPickQty.length() > 0) {
                getShipLineOutEle.getChildElement("Extn").setAttribute("ExtnDeltaRelAfterPick",
                    deltaRelAfterPickQty);
              }

              if (null != deltaRelQtyBeforePick && deltaRelQtyBeforePick.length() > 0) {
                getShipLineOutEle.getChildElement("Extn").setAttribute("ExtnDeltaRelQtyBeforePick",
                    deltaRelQtyBeforePick);
              } else {
                getShipLineOutEle.getChildElement("Extn").setAttribute(
                    "ExtnDeltaRelQtyBeforePick", "0");
              }

              if (null != extnIgnorePicking && extnIgnorePicking.length() > 0) {
                getShipLineOutEle.getChildElement("Extn").setAttribute("ExtnIgnorePicking",
                    extnIgnorePicking);
              } else {
                getShipLineOutEle.getChildElement("Extn").setAttribute("ExtnIgnorePicking", "N");;
              }
            } else {
              // For a line not found in the input, all four values get their defaults, including 0
              // for ExtnDeltaRelAfterPick.
              getShipLineOutEle.getChildElement("Extn").setAttribute(
                  "ExtnDeltaQuantityToCancel", "0");
              getShipLineOutEle.getChildElement("Extn").setAttribute("ExtnDeltaRelAfterPick", "0");
              getShipLineOutEle.getChildElement("Extn").setAttribute("ExtnDeltaRelQtyBeforePick",
                  "0");
              getShipLineOutEle.getChildElement("Extn").setAttribute("ExtnIgnorePicking", "N");;
            }

            // A new formatter is made for every line. It receives the ship node of the input
            // shipment, the mode UPDATE and the order list fetched for this pass.
            HDInitialAndNewLineFIAPI hdPrepareMessage = new HDInitialAndNewLineFIAPI();
            hdPrepareMessage.formatShipmentLineForFI(getShipLineOutEle, aEnvironment,
                shipEle.getAttribute("ShipNode"), "UPDATE", orderListDocument);
          }
          // j advances only after a kept shipment, matching the removal branch that leaves it in
          // place.
          j++;
        }
      }
      // A shipment that an earlier pass already holds is not added again.
      if (null == fiShipListOutDoc) {
        // The first pass's document becomes the result, so its root keeps the payment data copied
        // above. Later passes only contribute Shipment children, so their root-level copies are
        // not carried over.
        fiShipListOutDoc = yfsgetShipListOutDoc;
      } else {
        for (YFCElement fiShipEle : yfsgetShipListOutDoc.getDocumentElement().getChildren("Shipment")) {
          if (null == XPathUtil.getNode(fiShipListOutDoc.getDocument(),
              "/Shipments/Shipment[@ShipmentKey='" + fiShipEle.getAttribute("ShipmentKey") + "']")) {
            fiShipListOutDoc.getDocumentElement().importNode(fiShipEle);
          }
        }
      }
    }
    debug("Output:::" + fiShipListOutDoc.getDocument());
    debug("Leaving prepareFIMessage method - End");
    // Returns the merged list; its root holds every Shipment from the first pass plus those of
    // later passes with a new ShipmentKey.
    return fiShipListOutDoc.getDocument();
  }

  /* Removes the instructions with a sequence number of 30000 or more and updates
   * the instruction count. */
  public void removeInstruction(YFSEnvironment aEnvironment, Document getShipListOutDoc)
      throws Exception {
    String seqNoStr = null;
    int count = 0;
    // Only the Instructions element directly under the root is examined. Instructions inside
    // orders are left alone.
    YFCElement shipmentsEle = YFCDocument.getDocumentFor(getShipListOutDoc).getDocumentElement();
    YFCElement einstructions = shipmentsEle.getChildElement("Instructions");



    if (!YFCCommon.isVoid(einstructions)) {
      YFCNodeList instructionsEle = einstructions.getElementsByTagName("Instruction");
      int insCount = instructionsEle.getLength();
      // Walk backwards so removals do not shift instructions not yet visited
      for (int i = insCount - 1; i >= 0; i--) {

        YFCElement eInstruction = (YFCElement) instructionsEle.item(i);
        if (!YFCCommon.isVoid(eInstruction)) {
          seqNoStr = eInstruction.getAttribute("SequenceNo");
          // A SequenceNo that is not numeric makes parseInt throw, and an empty SequenceNo keeps
          // the instruction. For example, a value of 30000 is removed and a value of 29999 is
          // kept.
          if (!YFCCommon.isStringVoid(seqNoStr) && Integer.parseInt(seqNoStr) >= 30000) {
            eInstruction.getParentNode().removeChild(eInstruction);
            count++;
          }

        }
      }
      // Turns the removed count into the remaining count. For example, 5 instructions with 2
      // removed gives NumberOfInstructions 3.
      count = insCount - count;
      einstructions.setAttribute("NumberOfInstructions", count);

    }

  }




  /*
   * Copies the first order's Instructions to the shipments root and removes the
   * Instructions element from every order.
   */
  public void moveInstructions(Document aInputDoc) throws Exception{

    debug("Entering moveInstructions method - Start");
    debug(" Input of moveInstructions method : " + aInputDoc);
    YFCElement shipmentsEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
    // The order list is gathered before the root import, so it covers only orders under shipment
    // lines.
    NodeList orderNodeList =  XPathUtil.getNodeList(aInputDoc, "/Shipments/Shipment/ShipmentLines/ShipmentLine/Order");
    Element insElement = (Element)XPathUtil.getNode(aInputDoc,"/Shipments/Shipment/ShipmentLines/ShipmentLine/Order/Instructions");
    if(!XMLUtil.isVoid(insElement)){
      // The DOM element is wrapped as a YFCElement so that the YFC importNode can place it under
      // the shipments root.
      YFCElement insEle =  new YFCElement(YFCDocument.getDocumentFor(insElement.getOwnerDocument()), insElement);
      shipmentsEle.importNode(insEle);
    }
    if(!YFCObject.isVoid(orderNodeList)){
      int listLength = orderNodeList.getLength();
      Element orderElement = null;
      YFCElement orderEle = null;
      // Runs over every order, including the one the copy above was taken from.
      for(int i=0; i< listLength; i++){
        orderElement = (Element)orderNodeList.item(i);
        orderEle = new YFCElement(YFCDocument.getDocumentFor(orderElement.getOwnerDocument()), orderElement);
        if (null != orderEle.getChildElement("Instructions")) {
          orderEle.removeChild(orderEle.getChildElement("Instructions"));
        }
      }
    }
    debug("Leaving moveInstructions method - End");
  }


  /**
   * Drops each shipment marked UPDATE unless at least one of its lines has both an aggregate and a
   * delta quantity to cancel greater than zero. Shipments with any other status are kept as they
   * are.
   */
  public void removeZeroUpdateShipments(YFCDocument aInputDoc)
      throws Exception{
    debug("Entering removeZeroUpdateShipments method - Start");
    debug(" Input of removeZeroUpdateShipments method : " + aInputDoc);
    YFCElement shipmentsEle = aInputDoc.getDocumentElement();
    YFCIterable<YFCElement> shipmentsItr = shipmentsEle.getChildren("Shipment");
    YFCElement shipmentEle = null;
    YFCIterable<YFCElement> shipmentLinesItr = null ;
    boolean isRemove = false;
    YFCElement shipmentLineEle = null;
    YFCElement extnEle = null;
    if(!YFCObject.isVoid(shipmentsItr)){
      while(shipmentsItr.hasNext()){
        shipmentEle = shipmentsItr.next();
        extnEle = shipmentEle.getChildElement("Extn");
        if("UPDATE".equals(extnEle.getAttribute("ExtnFIStatus"))){
          // The flag is reset for each UPDATE shipment, so one shipment's lines never decide
          // another's fate.
          isRemove  = true;
          shipmentLinesItr = shipmentEle.getChildElement("ShipmentLines").getChildren();
          if(!YFCObject.isVoid(shipmentLinesItr)){
            while(shipmentLinesItr.hasNext()){
              shipmentLineEle = shipmentLinesItr.next();
              extnEle = shipmentLineEle.getChildElement("Extn");
              // Both values must be positive. For example, a line with aggregate 2 and delta 0
              // does not keep the shipment, while aggregate 2 and delta 1 does.
              if(extnEle.getDoubleAttribute("ExtnAggrQuantityToCancel") > 0 &&
                  extnEle.getDoubleAttribute("ExtnDeltaQuantityToCancel")  > 0 ){
                isRemove = false;
              }
            }
          }
          if(isRemove){
            shipmentsEle.removeChild(shipmentEle);
          }
        }
      }
    }

    debug("Leaving removeZeroUpdateShipments method - End");
  }

  /**
   * Answers true as soon as one line of a NEW shipment resolves to line type BOSS; shipments with
   * other statuses are not inspected.
   */
  public boolean isNewFIForBOSS(YFSEnvironment aEnvironment, YFCDocument aInputDoc)
      throws Exception{
    debug("Entering isNewFIForBOSS method - Start");
    debug(" Input of isNewFIForBOSS method : " + aInputDoc);
    boolean isNewFIForBOSS = false;
    YFCElement shipmentsEle = aInputDoc.getDocumentElement();
    YFCIterable<YFCElement> shipmentsItr = shipmentsEle.getChildren("Shipment");
    YFCElement shipmentEle = null;
    YFCIterable<YFCElement> shipmentLinesItr = null ;
    YFCElement shipmentLineEle = null;
    YFCElement orderLineEle = null;
    YFCElement extnEle = null;
    HDTransactionUtil transUtil = new HDTransactionUtil();
    if(!YFCObject.isVoid(shipmentsItr)){
      while(shipmentsItr.hasNext()){
        shipmentEle = shipmentsItr.next();
        extnEle = shipmentEle.getChildElement("Extn");
        if("NEW".equals(extnEle.getAttribute("ExtnFIStatus"))){
          shipmentLinesItr = shipmentEle.getChildElement("ShipmentLines").getChildren();
          if(!YFCObject.isVoid(shipmentLinesItr)){
            while(shipmentLinesItr.hasNext()){
              shipmentLineEle = shipmentLinesItr.next();
              orderLineEle = shipmentLineEle.getChildElement("OrderLine");
              // The early return skips the leaving debug message.
              if("BOSS".equals(transUtil.getLineTypeForOrderLine(aEnvironment, orderLineEle))){
                return true;
              }
            }
          }
        }
      }
    }

    debug("Leaving isNewFIForBOSS method - End");
    // Reached only when no NEW shipment has a BOSS line, so the value is always false here.
    return isNewFIForBOSS;
  }

  /**
   * Works on the first Shipment under the root and writes to its Extn. It returns the same
   * document it was given, changed in place.
   */
  public Document setExtnTypeOfService(YFSEnvironment aEnvironment,
      Document inDoc) throws Exception {
    
	  Element root = inDoc.getDocumentElement();
	    Element eleshipment = XMLUtil.getChildElement(root, "Shipment");
	    Element eleExtn = XMLUtil.getChildElement(eleshipment, "Extn");
	    
	    NodeList orderLineNL =
	        XPathUtil.getXpathNodeList(inDoc,"//ShipmentLine/OrderLine[@DeliveryMethod='DEL']");
	    String strServiceLineRef =  XPathUtil.getString(inDoc,"//ShipmentLine/ProductServiceAssocs/ProductServiceAssoc/ServiceLine/Extn/@ExtnHostOrderLineReference");
	    int orderLineCount = orderLineNL.getLength();
	     if(orderLineCount > 0){
	    	 eleExtn.setAttribute("ExtnTypeOfService","DS");
	      }
	  
	    // The service line reference is written only when a non-empty value is found. It
	    // overwrites any ExtnServiceLineReferenceNumber already on the shipment Extn.
	    if (!YFCCommon.isStringVoid(strServiceLineRef) && !strServiceLineRef.equalsIgnoreCase("")) {
	    	eleExtn.setAttribute("ExtnServiceLineReferenceNumber",strServiceLineRef);
	    }
	  return inDoc;
  }
  
  	/**
  	 * Builds each message string even when debug is off; the flag only skips the logging call.
  	 */
  	private void debug(String aMsg) {
	    if (mIsDebugEnabled)
	      mLogger.debug(aMsg);
	  }
}
