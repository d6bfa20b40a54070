package ilog.odm.decision.impl;

import ilog.odm.decision.IloDecisionModel;
import ilog.odm.decision.IloDecisionObjective;
import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloObjectiveId;
import ilog.odm.decision.IloPropertiesDef;

/**
 * 
 * A base class for objective functions. Provides the general mechanisms to deal
 * with an {@link IloPropertiesDef} of properties, a semantic based on a model
 * and a default implementation of the {@link IloDecisionModel.Element} interface.
 * 
 */
public abstract class IloDecisionObjectiveBase extends IloDecisionModelImpl.ElementBase
		implements IloDecisionObjective {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Holds either the IloPropertiesDef given at construction, while unattached, or the model once
	 * setModel has run. Its runtime type decides what getModel and getPropertiesDef return.
	 */
	Object _modelOrPropDefs;

	private static final String OBJECTIVE = "Objective"; // $NON-NLS-1$

	public IloDecisionObjectiveBase(String name, IloPropertiesDef defs) {
		super(name, defs);

		_modelOrPropDefs = defs;

	}

	/**
	 * Returns the ID of the objective function.
	 */
	@Override
	public IloObjectiveId getIdentifier() {
		// Built from the current name on every call.
		return IloObjectiveId.instantiate(getName());
	}

	@Override
	Object getInheritedProperty(int index) {
		// Objectives have no inheritance source, so inherited lookups of unset properties yield
		// null.
		return null;
	}

	/**
	 * Returns the definition of objective properties.
	 */
	@Override
	public IloPropertiesDef getPropertiesDef() {
		// Unattached objectives use their own definition; attached ones use the model's objective
		// definition.
		return (_modelOrPropDefs instanceof IloPropertiesDef) ? (IloPropertiesDef) _modelOrPropDefs
				: ((IloDecisionModel) _modelOrPropDefs).getObjectivePropsDef();
	}

	/**
	 * Returns the model containing this objective. A model can be set using
	 * {@link ilog.odm.decision.impl.IloDecisionObjectiveBase#setModel(IloDecisionModel)}
	 */
	@Override
	public IloDecisionModel getModel() {
		return (_modelOrPropDefs instanceof IloPropertiesDef) ? null : (IloDecisionModel) _modelOrPropDefs;
	}

	/**
	 * Sets the model containing this objective.
	 */
	public void setModel(IloDecisionModel model) {
		// An objective can be bound to one model only; binding it to a different model throws. The
		// model's definition must be the very same instance, which is stricter than the equals()
		// test in registerObjective.
		IloDecisionModel curtModel = getModel();
		if ((curtModel != null) && (model != null) && curtModel != model)
			throw IloDecisionRuntimeException.illegalContext();
		if ((model != null) && (getPropertiesDef() != model.getObjectivePropsDef()))
			throw IloDecisionRuntimeException.illegalContext();
		_modelOrPropDefs = (model != null) ? model : getPropertiesDef();
	}

	/**
	 * Called when a property is changed. The standard implementation elaborates a
	 * simple propagation mechanism that forwards it to the attached controller.
	 * 
	 * @param index
	 *                    The index of the property that changed.
	 * @param oldValue
	 *                    The value before the change.
	 * @param ctrl
	 *                    The attached controller, if any
	 */
	@Override
	public void onChangeProperty(int index, Object oldValue, IloEngineController ctrl) {
		// ctrl is non-null here, because ElementBase.setProperty calls this only when a controller
		// exists.
		ctrl.onChangeProperty(this, index, oldValue);
	}

	@Override
	String getElementType() {
		return (OBJECTIVE);
	}

}
