package ilog.odm.studio.rules.brl;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.DecimalFormatSymbols;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.ULocale;

import ilog.odm.studio.rules.bom.IlrType;
import ilog.odm.studio.rules.util.prefs.IlrMessages;
import ilog.odm.studio.rules.util.prefs.IlrPreferences;
import ilog.odms.utils.tools.IloNoWarning;

import java.io.Serializable;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Hashtable;

/**
 * An editor of numerical and String values can be created by extending
 * IlrValueEditor. By default, a new class must implement the following :
 * <ul>
 * <li/> A getBaseClass() method that returns the class of the data managed by
 * the editor.
 * <li/> A getTextBefore() method that returns the text that precedes the value.
 * <li/> A getTextAfter() method that returns the text that follows the value.
 * <li/> A format() method that returns a presentable version of the value.
 * <li/> A generateSource() method that generates the source text of the value.
 * <li/> A parse() method that makes the backward task of format.
 * </ul>
 */
public interface IlrValueEditor {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Set the type for this value editor. The type can be used to generate
	 * specific text depending on the localization or the definition of the type.
	 */
	public void setType(IlrType typeDef);

	public Class getBaseClass();

	/**
	 * Create a Token representing this value. The returned Token may be a composite
	 * one grouping contextual information (ie text before or after the value ), or
	 * the value Token directly. The result is used as source Token for IlrTextEditor
	 * 
	 * @param emptyText
	 *            The text to set in the EmptyTokens contained in the value token.
	 * @param styleName
	 *            The style to apply to any token created by the ValueEditor.
	 */
	public IlrToken.Token makeToken(String emptyText, String styleName);

	/**
	 * Checks that the input text is acceptable while editing the value. The default
	 * implementation just returns
	 * <code>true</code>.
	 * 
	 * @param token
	 *            The value to be checked, as represented by a Token (which can be
	 *            EmptyToken of ValueToken.
	 * @param newValue
	 *            The new input text for this Token.
	 * @return
	 *         <code>true</code> if this value can be assigned.
	 */
	boolean checkInput(IlrToken.Token token, String newValue);

	/**
	 * Checks that the text corresponding to a value is correct. The default
	 * implementation verifies that the value is not null.
	 * 
	 * @param token
	 *            The token representing the value to be checked.
	 */
	String checkValue(IlrToken.Token token);

	/**
	 * Generate the source text of the value represented by the Token.
	 */
	String generateSource(IlrToken.Token token);

	/**
	 * A base value editor that can be sub-classed. The default implementation uses
	 * purely generic methods, at the notable exception of makeToken( ).
	 */
	public static class ValueEditor implements IlrValueEditor, Serializable {

		/**
		 * The message returned by checkValue when the value is empty.
		 */
		public static String EMPTY_VALUE = "Empty value.";

		public final static String INT_PATTERN = "IntValuePattern";
		public final static String BYTE_PATTERN = "ByteValuePattern";
		public final static String SHORT_PATTERN = "ShortValuePattern";
		public final static String FLOAT_PATTERN = "FloatValuePattern";
		public final static String LONG_PATTERN = "LongValuePattern";
		public final static String DOUBLE_PATTERN = "DoubleValuePattern";

		private static Hashtable valueEditors;

		/**
		 * Return the value editor to use for Values of the given type.
		 * 
		 * @param o
		 *            Either a String, a Class, or a <a
		 *            href="IlrType.html">IlrType</a> which represents the class of
		 *            data to edit (eg the return type of the editor).
		 */
		public static IlrValueEditor getValueEditor(Object o) {
			if (valueEditors == null)
				makeDefaults();
			String name = IlrBOMTokenObjectModel.getTypeName(o);

			try {
				// Each lookup creates a fresh instance, so type, editable flag and custom pattern
				// are never shared between callers.
				Class cls = (Class) valueEditors.get(name);
				if( cls == null)
					return null;
				// Member classes of an interface are implicitly public and static, so the
				// registered editors can be built reflectively without an enclosing instance. A
				// class lacking a public no-arg constructor ends in the catch and yields null.
				IlrValueEditor ved = (IlrValueEditor)cls.newInstance();	
				if( ved == null ) 
					return ved;
				if (o instanceof IlrType) {
					ved.setType( (IlrType) o );
				}
				return ved;
			}
			catch (Exception e) {
				return null;
			}
			
		}

		/**
		 * Set the value editor to use for Values of the given type.
		 * 
		 * @param o
		 *            Either a String, a Class, or a <a
		 *            href="IlrType.html">IlrType</a> which represents the class of
		 *            data to edit (eg the return type of the editor).
		 */
		@Deprecated
		public static void setValueEditor(Object o, IlrValueEditor ved) {
			// Only the class of the given editor is kept; its state is discarded and a new
			// instance is created on each lookup.
			setValueEditorClass(o, ved.getClass());
		}

		/**
		 * Set the value editor to use for Values of the given type.
		 * 
		 * @param o
		 *            Either a String, a Class, or a <a
		 *            href="IlrType.html">IlrType</a> which represents the class of
		 *            data to edit (eg the return type of the editor).
		 * @param cls
		 *            A class that implements IlrValueEditor.
		 */
		public static void setValueEditorClass(Object o, Class cls) {
			// The defaults are installed before the put, so a class registered here replaces the
			// default for the same type name instead of being lost.
			if (valueEditors == null)
				makeDefaults();
			String name = IlrBOMTokenObjectModel.getTypeName(o);
			valueEditors.put(name, cls);
		}

		private static void makeDefaults() {
			valueEditors = new Hashtable();
			valueEditors.put(String.class.getName(), StringValueEditor.class);
			valueEditors.put(Integer.class.getName(), IntValueEditor.class);
			valueEditors.put(Byte.class.getName(), ByteValueEditor.class);
			valueEditors.put(Short.class.getName(), ShortValueEditor.class);
			valueEditors.put(Long.class.getName(), LongValueEditor.class);
			valueEditors.put(Float.class.getName(), FloatValueEditor.class);
			valueEditors.put(Double.class.getName(), DoubleValueEditor.class);
			// A generic Number type is edited as a double.
			valueEditors.put(Number.class.getName(), DoubleValueEditor.class);
			valueEditors.put(Boolean.class.getName(), BooleanValueEditor.class);
		}

		/**
		 * Create a base value editor for the given type, editable or not.
		 */
		public static IlrValueEditor makeDefaultValueEditor(IlrType type, boolean editable) {
			IlrValueEditor.ValueEditor veds = new ValueEditor();
			veds.setType(type);
			veds.setEditable(editable);
			return veds;
		}

		/**
		 * Find the value's contents token under the given Token. ValueEditors are
		 * expected to create tree Tokens (eg ListTokens) that group grammatical
		 * context information around and the contents itself. For example, a String
		 * value may be represented as " Token, followed by the contents Token,
		 * followed by another " Token.
		 * 
		 * This method should be used by all algorithms that need to access to the
		 * contents of the Token representing a value.
		 */
		public static IlrToken.Token findContentsToken(IlrValueEditor ved, IlrToken.Token token) {
			if (ved instanceof ValueEditor)
				return ((ValueEditor) ved).findContentsToken(token);
			else
				return doFindContentsToken(token);
		}

		private static IlrToken.Token doFindContentsToken(IlrToken.Token token) {
			// Syntax node, contents and editable text tokens are preferred, so plain decorative
			// TextTokens from getTextBefore and getTextAfter are skipped when an editable one
			// exists. Any TextToken is the fallback; the result may be null.
			IlrToken.Token res = IlrToken.findFirstToken(token, contentsTokenTester);
			if (res != null)
				return res;
			res = IlrToken.findFirstToken(token, textTokenTester);
			return res;
		}

		private boolean editable = true;

		/**
		 * Set the type for this value editor. The type can be used to generate
		 * specific text depending on the localization or the definition of the type.
		 */
		public void setType(IlrType typeDef) {
			valueType = typeDef;
		}

		@Deprecated
		public void setType(Object typeDef) {
			// Anything that is not an IlrType fails the cast.
			setType((IlrType)typeDef);
		}

		private IlrType valueType;

		public IlrType getType() {
			return valueType;
		}

		/**
		 * Returns the class of the object handled by this value editor.
		 */
		public Class getBaseClass() {
			return null;
		}

		/**
		 * Returns a text string that precedes the edited value. It may be anything
		 * needed for the grammar. This method returns null to indicate the absence of
		 * decorative text.
		 */
		public String getTextBefore() {
			return null;
		}

		/**
		 * Returns a text string that follows the edited value. It may be anything
		 * needed for the grammar. This method returns null to indicate the absence of
		 * decorative text.
		 */
		public String getTextAfter() {
			return null;
		}

		/**
		 * Create a Token representing this value. The returned Token may be a
		 * composite one grouping contextual information (ie text before or after the
		 * value ), or the value Token directly. The result is used as source Token for
		 * IlrTextEditor
		 * 
		 * @param emptyText
		 *            The text to set in the EmptyTokens contained in the value token.
		 * @param styleName
		 *            The style to apply to any token created by the ValueEditor.
		 */
		public IlrToken.Token makeToken(String emptyText, String styleName) {
			IlrToken.Token token = new IlrBOMToken.ValueToken(null, valueType, styleName);
			((IlrBOMToken.ValueToken) token).setEditable(editable);
			if (emptyText != null)
				((IlrBOMToken.ValueToken) token).setEmptyText(emptyText);

			return setTextBeforeAndAfter(token, styleName);
		}

		protected IlrToken.Token setTextBeforeAndAfter(IlrToken.Token token, String styleName) {
			String before = getTextBefore();
			String after = getTextAfter();
			// The value token is wrapped in a ListToken only when there is decoration; otherwise
			// the same token is returned.
			if (before != null || after != null) {
				IlrToken.ListToken ltk = new IlrToken.ListToken();
				if (before != null)
					ltk.addSubToken(new IlrToken.TextToken(before, styleName));
				ltk.addSubToken(token);
				if (after != null)
					ltk.addSubToken(new IlrToken.TextToken(after, styleName));
				return ltk;
			}
			else
				return token;

		}

		/**
		 * True when the given token represents a possible contents token : either
		 * syntax node tokens, contents tokens or editable TextTokens.
		 */
		private static IlrToken.TokenTester contentsTokenTester = new IlrToken.TokenTester() {
			public boolean check(IlrToken.Token token) {
				if (token instanceof IlrSyntaxNodeToken || token instanceof IlrContentsToken)
					return true;
				else if (token instanceof IlrToken.TextToken) {
					return ((IlrToken.TextToken) token).isEditableToken();
				}
				else
					return false;
			}
		};

		private static IlrToken.TokenTester textTokenTester = new IlrToken.ClassTester(IlrToken.TextToken.class);

		/**
		 * Find the value's contents token under the given Token. ValueEditors are
		 * expected to create tree Tokens (eg ListTokens) that group grammatical
		 * context information around and the contents itself. For example, a String
		 * value may be represented as " Token, followed by the contents Token,
		 * followed by another " Token.
		 * 
		 * This method should be used by all algorithms that need to access to the
		 * contents of the Token representing a value.
		 */
		public IlrToken.Token findContentsToken(IlrToken.Token token) {
			return doFindContentsToken(token);
		}

		/**
		 * The default implementation just returns
		 * <code>true</code>.
		 */
		public boolean checkInput(IlrToken.Token token, String newText) {
			return true;
		}

		public String checkValue(IlrToken.Token token) {
			IlrToken.Token contents = findContentsToken(token);
			if (contents instanceof IlrToken.TextToken) {
				String val = ((IlrToken.TextToken) contents).getText();
				// Only null text counts as empty; an empty string passes, and contents that are
				// not TextTokens always pass.
				if (val == null)
					return EMPTY_VALUE;
			}
			return null;
		}

		public String generateSource(IlrToken.Token token) {
			String value = null;

			IlrToken.Token contents = findContentsToken(token);
			if (contents instanceof IlrBOMToken.ValueToken) {
				value = ((IlrBOMToken.ValueToken) contents).getValueName();
				// A value with a definition is returned by name, without going through
				// generateSource(String), so no quotes, cast or suffix are added.
				if (((IlrBOMToken.ValueToken) contents).getValueDef() != null)
					return value; // The same as the value name.
			}
			else if (token instanceof IlrToken.TextToken) // eg empty value
				value = ((IlrToken.TextToken) token).getText();
			if (value != null)
				return generateSource(value);
			else
				return null;

		}

		/**
		 * The base implementation returns the text unchanged.
		 */
		public String generateSource(String value) {
			return value;
		}

		/**
		 * Generate the source of a value for the given syntax node. The base
		 * implementation delegates to generateSource( String ).
		 */
		public String generateSource(IlrSyntaxTree.Node node, String value) {
			return generateSource(value);
		}

		/**
		 * The editable value states that the Token should be represented by an
		 * editable control. If false, it should be uneditable, but still visible.
		 */
		public void setEditable(boolean editable) {
			this.editable = editable;
		}

		public boolean isEditable() {
			return editable;
		}

		// //////////////////////////////////////////////////////////////////////////////
		// Default implementation of parse() and format().
		// //////////////////////////////////////////////////////////////////////////////

		public String parse(Object o, ULocale ulocale) {
			if (o != null)
				return o.toString();
			else
				return null;
		}

		@IloNoWarning( value = { "ilog.odm.studio.rules.brl.IlrValueEditor.ValueEditor.format(java.lang.Object, com.ibm.icu.util.ULocale, java.text.Format)" })
		public Object format(Object o, ULocale ulocale, Format format) {
			return o;
		}

	}// ValueEditor

	/**
	 * Implements a base value editor for numeric values.
	 */
	public static class NumberValueEditor extends ValueEditor implements IlrErrorConstants {
		public void setPattern(String pattern) {
			this.customPattern = pattern;
		}

		public String getPattern(String patternKey) {
			// A custom pattern overrides the preference for every key. When both are null, the
			// locale's default number format is used.
			if (customPattern != null)
				return customPattern;
			else
				return IlrPreferences.getString(patternKey);
		}

		/**
		 * Check that a string is a valid numeric value of the given class. The value
		 * must be accepted by the standard Double.valueOf, or Integer.valueOf
		 * routines (etc). For floating points, infinite values are rejected, and a
		 * value parsed as zero must not contain any non-zero digit.
		 * 
		 * @return
		 *         <code>true</code> if this is a valid numeric value for this class
		 */
		public static boolean checkNumericValue(Class cls, String txt) {
			try {
				boolean cero = false;
				// A class other than the six numeric wrappers is not parsed at all and yields
				// true.
				if (cls == Integer.class)
					Integer.valueOf(txt);
				else if (cls == Byte.class)
					Byte.valueOf(txt);
				else if (cls == Short.class)
					Short.valueOf(txt);
				else if (cls == Long.class)
					Long.valueOf(txt);
				else if (cls == Float.class) {
					float val = Float.valueOf(txt).floatValue();
					// Overflow to infinity is rejected; for example "1e39" gives positive infinity
					// as a float. Integral overflow such as Byte.valueOf("128") throws instead and
					// ends in the catch.
					if (val == Float.NEGATIVE_INFINITY || val == Float.POSITIVE_INFINITY)
						return false;
					cero = (val == 0);
				}
				else if (cls == Double.class) {
					double val = Double.valueOf(txt).doubleValue();
					if (val == Double.NEGATIVE_INFINITY || val == Double.POSITIVE_INFINITY)
						return false;
					cero = (val == 0);
				}
				// A floating value that parses to zero must not contain a nonzero digit, because
				// that means it underflowed. For example "1e-400" gives 0.0 as a double but holds
				// a '1', so it is rejected, while "0.000" passes.
				if (cero) {
					for (int i = 0; i < txt.length(); i++) {
						char c = txt.charAt(i);
						if (UCharacter.isDigit(c) && c != '0')
							return false;
					}
				}

				return true;
			}
			catch (NumberFormatException e) {
				return false;
			}
		}

		public static boolean checkLocalizedNumericValue(Class cls, String txt, ULocale ulocale) {
			// A lone minus sign is accepted so that typing a negative number is not rejected at
			// its first character.
			if (txt.equals("-"))
				return true;
			// Integral classes reject scientific notation before any parsing.
			if ((cls == Byte.class || cls == Integer.class || cls == Short.class || cls == Long.class)
					&& IlrNumberFormat.isUsingScientificNotation(txt)) {
				return false;
			}
			else {
				txt = IlrNumberFormat.cleanStringForParsing(txt, ulocale);
				// A trailing exponent marker gets a zero so partial input still parses, for
				// example "1.5E" becomes "1.5E0" and "2E-" becomes "2E-0".
				if (txt.endsWith("E") || txt.endsWith("E-"))
					txt = txt + "0";
				DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(ulocale);
				df.setGroupingUsed(true);
				ParsePosition ps = new ParsePosition(0);
				Number num = df.parse(txt, ps);
				// The whole text must be consumed; a parse that stops early at trailing characters
				// is rejected.
				if (num != null && ps.getIndex() >= txt.length()) {
					DecimalFormatSymbols symb = new DecimalFormatSymbols(ulocale);
					char decimalSeparator = symb.getDecimalSeparator();
					// The localized decimal separator is turned into '.', so the result can go to
					// the Java parsers in checkNumericValue. For example "3,5" in a locale using
					// ',' becomes "3.5".
					txt = txt.replace(decimalSeparator, '.');
					if (txt.endsWith(String.valueOf(decimalSeparator)))
						txt = txt + "0";
					return checkNumericValue(cls, txt);
				}
				else
					return false;
			}
		}

		protected Object formatFloatingPointNumber(String str, ULocale ulocale) throws NumberFormatException {
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(ulocale);
			DecimalFormatSymbols dfs = new DecimalFormatSymbols(ulocale);
			df.setGroupingUsed(true);
			// Only the integer part goes through the locale format; the fraction is copied
			// verbatim. This way the digits are not rounded to the format's default maximum
			// fraction digits. For example "1234.56789" in en_US gives "1,234" + '.' + "56789"
			// rather than "1,234.568".
			int decimalSepPos = str.lastIndexOf(".");
			if (decimalSepPos != -1) {
				String intPart = str.substring(0, decimalSepPos);
				Double val = Double.valueOf(intPart);
				StringBuffer res = new StringBuffer(df.format(val.doubleValue()));
				if (decimalSepPos < str.length()) {
					String frac = str.substring(decimalSepPos + 1);
					res.append(dfs.getDecimalSeparator());
					res.append(frac);
				}
				return res.toString();
			}
			else {
				return df.format(Double.valueOf(str).doubleValue());
			}

		}

		public Class getBaseClass() {
			return numberClass;
		}

		public String generateSource(String contents) {
			// Null or empty contents are returned unchanged, without prefix or suffix.
			if (contents != null && contents.length() > 0) {
				// Add a type modifier
				if (typePrefix != null) {
					// For example "12" becomes "(byte)12" and "-5" becomes "(short)-5".
					contents = '(' + typePrefix + ')' + contents; // e.g. (byte)
				}
				if (typeSuffix != null) {
					// For example "3.5" becomes "3.5f" with "fF", while "3.5F" is left as is.
					char last = contents.charAt(contents.length() - 1);
					// ensure that the last char is the expected suffix
					if (typeSuffix.indexOf(last) == -1)
						contents = contents + typeSuffix.charAt(0);
				}
			}
			return contents;
		}

		/**
		 * <code>true</code> is the given localized String represents a valid numeric
		 * value for this class. In practice, the input value must be accepted by the
		 * standard Double.valueOf, or Integer.valueOf routines (etc).
		 */
		public boolean checkInput(IlrToken.Token token, String newValue) {
			// Without a number class any input is accepted.
			if (numberClass != null) {
				// The token must belong to a token model, which supplies the locale.
				ULocale ulocale = token.getTokenModel().getULocale();
				return checkLocalizedNumericValue(numberClass, newValue, ulocale);
			}
			else
				return true;
		}

		public String checkValue(IlrToken.Token token) {
			if (numberClass != null) {
				IlrToken.Token contents = findContentsToken(token);
				if (contents instanceof IlrToken.TextToken) {
					ULocale ulocale = contents.getTokenModel().getULocale();
					String val = ((IlrToken.TextToken) contents).getText();
					// A null result means the value is valid; otherwise it is the message to show.
					if (val == null)
						return IlrMessages.getMessage("EmptyNumericValue");
					else if (!checkLocalizedNumericValue(numberClass, val, ulocale))
						return IlrMessages.getMessage("InvalidNumericValue");
				}
			}
			return null;
		}

		public String parse(Object o, ULocale ulocale) {
			// The value must be a String; other objects fail the cast.
			String str = (String) o;
			return IlrNumberFormat.parseNumber(str, ulocale, this.getBaseClass());
		}

		/**
		 * Type prefix, put in parentheses before the source text to cast it, eg
		 * "(short)12". Null when no cast is needed.
		 */
		protected String typePrefix;

		/**
		 * Type suffix ("lL" for Longs, eg "282176L"). Null when no suffix is needed.
		 * When provided, its first character is appended to the source text unless
		 * the text already ends with one of its characters.
		 */
		protected String typeSuffix;

		protected Class numberClass;

		private String customPattern;
	}// NumberValueEditor

	/**
	 * Editor for int values
	 */
	public class IntValueEditor extends NumberValueEditor {

		public IntValueEditor() {
			numberClass = Integer.class;
		}

		@IloNoWarning( value = { "ilog.odm.studio.rules.brl.IlrValueEditor.IntValueEditor.format(java.lang.Object, com.ibm.icu.util.ULocale, java.text.Format)" })
		public Object format(Object o, ULocale ulocale, Format format) {
			if (o == null)
				return null;
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(ulocale);
			try {
				// The pattern is applied before grouping is forced on, so int and long values are
				// always grouped. In the byte and short editors the order is reversed, so the
				// pattern's own grouping setting wins.
				String pattern = getPattern(IlrNumberFormat.INT_PATTERN);
				if (pattern != null)
					df.applyPattern(pattern);
				df.setGroupingUsed(true);
				Integer val = Integer.valueOf(o.toString());
				return df.format(val.intValue());
			}
			catch (NumberFormatException nfe) {
				// Text that does not parse as an int is returned unchanged, for example "1,000".
				// The float and double editors return null in that case instead.
				return o;
			}
		}
	}

	/**
	 * Editor for byte values
	 */
	public class ByteValueEditor extends NumberValueEditor {

		public ByteValueEditor() {
			numberClass = Byte.class;
			typePrefix = "byte";
		}

		@IloNoWarning( value = { "ilog.odm.studio.rules.brl.IlrValueEditor.ByteValueEditor.format(java.lang.Object, com.ibm.icu.util.ULocale, java.text.Format)" })
		public Object format(Object o, ULocale ulocale, Format format) {
			if (o == null)
				return null;
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(ulocale);
			try {
				df.setGroupingUsed(true);
				String pattern = getPattern(IlrNumberFormat.BYTE_PATTERN);
				if (pattern != null)
					df.applyPattern(pattern);
				Byte val = Byte.valueOf(o.toString());
				return df.format(val.byteValue());
			}
			catch (NumberFormatException nfe) {
				return o;
			}
		}
	}

	/**
	 * Editor for short values
	 */
	public class ShortValueEditor extends NumberValueEditor {

		public ShortValueEditor() {
			numberClass = Short.class;
			typePrefix = "short";
		}

		@IloNoWarning( value = { "ilog.odm.studio.rules.brl.IlrValueEditor.ShortValueEditor.format(java.lang.Object, com.ibm.icu.util.ULocale, java.text.Format)" })
		public Object format(Object o, ULocale ulocale, Format format) {
			if (o == null)
				return null;
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(ulocale);
			try {
				df.setGroupingUsed(true);
				String pattern = getPattern(IlrNumberFormat.SHORT_PATTERN);
				if (pattern != null)
					df.applyPattern(pattern);
				Short val = Short.valueOf(o.toString());
				return df.format(val.shortValue());
			}
			catch (NumberFormatException nfe) {
				return o;
			}
		}
	}

	/**
	 * Editor for long values
	 */
	public class LongValueEditor extends NumberValueEditor {

		public LongValueEditor() {
			numberClass = Long.class;
			typeSuffix = "lL";
		}

		@IloNoWarning( value = { "ilog.odm.studio.rules.brl.IlrValueEditor.LongValueEditor.format(java.lang.Object, com.ibm.icu.util.ULocale, java.text.Format)" })
		public Object format(Object o, ULocale ulocale, Format format) {
			if (o == null)
				return null;
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(ulocale);

			try {
				String pattern = getPattern(IlrNumberFormat.LONG_PATTERN);
				if (pattern != null)
					df.applyPattern(pattern);
				df.setGroupingUsed(true);
				Long val = Long.valueOf(o.toString());
				return df.format(val.longValue());
			}
			catch (NumberFormatException nfe) {
				return o;
			}
		}
	}

	/**
	 * Editor for float values
	 */
	public class FloatValueEditor extends NumberValueEditor {

		public FloatValueEditor() {
			numberClass = Float.class;
			typeSuffix = "fF";
		}

		@IloNoWarning( value = { "ilog.odm.studio.rules.brl.IlrValueEditor.FloatValueEditor.format(java.lang.Object, com.ibm.icu.util.ULocale, java.text.Format)" })
		public Object format(Object o, ULocale ulocale, Format format) {
			if (o == null)
				return null;
			String str = o.toString();
			try {
				String pattern = getPattern(IlrNumberFormat.FLOAT_PATTERN);
				if (pattern != null)
					return formatFloat(str, ulocale, pattern);
				else
					return formatFloatingPointNumber(str, ulocale);
			}
			catch (NumberFormatException nfe) {
				return null;
			}
		}

		/**
		 * Unlike the integral editors, grouping here follows the pattern alone.
		 */
		private Object formatFloat(String str, ULocale ulocale, String pattern) {
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(ulocale);
			df.applyPattern(pattern);
			// The value is parsed as a float, so it keeps only float precision before formatting.
			Float val = Float.valueOf(str);
			String res = df.format(val.floatValue());
			return res;
		}
	}

	/**
	 * Editor for double values
	 */
	public class DoubleValueEditor extends NumberValueEditor {

		public DoubleValueEditor() {
			numberClass = Double.class;
			typeSuffix = "dD";
		}

		@IloNoWarning( value = { "ilog.odm.studio.rules.brl.IlrValueEditor.DoubleValueEditor.format(java.lang.Object, com.ibm.icu.util.ULocale, java.text.Format)" })
		public Object format(Object o, ULocale ulocale, Format format) {
			if (o == null)
				return null;
			String str = o.toString();
			if (str == null)
				return null;
			try {
				String pattern = getPattern(IlrNumberFormat.DOUBLE_PATTERN);
				if (pattern != null)
					return formatDouble(str, ulocale, pattern);
				else
					return formatFloatingPointNumber(str, ulocale);
			}
			catch (NumberFormatException nfe) {
				return null;
			}
		}

		private Object formatDouble(String str, ULocale ulocale, String pattern) {
			DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(ulocale);
			df.applyPattern(pattern);
			Double val = Double.valueOf(str);
			String res = df.format(val.doubleValue());
			return res;
		}
	}

	/**
	 * Editor for String values.
	 */
	public class StringValueEditor extends ValueEditor {

		public Class getBaseClass() {
			return String.class;
		}

		public String generateSource(String contents) {
			// Text already wrapped in quotes is returned without escaping its inside. The length
			// check keeps a lone '"' from counting as quoted.
			if (contents.length() >= 2 && contents.startsWith("\"") && contents.endsWith("\"")) {
				return contents;
			}

			// Put the attribute into quotes, and check escape ".
			StringBuffer buf = new StringBuffer();
			buf.append('"');
			for (int i = 0; i < contents.length(); i++) {
				char c = contents.charAt(i);
				// For example a"b\c becomes "a\"b\\c".
				if (c == '"' || c == '\\')
					buf.append("\\");
				buf.append(c);
			}
			buf.append('"');
			return buf.toString();

		}
	}

	/**
	 * Editor for boolean values. Just add a choice between true and false (locale
	 * independant)
	 * 
	 */
	public class BooleanValueEditor extends ValueEditor {

		public Class getBaseClass() {
			return Boolean.class;
		}

		public IlrToken.Token makeToken(String emptyText, String styleName) {
			// The choices are the literal source words, identical in every locale.
			IlrToken.ChoiceToken token = new IlrToken.ChoiceToken(null, booleanChoices, styleName);
			if (emptyText != null)
				token.setEmptyText(emptyText);
			return setTextBeforeAndAfter(token, styleName);
		}

		private final String[] booleanChoices = { "true", "false" };

	}

	/**
	 * A value editor that does nothing (a null value editor).
	 */
	public class InvalidValueEditor extends ValueEditor {

		/**
		 * Create a value editor for the given class name and message. Instances
		 * of this class do nothing. The editor is not editable.
		 * 
		 * @param message
		 *            The label.
		 */
		public InvalidValueEditor(String className, String message) {
			// Without a no-arg constructor this class cannot be produced by getValueEditor and
			// must be built directly.
			this.className = className;
			this.message = message;
			this.setEditable(false);
		}

		/**
		 * @return Returns the message.
		 */
		public String getMessage() {
			return message;
		}

		/**
		 * @param message
		 *            The message to set.
		 */
		public void setMessage(String message) {
			this.message = message;
		}

		/**
		 * @return Returns the className.
		 */
		public String getClassName() {
			return className;
		}

		/**
		 * @param className
		 *            The className to set.
		 */
		public void setClassName(String className) {
			this.className = className;
		}

		private String className;
		private String message;

	}

}
