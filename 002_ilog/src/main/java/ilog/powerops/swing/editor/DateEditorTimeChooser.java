package ilog.powerops.swing.editor;

import ilog.powerops.swing.editor.plaf.DateEditorLookAndFeelSupport;
import ilog.views.util.swing.calendar.IlvJTimeChooser;
import ilog.views.util.swing.calendar.plaf.TimeChooserUI;

import javax.swing.UIManager;

/**
 * Time chooser with its own UI class ID, so UIManager looks up its delegate under that ID rather
 * than the parent's.
 */
public class DateEditorTimeChooser extends IlvJTimeChooser {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

  private static final long serialVersionUID = 1L;

  public static final String uiClassID = "DateEditorTimeChooserUI";

  static {
    // Runs once when the class loads, before any instance exists to ask UIManager for a delegate.
    DateEditorLookAndFeelSupport.initialize();
  }

  @Override
  public String getUIClassID() {
    return uiClassID;
  }

  /**
   * Return the UI Delegate
   * @return the UI Delegate
   */
  public TimeChooserUI getUI() {
    return (TimeChooserUI) ui;
  }

  /**
   * set the UI for this time chooser
   * @param ui the UI delegate
   */
  @Override
  public void setUI(TimeChooserUI ui) {
    super.setUI(ui);
  }

  /**
   * Notification from the UIFactory that the L&F has changed.
   * @see JComponent#updateUI()
   */
  @Override
  public void updateUI() {
    // The cast fails if the delegate registered for uiClassID is not a TimeChooserUI.
    setUI((TimeChooserUI) UIManager.getUI(this));
    invalidate();
  }
}
