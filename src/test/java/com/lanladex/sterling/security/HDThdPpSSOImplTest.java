/*
 * Checks that HDThdPpSSOImpl reads the THDSSO attribute of the request and sends it to HDThdPpSSO.
 * It returns the UserID found in the answer, returns null without calling the service when the
 * attribute is missing, and throws YFSException carrying the Error text.
 */
package com.lanladex.sterling.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDThdPpSSOImplTest extends HostTestSupport {

	@Test
	public void userIdComesFromTheSSOServiceForTheTHDSSOToken() throws Exception {
		respond("HDThdPpSSO", "<Output><UserProfile><UserID>jdoe</UserID></UserProfile></Output>");
		// The extra attribute other is ignored, and the user ID jdoe is read from UserProfile.
		assertEquals("jdoe", run(new HDThdPpSSOImpl(), null, "<Request THDSSO='tok-1' other='x'/>"));
		// Only the token is sent, inside a thdsso element.
		assertEquals("<Input><thdsso>tok-1</thdsso></Input>", callInput("HDThdPpSSO", 1));
	}

	@Test
	public void noTokenGivesNoUserAndAnErrorAnswerFails() throws Exception {
		// The attribute name is case sensitive: lowercase thdsso counts as no token, so null is
		// returned.
		assertNull(run(new HDThdPpSSOImpl(), null, "<Request thdsso='tok-1'/>"));
		// No service call is made when the token is missing.
		assertTrue(callNames().isEmpty());
		respond("HDThdPpSSO", "<Output><Error>Token expired</Error></Output>");
		try {
			// The Error element's text, Token expired, becomes the exception message.
			run(new HDThdPpSSOImpl(), null, "<Request THDSSO='tok-1'/>");
			fail();
		} catch (YFSException e) {
			assertEquals("Token expired", e.getMessage());
		}
	}
}
