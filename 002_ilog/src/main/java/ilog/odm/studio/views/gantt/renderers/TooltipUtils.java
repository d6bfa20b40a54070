/*
 * Expands tooltip templates by replacing each ${name} placeholder with a value from a
 * PropertyProvider, then joins the lines that remain into one multi-line Swing tooltip using the
 * configured alignment. A line is dropped when any of its placeholders has no value, and the
 * result is null when no line remains or the template is null or empty.
 */
package ilog.odm.studio.views.gantt.renderers;

import ilog.views.util.swing.IlvSwingUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides methods to compute a tooltip from a template
 */
public class TooltipUtils {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Widgets 2005,2012";

	/** Length of the property start marker */
	private static final int PROPERTY_START_MARKER_LENGTH = "${"
			.length();

	/** Length of the property end marker */
	private static final int PROPERTY_END_MARKER_LENGTH = "}"
			.length();

	/**
	 * Static and shared: setDateFormatter changes date formatting for every provider that uses
	 * getDateFormatter.
	 */
	private static DateFormat dateFormatter = DateFormat.getDateTimeInstance();

	/** The tooltip alignment, i.e. the lines alignment relatively to themselves */
	private final int alignment;

	public TooltipUtils() {
		this(2);
	}

	public TooltipUtils(final int alignment) {
		this.alignment = alignment;
	}

	public static DateFormat getDateFormatter() {
		return dateFormatter;
	}

	public static void setDateFormatter(final DateFormat formatter) {
		dateFormatter = formatter;
	}

	/**
	 * Hook for subclasses to rewrite a line after substitution; returning null drops that line.
	 */
	protected String getLineForHtml(final String line) {
		return line;
	}

	/**
	 * Example: "Start: ${ startDate }" trims the name to "startDate" and gives "Start: " followed
	 * by its value. If any placeholder's value is null, the method returns null. The result is
	 * trimmed.
	 */
	protected String substituteTooltip(
			final String text,
			final PropertyProvider propertyProvider) {
		final StringBuilder res = new StringBuilder();
		String s = text;
		int index = s.indexOf("${");
		while (index >= 0) {
			res.append(s.substring(0, index));
			s = s.substring(index + PROPERTY_START_MARKER_LENGTH);
			final int end = s.indexOf("}");
			// Without a closing brace, the rest of the text is kept literally: "a ${b" comes back
			// as "a ${b".
			if (end < 0) {
				res.append("${");
				res.append(s);
				return res.toString().trim();
			}
			final String prop = s.substring(0, end).trim();
			final String propValue = propertyProvider.getPropertyValue(prop);
			if (propValue == null) {
				return null;
			}
			res.append(propValue);
			s = s.substring(end + PROPERTY_END_MARKER_LENGTH);
			index = s.indexOf("${");
		}
		res.append(s);
		return res.toString().trim();
	}

	public String getTooltipAsHtml(
			final String[] tooltip,
			final PropertyProvider propertyProvider) {
		// A null or empty template array yields null.
		if ((tooltip != null) && (tooltip.length > 0)) {
			final List<String> lines = new ArrayList<String>();
			for (int i = 0; i < tooltip.length; i++) {
				String line = substituteTooltip(tooltip[i], propertyProvider);
				if (line != null) {
					line = getLineForHtml(line);
					if (line != null) {
						lines.add(line);
					}
				}
			}
			if (lines.size() > 0) {
				return IlvSwingUtil.createMultiLineToolTipText(
						lines.toArray(new String[lines.size()]), alignment);
			}
		}
		return null;
	}

	/**
	 * Interface implemented to provide properties for tooltips
	 */
	public interface PropertyProvider {
		public String getPropertyValue(final String propertyName);
	}
}
