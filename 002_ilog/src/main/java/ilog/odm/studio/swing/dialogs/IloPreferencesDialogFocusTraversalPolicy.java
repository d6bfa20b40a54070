/*
 * Keyboard focus policy for the preferences dialog that makes the page tab buttons reachable and
 * moves focus to the selected tab. accept admits tab buttons and makes them focusable.
 * getDefaultComponent and getComponentAfter both redirect focus by searching the dialog for the
 * selected tab.
 */
package ilog.odm.studio.swing.dialogs;

import com.jidesoft.dialog.ScrollableButtonPanel;
import com.jidesoft.swing.JideButton;

import ilog.odm.utils.IloResourceProvider;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.LayoutFocusTraversalPolicy;

public class IloPreferencesDialogFocusTraversalPolicy extends LayoutFocusTraversalPolicy {

  public final static String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012"; //$NON-NLS-1$
  IloPreferencesDialog _dialog;
  IloResourceProvider _resourceProvider;

  public IloPreferencesDialogFocusTraversalPolicy(IloPreferencesDialog dialog, IloResourceProvider resourceProvider) {
    super();
    _dialog = dialog;
    _resourceProvider = resourceProvider;
  }

  protected boolean accept(Component component) {
    boolean ret = super.accept(component);
    // A tab button the base policy rejects is made focusable here, so later traversal can stop on
    // it too.
    if (!ret && ((component instanceof JideButton) &&
                 (component.getParent() instanceof ScrollableButtonPanel))) {
      component.setFocusable(true);
      return true;
    }
    return ret;
  }


  public Component getDefaultComponent(Container container) {
    Component old = super.getDefaultComponent(container);
    // If the base policy finds nothing focusable, null is returned and no tab is searched for.
    if (old == null)
      return old;
    // This can still be null when no tab button is selected.
    JideButton focus = getSelectedTab(_dialog);
    return focus;
  }


  public Component getComponentAfter(Container aContainer, Component aComponent) {
    Component after = super.getComponentAfter(aContainer, aComponent);
    // The Apply button is found by its localized label; when it is disabled, the step after it
    // goes to the selected tab.
    if ((aComponent instanceof JButton) &&
        ((JButton)aComponent).getText().equals(_resourceProvider.getString("PreferenceDialog.Apply.text")) &&
        !aComponent.isEnabled()) {
      return getSelectedTab(_dialog);
    }
    return after;
  }


  /**
   * Depth-first search in child order; the first selected tab found wins.
   */
  private JideButton getSelectedTab(Component component) {
    if ((component instanceof JideButton) &&
        (component.getParent() instanceof ScrollableButtonPanel) &&
        ((JideButton)component).isSelected()) {
      return (JideButton)component;
    }
    if (component instanceof Container) {
      Component[] kids = ((Container)component).getComponents();
      for (Component k : kids) {
        Component ret = getSelectedTab(k);
        if (ret != null)
          return (JideButton)ret;
      }      
    }
    return null;
  }

}
