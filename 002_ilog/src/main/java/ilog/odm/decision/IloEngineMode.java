package ilog.odm.decision;

/**
 * This interface describes a class that contains constants for engine mode
 * values.
 * <p>
 * The engine mode is stored in each job to determine the execution of the
 * engine.
 * 
 *
 */
public interface IloEngineMode {

  /**
   *  Constant value for the engine mode: No execution is performed.
   */
    public final static int NO_EXEC = 0;
	  /**
	   *  This mode entails the full execution of the engine.
	   */
  public final static int SOLVE = 2;
  /**
   * This mode entails to search for a solution for the model.
   */
  public final static int SOLVE_ANYWAY = 3;
  /** 
   * This mode entails finding a solution while optimizing the objectives.
   */
  public final static int SOLVE_ANYWAY_OPTIM = 4;
  
  /**
   * Values skip 1, so code should compare against these constants and not assume a contiguous
   * range.
   */
  public final static int FIND_GOAL_BOUND = 5;
}
