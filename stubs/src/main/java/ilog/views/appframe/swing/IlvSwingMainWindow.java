/*
 * Stand-in for the appframe UI framework (ilog.views.appframe): the main window, a frame whose
 * MDI client goes into the container given for it, and whose static views (registered by name)
 * take the documents that templates give them.
 */
package ilog.views.appframe.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;

import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvAbstractStaticViewContainer;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.appframe.docview.IlvMainWindow;
import ilog.views.appframe.swing.mdi.IlvMDIClient;

public class IlvSwingMainWindow implements IlvMainWindow {
  private final JFrame frame;
  private IlvApplication application;
  private Container mdiClientParent;
  private IlvMDIClient mdiClient;
  private boolean statusBarVisible;
  private final Map<String, IlvDocumentView> staticViews = new LinkedHashMap<>();

  /** The window in the frame; the flags say whether it shows a status bar and tool bars. */
  public IlvSwingMainWindow(JFrame frame, boolean statusBar, boolean toolBars) {
    this.frame = frame;
    this.statusBarVisible = statusBar;
    if (frame != null) {
      // closing the window closes the application
      frame.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
      frame.addWindowListener(new java.awt.event.WindowAdapter() {
        @Override
        public void windowClosing(java.awt.event.WindowEvent e) {
          if (application != null)
            application.close(false);
        }
      });
    }
  }

  public JFrame getFrame() {
    return frame;
  }

  public IlvApplication getApplication() {
    return application;
  }

  public void setApplication(IlvApplication application) {
    this.application = application;
    if (mdiClient != null)
      mdiClient.setApplication(application);
    if (application != null && frame != null)
      frame.setTitle(application.getString(application.getTitle()));
  }

  public void setMDIClientParent(Container parent) {
    mdiClientParent = parent;
  }

  public void setMDIClient(IlvMDIClient client) {
    mdiClient = client;
    Container parent = mdiClientParent != null ? mdiClientParent : frame.getContentPane();
    if (client.getClientContainer() != null && client.getClientContainer().getParent() == null) {
      parent.add(client.getClientContainer(), BorderLayout.CENTER);
      parent.validate();
    }
    if (application != null)
      client.setApplication(application);
  }

  public IlvMDIClient getMDIClient() {
    return mdiClient;
  }

  /** Registers a view shown in the window itself; it gets its application and document when a document template attaches it. */
  public void registerStaticView(String name, IlvDocumentView view) {
    staticViews.put(name, view);
    view.setViewContainer(new IlvAbstractStaticViewContainer(view));
  }

  public IlvDocumentView getStaticView(String name) {
    return staticViews.get(name);
  }

  public Object[] getMainBars() {
    return new Object[0];
  }

  public void setStatusBarVisible(boolean visible) {
    statusBarVisible = visible;
  }

  /** Shows the frame, at a default size when it has none. */
  public void setVisible(boolean visible) {
    if (frame == null)
      return;
    if (visible && frame.getWidth() == 0) {
      frame.setSize(1200, 800);
      frame.setLocationRelativeTo(null);
    }
    frame.setVisible(visible);
  }

  /** The window's frame. */
  public Component getMainComponent() {
    return frame;
  }

  public Container getMainContainer() {
    return frame;
  }
}
