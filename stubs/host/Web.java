// Host stand-in: the outside web services that the code calls by URL. With the system property host.web=FOLDER
// (and host.web.port=PORT, else a free port) the start serves HTTP on 127.0.0.1:PORT while the job runs: a request
// whose path ends in SEG is answered with status 200, text/xml and FOLDER/SEG.<n>.xml for the n-th request of that
// segment where it exists, else FOLDER/SEG.xml; where neither exists, 404. A file that begins with a status line, as a
// recorded response does (HTTP/1.1 401 Unauthorized), then an empty line, is answered with that status and the rest
// as the body. Each request is recorded.
package host;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public final class Web {

	private static final List<String> CALLS = new ArrayList<String>();

	private static final Map<String, Integer> COUNTS = new HashMap<String, Integer>();

	private Web() {
	}

	/** Serves the folder in host.web and forgets earlier requests; gives the server (stop it after the job), or null without host.web. */
	public static HttpServer start() throws IOException {
		String folder = System.getProperty("host.web");
		if (folder == null) {
			return null;
		}
		synchronized (CALLS) {
			CALLS.clear();
			COUNTS.clear();
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("host.web.port", 0)), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String seg = path.substring(path.lastIndexOf('/') + 1);
			File file;
			synchronized (CALLS) {
				CALLS.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " "
						+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				file = Host.answer(folder, seg, COUNTS.merge(seg, 1, Integer::sum));
			}
			String text = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
			int status = file.isFile() ? 200 : 404;
			if (text.startsWith("HTTP/")) {
				String[] parts = text.split("\\r?\\n\\r?\\n", 2);
				status = Integer.parseInt(parts[0].split(" ")[1]);
				text = parts.length > 1 ? parts[1] : "";
			}
			byte[] out = text.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml");
			ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		return server;
	}

	/** The requests so far, each as METHOD, path and query, and body. */
	public static List<String> calls() {
		synchronized (CALLS) {
			return new ArrayList<String>(CALLS);
		}
	}
}
