package ilog.oplodm.mapping;

import ilog.concert.IloDiscreteDataCollection;
import ilog.concert.IloDiscreteDataCollectionArray;
import ilog.concert.IloException;
import ilog.concert.IloMap;
import ilog.concert.cppimpl.IloConcertUtils;
import ilog.concert.cppimpl.IloEnv;
import ilog.opl_core.cppimpl.IloMapIndexArray;
import ilog.opl_core.cppimpl.IloOplObject;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator which iterates over an IloMap domain and returns an array containing all the tuples of indexes.
 * Allows to extract the elements of an IloOplMap with a single call to a non OPL library function
 */

public class IloMapIndexesIterator implements Iterator {
  public static final String COPYRIGHT_NOTICE = 
    "Copyright Sample Vendor 2005,2012";
  private final IloMap _map;
  private final IloDiscreteDataCollectionArray _indexers;
  private final Iterator[] _indexersIterators;
  /**
   * One shared array that is overwritten in place. next() returns this same object each time, so
   * callers must copy the values before advancing again.
   */
  private final IloMapIndexArray _currentIndexersValues;
  private boolean _hasNext;
  
  /**
   * Creates an iterator over the specified map indexes
   * @param env the environment used to create the array of current indexes values
   * @param map the map over which to iterate
   * @throws IloException if creation of the current indexes array failed
   */
  public IloMapIndexesIterator(IloEnv env, IloMap map) throws IloException {
    _map = map;
    _indexers = map.makeMapIndexer();
    _indexersIterators = new Iterator[_map.getNbDim()];
    _currentIndexersValues = new IloMapIndexArray(env, _map.getNbDim());
    _hasNext = true;
    for (int i = 0; i < _map.getNbDim(); i++) {
      IloDiscreteDataCollection index = _indexers.get(i);
      _indexersIterators[i] = index.iterator();
    }
    // Every dimension except the last is primed with its first value, and the first hasNext() call
    // advances the last one. An empty dimension here makes the iteration yield nothing.
    for (int i = 0; i < _map.getNbDim() -1 ; i++) {
      if (!setNextValueForIndex(i)) {
        _hasNext = false;
      }
    }
  }  
  
  private boolean resetIterators(int startDim) {
    for (int i = startDim; i < _map.getNbDim(); i++) {
      IloDiscreteDataCollection index = _indexers.get(i);
      _indexersIterators[i] = index.iterator();
      if (!setNextValueForIndex(i)) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Works like an odometer. It steps the given dimension, and when that dimension is exhausted it
   * steps the previous one and restarts the later dimensions from their first value. It returns
   * false once dimension 0 runs out.
   */
  private boolean setNext(int dim) {
    if (setNextValueForIndex(dim)) {
      return true;
    }
    if (dim == 0) {
      return false;
    }
    if (setNext(dim - 1)) {
      return resetIterators(dim);
    }
    return false;
  }

  private boolean setNextValueForIndex(int dim) {
    IloConcertUtils.MapIndexerIterator dimIt =
      (IloConcertUtils.MapIndexerIterator)_indexersIterators[dim];
    if (!dimIt.hasNext()) {
      return false;
    }
    IloOplObject indexV = (IloOplObject) (Object) dimIt.nextAsMapItem();
    _currentIndexersValues.array_set(dim, indexV);
    return true;
  }

  /**
   * Each call moves to the next index tuple, so call it exactly once before each next().
   */
  public boolean hasNext() {
    if (_hasNext) {
      _hasNext = setNext(_map.getNbDim() - 1);
    }
    return _hasNext;
  }

  /**
   * Returns the tuple reached by the last hasNext(). It throws once hasNext() has returned false,
   * or when the constructor found an empty dimension.
   */
  public Object next() {
    if (!_hasNext) {
      throw new NoSuchElementException();
    }
    return _currentIndexersValues;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

}
