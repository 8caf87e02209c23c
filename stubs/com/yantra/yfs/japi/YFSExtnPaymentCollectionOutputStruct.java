// Host stand-in: the output of the credit-card collection user exit.
package com.yantra.yfs.japi;

public class YFSExtnPaymentCollectionOutputStruct {
	public boolean asynchRequestProcess;
	public String authAVS;
	public String authCode;
	public String authReturnCode;
	public String authTime;
	public double authorizationAmount;
	public String authorizationExpirationDate;
	public String authorizationId;
	public String requestID;
	public String retryFlag;
	public String sCVVAuthCode;
	public String suspendPayment;
	public double tranAmount;
}
