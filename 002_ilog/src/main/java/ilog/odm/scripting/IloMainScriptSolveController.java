/*
 * Lets a main script generate and solve submodels of a master OPL model. The constructor asks the
 * execution-context resolver for the master model's script context. When a context exists,
 * generate and solve hand the work to its main engine. Otherwise they drive the submodel directly,
 * wrapping generation or the CP or CPLEX solve in the execution controller's notifyCall and
 * notifyReturn pair. getScenario, publishCurrentResults and getApplicationContext also go through
 * that context, so they need it to be non-null.
 */
package ilog.odm.scripting;

import ilog.concert.IloException;
import ilog.cp.IloCP;
import ilog.cplex.IloCplex;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.opl.IloOplSubModelController;
import ilog.odm.newDecision.impl.multimodel.IloExecutionContextResolver;
import ilog.odm.newDecision.impl.multimodel.IloScriptExecutionContext;
import ilog.odm.scenario.IloJobListenerException;
import ilog.odm.service.IloApplicationContext;
import ilog.opl.IloOplExecutionController;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplModelDefinition;

public class IloMainScriptSolveController {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private IloOplSubModelController _subModel = null;
	private final IloScriptExecutionContext _scriptContext;

	public IloMainScriptSolveController(IloOplModel masterModel) {
		IloOplModelDefinition modelDefinition = masterModel.getModelDefinition();
		IloExecutionContextResolver resolver = IloExecutionContextResolver.GetExecutionContextResolver();
		IloScriptExecutionContext context = resolver.getContext(masterModel);
		_scriptContext = context;

		// A model with a main block and no objective gets setStatusSolutionGetter(true, false) on
		// the master model.
		if (modelDefinition.hasMain() && !modelDefinition.hasObjective()) {
			masterModel.setStatusSolutionGetter(true, false);
		}
	}

	public boolean generate(IloOplModel subModel) {
		try {
			if (_scriptContext != null) {
				return _scriptContext.getMainEngine().generateSubModel(subModel);
			} else if (subModel.isGenerated()) {
				throw new IloException("The model has already been generated. You need to use thisOdm.generate(subModel)");
			} else {
				if (_subModel != null)
					_subModel.end();
				
				try {
					subModel.getSettings().getExecutionController().notifyCall(subModel);
					
					subModel.generate();
				} finally {
					// Placing notifyReturn in finally pairs it with notifyCall even when generate
					// throws; the flag passed is always true.
					subModel.getSettings().getExecutionController().notifyReturn(subModel, true);
				}
				
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public boolean solve(IloOplModel subModel) throws IloException, IloDecisionException {
		if (_scriptContext != null) {
			try {
				return _scriptContext.getMainEngine().solveSubModel(subModel);
			} catch (IloJobListenerException e) {
				// The listener's exception is unwrapped, so the runtime exception the listener
				// threw reaches the caller.
				throw e.getRuntimeExceptionThrownByListener();
			}
		} else {
			boolean result = false;
			
			IloOplExecutionController controller = subModel.getSettings().getExecutionController();
			
			// CP models notify with the CP implementation object, and other models with the CPLEX
			// one. If solve throws, result is still false, so notifyReturn reports false.
			if(subModel.getModelDefinition().isUsingCP()){
				IloCP cp = subModel.getCP();
				try{
					controller.notifyCall(cp.getCPImpl());
					result = cp.solve();
				}
				finally{
					controller.notifyReturn(cp.getCPImpl(), result);
				}
				
				return result;
				
			}else{
				final IloCplex cplex = subModel.getCplex();
	
				try {
					controller.notifyCall(cplex.getCplexImpl());
					
					result = cplex.solve();
					
					return result;
				} catch (Throwable e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				} finally {
					controller.notifyReturn(cplex.getCplexImpl(), result);
				}
			}
		}
	}

	public ilog.odm.datasvc.IloScenario getScenario() {
		return _scriptContext.getMainEngine().getCurrentScenario();
	}

	public void publishCurrentResults() throws IloDecisionException {
		_scriptContext.getMainEngine().publishEngineResultsData();

	}

	public IloApplicationContext getApplicationContext() {
		return _scriptContext.getApplicationContext();
	}


	public void end() {
		if (_subModel != null) {
			_subModel = null;
		}
	}
}
