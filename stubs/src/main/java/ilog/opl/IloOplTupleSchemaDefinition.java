// Stand-in for the modelling engine's definition of a tuple schema: its components, some of them
// keys.
package ilog.opl;

import ilog.opl_core.cppimpl.IloTupleSchema;

import java.util.ArrayList;
import java.util.List;

public class IloOplTupleSchemaDefinition {
  private final String name;
  final List<IloOplElementDefinition> components = new ArrayList<IloOplElementDefinition>();
  final List<Integer> keys = new ArrayList<Integer>();

  IloOplTupleSchemaDefinition(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public int getSize() {
    return components.size();
  }

  public IloOplElementDefinition getComponent(int i) {
    return components.get(i);
  }

  public boolean hasKey() {
    return !keys.isEmpty();
  }

  public boolean isKey(IloOplElementDefinition component) {
    return keys.contains(components.indexOf(component));
  }

  /** The schema of the key components alone. */
  public IloOplTupleSchemaDefinition getKeyTupleSchema() {
    IloOplTupleSchemaDefinition k = new IloOplTupleSchemaDefinition(name);
    for (int i : keys) {
      k.keys.add(k.components.size());
      k.components.add(components.get(i));
    }
    return k;
  }

  /** The engine's schema of the tuples of this definition. */
  IloTupleSchema toSchema() {
    List<String> names = new ArrayList<String>();
    for (IloOplElementDefinition c : components) names.add(c.getName());
    return new IloTupleSchema(name, names, keys);
  }
}
