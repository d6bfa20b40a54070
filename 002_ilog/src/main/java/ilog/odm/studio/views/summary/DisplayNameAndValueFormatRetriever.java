package ilog.odm.studio.views.summary;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.viewconfig.Ilo1DArrayViewDescription;
import ilog.odm.viewconfig.Ilo2DArrayViewDescription;
import ilog.odm.viewconfig.IloAbstractChartDescription;
import ilog.odm.viewconfig.IloConflictViewDescription;
import ilog.odm.viewconfig.IloCustomViewDescription;
import ilog.odm.viewconfig.IloGanttViewDescription;
import ilog.odm.viewconfig.IloGoalViewDescription;
import ilog.odm.viewconfig.IloMSComparisonViewDescription;
import ilog.odm.viewconfig.IloParameterViewDescription;
import ilog.odm.viewconfig.IloPivotTableViewDescription;
import ilog.odm.viewconfig.IloRequirementViewDescription;
import ilog.odm.viewconfig.IloRuleViewDescription;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.odm.viewconfig.IloSchemaViewDescription;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.IloViewDescriptionVisitor;

/**
 * <p>
 * This class is used to find the preferred display name and value format for a
 * given column passed in {@link #doIt(String, int)}.
 * </p>
 */
class DisplayNameAndValueFormatRetriever {

	public final static String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";

	/**
	 * One visitor is reused across calls. It reads the current table id and column index from this
	 * instance, so they must be set before the visit.
	 */
	private final ResultRetriever _myViewDescriptionVisitor;
	private final IloScenarioExplorerConfig _explorerConfig;

	private MessageFormat _lastRetrievedValueFormat = null;

	private String _lastRetrievedDisplayName = null;

	private int _inputColumnIndex;
	private String _inputTableId;

	public DisplayNameAndValueFormatRetriever(IloScenarioExplorerConfig config) {
		_myViewDescriptionVisitor = new ResultRetriever();
		_explorerConfig = config;
	}

	/**
	 * Only parameter views can produce a result. Every other view kind leaves both results null.
	 */
	private class ResultRetriever implements IloViewDescriptionVisitor {

		@Override
		public void visitGoalViewDescription(IloGoalViewDescription description) {
		}

		@Override
		public void visitSchemaViewDescription(IloSchemaViewDescription description) {
		}

		@Override
		public void visitParameterViewDescription(IloParameterViewDescription desc) {

			for (int i = 0; i < desc.getParameterCount(); i++) {
				IloDataLocation dataLocation = desc.getParameterDataLocationAt(i);
				// The table is checked for null before equals, and negative column indexes never
				// match. A null input table id therefore never matches either.
				if (dataLocation.getTable() != null && dataLocation.getColIndex() >= 0 &&
						dataLocation.getTable().equals(_inputTableId) &&
						dataLocation.getColIndex() == _inputColumnIndex) {
					// The first matching parameter wins. If both its label and format are null,
					// hasFoundResult stays false.
					setResult(desc.getParameterLabelAt(i), desc.getParameterValueFormatAt(i));
					break;
				}
			}

		}

		@Override
		public void visitAbstractChartDescription(IloAbstractChartDescription description) {
		}

		@Override
		public void visitPivotTableViewDescription(IloPivotTableViewDescription description) {
		}

		@Override
		public void visit1DArrayViewDescription(Ilo1DArrayViewDescription description) {
		}

		@Override
		public void visit2DArrayViewDescription(Ilo2DArrayViewDescription description) {
		}

		@Override
		public void visitRuleViewDescription(IloRuleViewDescription description) {
		}

		@Override
		public void visitCustomViewDescription(IloCustomViewDescription description) {
		}

		@Override
		public void visitGanttViewDescription(IloGanttViewDescription description) {
		}

		@Override
		public void visitConflictViewDescription(IloConflictViewDescription description) {
		}

		@Override
		public void visitRequirementViewDescription(IloRequirementViewDescription description) {
		}

		@Override
		public void visitMultiScenarioComparisonViewDescription(IloMSComparisonViewDescription description) {
		}

	}

	public void doIt(String tableId, int colIndex) {
		// Results are cleared before the lookup. A call that finds nothing then reports nothing
		// instead of the previous column's values.
		resetResults();
		setInputs(tableId, colIndex);
		IloViewDescription preferredView = _explorerConfig.getPreferredView(tableId, colIndex);
		// With no preferred view for the column, both results stay null.
		if (preferredView != null)
			preferredView.acceptVisitor(_myViewDescriptionVisitor);
	}

	private void setInputs(String tableId, int colIndex) {
		_inputTableId = tableId;
		_inputColumnIndex = colIndex;
	}

	private void resetResults() {
		_lastRetrievedValueFormat = null;
		_lastRetrievedDisplayName = null;
	}

	private void setResult(String displayName, MessageFormat valueFormat) {
		_lastRetrievedDisplayName = displayName;
		_lastRetrievedValueFormat = valueFormat;
	}

	/**
	 * @return Either the pattern of the value format contained in the last
	 *         retrieved view description or null if no value format has
	 *         been retrieved.
	 */
	public String getLastRetrievedValueFormatPattern() {
		return _lastRetrievedValueFormat != null ? _lastRetrievedValueFormat.toPattern() : null;
	}

	/**
	 * @return either the parameter label found in the last retrieved view
	 *         description or null if no display name has been retrieved.
	 */
	public String getLastRetrievedDisplayName() {
		return _lastRetrievedDisplayName;
	}

	/**
	 * @return <code>True</code> if this instance is in the state where it has
	 *         found at least a value format or a display name.
	 */
	public boolean hasFoundResult() {
		// True when either value was found, so the display name may be null while a format exists,
		// or the reverse.
		return _lastRetrievedDisplayName != null || _lastRetrievedValueFormat != null;
	}
}
