/*
 * Walks a JTable cell by cell, row by row, and returns each cell whose text contains the search
 * string as a table area selection tagged with the view id. initPosition or toTop places the
 * cursor. Each nextMatchForward call then resumes from the cell after the previous hit. With
 * column-name search on, row -1 stands for the header names and comes before row 0. After the last
 * cell the finder finds nothing more until it is placed again.
 */
package ilog.odm.studio.swing.util.table;

import ilog.odm.studio.swing.edits.IloTableAreaSelection;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.IloTextFinder;

import javax.swing.JTable;

/**
 * <code>IloTextFinder</code> implementation to find values in
 * <code>JTable</code>.
 */
public class IloTableTextFinder implements IloTextFinder {
    
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
    
    private final JTable _table;
    private final String _viewId;
    private final boolean _searchColumnNames;

    private int _currentCol;
    private int _currentRow;
    private boolean _hasSpace = true;

    /**
     * 
     * @param viewId
     *                id of the Studio View (used for selection description
     *                generation)
     * @param searchColumnNames
     *                if <code>true</code> the search will go through column
     *                names (if not already part of the columns in the
     *                view).
     */
    public IloTableTextFinder(JTable table,
                              String viewId,
                              boolean searchColumnNames) {
        _table = table;
        _viewId = viewId;
        _searchColumnNames = searchColumnNames;
    }

	public void initPosition(IloSelectionDescription selectionDescription) {
		if (selectionDescription instanceof IloTableAreaSelection) {
			IloTableAreaSelection tableSel = (IloTableAreaSelection) selectionDescription;
			// start from the top-left cell of the selected area
			_currentCol = tableSel.getMinCol();
			_currentRow = tableSel.getMinRow();
			// Header names only come before row 0, so a selection starting lower down never goes
			// back to them.
			if (_currentRow == 0 && _searchColumnNames) {
				_currentRow = -1; // start with column names if required
			}
			_hasSpace = true;
		} else { // other selection kinds (or null)
			toTop();
		}
	}

    public IloSelectionDescription nextMatchForward(String text, boolean ignoreCase) {
        while (hasSpace()) {
            // Row -1 reads the header name of the current column instead of a cell value.
            Object object = _currentRow >= 0 ? _table.getValueAt(_currentRow,
                    _currentCol) : _table.getColumnName(_currentCol);
            if (object != null) {
                String toCompare = object.toString();
                toCompare = toCompare == null ? "" : toCompare;
                if (ignoreCase) {
                    toCompare = toCompare.toLowerCase();
                }
                // A match anywhere in the text counts, because any index other than -1 is
                // accepted.
                int i = toCompare.lastIndexOf(text);
                if (i != -1) {
                    IloSelectionDescription description = makeCurrentSelection();
                    // The cursor moves past the hit before returning, so the next call does not
                    // report the same cell again.
                    increment();
                    return description;
                }
            }
            increment();
        }
        return null;
    }

    protected boolean hasSpace() {
        return _hasSpace;
    }

    private void increment() {
        // For example, with 3 columns and 2 rows, cell (row 0, column 2) moves to (row 1, column
        // 0). At (row 1, column 2) the position stays put and the search ends.
        if (_currentCol < (_table.getColumnCount() - 1)) {
            _currentCol++;
        } else if (_currentRow < (_table.getRowCount() - 1)) {
            _currentCol = 0;
            _currentRow++;
        } else {
            _hasSpace = false;
        }
    }

    protected IloSelectionDescription makeCurrentSelection() {
        // A header hit at row -1 is reported as row 0 of the same column, since the selection has
        // no header row.
        int currentRow = Math.max(_currentRow, 0);
        return new IloTableAreaSelection(_viewId, _currentCol, currentRow,
                _currentCol, currentRow);
    }

    public void toTop() {
        _currentCol = 0;
        _currentRow = _searchColumnNames ? -1 : 0;
        _hasSpace = true;
    }
}
