/*
 * Applies a post-void cancellation by lowering each line's ordered quantity and sending the result
 * to changeOrder. All edits go into a deep copy of the input root, so the caller gets back its
 * input document unchanged.
 */
package com.lanladex.sterling.postVoid.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;

public class HDPostVoidOfCancelAndRefundAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDPostVoidOfCancelAndRefundAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	
	public Document processPostVoidOfCancelAndRefund(YFSEnvironment aEnvironment, Document inDoc) throws Exception {
		mLogger.beginTimer("processPostVoidOfCancelAndRefund - Start");
		YFCDocument yfcchangeOrderInDoc = YFCDocument.getDocumentFor(inDoc);
		// The deep clone leaves inDoc untouched, and the line iterator below comes from the clone,
		// so every change lands in the copy.
		YFCElement inputOrderEle = (YFCElement)yfcchangeOrderInDoc.getDocumentElement().cloneNode(true);
		YFCIterable<YFCElement> orderLinesItr = inputOrderEle.getChildElement("OrderLines").getChildren();
		// Override Y and SelectMethod WAIT are set on the request header only.
		inputOrderEle.setAttribute("Override", "Y");
    	inputOrderEle.setAttribute("SelectMethod", "WAIT");
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		YFCElement oLineEle = null;
		YFCElement oLineExtnEle = null;
		YFCElement orderLineTrnQtyEle = null;
		double orderedQty = 0;
		double qtyToCancel = 0;
		while(orderLinesItr.hasNext()) {
			oLineEle = orderLinesItr.next();
			oLineExtnEle = oLineEle.getChildElement("Extn");
			qtyToCancel = oLineExtnEle.getDoubleAttribute("ExtnQuantityToCancel");
			orderedQty = oLineEle.getDoubleAttribute("OrderedQty");
			// The new quantity is the ordered quantity minus the quantity to cancel. For example,
			// OrderedQty 5 and ExtnQuantityToCancel 2 give 3.
			oLineEle.setAttribute("OrderedQty", orderedQty - qtyToCancel);
			transactionUtil.setRoundingAttrForLine(oLineEle);
			orderLineTrnQtyEle = oLineEle.getChildElement("OrderLineTranQuantity");
			if(!YFCObject.isVoid(orderLineTrnQtyEle)) {
				// Removing OrderLineTranQuantity means the request line carries the reduced
				// OrderedQty without that element.
				oLineEle.removeChild(orderLineTrnQtyEle);
			}
		}
			
		debug("changeOrder inDoc : " + YFCDocument.getDocumentFor(inputOrderEle.toString()));
		// The copy is serialized and parsed into a new document, which is sent to changeOrder with
		// the deferralRelief output template; the API output is not used.
		CommonUtil.invokeAPI(aEnvironment, "global/template/api/deferralRelief_Schema_ChangeOrder.xml", "changeOrder", 
				YFCDocument.getDocumentFor(inputOrderEle.toString()).getDocument());		
	
		mLogger.endTimer("processPostVoidOfCancelAndRefund - End");
		return inDoc;
	}
	
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
	

}
