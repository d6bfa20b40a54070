/*
 * Validates and looks up a PO line location within one site: the line's tositeid, or the profile's
 * default site for a zombie row. Before each validate and list call, the criteria captured in
 * sqlWhere get a siteid condition added. action registers the related asset, GL, item, item set
 * and storeroom fields and lets the superclass act. It then drives the issue flag from whether a
 * location is set. For charge-to-store lines it rejects a location whose asset has no item, has a
 * capitalized item, or sits in a store.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.app.common.FldCommonCrossSiteLocation;
import psdi.app.location.LocationRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldPOLineLocation extends FldCommonCrossSiteLocation
{
	public FldPOLineLocation(MboValue mbv) throws MXException
	{
		super(mbv,"CROSSSITENONINVENTORY");
	}

	public void validate() throws MXException, RemoteException
	{
		// An empty location needs no site check.
		if ( getMboValue().isNull() ){
			return;
		}	
		
		String siteID = null;		
		MboRemote mboRemote = getMboValue().getMbo();		
		if(mboRemote.isZombie())
			siteID = ((Mbo)mboRemote).getProfile().getDefaultSite();
		else
		{
			// For any other owner siteID stays null.
			if (mboRemote instanceof POLineRemote)
				siteID = mboRemote.getString("tositeid");
		}		
		// The site filter is rebuilt on every call, so a changed tositeid applies the next time
		// the value is validated.
		SqlFormat sqlf = new SqlFormat(mboRemote, sqlWhere+" and siteid = :1");
		sqlf.setObject(1, "LOCATIONS", "SITEID", siteID );
		setListCriteria(sqlf.format());
		super.validate();
	}


    public void action() throws MXException, RemoteException
    {
        setAssetnumField("assetnum");
        setGLDebitAcctField("gldebitacct");
        setItemnumField("itemnum");
        setItemsetidField("itemsetid");
        setStoreLocField("storeloc", true);
        super.action();
        MboRemote mboRemote = getMboValue().getMbo();

        if(getMboValue().isNull())
        {
            // With no location, material and service lines are left untouched; other lines get
            // issue made editable and set to false only if neither an asset nor a work order is
            // given.
            String maxLineType = getTranslator().toInternalString("LINETYPE", mboRemote.getString("linetype"));
            if(maxLineType.equalsIgnoreCase("MATERIAL") || maxLineType.equalsIgnoreCase("SERVICE") || maxLineType.equalsIgnoreCase("STDSERVICE"))
                return;
            if(getMboValue("assetnum").isNull() && getMboValue("wonum").isNull())
            {
                mboRemote.setValue("issue", false, NOACCESSCHECK);
                mboRemote.setFieldFlag("issue", READONLY, false);
            }
            return;
        } else
        {
            // A set location forces issue on and locks it.
            mboRemote.setValue("issue", true, NOACCESSCHECK);
            mboRemote.setFieldFlag("issue", READONLY, true);
        }
        if(!mboRemote.getBoolean("chargestore"))
            return;
        // The chosen location is the first row of this field's own list set, and the asset is the
        // first row of its ASSET relationship; with no asset, no further checks run.
        MboRemote locMbo = getMboSet().getMbo(0);
        MboRemote assetMbo = locMbo.getMboSet("ASSET").getMbo(0);
        if(assetMbo == null)
            return;
        if(assetMbo.isNull("itemnum"))
            throw new MXApplicationException("po", "AssetNonRotating");
        MboRemote itemRemote = assetMbo.getMboSet("ITEM").getMbo(0);
        MboRemote locRemote;
        if(itemRemote.getBoolean("capitalized"))
            throw new MXApplicationException("po", "AssetNonRotating");
        locRemote = assetMbo.getMboSet("LOCATION").getMbo(0);
        if(locRemote == null)
            return;
        if(((LocationRemote)locRemote).isStore())
            throw new MXApplicationException("po", "AssetNonRotating");
        else
            return;
    }


	/**
	 * Initialized after the superclass constructor returns, so it holds the list criteria that
	 * constructor set; validate and getList both extend this base.
	 */
	String sqlWhere = super.getListCriteria();
	
	public MboSetRemote getList() 
		throws MXException, RemoteException
	{
		String siteID = null;		
		MboRemote mboRemote = getMboValue().getMbo();		
		if(mboRemote.isZombie())
			siteID = ((Mbo)mboRemote).getProfile().getDefaultSite();
		else
		{
			if (mboRemote instanceof POLineRemote)
				siteID = mboRemote.getString("tositeid");
		}		
		SqlFormat sqlf = new SqlFormat(mboRemote, sqlWhere+" and siteid = :1");
		sqlf.setObject(1, "LOCATIONS", "SITEID", siteID );
		setListCriteria(sqlf.format());
		return super.getList();
	}



	public void setValueFromLookup(MboRemote sourceMbo)
		throws MXException, RemoteException
	{		
        // The lookup's siteid and location are copied to tositeid and location in that order,
        // which matters because validate reads tositeid to filter locations.
        setLookupKeyMapInOrder( new String[]{"tositeid", "location"} , new String[]{"siteid", "location"} );

        super.setValueFromLookup(sourceMbo);
	}
}
