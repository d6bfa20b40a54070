/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: the 3D look of a chart (depth, elevation, rotation, zoom), kept for its style sheets; the
 * stand-in draws in 2D.
 */
package ilog.views.chart;

public class IlvChart3DView {
  private int depth = 20;
  private double elevation = 20;
  private double rotation = 20;
  private double zoom = 1;

  public int getDepthGap() {
    return 0;
  }

  public int getDepth() {
    return depth;
  }

  public void setDepth(int depth) {
    this.depth = depth;
  }

  public double getElevation() {
    return elevation;
  }

  public void setElevation(double elevation) {
    this.elevation = elevation;
  }

  public double getRotation() {
    return rotation;
  }

  public void setRotation(double rotation) {
    this.rotation = rotation;
  }

  public double getZoom() {
    return zoom;
  }

  public void setZoom(double zoom) {
    this.zoom = zoom;
  }
}
