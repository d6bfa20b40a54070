package ilog.ui;

import com.jidesoft.action.DefaultDockableBarDockableHolder;

import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloLogger;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Utility class to run tasks with a progress monitor in the Swing environment
 */
public class IloSwingTaskService extends IloTaskServiceImpl {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  /**
   * Task Property name to specify the rotation direction of the animation of
   * the progress bar
   * 
   * The property value should be a Boolean: TRUE means "clockwise", FALSE
   * means "counter-clockwise"
   */
  public final static String CLOCK_WISE = "clockWise";

  /**
   * Task Property name to specify if an animation should be displayed on top
   * of the frame.
   * 
   * The property value should be a Boolean: TRUE means "display the animation"
   * (default), FALSE means "only show animation if it is already running"
   */
  public final static String SHOW_ANIMATION = "showAnimation";

  /**
   * Empty placeholder for the absence of glass pane (for example, if there was
   * no previous glass pane when we display the animation)
   */
  private final JPanel EMPTY_GLASS_PANE;

  /**
   * The old glass pane we have replaced by the glassPane
   */
  private Component oldGlassPane;

  /**
   * The RootPaneContainer for which we replace the current 'glassPane'
   */
  protected RootPaneContainer container;

  /**
   * Some {@link RootPaneContainer} supposed to exist all the time, and the
   * default destination for the infinite progress bar. {@link #container} will
   * be used instead if {@link #activeWindow} is <code>true</code>
   */
  protected RootPaneContainer defaultContainer;

  /**
   * The glass pane containing the animation
   */
  protected IloInfiniteProgressPanel progressPanel;

  /**
   * Flag indicating if we should try to put the infinite progress bar over the
   * active window if possible, or always over {@link #defaultContainer}
   */
  protected boolean activeWindow;

  protected boolean firstProcess;


  /**
   * A task that gets run in the Swing event thread
   */
  private static final class SwingThreadTask extends IloTask {

    /**
     * The Runnable object which gets performed in the Swing event thread when
     * this task is executed.
     */
    private final Runnable runnable;


    /**
     * Constructor
     * 
     * @param runnable
     *          runnable object which gets performed in the Swing event thread
     *          when this task is executed.
     */
    private SwingThreadTask(Runnable runnable) {
      super("SwingThreadTask(" + runnable.getClass() + ")");

      this.runnable = runnable;
      // Marked as a post task that never shows the animation on its own.
      setProperty(SHOW_ANIMATION, Boolean.FALSE);
      setProperty("postTask", Boolean.TRUE);
    }


    @Override
    public void run(IloProgressMonitor monitor) {
      IloSwingHelper.executeInSwingEventThreadNoThrow(runnable, null, true);
    }

  }

  /**
   * A post task that schedules its runnable in the Swing event thread
   */
  private static final class SwingPostTask extends IloTask {

    /**
     * The Runnable object which gets performed in the Swing event thread when
     * this task is executed.
     */
    private final Runnable runnable;


    /**
     * Constructor
     * 
     * @param runnable
     *          runnable object which gets performed in the Swing event thread
     *          when this task is executed.
     * @param showAnimation
     *          set if the animation should be displayed
     */
    private SwingPostTask(Runnable runnable, boolean showAnimation) {
      super("SwingPostTask(" + runnable.getClass() + ")");

      this.runnable = runnable;
      setProperty("postTask", Boolean.TRUE);

      // Only the FALSE case is stored, because submit() treats a missing SHOW_ANIMATION property
      // as "show".
      if (!showAnimation)
        setProperty(SHOW_ANIMATION, Boolean.FALSE);
    }


    @Override
    public void run(IloProgressMonitor monitor) {
      // The task finishes as soon as the Runnable is scheduled, before the Runnable itself has
      // run.
      IloSwingHelper.invokeLater(runnable, null);
    }

  }


  protected IloInfiniteProgressPanel createProgressPanel() {
    return new IloInfiniteProgressPanel();
  }

  /**
   * Constructor
   * 
   * @param frame
   *          The top level frame to use as default RootPaneContainer (to
   *          display glass pane + get the motherFrame of dialogs created).
   * @param useActiveFocusWindowIfPossible
   *          indicate if we should store the active RootPaneContainer and
   *          display the thermometer over it, if possible, or always over the
   *          given frame
   */
  public IloSwingTaskService(JFrame frame, boolean useActiveFocusWindowIfPossible) {
    this((RootPaneContainer) frame, useActiveFocusWindowIfPossible);

    // wrap the frame content pane so that its validation is skipped while it
    // is not visible
    if (frame != null && !(frame instanceof DefaultDockableBarDockableHolder)) {
      JPanel contentPane = new JPanel() {
        @Override
        protected void validateTree() {
          if (!isVisible())
            IloLogger.getLogger().fine("validateTree() called while the frame content pane is not visible, ignoring it");
          else
            super.validateTree();
        }

      };
      contentPane.setLayout(new BorderLayout());
      // The existing content pane moves into the centre of the wrapper, so its components are
      // kept.
      contentPane.add(frame.getContentPane(), BorderLayout.CENTER);
      frame.setContentPane(contentPane);
    }
  }

  /**
   * Constructor
   * 
   * @param defaultContainer
   *          The default RootPaneContainer to use (to display glass pane + get
   *          the motherFrame of dialogs created) when no active window should
   *          be used instead.
   * @param useActiveFocusWindowIfPossible
   *          indicate if we should store the active RootPaneContainer and
   *          display the thermometer over it, if possible, or always over the
   *          given frame
   */
  public IloSwingTaskService(RootPaneContainer defaultContainer, boolean useActiveFocusWindowIfPossible) {
    super();

    this.defaultContainer = defaultContainer;
    activeWindow = useActiveFocusWindowIfPossible;
    progressPanel = createProgressPanel();
    // The service's monitor is the panel's own, so progress reported by tasks reaches the
    // animation.
    progressMonitor = progressPanel.getProgressMonitor();

    EMPTY_GLASS_PANE = new JPanel();
  }

  public boolean getUseActiveFocusWindow() {
    return activeWindow;
  }

  public void setUseActiveFocusWindow(boolean useActiveFocusWindow) {
    this.activeWindow = useActiveFocusWindow;
  }

  /**
   * @return the default container
   */
  public RootPaneContainer getDefaultContainer() {
    return defaultContainer;
  }

  /**
   * @param defaultContainer
   *          the default container to set
   */
  public void setDefaultContainer(RootPaneContainer defaultContainer) {
    this.defaultContainer = defaultContainer;
  }

  public float getAnimationFps() {
    return progressPanel.getFps();
  }

  public void setAnimationFps(float fps) {
    progressPanel.setFps(fps);
  }

  protected boolean isClockWise() {
    return progressPanel == null ? false : progressPanel.isClockWise();
  }

  /**
   * Set the rotation animation: clock wise or not
   * 
   * @param clockWise
   *          "true", if the animation should be run in the clock wise
   *          direction, "false" otherwise
   * @return false if there are pending tasks or no progress panel: the
   *         "rotation direction" is then left unchanged
   */
  protected boolean setClockwise(boolean clockWise) {
    if (progressPanel != null) {
      // The direction is only changed while no task is pending, so a running animation never
      // reverses midway. Otherwise this returns false and leaves the direction as it is.
      synchronized (tasks) {
        if (!tasks.isEmpty())
          return false;

        progressPanel.setClockwise(clockWise);
      }
      return true;
    } else
      return false;
  }

  protected boolean isShowAnimation() {
    return progressPanel == null ? false : progressPanel.isShowAnimation();
  }

  protected boolean setShowAnimation(boolean showAnimation) {
    if (progressPanel != null) {
      // Unlike setClockwise, this applies even while tasks are pending, since submit() uses it to
      // reveal the animation for a later task.
      synchronized (tasks) {
        progressPanel.setShowAnimation(showAnimation);
      }
      return true;
    } else
      return false;
  }

  /**
   * Set the message of the waiting panel
   * 
   * @param msg
   *          the message associated to the wait panel: the default wait
   *          message is used if <code>null</code>
   */
  protected void setMessage(String msg) {
    if (progressPanel != null) {
      if (msg == null) {
        // A task created with a null name, like the runOnIdle post task, therefore shows the
        // default wait message.
        msg = IloOdmResourceProvider.getResourceProvider().getFormattedString(
            "TaskService.defaultWaitMessage", null);
      }
      progressPanel.setText(msg);
    }
  }

  @Override
  protected void preProcess(IloTask task, boolean first) {
    // set the message on the panel
    setMessage(task.getName());

    super.preProcess(task, first);
  }

  @Override
  protected void postProcess() {
    // those state changes should happen before super.postProcess()
    setClockwise(true);
    setShowAnimation(true);
    // stop() only schedules the teardown, so super.postProcess() can return while the panel is
    // still animating. doPostTasks therefore waits on isAnimating().
    stop();

    super.postProcess();
  }

  /**
   * Replace the given glass pane into the current container
   */
  protected void installGlassPane(JComponent glassPane) {

    // we try to get the active window and store it as our
    // container: we will create a thermometer on top of it
    if (activeWindow) {
      // An active window that is not valid, or that is not a RootPaneContainer, leaves the
      // container null. It then falls back to the default container.
      Window activeWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager()
          .getActiveWindow();
      if (activeWindow != null && !activeWindow.isValid())
        activeWindow = null;
      container = activeWindow instanceof RootPaneContainer ? (RootPaneContainer) activeWindow
          : null;
    }

    // When activeWindow is false, a container set beforehand, for example by
    // executeTaskWithProgressGUI, is kept. Only a null one is replaced by the default.
    if (container == null)
      // otherwise we use the frame given at construction time (which might
      // be null)
      container = defaultContainer;

    if (container != null) {
      // The previous glass pane is saved here so that stop() can put it back. When both containers
      // are null, nothing is installed and oldGlassPane keeps its earlier value.
      oldGlassPane = container.getGlassPane();
      container.setGlassPane(glassPane);
    }
  }


  /**
   * Start an infinite progress bar animation on top of frame's container glass
   * pane.
   */
  protected void start() {
    Runnable startProgressPanel = new Runnable() {

      public void run() {
        // for the time we process this task, we display an infinite waiting
        // animation
        installGlassPane(progressPanel);

        if (container != null) {
          JRootPane rootPane = container.getRootPane();

          // capture the current root pane as the animation background
          progressPanel.captureBackgroundImage(rootPane);

          JMenuBar bar = rootPane.getJMenuBar();
          if (bar != null)
            bar.setVisible(false);

          progressPanel.start();
        }
      }
    };

    // if already in the Swing thread, run the code right away, otherwise
    // schedule it in the Swing thread
    if (SwingUtilities.isEventDispatchThread())
      startProgressPanel.run();
    else
      IloSwingHelper.invokeLater(startProgressPanel, null);
  }

  /**
   * Remove the progress bar from the frame and replace the old glass pane.
   */
  protected void stop() {
    IloSwingHelper.invokeLater(new Runnable() {
      public void run() {

        if (container != null) {
          JRootPane rootPane = container.getRootPane();
          JMenuBar bar = rootPane.getJMenuBar();
          if (bar != null)
            bar.setVisible(true);
          rootPane.getContentPane().setVisible(true);

          // enforce the validation of the container
          rootPane.validate();

          progressPanel.stop();
          // This restores the same defaults as postProcess(), clockwise and animation shown, in
          // case tasks changed them.
          progressPanel.setClockwise(true);
          progressPanel.setShowAnimation(true);

          rootPane.validate();

          // restore the glass pane
          Component oldPane = oldGlassPane == null ? EMPTY_GLASS_PANE
              : oldGlassPane;
          if (container != null)
            container.setGlassPane(oldPane);
          oldPane.setVisible(false);

          // Clearing the container makes the next installGlassPane() pick a window again, either
          // the active one or the default.
          container = null;

        }
      }
    }, "Stop HourGlass Pane");
  }


  @Override
  protected void doPostTasks(List<IloTask> postTasks) {
    // wait for the animation to stop before running the post tasks
    if (progressPanel != null) {
      // This polls every 100 ms until the panel reports it has stopped, which blocks the calling
      // thread for that long. An interrupt ends the wait early and the post tasks run anyway.
      while (progressPanel.isAnimating()) {
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          break;
        }
      }
    }

    super.doPostTasks(postTasks);
  }

  @Override
  public int waitForCompletion(IloTask task) {
    if (SwingUtilities.isEventDispatchThread())
      // waiting from the Swing thread would block any GUI update
      throw new RuntimeException(
          "Internal error: Trying to wait for the completion of a task from the Swing thread: this is a bad idea as it would block the GUI refresh");

    return super.waitForCompletion(task);
  }

  @Override
  public void submit(final IloTask task) {
    boolean start = false;

    synchronized (tasks) {
      // if we are already processing or have pending tasks
      if (processing || !tasks.isEmpty()) {
        // check if we need to make the animation visible
        if (!isShowAnimation() && !Boolean.FALSE.equals(task.getProperty(SHOW_ANIMATION))) {
          setShowAnimation(true);
          start = true;
        }
      }

      else {
        setMessage(task.getName());

        // Only an explicit FALSE selects counter-clockwise, and a missing property keeps
        // clockwise. setClockwise() succeeds here because this branch holds the same reentrant
        // lock and has just seen the task list empty.
        if (Boolean.FALSE.equals(task.getProperty(CLOCK_WISE)))
          setClockwise(false);

        // the animation is only started if the task does not explicitly
        // disable it
        if (Boolean.FALSE.equals(task.getProperty(SHOW_ANIMATION)))
          setShowAnimation(false);
        else {
          setShowAnimation(true);
          start = true;
        }
      }
    }

    // start() is called outside the tasks lock, because on the Swing thread it runs right away and
    // touches Swing components.
    if (start)
      // set the wait pane active
      start();

    // Off the task service thread, the real submission is deferred to the Swing thread. If the
    // service shuts down in between, the task is stopped instead of being lost silently.
    if (isInTaskServiceThread())
      super.submit(task);
    else
      IloSwingHelper.invokeLater(new Runnable() {

        public void run() {
          try {
            IloSwingTaskService.super.submit(task);
          } catch (TaskServiceShutdownException e) {
            // the task service has been shut down before this Runnable ran
            LOG.fine("Task " + task.getName() + " was posted after the task service has been shut down, it will be canceled");
            stopTask(task);
          }
        }
      }, "Invoked Later: " + task.getName());
  }

  /**
   * Run the given code in the Swing thread: from the task service thread, it is
   * submitted as a post task, otherwise it is invoked later.
   * 
   * This method always runs the Runnable asynchronously.
   */
  public static void submitSwingPostTask(Runnable toRun) {
    submitSwingPostTask(toRun, true);
  }

  /**
   * Run the given code in the Swing thread: from the task service thread, it is
   * submitted as a post task, otherwise it is invoked later.
   * 
   * This method always runs the Runnable asynchronously.
   * 
   * @param toRun
   *          The code to run
   * @param showAnimation
   *          set if the animation should be displayed
   */
  public static void submitSwingPostTask(Runnable toRun, boolean showAnimation) {
    // On the task service thread, the Runnable goes through the queue as a post task, behind the
    // tasks already queued. From any other thread it is scheduled directly.
    if (isInTaskServiceThread()) {
      IloTask postTask = new SwingPostTask(toRun, showAnimation);
      getInstance().submit(postTask);
    } else {
      // run it in the Swing thread
      IloSwingHelper.invokeLater(toRun, null);
    }
  }

  /**
   * Run the given code right away if called from the Swing thread, otherwise
   * submit a task that runs it in the Swing thread.
   * 
   * {@link #runOnIdle(Runnable)} and {@link #submitSwingPostTask(Runnable)}
   * force the code to be executed asynchronously.
   * 
   * @param toRun
   *          The code to run
   */
  public static void runNowOrInvokeAndWaitFromTask(Runnable toRun) {
    // On the Swing thread this runs synchronously before returning. From any other thread it goes
    // through the task queue.
    if (SwingUtilities.isEventDispatchThread()) {
      // already in the Swing thread: run it now
      toRun.run();
    } else {
      // run this as a task
      IloTask postTask = new SwingThreadTask(toRun);
      getInstance().submit(postTask);
    }
  }

  /**
   * Try to run the given code when all pending tasks and user events have been
   * processed.
   * 
   * If the task service is not alive or is not a Swing task service, the code
   * is skipped.
   */
  public static void runOnIdle(final Runnable toRun) {
    IloSwingHelper.invokeLater(new Runnable() {
      public void run() {
        // the task service may have been shut down before we could run it
        if (!IloTaskServiceImpl.getInstance().isAlive()
            || !(IloTaskServiceImpl.getInstance() instanceof IloSwingTaskService)) {
          LOG.fine("differed swing action after shutdown: skipped");
          return;
        }

        // When the service is idle, the code runs right here on the Swing thread. Otherwise it
        // waits as a post task behind the current and pending tasks.
        boolean scheduleIt = !IloTaskServiceImpl.getInstance().isProcessing();
        // not yet processing, run it now
        if (scheduleIt) {
          toRun.run();
        }
        // we are already processing a task, we need to run this Swing task later
        // on
        else {
          // a post task waits for the currently running tasks to finish and
          // then runs this action
          IloTask swingPostTask = new IloTask(null) {

            public void run(IloProgressMonitor monitor) {
              // execute the code in the Swing thread
              IloSwingHelper.invokeLater(toRun, null);
            }

          };
          // set the default properties of the post tasks
          swingPostTask.setProperty("postTask", Boolean.TRUE);
          // no animation for this post task
          swingPostTask.setProperty(IloSwingTaskService.SHOW_ANIMATION,
              Boolean.FALSE);

          // we submit this Swing post task for it to be run after the current
          // task and any pending task
          IloTaskServiceImpl.getInstance().submit(swingPostTask);
        }

      }
    }, "RunOnIdle " + toRun.getClass());
  }

  /**
   * Execute a task and display a progress UI over the given
   * RootPaneContainer.
   * 
   * If the given {@link RootPaneContainer} is <code>null</code>, the task is
   * submitted without changing the container used by the task service.
   * 
   * @param task
   * @param container
   */
  public static void executeTaskWithProgressGUI(IloTask task,
      RootPaneContainer container) {
    if (IloTaskServiceImpl.getInstance() instanceof IloSwingTaskService) {
      // When activeWindow is true, installGlassPane() replaces this container with the active
      // window or the default. The given container therefore only sticks when active-window
      // tracking is off.
      if (container != null)
        ((IloSwingTaskService) IloTaskServiceImpl.getInstance()).container = container;
    }
    IloTaskServiceImpl.getInstance().submit(task);
  }

  /**
   * Find the parent RootPaneContainer of component c
   * 
   * @param c
   *          the component we want to know its topmost RootPaneContainer
   * @return its parent RootPaneContainer or null if there is no container
   *         parent
   */
  static public RootPaneContainer findRootPaneContainer(Component c) {
    // RootPaneContainer is an interface, so any ancestor implementing it matches, whether a frame,
    // dialog or applet.
    RootPaneContainer container = (RootPaneContainer) SwingUtilities
        .getAncestorOfClass(RootPaneContainer.class, c);

    // do we have a root pane without any wrapper around it?
    if (container == null) {
      final JRootPane rootPane = (JRootPane) SwingUtilities
          .getAncestorOfClass(JRootPane.class, c);
      if (rootPane != null) {
        // if so, put it into a RootPaneContainer object
        container = new RootPaneContainer() {

          public Container getContentPane() {
            return rootPane.getContentPane();
          }


          public Component getGlassPane() {
            return rootPane.getGlassPane();
          }


          public JLayeredPane getLayeredPane() {
            return rootPane.getLayeredPane();
          }


          public JRootPane getRootPane() {
            return rootPane;
          }


          public void setContentPane(Container contentPane) {
            rootPane.setContentPane(contentPane);
          }


          public void setGlassPane(Component glassPane) {
            rootPane.setGlassPane(glassPane);
          }


          public void setLayeredPane(JLayeredPane layeredPane) {
            rootPane.setLayeredPane(layeredPane);
          }

        };
      }
    }

    return container;
  }

  public static RootPaneContainer changeDefaultContainer(
      RootPaneContainer newDefaultContainer) {
    // This returns the previous default container. It returns null, with nothing changed, when the
    // current service is not a Swing task service.
    RootPaneContainer defaultContainer = null;
    IloTaskServiceImpl taskService = IloTaskServiceImpl.getInstance();
    if (taskService instanceof IloSwingTaskService) {
      IloSwingTaskService swingTaskService = (IloSwingTaskService) taskService;
      defaultContainer = swingTaskService.getDefaultContainer();
      swingTaskService.setDefaultContainer(newDefaultContainer);
    }
    return defaultContainer;
  }
}
