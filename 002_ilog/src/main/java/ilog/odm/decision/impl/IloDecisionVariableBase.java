/*
 * Models a named decision variable whose one field holds either its properties definition or, once
 * attached, its decision model, and both are read back from that field. A variable belongs to at
 * most one container, and its model falls back to that container's model. Its composite identifier
 * is prefixed with the container's identifier when the container is itself a variable. setModel
 * and addToContainer throw when asked to switch to a different model or parent.
 */
package ilog.odm.decision.impl;

import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionModel;
import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloDecisionVariable;
import ilog.odm.decision.IloDecisionVariableContainer;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloPropertiesDef;
import ilog.odm.scenario.data.IloCompositeId;

public abstract class IloDecisionVariableBase  
	extends IloDecisionModelImpl.ElementBase 
    implements IloDecisionVariable{
  
    public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
    /**
     * Holds the IloPropertiesDef passed to the constructor, or an IloDecisionModel after setModel
     * with a non-null model; getPropertiesDef and getModel branch on its runtime type.
     */
    Object _modelOrPropDefs;
    IloDecisionVariableContainer      _container;
    
    private final static String DECISION_VARIABLE 
        = "Decision Variable";
    
    public IloDecisionVariableBase(String name, 
        IloPropertiesDef defs) throws IloDecisionException {
        super(name, defs);
        // Building a composite id here only tests whether the name is acceptable as an id; the
        // object is thrown away and any failure is rethrown as IloDecisionException.
        try {
            new IloCompositeId(name);
        } catch(Exception e){
            throw new IloDecisionException(e, true);
        }
        
        _modelOrPropDefs = defs;
    }
    
    /*
     * @see ilog.odm.decision.IloDecisionVariable#getIdentifier()
     */
    public IloCompositeId getIdentifier() {
        IloCompositeId parentId = null;
        IloDecisionVariableContainer container = getContainer();
        if(container == null){
            throw IloDecisionRuntimeException.illegalContext();
        }
        // Identifiers chain through nested variables: a variable y inside variable x gets an id
        // made of x's id plus y, while a container that is not a variable adds no prefix.
        if(container instanceof IloDecisionVariable){
            parentId = ((IloDecisionVariable) _container).getIdentifier();
        }
        
        return new IloCompositeId(parentId, getName());
    }

	/*
	 * @see ilog.odm.decision.impl.IloDecisionModelImpl.ElementBase#getInheritedProperty(int)
	 */
	Object getInheritedProperty(int i) {
		return null;
	}
	
	/*
	 * @see ilog.odm.decision.IloDecisionVariable#getPropertiesDef()
	 */
	public IloPropertiesDef getPropertiesDef(){
    	return (_modelOrPropDefs instanceof IloPropertiesDef)
                ? (IloPropertiesDef)_modelOrPropDefs
                : ((IloDecisionModel)_modelOrPropDefs).getDecisionVarPropsDef();
	    
	}
    
	/*
	 * @see ilog.odm.decision.IloDecisionVariable#getModel()
	 */
    public IloDecisionModel getModel(){
        if(_modelOrPropDefs instanceof IloDecisionModel){
            return (IloDecisionModel)_modelOrPropDefs;
        } else if (_container == null) {
        	return null;
        } else {
        	return _container.getModel();
        }
    }

	public void setModel(IloDecisionModel model) {
		IloDecisionModel curtModel = getModel();
		// Moving from one model to a different one is refused; passing the current model again, or
		// null, gets past this check.
		if (curtModel != null && model != null && curtModel != model) {
			throw IloDecisionRuntimeException.illegalContext();
		}
		// The model must use the very same properties-definition object as this variable, compared
		// by identity rather than equals.
		if (model != null && getPropertiesDef() != model.getDecisionVarPropsDef())
			throw IloDecisionRuntimeException.illegalContext();
		// A null model detaches the variable by putting its properties definition back in the
		// field, so getPropertiesDef keeps returning the same definition.
		_modelOrPropDefs = (model != null) ? (Object) model : getPropertiesDef();
	}
    
    /*
     * @see ilog.odm.decision.IloDecisionVariable#onChangeProperty(int, java.lang.Object, ilog.odm.decision.IloEngineController)
     */
    public void onChangeProperty(int index, Object oldValue, IloEngineController ctl) {
		ctl.onChangeProperty(this, index, oldValue);		
	}
	
	
	/*
	 * @see ilog.odm.decision.impl.IloDecisionModelImpl.ElementBase#getElementType()
	 */
	String getElementType() {
		return DECISION_VARIABLE;
	}

	/*
	 * @see ilog.odm.decision.IloDecisionVariable#addToContainer(ilog.odm.decision.IloDecisionVariableContainer, ilog.odm.decision.IloDecisionVariable)
	 */
	public void addToContainer(IloDecisionVariableContainer cont, 
	    IloDecisionVariable oldValue) throws IloDecisionException {
		
		// Adding again to the same container, or clearing with null, is allowed; only a second,
		// different parent raises multipleParentError.
		if(cont != null && _container != null && cont != _container){
			throw IloDecisionException.multipleParentError(getName(),
                                                          _container.getName(),
                                                          cont.getName());
		}
		
		_container = cont;
		
        IloDecisionModel model = getModel();
        if (model != null) {
            model.getEngineController();
        }

	}
	
	/*
	 * @see ilog.odm.decision.IloDecisionVariable#getContainer()
	 */
	public IloDecisionVariableContainer getContainer() {
		return _container;
	}	

}
