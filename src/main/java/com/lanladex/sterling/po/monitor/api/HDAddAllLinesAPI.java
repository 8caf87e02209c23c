/*
 * Brings every line of an order into a monitor consolidation input and marks the lines that were
 * there first. addAllLines sets ExtnHasETAChange to "Y" on each line under
 * MonitorConsolidation/Order/OrderLines. It then calls getOrderList for the same OrderHeaderKey
 * and copies in each returned line whose OrderLineKey is not yet present. The marking runs before
 * the import, so copied lines keep whatever ExtnHasETAChange the API returned. For example, input
 * lines A and B with an order holding A, B and C ends with A and B flagged and C appended as
 * returned.
 */
package com.lanladex.sterling.po.monitor.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HDAddAllLinesAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDAddAllLinesAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document addAllLines(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception{
		debug("HDAddAllLinesAPI Input xml :" + XMLUtil.getXMLString(aInputDoc));
		YFCElement  inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement orderEle = inputEle.getChildElement("Order");
		String orderHdrKey = orderEle.getAttribute("OrderHeaderKey");
		Document getOrderListOutDoc = getOrderList(aEnvironment, orderHdrKey);

		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");
		if(!YFCElement.isVoid(orderLinesEle)){
			YFCIterable<YFCElement> itr = orderLinesEle.getChildren();
			if(null!=itr){
				YFCElement orderLineEle = null;
				YFCElement extnEle = null;

				while(itr.hasNext()){
					orderLineEle =itr.next();
					extnEle = orderLineEle.getChildElement("Extn");
					// Each input line must carry an Extn child; the flag is written straight into
					// the caller's document, which is also the return value.
					extnEle.setAttribute("ExtnHasETAChange", "Y");
				}
			}
		}
		YFCElement outOrderEle = YFCDocument.getDocumentFor(getOrderListOutDoc).getDocumentElement().getChildElement("Order");
		YFCElement outOrderLinesEle = outOrderEle.getChildElement("OrderLines");
		if(!YFCElement.isVoid(outOrderLinesEle)){
			YFCIterable<YFCElement> itr = outOrderLinesEle.getChildren();
			if(null!=itr){
				YFCElement outOrderLineEle = null;
				String orderLineKey = null;
				Node lineNode = null;
				while(itr.hasNext()){
					outOrderLineEle = itr.next();
					orderLineKey = outOrderLineEle.getAttribute("OrderLineKey");
					lineNode = XPathUtil.getNodeUsingCachedXPath(aInputDoc, "MonitorConsolidation/Order/OrderLines/OrderLine[@OrderLineKey='"+orderLineKey+"']");
					if(null==lineNode){
						// An input without an OrderLines element gets one only when the first
						// missing line has to be added.
						if(null==orderLinesEle){
							orderLinesEle = orderEle.createChild("OrderLines");
						}
						orderLinesEle.importNode(outOrderLineEle);
					}
				}
			}
		}
		debug("HDAddAllLinesAPI Output xml :" + XMLUtil.getXMLString(aInputDoc));
		return aInputDoc;
	}
	/*
	 *  Retrieving the complete order detail for an order
	 *  @ aEnvironment the environment object
	 *   @ ordehdrKey Order Header key
	 * */
	private Document getOrderList(YFSEnvironment aEnvironment, String orderHdrKey) throws Exception{
		Document getOrderListInputDoc = XMLUtil.createDocument("Order");
		Element rootEle = getOrderListInputDoc.getDocumentElement();
		rootEle.setAttribute("OrderHeaderKey", orderHdrKey);
		debug("getOrderList inDoc : " + XMLUtil.getXMLString(getOrderListInputDoc));
		return CommonUtil.invokeAPI(aEnvironment, "global/template/api/getOrderList_POMonitor.xml", "getOrderList", getOrderListInputDoc);
	}

	/**
	 * The debug setting is read once when the class loads, so a later change to the logger level
	 * does not affect this class.
	 */
	private void debug(String aMsg){
		if(mIsDebugEnabled)
		mLogger.debug(aMsg);
	}
}
