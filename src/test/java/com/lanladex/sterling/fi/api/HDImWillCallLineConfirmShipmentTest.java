/*
 * Tests HDImWillCallLineConfirmShipment. cofirmShipmentForImWilCallLine takes order lines tied to
 * a will call of type w through hold resolution, scheduling with release, shipment creation and
 * confirmation, a post to an inventory queue and SVS order status changes, then returns the order
 * with its lines marked rounding relieved. Two tests pin down the status and attribute checks that
 * stop the whole flow with no API call. The helpers formChangeOrderInputForMultiAPI and
 * postToInvUpdQ are also tested on their own.
 */
package com.lanladex.sterling.fi.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDImWillCallLineConfirmShipmentTest extends HostTestSupport {

	/**
	 * OL1 belongs to will call 1 of type w in lower case and OL2 to will call 2 of type C; only
	 * OL1 is expected in the schedule and shipment calls. Both lines and the order start at status
	 * 1100.
	 */
	private static final String ORDER = "<Order OrderHeaderKey='OH1' EnterpriseCode='HDUS' DocumentType='0001' SellerOrganizationCode='121' MinOrderStatus='1100'>"
			+ "<Extn ExtnHostOrderReference='H1'><HDWillCallList><HDWillCall WillCallLineNum='1' WillCallType='w'/>"
			+ "<HDWillCall WillCallLineNum='2' WillCallType='C'/></HDWillCallList></Extn><OrderLines>"
			+ "<OrderLine OrderLineKey='OL1' ShipNode='121' OrderedQty='2' MinLineStatus='1100'><Extn ExtnWillCallLineNum='1' ExtnHostOrderLineReference='L1'/></OrderLine>"
			+ "<OrderLine OrderLineKey='OL2' ShipNode='121' OrderedQty='1' MinLineStatus='1100'><Extn ExtnWillCallLineNum='2' ExtnReleaseReasonCode='R'/></OrderLine>"
			+ "</OrderLines></Order>";

	/**
	 * The stored order shows OL1 at 3700, created at a VIRTUAL location, with a stage info of
	 * status 0 for host line L1.
	 */
	private static final String DB_ORDER = "<OrderList><Order OrderHeaderKey='OH1' DocumentType='0001'><Extn ExtnHostOrderReference='H1'>"
			+ "<HDPaymentStageInfoList><HDPaymentStageInfo HostOrderLineReference='L1' Status='0'/></HDPaymentStageInfoList></Extn>"
			+ "<OrderLines><OrderLine OrderLineKey='OL1' MinLineStatus='3700' MaxLineStatus='3700'><Extn ExtnOrderCreateLocationType='VIRTUAL'/></OrderLine></OrderLines></Order></OrderList>";

	@Test
	public void shipsTheWillCallLinesAndSetsTheOrderDone() throws Exception {
		// DB_ORDER serves both as the PO_ORDERLIST transaction object and as the unnumbered
		// getOrderList reply used after the two numbered ones.
		env.setTxnObject("PO_ORDERLIST", doc(DB_ORDER));
		// The first getOrderList reply shows OL1 with an ORDER_LINE_HOLDS hold at 1100, which the
		// first changeOrder moves to 1300.
		respond("getOrderList.1", "<OrderList><Order OrderHeaderKey='OH1'><OrderLines><OrderLine OrderLineKey='OL1'><OrderHoldTypes>"
				+ "<OrderHoldType HoldType='ORDER_LINE_HOLDS' Status='1100'/></OrderHoldTypes></OrderLine></OrderLines></Order></OrderList>");
		// The second reply still has the order and OL1 at 1100, before scheduling.
		respond("getOrderList.2", "<OrderList><Order OrderHeaderKey='OH1' MinOrderStatus='1100'><OrderLines><OrderLine OrderLineKey='OL1' MinLineStatus='1100'/></OrderLines></Order></OrderList>");
		respond("getOrderList", DB_ORDER);
		// Release R1 holds OL1, and its key is copied into the createShipment line.
		respond("getOrderReleaseList", "<OrderReleaseList><OrderRelease OrderReleaseKey='R1'><OrderLine OrderLineKey='OL1'/></OrderRelease></OrderReleaseList>");
		// The confirmShipment reply supplies the enterprise, seller, host references and SKU that
		// the queue post carries.
		respond("confirmShipment", "<Shipment ShipNode='121'><ShipmentLines><ShipmentLine Quantity='2'><Order EnterpriseCode='HDUS' SellerOrganizationCode='121'>"
				+ "<Extn ExtnHostOrderReference='H1'/></Order><OrderLine><Extn ExtnHostOrderLineReference='L1' ExtnSKUCode='SKU1'/></OrderLine></ShipmentLine></ShipmentLines></Shipment>");
		String out = xml(run(new HDImWillCallLineConfirmShipment(), "cofirmShipmentForImWilCallLine", ORDER));
		assertEquals(Arrays.asList("getOrderList", "changeOrder", "getOrderList", "scheduleOrderLines", "getOrderReleaseList", "createShipment",
				"confirmShipment", "HDPostInputToInvUpdQ", "getOrderList", "changeOrder", "getOrderList", "changeOrder"), callNames());
		// The hold change also restates the line's OrderedQty 2 and ship node 121.
		assertContains(callInput("changeOrder", 1), "<OrderLine OrderLineKey=\"OL1\" OrderedQty=\"2\" ShipNode=\"121\"><OrderHoldTypes>"
				+ "<OrderHoldType HoldType=\"ORDER_LINE_HOLDS\" Status=\"1300\"/>");
		// Scheduling uses OL1's OrderedQty 2 as its quantity, with ScheduleAndRelease Y.
		assertContains(callInput("scheduleOrderLines", 1), "ScheduleAndRelease=\"Y\"", "OrderLineKey=\"OL1\" Quantity=\"2\"");
		// Unlike the W-line flow, createShipment gets no ConfirmShip flag here; confirmation is
		// the separate confirmShipment call that follows.
		assertEquals("<Shipment DocumentType=\"0001\" EnterpriseCode=\"HDUS\" SellerOrganizationCode=\"121\" ShipNode=\"121\"><ShipmentLines>"
				+ "<ShipmentLine OrderHeaderKey=\"OH1\" OrderLineKey=\"OL1\" OrderReleaseKey=\"R1\" Quantity=\"2\"/></ShipmentLines></Shipment>",
				callInput("createShipment", 1));
		// The post joins the header and line data of the confirmShipment reply with the derived
		// transaction type RELEASE.
		assertContains(callInput("HDPostInputToInvUpdQ", 1), "<Shipment EnterpriseCode=\"HDUS\" SellerOrganizationCode=\"121\" ShipNode=\"121\">"
				+ "<Extn ExtnDerivedTransactionType=\"RELEASE\" ExtnHostOrderReference=\"H1\"/><ShipmentLines><ShipmentLine Quantity=\"2\">"
				+ "<Extn ExtnHostOrderLineReference=\"L1\" ExtnSKUCode=\"SKU1\"/>");
		// The second changeOrder sets the SVS order status to 1000, described as Done.
		assertContains(callInput("changeOrder", 2), "OrderHeaderKey=\"OH1\"", "<Extn ExtnSVSOrderStatus=\"1000\"", "ExtnSVSOrderStatusDesc=\"Done\"");
		// OL2 was not shipped but still comes back marked ExtnRoundingRelieved Y, with its release
		// reason R kept.
		assertContains(out, "<Extn ExtnReleaseReasonCode=\"R\" ExtnRoundingRelieved=\"Y\" ExtnWillCallLineNum=\"2\"/>");
	}

	@Test
	public void nothingIsShippedWithoutAnOpenWLine() throws Exception {
		// Raising the w line to 1500 here, and the order's MinOrderStatus to 1500 in the next run,
		// each leave no API call at all.
		run(new HDImWillCallLineConfirmShipment(), "cofirmShipmentForImWilCallLine", ORDER.replace("MinLineStatus='1100'><Extn ExtnWillCallLineNum='1'",
				"MinLineStatus='1500'><Extn ExtnWillCallLineNum='1'"));
		run(new HDImWillCallLineConfirmShipment(), "cofirmShipmentForImWilCallLine", ORDER.replace("MinOrderStatus='1100'", "MinOrderStatus='1500'"));
		assertEquals(Arrays.asList(), callNames());
	}

	@Test
	public void aWillCallLineWithoutMinLineStatusIsSkipped() throws Exception {
		// A w line with no MinLineStatus also stops the whole flow before any call.
		run(new HDImWillCallLineConfirmShipment(), "cofirmShipmentForImWilCallLine", ORDER.replace("MinLineStatus='1100'><Extn ExtnWillCallLineNum='1'",
				"><Extn ExtnWillCallLineNum='1'"));
		assertEquals(Arrays.asList(), callNames());
	}

	@Test
	public void formChangeOrderInputForMultiAPIMarksEachLineRoundingRelieved() throws Exception {
		// A line whose flag is not P, here N, becomes Y with an empty ExtnReleaseReasonCode, while
		// a P line keeps P and its reason R. The order gets Override Y and keeps its Extn.
		assertEquals("<MultiApi><API Name=\"changeOrder\"><Input><Order OrderHeaderKey=\"OH1\" Override=\"Y\"><Extn ExtnHostOrderReference=\"H1\"/>"
				+ "<OrderLines><OrderLine OrderLineKey=\"OL1\"><Extn ExtnReleaseReasonCode=\"\" ExtnRoundingRelieved=\"Y\"/></OrderLine>"
				+ "<OrderLine OrderLineKey=\"OL2\"><Extn ExtnReleaseReasonCode=\"R\" ExtnRoundingRelieved=\"P\"/></OrderLine></OrderLines></Order></Input></API></MultiApi>",
				xml(run(new HDImWillCallLineConfirmShipment(), "formChangeOrderInputForMultiAPI", "<Order OrderHeaderKey='OH1'><Extn ExtnHostOrderReference='H1'/><OrderLines>"
						+ "<OrderLine OrderLineKey='OL1'><Extn ExtnRoundingRelieved='N'/></OrderLine>"
						+ "<OrderLine OrderLineKey='OL2'><Extn ExtnRoundingRelieved='P' ExtnReleaseReasonCode='R'/></OrderLine></OrderLines></Order>")));
	}

	@Test
	public void postToInvUpdQSendsEachShippedLine() throws Exception {
		// The second line carries no Order, so the header values come from the first line; with no
		// SellerOrganizationCode anywhere, that attribute comes out empty.
		run(new HDImWillCallLineConfirmShipment(), "postToInvUpdQ", "<Shipment ShipNode='121'><ShipmentLines>"
				+ "<ShipmentLine Quantity='2'><Order EnterpriseCode='HDUS'><Extn ExtnHostOrderReference='H1'/></Order><OrderLine><Extn ExtnHostOrderLineReference='L1' ExtnSKUCode='S1'/></OrderLine></ShipmentLine>"
				+ "<ShipmentLine Quantity='3'><OrderLine><Extn ExtnHostOrderLineReference='L2' ExtnSKUCode='S2'/></OrderLine></ShipmentLine></ShipmentLines></Shipment>");
		assertEquals("<Shipment EnterpriseCode=\"HDUS\" SellerOrganizationCode=\"\" ShipNode=\"121\"><Extn ExtnDerivedTransactionType=\"RELEASE\" ExtnHostOrderReference=\"H1\"/>"
				+ "<ShipmentLines><ShipmentLine Quantity=\"2\"><Extn ExtnHostOrderLineReference=\"L1\" ExtnSKUCode=\"S1\"/></ShipmentLine>"
				+ "<ShipmentLine Quantity=\"3\"><Extn ExtnHostOrderLineReference=\"L2\" ExtnSKUCode=\"S2\"/></ShipmentLine></ShipmentLines></Shipment>",
				callInput("HDPostInputToInvUpdQ", 1));
	}
}
