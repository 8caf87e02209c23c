/*
 * Adds computed totals to an order list document in place and returns that same document. For each
 * order it loads the charge category list when a line charge is found. For orders of document type
 * 0001 it walks the order lines: it sums quantities in status 3350.200 as the picked quantity and
 * takes a line total, then writes both to the line's Extn and adds the line total to the order's
 * Extn total. Pricing, charge and tax children are stripped from each line only after its total is
 * taken.
 */
package com.lanladex.sterling.recall.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.api.HDHandleMamaOnOrderAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDMyAccListAPI extends HDBaseCustomAPI{
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDMyAccListAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Orders of any other document type are left unchanged apart from the charge category lookup,
	 * and the returned object is aInputDoc itself.
	 */
	public Document setExtnTotals(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {	
		mLogger.beginTimer("setExtnTotals - Start");


		// Root element of the order list document.
		YFCElement getOrderListOutEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();				

		// Iterator over the orders in the list.
		YFCIterable<YFCElement> orderListItr = getOrderListOutEle.getChildren("Order");
		
		// Returning if there is no order
		if(YFCObject.isVoid(orderListItr)){
			mLogger.endTimer("setExtnTotals - End");
			return aInputDoc;
		};
		
		YFCElement orderEle = null;		
		YFCIterable<YFCElement> orderLinesItr = null;
		YFCElement orderLineEle = null;
		YFCElement orderLineExtnEle = null;
		YFCElement orderExtnEle = null;
		YFCElement tempEle = null;
		
		// Initializations
		double lineTotal = 0;
		double orderTotal = 0;
		double conversionFactor = 0;
		double pickedQty = 0;
		HDHandleMamaOnOrderAPI handleMamaOnOrderAPI = new HDHandleMamaOnOrderAPI();
		HDRecallAPI recallAPI = new HDRecallAPI();
		String orgCodeStr = null;
		String docTypeStr = null;
		Document getChargeCategoryListOutDoc = null;
				
		// Setting order line totals
		while(orderListItr.hasNext()) {

			orderEle = orderListItr.next();
			
			// Get OrgCode and DocType
			orgCodeStr = orderEle.getAttribute("EnterpriseCode");
			docTypeStr = orderEle.getAttribute("DocumentType");
						
			// Fetch the charge category list only when line charges are present
			Element lineChargeEle = (Element)XPathUtil.getNode(orderEle.getDOMNode(), "//OrderLine/LineCharges/LineCharge");
			if(null != lineChargeEle){
				// This list is passed to calculateLineTotal below, which is called only for lines
				// with a nonzero conversion factor.
				getChargeCategoryListOutDoc = CommonUtil.getChargeCategoryList(aEnvironment, orgCodeStr, docTypeStr);
			}
			
			// For sales orders, populate the order level total from the line level totals
			if("0001".equals(docTypeStr)){
				
				orderTotal = 0;

				orderLinesItr = orderEle.getChildElement("OrderLines").getChildren();
				
				while(orderLinesItr.hasNext()) {
					
					// Picked quantity is computed per line
					pickedQty = 0;

					orderLineEle = orderLinesItr.next();
					// A factor of zero selects the line's precomputed LineOverallTotals/LineTotal.
					// Any other value selects the recalculated total and divides the picked
					// quantity by the factor.
					conversionFactor = handleMamaOnOrderAPI.getMamaConversionFactor(orderLineEle);
					
					YFCElement orderStatusesEle = orderLineEle.getChildElement("OrderStatuses");
					
					if (! YFCElement.isVoid(orderStatusesEle)) {
						
						YFCIterable<YFCElement> orderStatusesIter = orderStatusesEle.getChildren("OrderStatus");
						YFCElement orderStatusEle = null;
						String statusStr = null;
						double statusQty = 0;
						
						while (orderStatusesIter.hasNext()) {
							orderStatusEle = orderStatusesIter.next();
							statusQty = orderStatusEle.getDoubleAttribute("StatusQty");
							statusStr = orderStatusEle.getAttribute("Status");
							if ("3350.200".equalsIgnoreCase(statusStr)) {
								pickedQty = pickedQty + statusQty;
							} 
						}
					}
					
					if(conversionFactor == 0){
						lineTotal = orderLineEle.getChildElement("LineOverallTotals").getDoubleAttribute("LineTotal");
					}else{
						lineTotal = recallAPI.calculateLineTotal(aEnvironment,orderLineEle,getChargeCategoryListOutDoc);
						// For example, a picked quantity of 12 with a factor of 6 is stored as 2.
						pickedQty /= conversionFactor;
						
					}
					orderLineExtnEle = orderLineEle.getChildElement("Extn");
					orderLineExtnEle.setAttribute("ExtnLineLevelExtendedTotal", lineTotal);
					// Picked quantity
					orderLineExtnEle.setAttribute("ExtnPickedQuantity", pickedQty);
					// Accumulate the order level total
					orderTotal = orderTotal + lineTotal;
					
					// Remove pricing, charge and tax details from the line
					tempEle = orderLineEle.getChildElement("LinePriceInfo");
					// Runs after the line total is taken, so calculateLineTotal sees the line with
					// its price, charge and tax children still present.
					removeChild(orderLineEle, tempEle);
						
					tempEle = orderLineEle.getChildElement("LineCharges");
					removeChild(orderLineEle, tempEle);											
						
					tempEle = orderLineEle.getChildElement("LineTaxes");
					removeChild(orderLineEle, tempEle);								
				}
				orderExtnEle = orderEle.getChildElement("Extn");
				// The order total is the plain sum of the line totals written above, so lines of
				// 10.5 and 4.5 give 15.0.
				orderExtnEle.setAttribute("ExtnOrderLevelExtendedTotal", orderTotal);
			}
		}


		mLogger.endTimer("setExtnTotals - End");

		return aInputDoc;

	}
	
	/**
	 * Skips a void child, so a line lacking any of the three sections is left as it is instead of
	 * failing.
	 */
	private void removeChild(YFCElement orderLineEle, YFCElement tempEle) {
		if(!YFCElement.isVoid(tempEle)){
			orderLineEle.removeChild(tempEle);
		}
	}
	
	private void debug(final String aMsg){		
		if(mIsDebugEnabled)
			mLogger.debug(aMsg);
	}
}
