package org.almenex.mn8.util;

import java.util.Comparator;
import java.util.NoSuchElementException;

/** 
 * This class implements the binary heap algorithm. It also can serve as a priority queue.<br><br> 
 * 
 */
public final class BinaryHeap
{
	/** The comparator that is used for ordering min heaps. */
	public static final Comparator MIN_COMPARATOR = new MinComparator();
	
	/** The comparator that is used for ordering max heaps. */
	public static final Comparator MAX_COMPARATOR = new MaxComparator();
	
	/**
	 * The comparator that is used for ordering min heaps. This comparator expects
	 * its arguments to be <code>Comparable</code>.
	 * 
	 */
	private static final class MinComparator implements Comparator
	{
		/**
		 * Casts the first argument to Comparable, so elements that do not implement it fail with a
		 * ClassCastException on the first comparison.
		 */
		public final int compare(Object o1, Object o2)
		{
			return((Comparable)o1).compareTo(o2);
		}
	}
	
	/**
	 * The comparator that is used for ordering max heaps. This comparator expects
	 * its arguments to be <code>Comparable</code>
	 * 
	 */
	private static final class MaxComparator implements Comparator
	{		
		public final int compare(Object o1, Object o2)
		{
			// Swaps the arguments to reverse natural order, so the largest element rises to the
			// top.
			return ((Comparable)o2).compareTo(o1);
		}
	}

	/** The default capacity of the heap. */
	private static final int DEFAULT_CAPACITY = 13;
	
	/** The default comparator for this heap. */
	private static final Comparator DEFAULT_COMPARATOR = MIN_COMPARATOR;

	/** The array where the elements are stored. */
	private Object[]  m_elements;
	
	/** The comparator used for ordering elements. */
	private Comparator m_comparator;
	
	/** The current number of elements in the heap. */
	private int       m_size;
	
	
	/**
	 * The grow method for the internal array. It copies the elements to a new array which is twice
	 * as big as the old one.
	 * 
	 */
	private final void grow ()
	{
		// create a new array and copy the elements to it
		final Object[] newArray = new Object[m_elements.length * 2];
		
		// Doubling the default 14-slot array gives 28 slots, room for 27 elements since slot 0 is
		// never used.
		System.arraycopy(m_elements, 0, newArray, 0, m_elements.length);
		
		m_elements = newArray;
	} // grow
	
	
	/**
	 * Inserts an objects into the heap.
	 * 
	 * @param element the object to be inserted into the heap
	 */
	public final void insert (final Object element)
	{
		// Growth happens first so percolateUpHeap can always write at index m_size + 1.
		if(isFull())
		{
			grow();
		}
		
		percolateUpHeap(element);
	} // insert
	
	
	/**
	 * Returns the top element of the heap (the minimum with the default comparator).
	 * 
	 * @return returns the top element of the heap (the minimum with the default comparator)
	 */
	public final Object peek()
		throws NoSuchElementException
	{
		if(isEmpty())
		{
			throw new NoSuchElementException();
		}
		
		// Elements live at indices 1..m_size; index 1 is the root and slot 0 stays empty.
		return(m_elements[1]);
	} // peek
	
	
	/**
	 * Returns the top of the heap and removes that element from the heap. The remaining elements
	 * are reorganized again to fit into the heap structure.
	 * 
	 * @return returns the top of the heap
	 */
	public final Object pop()
		throws NoSuchElementException
	{
		final Object result = peek();
		
		// Moves the last element to the root and shrinks the heap; with one element this copies
		// slot 1 onto itself before it is cleared below.
		m_elements[1] = m_elements[m_size--];
		// Clears the vacated last slot so the array no longer references that element.
		m_elements[m_size + 1] = null;
		
		// An empty heap has nothing to sift down.
		if(m_size != 0)
		{
			percolateDownHeap(1);
		}
		
		return(result);
	} // pop
	
	
	/**
	 * Percolates the element at index downwards to keep the heap sorted.
	 * 
	 * @param  index the element index that is going to be percolated.
	 */
	private final void percolateDownHeap (final int index)
	{
		final Object element = m_elements[index];
		
		int position = index;
		// Children of position p sit at 2p and 2p+1; the loop ends once p has no left child.
		for(int child = position << 1; child <= m_size; child = position << 1)
		{
			// child equals m_size when only a left child exists, so child + 1 must not be read.
			if(child != m_size)
			{
				if(m_comparator.compare(m_elements[child + 1], m_elements[child]) < 0)
				{
					child++;
				}
			}
			
			// An equal child stops the sift, so ties do not move.
			if(m_comparator.compare(m_elements[child], element) >= 0)
			{
				break;
			}
			
			// The hole moves down and element is written once at the end instead of swapping at
			// every step.
			m_elements[position] = m_elements[child];
			position = child;
		}
		
		m_elements[position] = element;
	} // percolateDownHeap
	
	
	/**
	 * Percolates the insert object upwards from the last position of the heap.
	 * 
	 * @param  element the object that shall be inserted into the heap
	 */
	private final void percolateUpHeap (final Object element)
	{
		int pos   = ++m_size;
		// The parent of position p is p / 2, e.g. position 5 has parent 2.
		int index = pos >> 1;
		
		m_elements[pos] = element;
		
		// Stops at the root (position 1) or once element is no longer less than its parent.
		while((pos > 1) && (m_comparator.compare(element, m_elements[index]) < 0))
		{
			m_elements[pos] = m_elements[index];
			pos = index;
			index = pos >> 1;
		}
		
		m_elements[pos] = element;
	} // percolateUpHeap
	
	
	/**
	 * Returns <code>true</code> if the internal array is full. The heap is grown
	 * automatically on the next insert.
	 * 
	 * @return <code>true</code> if the internal array is full, else <code>false</code>
	 */
	public final boolean isFull ()
	{
		// Full when every slot except slot 0 is used, e.g. 13 elements in a 14-slot array.
		return(m_elements.length == m_size + 1);
	} // isFull
	
	
	/**
	 * Returns <code>true</code> if the heap is empty, else <code>false</code>
	 * 
	 * @return <code>true</code> if the heap is empty, else <code>false</code>
	 */
	public final boolean isEmpty ()
	{
		return(m_size == 0);
	} // isEmpty
	
	
	/**
	 * Returns the number of elements in the heap.
	 * 
	 * @return returns the number of elements in the heap
	 */
	public final int size ()
	{
		return(m_size);
	} // size
	
	
	/**
	 * Clears the heap.
	 */
	public final void clear ()
	{
		m_size = 0;
	} // clear
	
	
	/**
	 * Returns a String representation of the elements in the heap.
	 * 
	 * @return a String representation of the elements in the heap
	 */
	public final String toString ()
	{
		final StringBuffer sb = new StringBuffer();
		
		sb.append("[ ");
		for(int i = 1; i < m_size + 1; i++)
		{
			if(i != 1)
			{
				sb.append(", ");
			}
		
			sb.append(m_elements[i]);
		}
		sb.append(" ]");
		
		return(sb.toString());
	} // toString
	
	
	/**
	 * Creates a new binary heap with a capacity of 13 elements and uses a comparator that compares
	 * its arguments to find the min element in the heap. The arguments to the comparator must be
	 * <code>Comparable</code>
	 */
	public BinaryHeap ()
	{
		this(DEFAULT_CAPACITY, DEFAULT_COMPARATOR);
	} // BinaryHeap
	
	
	/**
	 * Creates a new binary heap with the given capacity. The parameter <code>comp</code> is the
	 * comparator used to order the heap elements.
	 * 
	 * @param capacity the initial capacity of the heap
	 * @param comp the comparator used to order the heap elements
	 */
	public BinaryHeap (final int capacity, final Comparator comp)
	{
		// One extra slot because index 0 is unused.
		m_elements   = new Object[capacity + 1];
		m_comparator = comp;
	} // BinaryHeap
} // BinaryHeap
