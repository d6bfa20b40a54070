package ilog.odm.datasvc.impl.spi.local;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.impl.persist.IloScenarioUpdateSession;
import ilog.odm.datasvc.impl.spi.IloScenarioManager;
import ilog.odm.datasvc.impl.spi.IloSchemaRowMap;
import ilog.odm.datasvc.persist.IloSessionQueryFilter;
import ilog.odm.datasvc.persist.IloTransactionalSession;

/**
 * Local scenario manager interface defining specific, implementation-dependent
 * methods.
 */
public interface IloLocalSenarioManager extends IloScenarioManager {

	/** Copyright notice */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Migrate partial repository scenario data to a scenario
	 * 
	 * @param transactional_session
	 *            The transactional session
	 * @param scenario_id
	 *            The scenario identifier
	 * @throws IloDataException
	 */
	void migrate(
			IloTransactionalSession transactional_session, Long scenario_id)
			throws IloDataException;

	/**
	 * Call Scenario inference engine to apply patch
	 * 
	 * @param scenario_id
	 *            The scenario identifier
	 * @param update_session
	 *            The update session
	 * @return The modified rows
	 * @throws IloDataException
	 */
	IloSchemaRowMap patch(Long scenario_id,
			IloScenarioUpdateSession update_session) throws IloDataException;

	/**
	 * Count rows matching with a filter
	 * 
	 * @param scenario_id
	 * @param schema_name
	 * @param table_name
	 * @param from_id
	 * @param to_id
	 * @param max_count
	 * @param include_deleted
	 * @param first_row
	 * @param row_limit
	 * @param ascending
	 * @param filter
	 * @return the number of rows
	 */
	int countRows(Long scenario_id, String schema_name, String table_name,
			Long from_id, Long to_id, Long max_count,
			boolean include_deleted, Long first_row, Long row_limit,
			boolean ascending, IloSessionQueryFilter filter)
			throws IloDataException;
}
