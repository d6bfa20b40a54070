/*
 * Edits date-time cell values in a spinner combo with the time shown, and can keep precision finer
 * than the edited fields. setComboFormat picks the combo's time pattern and records how much of
 * the sub-second part the user cannot edit. convertToDate saves the incoming value's nanoseconds
 * in _nanos, and convertFromDate puts back the part that was not edited, so the nanoseconds
 * carried over come from the last value passed to convertToDate. If full precision is off, values
 * come back as plain Date objects without nanoseconds.
 */
package ilog.odm.studio.swing.util.table;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.combobox.DateSpinnerComboBox;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.swing.util.IloDateSpinnerComboBox;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A cell editor for {@link java.sql.Timestamp} using {@link com.jidesoft.combobox.DateSpinnerComboBox}.
 */
public class IloTimestampTableCellEditor extends IloAbstractDateTableCellEditor<Date> {

  /**
   * Filled on the first getDefaultDateFormat call and reused after that.
   */
  private DateFormat _defaultDateFormat = null;
  private final boolean _fullPrecision;
  /**
   * Nanoseconds of the last value passed to convertToDate, or those the spinner reported as typed
   * in.
   */
  private int _nanos = 0;
  /**
   * 1,000,000,000 nanoseconds, a whole second, still fits in an int; it means the format edits
   * nothing below seconds.
   */
  private static final int MILLIS_FRAGMENT = 1000 * 1000000;
  /**
   * 1,000,000 nanoseconds, one millisecond; it means milliseconds are edited and only the part
   * below them is kept from _nanos.
   */
  private static final int MICRO_FRAGMENT = 1000000;
  private int _notEditedFragment = MILLIS_FRAGMENT;
  /**
   * Makes ensureSecondMillisFormat add missing seconds and milliseconds fields.
   */
  private static final boolean ENSURE_SECOND_MILLIS = true;
  /**
   * A UTC calendar that set2DigitYearStart reuses to build the window start.
   */
  private final Calendar _calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Create a cell editor for {@link java.sql.Timestamp}.
   * 
   * @param fullPrecision
   *          true means full precision (nanoseconds), false means millisecond precision
   */
  public IloTimestampTableCellEditor(boolean fullPrecision) {
    _fullPrecision = fullPrecision;
  }

  /** {@inheritDoc} */
  @Override
  protected DateSpinnerComboBox createDateCombo() {
    DateSpinnerComboBox combo = super.createDateCombo();
    combo.setTimeDisplayed(true);
    return combo;
  }

  /** {@inheritDoc} */
  @Override
  protected void setComboFormat(DateComboBox combo, DateFormat modelDateFormat,
      String modelPattern, String modelTimePattern, DateFormat defaultDateFormat) {
    super.setComboFormat(combo, modelDateFormat, modelPattern, modelTimePattern, defaultDateFormat);
    // A model time pattern is used as given; if it has 'S', milliseconds are editable, so only the
    // part below a millisecond must be kept.
    if (modelTimePattern != null) {
      combo.setTimeFormat(modelTimePattern);
      _notEditedFragment = modelTimePattern.contains("S") ? MICRO_FRAGMENT : MILLIS_FRAGMENT;
    } else if (modelDateFormat != null && modelPattern.length() != 0
        && !modelPattern.contains("s") && !modelPattern.contains("S")) {
      // The model pattern has no seconds, so the resource time pattern is used, or "HH:mm" if none
      // can be read.
      String timePattern =
          getFormatPattern(IloOdmResourceProvider.getResourceProvider().getTimeFormat());
      if (timePattern == null)
        timePattern = "HH:mm";
      combo.setTimeFormat(timePattern);
      _notEditedFragment = MILLIS_FRAGMENT;
    } else if (_fullPrecision) {
      String timePattern =
          getFormatPattern(IloOdmResourceProvider.getResourceProvider().getTimeFormat());
      if (timePattern == null)
        timePattern = "HH:mm:ss:SSS";
      else {
        // Full precision needs seconds and milliseconds in the editor: "HH:mm" becomes
        // "HH:mm:ss:SSS", and null means the pattern already had both.
        String newModelPattern = ensureSecondMillisFormat(timePattern);
        timePattern = newModelPattern == null ? timePattern : newModelPattern;
      }
      _notEditedFragment = MICRO_FRAGMENT;
      combo.setTimeFormat(timePattern);
    } else {
      String timePattern =
          getFormatPattern(IloOdmResourceProvider.getResourceProvider().getTimeFormat());
      if (timePattern == null)
        timePattern = "HH:mm";
      _notEditedFragment = MILLIS_FRAGMENT;
      combo.setTimeFormat(timePattern);
    }
  }

  /** {@inheritDoc} */
  @Override
  protected DateFormat getDefaultDateFormat() {
    if (_defaultDateFormat != null) {
      return _defaultDateFormat;
    }
    _defaultDateFormat = IloOdmResourceProvider.getResourceProvider().getTimestampFormat();
    // Only a SimpleDateFormat exposes a pattern that can be extended.
    if (_fullPrecision && _defaultDateFormat instanceof SimpleDateFormat) {
      String pattern = ensureSecondMillisFormat(((SimpleDateFormat) _defaultDateFormat).toPattern());
      if (pattern != null) {
        // Create a new format since we modify it.
        _defaultDateFormat = new SimpleDateFormat(pattern);
      }
    }
    return _defaultDateFormat;
  }

  /**
   * Returns the pattern with the missing fields added, or null when both 's' and 'S' are already
   * present: "HH:mm:ss" has 's' but no 'S', so it becomes "HH:mm:ss:SSS".
   */
  private static String ensureSecondMillisFormat(String pattern) {
    if (ENSURE_SECOND_MILLIS) {
      if (!pattern.contains("s")) {
        return appendToPattern(pattern, "mm", "m", ":ss:SSS");
      } else if (!pattern.contains("S")) {
        return appendToPattern(pattern, "ss", "s", ":SSS");
      }
    }
    return null;
  }

  /**
   * Inserts after the first find1, else after the last find2, else at the end: for "H:m a" with
   * "mm", "m" and ":ss:SSS", no "mm" is found, so the result is "H:m:ss:SSS a".
   */
  private static String appendToPattern(String pattern, String find1, String find2, String toAppend) {
    int index = pattern.indexOf(find1);
    if (index >= 0) {
      return pattern.substring(0, index + find1.length()) + toAppend
          + pattern.substring(index + find1.length());
    }
    index = pattern.lastIndexOf(find2);
    if (index >= 0) {
      return pattern.substring(0, index + find2.length()) + toAppend
          + pattern.substring(index + find2.length());
    }
    return pattern + toAppend;
  }

  /** {@inheritDoc} */
  @Override
  protected Date convertFromDate(Date date) {
    if (_fullPrecision) {
      // convert to timestamp
      Timestamp timestamp = new Timestamp(date.getTime());
      // Nanoseconds typed in the spinner replace the stored ones and are then reset to 0, so a
      // later conversion does not apply them again.
      int nanos = ((IloDateSpinnerComboBox) _dateComboBox).getCurrentNanos();
      if (nanos != 0) {
        _nanos = nanos;
        ((IloDateSpinnerComboBox) _dateComboBox).setCurrentNanos(0);
      }
      // With MICRO_FRAGMENT, the edited milliseconds are kept and the rest is taken from _nanos:
      // 123,000,000 edited with stored 456,789,012 gives 123,789,012. With MILLIS_FRAGMENT, _nanos
      // is used whole.
      timestamp
          .setNanos(_notEditedFragment == MILLIS_FRAGMENT ? _nanos
              : (timestamp.getNanos() / _notEditedFragment) * _notEditedFragment
                  + (_nanos % _notEditedFragment));
      return timestamp;
    } else {
      // convert to Date for consistency
      return new Date(date.getTime());
    }
  }

  /** {@inheritDoc} */
  @Override
  protected Date convertToDate(Date date) {
    // A null value becomes the current time with no stored nanoseconds.
    _nanos = _fullPrecision && date instanceof Timestamp ? ((Timestamp) date).getNanos() : 0;
    return date == null ? new Date() : date;
  }

  /** {@inheritDoc} */
  @Override
  protected void set2DigitYearStart(Date date) {
    // Two-digit years then resolve to the 100 years starting January 1 of the reference year minus
    // 50, at UTC midnight; a missing value uses the current time as the reference.
    Date reference = date;
    if (date == null) {
      reference = new Date();
    }
    _calendar.setTime(reference);
    _calendar.set(Calendar.YEAR, _calendar.get(Calendar.YEAR) - 50);
    _calendar.set(Calendar.MONTH, Calendar.JANUARY);
    _calendar.set(Calendar.DAY_OF_MONTH, 1);
    _calendar.set(Calendar.HOUR_OF_DAY, 0);
    _calendar.set(Calendar.MINUTE, 0);
    _calendar.set(Calendar.SECOND, 0);
    _calendar.set(Calendar.MILLISECOND, 0);
    ((SimpleDateFormat) _dateComboBox.getFormat()).set2DigitYearStart(_calendar.getTime());
  }

}
