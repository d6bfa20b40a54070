package ilog.odm.studio.rules.bom;

/**
 * Ordered list of object model elements.
 */
public interface IlrList {

	IlrIterator iterator();

	int size();

	boolean isEmpty();

	boolean isMutable();

	Object get(int index);

	Object set(int index, Object element);

	boolean add(Object element);

	void add(int index, Object element);

	boolean addAll(IlrList list);

	boolean addAll(int index, IlrList list);

	Object remove(int index);

	boolean remove(Object element);

	boolean removeAll(IlrList list);

	boolean retainAll(IlrList list);

	void clear();

	boolean contains(Object element);

	boolean containsAll(IlrList list);

	int indexOf(Object element);

	int lastIndexOf(Object element);

}
