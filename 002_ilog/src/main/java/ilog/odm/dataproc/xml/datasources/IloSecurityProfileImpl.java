package ilog.odm.dataproc.xml.datasources;

import ilog.odm.profile.IloXmlModelElement;
import ilog.odm.security.IloSecurityManager;
import ilog.odm.utils.IloClassUtils;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.QName;

public class IloSecurityProfileImpl extends IloXmlModelElement implements IloSecurityProfile {

	/*
	 * For Serializable interface
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The usual field containing the copyright notice of the class.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	IloSecurityProfileImpl(QName qname) {
		super(qname);
	}
	
	/*
	 * Resolves the configured security manager class, if any.
	 */
	public void validate() throws ClassNotFoundException {
		// Uses create=false so that validation never adds an element. It does nothing when no
		// securityManager child exists.
		SecurityManager securityManager = getSecurityManager(false);
		if (securityManager != null) {
			securityManager.validate();
		}
	}

	// ---------------------------------------------------------------------------------
	// Security Manager configuration
	// ---------------------------------------------------------------------------------

	@Override
	public Class<IloSecurityManager> getSecurityManagerClass() {
		// Returns null until validate has loaded the class. This getter does not load it.
		SecurityManager securityManager = getSecurityManager(false);
		return securityManager == null ? null : securityManager.getSecurityManagerClass();
	}

	/**
	 * @return True if the solution is setup to use a JAAS Security Manager,
	 *         false otherwise.
	 */
	public boolean isInUse() {
		SecurityManager securityManager = getSecurityManager(false);
		return securityManager == null ? false : securityManager.isInUse();
	}

	/**
	 * Specify if the solution uses or not a JAAS Security Manager
	 * 
	 * @param inUse
	 *            True or false depending if the solution uses a JAAS Security
	 *            Manager
	 */
	public void setInUse(boolean inUse) {
		// Passing true only creates an empty securityManager element. isInUse stays false until a
		// class name is set, because it checks the javaClass attribute.
		if (inUse) {
			getSecurityManager(true);
		} else {
			// Passing false drops the whole element, including the class name, config file and
			// properties. A change event fires only when something was actually removed.
			Node securityManager = selectSingleNode("securityManager");
			if (securityManager != null) {
				this.remove(securityManager);
				this.fireChangedEvent();
			}
		}
	}

	@Override
	public Properties getSecurityManagerProperties() {
		SecurityManager securityManager = getSecurityManager(false);
		// Returns an empty Properties rather than null when there is no securityManager element.
		return securityManager == null ? new Properties() : securityManager.getSecurityManagerProperties();
	}
	/**
	 * @param properties
	 *            A list of properties to set up the SecurityManager class to use
	 *            in this solution.
	 */
	public void setSecurityManagerProperties(Properties properties) {
		// Setters create the securityManager element on demand, so any setter switches the profile
		// to having one.
		SecurityManager securityManager = getSecurityManager(true);
		securityManager.setSecurityManagerProperties(properties);
	}

	/**
	 * @return The JAAS SecurityManager class to use in this solution, null if
	 *         none.
	 */
	public String getSecurityManagerClassName() {
		SecurityManager securityManager = getSecurityManager(false);
		return securityManager == null ? null : securityManager.getSecurityManagerClassName();
	}
	/**
	 * @param classname
	 *            The JAAS SecurityManager class to use in this solution.
	 * 
	 */
	public void setSecurityManagerClassName(String classname) {
		SecurityManager securityManager = getSecurityManager(true);
		securityManager.setSecurityManagerClassName(classname);
	}

	/**
	 * @return The name of the config file to set up the SecurityManager class
	 *         to use in this solution, null if none.
	 */
	public String getSecurityManagerConfigFile() {
		SecurityManager securityManager = getSecurityManager(false);
		return securityManager == null ? null : securityManager.getSecurityManagerConfigFile();
	}
	/**
	 * @param configFile
	 *            The name of the config file to set up the SecurityManager
	 *            class to use in this solution.
	 * 
	 */
	public void setSecurityManagerConfigFile(String configFile) {
		SecurityManager securityManager = getSecurityManager(true);
		securityManager.setSecurityManagerConfigFile(configFile);
	}

	/**
	 * With create=false the document is never modified. The cast requires the found node to be a
	 * SecurityManager instance.
	 */
	private SecurityManager getSecurityManager(boolean create) {
		Node securityManager = selectSingleNode("securityManager");
		if (securityManager == null) {
			if (create) {
				return (SecurityManager) createOrGetElement("securityManager");
			} else {
				return null;
			}
		} else {
			return (SecurityManager) securityManager;
		}
	}

	public static class SecurityManager extends IloXmlModelElement {

		/*
		 * For Serializable interface
		 */
		private static final long serialVersionUID = 1L;

		private Class<IloSecurityManager> securityManagerClass;

		private URL configURL;

		public SecurityManager(QName qname) {
			super(qname);
		}

		public Class<IloSecurityManager> getSecurityManagerClass() {
			return securityManagerClass;
		}

		/*
		 * Loads the security manager class from its configured name.
		 */
		public void validate() throws ClassNotFoundException {
			// The loaded class is cached in a field. setSecurityManagerClassName does not clear
			// it, so validate must run again after the name changes.
			securityManagerClass = IloClassUtils.forName(getSecurityManagerClassName());			
		}

		/**
		 * @return True if the solution is setup to use a JAAS Security Manager,
		 *         false otherwise.
		 */
		public boolean isInUse() {
			// The security manager counts as in use exactly when the javaClass attribute is
			// present.
			return getSecurityManagerClassName() != null;
		}

		/**
		 * @return The JAAS SecurityManager class to use in this solution, null
		 *         if none.
		 */
		public String getSecurityManagerClassName() {
			return attributeValue("javaClass");
		}

		/**
		 * @param classname
		 *            The JAAS SecurityManager class to use in this solution.
		 * 
		 */
		public void setSecurityManagerClassName(String classname) {
			addAttribute("javaClass", classname);
			fireChangedEvent();
		}

		/**
		 * @return The name of the config file to set up the SecurityManager
		 *         class to use in this solution, null if none.
		 */
		public String getSecurityManagerConfigFile() {
			return attributeValue("configFile");
		}

		/**
		 * @param configFile
		 *            The name of the config file to set up the SecurityManager
		 *            class to use in this solution.
		 * 
		 */
		public void setSecurityManagerConfigFile(String configFile) {
			addAttribute("configFile", configFile);
			fireChangedEvent();
		}

		/**
		 * @return The list of properties to set up the SecurityManager class
		 *         to use in this solution.
		 */
		public Properties getSecurityManagerProperties() {
			Properties properties = new Properties();
			List entries = selectNodes("properties/property");
			for (int i = 0; i < entries.size(); i++) {
				String propKey = ((Element) entries.get(i)).attributeValue("name");
				String propValue = ((Element) entries.get(i)).attributeValue("value");
				// Properties rejects null keys and values, so a property element lacking name or
				// value makes this put throw NullPointerException.
				properties.put(propKey, propValue);
			}
			return properties;
		}

		/**
		 * @param properties
		 *            A list of properties to set up the SecurityManager class to use
		 *            in this solution.
		 * 
		 */

		public void setSecurityManagerProperties(Properties properties) {
			// The properties block is replaced, not merged: entries absent from the argument are
			// dropped. Element order follows the Properties iteration order.
			Node properties_node = selectSingleNode("properties");
			if (properties_node != null) {
				this.remove(properties_node);
			}
			Element parameters_element = (Element) this.createOrGetElement("properties");
			for (Map.Entry entry : properties.entrySet()) {
				Element parameter_element = this.createElement("property");
				// Keys and values are cast to String, so non-String entries throw
				// ClassCastException.
				parameter_element.addAttribute("name",(String) entry.getKey());
				parameter_element.addAttribute("value",(String) entry.getValue());
				parameters_element.add(parameter_element);
			}
			fireChangedEvent();

		}

	} 
	/**
	 * The config URL is a plain field, not an XML attribute. It therefore does not appear in the
	 * element's content.
	 */
	protected void setSecurityManagerConfigURL(URL configURL) {
		_configURL = configURL;
	}
	@Override
	public URL getSecurityManagerConfigURL() {
		return _configURL;
	}

	private URL _configURL;

}
