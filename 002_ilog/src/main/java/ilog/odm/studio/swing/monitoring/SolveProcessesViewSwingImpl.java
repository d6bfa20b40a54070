/*
 * Builds a Swing toolbar panel whose buttons run the solve-process commands supplied by the
 * controller, and shows the dialogs and pop-up notifications the controller asks for. Commands are
 * turned into actions stored in the panel's action map by command type, the toolbar buttons are
 * bound to four of those types, and refreshCommandStatesDisplay later copies each command's
 * canExecute result into its action. Notification methods that defer work post it through
 * IloSwingHelper.invokeLater, and pop-ups carry Runnables that run on click or, for completed
 * solves, when the pop-up is not clicked. The factory methods create progress dialogs owned by the
 * application's main frame and pass on the resource provider and settings manager held in the
 * fields.
 */
package ilog.odm.studio.swing.monitoring;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.IloStudioTerminationListenerExt;
import ilog.odm.studio.settings.IloSettingsManager;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Swing-based implementation of the solve processes view.
 * <p>
 * 
 */
public class SolveProcessesViewSwingImpl implements
		SolveProcessesView, CommandDisplayManager {

	/*
	 * Constants
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	
	/*
	 * Members
	 */
	private final JPanel _viewImpl;
	/**
	 * Source of the command list and of the scenario selection state; it is also asked at shutdown
	 * how many tasks still have to complete.
	 */
	private final SolveProcessesController _controller;
	private final IloResourceProvider _resources;
	private final IloStudioApplication _application;
	private final IloSettingsManager _settingsManager;
	

	/*
	 * Constructor.
	 */
	public SolveProcessesViewSwingImpl(SolveProcessesController solveProcessesController, 
									   IloResourceProvider resources,
									   IloSettingsManager settingsManager,
									   IloStudioApplication application, 
									   ApplicationUiServices applicationUiServices) {
		// The panel is created first and handed to createActions, because fillViewImpl binds its
		// buttons to actions looked up in this panel's action map, which must already hold them.
		JPanel viewImpl = new JPanel();
		createActions(solveProcessesController, viewImpl);
		// Registration lets the shared UI services call refreshCommandStatesDisplay on this view
		// together with the other registered managers.
		applicationUiServices.registerCommandDisplayManager(this);
		fillViewImpl(viewImpl);
		_controller = solveProcessesController;
		_viewImpl = viewImpl;
		_resources = resources;
		_settingsManager = settingsManager;
		_application = application;
	}

	/**
	 * Puts one action per controller command into the action map, keyed by the command's type; a
	 * later command with the same type replaces the earlier entry.
	 */
	private void createActions(SolveProcessesController controller, JComponent viewImpl) {
		List<TaskController.TaskControllerCommand> commandsList = controller.getControllerCommandList();
		ActionMap actionMap = viewImpl.getActionMap();
		for (TaskController.TaskControllerCommand command : commandsList) {
			actionMap.put(command.type, makeAction(command));
		}
	}
	
	/**
	 * Wraps a command in a Swing action whose click calls execute. When the command has an icon
	 * the label is set to null, so a button bound to it shows the icon only; without an icon the
	 * label text is used.
	 */
	static AbstractAction makeAction(final ControllerCommand commandDefinition) {
		Icon icon = commandDefinition.getIcon();
		String label;
		if (icon != null) {
			// We have a valid icon, suppress label.
			label = null;
		} else {
			label = commandDefinition.getLabel();
		}
		return new AbstractAction(label, icon) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				commandDefinition.execute();
			}
		};
	}

	/**
	 * Lays out a horizontal toolbar with four buttons, in this order: check data, submit solve,
	 * show optimization progress and cancel waiting solve. Each button takes its text, icon and
	 * enabled state from the action registered for that command type.
	 */
	private void fillViewImpl(JPanel viewImpl) {
		viewImpl.setLayout(new BorderLayout());
		JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
		JButton checkDataButton = new JButton(viewImpl.getActionMap().get(SolveProcessesController.SolveProcessesControlCommandType.CHECK_DATA));
		JButton solveButton = new JButton(viewImpl.getActionMap().get(SolveProcessesController.SolveProcessesControlCommandType.SUBMIT_SOLVE));
		JButton showProgressButton = new JButton(viewImpl.getActionMap().get(SolveProcessesController.SolveProcessesControlCommandType.SHOW_OPTIM_PROGRESS));
		JButton cancelSolveButton = new JButton(viewImpl.getActionMap().get(SolveProcessesController.SolveProcessesControlCommandType.CANCEL_WAITING_SOLVE));
		toolbar.add(checkDataButton);
		toolbar.add(solveButton);
		toolbar.add(showProgressButton);
		toolbar.add(cancelSolveButton);
		viewImpl.add(toolbar, BorderLayout.CENTER);
	}
	
	/*
	 * Implementation of the SolveProcessesView interface methods. 
	 */

	/**
	 * Returns the implementation object, which will be a Swing panel (a JPanel).
	 */
	public JComponent getViewImpl() {
		return _viewImpl;
	}

	/**
	 * Asks the view to refresh the enable states of all the commands in the toolbar.
	 */
	public void refreshCommandStatesDisplay() {
		List<TaskController.TaskControllerCommand> commandsList = _controller.getControllerCommandList();
		ActionMap actionMap = _viewImpl.getActionMap();
		for (TaskController.TaskControllerCommand command : commandsList) {
			// A JButton follows the enabled property of its action, so this enables or greys out
			// the toolbar button. If two commands share a type, each one sets the same action in
			// turn and the last one's state stands.
			actionMap.get(command.type).setEnabled(command.canExecute());
		}
	}

	
	
	public boolean promptConfirmationForScenarioUpdateFromRepository()
	{
	  IloResourceProvider resourceProvider = getResourceProvider();
	  // OK gives true; Cancel, or closing the dialog (which returns CLOSED_OPTION), gives false.
	  int ret = JOptionPane.showConfirmDialog(
	    _application.getMainComponent(),
	    resourceProvider.getFormattedString("Persistency.synchro.msg", null),
	    resourceProvider.getFormattedString("Persistency.synchro.title", null),
	    JOptionPane.OK_CANCEL_OPTION);
	  if (ret == JOptionPane.OK_OPTION)
	    return true;
	  return false;
	}

	private IloResourceProvider getResourceProvider() {
		return _resources;
	}
	
	public boolean promptConfirmationOfManualLocksRemoval(String scenarioName)
	{
		String optionUnlock = getResourceProvider().getFormattedString("ProgressPanel.scenarioMustBeUnlocked.unlock", null);
		String optionCancel = getResourceProvider().getFormattedString("ProgressPanel.scenarioMustBeUnlocked.cancel", null);
		String title = getResourceProvider().getFormattedString("ProgressPanel.scenarioMustBeUnlocked.title", null);
		String message = getResourceProvider().getFormattedString("ProgressPanel.scenarioMustBeUnlocked", new Object [] { scenarioName });
		// showOptionDialog returns the index of the chosen option. The unlock option is index 0,
		// which equals YES_OPTION, so choosing it gives true; cancel (1) or closing the dialog
		// (-1) gives false. Unlock is preselected as the default.
		int ret = JOptionPane.showOptionDialog(
			_application.getMainComponent(), 
			message, title, 
			JOptionPane.YES_NO_OPTION, 
			JOptionPane.WARNING_MESSAGE, 
			null, new Object[] {optionUnlock, optionCancel}, optionUnlock);
		boolean result = (ret == JOptionPane.YES_OPTION);
		return result;
	}

	public boolean promptScenarioSaveConfirmation(String scenarioName)
	{
		String message = getResourceProvider().getFormattedString("ProgressPanel.scenarioMustBeSaved", new String [] {scenarioName});
		String title = getResourceProvider().getFormattedString("ProgressPanel.scenarioMustBeSaved.title", null);
		String optionSave = getResourceProvider().getFormattedString("ProgressPanel.scenarioMustBeSaved.save", null);
		String optionCancel = getResourceProvider().getFormattedString("ProgressPanel.scenarioMustBeSaved.cancel", null);
		// Same index rule as the lock prompt: the save option is index 0 and matches YES_OPTION,
		// while choosing cancel or closing the dialog returns false.
		boolean result = JOptionPane.showOptionDialog(_application.getMainComponent(),
				 									  message, title, 
													  JOptionPane.YES_NO_OPTION, 
													  JOptionPane.WARNING_MESSAGE, 
													  null, new String[] { optionSave, optionCancel }, optionSave) == JOptionPane.YES_OPTION;
		return result;
	}
	
	/**
	 * Shows nothing when the controller is null, when its progress view is already in front, or
	 * when the controller has been closed; only a still-open task whose view is in the background
	 * gets the pop-up.
	 */
	private void displayOptimizationCompletedClickableNotificationIfProgressNotOpen(final IloOptimizationTaskController optimController, final IloScenarioLink scenarioLink) {
		if (optimController == null)
			return;
		if ( ! optimController.getView().isInFront() && ! optimController.wasClosed() ) {
			displayClickableNotification(optimController, scenarioLink);
		}
	}

	/**
	 * Both callbacks capture the same controller, so a click and a missed pop-up both act on the
	 * one task whose completion is being reported.
	 */
	private void displayClickableNotification(final IloOptimizationTaskController optimController, final IloScenarioLink scenarioLink) {
		// Build the functor that will execute if the clickable message is actually clicked.
		Runnable executeIfClicked = makeShowProgressDialogFunctor(optimController, scenarioLink);
		// Build a functor that will execute if the clickable message is *not* clicked before timeout.
		Runnable executeIfNotClicked = makeCloseControllerFunctor(optimController);
		// Build a header message to be displayed on the notification text line.
		String headerMessage = getStringResource_SolveCompletedForScenario(scenarioLink.getScenario());
		// The notification has no body text.
		String bodyMessage = "";
		Notify.displayOutlookStylePopup(headerMessage, bodyMessage, 
				                          Notify.MessageType.INFORMATION, 
				                          executeIfClicked, executeIfNotClicked);
	}

	private Runnable makeCloseControllerFunctor(final IloOptimizationTaskController optimController) {
		Runnable executeIfNotClicked = new Runnable() {
			public void run() {
				optimController.close();
			} 
		};
		return executeIfNotClicked;
	}

	private Runnable makeShowProgressDialogFunctor(final IloOptimizationTaskController optimController, final IloScenarioLink scenarioLink) {
		Runnable executeIfClicked = new Runnable() {
			public void run() {
				// Select the scenario before bringing its progress view to front.
				_controller.changeScenarioSelection(scenarioLink);
				optimController.bringProgressViewToFront();
			}
		};
		return executeIfClicked;
	}

	public void displayOptimizationCompletedVisualHint(IloOptimizationTaskController optimController, IloScenarioLink scenarioLink) {
		displayOptimizationCompletedClickableNotificationIfProgressNotOpen(optimController, scenarioLink);
	}

	private String getStringResource_SolveCompletedForScenario(IloScenario scenario) {
		return getResourceProvider().getFormattedString(
				"ProgressPanel.notifications.solveCompletedForScenario", 
				new String [] { scenario.getName() });
	}

	private String getStringResource_ClickHereToDisplayCharts() {
		String message = getResourceProvider().getFormattedString("ProgressPanel.notifications.solveCompleted.clickToDisplayCharts", null);
		return message;
	}

	private String getStringResource_SolveProcessCancelledByOtherUser(IloScenario scenario) {
		return getResourceProvider().getFormattedString("ProgressPanel.notifications.solveCancelled.byOtherUser", 
				                                           new String [] { scenario.getName() });
	}
	
	private String getStringResource_SolveResultsLost() {
		return getResourceProvider().getFormattedString("ProgressPanel.notifications.solveCancelled.solveResultsLost", null);
	}

	private String getStringResource_SolveCancelled() {
		String message = getResourceProvider().getFormattedString("ProgressPanel.notifications.solveCancelled", null);
		return message;
	}

	private String getStringResource_SolveCancelledForScenario(IloScenario scenario) {
		return getResourceProvider().getFormattedString("ProgressPanel.notifications.solveCancelledForScenario", 
				                                           new String [] { scenario.getName() });
	}
	
	private String getStringResource_SolveCancelled_ViewDetails() {
		String message = getResourceProvider().getFormattedString("ProgressPanel.notifications.solveCancelled.viewDetails", null);
		return message;
	}

	private String getStringResource_SolveStartedForScenario(IloScenario scenario) {
		return getResourceProvider().getFormattedString("ProgressPanel.notifications.solveStartedForScenario", 
				                                           new String [] { scenario.getName() });
	}

	private String getStringResource_SolveCouldNotStart() {
		return getResourceProvider().getFormattedString("ProgressPanel.notifications.solveCancelled.solveCouldNotStart", null);
	}


	private void displayOptimResultLostMessageDialog(IloScenario scenario) {
		// The dialog text is the cancelled-by-other-user line and the results-lost line joined by
		// a newline, under the generic cancelled title.
		JOptionPane.showMessageDialog(_application.getMainComponent(), 
    			                      getStringResource_SolveProcessCancelledByOtherUser(scenario) + '\n' + getStringResource_SolveResultsLost(), 
    			                      getStringResource_SolveCancelled(),
				                      JOptionPane.WARNING_MESSAGE);
    }
    
    private JFrame getApplicationFrame() {
		// The main component is cast to JFrame, so it must be a JFrame; any other component type
		// makes this throw ClassCastException. The progress dialogs and the could-not-start
		// warning all use this frame as their owner.
		return (JFrame) _application.getMainComponent();
	}

	
	
	
	/**
	 * Runs on the Swing thread via invokeLater. If the task's progress view is in the background,
	 * a warning pop-up appears and clicking it opens the modal dialog; if the view is in front,
	 * the dialog is shown at once. Null is passed for the not-clicked action, so nothing runs when
	 * the pop-up is ignored.
	 */
	public void displayOptimResultLostWarning(
		final IloOptimizationTaskController controller, 
	    final IloScenario scenario) {
		
		IloSwingHelper.invokeLater(new Runnable () {
			public void run() {
				if ( ! controller.getView().isInFront() ) {
					String header = getStringResource_SolveCancelledForScenario(scenario);
					String body = "";
					Notify.displayOutlookStylePopup( header, body, Notify.MessageType.WARNING, 
					   new Runnable () {
						  public void run() {
							  displayOptimResultLostMessageDialog(scenario);
						  } 
					   }, null );
				} else {
					displayOptimResultLostMessageDialog(scenario);
				}
			} 
		}, "displayOptimResultLostWarning");
    }


	public void displayOptimStartedVisualHint(
		IloScenario scenario, 
	    IloOptimizationTaskController newController) {

		displayProgressDialogIfScenarioIsCurrentlySelectedOtherwiseNotify(scenario, newController);
	}

	
	private void displayProgressDialogIfScenarioIsCurrentlySelectedOtherwiseNotify(
		final IloScenario scenario, 
		final IloOptimizationTaskController controller) {
		
		// Deferred to the Swing thread. When the scenario is the one currently selected, its
		// progress view is raised directly; otherwise a started pop-up is shown, and clicking it
		// raises that view.
		IloSwingHelper.invokeLater(new Runnable() {
			public void run() {
				if (_controller.isCurrentScenario(scenario)) {
					controller.bringProgressViewToFront();
				} else {
					displayOptimizationStartedNotification(controller, scenario);
				}
			}
		}, "displayProgressDialog");
	}


	private void displayOptimizationStartedNotification(final IloOptimizationTaskController controller, IloScenario scenario) {
		Runnable executeIfClicked = new Runnable() {
			public void run() {
				controller.bringProgressViewToFront();
			}
		};
		
		String header = getStringResource_SolveStartedForScenario(scenario);
		String body = "";
		Notify.displayOutlookStylePopup(header, body, Notify.MessageType.INFORMATION, executeIfClicked, null);
	}

		
	public void displayWaitingTaskCanceledWarning(
		final IloScenario scenario) {
		
		// Posts to the Swing thread a warning pop-up that names the scenario. Only a click on it
		// shows the modal dialog that joins the cancelled-by-other-user and could-not-start
		// messages; nothing runs if it is not clicked.
		IloSwingHelper.invokeLater(new Runnable() {
			public void run() {
				// Display notification of scenario that failed to start optimization.
				Runnable executeIfClicked = makeDetailedWarningMessageDisplayFunctor(scenario);
				String header = getStringResource_SolveCancelledForScenario(scenario);
				String body = "";
				Notify.displayOutlookStylePopup(header, body, Notify.MessageType.WARNING, executeIfClicked, null);
			}

			private Runnable makeDetailedWarningMessageDisplayFunctor(final IloScenario scenario) {
				Runnable executeIfClicked= new Runnable() {
					public void run() {
						JFrame frame = getApplicationFrame();
					    JOptionPane.showMessageDialog(frame, 
					    							  getStringResource_SolveProcessCancelledByOtherUser(scenario) + '\n' + 
					    							  getStringResource_SolveCouldNotStart(), getStringResource_SolveCancelled(),
					                                  JOptionPane.WARNING_MESSAGE);
					}
				};
				return executeIfClicked;
			}
		}, "displayWarning");
	}
		
	/**
	 * Each factory creates a new dialog owned by the application frame. The goal-bounds, solve and
	 * custom-task dialogs also receive the settings manager, while the check-data dialog gets only
	 * the resources.
	 */
	public SolveProcessProgressView makeGoalBoundsSearchProgressView(
		IloSearchBoundController controller,
		GoalBoundsOperation model) {
		
		return 	new IloGoalBoundsProgressDialog(controller, model,
												   getApplicationFrame(), 
												   _resources,
												   _settingsManager);
	}
	
	public SolveProcessProgressView makeSolveProgressView(
		IloSolveController controller,
		SolveOperation model) {
		
		return 	new IloSolveProgressDialog(controller, model,
												   getApplicationFrame(), 
												   _resources,
												   _settingsManager);
	}
	
	public CustomTaskProgressView makeCustomTaskProgressView(
		IloCustomTaskController controller,
		String taskName) {
		
		return 	
			new IloCustomTaskProgressDialog(controller,
											getApplicationFrame(), 
											_resources,
											_settingsManager, taskName);
	}
	
	public CheckDataProgressView makeCheckDataProgressView(
		IloCheckDataController controller) {
		
		return new IloCheckDataDialog(controller, getApplicationFrame(), _resources);
	}
	
	public void addSolveQueueShutdownVisualConfirmationToApplicationClosingSequence() {
		// Registers a termination listener whose studioClosing returns true at once when no tasks
		// are pending; otherwise it returns true only if the user picks Yes in the confirmation
		// dialog.
		_application.addStudioTerminationListener( new IloStudioTerminationListenerExt() {

			public boolean studioClosing() {
				if (optimTasksArePending()) {
					return confirmCloseWithDialog(_application.getMainComponent());
				} else {
					// No pending optim tasks.
					return true;
				}
			}

			public void studioClosed() {
			}

			private boolean optimTasksArePending() {
				// Pending means a count above zero: with 2 tasks left the dialog appears, and with
				// 0 closing goes ahead without a prompt.
				return _controller.getCountOfTasksToCompleteBeforeShutdown() > 0;
			}

			private boolean confirmCloseWithDialog(Component mainComponent) {
				String title = getResourceProvider().getFormattedString("SolveProcessesCancelDialog.title", null);
				String message = getResourceProvider().getFormattedString("SolveProcessesCancelDialog.message", null);
				// Choosing No, or closing the dialog, returns false.
				return JOptionPane.showConfirmDialog(_application.getMainComponent(), 
													 message, 
													 title, 
													 JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;      
			}

		}
		);	    
	}

}
