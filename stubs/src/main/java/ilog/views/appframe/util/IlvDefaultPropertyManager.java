/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): named properties of an object,
 * with change events.
 */
package ilog.views.appframe.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

public class IlvDefaultPropertyManager {
  protected final Map<String, Object> properties = new HashMap<>();
  private final PropertyChangeSupport support;

  public IlvDefaultPropertyManager(Object owner) {
    support = new PropertyChangeSupport(owner);
  }

  /** Sets the property (null removes it) and returns the former value. */
  public Object setProperty(String key, Object value) {
    Object old = value == null ? properties.remove(key) : properties.put(key, value);
    support.firePropertyChange(key, old, value);
    return old;
  }

  public Object getProperty(String key) {
    return properties.get(key);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    support.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    support.removePropertyChangeListener(listener);
  }
}
