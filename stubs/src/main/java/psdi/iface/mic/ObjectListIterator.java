/*
 * Stand-in for the maintenance host's list iterator over the child records of a structure object.
 */
package psdi.iface.mic;

import java.util.ListIterator;

@SuppressWarnings("rawtypes")
public abstract class ObjectListIterator implements ListIterator
{
}
