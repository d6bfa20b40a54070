package ilog.odm.studio.swing.util.table;

import com.jidesoft.combobox.DateChooserPanel;
import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.combobox.DateSpinnerComboBox;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.spinner.DateSpinner;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.swing.util.IloDateChooserPanel;
import ilog.odm.studio.swing.util.IloDateSpinnerComboBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Time;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.text.InternationalFormatter;

/**
 * A cell editor for {@link java.sql.Time} using {@link com.jidesoft.combobox.DateSpinnerComboBox}.
 */
public class IloTimeTableCellEditor extends IloAbstractDateTableCellEditor<Time> {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /** {@inheritDoc} */
  @Override
  protected DateSpinnerComboBox createDateCombo() {
    return new TimeSpinnerComboBox();
  }

  /** {@inheritDoc} */
  @Override
  protected void setComboFormat(DateComboBox combo, DateFormat modelDateFormat,
      String modelFmtPattern, String modelTimePattern, DateFormat defaultDateFormat) {
    super.setComboFormat(combo, modelDateFormat, modelFmtPattern, modelTimePattern, defaultDateFormat);
    // The model's time pattern wins. If there is none, the model's full pattern is used when a
    // model format exists, and otherwise the default format's pattern. A null result keeps the
    // format the superclass set.
    String pattern =
        modelTimePattern == null ? modelDateFormat == null ? getFormatPattern(defaultDateFormat)
            : modelFmtPattern : modelTimePattern;
    if (pattern != null) {
      combo.setTimeFormat(pattern);
    }
  }

  /** {@inheritDoc} */
  @Override
  protected void prepareDateComboBox(DateComboBox dateComboBox, JTable table, int row, int column) {
    super.prepareDateComboBox(dateComboBox, table, row, column);
    // A Time value has no date part to show, so the time must be displayed.
    dateComboBox.setTimeDisplayed(true);

    // Make the editor's text field format in UTC.
    ComboBoxEditor editor = _dateComboBox.getEditor();
    // The editor may be a DateSpinner, whose text field sits inside its DateEditor, or a plain
    // formatted field. Any other editor is left as is. UTC keeps the typed text in line with the
    // UTC spinner and chooser panel.
    Component c = editor == null ? null : editor.getEditorComponent();
    JFormattedTextField field =
        c instanceof DateSpinner ? ((JSpinner.DateEditor) ((DateSpinner) c)
            .getEditor()).getTextField()
            : c instanceof JFormattedTextField ? (JFormattedTextField) c : null;
    if (field != null && field.getFormatter() instanceof InternationalFormatter) {
      Format format = ((InternationalFormatter) field.getFormatter()).getFormat();
      if (format instanceof SimpleDateFormat) {
        ((SimpleDateFormat) format).setTimeZone(TimeZone.getTimeZone("UTC"));
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  protected DateFormat getDefaultDateFormat() {
    return IloOdmResourceProvider.getResourceProvider().getTimeFormat();
  }

  /** {@inheritDoc} */
  @Override
  protected Time convertFromDate(Date date) {
    // Keeps the time of day in the edit time zone and moves the date to 1970-01-01. For example,
    // 2012-03-05 14:30 becomes 1970-01-01 14:30.
    Calendar calendar = Calendar.getInstance(getEditTimeZone());
    calendar.setTimeInMillis(date.getTime());
    calendar.set(Calendar.YEAR, 1970);
    calendar.set(Calendar.MONTH, Calendar.JANUARY);
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    return new Time(calendar.getTime().getTime());
  }

  /** {@inheritDoc} */
  @Override
  protected Date convertToDate(Time date) {
    if (date == null) {
      // With no value, the editor starts at the current time of day on 1970-01-01 in the edit time
      // zone.
      Calendar calendar = Calendar.getInstance(getEditTimeZone());
      calendar.set(Calendar.YEAR, 1970);
      calendar.set(Calendar.MONTH, Calendar.JANUARY);
      calendar.set(Calendar.DAY_OF_MONTH, 1);
      return calendar.getTime();
    } else {
      return date;
    }
  }

  /** Do nothing since the date part of a {@link java.sql.Time} is ignored when editing. */
  @Override
  protected void set2DigitYearStart(Time date) {}

  /**
   * A chooser panel whose today button sets the current local time of day as a UTC time on
   * 1970-01-01.
   */
  private static class IloTimeChooserPanel extends IloDateChooserPanel {

    public IloTimeChooserPanel(DateComboBox dateSpinnerComboBox, boolean daysDisplayed) {
      super(dateSpinnerComboBox, daysDisplayed);
      AbstractButton todayButton = getTodayButton();
      // The inherited listeners are removed so that only the time-only handler below runs when the
      // button is pressed.
      for (ActionListener l : todayButton.getActionListeners()) {
        todayButton.removeActionListener(l);
      }
      todayButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // The local wall-clock fields are copied into a UTC calendar, so the UTC spinner shows
          // the local time. For example, 14:30:05 local is set as 1970-01-01 14:30:05 UTC.
          Calendar cal = Calendar.getInstance();
          cal.setTime(new Date());
          int hour = cal.get(Calendar.HOUR_OF_DAY);
          int minute = cal.get(Calendar.MINUTE);
          int second = cal.get(Calendar.SECOND);
          Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
          utcCal.set(Calendar.YEAR, 1970);
          utcCal.set(Calendar.MONTH, Calendar.JANUARY);
          utcCal.set(Calendar.DAY_OF_MONTH, 1);
          utcCal.set(Calendar.HOUR_OF_DAY, hour);
          utcCal.set(Calendar.MINUTE, minute);
          utcCal.set(Calendar.SECOND, second);
          dateSpinnerComboBox.setDate(utcCal.getTime());
          dateSpinnerComboBox.setPopupVisible(false);
        }
      });
    }
  }

  /**
   * A {@link DateSpinnerComboBox} that ensures that <br>
   * 
   * <pre>
   * time spinner is displayed with UTC time zone
   * time chooser panel is displayed with UTC time zone
   * today button sets time to current local time converted to UTC
   * non-time components of the chooser panel are hidden
   * </pre>
   */
  private static class TimeSpinnerComboBox extends IloDateSpinnerComboBox {

    /** Zero arg constructor. */
    private TimeSpinnerComboBox() {
      super();
      setTimeDisplayed(true);
    }

    /**
     * Create a time chooser panel without days.
     * 
     * @return time panel
     */
    @Override
    public PopupPanel createPopupComponent() {
      // false: the panel is built without the day grid.
      IloDateChooserPanel panel = new IloTimeChooserPanel(this, false);
      customizeDateChooserPanel(panel, this);
      return panel;
    }

    /**
     * Hide non-time related time panel components.
     * 
     * @param dateChooser
     *          the time chooser panel
     * @param combo
     *          the spinner combo back pointer
     */
    private void customizeDateChooserPanel(DateChooserPanel dateChooser,
        @SuppressWarnings("unused") DateSpinnerComboBox combo) {
      // make sure that time spinner displays in UTC time
      DateSpinner dateSpinner = IloDateChooserPanel.findTimeSpinner(dateChooser);
      // Must match the UTC formatting set on the text field in prepareDateComboBox.
      dateSpinner.setTimeZone(TimeZone.getTimeZone("UTC"));
      // make sure that the time chooser panel also shows UTC time
      dateChooser.setTimeZone(TimeZone.getTimeZone("UTC"));
      // hide every child of the date chooser panel except the one
      // that contains the time spinner.
      Container panelToKeep = dateSpinner.getParent().getParent();
      ((JComponent) panelToKeep).setBorder(null);
      // Keeps only the spinner's grandparent, which is expected to be a direct child of the
      // chooser panel.
      for (Component child : dateChooser.getComponents()) {
        if (child != panelToKeep) {
          setZeroSize(child);
        }
      }
    }

    /**
     * Invisible with a zero preferred size, applied recursively, so layouts reserve no room for
     * the hidden parts.
     */
    private void setZeroSize(Component comp) {
      comp.setPreferredSize(new Dimension(0, 0));
      comp.setVisible(false);
      if (comp instanceof Container) {
        for (Component child : ((Container) comp).getComponents()) {
          setZeroSize(child);
        }
      }
    }

  }

}
