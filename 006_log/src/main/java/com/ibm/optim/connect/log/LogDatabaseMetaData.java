package com.ibm.optim.connect.log;

import java.sql.DatabaseMetaData;
import java.sql.RowIdLifetime;
import java.sql.ResultSet;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Logging wrapper for DatabaseMetaData: LogDatabaseMetaDataBase with the methods that the
 * DatabaseMetaData interface adds to it.
 */
public class LogDatabaseMetaData extends LogDatabaseMetaDataBase implements DatabaseMetaData {

    public LogDatabaseMetaData(DatabaseMetaData dmd, Log log) {
        super(dmd, log);
    }

    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "getAttributes");
        try {
            m_log.logParam(pre, "catalog", catalog);
            m_log.logParam(pre, "schemaPattern", schemaPattern);
            m_log.logParam(pre, "typeNamePattern", typeNamePattern);
            m_log.logParam(pre, "attributeNamePattern", attributeNamePattern);
            m_log.preCallFlush(pre);
            ResultSet ret = m_internal.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern);
            m_log.logReturn(pre, ret);
            if (ret != null) ret = new LogResultSet(ret, m_log);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public Connection getConnection() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "getConnection");
        try {
            m_log.preCallFlush(pre);
            Connection ret = m_internal.getConnection();
            m_log.logReturn(pre, ret);
            if (ret != null) ret = new LogConnection(ret, m_log);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public int getResultSetHoldability() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "getResultSetHoldability");
        try {
            m_log.preCallFlush(pre);
            int ret = m_internal.getResultSetHoldability();
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "getSchemas");
        try {
            m_log.logParam(pre, "catalog", catalog);
            m_log.logParam(pre, "schemaPattern", schemaPattern);
            m_log.preCallFlush(pre);
            ResultSet ret = m_internal.getSchemas(catalog, schemaPattern);
            m_log.logReturn(pre, ret);
            if (ret != null) ret = new LogResultSet(ret, m_log);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean supportsResultSetType(int type) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "supportsResultSetType");
        try {
            m_log.logParam(pre, "type", type);
            m_log.preCallFlush(pre);
            boolean ret = m_internal.supportsResultSetType(type);
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "supportsResultSetConcurrency");
        try {
            m_log.logParam(pre, "type", type);
            m_log.logParam(pre, "concurrency", concurrency);
            m_log.preCallFlush(pre);
            boolean ret = m_internal.supportsResultSetConcurrency(type, concurrency);
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean ownUpdatesAreVisible(int type) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "ownUpdatesAreVisible");
        try {
            m_log.logParam(pre, "type", type);
            m_log.preCallFlush(pre);
            boolean ret = m_internal.ownUpdatesAreVisible(type);
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "ownDeletesAreVisible");
        try {
            m_log.logParam(pre, "type", type);
            m_log.preCallFlush(pre);
            boolean ret = m_internal.ownDeletesAreVisible(type);
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "ownInsertsAreVisible");
        try {
            m_log.logParam(pre, "type", type);
            m_log.preCallFlush(pre);
            boolean ret = m_internal.ownInsertsAreVisible(type);
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "othersUpdatesAreVisible");
        try {
            m_log.logParam(pre, "type", type);
            m_log.preCallFlush(pre);
            boolean ret = m_internal.othersUpdatesAreVisible(type);
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean othersDeletesAreVisible(int type) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "othersDeletesAreVisible");
        try {
            m_log.logParam(pre, "type", type);
            m_log.preCallFlush(pre);
            boolean ret = m_internal.othersDeletesAreVisible(type);
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "othersInsertsAreVisible");
        try {
            m_log.logParam(pre, "type", type);
            m_log.preCallFlush(pre);
            boolean ret = m_internal.othersInsertsAreVisible(type);
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean updatesAreDetected(int type) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "updatesAreDetected");
        try {
            m_log.logParam(pre, "type", type);
            m_log.preCallFlush(pre);
            boolean ret = m_internal.updatesAreDetected(type);
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean deletesAreDetected(int type) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "deletesAreDetected");
        try {
            m_log.logParam(pre, "type", type);
            m_log.preCallFlush(pre);
            boolean ret = m_internal.deletesAreDetected(type);
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean insertsAreDetected(int type) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "insertsAreDetected");
        try {
            m_log.logParam(pre, "type", type);
            m_log.preCallFlush(pre);
            boolean ret = m_internal.insertsAreDetected(type);
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean supportsBatchUpdates() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "supportsBatchUpdates");
        try {
            m_log.preCallFlush(pre);
            boolean ret = m_internal.supportsBatchUpdates();
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "getUDTs");
        try {
            m_log.logParam(pre, "catalog", catalog);
            m_log.logParam(pre, "schemaPattern", schemaPattern);
            m_log.logParam(pre, "typeNamePattern", typeNamePattern);
            m_log.logParam(pre, "types", types);
            m_log.preCallFlush(pre);
            ResultSet ret = m_internal.getUDTs(catalog, schemaPattern, typeNamePattern, types);
            m_log.logReturn(pre, ret);
            if (ret != null) ret = new LogResultSet(ret, m_log);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean supportsSavepoints() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "supportsSavepoints");
        try {
            m_log.preCallFlush(pre);
            boolean ret = m_internal.supportsSavepoints();
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean supportsNamedParameters() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "supportsNamedParameters");
        try {
            m_log.preCallFlush(pre);
            boolean ret = m_internal.supportsNamedParameters();
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean supportsMultipleOpenResults() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "supportsMultipleOpenResults");
        try {
            m_log.preCallFlush(pre);
            boolean ret = m_internal.supportsMultipleOpenResults();
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean supportsGetGeneratedKeys() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "supportsGetGeneratedKeys");
        try {
            m_log.preCallFlush(pre);
            boolean ret = m_internal.supportsGetGeneratedKeys();
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "getSuperTypes");
        try {
            m_log.logParam(pre, "catalog", catalog);
            m_log.logParam(pre, "schemaPattern", schemaPattern);
            m_log.logParam(pre, "typeNamePattern", typeNamePattern);
            m_log.preCallFlush(pre);
            ResultSet ret = m_internal.getSuperTypes(catalog, schemaPattern, typeNamePattern);
            m_log.logReturn(pre, ret);
            if (ret != null) ret = new LogResultSet(ret, m_log);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "getSuperTables");
        try {
            m_log.logParam(pre, "catalog", catalog);
            m_log.logParam(pre, "schemaPattern", schemaPattern);
            m_log.logParam(pre, "tableNamePattern", tableNamePattern);
            m_log.preCallFlush(pre);
            ResultSet ret = m_internal.getSuperTables(catalog, schemaPattern, tableNamePattern);
            m_log.logReturn(pre, ret);
            if (ret != null) ret = new LogResultSet(ret, m_log);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean supportsResultSetHoldability(int holdability) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "supportsResultSetHoldability");
        try {
            m_log.logParam(pre, "holdability", holdability);
            m_log.preCallFlush(pre);
            boolean ret = m_internal.supportsResultSetHoldability(holdability);
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public int getDatabaseMajorVersion() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "getDatabaseMajorVersion");
        try {
            m_log.preCallFlush(pre);
            int ret = m_internal.getDatabaseMajorVersion();
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public int getDatabaseMinorVersion() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "getDatabaseMinorVersion");
        try {
            m_log.preCallFlush(pre);
            int ret = m_internal.getDatabaseMinorVersion();
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public int getJDBCMajorVersion() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "getJDBCMajorVersion");
        try {
            m_log.preCallFlush(pre);
            int ret = m_internal.getJDBCMajorVersion();
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public int getJDBCMinorVersion() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "getJDBCMinorVersion");
        try {
            m_log.preCallFlush(pre);
            int ret = m_internal.getJDBCMinorVersion();
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public int getSQLStateType() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "getSQLStateType");
        try {
            m_log.preCallFlush(pre);
            int ret = m_internal.getSQLStateType();
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean locatorsUpdateCopy() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "locatorsUpdateCopy");
        try {
            m_log.preCallFlush(pre);
            boolean ret = m_internal.locatorsUpdateCopy();
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean supportsStatementPooling() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "supportsStatementPooling");
        try {
            m_log.preCallFlush(pre);
            boolean ret = m_internal.supportsStatementPooling();
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public RowIdLifetime getRowIdLifetime() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "getRowIdLifetime");
        try {
            m_log.preCallFlush(pre);
            RowIdLifetime ret = m_internal.getRowIdLifetime();
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "supportsStoredFunctionsUsingCallSyntax");
        try {
            m_log.preCallFlush(pre);
            boolean ret = m_internal.supportsStoredFunctionsUsingCallSyntax();
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "autoCommitFailureClosesAllResultSets");
        try {
            m_log.preCallFlush(pre);
            boolean ret = m_internal.autoCommitFailureClosesAllResultSets();
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public ResultSet getClientInfoProperties() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "getClientInfoProperties");
        try {
            m_log.preCallFlush(pre);
            ResultSet ret = m_internal.getClientInfoProperties();
            m_log.logReturn(pre, ret);
            if (ret != null) ret = new LogResultSet(ret, m_log);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "getFunctions");
        try {
            m_log.logParam(pre, "catalog", catalog);
            m_log.logParam(pre, "schemaPattern", schemaPattern);
            m_log.logParam(pre, "functionNamePattern", functionNamePattern);
            m_log.preCallFlush(pre);
            ResultSet ret = m_internal.getFunctions(catalog, schemaPattern, functionNamePattern);
            m_log.logReturn(pre, ret);
            if (ret != null) ret = new LogResultSet(ret, m_log);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "getFunctionColumns");
        try {
            m_log.logParam(pre, "catalog", catalog);
            m_log.logParam(pre, "schemaPattern", schemaPattern);
            m_log.logParam(pre, "functionNamePattern", functionNamePattern);
            m_log.logParam(pre, "columnNamePattern", columnNamePattern);
            m_log.preCallFlush(pre);
            ResultSet ret = m_internal.getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern);
            m_log.logReturn(pre, ret);
            if (ret != null) ret = new LogResultSet(ret, m_log);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "getPseudoColumns");
        try {
            m_log.logParam(pre, "catalog", catalog);
            m_log.logParam(pre, "schemaPattern", schemaPattern);
            m_log.logParam(pre, "tableNamePattern", tableNamePattern);
            m_log.logParam(pre, "columnNamePattern", columnNamePattern);
            m_log.preCallFlush(pre);
            ResultSet ret = m_internal.getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
            m_log.logReturn(pre, ret);
            if (ret != null) ret = new LogResultSet(ret, m_log);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "generatedKeyAlwaysReturned");
        try {
            m_log.preCallFlush(pre);
            boolean ret = m_internal.generatedKeyAlwaysReturned();
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "unwrap");
        try {
            m_log.logParam(pre, "iface", iface);
            m_log.preCallFlush(pre);
            T ret = m_internal.unwrap(iface);
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        final StringBuffer pre = m_log.logCall(m_internal, "isWrapperFor");
        try {
            m_log.logParam(pre, "iface", iface);
            m_log.preCallFlush(pre);
            boolean ret = m_internal.isWrapperFor(iface);
            m_log.logReturn(pre, ret);
            return ret;
        }
        catch (SQLException exp) {throw m_log.logReturnSQLExp(pre, exp);}
        catch (RuntimeException exp) {throw m_log.logReturnException(pre, exp);}
    }
}
