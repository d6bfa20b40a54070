/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): settings read from and written to
 * an XML file. Their cascading mode is 1 for differences (cascading="applyDiff"), else 0.
 */
package ilog.views.appframe.settings.xml;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.NodeList;

import ilog.views.appframe.settings.IlvSettings;

public class IlvXMLSettings extends IlvSettings {
  private URL xmlFileURL;

  public IlvXMLSettings() {
    super();
  }

  public IlvXMLSettings(String name) {
    super(name);
  }

  public URL getXMLFileURL() {
    return xmlFileURL;
  }

  /** Reads the file; a file that can't be read leaves the settings empty. */
  public boolean readSettings(URL url) {
    xmlFileURL = url;
    try (InputStream in = url.openStream()) {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setValidating(false);
      document = f.newDocumentBuilder().parse(in);
      return true;
    } catch (Exception e) {
      document = null;
      return false;
    }
  }

  public void writeSettingsIn(OutputStream stream) {
    try {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.transform(new DOMSource(getDocument()), new StreamResult(stream));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public static final short CASCADING_REPLACE = 0;
  public static final short CASCADING_APPLY_DIFF = 1;

  public short getCascadingMode() {
    return isDiff() ? CASCADING_APPLY_DIFF : CASCADING_REPLACE;
  }

  public NodeList getElementsByTagName(String name) {
    return getDocument().getElementsByTagName(name);
  }
}
