package com.lanladex.sterling.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.sun.net.httpserver.HttpServer;

/** The REST service runs on a server on this machine; the request's Url attribute names it. */
public class HDRestWebserviceUtilTest extends HostTestSupport {

	private HttpServer server;

	private int status;

	private String request;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = "<DeliveryCapacity ReservationStatus='SUCCESS'/>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, status == 200 ? out.length : -1);
			try (OutputStream os = ex.getResponseBody()) {
				if (status == 200) {
					os.write(out);
				}
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Object post(int aStatus) throws Exception {
		status = aStatus;
		return run(new HDRestWebserviceUtil(), "invokeRestWebservice", "<WorkOrders Action='CREATE' Url='http://127.0.0.1:"
				+ server.getAddress().getPort() + "/cap'><WorkOrder WorkOrderNo='WO1'/></WorkOrders>");
	}

	@Test
	public void postsTheRequestWithoutItsUrlAndReturnsTheAnswer() throws Exception {
		respond("getProperty", "<GetProperty PropertyValue='5000'/>");
		assertEquals("<DeliveryCapacity ReservationStatus=\"SUCCESS\"/>", xml(post(200)));
		assertEquals("<WorkOrders Action=\"CREATE\"><WorkOrder WorkOrderNo=\"WO1\"/></WorkOrders>", request);
		assertContains(callInput("getProperty", 1), "HD.STERLING.WEBSERVICE.CONNECTION_TIMEOUT");
		assertContains(callInput("getProperty", 2), "HD.STERLING.WEBSERVICE.READ_TIMEOUT");
	}

	@Test
	public void failuresGiveErrorsOrTheFailDocumentWhenTheFlagIsSet() throws Exception {
		assertEquals("<Errors><Error ErrorCode=\"503\" ErrorDescription=\"Server is Down\"/></Errors>", xml(post(503)));
		assertNull(post(401));
		env.setTxnObject("HandleRPDownWOModify", "Y");
		env.setTxnObject("ReadTimeOutFromEnv", "Y");
		assertEquals("<DeliveryCapacity ReservationStatus=\"FAIL\"/>", xml(post(504)));
		assertNull(env.getTxnObject("ReadTimeOutFromEnv"));
		assertTrue(callNames().toString(), callNames().size() == 4);
	}
}
