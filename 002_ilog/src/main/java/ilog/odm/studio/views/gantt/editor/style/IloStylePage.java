/*
 * Builds and runs the style page of a Gantt editor dialog, where styles are edited as a tree. A
 * tree panel on the left lists the styles, and each selection swaps the edit area on the right to
 * one of four reusable panels, chosen by the kind of style. Adding, removing and moving styles
 * each build a command; doCommand runs it and then records it with the owning dialog page. A
 * nesting counter, raised for the length of initialize, keeps change listeners quiet while the
 * page fills itself in. The nested Factory is how the dialog creates, initializes, saves, applies
 * and observes the page. Text lookups fall through three resource bundles.
 */
package ilog.odm.studio.views.gantt.editor.style;

import ilog.odm.config.views.IloGanttViewDescription;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.views.IloGanttView;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.gantt.editor.IloGanttEditorDialog;
import ilog.odm.studio.views.gantt.editor.mapping.IloMappingTreeModelProvider;
import ilog.odm.studio.views.gantt.editor.style.commands.IloAddRemoveStyleCommand;
import ilog.odm.studio.views.gantt.editor.style.commands.IloMoveStyleCommand;
import ilog.odm.studio.views.gantt.editor.style.commands.IloStyleCommand;
import ilog.odm.studio.views.style.IloStyle;
import ilog.odm.studio.views.style.IloStyleModel;
import ilog.odm.studio.views.style.IloStyleTemplate;
import ilog.odm.utils.IloResourceProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

/**********************************************************************************************************************
 * The style page of the Gantt visualization diagram editor dialog.
 *********************************************************************************************************************/
public class IloStylePage
    extends JPanel {

    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
    
    private final IloODMApplication _application;
    /**
     * Receives each command that doCommand has run, as a recorded edit.
     */
    private final IloGanttEditorDialog.DialogPage _page;
    private IloMappingTreeModelProvider _modelProvider;
    private IloStyleModel _styleModel;
    private final IloResourceProvider _provider;
    /**
     * Relays any change it hears about to notifyChange, so the page's own listeners are told
     * unless the page is initializing.
     */
    private final ChangeListener _changeListener;
    /**
     * Listeners called by notifyChange in the order they were added; a listener added twice is
     * called twice, and each remove takes out one occurrence.
     */
    private final List<ChangeListener> _changeListeners = new ArrayList<ChangeListener>();

    /**
     * Stays null until the first initialize builds the panels, so initialize must run before any
     * method that uses the tree panel.
     */
    private IloStyleTreePanel _treePanel = null;
    private JPanel _editPanel;
    /**
     * Counts nested startInitialize calls not yet matched by stopInitialize; for example two
     * starts and one stop still leave the page initializing.
     */
    private final AtomicInteger _initializationLocks = new AtomicInteger(0);
    private JSplitPane _splitPane;
    private final boolean _useSplitPane = false;

    // There is one panel per edit style type.
    private IloNoStylePanel _noStylePanel;
    private IloSimpleStylePanel _simpleStylePanel;
    private IloCompositeStylePanel _compositeStylePanel;
    private IloStyleSetPanel _styleSetPanel;
    
    // ---------------------------------------------------------------------

    /** Global resource bundle. */
    public static ResourceBundle _bundle = ResourceBundle.getBundle(IloStylePage.class.getPackage().getName()+".styleeditor");
    /** IDE-specific resource bundle. */
    public static ResourceBundle _bundle_ide = ResourceBundle.getBundle(IloStylePage.class.getPackage().getName()+".styleeditor-ide");
    /** View-specific resource bundle. */
    public static ResourceBundle _viewSpecificBundle = null;

    // ---------------------------------------------------------------------

    private static final String DIVIDER_LOC_SETTINGS_ATTR = "dividerLoc";
    /**
     * Settings key under which saveSettings stores the selected style name and initialize reads it
     * back.
     */
    private static final String SELECTED_STYLE_SETTINGS_ATTR = "selectedStyle";

    // ---------------------------------------------------------------------

    /**
     * Creates a new style page.
     */
    public IloStylePage(IloODMApplication application, IloResourceProvider rp, IloGanttEditorDialog.DialogPage page) {
        // Gaps of 12 pixels horizontally and 6 vertically between the tree column and the edit
        // area.
        super(new BorderLayout(12,6));
        _application = application;
        _provider = rp;
        _page = page;
        _changeListener = new ChangeListener() {
            @Override
			public void stateChanged(ChangeEvent e) {
                notifyChange();
            }
        };
        setPreferredSize(new Dimension(300, 400));
    }

    // ---------------------------------------------------------------------
    // Initialization/Reset
    // ---------------------------------------------------------------------

    /**
     * Initializes this page with the specified application, style model, settings and tree model provider.
     */
    public void initialize(IloODMApplication application, IloStyleModel styleModel, IloSettings settings, IloMappingTreeModelProvider modelProvider) {
        // Raised here and lowered at the end, so that selection events fired while the tree is
        // filled in do not reach change listeners.
        startInitialize();
        _styleModel = styleModel;
        _modelProvider = modelProvider;
        // The panels are built only on the first call; later calls keep them and only hand over
        // the new style model.
        if (_treePanel == null) {
            initPanel(settings);
        }
        _treePanel.setStyleModel(styleModel);
        updateReset();

        // Settings may be null, which simply means there is no saved selection to restore.
        String styleName = settings==null?null:settings.getString(SELECTED_STYLE_SETTINGS_ATTR);
        IloStyle selectedStyle = null;
        TreePath selectPath = null;
        IloStyleTreePanel treePanel = null;
        // An empty name counts as no saved selection; saveSettings writes an empty string when
        // nothing was selected.
        if (styleName != null && styleName.length() != 0) {
            selectedStyle = _styleModel.getStyle(styleName);
            if (selectedStyle != null) {
                treePanel = getStyleTreePanel(selectedStyle);
                selectPath = treePanel.getTreePath(selectedStyle);
            }
        }
        // When the saved style is missing or cannot be found in the tree, the first row of a
        // non-empty tree is selected instead.
        if (selectPath == null) { // Find another initial style
            treePanel = null;
            for (IloStyleTreePanel panel : new IloStyleTreePanel[]{_treePanel}) {
                if (panel.getStyleTree().getModel().getChildCount(panel.getStyleTree().getModel().getRoot()) > 0) {
                    treePanel = panel;
                    break;
                }
            }
            // Row 0 is the first visible row of the tree; a tree with no children leaves the path
            // null.
            selectPath = treePanel == null ? null : treePanel.getStyleTree().getPathForRow(0);
        }
        // With a path, the tree's selection is set; without one, styleSelected(null) is called
        // directly so the edit area shows the no-style panel.
        if (selectPath != null) {
            treePanel.getStyleTree().setSelectionPath(selectPath);
        } else { // Don't show anything if nothing is selected.
            styleSelected(null);
        }
        stopInitialize();
    }

	public IloMappingTreeModelProvider getModelProvider() {
		return _modelProvider;
	}

	public IloStyleTreePanel getTreePanel() {
		return _treePanel;
	}

    /**
     * Lays out the page in two columns: a title label above the scrolled tree panel, and an edit
     * area that later holds whichever style panel suits the selection.
     */
    private void initPanel(IloSettings settings) {

        JPanel treePanel = new JPanel(new BorderLayout(6,6));

        JPanel northBarPanel = new JPanel(new BorderLayout(2,2));
        northBarPanel.add(new JLabel(_bundle.getString("StyleEditor.page.title")), BorderLayout.NORTH);
        treePanel.add(northBarPanel, BorderLayout.NORTH);

        // Routes each change of the tree panel's selected style to styleSelected; the new value is
        // taken to be a StyleInfo or null.
        PropertyChangeListener listener = new PropertyChangeListener() {
            @Override
			public void propertyChange(PropertyChangeEvent evt) {
                styleSelected((StyleInfo)evt.getNewValue());
            }
        };

        _treePanel = new IloStyleTreePanel();
        _treePanel.setProvider(_provider);
        _treePanel.setPage(this);
        _treePanel.createTreeToolbar(true);
        _treePanel.addPropertyChangeListener("SelectedStyleProperty", listener);
        treePanel.add(new JScrollPane(_treePanel), BorderLayout.CENTER);

        JPanel centerPanel = new JPanel(new BorderLayout(2,2));
        // A 12-pixel left inset separates the edit area from the tree column.
        centerPanel.setBorder(new EmptyBorder(0, 12, 0, 0));

        // edit panel -----------

        _editPanel = new JPanel(new BorderLayout(2,2));
        centerPanel.add(_editPanel, BorderLayout.CENTER);

        // The four edit panels are created once and reused; styleSelected only swaps which one is
        // shown.
        _noStylePanel = new IloNoStylePanel();
        _simpleStylePanel = new IloSimpleStylePanel(this);
        _compositeStylePanel = new IloCompositeStylePanel(this);
        _styleSetPanel = new IloStyleSetPanel(this);

        // layout the two sub-panels -------

        add(treePanel, BorderLayout.BEFORE_LINE_BEGINS);
        // The tree column sits at the line start and the edit area takes the remaining centre
        // space.
        add(centerPanel, BorderLayout.CENTER);
    }

    public IloStyleModel getStyleModel() {
        return _styleModel;
    }

    /**
     * Finds the first free name by formatting the template with 1, 2, 3 and so on; for example, if
     * the names for 1 and 2 are taken, the style is named with 3.
     */
    public void addStyle(IloStyleTemplate styleTemplate) {
        String nameTemplate = getString("StyleEditor.NewStyleName.format");
        int i = 1;
        String name;
        // The counter advances after each formatted name, and the empty loop body stops at the
        // first name the tree panel does not know.
        while (nameUsed(name = MessageFormat.format(nameTemplate, i++))) {}
        FormattingStyleInfo formattingStyleInfo = new FormattingStyleInfo(_styleModel, styleTemplate);
        formattingStyleInfo.setName(name);
        formattingStyleInfo.setDisplayName(name);
        addStyleInfo(formattingStyleInfo);
    }

    public void addCompositeStyle() {
        String nameTemplate = getString("StyleEditor.NewCompositeStyleName.format");
        int i = 1;
        String name;
        while (nameUsed(name = MessageFormat.format(nameTemplate, i++))) {}
        // A composite style is built from all the style templates of the current style model.
        CompositeStyleInfo csStyleInfo = new CompositeStyleInfo(_styleModel, _styleModel.getStyleTemplates());
        csStyleInfo.setName(name);
        csStyleInfo.setDisplayName(name);
        addStyleInfo(csStyleInfo);
    }

    public void addStyleSet() {
        String nameTemplate = getString("StyleEditor.NewStyleGroupName.format");
        int i = 1;
        String name;
        while (nameUsed(name = MessageFormat.format(nameTemplate, i++))) {}
        StyleSetInfo styleGroup = new StyleSetInfo(_styleModel, null);
        styleGroup.setName(name);
        styleGroup.setDisplayName(name);
        addStyleInfo(styleGroup);
    }

    /**
     * Names are checked only against the infos held by the tree panel.
     */
    private boolean nameUsed(String name) {
        return _treePanel.getStyleInfo(name) != null;
    }

    /**
     * Chooses where the new info goes. With no selection it becomes a child of the "__Root" info.
     * A selected style set or root receives it as a child. Any other selection is passed as the
     * reference with asChild false.
     */
    protected void addStyleInfo(StyleInfo styleInfo) {
        StyleInfo refInfo = getSelectedStyleInfo();
        boolean asChild;
        if (refInfo == null) {
            refInfo = _treePanel.getStyleInfo("__Root");
            asChild = true;
        } else if ((refInfo instanceof StyleSetInfo) ||
            _treePanel.isRootStyleInfo(refInfo)) {
            asChild = true;
        } else {
            asChild = false;
        }

        // Goes through doCommand so the addition is both performed and recorded as an edit.
        doCommand(new IloAddRemoveStyleCommand(this, styleInfo, refInfo, asChild));

    }

    /**
     * Nothing happens when no style is selected or when the root is selected, so the root can
     * never be removed.
     */
    public void removeStyle() {
        StyleInfo refInfo = getSelectedStyleInfo();
        if (refInfo != null && !_treePanel.isRootStyleInfo(refInfo)) {
            doCommand(new IloAddRemoveStyleCommand(this, refInfo));
        }
    }

    /**
     * A negative direction moves up; zero or positive moves down. A null position from the tree
     * panel means no move is possible, and no command is issued.
     */
    public void moveStyle(StyleInfo selInfo, int direction) {
        if (selInfo != null && !_treePanel.isRootStyleInfo(selInfo)) {
            IloStyleTreePanel.StylePosition position = direction < 0 ?
                _treePanel.getMoveUpPosition(selInfo) : _treePanel.getMoveDownPosition(selInfo);
            if (position != null) {
                doCommand(new IloMoveStyleCommand(this, selInfo, position.getParentInfo(), position.getChildIndex()));
            }
        }
    }

    public void updateButtons() {
        _treePanel.updateActions();
    }

    private int getInt(IloSettings settings, String key, int defaultVal) {
        return settings == null ? defaultVal : settings.getInt(key, defaultVal);
    }

    /**
     * Any info that is not null, root, formatting or composite is shown in the style-set panel.
     */
    private void styleSelected(StyleInfo styleInfo) {
        JPanel newPanel;
        if (styleInfo == null || _treePanel.isRootStyleInfo(styleInfo)) {
            newPanel = _noStylePanel;
        } else if (styleInfo instanceof FormattingStyleInfo) {
            newPanel = _simpleStylePanel;
        } else if (styleInfo instanceof CompositeStyleInfo) {
            newPanel = _compositeStylePanel;
        } else {
            newPanel = _styleSetPanel;
        }
        JPanel oldPanel = getSelectedPanel();
        if (oldPanel != newPanel) {
            // The edit area holds at most one panel. Swapping clears it first, and the revalidate
            // and repaint that follow let Swing lay out and redraw the changed children.
            _editPanel.removeAll();
            if (newPanel != null) {
                _editPanel.add(newPanel);
                if (newPanel instanceof IloStylePanel && styleInfo != ((IloStylePanel)newPanel).getStyleInfo()) {
                    ((IloStylePanel) newPanel).initialize(styleInfo);
                }
            }
            _editPanel.revalidate();
            _editPanel.repaint();
        } else {
            // When the same panel stays, it is re-initialized only for a different info, so
            // reselecting the same style leaves the panel as it is.
            if (newPanel instanceof IloStylePanel && styleInfo != ((IloStylePanel)newPanel).getStyleInfo()) {
                ((IloStylePanel) newPanel).initialize(styleInfo);
            }
        }
        // Refreshes the tree panel's actions so they match the new selection.
        updateButtons();
    }

    /**
     * Both overloads return the single tree panel, whatever the argument.
     */
    protected IloStyleTreePanel getStyleTreePanel(StyleInfo info) {
        return _treePanel;
    }

    protected IloStyleTreePanel getStyleTreePanel(IloStyle style) {
        return _treePanel;
    }

    private StyleInfo getSelectedStyleInfo() {
        return _treePanel.getSelectedStyleInfo();
    }

    /**
     * Changes the selection only when it differs from the current path; a null info clears the
     * selection.
     */
    public void selectStyle(StyleInfo info) {
        IloStyleTreePanel treePanel = getStyleTreePanel(info);
        TreePath path = treePanel.getStyleTree().getSelectionPath();
        TreePath stylePath = info == null ? null : treePanel.getTreePath(info);
        if (path == null || !path.equals(stylePath)) {
            treePanel.getStyleTree().getSelectionModel().setSelectionPath(stylePath);
        }
    }

    public void updateStyleItem(StyleInfo info) {( getStyleTreePanel(info)).updateStyleNode(info);
    }

    /**
     * The first child of the edit area is the panel now shown, or null before any panel was added.
     */
    private JPanel getSelectedPanel() {
        return (JPanel) ((_editPanel.getComponentCount()==0)?null:_editPanel.getComponent(0));
    }

    /**
     * Returns null when the shown panel is not an IloStylePanel.
     */
    private IloStylePanel  getStylePanel() {
        JPanel panel = getSelectedPanel();
        return (panel instanceof IloStylePanel)?(IloStylePanel)panel:null;
    }

    // ---------------------------------------------------------------------

    public void apply(List<IloReversibleEdit> edits,
                            IloODMApplication application,
                            IloStyleModel styleModel) {
        // The arguments are not used here; all pending style changes are applied by the tree panel
        // itself.
        _treePanel.applyChanges();
    }

    /**
     * Takes the configuration package's IloStyleModel, a different type from the studio style
     * model used elsewhere on this page.
     */
    public void applyChangesOnConfig(ilog.odm.config.views.IloStyleModel styleModel) {
        _treePanel.applyChangesOnConfig(styleModel);
    }

    public void ganttModelChanged() {
        _treePanel.ganttModelChanged();
    }

    /**
     * Notifies listeners first, which has no effect while the page is initializing, then
     * recomputes the reset state.
     */
    public void resetPage() {
        notifyChange();
        updateReset();
    }

    // ---------------------------------------------------------------------
    // Implementation: updating

    /**
     * Computes whether this page can be reset; resetting is never enabled.
     */
    public void updateReset() {
        boolean canReset = false;
    }

    // ---------------------------------------------------------------------

    /**
     * Executes the specified IloStyleCommand on this page.
     */
    public void doCommand(IloStyleCommand command) {
        // The command runs before it is recorded, so an exception from doIt keeps it out of the
        // dialog's edits.
        command.doIt();
        _page.addEdit(command);
    }

    // ---------------------------------------------------------------------
    // Factory for this page.
    // ---------------------------------------------------------------------
    
    /**
     * Factory to create instances of {@code IloStylePage}.
     */
    public static final class Factory
        implements IloGanttEditorDialog.PageFactory<IloStylePage> {
        @Override
		public String getPageId() {
            // Identifier under which the dialog registers this page.
            return "Style";
        }

        /**
         * {@inheritDoc}
         * <p>
         * This method returns the "legend" icon.
         */
        @Override
		public ImageIcon getPageIcon(IloResourceProvider rp) {
            // Any failure to load the icon yields null, so the page can be shown without an icon.
            try {
            return rp.getImageIcon("Icons.preferenceDialog.legend.large");
            } catch (Exception exc) {
                return null;
            }
        }

        @Override
		public String getPageTitle(IloResourceProvider rp) {
            // The title is read straight from the global bundle, so neither the view-specific nor
            // the IDE bundle can override it.
            return _bundle.getString("StyleEditor.title");
        }

        @Override
		public JComponent createPage(IloODMApplication application,
                                     IloResourceProvider rp,
                                     IloGanttEditorDialog.DialogPage dialogPage) {
            return new IloStylePage(application, rp, dialogPage);
        }

        @Override
		public void initializePage(IloStylePage page,
                                         IloSettings settings,
                                         IloODMApplication application,
                                         IloResourceProvider resourceProvider,
                                         IloGanttEditorDialog ganttEditorDialog) {
            // Feeds the page the Gantt view's style model and the dialog's tree model provider.
            page.initialize(application, ganttEditorDialog.getGanttView().getStyleModel(), settings, ganttEditorDialog.getTreeModelProvider());
        }

        @Override
		public void savePageSettings(IloStylePage page,
                                           IloSettings settings) {
            page.saveSettings(settings);
        }
        
        @Override
		public void applyChanges(IloStylePage page,
                                       List<IloReversibleEdit> edits,
                                       IloODMApplication application,
                                       IloResourceProvider resourceProvider,
                                       IloGanttView ganttView) {
            // Only the Gantt view's style model is passed on; apply then leaves all the work to
            // the tree panel.
            page.apply(edits, application, ganttView.getStyleModel());
        }

        @Override
		public void applyOnConfig(IloStylePage page, IloGanttViewDescription ganttViewDescription) {
            // Writes the page's changes into the style model of the view description, through the
            // tree panel.
            page.applyChangesOnConfig(ganttViewDescription.getStyleModel());
        }

        @Override
		public void ganttModelChanged(IloStylePage page) {
            page.ganttModelChanged();
        }

        @Override
		public void addPageChangeListener(IloStylePage page,
                                                ChangeListener changeListener) {
            page.addChangeListener(changeListener);
        }

        @Override
		public void removePageChangeListener(IloStylePage page,
                                                   ChangeListener changeListener) {
            page.removeChangeListener(changeListener);
        }

        @Override
		public boolean isUpToDate(IloStylePage page) {
            // Up to date means the tree panel reports no model change.
            return page.isUpToDate();
        }

        @Override
		public void clear(IloStylePage page) {
        }
    }

    // ---------------------------------------------------------------------

    protected void saveSettings(IloSettings settings) {
        // Stores the selected style's name, or an empty string when none is selected; unlike
        // initialize, this needs a non-null settings object.
        StyleInfo styleInfo = getSelectedStyleInfo();
        String name = styleInfo == null ? null : styleInfo.getName();
        settings.setString(SELECTED_STYLE_SETTINGS_ATTR, name==null?"":name);
    }

    // ---------------------------------------------------------------------
    // ChangeListener
    // ---------------------------------------------------------------------

    public void addChangeListener(ChangeListener changeListener) {
        _changeListeners.add(changeListener);
    }

    public void removeChangeListener(ChangeListener changeListener) {
        _changeListeners.remove(changeListener);
    }

    protected void notifyChange() {
        // Nothing is sent while the page is initializing. Otherwise the reset state is refreshed,
        // and every listener receives the same event.
        if (!this.isInitializing()) {
            updateReset();
            ChangeEvent e = new ChangeEvent(this);
            // The loop walks the live list, so a listener must not add or remove listeners from
            // inside stateChanged.
            for (ChangeListener listener : _changeListeners) {
                listener.stateChanged(e);
            }
        }
    }

    public void startInitialize() {
        _initializationLocks.incrementAndGet();
    }

    public void stopInitialize() {
        _initializationLocks.decrementAndGet();
    }

    /**
     * True while any startInitialize is still waiting for its stopInitialize.
     */
    public boolean isInitializing() {
        return _initializationLocks.get() != 0;
    }

    public boolean isUpToDate() {
        return !_treePanel.hasModelChanged();
    }

    /**
     * Looks in the view-specific bundle when one is set, then in the IDE bundle, then in the
     * global bundle. A value equal to its key counts as missing. Lookup failures in the first two
     * are ignored, while a key missing from the global bundle ends in ResourceBundle's
     * MissingResourceException.
     */
    public static String getString(String key) {
        if (_viewSpecificBundle != null) {
            try {
                String result = _viewSpecificBundle.getString(key);
                if (result != null && !result.equals(key)) {
                    return result;
                }
            } catch (Exception e) {/* No matching resource in view specific bundle. */}
        }
        try {
            String result = _bundle_ide.getString(key);
            if (result != null && !result.equals(key)) {
                return result;
            }
        } catch (Exception e) {/* No matching resource in IDE specific bundle. */}
        
        return _bundle.getString(key);
    }
    
    public IloResourceProvider getProvider() {
        return _provider;
    }
}
