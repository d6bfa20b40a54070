/*
 * Stand-in for the maintenance host's inbound processing of an object structure message: the
 * primary object's record is looked up by its key columns (createMboSet), the business rules run
 * (checkBusinessRules: 1 processes the record, anything else skips it), the record found or a new
 * one takes the message's columns that are attributes of the object (a new record keeps its
 * defaults where the message has no value), setAdditionalData runs and the set is saved in a
 * transaction marked "integration"; the record's unique id goes on the
 * thread's integration context ("uniqueid") when there is one. Child objects of the structure are
 * not processed.
 */
package psdi.iface.mic;

import java.rmi.RemoteException;

import org.jdom.Element;

import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class MicSetIn
{
	public static final MXLogger INTEGRATIONLOGGER = MicUtil.INTEGRATIONLOGGER;

	protected StructureData struc;
	protected MboRemote mbo;
	protected UserInfo userInfo;

	public MicSetIn() throws MXException, RemoteException
	{
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	/** Processes the message for the object structure; gives back the record it added or updated, or null when skipped. */
	public MboRemote processExternalData(StructureData struc, String mosName, UserInfo userInfo)
			throws MXException, RemoteException
	{
		return processExternalData(struc, mosName, userInfo, null);
	}

	/** As above; with a transaction the set joins it and is saved when the transaction is. */
	public MboRemote processExternalData(StructureData struc, String mosName, UserInfo userInfo, psdi.txn.MXTransaction transaction)
			throws MXException, RemoteException
	{
		this.struc = struc;
		this.userInfo = userInfo;
		mbo = null;
		MosInfo mos = ObjectStructureCache.getInstance().getMosInfo(mosName);
		if (mos == null)
			throw new MXApplicationException("iface", "invalidobject", new Object[] { mosName });
		MosDetailInfo info = mos.getPrimaryMosDetailInfo();
		String table = info.getObjectName();
		MboSetRemote set = createMboSet(true, null, info, table);
		if (checkBusinessRules(set, table) != 1)
			return null;
		if (mbo == null)
			mbo = set.getMbo(0) != null ? set.getMbo(0) : set.add();
		MboSetInfo setInfo = MXServer.getMXServer().getMaximoDD().getMboSetInfo(table);
		for (Object column : struc.getCurrentDataColumns())
		{
			String name = ((Element) column).getName();
			if (setInfo.getMboValueInfo(name) == null || name.equalsIgnoreCase(setInfo.getUniqueIDName()))
				continue;
			String value = struc.getCurrentData(name);
			if (value == null)
			{
				if (!mbo.toBeAdded() && !mbo.isNull(name))
					mbo.setValueNull(name);
			}
			else if (!value.equals(mbo.getString(name)))
				mbo.setValue(name, value);
		}
		setAdditionalData(set, table);
		if (transaction != null)
			set.setMXTransaction(transaction);
		((psdi.mbo.MboSet) set).getMXTransaction().setProperty("integration", Boolean.TRUE);
		if (transaction == null)
			set.save();
		if (IntegrationContext.getCurrentContext() != null)
			IntegrationContext.getCurrentContext().setLongProperty("uniqueid", mbo.getUniqueIDValue());
		return mbo;
	}

	/** The set of the table, holding the existing record whose key columns the message gives (if any). */
	public MboSetRemote createMboSet(boolean primary, MboRemote parent, MosDetailInfo info, String processTable)
			throws MXException, RemoteException
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet(processTable, userInfo);
		set.setQbeExactMatch(true);
		boolean keyed = info.getKeyColumns().length > 0;
		for (String key : info.getKeyColumns())
		{
			if (struc.isCurrentDataNull(key))
				keyed = false;
			else
				set.setQbe(key, struc.getCurrentData(key));
		}
		if (!keyed)
			set.setWhere("1=2");
		set.reset();
		return set;
	}

	public int checkBusinessRules(MboSetRemote mboSet, String tableName) throws MXException, RemoteException
	{
		return 1;
	}

	public void setAdditionalData(MboSetRemote mboSet, String tableName) throws MXException, RemoteException
	{
	}

	/**
	 * The enterprise service's way in, in the message's transaction: the message processed for the
	 * service's object structure; no response.
	 */
	protected byte[] processExternalData(StructureData data, EnterpriseServiceInfo enterpriseServiceInfo, UserInfo ui,
			psdi.txn.MXTransaction transaction, String extSystemName) throws MXException, RemoteException
	{
		processExternalData(data, enterpriseServiceInfo.getMosName(), ui);
		return null;
	}
}
