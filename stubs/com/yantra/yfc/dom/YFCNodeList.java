// Host stand-in: a list of wrapped nodes; over a DOM node list it is live, as the DOM's own list is.
package com.yantra.yfc.dom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.NodeList;

public class YFCNodeList<T extends YFCNode> implements Iterable<T> {

	private final NodeList nodes;

	YFCNodeList(NodeList nodes) {
		this.nodes = nodes;
	}

	public int getLength() {
		return nodes.getLength();
	}

	@SuppressWarnings("unchecked")
	public T item(int i) {
		return (T) YFCNode.wrap(nodes.item(i));
	}

	/** Iterates over the nodes as they are when called. */
	public Iterator<T> iterator() {
		List<T> items = new ArrayList<T>();
		for (int i = 0; i < getLength(); i++) {
			items.add(item(i));
		}
		return items.iterator();
	}
}
