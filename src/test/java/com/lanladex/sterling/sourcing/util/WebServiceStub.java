package com.lanladex.sterling.sourcing.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

/** A small web service on this machine for the jobs that post XML to a URL: it answers every post with one reply. */
public class WebServiceStub implements AutoCloseable {

	private final HttpServer server;

	/** The bodies posted so far, in order. */
	public final List<String> requests = new ArrayList<String>();

	public WebServiceStub(int status, String reply) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			synchronized (requests) {
				requests.add(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			}
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().add("Content-Type", "application/xml");
			x.sendResponseHeaders(status, out.length);
			x.getResponseBody().write(out);
			x.close();
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/ws";
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
