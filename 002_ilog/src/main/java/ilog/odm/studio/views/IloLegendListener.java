package ilog.odm.studio.views;

import java.beans.PropertyVetoException;

/**
 * Notification has two phases. legendWillChange can cancel a change by throwing
 * PropertyVetoException, and legendChanged reports a change that has already happened.
 */
public interface IloLegendListener {
  String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * This method is called when the legend is about to be changed
   * The listener may veto this change.
   * @param legend legend manager that is changed.
   * @param type legend type being changed.
   * @param show new value of legend visibility.
   * @exception PropertyVetoException IFF change must be vetoed.
   */
  void legendWillChange(IloLegendManager legend, int type, boolean show)
    throws PropertyVetoException;

  /**
   * This method is called when the legend has been actually changed.
   * Change cannot be vetoed at this point.
   * @param legend legend manager that is changed.
   */
  void legendChanged(IloLegendManager legend);
}
