/*
 * Stand-in for the commercial JIDE components: a combo box of a date, shown in its format (with
 * the time when asked) and chosen in a calendar popup.
 */
package com.jidesoft.combobox;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateComboBox extends AbstractComboBox {
  private final DateModel dateModel = new DateModel();
  private Calendar calendar = Calendar.getInstance();
  private DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
  private String timeFormat;
  private boolean timeDisplayed;
  private boolean showNoneButton = true;

  public DateComboBox() {
    initComponent();
  }

  public DateModel getDateModel() {
    return dateModel;
  }

  @Override
  public PopupPanel createPopupComponent() {
    DateChooserPanel panel = new DateChooserPanel(dateModel);
    panel.setTimeZone(calendar.getTimeZone());
    panel.getNoneButton().setVisible(showNoneButton);
    return panel;
  }

  public void setCalendar(Calendar calendar) {
    this.calendar = calendar;
    format.setTimeZone(calendar.getTimeZone());
  }

  public Calendar getCalendar() {
    return calendar;
  }

  public void setFormat(DateFormat format) {
    this.format = format;
    setSelectedItem(getSelectedItem());
  }

  public DateFormat getFormat() {
    return format;
  }

  public void setTimeFormat(String pattern) {
    timeFormat = pattern;
  }

  public String getTimeFormat() {
    return timeFormat;
  }

  public void setTimeDisplayed(boolean displayed) {
    timeDisplayed = displayed;
  }

  public boolean isTimeDisplayed() {
    return timeDisplayed;
  }

  /** Whether the popup shows the "None" button (no date). */
  public void setShowNoneButton(boolean show) {
    showNoneButton = show;
  }

  public Date getDate() {
    Object o = getSelectedItem();
    return o instanceof Calendar ? ((Calendar) o).getTime() : (Date) o;
  }

  public void setDate(Date date) {
    setSelectedItem(date);
  }

  /** The text of the date in the format (and the time format when the time is displayed). */
  public String format(Date date) {
    if (date == null)
      return "";
    String s = format.format(date);
    if (timeDisplayed && timeFormat != null) {
      SimpleDateFormat t = new SimpleDateFormat(timeFormat);
      t.setTimeZone(format.getTimeZone());
      s += " " + t.format(date);
    }
    return s;
  }
}
