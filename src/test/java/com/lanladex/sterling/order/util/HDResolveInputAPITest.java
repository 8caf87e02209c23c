/*
 * Runs resolveInput on host orders typed ORDER_CREATE, ORDER_MODIFY or ORDER_UPDATE, matched to
 * stored orders through getOrderList by enterprise and host order reference. Resolving fills in
 * the stored key and line defaults, looks up each new ship node's profile, numbers instructions
 * after the stored ones, spreads charges, and throws YFSException with EXTN_ codes for inputs it
 * cannot resolve. The POSCODE=14 argument is passed on every run.
 */
package com.lanladex.sterling.order.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.w3c.dom.Document;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDResolveInputAPITest extends HostTestSupport {

	/**
	 * A stored order OH1 with host reference H1, one line R1 at node 0101, profile MIX and an
	 * instruction with SequenceNo 4.
	 */
	private static final String STORED = "<OrderList><Order OrderHeaderKey=\"OH1\" DocumentType=\"0001\" EnterpriseCode=\"HDUS\""
			+ " SellerOrganizationCode=\"0101\" OrderNo=\"SO1\"><Extn ExtnHostOrderReference=\"H1\" ExtnHostSrcProcess=\"10\""
			+ " ExtnOrderType=\"SL\" ExtnProfileID=\"MIX\"/><Instructions><Instruction SequenceNo=\"4\"/></Instructions><OrderLines>"
			+ "<OrderLine OrderLineKey=\"L1\" LineType=\"SL\" ItemGroupCode=\"PROD\" ShipNode=\"0101\" OrderedQty=\"1\" MaxLineStatus=\"1100\">"
			+ "<Extn ExtnHostOrderLineReference=\"R1\" ExtnProfileID=\"MIX\"/><Item ItemId=\"I1\"/></OrderLine></OrderLines></Order></OrderList>";

	/**
	 * An SL line at the given node with ExtnReleaseType S. Extra is inserted inside the line after
	 * its Extn.
	 */
	private static String line(String node, String ref, String extra) {
		return "<OrderLine LineType=\"SL\" ShipNode=\"" + node + "\"><Extn ExtnHostOrderLineReference=\"" + ref + "\" ExtnReleaseType=\"S\"/>"
				+ extra + "</OrderLine>";
	}

	/**
	 * Builds the host order and also stores a separately parsed copy as the InsSeqNoInputDoc
	 * transaction object before running, so the tests can check what resolveInput writes there.
	 */
	private Document resolve(String type, String lines, String... pairs) throws Exception {
		String input = "<Order DocumentType=\"0001\" EnterpriseCode=\"HDUS\"><Extn ExtnHostOrderReference=\"H1\" ExtnDerivedTransactionType=\""
				+ type + "\"/><OrderLines>" + lines + "</OrderLines></Order>";
		env.setTxnObject("InsSeqNoInputDoc", doc(input));
		return (Document) run(new HDResolveInputAPI(), "resolveInput", input, pairs);
	}

	@Test
	public void addedLinesAskTheProfileOfEachShipNodeOnce() throws Exception {
		respond("getOrderList", STORED);
		respond("getOrganizationList", "<OrganizationList/>");
		// One multiApi answer holds two getShipNodeList outputs: profile PA for 0101 and PB for
		// 0102.
		respond("multiApi", "<MultiApi><API Name=\"getShipNodeList\"><Output><ShipNodeList><ShipNode ShipnodeKey=\"0101\"><Extn ExtnProfileID=\"PA\"/>"
				+ "</ShipNode></ShipNodeList></Output></API><API Name=\"getShipNodeList\"><Output><ShipNodeList><ShipNode ShipnodeKey=\"0102\">"
				+ "<Extn ExtnProfileID=\"PB\"/></ShipNode></ShipNodeList></Output></API></MultiApi>");
		String out = xml(resolve("ORDER_MODIFY", line("0101", "R2", "") + line("0102", "R3", "") + line("0101", "R4", ""), "POSCODE=14"));
		String multiApi = callInput("multiApi", 1);
		// Three new lines use only two distinct nodes, so the multiApi batch asks for each node
		// once.
		assertEquals(2, multiApi.split("<API Name=\"getShipNodeList\">").length - 1);
		assertContains(multiApi, "<Input><ShipNode ShipnodeKey=\"0101\"/></Input>", "<Input><ShipNode ShipnodeKey=\"0102\"/></Input>");
		// The new lines take the stored key OH1 and ModificationReasonCode ORDER_MODIFY, and are
		// defaulted to not pre-BOSS, PHYSICAL and not pick-completed.
		assertContains(out, "OrderHeaderKey=\"OH1\"", "ModificationReasonCode=\"ORDER_MODIFY\"",
				"ExtnHostOrderLineReference=\"R2\" ExtnIsPreBOSS=\"N\"", "ExtnOrderCreateLocationType=\"PHYSICAL\"",
				"ExtnPickCompleted=\"N\" ExtnProfileID=\"PA\"");
		// Profiles are copied back by node: the two lines at 0101 get PA and the line at 0102 gets
		// PB.
		assertEquals(2, out.split("ExtnProfileID=\"PA\"").length - 1);
		assertEquals(1, out.split("ExtnProfileID=\"PB\"").length - 1);
		assertContains(callInput("getOrderList", 1), "EnterpriseCode=\"HDUS\"", "ExtnHostOrderReference=\"H1\"");
		// The stored order list fetched through getOrderList is kept in PO_ORDERLIST.
		assertContains(xml(env.getTxnObject("PO_ORDERLIST")), "OrderHeaderKey=\"OH1\"");
	}

	@Test
	public void eachLinesInstructionsAreNumberedAfterTheStoredOnes() throws Exception {
		respond("getOrderList", STORED);
		respond("getOrganizationList", "<OrganizationList/>");
		String ins = "<Instructions><Instruction InstructionText=\"x\"/></Instructions>";
		String out = xml(resolve("ORDER_MODIFY", line("0101", "R2", ins) + line("0101", "R3", ins), "POSCODE=14"));
		// The stored instruction is numbered 4, so the new instructions on R2 and R3 continue at 5
		// and 6, in line order.
		assertContains(out, "ExtnHostOrderLineReference=\"R2\"", "<Instruction InstructionText=\"x\" SequenceNo=\"5\"/>",
				"<Instruction InstructionText=\"x\" SequenceNo=\"6\"/>");
		// The same numbers are written into the InsSeqNoInputDoc copy.
		assertContains(xml(env.getTxnObject("InsSeqNoInputDoc")), "SequenceNo=\"5\"", "SequenceNo=\"6\"");
	}

	@Test
	public void createFromAPhysicalStoreIsScheduledUnlessSoldAtThePos() throws Exception {
		respond("getOrderList", "<OrderList/>");
		// No stored order exists, and the organization answer has a node of type Store.
		respond("getOrganizationList", "<OrganizationList><Organization><Node NodeType=\"Store\"/></Organization></OrganizationList>");
		String out = xml(resolve("ORDER_CREATE", line("0101", "R1", "") + line("0102", "R2", ""), "POSCODE=14"));
		// The create gets allocation rule SVS_SCHD, PHYSICAL and ReqShipDateUpd Y, and carries no
		// stored key or profile.
		assertContains(out, "AllocationRuleID=\"SVS_SCHD\"", "ExtnOrderCreateLocationType=\"PHYSICAL\"", "ReqShipDateUpd=\"Y\"");
		assertEquals(false, out.contains("OrderHeaderKey") || out.contains("ExtnProfileID"));
		// A line whose ExtnCreateSrcProcess equals the POSCODE argument, 14, switches the rule to
		// IMMEDIATE.
		assertContains(xml(resolve("ORDER_CREATE", line("0101", "R1", "").replace("ExtnReleaseType", "ExtnCreateSrcProcess=\"14\" ExtnReleaseType"),
				"POSCODE=14")), "AllocationRuleID=\"IMMEDIATE\"");
		// ORDER_CREATE for host reference H1 when an order is already stored fails with
		// EXTN_10003.
		respond("getOrderList", STORED);
		try {
			resolve("ORDER_CREATE", line("0101", "R1", ""), "POSCODE=14");
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_10003", e.getErrorCode());
		}
	}

	@Test
	public void chargesOfANewLineAreSpreadAndItsTaxRecorded() throws Exception {
		respond("getOrderList", "<OrderList/>");
		respond("getOrganizationList", "<OrganizationList/>");
		// A charge of 10 on OrderedQty 3 gives 3.33 per unit, leaving a remainder of 10 - 3 × 3.33
		// = 0.01. The extended tax 1.5 is written as 1.50 on both LineTax and HDLineTax.
		String out = xml(resolve("ORDER_CREATE", line("0101", "R1", "<LineCharges><LineCharge ChargeCategory=\"C\" ChargeName=\"N\""
				+ " ChargePerLine=\"10\"/></LineCharges><LineTaxes><LineTax TaxName=\"STATE\"><Extn ExtnExtendedTaxPerLine=\"1.5\"/>"
				+ "</LineTax></LineTaxes>").replace("ShipNode", "OrderedQty=\"3\" ShipNode"), "POSCODE=14"));
		assertContains(out, "ExtnCompRemainderConv=\"0.01\" ExtnComputedChargePerUnit=\"3.33\"", "<LineTax Tax=\"1.50\" TaxName=\"STATE\">",
				"<HDLineTax Tax=\"1.50\" TaxName=\"STATE\"/>");
	}

	@Test
	public void inputsThatCannotBeResolvedAreRejected() throws Exception {
		// The first getOrderList answers with no order, and every later one answers with STORED.
		respond("getOrderList.1", "<OrderList/>");
		respond("getOrderList", STORED);
		respond("getOrganizationList", "<OrganizationList/>");
		// Each case lists the transaction type, the line and the expected code. The third case's
		// line has no ExtnReleaseType.
		String[][] cases = { { "ORDER_UPDATE", line("0101", "R2", ""), "EXTN_10030" }, { "ORDER_MODIFY", line("0101", "R2", ""), "EXTN_10001" },
				{ "ORDER_MODIFY", line("0101", "R2", "").replace("ExtnReleaseType=\"S\"", ""), "EXTN_10061" } };
		for (String[] c : cases) {
			try {
				resolve(c[0], c[1], "POSCODE=14");
				fail(c[2]);
			} catch (YFSException e) {
				assertEquals(c[2], e.getErrorCode());
				// The EXTN_10061 description names ExtnReleaseType. The others cite host order
				// reference H1.
				assertContains(e.getErrorDescription(), c[2].equals("EXTN_10061") ? "ExtnReleaseType" : "Host Order Ref = H1");
			}
		}
	}

	@Test
	public void aNewLineWithoutALineTypeIsResolved() throws Exception {
		// The first getOrderList answers with no order and later ones with STORED, so the create
		// finds nothing and the modify finds OH1.
		respond("getOrderList.1", "<OrderList/>");
		respond("getOrderList", STORED);
		respond("getOrganizationList", "<OrganizationList/>");
		// The line type attribute is removed from the line.
		String line = line("0101", "R2", "").replace("LineType=\"SL\" ", "");
		assertContains(xml(resolve("ORDER_CREATE", line, "POSCODE=14")), "ExtnHostOrderLineReference=\"R2\"");
		// The same line without a type also resolves under ORDER_MODIFY and takes the stored key
		// OH1.
		assertContains(xml(resolve("ORDER_MODIFY", line, "POSCODE=14")), "OrderHeaderKey=\"OH1\"", "ExtnHostOrderLineReference=\"R2\"");
	}
}
