/*
 * A look-and-feel delegate that draws the time chooser as a single `JSpinner` formatted as
 * "HH:mm:ss". Editing the spinner copies the hour, minute, second and millisecond into the
 * chooser's calendar and keeps its date fields. Calendar model changes and "timeFormat" property
 * changes push the calendar time back into the spinner. `installUI` sets up defaults, then
 * components, then listeners; `uninstallUI` removes them. A static time zone, shared by every
 * instance, is applied to the formatter and to both calendars on each spinner change.
 */
package ilog.powerops.swing.editor.plaf;

import ilog.odms.utils.tools.IloNoWarning;
import ilog.views.util.swing.calendar.IlvCalendarModel;
import ilog.views.util.swing.calendar.IlvJTimeChooser;
import ilog.views.util.swing.calendar.event.CalendarModelEvent;
import ilog.views.util.swing.calendar.event.CalendarModelListener;

import java.awt.Color;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.LookAndFeel;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.DateFormatter;

/**
 * Basic look and feel support for the time chooser for hour, minute, second,
 * and millisecond. A time chooser lets the user explicitly specify the time of
 * day.
 *
 * @see IlvJTimeChooser
 */
public class BasicDateEditorTimeChooserUI extends DateEditorTimeChooserUI {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
    /**
     * The time chooser.
     */
    protected IlvJTimeChooser timeChooser;

    protected PropertyChangeListener propertyChangeListener;
    protected CalendarModelListener modelListener;
    /**
     * One spinner per delegate instance, created with the delegate; it is added on install,
     * removed on uninstall, and keeps its change listener.
     */
    protected JSpinner spinner = new JSpinner();

    /**
     * Shared by every instance. Null leaves the formatter and calendars in their existing zones.
     */
    protected static TimeZone timeZone = null;

    public static ComponentUI createUI(final JComponent c) {
        // Each component gets its own delegate, because `timeChooser` and `spinner` are
        // per-instance state.
        return new BasicDateEditorTimeChooserUI();
    }

    /**
     * Installs the UI for the component.
     *
     * @param c The time chooser to install the UI for.
     */
    @Override
    public void installUI(final JComponent c) {
        // The cast requires an `IlvJTimeChooser`; any other component throws `ClassCastException`.
        this.timeChooser = (IlvJTimeChooser)c;
        // Defaults come before components because `installComponents` copies the chooser's
        // installed background and font onto the spinner.
        installDefaults();
        installComponents();
        installListeners();
    }

    /**
     * Uninstalls the UI for the component.
     *
     * @param c The time chooser from which to remove the UI.
     */
    @Override
    public void uninstallUI(final JComponent c) {
        uninstallDefaults();
        uninstallComponents();
        uninstallListeners();
        this.timeChooser = null;
    }

    public static void setTimeZone(final TimeZone zone) {
        // Takes effect for all delegates at their next spinner change; spinners already showing a
        // time are not reformatted at once.
        timeZone = zone;
    }

    public boolean isValid() {
        return false;
    }

    /**
     * Adds a time spinner to the time chooser.
     */
    @IloNoWarning("ilog.powerops.swing.editor.plaf.BasicDateEditorTimeChooserUI.installComponents()") //$NON-NLS-1$
    protected void installComponents() {
        // The chooser's existing layout is replaced, and the spinner is its only added child.
        this.timeChooser.setLayout(new FlowLayout());

        Color bg = this.timeChooser.getBackground();

        // A no-argument `SpinnerDateModel` starts at the current time and has no minimum or
        // maximum.
        this.spinner.setModel(new SpinnerDateModel());
        JSpinner.DateEditor editor = (JSpinner.DateEditor)this.spinner.getEditor();
        JFormattedTextField textField = editor.getTextField();
        // The cast assumes the date editor's text field uses a `DateFormatter`. The 24-hour
        // "HH:mm:ss" pattern hides the date part of the spinner value.
        final DateFormatter dateFormatter = (DateFormatter)textField.getFormatter();
        dateFormatter.setFormat(new SimpleDateFormat("HH:mm:ss")); //$NON-NLS-1$

        this.spinner.setBackground(bg);
        this.spinner.setFont(this.timeChooser.getFont());
        this.spinner.addChangeListener(new ChangeListener() {
        
            public void stateChanged(final ChangeEvent e) {
                // The zone is set on the display format at each change, so a zone set with
                // `setTimeZone` after install is picked up here.
                if (timeZone != null) {
                    if (dateFormatter.getFormat() instanceof DateFormat) {
                        ((DateFormat)dateFormatter.getFormat()).setTimeZone(timeZone);
                    }
                }
                Calendar cal = BasicDateEditorTimeChooserUI.this.timeChooser.getCalendar();
                if (timeZone != null) {
                    cal.setTimeZone(timeZone);
                }
                BasicDateEditorTimeChooserUI.this.spinner.getValue();
                Calendar newCalTime = Calendar.getInstance();
                if (timeZone != null) {
                    newCalTime.setTimeZone(timeZone);
                }
                // Worked case: if the chooser calendar is on day D at 08:00:00.000 and the spinner
                // shows 14:30:05, the calendar becomes day D at 14:30:05, with the spinner value's
                // millisecond; its date fields are kept.
                newCalTime.setTime((Date)BasicDateEditorTimeChooserUI.this.spinner.getValue());

                // copy the time of day from the spinner into the chooser calendar
                cal.set(Calendar.HOUR_OF_DAY, newCalTime.get(Calendar.HOUR_OF_DAY));
                cal.set(Calendar.MINUTE, newCalTime.get(Calendar.MINUTE));
                cal.set(Calendar.SECOND, newCalTime.get(Calendar.SECOND));
                cal.set(Calendar.MILLISECOND, newCalTime.get(Calendar.MILLISECOND));

                // The modified calendar is handed back to the chooser, which is how the spinner
                // edit reaches the model.
                BasicDateEditorTimeChooserUI.this.timeChooser.setCalendar(cal);
            
            }
        });

        this.timeChooser.add(this.spinner);
    }

    protected void uninstallComponents() {
        // Only the spinner is removed; the `FlowLayout` set on install stays on the chooser.
        this.timeChooser.remove(this.spinner);
    }

    protected void installDefaults() {
        this.timeChooser.setOpaque(true);
        LookAndFeel.installColorsAndFont(this.timeChooser, "TimeChooser.background", //$NON-NLS-1$
                "TimeChooser.foreground", "TimeChooser.font");	 //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
    }

    protected void uninstallDefaults() {
    }

    protected void installListeners() {
        this.propertyChangeListener = createPropertyChangeListener();
        this.modelListener = createCalendarModelListener();

        // The chooser's model may be null at install time; the property handler attaches
        // `modelListener` to any model set later.
        this.timeChooser.addPropertyChangeListener(this.propertyChangeListener);
        IlvCalendarModel model = this.timeChooser.getModel();
        if (model != null) {
            model.addCalendarModelListener(this.modelListener);
        }
    }

    protected void uninstallListeners() {
        this.timeChooser.removePropertyChangeListener(this.propertyChangeListener);
        // This reads the chooser's current model, which the "model" property handler has kept
        // registered with `modelListener`.
        IlvCalendarModel model = this.timeChooser.getModel();
        if (model != null) {
            model.removeCalendarModelListener(this.modelListener);
        }
        this.propertyChangeListener = null;
        this.modelListener = null;
    }

    /**
     * Creates the calendar model listener.
     */
    protected CalendarModelListener createCalendarModelListener() {
        return new CalendarModelHandler();
    }

    /**
     * Updates the spinner when the calendar changes.
     */
    public class CalendarModelHandler implements CalendarModelListener {
        @Override
        public void calendarChanged(final CalendarModelEvent evt) {
            // Events whose old and new calendars are equal are skipped, so the spinner is only
            // reset when the calendar actually changed.
            if (!evt.getOldCalendar().equals(evt.getNewCalendar())) {
                repaintTime();
            }
        }
    }

    /**
     * Creates the PropertyChangeListener.
     */
    protected PropertyChangeListener createPropertyChangeListener() {
        return new PropertyChangeHandler();
    }

    /**
     * This PropertyChangeListener updates the spinner when properties of the
     * time chooser change.
     */
    public class PropertyChangeHandler implements PropertyChangeListener {
        @Override
        public void propertyChange(final PropertyChangeEvent e) {
            final String propertyName = e.getPropertyName();

            // On a model swap the single `modelListener` moves from the old model to the new one,
            // so that only one model feeds the spinner at a time.
            if (propertyName.equals("model")) { //$NON-NLS-1$
                final IlvCalendarModel oldModel = (IlvCalendarModel)e.getOldValue();
                final IlvCalendarModel newModel = (IlvCalendarModel)e.getNewValue();
                if (oldModel != null) {
                    oldModel.removeCalendarModelListener(BasicDateEditorTimeChooserUI.this.modelListener);
                }
                if (newModel != null) {
                    newModel.addCalendarModelListener(BasicDateEditorTimeChooserUI.this.modelListener);
                }
                BasicDateEditorTimeChooserUI.this.timeChooser.repaint();
            } else if (propertyName.equals("timeFormat")) { //$NON-NLS-1$
                repaintTime();
            } else if (propertyName.equals("font")) { //$NON-NLS-1$
                BasicDateEditorTimeChooserUI.this.spinner.setFont(BasicDateEditorTimeChooserUI.this.timeChooser
                        .getFont());
            } else if (propertyName.equals("foreground")) { //$NON-NLS-1$
                BasicDateEditorTimeChooserUI.this.spinner.setForeground(BasicDateEditorTimeChooserUI.this.timeChooser
                        .getForeground());
            } else if (propertyName.equals("background")) { //$NON-NLS-1$
                BasicDateEditorTimeChooserUI.this.spinner.setBackground(BasicDateEditorTimeChooserUI.this.timeChooser
                        .getBackground());
            }
        }
    }

    protected void repaintTime() {
        // The spinner takes the calendar's full `Date`, but the "HH:mm:ss" format shows only the
        // time of day.
        Date date = this.timeChooser.getCalendar().getTime();
        this.spinner.setValue(date);
        
    }
}
