/*
 * Stand-in for the views utilities (ilog.views.util.swing): Swing helpers, the event thread and
 * multi-line tool tips as HTML.
 */
package ilog.views.util.swing;

import java.awt.EventQueue;

import javax.swing.SwingConstants;

public class IlvSwingUtil {
  /** Runs the task now on the event thread, else queues it there. */
  public static void invokeNowOrLater(Runnable task) {
    if (EventQueue.isDispatchThread())
      task.run();
    else
      EventQueue.invokeLater(task);
  }

  public static boolean isDispatchThread() {
    return EventQueue.isDispatchThread();
  }

  /**
   * An HTML tool tip of the lines, one under the other, aligned as a SwingConstants value (LEFT,
   * CENTER, RIGHT).
   */
  public static String createMultiLineToolTipText(String[] lines, int alignment) {
    String align = alignment == SwingConstants.CENTER ? "center"
        : alignment == SwingConstants.RIGHT ? "right" : "left";
    StringBuilder b = new StringBuilder("<html><div align=\"").append(align).append("\">");
    for (int i = 0; i < lines.length; i++) {
      if (i > 0)
        b.append("<br>");
      b.append(lines[i]);
    }
    return b.append("</div></html>").toString();
  }
}
