/*
 * Stand-in for the navapi's system TDP (com.ibm.optim.connect.navapi.SysTdp), the link to the data
 * server. No data server stands behind the navapi stand-ins: what needs one throws noServer.
 */
package com.ibm.optim.connect.navapi;

import java.sql.SQLException;

public class SysTdp
{
    public SysTdp ()
    {
    }

    public SysTdp (SysTdp other)
    {
    }

    static SQLException noServer (String call)
    {
        return new SQLException (call + ": no data server stands behind the navapi stand-in", "08003");
    }
}
