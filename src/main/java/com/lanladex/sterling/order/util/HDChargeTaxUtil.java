/*
 * Reconciles each incoming LineCharge and LineTax element with the matching entry in a second,
 * saved element passed in alongside it. processLineCharges and processLineTaxes walk the children
 * and hand each one to setChargePerLine or setTax. Those methods keep the main amount and its Extn
 * twin equal, and on cancel they subtract the incoming amount from the saved one. They find saved
 * amounts through getSavedChargePerLine or getSavedTax, which match entries by name. setTax then
 * passes the resulting tax change to HDTransactionUtil. validateLineCharge and validateLineTax
 * throw EXTN_10061 when an element has none of the amounts the setters can work from.
 */
package com.lanladex.sterling.order.util;

import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.dom.YFCElement;
import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCException;
import com.yantra.yfs.japi.YFSException;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class HDChargeTaxUtil {
	/**
	 * Logger Constants
	 */
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDChargeTaxUtil.class);
	/**
	 * Read once when the class loads, so debug() does not see log level changes made later.
	 */
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();
	/**
	 * This method processes the line charges for order line
	 */
    public void processLineCharges(YFCElement lineChargesEle, boolean isCancel, YFCElement lineChargesDBEle, double orderedQty, boolean isCreateLine){
    	mLogger.beginTimer("processLineCharges - Start");
    	
    	debug("processLineCharges method input (lineChargesEle)" + lineChargesEle);
    	debug("processLineCharges method input (lineChargesDBEle)" + lineChargesDBEle);
    	 
    	YFCIterable<YFCElement> lineChargesItr = null;
    	YFCElement lineChargeEle = null;
    	// A void LineCharges element, or one with no children, changes nothing; otherwise every
    	// child is changed in place by setChargePerLine with the same flags, quantity and saved
    	// element.
    	if(!YFCElement.isVoid(lineChargesEle)){
    		lineChargesItr = lineChargesEle.getChildren();
    		if(!YFCElement.isVoid(lineChargesItr)){
    			while (lineChargesItr.hasNext()) {
    				lineChargeEle = lineChargesItr.next();
    				setChargePerLine(lineChargeEle, isCancel, lineChargesDBEle, orderedQty, isCreateLine);
    			}
    		}    		
    	}
    	mLogger.endTimer("processLineCharges - End");
    }
	/**
	 * Syncs ChargePerLine with its Extn values and derives the per unit charge.
	 */
    public void setChargePerLine(YFCElement lineChargeEle, boolean isCancel, YFCElement lineChargesDBEle, double orderedQty, boolean isCreateLine){
    	mLogger.beginTimer("setChargePerLine - Start");
    	
    	debug("processLineCharges method input (lineChargeEle)" + lineChargeEle);
    	debug("processLineCharges method input (lineChargesDBEle)" + lineChargesDBEle);
    	
    	double extendedChargePerLine = 0;
    	double chargePerLine = 0;
    	double savedValueinDB = 0;	
    	double cmputedChargePerUnit = 0;
		String cmputedChargePerUnitStr = null;
		
		// isCreateLine forces the update path for every charge even without IsUpdated="Y"; when
		// neither applies, only ExtnDerivedChargePerUnitForLC is refreshed from the current
		// ChargePerLine.
		boolean isUpdated = isCreateLine || "Y".equals(lineChargeEle.getAttribute("IsUpdated")); 
		
		// Extn is created when absent so the writes below always have a target, which means the
		// input element gains an Extn child.
		YFCElement extnEle = lineChargeEle.getChildElement("Extn");
    	if (YFCElement.isVoid(extnEle)) {
    		extnEle = lineChargeEle.createChild("Extn");
    	}
    	if (isUpdated) {
	    	// ChargePerLine takes precedence: a value above zero is copied into
	    	// ExtnExtendedChargePerLine, otherwise the Extn amount and then the stored per unit
	    	// figures are tried.
	    	chargePerLine = lineChargeEle.getDoubleAttribute("ChargePerLine");
	    	if (chargePerLine > 0) {
				if(isCancel){
					// On cancel the incoming amount is taken off the saved ChargePerLine of the
					// matching charge: saved 30, incoming 10 gives 20, which replaces
					// ChargePerLine.
					savedValueinDB = getSavedChargePerLine(lineChargeEle, "ChargePerLine",lineChargesDBEle);
					chargePerLine = savedValueinDB - chargePerLine;
					lineChargeEle.setAttribute("ChargePerLine", chargePerLine) ;
				}
				extnEle.setAttribute("ExtnExtendedChargePerLine",chargePerLine);
			} else {
				// Here ExtnExtendedChargePerLine is the source; after the same cancel subtraction
				// against the saved Extn value, it is copied back into ChargePerLine.
				extendedChargePerLine = extnEle.getDoubleAttribute("ExtnExtendedChargePerLine");
				if(extendedChargePerLine > 0){
					if(isCancel){
						savedValueinDB = getSavedChargePerLine(lineChargeEle, "ExtnExtendedChargePerLine",lineChargesDBEle);
						extendedChargePerLine = savedValueinDB - extendedChargePerLine;
						extnEle.setAttribute("ExtnExtendedChargePerLine", extendedChargePerLine) ;
					}
					lineChargeEle.setAttribute("ChargePerLine", extendedChargePerLine) ;
				} else if (isUpdated) {
			    	// Last fallback rebuilds the line total from the unit price and remainder
			    	// stored by an earlier run of this method: unit 3.33, quantity 3 and remainder
			    	// 0.01 give 10.0. An empty ExtnComputedChargePerUnit leaves ChargePerLine as
			    	// it is.
			    	cmputedChargePerUnitStr=extnEle.getAttribute("ExtnComputedChargePerUnit", "");
					if(!cmputedChargePerUnitStr.isEmpty()){
						cmputedChargePerUnit=extnEle.getDoubleAttribute("ExtnComputedChargePerUnit");
						lineChargeEle.setAttribute("ChargePerLine", cmputedChargePerUnit*orderedQty+extnEle.getDoubleAttribute("ExtnCompRemainderConv")) ;
					}
					
				}
			}
    	}
    	
    	// Re-read because the branches above may have rewritten ChargePerLine; its current value
    	// drives every per unit figure below.
    	chargePerLine = lineChargeEle.getDoubleAttribute("ChargePerLine");
    	
    	// A zero or negative quantity skips all per unit values, so no division by zero occurs.
    	if (orderedQty > 0 ) {
    		extnEle.setAttribute("ExtnDerivedChargePerUnitForLC", chargePerLine / orderedQty );
    		
    		// Store the per unit charge rounded to two decimals and the remainder it leaves
    		if (isUpdated && cmputedChargePerUnit <= 0) {
		    	// Runs only when the fallback branch did not load a positive stored unit price, so
		    	// a stored unit and remainder are kept rather than recomputed.
		    	DecimalFormat twoDForm = new DecimalFormat("#.##");
		    	BigDecimal computedChargePerUnit = null;
		    	
		    	// Building each BigDecimal from String.valueOf keeps the short decimal text of the
		    	// double (10.0 rather than its binary expansion), so the two-place HALF_UP
		    	// division gives 10 / 3 = 3.33.
		    	BigDecimal bdchargePerLine=new BigDecimal(String.valueOf(chargePerLine));
		    	BigDecimal bdorderedQty=new BigDecimal(String.valueOf(orderedQty));
				
		    	computedChargePerUnit = bdchargePerLine.divide(bdorderedQty,2,BigDecimal.ROUND_HALF_UP);
		    	
		    	extnEle.setAttribute("ExtnComputedChargePerUnit", twoDForm.format(computedChargePerUnit));
		    	cmputedChargePerUnit=computedChargePerUnit.doubleValue();
		    	
		    	// The remainder is what rounding the unit left out: 10 - 3.33 * 3 formats to 0.01,
		    	// so unit times quantity plus remainder gives back the line total in the fallback
		    	// branch.
		    	extnEle.setAttribute("ExtnCompRemainderConv", twoDForm.format( chargePerLine - (cmputedChargePerUnit*orderedQty)) );
		    }
    	}
    	
    	debug("processLineCharges method output (lineChargeEle)" + lineChargeEle);
    	
    	mLogger.endTimer("setChargePerLine - End");
    }
    
    /**
     * Returns the named amount from the saved LineCharge whose ChargeCategory and ChargeName both
     * equal the given one, ignoring case, and 0 when the saved element is void or nothing matches.
     * The loop does not stop at a match, so the last match wins. The name "ChargePerLine" is read
     * from the saved element itself; any other name is read from its Extn child.
     */
    public double getSavedChargePerLine(YFCElement lineChrgeEle, String chargePerLine, YFCElement lineChargesDBEle) {
    	
    	mLogger.beginTimer("getSavedChargePerLine - Start");
		
    	YFCIterable<YFCElement> lineChargesItr = null;
    	YFCElement lineChargeDBEle = null;
    	double savedValueinDB = 0;
    	
    	if(!YFCElement.isVoid(lineChargesDBEle)){
    		lineChargesItr = lineChargesDBEle.getChildren();
    		if(!YFCElement.isVoid(lineChargesItr)){
    			while (lineChargesItr.hasNext()) {
    				lineChargeDBEle = lineChargesItr.next();
    				/*Charge Name is matched as well, since lines can share a charge category with different charge names */
    				if(lineChrgeEle.getAttribute("ChargeCategory").equalsIgnoreCase(lineChargeDBEle.getAttribute("ChargeCategory"))
    						&& lineChrgeEle.getAttribute("ChargeName").equalsIgnoreCase(lineChargeDBEle.getAttribute("ChargeName"))){
    					if(chargePerLine.equals("ChargePerLine")){
        					savedValueinDB = lineChargeDBEle.getDoubleAttribute(chargePerLine);
        				} else {
        					savedValueinDB = lineChargeDBEle.getChildElement("Extn").getDoubleAttribute(chargePerLine);
        				}
    				}
    				
    			}
    		}   
    	}
    	
    	mLogger.endTimer("getSavedChargePerLine - End");
    	return savedValueinDB;
    }

	/**
	 * 
	 * @param orderLineEle
	 * @param lineTaxesEle
	 */
	public void processLineTaxes(YFCElement orderLineEle, YFCElement lineTaxesEle, boolean isCancel, YFCElement lineTaxesDBEle, boolean isPriceChangePostDef, boolean isSVSInitiatedTrans) {
		
		mLogger.beginTimer("processLineTaxes - Start");
		YFCIterable<YFCElement> lineTaxesItr = null;
    	YFCElement lineTaxEle = null;
    	// Each LineTax child goes through setTax with the same order line, flags and saved
    	// element; a void LineTaxes element or one without children changes nothing.
    	if(!YFCElement.isVoid(lineTaxesEle)){
    		lineTaxesItr = lineTaxesEle.getChildren();
    		if(!YFCElement.isVoid(lineTaxesItr)){
    			while (lineTaxesItr.hasNext()) {
    				lineTaxEle = lineTaxesItr.next();
    				setTax(orderLineEle, lineTaxEle, isCancel, lineTaxesDBEle, isPriceChangePostDef, isSVSInitiatedTrans);
    			}
    		}    		
    	}
    	
    	mLogger.endTimer("processLineTaxes - End");
	}
	
	/**
	 * Syncs Tax with its Extn value and records the tax change on the order line.
	 */
	public void setTax(YFCElement orderLineEle, YFCElement lineTaxEle, boolean isCancel, YFCElement lineTaxesDBEle, boolean isPriceChangePostDef, boolean isSVSInitiatedTrans) 
	{
		mLogger.beginTimer("setTax - Start");
		double extendedTaxPerLine = 0;
		double tax = 0;
		double savedValueinDB = 0;
		
    	YFCElement extnEle = lineTaxEle.getChildElement("Extn");
    	
		debug("getting line extn to check value passed for ExtnIsSVSCnl attribute for SVS orders");
		
		HDTransactionUtil transactionUtil = new HDTransactionUtil();
		
    	if (YFCElement.isVoid(extnEle)) {
    		extnEle = lineTaxEle.createChild("Extn");
    	}
    	// The order line must have an Extn child; ExtnHasServiceLineReferenceChanged="Y" there
    	// turns off the cancel subtraction in both branches below.
    	boolean isSVSRefChanged = "Y".equalsIgnoreCase(orderLineEle.getChildElement("Extn").getAttribute("ExtnHasServiceLineReferenceChanged"));
    	tax = lineTaxEle.getDoubleAttribute("Tax");
    	
    	// Saved Tax of the stored LineTax with the same TaxName, or 0 when there is none. It is
    	// also the baseline for the change passed on below, unless the Extn branch replaces it.
    	savedValueinDB = getSavedTax(lineTaxEle, "Tax",lineTaxesDBEle);
		
		// A Tax attribute wins over ExtnExtendedTaxPerLine. On cancel the incoming value is taken
		// off the saved one: saved 5, incoming 2 gives Tax 3. With no saved amount (0), the
		// incoming Tax is kept, and the result is mirrored into ExtnExtendedTaxPerLine.
		if (lineTaxEle.hasAttribute("Tax")) {
			if(isCancel && !isSVSRefChanged){
				debug("Skipping calculation of tax when ExtnIsSVSCnlis set to Y,tax which is send is new effective tax");
					
				if(savedValueinDB != 0){
					tax = savedValueinDB - tax;
				}
				lineTaxEle.setAttribute("Tax", tax) ;

			}
			extnEle.setAttribute("ExtnExtendedTaxPerLine", tax);
		} else {
			// Without Tax, ExtnExtendedTaxPerLine feeds Tax and the baseline becomes the saved
			// Extn value; when neither attribute exists, Tax stays absent.
			extendedTaxPerLine = extnEle.getDoubleAttribute("ExtnExtendedTaxPerLine");
			if(extnEle.hasAttribute("ExtnExtendedTaxPerLine")) {
				savedValueinDB = getSavedTax(lineTaxEle, "ExtnExtendedTaxPerLine",lineTaxesDBEle);
					if(isCancel && !isSVSRefChanged){
						extendedTaxPerLine = savedValueinDB - extendedTaxPerLine;
						extnEle.setAttribute("ExtnExtendedTaxPerLine", extendedTaxPerLine) ;
					}
				lineTaxEle.setAttribute("Tax", extendedTaxPerLine) ;
			}
		}
		
		if(!isSVSInitiatedTrans) {  //Checking if the transaction was not initiated from SVS.
			// After a price change, the whole saved amount is passed as a negative entry and the
			// new Tax as a positive one: saved 5, new 6 gives -5 and +6. Otherwise only the net
			// difference is passed (3 - 5 = -2), and nothing is passed when it is zero.
			if (isPriceChangePostDef) {
				if (savedValueinDB != 0) {
					transactionUtil.addHDLineTax(orderLineEle, lineTaxEle.getAttribute("TaxName"),
							"", -savedValueinDB);
				}
				
				transactionUtil.addHDLineTax(orderLineEle, lineTaxEle.getAttribute("TaxName"),
						"", lineTaxEle.getDoubleAttribute("Tax"));
			}
			else {
				double diff = lineTaxEle.getDoubleAttribute("Tax") - savedValueinDB;
				if (diff != 0) {
					transactionUtil.addHDLineTax(orderLineEle, lineTaxEle.getAttribute("TaxName"),
							"", diff);
				}
			}
		}
		
		mLogger.endTimer("setTax - End");
	}
	
	/**
	 * Same lookup as getSavedChargePerLine, but matched on TaxName alone, ignoring case; the last
	 * match wins, and 0 means no match or a void saved element.
	 */
	public double getSavedTax(YFCElement lineTaxEle, String tax, YFCElement lineTaxesDBEle) {
		
		mLogger.beginTimer("getSavedTax - Start");
		
		YFCIterable<YFCElement> lineTaxesItr = null;
    	YFCElement lineTaxDBEle = null;
    	double savedValueinDB = 0;
    	
    	if(!YFCElement.isVoid(lineTaxesDBEle)){
    		lineTaxesItr = lineTaxesDBEle.getChildren();
    		if(!YFCElement.isVoid(lineTaxesItr)){
    			while (lineTaxesItr.hasNext()) {
    				lineTaxDBEle = lineTaxesItr.next();
    				if(lineTaxEle.getAttribute("TaxName").equalsIgnoreCase(lineTaxDBEle.getAttribute("TaxName"))){
    					if(tax.equals("Tax")){
        					savedValueinDB = lineTaxDBEle.getDoubleAttribute(tax);
        				} else {
        					savedValueinDB = lineTaxDBEle.getChildElement("Extn").getDoubleAttribute(tax);
        				}
    				}
    			}
    		}   
    	}
    	
    	mLogger.endTimer("getSavedTax - End");
    	
    	return savedValueinDB;
	}
	

	/**
	 * 
	 * @param lineTaxesEle
	 * @param hostOrderNumber
	 * @param hostOrderLineNo
	 */
	public void validateLineTax(YFCElement lineTaxesEle, String hostOrderNumber, String hostOrderLineNo) throws Exception{
		
		debug("Entering validateLineTax method - Start");
		YFCIterable<YFCElement> lineTaxesItr = null;
    	YFCElement lineTaxEle = null;
    	YFCElement extnEle = null;
    	String extendedTaxPerLineStr = null;
    	String taxStr = null;
    	
    	if(!YFCElement.isVoid(lineTaxesEle)){
    		lineTaxesItr = lineTaxesEle.getChildren();
    		if(!YFCElement.isVoid(lineTaxesItr)){
    			while (lineTaxesItr.hasNext()) {
    				lineTaxEle = lineTaxesItr.next();
    				// A LineTax passes when Tax or its Extn's ExtnExtendedTaxPerLine is non-blank
    				// after trimming, the two sources setTax reads. The first failing child ends
    				// the loop with EXTN_10061 carrying the host order number and line reference.
    				taxStr = lineTaxEle.getAttribute("Tax", "").trim();
    				if(taxStr.isEmpty()){
    					extendedTaxPerLineStr = "";
    					extnEle = lineTaxEle.getChildElement("Extn");
    					if(!YFCElement.isVoid(extnEle)) {
    						extendedTaxPerLineStr = extnEle.getAttribute("ExtnExtendedTaxPerLine", "").trim();
    					}
    					
    					if(extendedTaxPerLineStr.isEmpty()){
    						// The YFSException is wrapped in a YFCException only to get its XML
    						// error buffer, which becomes the message of the YFSException actually
    						// thrown.
    						YFSException y = new YFSException();
		    				y.setErrorCode("EXTN_10061");
		    				StringBuffer sbErrorDescSb=new StringBuffer();
		    				sbErrorDescSb.append("ExtnExtendedTaxPerLine or  Tax is empty");
		    				sbErrorDescSb.append(", Host Order No = "+hostOrderNumber);
		    				sbErrorDescSb.append(", Host Order Line Reference = "+hostOrderLineNo);
		    				y.setErrorDescription(sbErrorDescSb.toString());
		    				YFCException ee = new YFCException(y);
		    				throw new YFSException(ee.getXMLErrorBuf());
    					}
    				}
    			}
    		}    		
    	}
		debug("Leaving validateLineTax method - End");
	}
	
	/**
	 * 
	 * @param lineChargesEle
	 * @param hostOrderNumber
	 * @param hostOrderLineNo
	 */
	public void validateLineCharge(YFCElement lineChargesEle, String hostOrderNumber, String hostOrderLineNo) throws Exception{
		
		debug("Entering validateLineCharge method - Start");
		
		YFCIterable<YFCElement> lineChargesItr = null;
    	YFCElement lineChargeEle = null;
    	YFCElement extnEle = null;
    	String extendedChargePerLineStr = null;
    	String chargePerLineStr = null;
    	
    	if(!YFCElement.isVoid(lineChargesEle)){
    		lineChargesItr = lineChargesEle.getChildren();
    		if(!YFCElement.isVoid(lineChargesItr)){
    			while (lineChargesItr.hasNext()) {
    				lineChargeEle = lineChargesItr.next();
    				// Checks the three sources setChargePerLine can draw ChargePerLine from, in
    				// the order ChargePerLine, ExtnComputedChargePerUnit,
    				// ExtnExtendedChargePerLine. Any non-blank one passes, and all blank throws
    				// EXTN_10061.
    				chargePerLineStr = lineChargeEle.getAttribute("ChargePerLine", "").trim();
    				if(chargePerLineStr.isEmpty()){
    					extendedChargePerLineStr = "";
    					extnEle = lineChargeEle.getChildElement("Extn");
    					if(!YFCElement.isVoid(extnEle)) {
    						extendedChargePerLineStr = extnEle.getAttribute("ExtnComputedChargePerUnit", "").trim();
    					}
    						if (extendedChargePerLineStr.isEmpty()){
	    						// The Extn is checked again here because the earlier lookup may
	    						// have found no Extn at all.
	    						extendedChargePerLineStr = YFCElement.isVoid(extnEle) ? "" : extnEle.getAttribute("ExtnExtendedChargePerLine", "").trim();
	    						if(extendedChargePerLineStr.isEmpty()){
				    				YFSException y = new YFSException();
				    				y.setErrorCode("EXTN_10061");
				    				StringBuffer sbErrorDescSb=new StringBuffer();
				    				sbErrorDescSb.append("ExtnComputedChargePerUnit or ChargePerLine or ExtnExtendedChargePerLine is empty");
				    				sbErrorDescSb.append(", Host Order No = "+hostOrderNumber);
				    				sbErrorDescSb.append(", Host Order Line Reference = "+hostOrderLineNo);
				    				y.setErrorDescription(sbErrorDescSb.toString());
				    				YFCException ee = new YFCException(y);
				    				throw new YFSException(ee.getXMLErrorBuf());
	    						}
    						}
    				}
    			}
    		}    		
    	}
    	debug("Leaving validateLineCharge method - End");
	}
	
	/**
	 * All logging in this class goes through this guard, which uses the flag cached at class load.
	 */
	private void debug(String aMsg)
	{
		if (mIsDebugEnabled)
		{
			mLogger.debug(aMsg);
		}
	}

}
