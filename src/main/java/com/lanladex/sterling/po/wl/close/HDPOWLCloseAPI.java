/*
 * Closes general purchase-order alerts during an order update. It finds the matching order in the
 * cached getOrderList output and reads the cached exception list, stopping if that list is empty.
 * It takes the status from the cached change-order output and closes the alerts for the other
 * statuses. SPO_1200 is handled differently: it closes only when the status equals "1300".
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

public class HDPOWLCloseAPI extends HDBaseCustomAPI {

	/**
	 * The category is shared by every instance, and the debug flag is read once when the class
	 * loads.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDPOWLCloseAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public void closeWLDuringUpdate(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		mLogger.beginTimer("HDPOWLCloseAPI:closeWLDuringUpdate - Start");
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
		// An empty cached exception list ends the method before the change-order output is read.
		if (!getExceptionListOutDoc.getDocumentElement().hasChildNodes()) {
			return;
		}

		Document poChangeOrderOutDoc = (Document) aEnvironment
				.getTxnObject("PO_CHANGE_ORDER_OUT");
		String svsStatus = null;
		if (null != poChangeOrderOutDoc) {
			YFCElement orderElemnt = YFCDocument.getDocumentFor(
					poChangeOrderOutDoc).getDocumentElement();
			svsStatus = hdPOWLUtilAPI.getSVSStatus(orderElemnt);
		}
		// No alert is closed when no change-order output was cached, because svsStatus stays null.
		if (null != svsStatus) {
			if (!"800".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_800",
						getExceptionListOutDoc);
			}
			if (!"600".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_600",
						getExceptionListOutDoc);
			}
			// This test is positive, so status "1300" closes SPO_1200, and any other status leaves
			// it open.
			if ("1300".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment,"SPO_1200",
						getExceptionListOutDoc);
			}
			if (!"380".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_380",
						getExceptionListOutDoc);
			}
			// For example, status "150" leaves SPO_150 open but closes SPO_800, SPO_600, SPO_380,
			// SPO_400, SPO_550, SPO_175 and SPO_1020.
			if (!"150".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_150",
						getExceptionListOutDoc);
			}
			if (!"400".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_400",
						getExceptionListOutDoc);
			}
			if (!"550".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_550",
						getExceptionListOutDoc);
			}
			if (!"175".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_175",
						getExceptionListOutDoc);
			}
			if (!"1020".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_1020",
						getExceptionListOutDoc);
			}
		}
		mLogger.endTimer("HDPOWLCloseAPI:closeWLDuringUpdate - End");
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);

	}

}
