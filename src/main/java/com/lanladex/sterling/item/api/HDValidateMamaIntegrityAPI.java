/*
 * Checks an item in two steps. HDItemUtil.getComponents is queried for the Item's components, and
 * any components with children end the call with error EXTN_10042. Then each child of
 * AlternateUOMList is passed, together with the item ID, to
 * HDItemUtil.checkMamaItemIntegrityValidation. The input document is returned as received when no
 * check throws.
 */
package com.lanladex.sterling.item.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.item.util.HDItemUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import org.w3c.dom.Document;

public class HDValidateMamaIntegrityAPI extends HDBaseCustomAPI {
	
	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDValidateMamaIntegrityAPI.class);
	/* Will be used throughout the code */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	public Document doMamaIntegrityValidation(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement itemEle = inputEle.getChildElement("Item");
		String itemId = itemEle.getAttribute("ItemID");
		String orgCode = itemEle.getAttribute("OrganizationCode");
		HDItemUtil itemValidator = new HDItemUtil();
		// An item that has components is rejected
		YFCElement componentsEle = itemValidator.getComponents(aEnvironment, orgCode, itemEle, itemId);
		// An empty or void Components element passes; only one with child nodes fails, and in that
		// case the alternate units are never checked.
		if(!YFCElement.isVoid(componentsEle) && componentsEle.hasChildNodes()){
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10042");
			// The description carries only the item, for example Item ID = 123; the YFSException
			// is wrapped in a YFCException so that the thrown YFSException is built from its XML
			// error buffer.
			StringBuffer sbErrorDescSb = new StringBuffer();
			sbErrorDescSb.append("Item ID = " + itemId);
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		}

		YFCElement alternateUOMListEle = itemEle.getChildElement("AlternateUOMList");
		
		if(!YFCObject.isVoid(alternateUOMListEle)){
			YFCIterable<YFCElement> itrAlternateUOMs = alternateUOMListEle.getChildren();
			YFCElement alternateUOMEle = null;
			while(itrAlternateUOMs.hasNext()){
				alternateUOMEle = itrAlternateUOMs.next();
				itemValidator.checkMamaItemIntegrityValidation(aEnvironment, orgCode, alternateUOMEle, itemId);
			}
		}
		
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
