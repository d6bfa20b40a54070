package ilog.odm.datasvc.persist.util.jmx;

import ilog.odm.utils.IloLogger;

import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

/**
 * Utilities class for the JMX management of data MBeans.
 */
public class IloJMXUtils {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software Co. 2005,2012";

	/**
	 * Every message in this class goes out at FINE or FINER, so registration failures stay
	 * invisible unless that level is enabled.
	 */
	private static Logger LOG = IloLogger.getDataServiceLogger();

	public static final String JMX_DOMAIN_NAME = "ODME";

	public static final String JMX_ENABLED_PROPERTY = "JMX_ENABLED";

	public static final String JMX_ENABLED_DEFAULT = "false";

	/**
	 * Set the first time the chosen server is logged at FINE, so later lookups do not repeat the
	 * message.
	 */
	private static boolean serverTypeReported = false;

	/**
	 * Checks if JMX is enabled.
	 * 
	 * @param props
	 *            The properties where to check if JMX properties are defined
	 * @return <code>true</code> JMX is enabled
	 */
	public static boolean isJMXEnabled(Properties props) {
		// A missing key falls back to "false". parseBoolean accepts only "true" in any letter
		// case, so "yes" or "1" leaves JMX disabled. A null props throws NullPointerException.
		return Boolean.parseBoolean(props.getProperty(JMX_ENABLED_PROPERTY,
				JMX_ENABLED_DEFAULT));
	}

	/**
	 * Registers a MBean during the lifetime of the application.
	 * 
	 * Note that if an MBean already exists, it is not registered, used instead
	 * to avoid JMX MBean name conflict when doing different operations targeted
	 * at the same management type name of the MBean.
	 * 
	 * @param mbean
	 *            The MBean implementation
	 * @param mbeanItf
	 *            The MBean interface
	 * @param mbeanType
	 *            Determine the MBean naming, must not be <code>null</code>
	 * @param props
	 *            The properties where the flag determining if the MBean
	 *            should be registered is present
	 * @return The resulting MBean instance in the MBean server
	 */
	public static <T> ObjectInstance registerMBean(T mbean, Class< T > mbeanItf, String mbeanType, Properties props) {
		// A null name means the object name gets no name key.
		return registerMBean(mbean, mbeanItf, mbeanType, null, props);
	}

	/**
	 * Returns the name to use in the MBean object name, currently unchanged.
	 * @param name
	 * @return
	 */
	private static String getValidatedName(String name) {
		// Values go into the object name unquoted. A module or name containing ',', '=' or ':'
		// makes the ObjectName constructor throw in the callers, where it is only logged.
		return name;
	}
	
	/**
	 * Registers a MBean during the lifetime of the application.
	 * 
	 * Note that if an MBean already exists, it is not registered, used instead
	 * to avoid JMX MBean name conflict when doing different operations targeted
	 * at the same management type name of the MBean.
	 * 
	 * @param mbean
	 *            The MBean implementation
	 * @param mbeanItf
	 *            The MBean interface
	 * @param mbeanModule
	 *            Determine the MBean naming, must not be <code>null</code>
	 * @param mbeanName
	 *            The bean name inside the module, may be <code>null</code>.
	 * @param props
	 *            The properties where the flag determining if the MBean
	 *            should be registered is present
	 * @return The resulting MBean instance in the MBean server
	 */
	public static <T> ObjectInstance registerMBean(T mbean, Class< T > mbeanItf, String mbeanModule, String mbeanName, Properties props) {
		// Checked before the JMX flag, so a null module throws even when JMX is disabled.
		if (mbeanModule == null) {
			throw new IllegalArgumentException("Invalid null type for JMX bean");
		}
		ObjectInstance result = null;
		if (isJMXEnabled(props)) {
			MBeanServer mbs = getMBeanServer();
			// APPLICATION_ID becomes the type key. Example: APPLICATION_ID=app1, module=cache,
			// name=x gives ODME:type=app1,module=cache,name=x. Without the property, every caller
			// shares type=UNKNOWN.
			String type = props.getProperty("APPLICATION_ID", "UNKNOWN");
			String object_name = JMX_DOMAIN_NAME + ":type=" + type + ",module=" + getValidatedName(mbeanModule) + ( mbeanName == null ? "" : (",name=" +getValidatedName(mbeanName)));
			try {
				ObjectName jmx_name = new ObjectName(object_name);
				try {
					// getObjectInstance throws instead of returning null when the name is absent,
					// so result stays null and the bean is registered below. An existing bean is
					// returned as is, and the new implementation is not installed.
					result = mbs.getObjectInstance(jmx_name);
				} catch (InstanceNotFoundException e) {
					// MBean not yet registered
				}
				if (result == null) {
					// Wrapping in IloStandardMBean lets IloDescription annotations supply the
					// descriptions shown in JMX consoles.
					result = mbs.registerMBean(new IloStandardMBean(mbean, mbeanItf),	new ObjectName(object_name));
				} 
			} catch (Exception e) {

				// Any failure, such as a malformed name or an implementation not matching its
				// interface, is logged at FINE only, and null is returned unless the lookup above
				// already found a bean.
				LOG.log(Level.FINE, "Unable to register JMX bean " + object_name, e);
			}
			if (LOG.isLoggable(Level.FINE)) {
				LOG.fine( "JMX bean " + object_name + " registered");
			}
		}
		// Null when JMX is disabled.
		return result;
	}

	/**
	 * Unregister a MBean from the MBean server.
	 * 
	 * Note that if the MBean is not existing, then nothing is performed
	 * silently.
	 * 
	 * @param mbeanType
	 *            Determine the MBean naming
	 * @param props
	 *            The properties where the flag determining if the MBean
	 *            should be registered is present
	 */
	public static void unregisterMBean(String mbeanType, Properties props) {
		// A null name removes the bean registered without a name key.
		unregisterMBean( mbeanType, null, props);
	}
	/**
	 * Unregister a MBean from the MBean server.
	 * 
	 * Note that if the MBean is not existing, then nothing is performed
	 * silently.
	 * 
	 * @param mbeanModule
	 *            Determine the MBean type naming
	 * @param mbeanName
	 *            The bean name inside the module, may be <code>null</code>
	 * @param props
	 *            The properties where the flag determining if the MBean
	 *            should be registered is present
	 */
	public static void unregisterMBean(String mbeanModule, String mbeanName, Properties props) {
		if (mbeanModule == null) {
			throw new IllegalArgumentException("Invalid null module for JMX bean");
		}
		if (isJMXEnabled(props)) {
			MBeanServer mbs = getMBeanServer();
			String type = props.getProperty("APPLICATION_ID", "UNKNOWN");
			// Must build exactly the name used by registerMBean, with the same APPLICATION_ID.
			// Otherwise nothing matches and nothing is removed.
			String object_name = JMX_DOMAIN_NAME + ":type=" + type + ",module=" + getValidatedName(mbeanModule)+ (mbeanName == null ? "" : (",name=" + getValidatedName(mbeanName)));
			try {
				ObjectName jmx_name = new ObjectName(object_name);
				// Checking first turns an unknown name into a silent no-op instead of an
				// InstanceNotFoundException.
				if (mbs.isRegistered(jmx_name)) {
					mbs.unregisterMBean(jmx_name);
				}
			} catch (Exception e) {
				LOG.log(Level.FINE, "Unable to unregister JMX bean " + object_name, e);
			}
			if (LOG.isLoggable(Level.FINE)) {
				LOG.fine( "JMX bean " + object_name + " unregistered");
			}
		}
	}
	/**
	 * Return the MBeanServer. 
	 * Return the MBeanServer on which to register the data service MBeans.
	 * @return the MBeanServer to use
	 */
	public static MBeanServer getMBeanServer() {
		MBeanServer result = null;
		// A null agent id returns every server created through MBeanServerFactory. The first one
		// in the list is used, and the platform server is fetched only when the list is empty.
		List< MBeanServer > servers = MBeanServerFactory.findMBeanServer(null);
		if (!servers.isEmpty() ) {
			// report JMX server list while in debug mode
			if (LOG.isLoggable(Level.FINER)) {
				StringBuilder sb = new StringBuilder( "Available servers:\n");
				for (MBeanServer server : servers) {
					sb.append(server.toString() + "\n");
				}
				LOG.finer(sb.toString());
			}
			result = servers.get(0);
		}
		if (result==null) {
			// no server set
			result =  ManagementFactory.getPlatformMBeanServer();
		}
		if ( LOG.isLoggable( Level.FINE )&&!serverTypeReported){
			LOG.fine( "Using JMX server: " + result);
			serverTypeReported = true;
		}
		return result;
	}
}
