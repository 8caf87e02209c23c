package com.lanladex.sterling.po.condition;

import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.Map;

import org.w3c.dom.Document;

public class HDPOTransmittedCnd implements YCPDynamicConditionEx {

	public HDPOTransmittedCnd() {
	}

	/**Evaluate the condition, true when the PO with the input's PO number in the cached
	 * 	order list has a minimum order status of at least 1200.100
	 * 	@aEnvironment the environment object
	 * 	@aMapData input xml map data
	 * 	@aInputDoc input xml
	 * */
	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment,
			String cndName, Map aMapData, Document aInputDoc) {
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		String strExtnPONumber = inputEle.getChildElement("Extn").getAttribute("ExtnPONumber");
		// A missing or empty PO number evaluates to false without reading the cached order list.
		if(null != strExtnPONumber && !strExtnPONumber.isEmpty()){
			Document docOutGetOrderList = (Document) aEnvironment.getTxnObject("PO_GET_ORDERLIST");
			YFCDocument ordersDoc = YFCDocument.getDocumentFor(docOutGetOrderList);
			YFCIterable<YFCElement> ordersItr = ordersDoc.getDocumentElement().getChildren();

			YFCElement orderEle = null;
			YFCElement extnEle = null;
			if(null!=ordersItr){
				// Keeps scanning after a matching order below the threshold, so a later order with
				// the same PO number can still return true.
				while(ordersItr.hasNext()){
					orderEle = ordersItr.next();
					// Every order in the cached list must carry an Extn child.
					extnEle = orderEle.getChildElement("Extn");
					if(strExtnPONumber.equals(extnEle.getAttribute("ExtnPONumber"))){
						String strMinOrderStatus = orderEle.getAttribute("MinOrderStatus");
						// Statuses are compared as numbers, so "1200.1" counts the same as
						// "1200.100". MinOrderStatus must be numeric.
						Double dbminOrderStatus = Double.valueOf(strMinOrderStatus);
						if(dbminOrderStatus >= Double.valueOf("1200.100")) return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void setProperties(Map aMapData) {
	}

}
