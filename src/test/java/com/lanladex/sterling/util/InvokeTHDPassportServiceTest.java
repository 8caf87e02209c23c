package com.lanladex.sterling.util;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.sun.net.httpserver.HttpServer;

/** The passport service runs on a server on this machine, named by the system property thdPassportURL. */
public class InvokeTHDPassportServiceTest extends HostTestSupport {

	private HttpServer server;

	private int status;

	private String body;

	private String request;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			request = ex.getRequestMethod() + " " + ex.getRequestURI() + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		System.setProperty("thdPassportURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/passport/");
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("thdPassportURL");
	}

	private String signIn(int aStatus, String aBody) throws Exception {
		status = aStatus;
		body = aBody;
		return xml(run(new InvokeTHDPassportService(), "invokeThdPpUserAuthService",
				"<Input><userID>u1</userID><password>p w</password></Input>", "USER_AUTH_METHOD=login"));
	}

	@Test
	public void userAuthPostsTheCredentialsAndReportsTheStatus() throws Exception {
		assertEquals("<validateUserAuthResponse><statusCode>401</statusCode><statusDesc>Account Locked</statusDesc></validateUserAuthResponse>",
				signIn(401, "<html>Error: Account Locked</html>"));
		assertEquals("POST /passport/login j_username=u1&j_password=p+w&j_storenumber=9100&callingProgram=Sterling-COM", request);
	}

	@Test
	public void statusCodesMapToTheirDescriptions() throws Exception {
		assertContains(signIn(200, "ok"), "<statusCode>200</statusCode><statusDesc>Login successful</statusDesc>");
		assertContains(signIn(401, "<p>Invalid Credentials</p>"), "<statusDesc>Invalid Credentials</statusDesc>");
		assertContains(signIn(412, "x"), "<statusDesc>Precondition Failed</statusDesc>");
		assertContains(signIn(500, "x"), "<statusDesc>Authenication failed</statusDesc>");
	}

	@Test
	public void ssoGetsTheUserProfileForTheToken() throws Exception {
		status = 200;
		body = "<UserProfile>\n<UserID>jdoe</UserID>\n</UserProfile>";
		assertEquals("<UserProfile><UserID>jdoe</UserID></UserProfile>", xml(run(new InvokeTHDPassportService(),
				"invokeThdPpSSOService", "<Input><thdsso>tok-1</thdsso></Input>", "SSO_METHOD=sso")));
		assertEquals("GET /passport/sso?callingProgram=Sterling-COM ", request);
	}
}
