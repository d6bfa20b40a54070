package psdi.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Adds an add overload that accepts fractional hours or minutes.
 */
public class GregorianCalendarPlus extends GregorianCalendar {
    /**
     * Kept as double so that fractional amounts are not truncated before they are multiplied.
     */
    private final double MINUTE_IN_MILLIS = 60000d;
    private final double HOUR_IN_MILLIS = 60 * MINUTE_IN_MILLIS;

    /**
     * Constructs a GregorianCalendar with the current time in the default time zone with the
     * default locale.
     */
    public GregorianCalendarPlus() {
    }

    /**
     * Constructs a GregorianCalendar based on the current time in the given time zone with the
     * default locale.
     * 
     * @param zone
     *            the given time zone.
     */
    public GregorianCalendarPlus( TimeZone zone ) {
        super( zone );
    }

    /**
     * Constructs a GregorianCalendar based on the current time in the default time zone with the
     * given locale.
     * 
     * @param aLocale
     *            the given locale.
     */
    public GregorianCalendarPlus( Locale aLocale ) {
        super( aLocale );
    }

    /**
     * Constructs a GregorianCalendar based on the current time in the given time zone with the
     * given locale.
     * 
     * @param zone
     *            the given time zone.
     * @param aLocale
     *            the given locale.
     */
    public GregorianCalendarPlus( TimeZone zone, Locale aLocale ) {
        super( zone, aLocale );
    }

    /**
     * Constructs a GregorianCalendar object with the given date set in the default time zone
     * with the default locale.
     * 
     * @param year
     *            the value used to set the YEAR calendar field in the calendar.
     * @param month
     *            the value used to set the MONTH calendar field in the calendar. Month value is
     *            0-based. e.g., 0 for January.
     * @param dayOfMonth
     *            the value used to set the DAY_OF_MONTH calendar field in the calendar.
     */
    public GregorianCalendarPlus( int year, int month, int dayOfMonth ) {
        super( year, month, dayOfMonth );
    }

    /**
     * Constructs a GregorianCalendar object with the given date and time set for the default time
     * zone with the default locale.
     * 
     * @param year
     *            the value used to set the YEAR calendar field in the calendar.
     * @param month
     *            the value used to set the MONTH calendar field in the calendar. Month value is
     *            0-based. e.g., 0 for January.
     * @param dayOfMonth
     *            the value used to set the DAY_OF_MONTH calendar field in the calendar.
     * @param hourOfDay
     *            the value used to set the HOUR_OF_DAY calendar field in the calendar.
     * @param minute
     *            the value used to set the MINUTE calendar field in the calendar.
     */
    public GregorianCalendarPlus( int year, int month, int dayOfMonth, int hourOfDay, int minute ) {
        super( year, month, dayOfMonth, hourOfDay, minute );
    }

    /**
     * Constructs a GregorianCalendar object with the given date and time set for the default time
     * zone with the default locale.
     * 
     * @param year
     *            the value used to set the YEAR calendar field in the calendar.
     * @param month
     *            the value used to set the MONTH calendar field in the calendar. Month value is
     *            0-based. e.g., 0 for January.
     * @param dayOfMonth
     *            the value used to set the DAY_OF_MONTH calendar field in the calendar.
     * @param hourOfDay
     *            the value used to set the HOUR_OF_DAY calendar field in the calendar.
     * @param minute
     *            the value used to set the MINUTE calendar field in the calendar.
     * @param second
     *            the value used to set the SECOND calendar field in the calendar.
     */
    public GregorianCalendarPlus( int year, int month, int dayOfMonth, int hourOfDay, int minute, int second ) {
        super( year, month, dayOfMonth, hourOfDay, minute, second );
    }

    /**
     * @see GregorianCalendar
     * @param field
     * @param amount
     *          Differs from the default implementation by supporting fractional hours/minutes
     */
    public void add( int field, double amount ) {
        // Recomputes the time field from any calendar fields set since the last computation, so
        // that time is current before it is used below.
        complete();

        long newamt;

        switch( field ) {
            // Only HOUR and MINUTE are accepted; HOUR_OF_DAY and all other fields fall through to
            // the exception.
            case Calendar.HOUR:
                // 1.5 hours gives 5,400,000 ms; the cast truncates toward zero, dropping any
                // sub-millisecond part.
                newamt = (long) (amount * HOUR_IN_MILLIS);
                break;

            case Calendar.MINUTE:
                // 2.25 minutes gives 135,000 ms.
                newamt = (long) (amount * MINUTE_IN_MILLIS);
                break;

            default:
                throw new IllegalArgumentException( "Calendar.HOUR and Calendar.MINUTE are the only fields currently supported" );
        }

        // Adds elapsed milliseconds, so across a daylight-saving change the wall-clock hour moves
        // by the offset shift as well.
        setTimeInMillis( time + newamt );
    }

}
