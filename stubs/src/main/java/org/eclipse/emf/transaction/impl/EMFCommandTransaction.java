// Stand-in for EMF transaction (not on Maven Central): a transaction that runs a command. While it is open it
// records the changes and notifications of the domain's resource set. At commit it runs the
// triggers of the listeners that select some of the notifications (in a nested trigger
// transaction), puts a root transaction's command on the undo stack (unless "no_undo") and tells
// the listeners of the changes (unless "silent"); a nested transaction hands its notifications to
// its parent. Rollback reverts the recorded changes.
package org.eclipse.emf.transaction.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;
import org.eclipse.emf.transaction.ResourceSetChangeEvent;
import org.eclipse.emf.transaction.ResourceSetListenerImpl;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.Transaction;

public class EMFCommandTransaction implements Transaction {
	private final TransactionalEditingDomainImpl domain;
	private final Command command;
	private final Map<?, ?> options;
	private final Transaction parent;
	private final List<Notification> notifications = new ArrayList<Notification>();
	private ChangeRecorder recorder;

	public EMFCommandTransaction(Command command, TransactionalEditingDomainImpl domain, Map<?, ?> options) {
		this.domain = domain;
		this.command = command;
		this.options = options;
		this.parent = domain.getActiveTransaction();
	}

	public Command getCommand() {
		return command;
	}

	public Transaction getParent() {
		return parent;
	}

	public Map<?, ?> getOptions() {
		return options;
	}

	private boolean option(String name) {
		return options != null && Boolean.TRUE.equals(options.get(name));
	}

	/** Opens the transaction: waits for the domain and records its changes. */
	void start() throws InterruptedException {
		domain.acquire(this);
		recorder = new ChangeRecorder(domain.getResourceSet()) {
			@Override
			public void notifyChanged(Notification notification) {
				super.notifyChanged(notification);
				if (isRecording() && !notification.isTouch())
					notifications.add(notification);
			}
		};
	}

	public void commit() throws RollbackException {
		try {
			if (!option("no_triggers")) {
				List<Command> triggers = new ArrayList<Command>();
				for (ResourceSetListenerImpl listener : domain.getListeners()) {
					ResourceSetChangeEvent event = event(listener);
					Command trigger = event == null ? null : listener.transactionAboutToCommit(event);
					if (trigger != null)
						triggers.add(trigger);
				}
				if (!triggers.isEmpty()) {
					EMFCommandTransaction nested = new TriggerCommandTransaction(triggers.get(0), domain, options);
					nested.start();
					try {
						for (Command trigger : triggers)
							if (trigger.canExecute())
								trigger.execute();
					} catch (RuntimeException e) {
						nested.rollback();
						throw e;
					}
					nested.commit();
				}
			}
		} catch (RollbackException | RuntimeException | InterruptedException e) {
			rollback();
			throw new RollbackException("Transaction rolled back", e);
		}
		ChangeDescription change = recorder.endRecording();
		recorder.dispose();
		domain.release(this);
		if (parent instanceof EMFCommandTransaction) {
			((EMFCommandTransaction) parent).notifications.addAll(notifications);
			return;
		}
		if (!option("no_undo"))
			domain.getStack().done(command, change);
		if (!option("silent"))
			for (ResourceSetListenerImpl listener : domain.getListeners())
				if (event(listener) != null)
					listener.resourceSetChanged(event(listener));
	}

	/** @return the notifications that the listener selects, or null when it selects none */
	private ResourceSetChangeEvent event(ResourceSetListenerImpl listener) {
		List<Notification> selected = new ArrayList<Notification>();
		for (Notification n : notifications)
			if (listener.getFilter().matches(n))
				selected.add(n);
		return selected.isEmpty() ? null : new ResourceSetChangeEvent(domain, this, selected);
	}

	public void rollback() {
		if (recorder == null || !recorder.isRecording())
			return;
		ChangeDescription change = recorder.endRecording();
		recorder.dispose();
		change.apply();
		domain.release(this);
	}
}
