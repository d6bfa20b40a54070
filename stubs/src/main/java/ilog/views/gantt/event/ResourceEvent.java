/*
 * Stand-in for the views gantt library (ilog.views.gantt.event): a change of a resource.
 */
package ilog.views.gantt.event;

import ilog.views.gantt.IlvResource;

import java.util.EventObject;

public class ResourceEvent extends EventObject {
  private final boolean aboutToChange;

  public ResourceEvent(IlvResource resource, boolean aboutToChange) {
    super(resource);
    this.aboutToChange = aboutToChange;
  }

  public IlvResource getResource() {
    return (IlvResource) getSource();
  }

  public boolean isAboutToChangeEvent() {
    return aboutToChange;
  }
}
