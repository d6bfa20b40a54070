package ilog.odm.studio.docview;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloUser;
import ilog.odm.datasvc.impl.IloLockableHelper;
import ilog.odm.datasvc.internal.IloLock;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.IloInvalidDataException;
import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloResourceProvider;
import ilog.odms.core.ModelOperation;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * Removes scenario locks as selected by flags fixed at construction, asking the user through a
 * Swing dialog before each lock other than the user's own manual locks.
 */
public class IloUnlockScenarioOperation extends ModelOperation {
	/** Copyright statement. */
	public static final String COPYRIGHT_NOTICE =
			"Copyright IBM Corporation 2005,2012";

	/**
	 * The scenario to unlock.
	 */
	private final IloScenario _scenario;

	/**
	 * The current user.
	 */
	private final IloUser _currentUser;

	/**
	 * The interactor.
	 */
	private final Interactor _interactor;

	/**
	 * If the user must remove its own manual locks.
	 */
	private final boolean _removeOwnManualLocks;

	/**
	 * If the user must remove its own technical locks.
	 */
	private final boolean _removeOwnTechnicalLocks;

	/**
	 * If the user must remove locks made by other users.
	 */
	private final boolean _removeOtherLocks;

	/**
	 * If the operation must abort in case user can't remove all locks.
	 */
	private final boolean _abortIfCantUnlock;

	public IloUnlockScenarioOperation(IloScenario scenario,
			IloUser currentUser,
			boolean removeOwnManualLocks,
			boolean removeOwnTechnicalLocks,
			boolean removeOtherLocks,
			boolean abortIfCantUnlock) {
		_scenario = scenario;
		_currentUser = currentUser;
		// The interactor is always the Swing one, and it is bound to this operation before any
		// prompt can run.
		_interactor = new UIInteractor();
		_interactor.setOperation(this);
		_removeOwnManualLocks = removeOwnManualLocks;
		_removeOwnTechnicalLocks = removeOwnTechnicalLocks;
		_removeOtherLocks = removeOtherLocks;
		_abortIfCantUnlock = abortIfCantUnlock;
	}

	/**
	 * Removes the specified lock.
	 * 
	 * @param lock
	 *            Lock to remove.
	 * @return False if the operation must abort, true otherwise.
	 */
	private boolean removeLock(IloLock lock) {
		// If the user declines, the lock stays on the scenario.
		if (_interactor.promptToRemoveLock(lock)) {
			try {
				_scenario.removeLock(lock);
			} catch (IloInvalidDataException e1) {
				// A failed removal is only logged: the lock still counts as handled, and the
				// caller goes on to the next lock.
				IloLogger.getLogger().log(Level.WARNING,
						e1.getLocalizedMessage(), e1);
			}
			return true;
		}
		// A declined lock stops the whole operation only when _abortIfCantUnlock is set.
		return _abortIfCantUnlock ? false : true;
	}

	/**
	 * Returns false as soon as a declined lock, or another user's lock without the unlock right,
	 * meets the abort flag. Locks removed before that point stay removed.
	 */
	public boolean execute() {
		if (_removeOwnManualLocks) {
			// The user's own manual locks are removed without a prompt and before the lock
			// snapshot is taken, so the loop below never sees them.
			ManualLocks.removeManualLocks(_scenario, _currentUser);
		}
		// The right is read once and applies to every lock in the loop.
		boolean hasUnlockRight =
				_currentUser.hasRight(IloUser.RIGHT_UNLOCK_OTHERS);
		// Copy the locks, as they may be removed while iterating.
		IloLock[] locks =
				_scenario.getLocks().toArray(
						new IloLock[0]);
		for (IloLock lock : locks) {
			// The lock was initially taken by the current user but is held by another locker..
			if (_currentUser.equals(lock.getInitialLocker())
					&& !_currentUser.equals(lock.getLocker())) {
				// When this flag is off, such a lock falls through to the next check, because its
				// locker is another user, and may still be removed as another user's lock.
				if (_removeOwnTechnicalLocks) {
					if (!removeLock(lock)) {
						return false;
					}
					// Skips the second check, so the same lock is never prompted for twice.
					continue;
				}
			}
			// The lock is held by another user..
			if (!_currentUser.equals(lock.getLocker())) {
				if (_removeOtherLocks) {
					if (hasUnlockRight) {
						if (!removeLock(lock)) {
							return false;
						}
						continue;
					} else if (_abortIfCantUnlock) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * An interactor is class which is plugged in the operation to provide ways
	 * of prompting the user for confirmation and information.
	 */
	public static abstract class Interactor
			extends ModelOperation.Interactor<IloUnlockScenarioOperation> {
		/**
		 * Prompts the user about the ability to remove a lock.
		 */
		public abstract boolean promptToRemoveLock(IloLock lock);
	}

	/**
	 * The Swing-based interactor.
	 */
	private static class UIInteractor extends Interactor {
		@Override
		public boolean promptToRemoveLock(IloLock lock) {
			IloResourceProvider resourceProvider =
					IloOdmResourceProvider.getResourceProvider();
			// Title.
			String title;
			// Lock type 2 uses the exclock title key, and every other type uses the uselock key.
			// Both show the initial locker.
			if (lock.getLockType() == IloLockable.EXCLUSIVE_WRITE_LOCK) {
				title =
						resourceProvider.getFormattedString(
										"Action.ForceUnlock.ConfirmDialog.exclock",
														new Object[] { lock.getInitialLocker() });
			} else {
				title = resourceProvider.getFormattedString(
								"Action.ForceUnlock.ConfirmDialog.uselock",
												new Object[] { lock.getInitialLocker() });
			}

			// Text.
			String message =
					IloLockableHelper.isOnBehalf(lock) ? resourceProvider.getFormattedString(
							"Action.ForceUnlock.ConfirmDialog.message.onBehalfOf", new Object[] {
									lock.getInitialLocker() })
							: resourceProvider
									.getFormattedString(
										"Action.ForceUnlock.ConfirmDialog.message",
															new Object[] { lock.getInitialLocker() });
			String unlockTitle =
					resourceProvider.getFormattedString(
							"Action.ForceUnlock.ForceButton",
									null);
			String cancelTitle =
					resourceProvider.getFormattedString(
							"Action.ForceUnlock.CancelButton",
									null);

			// Prompts the user.
			Component current =
					KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();

			// The "<html>" prefix makes the label render the <br> breaks. With custom options the
			// dialog returns the button index. The unlock button is index 0, which equals
			// YES_OPTION. Cancel is the default button. Closing the dialog returns CLOSED_OPTION
			// and counts as a refusal.
			int ret =
					JOptionPane.showOptionDialog(
							current, "<html>" + title + "<br><br>" + message,
							resourceProvider
									.getFormattedString(
										"Action.ForceUnlock.ConfirmDialog.title",
														null),
											JOptionPane.YES_NO_OPTION,
											JOptionPane.QUESTION_MESSAGE, null, new Object[] { unlockTitle,
									cancelTitle }, cancelTitle);

			return ret == JOptionPane.YES_OPTION;
		}
	}

}
