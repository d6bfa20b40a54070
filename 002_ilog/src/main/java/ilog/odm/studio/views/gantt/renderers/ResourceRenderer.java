/*
 * Renders Gantt table cells so that styles and texts come from the domain objects behind each row.
 * For every row it takes the hierarchy node from the table. Through the mapping model the view
 * gives for the chart's current Gantt model, it maps a resource or activity node to its domain
 * object, which feeds style lookup; the same model becomes the data model of each style context.
 * The ID and Qty columns get texts with group rows blanked, tooltips are cleared, and row heights
 * are forwarded to the view's Gantt chart.
 */
package ilog.odm.studio.views.gantt.renderers;

import ilog.odm.studio.views.IloGanttView;
import ilog.odm.studio.views.gantt.model.IloGanttMappingModel;
import ilog.odm.studio.views.style.IloStyleContext;
import ilog.odm.studio.views.style.IloStyleModel;
import ilog.odm.studio.views.style.table.IloStyledTableRenderer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.swing.IlvJTable;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;

/**
 * Table renderer for the resource and activity rows of a Gantt chart.
 */
public class ResourceRenderer extends IloStyledTableRenderer {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	private final IlvJTable _table;
	private final IloGanttView _ganttView;
	private final IlvHierarchyChart _ganttChart;

	private boolean usedForIcon;
	/**
	 * Read from the UI defaults once at construction and returned as the default font for every
	 * cell.
	 */
	private Font _font;

	public ResourceRenderer(IlvJTable table, IloGanttView ganttView, IlvHierarchyChart ganttChart, TableColumn tableColumn) {
		super(table, tableColumn, ganttView.getStyleModel());
		this._ganttView = ganttView;
		this._ganttChart = ganttChart;
		this._table = table;
		this._font = UIManager.getFont("GanttChart.font"); //$NON-NLS-1$
	}

	@Override
	public IloStyleModel getStyleModel() {
		return _ganttView.getStyleModel();
	}

	/**
	 * Falls back to the superclass row object when there is no mapping model, when the node is
	 * neither a resource nor an activity, or when the mapping returns null.
	 */
	@Override
	public Object getRowObject(int row, int column, Object value) {
		IlvHierarchyNode node = _table.getNode(row);
		IloGanttMappingModel mappingModel = getGanttMappingModel();
		Object domResource, domActivity;

		if ((node instanceof IlvResource) && (mappingModel != null)) {
			domResource = mappingModel.getResource((IlvResource) node);
			if (domResource != null) {
				return domResource;
			}
		} else if ((node instanceof IlvActivity) && (mappingModel != null)) {
			domActivity = mappingModel.getActivity((IlvActivity) node);
			if (domActivity != null) {
				return domActivity;
			}
		}

		return super.getRowObject(row, column, value);
	}

	@Override
	protected Font getDefaultFont(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		return this._font;
	}

	/**
	 * Only the columns identified as "ID" and "Qty" get text here. Group rows show an empty
	 * string, ID shows "" when no id is known, and Qty shows the cell value cast to String. Any
	 * other column, or a missing mapping model, yields null.
	 */
	@Override
	protected String getDefaultCellText(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		IloGanttMappingModel model = getGanttMappingModel();
		if (model != null) {
			// Requires an IlvJTable, because the cast throws for any other table type.
			IlvJTable jTable = (IlvJTable) table;
			IlvHierarchyNode node = jTable.getNode(row);

			if ("ID".equals(table.getColumnModel().getColumn(column).getIdentifier())) { //$NON-NLS-1$
				if (node instanceof IlvResource) {
					Object modelResource = model.getResource((IlvResource) node);
					if (model.getResourceMapper().isGroup((modelResource))) {
						return ""; //$NON-NLS-1$
					} else {
						String id = model.getResourceId(modelResource);
						return (id == null) ? "" : id; //$NON-NLS-1$
					}
				} else if (node instanceof IlvActivity) {
					Object modelActivity = model.getActivity((IlvActivity) node);
					if (model.getActivityMapper().isGroup(modelActivity)) {
						return ""; //$NON-NLS-1$
					} else {

						String id = model.getActivityId(modelActivity);
						return (id == null) ? "" : id; //$NON-NLS-1$
					}
				}
			} else if ("Qty".equals(table.getColumnModel().getColumn(column).getIdentifier())) { //$NON-NLS-1$
				if (node instanceof IlvResource) {
					Object modelResource = model.getResource((IlvResource) node);
					if (model.getResourceMapper().isGroup((modelResource))) {
						return ""; //$NON-NLS-1$
					} else {
						return (String) value;
					}
				} else if (node instanceof IlvActivity) {
					Object modelActivity = model.getActivity((IlvActivity) node);
					if (model.getActivityMapper().isGroup(modelActivity)) {
						return ""; //$NON-NLS-1$
					} else {
						return (String) value;
					}
				}
			}
		}
		return null;
	}

	@Override
	protected IloStyleContext startApplyStyle(IloStyleModel styleModel, Object value) {
		IloStyleContext styleContext = super.startApplyStyle(styleModel, value);
		if (styleContext != null) {
			// Lets style rules reach the current Gantt mapping model, which is looked up again on
			// each call rather than cached.
			styleContext
					.setDataModel(_ganttView.getGanttMappingModel((_ganttChart.getGanttModel())));
		}
		return styleContext;
	}

	@Override
	protected Component getDefaultTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component comp = super.getDefaultTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
		// Clears the tooltip text on the returned component, so no tooltip shows for these cells.
		if (comp instanceof JComponent) {
			((JComponent) comp).setToolTipText(null);
		}
		return comp;
	}

	/**
	 * Looked up on every call, so the renderer follows a change of the chart's Gantt model without
	 * being reset.
	 */
	protected IloGanttMappingModel getGanttMappingModel() {
		return _ganttView.getGanttMappingModel((_ganttChart.getGanttModel()));
	}

	public boolean isUsedForIcon() {
		return this.usedForIcon;
	}

	public void setUsedForIcon(boolean used) {
		this.usedForIcon = used;
	}

	/**
	 * Negative heights are ignored; otherwise the height is set on the chart row of the node at
	 * getRow().
	 */
	@Override
	public void setTableRowHeight(Object modelObject, int height) {
		if (height >= 0) {
			_ganttView.getGanttChart().setRowHeight(_table.getNode(getRow()), height);
		}
	}

}
