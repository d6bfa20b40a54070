/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): the message of a task in
 * progress.
 */
package ilog.views.appframe.util;

public class IlvProgressMonitor {
  private String message;

  public IlvProgressMonitor(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
