/*
 * Checks HDGetResponseFromTracs, which posts a work order to TRACS over HTTP and moves it
 * according to the response type returned. The address comes from the first getProperty answer,
 * which points at web(). The work order details, including delivery instructions, come from
 * getWorkOrderList. Ordinary work orders change status through changeWorkOrderStatus, and custom
 * ones through an audit plus modifyWorkOrder on their parent.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDGetResponseFromTracsTest extends HostTestSupport {

	/**
	 * Scripts the TRACS reply with the given ResponseType.
	 */
	private void tracs(String responseType) throws Exception {
		answer("tracs", "<CapacityReservationResponseList><CapacityReservationResponse ResponseType='" + responseType
				+ "'/></CapacityReservationResponseList>");
	}

	@Before
	public void startTracs() throws Exception {
		// The first property lookup holds the TRACS address, and later lookups return no value.
		respond("getProperty.1", "<GetProperty PropertyValue='" + web() + "/tracs'/>");
		// Response type 0 is the default, and the first case shows it as an approval.
		tracs("0");
		respond("getProperty", "<GetProperty/>");
		respond("getWorkOrderList", "<WorkOrders><WorkOrder WorkOrderNo='WO1' WorkOrderKey='WOK1'><Order OrderHeaderKey='OHK1'/><Extn/>"
				+ "<WorkOrderServiceLines><WorkOrderServiceLine><OrderLine><Instructions><Instruction InstructionType='DLVRY'"
				+ " InstructionText='Back door'/></Instructions></OrderLine></WorkOrderServiceLine></WorkOrderServiceLines></WorkOrder>"
				+ "</WorkOrders>");
		respond("getOrganizationList", "<OrganizationList><Organization OrganizationName='Store'/></OrganizationList>");
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
	}

	@Test
	public void anApprovedWorkOrderMovesToDispatchApproved() throws Exception {
		respond("changeWorkOrderStatus", "<WorkOrder WorkOrderKey='WOK1' Status='1100.500'/>");
		// Type 0 approves the work order: it moves to 1100.500 with DISPATCH_APPROVED, and the
		// output is changeWorkOrderStatus's answer.
		Object out = run(new HDGetResponseFromTracs(), "getResponse", "<WorkOrder WorkOrderNo='WO1' WorkOrderKey='WOK1' Status='1100.425'/>");
		assertEquals("<WorkOrder Status=\"1100.500\" WorkOrderKey=\"WOK1\"/>", xml(out));
		assertEquals(1, webCalls().size());
		// The posted document carries the line's delivery instruction at work order level, after
		// the service lines.
		assertContains(webCalls().get(0), "<WorkOrders SubmissionType=\"ADD\"><WorkOrder", "WorkOrderNo=\"WO1\"",
				"</WorkOrderServiceLines><Instructions><Instruction InstructionText=\"Back door\" InstructionType=\"DLVRY\"/>");
		assertContains(callInput("changeWorkOrderStatus", 1), "BaseDropStatus=\"1100.500\"", "TransactionId=\"DISPATCH_APPROVED.7001.ex\"",
				"WorkOrderKey=\"WOK1\"");
		assertContains(callInput("HDCloseAlertWO_PendingApproval", 1), "Status=\"1100.500\"");
	}

	@Test
	public void withoutAnAnswerTheWorkOrderIsRejected() throws Exception {
		// With no TRACS address, no request is sent and the work order is rejected to 1100.450.
		respond("getProperty.1", "<GetProperty/>");
		run(new HDGetResponseFromTracs(), "getResponse", "<WorkOrders><WorkOrder WorkOrderNo='WO1' WorkOrderKey='WOK1' Status='1100.500'/></WorkOrders>");
		assertEquals(0, webCalls().size());
		assertContains(callInput("changeWorkOrderStatus", 1), "BaseDropStatus=\"1100.450\"", "TransactionId=\"DISPATCH_REJECTED.7001.ex\"");
	}

	@Test
	public void aRejectedCustomWorkOrderIsAuditedAndMovedToDispatchRejected() throws Exception {
		// Type 2 rejects the custom work order. Its status moves from 1100.425 to 1100.450 on
		// parent SK1, audited under user SYSCOM, and nothing is returned.
		tracs("2");
		respond("HDGetCustomWOList.1", "<HDRelatedWorkOrderList><HDRelatedWorkOrder RelatedWorkOrderNo='C1' RelatedWorkOrderKey='RK1'"
				+ " SterlingWOKey='SK1' Status='1100.425'/></HDRelatedWorkOrderList>");
		Object out = run(new HDGetResponseFromTracs(), "getResponse", "<HDRelatedWorkOrder RelatedWorkOrderNo='C1' TransactionId='T1'/>");
		assertEquals(null, out);
		assertEquals(1, webCalls().size());
		assertContains(callInput("HDCreateCustomStatusAudit", 1), "AuditUserId=\"SYSCOM\"", "NewStatus=\"1100.450\"",
				"OldStatus=\"1100.425\"", "TransactionId=\"T1\"", "WorkOrderKey=\"RK1\"");
		assertContains(callInput("modifyWorkOrder", 1), "<WorkOrder WorkOrderKey=\"SK1\"><Extn><HDRelatedWorkOrderList>"
				+ "<HDRelatedWorkOrder RelatedWorkOrderKey=\"RK1\" Status=\"1100.450\" StatusDesc=\"Dispatch Rejected\"/>");
		assertContains(callInput("HDCloseAlertWO_PendingApproval", 1), "RelatedWorkOrderNo=\"C1\"");
	}

	@Test
	public void onlyWorkOrdersAwaitingApprovalAreSentAndALaterAnswerHoldsThem() throws Exception {
		// Type 3 holds the work order with TRACS_RESPONSE_HOLD and stamps a new alert time. Only
		// WO1 at 1100.425 is sent, and WO2 at 1100.500 is skipped.
		tracs("3");
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue='3' CodeShortDescription='30'/></CommonCodeList>");
		run(new HDGetResponseFromTracs(), "getResponseForMultipleWO", "<MultiApi><API><Output><WorkOrder WorkOrderNo='WO1'"
				+ " WorkOrderKey='WOK1' Status='1100.425'><Extn ExtnNumberOfRetries='0'/></WorkOrder></Output></API><API><Output>"
				+ "<WorkOrder WorkOrderNo='WO2' WorkOrderKey='WOK2' Status='1100.500'/></Output></API></MultiApi>");
		assertEquals(1, webCalls().size());
		assertContains(callInput("modifyWorkOrder", 1), "WorkOrderKey=\"WOK1\"", "ExtnWOAlertTS=");
		assertContains(callInput("modifyWorkOrder", 2), "OverrideModificationRules=\"Y\" WorkOrderKey=\"WOK1\"",
				"HoldType=\"TRACS_RESPONSE_HOLD\" ReasonText=\"TRACS will get back later\" Status=\"1100\"");
	}
}
