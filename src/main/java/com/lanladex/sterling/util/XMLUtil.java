package com.lanladex.sterling.util;

import com.yantra.yfc.dom.YFCDocument;
import com.yantra.yfc.dom.YFCElement;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM helpers. Copies between documents are imported deep copies; element names are matched by
 * node name.
 */
public class XMLUtil {

	/** A new document whose root element has the given name. */
	public static Document createDocument(String rootName) throws ParserConfigurationException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement(rootName));
		return doc;
	}

	/** A new document rooted in a deep copy of the element. */
	public static Document createDocument(Node node) throws ParserConfigurationException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.importNode(node, true));
		return doc;
	}

	public static Document getDocumentForElement(Element ele) throws ParserConfigurationException {
		return createDocument(ele);
	}

	public static YFCDocument getDocumentFromElement(YFCElement ele) throws ParserConfigurationException {
		return YFCDocument.getDocumentFor(createDocument(ele.getDOMNode()));
	}

	/** Parses XML text. */
	public static Document getDocument(String xml) throws ParserConfigurationException, SAXException, IOException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	public static Document getDocument(InputStream in) throws ParserConfigurationException, SAXException, IOException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
	}

	/** The XML text of the document, without an XML declaration. */
	public static String getXMLString(Document doc) {
		return toString(doc);
	}

	public static String getElementXMLString(Element ele) {
		return toString(ele);
	}

	/** Serializes with the JDK's own transformer, not the one that xalan on the classpath registers. */
	private static String toString(Node node) {
		try {
			Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(node), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Appends a new child element of the given name and returns it. */
	public static Element createChild(Element parent, String name) {
		Element child = parent.getOwnerDocument().createElement(name);
		parent.appendChild(child);
		return child;
	}

	/** The first child element of the given name; null where there is none or the parent is null. */
	public static Element getChildElement(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
				return (Element) n;
			}
		}
		return null;
	}

	/** As getChildElement; where create is set, a missing child is created. */
	public static Element getChildElement(Element parent, String name, boolean create) {
		Element child = getChildElement(parent, name);
		return (child == null && create) ? createChild(parent, name) : child;
	}

	/** The child elements, as a copy: the caller may remove them while iterating. None for a null parent. */
	public static Iterator<Element> getChildren(Element parent) {
		List<Element> children = new ArrayList<Element>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				children.add((Element) n);
			}
		}
		return children.iterator();
	}

	/** The descendant elements of the given name, in document order. */
	public static List<Element> getElementsByTagName(Element parent, String name) {
		NodeList nl = parent.getElementsByTagName(name);
		List<Element> list = new ArrayList<Element>();
		for (int i = 0; i < nl.getLength(); i++) {
			list.add((Element) nl.item(i));
		}
		return list;
	}

	/** The attribute: "" where it is absent, null for a null element. */
	public static String getAttribute(Element ele, String name) {
		return ele == null ? null : ele.getAttribute(name);
	}

	/** The attribute as a number: 0 where it is absent or blank. */
	public static double getDoubleAttribute(Element ele, String name) {
		String value = ele.getAttribute(name);
		return value.trim().length() == 0 ? 0 : Double.parseDouble(value);
	}

	public static void setAttribute(Element ele, String name, String value) {
		ele.setAttribute(name, value);
	}

	/** The text content of the element. */
	public static String getNodeValue(Element ele) {
		return ele.getTextContent();
	}

	/** Copies every attribute of the source onto the target, replacing those of the same name. */
	public static void copyAttributes(Element target, Element source) {
		NamedNodeMap attrs = source.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node attr = attrs.item(i);
			target.setAttribute(attr.getNodeName(), attr.getNodeValue());
		}
	}

	/**
	 * Copies the source's attributes and deep copies of its children into the target. The copies
	 * are made in the target's own document, whichever document the caller passes.
	 */
	public static void copyElement(Document doc, Element source, Element target) {
		copyAttributes(target, source);
		for (Node n = source.getFirstChild(); n != null; n = n.getNextSibling()) {
			target.appendChild(target.getOwnerDocument().importNode(n, true));
		}
	}

	/** Appends a deep copy of the child under the parent and returns it; null for a null child. */
	public static Element importElement(Element parent, Element child) {
		if (child == null) {
			return null;
		}
		return (Element) parent.appendChild(parent.getOwnerDocument().importNode(child, true));
	}

	public static void appendChild(Element parent, Element child) {
		parent.appendChild(child);
	}

	/** Appends a deep copy, made in doc, of the child (which may belong to another document). */
	public static void appendChild(Document doc, Element parent, Element child) {
		parent.appendChild(doc.importNode(child, true));
	}

	public static void removeChild(Element parent, Element child) {
		parent.removeChild(child);
	}

	/**
	 * Adds a deep copy of the source document's root under the target's root (of the root's
	 * children, where ignoreRoot is set) and returns the target.
	 */
	public static Document addDocument(Document target, Document source, boolean ignoreRoot) {
		Element root = source.getDocumentElement();
		if (!ignoreRoot) {
			importElement(target.getDocumentElement(), root);
		} else {
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				target.getDocumentElement().appendChild(target.importNode(n, true));
			}
		}
		return target;
	}

	/** Null, a blank string, or an empty node list or collection. An element or document is void only when null. */
	public static boolean isVoid(Object obj) {
		if (obj instanceof String) {
			return ((String) obj).trim().length() == 0;
		}
		if (obj instanceof Node) {
			return false;
		}
		if (obj instanceof NodeList) {
			return ((NodeList) obj).getLength() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		return obj == null;
	}
}
