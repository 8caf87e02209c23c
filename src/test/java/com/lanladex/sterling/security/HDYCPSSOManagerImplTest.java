/*
 * Checks that HDYCPSSOManagerImpl URL-encodes the sessionID, asks HDGetUserProfile for the
 * profile, and returns the userID from getUserProfileReturn. A faultString in the answer becomes a
 * YFSException with that text.
 */
package com.lanladex.sterling.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDYCPSSOManagerImplTest extends HostTestSupport {

	@Test
	public void userIdComesFromTheProfileOfTheEncodedSessionId() throws Exception {
		respond("HDGetUserProfile", "<Response><getUserProfileReturn><userID>asmith</userID></getUserProfileReturn></Response>");
		// The space and slash in the session ID test the encoding, and the returned value is the
		// profile's userID.
		assertEquals("asmith", run(new HDYCPSSOManagerImpl(), null, "<Request sessionID='a b/c'/>"));
		// Form encoding turns the space into + and the slash into %2F.
		assertEquals("<Input><sessionId>a+b%2Fc</sessionId></Input>", callInput("HDGetUserProfile", 1));
	}

	@Test
	public void aFaultFails() throws Exception {
		// A faultString answer must fail, with Invalid session as the message.
		respond("HDGetUserProfile", "<Response><faultString>Invalid session</faultString></Response>");
		try {
			run(new HDYCPSSOManagerImpl(), null, "<Request sessionID='s1'/>");
			fail();
		} catch (YFSException e) {
			assertEquals("Invalid session", e.getMessage());
		}
	}
}
