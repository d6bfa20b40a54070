// Stand-in for the modelling engine's native bridge of its core maps (the SWIG JNI class): each
// call works on the plain Java map store that the handle names.
package ilog.opl_core.cppimpl;

import ilog.concert.cppimpl.NativeHeap;

public class opl_core_wrapJNI {
  public static long IloIntMapBase_cpp_makeMapIndexer(long p) {
    return MapStore.of(p).makeMapIndexer();
  }

  public static void IloIntMapBase_end(long p) {
    NativeHeap.free(p);
  }

  public static int IloIntMapBase_getAt_IloMap(long p, long h1) {
    return MapStore.of(p).getInt(MapStore.indices(h1));
  }

  public static long IloIntMapBase_getIndexer__SWIG_0(long p) {
    return MapStore.of(p).getIndexer(0);
  }

  public static long IloIntMapBase_getIndexer__SWIG_1(long p, int a1) {
    return MapStore.of(p).getIndexer(a1);
  }

  public static long IloIntMapBase_getMapImpl(long p) {
    return p;
  }

  public static String IloIntMapBase_getName(long p) {
    return MapStore.of(p).name;
  }

  public static int IloIntMapBase_getNbDim(long p) {
    return MapStore.of(p).getNbDim();
  }

  public static int IloIntMapBase_getNonEmptySlotSize(long p) {
    return MapStore.of(p).getNonEmptySlotSize();
  }

  public static int IloIntMapBase_getSize(long p) {
    return MapStore.of(p).getSize();
  }

  public static long IloIntMapBase_getSub_IloMap__SWIG_0(long p, int a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloIntMapBase_getSub_IloMap__SWIG_1(long p, double a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloIntMapBase_getSub_IloMap__SWIG_2(long p, String a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloIntMapBase_getSub_IloMap__SWIG_3(long p, long h1) {
    return MapStore.of(p).sub(MapStore.tuple(h1));
  }

  public static int IloIntMapBase_getTotalSize(long p) {
    return MapStore.of(p).getTotalSize();
  }

  public static int IloIntMapBase_get_IloMap__SWIG_0(long p, int a1) {
    return MapStore.of(p).getInt(a1);
  }

  public static int IloIntMapBase_get_IloMap__SWIG_1(long p, double a1) {
    return MapStore.of(p).getInt(a1);
  }

  public static int IloIntMapBase_get_IloMap__SWIG_2(long p, String a1) {
    return MapStore.of(p).getInt(a1);
  }

  public static int IloIntMapBase_get_IloMap__SWIG_3(long p, long h1) {
    return MapStore.of(p).getInt(MapStore.tuple(h1));
  }

  public static int IloIntMapBase_get_IloMap__SWIG_4(long p, long h1) {
    return MapStore.of(p).getInt(MapStore.symbol(h1));
  }

  public static long IloIntMapBase_operator_get__SWIG_0(long p, int a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloIntMapBase_operator_get__SWIG_1(long p, double a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloIntMapBase_operator_get__SWIG_2(long p, String a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloIntMapBase_operator_get__SWIG_3(long p, long h1) {
    return MapStore.of(p).sub(MapStore.symbol(h1));
  }

  public static long IloIntMapBase_operator_get__SWIG_4(long p, long h1) {
    return MapStore.of(p).sub(MapStore.tuple(h1));
  }

  public static void IloIntMapBase_setAt__SWIG_0(long p, long h1, int a2) {
    MapStore.of(p).setAt(MapStore.indices(h1), a2);
  }

  public static void IloIntMapBase_setAt__SWIG_1(long p, long h1, long h2) {
    MapStore.of(p).setAt(MapStore.indices(h1), MapStore.object(h2));
  }

  public static void IloIntMapBase_setName(long p, String a1) {
    MapStore.of(p).name = a1;
  }

  public static void IloIntMapBase_set__SWIG_0(long p, int a1, int a2) {
    MapStore.of(p).set(a1, a2);
  }

  public static void IloIntMapBase_set__SWIG_1(long p, double a1, int a2) {
    MapStore.of(p).set(a1, a2);
  }

  public static void IloIntMapBase_set__SWIG_2(long p, String a1, int a2) {
    MapStore.of(p).set(a1, a2);
  }

  public static void IloIntMapBase_set__SWIG_3(long p, long h1, int a2) {
    MapStore.of(p).set(MapStore.tuple(h1), a2);
  }

  public static void IloIntMapBase_set__SWIG_4(long p, long h1, int a2) {
    MapStore.of(p).set(MapStore.symbol(h1), a2);
  }

  public static String IloIntMapBase_toString(long p) {
    return MapStore.of(p).toString();
  }

  public static long IloIntMap_getSub_IloIntMap__SWIG_0(long p, double a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloIntMap_getSub_IloIntMap__SWIG_1(long p, int a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloIntMap_getSub_IloIntMap__SWIG_2(long p, long h1) {
    return MapStore.of(p).sub(MapStore.tuple(h1));
  }

  public static long IloIntMap_getSub_IloIntMap__SWIG_3(long p, String a1) {
    return MapStore.of(p).sub(a1);
  }

  public static int IloIntMap_get_IloIntMap__SWIG_0(long p, int a1) {
    return MapStore.of(p).getInt(a1);
  }

  public static int IloIntMap_get_IloIntMap__SWIG_1(long p, double a1) {
    return MapStore.of(p).getInt(a1);
  }

  public static int IloIntMap_get_IloIntMap__SWIG_2(long p, String a1) {
    return MapStore.of(p).getInt(a1);
  }

  public static int IloIntMap_get_IloIntMap__SWIG_3(long p, long h1) {
    return MapStore.of(p).getInt(MapStore.symbol(h1));
  }

  public static int IloIntMap_get_IloIntMap__SWIG_4(long p, long h1) {
    return MapStore.of(p).getInt(MapStore.tuple(h1));
  }

  public static long IloIntMap_operator_get_IloIntMap__SWIG_0(long p, int a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloIntMap_operator_get_IloIntMap__SWIG_1(long p, double a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloIntMap_operator_get_IloIntMap__SWIG_2(long p, String a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloIntMap_operator_get_IloIntMap__SWIG_3(long p, long h1) {
    return MapStore.of(p).sub(MapStore.symbol(h1));
  }

  public static long IloIntMap_operator_get_IloIntMap__SWIG_4(long p, long h1) {
    return MapStore.of(p).sub(MapStore.tuple(h1));
  }

  public static void IloIntMap_set__SWIG_0(long p, String a1, int a2) {
    MapStore.of(p).set(a1, a2);
  }

  public static void IloIntMap_set__SWIG_1(long p, int a1, int a2) {
    MapStore.of(p).set(a1, a2);
  }

  public static void IloIntMap_set__SWIG_2(long p, double a1, int a2) {
    MapStore.of(p).set(a1, a2);
  }

  public static void IloIntMap_set__SWIG_3(long p, long h1, int a2) {
    MapStore.of(p).set(MapStore.tuple(h1), a2);
  }

  public static void IloIntMap_set__SWIG_4(long p, long h1, int a2) {
    MapStore.of(p).set(MapStore.symbol(h1), a2);
  }

  public static long IloIntSetMap_getAt_IloIntSetMap(long p, long h1) {
    return MapStore.of(p).getHandle(MapStore.indices(h1));
  }

  public static long IloIntSetMap_getSub_IloIntSetMap__SWIG_0(long p, double a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloIntSetMap_getSub_IloIntSetMap__SWIG_1(long p, int a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloIntSetMap_getSub_IloIntSetMap__SWIG_2(long p, long h1) {
    return MapStore.of(p).sub(MapStore.tuple(h1));
  }

  public static long IloIntSetMap_getSub_IloIntSetMap__SWIG_3(long p, String a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloIntSetMap_get_IloIntSetMap__SWIG_0(long p, int a1) {
    return MapStore.of(p).getHandle(a1);
  }

  public static long IloIntSetMap_get_IloIntSetMap__SWIG_1(long p, double a1) {
    return MapStore.of(p).getHandle(a1);
  }

  public static long IloIntSetMap_get_IloIntSetMap__SWIG_2(long p, String a1) {
    return MapStore.of(p).getHandle(a1);
  }

  public static long IloIntSetMap_get_IloIntSetMap__SWIG_3(long p, long h1) {
    return MapStore.of(p).getHandle(MapStore.symbol(h1));
  }

  public static long IloIntSetMap_get_IloIntSetMap__SWIG_4(long p, long h1) {
    return MapStore.of(p).getHandle(MapStore.tuple(h1));
  }

  public static void IloIntSetMap_set__SWIG_0(long p, String a1, long h2) {
    MapStore.of(p).set(a1, NativeHeap.get(h2));
  }

  public static void IloIntSetMap_set__SWIG_1(long p, int a1, long h2) {
    MapStore.of(p).set(a1, NativeHeap.get(h2));
  }

  public static void IloIntSetMap_set__SWIG_2(long p, double a1, long h2) {
    MapStore.of(p).set(a1, NativeHeap.get(h2));
  }

  public static void IloIntSetMap_set__SWIG_3(long p, long h1, long h2) {
    MapStore.of(p).set(MapStore.tuple(h1), NativeHeap.get(h2));
  }

  public static void IloIntSetMap_set__SWIG_4(long p, long h1, long h2) {
    MapStore.of(p).set(MapStore.symbol(h1), NativeHeap.get(h2));
  }

  public static long IloNumSetMap_getAt_IloNumSetMap(long p, long h1) {
    return MapStore.of(p).getHandle(MapStore.indices(h1));
  }

  public static long IloNumSetMap_getSub_IloNumSetMap__SWIG_0(long p, double a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloNumSetMap_getSub_IloNumSetMap__SWIG_1(long p, int a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloNumSetMap_getSub_IloNumSetMap__SWIG_2(long p, long h1) {
    return MapStore.of(p).sub(MapStore.tuple(h1));
  }

  public static long IloNumSetMap_getSub_IloNumSetMap__SWIG_3(long p, String a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloNumSetMap_get_IloNumSetMap__SWIG_0(long p, int a1) {
    return MapStore.of(p).getHandle(a1);
  }

  public static long IloNumSetMap_get_IloNumSetMap__SWIG_1(long p, double a1) {
    return MapStore.of(p).getHandle(a1);
  }

  public static long IloNumSetMap_get_IloNumSetMap__SWIG_2(long p, String a1) {
    return MapStore.of(p).getHandle(a1);
  }

  public static long IloNumSetMap_get_IloNumSetMap__SWIG_3(long p, long h1) {
    return MapStore.of(p).getHandle(MapStore.symbol(h1));
  }

  public static long IloNumSetMap_get_IloNumSetMap__SWIG_4(long p, long h1) {
    return MapStore.of(p).getHandle(MapStore.tuple(h1));
  }

  public static long IloNumSetMap_operator_get_IloNumSetMap__SWIG_0(long p, int a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloNumSetMap_operator_get_IloNumSetMap__SWIG_1(long p, double a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloNumSetMap_operator_get_IloNumSetMap__SWIG_2(long p, String a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloNumSetMap_operator_get_IloNumSetMap__SWIG_3(long p, long h1) {
    return MapStore.of(p).sub(MapStore.symbol(h1));
  }

  public static long IloNumSetMap_operator_get_IloNumSetMap__SWIG_4(long p, long h1) {
    return MapStore.of(p).sub(MapStore.tuple(h1));
  }

  public static void IloNumSetMap_set__SWIG_0(long p, String a1, long h2) {
    MapStore.of(p).set(a1, NativeHeap.get(h2));
  }

  public static void IloNumSetMap_set__SWIG_1(long p, int a1, long h2) {
    MapStore.of(p).set(a1, NativeHeap.get(h2));
  }

  public static void IloNumSetMap_set__SWIG_2(long p, double a1, long h2) {
    MapStore.of(p).set(a1, NativeHeap.get(h2));
  }

  public static void IloNumSetMap_set__SWIG_3(long p, long h1, long h2) {
    MapStore.of(p).set(MapStore.tuple(h1), NativeHeap.get(h2));
  }

  public static void IloNumSetMap_set__SWIG_4(long p, long h1, long h2) {
    MapStore.of(p).set(MapStore.symbol(h1), NativeHeap.get(h2));
  }

  public static long IloNumVarMap_getAt_IloNumVarMap(long p, long h1) {
    return MapStore.of(p).getHandle(MapStore.indices(h1));
  }

  public static long IloNumVarMap_getSub_IloNumVarMap__SWIG_0(long p, double a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloNumVarMap_getSub_IloNumVarMap__SWIG_1(long p, int a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloNumVarMap_getSub_IloNumVarMap__SWIG_2(long p, long h1) {
    return MapStore.of(p).sub(MapStore.tuple(h1));
  }

  public static long IloNumVarMap_getSub_IloNumVarMap__SWIG_3(long p, String a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloNumVarMap_get_IloNumVarMap__SWIG_0(long p, int a1) {
    return MapStore.of(p).getHandle(a1);
  }

  public static long IloNumVarMap_get_IloNumVarMap__SWIG_1(long p, double a1) {
    return MapStore.of(p).getHandle(a1);
  }

  public static long IloNumVarMap_get_IloNumVarMap__SWIG_2(long p, String a1) {
    return MapStore.of(p).getHandle(a1);
  }

  public static long IloNumVarMap_get_IloNumVarMap__SWIG_3(long p, long h1) {
    return MapStore.of(p).getHandle(MapStore.symbol(h1));
  }

  public static long IloNumVarMap_get_IloNumVarMap__SWIG_4(long p, long h1) {
    return MapStore.of(p).getHandle(MapStore.tuple(h1));
  }

  public static long IloNumVarMap_operator_get_IloNumVarMap__SWIG_0(long p, int a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloNumVarMap_operator_get_IloNumVarMap__SWIG_1(long p, double a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloNumVarMap_operator_get_IloNumVarMap__SWIG_2(long p, String a1) {
    return MapStore.of(p).sub(a1);
  }

  public static long IloNumVarMap_operator_get_IloNumVarMap__SWIG_3(long p, long h1) {
    return MapStore.of(p).sub(MapStore.symbol(h1));
  }

  public static long IloNumVarMap_operator_get_IloNumVarMap__SWIG_4(long p, long h1) {
    return MapStore.of(p).sub(MapStore.tuple(h1));
  }

  public static void IloNumVarMap_set__SWIG_0(long p, String a1, long h2) {
    MapStore.of(p).set(a1, NativeHeap.get(h2));
  }

  public static void IloNumVarMap_set__SWIG_1(long p, int a1, long h2) {
    MapStore.of(p).set(a1, NativeHeap.get(h2));
  }

  public static void IloNumVarMap_set__SWIG_2(long p, double a1, long h2) {
    MapStore.of(p).set(a1, NativeHeap.get(h2));
  }

  public static void IloNumVarMap_set__SWIG_3(long p, long h1, long h2) {
    MapStore.of(p).set(MapStore.tuple(h1), NativeHeap.get(h2));
  }

  public static void IloNumVarMap_set__SWIG_4(long p, long h1, long h2) {
    MapStore.of(p).set(MapStore.symbol(h1), NativeHeap.get(h2));
  }

  public static long SWIGIloIntMapUpcast(long p) {
    return p;
  }

  public static long SWIGIloIntSetMapUpcast(long p) {
    return p;
  }

  public static long SWIGIloNumSetMapUpcast(long p) {
    return p;
  }

  public static long SWIGIloNumVarMapUpcast(long p) {
    return p;
  }

  public static void delete_IloIntMap(long p) {
    NativeHeap.free(p);
  }

  public static void delete_IloIntMapBase(long p) {
    NativeHeap.free(p);
  }

  public static void delete_IloIntSetMap(long p) {
    NativeHeap.free(p);
  }

  public static void delete_IloNumSetMap(long p) {
    NativeHeap.free(p);
  }

  public static void delete_IloNumVarMap(long p) {
    NativeHeap.free(p);
  }

  public static long new_IloIntMapBase(long h0, long h1) {
    return MapStore.create(h1);
  }

  public static long new_IloIntMap__SWIG_0(long h0, long h1) {
    return MapStore.createArray(h1);
  }

  public static long new_IloIntMap__SWIG_1(long h0, long h1) {
    return MapStore.create(h1);
  }

  public static long new_IloIntSetMap__SWIG_0(long h0, long h1) {
    return MapStore.createArray(h1);
  }

  public static long new_IloIntSetMap__SWIG_1(long h0, long h1) {
    return MapStore.create(h1);
  }

  public static long new_IloNumSetMap__SWIG_0(long h0, long h1) {
    return MapStore.createArray(h1);
  }

  public static long new_IloNumSetMap__SWIG_1(long h0, long h1) {
    return MapStore.create(h1);
  }

  public static long new_IloNumVarMap__SWIG_0(long h0, long h1) {
    return MapStore.createArray(h1);
  }

  public static long new_IloNumVarMap__SWIG_1(long h0, long h1) {
    return MapStore.create(h1);
  }

  public static long IloNumVarMap_asNewNumVarArray(long p) {
    return MapStore.of(p).valuesHandle();
  }
}
