/*
 * Stand-in for the maintenance host's watch on its database connections: each connection that
 * DBManager opens, with its number, database session id, the time and stack that opened it and,
 * once closed, the time it was found closed.
 */
package psdi.server;

import java.sql.Connection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DbConnectionWatchDog
{
	private static final AtomicInteger refIds = new AtomicInteger();
	private static final Map<Integer, ConnectionData> watched = new ConcurrentHashMap<Integer, ConnectionData>();

	public static Map<Integer, ConnectionData> getWatchDogConnectionData()
	{
		return watched;
	}

	static void opened(Connection con)
	{
		ConnectionData data = new ConnectionData(refIds.incrementAndGet(), con);
		watched.put(data.conRefId, data);
	}

	static void closed(Connection con)
	{
		for (ConnectionData data : watched.values())
			if (data.connection == con && data.closeTime == 0)
				data.closeTime = System.currentTimeMillis();
	}

	public static class ConnectionData
	{
		public final String SPID;
		private final int conRefId;
		private final Connection connection;
		private final long createTime = System.currentTimeMillis();
		private final StackTraceElement[] stackTrace = new Throwable().getStackTrace();
		private long closeTime;

		ConnectionData(int conRefId, Connection connection)
		{
			this.conRefId = conRefId;
			this.connection = connection;
			this.SPID = DBManager.getSPID(connection);
		}

		public int getConRefId()
		{
			return conRefId;
		}

		public long getCreateTime()
		{
			return createTime;
		}

		public StackTraceElement[] getStackTrace()
		{
			return stackTrace;
		}

		public long getCloseTime()
		{
			return closeTime;
		}
	}
}
