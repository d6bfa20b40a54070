package ilog.odm.studio.swing.inputdata.query;

import ilog.odm.scenario.IloDecisionService;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.swing.edits.IloEditRecorderProvider;
import ilog.odm.studio.swing.edits.IloGuiEditManager;
import ilog.odm.studio.swing.synchro.IloScenarioSelectionManager;
import ilog.odm.utils.IloResourceProvider;

import javax.swing.JMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Popup menu listener holding the query and generate menus and the services
 * they rely on.
 */
public class IloQueryTemplateUpdater implements PopupMenuListener {

	/** Copyright notice. */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	private JMenu _queryMenu;
	private final JMenu _generateMenu;
	private final IloQueryDialog _dialog;
	private final IloResourceProvider _provider;
	private final IloScenarioSelectionManager _selectionManager;
	private final IloDecisionService _service;

	/**
	 * This stays null until initEdits is called, and the getter returns null until then.
	 */
	private IloEditObserver _editObserver;
	private IloEditRecorderProvider _editRecorderProvider;
	private final IloErrorObserver _errorObserver;
	/**
	 * This stays null until setGUIEditManager is called.
	 */
	private IloGuiEditManager _guiEditManager;

	/**
	 * Constructor.
	 * 
	 * @param decisionService
	 *            The decision service
	 * @param queryMenu
	 *            The query menu
	 * @param generateMenu
	 *            The generate menu
	 * @param dialog
	 *            The template dialog
	 * @param selectionManager
	 *            The selection manager
	 * @param errorObserver
	 *            The error observer
	 * @param provider
	 *            The resource provider
	 */
	public IloQueryTemplateUpdater(IloDecisionService decisionService,
			JMenu queryMenu,
			JMenu generateMenu,
			IloQueryDialog dialog,
			IloScenarioSelectionManager selectionManager,
			IloErrorObserver errorObserver,
			IloResourceProvider provider) {
		_queryMenu = queryMenu;
		_generateMenu = generateMenu;
		_service = decisionService;
		_dialog = dialog;
		_provider = provider;
		_selectionManager = selectionManager;
		_errorObserver = errorObserver;
	}

	/**
	 * Initializes the edits.
	 * 
	 * @param editObserver The edit observer.
	 * @param editRecorderProvider The edit recoder provider.
	 */
	public void initEdits(IloEditObserver editObserver,
			IloEditRecorderProvider editRecorderProvider) {
		// Each call replaces the observer and recorder provider set before.
		_editObserver = editObserver;
		_editRecorderProvider = editRecorderProvider;
	}

	/**
	 * {@inheritDoc}
	 */
	public void popupMenuCanceled(PopupMenuEvent e) {
	}

	/**
     * {@inheritDoc}
     */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	/**
     * {@inheritDoc}
     */
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	/**
	 * Sets the GUI edit manager.
	 * 
	 * @param manager
	 *            The GUI edit manager
	 */
	public void setGUIEditManager(IloGuiEditManager manager) {
		_guiEditManager = manager;
	}

    /**
     * @return the _dialog
     */
    IloQueryDialog getDialog() {
        // These package-private getters let other classes in this package reach the shared menus
        // and services.
        return _dialog;
    }

    /**
     * @return the _editObserver
     */
    IloEditObserver getEditObserver() {
        // This returns null if initEdits has not been called.
        return _editObserver;
    }

    /**
     * @return the _editRecorderProvider
     */
    IloEditRecorderProvider getEditRecorderProvider() {
        // This returns null if initEdits has not been called.
        return _editRecorderProvider;
    }

    /**
     * @return the _errorObserver
     */
    IloErrorObserver getErrorObserver() {
        return _errorObserver;
    }

    /**
     * @return the _generateMenu
     */
    JMenu getGenerateMenu() {
        return _generateMenu;
    }

    /**
     * @return the _guiEditManager
     */
    IloGuiEditManager getGuiEditManager() {
        // This returns null if setGUIEditManager has not been called.
        return _guiEditManager;
    }

    /**
     * @return the _provider
     */
    IloResourceProvider getProvider() {
        return _provider;
    }

    /**
     * @return the _queryMenu
     */
    JMenu getQueryMenu() {
        return _queryMenu;
    }

    /**
     * @return the _selectionManager
     */
    IloScenarioSelectionManager getSelectionManager() {
        return _selectionManager;
    }

    /**
     * @return the _service
     */
    IloDecisionService getService() {
        return _service;
    }

}
