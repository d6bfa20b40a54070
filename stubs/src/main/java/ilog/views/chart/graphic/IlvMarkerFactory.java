/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: the usual markers.
 */
package ilog.views.chart.graphic;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.function.BiFunction;

public class IlvMarkerFactory {
  private static IlvMarker of(BiFunction<int[], Integer, Shape> shape) {
    return (g, x, y, size, style) -> style.renderShape(g, shape.apply(new int[] { x, y }, size));
  }

  public static IlvMarker getCircleMarker() {
    return of((p, s) -> new Ellipse2D.Double(p[0] - s, p[1] - s, 2 * s, 2 * s));
  }

  public static IlvMarker getSquareMarker() {
    return of((p, s) -> new Rectangle2D.Double(p[0] - s, p[1] - s, 2 * s, 2 * s));
  }

  public static IlvMarker getDiamondMarker() {
    return of((p, s) -> new Polygon(new int[] { p[0], p[0] + s, p[0], p[0] - s }, new int[] { p[1] - s, p[1], p[1] + s, p[1] }, 4));
  }

  public static IlvMarker getTriangleMarker() {
    return of((p, s) -> new Polygon(new int[] { p[0], p[0] + s, p[0] - s }, new int[] { p[1] - s, p[1] + s, p[1] + s }, 3));
  }

  public static IlvMarker getCrossMarker() {
    return of((p, s) -> {
      Path2D path = new Path2D.Double();
      path.append(new Line2D.Double(p[0] - s, p[1] - s, p[0] + s, p[1] + s), false);
      path.append(new Line2D.Double(p[0] - s, p[1] + s, p[0] + s, p[1] - s), false);
      return path;
    });
  }

  public static IlvMarker getPlusMarker() {
    return of((p, s) -> {
      Path2D path = new Path2D.Double();
      path.append(new Line2D.Double(p[0] - s, p[1], p[0] + s, p[1]), false);
      path.append(new Line2D.Double(p[0], p[1] - s, p[0], p[1] + s), false);
      return path;
    });
  }

  /** A marker that draws both markers. */
  public static IlvMarker createCompoundMarker(IlvMarker first, IlvMarker second) {
    return (g, x, y, size, style) -> {
      first.draw(g, x, y, size, style);
      second.draw(g, x, y, size, style);
    };
  }
}
