package com.ibm.optim.connect.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;

import javax.naming.Reference;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.jupiter.api.Test;

/** The data sources as JNDI and a pool manager use them. */
class LogDataSourceTest {

  @Test
  void poolDataSourceRebuiltFromItsReferenceKeepsItsSettings() throws Exception {
    LogPoolDataSource ds = new LogPoolDataSource();
    ds.setMaxPoolSize(20);
    ds.setDefTdpName("JNDI");
    ds.setOptimizeEmptyTrans("false");
    ds.setEnableStreamMode("true");
    Reference ref = ds.getReference();
    assertNull(ref.get("minPoolSize"));

    LogDataSourceFactory factory = new LogDataSourceFactory();
    LogPoolDataSource rebuilt = (LogPoolDataSource) factory.getObjectInstance(ref, null, null, null);

    assertEquals(20, rebuilt.getMaxPoolSize());
    Reference again = rebuilt.getReference();
    assertEquals("true", again.get("enableStreamMode").getContent());
    assertEquals("false", again.get("optimizeEmptyTrans").getContent());
    try (Connection conn = rebuilt.getConnection()) {
      assertFalse(conn.isClosed());
    }
    assertNull(factory.getObjectInstance(new Reference("javax.sql.DataSource"), null, null, null));
  }

  @Test
  void tracedSettersMaskTheEncryptionKey() {
    StringWriter trace = new StringWriter();
    LogDataSource ds = new LogDataSource();
    ds.setLogWriter(new PrintWriter(trace));
    ds.setUser("sa");
    ds.setEncryptionKey("k3y");
    assertTrue(trace.toString().contains("user=sa"), trace.toString());
    assertFalse(trace.toString().contains("k3y"), trace.toString());
  }

  @Test
  void pooledAndXAConnectionsAreTraced() throws Exception {
    StringWriter trace = new StringWriter();
    LogConnectionPoolDataSource cpds = new LogConnectionPoolDataSource();
    cpds.setDefTdpName("POOLED");
    cpds.setLogWriter(new PrintWriter(trace));
    int[] closed = {0};
    ConnectionEventListener listener = new ConnectionEventListener() {
      public void connectionClosed(ConnectionEvent event) {
        closed[0]++;
      }

      public void connectionErrorOccurred(ConnectionEvent event) {
      }
    };

    PooledConnection pooled = cpds.getPooledConnection("sa", "secret");
    assertInstanceOf(LogPooledConnection.class, pooled);
    pooled.addConnectionEventListener(listener);
    Connection conn = pooled.getConnection();
    assertInstanceOf(LogConnection.class, conn);
    conn.close();
    assertEquals(1, closed[0]);
    pooled.removeConnectionEventListener(listener);
    pooled.getConnection().close();
    assertEquals(1, closed[0]);
    pooled.close();
    assertTrue(trace.toString().contains(".getPooledConnection(user=sa, password=****)\n"), trace.toString());
    assertFalse(trace.toString().contains("secret"));

    LogXADataSource xads = new LogXADataSource();
    xads.setDefTdpName("XA");
    xads.setLogWriter(new PrintWriter(trace));
    XAConnection xa = xads.getXAConnection();
    assertInstanceOf(LogXAConnection.class, xa);
    XAResource resource = xa.getXAResource();
    assertInstanceOf(LogXAResource.class, resource);
    Xid xid = new Xid() {
      public int getFormatId() {
        return 1;
      }

      public byte[] getGlobalTransactionId() {
        return new byte[] {1};
      }

      public byte[] getBranchQualifier() {
        return new byte[] {2};
      }
    };
    resource.start(xid, XAResource.TMNOFLAGS);
    XAException e = assertThrows(XAException.class, () -> resource.start(xid, XAResource.TMNOFLAGS));
    assertTrue(trace.toString().contains(".start threw " + e + " (code " + e.errorCode + ")\n"), trace.toString());
    xa.close();
  }
}
