package ilog.odm.deployment.internal;

import ilog.odm.deployment.IloDeploymentException;
import ilog.odm.utils.IloCredential;

import java.io.OutputStream;
import java.util.Map;

/**
 * <p>
 * Contains the ODMDS settings of a deployment configuration.
 * </p>
 **/
public interface IloOdmDeploymentSettings extends ilog.odm.deployment.IloOdmDeploymentSettings, 
        Cloneable {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Used both as a deployment property key and as the solve task parameter name consulted when
     * that property is absent.
     */
    final static String PROPNAME_OPL_MODEL_COMPILE = "oplmodel.compile";
    /**
     * Property value, matched ignoring case, that defers the compile decision to the solve task
     * parameter.
     */
    final static String PROPVAL_SOLVE_TASK = "solveTask";

    /**
     * Writes the deployment settings to an <tt>OutputStream</tt>.
     * @param os An <tt>OutputStream</tt>.
     * @throws IloDeploymentException if an error occurs.
     */
    void write(OutputStream os) throws IloDeploymentException;

    /**
     * Checks whether the deployment settings are suitable for creating an archive. 
     * @return A message part describing problems, if any. If nothing obstructs
     * successful archive creation, returns <tt>null</tt> instead.
     * @throws IloDeploymentException if an error occurs.
     */
    String checkSettings() throws IloDeploymentException;

    /**
     * Sets the server URL for the deployment.
     * @param serverURL
     * @throws IloDeploymentException
     */
    void setServerURL(String serverURL) throws IloDeploymentException;

    /**
     * Enables the optimization server if boolean is true.
     * @param enabled
     * @throws IloDeploymentException
     */
    void setOptimizationServerEnabled(boolean enabled) throws IloDeploymentException;

    /**
     * Enables the data server if boolean is true.
     * @param enabled
     * @throws IloDeploymentException
     */
    void setDataServerEnabled(boolean enabled) throws IloDeploymentException;

    /**
     * Makes changes persistent in the underlying implementation. 
     * @throws IloDeploymentException 
     */
    void flush() throws IloDeploymentException;

    /**
     * Copies the ODMDS settings under another settings name.
     *
     * @throws IloDeploymentException In case of error.
     */
    IloOdmDeploymentSettings copy(String targetSettings)
    throws IloDeploymentException;

    /**
     * Returns the <tt>IloOdmApplication</tt> object that owns
     * the deployment configuration.
     */
    IloOdmApplication getApplication() throws IloDeploymentException;

    /**
     * Returns the object containing the optimization server
     * description.
     * @return The <tt>IloOdmServerDesc</tt> object containing the server
     *         description.
     */
    IloOdmServerDesc getServer() throws IloDeploymentException;

    /**
     * Returns the object containing the scenario repository database
     * specifications.
     * @return The scenario repository database description object.
     */
    IloOdmScenarioRepositoryDatabase 
        getScenarioRepositoryDatabase() throws IloDeploymentException;

    /**
     * File paths; only their last segment is used when locating the copied files and directories
     * are rejected.
     */
    String[] getClasspathEntries();

    void setClasspathEntries(String[] classpathEntries);

    Map<String,String> getDeploymentProperties();

    void setDeploymentProperties(Map<String,String> deploymentProperties);

    String getArchiveChecksum();

    /**
     * Covariant override of Object.clone(), so callers get settings without a cast.
     */
    public IloOdmDeploymentSettings clone() throws CloneNotSupportedException; 

    IloCredential getSystemCredentials();
}
