/*
 * Checks the LDAP sign-in. The authenticator sends the login's user and password to the
 * HDGetSessionID service and signs in when the reply carries a session id. It builds its
 * environment from a service account read from system properties, and a fault reply becomes a
 * YFSException.
 */
package com.lanladex.sterling.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Map;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDYFSLdapAuthenticatorImplTest extends HostTestSupport {

	@Test
	public void aSessionIdSignsIn() throws Exception {
		respond("HDGetSessionID", "<Response><getRSessionIDReturn>S1</getRSessionIDReturn></Response>");
		// A reply holding getRSessionIDReturn counts as success and the returned map is then
		// empty; authDomain is sent empty because the login carries none.
		assertTrue(((Map<?, ?>) run(new HDYFSLdapAuthenticatorImpl(), null, "<Login UserId='u1' Password='p1'/>")).isEmpty());
		assertEquals("<Input><userID>u1</userID><password>p1</password><authDomain/></Input>", callInput("HDGetSessionID", 1));
	}

	@Test
	public void theServiceAccountComesFromTheSettings() throws Exception {
		respond("HDGetSessionID", "<Response><getRSessionIDReturn>S1</getRSessionIDReturn></Response>");
		System.setProperty("HD.STERLING.SERVICE.USERID", "svc1");
		System.setProperty("HD.STERLING.SERVICE.PROGID", "prog1");
		try {
			run(new HDYFSLdapAuthenticatorImpl(), null, "<Login UserId='u1' Password='p1'/>");
		} finally {
			// Cleared in finally so the properties never reach later tests in the same JVM, even
			// when run throws.
			System.clearProperty("HD.STERLING.SERVICE.USERID");
			System.clearProperty("HD.STERLING.SERVICE.PROGID");
		}
		assertEquals("<YFSEnvironment progId=\"prog1\" userId=\"svc1\"/>", callInput("createEnvironment", 1));
	}

	@Test
	public void aFaultFailsWithItsText() throws Exception {
		respond("HDGetSessionID", "<Response><faultstring>Bad credentials</faultstring></Response>");
		try {
			run(new HDYFSLdapAuthenticatorImpl(), null, "<Login UserId='u1' Password='bad'/>");
			fail();
		} catch (YFSException e) {
			assertEquals("Bad credentials", e.getMessage());
		}
	}
}
