/*
 * Runs the HDWillcallWLAPI entry points that keep will-call work-list alerts and will-call
 * statuses in step. processWL raises one alert per will-call status, and closeSchWL resolves
 * alerts once a will call's lines are shipped. createAwaitOrdWL and createScheduleOrdWL stamp line
 * and will-call statuses, and the ready-for-pick paths start from a receipt or from a
 * cancellation. Each test sets the replies of getOrderList and related APIs, runs one method and
 * reads the recorded calls. Alerts and order changes both travel in multiApi inputs. READY,
 * RECEIVED and RECEIPT together describe one will call, WK1, whose SO line OL1 has been received
 * on a 0005 order.
 */
package com.lanladex.sterling.wl.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDWillcallWLAPITest extends HostTestSupport {

	/**
	 * Will call 1 at 250 has SO line OL1 at 200, from a PHYSICAL location and with PO P1, and SL
	 * line OL2 at 250; both lines carry an ORDER_LINE_HOLDS hold at 1100.
	 */
	private static final String READY = "<OrderList><Order OrderHeaderKey='OH1' DocumentType='0001'><Extn ExtnHostOrderReference='H1'><HDWillCallList><HDWillCall WillCallLineNum='1' HDWillCallKey='WK1' WillCallType='C' StatusCd='250'/></HDWillCallList></Extn><OrderLines><OrderLine OrderLineKey='OL1' LineType='SO' CustomerLinePONo='P1'><Extn ExtnWillCallLineNum='1' ExtnOrderCreateLocationType='PHYSICAL' ExtnSVSLineStatus='200'/><OrderHoldTypes><OrderHoldType HoldType='ORDER_LINE_HOLDS' Status='1100'/></OrderHoldTypes></OrderLine><OrderLine OrderLineKey='OL2' LineType='SL'><Extn ExtnWillCallLineNum='1' ExtnSVSLineStatus='250'/><OrderHoldTypes><OrderHoldType HoldType='ORDER_LINE_HOLDS' Status='1100'/></OrderHoldTypes></OrderLine></OrderLines></Order></OrderList>";

	/**
	 * A 0005 order at minimum status 3900 whose line derives from OL1; it is the second
	 * getOrderList reply in the ready-for-pick tests.
	 */
	private static final String RECEIVED = "<OrderList><Order DocumentType='0005' MinOrderStatus='3900'><OrderLines><OrderLine DerivedFromOrderLineKey='OL1'/></OrderLines></Order></OrderList>";

	/**
	 * A receipt line pointing back to OH1/OL1, with host reference H1 and PO P1 matching READY.
	 */
	private static final String RECEIPT = "<Receipt><ReceiptLines><ReceiptLine><OrderLine DerivedFromOrderHeaderKey='OH1' DerivedFromOrderLineKey='OL1'><Order><Extn ExtnHostOrderReference='H1' ExtnPONumber='P1'/></Order></OrderLine></ReceiptLine></ReceiptLines></Receipt>";

	@Test
	public void processWLRaisesTheAlertsOfEachWillCallStatus() throws Exception {
		// The stored order has WK1 at 402, WK2 at 302 and WK3 at 1200, and the input supplies no
		// key for will calls 1 and 2, so those keys come from this reply.
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='OH1' DocumentType='0001' MinOrderStatus='3200'><Extn ExtnPMCFlag='N'><HDWillCallList><HDWillCall WillCallLineNum='1' HDWillCallKey='WK1' StatusCd='402'/><HDWillCall WillCallLineNum='2' HDWillCallKey='WK2' StatusCd='302'/><HDWillCall WillCallLineNum='3' HDWillCallKey='WK3' StatusCd='1200'/></HDWillCallList></Extn><OrderLines><OrderLine MinLineStatus='3700'><Extn ExtnWillCallLineNum='1'/></OrderLine></OrderLines></Order></OrderList>");
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeShortDescription='N'/></CommonCodeList>");
		// Will call 2 has no StatusCd in the input but is alerted at 302 below, which is the
		// stored status.
		run(new HDWillcallWLAPI(), "processWL", "<Order OrderHeaderKey='OH1'><Extn ExtnHostOrderReference='H1'><HDWillCallList><HDWillCall WillCallLineNum='1' WillCallType='C' StatusCd='402'/><HDWillCall WillCallLineNum='2' WillCallType='O'/><HDWillCall WillCallLineNum='3' WillCallType='C' StatusCd='1200' HDWillCallKey='WK3'/></HDWillCallList></Extn></Order>");
		assertEquals("<Order><Extn ExtnHostOrderReference=\"H1\"/></Order>", callInput("getOrderList", 1));
		// The 1200 will call goes in a separate first multiApi with the prefixed type WL_1200.
		assertContains(callInput("multiApi", 1), "ExceptionType=\"WL_1200\"", "ExtnWillCallReference=\"WK3\"");
		String alerts = callInput("multiApi", 2);
		// The second multiApi carries one alert per remaining will call, with the bare status code
		// as the exception type, under HD_WILLCALL_WL_QUEUE and keyed to the will call.
		assertContains(alerts, "ExceptionType=\"402\" OrderHeaderKey=\"OH1\" QueueId=\"HD_WILLCALL_WL_QUEUE\"", "ExtnWillCallReference=\"WK1\"/>",
				"ExceptionType=\"302\" OrderHeaderKey=\"OH1\" QueueId=\"HD_WILLCALL_WL_QUEUE\"", "ExtnWillCallReference=\"WK2\"/>");
		// Exactly two batches are sent: one for the 1200 alert and one for the rest.
		assertEquals(2, callNames().stream().filter("multiApi"::equals).count());
	}

	@Test
	public void closeSchWLResolvesAlertsOfWillCallsWhoseLinesAreAllShipped() throws Exception {
		// WK1's lines are at 3700 and 9000, while WK2's only line is at 3200.
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='OH1'><Extn><HDWillCallList><HDWillCall WillCallLineNum='1' HDWillCallKey='WK1'/><HDWillCall WillCallLineNum='2' HDWillCallKey='WK2'/></HDWillCallList></Extn><OrderLines><OrderLine MinLineStatus='3700'><Extn ExtnWillCallLineNum='1'/></OrderLine><OrderLine MinLineStatus='9000'><Extn ExtnWillCallLineNum='1'/></OrderLine><OrderLine MinLineStatus='3200'><Extn ExtnWillCallLineNum='2'/></OrderLine></OrderLines></Order></OrderList>");
		// IB1 and IB2 are 402 alerts for WK1 and WK2; IB3 is a WC_250 alert referencing WK9, which
		// is not on the order.
		respond("getExceptionListForOrder", "<InboxList><Inbox ExceptionType='402' InboxKey='IB1'><Extn ExtnWillCallReference='WK1'/></Inbox><Inbox ExceptionType='402' InboxKey='IB2'><Extn ExtnWillCallReference='WK2'/></Inbox><Inbox ExceptionType='WC_250' InboxKey='IB3'><Extn ExtnWillCallReference='WK9'/></Inbox></InboxList>");
		run(new HDWillcallWLAPI(), "closeSchWL", "<Shipment><ShipmentLines><ShipmentLine OrderHeaderKey='OH1'/></ShipmentLines></Shipment>");
		// Open alerts are fetched before the order, and two of the three alerts are resolved.
		assertEquals(Arrays.asList("getExceptionListForOrder", "getOrderList", "resolveException", "resolveException"), callNames());
		// IB1 is resolved because each of WK1's lines has a minimum status of 3700 or more; IB2
		// stays open because WK2's line is at 3200.
		assertEquals("<ResolutionDetails><Inbox InboxKey=\"IB1\"/></ResolutionDetails>", callInput("resolveException", 1));
		// IB3 is resolved as well, even though its will call WK9 is absent from the order.
		assertEquals("<ResolutionDetails><Inbox InboxKey=\"IB3\"/></ResolutionDetails>", callInput("resolveException", 2));
	}

	@Test
	public void createAwaitOrdWLSetsAwaitingStatusesOnWillCallLines() throws Exception {
		// OL1 (SO) and OL2 (SL) belong to will call 1, whose type is C; OL3 has no will-call
		// number.
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='OH1'><Extn><HDWillCallList><HDWillCall WillCallLineNum='1' HDWillCallKey='WK1' WillCallType='C'/></HDWillCallList></Extn><OrderLines><OrderLine OrderLineKey='OL1' LineType='SO' ReqShipDate='2030-01-01'><Extn ExtnWillCallLineNum='1'/></OrderLine><OrderLine OrderLineKey='OL2' LineType='SL' ReqShipDate='2030-01-01'><Extn ExtnWillCallLineNum='1'/></OrderLine><OrderLine OrderLineKey='OL3' LineType='SO'><Extn/></OrderLine></OrderLines></Order></OrderList>");
		run(new HDWillcallWLAPI(), "createAwaitOrdWL", "<Order OrderHeaderKey='OH1'><OrderLines><OrderLine OrderLineKey='OL1'/><OrderLine OrderLineKey='OL2'/><OrderLine OrderLineKey='OL3'/></OrderLines></Order>");
		String multiApi = callInput("multiApi", 1);
		assertContains(multiApi, "<OrderLine OrderLineKey=\"OL1\"><Extn ExtnSVSLineStatus=\"200\"", "<OrderLine OrderLineKey=\"OL2\"><Extn ExtnSVSLineStatus=\"250\"",
				"<HDWillCall HDWillCallKey=\"WK1\" StatusCd=\"200\" StatusCdDesc=\"Awaiting special order\"");
		// A line without a will-call number is left out of the batch entirely.
		assertEquals(-1, multiApi.indexOf("OL3"));
	}

	@Test
	public void createScheduleOrdWLSchedulesServiceLinesWithShipDates() throws Exception {
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='OH1'><Extn><HDWillCallList><HDWillCall WillCallLineNum='1' HDWillCallKey='WK1' WillCallType='C'/></HDWillCallList></Extn><OrderLines><OrderLine OrderLineKey='OL1' LineType='SO' ReqShipDate='2030-01-01'><Extn ExtnWillCallLineNum='1'/></OrderLine><OrderLine OrderLineKey='OL2' LineType='SL' ReqShipDate='2030-01-01'><Extn ExtnWillCallLineNum='1'/></OrderLine><OrderLine OrderLineKey='OL3' LineType='SO'><Extn/></OrderLine></OrderLines></Order></OrderList>");
		run(new HDWillcallWLAPI(), "createScheduleOrdWL", "<Order OrderHeaderKey='OH1'><OrderLines><OrderLine OrderLineKey='OL1'/><OrderLine OrderLineKey='OL2'/><OrderLine OrderLineKey='OL3'/></OrderLines></Order>");
		// When scheduling, only the SL line gets 402 while the SO line gets an empty Extn, and the
		// will call becomes 402 Scheduled.
		assertContains(callInput("multiApi", 1), "<OrderLine OrderLineKey=\"OL1\"><Extn/></OrderLine><OrderLine OrderLineKey=\"OL2\"><Extn ExtnSVSLineStatus=\"402\"",
				"<HDWillCall HDWillCallKey=\"WK1\" StatusCd=\"402\" StatusCdDesc=\"Scheduled\"");
		// Same order, but the will call is already at 450.
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='OH1'><Extn><HDWillCallList><HDWillCall WillCallLineNum='1' HDWillCallKey='WK1' WillCallType='C'/></HDWillCallList></Extn><OrderLines><OrderLine OrderLineKey='OL1' LineType='SO' ReqShipDate='2030-01-01'><Extn ExtnWillCallLineNum='1'/></OrderLine><OrderLine OrderLineKey='OL2' LineType='SL' ReqShipDate='2030-01-01'><Extn ExtnWillCallLineNum='1'/></OrderLine><OrderLine OrderLineKey='OL3' LineType='SO'><Extn/></OrderLine></OrderLines></Order></OrderList>".replace("WillCallType='C'", "WillCallType='C' StatusCd='450'"));
		run(new HDWillcallWLAPI(), "createScheduleOrdWL", "<Order OrderHeaderKey='OH1'><OrderLines><OrderLine OrderLineKey='OL1'/><OrderLine OrderLineKey='OL2'/><OrderLine OrderLineKey='OL3'/></OrderLines></Order>");
		// Recorded calls pile up across both runs, so a count of 1 means the second run sent no
		// multiApi at all.
		assertEquals(1, callNames().stream().filter("multiApi"::equals).count());
	}

	@Test
	public void createReadyForPickWLMakesAFullyReceivedWillCallReady() throws Exception {
		// The numbered names answer the first and second getOrderList calls in turn: the sales
		// order first, then the received 0005 order.
		respond("getOrderList.1", READY);
		respond("getOrderList.2", RECEIVED);
		respond("getExceptionListForOrder", "<InboxList/>");
		run(new HDWillcallWLAPI(), "createReadyForPickWL", RECEIPT);
		// The second lookup searches 0005 orders by the sales order's host reference.
		assertEquals("<Order DocumentType=\"0005\"><Extn ExtnHostOrderReference=\"H1\"/></Order>", callInput("getOrderList", 2));
		// One multiApi raises the 302 alert for WK1, sets OL1 to 302, moves its ORDER_LINE_HOLDS
		// hold to 1300 and sets the will call to 302 Ready for pick-up.
		assertContains(callInput("multiApi", 1), "ExceptionType=\"302\"", "ExtnWillCallReference=\"WK1\"",
				"<OrderLine OrderLineKey=\"OL1\"><Extn ExtnSVSLineStatus=\"302\"",
				"<OrderLine OrderLineKey=\"OL1\"><OrderHoldTypes><OrderHoldType HoldType=\"ORDER_LINE_HOLDS\" Status=\"1300\"/>",
				"<HDWillCall HDWillCallKey=\"WK1\" StatusCd=\"302\" StatusCdDesc=\"Ready for pick-up\"");
		// The second common-code lookup is for this ECC_TRIGGERS code value.
		assertContains(callInput("getCommonCodeList", 2), "CodeType=\"ECC_TRIGGERS\" CodeValue=\"SVS-4-302-4\"");
	}

	@Test
	public void aPMCCustomersReadyForPickAlertWaitsAsAPotentialTrigger() throws Exception {
		// The golden record G1 is flagged PMC, which diverts the ready-for-pick alert.
		db("INSERT INTO HD_CUST_GREC_INFO (HD_CUST_GREC_KEY, HD_CUST_GREC_ID, HD_PMC_FLAG, MODIFYTS) VALUES ('K1', 'G1', 'Y', SYSDATE)");
		// Same order, with ExtnCustGoldenRecID G1 added to its Extn.
		respond("getOrderList.1", READY.replace("<Extn ExtnHostOrderReference='H1'>", "<Extn ExtnHostOrderReference='H1' ExtnCustGoldenRecID='G1'>"));
		respond("getOrderList.2", RECEIVED);
		respond("getExceptionListForOrder", "<InboxList/>");
		respond("getCommonCodeList", "<CommonCodeList/>");
		respond("HDGetCustNotificationInfoList", "<HDCustNotificationInfoList><HDCustNotificationInfo NotificationKey='N1'/></HDCustNotificationInfoList>");
		run(new HDWillcallWLAPI(), "createReadyForPickWL", RECEIPT);
		// The multiApi still runs, but it raises no alert.
		assertEquals(-1, callInput("multiApi", 1).indexOf("ExceptionType"));
		// Instead a potential trigger is created that links will call WK1 to notification N1.
		assertContains(callInput("HDPotentialWLTriggerCreate", 1), "WK1", "N1");
	}

	@Test
	public void aCancellationSendsTheReadyForPickAlertOfAFullyReceivedWillCall() throws Exception {
		respond("getOrderList.1", READY);
		// The unnumbered reply answers each getOrderList call after the first.
		respond("getOrderList", RECEIVED);
		respond("getExceptionListForOrder", "<InboxList/>");
		// The third argument is the Order element of READY; getFirstChild returns that element
		// only because the XML string has no whitespace before it.
		new HDWillcallWLAPI().createReadyForPickWLONCancel(env, doc("<Order OrderHeaderKey='OH1'><Extn><HDWillCallList><HDWillCall WillCallLineNum='1' HDWillCallKey='WK1'"
				+ " WillCallType='C'/></HDWillCallList></Extn></Order>"), (org.w3c.dom.Element) doc(READY).getDocumentElement().getFirstChild());
		// The cancellation path sends the same 302 alert and nests the changeOrder in the same
		// multiApi.
		assertContains(callInput("multiApi", 1), "ExceptionType=\"302\"", "ExtnWillCallReference=\"WK1\"", "<API Name=\"changeOrder\">");
	}
}
