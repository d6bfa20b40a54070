/*
 * Pairs the main multi-model engine with its application context;
 * IloMultiModelDecisionEngine.runEngine creates one per run and registers it with the resolver for
 * the model being executed.
 */
package ilog.odm.newDecision.impl.multimodel;

import ilog.odm.service.IloApplicationContext;

/** This class holds the main multi-model engine running a script and its
 * application context.  */

public class IloScriptExecutionContext {
  public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
  private final IloMultiModelDecisionEngine _mainEngine;
  private final IloApplicationContext _applicationContext;

  /**
   * Neither argument is checked; null values are stored and returned as given.
   */
  public IloScriptExecutionContext(IloMultiModelDecisionEngine mainEngine,
                                   IloApplicationContext applicationContext) {
    _mainEngine = mainEngine;
    _applicationContext = applicationContext;
  }

  public IloMultiModelDecisionEngine getMainEngine() {
    return _mainEngine;
  }

  public IloApplicationContext getApplicationContext() {
    return _applicationContext;
  }
}
