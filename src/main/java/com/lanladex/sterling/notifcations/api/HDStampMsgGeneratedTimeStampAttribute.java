/*
 * Stamps the root element of a notification message with a MsgGeneratedTimeStamp attribute holding
 * the current time and returns the same document. processNotificationMsg passes the root to
 * setMessageTimeStampAttribute, which can also be called directly on any element.
 */
package com.lanladex.sterling.notifcations.api;

import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDStampMsgGeneratedTimeStampAttribute {

    private static YFCLogCategory mLogger=YFCLogCategory.instance(HDStampMsgGeneratedTimeStampAttribute.class);

    /**
     * Cached at class load, so debug() ignores later log-level changes.
     */
    private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

    public HDStampMsgGeneratedTimeStampAttribute()
    {

    }
   
    public Document processNotificationMsg(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{
        debug("Entering processNotificationMsg method - Start");
        debug(" Input of processNotificationMsg method : " + aInputDoc);
       
        Element rootele = aInputDoc.getDocumentElement();
       
        setMessageTimeStampAttribute(rootele);
        debug("Leaving processNotificationMsg method - End");
        return aInputDoc;
        }
   
    public void setMessageTimeStampAttribute(Element orderEle)
    {

        debug("Entering setMessageTimeStampAttribute method - Start");
        debug(" Input of setMessageTimeStampAttribute method : "+orderEle.toString());

        // Formats to millisecond precision with a literal 'T' and no time-zone designator, in the
        // JVM's default time zone; a new formatter is built on each call.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");


        long timeInMillis = 0;
        Calendar cal = Calendar.getInstance();

        // The Calendar already holds the current time from getInstance; it is reset here to the
        // clock reading taken on this line.
        timeInMillis = System.currentTimeMillis();
        cal.setTimeInMillis(timeInMillis);

        // Overwrites any existing MsgGeneratedTimeStamp on the element.
        orderEle.setAttribute("MsgGeneratedTimeStamp", dateformat.format(cal.getTime()));

        debug("Leaving setMessageTimeStampAttribute method - End");
       
   }

    private void debug(String msg) {
        if (mIsDebugEnabled) {
            mLogger.debug(msg);
        }

    }
}
