package ilog.odm.studio.swing.util.table;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.combobox.DateSpinnerComboBox;
import com.jidesoft.combobox.PopupPanel;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.swing.util.IloDateChooserPanel;
import ilog.odm.studio.swing.util.IloDateSpinnerComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.AbstractButton;

/**
 * An editor for tables cells that contain java.sql.Dates. 
 * <p>
 * The editor formats the cells content before editing, and parses the typed 
 * values back into Dates when the editing is stopped.
 */

public class IloSQLDateTableCellEditor extends 
	IloAbstractDateTableCellEditor<java.sql.Date> {

	/**
	 * Dates are edited in UTC. This calendar is reused by set2DigitYearStart.
	 */
	private final TimeZone _timeZone = TimeZone.getTimeZone("UTC"); 
	private final Calendar _calendar = Calendar.getInstance(_timeZone);

	// Inner class
	private static class IloSQLDateChooserPanel extends IloDateChooserPanel {
		public IloSQLDateChooserPanel(
				final DateComboBox dateSpinnerComboBox, boolean daysDisplayed) {
			super(dateSpinnerComboBox, daysDisplayed);

			// Must re-install the today button action listener 
			// so that it stores UTC dates only in the table.
			AbstractButton todayButton = getTodayButton();
			// first remove all action listeners
			for (ActionListener l: todayButton.getActionListeners()) {
				todayButton.removeActionListener(l);
			}
			
			todayButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Get local date components
					Calendar cal = Calendar.getInstance(); // Machine TZ
					cal.setTime(new java.util.Date());
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH);
					int day = cal.get(Calendar.DAY_OF_MONTH);

					Calendar utcCal = Calendar.getInstance(
							TimeZone.getTimeZone("UTC"));
					// Only year, month and day are set. The time of day stays at the current UTC
					// time.
					utcCal.set(Calendar.YEAR, year);
					utcCal.set(Calendar.MONTH, month);
					utcCal.set(Calendar.DAY_OF_MONTH, day);
					dateSpinnerComboBox.setDate(utcCal.getTime());
					dateSpinnerComboBox.setPopupVisible(false);
				}
			});

		}
	}

	@Override
	protected DateSpinnerComboBox createDateCombo() {
		return new SQLDateSpinnerComboBox();

	}

	private static class SQLDateSpinnerComboBox extends IloDateSpinnerComboBox {
	
		private SQLDateSpinnerComboBox() {
			setTimeDisplayed(true);
		}
		
		/**
		 * Creates the popup component for the DateChooserPanel.
		 * 
		 * @return the AbstractDateChooserPanel which displays the data.
		 */
		public PopupPanel createPopupComponent() {
			IloDateChooserPanel panel = new IloSQLDateChooserPanel(this, false);

			return panel;
		}
	}

	@Override
	protected DateFormat getDefaultDateFormat() {
		return IloOdmResourceProvider.getResourceProvider().getDateFormat();
	}

	@Override
	protected java.sql.Date convertFromDate(java.util.Date date) {
		return new java.sql.Date(date.getTime());
	}

	@Override
	protected java.util.Date convertToDate(java.sql.Date date) {
		// With no date, editing starts from the current time.
		if (date == null)
			return new java.util.Date();
		return date;
	}

	@Override
	protected void set2DigitYearStart(java.sql.Date date) {
		// Two-digit years are read in the hundred years starting 1 January, 50 years before the
		// cell's year, or before now when the cell is null. With reference year Y, "00" to "99"
		// map into Y-50 to Y+49.
		java.sql.Date reference = date;
		if (date==null)	reference	= new Date(new java.util.Date().getTime());
		_calendar.setTime(reference);
		_calendar.set( Calendar.YEAR, _calendar.get(Calendar.YEAR) - 50 );
		_calendar.set( Calendar.MONTH, 0 );
		_calendar.set( Calendar.DAY_OF_MONTH, 1 );
		_calendar.set( Calendar.HOUR_OF_DAY, 0 );
		_calendar.set( Calendar.MINUTE, 0 );
		_calendar.set( Calendar.SECOND, 0 );
		_calendar.set( Calendar.MILLISECOND, 0 );

		((SimpleDateFormat)_dateComboBox.getFormat()).set2DigitYearStart( _calendar.getTime() );				
	}

	@Override
	protected TimeZone getEditTimeZone() {
		return _timeZone;
	}
}
