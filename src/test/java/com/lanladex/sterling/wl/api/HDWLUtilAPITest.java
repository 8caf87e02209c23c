/*
 * Runs HDWLUtilAPI.setTxnObjs on an ORDER_MODIFY input and checks the alerts it raises and
 * resolves. orderAt800 seeds a golden-record row with PMC flag Y and sets the replies for an order
 * at SVS status 800 that holds an open O_600 alert. Each test changes only the golden record ID
 * put into MODIFY. A non-PMC ID leads to an O_800 alert in multiApi, while the PMC ID G1 leaves
 * the multiApi input empty.
 */
package com.lanladex.sterling.wl.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDWLUtilAPITest extends HostTestSupport {

	/**
	 * The %s takes ExtnCustGoldenRecID: G1 matches the seeded row flagged Y and G2 matches no row.
	 */
	private static final String MODIFY = "<Order OrderHeaderKey='OH1' DocumentType='0001'><Extn ExtnHostOrderReference='H1' "
			+ "ExtnDerivedTransactionType='ORDER_MODIFY' ExtnCustGoldenRecID='%s'/></Order>";

	/**
	 * Must run before run(), because the replies and the database row have to exist when the API
	 * makes its calls.
	 */
	private void orderAt800() throws Exception {
		db("INSERT INTO HD_CUST_GREC_INFO (HD_CUST_GREC_KEY, HD_CUST_GREC_ID, HD_PMC_FLAG, MODIFYTS) VALUES ('K1', 'G1', 'Y', SYSDATE)");
		respond("getOrderList", "<OrderList><Order DocumentType='0001' OrderHeaderKey='OH1'><Extn ExtnSVSOrderStatus='800' ExtnPMCFlag='N'/>"
				+ "<OrderLines><OrderLine LineType='SO'><Extn/></OrderLine></OrderLines></Order></OrderList>");
		respond("getExceptionListForOrder", "<InboxList><Inbox ExceptionType='O_600' InboxKey='IB6'/></InboxList>");
	}

	@Test
	public void statusAlertIsRaisedAndTheOtherOrderAlertsClosed() throws Exception {
		orderAt800();
		run(new HDWLUtilAPI(), "setTxnObjs", String.format(MODIFY, "G2"));
		// The full call sequence is asserted, so adding, removing or reordering any API call in
		// setTxnObjs breaks this line.
		assertEquals(Arrays.asList("getOrderList", "getExceptionListForOrder", "getCommonCodeList", "resolveException", "multiApi"), callNames());
		assertEquals("<Order><Extn ExtnHostOrderReference=\"H1\"/></Order>", callInput("getOrderList", 1));
		// The O_600 alert still open on the order is resolved by its inbox key before the new
		// alert is sent.
		assertEquals("<ResolutionDetails><Inbox InboxKey=\"IB6\"/></ResolutionDetails>", callInput("resolveException", 1));
		assertContains(callInput("multiApi", 1), "ExceptionType=\"O_800\"", "OrderHeaderKey=\"OH1\"", "QueueId=\"HD_ORDER_WL_QUEUE\"",
				"ExtnAlertTransLevelType=\"ORDER\"");
	}

	@Test
	public void aPMCGoldenRecordWaitsForItsNotificationTrigger() throws Exception {
		orderAt800();
		run(new HDWLUtilAPI(), "setTxnObjs", String.format(MODIFY, "G1"));
		// With the PMC record, multiApi is still called but carries no API, so no O_800 alert is
		// raised.
		assertEquals("<MultiApi/>", callInput("multiApi", 1));
	}
}
