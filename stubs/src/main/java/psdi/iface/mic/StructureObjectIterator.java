/*
 * Stand-in for the maintenance host's iterator over the child records of a structure object.
 */
package psdi.iface.mic;

import java.util.Iterator;

@SuppressWarnings("rawtypes")
public abstract class StructureObjectIterator implements Iterator
{
	public abstract boolean hasNext();

	public abstract Object next();

	public abstract void remove();
}
