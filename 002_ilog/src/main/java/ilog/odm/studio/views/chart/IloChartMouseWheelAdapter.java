package ilog.odm.studio.views.chart;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvDoublePoints;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

/**
 * Mouse wheel listener for an IlvChart: control + mouse wheel zooms in or out on the X axis around the
 * pointer, the mouse wheel alone scrolls the X axis, and shift + mouse wheel does nothing. The adapter object
 * is attached to the displayed chart.
 */
public class IloChartMouseWheelAdapter implements MouseWheelListener {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private int _yAxisIndex = 0;

	public static final double ZOOM_IN_FACTOR = 1.2;
	public static final double ZOOM__OUT_FACTOR = 0.8;

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		IlvChart chart = (IlvChart) e.getComponent();
		if (e.isControlDown()) {
			IlvDoublePoints pts = new IlvDoublePoints(0.0, 0.0);
			Point pt = e.getPoint();
			pt = SwingUtilities.convertPoint(e.getComponent(), pt, chart
					.getChartArea());
			Rectangle plotRect = chart.getChartArea().getPlotRect();
			pt.x -= plotRect.x;
			pt.y -= plotRect.y;
			pts.set(0, pt.x, pt.y);
			chart.toData(pts, _yAxisIndex);
			// A negative wheel rotation zooms in, which divides the visible range by 1.2. Any
			// other rotation divides it by 0.8, so a range of 100 becomes 125.
			zoom(chart, (e.getWheelRotation() < 0) ? ZOOM_IN_FACTOR : ZOOM__OUT_FACTOR, pts);
		} else if ( !e.isShiftDown()) {
			translateX(chart, (e.getWheelRotation() < 0));
		}
	}

	/**
	 * Returns the index of the Y axis to which the mouse wheel listener is
	 * attached.
	 * 
	 * @return the index of the Y axis to which the mouse wheel listener is
	 *         attached.
	 */
	public int getYAxisIndex() {
		return _yAxisIndex;
	}

	/**
	 * Sets the index of the Y axis to which the mouse wheel listener is
	 * attached.
	 * 
	 * @param yAxisIndex
	 *            the index of the Y axis to which the mouse wheel listener is
	 *            attached.
	 */
	public void setYAxisIndex(int yAxisIndex) {
		_yAxisIndex = yAxisIndex;
	}

	/**
	 * Centers the new X range on the X value at the pointer, then shifts it to stay inside the
	 * data. Example: visible 0..100, factor 1.2, center 95, data 0..100 gives range 83.33 and
	 * window 16.67..100.
	 */
	public void zoom(IlvChart chart, double zoomFactor, IlvDoublePoints pts) {
		double centerX = pts.getX(0);
		double newRange = (chart.getXAxis().getVisibleMax() - chart.getXAxis()
				.getVisibleMin())
				/ zoomFactor;
		double maxX = centerX + newRange / 2;
		double minX = centerX - newRange / 2;

		double dataMax = chart.getXAxis().getDataMax();
		if (maxX > dataMax) {
			maxX = dataMax;
			minX = dataMax - newRange;
		}
		// If newRange is wider than the data, both ends are clamped to the data bounds, so zooming
		// out never shows space beyond the data.
		if (minX < chart.getXAxis().getDataMin()) {
			minX = chart.getXAxis().getDataMin();
			maxX = Math.min(minX + newRange, dataMax);
		}
		// Only X changes. Y keeps the visible range of the configured Y axis.
		IlvDataWindow dataWindow = new IlvDataWindow(minX, maxX, chart.getYAxis(_yAxisIndex).getVisibleMin(), chart.getYAxis(_yAxisIndex).getVisibleMax());
		chart.zoom(dataWindow,_yAxisIndex);
	}

	/**
	 * Moves the X window by 1/15 of its width, so 0..150 moves by 10. A negative wheel rotation
	 * moves it left.
	 */
	public  void translateX(IlvChart chart, boolean left) {
		double decX = (chart.getXAxis().getVisibleMax() - chart.getXAxis()
				.getVisibleMin()) / 15;
		double minX;
		double maxX;
		if (left) {
			minX = Math.max(chart.getXAxis().getVisibleMin() - decX, chart
					.getXAxis().getDataMin());
			// The step becomes the distance actually moved, so the window keeps its width until it
			// reaches a data bound.
			decX = chart.getXAxis().getVisibleMin() - minX;
			maxX = Math.min(chart.getXAxis().getDataMax(), chart.getXAxis()
					.getVisibleMax()
					- decX);
		} else {
			maxX = Math.min(chart.getXAxis().getDataMax(), chart.getXAxis()
					.getVisibleMax()
					+ decX);
			decX = maxX - chart.getXAxis().getVisibleMax();
			minX = Math.max(chart.getXAxis().getVisibleMin() + decX, chart
					.getXAxis().getDataMin());
		}

		IlvDataWindow dataWindow = new IlvDataWindow(minX, maxX, chart.getYAxis(_yAxisIndex).getVisibleMin(), chart.getYAxis(_yAxisIndex).getVisibleMax());
		chart.zoom(dataWindow,_yAxisIndex);
	}
}
