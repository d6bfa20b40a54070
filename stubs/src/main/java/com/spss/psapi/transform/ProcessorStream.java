// Stand-in for the predictive-analytics server API: a stream of processors.
package com.spss.psapi.transform;

import com.spss.psapi.core.ObjectLockedException;
import com.spss.psapi.core.OwnerException;

import java.util.Collection;
import java.util.List;

public interface ProcessorStream {
  Collection<Processor> findAll(ProcessorFilter filter, boolean recursive);

  ProcessorFactory getProcessorFactory();

  /** Links each processor of the path to the next one. */
  void linkPath(List<Processor> path) throws InvalidEditException, ObjectLockedException, OwnerException;

  void close();
}
