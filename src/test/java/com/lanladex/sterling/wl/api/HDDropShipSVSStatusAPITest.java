/*
 * Checks setDoneSVSLineStatus, which marks each shipment line's Extn with status 1000. When
 * IsDrpShp is IDONE, it also reads the sales order from the PO_ORDERLIST transaction object. It
 * then moves a suppressed install line to 352 once its parent lines qualify, raises the install
 * work list, reads the order and publishes an install notification.
 */
package com.lanladex.sterling.wl.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDDropShipSVSStatusAPITest extends HostTestSupport {

	/**
	 * One shipment line with special line number 9 and a RELEASE transaction type; drpShp chooses
	 * which path runs.
	 */
	private static String shipment(String drpShp) {
		return "<Shipment IsDrpShp='" + drpShp + "'><Extn ExtnDerivedTransactionType='RELEASE'/><ShipmentLines>"
				+ "<ShipmentLine><Extn ExtnSplOrderLineNumber='9'/></ShipmentLine></ShipmentLines></Shipment>";
	}

	/**
	 * Builds a line whose min and max status match and whose parent is OL1, with the given Extn
	 * attributes inserted.
	 */
	private static String line(String key, String no, String type, String extn, String status) {
		return "<OrderLine OrderLineKey='" + key + "' PrimeLineNo='" + no + "' LineType='" + type + "' MinLineStatus='" + status + "' MaxLineStatus='"
				+ status + "'><Extn " + extn + "/><ParentOrderLineRelationships><OrderLineRelationship><ParentLine OrderLineKey='OL1'/>"
				+ "</OrderLineRelationship></ParentOrderLineRelationships></OrderLine>";
	}

	@Test
	public void doneDropShipMarksLinesDoneAndRequestsTheInstall() throws Exception {
		env.setTxnObject("PO_ORDERLIST", doc("<OrderList><Order DocumentType='0001' OrderHeaderKey='OH1'><OrderLines>"
				+ "<OrderLine OrderLineKey='OL1' PrimeLineNo='1' MinLineStatus='3200' MaxLineStatus='3200'><Extn ExtnSplOrderLineNumber='9'/></OrderLine>"
				+ "<OrderLine OrderLineKey='OL2' PrimeLineNo='2' MinLineStatus='3200' MaxLineStatus='3200'><Extn ExtnSplOrderLineNumber='8' ExtnSVSLineStatus='1300'/></OrderLine>"
				+ line("IN1", "3", "IN", "ExtnHostOrderLineReference='I3' ExtnSuppressTransmissionFlag='Y'", "1100")
				+ "</OrderLines><OrderLineRelationships><OrderLineRelationship><ParentLine PrimeLineNo='1'/><ChildLine PrimeLineNo='3'/></OrderLineRelationship>"
				+ "<OrderLineRelationship><ParentLine PrimeLineNo='2'/><ChildLine PrimeLineNo='3'/></OrderLineRelationship></OrderLineRelationships></Order></OrderList>"));
		respond("getOrderList", "<OrderList><Order><Extn ExtnPONumber='P1'/></Order></OrderList>");
		String out = xml(run(new HDDropShipSVSStatusAPI(), "setDoneSVSLineStatus", shipment("IDONE")));
		assertContains(out, "<Extn ExtnSVSLineStatus=\"1000\" ExtnSplOrderLineNumber=\"9\" ExtnStatusEffectiveTs=");
		assertEquals(Arrays.asList("changeOrder", "HDRaiseInstallWorkList", "getOrderList", "PublishNotificationToQueue"), callNames());
		assertContains(callInput("changeOrder", 1), "<Order OrderHeaderKey=\"OH1\" Override=\"Y\" SelectMethod=\"WAIT\"><OrderLines><OrderLine OrderLineKey=\"IN1\">",
				"ExtnSVSLineStatus=\"352\" ExtnSVSLineStatusDesc=\"Install requested automatically\"",
				"<HDLineStatus StatusCode=\"352\" StatusDescription=\"Install requested automatically\"");
		assertEquals("<Order OrderHeaderKey=\"OH1\"/>", callInput("getOrderList", 1));
		// Only an ExtnLineType of IN is published, not the P1 purchase-order number from the order
		// lookup.
		assertEquals("<OrderList><Order><Extn ExtnLineType=\"IN\"/></Order></OrderList>", callInput("PublishNotificationToQueue", 1));
	}

	@Test
	public void partialDropShipOnlyMarksTheLines() throws Exception {
		assertContains(xml(run(new HDDropShipSVSStatusAPI(), "setDoneSVSLineStatus", shipment("C"))), "ExtnSVSLineStatus=\"1000\"");
		// With IsDrpShp C, only the lines are marked: no host calls are made and PO_ORDERLIST is
		// never needed.
		assertEquals(Arrays.asList(), callNames());
	}
}
