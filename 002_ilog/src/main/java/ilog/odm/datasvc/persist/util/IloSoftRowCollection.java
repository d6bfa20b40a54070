package ilog.odm.datasvc.persist.util;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.impl.IloNotEnoughResourceException;
import ilog.odm.datasvc.persist.IloPersistentRow;
import ilog.odm.datasvc.persist.sql.IloRowCollection;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A row collection for bulk loads that holds its rows only softly: when memory runs short while
 * rows are loaded, the garbage collector may drop them all, and the next operation then throws
 * {@link IloNotEnoughResourceException} instead of letting the load run out of memory. The list
 * that {@link #getRows()} returns is held strongly by its caller.
 */
public class IloSoftRowCollection implements IloRowCollection {

	private SoftReference<List<IloPersistentRow>> rows = new SoftReference<List<IloPersistentRow>>(
			new ArrayList<IloPersistentRow>());

	private List<IloPersistentRow> rows() throws IloDataException {
		List<IloPersistentRow> list = rows.get();
		if (list == null) {
			throw new IloNotEnoughResourceException("ilog.odm.datasvc.NotEnoughMemory");
		}
		return list;
	}

	@Override
	public void addRow(IloPersistentRow row) throws IloDataException {
		rows().add(row);
	}

	@Override
	public void setMaxSize(int max_rows) throws IloDataException {
		if (!rows().isEmpty()) {
			throw new IllegalStateException("Collection not empty");
		}
		rows = new SoftReference<List<IloPersistentRow>>(new ArrayList<IloPersistentRow>(max_rows));
	}

	@Override
	public void setRow(int index, IloPersistentRow row) throws IloDataException {
		rows().set(index, row);
	}

	@Override
	public List<IloPersistentRow> getRows() throws IloDataException {
		return rows();
	}

	@Override
	public boolean isEmpty() throws IloDataException {
		return rows().isEmpty();
	}

	@Override
	public int size() throws IloDataException {
		return rows().size();
	}
}
