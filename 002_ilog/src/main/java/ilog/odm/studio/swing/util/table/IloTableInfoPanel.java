package ilog.odm.studio.swing.util.table;

import com.jidesoft.grid.FilterableTableModel;
import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.pivot.PivotDataModel;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.filter.model.IloFilteredTableModel;
import ilog.odm.studio.swing.util.icons.IloArrowIcon;
import ilog.odm.studio.swing.util.icons.IloEmptyIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Extendable panel that displays a filtered table status and optionally hosts
 * additional information. Plug a {@link IloTableInfoPanel} to your table to add a
 * status of the number of line currently in the table. You may also specify an
 * extensive {@link JComponent} to display some informations about the selection.
 * <p>
 * For example, this would hook an information panel with an extensive
 * {@link JTextField} to a {@link JTable}
 * 
 * <pre>
 * JTable table = new JTable(model);
 * IloTableInfoPanel panel = new IloTableInfoPanel();
 * panel.setModel(table.getModel());
 * final JTextField extended = new JTextField(&quot;Detail informations&quot;);
 * panel.setDetails(extended);
 * </pre>
 * 
 * {@link IloTableInfoPanel} #setModel(Object) method must be called with the {@link TableModel}
 * you wish to monitor.
 */
public class IloTableInfoPanel extends JPanel {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	public static final String TABLE_INFO_PANEL_COLLAPSIBLE_PANE_NAME = "tableInfoPanel.collapsiblePane";
	private final CollapsiblePane _collapsible;
	// Display the number of rows in the table

	private final JLabel _collapsibleTitle;
	private final TableModelListener _modelListener;
	private Object _model;

	/**
	 * Creates a new IloTableInfoPanel instance
	 */
	public IloTableInfoPanel() {
		_collapsible = new CollapsiblePane();
		_collapsible.setName(TABLE_INFO_PANEL_COLLAPSIBLE_PANE_NAME);

		_collapsible.setStyle(2);
		_collapsible.setFocusPainted(true);
		// Empty icons hide the expand arrow until setDetails supplies real ones.
		_collapsible.setExpandedIcon(new IloEmptyIcon());
		_collapsible.setCollapsedIcon(new IloEmptyIcon());
		// The pane starts collapsed and not collapsible. setDetails makes it expandable.
		_collapsible.collapse(true);

		// no content yet
		_collapsible.setCollapsible(false);
		JPanel empty = new JPanel();
		empty.setBorder(null);
		_collapsible.setContentPane(empty);

		// The font is locked so that look-and-feel or pane updates cannot replace it. Only
		// updateUI changes it.
		_collapsibleTitle = new LockedFontLabel();
		_collapsibleTitle.setFont(UIManager.getFont("Table.font"));
		((LockedFontLabel) _collapsibleTitle).lockFont();
		_collapsible.setTitleLabelComponent(_collapsibleTitle);
		_collapsibleTitle.setBorder(BorderFactory.createEmptyBorder(2, 0, 4, 0));

		setLayout(new BorderLayout());
		add(_collapsible, BorderLayout.CENTER);

		// Any change in a monitored model recomputes the status text.
		_modelListener = new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				update();
			}
		};
	}

	/**
	 * Sets the table model to be monitored by this {@link IloTableInfoPanel}.
	 * <p>
	 * Registers this {@link IloTableInfoPanel} as a listener on this model. It will
	 * track all the model changes and updates accordingly.
	 * @param model	new table model
	 */
	public	void setModel(Object model) {
		// Null and unsupported types are rejected before the old model is released, so a failed
		// call keeps the previous model monitored.
		if (model == null) {
			throw new IllegalArgumentException("model can't be null");
		}
		if (!(model instanceof TableModel) && !(model instanceof PivotDataModel)) {
			throw new IllegalArgumentException(
					"model can be only TableModel or PivotDataModel");
		}
		// The previous model is detached first so it no longer triggers updates. On the first call
		// it is null and nothing happens.
		unregisterListener(_model);
		_model = model;
		registerListener(_model);
		update();
	}

	/**
	 * Sets a {@link JComponent} to detail the table information. This component
	 * will be displayed when user clicks the table info to extend it.
	 * @param comp	the new detailed information {@link JComponent}
	 */
	public	void setDetails(JComponent comp) {
		// Arrow icons replace the empty ones so the title shows that it can be expanded.
		_collapsible.setExpandedIcon(new IloArrowIcon(5, 4,
				UIManager.getColor("controlDkShadow")));
		_collapsible.setCollapsedIcon(new IloArrowIcon(3, 4,
				UIManager.getColor("controlDkShadow")));
		_collapsible.setContentPane(comp);
		_collapsible.setCollapsible(true);
		update();
	}

	private void registerListener(Object model) {
		if (model instanceof TableModel) {
			((TableModel) model).addTableModelListener(_modelListener);
		} else if (model instanceof PivotDataModel) {
			// A pivot model's counts depend on its header, data and source models, so each one is
			// listened to. The filtered source is also listened to when one is found.
			PivotDataModel pivotModel = (PivotDataModel) model;
			pivotModel.getColumnHeaderTableModel().addTableModelListener(
					_modelListener);
			pivotModel.getRowHeaderTableModel().addTableModelListener(
					_modelListener);
			pivotModel.getDataTableModel().addTableModelListener(_modelListener);
			IloFilteredTableModel filteredModel = findFilteredModel(model);
			if (filteredModel != null) {
				filteredModel.addTableModelListener(_modelListener);
			}
		}
	}

	/**
	 * This must mirror registerListener exactly, or the old model keeps calling update.
	 */
	private void unregisterListener(Object model) {
		if (model instanceof TableModel) {
			((TableModel) model).removeTableModelListener(_modelListener);
		} else if (model instanceof PivotDataModel) {
			PivotDataModel pivotModel = (PivotDataModel) model;
			pivotModel.getColumnHeaderTableModel().removeTableModelListener(
					_modelListener);
			pivotModel.getRowHeaderTableModel().removeTableModelListener(
					_modelListener);
			pivotModel.getDataTableModel().removeTableModelListener(
					_modelListener);
			IloFilteredTableModel filteredModel = findFilteredModel(model);
			if (filteredModel != null) {
				filteredModel.removeTableModelListener(_modelListener);
			}
		}
	}

	private void update() {
		if (_model instanceof TableModel) { // only TableModel or
											// PivotDataModel are accepted as
											// model
			updateTableModelStatus((TableModel) _model);
		} else if (_model instanceof PivotDataModel) {
			updatePivotDataModelStatus((PivotDataModel) _model);
		}
	}

	private void updateTableModelStatus(TableModel model) {
		String status;
		IloFilteredTableModel ftm = findFilteredModel(model);
		// The filter-aware status appears only after setDetails has made the pane collapsible and
		// a filtered model is found. Otherwise the plain row count is shown.
		if (_collapsible.isCollapsible() && ftm != null) {
			boolean hasFilter = ftm.getFilter() != null
					&& ftm.getFilter().isEnabled();
			// The active-filter text carries both the visible row count and the unfiltered total.
			if (hasFilter) {
				status = IloOdmResourceProvider
						.getResourceProvider()
						.getFormattedString(
								"IloTableInfoPanel.table.filterActive", new Object[] { Integer.valueOf(ftm.getRowCount()), Integer.valueOf(ftm.getActualModel().getRowCount()) }); //$NON-NLS-1$
			} else {
				status = IloOdmResourceProvider
						.getResourceProvider()
						.getFormattedString(
								"IloTableInfoPanel.table.filterNotActive", new Object[] { Integer.valueOf(ftm.getActualModel().getRowCount()) }); //$NON-NLS-1$
			}
		}
		// No Filter
		else {
			status = IloOdmResourceProvider
					.getResourceProvider()
					.getFormattedString("IloTableInfoPanel.table.noFilter", new Object[] { Integer.valueOf(model.getRowCount()) }); //$NON-NLS-1$
		}
		_collapsibleTitle.setText(status);
	}

	private void updatePivotDataModelStatus(PivotDataModel model) {
		String status;
		// These rows and columns belong to the pivot's data table, not to its source model.
		int cols = model.getDataTableModel().getColumnCount();
		int rows = model.getDataTableModel().getRowCount();
		IloFilteredTableModel ftm = findFilteredModel(model);
		if (_collapsible.isCollapsible() && ftm != null) {
			boolean hasFilter = ftm.getFilter() != null
					&& ftm.getFilter().isEnabled();
			if (hasFilter) {
				status = IloOdmResourceProvider
						.getResourceProvider()
						.getFormattedString(
								"IloTableInfoPanel.pivot.filterActive", new Object[] { Integer.valueOf(rows), Integer.valueOf(cols), Integer.valueOf(ftm.getRowCount()), Integer.valueOf(ftm.getActualModel().getRowCount()) }); //$NON-NLS-1$
			} else {
				status = IloOdmResourceProvider
						.getResourceProvider()
						.getFormattedString(
								"IloTableInfoPanel.pivot.filterNotActive", new Object[] { Integer.valueOf(rows), Integer.valueOf(cols), Integer.valueOf(ftm.getActualModel().getRowCount()) }); //$NON-NLS-1$
			}
		}
		// No Filter
		else {
			status = IloOdmResourceProvider
					.getResourceProvider()
					.getFormattedString(
							"IloTableInfoPanel.pivot.noFilter", new Object[] { Integer.valueOf(rows), Integer.valueOf(cols), Integer.valueOf(model.getTableModel().getRowCount()) }); //$NON-NLS-1$
		}
		_collapsibleTitle.setText(status);
	}

	/**
	 * Walks down through FilterableTableModel wrappers and the pivot's source model. Returns null
	 * if no IloFilteredTableModel is reached.
	 */
	private static IloFilteredTableModel findFilteredModel(Object model) {
		if (model instanceof IloFilteredTableModel) {
			return (IloFilteredTableModel) model;
		}
		if (model instanceof FilterableTableModel) {
			return findFilteredModel(((FilterableTableModel) model)
					.getActualModel());
		}
		if (model instanceof PivotDataModel) {
			return findFilteredModel(((PivotDataModel) model).getTableModel());
		}
		return null;
	}

    /**
	 * Trivial JLabel subclass allowing to lock the Font to the one returned by
	 * UIManager.getFont("Table.font") and to keep a defined Foreground color
	 * : "controlText" color key
	 */
	private static class LockedFontLabel extends JLabel {

		private boolean _fontLocked;

		/**
		 * While locked, font changes are ignored, which keeps the Table.font set in updateUI.
		 */
		public void setFont(Font font) {
			if (_fontLocked) {
				return;
			}
			super.setFont(font);
		}

		void lockFont() {
			_fontLocked = true;
		}

		void unLockFont() {
			_fontLocked = false;
		}
        
		/**
            * Resets the default color for the foreground
           */
        public void setForeground(Color fg) {
		/* If colors change, everything should be in the UIManager */
                super.setForeground(UIManager.getColor("controlText"));
        }
}

    public void updateUI() {
		 // JPanel's constructor calls updateUI before the fields are set, hence the null check.
		 // The lock is lifted only long enough to apply the current Table.font.
		 if (_collapsibleTitle != null) {
			((LockedFontLabel) _collapsibleTitle).unLockFont();
			_collapsibleTitle.setFont(UIManager.getFont("Table.font"));
			((LockedFontLabel) _collapsibleTitle).lockFont();
			_collapsible.setTitle(_collapsibleTitle.getText());
		}
		super.updateUI();
    }    
    
}
