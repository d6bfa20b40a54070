package ilog.odm.resource;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.odm.utils.IloIso8601DateFormat;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.utils.IloUtilsMessageCodes;
import ilog.odms.utils.logging.IloMessageCode;
import ilog.odms.utils.tools.IloNoWarning;

import java.awt.Color;
import java.awt.MediaTracker;
import java.lang.reflect.Field;
import java.net.URL;
import java.sql.Time;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.ImageIcon;

/**
 * Merges the keys of several bundles into one table and keeps the locale-dependent number and date
 * formatters used with them.
 */
public class IloResourceBundle
  extends ResourceBundle
  implements IloResourceProvider
{
	public static final String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";
	
  private static final char GLOBALIZED_STRING_HEAD_CHAR = '%';

  
  /**
   * Kept in insertion order; getBundleForKey searches it front to back.
   */
  private final List<ResourceBundle> _resourceBundles = new ArrayList<ResourceBundle>();
  /**
   * Only bundles added with a base name appear here.
   */
  private final Map<ResourceBundle, String> _resourceBundleFilenames = new HashMap<ResourceBundle, String>();
  
  private final Hashtable<String, Object> _resources = new Hashtable<String, Object>();

  private IloUrlResolverManager _urlResolverManager = null;

  private final Map<String, ImageIcon> _iconsCache = new HashMap<String, ImageIcon>();

  public IloResourceBundle()
  {
    setLocale(ULocale.getDefault());
  }

  @Override
  public Enumeration<String> getKeys()
  {
    return _resources.keys();
  }

  @Override
  protected Object handleGetObject(String key)
  {
    Object result = _resources.get(key);
    if (result == null) {
      return null;
    }
    return result;
  }

  private ClassLoader _classLoader;
  private ULocale _locale;

  @Override
  @IloNoWarning("ilog.odm.resource.IloResourceBundle.getLocale()")
  public Locale getLocale()
  {
    return _locale == null ? ULocale.getDefault().toLocale() : _locale.toLocale();
  }

  /**
   * Additionally exposes that this resource bundle internally keeps an ICU ULocale {@link #getLocale()}
   * returns standard Locale as {@link ResourceBundle} API requires. However standard Locale API does not support
   * ICU extension to Locale (e.g. Thai digits).
   */
  public ULocale getULocale()
  {
    return _locale == null ? ULocale.getDefault() : _locale;
  }

  /**
   * Replaces current resource bundle locale. Also propagates the new locale to
   * associated NumberFormat, DateFormat.
   * 
   * @param locale
   *          the new locale
   */
  public void setLocale(ULocale locale)
  {
    // The same instance returns early and keeps the current formatters, including date formats
    // replaced through the setters.
    if (locale == _locale) {
      return;
    }
    _locale = locale;
    _doubleFormatter = NumberFormat.getInstance(_locale);
    _integerFormatter = NumberFormat.getIntegerInstance(_locale);
    _symbols = new DecimalFormatSymbols(_locale);
    // Threshold is half a unit of the last fraction digit shown: with 3 maximum fraction digits it
    // is 5 * (-10)^-4 = 0.0005, so formatDouble prints "0" for any value within ±0.0005.
    _almostZeroPrecision = 5.0 * Math.pow(-10.0, -_doubleFormatter.getMaximumFractionDigits() - 1);
    // The date and time formats follow the JVM default locale, not the bundle locale. They are
    // rebuilt on every locale change, which discards any format set through setTimestampFormat,
    // setDateFormat or setTimeFormat and any zone applied by setUTimeZone.
    _timestampFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
    _sqlDateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
    // Dates and times are formatted in UTC; only the timestamp format uses the local or configured
    // zone.
    _sqlDateFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
    _timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
    _timeFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
  }

  /**
   * Float, Long and Short go through parseDouble and are narrowed: Long and Short drop the
   * fraction, and Short wraps values outside its range. Only Integer and Double come back as null
   * for blank text.
   */
  public <T extends Number> T parse(String text, Class<T> expectedType) throws ParseException
  {
    if (expectedType.equals(Integer.class)) {
      @SuppressWarnings("unchecked")
      T t = (T) parseInteger(text);
      return t;
    } else if (expectedType.equals(Double.class)) {
      @SuppressWarnings("unchecked")
      T t = (T) parseDouble(text);
      return t;
    } else if (expectedType.equals(Float.class)) {
      @SuppressWarnings("unchecked")
      T t = (T) new Float(parseDouble(text).doubleValue());
      return t;
    } else if (expectedType.equals(Long.class)) {
      @SuppressWarnings("unchecked")
      T t = (T) new Long(parseDouble(text).longValue());
      return t;
    } else if (expectedType.equals(Short.class)) {
      @SuppressWarnings("unchecked")
      T t = (T) new Short(parseDouble(text).shortValue());
      return t;
    } else {
      throw new IllegalArgumentException("Don't know how to handle " + expectedType);
    }
  }

  private double _almostZeroPrecision;
  private NumberFormat _doubleFormatter, _integerFormatter;
  private DateFormat _timestampFormat, _sqlDateFormat, _timeFormat;
  private DecimalFormatSymbols _symbols;

  public Double parseDouble(String text) throws ParseException
  {
    return parseExact(_doubleFormatter, _symbols, text);
  }

  private TimeZone _uTimeZone;
  private java.util.TimeZone _timeZone;

  public Integer parseInteger(String text) throws ParseException
  {
    Double d = parseDouble(text);
    // Truncates toward zero, so "2.9" gives 2.
    return d == null ? null : new Integer(d.intValue());
  }

  /**
   * Returns null for null or blank text. The trimmed text is parsed by the formatter first, so its
   * ParseException comes first. For a DecimalFormat the text must then hold only digits, one
   * decimal separator, grouping separators and at most one leading minus sign. The formatter alone
   * would accept a valid prefix followed by anything. Error offsets refer to the trimmed text.
   */
  public static Double parseExact(NumberFormat formatter, DecimalFormatSymbols symbols, String text)
    throws ParseException
  {
    if (text == null || text.trim().length() == 0) {
      return null;
    }
    text = text.trim();
    // if formatter fails, we raise the error
    Number n = formatter.parse(text);
    // now we check if the text is well formed
    if (formatter instanceof DecimalFormat) {
      int decimalSeparator = symbols.getDecimalSeparator();
      int groupingSeparator = symbols.getGroupingSeparator();
      int minusSign = symbols.getMinusSign();
      int firstMinusSignAt = text.indexOf(minusSign);
      int lastMinusSignAt = text.lastIndexOf(minusSign);
      if (firstMinusSignAt != lastMinusSignAt) {
        throw new ParseException("more than one minus sign detected", firstMinusSignAt);
      }
      if (firstMinusSignAt != -1 && firstMinusSignAt != 0) {
        throw new ParseException("minus sign not the first character", firstMinusSignAt);
      }
      int firstDecimalSeparatorAt = text.indexOf(decimalSeparator);
      int lastDecimalSeparatorAt = text.lastIndexOf(decimalSeparator);
      if (firstDecimalSeparatorAt != lastDecimalSeparatorAt) {
        throw new ParseException("more than one decimal separator detected", firstDecimalSeparatorAt);
      }
      int lastGroupingSeparatorAt = text.lastIndexOf(groupingSeparator);
      if (lastDecimalSeparatorAt != -1 && lastGroupingSeparatorAt > lastDecimalSeparatorAt) {
        throw new ParseException("grouping separator found after decimal separator", lastGroupingSeparatorAt);
      }
      // Check order of grouping separator
      if (lastGroupingSeparatorAt >= 0) {
        int end = firstDecimalSeparatorAt >= 0 ? firstDecimalSeparatorAt : text.length(); 
        // Walks leftwards from the end of the integer part. With ',' and '.', "1,234,567.8" has
        // end 9, so separators are required at offsets 5 and 1 (i = 4 and 8) and digits everywhere
        // else.
        for (int i = 1; i <= end; i++) {
          // The leftmost position is skipped when it holds the leading minus sign, as in "-1,234".
          if (i == end && text.charAt(0) == minusSign) {
            continue;
          }
          char c = text.charAt(end - i);
          // every fourth character before the integer part end must be a grouping separator
          if (i % 4 == 0) {
            if (c != groupingSeparator) {
              throw new ParseException("Missing grouping separator", end - i);
            }
          } else {
            if (!UCharacter.isDigit(c)) {
              throw new ParseException("Invalid position of grouping separator", end - i);
            }
          }
        }
      }
      int l = text.length();
      for (int i = 0; i < l; i++) {
        char c = text.charAt(i);
        if (!UCharacter.isDigit(c) && decimalSeparator != c && groupingSeparator != c
            && minusSign != c) {
          throw new ParseException(text, i);
        }
      }
    }
    return new Double(n.doubleValue());
  }

  /**
   * Can return null.
   */
  public String format(Number value)
  {
    // Only Integer uses the integer formatter; Long, Short and other Number types go through
    // formatDouble.
    return value instanceof Integer ? formatInteger(value) : formatDouble(value);
  }

  public String formatDouble(Number value)
  {
    if (value == null) {
      return null;
    }
    // normalize 0 because formatter always returns -0 for: -0.00000000001
    if (Math.abs(value.doubleValue()) <= _almostZeroPrecision) {
      return "0";
    }
    return _doubleFormatter.format(value);
  }

  public String formatInteger(Number value)
  {
    return value == null ? null : _integerFormatter.format(value);
  }

  /**
   * Formats the timestamp with the current timestamp format.
   * 
   * @param timestamp
   * @return the formatted timestamp
   */
  public String formatTimestamp(Date timestamp)
  {
    return _timestampFormat.format(timestamp);
  }

  public DateFormat getTimestampFormat()
  {
    return _timestampFormat;
  }

  public void setTimestampFormat(DateFormat format)
  {
    _timestampFormat = format;
  }

  public String formatDate(Date sqlDate)
  {
    return getDateFormat().format(sqlDate);
  }

  public DateFormat getDateFormat()
  {
    // A date format set to null falls back to the timestamp format, which is not forced to UTC.
    return _sqlDateFormat == null ? getTimestampFormat() : _sqlDateFormat;
  }

  public void setDateFormat(DateFormat format)
  {
    _sqlDateFormat = format;
    if (_sqlDateFormat != null) {
      // Any date format set here is switched to UTC; setTimeFormat does not do the same for time
      // formats.
      _sqlDateFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
    }
  }

  public String formatTime(Time time)
  {
    return _timeFormat.format(time);
  }

  public DateFormat getTimeFormat()
  {
    return _timeFormat;
  }

  public void setTimeFormat(DateFormat format)
  {
    _timeFormat = format;
  }

  /**
   * Provides the TimeZone Only used to format date, time and timestamp
   * 
   * @return TimeZone used by result set to format date, time and timestamp
   */
  public TimeZone getUTimeZone()
  {
    return _uTimeZone == null ? IloIso8601DateFormat.getDefault() : _uTimeZone;
  }

  /**
   * tz must not be null. Only the timestamp format takes the zone here, while message formats pick
   * up _uTimeZone in getFormattedString.
   */
  public void setUTimeZone(TimeZone tz)
  {
    _uTimeZone = tz;

    String id = _uTimeZone.getID();
    _timeZone = java.util.TimeZone.getTimeZone(id);
    if ("GMT".equals(_timeZone.getID()) && !"GMT".equals(id)) {
      _timeZone = null;
    }
    if (_timeZone == null) {
      // search for a time zone for this offset
      int offset = _uTimeZone.getRawOffset();
      for (String utilId : java.util.TimeZone.getAvailableIDs()) {
        java.util.TimeZone tmpTz = java.util.TimeZone.getTimeZone(utilId);
        if (tmpTz.getRawOffset() == offset) {
          _timeZone = tmpTz;
          break;
        }
      }
    }
    if (_timeZone != null) {
      _timestampFormat.setTimeZone(_timeZone);
    }
  }

  public java.util.TimeZone getTimeZone()
  {
    return _timeZone != null ? _timeZone : java.util.TimeZone.getDefault();
  }

  /**
   * A bundle with the same base name replaces the previously added one. Keys are copied into
   * _resources in insertion order, so the latest bundle wins for a
   * shared key.
   */
  void addResourceBundle(ResourceBundle bundle, String propertyFileURL)
  {
    if ((propertyFileURL != null) && _resourceBundleFilenames.containsValue(propertyFileURL)) {
      // remove already added bundle
      Iterator<Map.Entry<ResourceBundle, String>> iter = _resourceBundleFilenames.entrySet().iterator();
      ResourceBundle toRemove = null;
      while (iter.hasNext()) {
        Map.Entry<ResourceBundle, String> entry = iter.next();
        if (propertyFileURL.equals(entry.getValue())) {
          toRemove = entry.getKey();
        }
      }
      if (toRemove != null) {
        removeResourceBundle(toRemove);
      }
    }
    _resourceBundles.add(bundle);
    if (propertyFileURL != null) {
      _resourceBundleFilenames.put(bundle, propertyFileURL);
    }
    Enumeration<String> en = bundle.getKeys();
    while (en.hasMoreElements()) {
      String key = en.nextElement();
      Object value = bundle.getObject(key);
      // String values go through IloAsianLocaleHelper with the locale current at add time.
      if (value instanceof String) {
        value = IloAsianLocaleHelper.processResource(_locale, (String) value);
      }
      _resources.put(key, value);
    }
  }

  /**
   * Type safe clean of cached content
   */
  public void clearCaches()
  {
    _iconsCache.clear();
  }

  public void addResourceBundle(ResourceBundle bundle)
  {
    addResourceBundle(bundle, null);
  }

  public ResourceBundle addResourcePropertyFile(String bundleResourceBase, ClassLoader... loaders)
  {
    ResourceBundle res;
    try {
      // Only the first supplied loader is used; with none, names are resolved through the URL
      // resolver manager. Any loading failure yields null, and nothing is added.
      ClassLoader cl = loaders != null && loaders.length != 0 ? loaders[0] : getClassLoader();
      res = _locale == null ? ResourceBundle.getBundle(bundleResourceBase) : 
    	  ResourceBundle.getBundle(bundleResourceBase, _locale.toLocale(), cl);
    } catch (Exception loadException) {
      res = null;
    }
    if (res == null) {
      // TODO LOG ERROR
      return null;
    }
    // The base name is recorded so removeResourcePropertyFile can find this bundle again.
    addResourceBundle(res, bundleResourceBase);
    return res;
  }

  public ResourceBundle removeResourcePropertyFile(String propertyFile)
  {
    ResourceBundle bundle = getResourceBundleFromFile(propertyFile);
    if(bundle == null) {
      return null;
    }
    return removeResourceBundle(bundle);
  }

  ResourceBundle getResourceBundleFromFile(String propertyFile)
  {
    if (_resourceBundleFilenames == null) {
      return null;
    }
    Iterator<ResourceBundle> iter = _resourceBundleFilenames.keySet().iterator();
    while (iter.hasNext()) {
      ResourceBundle key = iter.next();
      String resourceBundleFilename = _resourceBundleFilenames.get(key);
      if (resourceBundleFilename.equals(propertyFile)) {
        return key;
      }
    }
    return null;
  }

  public ResourceBundle removeResourceBundle(ResourceBundle bundle)
  {
    int idx = _resourceBundles.indexOf(bundle);
    if (idx == -1) {
      return null;
    }
    _resourceBundleFilenames.remove(bundle);
    _resourceBundles.remove(idx);
    reinitializeResources();
    return bundle;
  }

  /**
   * Rebuilds the merged table from the remaining bundles in order, so a key left by a removed
   * bundle falls back to the latest remaining bundle that defines it.
   */
  void reinitializeResources()
  {
    _resources.clear();
    for (int i = 0; i < _resourceBundles.size(); i++) {
      ResourceBundle bundle = _resourceBundles.get(i);
      Enumeration<String> en = bundle.getKeys();
      while (en.hasMoreElements()) {
        String key = en.nextElement();
        Object value = bundle.getObject(key);
        if (value instanceof String) {
          value = IloAsianLocaleHelper.processResource(_locale, (String) value);
        }
        _resources.put(key, value);
      }
    }
  }

  @Override
  public String getFormattedString(String key, Object[] args)
  {
    return getFormattedString((Boolean) null, key, args);
  }

  /**
   * Formats the message found for the key with the given arguments.
   * 
   * Allows also passing arguments in an array.
   * 
   * @param appendExtraParams
   * @param key
   * @param params
   * @return non null string
   */
  public String getFormattedString(Boolean appendExtraParams, String key, Object... params)
  {
    // A missing key is used as its own pattern, so the result is never null.
    final String formatString = getString(key, key);
    final StringBuffer formattedMsgWithTrailingParams = new StringBuffer();
    int countFormatted;
    try {
      final MessageFormat mesFmt = new MessageFormat(formatString);
      Format[] formats = mesFmt.getFormats();
      // if underlying data source provides specific time zone information, we assure no error is thrown from time format
      // because of guessed use of default time zone + originally specified time zone is respected
      if (_uTimeZone != null) {
        for (Format formatter : formats) {
          if (formatter instanceof SimpleDateFormat) {
            SimpleDateFormat sdf = (SimpleDateFormat) formatter;
            Calendar cal = sdf.getCalendar();
            if (cal != null) {
              cal.setTimeZone(_uTimeZone);
            }
          }
        }
      }
      mesFmt.format(params, formattedMsgWithTrailingParams, new FieldPosition(0));
      // Counts format elements in the pattern, not distinct argument indices, so a pattern using
      // {0} twice counts two.
      countFormatted = formats.length;
    } catch (Throwable formatFailure) {
      formattedMsgWithTrailingParams.append(formatFailure.getMessage()).append(": ");
      // After any formatting failure the failure message is prefixed and every param counts as
      // unresolved, so with appendExtraParams all params are appended.
      countFormatted = 0;
    }
    if (params != null && countFormatted < params.length) {
      // warn developers about arguments leaks
      if (IloUtilsMessageCodes.CIVDM0000F.isLoggable(Level.FINE)) {
        ResourceBundle bundle = getBundleForKey(key);
        String bundleFile = bundle == null ? "No Bundle File" : _resourceBundleFilenames.get(bundle);
        URL bundleURL = bundleFile == null ? null : getClassLoader().getResource(bundleFile);
        // The new Throwable carries the call stack into the log.
        IloUtilsMessageCodes.CIVDM0000F.fine("** /!\\ ** " + bundleFile + "[" + bundleURL + "]" + " msg key=" + key
            + " failed to resolve " + (params.length - countFormatted) + " args", new Throwable());
      }
      // A null appendExtraParams means no appending.
      if (appendExtraParams != null && appendExtraParams) {
        IloMessageCode.appendParamList(formattedMsgWithTrailingParams, countFormatted, params);
      }
    }
    return formattedMsgWithTrailingParams.toString();
  }

  /**
   * Searches in insertion order, so it returns the earliest added bundle that defines the key.
   */
  public final ResourceBundle getBundleForKey(String key)
  {
    for (ResourceBundle bundle : _resourceBundles) {
      if (bundle.containsKey(key)) {
        return bundle;
      }
    }
    return null;
  }

  /**
   * This method returns ImageIcon associated to key configured in resource bundle. It is a convenience method that first lookups
   * key as a real resource key (using getString), if not found the key is used as if it was the resource itself.
   * <p>
   * Once an icon has been created the instance is memorized in the cache and no duplicate instance will be created through
   * successive calls of this method.
   * 
   * @param key
   *          resource key to lookup the resource (or real resource if not found)
   * @return obtained image icon or null if none found. If on the contrary resource points to a non image resource a warning
   *         is logged.
   * 
   * @see #getImageURL
   */
  @Override
  public ImageIcon getImageIcon(String key)
  {
    ImageIcon icon = null;
    if (key != null && key.length() > 0) {
      // obtain reference to image from cache
      icon = _iconsCache.get(key);
      if (icon != null) {
        return icon;
      }
      // first look for configured image url
      if (icon == null) {
        URL imageURL = getImageURL(key);
        if (imageURL != null) {
          icon = new ImageIcon(imageURL);
          // test if it is an image
          if (icon.getImageLoadStatus() != MediaTracker.COMPLETE) {
            IloUtilsMessageCodes.CIVDM0022W_cannot_create_icon_image.log(key, imageURL);
            icon = null;
          }
        }
      }
      // then try for custom loading
      if (icon == null) {
        icon = IloImageIconTransformer.getTransformedImageIcon(this, key);
      }
      // update cache
      if (icon != null) {
        _iconsCache.put(key, icon);
      }
    }
    return icon;
  }

  /**
   * This method is used to obtain image configured associated to a key.
   * <p>
   * A warning is logged if the key identifies a resource that cannot be resolved.
   * 
   * @param key
   *          resource key to lookup the resource (or real resource if not found)
   * @return obtained image or null if none found or no URL resolver is set
   * 
   * @see #getImageIcon
   */
  URL getImageURL(String key)
  {
    // Without a resolver manager there is no URL, and getImageIcon goes straight to the
    // transformer.
    if (_urlResolverManager == null) {
      return null;
    }
    String resourceUrl = getString(key, null);
    // A key with no resource entry is resolved as a URL itself. The warning is logged only when a
    // configured value fails to resolve.
    URL url = _urlResolverManager.resolveURL(resourceUrl == null ? key : resourceUrl, getLocale());
    if (resourceUrl != null && url == null) {
      IloUtilsMessageCodes.CIVDM0021W_cannot_resolve_image_url.log(key, resourceUrl);
    }
    return url;
  }

  protected ClassLoader getClassLoader()
  {
    // Created once. The anonymous loader asks its parent first and reads _urlResolverManager on
    // every lookup, so a manager set later applies. A lookup with no manager set finds nothing.
    if (_classLoader == null) {
      // resolves resources through the URL resolver manager
      _classLoader = new ClassLoader() {

        @Override
        public URL findResource(String name)
        {
          return _urlResolverManager == null ? null : _urlResolverManager.resolveURL(name);
        }
      };
    }
    return _classLoader;
  }

  public IloUrlResolverManager getUrlResolverManager()
  {
    return _urlResolverManager;
  }

  public void setUrlResolverManager(IloUrlResolverManager urlResolverManager)
  {
    this._urlResolverManager = urlResolverManager;
  }

  /**
   * Represents positions specified from resource bundle properties. Canonical use case is to specify location where one might
   * draw specific icons, or shapes like Bullets for Donut outer bullets.
   * 
   * Actual x, y coordinates are location of Top Left corner of the object this Position is relative to. If x or y is negative
   * the actual position is counted from the right or bottom (see {@link #relPosX(int)} and {@link #relPosY(int)}).
   */
  public static class IloPosition
  {
    public final int x, y, width, height;

    public IloPosition(int x, int y)
    {
      this(x, y, 0, 0);
    }

    public IloPosition(int x, int y, int w, int h)
    {
      super();
      this.x = x;
      this.y = y;
      this.width = w;
      this.height = h;
    }

    @Override
    public String toString()
    {
      return "x=" + x + " y=" + y + " w=" + width + " h=" + height;
    }

    /**
     * @param w
     *          width of the object the position is relative to
     * @return x if it is not negative, otherwise the position counted from the right of the object
     */
    public int relPosX(int w)
    {
      // Negative x counts back from the right edge. With w = 100, width = 10 and x = -1 the result
      // is 90, so the object ends at 99, the last pixel.
      return x >= 0 ? x : w - width + 1 + x;
    }

    public int relPosY(int h)
    {
      return y >= 0 ? y : h - height + 1 + y;
    }

  }

  /**
   * 
   * @param imageKeyPrefix
   *          specification matching <imageKeyPrefix>.(x|y|width|height)-> posn<br/>
   *          using x|y inside imageKeyPrefix is considered as the top-left corner of the object that requires coordinates
   * @param defaultPos
   * @return side node image position
   */
  public IloPosition getImagePosition(String imageKeyPrefix, IloPosition defaultPos)
  {
    // Each suffix is tried in full and then by its first letter, so "width" also accepts "w" and
    // "height" accepts "h". Unparseable values are ignored.
    final String[] propsNames = { KEY_SUFFIX_X, KEY_SUFFIX_Y, KEY_SUFFIX_WIDTH, KEY_SUFFIX_HEIGHT };
    final Integer[] resultsPos = new Integer[propsNames.length];
    boolean found = false;
    for (int i = 0; i < propsNames.length; i++) {
      String imagePosi = getString(imageKeyPrefix + '.' + propsNames[i], null);
      if (imagePosi == null) {
        imagePosi = getString(imageKeyPrefix + '.' + propsNames[i].charAt(0), null);
      }
      if (imagePosi != null) {
        try {
          resultsPos[i] = Integer.parseInt(imagePosi);
          found = true;
        } catch (NumberFormatException e) {
          // ignore and use default value
        }
      }
    }
    // Returns the defaultPos instance itself when nothing parses, and getImagePosColor relies on
    // that identity. Once any key parses, missing parts come from defaultPos, which must then be
    // non-null.
    return found ? new IloPosition(resultsPos[0] != null ? resultsPos[0] : defaultPos.x,
                                   resultsPos[1] != null ? resultsPos[1] : defaultPos.y,
                                   resultsPos[2] != null ? resultsPos[2] : defaultPos.width,
                                   resultsPos[3] != null ? resultsPos[3] : defaultPos.height)
                 : defaultPos;
  }

  /**
   * Represents positions and colors specified from resource bundle properties. Canonical use case is to specify location where to
   * draw specific icons, or shapes like Bullets for Donut outer bullets.
   */
  public static class IloPosColor
    extends IloPosition
  {
    public final Color foreground;
    public final Color background;

    public IloPosColor(int x, int y, int w, int h, Color fore, Color back)
    {
      super(x, y, w, h);
      this.foreground = fore;
      this.background = back;
    }

    public IloPosColor(IloPosition pos, Color fore, Color back)
    {
      this(pos.x, pos.y, pos.width, pos.height, fore, back);
    }

    @Override
    public String toString()
    {
      return super.toString() + " fore=" + foreground + ",a=" + (foreground == null ? null : foreground.getAlpha())
          + " back=" + background + ",a=" + (background == null ? null : background.getAlpha());
    }

  }

  public IloPosColor getImagePosColor(String imageKeyPrefix, IloPosColor defaultPos)
  {
    final String[] colorPropsNames = { KEY_SUFFIX_FOREGROUND, KEY_SUFFIX_BACK };
    final Color[] resultsColor = new Color[colorPropsNames.length];
    boolean found = false;
    for (int i = 0; i < colorPropsNames.length; i++) {
      // Tried in order: "<prefix>.forecolor", "<prefix>.fore", "<prefix>.f", and likewise for
      // back. A value that decodes to null still sets found and then falls back to the default
      // color.
      String imageColor = getString(imageKeyPrefix + '.' + colorPropsNames[i] + "color", null);
      if (imageColor == null) {
        imageColor = getString(imageKeyPrefix + '.' + colorPropsNames[i], null);
        if (imageColor == null) {
          imageColor = getString(imageKeyPrefix + '.' + colorPropsNames[i].charAt(0), null);
        }
      }
      if (imageColor != null) {
        found = true;
        resultsColor[i] = decodeColor(imageColor);
      }
    }
    IloPosition superPosition = getImagePosition(imageKeyPrefix, defaultPos);
    // Identity comparison: getImagePosition returns defaultPos itself only when no position key
    // parsed.
    found = found || superPosition != defaultPos;
    return found ? new IloPosColor(superPosition,
                                   resultsColor[0] != null ? resultsColor[0] : defaultPos.foreground,
                                   resultsColor[1] != null ? resultsColor[1] : defaultPos.background)
                 : defaultPos;
  }

  public enum IloAlignement
  {
    CENTER,
    SCALE,
    TILE
  }

  /**
   * Reads the alignment configured under <imageKeyPrefix>.align, ignoring case.
   * 
   * @param imageKeyPrefix
   * @param defaultAlign
   * @return the configured alignment, or defaultAlign if none matches
   */
  public IloAlignement getImageAlignement(String imageKeyPrefix, IloAlignement defaultAlign)
  {
    IloAlignement align = defaultAlign;
    String alignS = getString(imageKeyPrefix + '.' + KEY_SUFFIX_ALIGN, null);
    if (alignS != null) {
      for (IloAlignement a : IloAlignement.values()) {
        // Matching ignores case; an unknown value keeps defaultAlign.
        if (a.name().equalsIgnoreCase(alignS)) {
          align = a;
        }
      }
    }
    return align;
  }

  /**
   * Missing keys are logged and answered with IfMissing instead of throwing.
   */
  private String getString(String key, String IfMissing)
  {
    try {
      return getString(key);
    } catch (MissingResourceException mre) {
      IloUtilsMessageCodes.CIVDM0000F.log("Missing resource for key '" + key + "'");
    }
    return IfMissing;
  }

  /**
   * Long.decode accepts decimal, "0x" and "#" forms, so "0x80FF0000" gives red with alpha 0x80.
   * Otherwise "r,g,b" or "r,g,b,a" components are decoded, and a malformed one throws
   * NumberFormatException to the caller. "NAME" or "NAME,alpha" looks up a java.awt.Color field by
   * exact case, and unknown names give null.
   */
  public static Color decodeColor(String nm)
  {
    try {
      return decodeColor(Long.decode(nm));
    } catch (NumberFormatException e) {

      // form is <colorNm>,<n>  with:
      // - nm is an RGB triplet: 0xrr,0xgg,0xbb
      // - nm is an RGBA quartet: 0xrr,0xgg,0xbb,0xaa
      // - colorNm is a java.awt.Color constant Name, eg: BLUE, alpha is <n>
      String[] rgb = nm.split(",");
      if (rgb.length > 2) {
        return rgb.length > 3 ? new Color(Integer.decode(rgb[0]), Integer.decode(rgb[1]), Integer.decode(rgb[2]),
                                          Integer.decode(rgb[3]))
                              : new Color(Integer.decode(rgb[0]), Integer.decode(rgb[1]), Integer.decode(rgb[2]));
      }
      Color c = null;
      try {
        final Field field = Color.class.getDeclaredField(rgb[0]);
        c = (Color) field.get(null);
      } catch (SecurityException | NoSuchFieldException | IllegalArgumentException | IllegalAccessException mostUnlikelyError) {
        // ignore and don't return color
      }
      if (c != null && rgb.length == 2) {
        try {
          int alpha = Integer.decode(rgb[1]);
          c = new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
        } catch (NumberFormatException colorException) {
          // ignore invalid color integer and just ignore the specification
        }
      }
      return c;
    }
  }

  public static Color decodeColor(long rgba)
  {
    // alpha is either not specified or null, let's avoid that
    int a = (int) ((rgba >> 24) & 0x000000ff);
    // An alpha byte of 0 is treated as absent and gives an opaque color. So "#FF0000" is opaque
    // red, and full transparency cannot be set this way.
    if (a == 0) {
      return new Color((int) ((rgba >> 16) & 0x00ff), (int) ((rgba >> 8) & 0x000000ff),
                       (int) (rgba & 0x000000ff));
    }
    return new Color((int) ((rgba >> 16) & 0x00ff), (int) ((rgba >> 8) & 0x000000ff),
                     (int) (rgba & 0x000000ff), a);
  }

  public String getGlobalizedString(String uri)
  {
    // "%app.title" is looked up as key "app.title"; a missing key returns the input with its '%'.
    if (uri != null && uri.length() > 0 && GLOBALIZED_STRING_HEAD_CHAR == uri.charAt(0)) {
      uri = getString(uri.substring(1), uri);
    }
    return uri;
  }

  public String getGlobalizedFormat(String format) throws MissingResourceException
  {
    // Same lookup as getGlobalizedString: a missing key is logged and the input is returned
    // unchanged rather than thrown.
    if (format != null && format.length() != 0 && GLOBALIZED_STRING_HEAD_CHAR == format.charAt(0)) {
      return getString(format.substring(1), format);
    }
    return format;
  }

  private static final String KEY_SUFFIX_X = "x" ;
  private static final String KEY_SUFFIX_Y = "y" ;

  private static final String KEY_SUFFIX_WIDTH = "width" ;
  private static final String KEY_SUFFIX_HEIGHT = "height" ; 

  private static final String KEY_SUFFIX_ALIGN = "align" ;

  private static final String KEY_SUFFIX_COLOR = "color" ;
  private static final String KEY_SUFFIX_FOREGROUND = "fore" ;
  private static final String KEY_SUFFIX_BACK = "back" ;

  static MissingResourceException SHARED_EXCEPTION = new MissingResourceException(
                                                                                  "Can't find resource for bundle IlvResourceBundleManager",
                                                                                  "IlvResourceBundleManager", "");
}
