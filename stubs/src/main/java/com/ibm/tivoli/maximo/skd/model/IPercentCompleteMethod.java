/*
 * Stand-in for the maintenance host's graphical scheduler model: how a leaf activity's percent
 * complete is worked out; true when the activity changed.
 */
package com.ibm.tivoli.maximo.skd.model;

public interface IPercentCompleteMethod
{
	boolean updatePercentCompleteItem(IMXActivity item);
}
