// Stand-in for the modelling engine's kinds of element values.
package ilog.opl;

public class IloOplElementType {
  public enum Type {
    INT, NUM, STRING, TUPLE, RANGE_INT, RANGE_NUM, SET_INT, SET_NUM, SET_SYMBOL, SET_TUPLE,
    MAP_INT, MAP_NUM, MAP_SYMBOL, MAP_TUPLE, MAP_SET_INT, MAP_SET_NUM, MAP_SET_SYMBOL, MAP_SET_TUPLE
  }
}
