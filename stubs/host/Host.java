// Host stand-in: the host engine's answers and its record of calls. A call named N is answered
// from the folder in the system property host.responses: N.<n>.xml for the n-th call of that name
// in this run where it exists, else N.xml; where neither exists, a copy of the input. An answer whose
// root is Errors is raised as a YFSException, as the host raises a failed call.
package host;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfs.japi.YFSException;

public final class Host {

	/** One call to the host: its API or service name and a copy of its input. */
	public static final class Call {
		public final String name;
		public final Document input;

		Call(String name, Document input) {
			this.name = name;
			this.input = input;
		}
	}

	private static final List<Call> CALLS = new ArrayList<Call>();

	private static final Map<String, Integer> COUNTS = new HashMap<String, Integer>();

	private Host() {
	}

	public static synchronized Document call(String name, Document input) {
		CALLS.add(new Call(name, copy(input)));
		int n = COUNTS.containsKey(name) ? COUNTS.get(name) + 1 : 1;
		COUNTS.put(name, n);
		String folder = System.getProperty("host.responses");
		if (folder != null) {
			File file = answer(folder, name, n);
			if (file.isFile()) {
				Document answer = YFCDocument.getDocumentFor(file).getDocument();
				if ("Errors".equals(answer.getDocumentElement().getNodeName())) {
					throw new YFSException(YFCDocument.serialize(answer.getDocumentElement()));
				}
				return answer;
			}
		}
		return copy(input);
	}

	/** The answer to the n-th call of that name in the folder: name.n.xml where it exists, else name.xml. */
	static File answer(String folder, String name, int n) {
		File file = new File(folder, name + "." + n + ".xml");
		return file.isFile() ? file : new File(folder, name + ".xml");
	}

	private static Document copy(Document doc) {
		if (doc == null) {
			return null;
		}
		YFCDocument c = YFCDocument.createDocument();
		c.getDocument().appendChild(c.getDocument().importNode(doc.getDocumentElement(), true));
		return c.getDocument();
	}

	/** The calls made so far in this run, in order. */
	public static synchronized List<Call> calls() {
		return new ArrayList<Call>(CALLS);
	}

	/** Forgets the calls made so far, and their counts. */
	public static synchronized void reset() {
		CALLS.clear();
		COUNTS.clear();
	}
}
