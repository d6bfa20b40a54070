/*
 * Scans compiled Java classes, found in directories, loose class files or jar archives, for
 * references to platform classes and members that rely on the default locale, time zone or
 * charset, and reports each one as an error or a warning. The constructor fills lookup tables
 * keyed by reference strings, plus a set of exempt class/member pairs. analyzeClassStream reads
 * one class through IloClassInfo, matches its class, field and method references against those
 * tables, and honours @IloNoWarning annotations placed on the class or its methods. The Writer
 * form of analyzeJar gathers PrintableProblem entries over every given jar and tallies the
 * non-exempt ones per severity; printProblems then writes them sorted, as HTML subsections or as
 * plain text.
 */
package ilog.odms.utils.tools;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Lists this class's own name, which is the form the class-level check in analyzeClassStream
 * compares against the scanned class name; the platform classes and methods named in init and
 * elsewhere here are therefore candidates for suppression when this tool scans itself.
 */
@IloNoWarning("ilog.odms.utils.tools.IloGenerateI18NAPIReport")
public class IloGenerateI18NAPIReport {

	/**
	 * Report sections are written in the order ERROR then WARNING, fixed by the arrays in
	 * printProblems and the constructor rather than by this declaration order.
	 */
	enum Severity {
		WARNING,
		ERROR
	};

	/**
	 * Pairs a severity with the advice text shown in the report; one instance is shared by every
	 * problem found for the same key.
	 */
	static class DeveloperInfo {
		final Severity severity;
		final String message;

		DeveloperInfo(Severity severity, String message) {
			this.severity = severity;
			this.message = message;
		}
	}

	/**
	 * Seeded with zero for both severities by the constructor, so the get calls in the counters
	 * and in analyzeJar find a value. Counts keep growing across repeated analyzeJar calls on the
	 * same instance and are not reset.
	 */
	private final Map<Severity, Integer> _severityCounts = new HashMap<>();

	/**
	 * Chooses between HTML table output and tab-separated text in printProblems; the error block
	 * written when a jar can't be read is HTML either way.
	 */
	private boolean _useHtml = true;
	
	/**
	 * Must be called before printing to take effect, since printProblems reads the flag on each
	 * call.
	 */
	public void useHtml(boolean useHtml) {
		_useHtml = useHtml;
	}
	
	/**
	 * Keys are fully qualified reference strings. A method key either carries its parameter list,
	 * such as "java.lang.String.getBytes()", or stops before it, such as
	 * "javax.swing.JSpinner.<init>", in which case it matches every overload through the truncated
	 * lookup in analyzeClassStream.
	 */
	private final HashMap<String, DeveloperInfo> problematicFields = new HashMap<>();
	private final HashMap<String, DeveloperInfo> problematicMethods = new HashMap<>();
	private final HashMap<String, DeveloperInfo> problematicClasses = new HashMap<>();

	/**
	 * HashMap.put replaces any earlier entry, so registering the same key twice keeps only the
	 * later severity and message.
	 */
	private void addField(String fieldName, Severity severity, String message) {
		problematicFields.put(fieldName, new DeveloperInfo(severity, message));
	}

	private void addMethod(String methodName, Severity severity, String message) {
		problematicMethods.put(methodName, new DeveloperInfo(severity, message));
	}

	private void addClass(String className, Severity severity, String message) {
		problematicClasses.put(className, new DeveloperInfo(severity, message));
	}

	/**
	 * Builds the rule tables. A key only matches when it equals, character for character, the
	 * reference string that IloClassInfo reports, including the ", " between parameter types and
	 * "<init>" for constructors.
	 */
	private void init() {
		// Shared message prefixes; each is concatenated with a specific suggestion, so the
		// trailing space keeps the two sentences apart.
		String usesLocaleGetDefault = "Implicit use of Locale.getDefault(). ";
		String usesTimeZoneGetDefault = "Implicit use of TimeZone.getDefault(). ";

		// A class entry flags any reference to the class itself, independent of which of its
		// members is used.
		addClass("java.lang.Character", Severity.ERROR,
			"Use com.ibm.icu.lang.UCharacter instead.");
		addClass("java.text.CharacterIterator", Severity.ERROR,
			"Use com.ibm.icu.text.UCharacterIterator instead.");
		addClass("java.text.CollationKey", Severity.ERROR,
			"Use com.ibm.icu.text.CollationKey instead.");
		addClass("java.text.Collator", Severity.ERROR,
			"Use com.ibm.icu.text.Collator instead.");
		addClass("java.text.DateFormat", Severity.ERROR,
			"Use com.ibm.icu.text.DateFormat instead.");
		addClass("java.text.DecimalFormat", Severity.ERROR,
			"Use com.ibm.icu.text.DecimalFormat instead.");
		addClass("java.text.DecimalFormatSymbols", Severity.ERROR,
			"Use com.ibm.icu.text.DecimalFormatSymbols instead.");
		addClass("java.text.Format", Severity.ERROR,
			"Use com.ibm.icu.text.UFormat instead.");
		addClass("java.text.MessageFormat", Severity.ERROR,
			"Use com.ibm.icu.text.MessageFormat instead.");
		addClass("java.text.NumberFormat", Severity.ERROR,
			"Use com.ibm.icu.text.NumberFormat instead.");
		addClass("java.text.SimpleDateFormat", Severity.ERROR,
			"Use com.ibm.icu.text.SimpleDateFormat instead.");
		addClass("java.util.Calendar", Severity.ERROR,
			"Use com.ibm.icu.util.Calendar instead.");
		addClass("java.util.GregorianCalendar", Severity.ERROR,
			"Use com.ibm.icu.util.GregorianCalendar instead.");
		addClass("java.util.Locale", Severity.ERROR,
			"Use com.ibm.icu.util.ULocale instead.");
		addClass("java.util.TimeZone", Severity.ERROR,
			"Use com.ibm.icu.util.TimeZone instead.");

		addMethod("java.util.Locale.getDefault()", Severity.WARNING,
			"Use com.ibm.icu.util.ULocale.getDefault() instead.");
		// Constructors are keyed as "<init>"; analyzeClassStream later rewrites such references to
		// "new ..." form for display.
		addMethod("java.lang.String.<init>(byte[])", Severity.ERROR,
			"Implicit use of platform-dependent default charset (ignores locale, and "
				+ "EBCDIC vs. ASCII issue). Use new String(byte[], String) instead.");
		addMethod("java.lang.String.<init>(byte[], int, int)", Severity.ERROR,
			"Implicit use of platform-dependent default charset (ignores locale, and "
				+ "EBCDIC vs. ASCII issue). Use new String(byte[], int, int, String) instead.");
		addMethod("java.lang.String.getBytes()", Severity.ERROR,
			"Implicit use of platform-dependent default charset (ignores locale, and "
				+ "EBCDIC vs. ASCII issue). Use String.getBytes(String) instead.");
		addMethod("java.lang.String.toLowerCase()", Severity.ERROR,
			usesLocaleGetDefault + "Use toLowerCase(Locale) instead.");
		addMethod("java.lang.String.toUpperCase()", Severity.ERROR,
			usesLocaleGetDefault + "Use toUpperCase(Locale) instead.");
		
		// Varargs parameters appear as array types in the key, so String.format(String, Object...)
		// is listed with java.lang.Object[].
		addMethod("java.lang.String.format(java.lang.String, java.lang.Object[])", Severity.WARNING,
			usesLocaleGetDefault + "Use new Formatter(Locale).format(...) instead.");
		addMethod("java.util.Formatter.<init>()", Severity.WARNING,
			usesLocaleGetDefault + "Use new Formatter(Locale) instead.");
		addMethod("java.util.Formatter.<init>(java.lang.Appendable)", Severity.WARNING,
			usesLocaleGetDefault + "Use new Formatter(Appendable, Locale) instead.");
		addMethod("java.util.Formatter.<init>(java.io.File)", Severity.ERROR,
			usesLocaleGetDefault + "Use new Formatter(File, String, Locale) instead.");
		addMethod("java.util.Formatter.<init>(java.io.File, java.lang.String)", Severity.WARNING,
			usesLocaleGetDefault + "Use new Formatter(File, String, Locale) instead.");
		addMethod("java.util.Formatter.<init>(java.lang.String)", Severity.ERROR,
			usesLocaleGetDefault + "Use new Formatter(String, String, Locale) instead.");
		addMethod("java.util.Formatter.<init>(java.lang.String, java.lang.String)", Severity.WARNING,
			usesLocaleGetDefault + "Use new Formatter(String, String, Locale) instead.");
		addMethod("java.util.Formatter.<init>(java.io.OutputStream)", Severity.ERROR,
			usesLocaleGetDefault + "Use new Formatter(OutputStream, String, Locale) instead.");
		addMethod("java.util.Formatter.<init>(java.io.OutputStream, java.lang.String)", Severity.WARNING,
			usesLocaleGetDefault + "Use new Formatter(OutputStream, String, Locale) instead.");
		addMethod("java.util.Formatter.<init>(java.io.PrintStream)", Severity.WARNING,
			usesLocaleGetDefault + "Use new Formatter(Appendable, Locale) instead.");

		addMethod("java.util.Calendar.getInstance()", Severity.ERROR,
			usesLocaleGetDefault + "Use Calendar.getInstance(TimeZone, Locale) instead.");
		addMethod("java.util.Calendar.getInstance(java.util.TimeZone)", Severity.ERROR,
			usesLocaleGetDefault + "Use Calendar.getInstance(TimeZone, Locale) instead.");
		// Only the Locale-taking overloads get WARNING with the time-zone prefix; the no-argument
		// and TimeZone forms above are ERROR.
		addMethod("java.util.Calendar.getInstance(java.util.Locale)", Severity.WARNING,
			usesTimeZoneGetDefault + "Use Calendar.getInstance(TimeZone, Locale) instead.");
		addMethod("java.util.GregorianCalendar.<init>()", Severity.ERROR,
			usesLocaleGetDefault + "Use new GregorianCalendar(TimeZone, Locale) instead.");
		addMethod("java.util.GregorianCalendar.<init>(java.util.TimeZone)", Severity.ERROR,
			usesLocaleGetDefault + "Use new GregorianCalendar(TimeZone, Locale) instead.");
		addMethod("java.util.GregorianCalendar.<init>(java.util.Locale)", Severity.WARNING,
			usesTimeZoneGetDefault + "Use new GregorianCalendar(TimeZone, Locale) instead.");
		addMethod("java.util.GregorianCalendar.<init>(int, int, int)", Severity.ERROR,
			usesLocaleGetDefault + "Use new GregorianCalendar(TimeZone, Locale) and explicit "
				+ "set(...) calls instead.");
		addMethod("java.util.GregorianCalendar.<init>(int, int, int, int, int)", Severity.ERROR,
			usesLocaleGetDefault + "Use new GregorianCalendar(TimeZone, Locale) and explicit "
				+ "set(...) calls instead.");
		addMethod("java.util.GregorianCalendar.<init>(int, int, int, int, int, int, int)", Severity.ERROR,
			usesLocaleGetDefault + "Use new GregorianCalendar(TimeZone, Locale) and explicit "
				+ "set(...) calls instead.");
		addMethod("java.util.ResourceBundle.getBundle(java.lang.String)", Severity.ERROR,
			usesLocaleGetDefault + "Use ResourceBundle.getBundle(String, Locale) instead.");
		addMethod("java.util.Locale.getDisplayCountry()", Severity.ERROR,
			usesLocaleGetDefault + "Use Locale.getDisplayCountry(Locale) instead.");
		addMethod("java.util.Locale.getDisplayLanguage()", Severity.ERROR,
			usesLocaleGetDefault + "Use Locale.getDisplayLanguage(Locale) instead.");
		addMethod("java.util.Locale.getDisplayName()", Severity.ERROR,
			usesLocaleGetDefault + "Use Locale.getDisplayName(Locale) instead.");
		addMethod("java.util.Locale.getDisplayVariant()", Severity.ERROR,
			usesLocaleGetDefault + "Use Locale.getDisplayVariant(Locale) instead.");
		addMethod("java.util.Currency.getSymbol()", Severity.ERROR,
			usesLocaleGetDefault + "Use Currency.getSymbol(Locale) instead.");
		addMethod("java.util.Scanner.<init>(java.lang.Readable)", Severity.WARNING,
			"Implicit use of Locale.getDefault() if Scanner.useLocale is not called. "
				+ "Call Scanner.useLocale.");
		addMethod("java.util.Scanner.<init>(java.io.InputStream)", Severity.WARNING,
			"Implicit use of Locale.getDefault() if Scanner.useLocale is not called. "
				+ "Call Scanner.useLocale.");
		addMethod("java.util.Scanner.<init>(java.io.InputStream, java.lang.String)", Severity.WARNING,
			"Implicit use of Locale.getDefault() if Scanner.useLocale is not called. "
				+ "Call Scanner.useLocale.");
		addMethod("java.util.TimeZone.getDisplayName()", Severity.ERROR,
			usesLocaleGetDefault + "Use TimeZone.getDisplayName(Locale) instead.");
		addMethod("java.util.TimeZone.getDisplayName(boolean, int)", Severity.ERROR,
			usesLocaleGetDefault + "Use TimeZone.getDisplayName(boolean, int, Locale) instead.");

		// The logging keys qualify the package, so java.util.logging.Formatter stays distinct from
		// the java.util.Formatter keys above.
		addMethod("java.util.logging.Formatter.<init>()", Severity.WARNING,
			usesLocaleGetDefault + "Use a Formatter that allows to specify the locale.");
		addMethod("java.util.logging.SimpleFormatter.<init>()", Severity.WARNING,
			usesLocaleGetDefault + "Use a Formatter that allows to specify the locale.");
		addMethod("java.util.logging.XMLFormatter.<init>()", Severity.WARNING,
			usesLocaleGetDefault + "Use a Formatter that allows to specify the locale.");
		addMethod("java.util.logging.Level.<init>(java.lang.String, int, java.lang.String)", Severity.WARNING,
			usesLocaleGetDefault);
		addMethod("java.util.logging.Level.getLocalizedName()", Severity.WARNING,
			usesLocaleGetDefault);
		addMethod("java.util.logging.Logger.<init>(java.lang.String, java.lang.String)", Severity.WARNING,
			usesLocaleGetDefault);

		addMethod("java.io.File.toURL()", Severity.ERROR,
			"Produces wrong URLs for filenames that contain '#' or '?' or '%'. "
				+ "Use File.toURI().toURL() or IlvURLUtil.convertFilenameToAbsoluteURL(,true) instead.");
		addMethod("java.io.PrintStream.format(java.lang.String, java.lang.Object[])", Severity.WARNING,
			usesLocaleGetDefault + "Use PrintStream.format(Locale, String, Object[]) instead.");
		addMethod("java.io.PrintWriter.format(java.lang.String, java.lang.Object[])", Severity.WARNING,
			usesLocaleGetDefault + "Use PrintWriter.format(Locale, String, Object[]) instead.");

		addMethod("java.text.Collator.getInstance()", Severity.ERROR,
			usesLocaleGetDefault + "Also suboptimal results in some locales (cf. "
				+ "https://guide.example/collation.htm). "
				+ "Use com.ibm.icu.text.Collator.getInstance(Locale) instead.");
		addMethod("java.text.Collator.getInstance(java.util.Locale)", Severity.ERROR,
			"Suboptimal results in some locales (cf. "
				+ "https://guide.example/collation.htm). "
				+ "Use com.ibm.icu.text.Collator.getInstance(Locale) instead.");
		addMethod("java.text.MessageFormat.<init>(java.lang.String)", Severity.WARNING, usesLocaleGetDefault
			+ "If the format string contains subformats for numbers, dates, or times, use new "
			+ "MessageFormat(String, Locale) instead.");
		addMethod("java.text.DateFormat.getDateInstance()", Severity.ERROR,
			usesLocaleGetDefault + "Use DateFormat.getDateInstance(DateFormat.DEFAULT, Locale) instead.");
		addMethod("java.text.DateFormat.getDateInstance(int)", Severity.ERROR,
			usesLocaleGetDefault + "Use DateFormat.getDateInstance(int, Locale) instead.");
		addMethod("java.text.DateFormat.getTimeInstance()", Severity.ERROR,
			usesLocaleGetDefault + "Use DateFormat.getTimeInstance(DateFormat.DEFAULT, Locale) instead.");
		addMethod("java.text.DateFormat.getTimeInstance(int)", Severity.ERROR,
			usesLocaleGetDefault + "Use DateFormat.getTimeInstance(int, Locale) instead.");
		addMethod("java.text.DateFormat.getDateTimeInstance()", Severity.ERROR,
			usesLocaleGetDefault + "Use DateFormat.getDateTimeInstance(DateFormat.DEFAULT, "
				+ "DateFormat.DEFAULT, Locale) instead.");
		addMethod("java.text.DateFormat.getDateTimeInstance(int, int)", Severity.ERROR,
			usesLocaleGetDefault + "Use DateFormat.getDateTimeInstance(int, int, Locale) instead.");
		addMethod("java.text.DateFormat.getInstance()", Severity.ERROR,
			usesLocaleGetDefault + "Use DateFormat.getDateTimeInstance(DateFormat.SHORT, "
				+ "DateFormat.SHORT, Locale) instead.");
		addMethod("java.text.SimpleDateFormat.<init>()", Severity.ERROR,
			usesLocaleGetDefault + "Use DateFormat.getDateTimeInstance(DateFormat.SHORT, "
				+ "DateFormat.SHORT, Locale).clone() instead.");
		addMethod("java.text.SimpleDateFormat.<init>(java.lang.String)", Severity.ERROR,
			usesLocaleGetDefault + "Use new SimpleDateFormat(String, Locale) instead.");
		addMethod("java.text.SimpleDateFormat.<init>(java.lang.String, java.text.DateFormatSymbols)", Severity.ERROR,
			usesLocaleGetDefault + "Use new SimpleDateFormat(String, Locale) and setDateFormatSymbols instead.");
		addMethod("java.text.DateFormatSymbols.<init>()", Severity.ERROR,
			usesLocaleGetDefault + "Use new DateFormatSymbols(Locale) instead.");
		addMethod("java.text.DecimalFormat.<init>()", Severity.ERROR,
			usesLocaleGetDefault + "Use NumberFormat.getNumberInstance(Locale).clone() instead.");
		addMethod("java.text.DecimalFormat.<init>(java.lang.String)", Severity.ERROR,
			usesLocaleGetDefault + "Use new DecimalFormat(String, DecimalFormatSymbols) instead.");
		addMethod("java.text.DecimalFormatSymbols.<init>()", Severity.ERROR,
			usesLocaleGetDefault + "Use new DecimalFormatSymbols(Locale) instead.");
		addMethod("java.text.DecimalFormatSymbols.setInternationalCurrencySymbol(java.lang.String)", Severity.WARNING,
			usesLocaleGetDefault + "When the argument is non-null, use setCurrency(Currency) instead.");
		addMethod("java.text.NumberFormat.getInstance()", Severity.ERROR,
			usesLocaleGetDefault + "Use NumberFormat.getInstance(Locale) instead.");
		addMethod("java.text.NumberFormat.getIntegerInstance()", Severity.ERROR,
			usesLocaleGetDefault + "Use NumberFormat.getIntegerInstance(Locale) instead.");
		addMethod("java.text.NumberFormat.getNumberInstance()", Severity.ERROR,
			usesLocaleGetDefault + "Use NumberFormat.getNumberInstance(Locale) instead.");
		addMethod("java.text.NumberFormat.getPercentInstance()", Severity.ERROR,
			usesLocaleGetDefault + "Use NumberFormat.getPercentInstance(Locale) instead.");
		addMethod("java.text.NumberFormat.getCurrencyInstance()", Severity.ERROR,
			usesLocaleGetDefault + "Use NumberFormat.getCurrencyInstance(Locale) instead.");
		addMethod("java.text.NumberFormat.getScientificInstance()", Severity.ERROR,
			usesLocaleGetDefault + "Use NumberFormat.getScientificInstance(Locale) instead.");

		addMethod("java.applet.Applet.getLocale()", Severity.WARNING,
			usesLocaleGetDefault + "Initialize the component hierarchy's locale at the top.");
		addMethod("java.awt.Font.createFont(int, java.io.File)", Severity.WARNING,
			usesLocaleGetDefault + "The name of the resulting font will depend on the default locale. No workaround.");
		addMethod("java.awt.Font.createFont(int, java.io.InputStream)", Severity.WARNING,
			usesLocaleGetDefault + "The name of the resulting font will depend on the default locale. No workaround.");
		addMethod("java.awt.Font.getFontName()", Severity.ERROR,
			usesLocaleGetDefault + "Use Font.getFontName(Locale) instead.");
		addMethod("java.awt.Window.getLocale()", Severity.WARNING,
			usesLocaleGetDefault + "Initialize the component hierarchy's locale at the top.");
		addMethod("java.awt.ComponentOrientation.getOrientation(java.util.ResourceBundle)", Severity.ERROR,
			usesLocaleGetDefault + "Use ComponentOrientation.getOrientation(Locale) instead.");
		addMethod("java.awt.PageAttributes.<init>()", Severity.ERROR,
			usesLocaleGetDefault + "Use PageAttributes.setMedia(MediaType) afterwards.");
		addMethod("java.awt.PageAttributes.setMediaToDefault()", Severity.ERROR,
			usesLocaleGetDefault + "Use PageAttributes.setMedia(MediaType) instead.");

		// No parameter list here, so the lookup on the name truncated before '(' hits every
		// JColorChooser constructor.
		addMethod("javax.swing.JColorChooser.<init>", Severity.ERROR,
			"Can deadlock (see Sun bug #6419354). "
				+ "Use new IlvJColorChooser(true, true, true, false, "
				+ "false, false) (or other constructor arguments if "
				+ "appropriate) instead.");
		addMethod("javax.swing.JColorChooser.showDialog", Severity.ERROR,
			"Can deadlock (see Sun bug #6419354). "
				+ "Use IlvJColorChooser.showDialog instead.");
		// Whole-constructor keys like this one produce report members of the form "new
		// javax.swing.JComboBox(...)".
		addMethod("javax.swing.JComboBox.<init>", Severity.WARNING,
			"Use IlvJComboBox for proper RTL orientation support instead, unless you "
				+ "set a custom renderer that supports RTL.");

		addMethod("javax.swing.JFormattedTextField.<init>", Severity.WARNING,
			usesLocaleGetDefault + "When the value is of type Date, it is formatted according to the default "
				+ "locale. No workaround.");
		addMethod("javax.swing.JTable.<init>", Severity.WARNING,
			usesLocaleGetDefault + "When a cell's value is a Date or float or double, its renderer formats it according "
				+ "to the default locale. Set a custom cell renderer.");
		// The '$' form is the binary name of the nested editor class, which is how the key has to
		// be written for the exact-signature lookup to match.
		addMethod("javax.swing.JSpinner$NumberEditor.<init>(javax.swing.JSpinner, java.lang.String)", Severity.ERROR,
			usesLocaleGetDefault + "When the model is an instance of SpinnerNumberModel with non-integral stepSize, "
				+ "use the inner class IlvJSpinner.NumberEditor instead.");
		addMethod("javax.swing.JSpinner.<init>", Severity.WARNING,
			usesLocaleGetDefault + "When the model is an instance of SpinnerNumberModel with non-integral stepSize, "
				+ "use IlvJSpinner instead.");
		addMethod("javax.swing.JProgressBar.<init>", Severity.WARNING,
			usesLocaleGetDefault + "Override the method getString().");
		addMethod("javax.swing.SpinnerDateModel.<init>", Severity.ERROR,
			usesLocaleGetDefault + "Uses a Calendar in the default locale. " +
				"Use a subclass that overrides the getNextValue() and getPreviousValue() methods accordingly.");
		// One of the few entries whose message has no locale prefix because it only names a
		// replacement.
		addMethod("javax.swing.JComponent.getDefaultLocale()", Severity.ERROR,
			"Use IlvLocaleUtil.getCurrentLocale() instead.");
		addMethod("javax.swing.UIManager.getString(java.lang.Object, java.awt.Component)", Severity.WARNING,
			usesLocaleGetDefault + "If the second argument is null, use a real Component instead.");

		addMethod("javax.swing.text.DateFormatter.<init>()", Severity.ERROR,
			usesLocaleGetDefault + "Use new DateFormatter(DateFormat) instead.");
		addMethod("javax.swing.text.GlyphView.<init>", Severity.WARNING, usesLocaleGetDefault
			+ "When not contained in a parent Component, the default locale is used.");
		addMethod("javax.swing.text.NumberFormatter.<init>()", Severity.ERROR,
			usesLocaleGetDefault + "Use new NumberFormatter(NumberFormat) instead.");
		addMethod("javax.swing.text.html.InlineView.<init>", Severity.WARNING, usesLocaleGetDefault
			+ "When not contained in a parent Component, the default locale is used.");

		addMethod("javax.accessibility.AccessibleBundle.toDisplayString()", Severity.ERROR,
			usesLocaleGetDefault + "Use AccessibleBundle.toDisplayString(Locale) instead.");

		// These protected callbacks are flagged where a subclass invokes them; the advice is to
		// install listeners instead.
		addMethod("javax.imageio.ImageReader.processWarningOccurred(java.lang.String, java.lang.String)",
			Severity.WARNING,
			usesLocaleGetDefault + "Override addIIOReadWarningListener.");
		addMethod("javax.imageio.ImageWriter.processWarningOccurred(int, java.lang.String, java.lang.String)",
			Severity.WARNING,
			usesLocaleGetDefault + "Override addIIOWriteWarningListener.");

		// Every print attribute entry targets the two-argument constructor, where a null Locale is
		// the case the message warns about.
		addMethod("javax.print.attribute.standard.DocumentName.<init>(java.lang.String, java.util.Locale)",
			Severity.WARNING,
			usesLocaleGetDefault + "When the second argument is null, pass a real Locale instead.");
		addMethod("javax.print.attribute.standard.JobMessageFromOperator.<init>(java.lang.String, java.util.Locale)",
			Severity.WARNING,
			usesLocaleGetDefault + "When the second argument is null, pass a real Locale instead.");
		addMethod("javax.print.attribute.standard.JobName.<init>(java.lang.String, java.util.Locale)",
			Severity.WARNING,
			usesLocaleGetDefault + "When the second argument is null, pass a real Locale instead.");
		addMethod("javax.print.attribute.standard.JobOriginatingUserName.<init>(java.lang.String, java.util.Locale)",
			Severity.WARNING,
			usesLocaleGetDefault + "When the second argument is null, pass a real Locale instead.");
		addMethod("javax.print.attribute.standard.OutputDeviceAssigned.<init>(java.lang.String, java.util.Locale)",
			Severity.WARNING,
			usesLocaleGetDefault + "When the second argument is null, pass a real Locale instead.");
		addMethod("javax.print.attribute.standard.PrinterInfo.<init>(java.lang.String, java.util.Locale)",
			Severity.WARNING,
			usesLocaleGetDefault + "When the second argument is null, pass a real Locale instead.");
		addMethod("javax.print.attribute.standard.PrinterLocation.<init>(java.lang.String, java.util.Locale)",
			Severity.WARNING,
			usesLocaleGetDefault + "When the second argument is null, pass a real Locale instead.");
		addMethod("javax.print.attribute.standard.PrinterMakeAndModel.<init>(java.lang.String, java.util.Locale)",
			Severity.WARNING,
			usesLocaleGetDefault + "When the second argument is null, pass a real Locale instead.");
		addMethod(
			"javax.print.attribute.standard.PrinterMessageFromOperator.<init>(java.lang.String, java.util.Locale)",
			Severity.WARNING,
			usesLocaleGetDefault + "When the second argument is null, pass a real Locale instead.");
		addMethod("javax.print.attribute.standard.PrinterName.<init>(java.lang.String, java.util.Locale)",
			Severity.WARNING,
			usesLocaleGetDefault + "When the second argument is null, pass a real Locale instead.");
		addMethod("javax.print.attribute.standard.RequestingUserName.<init>(java.lang.String, java.util.Locale)",
			Severity.WARNING,
			usesLocaleGetDefault + "When the second argument is null, pass a real Locale instead.");
	}

	// key class
	
	public static class Problem {
		/**
		 * Class that holds the reference, and the member text exactly as placed in the report,
		 * after any "new ..." rewriting.
		 */
		public final String className;
		public final String referencedMember;

		public Problem(String className, String referencedMember) {
			this.className = className;
			this.referencedMember = referencedMember;
		}

		/**
		 * Equality looks only at the class and member, so a PrintableProblem with any severity or
		 * message equals a plain Problem in the ignored set with the same pair; that is what lets
		 * ignored.contains filter report rows.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof Problem) {
				Problem other = (Problem) o;
				return className.equals(other.className) && referencedMember.equals(other.referencedMember);
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Built from the same two fields as equals, keeping hash lookups in the ignored
			// HashSet consistent with it.
			return 17 * className.hashCode() + 71 * referencedMember.hashCode();
		}
	}

	// printable class

	public static class PrintableProblem extends Problem {

		/**
		 * Copied out of the DeveloperInfo at construction; they take no part in equals or
		 * hashCode.
		 */
		public final Severity severity;
		public final String message;

		/**
		 * info must be non-null because its fields are read directly; callers pass only entries
		 * found in a rule table.
		 */
		public PrintableProblem(String className, String referencedMember, DeveloperInfo info) {
			super(className, referencedMember);
			severity = info.severity;
			message = info.message;
		}
	}

	/**
	 * Exemptions checked when counting and printing, not while scanning, so ignored problems still
	 * appear in the list analyzeJar returns.
	 */
	private final HashSet<Problem> ignored = new HashSet<>();

	/**
	 * Members must use the rewritten report form, for example "new javax.swing.JSpinner(...)" for
	 * a whole-constructor match, and class names in dotted form as derived from jar entries.
	 */
	private void initIgnored() {
		ignored.add(new Problem("ilog.views.util.beans.IlvPropertyEditorRegistry",
			"java.lang.String.toUpperCase()"));
		ignored.add(new Problem("ilog.views.util.internal.IlvStreamTokenizer",
			"java.lang.String.toLowerCase()"));
		ignored.add(new Problem("ilog.views.util.swing.color.IlvRGBAColorChooserPanel",
			"new javax.swing.JSpinner(...)"));
	}
	
	/**
	 * Walks a directory tree recursively. A loose class file is analysed under its file path as
	 * the class name, and a jar is opened only when its file name starts with "ilog"; any other
	 * file is skipped.
	 */
	public void analyze(String path, ArrayList<PrintableProblem> problems)
		throws IOException {
		File f = new File(path);
		if (f.isDirectory()) {
			File[] fileList = f.listFiles();
			for (File child : fileList) {
				analyze(child.getAbsolutePath(), problems);
			}
		} else if (path.endsWith(".class")) {
			// The stream is handed over to analyzeClassStream, whose finally block closes it.
			FileInputStream classFileInputStream = new FileInputStream(path);
			analyzeClassStream(problems, path, classFileInputStream);
		} else if (path.endsWith(".jar") && f.getName().startsWith("ilog")) {
			analyzeJar(problems, path);
		}
	}

	/**
	 * Analyses every ".class" entry of one jar, appending to problems; problems from entries read
	 * before an exception stay in the list.
	 */
	private void analyzeJar(ArrayList<PrintableProblem> problems, String jarFileName) throws IOException {
		JarFile jarFile = new JarFile(jarFileName);
		try {
			Enumeration<JarEntry> entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				String fileName = entry.getName();
				if (fileName.endsWith(".class")) {
					// Drops the six characters of ".class" and turns path separators into dots, so
					// "a/b/C$1.class" becomes "a.b.C$1".
					String className = fileName.substring(0, fileName.length() - 6).replace('/', '.');
					InputStream classFileAsByteStream = jarFile.getInputStream(entry);
					analyzeClassStream(problems, className, classFileAsByteStream);
				}
			}
		} finally {
			// Closing in finally releases the jar even when a class fails to parse.
			jarFile.close();
		}
	}

	/**
	 * Treats every argument as a jar path directly, without the "ilog" name test that analyze
	 * applies, then counts and optionally prints the results.
	 */
	private ArrayList<PrintableProblem> analyzeJar(Writer output, String args[], boolean printReport)
		throws IOException {
		ArrayList<PrintableProblem> problems = new ArrayList<>();
		for (String arg : args) {
			// A failure on one jar is reported in the output and the loop continues with the next
			// argument.
			try {
				analyzeJar(problems, arg);
			} catch (IOException e) {
				output.write(
					"    <subsection name=\"Globalization-unsafe API: Build Errors\">\n");
				output.write("      <pre>\n");
				output.write("Error accessing file " + arg + "\n");
				// Captures the stack trace as text so it can be escaped before going into the HTML
				// block.
				CharArrayWriter tmpOutput = new CharArrayWriter();

				// dump the exception to our HTML
				e.printStackTrace(new PrintWriter(tmpOutput));
				tmpOutput.close();
				// Escaping '<' and '>' keeps trace lines such as "<init>" from being read as tags
				// inside the pre element.
				output.write(new String(tmpOutput.toCharArray())
					.replaceAll("<", "&lt;")
				.replaceAll(">", "&gt;"));

				output.write("      </pre>\n");
				output.write("    </subsection>\n");
			}
		}

		// Counts only problems outside the ignored set, matching what printProblems shows. For
		// example, two ERROR problems and one ignored WARNING add 2 to ERROR and nothing to
		// WARNING.
		for (PrintableProblem p : problems) {
			if (!ignored.contains(p)) {
				Integer severityCount = _severityCounts.get(p.severity);
				// Builds a new boxed value since Integer is immutable; the get cannot return null
				// because the constructor seeded both keys.
				_severityCounts.put(p.severity, new Integer(severityCount.intValue() + 1));
			}
		}

		if (printReport) {
			printProblems(output, problems);
		}
		
		// Returns the full list, ignored entries included.
		return problems;
	}

	/**
	 * Writes one section per severity that has at least one non-ignored problem; a severity with
	 * none produces no heading at all.
	 */
	public void printProblems(Writer output, ArrayList<PrintableProblem> problems)
	throws IOException {

		// Errors are written before warnings.
		for (Severity sev : new Severity[] {
			Severity.ERROR,
			Severity.WARNING
		}) {
			ArrayList<PrintableProblem> problemsSubList = new ArrayList<>();
			for (PrintableProblem p : problems) {
				if (!ignored.contains(p) && p.severity == sev) {
					problemsSubList.add(p);
				}
			}
			// The sub-list is copied to an array so Arrays.sort can order it with the comparator
			// below.
			if (!problemsSubList.isEmpty()) {
				PrintableProblem[] problemsSubArray = problemsSubList.toArray(
					new PrintableProblem[problemsSubList.size()]);

				// sort problems sub array
				Arrays.sort(problemsSubArray, new Comparator<PrintableProblem>() {
					// Orders rows by class, then referenced member, then message; rows equal on
					// all three stay adjacent and are not merged.
					@Override
					public int compare(PrintableProblem p1, PrintableProblem p2) {
						int cmp = p1.className.compareTo(p2.className);
						if (cmp != 0)
							return cmp;
						cmp = p1.referencedMember.compareTo(p2.referencedMember);
						if (cmp != 0)
							return cmp;
						cmp = p1.message.compareTo(p2.message);
						return cmp;
					}
				});

				// The section name is the lower-cased severity plus "s", e.g.
				// "Globalization-unsafe API: errors".
				if (_useHtml) {
					output.write(
						"    <subsection name=\"Globalization-unsafe API: " + sev.toString().toLowerCase() + "s\">\n");
					output.write("      <table>\n");
					output.write(
						"        <tr><th>Class</th><th>Referenced Member</th><th>Problem</th></tr>\n");
					for (PrintableProblem p : problemsSubArray) {
						// Member and message text are escaped because unrewritten constructor
						// references such as "java.lang.Object.<init>()" contain angle brackets.
						output.write("        <tr><td>" + p.className + "</td><td>"
							+ p.referencedMember.replaceAll("<", "&lt;").replaceAll(">", "&gt;") + "</td><td>"
							+ p.message.replaceAll("<", "&lt;").replaceAll(">", "&gt;") + "</td></tr>\n");
					}
					output.write("      </table>\n");
					output.write("    </subsection>\n");
				} else {
					// Plain-text mode writes one line per problem with tab-separated class, member
					// and message after a "- " marker.
					output.write("Globalization-unsafe API: " + sev.toString().toLowerCase() + "\n");
					for (PrintableProblem p : problemsSubArray) {
						output.write("- " + p.className + "\t" + p.referencedMember + "\t" + p.message + "\n");
					}
				}
			}
		}
	}

	private void analyzeClassStream(ArrayList<PrintableProblem> problems, String className, InputStream classFileAsByteStream)
	throws IOException {
		try {
			IloClassInfo ci = new IloClassInfo(classFileAsByteStream);
			// Local class built once per class file; it captures ci and turns @IloNoWarning
			// annotations into the lookup sets used by the checks below.
			class NoWarnings {
				Set<String> noWarningsOnEntireClass = new HashSet<String>();
				Map<String, ArrayList<String>> noWarningsOnSpecificMethods;
				NoWarnings() {
					for (IloClassInfo.Annotation anno: ci.getClassAnnotations()) {
						// Only annotations whose class name equals IloNoWarning's are read, and
						// only their "value" element.
						if (IloNoWarning.class.getName().equals(anno.className)) {
							for (IloClassInfo.Element elt : anno.elements) {
								if ("value".equals(elt.name)) {
									Object value = elt.value;
									// Only array-valued elements are read, and within them only
									// String items; any other element shape adds nothing.
									if (value instanceof Object[]) {
										for (Object reference : (Object[])value) {
											if (reference instanceof String) {
												noWarningsOnEntireClass.add((String)reference);
											}
										}
									}
								}
							}
						}						
					}
					noWarningsOnSpecificMethods = new HashMap<String, ArrayList<String>>();
					// Keys of getMethodAnnotations are the method full names later compared with
					// the entries of getMethodReferencesByMethod.
					for (Map.Entry<String, IloClassInfo.Annotation[]> e : ci.getMethodAnnotations().entrySet()) {
						String methodFullName = e.getKey();
						for (IloClassInfo.Annotation anno: e.getValue()) {
							if (IloNoWarning.class.getName().equals(anno.className)) {
								for (IloClassInfo.Element elt : anno.elements) {
									if ("value".equals(elt.name)) {
										Object value = elt.value;
										if (value instanceof Object[]) {
											for (Object reference : (Object[])value) {
												if (reference instanceof String) {
													// The first method for a reference starts a new
													// list; later methods are appended unless the last
													// entry is the same String object, which skips the
													// same method listed twice in a row.
													ArrayList<String> list = noWarningsOnSpecificMethods.get((String)reference);
													if (list == null) {
														list = new ArrayList<String>();
														list.add(methodFullName);
														noWarningsOnSpecificMethods.put((String)reference, list);
													} else if (list.get(list.size() - 1) != methodFullName) {
														list.add(methodFullName);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}

				/**
				 * Single-reference check. True when the class-level list contains the reference,
				 * or when every method that uses it is annotated for it; false if there is no
				 * method-level listing at all.
				 */
				boolean isDeclaredNoWarning(String reference) {
					String checkReference = reference;
					// Cuts from the first "$1" so an anonymous class is checked under its outer
					// class for the class-level list, e.g. "a.b.C$1" becomes "a.b.C". The
					// method-level lookup below still uses the uncut string.
					if ((reference != null) && reference.endsWith("$1")) {
						checkReference = reference.substring(0, reference.indexOf("$1"));
					}
					if (noWarningsOnEntireClass.contains(checkReference)) {
						return true;
					}
					// A method-level exemption only counts when it covers every containing method;
					// one uncovered method is enough to report the reference.
					ArrayList<String> methodsWithNoWarningDecl = noWarningsOnSpecificMethods.get(reference);
					if (methodsWithNoWarningDecl != null) {
						// check that all the methods in which the
						// field is referenced have a @IloNoWarning
						// annotation listing the field.
						String[] methodsContainingReference = ci.getMethodReferencesByMethod().get(reference);
						for (String method : methodsContainingReference) {
							if (!methodsWithNoWarningDecl.contains(method))
								return false;
						}
						return true;
					} else
						return false;
				}

				/**
				 * Two-key check for method references: reference is the exact signature and
				 * reference2 the name without parameters, so an annotation may list either form.
				 */
				boolean isDeclaredNoWarning(
					String reference,
					String reference2) {
					if (noWarningsOnEntireClass.contains(reference)
						|| noWarningsOnEntireClass.contains(reference2)) {
						return true;
					}
					// Containing methods are looked up under the exact signature only, even when
					// the suppression is written with the short form.
					String[] methodsContainingReference = ci.getMethodReferencesByMethod().get(reference);
					ArrayList<String> methodsWithNoWarningDecl = noWarningsOnSpecificMethods.get(reference);
					ArrayList<String> methodsWithNoWarningDecl2 = noWarningsOnSpecificMethods.get(reference2);
					// Each containing method has to list either form; e.g. with methods m1 and m2
					// using "X.f(int)", annotating m1 with "X.f(int)" and m2 with "X.f" returns
					// true, while leaving m2 unannotated returns false.
					for (String method : methodsContainingReference)
						if (((methodsWithNoWarningDecl == null)
							|| !methodsWithNoWarningDecl.contains(method))
							&& ((methodsWithNoWarningDecl2 == null)
								|| !methodsWithNoWarningDecl2.contains(method)))
							return false;
					return true;
				}
			}
			// Built before the loops so the annotation scans run once per class rather than once
			// per reference.
			NoWarnings noWarnings = new NoWarnings();
			// Used below to tell a super(...) call in a constructor from a "new" expression; may
			// be null, which the rewrite tests allow for.
			String superTypeName = ci.getSuperType();

			// Class references are suppressed by asking about the scanned class's own name, not
			// about classref, so only a class-level listing of that name silences them.
			Iterator<String> classrefs = ci.getClassReferences();
			while (classrefs.hasNext()) {
				String classref = classrefs.next();
				DeveloperInfo info = problematicClasses.get(classref);
				if (info != null && !noWarnings.isDeclaredNoWarning(className)) {
					problems.add(new PrintableProblem(className, classref, info));
				}
			}

			// Field references are checked against the field table and suppressed by the
			// single-reference check on the field string.
			Iterator<String> fieldrefs = ci.getFieldReferences();
			while (fieldrefs.hasNext()) {
				String fieldref = fieldrefs.next();
				DeveloperInfo info = problematicFields.get(fieldref);
				if (info != null && !noWarnings.isDeclaredNoWarning(fieldref)) {
					problems.add(new PrintableProblem(className, fieldref, info));
				}
			}

			Iterator<String> methodrefs = ci.getMethodReferences();
			while (methodrefs.hasNext()) {
				String methodref = methodrefs.next();
				// Strips the parameter list so whole-member rules match, e.g.
				// "javax.swing.JSpinner.<init>(javax.swing.SpinnerModel)" gives
				// "javax.swing.JSpinner.<init>".
				String methodref2 = methodref.substring(0, methodref.indexOf('('));
				// Both lookups are made; when both hit, the exact-signature rule is used and the
				// short-form rule is not reported separately.
				DeveloperInfo info = problematicMethods.get(methodref);
				DeveloperInfo info2 = problematicMethods.get(methodref2);
				// check for methods listed by exact signature or as a whole
				if (info != null || info2 != null) {
					// check for @IloNoWarning annotation
					if (!noWarnings.isDeclaredNoWarning(className)
						&& !noWarnings.isDeclaredNoWarning(methodref, methodref2)) {
						// not warned explicitly. Add warning
						if (info != null) {
							// refine error message if constructor call
							if (methodref.contains(".<init>(")
								&& (superTypeName == null
								|| !methodref.startsWith(
								superTypeName + ".<init>("))) {
								// Turns a constructor call into creation syntax for the report,
								// e.g. "java.util.Formatter.<init>()" becomes "new
								// java.util.Formatter()". A call to the direct superclass
								// constructor keeps its "<init>" form, since it is a super(...)
								// call, not a "new".
								methodref = "new " + methodref.replace(".<init>(", "(");
							}
							problems.add(new PrintableProblem(className, methodref, info));
						} else {
							// refine error message if constructor call
							if (methodref2.contains(".<init>")
								&& (superTypeName == null
								|| !methodref2.startsWith(
								superTypeName + ".<init>"))) {
								// Whole-member rules lose their parameter list, so
								// "javax.swing.JSpinner.<init>" becomes "new
								// javax.swing.JSpinner(...)", the form used in the ignored set.
								methodref2 = "new " + methodref2.replace(".<init>", "(...)");
							}
							problems.add(new PrintableProblem(className, methodref2, info2));
						}
					}
				}
			}
		} finally {
			// Closing here covers both callers: analyze's FileInputStream and the jar entry
			// stream.
			classFileAsByteStream.close();
		}
	}

	/**
	 * Returns the non-ignored ERROR total gathered by every analyzeJar call on this instance so
	 * far; 0 before any run.
	 */
	public int getErrorCount() {
		return _severityCounts.get(Severity.ERROR).intValue();
	}

	public int getWarningCount() {
		return _severityCounts.get(Severity.WARNING).intValue();
	}

	/**
	 * Works for both defined severities because the constructor seeded each with zero.
	 */
	public int getSeverityCount(Severity severity) {
		return _severityCounts.get(severity).intValue();
	}

	/**
	 * Fills the rule tables and exemptions and seeds the counters; nothing else needs to run
	 * before analyzeJar or analyze.
	 */
	public IloGenerateI18NAPIReport() {
		init();
		initIgnored();
		for (Severity sev : new Severity[] {Severity.ERROR, Severity.WARNING}) {
			_severityCounts.put(sev, new Integer(0));
		}
	}
	
	// public interface

	public static void main(String[] args) throws IOException {
		// Wraps stdout as UTF-8 so the report's encoding does not depend on the platform default
		// charset.
		Writer output = new OutputStreamWriter(System.out, "UTF-8");
		// Each command-line argument is opened as a jar; the report is printed and the returned
		// list is discarded.
		new IloGenerateI18NAPIReport().analyzeJar(output, args, true);
		// Flushes the writer without closing it, which would also close System.out.
		output.flush();
	}

	/**
	 * Same path as main but with a caller-supplied Writer; the output format follows the current
	 * useHtml setting, and the counters can be read afterwards.
	 */
	public void writeAPIProblems(Writer output, String[] jarFileNames) throws IOException {
		analyzeJar(output, jarFileNames, true);
	}
}
