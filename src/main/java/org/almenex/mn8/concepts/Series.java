/*
 * Declares a cursor-style sequence of concepts: callers step with next and previous around a
 * current position, read elements by index, and add, insert, remove or sort them. The position is
 * read and set as a long, while getLength and elementAt use int, and sort takes its comparer as a
 * Concept.
 */
package org.almenex.mn8.concepts;

import org.almenex.mn8.Concept;

public interface Series
{
 //Public methods
 public Concept                           next();
 public Concept                           current();
 public Concept                           previous();
 public Concept                         elementAt(int index);
 public Concept                         remove();
 public boolean                           hasNext();
 public boolean                           hasPrevious();

 public int                                getLength();
 public long                               getIndex();

 public void                               setIndex(long index);

 public void                               add(Concept elem);
 public void                             insert(Concept elem);
 public void                             insert(IntegerConcept index, Concept elem);
 public void                             sort(Concept compare);
}
