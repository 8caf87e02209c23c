/*
 * Before an order is purged, checks whether payment is still due on it by loading the order and
 * handing it to HDCloseOrderAPI.checkForPaymentDue. Only purge records with DocumentType 0001 and
 * PurgeCode ORDERPRG are acted on; all others pass through with nothing but debug logging. Any
 * failure surfaces from beforePurge as a YFSException.
 */
package com.lanladex.sterling.purge.userexit;

import com.lanladex.sterling.close.api.HDCloseOrderAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;
import com.yantra.yfs.japi.ue.YFSBeforePurgeUE;

import org.w3c.dom.Document;

public class HDPurgeUEImpl implements YFSBeforePurgeUE {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDPurgeUEImpl.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	@Override
	public void beforePurge(YFSEnvironment aEnvironment, Document aInputDoc) {

		debug("Entering beforePurge method - Start");

		YFCElement purgeDtlsEle = YFCDocument.getDocumentFor(aInputDoc)
				.getDocumentElement();
		// Both values must match exactly; a missing attribute fails the check and nothing is done.
		if ("0001".equals(purgeDtlsEle
				.getAttribute("DocumentType"))
				&& "ORDERPRG".equals(purgeDtlsEle
						.getAttribute("PurgeCode"))) {
			try {
				YFCDocument getOrderListInDoc = YFCDocument
						.createDocument("Order");
				YFCElement getOrderListInEle = getOrderListInDoc
						.getDocumentElement();
				// The purge record's EntityKey serves as the order header key for the lookup.
				getOrderListInEle.setAttribute(
						"OrderHeaderKey",
						purgeDtlsEle.getAttribute("EntityKey"));
				debug("getOrderList inDoc : " + getOrderListInDoc);
				Document getOrderListOutDoc = CommonUtil.invokeAPI(
						aEnvironment, "global/template/api/getOrderList_purge.xml",
								"getOrderList", getOrderListInDoc
								.getDocument());
				debug("getOrderList outDoc : "
						+ XMLUtil.getXMLString(getOrderListOutDoc));

				YFCElement orderEle = YFCDocument
						.getDocumentFor(getOrderListOutDoc)
						.getDocumentElement()
						.getChildElement("Order");
				// When no order comes back, no payment check runs and beforePurge returns
				// normally.
				if (orderEle != null) {
					HDCloseOrderAPI closeOrderAPI = new HDCloseOrderAPI();
					// The order element is serialized and parsed into a new document, so the check
					// works on a copy with Order as its root.
					closeOrderAPI.checkForPaymentDue(aEnvironment,
							XMLUtil.getDocument(orderEle.toString()));
				}
			} catch (YFSException e) {
				throw e;
			} catch (Exception e) {
				// Other exceptions are wrapped keeping only their message, since beforePurge
				// declares no checked exceptions.
				throw new YFSException(e.getMessage());
			}

		}

		debug("Leaving beforePurge method - End");
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
