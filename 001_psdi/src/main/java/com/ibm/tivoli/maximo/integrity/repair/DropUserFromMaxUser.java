package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.integrity.Repair;

import java.sql.Connection;
import java.util.List;

/**
 * The Class DropUserFromMaxUser.
 */
public class DropUserFromMaxUser implements Repair
{

    /** The user. */
    private List<String> user;

    /** The dc. */
    private Connection dc;

    /**
     * Instantiates a new drop user from max user.
     * 
     * @param user
     *            the users
     * @param dc
     *            the dc
     */
    public DropUserFromMaxUser(List<String> user, Connection dc)
    {
        this.user = user;
        this.dc = dc;
    }

    /* (non-Javadoc)
     * @see com.ibm.tivoli.maximo.integrity.Repair#doRepair()
     */
    @Override
    public void doRepair() throws Exception
    {
        // Each user gets its own delete, touching only maxuser. An empty list issues no SQL.
        for (String userName  : user)
        {
            String name = escapeLiteral(userName);
            String sDelete = "Delete From maxuser Where userid = '" + name + "'";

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
