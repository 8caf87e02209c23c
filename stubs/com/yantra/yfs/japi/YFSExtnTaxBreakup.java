// Host stand-in: one tax breakup of a line.
package com.yantra.yfs.japi;

public class YFSExtnTaxBreakup {
	public String chargeCategory;
	public String chargeName;
	public String taxName;
	public double taxPercentage;
	public double tax;
}
