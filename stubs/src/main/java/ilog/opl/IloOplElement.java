// Stand-in for the modelling engine's model element: the value that the model's data gave it.
package ilog.opl;

import ilog.concert.IloIntSet;
import ilog.concert.IloNumSet;
import ilog.concert.IloSymbolSet;
import ilog.concert.IloTupleSet;
import ilog.opl_core.cppimpl.IloTuple;

public class IloOplElement {
  private final IloOplModel model;
  private final String name;

  IloOplElement(IloOplModel model, String name) {
    this.model = model;
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /** The element's value; an element the data gave no value has none to read. */
  Object value() {
    Object v = model.getData().get(name);
    if (v == null) throw new IllegalStateException("element " + name + " has no value in the stand-in engine");
    return v;
  }

  public boolean isDecisionExpression() {
    return model.getModelDefinition().getElementDefinition(name).isDecisionExpression();
  }

  public int asInt() {
    return ((Number) value()).intValue();
  }

  public double asNum() {
    return ((Number) value()).doubleValue();
  }

  public String asString() {
    return (String) value();
  }

  public IloTuple asTuple() {
    return (IloTuple) value();
  }

  public IloIntSet asIntSet() {
    return (IloIntSet) value();
  }

  public IloNumSet asNumSet() {
    return (IloNumSet) value();
  }

  public IloSymbolSet asSymbolSet() {
    return (IloSymbolSet) value();
  }

  public IloTupleSet asTupleSet() {
    return (IloTupleSet) value();
  }

  /** Arrays and expressions of a generated model; the stand-in generates none. */
  private static IllegalStateException noModel() {
    return new IllegalStateException(IloOplModel.NO_MODEL);
  }

  public ilog.concert.IloNumExpr asNumExpr() {
    throw noModel();
  }

  public ilog.concert.IloIntRange asIntRange() {
    return (ilog.concert.IloIntRange) value();
  }

  public ilog.concert.IloIntMap asIntMap() {
    throw noModel();
  }

  public ilog.concert.IloNumMap asNumMap() {
    throw noModel();
  }

  public ilog.concert.IloSymbolMap asSymbolMap() {
    throw noModel();
  }

  public ilog.concert.IloTupleMap asTupleMap() {
    throw noModel();
  }

  public ilog.concert.IloIntSetMap asIntSetMap() {
    throw noModel();
  }

  public ilog.concert.IloNumSetMap asNumSetMap() {
    throw noModel();
  }

  public ilog.concert.IloSymbolSetMap asSymbolSetMap() {
    throw noModel();
  }

  public ilog.concert.IloTupleSetMap asTupleSetMap() {
    throw noModel();
  }

  public String toString() {
    return name + " = " + IloOplDataSerializer.print(model.getData().get(name));
  }
}
