/*
 * Removes the dictionary entries of a table, and any application registered under the same name,
 * for every name in the given set. doRepair upper-cases each name and calls dropTable. dropTable
 * first checks maxapps and calls dropAppFromMaximo on a match. It then either deletes the table's
 * rows from the older dictionary tables or, when di.isPreMerlin() is false, only flags the object
 * in maxobjectcfg. Each step is one SQLUtility.doSql call, so a failing statement stops the rest.
 */
package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.Repair;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Set;

import psdi.util.StringUtility;

/**
 * The Class DropTableFromMaximo.
 */
public class DropTableFromMaximo implements Repair
{

    /** The tables to drop. */
    Set<String> tablesToDrop;

    /** The di. */
    DatabaseInformation di;

    /** The dc. */
    Connection dc;

    /**
     * Instantiates a new drop table from maximo.
     * 
     * @param tablesToDrop
     *            the tables to drop
     * @param di
     *            the di
     * @param dc
     *            the dc
     */
    public DropTableFromMaximo(Set<String> tablesToDrop, DatabaseInformation di, Connection dc)
    {
        this.tablesToDrop = tablesToDrop;
        this.di = di;
        this.dc = dc;
    }

    /**
     * @see com.ibm.tivoli.maximo.integrity.Repair#doRepair()
     */
    public void doRepair() throws Exception
    {
        for (String tbname : tablesToDrop)
        {
            // Names are compared in upper case, e.g. workorder is queried as WORKORDER; the set
            // itself is not changed.
            dropTable(tbname.toUpperCase());
        }
    }

    /**
     * Drop table.
     * 
     * @param tableName
     *            the table name
     * @throws SQLException
     *             the sQL exception
     */
    private void dropTable(String tableName) throws SQLException
    {
        String name = escapeLiteral(tableName);
        // An application whose app key equals the table name is removed before the table metadata.
        if (SQLUtility.exists(dc, "Select app From maxapps Where app = '" + name + "' "))
        {
            // The raw name is passed because dropAppFromMaximo escapes it itself; passing the
            // escaped name would double the quotes.
            dropAppFromMaximo(tableName);
        }

        if (di.isPreMerlin())
        {
            SQLUtility.doSql(dc, "Delete From maxtables Where tbname = '" + name + "'");
            SQLUtility.doSql(dc, "Delete From maxtables2 Where tbname = '" + name + "'");
            SQLUtility.doSql(dc, "Delete From maxtablescfg Where tbname = '" + name + "'");
            SQLUtility.doSql(dc, "Delete From maxsyscolumns Where tbname = '" + name + "'");
            SQLUtility.doSql(dc, "Delete From maxsyscolumns2 Where tbname = '" + name + "'");
            SQLUtility.doSql(dc, "Delete From maxsyscolscfg Where tbname = '" + name + "'");
            SQLUtility.doSql(dc, "Delete From maxtabledomain Where tbname = '" + name + "'");
            // Keys are deleted before indexes because this subquery finds them through the
            // maxsysindexes rows that the next statement removes.
            SQLUtility.doSql(dc, "Delete From maxsyskeys Where ixname in (Select name From maxsysindexes Where tbname = '"
                    + name + "')");
            SQLUtility.doSql(dc, "Delete From maxsysindexes Where tbname = '" + name + "'");
            SQLUtility.doSql(dc, "Delete From longdescription Where ldownertable = '" + name + "'");
            SQLUtility.doSql(dc, "Delete From autokey Where tbname = '" + name + "'");
            SQLUtility.doSql(dc, "Delete From printer Where tbname = '" + name + "'");
            SQLUtility.doSql(dc, "Delete From doclinks Where keytable = '" + name + "'");
            // Both <object> placeholders are filled, so relationships where the table is the
            // parent or the child are removed.
            SQLUtility.doSql(dc, StringUtility.replaceAll("delete from maxrelationship where parent = '<object>' or child = '<object>' ",
                    "<object>", name));
        } else
        {
            // On this path no rows are deleted; the object row is only set to changed = 'R'.
            SQLUtility.doSql(dc, "Update maxobjectcfg Set changed = 'R' Where objectname = '" + name + "'");
        }

    }

    /**
     * Drop app from maximo.
     * 
     * @param appName
     *            the app name
     * @throws SQLException
     *             the sQL exception
     */
    private void dropAppFromMaximo(String appName) throws SQLException
    {
        String app = escapeLiteral(appName);
        // Removes the application row and the rows in app-keyed tables that are cleared on both
        // paths, before the branch-specific ones.
        SQLUtility.doSql(dc, "Delete From maxapps Where app = '" + app + "'");
        SQLUtility.doSql(dc, "Delete From sigoption Where app = '" + app + "'");
        SQLUtility.doSql(dc, "Delete From appdoctype Where app = '" + app + "'");
        SQLUtility.doSql(dc, "Delete From bookmark Where app = '" + app + "'");
        SQLUtility.doSql(dc, "Delete From defaultquery Where app = '" + app + "'");
        SQLUtility.doSql(dc, "Delete From wfassignment Where app = '" + app + "'");
        SQLUtility.doSql(dc, "Delete From wftask Where app = '" + app + "'");
        SQLUtility.doSql(dc, "Delete From query Where app = '" + app + "'");
        SQLUtility.doSql(dc, "Delete From logintracking Where app = '" + app + "'");
        if (di.isPreMerlin())
        {
            SQLUtility.doSql(dc, "Delete From maxhlp Where app = '" + app + "'");
            SQLUtility.doSql(dc, "Delete From maxuserauth Where app = '" + app + "'");
            SQLUtility.doSql(dc, "Delete From userrestrictions Where app = '" + app + "'");
            SQLUtility.doSql(dc, "Delete From fielddefaults Where app = '" + app + "'");
            SQLUtility.doSql(dc, "Delete From desktopdflts Where app = '" + app + "'");
            SQLUtility.doSql(dc, "Delete From maxscreens Where app = '" + app + "'");
            // This one matches by value in the APPNAME list rather than by an app column.
            SQLUtility.doSql(dc, "Delete From valuelist Where listname = 'APPNAME' And value = '" + app + "'");
        } else
        {
            SQLUtility.doSql(dc, "Delete From applicationauth Where app = '" + app + "'");
            SQLUtility.doSql(dc, "Delete From appfielddefaults Where app = '" + app + "'");
        }
    }

    private static String escapeLiteral(String value)
    {
        // Doubles single quotes, e.g. A'B becomes A''B; null stays null.
        return value == null ? null : value.replace("'", "''");
    }

}
