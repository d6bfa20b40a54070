package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.Repair;

import java.sql.Connection;
import java.util.List;

/**
 * The Class DropGroupFromMaximo.
 */
public class DropGroupFromMaximo implements Repair
{

    /** The groups. */
    private List<String> groups;

    /** The di. */
    private DatabaseInformation di;

    /** The dc. */
    private Connection dc;

    /**
     * Instantiates a new drop group from maximo.
     * 
     * @param groups
     *            the groups
     * @param di
     *            the di
     * @param dc
     *            the dc
     */
    public DropGroupFromMaximo(List<String> groups, DatabaseInformation di, Connection dc)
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
        // Each group gets its own delete, run one at a time in list order. An empty list issues no
        // SQL.
        for (String group : groups)
        {
            String groupName = escapeLiteral(group);
            String sDelete = null;
            // Membership rows are keyed by maxusergroups.grpname when isPreMerlin is true, and by
            // groupuser.groupname otherwise.
            if (di.isPreMerlin())
            {
                sDelete = "Delete From maxusergroups Where grpname = '" + groupName + "'";
            } else
            {
                sDelete = "Delete From groupuser Where groupname = '" + groupName + "'";
            }
            SQLUtility.doSql(dc, sDelete);
        }
    }

    /**
     * Doubles single quotes so the name stays inside its literal, e.g. A'B becomes A''B. Null
     * stays null.
     */
    private static String escapeLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
}
