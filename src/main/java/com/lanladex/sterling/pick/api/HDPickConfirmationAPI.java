/*
 * Confirms picks for every Shipment element in the input. For each shipment it loads the stored
 * shipment through a service and requires status 1100.70. It then works out each line's picked
 * quantity, converting case-pack lines, and writes the line quantities. It sets Quantity 0 on
 * stored lines missing from the input, then calls changeShipment followed by changeShipmentStatus.
 * A single changeOrder document and a single back-order document are built up across all
 * shipments. At the end, the code either sends changeOrder directly or, after any short pick or
 * line-count mismatch, runs back-order processing through one multiApi call, then posts the tagged
 * input to a notification service.
 */
package com.lanladex.sterling.pick.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.item.api.HDInventoryActionsForBabyMamaAPI;
import com.lanladex.sterling.schedule.api.HDOnBackOrderAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDWillcallWLAPI;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Custom API whose only public method is processPickConfirmation; the private helpers build and
 * fill the shared change-order and back-order documents that method passes to them.
 */
public class HDPickConfirmationAPI extends HDBaseCustomAPI {
    private static YFCLogCategory mLogger = YFCLogCategory
            .instance(HDPickConfirmationAPI.class);
    /**
     * Captured once when the class loads, so debug() follows the log level as it was at that
     * moment.
     */
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

    /**
     * Each Shipment is processed and its shipment APIs are invoked before the next Shipment is
     * read. An exception thrown for a later shipment therefore comes after earlier shipments have
     * already had changeShipment and changeShipmentStatus called.
     */
    @SuppressWarnings("deprecation")
    public Document processPickConfirmation(YFSEnvironment aEnvironment,
            Document aInDoc) throws Exception {
        debug("Entered HDPickConfirmationAPI :method processPickConfirmation");
        // getElementsByTagName searches at any depth, so Shipment elements nested anywhere in the
        // input are all processed.
        NodeList shipmentList = aInDoc.getElementsByTagName("Shipment");
        int shipmentsCount = shipmentList.getLength();
        int delShipmentsCount = 0;
        Document aInputDoc = null;
        // Set once any line is a DEL line from a VIRTUAL location; it is never reset, so one such
        // line in any shipment stops the notification post at the end.
        boolean bolIsBODFSLine = false;
        // One changeOrder document is shared by every shipment and line; getChangeOrderLineElement
        // looks up and appends OrderLine entries under the OrderLines child created here.
        YFCDocument changeOrderDoc = YFCDocument.createDocument("Order");
        YFCElement changeOrderEle = changeOrderDoc.getDocumentElement();
        changeOrderEle.setAttribute("Override", "Y");
        changeOrderEle.setAttribute("SelectMethod",
                "WAIT");
        changeOrderEle.createChild("OrderLines");

        // Collects order lines to back-order; addBackOrderLine and backOrderLinesNotInInput append
        // under the OrderLines child created here, at most once per OrderLineKey.
        YFCDocument backOrderDoc = YFCDocument.createDocument("Order");
        YFCElement backOrderEle = backOrderDoc.getDocumentElement();
        backOrderEle.createChild("OrderLines");

        // Chooses the final path: true sends the order changes through doProcessingOnBackOrder,
        // false sends a plain changeOrder.
        boolean raiseWorkList = false;
        for (int shipmentIndex = 0; shipmentIndex < shipmentsCount; shipmentIndex++) {
            // Each Shipment is placed in its own document, so the later XPath lookups starting
            // with //Shipment on aInputDoc only see this shipment's lines.
            aInputDoc = XMLUtil.getDocumentForElement((Element) shipmentList
                    .item(shipmentIndex));
            YFCDocument aIndocInput = YFCDocument.getDocumentFor(aInputDoc);
            YFCDocument shipInputDoc = YFCDocument
                    .createDocument("Shipment");
            YFCElement shipDocEle = shipInputDoc.getDocumentElement();
            Element aInDocEle = aInputDoc.getDocumentElement();
            // Number of lines the caller sent for this shipment; compared below with the stored
            // lines that have a non-zero Quantity.
            int inputShipmentForCurrShip = aInDocEle
                    .getElementsByTagName("ShipmentLine").getLength();
            // Lookup input for the HDGetShipmentList service, keyed on the shipment's number,
            // node, document type and enterprise, with the TemplateName attribute passed along.
            shipDocEle.setAttribute("ShipmentNo",
                    aInDocEle.getAttribute("ShipmentNo"));
            shipDocEle.setAttribute("ShipNode",
                    aInDocEle.getAttribute("ShipNode"));
            shipDocEle.setAttribute("DocumentType",
                    aInDocEle.getAttribute("DocumentType"));
            String entCode = aInDocEle
                    .getAttribute("EnterpriseCode");
            shipDocEle.setAttribute("EnterpriseCode",
                    aInDocEle.getAttribute("EnterpriseCode"));
            shipInputDoc
                    .getDocumentElement()
                    .setAttribute("TemplateName",
                            "Pick_Confirm");
            Document shipmentDetailsDoc = CommonUtil.invokeService(aEnvironment,
                    "HDGetShipmentList", shipInputDoc.getDocument());
            YFCNodeList shipLineList = aIndocInput
                    .getElementsByTagName("ShipmentLine");
            String shipmentNo = aInputDoc.getDocumentElement().getAttribute(
                    "ShipmentNo");
            // Taken from the first Shipment in the service result; used in error descriptions and
            // as the key for both shipment change calls.
            String shipmentKey = XPathUtil.getString(shipmentDetailsDoc,
                    "//Shipments/Shipment/@ShipmentKey");
            int shipLineCount = shipLineList.getLength();
            boolean splitEntryPresent = false;
            // Stored lines whose Quantity is zero are left out of this count. For example, with
            // three stored non-zero lines and two input lines, the counts differ. Every line of
            // that shipment then takes the short-pick branch below, and the work-list path is
            // chosen.
            int shipLinesActuallyPresent = XPathUtil.getNodeList(
                    shipmentDetailsDoc,
                    "//Shipments/Shipment/ShipmentLines/ShipmentLine[number(@Quantity) != 0]").getLength();
            if (inputShipmentForCurrShip != shipLinesActuallyPresent) {
                raiseWorkList = true;
            }
            for (int count = 0; count < shipLineCount; count++) {
                YFCElement shipmentLineEle = (YFCElement) shipLineList
                        .item(count);
                String shipmentLineNo = shipmentLineEle
                        .getAttribute("ShipmentLineNo");
                // Status is looked up by ShipmentNo in the service result; it is the same for
                // every line of this shipment.
                String status = XPathUtil
                        .getString(
                                shipmentDetailsDoc,
                                "//Shipments/Shipment[@ShipmentNo='"
                                        + shipmentNo + "']/@Status");
                String sDeliveryMethod = XPathUtil
                        .getString(
                                shipmentDetailsDoc,
                                "//Shipments/Shipment/ShipmentLines/ShipmentLine[@ShipmentLineNo='"
                                        + shipmentLineNo
                                        + "']/OrderLine/@DeliveryMethod");
                String sExtnOrderCreateLocationType = XPathUtil
                        .getString(
                                shipmentDetailsDoc,
                                "//Shipments/Shipment/ShipmentLines/ShipmentLine[@ShipmentLineNo='"
                                        + shipmentLineNo
                                        + "']/OrderLine/Extn/@ExtnOrderCreateLocationType");

                // Both comparisons ignore case, so "del" and "Virtual" match as well.
                if (null != sDeliveryMethod
                        && "DEL".equalsIgnoreCase(sDeliveryMethod)
                        && null != sExtnOrderCreateLocationType
                        && "VIRTUAL".equalsIgnoreCase(sExtnOrderCreateLocationType)) {
                    bolIsBODFSLine = true;
                    delShipmentsCount++;
                }

                // Only shipments in status 1100.70 can be pick confirmed
                if (!"1100.70".equals(status)) {
                    // The error is thrown before any API call for this shipment, so none of its
                    // lines are changed. Serial records created for earlier lines of the same
                    // shipment have already been sent.
                    YFSException y = new YFSException();
                    y.setErrorCode("EXTN_10022");
                    StringBuffer sbErrorDescSb = new StringBuffer();
                    sbErrorDescSb.append("Shipment Key = " + shipmentKey);
                    y.setErrorDescription(sbErrorDescSb.toString());
                    YFCException ee = new YFCException(y);
                    throw new YFSException(ee.getXMLErrorBuf());
                } else {
                    // When the stored OrderedQty and the OrderLineTranQuantity OrderedQty differ,
                    // the line is handled as a case-pack line below. When they are equal, it is
                    // handled as an each-based line.
                    String dbTranOrderedQty = XPathUtil
                            .getString(
                                    shipmentDetailsDoc,
                                    "//Shipments/Shipment/ShipmentLines/ShipmentLine[@ShipmentLineNo='"
                                            + shipmentLineNo
                                            + "']/OrderLine/OrderLineTranQuantity/@OrderedQty");
                    String dbOrderedQty = XPathUtil
                            .getString(
                                    shipmentDetailsDoc,
                                    "//Shipments/Shipment/ShipmentLines/ShipmentLine[@ShipmentLineNo='"
                                            + shipmentLineNo
                                            + "']/OrderLine/@OrderedQty");

                    // Picked quantity falls back to ExtnFIQuantity when ExtnPickedQuantity is
                    // missing or blank, and to "0" when both are. Any other non-numeric text makes
                    // the numeric parsing below throw.
                    String pickedQty = XPathUtil
                            .getString(
                                    aInputDoc,
                                    "//Shipment/ShipmentLines/ShipmentLine[@ShipmentLineNo='"
                                            + shipmentLineNo
                                            + "']/Extn/@ExtnPickedQuantity");
                    if (null == pickedQty || "".equals(pickedQty.trim())) {
                        // If picked qty is blank, check for fi qty passed
                        String fiQty = XPathUtil
                                .getString(
                                        aInputDoc,
                                        "//Shipment/ShipmentLines/ShipmentLine[@ShipmentLineNo='"
                                                + shipmentLineNo
                                                + "']/Extn/@ExtnFIQuantity");
                        if (null != fiQty && !"".equals(fiQty.trim())) {
                            pickedQty = fiQty;
                        } else {
                            pickedQty = "0";
                        }
                    }
                    // Stored shipment line matching this ShipmentLineNo. It supplies
                    // ShipmentLineKey, the order line's unit of measure, and the stored Quantity
                    // that the pick is checked against.
                    Element dbShipmentLineEle = (Element) XPathUtil
                            .getNode(
                                    shipmentDetailsDoc,
                                    "//Shipments/Shipment/ShipmentLines/ShipmentLine[@ShipmentLineNo='"
                                            + shipmentLineNo + "']");

                    // defaults to the picked quantity; converted below for
                    // case pack items
                    double doubleInBabyQty = Double.valueOf(pickedQty);
                    //create serial info record
                    YFCElement extn=shipmentLineEle.getChildElement("Extn");
                    // For each HDLineSerialInfo on the input line, the stored ShipmentLineKey is
                    // written onto the input element, so it also travels in the changeShipment
                    // input. HDCreateSerialInfo is then called once per serial number. This
                    // happens before the quantity checks, so the serial records already exist if
                    // this line later throws EXTN_10016.
                    if(!YFCElement.isVoid(extn))
                    {
                        YFCElement hdLineSerialInfoList=extn.getChildElement("HDLineSerialInfoList");
                        if(!XMLUtil.isVoid(hdLineSerialInfoList))
                        {
                        
                            YFCNodeList<YFCElement> hdLineSerialInfoNodeList= hdLineSerialInfoList.getElementsByTagName("HDLineSerialInfo");
                            for(int k=0; k<hdLineSerialInfoNodeList.getLength(); k++)
                            {
                                YFCElement hdLineSerialInfoEle=hdLineSerialInfoNodeList.item(k);
                                hdLineSerialInfoEle.setAttribute("ShipmentLineKey",dbShipmentLineEle.getAttribute("ShipmentLineKey"));
            String strSerialNumber=hdLineSerialInfoEle.getAttribute("SerialNumber");
            Document docInSerialNumberInfo=XMLUtil.createDocument("HDLineSerialInfo");
            Element eleInSerialNumberInfo=docInSerialNumberInfo.getDocumentElement();
            eleInSerialNumberInfo.setAttribute("ShipmentLineKey",dbShipmentLineEle.getAttribute("ShipmentLineKey"));
            eleInSerialNumberInfo.setAttribute("SerialNumber", strSerialNumber);
            CommonUtil.invokeService(aEnvironment, "HDCreateSerialInfo", docInSerialNumberInfo);
                            }
                        }
                    }
                    
                    // Case-pack conversion. With stored OrderedQty 24 and transaction OrderedQty
                    // 2, getKitQty gives 12. Then 1, 1/12 and the picked quantity are passed to
                    // getConvertedQty together with the enterprise and the order line's unit of
                    // measure. Its result replaces doubleInBabyQty for the checks below.
                    if (!dbOrderedQty.equals(dbTranOrderedQty)) { // convert the
                                                                  // picked qty
                                                                  // to baby qty
                        HDInventoryActionsForBabyMamaAPI hdItemUtil = new HDInventoryActionsForBabyMamaAPI();
                        String childUOM = XPathUtil
                                .getString(
                                        dbShipmentLineEle,
                                        "/ShipmentLine/OrderLine/@UnitOfMeasure");
                        double kitQty = getKitQty(dbOrderedQty, dbTranOrderedQty);
                        double one = Double.parseDouble("1");
                        double inverseKitQty = 1 / kitQty;
                        double doublePickedquantity = Double
                                .parseDouble(pickedQty);
                        doubleInBabyQty = hdItemUtil.getConvertedQty(
                                aEnvironment, entCode, childUOM, one,
                                inverseKitQty, doublePickedquantity);
                    }

                    // Stored line quantity; each-based lines compare the raw picked quantity
                    // against it, and case-pack lines compare the converted quantity.
                    Double dbShipQty = Double.valueOf(dbShipmentLineEle
                            .getAttribute("Quantity"));

                    String orderHeaderKey = XPathUtil
                            .getString(
                                    shipmentDetailsDoc,
                                    "//Shipments/Shipment/ShipmentLines/ShipmentLine[@ShipmentLineNo='"
                                            + shipmentLineNo
                                            + "']/Order/@OrderHeaderKey");
                    String orderLineKey = XPathUtil
                            .getString(
                                    shipmentDetailsDoc,
                                    "//Shipments/Shipment/ShipmentLines/ShipmentLine[@ShipmentLineNo='"
                                            + shipmentLineNo
                                            + "']/OrderLine/@OrderLineKey");
                    // Written again for every line, so the root carries the OrderHeaderKey of the
                    // last line processed.
                    changeOrderEle.setAttribute("OrderHeaderKey",
                            orderHeaderKey);

                    // Reuses the OrderLine entry when the same OrderLineKey already appeared in
                    // this or an earlier shipment. Otherwise it creates one with an empty Extn
                    // child, which the next lines rely on.
                    YFCElement orderLineEle = getChangeOrderLineElement(
                            changeOrderDoc, orderLineKey);
                    // The unconverted picked quantity is stored here even for case-pack lines; a
                    // later line with the same key overwrites it.
                    orderLineEle.setAttribute("PickedQuantity", pickedQty);

                    YFCElement extnEle = orderLineEle.getChildElement("Extn");

                    double doublePickedquantity = Double.parseDouble(pickedQty);
                    Element dbOrderLineEle = (Element) XPathUtil
                            .getXpathNode(
                                    shipmentDetailsDoc,
                                    "//Shipments/Shipment/ShipmentLines/ShipmentLine[@ShipmentLineNo='"
                                            + shipmentLineNo
                                            + "']/OrderLine");
                    // The stored order line must carry an Extn element with a numeric
                    // ExtnCumPickedQuantity, or parsing fails.
                    String dbPickedQty = XMLUtil.getChildElement(
                            dbOrderLineEle, "Extn").getAttribute(
                            "ExtnCumPickedQuantity");
                    double dbPickedquantity = Double.parseDouble(dbPickedQty);
                    /*
                     * Extn/ExtnCumPickedQuantity is the picked quantity plus
                     * the stored value plus any quantity already added for the
                     * same order line from an earlier shipment.
                     */
                    String prevShipPickedQty = XPathUtil.getString(
                            changeOrderDoc.getDocument(),
                            "Order/OrderLines/OrderLine[@OrderLineKey='"
                                    + orderLineKey
                                    + "']/Extn/@ExtnCumPickedQuantity");
                    // No earlier entry for this order line means nothing extra is added.
                    double prevShipPickedQtyDbl = 0.0;
                    if (!YFCCommon.isStringVoid(prevShipPickedQty)) {
                        prevShipPickedQtyDbl = Double
                                .parseDouble(prevShipPickedQty);
                    }
                    // For a first occurrence with picked 3 and stored cumulative 5, the value
                    // written is 3 + 5 + 0 = 8.
                    extnEle.setAttribute("ExtnCumPickedQuantity",
                            doublePickedquantity + dbPickedquantity
                                    + prevShipPickedQtyDbl);

                    // A short pick, meaning a quantity below the stored line quantity, marks the
                    // work-list path and records the order line for back-ordering. Each-based
                    // lines test the raw picked quantity; case-pack lines test the converted one.
                    if (dbOrderedQty.equals(dbTranOrderedQty)) { // if it is
                                                                 // each
                        // based item
                        if (doublePickedquantity < dbShipQty) {
                            raiseWorkList = true;
                            addBackOrderLine(backOrderDoc, orderLineKey,
                                    dbOrderLineEle);
                        }
                    } else { // case pack based item
                        if (doubleInBabyQty < dbShipQty) {
                            raiseWorkList = true;
                            addBackOrderLine(backOrderDoc, orderLineKey,
                                    dbOrderLineEle);
                        }

                    }
                    // Short-pick branch. With stored Quantity 10 and 7 picked, the shipment is
                    // flagged with BackOrderRemovedQuantity Y and the line Quantity becomes 7.
                    // When the line counts differ, any value is written, even one above the stored
                    // quantity. Otherwise the value must equal the stored quantity exactly. For
                    // example, 12 against 10, or a negative pick, raises EXTN_10016.
                    if ((doubleInBabyQty < dbShipQty && doubleInBabyQty >= 0)
                            || inputShipmentForCurrShip != shipLinesActuallyPresent
                            || splitEntryPresent) { // shipment
                                                    // Line
                                                    // short
                                                    // pick
                        aInDocEle.setAttribute("BackOrderRemovedQuantity", "Y");
                        shipmentLineEle.setAttribute(
                                "Quantity", doubleInBabyQty);
                    } else {
                        // if picked qty and shipped qty are not equal, throw an
                        // exception
                        if (doubleInBabyQty != dbShipQty) {
                            YFSException y = new YFSException();
                            y.setErrorCode("EXTN_10016");
                            StringBuffer sbErrorDescSb = new StringBuffer();
                            sbErrorDescSb.append("Shipment Key = "
                                    + shipmentKey);
                            sbErrorDescSb.append(", Shipment Line No = "
                                    + shipmentLineNo);
                            y.setErrorDescription(sbErrorDescSb.toString());
                            YFCException ee = new YFCException(y);
                            throw new YFSException(ee.getXMLErrorBuf());
                        } else {
                            shipmentLineEle.setAttribute(
                                    "Quantity", doubleInBabyQty);
                        }
                    }
                }
            }
            // Status change document for this shipment; it is sent only after changeShipment
            // below.
            YFCDocument changeShipStatus = YFCDocument
                    .createDocument("Shipment");
            changeShipStatus.getDocumentElement().setAttribute(
                    "ShipmentKey", shipmentKey);
            // Set before cloning, so the clone sent to changeShipment carries the key and the
            // override flag.
            aInputDoc.getDocumentElement().setAttribute(
                    "ShipmentKey", shipmentKey);
            aInputDoc.getDocumentElement().setAttribute(
                    "OverrideModificationRules", "Y");
            // The attribute removals below apply only to the clone.
            Document clonedInputDoc = (Document) aInputDoc.cloneNode(true); // input
                                                                            // is
                                                                            // already
                                                                            // updated
                                                                            // with
                                                                            // pick
                                                                            // qty

            // Before calling change shipment -- remove order# and release#
            // and ExtnHostOrderReference from the input

            clonedInputDoc.getDocumentElement().removeAttribute(
                    "OrderNo");
            clonedInputDoc.getDocumentElement().removeAttribute(
                    "ReleaseNo");

            // Every Order/Extn in the clone loses ExtnHostOrderReference before changeShipment.
            NodeList extnEleNodeList = XPathUtil.getNodeList(clonedInputDoc,
                    "//Order/Extn");
            if (!XMLUtil.isVoid(extnEleNodeList)) {
                int extnLen = extnEleNodeList.getLength();
                for (int extnCount = 0; extnCount < extnLen; extnCount++) {
                    ((Element) extnEleNodeList.item(extnCount))
                            .removeAttribute("ExtnHostOrderReference");
                }
            }

            // Stored lines absent from the input are appended to the clone with Quantity 0 and
            // added to the back-order document. This does not set raiseWorkList itself.
            backOrderLinesNotInInput(shipmentDetailsDoc, clonedInputDoc,
                    backOrderDoc);

            // Quantities are changed first; the status transition below then runs on the updated
            // shipment.
            CommonUtil.invokeAPI(aEnvironment, "changeShipment",
                    clonedInputDoc);
            changeShipStatus
                    .getDocumentElement()
                    .setAttribute(
                            "TransactionId",
                            "HDPickConfirmation.0001.ex");
            // The template path is passed as the output template for changeShipmentStatus.
            CommonUtil
                    .invokeAPI(
                            aEnvironment,
                            "global/template/api/changeShipmentStatus.xml",
                            "changeShipmentStatus",
                            changeShipStatus.getDocument());
        }

        // if raiseWorkList - process on Backorder code
        if (raiseWorkList) {
            // With no Shipment elements in the input, the loop never runs and this branch is
            // skipped. changeOrder is then sent with an empty OrderLines element and no
            // OrderHeaderKey.
            doProcessingOnBackOrder(aEnvironment, backOrderDoc.getDocument(),
                    changeOrderEle);
        } else {
            CommonUtil.invokeAPI(aEnvironment, "changeOrder",
                    changeOrderDoc.getDocument());
        }

        // Added to the caller's own document whichever path was taken, so the returned document
        // carries it too.
        aInDoc.getDocumentElement().setAttribute("AnalyzeFor", "STORE_TENDER");
        // The input is posted only when no line in any shipment was a DEL line from a VIRTUAL
        // location.
        if (!bolIsBODFSLine) {
            debug("calling HDPostToHandleNotificationQueue with Input: "
                    + XMLUtil.getXMLString(aInDoc));
            CommonUtil.invokeService(aEnvironment, "HDPostToHandleNotificationQueue",
                    aInDoc);
            debug("Exiting HDPickConfirmationAPI :method processPickConfirmation");
        }
        // Returns the same document instance that was passed in, with the attribute added above.
        return aInDoc;
    }

    /*
     * Method to get the Element from changeOrderDoc if available else add the
     * OrderLine element by setting the orderlinekey and create an empty extn
     * element to the document.
     */
    private YFCElement getChangeOrderLineElement(YFCDocument changeOrderDoc,
            String orderLineKeyString) throws Exception {
        mLogger.beginTimer("getChangeOrderLineElement - Start");
        // Looks up the entry by OrderLineKey in the shared change-order document. A new entry
        // always gets an empty Extn child, because the caller writes ExtnCumPickedQuantity onto
        // getChildElement("Extn") without checking for null.
        Node orderLineNode = XPathUtil.getXpathNode(
                changeOrderDoc.getDocument(), "Order/OrderLines/OrderLine[@"
                        + "OrderLineKey" + " = '"
                        + orderLineKeyString + "']");
        YFCElement orderLineEle = null;
        if (null == orderLineNode) {
            YFCElement orderLinesEle = changeOrderDoc.getDocumentElement()
                    .getChildElement("OrderLines");
            orderLineEle = orderLinesEle
                    .createChild("OrderLine");
            orderLineEle.setAttribute("OrderLineKey",
                    orderLineKeyString);
            // Add Extn element to OrderLine
            orderLineEle.createChild("Extn");
        } else {
            Element orderLineElement = (Element) orderLineNode;
            orderLineEle = new YFCElement(
                    YFCDocument.getDocumentFor(orderLineElement
                            .getOwnerDocument()), orderLineElement);
        }
        mLogger.endTimer("getChangeOrderLineElement - End");
        return orderLineEle;
    }

    /**
     * Adds an OrderLine to the back-order document only when that OrderLineKey is not already
     * there, so repeated short picks of one order line give a single entry.
     */
    private void addBackOrderLine(YFCDocument backOrderDoc,
            String orderLineKeyString, Element dbOrderLineEle) throws Exception {
        Node orderLineNode = XPathUtil.getXpathNode(
                backOrderDoc.getDocument(), "Order/OrderLines/OrderLine[@"
                        + "OrderLineKey" + " = '"
                        + orderLineKeyString + "']");
        YFCElement orderLineEle = null;
        if (null == orderLineNode) {
            YFCElement orderLinesEle = backOrderDoc.getDocumentElement()
                    .getChildElement("OrderLines");
            orderLineEle = orderLinesEle
                    .createChild("OrderLine");
            orderLineEle.setAttribute("OrderLineKey",
                    orderLineKeyString);
            // LineType, ItemGroupCode, ExtnWillCallLineNum and ExtnReleaseType are copied from the
            // stored order line, which is expected to have an Extn child.
            orderLineEle.setAttribute("LineType",
                    dbOrderLineEle.getAttribute("LineType"));
            orderLineEle.setAttribute("ItemGroupCode",
                    dbOrderLineEle.getAttribute("ItemGroupCode"));
            // Add Extn element to OrderLine
            YFCElement extnEle = orderLineEle.createChild("Extn");
            Element dbExtnEle = XMLUtil.getChildElement(dbOrderLineEle,
                    "Extn");
            extnEle.setAttribute("ExtnWillCallLineNum",
                    dbExtnEle.getAttribute("ExtnWillCallLineNum"));
            extnEle.setAttribute("ExtnReleaseType",
                    dbExtnEle.getAttribute("ExtnReleaseType"));

        }
    }

    /*
     * If Shipment Lines is not in input, set qty as zero for the shipment line
     * in change shipment
     */
    private void backOrderLinesNotInInput(Document shipmentDetailsDoc,
            Document aInputDoc, YFCDocument backOrderDoc) throws Exception {
        // Appends to the ShipmentLines element of the document passed in, which
        // processPickConfirmation gives as the clone that changeShipment will receive.
        YFCElement changeShipmentLinesEle = YFCDocument.getDocumentFor(
                aInputDoc).getDocumentElement()
                .getChildElement("ShipmentLines");

        NodeList dbLinesList = XPathUtil.getNodeList(shipmentDetailsDoc,
                "Shipments/Shipment/ShipmentLines/ShipmentLine");
        int length = dbLinesList.getLength();
        Element dbLineEle = null;
        String lineNo = null;
        Node inputLineEle = null;
        for (int i = 0; i < length; i++) {
            dbLineEle = (Element) dbLinesList.item(i);
            lineNo = dbLineEle.getAttribute("ShipmentLineNo");
            inputLineEle = XPathUtil.getNode(aInputDoc,
                    "Shipment/ShipmentLines/ShipmentLine[@ShipmentLineNo='"
                            + lineNo + "']");
            if (null == inputLineEle) {
                YFCElement changeShipmentLineEle = changeShipmentLinesEle
                        .createChild("ShipmentLine");
                changeShipmentLineEle.setAttribute(
                        "ShipmentLineNo", lineNo);
                changeShipmentLineEle.setAttribute("Quantity",
                        "0");

                // The OrderLineKey comes from the stored ShipmentLine attribute, while the copied
                // details come from its OrderLine child.
                addBackOrderLine(backOrderDoc,
                        dbLineEle.getAttribute("OrderLineKey"),
                        XMLUtil.getChildElement(dbLineEle, "OrderLine"));
            }
        }
    }

    /**
     * Ratio of the two ordered quantities: 24 / 2 gives 12. A zero transaction quantity gives
     * Infinity, or NaN when both are zero, because this is double division.
     */
    private Double getKitQty(String orderedQty, String orderLineTranQty) {
        double orderedQtyint = Double.parseDouble(orderedQty);
        double orderLineTranQtyint = Double.parseDouble(orderLineTranQty);
        double kitQty = orderedQtyint / orderLineTranQtyint;
        debug(" HDPickConfirmationAPI :method getKitQty : " + kitQty);
        return kitQty;
    }

    /**
     * Skips even the logger call when debug was off at class load.
     */
    private void debug(String aMsg) {
        if (mIsDebugEnabled) {
            mLogger.debug(aMsg);
        }
    }

    /**
     * Bundles the order change and the work-list calls into one multiApi request. The collected
     * changeOrder element is wrapped as an API entry named changeOrder. The order is read through
     * HDWillcallWLAPI, and its Extn and ProductServiceAssocs are copied onto the back-order root.
     * Then the three HDOnBackOrderAPI steps run in order: delivery status, will-call status and
     * createWL.
     */
    private void doProcessingOnBackOrder(YFSEnvironment aEnvironment,
            Document backOrderDoc, YFCElement changeOrderInEle) throws Exception {
        mLogger.beginTimer("doProcessingOnBackOrder");
        YFCDocument multiAPIInputDoc = YFCDocument
                .createDocument("MultiApi");
        String orderHdrKey = changeOrderInEle
                .getAttribute("OrderHeaderKey");

        YFCDocument apiDoc = YFCDocument.createDocument("API");
        YFCElement apiEle = apiDoc.getDocumentElement();
        apiEle.setAttribute("Name", "changeOrder");
        YFCElement inputEle = apiEle.createChild("Input");
        inputEle.importNode(changeOrderInEle);

        // The first Order in the returned list supplies the Extn and ProductServiceAssocs elements
        // imported below.
        Document getOrderListOutDoc = new HDWillcallWLAPI().getOrderList(
                aEnvironment, orderHdrKey);
        Element extnOrderNode = (Element) XPathUtil.getXpathNode(
                getOrderListOutDoc, "OrderList/Order/Extn");
        Element prdServAssocNode = (Element) XPathUtil.getXpathNode(
                getOrderListOutDoc, "OrderList/Order/ProductServiceAssocs");
        YFCElement backOrderEle = YFCDocument.getDocumentFor(backOrderDoc)
                .getDocumentElement();
        backOrderEle.importNode(new YFCElement(YFCDocument.getDocumentFor(extnOrderNode.getOwnerDocument()), extnOrderNode));
        backOrderEle.importNode(new YFCElement(YFCDocument.getDocumentFor(prdServAssocNode.getOwnerDocument()), prdServAssocNode));

        YFCElement changeOrderLinesEle = changeOrderInEle
                .getChildElement("OrderLines");

        // The same two lists are passed to the earlier status steps and to createWL.
        List<String> willcallLineList = new ArrayList<String>();
        List<String> dsLinesList = new ArrayList<String>();

        HDOnBackOrderAPI backOrderAPI = new HDOnBackOrderAPI();
        // Delivery line status
        backOrderAPI.setDeliveryLineStatus(aEnvironment, backOrderDoc,
                changeOrderLinesEle, dsLinesList, orderHdrKey);

        // Will call line status
        backOrderAPI.setWillCallLineStatus(aEnvironment, backOrderDoc, apiDoc,
                orderHdrKey, willcallLineList, getOrderListOutDoc);

        // Create WL
        backOrderAPI.createWL(aEnvironment, backOrderDoc,
                multiAPIInputDoc.getDocument(), orderHdrKey, willcallLineList,
                dsLinesList, getOrderListOutDoc);

        // The changeOrder entry is added only when OrderLines has children at this point, after
        // the back-order steps have run with the same element.
        if (changeOrderLinesEle.hasChildNodes()) {
            multiAPIInputDoc.getDocumentElement().importNode(apiEle);
        }

        // createWL receives the MultiApi document, so this check covers whatever it added as well
        // as the changeOrder entry. With neither present, no API is called.
        if (multiAPIInputDoc.getDocumentElement().hasChildNodes()) {
            debug("MultiAPI inDoc : " + multiAPIInputDoc);
            CommonUtil.invokeAPI(aEnvironment, "multiApi",
                    multiAPIInputDoc.getDocument());
        }

        mLogger.endTimer("doProcessingOnBackOrder");
    }

}
