/*
 * Wraps the deployment element of a data-source profile as a dom4j tree and reads and writes its
 * settings: target directory and file name, classpath entries, deployment properties, and an
 * optional platform child with a location, an archive checksum, a system credential and per-server
 * children such as dataserver and optimserver. The platform child acts as a switch: its getters
 * return null and its setters do nothing while it is absent. The nested Classpath,
 * ServerDefinition and PlatformDefinition types model child elements, and each runs its own
 * conformity check. Most setters call fireChangedEvent after writing, and enabling or disabling
 * servers also merges default optimserver parameters beneath the values already stored.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.profile.IloXmlModelElement;
import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloTransformer;
import ilog.odms.utils.validation.RegexpValidation;
import ilog.oplodm.util.IloResourceProviderImpl;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.tree.AbstractElement;

public class IloDeploymentProfileImpl extends IloXmlModelElement implements
		IloDeploymentProfile {

    public static final java.lang.String COPYRIGHT_NOTICE = "Copyright Acme Systems 2005,2012";

	IloDeploymentProfileImpl(QName name) {
		super(name);
	}
	
	/**
	 * Default credential written by setServerEnabled(true); the password is stored only in its
	 * IloTransformer.doTransform form.
	 */
	public static String DEFAULT_SYSTEM_USER = "__odmesystem";
	public static String DEFAULT_SYSTEM_PWD = "manager";

	/**
	 * Get the ODM ESERVER  location.
	 * @return The reference location of the ODM ESERVER .
	 *         If the ODME server is not enabled in this deployment element, it returns <code>null</code>.
	 */
	public String getODMEServerLocation() {
	    // A null result covers both a missing platform element and a platform that has no location
	    // attribute.
	    if (!isServerEnabled()) {
	        return null;
	    }
	    return createOrGetElement(IloDataSourcesTags.DEPLOYMENT_PLATFORM_TAG).attributeValue(
                IloDataSourcesTags.DEPLOYMENT_SERVER_LOCATION_ATTR);
	}
	
	/**
	 * Set the ODM ESERVER  location.
	 */
	public void setODMEServerLocation(String url) {
	    // While the platform is absent the call is ignored: nothing is written and no change event
	    // fires, so enable the platform first.
	    if (isServerEnabled()) {
	        createOrGetElement(IloDataSourcesTags.DEPLOYMENT_PLATFORM_TAG).addAttribute(
	            IloDataSourcesTags.DEPLOYMENT_SERVER_LOCATION_ATTR, url);
	        fireChangedEvent();
	    }
	}

	/**
	 * Returns the ODME system username and password.
	 */
	public IloCredential getODMESystemCredential() {
	    if (isServerEnabled()) {
            IloXmlModelElement element = createOrGetElement(IloDataSourcesTags.DEPLOYMENT_PLATFORM_TAG);
            String username = element.attributeValue(IloDataSourcesTags.DEPLOYMENT_SYSTEM_USERNAME);
            String password = element.attributeValue(IloDataSourcesTags.DEPLOYMENT_SYSTEM_PASSWORD);
            // Both attributes must be present; if either is missing the method falls through to
            // null. The stored password is passed through undoTransform, which reverses the
            // doTransform applied by the setter.
            if (username != null && password != null) {
                return new IloCredential(username, IloTransformer.getInstance()
                        .undoTransform(password));
            }
        }
        return null;
    }
	
	/**
	 * Set the ODME system username and password.
	 */
    public void setODMESystemCredential(IloCredential credential) {
        // Ignored while the platform is absent. The login is stored as given, while the password
        // is stored through IloTransformer.doTransform.
        if (isServerEnabled()) {
            IloXmlModelElement element = createOrGetElement(IloDataSourcesTags.DEPLOYMENT_PLATFORM_TAG);
            element.addAttribute(IloDataSourcesTags.DEPLOYMENT_SYSTEM_USERNAME, credential
                    .getLogin());
            element.addAttribute(IloDataSourcesTags.DEPLOYMENT_SYSTEM_PASSWORD, IloTransformer
                    .getInstance().doTransform(credential.getPasswd()));
            fireChangedEvent();
        }
    }
    
    /**
     * Get the ODM ESERVER  archive checksum .
     * @return The reference archive checksum of the ODM ESERVER .
     *         If the ODME server is not enabled in this deployment element, it returns <code>null</code>.
     */
    public String getArchiveChecksum() {
        // Same null rule as the location getter: no platform element or no checksum attribute both
        // give null.
        if (!isServerEnabled()) {
            return null;
        }
        return createOrGetElement(IloDataSourcesTags.DEPLOYMENT_PLATFORM_TAG).attributeValue(
                IloDataSourcesTags.DEPLOYMENT_ARCHIVE_CHECKSUM_ATTR);
    }

    /**
     * Set the ODM ESERVER  archive checksum.
     */
    public void setArchiveChecksum(String checksum) {
        if (isServerEnabled()) {
            createOrGetElement(IloDataSourcesTags.DEPLOYMENT_PLATFORM_TAG).addAttribute(
                    IloDataSourcesTags.DEPLOYMENT_ARCHIVE_CHECKSUM_ATTR,
                    checksum);
            fireChangedEvent();
        }
    }
    
	/**
	 * Check whether the ODME Server is enabled
	 * 
	 * @return If the ODME Server is enabled
	 */
	public boolean isServerEnabled() {
		// Tests for a direct child named platform through a relative XPath; selectSingleNode
		// returns null when nothing matches.
		return selectSingleNode(IloDataSourcesTags.DEPLOYMENT_PLATFORM_TAG) != null;
	}
	
	/**
	 * Check whether the specified server is enabled
	 * 
	 * @return If the specified server is enabled
	 */
	public boolean isServerEnabled(String serverType) {
		// Builds a path such as platform/optimserver, so serverType must be a plain child element
		// name. The result is true only when both the platform and that server child exist.
		return selectSingleNode(IloDataSourcesTags.DEPLOYMENT_PLATFORM_TAG + "/" + serverType) != null;
	}
	
    /**
     * enable or disable a specified server
     */
    public void setServerEnabled(boolean isEnable, String serverType) {

        // Server children live under the platform, so nothing happens, not even a change event,
        // while the platform is absent.
        if (!isServerEnabled()) {
            return ;
        }
        
        if (isEnable) {
            createOrGetElement(IloDataSourcesTags.DEPLOYMENT_PLATFORM_TAG + "/" + serverType);
            
            // Merge the submit flag and job cleaning defaults into the optim server parameters
            if (IloDataSourcesTags.DEPLOYMENT_OPTIM_SERVER_TAG.equals(serverType)) {
                // Stored parameters outrank these defaults: an existing JOBS_CLEAN_AGE of 30 stays
                // 30, a missing JOBS_CLEAN_KEEP_ERROR becomes -1, and an existing acceptSubmit
                // value is kept.
                updateOptimserverProperties(getOptimserverParameterRestSubmitProperties(isEnable), getOptimserverJobsCleanAgeProperties(isEnable));
        	}
            
            fireChangedEvent();
        } else {
            // The server element is removed only if it exists; an absent server fires no event.
            Node specifiedServer = selectSingleNode(IloDataSourcesTags.DEPLOYMENT_PLATFORM_TAG + "/" + serverType);
            if (specifiedServer != null) {
                createOrGetElement(IloDataSourcesTags.DEPLOYMENT_PLATFORM_TAG).remove(specifiedServer);
                if (IloDataSourcesTags.DEPLOYMENT_OPTIM_SERVER_TAG.equals(serverType)) {
                    updateOptimserverProperties(getOptimserverParameterRestSubmitProperties(isEnable), getOptimserverJobsCleanAgeProperties(isEnable));                    
                }
                fireChangedEvent();
            }
        }
    }
	
	/**
     * enable or disable the ODME platform
     */
    public void setServerEnabled(boolean isEnable) {

        if (isEnable) {
            // The platform has to exist before the credential call, because
            // setODMESystemCredential does nothing while isServerEnabled() is false.
            createOrGetElement(IloDataSourcesTags.DEPLOYMENT_PLATFORM_TAG);
            setODMESystemCredential(new IloCredential(DEFAULT_SYSTEM_USER, DEFAULT_SYSTEM_PWD));
            // Merge the submit flag into the optim server parameters
            updateOptimserverProperties(getOptimserverParameterRestSubmitProperties(isServerEnabled(IloDataSourcesTags.DEPLOYMENT_OPTIM_SERVER_TAG)));
            fireChangedEvent();
        } else {
            Node platform = selectSingleNode(IloDataSourcesTags.DEPLOYMENT_PLATFORM_TAG);
            // This runs before the platform is removed because getServer looks up
            // platform/optimserver and would return null afterwards. As in every merge, an
            // existing acceptSubmit value outranks the false passed here.
            updateOptimserverProperties(getOptimserverParameterRestSubmitProperties(false));
            if (platform != null) {
                remove(platform);
                fireChangedEvent();
            }
        }
    }

    /*
     * Update Optimserver properties; existing server parameters take precedence
     * over the given ones
     */
    private void updateOptimserverProperties(Map<String, String>... properties) {
        // Later maps overwrite earlier ones and null maps are skipped, then the server's current
        // parameters go in last so they win every clash. Example: given {acceptSubmit=true} and
        // stored {acceptSubmit=false, X=1}, the result is {acceptSubmit=false, X=1}.
        // setServerParameters then rewrites the whole properties element.
        ServerDefinition server = getServer(IloDataSourcesTags.DEPLOYMENT_OPTIM_SERVER_TAG);
        if (server!=null) {
            Map<String, String> parameters = new HashMap<String, String>();
            for (Map<String, String> prop : properties) {
                if (prop != null) {
                    parameters.putAll(prop);
                }
            }
            parameters.putAll(server.getServerParameters());
            server.setServerParameters(parameters);
        }
    }

    private Map<String, String> getOptimserverParameterRestSubmitProperties(
            boolean enable) {
        Map<String, String> parameters = new HashMap<String, String>();
        // Boolean.toString stores the literal text true or false under the acceptSubmit key.
        parameters.put("odme.optimserver.acceptSubmit", Boolean
                .toString(enable));
        return parameters;
    }

    private Map<String, String> getOptimserverJobsCleanAgeProperties(boolean enabled) {
        // Returns null when not enabling, and updateOptimserverProperties skips null maps;
        // otherwise both job-clean keys are set to the text -1.
        if (enabled == true) {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("JOBS_CLEAN_AGE", "-1");
            parameters.put("JOBS_CLEAN_KEEP_ERROR", "-1");
            return parameters;
        }
        return null;
    }

	/**
	 * Returns the specified server, or null if not defined
	 * <p>
	 */
	public ServerDefinition getServer(String serverType) {
		if (!isServerEnabled(serverType)) {
			return null;
		}
		// The cast assumes the node at platform/serverType is a ServerDefinition; any other
		// element type throws ClassCastException.
		return (ServerDefinition) createOrGetElement(IloDataSourcesTags.DEPLOYMENT_PLATFORM_TAG + "/" + serverType);
	}
	
    /**
     * Returns the platform, or null if not defined
     * <p>
     */
    public PlatformDefinition getServer() {
        if (!isServerEnabled()) {
            return null;
        }
        // Same assumption as above: the platform node must be a PlatformDefinition for this cast
        // to succeed.
        return (PlatformDefinition) createOrGetElement(IloDataSourcesTags.DEPLOYMENT_PLATFORM_TAG);
    }
	/**
	 * Get the specified server's location
	 * 
	 * @return Server's location
	 */
	public String getServerLocation(String serverType) {
		// getServer would return null here and getLocation would then throw NullPointerException,
		// so this check turns an undefined server into a null result.
		if (!isServerEnabled(serverType)) {
			return null;
		}
		return getServer(serverType).getLocation();
	}
	
	/**
	 * Get the specified server's parameters
	 * 
	 * @return Server's specified parameters
	 */
	public Map<String, String> getServerParameters(String serverType) {
		if (!isServerEnabled(serverType)) {
			return null;
		}
		// The map comes fresh from extractProperties, so editing it changes nothing in the XML
		// until it is passed to setServerParameters.
		return getServer(serverType).getServerParameters();
	}

	@Override
	protected void checkConformity() {
		super.checkConformity();
		// Only the todir rule runs here; it also covers the filename attribute.
		updateConformityMessage(IloDataSourcesTags.DEPLOYMENT_TODIR_ATTR);
	}
	
    private void updateConformityMessage(String type) {
        // Runs only while _isConform is 1, so an earlier failure keeps its own message. A
        // non-empty result sets _isConform to 3 and stores the message.
        if (_isConform == 1) {
            String confirmResult = getFieldConformity(type);
            if (confirmResult != null && confirmResult.length() > 0) {
                _isConform = 3;
                _errorMessage = confirmResult;
            }
        }
    }
    
    /**
     * Returns a localized message for the first rule that the given field type fails, or null when
     * the field passes or the type matches no branch. checkConformity here passes only the todir
     * type; the location and platform branches are reached only through direct calls.
     */
    public String getFieldConformity(String type) {
		if (type.equals("location")) {
			if (!isServerEnabled()) {
				return null;
			}
			if (isBlank(this.getODMEServerLocation())) {
				return IloResourceProviderImpl.getResourceProvider()
                .getFormattedString("IloDeploymentProfile_optimServerLocation_not_set", null);
			} else if (!RegexpValidation.SECURE_WEB_URL.validate(getODMEServerLocation())) {
				return IloResourceProviderImpl.getResourceProvider()
                .getFormattedString("IloDeploymentProfile_optimServerLocation_not_valid_url", null);
			}
			
		} else if (type.equals(IloDataSourcesTags.DEPLOYMENT_TODIR_ATTR)) {
			// todir is checked before filename, so when both are blank only the todir message is
			// returned.
			if (isBlank(getToDir())) {
				return IloResourceProviderImpl.getResourceProvider().getFormattedString(
	                	"IloDeploymentProfile_toDir_not_set", null);
			}
			if (isBlank(getFilename())) {
				return IloResourceProviderImpl.getResourceProvider()
                .getFormattedString("IloDeploymentProfile_filename_not_set", null);
			}
		} else if (type.equals("platform")) {
			if (!isServerEnabled()) {
				return null;
			}
			// A platform with neither a dataserver nor an optimserver child fails; either child
			// alone is enough.
			if (!isServerEnabled(IloDataSourcesTags.DEPLOYMENT_DATA_SERVER_TAG)
					&& !isServerEnabled(IloDataSourcesTags.DEPLOYMENT_OPTIM_SERVER_TAG)) {
				return IloResourceProviderImpl.getResourceProvider()
                .getFormattedString("IloDeploymentProfile_Server_not_choose", null);
			}
		}
		return null;
	}
    
	/**
	 * @param todir
	 *            The todir to set.
	 */
	public void setToDir(String todir) {
		addAttribute(IloDataSourcesTags.DEPLOYMENT_TODIR_ATTR, todir);
		fireChangedEvent();
	}

	/**
	 * @return Returns the todir.
	 */
	public String getToDir() {
		return attributeValue(IloDataSourcesTags.DEPLOYMENT_TODIR_ATTR);
	}

	/**
	 * @param filename
	 *            The filename to set.
	 */
	public void setFilename(String filename) {
		addAttribute(IloDataSourcesTags.DEPLOYMENT_FILENAME_ATTR, filename);
		fireChangedEvent();
	}

	/**
	 * @return Returns the filename.
	 */
	public String getFilename() {
		return attributeValue(IloDataSourcesTags.DEPLOYMENT_FILENAME_ATTR);
	}

	/**
	 * Returns the classpath
	 */
	public Classpath getClasspath() {
		// Returns null when no classpath element exists, whereas getClasspathEntries returns an
		// empty array in that case.
		return (Classpath) selectSingleNode(IloDataSourcesTags.DEPLOYMENT_CLASSPATH_TAG);
	}

	/**
	 * Returns the classpath entries
	 */
	public String[] getClasspathEntries() {
		Classpath classpath = (Classpath) selectSingleNode(IloDataSourcesTags.DEPLOYMENT_CLASSPATH_TAG);
		if (classpath != null) {
			return classpath.getClasspathEntries();
		} else {
			return new String[] {};
		}
	}

	/**
	 * Set classpath entries
	 * 
	 * @param classpathEntries
	 */
	public void setClasspathEntries(String[] classpathEntries) {
		// The classpath element is obtained through createOrGetElement with an extra name array,
		// and then its entries are replaced. The change event comes from
		// Classpath.setClasspathEntries.
		Classpath classpath = (Classpath) createOrGetElement(
				IloDataSourcesTags.DEPLOYMENT_CLASSPATH_TAG,
				new String[] { IloDataSourcesTags.DEPLOYMENT_OPTIM_SERVER_TAG });
		classpath.setClasspathEntries(classpathEntries);
	}

	/**
	 * Returns the deployment properties
	 * <p>
	 */
	public Map<String, String> getDeploymentProperties() {
	    return extractProperties(this);
	}
	
    public static Map<String, String> extractProperties(AbstractElement profileNode) {
        // Reads every properties/property child of the given element into a new HashMap keyed by
        // the name attribute. A later duplicate name overwrites an earlier one, and a missing
        // attribute gives a null key or value. The profile and ServerDefinition both use this, so
        // they share one XML layout.
        Map<String, String> propertiesMap = new HashMap<String, String>();

        List entries = profileNode.selectNodes(
                IloDataSourcesTags.DEPLOYMENT_SERVER_PARAMETERS + "/" + IloDataSourcesTags.DEPLOYMENT_SERVER_PARAMETER);
        for (int i = 0; i < entries.size(); i++) {
            String propKey = ((Element) entries.get(i))
                    .attributeValue(IloDataSourcesTags.DEPLOYMENT_SERVER_PARAMETER_NAME_ATTR);
            String propValue = ((Element) entries.get(i))
                    .attributeValue(IloDataSourcesTags.DEPLOYMENT_SERVER_PARAMETER_VALUE_ATTR);
            propertiesMap.put(propKey, propValue);
        }
        return propertiesMap;
    }

	/**
	 * Set properties
	 * 
	 * @param deploymentProperties
	 */
	public void setDeploymentProperties(Map<String, String> deploymentProperties) {

		// The whole properties element is dropped and rebuilt, so keys missing from the new map
		// are lost rather than kept. The written order follows the map's iteration order.
		Node properties = selectSingleNode(IloDataSourcesTags.DEPLOYMENT_SERVER_PARAMETERS);
		if (properties != null)
			remove(properties);
		Element parameters_element = createOrGetElement(IloDataSourcesTags.DEPLOYMENT_SERVER_PARAMETERS);

		Iterator<Map.Entry<String, String>> i = deploymentProperties.entrySet().iterator();

		while (i.hasNext()) {
			Element parameter_element = createElement(IloDataSourcesTags.DEPLOYMENT_SERVER_PARAMETER);

			Map.Entry<String, String> entry = i.next();
			parameter_element.addAttribute(
					IloDataSourcesTags.DEPLOYMENT_SERVER_PARAMETER_NAME_ATTR,
					entry.getKey());
			parameter_element.addAttribute(
					IloDataSourcesTags.DEPLOYMENT_SERVER_PARAMETER_VALUE_ATTR,
					entry.getValue());
			parameters_element.add(parameter_element);
		}
		fireChangedEvent();
	}
	
	/**
	 * Wraps the classpath element; each entry is a classpathentry child holding a path attribute.
	 */
	public static class Classpath extends IloXmlModelElement {
		public Classpath(QName qname) {
			super(qname);
		}
		
		protected void checkConformity() {
			super.checkConformity();
			// The duplicate check runs only if the inherited check has not already set _isConform
			// to 3. On failure, checkClasspath writes its own message.
			if (_isConform != 3) {
				if (!checkClasspath()){
					_isConform = 3;
				}
			}
		}
		
		public boolean checkClasspath(){
			// Two entries clash when their last path elements match ignoring case, even in
			// different folders: lib/A.jar and ext/a.jar both reduce to a.jar, and the second
			// entry is named in the message. An empty classpath returns true.
			String[] classpathEntries = getClasspathEntries();
			
			Set<String> set = new HashSet<String>();
			for (int i = 0, c = classpathEntries.length; i < c; i++) {
				// Lowercasing before File.getName makes the comparison case-insensitive. getName
				// splits on the platform separator, and getClasspathEntries has already normalized
				// backslashes on slash systems.
				String lastPathElement = new File(classpathEntries[i]
					.toLowerCase()).getName();
				if (set.contains(lastPathElement)) {
					_errorMessage = IloResourceProviderImpl.getResourceProvider().getFormattedString(
		                    "IloDeployConfigureClassPathPage_noduplicate", new Object[] {classpathEntries[i]});
		            _isConform = 3;
					return false;
				} else {
					set.add(lastPathElement);
				}
			}
			return true;
		}
		
		private String formatPathFileSeparator(String originalPath) {
		    // On systems whose separator is a slash, each backslash becomes a slash, so lib\x.jar
		    // becomes lib/x.jar; on other systems the path is returned unchanged.
		    if (System.getProperty("file.separator").equals("/")) {
		        return originalPath.replaceAll("\\\\", "/");
		    } else {
		        return originalPath;
		    }
		}
		
		public String[] getClasspathEntries() {
			// Paths are normalized only when read; the stored attributes keep whatever separator
			// they were written with.
			List entries = selectNodes(IloDataSourcesTags.DEPLOYMENT_CLASSPATH_ENTRY_TAG);
			String[] results = new String[entries.size()];
			for (int i = 0; i < results.length; i++) {
				//need convert file separator
				results[i] = formatPathFileSeparator(((Element) entries.get(i)).attributeValue(
								IloDataSourcesTags.DEPLOYMENT_CLASSPATH_ENTRY_PATH_ATTR));
			}
			return results;
		}

		public void setClasspathEntries(String[] classpathEntries) {

			// All existing entries are removed first, so the array replaces the classpath whole
			// and its order becomes the stored order. An empty array leaves no entries, and a
			// single change event covers the whole update.
			List entries = selectNodes(IloDataSourcesTags.DEPLOYMENT_CLASSPATH_ENTRY_TAG);
			Iterator iter = entries.iterator();
			while (iter.hasNext()) {
				Element entry = (Element) iter.next();
				remove(entry);
			}
			for (int i = 0; i < classpathEntries.length; i++) {
				Element entry = createElement(IloDataSourcesTags.DEPLOYMENT_CLASSPATH_ENTRY_TAG);
				entry
						.addAttribute(
								IloDataSourcesTags.DEPLOYMENT_CLASSPATH_ENTRY_PATH_ATTR,
								classpathEntries[i]);
				add(entry);
			}
			fireChangedEvent();
		}

	}

	/**
	 * Wraps one server child of the platform with its own location attribute and
	 * properties/property parameters, using the same layout as the profile's deployment
	 * properties.
	 */
	public static class ServerDefinition extends IloXmlModelElement {
		Map<String, String> parametersMap = new HashMap<String, String>();
		
		public ServerDefinition(QName qname) {
			super(qname);
		}
		
		protected void checkConformity() {
			super.checkConformity();
			if (_isConform == 3) {
				return;
			}
			// A blank location passes; only a non-blank location must match
			// RegexpValidation.WEB_URL.
			if (!isBlank(getLocation()) && !RegexpValidation.WEB_URL.validate(getLocation())) {
				_isConform = 3;
				_errorMessage = IloResourceProviderImpl.getResourceProvider().getFormattedString(
		                "IloDeploymentProfile_optimServerLocation_not_valid_url", null);
			}
		}

		public void setLocation(String url) {
			addAttribute(IloDataSourcesTags.DEPLOYMENT_SERVER_LOCATION_ATTR,
					url);
			fireChangedEvent();
		}

		public String getLocation() {
			return attributeValue(IloDataSourcesTags.DEPLOYMENT_SERVER_LOCATION_ATTR);
		}

		
		public Map<String, String> getServerParameters() {
		    // Each call builds a new map from the XML, so changes to that map are not stored until
		    // it is passed to setServerParameters.
		    return extractProperties(this);
		}

		
        /**
		 * Set server specified parameters.
		 * 
		 * @param serverParameters The specified parameters of server.
		 */
		public void setServerParameters(Map<String, String> serverParameters) {

			// Same rebuild as setDeploymentProperties: the old properties element is dropped, so
			// this replaces rather than merges. updateOptimserverProperties does its merging
			// before calling this method.
			Node properties = selectSingleNode(IloDataSourcesTags.DEPLOYMENT_SERVER_PARAMETERS);
			if (properties != null)
				remove(properties);
			Element parameters_element = createOrGetElement(IloDataSourcesTags.DEPLOYMENT_SERVER_PARAMETERS);

			Iterator<Map.Entry<String, String>> i = serverParameters.entrySet().iterator();

			while (i.hasNext()) {
				Element parameter_element = createElement(IloDataSourcesTags.DEPLOYMENT_SERVER_PARAMETER);

				Map.Entry<String, String> entry = i.next();
				parameter_element.addAttribute(
						IloDataSourcesTags.DEPLOYMENT_SERVER_PARAMETER_NAME_ATTR,
						entry.getKey());
				parameter_element.addAttribute(
						IloDataSourcesTags.DEPLOYMENT_SERVER_PARAMETER_VALUE_ATTR,
						entry.getValue());
				parameters_element.add(parameter_element);
			}
			fireChangedEvent();
		}
	}
	
    /**
     * Wraps the platform element; its location is the same attribute that the profile's
     * getODMEServerLocation reads.
     */
    public static class PlatformDefinition extends IloXmlModelElement {
        public PlatformDefinition(QName qname) {
            super(qname);
        }

        public void setLocation(String url) {
            addAttribute(IloDataSourcesTags.DEPLOYMENT_SERVER_LOCATION_ATTR,
                    url);
            fireChangedEvent();
        }


        public String getLocation() {
            return attributeValue(IloDataSourcesTags.DEPLOYMENT_SERVER_LOCATION_ATTR);
        }

        
        protected void checkConformity() {
            super.checkConformity();
            // The two type strings equal the literals location and platform tested in
            // getFieldConformity, and location is checked first. After a failure _isConform is no
            // longer 1, so the second check is skipped.
            updateConformityMessage(IloDataSourcesTags.DEPLOYMENT_SERVER_LOCATION_ATTR);
            updateConformityMessage(IloDataSourcesTags.DEPLOYMENT_PLATFORM_TAG);
        }
        private void updateConformityMessage(String type) {
            if (_isConform == 1) {
                String confirmResult = getFieldConformity(type);
                if (confirmResult != null && confirmResult.length() > 0) {
                    _isConform = 3;
                    _errorMessage = confirmResult;
                }
            }
        }
        public String getFieldConformity(String type) {
            // The cast requires the platform's parent element to implement IloDeploymentProfile.
            // Both the location and the server checks read through the parent, not through this
            // element's own getLocation.
            IloDeploymentProfile parent = (IloDeploymentProfile) getParentElement();
            if (type.equals("location")) {
                if (isBlank(parent.getODMEServerLocation())) {
                    return IloResourceProviderImpl.getResourceProvider()
                    .getFormattedString("IloDeploymentProfile_optimServerLocation_not_set", null);
                } else if (!RegexpValidation.WEB_URL.validate(parent.getODMEServerLocation())) {
                    return IloResourceProviderImpl.getResourceProvider()
                    .getFormattedString("IloDeploymentProfile_optimServerLocation_not_valid_url", null);
                }
                
            } else if (type.equals("platform")) {
                // Fails when the parent has neither a dataserver nor an optimserver child under
                // its platform.
                if (!parent.isServerEnabled(IloDataSourcesTags.DEPLOYMENT_DATA_SERVER_TAG)
                        && !parent.isServerEnabled(IloDataSourcesTags.DEPLOYMENT_OPTIM_SERVER_TAG)) {
                    return IloResourceProviderImpl.getResourceProvider()
                    .getFormattedString("IloDeploymentProfile_Server_not_choose", null);
                }
            }
            return null;
        }
    }
}
