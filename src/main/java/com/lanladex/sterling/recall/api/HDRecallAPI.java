/*
 * Builds a single recall document for a sales or return order. It validates the requested document
 * type and runs getOrderList with a template widened by the input's Extn flags. Each matching
 * order is copied into a new OrderList root. For every copy it derives cancelled, returned and
 * picked quantities from each line's OrderStatuses, dividing by the mama conversion factor where
 * one exists, and stamps line and order extended totals. Work orders, shipments, exceptions and
 * notification history are fetched by separate API or service calls and imported beside the
 * orders. Mama factors gathered while walking lines go into a map that later rescales shipment
 * quantities, so lines must be processed before shipments are added.
 */
package com.lanladex.sterling.recall.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.api.HDHandleMamaOnOrderAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDGetDataFromDB;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.workorder.api.HDWorkOrderRecall;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSConnectionHolder;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Custom API whose entry point is recall; configuration arrives through setProperties and is read
 * only when building the exception list input.
 */
public class HDRecallAPI extends HDBaseCustomAPI{

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDRecallAPI.class);
	/**
	 * Captured once when the class loads, so a log level changed later does not change what
	 * debug() writes.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Stays null until setProperties is called; getExceptionListForOrder checks for that before
	 * reading OPEN_WL_ONLY.
	 */
	Properties props;

	@Override
	public void setProperties(final Properties props){
		this.props  = props;
	}
	/*
	 * recall = getOrderList + HDGetCustNotificationInfoList
	 */
	public Document recall(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		mLogger.beginTimer("HDRecallAPI:recall - Start");

		// All request flags come from the root's Extn child. Each Include flag below is true only
		// for Y in any case, so an absent attribute counts as N.
		YFCElement inputExtnEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement().getChildElement("Extn");
		Element aInputEle = aInputDoc.getDocumentElement();
		
		String docTypeStr = aInputEle.getAttribute("DocumentType");
		String hostOrderRef = inputExtnEle.getAttribute("ExtnHostOrderReference");

		boolean isIncludeAlert = "Y".equalsIgnoreCase(inputExtnEle.getAttribute("ExtnIncludeAlertDetails"));
		boolean isIncludeWorkOrders = "Y".equalsIgnoreCase(inputExtnEle.getAttribute("ExtnIncludeWorkOrderDetails"));
		boolean isIncludeReturnOrders = "Y".equalsIgnoreCase(inputExtnEle.getAttribute("ExtnIncludeReturnOrderDetails"));
		boolean isIncludePODetails = "Y".equalsIgnoreCase(inputExtnEle.getAttribute("ExtnIncludePurchaseOrderDetails"));;
		String inclRelDtls = inputExtnEle.getAttribute("ExtnIncludeReleaseDetails");
		// Unlike the other flags, any non-empty value other than N turns release details on. P and
		// S later pick one shipment status, and any other value, for example Y, imports every
		// shipment of the order.
		boolean isIncludeReleaseDetails = null != inclRelDtls && !inclRelDtls.isEmpty() && !("N".equalsIgnoreCase(inclRelDtls));;
		// Becomes true once a processed order's MaxOrderStatus exceeds 3200, and decides whether
		// shipments are fetched and release dates looked up.
		boolean isShipmentCreated = false;
		boolean isIncludeCommunicationHistory = "Y".equalsIgnoreCase(inputExtnEle.getAttribute("ExtnIncludeCommunicationHistory"));

		// Only 0001 and 0003 pass this check. Any other value, including an empty one or 0005,
		// throws EXTN_10027 with an empty description, although purchase orders can still come
		// back from the query and enter the loop below.
		if (!("0001".equals(docTypeStr)) && !("0003".equals(docTypeStr))) // 0001=Sales Order, 0003=Return Order, 0005=Purchase Order
		{
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10027");

			StringBuffer sbErrorDescSb = new StringBuffer();

			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);

			throw new YFSException(ee.getXMLErrorBuf());
		}

		// DocumentType is removed so the getOrderList query is not narrowed to that one type.
		// Sales, return and purchase orders matching the same criteria can then come back
		// together, and the loop filters them by type.
		if ( aInputEle.hasAttribute("DocumentType")){
			aInputEle.removeAttribute("DocumentType");
		}

		// getOrderList also stamps ReadFromHistory="B" on aInputDoc, so the caller's input
		// document is changed by this call.
		Document getOrderListOutDoc = getOrderList(aEnvironment, aInputDoc, inputExtnEle);

		YFCElement getOrderListOutEle = YFCDocument.getDocumentFor(getOrderListOutDoc).getDocumentElement();
		YFCDocument outputDoc = YFCDocument.createDocument("OrderList");
		YFCElement orderListEle = outputDoc.getDocumentElement();;

		//if order list is populated
		if ( getOrderListOutEle.getIntAttribute("TotalOrderList", 0) > 0){


			YFCIterable<YFCElement> orderListItr = getOrderListOutEle.getChildren("Order");

			YFCElement orderEle = null;
			YFCIterable<YFCElement> orderLinesItr = null;

			YFCElement orderLineEle = null;

			YFCElement orderLineExtnEle = null;
			YFCElement orderStatusesEle = null;

			YFCElement orderExtnEle = null;

			// These per-line accumulators are declared once and reset at the top of each line
			// iteration; lineTotal is overwritten per line.
			double cancelledQty = 0.0;
			double returnQty    = 0.0;
			double pickedQty    = 0.0;

			double conversionFactor = 0.0;
			
			double lineTotal = 0.0;
			// Spans every order in the result, unlike returnTotal, which is per order.
			double retOrdersTotal = 0.0;

			boolean isMamaItem = false;
			boolean isShipped = false;

			String orderHeaderKeyStr = null;
			String orgCodeStr = null;
			String orderNoStr = null;
			String strDocumentType = null;
			String orderLineKeyStr = null;
			YFCDate lastReleaseDate = null;

			Document getChargeCategoryListOutDoc = null;

			/*
			 * For Mama Items Line Qty will be in even multiples of mama pack. Converting it to conversion factor.
			 */
			HashMap<String, Double> mamaOrderLineUtilMap = new HashMap<String, Double>();
			HDHandleMamaOnOrderAPI handleMamaOnOrderAPI = new HDHandleMamaOnOrderAPI();
			HDTransactionUtil transUtilAPI = new HDTransactionUtil();

			Document getShipmentListForOrderOutDoc = null;


			Document getCustomWOListOutDoc = null;


			// Each iteration takes one Order from the getOrderList result; only orders passing the
			// type filter below produce output.
			while(orderListItr.hasNext()){			

				YFCElement outputEle = null;
				orderEle = orderListItr.next();
				// Both totals restart for each order: orderTotal sums that order's computed line
				// totals, and returnTotal holds its own grand total when it is a return.
				double orderTotal = 0.0;
				double returnTotal = 0.0;


				// Every return order's GrandTotal is summed here, even when return orders are not
				// requested for output. For example, returns of 25.00 and 10.50 give 35.50, later
				// stamped on the sales order.
				if("0003".equals(orderEle.getAttribute("DocumentType")))
				{
					retOrdersTotal += orderEle.getChildElement("OverallTotals").getDoubleAttribute("GrandTotal"); 

				}

				//check for sales order and RO(if initial input argument contains true flag for ReturnOrder) and PO
				if (docTypeStr.equals(orderEle.getAttribute("DocumentType"))
						||
						(isIncludeReturnOrders && "0003".equals(orderEle.getAttribute("DocumentType")))
						||
						"0005".equals(orderEle.getAttribute("DocumentType")))
				{

					orgCodeStr = orderEle.getAttribute("EnterpriseCode");
					orderHeaderKeyStr = orderEle.getAttribute("OrderHeaderKey");
					orderNoStr = orderEle.getAttribute("OrderNo");
					strDocumentType = orderEle.getAttribute("DocumentType");

					/*
					 * Query to get Charge Category List if any LineCharge exists. Same will be used for calculating Line Total.
					 */ 
					Element lineChargeEle = (Element)XPathUtil.getNode(orderEle.getDOMNode(), "//OrderLine/LineCharges/LineCharge");
					if(null != lineChargeEle){
						// The categories are read for the enterprise and the requested document
						// type; calculateLineTotal uses them to tell discounts from charges.
						getChargeCategoryListOutDoc = CommonUtil.getChargeCategoryList(aEnvironment, orgCodeStr, docTypeStr);
					}

					//xpath on getOrderList Output document to know if workorder exists at least on any order or order lines of the event/recalled Sales Order,Return Order or PO/Drop Ship
					outputEle = (YFCElement)orderEle.cloneNode(true);
					// Finds a WorkOrder with a non-empty WorkOrderKey on any line of this order,
					// matched by OrderHeaderKey before that attribute is removed from the copy.
					Element eleWorkOrder = (Element)XPathUtil.getXpathNode(getOrderListOutDoc, "//OrderList/Order[@OrderHeaderKey='" + orderHeaderKeyStr + "']/OrderLines/OrderLine/WorkOrders/WorkOrder[string-length(@WorkOrderKey)>0]");
					if(isIncludeWorkOrders && (!YFCCommon.isVoid(eleWorkOrder))){	//calling getCustomWOListForOrder only if include work order flag is Y and vendor work order exists at least on any order or order lines of the event/ recalled sales order/ PO


						//call HDGetCustomWOList to get Sales Order work orders			

						//xpath on getOrderList Output document to extract host order reference number
						String strextnHostOrderReference = ((Element)XPathUtil.getXpathNode(getOrderListOutDoc, "//OrderList/Order/Extn")).getAttribute("ExtnHostOrderReference");

						// The custom list returns a WorkOrders root; the platform work orders
						// fetched next are appended into that same root, so both sets are imported
						// under one element.
						Document getWOListOutDoc = getCustomWOListForOrder(aEnvironment, strextnHostOrderReference);
						YFCElement woListEle = YFCDocument.getDocumentFor(getWOListOutDoc).getDocumentElement();
						
						Document getWOListOutDocOOB = getWOListForOrder(aEnvironment, orderHeaderKeyStr, strextnHostOrderReference);
						NodeList workOrderOOBNL = getWOListOutDocOOB.getElementsByTagName("WorkOrder");
						if(null != workOrderOOBNL){
							for(int i=0; i<workOrderOOBNL.getLength(); i++){
								Element impWorkOrder = (Element)workOrderOOBNL.item(i);
								XMLUtil.importElement(getWOListOutDoc.getDocumentElement(), impWorkOrder);
							}
						}
						woListEle = YFCDocument.getDocumentFor(getWOListOutDoc).getDocumentElement();
						
						//join output document for getCustomWorkOrderList with document obtained from getOrderList for Sales Order
						outputEle.importNode(woListEle);

					}
					// Removed only from the output copy after it was used in the XPath above;
					// orderHeaderKeyStr still carries it for the shipment and exception calls.
					outputEle.removeAttribute("OrderHeaderKey");

					YFCElement eleOrderLines=outputEle.getChildElement("OrderLines");

					// Check if the shipment are created i.e., MaxOrderStatus is greater than Scheduled ( 3200 )
					String strMaxOrderStatus = outputEle.getAttribute("MaxOrderStatus");
					// MaxOrderStatus is compared as a number. For example, "3350.200" parses to
					// 3350.2, which is above 3200 and marks shipments as created, while "1100"
					// does not.
					double dbMaxOrderStatus = 0;
					if(null != strMaxOrderStatus){
						dbMaxOrderStatus = Double.parseDouble(strMaxOrderStatus);
					}
					if(dbMaxOrderStatus> Double.parseDouble("3200")){
						isShipmentCreated = true;
					}
					// looping through different orderlines
					orderLinesItr = eleOrderLines.getChildren();

					if(isShipmentCreated){
						//this method will return all shipments for the order header key
						getShipmentListForOrderOutDoc = getShipmentListForOrder(aEnvironment, orderHeaderKeyStr); 
					}
					
					while(orderLinesItr.hasNext()){

						// Per-line counters and flags reset here so one line's statuses never
						// carry into the next.
						cancelledQty = 0.0;
						returnQty    = 0.0;
						pickedQty    = 0.0;
						isShipped = false;

						isMamaItem = false; 

						orderLineEle = orderLinesItr.next();


						lastReleaseDate =null;
						orderLineKeyStr = orderLineEle.getAttribute("OrderLineKey");
						
						//Added to skip HazrdousCharge Lines - Start
						if (!orderLineKeyStr.isEmpty()){
							YFCElement eleExtnOrderLine = orderLineEle.getChildElement("Extn");
							String strHostOrderLineNo = eleExtnOrderLine.getAttribute("ExtnHostOrderLineReference");
							
							if(Double.parseDouble(strHostOrderLineNo) > 10000){
								eleOrderLines.removeChild(orderLineEle);
							}
							
						}
						//Added to skip HazrdousCharge Lines - End

						// code block for Mama and non-mama conversion
						
						conversionFactor = handleMamaOnOrderAPI.getMamaConversionFactor(orderLineEle);
						if(conversionFactor!=0){	
							isMamaItem = true;
							if(!mamaOrderLineUtilMap.containsKey(orderLineKeyStr)){
								mamaOrderLineUtilMap.put(orderLineKeyStr, conversionFactor);
							}
						}

						//////////////////////////////////////////////////////////////////////
						// Updated the OrderStatus and Conversion Factor For Mama
						//////////////////////////////////////////////////////////////////////
						orderStatusesEle = orderLineEle.getChildElement("OrderStatuses");

						if(!YFCElement.isVoid(orderStatusesEle))
						{
							YFCIterable<YFCElement> orderStatusesIter = orderStatusesEle.getChildren("OrderStatus");

							YFCElement orderStatusEle = null;
							String statusStr = null;
							double statusQty = 0.0;

							while(orderStatusesIter.hasNext())
							{
								orderStatusEle = orderStatusesIter.next(); 

								statusQty = orderStatusEle.getDoubleAttribute("StatusQty");

								statusStr = orderStatusEle.getAttribute("Status"); 

								// Status buckets: 9000 adds to cancelled, 3700.01 and 3700.02 add
								// to returned and mark the line shipped, 3350.200 adds to picked,
								// and 3700 with a positive quantity only marks shipped. For
								// example, 9000 qty 2, 3700.01 qty 1 and 3700 qty 3 give cancel 2,
								// return 1 and shipped true.
								if("9000".equalsIgnoreCase(statusStr))
								{
									cancelledQty += statusQty;
								}
								else if("3700.01".equalsIgnoreCase(statusStr)
										||
										"3700.02".equalsIgnoreCase(statusStr))
								{
									isShipped = true;

									returnQty += statusQty; 
								}
								else if("3350.200".equalsIgnoreCase(statusStr)) // picked up status
								{
									pickedQty += statusQty;
								}
								else if("3700".equalsIgnoreCase(statusStr) && statusQty > 0){
									isShipped = true;
								}							
							}
						}

						//Modifying the Qty details for Mama Push to OMS
						if(isMamaItem)
						{
							// Status quantities are in base units, so mama lines are divided into
							// packs. For example, factor 4 and cancelled 8 give 2. The line total
							// is then computed from the line's prices and charges instead of the
							// platform LineTotal.
							cancelledQty  = cancelledQty / conversionFactor; 
							returnQty     = returnQty / conversionFactor;
							pickedQty     = pickedQty / conversionFactor;
							lineTotal     = calculateLineTotal(aEnvironment, orderLineEle, getChargeCategoryListOutDoc);
						}
						else{
							// Non-mama lines take the platform's LineOverallTotals/LineTotal,
							// which must be present.
							lineTotal     = orderLineEle.getChildElement("LineOverallTotals").getDoubleAttribute("LineTotal");	
						}


						orderLineExtnEle = orderLineEle.getChildElement("Extn");

						// These Extn attributes are written on the output copy, since orderLineEle
						// comes from outputEle's OrderLines.
						orderLineExtnEle.setAttribute("ExtnCancelQuantity", cancelledQty);
						orderLineExtnEle.setAttribute("ExtnReturnQuantity", returnQty);
						orderLineExtnEle.setAttribute("ExtnPickedQuantity", pickedQty);
						orderLineExtnEle.setAttribute("ExtnLineLevelExtendedTotal", lineTotal);

						//aggregate Orderline Total on OrderList document level
						orderTotal += lineTotal;
												
						// A release date is looked up only when this line has a shipped status and
						// shipments were fetched; lines without a shipped 1400 shipment get no
						// ExtnLastReleasedDateTime.
						if(isShipped && isShipmentCreated){
							lastReleaseDate = getLastReleaseDate(orderLineKeyStr, getShipmentListForOrderOutDoc);
							if(lastReleaseDate!= null){
								orderLineExtnEle.setAttribute("ExtnLastReleasedDateTime", lastReleaseDate.getYTimestamp());
							}
						}
					}

					orderExtnEle = outputEle.getChildElement("Extn");
					// The order-level extended total is the sum of the line totals computed above,
					// including mama recalculations.
					orderExtnEle.setAttribute("ExtnOrderLevelExtendedTotal", orderTotal);

					// ExtnRefundRering is always written as the string "false".
					orderExtnEle.setAttribute("ExtnRefundRering", "false");				

					// ejRegister, ejStore, ejDate, ejSeqno
					// origEjRegisetr, origEjStore, origEjDate, origEjSeqno					
					setEJReferences(outputEle.getChildElement("ChargeTransactionDetails"));
					
					//Set Payment Keys in Order document
					transUtilAPI.setPaymentKeys(outputEle);
					
					//Add payment details in the order list output
					modifyPaymentDetails(outputEle, outputEle.getChildElement("ChargeTransactionDetails"), getOrderListOutDoc);
					
					//aggregate return Orders Total on OrderList document level
					if("0003".equals(orderEle.getAttribute("DocumentType"))){
						returnTotal += orderEle.getChildElement("OverallTotals").getDoubleAttribute("GrandTotal"); 

					}

					// For purchase orders, the unmodified getOrderList element is imported, and
					// only when its Extn/HDSplOrdList has child nodes, so the totals computed on
					// the copy are not part of the output.
					if("0005".equals(orderEle.getAttribute("DocumentType")) && isIncludePODetails)
					{
						// PO Details						
						YFCElement eleSplOrdList = (orderEle.getChildElement("Extn")).getChildElement("HDSplOrdList");
						if(eleSplOrdList.hasChildNodes()){
							orderListEle.importNode(orderEle);
						}
					}

					if(YFCElement.isVoid(outputEle))
						return getOrderListOutDoc;

					YFCElement overallTotalEle = outputEle.getChildElement("OverallTotals");
					
					// OverallTotals must exist on the copy; its Extn is created when missing so
					// ExtnReturnTotal always has a place.
					YFCElement overallTotalExtnEle = overallTotalEle.getChildElement("Extn");

					if(YFCElement.isVoid(overallTotalExtnEle)) 
						overallTotalExtnEle = overallTotalEle.createChild("Extn");

					overallTotalExtnEle.setAttribute("ExtnReturnTotal", returnTotal);

					// purchase orders are not added to the output here
					if(!("0005".equals(orderEle.getAttribute("DocumentType"))))
						orderListEle.importNode(outputEle);

					String extnIncludeReleaseDetailsStr = inputExtnEle.getAttribute("ExtnIncludeReleaseDetails", "");
					// Release details need both the request flag and shipments fetched for a
					// status above 3200.
					if(isIncludeReleaseDetails && isShipmentCreated){
						YFCElement shipmentListEle = YFCDocument.getDocumentFor(getShipmentListForOrderOutDoc).getDocumentElement();
						// P keeps only shipments in status 1100.70.100, S keeps only status 1400,
						// and any other value imports the whole list, renamed from ShipmentList to
						// Shipments.
						if("P".equalsIgnoreCase(extnIncludeReleaseDetailsStr)){
							addShipmentsinSpecificStatus(orderListEle, shipmentListEle, "1100.70.100");
						}
						else if("S".equalsIgnoreCase(extnIncludeReleaseDetailsStr)){
							addShipmentsinSpecificStatus(orderListEle, shipmentListEle, "1400");

						}
						else{
							orderListEle.importNode(shipmentListEle);
							shipmentListEle = orderListEle.getChildElement("ShipmentList");
							orderListEle.renameChildElement(shipmentListEle, "Shipments");
						}
						//Divide by conversion factor to get corresponding unit of measurement in the Mama Pack
						//Common function to convert shipment line qty to Mama, on the Shipments just added
						YFCNodeList<YFCElement> shipmentsList = orderListEle.getElementsByTagName("Shipments");
						convertShipmentLineQtytoMama(shipmentsList.item(shipmentsList.getLength() - 1), mamaOrderLineUtilMap);
					}

					if(isIncludeAlert){
						//because exception is directly tied with order and not orderlines, call getExceptionListForOrder
						//join output document for getExceptionListForOrder with previously joined document for Sales Order

						Document getExceptionListForOrderOutDoc = getExceptionListForOrder(aEnvironment, orderHeaderKeyStr);
						YFCElement exceptionListEle = YFCDocument.getDocumentFor(getExceptionListForOrderOutDoc).getDocumentElement();
						orderListEle.importNode(exceptionListEle);
					}
				}
			}
			// Notification history is fetched once after all orders, keyed by the host order
			// reference from the input Extn rather than from any returned order.
			if(isIncludeCommunicationHistory){	//call HDGetCustNotificationInfoList only if include communication history flag is Y

				//because data is present in custom tables, call HDGetCustNotificationInfoList
				Document getNotificationDataListOutDoc = getNotificationDataList(aEnvironment, hostOrderRef);
				YFCElement notificationDataListEle = YFCDocument.getDocumentFor(getNotificationDataListOutDoc).getDocumentElement();
				orderListEle.importNode(notificationDataListEle);

			}	

			// stamp return order total to order doc
			stampReturnOrderTotal(outputDoc.getDocument(), Double.toString(retOrdersTotal));
		}
		mLogger.endTimer("HDRecallAPI:recall - End");

		return outputDoc.getDocument();
	}

	/**
	 * Returns a detached DOM copy of the order with HDEvent entries borrowed from the matching
	 * sales order lines. Each line is matched to the first sales order's line with the same
	 * ExtnHostOrderLineReference. Only events whose PONumber equals the order's ExtnPONumber and
	 * whose POLineReference equals the line's ExtnPOLineReference are copied into the line's
	 * Extn/HDEventList.
	 */
	private Element addHDEventList(YFCElement orderEle,Document getOrderListOutDoc) throws Exception{
		Element eleOrder = XMLUtil.getDocument(orderEle.getString()).getDocumentElement();
		Element eleOrderExtn = XMLUtil.getChildElement(eleOrder, "Extn");
		String strExtnPONumber = eleOrderExtn.getAttribute("ExtnPONumber");
		NodeList nlOrderLineList = eleOrder.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();
		// The first Order with DocumentType 0001 in the getOrderList result serves as the source
		// of events.
		Element eleSalesOrder = (Element)XPathUtil.getXpathNode(getOrderListOutDoc, "//OrderList/Order[@DocumentType='0001']");
		for(int i=0 ; i<iOrderLineCount ; i++){
			Element eleOrderLine = (Element)nlOrderLineList.item(i);
			Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine, "Extn");
			String strExtnHostOrderLineRef = eleOrderLineExtn.getAttribute("ExtnHostOrderLineReference");
			String strExtnPOLineRef = eleOrderLineExtn.getAttribute("ExtnPOLineReference");
			Element eleSalesOrderLine = (Element)XPathUtil.getXpathNode(XMLUtil.getDocumentForElement(eleSalesOrder), "Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference='"+strExtnHostOrderLineRef+"']");
			NodeList nlHDEventList = XPathUtil.getXpathNodeList(XMLUtil.getDocumentForElement(eleSalesOrderLine), "OrderLine/Extn/HDEventList/HDEvent[@PONumber='"+strExtnPONumber+"' and @POLineReference='"+strExtnPOLineRef+"']");
			int iHDEventListCount = nlHDEventList.getLength();
			Element eleHDEventList = XMLUtil.getChildElement(eleOrderLineExtn, "HDEventList");
			for (int j=0 ; j<iHDEventListCount ; j++){
				Element eleHDEventSO = (Element)nlHDEventList.item(j);
				Element eleHDEvent = XMLUtil.createChild(eleHDEventList, "HDEvent");
				XMLUtil.copyElement(XMLUtil.getDocumentForElement(eleOrder), eleHDEventSO, eleHDEvent);
			}
		}
		return eleOrder;
	}

	/**
	 * Copies TaxableFlag from ItemDetails/PrimaryInformation onto the line's Item and then drops
	 * ItemDetails. The line is expected to carry ItemDetails with PrimaryInformation and an Item
	 * child.
	 */
	private YFCElement stampTaxableFlag(YFCElement orderLineElement) {
		
		YFCElement itemDetailsElement=orderLineElement.getChildElement("ItemDetails");
		YFCElement primaryInfoElement=null;
		if(!YFCCommon.isVoid(itemDetailsElement)){
			primaryInfoElement = itemDetailsElement.getChildElement("PrimaryInformation");
		}
		YFCElement itemElement =orderLineElement.getChildElement("Item");
		itemElement.setAttribute("TaxableFlag",primaryInfoElement.getAttribute("TaxableFlag"));
		
		if(null!=itemDetailsElement){
			orderLineElement.removeChild(itemDetailsElement);
		}
		
		
		return orderLineElement;
	}
	/**
	 * Splits each CreditCardTransaction's Reference1 and Reference2 on semicolons into positional
	 * EJ attributes: register, store, date and sequence number, ignoring any further fields.
	 */
	public void setEJReferences(YFCElement chargeTransDetlsEle) 
	{

		YFCIterable<YFCElement> itrChargeTransactionDetail = chargeTransDetlsEle.getChildren("ChargeTransactionDetail");

		if(!YFCObject.isVoid(itrChargeTransactionDetail)) 
		{
			YFCElement chargeTransDetlEle = null;
			YFCElement creditCardTransactionsEle = null;

			YFCIterable<YFCElement> itrCreditCardTransaction = null;
			YFCElement creditCardTransactionEle = null;
			String ejAttrs[] = null;
			String origEjAttrs[] = null;
			int length = 0;

			while(itrChargeTransactionDetail.hasNext()) 
			{
				chargeTransDetlEle = itrChargeTransactionDetail.next();
				creditCardTransactionsEle = chargeTransDetlEle.getChildElement("CreditCardTransactions");

				if(!YFCElement.isVoid(creditCardTransactionsEle)) 
				{
					itrCreditCardTransaction = creditCardTransactionsEle.getChildren("CreditCardTransaction");

					if(!YFCObject.isVoid(itrCreditCardTransaction)) 
					{
						while(itrCreditCardTransaction.hasNext()) 
						{
							creditCardTransactionEle = itrCreditCardTransaction.next();							
							// String.split always yields at least one element, so EJRegister is
							// written even when Reference1 is empty, and trailing empty fields are
							// dropped. For example, "a;;c" gives EJRegister a, EJStore empty and
							// EJDate c, with no EJSeqNo.
							ejAttrs = creditCardTransactionEle.getAttribute("Reference1", "").split(";");
							length = ejAttrs.length;
							
							if(length > 0) 
							{
								creditCardTransactionEle.setAttribute("EJRegister", ejAttrs[0]);
								
								if(length > 1) 
								{
									creditCardTransactionEle.setAttribute("EJStore", ejAttrs[1]);
									
									if(length > 2) 
									{
										creditCardTransactionEle.setAttribute("EJDate", ejAttrs[2]);
										
										if(length > 3) 
											creditCardTransactionEle.setAttribute("EJSeqNo", ejAttrs[3]); 
									}
								}
							}		

							// Unlike Reference1, blank Reference2 fields are skipped, so an absent
							// original reference adds no Orig attributes.
							origEjAttrs = creditCardTransactionEle.getAttribute("Reference2", "").split(";");
							length = origEjAttrs.length;
							
							if(length > 0) 
							{
								if(origEjAttrs[0] != null && !origEjAttrs[0].trim().isEmpty())
									creditCardTransactionEle.setAttribute("OrigEJRegister", origEjAttrs[0]);
								
								if(length > 1) 
								{
									if(origEjAttrs[1] != null && !origEjAttrs[1].trim().isEmpty())
										creditCardTransactionEle.setAttribute("OrigEJStore", origEjAttrs[1]);
									
									if(length > 2) 
									{
										if(origEjAttrs[2] != null && !origEjAttrs[2].trim().isEmpty())
											creditCardTransactionEle.setAttribute("OrigEJDate", origEjAttrs[2]);
										
										if(length > 3) 
										{
											if(origEjAttrs[3] != null && !origEjAttrs[3].trim().isEmpty())
												creditCardTransactionEle.setAttribute("OrigEJSeqNo", origEjAttrs[3]);
										}
									}
								}
							}
							
						}
					}
				}
			}
		}
	}

	/**
	 * Sums total_quantity in YFS_ORDER_RELEASE_STATUS for one order line in picked status
	 * 3350.200, with the key written into the where clause. The result is 0.0 when no row comes
	 * back.
	 */
	double setCumulativePickedQty_OLD(YFSEnvironment aEnvironment, String orderLineKeyStr) throws Exception {
		double cumPickedQtyDbl=0.0;
		StringBuffer sb = null;
		sb = new StringBuffer();
		sb.append("where ");
		sb.append("ORDER_LINE_KEY='");
		sb.append(orderLineKeyStr);
		sb.append("' and status ='3350.200' ");
		String whereClause = sb.toString();

		sb = new StringBuffer();
		sb.append("group by ORDER_LINE_KEY");
		String groupByClause = sb.toString();

		sb = new StringBuffer();
		sb.append("sum(total_quantity)");
		String selectAttributes = sb.toString();

		HDGetDataFromDB hdGetDataFromDB = new HDGetDataFromDB();

		ResultSet rs = hdGetDataFromDB.executeQueryWithGrpBy(aEnvironment,
				"YFS_ORDER_RELEASE_STATUS", whereClause, groupByClause,
				selectAttributes);

		// The grouped query returns at most one row for the single line key, so only the first row
		// is read.
		if (rs != null && rs.first()) {
			cumPickedQtyDbl = rs.getDouble(1);
		}
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cumPickedQtyDbl;
	}


	/**
	 * Same sum as the method above, but the line key and status are passed as bind values to an
	 * overload that returns the number directly.
	 */
	double setCumulativePickedQty(YFSEnvironment aEnvironment, String orderLineKeyStr) throws Exception {
		double cumPickedQtyDbl=0.0;
		StringBuffer sb = null;
		sb = new StringBuffer();
		sb.append("where ");
		sb.append("ORDER_LINE_KEY=?");
		sb.append(" and status = ? ");
		String whereClause = sb.toString();

		sb = new StringBuffer();
		sb.append("group by ORDER_LINE_KEY");
		String groupByClause = sb.toString();

		sb = new StringBuffer();
		sb.append("sum(total_quantity)");
		String selectAttributes = sb.toString();

		HDGetDataFromDB hdGetDataFromDB = new HDGetDataFromDB();
		long starttime1 = System.currentTimeMillis();
		cumPickedQtyDbl=   hdGetDataFromDB.executeQueryWithGrpBy(aEnvironment, "YFS_ORDER_RELEASE_STATUS",
				whereClause, groupByClause,selectAttributes,orderLineKeyStr,"3350.200");
		// Only the start time and an end time are logged; no difference is computed.
		debug("StartTime1##### "+starttime1);
		debug("starttime1 EndTime##### "+System.currentTimeMillis());
		return cumPickedQtyDbl;
	}


	/**
	 * Rebuilds a mama line's total as unit price times ordered quantity, plus charges, minus
	 * discounts, plus per-unit tax times quantity. For example, qty 2 at 10.00, one non-discount
	 * charge of 3.00 with remainder 0.50, and tax 0.70 per unit give 20 + 3.5 + 1.4 = 24.9.
	 */
	double calculateLineTotal(YFSEnvironment aEnvironment, YFCElement orderLineEle, Document getChargeCategoryListOutDoc) throws Exception{


		YFCElement lineChargeEle = null;
		YFCIterable<YFCElement> lineChargeItr =  null;

		double orderedQty = 0.0;
		double linePrice = 0.0;

		double discount = 0.0;
		double charge = 0.0;
		double tax = 0.0;

		double chargePerLine = 0.0;
		double remainder = 0.0;
		double extnLineTotal = 0.0;


		// Missing quantity or price elements leave those values at 0.0, which makes the price part
		// of the total 0.
		YFCElement orderLineTranQtyEle = orderLineEle.getChildElement("OrderLineTranQuantity");
		if(!YFCElement.isVoid(orderLineTranQtyEle)) 
		{
			orderedQty = orderLineTranQtyEle.getDoubleAttribute("OrderedQty");
		}

		YFCElement linePriceEle = orderLineEle.getChildElement("LinePriceInfo");
		if(!YFCElement.isVoid(linePriceEle)) 
		{
			linePrice = linePriceEle.getDoubleAttribute("UnitPrice");
		}


		YFCElement lineChargesEle = orderLineEle.getChildElement("LineCharges");
		if(!YFCElement.isVoid(lineChargesEle)) 
		{
			lineChargeItr = lineChargesEle.getChildren();
			if(!YFCObject.isVoid(lineChargeItr)) 
			{
				YFCElement extnChargeEle = null;
				Element eleCharge = null;
				
				while(lineChargeItr.hasNext()) 
				{
					remainder = 0.0;
					lineChargeEle = lineChargeItr.next();
					extnChargeEle = lineChargeEle.getChildElement("Extn");
					// Each charge amount is ChargePerLine plus the Extn remainder, when the charge
					// has an Extn.
					chargePerLine = lineChargeEle.getDoubleAttribute("ChargePerLine");

					if(null != extnChargeEle){
						remainder = extnChargeEle.getDoubleAttribute("ExtnCompRemainderConv");
					}

					// A charge whose category is not in the category list adds nothing. A category
					// counts as a discount only when both IsDiscount and IsBillable are Y; every
					// other category is treated as a charge.
					eleCharge = (Element)XPathUtil.getNode(getChargeCategoryListOutDoc, "ChargeCategoryList/ChargeCategory[@ChargeCategory='"+lineChargeEle.getAttribute("ChargeCategory")+"']");
					if(!YFCCommon.isVoid(eleCharge))
					{
						if(eleCharge.getAttribute("IsDiscount").equals("Y") && eleCharge.getAttribute("IsBillable").equals("Y"))
							discount = remainder + chargePerLine;
						else
							charge = remainder + chargePerLine;
					}
				}
			}
		}

		YFCElement lineTaxesEle = orderLineEle.getChildElement("LineTaxes");
		YFCElement lineTaxEle = null;
		YFCElement extnEle = null;

		if(!YFCElement.isVoid(lineTaxesEle )) 
		{
			YFCIterable<YFCElement> lineTaxItr = lineTaxesEle .getChildren();
			if(!YFCObject.isVoid(lineTaxItr)) 
			{
				while(lineTaxItr.hasNext())
				{
					lineTaxEle = lineTaxItr.next();
					extnEle = lineTaxEle.getChildElement("Extn");
					// Tax is recomputed from the Extn per-unit rate rather than taken from the
					// stored line tax; each LineTax must carry an Extn child.
					tax = orderedQty * extnEle.getDoubleAttribute("ExtnTaxPerUnit");
				}
			}
		}

		extnLineTotal = ( linePrice * orderedQty ) + charge - discount + tax ;
		return extnLineTotal;
	}


	/**
	 * Divides the Quantity of each shipment line whose OrderLineKey has a recorded mama factor.
	 * For example, 12 with factor 4 becomes 3. Lines of non-mama items keep their base quantity.
	 * Each Shipment needs a ShipmentLines child.
	 */
	void convertShipmentLineQtytoMama( YFCElement shipmentsEle , HashMap<String , Double> mamaOrderLineUtilMap){

		YFCIterable<YFCElement> shipmentsItr = shipmentsEle.getChildren("Shipment");
		if(!YFCObject.isVoid(shipmentsItr))
		{
			YFCElement shipmentEle = null;
			YFCElement shipmentLineEle = null;

			YFCIterable<YFCElement> shipmentLinesItr = null;

			String orderLineKeyStr = null;
			double conversionFactor = 0.0;
			while(shipmentsItr.hasNext())
			{
				shipmentEle = shipmentsItr.next();

				shipmentLinesItr = shipmentEle.getChildElement("ShipmentLines").getChildren("ShipmentLine");
				if(!YFCObject.isVoid(shipmentLinesItr)){
					while(shipmentLinesItr.hasNext()){
						shipmentLineEle = shipmentLinesItr.next();

						orderLineKeyStr = shipmentLineEle.getAttribute("OrderLineKey");
						if(mamaOrderLineUtilMap.containsKey(orderLineKeyStr)){
							conversionFactor = mamaOrderLineUtilMap.get(orderLineKeyStr);
							shipmentLineEle.setAttribute("Quantity", shipmentLineEle.getDoubleAttribute("Quantity") / conversionFactor);
						}
					}
				}
			}
		}

	}
	/**
	 * The Shipments element is created before filtering, so an empty one is still added when no
	 * shipment matches. The caller's lookup of the last Shipments element therefore always finds
	 * it. Status comparison is exact string equality.
	 */
	void addShipmentsinSpecificStatus(YFCElement outputEle, YFCElement shipmentListEle, String statusStr){

		YFCElement shipmentsEle = outputEle.createChild("Shipments");
		YFCIterable<YFCElement> shipmentsItr = shipmentListEle.getChildren("Shipment");
		YFCElement  shipmentEle = null;
		String statusString = null;
		if(!YFCObject.isVoid(shipmentsItr)){
			while(shipmentsItr.hasNext()) 
			{
				shipmentEle = shipmentsItr.next();
				statusString = shipmentEle.getAttribute("Status");
				if(statusStr.equals(statusString)){
					shipmentsEle.importNode(shipmentEle);
				}
			}
		}
	}

	/**
	 * Fetches all shipments of one order through a ShipmentLine OrderHeaderKey filter. The root is
	 * renamed to ShipmentList, the name that getLastReleaseDate's XPath and the release detail
	 * import expect.
	 */
	public Document getShipmentListForOrder(YFSEnvironment aEnvironment, String orderHdrKey) throws Exception {

		YFCDocument getShipmentListInDoc = YFCDocument.createDocument("Shipment");
		YFCElement getShipmentListInEle = getShipmentListInDoc.getDocumentElement();
		YFCElement getShipmentListLinesEle = getShipmentListInEle.createChild("ShipmentLines");
		YFCElement getShipmentListLineEle = getShipmentListLinesEle.createChild("ShipmentLine");
		getShipmentListLineEle.setAttribute("OrderHeaderKey", orderHdrKey);
		debug("getShipmentList inDoc : " + getShipmentListInDoc);

		Document getShipmentListForOrderOutDoc = 
				CommonUtil.invokeAPI(aEnvironment, "global/template/api/getShipmentListForOrder_Recall.xml",
						"getShipmentList", getShipmentListInDoc.getDocument());

		// rename the root node to ShipmentList
		getShipmentListForOrderOutDoc.renameNode(getShipmentListForOrderOutDoc.getDocumentElement(), 
				getShipmentListForOrderOutDoc.getNamespaceURI(), "ShipmentList");
		debug("getShipmentListForOrder outDoc : " + XMLUtil.getXMLString(getShipmentListForOrderOutDoc));

		// A document with no children raises EXTN_20039, with the order header key appended to the
		// description when one was given.
		if ( ! getShipmentListForOrderOutDoc.hasChildNodes()){
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_20039");

			StringBuffer sbErrorDescSb = new StringBuffer();
			if(!orderHdrKey.isEmpty()){
				sbErrorDescSb.append(", Order Header Key = "+orderHdrKey);
			}
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);

			throw new YFSException(ee.getXMLErrorBuf());
		}

		return getShipmentListForOrderOutDoc;
	}

	/**
	 * Lists platform work orders of the order, including history (ReadFromHistory B) and only
	 * those whose ExtnHasRelatedWOFlag is N, then enriches DMS-dispatched ones with route details.
	 */
	public Document getWOListForOrder(YFSEnvironment aEnvironment, String orderHeaderKeyStr, String strextnHostOrderReference) throws Exception {

		YFCDocument getWOListForOrderInDoc = YFCDocument.createDocument("WorkOrder");
		YFCElement getWOListForOrderInEle = getWOListForOrderInDoc.getDocumentElement();
		getWOListForOrderInEle.setAttribute("OrderHeaderKey", orderHeaderKeyStr);
		getWOListForOrderInEle.setAttribute("ReadFromHistory", "B");
		YFCElement getWOListForOrderExtnInEle = getWOListForOrderInEle.createChild("Extn");
		getWOListForOrderExtnInEle.setAttribute("ExtnHasRelatedWOFlag", "N");
		debug("getWOListForOrder inDoc : " + getWOListForOrderInDoc);

		Document getWOListForOrderOutDoc = 
				CommonUtil.invokeAPI(aEnvironment, "global/template/api/getWorkOrderList_Recall.xml",
						"getWorkOrderList", getWOListForOrderInDoc.getDocument());
		debug("getWorkOrderList outDoc : " + XMLUtil.getXMLString(getWOListForOrderOutDoc));
		
		NodeList workOrderList = getWOListForOrderOutDoc.getElementsByTagName("WorkOrder");
		getWoRouteDetails(aEnvironment, workOrderList);
		
		return getWOListForOrderOutDoc;
	}
	
	/**
	 * Adds route details to the Extn of work orders dispatched by DMS.
	 * @param env
	 * @param workOrderList
	 * @throws Exception
	 */
	private void getWoRouteDetails(YFSEnvironment env, NodeList workOrderList) throws Exception
	{
		if(null != workOrderList && workOrderList.getLength() > 0){
			Element workOrderEle = null;
			Element workOrderExtnEle = null;
			
			Document outDoc =  null;
			String workOrderKey="", strExtnDispatchSystemOwnerInd ="";
			
			for(int listCnt=0; listCnt<workOrderList.getLength(); listCnt++){
				workOrderEle = (Element)workOrderList.item(listCnt);
				workOrderKey = workOrderEle.getAttribute("WorkOrderKey");
				workOrderExtnEle = XMLUtil.getChildElement(workOrderEle, "Extn");
				strExtnDispatchSystemOwnerInd = workOrderExtnEle.getAttribute("ExtnDispatchSystemOwnerInd");
				if("DMS".equalsIgnoreCase(strExtnDispatchSystemOwnerInd)){	
					Document inDocforRoute = XMLUtil.createDocument("HDWORouteDetails");
					Element inDocforRouteEle  = inDocforRoute.getDocumentElement();
					inDocforRouteEle.setAttribute("WorkOrderKey", workOrderKey);
	
					outDoc = CommonUtil.invokeService(env,"HDGetRouteDetails", inDocforRoute);
	
					if(null != outDoc && null != outDoc.getDocumentElement() ){
						if (YFCCommon.isVoid(workOrderExtnEle)) {
							workOrderExtnEle = XMLUtil.createChild(workOrderEle, "Extn");
						}
						XMLUtil.importElement(workOrderExtnEle, outDoc.getDocumentElement());
					}
				}
			}
		}else{
			debug(" HDRecallAPI.getWOListForOrder : workOrderList is null");
		}
	}

	/**
	 * Collects related work orders stored against a host order reference. Each RelatedWorkOrderNo
	 * is recalled through HDWorkOrderRecall and reshaped by the HDConvertWOForSORecall service.
	 * The result is copied into a new WorkOrder under a WorkOrders root, so every related work
	 * order costs two further calls.
	 */
	public Document getCustomWOListForOrder(YFSEnvironment aEnvironment, String strExtnHostOrderReference) throws Exception {

		YFCDocument getCustomWOListForOrderInDoc = YFCDocument.createDocument("HDRelatedWorkOrder");
		YFCElement getCustomWOListForOrderInEle = getCustomWOListForOrderInDoc.getDocumentElement();
		getCustomWOListForOrderInEle.setAttribute("HostOrderReference", strExtnHostOrderReference);
		debug("getCustomWOListForOrder inDoc : " + getCustomWOListForOrderInDoc);

		Document getCustomWOListForOrderOutDoc = 
				CommonUtil.invokeService(aEnvironment, "HDGetCustomWOList",
						getCustomWOListForOrderInDoc.getDocument());
		debug("getCustomWorkOrderList outDoc : " + XMLUtil.getXMLString(getCustomWOListForOrderOutDoc));

		Document docOutList = XMLUtil.createDocument("WorkOrders");
		Element eleOutList = docOutList.getDocumentElement();

		NodeList nlHDWOList = getCustomWOListForOrderOutDoc.getElementsByTagName("HDRelatedWorkOrder");
		int iHDWOCount = nlHDWOList.getLength();
		for(int i=0 ; i<iHDWOCount ; i++){

			Element eleHDRelatedWO = (Element)nlHDWOList.item(i);
			Element eleOutWO = XMLUtil.createChild(eleOutList, "WorkOrder");

			String strWONo = eleHDRelatedWO.getAttribute("RelatedWorkOrderNo");
			
			Document docInRecall = XMLUtil.createDocument("WorkOrder");
			Element eleInRecall = docInRecall.getDocumentElement();
			eleInRecall.setAttribute("WorkOrderNo", strWONo);
			HDWorkOrderRecall recall = new HDWorkOrderRecall();
			Document docOutRecall = recall.recallWO(aEnvironment, docInRecall);
			debug("HDConvertWOForSORecall inDoc : " + XMLUtil.getXMLString(docOutRecall));
			Element eleTemp = CommonUtil.invokeService(aEnvironment, "HDConvertWOForSORecall", docOutRecall).getDocumentElement();

			XMLUtil.copyElement(docOutList, eleTemp, eleOutWO);
		}

		return docOutList;
	}

	/**
	 * Loads the default recall template from the classpath and adds optional sections before
	 * calling getOrderList. Instructions are added at order and line level, and event, applied
	 * transaction and line status lists under the line Extn. Each added list gets one empty child
	 * so the API fills it.
	 */
	public Document getOrderList(YFSEnvironment aEnvironment, Document aInputDoc, YFCElement aExtnEle) throws Exception {
		aExtnEle.getAttribute("ExtnPONumber");
		aExtnEle.getAttribute("ExtnRepairTagNumber");
		aExtnEle.getAttribute("ExtnHostOrderReference");
		boolean isAuditNeeded = "Y".equalsIgnoreCase(aExtnEle.getAttribute("ExtnIncludeAuditDetails"));
		boolean isIncludeIns = "Y".equalsIgnoreCase(aExtnEle.getAttribute("ExtnIncludeInstructions"));
		boolean isIncludeEvent = "Y".equalsIgnoreCase(aExtnEle.getAttribute("ExtnIncludeEventDetails"));
		boolean isIncludeStatus = "Y".equalsIgnoreCase(aExtnEle.getAttribute("ExtnIncludeStatusDetails"));
		"Y".equalsIgnoreCase(aExtnEle.getAttribute("ExtnIncludeWorkOrderDetails"));

		Document tempDoc =  null;
		Element tempRootEle = null;

		String templateStr = "/global/template/api/getOrderList_Recall_Default.xml";
		String templateXMLStr = readTemplateXMLfromJAR(templateStr);
		tempDoc = XMLUtil.getDocument(templateXMLStr);
		tempRootEle = tempDoc.getDocumentElement();

		Element instructionEle=null;
		// The // paths evaluate from the template's root, so the first Order and its first
		// OrderLine and line Extn in the template are the ones extended.
		Element orderNode=(Element) XPathUtil.getNode(tempRootEle, "//OrderList/Order");
		if(!YFCObject.isVoid(orderNode)){
			Element orderLineNode=(Element) XPathUtil.getNode(orderNode, "//OrderLines/OrderLine");
			Element orderLineExtnEle=(Element) XPathUtil.getNode(orderNode, "//OrderLines/OrderLine/Extn");

			if(isIncludeIns){

				Element instructionsEle=XMLUtil.createChild(orderNode, "Instructions");
				instructionEle=XMLUtil.createChild(instructionsEle, "Instruction");
				XMLUtil.createChild(instructionEle, "Extn");

			}
			if(!YFCObject.isVoid(orderLineNode)){
				if(isIncludeIns){
					Element linesInstructionsEle=XMLUtil.createChild(orderLineNode, "Instructions");
					Element linesInstructionEle=XMLUtil.createChild(linesInstructionsEle, "Instruction");
					XMLUtil.createChild(linesInstructionEle, "Extn");

				}

				if(!YFCObject.isVoid(orderLineExtnEle)){
					if(isIncludeEvent){

						Element HDSVSEventsListEle=XMLUtil.createChild(orderLineExtnEle, "HDEventList");
						XMLUtil.createChild(HDSVSEventsListEle, "HDEvent");

					}
					if(isAuditNeeded){

						Element HDAppliedTransListEle=XMLUtil.createChild(orderLineExtnEle, "HDAppliedTransactionList");
						XMLUtil.createChild(HDAppliedTransListEle, "HDAppliedTransaction");

					}
					if(isIncludeStatus){

						Element HDSVSLineStatusListEle=XMLUtil.createChild(orderLineExtnEle, "HDLineStatusList");
						XMLUtil.createChild(HDSVSLineStatusListEle, "HDLineStatus");

					}
				}
			}
		}

		debug("getOrderList templateDoc : " + XMLUtil.getXMLString(tempDoc));
		// ReadFromHistory B lets the query return orders from both live and history tables, and it
		// is set on the caller's document itself.
		aInputDoc.getDocumentElement().setAttribute("ReadFromHistory", "B");
		debug("getOrderList inDoc : " + XMLUtil.getXMLString(aInputDoc));
		Document getOrderListOutDoc = CommonUtil.invokeAPI(aEnvironment, tempDoc, "getOrderList", aInputDoc);

		debug("getOrderList outDoc : " + XMLUtil.getXMLString(getOrderListOutDoc));

		return getOrderListOutDoc;

	}

	/**
	 * Returns extn_host_order_ref for a PO number through a bound prepared statement. With several
	 * rows the last one wins; with no row, or on SQLException, which is only printed, it returns
	 * null.
	 */
	public String getHostOrderRefNo_OLD(YFSEnvironment env, String extnPONumber) {

		Connection conn = getDBConnection(env);
		String hostOrderRefNo = null;

		String queryString = "select extn_host_order_ref from yfs_order_header where extn_po_number = ?";
		debug("Query fired in GetDataFromDB getHostOrderRefNo method"+queryString);
		ResultSet rs = null;
		PreparedStatement stmt = null;

		try {
			stmt = conn.prepareStatement(queryString, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			stmt.setString(1, extnPONumber);
			rs = stmt.executeQuery();

			while(rs.next())
			{
				hostOrderRefNo = rs.getString("extn_host_order_ref");
			}	
		}

		catch (SQLException e){
			e.printStackTrace();
		}
		finally{
			// Only the result set and statement are closed here; the connection is obtained from
			// the environment and left open.
			try {
				if(rs != null){
					rs.close();
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}

			try {
				if(stmt != null){
					stmt.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return hostOrderRefNo;

	}

	
	/**
	 * Same lookup as the method above: last matching row's host order reference, or null when none
	 * is found or the query fails.
	 */
	public String getHostOrderRefNo(YFSEnvironment env, String extnPONumber) {

		Connection conn = getDBConnection(env);
		String hostOrderRefNo = null;

		String queryString = "select extn_host_order_ref from yfs_order_header where extn_po_number = ?";
		debug("Query fired in GetDataFromDB getHostOrderRefNo method"+queryString);
		ResultSet rs = null;
		PreparedStatement stmt = null;

		try {
			stmt = conn.prepareStatement(queryString, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
			stmt.setString(1, extnPONumber);
			rs = stmt.executeQuery();

			while(rs.next())
			{
				hostOrderRefNo = rs.getString("extn_host_order_ref");
			}	
		}

		catch (SQLException e){
			e.printStackTrace();
		}
		finally{
			try {
				if(rs != null){
					rs.close();
				}
			}
			catch (SQLException e) {
				e.printStackTrace();
			}

			try {
				if(stmt != null){
					stmt.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return hostOrderRefNo;

	}
	
	/**
	 * The environment must also implement YFSConnectionHolder; otherwise the cast throws
	 * ClassCastException.
	 */
	public static Connection getDBConnection(YFSEnvironment env){

		Connection conn = ((YFSConnectionHolder) env).getDBConnection();
		return conn;
	}

	/**
	 * Builds an Inbox query for one order. Status OPEN is added only when the OPEN_WL_ONLY
	 * property is Y in any case, so without properties every exception of the order is returned.
	 */
	public Document getExceptionListForOrder(YFSEnvironment aEnvironment, String orderHeaderKeyStr) throws Exception {

		YFCDocument getExceptionListForOrderInDoc = YFCDocument.createDocument("Inbox");
		YFCElement getExceptionListForOrderInEle = getExceptionListForOrderInDoc.getDocumentElement();
		getExceptionListForOrderInEle.setAttribute("OrderHeaderKey", orderHeaderKeyStr);
		String strOpenWorkListOnly = null;
		if(!YFCCommon.isVoid(props)){
			strOpenWorkListOnly = props.getProperty("OPEN_WL_ONLY");
		}
		if(!YFCCommon.isStringVoid(strOpenWorkListOnly) && strOpenWorkListOnly.equalsIgnoreCase("Y")){
			getExceptionListForOrderInEle.setAttribute("Status", "OPEN");
		}
		debug("getExceptionListForOrderInDoc inDoc : " + getExceptionListForOrderInDoc);

		Document getExceptionListForOrderOutDoc = 
				CommonUtil.invokeAPI(aEnvironment, "global/template/api/getExceptionListForOrder_Recall.xml",
						"getExceptionListForOrder", getExceptionListForOrderInDoc.getDocument());
		debug("getExceptionListForOrder outDoc : " + getExceptionListForOrderOutDoc);

		return getExceptionListForOrderOutDoc;
	}


	/**
	 * Sends the host order reference to the HDGetCustNotificationInfoList service and returns its
	 * reply unchanged.
	 */
	public Document getNotificationDataList(YFSEnvironment aEnvironment, String hostOrderRef) throws Exception {

		Document getNotificationDataListInDoc = XMLUtil.createDocument("HDCustNotificationInfoList");
		Element getNotificationDataListInEle = getNotificationDataListInDoc.getDocumentElement();
		getNotificationDataListInEle.setAttribute("HostOrderRef", hostOrderRef);
		debug("getNotificationDataListInDoc inDoc : " + getNotificationDataListInDoc);

		Document getNotificationDataListOutDoc = 
				CommonUtil.invokeService(aEnvironment, "HDGetCustNotificationInfoList", getNotificationDataListInDoc);
		debug("getNotificationDataList OutDoc  : " + getNotificationDataListOutDoc);

		return getNotificationDataListOutDoc;
	}

	/*
	 * Get last release date for the orderline key
	 * shipmentsDoc holds all shipments of the order, so the lines are filtered by orderLineKeyStr
	 */
	private YFCDate getLastReleaseDate(String orderLineKeyStr, Document shipmentsDoc) throws Exception{
		YFCDate lastReleaseDate = null;
		YFCDate shipmentDate = null;
		NodeList shipmentLineList =  XPathUtil.getNodeListUsingCachedXPath(shipmentsDoc, "ShipmentList/Shipment/ShipmentLines/ShipmentLine[@OrderLineKey = '" + orderLineKeyStr+ "']");
		Element shipmentLineEle = null;
		Element shipmentEle = null;
		YFCElement shipmentYele = null;
		if(!YFCObject.isVoid(shipmentLineList)){
			int listLength = shipmentLineList.getLength();
			for(int i=0 ; i<listLength ; i++){
				shipmentLineEle = (Element)shipmentLineList.item(i);				
				shipmentEle = (Element)((shipmentLineEle.getParentNode()).getParentNode());
				// Wraps the DOM element so its date attribute can be read as a YFCDate.
				shipmentYele = new YFCElement(YFCDocument.getDocumentFor(shipmentEle.getOwnerDocument()), shipmentEle);	//to get YFCDate from Element
				if("1400".equals(shipmentYele.getAttribute("Status"))) {
					shipmentDate = shipmentYele.getDateTimeAttribute("ActualShipmentDate");

					if( null == lastReleaseDate || shipmentDate.gt(lastReleaseDate, false) ){
						lastReleaseDate = shipmentDate;
					}					
				}
			}
		}
		return lastReleaseDate;
	}


	/**
	 * Merges extra payment data from the order's Extn/HDChargeTxnAdditionalList into matching
	 * CreditCardTransaction elements. Each entry's PaymentIdentifier picks payment methods by
	 * type. Their PaymentKey picks ChargeTransactionDetail elements, and a transaction whose
	 * Reference1 equals the entry's ConcatenatedEJKey receives the audit and EJ fields.
	 */
	private void modifyPaymentDetails(YFCElement orderEle, YFCElement chargeTransDetlsEle, Document getOrderListOutDoc) throws Exception {
		
		String paymentTypeCustom=null;
		String ccNoCustom=null;
		String checkNoCustom=null;
		String svckNoCustom=null;
		String paymentRefrence1Custom=null;
		String paymentKey = null;
		
		
		YFCElement orderExtn = orderEle.getChildElement("Extn");

		if (orderExtn.hasChildNodes()) {
	
			if (null!= orderExtn.getChildElement("HDChargeTxnAdditionalList")){
				
				YFCElement hdPaymentDetailsListElement=orderExtn.getChildElement("HDChargeTxnAdditionalList");
	
				YFCNodeList hdhdPaymentDetailsList = hdPaymentDetailsListElement.getElementsByTagName("HDChargeTxnAdditional");
				
				for(int i=0;i<hdhdPaymentDetailsList.getLength();i++) {
					
					YFCElement hdPaymentDetail = (YFCElement)hdhdPaymentDetailsList.item(i);
				
					if(null!= hdPaymentDetail){
						String hdPaymentEjDetails = hdPaymentDetail.getAttribute("ConcatenatedEJKey");
						
						// PaymentIdentifier: payment type;credit card no;check no;svc no;payment reference 1
						String hdPaymentDetails = hdPaymentDetail.getAttribute("PaymentIdentifier");
						int counter = 0;
						if(null!= hdPaymentDetails){
							
							//Split hdPaymentDetails on ";"
							StringTokenizer st = new StringTokenizer(hdPaymentDetails, ";");
					
							while(st.hasMoreTokens()) {
						     
								   if (counter == 0 ) {
										paymentTypeCustom = st.nextToken();
									} 
									if (counter == 1 ) {
										ccNoCustom = st.nextToken();
									} 
									if (counter == 2 ) {
										checkNoCustom = st.nextToken();
									}
									if (counter == 3 ) {
										svckNoCustom = st.nextToken();
									}
									if (counter == 4 ) {
										paymentRefrence1Custom = st.nextToken();
									}
								 counter++;
							 }
							
						}
						
						// getting ChargeTransactionDetails for order
						YFCNodeList chargeTransactionDetailList = chargeTransDetlsEle.getElementsByTagName("ChargeTransactionDetail");
						 
						// Payment methods are read from the first Order's PaymentMethods in the
						// getOrderList result.
						Element paymentMethods =  (Element)XPathUtil.getXpathNode(getOrderListOutDoc, "//OrderList/Order/PaymentMethods");
							
						NodeList paymentMethodList  = paymentMethods.getElementsByTagName("PaymentMethod");	
						
						for(int j=0 ;j<paymentMethodList.getLength();j++)
						{
							Element paymentMethodelement = (Element) paymentMethodList.item(j);
							
							//get Paymenttype attribute of PaymentMethod 
							String paymentType1 = paymentMethodelement.getAttribute("PaymentType");
							
							//Matching custom hdPaymentType with paymenttype from OOB
							if (paymentType1.equals(paymentTypeCustom)) //custom value of hdPaymentType  equals OOB value
							{
									 if (null!= paymentMethodelement.getAttribute("CreditCardNo") && null!= ccNoCustom && ccNoCustom.equals(paymentMethodelement.getAttribute("CreditCardNo")))
									 {
										 paymentKey = paymentMethodelement.getAttribute("PaymentKey");
									 } 
									 else if (null!= paymentMethodelement.getAttribute("SvcNo") && null!= svckNoCustom && svckNoCustom.equals(paymentMethodelement.getAttribute("SvcNo")))
									 {
										 paymentKey = paymentMethodelement.getAttribute("PaymentKey");
									 }
									 else if (null!= paymentMethodelement.getAttribute("CheckNo") && null!= checkNoCustom && checkNoCustom.equals(paymentMethodelement.getAttribute("CheckNo")))
									 {
										 paymentKey = paymentMethodelement.getAttribute("PaymentKey");
									 }
									 else if (null!= paymentMethodelement.getAttribute("PaymentReference1") && null!= paymentRefrence1Custom && paymentRefrence1Custom.equals(paymentMethodelement.getAttribute("PaymentReference1")))
									 {
										 paymentKey = paymentMethodelement.getAttribute("PaymentKey");
									 }
									 else {
										 paymentKey = paymentMethodelement.getAttribute("PaymentKey");
									 }
									 
									 // copy the custom payment details to the matching charge transaction details
									 
									 for(int k=0 ;k<chargeTransactionDetailList.getLength();k++) {
										 YFCElement chargeTransactionDetailElement = (YFCElement)chargeTransactionDetailList.item(k);
										 String cTDPaymentKey = chargeTransactionDetailElement.getAttribute("PaymentKey");
										 if (cTDPaymentKey.equals(paymentKey)){
											
											 
											 YFCElement creditCardTransactionsElement =  chargeTransactionDetailElement.getElementsByTagName("CreditCardTransactions").item(0);
											 
											 if (null != creditCardTransactionsElement){
												 // get list of creditcardtxn
												 
												 YFCNodeList creditCardTransactionList = creditCardTransactionsElement.getElementsByTagName("CreditCardTransaction");
												
												for(int l=0 ;l< creditCardTransactionList.getLength();l++) {  
													 YFCElement creditCardTransactionElement = (YFCElement)creditCardTransactionList.item(l);
													 String ejDetails = creditCardTransactionElement.getAttribute("Reference1") ;
													 //Matching EJ Details
													 if ( null!= ejDetails && null != hdPaymentEjDetails && ejDetails.equals(hdPaymentEjDetails)){
														 	
														 	creditCardTransactionElement.setAttribute("PaymentApproveUserAuditId", hdPaymentDetail.getAttribute("PaymentApproveUserAuditId"));
														 	creditCardTransactionElement.setAttribute("PaymentCreateTs", hdPaymentDetail.getAttribute("PaymentCreateTs"));
														 	creditCardTransactionElement.setAttribute("PaymentCreateUserId", hdPaymentDetail.getAttribute("PaymentCreateUserId"));
														 	creditCardTransactionElement.setAttribute("PaymentUserDefReasonDesc", hdPaymentDetail.getAttribute("PaymentUserDefReasonDesc"));
														 	creditCardTransactionElement.setAttribute("PaymentReasonCode", hdPaymentDetail.getAttribute("PaymentReasonCode"));

															// Original EJ fields are overwritten only by
															// non-blank values, so those derived from Reference2
															// in setEJReferences otherwise stay.
															if(hdPaymentDetail.getAttribute("OrigEJDate") != null && !hdPaymentDetail.getAttribute("OrigEJDate").trim().isEmpty())
														 		creditCardTransactionElement.setAttribute("OrigEJDate", hdPaymentDetail.getAttribute("OrigEJDate"));
															if(hdPaymentDetail.getAttribute("OrigEJRegister") != null && !hdPaymentDetail.getAttribute("OrigEJRegister").trim().isEmpty())
														 		creditCardTransactionElement.setAttribute("OrigEJRegister", hdPaymentDetail.getAttribute("OrigEJRegister"));
															if(hdPaymentDetail.getAttribute("OrigEJSeqNo") != null && !hdPaymentDetail.getAttribute("OrigEJSeqNo").trim().isEmpty())
														 		creditCardTransactionElement.setAttribute("OrigEJSeqNo", hdPaymentDetail.getAttribute("OrigEJSeqNo"));
															if(hdPaymentDetail.getAttribute("OrigEJStore") != null && !hdPaymentDetail.getAttribute("OrigEJStore").trim().isEmpty())
														 		creditCardTransactionElement.setAttribute("OrigEJStore", hdPaymentDetail.getAttribute("OrigEJStore"));
														 	
														 	creditCardTransactionElement.setAttribute("POSTransID", hdPaymentDetail.getAttribute("POSTransID"));
														 	creditCardTransactionElement.setAttribute("PaymentSeqNo", hdPaymentDetail.getAttribute("PaymentSeqNo"));
														 	creditCardTransactionElement.setAttribute("DepositCollectedAmount", hdPaymentDetail.getAttribute("DepositCollectedAmount"));
														 
													 }													 
												 }
											 }
										 } 									 
									 }
							}
						}
					}
				}
				
			}
		}
	}
	
		/**
		 * Cheap guard so messages are written only when debug logging was on at class load.
		 */
		private void debug(String aMsg)
		{
			if(mIsDebugEnabled)
				mLogger.debug(aMsg);
		} 

		/**
		 * A leading slash makes Class.getResourceAsStream resolve the path from the classpath
		 * root. On IOException the trace is printed and null is returned.
		 */
		public String readTemplateXMLfromJAR(String templateStr){

			String templateXML=null;
			InputStream is = this.getClass().getResourceAsStream(templateStr);
			try {
				templateXML = convertStreamToString(is);
			} catch (IOException e) {

				e.printStackTrace();
			}
			return templateXML;
		}


		/**
		 * Reads the stream in 4096-char chunks with the platform default charset until read
		 * reports end of stream. The stream is closed in all cases.
		 */
		public String convertStreamToString(InputStream is) throws IOException{
			StringBuilder sb = new StringBuilder();        
			char[] tmp = new char[4096];
			try {
				InputStreamReader reader = new InputStreamReader(is);
				for (int cnt; (cnt = reader.read(tmp)) > 0;)
					sb.append(tmp, 0, cnt);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			finally{
				is.close();
			}
			return sb.toString();   
		}
		
		/**
		 * Stamps the summed return total on the OverallTotals/Extn of the first sales order (0001)
		 * in the output and stops there. That Extn exists for processed orders because recall
		 * creates it.
		 */
		private void stampReturnOrderTotal(Document inDoc, String retOrdersTot) throws Exception {
			
			NodeList orders = XPathUtil.getNodeListUsingCachedXPath(inDoc,"OrderList/Order");
						
			for(int i=0;i<orders.getLength();i++){
				Element tempEle = (Element)orders.item(i);
				
				if("0001".equals(tempEle.getAttribute("DocumentType"))){
					Element eleOveralTotal = XMLUtil.getChildElement(tempEle, "OverallTotals");
					XMLUtil.getChildElement(eleOveralTotal,"Extn").setAttribute("ExtnReturnTotal", retOrdersTot);
					break;
				}
			}
			
		}

}
