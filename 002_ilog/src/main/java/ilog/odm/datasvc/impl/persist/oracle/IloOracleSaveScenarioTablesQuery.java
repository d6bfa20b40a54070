/*
 * Sets the end-of-validity TCN on stored scenario rows on Oracle with one prepared update per row.
 * It then checks that exactly one database row changed for each row it sent, and the Oracle batch
 * flush is counted in that check.
 */
package ilog.odm.datasvc.impl.persist.oracle;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.impl.persist.IloSaveScenarioTablesQuery;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.util.IloPreparedStatementWrapper;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;

import oracle.jdbc.OraclePreparedStatement;

public class IloOracleSaveScenarioTablesQuery extends IloSaveScenarioTablesQuery {


	@Override
	protected void updateRowsEOV(IloTransactionalSession session, IloSchema schema, Collection<IloPersistentRow> rows,
			Long to_tcn, boolean deleted) throws IloDataException {
		try {
			IloSchema system_schema = ( (IloSchemaImpl) schema).getSystemSchema();
			int tcn_index = system_schema.getColumnIndex( "__TCN" );
			int eov_index = system_schema.getColumnIndex( "__EOV" );
			
			PreparedStatement pstmt = createPreparedStatement(session, getUpdateRowEOVStatement( session, schema, deleted) );
			try {
				int total_count = 0;
				int update_count = 0;
				for ( IloPersistentRow row : rows ) {
					if ( row.getValue(eov_index) != null ) // Row is already updated
						continue;
					
					int cpt = 1;
					pstmt.setLong(cpt++, to_tcn);
					
					if ( deleted ) {
						pstmt.setInt(cpt++, deleted ? 1 : 0);
					}
	
					pstmt.setLong(cpt++, row.getRowId());
					pstmt.setLong(cpt++, row.getLongValue(tcn_index));
					int current_update_count = pstmt.executeUpdate();
					// Rows skipped above are not counted, so total_count holds only the updates
					// actually sent.
					total_count++;
		
					// Under Oracle statement batching, executeUpdate can return 0 while the update
					// is still queued. Counts are therefore checked only when they are non-zero,
					// and the final check happens after sendBatch.
					if ( current_update_count != 0 ) {
						update_count += current_update_count;
						if ( update_count != total_count ) {
							throw new IllegalArgumentException( "Invalid updated tcn" );
						}
					}
				}

				OraclePreparedStatement oracle_pstmt = ( (IloPreparedStatementWrapper) pstmt).getWrapped(OraclePreparedStatement.class);
				// sendBatch flushes the queued updates and returns their count. For example, three
				// queued rows that return 0 each, followed by sendBatch returning 3, give
				// update_count 3, which matches total_count 3.
				update_count += oracle_pstmt.sendBatch();
				if ( update_count != total_count ) {
					throw new IllegalArgumentException( "Invalid updated tcn" );
				}

			} finally {
				pstmt.close();
			}
		} catch ( SQLException e ) {
			throw getDataException(session, e );
		}
	}
}
