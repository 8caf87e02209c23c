// Host stand-in: the input of the credit-card collection user exit.
package com.yantra.yfs.japi;

public class YFSExtnPaymentCollectionInputStruct {
	public String authorizationId;
	public String chargeTransactionKey;
	public double requestAmount;
}
