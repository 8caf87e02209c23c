/*
 * Completes a supplier's PO response document in place and returns that same document, using the
 * matching database order that an earlier step stored on the environment under "PO_GET_ORDERLIST".
 * copyReqShipDate drives the work. It syncs the HDSplOrd key and expected arrival date, may copy
 * that date to the header ReqShipDate, and advances the header Status. It then pushes header
 * values down to each database line, adding any line the response omits. Next, handlePriceChange
 * clears status 1200.200 on lines priced within variance, and isPORejected decides whether
 * updateOrderLineQuantity zeroes all quantities or updateOrderLineStatus maps Shipped lines.
 */
package com.lanladex.sterling.po.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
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

/**
 * This class completes the response XML from supplier to address missing
 * order attributes.
 */
public class HDCopyDate extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDCopyDate.class);
	/**
	 * Evaluated once when the class loads, so debug() ignores any later change to the logger
	 * level.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * Mutates aInputDoc throughout and returns it on both exit paths; the database order is read
	 * from the environment transaction object instead of being queried here.
	 */
	public Document copyReqShipDate(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		mLogger.beginTimer("copyReqShipDate");
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		String strExtnPONumber = inputOrderEle.getChildElement("Extn").getAttribute("ExtnPONumber");
		String strSplOrdExpectedArrivalDate = "";
		Element eleOutGetOrderListPO;
		// Copied onto every line that the header propagation below adds or fills in.
		String svsRemReqd = inputOrderEle.getChildElement("Extn").getAttribute("ExtnSVSRemEntriesReqd");
		Document docOutGetOrderList = (Document)aEnvironment.getTxnObject("PO_GET_ORDERLIST");
		HDProcessPOUpdAPI hdProcessPOUpdAPI = new HDProcessPOUpdAPI();
		// The database order matching the PO number; it supplies the special order key, the
		// fallback arrival date and the list of known lines.
		eleOutGetOrderListPO = hdProcessPOUpdAPI.getPOOrderList(docOutGetOrderList, strExtnPONumber,aInputDoc);
		
		// The special order is looked for under Order/Extn first, then under the root Order as a
		// fallback.
		Element hdSplOrd = (Element) XPathUtil.getNode(aInputDoc, "Order/Extn/HDSplOrdList/HDSplOrd");
		String extnSVSStatus = XPathUtil.getString(aInputDoc,"/Order/Extn/@ExtnSVSOrderStatus");
		
		if(null == hdSplOrd) {
			hdSplOrd = (Element) XPathUtil.getNode(aInputDoc,"Order/HDSplOrdList/HDSplOrd");
			
			
			// Found at root level: the key is always overwritten from the database, but the
			// arrival date is taken from the database only when the supplier sent none.
			if(null != hdSplOrd) {
				// save the special order key from DB on the special order
				 String splOrderKey  = XPathUtil.getString(eleOutGetOrderListPO , "Extn/HDSplOrdList/HDSplOrd/@HDSplOrdKey") ;
				
				hdSplOrd.setAttribute("HDSplOrdKey", splOrderKey);
				if(!hdSplOrd.hasAttribute("SplOrdExpectedArrivalDate")){
					hdSplOrd.setAttribute("SplOrdExpectedArrivalDate",XPathUtil.getString(eleOutGetOrderListPO,"Extn/HDSplOrdList/HDSplOrd/@SplOrdExpectedArrivalDate"));					
				}
			
				strSplOrdExpectedArrivalDate = hdSplOrd.getAttribute("SplOrdExpectedArrivalDate");
				// The date attribute was just filled if missing, so in practice this depends on
				// the SVS status; with status "701" and arrival date D, the header ReqShipDate
				// becomes D.
				if((hdSplOrd.hasAttribute("SplOrdExpectedArrivalDate") && (extnSVSStatus.equals("750") || extnSVSStatus.equals("701")) ))
				{
						inputOrderEle.setAttribute("ReqShipDate",strSplOrdExpectedArrivalDate );
				}
			}else {
				//create HDSplOrdList elements and copy HDSplOrdKey and SplOrdExpectedArrivalDate from db element
				
				Element hdSplOrdListEle =  XMLUtil.createChild(XMLUtil.getChildElement(aInputDoc.getDocumentElement(), "Extn"), "HDSplOrdList");
				// Neither location held a special order, so a new one is built from database
				// values only; the header ReqShipDate is left unchanged in this branch.
				hdSplOrd = XMLUtil.createChild(hdSplOrdListEle, "HDSplOrd");
				hdSplOrd.setAttribute("HDSplOrdKey", XPathUtil.getString(eleOutGetOrderListPO, "Extn/HDSplOrdList/HDSplOrd/@HDSplOrdKey"));
				hdSplOrd.setAttribute("SplOrdExpectedArrivalDate",XPathUtil.getString(eleOutGetOrderListPO, "Extn/HDSplOrdList/HDSplOrd/@SplOrdExpectedArrivalDate"));					
				
			}
		}else{
			// Same handling as the root-level branch, applied to the special order found under
			// Extn.
			String splOrderKey  = XPathUtil.getString(eleOutGetOrderListPO , "Extn/HDSplOrdList/HDSplOrd/@HDSplOrdKey") ;
			hdSplOrd.setAttribute("HDSplOrdKey", splOrderKey);
			if(!hdSplOrd.hasAttribute("SplOrdExpectedArrivalDate")){
				hdSplOrd.setAttribute("SplOrdExpectedArrivalDate",XPathUtil.getString(eleOutGetOrderListPO,"Extn/HDSplOrdList/HDSplOrd/@SplOrdExpectedArrivalDate"));					
				
			}
			
			strSplOrdExpectedArrivalDate = hdSplOrd.getAttribute("SplOrdExpectedArrivalDate");
			if((hdSplOrd.hasAttribute("SplOrdExpectedArrivalDate") && (extnSVSStatus.equals("750") || extnSVSStatus.equals("701")) ))
			{
					inputOrderEle.setAttribute("ReqShipDate",strSplOrdExpectedArrivalDate );
			}
		}
		
		// Read after the special order step, so it includes any arrival date copied to the header
		// above.
		String reShipDateHdr = inputOrderEle.getAttribute("ReqShipDate", "");
		String statusHdr = inputOrderEle.getAttribute("Status", "");
		// Advances one step per call: 1200.120 becomes 1200.150, and 1200.150 becomes 1200.160.
		// Any other status passes through unchanged.
		if(!statusHdr.isEmpty()) {
			if ("1200.150".equals(statusHdr)) {
				statusHdr = "1200.160";
				inputOrderEle.setAttribute("Status", statusHdr);				
				
			} else if ("1200.120".equals(statusHdr)) {
				statusHdr = "1200.150";
				inputOrderEle.setAttribute("Status", statusHdr);
			}
		}
		// A cancel is signalled either by SVS status 495 or by ExtnCancelPOFlag "Y"; either one
		// forces the line loop even when no header date or status exists.
		boolean isPOCancelSent = "495".equalsIgnoreCase(inputOrderEle.getChildElement("Extn").getAttribute("ExtnSVSOrderStatus"));
		boolean isPOCancel = "Y".equalsIgnoreCase(inputOrderEle.getChildElement("Extn").getAttribute("ExtnCancelPOFlag"));
		if (!reShipDateHdr.isEmpty() || !statusHdr.isEmpty() ||isPOCancelSent || isPOCancel) {
			//Copy header values to the order lines known in DB
			YFCElement inputOrderLinesEle = inputOrderEle.getChildElement("OrderLines");
			//IF not in request then ADD to lines
			YFCElement orderEle	= new YFCElement(YFCDocument.getDocumentFor(eleOutGetOrderListPO.getOwnerDocument()),eleOutGetOrderListPO);
			// Iterates a deep copy of the database order, so only the response document is
			// modified.
			orderEle = (YFCElement) orderEle.cloneNode(true);
			YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");
			if(!YFCElement.isVoid(orderLinesEle)) {
				YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren(); 
				if(!YFCObject.isVoid(orderLinesItr)) {
					YFCElement orderLineEle = null;
					YFCElement inputOrderLineEle = null;	
					YFCElement extnEle = null;
					String poLineNo = null;
					Element inputOrderLineElement = null;

					while (orderLinesItr.hasNext()){
						orderLineEle = orderLinesItr.next(); 
						// Database and response lines are matched on ExtnPOLineReference.
						poLineNo = orderLineEle.getChildElement("Extn").getAttribute("ExtnPOLineReference"); 
						inputOrderLineElement =  (Element)XPathUtil.getXpathNode(aInputDoc, "/Order/OrderLines/OrderLine[Extn/@ExtnPOLineReference='"+poLineNo+"']"); 
						// Database line missing from the response: a new OrderLine is added
						// carrying the header date and status, with the database reference written
						// as both the PO and host line reference.
						if(null == inputOrderLineElement) {
							if(null == inputOrderLinesEle) {
								inputOrderLinesEle = inputOrderEle.createChild("OrderLines");
							}
							inputOrderLineEle = inputOrderLinesEle.createChild("OrderLine");							
							if(!reShipDateHdr.isEmpty()) {
								inputOrderLineEle.setAttribute("ReqShipDate", reShipDateHdr);
							}
							
							if(!statusHdr.isEmpty()) {
								inputOrderLineEle.setAttribute("Status", statusHdr);
							}
							extnEle = inputOrderLineEle.createChild("Extn");
							extnEle.setAttribute("ExtnPOLineReference", poLineNo);
							extnEle.setAttribute("ExtnHostOrderLineReference", poLineNo);
							extnEle.setAttribute("ExtnSVSRemEntriesReqd", svsRemReqd);
							if(isPOCancelSent){
								extnEle.setAttribute("ExtnPOTrnsMonTriggered", "N");
								extnEle.setAttribute("ExtnETAChangeRequiredFlag", "");
							}
							if(isPOCancel) {
								// Cancels the full ordered quantity of the database line, written
								// as a double.
								extnEle.setAttribute("ExtnQuantityToCancel", orderLineEle.getDoubleAttribute("OrderedQty"));
							}
						} else {
							//Update the existing order lines with SVSRemEntriesRequired
							if (!reShipDateHdr.isEmpty() && (null == inputOrderLineElement.getAttribute("ReqShipDate") || inputOrderLineElement.getAttribute("ReqShipDate").isEmpty())) {
								inputOrderLineElement.setAttribute("ReqShipDate", reShipDateHdr);
								XMLUtil.getChildElement(inputOrderLineElement, "Extn").setAttribute("ExtnSVSRemEntriesReqd", svsRemReqd);
								
							}
							if (!statusHdr.isEmpty() && (null == inputOrderLineElement.getAttribute("Status") || inputOrderLineElement.getAttribute("Status").isEmpty())) {
								inputOrderLineElement.setAttribute("Status", statusHdr);
								XMLUtil.getChildElement(inputOrderLineElement, "Extn").setAttribute("ExtnSVSRemEntriesReqd", svsRemReqd);
							}
							
							if(isPOCancelSent){
								XMLUtil.getChildElement(inputOrderLineElement, "Extn").setAttribute("ExtnPOTrnsMonTriggered", "N");
								XMLUtil.getChildElement(inputOrderLineElement, "Extn").setAttribute("ExtnETAChangeRequiredFlag", "");
							}	
							if (isPOCancel) {
								// Same full-quantity cancel as for added lines, copied here as the
								// database string value.
								XMLUtil.getChildElement(inputOrderLineElement, "Extn").setAttribute("ExtnQuantityToCancel", orderLineEle.getAttribute("OrderedQty"));
							}
						}
					}
				}
			}
		}
		// Runs after propagation; lines added above have no Item child and are skipped by the
		// price check.
		handlePriceChange(aEnvironment, inputOrderEle, docOutGetOrderList);
		
        // If rejected, quantities are zeroed and the Shipped mapping is skipped.
        if (isPORejected(aEnvironment, inputOrderEle)) {
			 updateOrderLineQuantity(inputOrderEle);
			 mLogger.endTimer("copyReqShipDate");
			 return aInputDoc;
		}else{
			 updateOrderLineStatus(inputOrderEle);
		}
			 
		mLogger.endTimer("copyReqShipDate");
		return aInputDoc;
	}
	
	 
	/**
	 * Each line whose LineStatus is "Shipped", compared case-insensitively, gets Status 1200.300
	 * and loses LineStatus; other lines are untouched.
	 */
	private void updateOrderLineStatus (YFCElement inputOrderEle){
		if(!YFCCommon.isVoid(inputOrderEle)){
			YFCElement inputOrderLinesEle = inputOrderEle.getChildElement("OrderLines");
			if(!YFCElement.isVoid(inputOrderLinesEle)) {
				YFCIterable<YFCElement> orderLinesItr = inputOrderLinesEle.getChildren(); 
				YFCElement orderLineEle = null;
				while (orderLinesItr.hasNext()){
					orderLineEle = orderLinesItr.next();
					String strLineStatus = orderLineEle.getAttribute("LineStatus", "");
					
					if(!YFCCommon.isStringVoid(strLineStatus) && strLineStatus.equalsIgnoreCase("Shipped")) {
						orderLineEle.setAttribute("Status", "1200.300");
						orderLineEle.removeAttribute("LineStatus");
					}
				}
			}
					
		}
	}
	
	
	 	private void handlePriceChange(YFSEnvironment aEnvironment,
				YFCElement inputOrderEle, Document docOutGetOrderList) throws Exception {
			mLogger.beginTimer("handlePriceChange");
			
			YFCElement inputOrderLinesEle = inputOrderEle.getChildElement("OrderLines");
			if(!YFCElement.isVoid(inputOrderLinesEle)) {
				YFCIterable<YFCElement> orderLinesItr = inputOrderLinesEle.getChildren(); 
				if(!YFCObject.isVoid(orderLinesItr)) {
					YFCElement orderLineEle = null;					
					String strExtnPOLineReference = null;
					HDPOUtilAPI hdPOUtilAPI = new HDPOUtilAPI();
					HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
					YFCElement matchingOrderLineEle = null;
					double varaiance = 0;					
					
					while (orderLinesItr.hasNext()){
						orderLineEle = orderLinesItr.next(); 
						strExtnPOLineReference = orderLineEle.getChildElement("Extn").getAttribute("ExtnPOLineReference");
						// The database line is looked up for every response line, including lines
						// without a price.
						matchingOrderLineEle = hdPOWLUtilAPI.getOrderLineinDB(strExtnPOLineReference,docOutGetOrderList);

						
						YFCElement itemEle = orderLineEle.getChildElement("Item");								
						if(!YFCElement.isVoid(itemEle) && !itemEle.getAttribute("UnitCost", "").isEmpty()) {						
								
								// The variance is fetched lazily on the first priced line and
								// reused, but a value of zero or less is fetched again for every
								// priced line.
								if(!(varaiance > 0)) {
									varaiance = hdPOUtilAPI.getVariance(aEnvironment);
								}
								//Check if within variance value then remove the line status
								if(hdPOUtilAPI.checkIfWithinVariance(orderLineEle, varaiance, matchingOrderLineEle)) {
									if("1200.200".equals(orderLineEle.getAttribute("Status"))) {
										orderLineEle.removeAttribute("Status");
									}
								}
						}
					}
				}
			}
			mLogger.endTimer("handlePriceChange");
		}	

	

	/**
	 * Checks whether the supplier rejected the PO or at least one of its lines.
	 */
	private boolean isPORejected(YFSEnvironment aEnvironment, YFCElement inputOrderEle) throws Exception {
		mLogger.beginTimer("handlePORejection");			
		// The header status feeds only the supplier-level check; it is later reused for each
		// line's status.
		String status = inputOrderEle.getAttribute("Status");
		//get Order Level Extn TAG from Incoming XML
		YFCElement eleInputOrderExtn = inputOrderEle.getChildElement("Extn");
		if(!YFCElement.isVoid(eleInputOrderExtn)){
    	   String ordExtnPOStatusCode = eleInputOrderExtn.getAttribute("ExtnPOStatusCode");
 	       String ordExtnPOReasonCode = eleInputOrderExtn.getAttribute("ExtnPOReasonCode");
 	       // Supplier level reject
			if ("1200.200".equals(status) 
					&& "IN".equalsIgnoreCase(ordExtnPOStatusCode) 
					&& "B08".equalsIgnoreCase(ordExtnPOReasonCode)) 
			{
				// Supplier-level reject: header status 1200.200 with status code IN and reason
				// B08.
				mLogger.endTimer("handlePORejection");
				return true;
			}
 	       //If Supplier level reject is not found, check for IN and REJ ,
			//then at least one line should be rejected end return true. else false.
			 // reject for each line
			
			if("IN".equalsIgnoreCase(ordExtnPOStatusCode) && "REJ".equalsIgnoreCase(ordExtnPOReasonCode)){
				// Line-level path for header IN/REJ: returns true at the first line with status
				// 1200.200 whose Extn has either code ID with one of the listed reasons, or code
				// DI or IC with reason REJ.
				YFCElement inputOrderLinesEle = inputOrderEle.getChildElement("OrderLines");
				if(!YFCElement.isVoid(inputOrderLinesEle)) {
				YFCIterable<YFCElement> orderLinesItr = inputOrderLinesEle.getChildren();
					if(!YFCObject.isVoid(orderLinesItr)) {
						  YFCElement orderLineEle = null;
						while (orderLinesItr.hasNext()) {
							orderLineEle = orderLinesItr.next();
							if(!YFCElement.isVoid(orderLineEle)){
							status = orderLineEle.getAttribute("Status");							
							if ("1200.200".equals(status)) {
								 YFCElement eleInputOrderLineExtn = orderLineEle.getChildElement("Extn");									
								 if(!YFCElement.isVoid(eleInputOrderLineExtn)){
					    		   String ordExtnPOLineStatusCode = eleInputOrderLineExtn.getAttribute("ExtnPOLineStatusCode");
					    	       String ordExtnPOLineReasonCode = eleInputOrderLineExtn.getAttribute("ExtnPOLineReasonCode");
					    	       if ("ID".equalsIgnoreCase(ordExtnPOLineStatusCode)) {
										if ("REJ".equalsIgnoreCase(ordExtnPOLineReasonCode)
												|| "UND".equalsIgnoreCase(ordExtnPOLineReasonCode)
												|| "W07".equalsIgnoreCase(ordExtnPOLineReasonCode)
												|| "WTP".equalsIgnoreCase(ordExtnPOLineReasonCode)	
												|| "P01".equalsIgnoreCase(ordExtnPOLineReasonCode)
												|| "W15".equalsIgnoreCase(ordExtnPOLineReasonCode)
												|| "W14".equalsIgnoreCase(ordExtnPOLineReasonCode)) {
											mLogger.endTimer("handlePORejection");
											
											return true;
										}
					    	       }else if ("DI".equalsIgnoreCase(ordExtnPOLineStatusCode)||  "IC".equalsIgnoreCase(ordExtnPOLineStatusCode)){
					    	    	   if ("REJ".equalsIgnoreCase(ordExtnPOLineReasonCode)) {
											mLogger.endTimer("handlePORejection");

											
											return true;
										}
					    	       }
								 }
								
								
							}
							}
						}
						// No line met the rejection rules.
						mLogger.endTimer("handlePORejection");
						return false;
					}
				}
			}
 	   }
		   		  
 	   // Reached when the order has no Extn, the header codes match neither pattern, or there are
 	   // no lines.
 	   mLogger.endTimer("handlePORejection");
		   
		 return false;
		
	}

	/**
	 * Marks the order as PO cancel sent and sets the ordered quantity of all lines to zero.
	 */
	private void updateOrderLineQuantity(YFCElement inputOrderEle){
		if(!YFCCommon.isVoid(inputOrderEle)){
			
			YFCElement orderExtnEle = inputOrderEle.getChildElement("Extn");
			//This will mark order as isPoCancelSent =Y.
			orderExtnEle.setAttribute("isPoCancelSent","Y");
			YFCElement inputOrderLinesEle = inputOrderEle.getChildElement("OrderLines");
			if(!YFCElement.isVoid(inputOrderLinesEle)) {
				YFCIterable<YFCElement> orderLinesItr = inputOrderLinesEle.getChildren(); 
				
				while (orderLinesItr.hasNext()){
					YFCElement orderLineEle = orderLinesItr.next();
					// Applies to every response line, including lines added by header propagation
					// before this call.
					orderLineEle.setAttribute("OrderedQty", "0");				
				}
			}
		}		
	}
	
	
	/**
	 * Logs only when debug was enabled at class load.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);
	}

}
