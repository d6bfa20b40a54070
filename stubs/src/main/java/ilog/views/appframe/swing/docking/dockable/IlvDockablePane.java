/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): a titled pane of a docking area;
 * its look comes from the "DockablePaneUI" of the UI defaults (BasicDockablePaneUI by default).
 */
package ilog.views.appframe.swing.docking.dockable;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

public class IlvDockablePane extends JComponent implements IlvDockable {
  public static final String UI_CLASS_ID = "DockablePaneUI";
  static {
    if (UIManager.get(UI_CLASS_ID) == null)
      UIManager.put(UI_CLASS_ID, "ilog.views.appframe.swing.docking.dockable.plaf.BasicDockablePaneUI");
  }

  private String title;
  private boolean selected;
  private Component content;

  public IlvDockablePane() {
    setLayout(new BorderLayout());
    updateUI();
  }

  @Override
  public String getUIClassID() {
    return UI_CLASS_ID;
  }

  @Override
  public void updateUI() {
    if (UIManager.get(UI_CLASS_ID) == null)
      UIManager.put(UI_CLASS_ID, "ilog.views.appframe.swing.docking.dockable.plaf.BasicDockablePaneUI");
    setUI(UIManager.getUI(this));
  }

  @Override
  public void setUI(ComponentUI ui) {
    super.setUI(ui);
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    String old = this.title;
    this.title = title;
    firePropertyChange("title", old, title);
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    boolean old = this.selected;
    this.selected = selected;
    firePropertyChange("selected", old, selected);
  }

  public Component getContent() {
    return content;
  }

  /** Shows the component in the pane's center. */
  public void setContent(Component c) {
    if (content != null)
      remove(content);
    content = c;
    if (c != null)
      add(c, BorderLayout.CENTER);
    revalidate();
  }
}
