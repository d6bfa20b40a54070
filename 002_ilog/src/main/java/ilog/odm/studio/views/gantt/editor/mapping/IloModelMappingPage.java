/*
 * A gantt editor dialog page with one tab per view mapper, each holding an IloViewMappingPanel;
 * apply, settings and up-to-date checks are forwarded to those panels. initialize rebuilds every
 * tab from a comma-separated mapper order read from resources, and notifyChange stays silent until
 * initialize has finished. The static getString resolves text from a view-specific bundle, then
 * the two package bundles, and falls back to the key itself. The nested Factory connects the page
 * to the editor dialog, and commands are added to the dialog page before they run.
 */
package ilog.odm.studio.views.gantt.editor.mapping;

import com.jidesoft.swing.JideTabbedPane;

import ilog.odm.config.views.IloGanttViewDescription;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.views.IloGanttView;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.gantt.editor.IloGanttEditorDialog;
import ilog.odm.studio.views.gantt.editor.IloGanttEditorDialog.DialogPage;
import ilog.odm.studio.views.gantt.editor.IloGanttEditorDialog.PageFactory;
import ilog.odm.studio.views.gantt.editor.mapping.commands.IloMappingCommand;
import ilog.odm.studio.views.mapping.IloViewMapper;
import ilog.odm.studio.views.mapping.IloViewMappingModel;
import ilog.odm.utils.IloResourceProvider;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Mapping page of the gantt editor dialog. <br>
 * This page allows editing of several mappers, one tab per mapper.
 *
 */
public class IloModelMappingPage extends JPanel {
    public static final String COPYRIGHT_NOTICE =
	    "Copyright Example Vendor 2005,2012";

    private final IloODMApplication _application;
    private final DialogPage _page;
    private final IloResourceProvider _provider;
    private final ChangeListener _changeListener;

    /**
     * Filled through the Factory's addPageChangeListener and removePageChangeListener.
     */
    private final List<ChangeListener> _changeListeners = new ArrayList<ChangeListener>();

    /**
     * Stays true until initialize finishes, which suppresses change notifications while the panels
     * are being built.
     */
    private boolean _initializing = true;

    private static ResourceBundle _bundle = ResourceBundle
	    .getBundle(IloModelMappingPage.class.getPackage().getName() + ".mappingeditor");	
    private static ResourceBundle _bundleIde = ResourceBundle
	    .getBundle(IloModelMappingPage.class.getPackage().getName() + ".mappingeditor_ide");
    /**
     * Static and shared by every page; when non-null, getString consults it first.
     */
    public static ResourceBundle _viewSpecificBundle=null;

    private final JideTabbedPane _tabbedPane;
    /**
     * Keyed by mapper so that saveSettings can reach each panel.
     */
    private final Map<IloViewMapper, IloViewMappingPanel> _mappingPanels = new HashMap<IloViewMapper, IloViewMappingPanel>();
    /**
     * Keeps the panels in tab order, so a panel's list index equals its tab index.
     */
    private final List<IloViewMappingPanel> _mappingPanelList = new ArrayList<IloViewMappingPanel>();

    // Settings
    private final static String SETTING_ELT__MAPPER_PAGE = "mapperPage";

    public IloModelMappingPage(IloODMApplication application,
	    IloResourceProvider rp,
	    DialogPage page) {
	super(new BorderLayout(6, 6));
	_application = application;
	_provider = rp;
	_page = page;
	_changeListener = new ChangeListener() {
	    public void stateChanged(ChangeEvent e) {
		notifyChange();
	    }
	};
	_tabbedPane = new JideTabbedPane();
	setLayout(new BorderLayout());
	add(_tabbedPane,BorderLayout.CENTER);
    }

    public IloODMApplication getApplication() {
	return _application;
    }

    public void initialize(
    	        IloODMApplication application,
    	        IloViewMappingModel mappingModel,
                IloSettings settings,
                IloMappingTreeModelProvider modelProvider) {
        // Everything is cleared first, so initialize can be called again to rebuild the page.
        updateReset();
        _mappingPanels.clear();
        _mappingPanelList.clear();
        while(_tabbedPane.getTabCount()>0)
        	_tabbedPane.removeTabAt(0);
        // Each comma-separated token is taken as a mapper name, in tab order; for example, a value
        // of "a,b" gives tab a, then tab b.
        StringTokenizer tokenizer = new StringTokenizer(getString("IloModelMappingEditor.Mapper.order"),",");
        while(tokenizer.hasMoreTokens()) {
        	IloViewMapper mapper = mappingModel.getViewMapperByName(tokenizer.nextToken());
    	    IloViewMappingPanel panel = new IloViewMappingPanel(_application,_provider,mapper,this);
    	    _mappingPanels.put(mapper,panel);
    	    _mappingPanelList.add(panel);
    	    // The title key is built from the mapper name, for example
    	    // "IloModelMappingEditor.Mapper.X.title" for mapper X, and the key text itself is
    	    // shown if no bundle defines it.
    	    _tabbedPane.addTab(getString("IloModelMappingEditor.Mapper."+mapper.getName()+".title"),
    	    				   panel);
    	    // A panel's settings are the mapperPage child whose id equals the mapper name; when
    	    // there are no settings, null is passed on.
    	    IloSettings  viewMapSettings = settings == null ? null
                    : settings.getChild(SETTING_ELT__MAPPER_PAGE,
                                        "id",
                                        mapper.getName());//$NON-NLS-1$
            panel.initialize(application, mappingModel, mapper, viewMapSettings,modelProvider);
        }
        _initializing = false;
    }

    public static String getString(String key) {
    	if(_viewSpecificBundle!=null){
	    	try {
	    		String result = _viewSpecificBundle.getString(key); // key may or may not exist
	    		// A view-specific value equal to its key is treated as missing and falls through
	    		// to the package bundles.
	    		if ((result != null) && (!(result.equals(key))))
	    			return result;
	    	}
	    	catch (Exception _e) {
	    	}
    	}
	// A MissingResourceException from the first bundle moves the lookup to the IDE bundle; if both
	// fail, the key is returned.
	try {
	    return _bundle.getString(key);
	}
	catch (Exception e) {
	    try {
		return _bundleIde.getString(key);
	    }
	    catch (Exception e2) {
		return key;
	    }
	}
    }

    /**
     * Select the tab of a given view mapping panel.
     * 
     * @param mappingPanel The view mapping panel to select
     */
    public void selectViewMappingPanel(IloViewMappingPanel mappingPanel) {
	// An unknown panel gives -1, which JTabbedPane accepts as no selection.
	int index = getViewMappingPanelTabIndex(mappingPanel);
	if (index != _tabbedPane.getSelectedIndex())
	    _tabbedPane.setSelectedIndex(index);
    }

    private int getViewMappingPanelTabIndex(IloViewMappingPanel mappingPanel) {
	return _mappingPanelList.indexOf(mappingPanel);
    }

    /**
     * Existing mapperPage children are indexed by id, so repeated saves update one child per
     * mapper instead of adding duplicates; if two children share an id, the last one read wins.
     */
    public void saveSettings(IloSettings settings) {
        Map<String, IloSettings> pageSettings = new HashMap<String, IloSettings>();
        IloSettings[] pageSettingsArray = settings.getChildren(SETTING_ELT__MAPPER_PAGE);
        for (IloSettings ps : pageSettingsArray){
        	pageSettings.put(ps.getString("id"),ps);
        }
        for (Map.Entry<IloViewMapper, IloViewMappingPanel> entry : _mappingPanels.entrySet()) {
        	String name = entry.getKey().getName();
        	IloSettings s = pageSettings.get(name);
        	if(s==null){
        		s= settings.addChild(SETTING_ELT__MAPPER_PAGE);
        		s.setString("id",  name);
        	}
        	entry.getValue().saveSettings(s);
        }
    }

    public void doCommand(IloMappingCommand command) {
	// The command is recorded on the dialog page before it is executed.
	_page.addEdit(command);
	command.doIt();
    }

    public void apply(List<IloReversibleEdit> edits,
	    IloODMApplication application,
		      IloGanttView ganttView) {
	// Each panel applies its own changes, in tab order.
	for(IloViewMappingPanel p: _mappingPanelList)
		p.apply();
    }

    public void resetPage() {
	notifyChange();
	updateReset();
    }

    public void updateReset() {
	boolean canReset = false;
    }

    public static final class Factory
	    implements
		PageFactory<IloModelMappingPage> {
	public String getPageId() {
	    return "Mapping";
	}

	public ImageIcon getPageIcon(IloResourceProvider rp) {
	    try {
		// The icon key is read only from the package bundle, not through getString; any failure,
		// such as a missing key, yields no icon.
		return rp.getImageIcon(_bundle.getString( "IloModelMappingEditor.Icon.large"));
	    }
	    catch (Exception e) {
		return null;
	    }
	}

	public String getPageTitle(IloResourceProvider rp) {
	    return getString("IloModelMappingEditor.title");
	}
	public JComponent createPage(IloODMApplication application,
		IloResourceProvider rp,
		DialogPage dialogPage) {
	    return new IloModelMappingPage(application, rp, dialogPage);
	}

	public void initializePage(IloModelMappingPage page,
                                   IloSettings settings,
	    IloODMApplication application,
	    IloResourceProvider resourceProvider,
	    IloGanttEditorDialog d) {
    // The page uses the mapping model of the dialog's gantt view and the dialog's shared tree
    // model provider, so its panels can reuse cached tree models.
    page.initialize(
    	application,
        d.getGanttView().getGanttMappingModel().getViewMappingModel(),
        settings,
        d.getTreeModelProvider());
	}

	public void savePageSettings(IloModelMappingPage page, IloSettings settings) {
	    page.saveSettings(settings);
	}

	/**
	 * Copy any GUI based settings into the underlying data elements.
	 */
	public void applyChanges(IloModelMappingPage page,
		List<IloReversibleEdit> edit,
		 IloODMApplication application,
					 IloResourceProvider resourceProvider,
		IloGanttView ganttView) {
	    page.apply(edit, application, ganttView);
	}

	public void applyOnConfig(IloModelMappingPage page,
		IloGanttViewDescription ganttViewDescription) {
	}

	public void ganttModelChanged(IloModelMappingPage page) {
	}

	public void addPageChangeListener(IloModelMappingPage page,
						  ChangeListener changeListener) {
	    page.addChangeListener(changeListener);
	}

	public void removePageChangeListener(IloModelMappingPage page,
						     ChangeListener changeListener) {
	    page.removeChangeListener(changeListener);
	}

	public boolean isUpToDate(IloModelMappingPage page) {
	    return page.isUpToDate();
	}

	public void clear(IloModelMappingPage page) {
	}
    }

    /**
     * Add a change listener
     * 
     * @param changeListener The change listener
     */
    public void addChangeListener(ChangeListener changeListener) {
	_changeListeners.add(changeListener);
    }

    /**
     * Remove a change listener
     * 
     * @param changeListener The change listener
     */
    public void removeChangeListener(ChangeListener changeListener) {
	_changeListeners.remove(changeListener);
    }

    /**
     * Notify change
     */
    protected void notifyChange() {
	// Nothing is sent during initialization; after that, every listener receives the same event,
	// in registration order.
	if (!_initializing) {
	    updateReset();
	    ChangeEvent e = new ChangeEvent(this);
	    for (ChangeListener listener : _changeListeners) {
			    listener.stateChanged(e);
		    }
	}
    }

    /**
     * Test whether this page is up-to-date
     * 
     * @return <CODE>true</CODE> if up-to-date
     */
    public boolean isUpToDate() {
// The page is up to date only if every panel is, and with no panels it reports true.
for(IloViewMappingPanel p:_mappingPanelList){
	if(!p.isUpToDate()) return false;
}
return true;
    }
}
