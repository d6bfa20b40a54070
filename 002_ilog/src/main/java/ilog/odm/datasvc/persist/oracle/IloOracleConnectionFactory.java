/*
 * Opens Oracle connections through the superclass and then tunes each one. If a language and a
 * territory are both given, it connects with the JVM default locales set to US, then runs ALTER
 * SESSION with those NLS values. It then turns on statement caching and rejects databases before
 * major version 10. Any failure closes the half-built connection and reports an
 * IloDBConnectionException. isValid probes a connection with a query on DUAL.
 */
package ilog.odm.datasvc.persist.oracle;

import com.ibm.icu.util.ULocale;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.sql.IloDBConnectionException;
import ilog.odm.datasvc.persist.sql.IloSQLConnectionFactoryImpl;
import ilog.odm.datasvc.persist.util.IloConnectionWrapper;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.tools.IloNoWarning;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.jdbc.OracleConnection;

/**
 * Database connection factory for Oracle.
 */
public class IloOracleConnectionFactory extends IloSQLConnectionFactoryImpl {
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
  private static Logger LOG = IloLogger.getDataServiceLogger();
  /**
   * Number of statement which are cached in jdbc connection.
   */
  public static final String DEFAULT_ORACLE_STMT_CACHE_SIZE = "100";
  /**
   * Persistence option to configure the number of oracle statement to cache.
   */
  public static final String ORACLE_STMT_CACHE_SIZE = "ORACLE_STMT_CACHE_SIZE";
  /**
   * Persistence option to configure the language of the oracle session.
   */
  public static final String ORACLE_NLS_LANGUAGE = "ORACLE_NLS_LANGUAGE";
  /**
   * Persistence option to configure the territory of the oracle session.
   */
  public static final String ORACLE_NLS_TERRITORY = "ORACLE_NLS_TERRITORY";

  @Override
  @IloNoWarning("ilog.odm.datasvc.persist.oracle.IloOracleConnectionFactory.createSQLConnection(java.util.Properties, boolean)")
  protected Connection createSQLConnection(Properties props, boolean admin)
      throws IloDataException {
    Connection cxn = null;
    try {
      // These are written into the caller's Properties object, so they stay set after this call
      // returns.
      props.setProperty("oracle.jdbc.defaultNChar", "true");
      props.setProperty("SetBigStringTryClob", "true");
      String nls_language = props.getProperty(ORACLE_NLS_LANGUAGE);
      String nls_territory = props.getProperty(ORACLE_NLS_TERRITORY);
      if (nls_language != null || nls_territory != null) {
        // Giving only one of the two values is rejected; giving neither skips the session change.
        if (nls_language == null || nls_territory == null) {
          throw new IllegalArgumentException(
              "Both ORACLE_NLS_LANGUAGE and ORACLE_NLS_TERRITORY properties should be specified");
        }
        // Default locales are JVM-wide, so the US setting is visible to the whole process only
        // while connecting; the finally block restores both, even when connecting throws.
        ULocale current_ulocale = ULocale.getDefault();
        ULocale.setDefault(ULocale.US);
        Locale current_locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
          cxn = super.createSQLConnection(props, admin);
        } finally {
          ULocale.setDefault(current_ulocale);
          Locale.setDefault(current_locale);
        }
        Statement stmt = cxn.createStatement();
        try {
          // quotes are doubled so the values stay inside the SQL literals
          stmt
              .executeUpdate("ALTER SESSION SET NLS_LANGUAGE='" + nls_language.replace("'", "''") + "' NLS_TERRITORY='"
                  + nls_territory.replace("'", "''") + "'");
          if (LOG.isLoggable(Level.FINER)) {
            LOG.finer("Session altered with NLS_LANGUAGE='" + nls_language + "' NLS_TERRITORY='" + nls_territory
                + "'");
          }
        } finally {
          stmt.close();
        }
      } else {
        cxn = super.createSQLConnection(props, admin);
      }
      // A non-numeric option value throws NumberFormatException, which the generic catch turns
      // into an IloDBConnectionException after closing the connection.
      int stmt_cache_size = Integer.parseInt(props.getProperty(ORACLE_STMT_CACHE_SIZE, DEFAULT_ORACLE_STMT_CACHE_SIZE));
      if (LOG.isLoggable(Level.FINER)) {
        LOG.finer("Setting oracle statement cache size to " + stmt_cache_size + " on connection " + cxn);
      }
      // The cast requires the superclass to hand back an IloConnectionWrapper; otherwise the
      // ClassCastException is reported as a connection failure.
      OracleConnection oracle_cxn = ((IloConnectionWrapper) cxn).getWrapped(OracleConnection.class);
      oracle_cxn.setStatementCacheSize(stmt_cache_size);
      oracle_cxn.setExplicitCachingEnabled(true);
      oracle_cxn.setImplicitCachingEnabled(true);
      // The check runs after the connection is fully set up, so a rejected database's connection
      // is closed by the catch below. Example: major version 9 fails, 10 and 11 pass.
      if (cxn.getMetaData().getDatabaseMajorVersion() < 10) {
        throw new IllegalArgumentException("Unsupported oracle version, should be at least a 10g version");
      }
      return cxn;
    } catch (IloDBConnectionException e) {
      closeQuietly(cxn);
      throw e;
    } catch (Exception e) {
      closeQuietly(cxn);
      throw new IloDBConnectionException(e);
    }
  }

  /**
   * Null means no connection was opened yet. Close errors are swallowed so the first failure is
   * the one reported.
   */
  private static void closeQuietly(Connection cxn) {
    if (cxn != null) {
      try {
        cxn.close();
      } catch (Exception e) {
        // ignored, the original failure is reported
      }
    }
  }

  @Override
  public boolean isValid(Connection cxn) {
    // Any exception, whether in prepare or execute, counts as an invalid connection.
    try {
      PreparedStatement pstmt = cxn.prepareStatement("SELECT 'X' FROM DUAL");
      try {
        pstmt.execute();
      } finally {
        pstmt.close();
      }
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  @Override
  protected Connection wrap(Connection cxn) {
    return new IloConnectionWrapper(cxn);
  }
}
