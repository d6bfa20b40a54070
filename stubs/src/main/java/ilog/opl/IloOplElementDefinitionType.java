// Stand-in for the modelling engine's kinds of model elements.
package ilog.opl;

public class IloOplElementDefinitionType {
  public enum Type {
    INTEGER, FLOAT, STRING, BOOLEAN, TUPLE, SET, ARRAY, RANGE, CONSTRAINT
  }
}
