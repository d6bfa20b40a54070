/*
 * After the reviewer person field changes, sets PLUSGCLOSREVDATE to the server's current date, or
 * clears it when the reviewer is cleared.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGFldMOCClosureRevBy extends FldPersonID
{
	public PlusGFldMOCClosureRevBy(MboValue mbv) throws MXException
	{
	    super(mbv);
	}
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		
        Mbo thisMbo = this.getMboValue().getMbo();

		// depending on person set, set date
        if ( (getMboValue("PLUSGCLOSREVBY").isNull()) )
        {
        	// No reviewer means no review date.
        	thisMbo.setValueNull("PLUSGCLOSREVDATE",11L);
        }
        else if (getMboValue("PLUSGCLOSREVBY").isModified())
        {
        	// Only a modified reviewer stamps the date, so an unchanged reviewer keeps its
        	// existing date.
        	thisMbo.setValue("PLUSGCLOSREVDATE", MXServer.getMXServer().getDate() ,11L);
        }
	}
}
