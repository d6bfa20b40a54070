/*
 * Shows one row per goal in a single-selection table whose model is an IloGoalSummaryModel built
 * in the constructor. The String, Boolean and Double renderers are wrapped in
 * IloLegendEnabledRenderer so that comparison legends can decorate cells. getCellRenderer maps
 * each table column through the model's getViewColumnIndex before it picks a renderer. An inner
 * listener gathers data events between notificationStart and notificationEnd, and repaints once at
 * the end if any event named one of the tables it watches.
 */
package ilog.odm.studio.views.goals;

import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.IloDecisionService;
import ilog.odm.scenario.IloTableIds;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.scenario.template.optim.IloGoalsDesc;
import ilog.odm.studio.swing.legend.IloLegendEnabledRenderer;
import ilog.odm.studio.swing.legend.IloSelectedComponent;
import ilog.odm.studio.swing.util.table.IloTableExt;
import ilog.odm.studio.swing.util.table.IloTableKeyActionBinding;
import ilog.odm.studio.util.IloGUITestUtils;
import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloGoalViewDescription;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Table component implementation for the goal summary Panel.
 */
public class IloGoalSummaryTable
        extends IloTableExt {
    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";
    
    private static final long serialVersionUID = -1109934147461275508L;
    
    /**
     * The name of this component that use to find it for testing.
     */
    public static final String GOALS_SUMMARY_TABLE_TEST_NAME = 
    	"GOALS_SUMMARY_TABLE_TEST_NAME"; //$NON-NLS-1$
    private final IloDataListener _dataListener = new DataListener();
    private final TableCellRenderer _rightAlignedRenderer;
    

    public IloGoalSummaryTable(IloResourceProvider resourceProvider,
             								   IloComparisonManager comparisonManager,
											   IloTableContainer tableProvider,
											   IloEditFactory editFactory,
											   IloGoalViewDescription viewDescription,
                                       		   IloGoalsDesc goalSet,
											   String viewId)
    {
        super();
        // ensureGoalVisible selects a one-row interval and reads back getMinSelectionIndex, so
        // single selection keeps that comparison meaningful.
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The argument is evaluated before the call, so each wrapper receives the renderer JTable
        // already had for that class.
        setDefaultRenderer(String.class, new IloLegendEnabledRenderer(getDefaultRenderer(String.class), comparisonManager));                
        setDefaultRenderer(Boolean.class, new IloLegendEnabledRenderer(getDefaultRenderer(Boolean.class), comparisonManager));
        setDefaultRenderer(Double.class, new IloLegendEnabledRenderer(getDefaultRenderer(Double.class), comparisonManager));
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment( SwingConstants.RIGHT );
		// One right-aligned renderer serves both the value column and the blank cells of goals
		// that cannot be activated.
		_rightAlignedRenderer = new IloLegendEnabledRenderer( renderer, comparisonManager);

		IloGUITestUtils.setNameForTest(this,
									   GOALS_SUMMARY_TABLE_TEST_NAME);
		// getGoalSummaryModel casts getModel(), so the model installed here must remain an
		// IloGoalSummaryModel.
		setModel(new IloGoalSummaryModel(resourceProvider,
										 tableProvider,
										 editFactory,
										 viewDescription,
                                   		 goalSet,
										 viewId));
        IloTableKeyActionBinding.addSpaceKeyEditAction(this);
    }
    
    @Override
    public TableCellRenderer getCellRenderer( int row, int column ) {
		// The table column position is first turned into a model index and then shifted past the
		// hidden weight column. For example, with the importance factor hidden, model index 3
		// becomes 4, which is CONSTRAINED_COLUMN.
		int modelColumn = this.getColumnModel().getColumn(column).getModelIndex();
		int viewColumn = getGoalSummaryModel().getViewColumnIndex(modelColumn);
		if (viewColumn == IloGoalSummaryModel.VALUE_COLUMN)
			return _rightAlignedRenderer;
		else if ((viewColumn == IloGoalSummaryModel.ACTIVE_COLUMN || viewColumn == IloGoalSummaryModel.WEIGHT_COLUMN)
				&& !getGoalSummaryModel().isActivableRow(row)) {	
			// non-activable goals show an empty cell with a panel background
			return new TableCellRenderer() {
				@Override
				public Component getTableCellRendererComponent(
						JTable table, 
						Object value, 
						boolean isSelected, 
						boolean hasFocus, 
						int row, 
						int column) {	
					// Passing a null value and false selection and focus flags yields an empty,
					// unhighlighted cell; selection is drawn afterwards by IloSelectedComponent.
					Component tableCellRendererComponent = _rightAlignedRenderer.getTableCellRendererComponent(table, null, false, false, row, column);				
					// The background is copied from a fresh JPanel so the blank cell takes the
					// panel colour rather than the table colour.
					tableCellRendererComponent.setBackground(new JPanel().getBackground());
					if(isSelected)
						return new IloSelectedComponent(tableCellRendererComponent,
								IloGoalSummaryTable.this.getSelectionBackground());
					else
						return tableCellRendererComponent;
				}
			};
		}
		// Name cells, and activity and weight cells of activable goals, use the class renderers
		// installed in the constructor.
		return super.getCellRenderer( row, column );
	}
	
    public IloGoalSummaryModel getGoalSummaryModel() {
    	return (IloGoalSummaryModel) getModel();
    }

	public void initGoalData(IloDecisionService service) {
		getGoalSummaryModel().initGoalData(service);
	}

	
	public void ensureGoalVisible(String goalId) {
		// getGoalRank returns -1 when no visible goal has this name.
		int rank = getGoalSummaryModel().getGoalRank(goalId);
		int selected = getSelectionModel().getMinSelectionIndex();
		// Selection is set only when it differs, so reselecting the current goal fires no
		// selection event; a repaint happens in either case.
		if (selected != rank) {
			getSelectionModel().setSelectionInterval(rank, rank);			
		}
		repaint();
	}
	
	/** 
	 * @deprecated Use ensureGoalVisible instead.
	 */
	@Deprecated
	public void ensureVisible(String goalId) {
		ensureGoalVisible(goalId);
	}

	/**
	 * Because this is empty, any call to clearSelection leaves the current goal selected.
	 */
	@Override
	public void clearSelection() {
		// Overridden to do nothing
	}

	/**
	 * Overwriten to show the cell tooltip at the location of the cell under the mouse.
	 * @see JTable#getToolTipLocation
	 * @param event The mouse event.
	 * @return The location where to display the tooltip
	 */
	@Override
	public Point getToolTipLocation(MouseEvent event) {
		Point p = event.getPoint();
		// The tooltip is anchored at the top-left corner of the cell under the mouse; the true
		// argument includes the intercell spacing in that rectangle.
		return getCellRect(rowAtPoint(p), columnAtPoint(p), true).getLocation();
	}

	/**
	 * This class never registers the listener itself; whoever owns the data source must add it.
	 */
	public IloDataListener getDataListener() {
		return _dataListener;
	}
	
	private class DataListener implements IloDataListener {
		/**
		 * The flag is reset at notificationStart, set by matching events and read at
		 * notificationEnd, so a batch of events causes at most one repaint.
		 */
		private boolean _needRepaint = false;
		
		@Override
		public void notificationEnd() {
			if (_needRepaint)
				repaint();
		}

		@Override
		public void notificationStart() {
			_needRepaint = false;
		}

		@Override
		public void valueChanged(IloValueChangeEvent evt) {
			if (IloTableIds.DecisionVariableId().equals(evt.getTable()))
				_needRepaint =  true;
			if (IloTableIds.GoalSettingsId().equals(evt.getTable()))
				_needRepaint =  true;
			if (IloTableIds.GoalConstraintId().equals(evt.getTable()))
				_needRepaint =  true;
		}

		/**
		 * Added rows trigger a repaint only for the decision variable and goal constraint tables,
		 * not for goal settings.
		 */
		@Override
		public void rowAdded(IloAddRowEvent evt) {
			if (IloTableIds.DecisionVariableId().equals(evt.getTable()))
				_needRepaint =  true;
			if (IloTableIds.GoalConstraintId().equals(evt.getTable()))
				_needRepaint =  true;
		}

		@Override
		public void rowRemoved(IloDeleteRowEvent evt) {
			if (IloTableIds.DecisionVariableId().equals(evt.getTable()))
				_needRepaint =  true;
			if (IloTableIds.GoalConstraintId().equals(evt.getTable()))
				_needRepaint =  true;
		}

		@Override
		public void tableChanged(IloTableChangeEvent evt) {
			if (IloTableIds.DecisionVariableId().equals(evt.getTable()))
				_needRepaint =  true;
			if (IloTableIds.GoalSettingsId().equals(evt.getTable()))
				_needRepaint =  true;
			if (IloTableIds.GoalConstraintId().equals(evt.getTable()))
				_needRepaint =  true;
		}
	}	
}
