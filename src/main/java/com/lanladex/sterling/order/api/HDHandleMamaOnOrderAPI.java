/*
 * Rewrites order, shipment and event XML so that line quantities move between Mama and Baby units,
 * which are told apart by a translateBarCode lookup (bundle item with Status 2000) or by the ratio
 * of OrderedQty to OrderLineTranQuantity/OrderedQty. processMamaOnOrder reads
 * Extn/ExtnDerivedTransactionType, deep-clones the input and sends the clone to one handler per
 * type. Lines that need a full translation go through getTranslateBarcodeInput and
 * convertQuantityForItem; lines already carrying both quantities are scaled by the factor from
 * getMamaConversionFactor. processMamaOnNotification uses the same factor but divides, and edits
 * the event document in place.
 */
package com.lanladex.sterling.order.api;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.item.api.HDInventoryActionsForBabyMamaAPI;
import com.lanladex.sterling.util.CommonUtil;
import com.lanladex.sterling.util.HDConstants;
import com.lanladex.sterling.util.XMLUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.dom.YFCNodeList;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;

import org.w3c.dom.Document;

/**
 * The only state is the static logger and its debug flag; each call works on the environment and
 * documents passed in.
 */
public class HDHandleMamaOnOrderAPI extends HDBaseCustomAPI {

	private static YFCLogCategory mLogger = YFCLogCategory.instance(HDHandleMamaOnOrderAPI.class);
	/**
	 * Values that match ExtnDerivedTransactionType; UNRELEASE and TENDER_SUCCESS have no case in
	 * the switch and fall through to default.
	 */
	private enum transactionType {
		ORDER_CREATE, ORDER_MODIFY, AUTO_CANCEL, RELEASE, PVTENDER, PVSALE, PVREFUND, PVRETURNREFUND, PVCANCELREFUND, UNRELEASE, TENDER_SUCCESS
	}

	/**
	 * Read once at class load, so a later change to the log level does not turn debug output on or
	 * off for this class.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	/**
	 * Returns a new document parsed from the modified clone, so the caller's aInputDoc is never
	 * changed by the handlers.
	 */
	public Document processMamaOnOrder(YFSEnvironment aEnvironment, Document aInputDoc) throws Exception {
		debug("Entering processMamaOnOrder method - Start");
		debug("processMamaOnOrder method input " + XMLUtil.getXMLString(aInputDoc));
		if (mIsDebugEnabled) {
			debug("Input to HDHandleMamaOnOrderAPI : " + XMLUtil.getXMLString(aInputDoc));
		}
		
		YFCElement inputEle = YFCDocument.getDocumentFor(aInputDoc).getDocumentElement();
		YFCElement inputExtnEle = inputEle.getChildElement("Extn");
		// Enum.valueOf throws IllegalArgumentException when the attribute holds a value that is
		// not a constant of transactionType, so unknown types fail here before any cloning.
		transactionType inputTransactionType = transactionType.valueOf(inputExtnEle.getAttribute("ExtnDerivedTransactionType"));

		// Deep clone, so every handler edits a copy and the document the caller passed in keeps
		// its original quantities.
		YFCElement inputOrderEle = (YFCElement)inputEle.cloneNode(true);
		// Handling depends on the derived transaction type
		switch (inputTransactionType) {
			case ORDER_CREATE:
				// Only document types 0001 and 0003 are converted on create; any other type
				// returns the clone unchanged.
				if (("0001".equals(inputEle.getAttribute("DocumentType")))
						|| ("0003".equals(inputEle.getAttribute("DocumentType")))) {
					doMamaBabyHandlingForSalesOrderCreate(aEnvironment, inputOrderEle);
				}
				break;
	
			// Each remaining case returns straight away, while ORDER_CREATE and default reach the
			// common return at the end.
			case ORDER_MODIFY:
				doMamaBabyHandlingForOrderModify(aEnvironment, inputOrderEle);
				return YFCDocument.getDocumentFor(inputOrderEle.toString()).getDocument();
	
			case AUTO_CANCEL:
				doMamaBabyHandlingForAutoCancel(inputOrderEle);
				return YFCDocument.getDocumentFor(inputOrderEle.toString()).getDocument();

			case RELEASE:
				doMamaBabyHandlingForRelease(aEnvironment, inputOrderEle);
				return YFCDocument.getDocumentFor(inputOrderEle.toString()).getDocument();
	
			case PVTENDER:
				doMamaBabyHandlingForPVTENDER(aEnvironment, inputOrderEle);
				return YFCDocument.getDocumentFor(inputOrderEle.toString()).getDocument();
	
			case PVSALE:
				doMamaBabyHandlingForPVSALE(aEnvironment, inputOrderEle);
				return YFCDocument.getDocumentFor(inputOrderEle.toString()).getDocument();
				
			case PVREFUND:
				doMamaBabyHandlingForPVREFUND(aEnvironment, inputOrderEle);
				return YFCDocument.getDocumentFor(inputOrderEle.toString()).getDocument();
				
			case PVRETURNREFUND:
				doMamaBabyHandlingForPVRETURNREFUND(aEnvironment, inputOrderEle);
				return YFCDocument.getDocumentFor(inputOrderEle.toString()).getDocument();
				
			case PVCANCELREFUND:
				doMamaBabyHandlingForPVCANCELREFUND(aEnvironment, inputOrderEle);
				return YFCDocument.getDocumentFor(inputOrderEle.toString()).getDocument();

			// UNRELEASE, TENDER_SUCCESS and any case not listed return an unchanged copy of the
			// input.
			default:
				break;
		}

		debug("Leaving processMamaOnOrder method - End");
		return YFCDocument.getDocumentFor(inputOrderEle.toString()).getDocument();
	}

	/**
	 * Runs the full translation for every order line, because on create no line yet has an
	 * OrderLineTranQuantity to derive a factor from.
	 */
	private void doMamaBabyHandlingForSalesOrderCreate(YFSEnvironment aEnvironment, YFCElement inputOrderEle)
			throws Exception {
		debug("Entering doMamaBabyHandlingForSalesOrderCreate method - Start");

		String orderHeaderKeyStr = inputOrderEle.getAttribute("OrderHeaderKey");
		String hostOrderNoStr = inputOrderEle.getChildElement("Extn").getAttribute("ExtnHostOrderReference");

		// Assumes OrderLines exists; a missing element would fail before the isVoid check below.
		YFCIterable<YFCElement> orderLinesIter = inputOrderEle.getChildElement("OrderLines").getChildren();

		if (!YFCObject.isVoid(orderLinesIter)) {
			String orgCode = inputOrderEle.getAttribute("EnterpriseCode");
			String skuCode = null;

			YFCElement orderLineEle = null;

			Document translateBarcodeInput = null;

			while (orderLinesIter.hasNext()) {
				orderLineEle = orderLinesIter.next();
				skuCode = orderLineEle.getChildElement("Extn").getAttribute("ExtnSKUCode");

				// One translateBarCode call per line, keyed by the line's Extn/ExtnSKUCode and the
				// order's EnterpriseCode.
				translateBarcodeInput = getTranslateBarcodeInput(orgCode, skuCode);
				convertQuantityForItem(aEnvironment, orgCode, translateBarcodeInput, orderLineEle,orderHeaderKeyStr,hostOrderNoStr,skuCode);

			}
		}
		debug("Leaving doMamaBabyHandlingForSalesOrderCreate method - End");

	}

	/**
	 * Splits lines by OrderLineKey: lines without a key are translated like created lines, and
	 * keyed lines only have ExtnQuantityToCancel scaled.
	 */
	private void doMamaBabyHandlingForOrderModify(YFSEnvironment aEnvironment, YFCElement inputOrderEle)
			throws Exception {
		debug("Entering doMamaBabyHandlingForOrderModify method - Start");

		String orderHeaderKeyStr = inputOrderEle.getAttribute("OrderHeaderKey");
		String hostOrderNoStr = inputOrderEle.getChildElement("Extn").getAttribute("ExtnHostOrderReference");

		YFCElement orderLinesEle = inputOrderEle.getChildElement("OrderLines");
		if (!YFCElement.isVoid(orderLinesEle)) {

			YFCIterable<YFCElement> orderLinesIter = orderLinesEle.getChildren();

			String orgCode = inputOrderEle.getAttribute("EnterpriseCode");
			String skuCode;
			Document translateBarcodeInput = null;

			if (!YFCObject.isVoid(orderLinesIter)) {
				YFCElement orderLineEle = null, orderLineExtnEle = null;
				double conversionFactorDbl = 0.0;
				skuCode = null;

				while (orderLinesIter.hasNext()) {
					orderLineEle = orderLinesIter.next();

					// A missing or empty OrderLineKey (default "") marks a line that still needs
					// item translation.
					if (orderLineEle.getAttribute("OrderLineKey", "").isEmpty()) {
						skuCode = orderLineEle.getChildElement("Extn").getAttribute("ExtnSKUCode");						
						
						translateBarcodeInput = getTranslateBarcodeInput(orgCode, skuCode);
						convertQuantityForItem(aEnvironment, orgCode, translateBarcodeInput, orderLineEle,orderHeaderKeyStr,hostOrderNoStr,skuCode);

					}
					else {
						conversionFactorDbl = getMamaConversionFactor(orderLineEle);
						if (conversionFactorDbl != 0) {
							orderLineExtnEle = orderLineEle.getChildElement("Extn");
							// Example: OrderedQty 24 with OrderLineTranQuantity/OrderedQty 2 gives
							// factor 12, so an ExtnQuantityToCancel of 1 becomes 12.
							orderLineExtnEle.setAttribute("ExtnQuantityToCancel", (orderLineExtnEle.getDoubleAttribute("ExtnQuantityToCancel") * conversionFactorDbl));
						}
					}
				}
			}
		}
		debug("Leaving doMamaBabyHandlingForOrderModify method - End");
	}

	/**
	 * Scales Extn/ExtnTenderQuantity on each line by its factor; lines whose factor is 0 are left
	 * as they are.
	 */
	private void doMamaBabyHandlingForPVTENDER(YFSEnvironment aEnvironment, YFCElement inputOrderEle) throws Exception {
		debug("Entering doMamaBabyHandlingForPVTENDER method - Start");
		

		YFCIterable<YFCElement> orderLinesIter = inputOrderEle.getChildElement("OrderLines").getChildren();

		if (!YFCObject.isVoid(orderLinesIter)) {
			YFCElement orderLineEle = null, orderLineExtnEle = null;
			double conversionFactorDbl = 0.0;

			while (orderLinesIter.hasNext()) {
				orderLineEle = orderLinesIter.next();

				conversionFactorDbl = getMamaConversionFactor(orderLineEle);
				if (conversionFactorDbl != 0) {
					orderLineExtnEle = orderLineEle.getChildElement("Extn");
					// With factor 6, a tender quantity of 3 becomes 18.
					orderLineExtnEle.setAttribute("ExtnTenderQuantity", orderLineExtnEle.getDoubleAttribute("ExtnTenderQuantity") * conversionFactorDbl);
				}
			}
		}
		debug("Leaving doMamaBabyHandlingForPVTENDER method - End");
	}

	/**
	 * Same scaling as the cancel handlers, applied to Extn/ExtnQuantityToCancel on each line.
	 */
	private void doMamaBabyHandlingForPVSALE(YFSEnvironment aEnvironment, YFCElement inputOrderEle) throws Exception {
		debug("Entering doMamaBabyHandlingForPVSALE method - Start");
		
		YFCIterable<YFCElement> orderLinesIter = inputOrderEle.getChildElement("OrderLines").getChildren();

		if (!YFCObject.isVoid(orderLinesIter)) {
			YFCElement orderLineEle = null, orderLineExtnEle = null;
			double conversionFactorDbl = 0.0;

			while (orderLinesIter.hasNext()) {
				orderLineEle = orderLinesIter.next();

				conversionFactorDbl = getMamaConversionFactor(orderLineEle);
				if (conversionFactorDbl != 0) {
					orderLineExtnEle = orderLineEle.getChildElement("Extn");
					orderLineExtnEle.setAttribute("ExtnQuantityToCancel", (orderLineExtnEle.getDoubleAttribute("ExtnQuantityToCancel") * conversionFactorDbl));
				}
			}
		}
		debug("Leaving doMamaBabyHandlingForPVSALE method - End");
	}

	/**
	 * Reverses the create-time scaling on an event document by dividing quantities by each line's
	 * factor. The document is changed in place and then returned.
	 */
	public Document processMamaOnNotification(YFSEnvironment aEnvironment, Document eventDoc) throws Exception {
		debug("Entering processMamaOnNotification method - Start");
		debug("processMamaOnNotification method input " + XMLUtil.getXMLString(eventDoc));
		
		YFCDocument yfsEventDoc = YFCDocument.getDocumentFor(eventDoc);
		YFCElement inputOrderEle = yfsEventDoc.getDocumentElement();
		// getElementsByTagName finds OrderLine elements at any depth, so lines nested under
		// ShipmentLine elements are included.
		YFCNodeList<YFCElement> orderLinesIter = inputOrderEle.getElementsByTagName("OrderLine");
		if (orderLinesIter.getLength() > 0) {
			YFCElement orderLineEle = null;
			double conversionFactorDbl = 0.0;
			int length = orderLinesIter.getLength();
			for(int i=0; i<length; i++){
				if (!YFCObject.isVoid(orderLinesIter)) {
					orderLineEle = orderLinesIter.item(i);
					
					// A factor of 0 (no tran quantity, equal quantities or a non-positive tran
					// quantity) leaves the line untouched, which also keeps the divisions below
					// from dividing by zero.
					conversionFactorDbl = getMamaConversionFactor(orderLineEle);
					if (conversionFactorDbl != 0) {
						// directly divide the orderlinequantity
						orderLineEle.setAttribute("OrderedQty", orderLineEle.getDoubleAttribute("OrderedQty") / conversionFactorDbl);
						// The parent's Quantity is divided only when the parent is a ShipmentLine,
						// and it is divided by the same factor as the line.
						YFCElement shipmentLineEle = orderLineEle.getParentElement();
						// Example: factor 12, OrderedQty 24 becomes 2, and a ShipmentLine parent
						// with Quantity 36 becomes 3.
						if ("ShipmentLine".equals(shipmentLineEle.getNodeName()))
						{
							// Divide the quantity on the parent element as well
							double qtyDb = shipmentLineEle.getDoubleAttribute("Quantity");
							shipmentLineEle.setAttribute("Quantity", qtyDb / conversionFactorDbl);
						}
					}
				}
			}
		}
		debug("Leaving processMamaOnNotification method - End");
		return yfsEventDoc.getDocument();
	}

	/**
	 * Keyless lines get the full translation; keyed lines have Extn/ExtnRefundQuantity multiplied
	 * by their factor.
	 */
	private void doMamaBabyHandlingForPVREFUND(YFSEnvironment aEnvironment, YFCElement inputOrderEle) throws Exception {
		debug("Entering doMamaBabyHandlingForPVREFUND method - Start");
		String orderHeaderKeyStr = inputOrderEle.getAttribute("OrderHeaderKey");
		String hostOrderNoStr = inputOrderEle.getChildElement("Extn").getAttribute("ExtnHostOrderReference");
		
		YFCIterable<YFCElement> orderLinesIter = inputOrderEle.getChildElement("OrderLines").getChildren();
		String orgCode = inputOrderEle.getAttribute("EnterpriseCode");
		Document translateBarcodeInput = null;

		if (!YFCObject.isVoid(orderLinesIter)) {
			YFCElement orderLineEle = null, orderLineExtnEle = null;
			double conversionFactorDbl = 0.0;
			String skuCode = null;
			while (orderLinesIter.hasNext()) {
				orderLineEle = orderLinesIter.next();
				if (orderLineEle.getAttribute("OrderLineKey", "").isEmpty()) {
					// OrderLineKey attribute is absent, so it has to be 'Baby' item
					skuCode = orderLineEle.getChildElement("Extn").getAttribute("ExtnSKUCode");
					
					translateBarcodeInput = getTranslateBarcodeInput(orgCode, skuCode);
					convertQuantityForItem(aEnvironment, orgCode, translateBarcodeInput, orderLineEle,orderHeaderKeyStr,hostOrderNoStr,skuCode);

				}
				else {

					conversionFactorDbl = getMamaConversionFactor(orderLineEle);
					if (conversionFactorDbl != 0) {
						orderLineExtnEle = orderLineEle.getChildElement("Extn");
						// With factor 4, a refund quantity of 2 becomes 8.
						orderLineExtnEle.setAttribute("ExtnRefundQuantity", orderLineExtnEle.getDoubleAttribute("ExtnRefundQuantity") * conversionFactorDbl);
					}
				}
			}
		}
		debug("Leaving doMamaBabyHandlingForPVREFUND method - End");
	}

	/**
	 * Like the refund handler, except that keyed lines scale both ExtnRefundQuantity and
	 * ExtnReturnReceivedQuantity by the same factor.
	 */
	private void doMamaBabyHandlingForPVRETURNREFUND(YFSEnvironment aEnvironment, YFCElement inputOrderEle) throws Exception {
		debug("Entering doMamaBabyHandlingForPVRETURNREFUND method - Start");
		String orderHeaderKeyStr = inputOrderEle.getAttribute("OrderHeaderKey");
		String hostOrderNoStr = inputOrderEle.getChildElement("Extn").getAttribute("ExtnHostOrderReference");
		
		YFCIterable<YFCElement> orderLinesIter = inputOrderEle.getChildElement("OrderLines").getChildren();
		String orgCode = inputOrderEle.getAttribute("EnterpriseCode");
		Document translateBarcodeInput = null;

		if (!YFCObject.isVoid(orderLinesIter)) {
			YFCElement orderLineEle = null, orderLineExtnEle = null;
			double conversionFactorDbl = 0.0;
			String skuCode = null;
			while (orderLinesIter.hasNext()) {
				orderLineEle = orderLinesIter.next();
				if (orderLineEle.getAttribute("OrderLineKey", "").isEmpty()) {
					// OrderLineKey attribute is absent, so it has to be 'Baby' item
					skuCode = orderLineEle.getChildElement("Extn").getAttribute("ExtnSKUCode");
					translateBarcodeInput = getTranslateBarcodeInput(orgCode, skuCode);
					convertQuantityForItem(aEnvironment, orgCode, translateBarcodeInput, orderLineEle,orderHeaderKeyStr,hostOrderNoStr,skuCode);
				}
				else {
					conversionFactorDbl = getMamaConversionFactor(orderLineEle);
					if (conversionFactorDbl != 0) {
						orderLineExtnEle = orderLineEle.getChildElement("Extn");
						orderLineExtnEle.setAttribute("ExtnRefundQuantity", orderLineExtnEle.getDoubleAttribute("ExtnRefundQuantity") * conversionFactorDbl);

						orderLineExtnEle = orderLineEle.getChildElement("Extn");
						// The Extn element is fetched again but it is the same child, so both
						// attributes end up on one element.
						orderLineExtnEle.setAttribute("ExtnReturnReceivedQuantity", orderLineExtnEle.getDoubleAttribute("ExtnReturnReceivedQuantity") * conversionFactorDbl);
					}
				}
			}
		}
		debug("Leaving doMamaBabyHandlingForPVRETURNREFUND method - End");
	}

	/**
	 * Scales Extn/ExtnQuantityToCancel by each line's factor, as the auto-cancel handler does, but
	 * keeps OrderLineTranQuantity.
	 */
	private void doMamaBabyHandlingForPVCANCELREFUND(YFSEnvironment aEnvironment, YFCElement inputOrderEle) throws Exception {
		debug("Entering doMamaBabyHandlingForPVCANCELREFUND method - Start");

		YFCIterable<YFCElement> orderLinesIter = inputOrderEle.getChildElement("OrderLines").getChildren();

		if (!YFCObject.isVoid(orderLinesIter)) {
			YFCElement orderLineEle = null, orderLineExtnEle = null;
			double conversionFactorDbl = 0.0;

			while (orderLinesIter.hasNext()) {
				orderLineEle = orderLinesIter.next();

				conversionFactorDbl = getMamaConversionFactor(orderLineEle);
				if (conversionFactorDbl != 0) {
					orderLineExtnEle = orderLineEle.getChildElement("Extn");
					orderLineExtnEle.setAttribute("ExtnQuantityToCancel", (orderLineExtnEle.getDoubleAttribute("ExtnQuantityToCancel") * conversionFactorDbl));
				}
			}
		}
		debug("Leaving doMamaBabyHandlingForPVCANCELREFUND method - End");
	}

	/**
	 * 
	 * This method is used to convert the cancel quantity from baby to mama uom
	 * and removes the OrderLineTranQuantity element from each line.
	 * 
	 * @param inputOrderEle
	 * 
	 */
	private void doMamaBabyHandlingForAutoCancel(YFCElement inputOrderEle) {
		debug("Entering doMamaBabyHandlingForAutoCancel method - Start");

		YFCIterable<YFCElement> orderLinesIter = inputOrderEle.getChildElement("OrderLines").getChildren();

		if (!YFCObject.isVoid(orderLinesIter)) {
			YFCElement orderLineEle = null, orderLineExtnEle = null;
			double conversionFactorDbl = 0.0;

			while (orderLinesIter.hasNext()) {
				orderLineEle = orderLinesIter.next();

				// The factor is taken before the tran quantity element is removed, so the cancel
				// quantity below is still scaled after the removal.
				conversionFactorDbl = getMamaConversionFactorandRemoveTranQtyEle(orderLineEle);
				if (conversionFactorDbl != 0) {
					orderLineExtnEle = orderLineEle.getChildElement("Extn");
					orderLineExtnEle.setAttribute("ExtnQuantityToCancel", (orderLineExtnEle.getDoubleAttribute("ExtnQuantityToCancel") * conversionFactorDbl));
				}
			}
		}
		debug("Leaving doMamaBabyHandlingForAutoCancel method - End");
	}

	/**
	 * 
	 * This method is used to convert the shipment quantity of released shipment lines from baby to mama uom.
	 * 
	 * @param inputShipmentEle
	 * 
	 */
	private void doMamaBabyHandlingForRelease(YFSEnvironment aEnvironment, YFCElement inputShipmentEle)
			throws Exception {
		// The factor is read from each ShipmentLine's own OrderedQty and OrderLineTranQuantity
		// child, so a line without that child keeps its Quantity.
		debug("Entering doMamaBabyHandlingForRelease method - Start");

		String orderHeaderKeyStr = inputShipmentEle.getAttribute("OrderHeaderKey");
		String hostOrderNoStr = inputShipmentEle.getChildElement("Extn").getAttribute("ExtnHostOrderReference");

		YFCIterable<YFCElement> shipmentLinesIter = inputShipmentEle.getChildElement("ShipmentLines").getChildren();

		if (!YFCObject.isVoid(shipmentLinesIter)) {
			String orgCode = inputShipmentEle.getAttribute("EnterpriseCode");

			YFCElement shipmentLineEle = null;

			double conversionFactorDbl = 0.0;

			double remainder = 0;

			while (shipmentLinesIter.hasNext()) {
				shipmentLineEle = shipmentLinesIter.next();

				conversionFactorDbl = getMamaConversionFactor(shipmentLineEle);
				if (conversionFactorDbl != 0) {

					// Example: Quantity 2 with factor 6 becomes 12.
					shipmentLineEle.setAttribute("Quantity", (shipmentLineEle.getDoubleAttribute("Quantity") * conversionFactorDbl));
				}
			}
		}
		debug("Leaving doMamaBabyHandlingForRelease method - End");
	}

	/**
	 * Returns false when the line's SKU translates to a bundle item (Status 2000, KitCode BUNDLE)
	 * and true otherwise. Extn must hold HDAppliedTransactionList/HDAppliedTransaction, because
	 * its HostOrderLineReference is read before the lookup.
	 */
	boolean checkIfBabyItemPassedInInput(YFSEnvironment aEnvironment, String orgCode, YFCElement shipmentLineEle, String orderHeaderKey, String hostOrderNumber) throws Exception {
		debug("Entering checkIfBabyItemPassedInInput method - Start");
		
		YFCElement extnEle = shipmentLineEle.getChildElement("Extn");
		Document translateBarcodeInput = getTranslateBarcodeInput(orgCode, extnEle.getAttribute("ExtnSKUCode"));

		if (isMamaItem(aEnvironment, translateBarcodeInput,orderHeaderKey,hostOrderNumber,extnEle.getChildElement("HDAppliedTransactionList").getChildElement("HDAppliedTransaction").getAttribute("HostOrderLineReference"))) {
			return false;
		}
		
		debug("Leaving checkIfBabyItemPassedInInput method - End");
		return true;
	}

	/**
	 * Calls translateBarCode and reports whether the first Translation is a bundle item. An empty
	 * result throws an EXTN_10019 error built from the order key, host order number and line
	 * reference.
	 */
	boolean isMamaItem(YFSEnvironment aEnvironment, Document translateBarcodeInput, String orderHeaderKey, String hostOrderNumber, String hostOrderLineReference) throws Exception {
		debug("Entering isMamaItem method - Start");
		
		// Asks translateBarCode to return component details, which convertQuantityForItem needs to
		// read the Component element.
		aEnvironment.setTxnObject("WithComponentDetails", "Y");
		debug("translateBarCode inDoc : " + XMLUtil.getXMLString(translateBarcodeInput));
		YFCDocument translateBarCodeOutDoc = YFCDocument.getDocumentFor(CommonUtil.invokeAPI(aEnvironment, "translateBarCode", translateBarcodeInput));
		debug("translateBarCode outDoc : " + translateBarCodeOutDoc);
		YFCElement translationsEle = translateBarCodeOutDoc.getDocumentElement().getChildElement("Translations");

		if (translationsEle.getIntAttribute("TotalNumberOfRecords") > 0) {
			YFCElement translationEle = translationsEle.getChildElement("Translation");
			YFCElement itemContextualInfoEle = translationEle.getChildElement(HDConstants.ITEM_CONTEXT_INFO);

			String statusStr = itemContextualInfoEle.getAttribute("Status");
			String kitCode = itemContextualInfoEle.getAttribute("KitCode");

			// statusStr.equals is called on the attribute value, so Status must be present on the
			// contextual info.
			if (statusStr.equals("2000") && kitCode.equals("BUNDLE")) {
				return true;
			}

			debug("Leaving isMamaItem method - End");
			return false;
		}
		else {
			// The description leaves out the OrderHeaderKey part when the key is null or empty, so
			// it then starts with ", Host Order No".
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10019");
			StringBuffer sbErrorDescSb = new StringBuffer();
			if(null != orderHeaderKey && !orderHeaderKey.isEmpty()){
			sbErrorDescSb.append("OrderHeaderKey = " + orderHeaderKey);
			}
			sbErrorDescSb.append(", Host Order No = " + hostOrderNumber);
			sbErrorDescSb.append(", Host Order Line Reference = "+hostOrderLineReference);
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		}
	}

	/**
	 * Returns OrderedQty divided by OrderLineTranQuantity/OrderedQty, or 0 when there is no tran
	 * element, the two are equal or the tran value is not positive. Callers treat 0 as "no
	 * conversion".
	 */
	public double getMamaConversionFactor(YFCElement orderLineEle) {
		debug("Entering getMamaConversionFactor method - Start");
		debug("getMamaConversionFactor method input " + orderLineEle);
		
		double conversionFactor = 0.0;
		double orderedQty = orderLineEle.getDoubleAttribute("OrderedQty");
		double transOrderedQty = 0.0;

		YFCElement orderLineTranQtyEle = orderLineEle.getChildElement("OrderLineTranQuantity");
		if (!YFCElement.isVoid(orderLineTranQtyEle)) {
			// When OrderedQty is zero or negative (for example a fully cancelled line), the ratio
			// is taken from OriginalOrderedQty instead. Example: 0 and 0 ordered, but 30 and 5
			// original, gives factor 6.
			if (orderedQty > 0) {
				transOrderedQty = orderLineTranQtyEle.getDoubleAttribute("OrderedQty");
				if (orderedQty != transOrderedQty) {
					if (transOrderedQty > 0) {
						conversionFactor = (orderedQty / transOrderedQty);
					}
				}
			}
			else {
				orderedQty = orderLineEle.getDoubleAttribute("OriginalOrderedQty");
				transOrderedQty = orderLineTranQtyEle.getDoubleAttribute("OriginalOrderedQty");
				if (orderedQty != transOrderedQty) {
					if (transOrderedQty > 0) {
						conversionFactor = (orderedQty / transOrderedQty);
					}
				}
			}
		}
		debug("Leaving getMamaConversionFactor method - End");
		return conversionFactor;

	}

	/**
	 * Variant for auto-cancel: both quantities are cast to int and divided as integers, so the
	 * result is always a whole number (12 and 4 give 3). The tran element is then removed.
	 */
	public double getMamaConversionFactorandRemoveTranQtyEle(YFCElement orderLineEle) {
		debug("Entering getMamaConversionFactorandRemoveTranQtyEle method - Start");
		debug("getMamaConversionFactorandRemoveTranQtyEle method input " + orderLineEle);
		
		double conversionFactor = 0.0;
		int orderedQty = (int) orderLineEle.getDoubleAttribute("OrderedQty");
		int transOrderedQty;
		YFCElement orderLineTranQtyEle = orderLineEle.getChildElement("OrderLineTranQuantity");
		if (!YFCElement.isVoid(orderLineTranQtyEle)) {
			transOrderedQty = (int) orderLineTranQtyEle.getDoubleAttribute("OrderedQty");
			if (orderedQty != transOrderedQty && transOrderedQty != 0) {
				conversionFactor = (orderedQty / transOrderedQty);
			}
			// Removed even when the factor is 0, so the returned line never carries
			// OrderLineTranQuantity.
			orderLineEle.removeChild(orderLineTranQtyEle);
		}
		debug("Leaving getMamaConversionFactorandRemoveTranQtyEle method - End");
		return conversionFactor;
	}

	/**
	 * converts the ordered qty from baby to mama and fills the ExtnInvSKUCode attribute with the base/baby item code
	 */
	private void convertQuantityForItem(YFSEnvironment aEnvironment, String aOrgCode, Document inDoc, YFCElement orderLineElem,String orderHeaderKey,String hostOrderNumber,String skuCodeStr)
			throws Exception {
		debug("Entering convertQuantityForItem method - Start");
		
		String itemContextualUOM = null;
		YFCElement linePriceInfoEle = null;
		YFCElement orderLineItemEle = null;
		String componentItemId = null; // component id
		String componentUom = null; // component uom

		// Requests component details so that a bundle translation includes its Component child.
		aEnvironment.setTxnObject("WithComponentDetails", "Y");
		debug("translateBarCode inDoc : " + XMLUtil.getXMLString(inDoc));
		YFCDocument translateBarCodeOutDoc = YFCDocument.getDocumentFor(CommonUtil.invokeAPI(aEnvironment, "translateBarCode", inDoc));
		debug("translateBarCode outDoc : " + translateBarCodeOutDoc);
		YFCElement translationsEle = translateBarCodeOutDoc.getDocumentElement().getChildElement("Translations");
		YFCElement translationEle = null, componentEle = null;

		YFCElement extnEle = null;
		YFCElement itemContextualInfoEle = null;

		String statusStr = null;
		String kitCode = null;

		double convertedQty = 0d; // captures value from converted
		// quantity
		double kitQty = 0d;

		YFCElement orderLineReservationsEle = null;

		// With no translation records, control goes to the else branch, which throws EXTN_10019.
		if (translationsEle.getIntAttribute("TotalNumberOfRecords") > 0) {
			translationEle = translationsEle.getChildElement("Translation");
			itemContextualInfoEle = translationEle.getChildElement(HDConstants.ITEM_CONTEXT_INFO);

			statusStr = itemContextualInfoEle.getAttribute("Status");
			kitCode = itemContextualInfoEle.getAttribute("KitCode");

			itemContextualUOM = itemContextualInfoEle.getAttribute("InventoryUOM");

			orderLineItemEle = orderLineElem.getChildElement("Item");
			extnEle = orderLineElem.getChildElement("Extn");
			// Copy the item's revised UOM code onto the order line
			YFCElement itemExtnEle = itemContextualInfoEle.getChildElement("Extn");
			// The revised UOM code is copied only when the contextual info has an Extn child.
			if(!YFCObject.isVoid(itemExtnEle)){
			extnEle.setAttribute("ExtnRevisedUOMCode", itemExtnEle.getAttribute("ExtnRevisedUOMCode"));
			}

			// Reading the Document Type from the orderLineElem to see if the
			// orderLine is for a Refund/Return transaction
			YFCElement orderEle = orderLineElem.getParentElement().getParentElement();
			// The order line's grandparent (OrderLines, then Order) gives the document type; 0003
			// changes where the tran quantity comes from below.
			String docType = orderEle.getAttribute("DocumentType");

			// Bundle branch: the line is moved to the component item, with OrderedQty carried as a
			// tran quantity in the inventory UOM and reservations converted with the kit quantity.
			if (statusStr.equals("2000") && kitCode.equals("BUNDLE")) {
				componentEle = itemContextualInfoEle.getChildElement("Component");
				componentItemId = componentEle.getAttribute("ComponentItemID");
				componentUom = componentEle.getAttribute("ComponentUnitOfMeasure");
				kitQty = componentEle.getDoubleAttribute("KitQuantity");

				// KitQuantity is the number of component units per bundle, and it is stored for
				// later conversions.
				extnEle.setAttribute("ExtnUOMConvQty", kitQty);
				// The component's SKU alias comes from getItemList; it is null if the component
				// has no SKU alias.
				extnEle.setAttribute("ExtnInvSKUCode", getInvSKUCode(aEnvironment, aOrgCode, componentItemId, componentUom));

				if (!YFCElement.isVoid(orderLineItemEle)) {
					// The line now points to the component item, and UnitOfMeasure is removed so
					// it is not carried over from the bundle.
					orderLineItemEle.setAttribute("ItemID", componentItemId);
					if(orderLineItemEle.hasAttribute("UnitOfMeasure"))
					{
						orderLineItemEle.removeAttribute("UnitOfMeasure");			
					}

				}

				linePriceInfoEle = orderLineElem.getChildElement("LinePriceInfo");
				if (!YFCElement.isVoid(linePriceInfoEle)) {
					// Example: KitQuantity 6 gives a pricing factor of about 0.1667 with pricing
					// in the item's inventory UOM; a KitQuantity of 0 would make this division by
					// zero yield Infinity.
					linePriceInfoEle.setAttribute("PricingQtyConversionFactor", (1 / kitQty));
					linePriceInfoEle.setAttribute("PricingQuantityStrategy", "IQTY");
					linePriceInfoEle.setAttribute("PricingUOM", itemContextualUOM);
				}

				// For a return, the order line transactional quantity is
				// taken from the ExtnReturnReceivedQuantity extended attribute.
				// Otherwise it is taken from the OrderedQty of the orderline.
				if (docType != null && docType.equals("0003")) {
					// For 0003, any existing tran element is replaced, and the new one takes its
					// quantity from Extn/ExtnReturnReceivedQuantity.
					YFCElement orderLineTranQtyEle = orderLineElem.getChildElement("OrderLineTranQuantity");
					if (!YFCElement.isVoid(orderLineTranQtyEle)) {
						orderLineElem.removeChild(orderLineTranQtyEle);
					}
					orderLineTranQtyEle = orderLineElem.createChild("OrderLineTranQuantity");
					YFCElement orderLineExtn = orderLineElem.getChildElement("Extn");
					orderLineTranQtyEle.setAttribute("OrderedQty", orderLineExtn.getAttribute("ExtnReturnReceivedQuantity"));
					orderLineTranQtyEle.setAttribute("TransactionalUOM", itemContextualUOM);
				}
				else {
					// Not 0003: a tran element is added without removing an existing one, and it
					// holds the line's original OrderedQty.
					YFCElement orderLineTranQtyEle = orderLineElem.createChild("OrderLineTranQuantity");
					orderLineTranQtyEle.setAttribute("OrderedQty", orderLineElem.getAttribute("OrderedQty"));
					orderLineTranQtyEle.setAttribute("TransactionalUOM", itemContextualUOM);
				}

				// OrderedQty is cleared only after it has been copied into the tran quantity
				// above.
				orderLineElem.removeAttribute("OrderedQty");

				// For a bundle item, the order line reservations are
				// converted to the component item, quantity and UOM
				orderLineReservationsEle = orderLineElem.getChildElement("OrderLineReservations");

				if (!YFCElement.isVoid(orderLineReservationsEle)) {
					YFCIterable<YFCElement> orderLineReserveItr = orderLineReservationsEle.getChildren();
					YFCElement orderLineReservationEle = null;
					if (!YFCObject.isVoid(orderLineReserveItr)) {
						while (orderLineReserveItr.hasNext()) {

							orderLineReservationEle = orderLineReserveItr.next();
							orderLineReservationEle.setAttribute("ItemID", componentItemId);
							// Each reservation quantity is converted from the inventory UOM using
							// KitQuantity, and the result is written back in the component's UOM.
							convertedQty = new HDInventoryActionsForBabyMamaAPI().getConvertedQty(aEnvironment, aOrgCode, itemContextualUOM, kitQty, 1.0, orderLineReservationEle.getDoubleAttribute("Quantity"));

							orderLineReservationEle.setAttribute("Quantity", String.valueOf(convertedQty));
							orderLineReservationEle.setAttribute("UnitOfMeasure", componentUom);

						}
					}
				}
			}
			else {
				// Non-bundle branch: conversion quantity 1, and the inventory SKU is the line's
				// own SKU.
				extnEle.setAttribute("ExtnUOMConvQty", "1");
				extnEle.setAttribute("ExtnInvSKUCode", skuCodeStr);
					// Reservations are looked up only inside this branch, so a line without an
					// Item element keeps its reservations unchanged.
					if (!YFCElement.isVoid(orderLineItemEle)) {
					orderLineItemEle.setAttribute("ItemID", itemContextualInfoEle.getAttribute("ItemID"));
					orderLineItemEle.setAttribute("UnitOfMeasure", itemContextualUOM);
	
					orderLineReservationsEle = orderLineElem.getChildElement("OrderLineReservations");
				}
				if (!YFCElement.isVoid(orderLineReservationsEle)) {
					YFCIterable<YFCElement> orderLineReserveItr = orderLineReservationsEle.getChildren();
					YFCElement orderLineReservationEle = null;
					if (!YFCObject.isVoid(orderLineReserveItr)) {
						while (orderLineReserveItr.hasNext()) {
							orderLineReservationEle = orderLineReserveItr.next();
							orderLineReservationEle.setAttribute("ItemID", itemContextualInfoEle.getAttribute("ItemID"));
							orderLineReservationEle.setAttribute("UnitOfMeasure", itemContextualUOM);
						}
					}
				}
			}
			debug("Leaving convertQuantityForItem method - End");
		}
		else {
			// Same error as in isMamaItem, but the line reference is read from the order line's
			// Extn, which must contain HDAppliedTransactionList/HDAppliedTransaction.
			YFSException y = new YFSException();
			y.setErrorCode("EXTN_10019");
			StringBuffer sbErrorDescSb = new StringBuffer();
			if(null != orderHeaderKey && !orderHeaderKey.isEmpty()){
			sbErrorDescSb.append("OrderHeaderKey = " + orderHeaderKey);
			}
			sbErrorDescSb.append(", Host Order No = " + hostOrderNumber);
			sbErrorDescSb.append(", Host Order Line Reference = "+orderLineElem.getChildElement("Extn").getChildElement("HDAppliedTransactionList").getChildElement("HDAppliedTransaction").getAttribute("HostOrderLineReference"));
			y.setErrorDescription(sbErrorDescSb.toString());
			YFCException ee = new YFCException(y);
			throw new YFSException(ee.getXMLErrorBuf());
		}
	}

	/**
	 * Builds the translateBarCode input: a BarCode of type HD_SKU whose BarCodeData is the SKU,
	 * with the same organization used as both enterprise and organization.
	 */
	public Document getTranslateBarcodeInput(String aOrgCode, String aExtnSKUCode) {
		debug("Entering getTranslateBarcodeInput method - Start");
		YFCDocument translateBarCodeInDoc = YFCDocument.createDocument("BarCode");
		YFCElement translateBarCodeInEle = translateBarCodeInDoc.getDocumentElement();
		translateBarCodeInEle.setAttribute("BarCodeType", "HD_SKU");

		YFCElement contextualInfoEle = translateBarCodeInEle.createChild("ContextualInfo");
		contextualInfoEle.setAttribute("EnterpriseCode", aOrgCode);
		contextualInfoEle.setAttribute("OrganizationCode", aOrgCode);

		translateBarCodeInEle.setAttribute("BarCodeData", aExtnSKUCode);
		debug("Leaving getTranslateBarcodeInput method - End");

		return translateBarCodeInDoc.getDocument();
	}

	/**
	 * Looks up the component item by organization, ID and UOM through getItemList with a fixed
	 * output template, and returns the value of its alias named SKU.
	 */
	private String getInvSKUCode(YFSEnvironment aEnvironment, String aOrgCode, String componentItemId, String componentUom) throws Exception {
		
		String skuCode = null;

		YFCDocument getItemListInDoc = YFCDocument.createDocument("Item");
		YFCElement getItemListEle = getItemListInDoc.getDocumentElement();
		getItemListEle.setAttribute("OrganizationCode", aOrgCode);
		getItemListEle.setAttribute("ItemID", componentItemId);
		getItemListEle.setAttribute("UnitOfMeasure", componentUom);

		debug("getItemList inDoc : " + getItemListInDoc);
		// Only the first Item in the output is read, and it must have an ItemAliasList, or the
		// next lines fail.
		YFCDocument ydocGetItemListOutDoc = YFCDocument.getDocumentFor(CommonUtil.invokeAPI(aEnvironment, "global/template/api/getItemList_BarcodeTranslator_Component.xml", "getItemList",getItemListInDoc.getDocument()));
		YFCElement itemEle = ydocGetItemListOutDoc.getDocumentElement().getChildElement("Item");
		YFCElement aliasList = itemEle.getChildElement("ItemAliasList");
		YFCIterable<YFCElement> aliasItr = aliasList.getChildren();
		YFCElement aliasEle = null;
		// If more than one alias is named SKU, the last one wins; with none, null is returned.
		while (aliasItr.hasNext()) {
			aliasEle = aliasItr.next();
			if ("SKU".equals(aliasEle.getAttribute("AliasName", ""))) {
				skuCode = aliasEle.getAttribute("AliasValue");
			}
		}
		return skuCode;
	}

	/**
	 * All logging goes through here so that message strings are written only when debug was
	 * enabled at class load.
	 */
	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
