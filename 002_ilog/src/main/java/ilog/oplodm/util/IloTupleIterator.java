package ilog.oplodm.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * This class is used to iterate on a list of Collections and create elements as List. Each element of
 * the newly created collection will be a List of Elements. These elements will be taken
 * from the collections of the list to get all combinations of
 * elements.
 */
public class IloTupleIterator implements Iterator {

	/**
	 * Yields every combination taking one element per collection, with the last collection varying
	 * fastest. For example, [[a,b],[1,2]] gives [a,1], [a,2], [b,1], [b,2].
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private final List _listOfCollections;
	private final List _currentState     = new ArrayList();
	private List _nextElements = new ArrayList();

	/**
	 * Create an IloTupleIterator from a List of Collections
	 */
	public IloTupleIterator(List listOfCollections) {
		_listOfCollections = listOfCollections;
		for (int i = 0; i < listOfCollections.size(); i++) {
			Iterator curIter = ((Collection)listOfCollections.get(i)).iterator();
			_currentState.add(curIter);
			// Any empty collection means there are no combinations at all. An empty list of
			// collections yields exactly one empty tuple.
			if (!curIter.hasNext()) {
				_nextElements = null;
				break;
			}
			_nextElements.add(curIter.next());
		}
	}

	@Override
	public boolean hasNext() {
		return _nextElements != null;
	}

	@Override
	public Object next() {
		if (_nextElements == null) {
			throw new NoSuchElementException();
		} else {
			// A copy is returned because _nextElements is overwritten in place for the following
			// call.
			List result = new ArrayList(_nextElements);
			boolean gotNext = false;
			// loop on elements from the end
			for (int i = _currentState.size()-1; i >= 0; i--) {
				Iterator curIter = (Iterator)_currentState.get(i);
				if (curIter.hasNext()) {
					_nextElements.set(i, curIter.next());
					gotNext = true;
					break;
				} else {
					// An exhausted position restarts at its first element and carries to the
					// position on its left. Calling next() here relies on the constructor having
					// seen each collection non-empty.
					curIter = ((Collection)_listOfCollections.get(i)).iterator();
					_currentState.set(i, curIter);
					_nextElements.set(i, curIter.next());
				}
			}
			// Every position wrapped around, so the last combination has just been returned.
			if (!gotNext) {
				_nextElements = null;
			}
			return result;
		}
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
