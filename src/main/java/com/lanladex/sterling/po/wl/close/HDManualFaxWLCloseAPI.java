/*
 * Closes manual-fax purchase-order alerts during an order update. It finds the matching order in
 * the cached getOrderList output and stops if the cached exception list is empty. Otherwise it
 * reads the status from the cached change-order output and closes each of its five alert types
 * unless that alert matches the status.
 */
package com.lanladex.sterling.po.wl.close;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.api.HDProcessPOUpdAPI;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDManualFaxWLCloseAPI extends HDBaseCustomAPI {

	/**
	 * The category is shared by every instance, and the debug flag is read once when the class
	 * loads.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDManualFaxWLCloseAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public void closeWLDuringUpdate(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		mLogger.beginTimer("HDManualFaxWLCloseAPI:closeWLDuringUpdate - Start");
		HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc)
				.getDocumentElement();
		String strExtnPONumber = inputOrderEle.getChildElement("Extn")
				.getAttribute("ExtnPONumber");
		Document docOutGetOrderList = (Document) aEnvironment
				.getTxnObject("PO_GET_ORDERLIST");
		Element eleOutGetOrderListPO = new HDProcessPOUpdAPI()
				.getPOOrderList(docOutGetOrderList, strExtnPONumber, aInputDoc);
		eleOutGetOrderListPO.getAttribute("OrderHeaderKey");

		Document getExceptionListOutDoc = (Document) aEnvironment
				.getTxnObject("Exp_List");
		// When the cached exception list has no child nodes, nothing is closed.
		if (!getExceptionListOutDoc.getDocumentElement().hasChildNodes()) {
			return;
		}

		Document poChangeOrderOutDoc = (Document) aEnvironment
				.getTxnObject("PO_CHANGE_ORDER_OUT");
		// When no change-order output is cached, svsStatus stays null and the method closes
		// nothing.
		String svsStatus = null;
		if (null != poChangeOrderOutDoc) {
			YFCElement orderElemnt = YFCDocument.getDocumentFor(
					poChangeOrderOutDoc).getDocumentElement();
			svsStatus = hdPOWLUtilAPI.getSVSStatus(orderElemnt);
		}
		if (null != svsStatus) {
			// For example, status "328" closes SPO_325, SPO_500, SPO_175 and SPO_580 but leaves
			// SPO_328 open. Any status outside the five codes closes all five alerts.
			if (!"325".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_325",
						getExceptionListOutDoc);
			}
			if (!"500".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_500",
						getExceptionListOutDoc);
			}
			if (!"328".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_328",
						getExceptionListOutDoc);
			}
			if (!"175".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_175",
						getExceptionListOutDoc);
			}
			if (!"580".equals(svsStatus)) {
				hdPOWLUtilAPI
						.closeAlert(aEnvironment, "SPO_580",
								getExceptionListOutDoc);
			}
		}

		mLogger.endTimer("HDManualFaxWLCloseAPI:closeWLDuringUpdate - End");
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);

	}

}
