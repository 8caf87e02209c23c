/*
 * Processes a release message for a purchase order: when the stored PO is drop-ship, each released
 * line is received, its sales-order hold removal is built, and a shipment confirmation is sent.
 * releaseSalesOrder reads a PO and sales-order list that an earlier step cached in the transaction
 * under "PO_GET_ORDERLIST". It maps each input line with status 1200.300 to its PO line by
 * ExtnPOLineReference, then to a sales line by ExtnHostOrderLineReference. The private form and
 * add helpers create empty receiveOrder, changeOrder, promise and shipment documents that the loop
 * fills. After the loop, receiveOrder runs first because its result decides which alerts close and
 * whether the PO is marked done.
 */
package com.lanladex.sterling.order.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.po.api.HDPOUtilAPI;
import com.lanladex.sterling.po.api.HDProcessPOUpdAPI;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDDropShipSVSStatusAPI;
import com.lanladex.sterling.wl.api.HDWillCallHoldAPI;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps no per-call state; the only fields are the static logger and its debug flag, so instances
 * can be created freely.
 */
public  class HDDrpShpAPI extends HDBaseCustomAPI {
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDDrpShpAPI.class);
	/**
	 * Read once when the class loads, so debug() keeps the level that was in force at that moment.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
        
    /**
     * Needs a Document under "PO_GET_ORDERLIST" in the environment and an Extn child on the input
     * root; without either, a null dereference stops the call. If the PO is not drop-ship, the
     * input has no OrderLines, or no line has status 1200.300, no receipt, change or shipment is
     * sent.
     */
    public void releaseSalesOrder(YFSEnvironment aEnvironment,Document aInputDoc) throws Exception
    {
		mLogger.beginTimer("releaseSalesOrder - Start");
    	YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
    
    	debug("releaseSalesOrder method input " +XMLUtil.getXMLString(aInputDoc));
        YFCElement extnEle = inputOrderEle.getChildElement("Extn");
        String strExtnPONumber = extnEle.getAttribute("ExtnPONumber");
        String strHostOrdeRef = extnEle.getAttribute("ExtnHostOrderReference");
        // This list is not fetched here. It must hold both the PO and its sales order, because the
        // sales lines are later found in it with DocumentType '0001'.
        Document docOutGetOrderList = (Document)aEnvironment.getTxnObject("PO_GET_ORDERLIST");
        HDProcessPOUpdAPI hdProcessPOUpdAPI = new HDProcessPOUpdAPI();
        HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();
        // Holds ExtnPOLineReference for every OrderLine anywhere in the input, whatever its
        // status. Because it is filled before copyLinesForDepotDirect rebuilds the lines, it
        // reflects the lines in the original message. It is used only for the ECC notification.
        List<String> PoLinesList = new ArrayList<String>();

        NodeList orderLineList = aInputDoc.getElementsByTagName("OrderLine");
        for (int i = 0; i < orderLineList.getLength(); i++) {
        	Element orderLineEle = (Element)orderLineList.item(i);
        	// Each input OrderLine must have an Extn child; otherwise getAttribute fails on null.
        	Element extnInputEle = XMLUtil.getChildElement(orderLineEle, "Extn");
        	String lineRefNum = extnInputEle.getAttribute("ExtnPOLineReference");
        	PoLinesList.add(lineRefNum);
        }
        // This sales-order element supplies the sales header key and the SellerOrganizationCode
        // stamped on the shipment.
        Element eleOutSales = hdProcessPOUpdAPI.getSOOrderList(docOutGetOrderList);

        Element eleOutGetOrderListPO = hdProcessPOUpdAPI.getPOOrderList(docOutGetOrderList,strExtnPONumber,aInputDoc);
        // orderHdrKey is the PO header key, while strOrderHeaderKey below is the sales-order key;
        // later calls use them in different places.
        String orderHdrKey = eleOutGetOrderListPO.getAttribute("OrderHeaderKey");
        YFCElement poOrderDBEle = new YFCElement(YFCDocument.getDocumentFor(eleOutGetOrderListPO.getOwnerDocument()), 
                eleOutGetOrderListPO);
        String strOrderHeaderKey = eleOutSales.getAttribute("OrderHeaderKey");
        
        HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
        // All receiving, hold removal and shipment work depends on this drop-ship check.
        boolean isDrpShp = hdPOWLUtilAPI.checkIfDrpShp(poOrderDBEle);
     		        
		if (isDrpShp) {
			// This indicator is copied into the shipment's IsDrpShp attribute and compared with
			// "C" when deciding done status.
			String drpShpLoc = hdPOWLUtilAPI.getDrpShpLocInd(poOrderDBEle);
			
			HDPOUtilAPI hdPOUtilAPI = new HDPOUtilAPI();
			
			boolean isEPC = hdPOUtilAPI.checkIfEPC(poOrderDBEle);
			
			/* Check if non-EPC depot direct */
			boolean isDepotDirectVendorAck = !isEPC &&
											 "Y".equalsIgnoreCase(poOrderDBEle.getChildElement("Extn").getAttribute("ExtnSuppressTransmissionFlag")) &&
											 hdPOUtilAPI.checkIfVendorAck(aInputDoc.getDocumentElement());
												
			
			if (isDepotDirectVendorAck) {
				// This must run before OrderLines is read below, because it replaces that element.
				// Afterwards every stored PO line is processed, not only the acknowledged ones,
				// and HDSendPOToCOM receives the rebuilt document.
				copyLinesForDepotDirect(inputOrderEle, poOrderDBEle);
				debug("HDSendPOToCOM inDoc : " + aInputDoc);
				CommonUtil.invokeService(aEnvironment, "HDSendPOToCOM", aInputDoc);
			}

			// This is read after the depot-direct rebuild, so in that case every stored PO line
			// appears here with status 1200.300.
			YFCElement orderLinesEle = inputOrderEle.getChildElement("OrderLines");
			
			// A single special-order line number is read once. It is stamped on every shipment
			// line and is also the key for the install check.
			String splOrdLineNo = XPathUtil.getString(eleOutGetOrderListPO, "Extn/HDSplOrdList/HDSplOrd/@SplOrdLineNumber");
			
			// When there is no OrderLines element, nothing below runs.
			if (!YFCElement.isVoid(orderLinesEle)) {
				
				// The receipt is taken at DEFAULT_VENDOR_NODE against the PO header key. Receipt
				// lines are appended in the loop.
				YFCDocument receiveOrderInDoc = formReceiveOrderInputDoc(poOrderDBEle.getAttribute("EnterpriseCode"),"DEFAULT_VENDOR_NODE",strHostOrdeRef,strExtnPONumber,poOrderDBEle.getAttribute("OrderHeaderKey"));
				YFCElement receiveOrderInEle = receiveOrderInDoc.getDocumentElement();
				YFCElement receiptLinesEle = receiveOrderInEle.getChildElement("ReceiptLines");
				
				// This is the sales-order change, built with isPO false so no done status is
				// added. The loop fills its OrderLines with hold removals.
				YFCDocument changeOrderInDoc = formChangeOrderDocToRemoveHold(strOrderHeaderKey, false, null, true, false);
				YFCElement changeOrderInEle = changeOrderInDoc.getDocumentElement();
				YFCElement changeOrderLinesEle = changeOrderInEle.getChildElement("OrderLines");

				// One PromiseLine is added per processed line, each with the current timestamp as
				// ShipDate.
				YFCDocument scheduleOrderLinesInDoc = formScheduleOrderLinesInput(strOrderHeaderKey);
				YFCElement scheduleOrderLinesInEle = scheduleOrderLinesInDoc.getDocumentElement();
				YFCElement promiseLinesEle = scheduleOrderLinesInEle.getChildElement("PromiseLines");
				YFCElement promiseLineEle = null;
				
				// Set when at least one line matched. It guards every API and service call after
				// the loop.
				boolean shipBool = false;
				Set<String> scheduleOrderLineKeyList = new HashSet<String>();
				
				YFCDocument confirmShipmentInDoc = YFCDocument.createDocument("Shipment");
				YFCElement confirmShipmentInEle = confirmShipmentInDoc.getDocumentElement();
				// This starts as the plain indicator. It gains the suffix "DONE" when the receipt
				// reaches status 3900, for example "C" becomes "CDONE".
				confirmShipmentInEle.setAttribute("IsDrpShp",drpShpLoc);
				
				YFCElement extnShipmentEle = confirmShipmentInEle.createChild("Extn");
				extnShipmentEle.setAttribute("ExtnHostOrderReference", strHostOrdeRef);
				extnShipmentEle.setAttribute("ExtnDerivedTransactionType", "RELEASE");

				confirmShipmentInEle.setAttribute("SellerOrganizationCode",eleOutSales.getAttribute("SellerOrganizationCode"));
				YFCElement confirmShipmentLinesEle = confirmShipmentInEle.createChild("ShipmentLines");
				YFCElement confirmShipmentLineEle = null;
				YFCElement confirmShipmentLineExtnEle = null;
				
				String status = null;
				String strExtnHostLineReference = null;
				String strExtnPOLineReference = null;
				String sku = null;
				String uom = null;
				Element eleMatchingPOOrderLine = null;
				Element eleMatchingSOOrderLine = null;
				YFCElement matchingOrderLineEle = null;
				YFCElement itemEle = null;
				String salesOrderLineKey = null;
				String orderedQty = null;
				YFCIterable<YFCElement> ordeLinesItr = orderLinesEle.getChildren();
				YFCElement orderLineEle = null;
				YFCElement extnLineEle = null;
				YFCElement orderLineExtnEle = null;
				HDWillCallHoldAPI hdWillCallHoldAPI = new HDWillCallHoldAPI();
				while(ordeLinesItr.hasNext()) {
					orderLineEle = ordeLinesItr.next();
					status = orderLineEle.getAttribute("Status");
					// Only lines in status 1200.300 are handled; every other line is skipped
					// entirely.
					if ("1200.300".equals(status)) {
						orderLineExtnEle = orderLineEle.getChildElement("Extn");
						strExtnPOLineReference = orderLineExtnEle.getAttribute("ExtnPOLineReference");
										
						// Finds the stored PO line with the same ExtnPOLineReference. If none
						// matches, the element is null and the reads that follow fail.
						eleMatchingPOOrderLine = (Element)XPathUtil.getXpathNode(poOrderDBEle.getOwnerDocument().getDocument(), 
								"//Order/OrderLines/OrderLine[Extn/@ExtnPOLineReference='" + strExtnPOLineReference + "']");
						
						strExtnHostLineReference = XPathUtil.getString(eleMatchingPOOrderLine, "Extn/@ExtnHostOrderLineReference");
						// This is the second hop: the PO line's ExtnHostOrderLineReference picks
						// the sales line with DocumentType '0001'. For example, input reference P1
						// leads to a PO line with host reference H7, which leads to the sales line
						// whose reference is H7.
						eleMatchingSOOrderLine = (Element)XPathUtil.getXpathNode(docOutGetOrderList, 
								"//Order[@DocumentType = '0001']/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='" + strExtnHostLineReference + "']");
									
						matchingOrderLineEle = new YFCElement(YFCDocument.getDocumentFor(eleMatchingSOOrderLine.getOwnerDocument()), eleMatchingSOOrderLine);
						salesOrderLineKey = matchingOrderLineEle.getAttribute("OrderLineKey");
						// The promise and shipment quantities come from the sales line, while the
						// receipt quantity below comes from the PO line's OrderedQty.
						orderedQty = matchingOrderLineEle.getAttribute("OrderedQty");
						extnLineEle = matchingOrderLineEle.getChildElement("Extn");
						strExtnHostLineReference = extnLineEle.getAttribute("ExtnHostOrderLineReference"); 
						sku = extnLineEle.getAttribute("ExtnSKUCode");
						itemEle = matchingOrderLineEle.getChildElement("Item");
						uom = itemEle.getAttribute("UnitOfMeasure");
						
						shipBool = true;
						
						// The receipt line is keyed by the PO line's OrderLineKey, and its UOM
						// comes from the sales line's Item.
						addReceiptLine(receiptLinesEle, eleMatchingPOOrderLine.getAttribute("OrderLineKey"),
								strExtnHostLineReference, sku, 
								eleMatchingPOOrderLine.getAttribute("OrderedQty"),
								uom);
						shipBool = true;
						
						/* Remove the Will Call hold on PO receive */
						hdWillCallHoldAPI.removeHoldonPOReceive(matchingOrderLineEle, changeOrderLinesEle);
						// Every processed line adds its own PromiseLine, even when its sales key
						// is already in the set below.
						promiseLineEle = promiseLinesEle.createChild("PromiseLine");
						promiseLineEle.setAttribute("ShipNode", "DEFAULT_VENDOR_NODE");
						promiseLineEle.setAttribute("Quantity", orderedQty);	
						promiseLineEle.setAttribute("ShipDate", new YFCDate().getYTimestamp());
						promiseLineEle.setAttribute("OrderLineKey", salesOrderLineKey);
						
						// The set keeps each sales line key once. If two input lines map to the
						// same sales line, the key is stored once, but two promise and shipment
						// lines are still added.
						if(!scheduleOrderLineKeyList.contains(salesOrderLineKey)) {
							scheduleOrderLineKeyList.add(salesOrderLineKey);
						}
						
	                    extnLineEle = matchingOrderLineEle.getChildElement("Extn");
	                    strExtnHostLineReference = extnLineEle.getAttribute("ExtnHostOrderLineReference");                  
	                    sku = extnLineEle.getAttribute("ExtnSKUCode");
	                    // The header ShipNode is set on every pass, always to the same node.
	                    confirmShipmentInEle.setAttribute("ShipNode", "DEFAULT_VENDOR_NODE");
	                    confirmShipmentLineEle = confirmShipmentLinesEle.createChild("ShipmentLine");
	                    
	                    confirmShipmentLineEle.setAttribute("Quantity", orderedQty);
	                    confirmShipmentLineEle.setAttribute("ShipNode", "DEFAULT_VENDOR_NODE");
	                    confirmShipmentLineExtnEle = confirmShipmentLineEle.createChild("Extn");
	                    confirmShipmentLineExtnEle.setAttribute("ExtnHostOrderLineReference", strExtnHostLineReference);
	                    // Every shipment line gets the same special-order line number read before
	                    // the loop.
	                    confirmShipmentLineExtnEle.setAttribute("ExtnSplOrderLineNumber", splOrdLineNo);
	                    confirmShipmentLineExtnEle.setAttribute("ExtnSKUCode",sku);
					}
					
					
				}
				
				if(shipBool) {					
					boolean isDone = false;
					
					debug("receiveOrder inDoc : " + receiveOrderInDoc);
					// Receipt runs before any change call, because its output decides isDone.
					Document receiveOrderOut = CommonUtil.invokeAPI(aEnvironment, "global/template/api/receiveOrder_forHoldResolve.xml", "receiveOrder", receiveOrderInDoc.getDocument());
					
					// XPath 1.0 compares >= as numbers. A MinOrderStatus of "3900.100" counts as
					// 3900.1 and passes, while "3200" fails. Any single receipt line whose order
					// meets this is enough.
					Node minRecOrderStatusNode = XPathUtil.getNode(receiveOrderOut, "/Receipt/ReceiptLines/ReceiptLine/OrderLine/Order[@MinOrderStatus>='3900']");
					if (!XMLUtil.isVoid(minRecOrderStatusNode)) {
						isDone = true;
						confirmShipmentInEle.setAttribute("IsDrpShp",drpShpLoc + "DONE");
					}
					HDPOWLUtilAPI utilAPI = new HDPOWLUtilAPI();
					// The exception list covers both the PO and the sales order. It is stored as
					// "Exp_List" in the transaction before any alert is closed.
					Document getExceptionListOutDoc = utilAPI.getExceptionList(aEnvironment,orderHdrKey,strOrderHeaderKey);
					aEnvironment.setTxnObject("Exp_List", getExceptionListOutDoc);
					// SPO_580, SPO_550 and SPO_600 close only when the receipt reached 3900. The
					// three alerts below close whenever any line was received.
					if(isDone) {
						closeWL(aEnvironment,getExceptionListOutDoc);
					}
					hdPOWLUtilAPI.closeAlert(aEnvironment,"SPO_590A",getExceptionListOutDoc);
					hdPOWLUtilAPI.closeAlert(aEnvironment,"SPO_599",getExceptionListOutDoc);
					hdPOWLUtilAPI.closeAlert(aEnvironment,"SPO_597",getExceptionListOutDoc);
					/* An install-related line keeps the PO from being marked done */
					if (isDone && "C".equalsIgnoreCase(drpShpLoc) && isEPC) {
						// This can clear isDone after IsDrpShp has already been set to the DONE
						// form. The shipment keeps that value, and only the PO change below loses
						// the done status.
						isDone = !checkIfRelatedToInstall(docOutGetOrderList, splOrdLineNo);
					}
					
					// This is built after isDone is final, so the install check decides whether
					// the PO gets its done status.
					YFCDocument poChangeOrderInDoc = formChangeOrderDocToRemoveHold(poOrderDBEle.getAttribute("OrderHeaderKey"), true, 
							drpShpLoc, isEPC, isDone);					
					debug("changeOrder inDoc : " + poChangeOrderInDoc);
					// The PO change is sent before the sales-order hold removal.
					CommonUtil.invokeAPI(aEnvironment, "changeOrder", poChangeOrderInDoc.getDocument());
					
					debug("changeOrder inDoc : " + changeOrderInDoc);
					CommonUtil.invokeAPI(aEnvironment, "changeOrder", changeOrderInDoc.getDocument());
					// The PO header key is passed in both key positions, together with the line
					// references collected from the original input.
					notificationUtil.createNotificationforECC(aEnvironment, strHostOrdeRef, "SVS-6-1000-4", orderHdrKey, orderHdrKey, null, null, null, PoLinesList, 
							null, "SPECIALORDER");
					debug("scheduleOrderLines inDoc : " + scheduleOrderLinesInDoc);
					
					debug("confirmShipment inDoc : " + confirmShipmentInDoc);		
					// The shipment confirmation goes to the HDProcessAllTransaction service last,
					// after both orders have changed.
					CommonUtil.invokeService(aEnvironment, "HDProcessAllTransaction", confirmShipmentInDoc.getDocument());
				}				
			}
		}	
		
		
		mLogger.endTimer("releaseSalesOrder - End");
    }

	/**
	 * Method to copy the order lines of PO order from the db order
	 * @param inputOrderEle
	 * @param poOrderDBEle
	 */
	private void copyLinesForDepotDirect(YFCElement inputOrderEle,
			YFCElement poOrderDBEle) {
		// Marks the input as non-EPC drop-ship, then replaces its lines so the release loop sees
		// each stored PO line.
		inputOrderEle.setAttribute("IsNonEPCDrpShip", "Y");		
		
		YFCElement orderLinesEle = inputOrderEle.getChildElement("OrderLines");
		if (!YFCElement.isVoid(orderLinesEle)) {
			// Any OrderLines from the message is dropped, so only the stored lines remain.
			inputOrderEle.removeChild(orderLinesEle);
		}
		orderLinesEle = inputOrderEle.createChild("OrderLines");
		
		YFCElement dbOrderLinesEle = poOrderDBEle
				.getChildElement("OrderLines");

		if (null != dbOrderLinesEle) {
			YFCIterable<YFCElement> dbOrderLinesItr = dbOrderLinesEle.getChildren();
			if (null != dbOrderLinesItr) {
				YFCElement dbOrderLineEle = null;
				YFCElement orderLineEle = null;
				YFCElement orderLineExtnEle = null;
				while (dbOrderLinesItr.hasNext()) {
					dbOrderLineEle = dbOrderLinesItr.next();
					orderLineEle = orderLinesEle.createChild("OrderLine");
					// Every copied stub gets 1200.300, the only status the release loop processes.
					orderLineEle.setAttribute("Status", "1200.300");
					orderLineExtnEle = orderLineEle.createChild("Extn");
					// Each stored PO line must have an Extn child; only its ExtnPOLineReference is
					// carried over.
					orderLineExtnEle.setAttribute("ExtnPOLineReference", dbOrderLineEle.getChildElement("Extn").getAttribute("ExtnPOLineReference"));
				}
			}
		}
	}
	
	/**
	 * Fetches the sales order with the getOrderList_drpshp template. For each line whose key is in
	 * the given set, it calls consolidateToShipment once for each distinct release key found among
	 * that line's "Released" statuses.
	 */
	private void consolidateToShipment(String strOrderHeaderKey, Set<String> scheduleOrderLineKeyList, YFSEnvironment env) throws Exception {
		mLogger.beginTimer("consolidateToShipment - Start");
		YFCDocument getOrderDtlsInDoc = YFCDocument.createDocument("Order");
		YFCElement getOrderDtlsInEle = getOrderDtlsInDoc.getDocumentElement();
		getOrderDtlsInEle.setAttribute("OrderHeaderKey", strOrderHeaderKey);
		debug("getOrderList indoc " + getOrderDtlsInDoc);
		YFCDocument getOrderListOutDoc = YFCDocument.getDocumentFor(CommonUtil.invokeAPI(env, "global/template/api/getOrderList_drpshp.xml", "getOrderList", getOrderDtlsInDoc.getDocument())); 
		debug("getOrderList outdoc " + getOrderListOutDoc);
		YFCDocument orderReleaseDoc = YFCDocument.createDocument("OrderRelease");
		YFCElement orderReleaseEle = orderReleaseDoc.getDocumentElement();
		YFCElement getOrderListOutEle = getOrderListOutDoc.getDocumentElement().getChildElement("Order");
		YFCElement orderLinesEle = getOrderListOutEle.getChildElement("OrderLines");
		YFCIterable<YFCElement> orderLineIter = orderLinesEle.getChildren();
		YFCElement orderLineEle = null;
		YFCElement orderStatusesEle = null;
		YFCIterable<YFCElement> orderStatusIter = null;
		String strOrderLineKey = null;
		String strOrderRelKey = null;
		YFCElement orderStatusEle = null;
		// Prevents a release shared by several lines from being consolidated more than once.
		Set<String> orderReleaseKeys = new HashSet<String>();
		while(orderLineIter.hasNext()) {
			orderLineEle  = orderLineIter.next();
			strOrderLineKey = orderLineEle.getAttribute("OrderLineKey");
			if(scheduleOrderLineKeyList.contains(strOrderLineKey)) {
				orderStatusesEle = orderLineEle.getChildElement("OrderStatuses");
				orderStatusIter = orderStatusesEle.getChildren();
				while(orderStatusIter.hasNext()) {
					orderStatusEle = orderStatusIter.next();
					// Matches the status description text without regard to case, not the numeric
					// status.
					if("Released".equalsIgnoreCase(orderStatusEle.getAttribute("StatusDescription"))) {
						strOrderRelKey = orderStatusEle.getAttribute("OrderReleaseKey");
						if(!orderReleaseKeys.contains(strOrderRelKey)) {
							orderReleaseKeys.add(strOrderRelKey);
							// One input document is reused; its OrderReleaseKey is overwritten
							// before each call.
							orderReleaseEle.setAttribute("OrderReleaseKey", strOrderRelKey);
							debug("consolidateToShipment API In XML: " + orderReleaseDoc.toString());
							CommonUtil.invokeAPI(env, "consolidateToShipment", orderReleaseDoc.getDocument());
						}
					}
				}
			}
		}
		mLogger.endTimer("consolidateToShipment - End");
	}
   /**
    * Closes the three alerts that apply only once the receipt has moved the order to done.
    */
   private void closeWL(YFSEnvironment aEnvironment,Document getExceptionListOutDoc) throws Exception
    {
		mLogger.beginTimer("closeWL - Start");
        HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
        hdPOWLUtilAPI.closeAlert(aEnvironment,"SPO_580",getExceptionListOutDoc);
		hdPOWLUtilAPI.closeAlert(aEnvironment,"SPO_550",getExceptionListOutDoc);
		hdPOWLUtilAPI.closeAlert(aEnvironment,"SPO_600",getExceptionListOutDoc);
		mLogger.endTimer("closeWL - End");
    }
   
   /**
    * Adds one receipt line with disposition GOOD to the given ReceiptLines. Both Extn reference
    * attributes carry the host line reference passed in.
    */
   private void addReceiptLine(YFCElement receiptLines, String poLineKey, String hostOrderLineRef, 
			String skuCode, String qty, String uom) {
		mLogger.beginTimer("addReceiptLine - Start");
		YFCElement receiptLine = receiptLines.createChild("ReceiptLine");
		receiptLine.setAttribute("OrderLineKey", poLineKey);
		receiptLine.setAttribute("DispositionCode", "GOOD");
		YFCElement extnEle = receiptLine.createChild("Extn");
		extnEle.setAttribute("ExtnHostOrderLineReference", hostOrderLineRef);
		extnEle.setAttribute("ExtnPOLineReference", hostOrderLineRef);
		extnEle.setAttribute("ExtnSKUCode", skuCode);
		YFCElement receiptLineTranQuantityEle = receiptLine.createChild("ReceiptLineTranQuantity");
		receiptLineTranQuantityEle.setAttribute("Quantity", qty);
		receiptLineTranQuantityEle.setAttribute("TransactionalUOM", uom);
		mLogger.endTimer("addReceiptLine - END");
	}
   
   /**
    * Returns a receipt header for document type 0005 with an empty ReceiptLines for the caller to
    * fill. The PO header key sits on a Shipment child element.
    */
   private YFCDocument formReceiveOrderInputDoc(String aEnterpriseCode,String aNode,String hostOrderRef, String poNo, String poHdrKey) throws Exception {
		mLogger.beginTimer("formReceiveOrderInputDoc - Start");
		YFCDocument receiveOrderInDoc = YFCDocument.createDocument("Receipt");
		YFCElement receiveOrderInEle = receiveOrderInDoc.getDocumentElement();
		receiveOrderInEle.setAttribute("DocumentType","0005");
		receiveOrderInEle.setAttribute("EnterpriseCode", aEnterpriseCode);
		receiveOrderInEle.setAttribute("ReceivingNode", aNode);
		YFCElement extnEle = receiveOrderInEle.createChild("Extn");
		extnEle.setAttribute("ExtnHostOrderReference", hostOrderRef);
		extnEle.setAttribute("ExtnPONumber", poNo);
		
		YFCElement shipmentEle = receiveOrderInEle.createChild("Shipment");
		shipmentEle.setAttribute("OrderHeaderKey", poHdrKey);
				
		receiveOrderInEle.createChild("ReceiptLines");		
		mLogger.endTimer("formReceiveOrderInputDoc - End");
		return receiveOrderInDoc;
	}
   /**
    * Builds a changeOrder header with Override Y and SelectMethod WAIT and an empty OrderLines for
    * the caller to fill.
    */
   private YFCDocument formChangeOrderDocToRemoveHold(String aOrderHeaderKey, boolean isPO, String drpShpLoc, boolean isEPC, boolean isDone) throws Exception {
		mLogger.beginTimer("formChangeOrderDocToRemoveHold - Start");
		YFCDocument changeOrderInDoc = YFCDocument.createDocument("Order");
		YFCElement changeOrderInEle = changeOrderInDoc.getDocumentElement();
		changeOrderInEle.setAttribute("Override", "Y");
		changeOrderInEle.setAttribute("OrderHeaderKey", aOrderHeaderKey);
		changeOrderInEle.setAttribute("SelectMethod", "WAIT");
		changeOrderInEle.createChild("OrderLines");
		
		/* Only for the resolved Purchase Order, never for the Sales Order */
		if(isPO && isDone && (("C".equalsIgnoreCase(drpShpLoc)) || 
				!isEPC)) {
			HDTransactionUtil transactionUtil = new HDTransactionUtil();
			transactionUtil.addSVSOrderStatus(changeOrderInEle,"1000","Done","","");
		}		
		mLogger.endTimer("formChangeOrderDocToRemoveHold - End");
		return changeOrderInDoc;
	}
   /**
    * Returns true at the first sales line with this special-order line number that getInstallLine
    * resolves to an install line. It returns false when no line matches. The path is relative to
    * the document, so the root must be OrderList.
    */
   private boolean checkIfRelatedToInstall(Document getOrderListOutDoc, String splOrdLineNo) throws Exception {
		mLogger.beginTimer("checkIfRelatedToInstall - Start");
		boolean isRelatedToInstall = false;
		NodeList linesList = XPathUtil.getNodeList(getOrderListOutDoc, "OrderList/Order[@DocumentType='0001']/OrderLines/OrderLine[Extn/@ExtnSplOrderLineNumber='"+splOrdLineNo+"']");			
		int length = linesList.getLength();
		Element orderLineEle = null;
		Element installLineEle = null;
		HDDropShipSVSStatusAPI hdDropShipSVSStatusAPI = new HDDropShipSVSStatusAPI();
		
		for(int i=0; i<length; i++) {
			orderLineEle = (Element)linesList.item(i);
			installLineEle = hdDropShipSVSStatusAPI.getInstallLine(orderLineEle, getOrderListOutDoc);
			if(null != installLineEle) {
				isRelatedToInstall = true;
				break;
			}
		}
		mLogger.endTimer("checkIfRelatedToInstall - End");
		return isRelatedToInstall;
	}
   
   /**
    * The promise runs with CheckInventory N, IgnoreReleaseDate Y and ScheduleAndRelease Y.
    * PromiseLines starts empty for the caller.
    */
   private YFCDocument formScheduleOrderLinesInput(String aOrderHeaderKey) throws Exception {
		mLogger.beginTimer("formScheduleOrderLinesInput - Start");
		YFCDocument scheduleOrderLinesInDoc = YFCDocument.createDocument("Promise");
		YFCElement scheduleOrderLinesInEle = scheduleOrderLinesInDoc.getDocumentElement();		
		scheduleOrderLinesInEle.setAttribute("CheckInventory", "N");
		scheduleOrderLinesInEle.setAttribute("IgnoreReleaseDate", "Y");
		scheduleOrderLinesInEle.setAttribute("ScheduleAndRelease", "Y");
		scheduleOrderLinesInEle.setAttribute("OrderHeaderKey", aOrderHeaderKey);
		
		scheduleOrderLinesInEle.createChild("PromiseLines");
		mLogger.endTimer("formScheduleOrderLinesInput - End");
		return scheduleOrderLinesInDoc;
	}
	
	/**
	 * The flag check skips the logger call, but callers still build the message string first.
	 */
	private void debug(String aMsg) {
		if(mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
