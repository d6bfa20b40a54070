/*
 * Stand-in for the connect driver's message buffer (com.ibm.optim.connect.comm.DynFile) that the
 * navapi objects read from and write to; with no data server here, nothing fills it.
 */
package com.ibm.optim.connect.comm;

public class DynFile
{
}
