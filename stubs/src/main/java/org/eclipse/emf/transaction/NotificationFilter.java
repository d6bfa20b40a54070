// Stand-in for EMF transaction (not on Maven Central): the members the code calls.
package org.eclipse.emf.transaction;

import org.eclipse.emf.common.notify.Notification;

/** Selects the notifications that a listener is told of. */
public abstract class NotificationFilter {
	/** Every notification. */
	public static final NotificationFilter ANY = new NotificationFilter() {
		@Override
		public boolean matches(Notification notification) {
			return true;
		}
	};

	public abstract boolean matches(Notification notification);
}
