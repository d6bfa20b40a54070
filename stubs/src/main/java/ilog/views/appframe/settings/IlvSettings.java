/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): a set of settings held as a DOM
 * document, <appframe><settings>...</settings></appframe> (or a bare <settings> root); elements
 * are selected with XPath. A <settings cascading="applyDiff"> holds differences to elements of the
 * same type and name in the settings added before (see IlvSettingsManager).
 */
package ilog.views.appframe.settings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IlvSettings {
  public static final short READ_ONLY = 1;
  public static final short READ_WRITE = 2;

  private String name;
  private short accessRights = READ_ONLY;
  protected Document document;

  public IlvSettings() {
    this(null);
  }

  public IlvSettings(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setAccessRights(short accessRights) {
    this.accessRights = accessRights;
  }

  public boolean isWritable() {
    return (accessRights & READ_WRITE) != 0;
  }

  /** The document of these settings, made empty (<settings/>) on first use. */
  public Document getDocument() {
    if (document == null) {
      document = NewDocument();
      document.appendChild(document.createElement("appframe")).appendChild(document.createElement("settings"));
    }
    return document;
  }

  public void setDocument(Document document) {
    this.document = document;
  }

  public Element getDocumentElement() {
    return getDocument().getDocumentElement();
  }

  /** The elements that the query's XPath selects, from the document's root. */
  public IlvSettingsElement[] select(IlvSettingsQuery query) {
    return Wrap(this, Evaluate(getDocument(), query.getPath()));
  }

  /** The <settings> element that holds the top-level elements. */
  public Element getSettingsElement() {
    Element root = getDocumentElement();
    if (!"settings".equals(root.getTagName()))
      for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
        if (n instanceof Element && "settings".equals(((Element) n).getTagName()))
          return (Element) n;
    return root;
  }

  /** True when these settings are differences to apply to the settings before them. */
  public boolean isDiff() {
    return "applyDiff".equals(getSettingsElement().getAttribute("cascading"));
  }

  /** The top-level elements of the type (all types when it is null). */
  public List<Element> getTopElements(String type) {
    List<Element> result = new ArrayList<>();
    for (Node n = getSettingsElement().getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && (type == null || type.equals(((Element) n).getTagName())))
        result.add((Element) n);
    return result;
  }

  static Document NewDocument() {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  static List<Element> Evaluate(Node context, String path) {
    List<Element> result = new ArrayList<>();
    try {
      NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(path, context, XPathConstants.NODESET);
      for (int i = 0; i < nodes.getLength(); i++)
        if (nodes.item(i) instanceof Element)
          result.add((Element) nodes.item(i));
    } catch (XPathExpressionException e) {
      throw new IllegalArgumentException(path, e);
    }
    return result;
  }

  static IlvSettingsElement[] Wrap(IlvSettings settings, List<Element> elements) {
    IlvSettingsElement[] result = new IlvSettingsElement[elements.size()];
    for (int i = 0; i < result.length; i++)
      result[i] = new IlvSettingsElement(settings, elements.get(i));
    return result;
  }
}
