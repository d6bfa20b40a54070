/*
 * Edits a filter group as a list of rows, each holding a sub-filter editor with remove and add
 * buttons. makePanel must run first: it stores the description, model, controller and application,
 * builds the panels, and installs the manager's filter, or a new disabled group, through
 * setFilter. setFilter, and structure events for 2D array views, call update(true), which discards
 * all rows and builds one per sub filter in group order. Each row reports edits through a
 * SubFilterController that writes a changed sub filter back into its slot and forwards the whole
 * group outward. Subclasses choose the group type, default sub filter and row editors.
 */
package ilog.odm.studio.filter;

import ilog.odm.filtering.IloFilterManager;
import ilog.odm.filtering.IloFilterableModel;
import ilog.odm.filtering.IloFilterableModelEvent;
import ilog.odm.filtering.IloFilterableModelListener;
import ilog.odm.filtering.model.IloFilter;
import ilog.odm.filtering.model.IloFilterGroup;
import ilog.odm.studio.swing.util.IloButtonHelper;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.viewconfig.Ilo2DArrayViewDescription;
import ilog.odm.viewconfig.filter.IloFilterDescription;
import ilog.ui.swing.ODMBeautifier;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This class the abstract base class for all the filter group editor. <br/>
 * 
 */
public abstract class IloAbstractFilterGroupEditor implements IloFilterEditor {

  //---------------------------------------------------------------------------
  // copyright
  //---------------------------------------------------------------------------

  public static final String COPYRIGHT_NOTICE =
    "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

  // =========================================================================
  // constants
  // =========================================================================

  public static final String ADD_FILTER_BUTTON_NAME    = "addFilter"; //$NON-NLS-1$
  /**
   * Used as the Swing component name of every row's remove button; ADD_FILTER_BUTTON_NAME plays
   * the same role for the add buttons.
   */
  public static final String REMOVE_FILTER_BUTTON_NAME = "removeFilter"; //$NON-NLS-1$
  
  // =========================================================================
  // private fields
  // =========================================================================

  private final List<SubEditor> _subEditors = new ArrayList<SubEditor>();
  
  /**
   * Any update call made while an update is running returns at once, so a rebuild cannot restart
   * itself partway through.
   */
  private volatile boolean _inUpdate = false;
  
  // =========================================================================
  // protected fields
  // =========================================================================

  protected IloODMApplication        _application;
  protected IloFilterDescription     _filterDescription;
  protected IloFilterableModel       _filterModel;
  /**
   * The outer controller; rows never see it directly, only wrapped in a SubFilterController bound
   * to their slot.
   */
  protected IloFilterController      _filterController;
  /**
   * Null when setFilter received a filter this editor cannot edit; a structural update then leaves
   * the panel empty.
   */
  protected IloFilterGroup           _filterGroup;

  private JPanel   _mainPanel;
  /**
   * Holds one panel per row; emptied and refilled on every structural update.
   */
  private JPanel   _filterPanel;

  // =========================================================================
  // protected abstract methods
  // =========================================================================

  /**
   * Creates and returns the filter group for this editor.
   * 
   * @return the filter group
   */
  protected abstract IloFilterGroup createFilterGroup();

  /**
   * Creates and returns a sub filter for this filter group. <br/>
   * 
   * @return a new sub filter, or <code>null</code>
   */
  protected abstract IloFilter createSubFilter();

  /**
   * Creates and returns an editor for the specified sub-filter.
   * 
   * @param subFilter
   *          the sub filter
   * @return the newly created sub filter editor
   */
  protected abstract IloFilterEditor createSubFilterEditor(IloFilter subFilter);

  /**
   * Returns <code>true</code> if the filter can be edited.
   * 
   * @param filter
   *          the filter
   * @return <code>true</code> if the filter can be edited
   */
  public abstract boolean isFilterEditable(IloFilter filter);

  // =========================================================================
  // filter group
  // =========================================================================

  /**
   * Adds a sub filter at the given index of this composite filter. <br/>
   * 
   * @param index
   *          the filter index
   * 
   * @return the new sub-filter
   */
  protected IloFilter addSubFilter(int index) {
    // When the subclass supplies no sub filter, the group is left untouched, no change is fired
    // and null is returned.
    IloFilter filter = createSubFilter();
    if (filter == null) {
      return null;
    }
    _filterGroup.addFilter(index, filter);
    // Reported as a structural change of the whole group, not of the new sub filter.
    _filterController.fireFilterChanged(_filterGroup, true);
    return filter;
  }
  
  /**
   * Removes the given sub filter.
   * 
   * @param filter
   *          filter to remove
   */
  protected void removeSubFilter(IloFilter filter) {
    // Fires only when the group reports a removal, so removing a filter that is not in the group
    // is silent.
    if (_filterGroup.removeFilter(filter)) {
      _filterController.fireFilterChanged(_filterGroup, true);
    }
  }

  // =========================================================================
  // IloFilterEditor interface
  // =========================================================================

  /**
   * @see ilog.odm.studio.filter.IloFilterEditor#makePanel(ilog.odm.viewconfig.filter.IloFilterDescription,
   *      ilog.odm.filtering.IloFilterableModel,
   *      ilog.odm.studio.filter.IloFilterController,
   *      ilog.odm.studio.views.IloODMApplication)
   */
  public JComponent makePanel (IloFilterDescription filterDescription,
                               IloFilterableModel   filterModel,
                               IloFilterController  filterController,
                               IloODMApplication    application) {
    _application = application;
    _filterDescription  = filterDescription;
    _filterModel      = filterModel;
    _filterController = filterController;

    // The row container clamps its width to its parent's, so it is placed inside _mainPanel before
    // any sizing happens.
    _filterPanel = new JChildPanel();
    _filterPanel.setOpaque(false);

    _mainPanel = new JPanel();
    _mainPanel.setLayout(new BorderLayout());
    _mainPanel.setOpaque(false);
    _mainPanel.setBorder(null);
    _mainPanel.add(_filterPanel, BorderLayout.CENTER);
    
    initTableSchemaListener(filterModel,filterDescription);

    // An existing filter in the manager is reused; otherwise a fresh group is installed and the
    // manager disabled, so the new group starts out inactive as isActive reports it.
    IloFilterManager filterManager = _filterController.getFilterManager();
    IloFilter filter = filterManager.getFilter();
    if (filter == null) {
      filter = createFilterGroup();
      filterManager.setFilter(filter);
      filterManager.setEnabled(false);
    }
    // setFilter runs the first structural update, so the rows already exist when the panel is
    // returned.
    setFilter(filter);
    
    return _mainPanel;
  }

  /**
   * @see ilog.odm.studio.filter.IloFilterEditor#getFilter()
   */
  public IloFilter getFilter() {
    return _filterGroup;
  }

  /**
   * @see ilog.odm.studio.filter.IloFilterEditor#setFilter(ilog.odm.filtering.model.IloFilter)
   */
  public void setFilter(IloFilter filter) {
    // An uneditable filter clears the group instead of throwing, leaving the editor with no rows.
    if (isFilterEditable(filter)) {
      _filterGroup = (IloFilterGroup) filter;
      // An empty group is seeded with one default sub filter, when the subclass can supply one, so
      // at least one row shows; no change is fired for this seeding.
      if (_filterGroup.getFilterCount() == 0) {
        IloFilter subFilter = createSubFilter();
        if (subFilter != null) {
          _filterGroup.addFilter(subFilter);
        }
      }
    } else {
      _filterGroup = null;
    }
    update(true);
  }

  /**
   * @see ilog.odm.studio.filter.IloFilterEditor#isActive()
   */
  public boolean isActive() {
    // Reads the filter manager's enabled flag; setActive below does not change that flag, it only
    // toggles the rows.
    return _filterController.getFilterManager().isEnabled();
  }

  /**
   * @see ilog.odm.studio.filter.IloFilterEditor#setActive(boolean)
   */
  public void setActive(boolean active) {
    for (SubEditor editor : _subEditors) {
      editor.setActive(active);
    }
    // Runs after the loop because the loop has just set every remove button, including the first,
    // to the same state.
    checkLastRemoveButton();
  }

  protected void checkLastRemoveButton() {
    // Only the first row's remove button is adjusted: it is disabled when inactive or when it is
    // the only row. With one row it is off; with two it follows isActive. Other rows keep what
    // setActive gave them.
    if (_subEditors.size() > 0) {
      SubEditor editor = _subEditors.get(0);
      editor.getRemoveButton().setEnabled(isActive() && _subEditors.size() > 1);
    }
  }

  /**
   * @see ilog.odm.studio.filter.IloFilterEditor#update(boolean)
   */
  public void update(boolean structuralUpdate) {
    if (_inUpdate)
      return;
    _inUpdate = true;

    // A structural update rebuilds every row from the group's current filters; a plain one only
    // asks the existing rows to refresh.
    if (structuralUpdate) {
      // Rows and their panels are cleared together, so list positions, panel order and row indexes
      // stay matched.
      _subEditors.clear();
      _filterPanel.removeAll();
      if (_filterGroup != null) {
        for (IloFilter subFilter : _filterGroup.getFilters()) {
          addEditor(subFilter);
        }
      }
      checkLastRemoveButton();

    } else if (_subEditors != null) {
      for (SubEditor subEditor : _subEditors) {
        subEditor.update(structuralUpdate);
      }
    }
    
    _inUpdate = false;
  }

  /**
   * Adds an editor for the sub filter.
   */
  private void addEditor(IloFilter subFilter) {
    // The row index is the list size before adding, so rows are numbered 0 to n-1 in group order;
    // the third sub filter gets index 2.
    IloFilterEditor filterEditor = createSubFilterEditor(subFilter);
    SubEditor subEditor = new SubEditor(filterEditor, _subEditors.size());
    _subEditors.add(subEditor);
    JComponent subEditorPanel = subEditor.makePanel(_filterDescription,
                                                    _filterModel,
                                                    _filterController,
                                                    _application);
    // makePanel has already set the filter from the group's slot; this sets the same sub filter
    // again from the loop.
    filterEditor.setFilter(subFilter);
    _filterPanel.add(subEditorPanel);
  }

  // =======================================================================
  // static inner classes
  // =======================================================================

  /**
   * A simple filter controller wrapper for sub filters. <br/>
   * 
   */
  private static class SubFilterController implements IloFilterController {

    /**
     * Bound to one slot of the group passed in at creation; a structural rebuild makes new rows
     * with new controllers.
     */
    public SubFilterController(IloFilterController controller,
                               IloFilterGroup      filterGroup,
                               int                 subFilterIndex) {
      _controller = controller;
      _filterGroup = filterGroup;
      _index = subFilterIndex;
    }

    /**
     * @see ilog.odm.studio.filter.IloFilterController#getFilterManager()
     */
    public IloFilterManager getFilterManager() {
      return _controller.getFilterManager();
    }

    /**
     * @return the subFilterIndex
     */
    public int getIndex() {
      return _index;
    }

    /**
     * @see ilog.odm.studio.filter.IloFilterController#fireFilterChanged(ilog.odm.filtering.model.IloFilter,
     *      boolean)
     */
    public void fireFilterChanged(IloFilter filter, boolean structuralChange) {
      // Identity comparison: when the row reports a different filter object than the one in its
      // slot, the slot is replaced and the change forced to structural. With A in slot 2 and a
      // report of B, B is stored at 2 and (group, true) is fired.
      if (_filterGroup.getFilter(_index) != filter) {
        _filterGroup.setFilter(filter, _index);
        structuralChange = true;
      }
      // The outer controller always receives the whole group, never the sub filter itself.
      _controller.fireFilterChanged(_filterGroup, structuralChange);
    }

    /**
     * @see ilog.odm.studio.filter.IloFilterController#fireApplyFilter()
     */
    public void fireApplyFilter() {
      _controller.fireApplyFilter();
    }

    // =========================================
    // private fields
    // =========================================

    private final IloFilterController _controller;
    private final int                 _index;
    private final IloFilterGroup      _filterGroup;
  }

  /**
   * The panel that is used to hold the sub editors.  We override the setSize method to tighten up
   * the dimension up to the size of the parent. 
   */
  private static class JChildPanel extends JPanel {

    private static final long   serialVersionUID = 1L;

    public JChildPanel() {
      setLayout(ODMBeautifier.newPercentLayout(1));
    }

    @Override
    public void setSize(Dimension d) {
      // Clamps only the width: a request of 500 by 80 inside a 400-wide parent becomes 400 by 80.
      // Expects a parent, since getParent is dereferenced.
      if (d.width > getParent().getSize().width) {
        d = new Dimension(getParent().getWidth(), d.height);
      }
      super.setSize(d);
    }
  }

  /**
   * The SubEditor class to hold a criterion filter's stuff.
   */
  private class SubEditor implements IloFilterEditor {

    /**
     * Inner class, so it uses the outer editor's _filterGroup and its add and remove methods;
     * buttons start bare and get icons, names and actions in makePanel.
     */
    SubEditor(IloFilterEditor filterEditor, int index) {
      _filterEditor = filterEditor;
      _index = index;
      _addButton = IloButtonHelper.newIconButton();
      _removeButton = IloButtonHelper.newIconButton();
    }

    public int getIndex() {
      return _index;
    }

    public JButton getAddButton() {
      return _addButton;
    }

    public JButton getRemoveButton() {
      return _removeButton;
    }

    /**
     * @see ilog.odm.studio.filter.IloFilterEditor#makePanel(ilog.odm.viewconfig.filter.IloFilterDescription,
     *      ilog.odm.filtering.IloFilterableModel,
     *      ilog.odm.studio.filter.IloFilterController,
     *      ilog.odm.studio.views.IloODMApplication)
     */
    public JComponent makePanel(IloFilterDescription filterDescription,
                                IloFilterableModel   filterModel,
                                IloFilterController  filterController,
                                IloODMApplication    application) {

      JPanel panel = new JPanel(ODMBeautifier.createBorderLayout());
      panel.setOpaque(false);

      // Declared final so the remove listener can capture it; the index it reports is the one
      // fixed at creation.
      final SubFilterController subFilterController =
        new SubFilterController(filterController, _filterGroup, _index);

      JComponent subEditor =
        _filterEditor.makePanel(filterDescription,
                                filterModel,
                                subFilterController,
                                application);

      // The inner editor receives the group's current filter at this slot right after its panel is
      // built.
      _filterEditor.setFilter(_filterGroup.getFilter(_index));

      panel.add(subEditor, BorderLayout.CENTER);

      JPanel buttonPanel = new JPanel();
      buttonPanel.setOpaque(false);
      buttonPanel.setLayout(new GridLayout(1, 2, 4, 0));

      _addButton.setIcon(application.getResourceProvider().getImageIcon("Icons.filter.add")); //$NON-NLS-1$
      _addButton.setDisabledIcon(application.getResourceProvider().getImageIcon("disable:Icons.filter.add")); //$NON-NLS-1$
      _addButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Inserts after this row: clicking add on row 1 puts the new sub filter at index 2.
          addSubFilter(getIndex() + 1);
        }
      });
      _addButton.setName(ADD_FILTER_BUTTON_NAME);

      _removeButton.setIcon(application.getResourceProvider().getImageIcon("Icons.filter.remove")); //$NON-NLS-1$
      _removeButton.setDisabledIcon(application.getResourceProvider().getImageIcon("disable:Icons.filter.remove")); //$NON-NLS-1$
      _removeButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Removes whatever filter occupies this row's slot at click time, not necessarily the
          // one the row was built with.
          removeSubFilter(_filterGroup.getFilter(subFilterController.getIndex()));
        }
      });
      _removeButton.setName(REMOVE_FILTER_BUTTON_NAME);

      // Remove is added first, so it sits left of add in the one-row grid.
      buttonPanel.add(_removeButton);
      buttonPanel.add(_addButton);

      panel.add(buttonPanel, BorderLayout.EAST);

      return panel;
    }

    /**
     * @see ilog.odm.studio.filter.IloFilterEditor#getFilter()
     */
    public IloFilter getFilter() {
      return _filterEditor.getFilter();
    }

    /**
     * @see ilog.odm.studio.filter.IloFilterEditor#setFilter(ilog.odm.filtering.model.IloFilter)
     */
    public void setFilter(IloFilter filter) {
      _filterEditor.setFilter(filter);
    }

    /**
     * @see ilog.odm.studio.filter.IloFilterEditor#isFilterEditable(ilog.odm.filtering.model.IloFilter)
     */
    public boolean isFilterEditable(IloFilter filter) {
      return _filterEditor.isFilterEditable(filter);
    }

    /**
     * @see ilog.odm.studio.filter.IloFilterEditor#isActive()
     */
    public boolean isActive() {
      return _filterEditor.isActive();
    }

    /**
     * @see ilog.odm.studio.filter.IloFilterEditor#setActive(boolean)
     */
    public void setActive(boolean active) {
      _filterEditor.setActive(active);
      // The filter buttons follow the enable state of the editor
      getAddButton().setEnabled(active);
      // Both buttons follow the same flag; checkLastRemoveButton in the outer editor may then
      // override the first row's remove button.
      getRemoveButton().setEnabled(active);
    }

    /**
     * @see ilog.odm.studio.filter.IloFilterEditor#update(boolean)
     */
    public void update(boolean structuralUpdate) {
      _filterEditor.update(structuralUpdate);
    }

    // =================================================
    // private fields
    // =================================================

    private final IloFilterEditor _filterEditor;
    private final int             _index;
    private final JButton         _addButton;
    private final JButton         _removeButton;
  }

  // ===========================================================================
  // Private methods
  // ===========================================================================

  /**
   * Init the table schema listener in case the criteria change.
   */
  private void initTableSchemaListener(IloFilterableModel model, IloFilterDescription filterDescription) {
    // Only 2D array views get this listener; for other views, model structure changes do not
    // rebuild the rows.
    if (filterDescription.getViewDescription() instanceof Ilo2DArrayViewDescription) {
      model.addFilterableModelListener(new IloFilterableModelListener() {
        public void filterableModelChanged(IloFilterableModelEvent event) {
          // Events arriving with no current scenario are ignored, and only STRUCTURE events
          // trigger a rebuild; other event types change nothing here.
          if (_application.getCurrentScenario() == null)
            return;
          if (event.getType() == IloFilterableModelEvent.Type.STRUCTURE) {
            update(true);
          }
        }
      });
    }

  }

}
