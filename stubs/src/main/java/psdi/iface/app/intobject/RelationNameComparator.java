/*
 * Stand-in for the maintenance host's object structure application helper: orders relationships
 * by name.
 */
package psdi.iface.app.intobject;

import java.util.Comparator;

import psdi.mbo.RelationInfo;

public class RelationNameComparator implements Comparator<RelationInfo>
{
	public int compare(RelationInfo a, RelationInfo b)
	{
		return a.getName().compareTo(b.getName());
	}
}
