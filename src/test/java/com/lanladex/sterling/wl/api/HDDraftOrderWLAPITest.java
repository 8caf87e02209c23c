/*
 * Checks setFollowupDate. It finds the sales order by host reference, querying with DocumentType
 * 0001, and ignores the 0005 order also returned. It then fetches that order's exceptions and, in
 * one multiApi, creates each MANUAL_ALERT through HDCreateException and sets follow-up dates on
 * existing exceptions matched by type.
 */
package com.lanladex.sterling.wl.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDDraftOrderWLAPITest extends HostTestSupport {

	@Test
	public void manualAlertsAreCreatedAndExistingOnesGetTheirFollowUpDate() throws Exception {
		respond("getOrderList", "<OrderList><Order DocumentType='0005' OrderHeaderKey='PO1'/><Order DocumentType='0001' OrderHeaderKey='OH1'/></OrderList>");
		respond("getExceptionListForOrder", "<InboxList><Inbox ExceptionType='O_600' InboxKey='IB1'/></InboxList>");
		run(new HDDraftOrderWLAPI(), "setFollowupDate", "<InboxList ExtnHostOrderReference='H1'><Inbox ExceptionType='MANUAL_ALERT' InboxKey='X' Description='call'/>"
				+ "<Inbox ExceptionType='O_600' FollowupDate='2030-01-01'/><Inbox ExceptionType='O_800' FollowupDate='2030-02-01'/></InboxList>");
		assertEquals(Arrays.asList("getOrderList", "getExceptionListForOrder", "multiApi"), callNames());
		assertEquals("<Order DocumentType=\"0001\"><Extn ExtnHostOrderReference=\"H1\"/></Order>", callInput("getOrderList", 1));
		assertContains(callInput("getExceptionListForOrder", 1), "OrderHeaderKey=\"OH1\"");
		// O_600 matches the existing IB1, so its date is applied. O_800 has no existing exception
		// and produces nothing. The alert's own InboxKey X is not carried into the create.
		assertEquals("<MultiApi><API FlowName=\"HDCreateException\"><Input><Inbox Description=\"call\" ExceptionType=\"MANUAL_ALERT\" OrderHeaderKey=\"OH1\" "
				+ "QueueId=\"HD_ORDER_WL_QUEUE\"/></Input></API><API Name=\"changeException\"><Input><Inbox FollowupDate=\"2030-01-01\" InboxKey=\"IB1\"/>"
				+ "</Input></API></MultiApi>", callInput("multiApi", 1));
	}
}
