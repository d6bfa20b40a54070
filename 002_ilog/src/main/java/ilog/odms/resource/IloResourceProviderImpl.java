package ilog.odms.resource;

import com.ibm.icu.text.DurationFormat;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.ULocale;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource Provider implementation class.
 * Wraps around a {@link ResourceBundle}.
 */
public class IloResourceProviderImpl implements IloResourceProvider {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  
  private static Map<Locale,IloResourceProviderImpl> _instances =
    new HashMap<Locale,IloResourceProviderImpl>();
  
  /**
   * Each Locale gets exactly one instance, which stays cached for the life of the class. A null
   * locale means the JVM default as it is at call time, and that default becomes the cache key.
   */
  public static IloResourceProviderImpl getInstance(Locale locale) {
    if(locale == null)
      locale = Locale.getDefault();
    // Lookup and insert happen under one lock on the map, so two threads never build an instance
    // for the same locale.
    synchronized(_instances) {
      IloResourceProviderImpl ret = _instances.get(locale);
      if(ret == null) {
        // The bundle base name is the interface's fully qualified name, so bundles are looked up
        // under ilog.odms.resource.IloResourceProvider plus a locale suffix.
        ret = new IloResourceProviderImpl(IloResourceProvider.class.getName(), locale);
        _instances.put(locale, ret);
      }
      return ret;
    }
  }
  
  private final ResourceBundle _messages;
  private final DurationFormat _durationFormat;
  
  /**
   * Constructor for subclasses.
   * 
   * @param bundleName
   *            the resource bundle base name
   * @param locale
   *            the resource bundle locale
   */
  protected IloResourceProviderImpl(String bundleName, Locale locale) {
    if(locale == null)
      locale = Locale.getDefault();
    // getBundle throws MissingResourceException when no bundle matches. That exception is not
    // caught here, so construction fails.
    _messages = ResourceBundle.getBundle(bundleName, locale);
    DurationFormat durationFormat;
    // ICU may lack duration data for a locale. A null here makes formatDuration(Date, Date) fall
    // back to the key-based formatting.
    try {
      durationFormat = DurationFormat.getInstance(ULocale.forLocale(locale));
    } catch(MissingResourceException exc) {
      durationFormat = null;
    }
    _durationFormat = durationFormat;
  }

  /**
   * Gets a string for the given key from this resource bundle or one of its
   * parents.
   *
   * @param p_Key
   *            the key for the desired string
   * @return the string for the given key
   */
  public final String getString(String p_Key) {
    String msg;
    try {
      msg = _messages.getString(p_Key);
    } catch (MissingResourceException mre) {
      // A missing key never throws. The key comes back prefixed, e.g. "foo" gives "TK_foo", so
      // untranslated text stays visible.
      msg = "TK_" + p_Key;
    }
    return msg;
  }

  /**
   * Gets a formatted string for the given key from this resource bundle or one
   * of its parents.
   *
   * @param p_Key
   *            the key for the desired formatted string
   * @param p_Arguments
   *            the arguments to apply to the string
   * @return the string for the given key filled with arguments
   */
  public final String getFormattedString(String p_Key, Object[] p_Arguments) {
    String msg;
    try {
      String pattern = _messages.getString(p_Key);
      msg = MessageFormat.format(pattern, p_Arguments);
    } catch (MissingResourceException mre) {
      // The fallback lists the arguments with a trailing comma: key "a" with {1, "x"} gives
      // "TK_a(1,x,)". Null arguments give just "TK_a".
      msg = "TK_" + p_Key;
      if (p_Arguments != null) {
        msg = msg + "(";
        for (int i = 0; i < p_Arguments.length; i++)
          msg = msg + p_Arguments[i] +  ",";
        msg = msg + ")";
      }
    }
    return msg;
  }

  public String formatDuration(long p_DurationMs) {
    // The sign selects a separate bundle key ending in ".negative". Hours, minutes and seconds are
    // computed on the magnitude.
    String signRes = (p_DurationMs < 0) ? ".negative" : "";
    long durationSec = (p_DurationMs < 0) ? -(p_DurationMs) : (p_DurationMs);

    durationSec = durationSec / 1000;

    // Example: 3723456 ms gives durationSec 3723, so hr 1, mn 2, sec 3, formatted with
    // "duration.label.hours" and {1, 2, 3}.
    int hr = (int) (durationSec / 3600);
    int mn = (int) ((durationSec / 60) % 60);
    int sec = (int) (durationSec % 60);
    // ms is taken from the magnitude, so -500 yields 500 here.
    int ms = (int) Math.abs(p_DurationMs % 1000);

    // The largest nonzero unit picks the key, and smaller units ride along as arguments. Below one
    // second the milliseconds key is used.
    if (hr > 0) {
      return getFormattedString("duration.label.hours" + signRes, new Object[] {hr, mn, sec});
    } else if (mn > 0) {
      return getFormattedString("duration.label.minutes" + signRes, new Object[] {mn, sec});
    } else if (durationSec > 0) {
      return getFormattedString("duration.label.seconds" + signRes, new Object[] {sec});
    } else {
      return getFormattedString("duration.label.milliseconds" + signRes, new Object[] {ms});
    }
  }

  public String formatDuration(Date p_FromDate, Date p_ToDate) {
	  String duration;
	  if (p_FromDate == null && p_ToDate == null) {
	      duration = formatDuration(0);
	    } else if (p_FromDate != null && p_ToDate != null) {
	      duration = formatDuration(p_ToDate.getTime() - p_FromDate.getTime());
	    } else { // only one date is null => duration from/to now
	      // Exactly one date is null here, and the other bound is taken as now. The result is
	      // positive for a past start or a future end.
	      long currentTimeMillis = System.currentTimeMillis();
	      long durationMs = p_FromDate != null ?
	        currentTimeMillis - p_FromDate.getTime()
	        : p_ToDate.getTime() - currentTimeMillis;
	      // Only this one-sided case uses the ICU relative wording; two explicit dates always use
	      // the bundle keys.
	      if(_durationFormat != null) {
	    	  duration = _durationFormat.formatDurationFrom(durationMs, currentTimeMillis);
	      } else {
	    	  duration = formatDuration(durationMs);
	      }
	    }
	  return duration;
  }
}
