/*
 * Gathers the shipments at one ship node that belong to a host order reference and turns them into
 * a single FI message. It queries getShipmentList for shipments in the status range 1100.10 to
 * 8999 and stamps each with the OrderHeaderKey of its first line. It then groups them by ship node
 * and order header key and has HDPrepareFIMessage build one message per group. The first group's
 * message becomes the result, the root children of later messages are imported into it, and
 * moveInstructions is applied to the final document.
 */
package com.lanladex.sterling.fi.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Calendar;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDFIRecallAPI extends HDBaseCustomAPI
{

  private static YFCLogCategory mLogger = YFCLogCategory.instance(HDFIRecallAPI.class);
  private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

  /**
   * Builds the FI message for the shipments of the given host order reference at the ship node.
   *
   * @param aEnvironment
   * @param inDoc
   * @return the prepared FI message document
   */
  public Document processFIRecall(YFSEnvironment aEnvironment, Document inDoc) throws Exception
  {
    debug("Entering processFIRecall method ");
    YFCDocument aInputDoc = YFCDocument.getDocumentFor(inDoc);
    String shipNode = aInputDoc.getDocumentElement().getAttribute("ShipNode");
    String hostOrderRef = aInputDoc.getDocumentElement().getAttribute("ExtnHostOrderReference");


    YFCDocument shipDoc = YFCDocument.createDocument("Shipment");
    YFCElement shipRootEle = shipDoc.getDocumentElement();
    // BETWEEN with FromStatus and ToStatus limits the query to that status range; the host order
    // reference filter sits on the order Extn under a shipment line.
    shipRootEle.setAttribute("StatusQryType", "BETWEEN");
    shipRootEle.setAttribute("FromStatus", "1100.10");
    shipRootEle.setAttribute("ToStatus", "8999");
    shipRootEle.setAttribute("ShipNode", shipNode);
    YFCElement shipLinesEle = shipRootEle.createChild("ShipmentLines");
    YFCElement shipLineEle = shipLinesEle.createChild("ShipmentLine");
    YFCElement orderEle = shipLineEle.createChild("Order");
    YFCElement extnEle = orderEle.createChild("Extn");
    extnEle.setAttribute("ExtnHostOrderReference", hostOrderRef);


    Document getShipListOutDoc = CommonUtil.invokeAPI(aEnvironment,
        "global/template/api/getShipmentList_FIRecall.xml", "getShipmentList", shipDoc.getDocument());
    YFCDocument yfcaInputDoc = YFCDocument.getDocumentFor(getShipListOutDoc);
    debug("Output of getShipmentList " + yfcaInputDoc);
    YFCNodeList<YFCElement> shipmentNLForFI = yfcaInputDoc.getElementsByTagName("Shipment");

    int shipLen = shipmentNLForFI.getLength();

    Document fiMessageDoc = null;

    YFCDocument shipmentsDoc = YFCDocument.createDocument("Shipments");
    for (int i = 0; i < shipLen; i++) {
      YFCElement shipEle = shipmentNLForFI.item(i);
      YFCNodeList<YFCElement> shiplineInputNL = shipEle.getElementsByTagName("ShipmentLine");
      // A shipment with no lines gets an empty OrderHeaderKey, so such shipments at the node are
      // grouped together.
      YFCElement shipmentLineEle = shiplineInputNL.item(0);
      String orderHeaderKey = "";
      if (null != shipmentLineEle) {
        orderHeaderKey = shipmentLineEle.getAttribute("OrderHeaderKey");
      }
      shipEle.setAttribute("OrderHeaderKey", orderHeaderKey);

      // Copies go into a separate Shipments document, so groups can be removed from it without
      // touching the query output.
      shipmentsDoc.getDocumentElement().importNode(shipEle);
    }

    YFCNodeList<YFCElement> shipmentList = shipmentsDoc.getElementsByTagName("Shipment");

    for (int p = 0; p < shipmentList.getLength(); p++) {
      YFCDocument shipsDoc = YFCDocument.createDocument("Shipments");
      Node groupShipNode = shipmentList.item(p).getDOMNode();
      String orderHeaderKey = shipmentList.item(p).getAttribute("OrderHeaderKey");
      // Collects every remaining shipment whose ShipNode and OrderHeaderKey match these two
      // values.
      NodeList shipmentNLForFISentNL = XPathUtil.getNodeList(shipmentsDoc.getDocument(),
          "//Shipments/Shipment[@ShipNode='" + shipNode + "' and @OrderHeaderKey='" + orderHeaderKey + "']");

      int shipLenCount = shipmentNLForFISentNL.getLength();

      for (int l = 0; l < shipLenCount; l++) {
        shipsDoc.getDocument().getDocumentElement().appendChild(
            shipsDoc.getDocument().importNode(shipmentNLForFISentNL.item(l), true));
      }

      HDPrepareFIMessage prepareMessage = new HDPrepareFIMessage();

      // The message of each later order is added to the message built in the first pass, which
      // is returned.
      Document orderFIMessageDoc = prepareMessage.prepareFIMessage(aEnvironment, shipsDoc.getDocument());
      if (null == fiMessageDoc) {
        fiMessageDoc = orderFIMessageDoc;
      } else {
        for (YFCElement orderFIEle : YFCDocument.getDocumentFor(orderFIMessageDoc).getDocumentElement().getChildren()) {
          YFCDocument.getDocumentFor(fiMessageDoc).getDocumentElement().importNode(orderFIEle);
        }
      }
      // Both attributes are rewritten on every pass, so the values from the last group remain; the
      // time is milliseconds since the epoch as a decimal string.
      fiMessageDoc.getDocumentElement().setAttribute("ShipNode", shipNode);
      fiMessageDoc.getDocumentElement().setAttribute("ExtnMessageGeneratedTime",
          String.valueOf(Calendar.getInstance().getTimeInMillis()));

      // remove the processed shipments so they are not sent again
      for (int n = 0; n < shipLenCount; n++) {
        Node shipmentsEle = shipmentNLForFISentNL.item(n).getParentNode();
        // Removing the group shrinks shipmentList; for example, with A and C for one order and B
        // for another, the first pass sends A and C, the list becomes B, p returns to 0, and the
        // second pass sends B.
        shipmentsEle.removeChild(shipmentNLForFISentNL.item(n));
      }
      // The list is live: where the shipment at p left with its group, the next one now sits at p.
      if (null == groupShipNode.getParentNode()) {
        p--;
      }
    }

    // This covers the case where no group was processed and fiMessageDoc is still null, so a
    // Shipments document is returned instead.
    if (XMLUtil.isVoid(fiMessageDoc)) {
      fiMessageDoc = XMLUtil.createDocument("Shipments");
    }

    HDPrepareFIMessage prepareFIMsg = new HDPrepareFIMessage();
    prepareFIMsg.moveInstructions(fiMessageDoc);
    debug("Leaving processFIRecall method ");

    return fiMessageDoc;
  }

  /**
   * All methods would call this method to print debug information
   *
   * @param aMsg the message to be printed
   */
  private void debug(String aMsg)
  {
    if (mIsDebugEnabled) {
      mLogger.debug(aMsg);
    }
  }

}
