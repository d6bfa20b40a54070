/*
 * Loads, once per instance, the icons and localized strings the summary table uses, by resource
 * key from a resource provider, and hands them out through package-private getters. The color for
 * relaxed requirements is the one value not stored: it is fetched through a small strategy object
 * on every request, and the constructor chosen decides its source. The no-argument constructor
 * uses the default provider and a look-and-feel color from UIManager. The two-argument constructor
 * takes a provider and reads the color from a legend manager. Both go through one private
 * constructor that fills every final field.
 */
package ilog.odm.studio.views.summary;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.views.IloLegendManager;
import ilog.odm.utils.IloResourceProvider;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Manages the loading, storing and access to the internationalization and
 * various resources, inc. : icons and localizable strings.
 */
class SummaryTableResources {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	@SuppressWarnings("javadoc")
	SummaryTableResources() {
		// The UIManager lookup runs each time the color is requested, so a look-and-feel change
		// made after construction is picked up.
		this(IloOdmResourceProvider.getResourceProvider(), new RelaxColorRetriever() {

			@Override
			public Color getRelaxColor() {
				return UIManager.getColor("IloTableExt.errorForeground");

			}
		});
	}

	/**
	 * To get colors for relaxations via the legend.
	 * 
	 * @param provider
	 * @param legendManager
	 */
	SummaryTableResources(final IloResourceProvider provider, final IloLegendManager legendManager) {
		// legendManager is captured and queried on each request, so later changes to its relax
		// foreground show through.
		this(provider, new RelaxColorRetriever() {

			@Override
			public Color getRelaxColor() {
				return legendManager.getRelaxForeground();
			}
		});
	}

	private SummaryTableResources(final IloResourceProvider provider, final RelaxColorRetriever relaxColorRetriever) {

		_relaxColorRetriever = relaxColorRetriever;

		// Every icon and text field is final, so each must be assigned here. Adding a resource
		// means adding a field, an assignment here and a getter.
		_iconAscending = provider.getImageIcon("Icons.SortAscending");
		_iconDescending = provider.getImageIcon("Icons.SortDescending");
		_iconEditTable = provider.getImageIcon("Icons.tableEdit");
		_iconEditBarChart = provider.getImageIcon("Icons.chartBarEdit");
		_iconsRowDelete = provider.getImageIcon("Icons.tableRowDelete");
		_scenarioTreeLeaf = provider.getImageIcon("Icons.scenarioContext");
		_iconRelaxations = provider.getImageIcon("Icons.relaxations");

		_iconCheckBox = provider.getImageIcon("Icons.boolean.tick");

		_txt_ChartType = provider.getFormattedString("MSComparisonView.table.ChartType", null);
		_txt_3DChart = provider.getFormattedString("MSComparisonView.table.3DChart", null);
		_txt_Bar = provider.getFormattedString("MSComparisonView.table.Bar", null);
		_txt_Columns = provider.getFormattedString("MSComparisonView.table.Columns", null);
		_txt_ConfigureChart = provider.getFormattedString("MSComparisonView.table.ConfigureChart", null);
		_txt_ConfigureTable = provider.getFormattedString("MSComparisonView.table.ConfigureTable", null);
		_txt_Options = provider.getFormattedString("MSComparisonView.table.Options", null);
		_txt_Polyline = provider.getFormattedString("MSComparisonView.table.Polyline", null);

		_txt_RemoveSelectedRows = provider.getFormattedString("MSComparisonView.table.RemoveSelectedRows", null);

		_txt_Rows = provider.getFormattedString("MSComparisonView.table.Rows", null);
		_txt_SelectScenarios = provider.getFormattedString("MSComparisonView.table.SelectScenarios", null);
		_txt_SelectVisibleColumns = provider.getFormattedString("MSComparisonView.table.SelectVisibleColumns", null);

	}

	Icon getIconAscending() {
		return _iconAscending;
	}

	Icon getIconDescending() {
		return _iconDescending;
	}

	String txt_RemoveSelectedRows() {
		return _txt_RemoveSelectedRows;
	}

	/**
	 * Not cached: each call goes to the retriever chosen at construction, so the result can differ
	 * between calls.
	 */
	Color getColorForRelaxedRequirement() {
		return _relaxColorRetriever.getRelaxColor();
	}

	String txt_Bar() {
		return _txt_Bar;
	}

	String txt_Columns() {
		return _txt_Columns;
	}

	String txt_ConfigureChart() {
		return _txt_ConfigureChart;
	}

	String txt_ConfigureTable() {
		return _txt_ConfigureTable;
	}

	String txt_Polyline() {
		return _txt_Polyline;
	}

	String txt_Rows() {
		return _txt_Rows;
	}

	Icon icon_EditTable() {
		return _iconEditTable;
	}

	Icon icon_EditBarChart() {
		return _iconEditBarChart;
	}

	Icon icon_TableRowDelete() {
		return _iconsRowDelete;

	}

	String txt_SelectVisibleColumns() {
		return _txt_SelectVisibleColumns;
	}

	String txt_SelectScenarios() {
		return _txt_SelectScenarios;
	}

	Icon icon_ScenarioSelectionTreeLeaf() {
		return _scenarioTreeLeaf;
	}

	String txt_3DChart() {
		return _txt_3DChart;
	}

	String txt_Options() {
		return _txt_Options;
	}

	Icon icon_Relaxations() {
		return _iconRelaxations;
	}

	Icon getIconCheckBox() {
		return _iconCheckBox;
	}

	String txt_ChartType() {
		return _txt_ChartType;
	}

	//ATTRIBUTES
	private final Icon _iconAscending;
	private final Icon _iconDescending;

	private final Icon _iconEditTable;

	private final Icon _iconEditBarChart;

	private final Icon _iconsRowDelete;

	private final Icon _scenarioTreeLeaf;

	private final Icon _iconRelaxations;

	private final String _txt_RemoveSelectedRows;

	// Strings for editing table
	private final String _txt_Bar;
	private final String _txt_Columns;
	private final String _txt_ConfigureChart;
	private final String _txt_ConfigureTable;
	private final String _txt_Polyline;
	private final String _txt_Rows;
	private final String _txt_SelectVisibleColumns;
	private final String _txt_SelectScenarios;

	private final String _txt_3DChart;
	private final String _txt_Options;

	private final Icon _iconCheckBox;

	private final String _txt_ChartType;

	/**
	 * Set once by the private constructor to either the UIManager-based retriever or the
	 * legend-based retriever.
	 */
	private final RelaxColorRetriever _relaxColorRetriever;

	/**
	 * Private strategy that hides where the relax color comes from. It is implemented only by the
	 * two anonymous classes in the constructors.
	 */
	private interface RelaxColorRetriever {

		/**
		 * @return The color used for the relax foreground.
		 */
		Color getRelaxColor();

	}

}
