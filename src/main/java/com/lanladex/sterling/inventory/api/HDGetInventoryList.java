package com.lanladex.sterling.inventory.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class fetches the inventory item details based on the SKU
 * input.
 * 
 */
public class HDGetInventoryList extends HDBaseCustomAPI {

    /**
     * Logger Instance
     */

    private static YFCLogCategory mLogger = YFCLogCategory
            .instance(HDGetInventoryList.class);

    /**
     * Debug Flag
     */
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

    /**
     * This method resolves the SKU in the input XML to an item through the
     * item's SKU alias and returns the inventory item list for that item. An
     * empty InventoryList is returned when no SKU is given or no item matches.
     * 
     * @param env
     * @param inDoc
     * @return
     * @throws Exception
     */
    public Document getInventoryItemList(YFSEnvironment env, Document inDoc)
            throws Exception {

        debug("[HDGetInventoryItemList] The input xml to method getInmventoryItemList is "
                + "\n" + XMLUtil.getXMLString(inDoc));

        // Root attributes are read through DOM, so an absent one comes back as "".
        Element rootElem = inDoc.getDocumentElement();
        String orgCode = rootElem.getAttribute("OrganizationCode");
        String sku = rootElem.getAttribute("SKUCode");
        String skuQryType = rootElem.getAttribute("SKUCodeQryType");

        String itemID = rootElem.getAttribute("ItemID");
        String itemIDQryType = rootElem
                .getAttribute("ItemIDQryType");

        YFCDocument invItemListDoc = YFCDocument
                .createDocument("InventoryList");
        YFCDocument itemListDoc = null;

        // Without a SKUCode no item lookup is made, and the empty InventoryList created above is
        // returned.
        if (sku != null && !sku.equals("")) {
            itemListDoc = invokeGetItemList(env, orgCode, sku, skuQryType,
                    itemID, itemIDQryType);
        }

        YFCElement itemList = null;

        if (!YFCCommon.isVoid(itemListDoc)) {
            itemList = itemListDoc.getDocumentElement();
        }
        if (!YFCElement.isVoid(itemList) && itemList.hasChildNodes()) {
            // Only the first Item is used, even when the SKU alias matches several items.
            String item = itemList.getChildElement("Item")
                    .getAttribute("ItemID");
            // This overwrites the caller's ItemID and query type in inDoc itself. The lookup then
            // targets exactly the resolved item, and the caller sees the change afterwards.
            rootElem.setAttribute("ItemID", item);
            rootElem.setAttribute("ItemIDQryType",
                    "EQ");
            // The whole input, including SKUCode and OrganizationCode, is passed to
            // getInventoryItemList.
            invItemListDoc = YFCDocument.getDocumentFor(CommonUtil.invokeAPI(
                    env, "getInventoryItemList",
                    inDoc));
        }

        return invItemListDoc.getDocument();
    }

    /**
     * This private method invokes service HDGetItemList for the input SKU
     * code
     * 
     * @param env
     * @param orgCode
     * @param sku
     * @param skuQryType
     * @param itemID
     * @param itemIDQryType
     * @return
     * @throws Exception
     */
    private YFCDocument invokeGetItemList(YFSEnvironment env, String orgCode,
            String sku, String skuQryType, String itemID, String itemIDQryType)
            throws Exception {

        YFCDocument inItemDoc = YFCDocument.createDocument("Item");
        YFCElement rootElement = inItemDoc.getDocumentElement();
        rootElement.setAttribute("OrganizationCode", orgCode);

        // The caller's ItemID filter is combined with the SKU alias filter, so both must match the
        // same item.
        rootElement.setAttribute("ItemID", itemID);
        rootElement.setAttribute("ItemIDQryType",
                itemIDQryType);

        YFCElement itemALiasList = rootElement
                .createChild("ItemAliasList");
        YFCElement itemALias = itemALiasList
                .createChild("ItemAlias");
        // The alias name is fixed to "SKU"; only SKUCodeQryType controls how AliasValue is
        // matched.
        itemALias.setAttribute("AliasName", "SKU");
        itemALias.setAttribute("AliasValue", sku);
        itemALias.setAttribute("AliasValueQryType", skuQryType);

        debug("[HDGetInventoryItemList] The input xml to method getItemList is "
                + "\n" + XMLUtil.getXMLString(inItemDoc.getDocument()));

        YFCDocument itemListDoc = YFCDocument.getDocumentFor(CommonUtil
                .invokeService(env, "HDGetItemList",
                        inItemDoc.getDocument()));

        debug("[HDGetInventoryItemList] The output xml for method getItemList is "
                + "\n" + XMLUtil.getXMLString(itemListDoc.getDocument()));

        return itemListDoc;

    }

    /**
     * This method writes a debug message when debug logging is enabled.
     * 
     * @param aMsg
     */
    private void debug(String aMsg) {
        // mIsDebugEnabled is read once at class load, so a later change to the log level does not
        // affect these messages.
        if (mIsDebugEnabled) {
            mLogger.debug(aMsg);
        }
    }

}
