package ilog.odm.studio.views;

import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.studio.views.hook.IloViewHook;
import ilog.odm.studio.views.hook.IloViewHookService;
import ilog.odm.studio.views.hook.IloViewInteractor;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.hook.IloHookDescription;
import ilog.odm.viewconfig.hook.IloHookedViewDescription;
import ilog.ui.IloComponentService;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.swing.IlvPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

/**
 * Base class for views that may be hooked by IloViewHook objects.
 */
public abstract class IloHookedScenarioView extends IloScenarioView
	implements IloViewHookService {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /* Hooks associated with the view. */
  private IloViewHook[] _hooks;

  /* Tables upon which hooks associated with the view depend. */
  private String[] _hookDependencies;

  /* Default data listener. */
  private IloDataListener _defaultDataListener;
  
  /**
   * An alternative popup menu.
   */
  private JPopupMenu _viewPopup;
  
  /**
   * Action command Strings defined for the view 
   * (if any).
   */
  private List<String> _customActionCommands = null;
  
  /**
   * Constructor.
   *
   * @param viewDescription Description used to instantiate this view.
   * @param application ODM application in which this view is running.
   */
  public IloHookedScenarioView(IloViewDescription viewDescription,
                               IloODMApplication application) {
    // The cast assumes the description is an IloHookedViewDescription. If it has no hook
    // descriptions, no listener is added and _hooks stays null.
    super(viewDescription, application);
    if (((IloHookedViewDescription) viewDescription).getHookDescriptions
        () != null) {
      _defaultDataListener = new HooksDataListener();
      addDataListener(_defaultDataListener);
      try {
        initHooks(((IloHookedViewDescription) viewDescription)
                  .getHookDescriptions());
      } catch (Exception e) {
        // Failures while loading, instantiating or initializing a hook class are wrapped, so the
        // whole view construction fails.
        throw new RuntimeException(e);
      }
    }

  }

  // ***************************************************************************
  //
  // IMPLEMENTATION OF DATA HOOKS
  //
  // ***************************************************************************

  @Override
  public final boolean hasHooks() {
    // This is true even for a zero-length hook description array, because initHooks then builds an
    // empty array.
    return _hooks != null;
  }

  @Override
  public final IloViewHook[] getHooks() {
    return _hooks;
  }

  /**
   * This is a linear scan over every dependency of every hook, and duplicates are allowed. It
   * returns false when the view was built without hook descriptions.
   */
  public final boolean hooksDepends(String tableId) {
    if (_hookDependencies == null)
      return false;
    for (int j = 0; j < _hookDependencies.length; j++) {
      if (_hookDependencies[j].equals(tableId))
        return true;
    }
    return false;
  }

  /**
   * Returns the implementation of the view interactor service.
   */
  abstract public IloViewInteractor getViewInteractor();
  
  /**
   * Initializes all hooks.
   * @param hookDescriptions Descriptions of the hooks to be initialized.
   */
  private void initHooks(IloHookDescription[] hookDescriptions)
                           throws Exception {
    // Hooks keep the order of their descriptions. This order also decides the order of their popup
    // action groups.
    _hooks = new IloViewHook[hookDescriptions.length];
    Vector hookDependeciesVector = new Vector();
    for (int i = 0; i < hookDescriptions.length; i++) {
      IloHookDescription hookDescription = hookDescriptions[i];
      _hooks[i] = (IloViewHook)
                  IloClassUtils.forName(hookDescription.getHookClassName())
                  .newInstance();
      // Each hook is configured before init() so that it already has its application, view and
      // interactor there. This runs inside the constructor, so subclass overrides of configureHook
      // and getViewInteractor run before the subclass's own fields are initialized.
      configureHook(_hooks[i], hookDescription);
      _hooks[i].init();
      // Dependencies are the hook's own tables plus the description's complementary ones, with
      // repeats kept.
      if (_hooks[i].getDependencies() != null) {
        for (int j = 0; j < _hooks[i].getDependencies().length; j++)
          hookDependeciesVector.add(_hooks[i].getDependencies()[j]);
      }
      if (hookDescription.getComplementaryDependencies() != null) {
        for (int j = 0; j < hookDescription.getComplementaryDependencies()
                            .length; j++)
          hookDependeciesVector.add(hookDescription
                                    .getComplementaryDependencies()[j]);
      }
    }
    _hookDependencies = (String[]) hookDependeciesVector.toArray(new String[0]);
    
    // configure popup menu if a view popup menu id is defined
    String viewPopupMenuId = getViewPopupMenuId();
    // Merging hook actions into a popup needs both a menu id from the subclass and an
    // IloComponentService from the application.
    IloComponentService compService = viewPopupMenuId == null ?
		  null :
		  getODMApplication().getService(IloComponentService.class);
	if (compService != null) {
		// merge view hook and custom menus into one menu
		for (IloViewHook hook: getHooks()) {
			String[] popupActions = hook.getPopupMenuActions();
			if (popupActions != null && popupActions.length > 0) {
				if (_customActionCommands == null) {
					_customActionCommands = new ArrayList<String>();
				}
				// A null entry marks a separator, and getPopupMenu turns it into addSeparator. For
				// example, hooks offering {"A"} and {"B","C"} give [null, A, null, B, C].
				_customActionCommands.add(null); // separator
				for (String actionCmd: popupActions) {
					_customActionCommands.add(actionCmd);
				}
			}
		}
		if (_customActionCommands != null) {
			// The menu is registered under an id specific to this view and created from the
			// template id. For example, template "Config" and view "v1" give "Config_v1".
			_viewPopup = compService.createPopupMenu(
					viewPopupMenuId + "_" + getViewDescription().getId(),
					viewPopupMenuId);
		}
    }
  }

  /**
   * Configures a hook.
   * Subclasses of IloHookedScenarioView may overwrite this method to configure the hook.
   * @param hook The hook instance to be configured.
   * @param hookDescription Description of the hook.
   */
  protected void configureHook(IloViewHook hook,IloHookDescription hookDescription)
  {
    hook.setPropertiesAccessor(hookDescription.getPropertiesAccessor());
    hook.setViewType(hookDescription.getViewType());
    hook.setODMApplication(getODMApplication());
    hook.setViewDescription(getViewDescription());
    hook.setViewInteractor(getViewInteractor());
  }

  /**
   * Listens for changes in the tables that may have
   * an impact on the view hooks.
   */
  private class HooksDataListener implements IloDataListener {

    /* If true, then one of the tables on which the view and its hooks depend
     * was modified.
     */
    private boolean _hooksDependenciesChanged;

    @Override
    public void notificationStart() {
      // The flag is reset at the start of each notification batch, so a batch repaints at most
      // once, in notificationEnd.
      _hooksDependenciesChanged = false;
    }

    @Override
    public void notificationEnd() {
      if (_hooksDependenciesChanged) {
        if (isDisplayed()) {
          // Views that are not displayed are not repainted.
          getViewInteractor().repaintView();
        }
      }
    }

    @Override
    public void valueChanged(IloValueChangeEvent evt) {
      if (hooksDepends(evt.getTable()))
        _hooksDependenciesChanged = true;
    }

    @Override
    public void rowAdded(IloAddRowEvent evt) {
      if (hooksDepends(evt.getTable()))
        _hooksDependenciesChanged = true;
    }

    @Override
    public void rowRemoved(IloDeleteRowEvent evt) {
      if (hooksDepends(evt.getTable()))
        _hooksDependenciesChanged = true;
    }

    @Override
    public void tableChanged(IloTableChangeEvent evt) {
      if (hooksDepends(evt.getTable()))
        _hooksDependenciesChanged = true;
    }

  }
  
	/**
	 * On the first call for the view menu, the hook actions collected in initHooks are added to
	 * _viewPopup. Later calls return it unchanged.
	 */
	public JPopupMenu getPopupMenu(String menuId) throws Exception {
		String viewPopupMenuId = getViewPopupMenuId();
		final boolean isViewPopup = menuId.equals(viewPopupMenuId);
		JPopupMenu popupMenu;
		if (isViewPopup && _viewPopup != null) {
			IlvApplication app = _viewPopup instanceof IlvPopupMenu
					? ((IlvPopupMenu) _viewPopup).getApplication() : null;
			// This early return skips the Enter key binding below. A menu without an application
			// is returned without the hook actions.
			if (app == null || _customActionCommands == null) {
				return _viewPopup;
			}
			// finish initialization of menu by adding declared actions
			IloComponentService compService = getODMApplication()
					.getService(IloComponentService.class);
			Vector<String> unknownActions = new Vector<String>();				
			for (String actionCmd: _customActionCommands) {
				if (actionCmd == null) {
					_viewPopup.addSeparator();
					continue;
				}
				// Actions are resolved by command name from the menu's application. Unresolved
				// names are gathered so they can be reported together.
				Action action = app.getAction(actionCmd);
				if (action != null) {
					compService.addAction(_viewPopup, action, -1);
				}
				else {
					unknownActions.add(actionCmd);
				}
			}
			// The list is cleared before any exception. After a failed call, the next call returns
			// the menu holding only the resolved actions, without throwing again.
			_customActionCommands = null; // just to be sure that initialization run once
			if (unknownActions.size() > 0) {
				throw new Exception("The following actions have not been declared in a settings XML file : "
						+ unknownActions);
			}
			popupMenu = _viewPopup; // prepared in initHooks
		} else {
			// This branch serves every non-view menu id, and also the view id when no popup was
			// prepared. Without a menu factory there is no menu.
			IloMenuFactory menuFactory = getODMApplication().getMenuFactory();
			if (menuFactory == null) {
				return null;
			}
			popupMenu = menuFactory.makePopupMenu(menuId);
			// The view menu is cached so that later calls, and getViewPopupMenu, reuse it.
			if (isViewPopup) {
				_viewPopup = popupMenu;
			}
		}
		// Register Enter key on popup menu
		KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		// Non-view ids get a new menu from the factory on every call, and each one gets its own
		// Enter binding.
		popupMenu.registerKeyboardAction(
				new PopupMenuEnterActionListener(),
				keystroke, JComponent.WHEN_FOCUSED);
		return popupMenu;
	}
	
	/**
	 * Retrieves view popup menu identifier. Derived classes may overwrite
	 * this method to specify a popup menu identifier.
	 * 
	 * @return an identifier, <code>null</code> by default.
	 */
	protected String getViewPopupMenuId() {
		return null;
	}
	
	/**
	 * Gets an unrevertible popupmenu derived from a template menu.
	 * <p>
	 * The method can be invoked by an implementation of 
	 * {@link #getPopupMenu(String)} when a view must have a popup menu registered
	 * with an identifier specific to a particular scenario view, instead of the
	 * identifier of a template menu used to create it.
	 * 
	 * @return A popup menu, <code>null</code> if no menu factory or template 
	 * menu id has been defined.
	 */
	protected JPopupMenu getViewPopupMenu() {
		// This shares the _viewPopup cache with getPopupMenu, so whichever method runs first
		// decides the instance both return.
		if (_viewPopup == null) {
			IloMenuFactory menuFactory = getODMApplication().getMenuFactory();
			if (menuFactory == null || getViewPopupMenuId() == null) {
				return null;
			}
			_viewPopup = menuFactory.makePopupMenu(getViewPopupMenuId());
			
		}
		return _viewPopup;
	}
	
	/**
	 * Handles KeyEvent Enter key for menu popups.
	 */
	private class PopupMenuEnterActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			final JPopupMenu menu = (JPopupMenu) e.getSource();
            // Index 0 of the selection path is the popup menu itself, and index 1 is the item
            // highlighted directly under it.
            final MenuElement[] path =
                    MenuSelectionManager.defaultManager().getSelectedPath();
            if (path.length < 2) {
                return;
            }
            final JMenuItem menuItem = (JMenuItem) path[1];
            menuItem.doClick();
            // The popup is hidden only after the item's action has run through doClick.
            menu.setVisible(false);
		}
	}

}
