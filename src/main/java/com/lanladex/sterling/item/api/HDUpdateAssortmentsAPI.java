/*
 * Keeps item node definitions in step with an assortment message in two passes. First, for every
 * child of NodeItemList, each node under AddNodeItem is looked up and then created or modified,
 * and each node under RemoveNodeItem is deleted if a definition exists. Second,
 * deleteAssortmentForDeactivated removes all node definitions of deactivated alternate unit items
 * and, when needed, of the main item. getItemNodeDefnEle builds the lookup, and
 * updateItemNodeDefnEle sends the create, modify or delete call with the same key fields.
 */
package com.lanladex.sterling.item.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class HDUpdateAssortmentsAPI extends HDBaseCustomAPI{
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDUpdateAssortmentsAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	public void updateAssortments(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		
		YFCElement nodeItemListEle = inputEle.getChildElement("NodeItemList"); 
		
		// Without NodeItemList the add and remove pass is skipped, but the deactivation pass at
		// the end still runs.
		if(!YFCElement.isVoid(nodeItemListEle)){
			// One OrganizationCode from NodeItemList is applied to every item and node beneath it.
			String orgCode = nodeItemListEle.getAttribute("OrganizationCode");			
			YFCIterable<YFCElement> itrNodeItems = nodeItemListEle.getChildren();
			YFCElement nodeItemEle = null;
			YFCElement addRemoveNodeItemEle = null;
			YFCElement nodeEle = null;
			YFCIterable<YFCElement> itrNodes = null;
			String itemId= null;
			String unitOfMeasure = null;
			
			if(!YFCObject.isVoid(itrNodeItems)){
				while(itrNodeItems.hasNext()){
					nodeItemEle = itrNodeItems.next();
					itemId = nodeItemEle.getAttribute("ItemID");
					unitOfMeasure = nodeItemEle.getAttribute("UnitOfMeasure");
					// An item may carry both AddNodeItem and RemoveNodeItem. The adds are handled
					// first, so a node listed under both is created or modified and then found and
					// deleted.
					addRemoveNodeItemEle = nodeItemEle.getChildElement("AddNodeItem");
					
					if (!YFCElement.isVoid(addRemoveNodeItemEle)){
						itrNodes = addRemoveNodeItemEle.getChildren();
						if(null != itrNodes){
							while(itrNodes.hasNext()){
								nodeEle = itrNodes.next();
								YFCElement getItemNodeDefnEle = YFCDocument.getDocumentFor(getItemNodeDefnEle(aEnvironment, orgCode, nodeEle,itemId, unitOfMeasure)).getDocumentElement();
								YFCElement itemNodeDefnEle = getItemNodeDefnEle.getChildElement("ItemNodeDefn");
								// The API is chosen by whether the lookup for this organization,
								// item, unit and node returned any ItemNodeDefn: none gives
								// createItemNodeDefn, otherwise modifyItemNodeDefn.
								if(YFCElement.isVoid(itemNodeDefnEle)){
									updateItemNodeDefnEle(aEnvironment, orgCode, nodeEle,itemId, unitOfMeasure, "createItemNodeDefn");
								}else{
									updateItemNodeDefnEle(aEnvironment, orgCode, nodeEle,itemId, unitOfMeasure, "modifyItemNodeDefn");
								}
							}
						}
					}
					
					addRemoveNodeItemEle = nodeItemEle.getChildElement("RemoveNodeItem");
					
					if (!YFCElement.isVoid(addRemoveNodeItemEle)){
						itrNodes = addRemoveNodeItemEle.getChildren();
						if(null != itrNodes){
							// Each node here gets the same lookup as the nodes under AddNodeItem,
							// and an existing definition is deleted.
							while(itrNodes.hasNext()){
								nodeEle = itrNodes.next();
								YFCElement getItemNodeDefnEle = YFCDocument.getDocumentFor(getItemNodeDefnEle(aEnvironment, orgCode, nodeEle,itemId, unitOfMeasure)).getDocumentElement();
								YFCElement itemNodeDefnEle = getItemNodeDefnEle.getChildElement("ItemNodeDefn");
								if(!YFCElement.isVoid(itemNodeDefnEle)){
									updateItemNodeDefnEle(aEnvironment, orgCode, nodeEle,itemId, unitOfMeasure, "deleteItemNodeDefn");
								}
							}
						}
					}
				}
			}
		}
		// Runs after the node item changes, so it can remove definitions that the first pass just
		// created for the same item.
		deleteAssortmentForDeactivated(aEnvironment, inputEle);
		
		
	}
	
	
	private void deleteAssortmentForDeactivated(YFSEnvironment aEnvironment, YFCElement inputEle) throws Exception{
		YFCElement itemEle = inputEle.getChildElement("Item");
		if (!YFCElement.isVoid(itemEle)){
			String orgCode = itemEle.getAttribute("OrganizationCode");
			YFCElement alternateUOMListEle = itemEle.getChildElement("AlternateUOMList");
			// Nothing is deleted when AlternateUOMList is absent, even if the item itself is
			// deactivated.
			if (!YFCElement.isVoid(alternateUOMListEle)){
				YFCIterable<YFCElement> itrAlternateUOMs = alternateUOMListEle.getChildren();
				YFCElement extnEle = itemEle.getChildElement("Extn");
				// A missing Extn counts as active; only ExtnIsActive N, in any case, marks the
				// main item deactivated.
				boolean deactivateBaby = !(YFCElement.isVoid(extnEle)) && "N".equalsIgnoreCase(extnEle.getAttribute("ExtnIsActive"));
				// Starts true and turns false at the first alternate that is not N, so an
				// AlternateUOMList with no children still clears the main item's definitions.
				boolean isAllMamaDecativated = true;
				YFCElement alternateUOMEle = null;
				while(itrAlternateUOMs.hasNext()){
					alternateUOMEle = itrAlternateUOMs.next();
					//Check whether Mama is deactivated
					if("N".equalsIgnoreCase(alternateUOMEle.getAttribute("ExtnIsActive"))){
						//DELETE ASSORTMENT FOR MAMA;
						deleteAssortmentForItem(aEnvironment, orgCode, alternateUOMEle.getAttribute("ExtnAlternateUOMItemID"), alternateUOMEle.getAttribute("UnitOfMeasure"));
					}else{
						isAllMamaDecativated = false;
					}
				}
				// For example, with two alternates marked N and Y, only the first loses its
				// definitions, the flag becomes false, and the main item is cleared only if its
				// own Extn says N.
				if(isAllMamaDecativated || deactivateBaby){
					//DELETE ASSORTMENT FOR BABY
					deleteAssortmentForItem(aEnvironment, orgCode, itemEle.getAttribute("ItemID"), itemEle.getAttribute("UnitOfMeasure"));
				}
			}
			
		}
	}

	
	private void deleteAssortmentForItem(YFSEnvironment aEnvironment, String aOrgCode, String aItemId, String aUOM)
			throws Exception {
		YFCElement getItemNodeDefnEle = YFCDocument.getDocumentFor(getItemNodeDefnEle(aEnvironment, aOrgCode, null, aItemId, aUOM)).getDocumentElement();
		YFCIterable<YFCElement> itemNodeDefnItr = getItemNodeDefnEle.getChildren("ItemNodeDefn");
		YFCElement itemNodeDefnEle = null;
		if(!YFCObject.isVoid(itemNodeDefnItr)){
			while(itemNodeDefnItr.hasNext()){
				itemNodeDefnEle = itemNodeDefnItr.next();
				// Each returned definition is passed as the node element, so the Node, StorageType
				// and VelocityCode for the delete are read from the lookup result.
				updateItemNodeDefnEle(aEnvironment, aOrgCode, itemNodeDefnEle,aItemId, aUOM, "deleteItemNodeDefn");
			}
		}
	}
	
	/**
	 * Returns the raw getItemNodeDefnList output; callers look only at its ItemNodeDefn children.
	 */
	private Document getItemNodeDefnEle(YFSEnvironment aEnvironment, String aOrgCode, YFCElement nodeEle,
			String aItemId, String aUOM) throws Exception{
		
		YFCDocument itemNodeDefnDoc = YFCDocument.createDocument("ItemNodeDefn");
		YFCElement itemNodeDefnEle = itemNodeDefnDoc.getDocumentElement();
		itemNodeDefnEle.setAttribute("OrganizationCode", aOrgCode);
		itemNodeDefnEle.setAttribute("ItemID", aItemId);
		itemNodeDefnEle.setAttribute("UnitOfMeasure", aUOM);
		// A void node element leaves Node off the lookup, so it matches the item and unit at every
		// node; deleteAssortmentForItem relies on this by passing null.
		if(!YFCElement.isVoid(nodeEle)){
			itemNodeDefnEle.setAttribute("Node", nodeEle.getAttribute("Node"));
		}
		debug("getItemNodeDefnList  input: \n" + itemNodeDefnEle);			
		Document getItemNodeDefnOutDoc = CommonUtil.invokeAPI(aEnvironment, "getItemNodeDefnList", itemNodeDefnDoc.getDocument());
		return getItemNodeDefnOutDoc;
	}

	private void updateItemNodeDefnEle(YFSEnvironment aEnvironment, String aOrgCode, YFCElement nodeEle,
			String aItemId, String aUOM, String aAPI) throws Exception {
		
		YFCDocument itemNodeDefnDoc = YFCDocument.createDocument("ItemNodeDefn");
		YFCElement itemNodeDefnEle = itemNodeDefnDoc.getDocumentElement();
		itemNodeDefnEle.setAttribute("OrganizationCode", aOrgCode);
		itemNodeDefnEle.setAttribute("ItemID", aItemId);
		itemNodeDefnEle.setAttribute("UnitOfMeasure", aUOM);
		// nodeEle is read directly, so it must not be null here; create and modify take
		// StorageType and VelocityCode from the input node element, and delete takes them from the
		// looked-up definition.
		itemNodeDefnEle.setAttribute("Node", nodeEle.getAttribute("Node"));
		itemNodeDefnEle.setAttribute("StorageType", nodeEle.getAttribute("StorageType"));
		itemNodeDefnEle.setAttribute("VelocityCode", nodeEle.getAttribute("VelocityCode"));
		debug(aAPI + " input: \n" + itemNodeDefnEle);
		CommonUtil.invokeAPI(aEnvironment, aAPI, itemNodeDefnDoc.getDocument());
	}

	/**
	 * 
	 * @param aMsg
	 * Function for built-in debugging
	 */
	private void debug(String aMsg) {
		if(mIsDebugEnabled){
			mLogger.debug(aMsg);
		}
	}
}
