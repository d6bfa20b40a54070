/*
 * Gives the Derby SQL expression that converts a source column into the destination column's type
 * during migration. Each destination type has its own branch: string sources use Derby's
 * type-named functions, other differing types use CAST, and some pairs get a dedicated string
 * build. When no rewrite applies, the bare column name is returned.
 */
package ilog.odm.datasvc.impl.persist.derby;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.impl.persist.IloMigrationMappingScenarioQuery;

public class IloDerbyMigrationMappingScenarioQuery extends IloMigrationMappingScenarioQuery {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	@Override
	public String getSelectColumnCast(String column_physical_name,
			IloColumn column, IloColumn dest_column) {
		// String destinations cast their precision-bearing column to read its length limit.
		if (dest_column.getDataType().equals(IloDataType.STRING)) {
			if (!column.getDataType().equals(IloDataType.STRING)) {
				IloPrecisionSpecifiedColumn string_dest_column =
					(IloPrecisionSpecifiedColumn) dest_column;
				// CHAR gives text from a non-string value and TRIM strips its padding; precision
				// -1 means no limit, so the result is CLOB, while precision 40 gives VARCHAR(40).
				return "CAST(TRIM(CHAR(" + column_physical_name
						+ ")) AS "
						+ (string_dest_column.getColumnPrecision() == -1 ? "CLOB"
								: "VARCHAR("
										+ string_dest_column.getColumnPrecision() + ")")
						+ ")";
			} else {
				int lenght = ((IloPrecisionSpecifiedColumn) column).getColumnPrecision();
				int dest_lenght = ((IloPrecisionSpecifiedColumn) dest_column).getColumnPrecision();
				
				// Cuts only when the destination is bounded and shorter: a 50-wide source into a
				// 20-wide destination yields SUBSTR(col, 1, 20); otherwise the column passes
				// through unchanged.
				if (dest_lenght != -1 && dest_lenght < lenght)
					return "SUBSTR(" + column_physical_name + ", 1, " + dest_lenght + ")";
			}
		} else if (dest_column.getDataType().equals(IloDataType.BOOLEAN)) {
			// Booleans are kept as SMALLINT values, so strings and other types are converted to
			// SMALLINT.
			if (column.getDataType().equals(IloDataType.STRING))
				return "SMALLINT(" + column_physical_name + ")";
			else if (!column.getDataType().equals(IloDataType.BOOLEAN))
				return "CAST(" + column_physical_name + " AS SMALLINT)";
		} else if (dest_column.getDataType().equals(IloDataType.INTEGER)) {
			if (column.getDataType().equals(IloDataType.STRING))
				return "INTEGER(" + column_physical_name + ")";
			else if (!column.getDataType().equals(IloDataType.INTEGER))
				return "CAST(" + column_physical_name + " AS INTEGER)";
		} else if (dest_column.getDataType().equals(IloDataType.LONG)) {
			if (column.getDataType().equals(IloDataType.STRING))
				return "BIGINT(" + column_physical_name + ")";
			else if (!column.getDataType().equals(IloDataType.LONG))
				return "CAST(" + column_physical_name + " AS BIGINT)";
		} else if (dest_column.getDataType().equals(IloDataType.DOUBLE)) {
			if (column.getDataType().equals(IloDataType.STRING))
				return "DOUBLE(" + column_physical_name + ")";
			else if (!column.getDataType().equals(IloDataType.DOUBLE))
				return "CAST(" + column_physical_name + " AS DOUBLE)";
		} else if (dest_column.getDataType().equals(ilog.odm.datasvc.internal.IloDataType.DATETIME)) {
			// DATETIME destinations become Derby TIMESTAMP values.
			if (column.getDataType().equals(IloDataType.STRING))
				return "TIMESTAMP(" + column_physical_name + ")";
			else if (!column.getDataType().equals(ilog.odm.datasvc.internal.IloDataType.DATETIME))
				return "CAST(" + column_physical_name + " AS TIMESTAMP)";
		} else if (dest_column.getDataType().equals(ilog.odm.datasvc.internal.IloDataType.DATE)) {
			if (column.getDataType().equals(IloDataType.STRING))
				return "DATE(" + column_physical_name + ")";
			else if (!column.getDataType().equals(ilog.odm.datasvc.internal.IloDataType.DATE))
				return "CAST(" + column_physical_name + " AS DATE)";
		} else if (dest_column.getDataType().equals(ilog.odm.datasvc.internal.IloDataType.TIME)) {
			if (column.getDataType().equals(IloDataType.STRING))
				return "TIME(" + column_physical_name + ")";
			else if (!column.getDataType().equals(ilog.odm.datasvc.internal.IloDataType.TIME))
				return "CAST(" + column_physical_name + " AS TIME)";
		} else if (dest_column.getDataType().equals(ilog.odm.datasvc.internal.IloDataType.TIMESTAMP)) {
			// DATE and TIME sources are rebuilt as text in the yyyy-mm-dd-hh.mm.ss form that
			// TIMESTAMP() parses.
			if (column.getDataType().equals(IloDataType.STRING))
				return "TIMESTAMP(" + column_physical_name + ")";
			else if (column.getDataType().equals(ilog.odm.datasvc.internal.IloDataType.DATE))
				return "TIMESTAMP(CAST(" + column_physical_name + " AS VARCHAR(10)) || '-00.00.00')";
			else if (column.getDataType().equals(ilog.odm.datasvc.internal.IloDataType.TIME))
				return "TIMESTAMP(CAST(CURRENT_DATE AS VARCHAR(10)) || '-' || "
						+ "SUBSTR(CAST(" + column_physical_name + " AS VARCHAR(8)), 1, 2) || '.' || " 
						+ "SUBSTR(CAST(" + column_physical_name + " AS VARCHAR(8)), 4, 2) || '.' || "
						+ "SUBSTR(CAST(" + column_physical_name + " AS VARCHAR(8)), 7, 2))";
			else if (!column.getDataType().equals(ilog.odm.datasvc.internal.IloDataType.TIMESTAMP))
				return "CAST(" + column_physical_name + " AS TIMESTAMP)";
		}
		// Reached when both sides share a type, a string needs no cut, or the destination type has
		// no branch.
		return column_physical_name;
	}
}
