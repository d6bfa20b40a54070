package ilog.odm.decision;

import java.util.Iterator;

public interface IloRequirement
extends IloDecisionModel.Element, IloRequirementNode {

    /**
     * Iterator wrapping another iterator, which can be read and replaced.
     */
    static interface FilteredIterator extends Iterator<Object> {
        // To get/set iterator
	public Iterator<?> getMainIterator();
	public Iterator<?> setMainIterator(Iterator<?> iterator);
    }

    /**
     * The private constructor limits values to the constants below; equality compares the status
     * text.
     */
    static public class Status {
        private Status(String status) {
            _status = status;
        }
                
        public boolean equals(Object o) {
            if (! (o instanceof Status))
                return false;
            
            Status other = (Status) o;
            return _status.equals(other._status);
        }
        
        public int hashCode() {
            return _status.hashCode();
        }
        
        public String toString() {
            return _status;
        }
            
        private final String _status;
    }

    /**
     * Requirement states returned by getStatus.
     */
    public final static Status FULFILLED              = new Status("FULFILLED");
    public final static Status RELAXED                = new Status("RELAXED");
    public final static Status IGNORED                = new Status("IGNORED");
    public final static Status CONFLICTING            = new Status("CONFLICTING");
    public final static Status NOT_IN_CURRENT_CONFLICT = new Status("NOT_IN_CURRENT_CONFLICT");
    public final static Status UNVERIFIED             = new Status("UNVERIFIED");
    public final static Status NOT_REGISTERED         = new Status("NOT_REGISTERED");

    public IloRequirementId        getIdentifier();
    public IloRequirementContainer getContainer();
    public boolean             isComposite();

    // ***************************************************************************
    // Methods for IloRequirementContainer
    // ***************************************************************************
    /**
     * Sets the priority of this requirement<br>
     * <br><i>Requires onChangePriority(.) to be called</i>.<br>
     * <br><i>Note 1: priorities having "isMandatory=true" cannot be replaced.</i>
     * <br><i>Note 2: this can be called from outside an optimization
     * (eg from within putProperty(...)).</i><br><br>
     *
     * @param priority the priority to set.
     * No priority is represented by <code>null</code>.
     *
     * @see ilog.odm.decision.IloPriority
     */
    public void setPriority(IloPriority priority);

    /**
     * Gets the priority of this requirement.
     *
     * @see ilog.odm.decision.IloPriority
     */
    public IloPriority          getPriority(boolean forEngine);

    /**
     * Must be called whenever the priority changes.
     * <br>Adapts the expression to the current engine
     * by removing or adding the requirement
     * (checking that the engine supports different priorities with isOptimizable())
     * <br><i>This method is called by the engine that manages the requirement.</i>
     */
    public void onChangePriority(IloEngineController controller);

    // ***************************************************************************
    // Relaxation Support
    // ***************************************************************************

    /**
     * Informs the requirement that it has been removed from the engine.
     */
    public void setRemovedFromEngine(boolean removedFromEngine);
    /**
     * Reflects the last value given to setRemovedFromEngine.
     */
    public boolean isRemovedFromEngine();

    // ***************************************************************************
    // to manage changes in the models and in the model trees
    // The following methods manage changes in model and requirements
    // ***************************************************************************
    public void onSetController(IloEngineController controller);

    /**
     * Registers <code>this</code> requirement in its container.
     * Called every time a requirement is added to a model.
     * <br/><i>This method is called by an {@link IloEngineController}</i>.
     *
     * @param removedFromEngine indicates whether the requirement
     * has been removed from an engine.
     */
    public void
      registerMe(IloRequirementContainer rootRequirement,
                 boolean                removedFromEngine)
        throws IloDecisionException;

    /**
     * Counterpart of registerMe: detaches this requirement from its container.
     */
    public void unregisterMe() throws IloDecisionException;
    public Status getStatus();

    public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";
  
}
