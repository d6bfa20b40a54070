/*
 * Table column setup split by lock state: addColumn sends each column to the locked or unlocked
 * list, and lookups search those lists by case-insensitive id.
 */
package com.ibm.tivoli.maximo.skd.max.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TableConfig {

	
	/**
	 * Orders columns by ascending getOrder value.
	 */
	static Comparator<Column> ORDER_COMPARATOR =  new Comparator<Column>(){
		@Override
		public int compare(Column o1, Column o2) {
			return Integer.compare(o1.getOrder(), o2.getOrder());
		}
	};
	
	
	private List<Column> lockedColumns = new ArrayList<Column>();
	private List<Column> columns = new ArrayList<Column>();
	
	public TableConfig(){}
	
	public List<Column> getLockedColumns() {
		return lockedColumns;
	}
	
	public List<Column> getColumns(){
		return this.columns;
	}
	
	public Column addColumn(Column col){
		if (col.isLocked())
			this.lockedColumns.add(col);
		else
			this.columns.add(col);
		return col;
	}
	
	public List<String> getAllColumnsNames(){
		// Unlocked column names come first, then locked ones.
		List<String> colNames = new ArrayList<String>(this.columns.size() + this.lockedColumns.size());
		for(Column c:this.columns)
			colNames.add(c.getId());
		for(Column c:this.lockedColumns)
			colNames.add(c.getId());
		return colNames;
	} 
	
	public Column getColumn(String name){
		// An unlocked column wins when both lists hold the same id.
		Column c = getColumn(name, this.columns); 
		if (c==null)
			c = getColumn(name, this.lockedColumns);
		return c;
	}
	
	Column getColumn(String name, List<Column> columns){
		// A null name, null list or empty list gives null.
		if (name==null || columns==null || columns.size() == 0) return null;
		for (Column c:columns){
			if (name.equalsIgnoreCase(c.getId())){
				return c;
			}
		}
		return null;
	}

	public List<Column> getColumnsForMaxType(int... maxType) {
		// Searches unlocked columns only; passing no types gives an empty immutable list.
		if (maxType==null || maxType.length==0) return Collections.emptyList();
		List<Column> cols = new ArrayList<Column>(this.columns.size());
		for (Column c:this.columns)
			for (int i=0;i<maxType.length;i++){
				// break stops at the first matching type so a column is added once; types (3, 3)
				// still add a type-3 column a single time.
				if (c.getDataType()==maxType[i]){
					cols.add(c);
					break;
				}
			}
		return cols;
	}
	
	
}
