package ilog.ui.utils;

import com.ibm.icu.text.Collator;
import com.jidesoft.comparator.ComparatorContext;
import com.jidesoft.comparator.ObjectComparatorManager;
import com.jidesoft.grid.AbstractJideCellEditor;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.plaf.LookAndFeelFactory;

import ilog.odm.studio.IloJIDE;
import ilog.odm.studio.IloStudioMessageCodes;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloExecContext;
import ilog.oplodm.util.IloJavaProperties;
import ilog.ui.swing.BottomRightBorder;
import ilog.ui.swing.debug.IloTracingController;
import ilog.views.appframe.swing.docking.dockable.IlvDockablePane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.CellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;

/**
 * A helper class for Swing.
 */
public class IloSwingHelper {
  
  public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  private final static String XP_SILVER_VISUAL_STYLE = "Metallic";
  private static Logger LOG = IloLogger.getDesktopStudioLogger();
  private static boolean inited;
  private static boolean highContrast;
  
  public static void installSystemLookAndFeel() {
    // Only the first call does any work; later calls return at once, so the high-contrast flag and
    // every UIManager entry below are computed once per JVM.
    if (inited)
      return;
    inited = true;
    // highContrast must be set before configureODM, which picks its color branch from it.
    // Boolean.TRUE.equals makes a missing desktop property count as false.
    highContrast = Boolean.TRUE.equals(Toolkit.getDefaultToolkit().getDesktopProperty("win.highContrast.on"));
    try {
      String systemLaF = UIManager.getSystemLookAndFeelClassName();
      String installedLaF = UIManager.getLookAndFeel().getClass().getName();
      if (!systemLaF.equals(installedLaF)) {
        UIManager.setLookAndFeel(systemLaF);
      }
    } catch (Throwable e) {
      try {
        // if we can't set the system look and feel, fall back to the cross-platform one
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      } catch (Exception e1) {
        e1.printStackTrace();
      }
    }

    // The JIDE extension is installed after the look and feel is settled. configureJIDE and
    // configureODM run after it, so their UIManager.put calls win over earlier values for the same
    // keys.
    IloJIDE.register();
    if (highContrast) {
      LookAndFeelFactory.installJideExtension(1);
    } else {
      LookAndFeelFactory.installJideExtension(3);
    }

    configureJIDE();
    configureODM();
  }

  /**
   * @param comp
   */
  public static void beep(Component comp) {
    beep();
  }

  public static void beep() {
    // Beeping is off unless the system property is set to "true", in any letter case, as read by
    // Boolean.valueOf.
    if (Boolean.valueOf(System.getProperty("ilog.odm.desktopstudio.beep", "false")).booleanValue()) {
      Toolkit.getDefaultToolkit().beep();
    }
  }

  protected static void configureJIDE() {
    ObjectComparatorManager.initDefaultComparator();
    // Strings get two comparators: the default context uses the locale collator, and the
    // "Ignorecase" context uses PRIMARY strength, which ignores accent differences as well as
    // case.
    ObjectComparatorManager.registerComparator(String.class, Collator.getInstance());
    Collator ignorecase = Collator.getInstance();
    // To ignore case differences
    ignorecase.setStrength(Collator.PRIMARY);
    ObjectComparatorManager.registerComparator(String.class, ignorecase,
        new ComparatorContext("Ignorecase"));
    // Every JIDE cell editor created afterwards needs a double click to start editing; other
    // CellEditor types are left as they are.
    CellEditorManager.addCellEditorCustomizer(new CellEditorManager.CellEditorCustomizer() {
      public void customize(CellEditor cellEditor) {
        if (cellEditor instanceof AbstractJideCellEditor) {
          ((AbstractJideCellEditor) cellEditor).setClickCountToStart(2);
        }
        
      }
    });
    LookAndFeelFactory.UIDefaultsCustomizer uiLister = new LookAndFeelFactory.UIDefaultsCustomizer() {

      @Override
      public void customize(UIDefaults defaults) {
        defaults.put("OptionPane.buttonOrientation", new Integer(SwingConstants.RIGHT));
        // action table colors
        defaults.put("NestedTableHeader.cellBorder", new BottomRightBorder(new Color(203, 199, 184)));
      }
    };
    // The customizer is applied once, directly to the current defaults, not handed to
    // LookAndFeelFactory.
    uiLister.customize(UIManager.getDefaults());
  }
  
  @SuppressWarnings("unused")
  protected static void configureODM() {
    
    // configure the ui for the splitpane
    UIManager.put("SplitPaneUI", "ilog.ui.swing.SimpleSplitPaneUI");
    UIManager.put("SplitPane.border", "javax.swing.border.EmptyBorder");
    // set TableRenderer global colors
    if (highContrast) {
      // In high contrast, all table and pivot backgrounds take the look and feel's table
      // background, so odd/even rows and summary rows share one color that follows the system
      // theme.
      Color c = UIManager.getColor("Table.background");
      UIManager.put("IloTableExt.editableForeground", UIManager.getColor("Table.foreground"));
      // The error foreground is the same fixed color in both branches.
      UIManager.put("IloTableExt.errorForeground", new Color(0xff, 0x3b, 0x30));
      UIManager.put("IloTableExt.background.odd", c);
      UIManager.put("IloTableExt.background.even", c);

      UIManager.put("IloTableExt.gridColor", UIManager.getColor("Table.gridColor"));

      UIManager.put("IloPivotTablePane.background", c);
      UIManager.put("IloPivotTablePane.background.summary", c);
      UIManager.put("IloPivotTablePane.background.grandTotal", c);
      UIManager.put("IloPivotTablePane.background.header", c);
      UIManager.put("IloPivotTablePane.background.unmatched", c);
      
      c = UIManager.getColor("TextArea.foreground");
      UIManager.put("IloWorkspaceExplorer.workspace.name", c);
      UIManager.put("IloWorkspaceExplorer.workspace.count", c);
      UIManager.put("IloWorkspaceExplorer.item.disabled", UIManager.getColor("Label.disabledForeground"));

      UIManager.put("IloChartPanel.defaultPaint.1", UIManager.getColor("Table.background"));
      UIManager.put("IloChartPanel.defaultPaint.2", UIManager.getColor("Table.background"));
      UIManager.put("IloChartPanel.focusPaint.1", UIManager.getColor("Table.focusCellForeground"));
      UIManager.put("IloChartPanel.focusPaint.2", UIManager.getColor("Table.focusCellForeground"));

      UIManager.put("Tabgroup.background.default", UIManager.getColor("control"));
      UIManager.put("Tabgroup.foreground.default", UIManager.getColor("control"));

    } else {
      UIManager.put("IloTableExt.editableForeground", new Color(0x00, 0x7a, 0xff));
      UIManager.put("IloTableExt.errorForeground", new Color(0xff, 0x3b, 0x30));
      UIManager.put("IloTableExt.background.odd", new Color(250, 250, 250));
      UIManager.put("IloTableExt.background.even", Color.WHITE);

      UIManager.put("IloTableExt.gridColor", new Color(241, 239, 226));

      UIManager.put("IloPivotTablePane.background", Color.WHITE);
      UIManager.put("IloPivotTablePane.background.summary", new Color(250, 250, 250));
      UIManager.put("IloPivotTablePane.background.grandTotal", new Color(240, 240, 240));
      UIManager.put("IloPivotTablePane.background.header", new Color(250, 250, 250));
      UIManager.put("IloPivotTablePane.background.unmatched", new Color(253, 253, 253));
  
      UIManager.put("IloWorkspaceExplorer.workspace.name", Color.DARK_GRAY);
      UIManager.put("IloWorkspaceExplorer.workspace.count", Color.GRAY);
      UIManager.put("IloWorkspaceExplorer.item.disabled", Color.LIGHT_GRAY);

      UIManager.put("IloChartPanel.defaultPaint.1", new Color(255, 255, 247)); 
      UIManager.put("IloChartPanel.defaultPaint.2", new Color(239, 239, 225));
      UIManager.put("IloChartPanel.focusPaint.1", new Color(0xff, 0xf2, 0xc9));
      UIManager.put("IloChartPanel.focusPaint.2", new Color(0xff, 0xd3, 0x96));

      // Tab group : inactive sub tab title bar colors
      UIManager.put("Tabgroup.background.default", new Color(172,168,153));
      UIManager.put("Tabgroup.foreground.default", new Color(236,233,216));
    }
    // Row heights are set the same way in both contrast modes.
    UIManager.put("Tree.rowHeight", 0x12);
    UIManager.put("IloTableExt.rowHeight", 0x12);
    
    // Font rules : standardize font of various Components
    UIManager.put("PasswordField.font", UIManager.getFont("TextField.font"));
    UIManager.put("Chart.font", UIManager.getFont("TextField.font"));
    UIManager.put("Legend.font", UIManager.getFont("TextField.font"));
    UIManager.put("GanttChart.font", UIManager.getFont("TextField.font"));
    
    // The "tabgroup/" keys set there are distinct from the "Tabgroup." keys set above; both sets
    // stay in UIManager.
    configureTabGroupUI();
    
    if (!IloAsianLocaleHelper.isLatinLanguage()) {
      // NLS support : no bold document tabs for non Latin languages
      UIManager.put("DocumentPane.boldActiveTab", Boolean.FALSE);
    }
    
    if (IloJavaProperties.isEDTDebug()) {
      IloTracingController.show();
    }
    
    // JOptionPane's shared root frame serves as the owner of dialogs shown with a null parent, so
    // giving it the icons lets those dialogs show them too.
    setDefaultIconImages(JOptionPane.getRootFrame());
  }

  private static void configureTabGroupUI() {
    // Configure the Look and feel colors for a tab group:
    UIManager.put("tabgroup/Container.background", UIManager.getColor("ToolBar.shadow"));
    UIManager.put("tabgroup/Container.activeBackground", UIManager.getColor("component"));
    UIManager.put("tabgroup/TabBar.background", UIManager.getColor("control"));
    UIManager.put("tabgroup/TabBar.activeBackground", UIManager.getColor("InternalFrame.inactiveTitleBackground"));
    UIManager.put("tabgroup/Tab.unselectedForeground", UIManager.getColor("controlDkShadow"));
    UIManager.put("tabgroup/Tab.unselectedActiveForeground", UIManager.getColor("InternalFrame.inactiveTitleForeground"));
    UIManager.put("tabgroup/Tab.foreground", UIManager.getColor("controlText"));
    UIManager.put("tabgroup/Tab.background", UIManager.getColor("control"));
    UIManager.put("tabgroup/Tab.activeForeground", UIManager.getColor("InternalFrame.activeTitleBackground"));
    UIManager.put("tabgroup/Tab.activeBackground", UIManager.getColor("InternalFrame.activeTitleForeground"));
    if (isWindows7()) {
      // On windows 7 we just have to honor the active caption colors. Otherwise the text in the tabs are
      // unreadable.
      UIManager.put("tabgroup/Tab.activeForeground", UIManager.getColor("activeCaptionText"));
      UIManager.put("tabgroup/Tab.activeBackground", UIManager.getColor("activeCaption"));
    }
    // This can run after the Windows 7 branch; since it comes later, its Tab.activeForeground and
    // Tab.activeBackground values win when both apply. The style check is a plain name comparison
    // with XP_SILVER_VISUAL_STYLE.
    if (isWindows() && isUsingWindowsVisualStyles() && XP_SILVER_VISUAL_STYLE.equals(getWindowsVisualStyle())) {
      // On default WindowsXP et Windows7 LaF (not using Aero theme)
      UIManager.put("tabgroup/Tab.activeForeground", UIManager.getColor("InternalFrame.activeTitleForeground"));
      UIManager.put("tabgroup/Tab.activeBackground", UIManager.getColor("InternalFrame.activeTitleBackground"));

      // In this kind of look and feel, we chose a white forground as it's WindowsXP nice look but contrary to the default
      // behaviour (we keep white on gray for the dockable pane)
      new IlvDockablePane();
      UIManager.put("DockablePane.activeTitleColor", Color.BLACK);
      UIManager.put("DockablePane.activeTextColor", Color.WHITE);
      UIManager.put("DockablePane.inactiveTitleColor", Color.WHITE);
      UIManager.put("DockablePane.inactiveTextColor", Color.GRAY);
      UIManager.put("InternalFrame.activeTitleGradient", Color.LIGHT_GRAY);
      UIManager.put("InternalFrame.inactiveTitleGradient", Color.LIGHT_GRAY);
    }
  }

  public static boolean isHighContrastMode() {
    return highContrast;
  }

  public static boolean isWindows() {
    // Case-insensitive substring test on os.name. isWindows7 needs the exact text "windows 7", so
    // other Windows versions return false there while still matching here.
    return System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;
  }

  public static boolean isWindows7() {
    return System.getProperty("os.name").toLowerCase().indexOf("windows 7") != -1;
  }

  public static boolean isUsingWindowsVisualStyles() {
    if (!isWindows()) {
      return false;
    }
    // Visual styles need an active Windows theme; a missing property counts as inactive.
    boolean val = Boolean
        .TRUE.equals(Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive"));
    if (! val) {
      return false;
    }
    // if the swing.noxp property is set to either true or false, 
    // do not use native visual styles
    try {
      // Use try/catch here because under certain circumstances,
      // the JNLPSecurityManager throws a SecurityException
      val = System.getProperty("swing.noxp") == null;
    } catch (final RuntimeException ignore) {
      // do nothing
    }
    return val;
  }

  public static String getWindowsVisualStyle() {
    // The UIManager name is preferred, then the desktop color name. The result may be null; the
    // caller compares with XP_SILVER_VISUAL_STYLE.equals, so null counts as no match.
    String xpStyleName = UIManager.getString("win.xpstyle.name");
    if (xpStyleName == null) {
      // If there is no name defined, use the color name define in the properties.
      xpStyleName = (String) Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.colorName");
    }
    return xpStyleName;
  }

  /**
   * Set a list of icon images to a Frame.
   * 
   * @param frame
   */
  public static void setDefaultIconImages(Frame frame) {
    // All three icons must load before any is applied. A missing resource makes ImageIcon throw,
    // which aborts the whole set and only logs at fine level.
    List<Image> iconList = new ArrayList<Image>();
    try {
      iconList.add(new ImageIcon(IloSwingHelper.class.getResource("/ilog/odm/studio/data/icons/ODM-16.png")).getImage());
      iconList.add(new ImageIcon(IloSwingHelper.class.getResource("/ilog/odm/studio/data/icons/ODM-32.png")).getImage());
      iconList.add(new ImageIcon(IloSwingHelper.class.getResource("/ilog/odm/studio/data/icons/ODM-48.png")).getImage());
      setIconImages(frame, iconList);
    } catch (Exception e) {
      LOG.fine("Can't set default icon images: " + e.getLocalizedMessage());
    }
  }
  
  /**
   * Set a list of icon images to a Frame, falling back to the first image only when
   * Window.setIconImages is not available.
   * 
   * @param frame
   */
  public static void setIconImages(Frame frame, List<Image> iconList) {
    try {
      // The method is looked up by reflection; any failure, including an exception thrown by the
      // call itself, falls back to the single first image. An empty list then fails in get(0).
      Method m = Window.class.getMethod("setIconImages", new Class[] {
          List.class
      });
      m.invoke(frame, new Object[] {
        iconList
      });
    } catch (Exception e) {
      // setIconImages is not available so use the old way.
      frame.setIconImage(iconList.get(0));
    }
  }
  

  /**
   * Invokes the "run" method of the specified runnable in the EDT. If current thread is the EDT,
   * runs it directly. Else use invokeLater.
   * 
   * @param runnable The runnable to run.
   */
  public static void smartInvokeLater(Runnable runnable, final String taskName) {
    // On the EDT the runnable runs synchronously, before this method returns, unlike invokeLater.
    // Off the EDT, a call from a dead task-service thread logs a warning and throws instead of
    // posting.
    if (SwingUtilities.isEventDispatchThread()) {
      // Already running in Swing.
      new SwingTask(runnable, taskName).run();
    } else {
      if (IloTaskServiceImpl.isInTaskServiceThread() 
          && ! IloTaskServiceImpl.getCurrentThreadTaskService().isAlive()) {
        IloStudioMessageCodes.CIVOC0048W_IGNORING_RUNNABLE_FROM_INACTIVE_TASK_SERVICE.log();
        throw new RuntimeException("IloTaskServiceImpl is dead");
      
      }
      SwingUtilities.invokeLater(new SwingTask(runnable, taskName));
    }
  }

  /**
   * Invoke a runnable in Swing EDT. This helper just calls SwingUtilities.invokeLater. It is just
   * to put in a single method the uniq call to SwingUtilities.invokeLater so that the implementation
   * of the method can change later in a single place if needed.
   * 
   * @param runnable The runnable to run.
   */
  public static void invokeLater(Runnable runnable, final String taskName) {
    // Always posts, even from the EDT, so the runnable runs after events already queued.
    SwingUtilities.invokeLater(new SwingTask(runnable, taskName));
  }

  /**
   * Invoke a runnable in Swing EDT. If current task is called from the EDT, run it directly. 
   * Else, call invokeLater on EDT.
   * 
   * @param runnable The runnable to run.
   */
  public static void invokeInSwing(Runnable runnable) {
    // No SwingTask wrapper here, so no deferred-work log context or execution atom is set around
    // the runnable.
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
    } else {
      SwingUtilities.invokeLater(runnable);
    }
  }

  /**
   * Invoke a Callable in Swing Event Thread (EDT) and wait for the result.
   * <p>
   * This method does not execute the Callable directly when from Event Thread. Use in other thread.
   * 
   * @param callable The callable to run.
   * @return the result of callable execution
   * @throws java.lang.InterruptedException If the current thread was interrupted while waiting.
   * @throws java.lang.reflect.InvocationTargetException If there was an exception.
   * @throws java.util.concurrent.ExecutionException if the computation threw an exception.
   */
  public static <T> T invokeAndWait(final Callable<T> callable) throws InterruptedException, InvocationTargetException,
      ExecutionException {
    // EventQueue.invokeAndWait throws an Error when called on the EDT, so this must be called from
    // another thread. Exceptions from the callable are caught by the FutureTask and come out of
    // task.get() as ExecutionException.
    FutureTask<T> task = new FutureTask<T>(callable);
    EventQueue.invokeAndWait(task);
    return task.get();
  }

  /**
   * Invoke safely a runnable in Swing EDT if a UI access is made . If current task is called from the
   * EDT (Swing Event Thread), run it directly. Else, call invokeAndWait on EDT.
   * 
   * @param runnable The runnable to run.
   */
  public static void executeInSwingEventThread(Runnable runnable, final String taskName) throws Exception {
    // If the wait is interrupted, the interrupt status is restored and the InterruptedException is
    // rethrown; the runnable may still run later on the EDT.
    try {
      if (SwingUtilities.isEventDispatchThread()) {
        new SwingTask(runnable, taskName).run();
      } else {
        if (IloTaskServiceImpl.isInTaskServiceThread() 
            && ! IloTaskServiceImpl.getCurrentThreadTaskService().isAlive()) {
          IloStudioMessageCodes.CIVOC0048W_IGNORING_RUNNABLE_FROM_INACTIVE_TASK_SERVICE.log();
          throw new RuntimeException("IloTaskServiceImpl is dead");
        }
        SwingUtilities.invokeAndWait(new SwingTask(runnable, taskName));
      }
    } catch (InterruptedException e1) {
      Thread.currentThread().interrupt();
      throw e1;
    } catch (InvocationTargetException e) {
      // The runnable's own exception is rethrown without its InvocationTargetException wrapper.
      throw (Exception) e.getCause();
    }
  }
  
  /**
   * Invoke safely a runnable in Swing EDT if a UI access is made . If current task is called from the
   * EDT (Swing Event Thread), run it directly. Else, call invokeAndWait on EDT.
   * 
   * @param runnable The runnable to run.
   */
  public static void executeInSwingEventThreadNoThrow(Runnable runnable, final String taskName) {
    executeInSwingEventThreadNoThrow(runnable, taskName, false);
  }
  
  /**
   * Invoke safely a runnable in Swing EDT if a UI access is made . If current task is called from the
   * EDT (Swing Event Thread), run it directly. Else, call invokeAndWait on EDT.
   * 
   * @param runnable The runnable to run.
   * @param forcePost whether to silently skip the runnable instead of failing when the task service is dead.
   */
  public static void executeInSwingEventThreadNoThrow(Runnable runnable,  final String taskName, boolean forcePost) {
    // Despite the name, a dead task service throws when forcePost is false. When it is true,
    // nothing runs and nothing is reported. Exceptions from the runnable come back wrapped in a
    // RuntimeException.
    try {
      if (SwingUtilities.isEventDispatchThread()) {
        new SwingTask(runnable, taskName).run();
      } else if (IloTaskServiceImpl.isInTaskServiceThread() 
          && ! IloTaskServiceImpl.getCurrentThreadTaskService().isAlive()) {
        if (! forcePost) {
          IloStudioMessageCodes.CIVOC0048W_IGNORING_RUNNABLE_FROM_INACTIVE_TASK_SERVICE.log();
          throw new RuntimeException("IloTaskServiceImpl is dead");
        }
      } else {
        SwingUtilities.invokeAndWait(new SwingTask(runnable, taskName));
      }
    } catch (InterruptedException e1) {
      Thread.currentThread().interrupt();
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e.getCause());
    }
  }
  
  private static void printAllStackTraces() {
    Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
    StackTraceElement[] stackTrace;
    Iterator<Thread> iter = map.keySet().iterator();
    Thread thread;
    while (iter.hasNext()) {
      thread = iter.next();
      System.err.println("Thread " + thread.getName());
      stackTrace = map.get(thread);
      for (int i = 0; i < stackTrace.length; i++) {
        System.err.println("\tat " + stackTrace[i]);
      }
    }
  }
  
  /**
   * Invoke safely a runnable in Swing EDT if a UI access is made . If current task is called from the
   * EDT (Swing Event Thread), run it directly. Else, call invokeAndWait on EDT.
   * 
   * @param callable The callable to run.
   * @return the result of the callable
   */
  @SuppressWarnings("deprecation") 
  public static <V> V executeInSwingEventThreadNoThrow(Callable<V> callable, final String taskName) throws Exception {
    // As in executeInSwingEventThread, InterruptedException propagates to the caller here.
    // Exceptions thrown by the callable reach this method inside ExecutionException and are
    // rethrown unwrapped.
    try {
      if (SwingUtilities.isEventDispatchThread()) {
        return new SwingCallableTask<V>(callable, taskName).call();
      } else {
        if (IloTaskServiceImpl.isInTaskServiceThread() 
            && ! IloTaskServiceImpl.getCurrentThreadTaskService().isAlive()) {
          IloStudioMessageCodes.CIVOC0048W_IGNORING_RUNNABLE_FROM_INACTIVE_TASK_SERVICE.log();
          throw new RuntimeException("IloTaskServiceImpl is dead");
        }
        return invokeAndWait(new SwingCallableTask<V>(callable, taskName));
      }
    } catch (ExecutionException e) {
      throw extractCause(e);
    } catch (InvocationTargetException e) {
      throw extractCause(e);
    }
  }

  /*
   * Unwrap typical exceptions thrown in Swing Event thread from SwingUtilities.invokeAndWait
   * (typically encapsulated in a {@link ExecutionException} or {@link InvocationTargetException})
   * so that the semantic of checked vs unchecked is close to what is expected in the calling thread.
   */
  private static Exception extractCause(Exception e) {
    // A cause that is an Error, or a null cause, leaves the wrapper itself to be thrown.
    Throwable cause = e.getCause();
    return cause instanceof Exception ? (Exception) cause : e;
  }

  /**
   * Call a {@code IloTask} through the task service. When already in the task service thread, the
   * task is executed directly with the task service progress monitor; otherwise it is submitted to
   * the task service and this call returns immediately.
   * 
   * @param task The task to call.
   * @see IloTaskServiceImpl
   * @see #executeInSwingEventThread(Runnable, String)
   * @see #executeInSwingEventThreadNoThrow(Runnable, String)
   * @see #executeInTaskServiceThreadAndWait(IloTask)
   */
  public static void executeInTaskServiceThread(IloTask task) {
    // Inside the task service thread, the task runs synchronously with the service's progress
    // monitor and any exception is wrapped in RuntimeException. Otherwise submit returns without
    // waiting.
    IloTaskServiceImpl taskSvc = null;
    if (IloTaskServiceImpl.isInTaskServiceThread()) {
      try {
        // already in task service thread
        taskSvc = IloTaskServiceImpl.getInstance();
        taskSvc.execute(task, taskSvc.getProgressMonitor());
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    } else {
      // submits the task to task service
      taskSvc = IloTaskServiceImpl.getInstance();
      taskSvc.submit(task);
    }
  }

  /**
   * Call a {@code IloTask} through the task service and wait for its completion. When already in
   * the task service thread, the task is executed directly; otherwise it is submitted without
   * animation and this call waits until it has completed.
   * 
   * @param task The task to call.
   * @see IloTaskServiceImpl
   * @see IloSwingHelper#executeInSwingEventThread(Runnable, String)
   * @see #executeInSwingEventThreadNoThrow(Runnable, String)
   */
  public static void executeInTaskServiceThreadAndWait(IloTask task) {
    IloTaskServiceImpl taskSvc = IloTaskServiceImpl.getInstance();

    if (IloTaskServiceImpl.isInTaskServiceThread()) {
      try {
        // already in task service thread
        taskSvc.execute(task, taskSvc.getProgressMonitor());
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    } else {
      // The animation flag is set before submitting, and the call then blocks in waitForCompletion
      // until the task finishes.
      task.setProperty("showAnimation", Boolean.FALSE);
      taskSvc.smartSubmit(task);
      taskSvc.waitForCompletion(task);
    }
  }

  /**
   * Inside the task service thread the task runs now, with a null progress monitor. Otherwise
   * submission is posted to the EDT, so it happens only after Swing events already queued.
   */
  public static void executeOrPostAfterSwing(final IloTask task, final String runnableName) {
    if (IloTaskServiceImpl.isInTaskServiceThread()) {
      try {
        IloTaskServiceImpl.getInstance().execute(task, null);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    } else {
      IloSwingHelper.invokeLater(new Runnable() {

        @Override
        public void run() {
          IloTaskServiceImpl.getInstance().submit(task);

        }

      }, runnableName);
    }
  }
  
  
  /**
   * A visitor for components and their containment hierarchies.
   */
  public static interface ComponentVisitor<T extends Component> {
    /**
     * Visit the given component
     * 
     * @param component The component to visit.
     * @return Returns true to continue the visit to enclosed components, false otherwise.
     */
    boolean visit(T component);
  }

  /**
   * Visit a component and, recursively, the components it encloses.
   * 
   * @param component The component to visit.
   * @param visitor The visitor to control the visit.
   * @return Returns true if the visit is completed, false while the visit has been interrupted.
   */
  @SuppressWarnings("unchecked")
  public static <T extends Component> boolean visit(Component component, ComponentVisitor<T> visitor) {
    // The visitor is called only for components assignable to a Class type argument found on the
    // interfaces its class implements directly. A lambda, or a visitor that gets ComponentVisitor
    // through a superclass or a type variable, is never called, though children are still walked.
    boolean finished = true;
    if (component != null) {
      // Visit this component
      Class<? extends Component> cls = component.getClass();
      Class<? extends ComponentVisitor> visitorClass = visitor.getClass();
      Type[] types = visitorClass.getGenericInterfaces();
      for (int i = 0; i < types.length; i++) {
        if (types[i] instanceof ParameterizedType) {
          ParameterizedType pType = (ParameterizedType) types[i];
          Type type[] = pType.getActualTypeArguments();
          for (Type element : type) {
            if (element instanceof Class) {
              Class<?> cls2 = (Class<?>) element;
              if (cls2.isAssignableFrom(cls)) {
                finished &= ((ComponentVisitor) visitor).visit(component);
              }
            }
          }
        }
      }

      // A false result from the visitor skips this component's children. Sibling components are
      // still visited, but the overall result becomes false.
      if (finished) {
        // Visit enclosed components
        Component[] enclosed = null;
        // A JMenu is also a Container, so both its menu components and its direct children are
        // walked.
        if (component instanceof JMenu) {
          JMenu menu = (JMenu) component;
          enclosed = menu.getMenuComponents();
          if (enclosed != null) {
            for (Component element : enclosed) {
              if (!visit(element, visitor)) {
                finished = false;
              }
            }
          }
        }
        if (component instanceof Container) {
          Container cont = (Container) component;
          enclosed = cont.getComponents();
          if (enclosed != null) {
            for (Component element : enclosed) {
              if (!visit(element, visitor)) {
                finished = false;
              }
            }
          }
        }
      }
    }
    return finished;
  }
  
  /**
   * Create a new CompoundBorder.
   * <p>
   * Uses CompoundBorder as a chain of basic borders.
   * 
   * @param TBorders The borders to chain
   * @return a Border object, null if there is no border, or the given one if only one
   */
  public static Border newCompoundBorder(Border... TBorders) {
    // Null or empty input gives null, and a single border is returned unchanged. For [a, b, c] the
    // result is Compound(Compound(a, b), c), with a outermost.
    if (TBorders == null || TBorders.length == 0) {
      return null;
    }
    Border border = TBorders[0];
    for (int i=1;i<TBorders.length;i++) {
      border = new CompoundBorder(border, TBorders[i]);
    }
    return border;
  }
  
  /**
   * Interprets HTML in a JLabel
   * @param jc
   */
  public static void htmlize(JComponent jc) {
    htmlize(jc, UIManager.getFont("Button.font"), null);
  }

  /**
   * @param jc
   * @param font
   * @param _addStylesheet Any additional CSS stylesheet
   */
  public static void htmlize(JComponent jc, Font font, String _addStylesheet) {
    // Margins are zeroed and the given font is forced on body, a, p and li. Extra rules are
    // appended after, so they override equal-specificity rules here.
    String addStylesheet = "body { margin-top: 0; margin-bottom: 0; margin-left: 0; margin-right: 0; "
        + "font-family: " + font.getName() + "; font-size: " + font.getSize() + "pt; "
        + " }" + "a, p, li { margin-top: 0; margin-bottom: 0; margin-left: 0; margin-right: 0; " + "font-family: "
        + font.getName() + "; font-size: " + font.getSize() + "pt; "
        + " }";
    if (_addStylesheet != null) {
      addStylesheet += _addStylesheet;
    }
    try {
      HTMLDocument doc = null;
      // An editor pane without an HTMLDocument, or a component with no "html" client property, is
      // left unchanged.
      if (jc instanceof JEditorPane) {
        if (!(((JEditorPane) jc).getDocument() instanceof HTMLDocument)) {
          doc = null;
        } else {
          doc = (HTMLDocument) ((JEditorPane) jc).getDocument();
        }
      } else {
        // Swing sets the "html" View only while the component's text is HTML. A later setText
        // builds a new view and document, so these rules must be applied again after it.
        View v = (View) jc.getClientProperty("html");
        if (v != null && v.getDocument() instanceof HTMLDocument) {
          doc = (HTMLDocument) v.getDocument();
        }
      }
      if (doc != null) {
        doc.getStyleSheet().loadRules(new StringReader(addStylesheet), null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
  
  private static class SwingTask extends SwingDeferredWorkTask {
    private final Runnable _delegate;

    SwingTask(Runnable task, final String taskName) {     
      super(taskName);
      _delegate = task;
    }

    @Override
    public void runTask() {
      _delegate.run();
    }
  }

  /**
   * The log context is captured in the constructor, on the posting thread, and restored on the
   * thread that runs the task. It is always cleared afterwards, even if runTask throws.
   */
  public static abstract class SwingDeferredWorkTask implements Runnable {
    private final IloExecContext.ExecAtomContext _logContext;
    private final String _taskName;

    protected SwingDeferredWorkTask(final String taskName) { 
      _logContext = IloExecContext.registerNewDeferredWork();
      _taskName = taskName;
    }
    
    public abstract void runTask();

    public final void run() {
      IloExecContext.setDeferredWorkContext(_logContext);
      try {
        if (_taskName != null) {
          IloExecContext.beginExecutionAtom(LOG, Level.INFO, _taskName);
          // successAtom stays false when runTask throws, so the atom is ended as failed and the
          // exception still propagates. A null task name opens no atom.
          boolean successAtom = false;
          try {
            runTask();
            successAtom = true;
          } finally {
            IloExecContext.endExecutionAtom(successAtom);
          }
        } else {
          runTask();
        }
      } finally {
        IloExecContext.clearDeferredWorkContext();
      }
    }
  }

  private static class SwingCallableTask<V> extends SwingDeferredWorkCallableTask<V> {
    private final Callable<V> _delegate;

    SwingCallableTask(Callable<V> task, final String taskName) {      
      super(taskName);
      _delegate = task;
    }

    @Override
    public final V callTask() throws Exception {
      return _delegate.call();
    }
  }

  public static abstract class SwingDeferredWorkCallableTask<V> implements Callable<V> {
    private final IloExecContext.ExecAtomContext _logContext;
    private final String _taskName;

    SwingDeferredWorkCallableTask(final String taskName) {      
      _logContext = IloExecContext.registerNewDeferredWork();
      _taskName = taskName;
    }

    public abstract V callTask() throws Exception;

    public final V call() throws Exception {
      IloExecContext.setDeferredWorkContext(_logContext);
      try {
        if (_taskName != null) {
          IloExecContext.beginExecutionAtom(LOG, Level.INFO, _taskName);
          boolean successAtom = false;
          try {
            V v = callTask();
            successAtom = true;
            return v;
          } finally {
            IloExecContext.endExecutionAtom(successAtom);
          }
        } else {
          V v = callTask();
          return v;
        }
      } finally {
        IloExecContext.clearDeferredWorkContext();
      }
    }
  }
  
  /**
   * The panel's width follows the viewport while its height scrolls. The panel, scroll pane and
   * viewport are all non-opaque, so the background behind them shows through.
   */
  public static JScrollPane makeScrollable(Component panel) {
    JPanel placeHolder = new ScrollablePanel(); 
    placeHolder.setOpaque(false);
    placeHolder.setLayout(new BorderLayout());
    placeHolder.add(panel, BorderLayout.CENTER);
    JScrollPane scrollPane = new JScrollPane(placeHolder);
    scrollPane.setBorder(null);
    scrollPane.setOpaque(false);
    scrollPane.getViewport().setOpaque(false);
    return scrollPane;
  }
  
  private static class ScrollablePanel extends JPanel implements Scrollable {
    public Dimension getPreferredScrollableViewportSize() {
      return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
      // One unit step is the whole width or height of the first child; with makeScrollable that is
      // the wrapped panel. An empty panel steps 50 pixels.
      if (getComponentCount() > 0) {
        Component c = getComponent(0);
        if (orientation == SwingConstants.HORIZONTAL) {
          return c.getWidth();
        } else {
          return c.getHeight();
        }
      }
      return 50;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
      if (orientation == SwingConstants.HORIZONTAL) {
        return visibleRect.width;
      }
      return visibleRect.height;
    }

    public boolean getScrollableTracksViewportWidth() {
      if (getParent() == null) {
        return true;
      }
      // The panel tracks the viewport width only while the viewport is wider than its preferred
      // width; when narrower, horizontal scrolling takes over. Height is never tracked.
      return getParent().getSize().width > getPreferredSize().width;
    }

    public boolean getScrollableTracksViewportHeight() {
      return false;
    }
  }

  public static List<Window> getWindows() {
    List<Window> windows = new ArrayList<Window>();
    Frame[] frames = Frame.getFrames();
    for (Frame frame : frames) {
      addWindows(windows,frame);
    }
    return windows;
  }
  
  private static void addWindows(List<Window> list, Window w) {
    // The contains check stops a window reached twice from being added twice. The resulting order
    // is each frame, then its owned windows depth-first.
    if (!list.contains(w)) {
      list.add(w);
      Window[] children = w.getOwnedWindows();
      for (Window child : children) {
        addWindows(list, child);
      }
    }
  }
  
  public static void adjustChildInParentScreen(Window child) {
    Window parent = child.getOwner();
    if (parent != null) {
      adjustChildInParentScreen(parent, child);
    }
  }
  
  public static void adjustChildInParentScreen(Window parent, Window child) {
    child.setBounds(adjustChildInParentScreen(parent.getBounds(), child.getBounds()));
  }
  
  /**
   * The child is kept where it is if it intersects a screen and its top-left or top-right corner
   * lies on that screen. Otherwise it is centered on the parent; for example, parent (0,0,800,600)
   * and a 200x100 child give (300,250). The given child Rectangle is modified and returned.
   */
  public static Rectangle adjustChildInParentScreen(Rectangle parent, Rectangle child) {  
    final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice[] screenDevices = ge.getScreenDevices();
    for (GraphicsDevice sd : screenDevices) {
      GraphicsConfiguration[] cnfs = sd.getConfigurations();
      for (GraphicsConfiguration gc : cnfs) {
        Rectangle bounds = gc.getBounds();
        if (bounds.intersects(child) && (bounds.contains(child.x, child.y) || bounds.contains(child.x + child.width, child.y))) {
          return child;
        }
      }
    }
    // not visible on any screen: center it on the parent
    int x = (parent.width - child.width)/2 + parent.x;
    int y  = (parent.height - child.height)/2 + parent.y;
    child.setLocation(x , y);
    return child;
  }
  
  public static void whenComponentDisplayed(Component c, final Runnable runnable) {
    // A component counts as displayed when it is visible with non-zero width and height; ancestors
    // are not checked. The listener removes itself at the first qualifying resize, move or show,
    // so the runnable runs at most once through it.
    if (isComponentDisplayed(c)) {
      runnable.run();
    } else {
      c.addComponentListener(new ComponentListener() {
        public void componentResized(ComponentEvent e) {
          checkDisplayed(e);
        }
        
        public void componentMoved(ComponentEvent e) {
          checkDisplayed(e);
        }
        
        public void componentShown(ComponentEvent e) {
          checkDisplayed(e);
        }
        
        public void componentHidden(ComponentEvent e) {
        }
        
        private void checkDisplayed(ComponentEvent e) {
          if (isComponentDisplayed(e.getComponent())) {
            e.getComponent().removeComponentListener(this);
            runnable.run();
          }
        }
      });
    }
  }
  
  private static boolean isComponentDisplayed(Component c) {
    return  (c.getWidth() != 0) && (c.getHeight() != 0) && c.isVisible();
  }
}
