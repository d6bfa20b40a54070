/*
 * Finds the OBJECT_IDs of live source rows that break a foreign key, by building and running one
 * SQL query against the physical tables. execute() maps the key's schemas and data table ids to
 * physical table and column names, then builds the query. The query keeps source rows that are not
 * soft-deleted, have no __EOV value and have at least one non-null key column. When the target is
 * materialized it also requires that no live target row matches every column pair. prepare() must
 * run first so the hash-join flag is set.
 */
package ilog.odm.datasvc.impl.persist.derby;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.impl.persist.IloCheckForeignKeysQuery;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.sql.IloSchemaManagerImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Implements a query that checks the foreign key constraints on a Data Table.
 * <p>
 * 
 * @see IloCheckForeignKeysQuery
 */
public class IloDerbyCheckForeignKeysQuery extends IloCheckForeignKeysQuery {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public static final String DERBY_USE_CHECK_FK_HASH = "DERBY_USE_CHECK_FK_HASH";
	public static final String DERBY_USE_CHECK_FK_HASH_DEFAULT = "true";
	private boolean useFkHash;

	@Override
	public void prepare(Properties properties) throws IloDataException {
		super.prepare(properties);
		// Any value other than a case-insensitive "true" turns the hash hint off; a missing
		// property falls back to "true".
		useFkHash = Boolean.parseBoolean(properties.getProperty(
				IloDerbyCheckForeignKeysQuery.DERBY_USE_CHECK_FK_HASH,
				DERBY_USE_CHECK_FK_HASH_DEFAULT));
	}

	@Override
	public Object execute(IloTransactionalSession pcs) throws IloDataException {
		try {
			IloSchemaManagerImpl schema_manager =
				(IloSchemaManagerImpl) pcs.getRepositoryManager()
						.getSchemaManager();
			IloSystemSchema source_system_schema =
				(IloSystemSchema) ((IloSchemaImpl) _fkey
						.getSourceTableSchema()).getSystemSchema();
			IloSystemSchema target_system_schema =
				(IloSystemSchema) ((IloSchemaImpl) _fkey
						.getTargetTableSchema()).getSystemSchema();
			String sourceTable =
				schema_manager.getSchemaPartitionPhysicalName(pcs,
						source_system_schema, sourceDataTableId);
			String targetTable =
				schema_manager.getSchemaPartitionPhysicalName(pcs,
						target_system_schema, targetDataTableId);
			StringBuffer query = new StringBuffer("SELECT A.OBJECT_ID");
			query.append(" FROM " + sourceTable + " A WHERE");
			String source_deleted_column_name =
				schema_manager.getColumnPhysicalName(pcs,
						source_system_schema, source_system_schema.getColumn(
								"__DELETED"));
			// filter out the soft deleted objects from check foreign key query.
			String source_eov_column_name =
				schema_manager.getColumnPhysicalName(pcs,
						source_system_schema, source_system_schema.getColumn(
								"__EOV"));
			Iterator<IloColumn> sourceColumns =
				_fkey.getSourceColumns().iterator();
			// When the target has no materialized data there is nothing to join against, so every
			// live source row with a non-null key column is returned.
			boolean is_target_materialized =
				!IloSystemModel.DATA_NOT_MATERIALIZED
						.equals(targetDataTableTcn);
			if (is_target_materialized) {
				query.append(" NOT EXISTS (SELECT * FROM " + targetTable
						+ " B ");
				// ask Derby for a hash join when enabled
				if (useFkHash) {
					// Derby reads optimizer overrides from this SQL comment; the trailing newline
					// ends the comment so the following WHERE stays part of the query.
					query.append("--DERBY-PROPERTIES joinStrategy=HASH\n");
				}
				query.append(" WHERE ");
				Iterator<IloColumn> targetColumns =
					_fkey.getTargetColumns().iterator();
				// Pairs source and target columns in order; for two columns X,Y mapped to P,Q this
				// yields "A.X=B.P AND A.Y=B.Q".
				while (sourceColumns.hasNext() && targetColumns.hasNext()) {
					String source_db_column =
						schema_manager.getColumnPhysicalName(pcs,
								source_system_schema, sourceColumns.next());
					String target_db_column =
						schema_manager.getColumnPhysicalName(pcs,
								target_system_schema, targetColumns.next());
					query.append(" A." + source_db_column + "="
							+ "B." + target_db_column);
					query.append(sourceColumns.hasNext() ? " AND " : "");
				}
				String target_deleted_column_name =
					schema_manager.getColumnPhysicalName(pcs,
							target_system_schema, target_system_schema
									.getColumn("__DELETED"));
				String target_eov_column_name =
					schema_manager.getColumnPhysicalName(pcs,
							target_system_schema, target_system_schema
									.getColumn("__EOV"));
				query.append(" AND B." + target_eov_column_name + " IS NULL");
				// Only live target rows (no __EOV value, deleted flag bound to 0) count as a
				// match, so a key pointing at a soft-deleted row is reported.
				query.append(" AND B." + target_deleted_column_name + "=?) AND");
			}
			query.append(" A." + source_eov_column_name + " IS NULL");
			query.append(" AND A." + source_deleted_column_name + "=? AND (");
			// A new iterator is needed because the materialized branch may have used up the first
			// one.
			sourceColumns = _fkey.getSourceColumns().iterator();
			while (sourceColumns.hasNext()) {
				String source_db_column =
					schema_manager.getColumnPhysicalName(pcs,
							source_system_schema, sourceColumns.next());
				query.append(" A." + source_db_column + " IS NOT NULL");
				// The non-null tests are ORed, so a row whose key columns are all null is never
				// reported.
				query.append(sourceColumns.hasNext() ? " OR " : ")");
			}
			PreparedStatement pstmt =
				createPreparedStatement(pcs, query.toString());
			try {
				// Both placeholders are deleted-flag tests bound to 0, so their order in the text
				// does not matter; without a materialized target only the source test remains as
				// parameter 1.
				pstmt.setInt(1, 0);
				if (is_target_materialized) {
					pstmt.setInt(2, 0);
				}
				ResultSet rs = pstmt.executeQuery();
				try {
					List<Long> result = new ArrayList<Long>();
					while (rs.next()) {
						result.add(Long.valueOf(rs.getLong(1)));
					}
					// Returns an empty list when every live reference resolves.
					return result;
				} finally {
					rs.close();
				}
			} finally {
				pstmt.close();
			}
		} catch (SQLException e) {
			// SQL errors are rethrown as the data-layer exception.
			throw getDataException(pcs, e);
		}
	}
}
