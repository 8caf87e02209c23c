/*
 * Adds an INFINV sourcing control for each qualifying order line's own ShipNode, but only to lines
 * that have no OrderLineKey yet, choosing them by LineType and extension attributes.
 * addSourcingCtrl walks the order lines. For SL lines it may call isSVSInitiatedTrans, which loads
 * the SVSCode common codes through getCommonCodeList and matches the line's ExtnCreateSrcProcess
 * against their CodeValue. attachSourceCtrl builds the controls block, and the input document is
 * returned after being changed in place.
 */
package com.lanladex.sterling.sourcing.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDAddSourcingCtrlAPI extends HDBaseCustomAPI 
{	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDAddSourcingCtrlAPI.class);
	
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document addSourcingCtrl(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception 
	{
		debug("Input to addSourcingCtrl : " + XMLUtil.getXMLString(aInputDoc));
		

		//Parsing through the input order lines 
		NodeList linesNodeList = XPathUtil.getNodeList(aInputDoc, "Order/OrderLines/OrderLine");
		
		int len = linesNodeList.getLength();
		
		Element lineEle = null;
		Element extnEle = null;
		
		String lineType = null;
		String orderLineKey = null;
		String extnPickCompleted = null;
		String locType = null;
		String extnFulfillmentAssignmentFinal = null;
		
		for (int i=0; i<len;i++)
		{
			lineEle = (Element)linesNodeList.item(i);
			
			orderLineKey = lineEle.getAttribute("OrderLineKey");
			
			// Only lines not yet created (no OrderLineKey) get sourcing controls
			if(null == orderLineKey|| orderLineKey.isEmpty())
			{
				lineType = lineEle.getAttribute("LineType");
				
				if("SL".equalsIgnoreCase(lineType))
				{
					// For SL lines, a VIRTUAL location type always yields a control, PHYSICAL
					// yields one unless the create process is an SVS code, and any other type
					// falls back to the ExtnFulfillmentAssignmentFinal flag.
					extnEle = XMLUtil.getChildElement(lineEle, "Extn");
					
					locType = extnEle.getAttribute("ExtnOrderCreateLocationType");
					
					extnFulfillmentAssignmentFinal = extnEle.getAttribute("ExtnFulfillmentAssignmentFinal");
					
					if("VIRTUAL".equals(locType))
					{
						attachSourceCtrl(lineEle, lineEle.getAttribute("ShipNode"));
					}
					else if("PHYSICAL".equals(locType) && !isSVSInitiatedTrans(aEnvironment, extnEle.getAttribute("ExtnCreateSrcProcess")))
					{
						// Example: PHYSICAL with an empty ExtnCreateSrcProcess makes
						// isSVSInitiatedTrans return false without a lookup, so the control is
						// added here. PHYSICAL with a create process listed under SVSCode skips to
						// the Y-flag test below.
						attachSourceCtrl(lineEle, lineEle.getAttribute("ShipNode"));
					}
					
					// Otherwise the fulfillment-assignment-final flag decides, so an SL line
					// receives at most one control for its ShipNode.
					else if("Y".equalsIgnoreCase(extnFulfillmentAssignmentFinal))
					{
						attachSourceCtrl(lineEle, lineEle.getAttribute("ShipNode"));
					}
				}
				else if("NM".equalsIgnoreCase(lineType))
				{
					attachSourceCtrl(lineEle, lineEle.getAttribute("ShipNode"));
				} 
				else if(null == lineType || lineType.isEmpty())
				{
					// A missing or empty LineType is treated like NM; any other LineType gets no
					// control.
					attachSourceCtrl(lineEle, lineEle.getAttribute("ShipNode"));
				}
			}
		}
		debug("Output of addSourcingCtrl : " + XMLUtil.getXMLString(aInputDoc));
		return aInputDoc;
	}	
	/**
	 * @param aEnvironment
	 * @param hostProcess
	 * @return
	 * @throws Exception
	 */
	private boolean isSVSInitiatedTrans(YFSEnvironment aEnvironment, String hostProcess) throws Exception {
		// A null or empty process value returns false without calling getCommonCodeList. Otherwise
		// the SVSCode list is fetched anew on each call, once per qualifying line.
		if(null != hostProcess && !hostProcess.isEmpty()) {
			Document getCommonCodeListOutDoc = getCommonCodeList(aEnvironment, "SVSCode");
			Element getCommonCodeListOutEle = getCommonCodeListOutDoc.getDocumentElement();
			NodeList commonCodeList = getCommonCodeListOutEle.getChildNodes();
			int length = commonCodeList.getLength();
			Element commonCodeEle = null;
			for(int i = 0; i<length; i++) {
				commonCodeEle = (Element)commonCodeList.item(i);
				// The match ignores case, so a process value of "abc" matches a CodeValue of
				// "ABC".
				if(hostProcess.equalsIgnoreCase(commonCodeEle.getAttribute("CodeValue"))) {
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * @param aEnvironment
	 * @param codeType
	 * @return
	 * @throws Exception
	 */
	private Document getCommonCodeList(YFSEnvironment aEnvironment, String codeType)
			throws Exception {
		YFCDocument getCommonCodeListInDoc = YFCDocument.createDocument("CommonCode");
		YFCElement getCommonCodeListInEle = getCommonCodeListInDoc.getDocumentElement();
		getCommonCodeListInEle.setAttribute("CodeType", codeType);
		debug("getCommonCodeList inDoc : "+getCommonCodeListInDoc );
		
		// The output template decides which attributes come back; the caller reads only CodeValue.
		Document getCommonCodeListOutDoc = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getCommonCodeList_NodeUpdate.xml", "getCommonCodeList", getCommonCodeListInDoc.getDocument());
		
		debug("getCommonCodeList outDoc : "+ XMLUtil.getXMLString(getCommonCodeListOutDoc) );
		return getCommonCodeListOutDoc;
	}	

	/**
	 * @param orderLineEle
	 * @param shipNode
	 */
	private void attachSourceCtrl(Element orderLineEle,String shipNode) {
		//creating OrderLineSourcingControls node
		Element orderLineSourcingCtrlsEle = XMLUtil.createChild(orderLineEle, "OrderLineSourcingControls");
		Element orderLineSourcingCntrlEle = XMLUtil.createChild(orderLineSourcingCtrlsEle, "OrderLineSourcingCntrl");
		orderLineSourcingCntrlEle.setAttribute("Action", "Create");
		// The control targets the node already on the line. If the ShipNode attribute is absent,
		// getAttribute returns an empty string and an empty Node is written.
		orderLineSourcingCntrlEle.setAttribute("InventoryCheckCode","INFINV");
		orderLineSourcingCntrlEle.setAttribute("Node",	shipNode);
		orderLineSourcingCtrlsEle.appendChild(orderLineSourcingCntrlEle);
		orderLineEle.appendChild(orderLineSourcingCtrlsEle);
	}
	
	private void debug(String aMsg)
	{
		if(mIsDebugEnabled)
		{
			mLogger.debug(aMsg);
		}
	}
	
}
