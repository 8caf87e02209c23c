// Host stand-in: a list of wrapped nodes.
package com.yantra.yfc.dom;

import java.util.Iterator;
import java.util.List;

public class YFCNodeList<T extends YFCNode> implements Iterable<T> {

	private final List<T> items;

	public YFCNodeList(List<T> items) {
		this.items = items;
	}

	public int getLength() {
		return items.size();
	}

	public T item(int i) {
		return i >= 0 && i < items.size() ? items.get(i) : null;
	}

	public Iterator<T> iterator() {
		return items.iterator();
	}
}
