package com.lanladex.sterling.returns.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

	public class HDProcessBlindReturnsAPI extends HDBaseCustomAPI{

		private static YFCLogCategory mLogger = YFCLogCategory.instance(HDProcessBlindReturnsAPI.class);
		private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * 
	 * This Method will remove Blind return lines from return input order, lines which
	 * were already processed.
	 * 
	 * @param aEnvironment
	 *            - YFST Environment variable.
	 * @param aInputDoc
	 *            - Parse the input doc, it contains complete return input.
	 * @return InputDoc
	 * 		
	 * @throws Exception
	 */
	public Document filterBlindLines(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{
		mLogger.beginTimer("filterBlindLines - Start");
		//Returns doc is stored in txn object.
		Document inputDoc = (Document) aEnvironment.getTxnObject("InsSeqNoInputDoc");
		// aInputDoc is the resolved order, used only for its ExtnAllBlindLines flag and to find
		// matching lines. The document that is changed and returned is the one stored in the
		// transaction object.
		Element resInoutOrderLinesEle = (Element) XPathUtil.getNode(aInputDoc, "/Order/OrderLines");
		// When the resolved order marks all lines blind, the stored document is flagged without
		// removing any line.
		if("Y".equals(resInoutOrderLinesEle.getAttribute("ExtnAllBlindLines"))){
			//set flag to indicate order lines of have already been processed.
			inputDoc.getDocumentElement().setAttribute("AllLinesBlind", "Y");
		}else{
			NodeList inputOrderLinelist = XPathUtil.getNodeList(inputDoc, "/Order/OrderLines/OrderLine");
			// The size is taken before any removal, so the final check compares against the
			// original line count. With no stored lines both counts are 0, so the flag is still
			// set.
			int inputOrderLineSize = inputOrderLinelist.getLength();
			int blindLinescnt=0;
			for (int i = 0; i < inputOrderLineSize; i++) { 
				String orderLineKey = null;
				Element inputOrderlineEle = (Element) inputOrderLinelist.item(i);
				// Each stored line must carry an Extn element. Its ExtnHostOrderLineReference
				// links it to a line in the resolved order.
				Element inputOrderLineExtnEle = (Element) inputOrderlineEle.getElementsByTagName("Extn").item(0);
				String extnHostOrderLineref = inputOrderLineExtnEle.getAttribute("ExtnHostOrderLineReference");
				// The reference is quoted through toXPathLiteral so quotes in it cannot change the
				// query. Only the first matching Extn is used.
				Element matchedOrderLineExtn = (Element)XPathUtil.getNode(aInputDoc, "/Order/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference = "+toXPathLiteral(extnHostOrderLineref)+"]");
				if(matchedOrderLineExtn != null) {
					Element matchedOrderLine = (Element)matchedOrderLineExtn.getParentNode();
					orderLineKey = matchedOrderLine.getAttribute("OrderLineKey");
				}
				// A stored line with no match, or whose match has no OrderLineKey, is counted as
				// blind and removed.
				if ((XMLUtil.isVoid(orderLineKey)||orderLineKey.isEmpty())){
					blindLinescnt = blindLinescnt + 1; 
					XMLUtil.removeChild((Element) inputOrderlineEle.getParentNode(), inputOrderlineEle);
				}
			}
			//Check if all blind lines are already processed.
			if(blindLinescnt == inputOrderLineSize ){
				//set flag to indicate all order lines are already processed.
				inputDoc.getDocumentElement().setAttribute("AllLinesBlind", "Y");
			}
		}
		mLogger.endTimer("filterBlindLines - End");
		return inputDoc;
	}

	/**
	 * Builds an XPath string literal for the given value, quoting it so that
	 * embedded quotes cannot change the expression.
	 */
	private static String toXPathLiteral(String aValue) {
		// A null value becomes the text "null".
		String value = String.valueOf(aValue);
		if (!value.contains("'")) {
			return "'" + value + "'";
		}
		if (!value.contains("\"")) {
			return "\"" + value + "\"";
		}
		// When both quote kinds are present, the value is split on single quotes, e.g. It's "x"
		// gives concat('It',"'",'s "x"').
		return "concat('" + value.replace("'", "',\"'\",'") + "')";
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
