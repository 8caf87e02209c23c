/*
 * Runs formInput, which reads the related order kept in the PO_ORDERLIST transaction object and
 * builds a changeOrder for it. It also rewrites the input: it links install info to measure lines
 * and adds will-call status records. No stubs are set except a common-code list, so the asserted
 * call lists show exactly which APIs formInput calls.
 */
package com.lanladex.sterling.order.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDFormInputUtilAPITest extends HostTestSupport {

	@Test
	public void cancelledMeasureLineCancelsItsInstallLine() throws Exception {
		// The related order RO1 has an AWAIT_MEASURE hold at 1100, SVS status 200, an install line
		// IL1 with reference 9 and a product line PL1 with reference 8.
		env.setTxnObject("PO_ORDERLIST", doc("<OrderList><Order DocumentType=\"0001\" OrderHeaderKey=\"ROK\"><Extn ExtnHostOrderReference=\"RO1\""
				+ " ExtnSVSOrderStatus=\"200\"/><OrderHoldTypes><OrderHoldType HoldType=\"AWAIT_MEASURE\" Status=\"1100\"/></OrderHoldTypes>"
				+ "<OrderLines><OrderLine OrderLineKey=\"IL1\" LineType=\"IN\"><Extn ExtnReleaseType=\"I\" ExtnHostOrderLineReference=\"9\"/>"
				+ "</OrderLine><OrderLine OrderLineKey=\"PL1\" LineType=\"SL\"><Extn ExtnHostOrderLineReference=\"8\"/></OrderLine>"
				+ "</OrderLines></Order></OrderList>"));
		// An ORDER_MODIFY cancels one unit of measure line ML1. ML1's install info points at
		// reference 9, which is IL1.
		String out = xml(run(new HDFormInputUtilAPI(), "formInput", "<Order DraftOrderFlag=\"N\"><Extn ExtnHostOrderReference=\"MO1\""
				+ " ExtnRelatedOrderNo=\"RO1\" ExtnDerivedTransactionType=\"ORDER_MODIFY\"/><OrderLines>"
				+ "<OrderLine OrderLineKey=\"ML1\" LineType=\"ME\" ItemGroupCode=\"PS\"><Extn ExtnReleaseType=\"M\" ExtnQuantityToCancel=\"1\">"
				+ "<HDInstallAddnlInfoList><HDInstallAddnlInfo InstallReferenceFromMeasureLine=\"9\"/></HDInstallAddnlInfoList></Extn></OrderLine>"
				+ "</OrderLines></Order>"));
		assertEquals(Arrays.asList("changeOrder"), callNames());
		String change = callInput("changeOrder", 1);
		// The single changeOrder sets IL1's OrderedQty to 0 on order ROK and moves the SVS status
		// from 200 to 100, described as Quote.
		assertContains(change, "OrderHeaderKey=\"ROK\"", "<OrderLine OrderLineKey=\"IL1\" OrderedQty=\"0\"/>",
				"ExtnSVSOrderStatus=\"100\"", "StatusDescription=\"Quote\"");
		// The install info in the returned input gains the key of the measure line that referenced
		// it, ML1.
		assertContains(out, "<HDInstallAddnlInfo InstallReferenceFromMeasureLine=\"9\" OrderLineKey=\"ML1\"/>");
	}

	@Test
	public void installDoneInADept320DepartmentGetsStatus320() throws Exception {
		// Here IL1 has department code 30. The list also holds a second order with a line derived
		// from IL2 at status 3700.
		env.setTxnObject("PO_ORDERLIST", doc("<OrderList><Order DocumentType=\"0001\" OrderHeaderKey=\"ROK\" EnterpriseCode=\"HDUS\"><Extn ExtnHostOrderReference=\"RO1\""
				+ " ExtnSVSOrderStatus=\"200\"/><OrderHoldTypes><OrderHoldType HoldType=\"AWAIT_MEASURE\" Status=\"1100\"/></OrderHoldTypes><OrderLines>"
				+ "<OrderLine OrderLineKey=\"IL1\" LineType=\"IN\"><Extn ExtnReleaseType=\"I\" ExtnHostOrderLineReference=\"9\" ExtnDepartmentCode=\"30\"/></OrderLine>"
				+ "<OrderLine OrderLineKey=\"IL2\" LineType=\"IN\"><Extn ExtnReleaseType=\"I\"/></OrderLine></OrderLines></Order><Order DocumentType=\"0001\">"
				+ "<OrderLines><OrderLine DerivedFromOrderLineKey=\"IL2\" MinLineStatus=\"3700\"/></OrderLines></Order></OrderList>"));
		// The common-code answer lists departments "29,30", which includes IL1's department 30.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeShortDescription=\"29,30\"/></CommonCodeList>");
		run(new HDFormInputUtilAPI(), "formInput", "<Order><Extn ExtnRelatedOrderNo=\"RO1\" ExtnDerivedTransactionType=\"ORDER_MODIFY\"/><OrderLines>"
				+ "<OrderLine OrderLineKey=\"ML1\" LineType=\"ME\"><Extn ExtnReleaseType=\"M\" ExtnQuantityToCancel=\"1\"><HDInstallAddnlInfoList>"
				+ "<HDInstallAddnlInfo InstallReferenceFromMeasureLine=\"9\"/></HDInstallAddnlInfoList></Extn></OrderLine></OrderLines></Order>");
		String change = callInput("changeOrder", 1);
		// The status is stamped 320 and no StatusCode 300 is written.
		assertContains(change, "ExtnSVSOrderStatus=\"320\"");
		assertEquals(false, change.contains("StatusCode=\"300\""));
	}

	@Test
	public void newPickupWillCallsAreScheduledAndStatusStamped() throws Exception {
		// An ORDER_CREATE with two SO will calls, one of type C and one of type W, and an empty
		// HDSplOrdList.
		String out = xml(run(new HDFormInputUtilAPI(), "formInput", "<Order SellerOrganizationCode=\"0101\"><Extn ExtnSVSOrderStatus=\"100\""
				+ " ExtnDerivedTransactionType=\"ORDER_CREATE\"><HDWillCallList><HDWillCall WillCallType=\"C\" LineType=\"SO\""
				+ " ScheduledPickUpTs=\"2026-01-02\"/><HDWillCall WillCallType=\"W\" LineType=\"SO\" ScheduledPickUpTs=\"2026-01-02\"/>"
				+ "</HDWillCallList></Extn><HDSplOrdList/><OrderLines><OrderLine LineType=\"SL\"><Extn/></OrderLine></OrderLines></Order>"));
		// Exactly one HDWCLineStatus is added across the two will calls. It has status 402
		// (Scheduled), the seller's store 0101 and an effective timestamp.
		assertEquals(1, out.split("<HDWCLineStatus ").length - 1);
		assertContains(out, "StatusCode=\"402\"", "StatusDescription=\"Scheduled\"", "StoreNumber=\"0101\"", "ExtnStatusEffectiveTs=");
		// The HDSplOrdList element is removed, and no API is called.
		assertEquals(false, out.contains("HDSplOrdList"));
		assertEquals(0, callNames().size());
	}
}
