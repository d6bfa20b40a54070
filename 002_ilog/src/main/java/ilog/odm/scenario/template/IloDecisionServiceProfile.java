package ilog.odm.scenario.template;

import ilog.odm.dataproc.xml.datasources.IloDeploymentProfile;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.scenario.IloScenarioProfile;
import ilog.odm.scenario.IloSchemaProviderImpl;
import ilog.odm.scenario.data.IloSchemaProvider;
import ilog.odm.scenario.data.IloVersionInfo;
import ilog.odm.scenario.style.IloDecisionServiceStyle;
import ilog.odm.scenario.style.IloGoalStyle;
import ilog.odm.scenario.style.IloInputDataStyle;
import ilog.odm.scenario.style.IloResultStyle;
import ilog.odm.scenario.style.IloRuleTaskStyle;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.scenario.template.optim.IloMonitoringCapacity;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.odm.scenario.template.rule.IloRuleCategories;
import ilog.odm.utils.IloSafeIteratorAdaptor;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class that describes profiles of the decision service.
 * 
 */
public class IloDecisionServiceProfile
  implements Serializable, IloScenarioProfile {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static final long serialVersionUID = 49240460350943451L;

	/**
	 * Codes returned by getMonitoringCapacity. The values are only distinct identifiers, not a
	 * ranking.
	 */
	public final static int GOAL_VALUES_MONITORING_MIP = 0;

	public final static int OBJ_VALUE_ONLY_MONITORING = 1;

	public final static int NO_MONITORING = 2;

	public final static int GOAL_VALUES_MONITORING_CP = 3;
	
	/**
	 * Default value of timeout (in sec.) for the GUI
	 */
	private int _defaultTimeoutSeconds = -1;
	
	/**
	 * flag indicating whether the "accept relaxation" button should be visible or not
	 */
	private boolean _acceptRelaxationButtonVisible = true;


	/** Solving mode */
	public final static int SOLVING_MODE_SOLVE_ANYWAY = 0;

	public final static int SOLVING_MODE_SOLVE = 1;

	/**
	 * Never initialized, so it starts at 0, which is SOLVING_MODE_SOLVE_ANYWAY. setSolvingMode
	 * accepts any int.
	 */
	private int _solvingMode;

	/**
	 * Name of the application data this Profile refers to.
	 */
	private final String _decisionServiceName;

	/**
	 * Version of the application data this Profile refers to.
	 */
	private final String _decisionServiceVersion;

	/**
	 * Double comparison precision
	 */
	private double _doubleComparisonPrecision = 1e-5;

	/**
	 * Name space profile manager
	 */
	private final IloNameSpaceProfileManager _nsProfileManager;

	/**
	 * The collection of dataset profiles. String -> IloDataSetProfile
	 * 
	 * @deprecated
	 */
	private final HashMap<String, IloDataSetProfile> _dataSetProfiles = new HashMap<String, IloDataSetProfile>();

	/**
	 * The collection of result profiles. String -> IloResultProfile
	 */
	private final HashMap<String, IloResultProfile> _resultProfiles = new HashMap<String, IloResultProfile>();

	/**
	 * The collection of goal profiles. String -> IloGoalProfile
	 */
	private final HashMap<String, IloGoalProfile> _goalProfiles = new HashMap<String, IloGoalProfile>();

	/**
	 * The collection of ruleTask profiles. String -> IloRuleTaskProfile
	 */
	private final HashMap<String, IloRuleTaskProfile> _ruleTaskProfiles = new HashMap<String, IloRuleTaskProfile>();

	/**
	 * The collection of application builder templates.
	 */
	private final Vector<IloFormTemplate> _scenarioBuilderTemplates = new Vector<IloFormTemplate>();

	/**
	 * The collection of application exporter templates.
	 */
	private final Vector<IloFormTemplate> _scenarioExporterTemplates = new Vector<IloFormTemplate>();

	/**
	 * The template used to build the scenario by editing rows in input schemas.
	 */
	private IloFormTemplate _defaultScenarioBuilderTemplate;

	/**
	 * The template instance used to build a scenario instance.
	 */
	private IloTemplateInstance _defaultScenarioBuilderTemplateInstance;

	/**
	 * All priorities
	 */
	public static final String ALL_POSSIBLE_PRIORITIES[] = { "ignored",
			"very low", "low", "medium low", "medium", "medium high", "high",
			"very high", "mandatory" };

	/**
	 * Each constant copies an element of ALL_POSSIBLE_PRIORITIES at class initialization, so
	 * reordering the array changes every constant.
	 */
	public static final String PRIORITY_IGNORED = ALL_POSSIBLE_PRIORITIES[0];

	public static final String PRIORITY_VERY_LOW = ALL_POSSIBLE_PRIORITIES[1];

	public static final String PRIORITY_LOW = ALL_POSSIBLE_PRIORITIES[2];

	public static final String PRIORITY_MEDIUM_LOW = ALL_POSSIBLE_PRIORITIES[3];

	public static final String PRIORITY_MEDIUM = ALL_POSSIBLE_PRIORITIES[4];

	public static final String PRIORITY_MEDIUM_HIGH = ALL_POSSIBLE_PRIORITIES[5];

	public static final String PRIORITY_HIGH = ALL_POSSIBLE_PRIORITIES[6];

	public static final String PRIORITY_VERY_HIGH = ALL_POSSIBLE_PRIORITIES[7];

	public static final String PRIORITY_MANDATORY = ALL_POSSIBLE_PRIORITIES[8];

	/**
	 * Null means every entry of ALL_POSSIBLE_PRIORITIES is allowed.
	 */
	private String[] _possiblePriorities;

	/**
	 * The source format for the main model
	 */
	private String _sourceVersion = "ODM2";

	/**
	 * The optimisation description
	 */
	private IloOptimDesc _optimDesc = new IloOptimDesc(null);

	/**
	 * The deployment profile
	 */
	private IloDeploymentProfile _deploymentProfile;


	/**
	 * Constructor.
	 * 
	 * @param name
	 * @param version
	 */
	public IloDecisionServiceProfile(String name, String version) {
		// The fields take the values the manager stores after setAppDataId, not the arguments
		// directly.
		_nsProfileManager = IloNameSpaceProfileManager
				.createNameSpaceProfileManager();
		_nsProfileManager.setAppDataId(name, version);
		_decisionServiceName = _nsProfileManager.getAppDataId();
		_decisionServiceVersion = _nsProfileManager.getAppDataVersion();
	}

	/**
	 * Name and version are read once here; later changes on the manager are not reflected in these
	 * fields.
	 */
	public IloDecisionServiceProfile(IloNameSpaceProfileManager profileManager) {
		_nsProfileManager = profileManager;
		_decisionServiceName = _nsProfileManager.getAppDataId();
		_decisionServiceVersion = _nsProfileManager.getAppDataVersion();
	}

	/**
	 * @return version information
	 */
	public IloVersionInfo getDecisionServiceVersionInfo() {
		IloVersionInfo versionInfo = new IloVersionInfo();
		// Keys "appDataId" and "appDataVersion" carry the name and version.
		versionInfo.set("appDataId", getDecisionServiceName());
		versionInfo.set("appDataVersion", getDecisionServiceVersion());
		return versionInfo;
	}

	/**
	 * @return Name of this ScenarioProfile's decision service.
	 */
	public String getDecisionServiceName() {
		return _decisionServiceName;
	}

	/**
	 * @return version of this ScenarioProfile's decision service.
	 */
	public String getDecisionServiceVersion() {
		return _decisionServiceVersion;
	}
	
	public void setDeploymentProfile( IloDeploymentProfile deploymentProfile) {
		this._deploymentProfile = deploymentProfile;
	}

	public IloDeploymentProfile getDeploymentProfile() {		
		return this._deploymentProfile; 
	}

	/**
	 * Get an iterator on the IDs of the result elements
	 */
	public Iterator<String> resultIdsIterator() {
		// Order follows the HashMap key set, not insertion order.
		return new IloSafeIteratorAdaptor<String>(_resultProfiles.keySet()
				.iterator());
	}

	/**
	 * Get an iterator on the IDs of the data sets
	 */
	public Iterator<String> dataSetIdsIterator() {
		return new IloSafeIteratorAdaptor<String>(_dataSetProfiles.keySet()
				.iterator());
	}

	/**
	 * Get an iterator on the IDs of the goals
	 */
	public Iterator<String> goalIdsIterator() {
		return new IloSafeIteratorAdaptor<String>(_goalProfiles.keySet()
				.iterator());
	}

	/**
	 * Get an iterator on the IDs of the rule tasks
	 */
	public Iterator<String> ruleTaskIterator() {
		return new IloSafeIteratorAdaptor<String>(_ruleTaskProfiles.keySet()
				.iterator());
	}

	/**
	 * @return Returns dataset profile.
	 */
	public IloDataSetProfile getDataSetProfile(String dataSetId) {
		return (_dataSetProfiles.get(dataSetId));
	}

	/**
	 * Adds a dataset profile
	 * 
	 * @param dataSetProfile
	 *            dataset profile to add
	 * @deprecated
	 */
	public void addDataSetProfile(IloDataSetProfile dataSetProfile) {
		// Keyed by profile id; a profile with an existing id replaces the earlier one.
		_dataSetProfiles.put(dataSetProfile.getId(), dataSetProfile);
	}

	/**
	 * Adds an application builder template.
	 * 
	 * @param scenarioBuilderTemplate
	 *            form template
	 */
	public void addScenarioBuilderTemplate(
			IloFormTemplate scenarioBuilderTemplate) {
		_scenarioBuilderTemplates.add(scenarioBuilderTemplate);
	}

	/**
	 * @return an iterator on all building templates available for the
	 *         application
	 */
	public Iterator<IloFormTemplate> scenarioBuilderTemplateIterator() {
		return _scenarioBuilderTemplates.iterator();
	}

	/**
	 * Adds an application exporter template.
	 * 
	 * @param scenarioExporterTemplate
	 *            form template
	 */
	public void addScenarioExporterTemplate(
			IloFormTemplate scenarioExporterTemplate) {
		_scenarioExporterTemplates.add(scenarioExporterTemplate);
	}

	/**
	 * @return an iterator on all exporting templates available for the
	 *         application
	 */
	public Iterator<IloFormTemplate> scenarioExporterTemplateIterator() {
		return _scenarioExporterTemplates.iterator();
	}

	/**
	 * @param resultId
	 *            id of the result
	 * @return Returns result profile.
	 */
	public IloResultProfile getResultProfile(String resultId) {
		return (_resultProfiles.get(resultId));
	}

	/**
	 * Adds a result profile
	 * 
	 * @param profile
	 *            profile to add
	 */
	public void addResultProfile(IloResultProfile profile) {
		_resultProfiles.put(profile.getId(), profile);
	}

	/**
	 * Adds a ruleTask profile.
	 * 
	 * @param profile
	 *            ruleTask to add
	 */
	public void addRuleTaskProfile(IloRuleTaskProfile profile) {
		_ruleTaskProfiles.put(profile.getId(), profile);
	}

	/**
	 * 
	 * @param ruleTaskId
	 *            name of the ruleTask
	 * @return Returns ruleTask.
	 */
	public IloRuleTaskProfile getRuleTaskProfile(String ruleTaskId) {
		return (_ruleTaskProfiles.get(ruleTaskId));
	}

	/**
	 * Adds a goal
	 * 
	 * @param profile
	 *            goal to add
	 */
	public void addGoalProfile(IloGoalProfile profile) {
		_goalProfiles.put(profile.getId(), profile);
	}

	/**
	 * 
	 * @param goalId
	 *            name of the goal
	 * @return Returns goal .
	 */
	public IloGoalProfile getGoalProfile(String goalId) {
		return (_goalProfiles.get(goalId));
	}

	/**
	 * @return custom scenario properties; always null.
	 */
	public String[] getCustomScenarioProperties() {
		return null;
	}

	/**
	 * Get possible priorities.
	 */
	public String[] getPossiblePriorities() {
		// The stored array is returned itself, so callers share it.
		return _possiblePriorities == null ? ALL_POSSIBLE_PRIORITIES
				: _possiblePriorities;
	}

	/**
	 * 
	 * @param possiblePriorities
	 *            can be null (meaning "keep all possible priorities").
	 */
	public void setPossiblePriorities(String[] possiblePriorities) {
		// Every entry must equal one of ALL_POSSIBLE_PRIORITIES exactly and case-sensitively.
		// "medium" passes, "Medium" or a null entry throws. An empty array passes and is stored.
		if (possiblePriorities != null) {
			for (int i = 0; i < possiblePriorities.length; i++) {
				boolean found = false;
				for (int j = 0; j < ALL_POSSIBLE_PRIORITIES.length; j++) {
					if (ALL_POSSIBLE_PRIORITIES[j].equals(possiblePriorities[i])) {
						found = true;
						break;
					}
				}
				if (!found) {
					throw new UnsupportedOperationException(
							"Unknown priority: " + possiblePriorities[i]);
				}
			}
		}
		// Reached only when all entries were valid, so a rejected array leaves the previous value
		// in place. The array is stored as given.
		_possiblePriorities = possiblePriorities;
	}
	
	/**
	 * @param timeoutSec default value of timeout (in sec.) for the GUI
	 */
	public void setDefaultTimeout(int timeoutSec) {
		// No range check. The value stays -1 until set.
		_defaultTimeoutSeconds = timeoutSec;
	}


	/**
	 * @return default style
	 */
	public IloDecisionServiceStyle makeDefaultStyle() {
		IloDecisionServiceStyle result = new IloDecisionServiceStyle();

		// Ids are sorted so styles are added in a stable id order regardless of HashMap order. The
		// same holds for each group below.
		Object[] ids = _dataSetProfiles.keySet().toArray();
		Arrays.sort(ids);
		for (int i = 0; i < ids.length; i++) {
			result.getRootInputStyle().addChild(
					new IloInputDataStyle(getDataSetProfile((String) ids[i])));
		}
		ids = _ruleTaskProfiles.keySet().toArray();
		Arrays.sort(ids);
		for (int i = 0; i < ids.length; i++) {
			result.getRootRuleTaskStyle().addChild(
					new IloRuleTaskStyle(getRuleTaskProfile((String) ids[i])));
		}
		ids = _goalProfiles.keySet().toArray();
		Arrays.sort(ids);
		for (int i = 0; i < ids.length; i++) {
			result.addGoalStyle(new IloGoalStyle(getGoalProfile((String) ids[i])));
		}
		ids = _resultProfiles.keySet().toArray();
		Arrays.sort(ids);
		for (int i = 0; i < ids.length; i++) {
			result.getRootResultStyle().addChild(
					new IloResultStyle(getResultProfile((String) ids[i])));
		}
		return result;
	}

	/**
	 * Get default value of timeout (in sec.) for the GUI
	 */
	public int getDefaultTimeout() {
		return _defaultTimeoutSeconds;
	}

	/**
	 * Get monitoring capacity
	 */
	public int getMonitoringCapacity() {
		// Null only after setOptimDesc(null), since the field starts with a new IloOptimDesc.
		if (_optimDesc == null)
			return NO_MONITORING;
		IloMonitoringCapacity monitoringCapacity = _optimDesc
				.getMonitoringCapacity();
		// Objective monitoring is required for any monitoring code. Gap is tested before goals, so
		// gap and goals together give GOAL_VALUES_MONITORING_MIP.
		if (monitoringCapacity.isMonitorObjective()) {
			if (monitoringCapacity.isMonitorGap()) {
				return GOAL_VALUES_MONITORING_MIP;
			} else if (monitoringCapacity.isMonitorGoals()) {
				return GOAL_VALUES_MONITORING_CP;
			}
			return OBJ_VALUE_ONLY_MONITORING;
		}
		return NO_MONITORING;
	}

	/**
	 * Set solving mode
	 */
	public void setSolvingMode(int mode) {
		_solvingMode = mode;
	}

	/**
	 * Return solving mode
	 */
	public int getSolvingMode() {
		return _solvingMode;
	}

	/**
	 * Get the double comparison precision
	 * 
	 * @return double comparison precision
	 */
	public double getDoubleComparisonPrecision() {
		// Defaults to 1e-5.
		return _doubleComparisonPrecision;
	}

	public void setDoubleComparisonPrecision(double d) {
		// Stored without a range check.
		_doubleComparisonPrecision = d;
	}

	public IloFormTemplate getDefaultScenarioBuilderTemplate() {
		return _defaultScenarioBuilderTemplate;
	}

	/**
	 * Set the default scenario builder template
	 * 
	 * @param scenarioBuilderTemplate
	 *            the template used to build the scenario by editing rows in
	 *            input schemas.
	 */
	public void setDefaultScenarioBuilderTemplate(
			IloFormTemplate scenarioBuilderTemplate) {
		_defaultScenarioBuilderTemplate = scenarioBuilderTemplate;
	}

	public void setDefaultScenarioBuilderTemplateInstance(
			IloTemplateInstance templateInst) {
		_defaultScenarioBuilderTemplateInstance = templateInst;
	}

	public IloTemplateInstance getDefaultScenarioBuilderTemplateInstance() {
		return _defaultScenarioBuilderTemplateInstance;
	}

	/**
	 * Test is the accept relaxation button should be visible
	 * 
	 * @return true if the accept relaxation button should be visible
	 */
	public boolean isAcceptRelaxationButtonVisible() {
		return _acceptRelaxationButtonVisible;
	}

	/**
	 * Set if the accept relaxation button should be visible or not
	 * 
	 * @param acceptRelaxationButtonVisible
	 *            true if the accept relaxation button should be visible
	 */
	public void setAcceptRelaxationButtonVisible(
			boolean acceptRelaxationButtonVisible) {
		_acceptRelaxationButtonVisible = acceptRelaxationButtonVisible;
	}

	public IloNameSpaceProfileManager getNameSpaceManager() {
		return _nsProfileManager;
	}

	/**
	 * @deprecated
	 * @return Returns a new schema provider on the name space profile manager.
	 */
	public IloSchemaProvider getSchemaProvider() {
		// Creates a new provider on every call.
		return new IloSchemaProviderImpl(_nsProfileManager);
	}

	public IloSchemaCatalog getSchemaCatalog() {
		return _nsProfileManager.getFullSchemaCatalog();
	}

	/**
	 * @param sourceVersion
	 *            The source version to set.
	 */
	public void setSourceVersion(String sourceVersion) {
		_sourceVersion = sourceVersion;
	}

	/**
	 * @return Returns the source version.
	 */
	public String getSourceVersion() {
		return _sourceVersion;
	}

	public IloGoalsDesc getGoalSet() {
		// Null when there is no optimisation description.
		return (_optimDesc == null ? null : _optimDesc.getMasterModel()
				.getGoalsDesc());
	}

	public IloRuleCategories getRuleCategorySet() {
		return (_optimDesc == null ? null : _optimDesc.getRuleCategories());
	}

	public boolean isGoalActiveByDefault(String goal) {
		// Requires an optimisation description. An unknown goal id raises
		// IllegalArgumentException.
		IloGoalDesc goalDesc = getGoalSet().getGoalDesc(goal);
		if (goalDesc == null)
			throw new IllegalArgumentException("No such goal identifier: '"
					+ goal + "'");
		return goalDesc.isActiveByDefault();
	}

	public Double getGoalDefaultWeight(String goal) {
		// The goal id must exist in the goal set.
		return getGoalSet().getGoalDesc(goal).getDefaultWeight();
	}

	public int getRuleActiveColumnIndex(String ruleCategoryId,
			String ruleTemplateId) {
		// Both the category id and the template id must exist.
		return getRuleCategorySet().getRuleCategoryById(ruleCategoryId)
				.getRuleTemplate(ruleTemplateId).getActiveColIndex();
	}

	public boolean isSupportingRequirement() {
		// False when there is no optimisation description.
		return (_optimDesc != null && _optimDesc.isSupportingRequirements());
	}

	/**
	 * @param optimizationDescription
	 *            The optimisation description to set.
	 */
	public void setOptimDesc(IloOptimDesc optimizationDescription) {
		_optimDesc = optimizationDescription;
	}
	
	public boolean hasMonitoringSupport() {
		// False when there is no optimisation description.
		return (_optimDesc == null ? false : _optimDesc.getMasterModel().getModelProperties().hasMonitoringSupport());
	}
}
