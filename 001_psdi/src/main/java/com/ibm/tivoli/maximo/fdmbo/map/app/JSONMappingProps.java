/*
 * Backs one property row of a JSON mapping, owned by a JSONMAPDETAIL row whose own owner holds the
 * mapping's direction. The direction decides most of the behaviour. For "Inbound" the data type
 * comes from the data dictionary and attributename is the required field; otherwise the type comes
 * from the row's "type" field and propertyname is required. init sets which fields are read-only
 * and derives isconditional from the two child value sets. add fills keys from the owner, and
 * delete, undelete and copy carry the JSONVALUESIN and JSONVALUESOUT children along with the row.
 */
package com.ibm.tivoli.maximo.fdmbo.map.app;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Class JSONMappingProps.
 */
public class JSONMappingProps extends Mbo {

	/**
	 * Method JSONMappingProps.
	 * 
	 * @param ms
	 * @throws MXException
	 * @throws RemoteException
	 */
	public JSONMappingProps(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * @see psdi.mbo.Mbo#init()
	 */
	public void init() throws MXException {
		super.init();

		// New rows skip the flag logic, because add() fills their values.
		if (toBeAdded()) {
			return;
		}

		try {
			String maxType = null;

			// Only a row under JSONMAPDETAIL has a grandparent with a direction, so any other
			// owner keeps the default flags.
			if (getOwner() == null
					|| !getOwner().getName().equals("JSONMAPDETAIL")) {
				return;
			}

			if (getOwner().getOwner().getString("direction")
					.equals("Inbound")) {
				MboValueInfo mbv = MXServer.getMXServer().getMaximoDD()
						.getMboSetInfo(getString("objectname"))
						.getMboValueInfo(getString("attributename"));
				// If the attribute is not in the dictionary, both date fields are locked and the
				// early return leaves isconditional as loaded.
				if (mbv == null) {
					setFieldFlag("dateformattype", MboConstants.READONLY, true);
					setFieldFlag("dateformat", MboConstants.READONLY, true);
					return;
				}
				maxType = mbv.getMaxType();
				setFieldFlag("attributename", MboConstants.READONLY, true);
			} else {
				maxType = getString("type");
				setFieldFlag("propertyname", MboConstants.READONLY, true);
			}

			// Worked cases: DATETIME with "Custom Format" leaves both date fields editable. DATE
			// with any other format type unlocks only dateformattype. A type such as ALN locks
			// both.
			if (maxType.equals("DATE") || maxType.equals("DATETIME")
					|| maxType.equals("TIME")) {
				setFieldFlag("dateformattype", MboConstants.READONLY, false);
				if (getString("dateformattype").equals("Custom Format")) {
					setFieldFlag("dateformat", MboConstants.READONLY, false);
				} else {
					setFieldFlag("dateformat", MboConstants.READONLY, true);
				}
			} else {
				setFieldFlag("dateformattype", MboConstants.READONLY, true);
				setFieldFlag("dateformat", MboConstants.READONLY, true);
			}

			MboSetRemote condSetIn = getMboSet("JSONVALUESIN");
			MboSetRemote condSetOut = getMboSet("JSONVALUESOUT");

			// isconditional is true as soon as either child set holds a row, whatever the
			// direction.
			if (condSetIn.isEmpty() && condSetOut.isEmpty()) {
				setValue("isconditional", false, MboConstants.NOACCESSCHECK);
			} else {
				setValue("isconditional", true, MboConstants.NOACCESSCHECK);
			}

		} catch (Exception e) {
			// Any failure in the steps above becomes this one message, and the original exception
			// is not attached.
			throw new MXApplicationException("iface",
					"cannot_initialise_structure");
		}
	}

	/**
	 * @see psdi.mbo.Mbo#add()
	 */
	public void add() throws MXException, RemoteException {

		MboRemote owner = getOwner();

		// Rows added without an owner get none of the defaults below.
		if (owner == null) {
			return;
		}

		// The owner must already have relproppath and objectname, and the error names the missing
		// field by its title.
		if (owner.isNull("relproppath")) {
			String[] param = { owner.getMboValueInfoStatic("relproppath")
					.getTitle() };
			throw new MXApplicationException("oslc", "missingrequired", param);
		}

		if (owner.isNull("objectname")) {
			String[] param = { owner.getMboValueInfoStatic("objectname")
					.getTitle() };
			throw new MXApplicationException("oslc", "missingrequired", param);
		}

		setValue("mapname", owner.getString("mapname"),
				11L);
		setValue("objectname", owner.getString("objectname"),
				11L);
		setValue("objectid", owner.getString("objectid"),
				11L);
		setValue("processorder", owner.getString("processorder"),
				11L);
		setValue("isconditional", false, 11L);

		// The next sequence is the highest in this set plus one, so rows numbered 1, 2 and 5 give
		// the new row 6.
		setValue("propsequence",
				(int) getThisMboSet().max("propsequence") + 1,
				11L);
		// Once a property exists, the grandparent's relproppath and maptype become read-only.
		owner.getOwner().setFieldFlag("relproppath", MboConstants.READONLY,
				true);
		owner.getOwner().setFieldFlag("maptype", MboConstants.READONLY, true);
	}

	/**
	 * @see psdi.mbo.Mbo#delete(long)
	 */
	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
		// Child value rows are removed with the property without access checks, and undelete()
		// restores both sets.
		getMboSet("JSONVALUESIN").deleteAll(MboConstants.NOACCESSCHECK);
		getMboSet("JSONVALUESOUT").deleteAll(MboConstants.NOACCESSCHECK);

	}

	/**
	 * @see psdi.mbo.Mbo#undelete()
	 */
	public void undelete() throws MXException, RemoteException {
		super.undelete();

		getMboSet("JSONVALUESIN").undeleteAll();
		getMboSet("JSONVALUESOUT").undeleteAll();

	}

	/**
	 * Names are upper case, matching MboValueInfo names, and skipCopyField leaves these fields out
	 * of copies.
	 */
	private static List<String> skipFieldCopy = new ArrayList<String>();

	static {
		skipFieldCopy.add("MAPNAME");
	}

	/**
	 * @param mvi
	 * @throws RemoteException
	 * @throws MXException
	 * @see psdi.mbo.Mbo#skipCopyField(psdi.mbo.MboValueInfo)
	 */
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws MXException,
			RemoteException {
		if (skipFieldCopy.contains(mvi.getName())) {
			return true;
		}

		return false;
	}

	/**
	 * @param mboset
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 * @see psdi.mbo.Mbo#copy(psdi.mbo.MboSetRemote)
	 */
	@Override
	public MboRemote copy(MboSetRemote mboset) throws MXException,
			RemoteException {
		MboSetRemote mapPropDetailSetRemote = null;
		MboSetRemote newMapPropDetailSetRemote = null;

		MboRemote newJSONMapPropsRemote = super.copy(mboset);

		// Copies outside a JSONMAPDETAIL owner get no child values.
		if (getOwner() == null || !getOwner().getName().equals("JSONMAPDETAIL")) {
			return newJSONMapPropsRemote;
		}

		// Only the child set for the current direction is copied, and rows in the other set stay
		// behind.
		if (getOwner().getOwner().getString("direction").equals("Inbound")) {
			mapPropDetailSetRemote = getMboSet("JSONVALUESIN");
			newMapPropDetailSetRemote = newJSONMapPropsRemote
					.getMboSet("JSONVALUESIN");
		} else {
			mapPropDetailSetRemote = getMboSet("JSONVALUESOUT");
			newMapPropDetailSetRemote = newJSONMapPropsRemote
					.getMboSet("JSONVALUESOUT");
		}

		if (!mapPropDetailSetRemote.isEmpty()) {
			mapPropDetailSetRemote.copy(newMapPropDetailSetRemote);
		}

		return newJSONMapPropsRemote;
	}

	/**
	 * @see psdi.mbo.Mbo#appValidate()
	 */
	public void appValidate() throws MXException, RemoteException {
		super.appValidate();

		// Without a grandparent the direction cannot be read, so the required-field check is
		// skipped.
		if (getOwner() == null || getOwner().getOwner() == null) {
			return;
		}

		if (getOwner().getOwner().getString("direction").equals("Inbound")) {
			if (isNull("attributename")) {
				String[] param = { getMboValueInfoStatic("attributename")
						.getTitle() };
				throw new MXApplicationException("oslc", "missingrequired",
						param);
			}
		} else {
			if (isNull("propertyname")) {
				String[] param = { getMboValueInfoStatic("propertyname")
						.getTitle() };
				throw new MXApplicationException("oslc", "missingrequired",
						param);
			}
		}
	}
}
