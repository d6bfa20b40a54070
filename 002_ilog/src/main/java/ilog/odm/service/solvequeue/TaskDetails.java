package ilog.odm.service.solvequeue;

/**
 * Interface indicating some technology-dependent details regarding an enqueued solve task
 * for example, the time out in a <em>local</em> optim context.
 */
public interface TaskDetails {

  public static final String COPYRIGHT_NOTICE = 
    "Copyright IBM Corporation 2005,2012";

  //________________________________________________________________________________
  // Visitor pattern
  //________________________________________________________________________________    

  interface Visitor {
    /**
     * Each visit method takes the base type, so visitors cast to the concrete details class.
     */
    public Object visitSolveTaskDetails(TaskDetails details);
    public Object visitGoalBoundsTaskDetails(TaskDetails details);
    public Object visitCustomTaskDetails(TaskDetails details);
  }

  /**
   * Returns whatever the chosen visit method returns.
   */
  public Object accept(Visitor visitor);
}
