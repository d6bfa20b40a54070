/*
 * Shared string constants for the token layer: token property keys, syntax-tree tags, XML element
 * and attribute names, and message codes. The interface extends the XML constants interface, so
 * implementers such as IlrTokenError inherit both sets and can use the names unqualified.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.util.xml.IlrXmlConstants;

public interface IlrTokenConstants extends IlrXmlConstants {
    /**
     * Interface fields are implicitly public static final, so this one is as visible as the
     * explicitly marked ones below.
     */
    static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Keys under which token properties are stored and looked up; each value is the literal
     * property name.
     */
    public static final String TYPE_PROPERTY = "type";
    public static final String EXCLUDE_TYPES_PROPERTY = "excludeTypes";
    public static final String STYLENAME_PROPERTY = "style";
    public static final String EMPTYTEXT_PROPERTY = "emptyText";
    public static final String FIXEDEMPTYTEXT_PROPERTY = "fixedEmptyText";
    public static final String DEFAULT_PROPERTY = "default";
    public static final String EDITABLE_PROPERTY = "editable";
    public static final String CHOICE_TYPE_PROPERTY = "choiceType";
    public static final String BLOCKING_PROPERTY = "blocking";
    public static final String CLASS_FILTER_PROPERTY = "classFilter";
    public static final String ALL_CLASSES_PROPERTY = "allClasses";
    public static final String CLASS_GETTER_PROPERTY = "classGetter";
    public static final String CLASS_LIST_FINDER_PROPERTY = "classListFinder";
    public static final String CLASS_FINDER_PROPERTY = "classFinder";
    public static final String BASE_CLASS_PROPERTY = "baseClass";
    public static final String MEMBER_FILTER_PROPERTY = "memberFilter";
    public static final String CACHEID_PROPERTY = "cacheId";
    public static final String RECURSIVE_PROPERTY = "recursive";
    public static final String HAS_LEADING_THIS_PROPERTY = "hasLeadingThis";
    public static final String LEADING_THIS_PROPERTY = "leadingThis";
    public static final String ALLOW_NEW_VARIABLE_PROPERTY = "allowNewVariable";
    public static final String VARIABLES_GETTER_PROPERTY = "variablesGetter";
    public static final String VARIABLE_SCOPE_PROPERTY = "variableScope";
    public static final String SORTING_PROPERTY = "sort";
    public static final String TYPE_GETTER_PROPERTY = "typeGetter";
    public static final String CHOICE_CHANGED_PROPERTY = "choiceChanged";
    public static final String REAL_TYPE_PROPERTY = "realType";
    public static final String RETURN_TYPE_PROPERTY = "returnType";
    public static final String PATH_TYPE_NAME_PROPERTY = "pathTypeName";

    /**
     * Tag strings used for template, operator, unary operator, value and parenthesis markers; all
     * six start with an underscore.
     */
    public static final String TEMPLATE_TAG = "_IN_TEMPLATE";
    public static final String OPERATOR_TAG = "_op";
    public static final String UNARY_OPERATOR_TAG = "_unary";
    public static final String VALUE_TAG = "_val";
    public static final String OPEN_PARENTHESIS_TAG = "_openpar";
    public static final String CLOSE_PARENTHESIS_TAG = "_closepar";

    /**
     * Element names used when tokens and the syntax tree are written to or read from XML.
     */
    public static final String XML_TAG_ROOT = "ilr-token-root";
    public static final String XML_TAG_SYNTAX_TREE = "ilr-syntax-tree";
    public static final String XML_TAG_TAG = "ilr-token-tag";

    /**
     * Attribute names are kept to one letter to keep the XML short, and booleans are written as
     * "1" or "0" through XML_VALUE_TRUE and XML_VALUE_FALSE, not as "true" or "false".
     */
    public static final String XML_ATTR_VISIBLE = "v";
    public static final String XML_ATTR_FROZEN = "f";
    public static final String XML_ATTR_PRESENT = "p";
    public static final String XML_ATTR_DYNAMIC = "d";
    public static final String XML_ATTR_TEXT = "t";
    public static final String XML_ATTR_CHOICE = "c";
    public static final String XML_ATTR_INDEX = "i";
    public static final String XML_VALUE_TRUE = "1";
    public static final String XML_VALUE_FALSE = "0";

    /**
     * Longer attribute names for initial actions, parentheses, generators, style and member
     * identification.
     */
    public static final String XML_ATTR_INITIAL_ACTIONS = "initialAction";
    public static final String XML_ATTR_PARENTHESIS = "paren";
    public static final String XML_ATTR_OPEN = "open";
    public static final String XML_ATTR_GENERATOR = "generator";
    public static final String XML_ATTR_STYLE = "style";
    public static final String XML_ATTR_MEMBER_CLASS = "member-class";
    public static final String XML_ATTR_MEMBER_NAME = "member-name";
    public static final String XML_ATTR_MEMBER_FULL_NAME = "member-full-name";

    /**
     * Message codes; IlrTokenError combines them with a prefix to look up the localized text.
     */
    public static final String XML_MSG_BADINDEX = "Token.BadIndex";
    public static final String XML_MSG_NOTALIST = "Token.NotAList";
    public static final String XML_MSG_RUNTIME_EXCEPTION = "Token.RuntimeException";

    /**
     * Default prefix passed by the IlrTokenError constructors that take no explicit prefix.
     */
    public static final String TOKEN_MESSAGE_PREFIX = "ilog.odm.studio.rules.brl";
    
    /**
     * TRANSLATION_THIS and ALTERNATE_THIS hold the same text, so comparing against either one
     * gives the same result.
     */
    public static final String TRANSLATION_THIS = "this";
    
    public static final String ALTERNATE_THIS   = "this";

}
