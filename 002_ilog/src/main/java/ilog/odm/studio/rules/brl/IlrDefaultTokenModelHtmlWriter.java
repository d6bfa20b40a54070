package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.util.prefs.IlrPreferences;

import java.io.Writer;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A default implementation of a token model HTML writer.
 */
public class IlrDefaultTokenModelHtmlWriter extends IlrDefaultTokenModelWriter implements IlrTokenModelStyledWriter {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Only startHtml and endHtml are read from resources; the other fields keep their defaults.
   */
  private class TokenStyle {
    boolean bold, underline, italic;
    int fontSize;
    String startHtml = null;
    String endHtml = null;
    String foreground = null;
    String background = null;
    String fontFamily = null;

    /**
     * The model-specific key wins over the generic one. For model "m" and style "kw",
     * "Html.m.style.kw.start" is tried before "Html.style.kw.start".
     */
    TokenStyle(String modelName, String styleName) {
      String rpath = "Html." + "style." + styleName;
      String mpath = "Html." + modelName + ".style." + styleName;
      startHtml = getString(mpath + ".start");
      if (startHtml == null)
        startHtml = getString(rpath + ".start");
      endHtml = getString(mpath + ".end");
      if (endHtml == null)
        endHtml = getString(rpath + ".end");
    }

    boolean hasFont() {
      return foreground != null || background != null || fontSize >= 0 || fontFamily != null;
    }
  }

  private ResourceBundle bundle = null;

  private Hashtable styles;

  /**
   * Constructs an HTML writer.
   * 
   * @param model To be printed by this writer.
   */
  public IlrDefaultTokenModelHtmlWriter(IlrTokenModel model) {
    super(model);
  }

  /**
   * Reset this writer.
   */
  @Override
  protected void reset() {
    super.reset();
    // A fresh cache for each print, so styles loaded from an earlier bundle are not reused.
    styles = new Hashtable();
  }

  /**
   * Prints a token mode using a resource bundle
   * for the HTML styles definition.
   */
  @Override
  public void printTokenModel(Writer writer, ResourceBundle bundle) {
    // The bundle must be stored before printing, because styles are loaded lazily while tokens are
    // visited.
    this.bundle = bundle;
    super.printTokenModel(writer);
  }

  /**
   * Prints the newline of a token.
   * By default it prints the string <br>
   */
  @Override
  public void newline() {
    println("<br>");
  }

  /**
   * Inserts an indentation.
   * By default it prints a given number of "&nbsp;&nbsp;".
   * 
   * @param count Number of indentations.
   */
  @Override
  public void indent(int count) {
    for (int i = 0; i < count; i++)
      print("&nbsp;&nbsp;");
  }

  /**
   * Visits a token and prints it.
   * 
   * @param token Token to be visited.
   */
  @Override
  public Object visitToken(IlrToken.Token token) {
    if (!isPrintable(token)) {
      return null;
    }
    TokenStyle style = getTokenStyle(token);
    String start = "";
    String end = "";
    // Markup is used only when both start and end are defined, so a half-defined style never
    // leaves an unbalanced tag.
    if (style.startHtml != null && style.endHtml != null) {
      start = style.startHtml;
      end = style.endHtml;
    }
    print(start);
    printToken(token);
    print(end);
    print(' ');
    return null;
  }

  private String getString(String name) {
    // With no bundle, keys are read from preferences under the "ui.editor." prefix. A key missing
    // from the bundle yields null instead of an exception.
    if (bundle == null) {
      return IlrPreferences.getString("ui.editor." + name);
    } else {
      String value = null;
      try {
        value = bundle.getString(name);
      } catch (MissingResourceException x) {
      }
      return value;
    }
  }

  /**
   * Returns -1 when the text is not a valid integer.
   */
  private int readInteger(String text) {
    try {
      return new Integer(text).intValue();
    } catch (NumberFormatException x) {
      return -1;
    }
  }

  private float readFloat(String text) {
    try {
      return new Float(text).floatValue();
    } catch (NumberFormatException x) {
      return -1;
    }
  }

  private boolean readBoolean(String text) {
    return Boolean.valueOf(text).booleanValue();
  }

  private TokenStyle getTokenStyle(IlrToken.Token token) {
    String styleName = IlrToken.getTokenStyleName(token);

    TokenStyle style = null;
    // Tokens without a style name share the "default" style.
    if (styleName == null)
      styleName = "default";

    if (styles == null) {
      styles = new Hashtable();
    } else {
      style = (TokenStyle) styles.get(styleName);
    }

    if (style == null) {
      // The cache key is the style name only, so the model name used on first creation stays in
      // effect until the next reset.
      style = new TokenStyle(token.getTokenModel().getName(), styleName);
      styles.put(styleName, style);
    }
    return style;
  }

}
