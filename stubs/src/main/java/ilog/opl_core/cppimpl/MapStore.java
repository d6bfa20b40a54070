// Stand-in for the modelling engine's native map (IloAbstractMapI): values keyed by one index per
// dimension. A sub-map is a view that fixes the first indexes.
package ilog.opl_core.cppimpl;

import ilog.concert.cppimpl.IloDiscreteDataCollection;
import ilog.concert.cppimpl.NativeHeap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MapStore {
  private final List<IloDiscreteDataCollection> indexers;
  private final Map<List<Object>, Object> values;
  private final List<Object> prefix;
  String name;

  private MapStore(List<IloDiscreteDataCollection> indexers, Map<List<Object>, Object> values, List<Object> prefix) {
    this.indexers = indexers;
    this.values = values;
    this.prefix = prefix;
  }

  static MapStore of(long p) {
    return NativeHeap.get(p);
  }

  static long create(long indexer) {
    return createArray(NativeHeap.put(new ArrayList<Object>(Arrays.asList((Object) NativeHeap.get(indexer)))));
  }

  static long createArray(long indexers) {
    List<IloDiscreteDataCollection> list = NativeHeap.get(indexers);
    return NativeHeap.put(new MapStore(new ArrayList<IloDiscreteDataCollection>(list), new LinkedHashMap<List<Object>, Object>(), Collections.emptyList()));
  }

  /** The key of a symbol handle: its string. */
  static Object symbol(long h) {
    return NativeHeap.get(h);
  }

  /** The key of a tuple handle: its values. */
  static Object tuple(long h) {
    return NativeHeap.<IloTuple>get(h).key();
  }

  /** The value that an engine object handle holds, as a map key or value. */
  static Object object(long h) {
    return NativeHeap.<IloOplObject>get(h).key();
  }

  static List<Object> indices(long h) {
    return NativeHeap.<IloMapIndexArray>get(h).keys();
  }

  private List<Object> path(List<Object> keys) {
    List<Object> p = new ArrayList<Object>(prefix);
    p.addAll(keys);
    return p;
  }

  long sub(Object key) {
    return NativeHeap.put(new MapStore(indexers, values, path(Collections.singletonList(key))));
  }

  Object get(List<Object> keys) {
    return values.get(path(keys));
  }

  int getInt(Object key) {
    return getInt(Collections.singletonList(key));
  }

  int getInt(List<Object> keys) {
    Object v = get(keys);
    return v == null ? 0 : ((Number) v).intValue();
  }

  /** The handle of the object stored under the key, 0 when none is. */
  long getHandle(Object key) {
    return getHandle(Collections.singletonList(key));
  }

  long getHandle(List<Object> keys) {
    return NativeHeap.put(get(keys));
  }

  void set(Object key, Object value) {
    setAt(Collections.singletonList(key), value);
  }

  void setAt(List<Object> keys, Object value) {
    values.put(path(keys), value);
  }

  int getNbDim() {
    return indexers.size() - prefix.size();
  }

  int getSize() {
    return indexers.get(prefix.size()).getSize();
  }

  int getTotalSize() {
    int n = 1;
    for (int i = prefix.size(); i < indexers.size(); i++) {
      n *= indexers.get(i).getSize();
    }
    return n;
  }

  int getNonEmptySlotSize() {
    return entries().size();
  }

  long getIndexer(int i) {
    return IloDiscreteDataCollection.getCPtr(indexers.get(prefix.size() + i));
  }

  long makeMapIndexer() {
    return NativeHeap.put(new ArrayList<IloDiscreteDataCollection>(indexers.subList(prefix.size(), indexers.size())));
  }

  /** The stored entries under this view, keyed by their remaining indexes. */
  Map<List<Object>, Object> entries() {
    Map<List<Object>, Object> m = new LinkedHashMap<List<Object>, Object>();
    for (Map.Entry<List<Object>, Object> e : values.entrySet()) {
      if (e.getKey().subList(0, prefix.size()).equals(prefix)) {
        m.put(e.getKey().subList(prefix.size(), e.getKey().size()), e.getValue());
      }
    }
    return m;
  }

  long valuesHandle() {
    return NativeHeap.put(new ArrayList<Object>(entries().values()));
  }

  public String toString() {
    return (name == null ? "" : name + " = ") + entries();
  }
}
