package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This is a lookup domain that will look up all apps to select from when using the 
 * "startapp" field in the maxgroups object.  It does not contain "OS" apps.
 */
public class FldGroupStartApp extends MAXTableDomain
{
	
	/**
	 * Constructor.
	 * @param mbv The MboValue that this is the domain for.
	 */
	public FldGroupStartApp(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
		//looks up the apps.
		setListCriteria("apptype != 'OS'");
		setRelationship( "MAXAPPS", "apptype != 'OS'" );
		setListOrderBy( "APP" );
	}
	
	/**
	 * Re-queries MAXAPPS with the same OS exclusion instead of relying on the relationship alone.
	 * A null value is accepted. An unknown or OS app raises system/notvalid with the field title
	 * and the value.
	 */
	public void validate() throws MXException, RemoteException
	{
		MboValue value = getMboValue();
		MboRemote thisMbo = value.getMbo();

		//checking to make sure that the insert and select are the same and a constraint issue won't occur.
		if (!value.isNull())
		{
			//the following allows a domain to check to see if what was is value if the list were limited in
			//some other way or if if the relationship equation had more than a straight link.
			MboServerInterface service = this.getMboValue().getMbo().getMboServer();
			MboSetRemote appSet = service.getMboSet( "MAXAPPS", thisMbo.getUserInfo());
			try
			{
			SqlFormat sqf1 = new SqlFormat(thisMbo.getUserInfo(), "app=:1 and apptype != 'OS'");
			// The value is bound through setObject so it is formatted as MAXAPPS.APP.
			sqf1.setObject(1, "MAXAPPS", "APP", value.getString());
			appSet.setWhere(sqf1.format());
			MboRemote appMbo = appSet.getMbo(0);
			if (appMbo == null)
			{
				//throw an exception that it is not valid.
				throw new MXApplicationException("system", "notvalid", new String [] {value.getMboValueInfo().getTitle(), value.getString()});
			}
			}
			finally
			{
				appSet.close();
			}
		}
	}
}
