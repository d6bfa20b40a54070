/*
 * Defers the publishing of requirements until a publish call. The requirement-description property
 * slot is located once, from the controller's requirement property definitions.
 * bindRequirementDescription stores a RequirementDescription in that slot, and shareDescription
 * copies the slot between requirements. publishRequirement casts the slot's content to
 * IloRequirementPublisher, runs it, and then clears the slot.
 */
package ilog.odm.decision.cplex;

import ilog.odm.decision.IloPublisher;
import ilog.odm.decision.IloRequirement;
import ilog.odm.decision.impl.modelFactory.Parameter;
import ilog.odm.decision.impl.modelFactory.RequirementDescription;

/**
 * Patches requirements with their binding once loaded
 */
public class IloLazyRequirementPublisher implements IloPublisher {
	/**
	 * Copyright statement for this class.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Corp 2005,2012";

	/**
	 * Position of the requirement-description property; a negative value makes publishRequirement
	 * return without doing anything.
	 */
	private final int _reqDescriptorPropertyIndex;
	private final IloConcertController _controller;

	
	public IloLazyRequirementPublisher(IloConcertController controller) {
		_controller = controller;
		IloCplexReqPropsDef reqPropsDef = (IloCplexReqPropsDef) controller.getCplexSharedDefs().getRequirementPropsDef();
		_reqDescriptorPropertyIndex = reqPropsDef.getRequirementDescriptionIndex();
	}
	
	public void shareDescription(IloRequirement target, IloRequirement source) {
	    target.setProperty(_reqDescriptorPropertyIndex,
	    		source.getProperty(_reqDescriptorPropertyIndex, false));
	}
	
	public void bindRequirementDescription(IloRequirement req, Object owner, Parameter param) {
	    req.setProperty(_reqDescriptorPropertyIndex,
	                    new RequirementDescription(owner, param));
	}
	
	
	public void publishRequirement(IloRequirement requirement) {
		if (_reqDescriptorPropertyIndex < 0)
			return;
		IloRequirementPublisher descriptor;
		descriptor = (IloRequirementPublisher) requirement
				.getProperty(_reqDescriptorPropertyIndex, false);
		if (descriptor == null)
			return;
		descriptor.publishRequirement(_controller, requirement);
		// Clearing the slot makes a second publish of the same requirement find null and return
		// early, so the stored publisher runs once.
		requirement.setProperty(_reqDescriptorPropertyIndex, null);
	}

	@Override
	public void publish(Object publishable) {
		if (publishable instanceof IloRequirement) {
			publishRequirement((IloRequirement) publishable);
		}
	}

}
