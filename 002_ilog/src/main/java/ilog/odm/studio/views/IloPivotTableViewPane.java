/*
 * Renders, edits and converts pivot table cells to text using per-column MessageFormat patterns,
 * and applies date handling, reference-value comparison and view hooks. The constructor takes from
 * the owning view the comparison precision, the legend manager, the resource provider and one
 * format per column descriptor, which the renderers later look up by a field's model index. Each
 * renderer first calls the inherited renderer, then sets colors from UIManager keys, formats the
 * label text, and finally passes the component through every hook in order. Field-box layout
 * changes and filter selection are not applied inline; each is wrapped in an IloTask and handed to
 * IloSwingHelper.executeOrPostAfterSwing.
 */
package ilog.odm.studio.views;

import com.ibm.icu.text.MessageFormat;
import com.jidesoft.grid.RendererWrapper;
import com.jidesoft.pivot.DataTableModel;
import com.jidesoft.pivot.FieldBox;
import com.jidesoft.pivot.HeaderTableModel;
import com.jidesoft.pivot.PivotDataModel;
import com.jidesoft.pivot.PivotField;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.swing.legend.IloSelectedComponent;
import ilog.odm.studio.views.hook.IloPivotTableCellData;
import ilog.odm.studio.views.hook.IloPivotTableViewHook;
import ilog.odm.studio.views.hook.IloTableEditor;
import ilog.odm.studio.views.hook.IloTableEditorHolder;
import ilog.odm.studio.views.hook.IloViewHook;
import ilog.odm.studio.views.pivottable.IloPivotTablePane;
import ilog.odm.studio.views.pivottable.IloTableCellEditorWrapper;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.utils.IloDateUtils;
import ilog.odm.utils.IloIso8601DateFormat;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloPivotTableViewDescription;
import ilog.odms.utils.IloStringUtil;
import ilog.ui.utils.IloSwingHelper;

import java.awt.Component;
import java.awt.Font;
import java.io.Serializable;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This class extends {@link ilog.odm.studio.views.pivottable.IloPivotTablePane}
 * with specific features for pivot tables.
 */
public class IloPivotTableViewPane extends IloPivotTablePane {


    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param view The pivot table view that owns this pivot table pane.
     * @param dataModel The data model for the pivot table.
     */
    public IloPivotTableViewPane(IloPivotTableView view, PivotDataModel dataModel) {
	_view = view;
	// The tolerance is copied once into a final double, so later changes to the description's
	// precision do not reach this pane.
	_precision = _view.getPivotTableViewDescription().getComparisonPrecision();
	setPivotDataModel(dataModel);
	_legendManager = _view.getODMApplication().getLegendManager();
	_provider = _view.getODMApplication().getResourceProvider();
	// _formats holds one entry per column descriptor, in descriptor order, and entries may be
	// null; formatValue indexes it by field model index, so an index outside 0..count-1 throws
	// IndexOutOfBoundsException.
	_formats = new ArrayList<MessageFormat>();
	IloPivotTableViewDescription description = _view.getPivotTableViewDescription();
	int count = description.getColumnCount();
	for (int i = 0; i < count; i++)
	    _formats.add(description.getColumnDescriptor(i).getColumnFormat());
    }

    /**
     * Unwraps a RendererWrapper and changes only a JLabel showing a non-null value. Dates are
     * right-aligned (TRAILING). The label text is replaced only when formatValue returns a String,
     * so a non-Date value with no applicable format keeps the delegate renderer's text.
     */
    private void formatRenderer(Component component, Object value, int column) {
	if (component instanceof RendererWrapper)
	    component = ((RendererWrapper) component).getActualRenderer();
	if (value != null && component instanceof JLabel) {
	    JLabel label = ((JLabel) component);
	    if (value instanceof Date)
		label.setHorizontalAlignment(JLabel.TRAILING);
	    value = formatValue(value, column);
	    if (value instanceof String)
		label.setText((String) value);
	}
    }

    
    /**
     * For Dates, a real pattern is used when there is one; a null format or the bare "{0}" pattern
     * falls back to the resource provider, chosen by subtype: java.sql.Date uses formatDate, Time
     * uses formatTime, and any other Date uses formatTimestamp. Other values are formatted only
     * when they are instances of the column's value class; for example, an Integer in a column
     * whose value class is Double is returned unchanged.
     */
    private Object formatValue(Object value, int column) {
	MessageFormat messageFormat = _formats.get(column);
	if (value instanceof Date) {
	    String pattern = messageFormat == null ? null : messageFormat.toPattern();
	    if (pattern != null && !"{0}".equals(pattern)) {
		// java.sql.Date values switch the shared format to the UTC zone first. The format object
		// is the one stored in _formats, so the switch stays in place for later values of that
		// column.
		if (value instanceof java.sql.Date)
		    ensureUTCTimeZone(messageFormat);
		return IloStringUtil.format(messageFormat, value);
	    } else {
		String text = value instanceof java.sql.Date ? IloOdmResourceProvider.getResourceProvider().formatDate(
		                (Date) value) : ((value instanceof Time) ? IloOdmResourceProvider.getResourceProvider()
		                .formatTime((Time) value) : IloOdmResourceProvider.getResourceProvider().formatTimestamp(
		                (Date) value));
		return text;
	    }
	} else {
	    if (messageFormat != null
	                    && (_view.getPivotTableViewDescription().getColumnDescriptor(column).getValueClass())
	                                    .isInstance(value))
		return messageFormat.format(new Object[] { value });
	    else
		return value;
	}
    }

    /**
     * _utcFormatList is created on first use and records each format already switched to UTC, so
     * IloDateUtils.setTimeZone runs once per format. contains relies on MessageFormat.equals and
     * does a linear search.
     */
    private void ensureUTCTimeZone(MessageFormat msgFormat) {
	// check if the time zone has already been set
	if (_utcFormatList == null)
	    _utcFormatList = new ArrayList<MessageFormat>();
	if (!_utcFormatList.contains(msgFormat)) {
	    IloDateUtils.setTimeZone(msgFormat, IloIso8601DateFormat.getTimeZone("UTC"));
	    _utcFormatList.add(msgFormat);
	}
    }

    @Override
    protected TableCellRenderer configureRowHeaderCellRenderer(TableCellRenderer cellRenderer, int row, int column) {
	// Wraps the inherited renderer so that its result is restyled on every call instead of being
	// returned as is.
	final TableCellRenderer renderer = super.configureRowHeaderCellRenderer(cellRenderer, row, column);
	return new TableCellRenderer() {
	    @Override
	    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
	                    int row, int column) {
		Component component = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The foreground is always forced to the table color; the header background is applied
		// only to unselected cells so the delegate's selection color stays visible.
		component.setForeground(UIManager.getDefaults().getColor("table.foreground"));
		if (!isSelected)
		    component.setBackground(UIManager.getDefaults().getColor("IloPivotTablePane.background.header"));
		HeaderTableModel headerTableModel = (HeaderTableModel) table.getModel();
		PivotField field = headerTableModel.getFieldAt(row, column);
		if (field != null) {
		    int index = field.getModelIndex();
		    // In the row header, grand total and subtotal lines are detected from the row index;
		    // the column header renderer uses the column index instead.
		    boolean gtCell = headerTableModel.isGrandTotalRowOrColumn(row);
		    boolean summaryCell = headerTableModel.isSubtotalRowOrColumn(row);
		    // Fields of area type 3, grand totals and subtotals keep the delegate's text; only
		    // ordinary header values go through the column format.
		    if (field.getAreaType() != 3 && !gtCell && !summaryCell)
		        formatRenderer(component, value, index);
		    if (_view.hasHooks()) {
			// Hooks receive the schema model's column format, not the _formats entry, and null
			// when the field has no model index.
			MessageFormat format = index >= 0 ? _view._schemaModel.getColumnMessageFormat(index) : null;
			Component c = component instanceof RendererWrapper ? ((RendererWrapper) component).getActualRenderer()
			                : component;
			// Hooks are chained: each receives the component returned by the previous one. Every
			// hook must be an IloPivotTableViewHook, or the cast throws ClassCastException.
			for (IloViewHook hook : _view.getHooks()) {
				c = ((IloPivotTableViewHook) hook).updateRowHeaderRendererComponent(c, field.getName(), index,
				                table, value, isSelected, hasFocus, row, column, format);
			}
			// The hooks' result is put back only when the delegate returned a RendererWrapper; the
			// wrapper's background is updated when the hook changed it (reference comparison).
			// Otherwise the delegate's component is returned.
			if (component instanceof RendererWrapper) {
			    if (c.getBackground() != component.getBackground())
			        component.setBackground(c.getBackground());
			    ((RendererWrapper) component).setActualRenderer(c);
			}
		    }
		}
		return component;
	    }
	};
    }

    @Override
    protected TableCellRenderer configureColumnHeaderCellRenderer(TableCellRenderer cellRenderer, int row, int column) {
	// Same structure as the row header renderer, except that totals are detected from the column
	// index.
	final TableCellRenderer renderer = super.configureColumnHeaderCellRenderer(cellRenderer, row, column);
	return new TableCellRenderer() {
	    @Override
	    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
	                    int row, int column) {
		Component component = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		component.setForeground(UIManager.getDefaults().getColor("table.foreground"));
		if (!isSelected)
		    component.setBackground(UIManager.getDefaults().getColor("IloPivotTablePane.background.header"));
		HeaderTableModel headerTableModel = (HeaderTableModel) table.getModel();
		PivotField field = headerTableModel.getFieldAt(row, column);
		if (field != null) {
		    int index = field.getModelIndex();
		    boolean gtCell = headerTableModel.isGrandTotalRowOrColumn(column);
		    boolean summaryCell = headerTableModel.isSubtotalRowOrColumn(column);
		    if (field.getAreaType() != 3 && !gtCell && !summaryCell)
		        formatRenderer(component, value, index);
		    if (_view.hasHooks()) {
			MessageFormat format = index >= 0 ? _view._schemaModel.getColumnMessageFormat(index) : null;
			Component c = component instanceof RendererWrapper ? ((RendererWrapper) component).getActualRenderer()
			                : component;
			for (IloViewHook hook : _view.getHooks()) {
				c = ((IloPivotTableViewHook) hook).updateColumnHeaderRendererComponent(c, field.getName(), index,
				                table, value, isSelected, hasFocus, row, column, format);
			}
			if (component instanceof RendererWrapper) {
			    if (c.getBackground() != component.getBackground())
			        component.setBackground(c.getBackground());
			    ((RendererWrapper) component).setActualRenderer(c);
			}
		    }
		}
		return component;
	    }
	};
    }

    @Override
    protected TableCellRenderer configureDataCellRenderer(TableCellRenderer cellRenderer, int row, int column) {
	// A new DataCellRenderer wraps the given renderer on each call, so no state is shared between
	// cells.
	return new DataCellRenderer(cellRenderer);
    }

    

    /**
     * Renders one data cell in a fixed order: delegate rendering, colors, column format,
     * reference-value suffix, hooks, and finally the selection wrapper.
     */
    private final class DataCellRenderer implements TableCellRenderer {

	private final TableCellRenderer cellRenderer;

	private DataCellRenderer(TableCellRenderer cellRenderer) {
	    this.cellRenderer = cellRenderer;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
	                int row, int column) {
	    // The delegate is always told the cell is unselected, so it applies no selection colors of
	    // its own; selection is shown at the end through IloSelectedComponent.
	    Component component = cellRenderer.getTableCellRendererComponent(table, value, false, hasFocus, row, column);
	    component.setBackground(table.getBackground());
	    // Editable cells take the legend manager's editable foreground; all other cells take the
	    // table foreground.
	    if (table.isCellEditable(row, column))
	        component.setForeground(_legendManager.getEditableForeground());
	    else {
		component.setForeground(UIManager.getDefaults().getColor("table.foreground"));
	    }
	    // Background priority for unselected cells is grand total, then subtotal, then normal. A
	    // cell on a grand total row and a subtotal column gets the grand-total color. A normal
	    // cell becomes "unmatched" only when both the rendered value and the model data are null.
	    if (!isSelected) {
		HeaderTableModel columnHeaderTableModel = getPivotDataModel().getColumnHeaderTableModel();
		HeaderTableModel rowHeaderTableModel = getPivotDataModel().getRowHeaderTableModel();
		boolean gtCell = rowHeaderTableModel.isGrandTotalRowOrColumn(row)
		                || columnHeaderTableModel.isGrandTotalRowOrColumn(column);
		boolean summaryCell = rowHeaderTableModel.isSubtotalRowOrColumn(row)
		                || columnHeaderTableModel.isSubtotalRowOrColumn(column);
		if (gtCell)
		    component.setBackground(UIManager.getDefaults()
		                    .getColor("IloPivotTablePane.background.grandTotal"));
		else if (summaryCell)
		    component.setBackground(UIManager.getDefaults().getColor("IloPivotTablePane.background.summary"));
		else {
		    component.setBackground(UIManager.getDefaults().getColor("IloPivotTablePane.background"));
		    if (value == null && getPivotDataModel().getDataAt(row, column) == null)
		        component.setBackground(UIManager.getDefaults().getColor(
		                        "IloPivotTablePane.background.unmatched"));
		}
	    }
	    // The data field is resolved through the view's own pivot model rather than the JTable
	    // passed in. The index is -1 when no data field exists, and then no column format is
	    // applied.
	    DataTableModel dataTableModel = (DataTableModel) _view._pdModel.getDataTableModel();
	    PivotField dataField = dataTableModel.getDataFieldAt(row, column);
	    int index = dataField == null ? -1 : dataField.getModelIndex();
	    if (index >= 0)
	        formatRenderer(component, value, index);
	    Serializable refValue = null;
	    PivotDataModel referencePivotDataModel = _view.getReferencePivotDataModel();
	    // A reference comparison runs only when the view has a reference model and the component
	    // is a JLabel. When IloPivotTableView.equals reports a difference beyond _precision, the
	    // text becomes "current (reference)"; for example, a shown "12" with reference 10 becomes
	    // "12 (10)", and a null reference yields the suffix " ()".
	    if (referencePivotDataModel != null && component instanceof JLabel) {
		refValue = (Serializable) _view._pdModel.getReferenceValuesAt(referencePivotDataModel, row, column);
		if (!IloPivotTableView.equals(value, refValue, _precision)) {
		    ((JLabel) component).setText(((JLabel) component).getText() + " ("
		                    + formatRefValue(table, hasFocus, row, column, index, refValue, "") + ")");
		    ((IloAbstractLegendManager) _legendManager).formatComponent(component, 3);
		}
	    }
	    // Hooks run only when the view supplies cell data. They receive refValue, which stays null
	    // when no reference model exists, and each hook may replace the component.
	    if (_view.hasHooks()) {
		MessageFormat format = index >= 0 ? _view._schemaModel.getColumnMessageFormat(index) : null;
		IloPivotTableCellData tableCellData = _view.getTableCellData(row, column);
		if (tableCellData != null) {
		    for (IloViewHook hook : _view.getHooks()) {
			    component = ((IloPivotTableViewHook) hook).updateDataRendererComponent(component, tableCellData,
			                    table, value, isSelected, hasFocus, row, column, format, refValue);
		    }
		}
	    }
	    // Selection is wrapped last, so hooks always work on the unselected styling.
	    if (isSelected)
	        return new IloSelectedComponent(component, table.getSelectionBackground());
	    return component;
	}

	/**
	 * Renders the reference value through the same delegate and column format as the main value,
	 * so both halves of the text match in style. The cast assumes the delegate returns a JLabel. A
	 * null reference returns defaultRefText.
	 */
	private String formatRefValue(JTable table, boolean hasFocus, int row, int column, int index,
	                Serializable refValue, String defaultRefText) {
	    String refText = defaultRefText;
	    if (refValue != null) {
		JLabel refLabel = (JLabel) cellRenderer.getTableCellRendererComponent(table, refValue, false, hasFocus, row,
		                column);
		if (index >= 0)
		    formatRenderer(refLabel, refValue, index);
		refText = refLabel.getText();
	    }
	    return refText;
	}
    }

    @Override
    protected TableCellEditor configureDataCellEditor(TableCellEditor tce, int row, int column) {
	// Hooks can replace the editor one after another before it is wrapped; each receives the
	// previous hook's editor.
	if (_view.hasHooks()) {
	    JTable dataTable = getDataTable();
	    IloPivotTableCellData tableCellData = _view.getTableCellData(row, column);
	    if (tableCellData != null) {
		for (IloViewHook hook : _view.getHooks()) {
			tce = ((IloPivotTableViewHook) hook).getCellEditor(tableCellData, dataTable, tce, row, column);
		}
	    }
	}
	final TableCellEditor cellEditor = tce;
	return new IloTableCellEditorWrapper(cellEditor) {

	    // Stays null unless a hook supplies an editor in getTableCellEditorComponent, so that call
	    // must come before the other overridden methods delegate to it. It is never reset for this
	    // wrapper.
	    IloTableEditor _editorConnector;

	    public Object getCellEditorValue() {
		if (_editorConnector == null)
		    return super.getCellEditorValue();
		return _editorConnector.getCellEditorValue();
	    }

	    public void cancelCellEditing() {
		if (_editorConnector == null)
		    super.cancelCellEditing();
		else
		    _editorConnector.cancelCellEditing();
	    }

	    public boolean stopCellEditing() {
		try {
		    if (_editorConnector == null)
		        return super.stopCellEditing();
		    // The connector must accept first; because of the short-circuit, super.stopCellEditing
		    // runs only when it does. Any exception cancels editing and reports false.
		    return _editorConnector.stopCellEditing() && super.stopCellEditing();
		} catch (Exception e) {
		    cancelCellEditing();
		    return false;
		}
	    }

	    public boolean shouldSelectCell(EventObject anEvent) {
		if (_editorConnector == null)
		    return super.shouldSelectCell(anEvent);
		return _editorConnector.shouldSelectCell(anEvent);
	    }

	    public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
	                    int column) {
		Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		if (_view.hasHooks()) {
		    IloPivotTableCellData tableCellData = _view.getTableCellData(row, column);
		    if (tableCellData != null) {
			for (IloViewHook hook : _view.getHooks()) {
				// Each hook gets a fresh holder, and only one hook in total may fill it. The check
				// also covers repeated calls on the same wrapper, because _editorConnector is
				// never cleared.
				IloTableEditorHolder editorConnectorHolder = new IloTableEditorHolder();
				component = ((IloPivotTableViewHook) hook).updateDataEditorComponent(component, tableCellData,
				                table, value, isSelected, row, column, editorConnectorHolder);
				if (editorConnectorHolder.getEditor() != null) {
				    if (_editorConnector != null)
				        throw new RuntimeException("Only one hook is allowed to provide an editor ");
				    _editorConnector = editorConnectorHolder.getEditor();
				}
			}
		    }
		}
		return component;
	    }
	};
    }

    @Override
    protected void initKeyStrokes(JTable table) {
	// _view is assigned only after the superclass constructor returns, so a call made during that
	// construction sees null and does nothing.
	if (_view != null)
	    _view.initKeyStrokes(table);
    }

    @Override
    protected String getRowHeaderValueAsString(JTable table, Object value, int row, int column) {
	// Null values stay null. Fields of area type 3, fields without a schema format, and format
	// failures (which are logged as warnings) fall back to the inherited conversion.
	if (value == null)
	    return null;
	PivotField field = ((HeaderTableModel) table.getModel()).getFieldAt(row, column);
	if (field != null && field.getAreaType() != 3) {
	    int index = field.getModelIndex();
	    MessageFormat format = index >= 0 ? _view._schemaModel.getColumnMessageFormat(index) : null;
	    try {
        		if (format != null)
        		    return format.format(new Object[] { value });
	    } catch (Exception e) {
	        IloLogger.getDesktopStudioLogger().log(Level.WARNING, e.getLocalizedMessage(), e);
	    }
	}
	return super.getRowHeaderValueAsString(table, value, row, column);
    }

    @Override
    protected String getColumnHeaderValueAsString(JTable table, Object value, int row, int column) {
	// Mirrors the row header conversion for column header cells.
	if (value == null)
	    return null;
	PivotField field = ((HeaderTableModel) table.getModel()).getFieldAt(row, column);
	if (field != null && field.getAreaType() != 3) {
	    int index = field.getModelIndex();
	    MessageFormat format = index >= 0 ? _view._schemaModel.getColumnMessageFormat(index) : null;
	    try {
        		if (format != null)
        		    return format.format(new Object[] { value });
	    } catch (Exception e) {
	        IloLogger.getDesktopStudioLogger().log(Level.WARNING, e.getLocalizedMessage(), e);
	    }
	}
	return super.getColumnHeaderValueAsString(table, value, row, column);
    }

    @Override
    protected String getDataValueAsString(JTable table, Object value, int row, int column) {
	// The first hook that returns non-null text wins. If any hook throws, the result is null at
	// once, without trying later hooks or the column format. Cell data may be null when passed to
	// hooks.
	if (_view.hasHooks()) {
	    for (IloViewHook hook : _view.getHooks()) {
		IloPivotTableViewHook thook = ((IloPivotTableViewHook) hook);
		IloPivotTableCellData tableCellData = _view.getTableCellData(row, column);
		try {
		    String htext = thook.getDataAsString(tableCellData);
		    if (htext != null)
			return htext;
		} catch (Exception e) {
		    return null;
		}
	    }
	}
	if (value == null)
	    return null;
	// Without hook text, a non-null value is formatted with its data field's schema format;
	// failures are logged and the inherited conversion is used.
	PivotField field = ((DataTableModel) table.getModel()).getDataFieldAt(row, column);
	if (field != null) {
	    int index = field.getModelIndex();
	    MessageFormat format = index >= 0 ? _view._schemaModel.getColumnMessageFormat(index) : null;
	    try {
        		if (format != null)
        		    return format.format(new Object[] { value });
	    } catch (Exception e) {
	        IloLogger.getDesktopStudioLogger().log(Level.WARNING, e.getLocalizedMessage(), e);
	    }
	}
	return super.getDataValueAsString(table, value, row, column);
    }

    private String getLayoutMessage(String name, FieldBox fieldBox) {
	// Builds the task label from the key "PivotTable.Job." plus the action name; for example,
	// "hiding" gives "PivotTable.Job.hiding", with the view id and field name as arguments.
	return _provider.getFormattedString("PivotTable.Job." + name,
	                new Object[] { _view.getPivotTableViewDescription().getId(), fieldBox.getField().getName() });
    }

    /**
     * Creates and initializes a FieldBox associated with a specified field
     * (PivotField) in the pivot table. A FieldBox renders the field name in
     * the corresponding pivot field box.
     * @param pivotField The field to host in the field box.
     * @param sortArrowVisible Whether the sort arrow is visible.
     * @param filterButtonVisible Whether the filter button is visible.
     */
    protected FieldBox createFieldBox(PivotField pivotField, boolean sortArrowVisible, boolean filterButtonVisible) {
	final IloFieldBox fieldBox = new IloFieldBox(pivotField, sortArrowVisible, filterButtonVisible);
	// The data table's font is pushed into the new box, and IloFieldBox.setFont passes it on to
	// every child JLabel.
	fieldBox.setFont(getDataTable().getFont());
	return fieldBox;
    }

    /**
     * Field box whose font changes reach its nested labels and whose filter selection runs as a
     * task.
     */
    private class IloFieldBox extends FieldBox {

	public IloFieldBox(PivotField pivotField, boolean sortArrowVisible, boolean filterButtonVisible) {
	    super(pivotField, sortArrowVisible, filterButtonVisible);
	}

	public void setFont(Font font) {
	    super.setFont(font);
	    // Each JLabel inside the box gets the same font as the box itself.
	    IloSwingHelper.visit(this, new IloSwingHelper.ComponentVisitor<JLabel>() {
		@Override
		public boolean visit(JLabel label) {
		    label.setFont(font);
		    return true;
		}
	    });
	}

	@Override
	public void setSelectedPossibleValues(Object[] selectedPossibleValues) {
	    // Filtering is wrapped in an IloTask labelled with the view id; the qualified
	    // IloFieldBox.super call reaches FieldBox's behaviour from inside the anonymous task.
	    IloSwingHelper.executeOrPostAfterSwing(new IloTask(_provider.getFormattedString("PivotTable.Job.filtering",
	                    new Object[] { _view.getPivotTableViewDescription().getId() })) {
		@Override
		protected void run(IloProgressMonitor monitor) {
		    IloFieldBox.super.setSelectedPossibleValues(selectedPossibleValues);
		}
	    }, "setSelectedPossibleValues");
	}
    }

    @Override
    protected void hideFieldBox(final FieldBox fieldBox) {
	// Inside the anonymous IloTask, plain super would mean IloTask, so IloPivotTableViewPane.super
	// is needed to reach the inherited layout operation; each move and add method below follows
	// the same pattern.
	IloSwingHelper.executeOrPostAfterSwing(new IloTask(getLayoutMessage("hiding", fieldBox)) {
	    @Override
	    protected void run(IloProgressMonitor monitor) {
		IloPivotTableViewPane.super.hideFieldBox(fieldBox);
	    }
	}, "hideFieldBox");
    }

    @Override
    protected void moveFieldBox(final FieldBox fieldBox, final boolean before) {
	IloSwingHelper.executeOrPostAfterSwing(new IloTask(getLayoutMessage("moving", fieldBox)) {
	    @Override
	    protected void run(IloProgressMonitor monitor) {
		IloPivotTableViewPane.super.moveFieldBox(fieldBox, before);
	    }
	}, "moveFieldBox");
    }

    @Override
    public void moveFieldBoxToBeginning(final FieldBox fieldBox) {
	IloSwingHelper.executeOrPostAfterSwing(new IloTask(getLayoutMessage("moving", fieldBox)) {
	    @Override
	    protected void run(IloProgressMonitor monitor) {
		IloPivotTableViewPane.super.moveFieldBoxToBeginning(fieldBox);
	    }
	}, "moveFieldBoxToBeginning");
    }

    @Override
    public void moveFieldBoxToEnd(final FieldBox fieldBox) {
	IloSwingHelper.executeOrPostAfterSwing(new IloTask(getLayoutMessage("moving", fieldBox)) {
	    @Override
	    protected void run(IloProgressMonitor monitor) {
		IloPivotTableViewPane.super.moveFieldBoxToEnd(fieldBox);
	    }
	}, "moveFieldBox");
    }

    @Override
    public void moveFieldBox(final FieldBox fieldBox, final FieldBox destFieldBox, final boolean before) {
	IloSwingHelper.executeOrPostAfterSwing(new IloTask(getLayoutMessage("moving", fieldBox)) {
	    @Override
	    protected void run(IloProgressMonitor monitor) {
		IloPivotTableViewPane.super.moveFieldBox(fieldBox, destFieldBox, before);
	    }
	}, "moveFieldBox");
    }

    @Override
    protected void addFieldBox(final FieldBox fieldBox, final int areaType) {
	IloSwingHelper.executeOrPostAfterSwing(new IloTask(getLayoutMessage("adding", fieldBox)) {
	    @Override
	    protected void run(IloProgressMonitor monitor) {
		IloPivotTableViewPane.super.addFieldBox(fieldBox, areaType);
	    }
	}, "addFieldBox");
    }

    /**
     * Also cast to IloAbstractLegendManager when reference differences are styled, so it must be
     * of that type whenever a reference model is present.
     */
    protected final IloLegendManager _legendManager;

    protected IloPivotTableView _view;
    
    protected List<MessageFormat> _formats;
    
    private final IloResourceProvider _provider;
    
    /**
     * Tolerance passed to IloPivotTableView.equals when current values are compared with reference
     * values.
     */
    private final double _precision;

    private List<MessageFormat> _utcFormatList;

    public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
}
