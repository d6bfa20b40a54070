/*
 * Supplies the borders that outline a row being line-edited. The colors are read from UIManager
 * once, at class load, and every border is built from them up front, so each call returns a shared
 * instance. The first column gets the left variant, the last column the right variant, and the
 * others the top-bottom variant. Renderer borders switch to the error-colored set for columns that
 * the last validation flagged.
 */
package ilog.odm.studio.views.lineediting;

import ilog.ui.swing.ConfigurableBorder;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Helper class providing border for cell editor and cell renderer of a table in line editing mode.
 *
 */
public class IloLineEditingSwingHelper {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";


    private IloLineEditingSwingHelper() {}

    private static final Color _selectionBackgroundColor = UIManager.getColor("Table.selectionBackground");
    private static final Color _errorBackgroundColor = UIManager.getColor("IloTableExt.errorForeground");

    private static Border _errorBorder = BorderFactory.createLineBorder(_errorBackgroundColor);
    private static Border _topBottomBorder = new ConfigurableBorder(_selectionBackgroundColor, true, false, true, false);
    private static Border _leftBorder = new ConfigurableBorder(_selectionBackgroundColor, true, true, true, false);
    private static Border _rightBorder = new ConfigurableBorder(_selectionBackgroundColor, true, false, true, true);

    private static Border _topBottomErrorBorder = new ConfigurableBorder(_errorBackgroundColor, true, false, true, false);
    private static Border _leftErrorBorder = new ConfigurableBorder(_errorBackgroundColor, true, true, true, false);
    private static Border _rightErrorBorder = new ConfigurableBorder(_errorBackgroundColor, true, false, true, true);

    /**
     * With columnCount 1 the single column is index 0, so the left test wins and it gets the left
     * border.
     */
    public static Border getCellEditorBorder(int columnIndex,
    		int columnCount) {
    	return columnIndex == 0 ? _leftBorder :
    		columnIndex == columnCount - 1 ? _rightBorder :
    			_topBottomBorder;
    }

    public static Border getErrorCellEditorBorder() {
    	return _errorBorder;
    }

    public static Border getCellRendererBorder(IloLineEditor lineEditor,
    		int row, int columnIndex, int columnCount) {
    	Border border = null;
    	// Only cells in the row currently being line-edited get a border; every other cell gets
    	// null.
    	if (lineEditor.isInLineEditing()
    			&& (lineEditor.getLineEditingIndex() == row)) {
	    	// Failing columns are compared with the same index passed in here, so they must use
	    	// the caller's column numbering.
	    	IloLineEditingValidationResult result = lineEditor.getLastValidationResult();
	    	if (result.hasFailingColumns() && result.isFailingColumn(columnIndex)) {
	    		border =
	    			columnIndex == 0 ? _leftErrorBorder :
	    				columnIndex == columnCount - 1 ? _rightErrorBorder :
	    					_topBottomErrorBorder;
	    	}
	    	else {
		    	border =
		    		columnIndex == 0 ? _leftBorder :
		    			columnIndex == columnCount - 1 ? _rightBorder :
		    				_topBottomBorder;
	    	}
    	}
    	return border;
    }

}
