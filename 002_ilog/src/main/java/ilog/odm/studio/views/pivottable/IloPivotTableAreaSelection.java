package ilog.odm.studio.views.pivottable;

import com.jidesoft.pivot.IPivotDataModel;
import com.jidesoft.pivot.IloPivotDataModel;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.studio.swing.edits.IloTableAreaSelection;

import java.util.List;

/**
 * Current selections on the pivot table.
 */
public class IloPivotTableAreaSelection extends IloTableAreaSelection {
	/**
	 * The copyright notice.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * The serial version UID.
	 */
	private static final long serialVersionUID = -238354342416404315L;

	/**
	 * Layout modification count.
	 */
	private final int _layoutModCount;

	/**
	 * Constructor.
	 * 
	 * @param viewId The view ID.
	 * @param pdModel The pivot table model.
	 * @param minCol The lowest column index.
	 * @param minRow The lowest row index.
	 * @param maxCol The highest column index.
	 * @param maxRow The highest row index.
	 * @param locations The data locations concerned by this selection.
	 */
	public IloPivotTableAreaSelection(final String viewId,
			final IPivotDataModel pdModel, final int minCol,
			final int minRow, final int maxCol, final int maxRow,
			final List<IloDataLocation> locations) {
		super(viewId, minCol, minRow, maxCol, maxRow, null, locations);
		// The layout modification count is captured when the selection is made. It is -1 when the
		// model is not an IloPivotDataModel, since only that type provides the counter.
		_layoutModCount = (pdModel instanceof IloPivotDataModel) ? ((IloPivotDataModel) pdModel)
				.getLayoutModCount()
				: -1;
	}

	/**
	 * Returns the layout modification count.
	 * 
	 * @return The layout modification count.
	 *
	 */
	public int getLayoutModCount() {
		return _layoutModCount;
	}
}
