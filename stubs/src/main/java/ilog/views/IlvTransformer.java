/*
 * Stand-in for the views library (ilog.views): the scaling and translation from manager
 * coordinates to the pixels of a view (x' = zoomX * x + tx, y' = zoomY * y + ty).
 */
package ilog.views;

public class IlvTransformer {
  private final double zoomX;
  private final double zoomY;
  private final double tx;
  private final double ty;

  public IlvTransformer(double zoomX, double zoomY, double tx, double ty) {
    this.zoomX = zoomX;
    this.zoomY = zoomY;
    this.tx = tx;
    this.ty = ty;
  }

  public double zoomXFactor() {
    return zoomX;
  }

  /** The rectangle in view coordinates. */
  public IlvRect apply(IlvRect r) {
    return new IlvRect((float) (r.x * zoomX + tx), (float) (r.y * zoomY + ty), (float) (r.width * zoomX),
        (float) (r.height * zoomY));
  }

  /** The x of a manager coordinate in the view. */
  public double applyX(double x) {
    return x * zoomX + tx;
  }

  /** The manager coordinate of a view's x. */
  public double inverseX(double x) {
    return (x - tx) / zoomX;
  }
}
