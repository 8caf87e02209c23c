/*
 * Records ECC notification delivery details in the notification audit table.
 * updateCommunicationHistory gathers every HDNotificationEvent element in the input and copies its
 * NotificationKey, plus the method and timestamp from its NotificationMethods/NotificationMethod
 * child. Each event adds one HDNotificationAuditUpdate flow call to a single MultiApi document,
 * which is then run in one multiApi invocation.
 */
package com.lanladex.sterling.ecc.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * This class is used to store communication record in Notification Audit table
 * for ECC triggers.
 * 
 */
public class HDCommHistUpdate extends HDBaseCustomAPI {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDCommHistUpdate.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public void updateCommunicationHistory(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		debug("Input to updateCommunicationHistory method " + aInputDoc);
		Element inputEle = aInputDoc.getDocumentElement();
		// getElementsByTagName matches HDNotificationEvent elements at any depth, not only direct
		// children of the root.
		NodeList auditlist = inputEle
				.getElementsByTagName("HDNotificationEvent");
		String NotificationMethod = null;
		String NotificationTS = null;
		Document docInManageMultiApi = XMLUtil
				.createDocument("MultiApi");
		Element eleInManageMultiApi = docInManageMultiApi.getDocumentElement();
		// An input with no events still invokes multiApi, with an empty MultiApi element.
		for (int i = 0; i < auditlist.getLength(); i++) {
			Element eleNotificationAudit = (Element) auditlist.item(i);
			String messageID = eleNotificationAudit
					.getAttribute("NotificationKey");
			Element communicationsEle = XMLUtil.getChildElement(
					eleNotificationAudit,
					"NotificationMethods");
			Element eleCommunicationmethod = XMLUtil.getChildElement(
					communicationsEle,
					"NotificationMethod");
			NotificationMethod = eleCommunicationmethod
					.getAttribute("NotificationMethod");
			NotificationTS = eleCommunicationmethod
					.getAttribute("NotificationTS");

			// Each event becomes an API element naming the flow, with an Input wrapper holding an
			// HDNotificationEvent that carries the three copied attributes.
			Element eleInManageCommonCodeAPI = XMLUtil.createChild(
					eleInManageMultiApi, "API");
			eleInManageCommonCodeAPI.setAttribute("FlowName",
					"HDNotificationAuditUpdate");
			Element eleInManageCommonCodeInput = XMLUtil.createChild(
					eleInManageCommonCodeAPI, "Input");
			Element eleInManageCommonCode = XMLUtil.createChild(
					eleInManageCommonCodeInput,
					"HDNotificationEvent");
			eleInManageCommonCode.setAttribute(
					"NotificationKey", messageID);
			eleInManageCommonCode.setAttribute(
					"NotificationMethod", NotificationMethod);
			eleInManageCommonCode.setAttribute("NotificationTS",
					NotificationTS);
		}
		// A single multiApi call carries every audit update, instead of one API call per event.
		CommonUtil.invokeAPI(aEnvironment, "multiApi",
				docInManageMultiApi);
		debug("Leaving updateCommunicationHistory method ");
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
