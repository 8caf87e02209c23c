/*
 * Marks a cancelled BOSS or EPC purchase order as Canceled Done in its SVS order status through
 * changeOrder. It reads the PO and its sales order from a getOrderList result that an earlier step
 * must have cached on the environment as PO_GET_ORDERLIST. BOSS is decided from the sales order
 * seller's location type, and EPC is checked only when the order is not BOSS.
 */
package com.lanladex.sterling.po.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDResolveInputAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDStatusTrnsAPI extends HDBaseCustomAPI {
  
	private static YFCLogCategory mLogger       = YFCLogCategory.instance(HDStatusTrnsAPI.class);
    private static boolean mIsDebugEnabled      = mLogger.isDebugEnabled();
    
    /**
     * When the Status is Cancelled on a BOSS or EPC PO, updates the SVS order status
     * to Canceled Done through changeOrder
     * @param aEnvironment
     * @param aInputDoc
     * @return Document
     * 
     */
    public Document setCancelDoneStatus(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
        
    	mLogger.beginTimer("setCancelDoneStatus");
        YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
       
    	String status=inputOrderEle.getAttribute("Status");
        // The status match is exact and case-sensitive; any other status returns the input
        // untouched.
        if("Cancelled".equals(status))
        {
        	HDProcessPOUpdAPI updAPI=new HDProcessPOUpdAPI();
        	
            YFCElement inputOrderExtnEle = inputOrderEle.getChildElement("Extn");
            String strExtnPONumber = inputOrderExtnEle.getAttribute("ExtnPONumber");
            
            // Relies on an earlier step in the same transaction having stored this getOrderList
            // output.
            Document docOutGetOrderList=(Document)aEnvironment.getTxnObject("PO_GET_ORDERLIST");
            Element eleOutGetOrderListPO =updAPI.getPOOrderList(docOutGetOrderList, strExtnPONumber, aInputDoc);
            
            // Wraps the stored PO element so the YFC-based checkIfEPC and Extn lookups can use it.
            YFCElement poDBOrderEle = new YFCElement(YFCDocument.getDocumentFor(eleOutGetOrderListPO.getOwnerDocument()),eleOutGetOrderListPO);
            
            boolean isBOSS=false;boolean isEPC=false;
            
            HDResolveInputAPI resolveApi=new HDResolveInputAPI();
            Element eleOutSales=updAPI.getSOOrderList(docOutGetOrderList);
			String locType=resolveApi.getLocationType(aEnvironment, eleOutSales.getAttribute("SellerOrganizationCode"));
			
			HDPOUtilAPI hdPOUtilAPI = new HDPOUtilAPI();
			
			// VIRTUAL seller location means BOSS, and checkIfEPC is skipped in that case.
			if("VIRTUAL".equals(locType)){
				isBOSS=true;
			}else{
				isEPC=hdPOUtilAPI.checkIfEPC(poDBOrderEle);
			}
				
			if(isBOSS||isEPC)
			{
				YFCDocument changeOrderDoc = YFCDocument.createDocument("Order");
				YFCElement changeOrderEle = changeOrderDoc.getDocumentElement();
				changeOrderEle.setAttribute("OrderHeaderKey", inputOrderEle.getAttribute("OrderHeaderKey"));
				changeOrderEle.setAttribute("Override", "Y");
				String strExtnSVSOrderStatus=inputOrderExtnEle.getAttribute("ExtnSVSOrderStatus");
				// A missing flag counts as not "Y", so the SVS status is added unless services
				// were initiated or the input already carries SVS status 380.
				String isServicesInitiated=(String)aEnvironment.getTxnObject("IsServicesInitiatedFlag");
				if(!"Y".equals(isServicesInitiated)&& !"380".equals(strExtnSVSOrderStatus))
				{
					// Passes the receiving node taken from an input order line, the new values
					// 1300 and Canceled Done, and the current SVS status of the stored PO rather
					// than the input's.
					updAPI.addSVSOrderStatus(changeOrderEle, XPathUtil.getString(aInputDoc, "Order/OrderLines/OrderLine/@ReceivingNode"),
							"1300", "Canceled Done",
							poDBOrderEle.getChildElement("Extn").getAttribute("ExtnSVSOrderStatus"));
				}
				
				/*
				 * changeOrder is invoked to update the service order status as applicable.
				 */ 
				debug("changeOrder Input: "+changeOrderEle);
				Document docOutPOChangeOrder = null;
				// Runs for every BOSS or EPC cancellation, even when the SVS status was skipped
				// and the document holds only the header key and Override.
				docOutPOChangeOrder = CommonUtil.invokeAPI(aEnvironment, "global/template/api/PO_Update_ChangeOrder.xml", "changeOrder", changeOrderDoc.getDocument());
				debug("changeOrder output: "+ XMLUtil.getXMLString(docOutPOChangeOrder));
				
				// From here the caller receives the changeOrder output in place of its own input.
				aInputDoc=docOutPOChangeOrder;
				
			}
        }
        
        mLogger.endTimer("setCancelDoneStatus");
        return aInputDoc;
    }
    
    private void debug(String aMsg){
        if(mIsDebugEnabled){
          mLogger.debug(aMsg);
        }
    }

}
