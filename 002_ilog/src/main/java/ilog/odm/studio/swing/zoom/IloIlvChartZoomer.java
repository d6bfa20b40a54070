/*
 * Scales a JViews chart and its footer to a zoom level by deriving a new font from the
 * look-and-feel's Chart.font at newZoom and applying it to both.
 */
package ilog.odm.studio.swing.zoom;

import ilog.views.chart.IlvChart;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * A zoomer capable of zooming chart components from JViews Charts.
 */
public class IloIlvChartZoomer implements IloZoomer<IlvChart> {

  public static final String COPYRIGHT_NOTICE =
	  "Copyright IBM Corporation 2005,2012";


  /**
   * {@inheritDoc}
   */
  @Override
  public void setZoom(IlvChart chart, float oldZoom, float newZoom) {
	 if(oldZoom == newZoom) {
		 return;
	 }
	 // The base font comes from UIManager each time rather than from the chart, so the size
	 // depends on newZoom alone.
	 Font font = UIManager.getFont("Chart.font");

	 font = IloZoomManager.deriveFont(font, newZoom);
	 chart.setFont(font);
	 setFooterFont(chart.getFooter(), font);
	 chart.repaint();
  }

  private void setFooterFont(JComponent footer, Font font) {
    if (footer != null) {
	  footer.setFont(font);
	  footer.repaint();
	}
  }

}
