/*
 * Stand-in for the maintenance host's graphical scheduler: the remote interface of the
 * scheduler's session bean that the scheduler's browser views talk to (not rebuilt).
 */
package com.ibm.tivoli.maximo.skd.service;

public interface SKDAppServiceBeanRemote
{
}
