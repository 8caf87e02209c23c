/*
 * Builds Shipment documents with ConfirmShip set to Y from order data and passes them either to
 * createShipment or to a configured service. cofirmShipmentForWline selects the order lines
 * flagged W in status 1100 and copies header and line values into one Shipment. Depending on the
 * NewCode property supplied through setProperties, it then either hands that Shipment to the
 * HDSplitAPICalls service, or calls createShipment itself, updates the SVS order status and posts
 * the result for inventory update. inputdrpShip builds a similar Shipment from the lines of an
 * existing Shipment document and returns the createShipment output.
 */
package com.lanladex.sterling.fi.api;

import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDOrderSVSStatusAPI;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDCreateLineConfirmShipment
{

  /**
   * Set only through setProperties, and stays null unless that is called with a non-null value;
   * null sends cofirmShipmentForWline down the direct createShipment branch.
   */
  private Properties mProperties;
  private static YFCLogCategory mLogger = YFCLogCategory.instance(HDCreateLineConfirmShipment.class);
  /**
   * Read once when the class loads, so debug() does not follow later changes to the log level; the
   * direct mLogger.debug calls do not consult this flag.
   */
  private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

  /**
   * This Method creates and confirms a shipment for the order lines with ConditionVariable1 'W'
   * that are in status 1100.
   *
   * @param aEnvironment
   * @param aInputDoc : This input document includes Order and Line Details
   * @return Order Input Document
   * @throws Exception
   */

  public Document cofirmShipmentForWline(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception
  {
    mLogger.debug("confirmShipment input ");

    Element inputEle = aInputDoc.getDocumentElement();

    // The new Shipment takes its header attributes straight from the Order root; an attribute that
    // is absent there is copied as the empty string that DOM getAttribute returns.
    Document inDocShipment = XMLUtil.createDocument("Shipment");
    Element inDocShipmentEle = inDocShipment.getDocumentElement();

    String strEnterpriseCode = inputEle.getAttribute("EnterpriseCode");
    String strDocType = inputEle.getAttribute("DocumentType");
    String strOrderHeaderKey = inputEle.getAttribute("OrderHeaderKey");
    String sellerOrganizationCode = inputEle.getAttribute("SellerOrganizationCode");
    String strShipNode = inputEle.getAttribute("ShipNode");

    inDocShipmentEle.setAttribute("ConfirmShip", "Y");
    inDocShipmentEle.setAttribute("DocumentType", strDocType);
    inDocShipmentEle.setAttribute("EnterpriseCode", strEnterpriseCode);
    inDocShipmentEle.setAttribute("SellerOrganizationCode", sellerOrganizationCode);
    inDocShipmentEle.setAttribute("ShipNode", strShipNode);

    // Reused on every loop pass, and each pass overwrites all three before writing them to its new
    // ShipmentLine.
    String strOrderLineKey = "";
    String strQty = "";
    String strLineNo = "";

    Element eleShipmentlines = XMLUtil.createChild(inDocShipmentEle, "ShipmentLines");

    // The expression starts at the document root, so the input root must be Order; a line
    // qualifies only when ConditionVariable1 is W and MaxLineStatus is 1100.
    NodeList orderLineList =
        XPathUtil.getNodeListUsingCachedXPath(inputEle,
            "/Order/OrderLines/OrderLine[(@ConditionVariable1='W') and (@MaxLineStatus='1100')]");
    int len = orderLineList.getLength();

    // With no qualifying line, nothing is created or invoked and the input comes back unchanged.
    if (len > 0) {

      for (int i = 0; i < len; i++) {
        Element orderLineEle = (Element) orderLineList.item(i);

        strOrderLineKey = orderLineEle.getAttribute("OrderLineKey");
        strQty = orderLineEle.getAttribute("OrderedQty");
        strLineNo = orderLineEle.getAttribute("PrimeLineNo");

        Element eleShipmentline = XMLUtil.createChild(eleShipmentlines, "ShipmentLine");

        eleShipmentline.setAttribute("OrderHeaderKey", strOrderHeaderKey);
        eleShipmentline.setAttribute("OrderLineKey", strOrderLineKey);
        eleShipmentline.setAttribute("Quantity", strQty);
        eleShipmentline.setAttribute("ShipmentLineNo", strLineNo);

      } // end of forLoop

      if (null != mProperties) {
        String strNewCode = mProperties.getProperty("NewCode");
        // The comparison ignores case, so y also selects the service; any other value, or no
        // NewCode at all, takes the createShipment path below.
        if ("Y".equalsIgnoreCase(strNewCode)) {


          // On this path the shipment is only handed to HDSplitAPICalls; no SVS status update and
          // no inventory-queue post happen here.
          mLogger.debug("HDSplitAPICalls input  " + inDocShipment);
        //  invoke the HDSplitAPICalls service with the shipment input

          CommonUtil.invokeService(aEnvironment, "HDSplitAPICalls", inDocShipment);


        } else {

          mLogger.debug("createShipment input  " + inDocShipment);
                  //  invoke createShipment API and update the Inventory

                  Document confirmShipmentOutDoc = CommonUtil.invokeAPI(aEnvironment,"global/template/api/confirmShipment_immWillCall.xml",
                  "createShipment", inDocShipment);

          debug("confirmShipment outDoc : " + XMLUtil.getXMLString(confirmShipmentOutDoc));
          // The SVS status is updated from the original order input after the shipment exists, and
          // only then is the createShipment output, shaped by the confirmShipment_immWillCall
          // template, posted for inventory update.
          setSVSStatus(aEnvironment, aInputDoc);
          new HDImWillCallLineConfirmShipment().postToInvUpdQ(aEnvironment, confirmShipmentOutDoc);
        }
      } else {
        // Without properties, the same createShipment, SVS update and inventory post sequence runs
        // as in the NewCode else branch above.
        mLogger.debug("createShipment input  " + inDocShipment);
        //  invoke createShipment API and update the Inventory

        Document confirmShipmentOutDoc = CommonUtil.invokeAPI(aEnvironment,"global/template/api/confirmShipment_immWillCall.xml",
            "createShipment", inDocShipment);

        debug("confirmShipment outDoc : " + XMLUtil.getXMLString(confirmShipmentOutDoc));
        setSVSStatus(aEnvironment, aInputDoc);
        new HDImWillCallLineConfirmShipment().postToInvUpdQ(aEnvironment, confirmShipmentOutDoc);


      }

    } // end of if

    // The caller gets its own input document back, not the shipment output.
    return aInputDoc;
  }


  /**
   * Runs only when the SVSRemEntriesReqd value read from the applied transactions equals Y,
   * ignoring case. It builds a multi-API input, flags it as an immediate will-call and has
   * HDOrderSVSStatusAPI work out the status. It then reads ExtnSVSOrderStatus and its description
   * back from the changeOrder entry for this order and applies them with one changeOrder call.
   */
  private void setSVSStatus(YFSEnvironment env, Document inputDocument) throws Exception
  {
    boolean isSVSRemEntriesReqd =
        "Y".equalsIgnoreCase(XPathUtil.getString(inputDocument,
            "Order/OrderLines/OrderLine/Extn/HDAppliedTransactionList/HDAppliedTransaction/@SVSRemEntriesReqd"));

    if (isSVSRemEntriesReqd) {

      YFCDocument multiApiDoc =
          new HDImWillCallLineConfirmShipment().formChangeOrderInputForMultiAPI(env, inputDocument);
      YFCElement eleMultiApiDoc = multiApiDoc.getDocumentElement();

      eleMultiApiDoc.setAttribute("IsImmediateWillCall", "Y");

      Document changeOrderDoc = new HDOrderSVSStatusAPI().setOrderSVSStatus(env, multiApiDoc.getDocument());

      // This is a fresh changeOrder input carrying Override Y and SelectMethod WAIT; its Extn
      // child starts empty until the status is added.
      YFCDocument changeOrderInDoc = YFCDocument.createDocument("Order");
      YFCElement orderElement = changeOrderInDoc.getDocumentElement();
      String strOrderHeaderkey = inputDocument.getDocumentElement().getAttribute("OrderHeaderKey");
      orderElement.setAttribute("OrderHeaderKey", strOrderHeaderkey);
      orderElement.setAttribute("Override", "Y");
      orderElement.setAttribute("SelectMethod", "WAIT");
      orderElement.createChild("Extn");
      String svsOrderStatus = null;
      String svsOrderDesc = null;

      // When the returned document is void, both values stay null and no changeOrder is issued.
      if (!YFCDocument.isVoid(changeOrderDoc)) {
        // The changeOrder entry is matched on this order's OrderHeaderKey, so entries for other
        // orders in the multi-API document are not read.
        svsOrderStatus = XPathUtil.getString(changeOrderDoc, "/MultiApi/API[@Name='changeOrder']/Input/Order[@OrderHeaderKey='"
            + strOrderHeaderkey + "']/Extn/@ExtnSVSOrderStatus");
        svsOrderDesc = XPathUtil.getString(changeOrderDoc, "/MultiApi/API[@Name='changeOrder']/Input/Order[@OrderHeaderKey='"
            + strOrderHeaderkey + "']/Extn/@ExtnSVSOrderStatusDesc");

      }

      // A missing or empty status skips the update entirely.
      if (null != svsOrderStatus && svsOrderStatus.length() > 0) {
        if (isSVSRemEntriesReqd)
          new HDTransactionUtil().addSVSOrderStatus(changeOrderInDoc.getDocumentElement(), svsOrderStatus, svsOrderDesc,
              "", "");
        debug("Input to  changeOrder api ::" + changeOrderInDoc);
        CommonUtil.invokeAPI(env, "changeOrder", changeOrderInDoc.getDocument());
      }
    }
  }

  /**
   * This method creates input document for creating a shipment, used for the lines that are
   * present in the inDoc scheduleOrderLines.
   *
   * @param aEnvironment
   * @param scheduleOrderLinesInDoc
   * @return :: The return Document is the output document of the
   *         standard createShipment API.
   * @throws Exception
   */
  public Document inputdrpShip(YFSEnvironment aEnvironment, YFCDocument scheduleOrderLinesInDoc,
      String sellerOrganizationCode, String enterpriseCode) throws Exception
  {
    // Unlike cofirmShipmentForWline, no ShipNode is set here and the document type is fixed at
    // 0001.
    Document inDocShipment = XMLUtil.createDocument("Shipment");
    Element inDocShipmentEle = inDocShipment.getDocumentElement();

    inDocShipmentEle.setAttribute("DocumentType", "0001");
    inDocShipmentEle.setAttribute("ConfirmShip", "Y");
    inDocShipmentEle.setAttribute("SellerOrganizationCode", sellerOrganizationCode);
    inDocShipmentEle.setAttribute("EnterpriseCode", enterpriseCode);

    Document scheduleOrderLinesInDocDom = scheduleOrderLinesInDoc.getDocument();
    Element scheduleOrderLinesInEle = scheduleOrderLinesInDocDom.getDocumentElement();
    Element eleShipmentlines = XMLUtil.createChild(inDocShipmentEle, "ShipmentLines");

    // The header key comes from the root element, while the lines are read with an absolute path,
    // so the input root must be Shipment.
    String strHeaderKey = scheduleOrderLinesInEle.getAttribute("OrderHeaderKey");

    // Iterating over the line nodes
    NodeList shipmentLineList =
        XPathUtil.getNodeList(scheduleOrderLinesInDocDom, "/Shipment/ShipmentLines/ShipmentLine");
    int len = shipmentLineList.getLength();
    for (int i = 0; i < len; i++) {
      Element shipmentLineEle = (Element) shipmentLineList.item(i);

      String strOrderLineKey = shipmentLineEle.getAttribute("OrderLineKey");
      String strQty = shipmentLineEle.getAttribute("Quantity");

      // Adding a new shipment line under <shipmentlines>
      Element eleShipmentline = XMLUtil.createChild(eleShipmentlines, "ShipmentLine");
      eleShipmentline.setAttribute("OrderHeaderKey", strHeaderKey);
      eleShipmentline.setAttribute("OrderLineKey", strOrderLineKey);
      eleShipmentline.setAttribute("Quantity", strQty);
      // ShipmentLineNo is set to an empty string on every line.
      eleShipmentline.setAttribute("ShipmentLineNo", "");
    } // end of forLoop
    // invoke createShipment API with ConfirmShip set
    mLogger.debug("createShipment input  " + XMLUtil.getXMLString(inDocShipment));
    // The output follows the createShipment_drpshp template and goes back to the caller without
    // further handling.
    Document confirmShipOutDoc =
        CommonUtil.invokeAPI(aEnvironment, "global/template/api/createShipment_drpshp.xml", "createShipment",
            inDocShipment);
    mLogger.debug("createShipment ourput  " + XMLUtil.getXMLString(confirmShipOutDoc));
    return confirmShipOutDoc;
  }

  public void setProperties(Properties properties)
  {
    // A null argument leaves any earlier properties in place.
    if (properties != null) {
      mProperties = properties;
    }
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
