// Stand-in for EMF transaction (not on Maven Central): the members the code calls.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;

/** A command whose changes are those its doExecute makes, recorded for undo and redo. */
public abstract class RecordingCommand extends AbstractCommand {
	private final TransactionalEditingDomain domain;
	private ChangeDescription change;

	public RecordingCommand(TransactionalEditingDomain domain) {
		this.domain = domain;
	}

	@Override
	protected boolean prepare() {
		return true;
	}

	@Override
	public void execute() {
		ChangeRecorder recorder = new ChangeRecorder(domain.getResourceSet());
		try {
			doExecute();
		} finally {
			change = recorder.endRecording();
			recorder.dispose();
		}
	}

	protected abstract void doExecute();

	@Override
	public boolean canUndo() {
		return change != null;
	}

	@Override
	public void undo() {
		change.applyAndReverse();
	}

	@Override
	public void redo() {
		change.applyAndReverse();
	}
}
