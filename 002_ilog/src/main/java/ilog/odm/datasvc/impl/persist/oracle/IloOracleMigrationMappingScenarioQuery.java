/*
 * Builds Oracle expressions for migrating scenario data: string columns are parsed into DATE, TIME
 * or TIMESTAMP with a fixed format mask, and timestamp defaults are cast to the destination
 * precision.
 */
package ilog.odm.datasvc.impl.persist.oracle;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.impl.persist.IloMigrationMappingScenarioQuery;

public class IloOracleMigrationMappingScenarioQuery extends IloMigrationMappingScenarioQuery {

	@Override
	public String getSelectColumnCast(String column_physical_name, IloColumn column, IloColumn dest_column) {
		if ( dest_column.getDataType().equals( IloDataType.DATE) ) {
			if ( column.getDataType().equals( IloDataType.STRING) ) {
				return "TO_DATE(" + column_physical_name + ", 'YYYY-MM-DD')";
			}
		} else if ( dest_column.getDataType().equals( IloDataType.TIME)) {
			if ( column.getDataType().equals( IloDataType.STRING) ) {
				return "TO_DATE(" + column_physical_name + ", 'HH24:MI:SS')";
			}
		} else if ( dest_column.getDataType().equals( IloDataType.TIMESTAMP ) ) {
			if ( column.getDataType().equals( IloDataType.STRING ) ) {
				return "TO_TIMESTAMP(" + column_physical_name + ", 'YYYY-MM-DD HH24:MI:SS')";
			}
		}
		
		// Any other pairing of types, including a non-string source going to a date or time type,
		// uses the base class conversion.
		return super.getSelectColumnCast(column_physical_name, column, dest_column);
	}
	
	@Override
	public String getDefaultColumnCast(String column_physical_name, IloColumn dest_column) {
		if ( dest_column.getDataType().equals( IloDataType.TIMESTAMP ) ) {
			String type = "TIMESTAMP(" + ( (IloPrecisionSpecifiedColumn) dest_column).getColumnPrecision() + ")";
			
			return "CAST(" + column_physical_name + " AS " + type + ")";
		} else {
			return super.getDefaultColumnCast(column_physical_name, dest_column);
		}
	}
}
