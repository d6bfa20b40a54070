package ilog.odm.newDecision.impl.cp;

import ilog.concert.IloException;
import ilog.concert.IloModeler;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.cp.IloCP;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.cplex.sessionmodelerimpl.IloValueAccessor;
import ilog.odm.decision.util.IloEngineLoggingHelper;
import ilog.odm.newDecision.impl.concert.IloConcertDecisionEngine;
import ilog.odm.scenario.template.optim.IloOptimDesc;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplModelDefinition;

/**
 * Engine of the OPL models that use the CP engine: the model is generated on a CP engine, which
 * solves it and gives the values of the results.
 */
public class IloCPDecisionEngine extends IloConcertDecisionEngine {

	private IloCP _cp;

	public IloCPDecisionEngine(IloOptimDesc desc, IloScenario scenario) {
		super(desc, scenario);
	}

	protected void setCP(IloCP cp) {
		_cp = cp;
		IloEngineLoggingHelper.setLogging(_cp);
	}

	public IloCP getCP() {
		return _cp;
	}

	@Override
	public IloModeler getModeler() {
		return _cp;
	}

	@Override
	protected IloOplModel makeModelAndEngine(IloOplFactory opl, IloOplModelDefinition def) throws IloDecisionException {
		setCP(opl.createCP());
		return opl.createOplModel(def, _cp);
	}

	@Override
	public boolean runEngine() throws IloDecisionException {
		checkAbort();
		try {
			return _cp.solve();
		} catch (IloException e) {
			throw IloDecisionException.wrappedError(e);
		}
	}

	@Override
	public double getObjectiveValue() throws IloException {
		return null == _cp ? Double.NaN : _cp.getObjValue();
	}

	@Override
	public IloValueAccessor getValueAccessor() {
		final IloCP cp = _cp;
		return new IloValueAccessor() {
			public double getValue(IloNumVar var) throws IloException {
				return cp.getValue(var);
			}

			public double getExprValue(IloNumExpr expr) throws IloException {
				return cp.getValue(expr);
			}

			public double getObjValue() throws IloException {
				return cp.getObjValue();
			}
		};
	}
}
