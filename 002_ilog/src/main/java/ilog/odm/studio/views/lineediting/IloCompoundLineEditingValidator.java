package ilog.odm.studio.views.lineediting;

import ilog.odm.datasvc.IloRow;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.viewconfig.table.IloColumnOrderDescription;

/**
 * {@link IloLineEditingValidator} implementation which checks that the edited row is
 * valid according to two {@link IloLineEditingValidator}s.
 *
 */
public class IloCompoundLineEditingValidator implements
		IloLineEditingValidator {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * The order matters: _one is always asked first.
	 */
	private final IloLineEditingValidator _one;
	private final IloLineEditingValidator _two;

	/**
	 * Construct a new instance from two {@link IloLineEditingValidator}s.
	 * @param one <code>IloLineEditingValidator</code> instance.
	 * @param two <code>IloLineEditingValidator</code> instance.
	 */
	public IloCompoundLineEditingValidator(IloLineEditingValidator one,
			IloLineEditingValidator two) {
		_one = one;
		_two = two;
	}

	/**
	 * @see ilog.odm.studio.views.lineediting.IloLineEditingValidator#validate(ilog.odm.studio.views.IloODMApplication, ilog.odm.datasvc.IloRow, ilog.odm.datasvc.IloRow, int, ilog.odm.viewconfig.table.IloColumnOrderDescription)
	 */
	@Override
	public IloLineEditingValidationResult validate(
			IloODMApplication odmApplication, IloRow originalRow,
			IloRow editedRow, int rowIndex,
			IloColumnOrderDescription columnOrderDescription) {

		// _two runs only when _one accepts, so any rejection from _one is returned unchanged, with
		// its behavior, failing columns and message.
		IloLineEditingValidationResult result = _one
				.validate(odmApplication, originalRow, editedRow, rowIndex,
						columnOrderDescription);
		if (result.isAccepted()) {
			result = _two.validate(odmApplication, originalRow, editedRow,
					rowIndex, columnOrderDescription);
		}
		return result;
	}

}
