package com.lanladex.sterling.payment.util;

import com.lanladex.sterling.common.api.HDBaseCustomAPI;
import com.lanladex.sterling.util.XPathUtil;
import com.yantra.util.YFCUtils;
import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.core.YFCObject;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCCommon;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HDPriceUtilAPI extends HDBaseCustomAPI{


	private static YFCLogCategory mLogger = 
			YFCLogCategory.instance(HDPriceUtilAPI.class);

	/*
	 * Calculates the net unit price of the Order Line: the UnitPrice plus the billable charges
	 * per unit minus the billable discounts per unit (ExtnComputedChargePerUnit), stored as
	 * ExtnNetUnitPriceNoTax, and the same value plus the per unit tax, stored as ExtnNetUnitPrice.
	 * Both are rounded half up to two decimals.
	 */
	public void calculateLinePrice(YFCElement orderLineEle,  Document getChargeCategoryListOutDoc) throws Exception{
		
		debug("Entering calculateLinePrice method - Start");
		
		YFCElement lineChargeEle = null;
		YFCElement extnEle = null;
		YFCIterable<YFCElement> lineChargeItr = null;		

		double orderedQty = 0.0;
		double linePrice = 0.0;
		double discount = 0.0;
		double charge = 0.0;
		double drvTransQty = 0.0;
		double extnLinePrice = 0.0;
		double extnLinePriceNoTax = 0.0;
		double chargeTotal = 0.0;
		double discountTotal = 0.0;
		double extnTaxPerUnit = 0.0;
		double extnTaxPerLine = 0.0;
		double tax = 0.0;
		double totalTax = 0.0;
		
		
		// The line must have an Extn element; it is read and written without a void check.
		YFCElement orderLineExtnEle = orderLineEle.getChildElement("Extn");
		
		YFCElement orderLineTranQtyEle = orderLineEle.getChildElement("OrderLineTranQuantity");
		
		// The transaction quantity's OrderedQty takes precedence over the line's own OrderedQty.
		if(!YFCElement.isVoid(orderLineTranQtyEle)) 
			orderedQty = orderLineTranQtyEle.getDoubleAttribute("OrderedQty");
		else
			orderedQty = orderLineEle.getDoubleAttribute("OrderedQty");
		
		// UnitPrice stays 0 when LinePriceInfo or its UnitPrice is missing.
		YFCElement linePriceEle = orderLineEle.getChildElement("LinePriceInfo");
		//get the UnitPrice on the LinePriceInfo.
		if(!YFCElement.isVoid(linePriceEle) && !YFCUtils.isVoid(linePriceEle.getAttribute("UnitPrice")))
			linePrice = linePriceEle.getDoubleAttribute("UnitPrice");
		
		//It gets ExtnDerivedTranQuantity if conversion to different UOM happens, Eg. UOM = DZ
		drvTransQty = orderLineExtnEle.getDoubleAttribute("ExtnDerivedTranQuantity");

		//get the charges for the order line based on ChargeCategory.
		YFCElement lineChargesEle = orderLineEle.getChildElement("LineCharges");
		if(!YFCElement.isVoid(lineChargesEle)){
			lineChargeItr = lineChargesEle.getChildren();
			if(!YFCObject.isVoid(lineChargeItr)){
				while(lineChargeItr.hasNext()){
					//if a charge is a discount then sum it to the discount total.
					lineChargeEle = lineChargeItr.next();
					// A charge whose category is not in the list is ignored, as is any
					// non-billable charge.
					Element eleCharge = (Element) XPathUtil.getNode(getChargeCategoryListOutDoc, "ChargeCategoryList/ChargeCategory[@ChargeCategory='"+lineChargeEle.getAttribute("ChargeCategory")+"']");
					extnEle = lineChargeEle.getChildElement("Extn");
				
					if(!YFCCommon.isVoid(eleCharge)){
						// Discounts need IsDiscount exactly "Y"; charges accept "N" in any case.
						if (eleCharge.getAttribute("IsDiscount").equals("Y") && eleCharge.getAttribute("IsBillable").equals("Y")) {
							discount = extnEle.getDoubleAttribute("ExtnComputedChargePerUnit");   
							if(!YFCCommon.isDoubleVoid(discount))
								discountTotal += discount;
					   } else if (eleCharge.getAttribute("IsDiscount").equalsIgnoreCase("N") && eleCharge.getAttribute("IsBillable").equals("Y")) {
							charge = extnEle.getDoubleAttribute("ExtnComputedChargePerUnit");
							if(!YFCCommon.isDoubleVoid(charge))
								chargeTotal += charge;
						}
					}
				}
			}
		}		
		
        //catch the taxes from LineTaxes 
		 
		YFCElement lineTaxesEle = orderLineEle.getChildElement("LineTaxes");
		if (!YFCElement.isVoid(lineTaxesEle)){
				YFCIterable<YFCElement> lineTaxesItr = lineTaxesEle.getChildren();
				if (!YFCObject.isVoid(lineTaxesItr)){   
					YFCElement lineTaxEle = null;
					YFCElement lineTaxExtnEle = null;   
					while(lineTaxesItr.hasNext()){
					// Get the LineTax element   
					lineTaxEle = lineTaxesItr.next();   

					// Get the Extn element from the LineTax element.
					lineTaxExtnEle = lineTaxEle.getChildElement("Extn");
   
					// Get the ExtnExtendedTaxPerLine
					tax = lineTaxExtnEle.getDoubleAttribute("ExtnExtendedTaxPerLine");   
					
					// With no extended tax, per unit tax is TaxPerLine / qty + TaxPerUnit, e.g.
					// 3.00 / 4 + 0.50 = 1.25; with zero quantity only TaxPerUnit is used.
					if(0.0 == tax){						
						extnTaxPerUnit = lineTaxExtnEle.getDoubleAttribute("ExtnTaxPerUnit");
						extnTaxPerLine = lineTaxExtnEle.getDoubleAttribute("ExtnTaxPerLine");   
					    if(orderedQty > 0.0){
					    	tax = (extnTaxPerLine/orderedQty) + extnTaxPerUnit;
					    }
					    else{
					    	tax = extnTaxPerUnit;
					    }
					 }
					else if(0.0 == drvTransQty && orderedQty > 0.0)
					 {
						tax = tax / orderedQty;   					
					 }
					else if(drvTransQty > 0.0)
					 {
						tax = tax / drvTransQty;   					
					 }
					 // Sums the per unit tax across all LineTax entries.
					 totalTax += tax;
				 }     				  
		     }  
		 }  
		
		/*
		 * The net unit price is the unit price plus the charge total minus the discount total,
		 * with and without the per unit tax total.
		 */
		DecimalFormat twoDForm = new DecimalFormat("#.##");
		// String.valueOf gives BigDecimal the short decimal form, e.g. 0.1 rather than the exact
		// binary value 0.1000000000000000055...
		BigDecimal linePriceBD = new BigDecimal(String.valueOf(linePrice));		
		BigDecimal chargeTotalBD = new BigDecimal(String.valueOf(chargeTotal));
		BigDecimal discountTotalBD = new BigDecimal(String.valueOf(discountTotal));
		
		// UnitPrice + charges - discounts
		extnLinePriceNoTax = linePriceBD.add(chargeTotalBD).subtract(discountTotalBD).doubleValue();
		// Half up to two decimals, e.g. 10.005 becomes 10.01. The taxed price is rounded on its
		// own, so it need not equal the rounded untaxed price plus tax.
		extnLinePriceNoTax = BigDecimal.valueOf(extnLinePriceNoTax).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();		
		// "#.##" drops trailing zeros (10.50 becomes "10.5", 10.00 becomes "10") and uses the
		// default locale's decimal separator.
		orderLineExtnEle.setAttribute("ExtnNetUnitPriceNoTax", twoDForm.format(extnLinePriceNoTax));
		
		BigDecimal totalTaxBD = new BigDecimal(String.valueOf(totalTax));
		
				
		
		// UnitPrice + charges - discounts + tax
		extnLinePrice = linePriceBD.add(chargeTotalBD).subtract(discountTotalBD).add(totalTaxBD).doubleValue();
		extnLinePrice = BigDecimal.valueOf(extnLinePrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		orderLineExtnEle.setAttribute("ExtnNetUnitPrice", twoDForm.format(extnLinePrice));

		debug("Leaving  calculateLinePrice method in HDPriceUtilAPI  - End");
	}


	private void debug(String aMsg) 
	{
		if (mIsDebugEnabled)
		{
			mLogger.debug(aMsg);
		}
	}
	
	/**
	 * Must stay below mLogger's declaration; static fields initialize in textual order.
	 */
	private static boolean mIsDebugEnabled =  mLogger.isDebugEnabled();

}
