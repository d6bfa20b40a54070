package ilog.odm.studio.views.gantt.renderers;

import ilog.ui.utils.IloColorAllocator;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.graphic.IlvDataRenderingHint;

import java.awt.Color;

/**
 * 
 * This class enables to get Colors in the renderers knowing
 * their name.
 * This is used in the chart to be able to change the color of the different
 * DataSet and not use a default color. 
 *  
 */
public class IloChartColorHint implements IlvDataRenderingHint {

	public static final String 	COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private final IloColorAllocator _colorAllocator;

	public IloChartColorHint() {
		this._colorAllocator = new IloColorAllocator();
	}

	/**
	 * @param colorAllocator the color allocator to use
	 */
	public IloChartColorHint(IloColorAllocator colorAllocator) {
		this._colorAllocator = colorAllocator;
	}

	/**
	 * Returns null when built with a null allocator, in which case getStyle returns the style
	 * unchanged.
	 */
	public Color getColor(String name) {
		if (_colorAllocator != null) {
			return _colorAllocator.getColor(name);
		}
		return null;
	}

	public IlvStyle getStyle(String name, IlvStyle style) {
		Color color = getColor(name);
		if (color != null) {
			// The style returned by setFillPaint replaces the argument, and that result is what
			// gets returned.
			style = style.setFillPaint(color);
		}
		return style;
	}

	/**
	 * Colors are keyed by data set name, so data sets with the same name get the same color.
	 */
	public String getColorName(IlvDisplayPoint point) {
		return point.getDataSet().getName();
	}

	public IlvStyle getStyle(IlvDisplayPoint point, IlvStyle style) {
		return getStyle(getColorName(point), style);
	}
	
}
