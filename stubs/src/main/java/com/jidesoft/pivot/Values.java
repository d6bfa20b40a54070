/*
 * Stand-in for the commercial JIDE pivot grid (com.jidesoft.pivot): the values of a header line.
 */
package com.jidesoft.pivot;

public interface Values {
  int getValueCount();

  Value getValueAt(int index);

  CompoundKey toCompoundKey();
}
