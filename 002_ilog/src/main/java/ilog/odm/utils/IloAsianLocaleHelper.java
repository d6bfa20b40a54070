/*
 * Decides from a locale's language code whether bold styling applies, then adapts fonts and
 * resource strings to match. Japanese, Chinese and Korean count as non-Latin: for them bold is not
 * derived and bold tags are stripped from text. Each overload without a locale uses the default
 * ULocale.
 */
package ilog.odm.utils;

import com.ibm.icu.util.ULocale;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class IloAsianLocaleHelper {

  public final static String COPYRIGHT_NOTICE =
      "Copyright Sample Vendor 2005,2012";

  private static Color BOLD_COLOR = null;

  /**
   * Compared exactly with ULocale.getLanguage(), so a locale such as zh_TW still matches through
   * its language code "zh".
   */
  private static String NON_LATIN_LANGUAGE[] = {

  "ja", "zh", "ko"

  };

  public static boolean isLatinLanguage() {
    return isLatinLanguage(ULocale.getDefault());
  }

  public static boolean isLatinLanguage(ULocale locale) {
    String language = locale.getLanguage();
    for (int i = 0; i < NON_LATIN_LANGUAGE.length; i++) {
      if (NON_LATIN_LANGUAGE[i].equals(language)) {
        return false;
      }
    }
    return true;
  }

  public static boolean isJapaneseLanguage() {
    return isJapaneseLanguage(ULocale.getDefault());
  }

  public static boolean isJapaneseLanguage(ULocale locale) {
    return locale.getLanguage().equals("ja");
  }

  public static Color getBoldColor() {
    // The value is cached only once it is non-null, so a missing UIManager entry is looked up
    // again on the next call.
    if (BOLD_COLOR == null) {
      BOLD_COLOR = UIManager.getColor("IloTableExt.editableForeground");
    }
    return BOLD_COLOR;
  }

  public static Font deriveFontBold(Font font) {
    return deriveFontBold(ULocale.getDefault(), font);
  }

  public static Font deriveFontBold(ULocale locale, Font font) {
    // deriveFont returns a plain Font, so it is wrapped again to keep the UIResource marker that
    // Swing uses to tell look-and-feel defaults from fonts set by the application.
    if (font instanceof FontUIResource) {
      return isLatinLanguage(locale) ? new FontUIResource(font.deriveFont(Font.BOLD)) : font;
    } else {
      return isLatinLanguage(locale) ? font.deriveFont(Font.BOLD) : font;
    }
  }

  public static Font deriveFontBold(Font font, float size) {
    return deriveFontBold(ULocale.getDefault(), font, size);
  }

  public static Font deriveFontBold(ULocale locale, Font font, float size) {
    if (font instanceof FontUIResource) {
      // For a FontUIResource the size always applies. Otherwise non-Latin locales get the font
      // at the requested size too, without bold.
      return new FontUIResource(
          isLatinLanguage(locale) ? font.deriveFont(Font.BOLD, size) : font.deriveFont(size));
    } else {
      return isLatinLanguage(locale) ? font.deriveFont(Font.BOLD, size) : font.deriveFont(size);
    }
  }
  
  /**
   * Delete bold tags for non-latin languages.
   * @param locale the locale to check
   * @param text the text to process, may be null
   * @return the processed text
   */
  public static String processResource(ULocale locale, String text){
	// Each of the four tag spellings is replaced on its own, so "<B>Name</b>" with locale "ja"
	// becomes "Name", while a tag with attributes such as "<b id=x>" is left as is.
	if(text != null && ! isLatinLanguage(locale)){
		text = text.replace("<b>","");
		text = text.replace("</b>","");
		text = text.replace("<B>","");
		text = text.replace("</B>","");
	}
	return text;
  }
}
