// Stand-in for the modelling engine's definition of an array element: its item and indexers.
package ilog.opl;

import java.util.ArrayList;
import java.util.List;

public class IloOplArrayDefinition extends IloOplElementDefinition {
  final List<IloOplElementDefinition> indexers = new ArrayList<IloOplElementDefinition>();

  IloOplArrayDefinition(String name, IloOplElementDefinition item) {
    super(name, IloOplElementDefinitionType.Type.ARRAY);
    this.item = item;
  }

  public IloOplElementDefinition getItem() {
    return item;
  }

  public IloOplElementDefinition getIndexer(int i) {
    return indexers.get(i);
  }
}
