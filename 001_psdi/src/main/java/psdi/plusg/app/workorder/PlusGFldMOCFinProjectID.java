/*
 * Validates a financial project against FINCNTRL, limited to project-type rows visible at global,
 * org or site level. A lookup pick copies fincntrlid and projectid into plusgfincntrlid and
 * plusgfinprojectid.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldMOCFinProjectID extends MAXTableDomain
{
	/**
	 * Constructor 
	 */
    public PlusGFldMOCFinProjectID(MboValue mbv) throws MXException
    {
        super(mbv);
        
        // add relationship and filter
        this.setRelationship("FINCNTRL",
        		"fincntrlid = :plusgfincntrlid");
        this.setListCriteria("fctype in (select value from synonymdomain where domainid = 'FCTYPE' and maxvalue = 'PROJECT') " +
        		"and ((orgid is null and siteid is null) or (orgid = :orgid and siteid is null) or (orgid = :orgid and siteid = :siteid))");
        // The two arrays pair up by position: the first target takes the first source.
        setLookupKeyMapInOrder(new String[] {"plusgfincntrlid","plusgfinprojectid"}, new String[] {"fincntrlid","projectid"});
    }	
	
	public void action() throws MXException, RemoteException
	{
		super.action();
        // Clearing the project also clears the stored control id, so no stale id remains.
        if (this.getMboValue().isNull())
        	this.getMboValue().getMbo().setValueNull("plusgfincntrlid");
	}
}
