/*
 * Workflow condition that reports whether an order has a line with create location type VIRTUAL
 * and delivery method DEL. An Order root is tested directly. For a WorkOrder root, the order
 * header key is read from its nested Order, getOrderList fetches that order with a DMS template,
 * and the first returned Order is tested as its own document. Any other root, or any exception,
 * gives false.
 */
package com.lanladex.sterling.order.condition;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDCheckForBODFSOrder implements YCPDynamicConditionEx{
 	private static YFCLogCategory mLogger= YFCLogCategory.instance(HDCheckForBODFSOrder.class);
	
	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName,
			Map aMapData, Document aInputDoc) {
		boolean bolCreateLocationIdVirtual=false;
		mLogger.debug("Input to evaluateCondition method " +XMLUtil.getXMLString(aInputDoc));
		Element eleDocElemnt=aInputDoc.getDocumentElement();
		String strNodeName=eleDocElemnt.getNodeName();
		// The root element name decides where the order lines come from, and the names are
		// compared case-sensitively.
		if (strNodeName!=null && !YFCCommon.isStringVoid(strNodeName) && strNodeName.equals("Order"))
		{
			try {
				bolCreateLocationIdVirtual=isBODFS(aEnvironment,aInputDoc);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}else if (strNodeName!=null && !YFCCommon.isStringVoid(strNodeName) && strNodeName.equals("WorkOrder"))
		{
			// Work orders are checked against the order fetched by its header key
			try {
				String strOrderHeaderKey=XPathUtil.getString(aInputDoc, "//WorkOrder/Order/@OrderHeaderKey");
				Document inputDoc=XMLUtil.createDocument("Order");
				Element inputEle=inputDoc.getDocumentElement();
				inputEle.setAttribute("OrderHeaderKey", strOrderHeaderKey);
				// isBODFS can only match lines and attributes that this template's output
				// includes.
				Document outDoc=CommonUtil.invokeAPI(aEnvironment, "global/template/api/get_Order_List_DMS.xml", "getOrderList", inputDoc);
				Element outEle=outDoc.getDocumentElement();
				Element orderEle=XMLUtil.getChildElement(outEle, "Order");
				// Copying the first Order into its own document lets isBODFS run the same //Order
				// path as for a direct order.
				bolCreateLocationIdVirtual=isBODFS(aEnvironment,XMLUtil.getDocumentForElement(orderEle));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		  return bolCreateLocationIdVirtual;
	}
	
	
	
	@Override
	public void setProperties(Map aMapData) {
		
	}
	
	/**
	 * Uses the cached XPath helper, unlike the other queries here, and returns true when at least
	 * one line passes both tests.
	 */
	private boolean isBODFS(YFSEnvironment env,Document aInpuDocument) throws Exception{
		boolean bolCreateLocationIdVirtual=false;
		// The predicate sits on OrderLine, so both tests must be met by the same line.
		NodeList orderLineList=XPathUtil.getNodeListUsingCachedXPath(aInpuDocument, "//Order/OrderLines/OrderLine[Extn/@ExtnOrderCreateLocationType="+"'"+"VIRTUAL"+"' and @DeliveryMethod="+"'"+"DEL"+"']");
		if(orderLineList.getLength()>0)
		{
			bolCreateLocationIdVirtual=true;
		}
		return bolCreateLocationIdVirtual;
	}
	
}
