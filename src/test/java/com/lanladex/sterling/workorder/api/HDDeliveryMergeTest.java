/*
 * Checks HDDeliveryMerge, which moves the product delivery lines of source S1 (action CANCEL) into
 * target T1 (action MODIFY) and then cancels the source. The code recalls both work orders and
 * reads each through HDGetCustomWOList. It checks status, a shared SterlingWOKey and quantity,
 * then deletes or moves lines and writes the result in one multiApi call. Each refusal is a
 * YFSException with its own error code.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDDeliveryMergeTest extends HostTestSupport {

	/**
	 * S1 delivers 2 units of L1 and 1 unit of L2, and T1 at node 5002 is the merge target.
	 */
	private static final String INPUT = "<WorkOrders Action='Merge' UserId='u1'><WorkOrder Action='CANCEL' WorkOrderNo='S1'>"
			+ "<WorkOrderProdDeliveries><WorkOrderProdDelivery LineNo='1' QuantityRequired='2'><Extn ExtnSKUCode='SKU1'"
			+ " ExtnHostOrderLineReference='L1'/></WorkOrderProdDelivery><WorkOrderProdDelivery LineNo='2' QuantityRequired='1'><Extn"
			+ " ExtnSKUCode='SKU2' ExtnHostOrderLineReference='L2'/></WorkOrderProdDelivery></WorkOrderProdDeliveries></WorkOrder>"
			+ "<WorkOrder Action='MODIFY' WorkOrderNo='T1' NodeKey='5002'/></WorkOrders>";

	private static String target(String status, String sterlingKey) {
		return "<HDRelatedWorkOrderList><HDRelatedWorkOrder RelatedWorkOrderNo='T1' RelatedWorkOrderKey='RT1' SterlingWOKey='"
				+ sterlingKey + "' Status='" + status + "'><HDRelatedWoProdDelList><HDRelatedWoProdDel RelatedWOProdKey='TP1'"
				+ " LineNo='1' HostOrderLineReference='L1' QuantityRequired='3' OrderHeaderKey='OHK1'/></HDRelatedWoProdDelList>"
				+ "</HDRelatedWorkOrder></HDRelatedWorkOrderList>";
	}

	private static String source(String status, String qty1) {
		return "<HDRelatedWorkOrderList><HDRelatedWorkOrder RelatedWorkOrderNo='S1' RelatedWorkOrderKey='RS1' SterlingWOKey='SK1'"
				+ " Status='" + status + "'><HDRelatedWoProdDelList><HDRelatedWoProdDel RelatedWOProdKey='SP1' LineNo='1'"
				+ " HostOrderLineReference='L1' QuantityRequired='" + qty1 + "' OrderHeaderKey='OHK1' OrderLineKey='OL1'/>"
				+ "<HDRelatedWoProdDel RelatedWOProdKey='SP2' LineNo='2' HostOrderLineReference='L2' QuantityRequired='1'"
				+ " OrderHeaderKey='OHK1' OrderLineKey='OL2' ServiceLineNo='1'/></HDRelatedWoProdDelList></HDRelatedWorkOrder>"
				+ "</HDRelatedWorkOrderList>";
	}

	@Test
	public void movesTheSourceLinesIntoTheTargetAndCancelsTheSource() throws Exception {
		// Dispatch owner TRACS leads to the HDRequestTracsForApproval call for the target after
		// the merge.
		respond("HDRecallWorkOrder", "<WorkOrder><Extn ExtnDispatchSystemOwnerInd='TRACS'/></WorkOrder>");
		respond("HDGetCustomWOList.1", target("1100.500", "SK1"));
		// The source holds 5 of L1. Moving the 2 requested units leaves 3.0 on SP1 and raises T1's
		// TP1 from 3 to 5.0.
		respond("HDGetCustomWOList.2", source("1100.500.25", "5"));
		respond("HDGetCustomWOList.3", target("1100.500", "SK1"));
		respond("HDGetCustomWOList.4", source("1100.500", "3"));
		respond("HDGetCustomWOList.5", "<HDRelatedWorkOrderList/>");
		respond("HDGetCustomWOList.6", "<HDRelatedWorkOrderList/>");
		respond("HDGetCustomWOList.7", source("1100.500", "3"));
		respond("HDGetCustomWOList.8", source("1600", "3"));
		respond("getOrderList", "<OrderList><Order MaxOrderStatus='1100'/></OrderList>");
		respond("getWorkOrderList.1", "<WorkOrders><WorkOrder WorkOrderNo='T1' Status='1100.500'><Order OrderHeaderKey='OHK1'/><Extn/></WorkOrder></WorkOrders>");
		respond("getWorkOrderList.2", "<WorkOrders><WorkOrder WorkOrderNo='S1' Status='1100.500'><Order OrderHeaderKey='OHK1'/><Extn/></WorkOrder></WorkOrders>");
		respond("getOrganizationList", "<OrganizationList><Organization OrganizationName='Store'/></OrganizationList>");
		Object out = run(new HDDeliveryMerge(), "deliveryMerge", INPUT);
		assertContains(xml(out), "<WorkOrders><WorkOrder Status=\"1600\" StatusDescription=\"Work Order Cancelled\"",
				"WorkOrderNo=\"S1\"", "<WorkOrder Status=\"1100.500\"");
		assertEquals(Arrays.asList("HDRecallWorkOrder", "HDRecallWorkOrder", "HDGetCustomWOList", "HDGetCustomWOList",
				"HDDeleteProdDelLine", "getOrderList", "multiApi", "HDGetCustomWOList", "HDGetCustomWOList", "HDRequestTracsForApproval"),
				callNames().subList(0, 10));
		// L2 is absent from the target, so source line SP2 is deleted and recreated under RT1,
		// keeping its SKU and service line number.
		assertContains(callInput("HDDeleteProdDelLine", 1), "RelatedWOProdKey=\"SP2\"");
		String multi = callInput("multiApi", 1);
		assertContains(multi, "WorkOrderKey=\"SK1\"><Extn><HDRelatedWorkOrderList><HDRelatedWorkOrder RelatedWorkOrderKey=\"RT1\">",
				"<HDRelatedWoProdDel QuantityRequired=\"5.0\" RelatedWOProdKey=\"TP1\"/>",
				"HostOrderLineReference=\"L2\" LineNo=\"2\" OrderHeaderKey=\"OHK1\" OrderLineKey=\"OL2\" QuantityRequired=\"1\""
						+ " RelatedWorkOrderKey=\"RT1\" SKUCode=\"SKU2\" ServiceLineNo=\"1\"",
				"<HDRelatedWorkOrder RelatedWorkOrderKey=\"RS1\"><HDRelatedWoProdDelList><HDRelatedWoProdDel QuantityRequired=\"3.0\""
						+ " RelatedWOProdKey=\"SP1\"/></HDRelatedWoProdDelList>");
		assertContains(callInput("HDRequestTracsForApproval", 1), "RelatedWorkOrderNo=\"T1\"");
		// The source is cancelled by setting status 1600 on its related record.
		assertContains(callInput("modifyWorkOrder", 1), "RelatedWorkOrderKey=\"RS1\" Status=\"1600\"");
	}

	@Test
	public void sourceLinesNewToTheTargetGetTheirOwnLineNumbers() throws Exception {
		// The source's L1 becomes L3 here, a reference the target lacks, so both source lines are
		// new to the target.
		String source = source("1100.500", "1").replace("'L1'", "'L3'");
		respond("HDRecallWorkOrder", "<WorkOrder><Extn/></WorkOrder>");
		respond("HDGetCustomWOList", target("1100.500", "SK1"));
		respond("HDGetCustomWOList.2", source);
		respond("HDGetCustomWOList.5", "<HDRelatedWorkOrderList/>");
		respond("HDGetCustomWOList.6", "<HDRelatedWorkOrderList/>");
		respond("getOrderList", "<OrderList><Order MaxOrderStatus='1100'/></OrderList>");
		respond("getWorkOrderList", "<WorkOrders><WorkOrder WorkOrderNo='T1' Status='1100.500'><Order OrderHeaderKey='OHK1'/><Extn/></WorkOrder></WorkOrders>");
		respond("getOrganizationList", "<OrganizationList><Organization OrganizationName='Store'/></OrganizationList>");
		run(new HDDeliveryMerge(), "deliveryMerge", INPUT.replace("QuantityRequired='2'", "QuantityRequired='1'").replace("'L1'", "'L3'"));
		assertContains(callInput("multiApi", 1), "HostOrderLineReference=\"L3\" LineNo=\"2\"", "HostOrderLineReference=\"L2\" LineNo=\"3\"");
	}

	@Test
	public void refusesAFarAlongWorkOrderOthersOrTooMuchQuantity() throws Exception {
		respond("HDRecallWorkOrder", "<WorkOrder><Extn/></WorkOrder>");
		expect("EXTN_20063", target("1100.600", "SK1"), source("1100.500", "5"));
		expect("EXTN_20063", target("1100.500.75", "SK1"), source("1600", "5"));
		expect("EXTN_20058", target("1100.500", "SK2"), source("1100.500", "5"));
		expect("EXTN_20059", target("1100.500", "SK1"), source("1100.500", "1"));
	}

	/**
	 * Runs one merge and expects the given error code. The host is reset in finally, whether the
	 * case passes or fails, so the next case starts with its own scripted answers.
	 */
	private void expect(String code, String target, String source) throws Exception {
		respond("HDGetCustomWOList", target);
		respond("HDGetCustomWOList.2", source);
		respond("getOrderList", "<OrderList><Order MaxOrderStatus='1100'/></OrderList>");
		try {
			run(new HDDeliveryMerge(), "deliveryMerge", INPUT);
			fail(code);
		} catch (YFSException e) {
			assertEquals(code, e.getErrorCode());
		} finally {
			host.Host.reset();
		}
	}
}
