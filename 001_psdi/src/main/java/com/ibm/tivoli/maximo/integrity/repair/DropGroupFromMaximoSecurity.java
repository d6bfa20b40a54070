/*
 * For each name in the list, deletes the per-user rows tied to that name from a set of user tables
 * chosen by di.isPreMerlin(), then deletes the saved queries it owns. The statements for one name
 * are gathered in a list and handed to SQLUtility.doSql in a single call, so the names are
 * processed one after another.
 */
package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.Repair;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class DropGroupFromMaximoSecurity.
 */
public class DropGroupFromMaximoSecurity implements Repair
{

    /** The groups. */
    private List<String> groups;

    /** The di. */
    private DatabaseInformation di;

    /** The dc. */
    private Connection dc;

    /**
     * Instantiates a new drop group from maximo security.
     * 
     * @param groups
     *            the groups
     * @param di
     *            the di
     * @param dc
     *            the dc
     */
    public DropGroupFromMaximoSecurity(List<String> groups, DatabaseInformation di, Connection dc)
    {
        this.groups = groups;
        this.dc = dc;
        this.di = di;
    }

    /* (non-Javadoc)
     * @see com.ibm.tivoli.maximo.integrity.Repair#doRepair()
     */
    public void doRepair() throws Exception
    {
        for (String groupName : groups)
        {
            String name = escapeLiteral(groupName);
            // A fresh list for each name keeps one name's statements from being sent again with
            // the next name.
            ArrayList<String> sql = new ArrayList<String>();
            if (di.isPreMerlin())
            {
                // The group name is matched against user-name columns such as username and name,
                // not against a group column.
                sql.add("Delete From userrestrictions Where username = '" + name + "'");
                sql.add("Delete From desktopdflts Where username = '" + name + "'");
                sql.add("Delete From glcomponents Where username = '" + name + "'");
                sql.add("Delete From laborauth Where name = '" + name + "'");
                sql.add("Delete From locauth Where username = '" + name + "'");
                sql.add("Delete From userpref Where username = '" + name + "'");
                sql.add("Delete From maxuserstatus Where username = '" + name + "'");
            } else
            {
                sql.add("Delete From userpref Where userid = '" + name + "'");
                sql.add("Delete From maxuserstatus Where userid = '" + name + "'");
            }
            // This is added after the branch, so saved queries owned by the name are removed on
            // both paths.
            sql.add("Delete From query Where owner = '" + name + "'");
            SQLUtility.doSql(dc, sql);
        }
    }

    private static String escapeLiteral(String value)
    {
        // Single quotes are doubled, e.g. A'B becomes A''B, so the name stays inside the literal.
        return value == null ? null : value.replace("'", "''");
    }
}
