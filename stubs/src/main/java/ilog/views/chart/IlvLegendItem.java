/*
 * Stand-in for the views chart library (ilog.views.chart), plain Swing: one entry of a legend, the symbol of a data set and its name.
 */
package ilog.views.chart;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;

import ilog.views.chart.data.IlvDataSet;

public class IlvLegendItem extends JComponent {
  private final IlvChartRenderer renderer;
  private final IlvDataSet dataSet;

  public IlvLegendItem(IlvChartRenderer renderer, IlvDataSet dataSet) {
    this.renderer = renderer;
    this.dataSet = dataSet;
  }

  public IlvChartRenderer getRenderer() {
    return renderer;
  }

  public IlvDataSet getDataSet() {
    return dataSet;
  }

  @Override
  public Dimension getPreferredSize() {
    String name = dataSet.getName() == null ? "" : dataSet.getName();
    // Before the item is in a legend it has no font of its own: the labels' font measures it.
    FontMetrics metrics = getFontMetrics(getFont() != null ? getFont() : UIManager.getFont("Label.font"));
    return new Dimension(20 + metrics.stringWidth(name), Math.max(14, metrics.getHeight()));
  }

  @Override
  protected void paintComponent(Graphics g) {
    renderer.drawLegendSymbol(this, g, 2, 2, 12, getHeight() - 4);
    g.setColor(getForeground());
    g.drawString(dataSet.getName() == null ? "" : dataSet.getName(), 18, g.getFontMetrics().getAscent());
  }
}
