package ilog.odm.studio.filter;

import ilog.odm.filtering.IloFilterEvent;
import ilog.odm.filtering.IloFilterListener;
import ilog.odm.filtering.IloFilterManager;
import ilog.odm.filtering.IloFilterService;
import ilog.odm.filtering.IloFilterableModel;
import ilog.odm.filtering.model.IloFilter;
import ilog.odm.filtering.model.IloFilterGroup;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.studio.docview.IloAppFrameScenarioView;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.util.border.IloScrollableEmptyBorder;
import ilog.odm.studio.swing.util.layout.IloPercentLayout;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloLogger;
import ilog.odm.viewconfig.filter.IloCustomFilterDescription;
import ilog.odm.viewconfig.filter.IloFilterDescription;
import ilog.odms.utils.lang.IloBaseRuntimeException;
import ilog.odms.utils.logging.IloExecContext;
import ilog.ui.swing.ODMBeautifier;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Constructor;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * A panel to let the user create or edit a filter for an array of elements.
 */
public class IloFilterEditorPanel extends JPanel {

  /**
   * Serialization UID.
   */
  private static final long serialVersionUID = 8414235960584798411L;
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
  public static final String DISPLAY_ALL_ROWS_OPTION_NAME = "displayAllRows";
  public static final String DISPLAY_ROWS_WHERE_OPTION_NAME = "displayRowsWhere";
  public static final String FILTER_PANEL_NAME = "filterPanel";
  public static final String APPLY_FILTER_BUTTON_NAME = "applyFilter";
  private static final String FILTER_MANAGER_TYPE = "filterManager";
  private static final String FILTER_TYPE = "filter";
  private static final Logger LOG = IloLogger.getDesktopStudioLogger();
  private final IloODMApplication _application;
  private final IloFilterableModel _filterableModel;
  private final IloFilterDescription _filterDescription;
  private final IloFilterManager _filterManager;
  private final IloFilterEditor _filterEditor;
  private final IloFilterManager _filterEdited;
  private final IloSettings _filterSettings;
  private final IloFilterController _filterController;
  private volatile boolean _inUpdate;

  /**
   * Creates a new dialog to configure a Filter.
   * 
   * @param application
   *          The studio application which contains the Filterable Model
   * @param filterableModel
   *          The FilterableModel which this dialog will produce or edit filters
   *          for.
   * @param filterDescription
   *          The configuration model for the Filter.
   */
  public IloFilterEditorPanel(IloODMApplication application,
      IloFilterableModel filterableModel, IloFilterDescription filterDescription) {
    // Edits go to the clone _filterEdited; _filterManager only changes through commitEditedFilter,
    // restoreFilter or initPanel, so it always holds the filter last committed. The listener below
    // mirrors outside changes of _filterManager back into the editor.
    super();

    setName(FILTER_PANEL_NAME);

    _application = application;
    _filterableModel = filterableModel;
    _filterDescription = filterDescription;
    _filterManager = createFilterManager(_filterDescription);
    _filterManager.addFilterListener(new IloFilterListener() {
      @Override
      public void filterChanged(IloFilterEvent event) {
        // The flag stops re-entry: setFilter commits to _filterManager again, which could fire
        // this listener in a loop. While it is set, applyFilter also does nothing, so mirroring an
        // outside change never submits a new filter task.
        if (_inUpdate) {
          return;
        }
        _inUpdate = true;
        if (!_filterManager.equals(_filterEdited)) {
          setFilter(_filterManager);
          updateEditor(true);
        }
        _inUpdate = false;
      }
    });

    // This clone is the working copy that the editor changes. It is taken before restoreFilter, so
    // restoreFilter sets the restored filter on both managers.
    _filterEdited = _filterManager.clone();
    _filterSettings = getSettings();
    _filterController = createFilterController();
    // The filter must be restored before initPanel, which hands _filterEdited's filter to the
    // editor.
    restoreFilter(_filterSettings);
    // Without a description there is no editor and no UI is built.
    if (_filterDescription != null) {
      _filterEditor = createFilterEditor();
      initPanel();
    } else {
      _filterEditor = null;
    }
    // Leaves the panel outside any update once construction ends.
    _inUpdate = false;
  }

  /**
   * Subclass may override this method to provide extended (or specialized)
   * FilterManager.
   * 
   * @param filterDescription
   *          The filter description (from the Scenario definition)
   * @return A new IloFilterManager which is expected to manage implementations
   *         of IloFilter that are relevant to the supplied
   *         IloFilterDescription.
   */
  protected IloFilterManager createFilterManager(
      IloFilterDescription filterDescription) {
    // The manager starts enabled only when the "display all rows" choice is hidden. When the radio
    // buttons are shown, the panel opens on "display all rows", because a disabled manager shows
    // every row.
    IloFilterManager filterManager = new IloFilterManager();
    filterManager.setEnabled(filterDescription != null
        && !filterDescription.isDisplayAllRowsVisible());
    return filterManager;
  }

  /**
   * Initializes a new IloFilterController for this IloFilterPanel.
   * 
   * @return A new IloFilterController, associated with this panel.
   */
  protected IloFilterController createFilterController() {
    return new IloFilterController() {

      @Override
      public IloFilterManager getFilterManager() {
        return _filterEdited;
      }

      @Override
      public void fireFilterChanged(IloFilter filter,
          boolean structuralChange) {
        // A different filter instance, not just a changed one, always counts as a structural
        // change.
        if ((filter != _filterEdited.getFilter())) {
          _filterEdited.setFilter(filter);
          structuralChange = true;
        }
        // The steps run in this order: persist the settings, refresh the editor, notify listeners
        // of the edited manager (radio buttons, apply button), copy the edits to the applied
        // manager, and apply them at once only in real-time mode. Otherwise the "Apply Filter"
        // button applies them.
        updateSettings();
        updateEditor(structuralChange);
        getFilterManager().fireFilterChanged();
        commitEditedFilter();
        if (_filterDescription != null && _filterDescription.isFilteringInRealtime()) {
          fireApplyFilter();
        }
      }

      @Override
      public void fireApplyFilter() {
        applyFilter();
      }
    };
  }

  /**
   * @return The filter manager holding the currently applied filter. It is
   *         initialized via a call to setFilter() or restoreFilter()
   */
  public IloFilterManager getFilter() {
    return _filterManager;
  }

  /**
   * The supplied filter is used, but this dialog does not register as a
   * listener on the supplied filter. This convenience method stores the
   * supplied filter, then re-initializes this filter dialog with a NEW filter
   * that contains the contents of the supplied filter.
   * 
   * @param filterManager
   *          The filter to use as a basis for this panel.
   */
  public void setFilter(IloFilterManager filterManager) {
    // The manager passed in is never kept or listened to. Only a clone of its filter is edited
    // here, so the caller's filter stays unchanged.
    IloFilter filter = filterManager.getFilter();
    IloFilter clone = filter == null ? null : filter.clone();
    _filterEdited.setFilter(clone);
    _filterEdited.setEnabled(filterManager.isEnabled());
    _filterEdited.fireFilterChanged();
    _filterController.fireFilterChanged(clone, true);
    if (_filterEditor != null) {
      _filterEditor.setFilter(clone);
    }
    revalidate();
  }

  /**
   * @return <code>true</code> if all rows regardless of filtering choice is set.
   */
  public boolean isDisplayAllRows() {
    // A disabled edited manager means that no filtering is done.
    return !_filterEdited.isEnabled();
  }

  /**
   * Applies the display all rows option.
   * 
   * @param displayAllRows
   *          <code>true</code> to enable display-all option, <code>false</code>
   *          otherwise.
   */
  public void setDisplayAllRows(boolean displayAllRows) {
    _filterEdited.setEnabled(!displayAllRows);
    _filterController.fireFilterChanged(_filterEdited.getFilter(), false);
    revalidate();
  }

  protected void commitEditedFilter() {
    // A clone is committed, so later edits to _filterEdited do not change the applied filter until
    // the next commit.
    IloFilter clone = _filterEdited.getFilter() == null ? null
        : _filterEdited.getFilter().clone();
    _filterManager.setFilter(clone);
    _filterManager.setEnabled(_filterEdited.isEnabled());
  }

  public void applyFilter() {
    if (_inUpdate) {
      return;
    }
    IloLogger.getDesktopStudioLogger().fine(
        "Applying Filter " + getFilter());
    // The filter runs as a task, and FilterTask only fires the change event on the applied
    // manager.
    IloTaskServiceImpl.getInstance().smartSubmit(new FilterTask(_filterManager));
  }

  /**
   * @return A settings object that can be used to persist information about the
   *         filter. This is guaranteed to be non-null.
   */
  private IloSettings getSettings() {
    // The first "filterManager" child is reused. One is added when none exists, so the result is
    // never null.
    IloSettings[] children = _application.getSettings()
        .getChildren(FILTER_MANAGER_TYPE);
    if (children.length == 0) {
      children = new IloSettings[] { _application.getSettings().addChild(
          FILTER_MANAGER_TYPE) };
    }
    return children[0];
  }

  /**
   * Encodes the filter that this dialog has created.
   */
  protected void updateSettings() {
    IloSettings settings = getSettings();
    // Old content is always removed. With no filter nothing is written, so the next restoreFilter
    // finds no filter.
    settings.removeChildren();
    if (_filterEdited.getFilter() != null) {
      IloFilterService service = _application
          .getService(IloFilterService.class);
      service.writeFilter(settings, _filterEdited.getFilter());
    }
  }

  /**
   * Tries to restore the filter and initialize the filterManager.
   * 
   * @param settings
   *          These filterSettings must contain a setting of type "filter" at
   *          its 1st level. It is used to read the correct filter from a
   *          service.
   */
  protected void restoreFilter(IloSettings settings) {
    IloFilterService service = _application
        .getService(IloFilterService.class);
    IloSettings[] filterSettings = settings.getChildren(FILTER_TYPE);
    IloFilter filter = null;
    try {
      // A read failure is logged and ignored. The filter stays null and both managers keep their
      // defaults. Only the filter is restored, never the enabled state.
      filter = filterSettings != null && filterSettings.length > 0 ? service
          .readFilter(filterSettings[0]) : null;
    } catch (Exception e) {
      LOG.info("Can't restore filter: " + settings );
    }
    if (filter != null) {
      _filterManager.setFilter(filter);
      // The applied manager keeps the instance that was read, and the edited manager gets its own
      // copy.
      _filterEdited.setFilter(filter.clone());
    }
  }

  /**
   * @return A new IloFilterEditor for this description, initialized with its
   *         own UI.
   */
  protected IloFilterEditor createFilterEditor() {
    try {
      // The class named by the description needs a public no-argument constructor.
      Class<?> editorClass = IloClassUtils.forName(_filterDescription
          .getStudioImplementationClass());
      Constructor<?> constructor = editorClass.getConstructor();
      IloFilterEditor editor = (IloFilterEditor) constructor.newInstance();
      return editor;
    } catch (Throwable e) {
      throw new IloBaseRuntimeException("FilterDialog.instantiateError",
          new Object[] { _filterDescription.getStudioImplementationClass() },
          e) {
        @Override
        protected ResourceBundle getResourcesBundle() {
          return IloOdmResourceProvider.getResourceProvider();
        }
      };
    }
  }

  protected void updateEditor(boolean structuralUpdate) {
    if (_filterEditor != null) {
      _filterEditor.update(structuralUpdate);
    }
    revalidate();
  }

  /**
   * Initializes the panel from the filter description model. The content of the
   * panel is dynamically created from the description.
   * <p>
   * The editor is preceded either by the display choice radio buttons or by the
   * "Display rows where" label, and followed by an "Apply Filter" button when
   * filtering is not done in real time.
   */
  protected void initPanel() {
    setLayout(new BorderLayout());

    JComponent panel = _filterEditor.makePanel(_filterDescription,
        _filterableModel, _filterController, _application);
    IloFilter filter = _filterEdited.getFilter();
    _filterEditor.setFilter(filter);
    // The restored filter may differ from the applied one. In that case a copy of it is committed,
    // so both managers agree before the UI shows.
    if (filter != null && !filter.equals(_filterManager.getFilter())) {
      _filterManager.setFilter(filter.clone());
      _filterManager.setEnabled(_filterEdited.isEnabled());
    }
    setLayout(new IloPercentLayout(1, 0));
    setBackground(SystemColor.window);
    setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
    JScrollPane filterEditorScroll = new SimpleScrollable(panel);
    filterEditorScroll.setBorder(null);
    filterEditorScroll.getViewport().setBackground(SystemColor.window);

    // Components are added top to bottom: the radio buttons or the label, then the editor, then
    // the optional apply button. A custom description gets neither the buttons nor the label.
    if (_filterDescription.isDisplayAllRowsVisible()) {
      addDisplayChoiceButtons();
      filterEditorScroll.setBorder(ODMBeautifier.newLeftIndentBorder());
    } else if (!(_filterDescription instanceof IloCustomFilterDescription)) {
      JLabel label = new JLabel(
          IloOdmResourceProvider.getResourceProvider().getFormattedString(
              "FilterDialog.displayRowsWhere", null));
      label.setBorder(BorderFactory.createEmptyBorder(8, 4, 8, 4));
      label.setFont(IloAsianLocaleHelper.deriveFontBold(label.getFont()));
      add(label);
      filterEditorScroll.setBorder(ODMBeautifier.newLeftIndentBorder());
    }
    add(filterEditorScroll, "*");

    if (!_filterDescription.isFilteringInRealtime()) {
      addApplyFilterButton();
    }
  }

  /**
   * Creates the 'Display all rows'/'Display rows where' radio buttons.
   */
  private void addDisplayChoiceButtons() {
    JRadioButton displayAllRows = new JRadioButton(
        IloOdmResourceProvider.getResourceProvider().getFormattedString(
            "FilterDialog.displayAllRows", null));
    displayAllRows.setName(DISPLAY_ALL_ROWS_OPTION_NAME);
    displayAllRows.setOpaque(false);
    add(displayAllRows);
    JRadioButton displayRowsWhere = new JRadioButton(
        IloOdmResourceProvider.getResourceProvider().getFormattedString(
            "FilterDialog.displayRowsWhere", null));
    displayRowsWhere.setName(DISPLAY_ROWS_WHERE_OPTION_NAME);
    displayRowsWhere.setOpaque(false);
    add(displayRowsWhere);
    ButtonGroup displayGroup = new ButtonGroup();
    displayGroup.add(displayAllRows);
    displayGroup.add(displayRowsWhere);
    // This is only an initial choice; the selection is overwritten below from the edited manager's
    // state.
    displayGroup.setSelected(displayAllRows.getModel(), true);
    displayAllRows.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        // The listener acts only when the button disagrees with the manager. Selections made in
        // code to mirror the manager (below and in the filter listener) therefore fire no new
        // filter change.
        if (displayAllRows.isSelected() != !_filterEdited.isEnabled()) {
          setDisplayAllRows(displayAllRows.isSelected());
        }
      }

    });
    boolean isDisplayAllRows = _filterEdited != null ? !_filterEdited
        .isEnabled() : true;
    displayAllRows.setSelected(isDisplayAllRows);
    displayRowsWhere.setSelected(!isDisplayAllRows);
    // The editor accepts input only when rows are filtered.
    _filterEditor.setActive(!isDisplayAllRows);

    _filterEdited.addFilterListener(new IloFilterListener() {
      @Override
      public void filterChanged(IloFilterEvent event) {
        boolean isDisplayAllRows = !_filterEdited.isEnabled();
        displayAllRows.setSelected(isDisplayAllRows);
        displayRowsWhere.setSelected(!isDisplayAllRows);
        _filterEditor.setActive(!isDisplayAllRows);
      }
    });
  }

  /**
   * Creates an "Apply Filter" button at the bottom of the filter dialog.
   */
  private void addApplyFilterButton() {
    JPanel buttonPanel = new JPanel(new FlowLayout());
    buttonPanel.setOpaque(false);
    buttonPanel.setBorder(IloSwingHelper.newCompoundBorder(BorderFactory
        .createEmptyBorder(4, 0, 0, 0), ODMBeautifier.newLeftIndentBorder(),
        new IloScrollableEmptyBorder()));

    final JButton loadFilterButton = new JButton(IloOdmResourceProvider
        .getResourceProvider().getFormattedString("FilterDialog.filterButton",
            null));
    loadFilterButton.setName(APPLY_FILTER_BUTTON_NAME);
    // The button is enabled only while the edited filter has something to apply, and this is
    // checked again after every change.
    loadFilterButton.setEnabled(hasApplyableFilter(_filterEdited));
    loadFilterButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        _filterController.fireApplyFilter();
      }
    });
    _filterEdited.addFilterListener(new IloFilterListener() {
      @Override
      public void filterChanged(IloFilterEvent event) {
        boolean isApplyFilterEnabled = hasApplyableFilter(_filterEdited);
        if (loadFilterButton.isEnabled() != isApplyFilterEnabled) {
          loadFilterButton.setEnabled(isApplyFilterEnabled);
        }
      }
    });
    buttonPanel.add(loadFilterButton);
    add(buttonPanel);
  }

  /**
   * @param filter
   *          The filter to test
   * @return <code>true</code> If the filter is not empty, <code>false</code>
   *         otherwise.
   */
  private boolean hasApplyableFilter(IloFilter filter) {
    if (filter == null) {
      return false;
    }
    if (filter instanceof IloFilterManager) {
      IloFilterManager manager = (IloFilterManager) filter;
      // A disabled manager always counts as applyable, so switching to "display all rows" can be
      // applied. A group counts when any child does, so an empty group never does. A leaf filter
      // counts when it is enabled.
      return !manager.isEnabled() || hasApplyableFilter(manager.getFilter());
    }
    if (filter instanceof IloFilterGroup) {
      IloFilterGroup group = (IloFilterGroup) filter;
      for (IloFilter sub : group.getFilters()) {
        if (hasApplyableFilter(sub)) {
          return true;
        }
      }
      return false;
    }
    return filter.isEnabled();
  }

  /**
   * A scroll pane that never scrolls horizontally and limits its preferred
   * height to half of the enclosing scenario view.
   */
  private static final class SimpleScrollable extends JScrollPane {

    private SimpleScrollable(Component comp) {
      super(wrapInJPanel(comp));
      setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);
      setBorder(null);
      setOpaque(false);
      getViewport().setOpaque(false);
    }

    private static JPanel wrapInJPanel(Component comp) {
      JPanel viewPort = new JPanel();
      viewPort.setOpaque(false);
      viewPort.setBorder(new IloScrollableEmptyBorder());
      viewPort.setLayout(new BorderLayout());
      viewPort.add(comp, BorderLayout.CENTER);
      return viewPort;
    }

    @Override
    public Dimension getPreferredSize() {
      Component scenarioViewParent = this;
      // The search climbs to the enclosing scenario view, or to the topmost ancestor when there is
      // none. It starts from this pane, so the result is never null.
      while (scenarioViewParent.getParent() != null
          && !(scenarioViewParent instanceof IloAppFrameScenarioView))
        scenarioViewParent = scenarioViewParent.getParent();
      Dimension preferredSize = super.getPreferredSize();
      if (scenarioViewParent != null) {
        // Height is capped at half the view. For example, a view 600 high with a preferred height
        // of 400 gives 300.
        if (preferredSize.height > 0.5 * scenarioViewParent.getSize().height) {
          return new Dimension(scenarioViewParent.getWidth(),
              (int) Math.floor(0.5 * scenarioViewParent.getSize().height));
        }
      }
      // Otherwise the height is the content's preferred height plus 5, so 120 gives 125. The width
      // always follows the ancestor found.
      return new Dimension(scenarioViewParent.getWidth(),
          (int) Math.floor(getViewport().getComponent(0).getPreferredSize()
              .getHeight()) + 5);
    }
  }

  /**
   * A task to filter an {@link IloFilterableModel}.
   */
  private final class FilterTask extends IloTask {

    private final IloFilterManager _filterManager;

    private FilterTask(IloFilterManager filterManager) {
      super(
          IloOdmResourceProvider.getResourceProvider().getFormattedString(
              "FilterDialog.Filtering", null));
      _filterManager = filterManager;
    }

    @Override
    public void run(final IloProgressMonitor monitor) throws Exception {
      IloExecContext.beginExecutionAtom(
          IloLogger.getDesktopStudioLogger(),
          Level.INFO,
          "Applying " + _filterManager.toString());
      // The execution atom is always closed. It is marked successful only when firing the event
      // returns normally.
      boolean successAtom = false;
      try {
        /**
         * Fire events so that listeners apply the filter.
         */
        _filterManager.fireFilterChanged();
        successAtom = true;
      } finally {
        IloExecContext.endExecutionAtom(successAtom);
      }
    }
  }
}
