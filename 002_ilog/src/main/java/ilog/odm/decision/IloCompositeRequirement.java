package ilog.odm.decision;

import java.util.Iterator;

/**
 * This interface defines a composite requirement object. 
 * 
 * <p>
 * A composite requirement is a list of automatically ordered
 * sub-requirements.
 * <p>
 * A composite requirement may compose a group of requirements or a logical 
 * <b>and</b> or logical <b>or</b> of requirements.
 *
 */
public interface IloCompositeRequirement extends IloRequirementContainer,  IloRequirement {
    
	/**
	 * IloDefaultPriorityManager saves the children's non-null priorities before calling this,
	 * because the whole branch is overwritten.
	 */
	public void setPriorityForBranch(IloPriority priority);
	public boolean testActivePrio();
	public void incrActivePrio ();
	public void decrActivePrio ();
	
	public Iterator<?> requirementsIterator(Status status);
}
