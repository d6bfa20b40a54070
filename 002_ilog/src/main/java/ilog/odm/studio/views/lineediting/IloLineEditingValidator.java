package ilog.odm.studio.views.lineediting;

import ilog.odm.datasvc.IloRow;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.viewconfig.table.IloColumnOrderDescription;

/**
 * Provide methods for row edition validation.
 *
 */
public interface IloLineEditingValidator {

	/**
	 * ACCEPT ends line editing, REVERT drops the edits and CONTINUE_EDITING keeps the editor open.
	 * The compound validator moves to its second validator only on ACCEPT.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Validates the edited IloRow according to the validator.
	 *
	 * @param odmApplication The current {@link IloODMApplication}
	 * @param originalRow The row before edition.
	 * @param editedRow The row contaning edition values.
	 * @param rowIndex The index in the table for the row to be edited.
	 * @param columnOrderDescription description of column display order
	 * @return The {@link IloLineEditingValidationResult} returned by the validation.
	 */
    public IloLineEditingValidationResult validate(
            IloODMApplication odmApplication,
            IloRow originalRow, IloRow editedRow, int rowIndex,
            IloColumnOrderDescription columnOrderDescription);
}
