// Stand-in for EMF transaction (not on Maven Central): the members the code calls.
package org.eclipse.emf.transaction;

import java.util.Map;

/** A unit of change on an editing domain; nested ones have a parent. */
public interface Transaction {
	Transaction getParent();
	Map<?, ?> getOptions();
	void commit() throws RollbackException;
	void rollback();
}
