package ilog.odm.studio.settings;

import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloOdmProduct;
import ilog.odms.utils.io.IloFileUtils;
import ilog.ui.utils.IloSwingHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Utility class for dealing with IloSettings
 * 
 */
public class IloSettingsHelper {

  private IloSettingsHelper() {
  }

  /**
   * One file name is used for both reading and writing. It is resolved in the directory of the
   * URL's file, never at the URL itself.
   */
  private static final String ODME_SETTINGS_XML = "odme-settings.xml";

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Attribute "id".
   */
  public static final String ID = "id";

  private static Logger LOG = IloLogger.getDesktopStudioLogger();

  /**
   * Returns the ODM Enterprise data path (it depends on the operating system).
   * 
   * @return the ODM Enterprise data path
   */
  public static File getODMEDataHomePath() {
    File odmDataHome;
    if (IloSwingHelper.isWindows()) {
      odmDataHome = IloFileUtils.buildUserHomeCanonicalFile("Application Data/IBM/ILOG/ODME");
    } else {
      odmDataHome = IloFileUtils.buildUserHomeCanonicalFile("IBM/ILOG/ODME");
    }
    // If the versionless directory cannot be created, falls back to a different folder under the
    // user home. That folder is not created here and may not exist either.
    if (!odmDataHome.exists()) {
      if (!odmDataHome.mkdirs()) {
        odmDataHome = IloFileUtils.buildUserHomeCanonicalFile("Application Data/IBM/ILOG");
      }
    }
    return odmDataHome;
  }

  /**
   * Returns the ODM Enterprise data path (depends on the operating system). It
   * ends with the current version.
   * 
   * @return the ODM Enterprisedata path
   */
  public static String getVersionnedODMEDataHomePath() {
    // A forward slash also works as a separator for java.io.File paths on Windows. Example: "<data
    // home>/<full version>".
    return getODMEDataHomePath() + "/" + IloOdmProduct.getFullVersionAsString();
  }

  private static boolean isODMESettings(IloSettings srcSettings) {
    // Settings of type "menuCompletion" stay out of copies: copy() leaves them in the destination
    // and never takes them from the source.
    return "menuCompletion".equals(srcSettings.getType());
  }

  /**
   * Copy settings from one manager to another
   * 
   * @param dst the settings manager to copy settings from one manager to another
   * @param src the settings manager
   */
  public static void copy(IloSettingsManager dst, IloSettingsManager src) {
    // This loop removes from the manager while iterating getSettings(), so that list must tolerate
    // removeSettings during iteration.
    for (IloSettings dstSettings : dst.getSettings()) {
      if (!isODMESettings(dstSettings)) {
        dst.removeSettings(dstSettings);
      }
    }
    for (IloSettings srcSettings : src.getSettings()) {
      copy(dst, srcSettings);
    }
  }

  /**
   * Copy "srcSettings" to "dst"
   * 
   * @param dst the settings manager to copy settings from one manager to another
   * @param srcSettings the settings of the settings manager source
   */
  private static void copy(IloSettingsManager dst, IloSettings srcSettings) {
    if (!isODMESettings(srcSettings)) {
      // createSettings returns any existing settings with the same type and id, so attributes from
      // the source merge into it.
      IloSettings dstSettings = dst.createSettings(srcSettings.getType(), srcSettings.getString(ID));
      copy(dstSettings, srcSettings);
    }
  }

  /**
   * Copy "srcSettings" to "dstSettings"
   * 
   * @param dstSettings the settings of the settings manager destination
   * @param srcSettings the settings of the settings manager source
   */
  private static void copy(IloSettings dstSettings, IloSettings srcSettings) {
    // Attributes are added or overwritten but never removed, so a destination attribute missing
    // from the source survives. Children, by contrast, are cleared and rebuilt.
    for (String key : srcSettings.getAttributeNames()) {
      dstSettings.setString(key, srcSettings.getString(key));
    }
    dstSettings.removeChildren();
    for (IloSettings srcChildsettings : srcSettings.getChildren()) {
      IloSettings dstChildSettings = dstSettings.addChild(srcChildsettings.getType());
      copy(dstChildSettings, srcChildsettings);
    }
  }

  /**
   * Reads the settings file located in the directory of the given URL into a
   * settings manager
   * 
   * @param settingsManager the settings manager to fill
   * @param url the url to settings
   * 
   * @return if the settings file has been read
   */
  public static boolean readSettings(IloSettingsManager settingsManager, URL url) {
    File settingsDirectory;
    try {
      // Only the parent directory of the URL's file is used. Example: a URL ending in conf/app.xml
      // reads conf/odme-settings.xml.
      settingsDirectory = toFile(url).getParentFile();
      File settingsFile = new File(settingsDirectory, ODME_SETTINGS_XML);
      LOG.log(Level.INFO, "Reading settings: " + settingsFile);
      // A missing file is not an error; it returns false without a warning.
      if (!settingsFile.exists()) {
        return false;
      }
      read(settingsManager, settingsFile);
    } catch (SAXException e) {
      LOG.log(Level.WARNING, "Can't read settings.", e);
      return false;
    } catch (IOException e) {
      LOG.log(Level.WARNING, "Can't read settings.", e);
      return false;
    }
    return true;
  }

  /**
   * The file of a file URL, its percent-encoded characters decoded.
   */
  public static File toFile(URL url) {
    try {
      return new File(URLDecoder.decode(url.getFile().replace("+", "%2B"), "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      return new File(url.getFile());
    } catch (IllegalArgumentException e) {
      return new File(url.getFile());
    }
  }

  /**
   * Write settings of a specific settings manager
   * 
   * @param settingsManager the settings manager to write
   * @param url the url to settings
   */
  public static void writeSettings(IloSettingsManager settingsManager, URL url) {
    File settingsDirectory;
    try {
      settingsDirectory = toFile(url).getParentFile();
      // If the directory cannot be created, the failure surfaces as the TransformerException
      // caught below.
      if (!settingsDirectory.exists()) {
        settingsDirectory.mkdirs();
      }
      File settingsFile = new File(settingsDirectory, ODME_SETTINGS_XML);
      LOG.log(Level.INFO, "Writing settings: " + settingsFile);
      // Write failures are only logged; callers get no signal.
      write(settingsManager, settingsFile);
    } catch (TransformerException e) {
      LOG.log(Level.WARNING, "Can't write settings.", e);
    }
  }

  /**
   * Read settings in a XML file
   * 
   * @param settingsManager the settings manager we have to create so as to read in a XML file
   * @param file the XML file to read
   * 
   * @return the XML file has been correctly read and the SettingsManager has been updated
   * @throws SAXException
   * @throws IOException
   */
  protected static boolean read(IloSettingsManager settingsManager, File file) throws SAXException, IOException {
    try {

      DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
      // do not resolve external entities
      docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // Unexpanded references stay as EntityReference nodes. The element walk in read skips them
      // because it follows only Element children.
      docFactory.setExpandEntityReferences(false);
      DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

      // parse using builder to get DOM representation of the XML file
      Document doc = docBuilder.parse(file);
      read(settingsManager, doc);
    } catch (ParserConfigurationException e) {
      // A setup failure, such as an unsupported feature, reports false. Parse and I/O errors
      // propagate to the caller.
      return false;
    }
    return true;
  }

  /**
   * Read settings in a XML Document
   * 
   * @param settingsManager the settings manager we have to create so as to read in a XML
   * @param document the document in a XML file to read
   */
  protected static void read(IloSettingsManager settingsManager, Document document) {
    document.getDocumentElement().normalize();
    // Every "settings" element at any depth acts as a container, and each of its element children
    // becomes a top-level settings. A nested "settings" element is read both as a child and as a
    // container.
    NodeList settings = document.getElementsByTagName("settings");
    for (int i = 0; i < settings.getLength(); i++) {
      NodeList setting = settings.item(i).getChildNodes();
      for (int j = 0; j < setting.getLength(); j++) {
        Node item = setting.item(j);
        if (item instanceof Element) {
          read((Element) item, null, settingsManager);
        }
      }
    }
  }

  /**
   * Read the settings in a XML Element
   * 
   * @param node the node from the XML file
   * @param parent the settings parent of this node
   * @param settingsManager the settings manager converted from a XML to read
   * 
   * @return read settings
   */
  private static IloSettings read(Element node, IloSettings parent, IloSettingsManager settingsManager) {
    IloSettings settings;
    if (parent == null) {
      // Top-level elements are registered by tag name and "id" attribute. A repeated type and id
      // pair reuses the existing settings, per createSettings.
      settings = settingsManager.createSettings(node.getTagName(), node.getAttribute(ID));
    } else {
      // Child elements have no id lookup and are appended in document order.
      settings = parent.addChild(node.getTagName());
    }
    NamedNodeMap attributes = node.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      Attr attribute = (Attr) attributes.item(i);
      // Every attribute, including "id", is stored as a string.
      settings.setString(attribute.getName(), attribute.getValue());
    }
    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node item = children.item(i);
      if (item instanceof Element) {
        read((Element) item, settings, settingsManager);
      }
    }
    return settings;
  }

  /**
   * Write settings
   * 
   * @param settingsManager the settings manager we have to write
   * @param file the file where we write settings
   * 
   * @return the document of written settings
   * @throws TransformerException
   */
  protected static Document write(IloSettingsManager settingsManager, File file) throws TransformerException {
    try {
      Document doc = write(settingsManager);
      // A null document means DOM setup failed; nothing is written and null is returned.
      if (doc != null) {
        // write the content into xml file
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // Transformer-specific key for two-space indentation; OutputKeys has no standard
        // equivalent.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(file);
        transformer.transform(source, result);
      }
      return doc;
    } catch (TransformerConfigurationException e) {
      // Configuration failures return null, while transform errors propagate as
      // TransformerException.
      return null;
    }
  }

  /**
   * Write the settings manager to a XML Document
   * 
   * @param settingsManager the settings manager we have to create so as to write in a XML
   * 
   * @return Document the document in a XML file that has been written
   */
  protected static Document write(IloSettingsManager settingsManager) {
    try {
      // defines a factory API that enables applications to obtain a parser that produces
      // DOM object trees from XML documents.
      DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

      // root element "settings"
      Document doc = docBuilder.newDocument();
      Element rootElement = doc.createElement("settings");
      doc.appendChild(rootElement);

      // Each top-level settings becomes a direct child of the single "settings" root, the shape
      // read() expects.
      for (IloSettings settings : settingsManager.getSettings()) {
        Element element = write(doc, settings);
        rootElement.appendChild(element);
      }
      return doc;
    } catch (ParserConfigurationException e) {
      return null;
    }
  }

  /**
   * Write the XML Document from "srcSettings"
   * 
   * @param dstDocument the document in the XML file
   * @param srcSettings the settings to write
   * 
   * @return the element
   */
  protected static Element write(Document dstDocument, IloSettings srcSettings) {
    // The settings type becomes the element name, so it must be a valid XML name. read() maps it
    // back through getTagName().
    Element element = dstDocument.createElement(srcSettings.getType());
    // Sorting gives a deterministic insertion order, whatever order getAttributeNames returns.
    List<String> attributes = new ArrayList<String>(srcSettings.getAttributeNames());
    Collections.sort(attributes);
    for (String attribute : attributes) {
      element.setAttribute(attribute, srcSettings.getString(attribute));
    }
    IloSettings[] children = srcSettings.getChildren();
    // Null and empty children both produce an element with no child elements.
    if (children != null && children.length > 0) {
      for (IloSettings child : children) {
        Element dstChild = write(dstDocument, child);
        element.appendChild(dstChild);
      }
    }
    return element;
  }

}
