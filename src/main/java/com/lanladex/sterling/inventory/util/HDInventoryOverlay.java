/*
 * Rewrites inventory for each Item in the input document by calling adjustInventory twice per
 * item. The first call uses Availability INFINITE with Quantity 0, and the second uses
 * Availability TRACK with the item's own Quantity. Each call gets a document from getSingleItemDoc
 * that keeps the root's name and attributes but holds only the current Item. The input document is
 * changed in place and returned, so its Items end with TRACK and their original quantities.
 */
package com.lanladex.sterling.inventory.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDInventoryOverlay  extends HDBaseCustomAPI{
	
	 private static YFCLogCategory mLogger = YFCLogCategory.instance(HDInventoryOverlay.class);

	 private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document overlayInventory(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{

		debug("Entering overlayInventory");	
		debug("Input XML to HDInventoryOverlay: " + XMLUtil.getXMLString(aInputDoc));	
   
		String strItemID = null;
		String strProductClass = null;
		String strUOM = null;
		String strOrgCode = null;
		String strSupplyType = null;
		String strShipNode = null;
		String strQuantity = null;
		Double dblQuantity = 0.0;
		
		Element itemsEle = aInputDoc.getDocumentElement();
		// Matches Item elements at any depth below the root, in document order.
		NodeList nlItems = itemsEle.getElementsByTagName("Item");
		Element itemEle = null;
		if(null != nlItems){
			for(int i= 0; i<nlItems.getLength(); i++){
				itemEle = (Element)nlItems.item(i);
				strItemID = itemEle.getAttribute("ItemID");
				strProductClass = itemEle.getAttribute("ProductClass");
				strUOM =itemEle.getAttribute("UnitOfMeasure");
				strOrgCode = itemEle.getAttribute("OrganizationCode");
				strSupplyType = itemEle.getAttribute("SupplyType");
				strShipNode = itemEle.getAttribute("ShipNode");
				// DOM getAttribute returns an empty string for an absent attribute, so an Item
				// without Quantity is sent with Quantity "" in the second call.
				strQuantity = itemEle.getAttribute("Quantity");
				if(null!=strQuantity && !strQuantity.trim().equals("")){
					// A non-numeric Quantity throws NumberFormatException here, before either
					// adjustInventory call for that item.
					dblQuantity = Double.valueOf(strQuantity);
				}
				
				itemEle.setAttribute("Availability","INFINITE");
				itemEle.setAttribute("Quantity","0");
				Document itemDoc = getSingleItemDoc(aInputDoc, itemEle);
				debug("adjustInventory - 1 API inDoc : "+XMLUtil.getXMLString(itemDoc));
				// Each call sends a copy of the root element holding only the current Item.
				CommonUtil.invokeAPI(aEnvironment, "adjustInventory", itemDoc);

				//Calling adjust inventory API to add the quantity as available
				itemEle.setAttribute("Availability","TRACK");
				itemEle.setAttribute("Quantity",strQuantity);
				// Rebuilt after the attributes change, so the second call carries TRACK and the
				// original quantity rather than the values of the first call.
				itemDoc = getSingleItemDoc(aInputDoc, itemEle);
				debug("adjustInventory - 2 API inDoc : "+XMLUtil.getXMLString(itemDoc));
				CommonUtil.invokeAPI(aEnvironment, "adjustInventory", itemDoc);							
			}
		}
		
		debug("Output XML: " + XMLUtil.getXMLString(aInputDoc));
		
		debug("Exiting overlayInventory");	
		return aInputDoc;
	}
	
	
	private Document getSingleItemDoc(Document aInputDoc, Element aItemEle) throws Exception
	  {
	    Element rootEle = aInputDoc.getDocumentElement();
	    Document itemDoc = XMLUtil.createDocument(rootEle.getNodeName());
	    // Root attributes are carried over so that header-level values reach adjustInventory
	    // together with each single Item.
	    XMLUtil.copyAttributes(itemDoc.getDocumentElement(), rootEle);
	    XMLUtil.importElement(itemDoc.getDocumentElement(), aItemEle);
	    return itemDoc;
	  }
	
	private void debug(String aMsg)
	  {
	    if (mIsDebugEnabled)
	    mLogger.debug(aMsg);
	  }
	
}
