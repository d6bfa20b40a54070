/*
 * Routes view commands by id to one of two kinds of view: scenario views, which the view service
 * finds and which are shown through documents in MDI containers, and static views, which are
 * dockable components in the application's docking area. A single relay listener is added to every
 * scenario view and to the docking area in initialize and removed in dispose; it passes each
 * view-state event on to the listeners added through addViewStateListener. A perspective object
 * holds the current layout, which loadLayout replaces and applies and saveLayout writes out.
 */
package ilog.odm.studio.viewstatesvc.impl;

import ilog.odm.service.IloApplicationContext;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.docview.IloScenarioViewDocument;
import ilog.odm.studio.views.IloPerspective;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.IloStaticView;
import ilog.odm.studio.views.IloView;
import ilog.odm.studio.viewstatesvc.IloViewStateEvent;
import ilog.odm.studio.viewstatesvc.IloViewStateListener;
import ilog.odm.studio.viewstatesvc.IloViewStateService;
import ilog.odm.studio.viewsvc.IloViewService;
import ilog.odm.studio.viewsvc.impl.IloViewServiceImpl;
import ilog.views.appframe.docview.IlvAbstractDocument;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.docview.IlvDocumentTemplate;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.appframe.docview.IlvDocumentViewConfiguration;
import ilog.views.appframe.docview.IlvMDIContainerTemplate;
import ilog.views.appframe.docview.IlvMDIViewContainer;
import ilog.views.appframe.swing.IlvSwingMainWindow;
import ilog.views.appframe.swing.mdi.IlvMDIClient;

import java.awt.Component;
import java.awt.Container;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;

public class IloViewStateServiceImpl extends IloDashboardServiceImpl implements IloViewStateService{
	public static final String COPYRIGHT_NOTICE =
		"Copyright IBM Corporation 2005,2012";
		
	/**
	 * A copy-on-write list lets a listener add or remove listeners while the relay is looping,
	 * because the loop runs over a snapshot.
	 */
	protected List<IloViewStateListener> _listeners = new CopyOnWriteArrayList<IloViewStateListener>();
	protected IloViewService _viewService;
	protected IloStudioApplication _application;
	/**
	 * One shared instance is used, so dispose can remove exactly the object that initialize added.
	 */
	protected IloViewStateListener _displayListener; 
	
	/**
	 * Stays null until loadLayout succeeds or saveLayout creates one.
	 */
	private IloPerspective _perspective;

	public IloViewStateServiceImpl(IloApplicationContext context, IloViewService viewService, IloStudioApplication application){
		super(context,application);
		_viewService = viewService;
		_application = application;
		
		// Forwards each event to every listener in _listeners, in the order they were added.
		_displayListener = new IloViewStateListener() {
			@Override
			public void viewStateChange(IloViewStateEvent event) {
				for(IloViewStateListener DisplayListener : _listeners){
					DisplayListener.viewStateChange(event);
				}
			}
		};
	}
	
	@Override
	public void initialize() throws Exception{
		// Only the internal view-service type is given a back-reference to this service; any other
		// implementation skips this step.
		if(_viewService instanceof ilog.odm.studio.viewsvc.internal.IloViewService)
			((ilog.odm.studio.viewsvc.internal.IloViewService)_viewService).setViewStateService(this);
		
		// Only the views listed at this moment get the relay; the same id list is walked again in
		// dispose.
		for(String viewId : _viewService.getViewIds()){
			IloScenarioView view = _viewService.getView(viewId);
			view.addViewStateListener(_displayListener);
		}
		_application.getDockingArea().addViewStateListener(_displayListener);
		// The superclass is initialized only after all listeners are attached.
		super.initialize();
	}
	
	@Override
	public void dispose(){
		// Teardown runs in the reverse order of initialize: the superclass first, then the
		// listeners are detached.
		super.dispose();
		for(String viewId : _viewService.getViewIds()){
			IloScenarioView view = _viewService.getView(viewId);
			view.removeViewStateListener(_displayListener);
		}
		_application.getDockingArea().removeViewStateListener(_displayListener);
	}

	public void addViewStateListener(IloViewStateListener listener) {
		_listeners.add(listener);

	}

	public void removeViewStateListener(IloViewStateListener listener) {
		_listeners.remove(listener);

	}
	
	/**
	 * A scenario view id takes precedence. Otherwise the docking component is returned only if it
	 * is an IloStaticView and IloViewServiceImpl allows it; with any other view service, null is
	 * returned.
	 */
	public IloView openView(String viewId) {
		 IloScenarioView view = _viewService.getView(viewId);
		 if (view != null) {
			_application.getScenarioContextDocument().getCurrentScenarioDocument().openViewDescription(view);
		    return view;
		 } else {
			 Component component = _application.getDockingArea().getDockableComponent(viewId);
			 if (component instanceof IloStaticView) {
				 if ((_viewService instanceof IloViewServiceImpl)&&
					(((IloViewServiceImpl)_viewService).isStaticViewAllowed(viewId))) {
					 	_application.getDockingArea().setDockableVisible(viewId, true);
					 	return (IloView) component;
				}
			 }
		 }
		 return null;
	}

	
	public void closeView(String viewId) {
		 IloScenarioView view = _viewService.getView(viewId);
		 if (view != null) {
			 // Finds the scenario view's document view by walking up from its panel, and closes
			 // that view's container together with its document.
			 IlvDocumentView docView = getIlvDocumentView(view);
			 if (docView != null)
				 CloseTabViewContainer((IlvMDIViewContainer) docView.getViewContainer(),docView.getDocument());
		 } else {
			 Component component = _application.getDockingArea().getDockableComponent(viewId);
			 // Ids that are neither scenario views nor docking components are ignored.
			 if (component != null)
				 _application.getDockingArea().setDockableVisible(viewId, false);
		 }
	}


	public boolean isViewVisible(String viewId) {
		 IloScenarioView view = _viewService.getView(viewId);
		 if (view != null)
			 return view.isDisplayed();
		 else {
			 Component component = _application.getDockingArea().getDockableComponent(viewId);
			 if (component != null)
				 return _application.getDockingArea().isDockableVisible(viewId);
		 }
		// Reached for an id with neither a scenario view nor a docking component.
		return false;
	}

	
	public IloScenarioView getActiveView() {
		IlvDocument document = _application.getActiveDocument(true);
	    // Any other kind of active document, or none, yields null.
	    if (document instanceof IloScenarioViewDocument) 
	    	return ((IloScenarioViewDocument) document).getScenarioView();
	    return null;
	}
	
	
	public void setActiveView(String viewId) {
		 IloScenarioView view = _viewService.getView(viewId);
		 if (view != null) {
			 IlvDocumentView docView = getIlvDocumentView(view);
			 if (docView != null) {
				 // The container keeps its template under the "DocumentTemplate" property, and
				 // activation must go through that template.
				 IlvDocumentTemplate tpl = (IlvDocumentTemplate) docView.getViewContainer().getProperty("DocumentTemplate");
			        tpl.activateDocumentView(docView);
			 }
		 } else {
			 // A null id skips the docking lookup, so nothing is activated.
			 Component component = viewId == null ? null : _application.getDockingArea().getDockableComponent(viewId);
			 if (component instanceof IloStaticView)
				 _application.getDockingArea().setDockableActive(viewId);
		 }
	}


	public IloStaticView getActiveStaticView() {
		String activeName = _application.getDockingArea().getActiveDockable();
		// Returns null when no dockable is active or the active one is not a static view.
		Component concreteComponent  =  activeName == null ? null : _application.getDockingArea().getDockableComponent(activeName);
		return (concreteComponent instanceof IloStaticView) ? (IloStaticView) concreteComponent : null;
	}
	
	/*
	 * Closes the specified IlvMDIViewContainer. 
	 * */
	public static boolean CloseTabViewContainer(IlvMDIViewContainer c, IlvDocument document) {
		// Get the template from the container
		IlvDocumentTemplate   tpl             = (IlvDocumentTemplate) c.getProperty("DocumentTemplate");
		// The template and configuration name are read from the container's properties; when a
		// configuration is found, its close-document flag sets closeDocumentOnClose.
		boolean closeContainer = true;
		boolean closeDocumentOnClose = false;
		// Get the config from the container
		String configName = (String)(c.getProperty(("ConfigurationName")));
		IlvDocumentViewConfiguration config = configName == null ? null :
			tpl.getViewConfiguration(configName);
		if(config != null)
			closeDocumentOnClose = config.isCloseDocumentOnClose(); 
		Boolean standAloneValue = Boolean.TRUE;
		if((standAloneValue != null) &&  standAloneValue) {
			// Stand alone config, so close document on close too
			closeDocumentOnClose = true;
			closeContainer = true;
		}

		if(closeContainer) {
			if(closeDocumentOnClose) {
				// Before the container closes along with its document, attachDocument is called
				// with false on the owner stored under "DocumentOwner", if there is one.
				IlvAbstractDocument parentDoc = (IlvAbstractDocument)document.getProperty("DocumentOwner");
				if(parentDoc != null)
					parentDoc.attachDocument(document, false);
			}
			tpl.closeViewContainer(c, closeDocumentOnClose);
			// Returns true once the template has closed the container.
			return true;
		}
		return false;
	}
	
	private IlvMDIContainerTemplate getMDIContainerTemplate(){
		IlvSwingMainWindow mainWindow = (IlvSwingMainWindow)_application.getMainWindow();
        IlvMDIClient mdiClient = mainWindow.getMDIClient();
        return  (mdiClient instanceof IlvMDIContainerTemplate)?(IlvMDIContainerTemplate)mdiClient:null;        		
	}
	/**
	 * Walks up the Swing parent chain from the view's panel to the first IlvDocumentView ancestor;
	 * returns null if the panel is not inside one.
	 */
	private IlvDocumentView getIlvDocumentView(IloScenarioView sview){
		Container container = sview.getPanel();
		while(container != null){
			if(container instanceof IlvDocumentView)
				return (IlvDocumentView) container;
			container = container.getParent();
		}
		return null;
	}


	public IloStudioApplication getApplication() {
		return _application;
	}
	
	public IloPerspective getCurrentPerspective() {
		return _perspective;
	}
    
    public void loadLayout(InputStream is, IloViewStateService.LayoutMode mode) {
    	// The old perspective is kept so it can be restored after the new one loads. If loading
    	// fails, an error is shown and _perspective is left unchanged.
    	IloPerspective oldPerspective = _perspective;
    	IloPerspective perspective;
        try {
            perspective = IloPerspective.loadPerspective(is, getApplication());
        } catch (Exception e) {
            getApplication().showError(e.getMessage(), e.getCause() != null ? e.getCause() : e);
            return;
        }
        _perspective = perspective;
        
        // The previous layout is restored before the new one is applied.
        if(oldPerspective != null)
        	oldPerspective.restore(this,null);
        
        // Flags from the mode: the first is false only for SCENARIO_VIEWS, the second false only
        // for STATIC_VIEWS, and the third is always true. For example, STATIC_VIEWS gives (true,
        // false, true).
        IloPerspective.LayoutMode openedLayoutMode = new IloPerspective.LayoutMode(mode != IloViewStateService.LayoutMode.SCENARIO_VIEWS,mode != IloViewStateService.LayoutMode.STATIC_VIEWS,true);
            _perspective.apply(this, openedLayoutMode,null);
    }
    
    public void saveLayout(OutputStream os) {
    	// With no loaded perspective, a new one is built from the application so there is always
    	// something to save.
    	if (_perspective == null) {
            _perspective = new IloPerspective(getApplication());
        }
        try {
            _perspective.save(os);
        } catch (Exception e) {
            // Save failures are shown to the user with a resource-based message rather than
            // thrown.
            getApplication().showError(getApplication().getResourceProvider().getString("Perspective.saveError"), e);
        }
    }
    
    public JFrame getFrame(){
    	return _application.getFrame();
    }

    public boolean isShowInitital(){
    	return _application.getDockingArea().isShowInitial();
    }
    
    public void setShowInitial(boolean showInitial){
    	_application.getDockingArea().setShowInitial(showInitial);
    }

    public void showInitial(){
    	_application.getDockingArea().showInitial();
    }
    
    public boolean applyDefaultRoleLayout(){
    	// Always reports that no default role layout was applied.
    	return false;
    }
	@Override
	protected IloViewStateService getViewStateService() {
		// Gives the superclass this object as its view-state service.
		return this;
	}
}
