package ilog.odm.studio.swing.monitoring;

import com.jidesoft.swing.JideButton;

import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.processingsvc.IloTaskController;
import ilog.odm.processingsvc.scenario.IloScenarioTaskController;
import ilog.odm.studio.docview.IloFileChooserHelper;
import ilog.odm.studio.settings.IloSettings;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.studio.swing.util.icons.IloArrowIcon;
import ilog.odm.studio.swing.util.layout.IloStackLayout;
import ilog.odm.studio.util.IloDateUtils;
import ilog.odm.studio.util.IloGUITestUtils;
import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Dialog to display the progress of an optimization engine. Extend or use directly.
 * This dialog is originaly designed to be displayed after the click on a solve button.
 * {@link #start} Displays the progress dialog and starts the progress timer.
 * When the engine finished task, call {@link #end(boolean)} to end monitoring.
 * {@link #isKeepOpen()} shall returns if the dialog shall be closed automatically.
 * A "Keep open" checkbox is available from the dialog.
 * The way to monitor or abort the engine of the progress monitor is up to implementors.
 */
public abstract class IloOptimProgressDialog extends IloProgressDialog {
    /**
     * Copyright Statement.
     */
    public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

    /**
     * Logger.
     */
    protected static final Logger LOG = IloLogger.getDesktopStudioLogger();

    /**
     * Test name for the close or stop button.
     */
    public static final String OPTIM_STOP_CLOSE_BTN_TEST_NAME = "OPTIM_STOP_CLOSE_BTN_TEST_NAME";

    /**
     * Test name for the message details button.
     */
    public static final String OPTIM_DETAILS_BTN_TEST_NAME = "OPTIM_DETAILS_BTN_TEST_NAME";

    /**
     * Test name for the status label.
     */
    public static final String OPTIM_STATUS_LABEL_TEST_NAME = "OPTIM_STATUS_LABEL_TEST_NAME";

    /**
     * The min time in milli to auto close the dialog box.
     */
    private static final int MIN_AUTOCLOSE_MILLI = 2000;

    /**
     * Icon of expanded detail button.
     */
    private static final IloArrowIcon EXPANDED_ICON = new IloArrowIcon(SwingConstants.SOUTH, 4, UIManager.getColor("controlDkShadow")); //$NON-NLS-1$

    /**
     * Icon of not expanded detail button.
     */
    private static final IloArrowIcon COLLAPSED_ICON = new IloArrowIcon(SwingConstants.EAST, 4, UIManager.getColor("controlDkShadow")); //$NON-NLS-1$

    /**
     * The stop action delagate.
     */
    private final StopActionDelegate _stopActionDelegate;

    /**
     * Status of the solution light.
     */
    protected enum LightStatus {
        SOLVE_OK, OPTIMIZED_SOLUTION, RED, NO_OPTIMIZED_SOLUTION, PROGRESS;
    }

    /** The close button label. */
    private static final String CLOSE_BUTTON_LABEL = "ProgressPanel.Close"; //$NON-NLS-1$

    /** The stop or close button, depending on the task state. */
    private JButton _stopCloseButton;

    /** The close button panel, contains stop or continue in background button. */
    protected JPanel _closeButtonsPanel = new JPanel();

    /** The time elapsed label. */
    private JLabel _timeElapsedLabel;

    /** Resolution status label. */
    private static final boolean SHOW_STATUS_RESOLUTION_APPART = false;
    private JLabel _statusResLabel;

    /** Solution light component. */
    private final JLabel _solutionLightLabel = new JLabel();

    /** Should the dialog be kept open. */
    private boolean _keepOpen = true;

    /** Button to continue the task in background, may be null. */
    private JButton _continueInBgButton;

    /** Message details components. */
    private JPanel _detailsPanel;
    private JideButton _messageDetailsButton;
    private JComponent _messagesComponent;
    private JTextArea _messagesArea;
    private JCheckBox _keepOpenCheckBox;

    /** The settings manager, for persisting dialog settigns. */
    private final IloSettingsManager _settingsManager;

    /** The dialog settings. */
    private IloSettings _dialogSettings;

    /** It the dialog inialized ? (with the settings maybe). */
    private boolean _initialized = false;

    /** The scrollable content panel. */
    private JPanel _scrollableContentPanel;

    /**
     * Scrollpane wrapping the scrollable content panel.
     * Only installed when the content does not fit in the dialog.
     */
    private JScrollPane _scrollPane;

    /**
     * Start time of the monitored task.
     */
    protected long _startTime;

    /**
     * Resource provider.
     */
    IloResourceProvider _resourceProvider;

    /**
     * Constructor.
     * @param taskController The optimization process controller.
     * @param parentFrame The frame that owns the dialog.
     * @param i18nResourceProvider The resource provider.
     * @param settingsManager The settings manager.
     */
    public IloOptimProgressDialog(IloOptimizationTaskController taskController, Frame parentFrame, IloResourceProvider i18nResourceProvider, IloSettingsManager settingsManager) {
        super(taskController, parentFrame, true, i18nResourceProvider);
        _resourceProvider =  i18nResourceProvider;
        _settingsManager = settingsManager;
        // May return null. destroy() creates the settings if they are still missing.
        _dialogSettings = _settingsManager.getSettings("studioApplication", getDialogSettingsId()); //$NON-NLS-1$
        _stopActionDelegate = new StopActionDelegate();
        setSolutionLight(LightStatus.PROGRESS);

        // The reference point for the minimum auto-close delay in end().
        _startTime = System.currentTimeMillis();

        // The content fit is checked again on every resize.
        addComponentListener(new ComponentListener() {
            public void componentResized(ComponentEvent e) {
                updateDialogScrollpane();
            }
            public void componentMoved(ComponentEvent e) {}

            public void componentShown(ComponentEvent e) {}
            public void componentHidden(ComponentEvent e) {}
        });
    };

    /**
     * Returns the scrollable content panel.
     * @return the scrollable content panel.
     */
    protected final JPanel getScrollableContentPanel() {
        return _scrollableContentPanel;
    }

    /**
     * Displays the progress dialog.
     * Starts the progress timer.
     */
    public void start() {
        // Packs the dialog and applies the settings once before the timers start. This keeps a
        // reused dialog from showing stale state.
        ensureInitialized();
        _startTime = System.currentTimeMillis();
        ensureTimersAreStarted();
        // Restores the stop action if the close action is still displayed.
        if (_stopCloseButton.getText().equals(_resourceProvider.getString(CLOSE_BUTTON_LABEL)))
            setStopButton();

        _stopCloseButton.requestFocusInWindow();

        // Details stay hidden until setErrorMessages reports messages for this run.
        if (_detailsPanel != null) {
            _detailsPanel.setVisible(false);
        }
    }

    /**
     * Ends the task. Stops the display of the progress.
     * Closes the progress dialog unless it is kept open.
     * @param unexpectedProblem Useful to know if the progress dialog shall be closed automatically (no problem) or not.
     */
    protected void end(boolean unexpectedProblem) {
        stopTimers();
        // Fills the bar whatever the progress was, so a finished task always shows as complete.
        _progressBar.setValue(_progressBar.getMaximum());

        // Resets the wait cursor set by displayHasStartedAborting or displayIsBuildingResult.
        setCursor(Cursor.getDefaultCursor());
        if (unexpectedProblem) {
            displayUnexpectedProblem();
        }

        // Closes the dialog if needed.
        if (!isKeepOpen()) {
            // The delay runs on its own thread so the sleep never blocks the event thread. The
            // dispose is then handed back to Swing through invokeLater.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    // Delays the close so that the dialog stays at least MIN_AUTOCLOSE_MILLI after the start.
                    long now = System.currentTimeMillis();
                    // Waits only for what is left of MIN_AUTOCLOSE_MILLI since _startTime, which
                    // the constructor and start() set. For example, with _startTime 1000 and now 2500 the
                    // wait is 2000 - 2500 + 1000 = 500 ms; once 2000 ms or more have passed the
                    // wait is 0.
                    long timeToWait = Math.max(0, MIN_AUTOCLOSE_MILLI - now + _startTime);
                    try {
                        Thread.sleep(timeToWait);
                    } catch (InterruptedException e) {}

                    // Reads _keepOpen again, as the user may have changed it during the wait.
                    if (! _keepOpen) {
                        IloSwingHelper.invokeLater(new Runnable() {
                            public void run() {
                                destroy();
                            }
                        }, "ProgressDialogClose");
                    }
                }
            }, "ProgressDialogCloser");
            thread.start();
        }

        // Sets the "Close" button.
        else {
            // The dialog stays open, so the button becomes "Close" and the light shows the
            // outcome. The auto-close path leaves the light as it is.
            setCloseButton();
            setSolutionLight(unexpectedProblem ? LightStatus.RED : LightStatus.SOLVE_OK);
        }
    }

    /**
     * Destroys the dialog.
     */
    public void destroy() {
        // Creates the settings if they are still null, so the keep-open choice and bounds are
        // always saved on destroy.
        saveSettings(getDialogSettings(true));
        getContentPane().removeAll();
        dispose();
    }

    /**
     * Method launched from the {@link #end(boolean)} in case of problem.
     * May be overloded to display the error.
     */
    protected void displayUnexpectedProblem() {
    }

    // -------------------------------------------------------
    // - UI
    // -------------------------------------------------------
    /** {@inheritDoc} */
    protected void buildUI() {
        Container cp = getContentPane();

        cp.setLayout(new BorderLayout());

        _scrollableContentPanel = new JPanel(new BorderLayout());
        cp.add(_scrollableContentPanel, BorderLayout.CENTER);

        JPanel northContent = new JPanel(new BorderLayout(0,6));
        northContent.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

        JPanel bannerPanel = new JPanel(new BorderLayout(6,6));
        String scenarioName = getScenario() == null ? null : getScenario().getName();
        if (scenarioName != null) {
            JLabel scenarioNameL = new JLabel(scenarioName);
            Font bold = IloAsianLocaleHelper.deriveFontBold(scenarioNameL.getFont(), scenarioNameL.getFont().getSize() + 4);
            scenarioNameL.setFont(bold);
            bannerPanel.add(scenarioNameL, BorderLayout.NORTH);
        }

        JPanel northSouthPart = new JPanel(new GridBagLayout());
        int x=0;
        // Leading edge for the current orientation: WEST for left-to-right, EAST for
        // right-to-left.
        int west = getComponentOrientation().isLeftToRight() ? GridBagConstraints.WEST : GridBagConstraints.EAST;

        // Title of the task
        if (scenarioName != null) {
            // The title column is added only when a scenario is being executed. x then shifts the
            // following columns.
            String optim_title = getOptimTaskTitle(SHOW_STATUS_RESOLUTION_APPART);
            GridBagConstraints c = new GridBagConstraints();
            c.gridy = 0; c.gridx = x++; c.weightx = 0;
            c.anchor = west;
            northSouthPart.add(new JLabel(optim_title), c);
        }

        // Elapsed time and max duration
        Component solutionInfos = createSolutionInfoComponent();

        _timeElapsedLabel = new JLabel(formatDuration(0, "ProgressPanel.solveDuration.value")); //$NON-NLS-1$
        GridBagConstraints c = new GridBagConstraints();
        // The elapsed label takes the spare width only when there is no solution info. Otherwise
        // the info component takes it and sits on the trailing edge.
        c.gridx = x++; c.gridy = 0; c.insets = new Insets(0, 6,0,6); c.weightx = solutionInfos != null ? 0 : 1;
        c.anchor = west;
        northSouthPart.add(_timeElapsedLabel, c);

        // A non-positive timeout means unlimited, so the max duration label is left out.
        if (getOperationTimeoutInMillis() > 0) {
            JLabel optim_maxTimeLabel = new JLabel(formatDuration(getOperationTimeoutInMillis(), "ProgressPanel.solveMaxDuration.value")); //$NON-NLS-1$
            optim_maxTimeLabel.setForeground(UIManager.getColor("controlDkShadow")); //$NON-NLS-1$
            c = new GridBagConstraints();
            c.gridx = x++; c.gridy = 0; c.insets = new Insets(0,0,0,6);
            c.anchor = west;
            northSouthPart.add(optim_maxTimeLabel, c);
        }

        // Solution info
        if (solutionInfos != null) {
            c = new GridBagConstraints();
            c.gridx = x++; c.gridy = 0; c.weightx = 1;
            c.anchor = getComponentOrientation().isLeftToRight() ? GridBagConstraints.EAST : GridBagConstraints.WEST;
            northSouthPart.add(solutionInfos, c);
        }

        bannerPanel.add(northSouthPart, BorderLayout.CENTER);
        northContent.add(bannerPanel, BorderLayout.NORTH);

        // Solution and status
        final JPanel statusPanel = new RoundRectPanel(12, UIManager.getColor("controlDkShadow"));
        statusPanel.setLayout(new BorderLayout(6,6));
        statusPanel.setBackground(UIManager.getColor("Table.background"));

        _solutionLightLabel.setVerticalAlignment(JLabel.TOP);
        statusPanel.add( _solutionLightLabel, BorderLayout.LINE_START);

        // Status component
        JPanel statusComponent = new JPanel(new BorderLayout(3, 3));
        statusComponent.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        statusComponent.setOpaque(false);

        JPanel statusCompNorth = new JPanel(new BorderLayout(2, 2));
        statusCompNorth.setOpaque(false);
        JPanel statusLabelPanel = new JPanel(new BorderLayout(2, 2));
        statusLabelPanel.setOpaque(false);
        statusLabelPanel.add(_statusLabel, BorderLayout.CENTER);
        statusCompNorth.add(statusLabelPanel, BorderLayout.LINE_START);

        // Messages components
        _messagesComponent = useMessageDetails() ?createMessagesComponent() : null;
        _messageDetailsButton = null;

        if (_messagesComponent != null) {
            _messageDetailsButton = new JideButton(COLLAPSED_ICON);
            IloGUITestUtils.setNameForTest(_messageDetailsButton, OPTIM_DETAILS_BTN_TEST_NAME);
            _messageDetailsButton.setRequestFocusEnabled(true);
            _messageDetailsButton.setFocusable(true);
            _messageDetailsButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    toggleMessageDetails();
                }
            });
            _detailsPanel = new JPanel(new BorderLayout(2,2));
            _detailsPanel.setOpaque(false);
            _detailsPanel.setBorder(new EmptyBorder(0,0,7,0));

            JPanel buttonPanel = new JPanel(new BorderLayout());
            buttonPanel.setOpaque(false);
            buttonPanel.add(_messageDetailsButton, BorderLayout.LINE_START);
            _detailsPanel.add(buttonPanel, BorderLayout.NORTH);
            _detailsPanel.add(_messagesComponent, BorderLayout.CENTER);

            statusComponent.add(_detailsPanel, BorderLayout.CENTER);
            // Details start collapsed, matching the COLLAPSED_ICON on the button.
            _messagesComponent.setVisible(false);
        }

        statusComponent.add(statusCompNorth, BorderLayout.NORTH);
        statusPanel.add(statusComponent, BorderLayout.CENTER);

        // Add custom components and buttons.
        JPanel bp = new JPanel(new BorderLayout(6,6));
        bp.setOpaque(false);
        JPanel componentsPanel = new JPanel();

        BoxLayout boxLayout = new BoxLayout(componentsPanel, BoxLayout.LINE_AXIS);
        componentsPanel.setLayout(boxLayout);
        componentsPanel.setOpaque(false);

        addCustomButtons(componentsPanel);
        bp.add(componentsPanel, BorderLayout.LINE_START);
        statusComponent.add(bp, BorderLayout.SOUTH);

        northContent.add(statusPanel, BorderLayout.CENTER);

        // Keep open checkbox and progress bar
        JPanel southContent = new JPanel(new GridBagLayout());

        _keepOpenCheckBox = new JCheckBox(_resourceProvider.getString(getKeepOpenCheckText()));
        _keepOpenCheckBox.addItemListener(new ItemListener() {
            // Reverse the checkbox value because "keep open" is reverse of "close".
            public void itemStateChanged(ItemEvent e) {
                JCheckBox cb = (JCheckBox) e.getSource();
                setKeepOpen(! cb.isSelected());
            }
        });
        c = new GridBagConstraints();
        c.gridx = 0; c.gridy = 0; c.gridwidth = 2;
        c.anchor = west;
        southContent.add(_keepOpenCheckBox, c);

        _closeButtonsPanel.setLayout(new IloStackLayout(11, 2, false));
        _closeButtonsPanel.setOpaque(false);
        _continueInBgButton = createBackgroundButton();
        if (_continueInBgButton != null)
            _closeButtonsPanel.add(_continueInBgButton);
        _stopCloseButton = new JButton(getCloseAction());

        // Calculate bounds.
        Dimension closeSize = _stopCloseButton.getPreferredSize();
        _stopCloseButton.setAction(getStopAction());
        Dimension stopSize = _stopCloseButton.getPreferredSize();
        _stopCloseButton.setPreferredSize(new Dimension(Math.max(stopSize.width,  closeSize.width), Math.max(stopSize.height, closeSize.height)));

        _closeButtonsPanel.add(_stopCloseButton);

        c = new GridBagConstraints();
        c.gridx = 2; c.gridy = 0;
        c.anchor = getComponentOrientation().isLeftToRight() ? GridBagConstraints.EAST : GridBagConstraints.WEST;
        southContent.add(_closeButtonsPanel, c);
        IloGUITestUtils.setNameForTest(_stopCloseButton, OPTIM_STOP_CLOSE_BTN_TEST_NAME);

        JPanel buttonPanel = new JPanel(new BorderLayout());
        customizeButtonsPanel(buttonPanel);
        boolean addedButton = buttonPanel.getComponentCount() != 0;

        if (addedButton) {
            c = new GridBagConstraints();
            c.gridx = 0; c.gridy = 1; c.anchor = west;
            c.insets = new Insets(6, 0, 0, 6);
            c.weightx = 0;
            southContent.add(buttonPanel, c);
        }

        c = new GridBagConstraints();
        // With custom buttons the progress bar starts at column 1 and spans 2 columns. Without
        // them it spans all 3 columns from column 0.
        c.gridx = addedButton ? 1 : 0; c.gridy = 1; c.weightx = 1; c.gridwidth = addedButton ? 2 : 3;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(6, 0, 0, 0);
        southContent.add(_progressBar, c);

        northContent.add(southContent, BorderLayout.SOUTH);

        _scrollableContentPanel.add(BorderLayout.NORTH, northContent);

        // Needs both _stopCloseButton and _keepOpenCheckBox, so it comes after they are created.
        setStopButton();
        _statusLabel.setFont(MEDIUM_LABEL_FONT);
        IloGUITestUtils.setNameForTest(_statusLabel, OPTIM_STATUS_LABEL_TEST_NAME);

        setSolutionLight(LightStatus.PROGRESS);
    }

    /**
     * @return The executed scenario.
     */
    protected IloScenario getScenario() {
        IloOptimizationTaskController theTaskController = (IloOptimizationTaskController) getTaskController();
        IloTaskController taskController = theTaskController.getTaskController();
        // Returns null unless the wrapped controller is a scenario task controller.
        return taskController instanceof IloScenarioTaskController ? ((IloScenarioTaskController) taskController).getExecutionScope().getScenario() : null;
    }

    /**
     * @return The title of the optimization task.
     */
    protected abstract String getOptimTaskTitle(boolean includeResolutionStatus);
    
    /**
     * Returns the name of the user locking the scenario, or null if is is not locked.
     * @return The name of the user locking the scenario, or null if is is not locked.
     */
    protected String getUsername() {
        // Needs getScenario() to be non-null. Only the first lock returned is used, and an empty
        // collection gives null.
        Collection<IloLock> locks = getScenario().getLocks();
        if (!locks.isEmpty()) {
            IloLock lock = locks.iterator().next();
            return lock.getLocker().getName();
        }
        return null;
    }

    /**
     * Return the maximum operation duration in milliseconds. Return non-positive
     * value means unlimited.
     *
     * @return The operation timeout in millis
     */
    protected long getOperationTimeoutInMillis() {
        // The default 0 means unlimited, so no max duration label is shown.
        return 0L;
    }

    /**
     * Enable or disable the stop/close button.
     */
    public void setStopCloseButtonEnabled(boolean enabled) {
        _stopCloseButton.setEnabled(enabled);            
    }

    /**
     *
     * @return The stop action.
     */
    protected abstract Action getStopAction();

    /**
     * @return The close action.
     */
    protected abstract Action getCloseAction();

    /**
     * Sets the stop action on the stop/close button, used while the solver runs.
     */
    protected final void setStopButton() {
        _stopActionDelegate.setAction(getStopAction());
        // The delegate disables the button before it runs the stop action, so a second click
        // cannot start the stop again while it is running.
        _stopCloseButton.setAction(_stopActionDelegate);
        // While the task runs, the keep-open choice and continue-in-background are offered again.
        _keepOpenCheckBox.setEnabled(true);
        if (_continueInBgButton != null)
            _continueInBgButton.setEnabled(true);
        _stopCloseButton.setEnabled(true);
        _stopCloseButton.requestFocusInWindow();
        _closeButtonsPanel.doLayout();
    }

    /** @return The stop close button. */
    protected final JButton getStopCloseButton() { return _stopCloseButton; }
    
    /** Sets the close action on the stop/close button. */
    protected final void setCloseButton() {
        _stopCloseButton.setAction(getCloseAction());
        _stopCloseButton.setEnabled(true);
        _stopCloseButton.requestFocus();
        // Once the task is over, neither the keep-open choice nor continuing in background
        // applies.
        _keepOpenCheckBox.setEnabled(false);
        if (_continueInBgButton != null)
            _continueInBgButton.setEnabled(false);
        _stopCloseButton.requestFocusInWindow();
        _closeButtonsPanel.doLayout();
    }

    /**
     * Override this method to provide a background button.
     * @return the background button, null by default.
     */
    protected JButton createBackgroundButton() {
        // When null, only the stop/close button is placed in the button panel.
        return null;
    }

    /**
     * Add the possibility to add a component to display some messages IN MORE.
     */
    protected boolean useMessageDetails() {
        return false;
    }

    /*------------------------------
     *  Message detail panel
     *------------------------------*/
    /**
     * To fill if {@link #useMessageDetails()} is true.
     * @return A component to display some messages.
     */
    protected JComponent createMessagesComponent() {
        JPanel panel = new JPanel(new BorderLayout(2,2));
        panel.setOpaque(false);
        _messagesArea = new JTextArea(10, 60);
        _messagesArea.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(_messagesArea);
        panel.add(scrollPane, BorderLayout.CENTER);

        JideButton copyToClipboard = new JideButton(_resourceProvider.getString("ProgressPanel.copyAllToClipboard"), _resourceProvider.getImageIcon("appframe/images/copy.gif"));
        copyToClipboard.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                copyMessagesToClipboard();
            }
        });

        JideButton saveLog = new JideButton(_resourceProvider.getString("ProgressPanel.saveLog"), _resourceProvider.getImageIcon("Icons.decoration.SaveLogAs"));
        saveLog.setHorizontalAlignment( SwingConstants.LEADING );
        saveLog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveLog();
            }
        });
        JPanel ps = new JPanel(new IloStackLayout(1, 6, false));
        ps.setOpaque(false);
        ps.add(copyToClipboard);
        ps.add(saveLog);
        panel.add(ps, BorderLayout.LINE_END);

        return panel;
    }

    /**
     * Toggles the message details.
     */
    protected void toggleMessageDetails() {
        // With no messages component, this always asks to hide the details.
        showMessageDetails(_messagesComponent != null && !_messagesComponent.isVisible());
    }

    /**
     * Copies the errors and warnings into the clipboard.
     */
    protected void copyMessagesToClipboard() {
        // Does nothing unless the default createMessagesComponent built the text area.
        if (_messagesArea != null) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Clipboard clipboard = toolkit.getSystemClipboard();
            StringSelection strSel = new StringSelection(_messagesArea.getText());
            clipboard.setContents( strSel, null );
        }
    }

    /**
     * Saves the contents of the log in a file.
     */
    protected void saveLog() {
        File file = IloFileChooserHelper.selectFileToWrite(this, null,
                                                   _resourceProvider.getString("ProgressPanel.logFile.extension"), "txt",
                                                   _resourceProvider.getString("ProgressPanel.logFilechooser.saveButton.txt"),
                                                   new IloFileChooserHelper.FCConfiguratorPreference(_settingsManager, "SolveLogFileChooser"));
        if (file != null) {
            // Creates the file first so a creation failure gets its own error message.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    getTaskController().getApplicationUiServices().showError(_resourceProvider.getFormattedString("ProgressPanel.cannotCreateLogFile.format", 
                                    new Object[] { file.getName(), e.getLocalizedMessage() }), e);
                    return;
                }
            }
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                getTaskController().getApplicationUiServices().showError(_resourceProvider.getFormattedString("ProgressPanel.cannotCreateLogFile.format", new Object[] {file.getName(), e.getLocalizedMessage()}), e);
            }
            if (os != null) {
                String msg = _messagesArea.getText();
                try {
                    // String.getBytes() uses the platform default charset. FileOutputStream
                    // replaces any earlier content.
                    os.write(msg.getBytes());
                } catch (IOException e) {
                    getTaskController().getApplicationUiServices().showError(_resourceProvider.getFormattedString("ProgressPanel.errorWritingLog.format", new Object[] {file.getName(), e.getLocalizedMessage()}), e);
                }
                // Close is still attempted after a write failure, which is reported above.
                try {
                    os.close();
                } catch (IOException e) {}
            }
        }
    }

    /** Loads the content of a file in the log. */
    protected void loadLog() {
        File file = IloFileChooserHelper.selectFileToRead(this, _resourceProvider.getString("ProgressPanel.logFile.extension"), "txt",
                "Load log", new IloFileChooserHelper.FCConfiguratorPreference(_settingsManager, "SolveLogFileChooser"));
        if (file != null) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                getTaskController().getApplicationUiServices().showError(_resourceProvider.getFormattedString("ProgressPanel.cannotCreateLogFile.format", new String[] {file.getName(), e.getLocalizedMessage()}), e);
            }
            if (is != null) {
                StringBuffer sb = new StringBuffer();
                byte[] bytes = new byte[500];
                try {
                    int length = 0;
                    while ((length = is.read(bytes)) > 0) {
                        sb.append(new String(bytes, 0, length));
                    }
                } catch (IOException e) {
                    getTaskController().getApplicationUiServices().showError(_resourceProvider.getFormattedString("ProgressPanel.cannotCreateLogFile.format", new String[] {file.getName(), e.getLocalizedMessage()}), e);
                    try {
                        is.close();
                    } catch (IOException e2) {}
                    return;
                }

                getTaskController().getApplicationUiServices().showError(sb.toString(),new Exception("my exception"));

                try {
                    is.close();
                } catch (IOException e) {}
            }
        }
    }

    /**
     * Show the message details panel called <b>after</b> {@link #createMessagesComponent()}.
     * Update the message details button text (More/Less) and the components visibility.
     *
     * @param show Shows or not the panel of the message details.
     */
    protected void showMessageDetails(boolean show) {
        if (_messagesComponent != null) {
            // The icon and label must follow the visibility: expanded shows "hide", collapsed
            // shows "show".
            _messageDetailsButton.setIcon(show ? EXPANDED_ICON : COLLAPSED_ICON);
            _messageDetailsButton.setText(_resourceProvider.getString(show ? "ProgressPanel.hideDetails" : "ProgressPanel.showDetails"));
            _messagesComponent.setVisible(show);
        }
    }

    /**
     * To call to replace the errors details. It clear the old details first.
     * Enables the details panel and show the details if at least one.
     *
     * @param errors Additional details about errors taken into account during the solve.
     */
    protected void setErrorMessages(String[] errors) {
        if (_detailsPanel != null) {
            // An empty array hides the details panel and collapses it. A non-empty one shows it
            // expanded.
            boolean enableDetailswithMessage = errors.length != 0;

            _detailsPanel.setVisible(enableDetailswithMessage);

            if (_messagesArea != null) {
                String lineSep = null;
                StringBuffer sb = new StringBuffer();
                // ec counts the separators still to write, so none follows the last entry. For
                // example, {"a","b","c"} gives "a", sep, "b", sep, "c".
                int ec = errors.length - 1;
                for (String error : errors) {
                    sb.append(error);
                    if (ec-- != 0) {
                        if (lineSep == null)
                            lineSep = System.getProperty("line.separator"); //$NON-NLS-1$
                        sb.append(lineSep);
                    }
                }
                _messagesArea.setText(sb.toString());

                boolean isVisible = _messagesArea.isVisible();
                if ( isVisible != enableDetailswithMessage) {
                    _messagesArea.setVisible(enableDetailswithMessage);
                } else if (_messagesArea.isVisible()) {
                    // Forces the enclosing scroll pane to refresh its display.
                    JComponent scrollComp = (JComponent) _messagesArea.getParent().getParent();
                    scrollComp.revalidate();
                    scrollComp.repaint();
                }
            }
            showMessageDetails(enableDetailswithMessage);
        }
    }

    /**
     * Adds custom buttons to the status panel.
     * @param panel The panel on which the buttons should be added.
     * @nooverride
     */
    protected void addCustomButtons(JPanel panel) {}

    /**
     * Adds any buttons or component next to the progress bar.
     *
     * @param buttons
     *            The panel receiving the buttons or components.
     * @nooverride
     */
    protected void customizeButtonsPanel(JPanel buttons) {}

    /** 
     * Creates a solution informations component. A label showing the current objective value, for instance.
     * @return null by default. This implementation shall work to be used without override.
     */
    protected Component createSolutionInfoComponent() {
        // When null, the elapsed time label takes the spare banner width.
        return null;
    }
    /**
     * @internal May be overload to return preferences.
     * @return Keep open the progress dialog when the monitored task is finished.
     * @see #setKeepOpen(boolean)
     */
    protected boolean isKeepOpen() {
        return _keepOpen;
    }

    /**
     * Sets if the dialog shall be kept open after the end of the monitored task.
     * @param keepOpen Set the value of the previously prefenrece.
     * @see #isKeepOpen()
     */
    protected void setKeepOpen(boolean keepOpen) {
        _keepOpen = keepOpen;
    }

    /** Get the resource key of the keep open check box text. */
    protected abstract String getKeepOpenCheckText();
    
    /** @return The resource provider. */
    protected IloResourceProvider getResourceProvider() {
        return _resourceProvider;
    }

    /**
     * Displays elapsed time.
     * @param duration The elapsed time in milliseconds.
     */
    protected void updateDurationLabel(long duration) {
        _timeElapsedLabel.setText(formatDuration(duration, "ProgressPanel.solveDuration.value")); //$NON-NLS-1$
    }
    private String formatDuration(long duration, String key) {
        return IloDateUtils.formatDuration(duration, _resourceProvider, key);
    }

    /**
     * To be called when a task has begun the aborting phase.
     */
    public void displayHasStartedAborting(){
        String msg = _resourceProvider.getFormattedString("ProgressPanel.enginePhase.aborting", null);
        setStatusMessage(msg, false);
        // The wait cursor stays until end() restores the default cursor.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
    
    /**
     * To be called when a task is building its result.
     */
    public void displayIsBuildingResult(){
        String msg = _resourceProvider.getFormattedString("ProgressPanel.enginePhase.buildingResult", null);
        setStatusMessage(msg, false);
        // The wait cursor stays until end() restores the default cursor.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));        
    }
    
    /**
     * Update the solution ligth.
     * @param lightStatus the status of the light.
     * @see LightStatus
     */
    protected void setSolutionLight(LightStatus lightStatus) {
        String icon = null;
        switch (lightStatus) {
        // Each status maps to an icon resource key of the resource provider.
        case SOLVE_OK:
            icon = "Icons.solve.ok";
            break;
        case OPTIMIZED_SOLUTION:
            icon = "Icons.solutionFound";
            break;
        case NO_OPTIMIZED_SOLUTION:
            icon = "Icons.NosolutionFound";
            break;
        case RED:
            icon = "Icons.solvingError";
            break;
        case PROGRESS:
            icon = "Icons.solving";
            break;
        }
        _solutionLightLabel.setIcon(_resourceProvider.getImageIcon(icon));
    }

    /**
     * Calls the super behavior and shows the error light for error messages.
     * @param message The message to display.
     * @param bold Is it an error message.
     * @see ilog.odm.studio.swing.monitoring.IloProgressDialog#setStatusMessage(java.lang.String, boolean)
     */
    protected void setStatusMessage(String message, boolean bold) {
        // A bold message is treated as an error, which turns the light red.
        super.setStatusMessage(message, bold);
        if (bold)
            setSolutionLight(LightStatus.RED);
    }

    /**
     * Sets the status resolution message.
     * @param resMsgKey The message key for the resolution.
     * @param resMsgParams The Parameters in the message.
     * @param bold If the message is an error message.
     */
    protected void setStatusResMsg(String resMsgKey, Object[] resMsgParams, boolean bold) {
        // An error resolution message also beeps, on top of the red light.
        String status = getResourceProvider().getFormattedString(resMsgKey, resMsgParams);
        setStatusMessage(status, bold);
        if (bold)
            IloSwingHelper.beep();
    }

    /**
     * Bring the dialog window in front of others.
     */
    public void bringToFront() {
        setVisible(true);
    }

    /**
     * @return true if the dialog is visible.
     */
    public boolean isInFront() {
        return isVisible();
    }

    /**
     * Verifies the dialog size and adds a scrollpane if needed.
     */
    protected void updateDialogScrollpane() {
        // Installs the scrollpane when the content does not fit in the content pane.
        Dimension minSize = _scrollableContentPanel.getMinimumSize();
        Dimension scrollablePaneSize = _scrollableContentPanel.getPreferredSize();
        Dimension cpSize = getContentPane().getSize();
        // The scrollpane is used when the content's minimum width or its preferred height is
        // larger than the content pane. This is checked again on every resize.
        if (minSize != null && minSize.width > cpSize.width
         || scrollablePaneSize.height > cpSize.height)
            installScrollPane(true);
        else
            installScrollPane(false);
    }

    /**
     * Installs or removes the scrollpane.
     * @param install if true a scrollpane is install (if not yet installed.
     *                If false the scrollpane is removed (if yet installed).
     */
    void installScrollPane(boolean install) {
        boolean changed = false;
        // Install scrollpane.
        if (_scrollPane == null && install) {
            // The content pane always holds exactly one CENTER child: either the bare panel or the
            // scroll pane that wraps it.
            getContentPane().remove(_scrollableContentPanel);
            _scrollPane = new JScrollPane(_scrollableContentPanel);
            getContentPane().add(_scrollPane, BorderLayout.CENTER);
            changed = true;
        }
        // Uninstall scrollpane.
        else if (_scrollPane != null && !install) {
            getContentPane().remove(_scrollPane);
            _scrollPane = null;
            getContentPane().add(_scrollableContentPanel, BorderLayout.CENTER);
            changed = true;
        }

        if (changed) {
            ((JComponent)getContentPane()).revalidate();
            repaint();
        }
    }

    boolean isUsingScrollpane() {
        return _scrollPane != null;
    }

    // -----------------------------------
    // Dialog settings.
    // -----------------------------------
    /**
     * To be implemented. Must return a unique ID of the current progress dialog.
     * @return an ID of the current progress dialog.
     */
    protected abstract String getDialogSettingsId();

    /**
     * @return The dialog setting. If the setting not exists, it is reated if the value create is true.
     *
     * @param create Creates and returns the settings if it not exist.
     */
    protected IloSettings getDialogSettings(boolean create) {
        // Returns null when no settings exist and create is false.
        if (_dialogSettings == null && create) {
            _dialogSettings = _settingsManager.createSettings("studioApplication", getDialogSettingsId()); //$NON-NLS-1$
        }
        return _dialogSettings;
    }

    /**
     * Initialize the dialog with the passed settings.
     * @param settings The dialog settings, may be null.
     */
    protected void initialize(IloSettings settings) {
        // Reads _keepOpenCheckBox, so the UI must already be built. A null settings object means
        // keep open, and the default location is used.
        _initialized = true;
        _keepOpen = settings == null ? true : settings.getBoolean("keepOpen", true); //$NON-NLS-1$
        // The checkbox means "close", so it is the inverse of keep open. This matches the reversal
        // in its item listener.
        _keepOpenCheckBox.setSelected( ! isKeepOpen());

        Point location = getDefaultLocation();
        if (settings != null) {
            Dimension dim = getPreferredSize();
            String prefix = getDisplayConfiguration();
            // With a display configuration "cfg" the keys are "cfg_x", "cfg_y", "cfg_width" and
            // "cfg_height"; with null they are plain "x" and so on. saveSettings must build the
            // same keys.
            prefix = prefix == null ? "" : prefix + "_";
            setBounds(
                    settings.getInt(prefix + "x", location.x), //$NON-NLS-1$
                    settings.getInt(prefix + "y", location.y), //$NON-NLS-1$
                    settings.getInt(prefix + "width", dim.width), //$NON-NLS-1$
                    settings.getInt(prefix + "height", dim.height)); //$NON-NLS-1$
        }
        else {
            setLocation(location);
        }
        IloSwingHelper.adjustChildInParentScreen(this);
    }
    protected String getDisplayConfiguration() {
        return null;
    }

    protected void saveSettings(IloSettings settings) {
        settings.setBoolean("keepOpen", isKeepOpen()); //$NON-NLS-1$
        Rectangle bounds = getBounds();
        String prefix = getDisplayConfiguration();
        // Same key prefix as in initialize, so each display configuration keeps its own bounds.
        prefix = prefix == null ? "" : prefix + "_";
        settings.setInt(prefix + "x", bounds.x); //$NON-NLS-1$
        settings.setInt(prefix + "y", bounds.y); //$NON-NLS-1$
        settings.setInt(prefix + "width", bounds.width); //$NON-NLS-1$
        settings.setInt(prefix + "height", bounds.height); //$NON-NLS-1$
    }

    /**
     * Overrides the visible state of the dialog, to bring it to front in case of visible state change.
     * @param visible The dialog state to set.
     */
    public void setVisible(final boolean visible) {
        // The dialog is initialized before its first display. toFront and repaint are scheduled
        // after the visibility change.
        if (visible)
            ensureInitialized();
        super.setVisible(visible);
        if (visible) {
            IloSwingHelper.invokeInSwing(new Runnable() {
                public void run() {
                    toFront();
                    repaint();
                }
            });
        }
    }

    /**
     * Ensures the dialog is initialized (= setup with the settings).
     */
    private void ensureInitialized() {
        if (! _initialized) {
            // pack() runs first so that getPreferredSize() gives the default width and height when
            // the settings hold no stored bounds.
            pack();
            if (_dialogSettings == null)
                _dialogSettings = _settingsManager.getSettings("studioApplication", getDialogSettingsId()); //$NON-NLS-1$
            initialize(_dialogSettings);
        }
    }

    /**
     * @return A default location, offset from the owner's top-left corner by a fifth of its size.
     */
    protected Point getDefaultLocation(){
        Dimension parentDim = getOwner().getSize();
        // For example, an owner at (100, 50) with size 1000x600 gives (300, 170).
        return new Point(getOwner().getLocation().x + parentDim.width/5, getOwner().getLocation().y + parentDim.height/5);
    }

    /*
     * *********************************************************************************************************************************
     * Little helper class
     */
    static class RoundRectPanel extends JPanel {
        private final int _arc;
        private final Color _borderColor;
        RoundRectPanel(int arc, Color borderColor) {
            _arc = arc;
            arc >>= 1; Insets b = new Insets(arc, arc, arc, arc);
            _borderColor = borderColor;
            setOpaque(false);
        }
        /**
         * Uses the border insets from super.getInsets(), not the arc-enlarged ones, so the rounded
         * shape reaches the border edge. The -1 keeps the right and bottom stroke inside the
         * component.
         */
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            Object oldAntialiasing = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            Color oldColor = g.getColor();
            Insets insets = super.getInsets();
            Dimension size = getSize();
            if (getBackground() != null) {
                g.setColor(getBackground());
                g.fillRoundRect(insets.left, insets.top, size.width - 1 - insets.left - insets.right, size.height - 1 - insets.top - insets.bottom, _arc, _arc);
            }
            g.setColor(_borderColor);
            g.drawRoundRect(insets.left, insets.top, size.width - 1 - insets.left - insets.right, size.height - 1 - insets.top - insets.bottom, _arc, _arc);
            // The colour and the antialiasing hint are restored so later painting with this
            // Graphics is unaffected.
            g.setColor(oldColor);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasing);
        }
        /**
         * Adds half the arc on every side so children stay clear of the rounded corners. For
         * example, an arc of 12 gives 6 extra pixels each way.
         */
        public Insets getInsets() {
            Insets insets = super.getInsets();
            int arc = _arc >> 1;
            insets.left += arc;
            insets.top += arc;
            insets.bottom += arc;
            insets.right += arc;
            return insets;
        }
    }

    /*
     * *********************************************************************************************************************************
     * Little helper class
     */
    private class StopActionDelegate implements Action {
        private Action _stopAction;

        public Object getValue(String key) { return _stopAction.getValue(key); }

        public void putValue(String key, Object value) { _stopAction.putValue(key, value); }

        public void setEnabled(boolean b) {
            System.out.println("IloOptimProgressDialog.StopActionDelegate.setEnabled(" + b + ")"); //$NON-NLS-1$
            _stopAction.setEnabled(b);
        }

        public boolean isEnabled() { return _stopAction.isEnabled(); }

        public void addPropertyChangeListener(PropertyChangeListener listener) { _stopAction.addPropertyChangeListener(listener); }

        public void removePropertyChangeListener(PropertyChangeListener listener) { _stopAction.removePropertyChangeListener(listener); }

        /**
         * Runs every time the stop/close button is clicked while the stop action is installed. The
         * button is disabled before the call, and only setStopButton or setCloseButton enables it
         * again.
         */
        public void actionPerformed(ActionEvent e) {
            System.out.println("IloOptimProgressDialog.StopActionDelegate.actionPerformed()"); //$NON-NLS-1$

            _stopCloseButton.setEnabled(false);
            _stopAction.actionPerformed(e);
        }

        /**
         * Must be called before any other method here, since each one dereferences _stopAction.
         * setStopButton does this every time it installs the delegate.
         */
        public void setAction(Action action) {
            _stopAction = action;
        }
    }
}
