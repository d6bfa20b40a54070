package ilog.ui.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ilog.views.chart.IlvChart;

import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;

/**
 * The keys that the solve progress chart gets for zooming its x axis.
 */
class IloChartHelperTest {

	@Test
	void zoomingOutNearTheDataMaxStopsAtTheDataMax() {
		IlvChart chart = new IlvChart();
		chart.getXAxis().setDataRange(0, 100);
		chart.getXAxis().setVisibleRange(50, 100);
		IloChartHelper.installKeyboardScrollAndZoom(chart);

		chart.getActionMap().get("unzoom").actionPerformed(new ActionEvent(chart, ActionEvent.ACTION_PERFORMED, "unzoom"));
		// the width 50 grows to 62.5, kept against the data max
		assertEquals(37.5, chart.getXAxis().getVisibleMin(), 1e-9);
		assertEquals(100, chart.getXAxis().getVisibleMax(), 1e-9);
	}
}
