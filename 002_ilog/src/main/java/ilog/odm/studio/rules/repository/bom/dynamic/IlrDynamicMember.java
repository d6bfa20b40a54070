package ilog.odm.studio.rules.repository.bom.dynamic;

import ilog.odm.studio.rules.bom.IlrIterator;
import ilog.odm.studio.rules.bom.IlrList;
import ilog.odm.studio.rules.bom.IlrMember;
import ilog.odm.studio.rules.bom.IlrModelElement;

import java.util.ArrayList;

/**
 * A member of a dynamic class, with the list and iterator that collect members.
 */
public abstract class IlrDynamicMember extends IlrDynamicModelElement implements IlrMember {

	/**
	 * A list of members backed by an array list.
	 */
	public static class List implements IlrMember.List {
		private final ArrayList list = new ArrayList();

		public IlrIterator iterator() {
			return new Iterator(list.iterator());
		}

		public IlrMember.Iterator memberIterator() {
			return new Iterator(list.iterator());
		}

		public IlrModelElement.Iterator modelElementIterator() {
			return new Iterator(list.iterator());
		}

		public IlrMember getMember(int index) {
			return (IlrMember) list.get(index);
		}

		public IlrModelElement getModelElement(int index) {
			return (IlrModelElement) list.get(index);
		}

		public IlrModelElement getModelElement(String name) {
			return new Iterator(list.iterator()).nextModelElement(name);
		}

		public IlrModelElement getModelElementByAlternateName(String name) {
			return new Iterator(list.iterator()).nextModelElementByAlternateName(name);
		}

		public int size() {
			return list.size();
		}

		public boolean isEmpty() {
			return list.isEmpty();
		}

		public boolean isMutable() {
			return true;
		}

		public Object get(int index) {
			return list.get(index);
		}

		public Object set(int index, Object element) {
			return list.set(index, element);
		}

		public boolean add(Object element) {
			return list.add(element);
		}

		public void add(int index, Object element) {
			list.add(index, element);
		}

		public boolean addAll(IlrList other) {
			return addAll(list.size(), other);
		}

		public boolean addAll(int index, IlrList other) {
			for (int i = 0; i < other.size(); i++) {
				list.add(index + i, other.get(i));
			}
			return other.size() > 0;
		}

		public Object remove(int index) {
			return list.remove(index);
		}

		public boolean remove(Object element) {
			return list.remove(element);
		}

		public boolean removeAll(IlrList other) {
			boolean changed = false;
			for (int i = 0; i < other.size(); i++) {
				while (list.remove(other.get(i))) {
					changed = true;
				}
			}
			return changed;
		}

		public boolean retainAll(IlrList other) {
			boolean changed = false;
			for (int i = list.size() - 1; i >= 0; i--) {
				if (!other.contains(list.get(i))) {
					list.remove(i);
					changed = true;
				}
			}
			return changed;
		}

		public void clear() {
			list.clear();
		}

		public boolean contains(Object element) {
			return list.contains(element);
		}

		public boolean containsAll(IlrList other) {
			for (int i = 0; i < other.size(); i++) {
				if (!list.contains(other.get(i))) {
					return false;
				}
			}
			return true;
		}

		public int indexOf(Object element) {
			return list.indexOf(element);
		}

		public int lastIndexOf(Object element) {
			return list.lastIndexOf(element);
		}
	}

	/**
	 * Iterates over members given by another iterator; a null iterator gives no member. The
	 * methods that take a name skip to the next member of that name.
	 */
	public static class Iterator implements IlrMember.Iterator {
		private final Object iterator;

		public Iterator(IlrIterator iterator) {
			this.iterator = iterator;
		}

		Iterator(java.util.Iterator iterator) {
			this.iterator = iterator;
		}

		public boolean hasNext() {
			if (iterator instanceof IlrIterator)
				return ((IlrIterator) iterator).hasNext();
			return iterator != null && ((java.util.Iterator) iterator).hasNext();
		}

		public Object next() {
			if (iterator instanceof IlrIterator)
				return ((IlrIterator) iterator).next();
			return ((java.util.Iterator) iterator).next();
		}

		public IlrMember nextMember() {
			return (IlrMember) next();
		}

		public IlrMember nextMember(String name) {
			return (IlrMember) nextModelElement(name);
		}

		public IlrMember nextMemberByAlternateName(String name) {
			return (IlrMember) nextModelElementByAlternateName(name);
		}

		public IlrModelElement nextModelElement() {
			return (IlrModelElement) next();
		}

		public IlrModelElement nextModelElement(String name) {
			while (hasNext()) {
				IlrModelElement element = nextModelElement();
				if (name.equals(element.getName()))
					return element;
			}
			return null;
		}

		public IlrModelElement nextModelElementByAlternateName(String name) {
			while (hasNext()) {
				IlrModelElement element = nextModelElement();
				if (name.equals(element.getAlternateName()))
					return element;
			}
			return null;
		}
	}
}
