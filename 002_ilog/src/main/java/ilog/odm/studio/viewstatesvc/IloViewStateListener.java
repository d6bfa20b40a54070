/*
 * Callback interface called through viewStateChange with an event carrying a view and its new
 * state.
 */
package ilog.odm.studio.viewstatesvc;

import java.util.EventListener;

public interface IloViewStateListener extends EventListener {
  static public final String COPYRIGHT_NOTICE =
    "Copyright Example Vendor 2005,2012";

  public void viewStateChange(IloViewStateEvent evt);

}
