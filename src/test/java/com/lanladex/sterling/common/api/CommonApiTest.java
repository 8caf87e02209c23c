/*
 * Covers shared utility services: keeping documents in the transaction environment under a key
 * named by a property, stripping commas from listed attributes, setting attributes by XPath, and
 * printing input to standard error. Most tests pass key=value property strings through run, and
 * two tests call an API method directly to compare the exact object returned.
 */
package com.lanladex.sterling.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.w3c.dom.Document;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class CommonApiTest extends HostTestSupport {

	@Test
	public void setDocumentInEnvStoresACloneThatGetDocumentFromEnvReturns() throws Exception {
		// The getter's <Other/> input plays no part in its result. It answers with the very object
		// the setter returned under the same key.
		Document stored = (Document) run(new SetDocumentInEnvAPI(), "setDocumentInEnv", "<Order OrderNo='1'/>",
				"hd.setdoc.env.key=SavedOrder");
		Document got = (Document) run(new GetDocumentFromEnvAPI(), "getDocumentFromEnv", "<Other/>",
				"hd.getdoc.env.key=SavedOrder");
		assertSame(stored, got);
		assertEquals("<Order OrderNo=\"1\"/>", xml(got));
	}

	@Test
	public void setClonedDocumentInEnvReturnsTheInputAndStoresACopy() throws Exception {
		Document input = doc("<Order OrderNo='2'/>");
		SetDocumentInEnvAPI api = new SetDocumentInEnvAPI();
		java.util.Properties p = new java.util.Properties();
		p.setProperty("hd.setdoc.env.key", "K");
		api.setProperties(p);
		// The caller's own document comes back, while transaction object K holds a distinct copy
		// with the same XML.
		assertSame(input, api.setClonedDocumentInEnv(env, input));
		Document stored = (Document) env.getTxnObject("K");
		assertNotSame(input, stored);
		assertEquals(xml(input), xml(stored));
	}

	@Test
	public void removeCommaStripsCommasFromTheListedAttributesOnly() throws Exception {
		// The property maps an element path to a comma-and-space list of attribute names. Note
		// keeps its comma because it is not listed, and the second line, which has no LineTotal,
		// is left as is.
		Document out = (Document) run(new HDRemoveCommaAPI(), "removeComma",
				"<Order><OrderLine UnitPrice='1,234.50' LineTotal='2,469' Note='a,b'/><OrderLine UnitPrice='9'/></Order>",
				"Order/OrderLine=UnitPrice, LineTotal");
		assertEquals("<Order><OrderLine LineTotal=\"2469\" Note=\"a,b\" UnitPrice=\"1234.50\"/><OrderLine UnitPrice=\"9\"/></Order>",
				xml(out));
	}

	@Test
	public void addAttributesSetsLiteralAndXpathValues() throws Exception {
		// Xpath_Count gives the number of numbered Xpath_n/Attribute_n pairs. With
		// IsValueXpath_2=Y, Attribute_2 is read as a path into the input, so Amount copies Total's
		// 40, while Status takes the literal 1100.
		Document out = (Document) run(new AddAttributes(), "addAttributes",
				"<Order Total='40'><OrderLine/></Order>", "Xpath_Count=2", "Xpath_1=Order/@Status", "Attribute_1=1100",
				"Xpath_2=Order/OrderLine/@Amount", "IsValueXpath_2=Y", "Attribute_2=Order/@Total");
		assertEquals("<Order Status=\"1100\" Total=\"40\"><OrderLine Amount=\"40\"/></Order>", xml(out));
	}

	@Test
	public void addAttributesRaisesPROP0009WhereThePathMatchesNothing() throws Exception {
		try {
			run(new AddAttributes(), "_addAttributes", "<Order/>", "Xpath_Count=1", "Xpath_1=Order/Missing/@Status",
					"Attribute_1=1100");
			fail();
		} catch (YFSException e) {
			assertEquals("PROP0009", e.getMessage());
		}
	}

	@Test
	public void xmlPrintLogsTheInputOnlyWhereAServiceIsNamed() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Standard error goes to a buffer so the printout can be read. The finally block restores
		// the real stream even if an assertion fails.
		System.setErr(new PrintStream(log, true));
		try {
			Document in = doc("<Order OrderNo='7'/>");
			// With no SERVICE_NAME, nothing is printed and the same input object comes back.
			assertSame(in, new XMLDebugger().XMLPrint(env, in));
			assertEquals("", log.toString());
			run(new XMLDebugger(), "XMLPrint", "<Order OrderNo='7'/>", "SERVICE_NAME=Svc");
		} finally {
			System.setErr(err);
		}
		assertTrue(log.toString().contains("In serviceSvc"));
		assertTrue(log.toString().contains("OrderNo=\"7\""));
	}
}
