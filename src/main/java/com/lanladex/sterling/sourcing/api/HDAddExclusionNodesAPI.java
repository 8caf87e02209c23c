/*
 * Adds sourcing controls to a promise request for nodes that the HDGetExclusionNodes service
 * reports as excluded. addExclusionNodesAPI sends the unchanged input to that service and walks
 * each PromiseLine it returns. For each one it finds the input PromiseLine with the same LineId,
 * and for every ExcludedShipNode it appends a controls block built by attachSourceCtrl. The input
 * document is changed in place and returned.
 */
package com.lanladex.sterling.sourcing.api;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDAddExclusionNodesAPI {
	
	//Logger instance declaration
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDAddExclusionNodesAPI.class);
	/**
	 * Read once when the class loads, so a later change of log level does not switch debug output
	 * on or off for this class.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document addExclusionNodesAPI(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception 
	{
		debug("Input to HDAddExclusionNodesAPI	 : " + XMLUtil.getXMLString(aInputDoc));

		Document getExclusionNodesOutDoc = CommonUtil.invokeService(aEnvironment,"HDGetExclusionNodes",aInputDoc);

		//Parsing through the HDGetExclusionNodes output 
		String lineID;
		Element excludedShipNodeEle;
		Element inputPromiseLine;
		String excludeNode;
		Element OrderLineSourcingCtrlsEle;
		// The '//' path collects PromiseLine elements at any depth of the service reply, so how
		// that reply nests them does not matter.
		NodeList exclusionNodeList = XPathUtil.getNodeList(getExclusionNodesOutDoc,"//PromiseLine");
		int len = exclusionNodeList.getLength();
		for (int i=0; i<len;i++)
		{
			Element promiselineEle = (Element) exclusionNodeList.item(i);
			lineID = promiselineEle.getAttribute("LineId");
			NodeList excludedShipNodeList = promiselineEle.getElementsByTagName("ExcludedShipNode");
			int shipnodeLen= excludedShipNodeList.getLength();

			if(shipnodeLen>0)
			{
				for (int k=0; k<shipnodeLen;k++)
				{
					excludedShipNodeEle = (Element) excludedShipNodeList.item(k);
					excludeNode = excludedShipNodeEle.getAttribute("Node");
					// The input line is matched by its LineId text. A reply line with two excluded
					// nodes, e.g. L1 with N1 and N2, yields two separate OrderLineSourcingControls
					// blocks under input line L1, one per node.
					inputPromiseLine = (Element) XPathUtil.getXpathNode(aInputDoc, "/Promise/PromiseLines/PromiseLine[@LineId='" + lineID + "']");
					//creating OrderLineSourcingControls node
					OrderLineSourcingCtrlsEle = XMLUtil.createChild(inputPromiseLine, "OrderLineSourcingControls");
					inputPromiseLine.appendChild(OrderLineSourcingCtrlsEle);
					attachSourceCtrl(OrderLineSourcingCtrlsEle,excludeNode);
				}
			}
		}
		debug("Output of HDAddExclusionNodesAPI	 : " + XMLUtil.getXMLString(aInputDoc));
		return aInputDoc;
	}	

	/**
	 * @param OrderLineSourcingCtrlsEle
	 * @param excludeNode
	 */
	private void attachSourceCtrl(Element OrderLineSourcingCtrlsEle,String excludeNode){

		Element orderLineSourcingCntrlEle = XMLUtil.createChild(OrderLineSourcingCtrlsEle, "OrderLineSourcingCntrl");
		orderLineSourcingCntrlEle.setAttribute("Action", "Create");
		// Unlike the controls in HDAddSourcingCtrlAPI, this one sets InventoryCheckCode to NOINV
		// and also sets SuppressSourcing to Y for the excluded node.
		orderLineSourcingCntrlEle.setAttribute("InventoryCheckCode","NOINV");
		orderLineSourcingCntrlEle.setAttribute("SuppressSourcing",	"Y");
		orderLineSourcingCntrlEle.setAttribute("Node",excludeNode);
		OrderLineSourcingCtrlsEle.appendChild(orderLineSourcingCntrlEle);
	}

	/*
	 * @param aMsg
	 * 
	 * This is a utility method for logging information. 
	 */
	private void debug(String aMsg)
	{
		if(mIsDebugEnabled)
		{
			mLogger.debug(aMsg);
		}
	}
}
