/*
 * Base for styles that contribute property values for a stylable object and its model object, plus
 * static helpers that turn loosely typed values, objects or strings, into colors, paints,
 * patterns, strokes, numbers, booleans and tooltip HTML. getStyleProperties lets the parent chain
 * add its values first and then calls this style's fillProperties, but only when canStyleObject
 * accepts the pair. The converters treat null and the UNDEFINED marker alike, returning null or
 * the caller's default.
 */
package ilog.odm.studio.views.style;

import ilog.odm.studio.IloStudioMessageCodes;
import ilog.views.util.IlvColorUtil;
import ilog.views.util.java2d.IlvPattern;
import ilog.views.util.swing.IlvSwingUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

public abstract class IloAbstractStyle<T, M> extends IloStyle<T, M> {

	private static final Logger			logger						= Logger.getLogger(IloSimpleStyle.class.getName());
	private static final Level			logLevel					= Level.FINE;

	/**
	 * Cache for pattern types that have been retrieved from the {@link IlvPattern}
	 * class.
	 */
	private static final Map<String, Paint> patternTypes = new HashMap<String, Paint>();

	private boolean _filter = false;

	/**
	 * Sentinel for a property with no value; the converters test it by identity and handle it like
	 * null.
	 */
	static final Object					UNDEFINED					= new UndefinedMarker();

	static class UndefinedMarker {}

	public String getDisplayName() {
		String name = super.getDisplayName();
		if (name != null)
			return name;
		return getDefaultDisplayName();
	}
		
	protected String getDefaultDisplayName() {
		return null;
	}
	
	@Override
	protected IloStyleTemplate<T> getStyleTemplate(Object stylable) {
		return null;
	}

	protected IloStyleTemplate<T> getStyleTemplateFromType(String stylableType) {
		return null;
	}

	/**
	 * A null type matches any style. Otherwise a template is required, and
	 * getStyleTemplateFromType returns null in this class, so only a subclass overriding it can
	 * match a named type.
	 */
	boolean matchType(String stylableType) {
		if (stylableType == null)
			return true;
		IloStyleTemplate<T> template = getStyleTemplateFromType(stylableType);
		return template != null;
	}

	public boolean isFilter() {
		return _filter;
	}

	public void setFilter(boolean filter) {
		this._filter = filter;
	}
	
	@Override
	boolean isFormatting(String stylableType) {
		return matchType(stylableType);
	}

	@Override
    @SuppressWarnings("unchecked")
	void getStyleProperties(Object stylable, Object object, IloStyleContext styleContext) {
		// If canStyleObject rejects the pair, neither this style nor its parents add values;
		// otherwise the parent's properties are gathered before this style's fillProperties runs.
		if (canStyleObject(stylable, object, styleContext) ) { 
			if (getParentStyle() != null) {
				getParentStyle().getStyleProperties(stylable, object, styleContext);
			}
			fillProperties((T) stylable, (M) object, styleContext);
		}
	}

	protected abstract void fillProperties(T stylable, M modelObject, IloStyleContext styleContext);

	protected abstract boolean canStyleObject(Object stylable, Object object, IloStyleContext styleContext);

	/**
	 * Text already containing the exact lowercase "<html>" marker is returned as is; otherwise its
	 * lines become multi-line tooltip HTML.
	 */
	public static String asHTML(String text) {
		if (text.contains(HTML_MARKER))
			return text;
		return IlvSwingUtil.createMultiLineToolTipText(cutLines(text), 2);
	}

	/**
	 * Splits on '\n' and drops a '\r' just before it, so "a\r\nb\n" gives ["a", "b"]. Empty middle
	 * lines are kept, a final newline adds no empty line, and "" gives an empty array; the index
	 * != start test keeps an empty line from looking back past its own start.
	 */
	public static String[] cutLines(String buffer) {
		int start = 0;
		int index;
		List<String> lines = new ArrayList<String>();
		while ((index = buffer.indexOf('\n', start)) >= 0) {
			if (index != start && buffer.charAt(index - 1) == '\r')
				lines.add(buffer.substring(start, index - 1));
			else
				lines.add(buffer.substring(start, index));
			start = index + 1;
		}
		if (start != buffer.length()) {
			lines.add(buffer.substring(start));
		}
		return lines.toArray(new String[lines.size()]);
	}
	
	/**
	 * A String goes through IlvColorUtil.toColor; a value of any other type gives null.
	 */
	public static Color getColor(Object value) {
		if (value == null || value == UNDEFINED) return null;
		return value instanceof Color ? 
				(Color)value : (value instanceof String ?
								IlvColorUtil.toColor((String)value) :
								null);
	}

	public static Paint getPaint(Object value) {
		if (value == null || value == UNDEFINED) return null;
		return value instanceof Paint ? 
				(Paint)value :
				null;
	}

	/**
	 * Tries, in order: a Paint as is, a Number as a pattern type, then a String as an integer type
	 * and failing that as the name of a public static numeric field of IlvPattern; anything left
	 * unresolved is logged and gives null.
	 */
	public static Paint getPattern(Object value, Color fg, Color bg) {
		if (value == null || value == UNDEFINED) return null;
		if (value instanceof Paint) return (Paint)value;
		if (value instanceof Number) {
			Number num = (Number)value;
			try {
				return new IlvPattern(num.intValue(), fg, bg); 
			} catch (Exception ignore) {
				IloStudioMessageCodes.CIVOC0069W_PROBLEM_WITH_PATTERN.log(num.intValue(), ignore);
			}
		}
		if (value instanceof String) {
			String pp = (String) value;
			try {
				// Any failure here, in parsing or in building the pattern, drops through to the
				// lookup by field name.
				int patType = Integer.parseInt(pp);
				return new IlvPattern(patType, fg, bg);
			} catch (Exception ignore) {
			}
			// Name lookups are cached per name and colors, and the lock guards the shared map.
			String key = pp + ";" + (fg == null ? "null" : fg.getRGB()) + ";" + (bg == null ? "null" : bg.getRGB());
			synchronized (patternTypes) {
				if (patternTypes.containsKey(key)) {
					return patternTypes.get(key);
				}
				try {
					// getField sees only public fields and get(null) works only on static ones;
					// failures and non-numeric fields are not cached, so they are looked up again
					// on each call.
					Field f = IlvPattern.class.getField(pp);
					Object object = f.get(null);
					if (object instanceof Number) {
						Number num = (Number)object;
						Paint pat = new IlvPattern(num.intValue(), fg, bg);
						patternTypes.put(key, pat);
						return pat;
					}
				} catch (Exception ignore) {
				}
			}
		}
		logger.log(logLevel, "Unrecognized value for pattern "+value);
		return null;
	}

	/**
	 * Numbers are truncated by intValue, so 2.7 gives 2, while the string "2.7" fails to parse and
	 * gives defValue.
	 */
	public static int getAsInt(Object value, int defValue) {
		if (value == null || value == UNDEFINED) return defValue;
		if (value instanceof Number) {
			Number num = (Number)value;
			return num.intValue();
		}
		String sValue = value.toString();
		try {
			return Integer.parseInt(sValue);
		} catch (Exception ignore) {
			return defValue;
		}
	}

	public static long getAsLong(Object value, long defValue) {
		if (value == null || value == UNDEFINED) return defValue;
		if (value instanceof Number) {
			Number num = (Number)value;
			return num.longValue();
		}
		String sValue = value.toString();
		try {
			return Long.parseLong(sValue);
		} catch (Exception ignore) {
			return defValue;
		}
	}

	public static float getAsFloat(Object value, float defValue) {
		if (value == null || value == UNDEFINED) return defValue;
		if (value instanceof Number) {
			Number num = (Number)value;
			return num.floatValue();
		}
		String sValue = value.toString();
		try {
			return Float.parseFloat(sValue);
		} catch (Exception ignore) {
			return defValue;
		}
	}

	/**
	 * There is no default: "12" gives a Long, "1.5" fails as a long and gives a Double, and null,
	 * UNDEFINED or "abc" give null.
	 */
	public static Number getNumber(Object value) {
		if (value == UNDEFINED) return null;
		if (value instanceof Number) return (Number)value;
		if (value instanceof String) {
			try {
				return Long.parseLong((String)value);
			} catch (Exception ignore) {
			}
			try {
				return Double.parseDouble((String)value);
			} catch (Exception ignore) {
			}
		}
		return null;
	}
	
	public static float[] getAsFloatArray(Object value, float[] defValue) {
		if (value == null || value == UNDEFINED) return defValue;
		// Runs of commas count as one separator, so "4,,x" gives [4.0, 0.0]; an unparsable entry
		// becomes 0 rather than bringing back defValue.
		String[] svalues = value.toString().split("[,]+");
		float[] values = new float[svalues.length];
		for (int i=0; i<svalues.length; i++) {
			try {
				values[i] = Float.parseFloat(svalues[i]);
			} catch (Exception ignore) {
				values[i] = 0;
			}
		}
		return values;
	}

	public static boolean getAsBoolean(Object value, boolean defValue) {
		if (value == null || value == UNDEFINED) return defValue;
		if (value instanceof Boolean) return (Boolean)value;
		String sValue = value.toString();
		try {
			// Boolean.parseBoolean never throws, so a non-Boolean value gives true only for "true"
			// in any case and false otherwise, never defValue.
			return Boolean.parseBoolean(sValue);
		} catch (Exception ignore) {
			return defValue;
		}
	}

	/**
	 * Returns the trimmed entry, or null when i is past the end or the entry is null or blank, so
	 * the getAs helpers fall back to their defaults.
	 */
	public static String getValue(String values[], int i) {
		if (values.length > i) {
			String val = values[i];
			if (val != null && val.trim().length() > 0)
				return val.trim();
		}
		return null;
	}
	
	public static ImageIcon getImageIcon(Object value) {
		return value instanceof ImageIcon ? (ImageIcon)value : null;
	}
	
	public static String getAsString(Object value) {
		return value instanceof String ? (String)value : (value == null || value == UNDEFINED ? null : value.toString());
	}
	
	public static Stroke getStroke(Object value) {
		if (value == null || value == UNDEFINED) return null;
		if (value instanceof Stroke) return (Stroke)value;
		if (value instanceof String) {
			BasicStroke basicStroke = new BasicStroke();
			float  lineWidth  = basicStroke.getLineWidth();
			int    cap        = basicStroke.getEndCap();
			int    join       = basicStroke.getLineJoin();
			float  miterlimit = basicStroke.getMiterLimit();
			float[] dash      = basicStroke.getDashArray();
			float  dash_phase = basicStroke.getDashPhase();
			// Fields are width;cap;join;miterlimit;dash;phase, with dash comma-separated, and
			// missing or blank fields keep the BasicStroke defaults. Runs of semicolons count as
			// one, so an empty field does not hold its place: "2;;5,3" splits into ["2", "5,3"],
			// and "5,3" is read as the cap, fails to parse and leaves the default cap.
			String[] values = value.toString().trim().split("[;]+");
			int index = 0;
			lineWidth  = getAsFloat(getValue(values, index), lineWidth);  index++;
			cap        = getAsInt  (getValue(values, index), cap);        index++;
			join       = getAsInt  (getValue(values, index), join);       index++;
			miterlimit = getAsFloat(getValue(values, index), miterlimit); index++;
			dash       = getAsFloatArray(getValue(values, index), dash);  index++;
			dash_phase = getAsFloat(getValue(values, index), dash_phase);
			// Out-of-range values, such as a negative width, make the BasicStroke constructor
			// throw IllegalArgumentException, which is not caught here.
			return new BasicStroke(lineWidth, cap, join, miterlimit, dash, dash_phase);
		}
		logger.log(logLevel,"Ignoring stroke (incorrect type) "+value);
		return null;
	}

	private final static String HTML_MARKER					= "<html>";

}
