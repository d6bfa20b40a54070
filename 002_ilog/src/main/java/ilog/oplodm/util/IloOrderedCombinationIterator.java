package ilog.oplodm.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Iterator over a list of elements. Every element is a list of the elements
 * selected from the original list with the given order. If the requested size
 * of each element is greater than the original list's size then no element is
 * returned.
 * 
 * For example, running the iterator on a list with <code>1, 2, 3</code> and
 * size equal to 2 will return an interator over <code>{1, 2}</code>,
 * <code>{1, 3}</code> and <code>{2, 3}</code>.
 */
public class IloOrderedCombinationIterator implements Iterator {

	/**
	 * The list is kept by reference and not copied, so changing it during iteration changes the
	 * tuples produced.
	 */
	public IloOrderedCombinationIterator(final List elements, final int size) {
		_elements = elements;
		_size = size;

		_results = new ArrayList();
		_currentIndex = 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Iterator#hasNext()
	 */
	@Override
	public synchronized boolean hasNext() {
		// Fills the buffer ahead of time with every tuple that starts at the current element.
		moveToNext();
		return !_results.isEmpty();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Iterator#next()
	 */
	@Override
	public synchronized Object next() {
		// With nothing left, remove(0) throws IndexOutOfBoundsException.
		moveToNext();
		return _results.remove(0);
	}

	private void moveToNext() {
		// A size of 0 yields nothing. A size larger than the list also yields nothing, because the
		// first check already fails.
		if ((_size == 0) || !_results.isEmpty() || (_currentIndex + _size > _elements.size())) {
			return;
		}

		if (_size == 1) {
			final List tuple = new ArrayList();
			tuple.add(_elements.get(_currentIndex));
			_results.add(tuple);
		} else {
			// tuples starting at the current element followed by every ordered combination of _size - 1 later elements
			final Iterator rest = new IloOrderedCombinationIterator(_elements.subList(_currentIndex + 1, _elements.size()), _size - 1);
			while (rest.hasNext()) {
				final List tuple = new ArrayList();
				tuple.add(_elements.get(_currentIndex));

				tuple.addAll((List) rest.next());
				_results.add(tuple);
			}
		}
		// Each element serves as the first element of a batch only once.
		_currentIndex++;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Iterator#remove()
	 */
	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	private final List _elements;
	private final int _size;
	private final List _results;
	private int _currentIndex;

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

}
