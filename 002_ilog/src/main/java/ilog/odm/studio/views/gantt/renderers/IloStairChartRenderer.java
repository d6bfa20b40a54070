/*
 * Renders stair charts whose colors come from a color hint keyed by data set name. Each child
 * renderer made for a data set shares that hint and copies the parent's marker. Its legend symbol
 * is filled through the same hint, so legend and series use one color.
 */
package ilog.odm.studio.views.gantt.renderers;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvLegendItem;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.renderer.IlvSingleStairRenderer;
import ilog.views.chart.renderer.IlvStairChartRenderer;

import java.awt.Graphics;

public class IloStairChartRenderer extends IlvStairChartRenderer {

	  public static final String 	COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	  
	  private static final long serialVersionUID = -2526843499442437576L;
	  
	  private final IloChartColorHint colorHint;
	 
	  public IloStairChartRenderer() {
		  this(null);
	  }
	 
	  public IloStairChartRenderer(IloChartColorHint colorHint) {
		  super(3);
		  // A null hint is replaced by a default one, so the parent and every child always hold a
		  // hint.
		  this.colorHint = colorHint != null ? colorHint : new IloChartColorHint();
		  setRenderingHint(this.colorHint);
	  }
	  
	  protected IlvChartRenderer createChild(IlvDataSet dataset) {
		  IlvSingleStairRenderer child =
				  new  IlvSingleStairRenderer() {
	          private static final long serialVersionUID = -2410410925422677112L;

			public void drawLegendSymbol(IlvLegendItem item, Graphics graphics, int x, int y, int width, int height) {
				// The symbol is a centered square sized to the smaller side. For example, width 20
				// and height 10 give a 10-pixel square drawn at x+5, y.
				int s = Math.min(width, height);
				IlvStyle style = getLegendStyle();
				if (colorHint != null) {
					style = colorHint.getStyle(getDataSource().getDataSet(0).getName(), style);
				}
				style.renderRect(graphics, x + (width - s) / 2, y + (height - s) / 2, s, s);
	          }
	      };
	  	  // The marker size is copied only along with a marker.
	  	  if (getMarker() != null) {
	  		  child.setMarker(getMarker());
	  		  child.setMarkerSize(getMarkerSize());
	  	  }
	  	  child.setRenderingHint(colorHint);
	  	  return child;
      }
	  
	}
