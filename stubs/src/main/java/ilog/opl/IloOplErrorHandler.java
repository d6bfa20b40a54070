// Stand-in for the modelling engine's error handler: it prints the errors and warnings reported to
// it and knows whether an error was.
package ilog.opl;

import java.io.OutputStream;
import java.io.PrintStream;

public class IloOplErrorHandler {
  private final PrintStream out;
  private boolean failed;

  IloOplErrorHandler(OutputStream out) {
    this.out = out == null ? null : new PrintStream(out, true);
  }

  public boolean ok() {
    return !failed;
  }

  public void error(String id, String arg1, String arg2, String arg3) {
    handleError(new IloOplMessage(id, arg1, arg2, arg3), null);
  }

  public void warning(String id, String arg1, String arg2, String arg3) {
    handleWarning(new IloOplMessage(id, arg1, arg2, arg3), null);
  }

  /** The engine's own report of an error, at a place of a model or data file or nowhere. */
  boolean handleError(IloOplMessage message, IloOplLocation location) {
    failed = true;
    if (out != null) out.println((location == null ? "" : location + ": ") + "error: " + message.getLocalized());
    return true;
  }

  boolean handleWarning(IloOplMessage message, IloOplLocation location) {
    if (out != null) out.println((location == null ? "" : location + ": ") + "warning: " + message.getLocalized());
    return true;
  }
}
