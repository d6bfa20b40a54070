package ilog.odm.dom.impl.resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class extends an ArrayList&lt;T&gt;. When modifying it several
 * operations must be made to keep synchronization with underlying list.
 * 
 * @param <T> A list of objects of class T
 * 
 */
public class IloDomDerivedSubTypeList<T> extends ArrayList<T> {

  /**
   * Holds in its own storage the elements of _list that are instances of _subtype. The mutators
   * below update both lists.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  private static final long serialVersionUID = 1L;
  
  List<? super T> _list;
  Class<T> _subtype;

  /**
   * @param list - list containing all objects
   * @param subtype class of objects to count
   * @return number of objects of class T contained in list
   */
  private static <T> int getSizeToAllocate(List<?super T> list, Class<T> subtype) {
    int size = 0;
    for (Object e : list) {
      if (subtype.isInstance(e)) {
        size++;
      }
    }
    return size;
  }
  
  /**
   * Constructor
   * @param list populates the list with the sub-objects of T contained in list
   * @param subtype class of objects to filter
   */
  public IloDomDerivedSubTypeList(List<?super T> list, Class<T> subtype) {
    // Counting first gives an exact capacity, at the cost of scanning the list twice.
    super(getSizeToAllocate(list, subtype));
    _list = list;
    _subtype = subtype;
      
    // the elements are already in the underlying list
    for (Object e : list) {
      if (subtype.isInstance(e))
        super.add((T)e);
    }
  }

  /**
   * Adds the element e to the referenced list at the end.
   * @param e element to add in list
   * @return true if collection list has changed
   */
  public boolean add(T e) {
    // Appends at the end of both lists, so relative order is kept.
    _list.add(e);
    return super.add(e);
  }

  /**
   * Removes element o from the referenced list
   * @param o element to remove
   * @return true if collection list has changed
   */
  public boolean remove(Object o) {
    // The underlying list is touched only if the element was found here. There, the first equal
    // occurrence is removed.
    boolean res = super.remove(o);
    if (res) {
        _list.remove(o);
    }
    return res;
  }

  /**
   * Add all elements contained in c collection to the referenced list
   * @param c collection to add
   * @return true if collection list has changed
   */
  public boolean addAll(Collection<?extends T> c) {
    _list.addAll(c);
    return super.addAll(c);
  }

  private int getInsertionIndex(int index) {
    int i=0;
    int pos=0;
    for (Object e : _list) {
      if (_subtype.isInstance(e)) {
        if (i==index)
          return pos;
        i++;
      }
      pos++;
      }
    return (i==index) ? pos : -1;
  }
  
  /**
   * Add all elements of c collection in list, at position index
   * @param index insertion index
   * @param c collection to add
   * @return true if collection list has changed
   */
  public boolean addAll(int index, Collection<?extends T> c) {
    _list.addAll(getInsertionIndex(index),c);
    return super.addAll(index, c);
  }

  /**
   * Removes all the elements contained in collection c
   * @param c collection to remove
   * @return true if collection list has changed
   */
  public boolean removeAll(Collection<?> c) {
    // Removes matching elements of any type from the underlying list, not only subtype instances.
    _list.removeAll(c);
    return super.removeAll(c);
  }

  
  /**
   * Retains elements contained in c
   * @param c collection containing elements to retain
   * @return true  if collection list has changed
   */
  public boolean retainAll(Collection<?> c) {
    // Drops from the underlying list every element not in c, whatever its type.
    _list.retainAll(c);
    return super.retainAll(c);
  }

  /**
   * Removes all the element from the list
   */
  public void clear() {
    // Empties the whole underlying list, including elements that are not of the subtype.
    _list.clear();
    super.clear();
}

  /**
   * Set the element at the index position, index relative to the sub-list
   * @param index index of element to replace
   * @param element element to be stored at the specified position
   * @return the element previously at specified position
   */
  public T set(int index, T element) {
    _list.set(getInsertionIndex(index),element);
    return super.set(index, element);
}

  /**
   * Inserts the specified element at the specified position in this list 
   * @param index index at which the specified element is to be inserted
   * @param element element to be inserted
   */
  public void add(int index, T element) {
    _list.add(getInsertionIndex(index),element);
    super.add(index, element);
  }

  /**
   * Removes the element at the specified position in this list.
   * @param index the index of the element to be removed
   * @return the element that was removed from the list
   */
  public T remove (int index) {
    T obj = super.remove(index);
    // When the removed element is null, the underlying list is left as is.
    if (obj != null) {
      _list.remove(obj);
    }
    return obj;
  }


}
