// Host stand-in: the output of the line tax user exit.
package com.yantra.yfs.japi;

import java.util.List;

public class YFSExtnTaxCalculationOutStruct {
	public List colTax;
	public double tax;
}
