package ilog.odm.studio.swing.monitoring;

import com.ibm.icu.text.MessageFormat;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSet;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * One goal's chart series, chart and value field. addValue appends a point and scrolls the x axis
 * so that new points stay in view.
 */
class IloGoalItemView {

	/**
	 * Copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private JTextField _field;
	private IlvDataSet _dataSet;
	private IlvChart _chart;

	private final String _format;

	public IloGoalItemView(String format) {
		_format = format;
	}

	public IlvDataSet getDataSet() {
		return _dataSet;
	}

	public void setDataSet(IlvDataSet dataSet) {
		_dataSet = dataSet;
	}

	public JTextField getField() {
		return _field;
	}

	public void setField(JTextField field) {
		_field = field;
	}

	public IlvChart getChart() {
		return _chart;
	}

	public void setChart(IlvChart chart) {
		_chart = chart;
	}

	public void addValue(double cost, long time) {
		// Time arrives in milliseconds while the x axis is in seconds, e.g. 2500 ms becomes 2.5.
		double timeS = ((double) time) / 1000;
		if (_dataSet != null) {
			_dataSet.addData(timeS, cost);

			// If the point is outside the view, then shift the view.
			double delta = _chart.getXAxis().getVisibleMax() - _chart.getXAxis().getVisibleMin();
			if (timeS > delta) {

				// Requires _chart to be set whenever _dataSet is set.
				if (_dataSet.getDataCount() > 2) {

					// Shift only if the location is an x value which is already visible.
					// i.e. the one-but-last datum (since last is not yet visible).
					double lastTime = _dataSet.getXData(_dataSet.getDataCount() - 2);

					if (lastTime >= _chart.getXAxis().getVisibleMin() && lastTime <= _chart.getXAxis().getVisibleMax()) {
						_chart.getXAxis().setVisibleRange(timeS - delta, timeS);
					}

				} else {
					_chart.getXAxis().setVisibleRange(timeS - delta, timeS);
				}

			}
		}
		// The field is updated even when no data set is attached.
		updateFieldValue(_field, cost, _format);
	}

	protected void updateFieldValue(JTextField field, double value, final java.lang.String format) {
		if (field != null) {
			updateField(field, value, format);
		}
	}

	static void updateField(JTextField field, double value, final java.lang.String format) {
		// The default shows at most two decimals, e.g. 3.14159 becomes "3.14".
		String actualFormat = format == null ? "{0,number,#.##}" : format;
		final String text = MessageFormat.format(actualFormat, new Object[] { new Double(value) });
		field.setText(text);

		// Refresh the container so that the new text is laid out and shown.
		final Container parent = field.getParent();
		// Only a JComponent parent can be revalidated. A field outside any container has
		// no parent to refresh.
		if (parent instanceof JComponent) {
			((JComponent) parent).revalidate();
		}
		if (parent != null) {
			parent.repaint();
		}
	}

}
