package ilog.odm.deployment.internal;

/**
 * An IloOdmApplicationKey identifies an ODM application.
 */
public interface IloOdmApplicationKey extends ilog.odm.deployment.IloOdmApplicationKey {
	/**
	 * Adds a mutable checksum to the key. The archive deployer sets it on load and again after
	 * computing it while packaging.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * @return the ODM Application checksum
	 */
	String getChecksum();

	/**
	 * Update the ODM Application checksum managed by the ODM Application Key
	 * @param applicationChecksum  the ODM Application checksum
	 */
	void setChecksum(String applicationChecksum);
}
