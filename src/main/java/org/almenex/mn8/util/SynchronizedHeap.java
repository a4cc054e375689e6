/*
 * Wraps a BinaryHeap so that every operation runs while holding the wrapped heap's own monitor,
 * letting several threads share one heap through this object.
 */
package org.almenex.mn8.util;

import java.util.NoSuchElementException;

/**
 * Synchronized access to value-heaps.
 *
 *
 */
public final class SynchronizedHeap {
	/**
	 * The lock is the heap itself, so callers synchronizing on that same heap exclude these calls
	 * too.
	 */
	private final BinaryHeap m_heap; 
	public final void clear() {
		synchronized(m_heap) {
			m_heap.clear();
		}
	}
	public final boolean isEmpty() {
		synchronized(m_heap) {
			return m_heap.isEmpty();
		}
	}
	public final void insert(Object element) {
		synchronized(m_heap) {
			m_heap.insert(element);
		}
	}
	public final Object peek() throws NoSuchElementException {
		synchronized(m_heap) {
			return m_heap.peek();
		}
	}
	public final Object pop() throws NoSuchElementException{
		synchronized(m_heap) {
			return m_heap.pop();
		}
	}
	public final String toString() {
		synchronized(m_heap) {
			return m_heap.toString();
		}
	}
	public SynchronizedHeap(BinaryHeap heap) {
		m_heap=heap;
	}
}
