/*
 * An issue reporter that feeds OPL diagnostics into its own error and warning output and keeps an
 * origin context that callers set and read. Subclasses must provide clearIssuesOfOrigin, because
 * the version here throws.
 */
package ilog.oplodm.util;

import ilog.concert.IloMapIndexArray;
import ilog.concert.IloStringArray;
import ilog.odm.utils.IloIssueReporterBase;
import ilog.opl.IloCustomOplErrorHandler;
import ilog.opl.IloOplErrorHandler;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplLocation;
import ilog.opl.IloOplMessage;

public abstract class IloReportHandlerBase extends IloIssueReporterBase implements IloReportHandler
{
  public static final String COPYRIGHT_NOTICE =
                             "Copyright IBM Corporation 2005,2012";

  /**
   * Only stored here; getOriginContext is its one reader in this class.
   */
  private int _originContext;

  protected IloReportHandlerBase(IloResourceProvider resourceProvider)
  {
    super(resourceProvider);
  }

  public IloReportHandlerBase()
  {

  }

  public IloOplErrorHandler getOplErrorHandler(IloOplFactory oplF)
  {
    // Each call returns a new handler with its own error flag, so customOk reflects only the
    // messages passed to that handler. Errors, fatal messages and failed asserts set the flag and
    // go to outputError. Warnings go to outputWarning and leave the flag unchanged. Every method
    // returns true.
    return new IloCustomOplErrorHandler(oplF)
    {
      private boolean hasError = false;
      public boolean customHandleError(IloOplMessage message, IloOplLocation location)
      {
        hasError = true;
        outputError(message.getLocalized());
        return true;
      }

      public boolean customHandleFatal(IloOplMessage message, IloOplLocation location)
      {
        hasError = true;
        outputError(message.getLocalized());
        return true;
      }

      public boolean customHandleWarning(IloOplMessage message, IloOplLocation location)
      {
        outputWarning(message.getLocalized());
        return true;
      }

      public boolean customOk()
      {
        return !hasError;
      }

      public boolean customHandleAssertFail(String label,
                                         IloStringArray names,
                                         IloMapIndexArray values,
                                         IloOplLocation location)
      {
        hasError = true;
        outputError("assert " + label + " failed");
        return true;
      }
    };
  }

  public void clearIssuesOfOrigin(int origin)
  {
    throw new IllegalStateException("pure virtual called");

  }

  public void setOriginContext(int origin)
  {
    this._originContext = origin;
  }

  public int getOriginContext()
  {
    return _originContext;
  }
}
