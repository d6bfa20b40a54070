package ilog.odm.dataproc.xml.datasources;

import ilog.odm.utils.IloCredential;

import java.util.Map;

/**
 * Read side of the deployment settings. In IloDeploymentProfileImpl the platform getters return
 * null when no platform element exists. getClasspathEntries returns an empty array rather than
 * null.
 */
public interface IloDeploymentProfile {

    public static final java.lang.String COPYRIGHT_NOTICE = "Copyright Acme Systems 2005,2012";

	public String getFilename();

	public String getODMEServerLocation();

	/**
	 * Returns the ODME system username and password
	 * <p>
	 */
	public IloCredential getODMESystemCredential();

	public String getArchiveChecksum();
	/**
	 * Check whether the ODME Server is enabled
	 * 
	 * @return If the ODME  Server is enabled
	 */
	public boolean isServerEnabled();

	/**
	 * Check whether the specified server is enabled
	 * 
	 * @return If the specified server is enabled
	 */
	public boolean isServerEnabled(String serverType);
	
    /**
     * Get the specified server's location
     * 
     * @return Server's location
     */
    public String getServerLocation(String serverType);
    
    /**
     * Get the specified server's parameters
     * 
     * @return Server's specified parameters
     */
    public Map<String, String> getServerParameters(String serverType);
    
	/**
	 * Returns the deployment properties
	 * <p>
	 */
	public Map<String, String> getDeploymentProperties();

	/**
	 * Set properties
	 * 
	 * @param properties
	 */
	public void setDeploymentProperties(Map<String, String> properties);
	
	/**
	 * Returns classpath entries
	 */
	public String[] getClasspathEntries();
}
