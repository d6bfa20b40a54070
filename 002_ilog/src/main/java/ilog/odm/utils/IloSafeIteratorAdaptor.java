package ilog.odm.utils;

import java.util.Iterator;

/**
 * This utility class embeds an iterator to ensure that remove operation is not
 * performed.
 */
public class IloSafeIteratorAdaptor<E> implements Iterator<E> {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	Iterator<E> _it;

	/**
	 * Build a safe iterator adaptor.
	 * 
	 * @param it
	 *            the iterator to wrap.
	 */
	public IloSafeIteratorAdaptor(Iterator<E> it) {
		// Not null-checked; a null iterator fails at the first hasNext() or next().
		this._it = it;
	}

	/**
	 * Throw an UnsupportedOperationException
	 */
	public void remove() {
		// Always throws, even after next(), so the wrapped iterator's remove is never reached
		// through this adaptor.
		throw new UnsupportedOperationException(
				"Remove operation not permitted with this iterator");
	}

	/**
	 * Check if there are still values.
	 */
	public boolean hasNext() {
		return this._it.hasNext();
	}

	/**
	 * Get the next element.
	 */
	public E next() {
		return this._it.next();
	}

}
