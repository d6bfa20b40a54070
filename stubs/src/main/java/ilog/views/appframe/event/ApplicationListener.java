/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): listens to application events.
 */
package ilog.views.appframe.event;

import java.util.EventListener;

public interface ApplicationListener extends EventListener {
  void applicationEventReceived(ApplicationEvent event);
}
