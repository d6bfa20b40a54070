package ilog.odm.studio.views;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.filtering.IloFilterEvent;
import ilog.odm.filtering.IloFilterListener;
import ilog.odm.filtering.IloFilterManager;
import ilog.odm.filtering.IloFilterService;
import ilog.odm.filtering.impl.IloFilterableTableModelAdapter;
import ilog.odm.studio.filter.IloFilterEditorPanel;
import ilog.odm.studio.filter.model.IloFilteredHookTableModel;
import ilog.odm.studio.filter.model.IloFilteredTableModel;
import ilog.odm.studio.swing.legend.IloFormattedModel;
import ilog.odm.studio.swing.legend.IloSortedModel;
import ilog.odm.studio.swing.util.IloTableHelper;
import ilog.odm.studio.swing.util.table.IloSortDialog;
import ilog.odm.studio.swing.util.table.IloTableExt;
import ilog.odm.studio.swing.util.table.IloTableTextFinder;
import ilog.odm.studio.views.hook.IloHookedTableModel;
import ilog.odm.studio.views.hook.IloViewHookService;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.IloTask;
import ilog.odm.tasksvc.IloTaskService;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.viewconfig.IloFilterableViewDescription;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.filter.IloFilterDescription;
import ilog.ui.utils.IloSwingHelper;
import ilog.views.appframe.IlvAction;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * The base class for table views that shows tabular data. 
 * <p>
 * Tabular view can show a <t>primary</t> and <t>secondary</t> tables that
 * exposes the same model and enables to see data simultaneously. It offers  
 * support for copying, cutting, pasting and deleting data in the model.
 * <p>
 * Filtering is also omni-present in this base class.
 * <p>
 * Usually subclasses DO NOT need to override the {@link #createPanel()} method, 
 * unless this special behavior is needed, most of the time, there is no real 
 * need to do so. In this case, they can consider using instead: 
 * <t>createPrimaryTable</t>, <t>createSecondaryTable</t>, <t>createTableModel</t>.
 * For convenience, the abstract type T represents the type of the specific type 
 * table. 
 * 
 */
public abstract class IloTabularView<T extends IloTableExt, M extends TableModel> 
    extends IloHookedScenarioTableView 
    implements IloFilterListener  {

	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
  
  /** Constants */
  public static final String
    CLEAR_CELL_ACTION         = "ui.view.table.ClearCell"
  , SELECT_ALL_ACTION         = "selectAll"
  ;

  /**
   * Names for the tables included in the views. 
   */
  public static final String 
    PRIMARY_TABLE_NAME = "primary"
  , SECONDARY_TABLE_NAME = "secondary"
  ;  

  /** JPanel that wraps the filter panel and the main panel. */
  protected JPanel              _panel;
  
  /** The filter panel for displaying filter GUI. */
  protected IloFilterEditorPanel   _filterPanel;
  
  /** The primary and secondary tables for displaying the data. */
  protected T _primaryTable
            , _secondaryTable
            ;

  /**
   * Constructor for IloTableView with a View description.
   * @param viewDescription description of the view to create
   * @param odmApp the application that manages the view
   */
  public IloTabularView(IloViewDescription viewDescription, IloODMApplication odmApp) {
    super(viewDescription, odmApp);
  }
  
  /**
   * Action methods are registered by name as strings, so renaming any of these public methods
   * breaks its action without a compile error.
   */
  public void registerMappings(IloMessageMapper mapper) {
    super.registerMappings(mapper);
    
    // Cut shares its enabled state with Delete, so Cut is available exactly when the selection can
    // be deleted.
    mapper.registerActionStateMethod("Cut", "deleteSelectionEnabled");
    mapper.registerActionMethod("Cut", "cutSelection");
    
    mapper.registerActionMethod("Copy", "copySelection");
    mapper.registerActionStateMethod("Copy", "copySelectionEnabled");
    
    mapper.registerActionStateMethod("Paste", "pasteToSelectionEnabled");
    mapper.registerActionMethod("Paste", "pasteToSelection");

    mapper.registerActionMethod("Delete", "deleteSelection");
    mapper.registerActionStateMethod("Delete", "deleteSelectionEnabled");

    // Clear Cell uses the same handler and state method as Delete.
    mapper.registerActionMethod(CLEAR_CELL_ACTION, "deleteSelection");
    mapper.registerActionStateMethod(CLEAR_CELL_ACTION, "deleteSelectionEnabled");

    mapper.registerActionMethod("ui.view.table.SortTable", "sortTable");
    mapper.registerActionStateMethod("ui.view.table.ToggleLineNumbers", "toggleLineNumbersEnabled");
    mapper.registerActionMethod("ui.view.table.ToggleLineNumbers", "toggleLineNumbers");
    
    mapper.registerActionMethod(SELECT_ALL_ACTION, "selectAll");

    mapper.registerActionStateMethod("ui.view.table.JumpToRequirement", "jumpToRequirementEnabled");
    mapper.registerActionMethod("ui.view.table.JumpToRequirement", "jumpToRequirement");
  }

  /**
   * Called to support 'cut' operation. 
   * This method is invoke each time the 'Cut' menu is selected.
   */
  public void cutSelection() {
    // Copies before deleting, both inside one task. Swapping the two steps would put already
    // cleared cells on the clipboard.
    IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
      @Override
      public void run(IloProgressMonitor monitor) {
        _primaryTable.copySelectionToClipboard(isCopyIncludeHeaders());
        deleteSelection();        
      }      
    }); 
  }

  /**
   * Enables the 'Copy' action when the primary table has a selection.
   */
  public boolean copySelectionEnabled(Action action) {
    // The primary table is null until getPanel() builds it, so the action stays disabled before
    // then.
    action.setEnabled(getPrimaryTable() != null && getPrimaryTable().hasSelection());
    return true;
  }

  /**
   * Called to support 'copy' operation. 
   * This method is invoke each time the 'Copy' menu is selected.
   */
  public final void copySelection() {
	IloTaskServiceImpl.getInstance().submit(new IloTask(null) {
      @Override
      public void run(IloProgressMonitor monitor) {
    	_primaryTable.copySelectionToClipboard(isCopyIncludeHeaders(), getViewSelection());
      }      
    }); 
  }

  /**
   * Returns whether 'Paste' action is enable.
   */
  public abstract boolean pasteToSelectionEnabled(Action action);

  /**
   * Called to support 'paste' operation. This method is invoke each time the
   * 'Paste' menu is selected.
   */
  public abstract void pasteToSelection();

  /**
   * Returns whether the 'Delete' action is enabled.
   */
  public abstract boolean deleteSelectionEnabled(Action action);

  /**
   * Called to support the 'delete' operation on the current selection.
   */
  public abstract void deleteSelection();

  /** Selects all the items. */
  public final void selectAll() {
    // Only the primary table is selected. This needs the panel to exist, since _primaryTable is
    // null before getPanel().
    _primaryTable.selectAll();
  }

  // jumpToRequirement
  // -----------------
  
  /**
   * Enables the jump to requirement action when the selected location is
   * involved in a data link. Otherwise disables.
   */
  public final boolean jumpToRequirementEnabled(Action action) {
    // Disabled first, so every early return below leaves the action disabled.
    action.setEnabled(false);
    // Test we have an primary table
    if (getPrimaryTable() == null)
      return true;
    // Request a data location
    IloDataLocation selectedLocation = getSelectedLocation();
    if (selectedLocation == null)
      return true;
    if (getODMApplication().getDataLinkProvider()
        .isLocationInvolved(selectedLocation, getODMApplication().getCurrentScenario()))
      // The given location is involved in a data link. Jump to requirement is
      // allowed
      action.setEnabled(true);
    return true;
  }

  /**
   * Jump to requirement of selected cell.
   */
  public final void jumpToRequirement() {
    // Request a data location
    IloDataLocation selectedLocation = getSelectedLocation();
    // --- Return if there is no selected location
    if (selectedLocation == null)
      return;
    // --- Request the requirement location
    IloDataLocation reqLocation = getODMApplication().getDataLinkProvider()
      .getRequirementLocation(selectedLocation, getODMApplication().getCurrentScenario());
    // --- Return if no data link or no requirement
    if (reqLocation == null)
      return;
    // --- Request to display the data location
    getODMApplication().getLocationDisplayer().showDataLocation(reqLocation);
  }  
  
  /**
   * Return the selected location, this method is called to support jump to 
   * requirement feature. 
   */
  protected abstract IloDataLocation getSelectedLocation();
  
  /**
   * Stops all the current edits
   */
  public final void stopEdits() {
    // Both tables must exist here, unlike in cancelEdits(). stopCellEditing() commits a valid
    // value; if an editor refuses to stop, cancelEdits() then discards what is left.
    if (_primaryTable.isEditing()) {
      _primaryTable.getCellEditor().stopCellEditing();
    }
    if (_secondaryTable.isEditing()) {
      _secondaryTable.getCellEditor().stopCellEditing();
    }
    cancelEdits();
  }

  /**
   * Cancels all the current edits
   */
  public void cancelEdits() {
    // The null checks let this run before the panel is built and after closingView().
    if (_primaryTable != null && _primaryTable.isEditing()) {
      _primaryTable.getCellEditor().cancelCellEditing();
    }
    if (_secondaryTable != null  && _secondaryTable.isEditing()) {
      _secondaryTable.getCellEditor().cancelCellEditing();
    }
  }

  public IloTextFinder getTextFinder() {
    return new IloTableTextFinder(_primaryTable, getViewDescription().getId(), false);
  }
  
  // ---- Methods to support actions ----
  /**
   * Returns whether 'toggle line number' action is enabled or not.
   * @param action the action to enable or disable
   */
  public final boolean toggleLineNumbersEnabled(Action action) {
    // Always enabled. The checked mark follows the primary table only.
    action.setEnabled(true);

    boolean checked = false;
    if (getPrimaryTable() != null && getPrimaryTable().getShowLineNumbers()) {
      checked = true;
    }
    IlvAction.SetChecked(action, checked);
    return true;
  }

  /**
   * Called when 'Show/Hide line number' action is selected.
   */
  public final void toggleLineNumbers() {
    // Each table flips its own flag, so the two stay matched only if they start equal.
    _primaryTable.setShowLineNumbers(!_primaryTable.getShowLineNumbers());
    _secondaryTable.setShowLineNumbers(!_secondaryTable.getShowLineNumbers());
  }
  
  /**
   * Displays a modal dialog for col sorting and sort accordingly the table.
   */
  public final void sortTable() {
    // Assumes the wiring from createPanel(): the primary model is an IloFilteredTableModel whose
    // actual model is an IloSortedModel. Any other model throws ClassCastException.
    IloSortDialog.showSortDialog((IloSortedModel)((IloFilteredTableModel)_primaryTable.getModel()).getActualModel(), getODMApplication().getResourceProvider(), _primaryTable);
  }

  /* Sort on several columns each of them may be sorted in 
   * ascending or descending order.
   */
  public final void sortTable(final int[] columns, final boolean[] orders) {
	  // The model is read now, on the caller's thread, not inside the task.
	  final IloSortedModel model = (IloSortedModel)((IloFilteredTableModel)_primaryTable.getModel()).getActualModel();
	  final String sortMsg = getODMApplication().getResourceProvider().getString("TaskService.sortTable");
      IloTaskServiceImpl.getInstance().submit(new IloTask(sortMsg) {
	
		 // The sort runs in the background task. Header repaints are then posted through
		 // IloSwingHelper so they happen after the sort finishes.
		 public void run(IloProgressMonitor monitor) {
	       model.sortMultiColumn(columns, orders);
	       IloSwingHelper.invokeLater(new Runnable() {
	       public void run() {
		     _primaryTable.getTableHeader().repaint();
		     _secondaryTable.getTableHeader().repaint();
	       }
          }, "repaint");
	    
         }
     });
  }
  
  // ------------------------------------
  
  /**
   * Returns the JPanel available for inclusion in the parent container.
   * Creates it on first call; later calls notify the current scenario change.
   * @return The JPanel to show.
   */
  public final JPanel getPanel() {
    // Only the first call builds the panel. Every later call fires currentScenarioChanged() and
    // returns the same instance.
    if (_panel == null)
      _panel = createPanel();
    else
      currentScenarioChanged();
    return _panel;
  }

  /**
   * Called when the filter changes; cancels the current edits.
   * @param ilve the filter change event.
   */
  public final void filterChanged(IloFilterEvent ilve) {
    // A filter change discards pending edits rather than committing them.
    cancelEdits();
  }
  
  // ----------------------------------------------------------------
  //
  // Table configuration and setup
  //
  // ----------------------------------------------------------------
  
  /**
   * Create the full panel widget that represents the view.
   * @return The view panel
   */
  protected JPanel createPanel() {
    // Order matters: the tables exist before the model is set on them, and the filter listener and
    // factory are registered before hooks are attached.
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());

    // 1. Prepare the tables that display the data
    // ---- Create the primary and secondary tables
    _primaryTable = createPrimaryTable();
    _primaryTable.setName(PRIMARY_TABLE_NAME);
    // With the default createSecondaryTable(), this is a second, separate instance from the same
    // factory method.
    _secondaryTable = createSecondaryTable();
    _secondaryTable.setName(SECONDARY_TABLE_NAME);
    // ---- Add some key bindings
    initKeyStrokes(_primaryTable);
    initKeyStrokes(_secondaryTable);
    
    // 2. Create the model of the data and the associated filter
    // ---- Create the model with filter support
    TableModel model = createTableModel();
    // createTableModel() must return a model that also implements IloHookedTableModel,
    // IloViewHookService, IloSortedModel and IloFormattedModel. The casts below throw
    // ClassCastException otherwise.
    IloFilterableTableModelAdapter filterableAdapter =
    new IloFilterableTableModelAdapter(getODMApplication().getService(IloFilterService.class), model); 
    // ---- Create the filter panel
    _filterPanel =
      new IloFilterEditorPanel(getODMApplication(), filterableAdapter, getTabularViewDescription().getFilterDescription());
    // ---- Retrieve the filter and make the view listen on filter 
    // changes 
    IloFilterManager filter = _filterPanel.getFilter();
    // Pairs with removeFilterListener in closingView().
    filter.addFilterListener(this);
    // ---- Register the filter, the filter factory in the hook support
    setFilterManager(filter);
    setFilterFactory(filterableAdapter);
    
    // ---- Synchronize the primary and secondary tables in a split pane
    JComponent component = IloTableHelper.makeSynchronized(_primaryTable, _secondaryTable);
    component.setName("splitPane");
    panel.add(component, BorderLayout.CENTER);
    // ---- Create the filtered model table
    IloFilteredHookTableModel filteredHookTable =
      new IloFilteredHookTableModel(model, filter, (IloHookedTableModel)model, (IloViewHookService)model, getODMApplication().getService(IloFilterService.class));
    // ---- Assign the same model to the two tables 
    _primaryTable.setModel(filteredHookTable);
    // Both tables share one filtered model, so filtering, sorting and edits show in both views.
    _secondaryTable.setModel(filteredHookTable);
    // ---- Install the table info (filter count / selection)
    installTableInfoPanel(panel, _filterPanel, filteredHookTable);
    // ---- Add selection change support
    addSelectionChangeSupport(_primaryTable);
    // ---- Add hooks support
    // The active table is 0 since the current table is the primary
    addHooksSupport(new JTable[]{_primaryTable, _secondaryTable}, 0, filteredHookTable, (IloSortedModel)model, (IloFormattedModel)model);
    
    // Track the settings of the split pane and of both tables
    trackSettings(component);
    trackSettings(_primaryTable);
    trackSettings(_secondaryTable); 
    // Return the panel
    return panel;
  }
  
  /**
   * Returns the view description casted in a filterable view description
   */
  private IloFilterableViewDescription getTabularViewDescription() {
    // Fails with ClassCastException if the view was described by anything other than an
    // IloFilterableViewDescription.
    return (IloFilterableViewDescription)getViewDescription();   
  }
  
  /**
   * Create a table that will be used for the primary. This method is called 
   * only once in the process of creating the table view. 
   * 
   * @return The primary table
   */
  protected abstract T createPrimaryTable();
  
  /**
   * Create a table that will be used for the secondary table. This method is
   * called only once in the process of creating the table view. The default
   * implementation calls {@link #createPrimaryTable()}.
   * 
   * @return The secondary table
   */
  protected T createSecondaryTable() {
    // Called again here, so this returns a new table, never the primary instance.
    return createPrimaryTable();
  }
  
  /**
   * As the primary table is lazily created by {@link #getPanel()}, this method
   * returns either null or the properly initialized primary table.
   * @return the primary table object.
   */
  protected T getPrimaryTable() {
    return _primaryTable;
  }
  
  /**
   * As the secondary table is lazily created by {@link #getPanel()}, this method
   * returns either null or the properly initialized secondary table.
   * @return the secondary table object.
   */
  protected T getSecondaryTable() {
    return _secondaryTable;
  }
  
  /**
   * Creates the model that is used for the visualization.
   * @return The model.
   */
  protected abstract M createTableModel();
  
  
  /**
   * Returns the model.
   * @return the model or null if the panel is not created yet.
   */ 
  @SuppressWarnings("unchecked")
  public final M getModel() {
    // Returns null before the panel is built and again after closingView() clears the tables.
    return _primaryTable == null ? null : (M)((IloFilteredTableModel)_primaryTable.getModel()).getActualModel();
  }
  
  /**
   * Returns the filtered model.
   * @return the filtered model or null if the panel is not created yet.
   */ 
  @SuppressWarnings("unchecked")
  public final IloFilteredTableModel<M> getFilteredModel() {
    return _primaryTable == null ? null : (IloFilteredTableModel<M>)_primaryTable.getModel();
  }

  /**
   * Show a modal dialog reporting that the data location cannot be displayed
   * because it is hidden behind a filter. The dialog also offers an option to
   * clear the filter.
   * 
   * @param location
   *          The location for which the action failed.
   * 
   * @param requestFocus
   *          Set to true to have the focus on the location displayed.
   */
  protected void showDataHiddenByFilterDialog(final IloDataLocation location, final boolean requestFocus) {
    // Does nothing unless focus was requested; the caller gets no feedback.
    if (!requestFocus)
      return;
    IloFilterDescription filterDescription = getTabularViewDescription().getFilterDescription();
    if (filterDescription.isDisplayAllRowsVisible()) {
      // The 'Display all rows' option is available: show a dialog containing
      // two choices, clear filters and display data or cancel the action.
      String msg = getODMApplication().getResourceProvider().getFormattedString(
          "Table.ShowDataErrorAndClearFilterOption.Msg", null);
      String title = getODMApplication().getResourceProvider().getFormattedString(
          "Table.ShowDataError.Title", null);
      // showOptionDialog returns the index of the chosen option. Index 0, Clear Filter, equals
      // YES_OPTION. Cancel (1) and closing the dialog (-1) both leave the filters alone.
      if (JOptionPane.showOptionDialog(getPrimaryTable().getTopLevelAncestor(), msg, title, JOptionPane.YES_NO_OPTION,
          JOptionPane.WARNING_MESSAGE, null,
          new Object[] { getODMApplication().getResourceProvider().getFormattedString(
              "Table.ShowDataErrorAndClearFilterOption.ClearFilter", null),
              getODMApplication().getResourceProvider().getFormattedString("Button.Cancel", null) },
          getODMApplication().getResourceProvider().getFormattedString("Button.Cancel", null)) == JOptionPane.YES_OPTION) {
        _filterPanel.setDisplayAllRows(true);
        // Invoke the show data once again since the filters are now removed
        getODMApplication().getService(IloTaskService.class).submit(new IloTask(null) {
          public void run(IloProgressMonitor monitor) throws Exception {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                showDataLocation(location, requestFocus);
              }
            });
          }
        });
      }
    } else {
      String msg = getODMApplication().getResourceProvider()
          .getFormattedString("Table.ShowDataError.Msg", null);
        String title = getODMApplication().getResourceProvider()
          .getFormattedString("Table.ShowDataError.Title", null);
      JOptionPane.showMessageDialog(getPrimaryTable().getTopLevelAncestor(), msg, title, JOptionPane.WARNING_MESSAGE);
    }
  }
  
  /**
   * This method is called by the framework when the view is closing. This
   * implementation stops listening to filter changes and releases the tables
   * and panels used by the view. 
   */
  public void closingView() {
    // The view should not listen for any filter events.
    _filterPanel.getFilter().removeFilterListener(this);
    // ---- Free all the resources associated with the view.
    _primaryTable = null;
    // The listener must be removed before _filterPanel is cleared. Calling this before
    // createPanel() throws NullPointerException on _filterPanel. Afterwards stopEdits() and the
    // action handlers that use the tables must not be called.
    _secondaryTable = null;
    _panel = null;
    _filterPanel = null;
    // ---- Then ensure we cleanup everything in the superclass
    super.closingView();
  }  

  // --------------------------------------------------------------------------
  //
  // Table helpers
  //
  // --------------------------------------------------------------------------
  
  /**
   * Convenient method used to for instance add some keystroke support that 
   * may be not supported by default on all operating system and runtime. 
   * @param table The table to support.
   */
  public final void initKeyStrokes(JTable table) {
    // Paste the selection
    Action paste = new AbstractAction() {
       public void actionPerformed(ActionEvent e) {
         pasteToSelection();   
      }
    };
    // These bindings go in the WHEN_FOCUSED map, so they fire only when the table itself has
    // focus.
    KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK, false);
    table.getInputMap().put(ks, "paste");
    table.getActionMap().put("paste", paste);
    
    // Cut the selection
    Action cut = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        cutSelection();   
      }
    };
    ks = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK, false);
    table.getInputMap().put(ks, "cut");
    table.getActionMap().put("cut", cut);
    
    // Copy the selection
    Action copy = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        copySelection();   
      }
    };    
    ks = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
    table.getInputMap().put(ks, "copy");
    table.getActionMap().put("copy", copy);
    
    // Remove the default Ctrl+Insert binding from the ancestor input maps
    ks = KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, InputEvent.CTRL_MASK, false);
    // The loop walks up the parent chain, so a Ctrl+Insert binding inherited from a parent map is
    // removed as well.
    InputMap inputMap = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    while (inputMap != null) {
       inputMap.remove(ks);
       inputMap = inputMap.getParent();
    }
    
    // Select all
    Action selectAll = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        selectAll();   
      }
    };    
    ks = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK, false);
    table.getInputMap().put(ks, SELECT_ALL_ACTION);
    table.getActionMap().put(SELECT_ALL_ACTION, selectAll);
    
    // Page Down
    Action pageDown = new AbstractAction() {
      // Always pages the primary table, even when this binding is installed on the secondary one.
      public void actionPerformed(ActionEvent e) {
        _primaryTable.pageDown();
      }
    };    
    ks = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0, false);
    table.getInputMap().put(ks, "pageDown");
    table.getActionMap().put("pageDown", pageDown);
    
    // Page Up
    Action pageUp = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        _primaryTable.pageUp();  
      }
    };    
    ks = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0, false);
    table.getInputMap().put(ks, "pageUp");
    table.getActionMap().put("pageUp", pageUp); 
  }
  
}
