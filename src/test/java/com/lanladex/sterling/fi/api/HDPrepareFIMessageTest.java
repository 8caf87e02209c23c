/*
 * Tests HDPrepareFIMessage. prepareFIMessage looks up the shipments for each input shipment, marks
 * them UPDATE and copies the cancel deltas of the input lines onto the matching lines; the other
 * tests call removeInstruction, setExtnTypeOfService and isNewFIForBOSS on their own.
 * removeInstruction edits the passed document in place and is called through Run.call with an
 * empty map rather than through run.
 */
package com.lanladex.sterling.fi.api;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;
import org.w3c.dom.Document;

import com.lanladex.sterling.HostTestSupport;

import host.Run;

public class HDPrepareFIMessageTest extends HostTestSupport {

	@Test
	public void prepareFIMessageMarksShipmentsUpdateAndCarriesTheInputLineDeltas() throws Exception {
		// The single stubbed shipment has ExtnDeltaRelAfterPick 5, a multi-store order, and will
		// call line number 7 on its order line.
		respond("HDGetShipmentList", "<Shipments><Shipment ShipmentKey='S1' ShipNode='100'><Extn/><ShipmentLines>"
				+ "<ShipmentLine ShipmentLineKey='SL1' Quantity='2' OriginalQuantity='4'><Extn ExtnDeltaRelAfterPick='5'/>"
				+ "<Order><Extn ExtnIsMultiStoreOrder='Y'/><ChargeTransactionDetails/><PaymentMethods/><OrderLines/><Instructions/></Order>"
				+ "<OrderLine OriginalOrderedQty='4'><Extn ExtnSKUCode='SKU1' ExtnWillCallLineNum='7'/><OrderLineTranQuantity OriginalOrderedQty='4'/></OrderLine>"
				+ "</ShipmentLine></ShipmentLines></Shipment></Shipments>");
		// The input line matches SL1 by key and brings a delta to cancel of 1.
		String out = xml(run(new HDPrepareFIMessage(), "prepareFIMessage", "<Shipments><Shipment ShipNode='100'><ShipmentLines>"
				+ "<ShipmentLine OrderHeaderKey='OH1' ShipmentLineKey='SL1' CustomerPoLineNo='P1' ExtnDeltaQuantityToCancel='1'/>"
				+ "</ShipmentLines></Shipment></Shipments>"));
		assertContains(callInput("HDGetShipmentList", 1), "ShipNode=\"100\"", "CustomerPoLineNo=\"P1\" OrderHeaderKey=\"OH1\"");
		assertContains(out, "<Extn ExtnFIStatus=\"UPDATE\" ExtnIsMultiStoreOrder=\"Y\" ExtnServiceLineReferenceNumber=\"7\"/>",
				"<Extn ExtnAggrQuantityToCancel=\"2.00\" ExtnDeltaQuantityToCancel=\"1.00\" ExtnDeltaRelAfterPick=\"5\" ExtnDeltaRelQtyBeforePick=\"0\" ExtnFISKUCode=\"SKU1\" ExtnIgnorePicking=\"N\"",
				"</Shipment><PaymentMethods/><ChargeTransactionDetails/></Shipments>");
	}

	@Test
	public void prepareFIMessageKeepsTheShipmentsOfEveryInputShipment() throws Exception {
		// Replies .1 and .2 hold shipments S1 and S2, one for each of the two input shipments.
		for (int n = 1; n <= 2; n++) {
			respond("HDGetShipmentList." + n, "<Shipments><Shipment ShipmentKey='S" + n + "'><Extn/><ShipmentLines><ShipmentLine ShipmentLineKey='SL" + n
					+ "'><Extn/><Order><Extn/><ChargeTransactionDetails/><PaymentMethods/></Order><OrderLine OriginalOrderedQty='1'><Extn/><OrderLineTranQuantity OriginalOrderedQty='1'/></OrderLine></ShipmentLine></ShipmentLines></Shipment></Shipments>");
		}
		String out = xml(run(new HDPrepareFIMessage(), "prepareFIMessage", "<Shipments><Shipment ShipNode='100'><ShipmentLines><ShipmentLine OrderHeaderKey='OH1'/></ShipmentLines></Shipment>"
				+ "<Shipment ShipNode='100'><ShipmentLines><ShipmentLine OrderHeaderKey='OH1'/></ShipmentLines></Shipment></Shipments>"));
		// Both S1 and S2 must be in the output.
		assertContains(out, "ShipmentKey=\"S1\"", "ShipmentKey=\"S2\"");
	}

	@Test
	public void removeInstructionDropsSequenceNumbersFrom30000AndRecounts() throws Exception {
		// Sequence numbers 30000 and 45000 are at or above 30000 and are expected to go; 1, 29999
		// and an instruction without a SequenceNo are expected to stay.
		Document doc = doc("<Shipments><Instructions><Instruction SequenceNo='1'/><Instruction SequenceNo='30000'/>"
				+ "<Instruction SequenceNo='29999'/><Instruction/><Instruction SequenceNo='45000'/></Instructions></Shipments>");
		Run.call(new HDPrepareFIMessage(), "removeInstruction", env, doc, Collections.<String, String>emptyMap());
		// The count of 3 covers the kept instructions, including the one without a number.
		assertEquals("<Shipments><Instructions NumberOfInstructions=\"3\"><Instruction SequenceNo=\"1\"/>"
				+ "<Instruction SequenceNo=\"29999\"/><Instruction/></Instructions></Shipments>", xml(doc));
	}

	@Test
	public void setExtnTypeOfServiceMarksDeliveryWithItsServiceLine() throws Exception {
		// A DEL line with a service line reference of 9 gets type of service DS and reference 9 on
		// the shipment Extn.
		String out = xml(run(new HDPrepareFIMessage(), "setExtnTypeOfService", "<Shipments><Shipment><Extn/><ShipmentLines>"
				+ "<ShipmentLine><OrderLine DeliveryMethod='DEL'/><ProductServiceAssocs><ProductServiceAssoc><ServiceLine>"
				+ "<Extn ExtnHostOrderLineReference='9'/></ServiceLine></ProductServiceAssoc></ProductServiceAssocs></ShipmentLine>"
				+ "</ShipmentLines></Shipment></Shipments>"));
		assertContains(out, "<Extn ExtnServiceLineReferenceNumber=\"9\" ExtnTypeOfService=\"DS\"/>");
		String pickUp = xml(run(new HDPrepareFIMessage(), "setExtnTypeOfService",
				"<Shipments><Shipment><Extn/><ShipmentLines><ShipmentLine><OrderLine DeliveryMethod='PICK'/></ShipmentLine></ShipmentLines></Shipment></Shipments>"));
		// A PICK line with no service association leaves the shipment Extn empty.
		assertContains(pickUp, "<Shipment><Extn/>");
	}

	@Test
	public void isNewFIForBOSSOnlyForANewShipmentWithABOSSLine() throws Exception {
		// The same BOSS line gives true under FI status NEW and false under UPDATE.
		String boss = "<ShipmentLines><ShipmentLine><OrderLine><Extn ExtnOrderLineType='BOSS'/></OrderLine></ShipmentLine></ShipmentLines>";
		assertEquals(true, run(new HDPrepareFIMessage(), "isNewFIForBOSS", "<Shipments><Shipment><Extn ExtnFIStatus='NEW'/>" + boss + "</Shipment></Shipments>"));
		assertEquals(false, run(new HDPrepareFIMessage(), "isNewFIForBOSS", "<Shipments><Shipment><Extn ExtnFIStatus='UPDATE'/>" + boss + "</Shipment></Shipments>"));
	}
}
