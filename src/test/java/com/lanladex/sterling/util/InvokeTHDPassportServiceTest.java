/*
 * Checks two passport calls against a base URL taken from a property. User authentication
 * form-posts the credentials to the base plus USER_AUTH_METHOD and turns the HTTP status and body
 * into a validateUserAuthResponse with a code and description. SSO sends a GET to the base plus
 * SSO_METHOD and returns the profile document.
 */
package com.lanladex.sterling.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** The passport service is the web stand-in, named by the system property thdPassportURL. */
public class InvokeTHDPassportServiceTest extends HostTestSupport {

	@Before
	public void startServer() throws Exception {
		// The base ends with a slash and the method name is appended directly, giving
		// /passport/login.
		System.setProperty("thdPassportURL", web() + "/passport/");
	}

	@After
	public void clearUrl() {
		System.clearProperty("thdPassportURL");
	}

	private String signIn() throws Exception {
		return xml(run(new InvokeTHDPassportService(), "invokeThdPpUserAuthService",
				"<Input><userID>u1</userID><password>p w</password></Input>", "USER_AUTH_METHOD=login"));
	}

	@Test
	public void userAuthPostsTheCredentialsAndReportsTheStatus() throws Exception {
		answer("login.1", "<ok/>");
		assertEquals("<validateUserAuthResponse><statusCode>200</statusCode><statusDesc>Login successful</statusDesc></validateUserAuthResponse>",
				signIn());
		// The body is form-encoded, so the space in "p w" becomes a plus; a store number and
		// callingProgram are always added.
		assertEquals(Arrays.asList("POST /passport/login j_username=u1&j_password=p+w&j_storenumber=9100&callingProgram=Sterling-COM"),
				webCalls());
	}

	@Test
	public void statusCodesMapToTheirDescriptions() throws Exception {
		// The two 401 answers differ only in body, and their descriptions follow the body text.
		// 412 maps to Precondition Failed, and 500 falls to the generic failure text.
		answer("login.1", "HTTP/1.1 401 Unauthorized\n\n<html>Error: Account Locked</html>");
		answer("login.2", "HTTP/1.1 401 Unauthorized\n\n<p>Invalid Credentials</p>");
		answer("login.3", "HTTP/1.1 412 Precondition Failed\n\nx");
		answer("login.4", "HTTP/1.1 500 Internal Server Error\n\nx");
		assertEquals("<validateUserAuthResponse><statusCode>401</statusCode><statusDesc>Account Locked</statusDesc></validateUserAuthResponse>",
				signIn());
		assertContains(signIn(), "<statusCode>401</statusCode><statusDesc>Invalid Credentials</statusDesc>");
		assertContains(signIn(), "<statusCode>412</statusCode><statusDesc>Precondition Failed</statusDesc>");
		assertContains(signIn(), "<statusCode>500</statusCode><statusDesc>Authenication failed</statusDesc>");
	}

	@Test
	public void ssoGetsTheUserProfileForTheToken() throws Exception {
		// The newlines in the profile answer don't survive into the returned document.
		answer("sso", "<UserProfile>\n<UserID>jdoe</UserID>\n</UserProfile>");
		assertEquals("<UserProfile><UserID>jdoe</UserID></UserProfile>", xml(run(new InvokeTHDPassportService(),
				"invokeThdPpSSOService", "<Input><thdsso>tok-1</thdsso></Input>", "SSO_METHOD=sso")));
		// The request line carries only callingProgram, so the token tok-1 doesn't travel in the
		// query string.
		assertEquals(Arrays.asList("GET /passport/sso?callingProgram=Sterling-COM "), webCalls());
	}
}
