/*
 * Shows a warning dialog describing an X509 certificate: a localized header and text, an HTML
 * table of subject, issuer, serial number and validity dates, and a button that copies the same
 * data as plain text to the system clipboard. setCertificateInfos stores the certificate and
 * rebuilds the content through buildUI. showDialog refuses to open until a certificate has been
 * set. All labels come from the IloResourceProvider passed to the constructor.
 */
package ilog.odm.studio.swing;

import com.ibm.icu.text.DateFormat;

import ilog.odm.studio.swing.dialogs.IloAbstractDialog;
import ilog.odm.studio.swing.util.layout.IloButtonAreaLayout;
import ilog.odm.studio.swing.util.layout.IloDialogLayout;
import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.odm.utils.IloResourceProvider;
import ilog.odms.utils.IloStringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Swing based Certificate dialog.
 * 
 */
public class IloSwingCertificateDialog extends IloAbstractDialog {

   /**
    * Copyright string.
    */
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
   private static final long serialVersionUID = -248113278987903687L;
   private final IloResourceProvider _provider;
   private X509Certificate _certificate;

   /**
    * The dialog title is read from the "Certificate.title" resource.
    */
   public IloSwingCertificateDialog(IloResourceProvider provider) {
      super(provider.getString("Certificate.title"), provider);
      _provider = provider;
   }

   /**
    * Sets certificate informations to display.
    */
   public void setCertificateInfos(X509Certificate certificate) {
      // Builds the UI here, not in the constructor, because the content depends on the
      // certificate; calling this again replaces the content.
      _certificate = certificate;
      buildUI();
   }

   @Override
   public int showDialog(Component parent) {
      // Without a certificate, both the table and the copy action would have nothing to format, so
      // opening is refused with a RuntimeException.
      if (_certificate == null)
         throw new RuntimeException("Call #setCertificateInfos(...) before.");
      return super.showDialog(parent);
   }

   /**
    * Builds the dialog content.
    */
   protected void buildUI() {
      // Clears the previous content so repeated calls do not stack panels.
      removeAll();
      setLayout(new BorderLayout(6, 6));
      setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));
      // build main center pane
      // from top to bottom
      JPanel centerPanel = new JPanel(new IloDialogLayout());
      buildCenterUI(centerPanel);
      add(centerPanel, BorderLayout.CENTER);
      //build buttons
      JPanel buttonPanel = new JPanel(new IloButtonAreaLayout(6));
      // The button labels come from "Certificate.button.ok" and "Button.Cancel"; the inherited
      // buildButtonsUI creates the buttons.
      buildButtonsUI(buttonPanel,
         _provider.getString("Certificate.button.ok"),
         _provider.getString("Button.Cancel")
         );
      add(buttonPanel, BorderLayout.SOUTH);
   }

   /**
    * Adds components in display order: icon, bold header, body text, certificate table, copy
    * button and footer, with empty panels between the groups.
    */
   private void buildCenterUI(JPanel center) {
      center.setPreferredSize(new Dimension(512, 480));
      // main icon
      JLabel icon = new JLabel(UIManager.getIcon("OptionPane.warningIcon"));
      icon.setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 8));
      center.add(icon);
      JLabel headerLabel = new JLabel("<html>" + _provider.getString("Certificate.header") + "</html>");
      Font font = headerLabel.getFont();
      // Bold at 2 points above the label's default size, derived through IloAsianLocaleHelper
      // instead of directly from Font.
      font = IloAsianLocaleHelper.deriveFontBold(font, font.getSize2D() + 2f);
      headerLabel.setFont(font);
      center.add(headerLabel);
      center.add(new JPanel());
      JLabel textLabel = new JLabel();
      textLabel.setOpaque(false);
      textLabel.setBorder(BorderFactory.createEmptyBorder(6, 0, 6, 0));
      String text = ("<html>"
         + _provider.getString("Certificate.text.1") + "<br><br>"
         + _provider.getString("Certificate.text.2")
         + "</html>");
      textLabel.setText(text);
      center.add(textLabel);
      center.add(new JPanel());
      // cert information Panel
      JLabel certLabel = new JLabel();
      certLabel.setOpaque(true);
      certLabel.setBackground(UIManager.getColor("Table.background"));
      certLabel.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlDkShadow")));

      certLabel.setText(getInfoAsHtml(_certificate));
      center.add(certLabel);
      center.add(new JPanel());

      JPanel copyPanel = new JPanel(new BorderLayout());
      JButton copy = new JButton(_provider.getString("Certificate.button.copy"));
      // In the WEST region of a BorderLayout the button keeps its preferred width instead of
      // stretching across the dialog.
      copyPanel.add(BorderLayout.WEST, copy);
      center.add(copyPanel);
      copy.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // The clipboard gets tab-separated plain text, not the HTML shown in the dialog.
            StringSelection text = new StringSelection(getInfoAsText(_certificate));
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(text, null);
         }
      });
      center.add(new JPanel());

      JLabel endLabel = new JLabel();
      endLabel.setOpaque(false);
      endLabel.setBorder(BorderFactory.createEmptyBorder(6, 0, 6, 0));
      endLabel.setText("<html>"
         + _provider.getString("Certificate.footer.1") + "<br><br>"
         + _provider.getString("Certificate.footer.2")
         + "</html>");
      center.add(endLabel);
   }

   /**
    * Writes one label, tab and value per line, with a blank line before the validity section. The
    * serial number is upper-case hexadecimal, so serial 255 becomes "FF". Dates use the default
    * date format of the default locale.
    */
   protected String getInfoAsText(X509Certificate certificate) {
      DateFormat dateFormat = DateFormat.getDateInstance();
      StringBuffer buffer = new StringBuffer();
      buffer.append(_provider.getString("Certificate.table.certificate")).append("\n");
      buffer.append(_provider.getString("Certificate.table.issuedTo")).append("\t");
      buffer.append(certificate.getSubjectDN().getName()).append("\n");
      buffer.append(_provider.getString("Certificate.table.issuedBy")).append("\t");
      buffer.append(certificate.getIssuerDN().getName()).append("\n");
      buffer.append(_provider.getString("Certificate.table.serialNumber")).append("\t");
      buffer.append(certificate.getSerialNumber().toString(16).toUpperCase()).append("\n");
      buffer.append("\n").append(_provider.getString("Certificate.table.validity")).append("\n");
      buffer.append(_provider.getString("Certificate.table.issuedOn")).append("\t");
      buffer.append(dateFormat.format(certificate.getNotBefore())).append("\n");
      buffer.append(_provider.getString("Certificate.table.expiresOn")).append("\t");
      buffer.append(dateFormat.format(certificate.getNotAfter())).append("\n");
      return buffer.toString();
   }

   /**
    * Builds a two-column HTML table with bold section rows for certificate and validity. The
    * subject and issuer names are HTML-escaped because they come from the certificate; labels and
    * dates are inserted as they are.
    */
   protected String getInfoAsHtml(X509Certificate certificate) {
      DateFormat dateFormat = DateFormat.getDateInstance();
      StringBuffer buffer = new StringBuffer();
      buffer.append("<html><table>");
      // A single pattern is reused for both section header rows, and the empty second cell keeps
      // the two-column layout.
      MessageFormat head = new MessageFormat("<tr><td><b>{0}</b></td><td></td></tr>");
      buffer.append(head.format(new Object[]{_provider.getString("Certificate.table.certificate")}));
      buffer.append(MessageFormat.format(
                                         "<tr><td valign=\"top\">{0}</td><td valign=\"top\">{1}</td></tr>" +
         "<tr><td valign=\"top\">{2}</td><td valign=\"top\">{3}</td></tr>" +
         "<tr><td valign=\"top\">{4}</td><td valign=\"top\">{5}</td></tr>",
                                         _provider.getString("Certificate.table.issuedTo"), IloStringUtil.escapeHtml(certificate.getSubjectDN().getName()),
                                         _provider.getString("Certificate.table.issuedBy"), IloStringUtil.escapeHtml(certificate.getIssuerDN().getName()),
                                         _provider.getString("Certificate.table.serialNumber"), certificate.getSerialNumber().toString(16).toUpperCase()
                                         ));
      buffer.append(head.format(new Object[]{_provider.getString("Certificate.table.validity")}));
      buffer.append(MessageFormat.format(
                                         "<tr><td valign=\"top\">{0}</td><td valign=\"top\">{1}</td></tr>" +
         "<tr><td valign=\"top\">{2}</td><td valign=\"top\">{3}</td></tr>",
                                         _provider.getString("Certificate.table.issuedOn"),
                                         dateFormat.format(certificate.getNotBefore()),
                                         _provider.getString("Certificate.table.expiresOn"),
                                         dateFormat.format(certificate.getNotAfter())
                                         ));
      buffer.append("</table></html>");
      return buffer.toString();
   }
}
