/*
 * Checks HDCreateWorkOrderAPI, which builds createWorkOrder calls for an order's delivery and
 * install lines and sends them in one multiApi call. It then moves each created work order to a
 * scheduled status. Appointment windows come from service slots, read in the node's locale and
 * written in the default time zone, which these checks pin to UTC. An unknown slot must stop the
 * run before anything is created.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDCreateWorkOrderAPITest extends HostTestSupport {

	/**
	 * OL1 and OL2 are product lines tied to delivery line OL3 through ProductServiceAssocs. OL4 is
	 * an install line that carries only a CurrInstallDt. The %s is the delivery slot that each
	 * case fills in.
	 */
	private static final String ORDER = "<Order OrderHeaderKey='OH1' OrderNo='SO1' EnterpriseCode='HD' SellerOrganizationCode='HD'>"
			+ "<Extn ExtnHostSrcProcess='POS' ExtnHostOrderReference='H1'/><OrderLines>"
			+ "<OrderLine OrderLineKey='OL1' LineType='ST'><Extn ExtnHostOrderLineReference='1' ExtnSKUCode='SKU1'/><WorkOrders/></OrderLine>"
			+ "<OrderLine OrderLineKey='OL2' LineType='ST'><Extn ExtnHostOrderLineReference='2' ExtnSKUCode='SKU2'/><WorkOrders/></OrderLine>"
			+ "<OrderLine OrderLineKey='OL3' LineType='DL' ShipNode='N1'><Extn ExtnHostOrderLineReference='3' ExtnReqShipDate='2026-12-20'"
			+ " ExtnSlotID='%s' ExtnVehicleTypeCode='V1'/><PersonInfoShipTo City='Atlanta'/><WorkOrders/></OrderLine>"
			+ "<OrderLine OrderLineKey='OL4' LineType='IN' ShipNode='N1' ItemGroupCode='PS'><Extn ExtnHostOrderLineReference='4'"
			+ " ExtnMVendorNo='V9' ExtnPONumber='PO9'/><OrderDates><OrderDate DateTypeId='CurrInstallDt' ActualDate='2026-12-23'/>"
			+ "</OrderDates><PersonInfoShipTo City='Atlanta'/><WorkOrders/></OrderLine></OrderLines><ProductServiceAssocs>"
			+ "<ProductServiceAssoc><ProductLine OrderLineKey='OL1'/><ServiceLine OrderLineKey='OL3'/></ProductServiceAssoc>"
			+ "<ProductServiceAssoc><ProductLine OrderLineKey='OL2'/><ServiceLine OrderLineKey='OL3'/></ProductServiceAssoc>"
			+ "</ProductServiceAssocs></Order>";

	/**
	 * Keeps the JVM default time zone so restore can put it back after each case.
	 */
	private TimeZone saved;

	@Before
	public void utc() throws Exception {
		saved = TimeZone.getDefault();
		// Appointment strings are compared as UTC wall times, so the default zone is fixed;
		// otherwise the expected times would differ from one machine to the next.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// AM spans 08:00-12:00 and AllDay spans 07:00-19:00, both in the node's local time.
		respond("getServiceSlotGroupList", "<ServiceSlotGroupList><ServiceSlotGroup><ServiceSlotList>"
				+ "<ServiceSlot ServiceSlotDesc='AM' StartTime='08:00:00' EndTime='12:00:00'/>"
				+ "<ServiceSlot ServiceSlotDesc='AllDay' StartTime='07:00:00' EndTime='19:00:00'/></ServiceSlotList></ServiceSlotGroup></ServiceSlotGroupList>");
		// en_US_EST puts slot times five hours behind UTC. For example, AllDay 07:00-19:00 on
		// 2026-12-23 becomes 12:00 to 00:00 the next day.
		respond("getOrganizationHierarchy", "<Organization><Node Localecode='en_US_EST'/></Organization>");
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeShortDescription='N'/></CommonCodeList>");
	}

	@After
	public void restore() {
		TimeZone.setDefault(saved);
	}

	@Test
	public void deliveryAndInstallWorkOrdersAreCreatedAndScheduled() throws Exception {
		// The multiApi output gives WK1 as the DS delivery work order and WK2 as the PS install
		// work order. The scheduling calls that follow use these keys.
		respond("multiApi.1", "<MultiApi><API><Output><WorkOrder WorkOrderKey='WK1' ServiceItemGroupCode='DS'><Extn/>"
				+ "<WorkOrderServiceLines><WorkOrderServiceLine><OrderLine OrderLineKey='OL3' LineType='DL'/><Extn ExtnHostOrderLineReference='3'/>"
				+ "</WorkOrderServiceLine></WorkOrderServiceLines><WorkOrderAppointments><WorkOrderAppointment/></WorkOrderAppointments></WorkOrder></Output></API>"
				+ "<API><Output><WorkOrder WorkOrderKey='WK2' ServiceItemGroupCode='PS'><Extn/><WorkOrderServiceLines><WorkOrderServiceLine>"
				+ "<OrderLine OrderLineKey='OL4' LineType='IN'/><Extn ExtnHostOrderLineReference='4'/></WorkOrderServiceLine></WorkOrderServiceLines>"
				+ "<WorkOrderAppointments><WorkOrderAppointment/></WorkOrderAppointments></WorkOrder></Output></API></MultiApi>");
		String out = xml(run(new HDCreateWorkOrderAPI(), "createWorkOrder", String.format(ORDER, "AM")));
		String create = callInput("multiApi", 1);
		// One delivery work order carries both product lines; the AM slot at an EST node is 13:00-17:00 UTC.
		assertContains(create, "<OrderLine OrderLineKey=\"OL1\"/>", "<OrderLine OrderLineKey=\"OL2\"/>", "ResourcePoolId=\"RP_DS_V1\"",
				"PromisedApptStartDate=\"2026-12-20T13:00:00\" ResourcePoolId=\"RP_DS_V1\"", "PromisedApptEndDate=\"2026-12-20T17:00:00\"",
				"ExtnModifySrcProcess=\"POS\"");
		// The install line has no ReqShipDate: its CurrInstallDt gives the all-day appointment.
		assertContains(create, "PromisedApptEndDate=\"2026-12-24T00:00:00\" PromisedApptStartDate=\"2026-12-23T12:00:00\" ResourcePoolId=\"RP_PSI\"");
		// Exactly two createWorkOrder APIs are expected. split with limit -1 keeps trailing empty
		// pieces, so the piece count minus one equals the number of occurrences.
		assertEquals(2, create.split("<API Name=\"createWorkOrder\">", -1).length - 1);
		// Delivery WK1 goes to 1100.400 and install WK2 goes to 1100.250, each with its own
		// transaction.
		assertContains(out, "BaseDropStatus=\"1100.400\" TransactionId=\"SCHEDUE_WORK_ORDER.7001.ex\" WorkOrderKey=\"WK1\"",
				"BaseDropStatus=\"1100.250\" TransactionId=\"MEASURE_SCHEDULED.7001.ex\" WorkOrderKey=\"WK2\"");
		// The install work order raises alert IN_370, and this order raises no no-delivery-date
		// alert.
		assertContains(callInput("RaiseAlertForPS", 1), "ExceptionType=\"IN_370\"", "QueueId=\"INSTALL_QUEUE\"");
		assertFalse(callNames().contains("RaiseAlertWO_NoDeliveryDate"));
	}

	@Test
	public void unknownDeliverySlotStopsTheCreation() throws Exception {
		try {
			// Slot PM is not in the slot list, so EXTN_20044 is thrown and multiApi is never
			// reached.
			run(new HDCreateWorkOrderAPI(), "createWorkOrder", String.format(ORDER, "PM"));
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_20044", e.getErrorCode());
		}
		assertFalse(callNames().contains("multiApi"));
	}
}
