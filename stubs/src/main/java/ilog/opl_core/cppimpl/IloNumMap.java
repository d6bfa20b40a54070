// Stand-in for the modelling engine's native map of numbers.
package ilog.opl_core.cppimpl;

public class IloNumMap extends IloMapHandle implements ilog.concert.IloNumMap {
  public IloNumMap(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }
}
