package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.HDECCNotificationUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Turns a trigger document's root attributes into an ECC notification and returns the input
 * document unchanged.
 */
public class HDProcessECCTrigger extends HDBaseCustomAPI
{

	// a single instance of a Logger is instantiated at the
	// top of the Class
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDProcessECCTrigger.class);

	/**
	 * Read once when the class loads, so a log level changed at runtime is not picked up here.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Creates an ECC notification from the attributes of the input document.
	 *
	 * @param aEnvironment
	 *            the context under which this request is processed
	 * @param createNotificationECCDoc
	 *            the trigger document
	 * @return the input document
	 */
	public Document processECCTrigger(YFSEnvironment aEnvironment, Document createNotificationECCDoc)
			throws Exception
	{

		debug("In processECCTrigger :: HDProcessECCTrigger");
		debug("Input XML :: " + XMLUtil.getXMLString(createNotificationECCDoc));

		Element eleCreateNotificationECC = createNotificationECCDoc.getDocumentElement();

		// A missing attribute comes back from DOM as an empty string and is passed on as it is.
		String strHostOrderRef = eleCreateNotificationECC.getAttribute("HostOrderRef");
		String strTriggerId = eleCreateNotificationECC.getAttribute("TriggerId");
		String strOrderHeaderKey = eleCreateNotificationECC.getAttribute("OrderHeaderKey");
		String strPOHeaderKey = eleCreateNotificationECC.getAttribute("POHeaderKey");
		String strWillCallKey = eleCreateNotificationECC.getAttribute("WillCallKey");
		String strWillCallNo = eleCreateNotificationECC.getAttribute("WillCallNo");
		String strWorkOrderNo = eleCreateNotificationECC.getAttribute("WorkOrderNo");
		String strTriggerLevel = eleCreateNotificationECC.getAttribute("TriggerLevel");

		HDECCNotificationUtil notificationUtil = new HDECCNotificationUtil();

		// The two nulls sit just before the trigger level, so the argument order must match the
		// utility's parameter list.
		notificationUtil.createNotificationforECC(aEnvironment, strHostOrderRef, strTriggerId,
				strOrderHeaderKey, strPOHeaderKey, strWillCallKey, strWillCallNo, strWorkOrderNo, null, null,
				strTriggerLevel);

		debug("Out processECCTrigger :: HDProcessECCTrigger");

		return createNotificationECCDoc;
	}

	private void debug(String aMsg)
	{

		if (mIsDebugEnabled)
		{
			mLogger.debug(aMsg);
		}

	}

}
