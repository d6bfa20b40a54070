// Stand-in for the modelling engine's converters from the public modelling API types to the
// native-backed ones. Every object of this stand-in is native-backed, so they are casts.
package ilog.opl_core.cppimpl;

public class IloOplCoreUtils {
  public static IloTuple ToCppIloTuple(ilog.concert.IloTuple t) {
    return (IloTuple) t;
  }

  public static IloMapIndexArray ToCppIloMapIndexArray(ilog.concert.IloMapIndexArray a) {
    return (IloMapIndexArray) a;
  }

  public static ilog.concert.cppimpl.IloIntSet ToCppIloIntCollection(ilog.concert.IloIntSet s) {
    return (ilog.concert.cppimpl.IloIntSet) s;
  }

  public static ilog.concert.cppimpl.IloNumSet ToCppIloNumCollection(ilog.concert.IloNumSet s) {
    return (ilog.concert.cppimpl.IloNumSet) s;
  }

  public static ilog.concert.cppimpl.IloNumVar ToCppIloExtractable(ilog.concert.IloNumVar v) {
    return (ilog.concert.cppimpl.IloNumVar) v;
  }
}
