/*
 * Rejects an item delete when the item still has inventory. checkInventoryExists reads the Item
 * child of the input and passes its OrganizationCode and element to HDItemUtil. If that check
 * returns true, it throws a YFSException with error code EXTN_10041 that names the ItemID.
 * Otherwise it returns the input document unchanged.
 */
package com.lanladex.sterling.item.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.item.util.HDItemUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import org.w3c.dom.Document;

/**
 * Custom Api to invoke util class HDItemUtil and check for supply data before
 * deleting the item
 *
 */
public class HDCheckForSupplyBeforeDeleteAPI extends HDBaseCustomAPI {
    private static YFCLogCategory mLogger = YFCLogCategory
            .instance(HDCheckForSupplyBeforeDeleteAPI.class);
    /**
     * The debug level is read once, when the class loads, so changing the logger level later does
     * not affect debug() here.
     */
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

    public HDCheckForSupplyBeforeDeleteAPI() {
        super();
    }

    public Document checkInventoryExists(YFSEnvironment aEnvironment,
            Document aInputDoc) throws Exception {
        debug("checkInventoryExists Started");
        YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc)
                .getDocumentElement();
        // Only the first Item child of the input element is checked.
        YFCElement itemEle = inputEle.getChildElement("Item");
        String orgCode = itemEle.getAttribute("OrganizationCode");

        HDItemUtil itemValidator = new HDItemUtil();

        // Check for inventory prior to delete
        if (itemValidator.checkInventoryExists(aEnvironment, orgCode, itemEle)) {
            // The error is built as a YFSException, wrapped in a YFCException to produce its XML
            // error buffer, and thrown as a new YFSException that carries that XML.
            YFSException y = new YFSException();
            y.setErrorCode("EXTN_10041");
            StringBuffer sbErrorDescSb = new StringBuffer();
            sbErrorDescSb.append("Item ID = "
                    + itemEle.getAttribute("ItemID"));
            y.setErrorDescription(sbErrorDescSb.toString());
            YFCException ee = new YFCException(y);
            throw new YFSException(ee.getXMLErrorBuf());
        }
        
        debug("checkInventoryExists Ended");
        // The same input Document object is returned without changes.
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
