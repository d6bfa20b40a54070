/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): a document template, read from a
 * <documentTemplate name="..." documentClass="..." icon="..."> settings element whose <view>
 * children are its view configurations. It makes documents and their views: a static view of the
 * main window takes the document, an MDI view is made and put in a container of the MDI client.
 */
package ilog.views.appframe.docview;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.settings.IlvSettingsElement;

public class IlvDocumentTemplate {
  private final IlvApplication application;
  private final String name;
  private final String documentClass;
  private final String icon;
  private final Map<String, IlvDocumentViewConfiguration> configurations = new LinkedHashMap<>();
  private final List<IlvDocument> documents = new ArrayList<>();

  public IlvDocumentTemplate(IlvApplication application, IlvSettingsElement elt) {
    this.application = application;
    name = elt.getString("name");
    documentClass = elt.getString("documentClass");
    icon = elt.getString("icon");
    for (IlvSettingsElement v : elt.getChildren("view")) {
      IlvDocumentViewConfiguration c = new IlvDocumentViewConfiguration(v);
      configurations.put(c.getName() != null ? c.getName() : "view" + configurations.size(), c);
    }
  }

  public String getName() {
    return name;
  }

  public IlvApplication getApplication() {
    return application;
  }

  public Icon getIcon() {
    return icon == null ? null : application.getImageIcon(icon);
  }

  public Icon getIcon(String configurationName) {
    IlvDocumentViewConfiguration c = getViewConfiguration(configurationName);
    return c != null && c.getIcon() != null ? application.getImageIcon(c.getIcon()) : getIcon();
  }

  public IlvDocumentViewConfiguration getViewConfiguration(String configurationName) {
    return configurations.get(configurationName);
  }

  public IlvDocument[] getDocuments() {
    return documents.toArray(new IlvDocument[0]);
  }

  /** A new document of the template's class, with its application and template set. */
  public IlvDocument createDocument() {
    try {
      Class<?> c = Class.forName(documentClass, true, application.getClassLoader());
      IlvDocument doc = (IlvDocument) c.getDeclaredConstructor().newInstance();
      doc.setApplication(application);
      doc.setDocumentTemplate(this);
      documents.add(doc);
      return doc;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("document class " + documentClass, e);
    }
  }

  /** Makes the views of each configuration for the document. */
  public void createDocumentViews(IlvDocument document) {
    for (Map.Entry<String, IlvDocumentViewConfiguration> e : configurations.entrySet()) {
      IlvDocumentViewConfiguration c = e.getValue();
      if (c.getStaticView() != null) {
        IlvDocumentView view = application.getMainWindow() == null ? null
            : application.getMainWindow().getStaticView(c.getStaticView());
        if (view != null)
          attach(document, view);
      } else if (c.getViewClass() != null) {
        createMDIView(document, e.getKey(), c);
      }
    }
  }

  /** The view gets its document, then its application (a view may build itself from both then). */
  private void attach(IlvDocument document, IlvDocumentView view) {
    view.setDocument(document);
    view.setApplication(application);
    document.addView(view);
    view.initializeView(document);
  }

  private void createMDIView(IlvDocument document, String configurationName, IlvDocumentViewConfiguration c) {
    IlvMDIContainerTemplate client = application.getMDIContainerTemplate();
    if (client == null)
      throw new IllegalStateException("no MDI client for " + configurationName);
    IlvDocumentView view;
    try {
      view = (IlvDocumentView) Class.forName(c.getViewClass(), true, application.getClassLoader())
          .getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException ex) {
      throw new IllegalStateException("view class " + c.getViewClass(), ex);
    }
    IlvMDIViewContainer container = client.createViewContainer(document);
    container.setProperty("DocumentTemplate", this);
    container.setProperty("ConfigurationName", configurationName);
    view.setViewContainer(container);
    attach(document, view);
    container.addViews(new IlvDocumentView[] { view });
    client.addViewContainer(container);
    container.activate();
    application.setActiveView(view, true);
  }

  public void activateDocumentView(IlvDocumentView view) {
    if (view.getViewContainer() != null)
      view.getViewContainer().activate();
    application.setActiveView(view, !(view.getViewContainer() instanceof IlvAbstractStaticViewContainer));
  }

  public boolean closeViewContainer(IlvMDIViewContainer container) {
    return closeViewContainer(container, true);
  }

  /** Closes the container's views, and the document with them when asked to. */
  public boolean closeViewContainer(IlvMDIViewContainer container, boolean closeDocument) {
    IlvDocument document = container.getDocument();
    IlvDocumentView[] views = container.getViews();
    for (IlvDocumentView v : views)
      v.viewClosing();
    if (!container.close())
      return false;
    for (IlvDocumentView v : views) {
      if (document != null)
        document.removeView(v);
      if (application.getActiveView(true) == v)
        application.setActiveView(null, true);
      if (v instanceof Component && ((Component) v).getParent() != null)
        ((Component) v).getParent().remove((Component) v);
      v.viewClosed();
    }
    if (closeDocument && document != null)
      closeDocument(document);
    return true;
  }

  /** Closes the document: its MDI containers go, its static views keep no document. */
  public void closeDocument(IlvDocument document) {
    document.documentClosing();
    IlvDocumentView[] views = document.getViews();
    for (IlvDocumentView v : views == null ? new IlvDocumentView[0] : views) {
      document.removeView(v);
      if (v.getViewContainer() instanceof IlvMDIViewContainer)
        ((IlvMDIViewContainer) v.getViewContainer()).close();
    }
    documents.remove(document);
    document.documentClosed();
    application.documentClosed(document);
  }
}
