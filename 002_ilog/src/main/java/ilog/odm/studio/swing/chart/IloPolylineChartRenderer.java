/*
 * Polyline chart renderer whose per-dataset child renderers take their legend style from an
 * IloChartRenderingHint, so legend lines match the plotted series. createChild gives each child
 * the parent's hint and, when that hint is an IloChartRenderingHint, also passes parent, child and
 * dataset to its applyMarkerStyle.
 */
package ilog.odm.studio.swing.chart;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvDataRenderingHint;
import ilog.views.chart.renderer.IlvPolylineChartRenderer;
import ilog.views.chart.renderer.IlvSinglePolylineRenderer;

public class IloPolylineChartRenderer extends IlvPolylineChartRenderer {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    
	private static final long serialVersionUID = -3808527791123623800L;

	public IloPolylineChartRenderer() {
        super();
    }
    
    public IloPolylineChartRenderer(int type) {
        super(type);
    }

    /**
     * Overridden to set a custom style.
     */
    protected IlvChartRenderer createChild(final IlvDataSet dataset) {
        // dataset is final so this anonymous legend override can pass it to the hint.
        IlvSinglePolylineRenderer child = new IlvSinglePolylineRenderer() {
			private static final long serialVersionUID = 6144515513136606563L;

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
        IlvDataRenderingHint renderingHint = getRenderingHint();
        child.setRenderingHint(renderingHint);
        if (renderingHint instanceof IloChartRenderingHint){
			IloChartRenderingHint colorHint = (IloChartRenderingHint)renderingHint;
			colorHint.applyMarkerStyle(this, child, dataset);
		}
        return child;
    }

}
