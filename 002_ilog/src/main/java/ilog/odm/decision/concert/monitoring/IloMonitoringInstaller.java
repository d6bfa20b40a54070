package ilog.odm.decision.concert.monitoring;

/**
 * This abstract class wraps the installation of custom monitoring
 * facilities.
 *
 */

public abstract class IloMonitoringInstaller{
	/**
	 * This class holds no state. All installation and removal logic lives in subclasses.
	 */
	public static final java.lang.String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/**
	 *Creation of a new controller monitors installer.
	 */
	public IloMonitoringInstaller(){}
	/**
	 * Called when callbacks need to be installed.
	 */
	public abstract void installCustomMonitoring();
	/**
	 * Called when callbacks need to be removed.
	 */
	public abstract void desinstallCustomMonitoring();

}
