/*
 * Handles the top-level data-service configuration, routing each recognised child tag into the
 * shared IloScenarioSourceProvider. startElement acts on a tag only when no tag filter was given
 * or the filter lists it. Simple tags such as property, scenarioSources and the class-loading
 * hooks update the provider at once, and others start a nested handler. Repository, security,
 * deployment and resourcesEstimation are built as dom4j subtrees through _xmlFactory and delivered
 * to a ResultGetter callback that stores the profile, validating it first for all but deployment.
 * endElement runs its checks regardless of the filter: the default scenario source must exist when
 * scenarioSources closes, and connection credentials are collected when the whole configuration
 * closes.
 */
package ilog.odm.dataproc.xml.datasources;

import ilog.odm.dataproc.datasource.IloScenarioSourceProvider;
import ilog.odm.dataproc.xml.IloURLLocatedItemHandler;
import ilog.odm.datasvc.IloScenarioMigrator;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.internal.IloRepositoryScenarioMigrator;
import ilog.odm.profile.IloXmlModelElement;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.service.IloServiceInitHook;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloCollectingIssueReporter;
import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloXMLLocation;
import ilog.odm.utils.IloXmlParsingException;
import ilog.odms.utils.logging.IloExecContext;

import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class corresponds to the XML Data services configuration. It handles the
 * content of the 'dataSources' top tag
 */

public class IloDataSourcesHandler extends IloDefaultRecursiveHandler {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012";

	// ////////////////////////////////////////////////////////////////////////
	// members
	// ////////////////////////////////////////////////////////////////////////

	private final IloScenarioSourceProvider _scenarioSourceProvider;
	private final IloSchemaCatalog _schemaCatalog;
	/**
	 * Shared by every forwarded subtree, so repository, security, deployment and
	 * resourcesEstimation elements come back as the profile classes the callbacks cast to.
	 */
	private final IloDataServiceXmlFactory _xmlFactory = new IloDataServiceXmlFactory(
			new IloCollectingIssueReporter());
	/**
	 * Null means every tag is handled; otherwise startElement dispatches only the tags named here.
	 */
	private final List<String> _parseOnlyTagsList;

	// ////////////////////////////////////////////////////////////////////////
	// Public/internal methods
	// ////////////////////////////////////////////////////////////////////////

	public IloDataSourcesHandler(IloDefaultRecursiveHandler previous,
			IloSchemaCatalog schemaCatalog,
			IloScenarioSourceProvider scenarioUpdaterProvider,
			String[] parseOnlyTags) {
		super(previous);
		_scenarioSourceProvider = scenarioUpdaterProvider;
		_schemaCatalog = schemaCatalog;
		// A null or empty array both mean no filter; e.g. {"dbconnections"} restricts dispatch to
		// that one tag, and property, security and the rest are then ignored.
		boolean parseAll = (parseOnlyTags == null || parseOnlyTags.length == 0);
		_parseOnlyTagsList = parseAll ? null : new Vector<String>(Arrays
				.asList(parseOnlyTags));
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attrs) throws SAXException {
		// The filter is checked on the qualified name as received, so a tag outside the list is
		// skipped silently with no error.
		if (_parseOnlyTagsList == null || _parseOnlyTagsList.contains(qName)) {
			if (qName.equals("dbconnections")) {
				startElementDBConnections();
			}
			if (qName.equals("scenarioSources")) {
				startElementScenarioSources(attrs);
			}
			if (qName.equals("repository")) {
				startElementRepository(namespaceURI, localName, qName, attrs);
			}
			if (qName.equals("security")) {
				startElementSecurity(namespaceURI, localName, qName, attrs);
			}
			if (qName.equals("deployment")) {
				startElementDeployment(namespaceURI, localName, qName, attrs);
			}
			if (qName.equals("scenarioSource")) {
				startElementScenarioSource(attrs);
			}
			if (qName.equals("scenarioExporter")) {
				startElementScenarioExporter(attrs);
			}
			if (qName.equals("scenarioMigrator")) {
				startElementMigrator(attrs);
			}
			if (qName.equals("serviceInitHook")) {
				startElementServiceInitHook(attrs);
			}
			if (qName.equals("scenarioChecker")) {
				new IloScenarioDataCheckerHandler(this, attrs,
						_scenarioSourceProvider);
			}
			if (qName.equals("resourcesEstimation")) {
				startElementResourcesEstimation(namespaceURI, localName, qName,
						attrs);
			}
			if (qName.equals("property")) {
				startElementProperty(attrs);
			}
		}
	}

	private void startElementDBConnections() {
		new IloDBConnectionsHandler(this, _scenarioSourceProvider
				.getConnectionProfiles());
	}

	private void startElementProperty(Attributes attrs) {
		// Stores the raw name and value attributes unchecked, so a missing attribute arrives as
		// null.
		_scenarioSourceProvider.getProperties().put(attrs.getValue("name"),
				attrs.getValue("value"));
	}

	private void startElementScenarioSources(Attributes attrs) {
		// The default id is only recorded here; whether a source with that id exists is checked in
		// endElement when scenarioSources closes.
		String defaultSource = attrs.getValue("default");
		if (defaultSource != null)
			_scenarioSourceProvider.setDefaultUpdaterId(defaultSource);
	}

	private void startElementResourcesEstimation(String namespaceURI,
			String localName, String qName, Attributes attrs)
			throws SAXException {
		new IloDom4jForwarderHandler(this, namespaceURI, localName, qName,
				attrs, _xmlFactory, "resourcesEstimation",
				new IloDom4jForwarderHandler.ResultGetter() {
					public void getResult(IloXmlModelElement result)
							throws IloXmlParsingException {
						// The cast holds because _xmlFactory builds
						// IloResourcesEstimationProfileImpl for the resourcesEstimation tag.
						IloResourcesEstimationProfileImpl profile = (IloResourcesEstimationProfileImpl) result;
						try {
							// Validation needs the schema catalog; any failure is wrapped as a
							// parse error that keeps the original exception as cause, and the
							// profile is stored only if validation passes.
							profile.validate(_schemaCatalog);
						} catch (Exception e) {
							throw new IloXmlParsingException(
									IloDataSourcesHandler.this, e.getMessage(),
									true, e);
						}
						_scenarioSourceProvider
								.setResourcesEstimationProfile(profile);
					}
				});

	}

	private void startElementServiceInitHook(Attributes attrs)
			throws IloXmlParsingException {
		// The class named by javaClass must load and be instantiable through its no-argument
		// constructor; the two failures produce distinct messages and both abort the parse.
		String classname = attrs.getValue("javaClass");
		Class<IloServiceInitHook> serviceInitHookClass;
		try {
			serviceInitHookClass = IloClassUtils.forName(classname);
		} catch (ClassNotFoundException e) {
			String message = IloOdmResourceProvider
					.getResourceProvider()
					.getFormattedString(
							"ilog.odm.dataproc.xml.datasources.ServiceInitHookClassNotFound",
							new Object[] { classname });
			throw new IloXmlParsingException(this, message, true);
		}
		try {
			_scenarioSourceProvider.setServiceInitHook(serviceInitHookClass
					.newInstance());
		} catch (Exception e) {
			String message = IloOdmResourceProvider
					.getResourceProvider()
					.getFormattedString(
							"ilog.odm.dataproc.xml.datasources.ServiceInitHookFailedToInstantiate",
							new Object[] { classname, e.getMessage() });
			throw new IloXmlParsingException(this, message, true);
		}
	}

	private void startElementMigrator(Attributes attrs)
			throws IloXmlParsingException {
		String classname = attrs.getValue("javaClass");
		Class<IloScenarioMigrator> migratorClass;
		try {
			migratorClass = IloClassUtils.forName(classname);
		} catch (ClassNotFoundException e) {
			String message = IloOdmResourceProvider
					.getResourceProvider()
					.getFormattedString(
							"ilog.odm.dataproc.xml.datasources.MigratorClassNotFound",
							new Object[] { classname });
			throw new IloXmlParsingException(this, message, true);
		}
		// Instantiation and decoration share one try, so an exception from decorateMigrator is
		// also reported as a failure to instantiate the class.
		try {
			_scenarioSourceProvider
					.setScenarioMigrator(decorateMigrator(migratorClass
							.newInstance()));
		} catch (Exception e) {
			String message = IloOdmResourceProvider
					.getResourceProvider()
					.getFormattedString(
							"ilog.odm.dataproc.xml.datasources.MigratorFailedToInstantiate",
							new Object[] { classname, e.getMessage() });
			throw new IloXmlParsingException(this, message, true);
		}

	}

	private void startElementScenarioExporter(Attributes attrs)
			throws IloXmlParsingException {
		String id = attrs.getValue("id");
		// Rejects an id for which the provider already holds an exporter template, so a repeated
		// id fails before any handler is made for it.
		if (_scenarioSourceProvider.getScenarioExporterTemplate(id) != null) {
			String message = IloOdmResourceProvider
					.getResourceProvider()
					.getFormattedString(
							"ilog.odm.dataproc.xml.datasources.DuplicateExporterID",
							new Object[] { id });
			throw new IloXmlParsingException(this, message, true);
		}
		new IloScenarioExporterHandler(this, id, attrs, _scenarioSourceProvider,
				_schemaCatalog);
	}

	private void startElementScenarioSource(Attributes attrs)
			throws IloXmlParsingException {
		String id = attrs.getValue("id");
		// Same duplicate-id rule for scenario sources, checked against the provider's source
		// templates.
		if (_scenarioSourceProvider.getScenarioSourceTemplate(id) != null) {
			String message = IloOdmResourceProvider
					.getResourceProvider()
					.getFormattedString(
							"ilog.odm.dataproc.xml.datasources.DuplicateID",
							new Object[] { id });
			throw new IloXmlParsingException(this, message, true);
		}
		new IloScenarioSourceHandler(this, id, attrs, _scenarioSourceProvider
				.getConnectionProfiles(), _scenarioSourceProvider,
				_schemaCatalog);
	}

	private void startElementDeployment(String namespaceURI, String localName,
			String qName, Attributes attrs) throws SAXException {
		new IloDom4jForwarderHandler(this, namespaceURI, localName, qName,
				attrs, _xmlFactory, "deployment",
				new IloDom4jForwarderHandler.ResultGetter() {
					// The deployment subtree is stored without any validation, unlike the other
					// forwarded profiles.
					public void getResult(IloXmlModelElement result) {
						_scenarioSourceProvider
								.setDeploymentProfile((IloDeploymentProfile) result);
					}
				});
	}

	private void startElementSecurity(String namespaceURI, String localName,
			String qName, Attributes attrs) throws SAXException {
		new IloDom4jForwarderHandler(this, namespaceURI, localName, qName,
				attrs, _xmlFactory, "security",
				new IloDom4jForwarderHandler.ResultGetter() {
					public void getResult(IloXmlModelElement result)
							throws IloXmlParsingException {
						IloSecurityProfileImpl profile = (IloSecurityProfileImpl) result;
						try {
							// When a security manager config file is named, it is resolved against
							// the source URL of the current parse location before validate() runs;
							// without one, resolution is skipped.
							String configFile = profile
									.getSecurityManagerConfigFile();
							if (configFile != null) {
								IloXMLLocation location = getCurrentLocation();
								URL configURL = IloURLLocatedItemHandler
										.resolveURL(location, location
												.getSourceURL(), configFile);
								profile.setSecurityManagerConfigURL(configURL);
							}
							profile.validate();
						} catch (Exception e) {
							e.printStackTrace();
							throw new IloXmlParsingException(
									IloDataSourcesHandler.this, e.getMessage(),
									true);
						}
						_scenarioSourceProvider.setSecurityProfile(profile);
					}
				});
	}

	private void startElementRepository(String namespaceURI, String localName,
			String qName, Attributes attrs) throws SAXException {
		new IloDom4jForwarderHandler(this, namespaceURI, localName, qName,
				attrs, _xmlFactory, "repository",
				new IloDom4jForwarderHandler.ResultGetter() {
					public void getResult(IloXmlModelElement result)
							throws IloXmlParsingException {
						IloRepositoryAccessProfileImpl profile = (IloRepositoryAccessProfileImpl) result;
						// A null or empty manager class name fails the parse before validate() is
						// tried; the message is formatted with no arguments.
						if (profile.getManagerClassname() == null
								|| profile.getManagerClassname().length() == 0) {
							String message = IloOdmResourceProvider
									.getResourceProvider()
									.getFormattedString(
											"ilog.odm.dataproc.xml.datasources.UndefinedManagerClassName",
											null);
							throw new IloXmlParsingException(
									IloDataSourcesHandler.this, message, true);
						}
						try {
							profile.validate();
						} catch (Exception e) {
							e.printStackTrace();
							throw new IloXmlParsingException(
									IloDataSourcesHandler.this, e.getMessage(),
									true);
						}
						_scenarioSourceProvider.setRepositoryProfile(profile);
					}
				});
	}

	public static IloScenarioMigrator decorateMigrator(
			IloScenarioMigrator migrator) throws Exception {
		// Repository migrators are decorated under the narrower IloRepositoryScenarioMigrator
		// interface, all others under IloScenarioMigrator; both use the data-service logger and
		// INFO level.
		if (migrator instanceof IloRepositoryScenarioMigrator) {
			return IloExecContext.decorateCustomCode(IloLogger
					.getDataServiceLogger(), Level.INFO,
					IloRepositoryScenarioMigrator.class,
					(IloRepositoryScenarioMigrator) migrator);
		} else {
			return IloExecContext.decorateCustomCode(IloLogger
					.getDataServiceLogger(), Level.INFO,
					IloScenarioMigrator.class, migrator);
		}
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if ("scenarioSources".equals(qName)) {
			// Runs after all scenarioSource children have been seen, so a default naming any
			// source declared inside scenarioSources is accepted; one that matches no template
			// fails the parse.
			String defaultId = _scenarioSourceProvider.getDefaultUpdaterId();
			if (defaultId != null
					&& _scenarioSourceProvider
							.getScenarioSourceTemplate(defaultId) == null) {
				String message = IloOdmResourceProvider
						.getResourceProvider()
						.getFormattedString(
								"ilog.odm.dataproc.xml.datasources.missingDefaultSource",
								new String[] { defaultId });
				throw new IloXmlParsingException(this, message, true);
			}
		}

		// Either closing tag triggers this pass once the configuration has been read; each
		// connection with a non-null credential is registered under its own getId(), not under the
		// map key.
		if ("deploymentSettings".equals(qName) || "dataSources".equals(qName)) {
			for (Iterator it = _scenarioSourceProvider.getConnectionProfiles()
					.keySet().iterator(); it.hasNext();) {
				String id = (String) it.next();
				IloDBConnectionProfileImpl connection = _scenarioSourceProvider
						.getConnectionProfiles().get(id);
				IloCredential credential = connection.getDBAccessCredential();
				if (credential != null) {
					_scenarioSourceProvider.addPredefinedCredential(connection
							.getId(), credential);
				}
			}
		}
	}

}
