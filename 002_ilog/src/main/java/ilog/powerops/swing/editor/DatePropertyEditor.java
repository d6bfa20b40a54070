package ilog.powerops.swing.editor;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;

import ilog.odms.utils.tools.IloNoWarning;
import ilog.views.util.swing.calendar.IlvJCalendar;
import ilog.views.util.swing.calendar.event.CalendarModelEvent;
import ilog.views.util.swing.calendar.event.CalendarModelListener;

import java.awt.Component;
import java.beans.PropertyEditorSupport;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/** property editor for java.util.Date type */
public class DatePropertyEditor extends PropertyEditorSupport {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

  /**
   * Formats e.g. "14:05, March 7 2011", with month names in the default locale.
   */
  private DateFormat dateFormat = new SimpleDateFormat("HH:mm, MMMM d yyy");
  private Date currentDate;
  private IlvJCalendar customEditor;

  public DateFormat getDateFormat() {
    return dateFormat;
  }

  public void setDateFormat(DateFormat dateFormat) {
    this.dateFormat = dateFormat;
  }

  /** Retrieves a String containing java code which will create the current date object.
   * @return java initialization String */
  @Override
  public String getJavaInitializationString() {
    Date d = (Date) getValue();
    // Throws NullPointerException when no value is set.
    return "new java.util.Date(" + d.getTime() + ")";
  }

  /** Parses the specified string and sets the resulting date as the value.
   *
   * A formatted string is parsed with the date format (or by the superclass when there is no
   * date format); any other string is read as a number of milliseconds.
   *
   * @param text The string the date must be parsed from.
   * @throws IllegalArgumentException if the date cannot be constructed.
   */
  @Override
  public void setAsText(String text) throws IllegalArgumentException {
    // Null text is ignored and the value stays unchanged.
    if (text != null) {
      Date date = null;
      if (text.length() != 0 && isFormattedDate(text)) {
        try {
          if (dateFormat != null) {
            date = dateFormat.parse(text);
            setValue(date);
          } else {
            super.setAsText(text);
          }
        }

        catch (IllegalArgumentException e) {
          throw new IllegalArgumentException("Could not create a Date from " + text);
        }

        catch (java.text.ParseException e) {
          throw new IllegalArgumentException("Could not create a Date from " + text);
        }

      } else {
        try {
          // Text of digits without ':' is read as milliseconds since the epoch, e.g. "0" is 1
          // January 1970 00:00 UTC. Text that fails to parse as a long leaves date null and is
          // rejected below.
          date = new Date(Long.parseLong(text));
        }

        catch (java.lang.NumberFormatException ex) {}
        if (date != null) {
          setValue(date);
        } else {
          throw new IllegalArgumentException("Could not create a Date from " + text);
        }

      }
    }
  }

  /**
   * Generates a human-editable string representation of the date, using the date format when
   * there is one and the number of milliseconds otherwise.
   *
   * @return The editor value as text, or an empty string when there is no value.
   */
  @Override
  public String  getAsText() {
    Date d = (Date) getValue();
    if (d == null) {
      return "";
    }
    if (getDateFormat() != null) {
      return (getDateFormat().format(d));
    } else {
      return (String.valueOf(d.getTime()));
    }
  }

  /**
   * Sets the property value and synchronizes the custom editor with it.
   * @param value  The date value of the property.
   */
  @Override
  public void setValue(Object value) {
    // The value is kept in currentDate because getValue is overridden to return it. A non-Date
    // value throws ClassCastException.
    currentDate = (Date) value;
    super.setValue(value);
    // The equality check means a date coming from the calendar's own listener is not written back
    // to the calendar. A null value leaves the calendar unchanged.
    if (customEditor != null && value != null && !value.equals(customEditor.getCalendar().getTime())) {
      customEditor.getCalendar().setTime(currentDate);

    }

  }

  /**
   *  Returns true if the class will honor the paintValue method.
   * @return always false, because there is no need to paint anything here
   */
  @Override
  public boolean isPaintable() {
    return false;
  }

  /**
   * Returns the property value.
   * @return The current date.
   */
  @Override
  public Object getValue() {
    return currentDate;
  }

  /**
   * boolean supportsCustomEditor reports if editor supports custom edit
   * @return true because there is a calendar custom editor
   */
  @Override
  public boolean supportsCustomEditor() {
    return true;
  }

  /**
   * The returned value is an IlvJCalendar Component, that we can use as editor. At some
   * point, <code>supportsCustomEditor</code> method should be called to check the validity of the
   * value returned by this method.
   *
   * return Component a Calendar used to edit date
   */
  @IloNoWarning("ilog.powerops.swing.editor.DatePropertyEditor.getCustomEditor()")
  @Override
  public Component getCustomEditor() {
    // Created once on first call, and the model listener is added only then; later calls
    // resynchronise the calendar with currentDate.
    if (customEditor == null) {
      customEditor = new IlvJCalendar();
      DateEditorHelper.prepare(customEditor);
      customEditor.setTimeChooser(new DateEditorTimeChooser());
      // listen to the calendar to compute the new date
      customEditor.getModel().addCalendarModelListener(new CalendarModelListener() {
        @Override
        public void calendarChanged(CalendarModelEvent evt) {
          // Every calendar change becomes the property value, which also notifies property change
          // listeners.
          setValue(customEditor.getCalendar().getTime());
        }
      });
    } else {
      // synchronize to the calendar to the current date
      if (currentDate != null) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        customEditor.setCalendar(cal);
      }
    }
    return customEditor;
  }

  /**
   * Text must be non-empty. It counts as formatted when it starts with a non-digit or contains
   * ':', e.g. "March 7" and "14:05, March 7 2011" are formatted, "1300000000000" is not.
   */
  protected boolean isFormattedDate(String text) {
    boolean rc = true;
    if (!UCharacter.isDigit(text.charAt(0))) // date does not start with a digit
    {
      return rc;
    }
    int dayPartDelim = text.indexOf(':');
    if (dayPartDelim != -1) // time of day indicated - date must have formatting
    {
      return rc;
    }

    return false;
  }

}
