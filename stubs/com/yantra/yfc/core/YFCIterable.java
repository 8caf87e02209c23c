// Host stand-in: an iterator over wrapped children that also serves for-each loops.
package com.yantra.yfc.core;

import java.util.Iterator;
import java.util.List;

public class YFCIterable<T> implements Iterator<T>, Iterable<T> {

	private final Iterator<T> it;

	public YFCIterable(List<T> items) {
		this.it = items.iterator();
	}

	public boolean hasNext() {
		return it.hasNext();
	}

	public T next() {
		return it.next();
	}

	public Iterator<T> iterator() {
		return this;
	}
}
