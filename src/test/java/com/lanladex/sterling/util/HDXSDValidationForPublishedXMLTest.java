/*
 * Checks validation of a published message against the schema named by XSD_FILE. A valid message
 * comes back unchanged with no host calls. An invalid one is posted to HDXSDFailurePostQueue
 * before the SAXException propagates. raiseExceptionXSDFailure throws a YFSException with a fixed
 * error code. The companion condition is true only for an inbox whose ExceptionType is
 * XSDValidationFailure.
 */
package com.lanladex.sterling.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.SAXException;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

/** XSD_FILE names a classpath resource: the test puts its schema beside this class. */
public class HDXSDValidationForPublishedXMLTest extends HostTestSupport {

	/**
	 * Requires an OrderNo attribute and one or more OrderLine children, each with a required
	 * integer Qty.
	 */
	static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='Order'><xs:complexType>"
			+ "<xs:sequence><xs:element name='OrderLine' maxOccurs='unbounded'><xs:complexType>"
			+ "<xs:attribute name='Qty' type='xs:int' use='required'/></xs:complexType></xs:element></xs:sequence>"
			+ "<xs:attribute name='OrderNo' type='xs:string' use='required'/></xs:complexType></xs:element></xs:schema>";

	private File xsd;

	@Before
	public void writeSchema() throws Exception {
		// Turns the class file's URL into a directory path, which works only while test classes
		// sit on the file system rather than in a jar.
		xsd = new File(new File(getClass().getResource(getClass().getSimpleName() + ".class").toURI()).getParentFile(), "p8-order.xsd");
		Files.write(xsd.toPath(), XSD.getBytes("UTF-8"));
	}

	@After
	public void removeSchema() {
		// Deletes the schema after each test so it doesn't linger in the class output directory.
		xsd.delete();
	}

	@Test
	public void aValidMessagePassesThrough() throws Exception {
		String in = "<Order OrderNo='SO1'><OrderLine Qty='2'/><OrderLine Qty='3'/></Order>";
		assertEquals(xml(doc(in)), xml(run(new HDXSDValidationForPublishedXML(), "hdXSDValidationForPublishedXML", in,
				"XSD_FILE=p8-order.xsd")));
		assertTrue(callNames().isEmpty());
	}

	@Test
	public void anInvalidMessageGoesToTheFailureQueueAndFails() throws Exception {
		try {
			// Qty='two' is not an xs:int, so validation fails.
			run(new HDXSDValidationForPublishedXML(), "hdXSDValidationForPublishedXML", "<Order OrderNo='SO1'><OrderLine Qty='two'/></Order>",
					"XSD_FILE=p8-order.xsd");
			fail();
		} catch (SAXException e) {
			// The failing message reaches the failure queue unchanged before the exception
			// escapes.
			assertEquals("<Order OrderNo=\"SO1\"><OrderLine Qty=\"two\"/></Order>", callInput("HDXSDFailurePostQueue", 1));
		}
		try {
			run(new HDXSDValidationForPublishedXML(), "raiseExceptionXSDFailure", "<Order/>");
			fail();
		} catch (YFSException e) {
			assertEquals("XSD VALIDATION FAILURE", e.getErrorCode());
		}
	}

	@Test
	public void theConditionIsTrueForTheFailureQueuesInbox() throws Exception {
		assertEquals(true, run(new HDXSDValidationCnd(), null, "<Inbox ExceptionType='XSDValidationFailure'/>"));
		assertEquals(false, run(new HDXSDValidationCnd(), null, "<Order/>"));
	}
}
