/*
 * Site record that, after the inherited add, fills the open OMUID field from its sequence for each
 * newly added site.
 */
package psdi.plusg.app.site;

import java.rmi.RemoteException;

import psdi.app.site.Site;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGSite extends Site implements PlusGSiteRemote 
{
	public PlusGSite (MboSet ms) throws MXException, RemoteException
	{
		super(ms);	
	}
	
	public void add() throws MXException, RemoteException
	{
		super.add();
		setValueFromSequence("plusgopenomuid");
	}
}
