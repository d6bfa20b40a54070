package ilog.odm.datasvc.impl.spi.jmx;

import ilog.odm.datasvc.persist.util.jmx.IloDescription;

/**
 * The managed bean interface providing runtime monitoring information about
 * the scenario manager
 */
@IloDescription("Scenario manager management informations")
public interface IloScenarioManagerMBean {

	/** Copyright notice */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Returns number of Not enough resource errors detected during
	 * manager runtime. This may be resolved by increasing available memory.
	 * 
	 * @return number of Not enough resource error
	 */
	@IloDescription("Not enough resource errors got during manager runtime. This may be resolved by incresing available memory.")
	public long getNotEnoughResourceErrors();

}
