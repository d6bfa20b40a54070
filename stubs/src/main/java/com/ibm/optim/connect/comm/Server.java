/*
 * Stand-in for the connect driver's link to a data server (com.ibm.optim.connect.comm.Server); no
 * data server stands behind it here.
 */
package com.ibm.optim.connect.comm;

public class Server
{
}
