/*
 * Stand-in for the views utilities (ilog.views.util.swing.calendar): chooses the time of day of a
 * calendar model; its look (TimeChooserUI) comes from the look and feel's delegate for its UI
 * class id, when there is one.
 */
package ilog.views.util.swing.calendar;

import ilog.views.util.swing.calendar.plaf.TimeChooserUI;

import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class IlvJTimeChooser extends JComponent {
  private IlvCalendarModel model = new IlvCalendarModel();

  public IlvJTimeChooser() {
    updateUI();
  }

  @Override
  public String getUIClassID() {
    return "TimeChooserUI";
  }

  public void setUI(TimeChooserUI ui) {
    super.setUI(ui);
  }

  @Override
  public void updateUI() {
    if (UIManager.getDefaults().get(getUIClassID()) != null)
      setUI((TimeChooserUI) UIManager.getUI(this));
  }

  public IlvCalendarModel getModel() {
    return model;
  }

  public void setModel(IlvCalendarModel model) {
    IlvCalendarModel old = this.model;
    this.model = model;
    firePropertyChange("model", old, model);
  }

  public Calendar getCalendar() {
    return model.getCalendar();
  }

  public void setCalendar(Calendar calendar) {
    model.setCalendar(calendar);
  }
}
