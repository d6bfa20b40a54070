/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): an element of settings. It stands
 * over the DOM elements it cascades (usually one), reading an attribute from the first that has
 * it and writing to the first; an element made from no DOM element (by subclasses that compute
 * their attributes) has an empty one of its own. The DOM methods go to the first element.
 */
package ilog.views.appframe.settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;

public class IlvSettingsElement implements Element {
  private final IlvSettings settings;
  private final List<Element> cascaded = new ArrayList<>();
  private Element own;

  public IlvSettingsElement(IlvSettings settings) {
    this.settings = settings;
  }

  public IlvSettingsElement(IlvSettings settings, Element... elements) {
    this.settings = settings;
    cascaded.addAll(Arrays.asList(elements));
  }

  public IlvSettings getSettings() {
    return settings;
  }

  public int getCascadedElementCount() {
    return cascaded.size();
  }

  public Object getCascadedElement(int index) {
    return cascaded.get(index);
  }

  /** The DOM element the DOM methods and writes go to. */
  public Element dom() {
    if (!cascaded.isEmpty())
      return cascaded.get(0);
    if (own == null) {
      Document doc = settings != null ? settings.getDocument() : IlvSettings.NewDocument();
      own = doc.createElement(getClass().getSimpleName());
    }
    return own;
  }

  public String getType() {
    return dom().getTagName();
  }

  /** The attribute's value, or null when no cascaded element has it. */
  public String getString(String name) {
    for (Element e : cascaded)
      if (e.hasAttribute(name))
        return e.getAttribute(name);
    return own != null && own.hasAttribute(name) ? own.getAttribute(name) : null;
  }

  public String getString(String name, String defaultValue) {
    String s = getString(name);
    return s == null ? defaultValue : s;
  }

  public void setString(String name, String value) {
    if (value == null)
      dom().removeAttribute(name);
    else
      dom().setAttribute(name, value);
  }

  /** Sets the attribute to the value's text (removes it for null). */
  protected void setAttributeValue(String name, Object value) {
    setString(name, value == null ? null : String.valueOf(value));
  }

  public int getInt(String name) {
    return getInt(name, 0);
  }

  public int getInt(String name, int defaultValue) {
    String s = getString(name);
    try {
      return s == null ? defaultValue : Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public void setInt(String name, int value) {
    setString(name, Integer.toString(value));
  }

  public double getDouble(String name) {
    return getDouble(name, 0);
  }

  public double getDouble(String name, double defaultValue) {
    String s = getString(name);
    try {
      return s == null ? defaultValue : Double.parseDouble(s.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public void setDouble(String name, double value) {
    setString(name, Double.toString(value));
  }

  public float getFloat(String name) {
    return (float) getDouble(name, 0);
  }

  public float getFloat(String name, float defaultValue) {
    return (float) getDouble(name, defaultValue);
  }

  public void setFloat(String name, float value) {
    setString(name, Float.toString(value));
  }

  public boolean getBoolean(String name) {
    return getBoolean(name, false);
  }

  public boolean getBoolean(String name, boolean defaultValue) {
    String s = getString(name);
    return s == null ? defaultValue : "true".equalsIgnoreCase(s.trim());
  }

  public void setBoolean(String name, boolean value) {
    setString(name, Boolean.toString(value));
  }

  public String[] getAttributeNames() {
    Set<String> names = new LinkedHashSet<>();
    for (Element e : cascaded) {
      NamedNodeMap attrs = e.getAttributes();
      for (int i = 0; i < attrs.getLength(); i++)
        names.add(attrs.item(i).getNodeName());
    }
    return names.toArray(new String[0]);
  }

  @Override
  public String getAttribute(String name) {
    String s = getString(name);
    return s == null ? "" : s;
  }

  @Override
  public boolean hasAttribute(String name) {
    return getString(name) != null;
  }

  @Override
  public void setAttribute(String name, String value) throws DOMException {
    setString(name, value);
  }

  @Override
  public void removeAttribute(String name) throws DOMException {
    for (Element e : cascaded)
      e.removeAttribute(name);
    if (own != null)
      own.removeAttribute(name);
  }

  /** The child elements of the type (all when null), from every cascaded element. */
  public IlvSettingsElement[] getChildren(String type) {
    List<Element> result = new ArrayList<>();
    for (Element e : cascaded.isEmpty() ? List.of(dom()) : cascaded)
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
        if (n instanceof Element && (type == null || type.equals(((Element) n).getTagName())))
          result.add((Element) n);
    return IlvSettings.Wrap(settings, result);
  }

  public IlvSettingsElement[] getChildren() {
    return getChildren((String) null);
  }

  /** The elements that the query's path selects below this one ("/a/b" is taken as "./a/b"). */
  public IlvSettingsElement[] getChildren(IlvSettingsQuery query) {
    String path = query.getPath().startsWith("/") && !query.getPath().startsWith("//") ? "." + query.getPath() : query.getPath();
    List<Element> result = new ArrayList<>();
    for (Element e : cascaded.isEmpty() ? List.of(dom()) : cascaded)
      result.addAll(IlvSettings.Evaluate(e, path));
    return IlvSettings.Wrap(settings, result);
  }

  public IlvSettingsElement getFirstChild(String type) {
    IlvSettingsElement[] children = getChildren(type);
    return children.length == 0 ? null : children[0];
  }

  /** The first child of the type whose attribute key has the value. */
  public IlvSettingsElement getChild(String type, String key, String value) {
    for (IlvSettingsElement child : getChildren(type))
      if (value == null ? child.getString(key) == null : value.equals(child.getString(key)))
        return child;
    return null;
  }

  public void remove(IlvSettingsElement child) {
    for (int i = 0; i < child.getCascadedElementCount(); i++) {
      Node n = (Node) child.getCascadedElement(i);
      if (n.getParentNode() != null)
        n.getParentNode().removeChild(n);
    }
  }

  /** Appends the node (imported into this element's document) and returns it as an element. */
  @Override
  public Node appendChild(Node node) throws DOMException {
    Element parent = dom();
    Node child = node instanceof IlvSettingsElement ? ((IlvSettingsElement) node).dom() : node;
    if (child.getOwnerDocument() != parent.getOwnerDocument())
      child = parent.getOwnerDocument().importNode(child, true);
    parent.appendChild(child);
    return child instanceof Element ? new IlvSettingsElement(settings, (Element) child) : child;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof IlvSettingsElement && ((IlvSettingsElement) o).dom() == dom();
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(dom());
  }

  // the other DOM methods, on the first element
  public String getTagName() { return dom().getTagName(); }
  public Attr getAttributeNode(String a0) { return dom().getAttributeNode(a0); }
  public Attr setAttributeNode(Attr a0) throws DOMException { return dom().setAttributeNode(a0); }
  public Attr removeAttributeNode(Attr a0) throws DOMException { return dom().removeAttributeNode(a0); }
  public NodeList getElementsByTagName(String a0) { return dom().getElementsByTagName(a0); }
  public String getAttributeNS(String a0, String a1) throws DOMException { return dom().getAttributeNS(a0, a1); }
  public void setAttributeNS(String a0, String a1, String a2) throws DOMException { dom().setAttributeNS(a0, a1, a2); }
  public void removeAttributeNS(String a0, String a1) throws DOMException { dom().removeAttributeNS(a0, a1); }
  public Attr getAttributeNodeNS(String a0, String a1) throws DOMException { return dom().getAttributeNodeNS(a0, a1); }
  public Attr setAttributeNodeNS(Attr a0) throws DOMException { return dom().setAttributeNodeNS(a0); }
  public NodeList getElementsByTagNameNS(String a0, String a1) throws DOMException { return dom().getElementsByTagNameNS(a0, a1); }
  public boolean hasAttributeNS(String a0, String a1) throws DOMException { return dom().hasAttributeNS(a0, a1); }
  public TypeInfo getSchemaTypeInfo() { return dom().getSchemaTypeInfo(); }
  public void setIdAttribute(String a0, boolean a1) throws DOMException { dom().setIdAttribute(a0, a1); }
  public void setIdAttributeNS(String a0, String a1, boolean a2) throws DOMException { dom().setIdAttributeNS(a0, a1, a2); }
  public void setIdAttributeNode(Attr a0, boolean a1) throws DOMException { dom().setIdAttributeNode(a0, a1); }
  public void normalize() { dom().normalize(); }
  public NamedNodeMap getAttributes() { return dom().getAttributes(); }
  public boolean isSupported(String a0, String a1) { return dom().isSupported(a0, a1); }
  public String getNodeName() { return dom().getNodeName(); }
  public String getNodeValue() throws DOMException { return dom().getNodeValue(); }
  public void setNodeValue(String a0) throws DOMException { dom().setNodeValue(a0); }
  public short getNodeType() { return dom().getNodeType(); }
  public Node getParentNode() { return dom().getParentNode(); }
  public NodeList getChildNodes() { return dom().getChildNodes(); }
  public Node getFirstChild() { return dom().getFirstChild(); }
  public Node getLastChild() { return dom().getLastChild(); }
  public Node getPreviousSibling() { return dom().getPreviousSibling(); }
  public Node getNextSibling() { return dom().getNextSibling(); }
  public Document getOwnerDocument() { return dom().getOwnerDocument(); }
  public Node insertBefore(Node a0, Node a1) throws DOMException { return dom().insertBefore(a0, a1); }
  public Node replaceChild(Node a0, Node a1) throws DOMException { return dom().replaceChild(a0, a1); }
  public Node removeChild(Node a0) throws DOMException { return dom().removeChild(a0); }
  public boolean hasChildNodes() { return dom().hasChildNodes(); }
  public Node cloneNode(boolean a0) { return dom().cloneNode(a0); }
  public String getNamespaceURI() { return dom().getNamespaceURI(); }
  public String getPrefix() { return dom().getPrefix(); }
  public void setPrefix(String a0) throws DOMException { dom().setPrefix(a0); }
  public String getLocalName() { return dom().getLocalName(); }
  public boolean hasAttributes() { return dom().hasAttributes(); }
  public String getBaseURI() { return dom().getBaseURI(); }
  public short compareDocumentPosition(Node a0) throws DOMException { return dom().compareDocumentPosition(a0); }
  public String getTextContent() throws DOMException { return dom().getTextContent(); }
  public void setTextContent(String a0) throws DOMException { dom().setTextContent(a0); }
  public boolean isSameNode(Node a0) { return dom().isSameNode(a0); }
  public String lookupPrefix(String a0) { return dom().lookupPrefix(a0); }
  public boolean isDefaultNamespace(String a0) { return dom().isDefaultNamespace(a0); }
  public String lookupNamespaceURI(String a0) { return dom().lookupNamespaceURI(a0); }
  public boolean isEqualNode(Node a0) { return dom().isEqualNode(a0); }
  public Object getFeature(String a0, String a1) { return dom().getFeature(a0, a1); }
  public Object setUserData(String a0, Object a1, UserDataHandler a2) { return dom().setUserData(a0, a1, a2); }
  public Object getUserData(String a0) { return dom().getUserData(a0); }
}
