/*
 * Holds an edited row in editing while any displayed column that the schema marks non-nullable is
 * null. Columns are visited in display order, and failing positions are recorded as display
 * indexes, not schema positions. With no failures the result is ACCEPT; otherwise it is
 * CONTINUE_EDITING carrying those indexes.
 */
package ilog.odm.studio.views.lineediting;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.viewconfig.table.IloColumnOrderDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * Default {@link IloLineEditingValidator} which check that the edited row contains
 * a set value for non-nullable columns.
 *
 */
public class IloDefaultLineEditingValidator implements IloLineEditingValidator {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	public IloDefaultLineEditingValidator() {
	}

	/**
	 * @see ilog.odm.studio.views.lineediting.IloLineEditingValidator#validate(ilog.odm.studio.views.IloODMApplication, ilog.odm.datasvc.IloRow, ilog.odm.datasvc.IloRow, int, ilog.odm.viewconfig.table.IloColumnOrderDescription)
	 */
	@Override
	public IloLineEditingValidationResult validate(
			IloODMApplication odmApplication, IloRow originalRow,
			IloRow editedRow, int rowIndex,
			IloColumnOrderDescription columnOrderDescription) {
		IloSchema schema = editedRow.getTableSchema();

		// Iterate over displayed columns and validate values of editedRow
		List<Integer> failingColumnsList = new ArrayList<Integer>();
		// Only displayed columns are checked, so a hidden non-nullable column left null still
		// passes.
		int count = columnOrderDescription.getDisplayColumnCount();
		for (int i = 0; i < count; i++) {
			String columnName = columnOrderDescription.getColumnName(i);
			IloColumn column = schema.getColumn(columnName);
			// The value is read by column name; the display index only serves to report the
			// failure.
			if (!column.isNullable() && editedRow.getValue(columnName) == null) {
				failingColumnsList.add(Integer.valueOf(i));
			}
		}
		if (failingColumnsList.isEmpty()) {
			return new IloLineEditingValidationResult(editedRow, rowIndex,
					IloLineEditingValidationResult.Behavior.ACCEPT);
		}
		else {
			// The boxed list is copied into the int array that setFailingColumns takes; for
			// example, displayed columns A, B, C with B required and null give [1].
			count = failingColumnsList.size();
			int[] failingColumns = new int[count];
			for (int i = 0; i < count; i++) {
				failingColumns[i] = failingColumnsList.get(i).intValue();
			}
			IloLineEditingValidationResult result = new IloLineEditingValidationResult(
					editedRow, rowIndex,
					IloLineEditingValidationResult.Behavior.CONTINUE_EDITING);
			result.setFailingColumns(failingColumns);
			return result;
		}
	}

}
