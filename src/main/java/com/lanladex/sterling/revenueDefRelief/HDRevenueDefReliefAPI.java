package com.lanladex.sterling.revenueDefRelief;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDRevenueDefReliefAPI extends HDBaseCustomAPI {

	/*
	 * Class for logging
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDRevenueDefReliefAPI.class);

	/*
	 * Variable to indicate if logger is enabled in debug mode
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * This operation creates deferral/relief maps
	 * 
	 * @param aEnvironment
	 * 
	 * @param aInputDoc
	 * 
	 * @return orderDoc
	 * 
	 * @throws Exception
	 */
	public Document processRevenueDefRelief(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		// The guard avoids serializing the input XML when debug logging is off.
		if (mIsDebugEnabled) {
			debug("Input to processRevenueDefRelief : "
					+ XMLUtil.getXMLString(aInputDoc));
			
		}
		YFCDocument inputDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement inputEle = inputDoc.getDocumentElement();
		
		//this method builds the deferral/relief message and publishes it
		createDeferRelief(aEnvironment, inputEle);
		
		
		return aInputDoc;
	}



	/**
	 * This method creates defer relief maps
	 * 
	 * @param aEnvironment
	 * @param deferReliefEle
	 * @throws Exception
	 */
	private void createDeferRelief(YFSEnvironment aEnvironment,
			YFCElement deferReliefEle) throws Exception {
		//this statement is to check if the input contains any child elements.
		YFCIterable<YFCElement> inputItr = deferReliefEle.getChildren();
		if (!YFCObject.isVoid(inputItr)) {

			YFCElement orderEle = null;
			YFCElement orderLineEle = null;
			YFCIterable<YFCElement> orderLinesItr = null;
			YFCElement linesEle = null;
			String transTypeStr = null;
			Document outputDoc = null;
			boolean isRelief = false;
			boolean isOrderModify = false;
			boolean isTender = false;
			boolean hasLines = false;
			
			// No time zone is set, so timestamps use the JVM default zone with millisecond
			// precision.
			SimpleDateFormat dateformat = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSS");
			long timeInMillis = 0;
			Calendar cal = Calendar.getInstance();
			while (inputItr.hasNext()) {
				orderEle = inputItr.next();
				//This checks if its shipment and renames it to order
				
				if ("Shipment".equalsIgnoreCase(orderEle.getNodeName())) {
					// renameChildElement returns the replacement element, so the reference is
					// reassigned; later lookups for Extn and OrderLines then treat shipments and
					// orders alike.
					orderEle = deferReliefEle.renameChildElement(orderEle,
							"Order");
				}
				// Each order gets its own timestamp, taken when that order is processed.
				timeInMillis = System.currentTimeMillis();
				cal.setTimeInMillis(timeInMillis);
				//stamping the message timestamp
				orderEle.setAttribute("MessageTimeStamp",
						dateformat.format(cal.getTime()));
				// Every order element must have an Extn child; the transaction type decides
				// whether relief types are evaluated at all.
				transTypeStr = orderEle.getChildElement("Extn").getAttribute(
						"ExtnDerivedTransactionType");
				isOrderModify = "ORDER_MODIFY"
						.equalsIgnoreCase(transTypeStr);
				
				//This checks if its release or refund message.
				if (!isOrderModify) {
					isRelief = "RELEASE"
							.equalsIgnoreCase(transTypeStr)
							|| "PVREFUND"
									.equalsIgnoreCase(transTypeStr)
							|| "REFUND"
									.equalsIgnoreCase(transTypeStr)
							|| "PVCANCELREFUND"
									.equalsIgnoreCase(transTypeStr)
							|| "PVRETURNREFUND"
									.equalsIgnoreCase(transTypeStr);
				}
				// Shipment input carries ShipmentLines; it is renamed so that OrderLines and
				// OrderLine lookups below also cover it.
				linesEle = orderEle.getChildElement("OrderLines");
				if (YFCElement.isVoid(linesEle)) {
					linesEle = orderEle.getChildElement("ShipmentLines");
					linesEle = orderEle.renameChildElement(linesEle,
							"OrderLines");
				}
				if (!YFCElement.isVoid(linesEle)) {
					orderLinesItr = linesEle.getChildren();
					while (orderLinesItr.hasNext()) {
						hasLines = true;
						orderLineEle = orderLinesItr.next();
						if ("ShipmentLine".equalsIgnoreCase(orderLineEle
								.getNodeName())) {
							orderLineEle = linesEle.renameChildElement(
									orderLineEle, "OrderLine");
						}
						// checkRounding removes Item UnitCost, so it must run before the PO
						// UnitCost is stamped further down, or the stamped value would be removed.
						// Once isTender is true it stays true for every later line and order in
						// this call.
						if (checkRounding(orderLineEle, isOrderModify,
								isRelief) && !isTender) {
							isTender = true;
						}
					}
				}
				// hasLines is never reset, so this can only trigger while no line has been seen
				// yet; the order is then skipped and the remaining orders are still processed.
				if (!hasLines) {
					continue;

				}
				
				//Below block is to stamp unit cost for services orders.
				//Get the PO order and match its lines to the input lines by extn host order line reference
				
				
				debug(" calling get order list to getting PO unit cost ");
				
				String hostOrderRef="";
				
				// Takes the order's own Extn child; when there is none, the
				// reference stays empty and the lookup runs with an empty ExtnHostOrderReference.
				YFCElement extnElement= orderEle.getChildElement("Extn");
				
				if(null!=extnElement){
					
					hostOrderRef =extnElement.getAttribute("ExtnHostOrderReference");
					
				}
				
				
				
				YFCDocument poGetOrderListInput = YFCDocument
						.createDocument("Order");

				YFCElement poGetOrderListInputEle = poGetOrderListInput
						.getDocumentElement();
				
				
				poGetOrderListInputEle.setAttribute("DocumentType",
						"0005");
			
				YFCElement extnEle = poGetOrderListInputEle.createChild("Extn");

				extnEle.setAttribute("ExtnHostOrderReference", hostOrderRef);
				
				
				Document poGetOrderListOutput= CommonUtil
				.invokeAPI(
						aEnvironment,
					    "global/template/api/getOrderList_Revenue_Def.xml", "getOrderList",
						poGetOrderListInput.getDocument());
				//checking whether extn HostOrdLineRef attr exists
				
				YFCNodeList<YFCElement> orderLineList= orderEle.getElementsByTagName("OrderLine");
				int orderLineListSize= orderLineList.getLength();
				
				for(int i=0;i<orderLineListSize;i++)
				{
					
					
					YFCElement inputOrderLineEle= orderLineList.item(i);
					YFCElement inputOrderLineExtnEle=inputOrderLineEle.getChildElement("Extn");
					
					if(null!=inputOrderLineExtnEle){
						//if the HostOrdLineRef exists, querying the po to get matching line.
						String inputHostOrderLineRef =inputOrderLineExtnEle.getAttribute("ExtnHostOrderLineReference");
						
						
						// Skips lines with Status 9000 and uses the first matching Extn in
						// document order; when nothing matches, the line is left unchanged.
						Element poOrderLineExtnEleTmp =
								(Element) XPathUtil.getXpathNode(poGetOrderListOutput,"//OrderLines/OrderLine[@Status!='9000']/Extn[@ExtnHostOrderLineReference='"+ inputHostOrderLineRef + "']");
						
						if (!XMLUtil.isVoid(poOrderLineExtnEleTmp)) {
							
							debug("Host Order Line Ref "+hostOrderRef +" : "+ inputHostOrderLineRef +" Is SO line , Getting PO unit cost and changing it");
							// Wraps the W3C node so that parent navigation up to OrderLine and
							// Order is available.
							YFCElement poOrderLineExtnEle = new YFCElement(
									YFCDocument.getDocumentFor(poOrderLineExtnEleTmp.getOwnerDocument()),poOrderLineExtnEleTmp);
	   
							YFCElement poOrderLineEle =poOrderLineExtnEle.getParentElement();
							
							
							
							//Getting PO unit cost
							String poUnitCost = poOrderLineEle.getChildElement("Item").getAttribute("UnitCost");
							//Setting PO unit costto the input
							inputOrderLineEle.getChildElement("Item").setAttribute("UnitCost", poUnitCost);
							//setting PO vendor number to input Vendor number.
							
							String extnMVendorNo =poOrderLineEle.getParentElement().getParentElement().getChildElement("Extn").getAttribute("ExtnMVendorNo","");
							inputOrderLineExtnEle.setAttribute("ExtnMVendorNo", extnMVendorNo);
							
							String extnVendorStocknumber =poOrderLineExtnEle.getAttribute("ExtnVendorStockNumber","");
							inputOrderLineExtnEle.setAttribute("ExtnVendorStockNumber", extnVendorStocknumber);
							
							
							YFCElement itemEleTmp = inputOrderLineEle.getChildElement("Item");
							
							
							String lineType = inputOrderLineEle.getAttribute("LineType","");
							if(!lineType.isEmpty() && "SO".equals(lineType)){
								
								debug(" This is a SO line ");
								
								//stamping selling location if empty
								double tenderQtydb=0.0;
								// A non-numeric quantity makes Double.valueOf throw, which aborts
								// the whole call.
								String tenderQty = inputOrderLineExtnEle.getAttribute("ExtnTenderQuantity","");
								if(!tenderQty.isEmpty()){
									
									tenderQtydb=Double.valueOf(tenderQty);
									debug(" Tender value is "+tenderQty);
								}
								// The selling location is filled from SellerOrganizationCode only
								// for a positive tender quantity and only when it is empty; an
								// existing value is kept.
								if(tenderQtydb>0.0){
									String sellingLoc = inputOrderLineExtnEle.getAttribute("ExtnSellingLocation","");
									if(sellingLoc.isEmpty()){
										
										String sellerOrgCode = orderEle.getAttribute("SellerOrganizationCode","");
										inputOrderLineExtnEle.setAttribute("ExtnSellingLocation", sellerOrgCode);
										debug("Setting selling location to "+sellerOrgCode);
										
									}
									
								}
								//stamping Refund location if empty
								double refundQtydb=0.0;
								String refundQty = inputOrderLineExtnEle.getAttribute("ExtnRefundQuantity","");
								if(!refundQty.isEmpty()){
									
									refundQtydb=Double.valueOf(refundQty);
									debug(" refund value is "+refundQty);
								}
								// Same rule as the selling location, driven by the refund
								// quantity.
								if(refundQtydb>0.0){
									String refundLoc = inputOrderLineExtnEle.getAttribute("ExtnRefundLocation","");
									if(refundLoc.isEmpty()){
										
										String sellerOrgCode = orderEle.getAttribute("SellerOrganizationCode","");
										inputOrderLineExtnEle.setAttribute("ExtnRefundLocation", sellerOrgCode);
										debug("Setting refund location to "+sellerOrgCode);
										
									}
									
								}
							
								
							}
							
							
							
							
						}
					}

					
				}
				
				
				// Runs after the PO values are stamped, so getOrderList is called only if seller
				// or price data are still missing.
				stampMissingAttr(aEnvironment, orderEle);
			}
			// An input whose orders have no lines publishes nothing.
			if (!hasLines) {
				return;
			}
			//combining defrral/relief into one order element
			combineOrderEleForRelease(deferReliefEle);
			
			// The published document is parsed from the serialized string of the combined element.
			outputDoc = YFCDocument.getDocumentFor(deferReliefEle.toString())
					.getDocument();
			
		
			CommonUtil.invokeService(aEnvironment,
					"HDPublishRevenueDeferralQueue", outputDoc);
		}
	}

	/**
	 * This method combines deferral and release info to one order element.
	 * 
	 * @param deferReliefEle
	 */
	private void combineOrderEleForRelease(YFCElement deferReliefEle) {
		// Merges all orders into the first one. Each line is stamped with its own order's
		// ExtnSterlingShipmentNo before that attribute is removed from the order, so the shipment
		// number is not lost.
		YFCIterable<YFCElement> orderItr = deferReliefEle.getChildren();
		if (null != orderItr) {
			YFCElement orderEle = null;
			YFCElement orderExtnEle = null;
			YFCElement orderLinesEle = null;
			YFCElement orderLineEle = null;
			YFCElement firstOrderLinesEle = null;
			YFCElement orderLineExtnEle = null;
			boolean isFirst = true;
			YFCIterable<YFCElement> orderLinesItr = null;
			String shipmentNo = null;
			while (orderItr.hasNext()) {
				orderEle = orderItr.next();
				orderExtnEle = orderEle.getChildElement("Extn");
				shipmentNo = orderExtnEle
						.getAttribute("ExtnSterlingShipmentNo");
				orderLinesEle = orderEle.getChildElement("OrderLines");
				if (isFirst) {
					firstOrderLinesEle = orderLinesEle;
				}
				if (null != orderLinesEle) {
					orderLinesItr = orderLinesEle.getChildren();
					if (null != orderLinesItr) {
						while (orderLinesItr.hasNext()) {
							orderLineEle = orderLinesItr.next();
							orderLineExtnEle = orderLineEle
									.getChildElement("Extn");
							orderLineExtnEle.setAttribute(
									"ExtnSterlingShipmentNo", shipmentNo);
							// Lines of the first order stay in place; lines of later orders are
							// appended to the first order's OrderLines.
							if (!isFirst) {
								firstOrderLinesEle
										.importNode(orderLineEle);
							}
						}
					}

				}
				orderExtnEle.removeAttribute("ExtnSterlingShipmentNo");
				if (isFirst) {
					isFirst = false;
					continue;
				}
				// Only later orders are removed; the first order element stays as the single
				// carrier.
				deferReliefEle.removeChild(orderEle);
			}
		}
	}

	/**
	 * This method stamps 'SellerOrganizationCode' and missing 'UnitPrice' values
	 * on the order element when either is not present
	 * 
	 * @param aEnvironment
	 * @param orderEle
	 * @throws Exception
	 */
	private void stampMissingAttr(YFSEnvironment aEnvironment,
			YFCElement orderEle) throws Exception {
		// When either check fails, SellerOrganizationCode is overwritten from the lookup result
		// even if it was already present.
		if (!checkIfSellerOrgExists(orderEle)
				|| !checkIfUnitPriceExists(orderEle)) {
			Document docOutGetOrderList = getOrderList(aEnvironment, orderEle);

			Element eleOutGetOrderList = docOutGetOrderList.getDocumentElement();
			orderEle.setAttribute(
					"SellerOrganizationCode",
					XMLUtil.getChildElement(eleOutGetOrderList, "Order")
							.getAttribute("SellerOrganizationCode"));

			// Because the path starts with //, it matches lines anywhere in the owning document,
			// not only under orderEle.
			NodeList linePriceInfoList = XPathUtil.getNodeList(
					orderEle.getDOMNode(),
					"//OrderLines/OrderLine/LinePriceInfo[string-length(@UnitPrice)<=0]");
						
			
			int length = linePriceInfoList.getLength();
			
			Element linePriceInfoEle = null;
			String unitPrice = null;
			String hostOrderLineRef = null;
			String unitPriceDB = null;
			for (int i = 0; i < length; i++) {
				linePriceInfoEle = (Element) linePriceInfoList.item(i);
				unitPrice = linePriceInfoEle
						.getAttribute("UnitPrice");
				if (null == unitPrice || unitPrice.isEmpty()) {
					hostOrderLineRef = XMLUtil
							.getChildElement(
									(Element) linePriceInfoEle.getParentNode(),
									"Extn").getAttribute(
									"ExtnHostOrderLineReference");
					// The price is matched by ExtnHostOrderLineReference against lines in the
					// getOrderList output.
					unitPriceDB = XPathUtil
							.getString(docOutGetOrderList,
									"OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference = '"
											+ hostOrderLineRef
											+ "']/LinePriceInfo/@UnitPrice");
					linePriceInfoEle.setAttribute("UnitPrice",
							unitPriceDB);
				}
			}
		}
	}

	/**
	 * This method calls get
	 * Order List to get SellerOrgCode, UnitPrice and host order
	 * reference
	 * 
	 * @param aEnvironment
	 * @param inputOrderEle
	 * @throws Exception
	 */
	public Document getOrderList(YFSEnvironment aEnvironment,
			YFCElement inputOrderEle) throws Exception {
		YFCElement extnEle = inputOrderEle.getChildElement("Extn");
		Document docInGetOrderList = getGetOrderListInput(extnEle
				.getAttribute("ExtnHostOrderReference"));
		debug("getOrderList inDoc : "
				+ XMLUtil.getXMLString(docInGetOrderList));
		Document docOutGetOrderList = CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getOrderList_deferral",
				"getOrderList", docInGetOrderList);
		debug("getOrderList outDoc : "
				+ XMLUtil.getXMLString(docOutGetOrderList));
		return docOutGetOrderList;
	}

	/**
	 * This method creates getOrderList input doc
	 * 
	 * @param strExtnHostOrderReference
	 * @return getOrderList input doc
	 * @throws Exception
	 */
	private Document getGetOrderListInput(String strExtnHostOrderReference)
			throws Exception {
		Document docInGetOrderList = XMLUtil
				.createDocument("Order");
		Element eleInGetOrderList = docInGetOrderList.getDocumentElement();
		eleInGetOrderList
				.setAttribute("DocumentType",
						"0001");

		Element eleInGetOrderListExtn = XMLUtil.createChild(eleInGetOrderList,
				"Extn");

		eleInGetOrderListExtn.setAttribute("ExtnHostOrderReference",
				strExtnHostOrderReference);
		return docInGetOrderList;
	}

	private boolean checkIfSellerOrgExists(YFCElement orderEle) {
		String sellerOrg = orderEle.getAttribute("SellerOrganizationCode", "");
		if (sellerOrg.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	private boolean checkIfUnitPriceExists(YFCElement orderEle)
			throws Exception {
		NodeList linesList = XPathUtil.getNodeList(orderEle.getDOMNode(),
				"//OrderLines/OrderLine/LinePriceInfo[string-length(@UnitPrice)<=0]");
		if (null != linesList && linesList.getLength() > 0) {
			return false;
		}
		return true;
	}

	/**
	 * This method removes the rounding attributes from the line and returns
	 * true for an order modify line with a positive tender quantity.
	 * 
	 * @param orderLineEle
	 * @param isOrderModify
	 * @param isRelief
	 * @return true if the line is tendered
	 */
	private boolean checkRounding(YFCElement orderLineEle,
			boolean isOrderModify, boolean isRelief) {
		boolean isTender = false;
		YFCElement lineChargesEle = orderLineEle
				.getChildElement("LineCharges");
		if (!YFCObject.isVoid(lineChargesEle)) {
			YFCIterable<YFCElement> lineChrgesItr = lineChargesEle
					.getChildren();
			YFCElement lineChrgeEle = null;
			String chargeName = null;
			double qtyDbl = 0;
			YFCElement orderLineExtnEle = orderLineEle.getChildElement("Extn");
			orderLineExtnEle.removeAttribute("ExtnRoundingRelieved");
			orderLineExtnEle.removeAttribute("ExtnRoundingDeferred");
			orderLineExtnEle.removeAttribute("LineType");

			lineChargesEle.removeAttribute("ExtnRoundingRelieved");
			lineChargesEle.removeAttribute("ExtnRoundingDeferred");
			orderLineEle.getChildElement("Item").removeAttribute("UnitCost");
			if (!YFCObject.isVoid(lineChrgesItr)) {
				if (isOrderModify) {

					qtyDbl = orderLineExtnEle
							.getDoubleAttribute("ExtnTenderQuantity");
					if (qtyDbl > 0) {
						isTender = true;
					}
				}
			}
		}
		return isTender;
	}

	/**
	 * This is the method used to log debug messages
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {

		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}

	}
}
