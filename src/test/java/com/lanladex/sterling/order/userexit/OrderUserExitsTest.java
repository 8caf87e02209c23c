/*
 * Runs two user exits through run. The tax exit returns a YFSExtnTaxCalculationOutStruct built
 * from YFSExtnTaxBreakup elements, and the exception exit returns the Inbox document, changed only
 * for some exception types.
 */
package com.lanladex.sterling.order.userexit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Document;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSExtnTaxCalculationOutStruct;

public class OrderUserExitsTest extends HostTestSupport {

	@Test
	public void lineTaxIsTheSumOfTheBreakups() throws Exception {
		// The line tax is the sum of the breakups, 1.25 + 0.50 = 1.75. Both breakups are kept in
		// colTax, including the one that has no taxName.
		YFSExtnTaxCalculationOutStruct out = (YFSExtnTaxCalculationOutStruct) run(new HDRecalcLineTaxUEImpl(),
				"recalculateLineTax", "<X><YFSExtnTaxBreakup tax=\"1.25\" taxName=\"STATE\"/><YFSExtnTaxBreakup tax=\"0.50\"/></X>");
		assertEquals(1.75, out.tax, 0.0001);
		assertEquals(2, out.colTax.size());
	}

	@Test
	public void uiAndAgentExceptionsAreNotConsolidated() throws Exception {
		// AGENTEXCEPTION gets Consolidate N and ExpirationDays 1. Type 250 is then returned
		// unchanged.
		Document out = (Document) run(new HDBeforeCreateExceptionUEImpl(), "beforeCreateException",
				"<Inbox ExceptionType=\"AGENTEXCEPTION\"/>");
		assertContains(xml(out), "Consolidate=\"N\"", "ExpirationDays=\"1\"");
		out = (Document) run(new HDBeforeCreateExceptionUEImpl(), "beforeCreateException", "<Inbox ExceptionType=\"250\"/>");
		assertEquals("<Inbox ExceptionType=\"250\"/>", xml(out));
	}
}
