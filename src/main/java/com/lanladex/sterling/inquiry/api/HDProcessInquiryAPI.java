/*
 * Answers a promise-based inventory inquiry in terms of the item IDs and units of measure the
 * caller sent. Each promise line with a non-empty ExtnItemType is sent to translateBarCode, and
 * its ItemID and UnitOfMeasure in the input document are overwritten in place with the translated
 * pair. The original and translated pairs are recorded in two scratch documents: babyMamaItemsDoc
 * for every translated line and aliasDoc for non-bundle lines. After findInventory runs on the
 * rewritten input, those records rename supplies and lines in the output back to the original
 * pair, convert bundle component quantities and drop bundle component lines. The order matters:
 * translation must finish before findInventory, and the renaming must happen after it.
 */
package com.lanladex.sterling.inquiry.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.item.api.HDInventoryActionsForBabyMamaAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.HDGetDataFromDB;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Custom API whose public entry point is processInquiry; every other method is a private helper
 * working on the documents it builds or receives.
 */
public class HDProcessInquiryAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDProcessInquiryAPI.class);
	
	/**
	 * Read once when the class loads, so debug() does not pick up a log level changed at runtime.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * processInquiry API call implementation
	 * 
	 * @param aEnvironment
	 * @param aInputDoc
	 * @return Document
	 * @throws Exception
	 */	
	public Document processInquiry(final YFSEnvironment aEnvironment,
			final Document aInputDoc) throws Exception {

		debug("Input to HDProcessInquiry : " + XMLUtil.getXMLString(aInputDoc));
		
		
		// Holds one OriginalTranslatedItem per translated line, plus a Component child when the
		// translation is a BUNDLE; replaceMamaWithAlias later reads it to map translated items
		// back.
		Document babyMamaItemsDoc = XMLUtil.createDocument("Items");
		
		
		String organizationCode = aInputDoc.getDocumentElement().getAttribute("OrganizationCode");
		
		// Collects an Item entry (original and translated ID and UOM, plus the web-sale flag) only
		// for non-BUNDLE translations; the loop after findInventory uses these entries to rename
		// output elements.
		Document aliasDoc = XMLUtil
				.createDocument("Alias");
		final NodeList requestedpromiseLineList = XPathUtil.getXpathNodeList(
				aInputDoc, "/Promise/PromiseLines/PromiseLine");
		// Captures the ItemID of every promise line before translation overwrites those
		// attributes, so it holds the IDs exactly as the caller sent them.
		final ArrayList<String> requestedItems = new ArrayList<String>();
		final int itemlen = requestedpromiseLineList.getLength();
		NodeList promiseLineList = null;
		Element promiseLineEle = null;
		Document translateInDoc = null;
		String extnItemTypeStr = null;
		Element originalTranslatedEle = null;
		Document getItemDetailsOutDoc = null;
		Document inventoryNodeControlinDoc = null;
		Document statusAndKitcodeDoc = null;

		for (int itemCount = 0; itemCount < itemlen; itemCount++) {
			requestedItems
					.add(((Element) requestedpromiseLineList.item(itemCount))
							.getAttribute("ItemID"));
		}

		// Only lines with a non-empty ExtnItemType are translated; all other lines go to
		// findInventory unchanged.
		promiseLineList = XPathUtil.getXpathNodeList(aInputDoc,
				"/Promise/PromiseLines/PromiseLine[string-length(@ExtnItemType)>0]");
		int countlen = 0;
		if (!(XMLUtil.isVoid(promiseLineList))) {
			countlen = promiseLineList.getLength();
		}
		
		for (int count = 0; count < countlen; count++) {
			// A fresh BarCode document is built for each line, because
			// formInputForTranslateBarCode adds a ContextualInfo child and sets attributes on the
			// root.
			translateInDoc = XMLUtil.createDocument("BarCode");
			promiseLineEle = (Element) promiseLineList.item(count);
			extnItemTypeStr = promiseLineEle
					.getAttribute("ExtnItemType");

			formInputForTranslateBarCode(translateInDoc, promiseLineEle);
			// The original ID and UOM must be read here, before calltranslatebarCode replaces them
			// on promiseLineEle with the translated values.
			final String originalItemIDStr = promiseLineEle
					.getAttribute("ItemID");
			final String originalUOM = promiseLineEle
					.getAttribute("UnitOfMeasure");
			// Appended to babyMamaItemsDoc before the call, so calltranslatebarCode can add a
			// Component child through the element's owner document.
			originalTranslatedEle = babyMamaItemsDoc.createElement("OriginalTranslatedItem");
			originalTranslatedEle.setAttribute(HDConstants.ORIGINAL_ITEM_ID,
					originalItemIDStr);
			originalTranslatedEle.setAttribute(HDConstants.ORIGINAL_UOM,
					originalUOM);
			babyMamaItemsDoc.getDocumentElement().appendChild(
					originalTranslatedEle);
			debug("Input tocalltranslatebarCode method in HDProcessInquiry : " + XMLUtil.getXMLString(translateInDoc)); 

			statusAndKitcodeDoc = calltranslatebarCode(translateInDoc,
					aliasDoc, originalTranslatedEle, promiseLineEle,
					aEnvironment);
			final String bundleStr = statusAndKitcodeDoc.getDocumentElement()
					.getAttribute(HDConstants.KIT_CODE);
			final String statusStr = statusAndKitcodeDoc.getDocumentElement()
					.getAttribute("Status");
			debug("OutPut String of tocalltranslatebarCode method in HDProcessInquiry : " + bundleStr);

			if ((statusStr.equals("2000"))
					&& (bundleStr.equals("BUNDLE"))) {
			}

		}
		
		
		debug("Input to FindInventory call in HDProcessInquiry : " + XMLUtil.getXMLString(aInputDoc));
		// Runs on the rewritten input, so the inventory returned is keyed by translated item IDs
		// and UOMs rather than the ones the caller sent.
		Document findInventoryOutput=CommonUtil.invokeAPI(aEnvironment, "global/template/api/find_Inventory_Inquiry.xml","findInventory",aInputDoc);
		debug("Input to FindInventory call in HDProcessInquiry : " + XMLUtil.getXMLString(findInventoryOutput));
		
		
		// Component elements exist only for lines whose translation returned KitCode BUNDLE;
		// without any, bundle handling is skipped entirely.
		NodeList componentNL = XPathUtil.getNodeList(babyMamaItemsDoc, "//Component");
		debug("babyMamaItemsDoc document in HDProcessInquiry : " + XMLUtil.getXMLString(babyMamaItemsDoc));

		if (componentNL.getLength() > 0) {
			replaceMamaWithAlias(aEnvironment, findInventoryOutput,
					componentNL, babyMamaItemsDoc, aInputDoc);

		}

		if (aliasDoc.hasChildNodes()) {
			// Each Item entry maps a translated pair back to the original one; with no entries the
			// loop does nothing.
			NodeList itemNodeList = XPathUtil.getNodeList(aliasDoc, "//Item");
			int itemLenght = itemNodeList.getLength();

			Element InventorySuppliesEle = null;
			for (int count = 0; count < itemLenght; count++) {

				Element transElement = (Element) itemNodeList.item(count);
				String translatedItemStr = transElement
						.getAttribute(HDConstants.TRANSLATED_ITEM_ID);
				String originalItemStr = transElement
						.getAttribute(HDConstants.ORIGINAL_ITEM_ID);

				String isAvailForWeb =  transElement.getAttribute("ExtnIsAvailableForWebSale");
				
				String translatedUOMStr =  transElement.getAttribute(HDConstants.TRANSLATED_UOM);
				String originalUOMStr =  transElement.getAttribute(HDConstants.ORIGINAL_UOM);
				
				// Matches the supply record by both translated ItemID and UOM; it is renamed only
				// when it exists, so items without supply data are left alone.
				InventorySuppliesEle= (Element)XPathUtil.getXpathNode(findInventoryOutput,"//InventorySupplies/Items/Item[@ItemID='"+translatedItemStr+"'and @UnitOfMeasure='"+translatedUOMStr+"']");
				if(!XMLUtil.isVoid(InventorySuppliesEle))
				{
					InventorySuppliesEle.setAttribute("ItemID",originalItemStr);
					InventorySuppliesEle.setAttribute("UnitOfMeasure",originalUOMStr);
				}


				// The union covers both unavailable and promised lines carrying the translated
				// pair; each match gets the original ID, the original UOM and the web-sale flag
				// from the alias entry.
				NodeList aliasitemNodeList =XPathUtil.getNodeList(findInventoryOutput,"//UnavailableLine[@ItemID='"+translatedItemStr+"' and @UnitOfMeasure='"+translatedUOMStr+"']  | //PromiseLine[@ItemID='"+translatedItemStr+"' and @UnitOfMeasure='"+translatedUOMStr+"']");
				
				int countAliaslen = aliasitemNodeList.getLength();

				for (int countAlias = 0; countAlias < countAliaslen; countAlias++) {
					((Element) aliasitemNodeList.item(countAlias)).setAttribute(
							"ItemID", originalItemStr);
					((Element) aliasitemNodeList.item(countAlias)).setAttribute(
							"UnitOfMeasure", originalUOMStr);
					((Element) aliasitemNodeList.item(countAlias)).setAttribute(
							"ExtnIsAvailableForWebSale", isAvailForWeb);
				}
			}
		}
		
		// Runs last, after every rename, and strips lines that belong to a bundle parent from the
		// returned document.
		formatWebServiceOutput(requestedItems, findInventoryOutput);
		
		debug("Output of FindInventory to webserice call in HDProcessInquiry : " + findInventoryOutput );
		return findInventoryOutput;
	}
	
	

	/**
	 * Takes a map whose keys are "itemID,UOM" and whose values are WHERE clauses built by
	 * createQuery, and runs each clause against the item node definition table. Each returned row
	 * with STORAGE_TYPE "N" gets an on-hold node control with a far-future incorrect-till date.
	 * Each row with any other storage type is passed to deleteItemNode, which marks the inventory
	 * picture correct.
	 */
	private void applyAssortmentToMama(
			final HashMap<String, String> mamaToAssort,
			Document inventoryNodeControlinDoc,

			final YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		NodeList promiseLineNodeList1;
		String organizationCode = aInputDoc.getDocumentElement().getAttribute("OrganizationCode");

		Set componentSet = mamaToAssort.keySet();
		Iterator componentIter = componentSet.iterator();
		while (componentIter.hasNext()) {

			final String componentKey = (String) componentIter.next();
			final String query = mamaToAssort.get(componentKey);
			final String delimiter = ",";

			// Splits the key built by createQuery, for example "100,EA" into "100" and "EA";
			// temp[1] needs the key to contain a comma.
			final String[] temp = componentKey.split(delimiter);
			String componentItemIDStr = temp[0];
			String componentUOMStr = temp[1];

			promiseLineNodeList1 = XPathUtil.getXpathNodeList(aInputDoc,
					"/Promise/PromiseLines/PromiseLine[@ItemID='"+componentItemIDStr+"' and @UnitOfMeasure='"+componentUOMStr+"']");
			XMLUtil.getXMLString(aInputDoc);

			final HDGetDataFromDB hdGetDataFromDB = new HDGetDataFromDB();
			ResultSet rs = null;

			rs = hdGetDataFromDB.executeQuery(aEnvironment,
					HDConstants.YFS_ITEM_NODE_DEFN, query);

			// The do/while handles the first row before next() is called, so a result with a
			// single row is still processed.
			if (!(YFCCommon.isVoid(rs))) {
				rs.first();
				if (rs.first()) {
					do {
						final String storageType = rs.getString("STORAGE_TYPE");
						final String nodeString = rs.getString("NODE");
						
						// Marks the environment's transaction rollback-only for each row, before
						// either node control API call is made.
						aEnvironment.setRollbackOnly(true);
						if ("N".equals(storageType)) {
							inventoryNodeControlinDoc = XMLUtil
									.createDocument(HDConstants.INV_NODE_CONTROL);
							final Element rootEle = inventoryNodeControlinDoc
									.getDocumentElement();
							rootEle.setAttribute("OrganizationCode", organizationCode);
							rootEle.setAttribute("ItemID",
									componentItemIDStr);
							rootEle.setAttribute("UnitOfMeasure",
									componentUOMStr);
							rootEle.setAttribute(HDConstants.NODE_CONTROL_TYPE,
									HDConstants.ON_HOLD);
							rootEle.setAttribute("ProductClass",
									"GOOD");
							// The NODE column value is trimmed before use here and also in the
							// deleteItemNode branch.
							rootEle.setAttribute("Node", nodeString.trim());
							inventoryNodeControlinDoc.getDocumentElement()
									.setAttribute(HDConstants.INV_PICTURE_INCORRECT_TILL_DATE,
											HDConstants.DATE_FAR_FUTURE);
							if(mIsDebugEnabled)
								debug("Iutput to manageInventoryNodeControl API in HDProcessInquiry : " + XMLUtil.getXMLString(inventoryNodeControlinDoc));
							CommonUtil.invokeAPI(aEnvironment,
									HDConstants.MANAGE_INV_NODE_CTRL, inventoryNodeControlinDoc);
						

						} else {
							deleteItemNode(aEnvironment, organizationCode, componentItemIDStr, componentUOMStr, nodeString.trim());	
						}
							
						

					} while (rs.next());
				}
			}
			// The result set is closed after all its rows are handled; a SQLException here is
			// printed rather than thrown, so the loop moves on to the next key.
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

/**
 * Adds an entry to mamaToAssort and returns the same map instance. The value is a WHERE clause
 * selecting the translated item's rows for the input's ship nodes. The key comes from the first
 * Component child when isMamaItem is true, and from the translated ID and UOM otherwise.
 */
private HashMap<String, String> createQuery(
			final HashMap<String, String> mamaToAssort,

			final Document getItemDetailsOutDoc,
			final Document inventoryNodeControlinDoc,
			final Element originalTranslatedEle,
			final YFSEnvironment aEnvironment, Document aInputDoc, boolean isMamaItem) throws Exception {

		// Initializing variables
		NodeList nodeList=null;
		final ArrayList<String> shipNodeArrayList = new ArrayList<String>();
		
		// The path has no leading slash, so it is resolved relative to the document node and
		// reaches the same Promise root element.
		nodeList = XPathUtil.getXpathNodeList(aInputDoc,
				"Promise/ShipNodes/ShipNode");
		String orgaCode = aInputDoc.getDocumentElement().getAttribute("OrganizationCode");
		final int shipLen = nodeList.getLength();

		for (int shipCount = 0; shipCount < shipLen; shipCount++) {

			final String shipNode = ((Element) nodeList.item(shipCount))
					.getAttribute("Node");
			shipNodeArrayList.add(shipNode);
		}



		String query = getWhereClauseToForGetItemNodeDefn(
				originalTranslatedEle, shipNodeArrayList,orgaCode);
		String componentItemIDStr = null;
		String componentUOMStr = null;
		Element compEle = null;

		if(isMamaItem)
		{
		// Expects the first child of the OriginalTranslatedItem to be the Component element that
		// calltranslatebarCode appends for a BUNDLE translation.
		compEle = (Element) originalTranslatedEle
				.getFirstChild();
		componentItemIDStr = compEle
				.getAttribute("ComponentItemID");
		componentUOMStr = compEle
				.getAttribute("ComponentUnitOfMeasure");
		}
		else
		{
			componentItemIDStr = originalTranslatedEle.getAttribute("TranslatedItemID");
			componentUOMStr = originalTranslatedEle.getAttribute("TranslatedUOM");
		}
		
		// A new key is always added. An existing key is overwritten only for a non-mama item: with
		// "200,EA" already present and isMamaItem true, the map is left unchanged.
		if (mamaToAssort
				.containsKey(componentItemIDStr
						+ "," + componentUOMStr)) {
			if(!isMamaItem)
			mamaToAssort.put(
					componentItemIDStr + ","
							+ componentUOMStr, query);
		} else {
			mamaToAssort.put(componentItemIDStr + ","
					+ componentUOMStr, query);
		}
		return mamaToAssort;

	}

/**
 * This method removes the bundle component lines, i.e. the UnavailableLine and PromiseLine elements that have a BundleParentLineId.
 * @param requestedItems
 * @param findInventoryOutput
 * @throws Exception
 */
	private void formatWebServiceOutput(ArrayList<String> requestedItems,
			Document findInventoryOutput) throws Exception {

		// Removing unwanted BundleComponent lines
	
		final String xpathStr ="//UnavailableLine[string-length(@BundleParentLineId)>0] | //PromiseLine[string-length(@BundleParentLineId)>0]";
		// Each match is detached through its own parent, so matching lines are removed wherever
		// they sit in the output.
		NodeList unWantedLinesNodeList = XPathUtil.getNodeList(findInventoryOutput, xpathStr);
		int lineLen = unWantedLinesNodeList.getLength();

		for (int lineCount = 0; lineCount < lineLen; lineCount++) {
			unWantedLinesNodeList.item(lineCount).getParentNode().removeChild(
					unWantedLinesNodeList.item(lineCount));
		}
		}

	/**
	 * Works in two phases. First, bundle parent lines in the output get back the original ItemID,
	 * UOM and web-sale flag, looked up in babyMamaItemsDoc by their translated ID and UOM. Then,
	 * for each recorded Component not requested directly in the input, its supply record is
	 * renamed to the parent's original pair and each AvailableQuantity is converted through
	 * getConvertedQty.
	 */
	private void replaceMamaWithAlias(
			final YFSEnvironment aEnvironment,
			final Document findInventoryOutput,
			final NodeList componentNL, final Document babyMamaItemsDoc, Document aInputDoc)
			throws Exception {
		if(mIsDebugEnabled)
			debug("Input to replaceMamaWithAlias method in HDProcessInquiry : " + XMLUtil.getXMLString(findInventoryOutput)); 

		final String enterPriseCodefind = findInventoryOutput
				.getDocumentElement().getAttribute("EnterpriseCode");

		// Only lines flagged IsBundleParent='Y' are renamed in this first phase; component lines
		// are handled through their supply records below.
		final NodeList mamaNodeList = XPathUtil.getNodeList(findInventoryOutput, "//UnavailableLine[@IsBundleParent='Y']  | //PromiseLine[@IsBundleParent='Y']");

		int mamaCountlen = mamaNodeList.getLength();
		for (int mamaCount = 0; mamaCount < mamaCountlen; mamaCount++) {

			final String mamaItemIDStr = ((Element) mamaNodeList
					.item(mamaCount)).getAttribute("ItemID");
			final String mamaUOMStr = ((Element) mamaNodeList.item(mamaCount))
					.getAttribute("UnitOfMeasure");
			final String originalItemIStr = XPathUtil
					.getString(
							babyMamaItemsDoc,
							"/Items/OriginalTranslatedItem[@TranslatedItemID='"
									+ mamaItemIDStr
									+ "' and @TranslatedUOM='" + mamaUOMStr+"']/@originalItemID");
			final String originalUOMIStr = XPathUtil
					.getString(
							babyMamaItemsDoc,
							"/Items/OriginalTranslatedItem[@TranslatedItemID='"
									+ mamaItemIDStr
									+ "' and @TranslatedUOM='" + mamaUOMStr+"']/@originalUOM");
			// This lookup matches on the translated ItemID alone, not on the ItemID and UOM pair
			// used by the two lookups above.
			final String isSellableInWeb = XPathUtil.getString(
							babyMamaItemsDoc,
							"/Items/OriginalTranslatedItem[@TranslatedItemID='"
									+ mamaItemIDStr
									+"']/@ExtnIsAvailableForWebSale");
			YFCDocument.getDocumentFor(babyMamaItemsDoc);
			((Element) mamaNodeList.item(mamaCount)).setAttribute(
					"ItemID", originalItemIStr);
			
			((Element) mamaNodeList.item(mamaCount)).setAttribute("ExtnIsAvailableForWebSale", isSellableInWeb);
			
			((Element) mamaNodeList.item(mamaCount)).setAttribute(
					"UnitOfMeasure", originalUOMIStr);
			
		}
		// The Component elements come from babyMamaItemsDoc, not from the findInventory output;
		// each one's parent carries the original ID and UOM to restore.
		final NodeList componentNodeList = babyMamaItemsDoc.getDocumentElement().getElementsByTagName("Component");

		final int complen = componentNodeList.getLength();
		Element componentElement = null;
		String originalItemID = null;
		String originalUOM = null;
		String componentItemID = null;
		String ComponentUOM = null;
		String kitQuantityStr = null;
		Element InventorySuppliesEle = null;
		NodeList supplyNL = null;
		Element supplyEle = null;
		Element grandParentEle = null;
		String availQtyStr = null;

		for (int compCount = 0; compCount < complen; compCount++) {
			componentElement = (Element) componentNodeList.item(compCount);

			originalItemID = ((Element) componentElement.getParentNode()).getAttribute(HDConstants.ORIGINAL_ITEM_ID);
			originalUOM = ((Element) componentElement.getParentNode()).getAttribute(HDConstants.ORIGINAL_UOM);
			componentItemID = componentElement.getAttribute("ComponentItemID");
			ComponentUOM = componentElement.getAttribute("ComponentUnitOfMeasure");
			kitQuantityStr = componentElement.getAttribute("KitQuantity");

			// KitQuantity defaults to 1 when empty; otherwise it is parsed as a double and
			// truncated, so "2.0" becomes 2 and "2.7" becomes 2.
			int kitQuantityInt = 1;
			if(!kitQuantityStr.equals(""))
			{
			kitQuantityInt = (int) Double.parseDouble(kitQuantityStr);
			}
			// If the component item and UOM also appear as their own line in the input, its supply
			// record keeps the component's identity and quantities.
			NodeList isBabyInInputXML = XPathUtil.getNodeList(aInputDoc, "//UnavailableLine[@ItemID='"+componentItemID+"' and @UnitOfMeasure='"+ComponentUOM+"']  | //PromiseLine[@ItemID='"+componentItemID+"' and @UnitOfMeasure='"+ComponentUOM+"']");
			
			if(isBabyInInputXML.getLength()==0)
			{
			InventorySuppliesEle= (Element)XPathUtil.getXpathNode(findInventoryOutput,"//InventorySupplies/Items/Item[@ItemID='"+componentItemID+"' and @UnitOfMeasure='"+ComponentUOM+"']");
			supplyNL = InventorySuppliesEle.getElementsByTagName("Supply");
			final int suplen = supplyNL.getLength();

			// A supply record with no Supply children is still renamed to the original pair and
			// marked Converted.
			if(supplyNL.getLength()==0)
			{
				InventorySuppliesEle.setAttribute("ItemID", originalItemID);
				InventorySuppliesEle.setAttribute("UnitOfMeasure", originalUOM);
				InventorySuppliesEle.setAttribute("Converted", "Y");
			}
			for (int supCount = 0; supCount < suplen; supCount++) {

				supplyEle = (Element) supplyNL.item(supCount);

				availQtyStr = supplyEle
						.getAttribute("AvailableQuantity");
				double convertedQty=0;
				// An empty or "0" quantity skips conversion and writes 0.0. "0.0" is not equal to
				// "0", so it goes through conversion; "10.0" is passed as 10, along with the kit
				// quantity and a factor of 1.0.
				if(!availQtyStr.equals("") & !availQtyStr.equals("0")){

				final int availQtyint = (int) Double.parseDouble(availQtyStr);

				
				final HDInventoryActionsForBabyMamaAPI HDConvertQty = new HDInventoryActionsForBabyMamaAPI();

				convertedQty = HDConvertQty.getConvertedQty(aEnvironment,
						enterPriseCodefind, ComponentUOM, 1.0, kitQuantityInt,
						availQtyint);
				}
				// String.valueOf on a double always adds a decimal part, so a converted 5 is
				// written as "5.0".
				supplyEle.setAttribute("AvailableQuantity", String.valueOf(convertedQty));
				
				// Climbs exactly four levels above the Supply element to reach the element renamed
				// to the original pair, so it depends on the nesting of the findInventory
				// template's supply output.
				grandParentEle = (Element) supplyEle.getParentNode()
						.getParentNode().getParentNode().getParentNode();
				
				grandParentEle.setAttribute("ItemID", originalItemID);
				grandParentEle.setAttribute("UnitOfMeasure", originalUOM);
				((Element) componentElement.getParentNode()).setAttribute("Converted", "Y");
				
				debug("findInventory output in HDProcessInquiry.replaceMamaWithAlias " + findInventoryOutput);
				
			}
			}
		}
		}

/**
 * This method forms where clause to get Node List from the table YFS_ITEM_NODE_DEFN
 * @param originalTranslatedEle
 * @param shipNodeArrayList
 * @param orgaCode
 * @return
 * @throws Exception
 */
	private String getWhereClauseToForGetItemNodeDefn(
			final Element originalTranslatedEle,
			final ArrayList<String> shipNodeArrayList, String orgaCode) throws Exception {

		final String itemIDStr = originalTranslatedEle
				.getAttribute(HDConstants.TRANSLATED_ITEM_ID);
		final String unitOfMeasureStr = originalTranslatedEle
				.getAttribute(HDConstants.TRANSLATED_UOM);
		// For item "100", UOM "EA", organization "ORG" and nodes N1 and N2, this builds " WHERE
		// ITEM_ID='100' AND UOM='EA' AND ORGANIZATION_CODE='ORG' AND NODE IN ('N1','N2' )".
		StringBuilder query = new StringBuilder(" WHERE ");

		// single quotes are doubled so the values cannot end the SQL literals
		query.append("ITEM_ID='").append(itemIDStr.replace("'", "''")).append("' AND ");
		query.append("UOM='").append(unitOfMeasureStr.replace("'", "''")).append("' AND ");
		query.append("ORGANIZATION_CODE='").append(orgaCode.replace("'", "''")).append("' AND ");
		query.append("NODE").append(" IN ");
		query.append("(");
		final int countSize = shipNodeArrayList.size();
		for (int count = 0; count < countSize; count++) {
			// Every node except the last gets a trailing comma, which gives the comma-separated IN
			// list.
			if (count == shipNodeArrayList.size() - 1) {
				query.append("'").append(shipNodeArrayList.get(count).replace("'", "''")).append(
						"'");
			} else {
				query.append("'").append(shipNodeArrayList.get(count).replace("'", "''")).append(
						"',");
			}
		}
		query.append(" )");
	debug("WHERE clause created is  " + query.toString());
		return query.toString();
	}

/**
 * Calls translateBarCode for the promise line, records the original and translated item
 * and returns a document holding the translation Status and KitCode.
 * @param translateInDoc
 * @param aliasDoc
 * @param originalTranslateElement
 * @param promiseLineEle
 * @param aEnvironment
 * @return
 */
	private Document calltranslatebarCode(Document translateInDoc,
			Document aliasDoc, Element originalTranslateElement,
			Element promiseLineEle, YFSEnvironment aEnvironment) throws Exception {
		String translatedItemIDStr = null;
		String inventoryUOMStr = null;
		String bundleStr = null;
		String statusStr = null;
		Element itemEle = null;
		Element componentEle = null;
		debug("Input for translaebarCode API in HDProcessInquiry" + XMLUtil.getXMLString(translateInDoc));
		// WithComponentDetails is set to Y only around the translateBarCode call and reset to N
		// afterwards, so later calls on the same environment see N; the Component attributes read
		// below come from this call.
		aEnvironment.setTxnObject("WithComponentDetails","Y");
		YFCDocument.getDocumentFor(translateInDoc);
		Document translateBarcodOutDoc = CommonUtil.invokeAPI(aEnvironment, "translateBarCode", translateInDoc);
		aEnvironment.setTxnObject("WithComponentDetails","N");
		YFCDocument.getDocumentFor(translateBarcodOutDoc);
		debug("Output of translaebarCode API in HDProcessInquiry" + XMLUtil.getXMLString(translateBarcodOutDoc));
		// Without ItemContextualInfo the promise line is left untouched, and the returned document
		// is built with bundleStr and statusStr still null.
		if (!XMLUtil.getElementsByTagName(
				translateBarcodOutDoc.getDocumentElement(),
				HDConstants.ITEM_CONTEXT_INFO).isEmpty()) {
			bundleStr = XPathUtil.getString(translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/@KitCode");
			statusStr = XPathUtil.getString(translateBarcodOutDoc,
					"/BarCode/Translations/Translation/ItemContextualInfo/@Status");
			translatedItemIDStr = XPathUtil
					.getString(
							translateBarcodOutDoc,
							"/BarCode/Translations/Translation/ItemContextualInfo/@ItemID");
			// The value stored as ExtnIsAvailableForWebSale is read from the OMSID attribute of
			// the contextual info.
			String isAvailableForWebSale = XPathUtil.getString(translateBarcodOutDoc,
							"/BarCode/Translations/Translation/ItemContextualInfo/@OMSID");
			inventoryUOMStr = XPathUtil
					.getString(
							translateBarcodOutDoc,
							"/BarCode/Translations/Translation/ItemContextualInfo/@InventoryUOM");
			String componentItemIDStr = XPathUtil
					.getString(
							translateBarcodOutDoc,
							"/BarCode/Translations/Translation/ItemContextualInfo/Component/@ComponentItemID");
			String componentUOMStr = XPathUtil
					.getString(
							translateBarcodOutDoc,
							"/BarCode/Translations/Translation/ItemContextualInfo/Component/@ComponentUnitOfMeasure");
	        String kitQuantityStr = XPathUtil.getString(translateBarcodOutDoc,"/BarCode/Translations/Translation/ItemContextualInfo/Component/@KitQuantity");
			// Only non-BUNDLE translations get an alias entry; bundle lines are mapped back
			// through the Component child added below.
			if (!bundleStr.equals("BUNDLE")){
				
					itemEle = aliasDoc.createElement("Item");
					itemEle.setAttribute(HDConstants.ORIGINAL_ITEM_ID,
							promiseLineEle.getAttribute("ItemID"));
				
					itemEle.setAttribute(HDConstants.TRANSLATED_ITEM_ID,
							translatedItemIDStr);
					itemEle.setAttribute(HDConstants.ORIGINAL_UOM,
							promiseLineEle.getAttribute("UnitOfMeasure"));
					itemEle.setAttribute(HDConstants.TRANSLATED_UOM,
							inventoryUOMStr);
					itemEle.setAttribute("ExtnIsAvailableForWebSale", isAvailableForWebSale);
					aliasDoc.getDocumentElement().appendChild(itemEle);
				}
				
				// Rewrites the input promise line so that findInventory queries the translated
				// item; this is why processInquiry records the original pair first.
				promiseLineEle.setAttribute("ItemID",
						translatedItemIDStr);
				promiseLineEle.setAttribute("UnitOfMeasure",
						inventoryUOMStr);
				originalTranslateElement.setAttribute(
						HDConstants.TRANSLATED_ITEM_ID, translatedItemIDStr);
				originalTranslateElement.setAttribute(
						HDConstants.TRANSLATED_UOM, inventoryUOMStr);
				originalTranslateElement.setAttribute(HDConstants.KIT_CODE,
						bundleStr);
				originalTranslateElement.setAttribute("ExtnIsAvailableForWebSale",
						isAvailableForWebSale);

				// For a BUNDLE, a Component child records the component item, its UOM and
				// KitQuantity under the OriginalTranslatedItem.
				if ("BUNDLE".equals(bundleStr)) {
					componentEle = originalTranslateElement.getOwnerDocument()
							.createElement("Component");

					componentEle = originalTranslateElement.getOwnerDocument()
							.createElement("Component");
					componentEle.setAttribute("ComponentItemID",
							componentItemIDStr);
					componentEle.setAttribute(
							"ComponentUnitOfMeasure",
							componentUOMStr);
					componentEle.setAttribute("KitQuantity",	kitQuantityStr);
					originalTranslateElement.appendChild(componentEle);
				}
			if(mIsDebugEnabled)
				debug("HaProcessInquiry Input after calling calltranslatebarCode method" + XMLUtil.getXMLString(promiseLineEle.getOwnerDocument()));

		}
		// processInquiry reads the Status and KitCode attributes of this root element.
		Document statusAndkitCodeDoc = XMLUtil
				.createDocument("Status");
		statusAndkitCodeDoc.getDocumentElement().setAttribute(
				"Status", statusStr);
		statusAndkitCodeDoc.getDocumentElement().setAttribute(
				HDConstants.KIT_CODE, bundleStr);

		return statusAndkitCodeDoc;
	}

	/**
	 * This method forms input document for translate barCode api
	 * @param translateInDoc
	 * @param promiseLineEle
	 */
	private void formInputForTranslateBarCode(Document translateInDoc,
			final Element promiseLineEle) {
		final String itemIDStr = promiseLineEle
				.getAttribute("ItemID");
		final String extnItemTypeStr = promiseLineEle
				.getAttribute("ExtnItemType");
		final Element contextualInfoEle = XMLUtil.createChild(translateInDoc
				.getDocumentElement(), "ContextualInfo");
		Element tranEle = translateInDoc.getDocumentElement();
		tranEle.setAttribute("BarCodeData", itemIDStr);

		// The checks are substring tests made in order, so the first match wins: a value
		// containing both STOREUPC and SKU gets HD_STOREUPC. A value matching none of them leaves
		// BarCodeType unset.
		if (extnItemTypeStr.contains(HDConstants.OMS_ID)) {
			translateInDoc.getDocumentElement().setAttribute(
					"BarCodeType", "HD_OMSID");

		} else if (extnItemTypeStr.contains("STOREUPC")) {
			translateInDoc.getDocumentElement().setAttribute(
					"BarCodeType", "HD_STOREUPC");
		} else if (extnItemTypeStr.contains("WEBUPC")) {
			translateInDoc.getDocumentElement().setAttribute(
					"BarCodeType", "HD_WEBUPC");
		} else if (extnItemTypeStr.contains("BINBOLTID")) {
			translateInDoc.getDocumentElement().setAttribute(
					"BarCodeType", "HD_BINBOLTID");
		} else if (extnItemTypeStr.contains("SKU")) {
			translateInDoc.getDocumentElement().setAttribute(
					"BarCodeType", "HD_SKU");
	
		}
		// The EnterpriseCode of the input's root element is used as both the EnterpriseCode and
		// the OrganizationCode of the contextual info.
		String entCode = promiseLineEle.getOwnerDocument().getDocumentElement()
				.getAttribute("EnterpriseCode");
		contextualInfoEle.setAttribute("EnterpriseCode", entCode);
		contextualInfoEle.setAttribute("OrganizationCode", entCode);
	}

	/**
	 *	This method calls Manage Inventory Node API
	 * @param aEnvironment
	 * @param aOrgCode
	 * @param aItemId
	 * @param aUOM
	 * @param aNode
	 */
	private void deleteItemNode(YFSEnvironment aEnvironment,String aOrgCode, String aItemId, String aUOM, String aNode) throws Exception{
		
		// Calls the same node control API as the on-hold branch of applyAssortmentToMama, but sets
		// InventoryPictureCorrect to Y instead of an on-hold type and date.
		final YFCDocument inventoryNodeControlDoc = YFCDocument.createDocument("InventoryNodeControl");
		final YFCElement inventoryNodeControlEle=inventoryNodeControlDoc.getDocumentElement();
		
		inventoryNodeControlEle.setAttribute("InventoryPictureCorrect", "Y");
		inventoryNodeControlEle.setAttribute("ItemID", aItemId);
		inventoryNodeControlEle.setAttribute("Node", aNode);
		inventoryNodeControlEle.setAttribute("OrganizationCode", aOrgCode);
		inventoryNodeControlEle.setAttribute("ProductClass", "GOOD");
		inventoryNodeControlEle.setAttribute("UnitOfMeasure", aUOM);
		
		
		debug("InventoryNodeControl input: \n" + inventoryNodeControlEle);
		CommonUtil.invokeAPI(aEnvironment,
				HDConstants.MANAGE_INV_NODE_CTRL, inventoryNodeControlDoc.getDocument());
	
	}
	/**
	 * The message is built by the caller before the flag is checked, which is why some callers
	 * test mIsDebugEnabled themselves before serializing large documents.
	 */
	private void debug(String aMsg){
		if(mIsDebugEnabled){
			mLogger.debug(aMsg);
		}
	}
}
