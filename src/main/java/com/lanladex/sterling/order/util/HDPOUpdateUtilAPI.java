/*
 * Turns cancelled BOSS sales order lines into purchase order updates. formPOUpdateUtilMap sorts
 * each line by its cancel reason code into one of two maps. Each map is keyed by CustomerLinePONo
 * and holds a list of host order line references. fillMap also records ordered quantities for
 * reason 22 under a "PO;line" key. formPOUpdateInput turns the reason-22 map into one Orders
 * document stored on the environment, while sendPOUpdateToIMS turns the reason-21 map into one
 * cancel document per PO posted to a service; both first need the getOrderList output on the
 * environment as the transaction object PO_ORDERLIST.
 */
package com.lanladex.sterling.order.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds no instance state; all working data passes through the caller's maps and the environment's
 * transaction objects.
 */
public class HDPOUpdateUtilAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger =
			YFCLogCategory.instance(HDPOUpdateUtilAPI.class);

	/**
	 * Read once when the class loads, so a log level changed later is not seen by debug().
	 */
	private static boolean mIsDebugEnabled =
			mLogger.isDebugEnabled();
	
	/**
	 * @param inputOrderEle
	 * @param poUpdateToIMSMap
	 * @param poUpdateInputMap
	 */
	public void formPOUpdateUtilMap(YFSEnvironment aEnvironment, YFCElement inputOrderEle,
			HashMap<String, List<String>> poUpdateToIMSMap, HashMap<String, List<String>> poUpdateInputMap,
			HashMap<String, String> poUpdateInputQtyMap) throws Exception {
		mLogger.beginTimer("formPOUpdateUtilMap - Start");
		YFCElement inputOrderLinesEle = inputOrderEle.getChildElement("OrderLines");
		// A missing or empty OrderLines element leaves all three maps untouched.
		if(!YFCElement.isVoid(inputOrderLinesEle)) {
			YFCIterable<YFCElement> inputOrderLinesIter = inputOrderLinesEle.getChildren();

			if(!YFCObject.isVoid(inputOrderLinesIter)){
				YFCElement inputOrderLineEle = null;
				YFCElement inputExtnEle = null;
				String refundedCancelStr = null;
				// One helper instance serves every line to resolve its line type.
				HDTransactionUtil transUtil = new HDTransactionUtil();
				while(inputOrderLinesIter.hasNext()) {
					inputOrderLineEle = inputOrderLinesIter.next();
					inputExtnEle = inputOrderLineEle.getChildElement("Extn");
					// Only lines that have an Extn element and whose type resolves to BOSS are
					// considered; others are skipped whatever their cancel reason.
					if (!YFCObject.isVoid(inputExtnEle) && "BOSS".equals(transUtil.getLineTypeForOrderLine(aEnvironment,inputOrderLineEle))) {
						refundedCancelStr = inputExtnEle.getAttribute("ExtnCancelReasonCode");
						// Reason 21 goes to poUpdateToIMSMap without quantities and reason 22 goes
						// to poUpdateInputMap with quantities recorded; any other code, or none,
						// adds nothing.
						if("21".equalsIgnoreCase(refundedCancelStr))
							fillMap(inputOrderLineEle, poUpdateToIMSMap,poUpdateInputQtyMap, false);
						else if("22".equalsIgnoreCase(refundedCancelStr))
							fillMap(inputOrderLineEle, poUpdateInputMap,poUpdateInputQtyMap, true);
					}
				}
			}
		}
		mLogger.endTimer("formPOUpdateUtilMap - End");
	}

	/**
	 * @param inputOrderLineEle
	 * @param poUpdateUtilMap
	 * @param isIncompleteReceipt
	 */
	private void fillMap(YFCElement inputOrderLineEle,
			HashMap<String, List<String>> poUpdateUtilMap,
			HashMap<String, String> poUpdateInputQtyMap,boolean isIncompleteReceipt) {
		mLogger.beginTimer("fillMap - Start");
		YFCElement orderHoldTypesEle = inputOrderLineEle.getChildElement("OrderHoldTypes");
		// Lines without an OrderHoldTypes element are not recorded at all, whatever their PO
		// number.
		if(!YFCElement.isVoid(orderHoldTypesEle)) {
			orderHoldTypesEle.getChildren();
			// The host line reference is read through
			// Extn/HDAppliedTransactionList/HDAppliedTransaction, so a recorded line needs that
			// whole chain present.
			YFCElement hdAppliedTransEle = inputOrderLineEle.getChildElement("Extn").getChildElement("HDAppliedTransactionList").getChildElement("HDAppliedTransaction");
			YFCElement orderHoldTypeEle = null;
			String poNoStr = null;
			String hostOrderLineNoStr = null;
			List<String> linesList = null;
			// A missing CustomerLinePONo reads as empty and the line is skipped.
			poNoStr = inputOrderLineEle.getAttribute("CustomerLinePONo", "");
			if(!poNoStr.isEmpty()) {
				// Lines of the same PO accumulate in one list, and the same host reference is
				// added twice if two input lines carry it.
				if(poUpdateUtilMap.containsKey(poNoStr))
					linesList = poUpdateUtilMap.get(poNoStr);
				else
					linesList = new ArrayList<String>();

				hostOrderLineNoStr = hdAppliedTransEle.getAttribute("HostOrderLineReference");
				linesList.add(hostOrderLineNoStr);
				if(isIncompleteReceipt) {
					poUpdateInputQtyMap.put(poNoStr+";"+hostOrderLineNoStr, inputOrderLineEle.getAttribute("OrderedQty"));
				}
				// Needed to register a new list; for an existing one it stores the same list
				// again.
				poUpdateUtilMap.put(poNoStr, linesList);
			}
		}
		mLogger.endTimer("fillMap - End");
	}

	public void formPOUpdateInput(YFSEnvironment aEnvironment, HashMap<String, List<String>> poUpdateUtilMap,
			HashMap<String, String> poUpdateInputQtyMap, String extnMsgGeneratedTS) throws Exception {
		mLogger.beginTimer("formPOUpdateInput - Start");
		// The document is created even for an empty map, but is then neither filled nor stored.
		YFCDocument inputDoc = YFCDocument.createDocument("Orders");
		YFCElement inputEle = inputDoc.getDocumentElement();
		if(!poUpdateUtilMap.isEmpty()) {
			inputEle.setAttribute("ExtnMsgGeneratedTS",
					extnMsgGeneratedTS);
			// The cast requires a DOM Document to have been placed on the environment under
			// PO_ORDERLIST before this call.
			Document getOrderListOutDoc = (Document) aEnvironment.getTxnObject("PO_ORDERLIST");
			Set<String> poSet = poUpdateUtilMap.keySet();
			Iterator<String> poItr = poSet.iterator();
			String poNoStr = null;
			List<String> linesList = null;
			Iterator<String> linesListItr = null;
			String poLineNoStr = null;
			String poNoLineNoStr = null;
			YFCElement extnEle = null;
			Node orderNode = null;
			YFCElement poOrderExtnEle = null;
			YFCElement poUpdateLinesEle = null;
			YFCElement poUpdateLineEle = null;
			YFCElement poUpdateLineExtnEle = null;
			YFCElement poOrderEle = null;
			while(poItr.hasNext()) {
				// Each PO number is matched against the Extn of orders in the list, quoted through
				// toXPathLiteral so quotes in the number keep the expression valid; the matched
				// Extn's parent is the PO Order.
				poNoStr = poItr.next();
				orderNode = XPathUtil.getNodeUsingCachedXPath(getOrderListOutDoc,
						"OrderList/Order/Extn[@ExtnPONumber = " + toXPathLiteral(poNoStr) + "]");

				// A PO number with no matching order in the list contributes nothing to the
				// output.
				if(!YFCObject.isVoid(orderNode)) {
					Element poOrderElement = (Element)orderNode.getParentNode();
					poOrderEle = new YFCElement(YFCDocument
							.getDocumentFor(poOrderElement.getOwnerDocument()),
							poOrderElement);
					poOrderExtnEle = poOrderEle.getChildElement("Extn");
					// Each matched PO gets its own Order skeleton under Orders, and its lines are
					// appended to the OrderLines element returned.
					poUpdateLinesEle = createPOOrderEle(inputEle, poOrderExtnEle.getAttribute("ExtnHostOrderReference"),poNoStr);
					YFCElement poOrderLinesEle = poOrderEle.getChildElement("OrderLines");
					YFCIterable<YFCElement> poOrderLinesItr = poOrderLinesEle.getChildren();
					YFCElement poOrderLineEle = null;
					if (!YFCObject.isVoid(poOrderLinesItr)) {
						linesList = poUpdateUtilMap.get(poNoStr);
						linesListItr = linesList.iterator();
						// The PO line iterator is shared across passes and never restarted, so
						// each pass resumes where the last one stopped and emits the next PO line,
						// in document order, whose ExtnHostOrderLineReference appears anywhere in
						// linesList; the list's size only bounds how many lines are emitted. For
						// list [A, B] against PO lines B, C, A, pass one emits B and pass two
						// skips C and emits A.
						while(linesListItr.hasNext()) {
							poLineNoStr = linesListItr.next();
							// Get the correct order line given host order line reference
							while(poOrderLinesItr.hasNext()) {
								poOrderLineEle = poOrderLinesItr.next();
								extnEle = poOrderLineEle.getChildElement("Extn");
								// The value taken from linesList is replaced here by the PO line's
								// own reference, which the contains check and the output then use.
								poLineNoStr = extnEle.getAttribute("ExtnHostOrderLineReference");

								if(linesList.contains(poLineNoStr)) {
									poUpdateLineEle = poUpdateLinesEle.createChild("OrderLine");
									poUpdateLineExtnEle = poUpdateLineEle.createChild("Extn");
									// Every line in this document carries reason code 22, matching
									// the map it was built from.
									poUpdateLineExtnEle.setAttribute("ExtnCancelReasonCode", "22");
									poUpdateLineExtnEle.setAttribute("ExtnHostOrderLineReference", poLineNoStr);
									poUpdateLineExtnEle.setAttribute("ExtnPOLineReference", extnEle.getAttribute("ExtnPOLineReference"));

									poNoLineNoStr = poNoStr+";"+poLineNoStr;
									// Quantity is copied only when fillMap recorded one for this
									// PO and line; otherwise OrderedQty is left off.
									if(poUpdateInputQtyMap.containsKey(poNoLineNoStr)){
										poUpdateLineEle.setAttribute("OrderedQty", poUpdateInputQtyMap.get(poNoLineNoStr));
									}
									// Ends this pass so the next list entry resumes the shared
									// iterator.
									break;
								}
							}
						}
					}
				}
			}
			// Stored under the key "22" whenever the map was non-empty, even if no PO matched and
			// Orders holds only its timestamp attribute.
			aEnvironment.setTxnObject("22", inputDoc.getDocument());
		}
		mLogger.endTimer("formPOUpdateInput - End");
	}

	/**
	 * @param inputEle
	 * @param hostOrderRef
	 * @param poNo
	 * @return orderLinesEle
	 */
	private YFCElement createPOOrderEle(YFCElement inputEle, String hostOrderRef, String poNo) {
		mLogger.beginTimer("createPOOrderEle - Start");

		YFCElement poOrderEle = inputEle.createChild("Order");
		// Every Order built here gets this fixed document type plus ORDER_MODIFY, the host order
		// reference and the PO number on its Extn.
		poOrderEle.setAttribute("DocumentType", "0005");

		YFCElement orderExtnEle = poOrderEle.createChild("Extn");
		orderExtnEle.setAttribute("ExtnDerivedTransactionType", "ORDER_MODIFY");
		orderExtnEle.setAttribute("ExtnHostOrderReference", hostOrderRef);
		orderExtnEle.setAttribute("ExtnPONumber", poNo);

		// The empty OrderLines is returned so the caller can add one OrderLine per matched PO
		// line.
		YFCElement orderLinesEle = poOrderEle.createChild("OrderLines");
		mLogger.endTimer("createPOOrderEle - End");

		return orderLinesEle;
	}

	/**
	 * @param aEnvironment
	 * @param poUpdateUtilMap
	 * @throws Exception 
	 */
	public void sendPOUpdateToIMS(YFSEnvironment aEnvironment,
			HashMap<String, List<String>> poUpdateUtilMap) throws Exception {
		mLogger.beginTimer("sendPOUpdateToIMS - Start");
		// An empty map sends nothing.
		if(!poUpdateUtilMap.isEmpty()) {

			Document getOrderListOutDoc = (Document) aEnvironment.getTxnObject("PO_ORDERLIST");
			Set<String> poSet = poUpdateUtilMap.keySet();
			Iterator<String> poItr = poSet.iterator();
			String poNoStr = null;
			List<String> linesList = null;
			Iterator<String> linesListItr = null;
			String poLineNoStr = null;
			YFCElement extnEle = null;
			YFCElement soBillToEle = null;
			Element lineOverallElement = null;
			Node orderNode = null;
			Node soOrderNode = null;
			Element soOrderElement = null;
			Node extnNode = null;
			YFCDocument poUpdateDoc = null;
			YFCElement poUpdateEle = null;
			YFCElement poOrderExtnEle = null;
			YFCElement poUpdateExtnEle = null;
			YFCElement poUpdateLinesEle = null;
			YFCElement poUpdateLineEle = null;
			YFCElement poUpdateLineExtnEle = null;
			YFCElement splOrderListEle = null;
			YFCElement splOrderEle = null;
			YFCElement poOrderEle = null;
			YFCElement soOrderEle = null;
			while(poItr.hasNext()) {
				poNoStr = poItr.next();
				orderNode = XPathUtil.getNodeUsingCachedXPath(getOrderListOutDoc,
						"OrderList/Order/Extn[@ExtnPONumber = " + toXPathLiteral(poNoStr) + "]");
				// POs missing from the order list are skipped, and no message is sent for them.
				if(!YFCObject.isVoid(orderNode)) {
					Element poOrderElement = (Element)orderNode.getParentNode();
					poOrderEle = new YFCElement(YFCDocument
							.getDocumentFor(poOrderElement.getOwnerDocument()),
							poOrderElement);
					poOrderExtnEle = poOrderEle.getChildElement("Extn");
					// A fresh document per PO, so each matched PO produces exactly one service
					// call at the end of its iteration.
					poUpdateDoc = YFCDocument.createDocument("Order");
					poUpdateEle = poUpdateDoc.getDocumentElement();
					// The header sets Status CANCEL_AFTER_SHIP and copies identity attributes from
					// the PO order as found in PO_ORDERLIST.
					poUpdateEle.setAttribute("Status", "CANCEL_AFTER_SHIP");
					poUpdateEle.setAttribute("EnterpriseCode", poOrderEle.getAttribute("EnterpriseCode"));
					poUpdateEle.setAttribute("SellerOrganizationCode", poOrderEle.getAttribute("SellerOrganizationCode"));
					poUpdateEle.setAttribute("BuyerOrganizationCode", poOrderEle.getAttribute("BuyerOrganizationCode"));
					poUpdateEle.setAttribute("OrderDate", poOrderEle.getAttribute("OrderDate"));
					poUpdateEle.setAttribute("DocumentType", poOrderEle.getAttribute("DocumentType"));
					poUpdateLinesEle = poUpdateEle.createChild("OrderLines");

					poUpdateExtnEle = poUpdateEle.createChild("Extn");
					poUpdateExtnEle.setAttribute("ExtnHostOrderReference", poOrderExtnEle.getAttribute("ExtnHostOrderReference"));
					poUpdateExtnEle.setAttribute("ExtnMVendorNo", poOrderExtnEle.getAttribute("ExtnMVendorNo"));
					poUpdateExtnEle.setAttribute("ExtnPONumber", poOrderExtnEle.getAttribute("ExtnPONumber"));

					splOrderListEle = poUpdateExtnEle.createChild("HDSplOrdList");
					splOrderEle = splOrderListEle.createChild("HDSplOrd");
					splOrderEle.setAttribute("SplOrdDeliveryLocIndicator", "S");

					// Bill-to and ship-to come from the PO order itself.
					poUpdateEle.importNode(poOrderEle.getChildElement("PersonInfoBillTo"));
					poUpdateEle.importNode(poOrderEle.getChildElement("PersonInfoShipTo"));

					// The sales order is found in the same list by its fixed document type value,
					// looked up again for every PO.
					soOrderNode = XPathUtil.getNode(getOrderListOutDoc,
							"OrderList/Order[@DocumentType = '0001']");

					if(null != soOrderNode) {
						soOrderElement = (Element)soOrderNode;
						soOrderEle = new YFCElement(YFCDocument
								.getDocumentFor(soOrderElement.getOwnerDocument()),
								soOrderElement);
						// Renaming the sales bill-to before the import makes the imported element
						// appear as PersonInfoMarkFor. Renaming it back afterward restores the
						// shared PO_ORDERLIST document, so later POs and other readers still find
						// PersonInfoBillTo.
						soBillToEle = soOrderEle.renameChildElement(soOrderEle.getChildElement("PersonInfoBillTo"), "PersonInfoMarkFor");
						poUpdateEle.importNode(soBillToEle);
						soOrderEle.renameChildElement(soBillToEle, "PersonInfoBillTo");
					}
					YFCElement poOrderLinesEle = poOrderEle.getChildElement("OrderLines");
					YFCIterable<YFCElement> poOrderLinesItr = poOrderLinesEle.getChildren();
					YFCElement poOrderLineEle = null;
					if (!YFCObject.isVoid(poOrderLinesItr)) {
						linesList = poUpdateUtilMap.get(poNoStr);
						linesListItr = linesList.iterator();
						while(linesListItr.hasNext()) {
							poLineNoStr = linesListItr.next();
							// Same shared-iterator matching as formPOUpdateInput: each pass
							// resumes the PO line iterator and emits the next line whose host
							// reference is in linesList.
							while(poOrderLinesItr.hasNext()) {
								poOrderLineEle = poOrderLinesItr.next();
								extnEle = poOrderLineEle.getChildElement("Extn");
								poLineNoStr = extnEle.getAttribute("ExtnHostOrderLineReference");

								if(linesList.contains(poLineNoStr)) {
									poUpdateLineEle = poUpdateLinesEle.createChild("OrderLine");
									poUpdateLineEle.setAttribute("ReceivingNode", poOrderLineEle.getAttribute("ReceivingNode"));
									// The line is set to zero while the PO line's quantity is kept
									// in OriginalOrderedQty; a line ordered at 4 goes out as 0
									// with original 4.
									poUpdateLineEle.setAttribute("OrderedQty", "0");
									poUpdateLineEle.setAttribute("OriginalOrderedQty", poOrderLineEle.getAttribute("OrderedQty"));

									poUpdateLineExtnEle = poUpdateLineEle.createChild("Extn");
									poUpdateLineExtnEle.setAttribute("ExtnCancelReasonCode", "21");
									poUpdateLineExtnEle.setAttribute("ExtnHostOrderLineReference", poLineNoStr);
									poUpdateLineExtnEle.setAttribute("ExtnPOLineReference", extnEle.getAttribute("ExtnPOLineReference"));
									poUpdateLineExtnEle.setAttribute("ExtnSKUCode", extnEle.getAttribute("ExtnSKUCode"));
									poUpdateLineExtnEle.setAttribute("ExtnVendorModelNumber", extnEle.getAttribute("ExtnVendorModelNumber"));

									poUpdateLineEle.importNode(poOrderLineEle.getChildElement("Item"));

									// Totals come from the sales order line with the same host
									// line reference, read from the LineOverallTotals sibling of
									// its Extn; if no sales line matches, the PO line is sent
									// without totals.
									extnNode = XPathUtil.getNode(getOrderListOutDoc,
											"OrderList/Order[@DocumentType = '0001']/OrderLines/OrderLine/Extn[@ExtnHostOrderLineReference = " + toXPathLiteral(poLineNoStr) + "]");
									if(null != extnNode) {
										lineOverallElement = (Element)XPathUtil.getNode(extnNode.getParentNode(), "LineOverallTotals");
										poUpdateLineEle.importNode(new YFCElement(YFCDocument
												.getDocumentFor(lineOverallElement.getOwnerDocument()),
												lineOverallElement));
									}
									break;
								}
							}
						}
					}
					debug("HDPostToPOCOMQueue service indoc " + poUpdateDoc);
					// One service call per matched PO after all its lines are added; the document
					// is logged first when debug is on.
					CommonUtil.invokeService(aEnvironment, "HDPostToPOCOMQueue", poUpdateDoc.getDocument());
				}
			}			
		}
		mLogger.endTimer("sendPOUpdateToIMS - End");
	}

	private static String toXPathLiteral(String aValue) {
		// String.valueOf turns null into the text null, which is then quoted like any other value.
		String value = String.valueOf(aValue);
		// A value without a single quote is wrapped in single quotes; one with a single quote but
		// no double quote is wrapped in double quotes.
		if (value.indexOf('\'') < 0) {
			return "'" + value + "'";
		}
		if (value.indexOf('"') < 0) {
			return "\"" + value + "\"";
		}
		// With both quote kinds present, the value is split on single quotes and rebuilt with
		// XPath concat, inserting a double-quoted single quote between parts, so a'b"c becomes
		// concat('a', "'", 'b"c'). The -1 limit keeps trailing empty parts, so x' still yields
		// concat('x', "'", '').
		StringBuilder sb = new StringBuilder("concat(");
		String[] parts = value.split("'", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(", \"'\", ");
			}
			sb.append('\'').append(parts[i]).append('\'');
		}
		return sb.append(')').toString();
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}
}
