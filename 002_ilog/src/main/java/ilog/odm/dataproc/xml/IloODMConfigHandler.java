/*
 * Base for config set handlers. It resolves relative paths against the source URL of the XML being
 * parsed and answers OPL file queries. Those answers come from the solve task of the decision
 * process configuration when one is loaded, and from the OPL file collection otherwise. The
 * decision process configuration, extended views and extension configuration are each loaded
 * lazily once, behind a flag set before loading. A failed load is therefore not retried, and later
 * calls return whatever value was already stored. init either reads the named decision process
 * file or migrates a configuration from this handler itself.
 */
package ilog.odm.dataproc.xml;

import ilog.odm.config.dpc.IloDecisionProcessConfiguration;
import ilog.odm.config.dpc.IloOdmeOplTaskConfig;
import ilog.odm.config.dpc.resources.IloDecisionProcessConfigResourceManager;
import ilog.odm.config.extensions.IloExtensionConfiguration;
import ilog.odm.config.extensions.resources.IloExtensionConfigurationResourceManager;
import ilog.odm.config.resources.IloUninitializedConfigurationException;
import ilog.odm.config.views.IloViewDescriptionSet;
import ilog.odm.config.views.resources.IloViewDescriptionSetResourceManager;
import ilog.odm.scenario.template.IloOplFileCollection;
import ilog.odm.scenario.template.IloUninitializedDecisionProcessConfigurationException;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloXMLLocation;
import ilog.odm.utils.IloXmlParsingException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.emf.common.util.URI;

abstract class IloODMConfigHandler extends IloURLResolverHandler implements IloODMConfigElements {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	protected static final Logger LOG = IloLogger.getDataServiceLogger();

	/** The loaded OPL Tasks. may be null if there are no OPL tasks */
	protected IloOdmeOplTaskConfig _oplTaskConfig;
	/** The loaded extended view. may be null if there is no extended view */
	protected IloViewDescriptionSet _extendedViews;
	/** True once loading the extended views has been attempted. */
	private boolean _extendedViewsInited;
	/**
	 * The loaded decision process configuration. may be null if there is no
	 * configuration file.
	 */
	protected IloDecisionProcessConfiguration _dpconfig;
	/**
	 * True once loading the decision process configuration has been attempted.
	 */
	private boolean _dpcInited;
	/**
	 * The extension configuration. may be null if there is no or an invalid
	 * extension configuration file.
	 */
	protected IloExtensionConfiguration _extensionsConfig;
	/**
	 * True once loading the extension configuration has been attempted.
	 */
	private boolean _extensionsInitialized = false;

	public IloODMConfigHandler(IloDefaultRecursiveHandler previous) {
		super(previous);
	}

	protected abstract IloOplFileCollection getOplFiles();

	/**
	 * A null path gives null; the checked parsing exception is wrapped in a RuntimeException so
	 * that callers need not declare it.
	 */
	protected URL resolveURL(String path) {
		try {
			return (path == null) ? null : resolveURL(getCurrentLocation().getSourceURL(), path);
		} catch (IloXmlParsingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Does not call init, so the result always comes from the OPL file collection.
	 */
	public Iterator<URL> getComplementaryDataURLs() {
		return getOplFiles().datFileURLs();
	}

	public Iterator<URL> getSettingsURLs() {
		init();
		// _dpconfig is still null while init migrates, because the helper calls back into these
		// getters and init returns at once (the flag is already set and the lock is reentrant), so
		// during migration answers come from the OPL file collection.
		if (_dpconfig != null) {
			if ((_oplTaskConfig == null) || (_oplTaskConfig.getOplSettingsFile() == null)
					|| (_oplTaskConfig.getOplSettingsFile().length() == 0)) {
				return Collections.<URL> emptyList().iterator();
			}
			return Collections.singleton(resolveURL((_oplTaskConfig.getOplSettingsFile()))).iterator();
		} else {
			return getOplFiles().settingsFileURLs();
		}
	}

	public URL getMappingDatURL() {
		init();
		if (_dpconfig != null) {
			if (_oplTaskConfig == null) {
				return null;
			}
			// A task's runtime mapping, or else the mapping that the project names.
			String mapping = _oplTaskConfig.getRuntimeMappingFile();
			// Example: an empty runtime mapping with a mapping file "m.dat" resolves "m.dat"; if
			// both are null or empty the result is null.
			if ((mapping == null) || (mapping.length() == 0)) {
				mapping = _oplTaskConfig.getMappingFile();
			}
			return ((mapping == null) || (mapping.length() == 0)) ? null : resolveURL(mapping);
		} else {
			return getOplFiles().getMappingDatFile();
		}
	}

	public URL getOplModelURL() {
		init();
		if (_dpconfig != null) {
			if ((_oplTaskConfig == null) || (_oplTaskConfig.getOplMainModelFile() == null)
					|| (_oplTaskConfig.getOplMainModelFile().length() == 0)) {
				return null;
			}
			return resolveURL(_oplTaskConfig.getOplMainModelFile());
		} else {
			return getOplFiles().getOplModelURL();
		}
	}

	/**
	 * Does not call init; resolves modelName against the current XML location. It returns null
	 * when there is no location or resolution fails.
	 */
	public URL getOplSubModelURL(String modelName) throws IOException {
		IloXMLLocation location = getCurrentLocation();
		try {
			return (location == null) ? null : IloURLResolverHandler
					.resolveURL(location, location.getSourceURL(), modelName);
		} catch (IloXmlParsingException e) {
			return null;
		}
	}

	/**
	 * With a configuration whose task names an ODM model file, that file is appended to the
	 * collection's sub-models unless already present. Example: collection [a.mod] and file b.mod
	 * give [a.mod, b.mod]; file a.mod gives [a.mod].
	 */
	public Iterator<URL> getOplSubModelURLs() {
		init();
		if (_dpconfig != null) {
			if ((_oplTaskConfig == null) || (_oplTaskConfig.getOplOdmModelFile() == null)
					|| (_oplTaskConfig.getOplOdmModelFile().length() == 0)) {
				return getOplFiles().subModelFileURLs();
			}
			URL dpcURL = resolveURL((_oplTaskConfig.getOplOdmModelFile()));
			List<URL> urls = new ArrayList<URL>();
			for (Iterator<URL> it = getOplFiles().subModelFileURLs(); it.hasNext();) {
				urls.add(it.next());
			}
			if (urls.contains(dpcURL) == false) {
				urls.add(dpcURL);
			}
			return urls.iterator();
		} else {
			return getOplFiles().subModelFileURLs();
		}
	}

	/**
	 * The flag is set before loading, so if loading throws, later calls return null instead of
	 * retrying.
	 */
	public IloViewDescriptionSet getExtendedViews() throws IloUninitializedConfigurationException {
		if (!_extendedViewsInited) {
			_extendedViewsInited = true;
			URL url = getExtendedViewsURL();
			if (url != null) {
				IloViewDescriptionSetResourceManager manager = new IloViewDescriptionSetResourceManager();
				try {
					// The URL is converted to a URI string and percent-decoded before EMF parses
					// it, so escapes such as %20 become plain characters.
					String uri = java.net.URLDecoder.decode(url.toURI().toString(), "UTF-8");
					_extendedViews = manager.read(URI.createURI(uri));
				} catch (Exception e) {
					throw new IloUninitializedConfigurationException(e);
				}
			}
		}
		return _extendedViews;
	}

	@Override
	public IloDecisionProcessConfiguration getDecisionProcessConfiguration()
			throws IloUninitializedDecisionProcessConfigurationException {
		init();
		return _dpconfig;
	}

	/**
	 * Return the extension configuration file.
	 * 
	 * @return Extension configuration.
	 * @throws IloUninitializedConfigurationException
	 *           Thrown if there is an exception occurred when initializing the
	 *           extension configuration.
	 */
	@Override
	public IloExtensionConfiguration getStudioExtensionConfig() throws IloUninitializedConfigurationException {
		// Uses the same one-shot loading as getExtendedViews; a failed read is reported only on
		// the first call.
		if (!_extensionsInitialized) {
			_extensionsInitialized = true;
			URL url = getStudioExtensionsURL();
			if (url != null) {
				IloExtensionConfigurationResourceManager manager = new IloExtensionConfigurationResourceManager();
				try {
					String uri = java.net.URLDecoder.decode(url.toURI().toString(), "UTF-8");
					_extensionsConfig = manager.read(URI.createURI(uri));
				} catch (Exception e) {
					throw new IloUninitializedConfigurationException(e);
				}
			}
		}
		return _extensionsConfig;
	}

	/**
	 * Synchronized so that concurrent callers load the decision process configuration only once.
	 */
	protected synchronized void init() {
		if (!_dpcInited) {
			_dpcInited = true;
			URL dpcURL = getDecisionProcessConfigurationURL();
			if (dpcURL != null) {
				IloDecisionProcessConfigResourceManager manager = new IloDecisionProcessConfigResourceManager();
				try {
					String uri = java.net.URLDecoder.decode(dpcURL.toURI().toString(), "UTF-8");
					_dpconfig = manager.read(URI.createURI(uri));
				} catch (URISyntaxException e) {
					LOG.log(Level.FINE, "Exception while reading dpc file " + dpcURL, e);
					throw new RuntimeException(e);
				} catch (IOException e) {
					LOG.log(Level.FINE, "Exception while reading dpc file " + dpcURL, e);
					throw new RuntimeException(e);
				}
				// A read that returns no configuration is treated as an error instead of leaving
				// the handler without one.
				if (_dpconfig == null) {
					LOG.log(Level.FINE, "dpc file is null");
					throw new RuntimeException("Configuration exception");
				}

				// A simple configuration uses its solve task as the OPL task. A non-simple one
				// with a solve task is rejected. A non-simple one without a solve task leaves
				// _oplTaskConfig null, so the OPL getters return null or an empty iterator.
				if (_dpconfig.isSimpleOdmeOplConfiguration()) {
					_oplTaskConfig = _dpconfig.getSolveTask();
				} else if (_dpconfig.getSolveTask() != null) {
					throw new RuntimeException("Multiple OPL tasks not yet supported");
				}
			} else {
				LOG.fine("dpc file not specified, migrating at runtime...");
				// No base URLs are passed, so the migrated task paths stay absolute, only
				// URL-decoded.
				_dpconfig = IloDecisionProcessConfigHelper.migrateDecisionProcessConfig(null, this);
			}
		}
	}

}
