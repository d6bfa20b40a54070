package ilog.odms.optimserver.job;

/**
 * Public constants used through the API for jobs.
 * 
 * <p>
 * It is extended by the {@link IloJobManager} interface.
 * </p>
 */
public interface IloJobConstants {

  /**
   * Copyright notice.
   */
  @SuppressWarnings("unused")
  static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  // ------------------------------ JOB PARAMETERS.

  /**
   * Parameter for job actions: action to perform on the model.
   */
  String JOB_PARAMETER_ACTION = "odme.action";

  /**
   * Value for action parameter: just solve the model.
   */
  String JOB_PARAMETER_ACTION_SOLVE = "SOLVE";

  /**
   * Value for action parameter: run a goal bounds search.
   */
  String JOB_PARAMETER_ACTION_GOAL_BOUNDS_SEARCH = "GOAL_BOUND_SEARCH";

  /**
   * Value for action parameter: run a custom task.
   */
  String JOB_PARAMETER_ACTION_CUSTOM = "CUSTOM_TASK";

  /**
   * Parameter for job actions: the list of relaxation priorities that must be totally ignored (optional).
   */
  String JOB_PARAMETER_IGNORED_PRIORITY = "odme.ignoredPriority";

  /**
   * Parameter for job actions: the name of the task to run.
   */
  String JOB_PARAMETER_TASK = "odme.task.name";

  /**
   * Parameter for the optimization server: accept submit.
   */
  String OPTIMSERVER_PARAMETER_ACCEPT_SUBMIT = "odme.optimserver.acceptSubmit";

  /**
   * Parameter for the scenario id.
   */
  String JOB_PARAMETER_SCENARIO_ID = "odme.scenario.id";

  /**
   * Parameter for the scenario name.
   */
  String JOB_PARAMETER_SCENARIO_NAME = "odme.scenario.name";

  /**
   * Parameter for the goal name.
   */
  String JOB_PARAMETER_GOAL_NAME = "odme.goalName";

  /**
   * Parameter telling whether to use relaxation.
   */
  String JOB_PARAMETER_WITH_RELAXATION = "odme.withRelaxation";

  /**
   * Parameter time limit.
   */
  String JOB_PARAMETER_TIME_LIMIT = "odme.timeLimit";

  // ----------------------------------------------------- COMMUNICATION RELATED TO PARAMETERS BASED ON INDEXES

  /**
   * Generic suffix for index based keys holding the value of the concerned data.
   */
  String VALUE = ".value";

  /**
   * Generic suffix for index based keys holding the id of the concerned data.
   */
  String ID = ".id";

  // ------------------------------------------- GOAL VALUES INFORMATIONS

  /**
   * Base key for encoding goal updates (using VALUE and ID).
   */
  String GOAL_UPDATE = "odme.goalUpdates.";

  /**
   * Key to store the number of goal updates.
   */
  String GOAL_UPDATES_LENGTH = "odme.goalUpdates.length";

  /** Ends with (see {@link #VALUE}) */
  String NEW_CURRENT_OBJECTIVE = "odme.newCurrentObjective";

  /** Ends with (see {@link #VALUE}) */
  String NEW_BEST_OBJECTIVE = "odme.newBestObjective";

  /** Ends with (see {@link #VALUE}) */
  String HAS_SOLUTION = "odme.hasSolution";

  // ------------------------------------------- PHASE INFORMATIONS

  /** Ends with (see {@link #VALUE}) */
  String TYPE = "odme.progress.type";

  /** Base key (see {@link #VALUE} and {@link #ID}) */
  String PHASE_PARAMETERS = "odme.phase.parameters.";

  /** Key to store number of phase parameters */
  String PHASE_PARAMETERS_LENGTH = "odme.phase.parameters.length";

  /** Ends with (see {@link #VALUE}) */
  String START_PHASE_TIME = "odme.phase.startTime";

  /** Ends with (see {@link #VALUE}) */
  String ENGINE_PHASE_NAME = "odme.phase.name";

  /** Progress type: a phase changed */
  String ENGINE_PHASE_CHANGED = "PHASE_CHANGED";

  /** Progress type: the progress was updated */
  String PROGRESS_UPDATE_HAPPENED = "PROGRESS_UPDATED";

  // ------------------------------------------ PUBLIC COMMUNICATION RELATED PARAMETERS

  /** Parameter for interactions: the action to perform.*/
  String INTERACT_PARAMETER_ACTION = "odme.interact.action";

  /** Value for {@link #INTERACT_PARAMETER_ACTION}: Skip current phase and go to next relaxation priority */
  String INTERACT_PARAMETER_ACTION_NEXT_RELAXATION_PRIORITY = "NEXT_RELAXATION_PRIORITY";

  /** Value for {@link #INTERACT_PARAMETER_ACTION}: Skip current relaxation minimization phase */
  String INTERACT_PARAMETER_ACTION_SKIP_RELAXATION_MINIMIZATION = "SKIP_RELAXATION_MINIMIZATION";

  /** Value for {@link #INTERACT_PARAMETER_ACTION}: Skip current bound search phase */
  String INTERACT_PARAMETER_ACTION_SKIP_CURRENT_BOUND_SEARCH = "SKIP_CURRENT_BOUND_SEARCH";

  /** Value for {@link #INTERACT_PARAMETER_ACTION}: Accept the current solution */
  String INTERACT_PARAMETER_ACTION_ACCEPT_CURRENT_SOLUTION = "ACCEPT_CURRENT_SOLUTION";

  /** Value for {@link #INTERACT_PARAMETER_ACTION}: Abort */
  String INTERACT_PARAMETER_ACTION_ABORT = "ABORT";
}
