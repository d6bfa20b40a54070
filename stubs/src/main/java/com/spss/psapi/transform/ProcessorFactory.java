// Stand-in for the predictive-analytics server API: the factory of a stream's new processors.
package com.spss.psapi.transform;

import com.spss.psapi.core.ObjectCreationException;

public interface ProcessorFactory {
  Processor createProcessor(ProcessorType type, String name) throws ObjectCreationException;
}
