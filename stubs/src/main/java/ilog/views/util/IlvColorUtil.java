/*
 * Stand-in for the views utilities (ilog.views.util): colors from text.
 */
package ilog.views.util;

import java.awt.Color;
import java.lang.reflect.Field;

public class IlvColorUtil {
  /**
   * The color of a name ("red", "lightGray"), a number ("#ff0000", "0xff0000") or components
   * ("255,0,0" with an optional alpha); null when the text is none of these.
   */
  public static Color toColor(String text) {
    String s = text.trim();
    try {
      if (s.indexOf(',') > 0) {
        String[] p = s.split(",");
        return new Color(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()),
            p.length > 3 ? Integer.parseInt(p[3].trim()) : 255);
      }
      if (s.startsWith("#") || s.startsWith("0x") || Character.isDigit(s.charAt(0)))
        return Color.decode(s);
      for (Field f : Color.class.getFields())
        if (f.getType() == Color.class && f.getName().equalsIgnoreCase(s))
          return (Color) f.get(null);
    } catch (Exception e) {
      // not a color
    }
    return null;
  }
}
