/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: the items of a legend in rows, or in the layout that a
 * subclass's default layout gives.
 */
package ilog.views.chart;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

public class IlvLegendLayout extends FlowLayout {
  private LayoutManager delegate;

  public IlvLegendLayout() {
    super(FlowLayout.LEADING, 6, 2);
  }

  public IlvLegendLayout(IlvLegend legend) {
    this();
  }

  /** The layout of the items; none: the rows of this layout. */
  protected LayoutManager createDefaultLayout() {
    return null;
  }

  private LayoutManager delegate() {
    if (delegate == null)
      delegate = createDefaultLayout();
    return delegate;
  }

  @Override
  public Dimension preferredLayoutSize(Container target) {
    return delegate() == null ? super.preferredLayoutSize(target) : delegate().preferredLayoutSize(target);
  }

  @Override
  public Dimension minimumLayoutSize(Container target) {
    return delegate() == null ? super.minimumLayoutSize(target) : delegate().minimumLayoutSize(target);
  }

  @Override
  public void layoutContainer(Container target) {
    if (delegate() == null)
      super.layoutContainer(target);
    else
      delegate().layoutContainer(target);
  }
}
