package ilog.odm.studio.views.gantt.editor.editors;

import java.util.ResourceBundle;

/**
 * Internationalization for the Gantt cell editors.
 */
class Editors {
  /**
   * The standard copyright notice.
   */
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * The editors resource bundle.
   */
  private static ResourceBundle _bundle = ResourceBundle.getBundle(Editors.class.getPackage().getName() + ".editors");

  /**
   * Returns a string from the editors resources.
   * 
   * @param key
   *          The key to the string.
   * @return The associated string.
   */
  public static String getString(String key) {
    // Unlike IloEditorDialog.getString, a missing key is not caught: ResourceBundle throws
    // MissingResourceException.
    return _bundle.getString(key);
  }
}
