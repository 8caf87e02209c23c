/*
 * Writes a small schema whose Order element allows only an xs:int OrderNo, then runs XSDValidation
 * with XSD_FILE naming it. Invalid input passes through unchanged until XSD.VALIDATION.ENABLED is
 * set. After that, valid input comes back and invalid input throws YFSException.
 */
package com.lanladex.sterling.xsdutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

/** XSD_FILE names a classpath resource: the test puts its schema beside this class; XSD.VALIDATION.ENABLED turns the check on. */
public class XSDValidationTest extends HostTestSupport {

	private File xsd;

	@Before
	public void writeSchema() throws Exception {
		// The schema goes in the folder holding this test's .class file, found from its resource
		// URI, so it resolves as a classpath resource beside the class.
		xsd = new File(new File(getClass().getResource(getClass().getSimpleName() + ".class").toURI()).getParentFile(), "p8-order.xsd");
		Files.write(xsd.toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='Order'><xs:complexType>"
				+ "<xs:attribute name='OrderNo' type='xs:int'/></xs:complexType></xs:element></xs:schema>").getBytes("UTF-8"));
	}

	@After
	public void removeSchema() {
		// Deleting the file and clearing the property leaves the next test with no schema and
		// validation off.
		xsd.delete();
		System.clearProperty("XSD.VALIDATION.ENABLED");
	}

	@Test
	public void validatesOnlyWhenEnabled() throws Exception {
		String bad = "<Order OrderNo='SO1'/>";
		// With validation off, input that breaks the schema comes back the same as the parsed
		// input.
		assertEquals(xml(doc(bad)), xml(run(new XSDValidation(), null, bad, "XSD_FILE=p8-order.xsd")));
		System.setProperty("XSD.VALIDATION.ENABLED", "y");
		assertEquals("<Order OrderNo=\"12\"/>", xml(run(new XSDValidation(), null, "<Order OrderNo='12'/>", "XSD_FILE=p8-order.xsd")));
		try {
			run(new XSDValidation(), null, bad, "XSD_FILE=p8-order.xsd");
			fail();
		} catch (YFSException e) {
			// 'SO1' fails xs:int, and the schema error text shows up in the exception message.
			assertContains(e.getMessage(), "'SO1' is not a valid value");
		}
	}
}
