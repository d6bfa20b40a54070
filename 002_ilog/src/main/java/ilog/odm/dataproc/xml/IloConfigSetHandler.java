/*
 * Parses an application configuration set XML file with SAX. When startElement meets a known child
 * element, it creates a sub-handler with this handler as its parent, lets it parse the nested
 * content, and keeps it in a field. When the root element closes, control returns to the previous
 * handler and init() runs. The URL getters then read the first location each kept sub-handler
 * recorded, so they are meaningful only after a complete parse.
 */
package ilog.odm.dataproc.xml;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.template.IloOplFileCollection;
import ilog.odm.utils.IloOdmProduct;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A class which is used for parsing a configuration set file
 * The file is a file typically created by ODME.
 */
class IloConfigSetHandler extends IloODMConfigHandler {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	/**
	 * Location of the configuration set file; may be null, in which case getOdmAppDir returns
	 * null.
	 */
	private final URL _odmAppURL;
	private IloURLLocatedItemHandler _rmHandler;
	private IloURLLocatedItemHandler _dataSourcesHandler;

	private IloConfigSetOptimModelHandler _oplFilesHandler;
	private IloURLLocatedItemHandler _explorerCfgFileHandler;
	private IloURLLocatedItemHandler _studioDefaultSettingsFileHandler;
	private IloURLLocatedItemHandler _dpcFileHandler;
	private IloURLLocatedItemHandler _extendedViewsFileHandler;
	private IloURLLocatedItemHandler _extensionsFileHandler;
	private IloURLLocatedItemHandler _resourcesHandler;

	public IloConfigSetHandler(File odmAppFile) {
		this(toURL(odmAppFile));
	}

	/**
	 * A null file maps to a null URL; MalformedURLException is rethrown unchecked so the File
	 * constructor can delegate through this(...).
	 */
	private static URL toURL(File odmAppFile) {
		try {
			return odmAppFile == null ? null : odmAppFile.toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public IloConfigSetHandler(URL odmAppURL) {
		// No previous handler: this is the top-level handler of the parse.
		super(null);
		_odmAppURL = odmAppURL;
	}

	@Override
	public File getOdmAppDir() {
		try {
			// The application directory is the parent of the configuration file; a
			// URISyntaxException yields null instead of an exception.
			return _odmAppURL == null ? null
					: new File(_odmAppURL.toURI()).getParentFile();
		} catch (URISyntaxException e) {
			return null;
		}
	}

	@Override
	public URL getOdmAppURL() {
		return _odmAppURL;
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.equals(IloCommonTags.ODM_CONFIG_SET_TAG)) {
			String odmVersion = attributes.getValue(IloCommonTags.ODM_VERSION_ATTR);
			// compatibility is defined by release number.
			String odmShortVersion = odmVersion.substring(0, 3);
			// check version id
			if (IloOdmProduct.compareTo(odmShortVersion) != 0)
				throw new SAXException(IloOdmResourceProvider.getResourceProvider().getFormattedString("ilog.odm.dataproc.BadOdmAppVersion", new Object[]{IloOdmProduct.getVersionAsString(), odmShortVersion}));
		} else if (qName.equals("messagesFiles")) {
			new IloMessageFilesHandler(this);
		} else if (qName.equals(IloCommonTags.RM_CSET_TAG)) {
			// Each remaining branch stores its sub-handler so the getters can later read the
			// locations it collected.
			_rmHandler = new IloURLLocatedItemHandler(this, qName);
		} else if (qName.equals(IloCommonTags.DATASRCS_CSET_TAG)) {
			_dataSourcesHandler = new IloURLLocatedItemHandler(this, qName);
		} else if (qName.equals(IloCommonTags.OPTIM_MODEL_CSET_TAG)) {
			_oplFilesHandler = new IloConfigSetOptimModelHandler(this);
		} else if (qName.equals(IloCommonTags.EXPLORER_CFG_FILE_CSET_TAG)) {
			_explorerCfgFileHandler = new IloURLLocatedItemHandler(this, qName);
		} else if (qName.equals(IloCommonTags.STUDIO_DEFAULT_SETTINGS_CSET_TAG)) {
			_studioDefaultSettingsFileHandler = new IloURLLocatedItemHandler(this, qName);
		} else if (qName.equals(IloCommonTags.DECISION_PROCESS_CONFIG_TAG)) {
			_dpcFileHandler = new IloURLLocatedItemHandler(this, qName);
		} else if (qName.equals(IloCommonTags.EXTENDED_VIEWS_TAG)) {
			_extendedViewsFileHandler = new IloURLLocatedItemHandler(this, qName);
		} else if (qName.equals(IloCommonTags.EXTENSIONS_TAG)) {
			_extensionsFileHandler = new IloURLLocatedItemHandler(this, qName);
		} else if (qName.equals(IloCommonTags.RESOURCES_TAG)) {
			_resourcesHandler = new IloURLLocatedItemHandler(this, qName);
		}
	}

	/**
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equals(IloCommonTags.ODM_CONFIG_SET_TAG)) {
			backToPreviousHandler();
			// init() runs only after the previous handler is restored and every child element has
			// been handled.
			init();

		}
	}
	
	@Override
	public URL getOptimDescURL() {
		// When decision process configuration is present, the optimization model file from it is
		// resolved relative to the application; a null or empty file name gives null. Otherwise
		// the business view location from the optimModel element is used, or null if that element
		// was absent.
		init();
		if (_dpconfig != null) {
			if (_oplTaskConfig == null ||_oplTaskConfig.getOptimizationModelFile() == null || _oplTaskConfig.getOptimizationModelFile().length() == 0)
				return null;
			else
				return resolveURL(_oplTaskConfig.getOptimizationModelFile());
		} else return _oplFilesHandler == null ? null : _oplFilesHandler.getBusinessViewLocation().getURL();
	}

	@Override
	public URL getDeploymentDescURL() {
		// Unlike getLocation, this and the next two getters have no null guard, so the matching
		// element must have been parsed.
		return _dataSourcesHandler.getFirstURLLocation().getURL();
	}

	@Override
	public URL getRelationalModelDescURL() {
		return _rmHandler.getFirstURLLocation().getURL();
	}
	
	@Override
	public URL getStudioDescURL() {
		return _explorerCfgFileHandler.getFirstURLLocation().getURL();
	}

	@Override
	public URL getStudioDefaultSettingsURL() {
		return getLocation(_studioDefaultSettingsFileHandler);
	}

	@Override
	public URL getExtendedViewsURL() {
		return getLocation(_extendedViewsFileHandler);
	}
	
	@Override
	public URL getStudioExtensionsURL() {
		return getLocation(_extensionsFileHandler);
	}

	@Override
	public URL getDecisionProcessConfigurationURL() {
		return getLocation(_dpcFileHandler);
	}

	/**
	 * Null-safe lookup: a missing handler or a handler without a location gives null.
	 */
	private static URL getLocation(IloURLLocatedItemHandler handler) {
		return handler == null || handler.getFirstURLLocation() == null?null:
			handler.getFirstURLLocation().getURL();

	}
	
	@Override
	public IloOplFileCollection getOplFiles() {
		// A file without an optimModel element yields an empty collection rather than null.
		return _oplFilesHandler == null ? new IloOplFileCollection() : _oplFilesHandler.getOplFileCollection();
	}

	@Override
	public Iterator<URL> getResourcesURLs() {
		// Without a resourcesFiles element the result is null, not an empty iterator, so callers
		// must check.
		if (_resourcesHandler == null)
			return null;
		else {
			final Iterator<IloURLLocation> itURLLocs =
			_resourcesHandler.urlLocations();
			return new Iterator<URL>() {
				@Override
				public boolean hasNext() {
					return itURLLocs.hasNext();
				}

				@Override
				public URL next() {
					return itURLLocs.next().getURL();
				}

				// remove does nothing; the collected locations are never changed through this
				// iterator.
				@Override
				public void remove() {
				}
			};
		}
	}
}
