/*
 * Presents model tables organised by namespace on top of a namespace manager's table container,
 * and serves both the scenario and the data-service container interfaces. Scenario tables are
 * looked up in the instance root namespace, then in the static root. They are built lazily from
 * the container's ordered table and cached in the namespace. setTable copies rows into the
 * container's table and rebinds the scenario table to it. Schemas, table ids and new rows come
 * from a schema provider built from the manager's profile.
 */
package ilog.odm.scenario;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.internal.IloOrderedTable;
import ilog.odm.scenario.data.IloComparable;
import ilog.odm.scenario.data.IloNameSpace;
import ilog.odm.scenario.data.IloNameSpaceId;
import ilog.odm.scenario.data.IloNameSpaceManager;
import ilog.odm.scenario.data.IloSchema;
import ilog.odm.scenario.data.IloTable;
import ilog.odm.scenario.data.IloTableContainer;
import ilog.odm.scenario.data.IloTableId;
import ilog.odm.scenario.data.IloTableProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A {@link IloNamespaceView} gives a view about model data organized in a namespace.
 */
public class IloNamespaceView implements IloTableContainer,
		ilog.odm.datasvc.IloTableContainer, Serializable, IloComparable {

	public ilog.odm.datasvc.IloTableContainer getTableContainer() {
		return _nameSpaceManager.getTableContainer();
	}
	public ilog.odm.datasvc.IloTable getTable(String tableId)
			throws IloRuntimeDataException {
		return getTableContainer().getTable(tableId);

	}

	public Collection<ilog.odm.datasvc.IloTable> getTables() {

		return getTableContainer().getTables();
	}

	public IloTable getTable(IloTableId tableId) {
		// An unknown namespace yields null before the container is consulted.
		IloNameSpace ns = getNameSpace(tableId.getNameSpaceId());
		if (ns == null)
			return null;
		IloTable result = ns.getTableById(tableId.getSuffix());
		// On a cache miss, the container table is looked up by the full id string and wrapped. The
		// wrapper is cached under the id's suffix, so later calls return the same IloTable.
		if (result == null && getTableContainer() != null) {
			try {
				IloOrderedTable t = (IloOrderedTable) getTableContainer()
						.getTable(tableId.toString());
				result = new IloTable(t);
				ns.putTable(tableId.getSuffix(), result);
			} catch (final IllegalArgumentException ex) {
				return null;
			} catch (IloRuntimeDataException e) {
				return null;
			}
		}
		return result;

	}

	public void setTable(IloTableId tableId, IloTable table) {
		// The schema check comes first, so an unknown id fails before the container is changed. A
		// null table is accepted and clears the stored rows.
		IloSchema schema = getSchema(tableId);
		if (schema == null) {
			throw new IllegalArgumentException("Schema " + tableId //$NON-NLS-1$
					+ " not in namespace view"); //$NON-NLS-1$
		}
		if (table != null && !schema.equals(table.getSchema())) {
			throw new IllegalArgumentException("Incompatible schema for " //$NON-NLS-1$
					+ tableId);
		}
		if (getTableContainer() != null) {
			try {
				IloOrderedTable delegate = (IloOrderedTable) getTableContainer()
						.getTable(tableId.toString());
				// If the table already wraps this same delegate, the rows are left as they are.
				// Otherwise the delegate is emptied and then refilled from the table.
				if (table == null || delegate != table.getDelegate()) {
					// The rows are copied into a list first, so removing them does not change the
					// collection being iterated.
					Collection rows = new ArrayList(delegate.getRows());
					for (Iterator i = rows.iterator(); i.hasNext();) {
						delegate.removeRow((IloRow) i.next());
					}
					if (table != null) {
						for (Iterator i = table.iterator(); i.hasNext();) {
							ilog.odm.scenario.data.IloRow scenario_row = (ilog.odm.scenario.data.IloRow) i
									.next();
							IloRow data_row = delegate.makeNewRow();
							// Values are copied by position, from index 0 to the scenario row's
							// column count minus one.
							for (int j = 0; j < scenario_row.getColumnCount(); j++)
								data_row.setValue(j, scenario_row.getValue(j));

							delegate.addRow(data_row);
						}
						// Rebinding makes the next setTable with this table skip the copy.
						table.setDelegate(delegate);
					}
				}
			} catch (RuntimeException re) {
				throw re;
			} catch (Exception e) {
				// Checked exceptions are wrapped unchecked because this method declares none.
				// Runtime exceptions pass through unchanged.
				throw new RuntimeException(e);
			}

		}
		IloNameSpace ns = getNameSpace(tableId.getNameSpaceId());
		// The cache is updated even when there is no container, and it stores null when the table
		// is null.
		ns.putTable(tableId.getSuffix(), table);

	}

	public IloTable makeTable(IloTableId tableId) {
		IloSchema schema = getSchema(tableId);
		if (schema == null) {
			throw new IllegalArgumentException("Schema " + tableId //$NON-NLS-1$
					+ " not in namespace view"); //$NON-NLS-1$
		}
		IloNameSpace ns = getNameSpace(tableId.getNameSpaceId());
		// The new table comes from the namespace profile's schema. It is neither stored in the
		// namespace nor attached to the container.
		return new IloTable(ns.getNameSpaceProfile().getSchemaByID(tableId.getSuffix()));
	}

	private IloNameSpace getNameSpace(IloNameSpaceId nsId) {
		// First try in instances, then in static namespaces
		IloNameSpace ns = null;
		// When an id exists in both roots, the instance namespace wins.
		ns = _nameSpaceManager.getInstanceRootNameSpace().getNameSpace(nsId);
		if (ns == null)
			ns = _nameSpaceManager.getStaticRootNameSpace().getNameSpace(nsId);
		return ns;
	}

	public IloSchema getSchema(IloTableId tableId) {
		return _schemaProvider.getSchema(tableId);
	}

	public IloSchemaCatalog getSchemaCatalog() {
		return getTableContainer().getSchemaCatalog();
	}

	public IloTableId makeTableId(String tablePath) {
		return _schemaProvider.makeTableId(tablePath);
	}

	public Iterator tableIdsIterator() {

		return _schemaProvider.tableIdsIterator();
	}

	private final IloNameSpaceManager _nameSpaceManager;
	private final IloSchemaProviderImpl _schemaProvider;

	public IloNamespaceView(IloNameSpaceManager nsManager) {
		_nameSpaceManager = nsManager;
		// The schema provider is built once from the manager's profile and answers every schema,
		// id and new-row request.
		_schemaProvider = new IloSchemaProviderImpl(nsManager.getProfile());
	}

	public IloNameSpaceManager getNameSpaceManager() {
		return _nameSpaceManager;
	}

	public boolean isEqualWith(IloComparable other) {
		if (!(other instanceof IloTableProvider))
			return false;

		IloTableProvider otherProvider = (IloTableProvider) other;
		// The first pass requires every id of the other provider to have a schema here.
		Iterator it = otherProvider.tableIdsIterator();
		while (it.hasNext()) {
			IloTableId otid = (IloTableId) it.next();
			if (this.getSchema(otid) == null)
				return false;
		}

		// The second pass checks the reverse direction and compares each pair of tables.
		it = this.tableIdsIterator();
		while (it.hasNext()) {
			IloTableId tid = (IloTableId) it.next();
			if (otherProvider.getSchema(tid) == null)
				return false;
			final IloTable myTable = this.getTable(tid);
			final IloTable otherTable = otherProvider.getTable(tid);
			if (!ScenarioUtils.compareTwoIloComparable(myTable, otherTable))
				return false;
		}

		return true;
	}

	@Override
	public ilog.odm.scenario.data.IloRow makeNewRow(IloTableId tableId) {
	    return _schemaProvider.makeNewRow(tableId);
	}

  
}
