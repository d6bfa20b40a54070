/*
 * Tree node for one variable row, whose sort key follows the sort state of the shared
 * detailed-values model and whose label is column 3 of its row.
 */
package ilog.odm.studio.views.goals;

import ilog.odm.datasvc.IloRow;
import ilog.odm.studio.swing.util.IloTableRowTreeNode;
import ilog.odm.studio.swing.util.table.IloSortableTable;

/**
 * Tree node representing a variable.
 */
public class IloVariableNode extends IloTableRowTreeNode {
	/**
	 * Copyright statement.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; 
  
	IloDetailedValuesModel _model;
	
	public IloVariableNode(IloRow row, IloDetailedValuesModel model) {
		super(row);
		_model = model;
	}

	/**
	 * Unsorted and name-sorted cases use the inherited key; otherwise column 2 is cast to Double,
	 * and a descending sort wraps either key in InvertComparable.
	 */
	public Comparable getOrderValue() {
		if (! _model.isSorted()) {
			return super.getOrderValue();
		}
		if (_model.isSortedByName()) {
			Comparable value = super.getOrderValue();
			if (_model.isSortedAscending()) return value;
			else return new IloSortableTable.InvertComparable(value);
		} else {
			// column 2 holds the numeric value used for sorting
			Double value = (Double)getValues().getValue(2);
			if (_model.isSortedAscending()) return value;
			else return new IloSortableTable.InvertComparable(value);
		}
	}

	public String toString() {
		IloRow row = getValues();
		// A null row marks the root node, which is labelled by its child count.
		if (row == null) {
			return "Root " + getChildCount() + " children";
		}
		return getValues().getStringValue(3);
	}
}
