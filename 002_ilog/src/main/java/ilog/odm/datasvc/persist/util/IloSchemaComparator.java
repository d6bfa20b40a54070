package ilog.odm.datasvc.persist.util;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloPrecisionSpecifiedColumn;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Compares table schemas by their definition: the columns in order (id, data type, nullability,
 * precision and, unless ignored, default value) and the primary key columns.
 */
public class IloSchemaComparator {

	private boolean ignoreDefaultValue;

	public void setIgnoreDefaultValue(boolean ignore) {
		this.ignoreDefaultValue = ignore;
	}

	/**
	 * Checks that a catalog defines the same schemas as the one registered under its id.
	 * 
	 * @throws IloDataException naming the first schema that differs, is missing or is new
	 */
	public void compareCatalog(IloSchemaCatalog registered, IloSchemaCatalog catalog) throws IloDataException {
		Set<String> identical = new HashSet<String>();
		Set<String> different = new HashSet<String>();
		Set<String> dropped = new HashSet<String>();
		diff(registered, catalog, identical, different, dropped);
		different.addAll(dropped);
		for (IloSchema schema : catalog.getTableSchemas()) {
			if (!identical.contains(schema.getId())) {
				different.add(schema.getId());
			}
		}
		if (!different.isEmpty()) {
			throw new IloDataException("ilog.odm.datasvc.IncompatibleCatalog", new Object[] { catalog.getId(),
					different.iterator().next() });
		}
	}

	/**
	 * Sorts the schemas of a catalog by what became of them in a newer one.
	 * 
	 * @param identical gets the ids of the schemas defined alike in both
	 * @param different gets the ids of the schemas that the newer catalog defines otherwise
	 * @param dropped gets the ids of the schemas that the newer catalog no longer holds
	 */
	public void diff(IloSchemaCatalog source, IloSchemaCatalog target, Set<String> identical, Set<String> different,
			Set<String> dropped) {
		for (IloSchema schema : source.getTableSchemas()) {
			IloSchema target_schema = target.getTableSchema(schema.getId());
			if (target_schema == null) {
				dropped.add(schema.getId());
			} else if (sameSchema(schema, target_schema)) {
				identical.add(schema.getId());
			} else {
				different.add(schema.getId());
			}
		}
	}

	public boolean sameSchema(IloSchema schema, IloSchema other) {
		return sameColumns(schema.getColumnsList(), other.getColumnsList())
				&& sameColumns(schema.getPrimaryKeyColumns(), other.getPrimaryKeyColumns());
	}

	private boolean sameColumns(List<IloColumn> columns, List<IloColumn> others) {
		if (columns.size() != others.size()) {
			return false;
		}
		for (int i = 0; i < columns.size(); i++) {
			if (!sameColumn(columns.get(i), others.get(i))) {
				return false;
			}
		}
		return true;
	}

	private boolean sameColumn(IloColumn column, IloColumn other) {
		if (!column.getId().equals(other.getId()) || !column.getDataType().equals(other.getDataType())
				|| column.isNullable() != other.isNullable()) {
			return false;
		}
		if (column instanceof IloPrecisionSpecifiedColumn && other instanceof IloPrecisionSpecifiedColumn
				&& ((IloPrecisionSpecifiedColumn) column).getColumnPrecision() != ((IloPrecisionSpecifiedColumn) other)
						.getColumnPrecision()) {
			return false;
		}
		return ignoreDefaultValue || (column.getDefaultValue() == null ? other.getDefaultValue() == null : column
				.getDefaultValue().equals(other.getDefaultValue()));
	}
}
