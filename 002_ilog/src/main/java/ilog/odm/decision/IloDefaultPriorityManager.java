/*
 * Changes requirement priorities while remembering each requirement's priority from before its
 * first change, so that value can be read back later. Managers form a chain through the parent
 * link. A saved value is searched for in this manager and then up through the parents. A new one
 * is recorded here only when no manager in the chain already holds one, so the earliest saved
 * value wins. Ids that the owning model cannot resolve count as absent.
 */
package ilog.odm.decision;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class allows user to change priority of a requirement <br>
 * and to get the "default priority" of this requirement <br>
 * (ie the one defined on the IloRequirement) <br>
 * even if the current priority is changed.<br>
 * <br>
 * If a priority is changed in a scope, it can be change again in the scope <b>inside</b> the first.<br>
 *
 */
public class IloDefaultPriorityManager {
	IloDefaultPriorityManager _parent;
	HashMap<IloRequirementId,IloPriority> _requirementPriorityChanged;
	IloDecisionModel _model;
	
	public IloDefaultPriorityManager(IloDefaultPriorityManager parent, IloDecisionModel owner) {
		_model = owner;
		_parent = parent;
		reset();
	}
	
	public boolean setPriority(IloRequirementId rid, IloPriority priority) {
		IloRequirement req = getRequirement(rid);
		if (req == null)
			return false;
		return setPriority(req, priority);
	}
	
	public boolean setPriority(IloRequirement req, IloPriority priority) {
		IloPriority oldPriority = req.getPriority(false);
		// Nothing is saved or changed when the new priority equals the current one, including when
		// both are null. Either way the method returns true.
		if ((oldPriority != null && !oldPriority.equals(priority)) || (oldPriority == null && priority != null)) { 
			IloRequirementId rid = req.getIdentifier();
			IloDefaultPriorityManager manager = getPrioritySavedManager(rid);
			if (manager == null)
				_requirementPriorityChanged.put(rid, oldPriority);
			// For a composite, the non-null priorities of every descendant are saved before the
			// whole branch receives the new priority, so each descendant can still report its
			// earlier value.
			if (req.isComposite()) {
				saveNonNullPriorities(req,true);
				((IloCompositeRequirement)req).setPriorityForBranch(priority);
			} else
				req.setPriority(priority);
		}
		return true;
	}
	
	private void saveNonNullPriorities(IloRequirement requirement,boolean topCall) {
		if (!topCall) {
			IloPriority oldPriority = requirement.getPriority(false);
			if (oldPriority != null) {
				IloRequirementId rid = requirement.getIdentifier();
				IloDefaultPriorityManager manager = getPrioritySavedManager(rid);
				if (manager == null)
					_requirementPriorityChanged.put(requirement.getIdentifier(), oldPriority);
			}
		}
		if (requirement.isComposite()) {
			IloCompositeRequirement compo = (IloCompositeRequirement)requirement;
			Iterator<?> iter = compo.children();
			while (iter.hasNext()) {
				IloRequirement element = (IloRequirement) iter.next();
				saveNonNullPriorities(element,false);
			}
		}
	}
	
	private IloDefaultPriorityManager getPrioritySavedManager(IloRequirementId rid) {
		if (_requirementPriorityChanged.containsKey(rid))
			return this;
		if (_parent != null)
			return _parent.getPrioritySavedManager(rid);
		else
			return null;
	}

	public IloPriority getDefaultPriority(IloRequirementId rid) throws IloIdentifierException {
		IloRequirement req = getRequirement(rid);
		if (req == null)
			throw IloIdentifierException.unknownId(rid.toString(), IloRequirement.class, _model.getClass());
		IloDefaultPriorityManager manager = getPrioritySavedManager(rid);
		// The saved value can be null, meaning the requirement had no priority before its first
		// change.
		if (manager != null)
			return manager._requirementPriorityChanged.get(rid);
		else
			return req.getPriority(false);
	}
	
	/**
	 * Replacing the map forgets only this manager's saved values, not those held by parents.
	 */
	public void reset() {
		_requirementPriorityChanged = new HashMap<IloRequirementId,IloPriority>();
	}	
	
	private IloRequirement getRequirement(IloRequirementId id) {
		try {
			IloRequirement result = _model.getRequirement(id);
			return result;
		} catch (IloIdentifierException e) {
			return null;
		}
	}
}
