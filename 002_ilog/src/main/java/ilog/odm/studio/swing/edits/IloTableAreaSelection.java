/*
 * Describes a rectangular area selected in a table view by its minimum and maximum column and row,
 * with an optional row mapping and an optional list of data locations. Emptiness and size are
 * measured on the locations list only, not on the bounds, so an area built without locations
 * reports empty, with size 0, whatever its bounds. The two shorter constructors delegate to the
 * full one with a null mapping, a null locations list, or both.
 */
package ilog.odm.studio.swing.edits;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.selection.IloViewSelection;
import ilog.odm.viewconfig.IloRowIndexedMapping;

import java.util.List;

/**
 * Class describing a selected zone in a table, given by its min and max
 * columns and rows, with an optional row mapping and the selected data
 * locations.
 */
public class IloTableAreaSelection extends IloSelectionDescription implements
		IloViewSelection {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Labs 2005,2012"; //$NON-NLS-1$

	private static final long serialVersionUID = -8877025329598395723L;
	/**
	 * Bounds are stored as given; nothing checks that min is not greater than max.
	 */
	private final int _minCol;
	private final int _maxCol;
	private final int _minRow;
	private final int _maxRow;
	/**
	 * Null when the area is built with the five-argument constructor.
	 */
	private final IloRowIndexedMapping _mapping;
	/**
	 * May be null, and is held by reference as passed; isEmpty and size treat null as no
	 * locations.
	 */
	private final List<IloDataLocation> _locations;

	public int getMaxCol() {
		return _maxCol;
	}

	public int getMaxRow() {
		return _maxRow;
	}

	public int getMinCol() {
		return _minCol;
	}

	public int getMinRow() {
		return _minRow;
	}

	/**
	 * The argument order is minCol, minRow, maxCol, maxRow, so passing row and column in the other
	 * order builds a different area without any error.
	 */
	public IloTableAreaSelection(String viewId, int minCol, int minRow,
			int maxCol, int maxRow) {
		this(viewId, minCol, minRow, maxCol, maxRow, null, null);
	}

	public IloTableAreaSelection(String viewId, int minCol, int minRow,
			int maxCol, int maxRow, IloRowIndexedMapping mapping) {
		this(viewId, minCol, minRow, maxCol, maxRow, mapping, null);
	}

	public IloTableAreaSelection(String viewId, int minCol, int minRow,
			int maxCol, int maxRow, IloRowIndexedMapping mapping,
			List<IloDataLocation> locations) {
		super(viewId);
		this._minCol = minCol;
		this._minRow = minRow;
		this._maxCol = maxCol;
		this._maxRow = maxRow;
		this._mapping = mapping;
		this._locations = locations;
	}

	public IloRowIndexedMapping getRowMapping() {
		return _mapping;
	}

	@Override
	public String toString() {
		String text = super.toString();
		// The locations list is printed through its own toString, and a null list prints as
		// "null".
		return text + "[viewId=" + getViewId() + ", minCol=" + _minCol + ", maxCol=" + _maxCol + ", minRow=" + _minRow + ", maxRow=" + _maxRow + ", locations=" + _locations + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	}

	@Override
	public boolean isEmpty() {
		return _locations == null || _locations.isEmpty();
	}

	@Override
	public int size() {
		return _locations == null ? 0 : _locations.size();
	}

	@Override
	public List<IloDataLocation> getDataLocations() {
		// Returns the stored list itself, which may be null even when isEmpty reports true.
		return _locations;
	}
}
