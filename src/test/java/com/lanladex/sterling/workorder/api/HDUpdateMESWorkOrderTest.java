/*
 * Tests the updateMEWO operation of HDUpdateMESWorkOrder, which runs only when the
 * MeasureWorkOrderUpdate transaction flag is Y. It reads two transaction objects: the sequence
 * input document, and the requested ship dates keyed by order line key. For a measure line with
 * vendor details, it releases the worklist hold, moves the work order to transmitted, and books
 * the appointment from the service slot. It then raises a measure alert and sets the line's SVS
 * status.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Collections;
import java.util.HashMap;
import java.util.TimeZone;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDUpdateMESWorkOrderTest extends HostTestSupport {

	/**
	 * A measure line OL5 at SVS status 200, with vendor V9 and PO number PO9.
	 */
	private static final String ORDER = "<Order OrderHeaderKey='OH1' EnterpriseCode='HD'><Extn ExtnHostOrderReference='H1'/><OrderLines>"
			+ "<OrderLine OrderLineKey='OL5' OrderHeaderKey='OH1' LineType='ME' ShipNode='N1'><Extn ExtnHostOrderLineReference='5'"
			+ " ExtnMVendorNo='V9' ExtnPONumber='PO9' ExtnSVSLineStatus='200'/></OrderLine></OrderLines></Order>";

	@Test
	public void measureLineWithItsVendorIsTransmittedAndScheduled() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		// The default time zone is pinned to UTC so the appointment times compare exactly; it is
		// restored in the finally block so other tests keep their zone.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			env.setTxnObject("MeasureWorkOrderUpdate", "Y");
			env.setTxnObject("InsSeqNoInputDoc", doc("<Order><OrderLines><OrderLine><Extn ExtnHostOrderLineReference='5'"
					+ " ExtnSVSRemEntriesReqd='Y'/></OrderLine></OrderLines></Order>"));
			HashMap<String, String> reqShipDates = new HashMap<String, String>();
			reqShipDates.put("OL5", "2099-12-20");
			env.setTxnObject("ReqShipDate", reqShipDates);
			respond("getOrderList", "<OrderList/>");
			respond("getWorkOrderList", "<WorkOrders><WorkOrder WorkOrderNo='WO5' WorkOrderKey='WK5' Status='1100'>"
					+ "<WorkOrderServiceLines><WorkOrderServiceLine LineNo='1'><OrderLine OrderLineKey='OL5'/></WorkOrderServiceLine>"
					+ "</WorkOrderServiceLines><WorkOrderHoldTypes><WorkOrderHoldType HoldType='WORKLIST_HOLD' Status='1100'/>"
					+ "</WorkOrderHoldTypes></WorkOrder></WorkOrders>");
			respond("getServiceSlotGroupList", "<ServiceSlotGroupList><ServiceSlotGroup><ServiceSlotList>"
					+ "<ServiceSlot ServiceSlotDesc='AllDay' StartTime='07:00:00' EndTime='19:00:00'/></ServiceSlotList></ServiceSlotGroup></ServiceSlotGroupList>");
			respond("getOrganizationHierarchy", "<Organization><Node Localecode='en_US_UTC'/></Organization>");
			respond("getWorkOrderDetails", "<WorkOrder WorkOrderKey='WK5' Status='1100'><OrderLine OrderLineKey='OL5'/></WorkOrder>");
			respond("getExceptionListForOrder", "<InboxList/>");
			respond("getCommonCodeList", "<CommonCodeList/>");
			run(new HDUpdateMESWorkOrder(), "updateMEWO", ORDER);
			assertContains(callInput("multiApi", 1), "WorkOrderKey=\"WK5\"", "HoldType=\"WORKLIST_HOLD\" Status=\"1300\"");
			assertContains(callInput("multiApi", 2), "<API Name=\"changeWorkOrderStatus\">", "TransactionId=\"TRANSMITTED.7001.ex\"", "BaseDropStatus=\"1100.100\"");
			// The start and end times come from the AllDay slot, placed on the requested ship date
			// mapped to OL5.
			assertContains(callInput("modifyWorkOrder", 1), "PromisedApptStartDate=\"2099-12-20T07:00:00\"", "PromisedApptEndDate=\"2099-12-20T19:00:00\"");
			// The alert type ME_360 matches the SVS line status 360 that is then set on OL5.
			assertContains(callInput("RaiseAlertForPS", 1), "ExceptionType=\"ME_360\"", "QueueId=\"MEASURE_QUEUE\"");
			assertContains(callInput("changeOrder", 1), "OrderLineKey=\"OL5\"", "ExtnSVSLineStatus=\"360\"");
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void aLineWithoutVendorDetailsLeavesItsWorkOrderAfterOneWithThem() throws Exception {
		env.setTxnObject("MeasureWorkOrderUpdate", "Y");
		env.setTxnObject("InsSeqNoInputDoc", doc("<Order><OrderLines><OrderLine><Extn ExtnHostOrderLineReference='5'/></OrderLine>"
				+ "<OrderLine><Extn ExtnHostOrderLineReference='6'/></OrderLine></OrderLines></Order>"));
		env.setTxnObject("ReqShipDate", new HashMap<String, String>());
		respond("getOrderList", "<OrderList/>");
		respond("getWorkOrderList", "<WorkOrders><WorkOrder WorkOrderKey='WK5' Status='1100.250'><WorkOrderServiceLines><WorkOrderServiceLine"
				+ " LineNo='1'><OrderLine OrderLineKey='OL5'/></WorkOrderServiceLine></WorkOrderServiceLines></WorkOrder><WorkOrder"
				+ " WorkOrderKey='WK6' Status='1100.250'><WorkOrderServiceLines><WorkOrderServiceLine LineNo='1'><OrderLine OrderLineKey='OL6'/>"
				+ "</WorkOrderServiceLine></WorkOrderServiceLines><WorkOrderHoldTypes><WorkOrderHoldType HoldType='WORKLIST_HOLD' Status='1100'/>"
				+ "</WorkOrderHoldTypes></WorkOrder></WorkOrders>");
		respond("getWorkOrderDetails", "<WorkOrder Status='1100.250'/>");
		run(new HDUpdateMESWorkOrder(), "updateMEWO", ORDER.replace("</OrderLines>", "<OrderLine OrderLineKey='OL6' OrderHeaderKey='OH1'"
				+ " LineType='ME'><Extn ExtnHostOrderLineReference='6' ExtnSVSLineStatus='200'/></OrderLine></OrderLines>"));
		assertContains(callInput("multiApi", 1), "WorkOrderKey=\"WK5\"", "TRANSMITTED.7001.ex");
		for (int n = 1; n <= Collections.frequency(callNames(), "multiApi"); n++) {
			assertFalse(callInput("multiApi", n).contains("WK6"));
		}
	}

	@Test
	public void nothingIsDoneWithoutTheMeasureUpdateFlag() throws Exception {
		run(new HDUpdateMESWorkOrder(), "updateMEWO", ORDER);
		// Without the flag, no API is called at all.
		assertEquals(0, callNames().size());
	}
}
