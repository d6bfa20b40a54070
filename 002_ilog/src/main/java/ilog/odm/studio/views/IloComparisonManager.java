package ilog.odm.studio.views;

import ilog.odm.datasvc.IloScenario;

/**
 * Interface implemented by managers providing information for data table
 * differences computations: whether or not differences should be compared, the
 * reference scenario and the precision used to compute real number comparisons.
 *
 */
public interface IloComparisonManager {
	/**
	 * @return <code>true</code> if differences should be computed, and
	 * <code>false</code> otherwise
	 */
	public boolean shouldShowDifferences();
	/**
	 * @return reference scenario
	 */
	public IloScenario getReferenceScenario();
	/**
	 * @return the precision to use for comparing real numbers
	 */
	public double getComparisonPrecision();

	/**
	 * Interface fields are implicitly public, static and final, so this notice is a constant
	 * inherited by every implementation.
	 */
	final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
}
