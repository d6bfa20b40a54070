package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.app.site.FldSiteID;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * This field implements the special behavior for the siteid field
 * of tickets
 *
 */
public class FldTkSiteId extends FldSiteID {
	/**
	 * Standard constructor (Check the superclass for its
	 * behavior)
	 */
	public FldTkSiteId(MboValue mbv) throws MXException {
		super(mbv);

	}
	
	/**
	   *<P><B>Description:</B>get the list set with QBE set for Organization,
	   *or the sites the user's groups are authorized for.</P>
	   *@return MboSetRemote
	   *@throws MXException
	   *@throws RemoteException
	   */
	  public MboSetRemote getList() throws MXException, RemoteException
	  {
		  Mbo mbo = this.getMboValue().getMbo();
		  String user = mbo.getUserInfo().getUserName();
		  boolean allsiteauth = mbo.getThisMboSet().getProfile().oneGroupHasAllSites();		  
		  Mbo ticketMbo = getMboValue().getMbo();
		  MboSetRemote listset = super.getList();
		 		  
		  // Narrows the default list to the ticket's organization when the ticket has one.
		  if (!ticketMbo.isNull("ORGID"))
		  {
			  listset.setQbe("ORGID", ticketMbo.getString("ORGID"));
		  }
		  
		  SqlFormat siteAuthWhere = new SqlFormat(mbo, "siteid in (select siteid from siteauth where exists (select 1 from groupuser where siteauth.groupname=groupuser.groupname and groupuser.userid = :1))");
		  siteAuthWhere.setObject(1, "GROUPUSER", "USERID", user);
		  MboSetRemote siteSet = getMboSet(siteAuthWhere.format());
		  
		  // When no group grants all sites and some site authorization exists, the list becomes
		  // only the sites the user's groups are authorized for.
		  if (!siteSet.isEmpty() && !allsiteauth)
		  {
			  listset = siteSet;
		  }
		  
		  // With no site authorization rows for the user, the default list is returned.
		  return listset;
	  }

	public void action() throws MXException, RemoteException {
		Mbo ticketMbo = getMboValue().getMbo();

		// a cleared site also clears the organization

		if (getMboValue().isNull()) {
			ticketMbo.setValueNull("orgid", 11L);
			return;
		}
		
		MboSetRemote siteMboSet = getMboSet();
		MboRemote siteMbo = null;

		// An unknown site leaves orgid and assetorgid as they are.
		if (!siteMboSet.isEmpty()) {
			siteMbo = siteMboSet.getMbo(0);
		} 
		if (siteMbo == null)
			return;

			ticketMbo.setValue("orgid", siteMbo.getString("orgid"), 11L);
			// Both organization fields follow the chosen site's organization.
			ticketMbo.setValue("assetorgid", siteMbo.getString("orgid"), 11L);
		}
}
