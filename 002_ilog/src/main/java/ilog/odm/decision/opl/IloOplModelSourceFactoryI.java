package ilog.odm.decision.opl;

import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModelSource;

import java.io.IOException;

/**
 * An interface for an OPL model source factory
 */
public interface IloOplModelSourceFactoryI {
  String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Creates the model source in the given factory; reading it may throw IOException.
   */
  IloOplModelSource createModelSource(final IloOplFactory oplFactory) throws IOException;
}
