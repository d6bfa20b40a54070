/*
 * Shows a goal's detail settings and results in a fixed-layout table whose rows are identified by
 * index, so the choice of renderer and editor depends on the row number, not on the type of the
 * cell value. Data comes from an IloGoalDetailModel built in the constructor. getGoalDetailModel,
 * setGoalDescription and the requirement, time and priority getters all go through that model.
 * Every renderer returned is wrapped in a legend-enabled renderer tied to the comparison manager,
 * and the inner renderers adapt the default String or Double renderer for title, property, empty
 * and numeric cells. The table also moves the selection after an edit or when a data location is
 * shown, and installs a popup, the popup shortcut and space-key editing.
 */
package ilog.odm.studio.views.goals;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.IloCompositeId;
import ilog.odm.scenario.template.optim.IloGoalDesc;
import ilog.odm.studio.swing.legend.IloBackgroundSetter;
import ilog.odm.studio.swing.legend.IloLegendEnabledRenderer;
import ilog.odm.studio.swing.util.IloKeyBindingHandler;
import ilog.odm.studio.swing.util.IloTablePopupHandler;
import ilog.odm.studio.swing.util.table.IloNumberTableCellEditor;
import ilog.odm.studio.swing.util.table.IloTableExt;
import ilog.odm.studio.swing.util.table.IloTableKeyActionBinding;
import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.IloDataLinkProvider;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.impl.IloLegendManagerImpl;
import ilog.odm.studio.views.requirements.IloPriorityEditor;
import ilog.odm.studio.views.requirements.IloPriorityRenderer;
import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.goals.IloGoalDetailSetting;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class IloGoalDetailTable extends IloTableExt {
	private static final long serialVersionUID = -6441809500467507118L;
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private final TitleRenderer _titleRenderer;
	private final PropertyRenderer _propertyRenderer;
	private final EmptyRenderer _emptyRenderer;
	private final IloResourceProvider _provider;
	private final ExtendedNumberRenderer _numberRenderer;
	/**
	 * The same handler serves the mouse listener and the keyboard shortcut, so both open the menu
	 * supplied later through setConstraintPopup.
	 */
	private final IloTablePopupHandler _popupHandler = new IloTablePopupHandler();
	private final IloComparisonManager _comparisonManager;
	private final IloGoalDetailSetting _goalDetailSettings;
	private final IloTableContainer _tableProvider;

	/**
	 * Constructor.
	 * <p>
	 * Build the table that shows the goal detail settings and values.
	 * 
	 * @param provider
	 *            the resource provider for localized resources
	 * @param tableContainer
	 *            the data as a table container
	 */
	public IloGoalDetailTable(IloResourceProvider provider,
			IloGoalDetailSetting settings, String viewId,
			IloDataLinkProvider dataLinkProvider,
			IloTableContainer tableContainer, IloEditFactory editFactory,
			IloComparisonManager comparisonManager) {
		super();

		_comparisonManager = comparisonManager;
		_goalDetailSettings = settings;
		_provider = provider;
		_tableProvider = tableContainer;

		// Each wrapper delegates to the table's default renderer for String or Double and then
		// adjusts the returned component, so wrappers of the same type share that renderer's
		// component.
		_titleRenderer = new TitleRenderer(getDefaultRenderer(String.class));
		_propertyRenderer = new PropertyRenderer(
				getDefaultRenderer(String.class));
		_emptyRenderer = new EmptyRenderer(getDefaultRenderer(String.class));
		_numberRenderer = new ExtendedNumberRenderer(
				getDefaultRenderer(Double.class));
		// Reordering is disabled because cell treatment is chosen by column index, with column 0
		// handled differently from the rest.
		getTableHeader().setReorderingAllowed(false);
		addMouseListener(_popupHandler);
		// The model must be set here because getGoalDetailModel casts whatever model the table
		// holds to IloGoalDetailModel.
		setModel(new IloGoalDetailModel(settings, viewId, provider,
				dataLinkProvider, comparisonManager, tableContainer,
				editFactory));
		IloKeyBindingHandler.addShortcutOfPopupMenu(this, _popupHandler);
		IloTableKeyActionBinding.addSpaceKeyEditAction(this);
	}

	public IloGoalDetailModel getGoalDetailModel() {
		return (IloGoalDetailModel) getModel();
	}

	public void setGoalDescription(IloGoalDesc goalDescription) {
		getGoalDetailModel().setGoalDescription(goalDescription);
	}

	// @see javax.swing.JTable#getCellRenderer(int, int)
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// Renderers follow the row index. In column 0, rows 0 and 4 get bold titles and all other
		// rows get plain labels. In the other columns, row 0 is a title, row 4 is blank, rows 3
		// and 7 show priorities, rows 5 and 6 show bound-search numbers, and every other row uses
		// the default number renderer. For example, cell (5, 1) gets the number renderer, which
		// turns NaN into the no-solution text. A new legend wrapper is created on each call.
		if (column == 0) {
			if (row == 4 || row == 0) {
				return new IloLegendEnabledRenderer(_titleRenderer,
						_comparisonManager);
			} else {
				return new IloLegendEnabledRenderer(_propertyRenderer,
						_comparisonManager);
			}
		} else {
			if (row == 0) {
				return new IloLegendEnabledRenderer(_titleRenderer,
						_comparisonManager);
			} else {
				if (row == 4 || row == 0) {
					return new IloLegendEnabledRenderer(_emptyRenderer,
							_comparisonManager);
				} else {
					if (row == 7 || row == 3) {
						return new IloLegendEnabledRenderer(
								new IloPriorityRenderer.Table(_provider),
								_comparisonManager);
					} else {
						if ((row == 5) || (row == 6)) {
							return new IloLegendEnabledRenderer(
									_numberRenderer, _comparisonManager);
						} else {
							return new IloLegendEnabledRenderer(
									getDefaultRenderer(Double.class),
									_comparisonManager);
						}
					}
				}
			}
		}
	}

	private class TitleRenderer implements TableCellRenderer,
			IloBackgroundSetter {
		private final TableCellRenderer _renderer;

		public TitleRenderer(TableCellRenderer renderer) {
			_renderer = renderer;
		}

		// @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		// java.lang.Object, boolean, boolean, int, int)
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component result = _renderer.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			// Bold is derived from the table font through the locale helper on every call.
			// Unselected titles are then formatted by the legend manager, while selected ones keep
			// the selection colours set by the delegate.
			Font font = IloAsianLocaleHelper.deriveFontBold(table.getFont());
			result.setFont(font);
			if (isSelected == false) {
				IloLegendManagerImpl.LegendManager().formatComponent(result,
						0);
			}
			return result;
		}
	}

	public class ExtendedNumberRenderer implements TableCellRenderer {
		private final TableCellRenderer _renderer;

		public ExtendedNumberRenderer(TableCellRenderer renderer) {
			_renderer = renderer;
		}

		// @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		// java.lang.Object, boolean, boolean, int, int)
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The cast relies on the wrapped renderer returning a JLabel, because the text is
			// replaced below.
			JLabel result = (JLabel) _renderer.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);
			Double dValue = (Double) value;
			// Only special values get new text: NaN shows the no-solution message, and positive or
			// negative infinity show the matching infinity message. Finite values such as 12.5
			// keep the delegate's formatting, and a null value skips every replacement.
			if (value != null) {
				if (Double.isNaN(dValue)) {
					result.setText(_provider.getFormattedString(
							"GoalDetail.table.BoundSearches.noSolution", null));
				}
				if (Double.isInfinite(dValue)) {
					if (dValue > 0) {
						result.setText(_provider
								.getFormattedString(
										"GoalDetail.table.BoundSearches.positiveInfinity",
										null));
					} else {
						result.setText(_provider
								.getFormattedString(
										"GoalDetail.table.BoundSearches.negativeInfinity",
										null));
					}
				}
			}
			return result;
		}
	}

	public class PropertyRenderer implements TableCellRenderer {
		private final TableCellRenderer _renderer;

		public PropertyRenderer(TableCellRenderer renderer) {
			_renderer = renderer;
		}

		// @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		// java.lang.Object, boolean, boolean, int, int)
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component result = _renderer.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			if (isSelected == false) {
				// A null background makes an unselected cell fall back to the parent's background
				// instead of the colour the delegate applied.
				result.setBackground(null);
			}
			return result;
		}
	}

	public class EmptyRenderer implements TableCellRenderer,
			IloBackgroundSetter {
		private final TableCellRenderer _renderer;

		public EmptyRenderer(TableCellRenderer renderer) {
			_renderer = renderer;
		}

		// @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
		// java.lang.Object, boolean, boolean, int, int)
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component result = _renderer.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			// A null font makes the label fall back to its inherited font instead of the one the
			// delegate applied.
			result.setFont(null);
			if (isSelected == false) {
				IloLegendManagerImpl.LegendManager().formatComponent(result,
						0);
			}
			return result;
		}
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		// Editors also follow the row index. Rows 1 and 2 take numbers, row 3 chooses a goal
		// priority from the configured selection, and row 7 chooses from the same priorities with
		// "mandatory" removed. Any other row falls back to the default editor.
		if (row == 1 || row == 2) {
			return new IloNumberTableCellEditor();
		} else {
			if (row == 3) {
				return new IloPriorityEditor(
						_goalDetailSettings.getGoalPrioritySelection(), false,
						new IloPriorityRenderer.List(_provider));
			}
		}
		if (row == 7)
		{ // Create exclusion priority list by removing mandatory
			String[] priorities = _goalDetailSettings.getGoalPrioritySelection()
					.getPossiblePriorities();
			Vector withoutMandatory = new Vector<String>();
			// For example, possible priorities {mandatory, high, low} become {high, low}; if no
			// entry equals "mandatory", the list keeps its full length.
			for (int i = 0; i < priorities.length; i++) {
				if (!priorities[i].equals("mandatory")) {
					withoutMandatory.add(priorities[i]);
				}
			}
			String[] withoutMandatoryString = new String[withoutMandatory
					.size()];
			withoutMandatory.toArray(withoutMandatoryString);
			return new IloPriorityEditor(withoutMandatoryString,
					new IloPriorityRenderer.List(_provider));
		}
		return super.getCellEditor(row, column);
	}

	/**
	 * Show location of a goal definition location.
	 */
	public void showDataLocation(IloDataLocation location) {
		// Locations without a row are ignored. The string form of the row key decides the
		// selection: a key ending in "Max]" selects row 1, and any other key selects row 2. These
		// are the two rows that take number editors.
		if (location.hasRow()) {
			IloRow row = location.getRow(_tableProvider);
			_tableProvider.getTable(location.getTable());
			IloRowKey rowKey = row.getRowKey();
			String keyAsString = rowKey.toString();
			if (keyAsString.endsWith("Max]")) {
				getSelectionModel().setSelectionInterval(1, 1);
			} else {
				getSelectionModel().setSelectionInterval(2, 2);
			}
		}
	}

	public void setConstraintPopup(JPopupMenu popup,
			IloODMApplication application) {
		_popupHandler.setPopupMenu(popup, application);
	}

	public IloCompositeId getSelectedRequirementName() {
		// With no selection, getSelectedRow returns -1, and that value is passed to the model
		// unchanged.
		return getGoalDetailModel().getRequirementName(getSelectedRow());
	}

	public int getMaxTime() {
		return getGoalDetailModel().getMaxTime();
	}

	public String getIgnoredPriority() {
		return getGoalDetailModel().getIgnoredPriority();
	}

	// @see javax.swing.JComponent#getToolTipLocation(java.awt.event.MouseEvent)
	@Override
	public Point getToolTipLocation(MouseEvent event) {
		Point point = event.getPoint();
		// Tooltips are anchored at the top-left corner of the cell under the mouse, including its
		// spacing, rather than at the pointer.
		return getCellRect(rowAtPoint(point), columnAtPoint(point), true)
				.getLocation();
	}

	// @see javax.swing.event.CellEditorListener#editingStopped(javax.swing.event.ChangeEvent)
	@Override
	public void editingStopped(ChangeEvent e) {
		// The editing row must be read before super.editingStopped, which removes the editor and
		// clears the editing row. If the table is not the focus owner, it takes focus back and
		// moves the selection to the next row; for example, stopping an edit on row 1 selects row
		// 2.
		int r = this.getEditingRow();
		super.editingStopped(e);
		if (!isFocusOwner()) {
			requestFocus();
			this.getSelectionModel().setSelectionInterval(r + 1, r + 1);
		}
	}

}
