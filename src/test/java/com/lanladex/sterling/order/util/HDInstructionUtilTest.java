/*
 * Runs filterInstructions with a spec of the form "xpath=type". The plain util decides what to
 * keep from the spec type and each shipment's ExtnShipNodeType. The reverse-backhaul util reads
 * the allowed types from the @Kind attribute of the order's lines.
 */
package com.lanladex.sterling.order.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** HDInstructionUtil and HDInstructionUtilReverseBackhaul keep only the instructions meant for the node. */
public class HDInstructionUtilTest extends HostTestSupport {

	/**
	 * One shipment at the given node type, with three instructions: DEL (text a), PICK (text b)
	 * and one with no type (text c).
	 */
	private static String shipments(String nodeType) {
		return "<Shipments><Shipment><Extn ExtnShipNodeType=\"" + nodeType + "\"/><Instructions>"
				+ "<Instruction InstructionType=\"DEL\" Text=\"a\"/><Instruction InstructionType=\"PICK\" Text=\"b\"/>"
				+ "<Instruction Text=\"c\"/></Instructions></Shipment></Shipments>";
	}

	@Test
	public void instructionsOfOtherTypesAreDropped() throws Exception {
		// With an empty node type, only the DEL instruction is dropped. The PICK instruction and
		// the untyped one stay.
		String out = xml(run(new HDInstructionUtil(), "filterInstructions", shipments(""), "//Shipments/Shipment/Instructions/Instruction/@InstructionType=PICK"));
		assertEquals(false, out.contains("Text=\"a\""));
		assertContains(out, "Text=\"b\"", "Text=\"c\"");
		// At a DC node, both DEL and PICK are kept.
		out = xml(run(new HDInstructionUtil(), "filterInstructions", shipments("DC"), "//Shipments/Shipment/Instructions/Instruction/@InstructionType=PICK"));
		assertContains(out, "Text=\"a\"", "Text=\"b\"");
		// At a STORE node, both typed instructions go and only the untyped one remains.
		out = xml(run(new HDInstructionUtil(), "filterInstructions", shipments("STORE"), "//Shipments/Shipment/Instructions/Instruction/@InstructionType=PICK"));
		assertEquals(false, out.contains("Text=\"a\"") || out.contains("Text=\"b\""));
		assertContains(out, "Text=\"c\"");
	}

	@Test
	public void reverseBackhaulKeepsTheTypeTheOrderLineNames() throws Exception {
		// The one line's Kind is PICK. The instruction typed "pick" in lower case is kept, so the
		// comparison ignores case, and the DEL instruction is dropped.
		String out = xml(run(new HDInstructionUtilReverseBackhaul(), "filterInstructions", "<Order><OrderLines><OrderLine Kind=\"PICK\"/>"
				+ "</OrderLines><Instructions><Instruction InstructionType=\"DEL\" Text=\"a\"/><Instruction InstructionType=\"pick\" Text=\"b\"/>"
				+ "</Instructions></Order>", "//Order/Instructions/Instruction/@InstructionType=@Kind"));
		assertEquals(false, out.contains("Text=\"a\""));
		assertContains(out, "Text=\"b\"");
	}

	@Test
	public void reverseBackhaulKeepsTheTypesOfEveryOrderLine() throws Exception {
		// Kinds from both lines, PICK and DEL, are allowed together. Only GIFT, which no line
		// names, is dropped.
		String out = xml(run(new HDInstructionUtilReverseBackhaul(), "filterInstructions", "<Order><OrderLines><OrderLine Kind=\"PICK\"/>"
				+ "<OrderLine Kind=\"DEL\"/></OrderLines><Instructions><Instruction InstructionType=\"DEL\" Text=\"a\"/><Instruction InstructionType=\"pick\""
				+ " Text=\"b\"/><Instruction InstructionType=\"GIFT\" Text=\"c\"/></Instructions></Order>",
				"//Order/Instructions/Instruction/@InstructionType=@Kind"));
		assertContains(out, "Text=\"a\"", "Text=\"b\"");
		assertEquals(false, out.contains("Text=\"c\""));
	}
}
