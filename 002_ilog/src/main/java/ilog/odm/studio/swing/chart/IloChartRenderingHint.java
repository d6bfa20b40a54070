/*
 * Rendering hint that colours chart series by position, taking colours from IloColorHelper keyed
 * by each dataset's index in its main renderer. The general getStyle overload dispatches on
 * renderer type to the polyline or bar variant, and the point overload routes through it. The
 * incoming style and isLegend flag do not change the result, so legend entries and plotted series
 * get the same colours.
 */
package ilog.odm.studio.swing.chart;

import ilog.ui.utils.IloColorHelper;
import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvDataRenderingHint;
import ilog.views.chart.renderer.IlvSingleBarRenderer;
import ilog.views.chart.renderer.IlvSinglePolylineRenderer;

import java.awt.BasicStroke;

/**
 * This class defines a custom rendering hint, that simply customize the style
 * for each chart series.
 * 
 */
public class IloChartRenderingHint implements IlvDataRenderingHint {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public IloChartRenderingHint() {
		super();
	}

	public IlvStyle getStyle(IlvSinglePolylineRenderer renderer, IlvDataSet dataSet, IlvStyle style, boolean isLegend) {
		// The index is the dataset's place in its main renderer, e.g. the third dataset gives 2
		// and so getLineSeriesColor(2).
		int dataSetIndex = renderer.getDataSetMainRenderer(dataSet).getDataSetMainIndex(dataSet);
		// Lines use the line colour for both colours, with a stroke 2 units wide.
		IlvStyle lineStyle = new IlvStyle(IloColorHelper.getLineSeriesColor(dataSetIndex), IloColorHelper
				.getLineSeriesColor(dataSetIndex)).setStroke(new BasicStroke(2));
		return lineStyle;
	}

	public IlvStyle getStyle(IlvSingleBarRenderer renderer, IlvDataSet dataSet, IlvStyle style, boolean isLegend) {
		int dataSetIndex = renderer.getDataSetMainRenderer(dataSet).getDataSetMainIndex(dataSet);
		// Bars pair the line colour with the fill colour for the same index.
		IlvStyle lineStyle = new IlvStyle(IloColorHelper.getLineSeriesColor(dataSetIndex), IloColorHelper
				.getFillSeriesColor(dataSetIndex));
		return lineStyle;
	}

	public IlvStyle getStyle(IlvChartRenderer renderer, IlvDataSet dataSet, IlvStyle style, boolean isLegend) {
		if (renderer instanceof IlvSinglePolylineRenderer) {
			style = getStyle((IlvSinglePolylineRenderer) renderer, dataSet, style, isLegend);
		} else if (renderer instanceof IlvSingleBarRenderer) {
			style = getStyle((IlvSingleBarRenderer) renderer, dataSet, style, isLegend);
		}
		// Renderers of any other type get back the style they were passed.
		return style;
	}

	public IlvStyle getStyle(IlvDisplayPoint point, IlvStyle style) {
		IlvDataSet dataSet = point.getDataSet();
		IlvChartRenderer renderer = point.getRenderer();
		return getStyle(renderer, dataSet, style, false);

	}

	public void applyMarkerStyle(IlvChartRenderer parent, IlvChartRenderer child, IlvDataSet dataSet) {

	}
}
