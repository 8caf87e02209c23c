/*
 * Turns an incoming return request into a return order. When the request carries an OrderHeaderKey
 * and its OrderLines are not flagged ExtnAllBlindLines=Y, processReturns first restores the
 * original order if it is flagged as history, then reads it with getOrderList. It rewrites each
 * input line with the remaining quantity, price, a DerivedFrom link, tax and refund events, and at
 * the same time builds a changeOrder document for the original order. It then calls createOrder,
 * raises RTV alerts through handleRTV, receives the new order through receiveOrder unless a DS or
 * PS line is present, and finally sends changeOrder with any payment methods. Any other request is
 * treated as blind: all OrderLine elements are stripped and the stripped input is returned without
 * creating an order.
 */
package com.lanladex.sterling.returns.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.api.HDImmWillcallProcess;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.payment.util.HDPriceUtilAPI;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDAlertUtilAPI;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDOrderSVSStatusAPI;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNode;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Custom API whose only state is the static logger pair below, so one instance holds nothing
 * between calls.
 */
public class HDProcessReturnsAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDProcessReturnsAPI.class);
	/**
	 * Read once when the class loads, so debug() ignores any later change to the logger's level.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Changes aInputDoc in place (removes keys and line numbers, adds DerivedFrom, rebuilds
	 * OrderLineTranQuantity) and sends it as the createOrder input. For a non-blind request the
	 * result is a fresh parse of the input order with NonResolvedLines merged into OrderLines.
	 */
	public Document processReturns(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		debug("Input to processReturns : " + XMLUtil.getXMLString(aInputDoc));

		Element orderEle = aInputDoc.getDocumentElement();
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		String orderHeaderKey = orderEle.getAttribute("OrderHeaderKey");
		String enterpriseCode = orderEle.getAttribute("EnterpriseCode");
		Document createOrderOutputDoc = null;
		Document changeOrderInputDoc = XMLUtil.createDocument("Order");
		// receiveOrder is cleared as soon as any line has ItemGroupCode DS or PS; isSVSRemReqd is
		// recomputed from the first input line on the existing-order path.
		boolean blindReturn = false, receiveOrder = true, isSVSRemReqd = true;
		// Deep-cloned before any line is rewritten; it is imported into the changeOrder document
		// later and triggers changeOrder on its own when it has child nodes.
		YFCNode paymentMethodsNode = inputOrderEle.getChildElement("PaymentMethods", true).cloneNode(true);

		if (orderHeaderKey != null && !orderHeaderKey.equals("")
				&& !XMLUtil.getChildElement(orderEle, "OrderLines").getAttribute("ExtnAllBlindLines").equals("Y")) {
			// Return against an existing order: there is an order header key and the order lines
			// are not all flagged as blind lines (ExtnAllBlindLines).

			if ("Y".equalsIgnoreCase(inputOrderEle.getAttribute("isHistory"))) {
				// Runs only for input flagged isHistory=Y, and before getOrderList, so the lookup
				// below runs after the restore.
				Document restoreOrderInputDoc = XMLUtil.createDocument("Order");
				restoreOrderInputDoc.getDocumentElement().setAttribute("OrderHeaderKey", orderHeaderKey);
				debug("restoreOrder inDoc : " + XMLUtil.getXMLString(restoreOrderInputDoc));
				CommonUtil.invokeAPI(aEnvironment, "restoreOrder", restoreOrderInputDoc);
			}

			Document inDoc = XMLUtil.createDocument("Order");
			Element inDocElement = inDoc.getDocumentElement();
			inDocElement.setAttribute("OrderHeaderKey", orderHeaderKey);

			debug("getOrderList inDoc : " + XMLUtil.getXMLString(inDoc));
			// outDoc is the source of each original line's OrderedQty, status quantities,
			// LinePriceInfo and Extn prices used in the loop below.
			Document outDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderList_ForReturn.xml",
					"getOrderList", inDoc);
			debug("getOrderList outDoc : " + XMLUtil.getXMLString(outDoc));

			outDoc.getDocumentElement();
			// Searches the whole input order; when any ProductServiceAssoc exists, non-DS/PS lines
			// keep their input OrderedQty instead of taking ExtnReturnReceivedQuantity.
			List ndListProdServiceAssoc = XMLUtil.getElementsByTagName(orderEle, "ProductServiceAssoc");

			NodeList orderLineList = XPathUtil.getXpathNodeList(aInputDoc, "/Order/OrderLines/OrderLine");
			// True only when the first input line's Extn has ExtnSVSRemEntriesReqd equal to N (any
			// case); addReturnEvent and the SVS status update run only when it is false. The first
			// OrderLine and its Extn must exist.
			isSVSRemReqd = "N".equalsIgnoreCase(XMLUtil.getChildElement((Element) orderLineList.item(0), "Extn").getAttribute("ExtnSVSRemEntriesReqd"));
			debug("isSVSRemReqd : "+isSVSRemReqd);
			int orderLineListSize = orderLineList.getLength();
			Element orderLineEle = null;
			String orderLineKey = null;
			String extnRefundQtyFromInput = null, extnReturnReceivedQtyFromInput = null;
			Element changeOrderDocRootEle;
			changeOrderDocRootEle = changeOrderInputDoc.getDocumentElement();
			// Header of the changeOrder call against the original order: document type 0001,
			// MODIFY with Override=Y and SelectMethod WAIT.
			changeOrderDocRootEle.setAttribute("DocumentType", "0001");
			changeOrderDocRootEle.setAttribute("Action", "MODIFY");
			changeOrderDocRootEle.setAttribute("Override", "Y");
			changeOrderDocRootEle.setAttribute("OrderHeaderKey", orderHeaderKey);
			changeOrderDocRootEle.setAttribute("SelectMethod", "WAIT");
			Element changeOrderExtnEle = changeOrderInputDoc.createElement("Extn");

			// Copies the order-level SVS status and host reference from the input Extn, which must
			// be present.
			changeOrderExtnEle.setAttribute("ExtnSVSOrderStatus", 
					inputOrderEle.getChildElement("Extn").getAttribute("ExtnSVSOrderStatus"));
			
			changeOrderExtnEle.setAttribute("ExtnHostOrderReference", inputOrderEle.getChildElement("Extn")
					.getAttribute("ExtnHostOrderReference"));
			
			XMLUtil.appendChild(changeOrderDocRootEle, changeOrderExtnEle);

			Element changeOrderLinesEle = changeOrderInputDoc.createElement("OrderLines"), changeOrderLineEle = null, changeOrderLineExtnEle = null;
			YFCElement changeOrderLineYEle = null;
			Element derivedEle = null, orderLineTransQtyEle = null, orderLineExtn = null, orderLinePriceInfo = null;
			String shipNode = "";
			
			HDTransactionUtil transactionUtil = new HDTransactionUtil();
			XMLUtil.appendChild(changeOrderDocRootEle, changeOrderLinesEle);
			// Read from the environment's transaction objects; defaulted to empty because it is
			// passed as a string into every refund event and line tax below.
			String posTransID = (String) aEnvironment.getTxnObject("POSTransID");

			if (null == posTransID) { // just to prevent from NPE
				posTransID = "";
			}
			// Fetched once and reused for every line's price calculation.
			Document getChargeCategoryListOutDoc = CommonUtil.getChargeCategoryList(aEnvironment, enterpriseCode,
					orderEle.getAttribute("DocumentType"));
			for (int count = 0; count < orderLineListSize; count++) {
				orderLineEle = (Element) orderLineList.item(count);
				orderLineKey = orderLineEle.getAttribute("OrderLineKey");
				
				shipNode = orderLineEle.getAttribute("ShipNode");
				
				orderLineExtn = (Element) XPathUtil.getNode(orderLineEle, "Extn");
				YFCElement orderLineYFCEle=null;
				Element orderLineOutElement = null;
				// Lines without an OrderLineKey, or whose key is not in outDoc, leave
				// orderLineOutElement null, so no price recalculation, UnitPrice copy or net price
				// copy happens for them.
				if (null != orderLineKey && !orderLineKey.equals("")) {
					orderLineOutElement = (Element) XPathUtil.getNode(outDoc, "OrderList/Order/OrderLines"
									+ "/OrderLine[@OrderLineKey='"+ orderLineKey + "']");
				}
				if(null!=orderLineOutElement){
					orderLineYFCEle = new YFCElement(YFCDocument.getDocumentFor(orderLineOutElement
							.getOwnerDocument()),orderLineOutElement);
				}
					// Each quantity stays 0.0 when its source attribute or status element is
					// absent.
					double dbReturnRecivdQty = 0.0, dbSalesOrderedQty = 0.0, dbFetchQty = 0.0, dbRetCreatedStatusQty = 0.0, dbRecReceivedStatusQty = 0.0;
					// DS and PS lines skip the remaining-quantity and price recalculation.
					if (!"DS".equals(orderLineEle.getAttribute("ItemGroupCode"))
							&& !"PS".equals(orderLineEle.getAttribute("ItemGroupCode"))) {
						
						Element retCreatedStatusElement = (Element) XPathUtil.getNode(orderLineOutElement, "OrderStatuses/OrderStatus[@Status='"+HDConstants.RETURN_CREATED_STS+"']");
						Element receivedStatusElement = (Element) XPathUtil.getNode(orderLineOutElement, "OrderStatuses/OrderStatus[@Status='"+HDConstants.RETURN_RECEIVED_STS+"']");
						if(null != receivedStatusElement){
							dbRecReceivedStatusQty = Double.valueOf(receivedStatusElement.getAttribute("StatusQty"));
						}
						if(null != retCreatedStatusElement){
							dbRetCreatedStatusQty = Double.valueOf(retCreatedStatusElement.getAttribute("StatusQty"));
						} 
						String strSalesOrderedQty = null;
						if(null != orderLineOutElement) {
							strSalesOrderedQty = orderLineOutElement.getAttribute("OrderedQty");
						}
						String strReturnRecivdQty = orderLineExtn.getAttribute("ExtnReturnReceivedQuantity");
						String strFetchQty = orderLineEle.getAttribute("OrderedQty");
						if(null!=strSalesOrderedQty && !strSalesOrderedQty.equals("")){
							dbSalesOrderedQty = Double.valueOf(strSalesOrderedQty);
						}
						// ExtnReturnReceivedQuantity wins; the input OrderedQty is subtracted only
						// when the received quantity is blank, so at most one of the two is taken
						// off.
						if(null!=strReturnRecivdQty && !strReturnRecivdQty.equals("")){
							dbReturnRecivdQty = Double.valueOf(strReturnRecivdQty);
						} else if(null!=strFetchQty && !strFetchQty.equals("")){
							dbFetchQty = Double.valueOf(strFetchQty);
						}
						// Remaining quantity of the original line, e.g. sold 10, received in input
						// 2, RETURN_RECEIVED status 3, RETURN_CREATED status 1 gives 10-2-0-3-1 =
						// 4, written as "4.0".
						Double orderQty = dbSalesOrderedQty - dbReturnRecivdQty - dbFetchQty - dbRecReceivedStatusQty - dbRetCreatedStatusQty;
						Element orderLineTranQuantity = XMLUtil.getChildElement(orderLineOutElement, "OrderLineTranQuantity");
						// Written on the outDoc line, before calculateLinePrice runs on that same
						// element.
						if(null!=orderLineTranQuantity){
							orderLineTranQuantity.setAttribute("OrderedQty",orderQty.toString());
						}
						
						HDPriceUtilAPI priceUtil = new HDPriceUtilAPI();
						// The outDoc line passed here is the one whose Extn supplies
						// ExtnNetUnitPrice and ExtnNetUnitPriceNoTax to the changeOrder line
						// further down.
						if(null!=orderLineYFCEle){
							priceUtil.calculateLinePrice(
									orderLineYFCEle,
									getChargeCategoryListOutDoc);
						}
					}

					YFCElement orderLineExtnEle=null;
					
					if(null != orderLineYFCEle){
						orderLineExtnEle =  orderLineYFCEle
								.getChildElement("Extn");
					}
					orderLinePriceInfo = null;
					if ( null != orderLineOutElement){
						orderLinePriceInfo = (Element) XPathUtil.getNode(orderLineOutElement, "LinePriceInfo");
					}
					// Copies the original UnitPrice onto a new LinePriceInfo child of the input
					// line; DOM getAttribute returns an empty string, not null, when UnitPrice is
					// absent.
					if(null !=orderLinePriceInfo){
						String unitPrice = orderLinePriceInfo.getAttribute("UnitPrice");
						if(null !=unitPrice){
							Element orderLinePriceInfoElement = XMLUtil.createChild(orderLineEle, "LinePriceInfo");
							orderLinePriceInfoElement.setAttribute("UnitPrice", unitPrice);
						}
					}
					
					
					
					// remove the prime and sub-line numbers; the host line reference becomes the transactional line id
					String strExtnHostOrderLineReference = orderLineExtn.getAttribute("ExtnHostOrderLineReference");
					orderLineEle.removeAttribute("PrimeLineNo");
					orderLineEle.removeAttribute("SubLineNo");
					orderLineEle.setAttribute("TransactionalLineId", strExtnHostOrderLineReference);
					// Three cases: non-DS/PS without any ProductServiceAssoc takes
					// ExtnReturnReceivedQuantity as OrderedQty; DS or PS gets SubLineNo 1 after
					// the removal above; non-DS/PS with associations keeps its OrderedQty.
					if (!"DS".equals(orderLineEle.getAttribute("ItemGroupCode")) && (ndListProdServiceAssoc.size() <= 0)
							&& !"PS".equals(orderLineEle.getAttribute("ItemGroupCode"))) {
						orderLineEle.setAttribute("OrderedQty", orderLineExtn.getAttribute("ExtnReturnReceivedQuantity"));
					} else if ("DS".equals(orderLineEle.getAttribute("ItemGroupCode"))
							|| "PS".equals(orderLineEle.getAttribute("ItemGroupCode"))) {
						orderLineEle.setAttribute("SubLineNo", "1");
					}
					extnRefundQtyFromInput = orderLineExtn.getAttribute("ExtnRefundQuantity");
					extnReturnReceivedQtyFromInput = orderLineExtn.getAttribute("ExtnReturnReceivedQuantity");
					// Evaluated against the whole input document, so every line gets the same
					// value: the RefundQuantity of the first HDAppliedTransaction whose
					// DerivedTransactionType is ORDER_CREATE.
					String refundQty = XPathUtil.getString(aInputDoc,
							"//HDAppliedTransaction[@DerivedTransactionType='ORDER_CREATE']/@RefundQuantity");
					
					
						// Rebuilds the element so it keeps only the existing TransactionalUOM and
						// takes ExtnReturnReceivedQuantity as OrderedQty; any other attributes or
						// children of the old element are dropped.
						orderLineTransQtyEle = (Element) XPathUtil.getNode(orderLineEle, "OrderLineTranQuantity");
						if (orderLineTransQtyEle != null) {
							String transUOM = orderLineTransQtyEle.getAttribute("TransactionalUOM");
							orderLineEle.removeChild(orderLineTransQtyEle);
							orderLineTransQtyEle = aInputDoc.createElement("OrderLineTranQuantity");
							orderLineTransQtyEle.setAttribute("OrderedQty", extnReturnReceivedQtyFromInput);
							// transactionalUOM already exists in the XML file
							orderLineTransQtyEle.setAttribute("TransactionalUOM", transUOM);
							orderLineEle.appendChild(orderLineTransQtyEle);
						}
					
					// The key stays in orderLineKey for the changeOrder line and DerivedFrom; the
					// return line itself goes to createOrder without it.
					orderLineEle.removeAttribute("OrderLineKey");
					changeOrderLineExtnEle = null;
					// Only non-DS/PS lines get a changeOrder line carrying the refund quantity and
					// create-location type.
					if (!"DS".equals(orderLineEle.getAttribute("ItemGroupCode"))
							&& !"PS".equals(orderLineEle.getAttribute("ItemGroupCode"))) {
						changeOrderLineEle = changeOrderInputDoc.createElement("OrderLine");
						changeOrderLineExtnEle = changeOrderInputDoc.createElement("Extn");
						changeOrderLineEle.setAttribute("OrderLineKey", orderLineKey);
						changeOrderLineExtnEle.setAttribute("ExtnRefundQuantity", extnRefundQtyFromInput);
						changeOrderLineExtnEle.setAttribute("ExtnOrderCreateLocationType",
								orderLineExtn.getAttribute("ExtnOrderCreateLocationType"));
					}
					// Net prices come from the outDoc line's Extn after calculateLinePrice;
					// without a matched original line the Extn carries only the refund quantity
					// and location type.
					if(null != changeOrderLineExtnEle && null !=orderLineExtnEle){
						changeOrderLineExtnEle.setAttribute("ExtnNetUnitPriceNoTax", 
								orderLineExtnEle.getAttribute("ExtnNetUnitPriceNoTax"));
						changeOrderLineExtnEle.setAttribute("ExtnNetUnitPrice", 
								orderLineExtnEle.getAttribute("ExtnNetUnitPrice"));
					} else if (null == changeOrderLineExtnEle) {
						changeOrderLineEle = changeOrderInputDoc.createElement("OrderLine");
						changeOrderLineEle.setAttribute("OrderLineKey", orderLineKey);
						changeOrderLineExtnEle = changeOrderInputDoc.createElement("Extn");
						if(null != orderLineExtnEle){
							changeOrderLineExtnEle.setAttribute("ExtnNetUnitPriceNoTax", 
									orderLineExtnEle.getAttribute("ExtnNetUnitPriceNoTax"));
							changeOrderLineExtnEle.setAttribute("ExtnNetUnitPrice", 
									orderLineExtnEle.getAttribute("ExtnNetUnitPrice"));
						}
					}
					
					if (!"DS".equals(orderLineEle.getAttribute("ItemGroupCode"))
							&& !"PS".equals(orderLineEle.getAttribute("ItemGroupCode"))) {
						XMLUtil.appendChild(changeOrderLineEle, changeOrderLineExtnEle);
						XMLUtil.appendChild(changeOrderLinesEle, changeOrderLineEle);
					}
					// Hold types on the input line are not carried into createOrder.
					Node orderHoldTypesNode = XPathUtil.getNode(orderLineEle, "OrderHoldTypes");
					if (null != orderHoldTypesNode) {
						orderLineEle.removeChild(orderHoldTypesNode);
					}
					if (!"DS".equals(orderLineEle.getAttribute("ItemGroupCode")) 
							&& !"PS".equals(orderLineEle.getAttribute("ItemGroupCode"))) {
						// DerivedFrom ties the return line to the original line; handleRTV and
						// addReturnEvent later find the created line through its
						// DerivedFromOrderLineKey.
						derivedEle = aInputDoc.createElement("DerivedFrom");
						derivedEle.setAttribute("DocumentType", "0001");
						derivedEle.setAttribute("EnterpriseCode", enterpriseCode);
						derivedEle.setAttribute("OrderHeaderKey", orderHeaderKey);
						derivedEle.setAttribute("OrderLineKey", orderLineKey);
						XMLUtil.appendChild(orderLineEle, derivedEle);
						if(!"DS".equals(orderLineEle.getAttribute("ItemGroupCode"))
								&& !"PS".equals(orderLineEle.getAttribute("ItemGroupCode"))){
							changeOrderLineYEle = new YFCElement(YFCDocument
									.getDocumentFor(changeOrderLineEle.getOwnerDocument()),
									changeOrderLineEle);
							// add the refund event if the refund quantity is greater than zero
							if (!(refundQty.isEmpty()) && (refundQty.length() > 0)
									&& (Double.valueOf(refundQty) > 0)) {
								transactionUtil.addHDEvent(aEnvironment, changeOrderLineYEle, "RF",
										new YFCDate().getYTimestamp().getString(),
										orderLineEle.getAttribute("ShipNode"), "-" + refundQty,
										orderLineExtn.getAttribute("ExtnHostUserID"), "", "", "", "", 
										posTransID);
								
							}	
							// Adds each input LineTax to the changeOrder line as a negative
							// amount.
							addHDLineTax(changeOrderLineYEle, orderLineEle, posTransID);
						}
					} else {
						// A single DS or PS line stops receiveOrder for the whole return order.
						receiveOrder = false;
					}
				}

			// Removed just before createOrder; the original key is still held in orderHeaderKey
			// for handleRTV and the changeOrder header.
			orderEle.removeAttribute("OrderHeaderKey");
			orderEle.removeAttribute("OrderNo");

			Element eleReturnDoc = aInputDoc.getDocumentElement();
			Element eleProductServiceAssocs = XMLUtil.getChildElement(eleReturnDoc,
					"ProductServiceAssocs");
			Iterator<Element> iterProductServiceAssoc = XMLUtil
					.getChildren(eleProductServiceAssocs);
			Element eleProductLine = null;
			Element eleServiceLine = null;
			Element eleProductServiceAssoc = null;
			String strExtnHostOrderLineReference = "";
			while (iterProductServiceAssoc.hasNext()) {
				eleProductServiceAssoc = iterProductServiceAssoc.next();
				eleProductLine = XMLUtil.getChildElement(eleProductServiceAssoc,
						"ProductLine");
				strExtnHostOrderLineReference = XMLUtil.getChildElement(eleProductLine,
						"Extn").getAttribute("ExtnHostOrderLineReference");
				eleServiceLine = XMLUtil.getChildElement(eleProductServiceAssoc,
						"ServiceLine");
				strExtnHostOrderLineReference = XMLUtil.getChildElement(eleServiceLine,
						"Extn").getAttribute("ExtnHostOrderLineReference");
			}

			Document returnedDoc = YFCDocument.getDocumentFor(inputOrderEle.toString()).getDocument();
			NodeList nonresolvedlines = XPathUtil.getXpathNodeList(returnedDoc,
					"/Order/NonResolvedLines/OrderLine");
			Element orderLinesEle = XMLUtil.getChildElement(returnedDoc.getDocumentElement(),
					"OrderLines");
			orderLinesEle.removeAttribute("ExtnAllBlindLines");
			int lineListSize = nonresolvedlines.getLength();
			if (lineListSize > 0) {
				for (int i = 0; i < lineListSize; i++) {
					Element nonReslineEle = (Element) nonresolvedlines.item(i);
					// An OrderLine is appended for every non-resolved line, but it is filled only
					// when ItemGroupCode is DS or PS.
					Element lineEle = XMLUtil.createChild(orderLinesEle, "OrderLine");
					// only DS and PS lines are copied from the non resolved lines
					if (!YFCObject.isVoid(nonReslineEle.getAttribute("ItemGroupCode"))
							&& ("DS".equals(nonReslineEle.getAttribute("ItemGroupCode"))
							|| "PS".equals(nonReslineEle.getAttribute("ItemGroupCode")))) {
						XMLUtil.copyElement(returnedDoc, nonReslineEle, lineEle);
					}
				}

				Element nonresolvedlinesEle = XMLUtil.getChildElement(returnedDoc.getDocumentElement(),
						"NonResolvedLines");
				XMLUtil.removeChild(returnedDoc.getDocumentElement(), nonresolvedlinesEle);
			}

			HDImmWillcallProcess objOrderCreate = new HDImmWillcallProcess();
			// Runs on aInputDoc in place before createOrder, so whatever it adds is part of the
			// return order.
			objOrderCreate.addHDOrderElement(aEnvironment, aInputDoc);
			
			YFCElement root = YFCDocument.getDocumentFor(aInputDoc) 
					   .getDocumentElement();
			
			if (!YFCCommon.isVoid(root)) {
				// Matches only DS lines under an Order with DocumentType 0003.
				NodeList dsLineList = XPathUtil.getXpathNodeList(aInputDoc, "//Order[@DocumentType='0003']/OrderLines/OrderLine[@ItemGroupCode='DS']");
	 
				if (dsLineList.getLength()>0) {
					// return order with DS lines: clear SVS status 1000 on the order and its lines
					String ExtnSVSOrderStatus =  root.getChildElement("Extn").getAttribute("ExtnSVSOrderStatus");
					 String docType = root.getAttribute("DocumentType");
					 // SVS status 1000 is removed from the order Extn, and from each line Extn
					 // that also holds 1000; every OrderLine must have an Extn child.
					 if("1000".equalsIgnoreCase(ExtnSVSOrderStatus) && "0003".equalsIgnoreCase(docType)){
						 root.getChildElement("Extn").removeAttribute("ExtnSVSOrderStatus");
						
						 YFCElement orderLines = root.getChildElement("OrderLines");
						 YFCNodeList<YFCElement> orderLineLis = orderLines
									.getElementsByTagName("OrderLine");
							int len = orderLineLis.getLength();
							for (int i = 0; i < len; i++) {
								YFCElement orderLine = orderLineLis.item(i);
								String extnSVSlineSta=orderLine.getChildElement("Extn").getAttribute("ExtnSVSLineStatus");
								if(!YFCCommon.isStringVoid(extnSVSlineSta) && "1000".equalsIgnoreCase(extnSVSlineSta)){
									orderLine.getChildElement("Extn").removeAttribute("ExtnSVSLineStatus");
								}
								}
						 
					 }
				}
			}
			
			debug("createOrder inDoc : " + XMLUtil.getXMLString(aInputDoc));
			// The output supplies the new OrderHeaderKey, OrderNo, line keys and
			// DerivedFromOrderLineKey values read by handleRTV, receiveOrder and addReturnEvent,
			// so all three run after this call.
			createOrderOutputDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/return_OrderCreate.xml", "createOrder",
					aInputDoc);
			debug("createOrder outDoc : " + XMLUtil.getXMLString(createOrderOutputDoc));

			// This is done to handle RTV Return. Check for Return Items where RGA is
			// mandatory and not passed. Create an Alert.
			handleRTV(aEnvironment, createOrderOutputDoc, aInputDoc, orderHeaderKey);

			if (receiveOrder) {
				receiveOrder(aEnvironment, createOrderOutputDoc);
			}
			NodeList orderLineListOfchangeOrderDoc = XPathUtil.getXpathNodeList(changeOrderInputDoc,
					"/Order/OrderLines/OrderLine");
			// changeOrder is sent when it has at least one line or the cloned PaymentMethods has
			// children; the payment methods are imported into its root first.
			if (!blindReturn
					&& ( orderLineListOfchangeOrderDoc.getLength() > 0 || paymentMethodsNode.hasChildNodes())) {
				
				YFCDocument yfcchangeOrderInputDoc = YFCDocument.getDocumentFor(changeOrderInputDoc);
				yfcchangeOrderInputDoc.getDocumentElement().importNode(paymentMethodsNode);

				// addReturnEvent edits changeOrderInputDoc, so it and the SVS status update must
				// run before changeOrder is invoked with that same document.
				if (!isSVSRemReqd) {
					addReturnEvent(aEnvironment, createOrderOutputDoc, changeOrderInputDoc);
					
					HDOrderSVSStatusAPI orderSVSStatusAPI = new HDOrderSVSStatusAPI();
					orderSVSStatusAPI.setOrderSVSStatus(aEnvironment,yfcchangeOrderInputDoc.getDocument());
				}

				debug("changeOrder inDoc : " + yfcchangeOrderInputDoc);
				CommonUtil.invokeAPI(aEnvironment, "global/template/api/return_OrderCreate.xml", "changeOrder",
						yfcchangeOrderInputDoc.getDocument());
			}
			if (blindReturn) {
				YFCNodeList<YFCElement> orderLineList1 = inputOrderEle.getElementsByTagName("OrderLine");
				while (orderLineList1.getLength() > 0) {
					YFCElement orderLine = orderLineList1.item(0);
					orderLine.getParentElement().removeChild(orderLine);
				}
				debug("Input to processReturns This is modified XML : " + XMLUtil
						.getXMLString(YFCDocument.getDocumentFor(inputOrderEle.toString()).getDocument()));
			}
		} else {

			debug("Input to processReturns Setting blind as true ");

			// blind return: remove all order line elements from the input
			blindReturn = true;

			// Each pass removes the first remaining OrderLine; the loop relies on the node list
			// shrinking as elements are removed.
			YFCNodeList<YFCElement> orderLineList1 = inputOrderEle.getElementsByTagName("OrderLine");
			while (orderLineList1.getLength() > 0) {
				YFCElement orderLine = orderLineList1.item(0);
				orderLine.getParentElement().removeChild(orderLine);
		}

			debug("Input to processReturns This is modified XML : " + XMLUtil
					.getXMLString(YFCDocument.getDocumentFor(inputOrderEle.toString()).getDocument()));

			// The blind path returns here: no order is created, and NonResolvedLines is left as it
			// was in the input.
			return YFCDocument.getDocumentFor(inputOrderEle.toString()).getDocument();
		}

		// Unlike the DS/PS-only copy above, every non-resolved line is copied into OrderLines
		// here, then NonResolvedLines and ExtnAllBlindLines are removed.
		Document returnedDoc = YFCDocument.getDocumentFor(inputOrderEle.toString()).getDocument();
		NodeList nonresolvedlines = XPathUtil.getXpathNodeList(returnedDoc,
				"/Order/NonResolvedLines/OrderLine");
		Element orderLinesEle = XMLUtil.getChildElement(returnedDoc.getDocumentElement(), "OrderLines");
		orderLinesEle.removeAttribute("ExtnAllBlindLines");
		int lineListSize = nonresolvedlines.getLength();
		if (lineListSize > 0) {
			for (int i = 0; i < lineListSize; i++) {
				Element nonReslineEle = (Element) nonresolvedlines.item(i);
				Element lineEle = XMLUtil.createChild(orderLinesEle, "OrderLine");
				XMLUtil.copyElement(returnedDoc, nonReslineEle, lineEle);
			}

			Element nonresolvedlinesEle = XMLUtil.getChildElement(returnedDoc.getDocumentElement(),
					"NonResolvedLines");
			XMLUtil.removeChild(returnedDoc.getDocumentElement(), nonresolvedlinesEle);
		}
		
		Node prodSvcAssocNode = XPathUtil.getNode(aInputDoc, "Order/ProductServiceAssocs/ProductServiceAssoc");
		// Any ProductServiceAssoc in the input marks the returned order with IsFetch=Y.
		if(null != prodSvcAssocNode){
			returnedDoc.getDocumentElement().setAttribute("IsFetch", "Y");
		}
		return returnedDoc;
	}

	/**
	 * Adds one tax entry per LineTax under the input line, named by TaxName and negated, e.g. Tax
	 * "1.25" becomes -1.25, tagged with the POS transaction id.
	 */
	private void addHDLineTax(YFCElement changeOrderLineEle,
			Element inputOrderLineEle, String posTransID)
			throws Exception {

		String taxStr = null;
		Element lineTaxEle = null;
		NodeList lineTaxNodeList = XPathUtil.getNodeList(inputOrderLineEle, "LineTaxes/LineTax");
		int length = lineTaxNodeList.getLength();
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		for (int i = 0; i < length; i++) {
			lineTaxEle = (Element) lineTaxNodeList.item(i);
			taxStr = lineTaxEle.getAttribute("Tax");
			if (null != taxStr) {
				transactionUtil.addHDLineTax( changeOrderLineEle,
						lineTaxEle.getAttribute("TaxName"), posTransID,
						-Double.parseDouble(taxStr));
			}
		}
	}

	/**
	 * For each return policy with RGARequiredFlag=Y whose RGANo is empty but RTVCatTagNo is set,
	 * raises an RO_NO_RGA_NO alert for the created return line. The same multiAPIInputDoc is
	 * passed to every alert call and sent once as a multiApi call afterwards.
	 */
	public void handleRTV(YFSEnvironment aEnvironment, Document createOrderOutputDoc, Document aInputDoc, String orderHdrKey)
			throws Exception {
		NodeList rgaReqdNodeList = XPathUtil.getNodeList(aInputDoc,
				"Order/OrderLines/OrderLine/Extn/HDReturnPolicyList/HDReturnPolicy[@RGARequiredFlag='Y']");
		int length = rgaReqdNodeList.getLength();
		if (length > 0) {
			Element hdReturnPolicyEle = null;
			String rgaNo = null, tagId = null, roLineKey = null;
			// Key of the order just created; the alerts carry it next to the original order key.
			String roOrderHdrKey = createOrderOutputDoc.getDocumentElement().getAttribute("OrderHeaderKey");
			YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
			HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();			
			Document getExceptionListOutDoc =
					hdPOWLUtilAPI.getExceptionList(aEnvironment, "", orderHdrKey);
			HDAlertUtilAPI hdAlertUtilAPI = new HDAlertUtilAPI();
			hdPOWLUtilAPI.getInboxKey(getExceptionListOutDoc, "RO_NO_RGA_NO");
			for ( int i = 0; i < length; i++) {
				hdReturnPolicyEle = (Element) rgaReqdNodeList.item(i);
				rgaNo = hdReturnPolicyEle.getAttribute("RGANo");
				tagId = hdReturnPolicyEle.getAttribute("RTVCatTagNo");
				// DOM getAttribute returns an empty string for a missing attribute, so an absent
				// RGANo counts as empty here.
				if(rgaNo.isEmpty()&& !tagId.isEmpty() ) {
					// Three hops up from HDReturnPolicy (HDReturnPolicyList, Extn) reach the input
					// OrderLine.
					Element roInputLineEle = (Element)hdReturnPolicyEle.getParentNode().getParentNode().getParentNode();
					// Finds the created return line whose DerivedFromOrderLineKey equals the input
					// line's DerivedFrom/@OrderLineKey.
					roLineKey = XPathUtil.getString(createOrderOutputDoc, "Order/OrderLines/OrderLine[@DerivedFromOrderLineKey='"
							+ XPathUtil.getString(roInputLineEle, "DerivedFrom/@OrderLineKey") + "']/@OrderLineKey");
					hdAlertUtilAPI.createAlertwithRefAndConsolTemplte(aEnvironment, "RO_NO_RGA_NO","HD_ORDER_WL_QUEUE",
							orderHdrKey, "", roOrderHdrKey, roLineKey,
							tagId, null, null, null, 
							multiAPIInputDoc.getDocument(),aInputDoc, false);
					}
				}
			debug("MultiAPI inDoc : " + multiAPIInputDoc);
			Document multiAPIOutputDoc = CommonUtil.invokeAPI(aEnvironment, "multiApi", 
					multiAPIInputDoc.getDocument());
			YFCDocument.getDocumentFor(multiAPIOutputDoc);
			}
		}
	
	/**
	 * For each changeOrder line, finds the created return line derived from it and records a pair
	 * of events with opposite signs, e.g. return quantity 3 gives "+3" under R and "-3" under C,
	 * then moves any RF event to the end. Every changeOrder line must have a matching created
	 * line.
	 */
	private void addReturnEvent(YFSEnvironment aEnvironment, Document createOrderOutputDoc,
			Document changeOrderInputDoc) throws Exception {
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		NodeList orderLinesList = XPathUtil.getNodeList(changeOrderInputDoc, "Order/OrderLines/OrderLine");
		int length = orderLinesList.getLength();
		Element lineEle = null,matchingLineEle = null;
		String orderLineKey = null;
		
		XMLUtil.getXMLString(createOrderOutputDoc);
		String orderNo = createOrderOutputDoc.getDocumentElement().getAttribute("OrderNo");
		String strSellerOrgCode = createOrderOutputDoc.getDocumentElement().getAttribute("SellerOrganizationCode");
		for (int i = 0; i < length; i++) {
			lineEle = (Element) orderLinesList.item(i);
			orderLineKey = lineEle.getAttribute("OrderLineKey");
			createOrderOutputDoc.getDocumentElement().getAttribute("DocumentType");
			// The changeOrder line carries the seller organization of the created return order.
			lineEle.setAttribute("SellerOrganizationCode", strSellerOrgCode);
			matchingLineEle = (Element) XPathUtil.getNodeUsingCachedXPath(createOrderOutputDoc,"Order/OrderLines/OrderLine[@DerivedFromOrderLineKey = '"+orderLineKey+"']");
			
			String strShipNode = matchingLineEle.getAttribute("ShipNode");
			// A created line without a ShipNode falls back to the seller organization code.
			if(YFCCommon.isStringVoid(strShipNode)){ strShipNode = strSellerOrgCode; }
			 
			String returnQty = XPathUtil.getString(matchingLineEle, "OrderLineTranQuantity/@OrderedQty");
			transactionUtil.addHDEvent(aEnvironment,
					new YFCElement(YFCDocument.getDocumentFor(lineEle.getOwnerDocument()), lineEle), "R",
					new YFCDate().getYTimestamp().getString(), strShipNode, "+" + returnQty, "", "", "", orderNo, matchingLineEle.getAttribute("PrimeLineNo"), "");
			transactionUtil.addHDEvent(aEnvironment,
					new YFCElement(YFCDocument.getDocumentFor(lineEle.getOwnerDocument()), lineEle), "C",
					new YFCDate().getYTimestamp().getString(), strShipNode, "-" + returnQty, "", "", "", orderNo, matchingLineEle.getAttribute("PrimeLineNo"), "");
			addRefundEventAtEnd(aEnvironment,lineEle);
		}
	}

	/**
	 * Re-adds the first RF event on the line with its MerQty, EventUserAuditID and POSTransID,
	 * then removes the earlier copy, so one RF event remains and it is placed after the R and C
	 * events added just before.
	 */
	private void addRefundEventAtEnd(YFSEnvironment aEnvironment,Element lineEle)throws Exception{
		Element hdRFEventEle = (Element) XPathUtil.getNode(lineEle, "Extn/HDEventList/HDEvent[@EventTrkCode='RF']");
		if (null != hdRFEventEle) {
			new HDTransactionUtil().addHDEvent(aEnvironment,
					new YFCElement(YFCDocument.getDocumentFor(lineEle.getOwnerDocument()), lineEle), "RF",
					new YFCDate().getYTimestamp().getString(), lineEle.getAttribute("ShipNode"), hdRFEventEle.getAttribute("MerQty"), 
					hdRFEventEle.getAttribute("EventUserAuditID"), "", "", "", "", hdRFEventEle.getAttribute("POSTransID"));
			hdRFEventEle.getParentNode().removeChild(hdRFEventEle);
		}
}
	/**
	 * Receives the created return order in one multiApi call with one receiveOrder per ShipNode,
	 * then builds a closeReceipt request for each receipt returned.
	 */
	private void receiveOrder(YFSEnvironment aEnvironment, Document createOrderOutputDoc) throws Exception {
		YFCElement orderEle = YFCDocument.getDocumentFor(createOrderOutputDoc).getDocumentElement();
		YFCDocument multiAPIInputDoc = YFCDocument.createDocument("MultiApi");
		YFCElement multiAPIInputEle = multiAPIInputDoc.getDocumentElement();
		String orderNo = orderEle.getAttribute("OrderNo"), enterpriseCode = orderEle.getAttribute("EnterpriseCode"), shipNode = null, value = null;
		double orderedQty = 0.0, transOrderedQty = 0.0;
		YFCIterable<YFCElement> orderLinesItr = orderEle.getChildElement("OrderLines").getChildren();
		YFCElement orderLineEle = null, orderLineTranQtyEle = null;
		// Each ShipNode maps to a ';'-separated token string: "k" ends a line key, "m" a
		// transactional quantity, "u" a UOM, and an unsuffixed token is the quantity. Example: key
		// A, OrderedQty 2 and 4 EA gives "Ak;2.0;4.0m;EAu".
		HashMap<String, String> receiveOrderUtilMap = new HashMap<String, String>();
		// HashMap order is unspecified, so the API elements for the ship nodes come out in no
		// fixed order.
		while (orderLinesItr.hasNext()) {
			orderLineEle = orderLinesItr.next();
			shipNode = orderLineEle.getAttribute("ShipNode");
			orderedQty = orderLineEle.getDoubleAttribute("OrderedQty");
			orderLineTranQtyEle = orderLineEle.getChildElement("OrderLineTranQuantity");
			if (receiveOrderUtilMap.containsKey(shipNode)) {
				value = receiveOrderUtilMap.get(shipNode);
				value += ";" + orderLineEle.getAttribute("OrderLineKey") + "k" + ";" + orderedQty;
			} else {
				value = orderLineEle.getAttribute("OrderLineKey") + "k" + ";" + orderedQty;
			}
			if (!YFCElement.isVoid(orderLineTranQtyEle)) {
				transOrderedQty = orderLineTranQtyEle.getDoubleAttribute("OrderedQty");
				// The transactional quantity and UOM are encoded only when they differ from
				// OrderedQty.
				if (orderedQty != transOrderedQty) {
					value += ";" + transOrderedQty + "m" + ";" + orderLineTranQtyEle.getAttribute("TransactionalUOM")
							+ "u";
				}
			}
			receiveOrderUtilMap.put(shipNode, value);
		}
		if (!receiveOrderUtilMap.isEmpty()) {
			Set<String> keySet = receiveOrderUtilMap.keySet();
			Iterator<String> keySetItr = keySet.iterator();
			YFCElement apiEle = null, inputEle = null, receiptEle = null, shipmentEle = null, receiptLinesEle = null, receiptLineEle = null, receiptLineTranQtyEle = null;
			String[] values;
			int length = 0;
			while (keySetItr.hasNext()) {
				shipNode = keySetItr.next();
				apiEle = multiAPIInputEle.createChild("API");
				apiEle.setAttribute("Name", "receiveOrder");
				inputEle = apiEle.createChild("Input");
				receiptEle = inputEle.createChild("Receipt");
				receiptEle.setAttribute("DocumentType", "0003");
				receiptEle.setAttribute("ReceivingNode", shipNode);
				shipmentEle = receiptEle.createChild("Shipment");
				shipmentEle.setAttribute("OrderNo", orderNo);
				shipmentEle.setAttribute("DocumentType", "0003");
				shipmentEle.setAttribute("EnterpriseCode", enterpriseCode);
				shipmentEle.setAttribute("ReceivingNode", shipNode);
				receiptLinesEle = receiptEle.createChild("ReceiptLines");
				// Tokens must be decoded in encoding order: a quantity, "m" or "u" token fills the
				// ReceiptLine or ReceiptLineTranQuantity created by the token just before it.
				values = receiveOrderUtilMap.get(shipNode).split(";");
				length = values.length;
				for (int i = 0; i < length; i++) {
					value = values[i];
					if(value.endsWith("k")) {
						receiptLineEle = receiptLinesEle.createChild("ReceiptLine");
						// Each receipt line is received with disposition code DUMMY.
						receiptLineEle.setAttribute("DispositionCode", "DUMMY");
						receiptLineEle.setAttribute("OrderLineKey", value.substring(0,value.length()-1));
						receiptLineEle.setAttribute("OrderNo", orderNo);
					} else if(value.endsWith("m")) {
						receiptLineTranQtyEle = receiptLineEle.createChild("ReceiptLineTranQuantity");
						receiptLineTranQtyEle.setAttribute("OrderedQty", value.substring(0,value.length()-1));
					} else if(value.endsWith("u")) {
						receiptLineTranQtyEle.setAttribute("TransactionalUOM", value.substring(0,value.length()-1));
					} else {
						receiptLineEle.setAttribute("Quantity", value);
					}
				}
			}
			debug("multiAPI inDoc : " + multiAPIInputDoc);
			Document outDoc = CommonUtil
					.invokeAPI(aEnvironment, "multiApi", multiAPIInputDoc.getDocument());
			
			Document multiAPICloseReceiptDoc = XMLUtil.createDocument("MultiApi");
			Element closeReceiptDocEle = multiAPICloseReceiptDoc.getDocumentElement(); 
			
			//Get receiptHeaderKey from output document of receiveOrder and make input xml for closeReceipt
			NodeList receiptList = XPathUtil.getNodeList(outDoc, "MultiApi/API[@Name='receiveOrder']");
			for (int i = 0; i < receiptList.getLength(); i++) {
				Element receiveOrderOut = (Element) receiptList.item(i);
				
				Element closeReceiptApiEle = XMLUtil.createChild(closeReceiptDocEle, "API");
				closeReceiptApiEle.setAttribute("Name", "closeReceipt");
				Element closeReceiptInputEle = XMLUtil.createChild(closeReceiptApiEle, "Input");
				Element closeReceiptInputReceiptEle = XMLUtil.createChild(closeReceiptInputEle, "Receipt");
				closeReceiptInputReceiptEle.setAttribute("DocumentType", "0003");
				closeReceiptInputReceiptEle.setAttribute("ReceiptHeaderKey", 
						XPathUtil.getString(receiveOrderOut, ".//Receipt/@ReceiptHeaderKey"));
			}
			
			if (mIsDebugEnabled) {
				debug("Input to closeReceiptInputDoc : " + XMLUtil.getXMLString(multiAPICloseReceiptDoc));
			}
		}
	}

	/**
	 * @param strVlue
	 *            the string value which should be converted to double value
	 * @return the double value of the parameter
	 */
	private double getParsedDoubleValue(String strVlue) {
		// Null and empty both give 0.0; other text goes to Double.valueOf, e.g. "2.5" gives 2.5,
		// and non-numeric text throws NumberFormatException.
		double doubleValue = 0.0;
		if ((null != strVlue) && !(strVlue.equals(""))) {
			doubleValue = Double.valueOf(strVlue);
		}
		return doubleValue;
	}

	/**
	 * Skips the logger call when debug was off at class load.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
