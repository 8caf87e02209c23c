/*
 * Implements the recalculate-line-tax user exit by adding up the tax amounts already on the line's
 * tax breakups and returning that sum with the same breakup list; no rate, price or quantity is
 * looked at.
 */
package com.lanladex.sterling.order.userexit;

import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSExtnLineTaxCalculationInputStruct;
import com.yantra.yfs.japi.YFSExtnTaxBreakup;
import com.yantra.yfs.japi.YFSExtnTaxCalculationOutStruct;
import com.yantra.yfs.japi.YFSUserExitException;
import com.yantra.yfs.japi.ue.YFSRecalculateLineTaxUE;

import java.util.Iterator;
import java.util.List;

public class HDRecalcLineTaxUEImpl implements YFSRecalculateLineTaxUE {
	private static YFCLogCategory mLogger = YFCLogCategory
			.instance(HDRecalcLineTaxUEImpl.class);
	private static boolean mIsDebugEnabled = mLogger.isDebugEnabled();

	@Override
	public YFSExtnTaxCalculationOutStruct recalculateLineTax(
			YFSEnvironment aEnvironment,
			YFSExtnLineTaxCalculationInputStruct lineTaxStruct)
			throws YFSUserExitException {

		mLogger.beginTimer("recalculateLineTax - Start");

		// colTax is treated as a raw list of YFSExtnTaxBreakup objects, which the loop casts one
		// by one.
		List taxList = lineTaxStruct.colTax;
		Iterator taxListItr = taxList.iterator();
		YFSExtnTaxBreakup taxBreakUp = null;
		double tax = 0.00;
		double totalTax = 0.00;
		YFSExtnTaxCalculationOutStruct outStruct = new YFSExtnTaxCalculationOutStruct();

		if (null != taxListItr) {
			while (taxListItr.hasNext()) {
				taxBreakUp = (YFSExtnTaxBreakup) taxListItr.next();
				tax = taxBreakUp.tax;
				// Example: breakups of 1.25 and 0.50 give a line tax of 1.75, and an empty list
				// gives 0.0; the sum is kept as a double with no rounding here.
				totalTax += tax;

			}
			outStruct.tax = totalTax;
			// The output holds the input list object itself rather than a copy, so a change to
			// either is seen through both.
			outStruct.colTax = taxList;
		}

		mLogger.endTimer("recalculateLineTax - End");
		return outStruct;
	}

	private void debug(String aMsg) {
		if (mIsDebugEnabled) {
			mLogger.debug(aMsg);
		}
	}

}
