/*
 * Extends the security package's constants interface with string keys for the UI language
 * preference choices. Each constant's value is its own dotted identifier text; nothing here
 * resolves it to display text.
 */
package ilog.odm.security.acl;

/**
 * The parent must be fully qualified: the simple name alone would resolve to this interface
 * itself, which cannot extend itself.
 */
public interface IloAclConstants extends ilog.odm.security.IloAclConstants {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	/**
	 * Eleven keys share the prefix ui.preferences.language, one per language plus the default
	 * locale entry.
	 */
	public static final String UI_PREFERENCES_LANGUAGE_SELECT_ENGLISH = "ui.preferences.language.SelectEnglish";
	public static final String UI_PREFERENCES_LANGUAGE_SELECT_FRENCH = "ui.preferences.language.SelectFrench";
	public static final String UI_PREFERENCES_LANGUAGE_SELECT_GERMAN = "ui.preferences.language.SelectGerman";
	public static final String UI_PREFERENCES_LANGUAGE_SELECT_JAPANESE = "ui.preferences.language.SelectJapanese";
	public static final String UI_PREFERENCES_LANGUAGE_SELECT_CHINESE = "ui.preferences.language.SelectChinese";
	public static final String UI_PREFERENCES_LANGUAGE_SELECT_KOREAN = "ui.preferences.language.SelectKorean";
	public static final String UI_PREFERENCES_LANGUAGE_SELECT_RUSSIAN = "ui.preferences.language.SelectRussian";
	public static final String UI_PREFERENCES_LANGUAGE_SELECT_SPANISH = "ui.preferences.language.SelectSpanish";
	/**
	 * Placed between language entries; declaration order has no effect on constant values.
	 */
	public static final String UI_PREFERENCES_LANGUAGE_SELECT_DEFAULT_LOCALE = "ui.preferences.language.SelectDefaultLocale";
	public static final String UI_PREFERENCES_LANGUAGE_SELECT_PORTUGUESE = "ui.preferences.language.SelectPortuguese";
	public static final String UI_PREFERENCES_LANGUAGE_SELECT_POLISH = "ui.preferences.language.SelectPolish";
}
