/*
 * Records vendor line status codes from a PS feed and, for code 500, advances the line's work
 * order. Header values come from the root Order, or the first Order under Orders. One getOrderList
 * call, filtered by the host order reference, supplies the stored order, its OrderHeaderKey and
 * the stored line statuses. Each ME/IN line's Extn ExtnSVSLineStatus picks the action. Code 500
 * changes the work order status and adds a status history entry. Codes 175, 352, 300 and 360 add a
 * history entry only when the stored status differs. Entries are appended to the input document,
 * which is returned.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDUpdatePSWorkOrderStatus extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDUpdatePSWorkOrderStatus.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * The returned document is the input, with HDLineStatusList/HDLineStatus elements appended
	 * under the Extn of the lines that were handled.
	 */
	public Document updateMEINWorkOrderStatus(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("updateMEINWorkOrderStatus method -Starts");
		debug("Input to HDUpdateMESWorkOrderStatus _ updateMEINWorkOrderStatus	 : " + XMLUtil.getXMLString(aInputDoc));

		/*
		 * Input root is either <Order> or <Orders><Order>
		 */
		Element eleRoot =  aInputDoc.getDocumentElement();
		if(eleRoot.getNodeName().equals("Orders")){
			NodeList ndListOrder=eleRoot.getElementsByTagName("Order");
			if(ndListOrder.getLength()>0){
				eleRoot= (Element) ndListOrder.item(0);
			}
		}
		
		Element eleOrderExtn=null;
		String strExtnHostOrderReference= null;
		String strSellerOrgCode="";
		if(null!=eleRoot){
			eleOrderExtn = XMLUtil.getChildElement(eleRoot, "Extn");
			strSellerOrgCode = eleRoot.getAttribute("SellerOrganizationCode");		
		}
		if(null!=eleOrderExtn){
			strExtnHostOrderReference = eleOrderExtn.getAttribute("ExtnHostOrderReference");		
			
		}

		//Start getOrderList
		Document indocgetOrderList= XMLUtil.createDocument("Order");
		Element elegetOrderList = indocgetOrderList.getDocumentElement();
		elegetOrderList.setAttribute("EnterpriseCode", "HDUS");
		elegetOrderList.setAttribute("DocumentType", "0001");
		if(!YFCCommon.isStringVoid(strSellerOrgCode)){
			elegetOrderList.setAttribute("SellerOrganizationCode", strSellerOrgCode);
		}
		Element eleExtngetOrderList=indocgetOrderList.createElement("Extn");
		if(!YFCCommon.isStringVoid(strExtnHostOrderReference)){
			eleExtngetOrderList.setAttribute("ExtnHostOrderReference", strExtnHostOrderReference);
			elegetOrderList.appendChild(eleExtngetOrderList);
		}
			
		Element eleOrdergetOrderList=null;
		// getOrderList always runs. Without a host reference its filter has no Extn, and its
		// result is used only for the stored status comparison further down.
		Document opDocgetOrderList = CommonUtil.invokeAPI(aEnvironment,"getOrderList",indocgetOrderList);
		// Only the first returned Order is used, and only when a host reference was given.
		// Otherwise eleOrdergetOrderList stays null and the 500 branch cannot run.
		if(!YFCCommon.isStringVoid(strExtnHostOrderReference)){
			eleOrdergetOrderList = (Element) opDocgetOrderList.getDocumentElement().getElementsByTagName("Order").item(0);
		}
		
		String strOrderHeaderKey  = null;
		if(!YFCElement.isVoid(eleOrdergetOrderList)){
			strOrderHeaderKey = eleOrdergetOrderList.getAttribute("OrderHeaderKey");
		}
		NodeList ndlistOrderLine=XPathUtil.getXpathNodeList(aInputDoc, "//Order/OrderLines/OrderLine[@LineType='ME' or @LineType='IN']");
		if(ndlistOrderLine.getLength()>0){
			Element eleOrderLine = null;
			Element eleExtnOrderLine = null; 
			Document opDocWOList = null;
			Element eleWorkOrder = null;
			String strOrderLineKey=null;
			String strExtnSVSLineStatus=null;
			String strExtnHostOrderLineRef=null;
			for(int i=0; i< ndlistOrderLine.getLength();i++){
				
				eleOrderLine = (Element) ndlistOrderLine.item(i);
				eleExtnOrderLine = (Element) eleOrderLine.getElementsByTagName("Extn").item(0);
				// Reset on each line so values from the previous line are not reused when this
				// line has no Extn.
				strExtnHostOrderLineRef = null;
				strExtnSVSLineStatus = null;
				if(!YFCElement.isVoid(eleExtnOrderLine)){
					strExtnHostOrderLineRef = eleExtnOrderLine.getAttribute("ExtnHostOrderLineReference");
					strExtnSVSLineStatus = eleExtnOrderLine.getAttribute("ExtnSVSLineStatus");
				}
				
				// A line with status 500 but no stored order falls through to the else-if. That
				// branch does not list 500, so nothing is done for the line.
				if(!YFCCommon.isStringVoid(strExtnSVSLineStatus) && "500".equals(strExtnSVSLineStatus) &&
						!YFCElement.isVoid(eleOrdergetOrderList)){
					// Finds the OrderLineKey of the stored line with the same host line reference,
					// then the work order serving that line.
					strOrderLineKey=XPathUtil.getString(eleOrdergetOrderList, "//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference=" + toXPathLiteral(strExtnHostOrderLineRef) + "]/@OrderLineKey");
					opDocWOList= CommonUtil.invokegetWorkOrderList(aEnvironment, strOrderHeaderKey);				
					eleWorkOrder= (Element) XPathUtil.getXpathNode(opDocWOList, "/WorkOrders/WorkOrder[WorkOrderServiceLines/WorkOrderServiceLine/OrderLine/@OrderLineKey=" + toXPathLiteral(strOrderLineKey) +"]");
					// "" when no work order matches, which keeps the status check below false and
					// eleWorkOrder non-null inside it.
					String strWorkOrderKey= null==eleWorkOrder ? "" : eleWorkOrder.getAttribute("WorkOrderKey");
					String strWOStatus = null==eleWorkOrder ? "" : eleWorkOrder.getAttribute("Status");
					// The vendor acknowledgement, moving the work order to 1100.225, applies only
					// from 1100.250 or 1100.100.
					if("1100.250".equals(strWOStatus)
							|| "1100.100".equals(strWOStatus)){
						CommonUtil.invokeChangeWorkOrderStatusAPI(aEnvironment, strWorkOrderKey, "VENDOR_ACK.7001.ex", "1100.225");
						
						// The status code came from this Extn, so the Extn exists whenever this
						// branch runs.
						Element eleHDLineStatusList = aInputDoc.createElement("HDLineStatusList");//create HDLineStatusList element
					 	if(null!=eleExtnOrderLine){
					 		eleExtnOrderLine.appendChild(eleHDLineStatusList);
					 	}
						Element eleHDLineStatus = aInputDoc.createElement("HDLineStatus");//create HDLineStatus element
						eleHDLineStatus.setAttribute("StatusCode", strExtnSVSLineStatus);
						Date date = new Date();  
						// Uses the JVM default time zone. The status code is appended after the
						// time, giving the shape yyyy-MM-ddTHH:mm:ss:500.
						SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");  
						String formattedDate = sdf.format(date);
						String formattedDateWithStatus = formattedDate+":"+strExtnSVSLineStatus;
						eleHDLineStatus.setAttribute("StatusEffectiveTs", formattedDateWithStatus);
						eleHDLineStatusList.appendChild(eleHDLineStatus);
						 // Marks the current transaction with "Y" once any line's work order
						 // receives the vendor acknowledgement.
						 aEnvironment.setTxnObject("PS_WORK_ORDER_STATUS_UPDATE_VENDOR_ACK", "Y");	
					}	
				}
				else if(!YFCCommon.isStringVoid(strExtnSVSLineStatus) && 
				  	 ("175".equals(strExtnSVSLineStatus) || 
				  	  "352".equals(strExtnSVSLineStatus) ||
				  	  "300".equals(strExtnSVSLineStatus) ||
				  	  "360".equals(strExtnSVSLineStatus))){
					
					  /*
					 	check DB if Line status already updated, if yes then dont do it
					 */
					
					String dbStatus=XPathUtil.getString(opDocgetOrderList, "OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference=" + toXPathLiteral(strExtnHostOrderLineRef) + "]/Extn/@ExtnSVSLineStatus");
					// A history entry is added only when the incoming code differs from the stored
					// code, ignoring case, so the same code sent again adds nothing.
					if(!strExtnSVSLineStatus.equalsIgnoreCase(dbStatus)){
					  	 Element eleHDLineStatusList = aInputDoc.createElement("HDLineStatusList");//create HDLineStatusList element
					  	 if(null!=eleExtnOrderLine){
						  		eleExtnOrderLine.appendChild(eleHDLineStatusList);
						  	 }
						 Element eleHDLineStatus = aInputDoc.createElement("HDLineStatus");//create HDLineStatus element
						 eleHDLineStatus.setAttribute("StatusCode", strExtnSVSLineStatus);
						 Date date = new Date();  
						 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");  
						 String formattedDate = sdf.format(date);
						 String formattedDateWithStatus = formattedDate+":"+strExtnSVSLineStatus;
						 eleHDLineStatus.setAttribute("StatusEffectiveTs", formattedDateWithStatus);
						 eleHDLineStatusList.appendChild(eleHDLineStatus);
					 }
					
				}//END OF ELSE IF
				
			}

		}
		
		debug("updateMEINWorkOrderStatus method -Ends");
		return aInputDoc;
	}
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
	/**
	 * Builds an XPath string literal in the same way as the helper of the same name in
	 * HDUpdateMESPOUpdate: single quotes, else double quotes, else concat around each apostrophe.
	 * Null becomes 'null'.
	 */
	private static String toXPathLiteral(String aValue) {
		String strValue = String.valueOf(aValue);
		if (strValue.indexOf('\'') < 0) {
			return "'" + strValue + "'";
		}
		if (strValue.indexOf('"') < 0) {
			return "\"" + strValue + "\"";
		}
		return "concat('" + strValue.replace("'", "',\"'\",'") + "')";
	}
		
}
