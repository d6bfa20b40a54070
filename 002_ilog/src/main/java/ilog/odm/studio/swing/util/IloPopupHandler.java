/*
 * Callback asked to show a popup for the given action event.
 */
package ilog.odm.studio.swing.util;

import java.awt.event.ActionEvent;

public interface IloPopupHandler {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    public void popup(ActionEvent evt);
}
