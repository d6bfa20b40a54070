/*
 * Stand-in for the views library (ilog.views): a point of floats.
 */
package ilog.views;

import java.awt.geom.Point2D;

public class IlvPoint extends Point2D.Float {
  public IlvPoint(float x, float y) {
    super(x, y);
  }
}
