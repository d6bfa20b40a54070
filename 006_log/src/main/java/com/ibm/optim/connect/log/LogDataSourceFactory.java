/*
 * Rebuilds a logging DataSource from a JNDI Reference. The reference's class name selects one of
 * four data source types to instantiate, and any other name yields null. The pool type also reads
 * its three pool sizes from the reference. A shared block then copies every string address present
 * in the reference onto the new object through its setters, so keys that are absent leave the
 * object's own defaults in place.
 */
package com.ibm.optim.connect.log;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

/**
 * This class implements a factory to create the various
 * DataSource objects from the appropriate Reference object.
 */
public class LogDataSourceFactory implements ObjectFactory {

  /**
   * Create a DataSource object from the appropriate Reference object.
   * @param obj the reference
   * @param name the name
   * @param nameCtx the context
   * @param environment the environment
   * @return the DataSource object, or null if the class name is not known
   */
  public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception {
    
    LogDataSource         ds = null;
    
    // The cast throws ClassCastException if obj is not a Reference, and a null obj fails with
    // NullPointerException on the next line.
    Reference             ref = (Reference) obj;
    String                className = ref.getClassName();
    
    // Names are matched exactly and case-sensitively, so a subclass name or a differently cased
    // name falls through to the null return.
    if (className.equals("com.ibm.optim.connect.log.LogDataSource")) {
      
      ds = new LogDataSource();
      
    } else if (className.equals("com.ibm.optim.connect.log.LogConnectionPoolDataSource")) {
      
      // Each branch's type is assignable to LogDataSource, which lets the shared property block
      // below run for every type.
      ds = new LogConnectionPoolDataSource();
      
    } else if (className.equals("com.ibm.optim.connect.log.LogXADataSource")) {
      
      ds = new LogXADataSource();
      
    } else if (className.equals("com.ibm.optim.connect.log.LogPoolDataSource")) {
      
      ds = new LogPoolDataSource();
      StringRefAddr addr;
      String permValue;
  
      // Reference.get returns the first address of that type, or null; an address that is not a
      // StringRefAddr fails this cast.
      addr = (StringRefAddr) ref.get("initialPoolSize");
      if (addr != null) {
        // Integer.parseInt turns "5" into 5 but throws NumberFormatException for text such as
        // "five" or an empty string, which aborts the whole lookup.
        permValue = (String) addr.getContent();
        ((LogPoolDataSource) ds).setInitialPoolSize(Integer.parseInt(permValue));
      }
      // LogPoolDataSource.getReference writes pool sizes only when they differ from the
      // NvPoolDataSource defaults, so a missing key here means the default stays.
      addr = (StringRefAddr) ref.get("minPoolSize");
      if (addr != null) {
        permValue = (String) addr.getContent();
        ((LogPoolDataSource) ds).setMinPoolSize(Integer.parseInt(permValue));
      }
      addr = (StringRefAddr) ref.get("maxPoolSize");
      if (addr != null) {
        permValue = (String) addr.getContent();
        ((LogPoolDataSource) ds).setMaxPoolSize(Integer.parseInt(permValue));
      }
      
    } else {
      // Returning null tells JNDI that this factory cannot build the referenced object.
      return null;
    }
    
    if (ds != null) {
      StringRefAddr           addr;
      
      // Each key is optional; only keys found in the reference override the values the constructor
      // set.
      addr = (StringRefAddr) ref.get("databaseName");
      if (addr != null) {
        ds.setDatabaseName((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("dataSourceName");
      if (addr != null) {
        ds.setDataSourceName((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("description");
      if (addr != null) {
        ds.setDescription((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("password");
      if (addr != null) {
        ds.setPassword((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("portNumber");
      if (addr != null) {
        // Unlike the pool sizes, the port number is passed on as a string without parsing here.
        ds.setPortNumber((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("serverName");
      if (addr != null) {
        ds.setServerName((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("user");
      if (addr != null) {
        ds.setUser((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("workspace");
      if (addr != null) {
        ds.setWorkspace((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("oneTdpMode");
      if (addr != null) {
        ds.setOneTdpMode((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("defTdpName");
      if (addr != null) {
        ds.setDefTdpName((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("passThruMode");
      if (addr != null) {
        ds.setPassThruMode((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("connectionString");
      if (addr != null) {
        ds.setConnectionString((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("encryptionKey");
      if (addr != null) {
        ds.setEncryptionKey((String) addr.getContent());
      }
      // Lookups are case-sensitive, so this key and the next two must keep their leading capital
      // letters to match what the reference stores.
      addr = (StringRefAddr) ref.get("FirewallProtocol");
      if (addr != null) {
        ds.setFirewallProtocol((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("DescribeResultSet");
      if (addr != null) {
        ds.setDescribeResultSet((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("BlobCodepage");
      if (addr != null) {
        ds.setBlobCodepage((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("logLevel");
      if (addr != null) {
        ds.setLogLevel((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("logFile");
      if (addr != null) {
        ds.setLogFile((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("qualifySchema");
      if (addr != null) {
        ds.setQualifySchema((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("addDefaultSchema");
      if (addr != null) {
        ds.setAddDefaultSchema((String) addr.getContent());
      }
      // This is a separate string setting from the integer maxPoolSize read for pool data sources.
      addr = (StringRefAddr) ref.get("maxConnections");
      if (addr != null) {
        ds.setMaxConnections((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("maxStatements");
      if (addr != null) {
        ds.setMaxStatements((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("optimizeEmptyTrans");
      if (addr != null) {
        ds.setOptimizeEmptyTrans((String) addr.getContent());
      }
      addr = (StringRefAddr) ref.get("enableStreamMode");
      if (addr != null) {
        ds.setEnableStreamMode((String) addr.getContent());
      }
    }
    
    // Reaching this line means one of the four branches assigned ds, so the object returned is
    // fully populated.
    return ds;
    
  }
  
}
