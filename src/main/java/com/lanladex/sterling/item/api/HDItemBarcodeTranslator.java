/*
 * Translates a scanned barcode into item details. The BarCodeType picks an alias name, getItemList
 * is queried for the item that holds that alias value in the contextual organization, and the
 * first item returned is summarised in a Translations element added under the input's root. The
 * transaction object WithComponentDetails is read twice: it picks the output template and decides
 * whether the first component is copied. checkOMSAlias and debug are helpers used only by
 * translateBarCodeForItem.
 */
package com.lanladex.sterling.item.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class HDItemBarcodeTranslator extends HDBaseCustomAPI{
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDItemBarcodeTranslator.class);
	
	/**
	 * Each constant must match the input BarCodeType exactly, because valueOf below maps the text
	 * by name; the switch then turns each constant into the AliasName sent to getItemList.
	 */
	private enum HDAliasName{
		HD_STOREUPC,HD_WEBUPC,HD_BINBOLTID,HD_SKU,HD_OMSID;
	}
	
	/* Will be used throughout the code */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();


	public Document translateBarCodeForItem(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{

		mLogger.beginTimer("translateBarCodeForItem");

		YFCDocument ydocInput = YFCDocument.getDocumentFor(aInputDoc); /* Start OF INPUT*/
		YFCElement yeleInput = ydocInput.getDocumentElement();
		YFCElement yeleContextualInfo = yeleInput.getChildElement("ContextualInfo");
		
		YFCDocument getItemListInDoc = YFCDocument.createDocument("Item");
		YFCElement getItemListEle = getItemListInDoc.getDocumentElement();
		getItemListEle.setAttribute("OrganizationCode", yeleContextualInfo.getAttribute("OrganizationCode"));
		YFCElement itemAliasListEle =  getItemListEle.createChild("ItemAliasList");
		getItemListEle.createChild("PrimaryInformation");
		getItemListEle.setAttribute("GetUnpublishedItems", "Y");

		YFCElement itemAliasEle = itemAliasListEle.createChild("ItemAlias");
		itemAliasEle.setAttribute("AliasValue", yeleInput.getAttribute("BarCodeData"));
		// valueOf throws IllegalArgumentException for any BarCodeType that is not one of the five
		// constant names, for example STOREUPC without the HD_ prefix, so the switch below has a
		// case for every value that gets past it.
		HDAliasName aliasName = HDAliasName.valueOf(yeleInput.getAttribute("BarCodeType"));
		
		switch(aliasName){
		case HD_OMSID: itemAliasEle.setAttribute("AliasName", HDConstants.OMS_ID); break;
		case HD_SKU: itemAliasEle.setAttribute("AliasName", "SKU"); break;
		case HD_STOREUPC: itemAliasEle.setAttribute("AliasName", "STOREUPC");break;
		case HD_WEBUPC: itemAliasEle.setAttribute("AliasName", "WEBUPC"); break;
		case HD_BINBOLTID: itemAliasEle.setAttribute("AliasName", "BINBOLTID");break;
		}
		
		debug("getItemList inDoc : " + getItemListInDoc);
		
		YFCDocument ydocGetItemListOutDoc = null;
		// The component template is used only when WithComponentDetails is exactly Y; the same
		// check further down decides whether a Components element is read from the result.
		if("Y".equals(aEnvironment.getTxnObject("WithComponentDetails"))){
			ydocGetItemListOutDoc = YFCDocument.getDocumentFor(CommonUtil.invokeAPI(aEnvironment, "global/template/api/getItemList_BarcodeTranslator_Component.xml", "getItemList", getItemListInDoc.getDocument()));
		}else{
			ydocGetItemListOutDoc = YFCDocument.getDocumentFor(CommonUtil.invokeAPI(aEnvironment, "global/template/api/getItemList_BarcodeTranslator.xml", "getItemList", getItemListInDoc.getDocument()));
		}
		debug("getItemList outDoc : " + ydocGetItemListOutDoc);
		
		YFCElement getItemListOutEle = ydocGetItemListOutDoc.getDocumentElement();
		// The count is parsed as an int only to decide whether a Translation is built; the
		// attribute text itself is copied to Translations unchanged.
		int noOfRec = getItemListOutEle.getIntAttribute("TotalNumberOfRecords");
		
		// Only the first Item in the list is translated, even when several items carry the alias
		// value.
		YFCElement itemEle = getItemListOutEle.getChildElement("Item");

		if(!YFCObject.isVoid(itemEle)){

			YFCElement primaryInformationEle = itemEle.getChildElement("PrimaryInformation");

			YFCNodeList itemAliasList = itemEle.getElementsByTagName("ItemAlias");
			// Looks at every ItemAlias under the returned item, not only the one that matched the
			// barcode.
			boolean isOMSAlias = checkOMSAlias(itemAliasList);

			// Translations is added only when an Item came back; with a record count of 0 it
			// carries that count but no Translation child.
			YFCElement translationsEle = yeleInput.createChild("Translations");
			translationsEle.setAttribute("BarCodeTranslationSource","");
			translationsEle.setAttribute("TotalNumberOfRecords", getItemListOutEle.getAttribute("TotalNumberOfRecords"));
			if(noOfRec > 0){
				YFCElement translationEle = translationsEle.createChild("Translation");
				translationEle.importNode(yeleContextualInfo);
				YFCElement itemContextualInfoEle = translationEle.createChild("ItemContextualInfo");
				itemContextualInfoEle.setAttribute("InventoryUOM", itemEle.getAttribute("UnitOfMeasure"));
				itemContextualInfoEle.setAttribute("ItemID", itemEle.getAttribute("ItemID"));
				itemContextualInfoEle.setAttribute("KitCode", primaryInformationEle.getAttribute("KitCode"));
				itemContextualInfoEle.setAttribute("Status", primaryInformationEle.getAttribute("Status"));
				// Defaults to N and is switched to Y further down when checkOMSAlias found an
				// OMSID alias, after the extension and component data are in place.
				itemContextualInfoEle.setAttribute(HDConstants.OMS_ID, "N");				
				YFCElement extnEle = itemEle.getChildElement("Extn");
				if(!YFCElement.isVoid(extnEle)){
					// Copy the item extension fields into the contextual info
					itemContextualInfoEle.importNode(extnEle);
				}
				if("Y".equals(aEnvironment.getTxnObject("WithComponentDetails"))){
					YFCElement componentsElement = itemEle.getChildElement("Components");
					// Only the first Component is copied, with its item ID, unit of measure and
					// kit quantity.
					YFCElement componentElement = componentsElement.getChildElement("Component");
					if(!XMLUtil.isVoid(componentElement)){
						YFCElement componentEle = itemContextualInfoEle.createChild("Component");
						String componentItemIDStr = componentElement.getAttribute("ComponentItemID");
						componentEle.setAttribute("ComponentItemID", componentItemIDStr);
						String componentUOMStr = componentElement.getAttribute("ComponentUnitOfMeasure");
						componentEle.setAttribute("ComponentUnitOfMeasure", componentUOMStr);
						String kitQuantityStr = componentElement.getAttribute("KitQuantity");
						componentEle.setAttribute("KitQuantity", kitQuantityStr);
					}
				}
				if(isOMSAlias){
					itemContextualInfoEle.setAttribute(HDConstants.OMS_ID, "Y");	
				}
			}
		}
	    mLogger.endTimer("translateBarCodeForItem");
		return aInputDoc;
	}
	private boolean checkOMSAlias(YFCNodeList itemAliasList) {
		boolean isOMSAlias = false;
		
		int countlen = itemAliasList.getLength();
		for (int count=0; count < countlen; count++) {
			YFCElement aliasEle = (YFCElement)itemAliasList.item(count);
			// A substring match, so any AliasName containing OMSID sets the flag; the loop stops
			// at the first hit, and an empty list returns false.
			if(aliasEle.getAttribute("AliasName").contains("OMSID")){
				isOMSAlias = true;
				break;
			}
		}
		return isOMSAlias;
	}

	/**
	 * The flag is read once when the class loads, so a later change of the logger level does not
	 * change what this writes.
	 */
	private void debug(String aMsg) {
		if(mIsDebugEnabled){
			mLogger.debug(aMsg);
		}
	}

}
