/*
 * Prepares a promise document for a validation run and forwards it to the HDReSourceAPI service,
 * returning that service's response.
 */
package com.lanladex.sterling.workorder.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDGetPossibleScheduleWrapper extends HDBaseCustomAPI {

	private Properties mProperties;

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDGetPossibleScheduleWrapper.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	// method setProperties
	@Override
	public void setProperties(Properties properties) {
		// A null argument is ignored, so properties set earlier are kept.
		if (properties != null) {
			mProperties = properties;
		}
	}

	public Document getPossibleSchedule(YFSEnvironment aEnvironment, Document docInPromise) throws Exception {
		debug("getPossibleSchedule method - starts");
		Document docOutSchedules = null;
		String strDeliveryLineSourcingRequired = null;
		String strConsiderOrderLineWhileResource = null;
		strDeliveryLineSourcingRequired = "N";
		strConsiderOrderLineWhileResource = "Y";
		// The input root must have an Extn child; it is edited in place, so the caller's document
		// itself changes.
		Element eleInPromiseExtn = XMLUtil.getChildElement(docInPromise.getDocumentElement(),
				"Extn");
		eleInPromiseExtn.setAttribute("DeliveryLineSourcingRequired",
				strDeliveryLineSourcingRequired);
		eleInPromiseExtn.setAttribute("ExtnIsValidation", "Y");
		// ExtnWorkOrderNo is moved to ExtnWorkOrderReference; if it was absent, the DOM returns an
		// empty string and the reference is set empty.
		String strWorkOrderNo = eleInPromiseExtn.getAttribute("ExtnWorkOrderNo");
		eleInPromiseExtn.setAttribute("ExtnWorkOrderReference", strWorkOrderNo);
		eleInPromiseExtn.removeAttribute("ExtnWorkOrderNo");
		// Both flags are fixed local values, so this test always passes and the service is called
		// on every run.
		if (null != strConsiderOrderLineWhileResource && strConsiderOrderLineWhileResource.length() > 0
				&& strConsiderOrderLineWhileResource.equals("Y")) {
			docOutSchedules = CommonUtil.invokeService(aEnvironment, "HDReSourceAPI",
					docInPromise);
		}
		debug("getPossibleSchedule method - Endss");
		return docOutSchedules;
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
