/*
 * Base for a project read from an XML project file. The constructor makes the file path absolute
 * and parses the file once into a root element that every lookup then queries. Each item getter
 * takes the first element with a given tag anywhere in the tree and wraps it in a ProjectItem
 * bound to the project directory, or returns null when the tag is absent. Deployment settings are
 * all elements of one tag, and the default one is picked by its "default" attribute. ProjectItem
 * reads attributes through a wrapper that turns empty values into null.
 */
package ilog.oplodm.ide;

import ilog.odm.utils.FileUtils;
import ilog.odm.utils.IloLogger;
import ilog.oplodm.util.IloReportHandler;

import java.io.File;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.logging.Logger;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/*package*/abstract class IloODMSIDEProjectImpl implements IloODMSIDEProject {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Every element with this tag, at any depth, counts as an available deployment setting.
	 */
	public static final String ODM_DEPLOYMENT_SETTINGS_TYPE = "odmdeploymentsettings";
	public static final String ODM_DATASOURCES_TYPE = "odmdatasources";
	/**
	 * Tag names that ProjectItem compares against to classify an item as model, data or settings.
	 */
	public static final String MODEL_TAG = "model";
	public static final String DATA_TAG = "data";
	public static final String SETTING_TAG = "setting";

	public static final String EXTENSION_MODEL = ".mod";
	public static final String EXTENSION_DATA = ".dat";
	public static final String EXTENSION_SETTINGS = ".ops";

	/** Logger of the ODM IDE project. */
	protected static Logger LOG = IloLogger.getLogger("ilog.odm.ide"); //$NON-NLS-1$

	/**
	 * The report handler for this project. See {@link IloReportHandler}.
	 */
	private final IloReportHandler _reportHandler;
	private final File _odmProjectFile;
	/**
	 * Parsed once at construction; later changes to the file on disk are not seen.
	 */
	private final Element _odmProject;

	protected IloODMSIDEProjectImpl(File odmProjectFile,
			IloReportHandler reportHandler) {
		_reportHandler = reportHandler;
		// Made absolute first, so getParent yields a directory even for a bare name like
		// "p.odmproject".
		_odmProjectFile = odmProjectFile.getAbsoluteFile();
		// A missing or malformed file surfaces here as a RuntimeException wrapping the parse
		// error.
		_odmProject = read(_odmProjectFile);
	}

	public final IloReportHandler getReportHandler() {
		return _reportHandler;
	}

	public String getProjectDir() {
		return _odmProjectFile.getParent();
	}

	public final String makeAbsolute(String someFile) {
		return FileUtils.makeAbsolute(someFile, getProjectDir());
	}

	/**
	 * Keeps the input order and length; the first path that cannot become a URL stops the loop
	 * with an IllegalArgumentException carrying only the message.
	 */
	public final URL[] makeAbsolute(String[] relativePaths) {
		URL[] result = new URL[relativePaths.length];
		for (int i = 0; i < relativePaths.length; i++) {
			try {
				File file = new File(makeAbsolute(relativePaths[i]));
				result[i] = file.toURI().toURL();
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Returns the root element of the parsed <code>.odmproject</code> file.
	 */
	protected final Element getOdmProject() {
		return _odmProject;
	}

	protected final File getOdmProjectFile() {
		return _odmProjectFile;
	}

	public final ProjectItem getODMApplicationDataModel() {
		// Always throws; this class has no application data model item.
		throw new UnsupportedOperationException("supported only from the IDE");
	}

	public final ProjectItem getODMRelationalModel() {
		// The "//" path searches the whole document and takes the first match in document order.
		Element relationalModel = (Element) getOdmProject().selectSingleNode(
				"//odmrelationalmodel");
		return relationalModel == null ? null : new ProjectItem(
				getProjectDir(), relationalModel);
	}

	public final ProjectItem getODMViews() {
		Element views = (Element) getOdmProject()
				.selectSingleNode("//odmviews");
		return views == null ? null : new ProjectItem(getProjectDir(), views);
	}

	public final ProjectItem getODMExtendedViews() {
		Element extendedViews = (Element) getOdmProject().selectSingleNode(
				"//odmextendedviews");
		return (extendedViews == null ? null : new ProjectItem(
				getProjectDir(), extendedViews));
	}

	public final ProjectItem getODMExtensionsConfig() {
		Element odmExtensions = (Element) getOdmProject().selectSingleNode(
				"//odmextensions");
		return odmExtensions == null ? null : new ProjectItem(
				getProjectDir(), odmExtensions);
	}

	/**
	 * Not final, unlike the other item getters, so subclasses may override it.
	 */
	public ProjectItem getODMDecisionProcessConfig() {
		Element odmDecisionProcessConfig = (Element) getOdmProject()
				.selectSingleNode("//odmdecisionprocessconfig");
		return odmDecisionProcessConfig == null ? null : new ProjectItem(
				getProjectDir(), odmDecisionProcessConfig);
	}

	public final ProjectItem getODMOptim() {
		Element optim = (Element) getOdmProject().selectSingleNode(
				"//odmoptim");
		return optim == null ? null : new ProjectItem(getProjectDir(), optim);
	}

	public final ProjectItem[] getAvailableDeploymentSettings() {
		// An empty list gives an empty array, never null.
		List items = getOdmProject().selectNodes(
				"//" + ODM_DEPLOYMENT_SETTINGS_TYPE);
		ProjectItem[] result = new ProjectItem[items.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = new ProjectItem(getProjectDir(), (Element) items.get(i));
		}

		return result;
	}

	public final ProjectItem getDefaultDeploymentSettings() {
		ProjectItem[] settings = getAvailableDeploymentSettings();
		for (int i = 0; i < settings.length; i++) {
			// Empty values read as null, so only the exact value "true" marks a default; the first
			// such item wins.
			if ("true".equals(settings[i]
					.attributeValue("default"))) {
				return settings[i];
			}
		}

		// For example, two items without the attribute give the first; null only when there are
		// none.
		if (settings.length > 0) {
			LOG
					.fine("No deployment settings marked as 'default' found, using the first one.");
			return settings[0];
		} else {
			LOG.fine("No deployment settings found.");
			return null;
		}
	}

	public final ProjectItem getFirstNonDefaultDeploymentSettings() {
		final ProjectItem[] settings = getAvailableDeploymentSettings();
		for (int i = 0; i < settings.length; i++) {
			// Matches the first item whose attribute is missing, empty or anything but "true"; if
			// all are marked, the result is null.
			if (!"true".equals(settings[i]
					.attributeValue("default"))) {
				return settings[i];
			}
		}
		return null;
	}

	static final Element read(File file) {
		if (file == null) {
			return null;
		} else {
			SAXReader reader = new SAXReader();
			reader.setDocumentFactory(new DocumentFactory());
			// Every external entity resolves to empty content, and the two features below turn off
			// external general and parameter entities, so the parse loads no external entity
			// content.
			reader.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId,
						String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			try {
				reader.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				reader.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
				Document xml = reader.read(file);
				return xml.getRootElement();
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}
	}

	/**
	 * Returns the first element selected by <code>contextPath</code> whose
	 * attribute <code>ofAttributeName</code> equals
	 * <code>toAttributeValue</code>, or <code>null</code> if there is none.
	 */
	protected static Element selectSingleNode(Element impl, String contextPath,
			String ofAttributeName, String toAttributeValue) {
		@SuppressWarnings("unchecked")
		List<Element> elements = impl.selectNodes(contextPath);
		for (Element element : elements) {
			// toAttributeValue must not be null; elements lacking the attribute never match.
			if (toAttributeValue.equals(element.attributeValue(ofAttributeName)))
				return element;
		}
		return null;
	}

	/**
	 * Wraps the dom element that represents an item of a
	 * <code>.odmproject</code> file; empty attribute values are read as
	 * <code>null</code>.
	 */
	protected static final class IloXmlElementWrapper {

		/**
		 * ProjectItem reads this element's tag name directly for its type checks.
		 */
		protected Element _impl;

		IloXmlElementWrapper(Element impl) {
			_impl = impl;
		}

		public String attributeValue(String name) {
			// For example, name="" reads as absent, so getName falls back to path.
			String transcodedAttributeValue = _impl.attributeValue(name);
			if (transcodedAttributeValue != null
					&& transcodedAttributeValue.length() == 0)
				transcodedAttributeValue = null;
			return transcodedAttributeValue;
		}

	}  

	/**
	 * The item is backed by a new detached element with only a name attribute, not by the parsed
	 * tree.
	 */
	protected final ProjectItem createDummyProjectItem(String projectDir,
			String tagName, String itemName) {
		DocumentFactory factory = new DocumentFactory();
		Element impl = factory.createElement(tagName);
		impl.addAttribute("name", itemName);
		return new ProjectItem(projectDir, impl);
	}

	public static final class ProjectItem implements
			IloODMSIDEProject.ProjectItem {

		private final String _projectDirectory;
		private final IloXmlElementWrapper _wrapper;

		ProjectItem(String projectDirectory, Element impl) {
			_wrapper = new IloXmlElementWrapper(impl);
			_projectDirectory = projectDirectory;
		}

		public String attributeValue(String key) {
			return _wrapper.attributeValue(key);
		}

		public String getName() {
			// Uses the name attribute, else path; null if both are missing or empty.
			String value = _wrapper.attributeValue("name");
			return value != null ? value : _wrapper.attributeValue("path");
		}

		/**
		 * Absolute names are returned as they are, and relative ones are joined to the project
		 * directory, e.g. "m.mod" under "/p" gives "/p/m.mod". Needs a name or path, since new
		 * File(null) throws NullPointerException.
		 */
		public File getFile() {
			final File file = new File(getName());
			if (file.isAbsolute()) {
				return file;
			} else {
				return new File(_projectDirectory, getName());
			}
		}

		public boolean isAbsolute() {
			return new File(getName()).isAbsolute();
		}

		public boolean isDataItem() {
			// Classifies by tag name, so an item is at most one of model, data or settings.
			return _wrapper._impl.getName().equals(DATA_TAG);
		}

		public boolean isModelItem() {
			return _wrapper._impl.getName().equals(MODEL_TAG);
		}

		public boolean isSettingsItem() {
			return _wrapper._impl.getName().equals(SETTING_TAG);
		}

	}

	/**
	 * Any exception while printing the root element is returned as text instead of thrown.
	 */
	@Override
	public String toString() {
		try {
			return getOdmProject().toString(); 
		} catch (Exception ex) {
			return ex.toString();
		}
	}

}
