/*
 * Forwards connection-closed and connection-error events to the wrapped listener and records each
 * call and its return in the Log. The event object is not added to the record, and an exception
 * from the listener propagates without a logged return.
 */
package com.ibm.optim.connect.log;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

/**
 * Surrounds a connection event listener with logging code.
 *
 */
public class LogConnectionEventListener implements ConnectionEventListener {
	
	private ConnectionEventListener m_internal;
	private Log m_log;
	
	public LogConnectionEventListener(ConnectionEventListener internal,Log log)
	{
		m_internal = internal;
		m_log = log;
	}
	
	public void connectionClosed(ConnectionEvent connectionEvent) {
		final StringBuffer pre = m_log.logCall(m_internal,"connectionClosed");
		m_log.preCallFlush(pre);
		m_internal.connectionClosed(connectionEvent);
		m_log.logReturn(pre);
	}

	public void connectionErrorOccurred(ConnectionEvent connectionEvent) {
		final StringBuffer pre = m_log.logCall(m_internal,"connectionErrorOccurred");
		m_log.preCallFlush(pre);
		m_internal.connectionErrorOccurred(connectionEvent);
		m_log.logReturn(pre);
	}

}
