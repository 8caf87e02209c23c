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
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("unchecked")
public class HDPOToCOMAPI extends HDBaseCustomAPI{
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDPOToCOMAPI.class);	
	/**
	 * The debug flag is read once when the class loads, so later log-level changes do not affect
	 * debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	public Document formPOToCOMMsg(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		
		mLogger.beginTimer("formPOToCOMMsg");
		
		//Start: Get the Order List of PO Order
		YFCElement order = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		Document docOutGetOrderListPO = getOrderList(aEnvironment, order);		
		
		//Get the ExtnPONumber 
		String strExtnPONumber = order.getChildElement("Extn").getAttribute("ExtnPONumber");
		//If it have only "Released/Created" PO then get from that or else from any document type PO
		Element eleOutGetOrderListPOExtn = (Element) XPathUtil.getNodeUsingCachedXPath(docOutGetOrderListPO, 
				"OrderList/Order[@DocumentType = '0005' and @MinOrderStatus != '9000']/Extn[@ExtnPONumber = '"+strExtnPONumber+"']");
		// Prefer a PO with this ExtnPONumber whose minimum status is not 9000. Otherwise fall back
		// to any PO with that number. If neither exists, getParentNode below throws a
		// NullPointerException.
		if(eleOutGetOrderListPOExtn == null){
			eleOutGetOrderListPOExtn = (Element) XPathUtil.getNodeUsingCachedXPath(docOutGetOrderListPO, 
					"OrderList/Order[@DocumentType = '0005']/Extn[@ExtnPONumber = '"+strExtnPONumber+"']");
		}
		Element eleOutGetOrderListPO = (Element) eleOutGetOrderListPOExtn.getParentNode();	
		
		//Start: Edge case for EPC when there are no Orderlines i.e. when entire order is cancelled
		NodeList nlInputPOLines = XPathUtil.getNodeList(aInputDoc, "//Order[@DocumentType = '0005']/OrderLines/OrderLine");
		// An input PO with no OrderLine elements means the whole order is cancelled. In that case
		// every stored PO line has ExtnCancelReqSent reset to N.
		if (!YFCCommon.isVoid(nlInputPOLines) && nlInputPOLines.getLength() == 0) {
			NodeList nlEleOutGetOrderListPOLines = XPathUtil.getNodeList(eleOutGetOrderListPO, "//Order[@DocumentType = '0005']/OrderLines/OrderLine");
			if (!YFCCommon.isVoid(nlEleOutGetOrderListPOLines)) {
				int length = nlEleOutGetOrderListPOLines.getLength();
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						Element dbPOOrderLine = (Element) nlEleOutGetOrderListPOLines.item(i);
						if (!YFCCommon.isVoid(dbPOOrderLine)) {
							Element dbPOOrderLineExtn = XMLUtil.getChildElement(dbPOOrderLine, "Extn");
							if (!YFCCommon.isVoid(dbPOOrderLineExtn)) {
								dbPOOrderLineExtn.setAttribute("ExtnCancelReqSent", "N");
							}
						}
					}
				}				
			}
		}
		//End: Edge case for EPC when there are no Orderlines i.e. when entire order is cancelled
		//End: Get the Order List of PO Order
		
		//Start: Get the Order List of SO Order for the PO Order
		Element eleSalesOrder = (Element) XPathUtil.getXpathNode(docOutGetOrderListPO, "//OrderList/Order[@DocumentType = '0001']");		
				
		//Start: Fill up COM Order object
		//Start: Fill up Header
		//Get Sales Order and COM Order
		YFCElement salesOrder = new YFCElement(YFCDocument.getDocumentFor(eleSalesOrder.getOwnerDocument()),eleSalesOrder);
		// comOrder wraps the PO element inside the getOrderList output, so every change made to
		// eleOutGetOrderListPO, including those in setCostChangeAndKeyRecFlgForEPC, shows up in
		// the message. All such changes must happen before the serialization below.
		YFCElement comOrder = new YFCElement(YFCDocument.getDocumentFor(eleOutGetOrderListPO.getOwnerDocument()),eleOutGetOrderListPO);
		//populate the extn fields in COM Sales Order
		YFCElement eleOrderExtn = comOrder.getChildElement("Extn");			
		eleOrderExtn.setAttribute("ExtnLineType","SO");		
		boolean isNonEPCDrpShip = "Y".equals(order.getAttribute("IsNonEPCDrpShip"));		
		boolean isEPCDrpShip = false;
		// A Y on the input wins. Otherwise the flag is taken from the previously stored PO held in
		// the transaction object PO_GET_ORDERLIST.
		if("Y".equalsIgnoreCase(order.getAttribute("ExtnIsPOCreate"))){
			eleOrderExtn.setAttribute("ExtnIsPOCreate","Y");
		} else {
			Document docOutGetOrderList = (Document) aEnvironment.getTxnObject("PO_GET_ORDERLIST");
			Element eleOutGetOrderListOldPO = new HDProcessPOUpdAPI().getPOOrderList(docOutGetOrderList, strExtnPONumber, aInputDoc);
			if("Y".equalsIgnoreCase(eleOutGetOrderListOldPO.getAttribute("ExtnIsPOCreate"))){
				eleOrderExtn.setAttribute("ExtnIsPOCreate","Y");
			} else {				
				eleOrderExtn.setAttribute("ExtnIsPOCreate","N");
				//Call checkIfDrpShp only if the item is not Non EPC
				if(!isNonEPCDrpShip){
					isEPCDrpShip = new HDPOWLUtilAPI().checkIfDrpShp(comOrder);
				}
				setCostChangeAndKeyRecFlgForEPC(aEnvironment, order, eleOutGetOrderListPO, eleSalesOrder, isEPCDrpShip, new HDPOUtilAPI().checkIfEPC(comOrder));
			}
		}
		
		//MarkFor conideration for the COM message
		YFCElement markForEle = comOrder.getChildElement("PersonInfoMarkFor");
		if(null != markForEle) {
			comOrder.removeChild(markForEle);
		}
		// The sales order's bill-to is renamed to PersonInfoMarkFor and copied into the message.
		// It replaces whatever mark-for the PO carried.
		YFCElement billToEle = salesOrder.getChildElement("PersonInfoBillTo");
		billToEle = salesOrder.renameChildElement(billToEle,"PersonInfoMarkFor");		
		comOrder.importNode(billToEle);
		//End: Fill up Header
		
		//Key rec generation for Non EPC vendor 	
		if(isNonEPCDrpShip){
			handleKeyRecForNonEPC(comOrder);
		}	
		//End: Fill up COM Order object
		
		Document poToCOMDoc = YFCDocument.getDocumentFor(comOrder.toString()).getDocument();		
		// This must run on the final document. It scans for PENDING_CHANGE lines written earlier
		// and flags the root with PriceChangeInvalid=Y if any line has one.
		setPriceChangeInd(poToCOMDoc);
		
		debug("PO to COM Doc : " + XMLUtil.getXMLString(poToCOMDoc));
		// The timer is ended only on a normal return. An exception leaves it open.
		mLogger.endTimer("formPOToCOMMsg");
		return poToCOMDoc;
	}
	
	private void setCostChangeAndKeyRecFlgForEPC(YFSEnvironment aEnvironment, YFCElement order, Element eleOutGetOrderListPO, Element eleSalesOrder, boolean isEPCDrpShip, boolean isEPC) throws Exception {
		debug("Starting setCostChangeAndKeyRecFlgForEPC method ");
		YFCElement orderLinesEle =  order.getChildElement("OrderLines");    	 
		if(!YFCElement.isVoid(orderLinesEle)){
			YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren(); 
			if(!YFCObject.isVoid(orderLinesItr)){
				YFCElement orderLineEle = null, orderLineExtnEle = null;	
				HDPOUtilAPI hdPOUtilAPI = new  HDPOUtilAPI();
				String strExtnPOLineReference  = null;
				Element eleMatchingPOOrderLine = null, eleMatchingSOOrderLine = null, outOrderLineExtnEle = null; 
				String inputQuantityStr = null, inputQuantityToCancelStr = null;
				double inputCost = 0.0, savedCost = 0.0;
				double inputQty = 0.0, savedQty = 0.0;
				Document docOutGetOrderList = (Document) aEnvironment.getTxnObject("PO_GET_ORDERLIST");
				HDPOWLUtilAPI hdPOWLUtilAPI  = new HDPOWLUtilAPI();
				YFCElement matchingOrderLineEle = null;
				while(orderLinesItr.hasNext()){	
					orderLineEle = orderLinesItr.next();
					orderLineExtnEle =  orderLineEle.getChildElement("Extn");	
					strExtnPOLineReference = orderLineExtnEle.getAttribute("ExtnPOLineReference");
					// Input lines match stored PO lines on ExtnPOLineReference. Sales order lines
					// match when their ExtnHostOrderLineReference equals the same value. A missing
					// match on either side fails with a NullPointerException.
					eleMatchingPOOrderLine = (Element) XPathUtil.getNode(eleOutGetOrderListPO, "OrderLines/OrderLine[Extn/@ExtnPOLineReference='"+strExtnPOLineReference+"']");
					outOrderLineExtnEle = XMLUtil.getChildElement(eleMatchingPOOrderLine, "Extn");
					//Copy net unit prices and unit price from the matching sales order line
					eleMatchingSOOrderLine = (Element) XPathUtil.getNode(eleSalesOrder, "OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+strExtnPOLineReference+"']");
					outOrderLineExtnEle.setAttribute("ExtnNetUnitPrice", XMLUtil.getChildElement(eleMatchingSOOrderLine, "Extn").getAttribute("ExtnNetUnitPrice"));
					outOrderLineExtnEle.setAttribute("ExtnNetUnitPriceNoTax", XMLUtil.getChildElement(eleMatchingSOOrderLine, "Extn").getAttribute("ExtnNetUnitPriceNoTax"));
					XMLUtil.getChildElement(eleMatchingPOOrderLine, "LinePriceInfo").setAttribute("UnitPrice", XMLUtil.getChildElement(eleMatchingSOOrderLine, "LinePriceInfo").getAttribute("UnitPrice"));
					
					matchingOrderLineEle = hdPOWLUtilAPI.getOrderLineinDB(strExtnPOLineReference, docOutGetOrderList);	
					// Any price-changed line sets ExtnHasPriceChange=Y on the PO header. The line
					// indicator is PENDING_CHANGE when the input UnitCost differs from the stored
					// one (for example 12.50 against 12.00). It is CHANGE_APPLIED when the two are
					// equal.
					if(hdPOUtilAPI.checkIfPriceChange(orderLineEle, matchingOrderLineEle)){
						inputCost = orderLineEle.getChildElement("Item").getDoubleAttribute("UnitCost");
						savedCost = XMLUtil.getDoubleAttribute(XMLUtil.getChildElement(eleMatchingPOOrderLine, "Item"), "UnitCost");
						
						//set the header flag if any of the line has price change 
						XMLUtil.getChildElement(eleOutGetOrderListPO, "Extn").setAttribute("ExtnHasPriceChange", "Y");						
						
						if(inputCost != savedCost){
							outOrderLineExtnEle.setAttribute("ExtnPriceChangeIndicator", "PENDING_CHANGE");
						}
						else{
							outOrderLineExtnEle.setAttribute("ExtnPriceChangeIndicator", "CHANGE_APPLIED");
						}
					}					
					// On EPC drop ship, key recommendation is flagged only for lines in status
					// 1200.300. The non-EPC path flags every line.
					if(isEPCDrpShip && "1200.300".equalsIgnoreCase(orderLineEle.getAttribute("Status"))){
						outOrderLineExtnEle.setAttribute("ExtnKeyRecGeneration","Y");
					}
					//Setting cancel order is triggerred for EPC	
					if(isEPC){
						debug("setCostChangeAndKeyRecFlgForEPC method - This Order is an EPC order");
						debug("setCostChangeAndKeyRecFlgForEPC method - Initializing 'ExtnCancelReqSent' with 'N' ");
						// Start every EPC line at N, so a line with no quantity reduction ends as
						// N rather than keeping a stored value.
						outOrderLineExtnEle.setAttribute("ExtnCancelReqSent", "N");
					
						inputQuantityStr = orderLineEle.getAttribute("OrderedQty");
						inputQuantityToCancelStr = orderLineExtnEle.getAttribute("ExtnQuantityToCancel");
						// The line becomes Y if the input OrderedQty is below the stored one (for
						// example 8 against 10), or if ExtnQuantityToCancel is above zero (for
						// example 10 against 10 with 2 to cancel). With 10 against 10 and no
						// quantity to cancel it stays N. An empty input quantity skips its own
						// test.
						savedQty = Double.parseDouble(eleMatchingPOOrderLine.getAttribute("OrderedQty"));
						
						boolean isCancelReqSentOrdrdQty = false;
						boolean isCancelReqSentQtyToCancl = false;
						
						if(!YFCCommon.isStringVoid(inputQuantityStr)){
							inputQty = Double.parseDouble(inputQuantityStr);
							if(inputQty < savedQty){
								isCancelReqSentOrdrdQty = true;
							}
						}	
						Double inputQtyToCancel = 0.0;
						if(!YFCCommon.isStringVoid(inputQuantityToCancelStr)){
							inputQtyToCancel = Double.parseDouble(inputQuantityToCancelStr);
							if(inputQtyToCancel > 0.0){
								isCancelReqSentQtyToCancl = true;
							}
						}	
						if(isCancelReqSentOrdrdQty || isCancelReqSentQtyToCancl){
							debug("setCostChangeAndKeyRecFlgForEPC method - Setting 'ExtnCancelReqSent' with 'Y' ");
							outOrderLineExtnEle.setAttribute("ExtnCancelReqSent", "Y");
						}
					}
				}
			}
		}
		debug("Ending setCostChangeAndKeyRecFlgForEPC method ");
	}
	/**
	 * This method is used to set Price Change Indicator.
	 * @param poToComDoc Document
	 * @throws Exception
	 */

	private void setPriceChangeInd(Document poToComDoc) 
			throws Exception {
		
		Node lineNode=XPathUtil.getNode(poToComDoc, "Order/OrderLines/OrderLine/Extn[@ExtnPriceChangeIndicator='PENDING_CHANGE']");
		if(null!=lineNode)
			poToComDoc.getDocumentElement().setAttribute("PriceChangeInvalid","Y");
	}
	
	/**
	 * This method is used to handle Key recommendation  for non EPC
	 * vendor.
	 * @param comOrder YFCElement
	 */
	private void handleKeyRecForNonEPC(YFCElement comOrder) {
		YFCElement orderLines = comOrder.getChildElement("OrderLines");
		YFCIterable<YFCElement> orderLinesItr = orderLines.getChildren();
		YFCElement orderLineEle = null, extnEle = null;
		while(orderLinesItr.hasNext()){
			orderLineEle = orderLinesItr.next();
			extnEle = orderLineEle.getChildElement("Extn");
			extnEle.setAttribute("ExtnKeyRecGeneration","Y");
		}	
	}

	/**
	 * This method is used to get the Order List input document
	 * @param strExtnHostOrderReference String
	 * @return Document , input for the method getOrderList()
	 * @throws Exception
	 */

	private Document getGetOrderListInput(String strExtnHostOrderReference) throws Exception {
		Document docInGetOrderList = XMLUtil.createDocument("Order");
		Element eleInGetOrderList = docInGetOrderList.getDocumentElement();
		Element eleInGetOrderListExtn =  XMLUtil.createChild(eleInGetOrderList, "Extn");
		eleInGetOrderListExtn.setAttribute("ExtnHostOrderReference", strExtnHostOrderReference);

		return docInGetOrderList;
	}
	/**
	 * This method is used to get Order List
	 * @param aEnvironment  YFSEnvironment
	 * @param inputOrderEle YFCElement
	 * @return Document
	 * @throws Exception
	 */

	private Document getOrderList(YFSEnvironment aEnvironment, YFCElement inputOrderEle) throws Exception {
		YFCElement extnEle = inputOrderEle.getChildElement("Extn");
		// The lookup uses ExtnHostOrderReference alone, and its result is searched for both the PO
		// (0005) and the sales order (0001).
		Document docInGetOrderList = getGetOrderListInput(extnEle.getAttribute("ExtnHostOrderReference"));
		debug("getOrderList inDoc : "+XMLUtil.getXMLString(docInGetOrderList));

		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/PO_COM_GetOrderList.xml", 
				"getOrderList", docInGetOrderList);
		debug("getOrderList outDoc : "+XMLUtil.getXMLString(docOutGetOrderList));

		return docOutGetOrderList;
	}

	/**
	 * This method prints the debug message
	 * @param aMsg
	 */
	private void debug(String aMsg){
		if(mIsDebugEnabled){
			mLogger.debug(aMsg);
		}
	}
}
