/*
 * Runs the return work order services and the TRACS response handler against canned answers, then
 * checks which named calls they make and what input each call receives. Each test first registers
 * a response per call name with respond; a name with a numeric suffix such as getProperty.1 is
 * registered alongside the bare name. Each test then drives one entry method through run.
 * Assertions read back the ordered list from callNames, or the n-th input to a call (counted from
 * 1) through callInput. The flows covered are auto approval, the DMS capacity route, receiving on
 * confirmation, creating and scheduling a work order, the TRACS dispatch decision, worklists,
 * status updates and fetch confirmation.
 */
package com.lanladex.sterling.returnworkorder.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** The return work order services. */
public class ReturnWorkOrderServicesTest extends HostTestSupport {

	/**
	 * The common code answer carries CodeValue Y, and on that input checkAutoApprove must approve
	 * the work order and then hand it to HDResponceForReturnFromTracs.
	 */
	@Test
	public void autoApprovalApprovesAndAsksTracs() throws Exception {
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue='Y'/></CommonCodeList>");
		respond("changeWorkOrderStatus", "<WorkOrder WorkOrderNo='W1' Status='1100.425'/>");
		run(new HDAutoApprovalCheckAPI(), "checkAutoApprove", "<WorkOrder WorkOrderNo='W1' NodeKey='6601' EnterpriseCode='HDUS'/>");
		// The whole call sequence is compared as one string, so adding, dropping or reordering any
		// call fails this test.
		assertEquals("[getCommonCodeList, modifyWorkOrder, changeWorkOrderStatus, HDResponceForReturnFromTracs]", callNames().toString());
		assertContains(callInput("modifyWorkOrder", 1), "<Extn ExtnApprovedDate=");
		// The approval moves the work order to drop status 1100.425 under the APPROVED_RETURNS
		// transaction.
		assertContains(callInput("changeWorkOrderStatus", 1), "BaseDropStatus=\"1100.425\"", "TransactionId=\"APPROVED_RETURNS.7001.ex\"");
	}

	/**
	 * With Purpose DMSRETURN and a SUCCESS capacity reservation, the work order goes straight to
	 * 1100.500.10 rather than the plain approved status.
	 */
	@Test
	public void dmsReturnIsSubmittedAndApprovedWhenItsCapacityIsReserved() throws Exception {
		String url = "HD.STERLING.DMS_RETURN_GET_CAPACITY_RESERVATION.WEBSERVICE.URL";
		// The URL is set as a system property before the run and cleared in the finally block, so
		// a failing run cannot leave it set for later tests.
		System.setProperty(url, "http://127.0.0.1/dms/capacity");
		try {
			respond("HDRecallWorkOrder", "<WorkOrder WorkOrderNo='W1'><Status Status='1100.425'/><Extn/></WorkOrder>");
			respond("HDInvokeRestWebservice", "<CapacityReservation ReservationStatus='SUCCESS'/>");
			run(new HDAutoApprovalCheckAPI(), "checkAutoApprove", "<WorkOrder WorkOrderNo='W1' NodeKey='6601' EnterpriseCode='HDUS' Purpose='DMSRETURN'/>");
		} finally {
			System.clearProperty(url);
		}
		// This assertion runs after the property is cleared, which works because the recorded call
		// inputs outlive the run.
		assertContains(callInput("changeWorkOrderStatus", 1), "BaseDropStatus=\"1100.500.10\"", "TransactionId=\"SUBMITTED_AND_APPROVED.7001.ex\"");
	}

	/**
	 * The order holds three lines: ROL1 is the delivered product, ROL2 is the work order's service
	 * line, and ROL3 belongs to neither.
	 */
	@Test
	public void confirmReceivesTheDeliveredProductsAndSendsDeferral() throws Exception {
		respond("startReceipt", "<Receipt ReceiptHeaderKey='RH1' ReceivingNode='6601'/>");
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='RO1' DocumentType='0003' EnterpriseCode='HDUS'><Extn ExtnHostOrderReference='H100'/>"
				+ "<PersonInfoBillTo FirstName='Ann'/><PersonInfoShipTo FirstName='Bob'/><OrderLines>"
				+ "<OrderLine OrderLineKey='ROL1' OrderedQty='2' ShipNode='6601'><Item ItemID='I1' ProductClass='GOOD' UnitOfMeasure='EACH'/><Extn/></OrderLine>"
				+ "<OrderLine OrderLineKey='ROL2' OrderedQty='1'><Item ItemID='S1'/><Extn/></OrderLine>"
				+ "<OrderLine OrderLineKey='ROL3' OrderedQty='1'><Item ItemID='X'/><Extn/></OrderLine></OrderLines></Order></OrderList>");
		// The work order lists only ROL1 under product deliveries, and ROL1's QuantityRequired of
		// 2 equals its OrderedQty, so every product counts as delivered.
		run(new HDConfirmReturnWO(), "confirmReturnWO", "<WorkOrders><WorkOrder WorkOrderKey='WK1' NodeKey='6601'><Order OrderHeaderKey='RO1'/>"
				+ "<WorkOrderAppointments><WorkOrderAppointment/></WorkOrderAppointments><WorkOrderProdDeliveries>"
				+ "<WorkOrderProdDelivery ItemId='I1' QuantityRequired='2' UnitOfMeasure='EACH' OrderLineKey='ROL1'><OrderLine OrderLineKey='ROL1'/>"
				+ "</WorkOrderProdDelivery></WorkOrderProdDeliveries><WorkOrderServiceLines><WorkOrderServiceLine OrderLineKey='ROL2'>"
				+ "<OrderLine OrderLineKey='ROL2'/></WorkOrderServiceLine></WorkOrderServiceLines></WorkOrder></WorkOrders>");
		// getOrderList is expected twice, once between receiveOrder and the inventory update post
		// and again before the deferral post.
		assertEquals("[confirmWorkOrder, startReceipt, receiveOrder, getOrderList, HDPostOrderToInvUpdateQ, closeReceipt, getOrderList,"
				+ " HDPostToHandleDeferReliefQueue]", callNames().toString());
		assertContains(callInput("confirmWorkOrder", 1), "<WorkOrderProdDeliveries AllProductsDelivered=\"Y\">");
		// The receipt key RH1 comes from the startReceipt answer, and the quantity 2 comes from
		// the delivery's QuantityRequired.
		assertContains(callInput("receiveOrder", 1), "ReceiptHeaderKey=\"RH1\"", "ItemId=\"I1\" OrderHeaderKey=\"RO1\" OrderLineKey=\"ROL1\" Quantity=\"2\"");
		assertContains(callInput("HDPostOrderToInvUpdateQ", 1), "<Item ItemID=\"I1\" ProductClass=\"GOOD\" UnitOfMeasure=\"EACH\"/>");
		String deferral = callInput("HDPostToHandleDeferReliefQueue", 1);
		// The deferral reports ROL1's OrderedQty and received quantity, both 2, and also carries
		// the service line ROL2.
		assertContains(deferral, "ExtnDerivedTransactionType=\"ORDER_CREATE\"", "OrderedQty=\"2\" Quantity=\"2\"", "ExtnReturnReceivedQuantity=\"2\"",
				"OrderLineKey=\"ROL2\"");
		// ROL3 sits on the order but is neither delivered nor serviced by this work order, so it
		// must stay out of the deferral message.
		assertFalse(deferral.contains("ROL3"));
	}

	/**
	 * The second delivery has no OrderLine child, which checks that it is still received, with an
	 * empty line key and its own unit of measure.
	 */
	@Test
	public void receiptProcessReceivesEachDeliveryOnTheStartedReceiptAndClosesIt() throws Exception {
		respond("startReceipt", "<Receipt ReceiptHeaderKey='RH2' ReceivingNode='6602'/>");
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='RO1'><PersonInfoBillTo/><PersonInfoShipTo/><Extn/><OrderLines/></Order></OrderList>");
		run(new HDConfirmReturnWO(), "receiptProcess", "<WorkOrders><WorkOrder NodeKey='6602'><Order OrderHeaderKey='RO1'/><WorkOrderProdDeliveries>"
				+ "<WorkOrderProdDelivery ItemId='I1' QuantityRequired='2' UnitOfMeasure='EACH'><OrderLine OrderLineKey='ROL1'/></WorkOrderProdDelivery>"
				+ "<WorkOrderProdDelivery ItemId='I2' QuantityRequired='1' UnitOfMeasure='CS'/></WorkOrderProdDeliveries></WorkOrder></WorkOrders>");
		// The NodeKey 6602 is used both as the receiving node and as the shipment's ship node.
		assertContains(callInput("startReceipt", 1), "OpenReceiptFlag=\"Y\" ReceivingNode=\"6602\"", "<Shipment OrderHeaderKey=\"RO1\" ShipNode=\"6602\"/>");
		// Both deliveries go on the single receipt RH2; for I2 the missing OrderLine gives
		// OrderLineKey "", while UnitOfMeasure CS is carried over.
		assertContains(callInput("receiveOrder", 1), "ReceiptHeaderKey=\"RH2\"", "ItemId=\"I1\" OrderHeaderKey=\"RO1\" OrderLineKey=\"ROL1\" Quantity=\"2\"",
				"ItemId=\"I2\" OrderHeaderKey=\"RO1\" OrderLineKey=\"\" Quantity=\"1\" UnitOfMeasure=\"CS\"");
		assertContains(callInput("closeReceipt", 1), "ReceiptHeaderKey=\"RH2\"");
	}

	/**
	 * Products P1 and P2 are both associated with service line S1, so they belong under one work
	 * order.
	 */
	@Test
	public void createReturnWorkOrderGroupsProductsUnderTheirServiceLine() throws Exception {
		respond("getServiceSlotGroupList", "<ServiceSlotGroupList><ServiceSlotGroup><ServiceSlotList>"
				+ "<ServiceSlot ServiceSlotDesc='AM' StartTime='08:00:00' EndTime='12:00:00'/></ServiceSlotList></ServiceSlotGroup></ServiceSlotGroupList>");
		respond("getOrganizationHierarchy", "<Organization><Node Localecode='en_US_EST'/></Organization>");
		// multiApi.1 answers the creation call and multiApi.2 the scheduling call, and the status
		// 1100.400 in the second answer is expected to flow on to HDPostReturnWOSchedule.
		respond("multiApi.1", "<MultiApi><API Name='createWorkOrder'><Output><WorkOrder WorkOrderKey='WK9' ServiceItemGroupCode='DS'>"
				+ "<WorkOrderAppointments><WorkOrderAppointment/></WorkOrderAppointments><Extn/></WorkOrder></Output></API></MultiApi>");
		respond("multiApi.2", "<MultiApi><API Name='changeWorkOrderStatus'><Output><WorkOrder WorkOrderKey='WK9' Status='1100.400'/></Output></API></MultiApi>");
		run(new HDCreateReturnWorkOrderAPI(), "createReturnWorkOrder", "<Order OrderHeaderKey='RO1' EnterpriseCode='HDUS'><Extn ExtnHostOrderReference='H100'/><OrderLines>"
				+ "<OrderLine OrderLineKey='P1'><Extn ExtnHostOrderLineReference='1' ExtnSKUCode='111'/></OrderLine>"
				+ "<OrderLine OrderLineKey='P2'><Extn ExtnHostOrderLineReference='2' ExtnSKUCode='222'/></OrderLine>"
				+ "<OrderLine OrderLineKey='S1' ShipNode='6601' ReqShipDate='2030-05-01'><Extn ExtnHostOrderLineReference='3' ExtnSlotID='AM' ExtnVehicleTypeCode='BOX'/>"
				+ "</OrderLine></OrderLines><ProductServiceAssocs>"
				+ "<ProductServiceAssoc><ProductLine OrderLineKey='P1'/><ServiceLine OrderLineKey='S1'/></ProductServiceAssoc>"
				+ "<ProductServiceAssoc><ProductLine OrderLineKey='P2'/><ServiceLine OrderLineKey='S1'/></ProductServiceAssoc></ProductServiceAssocs></Order>");
		String create = callInput("multiApi", 1);
		// Splitting on "<API " and subtracting one counts the API elements; for example, text
		// holding one such element splits into 2 parts, giving 1, meaning a single createWorkOrder
		// for both products.
		assertEquals(1, create.split("<API ").length - 1);
		// The appointment start is the service line's ReqShipDate followed by a time, the slot AM
		// is matched against the slot list answer, and the resource pool ends in the line's
		// vehicle type BOX.
		assertContains(create, "NodeKey=\"6601\"", "<Order DocumentType=\"0003\" EnterpriseCode=\"HDUS\" OrderHeaderKey=\"RO1\"/>",
				"<OrderLine OrderLineKey=\"P1\"/><Extn ExtnHostOrderLineReference=\"1\" ExtnSKUCode=\"111\"/>",
				"<OrderLine OrderLineKey=\"P2\"/><Extn ExtnHostOrderLineReference=\"2\" ExtnSKUCode=\"222\"/>", "PromisedApptStartDate=\"2030-05-01T",
				"ResourcePoolId=\"RP_DS_BOX\"", "ExtnSlotID=\"AM\"");
		// Scheduling uses the key WK9 returned by the creation call, so the two multiApi calls
		// must run in that order.
		assertContains(callInput("multiApi", 2), "TransactionId=\"SCHEDUE_WORK_ORDER.7001.ex\" WorkOrderKey=\"WK9\"");
		assertContains(callInput("HDPostReturnWOSchedule", 1), "Status=\"1100.400\"");
	}

	/**
	 * The first getProperty answer supplies the web endpoint and later ones the value 5000, and a
	 * TRACS ResponseType of 0 must lead to dispatch approval.
	 */
	@Test
	public void tracsAnswerDecidesDispatchApproval() throws Exception {
		String in = "<WorkOrder WorkOrderNo='W1' WorkOrderKey='WK1' NodeKey='6601' EnterpriseCode='HDUS' Status='1100.425'><Extn ExtnNumberOfRetries='0'/></WorkOrder>";
		respond("getProperty.1", "<GetProperty PropertyValue='" + web() + "/tracs'/>");
		respond("getProperty", "<GetProperty PropertyValue='5000'/>");
		answer("tracs", "<Response><CapacityReservationResponse ResponseType='0'/></Response>");
		run(new HDResponceForReturnFromTracs(), "getResponseFromTracs", in);
		// The first recorded web call is the ADD submission for work order W1.
		assertContains(webCalls().get(0), "<WorkOrders SubmissionType=\"ADD\"><WorkOrder", "WorkOrderNo=\"W1\"");
		assertContains(callInput("changeWorkOrderStatus", 1), "BaseDropStatus=\"1100.500\"", "TransactionId=\"DISPATCH_APPROVED.7001.ex\"");
		// The close alert receives the DISPATCH_APPROVED outcome.
		assertContains(callInput("HDCloseSendToTracsAlert", 1), "DISPATCH_APPROVED");
	}

	/**
	 * An empty property answer gives no endpoint, so no TRACS answer is received and the work
	 * order must move to the rejected status 1100.450.
	 */
	@Test
	public void noTracsAnswerRejectsDispatch() throws Exception {
		respond("getProperty", "<GetProperty/>");
		run(new HDResponceForReturnFromTracs(), "getResponseFromTracs", "<WorkOrder WorkOrderNo='W1' Status='1100.425'/>");
		assertContains(callInput("changeWorkOrderStatus", 1), "BaseDropStatus=\"1100.450\"", "TransactionId=\"DISPATCH_REJECTED.7001.ex\"");
	}

	/**
	 * The same input is used first to create the worklist and then to close it.
	 */
	@Test
	public void returnWorkListIsConsolidatedIntoAnOpenOneAndClosed() throws Exception {
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey='IB1'/></InboxList>");
		String in = "<WorkOrder ExceptionType='RWO_PENDING' QueueId='HD_RWO_WL' WorkOrderKey='WK1' WorkOrderNo='W1'><WorkOrderServiceLines>"
				+ "<WorkOrderServiceLine OrderHeaderKey='RO1'/></WorkOrderServiceLines></WorkOrder>";
		run(new HDReturmWOWorkList(), "createReturmWorkList", in);
		// The exception is raised with Consolidate Y and ExpirationDays 0, its OrderHeaderKey
		// comes from the service line, and the work order key is attached as a Text reference.
		assertContains(callInput("HDCreateException", 1), "Consolidate=\"Y\" ExceptionType=\"RWO_PENDING\" ExpirationDays=\"0\"", "OrderHeaderKey=\"RO1\"",
				"Name=\"WorkOrderKey\" ReferenceType=\"Text\" Value=\"WK1\"");
		run(new HDReturmWOWorkList(), "closeReturmWorkList", in);
		// Closing resolves the inbox IB1 that getExceptionListForOrder returned.
		assertContains(callInput("resolveException", 1), "InboxKey=\"IB1\"");
	}

	/**
	 * The first getWorkOrderList answer reports status 1100.450, while later lookups return the
	 * full work order with node, order and Extn.
	 */
	@Test
	public void approvalUpdateResolvesHoldAndMovesTheWorkOrder() throws Exception {
		respond("getWorkOrderList.1", "<WorkOrders TotalNumberOfRecords='1'><WorkOrder WorkOrderKey='WK1' Status='1100.450'><Extn/></WorkOrder></WorkOrders>");
		respond("getWorkOrderList", "<WorkOrders TotalNumberOfRecords='1'><WorkOrder WorkOrderKey='WK1' WorkOrderNo='W1' NodeKey='6601'><Extn/>"
				+ "<Order OrderHeaderKey='RO1'/></WorkOrder></WorkOrders>");
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey='IBN'/></InboxList>");
		respond("getOrganizationList", "<OrganizationList><Organization OrganizationName='Store 6601'/></OrganizationList>");
		respond("getShipmentList", "<Shipments/>");
		String out = xml(run(new HDReturnWorkOrderUpdate(), "updateReturnWO", "<WorkOrder WorkOrderNo='W1' EnterpriseCode='HDUS' NodeKey='6601'"
				+ " TransactionId='APPROVED.7001.ex' BaseDropStatus='1100.425'/>"));
		// The lookup targets NO_DELIVERY_DATE exceptions for WK1, found through the work order
		// number W1.
		assertContains(callInput("getExceptionListForOrder", 1), "ExceptionType=\"NO_DELIVERY_DATE\"", "WorkOrderKey=\"WK1\"");
		assertContains(callInput("resolveException", 1), "InboxKey=\"IBN\"");
		// The update resets the retry count to 0 and sets the WORKLIST_HOLD hold to status 1300.
		assertContains(callInput("modifyWorkOrder", 1), "ExtnNumberOfRetries=\"0\"", "HoldType=\"WORKLIST_HOLD\"", "Status=\"1300\"");
		assertContains(callInput("changeWorkOrderStatus", 1), "BaseDropStatus=\"1100.425\"", "TransactionId=\"APPROVED.7001.ex\"");
		// Matching the substring means the alert close must come immediately before the TRACS
		// handler in the call list.
		assertContains(callNames().toString(), "HDCloseSendToTracsAlert, HDResponceForReturnFromTracs");
		// The organization name returned for node 6601 is copied into ExtnNodeDesc of the returned
		// document.
		assertContains(out, "ExtnNodeDesc=\"Store 6601\"");
	}

	/**
	 * The two loaded lines must both be saved in one modifyWorkOrder, while the status changes
	 * only once.
	 */
	@Test
	public void inTransitWithTwoLinesSavesAndMovesTheWorkOrderOnce() throws Exception {
		// The # placeholder is replaced by 1 and then 2 to build two identical delivery lines that
		// differ only in line number.
		String line = "<WorkOrderProdDelivery LineNo='#' QuantityRequired='2'><Extn/><OrderLine OrderedQty='2'><Extn ExtnUOMConvQty='1' ExtnHostOrderLineReference='#'/>"
				+ "</OrderLine></WorkOrderProdDelivery>";
		String wo = "<WorkOrders TotalNumberOfRecords='1'><WorkOrder WorkOrderKey='WK1' WorkOrderNo='W1' NodeKey='6601'><Extn/><Order OrderHeaderKey='RO1'/>"
				+ "<WorkOrderProdDeliveries>" + line.replace("#", "1") + line.replace("#", "2") + "</WorkOrderProdDeliveries></WorkOrder></WorkOrders>";
		respond("getWorkOrderList", wo);
		respond("HDRecallWorkOrder", wo);
		respond("getOrganizationList", "<OrganizationList><Organization/></OrganizationList>");
		run(new HDReturnWorkOrderUpdate(), "updateReturnWO", "<WorkOrder WorkOrderNo='W1' NodeKey='6601' TransactionId='IN_TRANSIT.7001.ex'><Extn/>"
				+ "<WorkOrderProdDeliveries><WorkOrderProdDelivery LineNo='1'><Extn ExtnLoadedQty='2'/></WorkOrderProdDelivery>"
				+ "<WorkOrderProdDelivery LineNo='2'><Extn ExtnLoadedQty='2'/></WorkOrderProdDelivery></WorkOrderProdDeliveries></WorkOrder>");
		// Exactly one changeWorkOrderStatus is allowed, even though two lines reached their
		// required quantity.
		assertEquals(1, callNames().stream().filter("changeWorkOrderStatus"::equals).count());
		// The loaded quantity is written back as 2.0, which shows the input value 2 is parsed as a
		// number before it is stored.
		assertContains(callInput("modifyWorkOrder", 1), "<WorkOrderProdDelivery LineNo=\"2\"><Extn ExtnLoadedQty=\"2.0\"/>");
	}

	@Test
	public void fetchConfirmationRecordsDeliveredQuantities() throws Exception {
		respond("getWorkOrderList", "<WorkOrders TotalNumberOfRecords='1'><WorkOrder WorkOrderKey='WK1'><WorkOrderProdDeliveries>"
				+ "<WorkOrderProdDelivery LineNo='1' QuantityRequired='3'><OrderLine OrderLineKey='ROL1' DerivedFromOrderLineKey='SOL1' DerivedFromOrderHeaderKey='SO1'>"
				+ "<Extn/><Order OrderHeaderKey='RO1'/></OrderLine></WorkOrderProdDelivery>"
				+ "<WorkOrderProdDelivery LineNo='2' QuantityRequired='1'><OrderLine OrderLineKey='ROL2' DerivedFromOrderLineKey='SOL2' DerivedFromOrderHeaderKey='SO1'>"
				+ "<Extn/><Order OrderHeaderKey='RO1'/></OrderLine></WorkOrderProdDelivery></WorkOrderProdDeliveries><WorkOrderServiceLines>"
				+ "<WorkOrderServiceLine><OrderLine OrderLineKey='ROL9'/></WorkOrderServiceLine></WorkOrderServiceLines></WorkOrder></WorkOrders>");
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='RO1'><OrderLines><OrderLine OrderLineKey='ROL9' ItemGroupCode='DS'><Extn/></OrderLine>"
				+ "</OrderLines></Order></OrderList>");
		respond("changeWorkOrderStatus", "<WorkOrder WorkOrderKey='WK1' Status='1100.725'/>");
		run(new HDUpdateReturnOrderForFetchAPI(), null, "<WorkOrders><WorkOrder WorkOrderNo='W1' NodeKey='6601' EnterpriseCode='HDUS'><WorkOrderProdDeliveries>"
				+ "<WorkOrderProdDelivery LineNo='1' QuantityDelivered='2'/></WorkOrderProdDeliveries></WorkOrder></WorkOrders>");
		// The return order lines are cut to what was delivered: ROL1 goes to 2, and ROL2, with no
		// delivery reported, goes to 0.
		assertContains(callInput("changeOrder", 1), "OrderHeaderKey=\"RO1\"", "<OrderLine OrderLineKey=\"ROL1\" OrderedQty=\"2\">",
				"<OrderLine OrderLineKey=\"ROL2\" OrderedQty=\"0\"/>", "ExtnSVSLineStatus=\"1000\"", "ExtnSVSOrderStatus=\"1000\"");
		assertContains(callInput("modifyWorkOrder", 1), "WorkOrderKey=\"WK1\"", "<WorkOrderProdDelivery LineNo=\"1\" QuantityDelivered=\"2\"/>");
		assertContains(callInput("changeWorkOrderStatus", 1), "TransactionId=\"FETCH_COMFORMED.7001.ex\"");
		// The confirmation input is built from the status change answer, so its key WK1 and status
		// 1100.725 come from that call.
		assertContains(callInput("HDConfirmReturnWO", 1), "<WorkOrders><WorkOrder Status=\"1100.725\" WorkOrderKey=\"WK1\"/></WorkOrders>");
	}
}
