package ilog.odm.studio.rules.brl;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.ULocale;

import ilog.odms.utils.tools.IloNoWarning;

import java.text.Format;
import java.util.Date;

/**
 * Editor for instances of java.util.Date class.
 *
 ******************************************************************************/
public class IlrDateValueEditor extends IlrValueEditor.ValueEditor {
   public static final String COPYRIGHT_NOTICE="Copyright IBM Corporation 2005,2012";
	/**
	 * Creates a token for a IlrToken.DateToken subtoken.
	 */
	public IlrToken.Token makeToken(String emptyText, String styleName) {
		// Without emptyText the token keeps its own default empty text.
		IlrToken.DateToken token = new IlrToken.DateToken(null, styleName);
		if (emptyText != null)
			token.setEmptyText(emptyText);
		return token;
	}

	/**
	 * Check parameters value.
	 */
	public String checkValue(IlrToken.Token token) {
		// The token must be a ValueEditorToken. A missing sub-token 0 passes, and only a date
		// token holding no date reports EMPTY_VALUE.
		IlrBOMToken.ValueEditorToken tk = (IlrBOMToken.ValueEditorToken) token;
      IlrToken.DateToken value = (IlrToken.DateToken)tk.getSubToken(0);
		if (value != null) {
			Date date = value.getDate();
			if (date == null)
				return EMPTY_VALUE;
		}
		return null;
	}

	/**
	 * Make generated source code for value.
	 */
	public String generateSource(IlrToken.Token token) {
		Date date = ((IlrToken.DateToken) token).getDate();
		if (date != null) {
			return generateSource(Long.toString(date.getTime()));
		} else { return null; }
	}

	public String generateSource(String text) {
		if (text != null) {
			// Drop the milliseconds
			text = text.substring(0, text.length() - 3) + "000"; 
			return "new java.util.Date(" + text + "L)";
		}
		return null;
	}

	/**
	 * Parse text to get a localized object. Note that this value is restricted
	 * to the type of arguments.
	 */
	public String parse(Object localized, ULocale locale) {
		// localized must be a Date. The result is milliseconds as decimal text, the form
		// generateSource(String) expects.
		Date date = (Date) localized;
		return Long.toString(date.getTime());
	}

	/**
	 * Format value for display.
	 */
	@IloNoWarning("ilog.odm.studio.rules.brl.IlrDateValueEditor.format(java.lang.Object, com.ibm.icu.util.ULocale, java.text.Format)")
	public Object format(Object toLocalize, ULocale locale, Format format) {
		Date date = (Date) toLocalize;
		// format must be an ICU DateFormat, or a ClassCastException is thrown.
		DateFormat formatter = (DateFormat) format;
		return formatter.format(date);
	}
}
