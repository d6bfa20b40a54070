package ilog.odm.studio.views;

/**
 * Map between ODM abstract actions and the methods of a view.
 * <p>
 * ODM menu system is working through the "perform" message (see IloAbstractEditor).
 * <p>
 * This interface must manage the matching between this message plus an argument
 * defining the action, and the callback of the receiver's class.
 * Defining callbacks for receivers is convenient since it allows to put the "enable current action"
 * methods next to the action methods.
 * <p>
 * Interactors that wish to use abstract edit functions (copy, paste, etc.) should both register
 * the methods that perform them and the methods that enable the triggering items.
 * For standardized ODM edit actions, the names of the edit actions are "Copy", "Cut", "Paste", etc.
 * Custom actions can be used and a "DoIt" suffix is appended for the perform method, "DoItCond"
 * for the "enabling" method.
 */
public interface IloMessageMapper {
  /**
   * Actions reach a view only through perform with a message argument. A custom action named X
   * maps to a public no-argument method registered under "XDoIt", and its enabled state to one
   * registered under "XDoItCond". Registering an existing method again changes nothing. The state
   * method returns an int status rather than a boolean.
   */
  String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Register an action method for an action receiver. 
   * If the method already exists this is a no op.
   * Message not standardized ODM edit actions should use a "DoIt" suffix (e.g. "CunningtDoIt").
   * @param actionMessage Argument of the perform() message directed to the editor.
   * @param methodName Name of the public method (no argument) associated with the message argument.
   */
  public void registerActionMethod(String actionMessage, String methodName);
  
  /**
   * Register an action state method.
   * If the method already exists this is a no op.
   * Message not standardized ODM edit actions should use a "DoItCond" suffix (e.g. "CunningtDoItCond").
   * @param actionDoItCondMessage Argument of the perform() message to ask for enabling ability
   * of the associated action.
   * @param methodName Name of the public method (no argument) associated with the message argument.
   * This method should return an integer value giving the desired status.
   * In particular, IloAbstractEditor.ENABLED is equivalent to <code>true</code>.
   */  
  public void registerActionStateMethod(String actionDoItCondMessage, String methodName);
}
