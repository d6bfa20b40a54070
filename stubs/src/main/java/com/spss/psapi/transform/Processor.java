// Stand-in for the predictive-analytics server API: a processor (node) of a stream.
package com.spss.psapi.transform;

public interface Processor {
  String getLabel();
}
