package ilog.odm.studio.docview;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.studio.docview.appframefixes.IloAppFrameFixForJide;
import ilog.odm.studio.docview.appframefixes.IloMessageMapperImpl;
import ilog.odm.studio.docview.appframefixes.IloPanelView;
import ilog.odm.studio.rightsManagement.impl.IloActionStateManager;
import ilog.odm.studio.views.IloHookedScenarioView;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.hook.IloViewHook;
import ilog.odm.studio.viewstatesvc.IloViewStateEvent;
import ilog.odm.utils.IloLogger;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.event.MessageEvent;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This is the object that is in charge of displaying a scenario view in AppFrame.
 * 
 * Mainly, it takes care of :
 * 
 * <ul>
 *   
 * <li>cleaning up the view when closing it</li>
 * 
 * <li>creating and registering the scenario view object model</li>
 * 
 * <li>initializing the user interface after the view description was created</li>
 * 
 * </ul>
 * 
 */
public class IloAppFrameScenarioView extends IloPanelView
{
  
  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
 
  private static final long serialVersionUID = 473354351424018314L;

  private static final String VIEW_ID_PREFIX = "view.";
  
  private IloMessageMapperImpl _mapper = null;

  private IloMessageMapperImpl[] _hooksMappers = null;

  private IloInconsistentViewBanner _banner;

  private IloScenarioViewDocument _scenarioViewDoc;

  /**
   * Creates a IloAppFrameScenarioView
   */
  public IloAppFrameScenarioView()
  {
    setLayout(new BorderLayout());
  }

  protected void registerMappings(IloMessageMapperImpl mapper)
  {
  }

  public void setDocument(IlvDocument doc)
  {
    super.setDocument(doc);
    // A document of any other type leaves this null, while getViewDocument would then throw
    // ClassCastException.
    if (doc instanceof IloScenarioViewDocument)
      _scenarioViewDoc = (IloScenarioViewDocument) doc;
    else
      _scenarioViewDoc = null;
  }
  
  /**
   * Retrieve the model of the scenario view
   * 
   * @return the view document
   */
  public IloScenarioViewDocument getViewDocument()
  {
    return (IloScenarioViewDocument) getDocument();
  }

  /**
   * Retrieve the view implementation object for this scenario view
   * 
   * @return a scenario view object or null if unknown
   */
  public IloScenarioView getViewImplementation()
  {
    IloScenarioViewDocument viewDocument = getViewDocument();
    return viewDocument == null ? null : viewDocument.getScenarioView();
  }

  /**
   * Retrieves the name to use for an AppFrame view from the view id
   * 
   * @param viewId
   * @return the view name
   */
  public static String nameForView(String viewId)
  {
    return VIEW_ID_PREFIX + viewId;
  }

  /**
   * Extracts the view id from an AppFrame view name
   * 
   * @param name
   * @return a string or null if this is not a view
   */
  public static String viewFromName(String name)
  {
    // For example, "view.gantt" gives "gantt", and "gantt" gives null. A null name throws
    // NullPointerException.
    return name.startsWith(VIEW_ID_PREFIX) ? name.substring(VIEW_ID_PREFIX.length()) : null;
  }
  
  /**
   * Registers the action mappers of the scenario view and its hooks and
   * installs the view panel.
   */
  private void initializeViewImplementation()
  {
    IloScenarioView viewImplementation = getViewImplementation();
    // An already displayed view is only logged with a stack trace, and initialization carries on.
    if (viewImplementation.isDisplayed())
    {
      IloLogger.getLogger().fine("the view "+viewImplementation.getViewDescription().getId()+" is already marked as displayed, this should not happen.");
      Thread.dumpStack();
    }
    // The name carries the "view." prefix so that viewFromName can recover the id.
    setName(nameForView(viewImplementation.getViewDescription().getId()));
    // Without an application, no handlers or panel are installed. setApplication runs this again
    // once one is set.
    if (getApplication() != null)
    {
      // Remove a previously registered mapper before registering a new one.
      if (_mapper != null)
        getViewDocument().removeActionHandler(_mapper);
      
      _mapper = new IloMessageMapperImpl(viewImplementation) {
        @Override
        protected boolean checkPermission(Action action)
        {
          // The permission is looked up on each check, so it follows whatever view implementation
          // the document holds at that moment.
          IloActionStateManager actionStateManager = ((IloStudioApplication) IloAppFrameScenarioView.this.getApplication()).getActionStateManager();
          return actionStateManager.isViewActionEnabled(IloAppFrameScenarioView.this.getViewImplementation(), action);
        }
        
        @Override
        public boolean updateAction(Action action)
        {
          // Once the document is detached, this mapper neither enables nor processes actions.
          return IloAppFrameScenarioView.this.getViewDocument()!=null && super.updateAction(action);
        }
        
        @Override
        public boolean isProcessingAction(String command)
        {
          return IloAppFrameScenarioView.this.getViewDocument()!=null && super.isProcessingAction(command); 
        }
        
      };
      _mapper.setErrorObserver((IloStudioApplication) getApplication());
      viewImplementation.registerMappings(_mapper);
      getViewDocument().addActionHandler(_mapper);
      if (viewImplementation instanceof IloHookedScenarioView)
      {
        // The hook mappers from the previous run are dropped before the new hooks are registered.
        if (_hooksMappers != null)
          for (int i = 0; i < _hooksMappers.length; i++)
            getViewDocument().removeActionHandler(_hooksMappers[i]);
        final IloViewHook[] hooks = ((IloHookedScenarioView) viewImplementation).getHooks();
        if (hooks != null)
        {
          _hooksMappers = new IloMessageMapperImpl[hooks.length];
          for (int j = 0; j < hooks.length; j++)
          {
            final int k = j;
            _hooksMappers[j] = new IloMessageMapperImpl(hooks[j]){
              @Override
              protected boolean checkPermission(Action action)
              {
                IloActionStateManager actionStateManager = ((IloStudioApplication) IloAppFrameScenarioView.this.getApplication()).getActionStateManager();
                return actionStateManager.isViewActionEnabled(IloAppFrameScenarioView.this.getViewImplementation(), action);
              }
            };
            _hooksMappers[j].setErrorObserver((IloStudioApplication) getApplication());
            hooks[j].registerMappings(_hooksMappers[k]);
            getViewDocument().addActionHandler(_hooksMappers[j]);
          }
        }
        else
          _hooksMappers = null;
      }

      JPanel panel; 
      
      try {
        // OPENED is fired only after the panel exists. If building the panel fails, CLOSED is
        // fired instead, any failure from that is only logged, and the original exception is
        // rethrown.
        panel = viewImplementation.getPanel();
        // Only once the panel has been created and therefore the view initialitzed fire the view state changed event
        viewImplementation.fireViewStateChanged(IloViewStateEvent.State.OPENED);
      } catch (RuntimeException e) {
        try {
          viewImplementation.fireViewStateChanged(IloViewStateEvent.State.CLOSED);
        } catch(RuntimeException rte) {
          IloStudioMessageCodes.CIVOC0028W_EXCEPTION_WHEN_CLOSING_VIEW.log(rte);
        }
        throw e;
      }
      
      // A null panel leaves the current contents, banner and scenario state untouched.
      if (panel == null)
        return;
      // A panel that sat in this view before removeAll may still point its focus chain back at
      // this view. Those links are cleared first.
      cleanComponents(panel);
      removeAll();
      add(panel, BorderLayout.CENTER);
      // _banner is created in setApplication before this method is called, so it is present here.
      add(_banner, BorderLayout.NORTH);
      
      // The banner is refreshed right away to match the current scenario.
      scenarioStateChanged(viewImplementation.getODMApplication().getCurrentScenario());
      IloAppFrameFixForJide.applyFixForLabelMouseEvents(panel);
      
      updateUI();
      doLayout();
    }
  }
  
  /**
   * Overridden to notify the scenario view that this view is closed.
   */
  public void viewClosed()
  {
    super.viewClosed();
    IloScenarioView viewImplementation = getViewImplementation();
    // CLOSED is fired after the superclass has handled the close.
    viewImplementation.fireViewStateChanged(IloViewStateEvent.State.CLOSED);
  }
  
  private void cleanComponents(JComponent c)
  {
    // Recurses through every JComponent descendant. Other components are skipped along with their
    // children.
    if (c.getNextFocusableComponent() instanceof IloAppFrameScenarioView)
      c.setNextFocusableComponent(null);
    
    for (Component component : c.getComponents())
    {
      if (component instanceof JComponent)
        cleanComponents((JComponent) component);
    }
  }

  public void viewClosing()
  {
    super.viewClosing();
  }

  public void receiveMessage(MessageEvent msg)
  {
    if ("DescriptionChanged".equals(msg.getMessageName()))
      initializeViewImplementation();
    else if ("legendEdit".equals(msg.getMessageName()))
      getViewImplementation().legendChangedInternal();
    else if ("stopEdits".equals(msg.getMessageName()))
      getViewImplementation().stopEdits();
    else if ("cancelEdits".equals(msg.getMessageName()))
      getViewImplementation().cancelEdits();
    else if("scenarioStateChanged".equals(msg.getMessageName()))
      scenarioStateChanged((IloScenario) msg.getMessageParameters()[0]);
    // The superclass receives every message after the local handling.
    super.receiveMessage(msg);
  }
  
  public IloViewDescription getViewDescription()
  {
    return getViewImplementation().getViewDescription();
  }
  
  public void setApplication(IlvApplication application)
  {
    super.setApplication(application);
    // The banner must exist before initialization, because initializeViewImplementation adds it to
    // the layout.
    _banner = new IloInconsistentViewBanner(getStudioApplication());
    initializeViewImplementation();
  }

  /**
   * This method is a shortcut
   * to initiate an action from the outside.
   * @param location to display
   */
  public void showDataLocation(IloDataLocation location)
  {
    getViewImplementation().showDataLocation(location);
  }

  /**
   * Tells whether an action is disabled for this scenario view.
   * 
   * @param actionRightManager The IloActionStateManager instance telling if the current user can perform the action on the scenario view.
   * @param action The action updated by the ilog.views.appframe.docview application.
   * @return <code>true</code> if we want to disable the action <code>action</code>. <code>false</code> otherwise.
   */
  public boolean isActionVetoed(IloActionStateManager actionRightManager, Action action)
  {
    // This uses the document captured in setDocument, which is null when the document is not a
    // scenario view document.
    return !actionRightManager.isViewActionEnabled(_scenarioViewDoc.getScenarioView(),action);
  }

  public void setActive(boolean enabled)
  {
    IloScenarioView viewImplementation = getViewImplementation();
    if (enabled)
      viewImplementation.fireViewStateChanged(IloViewStateEvent.State.ACTIVATED);
    else
      viewImplementation.fireViewStateChanged(IloViewStateEvent.State.DEACTIVATED);
  }

  protected void scenarioStateChanged(IloScenario scenario)
  {
    final IloScenarioView viewImplementation = getViewImplementation();
    // A missing view or scenario clears the banner. _banner is still null before setApplication.
    if (viewImplementation != null && scenario != null )
    {
      IloViewDescription viewDescription = viewImplementation.getViewDescription();
      _banner.updateBanner(scenario, viewDescription);
    }
    else
    {
      if(_banner != null)
      {
          _banner.updateBanner(null,null);
      }
    }
  }
}
