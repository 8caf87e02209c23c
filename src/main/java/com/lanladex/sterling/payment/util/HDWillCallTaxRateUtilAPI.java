/*
 * Works out an effective tax rate, as a percentage, for the order lines grouped under each will
 * call line number. It writes that rate either onto the matching will call element or onto a
 * delivery line's ship-to Extn. Both public setters skip all work when the first order line marks
 * the transaction as SVS-initiated; otherwise they call getTaxRateForWillCall once for each listed
 * line number. That method adds up a taxable amount and the line taxes over the matching lines,
 * preferring input-order lines over getOrderList output, and falls back to
 * calculateAddLineTaxForWillCall when the taxable amount comes to zero.
 */
package com.lanladex.sterling.payment.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.order.api.HDHandleMamaOnOrderAPI;
import com.lanladex.sterling.order.util.HDTransactionUtil;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDWillCallTaxRateUtilAPI extends HDBaseCustomAPI {
/**
 * Shared by every instance; all tracing in this class goes through it, either via debug or
 * directly for the timer calls in checkIfLineSentInInput.
 */
private static YFCLogCategory mLogger = YFCLogCategory.instance(HDWillCallTaxRateUtilAPI.class);

	
	/**
	 * Read once when the class is initialised, so a later change to the log level does not affect
	 * debug.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * This method is to set the Tax Rate for will call lines
	 * 
	 * @param orderEle
	 * @param taxRateUtilList
	 * @param getOrderListOutEle
	 * @param getChargeCategoryListOutDoc
	 * @throws Exception
	 */
	
	public void setTaxRateForWillCall(YFCElement orderEle, ArrayList<String> taxRateUtilList,
			YFCElement getOrderListOutEle, Document getChargeCategoryListOutDoc) throws Exception {

		debug("Entering setTaxRateForWillCall  method in HDWillCallTaxRateUtilAPI - Start");

		// Each entry is a will call line number, matched against WillCallLineNum and
		// ExtnWillCallLineNum without regard to case.
		Iterator<String> itr = taxRateUtilList.iterator();
		String willcallLineNum = null;
		double taxrate = 0.0;
		YFCElement willcallEle = null;
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");
		if(null != orderLinesEle && orderLinesEle.hasChildNodes() ) {
			// Only the first order line's Extn decides whether the whole order is treated as
			// SVS-initiated; an order with no OrderLines children skips the loop entirely.
			boolean isSVSInitiatedTrans = transactionUtil.isSVSInitiatedTrans(orderLinesEle.getFirstChildElement().getChildElement("Extn"));
			if(!isSVSInitiatedTrans) {
				while (itr.hasNext()) {
					willcallLineNum = itr.next();
	
					// The rate is computed before the target is looked up, so a line number with
					// no HDWillCallList entry still runs the full calculation and the result is
					// discarded.
					taxrate = getTaxRateForWillCall(willcallLineNum, orderEle, getOrderListOutEle,
							getChargeCategoryListOutDoc);
	
					willcallEle = getWillCallEle(orderEle, willcallLineNum);
					if (null != willcallEle) {
						// The double is stored as is; getTaxRateForWillCall has already rounded it
						// to three decimals, e.g. 8.0 for an 8% rate.
						willcallEle.setAttribute("TaxRate", taxrate);
					}
				}
			}
		}

		debug("Leaving  setTaxRateForWillCall method in HDWillCallTaxRateUtilAPI  - End");
	}

	
	/**
	 * This Method is to set the Tax Rate for the delivery line
	 * @param orderEle
	 * @param deliveryTaxRateList
	 * @param getOrderListOutEle
	 * @throws Exception 
	 */
	
	public void setTaxRateForDelivery(YFCElement orderEle, ArrayList<String> deliveryTaxRateList,
			YFCElement getOrderListOutEle) throws Exception {

		debug("Entering setTaxRateForDelivery  method in HDWillCallTaxRateUtilAPI - Start");

		// Each entry is used twice: as a will call line number when computing the rate, and as a
		// host order line reference when locating the target line.
		Iterator<String> itr = deliveryTaxRateList.iterator();
		String deliveryLineNo = null;
		double taxrate = 0.0;
		YFCElement orderLineElement = null;
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");
		if(null != orderLinesEle && orderLinesEle.hasChildNodes() ) {
			// Same SVS gate as in setTaxRateForWillCall, decided by the first order line only.
			boolean isSVSInitiatedTrans = transactionUtil.isSVSInitiatedTrans(orderLinesEle.getFirstChildElement().getChildElement("Extn"));
			if(!isSVSInitiatedTrans) {

				while (itr.hasNext()) {
					deliveryLineNo = itr.next();
		
					// No charge category document is supplied here, unlike the will call path, so
					// charge lookups inside the rate calculation receive null.
					taxrate = getTaxRateForWillCall(deliveryLineNo, orderEle, getOrderListOutEle, null);
		
					// The target is chosen by ExtnHostOrderLineReference, while the rate above was
					// grouped by ExtnWillCallLineNum, so the same string must match both
					// attributes.
					orderLineElement = getDeliveryElement(orderEle, deliveryLineNo);
					if (null != orderLineElement) {
						YFCElement personInfoShipElement = orderLineElement.getChildElement("PersonInfoShipTo");
						YFCElement extnPersonInfoShipElement = personInfoShipElement.getChildElement("Extn");
		
						// The rate goes on the line's PersonInfoShipTo/Extn as ExtnTaxRate rather
						// than on the line itself.
						extnPersonInfoShipElement.setAttribute("ExtnTaxRate", taxrate);
		
					}
				}
			}
		}
		
		debug("Leaving setTaxRateForDelivery method in HDWillCallTaxRateUtilAPI  - End");
	}

	
	
	
	
	/**
	 * This Method is to get will call  element from Order element
	 * @param orderEle
	 * @param extnwillcallLineNum
	 * @return YFCElement 
	 */
	
	private YFCElement getWillCallEle(YFCElement orderEle, String extnwillcallLineNum) {

		debug("Entering getWillCallEle  method in HDWillCallTaxRateUtilAPI - Start");
		debug(" Input of getWillCallEle method : " + orderEle.toString());

		// Will call entries sit under the order-level Extn/HDWillCallList, not under OrderLines.
		YFCElement hdwillCallListEle = orderEle.getChildElement("Extn")
				.getChildElement("HDWillCallList");
		if (null != hdwillCallListEle) {

			YFCIterable<YFCElement> hdwillcallItr = hdwillCallListEle.getChildren();
			if (null != hdwillcallItr) {
				YFCElement willcallEle = null;
				String willcallLineNum = null;

				while (hdwillcallItr.hasNext()) {
					willcallEle = hdwillcallItr.next();
					willcallLineNum = willcallEle.getAttribute("WillCallLineNum");
					// Returns the first entry whose WillCallLineNum equals the requested number
					// ignoring case; later duplicates are never reached.
					if (extnwillcallLineNum.equalsIgnoreCase(willcallLineNum)) {
						return willcallEle;
					}

				}

			}

		}

		// Reached only when nothing matched, so this exit message never appears for a successful
		// lookup.
		debug("Leaving  getWillCallEle method in HDWillCallTaxRateUtilAPI  - End");
		return null;

	}

	
	
	
	
	/**
	 * This Method is to get the delivery Element from order element
	 * @param orderEle
	 * @param deliveryLineNo
	 * @return YFCElement
	 */
	private YFCElement getDeliveryElement(YFCElement orderEle, String deliveryLineNo) {

		debug("Entering getDeliveryElement  method in HDWillCallTaxRateUtilAPI - Start");
		debug(" Input of getDeliveryElement method : " + orderEle.toString());

		YFCElement orderLineEle = null;

		YFCElement orderLineExtnEle = null;

		// Searches the input order's lines only, never getOrderList output.
		YFCElement orderLinesEle = orderEle.getChildElement("OrderLines");
		YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();
		while (orderLinesItr.hasNext()) {
			orderLineEle = orderLinesItr.next();
			orderLineExtnEle = orderLineEle.getChildElement("Extn");
			// The first line whose Extn host order line reference matches ignoring case wins; the
			// closing debug below runs only on a miss.
			if (deliveryLineNo.equalsIgnoreCase(orderLineExtnEle.getAttribute("ExtnHostOrderLineReference"))) {
				return orderLineEle;
			}
		}

		debug("Leaving  getDeliveryElement method in HDWillCallTaxRateUtilAPI  - End");
		return null;
	}


	
	
	
	/**
	 * This Method is to get the Tax Rate for will call lines
	 * @param willcallLineNum
	 * @param orderEle
	 * @param getOrderListOutEle
	 * @param getChargeCategoryListOutDoc
	 * @return the tax rate as a percentage, rounded to three decimals
	 * @throws Exception
	 */
	public double getTaxRateForWillCall(String willcallLineNum, YFCElement orderEle, YFCElement getOrderListOutEle,
			Document getChargeCategoryListOutDoc) throws Exception {

		debug("Entering getTaxRateForWillCall  method in HDWillCallTaxRateUtilAPI - Start");
		debug(" Input of getTaxRateForWillCall method : " + orderEle.toString());
		double taxRate = 0.0;
		YFCElement orderLinesEle = null;
		// Lines to aggregate come from getOrderList output when it is supplied, otherwise from the
		// input order itself.
		if (null == getOrderListOutEle) {
			orderLinesEle = orderEle.getChildElement("OrderLines");
		} else {
			orderLinesEle = getOrderListOutEle.getChildElement("OrderLines");
		}
		// The input order's lines are always kept separately so that a line sent in the input can
		// override its stored copy.
		YFCElement inputOrderLinesEle = orderEle.getChildElement("OrderLines");
		YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();
		if (null != orderLinesItr) {
			YFCElement orderLineEle = null;
			YFCElement orderLineExtnEle = null;
			// TPL and totalTax accumulate across every line in the will call group, so the rate is
			// group-wide rather than per line.
			double TPL = 0.0;
			double tax = 0.0;
			double orderedQty = 0.0;
			double linePrice = 0.0;
			double chargePerLine = 0.0;
			double remainder = 0.0;
			double totalTax = 0.0;
			YFCElement orderLineTranQtyEle = null;
			YFCElement linePriceEle = null;
			YFCElement lineChargesEle = null;
			YFCIterable<YFCElement> lineChargeItr = null;
			YFCElement lineChargeEle = null;
			YFCElement lineTaxesEle = null;
			YFCElement lineTaxEle = null;
			YFCIterable<YFCElement> lineTaxesItr = null;
			YFCElement extnChargeEle = null;
			String holr = null;
			YFCElement inputOrderLineEle = null;
			HDTransactionUtil transactionUtil = new HDTransactionUtil();
			while (orderLinesItr.hasNext()) {
				orderLineEle = orderLinesItr.next();
				orderLineExtnEle = orderLineEle.getChildElement("Extn");
				// Lines without an Extn, or with a different will call number, are skipped.
				if (null != orderLineExtnEle && willcallLineNum.equalsIgnoreCase(
						orderLineExtnEle.getAttribute("ExtnWillCallLineNum"))) {

					holr = orderLineExtnEle.getAttribute("ExtnHostOrderLineReference");
					// Looks up the same host order line reference in the input; on a match, that
					// line's quantity, prices, charges and taxes replace the stored ones.
					inputOrderLineEle = checkIfLineSentInInput(inputOrderLinesEle, holr);
					// If the line is present in the input order, use the input line instead of the getOrderList line
					if (null != inputOrderLineEle) {
						orderLineEle = inputOrderLineEle;
						orderLineTranQtyEle = orderLineEle.getChildElement("OrderLineTranQuantity");
						orderLineExtnEle = orderLineEle.getChildElement("Extn");
						// A non-empty OrderLineTranQuantity takes precedence over the line's own
						// OrderedQty.
						if (!YFCElement.isVoid(orderLineTranQtyEle)) {
							orderedQty = orderLineTranQtyEle.getDoubleAttribute("OrderedQty");
						} else {
							orderedQty = orderLineEle.getDoubleAttribute("OrderedQty");
						}
						/*
						 * Cancelled quantity is reduced from the ordered quantity,
						 * scaled by the MAMA conversion factor when present
						 */
						if (transactionUtil.checkIfCancel(orderLineEle)) {
							// Cancel quantities are scaled by this factor; e.g. OrderedQty 10,
							// ExtnQuantityToCancel 2 and factor 3 leave 4, while a factor of 0
							// subtracts the raw 2 and leaves 8.
							double conversionFactorDbl = new HDHandleMamaOnOrderAPI()
									.getMamaConversionFactor(orderLineEle);
							if (conversionFactorDbl != 0) {
								orderedQty = orderedQty
										- (orderLineExtnEle.getDoubleAttribute("ExtnQuantityToCancel")
												* conversionFactorDbl);
							} else {
								orderedQty = orderedQty
										- (orderLineExtnEle.getDoubleAttribute("ExtnQuantityToCancel"));
							}
						}
					}
					else {
						// Lines known only from getOrderList output get no cancel adjustment.
						orderLineTranQtyEle = orderLineEle.getChildElement("OrderLineTranQuantity");
						if (!YFCElement.isVoid(orderLineTranQtyEle)) {
							orderedQty = orderLineTranQtyEle.getDoubleAttribute("OrderedQty");
						} else {
							orderedQty = orderLineEle.getDoubleAttribute("OrderedQty");
						}
					}
					// A line whose remaining quantity is zero or negative contributes no price,
					// charges or tax to the group.
					if (orderedQty > 0.0) {
						linePrice = 0.0;
						linePriceEle = orderLineEle.getChildElement("LinePriceInfo");
						if (!YFCElement.isVoid(linePriceEle)) {
							linePrice = linePriceEle.getDoubleAttribute("UnitPrice");
						}

						// E.g. UnitPrice 20 and quantity 5 add 100 to TPL.
						TPL = TPL + (linePrice * orderedQty);

						// Billable discounts reduce the taxable amount, billable non-discount charges add to it
						lineChargesEle = orderLineEle.getChildElement("LineCharges");
						if (!YFCElement.isVoid(lineChargesEle)) {
							lineChargeItr = lineChargesEle.getChildren();
							if (!YFCObject.isVoid(lineChargeItr)) {
								while (lineChargeItr.hasNext()) {
									lineChargeEle = lineChargeItr.next();
									extnChargeEle = lineChargeEle.getChildElement("Extn");
									// Reset for each charge so that one charge's Extn remainder
									// never carries over to a charge that has no Extn.
									remainder = 0.0;
									if (null != extnChargeEle) {
										remainder = extnChargeEle
												.getDoubleAttribute("ExtnCompRemainderConv");
									}

									// The charge category is found by exact attribute match in the
									// ChargeCategoryList document; a charge whose category is
									// absent changes nothing.
									Element eleCharge = (Element) XPathUtil.getNode(getChargeCategoryListOutDoc,
											"ChargeCategoryList/ChargeCategory[@ChargeCategory='"
													+ lineChargeEle.getAttribute("ChargeCategory") + "']");
									if (!YFCCommon.isVoid(eleCharge)) {
										// Billable discounts lower the taxable base together with
										// their ExtnCompRemainderConv; e.g. 100 less a
										// ChargePerLine of 10 and a remainder of 0.5 gives 89.5.
										if ((eleCharge.getAttribute("IsDiscount").equals("Y"))
												&& (eleCharge.getAttribute("IsBillable").equals("Y"))) {
											chargePerLine = lineChargeEle.getDoubleAttribute("ChargePerLine");
											TPL = TPL - remainder - chargePerLine;

										} else if ((eleCharge.getAttribute("IsDiscount").equalsIgnoreCase("N"))
												&& (eleCharge.getAttribute("IsBillable").equals("Y"))) {
											chargePerLine = lineChargeEle.getDoubleAttribute("ChargePerLine");
											TPL = TPL + remainder + chargePerLine;

										}

									}
								}
							}
						}

						lineTaxesEle = orderLineEle.getChildElement("LineTaxes");
						if (!YFCElement.isVoid(lineTaxesEle)) {
							lineTaxesItr = lineTaxesEle.getChildren();
							if (!YFCObject.isVoid(lineTaxesItr)) {
								while (lineTaxesItr.hasNext()) {
									lineTaxEle = lineTaxesItr.next();
									// Every LineTaxes child's Tax adds to the group total,
									// regardless of tax name.
									tax = lineTaxEle.getDoubleAttribute("Tax");
									totalTax = totalTax + tax;
								}
							}
						}
					}
				}
			}

			if (TPL != 0.0) {
				// E.g. totalTax 7.16 over TPL 89.5 gives 8.0; BigDecimal then rounds half-up to
				// three places.
				taxRate = (totalTax / TPL) * 100;
				taxRate = BigDecimal.valueOf(taxRate).setScale(3, RoundingMode.HALF_UP).doubleValue();
			} else {
				// Taken when no line qualified, when every qualifying quantity was zero or below,
				// or when charges exactly cancel the price; the fallback ignores quantity
				// filtering and cancel adjustment.
				taxRate =  calculateAddLineTaxForWillCall(willcallLineNum,orderEle,getOrderListOutEle,getChargeCategoryListOutDoc);
			}
		}
		debug("Leaving  getTaxRateForWillCall method in HDWillCallTaxRateUtilAPI  - End");
		// Stays 0.0 if the chosen OrderLines has no children iterator.
		return taxRate;
	}

	/**
	 * Fallback used by getTaxRateForWillCall: it applies the same price, charge and tax
	 * aggregation, but reads lines only from the input order and does not skip lines by quantity.
	 */
	public double calculateAddLineTaxForWillCall(String willcallLineNum, YFCElement orderEle, YFCElement getOrderListOutEle,Document getChargeCategoryListOutDoc) throws Exception {

		debug("Entering getTaxRateForWillCall  method in HDWillCallTaxRateUtilAPI - Start");
		debug(" Input of getTaxRateForWillCall method : " + orderEle.toString());
		double taxRate = 0.0;
		YFCElement orderLinesEle = null;
		// Both the lines to aggregate and the override lookup come from the input order, so the
		// lookup at checkIfLineSentInInput returns the first input line with the same host
		// reference.
		orderLinesEle = orderEle.getChildElement("OrderLines");
		YFCElement inputOrderLinesEle = orderEle.getChildElement("OrderLines");
		YFCIterable<YFCElement> orderLinesItr = orderLinesEle.getChildren();
		if (null != orderLinesItr) {
			YFCElement orderLineEle = null;
			YFCElement orderLineExtnEle = null;
			double TPL = 0.0;
			double tax = 0.0;
			double orderedQty = 0.0;
			double linePrice = 0.0;
			double chargePerLine = 0.0;
			double remainder = 0.0;
			double totalTax = 0.0;
			boolean modifyWillCallTax = false;
			YFCElement orderLineTranQtyEle = null;
			YFCElement linePriceEle = null;
			YFCElement lineChargesEle = null;
			YFCIterable<YFCElement> lineChargeItr = null;
			YFCElement lineChargeEle = null;
			YFCElement lineTaxesEle = null;
			YFCElement lineTaxEle = null;
			YFCIterable<YFCElement> lineTaxesItr = null;
			YFCElement extnChargeEle = null;
			String holr = null;
			YFCElement inputOrderLineEle = null;
			while (orderLinesItr.hasNext()) {
				orderLineEle = orderLinesItr.next();
				orderLineExtnEle = orderLineEle.getChildElement("Extn");
				if (null != orderLineExtnEle && willcallLineNum.equalsIgnoreCase(
						orderLineExtnEle.getAttribute("ExtnWillCallLineNum"))) {

					holr = orderLineExtnEle.getAttribute("ExtnHostOrderLineReference");
					inputOrderLineEle = checkIfLineSentInInput(inputOrderLinesEle, holr);
					// If the line is present in the input order, use the input line
					if (null != inputOrderLineEle) {
						orderLineEle = inputOrderLineEle;
					}
						// No cancel reduction and no positive-quantity check are made here, so
						// zero-quantity lines still add their charges and taxes.
						orderLineTranQtyEle = orderLineEle.getChildElement("OrderLineTranQuantity");
						if (!YFCElement.isVoid(orderLineTranQtyEle)) {
							orderedQty = orderLineTranQtyEle.getDoubleAttribute("OrderedQty");
						} else {
							orderedQty = orderLineEle.getDoubleAttribute("OrderedQty");
						}

						linePrice = 0.0;
						linePriceEle = orderLineEle.getChildElement("LinePriceInfo");
						if (!YFCElement.isVoid(linePriceEle)) {
							linePrice = linePriceEle.getDoubleAttribute("UnitPrice");
						}

						TPL = TPL + (linePrice * orderedQty);

						lineChargesEle = orderLineEle.getChildElement("LineCharges");
						if (!YFCElement.isVoid(lineChargesEle)) {
							lineChargeItr = lineChargesEle.getChildren();
							if (!YFCObject.isVoid(lineChargeItr)) {
								while (lineChargeItr.hasNext()) {
									lineChargeEle = lineChargeItr.next();
									// The category lookup happens before the remainder is read;
									// the result is the same as in getTaxRateForWillCall, since
									// neither depends on the other.
									Element eleCharge = (Element) XPathUtil.getNode(getChargeCategoryListOutDoc,
											"ChargeCategoryList/ChargeCategory[@ChargeCategory='"
													+ lineChargeEle.getAttribute("ChargeCategory") + "']");
									extnChargeEle = lineChargeEle.getChildElement("Extn");
									remainder = 0.0;
									if (null != extnChargeEle) {
										remainder = extnChargeEle
												.getDoubleAttribute("ExtnCompRemainderConv");
									}

									if (!YFCCommon.isVoid(eleCharge)) {
										if ((eleCharge.getAttribute("IsDiscount").equals("Y"))
												&& (eleCharge.getAttribute("IsBillable").equals("Y"))) {
											chargePerLine = lineChargeEle.getDoubleAttribute("ChargePerLine");
											TPL = TPL - remainder - chargePerLine;

										} else if ((eleCharge.getAttribute("IsDiscount").equals("N"))
												&& (eleCharge.getAttribute("IsBillable").equals("Y"))) {
											chargePerLine = lineChargeEle.getDoubleAttribute("ChargePerLine");
											TPL = TPL + remainder + chargePerLine;

										}

									}
								}
							}
						}

						lineTaxesEle = orderLineEle.getChildElement("LineTaxes");
						if (!YFCElement.isVoid(lineTaxesEle)) {
							lineTaxesItr = lineTaxesEle.getChildren();
							if (!YFCObject.isVoid(lineTaxesItr)) {
								while (lineTaxesItr.hasNext()) {
									lineTaxEle = lineTaxesItr.next();
									tax = lineTaxEle.getDoubleAttribute("Tax");
									totalTax = totalTax + tax;
								}
							}
						}
					
				}
			}

			// When TPL is still zero the method returns 0.0; there is no further fallback.
			if (TPL != 0.0) {
				taxRate = (totalTax / TPL) * 100;
				taxRate = BigDecimal.valueOf(taxRate).setScale(3, RoundingMode.HALF_UP).doubleValue();
			} 
		}
		debug("Leaving  getTaxRateForWillCall method in HDWillCallTaxRateUtilAPI  - End");
		return taxRate;
	}


	
	
	/**
	 * Returns the first line under the given OrderLines whose Extn host order line reference
	 * matches ignoring case, or null when the element is void or nothing matches.
	 */
	private YFCElement checkIfLineSentInInput(YFCElement orderLinesEle, String extnHostOrderLineRef) {
		mLogger.beginTimer("checkIfLineSentInInput - Start");

		if (!YFCObject.isVoid(orderLinesEle)) {
			YFCIterable<YFCElement> linesItr = orderLinesEle.getChildren();
			YFCElement lineEle = null, extnEle = null;
			while (linesItr.hasNext()) {
				lineEle = linesItr.next();
				extnEle = lineEle.getChildElement("Extn");
				if (null != extnEle
						&& extnHostOrderLineRef.equalsIgnoreCase(extnEle.getAttribute("ExtnHostOrderLineReference"))) {
					return lineEle;
				}
			}
		}
		// The timer is only ended on the no-match path, because a match returns earlier.
		mLogger.endTimer("checkIfLineSentInInput - End");
		return null;
	}

	
	/**
	 * This Method is to debug the log messages.
	 * @param aMsg
	 */
	private void debug(String aMsg) {
		// Checks the cached flag so that log messages are passed on only when debug logging was
		// enabled at class load.
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
