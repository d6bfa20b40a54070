/*
 * Carries a view's state change. The source is a scenario view or a static view, and State says
 * whether it was opened, closed, activated or deactivated.
 */
package ilog.odm.studio.viewstatesvc;

import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.IloStaticView;
import ilog.odm.studio.views.IloView;

import java.util.EventObject;

public class IloViewStateEvent extends EventObject {
  static public final String COPYRIGHT_NOTICE =
    "Copyright Example Vendor 2005,2012";

  static public enum State {
    OPENED,
    CLOSED,
    ACTIVATED,
    DEACTIVATED;
    }

  protected State _state;

  private static final long serialVersionUID = 8798183047319091765L;

  public IloViewStateEvent(IloScenarioView source, State state)
  {
      super(source);
      _state = state;
  }
  
  public IloViewStateEvent(IloStaticView source, State state)
  {
      super(source);
      _state = state;
  }
  
  /**
   * Returns null when the source is not a scenario view, as for an event built from a static view.
   */
  public IloScenarioView getScenarioView() {
    Object o = getSource();
    return (o instanceof IloScenarioView)? (IloScenarioView)getSource():null;
    }

  /**
   * Casts without a type check, so it throws ClassCastException if the source is not an IloView.
   */
  public IloView getView() {
    return (IloView)getSource();
    }

  public State getState() {
    return _state;
    }
  
  @Override
  public String toString() {
    // Prints the simple class name and state, for example IloViewStateEvent[state=OPENED,
    // view=...] followed by the view id.
    return getClass().getSimpleName()+
      "[state="+getState()+
      ", view="+getView().getId()+"]";
    }
}
