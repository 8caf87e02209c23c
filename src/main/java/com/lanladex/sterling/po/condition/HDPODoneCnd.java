/*
 * Decides whether a purchase order counts as done. It reads the PO number from the input's Extn
 * element and finds that PO with HDProcessPOUpdAPI.getPOOrderList in the order list stored on the
 * environment under the transaction key PO_GET_ORDERLIST. It then tests the PO's Extn SVS order
 * status against the input's IsSVSUpd flag.
 */
package com.lanladex.sterling.po.condition;

import com.lanladex.sterling.po.api.HDProcessPOUpdAPI;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDPODoneCnd implements YCPDynamicConditionEx {

	public HDPODoneCnd() {
	}

	@Override
	public boolean evaluateCondition(YFSEnvironment aEnvironment,
			String cndName, Map aMapData, Document aInputDoc) {
		//the PO is done when its SVS order status is 1000 and the input is not an SVS update
		boolean isDone = false;
		String isSVSUpdate = null;
		boolean isSVSUpd = false;
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
        isSVSUpdate=inputEle.getAttribute("IsSVSUpd");
		// The match is exact and case-sensitive, so "y" or a missing attribute leaves isSVSUpd
		// false.
		if(null!=isSVSUpdate && isSVSUpdate.equals("Y")){
			isSVSUpd = true;
		}
		String strExtnPONumber = inputEle.getChildElement("Extn").getAttribute("ExtnPONumber");

		Document docOutGetOrderList = (Document) aEnvironment.getTxnObject("PO_GET_ORDERLIST");
		try {
			Element eleOutGetOrderListPO = new HDProcessPOUpdAPI().getPOOrderList(docOutGetOrderList, strExtnPONumber, aInputDoc);

			String svsStatus = XPathUtil.getString(eleOutGetOrderListPO, "Extn/@ExtnSVSOrderStatus");
			if("1000".equals(svsStatus) && !isSVSUpd){
				isDone = true;
			}
			return isDone;
		} catch (Exception e) {
			// Only the message is kept; the original exception type and stack trace are not
			// carried into the YFSException.
			throw new YFSException(e.getMessage());
		}
	}

	@Override
	public void setProperties(Map aMapData) {
	}

}
