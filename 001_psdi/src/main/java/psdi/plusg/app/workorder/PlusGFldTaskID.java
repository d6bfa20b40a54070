/*
 * Checks and lists task ids against WORKORDER rows that are tasks of the current work order at the
 * same site. The lookup copies taskid back.
 */
package psdi.plusg.app.workorder;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class PlusGFldTaskID extends MAXTableDomain
{
	public PlusGFldTaskID(MboValue mbv)
	{
		super(mbv);
		setRelationship("WORKORDER",
				"parent=:wonum and istask=:yes and siteid=:siteid");
		setListCriteria("parent=:wonum and istask=:yes and siteid=:siteid");

		String tgtatt[] =
		{ "taskid" };

		String srcatt[] =
		{ "taskid" };

		setLookupKeyMapInOrder(tgtatt, srcatt);
		

	}
}
