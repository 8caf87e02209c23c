/*
 * Posts a void of tender as a single changeOrder call on the incoming order. First it forces
 * Override=Y and SelectMethod=WAIT on the root, sets rounding attributes on each OrderLine and
 * updates SVS status from the same document. The work is timed through the class logger, and the
 * modified input is returned.
 */
package com.lanladex.sterling.postVoid.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.wl.api.HDOrderSVSStatusAPI;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class HDPostVoidOfTenderAPI extends HDBaseCustomAPI{


	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDPostVoidOfTenderAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document processPostVoidOfTender(YFSEnvironment aEnvironment, Document inDoc) throws Exception{
		mLogger.beginTimer("processPostVoidOfTender - Start");
		YFCDocument yfcchangeOrderInDoc = YFCDocument.getDocumentFor(inDoc);
		// Collects OrderLine elements at any depth of the document, not only direct children of
		// OrderLines.
		YFCNodeList<YFCElement> defOLList=yfcchangeOrderInDoc.getElementsByTagName("OrderLine");
		yfcchangeOrderInDoc.getDocumentElement().setAttribute("Override", "Y");
		yfcchangeOrderInDoc.getDocumentElement().setAttribute("SelectMethod", "WAIT");
		YFCElement oLineEle = null;
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		int olCount = defOLList.getLength();
		for (int i = 0; i < olCount; i++) {
			oLineEle = defOLList.item(i);
			transactionUtil.setRoundingAttrForLine(oLineEle);
		}
		// Update SVS card status
		HDOrderSVSStatusAPI svsapi = new HDOrderSVSStatusAPI();
		// Runs before changeOrder and on the same document, so it sees the lines with rounding
		// attributes already set.
		svsapi.setOrderSVSStatus(aEnvironment, inDoc);

		debug("changeOrder inDoc : " +yfcchangeOrderInDoc);
		// The template limits what changeOrder returns; that output is discarded and inDoc is
		// returned instead.
		CommonUtil.invokeAPI(aEnvironment,
				"global/template/api/deferralRelief_Schema_ChangeOrder.xml",
				"changeOrder", inDoc);
		mLogger.endTimer("processPostVoidOfTender - End");
		return inDoc;
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}


}
