/*
 * Stand-in for the commercial JIDE components: summaries (sum, count, min, max, mean) of values.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

public interface SummaryCalculator {
  int SUMMARY_SUM = 0;
  int SUMMARY_MAX = 1;
  int SUMMARY_MIN = 2;
  int SUMMARY_MEAN = 3;
  int SUMMARY_COUNT = 4;

  /** The summaries that values of the type allow. */
  int[] getAllowedSummaries(Class<?> type, ConverterContext context);

  void clear();

  void addValue(Object value);

  /** The summary of the values added since the last clear. */
  Object getSummaryResult(int summary);
}
