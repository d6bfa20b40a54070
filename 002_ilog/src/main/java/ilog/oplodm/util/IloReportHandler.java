package ilog.oplodm.util;

import ilog.odm.utils.IloIssueReporter;
import ilog.opl.IloOplErrorHandler;
import ilog.opl.IloOplFactory;

/**
 * Stores and reports errors and warnings, and provides a customized OPL
 * error handler to trap errors and warnings encountered in OPL.
 *
 * @see IloIssueReporter
 * @see IloOplErrorHandler
 * @see IloOplFactory
 */
public interface IloReportHandler extends IloIssueReporter
{
  /**
   * Origins are plain ints, recorded with setOriginContext and used to clear issues selectively.
   */
  static final String COPYRIGHT_NOTICE =
                             "Copyright IBM Corporation 2005,2012";


  /**
   * Gets the custom OPL error handler to trap errors and warnings encountered
   * in OPL.
   *
   * @param oplF
   *          The OPL factory.
   */
  public IloOplErrorHandler getOplErrorHandler (IloOplFactory oplF);

  /**
   * Sets the origin context.
   * @param origin the new origin.
   */
  public void   setOriginContext(int origin);

  /**
   * Clears the issues of the given origin.
   * @param context The origin.
   */
  public void   clearIssuesOfOrigin (int context);
}
