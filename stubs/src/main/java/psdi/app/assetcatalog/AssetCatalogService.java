/*
 * Stand-in for the maintenance host's classification (asset catalog) service: finds a
 * classification by its hierarchy path (CLASSSTRUCTURE.HIERARCHYPATH, in any case).
 */
package psdi.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

public class AssetCatalogService extends AppService implements AssetCatalogServiceRemote
{
	public AssetCatalogService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	/** The first of the classifications of the path, positioned in the set of all of them; null for none. */
	public MboRemote getClassStructureFromPath(UserInfo userInfo, String hierarchyPath) throws MXException, RemoteException
	{
		MboSetRemote set = getMboSet("CLASSSTRUCTURE", userInfo);
		SqlFormat sql = new SqlFormat(userInfo, "upper(hierarchypath) = upper(:1)");
		sql.setObject(1, "CLASSSTRUCTURE", "HIERARCHYPATH", hierarchyPath);
		set.setWhere(sql.format());
		set.reset();
		return set.getMbo(0);
	}

	/** The classification of the path at the organization and site (a null site: none). */
	public MboRemote getClassStructureFromPath(UserInfo userInfo, String hierarchyPath, String orgId, String siteId)
			throws MXException, RemoteException
	{
		MboSetRemote set = getMboSet("CLASSSTRUCTURE", userInfo);
		SqlFormat sql = new SqlFormat(userInfo, "hierarchypath = :1 and orgid = :2 and "
				+ (siteId == null ? "siteid is null" : "siteid = :3"));
		sql.setObject(1, "CLASSSTRUCTURE", "HIERARCHYPATH", hierarchyPath);
		sql.setObject(2, "CLASSSTRUCTURE", "ORGID", orgId);
		if (siteId != null)
			sql.setObject(3, "CLASSSTRUCTURE", "SITEID", siteId);
		set.setWhere(sql.format());
		set.reset();
		return set.getMbo(0);
	}

	/** The attributes (CLASSSPEC) of the record's classification; null when it has none. */
	public MboSetRemote generateSpecSet(MboRemote mbo) throws MXException, RemoteException
	{
		if (mbo.isNull("classstructureid"))
			return null;
		MboSetRemote specs = mbo.getMboSet("$classspec", "CLASSSPEC", "classstructureid = :classstructureid");
		specs.reset();
		return specs;
	}

	/** The attributes of the record's classification, for a record of the item given (the item adds none here). */
	public MboSetRemote generateSpecSet(MboRemote mbo, String itemNum) throws MXException, RemoteException
	{
		return generateSpecSet(mbo);
	}

	/** The object under whose name the record's specifications are kept: the record's own. */
	public String getCorrectObjectName(MboRemote mbo) throws MXException, RemoteException
	{
		return mbo.getName();
	}

	/** The source's specifications onto the target; the stand-in copies none. */
	public void generateSpecSet(MboRemote target, String woNum, MboRemote source) throws MXException, RemoteException
	{
	}

	/**
	 * The where clause of an attribute search: " 1=1 " and, for each search row (ASSETATTRID, an
	 * optional SECTION, SPECVALUE), the records whose specification (table <OBJECT>SPEC, keyed by the
	 * object's first key attribute) has the attribute with that text or number value.
	 */
	public String attributesSearch(UserInfo userInfo, String objectName, psdi.mbo.MboSetRemote searchAttributes) throws MXException, RemoteException
	{
		String[] keys = getMXServer().getMaximoDD().getMboSetInfo(objectName).getKeyAttributes();
		String key = keys.length > 0 ? keys[0] : objectName + "NUM";
		StringBuilder where = new StringBuilder(" 1=1 ");
		MboRemote row;
		for (int i = 0; (row = searchAttributes.getMbo(i)) != null; i++)
		{
			psdi.mbo.SqlFormat sqf = new psdi.mbo.SqlFormat(userInfo, key + " in (select " + key + " from " + objectName
					+ "SPEC where assetattrid = :1" + (row.isNull("SECTION") ? "" : " and section = :3")
					+ " and (alnvalue = :2 or " + "cast(numvalue as varchar(40)) = :2))");
			sqf.setObject(1, objectName + "SPEC", "ASSETATTRID", row.getString("ASSETATTRID"));
			sqf.setObject(2, objectName + "SPEC", "ALNVALUE", row.getString("SPECVALUE"));
			if (!row.isNull("SECTION"))
				sqf.setObject(3, objectName + "SPEC", "SECTION", row.getString("SECTION"));
			where.append(" and ").append(sqf.format());
		}
		return where.toString();
	}

	/** The search rows are the caller's; none is kept between searches. */
	public void setAttributesSearchMboSet(psdi.mbo.MboSetRemote searchAttributes)
	{
	}
}
