/*
 * Stand-in for the views utilities (ilog.views.util.swing.calendar): a month's days to pick the
 * date of its model from (a press selects the day pressed).
 */
package ilog.views.util.swing.calendar;

import ilog.views.util.swing.calendar.plaf.CalendarPanelUI;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class IlvJCalendarPanel extends JComponent {
  private IlvCalendarModel model;
  private Font headerFont;

  public IlvJCalendarPanel(IlvCalendarModel model) {
    this.model = model;
    setUI(new CalendarPanelUI());
    setFont(new Font("Dialog", Font.PLAIN, 12));
    headerFont = getFont().deriveFont(Font.BOLD);
    model.addCalendarModelListener(e -> repaint());
    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        java.util.Calendar c = getUI().getCellDate(IlvJCalendarPanel.this, getUI().getRowAtPoint(IlvJCalendarPanel.this,
            e.getPoint()), getUI().getColumnAtPoint(IlvJCalendarPanel.this, e.getPoint()));
        if (c != null) {
          getModel().setCalendar(c);
          fireDateSelected();
        }
      }
    });
  }

  public CalendarPanelUI getUI() {
    return (CalendarPanelUI) ui;
  }

  public IlvCalendarModel getModel() {
    return model;
  }

  public Font getHeaderFont() {
    return headerFont;
  }

  public void setHeaderFont(Font font) {
    headerFont = font;
    repaint();
  }

  /** Tells the "dateSelected" property listeners that a date was picked. */
  public void fireDateSelected() {
    firePropertyChange("dateSelected", null, model.getCalendar());
  }

  @Override
  public Dimension getPreferredSize() {
    return new Dimension(7 * 32, 7 * 20);
  }
}
