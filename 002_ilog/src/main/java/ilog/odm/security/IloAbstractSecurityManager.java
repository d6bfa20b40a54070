/*
 * Base for security managers: passes the application context up to the service superclass and
 * stores a configuration URL and Properties for callers to set and read; initialize and dispose
 * are empty.
 */
package ilog.odm.security;

import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloServiceImpl;

import java.net.URL;
import java.util.Properties;

/**
 * The base class from which all Security Manager should inherit
 * 
 */
public abstract class IloAbstractSecurityManager extends IloServiceImpl implements IloSecurityManager {
    public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$;

	public IloAbstractSecurityManager() {
		this(null);
	}

	public IloAbstractSecurityManager(IloApplicationContext context) {
		super(context);
	}

	/**
	 * Both stay null until set; the getters return the stored reference itself.
	 */
	private Properties properties;
	private URL configURL;

	public void initialize() throws Exception {
	}

	public void dispose() {
	}

	public URL getConfigURL() {
		return configURL;
	}

	public void setConfigURL(URL url) {
		configURL = url;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties props) {
		this.properties = props;
	}
}
