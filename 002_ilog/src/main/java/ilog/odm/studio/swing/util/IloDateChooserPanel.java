package ilog.odm.studio.swing.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

import com.jidesoft.combobox.DateChooserPanel;
import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.spinner.DateSpinner;

/**
 * The calendar popup of the studio's date combo boxes. When the combo box shows the time, a time
 * spinner (in the combo box's time format) follows the calendar; the days can be left out.
 */
public class IloDateChooserPanel extends DateChooserPanel {
	private static final long serialVersionUID = 1L;

	private final DateComboBox _combo;

	public IloDateChooserPanel(DateComboBox combo, boolean daysDisplayed) {
		super(combo.getDateModel());
		_combo = combo;
		setTimeZone(combo.getCalendar().getTimeZone());
		if (!daysDisplayed) {
			for (Component c : getComponents()) {
				c.setVisible(false);
			}
		}
		if (combo.isTimeDisplayed() || !daysDisplayed) {
			String format = combo.getTimeFormat() != null ? combo.getTimeFormat() : "HH:mm:ss";
			final DateSpinner spinner = new DateSpinner(format, combo.getDate() != null ? combo.getDate() : new Date());
			spinner.setTimeZone(combo.getCalendar().getTimeZone());
			spinner.addChangeListener(e -> setSelectedDate(withTime((Date) getSelectedObject(), (Date) spinner.getValue())));
			JPanel inner = new JPanel(new BorderLayout());
			inner.add(spinner, BorderLayout.CENTER);
			JPanel outer = new JPanel(new BorderLayout());
			outer.add(inner, BorderLayout.CENTER);
			add(outer, BorderLayout.EAST);
		}
	}

	public DateComboBox getComboBox() {
		return _combo;
	}

	private Date withTime(Date day, Date time) {
		if (day == null || time == null) {
			return time;
		}
		Calendar t = (Calendar) _combo.getCalendar().clone();
		t.setTime(time);
		Calendar d = (Calendar) _combo.getCalendar().clone();
		d.setTime(day);
		d.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
		d.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
		d.set(Calendar.SECOND, t.get(Calendar.SECOND));
		d.set(Calendar.MILLISECOND, t.get(Calendar.MILLISECOND));
		return d.getTime();
	}

	/** The first time spinner in the panel, or null. */
	public static DateSpinner findTimeSpinner(DateChooserPanel panel) {
		return find(panel, DateSpinner.class);
	}

	/** The first formatted text field in the component, or null. */
	public static JFormattedTextField findTextField(Component c) {
		return find(c, JFormattedTextField.class);
	}

	/** Gives the focus to the first formatted text field of the component. */
	public static void setTextFieldFocus(Component c) {
		JFormattedTextField field = findTextField(c);
		if (field != null) {
			field.requestFocusInWindow();
		}
	}

	private static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
