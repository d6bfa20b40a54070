package ilog.odm.viewconfig.chart;

/** Callback interface for chart change notification
 * 
 */
public interface IloChartListener {

	/** notifies that the chart has changed
	 */
	public boolean chartChanged();

	public static final String COPYRIGHT_NOTICE = 
			  "Copyright Example Vendor 2005,2012";

}
