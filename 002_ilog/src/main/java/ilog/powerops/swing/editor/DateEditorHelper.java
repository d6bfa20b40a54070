package ilog.powerops.swing.editor;

import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.views.util.swing.calendar.IlvJCalendar;
import ilog.views.util.swing.calendar.IlvJCalendarPanel;
import ilog.views.util.swing.calendar.IlvJMonthScroller;
import ilog.views.util.swing.calendar.IlvJTimeChooser;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * Contains helper methods for editing dates
 */
public class DateEditorHelper {
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

  /**
   * Tune the given calendar
   * @param calendar the calendar whose fonts are adjusted for non-Latin languages
   */
  public static void prepare(IlvJCalendar calendar) {
    // Only non-Latin languages are adjusted: the header, month scroller and time chooser take the
    // look and feel's Panel.font. A part that is null is skipped.
    if (!IloAsianLocaleHelper.isLatinLanguage()) {
      //  tune the fonts of the components
      Font panelFont = UIManager.getDefaults().getFont("Panel.font"); //$NON-NLS-1$
      IlvJCalendarPanel calendarPanel = calendar.getCalendarPanel();
      if (calendarPanel != null) {
        calendarPanel.setHeaderFont(panelFont);
      }
      IlvJMonthScroller monthScroller = calendar.getMonthScroller();
      if (monthScroller != null) {
        monthScroller.setFont(panelFont);
      }
      IlvJTimeChooser timeChooser = calendar.getTimeChooser();
      if (timeChooser != null) {
        timeChooser.setFont(panelFont);
      }
    }
  }
}
