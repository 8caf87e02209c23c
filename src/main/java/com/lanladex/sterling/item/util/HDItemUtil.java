package com.lanladex.sterling.item.util;

import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for item alias and kit integrity checks and for building ManageItem input for a baby
 * item and its alternate UOM (mama) items. HDConstants is extended so OMS_ID and KIT_CODE are used
 * unqualified.
 */
public class HDItemUtil extends HDConstants{
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDItemUtil.class);
	/**
	 * The debug flag is read once at class load. Log level changes made later do not affect
	 * debug().
	 */
	private static boolean mIsDebugEnabled= mLogger.isDebugEnabled();	
	
	/**
	 * This method performs integrity checks for the input items (baby and its
	 * alternate UOM items (mamas)).
	 * 
	 * @param aEnvironment
	 *            YFSEnvironment
	 * @param aOrgCode
	 *            organization for integrity checks
	 * @param aItemEle
	 *            input item (baby)
	 * @throws Exception
	 */	
	public void checkAliasIntegrityValidation(YFSEnvironment aEnvironment,
			String aOrgCode, YFCElement aItemEle) throws Exception {

		YFCElement itemAliasListEle = aItemEle.getChildElement("ItemAliasList");
		
		/* An SKU alias is mandatory for this item.
		 */
		checkIfSKUCodeEmpty(itemAliasListEle, aItemEle.getAttribute("ItemID"));
		// The SKU check runs first, so a missing SKU is reported before any translateBarCode call
		// is made.
		checkAliasIntegrityValidationForItem(aEnvironment, aOrgCode,
				itemAliasListEle, aItemEle.getAttribute("ItemID"),
				aItemEle.getAttribute("UnitOfMeasure"));

		YFCElement alternateUOMListEle = aItemEle.getChildElement("AlternateUOMList");
		if (!YFCElement.isVoid(alternateUOMListEle)) {
			YFCIterable<YFCElement> itrAlternateUOMs = alternateUOMListEle.getChildren();
			YFCElement alternateUOMEle = null;
			while (itrAlternateUOMs.hasNext()){
				alternateUOMEle = itrAlternateUOMs.next();

				itemAliasListEle = alternateUOMEle.getChildElement("ItemAliasList");
				/* An SKU alias is mandatory for this MAMA item as well.
				 */
				checkIfSKUCodeEmpty(itemAliasListEle, alternateUOMEle.getAttribute("ExtnAlternateUOMItemID"));
				// Mama items use ExtnAlternateUOMItemID as their item ID and are checked under
				// their own UOM.
				checkAliasIntegrityValidationForItem(aEnvironment, aOrgCode,						
						itemAliasListEle,
						alternateUOMEle.getAttribute("ExtnAlternateUOMItemID"),
						alternateUOMEle.getAttribute("UnitOfMeasure"));
			}
		}
	}
	
	
	/**
	 * This method checks if the input alias list contains an alias of AliasName
	 * 'SKU'.
	 * 
	 * @param itemAliasListEle
	 *            item alias list element
	 * @param itemId
	 *            item ID value for which the check is performed.
	 * @throws YFSException
	 *             if no SKU code has been passed for the input item.
	 */
	public void checkIfSKUCodeEmpty(YFCElement itemAliasListEle, String itemId) {
				
		YFCIterable<YFCElement> itrItemAliases;
		YFCElement itemAliasEle = null;
		boolean isSKUSent=false;
		if(! YFCObject.isVoid(itemAliasListEle))
		{
			itrItemAliases = itemAliasListEle.getChildren();			
			while(itrItemAliases.hasNext())
			{
				itemAliasEle = itrItemAliases.next();
				// The check is a case-insensitive, exact match on "SKU". A missing or empty alias
				// list fails below.
				if ("SKU".equalsIgnoreCase(itemAliasEle.getAttribute("AliasName")))
				{
					isSKUSent=true;
					break;
				}
			}
		}
		if (!isSKUSent)
		{
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10061");
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append("SKU is empty for item "+itemId);
			y.setErrorDescription(sbErrorDescSb.toString());
			// The exception is wrapped to get its XML error buffer. That buffer becomes the
			// message of the thrown YFSException, carrying the error code and description.
			YFCException ee = new YFCException(y);      
			throw new YFSException(ee.getXMLErrorBuf());			
		}
	}

	/**
	 * This method performs integrity check for an item in the context of its
	 * aliases. This method will check whether each alias identifies only the
	 * given item & UOM within the organization.
	 * 
	 * @param aEnvironment
	 *            YFSEnvironment
	 * @param aOrgCode
	 *            organization for integrity checks
	 * @param itemAliasListEle
	 *            item alias list element
	 * @param itemId
	 *            item ID value for which the check is performed
	 * @param uom
	 *            unit of measure for which the check is performed
	 * @throws Exception
	 *             thrown by different API calls inside the method
	 */
	public void checkAliasIntegrityValidationForItem(YFSEnvironment aEnvironment, String aOrgCode,
			YFCElement itemAliasListEle, String itemId, String uom)
					throws Exception {
		// Only items with at least one alias need this integrity check.
		if (!YFCObject.isVoid(itemAliasListEle)) {
			YFCIterable<YFCElement> itrItemAliases = itemAliasListEle.getChildren();
			YFCElement itemAliasEle = null;

			// One BarCode document serves every alias. Each pass overwrites BarCodeData and
			// possibly BarCodeType, while ContextualInfo is set once below.
			YFCDocument translateBarCodeInDoc = YFCDocument.createDocument("BarCode");
			YFCElement translateBarCodeInEle = translateBarCodeInDoc.getDocumentElement();
			// Details of the 'translateBarCode' API call.
			YFCElement contextualInfoEle = translateBarCodeInEle.createChild("ContextualInfo");
			contextualInfoEle.setAttribute("EnterpriseCode", aOrgCode);
			contextualInfoEle.setAttribute("OrganizationCode", aOrgCode);

			// For all the item aliases, check for integrity.
			YFCIterable<YFCElement> itrTranslations=null;
			YFCElement translationEle=null;
			YFCElement itemContextualInfoEle=null;
			String translateBarCodeItem=null;
			String translateBarCodeUOM=null;
			while (itrItemAliases.hasNext()) {
				itemAliasEle = itrItemAliases.next();
				setBarCodeType(itemAliasEle.getAttribute("AliasName"),translateBarCodeInEle);
				translateBarCodeInEle.setAttribute("BarCodeData",
						itemAliasEle.getAttribute("AliasValue"));

				debug("translateBarCode inDoc : " + translateBarCodeInDoc);
				YFCDocument translateBarCodeOutDoc = YFCDocument.getDocumentFor(CommonUtil.invokeAPI(
						aEnvironment, "translateBarCode", translateBarCodeInDoc.getDocument()));
				debug("translateBarCode outDoc : " + translateBarCodeOutDoc);

				// If translateBarCode returns no records, the barcode is valid.
				// If it returns records, the barcode is already associated with
				// at least one item. Throw an exception if any of these has a
				// different item ID or UOM than the current item.
				YFCElement translationsEle = translateBarCodeOutDoc.getDocumentElement().getChildElement("Translations");
				// Zero records means the barcode is unused and the alias passes.
				if (translationsEle.getIntAttribute("TotalNumberOfRecords") != 0)
				{
					itrTranslations=translationsEle.getChildren();
					while (itrTranslations.hasNext()) {
						translationEle=itrTranslations.next();
						itemContextualInfoEle=translationEle.getChildElement("ItemContextualInfo");
						translateBarCodeItem=itemContextualInfoEle.getAttribute("ItemID");
						translateBarCodeUOM=itemContextualInfoEle.getAttribute("InventoryUOM");
						// A translation for this same item ID and UOM is allowed, so re-sending an
						// item's own aliases passes. The first translation for any other item or
						// UOM fails the whole check.
						if (itemId.equals(translateBarCodeItem) && uom.equals(translateBarCodeUOM)) {
							continue;
						} else {
							YFSException y = new YFSException();
							y.setErrorCode("EXTN_10040");
							StringBuffer sbErrorDescSb = new StringBuffer();
							sbErrorDescSb.append("Item ID = "+itemId);
							sbErrorDescSb.append(", Alias Name = "+itemAliasEle.getAttribute("AliasName"));
							sbErrorDescSb.append(", Alias Value = "+itemAliasEle.getAttribute("AliasValue"));
							y.setErrorDescription(sbErrorDescSb.toString());
							YFCException ee = new YFCException(y);      
							throw new YFSException(ee.getXMLErrorBuf());
						}
					}					
				}
			}
		}
	}	
	
	
	private void setBarCodeType(String aliasName, YFCElement translateBarCodeInEle)
	{
		// Alias names are matched by case-sensitive prefix, in this order, so "SKU2" maps to
		// HD_SKU. A name matching no prefix leaves BarCodeType as it was: still unset on the first
		// alias, or the type set for an earlier alias. A null alias name throws
		// NullPointerException.
		if (aliasName.startsWith("SKU"))
			translateBarCodeInEle.setAttribute("BarCodeType", "HD_SKU");
		else if (aliasName.startsWith(OMS_ID))
			translateBarCodeInEle.setAttribute("BarCodeType", "HD_OMSID");
		else if (aliasName.startsWith("STOREUPC"))
			translateBarCodeInEle.setAttribute("BarCodeType", "HD_STOREUPC");
		else if (aliasName.startsWith("WEBUPC"))
			translateBarCodeInEle.setAttribute("BarCodeType", "HD_WEBUPC");	
		else if (aliasName.startsWith("BINBOLTID"))
			translateBarCodeInEle.setAttribute("BarCodeType", "HD_BINBOLTID");	
	}

	/**
	 * This method checks that all components of the alternate UOM item (mama)
	 * refer to the given baby item.
	 * 
	 * @param aEnvironment
	 *            YFSEnvironment
	 * @param aOrgCode
	 *            organization for integrity checks
	 * @param aMamaItemEle
	 *            a single alternate UOM item (mama)
	 * @param aBabyItemId
	 *            baby item ID
	 * @throws Exception
	 *             thrown by different API calls inside the method.
	 */
	public void checkMamaItemIntegrityValidation(YFSEnvironment aEnvironment,
			String aOrgCode, YFCElement aMamaItemEle, String aBabyItemId) throws Exception {
		YFCElement componentsEle = getComponents(aEnvironment, aOrgCode, aMamaItemEle, 
				aMamaItemEle.getAttribute("ExtnAlternateUOMItemID"));
		if (!YFCElement.isVoid(componentsEle)) {
			YFCIterable<YFCElement> itrComponents = componentsEle.getChildren("Component");
			YFCElement componentEle = null;
			while (itrComponents.hasNext()) {
				componentEle = itrComponents.next();
				// A null Components element, from no matching mama or no components, passes. Any
				// component pointing to another item fails on the first mismatch.
				if(!aBabyItemId.equals(componentEle.getAttribute("ComponentItemID")))
				{
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_10043");
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb.append("Item ID = "+aBabyItemId);
					sbErrorDescSb.append(", Alternate UOM ID = "+aMamaItemEle.getAttribute("ExtnAlternateUOMItemID"));
					y.setErrorDescription(sbErrorDescSb.toString());
					YFCException ee = new YFCException(y);      
					throw new YFSException(ee.getXMLErrorBuf());				
				}
			}
		}
	}
	
	/**
	 * This method gets the component information (baby item) for the input
	 * alternate UOM item (mama).
	 * 
	 * @param aEnvironment
	 *            YFSEnvironment
	 * @param aOrgCode
	 *            organization for integrity checks
	 * @param aItemEle
	 *            alternate UOM item (mama), supplies the unit of measure
	 * @param aItemId
	 *            item ID
	 * @return the Components element which has the baby item information.
	 * @throws Exception
	 */
	public YFCElement getComponents(YFSEnvironment aEnvironment, String aOrgCode,
			YFCElement aItemEle, String aItemId) throws Exception {
		// Details of the 'getItemList' API call.
		YFCDocument getItemListInDoc = YFCDocument.createDocument("Item");
		YFCElement itemEle = getItemListInDoc.getDocumentElement();
		itemEle.setAttribute("ItemID", aItemId);
		// The UOM comes from the passed element, while the item ID comes from aItemId. This lets a
		// mama element be looked up by its ExtnAlternateUOMItemID.
		itemEle.setAttribute("UnitOfMeasure", aItemEle.getAttribute("UnitOfMeasure"));
		itemEle.setAttribute("GetUnpublishedItems", "Y");
		itemEle.setAttribute("ProductClass", "GOOD");
		itemEle.setAttribute("OrganizationCode", aOrgCode);

		debug("getItemList inDoc : " + getItemListInDoc);
		YFCDocument getItemListOutDoc = YFCDocument.getDocumentFor(CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/getItemList_Component.xml", "getItemList",
				getItemListInDoc.getDocument()));
		debug("getItemList outDoc : " + getItemListOutDoc);

		// Only the first Item in the list is used. Null is returned when no item is found.
		YFCElement itemOutEle = getItemListOutDoc.getDocumentElement().getChildElement("Item");
		YFCElement componentsEle = null;

		if (!YFCElement.isVoid(itemOutEle)) {
			componentsEle = itemOutEle.getChildElement("Components");
		}

		return componentsEle;
	}	

	/**
	 * This method checks if inventory records exist for a given item.
	 * 
	 * @param aEnvironment
	 *            YFSEnvironment
	 * @param aOrgCode
	 *            organization for integrity checks
	 * @param aItemEle
	 *            item
	 * @return true or false
	 * @throws Exception
	 */
	public boolean checkInventoryExists(YFSEnvironment aEnvironment, String aOrgCode,
			YFCElement aItemEle) throws Exception {
		YFCDocument getInventorySupplyOutDoc = getInventorySupplyForItem(aEnvironment, 
				aOrgCode, aItemEle);
		YFCElement suppliesEle = getInventorySupplyOutDoc.getDocumentElement()
				.getChildElement("Supplies");
		// True when Supplies has any child node, i.e. at least one ONHAND supply record at any
		// node.
		return suppliesEle.hasChildNodes();
	}

	/**
	 * This method gets the inventory information for an item.
	 * 
	 * @param aEnvironment
	 *            YFSEnvironment
	 * @param aOrgCode
	 *            organization
	 * @param aItemEle
	 *            item
	 * @return getInventorySupply output
	 * @throws Exception
	 */
	public YFCDocument getInventorySupplyForItem(YFSEnvironment aEnvironment, String aOrgCode,
			YFCElement aItemEle) throws Exception {
		// Details of the 'getInventorySupply' API call.
		YFCDocument getInventorySupplyInDoc = YFCDocument.createDocument("InventorySupply");
		YFCElement getInventorySupplyInEle = getInventorySupplyInDoc.getDocumentElement();
		getInventorySupplyInEle.setAttribute("ItemID",aItemEle.getAttribute("ItemID"));
		getInventorySupplyInEle.setAttribute("UnitOfMeasure",aItemEle.getAttribute("UnitOfMeasure"));
		getInventorySupplyInEle.setAttribute("ConsiderAllNodes", "Y");
		getInventorySupplyInEle.setAttribute("OrganizationCode", aOrgCode);
		getInventorySupplyInEle.setAttribute("SupplyType", "ONHAND");
		getInventorySupplyInEle.setAttribute("ProductClass", "GOOD");

		debug("getInventorySupply inDoc : "+ getInventorySupplyInDoc);
		YFCDocument getInventorySupplyOutDoc = YFCDocument.getDocumentFor(CommonUtil.invokeAPI(
				aEnvironment, "global/template/api/getInventorySupply_ManageItem.xml",
				"getInventorySupply", getInventorySupplyInDoc.getDocument()));
		debug("getInventorySupply outDoc : "+ getInventorySupplyOutDoc);

		return getInventorySupplyOutDoc;
	}	
		
	
	/**
	 * This method processes the input ManageItemAPI element. Separate
	 * Item elements are created under the ManageItem input for all the
	 * associated mama items.
	 * 
	 * @param aOrgCode
	 *            organization
	 * @param aManageItemEle
	 *            ManageItemAPI input
	 * @param aItemEle
	 *            baby item holding the alternate UOM list
	 * @param deactivateBaby
	 *            whether the baby item is being deactivated
	 */
	public void processMamaItem(String aOrgCode,YFCElement aManageItemEle, YFCElement aItemEle,boolean deactivateBaby) {
		
		YFCElement alternateUOMListEle = aItemEle.getChildElement("AlternateUOMList");
		
		if (!YFCElement.isVoid(alternateUOMListEle)) {
			// With Reset=Y the alternate UOM list sent replaces the stored one. Entries removed
			// further down are therefore dropped from the baby.
			alternateUOMListEle.setAttribute("Reset", "Y");
			YFCIterable<YFCElement> itrAlternateUOMs = alternateUOMListEle.getChildren();
			YFCElement alternateUOMEle = null;
			YFCElement mamaItemEle = null;
			YFCElement primaryInformationEle = null;
			YFCElement extnEle = null;			
			String mamaItemId = null;
			String mamaUOM = null;

			String babyItemId = aItemEle.getAttribute("ItemID");
			String babyItemUOM = aItemEle.getAttribute("UnitOfMeasure");
			String isActive=null;
			//Item Alias Element
			YFCElement mamaAliasEle=null;
			//Item Service Assoc Element
			YFCElement mamaAssoclist=null;
			
			YFCElement componentsEle = null;
			YFCElement componentEle = null;
			
			boolean isMamaDeactive=false;
			List<YFCElement> removedUOMEles = new ArrayList<YFCElement>();
			
			while (itrAlternateUOMs.hasNext()) {			
				alternateUOMEle = itrAlternateUOMs.next();
				alternateUOMEle.removeAttribute("ItemKey");
				alternateUOMEle.removeAttribute("ItemUOMKey");

				YFCElement mamaExtn = alternateUOMEle.getChildElement("Extn");
				
				mamaItemId = alternateUOMEle.getAttribute("ExtnAlternateUOMItemID");
				mamaUOM = alternateUOMEle.getAttribute("UnitOfMeasure");

				// Each alternate UOM adds a separate Item sibling under the ManageItem input. It
				// is managed with status 2000 and all delivery methods allowed unless changed
				// below.
				mamaItemEle = aManageItemEle.createChild("Item");
				
				// The mama's own Extn is copied in before the Extn created further down. The item
				// may then hold two Extn children.
				if(!XMLUtil.isVoid(mamaExtn))
					mamaItemEle.importNode(mamaExtn);
				
				mamaItemEle.setAttribute("ItemID", mamaItemId);
				mamaItemEle.setAttribute("UnitOfMeasure", mamaUOM);
				mamaItemEle.setAttribute("OrganizationCode", aOrgCode);
				mamaItemEle.setAttribute("Action", "Manage");
				mamaItemEle.setAttribute("ItemGroupCode", "PROD");
				primaryInformationEle = mamaItemEle.createChild("PrimaryInformation");
				primaryInformationEle.setAttribute("Status", "2000");
				setDeliveryMethodFlags(primaryInformationEle);
				
				componentsEle = mamaItemEle.createChild("Components");
				componentsEle.setAttribute("Reset", "Y");
				
				isActive = alternateUOMEle.getAttribute("ExtnIsActive");
				// Only "N", in any case, counts as inactive; a missing or other value counts as
				// active. The 3000 status below, however, needs an explicit "Y". So with a
				// deactivated baby and no ExtnIsActive, the mama keeps status 2000 but is still
				// stripped below.
				isMamaDeactive ="N".equalsIgnoreCase(isActive);
				
				// Only if Baby and Mama both are Active, we need the Components and Kitcode
				if(!isMamaDeactive && !deactivateBaby)
				{
					primaryInformationEle.setAttribute(KIT_CODE, "BUNDLE");
					componentEle = componentsEle.createChild("Component");
					componentEle.setAttribute("ComponentItemID", babyItemId);
					componentEle.setAttribute("ComponentUnitOfMeasure", babyItemUOM);
					componentEle.setAttribute("ComponentOrganizationCode", aOrgCode);
					componentEle.setAttribute("KitQuantity", alternateUOMEle.getAttribute("Quantity"));
					setATPRule(mamaItemEle,false);
				}
				
				// If Baby is made inactive while the Alternate UOM is active,
				// the status of the Alternate UOM is set to 3000.
				if (deactivateBaby && "Y".equalsIgnoreCase(isActive))
				{
					primaryInformationEle.setAttribute("Status", "3000");
					setATPRule(mamaItemEle,true);
				}
				//If Baby or the Alternate UOM is made inactive
				if(deactivateBaby || isMamaDeactive)
				{
					//Setting KitCode to Blank
					primaryInformationEle.setAttribute(KIT_CODE,"");
					//Removing Alternate UOM List Elements 
					removedUOMEles.add(alternateUOMEle);
					setATPRule(mamaItemEle,true);	
				} 
				
				
				//Setting Extension Elements
				extnEle = mamaItemEle.createChild("Extn");
				extnEle.setAttribute("ExtnIsActive",isActive);
				extnEle.setAttribute("ExtnRevisedUOMCode", alternateUOMEle.getAttribute("ExtnRevisedUOMCode"));
				
				mamaAliasEle = alternateUOMEle.getChildElement("ItemAliasList");
				
				// The mama's aliases and service associations are carried onto its own Item so
				// they are managed with it.
				if(!YFCObject.isVoid(mamaAliasEle))
					mamaItemEle.importNode(mamaAliasEle);
				
				mamaAssoclist = alternateUOMEle.getChildElement("ItemServiceAssocList");
				
				if(!YFCObject.isVoid(mamaAssoclist))
					mamaItemEle.importNode(mamaAssoclist);
			}
			for (YFCElement removedUOMEle : removedUOMEles) {
				alternateUOMListEle.removeChild(removedUOMEle);
			}
		}		
	}
	
	/**
	 * All three delivery methods are always allowed; nothing here turns one off.
	 */
	public void setDeliveryMethodFlags( YFCElement primaryInfoEle)
	{
		primaryInfoEle.setAttribute("IsPickupAllowed", "Y");
		primaryInfoEle.setAttribute("IsShippingAllowed", "Y");
		primaryInfoEle.setAttribute("IsDeliveryAllowed", "Y");
	}
	/* 
	 * This method is used to Set/Drop ATP Rules on an Item
	 * isBabyItem flag is used to Set/Drop ATP
	 * if True the ATP rules are set, else they are cleared
	 */
	public void setATPRule(YFCElement itemEle, boolean isBabyItem)
	{
		YFCElement invParamsEle = itemEle.getChildElement("InventoryParameters");
		if (YFCElement.isVoid(invParamsEle))
		{
			invParamsEle = itemEle.createChild("InventoryParameters");
		}
		if (isBabyItem)
		{
		invParamsEle.setAttribute("ATPRule","HDUS_ATP_RULE");
		invParamsEle.setAttribute("NodeLevelInventoryMonitorRule", "HDMON1");		
		}
		else
		{
			invParamsEle.setAttribute("ATPRule","");
			invParamsEle.setAttribute("NodeLevelInventoryMonitorRule", "");
		}
	}	
		
	/**
	 * Message strings are still built by callers even when debug is off.
	 */
	private void debug(String aMsg)
	{
		if(mIsDebugEnabled)
		{
			mLogger.debug(aMsg);
		}
	}
}
