/*
 * Creates JSONMappingProps rows, answers which attribute names other rows already use, and reloads
 * JSONMapperCache after a commit unless the mapping above still has changes pending.
 */
package com.ibm.tivoli.maximo.fdmbo.map.app;

import com.ibm.tivoli.maximo.fdmbo.map.JSONMapperCache;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Class JSONMappingPropsSet.
 */
public class JSONMappingPropsSet extends MboSet {

	/**
	 * Method JSONMappingPropsSet.
	 * 
	 * @param ms
	 * @throws MXException
	 * @throws RemoteException
	 */
	public JSONMappingPropsSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	/**
	 * @param ms
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new JSONMappingProps(ms);
	}

	public Set<String> getExistingAttributes(MboRemote thisMbo)
			throws MXException, RemoteException {

		Set<String> existingAttr = null;

		MboRemote mbo = null;

		// Walks rows until getMbo returns null. It skips the given row by identity and any row
		// marked for deletion. If no other row qualifies it returns null, not an empty set.
		for (int i = 0; (mbo = getMbo(i)) != null; i++) {
			if (mbo != thisMbo && !mbo.toBeDeleted()) {
				if (existingAttr == null) {
					existingAttr = new HashSet<String>();
				}

				existingAttr.add(mbo.getString("attributename"));
			}
		}

		return existingAttr;
	}

	/**
	 * @throws RemoteException
	 * @throws MXException
	 * @see psdi.mbo.MboSet#commit()
	 */
	@Override
	public void commit() throws MXException, RemoteException {
		super.commit();

		// When the grandparent still has changes to save, the reload is skipped. Otherwise the
		// cache named by JSONMapperCache.getName() is reloaded.
		if (getOwner() != null && getOwner().getOwner() != null
				&& getOwner().getOwner().toBeSaved())
			return;

		// Reload the JSONMapperCache
		MXServer.getMXServer().reloadMaximoCache(
				JSONMapperCache.getInstance().getName(), true);
	}
}
