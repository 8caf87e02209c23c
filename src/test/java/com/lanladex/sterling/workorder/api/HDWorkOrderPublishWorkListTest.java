/*
 * Tests for HDWorkOrderPublishWorkList, which raises and closes work order alerts. raiseException
 * turns the input's exception type and queue into an HDCreateException call, with a follow-up date
 * and expiry read from common codes. closeAlert resolves each open Inbox of one type.
 * closeWorkOrderWL resolves the open Inboxes of a work order whose types are on its list. Prefixed
 * types such as IN_327 are sent with the prefix removed.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDWorkOrderPublishWorkListTest extends HostTestSupport {

	@Test
	public void raisesAnInstallAlertWithTheFollowUpDateOfItsType() throws Exception {
		// The first common code reply gives code 327 the value 2 in its long description, which
		// becomes the days added for the follow-up date.
		respond("getCommonCodeList.1", "<CommonCodeList><CommonCode CodeValue='327' CodeShortDescription='INSTALL_END_DATE'"
				+ " CodeLongDescription='2'/></CommonCodeList>");
		// The second reply gives the 4 expiration days seen in the created exception.
		respond("getCommonCodeList.2", "<CommonCodeList><CommonCode CodeValue='4'/></CommonCodeList>");
		run(new HDWorkOrderPublishWorkList(), "raiseException", "<WorkOrder ExceptionType='IN_327' QueueId='INSTALL_QUEUE'"
				+ " WorkOrderKey='WOK1'><Extn ExtnHostOrderReference='H1'/><WorkOrderServiceLines><WorkOrderServiceLine"
				+ " OrderHeaderKey='OHK1' OrderLineKey='OL1'/></WorkOrderServiceLines><Order OrderHeaderKey='OHK1' OrderNo='SO1'/>"
				+ "<WorkOrderAppointments><WorkOrderAppointment PromisedApptEndDate='2027-01-10T10:00:00'/></WorkOrderAppointments></WorkOrder>");
		// Exactly two lookups and one exception creation are made, in this order.
		assertEquals(Arrays.asList("getCommonCodeList", "getCommonCodeList", "HDCreateException"), callNames());
		assertContains(callInput("getCommonCodeList", 1), "CodeType=\"FollowupDate\"", "CodeValue=\"327\"");
		// The follow-up date is the promised end plus the 2 days of the first reply. The order
		// line comes from the service line, and the host order reference is attached as
		// ExtnCustomWORef.
		assertContains(callInput("HDCreateException", 1), "ExceptionType=\"327\"", "ExpirationDays=\"4\"",
				"FollowupDate=\"2027-01-12T10:00:00\"", "OrderHeaderKey=\"OHK1\"", "OrderLineKey=\"OL1\"", "WorkOrderKey=\"WOK1\"",
				"ExtnAlertTransLevelType=\"INSTALL\" ExtnCustomWORef=\"H1\"", "OrderNo=\"SO1\"", "Name=\"HostOrderReference\"");
	}

	@Test
	public void theAlertLevelFollowsTheExceptionType() throws Exception {
		String order = "<Order OrderHeaderKey='OHK1'/><OrderLine OrderLineKey='OL1'/></WorkOrder>";
		// No common code replies are set here, and each run still creates an exception.
		run(new HDWorkOrderPublishWorkList(), "raiseException", "<WorkOrder ExceptionType='326' QueueId='Q'>" + order);
		run(new HDWorkOrderPublishWorkList(), "raiseException", "<WorkOrder ExceptionType='925' QueueId='Q'>" + order);
		run(new HDWorkOrderPublishWorkList(), "raiseException",
				"<WorkOrder ExceptionType='NO_DELIVERY_DATE' QueueId='HD_FETCHWORKLIST_NOREQSHIPDATE'>" + order);
		// 326 gives MEASURE, 925 gives INSTALL, and NO_DELIVERY_DATE on its queue gives DELIVERY.
		// The order line key comes from the input's OrderLine.
		assertContains(callInput("HDCreateException", 1), "ExtnAlertTransLevelType=\"MEASURE\"", "OrderLineKey=\"OL1\"");
		assertContains(callInput("HDCreateException", 2), "ExtnAlertTransLevelType=\"INSTALL\"");
		assertContains(callInput("HDCreateException", 3), "ExtnAlertTransLevelType=\"DELIVERY\"");
	}

	@Test
	public void closeAlertResolvesEveryOpenAlertOfTheStoredType() throws Exception {
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey='IB1'/><Inbox InboxKey='IB2'/></InboxList>");
		// IN_352 is looked up as type 352 on the given queue and work order, and each of the two
		// Inboxes found is resolved in turn.
		run(new HDWorkOrderPublishWorkList(), "closeAlert", "<WorkOrder ExceptionType='IN_352' QueueId='INSTALL_QUEUE' WorkOrderKey='WOK1'/>");
		assertEquals(Arrays.asList("getExceptionListForOrder", "resolveException", "resolveException"), callNames());
		assertContains(callInput("getExceptionListForOrder", 1), "ExceptionType=\"352\"", "QueueId=\"INSTALL_QUEUE\"", "WorkOrderKey=\"WOK1\"");
		assertContains(callInput("resolveException", 2), "InboxKey=\"IB2\"");
	}

	@Test
	public void closeWorkOrderWLResolvesOnlyTheListedTypes() throws Exception {
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey='IB1' ExceptionType='327'/>"
				+ "<Inbox InboxKey='IB2' ExceptionType='IN_925'/><Inbox InboxKey='IB3' ExceptionType='NO_DELIVERY_DATE'/></InboxList>");
		// The order header key is read from the Order nested under the OrderLine, and only open
		// exceptions are listed.
		run(new HDWorkOrderPublishWorkList(), "closeWorkOrderWL", "<WorkOrder WorkOrderKey='WOK1'><OrderLine><Order OrderHeaderKey='OHK1'/>"
				+ "</OrderLine></WorkOrder>");
		assertContains(callInput("getExceptionListForOrder", 1), "OrderHeaderKey=\"OHK1\"", "Status=\"OPEN\"", "WorkOrderKey=\"WOK1\"");
		// Types 327 and NO_DELIVERY_DATE are resolved, while IB2, of type IN_925, is skipped.
		assertEquals(Arrays.asList("getExceptionListForOrder", "resolveException", "resolveException"), callNames());
		assertContains(callInput("resolveException", 1), "InboxKey=\"IB1\"");
		assertContains(callInput("resolveException", 2), "InboxKey=\"IB3\"");
	}
}
