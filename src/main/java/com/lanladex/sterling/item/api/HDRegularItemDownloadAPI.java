/*
 * Prepares an incoming item for the manageItem API and then calls it. HDItemUtil sets the ATP rule
 * on the item and the delivery method flags on its primary information. An item whose Extn has
 * ExtnIsActive N, in any letter case, gets Status 2000 before the call.
 */
package com.lanladex.sterling.item.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.item.util.HDItemUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class HDRegularItemDownloadAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDRegularItemDownloadAPI.class);
	/* Will be used throughout the code */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public void manageItem(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {

		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement itemEle = inputEle.getChildElement("Item");
		YFCElement extnEle = itemEle.getChildElement("Extn");
		// Is false when there is no Extn element, so only an explicit N deactivates the item; a
		// missing or Y value leaves Status as sent.
		boolean deActivate = !(YFCElement.isVoid(extnEle)) && "N".equalsIgnoreCase(extnEle.getAttribute("ExtnIsActive"));
		
		YFCElement primaryInfoEle = itemEle.getChildElement("PrimaryInformation");
		HDItemUtil itemUtil = new HDItemUtil();
		itemUtil.setATPRule(itemEle, true);
		itemUtil.setDeliveryMethodFlags(primaryInfoEle);
		
		if (deActivate) {
			primaryInfoEle.setAttribute("Status", "2000");
		}
		
		debug("manageItem inDoc : " + inputEle);
		CommonUtil.invokeAPI(aEnvironment, "manageItem", aInputDoc);
		
	}
	
	/**
	 * 
	 * @param aMsg
	 * Function for built-in debugging
	 */
	private void debug(String aMsg) {
		if(mIsDebugEnabled){
			mLogger.debug(aMsg);
		}
	}

}
