/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: named colors.
 */
package ilog.views.chart;

import java.awt.Color;

public class IlvColor {
  public static final Color aquamarine = new Color(127, 255, 212);
  public static final Color blueViolet = new Color(138, 43, 226);
  public static final Color brown = new Color(165, 42, 42);
  public static final Color cadetBlue = new Color(95, 158, 160);
  public static final Color coral = new Color(255, 127, 80);
  public static final Color cornflowerBlue = new Color(100, 149, 237);
  public static final Color darkGreen = new Color(0, 100, 0);
  public static final Color darkOliveGreen = new Color(85, 107, 47);
  public static final Color darkOrchid = new Color(153, 50, 204);
  public static final Color darkSlateBlue = new Color(72, 61, 139);
  public static final Color darkSlateGray = new Color(47, 79, 79);
  public static final Color darkTurquoise = new Color(0, 206, 209);
  public static final Color dimGray = new Color(105, 105, 105);
  public static final Color firebrick = new Color(178, 34, 34);
  public static final Color forestGreen = new Color(34, 139, 34);
  public static final Color gold = new Color(255, 215, 0);
  public static final Color goldenrod = new Color(218, 165, 32);
  public static final Color gray = new Color(128, 128, 128);
  public static final Color greenYellow = new Color(173, 255, 47);
  public static final Color indianRed = new Color(205, 92, 92);
  public static final Color lightBlue = new Color(173, 216, 230);
  public static final Color lightGray = new Color(211, 211, 211);
  public static final Color lightSteelBlue = new Color(176, 196, 222);
  public static final Color limeGreen = new Color(50, 205, 50);
  public static final Color magenta = new Color(255, 0, 255);
  public static final Color mediumAquamarine = new Color(102, 205, 170);
  public static final Color mediumBlue = new Color(0, 0, 205);
  public static final Color mediumOrchid = new Color(186, 85, 211);
  public static final Color mediumSeaGreen = new Color(60, 179, 113);
  public static final Color mediumSlateBlue = new Color(123, 104, 238);
  public static final Color mediumSpringGreen = new Color(0, 250, 154);
  public static final Color mediumTurquoise = new Color(72, 209, 204);
  public static final Color mediumVioletRed = new Color(199, 21, 133);
  public static final Color navy = new Color(0, 0, 128);
  public static final Color navyBlue = new Color(0, 0, 128);
  public static final Color oliveDrab = new Color(107, 142, 35);
  public static final Color orange = new Color(255, 165, 0);
  public static final Color orangeRed = new Color(255, 69, 0);
  public static final Color orchid = new Color(218, 112, 214);
  public static final Color paleGreen = new Color(152, 251, 152);
  public static final Color pink = new Color(255, 192, 203);
  public static final Color plum = new Color(221, 160, 221);
  public static final Color salmon = new Color(250, 128, 114);
  public static final Color seaGreen = new Color(46, 139, 87);
  public static final Color sienna = new Color(160, 82, 45);
  public static final Color skyBlue = new Color(135, 206, 235);
  public static final Color slateBlue = new Color(106, 90, 205);
  public static final Color springGreen = new Color(0, 255, 127);
  public static final Color steelBlue = new Color(70, 130, 180);
  public static final Color thistle = new Color(216, 191, 216);
  public static final Color turquoise = new Color(64, 224, 208);
  public static final Color violet = new Color(238, 130, 238);
  public static final Color violetRed = new Color(208, 32, 144);
  public static final Color wheat = new Color(245, 222, 179);
  public static final Color yellow = new Color(255, 255, 0);
  public static final Color yellowGreen = new Color(154, 205, 50);

  /** A brighter color. */
  public static Color brighter(Color c) {
    return c == null ? null : c.brighter();
  }

  /** The color with its brightness (HSB) set to the given value in [0, 1]. */
  public static Color setBrightness(Color c, float brightness) {
    float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
    Color r = Color.getHSBColor(hsb[0], hsb[1], Math.max(0, Math.min(1, brightness)));
    return new Color(r.getRed(), r.getGreen(), r.getBlue(), c.getAlpha());
  }
}
