package ilog.odm.decision.opl;

import ilog.opl.IloOplDataSource;
import ilog.opl.IloOplFactory;

/**
 * A factory interface for an OPL data source.
 */
public interface IloOplDataSourceFactory {
  String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Creates a data source within the given OPL factory.
   */
  IloOplDataSource createDatasource(IloOplFactory factory);
}
