// Stand-in for the modelling engine's error handler whose reports a Java subclass takes.
package ilog.opl;

import ilog.concert.IloStringArray;
import ilog.concert.IloMapIndexArray;

public abstract class IloCustomOplErrorHandler extends IloOplErrorHandler {
  public IloCustomOplErrorHandler(IloOplFactory factory) {
    super(null);
  }

  public abstract boolean customHandleError(IloOplMessage message, IloOplLocation location);

  public abstract boolean customHandleFatal(IloOplMessage message, IloOplLocation location);

  public abstract boolean customHandleWarning(IloOplMessage message, IloOplLocation location);

  public abstract boolean customOk();

  public abstract boolean customHandleAssertFail(String label, IloStringArray names, IloMapIndexArray values, IloOplLocation location);

  public boolean ok() {
    return customOk();
  }

  boolean handleError(IloOplMessage message, IloOplLocation location) {
    return customHandleError(message, location);
  }

  boolean handleWarning(IloOplMessage message, IloOplLocation location) {
    return customHandleWarning(message, location);
  }
}
