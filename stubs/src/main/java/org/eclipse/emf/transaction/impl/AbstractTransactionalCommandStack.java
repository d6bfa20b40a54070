// Stand-in for EMF transaction (not on Maven Central): the command stack of an editing domain. Each command
// runs in a transaction; undo and redo revert and reapply the changes that the command's root
// transaction recorded (triggers included), in a transaction of their own marked
// "is_undo_redo_transaction".
package org.eclipse.emf.transaction.impl;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandStackListener;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.TransactionalCommandStack;

public class AbstractTransactionalCommandStack implements TransactionalCommandStack {
	private final TransactionalEditingDomainImpl domain;
	private final Deque<Done> undoStack = new ArrayDeque<Done>();
	private final Deque<Done> redoStack = new ArrayDeque<Done>();
	private final List<CommandStackListener> listeners = new CopyOnWriteArrayList<CommandStackListener>();

	/** A command done, with the changes that its transaction made. */
	private static final class Done {
		final Command command;
		final ChangeDescription change;

		Done(Command command, ChangeDescription change) {
			this.command = command;
			this.change = change;
		}
	}

	public AbstractTransactionalCommandStack(TransactionalEditingDomainImpl domain) {
		this.domain = domain;
	}

	/** Opens a transaction that runs the command (the caller runs it, then commits). */
	public EMFCommandTransaction createTransaction(Command command, Map<?, ?> options) throws InterruptedException {
		EMFCommandTransaction transaction = new EMFCommandTransaction(command, domain, options);
		transaction.start();
		return transaction;
	}

	public void execute(Command command, Map<?, ?> options) throws InterruptedException, RollbackException {
		if (!command.canExecute())
			throw new RollbackException("The command cannot execute", null);
		EMFCommandTransaction transaction = createTransaction(command, options);
		try {
			command.execute();
		} catch (RuntimeException e) {
			transaction.rollback();
			throw new RollbackException("Transaction rolled back", e);
		}
		transaction.commit();
	}

	public void execute(Command command) {
		try {
			execute(command, Collections.emptyMap());
		} catch (InterruptedException | RollbackException e) {
			throw new RuntimeException(e);
		}
	}

	/** Called when a root transaction commits. */
	void done(Command command, ChangeDescription change) {
		undoStack.push(new Done(command, change));
		redoStack.clear();
		changed();
	}

	private void replay(Deque<Done> from, Deque<Done> to) {
		Done done = from.pop();
		Map<Object, Object> options = new HashMap<Object, Object>();
		options.put("is_undo_redo_transaction", Boolean.TRUE);
		options.put("no_triggers", Boolean.TRUE);
		options.put("no_undo", Boolean.TRUE);
		try {
			EMFCommandTransaction transaction = createTransaction(done.command, options);
			done.change.applyAndReverse();
			transaction.commit();
		} catch (InterruptedException | RollbackException e) {
			throw new RuntimeException(e);
		}
		to.push(done);
		changed();
	}

	public boolean canUndo() {
		return !undoStack.isEmpty();
	}

	public void undo() {
		if (canUndo())
			replay(undoStack, redoStack);
	}

	public boolean canRedo() {
		return !redoStack.isEmpty();
	}

	public void redo() {
		if (canRedo())
			replay(redoStack, undoStack);
	}

	public Command getUndoCommand() {
		return undoStack.isEmpty() ? null : undoStack.peek().command;
	}

	public Command getRedoCommand() {
		return redoStack.isEmpty() ? null : redoStack.peek().command;
	}

	public Command getMostRecentCommand() {
		return getUndoCommand();
	}

	public void flush() {
		undoStack.clear();
		redoStack.clear();
		changed();
	}

	private void changed() {
		for (CommandStackListener listener : listeners)
			listener.commandStackChanged(new EventObject(this));
	}

	public void addCommandStackListener(CommandStackListener listener) {
		listeners.add(listener);
	}

	public void removeCommandStackListener(CommandStackListener listener) {
		listeners.remove(listener);
	}
}
