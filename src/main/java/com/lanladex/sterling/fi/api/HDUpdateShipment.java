/*
 * Enriches a shipment message with data from the order line it ships, then saves it through
 * changeShipment. updateShipment takes the order and line keys from the first ShipmentLine and
 * fetches the order with getOrderList. It then finds the matching OrderLine and copies its
 * LineType and several Extn attributes onto the shipment's Extn. A type of service and a service
 * line reference are derived from the line's delivery method or will call number. The changed
 * input document is both sent to changeShipment and returned.
 */
package com.lanladex.sterling.fi.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDUpdateShipment extends HDBaseCustomAPI{
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDUpdateShipment.class);
	/**
	 * Cached once at class load, so debug output follows the log level in force at that time.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/*
	 * updateShipment method to update the shipment extn attrbutes like LineType,ExtnReleaseType,ExtnOrderCreationLocationType,ExtnCreateSrcProcess,ExtnModifySrcProcess,ExtnShipNodeType  and set override modification rule attribute as 'Y'
	 * 
	 */
	public Document updateShipment(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {
		debug("Entering updateShipment method - Start");
		debug(" Input of updateShipment method : " + aInputDoc);
		Element shipmentEle=aInputDoc.getDocumentElement();
		Element shipmentLines=XMLUtil.getChildElement(shipmentEle, "ShipmentLines");
		// Only the first ShipmentLine is read, so its order line decides the values written for
		// the whole shipment.
		Element shipmentLine=XMLUtil.getChildElement(shipmentLines, "ShipmentLine");
		String orderHeaderKey = shipmentLine.getAttribute("OrderHeaderKey");
		String orderLineKey = shipmentLine.getAttribute("OrderLineKey");		
		
		YFCDocument getOrderListInputDoc = YFCDocument.createDocument("Order");
		if (null != orderHeaderKey) {
			getOrderListInputDoc.getDocumentElement().setAttribute("OrderHeaderKey", orderHeaderKey);
		}
		debug("Invoking  getOrderList api with input" + getOrderListInputDoc.getDocument());
		
	    // The named output template decides what comes back. The lookups below need OrderLines
	    // with each line's Extn and, for delivery lines, ProductServiceAssocs.
	    Document orderListOutDoc = CommonUtil.invokeAPI(aEnvironment,"global/template/api/getOrderListForExtn.xml", "getOrderList", getOrderListInputDoc.getDocument());
	    debug("Output of   getOrderList api ::::"+orderListOutDoc);
	    
	    // The input shipment must already carry an Extn element; every copied attribute is written
	    // onto it.
	    Element shipmentExtnElement = XMLUtil.getChildElement(shipmentEle, "Extn");
	    
	    Element orderList=orderListOutDoc.getDocumentElement();
	    Element order=XMLUtil.getChildElement(orderList, "Order");
	    Element orderLines=XMLUtil.getChildElement(order, "OrderLines");
	    // Picks the line whose key equals the shipment line's key. For example, key K1 builds
	    // OrderLine[@OrderLineKey='K1'].
	    Element orderLine=(Element)XPathUtil.getNode(orderLines, "OrderLine[@OrderLineKey='"+orderLineKey+"']");
	    Element orderLineExtnEle = XMLUtil.getChildElement(orderLine, "Extn");
	    
	    shipmentEle.setAttribute("OverrideModificationRules", "Y");
	    shipmentExtnElement.setAttribute(HDConstants.EXTN_LINE_TYPE, orderLine.getAttribute("LineType"));
	    shipmentExtnElement.setAttribute("ExtnShipNodeType", orderLineExtnEle.getAttribute("ExtnShipNodeType"));
	    shipmentExtnElement.setAttribute("ExtnReleaseType", orderLineExtnEle.getAttribute("ExtnReleaseType"));
	    // The source attribute is ExtnOrderCreateLocationType, while the shipment attribute is
	    // ExtnOrderCreationLocationType.
	    shipmentExtnElement.setAttribute("ExtnOrderCreationLocationType", orderLineExtnEle.getAttribute("ExtnOrderCreateLocationType"));
	    shipmentExtnElement.setAttribute("ExtnCreateSrcProcess", orderLineExtnEle.getAttribute("ExtnCreateSrcProcess"));
	    shipmentExtnElement.setAttribute("ExtnModifySrcProcess", orderLineExtnEle.getAttribute("ExtnModifySrcProcess"));
	    // Set the type of service: delivery lines take the associated service line reference, will call lines the will call line number
	    String deliveryMethod = orderLine.getAttribute("DeliveryMethod");
	    String extnWillCallLineNo = orderLineExtnEle.getAttribute("ExtnWillCallLineNum");
	    // DEL is tested first, so a delivery line that also has a will call number still gets DS.
	    if(null != deliveryMethod && deliveryMethod.equals("DEL")) {
	    	shipmentExtnElement.setAttribute("ExtnTypeOfService", "DS");
		    String extnHostOrderLineRef = orderLineExtnEle.getAttribute("ExtnHostOrderLineReference");
		    // Searches the whole order for a product line whose Extn host reference matches this
		    // line's reference. From that Extn the code climbs two parents, through ProductLine to
		    // ProductServiceAssoc, to reach the sibling ServiceLine. If no product line matches,
		    // DS is set without a reference number.
		    Element productLineExtnElement = (Element)XPathUtil.getNode(XMLUtil.getDocumentForElement(order),"Order/ProductServiceAssocs/ProductServiceAssoc/ProductLine/Extn[@ExtnHostOrderLineReference='"+extnHostOrderLineRef+"']");
		    if(null != productLineExtnElement) {
		    	Element productLine = (Element)productLineExtnElement.getParentNode();
		    	Element prodServiceAssoc = (Element)productLine.getParentNode();
		    	Element serviceLine = XMLUtil.getChildElement(prodServiceAssoc, "ServiceLine");
		    	String serviceLineHostOrderLineRef = XMLUtil.getChildElement(serviceLine, "Extn").getAttribute("ExtnHostOrderLineReference");
		    	shipmentExtnElement.setAttribute("ExtnServiceLineReferenceNumber", serviceLineHostOrderLineRef);
		    }
	    }else if(null != extnWillCallLineNo && !extnWillCallLineNo.equals("")) {
	    	shipmentExtnElement.setAttribute("ExtnTypeOfService", "WC");
	    	shipmentExtnElement.setAttribute("ExtnServiceLineReferenceNumber", extnWillCallLineNo);
	    }else {
	    	// Lines that are neither delivery nor will call get an empty type of service, and no
	    	// service line reference is set.
	    	shipmentExtnElement.setAttribute("ExtnTypeOfService", "");
	    }
			    
	    debug("Invoking  changeShipment api with input" + aInputDoc);
	    // The result of changeShipment is discarded; the caller receives the modified input
	    // instead.
	    CommonUtil.invokeAPI(aEnvironment, "changeShipment", aInputDoc);
	    debug("Leaving updateShipment method - End");
		return aInputDoc;
	}
	
	/*
	 * Method to print debug statements if enabled!
	 */
	private void debug(String msg) {
		if (mIsDebugEnabled) {
			mLogger.debug(msg);
		}
	}

}
