/*
 * Runs several scenario updaters as one: updateScenario passes the same scenario, query and
 * context to each child in the order added, and visit flattens nested composites so a visitor only
 * sees non-composite updaters.
 */
package ilog.odm.dataproc.datasource;

import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioUpdater;
import ilog.odm.datasvc.IloTemplateInstance;

import java.util.Vector;

public class IloCompositeUpdater implements IloScenarioUpdater {
	public static final String COPYRIGHT_NOTICE="Copyright IBM Corporation 2005,2012";
	/**
	 * Insertion order is run order; the same updater added twice runs twice.
	 */
	private final Vector<IloScenarioUpdater> _updaters = new Vector<IloScenarioUpdater>();
	
	public void addScenarioUpdater(IloScenarioUpdater updater) {
		this._updaters.add(updater);
	}
	
	public void updateScenario(IloScenario scenario, IloTemplateInstance query, IloDataServiceContext dataService) throws Exception {
		// An exception from one child stops the loop and skips the children after it.
		for (IloScenarioUpdater updater : this._updaters) {
			updater.updateScenario(scenario, query, dataService);
		}
	}

	public void visit(IloScenarioSourceProvider.Visitor visitor) {
		for (IloScenarioUpdater updater : this._updaters) {
			if (updater instanceof IloCompositeUpdater) {
				IloCompositeUpdater composite = (IloCompositeUpdater)updater;
				composite.visit(visitor);
			} else {
				visitor.visitScenarioUpdater(updater);
			}
		}
			
	}
}
