/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): a named message with parameters.
 */
package ilog.views.appframe.event;

import java.util.EventObject;

public class MessageEvent extends EventObject {
  private final String messageName;
  private final Object[] parameters;

  public MessageEvent(Object source, String messageName, Object[] parameters) {
    super(source);
    this.messageName = messageName;
    this.parameters = parameters;
  }

  public String getMessageName() {
    return messageName;
  }

  public Object[] getMessageParameters() {
    return parameters;
  }
}
