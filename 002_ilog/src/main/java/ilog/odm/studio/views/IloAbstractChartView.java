package ilog.odm.studio.views;

import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.studio.views.chart.IloAbstractChartDataSet;
import ilog.odm.studio.views.chart.IloChartViewSorter;
import ilog.odm.studio.views.chart.IloOdmAppWithReindexedTable;
import ilog.odm.viewconfig.IloAbstractChartDescription;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.chart.IloViewsUtils;
import ilog.ui.utils.IloSwingHelper;
import ilog.views.chart.data.IlvDataSource;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** 
 * This class is the base class of all the chart views, it contains all the functionalities 
 * shared by chart views which are interactions with the IndexerList for selecting and showing/hiding data sets.
 *
 * The indexer list shows the data sets with check boxes, so that each of them can be shown or hidden,
 * and its popup menu allows checking or unchecking the selected data sets or all of them.
 * The data sets which are used for the view come from {@link #getDataSetsCount()} and {@link #getDataSetAt(int index)}.
 * The keys of the hidden data sets are kept in the view description.
 */
public abstract class IloAbstractChartView
		extends IloScenarioView {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; 
    /**
     * The chart description object.
     */
	protected IloAbstractChartDescription _description;
	private IloChartViewSorter _chartSorter;
	private IloOdmAppWithReindexedTable _odmAppWithReindexed;
	
	/**
	 * Creates a chart view.
	 * As any other view, it is based on a view description.
	 * More precisely, the view has to manage an indexer list (which shows the list of loaded data sets with check boxes in order
	 * to hide or show each data set)
	 */
	public IloAbstractChartView(IloViewDescription description, IloODMApplication application) {
		super(description, application);
		// Throws ClassCastException if the description is not a chart description.
		_description = (IloAbstractChartDescription) description;	
	}
	
	/**
	 * Creates a chart view for the simulation mode.
	 * This constructor does not set the chart description.
	 */
	public IloAbstractChartView(IloViewDescription description, IloODMApplication application,
			boolean simulator) {
		// This constructor leaves _description null, so any method that reads it fails until it is
		// set.
		super(description, application);
	}

	@Override
	public void closingView() {
		// Dropping the sorter lets sortEnabled build a new one when the view is used again.
		_chartSorter = null;
		super.closingView();
	}
	
	/**
	 * Returns the description object.
	 */
	public IloAbstractChartDescription getDescription() {
		return _description;
	}
	
	/**
	 * Removes from the unselected keys of the description those which no longer
	 * match a data set, either of the indexer table of the current scenario or,
	 * for an auto-indexed view, of the Y tables.
	 */
	protected void preventLeaks() {
		Set<Object> aliveKeys = new HashSet<Object>();
		IloOrderedTable indexerTable = null;
		if (!_description.isAutoIndexed()) {
			IloScenario currentScenario = getODMApplication().getCurrentScenario();
			if (currentScenario != null)
				indexerTable = (IloOrderedTable) currentScenario.getTable(_description.getIndexerTableId());
			// Without an indexer table there is nothing to compare against, so the unselected keys
			// are left as they are.
			if (indexerTable == null)
				return;
		}
		int indexerMax = 0;
		int[] min_max = new int[2];
		if (!_description.isAutoIndexed())
		    if (_description.getIndexerRangeColumnId() == null)
		    	indexerMax = indexerTable.getRows().size();
		    else {
		    	IloViewsUtils.getMinMax(indexerTable, 
		    			_description.getIndexerRangeColumnId(), min_max);
		    	// Range mode keeps one key per integer from min to max inclusive, so min 3 and max
		    	// 7 give 5 keys, 3 through 7, even when some values have no row.
		    	indexerMax = min_max[1] - min_max[0] + 1;
		    }
		// Auto-indexed views key their data sets by Integer position 0 to getYTableCount() - 1 and
		// need no indexer table.
		int limit = _description.isAutoIndexed()?_description.getYTableCount():indexerMax;
		for (int i = 0; i < limit; ++i)
			if (_description.isAutoIndexed())
				aliveKeys.add(new Integer(i));
			else {
				Map<String, Serializable> key;
				if (_description.getIndexerRangeColumnId() == null)
					key = IloViewsUtils.extractKeyFromRow(indexerTable.getOrderedRows().get(i), 
							indexerTable.getTableSchema());
				else {
					// This single-entry map must be equal to the key getDataSetKeyAt returns for
					// the same data set, otherwise the key is pruned below as dead.
					key = new HashMap<String, Serializable>();
					key.put(_description.getIndexerRangeColumnId(), 
							new Integer(min_max[0] + i));
				}
				aliveKeys.add(key);
			}
		// The kept keys go into a new set in their original order, and that set replaces the
		// description's set.
		Set<Object> uk = new LinkedHashSet<Object>(_description.getUnselectedKeys());
		for (Iterator<Object> iter=uk.iterator(); iter.hasNext();){
			Object obj = iter.next();
			if (!aliveKeys.contains(obj))
				iter.remove();
		}
		_description.setUnselectedKeys(uk);
	}

	/**
	 * Tells whether the given data source has only undefined data points.
	 * This base implementation always returns <code>false</code>.
	 * @param dsource An input data source.
	 */
	protected boolean isAllUndef(IlvDataSource dsource) {
		// Subclasses override this to report data sources with no defined points.
		return  false; 
	}

	/** 
	 * Returns the key of the data set at position i.
	 */
	protected abstract Object getDataSetKeyAt(int i);
	/**
	 * Returns the data set at position i.
	 */
	protected abstract IloAbstractChartDataSet getDataSetAt(int i);
	/**
	 * Gets the number of data sets (at the view level).
	 */
	protected abstract int getDataSetsCount();
	/* 
	 * Method called after an update of the IndexerList, so as to refresh all data sets.
	 */
	protected abstract void regenerateDataSources();

    /**
     * Regenerates the data sources later on the event thread, if the chart listeners allow it.
     */
    protected final void regenerateLater() {
        // Regeneration runs later on the event thread and only if notifyChartListeners returns
        // true at that moment. Each call starts one thread and queues one regeneration, so
        // repeated clicks queue repeated regenerations.
        new Thread(new Runnable() {
            public void run() {
                IloSwingHelper.invokeLater(new Runnable() {
                    public void run() {
                       if (_description.notifyChartListeners())
                           regenerateDataSources();
                    }
                },"regenerateDataSources");
            }
        }).start();
    }

	public class IndexerListModel extends AbstractListModel {
		private static final long serialVersionUID = 1L;

		@Override
		public Object getElementAt(int i) {
			return getDataSetAt(i).getName();
		}
		
		@Override
		public int getSize() {
			return getDataSetsCount();
		}

		/**
		 * Notifies all rendering views that the data set at index i 
		 * has been changed.
		 */
		public void refreshItem(int i) {
			fireContentsChanged(this, i, i);
		}
		
        public void refreshItems(int firstIndex,int lastIndex) {
            fireContentsChanged(this, firstIndex,lastIndex);
        }

	}
	
	/**
	 * This class helps to set up the rendering of the aspects of an indexer list.
	 */
	protected class CheckListCellRenderer 
	extends JCheckBox 
	implements ListCellRenderer {
		private static final long serialVersionUID = 1L;
		
		protected Border m_noFocusBorder = new EmptyBorder(1, 1, 1, 1);

		public CheckListCellRenderer() {
			super();
			setOpaque(true);
			setBorder(m_noFocusBorder);
		}

        /**
         *  This method is called before drawing each item in the list, it sets up
         *  the correct colors and border depending on whether the item
         *  is selected or not.
         */
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected,
				boolean cellHasFocus) {
			setText(value.toString());
			setBackground(isSelected ? list.getSelectionBackground()
					: list.getBackground());
			setForeground(isSelected ? list.getSelectionForeground()
					: list.getForeground());
			// The box is checked exactly when the data set's key is not among the unselected keys.
			setSelected(
					!_description.getUnselectedKeys().
					contains(getDataSetKeyAt(index))
			);
			// Data sets that are not from the current scenario are drawn disabled, but their state
			// can still be changed through the list.
			setEnabled(
					getDataSetAt(index).isCurrentScenario());
			setFont(list.getFont());
			setBorder((cellHasFocus) ? UIManager
					.getBorder("List.focusCellHighlightBorder")
					: m_noFocusBorder);

			return this;
		}
		
	}
	
	/**
	 * This action checks the selected data sets in the indexer list
	 */
	protected class CheckSelectionAction 
	extends AbstractAction {
		private static final long serialVersionUID = 1L;
		JList _list;

		/**
		 * Creates a CheckSelectionAction object.
		 */
		CheckSelectionAction(JList list) {
			super(
					getODMApplication().getResourceProvider().getFormattedString("ChartView.poopupMenu.checkSelected",null)
					);
			_list = list;
			list.addListSelectionListener(new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e) {
					// The action is enabled only while at least one row is selected;
					// getSelectedIndex returns -1 when none is.
					setEnabled(_list.getSelectedIndex()>=0);
				}
			});
			// This sets the initial state, since no selection event fires until the selection
			// changes.
			setEnabled(_list.getSelectedIndex()>=0);
		}
		
		/**
		 * Performs the action of selecting the data sets.
		 */
		public void actionPerformed(ActionEvent e) {
			int[] indexes = _list.getSelectedIndices();
			for (int i = 0; i < indexes.length; i++) {
				_description.getUnselectedKeys().
				remove(getDataSetKeyAt(indexes[i]));
				((IndexerListModel)_list.getModel()).refreshItem(indexes[i]);
			}
			regenerateLater();
		}
	}


	/**
	 * This action unchecks the selected data sets in the indexer list.
	 */
	protected class UncheckSelectionAction 
	extends AbstractAction {
		private static final long serialVersionUID = 1L;
		JList _list;

		/**
		 * Creates an UncheckSelectionAction object.
		 */
		UncheckSelectionAction(JList list) {
			super(
					getODMApplication().getResourceProvider().getFormattedString("ChartView.poopupMenu.uncheckSelected",null)
					);
			_list = list;
			list.addListSelectionListener(new ListSelectionListener(){
				public void valueChanged(ListSelectionEvent e) {
					setEnabled(_list.getSelectedIndex()>=0);
				}
			});
			setEnabled(_list.getSelectedIndex()>=0);
		}
		
		/**
		 * Performs the action of deselecting the selected data sets.
		 */
		public void actionPerformed(ActionEvent e) {
			int[] indexes = _list.getSelectedIndices();
			for (int i = 0; i < indexes.length; i++) {
				_description.getUnselectedKeys().
				add(getDataSetKeyAt(indexes[i]));
				((IndexerListModel)_list.getModel()).refreshItem(indexes[i]);
			}
			regenerateLater();
		}
	}

	/**
	 * This action selects all the data sets in the indexer list.
	 */
	protected class CheckAllAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		JList _list;

		/**
		 * Creates a CheckAllAction object.
		 */
		CheckAllAction(JList list) {
			// Unlike the selection actions, this one is always enabled, even for an empty list.
			super(getODMApplication().getResourceProvider()
					.getFormattedString("ChartView.poopupMenu.checkAll",null));
			_list = list;
		}
		
		/**
		 * Performs the action of selecting all data sets.
		 */
		public void actionPerformed(ActionEvent e) {
			for (int i = 0; i < getDataSetsCount(); i++)
				_description.getUnselectedKeys().
						remove(getDataSetKeyAt(i));
			((IndexerListModel)_list.getModel()).
					refreshItems(0,(getDataSetsCount()));
			regenerateLater();
		}
	}

	/**
	 * This action deselects all the data sets in the indexer list.
	 */
	protected class UncheckAllAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		JList _list;

		/**
		 * Creates a UncheckAllAction object.
		 */
		UncheckAllAction(JList list) {
			super(getODMApplication().getResourceProvider()
					.getFormattedString("ChartView.poopupMenu.uncheckAll",null));
			_list = list;
		}

		/**
		 * Performs the action of deselecting all the data sets.
		 */
		public void actionPerformed(ActionEvent e) {
			for (int i = 0; i < getDataSetsCount(); i++) 
				_description.getUnselectedKeys().add(getDataSetKeyAt(i));
			((IndexerListModel)_list.getModel()).
					refreshItems(0,(getDataSetsCount()));
			regenerateLater();
		}
	}

	/**
	 * This class handles the manipulation of the events related to the indexer list.
	 */
	class IndexerListListener implements MouseListener,KeyListener{
		private final JList _list;
		private final JPopupMenu _m_popup;
		
		public IndexerListListener(JList list, JPopupMenu m_popup) {
			super();
			this._list = list;
			this._m_popup = m_popup;
		}
		/* 
		 * (non-Javadoc)
		 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
		 */
		public void mouseClicked(MouseEvent e) {
			// With the selector hidden, clicks never change which data sets are shown.
			if (!_description.isShowSelector())
				return;
            int index = _list.locationToIndex(e.getPoint());
            if (index != -1 && e.getButton() == MouseEvent.BUTTON1) {
                // Only left clicks within the first 20 pixels of the cell toggle the check box;
                // clicks further right only change the list selection. locationToIndex returns the
                // nearest cell even for a point below the last one, so the bounds check keeps such
                // clicks from toggling it.
                if (e.getX() < 20 && 
                          _list.getCellBounds(index, index).
                                contains(e.getPoint())) {
                    Object key = getDataSetKeyAt(index);
                    if (!_description.getUnselectedKeys().
                                contains(key)) 
                        _description.getUnselectedKeys().add(key);
                    else
                        _description.getUnselectedKeys().
                                remove(key);
				    ((IndexerListModel)_list.getModel()).refreshItem(index);						     
                    regenerateLater();
                }
            }			
		}
		/* 
		 * (non-Javadoc)
		 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
		 */
		public void mousePressed(MouseEvent e) {}
		/* 
		 * (non-Javadoc)
		 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
		 */
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger())
				_m_popup.show(_list, e.getX(), e.getY());
		}
		/* 
		 * (non-Javadoc)
		 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
		 */
		public void mouseEntered(MouseEvent e) {}
		/* 
		 * (non-Javadoc)
		 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
		 */
		public void mouseExited(MouseEvent e) {}
		
		/* 
		 * (non-Javadoc)
		 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
		 */
		public void keyPressed(KeyEvent e) {
			// check the selected data sets on the space key
			if (e.getKeyChar()==' ') {
				// Space only checks the selected data sets; unlike a click, it never unchecks
				// them.
				int[] indexes = _list.getSelectedIndices();
				for (int i = 0; i < indexes.length; i++) {
					_description.getUnselectedKeys().
					remove(getDataSetKeyAt(indexes[i]));
					((IndexerListModel)_list.getModel()).refreshItem(indexes[i]);
				}
				regenerateLater();
			}
		}
		/* 
		 * (non-Javadoc)
		 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
		 */
		public void keyTyped(KeyEvent e) {}
		/* 
		 * (non-Javadoc)
		 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
		 */
		public void keyReleased(KeyEvent e) {}
	}

	@Override
	public String[] getResourceFiles() {
		return new String[]{
				"chart/external_str"
		};
	}

	@Override
	public IloODMApplication getODMApplication() {
		// The wrapper is created on first use and the same instance is returned afterwards.
		if (_odmAppWithReindexed == null)
			_odmAppWithReindexed = new IloOdmAppWithReindexedTable(super.getODMApplication());
		return _odmAppWithReindexed;
    }

	public void registerMappings(IloMessageMapper mapper) {
        // The strings name the methods below, so renaming sort or sortEnabled breaks this mapping.
        mapper.registerActionMethod("ui.view.chart.SortChart", "sort");
        mapper.registerActionStateMethod("ui.view.chart.SortChart", "sortEnabled");
	}

	public void sort() {
		// Relies on sortEnabled having created _chartSorter; closingView sets it back to null.
		_chartSorter.defaultSort();
        boolean sort=true;
        if (sort) regenerateLater();
	}

	public boolean sortEnabled(Action action) {
		if (_chartSorter == null)
			_chartSorter = new IloChartViewSorter(_description, _odmAppWithReindexed);
        // Enablement goes through the action; the method itself always returns true.
        action.setEnabled(_chartSorter.supportDefaultSorting());
        return true;
	}
}
