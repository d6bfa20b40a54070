/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): dispatches application events to
 * one method each.
 */
package ilog.views.appframe.event;

public class IlvApplicationAdapter implements ApplicationListener {
  public void applicationEventReceived(ApplicationEvent event) {
    switch (event.getID()) {
    case ApplicationEvent.APPLICATION_CLOSING:
      applicationClosing(event);
      break;
    case ApplicationEvent.DOCUMENT_VIEW_ACTIVATED:
      documentViewActivated(event);
      break;
    case ApplicationEvent.DOCUMENT_VIEW_DEACTIVATED:
      documentViewDeactivated(event);
      break;
    case ApplicationEvent.MAIN_WINDOW_INITIALIZED:
      mainWindowInitialized(event);
      break;
    default:
      break;
    }
  }

  public void applicationClosing(ApplicationEvent event) {
  }

  public void mainWindowInitialized(ApplicationEvent event) {
  }

  public void documentViewActivated(ApplicationEvent event) {
  }

  public void documentViewDeactivated(ApplicationEvent event) {
  }
}
