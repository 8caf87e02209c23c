package com.lanladex.sterling.po.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.math.BigDecimal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * Class manipulates order/o.r.graph object.
 */
public class HDPOUtilAPI extends HDBaseCustomAPI{
	
	 private static YFCLogCategory mLogger = YFCLogCategory
	          .instance(HDPOUtilAPI.class);

	  private static boolean mIsDebugEnabled = mLogger
	          .isDebugEnabled();
	  
	  /**
	   * This method checks if the input order has transaction type code 4, is not EPC and the status of order line is 1200.150. If these 
	   * conditions are met then the method returns true meaning the order has to be sent to vendor over fax.
	   * @param orderLineEle
	   * @param transTypeCode
	   * @param isEPC
	   * @return
	   * @throws Exception
	   */
	  public boolean checkIfFaxManual(YFCElement orderLineEle, String transTypeCode, boolean isEPC) throws Exception {
		  
	    // Fax manual applies only to non-EPC lines at status 1200.150 with transaction type code
	    // 4; the type code match ignores case.
	    if(!isEPC && "1200.150".equals(orderLineEle.getAttribute("Status")) && 
	    		"4".equalsIgnoreCase(transTypeCode)) {
	    	return true;
	    	
	    }
	    return false;
	  }
	  
	  /**
	   * This method returns true if the order has SVS status 350. If the order has no SVS status, it returns true when the order is not EPC,
	   * the status of order line is 1200.150 and the transaction type code is 2.
	   * @param orderLineEle
	   * @param transTypeCode
	   * @param isEPC
	   * @return
	   * @throws Exception
	   */
	  public boolean checkIfFaxAuto(YFCElement orderLineEle, String transTypeCode, boolean isEPC) throws Exception {
		  
		  // The line's grandparent is taken as the Order (OrderLine to OrderLines to Order), and
		  // the Order is expected to have an Extn child.
		  YFCElement orderEle = orderLineEle.getParentElement().getParentElement();
		
		  String svsStatus = orderEle.getChildElement("Extn").getAttribute("ExtnSVSOrderStatus");
		  
		  // Any SVS status on the order decides the result on its own: a value other than 350
		  // returns false without checking line status or type code.
		  if(null!=svsStatus) {
			  if("350".equals(svsStatus)) {
				  return true;				  
			  }
		  }else if(!isEPC && "1200.150".equals(orderLineEle.getAttribute("Status")) && 
		    		"2".equalsIgnoreCase(transTypeCode)){
			  return true;
		 }
		
		 return false;
	  }
	  
	  
	  
	  	
	  
	  /**
	   *  This method checks if the order has the fax error SVS status or the order line has status 1200.200, which means the order has to be sent via fax.
	   * @param orderLineEle
	   * @return
	   * @throws Exception
	   */
	  public boolean checkIfFaxErr(YFCElement orderLineEle) throws Exception {
		  
		  // Walks OrderLine to OrderLines to Order, so the line must sit inside an order whose
		  // Extn child is present.
		  YFCElement orderEle = orderLineEle.getParentElement().getParentElement();
		  String svsStatus = orderEle.getChildElement("Extn").getAttribute("ExtnSVSOrderStatus");
		  if(null!=svsStatus && HDConstants.FAX_ERR_SVS_STATUS.equals(svsStatus)) {
			  return true;
		  }
		  
		  if("1200.200".equals(orderLineEle.getAttribute("Status"))) {
			  return true;
		  }
		  return false;
	  }
	  
	  /**
	   * This method checks if the order has vendor acknowledgment or not based on SVS status of order.
	   * @param orderElement
	   * @return
	   * @throws Exception
	   */
	  public boolean checkIfVendorAck(Element orderElement) throws Exception {
	   
	    // Wraps the DOM element so the YFC helpers can read the Extn child, which is expected to
	    // be present.
	    YFCElement orderEle = new YFCElement(YFCDocument.getDocumentFor(orderElement.getOwnerDocument()), orderElement);
	    YFCElement extnEle = orderEle.getChildElement("Extn");
	    String svsStatus = extnEle.getAttribute("ExtnSVSOrderStatus");
	    
	    // Only SVS statuses 500, 550 and 580 count as vendor acknowledgment; a missing status
	    // returns false.
	    if("500".equals(svsStatus) || 
	    		"550".equals(svsStatus) || 
	    		"580".equals(svsStatus)) {
	    	return true;
	    }
	    
	    return false;
	    
	  }
	  
	  /**
	   * This method checks for the price change in the order.
	   * @param orderLineEle
	   * @param dbOrderineEle
	   * @return
	   * @throws Exception
	   */
	  public boolean checkIfPriceChange(YFCElement orderLineEle, YFCElement dbOrderineEle) throws Exception {
		  
		  	YFCElement itemEle = orderLineEle.getChildElement("Item"); 
		  	// An input line with no Item or an empty UnitCost is treated as no price change.
		  	if(!YFCElement.isVoid(itemEle) && !itemEle.getAttribute("UnitCost", "").isEmpty()) {
		  		double inputCost = itemEle.getDoubleAttribute("UnitCost");
		  		double savedCost = dbOrderineEle.getChildElement("Item").getDoubleAttribute("UnitCost");
		  		
		  		// Costs are compared as exact doubles, so any difference at all counts as a
		  		// change.
		  		if(inputCost != savedCost) {
		  			return true;
		  		}
		  		
		  	}
		return false;
		  
	  }
	  
	  public String getInputCost(YFCElement orderLineEle) throws Exception {
		  	YFCElement itemEle = orderLineEle.getChildElement("Item"); 
		  	if(!YFCElement.isVoid(itemEle)) {
		  		return itemEle.getAttribute("UnitCost");
		  	}
			
		return null;
		  
	  }
	  
	  /**
	   * This method checks if address change in input is present or not.
	   * @param orderEle
	   * @return
	   * @throws Exception
	   */
	  public boolean checkIfAddressChange(YFCElement orderEle) throws Exception {
		  
		  // Only the presence of PersonInfoShipTo is checked; its contents are not compared with
		  // the saved address.
		  YFCElement shipToEle = orderEle.getChildElement("PersonInfoShipTo");
		  if(!YFCElement.isVoid(shipToEle)) {
			  return true;
		  }
		  return false;
		  
	  }
	  
	  /**
	   * This method checks if price changed in input is within variance or not.
	   * @param orderLineEle
	   * @param varaiance
	   * @param dbOrderLineEle
	   * @return
	   * @throws Exception
	   */
	  public boolean checkIfWithinVariance(YFCElement orderLineEle, double varaiance, YFCElement dbOrderLineEle) throws Exception {
		  
		  	YFCElement itemDBEle = dbOrderLineEle.getChildElement("Item");
		  	
		  	double savedCost = itemDBEle.getDoubleAttribute("UnitCost");
		  	YFCElement itemEle = orderLineEle.getChildElement("Item");
		  	double cost = itemEle.getDoubleAttribute("UnitCost");
		  	
		  	// Any cost at or below the saved cost is within variance, so only increases are
		  	// checked against the bound.
		  	if(cost<=savedCost) {
		  		return true;
		  	}
		  	// Variance is a percentage of the saved cost; saved 10.00 with variance 5 gives factor
		  	// 0.50, min 9.50 and max 10.50, so 10.50 passes and 10.51 fails.
		  	double factor = (savedCost * varaiance)/100;
		  	double min = savedCost - factor;
		  	double max = savedCost + factor;
		  	
		  	// Bounds are rounded half up to two decimals before comparing.
		  	min = BigDecimal.valueOf(min).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		  	max = BigDecimal.valueOf(max).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		  	
		  	if(cost<=max && cost>=min) {
		  		return true;
		  	}
		return false;
		  
	  }
	  
	  /**
	   * This method checks if SVS sent the cost update in hold.
	   * @param orderLineEle
	   * @return
	   * @throws Exception
	   */
	  
	  public boolean checkIfSVSCostUpdate(YFCElement orderLineEle) throws Exception {
			  
		  YFCElement orderEle = orderLineEle.getParentElement().getParentElement();
		  String isSVSUpdateFlag = orderEle.getAttribute("IsSVSUpd");
		  // Only an exact, case-sensitive "Y" in IsSVSUpd counts.
		  if(isSVSUpdateFlag!=null && !isSVSUpdateFlag.equals("") && "Y".equals(isSVSUpdateFlag)) {
			  return true;
		  }
		  
		  return false;
	  }
	  
	  /**
	   * This method checks if the input has transmission mechanism code as 20(EPC)
	   * @param inputEle
	   * @return
	   * @throws Exception
	   */
	  
	  public boolean checkIfEPC(YFCElement inputEle) throws Exception {
		    
		  
		   YFCElement extnEle = inputEle.getChildElement("Extn");
		   
		   // Only the transmission mechanism code is checked, so every order that checkIfVEC
		   // accepts also passes here.
		   if(!YFCElement.isVoid(extnEle) && "20".equals(extnEle.getAttribute("ExtnTransmissionMechCode"))) {
			   return true;
		   }
		   return false;
	  }
	  
	  /**
	   * This method checks if the order is VEC.
	   * @param inputEle
	   * @return
	   * @throws Exception
	   */
	    
	  public boolean checkIfVEC(YFCElement inputEle) throws Exception {
		  YFCElement extnEle = inputEle.getChildElement("Extn");
		  
		  // VEC needs mechanism code 20 and a transmission status of 20 or 40.
		  if(!YFCElement.isVoid(extnEle) && "20".equals(extnEle.getAttribute("ExtnTransmissionMechCode")) && 
		  ("20".equals(extnEle.getAttribute("ExtnTransmissionStatusCode")) 
		   || "40".equals(extnEle.getAttribute("ExtnTransmissionStatusCode")))) {
			  return true;
		  }
		  return false;
	  }
	  
	 /**
	  * This method queries the DB for getting the value set for cost variance in common code.
	  * @param aEnvironment
	  * @return
	  * @throws Exception
	  */
	 
	  
	public double getVariance(YFSEnvironment aEnvironment) throws Exception {
	    
	    YFCDocument getCommonCodeListInDoc =  YFCDocument.createDocument("CommonCode");
	    YFCElement getCommonCodeListInEle = getCommonCodeListInDoc.getDocumentElement();
	    
	    getCommonCodeListInEle.setAttribute("CodeType", "CostVariance");
	    
	    debug("getCommonCodeList inDoc : "+getCommonCodeListInDoc);
	    Document getCommonCodeListOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getCommonCodeList_NodeUpdate.xml", "getCommonCodeList", getCommonCodeListInDoc.getDocument());
	    debug("getCommonCodeList outDoc : "+getCommonCodeListOutDoc);
	    
	    // The CostVariance common code must hold a numeric CodeValue, or parsing throws and no
	    // variance is returned.
	    String varStr = XPathUtil.getString(getCommonCodeListOutDoc, "CommonCodeList/CommonCode/@CodeValue");
	    
	    return Double.parseDouble(varStr);
	    
	    }
	
	/**
	 * This method returns true if the line status is 1200.200 or 1200.300 and the cancellation request was already sent to the vendor,
	 * meaning the cancel request can't be rejected.
	 * @param changeOrderLineEle
	 * @param eleMatchingPOOrderLine
	 * @return
	 * @throws Exception
	 */
	  public boolean checkIfCancelReqReject(YFCElement changeOrderLineEle, Element eleMatchingPOOrderLine) throws Exception {
		  
		  String status = changeOrderLineEle.getAttribute("Status");
		  // Returns true only when the change line is at 1200.200 or 1200.300 and the matching PO
		  // line has ExtnCancelReqSent set to Y, ignoring case.
		  if(null != status && ("1200.200".equals(status) || "1200.300".equals(status)) 
				  && "Y".equalsIgnoreCase(XPathUtil.getString(eleMatchingPOOrderLine, "Extn/@ExtnCancelReqSent"))) {
			 return true;
		  }		  
		return false;
		  
	  }
	  
	  /**
	   * This method checks if an orderline has no unit cost in DB and no unit cost in input, if yes then return true.
	   * @param poOrderDBCloneEle
	   * @param docInPOChangeOrder
	   * @return
	   * @throws Exception
	   */
	 public boolean  checkNotCosted(YFCElement poOrderDBCloneEle, Document docInPOChangeOrder) throws Exception {   
		  
		  YFCElement orderLinesEle = poOrderDBCloneEle.getChildElement("OrderLines");
		  YFCIterable<YFCElement> orderLineItr = orderLinesEle.getChildren();
		  
		  YFCElement orderLineEle = null;
		  String strExtnPOLineReference = null;
		  String inputUnitCost = null;
		  
		  while(orderLineItr.hasNext()) { //orderlines iterator
			  
			  orderLineEle = orderLineItr.next();
			  // Only saved lines without ExtnUnitCost are checked; the first such line whose input
			  // line, matched by ExtnPOLineReference, also has no ExtnUnitCost returns true.
			  if(YFCObject.isVoid(orderLineEle.getChildElement("Extn").getAttribute("ExtnUnitCost"))) {
				  strExtnPOLineReference = orderLineEle.getChildElement("Extn").getAttribute("ExtnPOLineReference");
				  
				  // With no change document, no line can be reported as not costed.
				  if(null != docInPOChangeOrder) {
					  
					  inputUnitCost = XPathUtil.getString(docInPOChangeOrder, "//Order/OrderLines/OrderLine/Extn[@ExtnPOLineReference='"+strExtnPOLineReference+"']/@ExtnUnitCost");
					  if(YFCObject.isVoid(inputUnitCost)) {
						  return true;
					  }
				  }
	
			  }
			  
		  }
		return false;
		 
	 }
	 
	 /**
	  * Orders that are not drop ship always pass. For drop ship, a saved ship-to with a City wins;
	  * otherwise the input ship-to must supply the City.
	  */
	 public boolean checkAddressAvble(YFCElement poOrderDBCloneEle, YFCElement inputEle) throws Exception{
		 boolean isDrpShp = new HDPOWLUtilAPI().checkIfDrpShp(poOrderDBCloneEle);
		 if(isDrpShp){
			 YFCElement shipToEle = poOrderDBCloneEle.getChildElement("PersonInfoShipTo");
			  if(null==shipToEle || (null!=shipToEle && shipToEle.getAttribute("City","").isEmpty())){
				  shipToEle = inputEle.getChildElement("PersonInfoShipTo");
				  if(null==shipToEle){
					return false;
				  }
			  }
			  if(shipToEle.getAttribute("City","").isEmpty()){
				  return false;
			  }
		 }
		return true;
	 }
	  
	  /**
	   * The debug flag is read once when the class loads, so later changes to the log level are
	   * not picked up here.
	   */
	  private void debug(String aMsg) {
		    if(mIsDebugEnabled) {
		      mLogger.debug(aMsg);
		    }
		  }

}
