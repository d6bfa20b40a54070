package ilog.odm.studio.docview.workspaceexplorer;

import ilog.odm.studio.swing.util.text.IloReadOnlyHtmlEditorPane;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.IloSwingTaskService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A notification banner that notifies users about the workspace events. This
 * banner is dynamically updated when a workspace item event occurs. A
 * notification bulletin is displayed and a text message is added in the banner.
 *
 */
public class IloWorkspaceExplorerNotificationBanner extends JPanel {

  private static final long serialVersionUID = 7621964050907655440L;

  /**
   * Copyright statement
   */
  public static final String COPYRIGHT_NOTICE =
      "Copyright IBM Corporation 2005,2012";

  /**
   * The default delay.
   */
  public static final int DELAY = 10000;

  /**
   * Read once from the look-and-feel tooltip colour when the class loads; it is null if that key
   * is absent, and a later look-and-feel change does not update it.
   */
  private static final Color BACKGROUND;
  private static final int DEFAULT_HEIGHT = 22;

  /**
   * The notification panel name
   */
  public static final String NOTIFICATION_PANEL = "notification panel";

  protected JPanel _banner;
  protected JEditorPane _editPane;
  private final IloResourceProvider _provider;

  private String _text;

  static {
    BACKGROUND = UIManager.getColor("ToolTip.background");
  }

  /**
   * buildUI runs inside the constructor, so subclass overrides of buildUI or the create methods
   * run before subclass fields are initialised.
   */
  public IloWorkspaceExplorerNotificationBanner(IloResourceProvider provider) {
    _provider = provider;
    buildUI();
  }

  protected void buildUI() {
    setLayout(new BorderLayout());

    _banner = createBanner();
    _banner.setName(NOTIFICATION_PANEL);
    // Hidden until the first notification arrives.
    _banner.setVisible(false);

    add(_banner, BorderLayout.CENTER);
  }

  protected JPanel createBanner() {
    JPanel banner = new JPanel();
    banner.setBackground(BACKGROUND);
    banner.setLayout(new BorderLayout());
    banner.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));

    banner.add(createCloseButton(), BorderLayout.EAST);
    // This call also assigns _editPane, which addNotification needs; an override must set it.
    banner.add(createUpdatScenarioComponent(), BorderLayout.WEST);

    return banner;
  }

  protected Component createUpdatScenarioComponent() {
    _editPane = new IloReadOnlyHtmlEditorPane();

    return _editPane;
  }

  protected JButton createCloseButton() {
    JButton button = new JButton();
    // BasicButtonUI replaces the look-and-feel UI so the flat background and empty border set
    // below take effect.
    button.setUI(new BasicButtonUI());
    button.setAction(new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Only hides the banner; the text and the latest notification are kept.
        _banner.setVisible(false);
      }
    });
    button.setBackground(BACKGROUND);
    button.setOpaque(true);
    button.setBorderPainted(false);
    button.setFocusable(false);
    button.setRolloverEnabled(false);
    button.setIcon(_provider.getImageIcon("Icons.closeBlack"));
    button.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

    return button;
  }

  public void addNotification(String info) {
    // Keeps the raw message, not the HTML wrapper, for getLatestNotification.
    _text = info;

    StringBuffer sb = new StringBuffer();
    sb.append("<html>" + "<table>" + "<tr>"
        + "<td><img src=\"odm:Icons.workspaceExplorer.notification\"><td>&nbsp;&nbsp;</td></td>" // image
        + "<td>"); //$NON-NLS-1$
    // The message is inserted as HTML without escaping, so markup in it is rendered.
    sb.append(info);
    sb.append("</td>" + "</tr>" + "</table>" + "</html>");

    _editPane.setText(sb.toString());

    IloSwingTaskService.submitSwingPostTask(new Runnable() {
      public void run() {
        _banner.setVisible(true);
      }
    });
  }

  /**
   * Gets the information of the latest notification.
   * 
   * @return the notification message
   */
  public String getLatestNotification() {
    return _text;
  }

  /**
   * Tests if the notification banner is being displayed.
   * 
   * @return true if the banner is displayed; false otherwise.
   */
  public boolean isDisplayed() {
    // Reports the banner's visibility, not whether this panel is on screen.
    return _banner.isVisible();
  }

  /**
   * Closes this banner.
   */
  public void closeBanner() {
    _banner.setVisible(false);
  }
}
