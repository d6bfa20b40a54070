/*
 * Provides the table ids used by optimization scenarios, each built from a namespace id given by
 * IloNameSpaceProfileManager and a fixed table name. Every accessor creates its id lazily on the
 * first call and caches it in a static field. Later calls return that same object without asking
 * the profile manager again. Most accessors return an IloTableId. SolveStatusId and the deprecated
 * ResultsId and ParametersId return its string form.
 */
package ilog.odm.scenario;

import ilog.odm.scenario.data.IloTableId;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;

public class IloTableIds {
  public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * One cache field per accessor; null means the id has not been built yet.
	 */
	private static IloTableId _decisionVariables;
	private static IloTableId _goalConstraints;
	private static IloTableId _modifiedRequirements;
	private static IloTableId _relaxedRequirements;
	private static IloTableId _goalBounds;
	private static IloTableId _findGoalBoundSettings;
	private static IloTableId _goalSettings;
	private static IloTableId _requirementAssociation;

	/**
	 * Unlike the other caches, this one stores the string form of the id, because SolveStatusId
	 * returns a String.
	 */
	private static String _solveStatusId;
	private static IloTableId _solveErrorReportId;
	private static IloTableId _checkErrorReportId;
	private static IloTableId _goalBoundErrorReportId;
	private static IloTableId _resultsId;
	private static IloTableId _parametersId;
	private static IloTableId _goalValuesId;

	/**
	 * The namespace is fixed by the first call. Here the optimization output namespace, combined
	 * with "decisionVariables", becomes the cached id for the life of the class.
	 */
	public static IloTableId DecisionVariableId() {
		if (_decisionVariables == null) {
			_decisionVariables = IloTableId.create(
          	IloNameSpaceProfileManager.getOptimOutputNameSpaceId(),
							"decisionVariables");
		}
		return _decisionVariables;
	}

	public static IloTableId GoalConstraintId() {
		if (_goalConstraints == null)
			_goalConstraints = IloTableId.create(
					IloNameSpaceProfileManager.getOptimInputNameSpaceId(),
					"goalConstraints");

		return _goalConstraints;
	}
	public static IloTableId ModifiedRequirementId() {
		if (_modifiedRequirements == null) {
			_modifiedRequirements = IloTableId.create(
				IloNameSpaceProfileManager.getOptimInputNameSpaceId(),
				"modifiedRequirements");
		}
		return _modifiedRequirements;
	}
	public static IloTableId RelaxedRequirementId() {
		if (_relaxedRequirements == null) {
			_relaxedRequirements = IloTableId.create(
				IloNameSpaceProfileManager.getOptimOutputNameSpaceId(),
				"relaxedRequirements");
		}
		return _relaxedRequirements;
	}
	public static IloTableId FindGoalBoundValueId() {
		if (_goalBounds == null) {
			_goalBounds = IloTableId.create(
				IloNameSpaceProfileManager.getGoalBoundOutputNameSpaceId(),
				"goalBounds");
		}
		return _goalBounds;
	}
	/**
	 * The table name used here is "goalWeights", not "goalSettings", so lookups by the literal
	 * name must use "goalWeights".
	 */
	public static IloTableId GoalSettingsId() {
		if (_goalSettings == null) {
			_goalSettings = IloTableId.create(
				IloNameSpaceProfileManager.getOptimInputNameSpaceId(),
				"goalWeights");
		}
		return _goalSettings;
	}
	public static IloTableId FindGoalBoundSettingId() {
		if (_findGoalBoundSettings == null) {
			_findGoalBoundSettings = IloTableId.create(
				IloNameSpaceProfileManager.getOptimInputNameSpaceId(),
				"goalBoundSettings");
		}
		return _findGoalBoundSettings;
	}
	public static IloTableId RequirementAssociation() {
		if (_requirementAssociation == null) {
			_requirementAssociation = IloTableId.create(
				IloNameSpaceProfileManager.getOptimOutputNameSpaceId(),
				"requirementAssociations");
		}
		return _requirementAssociation;
	}
	/**
	 * SolveErrorReportId, CheckErrorReportId and GoalBoundErrorReportId all use the table name
	 * "ErrorReport". Only the namespace (optimization output, check output or goal bound output)
	 * tells the three ids apart.
	 */
	public static IloTableId SolveErrorReportId() {
		if (_solveErrorReportId == null) {
			_solveErrorReportId = IloTableId.create(
				IloNameSpaceProfileManager.getOptimOutputNameSpaceId(),
				"ErrorReport");
		}
		return _solveErrorReportId;
	}
	public static IloTableId CheckErrorReportId() {
		if (_checkErrorReportId == null) {
			_checkErrorReportId = IloTableId.create(
				IloNameSpaceProfileManager.getCheckOutputNameSpaceId(),
				"ErrorReport");
		}
		return _checkErrorReportId;
	}
	public static IloTableId GoalBoundErrorReportId() {
		if (_goalBoundErrorReportId == null) {
			_goalBoundErrorReportId = IloTableId.create(
				IloNameSpaceProfileManager.getGoalBoundOutputNameSpaceId(),
				"ErrorReport");
		}
		return _goalBoundErrorReportId;
	}

	/**
	 * The IloTableId is cached, but its string form is rebuilt by toString on every call.
	 */
	@Deprecated
  public static String ResultsId() {
		if (_resultsId == null) {
			_resultsId = IloTableId.create(IloNameSpaceProfileManager.getOutputNameSpaceId(), "Results");
		}
		return _resultsId.toString();
	}

	@Deprecated
	public static String ParametersId() {
		if (_parametersId == null) {
			_parametersId = IloTableId.create(IloNameSpaceProfileManager.getInputNameSpaceId(), "Parameters");
		}
		return _parametersId.toString();
	}

	public static IloTableId GoalValuesId() {
		if (_goalValuesId == null) {
			_goalValuesId = IloTableId.create(
				IloNameSpaceProfileManager.getOptimOutputNameSpaceId(),
				"goalValues");
		}
		return _goalValuesId;
	}

	public static String SolveStatusId() {
		if (_solveStatusId == null) {
			_solveStatusId = IloTableId.create(
					IloNameSpaceProfileManager.getOptimOutputNameSpaceId(),
					"solveStatus").toString();
		}
		return _solveStatusId;
	}

	/**
	 * A fixed literal id, not derived from any namespace in the profile manager.
	 */
	public static String JOB_EXEC_INFO_ID = "common.JobExecutionInfo";

}
