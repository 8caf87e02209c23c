/*
 * Builds a DeferRelief message from a work order's sales order and posts it through the
 * HDPostToHandleDeferReliefQueue service. sendDeferral reads the order by the work order's
 * OrderHeaderKey and sets the derived transaction type from IsFetch. It keeps and adjusts only the
 * order lines that the work order lists as service lines or product deliveries, adds a will-call
 * or special-order indicator to the first line, and then wraps the order. modifyWOInput is a
 * separate step: it fills a confirm-work-order input with OrderHeaderKey, IsFetch "N", and line
 * keys and quantities taken from a work-order recall document, giving the shape sendDeferral
 * reads.
 */
package com.lanladex.sterling.deferral.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Builds the HD Custom Deferral relief message for a work order and posts it.
 * 
 */
public class HDConfirmWODeferral  extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDConfirmWODeferral.class);

	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @throws Exception
	 */
	public void sendDeferral (YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		Element eleWorkOrder = aInputDoc.getDocumentElement();
		String orderHdrKey = eleWorkOrder.getAttribute("OrderHeaderKey");
		// The first Order in the getOrderList output is taken and edited in place before it is
		// copied into the relief document.
		Document docOutGetOrderList = getOrderList(aEnvironment, orderHdrKey);
		YFCElement orderEle = YFCDocument.getDocumentFor(docOutGetOrderList).getDocumentElement().getChildElement("Order");
		YFCElement orderExtnEle = orderEle.getChildElement("Extn");
		
		// Only IsFetch "Y" marks an order-create deferral; any other value, including a missing
		// attribute, is treated as a release.
		boolean isFetch = "Y".equals(eleWorkOrder.getAttribute("IsFetch"));
		if(isFetch){
			orderExtnEle.setAttribute("ExtnDerivedTransactionType", "ORDER_CREATE");
		}
		else{
			orderExtnEle.setAttribute("ExtnDerivedTransactionType", "RELEASE");
		}
		
		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");
		
		// Lines are filtered before setAttrInDeferral runs, because that method works on the first
		// line that remains.
		filterOrderLines(aInputDoc, orderLinesEle, isFetch);
		
		setAttrInDeferral(aEnvironment, orderEle, docOutGetOrderList);
		
		YFCDocument reliefDoc = YFCDocument.createDocument("DeferRelief");
		// importNode copies the edited Order, with its line and Extn changes, under the
		// DeferRelief root.
		reliefDoc.getDocumentElement().importNode(orderEle);
		
		//Post the relief document through the queue service
		CommonUtil.invokeService(aEnvironment, "HDPostToHandleDeferReliefQueue", reliefDoc.getDocument());
	}

	/**
	 * filters Order Lines if they're not provided in the input
	 * 
	 * @param aInputDoc
	 * @param orderLinesEle
	 * @param isFetch
	 * @throws Exception
	 */
	private void filterOrderLines (Document aInputDoc, YFCElement orderLinesEle, boolean isFetch) throws Exception {

		// Each order line is matched by OrderLineKey first against the work order's service lines
		// and then against its product deliveries, and the first match supplies the quantities.
		YFCIterable<YFCElement> linesItr = orderLinesEle.getChildren();

		if(!YFCObject.isVoid(linesItr)){
			YFCElement orderLineEle = null;
			String orderLineKey = null;
			Node lineNode = null;

			while(linesItr.hasNext()){
				orderLineEle	= linesItr.next();
				orderLineKey = orderLineEle.getAttribute("OrderLineKey");
				// For a line keyed K1 the path is
				// WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine[@OrderLineKey='K1'].
				lineNode = XPathUtil.getNode(aInputDoc, "WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine[@OrderLineKey='" + orderLineKey + "']");
				if(null == lineNode){
					lineNode = XPathUtil.getNode(aInputDoc, "WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@OrderLineKey='" + orderLineKey + "']");
					//Line isn't found in the Service or Product delivery, so remove it.
					if(null == lineNode){
						orderLinesEle.removeChild(orderLineEle);
					}
					else{
						setLineLvlAttr(orderLineEle, lineNode, isFetch);
					}
				}
				else{
					setLineLvlAttr(orderLineEle, lineNode, isFetch);
				}
			}
		}
	}

	/**
	 * sets quantity attributes on the Order Line.
	 * 
	 * @param orderLineEle
	 * @param lineNode
	 * @param isFetch
	 */
	private void setLineLvlAttr (YFCElement orderLineEle, Node lineNode, boolean isFetch) {

		// Quantity is copied from OrderedQty before OrderedQty and OrderLineKey are removed at the
		// end, so these steps must stay in this order.
		orderLineEle.setAttribute("Quantity", orderLineEle.getAttribute("OrderedQty"));
		YFCElement extnEle = orderLineEle.getChildElement("Extn");

		if(isFetch){
			// A fetch reports the full ordered quantity as received back. A release reports the
			// matching work order line's delivered quantity, e.g. QuantityDelivered "3" gives
			// ExtnCurrentReleasedQty "3".
			extnEle.setAttribute("ExtnReturnReceivedQuantity", orderLineEle.getAttribute("OrderedQty"));
		}
		else{
			Element lineEle = (Element) lineNode;
			extnEle.setAttribute("ExtnCurrentReleasedQty", lineEle.getAttribute("QuantityDelivered"));
		}
		// OrderLineKey and OrderedQty were needed only for matching and copying, so they are left
		// out of the outgoing line.
		orderLineEle.removeAttribute("OrderLineKey");
		orderLineEle.removeAttribute("OrderedQty");
	}

	/**
	 * 
	 * @param docInConfirmWO
	 * @param docInWORecall
	 * @throws Exception
	 */
	public void modifyWOInput (Document docInConfirmWO, Document docInWORecall) throws Exception {

		// docInConfirmWO is changed in place, and nothing is returned.
		YFCElement woEle = YFCDocument.getDocumentFor(docInConfirmWO).getDocumentElement();

		woEle.setAttribute("OrderHeaderKey", XPathUtil.getString(docInWORecall, "WorkOrder/Order/@OrderHeaderKey"));
		// IsFetch is forced to N, so sendDeferral treats this input as a release.
		woEle.setAttribute("IsFetch", "N");

		YFCElement woProdDelsEle = woEle.getChildElement("WorkOrderProdDeliveries");
		YFCElement woProdDelEle = null;
		String orderLineKey = null;

		if(null != woProdDelsEle){

			// When all products are delivered, one WorkOrderProdDelivery is appended for each
			// recall delivery, with QuantityDelivered taken from that delivery's QuantityRequired;
			// for example, a recall delivery requiring 5 yields QuantityDelivered "5".
			if("Y".equals(woProdDelsEle.getAttribute("AllProductsDelivered"))){
				NodeList woProdDelList = XPathUtil.getNodeList(docInWORecall, "WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery");
				int length = woProdDelList.getLength();
				Node woProdDelNode = null;
				Element woProdDelElement = null;

				for(int i=0; i<length; i++){
					woProdDelNode = woProdDelList.item(i);
					woProdDelElement = (Element) woProdDelNode;

					woProdDelEle = woProdDelsEle.createChild("WorkOrderProdDelivery");
					orderLineKey = XPathUtil.getString(woProdDelNode, "OrderLine/@OrderLineKey");
					woProdDelEle.setAttribute("OrderLineKey", orderLineKey);
					woProdDelEle.setAttribute("QuantityDelivered", woProdDelElement.getAttribute("QuantityRequired"));
				}
			}
			else{
				// Otherwise each existing delivery is matched to the recall delivery with the same
				// LineNo, and its OrderLineKey and QuantityDelivered are copied from there.
				YFCIterable<YFCElement> woProdDelsItr = woProdDelsEle.getChildren();
				if(!YFCObject.isVoid(woProdDelsItr)){
					while(woProdDelsItr.hasNext()){
						woProdDelEle = woProdDelsItr.next();
						orderLineKey = XPathUtil.getString(docInWORecall, "WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='" + woProdDelEle.getAttribute("LineNo") + "']/OrderLine/@OrderLineKey");
						woProdDelEle.setAttribute("OrderLineKey", orderLineKey);
						woProdDelEle.setAttribute("QuantityDelivered", XPathUtil.getString(docInWORecall, "WorkOrder/WorkOrderProdDeliveries/WorkOrderProdDelivery[@LineNo='" + woProdDelEle.getAttribute("LineNo") + "']/@QuantityDelivered"));
					}
				}
			}
		}
		
		// Only the first service line of the recall is read. One new WorkOrderServiceLines block
		// with a single line is added, and its QuantityDelivered is set to that line's required
		// quantity.
		Element woServiceLinesElement = (Element) XPathUtil.getNode(docInWORecall, "WorkOrder/WorkOrderServiceLines/WorkOrderServiceLine");

		YFCElement woServiceLinesEle = woEle.createChild("WorkOrderServiceLines");
		YFCElement woServiceLineEle = woServiceLinesEle.createChild("WorkOrderServiceLine");
		orderLineKey = XPathUtil.getString(woServiceLinesElement, "OrderLine/@OrderLineKey");
		woServiceLineEle.setAttribute("OrderLineKey", orderLineKey);
		woServiceLineEle.setAttribute("QuantityDelivered", woServiceLinesElement.getAttribute("QuantityRequired"));
	}

	/**
	 *    
	 * @param aEnvironment
	 * @param orderEle
	 * @param aInputDoc
	 * @throws Exception
	 */
	public void setAttrInDeferral (YFSEnvironment aEnvironment, YFCElement orderEle, Document aInputDoc) throws Exception {

		YFCElement linesEle = orderEle.getChildElement("OrderLines");
		if(null != linesEle){
			YFCIterable<YFCElement> linesItr = linesEle.getChildren();
			YFCElement lineEle = null;
			YFCElement extnEle = null;
			String willcallType = null;
			String willcallLineNum = null;
			String hostOrderLineRef = null;
			String drpShpInd = null;

			// Only the first order line is handled.
			if(null != linesItr){
				// A line without ExtnWillCallLineNum gets the special-order delivery location
				// indicator from the related purchase order. A will-call line gets its
				// WillCallType from the HDWillCall entry in the getOrderList output that has the
				// same line number.
				lineEle = linesItr.next();
				extnEle = lineEle.getChildElement("Extn");
				willcallLineNum = extnEle.getAttribute("ExtnWillCallLineNum", "");
				if(willcallLineNum.isEmpty()){
					hostOrderLineRef = extnEle.getAttribute("ExtnHostOrderLineReference");
					drpShpInd = getDrpShpInd(aEnvironment, hostOrderLineRef, orderEle.getChildElement("Extn").getAttribute("ExtnHostOrderReference"));
					// The indicator stays empty when no matching purchase order line is found, and
					// then the attribute is not set.
					if(!drpShpInd.isEmpty()){
						extnEle.setAttribute("ExtnSplOrdDeliveryLocIndicator", drpShpInd);
					}
				}
				else{
					willcallType = XPathUtil.getString(aInputDoc, "//Extn/HDWillCallList/HDWillCall[@WillCallLineNum= '" + willcallLineNum + "']/@WillCallType");
					extnEle.setAttribute("ExtnWillCallType", willcallType);
				}
			}
		}

		// The will-call and special-order lists are dropped from the order Extn after use, so they
		// are not sent in the relief message.
		YFCElement extnEle = orderEle.getChildElement("Extn");
		
		extnEle.removeChild(extnEle.getChildElement("HDWillCallList"));
		extnEle.removeChild(extnEle.getChildElement("HDSplOrdList"));
	}

	/**
	 * 
	 * @param aEnvironment
	 * @param hostOrderLineRef
	 * @param hostOrderRef
	 * @return
	 * @throws Exception
	 */
	private String getDrpShpInd (YFSEnvironment aEnvironment, String hostOrderLineRef, String hostOrderRef) throws Exception {

		Document getOrderListOutDoc = getOrderListForPO (aEnvironment, hostOrderRef);

		String drpInd = "";
		// The purchase order line is found by matching its ExtnPOLineReference to the sales line's
		// ExtnHostOrderLineReference, among orders with DocumentType 0005. Two parent steps lead
		// from the OrderLine through OrderLines up to its Order.
		Element eleGetOrderListOrderLine = (Element) XPathUtil.getNodeUsingCachedXPath(getOrderListOutDoc, "OrderList/Order[@DocumentType = '0005']/OrderLines/OrderLine[Extn/@ExtnPOLineReference='"+hostOrderLineRef+"']");
		if(null != eleGetOrderListOrderLine){
			Element poOrderEle = (Element)eleGetOrderListOrderLine.getParentNode().getParentNode();
			drpInd = XPathUtil.getString(poOrderEle, "Extn/HDSplOrdList/HDSplOrd/@SplOrdDeliveryLocIndicator");
		}

		return drpInd;
	}

	/**
	 * 
	 * @param aEnvironment
	 * @param hostOrderRef
	 * @return
	 * @throws Exception
	 */
	private Document getOrderListForPO (YFSEnvironment aEnvironment, String hostOrderRef) throws Exception {

		YFCDocument getOrderListInDoc = YFCDocument.createDocument("Order");
		YFCElement getOrderListInEle = getOrderListInDoc.getDocumentElement();
		// Orders are looked up by the sales order's ExtnHostOrderReference, and getDrpShpInd then
		// picks the line it needs from them.
		getOrderListInEle.setAttribute("ReadFromHistory", "B");
		getOrderListInEle.setAttribute("DocumentType", "0005");

		YFCElement extnEle = getOrderListInEle.createChild("Extn");
		extnEle.setAttribute("ExtnHostOrderReference", hostOrderRef);

		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderList_fetch_deferral.xml", "getOrderList", getOrderListInDoc.getDocument());

		return docOutGetOrderList;
	}

	/**
	 * Calls getOrderList API with order header key
	 * 
	 * @param aEnvironment
	 * @param orderHdrKey
	 * @return
	 * @throws Exception
	 */
	private Document getOrderList (YFSEnvironment aEnvironment, String orderHdrKey) throws Exception {

		Document docInGetOrderList = XMLUtil.createDocument("Order");
		Element eleInGetOrderList = docInGetOrderList.getDocumentElement();
		eleInGetOrderList.setAttribute("OrderHeaderKey", orderHdrKey);

		// The template getOrderList_fetch_deferral.xml decides which attributes and children, such
		// as Extn and OrderLines, come back, and sendDeferral depends on them being present.
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderList_fetch_deferral.xml", "getOrderList", docInGetOrderList);

		return docOutGetOrderList;
	}
}
