// Stand-in for the predictive-analytics server API: the kinds of processor that a stream can create.
package com.spss.psapi.transform;

public enum ProcessorType {
  BUILD_TABLE
}
