// Stand-in for the modelling engine's definition of a set element.
package ilog.opl;

public class IloOplSetDefinition extends IloOplElementDefinition {
  IloOplSetDefinition(String name, IloOplElementDefinition item) {
    super(name, IloOplElementDefinitionType.Type.SET);
    this.item = item;
  }

  public IloOplElementDefinition getItem() {
    return item;
  }
}
