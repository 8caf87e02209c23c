/*
 * Tests the sales-order side of PO updates. processPOUpdate, given three getOrderList replies and
 * two changeOrder replies in call order, drops the shipped PO line to 1200.300, changes the PO and
 * adds MC and MS events to SO1. HDChangeSOAPI adds MO and MS events from cached PO objects.
 * copyReqShipDate spreads the arrival date and statuses over the lines. The HDPOReprocess agent
 * resubmits export rows in status 00 and marks a successful one 10.
 */
package com.lanladex.sterling.po.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** HDProcessPOUpdate.processPOUpdate, HDChangeSOAPI.doSalesOrderChanges, HDCopyDate.copyReqShipDate and the HDPOReprocess agent. */
public class HDPOUpdateToSalesTest extends HostTestSupport {

	@Test
	public void poUpdateShipsShortLineAndPostsToIms() throws Exception {
		// The numbered suffixes feed the three getOrderList calls in order: PO, sales order, then
		// PO again.
		respond("getOrderList.1", "<OrderList TotalOrderList='1'>" + PoLists.PO_HEADER + PoLists.PO_LINES + "</OrderList>");
		respond("getOrderList.2", "<OrderList TotalOrderList='1'>" + PoLists.SO + "</OrderList>");
		respond("getOrderList.3", "<OrderList TotalOrderList='1'>" + PoLists.PO_HEADER + PoLists.PO_LINES + "</OrderList>");
		respond("changeOrder.1", "<Order OrderHeaderKey='PO1' MinOrderStatus='3900'/>");
		respond("changeOrder.2", "<Order OrderHeaderKey='SO1'><Extn/><OrderLines><OrderLine OrderLineKey='SOL1' CustomerLinePONo='PO77'/></OrderLines></Order>");
		String out = xml(run(new HDProcessPOUpdate(), "processPOUpdate", "<Order DocumentType='0005'><Extn ExtnPONumber='PO77' ExtnHostOrderReference='H100'/>"
				+ "<HDRelatedEJKeys EJStore='6601' EJSeqNo='9'/><OrderLines>"
				+ "<OrderLine LineStatus='Shipped' OrderedQty='7'><Extn ExtnPOLineReference='1' ExtnHostOrderLineReference='1'/></OrderLine>"
				+ "<OrderLine LineStatus='Open' OrderedQty='5'><Extn ExtnPOLineReference='2' ExtnHostOrderLineReference='2'/></OrderLine></OrderLines></Order>"));
		assertContains(out, "<DeferRelief><Order OrderHeaderKey=\"SO1\">", "ExtnPOStatus=\"RECEIVED\"", "IsDeferralReliefRequired=\"Y\"");
		// Only the shipped line POL1 is dropped to 1200.300, for all its available quantity.
		assertContains(callInput("changeOrderStatus", 1), "BaseDropStatus=\"1200.300\" ChangeForAllAvailableQty=\"Y\" OrderLineKey=\"POL1\"");
		// The PO change names the open line POL2.
		assertContains(callInput("changeOrder", 1), "OrderHeaderKey=\"PO1\"", "OrderLineKey=\"POL2\"");
		// The MS event carries the shipped line's quantity of 7. Both events are stamped with the
		// user SYSCOM and an empty EventTs.
		assertContains(callInput("changeOrder", 2), "OrderHeaderKey=\"SO1\"", "EventTrkCode=\"MC\" EventTs=\"\" EventUserAuditID=\"SYSCOM\" MerQty=\"3.0\"",
				"EventTrkCode=\"MS\" EventTs=\"\" EventUserAuditID=\"SYSCOM\" MerQty=\"7\"", "EJSeqNo=\"9\"");
		assertContains(callInput("HDPostToPOUpdateQueue", 1), "<PersonInfoMarkFor FirstName=\"Ann\"/>", "<LineOverallTotals LineTotal=\"40\" Tax=\"3\"/>");
	}

	@Test
	public void salesOrderGetsEventsOfEpcPoLines() throws Exception {
		// The cached objects stand in for the PO list and the changeOrder output, so no
		// getOrderList reply is needed here.
		env.setTxnObject("PO_GET_ORDERLIST", doc(PoLists.LIST.replace("ExtnTransmissionMechCode='10'", "ExtnTransmissionMechCode='20'")));
		env.setTxnObject("PO_CHANGE_ORDER_OUT", doc("<Order OrderHeaderKey='PO1' MinOrderStatus='1200.160'><Extn ExtnSVSOrderStatus='581'/></Order>"));
		respond("changeOrder", "<Order OrderHeaderKey='SO1'><Extn/><OrderLines><OrderLine OrderLineKey='SOL1' CustomerLinePONo='PO77'/></OrderLines></Order>");
		String out = xml(run(new HDChangeSOAPI(), null, "<Order DocumentType='0005'><Extn ExtnPONumber='PO77'/><OrderLines>"
				+ "<OrderLine Status='1200.160' OrderedQty='4'><Extn ExtnPOLineReference='1'/></OrderLine>"
				+ "<OrderLine Status='1200.300'><Extn ExtnPOLineReference='2'/></OrderLine></OrderLines></Order>"));
		assertContains(out, "<DeferRelief><Order OrderHeaderKey=\"SO1\">", "ExtnDerivedTransactionType=\"ORDER_MODIFY\"", "ExtnPOTempNumber=\"PO77\"");
		// One MO and one MS event are added to SOL1 at node 6601. The order Extn receives host
		// reference H100.
		assertContains(callInput("changeOrder", 1), "<OrderLine OrderLineKey=\"SOL1\"><Extn><HDEventList><HDEvent EventLocationNbr=\"6601\" EventTrkCode=\"MO\"",
				"MerQty=\"+10\"", "EventTrkCode=\"MS\"", "MerQty=\"+5\"", "<Extn ExtnHostOrderReference=\"H100\"/>");
	}

	@Test
	public void copyReqShipDateSpreadsHeaderValuesToLines() throws Exception {
		env.setTxnObject("PO_GET_ORDERLIST", doc(PoLists.LIST));
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue='5'/></CommonCodeList>");
		// The header is at 1200.120 with SVS status 750. The input has one shipped line and an
		// expected arrival of 2030-06-09.
		String out = xml(run(new HDCopyDate(), "copyReqShipDate", "<Order Status='1200.120'><Extn ExtnPONumber='PO77' ExtnSVSOrderStatus='750'/>"
				+ "<HDSplOrdList><HDSplOrd SplOrdExpectedArrivalDate='2030-06-09'/></HDSplOrdList><OrderLines>"
				+ "<OrderLine LineStatus='Shipped'><Item UnitCost='10.20'/><Extn ExtnPOLineReference='1'/></OrderLine></OrderLines></Order>"));
		assertContains(out, "<Order ReqShipDate=\"2030-06-09\" Status=\"1200.150\">", "<HDSplOrd HDSplOrdKey=\"SPL1\"",
				"<OrderLine ReqShipDate=\"2030-06-09\" Status=\"1200.300\">",
				"<OrderLine ReqShipDate=\"2030-06-09\" Status=\"1200.150\"><Extn ExtnHostOrderLineReference=\"2\" ExtnPOLineReference=\"2\"");
		// Status 1200.200 with PO status IN and reason B08 marks the cancel as sent and writes a
		// line with OrderedQty 0.
		out = xml(run(new HDCopyDate(), "copyReqShipDate", "<Order Status='1200.200'><Extn ExtnPONumber='PO77' ExtnPOStatusCode='IN' ExtnPOReasonCode='B08'/></Order>"));
		assertContains(out, "isPoCancelSent=\"Y\"", "<OrderLine OrderedQty=\"0\" Status=\"1200.200\">");
	}

	@Test
	public void copyReqShipDateTakesTheStoredArrivalDateWhenNoneIsSent() throws Exception {
		env.setTxnObject("PO_GET_ORDERLIST", doc(PoLists.LIST));
		String out = xml(run(new HDCopyDate(), "copyReqShipDate", "<Order><Extn ExtnPONumber='PO77' ExtnSVSOrderStatus='750'/>"
				+ "<HDSplOrdList><HDSplOrd/></HDSplOrdList></Order>"));
		// With an empty HDSplOrd, the date 2030-05-01 comes from the stored PO list.
		assertContains(out, "<Order ReqShipDate=\"2030-05-01\">", "<OrderLine ReqShipDate=\"2030-05-01\">");
	}

	@Test
	public void reprocessAgentResubmitsQueuedPOs() throws Exception {
		// E1 and E2 are in export status 00 and E3 is already at 10. Both host references exist in
		// YFS_ORDER_HEADER.
		db("INSERT INTO YFS_ORDER_HEADER (EXTN_HOST_ORDER_REF) VALUES ('H100'), ('H200')",
				"INSERT INTO YFS_EXPORT VALUES ('E1', 'POReprocess=H100', '00', '<Order><Extn ExtnHostOrderReference=\"H100\"/></Order>'),"
						+ " ('E2', 'POReprocess=H200', '00', '<Order/>'), ('E3', 'POReprocess=H100', '10', '<Order/>')");
		// The second create reply reports a failed PO.
		respond("HDCreatePurchaseOrder.2", "<Order ExtnPOFail='Y'/>");
		Object jobs = run(new HDPOReprocess(), null, "<Order ROW_NUMBER='10'/>");
		// Two jobs are returned, matching the two rows in status 00.
		assertEquals(2, ((java.util.List<?>) jobs).size());
		// Only the first job, whose create succeeded, is followed by changeExportDataStatus. The
		// failed second one is left as it was.
		assertEquals("[HDCreatePurchaseOrder, changeExportDataStatus, HDCreatePurchaseOrder]", callNames().toString());
		assertContains(callInput("HDCreatePurchaseOrder", 1), "ExtnIsAgentTriggered=\"Y\"", "ExtnHostOrderReference=\"H100\"");
		assertContains(callInput("changeExportDataStatus", 1), "ExportKey=\"E1\" NewStatus=\"10\"");
	}
}
