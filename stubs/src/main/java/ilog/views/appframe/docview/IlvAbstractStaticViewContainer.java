/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): the container of a view that
 * stays in the main window (a static view); it holds that one view.
 */
package ilog.views.appframe.docview;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

public class IlvAbstractStaticViewContainer implements IlvViewContainer {
  private final IlvDocumentView view;
  private final Map<String, Object> properties = new HashMap<>();

  public IlvAbstractStaticViewContainer(IlvDocumentView view) {
    this.view = view;
  }

  public IlvDocument getDocument() {
    return view.getDocument();
  }

  public IlvDocumentView[] getViews() {
    return new IlvDocumentView[] { view };
  }

  public void activate() {
    if (view instanceof Component) {
      Component c = (Component) view;
      SwingUtilities.invokeLater(c::requestFocusInWindow);
    }
  }

  public Object getProperty(String key) {
    return properties.get(key);
  }

  public Object setProperty(String key, Object value) {
    return properties.put(key, value);
  }
}
