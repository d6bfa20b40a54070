/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): receives messages.
 */
package ilog.views.appframe.event;

import java.util.EventListener;

public interface MessageListener extends EventListener {
  void receiveMessage(MessageEvent event);
}
