/*
 * Validates alias integrity for the Item in the input by passing its OrganizationCode and element
 * to HDItemUtil.checkAliasIntegrityValidation. It then returns the input document as received. Any
 * failure comes from that call, which is bracketed by debug messages.
 */
package com.lanladex.sterling.item.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.item.util.HDItemUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class HDValidateItemAliasIntegrityAPI  extends HDBaseCustomAPI {
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDValidateItemAliasIntegrityAPI.class);
	/* Will be used throughout the code */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	public Document doAliasIntegrityValidation(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		this.debug("doAliasIntegrityValidation Started");
		
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement itemEle = inputEle.getChildElement("Item");
		// The Item element is read without a void check, so the input must contain one.
		String orgCode = itemEle.getAttribute("OrganizationCode");
		HDItemUtil itemValidator = new HDItemUtil();
		itemValidator.checkAliasIntegrityValidation(aEnvironment, orgCode, itemEle);
		this.debug("doAliasIntegrityValidation Ended");
		return aInputDoc;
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
