// Host stand-in: an element of the host's XML wrapper over org.w3c.dom.
package com.yantra.yfc.dom;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.yantra.yfc.core.YFCIterable;
import com.yantra.yfc.util.YFCDate;

public class YFCElement extends YFCNode {

	public YFCElement(YFCDocument doc, Element ele) {
		super(ele);
	}

	YFCElement(Element ele) {
		super(ele);
	}

	static YFCElement of(Node n) {
		return n == null ? null : new YFCElement((Element) n);
	}

	public Element getDOMNode() {
		return (Element) node;
	}

	/** The attribute's value, or null where the element has no such attribute. */
	public String getAttribute(String name) {
		Element e = getDOMNode();
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	/** The attribute's value, or the default where it is absent or empty. */
	public String getAttribute(String name, String defaultValue) {
		String v = getAttribute(name);
		return isVoid(v) ? defaultValue : v;
	}

	public boolean hasAttribute(String name) {
		return getDOMNode().hasAttribute(name);
	}

	public Map<String, String> getAttributes() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		NamedNodeMap attrs = getDOMNode().getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			map.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		return map;
	}

	public double getDoubleAttribute(String name) {
		return getDoubleAttribute(name, 0);
	}

	public double getDoubleAttribute(String name, double defaultValue) {
		String v = getAttribute(name);
		return isVoid(v) ? defaultValue : Double.parseDouble(v.trim());
	}

	public int getIntAttribute(String name) {
		return getIntAttribute(name, 0);
	}

	public int getIntAttribute(String name, int defaultValue) {
		String v = getAttribute(name);
		return isVoid(v) ? defaultValue : (int) Double.parseDouble(v.trim());
	}

	public YFCDate getDateAttribute(String name) {
		return YFCDate.getYFCDate(getAttribute(name));
	}

	public YFCDate getDateTimeAttribute(String name) {
		return YFCDate.getYFCDate(getAttribute(name));
	}

	public void setAttribute(String name, String value) {
		if (value == null) {
			getDOMNode().removeAttribute(name);
		} else {
			getDOMNode().setAttribute(name, value);
		}
	}

	/** Whole numbers and numbers of up to two decimals are written with two decimals. */
	public void setAttribute(String name, double value) {
		BigDecimal bd = BigDecimal.valueOf(value);
		setAttribute(name, bd.scale() <= 2 ? bd.setScale(2).toPlainString() : bd.toPlainString());
	}

	public void setAttribute(String name, int value) {
		setAttribute(name, String.valueOf(value));
	}

	public void setAttribute(String name, long value) {
		setAttribute(name, String.valueOf(value));
	}

	public void setAttribute(String name, YFCDate value) {
		setAttribute(name, value == null ? null : value.getString());
	}

	public void setDateAttribute(String name, YFCDate value) {
		setAttribute(name, value == null ? null : value.getString("yyyy-MM-dd"));
	}

	public void removeAttribute(String name) {
		getDOMNode().removeAttribute(name);
	}

	public YFCElement createChild(String name) {
		Element child = ownerDom().createElement(name);
		node.appendChild(child);
		return new YFCElement(child);
	}

	/** The first child element of that name, or null. */
	public YFCElement getChildElement(String name) {
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				return new YFCElement((Element) n);
			}
		}
		return null;
	}

	/** The first child element of that name; where there is none and create is set, a new one. */
	public YFCElement getChildElement(String name, boolean create) {
		YFCElement child = getChildElement(name);
		return child == null && create ? createChild(name) : child;
	}

	public YFCElement getFirstChildElement() {
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return new YFCElement((Element) n);
			}
		}
		return null;
	}

	/** The child elements, read once when called. */
	public YFCIterable<YFCElement> getChildren() {
		return getChildren(null);
	}

	/** The child elements of that name, read once when called. */
	public YFCIterable<YFCElement> getChildren(String name) {
		List<YFCElement> list = new ArrayList<YFCElement>();
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) {
				list.add(new YFCElement((Element) n));
			}
		}
		return new YFCIterable<YFCElement>(list);
	}

	/** The descendant elements of that name, in document order. */
	public YFCNodeList<YFCElement> getElementsByTagName(String name) {
		return YFCDocument.list(getDOMNode().getElementsByTagName(name));
	}

	public YFCElement getParentElement() {
		Node p = node.getParentNode();
		return p instanceof Element ? new YFCElement((Element) p) : null;
	}

	/** Appends a deep copy of the element (from any document) as the last child and returns it. */
	public YFCElement importNode(YFCElement ele) {
		return ele == null ? null : (YFCElement) appendChild((YFCNode) ele.cloneNode(true));
	}

	public YFCNode importNode(YFCNode n) {
		return n == null ? null : appendChild(n.cloneNode(true));
	}

	/** Parses the XML text and appends it as the last child. */
	public YFCElement addXMLToNode(String xml) {
		return importNode(YFCDocument.getDocumentFor(xml).getDocumentElement());
	}

	public YFCElement appendChild(YFCElement child) {
		return (YFCElement) appendChild((YFCNode) child);
	}

	/** Removes the child; a null child is ignored. */
	public YFCElement removeChild(YFCElement child) {
		if (child != null) {
			node.removeChild(child.getDOMNode());
		}
		return child;
	}

	public Element removeChild(Element child) {
		node.removeChild(child);
		return child;
	}

	/** Replaces the child by a new element of the new name that holds its attributes and children. */
	public YFCElement renameChildElement(YFCElement child, String newName) {
		Element old = child.getDOMNode();
		Element renamed = ownerDom().createElement(newName);
		NamedNodeMap attrs = old.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			renamed.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		while (old.getFirstChild() != null) {
			renamed.appendChild(old.getFirstChild());
		}
		node.replaceChild(renamed, old);
		return new YFCElement(renamed);
	}

	@Override
	public YFCElement cloneNode(boolean deep) {
		return new YFCElement((Element) node.cloneNode(deep));
	}
}
