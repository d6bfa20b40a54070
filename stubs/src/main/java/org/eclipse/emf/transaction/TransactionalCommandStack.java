// Stand-in for EMF transaction (not on Maven Central): the members the code calls.
package org.eclipse.emf.transaction;

import java.util.Map;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandStack;

/** Runs each command in a transaction with the given options. */
public interface TransactionalCommandStack extends CommandStack {
	void execute(Command command, Map<?, ?> options) throws InterruptedException, RollbackException;
}
