/*
 * Holds a saved studio layout: the docking layout, the tab-group (MDI) configuration with its
 * active view and per-view states, and menu completion elements. It reads this from XML and writes
 * it back, and it applies the layout to the running application. loadPerspective parses a stream
 * and may create a subclass named by the root "class" attribute. It then calls load, which fills
 * these fields, with MDISerializer callbacks filling _viewStates. apply uses the fields as the
 * LayoutMode allows, opening missing scenario views as tasks before installing the tab
 * configuration on the Swing event thread. restore undoes menu completions; listeners receive an
 * Event for apply, restore, save and tab layout changes.
 */
package ilog.odm.studio.views;

import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.docview.IloScenarioViewDocument;
import ilog.odm.studio.viewstatesvc.IloViewStateService;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloResourceProvider;
import ilog.powerops.swing.tabgroup.Configuration;
import ilog.powerops.swing.tabgroup.TabGroup;
import ilog.powerops.swing.tabgroup.TabGroupArea;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.settings.xml.IlvXMLSettings;
import ilog.views.appframe.swing.IlvMenuCompletion;
import ilog.views.appframe.swing.IlvSwingMainWindow;
import ilog.views.appframe.swing.mdi.IlvMDIClient;
import ilog.views.powerops.appframe.JideTabGroupContainerTemplate;
import ilog.views.powerops.appframe.TabGroupContainerTemplate;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Standard perspective for the studio application.
 */

public class IloPerspective {

  // Application that uses this perspective.
  private final IloStudioApplication _application;

  /** Copyright information. */
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  /** Root element name */
  public static final String PERSPECTIVE_ELT = "perspective";
  /** Docking element name */
  private static final String DOCKING_ELT = "Docking";
  /** MDI element name */
  public static final String MDI_ELT = "MDI";
  /** Active view element name */
  private static final String ACTIVE_VIEW_ELT = "ActiveView";
  /** Menu completion element */
  private static final String MENU_COMPLETION_ELT = "menuCompletion";
  /** Root menu completion element */
  private static final String MENU_COMPLETIONS_ELT = "menuCompletions";

  /** Scenario view element. */
  private static final String SCENARIO_VIEW_ELT = "ScenarioView";
  /** Opened scenario views element. */
  private static final String OPENED_SCENARIO_VIEWS_ELT = "OpenedScenarioViews";

  /** Docking positions. */
  private Object _dockingLayout;
  /** Perspective title. */
  private String _title;
  /** Active view */
  private String _activeView;
  /** MDI configuration */
  private Configuration _mdiCconfiguration;
  /** MDI views states*/
  private final Map<String, ViewState> _viewStates = new HashMap<String, ViewState>();
  /**  Menu completion nodes */
  private final List<MenuCompletionNode> _completionNodes = new ArrayList<MenuCompletionNode>();
  /** Listener of the tab group area. */
  private final TabGroup.Listener _tabGroupListener;
  /** Listeners. */
  private final List<Listener> _listeners = new ArrayList<Listener>();

  /**
   * Layout mode.
   */
  private LayoutMode _layoutMode;

  /**
   * Constructor
   */
  public IloPerspective(IloStudioApplication application) {
    _application = application;
    // Created once so that the same instance added to the tab group area in apply can be removed
    // again in restore.
    _tabGroupListener = new TabGroupListener(); 
  }

  /**
   * Applies the perspective.
   */
  public void apply(final IloViewStateService service, LayoutMode layoutMode, IloProgressMonitor monitor) {
    // Kept so that restore knows whether menu completions were applied; a null mode means all
    // three parts are applied.
    _layoutMode = layoutMode;
    if (layoutMode == null || layoutMode.isLayoutStaticViews()) {
      if (_dockingLayout != null) {
        if (monitor != null) {
          monitor.setMessage(
            _application.getResourceProvider().getString(
              "Perspective.applyingDockingLayout"));
        }
        // The docking layout is applied at most once per load: clearing it makes a second apply
        // skip this step, while the MDI configuration and completion nodes are kept for reuse.
        _application.getDockingArea().applyLayout(_dockingLayout);
        _dockingLayout = null;
      }
    }
    if (layoutMode == null || layoutMode.isLayoutScenarioViews()) {
      if (_mdiCconfiguration != null) {
        if (monitor != null) {
          monitor.setMessage(
            _application.getResourceProvider().getString(
              "Perspective.applyingScenarioViewLayout"));
        }
        // When the application has no tab group area, the scenario view layout is skipped, but
        // _mdiCconfiguration stays set.
        TabGroupArea area = getTabGroupArea();
        if (area != null) {
          // This cast requires the MDI client to be a TabGroupContainerTemplate whenever a tab
          // group area exists; otherwise it throws ClassCastException.
          TabGroupContainerTemplate tpl =
            (TabGroupContainerTemplate)getMDIClient();
          
          // From here on, tab layout changes fire LAYOUT_CHANGED events; restore removes this
          // listener.
          area.addListener(_tabGroupListener);
          
          List<Component> openedComps = area.getOpenedComponents();
          // Index the already opened components (views) by id
          final Map<String, Component> openedCompsByIds = 
            new HashMap<String, Component>
              (openedComps.size());
          // A view already open is mapped only if its id is also in the saved view states, so it
          // is reused instead of being opened again. Open views outside the configuration are left
          // alone here.
          for (Component comp : openedComps) {
            String id = getComponentKey(comp);
            if (id != null && _viewStates.get(id) != null) {
              openedCompsByIds.put(id, comp);
            }
          }
          // Override AreaDelegate to collect the component styles
          final Map<Component, TabGroup.ComponentStyles> newCompStyles =
            new HashMap<Component, TabGroup.ComponentStyles>();
          final TabGroupContainerTemplate.AreaDelegate oldDelegate =
            tpl.getAreaDelegate();
          // While this delegate is installed, addTab calls made by the template only record each
          // component's styles and add no tab. The collected map is then handed to
          // setConfiguration so that the saved arrangement places the tabs.
          tpl.setAreaDelegate(new
            TabGroupContainerTemplate.AreaDelegate() {
              public void addTab(TabGroupArea area, int index,
                                 Component component,
                                 TabGroup.ComponentStyles componentStyles) {
                newCompStyles.put(component, componentStyles);
              }
            });

          // Open views
          final IloResourceProvider provider = _application.getResourceProvider();
          // Worked example: with two saved views not yet open, the count goes from 1 to 3 during
          // submission. Each finished task lowers it by one, and the release below lowers it once
          // more. Whichever of these three decrements reaches 0 runs whenViewsOpened exactly once.
          final AtomicInteger latchCount = new AtomicInteger(1);
          // This may run on a task thread or on the caller's thread, so the layout work is posted
          // to the Swing event thread.
          final Runnable whenViewsOpened = new Runnable() {
            public void run() {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  // The original delegate is put back before the configuration is installed, so
                  // tabs are added normally from then on.
                  tpl.setAreaDelegate(oldDelegate);
                  // Installing the saved configuration is bracketed by startApplyingChanges and
                  // stopApplyingChanges. It receives the active view id and the styles gathered
                  // while views were opening.
                  tpl.startApplyingChanges();
                  area.setConfiguration(
                    _mdiCconfiguration, 
                    _activeView, 
                    newCompStyles);
                  tpl.stopApplyingChanges();
                }
              });
            }
          };
          // Each saved view id without an open component gets its own background task and raises
          // the counter by one.
          for (Map.Entry<String, ViewState> entry : _viewStates.entrySet()) {
            if (!openedCompsByIds.containsKey(entry.getKey())) {
              latchCount.incrementAndGet();
              final String viewId = entry.getKey();
              // The progress text for the task is built from the view id.
              final String openMsg = provider.getFormattedString("ScenarioExplorer.editViewDescription",
            		  new Object[] { viewId }); 
              IloTask iloJob = new IloTask(openMsg) {
                @Override
                public void run(IloProgressMonitor monitor) {
                  service.openView(viewId);
                  // Only the task that brings the counter to zero triggers the final layout step.
                  // The counter starts at one, held until all tasks are submitted, so an early
                  // task cannot reach zero too soon.
                  if (latchCount.decrementAndGet() == 0) {
                	  whenViewsOpened.run();
                  }
                }
              };
              // Tasks are only submitted here; the counter, not the order of completion, decides
              // when the layout step runs.
              IloTaskServiceImpl.getInstance().submit(iloJob);
            }
          }
          // Releases the initial count. If no view needed opening, or every task has already
          // finished, the final step is triggered here instead.
          if (latchCount.decrementAndGet() == 0)
            whenViewsOpened.run();
        }
      }
    }
    // A failing completion node is printed and skipped, so the remaining nodes are still applied.
    if (layoutMode == null || layoutMode.isApplyMenuCompletion()) {
      for (MenuCompletionNode compNode : _completionNodes) {
        try {
          compNode.apply(getApplication());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    // The final layout step is posted with invokeLater, so the MDI configuration is installed only
    // after this event has fired and apply has returned.
    firePerspectiveEvent(Event.Type.APPLIED);
  }

  /**
   * Restores the UI to its previous state.
   */
  public void restore(IloViewStateService service, IloProgressMonitor monitor) {
    // Only the tab listener and the menu completions are reverted; the docking layout and open
    // views stay as they are.
    TabGroupArea area = getTabGroupArea();
    if (area != null) {
      area.removeListener(_tabGroupListener);
    }
    // This uses the mode saved by apply, so completions are undone only if that apply applied
    // them.
    if (_layoutMode == null || _layoutMode.isApplyMenuCompletion()) {
      for (MenuCompletionNode compNode : _completionNodes) {
        try {
          compNode.restore(getApplication());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    // Clearing the mode makes a later restore with no apply in between treat every part as
    // applied. Nodes never applied have no completion to undo.
    _layoutMode = null;
    firePerspectiveEvent(Event.Type.UNAPPLIED);
  }

  /**
   * Returns the perspective title.
   */
  public String getTitle() {
    return _title;
  }

  /**
   * Sets the perspective title.
   */
  public void setTitle(String title) {
    _title = title;
  }

  /**
   * Returns the perspective active view.
   */
  public String getActiveView() {
    return _activeView;
  }

  /**
   * Sets the perspective active view.
   */
  public void setActiveView(String activeView) {
    _activeView = activeView;
  }

  /**
   * Load a perspective.
   */
  public static IloPerspective loadPerspective(InputStream is, IloStudioApplication app) 
    throws Exception {
    // Resource strings give the localized messages for every wrapped error below.
    IloResourceProvider rp = app.getResourceProvider();
    Document doc;
    try {
      // The parser is set not to validate, not to load external general or parameter entities or
      // an external DTD, and not to expand entity references.
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setValidating(false);
      // Do not resolve external entities or DTDs
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      dbf.setExpandEntityReferences(false);
      doc = dbf.newDocumentBuilder().parse(is);
    } catch(SAXException e) {
      // Each parse failure is rethrown as a plain Exception with a localized message and the
      // original cause. SAX and parser configuration errors share the parsing message, and I/O
      // errors use the file message.
      throw new Exception(
        rp.getFormattedString("Perspective.parsingError.format",
                              new Object[] { e.getMessage() }),
        e);
    } catch(IOException e) {
      throw new Exception(
        rp.getFormattedString("Perspective.fileError.format",
                              new Object[] { e.getMessage() }),
        e);
    } catch(ParserConfigurationException e) {
      throw new Exception(
        rp.getFormattedString("Perspective.parsingError.format",
                              new Object[] { e.getMessage() }),
        e);
    }
    IloPerspective perspective;
    // An absent or empty class attribute selects the base class; any other value names the class
    // to create.
    String classname = doc.getDocumentElement().getAttribute("class");
    if(classname != null
       && classname.length() > 0) {
      Class ppClass;
      try {
        // The named class is loaded through the application's class loader. It needs a public
        // constructor that takes an IloStudioApplication.
        ppClass = app.getClassLoader().loadClass(classname);
      } catch(ClassNotFoundException e) {
        throw new Exception(rp.getFormattedString("Perspective.classError.format",
                                                  new Object[] { classname, e.getMessage() }),
                            e);
      }
      Constructor cons;
      try {
        cons = ppClass.getConstructor(new Class[] { IloStudioApplication.class });
      } catch(Exception e) {
        throw new Exception(rp.getFormattedString("Perspective.constructorError.format",
                                                  new Object[] { classname, e.getMessage() }),
                            e);
      }
      try {
        // A class that is not an IloPerspective fails this cast, and the failure is reported as an
        // instantiation error.
        perspective = (IloPerspective)cons.newInstance(new Object[] { app });
      } catch(Exception e) {
        throw new Exception(rp.getFormattedString("Perspective.instantiationError.format",
                                                  new Object[] { classname, e.getMessage() }),
                            e);
      }
    } else {
      perspective = new IloPerspective(app);
    }
    try {
      // The root element is handed to load, which may be overridden by the created subclass; any
      // failure is wrapped as a reading error.
      perspective.load(doc.getDocumentElement());
    } catch(Exception e) {
      throw new Exception(rp.getFormattedString("Perspective.readingError.format",
                                                new Object[] { e.getMessage() }),
                          e);
    }
    return perspective;
  }

  /**
   * Loads the perspective.
   */
  public void load(Element element) throws Exception {
    // The root element must be named "perspective".
    if (!PERSPECTIVE_ELT.equals(element.getTagName())) {
      throw new IllegalArgumentException("Invalid source for perspective");
    }
    // Only the docking layout and active view are reset up front. The MDI configuration, view
    // states and completion nodes change only when their own elements are present, so reloading an
    // existing instance keeps the rest.
    _dockingLayout = null;
    _activeView = null;

    NodeList children = element.getChildNodes();
    for (int iNode = 0; iNode < children.getLength(); iNode++) {
      Node node = children.item(iNode);
      // Child elements may appear in any order; text nodes and unknown element names are ignored.
      if (node.getNodeType() == Element.ELEMENT_NODE) {
        Element child = (Element)node;
        if (DOCKING_ELT.equals(child.getTagName())) {
          _dockingLayout = _application.getDockingArea().loadLayout(child);
        } else if (MDI_ELT.equals(child.getTagName())) {
          loadMDILayout(child);
        } else if (MENU_COMPLETIONS_ELT.equals(child.getTagName())) {
          // Earlier nodes are cleared first, so if there are several menuCompletions elements,
          // only the last one's nodes remain.
          _completionNodes.clear();
          NodeList compNodes = child.getChildNodes();
          for (int iCompNode = 0; iCompNode < compNodes.getLength(); iCompNode++) {
            Node compNode = compNodes.item(iCompNode);
            if (compNode.getNodeType() == Element.ELEMENT_NODE) {
              final Element compElt = (Element)compNode;
              if (MENU_COMPLETION_ELT.equals(compElt.getTagName())) {
                final MenuCompletionNode comp = new MenuCompletionNode();
                try {
                  comp.load(compElt, getApplication());
                  _completionNodes.add(comp);
                } catch (Exception e) {
                  // A completion that cannot be loaded aborts the whole load; loadPerspective then
                  // wraps this exception again.
                  throw new IllegalStateException("Error loading perspective menu completion "+ compElt.toString(), e);
                }
              }
            }
          }
        }
      }
    }
    // A subclass that returns true from alwaysMdiConfiguration gets the area's default
    // configuration when the document had no MDI element.
    if (_mdiCconfiguration == null && alwaysMdiConfiguration()) {
      resetMDIConfiguration();
    }
  }

  /**
   * Loads the MDI layout.
   */
  public void loadMDILayout(Element mdiElement) {
    // View states are cleared because loading the configuration refills them through
    // MDISerializer.readComponent, one entry per saved view key.
    _viewStates.clear();
    _activeView = null;
    TabGroupArea area = getTabGroupArea();
    if (area != null) {
      _mdiCconfiguration = null;
      NodeList mdiChildren = mdiElement.getChildNodes();
      for (int iChild = 0; iChild < mdiChildren.getLength(); iChild++) {
        Node mdiChild = mdiChildren.item(iChild);
        if (mdiChild instanceof Element) {
          Element childElt = (Element)mdiChild;
          // The ActiveView element supplies the active view name. Every other element child is
          // read as a configuration; if there are several, the last one wins.
          if (ACTIVE_VIEW_ELT.equals(childElt.getTagName())) {
            _activeView = childElt.getAttribute("name");
          } else {
            _mdiCconfiguration =
              area.loadConfiguration(childElt,
                new MDISerializer());
          }
        }
      }
    } else if (getMDIClient() instanceof JideTabGroupContainerTemplate) {
      // Without a tab group area, a JideTabGroupContainerTemplate client is rejected. Any other
      // client keeps the previous configuration, with view states and active view now cleared.
      throw new IllegalStateException(
        "Management of configuration not implemented on JIDE MDI component");
    }
  }

  /**
   * Loads the MDI layout.
   */
  public void loadMDILayout(String layout) {
    _viewStates.clear();
    _activeView = null;
    TabGroupArea area = getTabGroupArea();
    if (area != null) {
      _mdiCconfiguration = null;
      // The expected format is "activeId|configuration", as produced by saveMDILayout(). For
      // "v1|cfg", the active view is "v1" and "cfg" is parsed. A leading '|' (index 0) or no '|'
      // leaves the whole string as the configuration and no active view.
      int index = layout.indexOf('|');
      if (index > 0) {
        _activeView = layout.substring(0, index).trim();
        layout = layout.substring(index + 1);
      }
      // Each view key in the string reaches MDISerializer.readComponent(String), which records an
      // empty ViewState under it.
      _mdiCconfiguration = 
        area.loadConfigurationFromString(layout, new MDISerializer());
    } else if (getMDIClient() instanceof JideTabGroupContainerTemplate) {
      throw new IllegalStateException(
        "Management of configuration not implemented on JIDE MDI component");
    }
  }


  /**
   * Always load a default MDI configuration ?
   */
  protected boolean alwaysMdiConfiguration() {
     // Returns false in the base class, so load never creates a default MDI configuration unless a
     // subclass says so.
     return false;
  }

  /**
   * Reset the MDI configuration to the default one.
   * This method can be overriden to change the default configuration.
   */
  public void resetMDIConfiguration() {
    TabGroupArea area = getTabGroupArea();
    if (area != null) {
      // The area builds the default configuration; it replaces any loaded one and is installed
      // only by a later apply.
      _mdiCconfiguration = area.createDefaultConfiguration();
    } else if (getMDIClient() instanceof JideTabGroupContainerTemplate) {
      throw new IllegalStateException(
        "Management of configuration not implemented on JIDE MDI component");
    }
  }

  /**
   * Save the perspective in a stream.
   */
  public void save(OutputStream os) throws Exception {
    // Output is UTF-8 and indented by two spaces; the indent width uses the extended output
    // property of the Apache-based transformer.
    TransformerFactory transformerFactory = TransformerFactory.newInstance();
    Transformer transformer = transformerFactory.newTransformer();
    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setValidating(false);
    // A fresh document gets a "perspective" root, which save(Element) fills before it is written
    // to the stream.
    Document doc = dbf.newDocumentBuilder().newDocument();
    Element root = doc.createElement(PERSPECTIVE_ELT);
    doc.appendChild(root);
    save(root);
    DOMSource source = new DOMSource(doc);
    StreamResult result = new StreamResult(os);
    transformer.transform(source, result);
  }

  /**
   * Save the perspective.
   */
  public void save(Element element) {
    // Listeners see BEFORE_SAVING before anything is written and SAVED after the last child is
    // appended.
    firePerspectiveEvent(Event.Type.BEFORE_SAVING);
    // Children are written in the order menuCompletions, Docking, MDI; load accepts them in any
    // order.
    final Element compsElt = element.getOwnerDocument().createElement(MENU_COMPLETIONS_ELT);
    for (MenuCompletionNode comp : _completionNodes) {
      try {
        final Element compElt = comp.save(element.getOwnerDocument(), getApplication());        
        compsElt.appendChild(compElt);
      } catch (Exception e) {
        // A completion that cannot be saved aborts the save with an IllegalStateException, so
        // SAVED is not fired.
        throw new IllegalStateException("Error saving menu completion " + comp.getDomElement(), e);
      }
    }
    element.appendChild(compsElt);
    Element dockingElt = element.getOwnerDocument().createElement(DOCKING_ELT);
    _application.getDockingArea().saveLayout(dockingElt);
    element.appendChild(dockingElt);
    Element mdiElt = element.getOwnerDocument().createElement(MDI_ELT);
    saveMDILayout(mdiElt);
    element.appendChild(mdiElt);
    firePerspectiveEvent(Event.Type.SAVED);
  }

  /**
   * Save the MDI layout.
   */
  public void saveMDILayout(Element mdiElt) {
    TabGroupArea area = getTabGroupArea();
    // View states are rebuilt from the open components: saveConfiguration calls
    // MDISerializer.writeComponent for each of them.
    _viewStates.clear();
    if (area != null) {
      MDISerializer serializer = new MDISerializer();
      Element rootElt = area.saveConfiguration(mdiElt.getOwnerDocument(),
        serializer);
      mdiElt.appendChild(rootElt);
      // The active tab group is preferred and the selected one is the fallback. Its selected
      // component is stored as ActiveView only when getComponentKey gives it an id.
      TabGroup tabGroup = 
        area.getActiveTabGroup() == null ?
          area.getSelectedTabGroup() : area.getActiveTabGroup();
      if(tabGroup != null) {
        Component selComp = tabGroup.getSelectedComponent();
        String key;
        if (selComp != null && (key = getComponentKey(selComp)) != null) {
          Element activeViewElt =
            mdiElt.getOwnerDocument().createElement(ACTIVE_VIEW_ELT);
          activeViewElt.setAttribute("name", key);
          mdiElt.appendChild(activeViewElt);
        }
      }
    } else if (getMDIClient() instanceof JideTabGroupContainerTemplate) {
      throw new IllegalStateException("MDI serialization not implemented for Jide components");    
    }
  }

  /**
   * Save the MDI layout as a String.
   */
  public String saveMDILayout() {
    // The string form mirrors saveMDILayout(Element). Events fire only when a tab group area
    // exists; with no area and a client that is not a JideTabGroupContainerTemplate, null is
    // returned.
    TabGroupArea area = getTabGroupArea();
    _viewStates.clear();
    if (area != null) {
      firePerspectiveEvent(Event.Type.BEFORE_SAVING);
      MDISerializer serializer = new MDISerializer();
      String configuration = area.saveConfigurationToString(serializer);
      TabGroup tabGroup = 
        area.getActiveTabGroup() == null ?
          area.getSelectedTabGroup() : area.getActiveTabGroup();
      if(tabGroup != null) {
        Component selComp = tabGroup.getSelectedComponent();
        String key;
        if (selComp != null && (key = getComponentKey(selComp)) != null) {
          // For example, active view "v1" and configuration text "cfg" give "v1|cfg", which
          // loadMDILayout(String) splits again at the first '|'.
          configuration = key + '|' + configuration;
        }
      }
      firePerspectiveEvent(Event.Type.SAVED);
      return configuration;
    } else if (getMDIClient() instanceof JideTabGroupContainerTemplate) {
      throw new IllegalStateException("MDI serialization not implemented for Jide components");    
    }
    return null;
  }

  /**
   * Returns the application.
   */
  public IloStudioApplication getApplication() {
    return _application;
  }
  
  /**
   * Returns the MDI client.
   */
  private IlvMDIClient getMDIClient() {
    // This assumes the application's main window is an IlvSwingMainWindow; otherwise the cast
    // throws ClassCastException.
    IlvSwingMainWindow mainWindow =
      (IlvSwingMainWindow)_application.getMainWindow();
    return mainWindow.getMDIClient();
  }

  /**
   * Returns the tab group area, or <code>null</code>.
   */
  private TabGroupArea getTabGroupArea() {
    return _application.getTabGroupArea();
  }

  /**
   * Returns the key corresponding to a view.
   */
  public String getComponentKey(Component component) {
    // An id is returned only for a tab container whose document holds a scenario view. Every other
    // component gives null, so the serializer neither writes it nor records a state for it.
    if (component instanceof TabGroupContainerTemplate.TabViewContainer) {
      IlvDocument document = 
        ((TabGroupContainerTemplate.TabViewContainer)component).getDocument();
      if (document instanceof IloScenarioViewDocument) {
        IloScenarioView view = ((IloScenarioViewDocument)document).getScenarioView();
        return view.getId();
      }
    }
    return null;
  }

  /**
   * Has scenario views configuration?
   */
  public boolean hasScenarioViewsConfiguration() {
    // True once a configuration has been loaded or reset, even if an apply has already used it.
    return _mdiCconfiguration != null;
  }

  /**
   * INNER CLASS : MDISerializer.
   * Serializer for the MDI layout.
   */
  class MDISerializer 
    implements TabGroupArea.ComponentSerializer {

    MDISerializer() {
    }

    // Scenario Views de-serialization
    public Component readComponent(Element element) {
      // This returns null, so reading only records the view id and its state. apply later opens
      // the views whose ids are missing.
      ViewState viewState = new ViewState();
      viewState.read(element);
      // This reads the same "key" attribute that writeComponent sets.
      _viewStates.put(element.getAttribute("key"), viewState);
      return null;
    }

    public Component readComponent(String key) {
      ViewState viewState = new ViewState();
      _viewStates.put(key, viewState);
      return null;
    }

    /**
     * No styles are read back; during apply they are collected by the temporary area delegate
     * instead.
     */
    public TabGroup.ComponentStyles getComponentStyles(Component component, Element element) {
      return null;
    }

    // Scenario Views serialization
    public void writeComponent(Element element,
                               Component component,
                               TabGroup.ComponentStyles componentStyles) {
      // Components without a scenario view id get no key attribute and no state entry.
      String key = getComponentKey(component);
      if (key != null) {
        element.setAttribute("key", key);
        ViewState state = new ViewState();
        state.write(element);
        _viewStates.put(key, state);
      }
    }

    /**
     * The returned key is the component's whole text form; it is null for components that are not
     * scenario views.
     */
    public String writeComponentAsString(Component component,
      TabGroup.ComponentStyles componentStyles)
    {
      String key = getComponentKey(component);
      if (key != null) {
        ViewState state = new ViewState();
        _viewStates.put(key, state);
      }
      return key;
    }
  }

  /**
   * INNER CLASS : ViewState.
   */
  static class ViewState {

    public void read(Element element) {
    }

    public void write(Element element) {
    }

  }

  /**
   * INNER CLASS : LayoutMode.
   */
  public static class LayoutMode {

    /** Layout static views. */
    private boolean _layoutStaticViews;
    /** Layout scenario views. */
    private boolean _layoutScenarioViews;
    /** Apply menu completion. */
    private boolean _applyMenuCompletion;

    /**
     * Each flag enables one part of apply: the docking layout, the scenario view tab layout, or
     * the menu completions.
     */
    public LayoutMode(boolean layoutStaticViews,
                      boolean layoutScenarioViews,
                      boolean menuCompletion) {
      _layoutStaticViews = layoutStaticViews;
      _layoutScenarioViews = layoutScenarioViews;
      _applyMenuCompletion = menuCompletion;
    }

    public boolean isLayoutStaticViews() {
      return _layoutStaticViews;
    }

    public void setLayoutStaticViews(boolean layoutStaticViews) {
      _layoutStaticViews = layoutStaticViews;
    }

    public boolean isLayoutScenarioViews() {
      return _layoutScenarioViews;
    }

    public void setLayoutScenarioViews(boolean layoutScenarioViews) {
      _layoutScenarioViews = layoutScenarioViews;
    }

    public boolean isApplyMenuCompletion() {
      return _applyMenuCompletion;
    }

    public void setApplyMenuCompletion(boolean applyMenuCompletion) {
      _applyMenuCompletion = applyMenuCompletion;
    }

  }

  /**
   * MenuCompletionNode
   */
  private static class MenuCompletionNode {
    private Element _completionElt;
    private IlvMenuCompletion _menuCompletion;

    /**
     * Stores a deep copy so that later edits to the parsed tree do not change this node.
     */
    public void load(Element elt, IloStudioApplication app) throws Exception {
      _completionElt = (Element) elt.cloneNode(true);
    }

    public Element save(Document doc, IloStudioApplication app) throws Exception {
      return (Element) _completionElt.cloneNode(true);
    }

    public void apply(IloStudioApplication app) throws Exception {
      // The menu completion is built lazily on the first apply and reused by every later apply and
      // restore.
      if (_menuCompletion == null && _completionElt != null) {
        createMenuCompletion(app);
      }
      if (_menuCompletion != null) {
        // The completion is applied to the main window's menu bars.
        _menuCompletion.completeMenus(app.getMainWindow().getMainBars());
      }
    }

    private void createMenuCompletion(IloStudioApplication app) throws Exception {
      // Build the menu completion from the stored element.
      _menuCompletion = new IlvMenuCompletion();
      IlvXMLSettings settings = new IlvXMLSettings();

      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setValidating(false);
      Document doc = dbf.newDocumentBuilder().newDocument();

      // The copied element is wrapped as appframe > settings > menuCompletion; the settings path
      // set below names the copied element's tag.
      Element appElt = doc.createElement("appframe");
      Element settingsElt = doc.createElement("settings");
      doc.appendChild(appElt);
      appElt.appendChild(settingsElt);
      // importNode is needed because the stored element belongs to another document.
      settingsElt.appendChild(doc.importNode(_completionElt, true));
      settings.setDocument(doc);

      _menuCompletion.setApplication(app);
      _menuCompletion.setSettingsPath("/menuCompletion");
      _menuCompletion.readSettings(settings);

    }

    public void restore(IloStudioApplication application) throws Exception {
      if (_menuCompletion != null) {
        // Nothing is undone for a node whose apply never built a completion.
        _menuCompletion.undo();
      }
    }

    private Element getDomElement() {
      return _completionElt;
    }
  }

  /**
   * Perspective event.
   */
  public static class Event extends EventObject {

    public enum Type {
      /**
       * Signals that the layout of the perspective has changed
       */
      LAYOUT_CHANGED,

      /**
       * Signals that the perspective is being applied to an application
       */
      APPLIED,

      /**
       * Signals that the perspective is being unapplied from an application.
       */
      UNAPPLIED,

      /**
       * Signals that the perspective is going to be saved in a stream or a
       * Xml DOM element.
       */
      BEFORE_SAVING,

      /**
       * Signals that the perspective has been saved.
       */
      SAVED
    }

    ;

    Type _type;

    /**
     * The event source is the perspective, and the type tells listeners which change happened.
     */
    public Event(IloPerspective perspective, Type type) {
      super(perspective);
      _type = type;
    }

    public Type getType() {
      return _type;
    }
  }

  /**
   * Defines a perspective listener.
   */
  public static interface Listener
    extends EventListener {

    /**
     * Invoked when a perspective is changed.
     */
    public void perspectiveChanged(Event event);

  }

  /**
   * Listeners are copied under the lock and called outside it, so a listener may add or remove
   * listeners during notification. Each is called on the thread that fires the event.
   */
  protected void firePerspectiveEvent(Event.Type type) {
    if (!_listeners.isEmpty()) {
      Event event = new Event(this, type);
      List<Listener> listeners;
      synchronized (_listeners) {
        listeners = new ArrayList<Listener>(_listeners);
      }
      for (Listener listener : listeners) {
        listener.perspectiveChanged(event);
      }
    }
  }

  /**
   * Adds a listener to the list of listeners.
   */
  public void addListener(Listener listener) {
    // Adds and removes lock on the same list that firePerspectiveEvent copies.
    synchronized (_listeners) {
      _listeners.add(listener);
    }
  }

  /**
   * Removes a listener from the list of listeners.
   */
  public void removeListener(Listener listener) {
    synchronized (_listeners) {
      _listeners.remove(listener);
    }
  }
  
  /**
   * Listener of changes of the layout of the tab group area.
   */
  private class TabGroupListener implements TabGroup.Listener {
    /** Event ids that signal a layout change. */
    private final List<String> _eventIDs = new ArrayList<String>();
    /** Whether a configuration is being installed or uninstalled. */
    private boolean _changingConfig = false;
    
    /**
     * Constructor.
     */
    private TabGroupListener() {
      // Only these tab group event ids count as layout changes.
      _eventIDs.add("PaneAdded");
      _eventIDs.add("TabComponentClosed");
      _eventIDs.add("PaneActivated");
      _eventIDs.add("PaneMoved");
      _eventIDs.add("TabComponentShown");
      _eventIDs.add("TabComponentHidden");
    }
    
    @Override
    public void tabGroupChanged(TabGroup.Event event) {
      // Installing and uninstalling a configuration, as apply's setConfiguration does, sets this
      // flag. Pane events raised during the switch then fire no LAYOUT_CHANGED until the matching
      // "Installed" or "Uninstalled" event.
      if (event.getID().equals("InstallingConfiguration")) {
        _changingConfig = true;
      } else if (event.getID().equals("ConfigurationInstalled")) {
        _changingConfig = false;
      }
      if (event.getID().equals("UninstallingConfiguration")) {
        _changingConfig = true;
      } else if (event.getID().equals("ConfigurationUninstalled")) {
        _changingConfig = false;
      }
      // An event fires only outside a configuration change and only for one of the listed ids; the
      // install and uninstall events themselves are never forwarded.
      if (!_changingConfig && _eventIDs.contains(event.getID())) {
        firePerspectiveEvent(Event.Type.LAYOUT_CHANGED);
      }
    }
  }
}
