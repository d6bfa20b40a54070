// Stand-in for the modelling engine's native tuple schema: component names and key components.
package ilog.opl_core.cppimpl;

import java.util.List;

public class IloTupleSchema {
  private final String name;
  private final List<String> components;
  private final List<Integer> keys;

  public IloTupleSchema(String name, List<String> components, List<Integer> keys) {
    this.name = name;
    this.components = components;
    this.keys = keys;
  }

  public String getName() {
    return name;
  }

  public int getSize() {
    return components.size();
  }

  public String getColumnName(int i) {
    return components.get(i);
  }

  public boolean hasKey() {
    return !keys.isEmpty();
  }

  /** The positions of the key components. */
  List<Integer> keys() {
    return keys;
  }
}
