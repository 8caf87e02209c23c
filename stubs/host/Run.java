// Host stand-in: the start. It does the host's part of loading one of the project's classes and
// calling it, with the web stand-in (Web) serving where host.web is set, then prints what came back, the
// transaction objects the job set or changed, each host call the job made and each web request.
//   Run CLASS [METHOD] INPUT.xml [name=value ...]
package host;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpServer;
import com.yantra.interop.japi.YIFCustomApi;
import com.yantra.ycp.core.YCPContext;
import com.yantra.ycp.japi.YCPDynamicConditionEx;
import com.yantra.ycp.japi.util.YCPBaseAgent;
import com.yantra.ycp.japi.util.YCPSSOManager;
import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSException;
import com.yantra.yfs.japi.util.YFSAuthenticator;

/**
 * Runs the job on the calling thread within one call of run; for an agent, each job that getJobs
 * lists is executed at once in the same loop, whereas the host queues listed jobs and runs
 * executeJob on its own agent threads.
 */
public final class Run {

	/** The most jobs rounds an agent gets. */
	static final int AGENT_ROUNDS = 100;

	/** A system property host.txn.NAME=VALUE sets the transaction object NAME that earlier steps of a host flow set: the document in VALUE where it names an .xml file, else the text. */
	static final String TXN = "host.txn.";

	/** A system property host.txnElement.NAME=FILE.xml sets the transaction object NAME to the root element of the document in FILE. */
	static final String TXN_ELEMENT = "host.txnElement.";

	/** A system property host.txnMap.NAME=key=value,key=value sets the transaction object NAME to a HashMap of those pairs. */
	static final String TXN_MAP = "host.txnMap.";

	private static final Class<?>[] SERVICE = { YFSEnvironment.class, Document.class };

	private Run() {
	}

	public static void main(String[] args) throws Exception {
		System.exit(run(args, System.out));
	}

	/** Runs the job and prints to out; gives 0, or 1 where the job raised a YFSException. */
	public static int run(String[] args, PrintStream out) throws Exception {
		if (args.length < 2) {
			out.println("usage: run CLASS [METHOD] INPUT.xml [name=value ...]");
			return 2;
		}
		int i = 1;
		String methodName = null;
		if (!args[1].endsWith(".xml") && !new File(args[1]).isFile()) {
			methodName = args[i++];
		}
		Document input = YFCDocument.getDocumentFor(new File(args[i++])).getDocument();
		Map<String, String> pairs = new LinkedHashMap<String, String>();
		for (; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			pairs.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		Host.reset();
		Object target = Class.forName(args[0]).getDeclaredConstructor().newInstance();
		Set<String> txnSet = new LinkedHashSet<String>();
		// The user id is always admin and the program id is the job's class name; the host passes
		// those of the real caller.
		YCPContext env = new YCPContext("admin", args[0]) {
			@Override
			public void setTxnObject(String name, Object value) {
				txnSet.add(name);
				super.setTxnObject(name, value);
			}
		};
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith(TXN_ELEMENT)) {
				env.setTxnObject(name.substring(TXN_ELEMENT.length()),
						YFCDocument.getDocumentFor(new File(System.getProperty(name))).getDocument().getDocumentElement());
			} else if (name.startsWith(TXN_MAP)) {
				Map<String, String> map = new HashMap<String, String>();
				for (String pair : System.getProperty(name).split(",")) {
					map.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
				}
				env.setTxnObject(name.substring(TXN_MAP.length()), map);
			} else if (name.startsWith(TXN)) {
				String value = System.getProperty(name);
				env.setTxnObject(name.substring(TXN.length()), value.endsWith(".xml") && new File(value).isFile()
						? YFCDocument.getDocumentFor(new File(value)).getDocument() : value);
			}
		}
		Map<String, String> txnBefore = new HashMap<String, String>();
		for (String name : txnSet) {
			txnBefore.put(name, text(env.getTxnObject(name)));
		}
		txnSet.clear();
		HttpServer web = Web.start();
		try {
			print(out, call(target, methodName, env, input, pairs));
			return 0;
		} catch (YFSException e) {
			out.println("YFSException " + e.getErrorCode() + ": " + e.getErrorDescription());
			return 1;
		} finally {
			for (Map.Entry<String, String> e : txnBefore.entrySet()) {
				if (!e.getValue().equals(text(env.getTxnObject(e.getKey())))) {
					txnSet.add(e.getKey());
				}
			}
			for (String name : txnSet) {
				out.println("txn object " + name + ": " + text(env.getTxnObject(name)));
			}
			printCalls(out);
			if (web != null) {
				web.stop(0);
				List<String> calls = Web.calls();
				for (int c = 0; c < calls.size(); c++) {
					out.println("web call " + (c + 1) + ": " + calls.get(c));
				}
			}
		}
	}

	/** Calls the job the way the host does and gives what it returned. The environment's key map takes the input root's attributes. */
	public static Object call(Object target, String methodName, YCPContext env, Document input,
			Map<String, String> pairs) throws Exception {
		env.getKeyMap().putAll(attributes(input.getDocumentElement()));
		if (target instanceof YCPDynamicConditionEx && methodName == null) {
			YCPDynamicConditionEx cnd = (YCPDynamicConditionEx) target;
			cnd.setProperties(pairs);
			return cnd.evaluateCondition(env, target.getClass().getSimpleName(), pairs, input);
		}
		if (target instanceof YIFCustomApi) {
			Properties props = new Properties();
			props.putAll(pairs);
			((YIFCustomApi) target).setProperties(props);
		} else {
			Method set = find(target.getClass(), "setProperties", 1);
			if (set != null && set.getParameterTypes()[0] == Properties.class) {
				Properties props = new Properties();
				props.putAll(pairs);
				set.invoke(target, props);
			}
		}
		if (target instanceof YCPBaseAgent && methodName == null) {
			return runAgent((YCPBaseAgent) target, env, input);
		}
		Element root = input.getDocumentElement();
		if (target instanceof YFSAuthenticator && methodName == null) {
			return ((YFSAuthenticator) target).authenticate(root.getAttribute("UserId"), root.getAttribute("Password"));
		}
		if (target instanceof YCPSSOManager && methodName == null) {
			return ((YCPSSOManager) target).getUserData(request(attributes(root)), response());
		}
		Method m = methodName != null ? findJob(target.getClass(), methodName) : onlyMethod(target.getClass());
		if (m == null) {
			throw new IllegalArgumentException("No public method " + methodName + " in " + target.getClass().getName());
		}
		Class<?>[] types = m.getParameterTypes();
		Object[] params = new Object[types.length];
		for (int p = 0; p < types.length; p++) {
			params[p] = fill(types[p], env, input);
		}
		try {
			return m.invoke(target, params);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Exception) {
				throw (Exception) e.getCause();
			}
			throw e;
		}
	}

	private static List<Document> runAgent(YCPBaseAgent agent, YFSEnvironment env, Document input) throws Exception {
		List<Document> done = new ArrayList<Document>();
		Document last = null;
		// Stops after AGENT_ROUNDS rounds even while getJobs still lists jobs, whereas the host
		// keeps asking until none come back.
		for (int round = 0; round < AGENT_ROUNDS; round++) {
			List<?> jobs = agent.getJobs(env, input, last);
			if (jobs == null || jobs.isEmpty()) {
				break;
			}
			for (Object job : jobs) {
				agent.executeJob(env, (Document) job);
				done.add((Document) job);
				last = (Document) job;
			}
		}
		return done;
	}

	private static Object fill(Class<?> type, YFSEnvironment env, Document input) throws Exception {
		if (type.isAssignableFrom(YCPContext.class)) {
			return env;
		}
		if (type == Document.class) {
			return input;
		}
		if (type == YFCDocument.class) {
			return YFCDocument.getDocumentFor(input);
		}
		if (type == HttpServletRequest.class) {
			return request(attributes(input.getDocumentElement()));
		}
		if (type == HttpServletResponse.class) {
			return response();
		}
		if (type == String.class) {
			return YFCDocument.serialize(input.getDocumentElement());
		}
		return struct(type, input.getDocumentElement());
	}

	/** A struct whose public fields come from the element's attributes; a List field takes the child elements, each a struct of the class of its name in the struct's package. */
	static Object struct(Class<?> type, Element ele) throws Exception {
		Object s = type.getDeclaredConstructor().newInstance();
		for (Field f : type.getFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			if (List.class.isAssignableFrom(f.getType())) {
				List<Object> items = new ArrayList<Object>();
				for (Node n = ele.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						String cls = type.getPackage().getName() + "." + n.getNodeName();
						items.add(struct(Class.forName(cls), (Element) n));
					}
				}
				f.set(s, items);
				continue;
			}
			if (!ele.hasAttribute(f.getName())) {
				continue;
			}
			String v = ele.getAttribute(f.getName());
			Class<?> t = f.getType();
			if (t == String.class) {
				f.set(s, v);
			} else if (t == double.class) {
				f.setDouble(s, Double.parseDouble(v));
			} else if (t == int.class) {
				f.setInt(s, Integer.parseInt(v));
			} else if (t == long.class) {
				f.setLong(s, Long.parseLong(v));
			} else if (t == boolean.class) {
				f.setBoolean(s, "Y".equals(v) || "true".equals(v));
			}
		}
		return s;
	}

	private static Method find(Class<?> cls, String name, int params) {
		for (Method m : cls.getMethods()) {
			if (m.getName().equals(name) && (params < 0 || m.getParameterCount() == params)) {
				return m;
			}
		}
		return null;
	}

	/** The public method of that name; of several, a service's (environment, Document), else one that takes only the environment and documents. */
	private static Method findJob(Class<?> cls, String name) {
		Method found = null;
		int foundRank = -1;
		for (Method m : cls.getMethods()) {
			if (m.getName().equals(name)) {
				boolean hostTypes = true;
				for (Class<?> t : m.getParameterTypes()) {
					hostTypes &= t == YFSEnvironment.class || t == Document.class || t == YFCDocument.class;
				}
				int rank = !hostTypes ? 0 : Arrays.equals(m.getParameterTypes(), SERVICE) ? 2 : 1;
				if (rank > foundRank) {
					found = m;
					foundRank = rank;
				}
			}
		}
		return found;
	}

	private static Method onlyMethod(Class<?> cls) {
		Method only = null;
		for (Method m : cls.getDeclaredMethods()) {
			if (Modifier.isPublic(m.getModifiers()) && !Modifier.isStatic(m.getModifiers())
					&& !m.getName().equals("setProperties") && !m.getName().equals("getProperties")) {
				if (only != null) {
					throw new IllegalArgumentException(cls.getName() + " has several public methods: name one");
				}
				only = m;
			}
		}
		return only;
	}

	static Map<String, String> attributes(Element ele) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		NamedNodeMap attrs = ele.getAttributes();
		for (int a = 0; a < attrs.getLength(); a++) {
			map.put(attrs.item(a).getNodeName(), attrs.item(a).getNodeValue());
		}
		return map;
	}

	/** A request whose parameters are the given pairs. */
	static HttpServletRequest request(Map<String, String> params) {
		Map<String, String[]> map = new LinkedHashMap<String, String[]>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			map.put(e.getKey(), new String[] { e.getValue() });
		}
		// Only the three parameter methods answer; every other method gives false or null. So
		// getParameterValues gives null even for a parameter that is set, and getSession() gives
		// null, whereas a servlet request gives the values and creates a session when there is
		// none.
		return (HttpServletRequest) Proxy.newProxyInstance(Run.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, m, a) -> {
					switch (m.getName()) {
					case "getParameterMap":
						return map;
					case "getParameter":
						return params.get((String) a[0]);
					case "getParameterNames":
						return Collections.enumeration(params.keySet());
					default:
						return m.getReturnType() == boolean.class ? false : null;
					}
				});
	}

	static HttpServletResponse response() {
		// Every method does nothing and gives false or null. So getWriter() and getOutputStream()
		// give null where a servlet response gives a writer or stream, and no status, header or
		// redirect is kept.
		return (HttpServletResponse) Proxy.newProxyInstance(Run.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class },
				(proxy, m, a) -> m.getReturnType() == boolean.class ? false : null);
	}

	private static void print(PrintStream out, Object result) throws Exception {
		if (result instanceof Document) {
			out.println(YFCDocument.serialize(((Document) result).getDocumentElement()));
		} else if (result instanceof YFCDocument) {
			out.println(((YFCDocument) result).getString());
		} else if (result instanceof List && !((List<?>) result).isEmpty() && ((List<?>) result).get(0) instanceof Document) {
			for (Object job : (List<?>) result) {
				out.println("job: " + YFCDocument.serialize(((Document) job).getDocumentElement()));
			}
		} else if (result == null || result instanceof String || result instanceof Boolean || result instanceof Number
				|| result instanceof Map || result instanceof List) {
			out.println(result);
		} else {
			for (Field f : result.getClass().getFields()) {
				out.println(f.getName() + "=" + f.get(result));
			}
		}
	}

	private static String text(Object value) {
		return value instanceof Node ? YFCDocument.serialize((Node) value) : String.valueOf(value);
	}

	private static void printCalls(PrintStream out) {
		List<Host.Call> calls = Host.calls();
		for (int c = 0; c < calls.size(); c++) {
			Host.Call call = calls.get(c);
			out.println("host call " + (c + 1) + ": " + call.name + " "
					+ (call.input == null ? "" : YFCDocument.serialize(call.input.getDocumentElement())));
		}
	}
}
