/*
 * Handles OPL's callback for each labeled constraint and passes it to the requirement tree
 * builder. For every label it looks up the dynamic constraint descriptor and collects the forall
 * index values as a Parameter. It then adds the constraint to the builder, registering itself as
 * the label script evaluator during that step so key expressions are evaluated through evaluate().
 * The descriptor and index names are reused while consecutive calls share a label. clear() drops
 * every reference the callback holds.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.concert.IloConstraint;
import ilog.concert.IloException;
import ilog.concert.IloStringArray;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.opl.IloOplCplexController;
import ilog.odm.decision.opl.IloOplProfilerHelper;
import ilog.opl.IloCustomOplLabelCallback;
import ilog.opl.IloOplProfiler;
import ilog.opl.IloOplScriptExpression;
import ilog.opl.IloOplSettings;
import ilog.opl_core.cppimpl.IloMapIndexArray;
import ilog.opl_core.cppimpl.IloOplObject;

public class IloOPLLabelCallback extends IloCustomOplLabelCallback implements OPLScriptExpressionEvaluator {
	
	public final static String COPYRIGHT_NOTICE = "Copyright Acme Ltd 2005,2012";

	private IloOplRequirementTreeBuilder _treeFactory;
	private String[] _indexNames;
	private OplConstraintDesc _ctDesc;
	/**
	 * True when this call's label equals the cached descriptor's label. It lets customMain reuse
	 * the descriptor and index names and skip registering a logical constraint a second time.
	 */
	private boolean _sameLabel;
	private final IloOplProfiler _profiler;
	
	public IloOPLLabelCallback(IloOplCplexController controller,
			IloOplRequirementTreeBuilder factory) {
		super(controller.getOplFactory(), true);
		_treeFactory = factory;
		IloOplSettings settings  = _treeFactory.getOplController().getOplModel().getSettings();
		_profiler = settings.hasProfiler()? settings.getProfiler():null;
	}

	/**
	 * Returns without work when the solve was aborted or the label has no dynamic constraint
	 * descriptor.
	 */
	public void customMain(final String label) {
		if (_treeFactory.getCplexController().isAborted())
			return;
		
		if (_ctDesc != null){
			_sameLabel = label.equals(_ctDesc.getDescriptor().getLabel());
		} else {
			_sameLabel = false;
		}
		
		if (!_sameLabel)
			_ctDesc = (OplConstraintDesc) _treeFactory.getDynamicConstraintDesc(label);

		if (_ctDesc == null)
			return;
		
		IloOplProfilerHelper.startBuildingRequirements(_profiler,label);
		
		try {

			_treeFactory.setLabelScriptEvaluator(this);
			if (!_sameLabel && this.isLogical()){ // same -> already registered
				_treeFactory.registerLogicalConstraintUse(_ctDesc.getDescriptor());
			}
			
			if (this.isInForAll()) {
				IloConstraint ct = currentForAllRange();
				// Index names are copied again only when the label changed, since calls with the
				// same label reuse the same names.
				if (hasChangedIndexNameArray()) {
					IloStringArray array = currentIndexNameArray();
					_indexNames = new String[array.getSize()];
					for (int i = 0; i < _indexNames.length; i++)
						_indexNames[i] = array.get(i);
				}
	
				// Each index object is converted through evaluate; the Parameter pairs names and
				// values by position.
				IloMapIndexArray indexArray = (IloMapIndexArray) currentIndexArray();
				int size = indexArray.getSize();
				Object[] params = new Object[size];
				for (int i = 0; i < size; i++) {
					IloOplObject index = indexArray.operator_get(i);
					params[i] = evaluate(index);
				}
	
				Parameter parameter = new Parameter(_indexNames, params);
				if (_ctDesc.requiresGenericConstraint()) {
					_ctDesc.saveConstraintInfo(this.currentConstraint(), (IloMapIndexArray) this.currentIndexArray());
				}
				
				// Errors are reported rather than thrown, so OPL carries on with the labels that
				// follow.
				try {
					_treeFactory.addConstraint(_ctDesc, ct, parameter);
				} catch (IloDecisionException e) {
					this._treeFactory.getIssueReporter().error(e);
				}
			} else {
				// A constraint outside a forall is added with an empty parameter and an empty
				// index array.
				try {
					IloConstraint ct = currentConstraint();
					if (_ctDesc.requiresGenericConstraint()) {
						_ctDesc.saveConstraintInfo(ct, _treeFactory.getEmptyArray());
					}
					_treeFactory.addConstraint(_ctDesc, ct, Parameter.EMPTY);
				} catch (IloDecisionException e) {
					this._treeFactory.getIssueReporter().error(e);
				}
			}
			_treeFactory.setLabelScriptEvaluator(null);

		} finally {
			IloOplProfilerHelper.endBuildingRequirements(_profiler);
		}
	}

	/**
	 * Ignores elts and array; keyOnly and canReturnTuple go to the builder's map index evaluator.
	 */
	public Object evaluate(IloOplScriptExpression expr,
			Parameter elts, IloStringArray array, boolean keyOnly, boolean canReturnTuple) throws IloException {
		IloOplObject index = evaluateObject(expr);
		return _treeFactory.getMapIndexEvaluator().evaluate(index, keyOnly, canReturnTuple);
	}

	/**
	 * Answers from the label comparison made in customMain.
	 */
	public boolean hasChangedIndexNameArray() {
		return !_sameLabel;
	}

	public void clear() {
		_treeFactory = null;
		_indexNames = null;
		_ctDesc = null;
	}
}
