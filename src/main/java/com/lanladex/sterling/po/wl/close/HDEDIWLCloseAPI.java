/*
 * Closes EDI purchase-order alerts while an order update runs. It finds the order matching the
 * input's ExtnPONumber in the cached getOrderList output, then reads the cached exception list. It
 * reads the status from the cached change-order output and closes each alert type in its set that
 * does not match that status. Finally it closes SPO_581 once the order's minimum status reaches
 * the threshold. The three cached documents must already be on the environment's transaction
 * objects under "PO_GET_ORDERLIST", "Exp_List" and "PO_CHANGE_ORDER_OUT" before this runs.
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

public class HDEDIWLCloseAPI extends HDBaseCustomAPI {

	/**
	 * The category is shared by every instance, and the debug flag is read once when the class
	 * loads.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDEDIWLCloseAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public void closeWLDuringUpdate(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		mLogger.beginTimer("HDEDIWLCloseAPI:closeWLDuringUpdate");
		HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc)
				.getDocumentElement();
		String strExtnPONumber = inputOrderEle.getChildElement("Extn")
				.getAttribute("ExtnPONumber");
		// getOrderList output that an earlier step of the same transaction stored on the
		// environment.
		Document docOutGetOrderList = (Document) aEnvironment
				.getTxnObject("PO_GET_ORDERLIST");
		Element eleOutGetOrderListPO = new HDProcessPOUpdAPI()
				.getPOOrderList(docOutGetOrderList, strExtnPONumber, aInputDoc);
		eleOutGetOrderListPO.getAttribute("OrderHeaderKey");

		Document getExceptionListOutDoc = (Document) aEnvironment
				.getTxnObject("Exp_List");
		// When the cached exception list has no child nodes, there is nothing to close, so the
		// method ends before any further lookups.
		if (!getExceptionListOutDoc.getDocumentElement().hasChildNodes()) {
			return;
		}

		Document poChangeOrderOutDoc = (Document) aEnvironment
				.getTxnObject("PO_CHANGE_ORDER_OUT");
		// svsStatus stays null when no change-order output was cached, and in that case none of
		// the status-based alerts below are closed.
		String svsStatus = null;
		if (null != poChangeOrderOutDoc) {
			YFCElement orderElemnt = YFCDocument.getDocumentFor(
					poChangeOrderOutDoc).getDocumentElement();
			svsStatus = hdPOWLUtilAPI.getSVSStatus(orderElemnt);
		}

		if (null != svsStatus) {
			// Each check keeps the alert that matches the current status and closes the others.
			// For example, status "750" closes SPO_701, SPO_320, SPO_580 and SPO_500 but leaves
			// SPO_750 open.
			if (!"701".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_701",
						getExceptionListOutDoc);
			}
			if (!"750".equals(svsStatus)) {
				hdPOWLUtilAPI
						.closeAlert(aEnvironment, "SPO_750",
								getExceptionListOutDoc);
			}
			if (!"320".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_320",
						getExceptionListOutDoc);
			}
			if (!"580".equals(svsStatus)) {
				hdPOWLUtilAPI
						.closeAlert(aEnvironment, "SPO_580",
								getExceptionListOutDoc);
			}
			if (!"500".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_500",
						getExceptionListOutDoc);
			}
		}

		String strMinOrderStatus = eleOutGetOrderListPO
				.getAttribute("MinOrderStatus");

		// The value is parsed as a number, so an empty or non-numeric MinOrderStatus throws
		// NumberFormatException. The comparison is numeric, not textual: "1200.31" becomes
		// 1200.31, which is at least 1200.3, so SPO_581 is closed.
		Double dbminOrderStatus = Double.valueOf(strMinOrderStatus);
		if (dbminOrderStatus >= Double
				.valueOf("1200.300")) {
			hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_581",
					getExceptionListOutDoc);
		}

		mLogger.endTimer("HDEDIWLCloseAPI:closeWLDuringUpdate");
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);

	}

}
