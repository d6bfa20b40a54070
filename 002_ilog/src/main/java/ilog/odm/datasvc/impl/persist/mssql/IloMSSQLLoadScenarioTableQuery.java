/*
 * Loads scenario table rows on SQL Server by putting the requested object ids into the session
 * temporary table #TMP, which the base query reads through getOIDTableName and getOIDColumnName.
 * collectRows creates that table, fills it, runs the base row collection and drops the table
 * again, but only when there are ids. The select text also gets a row-lock hint. The create, fill,
 * collect and drop steps must run in that order on one session connection.
 */
package ilog.odm.datasvc.impl.persist.mssql;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.impl.persist.IloLoadScenarioTableQuery;
import ilog.odm.datasvc.impl.persist.IloOidTcnKey;
import ilog.odm.datasvc.persist.IloCache;
import ilog.odm.datasvc.persist.IloTransactionalSession;
import ilog.odm.datasvc.persist.sql.IloRowCollection;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;

public class IloMSSQLLoadScenarioTableQuery extends IloLoadScenarioTableQuery {

	@Override
	protected void appendSelectStatement(IloTransactionalSession session,
			boolean only_physical_key, StringBuffer select_buffer,
			Map<Long, Integer> oids) throws IloDataException {
		super.appendSelectStatement(session, only_physical_key, select_buffer,
				oids);

		// Appended right after the base select text, so the hint lands on whatever clause the base
		// method wrote last; the call to super must stay first.
		select_buffer.append("WITH (ROWLOCK) ");
	}

	@Override
	protected void collectRows(IloTransactionalSession session,
			StringBuffer select_buffer, IloRowCollection result,
			Map<Long, Integer> oids,
			IloCache<IloOidTcnKey, Serializable[]> rowCache,
			IloLoadedTableCollector tableCache) throws IloDataException {
		// The table is created outside the try so that if creation fails, the finally block does
		// not try to drop a table that was never made.
		if (!oids.isEmpty())
			createOIDTable(session);
		try {
			if (!oids.isEmpty()) {
				fillOIDTable(session, oids);
			}

			super.collectRows(session, select_buffer, result, oids, rowCache,
					tableCache);
		} finally {
			// With no ids no table exists, so the drop is skipped under the same test used for the
			// create.
			if (!oids.isEmpty())
				dropOIDTable(session);
		}
	}

	@Override
	protected String getOIDColumnName() {
		return "OBJECT_ID";
	}

	@Override
	protected String getOIDTableName() {
		return "#TMP";
	}

	private void createOIDTable(IloTransactionalSession session)
			throws IloDataException {
		try {
			Statement stmt = session.getConnection().createStatement();
			try {
				stmt.execute("CREATE TABLE " + getOIDTableName()
						+ " (OBJECT_ID BIGINT NOT NULL)");
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw getDataException(session, e);
		}
	}

	private void fillOIDTable(IloTransactionalSession session,
			Map<Long, Integer> oids) throws IloDataException {
		try {
			// Ids go in ten per statement and then one by one. For example, 23 ids give two
			// ten-row inserts (20 ids) and then 3 single inserts.
			int loop = oids.size() / 10;
			Iterator<Long> oid = oids.keySet().iterator();
			PreparedStatement pstmt = createPreparedStatement(
					session,
					"INSERT INTO "
							+ getOIDTableName()
							+ " SELECT ? UNION ALL SELECT ? UNION ALL SELECT ? UNION ALL SELECT ? UNION ALL SELECT ? UNION ALL SELECT ? UNION ALL SELECT ? UNION ALL SELECT ? UNION ALL SELECT ? UNION ALL SELECT ?");
			try {
				for (int i = 0; i < loop; i++) {
					pstmt.setLong(1, oid.next());
					pstmt.setLong(2, oid.next());
					pstmt.setLong(3, oid.next());
					pstmt.setLong(4, oid.next());
					pstmt.setLong(5, oid.next());
					pstmt.setLong(6, oid.next());
					pstmt.setLong(7, oid.next());
					pstmt.setLong(8, oid.next());
					pstmt.setLong(9, oid.next());
					pstmt.setLong(10, oid.next());
					pstmt.executeUpdate();
				}
			} finally {
				pstmt.close();
			}

			// The same iterator carries on here, so the remainder starts right after the last id
			// of the full batches.
			loop = oids.size() % 10;
			pstmt = createPreparedStatement(session, "INSERT INTO "
					+ getOIDTableName() + " VALUES(?)");
			try {
				for (int i = 0; i < loop; i++) {
					pstmt.setLong(1, oid.next());
					pstmt.executeUpdate();
				}
			} finally {
				pstmt.close();
			}
			// The index is built after all rows are loaded, and it stays unique because map keys
			// are distinct.
			Statement stmt = session.getConnection().createStatement();
			try {
				stmt.execute("CREATE UNIQUE INDEX " + "TMP" + "_IDX ON  "
						+ getOIDTableName() + "  (OBJECT_ID)");
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw getDataException(session, e);
		}
	}

	private void dropOIDTable(IloTransactionalSession session)
			throws IloDataException {
		try {
			Statement stmt = session.getConnection().createStatement();
			try {
				stmt.execute("DROP TABLE " + getOIDTableName());
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw getDataException(session, e);
		}
	}

}
