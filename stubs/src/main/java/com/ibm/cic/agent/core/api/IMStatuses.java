// Stand-in for the installer host's status factory: a status of that severity and code whose
// message holds the message id, the message, the explanation and the user action.
package com.ibm.cic.agent.core.api;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public enum IMStatuses {

    ERROR(IStatus.ERROR), WARNING(IStatus.WARNING);

    private final int severity;

    IMStatuses(int severity) {
        this.severity = severity;
    }

    public IStatus get(String id, String message, String userAction, int code, String explanation, Object[] args) {
        return new Status(severity, "com.ibm.cic.agent.core", code,
            id + ": " + message + "\n\n" + explanation + "\n\n" + userAction, null);
    }
}
