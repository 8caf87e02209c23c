package com.lanladex.sterling.util;

import javax.xml.transform.TransformerException;

import org.apache.xpath.CachedXPathAPI;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath look-ups over DOM nodes. A relative path is read from the node passed (from a Document, its
 * first step is the root element); an absolute path is read from the root of the node's document.
 * Where the node passed is null (a document the flow has not cached, say), nothing matches: a string
 * is "", a node or node list is null, as the callers that test those results for null expect.
 */
public class XPathUtil {

	/** The XPath string value of the path: "" where nothing matches. */
	public static String getString(Node node, String xpath) throws TransformerException {
		return node == null ? "" : XPathAPI.eval(node, xpath).str();
	}

	/** The first node the path matches, in document order, or null. */
	public static Node getNode(Node node, String xpath) throws TransformerException {
		return node == null ? null : XPathAPI.selectSingleNode(node, xpath);
	}

	/** The nodes the path matches, in document order; empty where none. */
	public static NodeList getNodeList(Node node, String xpath) throws TransformerException {
		return node == null ? null : XPathAPI.selectNodeList(node, xpath);
	}

	public static Node getXpathNode(Node node, String xpath) throws TransformerException {
		return getNode(node, xpath);
	}

	public static NodeList getXpathNodeList(Node node, String xpath) throws TransformerException {
		return getNodeList(node, xpath);
	}

	/**
	 * As getNode. A new cache serves each call: a cache kept across calls would go on answering
	 * from a document that the caller has changed since.
	 */
	public static Node getNodeUsingCachedXPath(Node node, String xpath) throws TransformerException {
		return node == null ? null : new CachedXPathAPI().selectSingleNode(node, xpath);
	}

	public static NodeList getNodeListUsingCachedXPath(Node node, String xpath) throws TransformerException {
		return node == null ? null : new CachedXPathAPI().selectNodeList(node, xpath);
	}

	/** The attribute of the element node: "" where it is absent, null for a null node. */
	public static String getAttribute(Node node, String name) {
		return node == null ? null : ((Element) node).getAttribute(name);
	}
}
