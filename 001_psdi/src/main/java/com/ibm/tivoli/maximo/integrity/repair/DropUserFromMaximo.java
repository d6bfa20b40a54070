package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.Repair;

import java.sql.Connection;
import java.util.List;

/**
 * The Class DropUserFromMaximo.
 */
public class DropUserFromMaximo implements Repair
{

    /** The user. */
    private List<String> user;

    /** The di. */
    private DatabaseInformation di;

    /** The dc. */
    private Connection dc;

    /**
     * Instantiates a new drop user from maximo.
     * 
     * @param user
     *            the users
     * @param di
     *            the di
     * @param dc
     *            the dc
     */
    public DropUserFromMaximo(List<String> user, DatabaseInformation di, Connection dc)
    {
        this.user = user;
        this.dc = dc;
        this.di = di;
    }

    /* (non-Javadoc)
     * @see com.ibm.tivoli.maximo.integrity.Repair#doRepair()
     */
    public void doRepair() throws Exception
    {
        // Only group membership is removed here; each user gets its own delete, and an empty list
        // issues no SQL.
        for (String userName  : user)
        {
            String name = escapeLiteral(userName);
            String sDelete = null;
            // Membership is keyed by maxusergroups.usrname when isPreMerlin is true, and by
            // groupuser.userid otherwise.
            if (di.isPreMerlin())
            {
                sDelete = "Delete From maxusergroups Where usrname = '" + name + "'";
            } else
            {
                sDelete = "Delete From groupuser Where userid = '" + name + "'";
            }
            SQLUtility.doSql(dc, sDelete);
        }
    }

    /**
     * Doubles single quotes, e.g. A'B becomes A''B. Null stays null.
     */
    private static String escapeLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
}
