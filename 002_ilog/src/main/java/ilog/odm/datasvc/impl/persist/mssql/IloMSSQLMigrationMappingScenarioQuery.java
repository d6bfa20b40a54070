/*
 * Builds SQL Server expressions that convert a source column to a destination column's type while
 * migrating scenario data, and otherwise defers to the base class.
 */
package ilog.odm.datasvc.impl.persist.mssql;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.impl.persist.IloMigrationMappingScenarioQuery;

public class IloMSSQLMigrationMappingScenarioQuery extends IloMigrationMappingScenarioQuery {

	@Override
	public String getSelectColumnCast(String column_physical_name, IloColumn column, IloColumn dest_column) {
		if ( ( dest_column.getDataType().equals( IloDataType.STRING) ) && ( column.getDataType().equals( IloDataType.STRING) ) ) {
			int lenght = ( (IloPrecisionSpecifiedColumn) column).getColumnPrecision(); 
			int dest_lenght = ( (IloPrecisionSpecifiedColumn ) dest_column).getColumnPrecision();
			
			// A destination precision of -1 skips truncation. Otherwise a longer source is cut, so
			// a source of 50 and a destination of 20 give SUBSTRING(col, 1, 20).
			if ( ( dest_lenght != -1 ) && ( dest_lenght < lenght ) ) {
				return "SUBSTRING(" + column_physical_name + ", 1, " + dest_lenght + ")"; 
			}
		}
		
		return super.getSelectColumnCast(column_physical_name, column, dest_column);
	}
	
	@Override
	public String getDefaultColumnCast(String column_physical_name, IloColumn dest_column) {
		if ( dest_column.getDataType().equals( IloDataType.TIMESTAMP ) ) {
			int precision = ( (IloPrecisionSpecifiedColumn) dest_column).getColumnPrecision();
			// A requested precision of 9, for example, becomes DATETIME2(7).
			if ( precision > 7 )  // MSSQL DATETIME2 precision is limited to 7
				precision =  7;
			
			String type = "DATETIME2(" + precision + ")";
			
			return "CAST(" + column_physical_name + " AS " + type + ")";
		} else {
			return super.getDefaultColumnCast(column_physical_name, dest_column);
		}
	}
	
}
