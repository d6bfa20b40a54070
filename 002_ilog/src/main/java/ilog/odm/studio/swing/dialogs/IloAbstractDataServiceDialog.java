package ilog.odm.studio.swing.dialogs;

import ilog.odm.datasvc.IloDataService;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.security.IloSecurityException;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.swing.util.layout.IloButtonAreaLayout;
import ilog.odm.utils.IloResourceProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * <p>
 * Abstract super class for the Data Service dialogs.
 * </p>
 * <p>
 * Graphic look of the dialogs is :
 * </p>
 * <table border="0" cellpadding="2" cellspacing="0">
 * <tr>
 * <td width="100%">
 * Header Text</td>
 * </tr>
 * <tr>
 * <td width="100%">
 * +----------------------------------------------------------------+</td>
 * </tr>
 * <tr>
 * <td width="100%">
 * |                                                                |</td>
 * </tr>
 * <tr>
 * <td width="100%">
 * |                                            available space for |</td>
 * </tr>
 * <tr>
 * <td width="100%">
 * |                                                   sub-classes  |</td>
 * </tr>
 * <tr>
 * <td width="100%">
 * |                                                                |</td>
 * </tr>
 * <tr>
 * <td width="100%">
 * +----------------------------------------------------------------+</td>
 * </tr>
 * <tr>
 * <td width="100%">
 * | Additional Name Text String ( optional)                        |</td>
 * </tr>
 * <tr>
 * <td width="100%">
 * +-----------------------------------------+----------------------+</td>
 * </tr>
 * <tr>
 * <td width="100%">
 * |                                         | Approve  |   Cancel  |</td>
 * </tr>
 * <tr>
 * <td width="100%">
 * +-----------------------------------------+----------------------+</td>
 * </tr>
 * </table>
 */
public abstract class IloAbstractDataServiceDialog extends IloAbstractDialog {

    /**
     * Copyright notice
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    /**
     * Localized Header label.
     */
    protected String _headerText;
    /**
     * Localized Approve button label.
     */
    protected String _approveText;
    /**
     * Localized Cancel button label.
     */
    protected String _cancelText;

    /**
     * Dialog Header label.
     */
    protected JLabel _headerLabel;

    /**
     * ApplicationContext.
     */
    protected IloApplicationContext _applicationContext;

    /**
     * DataService.
     */
    protected IloDataService _dataService;

    /**
     * Builds the Data Service Dialog Component.
     * 
     * @param provider
     *                Resource provider for I18n.
     * @param applicationContext
     *                Application Context
     */
    public IloAbstractDataServiceDialog(IloResourceProvider provider,
	    IloApplicationContext applicationContext) {
	// The title is left null here; initTexts sets it before showDialog creates the JDialog, which
	// reads it through getTitle.
	super(null, provider);
	_applicationContext = applicationContext;
	// The DataService is looked up once here; a later setApplicationContext replaces it.
	_dataService = applicationContext.getService(IloDataService.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.swing.dialogs.IloAbstractDialog#showDialog(java.awt.Component)
     */
    public int showDialog(Component parent) {
	// Order matters. Workspaces are refreshed first so that name checks during buildUI see the
	// current list. Texts must exist before buildUI uses them for labels and buttons. The title
	// must be set before super.showDialog builds the window.
	init();
	initTexts();
	buildUI();
	return super.showDialog(parent);
    }

    /**
     * Initializes the dialog, especially refreshes workspaces to display.
     */
    protected void init() {
	// A null collection is treated as no workspaces.
	Collection<IloWorkspace> workspaces = _dataService.getWorkspaces();
	if (workspaces != null) {
	    for (IloWorkspace workspace : workspaces) {
		try {
		    // A security failure skips only that workspace; the remaining workspaces are still
		    // refreshed.
		    workspace.refresh();
		} catch (IloSecurityException sec) {
		    // No refresh for workspace for which we have not the
		    // security level ok.
		}
	    }
	}
    }

    /**
     * Initialize all texts displayed
     */
    protected void initTexts() {
	// Sets dialog title
	_titleText = _provider.getFormattedString(
		"DataServiceDialog.Open.title", null);
	// Dialog Header Label
	_headerText = _provider.getFormattedString(
		"DataServiceDialog.Open.header", null);
	// Approve and Cancel Buttons Labels.
	_approveText = _provider.getFormattedString(
		"DataServiceDialog.Open.approve", null);
	// These are the Open keys; subclasses override this method to read their own keys instead.
	_cancelText = _provider.getFormattedString(
		"DataServiceDialog.Open.cancel", null);
    }

    /**
     * Returns the DataService to use.
     * 
     * @return the DataService to use.
     */
    public IloDataService getDataService() {
	return _dataService;
    }

    /**
     * Changes the application context and the DataService taken from it.
     * 
     * @param applicationContext
     *                the application context providing the DataService to use.
     */
    public void setApplicationContext(IloApplicationContext applicationContext) {
	_applicationContext = applicationContext;
	// The UI is not rebuilt here; the new service is used by getDataService at once and by init
	// and name checks on the next showDialog.
	_dataService = applicationContext.getService(IloDataService.class);

    }

    /*
     * (non-Javadoc)
     * 
     * @see ilog.odm.studio.swing.dialogs.IloAbstractDialog#getWindowDecorationStyle()
     */
    protected int getWindowDecorationStyle() {
	// This style is applied only when createDialog finds look-and-feel window decorations enabled
	// and supported.
	return JRootPane.FILE_CHOOSER_DIALOG;
    }

    /**
     * Tells whether the selection can be approved.
     * 
     * @return true by default.
     */
    protected boolean canApproveSelection() {
	return true;
    }

    /**
     * Builds the whole dialog UI: header, selector, optional name area and
     * buttons.
     */
    protected void buildUI() {
	// Clears content
	removeAll();

	// removeAll above lets each showDialog rebuild from scratch without stacking old panels. Gaps
	// are BORDER_WIDTH (6) between regions, and the outer border is 4, 2, 4, 2.
	setLayout(new BorderLayout(BORDER_WIDTH, BORDER_WIDTH));
	setBorder(BorderFactory
		.createEmptyBorder(BORDER_WIDTH - 2, 2, BORDER_WIDTH - 2, 2));
	JPanel bannerPanel = new JPanel(new BorderLayout());
	buildHeaderUI(bannerPanel);
	add(BorderLayout.NORTH, bannerPanel);

	// Builds Selector UI
	JPanel centerPanel = new JPanel(new BorderLayout());
	JComponent component = buildSelectorUI();
	// A null selector leaves the center empty, so the packed dialog holds only the header and
	// south areas.
	if (component != null) {
	    JScrollPane centerScrollPane = new JScrollPane(component);
	    // The viewport takes the component's background, so the area below short content matches
	    // it.
	    centerScrollPane.getViewport().setBackground(
		    component.getBackground());
	    centerScrollPane.setBorder(BorderFactory.createLineBorder(UIManager
		    .getColor("controlDkShadow")));
	    // Fixed preferred size gives pack a 512x256 selector area whatever the content's own size.
	    centerScrollPane.setPreferredSize(new Dimension(512, 256));
	    centerScrollPane.setBackground(component.getBackground());
	    centerPanel.setBackground(component.getBackground());
	    centerPanel.add(BorderLayout.CENTER, centerScrollPane);
	    // This wrapper adds a 6-pixel inset left and right of the scroll pane.
	    JPanel centerPanel2 = new JPanel(new BorderLayout());
	    centerPanel2.setBorder(BorderFactory.createEmptyBorder(0,
		    BORDER_WIDTH, 0, BORDER_WIDTH));
	    centerPanel2.add(BorderLayout.CENTER, centerPanel);
	    add(BorderLayout.CENTER, centerPanel2);
	}

	JPanel southPanel = new JPanel();
	// Y_AXIS stacks the optional name UI above the buttons.
	southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.Y_AXIS));

	// Name UI is optional and placed above the buttons
	component = buildNameUI();
	if (component != null)
	    southPanel.add(component);

	// Builds buttons area
	JPanel buttonsZonePanel = new JPanel(new BorderLayout());
	JPanel buttonsPanel = new JPanel(new IloButtonAreaLayout(BORDER_WIDTH));
	buildButtonsUI(buttonsPanel, _approveText, _cancelText);
	// EAST keeps the buttons right-aligned while the zone spans the full width.
	buttonsZonePanel.add(BorderLayout.EAST, buttonsPanel);
	southPanel.add(buttonsZonePanel);
	add(BorderLayout.SOUTH, southPanel);
    }

    /**
     * Builds the header UI; may be overridden.
     */
    protected void buildHeaderUI(JPanel bannerPanel) {
	_headerLabel = new JLabel(_headerText);
	// Insets are 2, 6, 2, 6, since BORDER_WIDTH / 3 is 2.
	_headerLabel.setBorder(BorderFactory.createEmptyBorder(
		BORDER_WIDTH / 3, BORDER_WIDTH, BORDER_WIDTH / 3, BORDER_WIDTH));
	bannerPanel.add(BorderLayout.WEST, _headerLabel);
    }

    /**
     * Abstract Method to be overridden in sub-classes.
     * 
     * @return an <code>JComponent</code> which will receive all remaining
     *         available space.
     */
    protected abstract JComponent buildSelectorUI();

    /**
     * @return a <code>JPanel</code> that will be placed above the buttons.
     *         Can return null if nothing is needed.
     */
    protected JPanel buildNameUI() {
	return null;
    }

    /**
     * Checks the name is valid for a workspace creation.
     * 
     * @param name
     *                the name to be checked.
     * @return true if the name can be used for a Workspace creation, else false
     *         (empty name or already a Workspace with this name is in
     *         DataService.
     */
    protected boolean isWorkspaceNameValid(String name) {
	// A null or empty name is never valid.
	boolean valid = (null != name && 0 != name.length());
	if (valid) {
	    Collection<IloWorkspace> workspaces = _dataService.getWorkspaces();
	    if (workspaces != null) {
		for (IloWorkspace workspace : workspaces) {
		    // Comparison is exact and case-sensitive; the first clash ends the scan.
		    if (workspace.getName().equals(name)) {
			valid = false;
			break;
		    }
		}
	    }
	}
	return valid;
    }
}
