/*
 * Stand-in for the views gantt library (ilog.views.gantt.model.general): a reservation held in
 * memory, with user properties.
 */
package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.util.HashMap;
import java.util.Map;

public class IlvGeneralReservation implements IlvReservation, IlvUserPropertyHolder {
  private IlvResource resource;
  private final IlvActivity activity;
  private final Map<String, Object> properties = new HashMap<String, Object>();

  public IlvGeneralReservation(IlvResource resource, IlvActivity activity) {
    this.resource = resource;
    this.activity = activity;
  }

  public IlvActivity getActivity() {
    return activity;
  }

  public IlvResource getResource() {
    return resource;
  }

  public void setResource(IlvResource resource) {
    this.resource = resource;
  }

  public Object getProperty(String key) {
    return properties.get(key);
  }

  public Object setProperty(String key, Object value) {
    if (value == null)
      return properties.remove(key);
    return properties.put(key, value);
  }
}
