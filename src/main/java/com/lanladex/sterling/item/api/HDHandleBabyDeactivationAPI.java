package com.lanladex.sterling.item.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.item.util.HDItemUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

/**
 * Custom Api to deactivate a baby item: marks it as inventory conflicted,
 * processes its mama item and updates it through manageItem
 *
 */
public class HDHandleBabyDeactivationAPI extends HDBaseCustomAPI {
    private static YFCLogCategory mLogger = YFCLogCategory
            .instance(HDHandleBabyDeactivationAPI.class);
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

    public HDHandleBabyDeactivationAPI() {
        super();
    }

    /**
     * Edits the input document in place, then sends it to manageItem and returns that same edited
     * document rather than the manageItem output.
     */
    public Document deactivateBaby(YFSEnvironment aEnvironment,
            Document aInputDoc) throws Exception {

        YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc)
                .getDocumentElement();
        YFCElement itemEle = inputEle.getChildElement("Item");
        String orgCode = itemEle.getAttribute("OrganizationCode");

        // Set item status
        itemEle.getChildElement("PrimaryInformation").setAttribute("Status",
                "2000");
        
        // Extn is created when it is missing, so the conflicted flag below can always be set.
        YFCElement extnEle = itemEle.getChildElement("Extn");
        if (YFCElement.isVoid(extnEle)) {
            extnEle = itemEle.createChild("Extn");
        }

        // Set IsInventoryconflicted attribute
        extnEle.setAttribute("ExtnIsInventoryConfilcted", "Y");
        
        HDItemUtil itemUtil = new HDItemUtil();
        
        // True means the item is handled as a deactivated baby; the other API passes false here
        // for an active baby.
        itemUtil.processMamaItem(orgCode, inputEle, itemEle, true);

        itemUtil.setDeliveryMethodFlags(itemEle
                .getChildElement("PrimaryInformation"));
        itemUtil.setATPRule(itemEle, true);

        // The whole edited document, with status 2000 and the flag, is logged before the call.
        debug("manageItem inDoc : " + inputEle);

        // Call Manage Item API
        CommonUtil.invokeAPI(aEnvironment,"manageItem", aInputDoc);
        
        return aInputDoc;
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
