/*
 * Wraps a JDBC DatabaseMetaData so that each forwarded query is recorded in a shared Log when it
 * starts and again when it returns or fails. Every method follows the same sequence: logCall opens
 * an entry for the wrapped object and the method name, logParam adds any arguments, preCallFlush
 * runs before the driver is reached, and logReturn receives the driver's answer. Most methods also
 * catch SQLException and RuntimeException, hand them to the log with the same buffer and throw
 * whatever the log returns. Methods whose answer is a ResultSet return it wrapped in LogResultSet
 * built with the same Log. The constructor sets the wrapped object and the log once; the per-call
 * StringBuffer is the only thing that ties the steps of one call together.
 */
package com.ibm.optim.connect.log;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Logging wrapper for DatabaseMetaData
 *
 */
public class LogDatabaseMetaDataBase {

    /**
     the wrapped database metadata
     */
    protected DatabaseMetaData m_internal;

    /**
     the log
     */
    protected Log m_log;

    /**
     Wrap database metadata object
     @param dmd database metadata
     @param log log
     */
    public LogDatabaseMetaDataBase(DatabaseMetaData dmd, Log log) {
        // The driver object that every method forwards to; it is not checked for null here, so a
        // null dmd only shows up later as a NullPointerException from the forwarded call inside
        // the method that makes it.
        m_internal = dmd;
        // The log is also unchecked; each method calls logCall on it before entering its try
        // block, so a null log fails with NullPointerException before the driver is reached and
        // before anything is recorded.
        m_log = log;
    }

    /**
     * Sets the pattern used by the methods below: the buffer from logCall is the handle for this
     * one call and is passed to every later log step. For example, if the driver answers true,
     * logReturn gets true for this entry and true is returned unchanged to the caller.
     */
    public boolean allProceduresAreCallable() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "allProceduresAreCallable"); //$NON-NLS-1$
        try {
            // Runs after the entry (and any parameters) is complete but before the driver is
            // called, so the log's handling of the entry is not skipped when the driver call
            // blocks or throws.
            m_log.preCallFlush(sb);
            boolean result;
            // The driver's answer is not cached, so every call reaches the driver again and
            // produces a new log entry.
            result = m_internal.allProceduresAreCallable();
            // Logging happens before the return so the recorded value is exactly the one handed
            // back.
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            // The caller receives whatever logReturnSQLExp returns, not necessarily se itself, so
            // any exception the log builds or changes is what callers see.
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            // RuntimeExceptions, such as a NullPointerException from a null wrapped object, take
            // this path; an Error is caught by neither clause and leaves without a return entry in
            // the log.
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Same sequence as allProceduresAreCallable; only the name string and the delegated call
     * differ, so when editing, the string passed to logCall must be kept in step with the method
     * actually called below it.
     */
    public boolean allTablesAreSelectable() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "allTablesAreSelectable"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.allTablesAreSelectable();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * String answers go to the String form of logReturn; a driver that cannot build a URL returns
     * null, which is recorded and returned as is without any substitute value.
     */
    public String getURL() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getURL"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            String result;
            // Whatever the driver reports, including a URL that may hold connection properties, is
            // passed to logReturn in full.
            result = m_internal.getURL();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * The name reported by the driver is recorded in the return entry and passed back unchanged;
     * null is allowed through as well.
     */
    public String getUserName() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getUserName"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            String result;
            result = m_internal.getUserName();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * A true answer means the database is read-only; the wrapper only records and forwards it and
     * does not use it to restrict any other call.
     */
    public boolean isReadOnly() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "isReadOnly"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.isReadOnly();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * This and the next three methods ask the driver separate questions about null ordering; the
     * wrapper asks each independently and does not check that the four answers agree with one
     * another.
     */
    public boolean nullsAreSortedHigh() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "nullsAreSortedHigh"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.nullsAreSortedHigh();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Forwarded and logged exactly like nullsAreSortedHigh; the two answers come from two separate
     * driver calls and two separate log entries.
     */
    public boolean nullsAreSortedLow() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "nullsAreSortedLow"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.nullsAreSortedLow();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Null placement at the start regardless of sort direction is a distinct driver answer from
     * the high or low cases above.
     */
    public boolean nullsAreSortedAtStart() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "nullsAreSortedAtStart"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.nullsAreSortedAtStart();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Like nullsAreSortedAtStart, one driver call and one log entry per invocation, with the
     * boolean returned as received.
     */
    public boolean nullsAreSortedAtEnd() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "nullsAreSortedAtEnd"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.nullsAreSortedAtEnd();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * The product name string is recorded verbatim in the return entry; repeated calls each create
     * their own entry because nothing is kept in this class.
     */
    public String getDatabaseProductName() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getDatabaseProductName"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            String result;
            result = m_internal.getDatabaseProductName();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * The version text is driver-defined and not parsed here; it is logged and returned as
     * received.
     */
    public String getDatabaseProductVersion() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getDatabaseProductVersion"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            String result;
            result = m_internal.getDatabaseProductVersion();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Reports the driver's own name, as opposed to the database product name above; both are plain
     * String pass-throughs.
     */
    public String getDriverName() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getDriverName"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            String result;
            result = m_internal.getDriverName();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * The driver version string is logged as text; the numeric parts are available separately
     * through the two int methods that follow.
     */
    public String getDriverVersion() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getDriverVersion"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            String result;
            result = m_internal.getDriverVersion();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Has no try block because the JDBC method declares no SQLException, and no RuntimeException
     * catch either, so a runtime failure here propagates without reaching logReturnException. The
     * int form of logReturn receives the value, for example 4 for a 4.x driver.
     */
    public int getDriverMajorVersion() {
        StringBuffer sb = m_log.logCall(m_internal, "getDriverMajorVersion"); //$NON-NLS-1$
        // Even without exception handling the flush still precedes the driver call, keeping the
        // same ordering as the other methods.
        m_log.preCallFlush(sb);
        int result;
        result = m_internal.getDriverMajorVersion();
        m_log.logReturn(sb, result);
        return result;
    }

    /**
     * Same shape as getDriverMajorVersion with no exception handling; for a driver at version 4.2
     * this returns 2 while the major method returns 4.
     */
    public int getDriverMinorVersion() {
        StringBuffer sb = m_log.logCall(m_internal, "getDriverMinorVersion"); //$NON-NLS-1$
        m_log.preCallFlush(sb);
        int result;
        result = m_internal.getDriverMinorVersion();
        m_log.logReturn(sb, result);
        return result;
    }

    /**
     * The boolean says whether the database keeps its tables in local files; it is logged and
     * returned with no effect on this wrapper.
     */
    public boolean usesLocalFiles() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "usesLocalFiles"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.usesLocalFiles();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * A separate driver question from usesLocalFiles; true here means one file per table, and the
     * two are not compared.
     */
    public boolean usesLocalFilePerTable() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "usesLocalFilePerTable"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.usesLocalFilePerTable();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * This is the first of eight case-handling questions; each is forwarded on its own, so a
     * caller that needs several gets several driver calls and log entries.
     */
    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsMixedCaseIdentifiers"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsMixedCaseIdentifiers();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * True means unquoted identifiers are stored in upper case; the wrapper neither uses nor
     * converts identifiers based on it.
     */
    public boolean storesUpperCaseIdentifiers() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "storesUpperCaseIdentifiers"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.storesUpperCaseIdentifiers();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * The lower-case counterpart of storesUpperCaseIdentifiers, forwarded the same way.
     */
    public boolean storesLowerCaseIdentifiers() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "storesLowerCaseIdentifiers"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.storesLowerCaseIdentifiers();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Mixed-case storage of unquoted identifiers; logged and returned like the other case
     * questions.
     */
    public boolean storesMixedCaseIdentifiers() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "storesMixedCaseIdentifiers"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.storesMixedCaseIdentifiers();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * The quoted-identifier questions start here; they are separate driver calls from the unquoted
     * ones above and may give different answers.
     */
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsMixedCaseQuotedIdentifiers"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsMixedCaseQuotedIdentifiers();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Upper-case storage for quoted identifiers, forwarded and logged as a plain boolean.
     */
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "storesUpperCaseQuotedIdentifiers"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.storesUpperCaseQuotedIdentifiers();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Lower-case storage for quoted identifiers; the wrapper adds no cross-checks with the other
     * case methods.
     */
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "storesLowerCaseQuotedIdentifiers"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.storesLowerCaseQuotedIdentifiers();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Mixed-case storage for quoted identifiers; this ends the group of case-handling
     * pass-throughs.
     */
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "storesMixedCaseQuotedIdentifiers"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.storesMixedCaseQuotedIdentifiers();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * When the driver does not support identifier quoting, JDBC has it return a single space; that
     * space is logged and returned, not turned into null or an empty string.
     */
    public String getIdentifierQuoteString() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getIdentifierQuoteString"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            String result;
            result = m_internal.getIdentifierQuoteString();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * The driver's extra keyword list is a comma-separated String; it is logged whole, so a long
     * list gives a long return entry.
     */
    public String getSQLKeywords() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getSQLKeywords"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            String result;
            result = m_internal.getSQLKeywords();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Like the other function-list methods below, the comma-separated list is not split or
     * validated here.
     */
    public String getNumericFunctions() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getNumericFunctions"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            String result;
            result = m_internal.getNumericFunctions();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * String function names from the driver, returned in the same comma-separated form it was
     * logged in.
     */
    public String getStringFunctions() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getStringFunctions"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            String result;
            result = m_internal.getStringFunctions();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * System function names, passed through unchanged after logging.
     */
    public String getSystemFunctions() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getSystemFunctions"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            String result;
            result = m_internal.getSystemFunctions();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Time and date function names, forwarded with the same logging sequence as the other list
     * methods.
     */
    public String getTimeDateFunctions() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getTimeDateFunctions"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            String result;
            result = m_internal.getTimeDateFunctions();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * The escape string lets callers escape wildcard characters in the pattern arguments of the
     * ResultSet methods further down; this wrapper does not apply it itself.
     */
    public String getSearchStringEscape() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getSearchStringEscape"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            String result;
            result = m_internal.getSearchStringEscape();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Characters beyond letters, digits and underscore that the driver allows in unquoted names;
     * logged and returned unchanged.
     */
    public String getExtraNameCharacters() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getExtraNameCharacters"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            String result;
            result = m_internal.getExtraNameCharacters();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * ALTER TABLE questions are answered by the driver alone; the wrapper only logs the boolean.
     */
    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsAlterTableWithAddColumn"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsAlterTableWithAddColumn();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Counterpart of supportsAlterTableWithAddColumn for dropping columns, forwarded the same way.
     */
    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsAlterTableWithDropColumn"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsAlterTableWithDropColumn();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Column aliasing support, one driver call and one log entry per invocation.
     */
    public boolean supportsColumnAliasing() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsColumnAliasing"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsColumnAliasing();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * True means concatenating a null with a non-null value yields null; the wrapper only passes
     * this answer through.
     */
    public boolean nullPlusNonNullIsNull() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "nullPlusNonNullIsNull"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.nullPlusNonNullIsNull();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Logs under the same name as the two-argument overload below; the entries differ only in that
     * this one carries no parameters.
     */
    public boolean supportsConvert() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsConvert"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsConvert();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Overload that names the conversion being asked about; both type codes are recorded so the
     * log shows which conversion was checked.
     */
    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsConvert"); //$NON-NLS-1$
        try {
            // Parameters are added after logCall and before preCallFlush so the flushed entry
            // already carries them; for example, checking Types.INTEGER to Types.VARCHAR records
            // fromType 4 and toType 12.
            m_log.logParam(sb, "fromType", fromType); //$NON-NLS-1$
            m_log.logParam(sb, "toType", toType); //$NON-NLS-1$
            m_log.preCallFlush(sb);
            boolean result;
            // The codes are forwarded unchanged; no check is made here that they are valid
            // java.sql.Types values, so the driver decides how to treat unknown codes.
            result = m_internal.supportsConvert(fromType, toType);
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Table correlation names support, logged and returned as a boolean.
     */
    public boolean supportsTableCorrelationNames() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsTableCorrelationNames"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsTableCorrelationNames();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Whether correlation names must differ from table names; a separate driver call from
     * supportsTableCorrelationNames.
     */
    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsDifferentTableCorrelationNames"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsDifferentTableCorrelationNames();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Expressions in ORDER BY; plain boolean pass-through with the standard log sequence.
     */
    public boolean supportsExpressionsInOrderBy() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsExpressionsInOrderBy"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsExpressionsInOrderBy();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * ORDER BY on columns not in the SELECT list, forwarded the same way.
     */
    public boolean supportsOrderByUnrelated() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsOrderByUnrelated"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsOrderByUnrelated();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * GROUP BY support; the next two methods refine this answer, and each is asked of the driver
     * separately.
     */
    public boolean supportsGroupBy() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsGroupBy"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsGroupBy();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * GROUP BY on columns not in the SELECT list; one entry per call.
     */
    public boolean supportsGroupByUnrelated() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsGroupByUnrelated"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsGroupByUnrelated();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * GROUP BY beyond the selected columns when all selected ones are present; forwarded
     * unchanged.
     */
    public boolean supportsGroupByBeyondSelect() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsGroupByBeyondSelect"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsGroupByBeyondSelect();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * LIKE escape clause support; logged and returned as the driver reports it.
     */
    public boolean supportsLikeEscapeClause() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsLikeEscapeClause"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsLikeEscapeClause();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Whether one execution can return multiple result sets; the wrapper only records the answer.
     */
    public boolean supportsMultipleResultSets() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsMultipleResultSets"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsMultipleResultSets();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Multiple open transactions on different connections at once, forwarded as a boolean.
     */
    public boolean supportsMultipleTransactions() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsMultipleTransactions"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsMultipleTransactions();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Non-nullable column support, logged and returned.
     */
    public boolean supportsNonNullableColumns() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsNonNullableColumns"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsNonNullableColumns();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * SQL grammar level questions start here; the minimum, core and extended levels are three
     * independent driver calls.
     */
    public boolean supportsMinimumSQLGrammar() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsMinimumSQLGrammar"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsMinimumSQLGrammar();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Core grammar level, forwarded with the same log sequence as the minimum level.
     */
    public boolean supportsCoreSQLGrammar() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsCoreSQLGrammar"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsCoreSQLGrammar();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Extended grammar level; no check here that a driver reporting it also reports the lower
     * levels.
     */
    public boolean supportsExtendedSQLGrammar() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsExtendedSQLGrammar"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsExtendedSQLGrammar();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * ANSI92 levels follow: entry level here, then intermediate and full, each its own driver call
     * and log entry.
     */
    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsANSI92EntryLevelSQL"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsANSI92EntryLevelSQL();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * ANSI92 intermediate level, logged and returned unchanged.
     */
    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsANSI92IntermediateSQL"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsANSI92IntermediateSQL();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * ANSI92 full level, the last of the three grammar-conformance questions.
     */
    public boolean supportsANSI92FullSQL() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsANSI92FullSQL"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsANSI92FullSQL();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Integrity Enhancement Facility support, forwarded as a plain boolean.
     */
    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsIntegrityEnhancementFacility"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsIntegrityEnhancementFacility();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * General outer join support; the full and limited variants below are asked separately.
     */
    public boolean supportsOuterJoins() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsOuterJoins"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsOuterJoins();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Full outer join support, forwarded independently of supportsOuterJoins.
     */
    public boolean supportsFullOuterJoins() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsFullOuterJoins"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsFullOuterJoins();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Limited outer join support; the wrapper does not combine it with the other two join answers.
     */
    public boolean supportsLimitedOuterJoins() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsLimitedOuterJoins"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsLimitedOuterJoins();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * The vendor's word for schema is returned as text; it is informational only and not used by
     * this class.
     */
    public String getSchemaTerm() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getSchemaTerm"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            String result;
            result = m_internal.getSchemaTerm();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * The vendor's word for procedure, logged and returned unchanged.
     */
    public String getProcedureTerm() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getProcedureTerm"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            String result;
            result = m_internal.getProcedureTerm();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * The vendor's word for catalog; like the other term methods, a plain String pass-through.
     */
    public String getCatalogTerm() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getCatalogTerm"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            String result;
            result = m_internal.getCatalogTerm();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * True means a catalog name appears at the start of a qualified table name; the separator
     * comes from getCatalogSeparator below.
     */
    public boolean isCatalogAtStart() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "isCatalogAtStart"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.isCatalogAtStart();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * The separator String is logged and returned without use here; callers combine it with
     * isCatalogAtStart to build qualified names.
     */
    public String getCatalogSeparator() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getCatalogSeparator"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            String result;
            result = m_internal.getCatalogSeparator();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Schema-name support is split into five contexts; this and the next four methods each ask the
     * driver about one context.
     */
    public boolean supportsSchemasInDataManipulation() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsSchemasInDataManipulation"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsSchemasInDataManipulation();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Schema names in procedure calls, forwarded as a boolean.
     */
    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsSchemasInProcedureCalls"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsSchemasInProcedureCalls();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Schema names in table definitions, logged and returned unchanged.
     */
    public boolean supportsSchemasInTableDefinitions() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsSchemasInTableDefinitions"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsSchemasInTableDefinitions();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Schema names in index definitions, forwarded with the same sequence.
     */
    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsSchemasInIndexDefinitions"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsSchemasInIndexDefinitions();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Schema names in privilege definitions, the last of the schema-context questions.
     */
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsSchemasInPrivilegeDefinitions"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsSchemasInPrivilegeDefinitions();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Catalog-name support in the same five contexts as the schema methods above, starting with
     * data manipulation.
     */
    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsCatalogsInDataManipulation"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsCatalogsInDataManipulation();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Catalog names in procedure calls; one driver call, one log entry.
     */
    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsCatalogsInProcedureCalls"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsCatalogsInProcedureCalls();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Catalog names in table definitions, returned as reported.
     */
    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsCatalogsInTableDefinitions"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsCatalogsInTableDefinitions();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Catalog names in index definitions, forwarded unchanged.
     */
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsCatalogsInIndexDefinitions"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsCatalogsInIndexDefinitions();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Catalog names in privilege definitions, closing the catalog-context group.
     */
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsCatalogsInPrivilegeDefinitions"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsCatalogsInPrivilegeDefinitions();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Positioned DELETE support, logged and returned as a boolean.
     */
    public boolean supportsPositionedDelete() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsPositionedDelete"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsPositionedDelete();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Positioned UPDATE support, asked separately from positioned DELETE.
     */
    public boolean supportsPositionedUpdate() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsPositionedUpdate"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsPositionedUpdate();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * SELECT FOR UPDATE support; plain pass-through.
     */
    public boolean supportsSelectForUpdate() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsSelectForUpdate"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsSelectForUpdate();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Stored procedure support; the procedure ResultSet methods further down are forwarded
     * regardless of this answer.
     */
    public boolean supportsStoredProcedures() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsStoredProcedures"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsStoredProcedures();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Subqueries in comparison expressions; the next three methods cover other subquery positions,
     * each asked on its own.
     */
    public boolean supportsSubqueriesInComparisons() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsSubqueriesInComparisons"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsSubqueriesInComparisons();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Subqueries in EXISTS, forwarded and logged.
     */
    public boolean supportsSubqueriesInExists() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsSubqueriesInExists"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsSubqueriesInExists();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Subqueries in IN lists, returned unchanged.
     */
    public boolean supportsSubqueriesInIns() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsSubqueriesInIns"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsSubqueriesInIns();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Subqueries in quantified expressions, same sequence as the other subquery questions.
     */
    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsSubqueriesInQuantifieds"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsSubqueriesInQuantifieds();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Correlated subqueries, logged as a boolean.
     */
    public boolean supportsCorrelatedSubqueries() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsCorrelatedSubqueries"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsCorrelatedSubqueries();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * UNION support; UNION ALL is asked separately below.
     */
    public boolean supportsUnion() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsUnion"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsUnion();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * UNION ALL support, an independent driver call.
     */
    public boolean supportsUnionAll() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsUnionAll"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsUnionAll();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Cursor and statement survival across commit and rollback is asked in four separate methods
     * starting here.
     */
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsOpenCursorsAcrossCommit"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsOpenCursorsAcrossCommit();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Cursors across rollback, forwarded as a boolean.
     */
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsOpenCursorsAcrossRollback"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsOpenCursorsAcrossRollback();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Statements across commit; one entry per call.
     */
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsOpenStatementsAcrossCommit"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsOpenStatementsAcrossCommit();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Statements across rollback, the last of the four survival questions.
     */
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsOpenStatementsAcrossRollback"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsOpenStatementsAcrossRollback();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * The getMax methods that follow return ints where JDBC uses 0 for no limit or unknown; a 0 is
     * logged and returned as 0, not replaced, and logReturn takes the int form.
     */
    public int getMaxBinaryLiteralLength() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxBinaryLiteralLength"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxBinaryLiteralLength();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum character literal length; for example a driver limit of 4000 is logged as 4000 and
     * passed back as is.
     */
    public int getMaxCharLiteralLength() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxCharLiteralLength"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxCharLiteralLength();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum column name length, same int pass-through with 0 for no limit or unknown.
     */
    public int getMaxColumnNameLength() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxColumnNameLength"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxColumnNameLength();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum number of columns in GROUP BY; the wrapper imposes no limit of its own.
     */
    public int getMaxColumnsInGroupBy() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxColumnsInGroupBy"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxColumnsInGroupBy();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum columns in an index, forwarded unchanged.
     */
    public int getMaxColumnsInIndex() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxColumnsInIndex"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxColumnsInIndex();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum columns in ORDER BY, logged as an int.
     */
    public int getMaxColumnsInOrderBy() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxColumnsInOrderBy"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxColumnsInOrderBy();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum columns in a SELECT list, forwarded with the standard sequence.
     */
    public int getMaxColumnsInSelect() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxColumnsInSelect"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxColumnsInSelect();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum columns in a table; 0 from the driver reaches the caller as 0.
     */
    public int getMaxColumnsInTable() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxColumnsInTable"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxColumnsInTable();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum simultaneous connections as the driver reports it; the wrapper does not count
     * connections.
     */
    public int getMaxConnections() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxConnections"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxConnections();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum cursor name length, returned as received.
     */
    public int getMaxCursorNameLength() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxCursorNameLength"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxCursorNameLength();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum index length in bytes, forwarded as an int.
     */
    public int getMaxIndexLength() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxIndexLength"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxIndexLength();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum schema name length, logged and returned.
     */
    public int getMaxSchemaNameLength() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxSchemaNameLength"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxSchemaNameLength();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum procedure name length, same pass-through.
     */
    public int getMaxProcedureNameLength() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxProcedureNameLength"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxProcedureNameLength();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum catalog name length, returned unchanged.
     */
    public int getMaxCatalogNameLength() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxCatalogNameLength"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxCatalogNameLength();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum row size in bytes; whether it counts large objects is answered separately by
     * doesMaxRowSizeIncludeBlobs.
     */
    public int getMaxRowSize() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxRowSize"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxRowSize();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Boolean qualifier for getMaxRowSize; the two answers are not combined here.
     */
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "doesMaxRowSizeIncludeBlobs"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.doesMaxRowSizeIncludeBlobs();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum statement length, forwarded as an int with 0 for no limit or unknown.
     */
    public int getMaxStatementLength() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxStatementLength"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxStatementLength();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum open statements at once; the wrapper does not track statements.
     */
    public int getMaxStatements() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxStatements"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxStatements();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum table name length, logged and returned.
     */
    public int getMaxTableNameLength() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxTableNameLength"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxTableNameLength();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum tables in a SELECT, same int pass-through.
     */
    public int getMaxTablesInSelect() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxTablesInSelect"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxTablesInSelect();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Maximum user name length, closing the getMax group.
     */
    public int getMaxUserNameLength() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getMaxUserNameLength"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getMaxUserNameLength();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Returns one of the java.sql.Connection isolation constants; for example, read committed is
     * logged and returned as 2.
     */
    public int getDefaultTransactionIsolation() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getDefaultTransactionIsolation"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            int result;
            result = m_internal.getDefaultTransactionIsolation();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * General transaction support; when false, the isolation level questions nearby still go to
     * the driver unchanged.
     */
    public boolean supportsTransactions() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "supportsTransactions"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsTransactions();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Asks about one isolation level; the level is recorded as a parameter so the entry shows
     * which level was checked.
     */
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsTransactionIsolationLevel"); //$NON-NLS-1$
        try {
            // Added before preCallFlush so the flushed entry contains the level; a call for read
            // committed records level 2.
            m_log.logParam(sb, "level", level); //$NON-NLS-1$
            m_log.preCallFlush(sb);
            boolean result;
            // The level is forwarded without range checking; how an unknown value such as 99 is
            // handled is left to the driver.
            result = m_internal.supportsTransactionIsolationLevel(level);
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Whether DDL and DML can share a transaction, forwarded as a boolean.
     */
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsDataDefinitionAndDataManipulationTransactions"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsDataDefinitionAndDataManipulationTransactions();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Whether transactions may contain only DML, asked separately from the previous method.
     */
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "supportsDataManipulationTransactionsOnly"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.supportsDataManipulationTransactionsOnly();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Whether DDL inside a transaction forces a commit; logged and returned.
     */
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "dataDefinitionCausesTransactionCommit"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.dataDefinitionCausesTransactionCommit();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Whether DDL inside a transaction is ignored, the last of the transaction-DDL questions.
     */
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal,
                "dataDefinitionIgnoredInTransactions"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            boolean result;
            result = m_internal.dataDefinitionIgnoredInTransactions();
            m_log.logReturn(sb, result);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * First of the methods returning a ResultSet: the arguments are logged, the driver call is
     * made, and a non-null result is wrapped before being returned.
     */
    public ResultSet getProcedures(String catalog, String schemaPattern,
        String procedureNamePattern) throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getProcedures"); //$NON-NLS-1$
        try {
            // Null catalog or pattern values are logged and forwarded unchanged; in JDBC a null
            // here means the criterion is not used for narrowing.
            m_log.logParam(sb, "catalog", catalog); //$NON-NLS-1$
            m_log.logParam(sb, "schemaPattern", schemaPattern); //$NON-NLS-1$
            m_log.logParam(sb, "procedureNamePattern", procedureNamePattern); //$NON-NLS-1$
            m_log.preCallFlush(sb);
            ResultSet result;
            result = m_internal.getProcedures(catalog, schemaPattern, procedureNamePattern);
            // The driver's own ResultSet is logged before wrapping, so the entry records the
            // underlying object rather than the LogResultSet the caller receives.
            m_log.logReturn(sb, result);
            // Only a non-null result is wrapped, so a driver that returns null gives the caller
            // null rather than a wrapper around nothing.
            if (result != null)
                result = new LogResultSet(result, m_log);
            // The LogResultSet shares m_log, so what it logs goes to the same log as this metadata
            // object.
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Four filters are recorded in the same order they are passed to the driver, then the result
     * is wrapped like getProcedures.
     */
    public ResultSet getProcedureColumns(String catalog, String schemaPattern,
        String procedureNamePattern, String columnNamePattern) throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getProcedureColumns"); //$NON-NLS-1$
        try {
            m_log.logParam(sb, "catalog", catalog); //$NON-NLS-1$
            m_log.logParam(sb, "schemaPattern", schemaPattern); //$NON-NLS-1$
            m_log.logParam(sb, "procedureNamePattern", procedureNamePattern); //$NON-NLS-1$
            m_log.logParam(sb, "columnNamePattern", columnNamePattern); //$NON-NLS-1$
            // The flush comes after all four parameters, so the entry handed over before the
            // driver call is complete.
            m_log.preCallFlush(sb);
            ResultSet result;
            result = m_internal.getProcedureColumns(catalog, schemaPattern, procedureNamePattern,
                columnNamePattern);
            m_log.logReturn(sb, result);
            if (result != null)
                result = new LogResultSet(result, m_log);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Patterns may contain the SQL wildcards percent and underscore; they are logged and forwarded
     * as given, not escaped here.
     */
    public ResultSet getTables(String catalog, String schemaPattern,
        String tableNamePattern, String[] types) throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getTables"); //$NON-NLS-1$
        try {
            m_log.logParam(sb, "catalog", catalog); //$NON-NLS-1$
            m_log.logParam(sb, "schemaPattern", schemaPattern); //$NON-NLS-1$
            m_log.logParam(sb, "tableNamePattern", tableNamePattern); //$NON-NLS-1$
            // The array form of logParam records the type filter; a null array, which JDBC treats
            // as all table types, is logged and forwarded as null.
            m_log.logParam(sb, "types", types); //$NON-NLS-1$
            m_log.preCallFlush(sb);
            ResultSet result;
            // The same array reference is passed to the driver after logging, with no copy made in
            // this method.
            result = m_internal.getTables(catalog, schemaPattern, tableNamePattern, types);
            m_log.logReturn(sb, result);
            if (result != null)
                result = new LogResultSet(result, m_log);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * No-argument ResultSet query; the entry has no parameters and the non-null result is wrapped
     * like the others.
     */
    public ResultSet getSchemas() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getSchemas"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            ResultSet result;
            result = m_internal.getSchemas();
            m_log.logReturn(sb, result);
            if (result != null)
                result = new LogResultSet(result, m_log);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Catalog list from the driver, logged before wrapping and returned wrapped when non-null.
     */
    public ResultSet getCatalogs() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getCatalogs"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            ResultSet result;
            result = m_internal.getCatalogs();
            m_log.logReturn(sb, result);
            if (result != null)
                result = new LogResultSet(result, m_log);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Table type list; these values are what callers can pass as the types array of getTables.
     */
    public ResultSet getTableTypes() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getTableTypes"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            ResultSet result;
            result = m_internal.getTableTypes();
            m_log.logReturn(sb, result);
            if (result != null)
                result = new LogResultSet(result, m_log);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Column metadata query with four filters; the table and column patterns accept wildcards and
     * are forwarded unchanged.
     */
    public ResultSet getColumns(String catalog, String schemaPattern,
        String tableNamePattern, String columnNamePattern) throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getColumns"); //$NON-NLS-1$
        try {
            m_log.logParam(sb, "catalog", catalog); //$NON-NLS-1$
            m_log.logParam(sb, "schemaPattern", schemaPattern); //$NON-NLS-1$
            m_log.logParam(sb, "tableNamePattern", tableNamePattern); //$NON-NLS-1$
            m_log.logParam(sb, "columnNamePattern", columnNamePattern); //$NON-NLS-1$
            // All four filters are in the entry before preCallFlush, matching the order they
            // appear in the call below.
            m_log.preCallFlush(sb);
            ResultSet result;
            result = m_internal.getColumns(catalog, schemaPattern,
                                           tableNamePattern, columnNamePattern);
            m_log.logReturn(sb, result);
            if (result != null)
                result = new LogResultSet(result, m_log);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Unlike getColumns, schema and table here are exact names rather than patterns; only the
     * column argument is a pattern, and all are forwarded as given.
     */
    public ResultSet getColumnPrivileges(String catalog, String schema,
        String table, String columnNamePattern) throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getColumnPrivileges"); //$NON-NLS-1$
        try {
            m_log.logParam(sb, "catalog", catalog); //$NON-NLS-1$
            m_log.logParam(sb, "schema", schema); //$NON-NLS-1$
            m_log.logParam(sb, "table", table); //$NON-NLS-1$
            m_log.logParam(sb, "columnNamePattern", columnNamePattern); //$NON-NLS-1$
            m_log.preCallFlush(sb);
            ResultSet result;
            result = m_internal.getColumnPrivileges(catalog, schema, table, columnNamePattern);
            m_log.logReturn(sb, result);
            if (result != null)
                result = new LogResultSet(result, m_log);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Table privilege query with pattern arguments; the result is wrapped in LogResultSet when
     * non-null.
     */
    public ResultSet getTablePrivileges(String catalog, String schemaPattern,
        String tableNamePattern) throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getTablePrivileges"); //$NON-NLS-1$
        try {
            m_log.logParam(sb, "catalog", catalog); //$NON-NLS-1$
            m_log.logParam(sb, "schemaPattern", schemaPattern); //$NON-NLS-1$
            m_log.logParam(sb, "tableNamePattern", tableNamePattern); //$NON-NLS-1$
            m_log.preCallFlush(sb);
            ResultSet result;
            result = m_internal.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
            m_log.logReturn(sb, result);
            if (result != null)
                result = new LogResultSet(result, m_log);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * The int scope and boolean nullable are recorded alongside the three names; for example
     * DatabaseMetaData.bestRowSession logs scope 2.
     */
    public ResultSet getBestRowIdentifier(String catalog, String schema,
        String table, int scope, boolean nullable) throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getBestRowIdentifier"); //$NON-NLS-1$
        try {
            m_log.logParam(sb, "catalog", catalog); //$NON-NLS-1$
            m_log.logParam(sb, "schema", schema); //$NON-NLS-1$
            m_log.logParam(sb, "table", table); //$NON-NLS-1$
            // Scope is forwarded without checking it is one of the bestRow constants 0, 1 or 2.
            m_log.logParam(sb, "scope", scope); //$NON-NLS-1$
            m_log.logParam(sb, "nullable", nullable); //$NON-NLS-1$
            m_log.preCallFlush(sb);
            ResultSet result;
            result = m_internal.getBestRowIdentifier(catalog, schema, table, scope, nullable);
            m_log.logReturn(sb, result);
            if (result != null)
                result = new LogResultSet(result, m_log);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Version columns for one table; exact names, logged and forwarded, with a non-null result
     * wrapped.
     */
    public ResultSet getVersionColumns(String catalog, String schema, String table)
            throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getVersionColumns"); //$NON-NLS-1$
        try {
            m_log.logParam(sb, "catalog", catalog); //$NON-NLS-1$
            m_log.logParam(sb, "schema", schema); //$NON-NLS-1$
            m_log.logParam(sb, "table", table); //$NON-NLS-1$
            m_log.preCallFlush(sb);
            ResultSet result;
            result = m_internal.getVersionColumns(catalog, schema, table);
            m_log.logReturn(sb, result);
            if (result != null)
                result = new LogResultSet(result, m_log);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Primary key columns for one table, using the same three logged names and the same wrapping.
     */
    public ResultSet getPrimaryKeys(String catalog, String schema, String table)
            throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getPrimaryKeys"); //$NON-NLS-1$
        try {
            m_log.logParam(sb, "catalog", catalog); //$NON-NLS-1$
            m_log.logParam(sb, "schema", schema); //$NON-NLS-1$
            m_log.logParam(sb, "table", table); //$NON-NLS-1$
            m_log.preCallFlush(sb);
            ResultSet result;
            result = m_internal.getPrimaryKeys(catalog, schema, table);
            m_log.logReturn(sb, result);
            if (result != null)
                result = new LogResultSet(result, m_log);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Foreign keys that this table imports; its structure matches getPrimaryKeys apart from the
     * delegated call.
     */
    public ResultSet getImportedKeys(String catalog, String schema, String table)
            throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getImportedKeys"); //$NON-NLS-1$
        try {
            m_log.logParam(sb, "catalog", catalog); //$NON-NLS-1$
            m_log.logParam(sb, "schema", schema); //$NON-NLS-1$
            m_log.logParam(sb, "table", table); //$NON-NLS-1$
            m_log.preCallFlush(sb);
            ResultSet result;
            result = m_internal.getImportedKeys(catalog, schema, table);
            m_log.logReturn(sb, result);
            if (result != null)
                result = new LogResultSet(result, m_log);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Foreign keys referencing this table from others; forwarded and wrapped like getImportedKeys.
     */
    public ResultSet getExportedKeys(String catalog, String schema, String table)
            throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getExportedKeys"); //$NON-NLS-1$
        try {
            m_log.logParam(sb, "catalog", catalog); //$NON-NLS-1$
            m_log.logParam(sb, "schema", schema); //$NON-NLS-1$
            m_log.logParam(sb, "table", table); //$NON-NLS-1$
            m_log.preCallFlush(sb);
            ResultSet result;
            result = m_internal.getExportedKeys(catalog, schema, table);
            m_log.logReturn(sb, result);
            if (result != null)
                result = new LogResultSet(result, m_log);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Takes the parent table's three names and then the child table's three; all six are logged in
     * that order and forwarded in the same order.
     */
    public ResultSet getCrossReference(String primaryCatalog, String primarySchema,
                String primaryTable, String foreignCatalog, String foreignSchema,
                String foreignTable) throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getCrossReference"); //$NON-NLS-1$
        try {
            // The primary side is logged first and the foreign side second, so the entry lists
            // them in the same order the driver receives them.
            m_log.logParam(sb, "primaryCatalog", primaryCatalog); //$NON-NLS-1$
            m_log.logParam(sb, "primarySchema", primarySchema); //$NON-NLS-1$
            m_log.logParam(sb, "primaryTable", primaryTable); //$NON-NLS-1$
            m_log.logParam(sb, "foreignCatalog", foreignCatalog); //$NON-NLS-1$
            m_log.logParam(sb, "foreignSchema", foreignSchema); //$NON-NLS-1$
            m_log.logParam(sb, "foreignTable", foreignTable); //$NON-NLS-1$
            m_log.preCallFlush(sb);
            ResultSet result;
            // The argument order must match the JDBC signature; swapping the primary and foreign
            // groups would ask about the reverse relationship.
            result = m_internal.getCrossReference(primaryCatalog, primarySchema, primaryTable,
                                                foreignCatalog, foreignSchema, foreignTable);
            m_log.logReturn(sb, result);
            if (result != null)
                result = new LogResultSet(result, m_log);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Type information query with no parameters; the non-null result is wrapped before return.
     */
    public ResultSet getTypeInfo() throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getTypeInfo"); //$NON-NLS-1$
        try {
            m_log.preCallFlush(sb);
            ResultSet result;
            result = m_internal.getTypeInfo();
            m_log.logReturn(sb, result);
            if (result != null)
                result = new LogResultSet(result, m_log);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

    /**
     * Two booleans shape the index query: unique limits it to unique indexes and approximate
     * allows inexact statistics; both are recorded as parameters.
     */
    public ResultSet getIndexInfo(String catalog, String schema,
        String table, boolean unique, boolean approximate) throws SQLException {
        StringBuffer sb = m_log.logCall(m_internal, "getIndexInfo"); //$NON-NLS-1$
        try {
            m_log.logParam(sb, "catalog", catalog); //$NON-NLS-1$
            m_log.logParam(sb, "schema", schema); //$NON-NLS-1$
            m_log.logParam(sb, "table", table); //$NON-NLS-1$
            // Booleans use the boolean form of logParam; a call for unique indexes only with exact
            // statistics logs unique true and approximate false.
            m_log.logParam(sb, "unique", unique); //$NON-NLS-1$
            m_log.logParam(sb, "approximate", approximate); //$NON-NLS-1$
            m_log.preCallFlush(sb);
            ResultSet result;
            // The booleans reach the driver unchanged; the wrapper applies no filtering to the
            // returned rows.
            result = m_internal.getIndexInfo(catalog, schema, table, unique, approximate);
            m_log.logReturn(sb, result);
            // A non-null result is wrapped with the shared log, and a null result is returned as
            // null.
            if (result != null)
                result = new LogResultSet(result, m_log);
            return result;
        } catch (SQLException se) {
            throw m_log.logReturnSQLExp(sb, se);
        } catch (RuntimeException rte) {
            throw m_log.logReturnException(sb, rte);
        }
    }

}
