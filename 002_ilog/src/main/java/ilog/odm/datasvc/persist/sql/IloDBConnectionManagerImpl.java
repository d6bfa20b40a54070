/*
 * Hands out JDBC connections from a commons-pool GenericObjectPool of descriptors, each wrapping a
 * connection made by a factory class named in the initialization properties, with retries when
 * creation fails. The life cycle is initialize, then start, then getConnection and
 * releaseConnection pairs, then stop; getAdminConnection closes the pool, and the first
 * getConnection after releaseAdminConnection builds a new one. Each descriptor records when and
 * from which stack it was borrowed, and a daemon timer task reads these records to log long-held
 * connections together with a dump of all thread stacks. Connections still borrowed when a pool
 * closes are remembered and closed directly when released.
 */
package ilog.odm.datasvc.persist.sql;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloDataServiceMessageCodes;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.persist.IloSQLConnectionFactory;
import ilog.odm.datasvc.persist.IloSQLConnectionManager;
import ilog.odm.utils.IloClassUtils;
import ilog.odm.utils.IloLogger;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * Manages one pool of ordinary connections plus an exclusive admin connection. Using the admin
 * connection closes the pool, and getConnection refuses to run until the admin connection is
 * released. Every method that touches the pool or the admin connection locks this instance,
 * except that getConnection waits for a pooled connection outside the lock.
 */
public class IloDBConnectionManagerImpl implements
		IloSQLConnectionManager {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Ltd 2005,2012";
	static private Logger LOG = IloLogger.getDataServiceLogger();

	/**
	 * A CONNECTION_GUARD_PERIOD of exactly this value stops enableConnectionPool from creating the
	 * guard timer.
	 */
	public static final long DISABLED_GUARD_PERIOD = -1;
	/**
	 * Milliseconds between guard runs; it is also the delay before the first run.
	 */
	public static final long DEFAULT_GUARD_PERIOD = 60000;
	/**
	 * A connection borrowed for longer than this many milliseconds is reported by the guard task.
	 */
	public static final long DEFAULT_GUARD_TIMEOUT = 300000;

	public static final String CONNECTION_GUARD_PERIOD = "CONNECTION_GUARD_PERIOD";
	public static final String CONNECTION_GUARD_TIMEOUT = "CONNECTION_GUARD_TIMEOUT";

	/**
	 * The defaults below are strings because they are passed as Properties.getProperty fallbacks
	 * and parsed where they are used.
	 */
	public static final String DEFAULT_DATABASE_CONNECTION_RETRIES = "3";
	public static final String DEFAULT_DATABASE_CONNECTION_SLEEP = "3000";
	public static final String DEFAULT_NUMBER_OF_CONNECTIONS = "-1";
	public static final String DEFAULT_MIN_IDLE_NUMBER_OF_CONNECTIONS = "2";
	public static final String DEFAULT_MAX_IDLE_NUMBER_OF_CONNECTIONS = "-1";
	public static final String DEFAULT_CONNECTIONS_EVICTION_RUN_PERIOD = "60000";
	public static final String DEFAULT_CONNECTIONS_EVICTION_TIMEOUT = "300000";
	public static final String DEFAULT_CONNECTION_WAIT_TIMEOUT = "10000";

	public static final String NUMBER_OF_CONNECTIONS = "NUMBER_OF_CONNECTIONS";
	public static final String MIN_IDLE_NUMBER_OF_CONNECTIONS = "MIN_IDLE_NUMBER_OF_CONNECTIONS";
	public static final String MAX_IDLE_NUMBER_OF_CONNECTIONS = "MAX_IDLE_NUMBER_OF_CONNECTIONS";
	public static final String CONNECTIONS_EVICTION_RUN_PERIOD = "CONNECTIONS_EVICTION_RUN_PERIOD";
	/**
	 * Configuration must use this key's string value exactly as spelled here.
	 */
	public static final String CONNECTIONS_EVICTION_TIMEOUT = "CONNECTIONS_EVICTION_TIMEMOUT";
	public static final String CONNECTION_WAIT_TIMEOUT = "CONNECTION_WAIT_TIMEOUT";
	public static final String DATABASE_CONNECTION_RETRIES = "DATABASE_CONNECTION_RETRIES";
	public static final String DATABASE_CONNECTION_SLEEP = "DATABASE_CONNECTION_SLEEP";
	public static final String CONNECTION_FACTORY_IMPL = "CONNECTION_FACTORY_IMPL";

	/**
	 * Wraps one pooled or admin connection; a non-null beginDate is what marks it as in use.
	 */
	private class IloConnectionDesc {
		private final Date creationDate;
		private Date beginDate;
		private final Connection cxn;
		private StackTraceElement[] beginStack;

		public IloConnectionDesc(Connection cxn) {
			this.cxn = cxn;
			this.creationDate = new Date();
		}

		public Connection getConnection() {
			return this.cxn;
		}

		public Date getCreationDate() {
			return this.creationDate;
		}

		public Date getBeginDate() {
			return this.beginDate;
		}

		public StackTraceElement[] getBeginStack() {
			return this.beginStack;
		}

		public boolean getUsed() {
			return this.beginDate != null;
		}

		/**
		 * Recording the caller's stack at borrow time lets the guard and the exhaustion dump show
		 * where a long-held connection was taken.
		 */
		public void setUsed(boolean used) {
			if (used) {
				this.beginDate = new Date();
				this.beginStack = Thread.currentThread().getStackTrace();
			} else {
				this.beginDate = null;
				this.beginStack = null;
			}
		}
	}

	private class IloConnectionDescFactory implements PoolableObjectFactory {

		/**
		 * Called by the pool whenever it needs a new descriptor, including during borrowing and
		 * when topping up to the minimum idle count.
		 */
		public Object makeObject() throws IloDataException {
			int connection_retries = Integer
					.parseInt(initProperties.getProperty(
							DATABASE_CONNECTION_RETRIES,
							DEFAULT_DATABASE_CONNECTION_RETRIES));
			long connection_sleep = Long.parseLong(initProperties.getProperty(
					DATABASE_CONNECTION_SLEEP,
					DEFAULT_DATABASE_CONNECTION_SLEEP));
			try {
				int retries = 1;
				Connection cxn = null;
				// With the defaults of 3 retries and 3000 ms, the first two failures each log and
				// sleep 3000 ms, and the third failure (retries 3 >= 3) logs and rethrows, so
				// there are at most 3 attempts and 6000 ms of waiting; a limit of 0 or 1 allows a
				// single attempt.
				while (cxn == null) {
					try {
						cxn = sqlConnectionFactory
								.createConnection(initProperties);
					} catch (IloDBConnectionException e) {
						if (retries >= connection_retries) {
							IloDataServiceMessageCodes.CIVOD0017W.log(
									connection_retries, e);
							throw e;
						}
						IloDataServiceMessageCodes.CIVOD0015I.log(retries,
								connection_retries, connection_sleep);
						retries++;
						try {
							Thread.sleep(connection_sleep);
						} catch (InterruptedException ie) {
							// Restores the interrupt flag and gives up with the last connection
							// failure, not the interruption.
							Thread.currentThread().interrupt();
							throw e;
						}
					}
				}
				return new IloConnectionDesc(cxn);
			} catch (IloDataException e) {
				throw e;
			} catch (IloRuntimeDataException e) {
				throw e;
			}
		}

		/**
		 * Any pending work is rolled back before closing, and the finally block still closes the
		 * connection if the rollback fails; SQL errors from either step are only logged.
		 */
		public void destroyObject(Object obj) throws IloDataException {
			try {
				final IloConnectionDesc connection_desc = (IloConnectionDesc) obj;
				connection_desc.setUsed(false);
				try {
					connection_desc.getConnection().rollback();
				} finally {
					connection_desc.getConnection().close();
				}
			} catch (SQLException e) {
				LOG.fine("Ignoring close exception : " + e);
			}
		}

		public void activateObject(Object obj) throws IloDataException {
			final IloConnectionDesc connection_desc = (IloConnectionDesc) obj;
			connection_desc.setUsed(true);
		}

		public void passivateObject(Object obj) throws IloDataException {
			final IloConnectionDesc connection_desc = (IloConnectionDesc) obj;
			connection_desc.setUsed(false);
		}

		/**
		 * Runs on every borrow because testOnBorrow is set, so a connection that the factory
		 * reports invalid is destroyed and the pool tries another.
		 */
		public boolean validateObject(Object obj) {
			final IloConnectionDesc connection_desc = (IloConnectionDesc) obj;
			return isValid(connection_desc.getConnection());
		}

	}

	private class IloConnectionDescPool extends GenericObjectPool {
		/**
		 * Maps each borrowed raw connection to its descriptor so returnConnection can hand the
		 * right object back to the pool; it holds only connections currently out.
		 */
		private final Map<Connection, IloConnectionDesc> connectionsToBase = new ConcurrentHashMap<Connection, IloConnectionDesc>();

		public IloConnectionDescPool() {
			super(new IloConnectionDescFactory());
			// In commons-pool a negative maxActive, the default here, means no limit on borrowed
			// connections; a negative maxIdle likewise removes the idle limit.
			setMaxActive(Integer.parseInt(initProperties.getProperty(
					NUMBER_OF_CONNECTIONS, DEFAULT_NUMBER_OF_CONNECTIONS)));
			setMinIdle(Integer.parseInt(initProperties
					.getProperty(MIN_IDLE_NUMBER_OF_CONNECTIONS,
							DEFAULT_MIN_IDLE_NUMBER_OF_CONNECTIONS)));
			setMaxIdle(Integer.parseInt(initProperties
					.getProperty(MAX_IDLE_NUMBER_OF_CONNECTIONS,
							DEFAULT_MAX_IDLE_NUMBER_OF_CONNECTIONS)));
			setTimeBetweenEvictionRunsMillis(Integer
					.parseInt(initProperties.getProperty(
							CONNECTIONS_EVICTION_RUN_PERIOD,
							DEFAULT_CONNECTIONS_EVICTION_RUN_PERIOD)));
			// Idle connections older than this soft timeout are evicted on each eviction run only
			// while more than minIdle idle connections remain.
			setSoftMinEvictableIdleTimeMillis(Integer
					.parseInt(initProperties.getProperty(
							CONNECTIONS_EVICTION_TIMEOUT,
							DEFAULT_CONNECTIONS_EVICTION_TIMEOUT)));
			// When maxActive is reached, borrowing blocks for up to maxWait milliseconds and then
			// fails with NoSuchElementException.
			setWhenExhaustedAction(WHEN_EXHAUSTED_BLOCK);
			setMaxWait(Integer.parseInt(initProperties.getProperty(
					CONNECTION_WAIT_TIMEOUT, DEFAULT_CONNECTION_WAIT_TIMEOUT)));
			setTestOnBorrow(true);
			setTestWhileIdle(false);
			setTestOnReturn(false);
			// LIFO reuses the most recently returned connection first, leaving older idle ones to
			// age out through eviction.
			setLifo(true);
		}

		public Connection borrowConnection() throws IloDataException {
			try {
				final IloConnectionDesc connection_desc = (IloConnectionDesc) super
						.borrowObject();
				this.connectionsToBase.put(connection_desc.getConnection(),
						connection_desc);
				return connection_desc.getConnection();
			} catch (IloDataException e) {
				throw e;
			} catch (IloRuntimeDataException e) {
				throw e;
			} catch (NoSuchElementException e) {
				final StringBuffer sb = new StringBuffer();
				if (this.connectionsToBase != null) {
					for (final IloConnectionDesc connection_desc : this.connectionsToBase
							.values()) {
						final long timeout = System.currentTimeMillis()
								- connection_desc.getBeginDate().getTime();
						sb
								.append("--------------------------------------------------------------------------------\n");
						sb.append("Repository transaction (" + connection_desc
								+ ") was opened for " + timeout + " ms at :\n");
						for (final StackTraceElement stack_element : connection_desc
								.getBeginStack()) {
							sb.append("\t" + stack_element.toString() + "\n");
						}
					}
				}
				IloDataServiceMessageCodes.CIVOD0016W.log();
				IloDBConnectionManagerImpl.LOG
						.fine("No more connections to the database available. Dump of existing connections:\n"
								+ sb.toString());
				throw new IloDataException(
						"ilog.odm.datasvc.NoMoreConnectionAvailable");
			} catch (Exception e) {
				throw new IloDataException(
						"ilog.odm.datasvc.SystemRepositoryException", e);
			}
		}

		public void returnConnection(Connection cxn) throws IloDataException {
			try {
				final IloConnectionDesc connection_desc = this.connectionsToBase
						.remove(cxn);
				// A connection that this pool did not lend, or that was already returned, is
				// rejected unwrapped as IllegalArgumentException.
				if (connection_desc == null) {
					throw new IllegalArgumentException(
							"Undefined released connection");
				}
				super.returnObject(connection_desc);
			} catch (IloDataException e) {
				throw e;
			} catch (IllegalArgumentException e) {
				throw e;
			} catch (Exception e) {
				throw new IloDataException(
						"ilog.odm.datasvc.SystemRepositoryException", e);
			}
		}

		/**
		 * Returns a snapshot copy so callers can iterate while other threads borrow and return.
		 */
		public Collection<IloConnectionDesc> getActiveConnections() {
			return new ArrayList<IloConnectionDesc>(
					this.connectionsToBase.values());
		}

	}

	// Periodically logs connections held longer than the guard timeout,
	// followed by a dump of all thread stacks.
	private class IloConnectionGuardTimerTask extends TimerTask {

		/**
		 * Creates the buffer with its opening banner only when the first overdue connection is
		 * found, so a null result means nothing exceeded the timeout; for example, with the 300000
		 * ms default a connection held for 400000 ms is appended.
		 */
		private StringBuffer checkConnection(StringBuffer sb,
				IloConnectionDesc connection_desc) {
			if ((connection_desc != null) && (connection_desc.getUsed())) {
				final long timeout = System.currentTimeMillis()
						- connection_desc.getBeginDate().getTime();
				if (timeout > guardTimeout) {
					if (sb == null) {
						sb = new StringBuffer(
								">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");
					} else {
						sb
								.append("--------------------------------------------------------------------------------\n");
					}
					sb.append("Repository transaction (" + connection_desc
							+ ") was opened for " + timeout + " ms at :\n");
					for (final StackTraceElement stack_element : connection_desc
							.getBeginStack()) {
						sb.append("\t" + stack_element.toString() + "\n");
					}
				}
			}
			return sb;
		}

		private void dumpStack(StringBuffer sb) {
			if (sb == null) {
				throw new IllegalArgumentException("Invalid null buffer");
			}
			sb
					.append("--------------------------------------------------------------------------------\n");
			sb.append("Dumping thread stacks :\n");
			final ThreadMXBean bean = ManagementFactory.getThreadMXBean();
			for (long id : bean.getAllThreadIds()) {
				// Integer.MAX_VALUE requests the full stack depth; a null result means the thread
				// ended after its id was listed.
				final ThreadInfo info = bean.getThreadInfo(id, Integer.MAX_VALUE);
				if (info != null) {
					sb.append(info.toString() + "\n");
					for (StackTraceElement elt : info.getStackTrace()) {
						sb.append("\t" + elt + "\n");
					}
				}
			}
			sb
					.append(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n");

		}

		@Override
		public void run() {
			// Locking the manager keeps adminConnection and connectionDescPool from being replaced
			// or closed during the scan.
			synchronized (IloDBConnectionManagerImpl.this) {
				StringBuffer sb = checkConnection(null, adminConnection);
				if (connectionDescPool != null) {
					for (IloConnectionDesc connection_desc : connectionDescPool
							.getActiveConnections()) {
						sb = checkConnection(sb, connection_desc);
					}
				}
				if (sb != null) {
					dumpStack(sb);
					LOG.fine(sb.toString());
				}
			}
		}
	}

	public static final int STOPPED = 0;
	public static final int STARTED = 1;
	public static final int ERROR = 2;

	/**
	 * Both guard values are read only when the timer is created, so changing them needs a new
	 * timer.
	 */
	private long guardPeriod = DEFAULT_GUARD_PERIOD;
	private long guardTimeout = DEFAULT_GUARD_TIMEOUT;
	private IloSQLConnectionFactory sqlConnectionFactory;
	private IloConnectionDesc adminConnection;
	private IloConnectionDescPool connectionDescPool;
	private Properties initProperties;
	/**
	 * Moves between STOPPED and STARTED only through start and stop, which check it under the
	 * lock.
	 */
	private int state = STOPPED;
	private Timer connectionGuard;
	/**
	 * Holds connections that were borrowed when their pool closed; guarded by this instance's
	 * lock.
	 */
	private final Collection<Connection> retiredConnections = new ArrayList<Connection>();

	/**
	 * Must run before start, since the pool factory, isValid and the admin connection all use the
	 * properties and connection factory set here.
	 */
	public void initialize(Properties props) throws IloDataException {
		if (this.state != STOPPED) {
			throw new IllegalStateException("Database already started");
		}
		try {
			this.initProperties = props;
			final String manager_impl = this.initProperties
					.getProperty(CONNECTION_FACTORY_IMPL);
			if (manager_impl == null) {
				throw new IllegalArgumentException(
						"Undefined CONNECTION_FACTORY_IMPL definition");
			}
			this.sqlConnectionFactory = (IloSQLConnectionFactory) IloClassUtils
					.forName(manager_impl).newInstance();
			final String guard_period = props
					.getProperty(CONNECTION_GUARD_PERIOD);
			if (guard_period != null) {
				this.guardPeriod = Long.parseLong(guard_period);
			}
			final String guard_timeout = props
					.getProperty(CONNECTION_GUARD_TIMEOUT);
			if (guard_timeout != null) {
				this.guardTimeout = Long.parseLong(guard_timeout);
			}
		} catch (Exception e) {
			throw new IloDataException(
					"ilog.odm.datasvc.ErrorInitializingRepositoryManager", e);
		}
	}

	public synchronized void start() throws IloDataException {
		if (this.state != STOPPED) {
			throw new IllegalStateException("Database already started");
		}
		try {
			enableConnectionPool();
			this.state = STARTED;
		} catch (Exception e) {
			throw new IloDataException(
					"ilog.odm.datasvc.ErrorInitializingRepositoryManager", e);
		}
	}

	/**
	 * Creates the pool and the guard timer only when absent, so repeated calls from getConnection
	 * are cheap and rebuild both after admin mode has closed them.
	 */
	private void enableConnectionPool() {
		if (this.connectionDescPool == null) {
			this.connectionDescPool = new IloConnectionDescPool();
		}
		if (this.connectionGuard == null
				&& this.guardPeriod != DISABLED_GUARD_PERIOD) {
			// A daemon timer thread does not keep the JVM alive.
			this.connectionGuard = new Timer("ODM-Connection-Guard", true);
			this.connectionGuard.scheduleAtFixedRate(
					new IloConnectionGuardTimerTask(), this.guardPeriod,
					this.guardPeriod);
		}
	}

	private void disableConnectionPool() throws IloDataException {
		try {
			if (this.connectionGuard != null) {
				this.connectionGuard.cancel();
				this.connectionGuard = null;
			}
			if (this.connectionDescPool != null) {
				// Borrowed connections are listed before close because the pool reference is
				// dropped next, and releaseConnection then recognises them through
				// retiredConnections.
				for (IloConnectionDesc connection_desc : this.connectionDescPool
						.getActiveConnections()) {
					this.retiredConnections.add(connection_desc.getConnection());
				}
				this.connectionDescPool.close();
				this.connectionDescPool = null;
			}
		} catch (Exception e) {
			throw new IloDataException(
					"ilog.odm.datasvc.SystemRepositoryException", e);
		}
	}

	public synchronized void stop() throws IloDataException {
		if (this.state != STARTED) {
			throw new IllegalStateException("Database already stopped");
		}
		try {
			// The admin connection is rolled back and closed only when the factory still reports
			// it valid; it is forgotten either way.
			if (this.adminConnection != null) {
				this.adminConnection.setUsed(false);
				if (isValid(this.adminConnection.getConnection())) {
					try {
						this.adminConnection.getConnection().rollback();
					} finally {
						this.adminConnection.getConnection().close();
					}
				}
				this.adminConnection = null;
			}
			disableConnectionPool();
			this.state = STOPPED;
		} catch (Exception e) {
			throw new IloDataException(
					"ilog.odm.datasvc.ErrorStoppingRepositoryManager", e);
		}
	}

	/**
	 * Only one admin connection exists at a time; a second call before releaseAdminConnection
	 * fails. The pool is closed first, and if creating the admin connection then fails the pool
	 * stays closed until the next getConnection rebuilds it.
	 */
	public synchronized Connection getAdminConnection() throws IloDataException {
		if (this.adminConnection == null) {
			disableConnectionPool();
			this.adminConnection = new IloConnectionDesc(
					this.sqlConnectionFactory
							.createAdminConnection(this.initProperties));
			this.adminConnection.setUsed(true);
			return this.adminConnection.getConnection();
		}
		throw new IloDataException("ilog.odm.datasvc.NoMoreConnectionAvailable");
	}

	/**
	 * Closes without the rollback that stop performs, does nothing when no admin connection is
	 * open, and leaves the pool closed until the next getConnection.
	 */
	public synchronized void releaseAdminConnection() throws IloDataException {
		try {
			if (this.adminConnection != null) {
				this.adminConnection.setUsed(false);
				this.adminConnection.getConnection().close();
				this.adminConnection = null;
			}
		} catch (SQLException e) {
			throw new IloDataException(
					"ilog.odm.datasvc.SystemRepositoryException", e);
		}
	}

	public Connection getConnection() throws IloDataException {
		final IloConnectionDescPool pool;
		// Only the state checks and the choice of pool happen under the lock; the possibly
		// blocking borrow runs outside it so other threads can still release connections while
		// this one waits.
		synchronized (this) {
			if (this.state != STARTED) {
				throw new IllegalStateException(
						"Trying to get a connection on stopped repository manager");
			}
			if (this.adminConnection != null) {
				throw new IllegalStateException(
						"Trying to get a connection on repository manager in admin mode");
			}
			enableConnectionPool();
			pool = this.connectionDescPool;
		}
		return pool.borrowConnection();
	}

	public synchronized void releaseConnection(Connection connection)
			throws IloDataException {
		// Connections borrowed from a pool that was closed since are closed here. Otherwise the
		// call is ignored when no pool exists, as after stop or in admin mode.
		if (this.retiredConnections.remove(connection)) {
			try {
				connection.close();
			} catch (SQLException e) {
				throw new IloDataException(
						"ilog.odm.datasvc.SystemRepositoryException", e);
			}
		} else if (this.connectionDescPool != null) {
			// An unknown connection makes returnConnection throw IllegalArgumentException.
			this.connectionDescPool.returnConnection(connection);
		}
	}

	/**
	 * Depends on the connection factory set by initialize.
	 */
	public boolean isValid(Connection cxn) {
		return this.sqlConnectionFactory.isValid(cxn);
	}
	
	/**
	 * Counts descriptors currently borrowed from the pool, so it needs a pool to exist, that is
	 * after start and outside admin mode.
	 */
	public int getActiveConnection(){
		return this.connectionDescPool.getNumActive();
	}

	/**
	 * Counts idle pooled descriptors, with the same need for an existing pool.
	 */
	public int getIdleConnection() {
		return this.connectionDescPool.getNumIdle();

	}
}
