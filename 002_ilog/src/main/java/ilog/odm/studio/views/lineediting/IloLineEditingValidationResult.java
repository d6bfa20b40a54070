package ilog.odm.studio.views.lineediting;

import ilog.odm.datasvc.IloRow;

import java.util.Arrays;

/**
 * This is the result of the validation of the edited line.
 *
 * If the result is not a {@link Behavior#ACCEPT} result, then it optionally
 * contains a message and an array of failing columns indexes.
 *
 */
public class IloLineEditingValidationResult {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Enumerate how the line edition mode should proceed.
	 */
	public enum Behavior {
		/**
		 * The line edition mode is successful and should be closed.
		 */
		ACCEPT,
		/**
		 * The line edition mode should be cancelled, edition values are not kept.
		 */
		REVERT,
		/**
		 * Line edition mode should continue, user should provide more information.
		 */
		CONTINUE_EDITING
	}

    /**
     * Behavior, failing columns and message can change after construction. Only the row and its
     * index are fixed.
     */
    private final IloRow _row;
    private final int _rowIndex;
    private Behavior _behavior;
    private int[] _failingColumns;
    private String _message;

    /**
     * Construct a new instance from a IloRow instance and an index.
     *
     * @param row <code>IloRow</code> instance.
     * @param rowIndex index in the table model.
     * @param behavior how the line edition mode should proceed.
     * @param failingColumns an array of column indexes which fail validation.
     */
    public IloLineEditingValidationResult(IloRow row, int rowIndex,
    		Behavior behavior, int... failingColumns) {
        _row = row;
        _rowIndex = rowIndex;
        _behavior = behavior;
        // The array reference is stored without a copy, so later changes by the caller show here.
        // Passing no failing columns gives an empty array, not null.
        _failingColumns = failingColumns;
    }

    /**
     * Returns <code>true</code> if the behavior is {@link Behavior#ACCEPT}, <code>false</code> otherwise.
     * @return <code>true</code> if the behavior is {@link Behavior#ACCEPT}.
     */
    public boolean isAccepted() {
    	return _behavior == Behavior.ACCEPT;
    }

    /**
     * Returns the row.
     * @return the row
     */
    public IloRow getRow() {
        return _row;
    }

    /**
     * Returns the row index.
     * @return the row index
     */
    public int getRowIndex() {
        return _rowIndex;
    }

    /**
     * Set how the line edition mode should proceed.
     * @param behavior how the line edition mode should proceed.
     */
    public void setBehavior(Behavior behavior) {
    	// Lets a caller overrule the validator's decision without building a new result.
    	_behavior = behavior;
    }

    /**
     * Returns how the line edition mode should proceed.
     * @return how the line edition mode should proceed.
     */
    public Behavior getBehavior() {
    	return _behavior;
    }

    /**
     * Returns <code>true</code> if the validation has returned failing columns.
     *
     * @return <code>true</code> if the validation has returned failing columns.
     */
    public boolean hasFailingColumns() {
    	// Null and empty both mean that no column failed.
    	return _failingColumns != null && _failingColumns.length > 0;
    }

    /**
     * Set the failing columns.
     * @param failingColumns an array of column indexes which fail validation.
     */
    public void setFailingColumns(int... failingColumns) {
    	// A null array is allowed. hasFailingColumns and isFailingColumn then report no failures.
    	_failingColumns = failingColumns;
    }


    /**
     * Returns an array of indexes of columns which are not valid according to validation.
     * @return an array of indexes of columns which are not valid according to validation.
     */
    public int[] getFailingColumns() {
    	// Returns the stored array itself, which may be null or empty.
    	return _failingColumns;
    }

    /**
     * Returns <code>true</code> if the column which index is given as parameter has been
     * validated as a failing one.
     * @param colmunIndex column index to be tested.
     * @return <code>true</code> if the column which index is given in parameter is a failing one.
     */
    public boolean isFailingColumn(int colmunIndex) {
    	// Linear scan: failing arrays hold one entry per failing displayed column, so they stay
    	// short.
    	if (_failingColumns != null) {
    		for (int failingColumn : _failingColumns) {
    			if (colmunIndex == failingColumn)
    				return true;
    		}
    	}
    	return false;
    }

    /**
     * Set a message attached to this validation result.
     * @param message a message attached to this validation result.
     */
    public void setMessage(String message) {
    	_message = message;
    }

    /**
     * Returns a message attached to this validation result.
     * @return a message attached to this validation result.
     */
    public String getMessage() {
    	return _message;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null array, so this never throws.
        return super.toString() + "[rowIndex=" + _rowIndex +
        	", behavior=" + _behavior +
        	", failingColumns=" + Arrays.toString(_failingColumns) +
        	", message=" + _message + ']';
    }
}
