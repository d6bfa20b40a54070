/*
 * Finds source rows that hold a non-null foreign key with no matching live row in the target table
 * partition. Callers set the foreign key, the source and target data table ids and the target TCN,
 * then call execute. The query selects OBJECT_ID from live source rows (__EOV null and __DELETED
 * equal to 0) where at least one foreign key column is not null. When the target TCN marks the
 * data as materialized, a NOT EXISTS subquery also requires that no live target row has equal
 * values. Otherwise every such source row is returned. Matching ids come back as a List of Long.
 */
package ilog.odm.datasvc.impl.persist;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.impl.IloSystemModel;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.model.IloSystemSchema;
import ilog.odm.datasvc.persist.sql.IloQuery;
import ilog.odm.datasvc.persist.sql.IloSchemaManagerImpl;
import ilog.odm.scenario.data.IloSchemaImpl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IloCheckForeignKeysQuery
extends IloQuery {
	/** Copyright statement */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

protected Long sourceDataTableId;
protected Long targetDataTableId;
/**
 * Only compared with IloSystemModel.DATA_NOT_MATERIALIZED to decide whether the target table is
 * consulted.
 */
protected Long targetDataTableTcn;
protected IloForeignKey _fkey;

/** Define data tables for search */
public void setSourceDataTableId(Long data_table_id) {
	this.sourceDataTableId = data_table_id;
}

public void setTargetDataTableId(Long data_table_id) {
	this.targetDataTableId = data_table_id;
}

public void setTargetDataTableTcn(Long data_table_tcn) {
	this.targetDataTableTcn = data_table_tcn;
}

/** Set foreign key */
public void setForeignKey(IloForeignKey fkey) {
	this._fkey = fkey;
}

/** Execute query
 */
public Object execute(IloTransactionalSession session)
throws IloDataException {
	try {
		IloSchemaManagerImpl schema_manager = (IloSchemaManagerImpl)session.getRepositoryManager().getSchemaManager();
		IloSystemSchema source_system_schema = (IloSystemSchema)((IloSchemaImpl)_fkey.getSourceTableSchema()).getSystemSchema();
		IloSystemSchema target_system_schema = (IloSystemSchema)((IloSchemaImpl)_fkey.getTargetTableSchema()).getSystemSchema();
		String sourceTable = schema_manager.getSchemaPartitionPhysicalName(session, source_system_schema, sourceDataTableId);
		String targetTable = schema_manager.getSchemaPartitionPhysicalName(session, target_system_schema, targetDataTableId);
		/*
		 * Create statement
		 */
		StringBuffer query = new StringBuffer("SELECT A.OBJECT_ID");
		query.append(" FROM " + sourceTable + " A WHERE");
		String source_deleted_column_name = schema_manager.getColumnPhysicalName(session, source_system_schema, source_system_schema.getColumn("__DELETED"));
		String source_eov_column_name = schema_manager.getColumnPhysicalName(session, source_system_schema, source_system_schema.getColumn("__EOV"));
		Iterator<ilog.odm.datasvc.IloColumn> sourceColumns = _fkey.getSourceColumns().iterator();
		// The equals call is made on the constant, so a null TCN gives false and takes the
		// materialized path.
		boolean is_target_materialized = !IloSystemModel.DATA_NOT_MATERIALIZED.equals(targetDataTableTcn);
		if (is_target_materialized) {
			query.append(" NOT EXISTS (SELECT * FROM " + targetTable + " B WHERE ");
			Iterator<ilog.odm.datasvc.IloColumn> targetColumns = _fkey.getTargetColumns().iterator();
			// Source and target columns are paired by position. For example, a source column X
			// paired with target column Y produces "A.X=B.Y".
			while (sourceColumns.hasNext() && targetColumns.hasNext()) {
			    String source_db_column = schema_manager.getColumnPhysicalName(session, source_system_schema, sourceColumns.next());
                String target_db_column = schema_manager.getColumnPhysicalName(session, target_system_schema, targetColumns.next());
				query.append(" A." + source_db_column + "=B." + target_db_column);
				query.append((sourceColumns.hasNext()?" AND ":""));
			}
		    String target_deleted_column_name = schema_manager.getColumnPhysicalName(session, target_system_schema, target_system_schema.getColumn("__DELETED"));
		    String target_eov_column_name = schema_manager.getColumnPhysicalName(session, target_system_schema, target_system_schema.getColumn("__EOV"));
			query.append(" AND B." + target_eov_column_name + " IS NULL");
			// This closes the NOT EXISTS subquery and adds the AND that joins it to the source-row
			// conditions that follow.
			query.append(" AND B." + target_deleted_column_name + "=?) AND");
		}
		query.append(" A." + source_eov_column_name + " IS NULL");
		// The opening parenthesis is closed by the last iteration of the loop below.
		query.append(" AND A." + source_deleted_column_name + "=? AND (");
		// A fresh iterator is needed because the first one was consumed while building the join
		// conditions.
		sourceColumns = _fkey.getSourceColumns().iterator();
		while (sourceColumns.hasNext()) {
			String source_db_column = schema_manager.getColumnPhysicalName(session, source_system_schema, sourceColumns.next());
			query.append(" A." + source_db_column + " IS NOT NULL");
			// For source columns X and Y this appends "( A.X IS NOT NULL OR A.Y IS NOT NULL)", so
			// rows whose foreign key is entirely null are never reported.
			query.append((sourceColumns.hasNext()?" OR ":")"));
		}
		/*
		 * Execute query
		 */
		PreparedStatement pstmt = createPreparedStatement(session, query.toString());
		try {
			// The placeholder count depends on the branch. In the materialized case placeholder 1
			// is the target's __DELETED and placeholder 2 the source's. Otherwise only the
			// source's __DELETED placeholder exists. Both are bound to 0, so the order does not
			// change the result.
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
				return result;
			} finally {
				rs.close();
			}
		} finally {
			pstmt.close();
		}
	} catch (SQLException e) {
		// SQL failures, including those from closing the result set or statement, are converted by
		// getDataException.
		throw getDataException(session, e);
	}
}
}
