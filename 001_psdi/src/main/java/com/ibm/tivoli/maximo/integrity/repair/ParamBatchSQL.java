package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.dbmanage.ServerType;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeClass;
import com.ibm.tivoli.maximo.integrity.Repair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.LinkedList;

/**
 * Class ParamBatchSQL
 */
public class ParamBatchSQL implements Repair
{

    private Connection dc;
    private String sql;
    private AttributeClass[] paramTypes;
    private LinkedList<Object[]> paramBatches;

    /**
     * ParamBatchSQL
     * 
     * @param dc
     *            the connection
     * @param sql
     *            INSERT or UPDATE statement with parameters,
     *            where parameters specified with ?
     * @param paramTypes
     *            type of each ? in sql statement
     */
    public ParamBatchSQL(Connection dc, String sql, AttributeClass ... paramTypes)
    {
        this.dc = dc;
        this.sql = sql;
        this.paramTypes = paramTypes;
        paramBatches = new LinkedList<Object[]>();
    }

    /**
     * addParamBatch
     * 
     * @param params
     *            parameters used in this batch
     * @throws Exception
     *             if wrong number of parameters were specified
     */
    public void addParamBatch(Object ... params) throws Exception
    {
        // The count is checked here, so doRepair can look up paramTypes by position for every
        // batch.
        if (params.length != paramTypes.length)
        {
            throw new Exception("number of parameters is not correct");
        }

        paramBatches.add(params);
    }

    /* (non-Javadoc)
     * @see com.ibm.tivoli.maximo.integrity.Repair#doRepair()
     */
    @Override
    public void doRepair() throws Exception
    {
        final PreparedStatement ps = dc.prepareStatement(sql);
        try
        {

        boolean isDB2 = false;
        // The DB2 flag is worked out once and passed to every parameter setter.
        if (ServerType.findServerType(dc) == ServerType.DB2)
        {
            isDB2 = true;
        }

        for (Object[] params : paramBatches)
        {
            for (int i = 0; i < params.length; i++)
            {
                // JDBC parameter indexes start at 1, so array slot 0 binds to the first ?.
                paramTypes[i].setPreparedParam(ps, i + 1, params[i], isDB2);
            }

            ps.addBatch();
        }

        // Every batch added so far is sent in this one call.
        ps.executeBatch();
        }
        finally
        {
            ps.close();
        }
    }
}
