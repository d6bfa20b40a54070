package ilog.odm.studio;

import ilog.odm.studio.viewstatesvc.IloViewStateListener;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.Icon;

import org.w3c.dom.Element;

/**
 * <p>Docking area handling.
 */
public interface IloDockingArea {
    String COPYRIGHT_NOTICE = "Copyright Example Corp 2005,2012";
    
    /**
     * <p>Name of the default configuration.
     */
    String DEFAULT_CONFIGURATION = "default";
    /**<p>Name of the configuration used when resetting a perspective.
     */
    String RESET_CONFIGURATION = "reset-configuration";

    /**
     * Show/hide the given dockable.
     * 
     * @param name dockable's name
     * @param show boolean "visible" flag
     */
    public void setDockableVisible(String name, boolean show);

    /**
     * Tell if the given dockable is visible.
     * 
     * @param name dockable's name
     * @return true if the given dockable is visible. 
     */
    public boolean isDockableVisible(String name);

    /**
     * Activate the given dockable.
     * 
     * @param name dockable's name
     */
    public void setDockableActive(String name);

    /**
     * Return the active dockable name.
     * 
     * @return the active dockable name 
     */
    public String getActiveDockable();

    /**
     * Show/hide the given dockable bar.
     * 
     * @param name dockable bar's name
     * @param visible boolean "visible" flag
     */
    public void setDockableBarVisible(String name, boolean visible);

    /**
     * Tell if the given dockable bar is visible.
     * 
     * @param name dockable bar's name
     * @return true if the given dockable bar is visible. 
     */
    public boolean isDockableBarVisible(String name);

    /**
     * Associate the given action command key (used in a menu item) to the
     * dockable bar with the given name.
     * 
     * @param name dockable bar's name
     * @param actionCmd action command key
     */
    public void setDockableBarVisibilityAction(String name, String actionCmd);

    /**
     * Associate the given MDI component to the docking area.
     * 
     * @param comp MDI component
     */
    public void setMDIComponent(Component comp);

    /**
     * Return the MDI component.
     * 
     * @return the MDI component
     */
    public Component getMDIComponent();

    /**
     * Associate the given action command key (used in a menu item) to the
     * panel with the given name.
     * 
     * @param name dockable's name
     * @param actionCmd action command key
     */
    public void setDockableVisibilityAction(String name, String actionCmd);

    /**
     * Associate the given docking area panel with the given name to the 
     *   given component.
     * 
     * @param name docking area panel's name
     * @param comp component
     */
    public void setDockableComponent(String name, Component comp);

    /**
     * Return the docking area panel with the given name.
     * 
     * @param name docking area panel's name
     * @return the docking area panel 
     */
    public Component getDockableComponent(String name);

    /**
     * Adds an action button with the given icon and listener to the named pane.
     */
    public void setUserDockablePaneButton(String paneName, Icon icon, 
            ActionListener listener);
    
    /**
     * Return the list of user dockables.
     * 
     * @return the list of user dockables
     */
    public Collection<String> getDockableNames();

    /**
     * Return an array of main menu bars
     * 
     * @return an array of main menu bars 
     */
    public Object[] getMainBars();
    
    /**
     * Change the given dockable title.
     * 
     * @param dockableName dockable name
     * @param title new title
     */
    public void setDockableTitle(String dockableName, String title);
    
    /**
     * Applies the named configuration, such as DEFAULT_CONFIGURATION or RESET_CONFIGURATION.
     */
    public void applyConfiguration(String name);

    /**
     * Saves the current layout under the given name. Callers must be ready for
     * UnsupportedOperationException, because IloAppFrameDockingArea throws it here and in the
     * other layout and view-state methods.
     */
    public void saveLayout(String name);

    /**
     * Saves the current layout into the given DOM element.
     */
    public void saveLayout(Element config);

    /**
     * Reads a layout from the given element. The returned object is the form that applyLayout
     * accepts.
     */
    public Object loadLayout(Element config);

    /**
     * Applies a layout obtained from loadLayout.
     */
    public void applyLayout(Object layout);
    
    /**
     * Switches between full-screen and normal display.
     */
    public void toggleFullScreen();
    
    /**
     * Registers or unregisters listeners notified of view-state changes.
     */
    public void addViewStateListener(IloViewStateListener l);
    public void removeViewStateListener(IloViewStateListener l);

	/**
	 * Flag that setShowInitial changes; showInitial is the action it relates to.
	 */
	public boolean isShowInitial();

	public void setShowInitial(boolean showInitial);
	
	public void showInitial();
}
