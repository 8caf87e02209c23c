/*
 * Collects the host line reference of every order line in a tender update message and passes them
 * to CommonUtil.ResolveHoldsOfOrderLine. The call also carries the order's enterprise code,
 * document type and host order reference, plus the hold type ORDER_LINE_HOLDS and the value
 * "1300". The input document is returned unchanged.
 */
package com.lanladex.sterling.fi.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.HashMap;

import org.w3c.dom.Document;

public class HDTenderUpdateApi extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDTenderUpdateApi.class);
	/**
	 * Read once when the class loads, so a log level changed later does not switch debug output on
	 * or off.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/*
	 * updatePrice method to resolve the ORDER_LINE_HOLDS for order line level on receipt of tender update message.
	 */
	public Document updatePrice(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("Entering updatePrice method - Start");
		debug(" Input of updatePrice method : " + aInputDoc);
		HashMap extnHostOrderLineRefMap = null;
		
		YFCDocument yfcInputDoc = YFCDocument.getDocumentFor(aInputDoc);
		YFCElement yfcOrderEle = yfcInputDoc.getDocumentElement();
		String strEnterpriseCode = yfcOrderEle.getAttribute("EnterpriseCode");
		String strDocType = yfcOrderEle.getAttribute("DocumentType");
		YFCElement yfcOrderExtnEle = yfcOrderEle.getChildElement("Extn");
		// The order header must carry an Extn child, because its attribute is read without a null
		// check.
		String strExtnHostOrderReference = yfcOrderExtnEle.getAttribute("ExtnHostOrderReference");
		
		YFCElement orderLinesEle = yfcOrderEle.getChildElement("OrderLines");
		YFCIterable<YFCElement> orderLineIter = orderLinesEle.getChildren("OrderLine");
		// The map works as a set of line references, and the value "1" is the same for every key.
		// Duplicate references collapse: lines with references A, B, A give {A=1, B=1}.
		extnHostOrderLineRefMap = new HashMap();
		while(orderLineIter.hasNext()){
			YFCElement orderLineEle = orderLineIter.next();
			// Each OrderLine must have an Extn child for this chained call to succeed.
			String extnHostOrderLineRef = orderLineEle.getChildElement("Extn").getAttribute("ExtnHostOrderLineReference");
			extnHostOrderLineRefMap.put(extnHostOrderLineRef, "1");
		}		
		CommonUtil.ResolveHoldsOfOrderLine(aEnvironment, strEnterpriseCode, strDocType, strExtnHostOrderReference, "ORDER_LINE_HOLDS", "1300", extnHostOrderLineRefMap);
		debug("Leaving updatePrice method - End");		
		// The input is returned as received; the only effect of this method is the hold resolution
		// call above.
		return aInputDoc;
	}
	
	/*
	 * Method to print debug statements if enabled!
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}


	
}
