/*
 * Defines the properties an objective carries: an explanation, a weight and a value, where the
 * value is read from the objective itself through OBJ_VALUE_GETTER. The indexes of the weight and
 * explanation properties are looked up by name on first request and cached in fields.
 */
package ilog.odm.decision.cplex;

import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionModel;
import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloProperties;
import ilog.odm.decision.IloPropertiesDef;
import ilog.odm.decision.impl.IloPropertiesDefBase;

/**
 * this class identifies the properties managed by an objective.
 */
class IloCplexObjPropsDef extends IloPropertiesDefBase
		implements IloPropertiesDef {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/** The default objective weight. */
	public static final double DEFAULT_WEIGHT = 1.0;

	/** A getter for objective value. */
	final static IloPropertiesDef.Getter OBJ_VALUE_GETTER = new IloPropertiesDef.Getter() {
		public Object execute(IloDecisionModel.Element elt, int index, Object storedVal,
				IloEngineController ctl, boolean inherited) {
			try {
				// The element must be an IloWeightedObjective; the checked exception is wrapped
				// because execute declares none.
				return ((IloWeightedObjective) elt).getValue();
			} catch (IloDecisionException e) {
				throw IloDecisionRuntimeException.wrappedError(e);
			}
		}
	};

	/**
	 * Declared after OBJ_VALUE_GETTER so static initialization has built the getter before this
	 * constructor registers it.
	 */
	public static IloCplexObjPropsDef DEFAULT = new IloCplexObjPropsDef();

	public IloCplexObjPropsDef() {
		try {
			addProperty(IloProperties.EXPLAIN_MSG, Object.class, true, true,
			    true, null, null);
			addProperty(IloProperties.OBJ_WEIGHT, Double.class, true, true,
			    true, null, null);
			addProperty(IloProperties.OBJ_VALUE, Double.class, true, false,
			    true, OBJ_VALUE_GETTER, null);
		} catch (IloDecisionException e) {
			throw IloDecisionRuntimeException.wrappedError(e);
		}
	}

	public Object getDefaultProperty(int index) {
		return null;
	}

	public boolean isDynamicProperty(int index) {
		// Only the explanation property is reported as dynamic.
		return index == getExplanationIndex();
	}

	/**
	 * -1 means not yet looked up; the first getter call caches the index.
	 */
	int _weightIndex = -1;
	int _explanationIndex = -1;

	public int getWeightIndex() {
		if (_weightIndex < 0) { 
			_weightIndex = getPropertyIndex(IloProperties.OBJ_WEIGHT);
		}
		return _weightIndex;
	}
	
	public int getExplanationIndex() {
		if(_explanationIndex < 0) {
			_explanationIndex = getPropertyIndex(IloProperties.EXPLAIN_MSG);
		}
		return _explanationIndex;
	}
}
