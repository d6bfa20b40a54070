/*
 * Collects the URLs of the files that make up a configuration set and turns them into two outputs:
 * an XML index document, built by the inner writer and returned from openStream, and the ordered
 * list of entries that filesToPackage returns. Each entry's path is found by stripping the first
 * matching normalized base path from the file's normalized URL path, so a non-null file outside
 * every base directory raises UnsupportedOperationException. Extended views, extensions and the
 * decision process configuration are read lazily through EMF-based resource managers and cached
 * until their URL is set again. When no decision process configuration URL is set, a configuration
 * is loaded or built in memory, and both outputs refer to a generated "tasks.odmdpc" entry
 * instead. Setters only record URLs; no file is read until an output or lazy getter runs.
 */
package ilog.oplodm.service;

import ilog.odm.config.dpc.IloDecisionProcessConfiguration;
import ilog.odm.config.dpc.IloDpcFactory;
import ilog.odm.config.dpc.IloOdmeOplTaskConfig;
import ilog.odm.config.dpc.resources.IloDecisionProcessConfigResourceFactory;
import ilog.odm.config.dpc.resources.IloDecisionProcessConfigResourceManager;
import ilog.odm.config.extensions.IloExtensionConfiguration;
import ilog.odm.config.extensions.resources.IloExtensionConfigurationResourceManager;
import ilog.odm.config.resources.IloConfigurationResource;
import ilog.odm.config.resources.IloUninitializedConfigurationException;
import ilog.odm.config.views.IloViewDescriptionSet;
import ilog.odm.config.views.resources.IloViewDescriptionSetResourceManager;
import ilog.odm.dataproc.xml.IloDecisionProcessConfigHelper;
import ilog.odm.dataproc.xml.IloODMConfigElements;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.template.IloOplFileCollection;
import ilog.odm.scenario.template.IloUninitializedDecisionProcessConfigurationException;
import ilog.odm.service.IloServiceMessageCodes;
import ilog.odm.utils.IloOdmProduct;
import ilog.odm.utils.IloXmlWriter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * This class implements a bean that represents a configuration set for ODM runtime.
 */
public class IloOdmConfigSetBean
	implements IloStreamReadable, IloODMConfigElements {

	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Constant representing path in jar-file for data sources descriptor file.
	 */
	public static final String DATASOURCES_PATH_IN_JAR = "dataSources";
	
	private final URL _odmAppURL;
	/**
	 * Normalized path strings of _baseURLs, in the same order; computeRelative tests them as
	 * prefixes, and index 0 is also used for the generated decision process entry.
	 */
	private final String[] _baseStringURLs;
	private final URL[]    _baseURLs;
	private URL _rmDescURL;
	private URL _datasourcesDescURL;
	private URL _oplModelURL;
	private URL _optimDescURL;
	private URL _viewsDescURL;
	/**
	 * Decides whether model entries are packaged as IloJarableModelFile or as plain
	 * IloJarableFile.
	 */
	private boolean _usingCompiledModels = false;
	private URL _studioDefaultSettingsURL;
	/**
	 * The submodel and complementary lists accept duplicates and nulls, while the settings and
	 * resources lists are filled only through add methods that skip nulls and duplicates.
	 */
	private final ArrayList<URL> _subModelsCollectionURLs = new ArrayList<URL>();
	private URL _mappingDatURL;
	private final ArrayList<URL> _complementaryDatCollectionURLs = new ArrayList<URL>();
	private final ArrayList<URL> _settingsCollectionURLs = new ArrayList<URL>();
	private final ArrayList<URL>  _classpathCollectionURLs = new ArrayList<URL>();
	private final ArrayList<URL>  _resourcesCollectionURLs = new ArrayList<URL>();
	private URL _dpcURL;
	/**
	 * Cache for _dpcURL; it is cleared when that URL is set, and
	 * getOrCreateDecisionProcessConfiguration may also fill it with a configuration that has no
	 * backing URL.
	 */
	private IloDecisionProcessConfiguration	_dpconfig;
	private URL _extendedViewsURL;
	private IloViewDescriptionSet	_extendedViews;
	private URL _extensionsURL;
	private IloExtensionConfiguration	_extensionConfig;
	

	/**
	 * Constructs an ODM configuration set bean.
	 *
	 * @param baseURLs The base directories where application is stored.
	 * @param odmAppFile An optional ODM application file.
	 */
	@Deprecated
	public IloOdmConfigSetBean( URL[] baseURLs, File odmAppFile ) {
		// A null file becomes a null application URL through toURL.
		this(baseURLs, toURL(odmAppFile));
	}
	
	private static URL toURL(File odmAppFile){
		try{
			// The checked MalformedURLException is rethrown unchecked so that toURL can be called
			// inside the this(...) call.
			return (odmAppFile == null)? null: odmAppFile.toURI().toURL();
		} catch (MalformedURLException ex){
			throw new IllegalArgumentException(ex);
		}
	}
	
	/**
	 * Constructs an ODM configuration set bean.
	 *
	 * @param baseURLs The base directories where application is stored.
	 * @param odmAppURL An optional ODM application file.
	 */
	public IloOdmConfigSetBean( URL[] baseURLs, URL odmAppURL ) {
		super();
		_baseURLs = baseURLs;
		// Paths are computed once here, so a base URL that is not valid URI syntax fails
		// construction; for example "file:/work/./app/" is stored as "/work/app/".
		_baseStringURLs = new String[baseURLs.length];
		for(int i = 0; i < baseURLs.length; i++){
			try {
				_baseStringURLs[i] = baseURLs[i].toURI().normalize().getPath();
			} catch (URISyntaxException e) {
				throw new IllegalArgumentException(e);
			}
		}
		_odmAppURL = odmAppURL;
	}

	/**
	 * Provides the folder containing the ODM application file.
	 * @return The ODM application's folder corresponding to the odmAppURL,
	 * or null if there is none.
	 */
	public File getOdmAppDir() {
		try{
			// new File(URI) accepts only a "file" URI, so other schemes throw
			// IllegalArgumentException here; invalid URI syntax yields null instead.
			return _odmAppURL == null? null : new File(_odmAppURL.toURI()).getParentFile();
		} catch(URISyntaxException ex) {
			return null;
		}
	}
	
	/**
	 * Provides the path to the ODM application file as a URL.
	 * @return The path to the ODM application file as a URL.
	 */
	public URL getOdmAppURL() { return _odmAppURL; }

	public ListIterator<URL> getClassPathCollectionURLs(){
		// The iterator is backed by the live list, so the caller can add, remove or replace
		// classpath URLs through it.
		return _classpathCollectionURLs.listIterator();
	}
	
	public void addClasspathURL(URL jarOrDir){
		_classpathCollectionURLs.add(jarOrDir);
	}
	
	public boolean isUsingCompiledModels() { return _usingCompiledModels; }
	public void setUsingCompiledModels(boolean compiledModels){
		_usingCompiledModels = compiledModels;
	}
	
	public void setRelationalModelDescURL(URL rm) {_rmDescURL = rm; }
	public void setStudioDefaultSettingsURL(URL studioDefaultSettings) {_studioDefaultSettingsURL = studioDefaultSettings; }

	/**
	 * Returns the same URL that setDataSourcesDescURL stores.
	 */
	public URL 		getDeploymentDescURL() { return _datasourcesDescURL; }
	public URL 		getRelationalModelDescURL() { return _rmDescURL; }
	public URL      getStudioDefaultSettingsURL() { return _studioDefaultSettingsURL; }
	/**
	 * Returns the same URL that setViewsDescURL stores.
	 */
	public URL 		getStudioDescURL() { return _viewsDescURL; }
	public URL 		getOptimDescURL() { return _optimDescURL; }
	
	public void setOptimDescURL(URL optim) {_optimDescURL = optim; }
	public void setDataSourcesDescURL(URL datasources) { _datasourcesDescURL = datasources; }
	public void setViewsDescURL(URL views) { _viewsDescURL = views; }
	public void setOplModelURL(URL oplModel) {_oplModelURL = oplModel; }
	
	public URL 	getOplModelURL() { return _oplModelURL; }
	public void setMappingURL(URL mappingDat) {_mappingDatURL = mappingDat; }
	public URL  getMappingDatURL() { return _mappingDatURL; }
	
	public void addComplementaryDatURL(URL compDatFile) {_complementaryDatCollectionURLs.add(compDatFile); }
	public Iterator<URL> 	getComplementaryDataURLs() { return _complementaryDatCollectionURLs.iterator(); }
	
	public boolean addSettingsURL(final URL settingsURL) {
	  // Null URLs and URLs already present (by URL.equals) are ignored; the result says whether
	  // the list grew.
	  if ((settingsURL != null) && !_settingsCollectionURLs.contains(settingsURL)) {
	    _settingsCollectionURLs.add(settingsURL);
	    return true;
	  }
      return false;
	}
	
    /**
     * Returns how many URLs were actually added; for example [a, a, null, b] added to an empty
     * collection returns 2, and a null list returns 0.
     */
    public int addSettingsURLs(final List<URL> settingsURLList) {
      int addedCount = 0;
      if (settingsURLList != null) {
        for (final URL url : settingsURLList) {
          if (addSettingsURL(url)) {
            addedCount++;
          }
        }
      }
      return addedCount;
    }
    
	public Iterator<URL> getSettingsURLs() { return _settingsCollectionURLs.iterator(); }

	public void addSubModelURL(URL model) {_subModelsCollectionURLs.add(model); }

	public URL getOplSubModelURL( String modelName ) throws IOException {
		// Lookup by name is delegated to IloOplFileCollection over the submodel URLs in insertion
		// order.
		return IloOplFileCollection.getOplSubModelURL(_subModelsCollectionURLs.iterator(), modelName);
	}
	
	public Iterator<URL> 	getOplSubModelURLs() { return _subModelsCollectionURLs.iterator(); }

	/**
	 * Builds and returns configuration set as an input stream.
	 * @return An input stream on configuration set.
	 * @throws IOException In case of problems during packaging.
	 */
	public InputStream openStream() throws IOException {
		// The whole document is rendered into memory first, and the returned stream reads that
		// finished byte copy.
		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		IloOdmConfigSetBean.ConfigSetXmlWriter xmlWriter = new IloOdmConfigSetBean.ConfigSetXmlWriter(ostream);
		xmlWriter.write();
		ostream.close();
		return new ByteArrayInputStream(ostream.toByteArray());
	}

	/**
	 * The three required descriptors (relational model, data sources, views) pass through here, so
	 * leaving any of them unset makes packaging and XML writing fail with this localized
	 * NullPointerException.
	 */
	private IloJarableFile computeJarableFile(URL url) {
		if(url == null) { 
				throw new NullPointerException(IloOdmResourceProvider.getResourceProvider().getFormattedString("oplodmservice.URLNotNullMessage", null));
		}
		return new IloJarableFile(url, computeRelative(url));
	}
	
	private IloJarableFile computeNullableJarableFile(URL url) {
		// A null URL yields a placeholder entry whose path is "none", so the XML can still write a
		// link for an optional file.
		if(url == null)
			try {
				// placeholder entry for a missing file
				return new IloJarableFile(new URL("file://none"), "none");
			} catch (MalformedURLException e) {}
		return computeJarableFile(url);
	}
	
	private IloJarableFile computeJarableModelFile(URL modelURL) {
		if(modelURL == null) {
				throw new NullPointerException(IloOdmResourceProvider.getResourceProvider().getFormattedString("oplodmservice.URLNotNullMessage", null));
		}
		// The relative path is the same either way; only the entry type changes with the
		// compiled-models flag.
		if (_usingCompiledModels) {
			return new IloJarableModelFile(modelURL, computeRelative(modelURL));
		} else {
			return new IloJarableFile(modelURL, computeRelative(modelURL));
		}
	}
	
	/**
	 * Base paths are tried in array order and the first prefix match wins; for base "/work/app/"
	 * and URL "file:/work/app/data/m.dat" the result is "data/m.dat", while base "/work/app" would
	 * give "/data/m.dat".
	 */
	private String computeRelative(URL url){
		String urlStr;
		try {
			urlStr = url.toURI().normalize().getPath();
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
		
		for(String base: _baseStringURLs)
			if (urlStr.startsWith(base)) {
				return urlStr.substring(base.length(), urlStr.length());
			}
		
		// Reached when no base path is a prefix; the message lists the file path and all base
		// paths.
		throw new UnsupportedOperationException(IloOdmResourceProvider.getResourceProvider().getFormattedString("oplodmservice.FileNotFoundMessage", 
				new Object[] { urlStr, Arrays.toString(_baseStringURLs) }));
	}
	
	public IloJarableFile getConfigSetFile() {
		// The bean itself, an IloStreamReadable, is the source of this entry, under the fixed name
		// configset.xml.
		return new IloJarableFile(this, "configset.xml");
	}

	public void setExtendedViewsURL(URL url) {
		// Dropping the cached set makes the next getExtendedViews read the new URL.
		_extendedViews = null;
		_extendedViewsURL = url;	
	}
	public URL getExtendedViewsURL() { return _extendedViewsURL; }

	public IloViewDescriptionSet getExtendedViews() throws IloUninitializedConfigurationException {
		// The views are read once and then cached; with no URL, null is returned. The URI string
		// is URL-decoded as UTF-8 before EMF parses it, so "%20" in the URL becomes a space.
		if (_extendedViews == null && _extendedViewsURL != null) {
			try {
				IloViewDescriptionSetResourceManager manager = new IloViewDescriptionSetResourceManager();
				String path = URLDecoder.decode(_extendedViewsURL.toURI().toString(), "UTF-8");
				this._extendedViews = manager.read(URI.createURI(path));
			} catch (IOException e) {
				throw new IloUninitializedConfigurationException(e);
			} catch (URISyntaxException e) {
				throw new IloUninitializedConfigurationException(e);
			}
		}
		return _extendedViews;
	}

	public URL getStudioExtensionsURL() { return _extensionsURL; }

	public IloExtensionConfiguration getStudioExtensionConfig() {
		// Same lazy read and cache as getExtendedViews; read and URI failures are wrapped in
		// IloUninitializedConfigurationException.
		if (_extensionConfig == null && _extensionsURL != null) {
			try {
				IloExtensionConfigurationResourceManager manager = new IloExtensionConfigurationResourceManager();
				String path = URLDecoder.decode(_extensionsURL.toURI().toString(), "UTF-8");
				this._extensionConfig = manager.read(URI.createURI(path));
			} catch (IOException e) {
				throw new IloUninitializedConfigurationException(e);
			} catch (URISyntaxException e) {
				throw new IloUninitializedConfigurationException(e);
			}
		}
		return _extensionConfig;
	}
	public void setExtensionsURL(URL url) {
		// Clearing the cache forces the next getStudioExtensionConfig to read the new URL.
		_extensionConfig = null;
		_extensionsURL=url;	
	}

	public void setDecisionProcessConfigurationURL(URL dpcURL){
		// Clearing the cache forces the next getDecisionProcessConfiguration to read the new URL.
		_dpconfig = null;
		_dpcURL = dpcURL;	
	}
	
	public URL getDecisionProcessConfigurationURL(){
		return _dpcURL;	
	}
	
	public IloDecisionProcessConfiguration getDecisionProcessConfiguration() throws IloUninitializedDecisionProcessConfigurationException{
		// Read failures are logged with the URL under CIVDM1005E before being wrapped and
		// rethrown.
		if (_dpconfig == null && _dpcURL != null) {
			try {
				IloDecisionProcessConfigResourceManager manager = new IloDecisionProcessConfigResourceManager();
				String path = URLDecoder.decode(_dpcURL.toURI().toString(), "UTF-8");
				this._dpconfig = manager.read(URI.createURI(path));
			} catch (IOException e) {
				IloServiceMessageCodes.CIVDM1005E_error_reading_dpc_file.log(e, _dpcURL);
				throw new IloUninitializedDecisionProcessConfigurationException(e);
			} catch (URISyntaxException e) {
				IloServiceMessageCodes.CIVDM1005E_error_reading_dpc_file.log(e, _dpcURL);
				throw new IloUninitializedDecisionProcessConfigurationException(e);
			}
		}
		// Unlike the other lazy getters, this one throws instead of returning null when nothing is
		// loaded; a configuration cached by getOrCreateDecisionProcessConfiguration is returned
		// even when _dpcURL is null.
		if (_dpconfig != null) {
			return _dpconfig;
		} else {
			throw new IloUninitializedDecisionProcessConfigurationException();
		}
	}

	/**
	 * Entries come out in a fixed order: configset.xml, relational model, data sources followed by
	 * the files they link, views, optional extended views and extensions, the decision process
	 * configuration, then optional model files, the settings, resources and studio defaults.
	 */
	public Iterator<IloJarableFile> filesToPackage() throws Exception {
		List<IloJarableFile> files = new ArrayList<IloJarableFile>();

		files.add(getConfigSetFile());
		files.add(computeJarableFile(_rmDescURL));
		// The data-sources descriptor is wrapped so that the files it links are found, and those
		// files are added right after it under DATASOURCES_PATH_IN_JAR.
		IloJarableFile datasources = new IloJarableDeploymentSettingsFile(new IloLinkAnalysedFile(_datasourcesDescURL, DATASOURCES_PATH_IN_JAR), computeRelative(_datasourcesDescURL));
		files.add(datasources);
		for (Iterator<IloJarableFile> it = datasources.filesToPackage(); it.hasNext();) {
			files.add(it.next());
		}
		files.add(computeJarableFile(_viewsDescURL));
		if (_extendedViewsURL != null) {
			files.add(computeJarableFile(_extendedViewsURL));
		}
		if (_extensionsURL != null) {
			files.add(computeJarableFile(_extensionsURL));
		}

		// With no URL, the configuration is loaded or created and serialized by DCPJarableFile;
		// its URL is "tasks.odmdpc" resolved against the first base URL, so base "file:/work/app/"
		// gives "file:/work/app/tasks.odmdpc" and path "tasks.odmdpc".
		if (_dpcURL != null) {
		  files.add(computeJarableFile(_dpcURL));
		} else {
		  String baseDir = _baseStringURLs[0];
		  if (baseDir.endsWith("/")) {
		    baseDir = baseDir.substring(0, baseDir.lastIndexOf('/'));
		  }
		  
		  final IloDecisionProcessConfiguration config = getOrCreateDecisionProcessConfiguration(true);
		  final URL dpcUrl = new URL(_baseURLs[0], "tasks.odmdpc");
		  files.add(new DCPJarableFile(config, dpcUrl, computeRelative(dpcUrl)));
		}
	    	  
		if (_optimDescURL != null){
			files.add(computeJarableFile(_optimDescURL));
		}
		if (_oplModelURL != null){
			// Only the main model and the submodels follow the compiled-models flag; every other
			// entry is a plain IloJarableFile.
			files.add(computeJarableModelFile(_oplModelURL));
		}
		if (_mappingDatURL != null) {			
			files.add(computeJarableFile(_mappingDatURL));
		}
		for (Iterator<URL> it = _complementaryDatCollectionURLs.iterator(); it.hasNext();) {
			files.add(computeJarableFile(it.next()));
		}
		for (Iterator<URL> it = _subModelsCollectionURLs.iterator(); it.hasNext();) {
			files.add(computeJarableModelFile(it.next()));
		}
		for (Iterator<URL> it = _settingsCollectionURLs.iterator(); it.hasNext();) {
			files.add(computeJarableFile(it.next()));
		}
		for (final Iterator<URL> it = _resourcesCollectionURLs.iterator(); it.hasNext();) {
	      files.add(computeJarableFile(it.next()));
	    }
		if (_studioDefaultSettingsURL != null) {
			files.add(computeJarableFile(_studioDefaultSettingsURL));
		}
		return files.iterator();
	}

	/**
	 * The configuration is loaded from _dpcURL if possible, otherwise an empty one is created
	 * through the EMF factory; either way it is stored in _dpconfig, so later calls reuse it.
	 */
	public IloDecisionProcessConfiguration getOrCreateDecisionProcessConfiguration(boolean relativeUrl) {
	    try {
	        _dpconfig = getDecisionProcessConfiguration();	      
	      } catch (IloUninitializedDecisionProcessConfigurationException e) {
	          _dpconfig = IloDpcFactory.eINSTANCE.createIloDecisionProcessConfiguration();	        
	      }
	      // Only a configuration without tasks is initialized; the helper returns a list of issues
	      // found while filling it.
	      if (_dpconfig.getTasks().isEmpty()) {		    
	          // relativeUrl true passes the base URLs to the helper, false passes null.
	          List<?> issues = IloDecisionProcessConfigHelper.initDecisionProcessConfig(_dpconfig, relativeUrl? _baseURLs: null, this);	          
	          if (!issues.isEmpty()) {
	        	  // When issues were reported, the configuration is placed in an in-memory EMF
	        	  // resource whose IDs fall back to "DPC" for the configuration and to the task
	        	  // name for each task.
	        	  IloDecisionProcessConfigResourceFactory factory = new IloDecisionProcessConfigResourceFactory() {
	        		  @Override
	        		  public Resource createResource(URI uri) {
	        		    return new IloConfigurationResource(uri) {
	        		      @Override
	        		      public String getID(EObject e) {
	        		        // The ID from IloConfigurationResource is kept when present; the
	        		        // fallbacks apply only when it is null.
	        		        String id = super.getID(e);
	        		        if (id == null) {
	        		          if (e instanceof IloDecisionProcessConfiguration) {
	        		            return "DPC";
	        		          } else if (e instanceof IloOdmeOplTaskConfig) {
	        		            return ((IloOdmeOplTaskConfig) e).getName();
	        		          }   
	        		        }
	        		        return id;
	        		      }
	        		    };
	        		  }
	        	  };
	        	  // The URI "inmemory" only names the resource; adding the configuration to its
	        	  // contents makes that resource its container.
	        	  Resource dpcResource = factory.createResource(URI.createFileURI("inmemory"));
	        	  dpcResource.getContents().add(_dpconfig);
	          }
	      }
	      return _dpconfig;
	    
	}
	/**
	 * Being an inner class, the writer reads the bean's fields directly and resolves each link
	 * through the same path rules used for packaging.
	 */
	private class ConfigSetXmlWriter extends IloXmlWriter {

		public ConfigSetXmlWriter(OutputStream ostream) {
			super(ostream);
		}

		/**
		 * Writes an empty link element whose href attribute holds a path inside the package.
		 */
		public void writeLinkTo(String href) {
			writeStartTagWithAttribute("link");
			writeAttribute("href", href);
			writeEndTagWithOutContent();
		}

		/**
		 * Elements are written in a fixed order under odmConfigSet, which carries the product
		 * version as an attribute; the relational model, data-source and views links are required.
		 */
		public void writeDocument() throws IOException {
			writeStartTagWithAttribute("odmConfigSet");
			writeAttribute("odmVersion", IloOdmProduct.getVersionAsString());
			writeEndTagAfertAttributes();
				writeStartTag("relationalModelFile");
				writeStartTagWithAttribute("link");
					writeAttribute("href", computeJarableFile(_rmDescURL).getPathInJar());
					writeEndTagWithOutContent();
				writeEndTag("relationalModelFile");
				writeStartTag("dataSourceFiles");
					writeStartTagWithAttribute("link");
					writeAttribute("href", computeJarableFile(_datasourcesDescURL).getPathInJar());
					writeEndTagWithOutContent();
				writeEndTag("dataSourceFiles");
				if( _dpcURL != null){ 
				  writeStartTag("decisionProcessConfigFile");
				  writeStartTagWithAttribute("link");
				  writeAttribute("href", computeJarableFile(_dpcURL).getPathInJar());
				  writeEndTagWithOutContent();
				  writeEndTag("decisionProcessConfigFile");
                } else {
                  writeStartTag("decisionProcessConfigFile");
                  writeStartTagWithAttribute("link");
                  // Called for its effect of loading or creating the configuration and caching it
                  // in _dpconfig; the href written is always the fixed name "tasks.odmdpc".
                  getOrCreateDecisionProcessConfiguration(true);  
                  
                  String baseDir = _baseStringURLs[0];
                  if (baseDir.endsWith("/")) {
                    baseDir = baseDir.substring(0, baseDir.lastIndexOf('/'));
                  }
                  writeAttribute("href", "tasks.odmdpc");
				  writeEndTagWithOutContent();
                  writeEndTag("decisionProcessConfigFile");
                }
				//only write optim model if there's no dpc file, or an empty one
				boolean writeOptimFiles = false;
				try {
				  // A null _dpcURL short-circuits, so the getter is called only when a URL exists;
				  // a configuration that fails to load also turns on the model block.
				  if (_dpcURL == null || getDecisionProcessConfiguration().getTasks().isEmpty()) {
				    writeOptimFiles = true;
				  }
				} catch (IloUninitializedDecisionProcessConfigurationException ex) {
				    writeOptimFiles = true;
				}
				if (writeOptimFiles) {
    				writeStartTag("optimModel");
    					writeStartTag("oplModel");
    						writeStartTag("businessViewFile");
    							// The nullable variant lets a missing business view, model or
    							// mapping file produce a "none" link instead of an exception.
    							writeLinkTo(computeNullableJarableFile(_optimDescURL).getPathInJar());
    						writeEndTag("businessViewFile");
    						writeStartTag("oplFiles");
    							writeStartTag("oplModelFile");
    								writeLinkTo(computeNullableJarableFile(_oplModelURL).getPathInJar());
    							writeEndTag("oplModelFile");
    							if(_subModelsCollectionURLs.size() > 0) {
    								writeStartTag("oplSubModelFile");
    									for (Iterator<URL> it = _subModelsCollectionURLs.iterator(); it.hasNext();) {
    										// Submodel links use computeJarableFile rather than
    										// the model variant; the href is the same because both
    										// derive the path through computeRelative.
    										IloJarableFile elt = computeJarableFile(it.next());
    										writeLinkTo(elt.getPathInJar());
    									}
    								writeEndTag("oplSubModelFile");
    							}
    							writeStartTag("mappingDatFile");
    								writeLinkTo(computeNullableJarableFile(_mappingDatURL).getPathInJar());
    							writeEndTag("mappingDatFile");
    							if(_complementaryDatCollectionURLs.size() > 0) {
    								writeStartTag("complementaryDatFile");
    									for (Iterator<URL> it = _complementaryDatCollectionURLs.iterator(); it.hasNext();) {
    										IloJarableFile elt = computeJarableFile(it.next());
    										writeLinkTo(elt.getPathInJar());
    									}
    								writeEndTag("complementaryDatFile");
    							}
    							// Settings links are written in a settingsFile wrapper inside
    							// oplFiles, or not at all when the list is empty.
    							writeCollectionTags(_settingsCollectionURLs, "settingsFile");
    						writeEndTag("oplFiles");
    					writeEndTag("oplModel");
    				writeEndTag("optimModel");
                }
				writeStartTag("explorerConfigFile");
					writeLinkTo(computeJarableFile(_viewsDescURL).getPathInJar());
				writeEndTag("explorerConfigFile");
				if (_extendedViewsURL != null) {
					writeStartTag("extendedViews");
						writeLinkTo(computeJarableFile(_extendedViewsURL).getPathInJar());
					writeEndTag("extendedViews");
				}
				if (_extensionsURL != null) {
					writeStartTag("extensions");
						writeLinkTo(computeJarableFile(_extensionsURL).getPathInJar());
					writeEndTag("extensions");
				}
				if (_studioDefaultSettingsURL != null) {
				  writeStartTag("studioDefaultSettingsFile");
				  writeLinkTo(computeJarableFile(_studioDefaultSettingsURL).getPathInJar());
				  writeEndTag("studioDefaultSettingsFile");
				}
			    // Resources links sit at the top level of the document, after the studio defaults.
			    writeCollectionTags(_resourcesCollectionURLs, "resourcesFiles");
			writeEndTag("odmConfigSet");
		}

		/**
		 * An empty list writes nothing; otherwise one wrapper tag holds one link per URL, in list
		 * order.
		 */
		private void writeCollectionTags(final List<URL> urlCollection, final String tag) {
		  if (urlCollection.size() > 0) {
			  writeStartTag(tag);
			  for (final Iterator<URL> it = urlCollection.iterator(); it.hasNext();) {
				  IloJarableFile elt = computeJarableFile(it.next());
				  writeLinkTo(elt.getPathInJar());
	          }
	          writeEndTag(tag);
		    }
		}
	}
	
	/**
	 * An entry whose content is produced from an in-memory configuration rather than read from
	 * realURL; realURL and pathInJar only locate it for the base class.
	 */
	private class DCPJarableFile extends IloJarableFile {
	  
	  private final IloDecisionProcessConfiguration _config;
	  
	  public DCPJarableFile(IloDecisionProcessConfiguration config, URL realURL, String pathInJar) {
	    super(realURL, pathInJar);
	    this._config = config;
	  }
	  
	  public InputStream openStream() throws Exception {
	    InputStream in = null;
	    IloDecisionProcessConfigResourceManager manager = new IloDecisionProcessConfigResourceManager();
	    // The configuration is written through the resource manager to a temporary file, read back
	    // as text, and the file is deleted before the bytes are returned.
	    File tempFile = File.createTempFile("dpc", ".odmdpc");
	    URI tempURI = URI.createFileURI(tempFile.toString());
	    manager.write(tempURI, _config);
	    
	    // The text is collected in full, so the returned stream holds the whole serialized
	    // configuration.
	    StringBuffer contents = new StringBuffer(1000);
	    BufferedReader tempFileReader = new BufferedReader(new FileReader(tempFile));
	    char[] buffer = new char[1024];
	    int count = 0;
	    while ((count = tempFileReader.read(buffer)) != -1) {
	      String batch = String.valueOf(buffer, 0, count);
	      contents.append(batch);
	        buffer = new char[1024];
        }
	    tempFileReader.close();
	    tempFile.delete();
	    
	    in = new ByteArrayInputStream(contents.toString().getBytes("ASCII"));
	    return in;
	  }

	}

	public boolean addResourcesURL(final URL resourcesURL) {
      // Same rule as addSettingsURL: nulls and URLs already present are skipped, and the result
      // says whether one was added.
      if ((resourcesURL != null) && !_resourcesCollectionURLs.contains(resourcesURL)) {
        _resourcesCollectionURLs.add(resourcesURL);
        return true;
      }
      return false;
    }

    /**
     * Returns how many URLs were actually added; a null list returns 0.
     */
    public int addResourcesURLs(final List<URL> resourcesURLList) {
      int addedCount = 0;
      if (resourcesURLList != null) {
        for (final URL url : resourcesURLList) {
          if (addResourcesURL(url)) {
            addedCount++;
          }
        }
      }
      return addedCount;
    }

    public Iterator<URL> getResourcesURLs() {
      return _resourcesCollectionURLs == null ? null : _resourcesCollectionURLs.iterator();
    }

}
