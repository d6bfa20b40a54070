package ilog.odm.datasvc.persist.data;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A read-only view of several disjoint collections as one set: it iterates them one after the
 * other, and its size is the sum of theirs. Changes to the collections show through the view.
 * 
 * @param <T> the type of the elements
 */
public class IloCollectionAggregator<T> extends AbstractSet<T> {

	private final List<? extends Collection> collections;

	/**
	 * @param collections the collections to join; no element may be in two of them
	 */
	public IloCollectionAggregator(List<? extends Collection> collections) {
		this.collections = collections;
	}

	@Override
	public Iterator<T> iterator() {
		final Iterator<? extends Collection> outer = collections.iterator();
		return new Iterator<T>() {
			private Iterator<T> inner;

			@SuppressWarnings("unchecked")
			@Override
			public boolean hasNext() {
				while (inner == null || !inner.hasNext()) {
					if (!outer.hasNext()) {
						return false;
					}
					inner = outer.next().iterator();
				}
				return true;
			}

			@Override
			public T next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				return inner.next();
			}
		};
	}

	@Override
	public int size() {
		int size = 0;
		for (Collection collection : collections) {
			size += collection.size();
		}
		return size;
	}

	@Override
	public boolean contains(Object o) {
		for (Collection collection : collections) {
			if (collection.contains(o)) {
				return true;
			}
		}
		return false;
	}
}
