/*
 * Builds the ordered array of comparison column descriptions for a decision service. Goal columns
 * come first, and only when the processing configuration is simple ODME/OPL and a goal set exists.
 * Next come the columns of single-row tables whose preferred view in the explorer config yields a
 * label or value format. Status columns come last. Each helper returns its own list, and the
 * caller appends these lists in that fixed order, so the array order is the column order.
 */
package ilog.odm.studio.views.summary;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.processingsvc.IloProcessingService;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.viewconfig.IloMSComparisonColumnDescription;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.oplodm.service.IloOplDecisionService;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Our default implementation for the columns description.
 * 
 * <p>
 * This factory returns a column description for every goal, for every column
 * of a single row table that has a preferred parameter view, and for the
 * scenario status columns.
 * 
 * 
 */
public class DefaultColumnsDescriptionFactory {

	public final static String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";

	/**
	 * Set once in the constructor and read for every column lookup, so it must be non-null before
	 * any single-row table column is processed.
	 */
	private final IloScenarioExplorerConfig _explorerConfig;

	/**
	 * Immutable holder for one column. For status columns the table id, id, display name and
	 * format are all null, and only the type is set.
	 */
	private final class ColumnDescriptionImpl implements IloMSComparisonColumnDescription {

		private final String _valueFormat;
		private final String _id;
		private final String _displayName;
		private final ColumnType _columnType;
		private final String _tableId;

		private ColumnDescriptionImpl(ColumnType columnType, String tableId, String id, String displayName,
				String valueFormat) {
			_columnType = columnType;
			_id = id;
			_tableId = tableId;
			_displayName = displayName;
			_valueFormat = valueFormat;
		}

		@Override
		public String getDisplayFlavour() {
			// Every column made by this factory reports a null display flavour.
			return null;
		}

		@Override
		public String getDisplayName() {
			return _displayName;
		}

		@Override
		public String getId() {
			return _id;
		}

		@Override
		public ColumnType getType() {
			return _columnType;
		}

		@Override
		public String getValueFormat() {
			return _valueFormat;
		}

		@Override
		public String getTableId() {
			return _tableId;
		}

	}

	public DefaultColumnsDescriptionFactory(IloScenarioExplorerConfig explorerConfig) {
		_explorerConfig = explorerConfig;
	}

	/**
	 * The profile, data service and processing service are dereferenced directly, so any of them
	 * being null throws a NullPointerException here.
	 */
	public IloMSComparisonColumnDescription[] makeColumnsDescription(IloOplDecisionService service) {
		IloGoalsDesc goalsDesc = service.getProfile().getGoalSet();
		IloSchemaCatalog schemaCatalog = service.getDataService().getSchemaCatalog();
		IloProcessingService processService = service.getProcessingService();
		return innerMakeColumnsDescriptions(goalsDesc, schemaCatalog, processService);
	}

	private IloMSComparisonColumnDescription[] innerMakeColumnsDescriptions(IloGoalsDesc goalsDesc,
			IloSchemaCatalog schemaCatalog,
			IloProcessingService ps) {
		LinkedList<IloMSComparisonColumnDescription> descriptions = new LinkedList<IloMSComparisonColumnDescription>();

		// A null goal set or a non-simple configuration adds no goal columns at all, so no goal
		// column ever precedes the table columns.
		if (ps.getConfiguration().isSimpleOdmeOplConfiguration() && goalsDesc != null)
			descriptions.addAll(makeGoalDescriptions(goalsDesc));

		// Column order across tables follows the order in which the catalog returns its table
		// schemas.
		for (IloSchema schema : schemaCatalog.getTableSchemas()) {
			// Multi-row tables are skipped. Every table column added here gets the reference-value
			// type.
			if (schema.isSingleRow()) {
				descriptions.addAll(makeDescriptionsForParameterOrResultTable(schemaCatalog,
						IloMSComparisonColumnDescription.ColumnType.TYPE_REFERENCE_VALUE,
						schema.getId()));

			}

		}

		descriptions.addAll(makeScenarioStatusColumnsDescriptions(ps));

		return descriptions.toArray(new IloMSComparisonColumnDescription[0]);
	}

	private LinkedList<IloMSComparisonColumnDescription> makeGoalDescriptions(IloGoalsDesc goalsDesc) {
		LinkedList<IloMSComparisonColumnDescription> descriptions = new LinkedList<IloMSComparisonColumnDescription>();
		for (IloGoalDesc goalDesc : goalsDesc.getGoals()) {
			String displayName = goalDesc.getDisplay();
			String valueFormat = goalDesc.getValueFormat();
			String name = goalDesc.getName();
			IloMSComparisonColumnDescription description =

					makeGoalColumnDescription(name, displayName, valueFormat);
			descriptions.add(description);
		}
		return descriptions;
	}

	/**
	 * Always returns hasResult first. In the simple configuration it then adds relaxations count,
	 * is feasible and gap value, giving four entries, otherwise just one.
	 */
	private List<IloMSComparisonColumnDescription> makeScenarioStatusColumnsDescriptions(IloProcessingService ps) {
		List<IloMSComparisonColumnDescription> result = new LinkedList<IloMSComparisonColumnDescription>();
		ColumnDescriptionImpl relaxationsCountDescription = new ColumnDescriptionImpl(
				IloMSComparisonColumnDescription.ColumnType.TYPE_RELAXATIONS_COUNT,
				null, null, null, null);
		ColumnDescriptionImpl hasResultColumnDescription = new ColumnDescriptionImpl(
				IloMSComparisonColumnDescription.ColumnType.TYPE_HAS_RESULT,
				null, null, null, null);
		ColumnDescriptionImpl isFeasibleColumnDescription = new ColumnDescriptionImpl(
				IloMSComparisonColumnDescription.ColumnType.TYPE_IS_FEASIBLE,
				null, null, null, null);
		ColumnDescriptionImpl gapValueColumnDescription = new ColumnDescriptionImpl(
				IloMSComparisonColumnDescription.ColumnType.TYPE_GAP_VALUE,
				null, null, null, null);

		result.add(
				hasResultColumnDescription);

		// The other status columns only apply to the simple ODME/OPL configuration.
		if (ps.getConfiguration().isSimpleOdmeOplConfiguration()) {
			result.add(relaxationsCountDescription);
			result.add(isFeasibleColumnDescription);
			result.add(gapValueColumnDescription);
		}

		return result;
	}

	private IloMSComparisonColumnDescription makeGoalColumnDescription(String goalName,
			String goalDisplayName, String valueFormat) {
		// Goal columns carry no table id. The goal name serves as the column id.
		return new ColumnDescriptionImpl(IloMSComparisonColumnDescription.ColumnType.TYPE_GOAL, null, goalName,
				goalDisplayName, valueFormat);
	}

	private List<IloMSComparisonColumnDescription> makeDescriptionsForParameterOrResultTable(
			IloSchemaCatalog catalog,
			IloMSComparisonColumnDescription.ColumnType columnType,
			String tableId) {
		List<IloMSComparisonColumnDescription> emptyResult = new LinkedList<IloMSComparisonColumnDescription>();
		// The schema is looked up again by id, and an unknown id yields an empty list rather than
		// an error.
		IloSchema schema = catalog.getTableSchema(tableId);
		if (schema == null)
			return emptyResult;
		LinkedList<IloMSComparisonColumnDescription> result = new LinkedList<IloMSComparisonColumnDescription>();
		List<IloColumn> columnsList = schema.getColumnsList();
		for (IloColumn column : columnsList) {
			String columnId = column.getId();
			// A column whose id the schema cannot resolve to an index (-1) is dropped.
			int index = schema.getColumnIndex(columnId);
			if (index != -1) {

				// A fresh retriever runs per column. For example, for table T at index 2 it visits
				// the preferred view of (T, 2), and a parameter view whose data location is T/2
				// supplies that parameter's label and format.
				DisplayNameAndValueFormatRetriever displayRetriever =
						makeAndRunDisplayRetriever(_explorerConfig, tableId, index);
				// Columns without a matching preferred parameter view produce no description, so
				// they never appear in the comparison.
				if (displayRetriever.hasFoundResult()) {
					String displayName = displayRetriever.getLastRetrievedDisplayName();
					// May be null when only a label was found. A null display name is likewise
					// possible when only a format was found.
					String formatPattern = displayRetriever.getLastRetrievedValueFormatPattern();
					result.add(new ColumnDescriptionImpl(columnType, tableId, columnId, displayName, formatPattern));
				}
			}
		}

		return result;
	}

	private DisplayNameAndValueFormatRetriever makeAndRunDisplayRetriever(
			IloScenarioExplorerConfig explorerConfig,
			String tableId, int colIndex) {
		DisplayNameAndValueFormatRetriever displayRetriever =
				new DisplayNameAndValueFormatRetriever(_explorerConfig);
		// doIt clears earlier results before visiting, so the getters reflect only this table and
		// column.
		displayRetriever.doIt(tableId, colIndex);
		return displayRetriever;
	}

}
