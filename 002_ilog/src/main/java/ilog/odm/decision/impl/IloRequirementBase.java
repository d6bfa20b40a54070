/*
 * Base for requirement elements that live in a requirement container and take their properties
 * definition, model and inherited property values from it. The constructor places each requirement
 * in the definition's dummy container. registerMe later moves it into a real container, either
 * replacing or refusing an entry with the same name, and hands it the model's engine controller.
 * Priority is property 0, and changing it updates the active-priority count kept by a composite
 * parent. Identifiers and inherited values are resolved by walking up through parents that are
 * themselves requirements.
 */
package ilog.odm.decision.impl;

import ilog.odm.decision.IloCompositeRequirement;
import ilog.odm.decision.IloDecisionException;
import ilog.odm.decision.IloDecisionModel;
import ilog.odm.decision.IloDecisionRuntimeException;
import ilog.odm.decision.IloEngineController;
import ilog.odm.decision.IloIdentifierException;
import ilog.odm.decision.IloPriority;
import ilog.odm.decision.IloPropertiesDef;
import ilog.odm.decision.IloReqPropertiesDef;
import ilog.odm.decision.IloRequirement;
import ilog.odm.decision.IloRequirementContainer;
import ilog.odm.decision.IloRequirementId;

public abstract class IloRequirementBase 
extends    IloDecisionModelImpl.ElementBase 
implements IloRequirement {

    public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
    
    protected IloRequirementContainer _container;
    
    private final static String REQUIREMENT = "Requirement";
    
    public IloRequirementBase(String name, IloReqPropertiesDef props){
		super(name, props);
        // Starting in the dummy container gives getPropertiesDef, which reads through the
        // container, a definition to return before registration.
        _container = props.getDummyContainer();
    }
    
    /*
     * @see ilog.odm.decision.IloRequirement#isComposite()
     */
    public boolean isComposite(){
        return false;
    }
	
	/*
	 * @see ilog.odm.decision.IloRequirement#getContainer()
	 */
	public IloRequirementContainer getContainer() {
		return _container;
	}
	
	/*
	 * @see ilog.odm.decision.IloRequirement#setRemovedFromEngine(boolean)
	 */
	public void setRemovedFromEngine(boolean status) {
        setBooleanProperty(((IloReqPropertiesDef)getPropertiesDef())
							.getRemovedFromEngineIndex(),
							status);
        
	}
	
	/*
	 * @see ilog.odm.decision.IloRequirement#isRemovedFromEngine()
	 */
	public boolean isRemovedFromEngine() {
        return  getBooleanProperty(((IloReqPropertiesDef)getPropertiesDef())
						   .getRemovedFromEngineIndex(),false,false);
    }
	
	/*
	 * @see ilog.odm.decision.IloRequirement#getModel()
	 */
	public IloDecisionModel getModel(){
        if(_container == null) return null ;
        return _container.getModel() ;
    }
	
	/*
	 * @see ilog.odm.decision.IloRequirement#getIdentifier()
	 */
	public IloRequirementId getIdentifier() {
	    IloRequirementId parentId = null;
        if(_container == null){
            throw IloDecisionRuntimeException.illegalContext();
        }
        // Nested requirements get an id built from the parent requirement's id; a container that
        // is not a requirement adds no parent part.
        if(_container instanceof IloRequirement){
            parentId = ((IloRequirement) _container).getIdentifier();
        }
        return IloRequirementId.instantiate(getName(), parentId);
	}
	
	/*
	 * @see ilog.odm.decision.IloRequirement#getPriority(boolean)
	 */
	public IloPriority getPriority(boolean inherited) {
		return (IloPriority) getProperty(0, inherited);
	}

    /*
     * @see ilog.odm.decision.impl.IloDecisionModelImpl.ElementBase#getInheritedProperty(int)
     */
    Object getInheritedProperty(int i) {
        if(_container != null) {
            // Inherited lookups climb through parent requirements with inherited set to true,
            // until a container that is not a requirement supplies the definition's default value.
            if (_container instanceof IloRequirementBase)
                return ((IloRequirement) _container).getProperty(i, true);
            else 
                return getPropertiesDef().getDefaultProperty(i); 
        } else {
            return null;
        }
    }
	
	/*
	 * @see ilog.odm.decision.IloRequirement#getPropertiesDef()
	 */
	public IloPropertiesDef getPropertiesDef(){
        return _container.getReqPropertiesDef();
	}
	
	public IloReqPropertiesDef getReqPropertiesDef() {
		return _container.getReqPropertiesDef();
	}
	
	/*
	 * @see ilog.odm.decision.IloRequirement#setPriority(ilog.odm.decision.IloPriority)
	 */
	public void setPriority(IloPriority priority) {
        setProperty(0, priority);	
    }
    
	/**
	 * An index of -1, which getPropertyIndex returns for a property that is not selected, raises
	 * propertyNotSelected instead of being written.
	 */
	protected void safeSetProperty(int index, Object value, String typeQualif) 
	    throws IloDecisionException {
	     
	    if(index == -1){
	        throw IloDecisionException.propertyNotSelected(typeQualif, 
                getClass()); 
	    } else {
	        setProperty(index, value);
	    }
	}
    
    
    public void setProperty(int index, Object value) {
        // index 0 holds the priority
        boolean isPrio = index == 0;
        
        Object oldValue = null;
        if(isPrio){
            // The old priority must be read before super.setProperty overwrites it, so that the
            // change can be classified afterwards.
            oldValue = getProperty(index,false);
        }
        
        super.setProperty(index, value);
        
        if(isPrio){
            propagatePrioChange(oldValue, value);
        }    
    }
    
    protected void propagatePrioChange(Object oldValue, Object newValue){
        if((_container == null) ||
           !(_container instanceof IloCompositeRequirement)){   
            return;
        }
         
        IloPriority oldPrio = (IloPriority)oldValue;
        IloPriority newPrio = (IloPriority)newValue;
        
        // Example: going from null or ignored to an active priority increments the parent's active
        // count, and going from active to null or ignored decrements it. Active to active, or
        // ignored to null, leaves the count unchanged.
        if(oldPrio == null || oldPrio.isIgnored()){
            if(newPrio != null && !newPrio.isIgnored()){
                ((IloCompositeRequirement)_container).incrActivePrio();         
            }
        } else {
            if(oldPrio != null && !oldPrio.isIgnored()){
                if(newPrio == null || newPrio.isIgnored()){
                    ((IloCompositeRequirement)_container).decrActivePrio();
                }
            }
        }
    }
    
	/*
	 * @see ilog.odm.decision.IloRequirement#onChangeProperty(int, java.lang.Object, ilog.odm.decision.IloEngineController)
	 */
  public void onChangeProperty(int index, Object oldValue, IloEngineController ctl) {
	}
	
	/*
	 * @see ilog.odm.decision.IloRequirement#setName(java.lang.String)
	 */
	public void setName(String newName){
		// The old name is captured before renaming so that the container can find the entry under
		// its previous key.
		String oldName = getName();
		super.setName(newName);
        if(_container != null){
            _container.onRenameRequirement(this, oldName);
        }
    }
	 
	public void registerMe(IloRequirementContainer cont, boolean replace) throws IloDecisionException {
        IloRequirement oldReq = null;
        
        if(cont == null){
            throw IloDecisionException.badParamValue(1, IloRequirementContainer.class);
        }
                    
		// This check runs only when assertions are enabled; the requirement and the container must
		// have equal definitions.
		assert cont.getReqPropertiesDef().equals(this.getReqPropertiesDef()) : "Requirement should have the same definition";

        oldReq = cont.getRequirement(getName());
        
        if(!replace && oldReq != null){
            throw IloIdentifierException.duplicatedId(getName(),
                                        IloRequirement.class, 
                                        cont.getClass());
        }
        
        // The old entry is removed before this one is put because removal is by name and both
        // share the same name, so the reverse order would remove the newcomer.
        if( oldReq != null ) oldReq.unregisterMe() ;
     
        _container = cont;
        
        cont.internalPutReq(this);
     
        IloDecisionModel model = cont.getModel();
        if (model != null) {
            IloEngineController ctl = model.getEngineController();
            // A container already attached to a model hands the requirement that model's engine
            // controller straight away.
            onSetController(ctl);
        }	

	}
	
	public IloRequirement.Status getStatus() {
		IloDecisionModel model = getModel();
		// Without a model the requirement is reported as NOT_REGISTERED, and the engine is not
		// consulted.
		if(model == null) return NOT_REGISTERED;
		return model.getEngineController().getRequirementStatus(this) ;		
	}
	
	public void unregisterMe() throws IloDecisionException {
	    IloRequirementContainer cont = getContainer();
		
		if(cont != null){
			// Removal goes through the container by name; _container is left unchanged, so
			// getPropertiesDef and getModel still resolve through it.
			cont.internalRemoveReq(getName());
		}
	}

	/*
	 * @see ilog.odm.decision.impl.IloDecisionModelImpl.ElementBase#getElementType()
	 */
	protected String getElementType() {
		return REQUIREMENT;
	}
}
