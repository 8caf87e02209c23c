/*
 * Runs the hold check and the transmitted-status steps on one two-line PO template. processHold
 * either transmits the PO (SVS status 330 and transmit dates) or adds a PO_TRANS_HOLD, depending
 * on whether every line has a vendor stock number. The create path moves an unheld PO to 1200.100
 * and sends it on, and does nothing when the hold is present. The update path releases the hold to
 * 1300 and raises an exception on the sales order through multiApi.
 */
package com.lanladex.sterling.po.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** processHold and the PO transmitted status on create and update. */
public class HDPOHoldAndTransmitTest extends HostTestSupport {

	/**
	 * HOLD is a marker between the header Extn and OrderLines. Each run replaces it with nothing
	 * or with a PO_TRANS_HOLD in status 1100, so it never reaches the code as text.
	 */
	private static final String PO = "<Order OrderHeaderKey='PO1'><Extn ExtnPONumber='PO77' ExtnMVendorNo='V9'><HDSplOrdList><HDSplOrd SplOrdTransmissionMechCode='20'/>"
			+ "</HDSplOrdList></Extn>HOLD<OrderLines><OrderLine ReceivingNode='6601'><Extn ExtnVendorStockNumber='VS1' ExtnUnitCost='3'/></OrderLine>"
			+ "<OrderLine ReceivingNode='6601'><Extn ExtnVendorStockNumber='VS2' ExtnUnitCost='4'/></OrderLine></OrderLines></Order>";

	@Test
	public void processHoldSendsCompletePoAndHoldsIncompleteOne() throws Exception {
		respond("getCalendarDetails", PoLists.CALENDAR);
		// Both lines have a vendor stock number, so the PO is sent at once and no hold appears.
		String out = xml(run(new HDProcessPOHoldAPI(), "processHold", PO.replace("HOLD", "")));
		assertContains(out, "ExtnSVSOrderStatus=\"330\"", "StoreNumber=\"6601\"", "DateTypeId=\"PO_TRNS_DATE\"", "DateTypeId=\"PO_ON_TIME_TRNS_ACK_DATE\"");
		assertFalse(out.contains("PO_TRANS_HOLD"));
		// Removing VS2 from the second line makes processHold add the hold in status 1100.
		out = xml(run(new HDProcessPOHoldAPI(), "processHold", PO.replace("HOLD", "").replace(" ExtnVendorStockNumber='VS2'", "")));
		assertContains(out, "<OrderHoldType HoldType=\"PO_TRANS_HOLD\" Status=\"1100\"/>");
	}

	@Test
	public void createWithoutHoldTransmitsAndSendsToCom() throws Exception {
		String out = xml(run(new HDStatusPOTransmittedAPI(), "changeStatusDuringCreate", PO.replace("HOLD", "")));
		assertContains(out, "ExtnIsPOCreate=\"Y\"", "Status=\"1200.100\"");
		// changeOrderStatus must come before HDSendPOToCOM.
		assertEquals("[changeOrderStatus, HDSendPOToCOM]", callNames().toString());
		assertContains(callInput("changeOrderStatus", 1), "TransactionId=\"PO_TRANSMIT.0005.ex\"", "BaseDropStatus=\"1200.100\"");
		// callNames keeps the first run's two calls. A size of 2 afterwards shows that the held
		// create made no calls of its own.
		run(new HDStatusPOTransmittedAPI(), "changeStatusDuringCreate",
				PO.replace("HOLD", "<OrderHoldTypes><OrderHoldType HoldType='PO_TRANS_HOLD' Status='1100'/></OrderHoldTypes>"));
		assertEquals(2, callNames().size());
	}

	@Test
	public void updateReleasesHoldAndRaisesFaxAlert() throws Exception {
		respond("getCalendarDetails", PoLists.CALENDAR);
		// The changeOrder reply supplies the transmission codes and the SO1 link. The later alert
		// takes its OrderHeaderKey from this link.
		respond("changeOrder", "<Order OrderHeaderKey='PO1'><Extn ExtnTransmissionMechCode='10' ExtnTransmissionTypeCode='4'/>"
				+ "<OrderLines><OrderLine DerivedFromOrderHeaderKey='SO1'/></OrderLines></Order>");
		run(new HDStatusPOTransmittedAPI(), "changeStatusDuringUpdate",
				PO.replace("HOLD", "<OrderHoldTypes><OrderHoldType HoldType='PO_TRANS_HOLD' Status='1100'/></OrderHoldTypes>"));
		assertEquals("[getCalendarDetails, changeOrder, changeOrderStatus, HDSendPOToCOM, getCommonCodeList, multiApi]", callNames().toString());
		assertContains(callInput("changeOrder", 1), "<OrderHoldType HoldType=\"PO_TRANS_HOLD\" Status=\"1300\"/>");
		// The SPO_175 exception is raised against the sales order and refers back to the purchase
		// order.
		assertContains(callInput("multiApi", 1), "ExceptionType=\"SPO_175\"", "OrderHeaderKey=\"SO1\"", "ExtnPurchaseOrderHeaderKey=\"PO1\"");
	}
}
