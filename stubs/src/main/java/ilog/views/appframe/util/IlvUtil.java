/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): array and color helpers.
 */
package ilog.views.appframe.util;

import java.awt.Color;
import java.util.Arrays;

public class IlvUtil {
  public static int IndexOf(Object[] array, Object o) {
    if (array != null)
      for (int i = 0; i < array.length; i++)
        if (array[i] == o)
          return i;
    return -1;
  }

  public static Object[] AddToArray(Object[] array, Object o) {
    return AddToArray(array, o, array == null ? 0 : array.length);
  }

  public static Object[] AddToArray(Object[] array, Object o, int index) {
    Object[] src = array == null ? new Object[0] : array;
    Object[] result = new Object[src.length + 1];
    System.arraycopy(src, 0, result, 0, index);
    result[index] = o;
    System.arraycopy(src, index, result, index + 1, src.length - index);
    return result;
  }

  public static Object[] RemoveFromArray(Object[] array, int index) {
    if (array == null || index < 0 || index >= array.length)
      return array;
    Object[] result = Arrays.copyOf(array, array.length - 1);
    System.arraycopy(array, index + 1, result, index, array.length - index - 1);
    return result;
  }

  public static Object[] RemoveFromArray(Object[] array, Object o) {
    return RemoveFromArray(array, IndexOf(array, o));
  }

  /** "r,g,b" or "r,g,b,a". */
  public static String EncodeColor(Color c) {
    return c.getRed() + "," + c.getGreen() + "," + c.getBlue() + (c.getAlpha() != 255 ? "," + c.getAlpha() : "");
  }

  /** Reads "r,g,b[,a]", "#rrggbb" or a number. */
  public static Color DecodeColor(String s) {
    s = s.trim();
    if (s.indexOf(',') > 0) {
      String[] p = s.split(",");
      int a = p.length > 3 ? Integer.parseInt(p[3].trim()) : 255;
      return new Color(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()), a);
    }
    return Color.decode(s);
  }
}
