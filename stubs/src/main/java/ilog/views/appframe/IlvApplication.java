/*
 * Stand-in for the appframe UI framework (ilog.views.appframe), plain Swing. An application holds
 * its settings (XML files: <action>, <documentTemplate>, menu and bar elements, and the user
 * settings it reads from and writes to getUserSettingsURL()), the actions read from them, the
 * action handlers that perform and update them (the active views, the one that holds the focus
 * first, and their documents, then the handlers added to the application, the last added first,
 * then the framework's own Exit and window actions), the document templates, the main
 * window, messages, properties and resources (bundles, URL resolvers, class loaders).
 */
package ilog.views.appframe;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.docview.IlvDocumentTemplate;
import ilog.views.appframe.docview.IlvDocumentView;
import ilog.views.appframe.docview.IlvMDIContainerTemplate;
import ilog.views.appframe.docview.IlvMDIViewContainer;
import ilog.views.appframe.docview.IlvMainWindow;
import ilog.views.appframe.docview.IlvRecentFileList;
import ilog.views.appframe.event.ActionHandler;
import ilog.views.appframe.event.ApplicationEvent;
import ilog.views.appframe.event.ApplicationListener;
import ilog.views.appframe.event.MessageEvent;
import ilog.views.appframe.event.MessageListener;
import ilog.views.appframe.settings.IlvSettings;
import ilog.views.appframe.settings.IlvSettingsElement;
import ilog.views.appframe.settings.IlvSettingsManager;
import ilog.views.appframe.settings.IlvSettingsQuery;
import ilog.views.appframe.settings.SettingsListener;
import ilog.views.appframe.settings.xml.IlvXMLSettings;
import ilog.views.appframe.swing.IlvSwingMainWindow;
import ilog.views.appframe.util.IlvDefaultPropertyManager;
import ilog.views.appframe.util.IlvResourceBundleManager;
import ilog.views.appframe.util.IlvResourceClassResolver;
import ilog.views.appframe.util.IlvURLResolver;
import ilog.views.appframe.util.IlvURLResolverManager;

public class IlvApplication {
  private final String name;
  private String title;
  private final IlvSettingsManager settingsManager = new IlvSettingsManager("Application");
  private final IlvURLResolverManager urlResolverManager = new IlvURLResolverManager();
  private final IlvResourceBundleManager bundles = new IlvResourceBundleManager();
  private final Map<String, Action> actions = new LinkedHashMap<>();
  private final List<ActionHandler> handlers = new ArrayList<>();
  private final List<ApplicationListener> applicationListeners = new ArrayList<>();
  private final Map<MessageListener, String> messageListeners = new LinkedHashMap<>();
  private final IlvDefaultPropertyManager properties = new IlvDefaultPropertyManager(this);
  private final List<ClassLoader> classLoaders = new ArrayList<>();
  private final Map<String, IlvDocumentTemplate> templates = new LinkedHashMap<>();
  private IlvMainWindow mainWindow;
  private IlvDocumentView activeMDIView;
  private IlvDocumentView activeStaticView;
  private boolean lastActiveMDI;
  private IlvRecentFileList recentFileList;
  private ClassLoader classLoader;

  public IlvApplication(String name) {
    this.name = name;
    settingsManager.setApplication(this);
    // names of the class path ("appframe/images/undo.gif"), then names beside this class
    urlResolverManager.addResolver(new IlvURLResolver() {
      public URL resolveURL(String fileName) {
        return IlvApplication.class.getClassLoader().getResource(fileName);
      }

      public String getAbbreviateForm(URL url) {
        return null;
      }
    });
    urlResolverManager.addResolver(new IlvResourceClassResolver(IlvApplication.class));
    // the active view follows the focus: a view of this application that gets it, or holds what gets it
    java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", e -> {
      for (Component c = (Component) e.getNewValue(); c != null; c = c.getParent())
        if (c instanceof IlvDocumentView && ((IlvDocumentView) c).getApplication() == this && ((IlvDocumentView) c).getViewContainer() != null) {
          IlvDocumentView view = (IlvDocumentView) c;
          boolean mdi = !(view.getViewContainer() instanceof ilog.views.appframe.docview.IlvAbstractStaticViewContainer);
          boolean same = view == getActiveView(mdi);
          if (!same || mdi != lastActiveMDI) {
            setActiveView(view, mdi);
            if (same)
              updateActions();
          }
          return;
        }
    });
    bundles.setURLResolver(urlResolverManager);
    URL standardActions = IlvApplication.class.getResource("actions/actions.xml");
    if (standardActions != null) {
      // added directly: subclasses are not yet made
      IlvXMLSettings settings = new IlvXMLSettings(standardActions.getFile());
      settings.readSettings(standardActions);
      settingsManager.addSettings(settings);
    }
  }

  public String getName() {
    return name;
  }

  public String getTitle() {
    return title != null ? title : name;
  }

  public void setTitle(String title) {
    String old = this.title;
    this.title = title;
    properties.setProperty("Title", title);
    if (mainWindow instanceof IlvSwingMainWindow && ((IlvSwingMainWindow) mainWindow).getFrame() != null)
      ((IlvSwingMainWindow) mainWindow).getFrame().setTitle(getString(title));
    if (old != null && !old.equals(title))
      updateActions();
  }

  public Locale getLocale() {
    return bundles.getLocale();
  }

  private boolean initialized;

  public boolean isInitialized() {
    return initialized;
  }

  /** Reads the user settings, the document templates and the actions. */
  public boolean initialize() {
    URL user = getUserSettingsURL();
    if (user != null && "file".equals(user.getProtocol()) && new File(user.getPath()).exists()) {
      IlvXMLSettings userSettings = new IlvXMLSettings("user");
      if (userSettings.readSettings(user))
        settingsManager.setUserSettings(userSettings);
    }
    for (IlvSettingsElement elt : select("documentTemplate", null)) {
      String tname = elt.getString("name");
      if (tname != null && !templates.containsKey(tname))
        templates.put(tname, new IlvDocumentTemplate(this, elt));
    }
    readActions();
    initialized = true;
    if (mainWindow != null)
      showMainWindow();
    return true;
  }

  /** Shows the main window and tells the property listeners ("MainWindowInitialized"). */
  private void showMainWindow() {
    mainWindow.setVisible(true);
    setProperty("MainWindowInitialized", Boolean.TRUE);
  }

  private void readActions() {
    for (IlvSettingsElement elt : select("action", null)) {
      String command = elt.getString("actionCommand");
      if (command == null || command.isEmpty() || actions.containsKey(command))
        continue;
      IlvAction action = new IlvAction();
      action.readSettings(elt, this);
      actions.put(command, action);
    }
  }

  // ---------------------------------------------------------------- settings

  public IlvSettingsManager getSettingsManager() {
    return settingsManager;
  }

  /** The settings of the name: the application's whole settings for "Application". */
  public IlvSettings getSettings(String settingsName) {
    return settingsManager.getName().equals(settingsName) ? settingsManager : settingsManager.getSettings(settingsName);
  }

  public boolean addSettings(IlvSettings settings) {
    boolean added = settingsManager.addSettings(settings);
    if (added && !actions.isEmpty())
      readActions();
    return added;
  }

  public boolean removeSettings(IlvSettings settings) {
    return settingsManager.removeSettings(settings);
  }

  /** Reads the XML settings file and adds it. */
  public IlvXMLSettings addXMLSettings(URL url) {
    IlvXMLSettings settings = new IlvXMLSettings(url.getFile());
    settings.readSettings(url);
    return addSettings(settings) ? settings : null;
  }

  /** Resolves the file name and adds the XML settings it names; null when it is not found. */
  public IlvXMLSettings addXMLSettings(String fileName) {
    URL url = resolveURL(fileName);
    return url == null ? null : addXMLSettings(url);
  }

  public IlvSettingsElement[] select(String type, IlvSettingsQuery query) {
    return settingsManager.select(type, query);
  }

  public IlvSettingsElement selectElement(String type, String key, String value) {
    return settingsManager.selectElement(type, key, value);
  }

  public void addSettingsListener(SettingsListener listener) {
    settingsManager.addSettingsListener(listener);
  }

  public void removeSettingsListener(SettingsListener listener) {
    settingsManager.removeSettingsListener(listener);
  }

  /** Where the user settings are kept; none by default. */
  public URL getUserSettingsURL() {
    return null;
  }

  /** Writes the user settings to getUserSettingsURL(). */
  public void commitSettingsChanges() {
    settingsManager.fireSaveChanges();
    URL url = getUserSettingsURL();
    if (url == null || !"file".equals(url.getProtocol()))
      return;
    File file = new File(url.getPath());
    if (file.getParentFile() != null)
      file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      settingsManager.getUserSettings().writeSettingsIn(out);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public IlvRecentFileList getRecentFileList() {
    if (recentFileList == null)
      recentFileList = new IlvRecentFileList(settingsManager, 10);
    return recentFileList;
  }

  // ---------------------------------------------------------------- actions

  public Action getAction(String actionCommand) {
    return actions.get(actionCommand);
  }

  public Action[] getActions() {
    return actions.values().toArray(new Action[0]);
  }

  public void addAction(Action action) {
    String command = (String) action.getValue(Action.ACTION_COMMAND_KEY);
    if (action instanceof IlvAction && ((IlvAction) action).getApplication() == null)
      ((IlvAction) action).setApplication(this);
    actions.put(command != null ? command : "action" + actions.size(), action);
  }

  public void addActionHandler(ActionHandler handler) {
    if (!handlers.contains(handler))
      handlers.add(handler);
  }

  public void removeActionHandler(ActionHandler handler) {
    handlers.remove(handler);
  }

  /** The handlers asked for an action: the active views and their documents, then the application's. */
  protected List<ActionHandler> getHandlerChain() {
    List<ActionHandler> chain = new ArrayList<>();
    // the view that holds the focus first, else the one made active last
    boolean mdiFirst = holdsFocus(activeMDIView) || (lastActiveMDI && !holdsFocus(activeStaticView));
    IlvDocumentView first = mdiFirst ? activeMDIView : activeStaticView;
    IlvDocumentView second = mdiFirst ? activeStaticView : activeMDIView;
    for (IlvDocumentView v : new IlvDocumentView[] { first, second })
      if (v != null) {
        chain.add(v);
        if (v.getDocument() != null)
          chain.add(v.getDocument());
      }
    for (int i = handlers.size() - 1; i >= 0; i--)
      chain.add(handlers.get(i));
    chain.add(frameworkActions);
    return chain;
  }

  /**
   * The framework's own actions, last in the chain: Exit closes the application as closing its
   * window does; CloseWindow, CloseAllWindows and NextWindow act on the MDI views.
   */
  private final ActionHandler frameworkActions = new ActionHandler() {
    public boolean isProcessingAction(String command) {
      return "Exit".equals(command) || "CloseWindow".equals(command) || "CloseAllWindows".equals(command) || "NextWindow".equals(command);
    }

    public boolean updateAction(Action action) {
      String command = (String) action.getValue(Action.ACTION_COMMAND_KEY);
      if (!isProcessingAction(command))
        return false;
      action.setEnabled("Exit".equals(command) || !getMDIViews().isEmpty());
      return true;
    }

    public void actionPerformed(ActionEvent e) {
      List<IlvDocumentView> views = getMDIViews();
      if ("Exit".equals(e.getActionCommand())) {
        close(false);
      } else if ("NextWindow".equals(e.getActionCommand())) {
        IlvDocumentView next = views.get((views.indexOf(activeMDIView) + 1) % views.size());
        next.getDocument().getDocumentTemplate().activateDocumentView(next);
      } else {
        for (IlvDocumentView v : "CloseWindow".equals(e.getActionCommand()) ? java.util.Collections.singletonList(activeMDIView) : views)
          if (views.contains(v))
            v.getDocument().getDocumentTemplate().closeViewContainer((IlvMDIViewContainer) v.getViewContainer());
      }
    }
  };

  /** The views of the documents that are in MDI containers. */
  private List<IlvDocumentView> getMDIViews() {
    List<IlvDocumentView> views = new ArrayList<>();
    for (IlvDocumentTemplate t : templates.values())
      for (IlvDocument d : t.getDocuments())
        for (IlvDocumentView v : d.getViews() == null ? new IlvDocumentView[0] : d.getViews())
          if (v.getViewContainer() instanceof IlvMDIViewContainer && !views.contains(v))
            views.add(v);
    return views;
  }

  private static boolean holdsFocus(IlvDocumentView view) {
    Component focus = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
    return view instanceof Component && focus != null && javax.swing.SwingUtilities.isDescendingFrom(focus, (Component) view);
  }

  /** Performs the event's command with the first handler that processes it, then updates the actions. */
  public void actionPerformed(ActionEvent e) {
    for (ActionHandler h : getHandlerChain())
      if (h.isProcessingAction(e.getActionCommand())) {
        h.actionPerformed(e);
        updateActions();
        return;
      }
  }

  public void sendActionEvent(String actionCommand) {
    actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
  }

  /** Asks the handlers to update the action until one does; an action no handler takes is disabled. */
  public boolean updateAction(Action action) {
    for (ActionHandler h : getHandlerChain())
      if (h.updateAction(action))
        return true;
    action.setEnabled(false);
    return false;
  }

  public boolean updateAction(String actionCommand) {
    Action action = getAction(actionCommand);
    return action != null && updateAction(action);
  }

  public void updateActions() {
    for (Action action : getActions()) {
      boolean done = false;
      for (ActionHandler h : getHandlerChain())
        if (h.updateAction(action)) {
          done = true;
          break;
        }
      if (!done)
        action.setEnabled(false);
    }
  }

  // ---------------------------------------------------------------- events, messages, properties

  public void addApplicationListener(ApplicationListener listener) {
    applicationListeners.add(listener);
  }

  public void removeApplicationListener(ApplicationListener listener) {
    applicationListeners.remove(listener);
  }

  public void fireApplicationEvent(ApplicationEvent event) {
    for (ApplicationListener l : new ArrayList<>(applicationListeners))
      l.applicationEventReceived(event);
  }

  /** Adds a listener of the messages sent to the target name (and of those sent to all). */
  public void addMessageListener(MessageListener listener, String target) {
    messageListeners.put(listener, target);
  }

  public void removeMessageListener(MessageListener listener) {
    if (listener != null)
      messageListeners.remove(listener);
  }

  /** Sends the message to the listeners of the target, or to all when the target is null. */
  public void sendMessage(String target, Object source, String messageName, Object[] params) {
    MessageEvent event = new MessageEvent(source, messageName, params);
    for (Map.Entry<MessageListener, String> e : new ArrayList<>(messageListeners.entrySet()))
      if (target == null || target.equals(e.getValue()))
        e.getKey().receiveMessage(event);
  }

  public Object getProperty(String key) {
    return properties.getProperty(key);
  }

  public Object setProperty(String key, Object value) {
    return properties.setProperty(key, value);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    properties.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    properties.removePropertyChangeListener(listener);
  }

  // ---------------------------------------------------------------- documents and views

  public IlvDocumentTemplate getDocumentTemplate(String templateName) {
    return templates.get(templateName);
  }

  /** A new document of the template, filled from the data; its views are made when asked. */
  public IlvDocument newDocument(IlvDocumentTemplate template, boolean createViews, Object data) {
    if (template == null)
      return null;
    IlvDocument doc = template.createDocument();
    if (!doc.initializeDocument(data)) {
      template.closeDocument(doc);
      return null;
    }
    if (createViews)
      template.createDocumentViews(doc);
    return doc;
  }

  /** Saves the document; nothing to do by default. */
  public boolean saveDocument(IlvDocument document) {
    return true;
  }

  /**
   * Asks whether the changes of a modified document are to be saved: yes saves it, no leaves it;
   * false when the user cancels (or the save fails).
   */
  public boolean saveDocumentModifications(IlvDocument document) {
    if (document == null || !document.isModified())
      return true;
    int answer = javax.swing.JOptionPane.showConfirmDialog(getMainContainer(),
        getFormattedString("Application.SaveModifications", new Object[] { document.getTitle() }), getString(getTitle()),
        javax.swing.JOptionPane.YES_NO_CANCEL_OPTION);
    if (answer == javax.swing.JOptionPane.CANCEL_OPTION || answer == javax.swing.JOptionPane.CLOSED_OPTION)
      return false;
    return answer == javax.swing.JOptionPane.NO_OPTION || saveDocument(document);
  }

  public boolean closeDocument(IlvDocument document, boolean askToSave) {
    if (askToSave && !saveDocumentModifications(document))
      return false;
    if (document.getDocumentTemplate() != null)
      document.getDocumentTemplate().closeDocument(document);
    return true;
  }

  /** Called by a template when one of its documents is closed. */
  public void documentClosed(IlvDocument document) {
    if (activeMDIView != null && activeMDIView.getDocument() == document)
      setActiveView(null, true);
  }

  public IlvDocumentView getActiveView(boolean mdi) {
    return mdi ? activeMDIView : activeStaticView;
  }

  public IlvDocument getActiveDocument(boolean mdi) {
    IlvDocumentView v = getActiveView(mdi);
    return v == null ? null : v.getDocument();
  }

  public void setActiveView(IlvDocumentView view, boolean mdi) {
    IlvDocumentView old = getActiveView(mdi);
    if (mdi)
      activeMDIView = view;
    else
      activeStaticView = view;
    lastActiveMDI = mdi;
    if (old != view) {
      if (old != null)
        fireApplicationEvent(new ApplicationEvent(ApplicationEvent.DOCUMENT_VIEW_DEACTIVATED, this, old));
      if (view != null)
        fireApplicationEvent(new ApplicationEvent(ApplicationEvent.DOCUMENT_VIEW_ACTIVATED, this, view));
      updateActions();
    }
  }

  public void setActiveDocument(IlvDocument document, IlvDocumentView view, boolean mdi) {
    setActiveView(view, mdi);
  }

  // ---------------------------------------------------------------- main window

  public void setMainWindow(IlvMainWindow window) {
    mainWindow = window;
    if (window != null) {
      window.setApplication(this);
      fireApplicationEvent(new ApplicationEvent(ApplicationEvent.MAIN_WINDOW_INITIALIZED, this));
      if (initialized)
        showMainWindow();
    }
  }

  public IlvMainWindow getMainWindow() {
    return mainWindow;
  }

  /** The MDI client of the main window, where MDI views go. */
  public IlvMDIContainerTemplate getMDIContainerTemplate() {
    if (mainWindow instanceof IlvSwingMainWindow && ((IlvSwingMainWindow) mainWindow).getMDIClient() instanceof IlvMDIContainerTemplate)
      return (IlvMDIContainerTemplate) ((IlvSwingMainWindow) mainWindow).getMDIClient();
    return null;
  }

  public Component getMainComponent() {
    return mainWindow == null ? null : mainWindow.getMainComponent();
  }

  public Container getMainContainer() {
    return mainWindow == null ? null : mainWindow.getMainContainer();
  }

  /**
   * Tells the listeners, closes the documents, saves the settings and quits; a forced close is the
   * same here, the stand-in asking nothing.
   */
  public boolean close(boolean force) {
    fireApplicationEvent(new ApplicationEvent(ApplicationEvent.APPLICATION_CLOSING, this));
    for (IlvDocumentTemplate t : templates.values())
      for (IlvDocument d : t.getDocuments())
        t.closeDocument(d);
    commitSettingsChanges();
    quit();
    return true;
  }

  /** Ends the application: its main window goes. */
  protected void quit() {
    if (mainWindow instanceof IlvSwingMainWindow && ((IlvSwingMainWindow) mainWindow).getFrame() != null)
      ((IlvSwingMainWindow) mainWindow).getFrame().dispose();
  }

  // ---------------------------------------------------------------- resources

  public IlvURLResolverManager getURLResolverManager() {
    return urlResolverManager;
  }

  public void addURLResolver(IlvURLResolver resolver) {
    urlResolverManager.addResolver(resolver);
  }

  public URL resolveURL(String fileName) {
    URL url = urlResolverManager.resolveURL(fileName);
    return url != null ? url : getClassLoader().getResource(fileName);
  }

  public void addResourceBundle(ResourceBundle bundle) {
    bundles.addResourceBundle(bundle);
  }

  public String getString(String key) {
    return key == null ? null : bundles.containsKey(key) ? bundles.getString(key) : key;
  }

  public String getFormattedString(String format, Object[] args) {
    return bundles.getFormattedString(format, args);
  }

  /**
   * The image of the name: a key of the bundles or a file that the URL resolvers or class loaders
   * find. "disable:NAME" is NAME grayed, "WxH:NAME" is NAME scaled to W by H.
   */
  public ImageIcon getImageIcon(String fileName) {
    if (fileName == null)
      return null;
    if (fileName.startsWith("disable:")) {
      ImageIcon icon = getImageIcon(fileName.substring(8));
      return icon == null ? null : new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
    }
    int colon = fileName.indexOf(':');
    if (colon > 0 && fileName.substring(0, colon).matches("\\d+x\\d+")) {
      String[] size = fileName.substring(0, colon).split("x");
      ImageIcon icon = getImageIcon(fileName.substring(colon + 1));
      int w = Integer.parseInt(size[0]), h = Integer.parseInt(size[1]);
      if (icon == null || (icon.getIconWidth() == w && icon.getIconHeight() == h))
        return icon;
      return new ImageIcon(icon.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
    }
    String file = bundles.containsKey(fileName) ? bundles.getString(fileName) : fileName;
    URL url = resolveURL(file);
    return url == null ? null : new ImageIcon(url);
  }

  public void addClassLoader(ClassLoader loader) {
    if (loader != null && !classLoaders.contains(loader)) {
      classLoaders.add(0, loader);
      classLoader = null;
    }
  }

  /** A class loader that tries the added ones, the last added first, then the application's own. */
  public ClassLoader getClassLoader() {
    if (classLoader == null) {
      final List<ClassLoader> loaders = new ArrayList<>(classLoaders);
      classLoader = new ClassLoader(IlvApplication.class.getClassLoader()) {
        @Override
        protected Class<?> findClass(String className) throws ClassNotFoundException {
          for (ClassLoader l : loaders)
            try {
              return l.loadClass(className);
            } catch (ClassNotFoundException e) {
              // next
            }
          throw new ClassNotFoundException(className);
        }

        @Override
        protected URL findResource(String resource) {
          for (ClassLoader l : loaders) {
            URL url = l.getResource(resource);
            if (url != null)
              return url;
          }
          return null;
        }

        @Override
        protected Enumeration<URL> findResources(String resource) throws IOException {
          for (ClassLoader l : loaders) {
            Enumeration<URL> urls = l.getResources(resource);
            if (urls.hasMoreElements())
              return urls;
          }
          return super.findResources(resource);
        }
      };
    }
    return classLoader;
  }
}
