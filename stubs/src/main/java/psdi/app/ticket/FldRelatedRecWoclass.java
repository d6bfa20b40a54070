/*
 * Stand-in for the maintenance host's field class of a related record's work order class: a value
 * of the WOCLASS synonym domain.
 */
package psdi.app.ticket;

import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.util.MXException;

public class FldRelatedRecWoclass extends SynonymDomain
{
	public FldRelatedRecWoclass(MboValue mbv) throws MXException
	{
		super(mbv);
		setDomainId("WOCLASS");
	}
}
