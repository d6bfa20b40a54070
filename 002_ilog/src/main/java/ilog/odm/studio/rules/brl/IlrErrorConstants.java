package ilog.odm.studio.rules.brl;

/**
 * Error constants.
 */
public interface IlrErrorConstants {
	/**
	 * These are compile-time constants and are inlined into classes that use them, so changing a
	 * value requires recompiling those classes.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Error kind.
	 */
	public static final String CHECK_NOCLASS = "CheckNoClass";
	/**
	 * Error kind.
	 */
	public static final String CHECK_INVALIDMEMBER = "CheckInvalidMember";
	/**
	 * Error kind.
	 */
	public static final String CHECK_MEMBERNOCLASS = "CheckMemberNoClass";
	/**
	 * Error kind.
	 */
	public static final String CHECK_CLASSNOMEMBER = "CheckClassNoMember";
	/**
	 * Error kind.
	 */
	public static final String CHECK_NODOMAIN = "CheckNoDomain";
	/**
	 * Error kind.
	 */
	public static final String CHECK_NOVALUE = "CheckNoValue";
	/**
	 * Error kind.
	 */
	public static final String CHECK_NOMEMBER = "CheckNoMember";
	/**
	 * Error kind.
	 */
	public static final String CHECK_EMPTYTEXT = "CheckEmptyText";
	/**
	 * Error kind.
	 */
	public static final String CHECK_NOTYPE = "CheckNoType";
	/**
	 * Error kind.
	 */
	public static final String CHECK_NOPARAMETER = "CheckNoParameter";
	/**
	 * Error kind.
	 */
	public static final String CHECK_UNMATCHED_CLOSE_PARENTHESE = "CheckUnmatchedCloseParenthese";
	/**
	 * Error kind.
	 */
	public static final String CHECK_UNMATCHED_OPEN_PARENTHESE = "CheckUnmatchedOpenParenthese";
	/**
	 * Error kind.
	 */
	public static final String CHECK_DEPRECATED = "CheckDeprecated";
	/**
	 * Error kind.
	 */
	public static final String INVALID_ARGUMENT_INDEX = "InvalidArgumentIndex";
	/**
	 * Error kind.
	 */
	public static final String VALUE_EDITOR_NO_TYPE = "ValueEditorNoType";
	/**
	 * Error kind.
	 */
	public static final String NO_INDEX_FOR_ALTERNATE_THIS = "NoIndexForAlternateThis";
	/**
	 * Error kind.
	 */
	public static final String INVALID_NUMERIC_VALUE = "InvalidNumericValue";
	/**
	 * Error kind.
	 */
	public static final String EMPTY_NUMERIC_VALUE = "EmptyNumericValue";
	/**
	 * Error kind.
	 */
	public static final String SCHEMA_NO_ELEMENT = "SchemaNoElement" ;
	/**
	 * Error kind.
	 */
	public static final String ELEMENT_TYPE_NOT_FOUND = "ElementTypeNotFound";
	/**
	 * Refactoring error kind.
	 */
	public static final String REFACTORING_FAILED = "RefactoringFailed";
}
