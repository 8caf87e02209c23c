/*
 * Reports on-hand supply at one ship node for items whose Extn flag ExtnIsInventoryConfilcted is
 * Y. getInventorySupplyForConflictItems calls getItemList for organization HDUS and the input's
 * ShipNode. For each returned Item it calls getInventorySupply with an input built by
 * formInputToInventorySupply. When the result has a non-empty Supplies element,
 * formwebServiceOutputDoc appends one Item to the DeactivatedItemWithSupply document that is
 * returned.
 */
package com.lanladex.sterling.sync.conflictItem.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDConflictInventorySupplyAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDConflictInventorySupplyAPI.class);
	/**
	 * Read once at class initialization, so a later change of log level does not affect debug.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	public Document getInventorySupplyForConflictItems(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception 
	{
		debug("START getInventorySupply");
		Document getItemListInputDoc = XMLUtil.createDocument("Item");
		Element inputEle = getItemListInputDoc.getDocumentElement();
		inputEle.setAttribute("OrganizationCode", "HDUS");
		String ShipNode = aInputDoc.getDocumentElement().getAttribute("ShipNode");
		inputEle.setAttribute("ShipNode", ShipNode);
			
		Element extnelement = XMLUtil.createChild(inputEle, "Extn");
		extnelement.setAttribute("ExtnIsInventoryConfilcted", "Y");
		debug("getItemList API inDoc : " + getItemListInputDoc);
		
		Document getItemListOutput = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getItemList_ConflictItems.xml", "getItemList", getItemListInputDoc);
		debug("getItemList API OutDoc : " + getItemListOutput);
		
		Element getItemListOutputElement = getItemListOutput.getDocumentElement();
		// getElementsByTagName matches Item elements at any depth, not only direct children of the
		// root.
		NodeList itemNodeList = getItemListOutputElement.getElementsByTagName("Item");
		
		Document webServiceOutDoc = XMLUtil.createDocument("DeactivatedItemWithSupply");
		webServiceOutDoc.getDocumentElement().setAttribute("ShipNode", ShipNode);
		int lenCount = itemNodeList.getLength();
		
		for(int count = 0; count < lenCount; count++)
		{
			// Built fresh on each pass, so no attributes carry over from the previous item.
			Document inventorySupplyinput = XMLUtil.createDocument("InventorySupply");
			Element ItemEle = (Element)itemNodeList.item(count);
			formInputToInventorySupply(inventorySupplyinput, ItemEle, inputEle);
			debug("getInventorySupply API inDoc : " + inventorySupplyinput);
			Document getInventorySupplyOutput = CommonUtil.invokeAPI(aEnvironment, "global/template/api/getInventorySupply_ManageItem.xml", "getInventorySupply", inventorySupplyinput);
			NodeList suppliedNodeList = getInventorySupplyOutput.getElementsByTagName("Supplies");			
			// item(0) is null when no Supplies element exists. hasChildNodes counts any child
			// node, text included. Items failing either check add nothing, so with no matches only
			// the ShipNode-bearing root is returned.
			if(null !=suppliedNodeList.item(0) && suppliedNodeList.item(0).hasChildNodes())
			{
				webServiceOutDoc = formwebServiceOutputDoc(getInventorySupplyOutput, webServiceOutDoc);
			}
							
			debug("getInventorySupply API inDoc : " + getInventorySupplyOutput);
			debug("END getInventorySupply");
		}
		
		return webServiceOutDoc;
	}
	private Document formwebServiceOutputDoc(
			Document getInventorySupplyOutput, Document webServiceOutDoc) throws Exception
	{
		// The absolute path expects the output root to be Item, and only one node is read, so each
		// call adds exactly one Item entry.
		Element InvSupplyEle = (Element) XPathUtil.getXpathNode(getInventorySupplyOutput, "/Item/Supplies/InventorySupply");
		String quantity = InvSupplyEle.getAttribute("Quantity");
		String supplytype = InvSupplyEle.getAttribute("SupplyType");
		String unitOfMeasure = getInventorySupplyOutput.getDocumentElement().getAttribute("UnitOfMeasure");	
		Element itemEle = XMLUtil.createChild(webServiceOutDoc.getDocumentElement(), "Item");
		// Written as ItemId, although it is read from ItemID.
		itemEle.setAttribute("ItemId", getInventorySupplyOutput.getDocumentElement().getAttribute("ItemID"));
		itemEle.setAttribute("Quantity", quantity);
		itemEle.setAttribute("SupplyType",supplytype);
		itemEle.setAttribute("UnitOfMeasure", unitOfMeasure);
		return webServiceOutDoc;
	}
	private void formInputToInventorySupply(Document inventorySupplyinput,Element ItemEle, Element inputEle)
	{
		XMLUtil.copyAttributes(inventorySupplyinput.getDocumentElement(), ItemEle);
		// These setAttribute calls run after the copy, so the root ends up with these SupplyType,
		// ShipNode and ProductClass values.
		Element invSupplyEle =  inventorySupplyinput.getDocumentElement();
		invSupplyEle.setAttribute("SupplyType","ONHAND");
		invSupplyEle.setAttribute("ShipNode",inputEle.getAttribute("ShipNode"));
		invSupplyEle.setAttribute("ProductClass","GOOD");
	}
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
