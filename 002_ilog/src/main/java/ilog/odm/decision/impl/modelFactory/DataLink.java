/*
 * Contract for finding the linked data of a parameter in a table container, through the CPLEX
 * controller.
 */
package ilog.odm.decision.impl.modelFactory;

import ilog.odm.decision.cplex.IloCplexController;
import ilog.odm.scenario.data.IloLinkedData;
import ilog.odm.scenario.data.IloTableContainer;

interface DataLink {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	IloLinkedData getLocation(IloCplexController ctrl, IloTableContainer container, Parameter elts);
}
