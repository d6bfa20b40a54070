/*
 * Handles the parent work order field. getAppLink tries to narrow the inherited application links,
 * first from WOCLASS and then from the parent work order's own parent field. If that does not give
 * exactly one link, it returns a fixed list of eight application names. getList limits the parent
 * lookup to the matching class when the record is one of four PlusG record types.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWOParent;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusg.app.common.PlusGCommon;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGFldWOParent extends FldWOParent
{
	public PlusGFldWOParent(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public String[] getAppLink() throws MXException, RemoteException
	{
		String[] retVal = super.getAppLink();

		PlusGCommon.getClonedWOsAppLinks("WOCLASS", retVal, getMboValue());

		MboValue mbv = getMboValue();
	    if (!mbv.isNull())
	    {
	    	MboRemote wo = mbv.getMbo();

	      	if ((wo != null) && (!wo.isNull("PARENT")))
	      	{
	      		// Loads the parent work order by wonum and by this record's siteid through an ad
	      		// hoc relationship named $parent.
	      		SqlFormat prntsql = new SqlFormat(wo,"wonum = :1 and siteid = :2");
		          prntsql.setObject(1,"WORKORDER","wonum",wo.getString("parent"));
		          prntsql.setObject(2,"WORKORDER","siteid",wo.getString("siteid"));
		          MboRemote parentWO = wo.getMboSet("$parent","workorder",prntsql.format()).getMbo(0);

	        	if (parentWO != null)
	        	{
		        	String[] tmparray =  PlusGCommon.getClonedWOsAppLinks("WOCLASS", retVal, ((Mbo) parentWO).getMboValue("parent"));
		        	// Only a single-element result replaces retVal; a longer array keeps the
		        	// earlier value.
		        	if (tmparray.length == 1)
		        	{
		        		retVal = tmparray;
		        	}
	        	}
	      	}
	    }

	    // For example, one resolved link is returned alone, while a null or multi-entry array
	    // yields all eight defaults.
	    if ((retVal != null) && (retVal.length == 1))
	    {
	      return retVal;
	    }
	    else
	    {
	      String[] defaultVals = {"release", "change", "wotrack","activity","plusgimp","plusgmcr","plusgmoc","plusgdrl"};
	      return defaultVals;
	    }

	}

	public MboSetRemote getList() throws MXException, RemoteException
	{
        Mbo wo = getMboValue().getMbo();
        MboSetRemote wosetremote = super.getList();

        if (wo instanceof PlusGImprovementRemote)
        {
        	// The query-by-example filter uses the external value translated from the internal
        	// class PLUSGIMP, so a renamed class still matches.
        	wosetremote.setQbe("woclass", (MXServer.getMXServer().getMaximoDD()).getTranslator().toExternalDefaultValue("WOCLASS","PLUSGIMP", wo));
        }
        else if (wo instanceof PlusGMOCRequestRemote)
        {
        	wosetremote.setQbe("woclass", (MXServer.getMXServer().getMaximoDD()).getTranslator().toExternalDefaultValue("WOCLASS","PLUSGMCR", wo));
        }
        else if (wo instanceof PlusGMOCRemote)
        {
        	wosetremote.setQbe("woclass", (MXServer.getMXServer().getMaximoDD()).getTranslator().toExternalDefaultValue("WOCLASS","PLUSGMOC", wo));
        }
        else if (wo instanceof PlusGDrillingCompletionRemote)
        {
        	wosetremote.setQbe("woclass", (MXServer.getMXServer().getMaximoDD()).getTranslator().toExternalDefaultValue("WOCLASS","PLUSGDRL", wo));
        }
        return wosetremote;
	}
}
