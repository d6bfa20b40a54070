/*
 * Shows a dialog that exposes a task controller's commands as Swing actions and animates a
 * progress bar and an elapsed-time label. The constructor puts one action per controller command
 * into the root pane's action map, keyed by command type. updateActionStates later enables or
 * disables each action from the command's canExecute result. setupTimedGadgets builds two timers
 * without starting them, ensureTimersAreStarted or startDurationTimer start them after resetting
 * the time reference, and stopTimers halts both. Elapsed time is the wall-clock time since the
 * last updateTime call plus the reference value that call received.
 */
package ilog.odm.studio.swing.monitoring;

import ilog.odm.studio.util.IloDateUtils;
import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.odm.utils.IloResourceProvider;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.UIManager;

public class IloProgressDialog extends JDialog {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Company 2005,2012";

  /**
   * Bold 12-point variant of the look-and-feel default label font, resolved once when the class is
   * loaded.
   */
  protected static final Font MEDIUM_LABEL_FONT = IloAsianLocaleHelper.deriveFontBold(
      UIManager.getDefaults().getFont("Label.font"), 
      (float)12.0);

  protected final JLabel _durationLabel = new JLabel();
  protected final JProgressBar _progressBar = new JProgressBar();
  /**
   * Starting with spaces rather than empty text gives the label a non-empty preferred size before
   * any status is set.
   */
  protected final JLabel _statusLabel = new JLabel("               ");
  private final IloResourceProvider _resourceProvider;

  protected static final int NO_AUTOMATIC_PROGRESS_TIMER = Integer.MIN_VALUE;

  private Timer _progressBarTimer;
  private Timer _durationLabelTimer;
  /**
   * -1 means no reference yet, and the duration label then shows zero; _localRefTime holds the
   * wall-clock millis at which _refTime was last set.
   */
  private long _refTime = -1;
  private long _localRefTime;
  private final TaskController _controller;

  public IloProgressDialog(TaskController controller, Frame owner, boolean modal, IloResourceProvider resourceProvider) {
    super(owner, modal);
    // Runs before _controller is assigned, so createActions works from its parameter rather than
    // the field.
    createActions(controller, resourceProvider);
    _controller = controller;
    _resourceProvider = resourceProvider;
  }
  
  public final void showError(Throwable throwable) {
    _controller.getApplicationUiServices().showError(throwable.getLocalizedMessage(), throwable);
  }

  /**
   * Looks up each action by command type, so every command must already have an action from
   * createActions; enabled states reflect canExecute only at call time, so call again whenever
   * command conditions change.
   */
  public final void updateActionStates() {
    final List<TaskController.TaskControllerCommand> commandsList = _controller.getControllerCommandList();
    final ActionMap actionMap = getRootPane().getActionMap();
    for (TaskController.TaskControllerCommand command : commandsList) {
      actionMap.get(command.type).setEnabled(command.canExecute());
    }
  }

  private void createActions(TaskController controller, IloResourceProvider resourceProvider) {
    final List<TaskController.TaskControllerCommand> commandsList = controller.getControllerCommandList();
    final ActionMap actionMap = getRootPane().getActionMap();
    for (TaskController.TaskControllerCommand command : commandsList) {
      actionMap.put(command.type, SolveProcessesViewSwingImpl.makeAction(command));
    }
  }

  /**
   * A non-positive limit falls back to 5 seconds. The limit plus five percent becomes the bar
   * maximum, and both the timer period and the step are a tenth of it: for 5 seconds the maximum
   * is 5250, with a step of 525 every 525 ms. The bar reaches its maximum after ten ticks and
   * wraps to 0 on the eleventh, because it resets only when the next value would exceed the
   * maximum.
   */
  protected void setupTimedGadgets(int tLimitSeconds) {
    if (tLimitSeconds <= 0) {
      tLimitSeconds = 5;
    }

    double tLimitMillis = tLimitSeconds * 1000;

    tLimitMillis *= 1.05; // add five percent to error margin

    final int intTimeLimit = (int)Math.floor(tLimitMillis);
    final int progressBarTimerTick = intTimeLimit / 10;
    final int step = intTimeLimit / 10;

    setupAndResetProgressBar(intTimeLimit);

    // Timer used to animate the progress bar.
    _progressBarTimer = new Timer(progressBarTimerTick,
      new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          int value = _progressBar.getValue() + step;
          if (value > _progressBar.getMaximum()) {
            value = 0;
          }
          _progressBar.setValue(value);

          // Display the progress as a whole percentage.
          if(_progressBar.isStringPainted()) {
              String stringMessage = _resourceProvider.getFormattedString("ProgressPanel.percentFromOptiomalSolution.fmt",
                      new Object[]{(int)((float)_progressBar.getValue() / _progressBar.getMaximum() * 100.0F)});
              _progressBar.setString( stringMessage);
          }
        }
      }
    );

    // Timer used to maintain the elapsed time. It uses IloDateUtils.formatDuration for the heavy lifting.
    _durationLabelTimer = new Timer(Math.min(1000, progressBarTimerTick),
      new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          updateDurationLabel();
        }
      }
    );
  }

  /**
   * Starts the timers only after setupTimedGadgets has run and while the progress timer is idle,
   * so repeated calls do not restart the elapsed count.
   */
  protected void ensureTimersAreStarted() {
    if (_progressBarTimer != null && !_progressBarTimer.isRunning()) {
      startTimers();
    }
  }

  private void startTimers() {
    // Restarts the elapsed count from zero at this instant.
    updateTime(0);

    if (_progressBarTimer != null) {
      _progressBarTimer.start();
    }
    if (_durationLabelTimer != null) {
      _durationLabelTimer.start();
    }
  }
  
  /**
   * Starts only the elapsed-time timer, so the progress bar stays still.
   */
  protected void startDurationTimer() {
    updateTime(0);
    if (_durationLabelTimer != null) {
      _durationLabelTimer.start();
    } 
  }

  public void stopTimers() {
    if (_progressBarTimer != null) {
      _progressBarTimer.stop();
    }
    if (_durationLabelTimer != null) {
      _durationLabelTimer.stop();
    }
  }

  protected void setStatusMessage(String message, boolean error) {
    // A null foreground makes the label inherit its parent's colour, undoing an earlier red.
    _statusLabel.setForeground(error ? Color.red : null);
    _statusLabel.setText(message);
  }

  protected void setupAndResetProgressBar(int tLimit) {
    _progressBar.setMinimum(0);
    _progressBar.setMaximum(tLimit);
    _progressBar.setValue(0);
  }

  private void updateDurationLabel() {
    final long spent = System.currentTimeMillis() - _localRefTime;
    // Example: a reference of 2000 set 3000 ms ago displays 5000.
    updateDurationLabel(_refTime < 0 ? 0 : spent + _refTime);
  }

  protected void updateDurationLabel(long duration) {
    _durationLabel.setText(IloDateUtils.formatDuration(duration, _resourceProvider));
  }

  /**
   * newRefTime is the elapsed time in ms already spent at this instant; later ticks add wall-clock
   * time to it.
   */
  protected void updateTime(long newRefTime) {
    _refTime = newRefTime;
    _localRefTime = System.currentTimeMillis();
  }

  IloResourceProvider getResourceProvider() {
  	return _resourceProvider;
  }

  JLabel getStatusLabel() {
  	return _statusLabel;
  }

  JProgressBar getProgressBar() {
  	return _progressBar;
  }
  
  public TaskController getTaskController() {
    return _controller;
  }

}
