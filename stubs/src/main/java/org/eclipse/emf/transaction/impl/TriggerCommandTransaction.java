// Stand-in for EMF transaction (not on Maven Central): the nested transaction in which the triggers that the
// listeners return before a commit run.
package org.eclipse.emf.transaction.impl;

import java.util.Map;

import org.eclipse.emf.common.command.Command;

public class TriggerCommandTransaction extends EMFCommandTransaction {

	public TriggerCommandTransaction(Command command, TransactionalEditingDomainImpl domain, Map<?, ?> options) {
		super(command, domain, options);
	}
}
