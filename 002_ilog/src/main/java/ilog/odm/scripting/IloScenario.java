/*
 * Script-level view of a scenario: its input, its output solution report, schemas, legacy tables
 * and new rows looked up by name, an iterator over table ids, and naming, locking and saving.
 */
package ilog.odm.scripting;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLock;
import ilog.odm.scenario.IloScenarioInput;
import ilog.odm.scenario.data.IloRow;
import ilog.odm.scenario.data.IloSchema;
import ilog.odm.scenario.data.IloTable;
import ilog.odm.scenario.report.IloSolutionReport;

import java.util.Iterator;

public interface IloScenario {
	
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	/**
	 * 
	 * @return the complete scenario input
	 */
	IloScenarioInput getInput();

	/**
	 * Get the output part of the scenario
	 * @return the SolutionReport of the scenario
	 */
	IloSolutionReport getOutput();
	
	IloSchema getSchema(String name);
	
	IloTable getLegacyTable(String name);
	
	IloRow makeNewRow(String name);

	Iterator tableIdsIterator();
	
	void setName(String newName) throws IloDataException;
	
	String getName();
	
	/**
	 * The lock returned here is the handle that removeLock expects back.
	 */
	IloLock addLock(int writeLock) throws IloDataException;
	
	void removeLock(IloLock lock);

	void save() throws IloDataException;

}
