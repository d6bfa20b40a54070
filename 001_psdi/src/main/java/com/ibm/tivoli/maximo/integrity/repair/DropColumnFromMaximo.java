/*
 * Removes the metadata rows that describe one column of one table, choosing between two sets of
 * dictionary tables by di.isPreMerlin() and then clearing the long descriptions tied to that
 * column on both paths. The constructor only stores the names, the database information and the
 * connection. All work happens in doRepair, which sends one delete per SQLUtility.doSql call in a
 * fixed order.
 */
package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.Repair;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Class DropColumnFromMaximo.
 */
public class DropColumnFromMaximo implements Repair
{

    /** The tbname. */
    String tbname;

    /** The colname. */
    String colname;

    /** The di. */
    DatabaseInformation di;

    /** The dc. */
    Connection dc;

    /**
     * Instantiates a new drop column from maximo.
     * 
     * @param tbname
     *            the tbname
     * @param colname
     *            the colname
     * @param di
     *            the di
     * @param dc
     *            the dc
     */
    public DropColumnFromMaximo(String tbname, String colname, DatabaseInformation di,
            Connection dc)
    {
        // Names are kept raw here; quoting is applied only when the statements are built.
        this.tbname = tbname;
        this.colname = colname;
        this.di = di;
        this.dc = dc;
    }

    /* (non-Javadoc)
     * @see com.ibm.tivoli.maximo.integrity.Repair#doRepair()
     */
    public void doRepair() throws SQLException
    {
        // The escaped copies go into locals that shadow the fields, so a second call starts from
        // the raw names instead of doubling the quotes again.
        String tbname = escapeLiteral(this.tbname);
        String colname = escapeLiteral(this.colname);
        // If any delete throws, the statements after it are not sent, while the earlier ones have
        // already run.
        if (di.isPreMerlin())
        {
            SQLUtility.doSql(dc, "Delete From maxsyscolumns Where tbname = '" + tbname
                    + "' And name = '" + colname + "'");
            SQLUtility.doSql(dc, "Delete From maxsyscolumns2 Where tbname = '" + tbname
                    + "' And name = '" + colname + "'");
            SQLUtility.doSql(dc, "Delete From maxsyscolscfg Where tbname = '" + tbname
                    + "' And name = '" + colname + "'");
            // On this path appfielddefaults is matched on tbname and colname, while the other path
            // matches it on objectname and attributename.
            SQLUtility.doSql(dc, "Delete From appfielddefaults Where tbname = '" + tbname
                    + "' And colname = '" + colname + "'");
        } else
        {
            SQLUtility.doSql(dc, "Delete From maxattribute Where objectname = '" + tbname
                    + "' And attributename = '" + colname + "'");
            SQLUtility.doSql(dc, "Delete From maxattributecfg Where objectname = '" + tbname
                    + "' And attributename = '" + colname + "'");
            SQLUtility.doSql(dc, "Delete From appfielddefaults Where objectname = '" + tbname
                    + "' And attributename = '" + colname + "'");
        }
        SQLUtility.doSql(dc, "Delete From longdescription Where ldownertable = '" + tbname
                + "' And ldownercol = '" + colname + "'");
    }

    private static String escapeLiteral(String value)
    {
        // Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. A'B
        // becomes A''B; null comes back as null.
        return value == null ? null : value.replace("'", "''");
    }
}
