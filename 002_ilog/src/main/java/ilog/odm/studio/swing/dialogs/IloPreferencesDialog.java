package ilog.odm.studio.swing.dialogs;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.MultiplePageDialog;
import com.jidesoft.dialog.PageList;
import com.jidesoft.dialog.ScrollableButtonPanel;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.PartialEtchedBorder;

import ilog.odm.service.IloOdmService;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.edits.IloReversibleCompoundEdit;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.swing.util.IloMinVisibleSizePanel;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A preference dialog.<br>
 * <h4> Detailed Description </h4>
 * By using an {@link IloPreferencesDialog}, you can change options such as the
 * languages, legends, or time zones.
 * You can also register different panels to the
 * {@link IloPreferencesDialog} using {@linkplain  
 * ilog.odm.studio.swing.dialogs.IloPreferencesDialog.PreferencePageFactory}
 * <br>
 * By default you can see two panels: <em>Languages</em> and
 * <em>Legends</em>.
 * <p>
 */

public class IloPreferencesDialog extends MultiplePageDialog {
  public final static String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012"; //$NON-NLS-1$
  /** The application in which you registered the dialog. */
  private final IloStudioApplication _application;
  private final IloOdmService _service;
  private final IloResourceProvider _resourceProvider;
  private final List<PreferencePage> _preferencePages = new ArrayList<PreferencePage>();
  private final ChangeListener _pageChangeListener;

  public final static String LANGUAGE_PAGE_ID = "Language"; //$NON-NLS-1$
  public final static String TIME_ZONE_PAGE_ID = "TimeZone"; //$NON-NLS-1$
  public final static String LEGEND_PAGE_ID = "Legend"; //$NON-NLS-1$

  private IloSettings _dialogSettings;

  private Action _applyAction;
  
  protected final static String SETTING_ELT__PREFERENCE_DIALOG = "PreferenceDialog"; ////$NON-NLS-1$
  private final static String SETTING_ATTR__BOUNDS_X = "x"; //$NON-NLS-1$
  private final static String SETTING_ATTR__BOUNDS_Y = "y"; //$NON-NLS-1$
  private final static String SETTING_ATTR__BOUNDS_WIDTH = "width"; //$NON-NLS-1$
  private final static String SETTING_ATTR__BOUNDS_HRIGHT = "height"; //$NON-NLS-1$
  private final static String SETTING_ATTR__SELECTED_PAGE = "selectedPage"; //$NON-NLS-1$
  private final static String SETTING_ELT__PREFERENCE_PAGE = "prefPage"; ////$NON-NLS-1$

  /**
   * Constructor for an {@link IloPreferencesDialog}.
   * <p>
   * 
   * @param frame
   *            The parent frame from which the dialog is launched.
   * @param application
   *            The application in which you registered the dialog.
   * @param service
   *            The ODM service that provides support for the dialog box.
   */
  public IloPreferencesDialog(Frame frame,
                             IloStudioApplication application,
                             IloOdmService service)
    throws HeadlessException {
    super(frame, application.getResourceProvider()
      .getString("PreferenceDialog.title")); //$NON-NLS-1$
    _application = application;
    _resourceProvider = application.getResourceProvider();
    _service = service;
    _pageChangeListener = new ChangeListener() {
      public void stateChanged(ChangeEvent e){
        updateApplyState();
      }
    };
    this.setStyle(3);
    this.setFocusTraversalPolicy(new IloPreferencesDialogFocusTraversalPolicy(this, _resourceProvider));
  }

  /**
   * On each show, pages are built only on the first call, saved settings are re-read, and pack()
   * runs before initializeFromSettings so that stored bounds override the packed size.
   */
  public void setVisible(boolean visible) {
    if (visible) {
      // Pages are built only while the list is empty, so a factory registered after the first show
      // does not appear in this dialog instance.
      if (_preferencePages.isEmpty())
        this.initializePages();
      _dialogSettings = _application.getIloSettingsManager() == null ? null :
        _application.getIloSettingsManager().getSettings("studioApplication", SETTING_ELT__PREFERENCE_DIALOG); //$NON-NLS-1$
      pack();
      initializeFromSettings(_dialogSettings);
      initTabToolTip();
    }
    super.setVisible(visible);
  }

  private void initTabToolTip() {
    setTabButtonHooks(this);
  }

  /**
   * Depth-first walk that stops at the first ScrollableButtonPanel it meets and hooks only that
   * panel's direct JideButton children.
   */
  private void setTabButtonHooks(Component parent) {
    if (parent instanceof ScrollableButtonPanel) {
    Component[] kids = ((Container)parent).getComponents();
      for (Component c : kids) {
        if (c instanceof JideButton) {
          ((JideButton)c).setToolTipText(((JideButton)c).getText());

          // the selected tab button paints its focus and takes the keyboard focus
          ((JideButton)c).addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
              JideButton src = (JideButton)e.getSource();
              if (!src.isSelected()) {
                src.setFocusPainted(false);
              } else {
                src.setFocusPainted(true);
                src.requestFocus();
              }
            }
          });

          ((JideButton)c).addFocusListener(new FocusListener() {
            public void focusLost(FocusEvent e) {
              JideButton src = (JideButton)e.getSource();
              src.setFocusPainted(false);
            }  
            public void focusGained(FocusEvent e) {
              JideButton src = (JideButton)e.getSource();
              src.setFocusPainted(true);
            }
          }); 
        }        
      }
      // The tab buttons were handled here, so the children of this panel are not visited again.
      return;
    } 
    if (parent instanceof Container) {
      Component[] kids = ((Container)parent).getComponents();
      for (Component k : kids) {
        setTabButtonHooks(k);
      }
    }
  }


  /**
   * Initializes the preference pages.
   * 
   */
  public void initializePages() {
    PageList pageList = new PageList();
    // The factory list is read under its own lock; page order follows factory registration order.
    synchronized (_factories) {
      for (PreferencePageFactory factory : _factories) {
        PreferencePage preferencePage = new PreferencePage(factory);
        _preferencePages.add(preferencePage);
        pageList.append(preferencePage);
      }
    }
    setPageList(pageList);
  }


  /**
   * Releases each page's listener and factory resources, then disposes the dialog; OK and Cancel
   * call it only after hiding.
   */
  private void clear() {
    for (PreferencePage pref : _preferencePages)
      pref.clear();
    dispose();
  }

  @Override
  protected void initComponents() {
    super.initComponents();
    getContentPanel().setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
    getIndexPanel().setBackground(UIManager.getColor("Table.background")); //$NON-NLS-1$
    getButtonPanel().setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    getPagesPanel().setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
  }

  @Override
  public ButtonPanel createButtonPanel() {
    ButtonPanel bp = super.createButtonPanel();

    // Order matters: apply runs before saveSettings, and saveSettings runs before clear() and
    // dispose(), because saving reads the bounds and the current page.
    AbstractAction okAction = new AbstractAction(_resourceProvider.getString("PreferenceDialog.OK.text")) { //$NON-NLS-1$

      public void actionPerformed(ActionEvent e) {
        apply();
        saveSettings();
        setDialogResult(0);
        setVisible(false);
        clear();
      }
    };
    ((JButton) bp.getButtonByName("OK")).setAction(okAction); //$NON-NLS-1$
    ((JButton) bp.getButtonByName("OK")).setMnemonic(_resourceProvider.getString("PreferenceDialog.OK.mnemonic").charAt(0)); //$NON-NLS-1$ //$NON-NLS-2$

    AbstractAction cancelAction = new AbstractAction(_resourceProvider.getString("PreferenceDialog.Cancel.text")) { //$NON-NLS-1$

      public void actionPerformed(ActionEvent e) {
        // A dialog result of -1 marks Cancel; OK sets 0.
        setDialogResult(-1);
        setVisible(false);
        clear();
      }
    };
    ((JButton) bp.getButtonByName("CANCEL")).setAction(cancelAction); //$NON-NLS-1$
    ((JButton) bp.getButtonByName("CANCEL")).setMnemonic(_resourceProvider.getString("PreferenceDialog.Cancel.mnemonic").charAt(0)); //$NON-NLS-1$ //$NON-NLS-2$

    // Kept in a field because updateApplyState enables and disables it, so the button panel must
    // exist before any page change fires that method.
    _applyAction = new AbstractAction(_resourceProvider.getString("PreferenceDialog.Apply.text")) { //$NON-NLS-1$

      public void actionPerformed(ActionEvent e) {
        apply();
      }
    };
    ((JButton) bp.getButtonByName("APPLY")).setAction(_applyAction); //$NON-NLS-1$
    ((JButton) bp.getButtonByName("APPLY")).setMnemonic(_resourceProvider.getString("PreferenceDialog.Apply.mnemonic").charAt(0)); //$NON-NLS-1$ //$NON-NLS-2$
    setDefaultCancelAction(cancelAction);
    setDefaultAction(okAction);
    return bp;
  }


  /**
   * Only pages with pending changes add edits; a page that was never opened has no content pane,
   * counts as up to date and adds nothing. The Apply state is recomputed at once, before the
   * submitted edits have run.
   */
  public void apply() {
    List<IloReversibleEdit> edits = new ArrayList<IloReversibleEdit>();
    for (PreferencePage page : _preferencePages) {
      if (!page.isUpToDate())
        page.apply(edits);
    }
    if(!edits.isEmpty())
      applyEditsLater(edits);
    updateApplyState();
  }


  /**
   * The edits run inside a task submitted to the task service, not on the calling thread. One edit
   * goes straight to the undo manager; several are wrapped in one compound edit so a single undo
   * reverts them all.
   */
  private void applyEditsLater(final List<IloReversibleEdit> edits) {
    // create the task
    IloTask task = new IloTask(null) {
      public void run(IloProgressMonitor monitor) {
        if(edits.size() == 1)
          _application.getScenarioContextDocument().getUndoManager().addEdit(edits.get(0).doit());
        else{
          IloReversibleCompoundEdit cEdit =
          new IloReversibleCompoundEdit(edits,
                                        _application.getScenarioContextDocument(),_application,_resourceProvider,
                                        IloSelectionDescription.NoSelection(),null);
          cEdit.setPresentationResourceKey("PreferenceDialog.edit.presentation"); //$NON-NLS-1$
          cEdit.setUndoPresentationResourceKey("PreferenceDialog.edit.undo.presentation"); //$NON-NLS-1$
          cEdit.setRedoPresentationResourceKey("PreferenceDialog.edit.redo.presentation"); //$NON-NLS-1$
          _application.getScenarioContextDocument().getUndoManager().addEdit(cEdit.doit());
        }
      }
    };
    
    IloTaskServiceImpl.getInstance().submit(task);
  }


  /**
   * Apply is enabled exactly when at least one page reports changes that are not applied.
   */
  private void updateApplyState() {
    boolean upToDate = true;
    for (PreferencePage page : _preferencePages) {
      if (!page.isUpToDate()) {
        upToDate = false;
        break;
      }
    }
    _applyAction.setEnabled(!upToDate);
  }


  /**
   * A settings node is created only if none was found when the dialog was shown; without a
   * settings manager nothing is saved.
   */
  private void saveSettings() {
    if (_dialogSettings == null && _application.getIloSettingsManager() != null)
      _dialogSettings = _application.getIloSettingsManager().createSettings("studioApplication", SETTING_ELT__PREFERENCE_DIALOG); //$NON-NLS-1$
    if (_dialogSettings != null)
      saveSettings(_dialogSettings);
  }


  /**
   * Stores the bounds, the selected page id ("" when none, which initializeFromSettings treats as
   * no selection) and one child per page, keyed by its "id" attribute.
   */
  protected void saveSettings(IloSettings settings) {
    Rectangle bounds = getBounds();
    settings.setInt(SETTING_ATTR__BOUNDS_X, bounds.x);
    settings.setInt(SETTING_ATTR__BOUNDS_Y, bounds.y);
    settings.setInt(SETTING_ATTR__BOUNDS_WIDTH, bounds.width);
    settings.setInt(SETTING_ATTR__BOUNDS_HRIGHT, bounds.height);

    PreferencePage selectedPage = (PreferencePage) this.getPageList()
      .getCurrentPage();
    String pageId = selectedPage == null ? null : selectedPage.getPageId();
    settings.setString(SETTING_ATTR__SELECTED_PAGE, pageId == null ? "" : pageId); //$NON-NLS-1$

    Map<String, IloSettings> pageSettings = new HashMap<String, IloSettings>();

    // Existing page children are indexed by id; if two share an id, the later one wins.
    IloSettings[] pages = settings.getChildren(SETTING_ELT__PREFERENCE_PAGE);   
    for (IloSettings ps : pages)
      pageSettings.put(ps.getString("id"), ps); //$NON-NLS-1$
    
    IloSettings pageSetting = null;
    for (PreferencePage page : _preferencePages) {
      pageSetting = pageSettings.get(page.getPageId());
      // A page with no stored child gets a new child tagged with its id.
      if (pageSetting==null) {
        pageSetting = settings.addChild(SETTING_ELT__PREFERENCE_PAGE);
        pageSetting.setString("id",page.getPageId()); //$NON-NLS-1$
      }
      page.saveSettings(pageSetting);
    }
  }


  /**
   * Attributes missing from the settings fall back to the current location and the preferred size,
   * and the result is then kept on screen by adjustChildInParentScreen.
   */
  private void initializeFromSettings(IloSettings settings) {
    Map<String, IloSettings> pageSettings = new HashMap<String, IloSettings>();
    if (settings != null) {
      Dimension preferredSize = this.getPreferredSize();
      setBounds(settings.getInt(SETTING_ATTR__BOUNDS_X, this.getX()),
                settings.getInt(SETTING_ATTR__BOUNDS_Y, this.getY()),
                settings.getInt(SETTING_ATTR__BOUNDS_WIDTH, preferredSize.width),
                settings.getInt(SETTING_ATTR__BOUNDS_HRIGHT, preferredSize.height));
      IloSwingHelper.adjustChildInParentScreen(this);

      String pageId = settings.getString(SETTING_ATTR__SELECTED_PAGE);
      // An empty or unknown page id leaves the current page unchanged.
      if (pageId != null && pageId.length() != 0) {
        PreferencePage page = getPageById(pageId);
        if (page != null) {
          this.getPageList().setCurrentPage(page);
        }
      }           
      
      IloSettings[] pages = settings.getChildren(SETTING_ELT__PREFERENCE_PAGE); 
      for (IloSettings ps : pages)
        pageSettings.put(ps.getString("id"), ps); //$NON-NLS-1$
      
    } else {
      // With no settings, the dialog is centred on its owner. For example, an owner at (100,100)
      // of size 1000x800 and a dialog of 530x370 give x = 100+500-265 = 335 and y = 100+400-185 =
      // 315.
      Dimension dimension = getOwner().getSize();
      Dimension thisSize = this.getPreferredSize();
      setLocation(getOwner().getLocation().x
                  + dimension.width / 2 - thisSize.width / 2,
                  getOwner().getLocation().y + dimension.height / 2
                  - thisSize.height / 2);
    }
    // Every page is initialized, with null settings when none are stored, and then the Apply state
    // is recomputed.
    for (PreferencePage page : _preferencePages)
      page.initialize(pageSettings.get(page.getPageId()));
    updateApplyState();
  }


  @Override
  public Dimension getPreferredSize(){
    Dimension superSize = super.getPreferredSize();
    // Minimum preferred size is 530x370; larger content still grows the dialog.
    superSize.width = Math.max(superSize.width, 530);
    superSize.height = Math.max(superSize.height, 370);
    return superSize;
  }

  /**
   * Specifies a preference page to select.
   * <p>
   * @param id
   *            The ID of the page that you want to select
   */
  public void setCurrentPageById(String id){
    PreferencePage page = getPageById(id);
    if (page != null) {
      this.getPageList().setCurrentPage(page);
    }
  }

  /**
   * Returns the first page with this id, or null. The id must not be null.
   */
  private PreferencePage getPageById(String id) {
    for (PreferencePage page : _preferencePages) {
      if (id.equals(page.getPageId())) {
        return page;
      }
    }
    return null;
  }

  /**
   * The factory for creating preference pages.
   * 
   */
  public static interface PreferencePageFactory<T> {
    /**
     * Gets an ID for the preference relative to the page you create.
     * <p>
     * 
     * @return The ID.
     */
    public String getPageId();

    /**
     * Gets the icon used for the page you create.
     * <p>
     * 
     * @param resourceProvider
     *            Gives access to all resource strings.
     * @return The icon for the page.
     */
    public ImageIcon getPageIcon(IloResourceProvider resourceProvider);

    /**
     * Gets the title for the page you create.
     * <p>
     * 
     * @param resourceProvider
     *            Gives access to all resource strings.
     * @return The title of the page.
     */
    public String getPageTitle(IloResourceProvider resourceProvider);

    /**
     * Creates the page.
     * <p>
     * 
     * @param application
     *            The application in which you registered the dialog.
     * @param service
     *            The ODM service that provides support for the dialog box.
     * @param resourceProvider
     *            Gives access to all resource strings.
     * @return An instance of {@link JComponent} that corresponds to the panel
     *         of the page.
     */
    public JComponent createPage(IloStudioApplication application,
                                 IloOdmService service,
                                 IloResourceProvider resourceProvider);

    /**
     * Initializes the page with a current settings object.
     * <p>
     * 
     * @param pageObject
     *            The page.
     * @param pageSettings
     *            The settings for the page.
     * @param application
     *            The application in which you registered the dialog.
     * @param service
     *            The ODM service that provides support for the dialog box.
     * @param resourceProvider
     *            Gives access to all resource strings.
     */
    public void initializePage(T pageObject,
                               IloSettings pageSettings,
                               IloStudioApplication application,
                               IloOdmService service,
                               IloResourceProvider resourceProvider);

    /**
     * Saves the settings for the preference panel.
     * 
     * @param pageObject
     *            The page.
     * @param pageSettings
     *            The settings for the page. 
     */
    public void savePageSettings(T pageObject, IloSettings pageSettings);

    /**
     * Applies changes in the panel.
     * <p>
     * 
     * @param pageObject
     *            The page.
     * @param edits
     *            The list of edits you used to make the changes.
     * @param application
     *            The application in which you registered the dialog.
     * @param service
     *            The ODM service that supports the dialog.
     * @param resourceProvider
     *            Gives access to all resource strings.
     */
    public void applyChanges(T pageObject,
                             List<IloReversibleEdit> edits,
                             IloStudioApplication application,
                             IloOdmService service,
                             IloResourceProvider resourceProvider);


    /**
     * Adds a listener for when the user modifies values in the panel.
     * <p>
     * 
     * @param pageObject
     *            The page.
     * @param changeListener
     *            The listener.
     */
    public void addPageChangeListener(T pageObject,
                                      ChangeListener changeListener);

    /**
     * Removes a listener for when the user modifies values in the panel.
     * <p>
     * 
     * @param pageObject
     *            The page.
     * @param changeListener
     *            The listener.
     */
    public void removePageChangeListener(T pageObject,
                                         ChangeListener changeListener);

    /**
     * Allows you to determine whether the page is up to date.
     * <p>
     * 
     * @param pageObject
     *            The page.
     * @return
     *            <code>true</code> if the page is up to date,
     *            <code>false</code> if it needs to be updated.
     */
    public boolean isUpToDate(T pageObject);

    /**
     * Clears any necessary hold the page has on resources.
     * <p>
     * 
     * @param pageObject
     *            The page.
     */
    public void clear(T pageObject);
  }

  /**
   * Wraps one factory. Its content pane is built only in initComponents; until then, settings
   * passed to initialize are held back, save and apply do nothing, and the page counts as up to
   * date.
   */
  public class PreferencePage extends AbstractDialogPage {

    @SuppressWarnings("unchecked")
    private PreferencePageFactory _factory;
    private JComponent _contentPane;

    private IloSettings _settings;

    private boolean _initializeOnCreation = false;

    @SuppressWarnings("unchecked") 
    public PreferencePage(PreferencePageFactory factory) {
      // Uses the enclosing dialog's resource provider, so pages can only be created after the
      // dialog is constructed.
      super(factory.getPageTitle(_resourceProvider), factory
        .getPageIcon(_resourceProvider));
      _factory = factory;
    }

    public void lazyInitialize() {
      initComponents();
    }

    public String getPageId() {
      return _factory.getPageId();
    }

    public void initComponents() {
      JPanel headerPanel = new JPanel(new BorderLayout(4, 4));
      JLabel titleLabel = new JLabel(getTitle());
      Font titleFont = UIManager.getFont("Label.font"); //$NON-NLS-1$
      // The title uses Label.font in bold, 2 points larger; for example, 12pt becomes 14pt.
      titleLabel.setFont(IloAsianLocaleHelper.deriveFontBold(titleFont,
                                                             titleFont
                                                               .getSize2D() + 2.0f));
      headerPanel.add(titleLabel, BorderLayout.BEFORE_FIRST_LINE);

      JPanel seperator = new JPanel();
      seperator.setBorder(new PartialEtchedBorder(1, 1));
      headerPanel.add(seperator, BorderLayout.CENTER);

      setLayout(new BorderLayout(6, 6));
      add(headerPanel, BorderLayout.BEFORE_FIRST_LINE);
      _contentPane = createContentPane();
      IloMinVisibleSizePanel minSizePanel = new IloMinVisibleSizePanel();
      minSizePanel.setContentComponent(_contentPane);

      add(minSizePanel, BorderLayout.CENTER);
      // Every edit in the page re-evaluates the Apply button; clear() removes this listener.
      _factory.addPageChangeListener(_contentPane, _pageChangeListener);
      // Deferred settings are applied once, and the flag is reset so later initialize calls go
      // straight to the factory.
      if (_initializeOnCreation) {
        _factory.initializePage(_contentPane, _settings, _application, _service,
                                _resourceProvider);
        _initializeOnCreation = false;
      }
    }

    @SuppressWarnings("unchecked")
    protected JComponent createContentPane() {
      return _factory.createPage(_application, _service, _resourceProvider);
    }

    @SuppressWarnings("unchecked")
    public void initialize(IloSettings settings) {
      if (_contentPane != null) {
        _factory.initializePage(_contentPane, settings, _application, _service,
                                _resourceProvider);
      } else {
        _settings = settings;
        _initializeOnCreation = true;
      }
    }

    @SuppressWarnings("unchecked")
    public void saveSettings(IloSettings pageSettings) {
      if(_contentPane!=null)
        _factory.savePageSettings(_contentPane,pageSettings);
    }

    @SuppressWarnings("unchecked")
    public void apply(List<IloReversibleEdit> edits) {
      if (_contentPane != null)
        _factory.applyChanges(_contentPane, edits, _application, _service,
                              _resourceProvider);
    }

    @SuppressWarnings("unchecked")
    public boolean isUpToDate() {
      return _contentPane == null || _factory.isUpToDate(_contentPane);
    }

    /**
     * After clear the factory reference is dropped, so the page cannot be used again.
     */
    @SuppressWarnings("unchecked") 
    public void clear() {
      if (_contentPane != null) {
        _factory.removePageChangeListener(_contentPane, _pageChangeListener);
        _factory.clear(_contentPane);
        _factory = null;
      }
    }
  }

  /**
   * Static registry shared by all dialogs, guarded by synchronizing on the list itself; its order
   * is the page order.
   */
  private static final List<PreferencePageFactory> _factories = new ArrayList<PreferencePageFactory>();

  static {
    // Built-in pages, in this order: Language, then Legend.
    registerPreferencePageFactory(new IloLanguagePreferencePage.Factory(), null, false);
    registerPreferencePageFactory(new IloLegendPreferencePage.Factory(), null, false);
  }

  /**
   * Inserts at the reference factory's index when before is true, or at that index plus 1
   * otherwise; a null or unknown reference appends. For example, with [Language, Legend],
   * registering X after "Language" gives [Language, X, Legend].
   */
  public static void registerPreferencePageFactory(PreferencePageFactory factory, 
                                                   String factoryReference, boolean before){
    int insertIndex = factoryReference == null ? -1 : getFactoryIndex(factoryReference);
    if (insertIndex>=0 && !before)
      insertIndex++;
    synchronized (_factories) {
      if (insertIndex >= 0)
        _factories.add(insertIndex, factory);
      else 
        _factories.add(factory);
    }
  }

  /**
   * Returns a new list, so callers can change it without touching the registry.
   */
  public static List<String> getPageIds() {
    synchronized (_factories) {
      ArrayList<String> ids = new ArrayList<String>();
      for (PreferencePageFactory f : _factories)
        ids.add(f.getPageId());
      return ids;
    }
  }

  public static boolean removePreferencePageFactory(PreferencePageFactory factory) {
    synchronized (_factories) {
      return _factories.remove(factory);
    }
  }

  public static PreferencePageFactory getPreferencePageFactory(String factoryId) {
    int index = getFactoryIndex(factoryId);
    if (index >= 0) {
      synchronized (_factories) {
        return _factories.get(index);
      }
    }
    return null;
  }

  /**
   * Returns the index of the first factory whose page id equals id, or -1. The id must not be
   * null.
   */
  private static int getFactoryIndex(String id) {
    synchronized (_factories) {
      int index = 0;
      for (PreferencePageFactory factory : _factories) {
        if (id.equals(factory.getPageId()))
          return index;
        ++index;
      }
      return -1;
    }
  }

}
