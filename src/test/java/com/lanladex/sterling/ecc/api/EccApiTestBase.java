/*
 * Gives ECC API tests one set of host answers through respondEnabledSVSOrder. Subclasses call it
 * first and can replace a single answer by responding to that name again.
 */
package com.lanladex.sterling.ecc.api;

import com.lanladex.sterling.HostTestSupport;

/** The host's answers under which an ECC trigger is enabled and the order is SVS initiated. */
abstract class EccApiTestBase extends HostTestSupport {

	void respondEnabledSVSOrder() throws Exception {
		// CodeShortDescription Y marks the looked-up trigger as on, whatever code value was asked
		// for.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeShortDescription=\"Y\"/></CommonCodeList>");
		// Source process 32, with legacy and client processes at 0, is the mix the tests treat as
		// started by SVS. The three lines carry references R1 to R3 for line matching.
		respond("getOrderList", "<OrderList><Order OrderHeaderKey=\"OH1\" DocumentType=\"0001\"><Extn ExtnHostSrcProcess=\"32\""
				+ " ExtnLegacyHostSrcProcess=\"0\" ExtnClientExternalSrcProcess=\"0\"/><OrderLines>"
				+ "<OrderLine OrderLineKey=\"L1\"><Extn ExtnHostOrderLineReference=\"R1\"/></OrderLine>"
				+ "<OrderLine OrderLineKey=\"L2\"><Extn ExtnHostOrderLineReference=\"R2\"/></OrderLine>"
				+ "<OrderLine OrderLineKey=\"L3\"><Extn ExtnHostOrderLineReference=\"R3\"/></OrderLine></OrderLines></Order></OrderList>");
		respond("HDCustNotificationInfoEntry", "<HDCustNotificationInfo NotificationKey=\"NK1\"/>");
	}
}
