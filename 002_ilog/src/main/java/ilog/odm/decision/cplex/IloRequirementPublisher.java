/*
 * Callback that publishes a requirement through a given controller; IloLazyRequirementPublisher
 * invokes it once per requirement.
 */
package ilog.odm.decision.cplex;

import ilog.odm.decision.IloRequirement;

public interface IloRequirementPublisher {

	/**
	 * Copyright statement for this interface.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Corp 2005,2012";

	void publishRequirement(IloConcertController concertController,
			IloRequirement requirement);
}
