// Stand-in for the predictive-analytics server API: a filter over the processors of a stream.
package com.spss.psapi.transform;

public interface ProcessorFilter {
  boolean accept(Processor processor);
}
