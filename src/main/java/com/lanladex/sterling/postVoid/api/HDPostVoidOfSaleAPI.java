/*
 * Posts a void of sale. The incoming order is turned into a MultiApi batch through
 * HDCancellationUtil, and SVS status and one cancel event per changed line are recorded in that
 * batch. The batch is then run and afterwards handed to the HDFIUpdateTransmit service.
 * processPostVoidOfSale keeps these steps in order, because addEvent reads the changeOrder lines
 * that doCancellation writes and the batch must be complete before it is run. The input document
 * itself is returned, with Override set and rounding attributes on its lines.
 */
package com.lanladex.sterling.postVoid.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.api.HDHandleMamaOnOrderAPI;
import com.lanladex.sterling.order.util.HDCancellationUtil;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.lanladex.sterling.wl.api.HDOrderSVSStatusAPI;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfs.japi.YFSEnvironment;

import java.text.DecimalFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HDPostVoidOfSaleAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDPostVoidOfSaleAPI.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	public Document processPostVoidOfSale(YFSEnvironment aEnvironment,
			Document inDoc) throws Exception {
		debug("Entering HDPostVoidOfSaleAPI");

		YFCElement inputOrderEle = YFCDocument.getDocumentFor(inDoc)
				.getDocumentElement();
		inputOrderEle.setAttribute("Override", "Y");
		YFCDocument multiAPIInputDoc = YFCDocument
				.createDocument("MultiApi");
		YFCElement oLineEle = null;
		HDCancellationUtil transactionUtil = new HDCancellationUtil();
		// A deep clone is passed, so whatever doCancellation changes on the order element stays
		// out of inDoc; its output lands in multiAPIInputDoc.
		transactionUtil.doCancellation(aEnvironment,
				(YFCElement) inputOrderEle.cloneNode(true), multiAPIInputDoc);
		HDOrderSVSStatusAPI svsapi = new HDOrderSVSStatusAPI();
		svsapi.setOrderSVSStatus(aEnvironment,
				multiAPIInputDoc.getDocument());
		// Must follow doCancellation: addEvent only finds lines under changeOrder entries already
		// present in the batch.
		addEvent(aEnvironment, multiAPIInputDoc.getDocument(),
				inDoc);

		debug("multiAPI inDoc : " + multiAPIInputDoc);
		CommonUtil.invokeAPI(aEnvironment, "multiApi",
				multiAPIInputDoc.getDocument());

		YFCNodeList<YFCElement> defOLNodeList = inputOrderEle
				.getElementsByTagName("OrderLine");

		int olCount = defOLNodeList.getLength();
		// Rounding attributes go on inDoc's own lines, which are what is returned; the MultiApi
		// document sent to HDFIUpdateTransmit below is not touched by this loop.
		for (int i = 0; i < olCount; i++) {
			oLineEle = defOLNodeList.item(i);
			transactionUtil.setRoundingAttrForLine(oLineEle);
		}

		debug("calling HDFIUpdateTransmit with Input from HDPostVoidOfSaleAPI : "
				+ multiAPIInputDoc);
		CommonUtil.invokeService(aEnvironment,
				"HDFIUpdateTransmit",
				multiAPIInputDoc.getDocument());
		debug("leaving HDPostVoidOfSaleAPI");
		return inDoc;
	}

	private void addEvent(YFSEnvironment env, Document multiAPIDoc,
			Document inDoc) throws Exception {
		debug("inside addEvent method of HDPostVoidOfSaleAPI");

		// Only OrderLines inside changeOrder API inputs are visited; other API entries in the
		// batch get no event.
		NodeList orderLinesNode = XPathUtil.getXpathNodeList(
				multiAPIDoc,
				"MultiApi/API[@Name='changeOrder']/Input/Order/OrderLines/OrderLine");
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		int noOfLines = orderLinesNode.getLength();

		for (int i = 0; i < noOfLines; i++) {

			Element orderLineElement = (Element) orderLinesNode.item(i);
			YFCElement orderLineEle = new YFCElement(
					YFCDocument.getDocumentFor(orderLineElement
							.getOwnerDocument()), orderLineElement);
			Element orderLineExtnElement = XMLUtil.getChildElement(
					orderLineElement,
					"Extn");
			XMLUtil.createChild(orderLineExtnElement, "HDEventList");
			String cancelQty = orderLineExtnElement
					.getAttribute("ExtnQuantityToCancel");

			// Finds the input line with the same OrderLineKey, whose conversion factor scales the
			// cancel quantity.
			Element dbLineElement = (Element) XPathUtil.getXpathNode(inDoc,
					"Order/OrderLines/OrderLine[@OrderLineKey='"
					+ orderLineEle.getAttribute("OrderLineKey") + "']");
			YFCElement dbLineEle = new YFCElement(
					YFCDocument.getDocumentFor(dbLineElement.getOwnerDocument()),
					dbLineElement);
			double conversionFactor = new HDHandleMamaOnOrderAPI()
					.getMamaConversionFactor(dbLineEle);
			// A zero factor leaves the quantity string as given. Otherwise the quantity is divided
			// by the factor and kept to at most two decimals: 10 with factor 4 gives 2.5, and 10
			// with factor 3 gives 3.33.
			if (conversionFactor != 0) {
				DecimalFormat twoDForm = new DecimalFormat("#.##");
				double qtyDbl = Double.parseDouble(cancelQty)
						/ conversionFactor;
				cancelQty = twoDForm.format(qtyDbl);
			}
			// Records a cancel event of type C at the current timestamp, with the quantity made
			// negative by the leading minus, so 2.5 becomes -2.5.
			transactionUtil.addHDEvent(
					env,
					orderLineEle,
					"C",
					new YFCDate().getYTimestamp().getString(),
					orderLineEle
					.getAttribute("ShipNode"), "-"
					+ cancelQty, orderLineExtnElement
					.getAttribute("ExtnHostUserID"), "", "", "", "", "");
		}
		debug("leaving addEvent method of HDPostVoidOfSaleAPI");
	}

	/**
	 * Logs only when debug was enabled as the class loaded; the flag is not read again.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
