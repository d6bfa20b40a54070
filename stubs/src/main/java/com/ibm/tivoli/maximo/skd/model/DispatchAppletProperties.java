/*
 * Stand-in for the maintenance host's graphical scheduler: the names of the dispatching view's
 * settings, shared by the route service.
 */
package com.ibm.tivoli.maximo.skd.model;

public interface DispatchAppletProperties
{
}
