package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDProcessCOMInitiatedSplit extends HDBaseCustomAPI {

    public void splitShipmentForWO(YFSEnvironment aEnvironment, Document docInWOUpdate, Document docOutGetCustomWOList, Document docOutSterlingWOList) throws Exception {
        debug("splitShipmentForWO method - starts");
        Element eleWOUpdate = docInWOUpdate.getDocumentElement();
        String strSalesStatus = null;
        String strWorkOrderKey = null;
        // Keyed by line number. It carries the quantity left on the original side from one work
        // order to the next, and a stored value replaces the original QuantityRequired.
        HashMap<String, Double> hmQtyToRetain = new HashMap<String, Double>();
         // Neither flag is reset between work orders.
         boolean splitWOToSameNode = false;
      boolean isShipmentAlrdyExist = false;

        /*
                  Fetch the list of WorkOrders of the update
          */
        NodeList nlWOList = eleWOUpdate.getElementsByTagName("WorkOrder");
        int iWOCount = nlWOList.getLength();
        Document docInMultiAPI = XMLUtil.createDocument("MultiApi");
        Element eleInMultiAPI = docInMultiAPI.getDocumentElement();
        String strOrderHeaderKey = null;
        String strApptDate = null;
        String strIsMerge = "N";

        /*
         Prepare unScheduleOrder Document
         */
        Document docInUnSchedule = XMLUtil.createDocument("UnScheduleOrder");
        Element eleInUnSchedule = docInUnSchedule.getDocumentElement();
        eleInUnSchedule.setAttribute("Override", "Y");
        Element eleUnScheduleLines = XMLUtil.createChild(eleInUnSchedule, "OrderLines");

        HashSet<String> hsReleaseKeyList = new HashSet<String>();

        /*
            Prepare schedule document
         */
        Document docInSchedule = XMLUtil.createDocument("Promise");
        Element eleInSchedule = docInSchedule.getDocumentElement();
        eleInSchedule.setAttribute("ScheduleAndRelease", "Y");
        eleInSchedule.setAttribute("IgnoreReleaseDate", "Y");
        eleInSchedule.setAttribute("CheckInventory", "N");

        Element eleInPromiseLines = XMLUtil.createChild(eleInSchedule, "PromiseLines");

        for (int i = 0; i < iWOCount; i++) {

            Element eleWorkOrder = (Element) nlWOList.item(i);
            strIsMerge = eleWorkOrder.getAttribute("IsMerge");

            Document docInWOList = XMLUtil.createDocument("WorkOrder");
            Element eleInWOList = docInWOList.getDocumentElement();

            // The work order number, original node and target number come from the update root.
            // For a merge, the block below replaces them with the work order's own values.
            String strWorkOrderNo = eleWOUpdate.getAttribute("OrigWorkOrderNo");
            String strEntCode = eleWorkOrder.getAttribute("EnterpriseCode");
            String strNodeKey = eleWorkOrder.getAttribute("NodeKey");
             String strOrigNodeKey = eleWOUpdate.getAttribute("NodeKey");
             String strTargetWONo = eleWOUpdate.getAttribute("TargetWONo");

             // This compares against the work order's NodeKey before any merge override is
             // applied.
             if(!YFCCommon.isStringVoid(strOrigNodeKey) 
                && !YFCCommon.isStringVoid(strNodeKey)
                 && strOrigNodeKey.equals(strNodeKey)){
              splitWOToSameNode = true;
          } 
          // For a merge, the work order's NodeKey becomes the source node. TargetNodeKey becomes
          // the ship node for its promise lines.
          if(null!=strIsMerge && strIsMerge.equals("Y")){
              strWorkOrderNo = eleWorkOrder.getAttribute("WorkOrderNo");
              strTargetWONo = eleWorkOrder.getAttribute("TargetWONo");
              strOrigNodeKey = eleWorkOrder.getAttribute("NodeKey");
              strNodeKey = eleWorkOrder.getAttribute("TargetNodeKey");
          }

               //Condition to check if we already have the records in our custom table
            Element eleOutGetCustomWOList = docOutGetCustomWOList.getDocumentElement();

            // When a custom record exists, the lookup is by its Sterling key. Otherwise it is by
            // number, enterprise and node. Only the first HDRelatedWorkOrder is read.
            if (eleOutGetCustomWOList.hasChildNodes()) {
                Element eleHDRelatedWorkOrder = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");

                String strSterlingWOKey = eleHDRelatedWorkOrder.getAttribute("SterlingWOKey");

                eleInWOList.setAttribute("WorkOrderKey", strSterlingWOKey);

            } else {
                if (null == strOrigNodeKey) {
                    strOrigNodeKey = strNodeKey;
                }

                eleInWOList.setAttribute("WorkOrderNo", strWorkOrderNo);
                eleInWOList.setAttribute("EnterpriseCode", strEntCode);
                eleInWOList.setAttribute("NodeKey", strOrigNodeKey);

            }
            
             docOutSterlingWOList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderListForDel.xml", "getWorkOrderList", docInWOList);

            // Only the first WorkOrder returned is used.
            Element eleOutSterlingWO = XMLUtil.getChildElement(docOutSterlingWOList.getDocumentElement(), "WorkOrder");

            strWorkOrderKey = eleOutSterlingWO.getAttribute("WorkOrderKey");
            Element eleOutSterlingWOOrder = XMLUtil.getChildElement(eleOutSterlingWO, "Order");
            // The status of the last work order processed decides the "1100" checks after the
            // loop.
            strSalesStatus = eleOutSterlingWOOrder.getAttribute("MaxOrderStatus");

              Document docInGetCustomWOList = XMLUtil.createDocument("HDRelatedWorkOrder");
            Element eleInCustomWOList = docInGetCustomWOList.getDocumentElement();
            eleInCustomWOList.setAttribute("RelatedWorkOrderNo", strWorkOrderNo);
            
          // For a merge, the custom details of the target work order replace the list used for the
          // appointment date and the key lookup below.
          if(null!=strIsMerge && strIsMerge.equals("Y")){
          HDDeliveryMerge getCustomWOList = new HDDeliveryMerge();
          eleOutGetCustomWOList = getCustomWOList.getCustomWODetails(aEnvironment, strTargetWONo);
            }
            strApptDate = getApptDate(eleOutGetCustomWOList, docOutSterlingWOList, eleWorkOrder,strIsMerge);
            
            // A key from the custom record overrides the one returned by getWorkOrderList.
            if(eleOutGetCustomWOList.hasChildNodes()){
                                Element eleHDRelatedWorkOrder = XMLUtil.getChildElement(eleOutGetCustomWOList, "HDRelatedWorkOrder");

                 strWorkOrderKey = eleHDRelatedWorkOrder.getAttribute("SterlingWOKey");
            }

            /*
           Check if the work order already has shipments that are not cancelled
             */
             Document docInGetShipmentList = XMLUtil.createDocument("Shipment");
            Element eleInShipment = docInGetShipmentList.getDocumentElement();

            eleInShipment.setAttribute("WorkOrderKey", strWorkOrderKey);
            eleInShipment.setAttribute("ShipNode", strOrigNodeKey);
            // Shipments in status 9000 are excluded from the list.
            eleInShipment.setAttribute("StatusQryType", "NE");
            eleInShipment.setAttribute("Status", "9000");

            Document docOutGetShipmentList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getShipmentList_Util.xml", "getShipmentList", docInGetShipmentList);
	// Any child node of the result counts as an existing shipment.
	if (null != docOutGetShipmentList && docOutGetShipmentList.getDocumentElement().hasChildNodes() && docOutGetShipmentList.getDocumentElement().getChildNodes().getLength() > 0) {		     
                        isShipmentAlrdyExist = true;
        }
              
            NodeList nlWOProdDelList = XMLUtil.getDocumentForElement(eleWorkOrder).getElementsByTagName("WorkOrderProdDelivery");
            int iWOProdDelCount = nlWOProdDelList.getLength();
           
              // This break leaves the whole work-order loop, not only this work order. Both flags
              // stay true once set, so no later work order is processed, but the API calls after
              // the loop still run with whatever was collected.
              if(isShipmentAlrdyExist && splitWOToSameNode){
                  break;
              } else {  
            for (int j = 0; j < iWOProdDelCount; j++) {
                Element eleProdDel = (Element) nlWOProdDelList.item(j);
                String strQuantity = eleProdDel.getAttribute("QuantityRequired");
                String strLineNo = XMLUtil.getChildElement(eleProdDel, "Extn").getAttribute("ExtnOrigLineNo");
                if(null!=strIsMerge && strIsMerge.equals("Y")){
                    strLineNo = eleProdDel.getAttribute("LineNo");
                }
                Element eleOutProdDel = null;
                Element eleOutWOProdDel = null;
                String strOrigQuantityRequired = null;
                
                if(eleOutGetCustomWOList.hasChildNodes()){
                    
                // Each line number in the update needs a matching HDRelatedWoProdDel. Without one,
                // eleOutProdDel is null and the next line fails.
                eleOutProdDel = (Element) XPathUtil.getXpathNode(docOutGetCustomWOList, "//HDRelatedWorkOrderList/HDRelatedWorkOrder/HDRelatedWoProdDelList/HDRelatedWoProdDel[@LineNo='" + strLineNo + "']");
                String strSalesLineKey = eleOutProdDel.getAttribute("OrderLineKey");
                
                eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[OrderLine/@OrderLineKey='" + strSalesLineKey + "']");
                 strOrigQuantityRequired = eleOutProdDel.getAttribute("QuantityRequired");
                 
                        if (hmQtyToRetain.containsKey(strLineNo)) {
                        strOrigQuantityRequired = hmQtyToRetain.get(strLineNo).toString();
                }

                } else {
                              
                eleOutWOProdDel = (Element) XPathUtil.getXpathNode(docOutSterlingWOList, "//WorkOrders/WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='" + strLineNo + "']");
                strOrigQuantityRequired = eleOutWOProdDel.getAttribute("QuantityRequired");
                
                if (hmQtyToRetain.containsKey(strLineNo)) {
                        strOrigQuantityRequired = hmQtyToRetain.get(strLineNo).toString();
                }
                }
                Element eleSalesLine = XMLUtil.getChildElement(eleOutWOProdDel, "OrderLine");
                String strOrderLineKey = eleSalesLine.getAttribute("OrderLineKey");
                String strMaxLineStatus = eleSalesLine.getAttribute("MaxLineStatus");
                
                // Lines at status 1500 or higher are collected for unScheduleOrder. The set keeps
                // one entry per order line key across all work orders.
                if (Double.valueOf(strMaxLineStatus) >= 1500) {
                    hsReleaseKeyList.add(strOrderLineKey);
                }

                // The order header key is taken only from the first delivery of the first work
                // order. If that work order stops at the break above, the key stays null, and
                // scheduleOrder is skipped further down.
                if (i == 0 && j == 0) {
                    Element eleSalesOrder = XMLUtil.getChildElement(eleSalesLine, "Order");
                    
                    strOrderHeaderKey = eleSalesOrder.getAttribute("OrderHeaderKey");

                    eleInUnSchedule.setAttribute("OrderHeaderKey", strOrderHeaderKey);

                    eleInSchedule.setAttribute("OrderHeaderKey", strOrderHeaderKey);
                    eleInSchedule.setAttribute("ScheduleAndRelease", "Y");
                    eleInSchedule.setAttribute("IgnoreReleaseDate", "Y");
                }

                if (null != docOutGetShipmentList && docOutGetShipmentList.getDocumentElement().hasChildNodes() && docOutGetShipmentList.getDocumentElement().getChildNodes().getLength() > 0) {
                    NodeList nlShipmentList = docOutGetShipmentList.getElementsByTagName("Shipment");
                    int iShipmentCount = nlShipmentList.getLength();
                    // Quantity to keep on the original side for this line: original required minus
                    // the quantity being moved. For example, 10 required and 4 moved leaves 6,
                    // which is also stored for later work orders on the same line.
                    Double dQtyTORetain = Double.parseDouble(strOrigQuantityRequired) - Double.parseDouble(strQuantity);
                     hmQtyToRetain.put(strLineNo, dQtyTORetain);

                    for (int k = 0; k < iShipmentCount; k++) {
                        Element eleOutShipment = (Element) nlShipmentList.item(k);

                        Element eleShipmentLine = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutShipment), "//Shipment/ShipmentLines/ShipmentLine[@OrderLineKey='" + strOrderLineKey + "']");
                        if (null != eleShipmentLine) {

                            String strShipmentLineNo = eleShipmentLine.getAttribute("ShipmentLineNo");

                            String strShipmentLineKey = eleShipmentLine.getAttribute("ShipmentLineKey");
                            String strShipmentQty = eleShipmentLine.getAttribute("Quantity");
                            String strShipmentStatus = eleOutShipment.getAttribute("Status");
                            String strShipmentKey = eleOutShipment.getAttribute("ShipmentKey");
                            String strShipNode = eleOutShipment.getAttribute("ShipNode");

                            if (null != strShipmentStatus && !strShipmentStatus.equals("9000")) {
                             // The first shipment large enough to hold the kept quantity gets a
                             // single changeShipment, and the break stops checking further
                             // shipments for this line.
                             if (Double.parseDouble(strShipmentQty) >= dQtyTORetain) {
                                    Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
                                    eleAPI.setAttribute("Name", "changeShipment");

                                    Element inputEle = XMLUtil.createChild(eleAPI, "Input");
                                    Element eleShipment = XMLUtil.createChild(inputEle, "Shipment");
                                    eleShipment.setAttribute("ShipmentKey", strShipmentKey);
                                    eleShipment.setAttribute("ShipNode", strShipNode);
                                    eleShipment.setAttribute("ExtnFINeeded", "Y");
                                    // Blank WorkOrderKey and WorkOrderApptKey are sent on this
                                    // shipment. CancelShipmentOnZeroTotalQuantity applies if the
                                    // new quantities total zero.
                                    eleShipment.setAttribute("CancelShipmentOnZeroTotalQuantity", "Y");
                                    eleShipment.setAttribute("WorkOrderKey", "");
                                    eleShipment.setAttribute("WorkOrderApptKey", "");

                                    Element eleShipmentLines = XMLUtil.createChild(eleShipment, "ShipmentLines");
                                    Element eleInShipmentLine = XMLUtil.createChild(eleShipmentLines, "ShipmentLine");
                                     // When the whole original quantity moves, the amount kept is
                                     // instead what this shipment holds beyond the moved quantity.
                                     // For example, 5 required, 5 moved and a shipment of 8 keeps
                                     // 3, and that 3 replaces the stored value.
                                     if (Double.parseDouble(strOrigQuantityRequired) == Double.parseDouble(strQuantity) && (Double.parseDouble(strShipmentQty) - Double.parseDouble(strQuantity)) >= 0 ) {
                                        dQtyTORetain = Double.parseDouble(strShipmentQty) - Double.parseDouble(strQuantity);
                                         hmQtyToRetain.put(strLineNo, dQtyTORetain);
                                    }
                                    int isEqual = Double.compare(Double.parseDouble(strShipmentQty), dQtyTORetain);

                                    if (isEqual == 0) {
                                        dQtyTORetain = dQtyTORetain - Double.parseDouble(strQuantity);
                                    }

                                    // String.valueOf on a double writes a decimal form, so 6 is
                                    // sent as "6.0".
                                    eleInShipmentLine.setAttribute("Quantity", String.valueOf(dQtyTORetain));
                                    eleInShipmentLine.setAttribute("ShipmentLineNo", strShipmentLineNo);
                                    eleInShipmentLine.setAttribute("ShipmentLineKey", strShipmentLineKey);
                                    eleInShipmentLine.setAttribute("OrderHeaderKey", strOrderHeaderKey);
                                    // Only this branch reports the moved quantity as the delta to
                                    // cancel. The branch below sends 0.
                                    eleInShipmentLine.setAttribute("ExtnDeltaQuantityToCancel", strQuantity);
                                    break;
                                } else if (Double.parseDouble(strShipmentQty) > 0) {
                                    Element eleAPI = XMLUtil.createChild(eleInMultiAPI, "API");
                                    eleAPI.setAttribute("Name", "changeShipment");

                                    Element inputEle = XMLUtil.createChild(eleAPI, "Input");
                                    Element eleShipment = XMLUtil.createChild(inputEle, "Shipment");
                                    eleShipment.setAttribute("ShipmentKey", strShipmentKey);
                                    eleShipment.setAttribute("ShipNode", strShipNode);
                                    eleShipment.setAttribute("ExtnFINeeded", "Y");

                                    Element eleShipmentLines = XMLUtil.createChild(eleShipment, "ShipmentLines");
                                    Element eleInShipmentLine = XMLUtil.createChild(eleShipmentLines, "ShipmentLine");

                                    eleInShipmentLine.setAttribute("Quantity", strShipmentQty);
                                    eleInShipmentLine.setAttribute("ShipmentLineNo", strShipmentLineNo);
                                    eleInShipmentLine.setAttribute("ShipmentLineKey", strShipmentLineKey);
                                    eleInShipmentLine.setAttribute("OrderHeaderKey", strOrderHeaderKey);
                                    eleInShipmentLine.setAttribute("ExtnDeltaQuantityToCancel", "0");
                                    dQtyTORetain = dQtyTORetain - Double.parseDouble(strShipmentQty);

                                }
                            }
                        }
                    }
                }
  /*
            If no appointment date was found, use the current date as the ship date
                   */
              if(null==strApptDate || strApptDate.length()==0) {
                                Date sysDate = new Date();
                                  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                String strYFCReqStartDate = sdf.format(sysDate);
                strApptDate = strYFCReqStartDate;  
            }

                /*
                Prepare the inputs of scheduleOrderLines
                 */
                Element eleInPromiseLine = XMLUtil.createChild(eleInPromiseLines, "PromiseLine");

                eleInPromiseLine.setAttribute("Quantity", strQuantity);
                eleInPromiseLine.setAttribute("OrderLineKey", strOrderLineKey);
                // Promise lines ship from the target node, not the original one.
                eleInPromiseLine.setAttribute("ShipNode", strNodeKey);
                eleInPromiseLine.setAttribute("ShipDate", strApptDate);
            }
}
        }

        // Shipment changes run before unscheduling and scheduling. The same MultiApi document is
        // then passed to HDFIUpdateTransmit, even when it holds no API element.
        if (!strSalesStatus.equals("1100")) {

            CommonUtil.invokeAPI(aEnvironment, "multiApi", docInMultiAPI);
            CommonUtil.invokeService(aEnvironment, "HDFIUpdateTransmit", docInMultiAPI);
        }

        /*
            Invoke UnSchedule API
         */
        if (!strSalesStatus.equals("1100") && !hsReleaseKeyList.isEmpty()) {

            Iterator itLineKey = hsReleaseKeyList.iterator();

            while (itLineKey.hasNext()) {
                Element eleUnScheduleLine = XMLUtil.createChild(eleUnScheduleLines, "OrderLine");
                String strLineKey = (String) itLineKey.next();
                eleUnScheduleLine.setAttribute("OrderLineKey", strLineKey);
            }

            CommonUtil.invokeAPI(aEnvironment, "unScheduleOrder", docInUnSchedule);
        }

        /*
            Invoke Schedule API
         */
        if (eleInPromiseLines.hasChildNodes()) {
            CommonUtil.invokeAPI(aEnvironment, "scheduleOrderLines", docInSchedule);
        }

        /*
        Invoke ScheduleOrder API
         */
        if (!strSalesStatus.equals("1100") && strOrderHeaderKey != null && !strOrderHeaderKey.isEmpty()) {
            Document docInScheduleOrder = XMLUtil.createDocument("ScheduleOrder");

            Element eleInScheduleOrder = docInScheduleOrder.getDocumentElement();
            eleInScheduleOrder.setAttribute("OrderHeaderKey", strOrderHeaderKey);
            CommonUtil.invokeAPI(aEnvironment, "scheduleOrder", docInScheduleOrder);
        }

        debug("splitShipmentForWO method - ends");
    }
}
