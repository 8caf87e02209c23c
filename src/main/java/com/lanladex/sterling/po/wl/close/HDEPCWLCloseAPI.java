/*
 * Closes EPC purchase-order alerts during an order update, working at the header level and then at
 * the line level. closeWLDuringUpdate reads the matching order from the cached getOrderList output
 * and the cached exception list. It closes alerts by input status, minimum order status,
 * change-order status and the status from the change-order output. It then walks the input order
 * lines, comparing each one with its stored line, and closes price-change and cancel-request
 * alerts. For lines in cancel status it calls closeCncelAckWL, which fetches a fresh exception
 * list by order keys. That method either closes each SPO_495 alert or passes back the line
 * references that have been acknowledged.
 */
package com.lanladex.sterling.po.wl.close;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.po.api.HDPOUtilAPI;
import com.lanladex.sterling.po.api.HDProcessPOUpdAPI;
import com.lanladex.sterling.po.wl.HDPOWLUtilAPI;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HDEPCWLCloseAPI extends HDBaseCustomAPI {
	
	/**
	 * The category is shared by every instance, and the debug flag is read once when the class
	 * loads.
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDEPCWLCloseAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public void closeWLDuringUpdate(YFSEnvironment aEnvironment,
			Document aInputDoc) throws Exception {
		mLogger.beginTimer("HDEPCWLCloseAPI:closeWLDuringUpdate");
		HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
		YFCElement inputOrderEle = YFCDocument.getDocumentFor(aInputDoc)
				.getDocumentElement();
		String strExtnPONumber = inputOrderEle.getChildElement("Extn")
				.getAttribute("ExtnPONumber");
		Document docOutGetOrderList = (Document) aEnvironment
				.getTxnObject("PO_GET_ORDERLIST");
		Element eleOutGetOrderListPO = new HDProcessPOUpdAPI()
				.getPOOrderList(docOutGetOrderList, strExtnPONumber, aInputDoc);

		// The derived-from header key and the PO header key are passed to closeCncelAckWL, which
		// uses them to look up exceptions for both orders.
		String derivedFrmHdrKey = XPathUtil.getString(eleOutGetOrderListPO,
				"OrderLines/OrderLine/@DerivedFromOrderHeaderKey");

		String poHdrKey = eleOutGetOrderListPO.getAttribute("OrderHeaderKey");

		Document getExceptionListOutDoc = (Document) aEnvironment
				.getTxnObject("Exp_List");
		// When the cached exception list is empty, the method returns before any header or line
		// processing.
		if (!getExceptionListOutDoc.getDocumentElement().hasChildNodes()) {
			return;
		}

		String strMinOrderStatus = eleOutGetOrderListPO
				.getAttribute("MinOrderStatus");

		Double dbminOrderStatus = Double.valueOf(strMinOrderStatus);
		String strStatus = inputOrderEle.getAttribute("Status");
		// SPO_320A is closed if the input status is one of the two listed values or the minimum
		// order status is numerically at least 1200.160. For example, input status "1200.100" with
		// MinOrderStatus "1200.2" closes it through the else branch.
		if ("1200.160".equals(strStatus)
				|| "1200.200".equals(strStatus)) {

			hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_320A",
					getExceptionListOutDoc);
		} else if (dbminOrderStatus >= Double
				.valueOf("1200.160")) {
			hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_320A",
					getExceptionListOutDoc);
		}

		Document poChangeOrderOutDoc = (Document) aEnvironment
				.getTxnObject("PO_CHANGE_ORDER_OUT");
		String svsStatus = null;
		if (null != poChangeOrderOutDoc) {
			YFCElement orderElemnt = YFCDocument.getDocumentFor(
					poChangeOrderOutDoc).getDocumentElement();
			svsStatus = hdPOWLUtilAPI.getSVSStatus(orderElemnt);

			// SPO_590A is closed if the change-order output's Status is "Cancelled" or "Received",
			// or if the status is 495, 701 or 750.
			if ("Cancelled".equals(orderElemnt.getAttribute("Status"))
					|| "Received".equals(orderElemnt.getAttribute("Status"))) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_590A",
						getExceptionListOutDoc);
			} else if("495".equals(svsStatus)
					|| "701".equals(svsStatus)
					|| "750".equals(svsStatus)
					){
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_590A",
						getExceptionListOutDoc);
			}
		}
		if (null != svsStatus) {
			// SPO_320A is closed here again for any status other than 330, even if the check above
			// left it open.
			if (!"330".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_330",
						getExceptionListOutDoc);
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_320A",
						getExceptionListOutDoc);
			}
			if (!"380".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_380",
						getExceptionListOutDoc);
			}
			if (!"597".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_597",
						getExceptionListOutDoc);
			}
			if (!"590".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_590",
						getExceptionListOutDoc);
			}
			if (!"595"
					.equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_595",
						getExceptionListOutDoc);
			}
			if (!"599"
					.equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_599",
						getExceptionListOutDoc);
			}
			if (!"581".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_581",
						getExceptionListOutDoc);
			}
			if (!"500".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_500",
						getExceptionListOutDoc);
			}
			if (!"495".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_495",
						getExceptionListOutDoc);
			}
			// SPO_485IA stays open for status 485 or 487, while the other four 485 alerts stay
			// open only for 485. With status 487, SPO_485RS, SPO_485INA, SPO_485IPO and SPO_485
			// close, but SPO_485IA stays open.
			if (!"485".equals(svsStatus)
					&& !"487"
							.equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_485IA",
						getExceptionListOutDoc);
			}
			if (!"485".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_485RS",
						getExceptionListOutDoc);
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_485INA",
						getExceptionListOutDoc);
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_485IPO",
						getExceptionListOutDoc);
				hdPOWLUtilAPI.closeAlert(aEnvironment, "SPO_485",
						getExceptionListOutDoc);
			}
			// These two calls pass the bare codes "701" and "750" as the alert types.
			if (!"701".equals(svsStatus)) {
				hdPOWLUtilAPI.closeAlert(aEnvironment, "701",
						getExceptionListOutDoc);
			}
			if (!"750".equals(svsStatus)) {
				hdPOWLUtilAPI
						.closeAlert(aEnvironment, "750",
								getExceptionListOutDoc);
			}
		}
		// The line pass runs whether or not a status was found, using the lines of the input
		// document.
		YFCElement orderLinesEle = inputOrderEle.getChildElement("OrderLines");
		YFCElement orderLineEle = null;
		YFCElement matchingOrderLineEle = null;
		YFCElement extnEle = null;
		String strExtnPOLineReference = null;
		double varaiance = 0.0;
		String status = null;
		HDPOUtilAPI hdPOUtilAPI = new HDPOUtilAPI();
		List<String> cnclAckLinesList = new ArrayList<String>();
		if (!YFCElement.isVoid(orderLinesEle)) {
			YFCIterable<YFCElement> orderLinesItr = orderLinesEle
					.getChildren();
			if (!YFCObject.isVoid(orderLinesItr)) {
				while (orderLinesItr.hasNext()) {
					orderLineEle = orderLinesItr.next();
					status = orderLineEle.getAttribute("Status");
					extnEle = orderLineEle
							.getChildElement("Extn");
					// Every input line must have an Extn child, and its line reference is used to
					// find the stored line in the cached order list.
					strExtnPOLineReference = extnEle
							.getAttribute("ExtnPOLineReference");
					matchingOrderLineEle = hdPOWLUtilAPI.getOrderLineinDB(
							strExtnPOLineReference, docOutGetOrderList);
					if (hdPOUtilAPI.checkIfPriceChange(orderLineEle,
							matchingOrderLineEle)) {
						// variance is fetched only once per call
						if (!(varaiance > 0)) {
							// The variance is fetched again only while the value held is not
							// greater than zero, so a zero or negative result is re-read for each
							// later line whose price changed.
							varaiance = hdPOUtilAPI
									.getVariance(aEnvironment);
						}

						// SPO_400A is closed when the line is a cost update or when the price
						// change stays within the variance.
						if (hdPOUtilAPI.checkIfSVSCostUpdate(orderLineEle)
								|| hdPOUtilAPI
										.checkIfWithinVariance(orderLineEle,
												varaiance,
												matchingOrderLineEle)) {
							hdPOWLUtilAPI.closeAlert(aEnvironment,
									"SPO_400A",
									getExceptionListOutDoc);
						}
					}

					// Line references in status 1200.900 are collected once each. For 1200.200
					// lines, the stored line must exist with an Extn child.
					if ("1200.900".equals(status)) {
						if (!cnclAckLinesList.contains(strExtnPOLineReference)) {
							cnclAckLinesList.add(strExtnPOLineReference);
						}
					} else if ("1200.200".equals(status)) {
						// The comparison ignores case, so a stored ExtnCancelReqSent of "y" also
						// closes SPO_495.
						if ("Y".equalsIgnoreCase(matchingOrderLineEle
								.getChildElement("Extn").getAttribute(
										"ExtnCancelReqSent"))) {
							hdPOWLUtilAPI.closeAlert(aEnvironment,
									"SPO_495",
									getExceptionListOutDoc);
						}
					}
					// This runs inside the loop. After the first cancelled line, it runs once for
					// each later line, using the list built up so far.
					if (!cnclAckLinesList.isEmpty()) {
						closeCncelAckWL(aEnvironment, cnclAckLinesList,
								derivedFrmHdrKey, poHdrKey,
								"SPO_495");
					}

				}
			}
		}
		mLogger.endTimer("HDEPCWLCloseAPI:closeWLDuringUpdate");
	}

	/**
	 * Unlike closeWLDuringUpdate, this fetches a new exception list by the two header keys instead
	 * of using the cached "Exp_List". getInboxNode then selects the alerts of type expType.
	 */
	public void closeCncelAckWL(YFSEnvironment aEnvironment,
			List<String> cnclAckLinesList, String derivedFrmHdrKey,
			String poHdrKey, String expType) throws Exception {

		mLogger.beginTimer("closeCncelAckWL");
		HDPOWLUtilAPI hdPOWLUtilAPI = new HDPOWLUtilAPI();
		Document getExceptionListOutDoc = hdPOWLUtilAPI.getExceptionList(
				aEnvironment, poHdrKey, derivedFrmHdrKey);
		NodeList inboxNodeList = hdPOWLUtilAPI.getInboxNode(
				getExceptionListOutDoc, expType, "");
		if (null != inboxNodeList) {
			Node inboxNode = null;
			int length = inboxNodeList.getLength();
			for (int i = 0; i < length; i++) {
				inboxNode = inboxNodeList.item(i);
				Element inboxElement = (Element) inboxNode;
				YFCElement inboxEle = new YFCElement(YFCDocument
						.getDocumentFor(inboxElement.getOwnerDocument()),
						inboxElement);

				YFCElement inboxRefList = inboxEle
						.getChildElement("InboxReferencesList");
				// Every inbox element is expected to have an InboxReferencesList child.
				YFCIterable<YFCElement> inboxRefItr = inboxRefList
						.getChildren();
				List<String> removeList = new ArrayList<String>();
				// the alert is closed only if every referenced line is cancel-acknowledged
				boolean isCloseAlert = true;
				if (!YFCObject.isVoid(inboxRefItr)) {
					YFCElement inboxRefEle = null;
					String value = null;
					String name = null;
					while (inboxRefItr.hasNext()) {
						inboxRefEle = inboxRefItr.next();
						name = inboxRefEle.getAttribute("Name");
						// Only references whose Name starts with "POLine_" count; the
						// seven-character prefix is stripped, so "POLine_10" becomes "10". A
						// reference that is not in cnclAckLinesList keeps the alert open.
						if (name.startsWith("POLine_")) {
							value = name.substring(7, name.length());
							if (cnclAckLinesList.contains(value)) {
								if (!removeList.contains(value)) {
									removeList.add(value);
								}
							} else {
								isCloseAlert = false;
							}
						}
					}
				}

				// Each inbox's decision is handed to closeAlert. For example, references POLine_10
				// and POLine_20 with the list [10] give isCloseAlert false and a removeList of
				// [10].
				hdPOWLUtilAPI.closeAlert(aEnvironment, isCloseAlert,
						inboxElement.getAttribute("InboxKey"), removeList);

			}
		}
		mLogger.endTimer("closeCncelAckWL");
	}

	/**
	 * The message is written only if debug logging was enabled when the class loaded.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled)
			mLogger.debug(aMsg);

	}

}
