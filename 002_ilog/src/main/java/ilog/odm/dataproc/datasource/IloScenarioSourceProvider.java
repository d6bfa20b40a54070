/*
 * Registry of a deployment's data configuration: scenario source templates paired with their
 * updaters and optional processing contexts, exporter templates paired with exporters, plus
 * connection profiles, predefined credentials, data checkers, a migrator and several profiles.
 * Sources and exporters are each kept in an id-keyed map and an insertion-ordered list that the
 * add methods update together, so re-adding an id replaces the entry and moves it to the end.
 * visit walks every updater, expanding composites, then every exporter. Several getters return the
 * live internal collections rather than copies.
 */
package ilog.odm.dataproc.datasource;

import ilog.odm.dataproc.xml.datasources.IloDBConnectionProfileImpl;
import ilog.odm.dataproc.xml.datasources.IloDeploymentProfile;
import ilog.odm.dataproc.xml.datasources.IloSecurityProfile;
import ilog.odm.datasvc.IloScenarioDataChecker;
import ilog.odm.datasvc.IloScenarioExporter;
import ilog.odm.datasvc.IloScenarioMigrator;
import ilog.odm.datasvc.IloScenarioUpdater;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.datasvc.profile.IloRepositoryAccessProfile;
import ilog.odm.datasvc.profile.IloResourcesEstimationProfile;
import ilog.odm.scenario.template.IloFormTemplate;
import ilog.odm.scenario.template.IloScenarioSourceTemplate;
import ilog.odm.service.IloServiceInitHook;
import ilog.odm.utils.IloCredential;
import ilog.odm.utils.IloProcessingContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class IloScenarioSourceProvider {
	public static final String COPYRIGHT_NOTICE="Copyright IBM Corporation 2005,2012";
	/**
	 * Lookup by id; the list below keeps registration order for getScenarioSourceTemplates, and
	 * both change only in addScenarioSource.
	 */
	private final Map<String,IloScenarioSourceTemplate> _scenarioSourceTemplates = new HashMap<String,IloScenarioSourceTemplate>();
	private final List<IloScenarioSourceTemplate> _orderedScenarioSourceTemplates = new ArrayList<IloScenarioSourceTemplate>();
	private final Map<String,IloScenarioUpdater> _scenarioUpdaters = new HashMap<String,IloScenarioUpdater>();
	/**
	 * A value is null when the source was added without a location.
	 */
	private final Map<String,IloProcessingContext> _scenarioUpdaterLocations = new HashMap<String,IloProcessingContext>();
	private final List<IloFormTemplate> _orderedScenarioExporters = new ArrayList<IloFormTemplate>();
	private final Map<String,IloFormTemplate> _scenarioExporterTemplates = new HashMap<String,IloFormTemplate>();
	private final Map<String,IloScenarioExporter> _scenarioExporters = new HashMap<String,IloScenarioExporter>();
	private final Map<String,IloCredential> _predefinedCredentials = new HashMap<String,IloCredential>();
	/**
	 * Names a source template id; it is not checked against the registered ids.
	 */
	private String _defaultUpdaterId;
	private IloScenarioMigrator _scenarioMigrator;
	private final List<IloScenarioDataChecker> _scenarioDataCheckers = new ArrayList<IloScenarioDataChecker>();
	private IloRepositoryAccessProfile _odmRepository;
	private IloDeploymentProfile _deployment;
	private IloResourcesEstimationProfile _resourcesEstimation;
	private IloServiceInitHook _serviceInitHook;
	
	private final HashMap<String, IloDBConnectionProfileImpl> _connectionProfiles = new HashMap<String, IloDBConnectionProfileImpl>();
	private final Properties _deploymentProperties = new Properties();
	private IloSecurityProfile _securityProfile;
	
	
	public IloRepositoryAccessProfile getRepositoryProfile() {
		return this._odmRepository;
	}
	
	public void setRepositoryProfile(IloRepositoryAccessProfile value) {
		this._odmRepository = value;
	}

	public IloSecurityProfile getSecurityProfile() {
		return _securityProfile;
	}

	public void setSecurityProfile(IloSecurityProfile value) {
		this._securityProfile = value;
	}

	
	public IloDeploymentProfile getDeploymentProfile() {
		return _deployment;
	}

	
	public void setDeploymentProfile(IloDeploymentProfile value) {
		this._deployment = value;
	}

	/**
	 * Retrieves all scenario source ids
	 * @return the set of keys for the scenario sources
	 */
	public Set<String> scenarioSourceIds() {
		// The returned set is a live view of the map, so it reflects later additions, and removing
		// from it drops the template from the map only, leaving the ordered list and updater maps
		// unchanged.
		return this._scenarioSourceTemplates.keySet();
	}
	
	public Set<String> scenarioExporterIds() {
		return this._scenarioExporterTemplates.keySet();
	}
	
	public IloScenarioSourceTemplate getScenarioSourceTemplate(String id) {
		return this._scenarioSourceTemplates.get(id);
	}
	
	public IloFormTemplate getScenarioExporterTemplate(String id) {
		return this._scenarioExporterTemplates.get(id);
	}

	
	public IloScenarioUpdater getScenarioUpdater(String id) {
		return this._scenarioUpdaters.get(id);
	}
	
	
	public IloProcessingContext getScenarioUpdaterLocation(String id) {
		return this._scenarioUpdaterLocations.get(id);
	}
	
	public IloScenarioExporter getScenarioExporter(String id) {
		return this._scenarioExporters.get(id);
	}
	

	public void addScenarioSource(IloScenarioSourceTemplate template, IloScenarioUpdater updater) {
		// Same as the three-argument form with a null location.
		addScenarioSource(template,updater,null);
	}
	
	public void addScenarioSource(IloScenarioSourceTemplate template, IloScenarioUpdater updater, IloProcessingContext location) {
		// put returns the template previously stored under this id, or null; removing it keeps one
		// list entry per id. Example: adding A, B, then A2 with A's id leaves the list as B, A2.
		// On a first registration remove(null) finds nothing, since getId would already have
		// failed on a null template.
		this._orderedScenarioSourceTemplates.remove(this._scenarioSourceTemplates.put(template.getId(), template));
		this._orderedScenarioSourceTemplates.add(template);
		// Updater and location are overwritten under the id, so the last registration wins.
		this._scenarioUpdaters.put(template.getId(), updater);
		this._scenarioUpdaterLocations.put(template.getId(), location);
	}
	
	public void addScenarioExporter(IloFormTemplate template, IloScenarioExporter exporter) {
		// Same replace-and-move-to-end step as for sources, giving one ordered entry per exporter
		// id.
		this._orderedScenarioExporters.remove(this._scenarioExporterTemplates.put(template.getId(), template));
		this._orderedScenarioExporters.add(template);
		this._scenarioExporters.put(template.getId(), exporter);
	}
	

	public void addConnectionProfile(String id, IloDBConnectionProfileImpl connection) {
		this._connectionProfiles.put(id, connection);
		
	}

	/**
	 * Returns the internal map itself, so changes made through it alter this provider.
	 */
	public Map<String,IloDBConnectionProfileImpl> getConnectionProfiles() {
		return this._connectionProfiles;
	}
	
	public interface Visitable {
		public void visit(Visitor visitor);
	}
	
	/**
	 * Receives the non-composite updaters and the exporters reached by visit.
	 */
	public interface Visitor {
		public void visitScenarioUpdater(IloScenarioUpdater updater);
		public void visitScenarioExporter(IloScenarioExporter exporter);
	}
	
	
	public void visit(Visitor visitor) {
		// Iteration follows HashMap order, not registration order, and an updater stored under two
		// ids is visited twice.
		for (IloScenarioUpdater updater: this._scenarioUpdaters.values()) {
			if (updater instanceof IloCompositeUpdater) {
				IloCompositeUpdater composite = (IloCompositeUpdater)updater;
				composite.visit(visitor);
			} else {
				visitor.visitScenarioUpdater(updater);
			}
		}
		for (IloScenarioExporter exporter: this._scenarioExporters.values()) {
			visitor.visitScenarioExporter(exporter);
		}
	}
	
	
	
	/**
	 * Iterates the live key set; adding a credential during iteration makes the iterator fail
	 * fast.
	 */
	public Iterator<String> predefinedCredentialIds() {
		return this._predefinedCredentials.keySet().iterator();
	}
	
	public IloCredential getPredefinedCredential(String id) {
		return this._predefinedCredentials.get(id);
	}
	
	public void addPredefinedCredential(String id, IloCredential credential) {
		this._predefinedCredentials.put(id, credential);
	}

	public IloTemplateInstance getDefaultScenarioSourceTemplate() {
		// Returns null when no default id is set or no template is registered under it; otherwise
		// the template's makeQuery result.
		if (this._defaultUpdaterId == null) {
			return null;
		}
		IloScenarioSourceTemplate defaultTemplate = this.getScenarioSourceTemplate(this._defaultUpdaterId);
		if (defaultTemplate == null) {
			return null;
		}
		return defaultTemplate.makeQuery();
	}
	
	public String getDefaultUpdaterId() {
		return this._defaultUpdaterId;
	}
	
	public void setDefaultUpdaterId(String defaultUpdaterId) {
		this._defaultUpdaterId = defaultUpdaterId;
	}

	public IloScenarioSourceTemplate[] getScenarioSourceTemplates() {
		// Copies into a new array in registration order, so later additions do not show in it.
		return this._orderedScenarioSourceTemplates.toArray(new IloScenarioSourceTemplate[this._orderedScenarioSourceTemplates.size()]);
	}

	public IloFormTemplate[] getScenarioExporterTemplates() {
		return this._orderedScenarioExporters.toArray(new IloFormTemplate[this._orderedScenarioExporters.size()]);
	}
	
	public IloScenarioMigrator getScenarioMigrator() {
		return _scenarioMigrator;
	}
	
	public void setScenarioMigrator(IloScenarioMigrator migrator) {
		this._scenarioMigrator = migrator;
	}
	

	public IloScenarioDataChecker[] getScenarioDataCheckers() {
		// Array in the order checkers were added; duplicates are kept.
		return this._scenarioDataCheckers.toArray(new IloScenarioDataChecker[this._scenarioDataCheckers.size()]);
	}
	
	public void addScenarioDataChecker(IloScenarioDataChecker checker) {
		this._scenarioDataCheckers.add(checker);
	}

	public void setResourcesEstimationProfile(IloResourcesEstimationProfile value) {
		this._resourcesEstimation = value;
	}
	
	public IloResourcesEstimationProfile getResourcesEstimationProfile() {
		return _resourcesEstimation;
	}

	
	/** 
	 * Returns the deployment properties.
	 */
	public Properties getProperties() {
		// There is no setter: callers fill the deployment properties by changing this live object.
		return _deploymentProperties;
	}
	
	public IloServiceInitHook getServiceInitHook() {
		return _serviceInitHook;
	}
	
	public void setServiceInitHook(IloServiceInitHook serviceInitHook) {
		this._serviceInitHook = serviceInitHook;
	}
}
