/*
 * Builds DB2 SQL expressions that convert a value to a destination column's data type during
 * scenario migration. getSelectColumnCast looks at both source and destination types and returns
 * the bare column name when no conversion is needed or no rule matches. getDefaultColumnCast knows
 * only the destination type and casts for each type it lists. A destination string precision of -1
 * marks an unbounded string and maps to CLOB. Columns cast to IloPrecisionSpecifiedColumn in these
 * branches must implement it, or a ClassCastException follows.
 */
package ilog.odm.datasvc.impl.persist.db2;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.impl.persist.IloMigrationMappingScenarioQuery;

public class IloDB2MigrationMappingScenarioQuery extends IloMigrationMappingScenarioQuery {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Each branch is chosen first by destination type, then by source type. Example: an INTEGER
	 * source into a LONG destination gives CAST(col AS BIGINT), while LONG into LONG falls through
	 * to col.
	 */
	@Override
	public String getSelectColumnCast(String column_physical_name,
			IloColumn column, IloColumn dest_column) {
		if (dest_column.getDataType().equals(IloDataType.STRING)) {
			if (column.getDataType().equals(IloDataType.STRING)) {	
				int lenght = ((IloPrecisionSpecifiedColumn) column).getColumnPrecision();
				int dest_lenght = ((IloPrecisionSpecifiedColumn) dest_column).getColumnPrecision();
				// Truncates only when the destination is bounded and shorter. CODEUNITS32 counts
				// characters, not bytes. Example: length 100 into 40 gives SUBSTRING(col, 1,
				// 40,CODEUNITS32).
				if (dest_lenght != -1 && dest_lenght < lenght) {
					return "SUBSTRING(" + column_physical_name + ", 1, " + dest_lenght + ",CODEUNITS32)";
				}
			} else {
				IloPrecisionSpecifiedColumn string_dest_column = (IloPrecisionSpecifiedColumn) dest_column;
				// Non-string sources go through the CHAR function, whose length follows the source
				// type, and RTRIM strips its padding. Example: precision 50 gives
				// CAST(RTRIM(CHAR(col)) AS VARCHAR(50)), and precision -1 gives CLOB.
				return "CAST(RTRIM(CHAR(" + column_physical_name
						+ ")) AS "
						+ (string_dest_column.getColumnPrecision() == -1 ? "CLOB"
								: "VARCHAR("
										+ string_dest_column.getColumnPrecision()
										+ ")") + ")";
			} 
		} else if (dest_column.getDataType().equals(IloDataType.BOOLEAN)) {
			// Booleans are stored as SMALLINT, so any non-boolean source is cast to that type.
			if (!column.getDataType().equals(IloDataType.BOOLEAN)) {
				return "CAST(" + column_physical_name + " AS SMALLINT)";
			}
		} else if (dest_column.getDataType().equals(IloDataType.INTEGER)) {
			if (!column.getDataType().equals(IloDataType.INTEGER)) {
				return "CAST(" + column_physical_name + " AS INTEGER)";
			}
		} else if (dest_column.getDataType().equals(IloDataType.LONG)) {
			if (!column.getDataType().equals(IloDataType.LONG)) {
				return "CAST(" + column_physical_name + " AS BIGINT)";
			}
		} else if (dest_column.getDataType().equals(IloDataType.DOUBLE)) {
			// String sources go through the DOUBLE function, which parses the text; other
			// non-double sources use a plain CAST.
			if (column.getDataType().equals(IloDataType.STRING)) {
				return "DOUBLE(" + column_physical_name + ")";
			} else if (!column.getDataType().equals(IloDataType.DOUBLE)) {
				return "CAST(" + column_physical_name + " AS DOUBLE)";
			}
		} else if (dest_column.getDataType().equals(ilog.odm.datasvc.internal.IloDataType.DATETIME)) {
			// DATETIME comes from the internal IloDataType class, not the public one used by the
			// other branches.
			if (!column.getDataType().equals(ilog.odm.datasvc.internal.IloDataType.DATETIME)) {
				return "CAST(" + column_physical_name + " AS TIMESTAMP)";
			}
		} else if (dest_column.getDataType().equals(IloDataType.DATE)) {
			// Only timestamp and string sources get DATE(); any other source type is passed
			// through unchanged.
			if (column.getDataType().equals(IloDataType.TIMESTAMP)
					|| column.getDataType().equals(IloDataType.STRING)) {
				return "DATE(" + column_physical_name + ")";
			}
		} else if (dest_column.getDataType().equals(IloDataType.TIME)) {
			if (column.getDataType().equals(IloDataType.TIMESTAMP)
					|| column.getDataType().equals(IloDataType.STRING)) {
				return "TIME(" + column_physical_name + ")";
			}
		} else if (dest_column.getDataType().equals(IloDataType.TIMESTAMP)) {
			if (column.getDataType().equals(IloDataType.DATE)) {
				// A date becomes a timestamp at midnight; a time is joined to CURRENT DATE, the
				// date on which the statement runs.
				return "TIMESTAMP(" + column_physical_name + ", '00:00:00')";
			} else if (column.getDataType().equals(IloDataType.TIME)) {
				return "TIMESTAMP(CURRENT DATE, " + column_physical_name + ")";
			} else if (column.getDataType().equals(IloDataType.STRING)) {
				// The destination precision sets the fractional digits. Example: precision 6 gives
				// CAST(col AS TIMESTAMP(6)).
				String type = "TIMESTAMP("
					+ ((IloPrecisionSpecifiedColumn) dest_column).getColumnPrecision() + ")";
				return "CAST(" + column_physical_name + " AS " + type + ")";
			}
		}

		// Reached when the types already match or no rule covers the pair, for example an INTEGER
		// source into a DATE destination.
		return column_physical_name;
	}

	/**
	 * Casts to the destination type without looking at the source. Example: a BOOLEAN destination
	 * gives CAST(col AS SMALLINT), and a STRING destination of precision 20 gives CAST(col AS
	 * VARCHAR(20)).
	 */
	@Override
	public String getDefaultColumnCast(String column_physical_name,
			IloColumn dest_column) {
		if (dest_column.getDataType().equals(IloDataType.STRING)) {
			IloPrecisionSpecifiedColumn string_dest_column = (IloPrecisionSpecifiedColumn) dest_column;
			return "CAST(" + column_physical_name
					+ " AS "
					+ (string_dest_column.getColumnPrecision() == -1 ? "CLOB"
							: "VARCHAR("
									+ string_dest_column.getColumnPrecision()
									+ ")") + ")";
		} else if (dest_column.getDataType().equals(IloDataType.BOOLEAN)) {
			return "CAST(" + column_physical_name + " AS SMALLINT)";
		} else if (dest_column.getDataType().equals(IloDataType.INTEGER)) {
			return "CAST(" + column_physical_name + " AS INTEGER)";
		} else if (dest_column.getDataType().equals(IloDataType.LONG)) {
			return "CAST(" + column_physical_name + " AS BIGINT)";
		} else if (dest_column.getDataType().equals(IloDataType.DOUBLE)) {
			return "CAST(" + column_physical_name + " AS DOUBLE)";
		} else if (dest_column.getDataType().equals(ilog.odm.datasvc.internal.IloDataType.DATETIME)) {
			return "CAST(" + column_physical_name + " AS TIMESTAMP)";
		} else if (dest_column.getDataType().equals(IloDataType.DATE)) {
			return "CAST(" + column_physical_name + " AS DATE)";
		} else if (dest_column.getDataType().equals(IloDataType.TIME)) {
			return "CAST(" + column_physical_name + " AS TIME)";
		} else if (dest_column.getDataType().equals(IloDataType.TIMESTAMP)) {
			String type = "TIMESTAMP("
					+ ((IloPrecisionSpecifiedColumn) dest_column).getColumnPrecision() + ")";
			return "CAST(" + column_physical_name + " AS " + type + ")";
		}

		// Destination types not listed above get the value unchanged.
		return column_physical_name;
	}

}
