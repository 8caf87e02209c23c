package com.lanladex.sterling.soc.condition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDCheckSOCMsgForBODFSTest extends HostTestSupport {

	private static final String DS_WITH_WORK_ORDER = "<OrderLine ItemGroupCode=\"DS\"><WorkOrders><WorkOrder/></WorkOrders></OrderLine>";

	private Object check(String lines) throws Exception {
		return run(new HDCheckSOCMsgForBODFS(), null, "<Order OrderHeaderKey=\"OH1\"><OrderLines>" + lines + "</OrderLines></Order>");
	}

	@Test
	public void trueOnceForABodfsLineWithoutWorkOrder() throws Exception {
		String line = "<OrderLine DeliveryMethod=\"DEL\"><Extn ExtnOrderCreateLocationType=\"VIRTUAL\"/></OrderLine>";
		assertEquals(true, check(DS_WITH_WORK_ORDER + line));
		assertEquals(false, check(line));
	}

	@Test
	public void judgesEachLineOnItsOwn() throws Exception {
		// a line after a BODFS line is not a BODFS line for that
		assertEquals(false, check(DS_WITH_WORK_ORDER + "<OrderLine DeliveryMethod=\"SHP\" ItemGroupCode=\"PROD\"><Extn/></OrderLine>"));
		// an open line hold after a line with no hold keeps the line back (the hold carries a child, so it counts as present)
		assertEquals(false, check(DS_WITH_WORK_ORDER + "<OrderLine ItemGroupCode=\"DS\"><OrderHoldTypes><OrderHoldType HoldType=\"ORDER_LINE_HOLDS\" "
				+ "Status=\"1100\"><X/></OrderHoldType></OrderHoldTypes></OrderLine>"));
		assertEquals(true, check("<OrderLine ItemGroupCode=\"DS\"><OrderHoldTypes><OrderHoldType HoldType=\"ORDER_LINE_HOLDS\" Status=\"1300\"><X/>"
				+ "</OrderHoldType></OrderHoldTypes></OrderLine>"));
	}
}
