/*
 * Workflow condition that returns true only when the order's seller organization is a node whose
 * NodeType equals VirtualStore, ignoring case. The seller code comes from the root's
 * SellerOrganizationCode. When that is empty, getOrderList is called with the order's host order
 * reference and the seller code is read from its output. getNodeType then calls
 * getOrganizationList for that code and reads NodeType from the first Organization's Node child.
 * Any exception along the way is printed and yields false.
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

public class HDCheckCreateLocationTypeCond implements YCPDynamicConditionEx{
 	private static YFCLogCategory mLogger= YFCLogCategory.instance(HDCheckCreateLocationTypeCond.class);
 	
	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment, String cndName,
			Map aMapData, Document aInputDoc) {
		boolean bolCreateLocationIdVirtual=false;
		mLogger.debug("Input to evaluateCondition method " +XMLUtil.getXMLString(aInputDoc));
		try {
			Element eleInDoc=aInputDoc.getDocumentElement();
			String sSellerOrgCode=eleInDoc.getAttribute("SellerOrganizationCode");
			// DOM getAttribute returns an empty string for an absent attribute, so this empty
			// check is what triggers the fallback lookup.
			if(sSellerOrgCode==null || sSellerOrgCode.equals(""))
			{
				// The path starts with //Order, so it finds the host reference whether the root is
				// the Order or wraps one.
				String strHostOrderRef=XPathUtil.getString(eleInDoc, "//Order/Extn/@ExtnHostOrderReference");
				sSellerOrgCode=getSellerOrgCode(aEnvironment,strHostOrderRef);
			}
			String sNodeType=getNodeType(aEnvironment,sSellerOrgCode);
			if(!YFCCommon.isStringVoid(sNodeType))
			{
				// A void node type or any other value leaves the result false.
				if ("VirtualStore".equalsIgnoreCase(sNodeType)){
					bolCreateLocationIdVirtual=true;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
		
		return bolCreateLocationIdVirtual;
	} 
	
	//Method to get Seller Organization code
	private String getSellerOrgCode(YFSEnvironment aEnvironment,
			String strHostOrderRef) throws Exception 
			{
		// Frame Input XML for getOrderList API
		Document getOrderListInDoc = XMLUtil.createDocument("Order");
		Element getOrderListInEle = getOrderListInDoc.getDocumentElement();
		// getOrderList is queried only by the extension host order reference, so every order
		// sharing that reference can match.
		Element extnInEle = XMLUtil.createChild(getOrderListInEle,
				"Extn");
		extnInEle.setAttribute("ExtnHostOrderReference",
				strHostOrderRef);

		// Invoking getOrderList API
		Document docOutGetOrderList = CommonUtil.invokeAPI(
				aEnvironment, "global/template/api/getOrderList_SellerOrganizationCode.xml",
				"getOrderList", getOrderListInDoc);

		// The output template named in the call shapes the response this path reads.
		String strSellerOrgCode = XPathUtil.getString(docOutGetOrderList
				.getDocumentElement(), "//OrderList/Order/@SellerOrganizationCode");

		return strSellerOrgCode;
	}
	
	
	
	@Override
	public void setProperties(Map aMapData) {
		
	}
	
	/**
	 * This method frames input for getOrganizationList api and gets 
	 * node type from output of it.
	 */
	public String getNodeType(YFSEnvironment aEnvironment,String strNodeKey)
	throws Exception {
		mLogger.debug("---- getNodeType method Starts ---- ");
		
		
		String strNodeType=null;
		
		Document docInGetOrgList = XMLUtil.createDocument("Organization");
		Element eleInGetOrgList=docInGetOrgList.getDocumentElement();
		// The organization code doubles as the node key; the StoreTZ template shapes the
		// Organization and Node output read below.
		eleInGetOrgList.setAttribute("OrganizationCode", strNodeKey);
		Element eleOutGetOrgList=CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrganizationList_StoreTZ.xml", "getOrganizationList", docInGetOrgList).getDocumentElement();
		// Only the first Organization child is read, and its Node child supplies NodeType.
		Element eleOutGetOrg=XMLUtil.getChildElement(eleOutGetOrgList, "Organization");
		Element eleOutNode=XMLUtil.getChildElement(eleOutGetOrg, "Node");
		strNodeType=eleOutNode.getAttribute("NodeType");
		
		mLogger.debug("---- getNodeType method Ends ---- ");
		
		return strNodeType;	
	}
	
}
