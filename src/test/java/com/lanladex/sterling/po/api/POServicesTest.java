/*
 * Drives each small PO service through the run helper with an XML input, then checks either the
 * returned document or the inputs recorded for the host API calls the service makes. Tests that
 * need a stored PO put PoLists.LIST into the environment under PO_GET_ORDERLIST first. Other tests
 * register canned replies with respond before running the service. Calls are counted per API name
 * across the whole test, so a second run in the same test is read as changeOrder call 2, not call
 * 1.
 */
package com.lanladex.sterling.po.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

/** The small PO services: changePO, changeStatus, setCancelDoneStatus, the PO number request and response, getOrderList, overlay and create-on-success. */
public class POServicesTest extends HostTestSupport {

	/**
	 * The stored PO has SVS status 320. Sending 581 is a change, so the first changeOrder carries
	 * ExtnStatusEffectiveTs. Sending 320 again matches the stored value, so the second changeOrder
	 * leaves the timestamp off.
	 */
	@Test
	public void changePOStampsEffectiveTsOnlyWhenTheSvsStatusChanges() throws Exception {
		env.setTxnObject("PO_GET_ORDERLIST", doc(PoLists.LIST));
		run(new HDChangePOAPI(), "changePO", "<Order OrderHeaderKey='PO1'><Extn ExtnPONumber='PO77' ExtnSVSOrderStatus='581'/></Order>");
		assertContains(callInput("changeOrder", 1), "ExtnStatusEffectiveTs=", "Override=\"Y\"", "SelectMethod=\"WAIT\"");
		run(new HDChangePOAPI(), "changePO", "<Order OrderHeaderKey='PO1'><Extn ExtnPONumber='PO77' ExtnSVSOrderStatus='320'/></Order>");
		assertFalse(callInput("changeOrder", 2).contains("ExtnStatusEffectiveTs"));
	}

	/**
	 * Three lines arrive with PO line references 2, 1 and 7. The stored PO has only references 1
	 * (POL1) and 2 (POL2), so reference 7 matches no stored line. The two known lines are expected
	 * together in the first changeOrderStatus call, under one transaction id. POL1 keeps the
	 * 1200.250 it was sent with, because its sales line SOL1 is open at 1100.
	 */
	@Test
	public void changeStatusMapsLineStatusesToTransactions() throws Exception {
		env.setTxnObject("PO_GET_ORDERLIST", doc(PoLists.LIST));
		run(new HDChangeStatusAPI(), "changeStatus", "<Order><Extn ExtnPONumber='PO77'/><OrderLines>"
				+ "<OrderLine Status='1200.300'><Extn ExtnPOLineReference='2'/></OrderLine>"
				+ "<OrderLine Status='1200.250'><Extn ExtnPOLineReference='1'/></OrderLine>"
				+ "<OrderLine Status='1200.250'><Extn ExtnPOLineReference='7'/></OrderLine></OrderLines></Order>");
		// POL2's sales line SOL2 is cancelled, so its shipment closes the line (1200.310)
		assertContains(callInput("changeOrderStatus", 1), "OrderHeaderKey=\"PO1\"", "TransactionId=\"PO_IN_PRODUCTION.0005.ex\"",
				"BaseDropStatus=\"1200.310\" ChangeForAllAvailableQty=\"Y\" OrderLineKey=\"POL2\"",
				"BaseDropStatus=\"1200.250\" ChangeForAllAvailableQty=\"Y\" OrderLineKey=\"POL1\"");
	}

	/**
	 * The same cancelled input is run twice. When getOrganizationList reports receiving node 6601
	 * as a VirtualStore node, the output gains SVS status 1300 and store number 6601. When it
	 * reports a plain Store, neither is added. The final count shows that only one of the two runs
	 * led to a changeOrder call.
	 */
	@Test
	public void cancelDoneStatusForBossPoOnly() throws Exception {
		env.setTxnObject("PO_GET_ORDERLIST", doc(PoLists.LIST));
		String in = "<Order Status='Cancelled' OrderHeaderKey='PO1'><Extn ExtnPONumber='PO77'/><OrderLines><OrderLine ReceivingNode='6601'/></OrderLines></Order>";
		respond("getOrganizationList", "<OrganizationList><Organization><Node NodeType='VirtualStore'/></Organization></OrganizationList>");
		assertContains(xml(run(new HDStatusTrnsAPI(), "setCancelDoneStatus", in)), "ExtnSVSOrderStatus=\"1300\"", "StoreNumber=\"6601\"");
		respond("getOrganizationList", "<OrganizationList><Organization><Node NodeType='Store'/></Organization></OrganizationList>");
		assertFalse(xml(run(new HDStatusTrnsAPI(), "setCancelDoneStatus", in)).contains("ExtnSVSOrderStatus"));
		assertEquals(1, callNames().stream().filter("changeOrder"::equals).count());
	}

	/**
	 * The request is built from a sales order and keeps OrderNo, SellerOrganizationCode and the
	 * host order reference. ShipNode is taken from the line's ExtnSellingLocation (5501), not its
	 * ReceivingNode (6601), and every line detail is dropped.
	 */
	@Test
	public void poNumberRequestAndResponse() throws Exception {
		String req = xml(run(new HDPONoGenReqToIMSAPI(), "createPONoReq", "<Order SellerOrganizationCode='HDUS' OrderNo='SO100'>"
				+ "<Extn ExtnHostOrderReference='H100'/><OrderLines><OrderLine ReceivingNode='6601'><Extn ExtnShipNodeType='DC' ExtnSellingLocation='5501'/>"
				+ "</OrderLine></OrderLines></Order>"));
		assertEquals("<Order OrderNo=\"SO100\" SellerOrganizationCode=\"HDUS\" ShipNode=\"5501\"><Extn ExtnHostOrderReference=\"H100\"/></Order>", req);
		// The response handler rewrites document type 0001 to the PO type 0005 on changeOrder.
		// EnterpriseCode HDUS appears even though this input carries no enterprise code.
		run(new HDProcessPONoGenResponsAPI(), "updatePoNoAndResolveHold", "<Order OrderHeaderKey='PO1' DocumentType='0001'><Extn ExtnPONumber='PO77'/></Order>");
		assertContains(callInput("changeOrder", 1), "DocumentType=\"0005\"", "EnterpriseCode=\"HDUS\"", "Override=\"Y\"");
	}

	/**
	 * Lookup by host order reference. With one match, the list is returned and the query asks for
	 * Modifyts descending. With TotalOrderList 0, the service throws EXTN_20034 instead of
	 * returning an empty list.
	 */
	@Test
	public void getOrderListRefusesAnUnknownHostOrder() throws Exception {
		respond("getOrderList", "<OrderList TotalOrderList='1'><Order OrderHeaderKey='SO1'/></OrderList>");
		assertContains(xml(run(new HDGetOrderListAPI(), "getOrderList", "<Order><Extn ExtnHostOrderReference='H100'/></Order>")), "SO1");
		assertContains(callInput("getOrderList", 1), "ExtnHostOrderReference=\"H100\"", "Desc=\"Y\" Name=\"Modifyts\"");
		respond("getOrderList", "<OrderList TotalOrderList='0'/>");
		// fail() follows the call, so this part passes only if the service throws.
		try {
			run(new HDGetOrderListAPI(), "getOrderList", "<Order><Extn ExtnHostOrderReference='H100'/></Order>");
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_20034", e.getErrorCode());
		}
	}

	@Test
	public void overlayQtyIsStoredMinusIncoming() throws Exception {
		respond("getOrderList", "<OrderList><Order DocumentType='0001'><OrderLines>"
				+ "<OrderLine><Extn ExtnHostOrderLineReference='1'/><OrderLineTranQuantity OrderedQty='10'/></OrderLine>"
				+ "<OrderLine><Extn ExtnHostOrderLineReference='2'/><OrderLineTranQuantity OrderedQty='5'/></OrderLine></OrderLines></Order></OrderList>");
		String out = xml(run(new HDCheckOverlayQtyForPayment(), null, "<Orders><Order DocumentType='0001'><Extn ExtnHostOrderReference='H100'/><OrderLines>"
				+ "<OrderLine OrderedQty='7'><Extn ExtnHostOrderLineReference='1'/></OrderLine>"
				+ "<OrderLine OrderedQty='5'><Extn ExtnHostOrderLineReference='2'/></OrderLine></OrderLines></Order></Orders>"));
		assertContains(out, "<Extn ExtnHostOrderLineReference=\"1\" ExtnOverlayQty=\"3.0\"/>", "<Extn ExtnHostOrderLineReference=\"2\"/>");
	}

	/**
	 * Both PO lines point at sales order SO1, through SOL1 and SOL2. The changeOrder on SO1 stamps
	 * CustomerLinePONo PO77, a Segment of H1002 that matches host reference H100 joined with line
	 * reference 2, and special-order line number 44. Only payment stage ST1 gets LineNumber 44,
	 * because its HostOrderLineReference 1 matches a PO line. ST2, for reference 3, matches none
	 * and is left out.
	 */
	@Test
	public void createOnSuccessStampsPoOnSalesLines() throws Exception {
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='SO1'><Extn><HDPaymentStageInfoList>"
				+ "<HDPaymentStageInfo HDPaymentStageInfoKey='ST1' HostOrderLineReference='1'/>"
				+ "<HDPaymentStageInfo HDPaymentStageInfoKey='ST2' HostOrderLineReference='3'/></HDPaymentStageInfoList></Extn></Order></OrderList>");
		run(new HDPOCreateOnSuccess(), null, "<Order><Extn ExtnPONumber='PO77' ExtnMVendorNo='V9' ExtnHostOrderReference='H100'>"
				+ "<HDSplOrdList><HDSplOrd SplOrdLineNumber='44'/></HDSplOrdList></Extn><OrderLines>"
				+ "<OrderLine DerivedFromOrderHeaderKey='SO1' DerivedFromOrderLineKey='SOL1'><Extn ExtnHostOrderLineReference='1'/></OrderLine>"
				+ "<OrderLine DerivedFromOrderHeaderKey='SO1' DerivedFromOrderLineKey='SOL2'><Extn ExtnHostOrderLineReference='2'/></OrderLine></OrderLines></Order>");
		String in = callInput("changeOrder", 1);
		assertContains(in, "OrderHeaderKey=\"SO1\"", "CustomerLinePONo=\"PO77\" OrderLineKey=\"SOL2\" Segment=\"H1002\"",
				"ExtnSplOrderLineNumber=\"44\"", "<HDPaymentStageInfo HDPaymentStageInfoKey=\"ST1\" LineNumber=\"44\"/>");
		assertFalse(in.contains("ST2"));
	}
}
