/*
 * Stand-in for the views utilities (ilog.views.util.swing.calendar.plaf): the look of a time
 * chooser.
 */
package ilog.views.util.swing.calendar.plaf;

import javax.swing.plaf.ComponentUI;

public abstract class TimeChooserUI extends ComponentUI {
}
