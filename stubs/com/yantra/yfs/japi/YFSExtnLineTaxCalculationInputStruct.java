// Host stand-in: the input of the line tax user exit; colTax holds YFSExtnTaxBreakup.
package com.yantra.yfs.japi;

import java.util.List;

public class YFSExtnLineTaxCalculationInputStruct {
	public List colTax;
}
