// Host stand-in: a document of the host's XML wrapper over org.w3c.dom.
package com.yantra.yfc.dom;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class YFCDocument extends YFCNode {

	public YFCDocument(Document doc) {
		super(doc);
	}

	static DocumentBuilder builder() {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			return f.newDocumentBuilder();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static YFCDocument createDocument() {
		return new YFCDocument(builder().newDocument());
	}

	public static YFCDocument createDocument(String rootName) {
		Document doc = builder().newDocument();
		doc.appendChild(doc.createElement(rootName));
		return new YFCDocument(doc);
	}

	public static YFCDocument getDocumentFor(Document doc) {
		return doc == null ? null : new YFCDocument(doc);
	}

	/** Parses XML text. */
	public static YFCDocument getDocumentFor(String xml) {
		try {
			return new YFCDocument(builder().parse(new InputSource(new StringReader(xml))));
		} catch (Exception e) {
			throw new IllegalArgumentException("Not well-formed XML: " + e.getMessage(), e);
		}
	}

	public static YFCDocument getDocumentFor(File file) {
		try {
			return new YFCDocument(builder().parse(file));
		} catch (Exception e) {
			throw new IllegalArgumentException("Not well-formed XML: " + e.getMessage(), e);
		}
	}

	public static YFCElement getNodeFor(Element ele) {
		return ele == null ? null : new YFCElement(ele);
	}

	public static YFCNode getNodeFor(Node n) {
		return wrap(n);
	}

	public Document getDocument() {
		return (Document) node;
	}

	public YFCElement getDocumentElement() {
		Element root = getDocument().getDocumentElement();
		return root == null ? null : new YFCElement(root);
	}

	public YFCElement createElement(String name) {
		return new YFCElement(getDocument().createElement(name));
	}

	public YFCNodeList<YFCElement> getElementsByTagName(String name) {
		return list(getDocument().getElementsByTagName(name));
	}

	static YFCNodeList<YFCElement> list(NodeList nl) {
		return new YFCNodeList<YFCElement>(nl);
	}

	/** XML text of a node, without the XML declaration. */
	public static String serialize(Node n) {
		if (n == null) {
			return null;
		}
		try {
			Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(n), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
