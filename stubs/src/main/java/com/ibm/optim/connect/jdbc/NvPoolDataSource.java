/*
 * Stand-in for the connect driver's pooling DataSource (com.ibm.optim.connect.jdbc): it keeps the
 * pool sizes (defaults: initial 0, minimum 0, maximum 10); each connection is a new one from
 * NvDataSource, no pool is kept.
 */
package com.ibm.optim.connect.jdbc;

public class NvPoolDataSource extends NvDataSource
{
    private int m_initialPoolSize = getDefaultInitialPoolSize ();
    private int m_minPoolSize = getDefaultMinPoolSize ();
    private int m_maxPoolSize = getDefaultMaxPoolSize ();

    public static int getDefaultInitialPoolSize () { return 0; }
    public static int getDefaultMinPoolSize () { return 0; }
    public static int getDefaultMaxPoolSize () { return 10; }

    public void setInitialPoolSize (int initialPoolSize) { m_initialPoolSize = initialPoolSize; }
    public int getInitialPoolSize () { return m_initialPoolSize; }
    public void setMinPoolSize (int minPoolSize) { m_minPoolSize = minPoolSize; }
    public int getMinPoolSize () { return m_minPoolSize; }
    public void setMaxPoolSize (int maxPoolSize) { m_maxPoolSize = maxPoolSize; }
    public int getMaxPoolSize () { return m_maxPoolSize; }
}
