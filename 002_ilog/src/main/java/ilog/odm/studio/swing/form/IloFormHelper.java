package ilog.odm.studio.swing.form;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloRow;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.template.IloFormTemplate;
import ilog.odm.scenario.template.rule.IloRuleTemplate;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * Utility to make string values from a message format and a position in a Stringless model.
 */
public class IloFormHelper {

  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor " + "2005,2012";
  private final IloFormTemplate _template;
  private final int _paramIndex;
  private final IloRow _content;

  /**
   * Creates a new helper.
   * @param template The template to use to format the message.
   * @param content The stringless row to fetch the value from.
   * @param paramIndex The index in the template message format where the value is to be placed.
   */
  public IloFormHelper(IloFormTemplate template,
                       IloRow content,
                       int paramIndex) {
    _template = template;
    _paramIndex = paramIndex;
    _content = content;
  }

  /**
   * The display name of the column for the token position.
   * @return the name to use as a label of a read only token.
   */
  public String getEmptyText() {
    // For example, a column whose display name is Quantity is shown as "<Quantity>" while the cell
    // is empty.
    return "<" + _template.getSignature().getColumnAt(_paramIndex).getDisplayName() + ">";
  }

  /**
   * Build a Java object from a String value, using the String constructor of the column's type.
   * @param stringValue The string value, or null.
   * @return a Java object, hopefully of the expected type, or null if the string value is null.
   * @throws Exception of some sort if parsing is a failure.
   */
  public Serializable makeValue(String stringValue) throws Exception {
    // Null passes through, so a cleared token registers a null edit.
    if (stringValue == null) {
      return null;
    }
    Class clazz = _template.getSignature().getColumnAt(_paramIndex).getDataType().getJavaClass();
    // The column's Java class must have a public constructor taking a String. For example, Integer
    // with "12" gives 12, while "abc" or a class without that constructor throws, and the calling
    // token then reverts its text.
    Constructor constructor = clazz.getConstructor(new Class[]{String.class});
    // The result is cast to Serializable, so a column class that is not serializable fails here
    // with an exception.
    return (Serializable) constructor.newInstance(new Object[]{stringValue});
  }

  /**
   * Fetches the value from the model converted into a string or null.
   * @return the value currently in the model or null if there is none.
   */
  public String getRuleValue() {
    Object value = _content.getValue(_paramIndex);
    return value == null ? null : value.toString();
  }
  
  /**
   * Unlike the rule-template variant, this one does not check that the format references every
   * column.
   */
  public static String MakeLabel(IloFormTemplate template) {
    String[] argNames = new String[template.getSignature().getColumnsCount()];
    for (int i = 0; i < argNames.length; i++) {
      argNames[i] = "<" + template.getSignature().getColumnAt(i).getDisplayName() + ">";
    }
    return MessageFormat.format(template.getMessageFormat(), argNames);
  }
  
  public static String MakeLabel(IloRuleTemplate template) {
    String messageFormat = template.getMessageFormat();
    
    // Regular expression to find argument that is not a number
    // matching words between {?? and ??}
    Pattern unknownParameterPattern = Pattern.compile("\\{\\?\\?(.*?)\\?\\?\\}");
    Matcher unknownParameterMatch = unknownParameterPattern.matcher(messageFormat);
    if (unknownParameterMatch.find()) {
      throw new RuntimeException(IloOdmResourceProvider.getResourceProvider().getFormattedString("RuleErrors.errorMessage.templateUnknownArgument", new String[]{unknownParameterMatch.group(1)}));
    }

    String[] argNames = new String[template.getSignature().getColumnsCount()];
    for (int i = 0; i < argNames.length; i++) {
      argNames[i] = "<" + template.getSignature().getColumnAt(i).getDisplayName() + ">";
      // Each index must appear literally as "{i}", so a format like "{0,number}" alone does not
      // count and throws.
      if (!messageFormat.contains("{" + i +"}")) {
        throw new RuntimeException(IloOdmResourceProvider.getResourceProvider().getFormattedString("RuleErrors.errorMessage.templateMissingArgument", new String[]{argNames[i]}));
      }
    }
    
    return MessageFormat.format(messageFormat, argNames);
  }

}
