/*
 * Stand-in for the maintenance host's graphical scheduler model: the names shared by the model's
 * objects (none of them is read here).
 */
package com.ibm.tivoli.maximo.skd.model;

public interface IMXGanttCommonConstant
{
}
