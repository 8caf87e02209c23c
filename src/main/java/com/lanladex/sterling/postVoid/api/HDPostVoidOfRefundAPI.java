/*
 * Replays a post-void refund as a changeOrder on the input document itself. Every OrderLine is
 * marked MODIFY and given rounding attributes, and the order's SVS status is set on the same
 * document. The edited document is then sent to changeOrder and returned to the caller with those
 * edits in place.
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

public class HDPostVoidOfRefundAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDPostVoidOfRefundAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	public Document processPostVoidOfRefund(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		mLogger.beginTimer("processPostVoidOfRefund - Start");
		YFCDocument yfcchangeOrderInDoc = YFCDocument.getDocumentFor(inDoc);
		// getElementsByTagName finds OrderLine elements at any depth, not only those directly
		// under OrderLines.
		YFCNodeList<YFCElement> defOLNodeList = yfcchangeOrderInDoc.getElementsByTagName("OrderLine");
		// These header attributes are written onto the input document itself, so the caller's
		// document changes too.
		yfcchangeOrderInDoc.getDocumentElement().setAttribute("Override", "Y");
		yfcchangeOrderInDoc.getDocumentElement().setAttribute("SelectMethod", "WAIT");
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		int olCount = defOLNodeList.getLength();
		YFCElement oLineEle = null;
		for (int i=0; i<olCount; i++) {
			oLineEle = defOLNodeList.item(i);
			// Each line is sent as MODIFY; no quantity is changed here.
			oLineEle.setAttribute("Action", "MODIFY");
			transactionUtil.setRoundingAttrForLine(oLineEle);
		}
		// The SVS status step runs on the edited document before changeOrder, so whatever it
		// writes goes into the same request.
		new HDOrderSVSStatusAPI().setOrderSVSStatus(aEnvironment, yfcchangeOrderInDoc.getDocument());
		debug("changeOrder inDoc : " + yfcchangeOrderInDoc);
		CommonUtil.invokeAPI(aEnvironment, "global/template/api/deferralRelief_Schema_ChangeOrder.xml", "changeOrder", 
				yfcchangeOrderInDoc.getDocument());
		mLogger.endTimer("processPostVoidOfRefund - End");
		return inDoc;
	}
	
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
	

}
