/*
 * Declares a check-data operation on one scenario: a check that may throw a data exception, a
 * repair, and requesting and querying an abort.
 */
package ilog.odm.studio.swing.monitoring;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloScenario;

/**
 * An interface for the check data operation.
 * 
 *
 */
public interface CheckDataOperation {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	
	IloScenario getScenario();

	boolean checkData() throws IloDataException;

	boolean repair(boolean showDetails);

	void abort();
	
	boolean wasAborted();

}
