/*
 * Status bar with one progress item driven by the application's "Status" messages, plus a stack of
 * configurations whose last entry is active. Buttons given to connectButton share a mouse listener
 * that posts the action's long description as a MainStatusMessage on hover and an empty one on
 * exit, which restores the ready text. Activating a configuration uninstalls the current one and
 * records, through a temporary container listener, the components the new one adds.
 */
package ilog.odm.studio;

import com.jidesoft.status.ProgressStatusBarItem;
import com.jidesoft.status.StatusBar;

import ilog.views.appframe.event.MessageEvent;
import ilog.views.appframe.event.MessageListener;
import ilog.views.appframe.util.IlvProgressMonitor;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;

public class IloJideStatusBar extends StatusBar {
	
	/**
	 * The copyright notice
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private IloStudioApplication _application;

	/**
	 * Components added to the bar during install are tracked here so removeAll can take them out
	 * again after uninstall.
	 */
	public static abstract class Configuration {
		private final List<Component> _installedComps = new ArrayList<Component>();

		public abstract void install(IloJideStatusBar statusBar,
				IloStudioApplication application);

		public abstract void uninstall(IloJideStatusBar statusBar,
				IloStudioApplication application);

		private void clear() {
			synchronized (_installedComps) {
				_installedComps.clear();
			}
		}

		private void add(Component c) {
			synchronized (_installedComps) {
				_installedComps.add(c);
			}
		}

		private void remove(Component c) {
			synchronized (_installedComps) {
				_installedComps.remove(c);
			}
		}

		private void removeAll(Container parent) {
			synchronized (_installedComps) {
				for (Iterator<Component> i = _installedComps.iterator(); i.hasNext();)
					parent.remove(i.next());
				_installedComps.clear();
			}
		}
	}

	/**
	 * Attached only while install or uninstall runs; each child added meanwhile is recorded in the
	 * configuration, and removals are ignored.
	 */
	private class InstallListener implements ContainerListener {
		private Configuration _configuration;

		private InstallListener(Configuration configuration) {
			_configuration = configuration;
		}

		public void componentAdded(ContainerEvent e) {
			_configuration.add(e.getChild());
		}

		public void componentRemoved(ContainerEvent e) {
		}
	}

	private class StatusMessageListener implements MessageListener {
		private final ProgressStatusBarItem progress;
		private final String readyStatus;

		private int progressMin;
		private int progressMax;

		private StatusMessageListener(ProgressStatusBarItem progress) {
			this.progress = progress;
			// Captured once, so EndProgressTask and a null or empty MainStatusMessage restore the
			// text the label held when this listener was built.
			readyStatus = progress.getStatusLabel().getText();
		}

		public void receiveMessage(MessageEvent event) {
			Object[] params = event.getMessageParameters();
			if (event.getMessageName().equals("EndProgressTask")) {
				progress.setStatus(readyStatus);
			} else if (event.getMessageName().equals(
					"NewProgressTaskValueMessage")) {
				if (params != null && params.length > 0) {
					int value = (Integer) params[1];
					// Scales the value against the StartProgressTask range: with min 1 and max
					// 100, a value of 50 gives (50-1)/(100-1+1)*100 = 49; reaching max shows 100.
					if (value >= progressMax) {
						progress.setProgress(100);
					} else {
						value -= progressMin;
						value = (int) ((float) value
								/ (progressMax - progressMin + 1) * 100);
						progress.setProgress(value);
					}
				}
			} else if (event.getMessageName().equals("StartProgressTask")) {
				if (params != null && params.length > 1) {
					IlvProgressMonitor monitor = (IlvProgressMonitor) params[0];
					String description = monitor.getMessage();
					if (description == null || description.length() == 0) {
						progress.setProgressStatus("");
					} else {
						progress.setProgressStatus(description);
					}
					progressMin = (Integer) params[1];
					progressMax = (Integer) params[2];
				} else {
					// Without a monitor and bounds, the range falls back to 1..100 and the
					// progress text is cleared.
					progressMin = 1;
					progressMax = 100;
					progress.setProgressStatus("");
				}
			} else if (event.getMessageName().equals("MainStatusMessage")) {
				if (params != null && params.length > 0) {
					// Null or empty restores the ready text, which is how the empty string sent on
					// mouse exit clears a hover description.
					if (event.getMessageParameters()[0] == null) {
						progress.setStatus(readyStatus);
					} else {
						String str = event.getMessageParameters()[0].toString();
						progress.setStatus(str.length() == 0 ? readyStatus
								: str);
					}
				}
			}
		}
	}

	private final List<Configuration> _configurations = new ArrayList<Configuration>();
	private MouseListener _buttonStatusListener;

	private static final String LABEL_ITEM = "statusLabelItem";
	private static final String PROGRESS_ITEM = "statusProgressItem";

	public IloJideStatusBar(IloStudioApplication application) {
		_application = application;
		ProgressStatusBarItem progress = new ProgressStatusBarItem();
		progress.setStatus(application.getString("Docview.Status.Ready"));
		add(progress, "vary");
		// One instance is shared by every connected button and reacts only to AbstractButtons that
		// have an action.
		_buttonStatusListener = new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				Action action = getAction(e);
				if (action != null) {
					_application.sendMessage(null, this, "MainStatusMessage",
							new Object[] { _application
									.getString((String) action
											.getValue("LongDescription")) });
				}
			}

			public void mouseExited(MouseEvent e) {
				if (getAction(e) != null) {
					_application.sendMessage(null, this, "MainStatusMessage",
							new Object[] { "" });
				}
			}

			private Action getAction(MouseEvent e) {
				return e.getComponent() instanceof AbstractButton ? ((AbstractButton) e
						.getComponent()).getAction()
						: null;
			}
		};
		application.addMessageListener(new StatusMessageListener(progress),
				"Status");
	}

	public void connectButton(AbstractButton button) {
		Action action = button.getAction();
		// A button with no action at connect time never gets the listener, even if one is set
		// later.
		if (action != null) {
			button.addMouseListener(_buttonStatusListener);
		}
	}

	public Configuration getActiveConfiguration() {
		synchronized (_configurations) {
			// The last element is the active configuration, null when the list is empty.
			return _configurations.isEmpty() ? null : _configurations
					.get(_configurations.size() - 1);
		}
	}

	public synchronized void activateConfiguration(Configuration configuration) {
		Configuration activeConf = getActiveConfiguration();
		if (activeConf != configuration) {
			if (activeConf != null) {
				synchronized (_configurations) {
					ContainerListener listener = new InstallListener(activeConf);
					// Components added during uninstall are recorded too, so removeAll also
					// removes them before clearing the record.
					this.addContainerListener(listener);
					activeConf.uninstall(this, _application);
					activeConf.removeAll(this);
					this.removeContainerListener(listener);
				}
			}
			if (configuration != null) {
				synchronized (_configurations) {
					// A known configuration is moved to the end so it becomes active; the previous
					// one stays just below it.
					if (_configurations.contains(configuration)) {
						_configurations.remove(configuration);
					}
					_configurations.add(configuration);
					ContainerListener listener = new InstallListener(
							configuration);
					this.addContainerListener(listener);
					configuration.install(this, _application);
					this.removeContainerListener(listener);
				}
			}
		}
	}

	public synchronized void removeConfiguration(Configuration configuration) {
		Configuration activeConf = getActiveConfiguration();
		// With [A, B] and B removed, activating A reorders the list to [B, A], then B is dropped,
		// leaving [A].
		if (activeConf == configuration) {
			activateConfiguration(_configurations.size() > 1 ? _configurations
					.get(_configurations.size() - 2)
					: null);
		}
		_configurations.remove(configuration);
	}
}
