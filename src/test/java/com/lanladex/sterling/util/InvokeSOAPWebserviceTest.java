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

/** The SOAP service runs on a server on this machine, named by the system property endurl. */
public class InvokeSOAPWebserviceTest extends HostTestSupport {

	private HttpServer server;

	private String request;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/profile", ex -> {
			request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = ("<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'><soapenv:Body>"
					+ "<ns1:getUserProfileResponse xmlns:ns1='urn:Profile'><getUserProfileReturn><userID>asmith</userID>"
					+ "</getUserProfileReturn></ns1:getUserProfileResponse></soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		System.setProperty("endurl", "http://127.0.0.1:" + server.getAddress().getPort() + "/profile");
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("endurl");
	}

	@Test
	public void sendsTheInputChildrenAsTheMethodAndReturnsTheReplyBody() throws Exception {
		String out = xml(run(new InvokeSOAPWebservice(), "invokeSoapWebservice",
				"<Input><sessionId>s1</sessionId><lang>en</lang></Input>", "METHOD=getUserProfile", "REM_NAMESPACE=rem",
				"REM_NAMESPACE_URL=urn:Profile", "ENV_NAMESPACE=xsd", "ENV_NAMESPACE_URL=http://www.w3.org/2001/XMLSchema",
				"ENCODING_STYLE_URL=http://schemas.xmlsoap.org/soap/encoding/"));
		assertEquals("<ns1:getUserProfileResponse xmlns:ns1=\"urn:Profile\"><getUserProfileReturn><userID>asmith</userID>"
				+ "</getUserProfileReturn></ns1:getUserProfileResponse>", out);
		assertContains(request, "xmlns:rem=\"urn:Profile\"",
				"<rem:getUserProfile><sessionId>s1</sessionId><lang>en</lang></rem:getUserProfile>");
	}
}
