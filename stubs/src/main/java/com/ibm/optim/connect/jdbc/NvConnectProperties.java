/*
 * Stand-in for the connect driver's connection properties type
 * (com.ibm.optim.connect.jdbc.NvConnectProperties); NvConnectPropertiesBase holds them.
 */
package com.ibm.optim.connect.jdbc;

public interface NvConnectProperties
{
}
