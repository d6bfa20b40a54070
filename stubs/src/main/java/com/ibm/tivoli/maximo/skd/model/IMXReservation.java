/*
 * Stand-in for the maintenance host's graphical scheduler model: the use of a resource by an
 * activity.
 */
package com.ibm.tivoli.maximo.skd.model;

public interface IMXReservation
{
}
