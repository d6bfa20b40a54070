/*
 * Base for scenario updaters that may save the whole scenario between tables: a subclass fills its
 * table, then calls commitIfNeeded, and the flag fixed at construction decides whether that call
 * saves.
 */
package ilog.odm.dataproc.datasource;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioUpdater;
import ilog.odm.datasvc.IloTable;
import ilog.odm.utils.IloLogger;

import java.util.logging.Logger;

/**
 * @see ilog.odm.datasvc.IloScenarioUpdater
 */
public abstract class IloAbstractScenarioUpdater implements IloScenarioUpdater {
	public static final String COPYRIGHT_NOTICE="Copyright IBM Corporation 2005,2012";
	protected static final Logger LOG = IloLogger.getDataServiceLogger();
	
	/**
	 * 
	 * @param commitBetweenTables tells whether the scenario should be saved each time commitIfNeeded() is called
	 */
	public IloAbstractScenarioUpdater(boolean commitBetweenTables) {
		_commitBetweenTables = commitBetweenTables;
	}
	
	/**
	 * The table argument is not read; the save covers the whole scenario, and an IloDataException
	 * from save reaches the caller.
	 */
	protected void commitIfNeeded(IloScenario scenario, IloTable table) throws IloDataException {
	  if (_commitBetweenTables) {

	    LOG.fine("Start commiting (i.e. saving scenario) in ODM repository");
	    scenario.save();
      LOG.fine("End commiting (i.e. saving scenario) in ODM repository");
	  }
	}
	
	private final boolean _commitBetweenTables;
	


}
