// Stand-in for the modelling engine's definition of a tuple element or component.
package ilog.opl;

public class IloOplTupleDefinition extends IloOplElementDefinition {
  IloOplTupleDefinition(String name, IloOplTupleSchemaDefinition schema) {
    super(name, IloOplElementDefinitionType.Type.TUPLE);
    this.schema = schema;
  }

  public IloOplTupleSchemaDefinition getTupleSchema() {
    return schema;
  }
}
