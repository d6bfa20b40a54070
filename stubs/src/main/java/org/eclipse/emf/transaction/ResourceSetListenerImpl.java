// Stand-in for EMF transaction (not on Maven Central): the members the code calls.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.command.Command;

/** A listener of an editing domain: before commit it may return a trigger command; after commit it is told of the changes. */
public class ResourceSetListenerImpl {
	private final NotificationFilter filter;

	public ResourceSetListenerImpl() {
		this(NotificationFilter.ANY);
	}

	public ResourceSetListenerImpl(NotificationFilter filter) {
		this.filter = filter;
	}

	public NotificationFilter getFilter() {
		return filter;
	}

	/** @return a command run before the transaction commits, or null */
	public Command transactionAboutToCommit(ResourceSetChangeEvent event) throws RollbackException {
		return null;
	}

	public void resourceSetChanged(ResourceSetChangeEvent event) {
	}
}
