/*
 * Exposes the scenario data link as a data link provider for studio views, adding only a
 * constructor to the inherited behaviour.
 */
package ilog.odm.studio.swing.synchro;

import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.scenario.IloScenarioDataLink;
import ilog.odm.scenario.report.IloRequirementAssociation;
import ilog.odm.studio.views.IloDataLinkProvider;

/**
 * Default implementation of the Scenario Requirement Extension point.
 */
public class IloDataLinkProviderImpl extends IloScenarioDataLink implements IloDataLinkProvider {

	/**
	 * Copyright string.
	 */
	public static final String	COPYRIGHT_NOTICE	= "Copyright IBM Corporation 2005,2012";

	public IloDataLinkProviderImpl(IloRequirementAssociation pRequirement, IloSchemaCatalog pCatalog) {
		// Forwards both arguments unchanged to the inherited constructor; no state of its own is
		// added.
		super(pRequirement, pCatalog);
	}

}
