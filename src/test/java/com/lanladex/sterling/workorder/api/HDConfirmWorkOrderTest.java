/*
 * Checks HDConfirmWorkOrder, which starts from a shipment whose lines name host order line
 * references. The code finds the work order serving each line and marks the line's service status
 * done. It may raise the order-level status for the line's vendor department. It then confirms the
 * work order, posts a release message and publishes a notification for the line. The numbered
 * getOrderList answers steer each branch, and the asserted call sequence fixes the order of these
 * steps.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDConfirmWorkOrderTest extends HostTestSupport {

	/**
	 * The shipment has a single IN line whose reference L2 and key OL2 match the only service line
	 * in WORK_ORDERS.
	 */
	private static final String SHIPMENT = "<Shipment EnterpriseCode='HDUS'><Extn ExtnHostOrderReference='H1'/><ShipmentLines>"
			+ "<ShipmentLine OrderLineKey='OL2' LineType='IN'><Extn ExtnHostOrderLineReference='L2'/></ShipmentLine></ShipmentLines></Shipment>";

	private static final String WORK_ORDERS = "<WorkOrders><WorkOrder WorkOrderKey='WOK2' WorkOrderNo='WO2'><Order OrderHeaderKey='OHK1'/>"
			+ "<WorkOrderServiceLines><WorkOrderServiceLine><Extn ExtnHostOrderLineReference='L2'/><OrderLine OrderLineKey='OL2'/>"
			+ "</WorkOrderServiceLine></WorkOrderServiceLines></WorkOrder></WorkOrders>";

	@Test
	public void confirmsTheInstallWorkOrderAndMarksTheOrderMeasureDoneForItsDepartment() throws Exception {
		// Line OL2 belongs to vendor department 25 and OL1 to department 59. Only the department
		// of the shipped line OL2 is weighed against the common code below.
		respond("getOrderList.1", "<OrderList><Order OrderHeaderKey='OHK1'><OrderLines><OrderLine OrderLineKey='OL1'><Extn>"
				+ "<HDInstallAddnlInfoList><HDInstallAddnlInfo VendorDeptNumber='59'/></HDInstallAddnlInfoList></Extn></OrderLine>"
				+ "<OrderLine OrderLineKey='OL2'><Extn><HDInstallAddnlInfoList><HDInstallAddnlInfo VendorDeptNumber='25'/>"
				+ "</HDInstallAddnlInfoList></Extn></OrderLine></OrderLines></Order></OrderList>");
		// Every line reports ExtnSVSLineStatus 1000, so no line is pending and the order-level
		// status update goes ahead.
		respond("getOrderList.2", "<OrderList><Order><OrderLines><OrderLine><Extn ExtnSVSLineStatus='1000'/></OrderLine></OrderLines>"
				+ "</Order></OrderList>");
		respond("getOrderList.3", "<OrderList><Order OrderHeaderKey='OHK1'><Extn ExtnHostOrderReference='H1'><HDWillCallList/><HDSplOrdList/>"
				+ "</Extn><OrderLines><OrderLine OrderLineKey='OL2' OrderedQty='1'><Extn ExtnHostOrderLineReference='L2'/></OrderLine>"
				+ "</OrderLines></Order></OrderList>");
		respond("getOrderList.4", "<OrderList/>");
		respond("getOrderList.5", "<OrderList><Order SellerOrganizationCode='S1'><Extn/><OrderLines><OrderLine OrderLineKey='OL2'><Extn"
				+ " ExtnHostOrderLineReference='L2'/></OrderLine><OrderLine OrderLineKey='OL3'><Extn ExtnHostOrderLineReference='L3'/>"
				+ "</OrderLine></OrderLines></Order></OrderList>");
		respond("getWorkOrderList", WORK_ORDERS);
		// CodeShortDescription lists departments 12 and 25. Since OL2's department 25 is in the
		// list, the second changeOrder sets ExtnSVSOrderStatus 320, the number in the DEPT_320
		// code that was looked up.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeShortDescription='12,25'/></CommonCodeList>");
		// A returned Status of 1400 counts as confirmed, which leads to the ECC_TRIGGERS lookup.
		// The second case returns 1100.600, and that lookup does not happen.
		respond("confirmWorkOrder", "<WorkOrder Status='1400'/>");
		Object out = run(new HDConfirmWorkOrder(), "confirmWorkOrder", SHIPMENT);
		assertContains(xml(out), "WorkOrderKey=\"WOK2\"");
		assertEquals(Arrays.asList("getOrderList", "getWorkOrderList", "changeOrder", "getOrderList", "getCommonCodeList", "changeOrder",
				"confirmWorkOrder", "getCommonCodeList", "getOrderList", "getOrderList", "HDPostToHandleDeferReliefQueue", "getOrderList",
				"PublishNotificationToQueue"), callNames());
		assertContains(callInput("changeOrder", 1), "OrderLineKey=\"OL2\"", "ExtnSVSLineStatus=\"1000\" ExtnSVSLineStatusDesc=\"Done\"");
		assertContains(callInput("getCommonCodeList", 1), "CodeType=\"SVS_STATUS_BY_DEPT\"", "CodeValue=\"DEPT_320\"");
		assertContains(callInput("changeOrder", 2), "ExtnSVSOrderStatus=\"320\" ExtnSVSOrderStatusDesc=\"Measure Done\"");
		assertContains(callInput("confirmWorkOrder", 1), "AttemptSuccessful=\"Y\" QuantityBeingConfirmed=\"1\" WorkOrderKey=\"WOK2\"");
		assertContains(callInput("getCommonCodeList", 2), "CodeType=\"ECC_TRIGGERS\"", "CodeValue=\"SVS-3-1000-1\"");
		assertContains(callInput("HDPostToHandleDeferReliefQueue", 1), "ExtnDerivedTransactionType=\"RELEASE\"");
		String published = callInput("PublishNotificationToQueue", 1);
		assertContains(published, "ExtnLineType=\"IN\"", "ExtnHostOrderLineReference=\"L2\"", "ExtnSellingLocation=\"S1\"");
		// Only lines on the shipment are published, so L3 from the order is left out even though
		// it is on the same order.
		assertEquals(false, published.contains("L3"));
	}

	@Test
	public void aPendingLineKeepsTheOrderStatusAndAnUnconfirmedWorkOrderIsNotNotified() throws Exception {
		// Line status 400 marks a pending line. The department code lookup and the second
		// changeOrder are therefore both skipped.
		respond("getOrderList.2", "<OrderList><Order><OrderLines><OrderLine><Extn ExtnSVSLineStatus='400'/></OrderLine></OrderLines>"
				+ "</Order></OrderList>");
		respond("getOrderList.3", "<OrderList><Order><Extn><HDWillCallList/><HDSplOrdList/></Extn><OrderLines><OrderLine"
				+ " OrderLineKey='OL2'><Extn/></OrderLine></OrderLines></Order></OrderList>");
		respond("getOrderList.4", "<OrderList/>");
		respond("getWorkOrderList", WORK_ORDERS);
		// 1100.600 is not treated as confirmed, so no ECC_TRIGGERS lookup follows the
		// confirmation.
		respond("confirmWorkOrder", "<WorkOrder Status='1100.600'/>");
		run(new HDConfirmWorkOrder(), "confirmWorkOrder", SHIPMENT.replace("'IN'", "'ME'"));
		assertEquals(Arrays.asList("getOrderList", "getWorkOrderList", "changeOrder", "getOrderList", "confirmWorkOrder", "getOrderList",
				"getOrderList", "HDPostToHandleDeferReliefQueue", "getOrderList", "PublishNotificationToQueue"), callNames());
	}

	@Test
	public void aLineWithoutAWorkOrderIsStillNotified() throws Exception {
		respond("getOrderList.2", "<OrderList><Order><OrderLines><OrderLine><Extn ExtnSVSLineStatus='400'/></OrderLine></OrderLines>"
				+ "</Order></OrderList>");
		respond("getOrderList.3", "<OrderList><Order><Extn><HDWillCallList/><HDSplOrdList/></Extn><OrderLines><OrderLine"
				+ " OrderLineKey='OL2'><Extn ExtnHostOrderLineReference='L9'/></OrderLine></OrderLines></Order></OrderList>");
		respond("getWorkOrderList", WORK_ORDERS);
		// Reference L9 matches no service line in WORK_ORDERS, so there is no changeOrder and no
		// confirmWorkOrder. The line is still published.
		run(new HDConfirmWorkOrder(), "confirmWorkOrder", SHIPMENT.replace("'IN'", "'ME'").replace("'L2'", "'L9'"));
		assertEquals(Arrays.asList("getOrderList", "getWorkOrderList", "getOrderList", "getOrderList", "PublishNotificationToQueue"),
				callNames());
		assertContains(callInput("PublishNotificationToQueue", 1), "ExtnHostOrderLineReference=\"L9\"");
	}
}
