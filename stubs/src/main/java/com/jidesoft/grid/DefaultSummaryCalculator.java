/*
 * Stand-in for the commercial JIDE components: summaries of numbers (sum, max, min, mean,
 * count); other values allow only their count.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

public class DefaultSummaryCalculator implements SummaryCalculator {
  private double sum;
  private double max = Double.NEGATIVE_INFINITY;
  private double min = Double.POSITIVE_INFINITY;
  private int count;
  private int numbers;

  public int[] getAllowedSummaries(Class<?> type, ConverterContext context) {
    if (type != null && Number.class.isAssignableFrom(type))
      return new int[] { SUMMARY_SUM, SUMMARY_MAX, SUMMARY_MIN, SUMMARY_MEAN, SUMMARY_COUNT };
    return new int[] { SUMMARY_COUNT };
  }

  public void clear() {
    sum = 0;
    max = Double.NEGATIVE_INFINITY;
    min = Double.POSITIVE_INFINITY;
    count = 0;
    numbers = 0;
  }

  public void addValue(Object value) {
    if (value == null)
      return;
    count++;
    if (value instanceof Number) {
      double d = ((Number) value).doubleValue();
      sum += d;
      max = Math.max(max, d);
      min = Math.min(min, d);
      numbers++;
    }
  }

  public Object getSummaryResult(int summary) {
    switch (summary) {
    case SUMMARY_SUM:
      return numbers == 0 ? null : sum;
    case SUMMARY_MAX:
      return numbers == 0 ? null : max;
    case SUMMARY_MIN:
      return numbers == 0 ? null : min;
    case SUMMARY_MEAN:
      return numbers == 0 ? null : sum / numbers;
    default:
      return count;
    }
  }
}
