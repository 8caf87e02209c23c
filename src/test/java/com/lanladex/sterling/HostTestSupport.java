package com.lanladex.sterling;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpServer;
import com.yantra.ycp.core.YCPContext;
import com.yantra.yfc.dom.YFCDocument;

import host.Host;
import host.Run;
import host.Web;

/** Runs a job the way the start does, with the host's stand-in answering from a fresh responses folder. */
public abstract class HostTestSupport {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected File responses;

	protected YCPContext env;

	private static int dbCount;

	@Before
	public void startHost() throws Exception {
		responses = folder.newFolder("responses");
		System.setProperty("host.responses", responses.getPath());
		Host.reset();
		env = new YCPContext("admin", getClass().getSimpleName());
	}

	@After
	public void stopHost() {
		System.clearProperty("host.responses");
		System.clearProperty("host.db.url");
	}

	/** The host answers the call of that name (file: name, or name.n for the n-th call) with this XML. */
	protected void respond(String file, String xml) throws Exception {
		Files.write(new File(responses, file + ".xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	/** The web stand-in's folder, once web() has started it. */
	protected File web;

	private HttpServer webServer;

	/** Starts the web stand-in as the start does with host.web, on a free port; gives its address http://127.0.0.1:PORT. */
	protected String web() throws Exception {
		web = folder.newFolder("web");
		System.setProperty("host.web", web.getPath());
		webServer = Web.start();
		return "http://127.0.0.1:" + webServer.getAddress().getPort();
	}

	/** The web stand-in answers a request whose path ends in the segment (segment.n: the n-th such request) with this XML (after a status line and an empty line, where given). */
	protected void answer(String segment, String xml) throws Exception {
		Files.write(new File(web, segment + ".xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	/** The requests the web stand-in got, each as METHOD, path and query, and body. */
	protected static List<String> webCalls() {
		return Web.calls();
	}

	@After
	public void stopWeb() {
		if (webServer != null) {
			webServer.stop(0);
		}
		System.clearProperty("host.web");
	}

	/** Calls the job as the start does: the method (or the condition, agent or sign-in entry where null) on the input. */
	protected Object run(Object target, String method, String inputXml, String... pairs) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String p : pairs) {
			map.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
		}
		return Run.call(target, method, env, doc(inputXml), map);
	}

	protected static Document doc(String xml) {
		return YFCDocument.getDocumentFor(xml).getDocument();
	}

	protected static String xml(Object doc) {
		return doc instanceof YFCDocument ? ((YFCDocument) doc).getString()
				: YFCDocument.serialize(((Document) doc).getDocumentElement());
	}

	/** The names of the host calls made so far. */
	protected static List<String> callNames() {
		List<String> names = new ArrayList<String>();
		for (Host.Call c : Host.calls()) {
			names.add(c.name);
		}
		return names;
	}

	/** The input of the n-th (from 1) host call of that name. */
	protected static String callInput(String name, int n) {
		for (Host.Call c : Host.calls()) {
			if (c.name.equals(name) && --n == 0) {
				return xml(c.input);
			}
		}
		throw new AssertionError("no such call of " + name + " in " + callNames());
	}

	protected static void assertContains(String text, String... parts) {
		for (String p : parts) {
			assertTrue("expected " + p + " in " + text, text.contains(p));
		}
	}

	/** The host's connection to a fresh H2 database in its Oracle mode, made as a run makes it: the shipped tables, then these statements. */
	protected Connection db(String... statements) throws Exception {
		System.setProperty("host.db.url", "jdbc:h2:mem:host" + (++dbCount) + ";MODE=Oracle;INIT=RUNSCRIPT FROM 'stubs/host/tables.sql'\\;"
				+ "RUNSCRIPT FROM 'src/main/resources/db/tables.sql'");
		Connection c = env.getConnection();
		try (Statement s = c.createStatement()) {
			for (String sql : statements) {
				s.execute(sql);
			}
		}
		return c;
	}
}
