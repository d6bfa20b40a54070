/*
 * Binds the parameters of the base scenario-table select on Oracle, passing all requested object
 * ids as one NUMBER_ARRAY collection that the query reads as a table through COLUMN_VALUE.
 */
package ilog.odm.datasvc.impl.persist.oracle;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.impl.persist.IloLoadScenarioTableQuery;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.sql.IloObjectManagerImpl;
import ilog.odm.datasvc.persist.sql.IloObjectManagerWrapper;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;

public class IloOracleLoadScenarioTableQuery extends IloLoadScenarioTableQuery {

    @Override
	protected String getOIDColumnName() {
		return "COLUMN_VALUE";
	}
	
	@Override
	protected String getOIDTableName() {
		return "TABLE (CAST ( ? AS NUMBER_ARRAY))";
	}
	
	/**
	 * The bind order must match the placeholders in the statement text built by the base class.
	 * The order is: ids array, min TCN, max TCN twice or a literal 0, and filter values. When
	 * deleted rows are loaded, the same group repeats, with a literal 1 in place of the 0. The
	 * range bounds come last, and only when there are no ids.
	 */
	@Override
	protected void bindStatement(IloTransactionalSession session,
			PreparedStatement pstmt, Map<Long, Integer> oids)
			throws IloDataException {
		try {
			IloObjectManagerImpl object_manager = (IloObjectManagerImpl) ( (IloObjectManagerWrapper) session.getRepositoryManager().getObjectManager()).getWrappedObjectManager();
			IloSystemSchema system_schema = (IloSystemSchema) ((IloSchemaImpl) getTableSchema()).getSystemSchema();
			int cpt = 1;
			ARRAY array = null;
			if(!oids.isEmpty()) {
				// The array is built once and kept so that the deleted-row part can bind the same
				// object again.
				array = new ARRAY(ArrayDescriptor.createDescriptor("NUMBER_ARRAY", pstmt.getConnection()), pstmt.getConnection(), oids.keySet().toArray(new Long[0]));
				array.setAutoIndexing(true);
				pstmt.setArray(cpt++, array);
					
			}				

			if (getMinDataTcn() != null) {
				pstmt.setLong(cpt++, getMinDataTcn());
			}

			if (getMaxDataTcn() != null) {
				pstmt.setLong(cpt++, getMaxDataTcn());
				pstmt.setLong(cpt++, getMaxDataTcn());
			} else {
				pstmt.setInt(cpt++, 0);
			}

			if (getFilter() != null) {
				// bindSelectStatement returns the next free index, so cpt has to be replaced with
				// that value.
				cpt = object_manager.bindSelectStatement(session, session.getConnection(), pstmt, system_schema, cpt,
						getFilter());
			}

			if (getLoadDeleted()) {
				if (!oids.isEmpty())
					pstmt.setArray(cpt++, array);

				if (getMinDataTcn() != null) {
					pstmt.setLong(cpt++, getMinDataTcn());
				}

				if (getMaxDataTcn() != null) {
					pstmt.setLong(cpt++, getMaxDataTcn());
					pstmt.setLong(cpt++, getMaxDataTcn());
				}

				pstmt.setInt(cpt++, 1);

				if (getFilter() != null) {
					cpt = object_manager.bindSelectStatement(session, session.getConnection(), pstmt, system_schema,
							cpt, getFilter());
				}
			}
			
			if ( isRangeDefined() && oids.isEmpty() ) {
				if (getMinRange() != null) {
					// Each range bound is shifted by one, so a minimum of 0 and a maximum of 9
					// bind 1 and 10.
					pstmt.setLong(cpt++, getMinRange() + 1L);
				}

				if (getMaxRange() != null) {
					pstmt.setLong(cpt++, getMaxRange() + 1L);
				}
			}
			} catch (SQLException e) {
			throw getDataException(session, e);
		}
	}

}
