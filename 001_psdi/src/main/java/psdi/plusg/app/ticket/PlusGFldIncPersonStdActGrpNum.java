/*
 * Domain field linking an incident person to a standard action group by its number. The
 * relationship matches stdactgrpnum to this attribute. The lookup list is limited by a status
 * filter built from PLUSGPROCSTATUS values mapped to ACTIVE. A lookup pick fills both this
 * attribute and stdactgrpnumid. On load it shows the group reached through PLUSGSTDACTGRP, and
 * clearing the value also clears stdactgrpnumid.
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

public class PlusGFldIncPersonStdActGrpNum extends MAXTableDomain
{

	public PlusGFldIncPersonStdActGrpNum(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		
		MboRemote parentMbo = getMboValue().getMbo();

		String attribName = getMboValue().getAttributeName();
		
		setRelationship("PLUSGSTDACTGRP", "stdactgrpnum = :" + attribName );
		
		// Zombie records skip this block, so they get no status filter on the list.
		if (parentMbo.isZombie() == false)
        {
            try
            {
                MXServer server = MXServer.getMXServer();
                MaximoDD m = server.getMaximoDD();
                Translate t = m.getTranslator();
                // The external values synonymous with ACTIVE are joined into the IN clause of the
                // list criteria.
                String sstatusList = t.toExternalList("PLUSGPROCSTATUS", "ACTIVE", parentMbo); 
                setListCriteria("status in ("+ sstatusList +")");
            }
            catch(RemoteException e)
            {
                // A remote failure here becomes a generic system error.
                throw new MXApplicationException("system", "remoteexception");
            }
            
        }
		
		String keyMap[] = { attribName, "stdactgrpnumid"};
        String predicateMap[] = { "stdactgrpnum" , "plusgstdactgrpid"};
        // Pairs this attribute with stdactgrpnum and stdactgrpnumid with plusgstdactgrpid, in that
        // order.
        setLookupKeyMapInOrder(keyMap, predicateMap);		

	}
	
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();
		
		MboRemote ticket = getMboValue().getMbo();

		// With no related group, getMbo(0) gives null and the value is left as it is.
		MboRemote StdActGrp =  ticket.getMboSet("PLUSGSTDACTGRP").getMbo(0);
		
		if (StdActGrp!= null)
		{
			getMboValue().setValue(StdActGrp.getString("stdactgrpnum"), 11L);
		}
	}
	
	public void action() throws MXException, RemoteException
	{
		// Clearing the number also nulls stdactgrpnumid before the inherited action runs.
		if(getMboValue().isNull())
		{
			getMboValue().getMbo().setValueNull("stdactgrpnumid");
		}	
		super.action();
	}
	
	
}
