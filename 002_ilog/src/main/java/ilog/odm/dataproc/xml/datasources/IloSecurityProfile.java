package ilog.odm.dataproc.xml.datasources;

import ilog.odm.security.IloSecurityManager;

import java.net.URL;
import java.util.Properties;

/**
 * The interface that manages the JAAS login configuration of a solution.
 */
public interface IloSecurityProfile {

    /**
     * The usual field containing the copyright notice of the class.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * @return The JAAS SecurityManager class to use in this solution, null if
     *         none.
     */
    public abstract Class<? extends IloSecurityManager> getSecurityManagerClass();

    /**
     * @return The URL to the config file to set up the SecurityManager class to
     *         use in this solution.
     */
    public abstract URL getSecurityManagerConfigURL();

    /**
     * @return The list of properties to set up the SecurityManager class to use
     *         in this solution.
     */
    public abstract Properties getSecurityManagerProperties();

}
