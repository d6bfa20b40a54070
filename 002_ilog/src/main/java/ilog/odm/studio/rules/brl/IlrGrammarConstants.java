/*
 * Holds constants shared by the grammar code: integer codes for property value types, property
 * names looked up in grammar properties, the choice-provider pseudo-property, allowed meta values,
 * the "..." argument, separators, token tags, XML processing-instruction names and verifier
 * message keys. As interface fields, all are implicitly public, static and final.
 */
package ilog.odm.studio.rules.brl;

public interface IlrGrammarConstants {

  String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  // property types

  int ANY_PROPERTY_TYPE = 0;
  int STRING_PROPERTY_TYPE = 1;
  /**
   * Passed to getNodeProperty when the choices builder reads autoHide, whose value is then
   * compared with "true".
   */
  int BOOLEAN_PROPERTY_TYPE = 2;
  int INT_PROPERTY_TYPE = 3;
  int ENUM_PROPERTY_TYPE = 4;
  int INSTANCE_PROPERTY_TYPE = 5;

  int BOMTYPE_PROPERTY_TYPE = 6;
  int BOMCLASS_PROPERTY_TYPE = 7;

  // properties

  String USE_ALTERNATE_NAMES = "useAlternateNames";

  String TRANSLATOR_CLASS = "translatorClass";
  String CHECKER_CLASS = "checkerClass";
  String SYNTAX_TREE_BUILDER_CLASS = "syntaxTreeBuilderClass";

  String GLOBAL_CHOICE_FILTER = "globalChoiceFilter";

  String STYLE = "style";
  String NEWLINE = "newline";
  String INDENT = "indent";
  String TEXT = "text";
  String MENU_TEXT = "menuText";
  String DEFAULT_CHOICE = "default";
  String EMPTY_TEXT = "emptyText";
  String FIXED_TEXT = "fixedText";
  String OPTIONAL_TEXT = "optionalText";
  String OPTIONAL_PREFIX = "optionalPrefix";
  String PRESENT = "present";
  String META = "meta";
  String TOOLTIP = "toolTip";
  String LABEL = "label";
  String DEFAULT = "default";
  /**
   * Read both for a type and for a type plus sub-node name; the second overrides the first for
   * that sub-node.
   */
  String MERGE = "merge";
  String CHOICE_FILTER = "choiceFilter";
  String CHOICE_GETTER = "choiceGetter";
  String DEPRECATED = "deprecated";
  String ON_CHANGE = "onChange";
  String TOKEN_CLASS = "tokenClass";
  String SEPARATOR = "separator";
  String PREFIX = "prefix";
  String SEPARATOR_NEWLINE = "separatorNewline";
  String PREFIX_NEWLINE = "prefixNewline";
  String GENERATOR_NEWLINE = "generatorNewline";
  String GENERATOR_TEXT = "generatorText";
  String GENERATOR_STYLE = "generatorStyle";
  String EXPRESSION = "expression";
  /**
   * A true path property on a merged sequence type makes the choices builder record the type as
   * pathTypeName on the provider.
   */
  String PATH = "path";
  String SEPARATOR_INDENT = "separatorIndent";
  String PREFIX_INDENT = "prefixIndent";
  String GENERATOR_INDENT = "generatorIndent";
  String AUTO_HIDE = "autoHide";

  // choices provider pseudo-property of nodes
  String CHOICES_PROVIDER = "choices";
  String CHOICES_PROVIDER_CLASS = "class";

  /**
   * The choices builder treats "choice" as making a meta token and "true" as setting isMeta on
   * choices.
   */
  String[] META_VALUES = {
    "true", "false", "choice"
  };

  /**
   * Inside a text, <...> stands for the sequence's first node when deciding which element a text
   * names first.
   */
  String THIS_TEXT = "...";

  String TOOLTIP_SEPARATOR = ",";
  String LABEL_SEPARATOR = ",";

  String BOOT_FILE_MERGED = "bootFileMerged";

  String CONTENTS_TAG = "_contents";
  String TERMINAL_TAG = "_terminal";
  String ERROR_TOKEN_TAG = "_ERROR";
  
  String XML_PI_TARGET = "brl";
  String XML_PI_TEMPLATE = "template";
  String XML_PI_FROZEN = "frozen";
  String XML_PI_OPTIONAL_FROZEN = "optionalFrozen";
  String XML_PI_MULTIPLE_FROZEN = "multipleFrozen";
  String XML_PI_EXPRESSION_FROZEN = "expressionFrozen";
  String XML_PI_RECURSED = "recursed";
  String XML_PI_IGNORED = "ignored";
  String XML_PI_BOM_CLASS = "bomClass";
  String XML_PI_BOM_MEMBER = "bomMember";
  String XML_PI_BOM_VALUE = "bomValue";
  String XML_PI_BOM_TYPED_VALUE = "bomTypedValue";
  String XML_PI_VARIABLE = "variable";
  String XML_PI_PARAMETER = "parameter";
  String XML_PI_VARIABLE_SCOPE = "scope";
  String XML_PI_DISPLAY_TEXT = "displayText";
  
  // grammar verifier messages
  String ERROR_REFERENCE_NOT_FOUND = "ReferenceNotFound";
  String ERROR_TERMINAL_NOT_FOUND = "TerminalNotFound";

}
