package com.lanladex.sterling.po.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDChangeStatusAPI extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDChangeStatusAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * Updates the status of the PO lines based on the input PO document.
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @throws Exception
	 */
	public void changeStatus(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		mLogger.beginTimer("changeStatus");
		Element eleInPOOrder = aInputDoc.getDocumentElement();
		
		String strExtnPONumber,strExtnHostOrderReference,strPOOrderHeaderKey = null;
		Element eleOutGetOrderListPO = null;
		
		Document docOutGetOrderList = (Document)aEnvironment.getTxnObject("PO_GET_ORDERLIST");
		
		// Determine the Order Reference, PO Number from the input PO Document
		strExtnHostOrderReference = XMLUtil.getChildElement(eleInPOOrder , "Extn").getAttribute("ExtnHostOrderReference");
		strExtnPONumber = XMLUtil.getChildElement(eleInPOOrder, "Extn").getAttribute("ExtnPONumber");

		eleOutGetOrderListPO = new HDProcessPOUpdAPI().getPOOrderList(docOutGetOrderList, strExtnPONumber, aInputDoc);

		// The status change is keyed by the OrderHeaderKey of the stored PO, not by anything in
		// the input.
		strPOOrderHeaderKey = eleOutGetOrderListPO.getAttribute("OrderHeaderKey");

		changePOStatus(aEnvironment, aInputDoc, eleOutGetOrderListPO, strExtnPONumber, strExtnHostOrderReference,
				strPOOrderHeaderKey);
		
		mLogger.endTimer("changeStatus");
	}
	
	/**
	 * Changes the status of the PO lines that match the lines of the input PO document.
	 * 
	 * @param aEnvironment
	 * @param inputPOUpdate
	 * @param eleOutGetOrderListPO
	 * @param strExtnPONumber
	 * @param strExtnHostOrderReference
	 * @param strPOOrderHeaderKey
	 * @throws Exception
	 */
	public void changePOStatus(YFSEnvironment aEnvironment, Document inputPOUpdate, Element eleOutGetOrderListPO, String strExtnPONumber, String strExtnHostOrderReference,
			String strPOOrderHeaderKey) throws Exception {
		mLogger.beginTimer("changePOStatus");
		Element eleInPOOrder = inputPOUpdate.getDocumentElement();
		String strExtnPOLineReference = null;

		Document docInChangeOrderStatus = XMLUtil.createDocument("OrderStatusChange");
		Element eleInChangeOrderStatus = docInChangeOrderStatus.getDocumentElement();

		eleInChangeOrderStatus.setAttribute("OrderHeaderKey", strPOOrderHeaderKey);
		eleInChangeOrderStatus.setAttribute("IgnoreTransactionDependencies", "Y");
		eleInChangeOrderStatus.setAttribute("Override", "Y");
		eleInChangeOrderStatus.setAttribute("SelectMethod", "WAIT");

		// Check if vendor Ack's are expected for this PO
		boolean isVendorAck = false;
		// When vendor acks are expected, the header carries VENDOR_ACK with drop status 1200.160
		// for all available quantity. In that case the call at the end is made even if no line
		// entry is added.
		if(new HDPOUtilAPI().checkIfVendorAck(eleInPOOrder)){
			isVendorAck =true;
			eleInChangeOrderStatus.setAttribute("TransactionId", "VENDOR_ACK.0005.ex");
			eleInChangeOrderStatus.setAttribute("BaseDropStatus", "1200.160");
			eleInChangeOrderStatus.setAttribute("ChangeForAllAvailableQty", "Y");
		}

		// Build the document for changeOrderStatus with PO Line status from 1200.100 to 1200.300
		Element eleOrderLines = XMLUtil.createChild(eleInChangeOrderStatus, "OrderLines");
		// getElementsByTagName searches all descendants, so every OrderLine under the input root
		// is handled in document order.
		NodeList nlPOOrderLineList = eleInPOOrder.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlPOOrderLineList.getLength();

		String strOrderLineKey = null;

		for (int i =0; i < iOrderLineCount; i++) {
			Element elePOOrderLine = (Element)nlPOOrderLineList.item(i);
			
			// Associating PO line with matching PO line of the order list based on line reference
			strExtnPOLineReference = XMLUtil.getChildElement(elePOOrderLine, "Extn").getAttribute("ExtnPOLineReference");
			// Input lines are tied to stored lines only through Extn/@ExtnPOLineReference, and an
			// input line with no stored match adds nothing. For example, reference "L1" gives
			// //Order/OrderLines/OrderLine[Extn/@ExtnPOLineReference='L1'].
			String strExpression = "//Order"	//Root Node
					+ "/OrderLines"	//List Node
					+ "/OrderLine" //Item Node
					+ "[Extn/@ExtnPOLineReference='" + strExtnPOLineReference + "']";//Condition to match Extn PO Line Reference
			
			Element eleMatchingPOOrderLine = (Element) XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleOutGetOrderListPO), strExpression);
			
			if (null != eleMatchingPOOrderLine) {
				strOrderLineKey = eleMatchingPOOrderLine.getAttribute("OrderLineKey");
				
				// Check if PO line is already shipped
				if ("Shipped".equals(elePOOrderLine.getAttribute("LineStatus"))) {//if shipped, then we will have to close it
					setStatusAtLine(docInChangeOrderStatus, "ASN_SHIPPED.0005.ex", strOrderLineKey, "1200.300");
					
				}
				else {
					// Adds the line status change matching the incoming status of the PO line
					processStatus(aEnvironment,elePOOrderLine, docInChangeOrderStatus, strOrderLineKey, eleMatchingPOOrderLine);
								
				}
			}
			// If there is no matching Order line for the given Vendor PO Number, we intentionally fall through this loop
		}

		// Call changeOrderStatus only if vendor ack is expected or there is some line entry
		if(isVendorAck || eleOrderLines.hasChildNodes()){
			debug("changeOrderStatus inDoc : "+ XMLUtil.getXMLString(docInChangeOrderStatus));			
			CommonUtil.invokeAPI(aEnvironment, "changeOrderStatus", docInChangeOrderStatus);
						
		}

		mLogger.endTimer("changePOStatus");
	}

	/**
	 * Process status on PO line level
	 * 
	 * @param aEnvironment
	 * @param elePOOrderLine
	 * @param docInChangeOrderStatus
	 * @param strOrderLineKey
	 * @param eleMatchingPOOrderLine
	 * @throws Exception
	 */
	private void processStatus(YFSEnvironment aEnvironment, Element elePOOrderLine, Document docInChangeOrderStatus,
			String strOrderLineKey, Element eleMatchingPOOrderLine) throws Exception {
		mLogger.beginTimer("processStatus");
		HDPOUtilAPI hdPOUtilAPI = new HDPOUtilAPI();
		String status = elePOOrderLine.getAttribute("Status");
		// The order of these checks matters. 1200.100 and 1200.150 keep their own transactions.
		// Once vendor acks are expected for the input order (the line's grandparent, OrderLine to
		// OrderLines to Order), every later status, including 1200.200 to 1200.300, drops to
		// 1200.160 instead. A status that matches no branch adds no entry.
		if( "1200.100".equals(status)){
			setStatusAtLine(docInChangeOrderStatus, "PO_TRANSMIT.0005.ex", strOrderLineKey, "1200.100");
		}	
		else if( "1200.150".equals(status)){
			setStatusAtLine(docInChangeOrderStatus, "PO_TRANSMIT_ACK.0005.ex", strOrderLineKey, "1200.150");
		}	
		else if( new HDPOUtilAPI().checkIfVendorAck((Element)elePOOrderLine.getParentNode().getParentNode())){
			setStatusAtLine(docInChangeOrderStatus, "VENDOR_ACK.0005.ex", strOrderLineKey, "1200.160");
		}	// 1200.200 could be either reject or cancel accept
		else if( "1200.200".equals(status)){
			YFCElement changeOrderLineEle = new YFCElement(YFCDocument.getDocumentFor(elePOOrderLine.getOwnerDocument()), elePOOrderLine);
			// A 1200.200 line gets a reject entry only when checkIfCancelReqReject is false
			// against the stored line; otherwise it is left out.
			if (!hdPOUtilAPI.checkIfCancelReqReject(changeOrderLineEle, eleMatchingPOOrderLine)) {
				setStatusAtLine(docInChangeOrderStatus, "PO_REJECT.0005.ex", strOrderLineKey, "1200.200");
			}
		}
		else if( "1200.250".equals(status)){
				setStatusAtLine(docInChangeOrderStatus, "PO_IN_PRODUCTION.0005.ex", strOrderLineKey, "1200.250");
		}
		
		else if( "1200.300".equals(status)){
			// If the SO Line is cancelled, then update PO Line to ship closed
			if(isSalesLineCancelled(aEnvironment, strOrderLineKey)) {
				setStatusAtLine(docInChangeOrderStatus, "ASN_SHIPPED.0005.ex", strOrderLineKey, "1200.310");
			}
			else{	
				setStatusAtLine(docInChangeOrderStatus, "ASN_SHIPPED.0005.ex", strOrderLineKey, "1200.300");
			}		
		}
		else if("1200.160".equals(status)){
			setStatusAtLine(docInChangeOrderStatus, "VENDOR_ACK.0005.ex", strOrderLineKey, "1200.160");
		}
		mLogger.endTimer("processStatus");
	}
	
	/**
	 * 
	 * This method determines if the SO line the given PO line is derived from is cancelled
	 * 
	 * @param aEnvironment
	 * @param POLineKey
	 * @return
	 * @throws Exception
	 */
	public boolean isSalesLineCancelled(YFSEnvironment aEnvironment, String POLineKey) throws Exception {
		// The PO line and the sales line it was derived from are both looked up in the same cached
		// list, so that list must hold the sales order too.
		Document docOutGetOrderList = (Document)aEnvironment.getTxnObject("PO_GET_ORDERLIST");

		// Get derived from Order Line key for a given PO line from getOrderList call
		String derivedFrmOrderLineKey = XPathUtil.getString(docOutGetOrderList, "OrderList/Order/OrderLines/OrderLine["
				+ "@OrderLineKey = '" + POLineKey + "']/@DerivedFromOrderLineKey");
				
		// Get Sales OrderLine using @OrderLineKey
		Element salesOrderLineEle = (Element) XPathUtil.getNode(docOutGetOrderList,
				"OrderList/Order/OrderLines/OrderLine[@OrderLineKey = '" + derivedFrmOrderLineKey + "']");
		
		// Statuses are compared as numbers, so "9000.00" counts as 9000. An empty MinLineStatus or
		// MaxLineStatus makes parseDouble throw NumberFormatException.
		double minStatus = Double.parseDouble(salesOrderLineEle.getAttribute("MinLineStatus"));
		double maxStatus = Double.parseDouble(salesOrderLineEle.getAttribute("MaxLineStatus"));
		
		// Check if Max and Min status available on the sales OrderLine is 9000 which signifies that the line is in canceled state
		// 9000 Cancelled
		if (9000.0 == minStatus && 9000.0 == maxStatus) {
			// Both bounds must be 9000; a line with MinLineStatus 1100 and MaxLineStatus 9000
			// returns false.
			return true;//line is cancelled
		}
		return false;
	}

	/**
	 * This method sets the specified transaction ID and status on the docInChangeOrderStatus doc for the OrderLine with OrderLineKey specified
	 * 
	 * @param docInChangeOrderStatus
	 * @param transId
	 * @param strOrderLineKey
	 * @param dropStatus
	 * @throws Exception 
	 */
	private void setStatusAtLine(Document docInChangeOrderStatus, String transId, String strOrderLineKey, String dropStatus) throws Exception {
		Element eleInChangeOrderStatus = docInChangeOrderStatus.getDocumentElement();
		// Each call replaces the header TransactionId. The whole document therefore runs under the
		// transaction of the last line added, which also replaces the VENDOR_ACK id set in
		// changePOStatus.
		eleInChangeOrderStatus.setAttribute("TransactionId", transId);
		Element eleOrderLines = (Element) XPathUtil.getNodeUsingCachedXPath(docInChangeOrderStatus, "OrderStatusChange/OrderLines");
		// Entries are appended, so an input holding two lines with the same reference adds two
		// entries for one OrderLineKey.
		Element eleOrderLine = XMLUtil.createChild(eleOrderLines, "OrderLine");
		eleOrderLine.setAttribute("OrderLineKey", strOrderLineKey);
		eleOrderLine.setAttribute("BaseDropStatus", dropStatus);
		eleOrderLine.setAttribute("ChangeForAllAvailableQty", "Y");

	}

	/**
	 * 1. This method is to prevent logging when debug is not enabled.
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
