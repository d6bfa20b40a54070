/*
 * Adapts a Swing table model into a filterable model whose criteria are the table's column names,
 * each paired with the filter service's factory for that column's class name. A name-to-index map
 * serves every value and class lookup. A header-row table event rebuilds the criteria and fires a
 * structure change; any other event fires a plain change. Model elements are row indices.
 */
package ilog.odm.filtering.impl;

import ilog.odm.filtering.IloFilterService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Filterable table model implementation.
 */
public class IloFilterableTableModelAdapter extends IloAbstractFilterableModel {
	/**
	 * Returned as is for every Boolean column, in the fixed order TRUE then FALSE.
	 */
	private static final Set<Object> BOOLEAN_SET = new LinkedHashSet<Object>(Arrays.asList(new Boolean[] { Boolean.TRUE,
			Boolean.FALSE }));
	private final IloFilterService _service;
	private final TableModel _tableModel;
	/**
	 * If two columns share a name, the later index overwrites the earlier one.
	 */
	private final Map<String, Integer> _columns;

	public IloFilterableTableModelAdapter(IloFilterService service, TableModel tableModel) {
		_service = service;
		_tableModel = tableModel;
		_columns = new HashMap<String, Integer>();
		initCriteria();
		_tableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
					initCriteria();
					fireFilterableModelStructureChange();
				} else {
					fireFilterableModelChange();
				}
			}
		});
	}

	/**
	 * Old criteria are removed before rebuilding; a column whose class has no factory in the
	 * service is added with a null factory.
	 */
	protected void initCriteria() {
		removeCriteria();
		_columns.clear();
		final int columnCount = _tableModel.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			String name = _tableModel.getColumnName(i);
			_columns.put(name, i);
			addCriterion(name, _service.getCriterionFilterFactory(_tableModel.getColumnClass(i).getName()));
		}
	}

	protected TableModel getModel() {
		return _tableModel;
	}

	public Class<?> getCriterionClass(String criterion) {
		Integer index = _columns.get(criterion);
		return index == null ? null : getModel().getColumnClass(index);
	}

	public Object getValue(Object modelElement, String criterion) {
		Integer index = _columns.get(criterion);
		// The model element must be an Integer row index, or the cast throws.
		return index == null ? null : getModel().getValueAt((Integer) modelElement, index);
	}

	public Set<Object> getUniqueValues(String criterion) {
		if (Boolean.class.equals(getCriterionClass(criterion))) {
			return BOOLEAN_SET;
		} else if (String.class.equals(getCriterionClass(criterion))) {
			// A TreeSet sorts the distinct non-null String values naturally; columns of other
			// classes get an empty set.
			TreeSet<Object> set = new TreeSet<Object>();
			Integer index = _columns.get(criterion);
			if (index != null) {
				int rowCount = _tableModel.getRowCount();
				for (int row = 0; row < rowCount; row++) {
					Object value = _tableModel.getValueAt(row, index);
					if (value != null) {
						set.add(value);
					}
				}
				return set;
			}
		}
		return Collections.emptySet();
	}

	@Override
	public String toString() {
		return "IloFilterableTableModelAdapter@" + Integer.toHexString(hashCode()) + getCriteria();
	}
}
