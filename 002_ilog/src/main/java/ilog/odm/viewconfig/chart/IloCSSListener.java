/*
 * Callback that is passed the CSS text reported as changed.
 */
package ilog.odm.viewconfig.chart;

public interface IloCSSListener {
	
	public void cssChanged(String css) ;
	
	public static final String COPYRIGHT_NOTICE =
			  "Copyright Example Vendor 2005,2012";
	

}
