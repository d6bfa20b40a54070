/*
 * A document that wraps one IloScenarioView. initializeDocument passes that view to
 * setScenarioView, which stores it, builds an icon provider from it, sets the title and notifies
 * the views. The view's description id serves as both document key and style item. Legend and
 * scenario-state changes are forwarded to the views as named messages, so every method that reads
 * _scenarioView needs the view to be set first.
 */
package ilog.odm.studio.docview;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.studio.docview.appframefixes.IloMessageMapperImpl;
import ilog.odm.studio.swing.util.icons.IloViewIconProvider;
import ilog.odm.studio.views.IloMenuFactory;
import ilog.odm.studio.views.IloScenarioView;
import ilog.ui.IloComponentService;
import ilog.views.appframe.swing.IlvToolBar;
import ilog.views.powerops.appframe.IlvIconProvider;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * Defines a document for a scenario view.
 */
public class IloScenarioViewDocument extends IloScenarioItemDocument implements IlvIconProvider {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	private IloViewIconProvider _iconProvider;

	private IloScenarioView _scenarioView;

	/**
	 * One factory per document, returned by getMenuFactory.
	 */
	private final MenuFactory _menuFactory = new MenuFactory();

	/**
	 * Creates popup menus and toolbars for the scenario view.
	 */
	@SuppressWarnings("deprecation")
	public class MenuFactory implements IloMenuFactory {
		public MenuFactory() {
			super();
		}

		public JPopupMenu makePopupMenu(String selector) {
			// The popup comes from the component service of the view's application, so the view
			// must already be set.
			IloComponentService cs = _scenarioView.getODMApplication().getService(IloComponentService.class);
			return cs.getPopupMenu(selector);
		}

		public JToolBar makeToolbar(String selector) {
			IlvToolBar toolbar = new IlvToolBar();
			// The selector becomes the toolbar's settings name, and the toolbar is tied to this
			// document's application.
			toolbar.setSettingsName(selector);
			toolbar.setApplication(getApplication());
			return toolbar;
		}
	}

	@SuppressWarnings("deprecation")
	public boolean initializeDocument(Object args) {
		// args must be an Object[] whose first element is an IloScenarioView; any other shape
		// makes the cast fail.
		Object[] params = (Object[]) args;
		setScenarioView((IloScenarioView) params[0]);
		return true;
	}

	@Override
	public String getDocKey() {
		return _scenarioView.getViewDescription().getId();
	}

	@Override
	public Object getStyleItem() {
		return getDocKey();
	}

	public Icon getIcon() {
		Icon icon = null;
		try {
			// Any exception from the icon provider is treated as no icon, so the template icon is
			// used instead.
			icon = _iconProvider.getIcon(getCurrentScenario(), _scenarioView);
		} catch (Exception e) {
			icon = null;
		}
		if (icon == null) {
			icon = getDocumentTemplate().getIcon();
		}
		return icon;
	}

	/**
	 * Sets the scenario view being viewed by this document.
	 * @param scenarioView 
	 */
	public void setScenarioView(IloScenarioView scenarioView) {
		_scenarioView = scenarioView;
		// A new icon provider is built every time the view is set.
		_iconProvider = new IloViewIconProvider(null, scenarioView.getODMApplication().getResourceProvider());

		// Propagate name changes to view
		setTitle(scenarioView.getViewDescription().getDisplayName());
		// Views receive the new view as the message argument.
		notifyViews("DescriptionChanged",null,new Object[] { _scenarioView });
	}

	/**
	 * Gets the scenario view being viewed by this document.
	 * @return scenarionView
	 */
	public IloScenarioView getScenarioView() {
		return _scenarioView;
	}

	@Deprecated
	public IloScenarioView getViewImplementation() {
		return _scenarioView;
	}

	@Override
	protected void registerMappings(IloMessageMapperImpl mmi) {
		// no mapping for this view
	}

	public IloScenarioViewDocument.MenuFactory getMenuFactory() {
		return _menuFactory;
	}

	@Override
	public void legendChanged() {
		// IloScenarioStatusView refreshes its labels when it receives this message name.
		notifyViews("legendEdit",null,null);
	}

	public void scenarioStateChanged(IloScenario item) {
		// The changed scenario is passed to the views as the message argument.
		notifyViews("scenarioStateChanged",null,new Object[]{item});
	}

}
