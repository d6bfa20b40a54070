package ilog.odm.deployment;

import ilog.odm.utils.IloCredential;

import java.io.File;
import java.io.OutputStream;
import java.util.Map;

import javax.net.ssl.X509TrustManager;

/**
 * Holds deployment parameters for a given ODM Application and one Decision
 * Server
 * 
 * 
 */
public interface IloOdmDeploymentSettings {
    /**
     * Getter for deployment settings name
     * @return the setting name
     */
	public String getName();

	/**
	 * Get the application which contains the deployment settings information
	 * @return the owner application
	 * @throws IloDeploymentException
	 */
	public IloOdmApplication getApplication() throws IloDeploymentException;

	/**
	 * Copies the deploymentSettings with a different name
	 * @param name the name of the copy
	 * @return the copy of these settings
	 * @throws IloDeploymentException
	 */
	public IloOdmDeploymentSettings copy(String name) throws IloDeploymentException;

	/**
	 * Gets the server definition attached to these deployment settings
	 * 
	 * @return the server definition
	 */
	public IloOdmServerDesc getServer() throws IloDeploymentException;

	/**
	 * Gets the database repository for these deployment settings
	 * 
	 * @return the database repository 
	 */
	public IloOdmScenarioRepositoryDatabase getScenarioRepositoryDatabase() throws IloDeploymentException;

	/**
	 * Is the Optimization Server's feature on the target decision server
	 * requested
	 * 
	 * @return true when deployment on Optimization Server requested
	 */
	public boolean isOptimizationServerEnabled() throws IloDeploymentException;

	/**
	 * Gets Optimization Server's parameters for the target decision server
	 * 
	 * Valid names are:
	 * Various names defined by OptimizationServerParametersNames enum and descried below
	 * 
	 * @return a map of parameters names to values associated to the ODM application of this settings
	 */
    public Map<String, String> getOptimizationServerParameters() throws IloDeploymentException;

    /**
     * Sets Optimization Server's parameters for the owner application
     * @param parameters the parameters to set
     */
    public void setOptimizationServerParameters(Map<String, String> parameters) throws IloDeploymentException;
    
	/**
	 * Is the Decision server Data feature on the target decision server
	 * requested
	 * 
	 * @return true when deployment on the target decision server's data space
	 *         requested
	 */
	public boolean isDataServerEnabled() throws IloDeploymentException;
	
	
	/**
	 * Sets deployment settings of this application on a dedicated server
     *
	 * @param server
	 *            the dedicated server
	 * @param computeParams
	 *            must be set to true when the server shall be contacted to get
	 *            its capabilities
	 * @param computeDefaultAdminCredentials
	 *            whether default administration credentials are computed
	 * @deprecated Replaced by setupServer(IloOdmServerDesc server, boolean
	 *             computeParams, IloCredential credentials)
	 */
	@Deprecated
	public void setupServer(IloOdmServerDesc server, boolean computeParams,
			boolean computeDefaultAdminCredentials)
			throws IloDeploymentException;

    /**
     * Sets deployment settings of this application on a decision server
     *
     * @param server
     *            the decision server to use
     * @param computeParams
     *            if true, the decision server shall be contacted to get additional information such as available optimization servers
     * @param adminCreds
     *            the credential to access the decision server administration REST API.
	 */
	public void setupServer(IloOdmServerDesc server, boolean computeParams, IloCredential adminCreds)
			throws IloDeploymentException;

	/**
	 * Creates an archive for the deployment settings
	 * 
	 * @param outputFile
	 *            the output archive file 
	 */
    public void packageOdmApplication(File outputFile) throws IloDeploymentException;

    /**
     * Creates an archive for the deployment settings
     * 
     * @param outputStream
     *          the output archive stream
     * @param streamFromArchiveEntry
     *          additionnal stream provider for results streams attached to scenario results
     *   
     */
    public void packageOdmApplication(OutputStream outputStream, IloOdmDeploymentSettings.OutputStreamProvider streamFromArchiveEntry) throws IloDeploymentException;
    
	/**
	 * Sets up an ODM application deployment on the target server. Blocks until
	 * success of failure. 
	 * 
	 * When unsecured, credentials and tustManager fields shall be null.
	 * @param serverCredentials
	 *            the credentials which have been previously set to the dedicated deployer webapp of this server
	 * @param trustManager
	 *            how we trust the X509 certificate from the target server
	 * @throws IloDeploymentException
	 *             may happen during upload of a user application to the target
	 *             server
	 */
	public void install(IloCredential serverCredentials, X509TrustManager trustManager) throws IloDeploymentException;

	/**
	 * This overload takes no credentials and no trust manager. Its documented counterpart accepts
	 * both and expects null for each when the server is unsecured.
	 */
	@Deprecated
	public void install() throws IloDeploymentException;

	/**
	 * get the default ODM Application file associated to the underlying
	 * {@link IloOdmApplication}
	 * 
	 * @return the default location of the archive for the deployment settings
	 */
	public File getDefaultODMApplicationFile() throws IloDeploymentException;

	/**
	 * Helper type to provide a output stream from a relative identifier.
	 * 
	 */
	public interface OutputStreamProvider {
		/**
		 * Gets an output stream from a relative identifier.
		 * @param identifierRelative the identifier 
		 */
		public OutputStream open(String identifierRelative) throws Exception;

		/**
		 * Releases the stream opened by open()
		 * @param stream the stream to close
		 * @param identifierRelative the identifier
		 */
		public void close(OutputStream stream, String identifierRelative) throws Exception;
	}
	
    /**
     * Representation of the possible modifiable server parameters. 
     */
    public enum OptimizationServerParametersNames {
        /**
         * maximum number of days of existence for a job in the repository, type integer
         */
        JOBS_CLEAN_AGE, 
        /**
         * wheter to maintain error jobs in the repository when archiving : true/false
         */
        JOBS_CLEAN_KEEP_ERROR, 
        /**
         * minimum of engine to maintain idle in the pool, not used by OPL engine wrapper, type int
         */
        minIdle, 
        /**
         * maximum of engine to maintain idle in the pool, not used by OPL engine wrapper, type int
         */
        maxIdle, 
        /**
         * maximum number of milliseconds to be idle in the pool before removal, type long
         */
        idleTimeLimit, 
        /**
         * maximum of time each engine can be reused, not used by OPL engine wrapper, type int
         */
        maxReuse
    }

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
