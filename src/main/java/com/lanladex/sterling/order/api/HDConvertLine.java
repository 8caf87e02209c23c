/*
 * Handles order lines whose service line reference has changed in a modify-order document, through
 * two entry points. convertLine reads the existing sales order with getOrderList. When the header
 * ExtnBeforeResolve is Y, it builds one cancel line per changed line in a separate temporary Order
 * document, and updateInputXML adds those lines to the input with their Extn key attributes
 * stripped. When it is N, updateInputXML rewrites the changed lines in place: it moves each
 * reference between its plain form and its offset form and pushes the new reference to HD order
 * line records through services. handlePOUpdateForLineConversion separately re-links purchase
 * order lines to the converted sales lines in one multiApi call. Line lookups are XPath queries on
 * Extn/@ExtnHostOrderLineReference, with values quoted by toXPathLiteral.
 */
package com.lanladex.sterling.order.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.XMLUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * The two entry points, convertLine and handlePOUpdateForLineConversion, take a YFSEnvironment and
 * the modify-order document and return that same document object, changed in place.
 */
public class HDConvertLine extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDConvertLine.class);
	/**
	 * Read once when the class is initialized, so debug() keeps this value even if the logger's
	 * level changes later.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Converts the order lines whose service line reference has changed.
	 */
	public Document convertLine(YFSEnvironment aEnvironment,
			Document docInModifyOrder) throws Exception {
		mLogger.beginTimer("convertLine - Start");
		debug("convertLine method input " + XMLUtil.getXMLString(docInModifyOrder));
		Element eleInModifyOrder = docInModifyOrder.getDocumentElement();
		Element eleInModifyOrderExtn = XMLUtil.getChildElement(
				eleInModifyOrder, "Extn");
		String strExtnHostOrderReference = eleInModifyOrderExtn
				.getAttribute("ExtnHostOrderReference");

		String strEnterpriseCode = eleInModifyOrder
				.getAttribute("EnterpriseCode");
		// The host order reference selects the existing order. ExtnBeforeResolve picks the path,
		// both here and in updateInputXML: Y builds cancel lines and N renames lines in place.
		String strExtnBeforeResolve = eleInModifyOrderExtn
				.getAttribute("ExtnBeforeResolve");

		String strOrderHeaderKey = null;
		// Receives one cancel OrderLine per changed input line under an Order root. It gets lines
		// only when ExtnBeforeResolve is Y, and updateInputXML reads it after the loop.
		Document doctempOrder = XMLUtil.createDocument("Order");
		doctempOrder.getDocumentElement();

		// The N flag selects the line-conversion template. The result serves the lookups here, and
		// updateInputXML also uses it to allocate references.
		Document docOutGetOrderList = getOrderList(aEnvironment,
				strEnterpriseCode, strExtnHostOrderReference, "N");
		debug("OrderList doc  " + docOutGetOrderList);

		Element eleOutOrder = XMLUtil.getChildElement(docOutGetOrderList
				.getDocumentElement(), "Order");
		if (null != eleOutOrder)
			strOrderHeaderKey = eleOutOrder
					.getAttribute("OrderHeaderKey");

		// getElementsByTagName matches OrderLine elements at any depth, in document order. The
		// count is taken once, and the loop adds no OrderLine to the input because cancel lines go
		// into doctempOrder.
		NodeList nlOrderLineList = eleInModifyOrder
				.getElementsByTagName("OrderLine");
		int iOrderLineCount = nlOrderLineList.getLength();
		for (int i = 0; i < iOrderLineCount; ++i) {
			Element eleOrderLine = (Element) nlOrderLineList.item(i);

			Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine,
					"Extn");
			String strExtnHostOrderLineReference = eleOrderLineExtn
					.getAttribute("ExtnHostOrderLineReference");
			String strExtnHasServiceLineReferenceChanged = eleOrderLineExtn
					.getAttribute("ExtnHasServiceLineReferenceChanged");
			String strExtnTargetServiceType = null;
			String strSourceLineServiceType = null;
			// Only lines flagged exactly Y are handled. Any other value, including the empty
			// string that DOM returns for a missing attribute, leaves the line alone.
			if (null != strExtnHasServiceLineReferenceChanged
					&& strExtnHasServiceLineReferenceChanged
							.equals("Y")) {

				String strExtnTargetLineReference = eleOrderLineExtn
						.getAttribute("ExtnTargetLineReference");
				strExtnTargetServiceType = getTargetServiceType(
						eleOrderLineExtn, docInModifyOrder);

				/**
				 * Look up the existing order line with the same
				 * ExtnHostOrderLineReference in the getOrderList output.
				 */
				Element eleOutOrderLine = (Element) XPathUtil.getXpathNode(
						docOutGetOrderList,
						"//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference="
								+ toXPathLiteral(strExtnHostOrderLineReference) + "]");

				/**
				 * Throwing an exception if Order Line is not found and
				 * strExtnBeforeResolve = "Y"
				 */
				if (null == eleOutOrderLine
						&& null != strExtnBeforeResolve
						&& strExtnBeforeResolve
								.equals("Y")) {
					// Thrown before any writing service is called, but input lines handled in
					// earlier iterations have already been altered by modifyInputForCancelLine.
					YFSException y = new YFSException();
					y.setErrorCode("EXTN_10051");
					// The description joins both values, each prefixed by a comma and space, e.g.
					// ", Host Order Number = 4711, Host OrderLine Reference= 5".
					StringBuffer sbErrorDescSb = new StringBuffer();
					sbErrorDescSb
							.append(", Host Order Number = " + strExtnHostOrderReference);
					sbErrorDescSb
							.append(", Host OrderLine Reference= " + strExtnHostOrderLineReference);
					y.setErrorDescription(sbErrorDescSb.toString());
					// Rethrows as a YFSException built from the XML error text that holds the code
					// and description set above.
					YFCException ee = new YFCException(y);
					throw new YFSException(ee.getXMLErrorBuf());
				}

				// The source type is read only when an existing line was found, because
				// getSourceServiceType reads that line's Extn child.
				if (null != strExtnBeforeResolve
						&& strExtnBeforeResolve
								.equals("Y")
						&& null !=eleOutOrderLine) {
					strSourceLineServiceType = getSourceServiceType(eleOutOrderLine);
				}

				/**
				 * Build the cancel line for this reference in the temporary
				 * order.
				 */
				if (null != strExtnBeforeResolve
						&& null != strExtnHostOrderLineReference
						&& strExtnBeforeResolve
								.equals("Y")) {
					// Under Y, a missing existing line has already thrown above, so
					// modifyInputForCancelLine always finds a getOrderList line with this
					// reference.
					doctempOrder = modifyInputForCancelLine(aEnvironment,
							docInModifyOrder, doctempOrder,
							strExtnHostOrderLineReference, docOutGetOrderList);
					debug("Modified Order doc  "+doctempOrder);
				}
			}
		}

		// Runs once after every line has been scanned, so it sees all cancel lines gathered in
		// doctempOrder.
		docInModifyOrder = updateInputXML(aEnvironment, docInModifyOrder,
				doctempOrder, docOutGetOrderList);
		debug("convertLine method output " + XMLUtil.getXMLString(docInModifyOrder));

		mLogger.endTimer("convertLine - End");
		return docInModifyOrder;
	}

	/**
	 * This method is used to update the ExtnHostOrderLineReference attributes
	 * for the cancelled lines
	 */

	private Document updateInputXML(YFSEnvironment aEnvironment,
			Document docInModifyOrder, Document doctempOrder, Document docOutGetOrderList)
			throws Exception {
		mLogger.beginTimer("updateInputXML - Start");

		Element eleOrigOrder = docInModifyOrder.getDocumentElement();
		Element eleOrigOrderExtn = XMLUtil.getChildElement(eleOrigOrder,
				"Extn");
		String strExtnHostOrderReference = eleOrigOrderExtn
				.getAttribute("ExtnHostOrderReference");

		String strExtnBeforeResolve = eleOrigOrderExtn
				.getAttribute("ExtnBeforeResolve");

		Element eleOrigOrderLines = XMLUtil.getChildElement(eleOrigOrder,
				"OrderLines");

		// Chooses which lines to rewrite: the cancel lines by default, or the input's own lines
		// when ExtnBeforeResolve is exactly N. For any value other than Y or N, doctempOrder has
		// no lines, so the loop does nothing.
		NodeList nlOrderLineList = doctempOrder.getElementsByTagName("OrderLine");
		if (null != strExtnBeforeResolve &&	strExtnBeforeResolve.equals("N")) {
			nlOrderLineList = docInModifyOrder.getElementsByTagName("OrderLine");
		}

		int iOrderLineCount = nlOrderLineList.getLength();
		for (int i = 0; i < iOrderLineCount; ++i) {
			Element eleOrderLine = (Element) nlOrderLineList.item(i);

			Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine,
					"Extn");
			String ExtnReleaseType = eleOrderLineExtn
					.getAttribute("ExtnReleaseType");

			String strExtnHasServiceLineReferenceChanged = eleOrderLineExtn
					.getAttribute("ExtnHasServiceLineReferenceChanged");

			if (null != strExtnHasServiceLineReferenceChanged
					&& strExtnHasServiceLineReferenceChanged
							.equals("Y")) {
			
				/* Set the DeliveryMethod attribute for the OrderLine*/
				if (!YFCCommon.isStringVoid(ExtnReleaseType)) {
					// Release type P or D, in any letter case, sets DeliveryMethod to PICK or DEL.
					// Any other non-empty value leaves DeliveryMethod as it was.
					if ("P".equalsIgnoreCase(ExtnReleaseType)) {
						eleOrderLine.setAttribute("DeliveryMethod", "PICK");
					} else if ("D".equalsIgnoreCase(ExtnReleaseType)) {
						eleOrderLine.setAttribute("DeliveryMethod","DEL");
					}
				}
			
				
				if (null != strExtnBeforeResolve
						&& strExtnBeforeResolve
								.equals("Y")) {
					// Y path: each cancel line is added under the input's OrderLines. The input
					// then holds its changed lines plus one cancel line per reference, each under
					// the next free offset reference that modifyInputForCancelLine assigned.
					Element eleNewOrderLine = XMLUtil.createChild(
							eleOrigOrderLines, "OrderLine");

					XMLUtil.copyElement(docInModifyOrder, eleOrderLine,
							eleNewOrderLine);
					// Attributes ending in Key on the Extn list entries can come from getOrderList
					// through mergeOrderLineElements. Here they are stripped from the added line
					// only.
					removeKeys(eleNewOrderLine);
				} else {
					
					String strExtnHostOrderLineReference = eleOrderLineExtn
							.getAttribute("ExtnHostOrderLineReference");
					String strTranLineId = eleOrderLine.getAttribute("TransactionalLineId");
					String strNewHostOrderLineReference = null;
					String strLineType = null;
					
					/**
					 * Line references above 10000 carry an offset derived
					 * from their first two digits; strip it to get the
					 * new host order line reference.
					 */
					if (null != strExtnHostOrderLineReference
							&& null != strExtnHostOrderReference 
							&& Integer.parseInt(strExtnHostOrderLineReference) > 10000) {
						// The parseInt in the condition throws NumberFormatException on an empty
						// or non-numeric reference, so a changed N-path line needs a numeric
						// reference. Exactly 10000 goes to the else branch. Example: 12005 gives a
						// sub factor of 12000 and a new reference of 5.
						int iSubFactor = getSubFactor(strExtnHostOrderLineReference);
						strNewHostOrderLineReference = String
								.valueOf((Integer
										.parseInt(strExtnHostOrderLineReference))
										- iSubFactor);
						strLineType = eleOrderLine
								.getAttribute("LineType");
						
						/**
						 * For special order lines, set the SegmentType to MTO
						 * and the Segment to the host order number followed
						 * by the new line reference.
						 */
						if (strLineType.equals("SO")) {
							// Plain concatenation with no separator: host order reference 4711 and
							// new reference 5 give Segment 47115.
							eleOrderLine
									.setAttribute(
											"SegmentType",
											"MTO");
							eleOrderLine
									.setAttribute(
											"Segment",
											strExtnHostOrderReference
													+ strNewHostOrderLineReference);
						}

						// Only the first HDAppliedTransaction under the first
						// HDAppliedTransactionList gets the new reference, and this branch reads
						// both elements without a null check.
						Element eleHDAppliedTrxnList = XMLUtil
								.getChildElement(eleOrderLineExtn,
										"HDAppliedTransactionList");
						Element eleHDAppliedTrxn = XMLUtil
								.getChildElement(eleHDAppliedTrxnList,
										"HDAppliedTransaction");
						eleHDAppliedTrxn
								.setAttribute(
										"HostOrderLineReference",
										strNewHostOrderLineReference);
						
						/**
						 * Getting the HDOrderLineList and setting
						 * HostOrderLineReference with
						 * strNewHostOrderLineReference
						 */
						Element eleHDOrderLineList = XMLUtil.getChildElement(eleOrderLineExtn, "HDOrderLineList");
						// Only the first HDOrderLine is updated, and only in the document. Unlike
						// the else branch, no service is called for it.
						if(null != eleHDOrderLineList && eleHDOrderLineList.hasChildNodes()){
							Element eleHDOrderLine = XMLUtil.getChildElement(eleHDOrderLineList, "HDOrderLine");
							eleHDOrderLine.setAttribute("HostOrderLineReference", strNewHostOrderLineReference);
						}
					} else {
						
						// For references of 10000 or less, e.g. 5, the new reference is the first
						// of 10005, 11005, … 19005 that is not already on the existing order.
						if(!YFCCommon.isStringVoid(strExtnHostOrderLineReference)){
							strNewHostOrderLineReference = getNewHostOrderLineReference(
									docOutGetOrderList, strExtnHostOrderLineReference);
						}
						// The TransactionalLineId moves below to the line carrying the converted
						// reference, where the input has that line.
						Element eleCorrOrderLine = (Element) XPathUtil.getXpathNode(
								docInModifyOrder,
								"//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference="
										+ toXPathLiteral(strNewHostOrderLineReference) + "]");
						
						/**
						 * Move the TransactionalLineId to the corresponding
						 * order line and remove it from this line.
						 */
						
						if (!YFCCommon.isStringVoid(strTranLineId) && null != eleCorrOrderLine) {
							eleCorrOrderLine.setAttribute("TransactionalLineId", strTranLineId);
							// Removing the id here after copying it means it appears on only one
							// line of the input.
							eleOrderLine.removeAttribute("TransactionalLineId");
						}
						
						/**
						 * Removing the Segment , SegmentType , ReqShipDate
						 * & Person Info Elements
						 */
						eleOrderLine.removeAttribute("Segment");
						eleOrderLine
								.removeAttribute("SegmentType");
						eleOrderLine
								.removeAttribute("ReqShipDate");
						// Only the first PersonInfoShipTo child is removed.
						Element personInfoShipToElement = XMLUtil.getChildElement(eleOrderLine,
								"PersonInfoShipTo");
						if(null != personInfoShipToElement){
							eleOrderLine.removeChild(personInfoShipToElement);
						}
						
						/**
						 * Get the HDOrderLineKey from the HDGetHDOrderLineList
						 * service and update the HD order line with the new
						 * HostOrderLineReference through HDUpdateHDLineApi.
						 */
						Element eleHDOrderLineList = XMLUtil.getChildElement(eleOrderLineExtn, "HDOrderLineList");
						// HDGetHDOrderLineList is queried with the line's current attributes,
						// before the new reference is set, to get its HDOrderLineKey. The key and
						// new reference are then set, HDUpdateHDLineApi is called, and the element
						// is removed from the list so the returned input no longer carries it.
						if(null != eleHDOrderLineList && null != strNewHostOrderLineReference 
								&& eleHDOrderLineList.hasChildNodes()){
							Element eleHDOrderLine = XMLUtil.getChildElement(eleHDOrderLineList, "HDOrderLine");
							debug("HDGetHDOrderLineList indoc " + XMLUtil.getElementXMLString(eleHDOrderLine));
							Document docOutGetHDOrderLineList = CommonUtil.invokeService(aEnvironment, "HDGetHDOrderLineList", XMLUtil.getDocumentForElement(eleHDOrderLine));	
							debug("HDGetHDOrderLineList outdoc " + XMLUtil.getXMLString(docOutGetHDOrderLineList));
							Element eleOutGetHDOrderLineList = docOutGetHDOrderLineList.getDocumentElement();
							Element eleOutHDOrderLine = XMLUtil.getChildElement(eleOutGetHDOrderLineList, "HDOrderLine");
							// The key comes from the first HDOrderLine in the service output.
							String strHDOrderLineKey = eleOutHDOrderLine.getAttribute("HDOrderLineKey");
							eleHDOrderLine.setAttribute("HostOrderLineReference", strNewHostOrderLineReference);
							eleHDOrderLine.setAttribute("HDOrderLineKey", strHDOrderLineKey);
							debug("HDUpdateHDLineApi indoc " + XMLUtil.getXMLString(XMLUtil.getDocumentForElement(eleHDOrderLine)));
							CommonUtil.invokeService(aEnvironment, "HDUpdateHDLineApi", XMLUtil.getDocumentForElement(eleHDOrderLine));	
							eleHDOrderLineList.removeChild(eleHDOrderLine);
						}
					}
					
					// Both N-path branches end here: e.g. 12005 becomes 5, and 5 becomes 10005 or
					// the next free value. The Y path never reaches this, because
					// modifyInputForCancelLine already set the cancel line's reference.
					if(null!=strNewHostOrderLineReference)eleOrderLineExtn
						.setAttribute("ExtnHostOrderLineReference",
								strNewHostOrderLineReference);
				}
			}
		}
		mLogger.endTimer("updateInputXML - End");
		return docInModifyOrder;
	}

	private void removeKeys(Element eleNewOrderLine) {

		mLogger.beginTimer("removeKeys - Start");

		// The DOM Extn is wrapped in a YFCElement so the platform iterators can walk it. Only two
		// levels below Extn are visited: each child list element, then each of its children, where
		// attributes ending in Key are removed. Attributes on Extn itself and on the list elements
		// stay.
		Element eleNewOrderLineExtn = XMLUtil.getChildElement(eleNewOrderLine,"Extn");

		YFCElement extnEle = new YFCElement(YFCDocument
				.getDocumentFor(eleNewOrderLineExtn.getOwnerDocument()),
				eleNewOrderLineExtn);

		YFCIterable<YFCElement> itr = extnEle.getChildren();
		if (null != itr) {
			YFCElement listEle = null;
			while (itr.hasNext()) {
				listEle = itr.next();
				YFCIterable<YFCElement> itr2 = listEle.getChildren();
				if (null != itr2) {
					YFCElement listChildEle = null;
					while (itr2.hasNext()) {
						listChildEle = itr2.next();

						Map<String, String> attrMap = listChildEle
								.getAttributes();
						Set<String> namesSet = attrMap.keySet();
						if (null != namesSet) {
							Iterator<String> setItr = namesSet.iterator();
							if (null != setItr) {
								while (setItr.hasNext()) {
									String attrName = setItr.next();

									if (attrName.endsWith("Key"))
										listChildEle.removeAttribute(attrName);
								}
							}
						}
					}
				}
			}
		}
		mLogger.endTimer("removeKeys - End");
	}

	private int getSubFactor(String strExtnHostOrderLineReference) {
		// The first two digits are read as thousands: 12005 gives 12 * 1000 = 12000, and 12005 -
		// 12000 = 5. This undoes getNewHostOrderLineReference, since 10005 through 19005 all map
		// back to 5.
		String strTemp = strExtnHostOrderLineReference.substring(0, 2);
		int iSubFactor = Integer.parseInt(strTemp) * 1000;
		return iSubFactor;
	}

	private String getNewHostOrderLineReference(Document docOutGetOrderList,
			String strExtnHostOrderLineReference) throws Exception {
		mLogger.beginTimer("getNewHostOrderLineReference - Start");
		String strNewHostOrderLineReference = null;
		// The first candidate is the reference plus 10000, e.g. 5 becomes 10005. parseInt throws
		// on a non-numeric reference.
		strNewHostOrderLineReference = String
				.valueOf((Integer.parseInt(strExtnHostOrderLineReference) + 10000));

		Element eleOutOrderLine = (Element) XPathUtil
				.getXpathNode(
						docOutGetOrderList,
						"//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference="
								+ toXPathLiteral(strNewHostOrderLineReference) + "]");
		if (null == eleOutOrderLine) {
			return strNewHostOrderLineReference;
		} else {
			// On a clash, up to nine more candidates are tried, each 1000 higher: 11005, 12005, …
			// 19005. If all of them are on the order, the last one, 19005, is returned.
			for (int i = 0; i < 9; ++i) {
				strNewHostOrderLineReference = String
						.valueOf((Integer
								.parseInt(strNewHostOrderLineReference) + 1000));

				eleOutOrderLine = (Element) XPathUtil
						.getXpathNode(
								docOutGetOrderList,
								"//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference="
										+ toXPathLiteral(strNewHostOrderLineReference) + "]");
				if (null == eleOutOrderLine) {
					return strNewHostOrderLineReference;
				}
			}
		}
		mLogger.endTimer("getNewHostOrderLineReference - End");
		return strNewHostOrderLineReference;
	}

	private Document modifyInputForCancelLine(YFSEnvironment aEnvironment,
			Document docInModifyOrder, Document doctempOrder,
			String strExtnHostOrderLineReference, Document docOutGetOrderList)
			throws Exception {

		mLogger.beginTimer("modifyInputForCancelLine - Start");
		Element eleInTempOrder = doctempOrder.getDocumentElement();
		// Appended to the temporary order, which gains one line per call.
		Element eleInTempOrderLine = XMLUtil.createChild(eleInTempOrder,
				"OrderLine");

		// Both lookups use the old reference and take the first match in each document.
		Element eleSourceOrderLine = (Element) XPathUtil
				.getXpathNode(
						docInModifyOrder,
						"//Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference="
								+ toXPathLiteral(strExtnHostOrderLineReference) + "]");

		Element eleSourceOutOrderLine = (Element) XPathUtil
				.getXpathNode(
						docOutGetOrderList,
						"//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference="
								+ toXPathLiteral(strExtnHostOrderLineReference) + "]");

		// The cancel line starts from the input line's content. mergeOrderLineElements then adds
		// what the input lacks from the existing line, and input attribute values take precedence.
		XMLUtil.copyElement(doctempOrder, eleSourceOrderLine, eleInTempOrderLine);

		/**
		 * Copy the elements and attributes of the getOrderList order line
		 * into the cancel line.
		 */

		mergeOrderLineElements(doctempOrder, eleInTempOrderLine,
				eleSourceOutOrderLine);

		Element eleInTempOrderLineExtn = XMLUtil.getChildElement(
				eleInTempOrderLine, "Extn");

		// The cancel line gets the next free offset reference, e.g. 10005 for 5, while the input
		// source line keeps 5.
		String strNewHostOrderLineReference = getNewHostOrderLineReference(
				docOutGetOrderList, strExtnHostOrderLineReference);
		eleInTempOrderLineExtn.setAttribute(
				"ExtnHostOrderLineReference",
				strNewHostOrderLineReference);

		Element eleInSourceOrderLineExtn = XMLUtil.getChildElement(
				eleSourceOrderLine, "Extn");

		/**
		 * The cancel line keeps the ordered quantity less the quantity to
		 * cancel; the source line gets the ordered quantity from getOrderList
		 * as ExtnQuantityToCancel and the previous line reference.
		 */

		String strExtnQtyToCancel = eleInSourceOrderLineExtn
				.getAttribute("ExtnQuantityToCancel");

		// ShipNode is removed from the input source line, not from the cancel line.
		eleSourceOrderLine.removeAttribute("ShipNode");

		String strOrderedQty = eleSourceOutOrderLine.getAttribute("OrderedQty");

		double dbDiffQty = 0.0;
		if (!YFCCommon.isStringVoid(strExtnQtyToCancel)) {

			// Example: existing OrderedQty 10 and ExtnQuantityToCancel 4 give 6.0 on the cancel
			// line, because String.valueOf(double) always prints a decimal part. Without a
			// quantity to cancel, the cancel line keeps the OrderedQty it got from the copy and
			// merge. A non-numeric OrderedQty makes parseDouble throw.
			dbDiffQty = Double.parseDouble(strOrderedQty)
					- Double.parseDouble(strExtnQtyToCancel);
			eleInTempOrderLine.setAttribute("OrderedQty", String
					.valueOf(dbDiffQty));
			eleInTempOrderLineExtn
					.removeAttribute("ExtnQuantityToCancel");
		}
		
		// When the conversion factor and the quotient are both nonzero, the source line asks to
		// cancel OrderedQty divided by the factor, e.g. 12 / 6 = 2.0. Otherwise it asks to cancel
		// the raw OrderedQty string, e.g. 12.
		if (eleSourceOutOrderLine != null) {
			HDHandleMamaOnOrderAPI hdHandleMamaOnOrderAPI = new HDHandleMamaOnOrderAPI();
			//converting the order line document to be passed to getMamaConversionFactor
			Document docOrderLine            = XMLUtil.getDocumentForElement(eleSourceOutOrderLine);
			YFCElement elemYfcOrderLine = YFCDocument.getDocumentFor(docOrderLine).getDocumentElement();
			double conversionFactorDbl    = hdHandleMamaOnOrderAPI.getMamaConversionFactor(elemYfcOrderLine);
			if(conversionFactorDbl != 0) {
				double convertedOrderQty = elemYfcOrderLine.getDoubleAttribute("OrderedQty")/conversionFactorDbl;
				if(convertedOrderQty != 0) {
					strOrderedQty = String.valueOf(convertedOrderQty);
				}
			}
		}

		// The source line now asks to cancel its whole existing quantity and records its reference
		// as ExtnPrevServiceLineReference. That ties it to the cancel line built above under the
		// new reference.
		eleInSourceOrderLineExtn.setAttribute(
				"ExtnQuantityToCancel", strOrderedQty);
		eleInSourceOrderLineExtn.setAttribute(
				"ExtnPrevServiceLineReference",
				strExtnHostOrderLineReference);
		
		mLogger.endTimer("modifyInputForCancelLine - End");
		return doctempOrder;
	}

	/**
	 * Returns the target service type of the order line: DELIVERY if a
	 * product service association exists for it, WILLCALL if it has a will
	 * call line number, otherwise null.
	 */
	public String getTargetServiceType(Element eleOrderLineExtn,
			Document docInModifyOrder) throws Exception {

		mLogger.beginTimer("getTargetServiceType - Start");

		String strServiceType = null;
		String strExtnHostOrderLineReference = eleOrderLineExtn
				.getAttribute("ExtnHostOrderLineReference");
		String strExtnWillCallLineNum = eleOrderLineExtn
				.getAttribute("ExtnWillCallLineNum");
		/**
		 * Getting the target service type
		 */

		Element eleProdServiceAssoc = (Element) XPathUtil
				.getXpathNode(
						docInModifyOrder,
						"//Order/ProductServiceAssocs/ProductServiceAssoc[ProductLine/Extn/@ExtnHostOrderLineReference="
								+ toXPathLiteral(strExtnHostOrderLineReference) + "]");
		// An association takes precedence: a line with both a matching ProductServiceAssoc and a
		// will call number is DELIVERY. An association element with no child nodes does not count.
		if (null != eleProdServiceAssoc && eleProdServiceAssoc.hasChildNodes()) {
			strServiceType = "DELIVERY";
		} else if (null != strExtnWillCallLineNum
				&& strExtnWillCallLineNum.length() > 0) {
			strServiceType = "WILLCALL";
		}

		mLogger.endTimer("getTargetServiceType - End");
		return strServiceType;
	}

	/**
	 * Returns the source service type of the existing order line: DELIVERY
	 * if its delivery method is DEL, WILLCALL if it has a will call line
	 * number, otherwise null.
	 */
	public String getSourceServiceType(Element eleOutOrderLine) {

		mLogger.beginTimer("getSourceServiceType - Start");

		String strServiceType = null;
		Element eleOutOrderLineExtn = XMLUtil.getChildElement(eleOutOrderLine,
				"Extn");

		String strExtnWillCallLineNum = eleOutOrderLineExtn
				.getAttribute("ExtnWillCallLineNum");
		String strDeliveryMethod = eleOutOrderLine
				.getAttribute("DeliveryMethod");

		// DeliveryMethod DEL takes precedence over a will call number. The comparison is exact and
		// case-sensitive.
		if (null != strDeliveryMethod
				&& strDeliveryMethod.equals("DEL")) {
			strServiceType = "DELIVERY";
		} else if (null != strExtnWillCallLineNum
				&& strExtnWillCallLineNum.length() > 0) {
			strServiceType = "WILLCALL";
		}

		mLogger.endTimer("getSourceServiceType - End");
		return strServiceType;
	}

	/**
	 * This API invokes getOrderList for the sales order with the given
	 * ExtnHostOrderReference. If isPO = 'Y' the recall template is used,
	 * otherwise the line conversion template.
	 */
	public Document getOrderList(YFSEnvironment aEnvironment,
			String strEnterpriseCode, String strExtnHostOrderReference,
			String isPO) throws Exception {
		mLogger.beginTimer("getOrderList - Start");
		Document docOutOrderList = null;
		Document docIn = XMLUtil.createDocument("Order");
		Element eleIn = docIn.getDocumentElement();

		eleIn.setAttribute("DocumentType",
				"0001");
		eleIn.setAttribute("EnterpriseCode", strEnterpriseCode);
		Element eleInExtn = XMLUtil.createChild(eleIn, "Extn");
		// Only a null reference skips the call and returns null. An empty string is still sent as
		// the reference.
		if (null != strExtnHostOrderReference) {
			eleInExtn.setAttribute("ExtnHostOrderReference",
					strExtnHostOrderReference);

			debug("getOrderList indoc " + XMLUtil.getXMLString(docIn));

			if (isPO != null && isPO.equals("Y")) {
				docOutOrderList = CommonUtil.invokeAPI(
						aEnvironment,
						"/global/template/api/getOrderList_Recall_Default.xml",
						"getOrderList", docIn);
			} else {
				docOutOrderList = CommonUtil.invokeAPI(
						aEnvironment, "/global/template/api/getOrderListForLineConversion.xml",
						"getOrderList", docIn);
			}

			debug("getOrderList outdoc " + XMLUtil.getXMLString(docOutOrderList));
		}

		mLogger.endTimer("getOrderList - End");
		return docOutOrderList;
	}
	
	/**
	 * This method re-links the PO lines to the converted order lines by
	 * setting DerivedFromOrderLineKey on the PO line and CustomerLinePONo on
	 * the order line.
	 */
	public Document handlePOUpdateForLineConversion(YFSEnvironment aEnvironment, Document docInModifyOrder)
			throws Exception {
		
		mLogger.beginTimer("handlePOUpdateForLineConversion - Start");
		debug("handlePOUpdateForLineConversion method input "+ XMLUtil.getXMLString(docInModifyOrder));

		Element eleOrigOrder = docInModifyOrder.getDocumentElement();
		
		Element eleOrigOrderExtn = XMLUtil.getChildElement(eleOrigOrder, "Extn");
		String strExtnHostOrderReference = eleOrigOrderExtn.getAttribute("ExtnHostOrderReference");
		String strEnterpriseCode = eleOrigOrder.getAttribute("EnterpriseCode");

		// Uses the recall template (isPO Y), unlike the lookup in convertLine.
		Document docOutGetOrderList = getOrderList(aEnvironment, strEnterpriseCode, strExtnHostOrderReference, "Y");
		
		// When the list is void, no changeOrder is built or sent, and the input comes back
		// unchanged because this method never edits it.
		if(!YFCDocument.isVoid(docOutGetOrderList)) {
			
			Element eleOutGetOrder = XMLUtil.getChildElement(docOutGetOrderList.getDocumentElement(), "Order");
			// Only the first Order is used; its key goes on the sales-side changeOrder.
			String strOrderHeaderKey = eleOutGetOrder.getAttribute("OrderHeaderKey");
			
			// All changeOrder calls gather here and go out in one multiApi call at the end, which
			// is made even when no line qualified.
			Document docInChangeOrderMultiApi = XMLUtil.createDocument("MultiApi");
			Element eleInChangeOrderMultiApi = docInChangeOrderMultiApi.getDocumentElement();
			NodeList nlOrderLineList = docInModifyOrder
					.getElementsByTagName("OrderLine");
			int iOrderLineCount = nlOrderLineList.getLength();
			for (int i = 0; i < iOrderLineCount; ++i) {
				Element eleOrderLine = (Element) nlOrderLineList.item(i);
	
				Element eleOrderLineExtn = XMLUtil.getChildElement(eleOrderLine,
						"Extn");
	
				String strExtnHasServiceLineReferenceChanged = eleOrderLineExtn
						.getAttribute("ExtnHasServiceLineReferenceChanged");
	
				if (null != strExtnHasServiceLineReferenceChanged
						&& strExtnHasServiceLineReferenceChanged
								.equals("Y")) {
					
					String strExtnHostOrderLineReference = eleOrderLineExtn
							.getAttribute("ExtnHostOrderLineReference");
					
					// Only references below 10000 are handled. parseInt throws on an empty or
					// non-numeric reference.
					if (Integer.parseInt(strExtnHostOrderLineReference) < 10000) {
							String strOldExtnHostOrderLineReferenceTemp = getNewHostOrderLineReference(
									docOutGetOrderList, strExtnHostOrderLineReference);
							// Steps back from the next free offset reference to the last one in
							// use: with 10005 and 11005 on the order, the next free is 12005,
							// which gives 11005. If 10005 is free, this gives 9005.
							String strOldExtnHostOrderLineReference = String
									.valueOf((Integer
											.parseInt(strOldExtnHostOrderLineReferenceTemp)) - 1000);
							Element eleOutOrderLine = (Element) XPathUtil
									.getXpathNode(
											docOutGetOrderList,
											"//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference="
													+ toXPathLiteral(strOldExtnHostOrderLineReference) + "]");
	
							String strCustomerLinePONo = null;
							if(!YFCCommon.isVoid(eleOutOrderLine)) {
								strCustomerLinePONo = eleOutOrderLine.getAttribute("CustomerLinePONo");
							}
														
							// A line is re-linked only when the old line has a non-empty
							// CustomerLinePONo.
							if (null != strCustomerLinePONo
									&& strCustomerLinePONo.length() > 0) {
								
								String strOrderLineKey = null;
								Element eleOutNewOrderLine = (Element) XPathUtil
										.getXpathNode(
												docOutGetOrderList,
												"//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference="
														+ toXPathLiteral(strExtnHostOrderLineReference) + "]");
	
								// OrderLineKey of the sales line that now holds the plain
								// reference, e.g. 5.
								if(!YFCCommon.isVoid(eleOutNewOrderLine)) {
									strOrderLineKey = eleOutNewOrderLine
											.getAttribute("OrderLineKey");
								}
								
								String strPOOrderLineKey = null;
								String strPOMinLineStatus = null;
								
								// The PO is looked up by that PO number and host order reference.
								// When the PO list is void, nothing is added for this line.
								Document docOutPOOrderList = getPOOrderHeaderKey (aEnvironment, strExtnHostOrderReference, strCustomerLinePONo );
	
								if(!YFCDocument.isVoid(docOutPOOrderList)) {
	
									Element eleOutOrderList = docOutPOOrderList.getDocumentElement();
									Element eleOutOrder = XMLUtil.getChildElement(eleOutOrderList, "Order");
									if (null == eleOutOrder) {
										// A PO list with no Order skips only this line, and the
										// loop goes on with the next one.
										continue;
									}
									String strPOOrderHeaderKey = eleOutOrder.getAttribute("OrderHeaderKey");
									
									Element eleOutPOOrderLine = (Element) XPathUtil
											.getXpathNode(
													docOutPOOrderList,
													"//OrderList/Order/OrderLines/OrderLine[Extn/@ExtnHostOrderLineReference="
															+ toXPathLiteral(strExtnHostOrderLineReference) + "]");
									
									// The PO line is matched by the same plain reference as the
									// sales line, e.g. 5.
									if(!YFCCommon.isVoid(eleOutPOOrderLine)) {
										
										strPOOrderLineKey = eleOutPOOrderLine
												.getAttribute("OrderLineKey");
										strPOMinLineStatus = eleOutPOOrderLine
												.getAttribute("MinLineStatus");
									}

									// First changeOrder: points the PO line at the sales line
									// through DerivedFromOrderLineKey.
									Element eleInChangeOrderApi = XMLUtil.createChild(
											eleInChangeOrderMultiApi,"API");
									eleInChangeOrderApi.setAttribute("Name",
											"changeOrder");
									Element eleInChangeOrderInput = XMLUtil.createChild(
											eleInChangeOrderApi, "Input");
									Element eleInChangeOrder = XMLUtil.createChild(
											eleInChangeOrderInput, "Order");
									Element eleInChangeOrderLines = XMLUtil
											.createChild(eleInChangeOrder,
													"OrderLines");
									Element eleInChangeOrderLine = XMLUtil.createChild(
											eleInChangeOrderLines, "OrderLine");
	
									eleInChangeOrder.setAttribute(
											"OrderHeaderKey",
											strPOOrderHeaderKey);
									eleInChangeOrder.setAttribute("Override",
											"Y");
									eleInChangeOrder.setAttribute("SelectMethod", "WAIT");								
	
									eleInChangeOrderLine.setAttribute(
											"OrderLineKey",
											strPOOrderLineKey);
									eleInChangeOrderLine.setAttribute(
											"DerivedFromOrderLineKey",
											strOrderLineKey);
									
									// Second changeOrder: writes the PO number onto the sales line
									// as CustomerLinePONo, so each side refers to the other.
									Element eleInChangeOrderApi1 = XMLUtil.createChild(
											eleInChangeOrderMultiApi,"API");
									eleInChangeOrderApi1.setAttribute("Name",
											"changeOrder");
									Element eleInChangeOrderInput1 = XMLUtil.createChild(
											eleInChangeOrderApi1, "Input");
									Element eleInChangeOrder1 = XMLUtil.createChild(
											eleInChangeOrderInput1, "Order");
									Element eleInChangeOrderLines1 = XMLUtil
											.createChild(eleInChangeOrder1,
													"OrderLines");
									Element eleInChangeOrderLine1 = XMLUtil.createChild(
											eleInChangeOrderLines1, "OrderLine");
	
									eleInChangeOrder1.setAttribute(
											"OrderHeaderKey",
											strOrderHeaderKey);
									eleInChangeOrder1.setAttribute("Override",
											"Y");
									eleInChangeOrder1.setAttribute("SelectMethod", "WAIT");								
	
									eleInChangeOrderLine1.setAttribute(
											"OrderLineKey",
											strOrderLineKey);
									eleInChangeOrderLine1
											.setAttribute(
													"CustomerLinePONo",
													strCustomerLinePONo);
									
									// The hold goes on the sales-line changeOrder only for a PO
									// MinLineStatus from 3900 inclusive up to 9000 exclusive,
									// compared as doubles. For example, 3950 qualifies and 9000
									// does not.
									if (null != strPOMinLineStatus
											&& Double.parseDouble(strPOMinLineStatus) >= Double
													.parseDouble("3900")
											&& Double.parseDouble(strPOMinLineStatus) < Double
													.parseDouble("9000")) {
	
										Element eleLineHolds = XMLUtil
												.createChild(
														eleInChangeOrderLine1,
														"OrderHoldTypes");
										Element eleLineHold = XMLUtil
												.createChild(
														eleLineHolds,
														"OrderHoldType");
										eleLineHold
												.setAttribute(
														"HoldType",
														"ORDER_LINE_HOLDS");
										eleLineHold
												.setAttribute(
														"Status",
														"1300");
		
									}
								}
						}
					}
				}
			}
			debug("multiApi indoc " + XMLUtil.getXMLString(docInChangeOrderMultiApi));
			CommonUtil.invokeAPI(aEnvironment, "multiApi",
					docInChangeOrderMultiApi);
		}
		debug("handlePOUpdateForLineConversion method output "+ XMLUtil.getXMLString(docInModifyOrder));
		mLogger.endTimer("handlePOUpdateForLineConversion - End");
		return docInModifyOrder;
	}

	

	/**
	 * This API invokes getOrderList for the purchase order with the given PO
	 * number and host order reference.
	 */
	public Document getPOOrderHeaderKey(YFSEnvironment aEnvironment,
			String strExtnHostOrderReference, String strCustomerLinePONo)
			throws Exception {
		mLogger.beginTimer("getPOOrderHeaderKey - Start");
		Document docOutOrderList = null;
		Document docIn = XMLUtil.createDocument("Order");
		Element eleIn = docIn.getDocumentElement();

		eleIn.setAttribute("DocumentType",
				"0005");
		Element eleInExtn = XMLUtil.createChild(eleIn, "Extn");
		eleInExtn.setAttribute("ExtnPONumber", strCustomerLinePONo);
		// getOrderList is called without an output template, and only when the host order
		// reference is non-empty; otherwise null is returned. The result is the full list, not a
		// key.
		if (!YFCCommon.isStringVoid(strExtnHostOrderReference)) {
			eleInExtn.setAttribute("ExtnHostOrderReference",
					strExtnHostOrderReference);

			debug("getOrderList indoc " + XMLUtil.getXMLString(docIn));

			docOutOrderList = CommonUtil.invokeAPI(aEnvironment,
					"getOrderList", docIn);

			debug("getOrderList outdoc " + XMLUtil.getXMLString(docOutOrderList));
		}
		mLogger.endTimer("getPOOrderHeaderKey - End");
		return docOutOrderList;
	}
	
	/**
	 * Merge order line elements.
	 * 
	 * @param doctempOrder
	 *            the doctemp order
	 * @param eleInputOrderLine
	 *            the ele input order line
	 * @param eleDBOrderLine
	 *            the ele db order line
	 * @throws ParserConfigurationException
	 *             the parser configuration exception
	 */
	private void mergeOrderLineElements(Document doctempOrder,Element eleInputOrderLine,
			Element eleDBOrderLine) throws ParserConfigurationException {

		mLogger.beginTimer("mergeOrderLineElements - Start");
		Element eleInputOrderLineExtn = XMLUtil.getChildElement(
				eleInputOrderLine, "Extn");
		// Each direct child of the existing line is merged by name under its own rule. Attributes
		// on the line itself are merged first, and input values win.
		Iterator itDBLineChildren = XMLUtil.getChildren(eleDBOrderLine);
		mergeAttributes(eleInputOrderLine, eleDBOrderLine);

		while (itDBLineChildren.hasNext()) {
			Element eleDBChild = (Element) itDBLineChildren.next();
			String strChildName = eleDBChild.getNodeName();
			// Extn: attributes are merged the same way, and each Extn child the input lacks by
			// name is copied in whole. A child the input already has is kept as it is.
			if ("Extn".equals(strChildName)) {
				mergeAttributes(eleInputOrderLineExtn, eleDBChild);

				Iterator itDBLineExtnChildren = XMLUtil.getChildren(eleDBChild);

				while (itDBLineExtnChildren.hasNext()) {
					Element eleDBExtnChild = (Element) itDBLineExtnChildren
							.next();
					String strExtnChildName = eleDBExtnChild.getNodeName();
					Element eleInputChild = XMLUtil.getChildElement(
							eleInputOrderLineExtn, strExtnChildName);
					if (null == eleInputChild) {
						Element eleNewExtnChild = XMLUtil.createChild(
								eleInputOrderLineExtn, strExtnChildName);
						XMLUtil.copyElement(doctempOrder, eleDBExtnChild, eleNewExtnChild);
					}
				}
			} else if ("OrderDates".equals(strChildName)) {
				// OrderDates: nothing is copied into the input. The key attributes are stripped
				// from the OrderDate entries in the getOrderList document itself.
				Iterator itDBLineExtnChildren = XMLUtil.getChildren(eleDBChild);
				while (itDBLineExtnChildren.hasNext()) {
					Element eleDBExtnChild = (Element) itDBLineExtnChildren
							.next();
					eleDBExtnChild.removeAttribute("OrderDateKey");
					eleDBExtnChild.removeAttribute("OrderHeaderKey");
					eleDBExtnChild.removeAttribute("OrderLineKey");
				}
			} else if ("LineCharges".equals(strChildName)) {
				// LineCharges: every LineCharge at any depth under the existing element is
				// appended to the input's LineCharges, which is created if missing, even when the
				// input already had charges.
				Element eleInputLineCharges = XMLUtil.getChildElement(
						eleInputOrderLine, strChildName);
				if (null == eleInputLineCharges) {
					eleInputLineCharges = XMLUtil.createChild(
							eleInputOrderLine, strChildName);
				}

				NodeList nlLineChargeList = eleDBChild
						.getElementsByTagName("LineCharge");
				int iLineChargeCount = nlLineChargeList.getLength();
				for (int i = 0; i < iLineChargeCount; ++i) {
					Element eleLineCharge = (Element) nlLineChargeList.item(i);
					Element eleLineChargeNew = XMLUtil.createChild(
							eleInputLineCharges, "LineCharge");
					XMLUtil.copyElement(doctempOrder, eleLineCharge, eleLineChargeNew);
				}
			} else if ("LineTaxes".equals(strChildName)) {
				// LineTaxes: copied only when the input has no LineTaxes at all. An input
				// LineTaxes element that already exists is left as it is.
				Element eleInputLineTaxes = XMLUtil.getChildElement(
						eleInputOrderLine, strChildName);
				if (null == eleInputLineTaxes) {
					eleInputLineTaxes = XMLUtil.createChild(eleInputOrderLine,
							strChildName);
					NodeList nlLineTaxList = eleDBChild
							.getElementsByTagName("LineTax");
					int iLineTaxCount = nlLineTaxList.getLength();
					for (int i = 0; i < iLineTaxCount; ++i) {
						Element eleLineTax = (Element) nlLineTaxList.item(i);
						Element eleLineTaxNew = XMLUtil.createChild(
								eleInputLineTaxes, "LineTax");
						XMLUtil.copyElement(doctempOrder, eleLineTax, eleLineTaxNew);
					}

				}
			} else {
				// Any other child is copied only when the input has no child of that name.
				Element eleInputChild = XMLUtil.getChildElement(
						eleInputOrderLine, strChildName);
				if (null == eleInputChild) {
					Element eleNewChild = XMLUtil.createChild(
							eleInputOrderLine, strChildName);
					XMLUtil.copyElement(doctempOrder, eleDBChild, eleNewChild);
				}
			}
		}
		mLogger.endTimer("mergeOrderLineElements - End");
	}

	/**
	 * Copies the DB attribute values onto the input element; the input
	 * element's own attribute values take precedence.
	 * 
	 * @param eleInputOrderLine
	 *            the input element
	 * @param eleDBOrderLine
	 *            the DB element
	 * @return the DB element
	 * @throws ParserConfigurationException
	 *             the parser configuration exception
	 */
	public Element mergeAttributes(Element eleInputOrderLine,
			Element eleDBOrderLine) throws ParserConfigurationException {

		mLogger.beginTimer("mergeAttributes - Start");
		Document docTemp = XMLUtil.createDocument("Temp");
		Element eleTemp = docTemp.getDocumentElement();
		// Snapshot of the input's attributes, taken before they are overwritten; the second pass
		// uses it to put the input values back.
		XMLUtil.copyElement(docTemp, eleInputOrderLine, eleTemp);

		NamedNodeMap aListNew = eleTemp.getAttributes();
		NamedNodeMap aList = eleDBOrderLine.getAttributes();
		int attrCount = aList.getLength();

		for (int i = 0; i < attrCount; i++) {
			// Each attribute's string form is parsed as name="value": the name is the text before
			// the first '=', and the value lies between '="' and the last character. For example,
			// OrderedQty="10" gives OrderedQty and 10.
			String strTemp = String.valueOf(aList.item(i));
			if (null != strTemp) {
				String strName = strTemp.substring(0, strTemp.indexOf("="));
				String strValue = strTemp.substring(strTemp.indexOf("=\"") + 2,
						strTemp.length() - 1);
				// First pass: every attribute of the existing line is written onto the input.
				eleInputOrderLine.setAttribute(strName, strValue);
			}
		}

		int attrCountNew = aListNew.getLength();
		for (int j = 0; j < attrCountNew; j++) {
			String strTemp = String.valueOf(aListNew.item(j));
			if (null != strTemp) {
				String strName = strTemp.substring(0, strTemp.indexOf("="));
				String strValue = strTemp.substring(strTemp.indexOf("=\"") + 2,
						strTemp.length() - 1);
				// Second pass: the snapshot values are written back, so an attribute present on
				// both keeps the input value. For example, input OrderedQty 6 against existing 10
				// ends as 6.
				eleInputOrderLine.setAttribute(strName, strValue);
			}
		}

		mLogger.endTimer("mergeAttributes - End");
		// The existing-line element is returned as passed in; the work is the in-place change to
		// the input element.
		return eleDBOrderLine;
	}
	

	private static String toXPathLiteral(String aValue) {
		// String.valueOf turns a null reference into the text null, so the result is 'null'.
		String strValue = String.valueOf(aValue);
		// XPath 1.0 literals have no escape character, so the quote kind absent from the value is
		// used, and a value with both kinds needs concat. For example, a'b becomes "a'b", and
		// a'b"c becomes concat('a',"'",'b"c').
		if (strValue.indexOf('\'') < 0) {
			return "'" + strValue + "'";
		}
		if (strValue.indexOf('"') < 0) {
			return "\"" + strValue + "\"";
		}
		return "concat('" + strValue.replace("'", "',\"'\",'") + "')";
	}

	private void debug(String aMsg) {
		// Checks the flag read at class load instead of asking the logger on each call.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
