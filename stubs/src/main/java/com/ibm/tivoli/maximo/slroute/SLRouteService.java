/*
 * Stand-in for the maintenance host's route service (SLROUTE): the service that plans the routes
 * of labor and crews through their assigned work. Route planning is not rebuilt; the service
 * logs the assignment changes it is told of.
 */
package com.ibm.tivoli.maximo.slroute;

import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class SLRouteService
{
	private static final MXLogger LOGGER = MXLoggerFactory.getLogger("maximo.service.SLROUTE");

	public void notifyLaborOrCrewAssignment(Long assignmentId, String wonum)
	{
		LOGGER.info("assignment " + assignmentId + " of work order " + wonum + " given to labor or crew");
	}

	/** operation 0: the assignment was deleted, 1: it was restored. */
	public void notifyAssignmentUpdate(Long assignmentId, String wonum, int operation)
	{
		LOGGER.info("assignment " + assignmentId + " of work order " + wonum + (operation == 0 ? " deleted" : " restored"));
	}
}
