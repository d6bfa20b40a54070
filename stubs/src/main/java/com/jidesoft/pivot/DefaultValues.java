/*
 * Stand-in for the commercial JIDE pivot grid (com.jidesoft.pivot): the values of a header line.
 */
package com.jidesoft.pivot;

public class DefaultValues implements Values {
  private final Value[] values;

  public DefaultValues(Value[] values) {
    this.values = values.clone();
  }

  /** The values of the key. */
  static Value[] of(CompoundKey key) {
    Value[] values = new Value[key.getKeyCount()];
    for (int i = 0; i < values.length; i++) {
      Object v = key.getKeyAt(i);
      values[i] = () -> v;
    }
    return values;
  }

  public int getValueCount() {
    return values.length;
  }

  public Value getValueAt(int index) {
    return values[index];
  }

  public CompoundKey toCompoundKey() {
    Object[] keys = new Object[values.length];
    for (int i = 0; i < keys.length; i++)
      keys[i] = values[i].getValue();
    return new CompoundKey(keys);
  }
}
