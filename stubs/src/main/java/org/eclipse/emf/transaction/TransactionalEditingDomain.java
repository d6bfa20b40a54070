// Stand-in for EMF transaction (not on Maven Central): the members the code calls.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;

/** A resource set whose changes happen in transactions, one thread at a time. */
public interface TransactionalEditingDomain {
	ResourceSet getResourceSet();

	CommandStack getCommandStack();

	/** Runs a read-only job while no transaction is open. */
	Object runExclusive(Runnable read) throws InterruptedException;

	void addResourceSetListener(ResourceSetListenerImpl listener);

	void dispose();

	/** Creates editing domains. */
	interface Factory {
		Factory INSTANCE = TransactionalEditingDomainImpl::new;

		TransactionalEditingDomain createEditingDomain(ResourceSet resourceSet);
	}
}
