/*
 * Presents an array of lists as one list, without copying: the first list's elements come first,
 * then the second list's, and so on. Each list is paired with a class in _types, and an element
 * goes to the list of the first class it is an instance of. Adding an element that matches no
 * class returns false, while indexed insertion or replacement with a mismatched type throws
 * IllegalArgumentException. Index-based methods turn a global index into a list and a local index
 * by subtracting the sizes of the preceding lists. Iteration runs through the lists in order;
 * iterator removal, list iterators and subList are unsupported.
 */
package ilog.odm.dom.impl.resource;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Implementation of a list that presents several lists as a unique one. The
 * purpose of this class is to avoid useless copies of data. Each underlying
 * list holds one type of objects. Addition is controlled on these types.
 * 
 * @param <T> The type of objects that belongs to the lists.
 * 
 */
public class IloDomDerivedUnionTypeList<T> implements List<T> {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  List[] _lists;
  Class<?>[] _types;

  /**
   * Constructor
   * 
   * @param lists
   *          Lists of elements to concatenate.
   * @param types
   *          The class of elements contained in each list.
   */
  public IloDomDerivedUnionTypeList(List[] lists, Class<?>[] types) {
    _lists = lists;
    _types = types;
  }

  /**
   * Returns the position of the first type that o is an instance of, so when types overlap their
   * order decides the target list; null matches none.
   */
  private int getSubList(Object o) {
    if (o == null)
      return -1;
    else {
      for(int i = 0; i < _types.length; i++)
        if (_types[i].isInstance(o))
          return i;
      return -1;
    }
  }

  public int size() {
    int size = 0;
    for(int i = 0; i < _lists.length; i++)
      size += _lists[i].size();
    return size;
  }

  public boolean isEmpty() {
    for(int i = 0; i < _lists.length; i++)
      if (!_lists[i].isEmpty())
        return false;
    return true;
  }

  /**
   * Only the list for o's type is searched.
   */
  public boolean contains(Object o) {
    int tindex = getSubList(o);
    if (tindex == -1)
      return false;
    else
      return _lists[tindex].contains(o);
  }

  public int getNbLists() {
    return _lists.length;
  }
  
  /**
   * Walks each list's iterator in array order; every hasNext or next call scans from the first
   * iterator and skips exhausted ones.
   */
  private class CompositeIterator implements Iterator<T> {
    List<Iterator<?>> _iterators;

    public CompositeIterator() {
      _iterators = new ArrayList<Iterator<?>>(getNbLists());
      for(int i = 0; i < getNbLists(); i++)
        _iterators.add(_lists[i].iterator());
    }

    @SuppressWarnings("unchecked")
    public boolean hasNext() {
      Iterator<Iterator<?>> it = _iterators.iterator();
      while (it.hasNext()) {
        if (it.next().hasNext())
          return true;
      }
      return false;
    }

    @SuppressWarnings("unchecked")
    public T next() {
      Iterator<Iterator<?>> it = _iterators.iterator();
      while (it.hasNext()) {
        Iterator<?> iterator = it.next();
        if (iterator.hasNext())
          return (T) iterator.next();
      }
      throw new NoSuchElementException();
    }

    public void remove() {
      throw new UnsupportedOperationException();
    }

  }

  public Iterator<T> iterator() {
    return new CompositeIterator();
  }

  public Object[] toArray() {
    final Object[] array = new Object[size()];
    int i = 0;
    for(Iterator<T> it = iterator(); it.hasNext();)
      array[i++] = it.next();
    return array;
  }

  @SuppressWarnings("unchecked")
  public <X> X[] toArray(X[] array) {
    final int size = size();
    X[] result = null;
    if (array.length >= size)
      result = array;
    else
      result = (X[]) Array.newInstance(array.getClass()
          .getComponentType(), size);
    int i = 0;
    for(Iterator<T> it = iterator(); it.hasNext();)
      result[i++] = (X) it.next();
    if (result.length > size)
      result[i] = null;
    return result;
  }

  public boolean add(T e) {
    int tindex = getSubList(e);
    if (tindex == -1)
      return false;
    else
      return _lists[tindex].add(_types[tindex].cast(e));
  }

  /**
   * Unlike contains, every list is tried in order, and only the first occurrence found is removed.
   */
  public boolean remove(Object o) {
    for(int i = 0; i < _lists.length; i++)
      if (_lists[i].remove(o))
        return true;
    return false;
  }

  public boolean containsAll(Collection<?> c) {
    for(Iterator<?> it = c.iterator(); it.hasNext();)
      if (!contains(it.next()))
        return false;
    return true;
  }

  /**
   * Stops at the first element that matches no type and returns false; elements added before it
   * stay in place.
   */
  public boolean addAll(Collection<? extends T> c) {
    for(Iterator<? extends T> it = c.iterator(); it.hasNext();)
      if (!add(it.next()))
        return false;
    return true;
  }

  public boolean addAll(int index, Collection<? extends T> c) {
    int rindex = index;
    // Inserts the elements one by one, each into the sub-list of its own type.
    for(Iterator<? extends T> it = c.iterator(); it.hasNext();)
      add(rindex++, it.next());
    // Returns true for any non-empty collection, since add(int, T) reports failure by throwing.
    return !c.isEmpty();
  }

  /**
   * Converts a global insertion index into a position within list tindex. With list sizes 2 and 3,
   * an element of the second type at index 4 goes to local index 2. One of the first type at index
   * 4 gives 4 > 2 and is rejected. Index 2 is accepted for either type, as the end of the first
   * list or the start of the second.
   */
  private int insertIndex(int index, int tindex) {
    if (tindex == -1)
      throw new IllegalArgumentException("Unsupported element type");
    // Inserting at size() appends the element to the end of its own sub-list.
    if (index == size())
      return _lists[tindex].size();
    int rindex = index;
    for(int i = 0; i < tindex; i++)
      rindex -= _lists[i].size();
    // Indices outside 0..size() skip this check and are passed on to the sub-list's add.
    if ((rindex < 0 || rindex > _lists[tindex].size()) && index >= 0 && index <= size())
      throw new IllegalArgumentException("Element type does not match position " + index);
    return rindex;
  }

  public boolean removeAll(Collection<?> c) {
    // Stops at the first element not found and returns false, so later elements of c are not
    // removed.
    for(Iterator<?> it = c.iterator(); it.hasNext();)
      if (!remove(it.next()))
        return false;
    return true;
  }

  public boolean retainAll(Collection<?> c) {
    boolean changed = false;
    for(int i = 0; i < _lists.length; i++)
      changed = _lists[i].retainAll(c) || changed;
    return changed;
  }

  public void clear() {
    for(int i = 0; i < _lists.length; i++)
      _lists[i].clear();
  }

  @SuppressWarnings("unchecked")
  public T get(int index) {
    int rindex = index;
    int i = 0;
    // Example: with list sizes 2 and 3, index 3 skips the first list and reads local index 1 of
    // the second. An index at or past size() leaves i equal to _lists.length, so _lists[i] throws
    // ArrayIndexOutOfBoundsException.
    for(; (i < _lists.length) && (rindex >= _lists[i].size()); i++)
      rindex -= _lists[i].size();
    return (T) _lists[i].get(rindex);
  }

  @SuppressWarnings("unchecked")
  public T set(int index, T element) {
    int rindex = index;
    int i = 0;
    for(; (i < _lists.length) && (rindex >= _lists[i].size()); i++)
      rindex -= _lists[i].size();
    // The replacement must route to the same list as the slot it replaces, which keeps each list
    // holding only its own type.
    if (i < _lists.length && getSubList(element) != i)
      throw new IllegalArgumentException("Element type does not match position " + index);
    return (T) _lists[i].set(rindex, element);
  }

  @SuppressWarnings("unchecked")
  public void add(int index, T element) {
    int tindex = getSubList(element);
    // With index equal to size(), the element is appended to its own list, so it lands after that
    // list's last element rather than at the global end.
    int rindex = insertIndex(index, tindex);
    _lists[tindex].add(rindex, _types[tindex].cast(element));
  }

  @SuppressWarnings("unchecked")
  public T remove(int index) {
    int rindex = index;
    int i = 0;
    // Uses the same index mapping as get.
    for(; (i < _lists.length) && (rindex >= _lists[i].size()); i++)
      rindex -= _lists[i].size();
    return (T) _lists[i].remove(rindex);
  }

  public int indexOf(Object o) {
    int tindex = getSubList(o);
    if (tindex == -1)
      return -1;
    // Local index within the list for o's type; the other lists are not searched.
    int index = _lists[tindex].indexOf(o);
    if (index != -1) {
      // shift by the sizes of the preceding lists
      for(int i = 0; i < tindex; i++)
        index += _lists[i].size();
    }
    return index;
  }

  public int lastIndexOf(Object o) {
    int tindex = getSubList(o);
    if (tindex == -1)
      return -1;
    int index = _lists[tindex].lastIndexOf(o);
    if (index != -1) {
      for(int i = 0; i < tindex; i++)
        index += _lists[i].size();
    }
    return index;
  }

  /**
   * List iterators and subList are not supported, so callers must use iterator() or indexed
   * access.
   */
  public ListIterator<T> listIterator() {
    throw new UnsupportedOperationException();
  }

  public ListIterator<T> listIterator(int index) {
    throw new UnsupportedOperationException();
  }

  public List<T> subList(int fromIndex, int toIndex) {
    throw new UnsupportedOperationException();
  }

}
