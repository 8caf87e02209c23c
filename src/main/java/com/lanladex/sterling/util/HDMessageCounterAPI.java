/*
 * Measures the serialized size of an incoming message and reports it when it exceeds a configured
 * limit, always returning the input unchanged. The properties given to setProperties drive
 * calculateSize: CountNeeded set to Y enables the check, MaxSize gives the byte limit, and Queue
 * and MsgType only label the report. If no properties were ever set, the call just logs and passes
 * the document through.
 */
package com.lanladex.sterling.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Properties;

import org.w3c.dom.Document;

/**
 * This class is used to check the size of messages and log those that
 * exceed the configured maximum size.
 */
public final class HDMessageCounterAPI extends HDBaseCustomAPI {

	/**
	 * Properties variable
	 */
	private Properties mProperties;
	
	
	 /**
	  * LOGGER - instance of YFCLogCategory
	  */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDMessageCounterAPI.class);

	/**
	 * Boolean telling if logging is enabled
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

		

	public Document calculateSize(YFSEnvironment aEnvironment, Document aInputDoc)
			throws Exception {
		mLogger.beginTimer("calculateSize - Start");
		debug("Entering calculateSize method - Start");
		
				
		if ( null != mProperties) {

			String count =null;
			String limit = null;
			// With MaxSize blank or absent this stays 0, so any message with content is reported.
			int maxLength = 0; 
	        String queueName = null;
	        String msgType = null;

	        count = mProperties.getProperty("CountNeeded");
	        if ( "Y".equalsIgnoreCase(count)) {
				limit = mProperties.getProperty("MaxSize");
				if( !YFCCommon.isStringVoid(limit)){
					// A non-numeric MaxSize makes parseInt throw, ending the call before the timer
					// is closed.
					maxLength = Integer.parseInt(limit);
				}

		        YFCDocument inDoc = YFCDocument.getDocumentFor(aInputDoc);

		        // Counts bytes in the platform default charset, so non-ASCII characters can count
		        // more than once; for example 1200 bytes against MaxSize 1000 is reported.
		        int size = (inDoc.toString()).getBytes().length;
	            if( size > maxLength ){
                    queueName= mProperties.getProperty("Queue");
                    msgType= mProperties.getProperty("MsgType");
                    debug("Message exceeded the max size.  Size of "+
                    		"message = " + size + " in queue " + queueName +
                    		" MsgType : " + msgType + ".");
                    // Printed to standard output as well, so the report appears even when debug
                    // logging is off.
                    System.out.println("Message exceeded the max size.  Size of "+
                    		"message = " + size + " in queue " + queueName +
                    		" MsgType : " + msgType + ".");
		        }
	        }
		}
		debug("calculateSize - End");
		mLogger.endTimer("calculateSize - End");
		return aInputDoc;
	}

    @Override
    public void setProperties(Properties properties)
    {
        // A null argument keeps whatever properties were stored earlier.
        if (properties != null)
        {
            this.mProperties = properties;
        }
    }
    
	/**
	 * Debug Print
	 */
	private void debug(String aMsg) {
		// The flag is read once when the class loads, so a later log-level change has no effect
		// here.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
