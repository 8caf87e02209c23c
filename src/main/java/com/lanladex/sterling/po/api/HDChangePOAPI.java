package com.lanladex.sterling.po.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDChangePOAPI extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDChangePOAPI.class);
	private static  boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	/**
	 * In the case where there is a change in the SVS Order Status, this method is used to update the ExtnSVSEffectiveTs
	 * before calling changeOrder on the PO.
	 * 
	 * @param aEnvironment
	 * @param docInPOChangeOrder
	 * @return Document
	 * @throws Exception
	 */
	public Document changePO(YFSEnvironment aEnvironment, Document docInPOChangeOrder) throws Exception {
		mLogger.beginTimer("changePO");
		
		// The input must carry an Extn child. Its ExtnPONumber picks the stored PO from the order
		// list cached on the transaction under PO_GET_ORDERLIST.
		String strExtnPONumber = XMLUtil.getChildElement(docInPOChangeOrder.getDocumentElement(), "Extn").getAttribute("ExtnPONumber");  
		String strNewSVSPOStatus = XMLUtil.getChildElement(docInPOChangeOrder.getDocumentElement(), "Extn").getAttribute("ExtnSVSOrderStatus");
		
		Document docOutGetOrderList = (Document)aEnvironment.getTxnObject("PO_GET_ORDERLIST");
		HDProcessPOUpdAPI hdProcessPOUpdAPI = new HDProcessPOUpdAPI();		
		Element eleOutGetOrderListPO = hdProcessPOUpdAPI.getPOOrderList(docOutGetOrderList, strExtnPONumber, docInPOChangeOrder);
		
		YFCElement orderEle =  new YFCElement(YFCDocument.getDocumentFor(eleOutGetOrderListPO.getOwnerDocument()),eleOutGetOrderListPO).cloneNode(true);
		YFCElement orderExtEle =  orderEle.getChildElement("Extn");
		// The old status comes from that cached list, so it shows the PO as stored before this
		// changeOrder runs.
		String strOldSVSPOStatus = orderExtEle.getAttribute("ExtnSVSOrderStatus");
		
		// Set the status effective timestamp on the PO Extn when ExtnSVSRemEntriesReqd is not N and the SVS status changed
		Date date = new Date();
	    // Server local time to the second, with no zone offset.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	    String formattedDate = sdf.format(date);
	    
	    String strExtnSVSRemEntRequired = XMLUtil.getChildElement(docInPOChangeOrder.getDocumentElement(), "Extn").getAttribute("ExtnSVSRemEntriesReqd");
	    // The timestamp is set only when ExtnSVSRemEntriesReqd is anything but "N" and both
	    // statuses are non-empty and differ. A change from an empty old status to a new one leaves
	    // the timestamp unset.
	    if(null==strExtnSVSRemEntRequired || !strExtnSVSRemEntRequired.equals("N")){
	    	if(null!=strOldSVSPOStatus && !"".equals(strOldSVSPOStatus) && null!=strNewSVSPOStatus && !"".equals(strNewSVSPOStatus) && !strOldSVSPOStatus.equals(strNewSVSPOStatus)){
	    		XMLUtil.getChildElement(docInPOChangeOrder.getDocumentElement(), "Extn").setAttribute(HDConstants.EXTN_STATUS_EFFECTIVE_TS,formattedDate);
	    	}
	    }
	    
		// These attributes, and any timestamp, are written onto the caller's own document rather
		// than onto a copy.
		docInPOChangeOrder.getDocumentElement().setAttribute("SelectMethod", "WAIT");
		docInPOChangeOrder.getDocumentElement().setAttribute("Override", "Y");
		
		Document docOutPOChangeOrder = null;
		debug("changeOrder inDoc : "+ XMLUtil.getXMLString(docInPOChangeOrder));
		docOutPOChangeOrder = CommonUtil.invokeAPI(aEnvironment, "global/template/api/PO_Update_ChangeOrder.xml", "changeOrder", docInPOChangeOrder);
		debug("changeOrder outDoc : "+ XMLUtil.getXMLString(docOutPOChangeOrder));
		
		mLogger.endTimer("changePO");
		return docOutPOChangeOrder;
	}
	
	/**
	 * 
	 * 1. This method is to prevent logging when debug is not enabled.
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
