package com.lanladex.sterling.order.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Creates one task queue record for the PURGE transaction, available from the current time. The
 * input document is only logged and never read.
 */
public class HDInvokemanageTaskQueueAPI extends HDBaseCustomAPI {
		
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDInvokemanageTaskQueueAPI.class);

	/**
	 * This is read once when the class loads, so a later change to the log level does not reach
	 * debug().
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	
	@SuppressWarnings("deprecation")
	public Document postMessagetoTaskQueue(YFSEnvironment aEnvironment, Document docIn)
		    throws Exception {
		    /*
		     * Creates a PURGE task queue record available from now.
		     */

		    debug("Entering invokeService method");
		    debug("Input to invokeService method" + XMLUtil.getXMLString(docIn));
		    Document aInputDoc = XMLUtil.createDocument("TaskQueue");
		    Element rootele = aInputDoc.getDocumentElement();
		    rootele.setAttribute("TransactionId", "PURGE");


		    Calendar currentDate = Calendar.getInstance();

		    // MM writes the month as a two-digit number, so the text sent does not depend on the
		    // server locale; the form is the host's date form that the other task queue callers send.
		    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		    String dateNow = formatter.format(currentDate.getTime());

		    rootele.setAttribute("AvailableDate", dateNow);

		    rootele.setAttribute("Operation", "Create");

		    debug("manageTaskQueue indoc " + XMLUtil.getXMLString(aInputDoc));
		    // The manageTaskQueue output is returned to the caller unchanged.
		    Document docOut =
		     CommonUtil.invokeAPI(aEnvironment, "manageTaskQueue", aInputDoc);
		      debug("manageTaskQueue docOut " + XMLUtil.getXMLString(docOut));

		    debug("Coming out of invokeService method");
		    return docOut;

		  }
	 private void debug(String aMsg) {
		    if (mIsDebugEnabled) {
		      mLogger.debug(aMsg);
		    }
		  }

	
}
