/*
 * Adapts the IloDockingArea interface onto a wrapped IlvDockingArea. Most calls pass a dockable
 * name straight through to the wrapped area: visibility, visibility actions, components, the
 * active dockable and workspace configurations. Title changes and extra pane buttons are applied
 * only when the named dockable is an IlvDockablePane, and are silently ignored otherwise. The
 * central MDI component is stored as an ordinary dockable under a fixed name.
 */
package ilog.odm.studio;

import ilog.odm.studio.swing.util.IloDockablePaneUI;
import ilog.odm.studio.viewstatesvc.IloViewStateListener;
import ilog.views.appframe.swing.docking.IlvDockingArea;
import ilog.views.appframe.swing.docking.dockable.IlvDockable;
import ilog.views.appframe.swing.docking.dockable.IlvDockablePane;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Icon;

import org.w3c.dom.Element;

class IloAppFrameDockingArea implements IloDockingArea {
	
	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Corp 2005,2012";
	
    /**
     * Every delegating method dereferences this final field, so a null argument here fails on the
     * first call, not at construction.
     */
    public IloAppFrameDockingArea(IlvDockingArea da) {
        _dockingArea = da;
    }


	public void setDockableVisible(String name, boolean show) {
		_dockingArea.setDockableVisible(name, show);
	}

	public boolean isDockableVisible(String name) {
		return _dockingArea.isDockableVisible(name);
	}

	public void setDockableActive(String name) {
		// Activation works by marking the looked-up dockable as selected rather than through a
		// docking-area call, so the name must resolve to a dockable.
		_dockingArea.getDockable(name).setSelected(true);
	}

	public String getActiveDockable() {
		return _dockingArea.getActiveDockableName();
	}

	public void setMDIComponent(Component c) {
		// "MDI" is the fixed dockable name holding the central component. getMDIComponent reads
		// the same name, so a user dockable called "MDI" would share this slot.
		_dockingArea.setDockableComponent("MDI",c);
	}

	public Component getMDIComponent() {
		return _dockingArea.getDockableComponent("MDI");
	}

	public void setDockableVisibilityAction(String name, String actionCmd) {
		_dockingArea.setDockableVisibilityAction(name, actionCmd);
	}

	public void setDockableComponent(String name, Component comp) {
		_dockingArea.setDockableComponent(name, comp);
	}

	public Component getDockableComponent(String name) {
		return _dockingArea.getDockableComponent(name);
	}

	public void setDockableBarVisible(String name, boolean visible) {
		
	}

	public boolean isDockableBarVisible(String name) {
		return true;
	}

	public void setDockableBarVisibilityAction(String name, String actionCmd) {
		
	}
	
	public void setUserDockablePaneButton(String paneName, Icon icon, 
			ActionListener listener) {
		
        // The lookup result is type-tested below. instanceof is false for null, so an unknown name
        // or a dockable that is not a pane is ignored without error.
        IlvDockable dockable = _dockingArea.getDockable(paneName);
        if (dockable instanceof IlvDockablePane) {
            IlvDockablePane dPane = (IlvDockablePane) dockable;
            // A new IloDockablePaneUI is built around the pane, given the one button, and
            // installed with setUI. This replaces the pane's current UI object on every call.
            IloDockablePaneUI dPaneUI = new IloDockablePaneUI(dPane);
            dPaneUI.addActionButton(icon, listener);
            dPane.setUI(dPaneUI);
        }
		
	}

	public Collection<String> getDockableNames() {
		return new ArrayList<String>();
	}
	
	public void applyConfiguration(String name) {
		// The name selects a workspace configuration of the wrapped area. The interface's
		// DEFAULT_CONFIGURATION and RESET_CONFIGURATION constants are candidate values.
		_dockingArea.setWorkspaceConfiguration(name);		
	}

	public void saveLayout(String name) {
		throw new UnsupportedOperationException(
		"IloAppFrameDockingArea.saveLayout " + "not implemented");
	}

	public void saveLayout(Element config) {
		throw new UnsupportedOperationException(
		"IloAppFrameDockingArea.saveLayout " + "not implemented");
	}

	public Object loadLayout(Element config) {
		throw new UnsupportedOperationException(
		"IloAppFrameDockingArea.applyLayout " + "not implemented");
	}

	public void applyLayout(Object layout) {
		
	}

	public Object[] getMainBars() {
		return new Object[0];
	}

	public void setDockableTitle(String dockableName, String title) {
        // This uses the same pane-only guard as setUserDockablePaneButton: for a null or non-pane
        // dockable, the title is left unchanged.
        IlvDockable dockable = _dockingArea.getDockable(dockableName);
        if (dockable instanceof IlvDockablePane) {
            IlvDockablePane dPane = (IlvDockablePane) dockable;
            dPane.setTitle(title);
        }		
	}

	public void toggleFullScreen() {
		System.err.println("Not implemented");
	}

	public void addViewStateListener(IloViewStateListener listener) {
		throw new UnsupportedOperationException( "Not implemented" );
	}


	public void removeViewStateListener(IloViewStateListener listener) {
		throw new UnsupportedOperationException( "Not implemented" );		
	}

	public boolean isShowInitial() {
		return true;
	}

	public void setShowInitial(boolean showInitial) {
		throw new UnsupportedOperationException( "Not implemented" );
	}

	public void showInitial() {
		throw new UnsupportedOperationException( "Not implemented" );
	}

	private final IlvDockingArea _dockingArea;
}
