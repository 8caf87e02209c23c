/*
 * Exercises the work-list creators. These build alert inputs into a MultiApi document kept under
 * Create_Exp_Input, and some also call multiApi or changeOrder directly. The update helper seeds
 * the stored PO, an empty Exp_List, the services-initiated flag Y, a cleared Create_Exp_Input and
 * a changeOrder output at the chosen SVS status. It then runs the creator on UPDATE with the
 * test's lines and returns the alerts built. Tests that run a creator directly clear
 * Create_Exp_Input themselves whenever an earlier run's alerts must not carry over.
 */
package com.lanladex.sterling.po.wl.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.w3c.dom.Document;

import com.lanladex.sterling.HostTestSupport;
import com.lanladex.sterling.po.api.PoLists;

/** The PO, EDI, EPC, manual fax and automatic fax work-list creators. */
public class POWLCreateTest extends HostTestSupport {

	/**
	 * update() swaps the literal text LINES for each test's OrderLine markup.
	 */
	private static final String UPDATE = "<Order><Extn ExtnPONumber='PO77' ExtnHostOrderReference='H100'/><OrderLines>LINES</OrderLines></Order>";

	private String update(Object creator, String method, String svsStatus, String lines) throws Exception {
		env.setTxnObject("PO_GET_ORDERLIST", doc(PoLists.LIST));
		env.setTxnObject("Exp_List", doc("<InboxList/>"));
		env.setTxnObject("IsServicesInitiatedFlag", "Y");
		env.setTxnObject("Create_Exp_Input", null);
		env.setTxnObject("PO_CHANGE_ORDER_OUT", doc("<Order><Extn ExtnSVSOrderStatus='" + svsStatus + "'/></Order>"));
		run(creator, method, UPDATE.replace("LINES", lines));
		return alerts();
	}

	/**
	 * Returns an empty string when nothing was built, so contains checks fail rather than throw.
	 */
	private String alerts() {
		Document multi = (Document) env.getTxnObject("Create_Exp_Input");
		return multi == null ? "" : xml(multi);
	}

	/**
	 * On create, the alert type is the order's SVS status 150. The alert is filed against sales
	 * order SO1, which the line derives from, with the PO key as ExtnPurchaseOrderHeaderKey. No
	 * SPO_400 alert is raised.
	 */
	@Test
	public void poWorkListOnCreateRaisesSoldHoldAndNotCostedAlerts() throws Exception {
		run(new HDPOWLCreateAPI(), "createWLDuringCreate", "<Order OrderHeaderKey='PO1'><Extn ExtnSVSOrderStatus='150'/><OrderLines>"
				+ "<OrderLine DerivedFromOrderHeaderKey='SO1'/></OrderLines></Order>");
		assertContains(alerts(), "ExceptionType=\"150\"", "OrderHeaderKey=\"SO1\"", "ExtnPurchaseOrderHeaderKey=\"PO1\"");
		assertFalse(alerts().contains("SPO_400"));
	}

	@Test
	public void poWorkListOnUpdateRaisesManualAlertForHotBinLine() throws Exception {
		respond("getOrderList.1", "<OrderList><Order EnterpriseCode='HDUS'><Extn ExtnHostOrderReference='H100' ExtnPONumber='PO77'/><OrderLines>"
				+ "<OrderLine><Extn ExtnPOLineReference='1' ExtnHostOrderLineReference='1' ExtnSplOrderLineNumber='44'/><Instructions>"
				+ "<Instruction InstructionType='H' SequenceNo='3'><Extn ExtnIsTicklerBin='Y'/></Instruction></Instructions></OrderLine></OrderLines></Order></OrderList>");
		respond("getOrderList.2", "<OrderList>" + PoLists.SO + "</OrderList>");
		respond("getExceptionListForOrder", "<InboxList><Inbox ErrorReason='3' OrderLineKey='SOL9'/></InboxList>");
		update(new HDPOWLCreateAPI(), "createWLDuringUpdate", "380", "<OrderLine><Extn ExtnPOLineReference='1'/><Instructions>"
				+ "<Instruction InstructionType='H'><Extn ExtnIsTicklerBin='Y'/></Instruction></Instructions></OrderLine>");
		assertContains(alerts(), "ExceptionType=\"380\"");
		assertContains(callInput("HDCreateManualAlerts", 1), "ErrorReason=\"3\"", "ExceptionType=\"MANUAL_ALERT\"", "ExtnHostOrderLineReference=\"1\"",
				"ExtnSplOrderLineNumber=\"44\"");
	}

	@Test
	public void ediAndFaxWorkListsRaiseStatusAndCancelAlerts() throws Exception {
		String out = update(new HDEDIWLCreateAPI(), "createWLonPOUpdate", "580", "<OrderLine OrderedQty='4'><Extn ExtnPOLineReference='1'/></OrderLine>");
		assertContains(out, "ExceptionType=\"580\"", "ExceptionType=\"SPO_1200\"", "Name=\"SalesLine_1\" ReferenceType=\"OrderLineKey\" Value=\"SOL1\"");
		// The manual-fax creator at status 325 raises the status alert and no SPO_1200.
		out = update(new HDManualFaxWLCreateAPI(), "createWLonPOUpdate", "325", "<OrderLine><Extn ExtnPOLineReference='1'/></OrderLine>");
		assertContains(out, "ExceptionType=\"325\"");
		assertFalse(out, out.contains("SPO_1200"));
		env.setTxnObject("Create_Exp_Input", null);
		// On create, the alert type is SPO_175 from SVS status 175, and the PO key PO2 comes from
		// the input.
		out = xml(run(new HDManualFaxWLCreateAPI(), "createWLonPOCreate", "<Order OrderHeaderKey='PO2'><Extn ExtnSVSOrderStatus='175'/></Order>"));
		assertContains(alerts(), "ExceptionType=\"SPO_175\"", "ExtnPurchaseOrderHeaderKey=\"PO2\"");
	}

	@Test
	public void automaticFaxWorkListRaisesFaxedAlertOnce() throws Exception {
		// Two lines at 1200.150 with status 320 still yield a single alert of type 350. The count
		// is found by splitting on the attribute text.
		String out = update(new HDVisiFaxWLCreateAPI(), "createWLonPOUpdate", "320", "<OrderLine Status='1200.150'><Extn ExtnPOLineReference='1'/></OrderLine>"
				+ "<OrderLine Status='1200.150'><Extn ExtnPOLineReference='2'/></OrderLine>");
		assertEquals(1, out.split("ExceptionType=\"350\"").length - 1);
	}

	@Test
	public void epcWorkListRaisesRejectAlertAndMonitorAlerts() throws Exception {
		String out = update(new HDEPCWLCreateAPI(), "createWLonPOUpdate", "485", "<OrderLine Status='1200.200'>"
				+ "<Extn ExtnPOLineReference='2' ExtnPOLineStatusCode='IN'/></OrderLine>");
		assertContains(out, "ExceptionType=\"485INA\"", "Name=\"POLine_2\" ReferenceType=\"TEXT\" Value=\"POL2\"");
		// The acknowledgement monitor path calls multiApi directly with a 320A alert. It then
		// calls changeOrder on the PO with the monitor id as reminder code, and on SO1 with event
		// code A2.
		run(new HDEPCWLCreateAPI(), "createWLforTrnsAck", "<MonitorConsolidation MonitorConsolidationId='TRANS_ACK_NOTIFICATION1'>"
				+ "<Order OrderHeaderKey='PO1'><Extn ExtnPONumber='PO77'/><OrderLines><OrderLine DerivedFromOrderHeaderKey='SO1' "
				+ "DerivedFromOrderLineKey='SOL1' ReceivingNode='6601' OrderedQty='3'><Extn ExtnPOLineReference='1'/></OrderLine></OrderLines></Order>"
				+ "</MonitorConsolidation>");
		assertContains(callInput("multiApi", 1), "ExceptionType=\"320A\"");
		assertContains(callInput("changeOrder", 1), "OrderHeaderKey=\"PO1\"", "ExtnReminderCode=\"TRANS_ACK_NOTIFICATION1\"");
		assertContains(callInput("changeOrder", 2), "OrderHeaderKey=\"SO1\"", "EventTrkCode=\"A2\"");
	}

	@Test
	public void cancelAckAndEtaMissedRaiseTheirAlerts() throws Exception {
		// One monitor document is reused for both notices, with only its id swapped by replace.
		String monitor = "<MonitorConsolidation MonitorConsolidationId='ID'><Order OrderHeaderKey='PO1'><Extn ExtnPONumber='PO77'/><OrderLines>"
				+ "<OrderLine DerivedFromOrderHeaderKey='SO1' DerivedFromOrderLineKey='SOL1' ReceivingNode='6601' OrderedQty='3'>"
				+ "<Extn ExtnPOLineReference='1'/></OrderLine></OrderLines></Order></MonitorConsolidation>";
		run(new HDEPCWLCreateAPI(), "createWLforCncelAck", monitor.replace("'ID'", "'CANCEL_ACK_NOTIFICATION1'"));
		assertContains(callInput("multiApi", 1), "ExceptionType=\"495\"");
		assertContains(callInput("changeOrder", 1), "OrderHeaderKey=\"PO1\"", "ExtnReminderCode=\"CANCEL_ACK_NOTIFICATION1\"");
		assertContains(callInput("changeOrder", 2), "OrderHeaderKey=\"SO1\"", "EventTrkCode=\"B2\"");
		// Create_Exp_Input is cleared between the runs, but call counts are not. The ETA-missed
		// run is therefore read as multiApi call 2 and changeOrder calls 3 and 4.
		env.setTxnObject("Create_Exp_Input", null);
		run(new HDEPCWLCreateAPI(), "createWLforETAMissed", monitor.replace("'ID'", "'PO_NON_RECEIPT_NOTIFICATION1'"));
		assertContains(callInput("multiApi", 2), "ExceptionType=\"590A\"");
		assertContains(callInput("changeOrder", 3), "OrderHeaderKey=\"PO1\"", "ExtnETAChangeRequiredFlag=\"Y\"");
		assertContains(callInput("changeOrder", 4), "EventTrkCode=\"V0\"");
	}
}
