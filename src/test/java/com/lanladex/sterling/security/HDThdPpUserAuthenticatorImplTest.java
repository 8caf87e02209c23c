/*
 * Checks that HDThdPpUserAuthenticatorImpl sends the login's user ID and password to
 * HDThdPpUserAuth and treats status 200 as success, returning an empty map. It throws YFSException
 * with statusDesc as the message for any other status.
 */
package com.lanladex.sterling.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Map;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDThdPpUserAuthenticatorImplTest extends HostTestSupport {

	@Test
	public void status200SignsIn() throws Exception {
		respond("HDThdPpUserAuth", "<validateUserAuthResponse><statusCode>200</statusCode><statusDesc>Login successful</statusDesc></validateUserAuthResponse>");
		// On success the returned map is empty, and the description Login successful is not passed
		// back.
		assertTrue(((Map<?, ?>) run(new HDThdPpUserAuthenticatorImpl(), null, "<Login UserId='u1' Password='p1'/>")).isEmpty());
		// The credentials are sent as userID and password elements, in that order.
		assertEquals("<Input><userID>u1</userID><password>p1</password></Input>", callInput("HDThdPpUserAuth", 1));
	}

	@Test
	public void anyOtherStatusFailsWithItsDescription() throws Exception {
		// A 401 status must fail, and its description Account Locked becomes the exception
		// message.
		respond("HDThdPpUserAuth", "<validateUserAuthResponse><statusCode>401</statusCode><statusDesc>Account Locked</statusDesc></validateUserAuthResponse>");
		try {
			run(new HDThdPpUserAuthenticatorImpl(), null, "<Login UserId='u1' Password='bad'/>");
			fail();
		} catch (YFSException e) {
			assertEquals("Account Locked", e.getMessage());
		}
	}
}
