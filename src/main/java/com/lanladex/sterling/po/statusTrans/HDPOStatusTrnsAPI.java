/*
 * Exposes a manageItem entry point whose body does no work with its environment or input, plus a
 * debug helper that writes only when debug logging was enabled at class load.
 */
package com.lanladex.sterling.po.statusTrans;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class HDPOStatusTrnsAPI extends HDBaseCustomAPI {

    private static YFCLogCategory mLogger = YFCLogCategory
            .instance(HDPOStatusTrnsAPI.class);

    /**
     * Read once when the class loads, so a later change to the log level does not change what
     * debug() writes.
     */
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
    
    public void manageItem(YFSEnvironment aEnvironment,Document aInputDoc) throws Exception
    {
        
    }
    
    private void debug(String aMsg) 
    {
        if (mIsDebugEnabled) 
        {
            mLogger.debug(aMsg);
        }
    }
}
