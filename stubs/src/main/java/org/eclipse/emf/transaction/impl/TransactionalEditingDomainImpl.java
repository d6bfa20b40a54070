// Stand-in for EMF transaction (not on Maven Central): an editing domain over a resource set. One thread at a
// time holds it: a transaction from start to commit or rollback (nested ones on the same thread),
// or a read-only job in runExclusive.
package org.eclipse.emf.transaction.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.ResourceSetListenerImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class TransactionalEditingDomainImpl implements TransactionalEditingDomain {
	private final ResourceSet resourceSet;
	private final AbstractTransactionalCommandStack stack = new AbstractTransactionalCommandStack(this);
	private final List<ResourceSetListenerImpl> listeners = new CopyOnWriteArrayList<ResourceSetListenerImpl>();
	private final ReentrantLock lock = new ReentrantLock();
	private EMFCommandTransaction active;

	public TransactionalEditingDomainImpl(ResourceSet resourceSet) {
		this.resourceSet = resourceSet;
	}

	public ResourceSet getResourceSet() {
		return resourceSet;
	}

	public CommandStack getCommandStack() {
		return stack;
	}

	AbstractTransactionalCommandStack getStack() {
		return stack;
	}

	List<ResourceSetListenerImpl> getListeners() {
		return listeners;
	}

	/** The innermost open transaction of the thread that holds the domain, or null. */
	public EMFCommandTransaction getActiveTransaction() {
		return lock.isHeldByCurrentThread() ? active : null;
	}

	void acquire(EMFCommandTransaction transaction) throws InterruptedException {
		lock.lockInterruptibly();
		active = transaction;
	}

	void release(EMFCommandTransaction transaction) {
		active = (EMFCommandTransaction) transaction.getParent();
		lock.unlock();
	}

	public Object runExclusive(Runnable read) throws InterruptedException {
		lock.lockInterruptibly();
		try {
			read.run();
			return null;
		} finally {
			lock.unlock();
		}
	}

	public void addResourceSetListener(ResourceSetListenerImpl listener) {
		listeners.add(listener);
	}

	public void dispose() {
		listeners.clear();
		stack.flush();
	}
}
