/*
 * Raises an ad hoc ECC notification. adhocNotification reads ExtnHostOrderReference and
 * NotificationTypeCode from the input root's Extn child and passes them to
 * HDECCNotificationUtil.createNotificationforECC with category Adhoc, leaving every other argument
 * null. It then returns the input document unchanged.
 */
package com.lanladex.sterling.ecc.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * Adhoc notification custom API
 * 
 */
public class HDAdhocUpdate extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDAdhocUpdate.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document adhocNotification(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		debug("Input xml to adhocNotification:" + aInputDoc);
		Element adhocEle = aInputDoc.getDocumentElement();
		// The root must have an Extn child that holds both attributes, and the notification type
		// comes from the input rather than being fixed in code.
		String strHostOrderRef = XMLUtil.getChildElement(adhocEle,
				"Extn").getAttribute(
				"ExtnHostOrderReference");
		String strNotificationID = XMLUtil.getChildElement(adhocEle,
				"Extn").getAttribute(
				"NotificationTypeCode");
		HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();
		notificationUtil.createNotificationforECC(aEnvironment,
				strHostOrderRef, strNotificationID, null, null, null, null,
				null, null, null,	"Adhoc");

		return aInputDoc;
	}

	/**
	 * To print the debug message
	 * 
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
