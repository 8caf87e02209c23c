/*
 * Checks a SOAP call that wraps the input's children in an element named by METHOD, with the
 * REM_NAMESPACE prefix bound to REM_NAMESPACE_URL. The call posts the envelope to the endurl
 * address and returns only the content of the reply's Body.
 */
package com.lanladex.sterling.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** The SOAP service is the web stand-in, named by the system property endurl. */
public class InvokeSOAPWebserviceTest extends HostTestSupport {

	/**
	 * Removes endurl so the address doesn't leak into other tests.
	 */
	@After
	public void clearUrl() {
		System.clearProperty("endurl");
	}

	@Test
	public void sendsTheInputChildrenAsTheMethodAndReturnsTheReplyBody() throws Exception {
		System.setProperty("endurl", web() + "/profile");
		answer("profile", "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'><soapenv:Body>"
				+ "<ns1:getUserProfileResponse xmlns:ns1='urn:Profile'><getUserProfileReturn><userID>asmith</userID>"
				+ "</getUserProfileReturn></ns1:getUserProfileResponse></soapenv:Body></soapenv:Envelope>");
		String out = xml(run(new InvokeSOAPWebservice(), "invokeSoapWebservice",
				"<Input><sessionId>s1</sessionId><lang>en</lang></Input>", "METHOD=getUserProfile", "REM_NAMESPACE=rem",
				"REM_NAMESPACE_URL=urn:Profile", "ENV_NAMESPACE=xsd", "ENV_NAMESPACE_URL=http://www.w3.org/2001/XMLSchema",
				"ENCODING_STYLE_URL=http://schemas.xmlsoap.org/soap/encoding/"));
		// Envelope and Body are stripped, but the ns1 declaration stays on the returned element so
		// it remains well-formed on its own.
		assertEquals("<ns1:getUserProfileResponse xmlns:ns1=\"urn:Profile\"><getUserProfileReturn><userID>asmith</userID>"
				+ "</getUserProfileReturn></ns1:getUserProfileResponse>", out);
		assertContains(webCalls().get(0), "POST /profile ", "xmlns:rem=\"urn:Profile\"",
				"<rem:getUserProfile><sessionId>s1</sessionId><lang>en</lang></rem:getUserProfile>");
	}
}
