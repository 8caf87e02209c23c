package com.lanladex.sterling.item.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.item.util.HDItemUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * Custom Api to create and update mama items for an active baby item and to
 * move inventory to the new baby
 *
 */
public class HDHandleBabyMamaUpdatesAPI extends HDBaseCustomAPI {
    private static YFCLogCategory mLogger = YFCLogCategory
            .instance(HDHandleBabyMamaUpdatesAPI.class);
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

    public HDHandleBabyMamaUpdatesAPI() {
        super();
    }

    public void createBabyMamas(YFSEnvironment aEnvironment, Document aInputDoc)
            throws Exception {

        YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc)
                .getDocumentElement();
        
        // Work on a clone of the original input
        YFCElement itemListEle = (YFCElement) inputEle.cloneNode(true);
        // All changes go to this deep copy, so the caller's aInputDoc is never modified by this
        // method.
        YFCElement itemEle = itemListEle.getChildElement("Item");
        String orgCode = itemEle.getAttribute("OrganizationCode");
        YFCElement extnEle = itemEle.getChildElement("Extn");
        
        // The baby is being deactivated when ExtnIsActive is N
        boolean deactivateBaby = !YFCElement.isVoid(extnEle)
                && "N".equalsIgnoreCase(extnEle
                        .getAttribute("ExtnIsActive"));

        // If the baby is being deactivated, don't handle anything
        if (!deactivateBaby) {
            // Create & Update mama item
            HDItemUtil itemUtil = new HDItemUtil();

            // deactivateBaby is always false at this point.
            itemUtil.processMamaItem(orgCode, itemListEle, itemEle,
                    deactivateBaby);
            itemUtil.setDeliveryMethodFlags(itemEle
                    .getChildElement("PrimaryInformation"));
            itemUtil.setATPRule(itemEle, true);
            
            debug("manageItem inDoc : " + itemListEle);
            // Sends the edited copy as an XML string, not the original input document.
            CommonUtil.invokeAPI(aEnvironment, "manageItem", itemListEle.toString());

            // Runs only after manageItem returns; if manageItem throws, no inventory is moved.
            moveInventoryToNewBaby(aEnvironment);
                
        }

    }

    // Runs the adjustInventory multiApi document kept on the transaction, if any
    void moveInventoryToNewBaby(YFSEnvironment aEnvironment) throws Exception {
        
        // The transaction object must be a Document; any other type fails the cast with
        // ClassCastException.
        Document multiAPIDoc = (Document) aEnvironment
                .getTxnObject("adjustInventory");
        
        // When nothing was stored under adjustInventory, no inventory call is made.
        if(!YFCObject.isVoid(multiAPIDoc)){
            debug("adjustInventory MultiAPI inDoc : "+XMLUtil.getXMLString(multiAPIDoc));
            CommonUtil.invokeAPI(aEnvironment, "multiApi", multiAPIDoc);
        }

    }

    
    /**
     * A method to print all debug. This way we can have a simple switch to
     * enable/disable debugging
     * 
     */
    private void debug(String aMsg) {
        if (mIsDebugEnabled) {
            mLogger.debug(aMsg);
        }
    }

}
