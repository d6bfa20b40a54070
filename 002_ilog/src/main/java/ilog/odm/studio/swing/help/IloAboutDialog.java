package ilog.odm.studio.swing.help;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.template.IloDecisionServiceProfile;
import ilog.odm.studio.swing.dialogs.IloAbstractDialog;
import ilog.odm.studio.swing.util.layout.IloButtonAreaLayout;
import ilog.odm.studio.swing.util.layout.IloPercentLayout;
import ilog.odm.utils.IloOdmProduct;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.ui.swing.ODMBeautifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * The About dialog.
 */
public class IloAboutDialog extends IloAbstractDialog {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * IloAboutDialog Constructor
   * @param title Title of the dialog.
   * @param content Body of the dialog.
   * @param provider Resource provider.
   */
  public IloAboutDialog(String title, String content,
                        IloResourceProvider provider) {
    super(title, provider);

    // content pane (image + string)
    JPanel contentPane = new JPanel(ODMBeautifier.createBorderLayout());
    // The panel must be opaque or the text-area background colour set next is not painted behind
    // the icon and text.
    contentPane.setOpaque(true);
    contentPane.setBackground(UIManager.getColor("TextArea.background"));
    ODMBeautifier.beautify(contentPane);

    JLabel icon = new JLabel(_provider.getImageIcon("Icons.about"));
    contentPane.add(BorderLayout.WEST, icon);

    JTextArea aboutText = ODMBeautifier.newMultilineLabel(content);
    // Wrapping is off, so the content keeps its own line breaks and a long line widens the dialog
    // instead of folding.
    aboutText.setLineWrap(false);

    contentPane.add(BorderLayout.CENTER, aboutText);

    // add a panel for button area
    JPanel buttonOuterPanel = new JPanel(new BorderLayout());
    ODMBeautifier.beautify(buttonOuterPanel);
    JPanel buttonPanel = new JPanel(new IloButtonAreaLayout(6));
    // OK is the only button of this dialog.
    buildButtonsUI(buttonPanel, _provider.getFormattedString("Button.Ok", null), null);

    buttonOuterPanel.add(BorderLayout.EAST, buttonPanel);
    // Children are stacked in adding order: content, separator, then the button area.
    this.setLayout(new IloPercentLayout(1, 0));
    this.add(contentPane);
    this.add(new JSeparator(SwingConstants.HORIZONTAL));
    this.add(buttonOuterPanel);
  }

  /**
   * Get string to be appended to version number.
   * @param patchLevel Patch level.
   * @return A string to be appended to the version number.
   */
  private static String makePatchVersionString(int patchLevel) {
    // Patch levels are encoded by range: below -100 is an alpha, -100 to -1 is a beta, and zero or
    // more is a plain patch number. The alpha count is the offset from -200, so -198 gives alpha
    // 2.
    if (patchLevel < -100) {// alpha level -200
      Integer alphaCount = new Integer(patchLevel - -200);
      return IloOdmResourceProvider.getResourceProvider().
              getFormattedString("help.about.alpha",
                      new Object[] { alphaCount });
    }
    if (patchLevel < 0) { // beta level -100
      // The beta count is the offset from -100, so -97 gives beta 3 and -100 gives beta 0.
      Integer betaCount = new Integer(patchLevel - -100);
      return IloOdmResourceProvider.getResourceProvider().
              getFormattedString("help.about.beta",
                                  new Object[] { betaCount });
    }
    Integer patchCount = new Integer(patchLevel); //normal patch
    return IloOdmResourceProvider.getResourceProvider().
           getFormattedString("help.about.patchLevel",
                               new Object[]{patchCount});
  }

  /**
   * Creates the dialog.
   * @param parent Parent of the dialog.
   * @return The dialog object.
   */
  protected JDialog createDialog(Component parent) throws HeadlessException {
    // Resizing is turned off on the dialog built by the base class, so it keeps the size given by
    // its layout.
    JDialog dialog = super.createDialog(parent);
    dialog.setResizable(false);
    return dialog;
  }

  /**
   * Show dialog.
   * @param studioConfig Scenario explorer configuration.
   * @param profile Decision Service profile.
   */
  public static void show(IloScenarioExplorerConfig studioConfig,
                          IloDecisionServiceProfile profile) {
    String applicationTitle = IloOdmResourceProvider.getResourceProvider().
                              getGlobalizedString(studioConfig.getLocalizedAppTitle());
    String decisionServiceName = profile.getDecisionServiceName();
    // Name of the project currently open in the Application
    String decisionServiceVersion = profile.getDecisionServiceVersion();
    // The version (tag) of the decision service currently open in the Application
    Integer version = new Integer(IloOdmProduct.getVersion());
    Integer minor = new Integer(IloOdmProduct.getMinorVersion());
    String patchOrBeta = makePatchVersionString(IloOdmProduct.getPatchLevel());
    String year = String.valueOf(IloOdmProduct.getReleaseYear());

    String title = IloOdmResourceProvider.getResourceProvider().
                   getFormattedString("Menu.help.about", null);
    // The argument order must match the numbered placeholders of "help.about.content": version,
    // minor, patch/beta text, year, application title, service version, then service name.
    String content = IloOdmResourceProvider.getResourceProvider().
                     getFormattedString("help.about.content",
                                          new Object[] { version, minor, patchOrBeta,
                                                         year, applicationTitle,
                                                         decisionServiceVersion,
                                                         decisionServiceName });
    // No parent component is passed to the dialog.
    new IloAboutDialog(title, content, IloOdmResourceProvider.getResourceProvider()).showDialog(null);
  }
}
