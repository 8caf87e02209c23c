/*
 * Adds carrier services that the standard table does not yet hold. manageCarrierInfo walks every
 * ScacAndService element of the input and asks getScacAndServiceList whether its ScacAndServiceKey
 * already exists. For each unknown key it stamps the element with a CarrierServiceKey derived from
 * the key and sends the whole input document to manageOrganizationHierarchy.
 */
package com.lanladex.sterling.carrServiceLevel.api;

import com.lanladex.sterling.sourcing.util.HDSourcingUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDManageCarrierInfoAPI  {

	private static YFCLogCategory mLogger= YFCLogCategory.instance(HDManageCarrierInfoAPI.class);
	/**
	 * Public, and read once when the class loads; debug() consults only this flag.
	 */
	public static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	public HDManageCarrierInfoAPI(){
		
	}
	private void debug(String aMsg)
	{
		if (mIsDebugEnabled) { 
			mLogger.debug(aMsg);
		}
		
	}
	public Document manageCarrierInfo(YFSEnvironment env, Document aInputDoc) throws Exception{
		debug("start manageCarrierInfo");
		debug("aInputDoc :" + XMLUtil.getXMLString(aInputDoc));
		Document  outDoc = null;

		YFCDocument inDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement rootElement = inDoc.getDocumentElement();
		YFCNodeList<YFCElement> scacServiceList = rootElement.getElementsByTagName("ScacAndService");
		int length = scacServiceList.getLength();
		for (int count = 0; count < length; count++) {
			YFCElement scacService = scacServiceList.item(count);
			String scacServiceKey = scacService.getAttribute("ScacAndServiceKey");
			String carrierServiceCode = null;
			if(scacServiceKey != null) {
				// Takes the text after the first underscore, so ABCD_GROUND gives GROUND; a key
				// with no underscore is used whole, because indexOf returns -1 and the substring
				// then starts at 0.
				carrierServiceCode = scacServiceKey.substring(scacServiceKey.indexOf("_") + 1);
			}

			// Invoke getScacAndServiceList to check if the incoming scac and service
			// already exists in the Standard Table
			if(scacServiceKey != null) {
				Document scacInDoc = XMLUtil.createDocument("ScacAndService");
				Element scacElement = scacInDoc.getDocumentElement();
				scacElement.setAttribute("ScacAndServiceKey", scacServiceKey);
				Document scacOutDoc = CommonUtil.invokeAPI(env, "getScacAndServiceList", scacInDoc);
				if (scacOutDoc != null) {
					YFCDocument yfcScacOutDoc = YFCDocument.getDocumentFor(scacOutDoc);
					YFCNodeList<YFCElement> scacList = yfcScacOutDoc.getElementsByTagName("ScacAndService");
					// An empty result means the key is new; keys that already exist are left
					// untouched and trigger no update.
					if(scacList == null || scacList.item(0) == null) {
						// If the scac and service do not exist the Carrier Service Code should be set as the CarrierServiceKey
						if (carrierServiceCode == null) {
							YFSException exception = HDSourcingUtil.createException("EXTN_20042", "CarrierServiceKey is not found");
							throw exception;
						} else {
							scacService.setAttribute("CarrierServiceKey", carrierServiceCode);
							// The whole document is sent each time, so with several new keys
							// manageOrganizationHierarchy runs once per key, and each call also
							// carries the attributes set on earlier elements.
							Document manageOrgInDoc = inDoc.getDocument();
							outDoc = CommonUtil.invokeAPI(env, "manageOrganizationHierarchy", manageOrgInDoc);
						}
					}
				}
			}

		}
		// Result of the last manageOrganizationHierarchy call, or null when every key already
		// existed or no element had a key.
		return outDoc;
	}
	
}
