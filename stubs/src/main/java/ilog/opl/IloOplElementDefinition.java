// Stand-in for the modelling engine's definition of a model element, as the declarations of the
// model's source give it (see IloOplModelDefinition).
package ilog.opl;

import ilog.opl.IloOplElementDefinitionType.Type;

public class IloOplElementDefinition {
  final String name;
  final Type type;
  /** The item of a set or an array, the schema of a tuple. */
  IloOplElementDefinition item;
  IloOplTupleSchemaDefinition schema;
  /** External data (= ...), internal data (= an expression), dvar or dexpr. */
  boolean external, internal, dvar, dexpr, postProcessing;

  IloOplElementDefinition(String name, Type type) {
    this.name = name;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public Type getElementDefinitionType() {
    return type;
  }

  /** The innermost item of nested sets and arrays. */
  public IloOplElementDefinition getLeaf() {
    return item == null || type == Type.TUPLE ? this : item.getLeaf();
  }

  public boolean isExternalData() {
    return external;
  }

  public boolean isInternalData() {
    return internal;
  }

  public boolean isDecisionVariable() {
    return dvar;
  }

  public boolean isDecisionExpression() {
    return dexpr;
  }

  public boolean isPostProcessing() {
    return postProcessing;
  }

  public IloOplSetDefinition asSet() {
    return (IloOplSetDefinition) this;
  }

  public IloOplTupleDefinition asTuple() {
    return (IloOplTupleDefinition) this;
  }

  public IloOplArrayDefinition asArray() {
    return (IloOplArrayDefinition) this;
  }

  public IloOplRangeDefinition asRange() {
    return (IloOplRangeDefinition) this;
  }

  public IloOplConstraintDefinition asConstraint() {
    return (IloOplConstraintDefinition) this;
  }

  public IloOplDecisionExprDefinition asDecisionExpression() {
    return (IloOplDecisionExprDefinition) this;
  }

  public String toString() {
    return name + ":" + type;
  }
}
