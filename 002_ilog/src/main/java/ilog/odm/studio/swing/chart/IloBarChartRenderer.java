/*
 * Bar chart renderer whose per-dataset child renderers take their legend style from an
 * IloChartRenderingHint, so legend entries match the bars. createChild builds each child and
 * copies the parent's hint, border spacing and bar shape onto it.
 */
package ilog.odm.studio.swing.chart;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.renderer.IlvBarChartRenderer;
import ilog.views.chart.renderer.IlvSingleBarRenderer;

public class IloBarChartRenderer extends IlvBarChartRenderer {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	private static final long serialVersionUID = 2522445943201052695L;

	public IloBarChartRenderer() {
        super();
    }
    
    public IloBarChartRenderer(int type) {
        super(type);
    }

    /**
     * Overridden to set a custom style.
     */
    protected IlvChartRenderer createChild(final IlvDataSet dataset) {
        // The child's width comes from the parent's width percent, and dataset is captured so the
        // legend override knows which series it stands for.
        IlvSingleBarRenderer child = new IlvSingleBarRenderer(null, getWidthPercent()) {
			private static final long serialVersionUID = -4316259707914612971L;

			public IlvStyle getLegendStyle() {
        		IlvStyle style = super.getLegendStyle();
        		// With any other hint, or none, the inherited legend style is returned unchanged.
        		if (getRenderingHint() instanceof IloChartRenderingHint){
        			IloChartRenderingHint colorHint = (IloChartRenderingHint)getRenderingHint();
        			style = colorHint.getStyle(this, dataset, style, true);
        		}
        		return style;
        	}
        };
        // Apply the rendering hint                
        child.setRenderingHint(getRenderingHint());
        child.setUseCategorySpacingAtBorders(isUseCategorySpacingAtBorders());
        child.setBarShape(getBarShape());
        return child;
    }

}
