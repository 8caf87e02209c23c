// Host stand-in: a node of the host's XML wrapper over org.w3c.dom.
package com.yantra.yfc.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.yantra.yfc.core.YFCObject;

public class YFCNode extends YFCObject {

	protected final Node node;

	protected YFCNode(Node node) {
		this.node = node;
	}

	/** Wraps a DOM node: an element as YFCElement, a document as YFCDocument. */
	public static YFCNode wrap(Node n) {
		if (n == null) {
			return null;
		}
		if (n instanceof Element) {
			return new YFCElement((Element) n);
		}
		if (n instanceof Document) {
			return new YFCDocument((Document) n);
		}
		return new YFCNode(n);
	}

	public Node getDOMNode() {
		return node;
	}

	public String getNodeName() {
		return node.getNodeName();
	}

	/** The text the node holds. */
	public String getNodeValue() {
		return node instanceof Element ? node.getTextContent() : node.getNodeValue();
	}

	public void setNodeValue(String value) {
		node.setTextContent(value);
	}

	public void setNodeValue(int value) {
		setNodeValue(String.valueOf(value));
	}

	public boolean hasChildNodes() {
		return node.hasChildNodes();
	}

	public YFCNode cloneNode(boolean deep) {
		return wrap(node.cloneNode(deep));
	}

	public YFCNode getParentNode() {
		return wrap(node.getParentNode());
	}

	public YFCDocument getOwnerDocument() {
		return new YFCDocument(node instanceof Document ? (Document) node : node.getOwnerDocument());
	}

	public YFCNode appendChild(YFCNode child) {
		Node n = child.getDOMNode();
		if (n.getOwnerDocument() != ownerDom()) {
			n = ownerDom().importNode(n, true);
		}
		node.appendChild(n);
		return wrap(n);
	}

	public YFCNode removeChild(YFCNode child) {
		node.removeChild(child.getDOMNode());
		return child;
	}

	Document ownerDom() {
		return node instanceof Document ? (Document) node : node.getOwnerDocument();
	}

	public String getString() {
		return YFCDocument.serialize(node);
	}

	@Override
	public String toString() {
		return getString();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof YFCNode && ((YFCNode) o).node == node;
	}

	@Override
	public int hashCode() {
		return node.hashCode();
	}
}
