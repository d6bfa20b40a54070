/*
 * Domain field linking an incident person to a procedure by procedure number. The relationship
 * matches procnum to this attribute. The lookup list is limited to procedures whose status is an
 * external value of ACTIVE in PLUSGPROCSTATUS. A lookup pick fills both this attribute and
 * procnumid. On load it shows the number of the procedure reached through PLUSGPROCEDURE, and
 * clearing the value also clears procnumid.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MaximoDD;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldIncPersonProcNum extends MAXTableDomain
{
	
	public PlusGFldIncPersonProcNum(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		
		MboRemote parentMbo = getMboValue().getMbo();

		String attribName = getMboValue().getAttributeName();
		
		setRelationship("PLUSGPROCEDURE", "procnum = :" + attribName );
		
		// Zombie records skip this block, so they get no status filter on the list.
		if (parentMbo.isZombie() == false)
        {
            try
            {
                MXServer server = MXServer.getMXServer();
                MaximoDD m = server.getMaximoDD();
                Translate t = m.getTranslator();
                // The external status values synonymous with ACTIVE are joined into the IN clause
                // of the list criteria.
                String sstatusList = t.toExternalList("PLUSGPROCSTATUS", "ACTIVE", parentMbo); 
                setListCriteria("status in ("+ sstatusList +")");
            }
            catch(RemoteException e)
            {
                // A remote failure here becomes a generic system error.
                throw new MXApplicationException("system", "remoteexception");
            }
            
        }
		
		String keyMap[] = { attribName, "procnumid"};
        String predicateMap[] = { "procnum", "plusgprocedureid"};
        // Pairs this attribute with procnum and procnumid with plusgprocedureid, in that order.
        setLookupKeyMapInOrder(keyMap, predicateMap);

		
	}
	
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		
		MboRemote ticket = getMboValue().getMbo();

		// With no related procedure, getMbo(0) gives null and the value keeps whatever initValue
		// set.
		MboRemote proc =  ticket.getMboSet("PLUSGPROCEDURE").getMbo(0);
		
		if (proc!= null)
		{
			getMboValue().setValue(proc.getString("procnum"), 11L);
		}

		
	}
	
	public void action() throws MXException, RemoteException
	{
		// Nulling procnumid first keeps it from holding the id of a procedure that is no longer
		// named.
		if(getMboValue().isNull())
		{
			getMboValue().getMbo().setValueNull("procnumid");
		}
		super.action();
	}
	
	
	
}
