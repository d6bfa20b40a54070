/*
 * Stand-in for the views gantt library (ilog.views.gantt.event): a change of an activity; an "about to change" event may be vetoed by a listener.
 */
package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;

import java.util.EventObject;

public class ActivityEvent extends EventObject {
  private final boolean aboutToChange;
  private boolean vetoed;

  public ActivityEvent(IlvActivity activity, boolean aboutToChange) {
    super(activity);
    this.aboutToChange = aboutToChange;
  }

  public IlvActivity getActivity() {
    return (IlvActivity) getSource();
  }

  public boolean isAboutToChangeEvent() {
    return aboutToChange;
  }

  /** Refuses the change announced by an "about to change" event. */
  public void veto() {
    vetoed = true;
  }

  public boolean isVetoed() {
    return vetoed;
  }
}
