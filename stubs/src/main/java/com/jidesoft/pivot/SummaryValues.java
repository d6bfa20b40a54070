/*
 * Stand-in for the commercial JIDE pivot grid (com.jidesoft.pivot): the values of a total line: the values it sums up (none for the grand total).
 */
package com.jidesoft.pivot;

public class SummaryValues extends DefaultValues {
  public SummaryValues(Value[] values) {
    super(values);
  }

  /** The values summed up, as a plain line. */
  public Values shorten() {
    Value[] values = new Value[getValueCount()];
    for (int i = 0; i < values.length; i++)
      values[i] = getValueAt(i);
    return new DefaultValues(values);
  }
}
