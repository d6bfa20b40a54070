/*
 * Finds the rows in one data table partition whose primary-key values are shared by more than one
 * live row. Callers set the schema and the data table id, then call execute. execute resolves the
 * physical partition name and builds one SQL statement. Its subquery groups live rows (__EOV null
 * and __DELETED equal to 0) by the non-derived key columns and keeps groups with more than one
 * row. It joins those groups back to the table and returns the matching OBJECT_ID values as a List
 * of Long, ordered by key.
 */
package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.sql.IloQuery;
import ilog.odm.datasvc.persist.sql.IloSchemaManagerImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Duplicated keys check SQL query implementation
 * Implements {@link IloQuery} using an SQL statement
 * Searches for the duplicated data within a given data table
 */
public class IloCheckDuplicateKeysQuery
extends IloQuery {
	/** Copyright statement */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Selects which partition of the partitioned table is searched.
	 */
	protected Long dataTableId;
	/**
	 * Must be an IloSchemaImpl whose system schema is an IloSystemSchema that has __DELETED and
	 * __EOV columns, as adaptApplicationSchemaCatalog sets up.
	 */
	protected IloSchema _schema;

	/** Define data table for search */
	public void setDataTableId(Long data_table_id) {
		this.dataTableId = data_table_id;
	}

	/** Set schema */
	public void setSchema(IloSchema schema) {
		this._schema = schema;
	}

	/** Execute query
	 */
	public Object execute(IloTransactionalSession session)
	throws IloDataException {
		try {
			IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl)session.getRepositoryManager().getSchemaManager();
			IloSystemSchema system_schema = (IloSystemSchema)((IloSchemaImpl)_schema).getSystemSchema();
			String table_name = schema_manager.getSchemaPartitionPhysicalName(session, system_schema, dataTableId);
			/*
			 * Create statement
			 */
			StringBuffer stmt_buffer = new StringBuffer("SELECT A.OBJECT_ID");
			stmt_buffer.append(" FROM (SELECT ");
			StringBuffer group_buffer = new StringBuffer();
			StringBuffer clause_buffer = new StringBuffer();
			StringBuffer order_buffer = new StringBuffer();
			List<IloColumn> columns = system_schema.getPrimaryKeyColumns();
			// Derived key columns are left out of grouping, joining and ordering.
			for (int i=0; i<columns.size(); i++) {
				ilog.odm.datasvc.internal.IloColumn column = (ilog.odm.datasvc.internal.IloColumn)columns.get(i);
				if (!column.isDerived()) {
				    String column_name = schema_manager.getColumnPhysicalName(session, system_schema, column);
					// Separators are added only before the second and later columns. For keys K1
					// and K2 this gives group "C.K1, C.K2", clause "A.K1 = B.K1 AND A.K2 = B.K2"
					// and order "A.K1, A.K2".
					if (group_buffer.length() != 0) {
						group_buffer.append(", ");
						clause_buffer.append(" AND ");
						order_buffer.append(", ");
					}
					group_buffer.append("C." + column_name);
					clause_buffer.append("A." + column_name + " = B." + column_name);
					order_buffer.append("A." + column_name);
				}
			}
		    String deleted_column_name = schema_manager.getColumnPhysicalName(session, system_schema, system_schema.getColumn("__DELETED"));
		    String eov_column_name = schema_manager.getColumnPhysicalName(session, system_schema, system_schema.getColumn("__EOV"));
			stmt_buffer.append(group_buffer);
			stmt_buffer.append(" FROM " + table_name + " C WHERE C." + eov_column_name + " IS NULL");
			stmt_buffer.append(" AND C." + deleted_column_name + "=? GROUP BY ");
			stmt_buffer.append(group_buffer);
			// Only key groups held by two or more live rows survive into the derived table B.
			stmt_buffer.append(" HAVING COUNT(*) > 1) B, " + table_name + " A WHERE ");
			stmt_buffer.append(clause_buffer + " AND A." + eov_column_name + " IS NULL");
			stmt_buffer.append(" AND A." + deleted_column_name + "=?");
			stmt_buffer.append(" ORDER BY ");
			stmt_buffer.append(order_buffer);
			/*
			 * Execute query
			 */
			PreparedStatement pstmt = createPreparedStatement(session, stmt_buffer.toString());
			try {
				// Both placeholders test __DELETED, in the subquery and then in the outer query.
				// Binding 0 to each restricts both to rows that are not deleted.
				pstmt.setInt(1, 0);
				pstmt.setInt(2, 0);
				ResultSet rs = pstmt.executeQuery();
				try {
					List<Long> result = new ArrayList<Long>();
					while (rs.next()) {
						// Every row in a duplicated group is returned. A key found on three live
						// rows yields three ids, which sit next to each other because of the ORDER
						// BY.
						result.add(Long.valueOf(rs.getLong(1)));
					}
					return result;
				} finally {
					rs.close();
				}
			} finally {
				pstmt.close();
			}
		} catch (SQLException e) {
			// SQL failures, including those from closing the result set or statement, are
			// converted by getDataException.
			throw getDataException(session, e);
		}
	}
}
