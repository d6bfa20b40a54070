/*
 * Stand-in for the commercial JIDE pivot grid (com.jidesoft.pivot): one value of a header line.
 */
package com.jidesoft.pivot;

public interface Value {
  Object getValue();
}
